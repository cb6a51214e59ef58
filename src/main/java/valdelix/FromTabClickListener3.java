package valdelix;

import android.view.View;
import android.widget.TextView;

import com.valdelix.R;

/**
 * Switches to the from panel and marks the from tab as active.
 */
class FromTabClickListener3 implements View.OnClickListener
{
    final DateRangeDialogListener2 dialogListener;

    FromTabClickListener3(DateRangeDialogListener2 listener)
    {
        dialogListener = listener;
    }

    @Override
    public void onClick(View view)
    {
        String fromDate = dialogListener.receiptList.pickedFromDate;
        TextView fromText = dialogListener.fromText;
        if (fromDate == "") {
            fromText.setText("");
        } else {
            fromText.setText(fromDate);
        }
        // The inactive tab gets the white background and the active tab gets the bluevio colour.
        dialogListener.toTabButton.setBackgroundColor(dialogListener.receiptList.getResources().getColor(R.color.whiteText));
        dialogListener.fromTabButton.setBackgroundColor(dialogListener.receiptList.getResources().getColor(R.color.bluevio));
        dialogListener.fromLayout.setVisibility(View.VISIBLE);
        dialogListener.toLayout.setVisibility(View.GONE);
    }
}
