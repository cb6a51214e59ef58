/*
 * Shows ItemCatalog.items in a list and opens a tapped item's details either in a fragment next to
 * the list or in a separate ItemDetailActivity. onCreate sets twoPane from whether the inflated
 * layout contains item_detail_container, then builds the adapter, which copies the flag when it is
 * constructed. Each bound row stores its catalog item as the view tag, and one shared click
 * listener reads the tag back to find the item. Both paths pass the item's id under the key
 * "item_id".
 */
package valdelix;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.valdelix.R;

import java.util.List;

import valdelix.catalog.ItemCatalog;

public class ItemListActivity extends AppCompatActivity {

    /**
     * True only when the layout has a detail container, which decides whether details open in a
     * fragment or in a new activity.
     */
    private boolean twoPane;


    private void setupRecyclerView(RecyclerView recyclerView) {
        // The adapter keeps the catalog list it is given, so rows reflect that list's contents
        // when they are bound.
        recyclerView.setAdapter(new SimpleItemRecyclerViewAdapter(this, ItemCatalog.items, twoPane));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The orientation is locked to portrait before the layout is inflated.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_item_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getTitle());


        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The snackbar's "Action" button is given a null listener, so tapping it does
                // nothing.
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        // a detail container only exists in the two-pane layout
        if (findViewById(R.id.item_detail_container) != null) {

            twoPane = true;
        }

        // The item_list view is cast to RecyclerView, so the layout must declare it as one.
        View recyclerView = findViewById(R.id.item_list);
        // setupRecyclerView runs after twoPane is decided, so the adapter receives the final
        // value.
        setupRecyclerView((RecyclerView) recyclerView);
    }

    public static class SimpleItemRecyclerViewAdapter
            extends RecyclerView.Adapter<SimpleItemRecyclerViewAdapter.ViewHolder> {

        /**
         * All rows share this single listener; it reads twoPane and parentActivity only when a
         * click happens, after the constructor has set both fields.
         */
        private final View.OnClickListener onItemClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag holds the row's catalog item, set in onBindViewHolder.
                ItemCatalog.Item item = (ItemCatalog.Item) view.getTag();
                if (twoPane) {
                    // In two-pane mode the item id is passed as a fragment argument under
                    // "item_id".
                    Bundle arguments = new Bundle();
                    arguments.putString("item_id", item.id);
                    Fragment fragment = new ItemDetailFragment();
                    fragment.setArguments(arguments);
                    androidx.fragment.app.FragmentTransaction transaction = parentActivity.getSupportFragmentManager().beginTransaction();
                    // replace swaps out any detail fragment already in the container, so only the
                    // last tapped item is shown.
                    transaction.replace(R.id.item_detail_container, fragment);
                    transaction.commit();

                } else {
                    // In single-pane mode the activity is started from the row view's own context.
                    Context context = view.getContext();
                    Intent intent = new Intent(context, ItemDetailActivity.class);
                    // Uses the same "item_id" key as the fragment arguments.
                    intent.putExtra("item_id", item.id);

                    context.startActivity(intent);
                }
            }
        };
        private final List<ItemCatalog.Item> items;
        private final ItemListActivity parentActivity;
        private final boolean twoPane;

        SimpleItemRecyclerViewAdapter(ItemListActivity parent,
                                      List<ItemCatalog.Item> items,
                                      boolean twoPane) {
            this.items = items;
            parentActivity = parent;
            this.twoPane = twoPane;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_list_content, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            holder.idText.setText(items.get(position).id);
            holder.contentText.setText(items.get(position).name);

            // The tag is set again on every bind so a recycled view points at its current item,
            // not the one it showed before.
            holder.itemView.setTag(items.get(position));
            holder.itemView.setOnClickListener(onItemClick);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView idText;
            final TextView contentText;

            ViewHolder(View view) {
                super(view);
                idText = view.findViewById(R.id.id_text);
                contentText = view.findViewById(R.id.content);
            }
        }
    }
}
