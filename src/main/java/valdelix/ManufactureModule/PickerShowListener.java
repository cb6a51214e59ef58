/*
 * Wires a picker dialog once it is shown. It builds the sheet's shared GroupNameAdapter over the
 * dealer list for type "d" or the sales-person list for "sp", pre-selecting the currently chosen
 * id. It attaches that adapter to the dialog's list and installs the search listener that filters
 * the same adapter through the sheet.
 */
package valdelix.ManufactureModule;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

class PickerShowListener
        implements android.content.DialogInterface.OnShowListener {
    final PunchInOutSheet sheet;
    final String pickerType;
    final AlertDialog pickerDialog;
    final RecyclerView pickerList;
    final SearchView searchView;

    PickerShowListener(
            PunchInOutSheet sheet,
            String pickerType,
            AlertDialog pickerDialog,
            RecyclerView pickerList,
            SearchView searchView) {

        this.sheet = sheet;
        this.pickerType = pickerType;
        this.pickerDialog = pickerDialog;
        this.pickerList = pickerList;
        this.searchView = searchView;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // Only "d" and "sp" build a new adapter; for any other type the list gets whatever adapter
        // the sheet already holds.
        if (this.pickerType.equals("d")) {
            PunchInOutSheet punchInOutSheet = this.sheet;
            // The adapter is stored on the sheet rather than kept locally, because filterList
            // updates sheet.adapter when the query changes.
            punchInOutSheet.adapter =
                    punchInOutSheet.new GroupNameAdapter(
                            punchInOutSheet.context,
                            punchInOutSheet.dealers,
                            punchInOutSheet.dealerId,
                            this.pickerDialog,
                            this.pickerType);
        }
        else if (this.pickerType.equals("sp")) {
            PunchInOutSheet punchInOutSheet = this.sheet;
            punchInOutSheet.adapter =
                    punchInOutSheet.new GroupNameAdapter(
                            punchInOutSheet.context,
                            punchInOutSheet.salesPersons,
                            punchInOutSheet.spId,
                            this.pickerDialog,
                            this.pickerType);
        }
        this.pickerList.setAdapter(
                this.sheet.adapter);
        // The query listener keeps a reference to this object, so it filters with the same sheet
        // and picker type.
        this.searchView.setOnQueryTextListener(
                new PickerQueryListener(this));
    }

}
