/*
 * Builds an expandable three-level report in a RecyclerView: each top row names a master and its
 * id, expanding a row lists item groups with summed quantities, and expanding a group lists that
 * group's items with their totals. Group and item names come from SQLite queries on the item
 * table, filtered by the row's master id and by the masterIds list. The numbers come from
 * itemsData, the copies of sourceItems made in the constructor. Totals are built on demand each
 * time a row or group is expanded, not at bind time, and every bind resets a row to its collapsed
 * state.
 */
package valdelix.adapters;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.math.BigDecimal;
import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.model.RecordItem;

public class CsrReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * rows is the list passed in, held by reference, so clearItems empties the caller's list too.
     * itemsData is the adapter's own list of copies built from sourceItems, and both total
     * builders scan it.
     */
    ArrayList<RecordItem> rows, itemsData;
    Context context;
    SQLiteDatabase database;
    /**
     * Scratch values overwritten on every bind, so they only hold whatever row was bound last. The
     * click handler reads its own captured copy of the id instead.
     */
    String categoryPath = null,masterName = null, masterId = null;
    /**
     * Holds the group totals of the most recently expanded row and is replaced by a new empty list
     * when a row collapses.
     */
    ArrayList<RecordItem> childItems, sourceItems;
    /**
     * Each of these holds only the latest adapter created by a click; earlier adapters stay
     * attached to their own RecyclerViews.
     */
    GroupAdapter groupAdapter;
    ItemAdapter itemAdapter;
    /**
     * Used as an OR filter on master_id in both SQL queries. When it is empty, the queries drop
     * that filter along with their ORDER BY clause.
     */
    ArrayList<String> masterIds;
    /**
     * Set only here to zero and added into every item total in buildItemTotals, so those additions
     * leave the sums unchanged.
     */
    BigDecimal baseAmount = null;

    public CsrReportAdapter(ArrayList<RecordItem> rows, Context context, String categoryPath, ArrayList<RecordItem> sourceItems,
                            ArrayList<String> masterIds,
                            SQLiteDatabase database)
    {
        this.rows = rows;
        this.context = context;
        this.itemsData = new ArrayList<>();
        this.database = database;
        this.sourceItems = sourceItems;
        this.masterIds = masterIds;
        this.baseAmount = new BigDecimal("0");

        // A null or empty sourceItems leaves itemsData empty, which makes every group total "0"
        // and every item list empty.
        if (this.sourceItems != null && sourceItems.size() > 0)
        {
            for(int i=0; i < this.sourceItems.size(); i++)
            {
                final RecordItem recordItem = this.sourceItems.get(i);
                // Each entry is rebuilt as a new RecordItem with an empty last value, so adding to
                // or removing from sourceItems later does not change itemsData.
                itemsData.add(new RecordItem(recordItem.getSubtitle(), recordItem.getState(), recordItem.getAddress(), recordItem.getCity(),
                        recordItem.getItemGroup(), recordItem.getTitle(), recordItem.getCountry(), recordItem.getMobile(),
                        recordItem.getWebsite(), ""));
            }
        }
    }


    class CsrViewHolder extends RecyclerView.ViewHolder
    {
        TextView userNameView;
        LinearLayout detailsContainer;
        ImageView expandIcon;
        //DETAILS VIEWS
        TextView dealerNameView;
        TextView salesPersonView;
        LinearLayout dataContainer;
        TextView amountView;
        ImageView timeIcon;
        TextView inTimeView;
        RecyclerView itemsList;
        LinearLayout groupContainer;

        public CsrViewHolder(@NonNull View itemView)
        {
            super(itemView);
            userNameView = itemView.findViewById(R.id.txt_Csr_user_name);
            detailsContainer = itemView.findViewById(R.id.llo_csr_out_details_container);
            expandIcon = itemView.findViewById(R.id.img_more_csr_info);

            dealerNameView = itemView.findViewById(R.id.txt_csr_dealer_name);
            salesPersonView = itemView.findViewById(R.id.txt_csr_sales_person);
            dataContainer = itemView.findViewById(R.id.llo_csr_data_container);
            amountView = itemView.findViewById(R.id.txt_csr_amount);
            timeIcon = itemView.findViewById(R.id.img_date_csr_time);
            inTimeView = itemView.findViewById(R.id.txt_csr_in_time);
            groupContainer = itemView.findViewById(R.id.llo_primary_grp_view_csr);

            // The nested list for group totals; it gets an adapter only when the row is expanded.
            itemsList = itemView.findViewById(R.id.rcv_itm_report_values_group_cs);
            itemsList.setHasFixedSize(true);
            itemsList.setLayoutManager(new LinearLayoutManager(context));
        }
    }

    /**
     * Only one view type exists, so every row is a CsrViewHolder inflated from item_csr_report,
     * and the instanceof check below passes for each row.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_csr_report, parent, false);
        return new CsrViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final RecordItem recordItem = rows.get(position);

        if(holder instanceof CsrViewHolder)
        {

            final CsrViewHolder vh = (CsrViewHolder)holder;
            // Views are recycled, so visibility and icons are reset on each bind; without this a
            // reused view would still show the expanded groups of the row it held before.
            vh.expandIcon.setVisibility(View.VISIBLE);
            vh.groupContainer.setVisibility(View.GONE);
            categoryPath = recordItem.getTitle();
            // The title is expected as "name / id". For example, "Depot A / 17" gives the name
            // "Depot A" and the id "17", which later filters the group query as master_sc.
            String[] split = categoryPath.split(" / ");
            masterName = split[0];
            masterId = split[1];
            vh.userNameView.setText(masterName);
            vh.expandIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.down_arrow));
            vh.timeIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.item_img));
            vh.inTimeView.setText(recordItem.getCity());
            vh.dealerNameView.setVisibility(View.GONE);
            vh.salesPersonView.setVisibility(View.GONE);
            vh.amountView.setVisibility(View.GONE);
            vh.detailsContainer.setVisibility(View.GONE);
            // The id is copied into a local so the listener keeps this row's id, because the
            // masterId field is overwritten by later binds before the user clicks.
            final String finalCate_master_id = masterId;
            AppUtils.logDebug("finalCate_master_id value is ::" + finalCate_master_id);
            vh.dataContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // The branch taken depends on this row's own container, which is reset on
                    // bind, not on the last click on any row.
                    if(vh.groupContainer.getVisibility() != View.VISIBLE)
                    {
                        vh.groupContainer.setVisibility(View.VISIBLE);
                        vh.expandIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.expand_less));

                        // Totals are recomputed from the database and itemsData on each expand, so
                        // collapsing and expanding again reflects the current table. The address
                        // passed first is only logged by buildGroupTotals.
                        childItems = buildGroupTotals(recordItem.getAddress(), finalCate_master_id);
                        groupAdapter = new GroupAdapter(context, childItems);
                        vh.itemsList.setAdapter(groupAdapter);

                    }
                    else
                    {
                        vh.groupContainer.setVisibility(View.GONE);
                        vh.expandIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.down_arrow));

                        // A fresh list is taken, so the list shown by the current group adapter,
                        // which may belong to another row still open, is left intact.
                        if(childItems != null && childItems.size() > 0)
                            childItems = new ArrayList<>();
                    }
                }
            });

        }
    }

    // Empties the rows shown, so old rows go while a new load runs.
    public void clearItems() {
        // rows is the caller's list, so the caller sees it emptied as well. notifyDataSetChanged
        // then redraws the list with zero rows.
        rows.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        // The count follows rows directly, so any change to that list needs a notify call before
        // it shows.
        return rows.size();
    }

    /*----------------buildGroupTotals ------------------*/

    private ArrayList<RecordItem> buildGroupTotals(String jsonArray, String master_id)
    {
        // Returns one entry per item group of the given master: the group name and the sum of the
        // subtitle values of every itemsData entry whose zip code equals that name. The first
        // argument is used only in this log line.
        AppUtils.logDebug("josn array value is ::" +jsonArray + " master_id value is :"+master_id);
        ArrayList<RecordItem> resultList = new ArrayList<>();

        BigDecimal amt;
        amt = new BigDecimal("0");
        BigDecimal qnt = new BigDecimal("0");

        try
        {
            ArrayList<RecordItem> groupTotals = new ArrayList<>();
            // The groups come from queryCategoryNames, which applies master_sc = master_id plus
            // the masterIds filter. An empty result gives an empty return list.
            groupTotals = queryCategoryNames(masterIds, master_id);

            for(int i=0; i < groupTotals.size(); i++)
            {
                RecordItem singleItem = groupTotals.get(i);
                AppUtils.logDebug("check models_data_items size is ::" +itemsData.size());
                if(itemsData != null && itemsData.size() > 0)
                {
                    for(int j=0; j < itemsData.size(); j++)
                    {
                        RecordItem jsonObject  = itemsData.get(j);
                        AppUtils.logDebug("value1 is :" +jsonObject.getItemGroup() + "  value 2 is :" + singleItem.getTitle() + " value3 is ::" +jsonObject.getSubtitle());

                        // Matching is exact string equality between an entry's zip code and the
                        // group name, so an entry with a null zip code is never counted.
                        if(jsonObject.getZipCode() != null && jsonObject.getZipCode().equals(singleItem.getTitle()))
                        {
                            AppUtils.logDebug(" inside loop do while");
                            try
                            {
                                // qnt stays zero, so each match adds just its subtitle. For
                                // example, matches with subtitles "2" and "3.5" give "5.5". A
                                // subtitle like "abc", or a null one turned into the text "null",
                                // is logged and skipped while the running sum is kept.
                                amt = amt.add(qnt).add(new BigDecimal(String.valueOf(jsonObject.getSubtitle())));
                            }
                            catch (NumberFormatException e)
                            {
                                AppUtils.logDebug("skipped quantity ::" + jsonObject.getSubtitle());
                            }
                            AppUtils.logDebug("hash map amt value is ::"+amt.toString());
                        }
                    }
                }

                // The sum is stored as text and reset afterwards, so the next group starts at
                // zero. A group with no match gets "0".
                resultList.add(new RecordItem(singleItem.getTitle(), amt.toString()));
                amt = new BigDecimal("0");
            }
        }
        catch (Exception e)
        {
            // An unexpected error ends the loop here. The groups added before it are still
            // returned.
            AppUtils.logDebug("setUpDataToArraylist error? "+e.getMessage());
        }
        return  resultList;
    }

    /*---------------------- buildItemTotals ----------------*/
    private ArrayList<RecordItem> buildItemTotals(String values)
    {
        // Returns one entry per item of the group named by values, with a quantity summed from
        // matching itemsData entries. When itemsData is empty, nothing is returned even if the
        // query finds items.
        AppUtils.logDebug("mvalues is ::" +values);
        ArrayList<RecordItem> resultList = new ArrayList<>();

        ArrayList<RecordItem> itemsTotals = queryItemsForGroup(values);

        BigDecimal amt = new BigDecimal("0");
        BigDecimal quanity = new BigDecimal("0");

        String iid = null;
        String add = null;
        String city = null;
        String cls = null;
        String ss = null;

        if(itemsData != null && itemsData.size() > 0)
        {
            for(int i=0; i < itemsTotals.size(); i++)
            {
                RecordItem objects = itemsTotals.get(i);
                for(int j=0; j < itemsData.size(); j++)
                {
                    RecordItem jsonObject  = itemsData.get(j);
                    AppUtils.logDebug("get name is ::" +jsonObject.getMobile() + " item in server ::" +jsonObject.getWebsite());
                    // Matching is a substring test: an item named "Pen Blue" matches entries
                    // titled "Pen" and "Blue", and an entry with an empty title matches every
                    // item.
                    if(objects.getTitle().contains(jsonObject.getTitle()))
                    {
                        AppUtils.logDebug(" inside loop do while");
                        // amt only ever adds baseAmount and zero, so it stays "0" while baseAmount
                        // is zero.
                        amt = amt.add(baseAmount).add(new BigDecimal(0));
                        // Quantities are summed from subtitles, so matches with "4" and "1" give
                        // "5". Unlike buildGroupTotals, a non-numeric or null subtitle is not
                        // caught here; the NumberFormatException leaves this method and the click
                        // handler that called it.
                        quanity = quanity.add(baseAmount).add(new BigDecimal(String.valueOf(jsonObject.getSubtitle())));
                        // These values come from the last matching entry of this item and are
                        // reset per item, so an item with no match shows null.
                        iid = jsonObject.getAddress();
                        add = jsonObject.getCity();
                        city = jsonObject.getCountry();
                        cls = jsonObject.getMobile();
                        ss = jsonObject.getWebsite();
                        AppUtils.logDebug("cls value is :" +cls + " ss value is ::" +ss);
                        AppUtils.logDebug("hash map amt value is ::"+amt.toString() + " iid ::");
                    }
                }

                // Every item is added even without a match; it then shows quantity "0" and null
                // for the five copied values.
                resultList.add(new RecordItem(objects.getTitle(), amt.toString(), quanity.toString(), iid, add,
                        city, cls, ss, "", ""));
                // Both sums restart from zero for the next item.
                amt= new BigDecimal("0");
                quanity = new BigDecimal("0");
                iid = null; add = null; city = null; cls = null; ss = null;

            }
        }

        return resultList;

    }

    /*------------------Item Adapter -------------------*/
    private class ItemAdapter extends RecyclerView.Adapter
    {
        /**
         * Shows the rows built by buildItemTotals. GroupAdapter passes in the context and list
         * when it creates this adapter.
         */
        Context context;
        ArrayList<RecordItem> items;

        public ItemAdapter(Context context, ArrayList<RecordItem> items)
        {
            this.context = context;
            this.items = items;
        }

        class ItemViewHolder extends RecyclerView.ViewHolder
        {
            TextView itemNameView;
            TextView itemClosingView;
            TextView ssoSalesView;
            TextView primarySalesView;
            TextView ledView;
            TextView userNameView;

            public ItemViewHolder(@NonNull View itemView)
            {
                super(itemView);
                itemNameView = itemView.findViewById(R.id.txt_csr_item_name);
                itemClosingView = itemView.findViewById(R.id.txt_csr_item_closing);
                ssoSalesView = itemView.findViewById(R.id.txt_csr_item_sso_sales);
                primarySalesView = itemView.findViewById(R.id.txt_csr_item_primary_sales);
                ledView = itemView.findViewById(R.id.txt_csr_item_led);
                userNameView = itemView.findViewById(R.id.txt_csr_user_name);
            }
        }

        @Override
        public int getItemCount()
        {
            return items.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.cs_report_items_adapter_child, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
        {
            // The try guards only the cast and the six view updates; a failure there is logged,
            // and the row keeps whatever text it had.
            RecordItem singleItem = items.get(position);
            try
            {
                ItemViewHolder vh = (ItemViewHolder)holder;
                vh.itemNameView.setText(singleItem.getTitle());
                vh.itemClosingView.setText(singleItem.getCity());
                vh.ssoSalesView.setText(singleItem.getState());
                vh.primarySalesView.setText(singleItem.getZipCode());
                vh.ledView.setText(singleItem.getCountry());
                vh.userNameView.setText(singleItem.getMobile());
            }
            catch (Exception e)
            {
                e.printStackTrace();
                AppUtils.logDebug("Error occur in display item list:"+e.getMessage());
            }

            AppUtils.logDebug("item list values ::"+singleItem.getTitle());
        }
    }

    /*------------QUERY ITEM GROUPS ON BASIS OF SC ID AND MASTER IDS --------------*/

    private ArrayList<RecordItem> queryMasterCategories(SQLiteDatabase database,
                                                        String masterId, ArrayList<String> arraylist)
    {
        // Returns the distinct item_group names for rows with a non-empty master_id and master_sc
        // equal to masterId, restricted, when arraylist has ids, to master_id among them. Results
        // are sorted by name only when that id filter is present.
        AppUtils.logDebug(" chk array list data ::"+arraylist.size() + "mater id is ::"+masterId);
        Cursor cursor;
        ArrayList<RecordItem> resultList = new ArrayList<>();
        ArrayList<String> args = new ArrayList<>();
        String sql = null;
        try
        {
            // Values go in as ? parameters rather than being joined into the text, so only the
            // number of placeholders grows with arraylist.
            sql = "SELECT DISTINCT item_group FROM item where master_id != '' AND master_sc = ? ";
            args.add(String.valueOf(masterId));

            if(arraylist != null && arraylist.size()>0)
            {
                // Example: ids "5" and "9" yield "AND ( master_id = ? OR master_id = ? ) order by
                // item_group asc" with the args masterId, "5", "9" in that order, matching the
                // placeholders.
                sql = sql + " AND ( ";
                for(int i=0; i < arraylist.size(); i++)
                {
                    sql = sql + " master_id = ? ";
                    args.add(String.valueOf(arraylist.get(i)));

                    if(i+1 < arraylist.size())
                        sql = sql + " OR ";
                    else
                        sql = sql + " ) order by item_group asc ";
                }
            }

            cursor = this.database.rawQuery(sql, args.toArray(new String[0]));
            AppUtils.logDebug("Sql is master sc::" +sql);
            if(cursor.getCount() > 0)
            {
                if (cursor.moveToFirst()) {
                    do {
                        // Each row becomes a RecordItem holding the group name and an empty
                        // string.
                        resultList.add(new RecordItem(cursor.getString(0), ""));
                    } while (cursor.moveToNext());
                }
            }

            cursor.close();
        }
        catch (Exception e)
        {
            // On any error the list gathered so far is returned, which may be empty.
            e.printStackTrace();
            AppUtils.logDebug("Error in get master sc id::" +e.getMessage());
        }

        return  resultList;
    }

    /*------------ queryItemsForGroup data--------------------*/

    private ArrayList<RecordItem> queryItemsForGroup(String item_group)
    {
        // Follows the same query-building pattern as queryMasterCategories, keyed on item_group
        // and filtered by the masterIds field. Each result pairs item_name with master_id.
        Cursor cursor;
        ArrayList<RecordItem> resultList = new ArrayList<>();
        ArrayList<String> args = new ArrayList<>();
        String sql = null;
        try
        {
            sql = "SELECT DISTINCT item_name,master_id FROM item where master_id != '' AND item_group = ? ";
            args.add(String.valueOf(item_group));

            if(masterIds != null && masterIds.size()>0)
            {
                sql = sql + "AND ( ";
                for(int i=0; i < masterIds.size(); i++)
                {
                    sql = sql + " master_id = ? ";
                    args.add(String.valueOf(masterIds.get(i)));
                    if(i+1 < masterIds.size())
                        sql = sql + " OR ";
                    else
                        sql = sql + " ) order by item_name asc";
                }
            }

            cursor = database.rawQuery(sql, args.toArray(new String[0]));
            if(cursor.getCount() > 0)
            {
                if (cursor.moveToFirst()) {
                    do {
                        resultList.add(new RecordItem(cursor.getString(0), cursor.getString(1)));
                    } while (cursor.moveToNext());
                }
            }

            cursor.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            AppUtils.logDebug("Error occur in get item list:"+e.getMessage());
        }

        return  resultList;
    }

    //------------------Report Data Values------------------------//
    private ArrayList<RecordItem> queryCategoryNames(ArrayList<String> arraylist, String master_sc_id) {
        // Wraps queryMasterCategories with this adapter's database and copies each name into a new
        // RecordItem with an empty second value. A null or empty query result gives an empty list.
        AppUtils.logDebug("view iid is ::" + arraylist.size() + " master id is :" + master_sc_id);
        ArrayList<RecordItem> resultList = queryMasterCategories(database,master_sc_id,arraylist);

        ArrayList<RecordItem> groupTotals = new ArrayList<>();
        if (resultList != null && resultList.size() > 0)
        {
            for (int i = 0; i < resultList.size(); i++)
            {
                final RecordItem recordItem = resultList.get(i);
                groupTotals.add(new RecordItem(recordItem.getTitle(), ""));
                AppUtils.logDebug("CAT NAME DATA is "+recordItem.getTitle());

            }
        }

        return groupTotals;
    }

    /*----------------Group ADAPTER DATA VALUES -------------*/
    private class GroupAdapter extends RecyclerView.Adapter
    {
        /**
         * Shows the group totals of one expanded row. The outer click handler supplies the list,
         * built fresh by buildGroupTotals.
         */
        Context context;
        ArrayList<RecordItem> items;

        public GroupAdapter(Context context, ArrayList<RecordItem> items) {
            this.context = context;
            this.items = items;
        }

        public class GroupViewHolder extends RecyclerView.ViewHolder
        {
            TextView groupNameView;
            TextView groupAmountView;
            ConstraintLayout rowContainer;
            LinearLayout itemsContainer,groupContainer;
            ImageView expandIcon;
            //ITEM VALUES AND ACTION AREAS
            RecyclerView itemsRecycler;
            TextView quantityView;
            LinearLayout detailsContainer;

            public GroupViewHolder(@NonNull View itemView)
            {
                super(itemView);
                groupNameView = itemView.findViewById(R.id.txt_group_csr_name);
                groupAmountView = itemView.findViewById(R.id.txt_detaila_amt_csr);
                rowContainer = itemView.findViewById(R.id.con_layout_c_s_r_child_container);
                itemsContainer = itemView.findViewById(R.id.llo_primary_grp_itm_view);
                groupContainer = itemView.findViewById(R.id.llo_primary_aty_list);
                quantityView = itemView.findViewById(R.id.txt_detaila_qty_sso1);
                detailsContainer = itemView.findViewById(R.id.cv_details_container);
                expandIcon = itemView.findViewById(R.id.img_expand_items);
                itemsRecycler = itemView.findViewById(R.id.rcv_itm_report_csr_values_items);
                // The layout manager uses the outer adapter's context rather than this adapter's
                // field.
                itemsRecycler.setLayoutManager(new LinearLayoutManager(CsrReportAdapter.this.context));
                itemsRecycler.setHasFixedSize(true);
            }
        }

        @Override
        public int getItemCount()
        {
            return items.size();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.csr_group_list_view, parent, false);
            return new GroupViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position)
        {
            RecordItem singleItem = items.get(position);
            try
            {
                final GroupViewHolder vh = (GroupViewHolder)holder;
                vh.groupNameView.setText(singleItem.getTitle());
                vh.groupAmountView.setText("Qty. "+singleItem.getSubtitle());
                // The items list starts hidden on every bind, and the arrow icon is reset with it.
                vh.itemsContainer.setVisibility(View.GONE);
                vh.expandIcon.setImageDrawable(ContextCompat.getDrawable(CsrReportAdapter.this.context, R.drawable.down_arrow));

                vh.rowContainer.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // The branch is chosen from this view's own container, which the bind just
                        // hid, so the first click after a bind always expands.
                        if(vh.itemsContainer.getVisibility() != View.VISIBLE)
                        {
                            vh.expandIcon.setImageDrawable(ContextCompat.getDrawable(CsrReportAdapter.this.context, R.drawable.expand_less));
                            vh.itemsContainer.setVisibility(View.VISIBLE);

                            AppUtils.logDebug("grp name is::" +singleItem.getTitle());
                            // Item totals are rebuilt and queried again on every expand.
                            // Collapsing keeps the old adapter attached but hidden.
                            itemAdapter = new ItemAdapter(CsrReportAdapter.this.context, buildItemTotals(singleItem.getTitle()));
                            vh.itemsRecycler.setAdapter(itemAdapter);

                        }
                        else
                        {
                            vh.expandIcon.setImageDrawable(ContextCompat.getDrawable(CsrReportAdapter.this.context, R.drawable.down_arrow));
                            vh.itemsContainer.setVisibility(View.GONE);

                        }
                    }
                });
            }
            catch (Exception e)
            {
                // Only errors raised while binding are caught here; the click handler runs later,
                // outside this try.
                e.printStackTrace();
                AppUtils.logDebug("Error in sso group list"+e.getMessage());
            }
        }
    }

}
