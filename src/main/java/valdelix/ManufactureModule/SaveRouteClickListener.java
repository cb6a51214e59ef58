/*
 * Saves an edited route name. An empty name only shows a toast and keeps the dialog open.
 * Otherwise the adapter's edit dialog is closed and, for a RouteList host, updateRouteOrCustomer
 * receives the new name, an empty details string and the carried values.
 */
package valdelix.ManufactureModule;

import android.view.View;

import valdelix.AppUtils;

class SaveRouteClickListener implements View.OnClickListener {
    final RouteEditShowListener showListener;

    SaveRouteClickListener(RouteEditShowListener routeEditShowListener) {
        showListener=routeEditShowListener;
    }

    @Override
    public void onClick(View view) {
        String name= showListener.nameInput.getText().toString();
        if (name.equals("")){
            AppUtils.showToast(showListener.adapter.context,"Please give valid name !!!");
        }else {
            if (showListener.adapter.editDialog != null){
                if (showListener.adapter.editDialog.isShowing()){
                    showListener.adapter.editDialog.cancel();
                }
            }
            if (showListener.adapter.context instanceof RouteList){
                RouteList routeList=(RouteList) showListener.adapter.context;
                routeList.updateRouteOrCustomer(showListener.type,showListener.data,name,"",showListener.id,showListener.extra);
            }
        }
    }
}
