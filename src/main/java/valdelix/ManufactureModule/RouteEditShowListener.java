/*
 * Wires the route-name edit dialog once it is shown. It slides the panel in through the adapter,
 * then attaches close and save listeners. Both listeners receive this object to reach the adapter,
 * the name field and the carried type, data, id and extra values.
 */
package valdelix.ManufactureModule;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

class RouteEditShowListener implements DialogInterface.OnShowListener {
    final PartyListAdapter adapter;
    final ConstraintLayout layout;
    final ImageView closeView;
    final Button saveButton;
    final EditText nameInput;
    final String type,data,id,extra;

    RouteEditShowListener(PartyListAdapter adapter, ConstraintLayout layout, ImageView close, Button proceed, EditText nameInput, String type, String data, String id, String extra) {
        this.adapter = adapter;
        this.layout = layout;
        closeView = close;
        saveButton = proceed;
        this.nameInput = nameInput;
        this.type=type;
        this.data=data;
        this.id=id;
        this.extra=extra;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        adapter.slideIn(layout);
        closeView.setOnClickListener(new CancelClickListener(this));
        saveButton.setOnClickListener(new SaveRouteClickListener(this));
    }
}
