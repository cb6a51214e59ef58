/*
 * Records the day picked in the dialog's from picker. The picker fields become a zero-padded
 * year-month-day string, isoFormat parses it, and dateFormat turns it into reports.fromDate. The
 * from container and label are then made visible with that text.
 */
package com.valdelix;

import android.transition.TransitionManager;
import android.view.View;
import android.widget.DatePicker;

import valdelix.AppUtils;

class FromDateChangeListener implements DatePicker.OnDateChangedListener {

    final DialogShowListener owner;

    FromDateChangeListener(DialogShowListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
        // month arrives zero-based, so month 2 becomes 03. Day 7 becomes 07, so single digits
        // always get a leading zero.
        String dateStr = year + "-" + (String.valueOf(month + 1).length()>1 ? (month+1) : (0+""+(month+1))) + "-" + (String.valueOf(day).length()>1 ? day : (0+""+day));
        try {
            owner.reports.fromDate = owner.dateFormat.format(owner.isoFormat.parse(dateStr));
            TransitionManager.beginDelayedTransition(owner.sceneRoot);
            owner.fromContainer.setVisibility(View.VISIBLE);
            owner.fromText.setVisibility(View.VISIBLE);
            owner.fromText.setText(owner.reports.fromDate);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("could not connected" + e.getMessage());
        }
    }
}
