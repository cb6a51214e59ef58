/*
 * Wires the custom date range dialog once it is shown. It attaches date-change listeners to both
 * pickers, the apply listener to the okay button, and the tab listeners that switch between the
 * from and to pickers. Each of those listeners receives this object and reaches the dialog's
 * views, the two formats and the activity through its fields, so the activity's fromDate and
 * toDate are the state they share. dbFormat parses the yyyy-MM-dd text built from a picker, and
 * displayFormat renders the stored and shown form.
 */
package valdelix.SalesEntryPackage;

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
    final DatePicker fromPicker,toPicker;
    final SimpleDateFormat displayFormat, dbFormat;
    final LinearLayout allDatesContainer, dateContainer;
    final TextView fromDateText, toDateText;
    final FloatingActionButton okayButton;
    final AlertDialog dialog;
    final Button fromTabButton, toTabButton;
    final ConstraintLayout fromLayout, toLayout;
    final SalesFinishedCustomersList activity;

    /**
     * Only stores the references passed in; nothing is wired until onShow runs.
     */
    DateRangeDialogListener(SalesFinishedCustomersList activity, DatePicker fromPicker, SimpleDateFormat displayFormat, SimpleDateFormat dbFormat, LinearLayout allDatesContainer, LinearLayout dateContainer, TextView fromDateText, DatePicker toPicker, TextView toDateText, FloatingActionButton okayButton, AlertDialog dialog, Button fromTabButton, Button toTabButton, ConstraintLayout fromLayout, ConstraintLayout toLayout) {
        this.activity = activity;
        this.fromPicker = fromPicker;
        this.displayFormat = displayFormat;
        this.dbFormat = dbFormat;
        this.allDatesContainer = allDatesContainer;
        this.dateContainer = dateContainer;
        this.fromDateText = fromDateText;
        this.toPicker = toPicker;
        this.toDateText = toDateText;
        this.okayButton = okayButton;
        this.dialog = dialog;
        this.fromTabButton = fromTabButton;
        this.toTabButton = toTabButton;
        this.fromLayout = fromLayout;
        this.toLayout = toLayout;
    }

    @Override
    public void onShow(final DialogInterface arg0) {
        // MANAGE THE DATE CHANGED LISTENERS OF BOTH PICKERS
        fromPicker.init(fromPicker.getYear(), fromPicker.getMonth(), fromPicker.getDayOfMonth(), new FromDateChangedListener(this));
        toPicker.init(toPicker.getYear(), toPicker.getMonth(), toPicker.getDayOfMonth(), new ToDateChangedListener(this));

        // The apply listener checks fromDate and toDate and closes the dialog only when the range
        // is accepted.
        okayButton.setOnClickListener(new ApplyDateRangeClickListener(this));

        // YOU ARE CLICKING THE FROM TAB BUTTON
        fromTabButton.setOnClickListener(new FromTabClickListener(this));

        // YOU ARE CLICKING THE TO TAB BUTTON
        toTabButton.setOnClickListener(new ToTabClickListener(this));
    }
}
