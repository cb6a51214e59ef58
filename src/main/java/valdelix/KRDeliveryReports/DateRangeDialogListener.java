/*
 * Holds the views and date formats of the date-range dialog and wires its listeners when the
 * dialog is shown. onShow re-initialises both DatePickers with change listeners and attaches the
 * apply and tab click handlers. Each of those handlers receives this object and reads its fields
 * and its report, so this object acts as the shared state for the dialog. The report's
 * pickedFromDate and pickedToDate are the values the listeners hand to one another.
 */
package valdelix.KRDeliveryReports;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;

class DateRangeDialogListener implements AlertDialog.OnShowListener {
    final DatePicker fromDatePicker;
    /**
     * displayFormat renders the picked dates for display and storage on the report, while
     * isoFormat parses the year-month-day strings that the change listeners build.
     */
    final SimpleDateFormat displayFormat;
    final SimpleDateFormat isoFormat;
    final LinearLayout transitionContainer;
    final LinearLayout fromDateContainer;
    final TextView fromDateView;
    final DatePicker toDatePicker;
    final TextView toDateView;
    final FloatingActionButton applyButton;
    final AlertDialog dialog;
    final Button fromTabButton;
    final Button toTabButton;
    final ConstraintLayout fromPanel;
    final ConstraintLayout toPanel;
    /**
     * Supplies the shared picked dates, the context, the resources and applyDateRange to every
     * listener.
     */
    final KRDeliveryReport report;

     DateRangeDialogListener(KRDeliveryReport report, DatePicker fromDatePicker, SimpleDateFormat displayFormat, SimpleDateFormat isoFormat, LinearLayout transitionContainer, LinearLayout fromDateContainer, TextView displayPickedFromDateFormatted, DatePicker toDatePicker, TextView displayPickedToDateFormatted, FloatingActionButton applyButton, AlertDialog dialog, Button fromDateTabButton, Button toDateTabButton, ConstraintLayout fromDatePanel, ConstraintLayout toDatePanel) {
        this.report = report;
        this.fromDatePicker = fromDatePicker;
        this.displayFormat = displayFormat;
        this.isoFormat = isoFormat;
        this.transitionContainer = transitionContainer;
        this.fromDateContainer = fromDateContainer;
        this.fromDateView = displayPickedFromDateFormatted;
        this.toDatePicker = toDatePicker;
        this.toDateView = displayPickedToDateFormatted;
        this.applyButton = applyButton;
        this.dialog = dialog;
        this.fromTabButton = fromDateTabButton;
        this.toTabButton = toDateTabButton;
        this.fromPanel = fromDatePanel;
        this.toPanel = toDatePanel;
    }


    @Override
    public void onShow(DialogInterface dialog) {
        // DatePicker.init sets the date and the listener together, and passing the picker's
        // current year, month and day keeps the shown date unchanged.
        fromDatePicker.init(fromDatePicker.getYear(), fromDatePicker.getMonth(), fromDatePicker.getDayOfMonth(), new FromDateChangedListener(this)
        );
        toDatePicker.init(toDatePicker.getYear(), toDatePicker.getMonth(), toDatePicker.getDayOfMonth(), new ToDateChangedListener(this)
        );

        applyButton.setOnClickListener(new ApplyDateFilterListener(this));

        fromTabButton.setOnClickListener(new FromTabClickListener(this));
        toTabButton.setOnClickListener(new ToTabClickListener(this));
    }


}
