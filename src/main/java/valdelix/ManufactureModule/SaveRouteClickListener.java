package valdelix.ManufactureModule;

import android.view.View;

import valdelix.AppUtils;

/**
 * Saves a new route name. A blank name only shows a toast and keeps the dialog open.
 */
class SaveRouteClickListener implements View.OnClickListener {
    final RouteEditShowListener val;

    SaveRouteClickListener(RouteEditShowListener routeEditShowListener) {
        val=routeEditShowListener;
    }

    @Override
    public void onClick(View view) {
        String name= val.nameInput.getText().toString();
        if (name.equals("")){
            AppUtils.showToast(val.adapter.context,"Please give valid name !!!");
        }else {
            if (val.adapter.editDialog != null){
                if (val.adapter.editDialog.isShowing()){
                    val.adapter.editDialog.cancel();
                }
            }
            if (val.adapter.context instanceof RouteList){
                RouteList context=(RouteList) val.adapter.context;
                // The new-details argument is "" because only the name is edited here. The update
                // happens only when the host is RouteList.
                context.updateRouteOrCustomer(val.type,val.data,name,"",val.id,val.extra);
            }
        }
    }
}
