/*
 * Shows a profit and loss report for the active company, read from the report_12 table of that
 * company's database, and lets the user switch between the date periods stored there. onCreate
 * reads the intent extras, and initViews opens the databases and picks the starting period. When
 * the data version and table allow it, loadReport then starts a ReportLoader. That task resets the
 * running totals, sums trading rows into a gross figure and the other group rows into a nett
 * figure, and hands the row list to ProfitAndLossAdapter before the UI thread shows the result.
 * The period dialog writes fromDate and toDate, which fetchAccountRows binds into its queries, and
 * then reloads the report, so those fields and the totals are state shared by the activity and its
 * inner classes.
 */
package valdelix.ProfitAndLossAndBalanceSheet;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.adapters.ProfitAndLossAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.model.RecordItem;

public class ProfitandLoss extends AppCompatActivity {
    Context context;
    SQLiteDatabase licenseDatabase;
    SQLiteDatabase reportDatabase;
    DbHelper reportDbHelper;
    ValdeLixDatabaseHelper licenseDbHelper;
    CompanyDatabaseHelper syncHelper;
    ArrayList<RecordItem> rows;
    RecyclerView valuesList;
    ProfitAndLossAdapter reportAdapter;
    ProgressBar progressBar;
    LinearLayout noDataLayout;
    TextView headerNameText, periodText, finalValueText, finalValueHeaderText,asOfDateText;
    /**
     * Period bounds as yyyy-MM-dd strings. fetchAccountRows binds them into every query, so they
     * must be set before a ReportLoader runs.
     */
    String fromDate = null, toDate = null;
    ArrayList<RecordItem> periods;
    String  currencySymbol = null, financialYearRange = null, defaultFromDate = null,
            defaultToDate = null, intentFromDate = null, intentToDate = null, viewCurrentYearFlag= null;
    AlertDialog yearDialog;
    ConstraintLayout bottomContainer;
    /**
     * Running sums for one report build. onPreExecute sets each back to zero, so a second load
     * does not add onto the previous period's figures.
     */
    BigDecimal profitTotal, lossTotal, extraTotal, zeroValue, grossProfitLoss, finalValue;
    /**
     * isLoss is set by the background build and read in onPostExecute. Once isCustomPeriod is
     * true, the period menu item is hidden.
     */
    public boolean isLoss = false, hasData = false, isDefaultPeriod = true, isCustomPeriod = false;
    ArrayList<RecordItem> accountGroups;
    List<String> reportNames = new ArrayList<>(), financialYears;
    /**
     * Data version read from the company table. Below 31 the report is not built.
     */
    int version = 0;
    ImageView profitOrLossIcon;

    /**
     * Makes the view visible and then plays the zoom_view animation, with its duration forced to
     * 200 ms. It reveals the dialog header when the period dialog opens.
     */
    private void playZoomAnimation(View view) {
        Animation scale = AnimationUtils.loadAnimation(context, com.valdelix.R.anim.zoom_view);
        scale.setDuration(200);
        scale.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.setVisibility(View.VISIBLE);
        view.startAnimation(scale);
    }

    /**
     * Lists the stored periods in the year dialog. Picking one sets the activity's period fields
     * and reloads the report after the dialog's header has zoomed out.
     */
    public class PeriodAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        ArrayList<RecordItem> periods;
        AlertDialog dialog;
        ConstraintLayout container;

        public PeriodAdapter(Context context, ArrayList<RecordItem> periods, AlertDialog dialog, ConstraintLayout container) {
            this.context = context;
            this.periods = periods;
            this.dialog = dialog;
            this.container = container;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(com.valdelix.R.layout.show_options_layout_adapter, parent, false);
            return new PeriodViewHolder(view);
        }

        /**
         * Hides the view and plays zoom_out for 200 ms. The dialog is cancelled and the report
         * reloaded only when that animation ends, so the reload uses the dates set just before
         * this call.
         */
        private void animateDismiss(View view, Context context, AlertDialog dialog) {
            Animation scale = AnimationUtils.loadAnimation(context, com.valdelix.R.anim.zoom_out);
            scale.setDuration(200);
            scale.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The dialog may already be gone when the animation ends, so it is cancelled
                    // only while it is still showing.
                    if (dialog.isShowing()) {
                        dialog.cancel();
                    }
                    loadReport();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            view.setVisibility(View.INVISIBLE);
            view.startAnimation(scale);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            RecordItem item = periods.get(position);
            if (holder instanceof PeriodViewHolder) {
                PeriodViewHolder viewHolder = (PeriodViewHolder) holder;
                // Each period shows its from and to dates, reformatted from yyyy-MM-dd to dd MMM
                // yy and joined by a dash.
                viewHolder.captionText.setText(AppUtils.reformatDateOrDash("dd MMM yy", "yyyy-MM-dd", item.getTitle()) + " - " + AppUtils.reformatDateOrDash("dd MMM yy", "yyyy-MM-dd", item.getSubtitle()));
                viewHolder.optionContainer.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // These write the outer activity's fields, not adapter state, so the next
                        // ReportLoader queries this period.
                        fromDate = item.getTitle();
                        toDate = item.getSubtitle();
                        //Don't change sequence
                        isDefaultPeriod = (fromDate.equals(defaultFromDate) && toDate.equals(defaultToDate));
                        animateDismiss(container, context, dialog);
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            return periods.size();
        }

        private class PeriodViewHolder extends RecyclerView.ViewHolder {
            TextView captionText;
            LinearLayout optionContainer;

            public PeriodViewHolder(@NonNull View itemView) {
                super(itemView);
                captionText = itemView.findViewById(com.valdelix.R.id.txt_options_caption);
                optionContainer = itemView.findViewById(com.valdelix.R.id.llo_crm_options_container);
            }
        }
    }

    /**
     * Builds the report rows off the UI thread. onPreExecute and onPostExecute run on the UI
     * thread before and after, and all three share the activity's total fields.
     */
    class ReportLoader extends AsyncTask<String, Void, ProfitAndLossAdapter> {

        /**
         * Fills rows in two sections. Under Trading Account, each entry of accountGroups is looked
         * up by its title. Rows of a group with count 1 add their absolute amount to profitTotal,
         * rows with count 2 add to lossTotal, and rows with any other count are only shown. Under
         * Income Statement, each name in financialYears adds its signed amount to extraTotal. The
         * gross figure is lossTotal minus profitTotal, and the nett figure is that plus
         * extraTotal.
         */
        private ArrayList<RecordItem> buildReportRows() {
            rows = new ArrayList<>();
            rows.add(new RecordItem("Trading Account", null, "caption", null, null, "B"));
            for (RecordItem mInitialValue : accountGroups) {
                ArrayList<RecordItem> subItems = fetchAccountRows(mInitialValue.getTitle());
                if (subItems != null && subItems.size() > 0) {
                    for (RecordItem item : subItems) {
                        // The group count, as text, becomes the row's third field, which the
                        // adapter receives with the row.
                        rows.add(new RecordItem(item.getTitle(), item.getSubtitle(), String.valueOf(mInitialValue.getCount()), null, null, "B"));
                        if (mInitialValue.getCount() == 1) {
                            // absoluteValueText drops the sign, so every row of a group adds as a
                            // positive amount. new BigDecimal throws if main_amt is not a number.
                            String mProfitVal = absoluteValueText(item.getSubtitle());
                            AppUtils.logDebug("mProfitVal:: " + mProfitVal);
                            profitTotal = profitTotal.add(zeroValue);
                            profitTotal = profitTotal.add(new BigDecimal(mProfitVal));
                            profitTotal = profitTotal;
                        } else if (mInitialValue.getCount() == 2) {
                            String mLossVal = absoluteValueText(item.getSubtitle());
                            AppUtils.logDebug("mLossVal:: " + mLossVal);
                            lossTotal = lossTotal.add(zeroValue);
                            lossTotal = lossTotal.add(new BigDecimal(mLossVal));
                            lossTotal = lossTotal;
                        }
                    }
                }
            }

            //***********Profit/Loss Calculation only from trading***********
            AppUtils.logDebug("mLossValues : " + lossTotal);
            AppUtils.logDebug("mProfitValues : " + profitTotal);
            AppUtils.logDebug("COMPARE VALUE (1) : " + (lossTotal.compareTo(profitTotal)));
            AppUtils.logDebug("COMPARE VALUE (2) : " + (profitTotal.compareTo(lossTotal)));
            //Make the profit total positive if it is negative
            AppUtils.logDebug("P ASN : " + (profitTotal.compareTo(new BigDecimal("0"))));
            AppUtils.logDebug(profitTotal.toString());
            if (profitTotal.compareTo(new BigDecimal("0")) == -1) {
                profitTotal = profitTotal.multiply(new BigDecimal("-1"));
            }
            AppUtils.logDebug(profitTotal.toString());
            // Example: profitTotal 500 and lossTotal 800 give 300, shown as Gross Profit 300.
            // Swapped, they give -300, shown as Gross Loss 300.
            grossProfitLoss = lossTotal.subtract(profitTotal);
            String mGrossPl = grossProfitLoss.toString();
            // The sign is read from the text: a leading dash gives -1, exactly "0" gives 0, and
            // anything else gives 1. A zero with decimals such as "0.00" therefore takes the
            // positive branch and shows as Gross Profit 0.00.
            int mValuePosition = mGrossPl.startsWith("-") ? -1 : mGrossPl.equals("0") ? 0 : 1;
            AppUtils.logDebug("mGrossProfitLoss : " + grossProfitLoss);
            if (mValuePosition == -1) {
                rows.add(new RecordItem("Gross Loss", absoluteValueText(grossProfitLoss.toString()), "4", null, null, "R"));
            } else if (mValuePosition == 1) {
                rows.add(new RecordItem("Gross Profit", absoluteValueText(grossProfitLoss.toString()), "4", null, null, "G"));
            } else if (mValuePosition == 0) {
                rows.add(new RecordItem("Gross Profit", "0", "4", null, null, "G"));
            }

            //***********Profit/Loss Calculation only from Extra Accounts***********
            rows.add(new RecordItem("Income Statement", null, "caption", null, null, "B"));
            // Unlike the trading section, amounts here keep their sign, so negative rows lower the
            // nett figure.
            for (String mName : financialYears) {
                ArrayList<RecordItem> subItems = fetchAccountRows(mName);
                if (subItems != null && subItems.size() > 0) {
                    for (RecordItem item : subItems) {
                        rows.add(new RecordItem(item.getTitle(), item.getSubtitle(), "3", null, null, "B"));
                        extraTotal = extraTotal.add(zeroValue);
                        extraTotal = extraTotal.add(new BigDecimal(item.getSubtitle()));
                        extraTotal = extraTotal;
                    }
                }
            }
            AppUtils.logDebug("mExtraValues : " + extraTotal);
            // Example: a gross figure of 300 with extra rows of -100 and 50 gives 250, shown as
            // Nett Profit 250. If the extra rows total -400 the result is -100, isLoss becomes
            // true and the row reads Nett Loss 100.
            finalValue = grossProfitLoss.add(extraTotal);
            String mP = finalValue.toString();
            // isLoss drives the header text, the icon colour and the animation direction in
            // onPostExecute.
            isLoss = mP.startsWith("-");
            int mCompanyNettProfitOrLoss = mP.startsWith("-") ? -1 : mP.equals("0") ? 0 : 1;
            AppUtils.logDebug("mFinalValue : " + finalValue);
            AppUtils.logDebug("mCompanyNettProfitOrLoss : " + mCompanyNettProfitOrLoss);
            if (mCompanyNettProfitOrLoss == -1) {
                rows.add(new RecordItem("Nett Loss", absoluteValueText(finalValue.toString()), "4", null, null, "R"));
            } else if (mCompanyNettProfitOrLoss == 1) {
                rows.add(new RecordItem("Nett Profit", absoluteValueText(finalValue.toString()), "4", null, null, "G"));
            } else if (mCompanyNettProfitOrLoss == 0) {
                rows.add(new RecordItem("Nett Profit", "0", "4", null, null, "G"));
            }
            return rows;
        }

        @Override
        protected ProfitAndLossAdapter doInBackground(String... arg0) {
            // The adapter is built here, but it is attached to the RecyclerView only in
            // onPostExecute, on the UI thread.
            reportAdapter = new ProfitAndLossAdapter(context, buildReportRows(), currencySymbol, fromDate, toDate,isDefaultPeriod);
            return reportAdapter;
        }

        @Override
        protected void onPostExecute(ProfitAndLossAdapter reportAdapter) {
            // After completing background task hide the progress bar.
            progressBar.setVisibility(View.GONE);
            bottomContainer.setVisibility(View.VISIBLE);
            // A loss turns the icon upside down and tints it red; a profit keeps it upright and
            // green. Both animations move the icon between -10% and 10% of the parent height every
            // 500 ms and reverse forever; the loss one starts at the upper end and the profit one
            // at the lower end.
            if (isLoss) {
                finalValueHeaderText.setText("Nett Loss");
                profitOrLossIcon.setRotation(180);
                profitOrLossIcon.setColorFilter(getResources().getColor(com.valdelix.R.color.fab_bottom_red));
                TranslateAnimation uAnimation = new TranslateAnimation(
                        Animation.ABSOLUTE, 0.0f,
                        Animation.ABSOLUTE, 0.0f,
                        Animation.RELATIVE_TO_PARENT, -0.1f,
                        Animation.RELATIVE_TO_PARENT, 0.1f);
                uAnimation.setDuration(500);
                uAnimation.setRepeatCount(TranslateAnimation.INFINITE);
                uAnimation.setRepeatMode(Animation.REVERSE);
                uAnimation.setInterpolator(new LinearInterpolator());
                profitOrLossIcon.setAnimation(uAnimation);
            } else {
                finalValueHeaderText.setText("Nett Profit");
                profitOrLossIcon.setRotation(0);
                profitOrLossIcon.setColorFilter(getResources().getColor(com.valdelix.R.color.dark_green_status));
                TranslateAnimation uAnimation = new TranslateAnimation(
                        Animation.ABSOLUTE, 0.0f,
                        Animation.ABSOLUTE, 0.0f,
                        Animation.RELATIVE_TO_PARENT, 0.1f,
                        Animation.RELATIVE_TO_PARENT, -0.1f);
                uAnimation.setDuration(500);
                uAnimation.setRepeatCount(TranslateAnimation.INFINITE);
                uAnimation.setRepeatMode(Animation.REVERSE);
                uAnimation.setInterpolator(new LinearInterpolator());
                profitOrLossIcon.setAnimation(uAnimation);
            }
            finalValueHeaderText.setTypeface(AppUtils.loadQuicksandBoldFont(context));
            // The footer shows the signed finalValue, not its absolute text, formatted by AppUtils
            // with the currency symbol in front.
            finalValueText.setText(currencySymbol + " " + AppUtils.formatAmount(finalValue.toString(), true, false));
            finalValueText.setTypeface(AppUtils.loadQuicksandBoldFont(context));
            showPeriodText();
            // A missing or empty adapter is not attached; the no-data layout is shown instead.
            if (reportAdapter != null && reportAdapter.getItemCount() > 0) {
                valuesList.setAdapter(reportAdapter);
                noDataLayout.setVisibility(View.GONE);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            // Totals are reset here, before doInBackground runs, because buildReportRows only adds
            // onto them.
            profitTotal = new BigDecimal("0");
            lossTotal = new BigDecimal("0");
            extraTotal = new BigDecimal("0");
            zeroValue = new BigDecimal("0");
            grossProfitLoss = new BigDecimal("0");
            finalValue = new BigDecimal("0");
            progressBar.setVisibility(View.VISIBLE);
            // Old rows and the adapter's items are cleared only when both are non-empty, so the
            // visible list empties while the new report loads.
            if (rows != null && rows.size() > 0) {
                if (reportAdapter != null && reportAdapter.getItemCount() > 0) {
                    rows.clear();
                    reportAdapter.clearItems();
                }
            }
        }
    }

    /**
     * Each call starts a new task. It is called from onCreate and from the end of the period
     * dialog's dismiss animation.
     */
    private void loadReport() {
        new ReportLoader().execute();
    }

    /**
     * Returns name and main_amt of report_12 rows in the current period whose type is '1', whose
     * sub_amt is '0' and whose name starts with mNames, matched by LIKE with a trailing %. For the
     * two names checked below, a row named exactly Purchase Accounts or Closing Stock also
     * matches. When nothing matches, one row with mNames and amount "0" is returned, so each group
     * still appears in the report without data.
     */
    private ArrayList<RecordItem> fetchAccountRows(String mNames) {
        ArrayList<RecordItem> listValue = new ArrayList<>();
        String mQuery;
        if (mNames.equals("Add: Purchase Accounts")) {
            mQuery = "SELECT name, main_amt FROM report_12  WHERE from_date = ? AND to_date = ?  AND type = '1' AND sub_amt = '0' AND ( name like ? or name" + "  = 'Purchase Accounts' ) ";
        } else if (mNames.equals("Less: Closing Stock")) {
            mQuery = "SELECT name, main_amt FROM report_12  WHERE from_date = ? AND to_date = ?  AND type = '1' AND sub_amt = '0' AND " + " ( name like ? or name" + "  = 'Closing Stock' ) ";
        } else {
            mQuery = "SELECT name, main_amt FROM report_12  WHERE from_date = ? AND to_date = ?  AND type = '1' AND sub_amt = '0' AND " + " name like ?  ";
        }
        AppUtils.logDebug("getValues:: " + mQuery);
        AppUtils.logDebug("getValues mNames:: " + mNames);
        AppUtils.logDebug("getValues mFromDate:: " + fromDate);
        AppUtils.logDebug("getValues mToDate:: " + toDate);
        // The dates and the LIKE pattern are bound as arguments. Any % or _ inside mNames still
        // acts as a wildcard.
        Cursor cursor = reportDatabase.rawQuery(mQuery, new String[]{fromDate, toDate, mNames + "%"});
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    listValue.add(new RecordItem(cursor.getString(0), cursor.getString(1), null, null, null, null));
                } while (cursor.moveToNext());
            }
        } else {
            listValue.add(new RecordItem(mNames, "0", null, null, null, null));
        }
        cursor.close();
        return listValue;
    }

    /**
     * The toolbar's up button also calls this, so both close the activity the same way.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.valdelix.R.layout.activity_profitand_loss);
        //Set up ActionBar
        Toolbar toolbar = findViewById(com.valdelix.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//Enable Back in Action Bar
        // getExtras() is used without a null check, so this activity must be started with extras.
        // Missing keys default to "0", except UserViewCurrentYearData, which defaults to "1".
        String mCat = getIntent().getExtras().getString("cat", "0");
        intentFromDate = getIntent().getExtras().getString("from", "0");
        intentToDate = getIntent().getExtras().getString("to", "0");
        viewCurrentYearFlag = getIntent().getExtras().getString("UserViewCurrentYearData", "1");
        // initViews reads viewCurrentYearFlag and opens reportDatabase, so it must run after the
        // extras are read and before the queries below.
        initViews();
        headerNameText.setText("Profit & Loss");
        headerNameText.setSelected(true);//Set marquee
        reportNames = AppUtils.getTableColumnNames(reportDatabase, "report_12");
        // The version column is parsed as an int, so a non-numeric value throws here.
        version = Integer.parseInt(AppUtils.queryJoinedRows(reportDatabase, "company", new String[]{"version"}, null, null));
        hasData = AppUtils.hasMoreRows(reportDatabase, "report_12", new String[]{"type"}, "type=?", new String[]{"1"}, 1);
        // The report loads only with version 31 or later, when report_12 has columns and at least
        // one type '1' row. Otherwise a message shows which condition blocked it.
        if (version >= 31 && reportNames.size() > 0) {
            if (hasData) {
                loadReport();
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
                bottomContainer.setVisibility(View.GONE);
                periodText.setText("No data to show !!!");
                Snackbar.make(noDataLayout, "No data to show !!!", Snackbar.LENGTH_LONG).show();
            }
        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            bottomContainer.setVisibility(View.GONE);
            periodText.setText("Update your Exe !!!");
            Snackbar.make(noDataLayout, "Please update your Exe in PC !!!", Snackbar.LENGTH_LONG).show();
        }
    }

    private void initViews() {
        context = this;
        accountGroups = new ArrayList<>();
        List<String> mStock = new ArrayList<>();
        List<String> mTradingGroups = new ArrayList<>();
        financialYears = new ArrayList<>();
        mStock = AppUtils.getStockGroupNames();
        mTradingGroups = AppUtils.getTradingGroupNames();
        // financialYears is filled with the names used for the Income Statement section of
        // buildReportRows. accountGroups holds the rows whose titles and counts drive the Trading
        // Account section.
        financialYears = AppUtils.getIndirectGroupNames();
        accountGroups = AppUtils.getTradingReportRows();
        rows = new ArrayList<>();
        periods = new ArrayList<>();
        syncHelper = new CompanyDatabaseHelper(context);
        licenseDbHelper = ValdeLixDatabaseHelper.getInstance(context);
        licenseDatabase = licenseDbHelper.getReadableDatabase();
        // The report database is the active company's database, looked up through the license
        // database, so both must be open before any report query.
        reportDbHelper = DbHelper.create(context, syncHelper.getActiveCompanyDb(licenseDatabase));
        reportDatabase = reportDbHelper.getReadableDatabase();
        valuesList = findViewById(com.valdelix.R.id.rcv_pl_values);
        bottomContainer = findViewById(com.valdelix.R.id.cnst_pl_bottom_container);
        profitOrLossIcon = findViewById(com.valdelix.R.id.iv_profit_or_loss);
        valuesList.setHasFixedSize(true);
        valuesList.setLayoutManager(new LinearLayoutManager(context));
        progressBar = findViewById(com.valdelix.R.id.con_progress);
        progressBar.setVisibility(View.GONE);
        headerNameText = findViewById(com.valdelix.R.id.txt_pl_header_name);
        periodText = findViewById(com.valdelix.R.id.txt_pl_subheader_period);
        finalValueText = findViewById(com.valdelix.R.id.txt_pl_final_value);
        finalValueHeaderText = findViewById(com.valdelix.R.id.txt_pl_final_value_header_denoter);
        asOfDateText = findViewById(com.valdelix.R.id.txt_pl_as_of_date_denoter);
        noDataLayout = findViewById(com.valdelix.R.id.llo_common_no_data);
        noDataLayout.setVisibility(View.GONE);
        // Periods are fetched only after reportDatabase is open.
        periods = fetchPeriods();
        currencySymbol = AppUtils.queryJoinedRows(reportDatabase, "company", new String[]{"cur_symbol"}, null, null);
        //*****Get Default Date (Shows from sql table column names)*****
        if (viewCurrentYearFlag.equals("0")) {
            fromDate = intentFromDate;
            toDate = intentToDate;
            defaultFromDate = fromDate;
            defaultToDate = toDate;
            isCustomPeriod = true;
            isDefaultPeriod = false;
        } else {
            // Otherwise the last period in fetchPeriods' ascending order, the one with the latest
            // from_date, becomes both the current and the default period.
            if (periods != null && periods.size() > 0) {
                int mIndex = 0;
                if (periods.size() == 1) {
                    for (RecordItem dateItem : periods) {
                        fromDate = dateItem.getTitle();
                        toDate = dateItem.getSubtitle();
                    }
                    AppUtils.logDebug("mFromDate size() == 1:: " + fromDate);
                    AppUtils.logDebug("mToDate size() == 1:: " + toDate);
                } else {
                    // Counting positions picks the final element. With two periods, only the
                    // second one's dates are kept.
                    for (RecordItem dateItem : periods) {
                        mIndex++;
                        if (mIndex == periods.size()) {
                            fromDate = dateItem.getTitle();
                            toDate = dateItem.getSubtitle();
                        }
                    }
                    AppUtils.logDebug("mFromDate size() > 1:: " + fromDate);
                    AppUtils.logDebug("mToDate size() > 1:: " + toDate);
                }
                defaultFromDate = fromDate;
                defaultToDate = toDate;
            } else {
                // With no stored periods, the label is split on " - ", and its two parts become an
                // April 1 start and a March 31 end. The label must have text on both sides of " -
                // " or mRange[1] throws. defaultFromDate and defaultToDate stay unset on this
                // path.
                financialYearRange = AppUtils.getFinancialYearLabel();
                String[] mRange = financialYearRange.split(" - ");
                fromDate = mRange[0] + "-04-01";
                toDate = mRange[1] + "-03-31";
                AppUtils.logDebug("mFromDate null:: " + fromDate);
                AppUtils.logDebug("mToDate null:: " + toDate);
            }
            isCustomPeriod = false;
        }
        // The last sync time is reformatted from yyyy-MM-dd HH:mm:ss to a 12-hour display form for
        // the as-of line.
        String mLstSync = AppUtils.reformatDateOrDash("dd MMM yyyy hh:mm aa", "yyyy-MM-dd HH:mm:ss", syncHelper.getLastSyncTime(licenseDatabase));
        AppUtils.logDebug("mLstSync :: " + mLstSync);
        asOfDateText.setText(" Profit and Loss details as of " + mLstSync);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(com.valdelix.R.menu.date_sort_reminder, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;

            case com.valdelix.R.id.date_reminders_sort:
                showPeriodDialog();
                break;
        }
        // Every item, handled or not, reports the event as consumed.
        return true;
    }

    /**
     * Returns the value without its sign. Null, empty or "0" become "0"; otherwise every dash is
     * removed, so "-1250.50" becomes "1250.50".
     */
    private String absoluteValueText(String mValue) {
        if (mValue != null && !mValue.equals("") && !mValue.equals("0")) {
            if (mValue.startsWith("-")) {
                mValue = mValue.replace("-", "");
            }
        } else {
            mValue = "0";
        }
        return mValue;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Hides the period picker whenever onCreate would not load a report, and also when the
        // period came from the intent.
        if(!hasData || version < 31 || reportNames.size() <= 0 || isCustomPeriod)
            menu.findItem(com.valdelix.R.id.date_reminders_sort).setVisible(false);
        else
            menu.findItem(com.valdelix.R.id.date_reminders_sort).setVisible(true);
        return true;
    }

    /**
     * Returns every distinct from_date and to_date pair of type '1' rows, oldest first. initViews
     * takes the last pair as the default, and the dialog lists all pairs in this order.
     */
    private ArrayList<RecordItem> fetchPeriods() {
        ArrayList<RecordItem> mDates = new ArrayList<>();
        String mQry = "SELECT DISTINCT from_date, to_date FROM report_12 WHERE type = '1' order by from_date,to_date asc ";
        Cursor cursor = reportDatabase.rawQuery(mQry, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    mDates.add(new RecordItem(cursor.getString(0), cursor.getString(1), null, null, null, null));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return mDates;
    }

    /**
     * Shows the current period as dd MMM yyyy dates. It runs after each load, so the header
     * follows the picked period.
     */
    private void showPeriodText() {
        String mF = AppUtils.reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd", fromDate);
        String mT = AppUtils.reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd", toDate);
        periodText.setText(mF + " - " + mT);
    }

    /**
     * Builds a new period dialog each time the menu item is used. The header starts invisible and
     * zooms in once the dialog shows. PeriodAdapter zooms it out again when a period is picked, so
     * the same container is passed to both.
     */
    private void showPeriodDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(com.valdelix.R.layout.show_options_layout, null);

        RecyclerView periodView = view.findViewById(com.valdelix.R.id.rcv_list_options);
        periodView.setHasFixedSize(true);
        periodView.setLayoutManager(new LinearLayoutManager(context));

        ConstraintLayout headerContainer = view.findViewById(com.valdelix.R.id.cnst_options_container_head);
        headerContainer.setVisibility(View.INVISIBLE);

        TextView headerText = view.findViewById(com.valdelix.R.id.txt_head_title);

        builder.setView(view);

        yearDialog = builder.create();

        headerText.setText("Choose Financial year");

        PeriodAdapter periodAdapter = new PeriodAdapter(context, periods, yearDialog, headerContainer);

        periodView.setAdapter(periodAdapter);

        yearDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                playZoomAnimation(headerContainer);
            }
        });

        // The window background is made transparent, and touching outside the dialog does not
        // close it.
        yearDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        yearDialog.setCanceledOnTouchOutside(false);
        yearDialog.show();
    }
}
