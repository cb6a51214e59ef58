package valdelix;

import android.view.View;
import android.widget.TextView;

import com.valdelix.R;

/**
 * Switches to the to panel, but only once a from date has been picked.
 */
class ToTabClickListener3 implements View.OnClickListener
{
    final DateRangeDialogListener2 dialogListener;

    ToTabClickListener3(DateRangeDialogListener2 listener)
    {
        dialogListener = listener;
    }

    @Override
    public void onClick(View view)
    {
        // pickedFromDate must be non-null here; showDatePicker sets it to "" when the dialog
        // opens.
        if(dialogListener.receiptList.pickedFromDate.equals(""))
        {
            AppUtils.showToast(dialogListener.receiptList.context, "Please pick from date");
        } else {
            String toDate = dialogListener.receiptList.pickedToDate;
            TextView toText = dialogListener.toText;
            if (toDate == "") {
                toText.setText("");
            } else {
                toText.setText(toDate);
            }
            dialogListener.fromTabButton.setBackgroundColor(dialogListener.receiptList.getResources().getColor(R.color.whiteText));
            dialogListener.toTabButton.setBackgroundColor(dialogListener.receiptList.getResources().getColor(R.color.bluevio));
            dialogListener.toLayout.setVisibility(View.VISIBLE);
            dialogListener.fromLayout.setVisibility(View.GONE);
        }
    }
}
