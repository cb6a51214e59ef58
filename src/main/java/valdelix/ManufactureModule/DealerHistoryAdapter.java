/*
 * Binds a list of record items to the rows of a RecyclerView that shows dealer history.
 * onCreateViewHolder inflates the one row layout and wraps it in a HistoryViewHolder.
 * onBindViewHolder then fills that holder's three text views from the item at the given position,
 * using the item's title as the date, its subtitle as the user and its address as the remarks.
 */
package valdelix.ManufactureModule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.model.RecordItem;

public class DealerHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * The adapter keeps this list by reference, and getItemCount reads its size on every call, so
     * the list must not be null.
     */
    ArrayList<RecordItem> items;

    public DealerHistoryAdapter(Context context, ArrayList<RecordItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        RecordItem item = items.get(position);

        // Only HistoryViewHolder is ever created by onCreateViewHolder, so this check holds for
        // every holder this adapter binds.
        if (holder instanceof HistoryViewHolder) {
            HistoryViewHolder historyHolder = (HistoryViewHolder) holder;
            // The title is not shown raw: it is passed through reformatDateOrDash together with
            // the two date patterns before display.
            historyHolder.dateView.setText(AppUtils.reformatDateOrDash("dd/MM/yyyy", "yyyy-MM-dd", item.getTitle()));
            historyHolder.userView.setText(item.getSubtitle());
            historyHolder.remarksView.setText(item.getAddress());

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // select item layout
        View view = LayoutInflater.from(context).inflate(R.layout.dealer_info_history_child, parent, false);

        return new HistoryViewHolder(view);
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {

        TextView dateView, userView, remarksView;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            // These ids must exist in dealer_info_history_child, the layout inflated in
            // onCreateViewHolder, or findViewById returns null and binding fails.
            dateView = itemView.findViewById(R.id.txt_dihc_date);
            userView = itemView.findViewById(R.id.txt_dihc_user);
            remarksView = itemView.findViewById(R.id.txt_dihc_remarks);
        }
    }

}
