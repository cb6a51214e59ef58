/*
 * Feeds a RecyclerView that shows cash and bank figures either as one bar-chart row or as
 * single-figure list rows, picking the layout from a marker kept in each ReminderRow's date field.
 * A "chart" row carries its bars as child rows: each child's amount is sign-flipped, zero values
 * are dropped, and the rest are drawn as colored bars, with their labels kept in a shared list
 * that the axis formatter reads. A "list" row shows one amount, formatted by a display mode read
 * from preferences, and a tap on it opens SubInfoCashBank for that type and period. Taps need the
 * context to be a ChartCashDetails, and chart rows need it to be an AppCompatActivity.
 */
package valdelix.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.valdelix.R;

import java.util.ArrayList;
import java.util.List;

import valdelix.AppUtils;
import valdelix.ChartCashDetails;
import valdelix.ReminderRow;
import valdelix.SubInfoCashBank;

public class CashChartAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder; a row whose
     * marker is neither "chart" nor "list" gets type 2 and a bare placeholder view.
     */
    int chartViewType = 1, listViewType = 0;
    /**
     * Held by reference, so reset clears the caller's list as well.
     */
    ArrayList<ReminderRow> items;
    Context context;
    /**
     * Appended after " | " in every list row's description; the text after the bar is later passed
     * on as the "range" extra.
     */
    String periodText;
    String rangeText;
    /**
     * Scratch field reused while binding; it is set back to null once each row has used it.
     */
    String amountText;
    String currency = null;
    /**
     * Cleared and refilled on each chart bind; the IndexAxisFormatter is given this same list
     * object, so it always reads the labels of the chart bound most recently.
     */
    ArrayList<String> labels;


    public CashChartAdapter(Context _context, ArrayList<ReminderRow> _items, String _periodText, String _amountText, String currency) {

        context = _context;
        items = _items;
        periodText = _periodText;
        this.currency = currency;
        labels = new ArrayList<>();

    }


    /** Empties the shown rows before a reload. */
    public void reset() {
        // Clears the list in place, so the adapter and whoever passed the list in stay in step,
        // then redraws every row.
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {

        // The date field doubles as the row-kind marker: "chart" selects the bar-chart layout and
        // "list" selects a single-figure row.
        if (items.get(position).getDate().equals("chart")) {
            return chartViewType;
        } else {

            if (items.get(position).getDate().equals("list")) {
                return listViewType;

            } else {
                return 2;

            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ReminderRow row = items.get(position);
        if (row.getDate().equals("list")) {
            // The display mode is read from a preferences file whose name is also used as the key;
            // a missing value defaults to "0", which formatAmount treats as plain negated amounts.
            SharedPreferences sf = context.getSharedPreferences(
                context.getResources().getString(R.string.ledger_share),
                Activity.MODE_PRIVATE);
            String show_value = sf.getString(context.getResources().getString(R.string.ledger_share),
                            "0");
            if (holder instanceof ListRowHolder) {
                String[] array = periodText.replace(" ","").split("-");
                rangeText = periodText;
                // For list rows the amount string is carried in the name field.
                amountText = row.getName();
                // Example: a name of "-250" in mode "0" shows the currency, a space and the
                // formatted "250"; in mode "1" it shows the formatted 250 followed by " Dr".
                amountText = currency+" "+formatAmount(amountText,show_value);
                ((ListRowHolder) holder).amount.setText(amountText);
                amountText = null;
                ((ListRowHolder) holder).description.setText(row.getOwner().contains("-") ? row.getOwner().replace("-", " ") + " | " + rangeText : row.getOwner() + " | " + rangeText);
                ((ListRowHolder) holder).dataContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, SubInfoCashBank.class);
                        intent.putExtra("type", row.getOwner());
                        // Casts the context to ChartCashDetails and takes the first year from its
                        // validity label by stripping the fixed prefix and splitting on " - ", so
                        // "The financial year is X - Y" gives "X".
                        intent.putExtra("year", ((ChartCashDetails) context).validityText.getText().toString().replace("The financial year is ", "").split(" - ")[0]);
                        intent.putExtra("amt", row.getName());
                        intent.putExtra("currency_value", currency);
                        // Takes the part of the shown description after the first "|", which is
                        // the period text with its leading space.
                        intent.putExtra("range", ((ListRowHolder) holder).description.getText().toString().split("\\|")[1]);
                        context.startActivity(intent);
                    }
                });
            }
        } else {

            if (row.getDate().equals("chart")) {
                List<ChartEntry> chartEntries = new ArrayList<>();
                try {
                    if (holder instanceof ChartRowHolder) {
                        // Labels are rebuilt from scratch on every chart bind.
                        labels.clear();
                        ArrayList<BarEntry> barEntries = new ArrayList<>();
                        List<Integer> colors = new ArrayList<>();
                        // After the sign flip below, amounts at or above zero take
                        // barColorNegative and amounts below zero take barColorPositive.
                        int barColorNegative = Color.rgb(110, 190, 102);
                        int barColorPositive = Color.rgb(211, 87, 44);
                        ArrayList<ReminderRow> chartRows = row.getChildren();
                        if (chartRows != null && chartRows.size() > 0) {
                            for (int i = 0; i < chartRows.size(); i++) {
                                ReminderRow chartRow = chartRows.get(i);
                                amountText = String.valueOf(chartRow.getAmountValue());
                                // Flips the sign by editing the text, so "1200.0" becomes
                                // "-1200.0" and "-300.5" becomes "300.5".
                                amountText = amountText.startsWith("-") ? amountText.replace("-", "") : "-" + amountText;
                                // Zero amounts get no bar and no label, but each kept entry uses
                                // its child index i as its x position, so a skipped child leaves a
                                // gap between bars.
                                if (Float.parseFloat(amountText) != 0) {
                                    String label = chartRow.getDate().contains("-") ? chartRow.getDate().replace("-", " ") : chartRow.getDate();
                                    addLabel(label);
                                    chartEntries.add(new ChartEntry(i, Float.parseFloat(amountText), "12-29"));
                                }
                            }
                        }

                        // Bars and colors are added in the same order because the data set pairs
                        // each color with the entry at the same position.
                        for (int i = 0; i < chartEntries.size(); i++) {
                            ChartEntry temp_chartEntry = chartEntries.get(i);

                            barEntries.add(new BarEntry(temp_chartEntry.index, temp_chartEntry.amount));
                            colors.add(temp_chartEntry.amount >= 0 ? barColorNegative : barColorPositive);
                        }

                        BarDataSet barDataSet = new BarDataSet(barEntries, "Cash / Bank");
                        barDataSet.setColors(colors);
                        // Value labels reuse the bar colors, so each number matches its bar.
                        barDataSet.setValueTextColors(colors);
                        BarData barData = new BarData(barDataSet);

                        barData.setValueTextSize(15f);
                        ((ChartRowHolder) holder).barChart.setDrawBarShadow(false);
                        ((ChartRowHolder) holder).barChart.setDrawValueAboveBar(true);
                        ((ChartRowHolder) holder).barChart.getDescription().setEnabled(false);

                        ((ChartRowHolder) holder).barChart.setFitBars(true);
                        ((ChartRowHolder) holder).barChart.setPinchZoom(false);
                        ((ChartRowHolder) holder).barChart.setDrawGridBackground(false);

                        ((ChartRowHolder) holder).barChart.getXAxis().setEnabled(false);
                        ((ChartRowHolder) holder).barChart.animateXY(1000, 1000);
                        ((ChartRowHolder) holder).barChart.getAxisLeft().setDrawGridLines(false);
                        ((ChartRowHolder) holder).barChart.getXAxis().setDrawGridLines(false);

                        barData.setDrawValues(true);
                        barData.setHighlightEnabled(false);
                        // Bar value labels drop the minus sign so only the size shows; the bar's
                        // side of the axis and its color carry the sign.
                        barData.setValueFormatter(
                                new IValueFormatter() {
                                    @Override
                                    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                                        String n = String.valueOf(value);
                                        n = n.startsWith("-") ? n.replace("-", "") : n;

                                        // String.valueOf on a float switches to scientific
                                        // notation at 10,000,000 and above (for example "1.0E7")
                                        // and for non-zero values below 0.001, and those get an
                                        // empty label. A decimal string such as "1500.5" goes
                                        // through dotsToSlashes and getFirstSlashPart before
                                        // formatIntegerAmount.
                                        return n.toLowerCase().contains("e") ? "" : AppUtils.formatIntegerAmount(AppUtils.containsDecimal(n) ? AppUtils.getFirstSlashPart(AppUtils.dotsToSlashes(n)) : n);
                                    }
                                });

                        // Bars sit at whole-number x positions one unit apart, so a width of 0.9
                        // leaves a small gap between neighbors.
                        barData.setBarWidth(0.9f);

                        ((ChartRowHolder) holder).barChart.getXAxis().setValueFormatter(
                                new IndexAxisFormatter(labels));
                        ((ChartRowHolder) holder).barChart.setData(barData);
                        ((ChartRowHolder) holder).barChart.invalidate();
                        amountText = null;

                    }
                } catch (Exception e)
                {
                    // Any exception stops the chart setup for this bind and is only printed.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Anything other than the two known codes gets a bare View with nothing bound to it.
        if (viewType == listViewType) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.chart_cash_child_data, parent, false);
            return new ListRowHolder(view);
        } else {
            if (viewType == chartViewType) {
                View view = LayoutInflater.from(context).inflate(R.layout.chart_cash_child, parent, false);
                return new ChartRowHolder(view);
            } else {
                return new RecyclerView.ViewHolder(new View(context)) {
                };
            }
        }
    }

    /**
     * Holds one list row: description and amount text, plus the container that takes the tap.
     */
    public class ListRowHolder extends RecyclerView.ViewHolder {
        TextView description, amount;
        ConstraintLayout parentLayout;
        LinearLayout dataContainer;

        public ListRowHolder(View itemView) {
            super(itemView);
            description = itemView.findViewById(R.id.chart_child_txt_desc);
            amount = itemView.findViewById(R.id.chart_child_txt_amt);
            dataContainer = itemView.findViewById(R.id.lLayout_data_container);
            parentLayout = itemView.findViewById(R.id.conLayout_cash_child);
        }
    }

    public class ChartRowHolder extends RecyclerView.ViewHolder {
        BarChart barChart;

        public ChartRowHolder(View itemView) {
            super(itemView);
            barChart = (BarChart) itemView
                    .findViewById(R.id.bar_chart_pos_neg_values);

            // Sizes the chart from the full screen width in pixels, which requires the context to
            // be an AppCompatActivity; on a screen 1080 px wide the chart becomes 1080 by 810.
            DisplayMetrics displaymetrics = new DisplayMetrics();
            ((AppCompatActivity) context).getWindowManager()
                    .getDefaultDisplay().getMetrics(displaymetrics);
            ViewGroup.LayoutParams params = barChart.getLayoutParams();
            params.width = displaymetrics.widthPixels;
            int availableWidth = params.width;
            // Chart height is three quarters of the screen width
            params.height =3 * availableWidth / 4;
            placeholder();

        }

        private void placeholder() {

        }
    }

    /**
     * Formats an amount string by display mode pos. Mode "0" negates the text, so "250" becomes
     * "-250" and "-250" becomes "250", before decimal or integer formatting. Mode "1" shows the
     * magnitude with " Dr" for negative input and " Cr" otherwise. Any other or null mode returns
     * null, and null input returns the formatted "0".
     */
    private String formatAmount(String input, String pos)
    {
        String output;
        if (input != null) {
            if (pos  != null && pos.equals("0")) {
                // Negation at the string level: a leading "-" is removed, otherwise one is
                // prefixed.
                String decnum = input.startsWith("-") ? input.replace("-","") : "-"+input;
                output = AppUtils.containsDecimal(decnum) ? AppUtils.formatDecimalAmount(decnum)
                        : AppUtils.formatIntegerAmount(decnum);
            } else {
                if (pos  != null && pos.equals("1")) {
                    output = input.startsWith("-") ? (AppUtils.containsDecimal(input) ? AppUtils
                            .formatDecimalAmount(input.replace("-", "")) : AppUtils
                            .formatIntegerAmount(input.replace("-", ""))) + " Dr" : ((AppUtils.containsDecimal(input) ? AppUtils
                            .formatDecimalAmount(input) : AppUtils
                            .formatIntegerAmount(input)) + " Cr");
                } else {
                    output = null;
                }
            }

        } else {
            output = AppUtils.formatIntegerAmount("0");
        }
        return output;
    }

    /**
     * Maps an x-axis position to the label at that index in the shared labels list; the float is
     * truncated, so 2.7 reads the label at index 2.
     */
    public class IndexAxisFormatter implements IAxisValueFormatter


    {
        ArrayList<String> labels;



        public IndexAxisFormatter(ArrayList<String> labels) {
            this.labels = labels;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            String freturn_val = null;
            AppUtils.logDebug("Index is "+value+" Size "+labels.size());
            try {
                // A negative or out-of-range index throws here; the error is logged and null is
                // returned as the label.
                freturn_val = labels.get((int) value);
            } catch (Exception e) {
                AppUtils.logDebug("why chart stopped ? " + e.getMessage());

            }

            return freturn_val;

        }

    }

    /**
     * Pairs a bar's x position with its sign-flipped amount until the bar entries are built.
     */
    private class ChartEntry {
        private float index, amount;

        public ChartEntry(float index, float amount, String year) {
            this.index = index;
            this.amount = amount;
        }
    }

    private void addLabel(String label) {

        labels.add(label);

    }

}
