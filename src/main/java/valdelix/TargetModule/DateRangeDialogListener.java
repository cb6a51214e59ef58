/*
 * Bundles the views and formatters of the date-range dialog that TargetView.showDatePicker builds,
 * so the date, tab and confirm listeners can share them through one reference. It wires those
 * listeners once the dialog is shown. Each listener receives this object and reaches TargetView
 * through targetView, where the chosen labels, the accepted range and rangeValid live.
 */
package valdelix.TargetModule;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;

class DateRangeDialogListener implements DialogInterface.OnShowListener {
    final TargetView targetView;
    final DatePicker fromDatePicker;
    /**
     * Turns picked dates into the labels stored as fromDateLabel and toDateLabel, and
     * ConfirmRangeClickListener parses those labels back with it.
     */
    final SimpleDateFormat displayFormat;
    /**
     * Parses the yyyy-MM-dd strings that the date-changed listeners assemble from the picker
     * values.
     */
    final SimpleDateFormat sqlFormat;
    final LinearLayout allDatesContainer;
    final LinearLayout dateContainer;
    final TextView fromDateText;
    final DatePicker toDatePicker;
    final TextView toDateText;
    final FloatingActionButton confirmButton;
    /**
     * ConfirmRangeClickListener cancels it once a usable range is confirmed.
     */
    final AlertDialog dialog;
    final Button fromTabButton;
    final Button toTabButton;
    final ConstraintLayout fromDateLayout;
    final ConstraintLayout toDateLayout;

    DateRangeDialogListener(TargetView targetView, DatePicker fromDatePicker, SimpleDateFormat displayFormat, SimpleDateFormat sqlFormat,
            LinearLayout allDatesContainer, LinearLayout dateContainer, TextView fromDateText, DatePicker toDatePicker, TextView toDateText,
            FloatingActionButton confirmButton, AlertDialog dialog, Button fromTabButton, Button toTabButton, ConstraintLayout fromDateLayout,
            ConstraintLayout toDateLayout) {
        this.targetView = targetView;
        this.fromDatePicker = fromDatePicker;
        this.displayFormat = displayFormat;
        this.sqlFormat = sqlFormat;
        this.allDatesContainer = allDatesContainer;
        this.dateContainer = dateContainer;
        this.fromDateText = fromDateText;
        this.toDatePicker = toDatePicker;
        this.toDateText = toDateText;
        this.confirmButton = confirmButton;
        this.dialog = dialog;
        this.fromTabButton = fromTabButton;
        this.toTabButton = toTabButton;
        this.fromDateLayout = fromDateLayout;
        this.toDateLayout = toDateLayout;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // init is given the picker's current year, month and day, so the displayed date stays
        // unchanged while the change listener is attached.
        fromDatePicker.init(fromDatePicker.getYear(), fromDatePicker.getMonth(), fromDatePicker.getDayOfMonth(), new FromDateChangedListener(this));
        toDatePicker.init(toDatePicker.getYear(), toDatePicker.getMonth(), toDatePicker.getDayOfMonth(), new ToDateChangedListener(this));
        // All listeners are attached here rather than at construction, so they exist only from the
        // moment the dialog is displayed.
        confirmButton.setOnClickListener(new ConfirmRangeClickListener(this));
        fromTabButton.setOnClickListener(new FromTabClickListener(this));
        toTabButton.setOnClickListener(new ToTabClickListener(this));
    }
}
