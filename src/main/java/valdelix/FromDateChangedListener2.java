package valdelix;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

/**
 * Stores the picked from date on the activity in display form and reveals the date summary.
 */
class FromDateChangedListener2 implements DatePicker.OnDateChangedListener
{
    final DateRangeDialogListener2 dialogListener;

    FromDateChangedListener2(DateRangeDialogListener2 listener)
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
            // Stored as "dd MMM yyyy", the form that ApplyDateRangeClickListener parses back and
            // compares.
            dialogListener.receiptList.pickedFromDate = dialogListener.displayFormat.format(dialogListener.isoFormat.parse(pickedDate));
            TransitionManager.beginDelayedTransition(dialogListener.allContainer);
            dialogListener.dateContainer.setVisibility(View.VISIBLE);
            dialogListener.fromText.setVisibility(View.VISIBLE);
            dialogListener.fromText.setText(dialogListener.receiptList.pickedFromDate);
        }
        catch (Exception e) {
            e.printStackTrace();

            AppUtils.logDebug("could not connected" + e.getMessage());
        }

    }
}
