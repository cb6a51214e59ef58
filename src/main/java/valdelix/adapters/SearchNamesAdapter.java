/*
 * Shows search results from ReminderRow entries, with the owner in the name column and the name in
 * the amount column. Tapping a row whose date field is "group" asks the ReportsTrialBalance
 * activity to open that owner; any other row only logs. setItems replaces the list with a copy and
 * redraws it.
 */
package valdelix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.ReminderRow;
import valdelix.ReportsTrialBalance;

    public class  SearchNamesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    ArrayList<ReminderRow> items;
    Context context;

    /**
     * Keeps the caller's list itself, whereas setItems copies it. The context is cast to
     * ReportsTrialBalance when a group row is tapped.
     */
    public SearchNamesAdapter(Context context, ArrayList<ReminderRow> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ReminderRow row = items.get(position);
        if (holder instanceof SearchNameHolder) {
            SearchNameHolder searchNameHolder = (SearchNameHolder) holder;
            searchNameHolder.nameText.setText(row.getOwner());
            searchNameHolder.amountText.setText(row.getName());
            searchNameHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.logDebug("value of value 1:  "+row.getDate());

                    // The date field marks the kind of row here; only rows marked "group" lead
                    // anywhere.
                    if(row.getDate().equals("group")){
                        ((ReportsTrialBalance) context).openLocation(row.getOwner());
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // One layout serves every row, because getItemViewType is not overridden and viewType is
        // ignored.
        View v= LayoutInflater.from(context).inflate(R.layout.search_names_child,parent,false);
        return new SearchNameHolder(v);
    }

    /**
     * Copies into a new list, so later changes to the caller's list do not reach the adapter until
     * setItems is called again. notifyDataSetChanged then rebinds all rows.
     */
    public void setItems(ArrayList<ReminderRow> items) {
        this.items = new ArrayList<>();
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    class SearchNameHolder extends  RecyclerView.ViewHolder{
        TextView nameText;
        TextView amountText;
        LinearLayout container;

        public SearchNameHolder(@NonNull View itemView) {
            super(itemView);
            nameText=itemView.findViewById(R.id.txt_names);
            amountText=itemView.findViewById(R.id.txt_amount);
            container=itemView.findViewById(R.id.llo_trial_bal_container);
        }
    }

}
