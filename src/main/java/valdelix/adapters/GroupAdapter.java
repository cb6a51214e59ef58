/*
 * Shows item groups as collapsible rows, each with a search box and a nested item list. Tapping a
 * closed header loads that group's items from the database, using the data source's counter.
 * Outside entry mode it then marks the loaded items that are already in the shared cart and
 * records their cart positions in the order screen's item map. The list is handed to the order
 * screen for display. The search box filters the last loaded list by title and pushes the matches
 * into the item adapter. filteredItems is shared by all rows, so it holds the items of whichever
 * group was opened last.
 */
package valdelix.adapters;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import valdelix.AppUtils;
import valdelix.ReminderRow;
import valdelix.SalesOrder;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.model.RecordItem;

class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<RecordItem> groups;
    Context context;
    SalesOrderItemAdapter itemAdapter;
    /**
     * Items of the most recently opened group. The search listener and the header click of every
     * row read or replace this one list.
     */
    ArrayList<RecordItem> filteredItems;
    /**
     * Starts at 0 and is replaced by dataSource.getCounter() each time a group is opened, then
     * passed to the item query.
     */
    public int selectedIndex=0;
    CompanyDatabaseHelper dataSource;
    SQLiteDatabase database;
    SalesOrder salesOrder;

    /**
     * The group list is kept by reference, not copied. salesOrder is set only when the context is
     * a SalesOrder, and the header click below reads it.
     */
    public GroupAdapter(ArrayList<RecordItem> groups, Context context, CompanyDatabaseHelper dataSource, SQLiteDatabase database1, SQLiteDatabase database) {
        this.groups = groups;
        this.context = context;
        this.dataSource=dataSource;
        this.database=database;
        if(context instanceof SalesOrder)
            salesOrder=(SalesOrder)context;
        filteredItems=new ArrayList<>();

    }

    @Override
    public int getItemCount() {
        // One row per group; the nested items are not counted here.
        return groups.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RecordItem item = groups.get(position);
        if (holder instanceof GroupViewHolder) {

            try {
                final GroupViewHolder vh= (GroupViewHolder) holder;

                vh.groupName.setText(item.getTitle());
                // Rows start collapsed on every bind, because a recycled holder may still have its
                // container open from another group.
                vh.itemNameContainer.setVisibility(View.GONE);


                vh.itemSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        // Filtering needs a loaded list and an item adapter that already shows
                        // items. Otherwise the text change is reported as handled but changes
                        // nothing.
                        if(newText!=null && filteredItems!=null &&filteredItems.size()>0){
                            if(itemAdapter!=null && itemAdapter.getItemCount()>0) {
                                String searchText = newText.toLowerCase();
                                ArrayList<RecordItem> filteredItemsNew = new ArrayList<>();
                                // Filter the items based on the search text
                                for (RecordItem recordItem : filteredItems) {
                                    // The match is a case-insensitive substring test, e.g. "oil"
                                    // matches "Coconut Oil" but "oils" does not.
                                    if (recordItem.getTitle().toLowerCase().contains(searchText)) {
                                        filteredItemsNew.add(recordItem);
                                    }
                                }
                                // An empty result does not replace the list, so a query that
                                // matches nothing keeps the previous items on screen.
                                if(itemAdapter!=null && filteredItemsNew.size()>0)
                                    itemAdapter.setItems(filteredItemsNew);
                            }


                        }
                        // Returning true marks the text change as handled by this listener.
                        return true;
                    }
                });
                vh.groupNameContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A visible container means the row is open, so this tap collapses it and
                        // loads nothing.
                        if(vh.itemNameContainer.getVisibility()==View.VISIBLE){
                            vh.expandIcon.setImageResource(R.drawable.ic_move_next);
                            vh.itemNameContainer.setVisibility(View.GONE);
                        }else{
                            vh.expandIcon.setImageResource(R.drawable.ic_move_next);
                            // The old list is emptied before a new one is fetched, with the
                            // current counter passed as the index argument.
                            if(filteredItems!=null && filteredItems.size()>0)
                                filteredItems.clear();
                            selectedIndex=dataSource.getCounter();
                            filteredItems =dataSource.getItemNamesUnderGroup(database,item.getTitle(),selectedIndex);
                            // outside entry mode, mark items of the group that are already in the cart
                            if(!salesOrder.entryMode.equals("entry")&& SalesOrder.cartItems!=null&&SalesOrder.cartItems.size()>0){
                                for(int j=0;j<filteredItems.size();j++){
                                    RecordItem recordItem=filteredItems.get(j);
                                    for(int i=0;i<SalesOrder.cartItems.size();i++){
                                        ReminderRow reminderRow= SalesOrder.cartItems.get(i);
                                        AppUtils.logDebug("recyclerData.getItemPosition():: "+reminderRow.getAlias());
                                        // Only items in the "items" section are matched, and a
                                        // match is an item whose type equals the cart row's alias.
                                        if(recordItem.getSection().equals("items")){
                                            AppUtils.logDebug("dm.getIndex(): "+recordItem.getType());
                                            if(recordItem.getType().equals(reminderRow.getAlias())){
                                                // The matched item takes the cart row's description,
                                                // category, tag and zone, and is marked visible.
                                                recordItem.setGroupName(reminderRow.getDescription());
                                                recordItem.setGroupCode(reminderRow.getCategory());
                                                recordItem.setStatus(reminderRow.getTag());
                                                recordItem.setVisible(true);
                                                recordItem.setComment(reminderRow.getZone());
                                                // The count is the alias parsed as an integer, which
                                                // throws NumberFormatException for a non-numeric
                                                // alias.
                                                recordItem.setCount(Integer.parseInt(reminderRow.getAlias()));
                                                // itemIndexMap maps an item type to its position in
                                                // cartItems and is created on first use. When
                                                // several cart rows share a type, the last one found
                                                // wins, e.g. matches at positions 2 and 5 leave 5.
                                                if(salesOrder.itemIndexMap!=null){
                                                    if(salesOrder.itemIndexMap.containsKey(recordItem.getType())){
                                                        salesOrder.itemIndexMap.remove(recordItem.getType());
                                                    }
                                                }else{
                                                    salesOrder.itemIndexMap=new ConcurrentHashMap<>();
                                                    if(salesOrder.itemIndexMap.containsKey(recordItem.getType())){
                                                        salesOrder.itemIndexMap.remove(recordItem.getType());
                                                    }
                                                }
                                                salesOrder.itemIndexMap.put(recordItem.getType(),i);

                                            }


                                        }

                                    }
                                }
                            }
                            // Runs on every expand, whether or not the cart marking above ran.
                            salesOrder.showItemsUnder(filteredItems,item.getTitle());

                        }
                    }
                });

            }catch (Exception e){
                AppUtils.logDebug("WHAT IS THE ISSUE IN GROUP NAME?? "+e.getMessage());
            }

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {

        // attachToRoot is false because the RecyclerView adds the row view itself.
        View itemView = LayoutInflater.from(context)
                .inflate(R.layout.item_group_in_order_entries, parent, false);

        return new GroupAdapter.GroupViewHolder(itemView);

    }

    /**
     * An inner, non-static class, so it can use the adapter's context for the layout manager.
     */
    public  class GroupViewHolder extends RecyclerView.ViewHolder {
        LinearLayout groupNameContainer;
        LinearLayout itemNameContainer;
        RecyclerView itemValuesList;
        SearchView itemSearch;
        TextView groupName;
        ImageView expandIcon;

        public GroupViewHolder(View v) {
            super(v);

            groupNameContainer=v.findViewById(R.id.llo_igoe_group_name_container);
            itemNameContainer=v.findViewById(R.id.llo_igoe_item_name_container);
            itemValuesList=v.findViewById(R.id.rcv_igoe_item_name_values);
            itemSearch=v.findViewById(R.id.sv_igoe_item_name_search);
            groupName=v.findViewById(R.id.txt_igoe_group_name);
            expandIcon=v.findViewById(R.id.img_igioe_expand);
            expandIcon.setImageResource(R.drawable.ic_move_next);
            itemSearch.setActivated(true);
            itemSearch.setQueryHint("Search Item Names ...");
            // Opens the search field expanded, then clears its focus and makes it unfocusable, so
            // creating a row does not move focus into the box.
            itemSearch.onActionViewExpanded();
            itemSearch.setIconified(false);
            itemSearch.clearFocus();
            itemSearch.setFocusable(false);
            itemValuesList.setHasFixedSize(true);
            itemValuesList.setLayoutManager(new LinearLayoutManager(context));


            itemValuesList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    // A view no longer bound to the adapter yields RecyclerView.NO_POSITION (-1)
                    // and so gets no top offset.
                    int position = parent.getChildAdapterPosition(view);

                    // Only the first row gets a top gap. Later rows are spaced by the bottom gap
                    // of the row above, so each pair of rows is 15 px apart.
                    if (position == 0) {
                        // First item top decoration
                        outRect.top = 15;
                    }


                    // All items decoration (including the first item)
                    outRect.right = 15;
                    outRect.left = 15;
                    outRect.bottom = 15;
                }
            });


        }

    }
}
