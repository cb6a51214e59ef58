/*
 * Lists selectable groups, each row a round indicator showing the first letter of the title, and
 * marks the row whose integer subtitle equals selectedId. Every bind recomputes the item's enabled
 * flag from selectedId. The matching row then runs a shrink-and-grow animation that swaps the
 * letter for a selected icon, while every other row ends any stored animation and returns to the
 * plain sky-blue look. A tap stores the new id, passes it with the title to the hosting screen
 * found by a type check on the context, and rebinds all rows so the highlight moves. Subtitles
 * must parse as integers, since both bind and tap parse them.
 */
package valdelix.adapters;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valdelix.CrmEntry;
import com.valdelix.DayBook;
import com.valdelix.OutstandingDetails;
import com.valdelix.R;

import java.util.ArrayList;
import java.util.HashMap;

import valdelix.CrmEntriesReports.CrmEntriesReportView;
import valdelix.CustomerLedger;
import valdelix.CycleWorld.StockList;
import valdelix.InfoReceivable;
import valdelix.KRDeliveryReports.KRDeliveryReport;
import valdelix.ManufactureModule.DealersList;
import valdelix.ManufactureModule.RouteList;
import valdelix.NewCustomer;
import valdelix.SalesModule.SaleEntry;
import valdelix.model.RecordItem;

public class GroupNameAdapter2 extends RecyclerView.Adapter<GroupNameAdapter2.GroupViewHolder> {

    Context context;
    ArrayList<RecordItem> items;
    /**
     * Starts as the id given by the caller and afterwards changes only when a row is tapped.
     */
    int selectedId = 0;

    public GroupNameAdapter2(Context context, ArrayList<RecordItem> items, int currentCategoryId) {

        this.context = context;
        this.items = items;
        selectedId = currentCategoryId;

        HashMap<String, Integer> mapIndex = new HashMap<>();
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout container;
        TextView titleView, identifierView ;
        FloatingActionButton indicator;

        public GroupViewHolder(final View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.conLayout_group_container);
            titleView = itemView.findViewById(R.id.child_txt_text_category);
            identifierView = itemView.findViewById(R.id.txt_identifier);
            indicator = itemView.findViewById(R.id.child_grp_name_indicator);
        }
    }

    // shrinks the indicator, swaps it to the selected look and grows it back
    private void animateSelect(final View view, final TextView identifier) {

        // The first pair collapses the indicator to zero scale on both axes and the second pair
        // restores it, so the icon swap in between happens while the button cannot be seen.
        final PropertyValuesHolder values1 = PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, 0.0f);
        final PropertyValuesHolder values2 = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, 0.0f);
        final PropertyValuesHolder values3 = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.0f, 1.0f);
        final PropertyValuesHolder values4 = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.0f, 1.0f);

        ObjectAnimator anim1 = ObjectAnimator.ofPropertyValuesHolder(((FloatingActionButton) view), values1, values2);

        anim1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

                // The letter is hidden as soon as shrinking starts so it never shows on top of the
                // selected icon.
                identifier.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}

            // Because the set plays anim1 before anim2, this runs at zero scale and anim2 then
            // reveals the finished selected look; Animator.end() also reaches this callback.
            @Override
            public void onAnimationEnd(Animator animator) {

                ((FloatingActionButton) view).setImageResource(R.drawable.iam_selected);
                ((FloatingActionButton) view).setBackgroundTintList(
                        ColorStateList.valueOf(ContextCompat.getColor(context, R.color.tomato)));
            }
        });

        ObjectAnimator anim2 = ObjectAnimator.ofPropertyValuesHolder(((FloatingActionButton) view), values3, values4);

        AnimatorSet animSet = new AnimatorSet();
        animSet.playSequentially(anim1, anim2);
        // The set is stored on the view under the indicator's id so a later bind of the same
        // recycled view can find it and end it.
        view.setTag(R.id.child_grp_name_indicator, animSet);
        animSet.start();
    }

    /**
     * The incoming items are copied into a new list, so later changes to the caller's list do not
     * reach the adapter until setItems is called again.
     */
    public void setItems(ArrayList<RecordItem> items){

        this.items = new ArrayList<>();
        this.items.addAll(items);

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(GroupNameAdapter2.GroupViewHolder holder, int position) {

        final RecordItem item = items.get(position);

        // Example: with selectedId 7, a subtitle of "7" enables the row and "3" disables it; a
        // subtitle that is not a number throws NumberFormatException here.
        if (Integer.parseInt(item.getSubtitle()) == selectedId) {
            item.setEnabled(true);
        } else {
            item.setEnabled(false);
        }

        // A null or empty title shows "#" in both views, which also keeps substring(0, 1) away
        // from an empty string.
        if (item.getTitle() == null || item.getTitle().equals("")) {
            holder.titleView.setText("#");
            holder.identifierView.setText("#");
        } else {
            holder.titleView.setText( item.getTitle() ) ;

            // Only the first character is shown, upper-cased, so a title such as "sundry debtors"
            // gives "S".
            holder.identifierView.setText( item.getTitle().substring(0, 1).toUpperCase() );
        }

        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only the tapped item is flagged here; the other rows get their flags recomputed
                // from the new selectedId when they are rebound.
                selectedId = Integer.parseInt(item.getSubtitle());
                item.setEnabled(true);

                // The context is checked against a fixed list of screen types in order; the first
                // match receives the id and title, and a context of any other type gets no
                // callback while the highlight still moves.
                if (context instanceof InfoReceivable) {
                    ((InfoReceivable) context).onVchTypeSelected(selectedId, item.getTitle());
                } else if( context instanceof DayBook){
                    ((DayBook) context).onVoucherTypeSelected(selectedId, item.getTitle());
                } else if( context instanceof OutstandingDetails){
                    ((OutstandingDetails) context).onVchTypeSelected(selectedId, item.getTitle());
                } else if( context instanceof CrmEntry){
                    ((CrmEntry) context).onReasonSelected(selectedId, item.getTitle());
                } else if( context instanceof RouteList){
                    ((RouteList) context).selectCity(selectedId, item.getTitle());
                } else if( context instanceof DealersList){
                    ((DealersList) context).selectRoute(selectedId, item.getTitle());
                } else if( context instanceof  NewCustomer ){
                    ((NewCustomer) context).onGroupSelected(selectedId, item.getTitle());
                } else if( context instanceof CrmEntriesReportView ){
                    ((CrmEntriesReportView) context).selectGroup(selectedId, item.getTitle());
                } else if( context instanceof CustomerLedger ){
                    ((CustomerLedger) context).onGroupSelected(selectedId, item.getTitle());
                } else if( context instanceof StockList ){
                    ((StockList) context).selectGroup(selectedId, item.getTitle());
                }else if( context instanceof SaleEntry ){
                    ((SaleEntry) context).onGroupSelected(selectedId, item.getTitle());
                }else if( context instanceof KRDeliveryReport ){
                    ((KRDeliveryReport) context).onGroupSelected(selectedId, item.getTitle());
                }
                // Rebinding every row is what clears the old selection: its subtitle no longer
                // matches, so it takes the reset branch below, while the tapped row animates.
                notifyDataSetChanged();
            }
        });

        // The selected row replays the animation on each bind, including when it scrolls back into
        // view.
        if (selectedId == Integer.parseInt(item.getSubtitle()) && item.isEnabled())
            animateSelect(holder.indicator, holder.identifierView);
        else if (!item.isEnabled()) {
            // The stored set is ended before the plain look is applied, so its end callback, which
            // sets the selected icon and red tint, runs first and the reset below wins.
            Object running = holder.indicator.getTag(R.id.child_grp_name_indicator);
            if (running instanceof Animator) {
                ((Animator) running).end();
            }
            // The plain look is a sky-blue tint with no image and the letter visible again,
            // undoing both steps of the selected animation.
            holder.indicator.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.skyblue)));
            holder.indicator.setImageResource(0);
            holder.identifierView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.child_group_name_view, parent, false);
        return new GroupViewHolder(view);
    }
}
