package valdelix.ManufactureModule;

import android.view.View;

/**
 * Closes the adapter's current editDialog without saving. It does nothing if no dialog exists or
 * the dialog is already closed.
 */
class CancelClickListener implements View.OnClickListener {
    final
    RouteEditShowListener dialogInterfaceOnShowListener;

    CancelClickListener(RouteEditShowListener routeEditShowListener) {
        dialogInterfaceOnShowListener = routeEditShowListener;
    }

    @Override
    public void onClick(View view) {
        if (dialogInterfaceOnShowListener.adapter.editDialog != null){
            if (dialogInterfaceOnShowListener.adapter.editDialog.isShowing()){
                dialogInterfaceOnShowListener.adapter.editDialog.cancel();
            }
        }
    }
}
