/*
 * Shows entries in a RecyclerView, one row per RecordItem, each with a title, a subtitle that
 * wraps and an icon chosen by the row's position. onCreateViewHolder inflates one child layout for
 * every row, and InfoHolder looks up its three views once, so onBindViewHolder only sets the text
 * and the image.
 */
package valdelix.adapters;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;

import valdelix.model.RecordItem;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.InfoHolder> {
    Context context;
    ArrayList<RecordItem> items;
    /**
     * Icons are indexed directly by adapter position, so the list may hold at most these twelve
     * entries. Positions 7 and 8 share pin_email_profile, 6 and 9 share pin_phone, and 10 and 11
     * share pin_location.
     */
    int[] layoutIcons = new int[]{R.drawable.pin_office, R.drawable.pin_warehouse, R.drawable.pin_factory, R.drawable.pin_father, R.drawable.pin_group, R.drawable.pin_retailer, R.drawable.pin_phone, R.drawable.pin_email_profile, R.drawable.pin_email_profile, R.drawable.pin_phone, R.drawable.pin_location, R.drawable.pin_location};

    public HistoryAdapter(ArrayList<RecordItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for a non-empty list, 2 for a null list and 0 for an empty one.
        // onCreateViewHolder ignores the type and inflates the same layout in every case.
        if (items != null && items.size() > 0) {
            return 1;
        } else if (items == null) {
            return 2;
        } else {
            return 0;

        }
    }

    @Override
    public void onBindViewHolder(HistoryAdapter.InfoHolder holder, int position) {

        final RecordItem item = items.get(position);


        holder.contentView.setText(item.getSubtitle());
        holder.headerView.setText(item.getTitle());

        holder.descriptionView.setImageResource(layoutIcons[position]);

        // Marks the subtitle as multi-line and turns off single-line mode, so long subtitles wrap
        // instead of being cut to one line.
        holder.contentView.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        holder.contentView.setSingleLine(false);


    }


    @Override
    public HistoryAdapter.InfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(context)
                .inflate(R.layout.debtors_customer_info_child, parent, false);

        return new HistoryAdapter.InfoHolder(itemView);
    }

    class InfoHolder extends RecyclerView.ViewHolder {

        TextView contentView;
        TextView headerView;
        ImageView descriptionView;

        public InfoHolder(View view) {
            super(view);

            contentView = view.findViewById(R.id.debtors_info_child_content);
            headerView = view.findViewById(R.id.debtors_info_child_header);
            descriptionView = view.findViewById(R.id.debtors_info_child_description);

            LinearLayout layout = view.findViewById(R.id.default_sort_container);


        }
    }
}
