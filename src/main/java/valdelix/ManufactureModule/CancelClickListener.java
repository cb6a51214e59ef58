/*
 * Closes the adapter's current route edit dialog when its close icon is tapped, doing nothing if
 * no such dialog exists or it is already hidden.
 */
package valdelix.ManufactureModule;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final
    RouteEditShowListener showListener;

    CancelClickListener(RouteEditShowListener routeEditShowListener) {
        showListener = routeEditShowListener;
    }

    @Override
    public void onClick(View view) {
        if (showListener.adapter.editDialog != null){
            if (showListener.adapter.editDialog.isShowing()){
                showListener.adapter.editDialog.cancel();
            }
        }
    }
}
