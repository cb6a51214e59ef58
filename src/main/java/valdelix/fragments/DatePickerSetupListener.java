/*
 * Holds the views, formats and dialog of the custom range picker and, once the dialog is shown,
 * connects them to the listener classes that share this object. The two DatePickers keep their
 * current dates and gain change listeners that write the fragment's pickedFrom and pickedTo. The
 * tab buttons switch which picker panel is visible, and the OK button runs the range check that
 * may close the dialog. Every listener reads its state through this holder's final fields, so all
 * of them work on the same dialog instance.
 */
package valdelix.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;

class DatePickerSetupListener implements DialogInterface.OnShowListener {

    final DashboardFragment fragment;
    final DatePicker fromPicker;
    final SimpleDateFormat displayFormat;
    final SimpleDateFormat isoFormat;
    final LinearLayout allContainer;
    final LinearLayout dateContainer;
    final TextView fromText;
    final DatePicker toPicker;
    final TextView toText;
    final FloatingActionButton okButton;
    final AlertDialog dialog;
    final Button fromTabButton;
    final Button toTabButton;
    final ConstraintLayout fromLayout;
    final ConstraintLayout toLayout;

    /**
     * Only stores the references. Nothing is connected until onShow runs, so the dialog must be
     * shown with this listener set.
     */
    DatePickerSetupListener(final DashboardFragment fragment, final DatePicker fromPicker, final SimpleDateFormat displayFormat, final SimpleDateFormat isoFormat, final LinearLayout allContainer, final LinearLayout dateContainer, final TextView fromText, final DatePicker toPicker, final TextView toText, final FloatingActionButton okButton, final AlertDialog dialog, final Button fromTabButton, final Button toTabButton, final ConstraintLayout fromLayout, final ConstraintLayout toLayout) {
        this.fragment = fragment;
        this.fromPicker = fromPicker;
        this.displayFormat = displayFormat;
        this.isoFormat = isoFormat;
        this.allContainer = allContainer;
        this.dateContainer = dateContainer;
        this.fromText = fromText;
        this.toPicker = toPicker;
        this.toText = toText;
        this.okButton = okButton;
        this.dialog = dialog;
        this.fromTabButton = fromTabButton;
        this.toTabButton = toTabButton;
        this.fromLayout = fromLayout;
        this.toLayout = toLayout;
    }

    /**
     * Each picker is re-initialized with its current year, month and day, which keeps the shown
     * date and only attaches the listener. pickedFrom and pickedTo stay "" until the user changes
     * a date, so pressing OK first asks for a date.
     */
    @Override
    public void onShow(DialogInterface arg0) {
        // Populate the Dates
        fromPicker.init(
                fromPicker.getYear(),
                fromPicker.getMonth(),
                fromPicker.getDayOfMonth(),
                new FromDateChangedListener(this));

        /*
         * initializing upto date*/
        toPicker.init(
                toPicker.getYear(),
                toPicker.getMonth(),
                toPicker.getDayOfMonth(),
                new ToDateChangedListener(this));


        // One listener of each kind is created per showing. All of them share this holder and
        // through it the fragment's picked fields.
        okButton.setOnClickListener(new ApplyRangeClickListener(this));
        fromTabButton.setOnClickListener(new FromTabClickListener(this));
        toTabButton.setOnClickListener(new ToTabClickListener(this));

    }
}
