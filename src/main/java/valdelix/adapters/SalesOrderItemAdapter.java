/*
 * Shows a sales order's item picker as a RecyclerView list of category, group header and item
 * rows, and lets each item row be added to or updated in the order's cart. Binding an item row
 * looks for a cart entry with the same title to prefill quantity, rate, discount and unit. Text
 * watchers on quantity and rate keep a per-row total current, fetching a rate from the price list
 * or the last sale when none is entered. The insert button builds a ReminderRow with tax amounts
 * and places it in SalesOrder.cartItems. It then rebuilds the cart adapter, updates the hosting
 * SalesOrder's counters and totals, and records the cart position in the indexes map.
 */
package valdelix.adapters;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import valdelix.AppUtils;
import valdelix.ReminderRow;
import valdelix.SalesItemAdapter;
import valdelix.SalesOrder;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.model.RecordItem;

/**
 * The item binding and insert logic reach into a SalesOrder's cart, counters, views and DAO, so
 * they depend on the context being a SalesOrder; for any other context salesOrder and indexes stay
 * null.
 */
public class SalesOrderItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Keeps the rows list by reference, so the caller and this adapter share one ArrayList until
     * setItems replaces it. fDataBase is handed to the cart adapter in entry mode, and fDataBase2
     * serves every repository and price-list lookup in this class.
     */
    public SalesOrderItemAdapter(ArrayList<RecordItem> rows,
                         Context fContext,
                         CompanyDatabaseHelper fRepo,
                         SQLiteDatabase fDataBase,
                         SQLiteDatabase fDataBase2) {

        this.rows = rows;
        context = fContext;
        repository = fRepo;
        database = fDataBase;
        readDatabase = fDataBase2;
        Rect insets = new Rect();

        if (fContext instanceof SalesOrder) {
            salesOrder = (SalesOrder) fContext;

            // Reuses the activity's map object when it already holds entries, so positions stored
            // by insert clicks land in SalesOrder.itemIndexMap itself. A null or empty map is
            // replaced by a fresh ConcurrentHashMap, which is not written back to itemIndexMap
            // here.
            if (salesOrder.itemIndexMap != null && salesOrder.itemIndexMap.size() > 0) {
                indexes = salesOrder.itemIndexMap;
            } else {
                indexes = new ConcurrentHashMap<String, Integer>();
            }
        }
    }
    Context context;
    /**
     * Keyed by RecordItem.getType of an item row; each value is the cart index of the entry last
     * inserted from a row of that type.
     */
    public Map<String, Integer> indexes;
    ArrayList<RecordItem> rows;
    CompanyDatabaseHelper repository;
    SQLiteDatabase database;
    SQLiteDatabase readDatabase;
    /**
     * Holds the cart entry built by the most recent insert click, whose cart position is then
     * stored in indexes and on the row.
     */
    ReminderRow pendingItem;
    SalesOrder salesOrder;

    /**
     * getItemViewType maps the row type strings to these codes: category to 1, groups to 2, items
     * to 3. Any other string returns 0, which onCreateViewHolder has no holder for.
     */
    int viewTypeCategory = 1, viewTypeHeader = 2, viewTypeItem = 3;

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {

        RecordItem row = rows.get(position);
        if (row.getRowType().equals("category")) {
            return viewTypeCategory;
        } else if (row.getRowType().equals("groups")) {
            return viewTypeHeader;
        } else if (row.getRowType().equals("items")) {
            return viewTypeItem;
        }
        return 0;
    }

    /**
     * Holders are recycled between positions, so every bind rebuilds an item row's whole state.
     * Fields are reset or prefilled from the cart, and new listeners that capture this row and
     * holder are attached. The watcher references are kept on the holder so the next bind can
     * detach them.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        final RecordItem row = rows.get(position);

        // Item rows carry all the editing logic; category and header rows only show the row title.
        if (viewHolder instanceof ItemHolder) {
            // Any exception while binding an item row is swallowed, which leaves the holder only
            // partly bound.
            try {
                final ItemHolder holder = (ItemHolder) viewHolder;
                // The previous bind's watchers are detached first because they capture an earlier
                // row. Left attached, the setText calls below would fire price lookups and total
                // updates for that other item.
                if (holder.rateWatcher != null) {
                    holder.rateInput.removeTextChangedListener(holder.rateWatcher);
                }
                if (holder.qtyWatcher != null) {
                    holder.qtyInput.removeTextChangedListener(holder.qtyWatcher);
                }
                holder.itemNameText.setText(row.getTitle());
                holder.itemMoreInfo.setVisibility(View.VISIBLE);
                holder.discountText.setText("0");
                holder.totalText.setText("0");
                String qty = null, rate = null, discount = null, uomsIndex = null;
                boolean alreadyInserted = false;

                // Finds this item's cart entry by comparing the entry's number with the row title,
                // and the first match wins. The entry's description, category, tag and zone are
                // read as the quantity, rate, discount and unit index.
                if (SalesOrder.cartItems != null && SalesOrder.cartItems.size() > 0) {
                    for (int i = 0; i < SalesOrder.cartItems.size(); i++) {
                        ReminderRow reminderRow = SalesOrder.cartItems.get(i);
                        if (reminderRow.getNumber().equals(row.getTitle())) {
                            alreadyInserted = true;
                            qty = reminderRow.getDescription();
                            rate = reminderRow.getCategory();
                            discount = reminderRow.getTag();
                            uomsIndex = reminderRow.getZone();
                            break;
                        }
                    }
                }


                // An item already in the cart shows Update, the added marker and a green border,
                // with its stored values filled in.
                if (alreadyInserted) {
                    holder.addUpdateText.setText("Update");
                    holder.addedDenoter.setVisibility(View.VISIBLE);
                    holder.itemNameContainer.setBackground(context.getResources().getDrawable(R.drawable.border_green));
                    if (qty != null) {
                        holder.qtyInput.setText(qty);
                    }
                    if (rate != null) {
                        holder.rateInput.setText(rate);
                    }
                    if (discount != null) {
                        holder.discountText.setText(discount);
                    }
                    //update total for item
                    String sRate = holder.rateInput.getText().toString();
                    String sQty = holder.qtyInput.getText().toString();
                    String sDiscount = holder.discountText.getText().toString();
                    // Blank fields count as zero. A cart entry with rate 10 and no quantity
                    // therefore shows a total of 0 instead of failing to parse.
                    if (sRate == null || sRate.equals("")) {
                        sRate = "0";
                    }
                    if (sQty == null || sQty.equals("")) {
                        sQty = "0";
                    }
                    if (sDiscount == null || sDiscount.equals("")) {
                        sDiscount = "0";
                    }
                    Float mQty = Float.parseFloat(sQty);
                    Float mRate = Float.parseFloat(sRate);
                    // Total is quantity times rate. For example, qty 3 and rate 12.5 give 37.5,
                    // which formatTwoDecimals turns into the shown text.
                    Float mTotal = mQty * mRate;
                    String mTotalString = String.valueOf(mTotal);
                    mTotalString = AppUtils.formatTwoDecimals(Float.parseFloat(mTotalString));
                    holder.totalText.setText(mTotalString);
                    //Here, you can get the final amount which includes discount
                    if (!sDiscount.equals("") && !sDiscount.equals("0")) {
                        Float mTotalAmount = Float.parseFloat(sRate) * Float.parseFloat(sQty);
                        Float mFinalAmount = AppUtils.findAmountAfterDiscount(mTotalAmount,
                                Float.parseFloat(sDiscount));
                        mTotalString = String.valueOf(mFinalAmount);
                        mTotalString = AppUtils.formatTwoDecimals(Float.parseFloat(mTotalString));
                        holder.totalText.setText(mTotalString);
                    }
                } else {
                    // Rows not in the cart are cleared to empty inputs and the default background,
                    // so a recycled holder shows none of the previous item's values.
                    holder.addUpdateText.setText("Add");
                    holder.addedDenoter.setVisibility(View.GONE);
                    holder.qtyInput.setText("");
                    holder.rateInput.setText("");
                    holder.discountText.setText("");
                    holder.itemNameContainer.setBackground(context.getResources().getDrawable(R.drawable.entry_layout_bg));
                }

                //Set uoms
                holder.uomSpinner.setAdapter(row.getChoices());
                holder.uomContainer.setVisibility(View.VISIBLE);

                // A stored unit index restores the cart entry's spinner choice within the choices
                // adapter set just above.
                if (uomsIndex != null) {
                    holder.uomSpinner.setSelection(Integer.parseInt(uomsIndex));
                }

                // Focusing quantity or rate selects its text, so typing replaces the old number
                // instead of appending to it.
                holder.qtyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            holder.qtyInput.selectAll();
                        }
                    }
                });
                holder.rateInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            holder.rateInput.selectAll();
                        }
                    }
                });
                // Recomputes the row total as the rate is typed. Exceptions, such as a rate that
                // is not a number, are swallowed and the last shown total stays in place.
                holder.rateInput.addTextChangedListener(holder.rateWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                                  int arg3) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                        try {
                            // A leading dot gets a 0 in front and the cursor moves to the end,
                            // e.g. ".5" becomes "0.5" with the cursor at 3. The setText call fires
                            // this watcher again, which then sees text starting with 0 and goes
                            // straight to the total.
                            if (holder.rateInput.getText().toString().startsWith(".")) {
                                holder.rateInput.setText("0" + holder.rateInput.getText().toString());
                                int cursorPosition = 0;
                                if (!holder.rateInput.getText().toString().isEmpty()) {
                                    cursorPosition = holder.rateInput.getText().toString().length();
                                }
                                holder.rateInput.setSelection(cursorPosition);
                            }
                            //update total for item
                            String sRate = holder.rateInput.getText().toString();
                            String sQty = holder.qtyInput.getText().toString();

                            String sDiscount = holder.discountText.getText().toString();
                            if (sRate == null || sRate.equals("")) {
                                sRate = "0";
                            }
                            if (sQty == null || sQty.equals("")) {
                                sQty = "0";
                            }
                            if (sDiscount == null || sDiscount.equals("")) {
                                sDiscount = "0";
                            }


                            // Empty strings were already replaced with 0 above, so this test only
                            // screens out a rate still starting with a dot.
                            if (!sRate.equals("") && !sRate.startsWith(".")
                                    && !sQty.equals("")) {
                                Float mQty = Float.parseFloat(sQty);
                                Float mRate = Float.parseFloat(sRate);
                                Float mTotal = mQty * mRate;
                                String mTotalString = String.valueOf(mTotal);
                                mTotalString = AppUtils.formatTwoDecimals(Float.parseFloat(mTotalString));

                                holder.totalText.setText(mTotalString);
                                //Here, you can get the final amount which includes discount
                                if (!sDiscount.equals("") && !sDiscount.equals("0")) {
                                    Float mTotalAmount = Float.parseFloat(sRate) * Float.parseFloat(sQty);
                                    Float mFinalAmount = AppUtils.findAmountAfterDiscount(mTotalAmount,
                                            Float.parseFloat(sDiscount));
                                    mTotalString = String.valueOf(mFinalAmount);
                                    mTotalString = AppUtils.formatTwoDecimals(Float.parseFloat(mTotalString));
                                    holder.totalText.setText(mTotalString);
                                }
                            }

                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                // Reacts to quantity edits. When no rate has been entered, it fills one in from
                // the price list or the last sale, then recomputes the total. An empty quantity
                // makes it do nothing, and any exception ends the update silently.
                holder.qtyInput.addTextChangedListener(holder.qtyWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                                  int arg3) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
                        try {
                            AppUtils.logDebug("cc.mQTY CharSequence:: " + s);

                            if (null != holder.qtyInput && !holder.qtyInput.getText().toString().equals("")) {
                                // Same leading-dot handling as the rate field, e.g. ".25" becomes
                                // "0.25". The setText re-enters this method, which runs the lookup
                                // and total with the corrected text before the outer call
                                // continues.
                                if (holder.qtyInput.getText().toString().startsWith(".")) {
                                    holder.qtyInput.setText("0" + holder.qtyInput.getText().toString());
                                    int mCC = 0;
                                    if (!holder.qtyInput.getText().toString().isEmpty()) {
                                        mCC = holder.qtyInput.getText().toString().length();
                                    }
                                    holder.qtyInput.setSelection(mCC);
                                }
                                AppUtils.logDebug("SALES ORDER PRICE LIST VALUE: "+salesOrder.priceListSpinner.getSelectedItem().toString());
                                //get rate and discount
                                String sRate = holder.rateInput.getText().toString();
                                // A rate is fetched only when the field is empty or exactly 0, so
                                // this watcher leaves a rate the user typed alone.
                                if (sRate.equals("") || sRate.equals("0")) {

                                    // Either lookup runs only if column names are found for the
                                    // price_list table; otherwise the rate field stays as it is.
                                    List<String> cols = AppUtils.getTableColumnNames(readDatabase, "price_list");
                                    if (cols != null && cols.size() > 0) {
                                        // This branch applies when the order has a tax type and a
                                        // price list is chosen that is neither empty nor none.
                                        // Rate and discount then come from the repository, keyed
                                        // by this item's guid, the chosen list name and the typed
                                        // quantity; a null result becomes 0.
                                        if (salesOrder.hasTaxType &&  !salesOrder.priceListSpinner.getSelectedItem().toString().equals("") &&
                                                !salesOrder.priceListSpinner.getSelectedItem().toString()
                                                        .toLowerCase().equals("none")) {

                                            String itemTitle = row.getTitle();
                                            String itemGuid = row.getAddress();

                                            //get item_rate
                                            String rate = repository.getItemRateAndDiscount(readDatabase, itemGuid,
                                                    "item_rate", salesOrder.priceListSpinner.getSelectedItem().toString(),
                                                    holder.qtyInput.getText().toString());

                                            if (rate != null) {
                                                holder.rateInput.setText(rate);
                                            } else {
                                                holder.rateInput.setText("0");
                                            }

                                            //get discount
                                            String discount = repository.getItemRateAndDiscount(readDatabase, itemGuid,
                                                    "discount", salesOrder.priceListSpinner.getSelectedItem().toString(),
                                                    holder.qtyInput.getText().toString());

                                            if (discount != null) {
                                                holder.discountText.setText(discount);
                                            } else {
                                                holder.discountText.setText("0");
                                            }
                                        } else {
                                            // Otherwise the rate is the last sale rate for the
                                            // item title and entry type from the activity's DAO,
                                            // and the discount field is left unchanged.
                                            String rate = salesOrder.itemDao.getLastSaleRate(salesOrder.companyId,
                                                    row.getTitle(), SalesOrder.entryType, false, false);
                                            holder.rateInput.setText(rate);
                                        }
                                    }

                                }
                                //update total for item
                                String sRate2 = holder.rateInput.getText().toString();
                                String sQty = holder.qtyInput.getText().toString();
                                String sDiscount = holder.discountText.getText().toString();
                                // Setting rateInput above already ran the rate watcher, which
                                // updated the total once. This pass rebuilds it from the fields
                                // and also picks up a discount that was set after the rate.
                                if (sRate2 == null || sRate2.equals("")) {
                                    sRate2 = "0";
                                }
                                if (sQty == null || sQty.equals("")) {
                                    sQty = "0";
                                }
                                if (sDiscount == null || sDiscount.equals("")) {
                                    sDiscount = "0";
                                }
                                Float mQty = Float.parseFloat(sQty);
                                Float mRate = Float.parseFloat(sRate2);
                                Float mTotal = mQty * mRate;
                                String mTotalString = String.valueOf(mTotal);
                                mTotalString = AppUtils.formatTwoDecimals(Float.parseFloat(mTotalString));
                                holder.totalText.setText(mTotalString);
                                //Here, you can get the final amount which includes discount
                                if (!sDiscount.equals("") && !sDiscount.equals("0")) {
                                    Float mTotalAmount = Float.parseFloat(sRate2) * Float.parseFloat(sQty);
                                    Float mFinalAmount = AppUtils.findAmountAfterDiscount(mTotalAmount,
                                            Float.parseFloat(sDiscount));
                                    mTotalString = String.valueOf(mFinalAmount);
                                    mTotalString = AppUtils.formatTwoDecimals(Float.parseFloat(mTotalString));
                                    holder.totalText.setText(mTotalString);
                                }
                            }

                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable arg0) {
                    }
                });

                holder.itemNameContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                // Adds the item to the cart, or replaces the entry being edited, and pushes the
                // result to the SalesOrder screen. A failure is printed and logged, and the cart
                // keeps whatever changes were made before it.
                holder.insertButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            // A non-empty search field on the order screen is cleared first.
                            if (!salesOrder.searchEdit.getText().toString().equals("")) {
                                salesOrder.searchEdit.setText("");
                            }

                            // Drops every other cart entry with this item title and lowers
                            // pendingCount once for each match, including the entry at
                            // SalesItemAdapter.selectedPosition, which stays in place to be
                            // overwritten below. Removing with i-- makes the loop check the entry
                            // that slid into slot i. Example: if the item is in the cart once, at
                            // the selected slot, the count drops by one here and rises by one at
                            // the end, so it is unchanged.
                            if (salesOrder.cartItems.size() > 0) {
                                for (int i = 0; i < salesOrder.cartItems.size(); i++) {
                                    ReminderRow cartRow = salesOrder.cartItems.get(i);
                                    if (cartRow.getNumber().equals(row.getTitle())) {
                                        if (SalesItemAdapter.selectedPosition != null
                                                && i == Integer.parseInt(SalesItemAdapter.selectedPosition)) {
                                            salesOrder.pendingCount--;
                                            continue;
                                        }

                                        salesOrder.cartItems.remove(i--);
                                        salesOrder.pendingCount--;
                                    }
                                }
                            }

                            //Manage including the tax
                            String itemTitle = row.getTitle();
                            String itemGuid = row.getAddress();
                            // The item's tax data is fetched by title, and the igst, cgst, sgst
                            // and cess keys are read from it as JSON below.
                            String taxStr = repository.getItemTax(readDatabase, itemTitle);
                            String rate = holder.rateInput.getText().toString();
                            // Blank or single-space fields count as 0. The total is rate times
                            // quantity, e.g. rate 50 and qty 2 give 100.0 before formatting.
                            if (rate.equals("") || rate.equals(" ")) {
                                rate = "0";
                            }
                            String qty = holder.qtyInput.getText().toString();
                            if (qty.equals("") || qty.equals(" ")) {
                                qty = "0";
                            }
                            String total = String.valueOf(Float.parseFloat(rate) * Float.parseFloat(qty));
                            total = AppUtils.formatTwoDecimals(Float.parseFloat(total));

                            String igst = AppUtils.getJsonString("igst", taxStr);
                            String cgst = AppUtils.getJsonString("cgst", taxStr);
                            String sgst = AppUtils.getJsonString("sgst", taxStr);
                            String cess = AppUtils.getJsonString("cess", taxStr);

                            // Rates are treated as tax-inclusive only when three conditions hold.
                            // First, no price list applies (no tax type, or an empty or none
                            // selection). Second, the order applies tax rules. Third, the item has
                            // an MRP rate. Rate and total are then converted with
                            // AppUtils.getActualAmount using the IGST rate.
                            boolean isTaxInclusive = false;
                            if (!salesOrder.hasTaxType || salesOrder.priceListSpinner.getSelectedItem().toString().equals("") ||
                            salesOrder.priceListSpinner.getSelectedItem().toString().toLowerCase().equals("none")) {
                                if(salesOrder.applyTaxRules) {
                                    if (repository.hasMrpRate(readDatabase, itemGuid)) {
                                        isTaxInclusive = true;
                                    }
                                }
                                //Check if this is mrp, then calculate the ex-factory and continue
                                if (isTaxInclusive) {
                                    rate = AppUtils.getActualAmount(rate, igst);
                                }
                                if (isTaxInclusive) {
                                    total = AppUtils.getActualAmount(total, igst);
                                }
                            }

                            // Each tax amount is computed on the total at its own rate through
                            // AppUtils.calculateTaxAmount and formatted by the order. tempRate is
                            // the IGST share of one unit's rate, and finalRate adds it to that
                            // rate. actualTotal adds only the SGST and CGST amounts to the total.
                            String sgstAmount = salesOrder.formatAmount(AppUtils.calculateTaxAmount(total, sgst));
                            String cgstAmount = salesOrder.formatAmount(AppUtils.calculateTaxAmount(total, cgst));
                            String cessAmount = salesOrder.formatAmount(AppUtils.calculateTaxAmount(total, cess));
                            String igstAmount = salesOrder.formatAmount(AppUtils.calculateTaxAmount(total, igst));
                            String tempRate = salesOrder.formatAmount(AppUtils.calculateTaxAmount(rate, igst));
                            String finalRate = String.valueOf(Double.parseDouble(tempRate) + Double.parseDouble(rate));
                            String actualFinalRate = salesOrder.formatAmount(String.valueOf(Double.parseDouble(finalRate) * Double.parseDouble(qty)));
                            String actualTotal = String.valueOf(Double.parseDouble(total) + Double.parseDouble(sgstAmount)
                                    + Double.parseDouble(cgstAmount));

                            String itemAddress = row.getCity();
                            String discount = holder.discountText.getText().toString();

                            // The unit spinner position is saved as text so the next bind can
                            // restore the selection with Integer.parseInt.
                            String uomsIndex = String.valueOf(holder.uomSpinner.getSelectedItemPosition());

                            // The bind loop reads quantity, rate, discount and unit index back
                            // from this entry through getDescription, getCategory, getTag and
                            // getZone. Argument positions here must therefore stay in step with
                            // those getters.
                            pendingItem = new ReminderRow(itemTitle, qty, null,
                                    holder.uomSpinner.getSelectedItem().toString(),
                                    rate,
                                    discount,
                                    total, qty,
                                    salesOrder.itemDescEdit.getText().toString(),
                                    taxStr, cgst, sgst, igst, cess,
                                    tempRate, finalRate, actualTotal,
                                    sgstAmount, cgstAmount, cessAmount,
                                    igstAmount, itemGuid, itemAddress,
                                    salesOrder.selectedGodownKey, uomsIndex, row.getType());

                            // In both entry and edit mode, the new entry either replaces the slot
                            // at SalesItemAdapter.selectedPosition or is appended, and the cart
                            // list view gets a fresh SalesItemAdapter. Entry mode passes insert
                            // with this adapter's database; edit mode passes update with the
                            // order's readableDatabase.
                            if (salesOrder.entryMode.equals("entry")) {
                                if (SalesItemAdapter.selectedPosition != null) {
                                    salesOrder.cartItems.remove(Integer.parseInt(SalesItemAdapter.selectedPosition));
                                    salesOrder.cartItems.add(Integer.parseInt(SalesItemAdapter.selectedPosition),
                                            pendingItem);
                                } else {
                                    salesOrder.cartItems.add(pendingItem);
                                }
                                //Add the quantity to the running total
                                salesOrder.totalQtyView.setText(String.valueOf(Float.parseFloat(salesOrder.totalQtyView.getText().toString()) + Float.parseFloat(qty)));
                                salesOrder.cartAdapter = new SalesItemAdapter(salesOrder.cartItems, context,
                                        "insert", SalesOrder.entryType, database, salesOrder.ledgerDb,
                                        salesOrder.itemDao);
                                salesOrder.itemListView.setAdapter(salesOrder.cartAdapter);
                            } else if (salesOrder.entryMode.equals("edit")) {
                                if (SalesItemAdapter.selectedPosition != null) {
                                    salesOrder.cartItems.remove(Integer.parseInt(SalesItemAdapter.selectedPosition));
                                    salesOrder.cartItems.add(Integer.parseInt(SalesItemAdapter.selectedPosition),
                                            pendingItem);
                                } else {
                                    salesOrder.cartItems.add(pendingItem);
                                }
                                //Add the quantity to the running total
                                salesOrder.totalQtyView.setText(String.valueOf(Float.parseFloat(salesOrder.totalQtyView.getText().toString()) + Float.parseFloat(qty)));
                                salesOrder.cartAdapter = new SalesItemAdapter(salesOrder.cartItems, context,
                                        "update", SalesOrder.entryType, salesOrder.readableDatabase, salesOrder.ledgerDb, salesOrder.itemDao);
                                salesOrder.itemListView.setAdapter(salesOrder.cartAdapter);
                            }

                            // pendingCount rises once per click, balancing the decrements for
                            // matched entries above, and the new value is shown in both count
                            // views.
                            salesOrder.pendingCount++;
                            salesOrder.totalQtyInListText.setText(String.valueOf(salesOrder.pendingCount));
                            salesOrder.itemCountView.setText(String.valueOf(salesOrder.pendingCount));
                            salesOrder.hideKeyboard();
                            if (salesOrder.cartItems.size() > 0) {
                                //drop the old value of the group index if exists
                                if (indexes.containsKey(row.getType())) {
                                    indexes.remove(row.getType());
                                }
                                // indexes maps the item's type to the cart position of the row
                                // just added or replaced.
                                indexes.put(row.getType(), salesOrder.cartItems.indexOf(pendingItem));
                                AppUtils.logDebug("Indexes installed " + row.getType() + "," + String.valueOf(indexes.get(row.getType())));

                                // Copies the entered quantity, rate, cart position and unit
                                // spinner position onto the list row and marks it visible, so the
                                // row carries the cart state alongside the cart entry.
                                row.setGroupName(qty);
                                row.setGroupCode(rate);
                                row.setStatus(discount);//we are keeping the discount in this space
                                row.setCount(salesOrder.cartItems.indexOf(pendingItem));
                                row.setVisible(true);
                                row.setComment(String.valueOf(holder.uomSpinner.getSelectedItemPosition()));
                            }
                            // Order totals are recomputed on the activity. Only this position is
                            // rebound, which redraws it with Update, the marker and the stored
                            // values from the cart.
                            salesOrder.updateTotals();
                            notifyItemChanged(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppUtils.logDebug("WHAT IS THE ISSUE IN ADD CLICK? " + e.toString());
                        }
                    }
                });
            } catch (Exception e) {
            }
        } else if (viewHolder instanceof CategoryHolder) {
            CategoryHolder holder = (CategoryHolder) viewHolder;
            holder.categoryName.setText(row.getTitle());
        } else if (viewHolder instanceof StickyHeaderHolder) {
            StickyHeaderHolder holder = (StickyHeaderHolder) viewHolder;
            holder.headerText.setText(row.getTitle());
        }
    }

    /**
     * Inflates one layout per view type code from getItemViewType; any other code gets null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == viewTypeItem) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_name_in_order_entries, parent, false);
            return new ItemHolder(itemView);
        } else if (viewType == viewTypeCategory) {
            View categoryView = LayoutInflater.from(context).inflate(R.layout.item_catecory_in_order_entries, parent, false);
            return new CategoryHolder(categoryView);
        } else if (viewType == viewTypeHeader) {
            View headerView = LayoutInflater.from(context).inflate(R.layout.sticky_headers, parent, false);
            return new StickyHeaderHolder(headerView);
        }
        return null;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Copies items into a new list, so later changes to the caller's list do not reach the
     * adapter, then redraws everything.
     */
    public void setItems(ArrayList<RecordItem> items) {
        rows = new ArrayList<>();
        rows.addAll(items);
        notifyDataSetChanged();
    }

    // Empties the list the adapter shows.
    public void clearItems() {
        // Clears the current list in place. While it is still the list given to the constructor,
        // the caller's list is emptied too.
        rows.clear();
        notifyDataSetChanged();
    }

    /**
     * Views for one item row. rateWatcher and qtyWatcher hold the listeners added by the latest
     * bind so the next bind can remove them.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {
        LinearLayout itemNameContainer;
        LinearLayout itemMoreInfo;
        EditText qtyInput;
        EditText rateInput;
        TextView itemNameText;
        TextView discountText;
        TextView totalText;
        LinearLayout insertButton;
        LinearLayout uomContainer;
        AppCompatSpinner uomSpinner;
        TextView addUpdateText;
        ImageView addedDenoter;
        TextWatcher rateWatcher;
        TextWatcher qtyWatcher;

        public ItemHolder(View itemView) {
            super(itemView);
            itemNameContainer = itemView.findViewById(R.id.llo_inoe_item_name_container);
            itemMoreInfo = itemView.findViewById(R.id.llo_inoe_item_more_info);
            uomContainer = itemView.findViewById(R.id.llo_inoe_item_uom_container);
            addedDenoter = itemView.findViewById(R.id.iv_inoe_added_denoter);
            insertButton = itemView.findViewById(R.id.llo_inoe_insert);
            uomSpinner = itemView.findViewById(R.id.acs_inoe_uom_names);
            qtyInput = itemView.findViewById(R.id.edt_inoe_qty);
            rateInput = itemView.findViewById(R.id.edt_inoe_rate);
            itemNameText = itemView.findViewById(R.id.txt_inoe_item_name);
            discountText = itemView.findViewById(R.id.txt_inoe_discount);
            totalText = itemView.findViewById(R.id.txt_inoe_total_amount_for_item);
            addUpdateText = itemView.findViewById(R.id.txt_inoe_add_update_denoter);
        }
    }

    /**
     * Category row holder. The nested group list gets a fixed size and a vertical
     * LinearLayoutManager, but no adapter is attached here, and binding sets only the category
     * name.
     */
    public class CategoryHolder extends RecyclerView.ViewHolder {
        TextView categoryName;
        RecyclerView groupList;

        public CategoryHolder(View categoryView) {
            super(categoryView);
            LinearLayout categoryNameContainer = categoryView.findViewById(R.id.llo_icoe_category_name_container);
            LinearLayout groupNameContainer = categoryView.findViewById(R.id.llo_icoe_group_name_container);
            groupList = categoryView.findViewById(R.id.rcv_icoe_group_name_values);
            categoryName = categoryView.findViewById(R.id.txt_icoe_category_name);
            ImageView expand = categoryView.findViewById(R.id.img_icioe_expand);
            groupList.setHasFixedSize(true);
            groupList.setLayoutManager(new LinearLayoutManager(context)); // LayoutManager
        }
    }

    /**
     * Header row holder whose only view is the title text set during binding.
     */
    public class StickyHeaderHolder extends RecyclerView.ViewHolder {
        TextView headerText;

        public StickyHeaderHolder(View headerView) {
            super(headerView);
            headerText = headerView.findViewById(R.id.txt_sticky_text);
        }
    }

}
