/*
 * Colours and wires the two buttons of the delete-order dialog once it is shown, because
 * AlertDialog.getButton only returns them after show. It keeps the adapter, dialog, order and row
 * position as fields that the click listeners it creates read back.
 */
package valdelix;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.valdelix.R;

class DeleteDialogShowListener implements DialogInterface.OnShowListener {

    final SalesListAdapter adapter;
    final AlertDialog dialog;
    final ReminderRow order;
    final int position;

    DeleteDialogShowListener(SalesListAdapter adapter,
                             AlertDialog dialog,
                                    ReminderRow order,
                                    int position) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.order = order;
        this.position = position;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {

        Button pos = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button neg = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);

        pos.setTextColor(ContextCompat.getColor(adapter.context, R.color.colorPrimary));
        neg.setTextColor(ContextCompat.getColor(adapter.context, R.color.colorPrimary));

        // Setting the button's listener directly replaces the dialog's own click handling, so the
        // dialog stays open until the listener closes it.
        pos.setOnClickListener(new DeleteConfirmClickListener(this));

        neg.setOnClickListener(new CancelClickListener2(this));
    }
}
