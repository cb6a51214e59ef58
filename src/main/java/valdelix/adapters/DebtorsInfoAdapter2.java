package valdelix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;

import valdelix.model.RecordItem;

/**
 * Lists the detail rows of one party (CustomerDataStore.customerDetails): getTitle() is the field
 * name shown as the header and getSubtitle() its value ("-" when empty). The list is shared with the
 * caller, so clearing it there and notifying empties the rows.
 */
public class DebtorsInfoAdapter2 extends RecyclerView.Adapter<DebtorsInfoAdapter2.InfoViewHolder> {
    ArrayList<RecordItem> items;
    Context context;

    public DebtorsInfoAdapter2(ArrayList<RecordItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public InfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.debtors_customer_info_child, parent, false);
        return new InfoViewHolder(v);
    }

    @Override
    public void onBindViewHolder(InfoViewHolder holder, int position) {
        RecordItem r = items.get(position);
        holder.headerText.setText(r.getTitle());
        holder.contentText.setText((r.getSubtitle() == null || r.getSubtitle().equals("")) ? "-" : r.getSubtitle());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class InfoViewHolder extends RecyclerView.ViewHolder {
        TextView headerText, contentText;
        ImageView iconImage;

        InfoViewHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.debtors_info_child_header);
            contentText = itemView.findViewById(R.id.debtors_info_child_content);
            iconImage = itemView.findViewById(R.id.debtors_info_child_description);
        }
    }
}
