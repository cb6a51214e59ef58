/*
 * Renders a summary list made of three kinds of row, chosen per item. An item whose state is
 * "chart" becomes a pie chart built from its Cursor, with column 0 as the amount and column 1 as
 * the month number. An item titled "list" becomes a text row showing the amount with the city and
 * the subtitle. Any other item gets a blank placeholder. getItemViewType picks the type code,
 * onCreateViewHolder maps the code to a holder, and onBindViewHolder fills the holder by checking
 * its class. Pie holders cast the context to AppCompatActivity to read the screen width.
 */
package valdelix.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.valdelix.R;

import java.util.ArrayList;
import java.util.Date;

import valdelix.AppUtils;
import valdelix.model.RecordItem;

public class SummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<RecordItem> items;
    /**
     * View type codes. 2 is returned for any other item, and onCreateViewHolder turns it into a
     * blank row.
     */
    int pieViewType = 1;
    int listViewType = 3;
    /**
     * Slice colors are taken in cursor row order: the first row uses colors[0], the next
     * colors[1], and so on.
     */
    String[] colors = {"#ea4235","#fabc05","#34a853","#f5830a","#25a96d","#f79329","#1B7BB8","#4C39F1","#7833fc","#f6436a","#e334fb","#7034fb"} ;
    String[] monthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    /**
     * Scratch value for the cursor row currently being read in onBindViewHolder.
     */
    String amount;

    public SummaryAdapter (Context context, ArrayList<RecordItem> items, int defaultViewColor){
        this.context = context;
        this.items = items;
        new ArrayList<>();

        new Date();

    }

    /**
     * Maps a 1-based month number to its short name, so 3 gives "Mar". A value of 0 or less falls
     * back to the first entry, "Jan".
     */
    private String monthName(int i){
        return monthNames[i > 0 ? i-1 : 0];
    }

    /**
     * A null amount is shown as 0. For example, an amount of "250" with a city of "C" gives "250
     * C", and a null amount with "C" gives "0 C".
     */
    private String getAmount(String amount, String city) {
        if (amount != null) {
            amount = amount + " " + city;
        } else {
            amount = "0" + " " + city;
        }
        return amount;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The chart test comes first, so an item with state "chart" is drawn as a pie even if its
        // title is "list".
        if(items.get(position).getState().equals("chart")) {
            return pieViewType;
        } else {
            if(items.get(position).getTitle().equals("list")) {
                return listViewType;
            } else {
                return 2;
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        final RecordItem item = items.get(position);

        // Binding dispatches on the holder's class rather than the view type, so placeholder
        // holders are left untouched.
        if(holder instanceof PieHolder) {

            Cursor cr = item.getCursor();
            ArrayList<PieEntry> entries = new ArrayList<>();
            ArrayList<Integer> clr = new ArrayList<>();

            // Each cursor row becomes one slice. A row with "-1200.5" in column 0 and "4" in
            // column 1 becomes a slice of 1200.5 labelled "Apr". An empty cursor leaves both lists
            // empty.
            if(cr.getCount() > 0) {
                // load data to pie chart
                int i = 0;
                if (cr.moveToFirst()) {
                    do {
                        amount = cr.getString(0);
                        if (amount.contains("-")) {
                            amount = amount.replace("-", "");
                        }
                        entries.add(new PieEntry(Float.parseFloat(amount), monthName(Integer.parseInt(cr.getString(1)))));
                        clr.add(AppUtils.parseHexColor(colors[i]));
                        i++;
                    } while (cr.moveToNext());
                }
            }

            // The blank label keeps the data set from adding its own name to the legend.
            PieDataSet dataSet = new PieDataSet(entries, "");
            dataSet.setSliceSpace(5f);
            dataSet.setSelectionShift(10f);
            dataSet.setColors(clr);

            PieData data = new PieData(dataSet);
            data.setValueTextSize(15f);
            data.setValueTextColor(-1);
            ((PieHolder)holder).chart.setData(data);
        }
        else if (holder instanceof ListItemHolder ) {
            // Only items titled "list" fill the amount and description views.
            if (item.getTitle().equals("list")) {
                ((ListItemHolder) holder).amountView.setText(getAmount(item.getAddress(), item.getCity()));
                ((ListItemHolder)holder).descView.setText(item.getSubtitle());
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if(pieViewType == viewType) {
            view = LayoutInflater.from(context).inflate(R.layout.item_summary_pie, parent, false);
            return new PieHolder(view);
        } else if(listViewType == viewType) {
            view = LayoutInflater.from(context).inflate(R.layout.child_info_receivable_list, parent, false);
            return new ListItemHolder(view);
        }
        // ViewHolder is abstract, so an empty anonymous subclass wraps a bare View for every type
        // other than pie and list.
        return new RecyclerView.ViewHolder(new View(context)) {};
    }

    // Square pie chart sized to the screen width
    public class PieHolder extends RecyclerView.ViewHolder{

        PieChart chart;

        /**
         * bindViews must run first because every later line uses chart. The chart's width and
         * height are both set to the display's pixel width, giving a square chart.
         */
        public PieHolder(@NonNull View itemView) {
            super(itemView);
            bindViews();
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

            ViewGroup.LayoutParams params = chart.getLayoutParams();
            params.height = params.width = displaymetrics.widthPixels;

            chart.setLayoutParams(params);

            // Slices show the raw amounts rather than percentages.
            chart.setUsePercentValues(false);

            Description description = new Description();
            description.setText("Item Qty Wise Report  ");
            chart.setDescription(description);

            chart.getDescription().setEnabled(true);
            chart.setExtraOffsets(10.f, 10.f, 10.f, 10.f);
            chart.setDragDecelerationFrictionCoef(0.99f);
            chart.setDragDecelerationEnabled(true);
            chart.setDrawHoleEnabled(false); // to turn of doughnut shape
            chart.setCenterTextColor(ContextCompat.getColor(context, R.color.material_gray_dark));
            chart.setHoleColor(Color.WHITE);
            chart.setTransparentCircleRadius(35f);
            // Slices animate in over 1500 ms, easing in and out.
            chart.animateY(1500, Easing.EasingOption.EaseInOutQuart);
            // inside labels
            chart.setDrawEntryLabels(false);

            // The legend sits below the pie, outside the chart area, left-aligned, with entries
            // laid out horizontally.
            Legend legend = chart.getLegend();
            legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
            legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
            legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
            legend.setDrawInside(false);
            legend.setXEntrySpace(3f);
            legend.setYEntrySpace(10f);
            legend.setYOffset(10f);
        }

        private void bindViews(){
            chart = itemView.findViewById(R.id.piechart_show);
        }
    }

    // Receivable list row
    public class ListItemHolder extends RecyclerView.ViewHolder {

        TextView amountView, descView, creditView;

        /**
         * The credit details view is found but always hidden, so each row shows only the amount
         * and the description.
         */
        public ListItemHolder(@NonNull View itemView) {
            super(itemView);
            amountView = itemView.findViewById(R.id.txt_child_i_receivable_amount);
            descView = itemView.findViewById(R.id.txt_child_i_receivable_desc);
            creditView = itemView.findViewById(R.id.txt_child_i_receivable_credit_details);
            ConstraintLayout container = itemView.findViewById(R.id.con_layout_i_r_child_container);

            creditView.setVisibility(View.GONE);
        }
    }
}
