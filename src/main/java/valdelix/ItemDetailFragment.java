/*
 * Shows one catalog entry. onCreate looks up the item named by the "item_id" argument in
 * ItemCatalog.itemsById and sets the host activity's collapsing toolbar title to its name.
 * onCreateView then fills the detail text from that stored item, so onCreate must run first.
 */
package valdelix;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.valdelix.R;

import valdelix.catalog.ItemCatalog;

/**
 * A fragment representing a single Item detail screen.
 */
public class ItemDetailFragment extends Fragment {
    private ItemCatalog.Item item;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Look up the item by the id passed in the arguments
        if(getArguments().containsKey("item_id")) {
            // An id that is not in the map leaves item null, so neither the toolbar title nor the
            // detail text is set.
            item = ItemCatalog.itemsById.get(getArguments().getString("item_id"));
            Activity activity = this.getActivity();
            CollapsingToolbarLayout appBarLayout = (CollapsingToolbarLayout)
                    activity.findViewById(R.id.toolbar_layout);
            // A host layout without a toolbar_layout view yields null here, and the title step is
            // simply skipped.
            if (appBarLayout != null && item != null) {
                appBarLayout.setTitle(item.name);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.item_detail, container, false);

        // Show the item's details in the text view
        if(item != null) {
            ((TextView) rootView.findViewById(R.id.item_detail)).setText(item.details);
        }

        return rootView;
    }
}
