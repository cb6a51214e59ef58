package valdelix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;

/**
 * Wires the pickers, tabs and apply button once the range dialog is shown. It also holds the views
 * the listener classes below need.
 */
class DateRangeDialogListener4 implements DialogInterface.OnShowListener {
    final ReportsTopResults results;
    final DatePicker fromPicker;
    final SimpleDateFormat displayFormat;
    final SimpleDateFormat isoFormat;
    final LinearLayout allContainer;
    final LinearLayout dateContainer;
    final TextView fromDateText;
    final DatePicker toPicker;
    final TextView toDateText;
    final FloatingActionButton okayButton;
    final AlertDialog dialog;
    final Button fromTab;
    final Button toTab;
    final ConstraintLayout fromPanel;
    final ConstraintLayout toPanel;

    DateRangeDialogListener4(ReportsTopResults results, DatePicker fromPicker, SimpleDateFormat displayFormat, SimpleDateFormat isoFormat, LinearLayout allContainer, LinearLayout dateContainer, TextView fromDateText, DatePicker toPicker, TextView toDateText, FloatingActionButton okayButton, AlertDialog dialog, Button fromTab, Button toTab, ConstraintLayout fromPanel, ConstraintLayout toPanel) {
        this.results = results;
        this.fromPicker = fromPicker;
        this.displayFormat = displayFormat;
        this.isoFormat = isoFormat;
        this.allContainer = allContainer;
        this.dateContainer = dateContainer;
        this.fromDateText = fromDateText;
        this.toPicker = toPicker;
        this.toDateText = toDateText;
        this.okayButton = okayButton;
        this.dialog = dialog;
        this.fromTab = fromTab;
        this.toTab = toTab;
        this.fromPanel = fromPanel;
        this.toPanel = toPanel;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // init keeps each picker's current date and attaches the change listener. A date counts as
        // picked only after the user changes it.
        fromPicker.init(fromPicker.getYear(), fromPicker.getMonth(), fromPicker.getDayOfMonth(), new FromDateChangedListener4(DateRangeDialogListener4.this));
        toPicker.init(toPicker.getYear(), toPicker.getMonth(), toPicker.getDayOfMonth(), new ToDateChangedListener4(DateRangeDialogListener4.this));
        okayButton.setOnClickListener(new ApplyDateRangeClickListener2(DateRangeDialogListener4.this));
        fromTab.setOnClickListener(new FromTabClickListener4(DateRangeDialogListener4.this));
        toTab.setOnClickListener(new ToTabClickListener4(DateRangeDialogListener4.this));
    }
}
