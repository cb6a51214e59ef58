/*
 * Shows a list of RecordItem actions in a RecyclerView, each row with a title, an icon and an
 * optional description. onCreateViewHolder inflates child_list_action_fragment, and
 * ActionViewHolder looks up its four views once. onBindViewHolder then fills those views from the
 * item at the bound position and sets the row's click handler. A row titled "Debtors" opens
 * ReportsInActiveDetails when clicked, and a row with any other title does nothing on click.
 */
package valdelix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;

import valdelix.ReportsInActiveDetails;
import valdelix.model.RecordItem;

public class ActionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list is stored as passed, without a copy, and getItemCount and onBindViewHolder
     * both read this same list.
     */
    ArrayList<RecordItem> reports;
    Context context;
    /**
     * The icon is picked by row position rather than by title, and both entries are the same
     * drawable.
     */
    int imageResIds[] = new int[]{R.drawable.recivable, R.drawable.recivable};

    public ActionListAdapter(Context context,ArrayList<RecordItem> reports){
        this.context = context;
        this.reports = reports;
    }

    @Override
    public int getItemCount() {
        return reports.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder instanceof ActionViewHolder) {
            ActionViewHolder viewHolder = (ActionViewHolder) holder;
            RecordItem reportsItem = this.reports.get(position);

            viewHolder.titleView.setText(reportsItem.getTitle());
            viewHolder.iconView.setImageResource(imageResIds[position]);
            // Only "Debtors" has a description. Any other title clears descView.
            switch (reportsItem.getTitle()){
                case "Debtors":
                    viewHolder.descView.setText("Sundry Debtors");

                    break;
                default:
                    viewHolder.descView.setText("");
                    break;
            }

            // Each bind sets a new listener, replacing any listener left on a recycled holder. The
            // listener reads the title of the item captured for this position.
            viewHolder.containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (reportsItem.getTitle()){
                        case "Debtors":
                            context.startActivity(new Intent(context, ReportsInActiveDetails.class).putExtra("mainIntentCategory", "Debtors"));
                            break;
                    }
                }
            });


        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        int layoutId = R.layout.child_list_action_fragment;
        // The context given to the constructor must be an AppCompatActivity, or this cast throws
        // ClassCastException. Inflating with attachToRoot false leaves it to RecyclerView to add
        // the row to the list.
        View view =((AppCompatActivity) context).getLayoutInflater().inflate(layoutId, parent, false);
        ActionViewHolder viewHolder = new ActionViewHolder(view);

        return viewHolder;
    }

    /**
     * The holder finds its title, description, icon and container views once, so binding does not
     * search the layout again for each row.
     */
    public class ActionViewHolder extends  RecyclerView.ViewHolder{
        TextView titleView;
        TextView descView;
        ConstraintLayout  containerLayout;
        ImageView iconView;
        public ActionViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.txt_action_name);
            descView = view.findViewById(R.id.txt_action_desc);
            containerLayout = view.findViewById(R.id.conLayout_action_data_cont);
            iconView = view.findViewById(R.id.img_action_frag);
        }
    }
}
