/*
 * Holds the views of the custom date dialog together with its DeliveredList. When the dialog
 * shows, it attaches the picker and button listeners, and each of them gets this object. Through
 * it they read and write the dialog's views and the DeliveredList's fromDate, toDate and range
 * fields.
 */
package valdelix.DeliveryModule;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;

class CustomDateDialogListener implements DialogInterface.OnShowListener {
    final DatePicker datePickerFrom;
    /**
     * isoDateFormat receives the caller's "yyyy-MM-dd" format and displayDateFormat its "dd MMM
     * yyyy" one. The picker listeners parse with the first and format with the second.
     */
    final SimpleDateFormat isoDateFormat;
    final LinearLayout dateAllCont;
    final LinearLayout dateContainer;
    final TextView assignTxtFrom;
    final TextView assignTxtTo;
    final FloatingActionButton btnDone;
    final DatePicker datePickerTo;
    final AlertDialog dialog;
    final Button btnFrom;
    final Button btnTo;
    final ConstraintLayout dateFromCont;
    final ConstraintLayout dateToCont;
    final DeliveredList deliveredList;
    final SimpleDateFormat displayDateFormat;

    CustomDateDialogListener(final DeliveredList deliveredList, DatePicker datePickerFrom, SimpleDateFormat displayDateFormat, SimpleDateFormat isoDateFormat, LinearLayout dateAllCont, LinearLayout dateContainer, TextView assignTxtFrom, DatePicker datePickerTo, TextView assignTxtTo, FloatingActionButton btnDone, AlertDialog dialog, Button btnFrom, Button btnTo, ConstraintLayout dateFromCont, ConstraintLayout dateToCont) {
        this.deliveredList = deliveredList;
        this.datePickerFrom = datePickerFrom;
        this.displayDateFormat = displayDateFormat;
        this.isoDateFormat = isoDateFormat;
        this.dateAllCont = dateAllCont;
        this.dateContainer = dateContainer;
        this.assignTxtFrom = assignTxtFrom;
        this.datePickerTo = datePickerTo;
        this.assignTxtTo = assignTxtTo;
        this.btnDone = btnDone;
        this.dialog = dialog;
        this.btnFrom = btnFrom;
        this.btnTo = btnTo;
        this.dateFromCont = dateFromCont;
        this.dateToCont = dateToCont;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // init keeps each picker's current date and only registers the change listener, so
        // fromDate and toDate stay empty until the user actually moves a picker.
        datePickerFrom.init(datePickerFrom.getYear(), datePickerFrom.getMonth(), datePickerFrom.getDayOfMonth(), new FromDateChangedListener(this));
        datePickerTo.init(datePickerTo.getYear(), datePickerTo.getMonth(), datePickerTo.getDayOfMonth(), new ToDateChangedListener(this));
        // The done, From tab and To tab listeners all receive this object, so they act on the same
        // dialog and the same DeliveredList.
        btnDone.setOnClickListener(new ApplyDateClickListener(this));
        btnFrom.setOnClickListener(new FromTabClickListener(this));
        btnTo.setOnClickListener(new ToTabClickListener(this));
    }
}
