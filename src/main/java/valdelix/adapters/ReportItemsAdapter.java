/*
 * Displays report rows, each with an item's name and five further values. The closing, SSO sales,
 * primary sales, led and user-name columns take the record's subtitle, address, city, state and
 * user name fields, in that order. Every position uses the same layout and holder.
 */
package valdelix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;

import valdelix.model.RecordItem;

public class ReportItemsAdapter extends RecyclerView.Adapter <RecyclerView.ViewHolder> {

    Context context;
    ArrayList<RecordItem> items ;

    public ReportItemsAdapter(ArrayList<RecordItem> items, Context context) {
        // The caller's list is kept by reference, so clearItems empties that same list for the
        // caller too.
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final RecordItem item = items.get(position) ;
        // onCreateViewHolder only creates ReportItemViewHolder, so this check always passes for
        // rows from this adapter.
        if( holder instanceof ReportItemViewHolder){

            ReportItemViewHolder viewHolder = (ReportItemViewHolder) holder ;

            viewHolder.nameView.setText( item.getTitle() );
            viewHolder.nameView.setSelected(true);
            viewHolder.closingView.setText( item.getSubtitle() );
            viewHolder.ssoSalesView.setText( item.getAddress() );
            viewHolder.primarySalesView.setText( item.getCity() );
            viewHolder.ledView.setText( item.getState() );
            viewHolder.userNameView.setText( item.getUserName() );
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from( context ).inflate( R.layout.cs_report_items_adapter_child , parent,false );

        return new ReportItemViewHolder( view ) ;
    }

    public void clearItems() {
        // RecyclerView does not watch the list, so the redraw after clearing is what makes the
        // rows disappear.
        items.clear();
        notifyDataSetChanged();
    }

    class ReportItemViewHolder extends RecyclerView.ViewHolder{

        TextView nameView, closingView, ssoSalesView, primarySalesView, ledView, userNameView ;

        public ReportItemViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById( R.id.txt_csr_item_name );
            closingView = itemView.findViewById( R.id.txt_csr_item_closing );
            ssoSalesView = itemView.findViewById( R.id.txt_csr_item_sso_sales );
            primarySalesView = itemView.findViewById( R.id.txt_csr_item_primary_sales );
            ledView = itemView.findViewById( R.id.txt_csr_item_led );
            userNameView = itemView.findViewById( R.id.txt_csr_user_name );
        }
    }
}
