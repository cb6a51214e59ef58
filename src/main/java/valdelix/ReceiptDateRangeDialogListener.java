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
 * Wires the receipt date-range dialog's pickers, confirm button and tab buttons once it is shown.
 * All state lives in these fields, so the child listeners share the same views and formats.
 */
class ReceiptDateRangeDialogListener implements DialogInterface.OnShowListener {
    final DatePicker fromPicker;
    final SimpleDateFormat outputFormat;
    final SimpleDateFormat inputFormat;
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

    ReceiptDateRangeDialogListener(InfoReceiptPayment dialogClass, DatePicker backFrom, SimpleDateFormat backOutput,
                                   SimpleDateFormat backInput, LinearLayout layout, LinearLayout fromLayout, TextView back1, DatePicker fromTo, TextView back2, FloatingActionButton back3, AlertDialog back4,
                                   Button button, Button button1, ConstraintLayout constraintLayout, ConstraintLayout constraintLayout1) {
        payment = dialogClass;
        fromPicker = backFrom;
        outputFormat = backOutput;
        inputFormat = backInput;
        transitionRoot = layout;
        fromRowLayout = fromLayout;
        fromText = back1;
        toPicker = fromTo;
        toText = back2;
        confirmButton = back3;
        dialog = back4;
        fromTabButton = button;
        toTabButton = button1;
        fromPanel = constraintLayout;
        toPanel = constraintLayout1;

    }

    /**
     * This runs on every show. The listeners are replaced each time, not stacked, if the dialog is
     * shown again.
     */
    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Re-initialising with the picker's own current date keeps the shown date and only
        // attaches the change listener.
        fromPicker.init(fromPicker.getYear(), fromPicker.getMonth(), fromPicker.getDayOfMonth(), new ReceiptFromDateListener(this));

        toPicker.init(toPicker.getYear(), toPicker.getMonth(), toPicker.getDayOfMonth(), new ReceiptToDateListener(this));

        confirmButton.setOnClickListener(new ReceiptConfirmClickListener(this));

        fromTabButton.setOnClickListener(new ReceiptFromTabClickListener(this));

        toTabButton.setOnClickListener(new ReceiptToTabClickListener(this));
    }
}
