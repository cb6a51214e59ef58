/*
 * Binds the sales cart rows in a RecyclerView and keeps six public static parallel lists in step
 * with the bound rows for other screens to read. Settings read once in the constructor decide the
 * quantity format, whether the rate column shows, and which entry field gets focus. Each row's
 * delete and edit buttons drive static fields of SalesEntry. In insert mode, delete subtracts the
 * row's quantity and amount from the on-screen totals before removing the row everywhere, and edit
 * copies the row into the entry inputs and subtracts its amount once. Building an adapter replaces
 * the static lists, dropping what an earlier adapter stored.
 */
package valdelix.SalesEntryPackage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;
import com.valdelix.SalesEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import valdelix.AppUtils;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.ItemLookup;
import valdelix.model.RecordItem;

public class SalesItemAdapter extends RecyclerView.Adapter<SalesItemAdapter.SalesItemViewHolder> {
    /**
     * Index i of each list holds row i of items: names from getKey, quantities from getGroupName,
     * units from getGroupCode, codes from getStatus, rates from getLedger and actual quantities
     * from getOwner. storeItemAt fills them and removeItemAt shrinks them, so their sizes must
     * keep pace with items.
     */
    public static List<String> itemNames;
    public static List<String> itemQuantities;
    public static List<String> itemUnits;
    public static List<String> itemCodes;
    public static List<String> itemRates;
    public static List<String> actualQuantities;
    /**
     * Adapter position of the row last opened for edit, kept as a string; null until the first
     * edit tap.
     */
    public static String selectedPosition;
    /**
     * "viewSalesEntry" makes rows read-only; "insert" turns on the total adjustments done by
     * delete and edit.
     */
    String mode;
    ItemLookup itemHelper;
    List<RecordItem> items;
    Context context;
    // db settings
    CompanyDatabaseHelper settingsRepository;
    /**
     * Both databases are passed when reading settings; the rate-column check uses only the primary
     * one.
     */
    SQLiteDatabase primaryDatabase;
    SQLiteDatabase secondaryDatabase;
    /**
     * Raw setting strings; the three flags below are derived from them once in the constructor and
     * not refreshed afterwards.
     */
    String aliasSetting = null;
    String actualQtySetting = null;
    boolean aliasEnabled = false;
    boolean rateDisabled = false;
    boolean actualQtyEnabled = false;
    String userId = null;

    public SalesItemAdapter(List<RecordItem> items, Context context, String mode, String userId, SQLiteDatabase database, SQLiteDatabase database2) {
        this.items = items;
        this.context = context;
        this.mode = mode;
        itemHelper = new ItemLookup(context);
        settingsRepository = new CompanyDatabaseHelper(context);
        this.primaryDatabase = database;
        this.secondaryDatabase = database2;
        // Fresh lists are assigned to the static fields, so any adapter built earlier loses its
        // shared copies.
        itemNames = new ArrayList<>();
        itemQuantities = new ArrayList<>();
        itemUnits = new ArrayList<>();
        itemCodes = new ArrayList<>();
        this.userId = userId;
        itemRates = new ArrayList<>();
        actualQuantities = new ArrayList<>();
        // Both setting strings must be read before the flag calls below, since isAliasEnabled and
        // isActualQtyEnabled test these fields.
        actualQtySetting = settingsRepository.getSettingsValue(this.primaryDatabase, this.secondaryDatabase, "SETTINGS_ENABLE_ACTUAL_QTY");
        aliasSetting = settingsRepository.getSettingsValue(this.primaryDatabase, this.secondaryDatabase, "SETTINGS_ENABLE_ALIAS");
        aliasEnabled = isAliasEnabled();
        rateDisabled = isRateDisabled();
        actualQtyEnabled = isActualQtyEnabled();
    }

    /**
     * True only for the exact value "1"; a null setting or any other value, such as "0" or " 1",
     * gives false.
     */
    public boolean isAliasEnabled() {
        if (aliasSetting != null) {
            return aliasSetting.equals("1");
        } else {
            return false;
        }
    }

    /**
     * The rate column is hidden when the menu entry "Disable Rate column" is available for this
     * user.
     */
    public boolean isRateDisabled() {
        return settingsRepository.isMenuAvailable(primaryDatabase, "Disable Rate column", userId);
    }

    /**
     * Same rule as isAliasEnabled: only "1" turns actual quantity on.
     */
    public boolean isActualQtyEnabled() {
        if (actualQtySetting != null) {
            return actualQtySetting.equals("1");
        } else {
            return false;
        }
    }

    @Override
    public SalesItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.add_sales_items, parent, false);
        return new SalesItemViewHolder(view);
    }

    /**
     * With actual quantity on, the row shows "owner / quantity", e.g. "5 / 4". The delete handler
     * splits this text on "/" and keeps the second part, so both must use the same format.
     */
    @Override
    public void onBindViewHolder(SalesItemViewHolder holder, final int position) {
        RecordItem item = items.get(position);
        holder.nameText.setText(item.getKey());
        if (actualQtyEnabled) {
            holder.qtyText.setText(item.getOwner() + " / " + item.getGroupName());
        } else {
            holder.qtyText.setText(item.getGroupName());
        }
        // Visibility is set in both branches because a recycled holder may still carry the state
        // of a previous row.
        if (rateDisabled) {
            holder.rateLayout.setVisibility(View.GONE);
        } else {
            holder.rateLayout.setVisibility(View.VISIBLE);
        }
        // getLedger must hold a number; a non-numeric value throws NumberFormatException while
        // binding.
        holder.amountText.setText(AppUtils.formatTwoDecimals(Float.parseFloat(item.getLedger())));
        holder.itemNumberText.setText(item.getReason());
        // Each bind stores this row's values at its position, filling earlier rows not yet bound,
        // so the list indices follow items.
        storeItemAt(position);
        // A new listener replaces the old one on every bind. Tapping the row toggles the name
        // between two lines and a very large line limit, so a long name can be read in full and
        // folded back.
        holder.bookingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.nameText.getMaxLines() == 2) {
                    holder.nameText.setMaxLines(16777215);
                } else {
                    holder.nameText.setMaxLines(2);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Starts at the smaller of the list size and position and runs up to position. Example: lists
     * of size 2 and position 5 write rows 2 to 5; lists of size 4 and position 1 rewrite only row
     * 1. Rows before the start keep what was stored.
     */
    private void storeItemAt(int position) {
        for (int i = Math.min(itemNames.size(), position); i <= position; i++) {
            RecordItem item = items.get(i);
            AppUtils.putAt(itemNames, i, item.getKey());
            AppUtils.putAt(itemQuantities, i, item.getGroupName());
            AppUtils.putAt(itemUnits, i, item.getGroupCode());
            AppUtils.putAt(itemCodes, i, item.getStatus());
            AppUtils.putAt(itemRates, i, item.getLedger());
            AppUtils.putAt(actualQuantities, i, item.getOwner());
        }
    }

    /**
     * The position must be valid in items and in each of the six lists cleared here, or remove
     * throws IndexOutOfBoundsException.
     */
    private void removeItemAt(int position) {
        items.remove(position);
        itemNames.remove(position);
        itemQuantities.remove(position);
        itemUnits.remove(position);
        itemCodes.remove(position);
        itemRates.remove(position);
        actualQuantities.remove(position);
        // Called after removal, so items.size() is already the new count; rows from position on
        // are rebound, and each rebind stores its values again at its new index.
        notifyItemRangeChanged(position, items.size());
        notifyItemRemoved(position);
    }

    /**
     * One holder per cart row; it handles edit, delete and the more-options toggle itself, reading
     * adapter fields such as mode and items.
     */
    public class SalesItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView nameText;
        public TextView qtyText;
        public TextView deleteButton;
        LinearLayout bookingLayout;
        public TextView itemNumberText;
        LinearLayout rateLayout;
        public TextView amountText;
        LinearLayout removeLayout;
        public TextView editButton;
        LinearLayout editLayout;
        /**
         * Tracks whether optionsLayout is open; starts false to match the layout hidden in the
         * constructor.
         */
        boolean expanded = false;
        public ImageView moreIcon;
        LinearLayout moreLayout, optionsLayout;

        public SalesItemViewHolder(View itemView) {
            super(itemView);
            rateLayout = itemView.findViewById(R.id.llo_child_item_rate);
            nameText = itemView.findViewById(R.id.txt_so_item_name);
            qtyText = itemView.findViewById(R.id.txt_so_item_qty);
            deleteButton = itemView.findViewById(R.id.img_so_item_status);
            bookingLayout = itemView.findViewById(R.id.items_booking);
            itemNumberText = itemView.findViewById(R.id.img_so_items_no);
            amountText = itemView.findViewById(R.id.txt_so_item_amount);
            removeLayout = itemView.findViewById(R.id.layout_remove_items);
            deleteButton = itemView.findViewById(R.id.img_so_item_status);
            editLayout = itemView.findViewById(R.id.layout_edit_items);
            editButton = itemView.findViewById(R.id.img_so_edit_status);
            moreIcon = itemView.findViewById(R.id.img_so_more_items);
            moreLayout = itemView.findViewById(R.id.layout_more_items);
            // options
            optionsLayout = itemView.findViewById(R.id.layout_options);
            optionsLayout.setVisibility(View.GONE);
            editButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            moreLayout.setOnClickListener(this);

            // A null mode skips this block, leaving the buttons visible.
            if (mode != null && mode.equals("viewSalesEntry")) {
                removeLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            if (v.equals(deleteButton)) {
                int pos = getAdapterPosition();
                // NO_POSITION means the holder is no longer tied to a row, for example while it is
                // being removed, so nothing is changed.
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                RecordItem recordItem = items.get(getAdapterPosition());
                // The item count and its label drop in every mode, while the totals change and the
                // row is removed only in insert mode.
                int tempItmCount = --SalesEntry.itemCount;
                AppUtils.logDebug("deleted pos:: " + pos);
                SalesEntry.totalItemsText.setText(String.valueOf(tempItmCount));

                // incase of insert mode and delete position change the total quantity//
                if (mode.equals("insert")) {
                    // The quantity is read back from the row's displayed text; requireNonNull
                    // throws if no holder is laid out at pos.
                    View tempItemView = Objects.requireNonNull(SalesEntry.cartList.findViewHolderForAdapterPosition(pos)).itemView;
                    TextView tempQtyText = tempItemView.findViewById(R.id.txt_so_item_qty);
                    String tempqtyValue = tempQtyText.getText().toString();
                    AppUtils.logDebug("tempqtyValue:: " + tempqtyValue);
                    if (tempqtyValue.contains("/")) {
                        // For "5 / 4", split gives " 4", and Float.parseFloat trims the spaces, so
                        // 4 is subtracted.
                        tempqtyValue = tempqtyValue.split("/")[1];
                    }
                    // Example: a total quantity of 10 and a row quantity of 4 give "6.0"; a total
                    // amount of 150.00 and a ledger of 50 give 100.0, shown through
                    // formatTwoDecimals.
                    String tempQty = String.valueOf(Float.parseFloat(SalesEntry.totalQtyText.getText().toString()) - Float.parseFloat(tempqtyValue));
                    String itemAmt = String.valueOf(Float.parseFloat(SalesEntry.totalAmountText.getText().toString()) - Float.parseFloat(recordItem.getLedger()));
                    SalesEntry.totalQtyText.setText(tempQty);
                    AppUtils.logDebug("itemAmt ON DELETE- INSERT:" + itemAmt);
                    SalesEntry.totalAmountText.setText(AppUtils.formatTwoDecimals(Float.parseFloat(itemAmt)));
                    // Removal comes last because the quantity above is read from this row's view
                    // at its current position.
                    removeItemAt(getAdapterPosition());
                }
                // Focus returns to the alias input or the name input; only the name branch
                // re-enables the name input that edit disables.
                if (aliasEnabled == true) {
                    SalesEntry.itemAliasInput.requestFocus();
                    SalesEntry.itemAliasInput.setText("");
                } else {
                    SalesEntry.itemNameInput.requestFocus();
                    SalesEntry.itemNameInput.setText("");
                    SalesEntry.itemNameInput.setEnabled(true);
                }
                SalesEntry.actualQtyEdit.setText("");
                SalesEntry.qtyEdit.setText("");
                SalesEntry.hideSelectedItemPanel(context);
                SalesEntry.closeItemNameSheet();
            } else if (v.equals(editButton)) {
                int pos = getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // The edited position is kept as a string in a static field shared with the entry
                // screen. A row tapped again is already off the total.
                boolean alreadyEditing = String.valueOf(pos).equals(selectedPosition);
                selectedPosition = String.valueOf(getAdapterPosition());
                RecordItem recordItem = items.get(getAdapterPosition());
                if (mode.equals("insert")) {
                    // when alias enabled
                    if (!aliasEnabled) {
                        SalesEntry.itemNameInput.setText(recordItem.getKey());
                    } else {
                        // With alias on, the full name shows in the selected-name panel and the
                        // alias input gets the alias looked up from that name.
                        if (SalesEntry.selectedNameLayout.getVisibility() == View.GONE) {
                            SalesEntry.selectedNameLayout.setVisibility(View.VISIBLE);
                        }
                        SalesEntry.selectedNameText.setText(recordItem.getKey());
                        SalesEntry.itemAliasInput.setText(itemHelper.getAliasByItemName(recordItem.getKey()));
                    }
                    // deduct total amount, once per edit
                    String itemAmt = String.valueOf(Float.parseFloat(SalesEntry.totalAmountText.getText().toString()) - (alreadyEditing ? 0 : Float.parseFloat(recordItem.getLedger())));
                    SalesEntry.totalAmountText.setText(AppUtils.formatTwoDecimals(Float.parseFloat(itemAmt)));
                    // Entry inputs are refilled from the record: actual quantity from getOwner,
                    // quantity from getGroupName, discount from getStatus, description from
                    // getGrade.
                    SalesEntry.actualQtyEdit.setText(recordItem.getOwner());
                    SalesEntry.qtyEdit.setText(recordItem.getGroupName());
                    SalesEntry.availableLayout.setVisibility(View.VISIBLE);
                    // With MRP on, the single-amount field gets getSerial; otherwise it gets
                    // getGroupCode.
                    if (context instanceof SalesEntry && ((SalesEntry) context).isMrpEnabled) {
                        SalesEntry.singleAmountEdit.setText(recordItem.getSerial());
                    } else {
                        SalesEntry.singleAmountEdit.setText(recordItem.getGroupCode());
                    }
                    SalesEntry.discountEdit.setText(recordItem.getStatus());
                    SalesEntry.descriptionEdit.setText(recordItem.getGrade());
                    // The available stock text comes from ItemLookup for this item name.
                    SalesEntry.availableQtyText.setText(itemHelper.updateAvailableText(recordItem.getKey(), context));
                }
                if (actualQtyEnabled) {
                    SalesEntry.actualQtyEdit.requestFocus();
                } else {
                    SalesEntry.qtyEdit.requestFocus();
                }
                SalesEntry.hideSelectedItemPanel(context);
                SalesEntry.closeItemNameSheet();
                // The name input is locked for the edit; the delete path re-enables it only when
                // alias is off.
                SalesEntry.itemNameInput.setEnabled(false);
            } else if (v.equals(moreLayout)) {
                if (expanded) {
                    expanded = false;
                    // beginDelayedTransition animates the cartList layout change caused by hiding
                    // the options; the icon turns back to 0 degrees over 200 ms.
                    TransitionManager.beginDelayedTransition(SalesEntry.cartList);
                    optionsLayout.setVisibility(View.GONE);
                    moreIcon.animate()
                            .rotation(0)
                            .setInterpolator(new DecelerateInterpolator())
                            .setDuration(200)
                            .start();
                } else {
                    if (expanded) {
                        return;
                    }
                    expanded = true;
                    // Opening mirrors closing: the options appear with a transition and the icon
                    // turns to 180 degrees.
                    TransitionManager.beginDelayedTransition(SalesEntry.cartList);
                    optionsLayout.setVisibility(View.VISIBLE);
                    moreIcon.animate()
                            .rotation(180)
                            .setInterpolator(new DecelerateInterpolator())
                            .setDuration(200)
                            .start();
                }
            }
        }
    }
}
