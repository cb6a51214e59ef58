package valdelix;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

/**
 * Stores the picked to date on the activity in display form. It also rewrites the from text so
 * both dates stay visible.
 */
class ToDateChangedListener2 implements DatePicker.OnDateChangedListener
{
    final DateRangeDialogListener2 dialogListener;

    ToDateChangedListener2(DateRangeDialogListener2 listener)
    {
        dialogListener = listener;
    }

    @Override
    public void onDateChanged(DatePicker picker, int year, int month, int day)
    {
        // Builds a yyyy-MM-dd string; the picker's month is zero-based
        String pickedDate = year + "-"
                + (String.valueOf(month).length() > 1 ? String.valueOf(month + 1) : "0" + (month + 1))
                + "-"
                + (String.valueOf(day).length() > 1 ? String.valueOf(day) : "0" + day);

        try {
            // Stored as "dd MMM yyyy", like the from date, so both compare with the same format.
            dialogListener.receiptList.pickedToDate = dialogListener.displayFormat.format(dialogListener.isoFormat.parse(pickedDate));
            TransitionManager.beginDelayedTransition(dialogListener.allContainer);
            dialogListener.toText.setVisibility(View.VISIBLE);
            dialogListener.toText.setText(dialogListener.receiptList.pickedToDate);
            dialogListener.fromText.setText(dialogListener.receiptList.pickedFromDate);
        }
        catch (Exception e) {
            e.printStackTrace();

            AppUtils.logDebug("could not connected" + e.getMessage());
        }
    }
}
