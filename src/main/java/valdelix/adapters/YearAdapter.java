/*
 * Shows a list of year or date labels, with the row at selectedIndex highlighted, and reports taps
 * to the hosting activity. A tap stores the new index, tints the tapped row at once, then rebinds
 * every row so the old highlight is cleared. It then calls animateSelection on a ChartCashDetails
 * host or animateDateChange on a SubInfoCashBank host, passing the label and its position. The
 * context must be an AppCompatActivity, because rows are inflated through its LayoutInflater.
 */
package valdelix.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;

import valdelix.ChartCashDetails;
import valdelix.SquareLayout;
import valdelix.SubInfoCashBank;

public class YearAdapter extends RecyclerView.Adapter<YearAdapter.YearHolder> {

    ArrayList<String> items;
    Context context;
    int selectedIndex;

    public YearAdapter (Context context, ArrayList<String> items, int currentPos, AlertDialog dialog){
        this.context = context;
        this.items = items;
        // currentPos is the row highlighted at first. An index outside the list highlights no row.
        this.selectedIndex = currentPos;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(YearHolder holder, final int position) {
        holder.yearText.setText(items.get(position));

        holder.containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = position;

                holder.yearText.setTextColor(ContextCompat.getColor(context,R.color.whiteText));
                // The tapped row is tinted at once. notifyDataSetChanged then rebinds all rows,
                // and the selectedIndex test at the end of this method applies the same colours
                // again and clears the previous row.
                holder.backgroundLayout.getBackground().setColorFilter(ContextCompat.getColor(context,R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
                notifyDataSetChanged();

                if (context instanceof ChartCashDetails){
                    ((ChartCashDetails)context).animateSelection(items.get(position), position);
                }else if (context instanceof SubInfoCashBank){
                    ((SubInfoCashBank)context).animateDateChange(items.get(position), position);
                }
            }
        });

        // SRC_IN replaces the background drawable's colour with the given one: primary colour
        // behind white text for the selected row, white behind dark gray text for the rest.
        if (position == selectedIndex){
            holder.backgroundLayout.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.colorPrimary), PorterDuff.Mode.SRC_IN);
            holder.yearText.setTextColor(ContextCompat.getColor(context,R.color.whiteText));
        }else {
            holder.backgroundLayout.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.whiteText), PorterDuff.Mode.SRC_IN);
            holder.yearText.setTextColor(ContextCompat.getColor(context,R.color.material_gray_dark));
        }

    }

    @Override
    public YearHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Throws ClassCastException unless the context is an AppCompatActivity.
        View view = ((AppCompatActivity) context).getLayoutInflater().inflate(R.layout.custom_date_child,parent,false);
        return new YearHolder(view);
    }

    public class YearHolder extends RecyclerView.ViewHolder{

        TextView yearText;
        SquareLayout backgroundLayout, containerLayout;


        public YearHolder(View itemView) {
            super(itemView);


            backgroundLayout = itemView.findViewById(R.id.rLayout_date_background);
            containerLayout = itemView.findViewById(R.id.rLayout_date_container);
            yearText = itemView.findViewById(R.id.txt_custom_date_year);
        }
    }
}
