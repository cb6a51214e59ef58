/*
 * Shows a sales report in a RecyclerView as rows that open up to three levels deep. Each record's
 * zipCode picks the top row layout. Records with subtitle "0" carry a JSON title that is parsed at
 * bind time, and records with subtitle "1" are category headers titled "name / id". Opening a
 * header queries the item table of dbExt for the category's distinct item groups and sums the
 * matching secondary entries copied at construction; CategoryItemsAdapter shows those group
 * totals, and each group opens into per-item totals shown by GroupItemsAdapter. Leaf clicks write
 * selection fields on the hosting SecondarySalesItemReport and call its loadReport, and its static
 * skipNextLoad flag gates some of those clicks.
 */
package com.valdelix;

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
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import valdelix.AppUtils;
import valdelix.model.RecordItem;

/**
 * Every leaf click casts the context to SecondarySalesItemReport, so this adapter must be built
 * with that activity as its context or those clicks throw ClassCastException.
 */
public class SecondarySalesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * State shared by all rows. items and secondaryList are the caller's own lists, held by
     * reference and not copied. expandedAmounts and groupedAmounts hold the latest lists built by
     * an expand click, and each new click replaces them. zeroAmount is a zero added into sums, so
     * it leaves them unchanged. extraValues maps each secondary entry's title to its subtitle.
     */
    Context context;    boolean expanded=false;    ArrayList<RecordItem> expandedAmounts=null;    ArrayList<RecordItem> groupedAmounts=null;    ArrayList<RecordItem> items;   ArrayList<RecordItem> secondaryList=null;    CategoryItemsAdapter categoryAdapter;    BigDecimal zeroAmount=null;    public Map<String, String> extraValues;
    /**
     * Codes returned by getItemViewType. Any other row gets 0, and onCreateViewHolder has no
     * layout for 0.
     */
    int viewTypeReport = 1, viewTypeUser=2;
    SQLiteDatabase database;
    /**
     * Scratch values written during one bind and read later in that same bind. Click listeners
     * copy the values they need into final locals, because binding the next row overwrites these
     * fields.
     */
    String entryType, rawJson, catNameHolder,
            amountText, createdDate, catIdHolder, userId, iidText, qtyUomText, userNameText, userEmail,
            soDateText, createdTimeText, dealerName, shopName, itemName, quantity, uom, userName, iid, createdTime,
            customerName, helperName, soDate, noTimes;
    /**
     * selectedIds are the master ids that narrow both SQL queries. secondaryItems are copies of
     * the secondary entries, made once in the constructor and read by every later total.
     */
    ArrayList<String> selectedIds;    ArrayList<RecordItem> secondaryItems;   ArrayList<String> expandedIds;
    /**
     * Keeps references to listdata, list and ids, and runs every query on dbExt. The secondary
     * entries are copied once here. Later changes to the caller's list, such as the clear in the
     * user-header click, therefore leave the totals unchanged.
     */
    public SecondarySalesAdapter(ArrayList<RecordItem> listdata, Context context, SQLiteDatabase db, SQLiteDatabase dbExt,
                                 ArrayList<RecordItem> list, ArrayList<String> ids) {
        super();
        this.items = listdata;
        this.context = context;
        // listdata must not be null, because its size is read here before anything else.
        AppUtils.logDebug("chk size model is ::"+items.size());
        expandedAmounts=new ArrayList<>();
        groupedAmounts=new ArrayList<>();
        secondaryItems=new ArrayList<>();
        secondaryList=list;
        selectedIds=ids;
        database=dbExt;
        extraValues = new HashMap<>();
        BigDecimal bigDecimal =new BigDecimal("0");
        BigDecimal amount=new BigDecimal("0");
        zeroAmount=new BigDecimal("0");

        // With an empty list, secondaryItems stays empty. Every group total later comes out as 0,
        // and the item level builds no rows.
        if (secondaryList!=null&&secondaryList.size()>0)
        {
            for(int i=0;i<secondaryList.size();i++)
            {
                RecordItem primary=secondaryList.get(i);

                // If a title appears twice, the map keeps the subtitle from the later entry.
                extraValues.put(primary.getTitle(), primary.getSubtitle());
                // Each entry is rebuilt through the seven-argument RecordItem constructor. The
                // getters read later depend on how that constructor stores these values:
                // getZipCode, getTitle, getSubtitle, getAddress, getCity and getState.
                secondaryItems.add(new RecordItem(primary.getAddress(), primary.getCity(), primary.getState(), primary.getSubtitle(),
                        primary.getKey(), primary.getTitle(), primary.getCountry()));
            }
        }
    }
    /**
     * Returns one (group name, total) pair per item group of categoryId, in query order. Each
     * total sums getCity() over the secondaryItems whose group (zipCode) equals the group name. Example:
     * groups A and B with entries (A, "10.50"), (A, "4") and (B, "2") give A=14.50 and B=2. A
     * group with no entry gets 0.
     */
    private ArrayList<RecordItem> buildAmountList(String categoryName, String categoryId)
    {
        // categoryName appears only in this log. The groups come from categoryId and selectedIds
        // alone.
        AppUtils.logDebug("josn array value is ::"+ categoryName);
        ArrayList<RecordItem> amountList=new ArrayList<>();
        BigDecimal amount= new BigDecimal("0");
        BigDecimal quantity=new BigDecimal("0");
        try
        {
            ArrayList<RecordItem> groups=new ArrayList<>();
            // Returns the distinct item_group names for this category, narrowed to the selected
            // master ids, as titles with empty subtitles.
            groups=loadCategories(selectedIds, categoryId);
            for(int i=0;i<groups.size();i++)
            {
                RecordItem customer=groups.get(i);
                AppUtils.logDebug("CATEGORY NAMES::: "+customer.getTitle()+" master id is ::"+customer.getTitle());
                // This log reads secondaryList directly. If that list is null, the call throws,
                // and the catch below returns only the groups finished before it.
                AppUtils.logDebug("secondary_list_group2 size::" + secondaryList.size());
                if(secondaryItems!=null&&secondaryItems.size()>0)
                {
                    for(int j=0;j<secondaryItems.size(); j++)
                    {
                        RecordItem secondary=secondaryItems.get(j);
                        // Exact, case-sensitive match of the entry's group against the group name.
                        // A null getZipCode throws, and the catch below ends the loop.
                        if(secondary.getZipCode().equals(customer.getTitle()))
                        {
                            AppUtils.logDebug(" inside loop do while");
                            // quantity stays zero, so each match adds only its amount.
                            // String.valueOf turns a null amount into the text "null", which
                            // BigDecimal rejects with NumberFormatException, and the catch then
                            // stops the loop.
                            amount=amount.add(quantity).add(new BigDecimal(String.valueOf(secondary.getCity())));
                            AppUtils.logDebug("hash map amt value is ::"+amount.toString());
                        }
                    }
                }
                // Added even when nothing matched, so every queried group appears. A group with no
                // match shows "0".
                amountList.add(new RecordItem(customer.getTitle(), amount.toString()));
                // Reset so the next group starts from zero instead of carrying this group's total
                // forward.
                amount =new BigDecimal("0");
            }
        }catch (Exception ex)
        {
            // Any failure ends the loop. Groups already added are still returned, so the list may
            // be shorter than the query result.
            AppUtils.logDebug("setUpDataToArraylist error? "+ex.getMessage());
        }
        return amountList;
    }
    /**
     * Turns each queried group into a new RecordItem, with the group name as title and an empty
     * subtitle. remarks must not be null, because its size is logged first. An empty query result
     * gives an empty list.
     */
    private ArrayList<RecordItem> loadCategories(ArrayList<String> remarks, String subCatId) {
        AppUtils.logDebug("view iid is ::"+remarks.size());
        ArrayList<RecordItem> categoryList=new ArrayList<>();
        ArrayList<RecordItem> groups=queryCategoryGroups(database, subCatId ,remarks);
        if(groups!=null&&groups.size()>0) {
            for (int i = 0; i < groups.size(); i++) {
                RecordItem customer = groups.get(i);
                categoryList.add(new RecordItem(customer.getTitle(),""));
                AppUtils.logDebug("CAT NAME DATA is "+customer.getTitle());
            }
        }
        return categoryList;
    }
    /**
     * Builds a DISTINCT item_group query on the item table for one master_sc value, narrowed to
     * the given master ids. Example: categoryID "7" and ids [a, b] give "... AND master_sc = ? AND
     * ( master_id = ? OR master_id = ? ) order by item_group asc" with arguments [7, a, b].
     */
    private ArrayList<RecordItem> queryCategoryGroups(SQLiteDatabase db, String categoryID ,ArrayList<String> ids) {
        AppUtils.logDebug(" chk array list data ::"+ids.size());
        ArrayList<RecordItem> groupValues = new ArrayList<>();
        String selectQuery;
        try {
            // Values are bound as arguments instead of being pasted into the SQL text
            ArrayList<String> args = new ArrayList<>();
            selectQuery = "SELECT DISTINCT item_group FROM item" +
                    " where master_id != ''" +
                    " AND master_sc = ? ";
            // String.valueOf turns a null category id into the text "null", and that text is what
            // gets bound.
            args.add(String.valueOf(categoryID));
            // The ORDER BY is added only in the last pass of this loop. With no ids, the query has
            // no ordering clause and rows come back in whatever order SQLite returns.
            if (ids != null && ids.size() > 0) {
                selectQuery = selectQuery + " AND ( ";
                for (int j = 0; j < ids.size(); j++) {
                    selectQuery = selectQuery + " master_id = ? ";
                    args.add(String.valueOf(ids.get(j)));

                    // OR follows every id except the last one. The last id closes the parenthesis
                    // and adds the ordering.
                    if (j < ids.size() - 1) {
                        selectQuery = selectQuery + " OR ";
                    } else {
                        selectQuery = selectQuery + " ) order by item_group asc ";
                    }
                }
            }

            // Placeholders and arguments are added in the same order, so the number of ? marks
            // equals the length of this array.
            Cursor cursor = db.rawQuery(selectQuery, args.toArray(new String[0]));
            AppUtils.logDebug("Sql is master sc::" + selectQuery);

            // An empty result skips the loop and leaves the list empty.
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {

                        // Only column 0, the group name, is read. The subtitle stays empty.
                        groupValues.add(new RecordItem(cursor.getString(0),""));
                    }
                    while (cursor.moveToNext());
                }
            }
            cursor.close();

        } catch (Exception ex) {
            // A failed query is logged, and the method returns whatever was added before the
            // failure.
            ex.printStackTrace();
            AppUtils.logDebug("Error in get master sc id::" + ex.getMessage());
        }
        return groupValues;
    }
    @Override
    public int getItemCount() {
        // Counts the caller's live list. In this adapter, clearData is the only place that changes
        // it, and clearData then notifies.
        return items.size();
    }

    /**
     * items is the same list the caller passed in, so this also empties the caller's list before
     * every row is redrawn.
     */
    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }
    @Override
    public int getItemViewType(int position)
    {
        // Every row must have a non-null zipCode, because equals is called on it.
        if (items.get(position).getZipCode().equals("report")) {
            return viewTypeReport;
        }
        else if (items.get(position).getZipCode().equals("users")){
            return viewTypeUser;
        }
        else {
            // Default
            return 0;
        }
    }
    /**
     * Fills one row from its record according to the record's subtitle. "0" means the title is a
     * JSON object with the row's details. "1" means the title is "category name / category id" and
     * the row is an expandable header. Both holder types follow the same order: read the record
     * into the shared fields, set texts and visibility, then attach a click listener.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final RecordItem dm =items.get(position);

        // Report-row layout. User rows are handled in the else-if branch further down.
        if (viewHolder instanceof ItemViewHolder) {
            final ItemViewHolder holder=(ItemViewHolder) viewHolder;

            try {
                JSONObject jsonObject=null;

                // rawJson holds the title for every row type. For "1" rows it holds the "name /
                // id" text, not JSON.
                rawJson =dm.getTitle();
                entryType =dm.getSubtitle();
                amountText =dm.getCity();
                createdDate =dm.getState();

                // JSON fields are refreshed only for "0" rows. For any other row, userId, iidText,
                // userNameText and the rest keep the values left by the last "0" row bound.
                if(entryType!=null && entryType.equals("0")){
                    jsonObject = new JSONObject(dm.getTitle());
                    userId = AppUtils.getJsonStringOrNull(jsonObject, "user_id");

                    iidText = AppUtils.getJsonStringOrNull(jsonObject, "iid");
                    // Example: quantity "5" and uom "box" give "5 | box". If getJsonStringOrNull
                    // returns null for either key, that part shows as "null".
                    qtyUomText = AppUtils.getJsonStringOrNull(jsonObject, "quantity")+" | "+AppUtils.getJsonStringOrNull(jsonObject, "uom");
                    userNameText = AppUtils.getJsonStringOrNull(jsonObject, "user_name");
                    userEmail = AppUtils.getJsonStringOrNull(jsonObject, "user_email");
                    soDateText = AppUtils.getJsonStringOrNull(jsonObject, "so_date");
                    createdTimeText = AppUtils.getJsonStringOrNull(jsonObject, "mcreated_time");
                    dealerName = AppUtils.getJsonStringOrNull(jsonObject, "cus_name");
                    shopName = AppUtils.getJsonStringOrNull(jsonObject, "helper_name");

                    // A missing date, an empty one or the literal text "null" becomes the " --- "
                    // placeholder, which the visibility check further down treats as no date.
                    soDateText = soDateText != null && !soDateText.equals("") && !soDateText.equals("null")? AppUtils.reformatDateOrDash("dd/MM/yyyy",
                            "yyyy-MM-dd", soDateText) : " --- ";
                    // Same placeholder rule for the created time. Its two patterns carry a time
                    // part, one in 12-hour form with an am/pm marker and one in 24-hour form.
                    createdTimeText = createdTimeText != null && !createdTimeText.equals("") && !createdTimeText.equals("null")? AppUtils.reformatDateOrDash("dd/MM/yyyy hh:mm aa",
                            "yyyy-MM-dd HH:mm:ss", createdTimeText) : " --- ";
                    AppUtils.logDebug("so date is ::" + soDateText);
                }
                AppUtils.logDebug("catogories name is ::" + rawJson);
                // Each bind collapses the nested list, because a recycled holder may still show a
                // group list opened for another row.
                holder.groupLayout.setVisibility(View.GONE);

                // Set first parent amount data
                if(entryType!=null && entryType.equals("1")) {
                    // Example: "Paints / 42" gives name "Paints" and id "42". The title must
                    // contain " / ". Without it, values[1] throws ArrayIndexOutOfBoundsException,
                    // which the JSONException catch does not handle.
                    String[] values = rawJson.split(" / ");
                    catNameHolder = values[0];
                    catIdHolder = values[1];
                    AppUtils.logDebug("cate vale is " + catNameHolder + "cate master id::" + catIdHolder);
                    holder.userNameText.setText(catNameHolder);
                    // The header amount comes from the record's getCity value, not from JSON,
                    // since header titles are not JSON.
                    holder.amountText.setText("Rs. " + AppUtils.formatAmount (amountText, false,
                            false));
                    holder.inTimeText.setText(createdDate);
                    // A header shows only its name, its amount and the expand arrow. Every detail
                    // view is hidden.
                    holder.dateTimeIcon.setVisibility(View.GONE);
                    holder.moreInfoIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.down_arrow));
                    holder.amountText.setVisibility(View.VISIBLE);
                    holder.inTimeText.setVisibility(View.GONE);
                    holder.dealerNameText.setVisibility(View.GONE);
                    holder.moreInfoIcon.setVisibility(View.VISIBLE);
                    holder.outDetailsContainer.setVisibility(View.GONE);
                    holder.salesPersonText.setVisibility(View.GONE);
                    holder.outTimeText.setVisibility(View.GONE);
                }
                else{
                    // Non-header rows take their name and amount from the JSON object parsed
                    // above.
                    holder.userNameText.setText(AppUtils.getJsonStringOrNull(jsonObject, "item_name"));
                    holder.amountText.setText("Rs. " + AppUtils.formatAmount (AppUtils.getJsonStringOrNull(jsonObject, "amount"),
                            false, false));
                    holder.inTimeText.setText(qtyUomText);
                    holder.dealerNameText.setVisibility(View.GONE);
                    holder.moreInfoIcon.setVisibility(View.GONE);
                    holder.outDetailsContainer.setVisibility(View.GONE);
                    holder.salesPersonText.setVisibility(View.GONE);
                    holder.outTimeText.setVisibility(View.GONE);
                }
                // Show middle or last parent amount
                if(entryType!=null && entryType.equals("0") && userNameText!=null &&!userNameText.equals("") &&(userEmail!=null &&!userEmail.equals("")) ) {
                    // Reached only for "0" rows that have both a user name and a user email. The
                    // sales-person line is shown and then hidden again a few lines down, so only
                    // the dealer line stays visible, holding the user name.
                    holder.salesPersonText.setVisibility(View.VISIBLE);
                    holder.dealerNameText.setVisibility(View.VISIBLE);
                    holder.outDetailsContainer.setVisibility(View.GONE);
                    holder.outTimeText.setVisibility(View.GONE);
                    holder.salesPersonText.setVisibility(View.GONE);
                    holder.dealerNameText.setText("User Name: " + userNameText);

                }
                // Runs after the block above and can override it. When a real so date is present,
                // the dealer line is rewritten with the dealer name, so the user name no longer
                // shows. The " --- " check matches the placeholder set when the date was read.
                if(entryType!=null && entryType.equals("0") && soDateText!=null &&!soDateText.equals("")&& !soDateText.equals(" --- ")) {
                    holder.outDetailsContainer.setVisibility(View.VISIBLE);
                    holder.dateViewIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.duration_clock));
                    holder.outTimeText.setVisibility(View.VISIBLE);
                    holder.salesPersonText.setVisibility(View.VISIBLE);
                    holder.dealerNameText.setVisibility(View.VISIBLE);
                    holder.salesPersonText.setText("Shop: " + shopName);
                    holder.dealerNameText.setText("Dealer Name: " + dealerName);
                    holder.outTimeText.setText(createdTimeText);
                }
                // Set on every row. Header rows hid this icon earlier, so the image only appears
                // on detail rows.
                holder.dateTimeIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.item_img));
                // Copied into finals so the click uses this row's ids rather than whatever a later
                // bind writes into the shared fields.
                final String clickedUserId = userId;
                final String clickedIid = iidText;

                // Show expandable list items
                if(entryType!=null && entryType.equals("1")) {
                    // Copied for the same reason, because catIdHolder changes when the next header
                    // is bound.
                    final String categoryId = catIdHolder;
                    // Tapping a report header toggles its nested list. Each opening queries and
                    // sums again. Closing only hides the list and resets the state.
                    holder.dataContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The list the previous CategoryItemsAdapter holds is left to it, and
                            // a new list replaces it here and below.
                            if (expandedAmounts != null && expandedAmounts.size() > 0)
                                expandedAmounts = new ArrayList<>();

                            // The nested layout's visibility is the open or closed state. A
                            // rebound row starts collapsed, so its next tap always opens it.
                            if (holder.groupLayout.getVisibility() != View.VISIBLE) {
                                holder.moreInfoIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.expand_less));
                                holder.groupLayout.setVisibility(View.VISIBLE);
                                if (expandedAmounts != null && expandedAmounts.size() > 0)
                                    expandedAmounts.clear();

                                // dm.getAddress() goes in as the category name but is only logged.
                                // The totals depend on categoryId and selectedIds.
                                expandedAmounts = buildAmountList(dm.getAddress(), categoryId);
                                categoryAdapter = new CategoryItemsAdapter(context, expandedAmounts);
                                holder.valuesRecycler.setAdapter(categoryAdapter);
                                // expanded is a single flag for the whole adapter, not one per
                                // row, so it reflects the last header tapped.
                                expanded = true;
                            } else {
                                holder.moreInfoIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.down_arrow));
                                holder.groupLayout.setVisibility(View.GONE);
                                expanded = false;
                                if (expandedAmounts != null && expandedAmounts.size() > 0)
                                    expandedAmounts.clear();
                                if (expandedIds != null && expandedIds.size() > 0)
                                    expandedIds.clear();
                            }
                        }
                    });
                }
                else {
                    holder.dataContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The host must be a SecondarySalesItemReport. Any other context
                            // throws ClassCastException here when the row is tapped.
                            SecondarySalesItemReport mContext = (SecondarySalesItemReport) context;
                            AppUtils.logDebug("chk type is :: "+ clickedUserId +" "+clickedIid + dm.getType());
                            // skipNextLoad is static, so it spans all adapters and rows. Only the
                            // branch with a user id sets it, so the item-only branch can load
                            // again on the next click.
                            if(!SecondarySalesItemReport.skipNextLoad) {
                                // clickedUserId comes from the JSON user_id key. If it is present,
                                // the report is reloaded for this item and user. Otherwise the
                                // report switches to the item type for this item.
                                if (clickedUserId != null && !clickedUserId.equals("")) {
                                    ((SecondarySalesItemReport) context).selectedItemId = dm.getAddress(); // pass item id
                                    ((SecondarySalesItemReport) context).selectedUserId = dm.getFax(); // pass user id
                                    ((SecondarySalesItemReport) context).loadReport(((SecondarySalesItemReport) context).fromDate + "/" + ((SecondarySalesItemReport) context).toDate);
                                    // The report is reloaded from the host's fromDate and toDate
                                    // joined by a slash.
                                    AppUtils.logDebug("user id and iid");
                                    SecondarySalesItemReport.skipNextLoad=true;
                                } else {
                                    ((SecondarySalesItemReport) context).selectedItemId = dm.getAddress(); // pass item id
                                    ((SecondarySalesItemReport) context).reportType = "item";
                                    ((SecondarySalesItemReport) context).loadReport(((SecondarySalesItemReport) context).fromDate + "/" + ((SecondarySalesItemReport) context).toDate);
                                    AppUtils.logDebug("iid ");
                                }
                            }

                        }
                    });
                }


            } catch (JSONException e) {
                // Only JSON parse errors are caught. The row keeps whatever the steps before the
                // failure had set.
                e.printStackTrace();
                AppUtils.logDebug("Getting json value Error:;"+e.getMessage());
            }
        }
        else if(viewHolder instanceof UserViewHolder){

            // User rows repeat the same reading step, but store their JSON values in a separate
            // set of shared fields.
            final UserViewHolder holder=(UserViewHolder) viewHolder;
            try {
                JSONObject jsonObject=null;
                rawJson =dm.getTitle();
                entryType =dm.getSubtitle();
                amountText =dm.getCity();
                createdDate =dm.getState();

                // As with report rows, these fields are refreshed only for "0" rows. Other rows
                // see the last "0" row's values.
                if(entryType!=null && entryType.equals("0")){
                    jsonObject = new JSONObject(dm.getTitle());
                    itemName = AppUtils.getJsonStringOrNull(jsonObject, "item_name");
                    quantity = AppUtils.getJsonStringOrNull(jsonObject, "quantity");
                    uom = AppUtils.getJsonStringOrNull(jsonObject, "uom");
                    userName = AppUtils.getJsonStringOrNull(jsonObject, "user_name");
                    iid = AppUtils.getJsonStringOrNull(jsonObject, "iid");
                    AppUtils.getJsonStringOrNull(jsonObject, "user_email");
                    createdTime = AppUtils.getJsonStringOrNull(jsonObject, "mcreated_time");
                    customerName = AppUtils.getJsonStringOrNull(jsonObject, "cus_name");
                    helperName = AppUtils.getJsonStringOrNull(jsonObject, "helper_name");
                    soDate = AppUtils.getJsonStringOrNull(jsonObject, "so_date");
                    // noTimes, together with itemName, decides which child layout is used below.
                    noTimes= AppUtils.getJsonStringOrNull(jsonObject, "no_times");

                    // Same " --- " placeholder rule as in report rows, checked again further down.
                    soDate = soDate != null && !soDate.equals("") && !soDate.equals("null")? AppUtils.reformatDateOrDash("dd/MM/yyyy ",
                            "yyyy-MM-dd", soDate) : " --- ";
                    createdTime = createdTime != null && !createdTime.equals("") && !createdTime.equals("null")?
                            AppUtils.reformatDateOrDash("dd/MM/yyyy hh:mm aa","yyyy-MM-dd HH:mm:ss", createdTime) : " --- ";
                }
                // Collapses the nested list for the same recycling reason as in report rows.
                holder.groupLayout.setVisibility(View.GONE);

                // Set parent amount date
                if (entryType!=null && entryType.equals("1")) {
                    // Same "name / id" split as in report rows, with the same need for the
                    // separator.
                    String[] values = rawJson.split(" / ");
                    catNameHolder = values[0];
                    catIdHolder = values[1];
                    AppUtils.logDebug("cate vale is " + catNameHolder + "cate master id::" + catIdHolder);
                    holder.userNameText.setText(catNameHolder);
                    holder.amountText.setText("Rs. " + AppUtils.formatAmount (amountText, false,
                            false));
                    holder.inTimeText.setText(createdDate);
                    holder.dateTimeIcon.setVisibility(View.GONE);
                    holder.moreInfoIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.down_arrow));
                    holder.amountText.setVisibility(View.VISIBLE);
                    holder.inTimeText.setVisibility(View.GONE);
                    holder.dealerNameText.setVisibility(View.GONE);
                    holder.moreInfoIcon.setVisibility(View.VISIBLE);
                    holder.outDetailsContainer.setVisibility(View.GONE);
                    holder.salesPersonText.setVisibility(View.GONE);
                    holder.outTimeText.setVisibility(View.GONE);
                } else {
                    // For these rows the values come straight from the record: address is the
                    // name, city is the dealer line and email is the amount.
                    AppUtils.logDebug("dm.get_mValue6()  amt value is ::" + dm.getCountry() + " " + dm.getAddress());
                    holder.userNameText.setText(dm.getAddress());
                    holder.dealerNameText.setText(dm.getCity());
                    holder.amountText.setText("Rs. " + AppUtils.formatAmount (dm.getEmail(), false,
                            false));
                    holder.moreInfoIcon.setVisibility(View.GONE);
                    holder.salesPersonText.setVisibility(View.GONE);
                    holder.outDetailsContainer.setVisibility(View.GONE);
                    holder.outTimeText.setVisibility(View.GONE);
                    // Only this branch hides inDetailsContainer. Both "0" layouts below show it
                    // again.
                    holder.inDetailsContainer.setVisibility(View.GONE);

                }

                // Show first child item amount
                AppUtils.logDebug("use_name is ::" + userName + " cus_name : " + customerName + " helper name : " +
                        helperName + " so date is ::" + soDate);

                // A record row with both an item name and a times count uses the first child layout.
                // Otherwise the sold-date layout is used only when a real date is present. If
                // neither applies, the views keep what the branch above set.
                if (entryType!=null && entryType.equals("0") && itemName!=null&&!itemName.equals("")&&noTimes!=null&&!noTimes.equals("")) {
                    // The end result shows the in-details with the item name, the user name and
                    // "quantity | uom". The sales-person line is shown and then hidden again, and
                    // the out-details stay hidden.
                    holder.salesPersonText.setVisibility(View.VISIBLE);
                    holder.inDetailsContainer.setVisibility(View.VISIBLE);
                    holder.outDetailsContainer.setVisibility(View.GONE);
                    holder.outTimeText.setVisibility(View.GONE);
                    holder.dateTimeIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.item_img));
                    holder.userNameText.setText(itemName);
                    holder.dealerNameText.setText(userName);
                    holder.salesPersonText.setVisibility(View.GONE);
                    holder.inTimeText.setText(quantity + " | " + uom);

                }
                // Show second child item amount
                else{
                    // Needs a real so date. The " --- " placeholder means none was found when the
                    // JSON was read.
                    if (entryType!=null && entryType.equals("0") && soDate!=null&&!soDate.equals("")&& !soDate.equals(" --- ")) {
                        holder.salesPersonText.setVisibility(View.VISIBLE);
                        holder.inDetailsContainer.setVisibility(View.VISIBLE);
                        holder.outDetailsContainer.setVisibility(View.VISIBLE);
                        holder.outTimeText.setVisibility(View.VISIBLE);
                        holder.dateTimeIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.item_img));
                        holder.dateViewIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.duration_clock));
                        holder.userNameText.setText(itemName);
                        // Unlike the layout above, this one shows dealer, shop and created time
                        // together with the quantity line.
                        holder.dealerNameText.setText("Dealer Name: "+customerName);
                        holder.salesPersonText.setText("Shop: " + helperName);
                        holder.outTimeText.setText(createdTime);
                        holder.inTimeText.setText(quantity + " | " + uom);
                    }
                }

                // Show child item list
                final SecondarySalesItemReport mContext = (SecondarySalesItemReport) context;
                // user_id takes the JSON iid, not user_id. On rows other than "0", it holds the
                // last "0" row's value.
                final String user_id = iid;
                if(entryType!=null && entryType.equals("1")) {
                    final String categoryId = catIdHolder;
                    // User headers listen on the arrow icon only, while report headers listen on
                    // the whole row container.
                    holder.moreInfoIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // secondaryList is the caller's list, so each tap also empties it for
                            // the caller. Totals are unaffected, because they read the copies in
                            // secondaryItems.
                            if (secondaryList != null && secondaryList.size() > 0)
                                secondaryList.clear();
                            // The old list stays with the adapter that already holds it, and a
                            // fresh list takes its place here.
                            if (expandedAmounts != null && expandedAmounts.size() > 0)
                                expandedAmounts = new ArrayList<>();
                            if (expandedIds != null && expandedIds.size() > 0)
                                expandedIds.clear();

                            if (holder.groupLayout.getVisibility() != View.VISIBLE) {
                                holder.moreInfoIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.expand_less));
                                holder.groupLayout.setVisibility(View.VISIBLE);
                                if (expandedAmounts != null && expandedAmounts.size() > 0)
                                    expandedAmounts.clear();
                                if (expandedIds != null && expandedIds.size() > 0)
                                    expandedIds.clear();

                                // Same query and sum as for report headers. The category name
                                // argument is again only logged.
                                expandedAmounts = buildAmountList(dm.getAddress(), categoryId);
                                categoryAdapter = new CategoryItemsAdapter(context, expandedAmounts);
                                holder.valuesRecycler.setAdapter(categoryAdapter);
                                // The same adapter-wide flag as in report rows, so the last header
                                // tapped in either layout sets it.
                                expanded = true;
                            } else {
                                holder.moreInfoIcon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.down_arrow));
                                holder.groupLayout.setVisibility(View.GONE);
                                expanded = false;
                                if (expandedAmounts != null && expandedAmounts.size() > 0)
                                    expandedAmounts.clear();
                                if (expandedIds != null && expandedIds.size() > 0)
                                    expandedIds.clear();
                            }
                        }
                    });
                }
                else {
                    // A user detail row opens a report when the whole row is tapped.
                    holder.dataContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Both branches are gated by the shared static flag, but only the
                            // first branch sets it.
                            if(!SecondarySalesItemReport.skipNextLoad) {
                                // The instanceof check here guards these casts. The else branch
                                // below casts without that check.
                                if (user_id != null && !user_id.equals("")) {
                                    if (context instanceof SecondarySalesItemReport) {
                                        ((SecondarySalesItemReport) context).selectedUserId = dm.getState();
                                        ((SecondarySalesItemReport) context).selectedItemId = dm.getPhone(); // pass item id
                                        ((SecondarySalesItemReport) context).selectedUserName = dm.getAddress();
                                        ((SecondarySalesItemReport) context).loadReport(((SecondarySalesItemReport) context).fromDate + "/" + ((SecondarySalesItemReport) context).toDate);
                                        // After this, later gated clicks are ignored until
                                        // skipNextLoad is reset elsewhere.
                                        SecondarySalesItemReport.skipNextLoad=true;
                                    }
                                } else {
                                    ((SecondarySalesItemReport) context).selectedUserId = dm.getState();
                                    ((SecondarySalesItemReport) context).reportType = "usr";
                                    ((SecondarySalesItemReport) context).groupMode = "1";
                                    ((SecondarySalesItemReport) context).selectedUserName = dm.getAddress();
                                    ((SecondarySalesItemReport) context).loadReport(((SecondarySalesItemReport) context).fromDate + "/" + ((SecondarySalesItemReport) context).toDate);
                                }
                            }

                        }
                    });
                }
            } catch (JSONException e) {
                // Only JSON parse errors are caught here, and they are only printed.
                e.printStackTrace();
            }
        }
    }
    /**
     * Inflates the layout that matches the view type. For type 0 it returns null, so every row
     * must be a report row or a users row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == viewTypeReport) {
            View v = LayoutInflater.from(context).inflate(R.layout.soitem_so_report, viewGroup, false);
            return new ItemViewHolder(v);
        }
        else if (viewType == viewTypeUser) {
            View v = LayoutInflater.from(context).inflate(R.layout.soitem_so_usr_report, viewGroup, false);
            return new UserViewHolder(v);
        }
        return null;
    }

    /**
     * Looks up the user-row views once per holder. The nested recycler gets its size setting and a
     * LinearLayoutManager here, so the expand click only has to attach an adapter.
     */
    private  class UserViewHolder extends RecyclerView.ViewHolder {
        TextView userNameText;
        TextView amountText;
        TextView inTimeText;
        TextView outTimeText;
        TextView dealerNameText;
        TextView salesPersonText;
        ImageView dateTimeIcon, dateViewIcon, moreInfoIcon;
        LinearLayout dataContainer, inDetailsContainer, outDetailsContainer, groupLayout;
        RecyclerView valuesRecycler;

        public UserViewHolder(View itemView) {
            super(itemView);

            TextView catName = itemView.findViewById(R.id.txt_cat_name);
            TextView outBalText = itemView.findViewById(R.id.txt_user_out_balance);
            LinearLayout detailsContainer = itemView.findViewById(R.id.llo_cuslist_details_container);

            // These ids differ from the report layout's ids, but the holder fields share names, so
            // the bind code reads the same way for both.
            this.userNameText = itemView.findViewById(R.id.txt_uir_user_name);
            this.amountText = itemView.findViewById(R.id.txt_uir_amount);
            this.inTimeText = itemView.findViewById(R.id.txt_uir_in_time);
            this.outTimeText = itemView.findViewById(R.id.txt_uir_out_time);

            this.dataContainer = itemView.findViewById(R.id.llo_uir_data_container);
            this.outDetailsContainer = itemView.findViewById(R.id.llo_uir_out_details_container);
            this.inDetailsContainer = itemView.findViewById(R.id.llo_uir_in_details_container);

            this.salesPersonText = itemView.findViewById(R.id.txt_uir_sales_person);
            this.moreInfoIcon = itemView.findViewById(R.id.img_more_info);
            this.dealerNameText = itemView.findViewById(R.id.txt_uir_dealer_name);
            this.dateTimeIcon = itemView.findViewById(R.id.img_date_time);
            this.dateViewIcon = itemView.findViewById(R.id.img_date_view);

            this.groupLayout = itemView.findViewById(R.id.llo_primary_grp_view);
            this.valuesRecycler = itemView.findViewById(R.id.rcv_itm_report_values_group);
            this.valuesRecycler.setHasFixedSize(true);
            // LinearLayoutManager built with only a context lays rows out vertically.
            this.valuesRecycler.setLayoutManager(new LinearLayoutManager(context));
        }
    }

    /**
     * Same setup as the user holder, but for the report layout, which has no in-details container.
     */
    private  class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView userNameText;
        TextView amountText;
        TextView inTimeText;
        TextView outTimeText;
        TextView dealerNameText;
        TextView salesPersonText;
        ImageView dateTimeIcon, dateViewIcon, moreInfoIcon;
        LinearLayout dataContainer, outDetailsContainer, groupLayout;
        RecyclerView valuesRecycler;

        public ItemViewHolder(View itemView) {
            super(itemView);

            this.userNameText = itemView.findViewById(R.id.txt_pio_user_name);
            this.amountText = itemView.findViewById(R.id.txt_pio_amount);
            this.inTimeText = itemView.findViewById(R.id.txt_pio_in_time);
            this.outTimeText = itemView.findViewById(R.id.txt_pio_out_time);

            this.dataContainer = itemView.findViewById(R.id.llo_pio_data_container);
            this.outDetailsContainer = itemView.findViewById(R.id.llo_pio_out_details_container);

            this.salesPersonText = itemView.findViewById(R.id.txt_pio_sales_person);
            this.moreInfoIcon = itemView.findViewById(R.id.img_more_info);
            this.dealerNameText = itemView.findViewById(R.id.txt_pio_dealer_name);
            this.dateTimeIcon = itemView.findViewById(R.id.img_date_time);
            this.dateViewIcon = itemView.findViewById(R.id.img_date_view);

            // Both holder types use the same ids for the nested group layout and its recycler.
            this.groupLayout = itemView.findViewById(R.id.llo_primary_grp_view);
            this.valuesRecycler = itemView.findViewById(R.id.rcv_itm_report_values_group);
            this.valuesRecycler.setHasFixedSize(true);
            this.valuesRecycler.setLayoutManager(new LinearLayoutManager(context));
        }
    }
    /**
     * Third level of the list: one row per item of an opened group, showing its name, total amount
     * and a "quantity | uom" line. Tapping a row asks the host to load either a user report or an
     * item report.
     */
    private class GroupItemsAdapter extends RecyclerView.Adapter {

        ArrayList<RecordItem> groupItems;
        Context context;

        public GroupItemsAdapter(Context context, ArrayList<RecordItem> newItems) {
            this.context=context;
            this.groupItems =newItems;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // Uses the same layout as the category rows. The expand icon and the nested area are
            // hidden during bind.
            View v= LayoutInflater.from(context).inflate(R.layout.secondary_group_list_view,viewGroup,false);
            return new GroupViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            // The row's title, subtitle, address, city, key and state are read back from the
            // RecordItem built for it.
            final RecordItem grpName = groupItems.get(i);
            try {
                final GroupViewHolder holder = (GroupViewHolder)viewHolder;
                holder.groupNameText.setText(grpName.getTitle());
                holder.amountText.setText(" " + AppUtils.formatAmount(grpName.getSubtitle(), false,
                        false));
                // Joins two stored values with " | ". A null part shows as "null".
                holder.quantityText.setText(grpName.getAddress()+" | "+grpName.getCity());
                holder.quantityText.setVisibility(View.VISIBLE);
                // Leaf rows cannot expand, so their nested area and expand icon are hidden and
                // their item line is shown.
                holder.groupItemsLayout.setVisibility(View.GONE);
                holder.expandIcon.setVisibility(View.GONE);
                holder.itemsListLayout.setVisibility(View.VISIBLE);

                // The whole card is the tap target.
                holder.detailsContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A non-empty key picks the user report. A null or empty key falls through
                        // to the item report.
                        AppUtils.logDebug("chk user id is ::"+grpName.getKey());
                        // The user branch neither checks nor sets skipNextLoad. Only the item
                        // branch is gated by it.
                        if(grpName.getKey()!=null && !grpName.getKey().equals("")){
                            ((SecondarySalesItemReport) context).selectedUserId = grpName.getKey();
                            ((SecondarySalesItemReport) context).selectedItemId = grpName.getState();
                            ((SecondarySalesItemReport) context).selectedUserName = grpName.getAddress();
                            ((SecondarySalesItemReport) context).reportType = "usr";
                            ((SecondarySalesItemReport) context).groupMode = "0";
                            ((SecondarySalesItemReport) context).loadReport(((SecondarySalesItemReport) context).fromDate + "/" + ((SecondarySalesItemReport) context).toDate);
                        }else {
                            SecondarySalesItemReport mContext = (SecondarySalesItemReport) context;
                            // The item branch is skipped while the static flag is set, and this
                            // branch never sets the flag itself.
                            if(!SecondarySalesItemReport.skipNextLoad) {
                            ((SecondarySalesItemReport) context).selectedItemId = grpName.getState(); // pass item id
                            ((SecondarySalesItemReport) context).reportType = "item";
                            ((SecondarySalesItemReport) context).groupMode ="0";
                            ((SecondarySalesItemReport) context).loadReport(((SecondarySalesItemReport) context).fromDate + "/" + ((SecondarySalesItemReport) context).toDate);
                            AppUtils.logDebug("iid ");
                        }
                    }
                }
            });

            } catch (Exception ex) {
                // Covers the cast and the text setup. The click body runs later and is outside
                // this try.
                ex.printStackTrace();
                AppUtils.logDebug("Error in sso group list" + ex.getMessage());
            }

        }

        @Override
        public int getItemCount() {
            // groupItems must not be null, because its size is read directly.
            return groupItems.size();
        }

        /**
         * Holds the views of one leaf row, found in the shared group layout.
         */
        public class GroupViewHolder extends RecyclerView.ViewHolder
        {
            ImageView expandIcon;
            LinearLayout groupItemsLayout,itemsListLayout,detailsContainer;
            TextView groupNameText ,quantityText,amountText;
            public GroupViewHolder(View v) {
                super(v);
                this.groupNameText = v.findViewById(R.id.txt_group_sso_name);
                this.amountText = v.findViewById(R.id.txt_detaila_amt_sso);
                this.expandIcon= v.findViewById(R.id.img_expand_items);
                this.groupItemsLayout = v.findViewById(R.id.llo_primary_grp_itm_view);
                this.itemsListLayout = v.findViewById(R.id.llo_primary_aty_list);
                this.quantityText = v.findViewById(R.id.txt_detaila_qty_sso1);
                this.detailsContainer = v.findViewById(R.id.cv_details_container);

            }
        }
    }
    /**
     * Second level of the list: one row per item group of an opened category, with its total. Each
     * row's expand icon builds the per-item totals for that group when it is tapped and shows them
     * through a new GroupItemsAdapter.
     */
    private class CategoryItemsAdapter extends RecyclerView.Adapter {

        /**
         * This flag belongs to each CategoryItemsAdapter. Inside this class it hides the outer
         * adapter's field of the same name.
         */
        boolean expanded=false;
        ArrayList<RecordItem> categoryItems;
        /**
         * Replaced by a new adapter on every expand of any row in this list.
         */
        GroupItemsAdapter groupAdapter;
        Context context;

        public CategoryItemsAdapter(Context context, ArrayList<RecordItem> newItems) {
            this.context=context;
            this.categoryItems =newItems;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            View v= LayoutInflater.from(context).inflate(R.layout.secondary_group_list_view,viewGroup,false);
            return new CategoryViewHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            // Each entry is a group name as title and its total as subtitle, as built by
            // buildAmountList.
            final RecordItem dm =categoryItems.get(i);
            try {
                final CategoryViewHolder holder = (CategoryViewHolder)viewHolder;
                holder.nameText.setText(dm.getTitle());
                holder.amountText.setText("Rs. " + AppUtils.formatAmount(dm.getSubtitle(), false,
                        false));
                // Starts collapsed on every bind, so a recycled holder does not show another
                // group's items.
                holder.detailsLayout.setVisibility(View.GONE);

                // Get child items on clicking expand icon
                holder.expandIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The details layout's visibility is the open or closed state of this row.
                        if (holder.detailsLayout.getVisibility() != View.VISIBLE) {
                            holder.expandIcon.setImageDrawable(ContextCompat.getDrawable(getOuter().context, R.drawable.expand_less));
                            holder.detailsLayout.setVisibility(View.VISIBLE);
                            expanded = true;
                            AppUtils.logDebug("grp name is::"+dm.getTitle());
                            // groupedAmounts is the outer adapter's field, so the latest expand in
                            // any category row replaces it.
                            groupedAmounts=buildItemAmounts(dm.getTitle());
                            // GroupItemsAdapter is an inner class of the outer adapter, so it has
                            // to be created through that outer instance.
                            groupAdapter = getOuter().new GroupItemsAdapter(getOuter().context, groupedAmounts);
                            holder.itemsRecycler.setAdapter(groupAdapter);
                        }
                        else {
                            holder.expandIcon.setImageDrawable(ContextCompat.getDrawable(getOuter().context, R.drawable.down_arrow));
                            holder.detailsLayout.setVisibility(View.GONE);
                            // Closing only hides the list. The next opening queries and sums
                            // again.
                            expanded = false;
                        }
                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
                AppUtils.logDebug("Error in sso group list" + ex.getMessage());
            }

        }
        /**
         * Builds one row per distinct item in the named group, summing over every secondary entry
         * whose title appears inside the item name. Example: an item "Paint 1L" with entries
         * titled "Paint" that have getSubtitle values 2 and 3 and getCity values 100.00 and 50
         * gives quantity 5 and amount 150.00.
         */
        private ArrayList<RecordItem> buildItemAmounts(String subCatName)
        {
            AppUtils.logDebug("mValue data is ::"+subCatName);
            ArrayList<RecordItem> amountList=new ArrayList<>();
            String uom=null;
            // A null filter list is passed. queryItems narrows by selectedIds itself and only logs
            // this argument.
            ArrayList<RecordItem> groups=queryItems(null, subCatName);
            BigDecimal bd=new BigDecimal("0");
            BigDecimal qty=new BigDecimal("0");
            // With no secondary entries, no item rows are built at all, unlike the group level,
            // which shows zeros.
            if(secondaryItems!=null&&secondaryItems.size()>0) {
                String iid=null, amount=null;
                for(int i=0;i<groups.size();i++)
                {
                    RecordItem customer=groups.get(i);
                    String customerName=customer.getTitle();
                    for (int j = 0;j<secondaryItems.size();j++) {
                        RecordItem secondary=secondaryItems.get(j);

                        AppUtils.logDebug("get name is ::"+customerName+" item in server ::"+secondary.getTitle());

                        AppUtils.logDebug(" primary value Key = "+ secondary.getTitle() +", qty = "+ secondary.getSubtitle()+
                                " uom is ::"+secondary.getAddress() + " amount is ::"+secondary.getCity());

                        // contains is a substring test, so one entry can count toward every item
                        // whose name includes its title. An entry with an empty title matches
                        // every item, and a null title throws NullPointerException.
                        if(customerName.contains(secondary.getTitle())){
                            AppUtils.logDebug(" primary value Key inside loop = "+ secondary.getTitle() +", qty = "+ secondary.getSubtitle()+
                                    " uom is ::"+secondary.getAddress() + " amount is ::"+secondary.getCity());
                            AppUtils.logDebug(" inside loop do while");
                            // Adding zeroAmount changes nothing. Non-numeric text, or a null
                            // turned into "null" by String.valueOf, throws NumberFormatException.
                            // This method has no catch, so the exception escapes the click
                            // handler.
                            bd=bd.add(zeroAmount).add(new BigDecimal(String.valueOf(secondary.getCity())));
                            qty=qty.add(zeroAmount).add(new BigDecimal(String.valueOf(secondary.getSubtitle())));
                            // uom and amount keep the values of the last matching entry, not a
                            // combination of all matches.
                            uom=secondary.getAddress();
                            iid=customer.getSubtitle();
                            amount=secondary.getState();
                            AppUtils.logDebug("hash map amt value is ::"+bd.toString()+" iid ::"+iid);
                        }
                    }
                    // Added for every item. When nothing matched, the totals are "0" and uom and
                    // amount are null. The fifth value is the item's master_id from the query.
                    amountList.add(new RecordItem(customer.getTitle(), bd.toString(), qty.toString(), uom, customer.getSubtitle(),amount));
                    // The sums and the last match's uom and amount are reset here, so an item
                    // with no matching entry carries none of the previous item's values.
                    bd =new BigDecimal("0"); qty=new BigDecimal("0");
                    uom=null; amount=null;
                }
            }
            return amountList;
        }
        /**
         * Queries the distinct pairs of item_name and master_id for one item group, narrowed by
         * selectedIds. Each pair becomes a RecordItem with the name as title and the master_id as
         * subtitle.
         */
        private ArrayList<RecordItem> queryItems(ArrayList<String> remarks, String subCatName) {
            // remarks may be null here. String concatenation prints it as "null" instead of
            // throwing.
            AppUtils.logDebug("view iid is ::"+remarks);
            ArrayList<RecordItem> groupValues = new ArrayList<>();
            String selectQuery;
            try {
                // Values are bound as arguments instead of being pasted into the SQL text
                ArrayList<String> args = new ArrayList<>();
                selectQuery = "SELECT DISTINCT item_name,master_id FROM item" +
                        " where master_id != ''" +
                        " AND item_group = ? ";
                // A null group name is bound as the text "null".
                args.add(String.valueOf(subCatName));
                // As in the group query, ORDER BY is added only together with the id list. Without
                // ids, the rows come back unordered.
                if (selectedIds != null && selectedIds.size() > 0) {
                    selectQuery = selectQuery + " AND ( ";
                    for (int j = 0; j < selectedIds.size(); j++) {
                        selectQuery = selectQuery + " master_id = ? ";
                        args.add(String.valueOf(selectedIds.get(j)));

                        if (j < selectedIds.size() - 1) {
                            selectQuery = selectQuery + " OR ";
                        } else {
                            selectQuery = selectQuery + " ) order by item_name asc";
                        }
                    }
                }

                // Runs on the outer adapter's database, the dbExt passed to its constructor.
                Cursor cursor = database.rawQuery(selectQuery, args.toArray(new String[0]));
                AppUtils.logDebug("Sql is master id items ::" + selectQuery);

                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {

                            // Column 0 is the item name and column 1 is its master_id.
                            groupValues.add(new RecordItem(cursor.getString(0), cursor.getString(1)));
                        }
                        while (cursor.moveToNext());
                    }
                }
                cursor.close();

            } catch (Exception ex) {
                // A failed query is logged, and the pairs read before the failure are returned.
                ex.printStackTrace();
                AppUtils.logDebug("Error in get item name is :;" + ex.getMessage());
            }
            return groupValues;
        }
        @Override
        public int getItemCount() {
            // categoryItems must not be null, because its size is read directly.
            return categoryItems.size();
        }

        public class CategoryViewHolder extends RecyclerView.ViewHolder
        {
            /**
             * Holds one category row's views. Its nested recycler shows the per-item rows built on
             * expand.
             */
            RecyclerView itemsRecycler;
            ImageView expandIcon;
            LinearLayout detailsLayout;
            TextView nameText ,amountText;
            public CategoryViewHolder(View v) {
                super(v);
                this.nameText = v.findViewById(R.id.txt_group_sso_name);
                this.amountText = v.findViewById(R.id.txt_detaila_amt_sso);
                this.expandIcon= v.findViewById(R.id.img_expand_items);
                this.detailsLayout = v.findViewById(R.id.llo_primary_grp_itm_view);
                this.itemsRecycler = v.findViewById(R.id.rcv_itm_report_cs_values_items);
                this.itemsRecycler.setHasFixedSize(true);
                // Gets a vertical LinearLayoutManager from this adapter's context, which is the
                // same context the outer adapter passed in.
                this.itemsRecycler.setLayoutManager(new LinearLayoutManager(context));

            }
        }
        /**
         * Returns the enclosing adapter instance. It is used to reach the outer context and to
         * create the inner GroupItemsAdapter from inside this nested class.
         */
        final SecondarySalesAdapter getOuter() {
            return SecondarySalesAdapter.this;
        }
    }

}
