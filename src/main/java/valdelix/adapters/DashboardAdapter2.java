/*
 * Drives a RecyclerView dashboard of RecordItem rows, choosing a layout from each row's state
 * string: "list" rows become category cards, "chart" rows become a monthly bar chart read from a
 * Cursor, and "item" and "vch" rows share one child layout. When the context is a
 * CommonChartViewer, bar selections and taps read and write that host's fields and either call its
 * loadData to drill down or start HelperSalesVoucherList or ViewBill. Binding a chart refills the
 * shared monthLabels and monthItems lists, which the axis formatter and the selection listener
 * read later, so both reflect the last chart bound. Amount strings lose their minus signs and pass
 * through AppUtils.dotsToSlashes and getFirstSlashPart before being formatted behind the currency
 * prefix.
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
import java.util.Date;

import valdelix.AppUtils;
import valdelix.CommonChartViewer;
import valdelix.HelperSalesVoucherList;
import valdelix.ViewBill;
import valdelix.model.RecordItem;

public class DashboardAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor keeps the caller's list itself, while setItems swaps in a fresh copy, so
     * clearItems empties the caller's list only until setItems is first called.
     */
    Context context;
    ArrayList<RecordItem> items;

    /**
     * View type codes returned by getItemViewType; 2 is kept free for rows whose state matches
     * none of the four, so these four must stay distinct from 2.
     */
    int listViewType = 0;
    int chartViewType = 1;
    int itemViewType = 3;
    int voucherViewType = 4;

    /**
     * Set only when the context is a CommonChartViewer; otherwise it stays null, and the
     * bar-selection listener reads its fields directly.
     */
    CommonChartViewer chartViewer;
    /**
     * Both lists are cleared and rebuilt on each chart bind; MonthAxisFormatter keeps a reference
     * to monthLabels itself, so it sees later refills without a new formatter.
     */
    ArrayList<String> monthLabels;
    ArrayList<RecordItem> monthItems;
    /**
     * Scratch strings reused across binds; each bind overwrites them before use.
     */
    String lastValue, lastAmount;
    String currencyPrefix = null;
    int chartColor;

    /**
     * Short month names indexed by month number minus one in addMonthLabel, so "Jan" sits at index
     * 0.
     */
    String[] monthNames = new String[]{
            "Jan",
            "Feb",
            "Mar",
            "Apr",
            "May",
            "Jun",
            "Jul",
            "Aug",
            "Sep",
            "Oct",
            "Nov",
            "Dec"
    };

    public DashboardAdapter2(Context context, ArrayList<RecordItem> items, int chartColor, String currencyPrefix) {
        this.context = context;
        this.items = items;
        this.chartColor = chartColor;
        this.monthLabels = new ArrayList<>();
        new Date();
        this.currencyPrefix = currencyPrefix;
        this.monthItems = new ArrayList<>();
        if (context instanceof CommonChartViewer) chartViewer = (CommonChartViewer) context;
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach the adapter until
     * setItems is called again; notifyDataSetChanged rebinds every row.
     */
    public void setItems(ArrayList<RecordItem> items) {
        this.items = new ArrayList<>();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /** Empties the shown rows, e.g. before a reload. */
    public void clearItems() {
        this.items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Each check calls getState() again and compares with equals, so a row with a null state
        // throws here. Example: state "vch" fails the first three tests and returns 4.
        if (this.items.get(position).getState().equals("chart")) return chartViewType;
        if (this.items.get(position).getState().equals("list")) return listViewType;
        if (this.items.get(position).getState().equals("item")) return itemViewType;
        if (this.items.get(position).getState().equals("vch")) return voucherViewType;
        // Kinds other than the four known ones end up here. onCreateViewHolder then gives them an
        // empty row.
        return 2;
    }

    /**
     * "item" and "vch" rows share CommonChildHolder and are told apart again in onBindViewHolder.
     * The fallback wraps a bare View in an anonymous subclass because RecyclerView.ViewHolder is
     * abstract.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (listViewType == viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.dash_category_list_child, parent, false);
            return new CategoryHolder(v);
        }
        if (chartViewType == viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.chart_bar_for_dash_main, parent, false);
            return new BarChartHolder(v);
        }
        if (itemViewType == viewType || voucherViewType == viewType) {
            View v = LayoutInflater.from(context).inflate(R.layout.child_common_chart_list, parent, false);
            return new CommonChildHolder(v);
        }
        return new RecyclerView.ViewHolder(new View(context)) {};
    }

    /**
     * Only the two-digit codes "01" to "12" are matched; any other string, such as "3", leaves
     * columnX null. The float is the bar's x position, and the selection listener finds this
     * record by comparing that x with getRating().
     */
    private void addMonthItem(float month, ArrayList<RecordItem> weekItems, String value) {
        String columnX = null;
        switch (value) {
            case "01":
                columnX = "January";
                break;
            case "02":
                columnX = "February";
                break;
            case "03":
                columnX = "March";
                break;
            case "04":
                columnX = "April";
                break;
            case "05":
                columnX = "May";
                break;
            case "06":
                columnX = "June";
                break;
            case "07":
                columnX = "July";
                break;
            case "08":
                columnX = "August";
                break;
            case "09":
                columnX = "September";
                break;
            case "10":
                columnX = "October";
                break;
            case "11":
                columnX = "November";
                break;
            case "12":
                columnX = "December";
                break;
        }
        weekItems.add(new RecordItem(month, columnX));
    }

    /**
     * Example: index 3 gives monthNames[2], "Mar". Index 0 or below falls back to "Jan", and an
     * index above 12 throws ArrayIndexOutOfBoundsException, which the try in onBindViewHolder
     * catches.
     */
    private void addMonthLabel(int index) {
        if (index > 0) monthLabels.add(monthNames[index - 1]);
        else
            monthLabels.add(monthNames[0]);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception during binding is only logged, so the holder can be left partly bound with
        // content from its previous row.
        try {
            RecordItem row = items.get(position);
            if (holder instanceof CategoryHolder) {
                // Minus signs are removed everywhere in the string, so a negative total is shown
                // as its absolute value.
                lastAmount = row.getSubtitle();
                if (lastAmount.contains("-")) lastAmount = lastAmount.replace("-", "");
                if (AppUtils.containsDecimal(lastAmount)) {
                    lastAmount = AppUtils.dotsToSlashes(lastAmount);
                    lastAmount = AppUtils.getFirstSlashPart(lastAmount);
                }
                ((CategoryHolder) holder).nameView.setText(row.getTitle());
                ((CategoryHolder) holder).amountView.setText(currencyPrefix + " " + AppUtils.formatIntegerAmount(lastAmount));
            } else if (holder instanceof BarChartHolder) {
                // Cleared first so labels and month records from an earlier chart do not pile up
                // in front of this one.
                monthLabels.clear();
                monthItems.clear();
                Cursor cursor = row.getCursor();
                ArrayList<BarEntry> dayEntries = new ArrayList<>();
                int index = 0;
                // Column 0 holds the amount and column 1 the two-digit month code. The x index
                // counts cursor rows (1, 2, 3...) rather than month numbers, so bars stay side by
                // side even when months are missing and the label for bar i is monthLabels[i-1].
                if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        lastValue = cursor.getString(0);
                        if (lastValue.contains("-")) lastValue = lastValue.replace("-", "");
                        if (AppUtils.containsDecimal(lastValue)) {
                            lastValue = AppUtils.dotsToSlashes(lastValue);
                            lastValue = AppUtils.getFirstSlashPart(lastValue);
                        }
                        // Integer.parseInt throws NumberFormatException when the normalised value
                        // is not a whole number, which ends the loop and the whole bind through
                        // the outer catch.
                        AppUtils.logDebug("FT Value : " + Integer.parseInt(lastValue));
                        //Add items for listing
                        AppUtils.logDebug("cursor.getString(1):: " + cursor.getString(1));
                        index = index + 1;
                        // Example: rows ("1500", "03") then ("-200", "05") give index 1 with
                        // record (1, "March") and label "Mar", then index 2 with record (2,
                        // "May"), amount 200 and label "May"; the formatter then shows "May" under
                        // x = 2.
                        addMonthItem(Float.parseFloat(String.valueOf(index)), monthItems, cursor.getString(1));
                        dayEntries.add(new BarEntry(Float.parseFloat(String.valueOf(index)), Float.parseFloat(lastValue)));
                        addMonthLabel(Integer.parseInt(cursor.getString(1)));
                    } while (cursor.moveToNext());
                }
                // One colour for every bar; values are drawn on top, as setDrawValueAboveBar sets
                // below.
                BarDataSet weeklyDataSet = new BarDataSet(dayEntries, "Month");
                weeklyDataSet.setDrawValues(true);
                weeklyDataSet.setColors(this.chartColor);
                weeklyDataSet.setValueTextColor(ContextCompat.getColor(context, R.color.material_gray_dark));

                BarData data = new BarData(weeklyDataSet);
                // Bars sit one x unit apart, so a width of 0.8 leaves a gap of 0.2 between
                // neighbours.
                data.setBarWidth(0.8f);
                ((BarChartHolder) holder).barChart.setData(data);

                ((BarChartHolder) holder).barChart.setDrawValueAboveBar(true);
                ((BarChartHolder) holder).barChart.getXAxis().setValueFormatter(new MonthAxisFormatter(monthLabels));
                ((BarChartHolder) holder).barChart.getAxisRight().setDrawLabels(true);
                ((BarChartHolder) holder).barChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                    // Finds the monthItems entry whose index equals e.getX(), then drills the host
                    // down to that month's voucher dates.
                    @Override
                    public void onValueSelected(Entry e, Highlight highlight) {
                        AppUtils.logDebug("e.getData(): " + e.getData());
                        AppUtils.logDebug("e.getX(): " + e.getX());
                        AppUtils.logDebug("e.toString(): " + e.toString());
                        // Linear search that stops at the first record whose x matches; when no
                        // record matches, selecting the bar does nothing.
                        if (monthItems != null && monthItems.size() > 0) {
                            for (int i = 0; i < monthItems.size(); i++) {
                                RecordItem record = monthItems.get(i);
                                if (e.getX() == record.getRating()) {
                                    AppUtils.logDebug("Index: " + record.getRating());
                                    String mMinDate, mMaxDate;

                                    // Earliest and latest voucher dates within the host's current
                                    // from/to range whose m_name equals the month's full name
                                    // taken from the record title.
                                    mMinDate = AppUtils.queryJoinedRows(
                                            chartViewer.readDb,
                                            "vouchers",
                                            new String[]{" MIN (vch_date)"},
                                            "vch_date BETWEEN ? AND ? AND m_name=? ",
                                            new String[]{chartViewer.fromDateParam,
                                                    chartViewer.toDateParam,
                                                    record.getTitle()
                                            }
                                    );

                                    mMaxDate = AppUtils.queryJoinedRows(
                                            chartViewer.readDb,
                                            "vouchers",
                                            new String[]{" MAX (vch_date)"},
                                            "vch_date BETWEEN ? AND ? AND m_name=? ",
                                            new String[]{chartViewer.fromDateParam,
                                                    chartViewer.toDateParam,
                                                    record.getTitle()
                                            }
                                    );
                                    AppUtils.logDebug("Month name:: " + record.getTitle());
                                    AppUtils.logDebug("mMinDate:: " + mMinDate);
                                    AppUtils.logDebug("mMaxDate:: " + mMaxDate);
                                    // The host's current type, parent, range and date filter are
                                    // copied into its saved fields, and pendingRangeRestore is
                                    // set, before loadData runs, so those values are recorded
                                    // before the drill-down load.
                                    chartViewer.savedSubType = chartViewer.filterType;
                                    chartViewer.savedParent = chartViewer.subType;
                                    chartViewer.savedFromDate = chartViewer.fromDateParam;
                                    chartViewer.savedToDate = chartViewer.toDateParam;
                                    chartViewer.savedFilter = chartViewer.dateFilter;
                                    chartViewer.pendingRangeRestore = true;
                                    // The third argument joins the two dates with a slash, giving
                                    // "min/max".
                                    chartViewer.loadData("all", null, (mMinDate + "/" + mMaxDate));

                                    // The host's rows are cleared after loadData returns, and the
                                    // date label is then rewritten from yyyy-MM-dd to the "dd MMM
                                    // yyyy - dd MMM yyyy" form.
                                    chartViewer.rows.clear();
                                    chartViewer.validityView.setText(AppUtils.reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd", mMinDate) + " - " + AppUtils.reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd", mMaxDate));
                                    break;
                                }
                            }
                        }
                    }

                    // Deselecting a bar leaves the host unchanged.
                    @Override
                    public void onNothingSelected() {

                    }
                });

            } else if (holder instanceof CommonChildHolder) {
                // For "vch" rows amountView shows the voucher number and date and qtyView shows
                // the amount in black; for "item" rows amountView shows the amount and qtyView
                // shows the quantity with its unit. An empty title shows a placeholder and an
                // empty subtitle is formatted as "0".
                if (row.getState().equals("vch")) {
                    ((CommonChildHolder) holder).nameView.setText(row.getTitle().length() > 0 ? row.getTitle() : " -- Name not available -- ");
                    ((CommonChildHolder) holder).qtyView.setTextColor(ContextCompat.getColor(context, R.color.black));
                    ((CommonChildHolder) holder).amountView.setText(formatVoucherLabel(row.getAddress(), row.getCity()));
                    ((CommonChildHolder) holder).qtyView.setText(formatAmount(row.getSubtitle().length() > 0 ? row.getSubtitle() : "0"));
                } else if (row.getState().equals("item")) {
                    ((CommonChildHolder) holder).nameView.setText(row.getTitle().length() > 0 ? row.getTitle() : " -- Name not available -- ");
                    ((CommonChildHolder) holder).amountView.setText(formatAmount(row.getSubtitle().length() > 0 ? row.getSubtitle() : "0"));
                    ((CommonChildHolder) holder).qtyView.setText(formatQty(row.getAddress(), row.getCity()));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("Data can't bind cause " + e.getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only a string that starts with "-" is stripped, but replace then removes every minus sign in
     * it. Example: "-1200" becomes "1200" and is returned as the prefix, a space, and
     * formatIntegerAmount("1200").
     */
    private String formatAmount(String amount) {
        if (amount.startsWith("-")) amount = amount.replace("-", "");
        if (AppUtils.containsDecimal(amount)) {
            amount = AppUtils.dotsToSlashes(amount);
            amount = AppUtils.getFirstSlashPart(amount);
        }
        return currencyPrefix + " " + AppUtils.formatIntegerAmount(amount);
    }

    /**
     * Float.parseFloat throws NumberFormatException on a non-numeric quantity, which the try in
     * onBindViewHolder catches.
     */
    private String formatQty(String qty, String measure_name) {
        return "Qty : " + AppUtils.formatThreeDecimals(Float.parseFloat(qty)) + " " + measure_name;
    }

    /**
     * Produces "number | date", with the date converted from yyyy-MM-dd to dd MMM yyyy by
     * reformatDateOrDash.
     */
    private String formatVoucherLabel(String vch_no, String date) {
        return vch_no + " | " + AppUtils.reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd", date);
    }

    /**
     * Maps a bar's x value to the label at x - 1, so x = 1 gives the first label; an out-of-range
     * x is caught and yields a null label.
     */
    public class MonthAxisFormatter implements IAxisValueFormatter {
        ArrayList<String> labels;

        public MonthAxisFormatter(ArrayList<String> labels) {
            this.labels = labels;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            String name = null;
            try {
                name = labels.get((int) value - 1);
            } catch (Exception e) {
                AppUtils.logDebug("why chart stopped ? " + e.getMessage());
            }
            return name;
        }
    }

    /**
     * Casts the context to AppCompatActivity to read the screen size, so an adapter built with any
     * other context throws ClassCastException when creating a chart row.
     */
    public class BarChartHolder extends RecyclerView.ViewHolder {
        BarChart barChart;
        XAxis xAxis;

        public BarChartHolder(View itemView) {
            super(itemView);
            findViews();
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            ViewGroup.LayoutParams lineParams = barChart.getLayoutParams();
            // Height is three quarters of the screen width; on a 1080-pixel-wide screen the chart
            // is 810 pixels tall.
            lineParams.height = (displayMetrics.widthPixels * 3) / 4;
            barChart.setLayoutParams(lineParams);
            setupChart();
        }

        private void setupChart() {
            barChart.setDrawBarShadow(false);
            barChart.setDrawValueAboveBar(true);
            barChart.getDescription().setEnabled(false);

            // values are drawn only while the entry count is below the cap, so 13 allows one
            // value label per month of a year
            barChart.setMaxVisibleValueCount(13);
            // scaling can now only be done on x- and y-axis separately
            barChart.setFitBars(true);
            // With pinch zoom off, the x and y axes scale separately, as the comment above notes.
            barChart.setPinchZoom(false);
            barChart.setDrawGridBackground(false);
            // Both axes animate in over 1000 ms each time a chart holder is created.
            barChart.animateXY(1000, 1000);

            // The axes are set up after the chart-level options; onBindViewHolder later replaces
            // the x-axis formatter with one built on monthLabels.
            setupXAxis();
            setupLeftAxis();
            setupRightAxis();
        }

        private void findViews() {
            barChart = itemView.findViewById(R.id.bar_chart);
        }

        private void setupXAxis() {
            xAxis = barChart.getXAxis();
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawGridLines(false);
            // A granularity of 1 keeps x labels on whole values, which are the only positions
            // MonthAxisFormatter can map to a month.
            xAxis.setGranularity(1f);
            xAxis.setLabelCount(12);
        }

        private void setupLeftAxis() {
            YAxis leftAxis = barChart.getAxisLeft();
            // Asks for three labels on the left axis without forcing the count exactly.
            leftAxis.setLabelCount(3, false);
            leftAxis.setSpaceTop(15f);
        }

        private void setupRightAxis() {
            YAxis rightAxis = barChart.getAxisRight();
            // The right axis is disabled here, so turning its labels on in onBindViewHolder does
            // not make it appear.
            rightAxis.setEnabled(false);
        }
    }

    /**
     * Both the inner container and the card send clicks to the same onClick.
     */
    public class CategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView, amountView;
        LinearLayout container;
        CardView cardView;
        String text;

        public CategoryHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.dash_cat_name);
            amountView = itemView.findViewById(R.id.dash_cat_amount);
            container = itemView.findViewById(R.id.dash_data_container);
            cardView = itemView.findViewById(R.id.dash_card_container);
            container.setOnClickListener(this);
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION is returned while the holder is unbound or its row has been removed, so
            // the list is not indexed with -1.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            RecordItem row = items.get(getAdapterPosition());
            text = row.getSubtitle();
            if (text.contains("-")) text = text.replace("-", "");
            if (AppUtils.containsDecimal(text)) {
                text = AppUtils.dotsToSlashes(text);
                text = AppUtils.getFirstSlashPart(text);
            }
            // Host previousSubType "1" opens HelperSalesVoucherList with the row title, the host's
            // header, range and colours, and the cleaned amount; "0" drills down through loadData,
            // adding a trailing slash when the filter is "voucher". Any other value, or null, does
            // nothing.
            if (v.equals(container) || v.equals(cardView)) {
                if (context instanceof CommonChartViewer)
                    if (((CommonChartViewer) context).previousSubType != null && ((CommonChartViewer) context).previousSubType.equals("1")) {
                        Intent intent = new Intent(context, HelperSalesVoucherList.class);
                        intent.putExtra("title", row.getTitle());
                        intent.putExtra("sub_title", ((CommonChartViewer) context).headerView.getText().toString());
                        intent.putExtra("date_type", ((CommonChartViewer) context).dateType);
                        intent.putExtra("date", ((CommonChartViewer) context).validityView.getText().toString());
                        intent.putExtra("from", ((CommonChartViewer) context).fromDate);
                        intent.putExtra("to", ((CommonChartViewer) context).toDate);
                        intent.putExtra("amount", text);
                        intent.putExtra("category", ((CommonChartViewer) context).filterType);
                        intent.putExtra("sub_type", ((CommonChartViewer) context).subType);
                        intent.putExtra("collapse_bg", ((CommonChartViewer) context).primaryColor);
                        intent.putExtra("collapse_bg_status", ((CommonChartViewer) context).primaryDarkColor);
                        context.startActivity(intent);
                    } else if (((CommonChartViewer) context).previousSubType != null && ((CommonChartViewer) context).previousSubType.equals("0")) {
                        String cat = ((CommonChartViewer) context).filterType;
                        ((CommonChartViewer) context).loadData(cat.equals("voucher") ? cat + "/" : cat, row.getTitle(), ((CommonChartViewer) context).dateFilter);
                    }
            }
        }
    }

    /**
     * Only the container is clickable; taps elsewhere in the row are ignored.
     */
    public class CommonChildHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView, amountView, qtyView;
        LinearLayout container;
        String amountTmp;

        public CommonChildHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.txt_child_common_name);
            this.container = itemView.findViewById(R.id.conLayout_item_container);
            this.amountView = itemView.findViewById(R.id.txt_child_common_amt);
            this.qtyView = itemView.findViewById(R.id.txt_child_common_qty);
            this.container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            RecordItem row = items.get(getAdapterPosition());
            amountTmp = row.getSubtitle();
            if (amountTmp.contains("-")) amountTmp = amountTmp.replace("-", "");
            if (AppUtils.containsDecimal(amountTmp)) {
                amountTmp = AppUtils.dotsToSlashes(amountTmp);
                amountTmp = AppUtils.getFirstSlashPart(amountTmp);
            }
            if (v.equals(container)) {
                if (context instanceof CommonChartViewer) {
                    // Host previousSubType "0" drills down through loadData with the filter type
                    // passed as it is, without the slash CategoryHolder adds for "voucher".
                    if (((CommonChartViewer) context).previousSubType != null && ((CommonChartViewer) context).previousSubType.equals("0")) {
                        String cat = ((CommonChartViewer) context).filterType;
                        ((CommonChartViewer) context).loadData(cat, row.getTitle(), ((CommonChartViewer) context).dateFilter);
                    } else {
                        Intent intent = null;
                        // Voucher rows carry the voucher number in address, the date in city and
                        // the voucher type in zip code, so ViewBill receives those fields; other
                        // rows open HelperSalesVoucherList with the host's category as the
                        // subtitle.
                        if (row.getState().equals("vch")) {
                            intent = new Intent(context, ViewBill.class)
                                    .putExtra("vch_no", row.getAddress())
                                    .putExtra("cus_name", row.getTitle())
                                    .putExtra("vch_date", row.getCity())
                                    .putExtra("vch_type", row.getZipCode());
                        } else {
                            intent = new Intent(context, HelperSalesVoucherList.class);
                            intent.putExtra("title", row.getTitle());
                            intent.putExtra("sub_title", ((CommonChartViewer) context).category);
                            intent.putExtra("date_type", ((CommonChartViewer) context).dateType);
                            intent.putExtra("amount", amountTmp);
                            intent.putExtra("category", ((CommonChartViewer) context).filterType);
                            intent.putExtra("sub_type", ((CommonChartViewer) context).subType);
                            intent.putExtra("date", ((CommonChartViewer) context).validityView.getText().toString());
                            intent.putExtra("from", ((CommonChartViewer) context).fromDate);
                            intent.putExtra("to", ((CommonChartViewer) context).toDate);
                            intent.putExtra("collapse_bg", ((CommonChartViewer) context).primaryColor);
                            intent.putExtra("collapse_bg_status", ((CommonChartViewer) context).primaryDarkColor);
                        }
                        context.startActivity(intent);
                    }
                }
            }
        }
    }
}
