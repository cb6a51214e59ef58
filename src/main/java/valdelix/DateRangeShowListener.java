/*
 * Wires up the custom date range dialog once it is shown. Each picker gets a date listener, and
 * the apply and tab buttons get click listeners. All of them reach the dialog's views, formats and
 * CustomerLedger through this object. The date listeners write pickedFromDate and pickedToDate on
 * the ledger, and ApplyRangeClickListener later reads them.
 */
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

class DateRangeShowListener implements DialogInterface.OnShowListener{

   final CustomerLedger ledger;
   final DatePicker fromPicker;
   final DatePicker toPicker;
   final TextView fromDisplay;
   final TextView toDisplay;
   final FloatingActionButton applyButton;
   final AlertDialog dialog;
   /**
    * displayFormat is the format of the date texts shown and stored on the ledger; pickerFormat
    * parses the year-month-day strings the date listeners build.
    */
   final SimpleDateFormat displayFormat;
   final SimpleDateFormat pickerFormat;
   final LinearLayout transitionRoot;
   final LinearLayout fromIndicator;
   final Button fromTabButton;
   final Button toTabButton;
   final ConstraintLayout fromPanel;
   final ConstraintLayout toPanel;

   DateRangeShowListener(CustomerLedger ledger, DatePicker fromPicker, SimpleDateFormat displayFormat, SimpleDateFormat pickerFormat, LinearLayout transitionRoot, LinearLayout fromIndicator, TextView fromDisplay, DatePicker toPicker, TextView toDisplay, FloatingActionButton applyButton, AlertDialog dialog, Button fromTabButton, Button toTabButton, ConstraintLayout fromPanel, ConstraintLayout toPanel) {
      this.ledger = ledger;
      this.fromPicker = fromPicker;
      this.displayFormat = displayFormat;
      this.pickerFormat = pickerFormat;
      this.transitionRoot = transitionRoot;
      this.fromIndicator = fromIndicator;
      this.fromDisplay = fromDisplay;
      this.toPicker = toPicker;
      this.toDisplay = toDisplay;
      this.applyButton = applyButton;
      this.dialog = dialog;
      this.fromTabButton = fromTabButton;
      this.toTabButton = toTabButton;
      this.fromPanel = fromPanel;
      this.toPanel = toPanel;
   }

   @Override
   public void onShow(DialogInterface dialogInterface) {
      // init is given each picker's current date, so the shown date stays as it is and only the
      // listener is attached; each show builds fresh listener objects.
      this.fromPicker.init(this.fromPicker.getYear(), this.fromPicker.getMonth(), this.fromPicker.getDayOfMonth(), new FromDatePickedListener(this));
      this.toPicker.init(this.toPicker.getYear(), this.toPicker.getMonth(), this.toPicker.getDayOfMonth(), new ToDatePickedListener(this));
      this.applyButton.setOnClickListener(new ApplyRangeClickListener(this));
      this.fromTabButton.setOnClickListener(new FromTabClickListener(this));
      this.toTabButton.setOnClickListener(new ToTabClickListener(this));
   }


}
