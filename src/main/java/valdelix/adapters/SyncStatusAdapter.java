/*
 * Lists one row per record type with its count of unsynced entries, always shown with the
 * pending-sync icon. The constructor also builds a ReceiptStore and a SalesOrderRepository without
 * keeping either.
 */
package valdelix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valdelix.R;

import java.util.ArrayList;

import valdelix.ReceiptStore;
import valdelix.ReminderRow;
import valdelix.SalesOrderRepository;

public class SyncStatusAdapter extends RecyclerView.Adapter<SyncStatusAdapter.SyncStatusHolder> {

    Context context;
    ArrayList<ReminderRow> items;

    public SyncStatusAdapter(Context context, ArrayList<ReminderRow> items) {
        this.context = context;
        this.items = items;
        new ReceiptStore(context);
        new SalesOrderRepository(context);
    }

    @NonNull
    @Override
    public SyncStatusAdapter.SyncStatusHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.holder_sync_status, parent, false);
        return new SyncStatusHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SyncStatusAdapter.SyncStatusHolder holder, int position) {
        ReminderRow item = items.get(position);

        holder.txtTypeHistory.setText(item.getNumber());

        // The user field must hold "pending/total" with at least one slash, e.g. "3/10" is shown
        // as "3 Non synced out of 10".
        String[] nonSyncText = item.getUser().split("/");
        holder.txtTimeHistory.setText(nonSyncText[0] + " Non synced out of " + nonSyncText[1]);

        // The icon is the same for every row; the adapter never shows a synced state.
        holder.fbSyncStatus.setImageResource(R.drawable.show_for_pending_sync);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class SyncStatusHolder extends RecyclerView.ViewHolder {

        TextView txtTypeHistory;
        TextView txtTimeHistory;
        FloatingActionButton fbSyncStatus;

        public SyncStatusHolder(@NonNull View itemView) {
            super(itemView);

            txtTypeHistory = itemView.findViewById(R.id.txt_type_history);
            txtTimeHistory = itemView.findViewById(R.id.txt_time_history);
            fbSyncStatus = itemView.findViewById(R.id.fab_sync_status);
        }
    }
}
