/*
 * Lists RecordItem titles as rows, each with a round indicator button that shows the title's first
 * letter. A tap stores the row as selectedIndex and reports the choice to the hosting activity,
 * which is ReceiptEntry or MyUsersRights depending on the context's type. The tap then rebinds
 * every row. Binding animates the selected row's button into a tomato-tinted selected icon and
 * resets every other row to a skyblue button with its letter visible. parentKey is only passed
 * through to ReceiptEntry.onLedgerSelected.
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
import com.valdelix.MyUsersRights;
import com.valdelix.R;

import java.util.ArrayList;
import java.util.HashMap;

import valdelix.ReceiptEntry;
import valdelix.model.RecordItem;

public class GroupNameAdapter extends RecyclerView.Adapter<GroupNameAdapter.GroupNameViewHolder> {

    Context context;
    ArrayList<RecordItem> items;
    /**
     * Index of the selected row; set by the constructor and by each tap, and compared against
     * every bound position.
     */
    int selectedIndex;
    /**
     * Per-position selection flag, rewritten on every bind, so the lookups further down in
     * onBindViewHolder always find an entry for the position being bound.
     */
    HashMap<Integer, Boolean> checkedStates;
    String parentKey = null;

    public GroupNameAdapter(Context context, ArrayList<RecordItem> items, int selection, String ignorePlaceHolder) {
        this.context = context;
        this.items = items;
        selectedIndex = selection;
        checkedStates = new HashMap<>();
        this.parentKey = ignorePlaceHolder;
    }

    /**
     * Shrinks the button from full size to zero, swaps its icon and tint while it is invisible,
     * then grows it back to full size; the letter is hidden as soon as the shrink starts.
     */
    private void animateSelection(View view, TextView identifierView) {
        // animate actions
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0f);
        PropertyValuesHolder pvhXX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f);
        PropertyValuesHolder pvhYY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f);

        // The cast means the view passed in must be a FloatingActionButton.
        ObjectAnimator thAnim = ObjectAnimator.ofPropertyValuesHolder((FloatingActionButton) view, pvhX, pvhY);
        thAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // hide identifier
                identifierView.setVisibility(View.GONE);
            }

            // Swapping the image only after the shrink ends keeps the change hidden at zero scale.
            @Override
            public void onAnimationEnd(Animator animator) {
                ((FloatingActionButton) view).setImageResource(R.drawable.iam_selected);
                ((FloatingActionButton) view).setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.tomato)));
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        ObjectAnimator thAnimIn = ObjectAnimator.ofPropertyValuesHolder((FloatingActionButton) view, pvhXX, pvhYY);
        // set animator set to play sequentially
        AnimatorSet as = new AnimatorSet();
        // playSequentially starts the grow only after the shrink, and its end listener, have
        // finished.
        as.playSequentially(thAnim, thAnimIn);
        // start animation
        as.start();
    }

    /**
     * Copies the given entries into a fresh list, so later additions or removals in the caller's
     * list don't reach the adapter, then redraws every row.
     */
    public void setItems(ArrayList<RecordItem> items) {
        this.items = new ArrayList<>();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }


    @Override
    public void onBindViewHolder(GroupNameViewHolder holder, int position) {
        // set checked
        checkedStates.put(position, (selectedIndex == position));
        // bind data
        RecordItem item = items.get(position);

        // The substring below needs at least one character, so a null or empty title falls back to
        // "#" for both the label and the letter.
        if (item.getTitle() != null && !item.getTitle().equals("")) {
            holder.categoryView.setText(item.getTitle());
            holder.identifierView.setText(item.getTitle().substring(0, 1).toUpperCase());
        } else {
            holder.categoryView.setText("#");
            holder.identifierView.setText("#");
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position captured at bind time becomes the selection; notifyDataSetChanged
                // at the end rebinds all rows so the previously selected row loses its highlight.
                selectedIndex = position;

                if (context instanceof ReceiptEntry) {
                    // ledger selected
                    ((ReceiptEntry) context).onLedgerSelected(selectedIndex, item.getTitle(), parentKey);
                    // Clears the host's search field and submits the empty query.
                    ReceiptEntry.searchView.setQuery("", true);
                }

                if (context instanceof MyUsersRights) {
                    // ledger selected / group selected / category selected
                    ((MyUsersRights) context).selectGroup(position, item.getTitle());
                }
                notifyDataSetChanged();
            }
        });

        // The two branches split on whether this row is the selected one. The selected row replays
        // the animation every time it is rebound, including after any notifyDataSetChanged.
        if (position == selectedIndex && checkedStates.get(position)) {
            animateSelection(holder.indicatorButton, holder.identifierView);
        } else if (!checkedStates.get(position)) {
            // Resetting tint, icon and letter is needed because a recycled holder may still carry
            // the selected look from another row.
            holder.indicatorButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.skyblue)));
            holder.indicatorButton.setImageResource(0);
            holder.identifierView.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public GroupNameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(context)
                .inflate(R.layout.child_group_name_view, parent, false);
        return new GroupNameViewHolder(rowView);
    }


    /**
     * Holds the container that takes taps, the title text, the single-letter text and the
     * indicator button of one row.
     */
    public class GroupNameViewHolder extends RecyclerView.ViewHolder {
        FloatingActionButton indicatorButton;
        ConstraintLayout container;
        TextView categoryView, identifierView;

        public GroupNameViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.conLayout_group_container);
            categoryView = view.findViewById(R.id.child_txt_text_category);
            identifierView = view.findViewById(R.id.txt_identifier);
            indicatorButton = view.findViewById(R.id.child_grp_name_indicator);
        }
    }
}
