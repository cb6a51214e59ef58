/*
 * Shows the rows of a sales entry in a RecyclerView and copies each bound row's fields into public
 * static lists, indexed by adapter position, so other code can read them. Three settings are read
 * once in the constructor and decide how rows look: the quantity text, whether the rate layout is
 * hidden, and which input takes focus. Taps on a row work on the SaleEntry screen's static
 * widgets. Delete takes the row's quantity and amount off the on-screen totals and removes it from
 * every list. Edit loads the row into the input fields and takes its amount off the total. The
 * more button expands or collapses an options panel.
 */
package valdelix.SalesModule;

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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import valdelix.AppUtils;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.ItemLookup;
import valdelix.model.RecordItem;

public class SalesItemAdapter extends RecyclerView.Adapter<SalesItemAdapter.ItemViewHolder> {
    /**
     * These static lists are shared by every instance and are replaced with new empty lists each
     * time an adapter is constructed. Each holds one entry per bound position, written by
     * onBindViewHolder and shortened by removeItem, so they must stay the same length as items.
     */
    public static List<String> itemNames;
    public static List<String> itemQuantities;
    public static List<String> itemUnits;
    public static List<String> itemCodes;
    public static List<String> itemRates;
    public static List<String> itemAmounts;
    Context context;
    List<RecordItem> items;
    ItemLookup itemLookup;
    CompanyDatabaseHelper companyDatabaseHelper;
    String screenMode;
    String entryMode = null;
    String aliasSetting = null,actualQtySetting = null;
    /**
     * Holds the adapter position of the last row tapped for edit, as a string, and is null until
     * the first edit tap. Because it is static, it is shared across adapters.
     */
    public static String selectedPosition;
    boolean aliasEnabled = false;
    boolean rateDisabled = false;
    boolean actualQtyEnabled = false;
    SQLiteDatabase database, settingsDatabase;

    /**
     * Order matters here. The two settings strings are read before isAliasEnabled and
     * isActualQtyEnabled, which only test those fields. isRateDisabled needs database and
     * entryMode, which are assigned before it is called.
     */
    public SalesItemAdapter(List<RecordItem> items, Context context, String screenMode, String entryMode, SQLiteDatabase
            database, SQLiteDatabase settingsDatabase) {
        this.items = items;
        this.context = context;
        this.screenMode = screenMode;
        itemLookup = new ItemLookup(context);
        companyDatabaseHelper = new CompanyDatabaseHelper(this.context);
        this.database = database;
        this.settingsDatabase = settingsDatabase;

        itemNames = new ArrayList<String>();
        itemQuantities = new ArrayList<String>();
        itemUnits = new ArrayList<String>();
        itemCodes = new ArrayList<String>();
        this.entryMode = entryMode;
        itemRates = new ArrayList<String>();
        itemAmounts = new ArrayList<String>();
        // The settings are read only at construction, so a changed setting shows only in a newly
        // built adapter.
        actualQtySetting = companyDatabaseHelper.getSettingsValue(database, settingsDatabase, "SETTINGS_ENABLE_ACTUAL_QTY");
        aliasSetting = companyDatabaseHelper.getSettingsValue(database, settingsDatabase, "SETTINGS_ENABLE_ALIAS");
        aliasEnabled = isAliasEnabled();
        rateDisabled = isRateDisabled();
        actualQtyEnabled = isActualQtyEnabled();

    }

    /**
     * Removes the same index from items and from the name, quantity, unit, code, rate and amount
     * lists. The index must exist in each of them, or an IndexOutOfBoundsException is thrown.
     */
    private void removeItem(int position) {

        items.remove(position);
        itemNames.remove(position);
        itemQuantities.remove(position);
        itemUnits.remove(position);
        itemCodes.remove(position);
        itemRates.remove(position);
        itemAmounts.remove(position);
        // Asks the rows from the removed index onward to rebind, so that their putAt calls rewrite
        // the static lists at their new, shifted indices.
        notifyItemRangeChanged(position, items.size());
        notifyItemRemoved(position);

    }

    /**
     * True only when the setting is exactly "1". A null value or any other string gives false.
     */
    public boolean isAliasEnabled() {
        boolean status = false;
        if (aliasSetting != null && aliasSetting.equals("1"))
            status = true;
        return status;
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder holder, final int position) {
        RecordItem item = items.get(position);

        holder.itemNameView.setText(item.getKey());

        // With actual quantity on, the text is ledger, then " / ", then group name, for example
        // "12 / 10". The delete handler relies on this "/" to pick out the second number.
        if (actualQtyEnabled) {
            holder.itemQtyView.setText(item.getLedger() + " / " + item.getGroupName());
        } else
            holder.itemQtyView.setText(item.getGroupName());

        if (rateDisabled) {
            holder.rateLayout.setVisibility(View.GONE);
        } else
            holder.rateLayout.setVisibility(View.VISIBLE);

        // The value shown here is parsed as a float. A non-numeric string throws
        // NumberFormatException, and null throws NullPointerException.
        holder.amountView.setText(AppUtils.formatTwoDecimals(Float.parseFloat(item.getOwner())));

        holder.itemNoView.setText(item.getReason());

        // These lists hold one entry per item position, written on every bind. Note the mapping:
        // itemRates receives getOwner() and itemAmounts receives getLedger().
        AppUtils.putAt(itemNames, position, item.getKey());
        AppUtils.putAt(itemQuantities, position, item.getGroupName());
        AppUtils.putAt(itemUnits, position, item.getGroupCode());
        AppUtils.putAt(itemCodes, position, item.getStatus());
        AppUtils.putAt(itemRates, position, item.getOwner());
        AppUtils.putAt(itemAmounts, position, item.getLedger());

        // toggle the full item name
        holder.bookingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.itemNameView.getMaxLines() == 2) {
                    holder.itemNameView.setMaxLines(16777215);
                } else
                    holder.itemNameView.setMaxLines(2);
            }
        });


    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.add_sales_items, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The expanded flag belongs to the holder, not to a row. A recycled holder therefore keeps the
     * open or closed state it had for its previous row.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView itemNameView, editStatusView, itemNoView, itemQtyView, amountView;
        public TextView statusView;
        LinearLayout bookingLayout, rateLayout,editLayout,removeLayout,optionsLayout,moreLayout;
        public ImageView moreIcon;
        boolean expanded = false;

        public ItemViewHolder(View view) {
            super(view);

            rateLayout = view.findViewById(R.id.llo_child_item_rate);
            itemNameView = view.findViewById(R.id.txt_so_item_name);
            itemQtyView = view.findViewById(R.id.txt_so_item_qty);
            statusView = view.findViewById(R.id.img_so_item_status);
            bookingLayout = view.findViewById(R.id.items_booking);
            itemNoView = view.findViewById(R.id.img_so_items_no);
            amountView = view.findViewById(R.id.txt_so_item_amount);
            removeLayout = view.findViewById(R.id.layout_remove_items);
            statusView = view.findViewById(R.id.img_so_item_status);
            editLayout = view.findViewById(R.id.layout_edit_items);
            editStatusView = view.findViewById(R.id.img_so_edit_status);
            moreIcon = view.findViewById(R.id.img_so_more_items);
            moreLayout =view.findViewById(R.id.layout_more_items);
            optionsLayout =view.findViewById(R.id.layout_options);
            // The options panel starts hidden and is shown only by a tap on moreLayout.
            optionsLayout.setVisibility(View.GONE);


            editStatusView.setOnClickListener(this);
            statusView.setOnClickListener(this);
            moreLayout.setOnClickListener(this);

            // In the "viewSalesEntry" mode the remove, edit and more controls are hidden, so only
            // the delete status icon still takes taps.
            if (screenMode != null && screenMode.equals("viewSalesEntry")) {
                removeLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
            }

        }

        @Override
        public void onClick(View view) {

            // DELETE ICON SELECT
            if (view.equals(statusView)) {
                // NO_POSITION means the holder is no longer tied to an adapter row, for example
                // during a removal, so the tap is ignored.
                int pos = getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                RecordItem item = items.get(getAdapterPosition());

                // decrement the row count on items delete removal

                SaleEntry.itemCount = SaleEntry.itemCount - 1;

                AppUtils.logDebug("deleted pos:: " + String.valueOf(pos));
                SaleEntry.addedItemCountText.setText(String.valueOf(SaleEntry.itemCount));
                if (screenMode.equals("insert")) {
                    //when deleting the overall quantity text view should get updated
                    String tempqtyValue = ((TextView) Objects.requireNonNull(SaleEntry.billItemsList.findViewHolderForAdapterPosition(pos)).itemView.findViewById(R.id.txt_so_item_qty)).getText().toString();
                    AppUtils.logDebug("tempqtyValue:: " + tempqtyValue);
                    String[] tempResult = tempqtyValue.split("/");
                    if (tempqtyValue.contains("/")) {
                        tempqtyValue = tempResult[1];
                    }
                    String qtyValue = SaleEntry.totalQtyText.getText().toString();
                    String itemAmt = SaleEntry.totalAmountText.getText().toString();
                    qtyValue = String.valueOf(Float.parseFloat(qtyValue) - Float.parseFloat(tempqtyValue));
                    // The amount subtracted is the same value the row shows. For example, a total
                    // of 100 minus a row of 25 gives 75, which is then shown through
                    // formatTwoDecimals.
                    itemAmt = String.valueOf(Float.parseFloat(itemAmt) - Float.parseFloat(item.getOwner()));
                    SaleEntry.totalQtyText.setText(qtyValue);
                    AppUtils.logDebug("itemAmt ON DELETE- INSERT:" + itemAmt);
                    SaleEntry.totalAmountText.setText(AppUtils.formatTwoDecimals(Float.parseFloat(itemAmt)));

                    // remove the item from the list
                    removeItem(getAdapterPosition());
                }
                // Focus goes back to whichever input the alias setting uses. The item name input
                // is re-enabled because the edit path disables it.
                if (aliasEnabled) {
                    SaleEntry.aliasInput.requestFocus();
                    SaleEntry.aliasInput.setText("");
                } else {
                    SaleEntry.itemNameInput.requestFocus();
                    SaleEntry.itemNameInput.setText("");
                    SaleEntry.itemNameInput.setEnabled(true);
                }
                SaleEntry.discountInput.setText("");
                SaleEntry.ledgerInput.setText("");
                SaleEntry.slideOutBottomPanel(context);
                SaleEntry.hideSecondSheet();
            }
            // EDIT ICON SELECT
            else if (view.equals(editStatusView)) {
                // While a row is being edited, its amount is taken out of the total. For example,
                // 100 minus a row of 25 gives 75.00. A row tapped again is already out of it.
                int pos = getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // A second edit tap on the same row finds its position already stored. That stops
                // its amount from being taken off the total twice.
                boolean alreadyEditing = String.valueOf(pos).equals(selectedPosition);
                selectedPosition = String.valueOf(pos);
                RecordItem item = items.get(pos);
                // The input fields are filled only in "insert" mode. Focus, the panel calls and
                // disabling the name input still run in other modes.
                if (screenMode.equals("insert")) {
                    if (!aliasEnabled) {
                        SaleEntry.itemNameInput.setText(item.getKey());
                    } else {
                        // In alias mode the item name goes to balanceText and the alias looked up
                        // for it goes to aliasInput. The alias panel is made visible first if it
                        // is hidden.
                        if (SaleEntry.aliasPanel.getVisibility() == View.GONE)
                            SaleEntry.aliasPanel.setVisibility(View.VISIBLE);
                        SaleEntry.balanceText.setText(item.getKey());
                        SaleEntry.aliasInput.setText(itemLookup.getAliasByItemName(item.getKey()));
                    }

                    String itemAmt;

                    itemAmt = SaleEntry.totalAmountText.getText().toString();

                    itemAmt = String.valueOf(Float.parseFloat(itemAmt) - (alreadyEditing ? 0 : Float.parseFloat(item.getOwner())));
                    SaleEntry.totalAmountText.setText(AppUtils.formatTwoDecimals(Float.parseFloat(itemAmt)));

                    // This follows the quantity display: discountInput gets the ledger value and
                    // ledgerInput gets the group name.
                    SaleEntry.discountInput.setText(item.getLedger());
                    SaleEntry.ledgerInput.setText(item.getGroupName());
                    SaleEntry.availableContainer.setVisibility(View.VISIBLE);

                    // The isIgstApplicable flag is read only when the context is a SaleEntry.
                    // Otherwise quantityEdit gets the group code.
                    if (context instanceof SaleEntry && ((SaleEntry) context).isIgstApplicable) {
                        SaleEntry.quantityEdit.setText(item.getModel());
                    } else
                        SaleEntry.quantityEdit.setText(item.getGroupCode());
                    SaleEntry.discountEdit.setText(item.getStatus());
                    SaleEntry.amountInput.setText(item.getGrade());
                    SaleEntry.availableQtyText.setText(itemLookup.updateAvailableText(item.getKey(), context));
                }
                if (actualQtyEnabled) {
                    SaleEntry.discountInput.requestFocus();
                } else
                    SaleEntry.ledgerInput.requestFocus();
                SaleEntry.slideOutBottomPanel(context);
                SaleEntry.hideSecondSheet();
                // The name stays locked while a row is being edited. The delete handler is what
                // enables it again.
                SaleEntry.itemNameInput.setEnabled(false);
            }else if(view.equals(moreLayout)){
                if(expanded){
                  expanded = false;
                    // beginDelayedTransition on the list animates the visibility change. The icon
                    // turns to 180 degrees on open and back to 0 on close, over 200 ms.
                    TransitionManager.beginDelayedTransition(SaleEntry.billItemsList);
                  optionsLayout.setVisibility(View.GONE);
                  moreIcon.animate().rotation(0).setInterpolator(new DecelerateInterpolator()).setDuration(200).start();
                }
                else{
                    if(expanded){
                        return;
                    }
                    expanded = true;
                    TransitionManager.beginDelayedTransition(SaleEntry.billItemsList);
                    optionsLayout.setVisibility(View.VISIBLE);
                    moreIcon.animate().rotation(180).setInterpolator(new DecelerateInterpolator()).setDuration(200).start();
                }
            }
        }

    }

    public boolean isRateDisabled() {
        // The answer comes from the company database helper, which checks the "Disable Rate
        // column" menu for the current entryMode.
        boolean result = companyDatabaseHelper.isMenuAvailable(database, "Disable Rate column", entryMode);
        return result;
    }

    /**
     * This follows the same rule as the alias check: true only for the exact string "1".
     */
    public boolean isActualQtyEnabled() {
        boolean status = false;
        if (actualQtySetting != null && actualQtySetting.equals("1"))
            status = true;
        return status;
    }
}
