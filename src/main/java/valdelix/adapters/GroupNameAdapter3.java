/*
 * Lists record items as selectable groups, each showing a title and a one-letter badge, and
 * reports a tap to whichever host screen the context is. The selection is held in selectedId and
 * compared with each item's subtitle parsed as an integer. onBindViewHolder rewrites each item's
 * enabled flag from that comparison, then either animates the indicator into its selected look or
 * resets it to the plain look. A tap updates selectedId and passes the id and title to the host.
 * When the host is LedgerSettings, the choice is also saved for the current voucherType through
 * the host and SharedPreferences.
 */
package valdelix.adapters;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valdelix.LedgerSettings;
import com.valdelix.OutstandingDetails;
import com.valdelix.R;
import com.valdelix.ShareOutstandingConfig;

import java.util.ArrayList;
import java.util.HashMap;

import valdelix.AppUtils;
import valdelix.EntriesReportPackage.OnlineEntriesReports;
import valdelix.InfoReceivable;
import valdelix.ManufactureModule.SecondarySalesOrderReport;
import valdelix.SalesModule.SaleEntry;
import valdelix.SalesOrder;
import valdelix.model.RecordItem;

public class GroupNameAdapter3 extends RecyclerView.Adapter<GroupNameAdapter3.GroupNameViewHolder> {

    Context context;
    ArrayList<RecordItem> items;
    /**
     * Id of the selected group. An item matches when Integer.parseInt of its subtitle equals this,
     * so every subtitle must be numeric or binding throws NumberFormatException.
     */
    int selectedId = 0;
    /**
     * voucherType chooses which LedgerSettings entry a tap writes: "svt", "pvt", "bnk", "gn" or
     * "dcl". The other three fields receive the value read from SharedPreferences just before each
     * write.
     */
    String voucherType = null,purchaseVchType = null,saleVchType = null,bankName = null;

    public GroupNameAdapter3(Context context, ArrayList<RecordItem> items, int selectedId,String type) {
        this.context = context;
        this.items = items;
        this.selectedId = selectedId;
        new HashMap<>();
        this.voucherType = type;
    }

    /**
     * Copies the given items into a new ArrayList, so later changes to the caller's list do not
     * reach the adapter, then redraws every row.
     */
    public void replaceItems(ArrayList<RecordItem> items) {
        this.items = new ArrayList<>();

        this.items.addAll(items);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public GroupNameViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.child_group_name_view,parent,false);
        return new GroupNameViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GroupNameViewHolder holder, int i) {
        final RecordItem item = items.get(i);
        // The enabled flag is recomputed on every bind, so once a row is bound its item is enabled
        // only if its subtitle equals selectedId.
        if(Integer.parseInt(item.getSubtitle()) == selectedId)
            item.setEnabled(true);
            else
            item.setEnabled(false);

        // A null or empty title shows "#" as both the name and the badge. Otherwise the badge is
        // the title's first character in upper case, so "cash" gives "C".
        if(item.getTitle() != null && !item.getTitle().equals(""))
        {
            holder.categoryText.setText(item.getTitle());
            holder.identifierText.setText(item.getTitle().substring(0,1).toUpperCase());
        }
        else
        {
            holder.categoryText.setText("#");
            holder.identifierText.setText("#");
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Other rows keep their old enabled state until they are bound again. Only the
                // ShareOutstandingConfig branch and the LedgerSettings branch call
                // notifyDataSetChanged to force that.
                selectedId = Integer.parseInt(item.getSubtitle());
                item.setEnabled(true);

                // The context is tested against each host type in order and only the first match
                // gets a callback. A context of none of these types gets no callback, but
                // selectedId is still updated.
                if(context instanceof InfoReceivable)
                {
                    ((InfoReceivable)context).onGroupSelected(selectedId,item.getTitle());
                }
                else
                if(context instanceof SalesOrder)
                {
                    ((SalesOrder)context).selectQuantity(selectedId,item.getTitle());
                }
                else
                if(context instanceof SaleEntry)
                {
                    ((SaleEntry)context).applyChosenUnit(selectedId,item.getTitle());
                }
                else
                    if(context instanceof ShareOutstandingConfig)
                    {
                        // Redraws before passing the choice to the host, so the previous
                        // selection's indicator is reset and the new one animates.
                        notifyDataSetChanged();
                        ((ShareOutstandingConfig)context).selectGroup(selectedId,item.getTitle());
                    }
                    else
                    if(context instanceof OutstandingDetails)
                    {
                        ((OutstandingDetails)context).onGroupSelected(selectedId,item.getTitle());
                    }
                    else
                        if(context instanceof OnlineEntriesReports)
                        {
                            ((OnlineEntriesReports)context).onCategorySelected(selectedId,item.getTitle(),item.getAddress());
                        }
                        else
                            if(context instanceof SecondarySalesOrderReport)
                            {
                                ((SecondarySalesOrderReport)context).onCategorySelected(selectedId,item.getTitle(),item.getAddress());
                            }
                            else
                                if(context instanceof LedgerSettings)
                                {
                                    LedgerSettings settings = ((LedgerSettings)context);

                                    // voucherType is dereferenced here, so a LedgerSettings host
                                    // requires a non-null type. An unrecognised type returns
                                    // before the notifyDataSetChanged at the end of this block.
                                    if(voucherType.equals("svt"))
                                    {

                                        SharedPreferences saleVouher = null;

                                        // The same string resource is used both as the preference
                                        // file name and as the key inside that file.
                                        saleVouher = context.getSharedPreferences(context.getResources().getString(R.string.sale_vch_type), Context.MODE_PRIVATE);

                                        saleVchType = saleVouher.getString(context.getResources().getString(R.string.sale_vch_type), "0");

                                        settings.setGroupIdForType(selectedId,voucherType);

                                        SharedPreferences.Editor saleVchEditor = saleVouher.edit();

                                        // A title of "none", in any letter case, is stored as "0".
                                        // The local preference is written only when
                                        // saveSettingValue returns true, but apply is called
                                        // either way.
                                        if(settings.saveSettingValue("SETTINGS_SALES_LEDGER",item.getTitle().toLowerCase().equals("none") ? "0":item.getTitle()))
                                        {
                                            saleVchEditor.putString(context.getResources().getString(R.string.sale_vch_type), item.getTitle().toLowerCase().equals("none") ? "0":item.getTitle());
                                        }
                                        saleVchEditor.apply();
                                    }
                                    else
                                    if(voucherType.equals("pvt"))
                                    {
                                        SharedPreferences purchaseVoucher = null;

                                        purchaseVoucher = context.getSharedPreferences(context.getResources().getString(R.string.purchase_vch_type),Context.MODE_PRIVATE);

                                        purchaseVchType = purchaseVoucher.getString(context.getResources().getString(R.string.purchase_vch_type),"0");

                                        settings.setGroupIdForType(selectedId,voucherType);

                                        SharedPreferences.Editor purchaseEditor = purchaseVoucher.edit();

                                        // Follows the same steps as the sale branch, using the
                                        // purchase preference file and the
                                        // SETTINGS_PURCHASE_LEDGER key.
                                        if(settings.saveSettingValue("SETTINGS_PURCHASE_LEDGER",item.getTitle().toLowerCase().equals("none") ? "0":item.getTitle()))
                                        {
                                            purchaseEditor.putString(context.getResources().getString(R.string.purchase_vch_type),item.getTitle().toLowerCase().equals("none") ? "0":item.getTitle());

                                        }
                                        purchaseEditor.apply();

                                    }
                                    else
                                    if(voucherType.equals("bnk"))
                                    {
                                        SharedPreferences bankVoucher = null;

                                        bankVoucher = context.getSharedPreferences(context.getResources().getString(R.string.bank_name), Context.MODE_PRIVATE);

                                        bankName = bankVoucher.getString(context.getResources().getString(R.string.bank_name),"0");

                                        settings.setGroupIdForType(selectedId,voucherType);

                                        SharedPreferences.Editor bankEditor = bankVoucher.edit();

                                        // Follows the same steps again for the default bank, using
                                        // the bank_name preference and the SETTINGS_DEFAULT_BANK
                                        // key.
                                        if(settings.saveSettingValue("SETTINGS_DEFAULT_BANK",item.getTitle().toLowerCase().equals("none") ? "0":item.getTitle()))
                                        {
                                            bankEditor.putString(context.getResources().getString(R.string.bank_name),item.getTitle().toLowerCase().equals("none") ? "0":item.getTitle());

                                        }
                                        bankEditor.apply();
                                    }
                                    else
                                    if(voucherType.equals("gn"))
                                    {

                                        // Godown and cash ledger choices are saved only through
                                        // the host; no SharedPreferences are written for them.
                                        settings.setGroupIdForType(selectedId,voucherType);

                                        if(settings.saveSettingValue("SETTINGS_DEFAULT_GODOWN",item.getTitle().toLowerCase().equals("none") ? "0":item.getTitle()))
                                        {
                                            AppUtils.logDebug("SETTINGS_DEFAULT_GODOWN added done!!!");
                                        }
                                    }
                                    else
                                        if(voucherType.equals("dcl"))
                                            {

                                                settings.setGroupIdForType(selectedId,voucherType);

                                                if(settings.saveSettingValue("SETTINGS_DEFAULT_CASH_LEDGER",item.getTitle().toLowerCase().equals("none") ? "0":item.getTitle()))
                                                {
                                                    AppUtils.logDebug("SETTINGS_DEFAULT_CASH_LEDGER added done ");
                                                }
                                            }
                                    else
                                        return;
                                    // Reached only for the five recognised voucher types, so the
                                    // new selection is redrawn.
                                    notifyDataSetChanged();
                                }

            }
        });

        // The selected row plays the shrink-and-grow animation on every bind. Any row whose item
        // is not enabled gets the sky-blue tint, no icon and a visible badge letter.
        if(selectedId == Integer.parseInt(item.getSubtitle()) && item.isEnabled())
        createFadedCircle(holder.indicator,holder.identifierText);
        else
            if(!item.isEnabled())
        {
            holder.indicator.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context,R.color.skyblue)));
            holder.indicator.setImageResource(0);
            holder.identifierText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Scales the indicator from 1 to 0, then scales it back from 0 to 1; playSequentially starts
     * the second animator only after the first has finished. The badge letter is hidden when the
     * first half starts, and the selected icon and tomato tint are applied when it ends. The view
     * must be a FloatingActionButton, because it is cast without a check.
     */
    private void createFadedCircle(final View view, final TextView itemIdentifier)
    {

        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f,0f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0f);

        PropertyValuesHolder pvhFX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f,1f);
        PropertyValuesHolder pvhFY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder((FloatingActionButton)view, pvhX,pvhY);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                itemIdentifier.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ((FloatingActionButton)view).setImageResource(R.drawable.iam_selected);
                ((FloatingActionButton)view).setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context,R.color.tomato)));
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        ObjectAnimator animatorG = ObjectAnimator.ofPropertyValuesHolder((FloatingActionButton)view, pvhFX,pvhFY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animator,animatorG);
        animatorSet.start();
    }

    public class GroupNameViewHolder extends RecyclerView.ViewHolder
    {
        ConstraintLayout container;
        TextView categoryText,identifierText;
        FloatingActionButton indicator;

        public GroupNameViewHolder(View itemView) {
            super(itemView);
            container =itemView.findViewById(R.id.conLayout_group_container);
            categoryText = itemView.findViewById(R.id.child_txt_text_category);
            identifierText = itemView.findViewById(R.id.txt_identifier);
            indicator = itemView.findViewById(R.id.child_grp_name_indicator);
        }
    }
}
