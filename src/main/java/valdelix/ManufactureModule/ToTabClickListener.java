/*
 * Opens the To pane only once a From date exists; otherwise it shows a toast and stays on From. On
 * success it shows the stored To pick, moves the highlight to the To tab and hides the From picker
 * layout.
 */
package valdelix.ManufactureModule;

import android.view.View;

import com.valdelix.R;

import valdelix.AppUtils;

class ToTabClickListener implements View.OnClickListener{
    final DatePickerDialogListener dialog;
    ToTabClickListener(DatePickerDialogListener dialog){
        this.dialog=dialog;
    }
    @Override
    public void onClick(View view) {
        if (dialog.reportView.pickedFrom.equals(""))
            AppUtils.showToast(dialog.reportView.context, "Please pick from date");
        else {
            if( dialog.reportView.pickedTo == ""){dialog.toDateText.setText("");} else {dialog.toDateText.setText( dialog.reportView.pickedTo);}

            dialog.fromTabButton.setBackgroundColor(dialog.reportView.getResources().getColor(R.color.whiteText));
            dialog.toTabButton.setBackgroundColor(dialog.reportView.getResources().getColor(R.color.bluevio));
            dialog.toLayout.setVisibility(View.VISIBLE);
            dialog.fromLayout.setVisibility(View.GONE);
        }
    }
}
