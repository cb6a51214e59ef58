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
 * Holds every view of one custom range dialog, together with the activity, so the smaller
 * listeners can reach them through a single object.
 */
class DateRangeDialogListener2 implements DialogInterface.OnShowListener
{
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
     * The owning activity: picked, valid and custom range values are written directly to its
     * fields.
     */
    final ReceiptList receiptList;

    DateRangeDialogListener2(ReceiptList activity, DatePicker fromDatePicker, SimpleDateFormat displayDateFormat, SimpleDateFormat isoDateFormat, LinearLayout datesContainer, LinearLayout singleDateContainer, TextView fromDateText, DatePicker toDatePicker, TextView toDateText, FloatingActionButton doneButton, AlertDialog alertDialog, Button fromButton, Button toButton, ConstraintLayout fromDateLayout, ConstraintLayout toDateLayout)
    {
        receiptList = activity;
        fromPicker = fromDatePicker;
        displayFormat = displayDateFormat;
        isoFormat = isoDateFormat;
        allContainer = datesContainer;
        dateContainer = singleDateContainer;
        fromText = fromDateText;
        toPicker = toDatePicker;
        toText = toDateText;
        okButton = doneButton;
        dialog = alertDialog;
        fromTabButton = fromButton;
        toTabButton = toButton;
        fromLayout = fromDateLayout;
        toLayout = toDateLayout;
    }

    @Override
    public void onShow(DialogInterface dialogInterface)
    {
        // Re-initialising with each picker's current date keeps its position and only attaches the
        // change listener. This is done on show, once the dialog's views exist.
        fromPicker.init(fromPicker.getYear(), fromPicker.getMonth(), fromPicker.getDayOfMonth(), new FromDateChangedListener2(this));
        toPicker.init(toPicker.getYear(), toPicker.getMonth(), toPicker.getDayOfMonth(), new ToDateChangedListener2(this));
        okButton.setOnClickListener(new ApplyDateRangeClickListener(this));
        fromTabButton.setOnClickListener(new FromTabClickListener3(this));
        toTabButton.setOnClickListener(new ToTabClickListener3(this));
    }
}
