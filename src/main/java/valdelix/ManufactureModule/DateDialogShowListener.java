/*
 * Holds every view and date format of the date-range dialog together with the report, so the
 * picker, tab and confirm listeners it creates share them through one reference. When the dialog
 * is shown, it attaches those listeners. Date changes fill the report's customFrom and customTo,
 * the tabs switch between the from and to panels, and confirm validates the range and reloads the
 * report.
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

class DateDialogShowListener implements DialogInterface.OnShowListener {

    /**
     * Owner of the shared range state (customFrom, customTo and the temp fields) and of the period
     * view that confirm updates.
     */
    final SecondarySalesOrderReport report;
    final DatePicker fromPicker;
    /**
     * Parses and formats the dates the user sees; isoFormat reads the year-month-day strings built
     * by the picker listeners.
     */
    final SimpleDateFormat displayFormat;
    final SimpleDateFormat isoFormat;
    final LinearLayout transitionRoot;
    final LinearLayout fromDateLayout;
    final TextView fromDateText;
    final DatePicker toPicker;
    final TextView toDateText;
    final FloatingActionButton confirmButton;
    final AlertDialog dialog;
    final Button fromTab;
    final Button toTab;
    final ConstraintLayout fromPanel;
    final ConstraintLayout toPanel;

    DateDialogShowListener(SecondarySalesOrderReport report, DatePicker fromPicker, SimpleDateFormat displayFormat, SimpleDateFormat isoFormat, LinearLayout transitionRoot, LinearLayout fromDateLayout, TextView fromDateText, DatePicker toPicker, TextView toDateText, FloatingActionButton confirmButton, AlertDialog dialog, Button fromTab, Button toTab, ConstraintLayout fromPanel, ConstraintLayout toPanel) {

        this.report = report;
        this.fromPicker = fromPicker;
        this.displayFormat = displayFormat;
        this.isoFormat = isoFormat;
        this.transitionRoot = transitionRoot;
        this.fromDateLayout = fromDateLayout;
        this.fromDateText = fromDateText;
        this.toPicker = toPicker;
        this.toDateText = toDateText;
        this.confirmButton = confirmButton;
        this.dialog = dialog;
        this.fromTab = fromTab;
        this.toTab = toTab;
        this.fromPanel = fromPanel;
        this.toPanel = toPanel;
    }

    @Override
    public void onShow(DialogInterface dialog) {

        // Re-initialising with the picker's own current date leaves the shown date unchanged and
        // only attaches the change listener.
        fromPicker.init(fromPicker.getYear(), fromPicker.getMonth(), fromPicker.getDayOfMonth(), new FromDateChangedListener2(this));
        toPicker.init(toPicker.getYear(), toPicker.getMonth(), toPicker.getDayOfMonth(), new ToDateChangedListener2(this));

        confirmButton.setOnClickListener(new ConfirmDatesClickListener(this));
        fromTab.setOnClickListener(new FromTabClickListener2(this));
        toTab.setOnClickListener(new ToTabClickListener2(this));
    }
}
