/*
 * Shows a list of categories where each row is a header that expands into an inner list of groups.
 * Binding always leaves a row collapsed with a black down arrow. Tapping the header flips it:
 * collapsing hides the group list, and expanding queries database2 through the database helper,
 * keyed by the category's count value, then hands the result and both database handles to a new
 * GroupAdapter. The fetched group list and its adapter sit in shared fields, so they always hold
 * whichever category was expanded last.
 */
package valdelix.adapters;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.model.RecordItem;

public class CategoryAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {

    Context context;
    CompanyDatabaseHelper dbHelper;
    /**
     * childItems holds the groups of the most recently expanded category and starts as an empty
     * list, so the size check on expand never sees null from construction on.
     */
    ArrayList<RecordItem> items, childItems;
    /**
     * Only database2 is queried here; both handles are passed unchanged to each GroupAdapter.
     */
    SQLiteDatabase database, database2;
    GroupAdapter childAdapter ;

    public CategoryAdapter(ArrayList<RecordItem> items, Context context , CompanyDatabaseHelper dbHelper, SQLiteDatabase database, SQLiteDatabase database2) {

        this.items = items;
        this.context = context;
        this.dbHelper = dbHelper;
        this.database = database;
        this.database2 = database2;

        childItems = new ArrayList<>();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        LinearLayout categoryContainer, groupContainer ;
        RecyclerView groupValues ;
        TextView categoryName ;
        ImageView expandIcon ;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            categoryContainer = itemView.findViewById(R.id.llo_icoe_category_name_container);
            groupContainer = itemView.findViewById(R.id.llo_icoe_group_name_container);
            groupValues = itemView.findViewById(R.id.rcv_icoe_group_name_values);
            categoryName = itemView.findViewById(R.id.txt_icoe_category_name);
            expandIcon = itemView.findViewById(R.id.img_icioe_expand);

            // Each inner list gets its own vertical LinearLayoutManager, built from the adapter's
            // context because the holder is an inner class.
            groupValues.setHasFixedSize(true);
            groupValues.setLayoutManager(new LinearLayoutManager(context));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        final RecordItem item = items.get(position);

        if (holder instanceof CategoryViewHolder) {
            try {
                final CategoryViewHolder categoryHolder =  (CategoryViewHolder) holder ;

                categoryHolder.categoryName.setText(item.getTitle());
                // Recycled holders may come from an expanded row, so every bind resets the row to
                // collapsed; without this a reused row could show another category's groups.
                categoryHolder.groupContainer.setVisibility(View.GONE);
                categoryHolder.expandIcon.setImageResource(R.drawable.down_arrow);
                categoryHolder.expandIcon.setColorFilter(ContextCompat.getColor(context, R.color.black));

                // toggles the group list and loads the groups of this category when expanded
                categoryHolder.categoryContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The group container's visibility is the only expand state kept; nothing
                        // is stored per item, so a row that scrolls away and is rebound comes back
                        // collapsed.
                        if (categoryHolder.groupContainer.getVisibility() == View.VISIBLE) {

                            categoryHolder.expandIcon.setImageResource(R.drawable.down_arrow);
                            categoryHolder.expandIcon.setColorFilter(ContextCompat.getColor(context, R.color.black));
                            categoryHolder.groupContainer.setVisibility(View.GONE);
                        } else {

                            categoryHolder.expandIcon.setImageResource(R.drawable.remove_circle);
                            categoryHolder.expandIcon.setColorFilter(ContextCompat.getColor(context, R.color.fab_bottom_red));
                            categoryHolder.groupContainer.setVisibility(View.VISIBLE);

                            if(childItems!=null && childItems.size()>0){
                                childItems = new ArrayList<>();
                            }

                            // The category's count is passed as a string key, and the query runs
                            // again on every expand, so each tap reads fresh groups from the
                            // database.
                            childItems = dbHelper.getItemGroupsByCategory(database2, String.valueOf(item.getCount()));
                            // A new GroupAdapter is built for each expand, and the shared
                            // childAdapter field is overwritten each time.
                            childAdapter = new GroupAdapter(childItems ,context, dbHelper, database, database2);
                            categoryHolder.groupValues.setAdapter(childAdapter);
                        }
                    }
                });
            }catch (Exception e){
                // Any exception while binding is only logged, so the row keeps whatever was set
                // before the failure.
                AppUtils.logDebug("WHAT IS THE ISSUE?? "+e.getMessage());
            }
        } 
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params, while RecyclerView attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_catecory_in_order_entries, parent, false);
        return new CategoryViewHolder(view);
    }
}
