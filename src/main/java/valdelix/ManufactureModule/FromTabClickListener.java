/*
 * Switches the range dialog to its From pane. The From label shows the stored pick or stays blank,
 * the From tab is highlighted while the To tab turns white, and only the From picker layout stays
 * visible.
 */
package valdelix.ManufactureModule;

import android.view.View;

import com.valdelix.R;

class FromTabClickListener implements View.OnClickListener{
    final DatePickerDialogListener dialog;
    FromTabClickListener(DatePickerDialogListener dialog){

        this.dialog=dialog;
    }

    @Override
    public void onClick(View view) {
        if( dialog.reportView.pickedFrom == ""){dialog.fromDateText.setText("");} else {dialog.fromDateText.setText( dialog.reportView.pickedFrom);}
        dialog.toTabButton.setBackgroundColor(dialog.reportView.getResources().getColor(R.color.whiteText));
        dialog.fromTabButton.setBackgroundColor(dialog.reportView.getResources().getColor(R.color.bluevio));
        dialog.fromLayout.setVisibility(View.VISIBLE);
        dialog.toLayout.setVisibility(View.GONE);
    }
}
