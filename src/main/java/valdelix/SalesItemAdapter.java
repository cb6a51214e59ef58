/*
 * Shows the lines of a sales order in a RecyclerView inside the SalesOrder screen, and lets each
 * line be deleted, loaded back into the entry form for editing, or expanded to show its options.
 * Each line is a ReminderRow whose getters carry sales fields: getNumber the item name,
 * getDescription the quantity, getPriority the actual quantity, getDate the amount and getUser the
 * item id. onBindViewHolder copies these into static parallel lists keyed by position, and
 * removeItemAt deletes the same index from every list. Delete and edit clicks change SalesOrder's
 * static views and totals directly, so this adapter must be driven by a live SalesOrder.
 */
package valdelix;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.transition.TransitionManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.ItemLookup;
import valdelix.model.RecordItem;

/**
 * Settings are read once in the constructor, so changing them later has no effect on an adapter
 * that already exists.
 */
public class SalesItemAdapter extends RecyclerView.Adapter<SalesItemAdapter.ItemViewHolder> {

    Context context;
    /**
     * Compared against "insert", "update" and "viewsalesorder"; the click handlers call
     * mode.equals, so mode must be non-null once a row is clicked.
     */
    String mode;
    ItemLookup itemHelper, pricingHelper;
    CompanyDatabaseHelper settingsHelper;
    String aliasSetting = null, actualQtySetting = null;
    /**
     * These are cached from the string settings and menu rights in the constructor, so each bind
     * does not query the database again.
     */
    boolean manufactureEnabled = false, aliasEnabled = false, rateColumnDisabled = false, actualQtyEnabled = false;
    SQLiteDatabase readDb, writeDb;
    /**
     * Static so SalesOrder can reach the rows; each new adapter replaces the list, and any older
     * adapter still on screen then reads the new rows.
     */
    public static List<ReminderRow> items;
    /**
     * Holds the edited row's position as text, written only by the edit click.
     */
    public static String selectedPosition;
    /**
     * These lists run parallel to items: entry i in each one describes row i. onBindViewHolder
     * fills them and removeItemAt removes from all of them at the same index.
     */
    public static List<String> names, itemCodes;
    public static List<String> quantities;
    public static List<String> aliases, godownIds, rates, units;
    String rateKey = null;

    /**
     * readDb and writeDb are used for the settings lookups here and for the rate-column check; the
     * godown lookup uses SalesOrder.database instead.
     */
    public SalesItemAdapter(List<ReminderRow> items, Context context, String type, String rateKey, SQLiteDatabase readDb, SQLiteDatabase writeDb, ItemLookup pricingHelper) {

        SalesItemAdapter.items = items;
        this.context = context;
        this.mode = type;
        itemHelper = new ItemLookup(context);
        settingsHelper = new CompanyDatabaseHelper(context);
        this.pricingHelper = pricingHelper;
        this.readDb = readDb;
        this.writeDb = writeDb;

        // The constructor replaces the static lists with new empty ones, so values left from an
        // earlier adapter are dropped before any bind.
        names = new ArrayList<>();
        quantities = new ArrayList<>();
        itemCodes = new ArrayList<>();
        aliases = new ArrayList<>();
        godownIds = new ArrayList<>();
        this.rateKey = rateKey;
        rates = new ArrayList<>();
        units = new ArrayList<>();

        actualQtySetting = settingsHelper.getSettingsValue(readDb, writeDb, "SETTINGS_ENABLE_ACTUAL_QTY");
        aliasSetting = settingsHelper.getSettingsValue(readDb, writeDb, "SETTINGS_ENABLE_ALIAS");
        manufactureEnabled = settingsHelper.isMenuRightAllowed(readDb, "manufacture_module");
        // The setting values must be read first, because these three checks work from them or from
        // rateKey.
        aliasEnabled = isAliasEnabled();
        rateColumnDisabled = isRateColumnDisabled();
        actualQtyEnabled = isActualQtyEnabled();
    }

    /**
     * One row of the order, and the single click listener for its delete, edit and more controls;
     * onClick tells them apart by the view that was clicked.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * The expanded flag belongs to the holder and not the item, and RecyclerView reuses
         * holders for other rows.
         */
        boolean expanded = false;
        //get all the views from the xml layout
        public TextView itemNameView, qtyView, statusView;
        public ImageView moreIcon;
        public TextView amountView;
        LinearLayout rateLayout, bookingLayout, optionsLayout, removeLayout, editLayout, moreLayout;
        public TextView itemNoView;
        public TextView editStatusView;

        public ItemViewHolder(final View itemView) {
            super(itemView);

            //assigning all view widgets from the find view by ID.
            rateLayout = itemView.findViewById(R.id.llo_child_item_rate);
            itemNameView = itemView.findViewById(R.id.txt_so_item_name);
            qtyView = itemView.findViewById(R.id.txt_so_item_qty);
            statusView = itemView.findViewById(R.id.img_so_item_status);
            bookingLayout = itemView.findViewById(R.id.items_booking);
            itemNoView = itemView.findViewById(R.id.img_so_items_no);
            amountView = itemView.findViewById(R.id.txt_so_item_amount);
            removeLayout = itemView.findViewById(R.id.layout_remove_items);
            statusView = itemView.findViewById(R.id.img_so_item_status);
            editLayout = itemView.findViewById(R.id.layout_edit_items);
            editStatusView = itemView.findViewById(R.id.img_so_edit_status);
            moreIcon = itemView.findViewById(R.id.img_so_more_items);
            moreLayout = itemView.findViewById(R.id.layout_more_items);
            optionsLayout = itemView.findViewById(R.id.layout_options);
            optionsLayout.setVisibility(View.GONE);

            editStatusView.setOnClickListener(this);
            statusView.setOnClickListener(this);
            moreLayout.setOnClickListener(this);

            // In "viewsalesorder" mode the order is read-only, so remove, edit and more are hidden
            // and only the row data shows.
            if (mode != null && mode.equals("viewsalesorder")) {
                removeLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
            }
        }

        /**
         * statusView deletes the row, editStatusView loads it into the form, and moreLayout
         * toggles the options strip.
         */
        @Override
        public void onClick(View v) {
            if (v.equals(statusView)) {
                //remove the item from the list and take its quantity and amount off the totals.
                int index = getAdapterPosition();
                // NO_POSITION comes back while the adapter has changes that are not yet laid out;
                // the click is dropped instead of acting on a wrong row.
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                // The pending count drops first; the update branch adds it back if the row is not
                // removed.
                SalesOrder.pendingCount--;
                AppUtils.logDebug("deleted pos:: " + String.valueOf(index));
                SalesOrder.itemCountView.setText(String.valueOf(SalesOrder.pendingCount));
                SalesOrder.itemCountView.setText(String.valueOf(SalesOrder.pendingCount));
                ReminderRow selectedItem = items.get(getAdapterPosition());
                if (mode.equals("insert")) {
                    // The quantity is read from the clicked row's TextView, which is on screen, so
                    // the holder lookup finds it.
                    String selectedQuantity = ((TextView) Objects.requireNonNull(SalesOrder.itemListView.findViewHolderForAdapterPosition(index)).itemView.findViewById(R.id.txt_so_item_qty)).getText().toString();
                    AppUtils.logDebug("tempqtyValue:: " + selectedQuantity);

                    String tempQty = selectedQuantity;
                    // With actual quantity on, the text is "actual / quantity" and only the part
                    // after the slash is taken; for "3 / 5" the piece is " 5", which
                    // Float.parseFloat reads as 5.0 since it trims surrounding spaces.
                    if (selectedQuantity.contains("/")) {
                        tempQty = selectedQuantity.split("/")[1];
                    }

                    // New totals are the shown totals less this row: amount 250.00 minus getDate
                    // 80 gives 170.0, shown as 170.00; quantity 12 minus 5 gives "7.0".
                    String itemAmt = String.valueOf(Float.parseFloat(SalesOrder.totalAmountView.getText().toString()) - Float.parseFloat(selectedItem.getDate()));
                    tempQty = String.valueOf(Float.parseFloat(((SalesOrder) context).totalQtyView.getText().toString()) - Float.parseFloat(tempQty));

                    ((SalesOrder) context).totalQtyView.setText(tempQty);

                    AppUtils.logDebug("itemAmt ON DELETE- INSERT:" + itemAmt);
                    SalesOrder.totalAmountView.setText(AppUtils.formatTwoDecimals(Float.parseFloat(itemAmt)));
                    removeItemAt(getAdapterPosition());
                } else if (mode.equals("update")) {
                    StringBuilder deletedIdsText = new StringBuilder(), itemUsersText = new StringBuilder();

                    for (int i = 0; i < SalesOrder.deletedItemIds.size(); i++) {
                        deletedIdsText.append(SalesOrder.deletedItemIds.get(i)).append(",");
                    }
                    for (int i = 0; i < items.size(); i++) {
                        itemUsersText.append(items.get(i).getUser()).append(",");
                    }

                    AppUtils.logDebug(deletedIdsText.toString());
                    AppUtils.logDebug(itemUsersText.toString());
                    // deletedItemIds holds item ids by row position; rows whose position is past
                    // its end skip the database step and are only taken off the totals and the
                    // list.
                    if (SalesOrder.deletedItemIds.size() - 1 >= getAdapterPosition()) {

                        AppUtils.logDebug(items.get(getAdapterPosition()).getUser() + " <- OLD : NEW -> " + (String) SalesOrder.deletedItemIds.get(getAdapterPosition()));
                        // The row is removed only if its id matches the id stored at its position
                        // and SalesOrder.deactivateSalesItem succeeds; otherwise nothing is
                        // removed.
                        if (items.get(getAdapterPosition()).getUser().equals(SalesOrder.deletedItemIds.get(getAdapterPosition())) && SalesOrder.deactivateSalesItem(items.get(getAdapterPosition()).getUser())) {
                            //remember the removed item.
                            ((SalesOrder) context).removedItems.add(new RecordItem(items.get(getAdapterPosition()).getNumber(),
                                    items.get(getAdapterPosition()).getDescription(), items.get(getAdapterPosition()).getUser(),
                                    null));

                            String selectedQuantity = ((TextView) Objects.requireNonNull(SalesOrder.itemListView.findViewHolderForAdapterPosition(index)).itemView.findViewById(R.id.txt_so_item_qty)).getText().toString();
                            String tempQty = selectedQuantity;
                            if (selectedQuantity.contains("/")) {
                                tempQty = selectedQuantity.split("/")[1];
                            }
                            tempQty = String.valueOf(Float.parseFloat(((SalesOrder) context).totalQtyView.getText().toString()) - Float.parseFloat(tempQty));
                            String itemAmt = String.valueOf(Float.parseFloat(SalesOrder.totalAmountView.getText().toString()) - Float.parseFloat(selectedItem.getDate()));

                            AppUtils.logDebug("itemAmt ON DELETE- update:" + itemAmt);

                            AppUtils.logDebug("total quantity are : " + tempQty);
                            ((SalesOrder) context).totalQtyView.setText(tempQty);
                            SalesOrder.totalAmountView.setText(AppUtils.formatTwoDecimals(Float.parseFloat(itemAmt)));

                            // The id entry is removed before the row so both lists stay aligned by
                            // position.
                            SalesOrder.deletedItemIds.remove(getAdapterPosition());
                            removeItemAt(getAdapterPosition());
                            AppUtils.logDebug("Removed item count " + ((SalesOrder) context).removedItems.size());
                        } else {
                            // Undoes the decrement made at the start of the click, because the row
                            // stays.
                            SalesOrder.pendingCount++;
                            SalesOrder.itemCountView.setText(String.valueOf(SalesOrder.pendingCount));
                        }
                    } else {
                        // Same total adjustment as above, for a row that has no entry in
                        // deletedItemIds.
                        String selectedQuantity = ((TextView) Objects.requireNonNull(SalesOrder.itemListView.findViewHolderForAdapterPosition(index)).itemView.findViewById(R.id.txt_so_item_qty)).getText().toString();
                        String tempQty = selectedQuantity;
                        if (selectedQuantity.contains("/")) {
                            tempQty = selectedQuantity.split("/")[1];
                        }
                        tempQty = String.valueOf(Float.parseFloat(((SalesOrder) context).totalQtyView.getText().toString()) - Float.parseFloat(tempQty));
                        AppUtils.logDebug("total quantity are : " + tempQty);
                        String itemAmt = String.valueOf(Float.parseFloat(SalesOrder.totalAmountView.getText().toString()) - Float.parseFloat(selectedItem.getDate()));

                        int TAG_QUNATITY = (int) Float.parseFloat(selectedQuantity.contains("/") ? selectedQuantity.split("/")[1] : selectedQuantity);
                        Log.e("delete click", "item name: " + names.get(index) + " itemqty: " + TAG_QUNATITY);
                        ((SalesOrder) context).totalQtyView.setText(tempQty);
                        SalesOrder.totalAmountView.setText(AppUtils.formatTwoDecimals(Float.parseFloat(itemAmt)));
                        AppUtils.logDebug("Total Count " + SalesOrder.deletedItemIds.size());

                        removeItemAt(getAdapterPosition());
                    }
                }

                // After a delete the entry form is cleared and focus goes to the alias field or
                // the item name field, whichever this setup uses.
                if (aliasEnabled) {
                    SalesOrder.aliasInput.requestFocus();
                    SalesOrder.aliasInput.setText("");
                } else {
                    SalesOrder.itemNameInput.requestFocus();
                    SalesOrder.itemNameInput.setText("");
                    SalesOrder.itemNameInput.setEnabled(true);
                }
                // Both quantity fields are emptied whatever the mode, then the detail panel slides
                // out and the item sheet collapses.
                SalesOrder.actualQtyEdit.setText("");
                SalesOrder.quantityEdit.setText("");
                SalesOrder.slideOutDetailPanel(context);
                SalesOrder.collapseItemSheet();
                if (context instanceof SalesOrder) {
                    ((SalesOrder) context).updateTotals();
                }
            } else if (v.equals(editStatusView)) {
                int index = getAdapterPosition();
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                // Kept as a string in a static field so SalesOrder can tell which row is being
                // edited.
                selectedPosition = String.valueOf(getAdapterPosition());
                //this is the selected item during the update in recycler adapter.
                ReminderRow selectedItem = items.get(getAdapterPosition());
                if (context instanceof SalesOrder) {
                    SalesOrder salesOrder = (SalesOrder) context;
                    // The last argument to getSpecialPrice picks the MRP figure when true and the SSP
                    // figure when false.
                    if (salesOrder.mrpEnabled) {
                        salesOrder.consigneeDetailsLayout.setVisibility(View.VISIBLE);
                        salesOrder.balanceView.setText("SSP: " + AppUtils.formatAmount(pricingHelper.getSpecialPrice(selectedItem.getNumber(), salesOrder.priceLevel, false), false, false));
                        salesOrder.mrpRateText.setText("MRP: " + AppUtils.formatAmount(pricingHelper.getSpecialPrice(selectedItem.getNumber(), salesOrder.priceLevel, true), false, false));
                    } else {
                        salesOrder.consigneeDetailsLayout.setVisibility(View.GONE);
                    }
                }
                // Insert and update fill the same form; they differ in the order the totals change
                // and in which lookup helper supplies the available-quantity text.
                if (mode.equals("insert")) {
                    //if the Item is selected to be sent for editing then check if the Aliases are enabled or not.
                    if (!aliasEnabled) {
                        SalesOrder.itemNameInput.setText(selectedItem.getNumber());
                    } else {
                        //Display the alias layout on selecting for edit action.
                        if (SalesOrder.aliasLayout.getVisibility() == View.GONE) {
                            SalesOrder.aliasLayout.setVisibility(View.VISIBLE);
                        }
                        //Show the item name and put its alias into the entry field.
                        ((SalesOrder) context).itemNameSelected.setText(selectedItem.getNumber());
                        SalesOrder.aliasInput.setText(itemHelper.getAliasByItemName(selectedItem.getNumber()));
                    }

                    // The row's amount and quantity leave the totals while the row sits in the
                    // form; for amount 250 and a row worth 80 the total shows 170.00.
                    String itemAmt = String.valueOf(Float.parseFloat(SalesOrder.totalAmountView.getText().toString()) - Float.parseFloat(selectedItem.getDate()));

                    SalesOrder.totalAmountView.setText(AppUtils.formatTwoDecimals(Float.parseFloat(itemAmt)));

                    String selectedQuantity = ((TextView) Objects.requireNonNull(SalesOrder.itemListView.findViewHolderForAdapterPosition(index)).itemView.findViewById(R.id.txt_so_item_qty)).getText().toString();
                    String tempQty = selectedQuantity;
                    if (selectedQuantity.contains("/")) {
                        tempQty = selectedQuantity.split("/")[1];
                    }
                    // Quantity follows the same slash rule as delete: totals 12 and a row showing
                    // "3 / 5" give "7.0".
                    tempQty = String.valueOf(Float.parseFloat(((SalesOrder) context).totalQtyView.getText().toString()) - Float.parseFloat(tempQty));
                    ((SalesOrder) context).totalQtyView.setText(tempQty);
                    // getPriority holds the actual quantity and getDescription the quantity. This is the
                    // same pair the row shows as "actual / quantity".
                    SalesOrder.actualQtyEdit.setText(selectedItem.getPriority());
                    SalesOrder.quantityEdit.setText(selectedItem.getDescription());

                    if (manufactureEnabled) {
                        SalesOrder.nonManufactureLayout.setVisibility(View.GONE);
                    } else {
                        SalesOrder.nonManufactureLayout.setVisibility(View.VISIBLE);
                    }
                    if (context instanceof SalesOrder) {
                        if (((SalesOrder) context).useRegion) {
                            // With useRegion set the rate comes from getRegion, else from
                            // getCategory; a context that is not a SalesOrder also takes
                            // getCategory.
                            SalesOrder.rateEdit.setText(selectedItem.getRegion());
                        } else {
                            SalesOrder.rateEdit.setText(selectedItem.getCategory());
                        }
                    } else {
                        SalesOrder.rateEdit.setText(selectedItem.getCategory());
                    }
                    SalesOrder.discountEdit.setText(selectedItem.getTag());
                    SalesOrder.afterTaxAmountText.setText(AppUtils.formatTwoDecimals(Float.parseFloat(selectedItem.getTax())));
                    SalesOrder.itemDescEdit.setText(selectedItem.getUpdated());
                    // Insert mode gets the available-quantity text from the adapter's own
                    // ItemLookup.
                    SalesOrder.availableQtyView.setText(itemHelper.updateAvailableText(selectedItem.getNumber(), SalesItemAdapter.this.context));
                } else if (mode.equals("update")) {
                    //if the Item is selected to be sent for editing then check if the Aliases are enabled or not.
                    if (!aliasEnabled) {
                        SalesOrder.itemNameInput.setText(selectedItem.getNumber());
                    } else {
                        //Display the alias layout on selecting for edit action.
                        if (SalesOrder.aliasLayout.getVisibility() == View.GONE) {
                            SalesOrder.aliasLayout.setVisibility(View.VISIBLE);
                        }
                        //Show the item name and put its alias into the entry field.
                        ((SalesOrder) context).itemNameSelected.setText(selectedItem.getNumber());
                        SalesOrder.aliasInput.setText(itemHelper.getAliasByItemName(selectedItem.getNumber()));
                    }

                    String selectedQuantity = ((TextView) Objects.requireNonNull(SalesOrder.itemListView.findViewHolderForAdapterPosition(index)).itemView.findViewById(R.id.txt_so_item_qty)).getText().toString();
                    String tempQty = selectedQuantity;
                    if (selectedQuantity.contains("/")) {
                        tempQty = selectedQuantity.split("/")[1];
                    }
                    tempQty = String.valueOf(Float.parseFloat(((SalesOrder) context).totalQtyView.getText().toString()) - Float.parseFloat(tempQty));
                    ((SalesOrder) context).totalQtyView.setText(tempQty);

                    String itemAmt = String.valueOf(Float.parseFloat(SalesOrder.totalAmountView.getText().toString()) - Float.parseFloat(selectedItem.getDate()));
                    SalesOrder.totalAmountView.setText(AppUtils.formatTwoDecimals(Float.parseFloat(itemAmt)));

                    SalesOrder.actualQtyEdit.setText(selectedItem.getPriority());
                    SalesOrder.quantityEdit.setText(selectedItem.getDescription());
                    if (context instanceof SalesOrder) {
                        if (((SalesOrder) context).useRegion) {
                            SalesOrder.rateEdit.setText(selectedItem.getRegion());
                        } else {
                            SalesOrder.rateEdit.setText(selectedItem.getCategory());
                        }
                    } else {
                        SalesOrder.rateEdit.setText(selectedItem.getCategory());
                    }
                    SalesOrder.discountEdit.setText(selectedItem.getTag());
                    SalesOrder.afterTaxAmountText.setText(AppUtils.formatTwoDecimals(Float.parseFloat(selectedItem.getTax())));

                    if (manufactureEnabled) {
                        SalesOrder.nonManufactureLayout.setVisibility(View.GONE);
                    } else {
                        SalesOrder.nonManufactureLayout.setVisibility(View.VISIBLE);
                    }

                    SalesOrder.itemDescEdit.setText(selectedItem.getUpdated());
                    // Update mode gets the same text from the pricing helper passed into the
                    // constructor.
                    SalesOrder.availableQtyView.setText(pricingHelper.updateAvailableText(selectedItem.getNumber(), SalesItemAdapter.this.context));
                }

                //setting the godown value to spinner on Edit
                AppUtils.logDebug("spinner value in recycler data is ::" + selectedItem.getGodownId());

                // The godown spinner is set only when the row has a non-empty godown id.
                if (selectedItem.getGodownId() != null && !selectedItem.getGodownId().equals("")) {
                    AppUtils.logDebug("show id value is ::" + selectedItem.getGodownId());
                    String get_gudown_name = queryGodownName(selectedItem.getGodownId());

                    AppUtils.logDebug("check gudown anme is ::" + get_gudown_name);

                    // The spinner is matched by the godown name, so the name returned by
                    // queryGodownName must equal an entry in godownAdapter.
                    int spinnerPosition = SalesOrder.godownAdapter.getPosition(get_gudown_name);
                    SalesOrder.godownSpinner.setSelection(spinnerPosition);
                }
                if (SalesOrder.actualQtyEnabled) {
                    SalesOrder.actualQtyEdit.requestFocus();
                } else {
                    SalesOrder.quantityEdit.requestFocus();
                }

                // The unit list is rebuilt for this item, and getZone must hold a whole-number
                // spinner index; for "1" the second unit is selected.
                ArrayAdapter rateAdapter = pricingHelper.buildUomAdapter(selectedItem.getNumber());
                ((SalesOrder) context).unitSpinner.setAdapter(rateAdapter);
                ((SalesOrder) context).unitSpinner.setSelection(Integer.parseInt(selectedItem.getZone()));
                // The unit picker shows only when the item has more than one unit to choose from.
                if (rateAdapter.getCount() > 1) {
                    SalesOrder.itemUomContainer.setVisibility(View.VISIBLE);
                } else {
                    SalesOrder.itemUomContainer.setVisibility(View.GONE);
                }

                SalesOrder.slideOutDetailPanel(SalesItemAdapter.this.context);
                SalesOrder.collapseItemSheet();
                // The item name field is locked during an edit, so the row's item stays fixed; a
                // delete with alias off turns it back on.
                SalesOrder.itemNameInput.setEnabled(false);
            } else if (v.equals(moreLayout)) {
                // Expanding starts the transition before options become visible and turns the
                // arrow to 180 degrees; collapsing turns it back to 0, each over 200 ms.
                if (expanded) {
                    expanded = false;
                    optionsLayout.setVisibility(View.GONE);
                    TransitionManager.beginDelayedTransition(SalesOrder.itemListView);
                    moreIcon.animate().rotation(0).setInterpolator(new DecelerateInterpolator()).setDuration(200).start();
                } else if (!expanded) {
                    expanded = true;
                    TransitionManager.beginDelayedTransition(SalesOrder.itemListView);
                    optionsLayout.setVisibility(View.VISIBLE);
                    moreIcon.animate().rotation(180).setInterpolator(new DecelerateInterpolator()).setDuration(200).start();
                }
            }
        }
    }

    /**
     * Removes row index from items and every parallel list, after clearing the matching catalog
     * entry in SalesOrder; index must be a valid row, and each parallel list must already hold an
     * entry at index.
     */
    private void removeItemAt(int index) {
        if (context instanceof SalesOrder) {
            SalesOrder salesOrder = (SalesOrder) context;
            // getAlias of the row holds its index in allItems; that catalog item is unselected and
            // its quantity, actual quantity, rate and amount are set to "0".
            if (salesOrder.allItems != null && salesOrder.allItems.size() > 0) {
                ReminderRow deletedItem = items.get(index);
                AppUtils.logDebug("getItemPosition:: " + deletedItem.getAlias());
                RecordItem item = salesOrder.allItems.get(Integer.parseInt(deletedItem.getAlias()));
                AppUtils.logDebug("getQuantity:: " + deletedItem.getDescription());
                AppUtils.logDebug("getItemname:: " + deletedItem.getNumber());
                AppUtils.logDebug("get_mValue:: " + item.getValue());
                item.setSelected(false);
                item.setQuantity("0");
                item.setActualQuantity("0");
                item.setRate("0");
                item.setAmount("0");
                AppUtils.logDebug("Log error Indexes:: " + (salesOrder.itemAdapter.indexes != null) + " (" + salesOrder.itemAdapter.indexes.size() + ")");
                // indexes maps catalog keys to positions in this list; each position above the
                // removed one moves down by one, so with {A:1, B:3}, removing row 2 leaves A at 1
                // and B at 2.
                if (salesOrder.itemAdapter.indexes != null && salesOrder.itemAdapter.indexes.size() > 0) {
                    //shift the catalog indexes that lie behind the removed item.
                    for (String key : salesOrder.itemAdapter.indexes.keySet()) {
                        if (salesOrder.itemAdapter.indexes.containsKey(key)) {
                            Integer indexFromCatalog = salesOrder.itemAdapter.indexes.get(key);

                            AppUtils.logDebug(key + " BEFORE Indexes " + indexFromCatalog.intValue());
                            if (indexFromCatalog > index) {
                                salesOrder.itemAdapter.indexes.remove(key);
                                salesOrder.itemAdapter.indexes.put(key, indexFromCatalog - 1);
                                AppUtils.logDebug("Cur Indexes " + key + " (" + item.getName() + ", " + indexFromCatalog + ", " + (indexFromCatalog - 1) + ")");
                            }
                            AppUtils.logDebug(key + " AFTER Indexes " + String.valueOf(salesOrder.itemAdapter.indexes.get(key)));
                        }
                    }
                }
                salesOrder.itemAdapter.notifyDataSetChanged();
            }
        }
        // Removed in the same order from each list so index i still lines up across all of them.
        items.remove(index);
        names.remove(index);
        quantities.remove(index);
        rates.remove(index);
        units.remove(index);
        itemCodes.remove(index);
        aliases.remove(index);
        godownIds.remove(index);

        // The rows after index are rebound so their positions and the parallel lists they fill
        // stay correct.
        notifyItemRangeChanged(index, items.size());
        notifyItemRemoved(index);
    }

    /**
     * Only the exact value "1" enables it; null or any other value means off.
     */
    public boolean isActualQtyEnabled() {
        return actualQtySetting != null && actualQtySetting.equals("1");
    }

    public boolean isAliasEnabled() {
        return aliasSetting != null && aliasSetting.equals("1");
    }

    /**
     * Returns the gn_name for the given master_id, or null when no row matches; if several match,
     * the last one read wins.
     */
    private String queryGodownName(String id) {
        String sql = "Select gn_name from temp_godown where master_id = ?";
        AppUtils.logDebug("sql gwn id::" + sql);
        String godownName = null;
        Cursor godownsCursor = SalesOrder.database.rawQuery(sql, new String[]{id});
        // The cursor is closed on every path that reaches the end, whether or not rows were found.
        if (godownsCursor.getCount() > 0) {
            if (godownsCursor.moveToFirst()) {
                do {
                    godownName = godownsCursor.getString(0);
                } while (godownsCursor.moveToNext());
            }
        }
        godownsCursor.close();
        return godownName;
    }

    /**
     * Each row inflates add_sales_items without attaching it, as RecyclerView adds the view
     * itself.
     */
    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent,
                            int viewType) {
        View v = LayoutInflater.from(context)
                .inflate(R.layout.add_sales_items, parent, false);

        return new ItemViewHolder(v);
    }

    /**
     * Sets the row's text from its ReminderRow and writes the row's values into the static
     * parallel lists at position.
     */
    @Override
    public void onBindViewHolder(ItemViewHolder holder,
                  final int position) {
        ReminderRow item = items.get(position);
        holder.itemNameView.setText(item.getNumber());
        // With actual quantity on, the row shows "actual / quantity", e.g. "3 / 5"; the delete and
        // edit handlers depend on this slash format.
        if (actualQtyEnabled) {
            holder.qtyView.setText(item.getPriority() + " / " + item.getDescription());
        } else {
            holder.qtyView.setText(item.getDescription());
        }
        if (rateColumnDisabled) {
            holder.rateLayout.setVisibility(View.GONE);
        } else {
            holder.rateLayout.setVisibility(View.VISIBLE);
        }

        holder.amountView.setText(AppUtils.formatTwoDecimals(Float.parseFloat(item.getDate())));

        holder.itemNoView.setText(item.getDetails());

        // AppUtils.putAt stores each value under this position, so every list gets an entry for
        // each row that is bound.
        AppUtils.putAt(names, position, item.getNumber());
        AppUtils.putAt(quantities, position, item.getDescription());
        AppUtils.putAt(itemCodes, position, item.getUser());

        AppUtils.putAt(aliases, position, item.getCategory());
        AppUtils.putAt(godownIds, position, item.getTag());

        AppUtils.putAt(rates, position, item.getDate());
        AppUtils.putAt(units, position, item.getPriority());
        // A new listener is set on each bind so it toggles the current holder's name view.
        holder.bookingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //toggle between two lines and the full item name
                if (holder.itemNameView.getMaxLines() == 2) {
                    holder.itemNameView.setMaxLines(16777215);
                } else {
                    holder.itemNameView.setMaxLines(2);
                }
            }
        });
    }

    /**
     * The count comes from the static items list, so rows added to it elsewhere appear only after
     * the adapter is notified.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the "Disable Rate column" menu entry for rateKey; the result is cached in
     * rateColumnDisabled by the constructor.
     */
    public boolean isRateColumnDisabled() {
        return settingsHelper.isMenuAvailable(readDb, "Disable Rate column", rateKey);
    }
}
