/*
 * Turns a date picked on the from picker into owner.fromDate in display format and shows it in the
 * from info area with an animated layout change.
 */
package valdelix;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

import java.util.Date;

class FromDateChangedListener implements DatePicker.OnDateChangedListener {

    private final DatePickerShowListener parent;

    FromDateChangedListener(DatePickerShowListener listener)
    {
        this.parent= listener;
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {

        String cMonth;

        String cDay;

        // DatePicker months start at zero, so one is added: month 2 (March) gives "03" and
        // dayOfMonth 5 gives "05", which builds year-03-05.
        cMonth=String.valueOf(month).length()>1 ? String.valueOf(month+1) : "0"+ (month+1);

        cDay=String.valueOf(dayOfMonth).length()>1 ? String.valueOf(dayOfMonth) : "0"+dayOfMonth;

        String tDate=year+"-"+cMonth+"-"+cDay;

        try
        {
            Date pickedDate=parent.parseFormat.parse(tDate);

            parent.owner.fromDate=parent.displayFormat.format(pickedDate);

            // The transition has to start before the visibility changes so that they animate.
            TransitionManager.beginDelayedTransition(parent.sceneRoot);

            parent.fromInfoLayout.setVisibility(View.VISIBLE);

            parent.fromValueView.setVisibility(View.VISIBLE);

            parent.fromValueView.setText(parent.owner.fromDate);

        }catch(Exception e)
        {
            // On a parse failure, owner.fromDate and the labels are left unchanged.
            e.printStackTrace();
            AppUtils.logDebug("could not connected" + e.getMessage());
        }

    }

}
