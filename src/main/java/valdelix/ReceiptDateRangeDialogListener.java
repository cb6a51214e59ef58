/*
 * Wires up the date-range dialog of the receipt and payment screen once it is shown. It keeps the
 * dialog's views and two date formats and passes itself to each child listener, so they all read
 * and write through these fields. The picker listeners store the chosen dates in payment, and the
 * tab listeners swap the start and end panels. The confirm listener checks the range and reloads
 * the data.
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

class ReceiptDateRangeDialogListener implements DialogInterface.OnShowListener {
    final DatePicker fromPicker;
    /**
     * Turns parsed picker dates into the text stored in payment. The confirm step parses that text
     * back with this same format.
     */
    final SimpleDateFormat outputFormat;
    /**
     * Parses the year-month-day text that each picker listener builds.
     */
    final SimpleDateFormat inputFormat;
    /**
     * Root for TransitionManager, so the label visibility changes animate.
     */
    final LinearLayout transitionRoot;
    final LinearLayout fromRowLayout;
    final TextView fromText;
    final DatePicker toPicker;
    final TextView toText;
    final FloatingActionButton confirmButton;
    final AlertDialog dialog;
    final Button fromTabButton;
    final Button toTabButton;
    final ConstraintLayout fromPanel;
    final ConstraintLayout toPanel;
    final InfoReceiptPayment payment;

    ReceiptDateRangeDialogListener(InfoReceiptPayment payment, DatePicker fromPicker, SimpleDateFormat outputFormat,
                                   SimpleDateFormat inputFormat, LinearLayout transitionRoot, LinearLayout fromRowLayout, TextView fromText, DatePicker toPicker, TextView toText, FloatingActionButton confirmButton, AlertDialog dialog,
                                   Button fromTabButton, Button toTabButton, ConstraintLayout fromPanel, ConstraintLayout toPanel) {
        this.payment = payment;
        this.fromPicker = fromPicker;
        this.outputFormat = outputFormat;
        this.inputFormat = inputFormat;
        this.transitionRoot = transitionRoot;
        this.fromRowLayout = fromRowLayout;
        this.fromText = fromText;
        this.toPicker = toPicker;
        this.toText = toText;
        this.confirmButton = confirmButton;
        this.dialog = dialog;
        this.fromTabButton = fromTabButton;
        this.toTabButton = toTabButton;
        this.fromPanel = fromPanel;
        this.toPanel = toPanel;

    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // init keeps each picker's current date and attaches the listener that records picks for
        // that side.
        fromPicker.init(fromPicker.getYear(), fromPicker.getMonth(), fromPicker.getDayOfMonth(), new ReceiptFromDateListener(this));

        toPicker.init(toPicker.getYear(), toPicker.getMonth(), toPicker.getDayOfMonth(), new ReceiptToDateListener(this));

        confirmButton.setOnClickListener(new ReceiptConfirmClickListener(this));

        fromTabButton.setOnClickListener(new ReceiptFromTabClickListener(this));

        toTabButton.setOnClickListener(new ReceiptToTabClickListener(this));
    }
}
