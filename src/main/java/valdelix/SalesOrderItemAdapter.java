/*
 * Lists catalogue items for a sales order in a RecyclerView and opens an item-entry dialog when a
 * row is tapped. Each bound row shows the item name and qty, plus an added marker if some cart row
 * in the static SalesOrder.cartItems has the same code as the row's remark. A tap builds the
 * dialog layout, prefills it from an existing cart row or from rate lookups, sets field visibility
 * from SalesOrder settings, and hands the widgets to an ItemEntryDialog that wires the listeners
 * on show. updateTaxValues and formatAmount are shared with that dialog and its watchers.
 */
package valdelix;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;

import valdelix.data.ItemLookup;

public class SalesOrderItemAdapter extends RecyclerView.Adapter<SalesOrderItemAdapter.ItemViewHolder> {
    /**
     * The rows shown; setFilter replaces this with a new list.
     */
    ArrayList<ReminderRow> items;
    Context context;
    /**
     * Set only when the context is a SalesOrder; showItemDialog skips its whole prefill block when
     * it is null.
     */
    SalesOrder salesOrder = null;
    ItemLookup rateHelper;
    /**
     * When set, the dialog's rate lookup first turns the item name into a master id.
     */
    boolean useNameLookup = false;
    /**
     * Passed unchanged to getLastSaleRate, here and in QtyWatcher.
     */
    boolean useAltLookup = false;
    /**
     * When off, the dialog's rate field is left empty instead of prefilled.
     */
    boolean showRateFields = false;
    /**
     * When set, rows show only the getUser text, without the qty.
     */
    boolean hideQty = false;

    /**
     * Builds its own ItemLookup from the context; it is used for rates, units and special prices.
     */
    public SalesOrderItemAdapter(Context context,ArrayList<ReminderRow> items, boolean byNameLookup,boolean unusedFlag,boolean altLookup, boolean showRateFields, boolean hideQty) {
        this.context = context;
        this.items = items;
        rateHelper = new ItemLookup(context);
        this.useNameLookup = byNameLookup;
        this.showRateFields = showRateFields;
        this.useAltLookup = altLookup;
        this.hideQty = hideQty;
        if(context instanceof SalesOrder) {
            salesOrder = (SalesOrder) context;
        }
        
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_name_on_sales_order, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        final ReminderRow item = items.get(position);
        holder.nameView.setText(item.getNumber());
        holder.nameView.setSelected(true);

        if(this.hideQty) {
            holder.qtyView.setText( " "+item.getUser());
        } else {
            holder.qtyView.setText(item.getDescription() + " " + item.getUser());
        }

        // The whole cart is scanned on every bind. A row counts as added when any cart row's
        // category code equals this row's remark.
        boolean isAdded = false;
        if (SalesOrder.cartItems!= null && SalesOrder.cartItems.size() > 0)
        {
            for (int i = 0; i < SalesOrder.cartItems.size(); i++) {
                ReminderRow row = SalesOrder.cartItems.get(i);
                AppUtils.logDebug("LIST ADDED ITEM ID: "+row.getCategoryCode());
                AppUtils.logDebug("LIST ADDED rcv ITEM ID: "+item.getRemark());
                if (item.getRemark().equals(row.getCategoryCode())) {
                    isAdded = true;
                    break;

                }
            }
        }
        if(isAdded) {
            holder.addedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.addedIcon.setVisibility(View.GONE);
        }

        // The listener captures the item and position from this bind; the dialog later passes that
        // position to notifyItemChanged.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String mMrpRate = "0", mSPPRate = "0", mMrpRateValue="0";
                // MRP and SSP prices are fetched only in cycle-world mode; otherwise both labels
                // stay "0", and showItemDialog hides their layout.
                if(salesOrder.isCycleWorldEnabled)
                {
                    // The boolean picks which price getSpecialPrice returns: true feeds the MRP label and
                    // false the SSP label. A null result, the literal text "null" and an empty
                    // string all become "0", so formatAmount always gets a numeric string.
                    mMrpRateValue = rateHelper.getSpecialPrice(item.getNumber(),SalesOrder.entryType, true);
                    if (mMrpRateValue == null || mMrpRateValue.equals("null") || mMrpRateValue.equals("")) {
                        mMrpRateValue = "0";
                    }
                    mSPPRate = rateHelper.getSpecialPrice(item.getNumber(),SalesOrder.entryType, false);
                    if (mSPPRate == null || mSPPRate.equals("null") || mSPPRate.equals("")) {
                        mSPPRate = "0";
                    }
                    mSPPRate = "SSP: " + AppUtils.formatAmount(mSPPRate, false,false);
                    mMrpRate = "MRP: " + AppUtils.formatAmount(mMrpRateValue, false,false);
                }
                // Note the order: the SSP label goes in as mSPPRate, and the MRP label goes in
                // last, as the parameter named mMrpRateValue.
                showItemDialog(context, item.getNumber(), item.getRemark(), rateHelper, item, position, mSPPRate,mMrpRate);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    /**
     * Looks up the row's views once for each inflated layout.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, qtyView;
        CardView cardView;
        ImageView addedIcon;
        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txt_list_item_name_sales_order_item_name);
            qtyView = itemView.findViewById(R.id.txt_list_item_name_sales_order_item_qty);
            cardView = itemView.findViewById(R.id.card_item_name);
            LinearLayout linearLayout = itemView.findViewById(R.id.llo_lin_details_container);
            addedIcon = itemView.findViewById(R.id.iv_linoso_added_denoter);
        }
    }

    /**
     * Maps a godown master id to its name in temp_godown. If several rows match, the last one
     * wins; if none match, the result is null.
     */
    private String getGodownName(String id) {
        String sql = "Select gn_name from temp_godown where master_id = ?";
        AppUtils.logDebug("sql gwn id::" + sql);
        Cursor cDetail = SalesOrder.database.rawQuery(sql, new String[]{id});
        String name = null;
        if (cDetail.getCount() > 0) {
            if (cDetail.moveToFirst()) {
                do {
                    name = cDetail.getString(0);
                } while (cDetail.moveToNext());

            }
            cDetail.close();
        }
        return name;
    }

    /**
     * Builds a new dialog for each tap. The fields are prefilled with setText before
     * ItemEntryDialog attaches the watchers on show, so prefilling does not start any
     * recalculation.
     */
    private void showItemDialog(Context context, final String item, final String itemMasterId, final ItemLookup rateLookUp,
                                final ReminderRow clickedItem,final int position, final String mSPPRate, final String mMrpRateValue) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.order_entries_item_details, null);
        final TextView itemName = layout.findViewById(R.id.txt_oeid_item_name);
        final TextView txtBilledQtyDenoter = layout.findViewById(R.id.txt_oeid_billed_qty_denoter);
        final TextView netAmount = layout.findViewById(R.id.txt_oeid_net_amount);
        final TextView netAmountIncludeTax = layout.findViewById(R.id.txt_oeid_include_tax_amount);
        final ImageView cancelView = layout.findViewById(R.id.img_oeid_close_view);
        final Button go = layout.findViewById(R.id.llo_oeid_add);
        final Button btnRemove = layout.findViewById(R.id.btn_oeid_remove);
        Button btnPreviewOnly = layout.findViewById(R.id.btn_oeid_preview);
        LinearLayout mssLayout = layout.findViewById(R.id.llo_item_mrp_ssp_rate);
        TextView mrpView = layout.findViewById(R.id.txt_so_mrp_rate);
        TextView sspView = layout.findViewById(R.id.txt_so_ssp_rate);
        final LinearLayout llActualQty = layout.findViewById(R.id.llo_oeid_actual_qty_layout);
        final LinearLayout llBilledQty = layout.findViewById(R.id.llo_oeid_billed_qty_layout);
        final LinearLayout llRatePrimary = layout.findViewById(R.id.llo_oeid_rate_primary_layout);
        final LinearLayout llRateSecondary = layout.findViewById(R.id.llo_oeid_rate_secondary_layout);


        final LinearLayout llDiscPrimary = layout.findViewById(R.id.llo_oeid_disc_primary_layout);
        final LinearLayout llUnitPrimary = layout.findViewById(R.id.llo_oeid_unit_primary_layout);
        final LinearLayout llDiscSecondary = layout.findViewById(R.id.llo_oeid_disc_secondary_layout);
        final LinearLayout llUnitSecondary = layout.findViewById(R.id.llo_oeid_unit_secondary_layout);
        final LinearLayout llGodown = layout.findViewById(R.id.llo_oeid_godown_layout);
        final LinearLayout llDescription = layout.findViewById(R.id.llo_oeid_description_layout);
        final LinearLayout llNetIncludeTaxAmt = layout.findViewById(R.id.llo_oeid_net_include_tax_amount_layout);
        final LinearLayout llSecondaryDiscUnit = layout.findViewById(R.id.llo_oeid_secondary_discount_and_unit_container);
        final LinearLayout llRemove = layout.findViewById(R.id.llo_oeid_remove);

        final EditText actualQty = layout.findViewById(R.id.edt_oeid_act_qty);
        final EditText billedQty = layout.findViewById(R.id.edt_oeid_billed_qty);

        final EditText ratePrimary = layout.findViewById(R.id.edt_oeid_rate_primary);
        final EditText rateSecondary = layout.findViewById(R.id.edt_oeid_rate_secondary);
        final EditText discPrimary = layout.findViewById(R.id.edt_oeid_disc_primary);
        final EditText discSecondary = layout.findViewById(R.id.edt_oeid_disc_secondary);
        final EditText description = layout.findViewById(R.id.edt_oeid_description);
        final AppCompatSpinner unitPrimary = layout.findViewById(R.id.acs_oeid_primary_unit);
        final AppCompatSpinner unitSecondary = layout.findViewById(R.id.acs_oeid_secondary_unit);
        final AppCompatSpinner spinnerGodowns = layout.findViewById(R.id.acs_oeid_godown);

        // Both flags stay false when salesOrder is null. Their values are fixed into
        // ItemEntryDialog when it is created.
        boolean applyTaxRules = false;
        boolean isActScheme = false;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(layout);
        final AlertDialog dialog = dialogBuilder.create();
        itemName.setText(item);
        if(salesOrder != null) {
            if(salesOrder.isCycleWorldEnabled) {
                mssLayout.setVisibility(View.VISIBLE);
                mrpView.setText(mMrpRateValue);
                sspView.setText(mSPPRate);
            } else {
                mssLayout.setVisibility(View.GONE);
            }

            String mBQty = null, mNetAmount = null, mTaxAmount = null, mAQty = null, mCatg = null,
                    mDiscount = null, mDescripton = null, mUnitIndex = null, mGodwon = null;

            // The first cart row whose category code equals the clicked remark supplies the stored
            // qty, rate, discount, unit index, godown, description, net and tax amounts; later
            // matches are ignored.
            boolean anItemfound = false;
            if (SalesOrder.cartItems!= null && SalesOrder.cartItems.size() > 0)
            {
                for (int i = 0; i < SalesOrder.cartItems.size(); i++) {
                    ReminderRow row = SalesOrder.cartItems.get(i);
                    if (row.getCategoryCode().equals(clickedItem.getRemark())) {
                        mBQty = row.getDescription();
                        mAQty = row.getPriority();
                        mCatg = row.getCategory();
                        mDiscount = row.getTag();
                        mUnitIndex = row.getZone();
                        mGodwon = row.getRegion();
                        mDescripton = row.getUpdated();
                        mNetAmount = row.getDate();
                        AppUtils.logDebug("CALCULATED ITEM AMOUNT: "+ row.getDate());
                        mTaxAmount = row.getTax();
                        AppUtils.logDebug("CALCULATED ITEM TAX AMOUNT: "+ row.getTax());
                        anItemfound = true;
                        break;
                    }
                }
            }
            if(anItemfound) {
                llRemove.setVisibility(View.VISIBLE);
            } else {
                llRemove.setVisibility(View.GONE);
            }


            // The stored net and tax amounts are shown as they are and are recalculated only once
            // a watched field changes.
            if(mNetAmount != null) {
                netAmount.setText(AppUtils.formatTwoDecimals(Float.parseFloat((mNetAmount))));
            }
            if(mTaxAmount != null) {
                netAmountIncludeTax.setText(AppUtils.formatTwoDecimals(Float.parseFloat((mTaxAmount))));
            }
            // Both labels lead to submitItem(false); UPDATE only marks an item that is already in
            // the cart.
            if (anItemfound) {
                go.setText("UPDATE");
            } else {
                go.setText("ADD");
            }

            if (mDescripton != null) {
                description.setText(mDescripton);
            }
            if (mDiscount != null) {
                discPrimary.setText(mDiscount);
            }
            // Hiding the discount row does not clear a stored discount, and the amount
            // calculations still read it.
            if (salesOrder.discountColumnDisabled) {
                llDiscPrimary.setVisibility(View.GONE);
            } else {
                llDiscPrimary.setVisibility(View.VISIBLE);
            }
            applyTaxRules = salesOrder.applyTaxRules;
            // The unit spinner is filled from buildUomAdapter. Its row is hidden when there is at
            // most one unit, and the spinner still holds that unit.
            ArrayAdapter unitAdapter = rateHelper.buildUomAdapter(item);
            unitPrimary.setAdapter(unitAdapter);
            if (unitAdapter.getCount() > 1) {
                llUnitPrimary.setVisibility(View.VISIBLE);
            } else {
                llUnitPrimary.setVisibility(View.GONE);
            }
            // The stored index is the spinner position saved by submitItem. It picks the right
            // unit only while buildUomAdapter returns units in the same order.
            if (mUnitIndex != null) {
                unitPrimary.setSelection(Integer.parseInt(mUnitIndex));
            }
            // actualQtyEnabled picks the layout: billed and actual qty with the secondary rate
            // field, or a single qty with the primary rate field. In both cases the secondary
            // discount and unit container is hidden.
            isActScheme = SalesOrder.actualQtyEnabled;
            boolean isDescription = SalesOrder.showItemDescription;
            if (isActScheme) {
                llActualQty.setVisibility(View.VISIBLE);
                txtBilledQtyDenoter.setText(" Billed Qty ");
                if (mBQty != null) {
                    billedQty.setText(mBQty);
                }
                if (mAQty != null) {
                    actualQty.setText(mAQty);
                }
                llRatePrimary.setVisibility(View.GONE);
                llRateSecondary.setVisibility(View.VISIBLE);//visible to enter rate
                llSecondaryDiscUnit.setVisibility(View.GONE);//gone to hide discount and unit
                // useNameLookup first turns the item name into a master id for getLastSaleRate; otherwise
                // the name itself is the lookup key. The rate is chosen in this order: the stored
                // cart rate for an item already added, then the looked-up rate with null or empty
                // as "0". With showRateFields off, the field is left empty.
                if (useNameLookup) {
                    String masterId = rateHelper.getMasterId(item);
                    String rate = rateHelper.getLastSaleRate(SalesOrder.companyId, masterId, SalesOrder.entryType, useAltLookup, applyTaxRules);
                    if (showRateFields) {
                        if (anItemfound && mCatg != null) {
                            rateSecondary.setText(mCatg);
                        } else {
                            if (rate == null || rate.equals("")) {
                                rate = "0";
                            }
                            rateSecondary.setText(rate);
                        }
                    } else {
                        rateSecondary.setText("");
                    }
                } else {
                    String rate = rateHelper.getLastSaleRate(SalesOrder.companyId, item, SalesOrder.entryType, useAltLookup, applyTaxRules);
                    if (showRateFields) {
                        if (anItemfound && mCatg != null) {
                            rateSecondary.setText(mCatg);
                        } else {
                            if (rate == null || rate.equals("")) {
                                rate = "0";
                            }
                            rateSecondary.setText(rate);
                        }
                    } else {
                        rateSecondary.setText("");
                    }
                }
            } else {
                llActualQty.setVisibility(View.GONE);
                txtBilledQtyDenoter.setText(" Qty ");
                if (mBQty != null) {
                    billedQty.setText(mBQty);
                }
                llRatePrimary.setVisibility(View.VISIBLE);//visible to enter rate
                llRateSecondary.setVisibility(View.GONE);//gone as single layout is required
                llSecondaryDiscUnit.setVisibility(View.GONE);//gone to hide discount and unit

                // The rate is chosen the same way as in the actual-qty branch above, but written
                // into ratePrimary.
                if (useNameLookup) {

                        String masterId = rateHelper.getMasterId(item);
                        String rate = rateHelper.getLastSaleRate(SalesOrder.companyId, masterId, SalesOrder.entryType, useAltLookup, applyTaxRules);
                        if (showRateFields) {
                            if (anItemfound && mCatg != null) {
                                ratePrimary.setText(mCatg);
                            } else {
                                if (rate == null || rate.equals("")) {
                                    rate = "0";
                                }
                                ratePrimary.setText(rate);
                            }
                        } else {
                            ratePrimary.setText("");
                        }

                } else {
                    String rate = rateHelper.getLastSaleRate(SalesOrder.companyId, item, SalesOrder.entryType, useAltLookup, applyTaxRules);
                    if (showRateFields) {
                        if (anItemfound && mCatg != null) {
                            ratePrimary.setText(mCatg);
                        } else {
                            if (rate == null || rate.equals("")) {
                                rate = "0";
                            }
                            ratePrimary.setText(rate);
                        }
                    } else {
                        ratePrimary.setText("");
                    }
                }
            }
            // The description row's visibility does not affect the stored description, which was
            // already written into the field above.
            if (isDescription) {
                llDescription.setVisibility(View.VISIBLE);
            } else {
                llDescription.setVisibility(View.GONE);
            }

            // displayGodownNames (setting SETTINGS_ENABLE_GODOWN_IN_ORDER_ENTRIES) controls the
            // godown row. A null value or "0" hides it. "1" shows it
            // with the default godown preselected when defaultGodown is non-empty and not "0". For
            // an item already in the cart, its stored godown id is mapped back to a name through
            // temp_godown and that entry is selected instead. With "1" and no usable default, a
            // new item shows the row only when more than one godown exists.
            if (salesOrder.displayGodownNames != null) {
                // The godown adapter is set for any non-null setting. A value other than "1" or
                // "0" leaves the row's visibility as the layout defines it.
                spinnerGodowns.setAdapter(SalesOrder.godownAdapter);
                if (salesOrder.displayGodownNames.equals("1")) {
                    if (SalesOrder.defaultGodown != null && !SalesOrder.defaultGodown.equals("") && !SalesOrder.defaultGodown.equals("0")) {
                        llGodown.setVisibility(View.VISIBLE);
                        spinnerGodowns.setSelection(SalesOrder.godownAdapter.getPosition(SalesOrder.defaultGodown));
                        if (anItemfound) {
                            if (mGodwon != null && !mGodwon.equals("")) {
                                AppUtils.logDebug("show id value is ::" + mGodwon);
                                // The stored godown id is turned back into a name because
                                // getPosition looks up spinner entries by name.
                                String name = getGodownName(mGodwon);
                                AppUtils.logDebug("check gudown anme is ::" + name);
                                spinnerGodowns.setSelection(SalesOrder.godownAdapter.getPosition(name));
                            }
                        }

                    } else {
                        // For an item already in the cart, this branch sets only the selection,
                        // not the row's visibility.
                        if (anItemfound) {
                            if (mGodwon != null && !mGodwon.equals("")) {
                                AppUtils.logDebug("show id value is ::" + mGodwon);
                                String name = getGodownName(mGodwon);
                                AppUtils.logDebug("check gudown anme is ::" + name);
                                spinnerGodowns.setSelection(SalesOrder.godownAdapter.getPosition(name));
                            }
                        } else {
                            // The godown cursor is used only for its row count.
                            if (salesOrder.getGodownCursor().getCount() > 1) {
                                llGodown.setVisibility(View.VISIBLE);
                            } else {
                                llGodown.setVisibility(View.GONE);
                            }
                        }
                    }
                } else if (salesOrder.displayGodownNames.equals("0")) {
                    llGodown.setVisibility(View.GONE);
                }
            } else {
                llGodown.setVisibility(View.GONE);
            }
            // taxHidden hides both rate rows and the tax-inclusive amount after the branches above
            // made one rate row visible. The rate fields keep their prefilled values and still
            // feed the calculations.
            if(salesOrder.taxHidden) {
                llRatePrimary.setVisibility(View.GONE);
                llRateSecondary.setVisibility(View.GONE);
                llNetIncludeTaxAmt.setVisibility(View.GONE);
            }
        }
        // This runs even when salesOrder is null. Disabled rate fields can still be changed by
        // setText, for example from QtyWatcher's lookups.
        if (SalesOrder.priceListChanged) {
            ratePrimary.setEnabled(false);
            rateSecondary.setEnabled(false);
        }

        // A single ItemEntryDialog receives the widgets and the flags computed above. It is
        // registered before show, so onShow runs for this showing.
        dialog.setOnShowListener(new ItemEntryDialog(this, spinnerGodowns, btnRemove, clickedItem, context, position, dialog, btnPreviewOnly, billedQty, go, cancelView, ratePrimary, netAmount, discPrimary, item, netAmountIncludeTax, applyTaxRules, rateSecondary, isActScheme, actualQty, rateLookUp, itemMasterId, unitPrimary, description)
        );

        dialog.show();
        // Touches outside do not close the dialog, so it ends through its own buttons or the back
        // key.
        dialog.setCanceledOnTouchOutside(false);

    }

    /**
     * Writes the tax-inclusive amount for the dialog's current line. With applyTax it shows the
     * net amount unchanged; otherwise it shows the net amount plus SGST and CGST. Example: net
     * 100.00 with SGST and CGST values of 9.00 each shows 118.00.
     */
    final void updateTaxValues(String itemName, String item_tax_json, String rate, String amount, String qty, final TextView taxValueView, boolean applyTax) {
        final String mIGST = AppUtils.getJsonString("igst", item_tax_json);
        final String mCGST = AppUtils.getJsonString("cgst", item_tax_json);
        final String mSGST = AppUtils.getJsonString("sgst", item_tax_json);
        final String mCESS = AppUtils.getJsonString("cess", item_tax_json);
        AppUtils.logDebug("mIGST tax: " + mIGST);
        String mSGSTTaxValue = formatAmount(AppUtils.calculateTaxAmount(amount, mSGST));
        String mCGSTTaxValue = formatAmount(AppUtils.calculateTaxAmount(amount, mCGST));
        String mCESSTaxValue = formatAmount(AppUtils.calculateTaxAmount(amount, mCESS));
        String mIGSTTaxValueForanItem = formatAmount(AppUtils.calculateTaxAmount(amount, mIGST));

        AppUtils.logDebug("mSGSTTaxValue" + mSGSTTaxValue);
        AppUtils.logDebug("mCGSTTaxValue" + mCGSTTaxValue);
        AppUtils.logDebug("mCESSSTaxValue" + mCESSTaxValue);
        AppUtils.logDebug("mIGSTTaxValueForanItem" + mIGSTTaxValueForanItem);
        AppUtils.logDebug("mSingleAmount" + rate);
        String mIGSTTaxValue = formatAmount(AppUtils.calculateTaxAmount(rate, mIGST));
        AppUtils.logDebug("mIGSTTaxValue:: " + mIGSTTaxValue);
        String igstAddedItem = String.valueOf(Double.parseDouble(mIGSTTaxValue) + Double.parseDouble(rate));
        String mFinalValue = formatAmount(String.valueOf(Double.parseDouble(igstAddedItem) * Double.parseDouble(qty)));
        // Uses the formatted SGST and CGST strings, so rounding happens before the sum.
        String mDummyValue = String.valueOf(Double.parseDouble(amount)+Double.parseDouble(mSGSTTaxValue)+Double.parseDouble(mCGSTTaxValue));
        AppUtils.logDebug("mTaxAndSinglePieceValue" + igstAddedItem);
        AppUtils.logDebug("mFinalValue" + mFinalValue);
        AppUtils.logDebug("mIGSTTaxValue" + mIGSTTaxValue);
        AppUtils.logDebug("mDummyValue "+mDummyValue);

        if(applyTax) {
            taxValueView.setText(AppUtils.formatTwoDecimals(Float.parseFloat(amount)));
        } else {
            taxValueView.setText(AppUtils.formatTwoDecimals(Float.parseFloat(mDummyValue)));
        }
    }


    /**
     * Parses as a float and formats through formatTwoDecimals; a non-numeric string throws
     * NumberFormatException to the caller.
     */
    public String formatAmount(String amount)
    {
        return AppUtils.formatTwoDecimals(Float.parseFloat(amount));
    }


    /**
     * Copies data into a new list, so later adds or removes on the passed list do not change the
     * shown rows, then redraws everything.
     */
    public void setFilter(ArrayList<ReminderRow> data) {
        AppUtils.logDebug("data.size() setFilter: "+data.size());
        items = new ArrayList<>();
        items.addAll(data);
        notifyDataSetChanged();
    }
}
