/*
 * Shows a list of labels with one checkbox each, where only the row at selectedPosition is
 * checked. Tapping either the row or its checkbox moves the selection and rebinds every row so the
 * old checkbox clears. When the host is a ReportItemDetails, the tap also reports the position and
 * the lower-cased label through selectCategory.
 */
package valdelix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;
import java.util.HashMap;

import valdelix.ReportItemDetails;

public class SingleChoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    ArrayList<String> items;
    int selectedPosition;
    /**
     * Only ever receives true, for each position that has been bound while selected.
     */
    HashMap<Integer, Boolean> checkedStates;
    /**
     * The holder created most recently by onCreateViewHolder.
     */
    ChoiceViewHolder lastHolder;

    public SingleChoiceAdapter(Context context, ArrayList<String> items, int selection, String ignorePlaceHolder) {
        this.context = context;
        this.items = items;
        selectedPosition = selection;
        checkedStates = new HashMap<>();
    }


    @Override
    public int getItemCount() {
        return this.items.size();
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ChoiceViewHolder) {
            ChoiceViewHolder choiceViewHolder = (ChoiceViewHolder) holder;
            // bind data
            choiceViewHolder.descriptionText.setText(this.items.get(position));
            choiceViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checking the box directly gives immediate feedback; the rebind that follows
                    // sets every box from selectedPosition.
                    selectedPosition = position;
                    choiceViewHolder.checkBox.setChecked(true);
                    notifyDataSetChanged();

                    if (context instanceof ReportItemDetails) {
                        ((ReportItemDetails) context)
                                .selectCategory(position, items.get(position).toLowerCase());
                    }
                }
            });

            // The checkbox needs its own listener because it takes the tap itself. A tap on an
            // already checked box unchecks it first, so setChecked(true) below restores it.
            choiceViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedPosition = position;
                    choiceViewHolder.checkBox.setChecked(true);
                    notifyDataSetChanged();
                    if (context instanceof ReportItemDetails) {
                        ((ReportItemDetails) context).selectCategory(position, items.get(position).toLowerCase());
                    }
                }
            });

            // set checked
            if (position == selectedPosition) {
                // Both branches are needed because holders are recycled: a holder last bound to
                // the selected row must be unchecked here.
                choiceViewHolder.checkBox.setChecked(true);
                checkedStates.put(position, true);
            } else {
                choiceViewHolder.checkBox.setChecked(false);
            }
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rowView = LayoutInflater.from(context)
                .inflate(R.layout.default_sort_list_child, parent, false);
        lastHolder = new ChoiceViewHolder(rowView);
        return lastHolder;
    }


    public class ChoiceViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        TextView descriptionText;
        LinearLayout container;

        public ChoiceViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.sort_desc_container);
            checkBox = view.findViewById(R.id.sort_check_for_selection);
            descriptionText = view.findViewById(R.id.sort_txt_perform_desc);
        }
    }
}
