/*
 * Wires up the custom date range dialog once it is shown. PunchInOutReport.showCustomDatePicker
 * finds the dialog's views and passes them, with two date formats and the activity, to this
 * listener. onShow then attaches the picker, page-switch and apply listeners. Each of those gets
 * this object and reaches the views and the report through its fields. The dialog shows one picker
 * page at a time, starting with the from page, and the listeners switch between fromLayout and
 * toLayout.
 */
package valdelix.ManufactureModule;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;

class DateRangeShowListener implements DialogInterface.OnShowListener {

    /**
     * Activity whose pickedFrom, pickedTo, custom range fields and loadReport every listener here
     * uses.
     */
    final PunchInOutReport report;
    final DatePicker fromPicker;
    /**
     * "dd MMM yyyy" formatter, as built in showCustomDatePicker; the picked values and labels use
     * this form.
     */
    final SimpleDateFormat displayFormat;
    /**
     * "yyyy-MM-dd" formatter that reads the date text the picker listeners build from the picker
     * fields.
     */
    final SimpleDateFormat isoFormat;
    final LinearLayout allContainer;
    final LinearLayout dateContainer;
    final TextView fromView;
    final DatePicker toPicker;
    final TextView toView;
    final FloatingActionButton applyButton;
    /**
     * Dialog that DateRangeApplyListener cancels once a range is accepted.
     */
    final AlertDialog dialog;
    final Button fromButton;
    final Button toButton;
    final ConstraintLayout fromLayout;
    final ConstraintLayout toLayout;

    DateRangeShowListener(PunchInOutReport report, DatePicker fromPicker, SimpleDateFormat displayFormat, SimpleDateFormat isoFormat, LinearLayout allContainer, LinearLayout dateContainer, TextView fromView, DatePicker toPicker, TextView toView, FloatingActionButton applyButton, AlertDialog dialog, Button fromButton, Button toButton, ConstraintLayout fromLayout, ConstraintLayout toLayout) {
        this.report = report;
        this.fromPicker = fromPicker;
        this.displayFormat = displayFormat;
        this.isoFormat = isoFormat;
        this.allContainer = allContainer;
        this.dateContainer = dateContainer;
        this.fromView = fromView;
        this.toPicker = toPicker;
        this.toView = toView;
        this.applyButton = applyButton;
        this.dialog = dialog;
        this.fromButton = fromButton;
        this.toButton = toButton;
        this.fromLayout = fromLayout;
        this.toLayout = toLayout;
    }

    @Override
    public void onShow(DialogInterface dialog) {

        // init is given each picker's own current date, so the date stays as it is and only the
        // change listener is attached; that listener fills pickedFrom or pickedTo.
        fromPicker.init(fromPicker.getYear(), fromPicker.getMonth(), fromPicker.getDayOfMonth(), new FromDateChangedListener3(this));

        toPicker.init(toPicker.getYear(), toPicker.getMonth(), toPicker.getDayOfMonth(), new ToDateChangedListener3(this));


        // Apply checks the range, closes the dialog and loads the report.
        applyButton.setOnClickListener(new DateRangeApplyListener(this));

        // Returns to the from page.
        fromButton.setOnClickListener(new FromDateResetListener(this));

        // Opens the to page, but only once a from date exists.
        toButton.setOnClickListener(new ToDateSelectListener(this));


    }
}
