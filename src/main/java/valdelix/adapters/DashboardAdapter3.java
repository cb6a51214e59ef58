/*
 * Feeds a RecyclerView on the receipt/payment screen from a list of RecordItem rows, where each
 * row's city string picks one of three layouts: a bar chart, a ledger row or a voucher row.
 * getItemViewType maps that string to a view type, onCreateViewHolder inflates the matching
 * holder, and onBindViewHolder fills it. The chart path reads month totals from a Cursor carried
 * by the item and rebuilds the shared chartItems and monthLabels lists, which the axis formatter
 * and the bar-tap listener read later. Taps on ledger rows, chart bars and voucher rows either
 * open another activity or change filter fields on the hosting InfoReceiptPayment activity and
 * call its loadData.
 */
package valdelix.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.valdelix.R;

import java.util.ArrayList;

import org.json.JSONObject;

import valdelix.AppUtils;
import valdelix.HelperSalesVoucherList;
import valdelix.InfoReceiptPayment;
import valdelix.ViewBill;
import valdelix.model.RecordItem;

/**
 * Adapter for the receipt/payment screen: a monthly bar chart, ledger rows and voucher rows.
 */
public class DashboardAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Item and chart holders cast this to AppCompatActivity, so the adapter expects to be built
     * with an activity context.
     */
    Context context;
    // Raw items for the current view (may contain multiple types)
    ArrayList<RecordItem> items;
    // One entry per chart bar, holding the bar's x value and the month name
    ArrayList<RecordItem> chartItems;
    /**
     * Short month names in cursor row order: entry i labels the bar at x = i + 1. Cleared and
     * refilled on every chart bind.
     */
    ArrayList<String> monthLabels;
    /**
     * Scratch field for the chart loop, holding column 0 of the current cursor row after the sign
     * and decimal handling, which becomes the bar height.
     */
    String dateValue;
    /**
     * Scratch field written inside the ledger row click listener just before it is put into the
     * intent.
     */
    String amount;
    /**
     * Set only when the context is an InfoReceiptPayment; the chart drill-down reads and writes
     * its fields directly, so otherwise it stays null.
     */
    InfoReceiptPayment receiptActivity;

    /**
     * View type codes returned by getItemViewType; a row whose city matches none of the three gets
     * 3 instead.
     */
    private int typeChart = 0;
    private int typeItem = 1;
    private int typeVoucher = 2;

    /**
     * Resolved once in the constructor and used as the single colour for every bar.
     */
    private int primaryColor;

    String currency = null;

    /**
     * Indexed 0 to 11, so addMonthLabel shifts a 1-based month code down by one before the lookup.
     */
    String[] monthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    public DashboardAdapter3(Context context, ArrayList<RecordItem> items, String currency) {
        this.context = context;
        this.items = items;
        this.chartItems = new ArrayList<>();
        this.monthLabels = new ArrayList<>();
        this.primaryColor = ContextCompat.getColor(context, R.color.colorPrimary);
        this.currency = currency;
        if (context instanceof InfoReceiptPayment) {
            receiptActivity = (InfoReceiptPayment) context;
        }
    }

    /**
     * Copies the given rows into a fresh list, unlike the constructor, which keeps the caller's
     * list itself; later edits to the argument therefore do not reach the adapter.
     */
    public void setItems(ArrayList<RecordItem> items) {
        this.items = new ArrayList<>();
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null city skips all three checks and yields view type 3.
        RecordItem item = items.get(position);
        if (item.getCity() != null) {
            if (item.getCity().equals("chart")) return typeChart;
            if (item.getCity().equals("item")) return typeItem;
            if (item.getCity().equals("voucher")) return typeVoucher;
        }
        return 3;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch below goes by the holder's class, not by the view type, so each branch relies
        // on onCreateViewHolder having made the matching holder.
        RecordItem item = items.get(position);

        if (holder instanceof ItemViewHolder) {

            ItemViewHolder h = (ItemViewHolder) holder;
            h.nameView.setText(item.getTitle());
            // Shows the subtitle as the amount and appends the address after a pipe when it is not
            // null.
            h.amountView.setText(formatAmountWithSubtitle(item.getSubtitle(), item.getAddress()));

            // A new listener is attached on every bind and captures this position's item.
            h.rowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (context instanceof InfoReceiptPayment) {
                        InfoReceiptPayment activity = (InfoReceiptPayment) context;
                        // When sumValue is "1", a tap opens the voucher list for this ledger; any
                        // other value reloads the current screen filtered to this row's title.
                        if (activity.sumValue.equals("1")) {
                            // The check looks only at a leading minus, but replace removes every
                            // minus in the text; the decimal branch below is the same one
                            // formatAmountText uses.
                            amount = item.getSubtitle().startsWith("-") ? item.getSubtitle().replace("-", "") : item.getSubtitle();
                            if (AppUtils.containsDecimal(amount))
                                amount = AppUtils.getFirstSlashPart(AppUtils.dotsToSlashes(amount));

                            // The extras pass the activity's current date type, displayed date,
                            // range, group filter and selected under value, so the opened list
                            // keeps the same filters; the two colours go as resolved ints.
                            Intent intent = new Intent(context, HelperSalesVoucherList.class);
                            intent.putExtra("title", item.getTitle());
                            intent.putExtra("sub_title", item.getState());
                            intent.putExtra("date_type", activity.dateType);
                            intent.putExtra("date", activity.dateText.getText().toString());
                            intent.putExtra("from", activity.fromDate);
                            intent.putExtra("to", activity.toDate);
                            intent.putExtra("amount", amount);
                            intent.putExtra("category", activity.groupFilter);
                            intent.putExtra("sub_type", activity.selectedUnder);
                            intent.putExtra("collapse_bg", ContextCompat.getColor(context, R.color.colorPrimary));
                            intent.putExtra("collapse_bg_status", ContextCompat.getColor(context, R.color.colorPrimaryDark));
                            context.startActivity(intent);
                        } else {
                            activity.loadData(item.getTitle());
                        }
                    }
                }
            });

        } else if (holder instanceof ChartViewHolder) {

            ChartViewHolder h = (ChartViewHolder) holder;
            // Both shared lists are rebuilt from this cursor so that label i and chart entry i
            // stay aligned with bar x = i + 1.
            monthLabels.clear();
            chartItems.clear();

            // Expects column 0 to hold the amount and column 1 a two-digit month code such as
            // "03".
            Cursor cursor = item.getCursor();
            ArrayList<BarEntry> values = new ArrayList<>();

            // An empty cursor sets no new data and no tap listener on the chart.
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    int index = 0;
                    do {
                        dateValue = cursor.getString(0);
                        // Removes minus signs, so bars are drawn with non-negative heights.
                        if (dateValue.contains("-")) dateValue = dateValue.replace("-", "");
                        if (AppUtils.containsDecimal(dateValue))
                            dateValue = AppUtils.getFirstSlashPart(AppUtils.dotsToSlashes(dateValue));

                        // Incremented before use, so x starts at 1: three rows give bars at x = 1,
                        // 2 and 3, which match the formatter's value - 1 lookup.
                        index++;
                        // The float round trip through a String gives the same number as index
                        // itself.
                        addMonthEntry(Float.parseFloat(String.valueOf(index)), chartItems, cursor.getString(1));
                        values.add(new BarEntry(Float.parseFloat(String.valueOf(index)), Float.parseFloat(dateValue)));
                        AppUtils.logDebug("VALUE OF INDEX IS: " + Integer.parseInt(cursor.getString(1)));
                        // Integer.parseInt drops the leading zero, so "03" becomes 3 and adds the
                        // label "Mar".
                        addMonthLabel(Integer.parseInt(cursor.getString(1)));

                    } while (cursor.moveToNext());
                }

                BarDataSet dataSet = new BarDataSet(values, "Month");
                dataSet.setDrawValues(true);
                dataSet.setColors(primaryColor);
                dataSet.setValueTextColor(ContextCompat.getColor(context, R.color.material_gray_dark));

                BarData data = new BarData(dataSet);
                // Bars take 0.8 of the 1.0 spacing between x values, leaving a gap between
                // neighbours.
                data.setBarWidth(0.8f);
                h.barChart.setData(data);
                // The formatter keeps a reference to the monthLabels list itself, so a later
                // rebind that clears and refills the list changes the labels this chart shows.
                h.barChart.getXAxis().setValueFormatter(new MonthAxisFormatter(monthLabels));

                // ── Drill-down listener ───────────────────────────────────────────
                h.barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                    @Override
                    public void onValueSelected(Entry e, Highlight h) {
                        AppUtils.logDebug("e.getData(): " + e.getData());
                        AppUtils.logDebug("e.getX(): " + e.getX());
                        AppUtils.logDebug("e.toString(): " + e.toString());

                        // Finds the chartItems entry whose getRating equals the tapped bar's x,
                        // which addMonthEntry received as the first constructor argument.
                        if (chartItems != null && chartItems.size() > 0) {
                            for (int i = 0; i < chartItems.size(); i++) {
                                RecordItem ch = chartItems.get(i);
                                if (e.getX() == ch.getRating()) {
                                    AppUtils.logDebug("Index: " + ch.getRating());
                                    AppUtils.logDebug("Month name:: " + ch.getTitle());

                                    // Finds the first and last voucher date inside the activity's
                                    // current range whose m_name equals the full month name from
                                    // addMonthEntry; these two values become the new displayed
                                    // range.
                                    String minDateStr = AppUtils.queryJoinedRows(receiptActivity.db, "vouchers", new String[]{" MIN (vch_date)"}, "vch_date BETWEEN ? AND ? AND m_name=? ", new String[]{receiptActivity.fromDate, receiptActivity.toDate, ch.getTitle()});
                                    String maxDateStr = AppUtils.queryJoinedRows(receiptActivity.db, "vouchers", new String[]{" MAX (vch_date)"}, "vch_date BETWEEN ? AND ? AND m_name=? ", new String[]{receiptActivity.fromDate, receiptActivity.toDate, ch.getTitle()});

                                    AppUtils.logDebug("Month name:: " + ch.getTitle());
                                    AppUtils.logDebug("mMinDate:: " + minDateStr);
                                    AppUtils.logDebug("mMaxDate:: " + maxDateStr);

                                    // Save current range before changing it
                                    receiptActivity.previousFromDate = receiptActivity.fromDate;
                                    receiptActivity.previousToDate = receiptActivity.toDate;
                                    receiptActivity.previousTypeLabel = receiptActivity.categoryDenoteText.getText().toString();
                                    receiptActivity.previousGroupFilter = receiptActivity.groupFilter;
                                    receiptActivity.previousUnder = receiptActivity.selectedUnder;

                                    // Only the displayed date text changes here; fromDate and
                                    // toDate are left as they were, while the group filter is
                                    // reset to "all" and the category text to Ledger before the
                                    // reload.
                                    receiptActivity.isCustomDateActive = true;
                                    receiptActivity.dateText.setText(AppUtils.reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd", minDateStr) + " - " + AppUtils.reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd", maxDateStr));
                                    receiptActivity.groupFilter = "all";
                                    receiptActivity.updateCategoryText("Ledger");
                                    receiptActivity.loadData(null);
                                    // Stops at the first matching entry, so only one drill-down
                                    // runs per tap.
                                    return;
                                }
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected() {

                    }
                });
            }

        } else if (holder instanceof VoucherViewHolder) {

            // Repeats the city test that chose this holder type, so a voucher holder only fills
            // its views for city "voucher".
            if (item.getCity().equals("voucher")) {
                VoucherViewHolder h = (VoucherViewHolder) holder;
                // An empty title is shown as a placeholder text.
                h.nameView.setText(item.getTitle().length() > 0 ? item.getTitle() : " -- Name not available -- ");
                h.quantityView.setTextColor(ContextCompat.getColor(context, R.color.black));
                h.amountView.setText(formatDateLine(item.getAddress(), item.getState()));
                // An empty subtitle is shown as 0 rather than as a bare currency.
                h.quantityView.setText(formatAmountWithCurrency(item.getSubtitle().length() > 0 ? item.getSubtitle() : "0"));
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == typeChart) {
            View v = LayoutInflater.from(context).inflate(R.layout.chart_bar_for_dash_main, parent, false);
            return new ChartViewHolder(v);
        }
        if (viewType == typeItem) {
            // This layout is inflated through the activity's own inflater, which requires the
            // context to be an AppCompatActivity.
            View v = ((AppCompatActivity) context).getLayoutInflater().inflate(R.layout.child_info_rp_list, parent, false);
            return new ItemViewHolder(v);
        }
        if (viewType == typeVoucher) {
            View v = LayoutInflater.from(context).inflate(R.layout.child_common_chart_list, parent, false);
            return new VoucherViewHolder(v);
        }
        return null;
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private void addMonthLabel(int labelIndex) {
        // Subtract 1 because labelIndex is 1-12 but monthNames is 0-indexed
        int idx = labelIndex > 0 ? labelIndex - 1 : 0;
        // A label index of 0 or less falls back to the first name; a code of 12 reads index 11,
        // "Dec".
        monthLabels.add(monthNames[idx]);
    }

    /**
     * Maps a two-digit month code to the full name that the drill-down matches against m_name; any
     * other text, such as "3" without the leading zero, leaves the name null.
     */
    private void addMonthEntry(float x, ArrayList<RecordItem> list, String label) {
        String name = null;
        switch (label) {
            case "01": name = "January"; break;
            case "02": name = "February"; break;
            case "03": name = "March"; break;
            case "04": name = "April"; break;
            case "05": name = "May"; break;
            case "06": name = "June"; break;
            case "07": name = "July"; break;
            case "08": name = "August"; break;
            case "09": name = "September"; break;
            case "10": name = "October"; break;
            case "11": name = "November"; break;
            case "12": name = "December"; break;
        }
        list.add(new RecordItem(x, name));
    }

    /**
     * Sizes the chart card from the screen width and applies the chart settings once, when the
     * holder is created rather than on each bind.
     */
    class ChartViewHolder extends RecyclerView.ViewHolder {
        CardView cardContainer;
        ViewGroup.MarginLayoutParams cardSetMargin;
        ViewGroup.LayoutParams cardHeight;
        BarChart barChart;
        DisplayMetrics metrics = new DisplayMetrics();
        XAxis xAxis;

        public ChartViewHolder(View v) {
            super(v);
            ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            cardContainer = v.findViewById(R.id.card_bar_chart_container);
            barChart = v.findViewById(R.id.bar_chart);

            cardSetMargin = (ViewGroup.MarginLayoutParams) cardContainer.getLayoutParams();
            // These margins are raw pixels, not density-independent units.
            cardSetMargin.setMargins(15, 15, 15, 6);
            cardContainer.setLayoutParams(cardSetMargin);

            cardHeight = barChart.getLayoutParams();
            // Integer arithmetic: a screen 1080 pixels wide gives a chart 1080 * 3 / 4 = 810
            // pixels high.
            cardHeight.height = metrics.widthPixels * 3 / 4;
            barChart.setLayoutParams(cardHeight);

            setupChart();
        }

        private void setupChart() {
            barChart.setDrawBarShadow(false);
            barChart.setDrawValueAboveBar(true);
            barChart.getDescription().setEnabled(false);
            // Values are drawn only while the entry count is below the cap, so 13 allows one
            // value label per month of a year.
            barChart.setMaxVisibleValueCount(13);
            barChart.setFitBars(true);
            barChart.setPinchZoom(false);
            barChart.setDrawGridBackground(false);
            // Each new chart holder animates both axes over 1000 ms.
            barChart.animateXY(1000, 1000);

            configureXAxis();
            configureYAxis();
            configureRightAxis();
        }

        private void configureXAxis() {
            xAxis = barChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            // A granularity of 1 keeps axis labels at whole x values, so each label maps to
            // exactly one entry of monthLabels.
            xAxis.setGranularity(1.0f);
            xAxis.setLabelCount(7);
        }

        private void configureYAxis() {
            YAxis yAxis = barChart.getAxisLeft();
            // Three left-axis labels, not forced, so the library may round them to neat steps.
            yAxis.setLabelCount(3, false);
            // Leaves 15 percent headroom above the tallest bar for the value labels drawn above
            // the bars.
            yAxis.setSpaceTop(15.0f);
        }

        private void configureRightAxis() {
            barChart.getAxisRight().setEnabled(false);
        }
    }

    /**
     * Turns an x value into a month label by reading labels at x - 1: x = 1.0 gives the first
     * label. An index outside the list is caught and null is returned.
     */
    public class MonthAxisFormatter implements IAxisValueFormatter {
        ArrayList<String> labels;

        public MonthAxisFormatter(ArrayList<String> labels) {
            this.labels = labels;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            try {
                // The cast truncates, so a fractional x such as 2.7 reads the same label as 2.
                return labels.get((int) value - 1);
            } catch (Exception e) {
                AppUtils.logDebug("why can't show ? " + e.getMessage());
                return null;
            }
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        LinearLayout rowContainer;
        TextView nameView;
        TextView amountView;

        public ItemViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.txt_rpi_name);
            amountView = v.findViewById(R.id.txt_rpi_amount);
            rowContainer = v.findViewById(R.id.conLayout_info_rp_child);
        }
    }

    /**
     * Handles its own row taps, reading the item from the adapter's list by the holder's current
     * position.
     */
    public class VoucherViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        LinearLayout itemContainer;
        TextView amountView;
        TextView quantityView;
        String amountText;

        public VoucherViewHolder(View v) {
            super(v);
            nameView = v.findViewById(R.id.txt_child_common_name);
            itemContainer = v.findViewById(R.id.conLayout_item_container);
            amountView = v.findViewById(R.id.txt_child_common_amt);
            quantityView = v.findViewById(R.id.txt_child_common_qty);
            itemContainer.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // NO_POSITION occurs while the row is being removed or a layout is pending, so there
            // is no item to read.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            RecordItem item = items.get(getAdapterPosition());
            amountText = item.getSubtitle();
            if (amountText.contains("-")) amountText = amountText.replace("-", "");
            if (AppUtils.containsDecimal(amountText))
                amountText = AppUtils.getFirstSlashPart(AppUtils.dotsToSlashes(amountText));
            if (view.equals(itemContainer)) {
                if (item.getCity().equals("voucher")) {
                    String vchNo = null, cusName = null, vchDate = null, masterId = null, vchType = null;
                    try {
                        // The zip code field carries a JSON object as text. A missing key or bad
                        // JSON stops parsing at that key: values read so far stay set, the rest
                        // stay null, and the bill screen still opens.
                        JSONObject obj = new JSONObject(item.getZipCode());
                        vchNo = obj.getString("vch_no");
                        cusName = obj.getString("cus_name");
                        vchDate = obj.getString("vch_date");
                        // master_id is only kept when vch_type is present too
                        String id = obj.getString("master_id");
                        vchType = obj.getString("vch_type");
                        masterId = id;
                    } catch (Exception e) {
                        AppUtils.logDebug("JSON ERROR IN ADAPTER? " + e.getMessage());
                    }
                    // Any of these extras may be null when parsing stopped early.
                    Intent intent = new Intent(context, ViewBill.class)
                            .putExtra("vch_no", vchNo)
                            .putExtra("cus_name", cusName)
                            .putExtra("vch_date", vchDate)
                            .putExtra("master_id", masterId)
                            .putExtra("vch_type", vchType);
                    context.startActivity(intent);
                }
            }
        }
    }

    // ── Amount / date formatters ──────────────────────────────────────────────

    private String formatAmountText(String value) {
        // A null amount shows as the currency followed by 0.
        if (value == null) return currency + " 0";
        if (value.contains("-")) value = value.replace("-", "");
        if (AppUtils.containsDecimal(value))
            value = AppUtils.getFirstSlashPart(AppUtils.dotsToSlashes(value));
        // After the sign and decimal handling, for example "-250" is shown as the currency, a
        // space and the formatted 250.
        return currency + " " + AppUtils.formatIntegerAmount(value);
    }

    /**
     * Appends the subtitle after a pipe, so an amount of "-250" with subtitle "Dr" shows the
     * formatted 250 followed by " | Dr".
     */
    private String formatAmountWithSubtitle(String amount, String subtitle) {
        String base = formatAmountText(amount);
        return base + (subtitle != null ? " | " + subtitle : "");
    }

    private String formatAmountWithCurrency(String amount) {
        // Only a leading minus triggers this, but replace then removes every minus in the text.
        if (amount.startsWith("-")) amount = amount.replace("-", "");
        String display = amount;
        if (AppUtils.containsDecimal(amount))
            display = AppUtils.getFirstSlashPart(AppUtils.dotsToSlashes(amount));
        // Uses formatAmount with its two flags rather than formatIntegerAmount, so voucher amounts
        // may be formatted differently from ledger amounts.
        return currency + " " + AppUtils.formatAmount(display, true, false);
    }

    /**
     * Expects state as yyyy-MM-dd and shows it as dd MMM yyyy after the subtitle and a pipe.
     */
    private String formatDateLine(String subtitle, String state) {
        return subtitle + " | " + AppUtils.reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd", state);
    }
}
