/*
 * Does for the to picker what the from listener does: it builds a year-month-day string, parses it
 * and stores it as owner.toDate in display format, then shows it.
 */
package valdelix;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

import java.util.Date;

class ToDateChangedListener implements DatePicker.OnDateChangedListener {

    private final DatePickerShowListener parent;

    ToDateChangedListener(DatePickerShowListener listener)
    {
        this.parent=listener;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {

        String cMonth;

        String cDay;

        // The month is handled as on the from picker, so month 11 (December) has length 2 and
        // becomes "12".
        cMonth=String.valueOf(month).length()>1 ? String.valueOf(month+1) : "0"+ (month+1);

        cDay=String.valueOf(dayOfMonth).length()>1 ? String.valueOf(dayOfMonth) : "0"+dayOfMonth;

        String tDate=year+"-"+cMonth+"-"+cDay;

        try
        {
            Date vDate2=parent.parseFormat.parse(tDate);

            parent.owner.toDate=parent.displayFormat.format(vDate2);

            TransitionManager.beginDelayedTransition(parent.sceneRoot);

            parent.toValueView.setVisibility(View.VISIBLE);
            parent.toValueView.setText(parent.owner.toDate);

            // The from label is refreshed as well, though its visibility is not changed here.
            parent.fromValueView.setText(parent.owner.fromDate);

        }catch(Exception e)
        {
            // On a parse failure, owner.toDate and the labels are left unchanged.
            e.printStackTrace();
            AppUtils.logDebug("could not connected" + e.getMessage());
        }

    }

}
