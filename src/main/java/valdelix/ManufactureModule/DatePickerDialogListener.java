/*
 * Holds the custom-range dialog's views and the activity, so the small listener classes can share
 * them, and wires those listeners when the dialog is shown. Each picker keeps its current date and
 * gets a change listener that records the pick on the activity. The OK button gets the range
 * check, and the two tab buttons switch between the From and To panes. pickedFrom and pickedTo are
 * written only by the change listeners, so they stay empty until a picker moves.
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

class DatePickerDialogListener implements DialogInterface.OnShowListener{
    final CSReportItemView reportView;
    final DatePicker fromPicker;
    /**
     * Shared formats: isoFormat parses the padded "yyyy-MM-dd" string built by the pickers, and
     * displayFormat renders it and is used to compare the two picks.
     */
    final SimpleDateFormat displayFormat;
    final SimpleDateFormat isoFormat;
    final LinearLayout allContainer;
    final LinearLayout dateContainer;
    final TextView fromDateText;
    final DatePicker toPicker;
    final TextView toDateText;
    final FloatingActionButton okButton;
    /**
     * The dialog itself, closed by ConfirmRangeClickListener once a valid range is confirmed.
     */
    final AlertDialog dialog;
    final Button fromTabButton;
    final Button toTabButton;
    final ConstraintLayout fromLayout;
    final ConstraintLayout toLayout;
    DatePickerDialogListener(CSReportItemView reportView,
                             DatePicker fromPicker,
                             SimpleDateFormat displayFormat,
                             SimpleDateFormat isoFormat,
                             LinearLayout allContainer,
                             LinearLayout dateContainer,
                             TextView fromDateText,
                             DatePicker toPicker,
                             TextView toDateText,
                             FloatingActionButton okButton,
                             AlertDialog dialog,
                             Button fromTabButton,
                             Button toTabButton,
                             ConstraintLayout fromLayout,
                             ConstraintLayout toLayout){
        this.reportView=reportView;
        this.fromPicker=fromPicker;
        this. displayFormat=displayFormat;
        this. isoFormat=isoFormat;
        this. allContainer=allContainer;
        this. dateContainer=dateContainer;
        this. fromDateText=fromDateText;
        this. toPicker=toPicker;
        this. toDateText=toDateText;
        this. okButton=okButton;
        this. dialog=dialog;
        this.fromTabButton=fromTabButton;
        this.toTabButton=toTabButton;
        this.fromLayout=fromLayout;
        this.toLayout=toLayout;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        fromPicker.init(fromPicker.getYear(), fromPicker.getMonth(), fromPicker.getDayOfMonth(), new FromDateChangedListener(this));
        toPicker.init(toPicker.getYear(), toPicker.getMonth(), toPicker.getDayOfMonth(), new ToDateChangedListener(this));
        okButton.setOnClickListener(new ConfirmRangeClickListener(this));
        fromTabButton.setOnClickListener(new FromTabClickListener(this));
        toTabButton.setOnClickListener(new ToTabClickListener(this));
    }


}
