/*
 * Forwards each change of the picker's search text to the sheet's filterList with the owning show
 * listener's picker type; submit returns false so default handling applies.
 */
package valdelix.ManufactureModule;

import androidx.appcompat.widget.SearchView;

class PickerQueryListener implements SearchView.OnQueryTextListener {
    final PickerShowListener showListener;

    PickerQueryListener(PickerShowListener listener) {
        showListener = listener;

    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String s) {
        if (s != null) {
            showListener.sheet.filterList(s, showListener.pickerType);
        }
        return true;
    }

}
