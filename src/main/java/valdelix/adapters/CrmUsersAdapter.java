/*
 * Lists record names in a RecyclerView and, on a tap, opens CSReportItemView for that record,
 * passing its getState value as "master_id" and its getContent text as "name". clearItems empties
 * the current list in place and setItems replaces it with a copy; both redraw every row.
 */
package valdelix.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;

import valdelix.ManufactureModule.CSReportItemView;
import valdelix.model.RecordItem;

public class CrmUsersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<RecordItem> items;
    Context context;

    public CrmUsersAdapter(ArrayList<RecordItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    // Empties the rows shown, so old rows go while a new load runs.
    public void clearItems() {
        // Clears whichever list is held now: before any setItems call that is the caller's own
        // list from the constructor, which is emptied too.
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        final RecordItem item = items.get(position);
        // onCreateViewHolder only creates CrmUserViewHolder, so this check always passes here.
        if(viewholder instanceof CrmUserViewHolder) {
            CrmUserViewHolder crmUserViewHolder = (CrmUserViewHolder) viewholder;

            crmUserViewHolder.nameView.setText(item.getContent());
            // The selected state lets a TextView set to marquee ellipsizing scroll a long name.
            crmUserViewHolder.nameView.setSelected(true);

            crmUserViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, CSReportItemView.class).putExtra(
                            "master_id", item.getState()
                    ).putExtra("name",item.getContent()));
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.crm_users_list, parent, false);
        return new CrmUserViewHolder(view);
    }

    public void setItems(ArrayList<RecordItem> itemArrayList){
        // Copies into a new list, so a later clearItems leaves the caller's list untouched.
        items = new ArrayList<>();
        items.addAll(itemArrayList);
        notifyDataSetChanged();
    }


    class CrmUserViewHolder extends RecyclerView.ViewHolder{

        TextView nameView,descView;
        LinearLayout container,locationDenoter;

        public CrmUserViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txt_crm_user_name);
            descView = itemView.findViewById(R.id.txt_crm_user_desc_value);
            container = itemView.findViewById(R.id.crd_crm_user_container);
            ImageView view = itemView.findViewById(R.id.img_cul_location_not_exist);
            locationDenoter = itemView.findViewById(R.id.llo_cul_location_denoter);
            // The description and the location indicator are hidden on every row of this list.
            descView.setVisibility(View.GONE);
            locationDenoter.setVisibility(View.GONE);
        }
    }
}
