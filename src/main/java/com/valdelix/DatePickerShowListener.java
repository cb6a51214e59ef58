/*
 * Holds the date dialog's views and, once the dialog is shown, attaches click handlers to the from
 * and to tab layouts. FromDateClickListener and ToDateClickListener reach these package-private
 * fields through the instance they are given, so the fields are the state both tab handlers share,
 * with dummyApi serving as their Context for colors and drawables.
 */
package com.valdelix;

import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.TextView;

class DatePickerShowListener implements DialogInterface.OnShowListener {
    final DummyAPI dummyApi;
    final LinearLayout fromTabLayout;
    final LinearLayout fromPickerLayout;
    final TextView methodText;
    final LinearLayout toPickerLayout;
    final TextView fromTab;
    final TextView toTab;
    final LinearLayout toTabLayout;

    DatePickerShowListener(DummyAPI dummyApi, LinearLayout tabLayoutFrom, LinearLayout layoutFrom,
                           TextView methodText, LinearLayout layoutTo, TextView tabDateFrom,
                           TextView tabDateTo, LinearLayout tabLayoutTo) {
        this.dummyApi = dummyApi;
        this.fromTabLayout = tabLayoutFrom;
        this.fromPickerLayout = layoutFrom;
        this.methodText = methodText;
        this.toPickerLayout = layoutTo;
        this.fromTab = tabDateFrom;
        this.toTab = tabDateTo;
        this.toTabLayout = tabLayoutTo;
    }

    /**
     * Wiring waits for onShow, so tab clicks are handled only once the dialog is on screen.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        fromTabLayout.setOnClickListener(new FromDateClickListener(this));

        toTabLayout.setOnClickListener(new ToDateClickListener(this));
    }
}
