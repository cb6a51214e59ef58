/*
 * Records the day picked in the to picker into reports.toDate with the same string, parse and
 * format steps as the from side. It then shows the to label with that text.
 */
package com.valdelix;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

import valdelix.AppUtils;

class ToDateChangeListener implements DatePicker.OnDateChangedListener {

    final DialogShowListener owner;

    ToDateChangeListener(DialogShowListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
        // Zero-padding as on the from side: month is zero-based, so 0 becomes 01, and day 9
        // becomes 09.
        String dateStr = year + "-" + (String.valueOf(month + 1).length()>1 ? (month+1) : (0+""+(month+1))) + "-" + (String.valueOf(day).length()>1 ? day : (0+""+day));
        try {
            owner.reports.toDate = owner.dateFormat.format(owner.isoFormat.parse(dateStr));
            TransitionManager.beginDelayedTransition(owner.sceneRoot);
            owner.toText.setVisibility(View.VISIBLE); // set visible
            owner.toText.setText(owner.reports.toDate); // set text for to date
            // The from label is rewritten from reports.fromDate, so after each to-date change both
            // labels show the stored pair that the confirm button will compare.
            owner.fromText.setText(owner.reports.fromDate); // also set the text to the value in from date
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("could not connected" + e.getMessage());
        }
    }
}
