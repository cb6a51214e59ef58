/*
 * Shows the active company's combined cash, bank and bank overdraft balance for one financial
 * year, as a chart row followed by one row per ledger group. onCreate opens the app database and
 * the active company's database, reads the period from the launching intent, builds the list of
 * April-to-March year ranges and starts LoadChartTask. The task sums, off the main thread, the
 * closing balances of every ledger in each matching primary group. A closing balance is an opening
 * balance plus the period's vouchers; the opening balance is rebuilt from the ledger's stored
 * opening amount and from vouchers dated around the last sync year. The year picker dialog and
 * animateSelection share selectedRange and selectedPosition, and the picker's confirm button
 * reloads the chart for the chosen range; every load reads the fromDate and toDate fields, so
 * those must be set first.
 */
package valdelix;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.valdelix.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import valdelix.adapters.CashChartAdapter;
import valdelix.adapters.YearAdapter;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.DbHelper;

/**
 * Listens for clicks itself so the try-again area can reopen the year picker; the fields below
 * carry state between onCreate, the picker and the background task.
 */
public class ChartCashDetails extends AppCompatActivity implements View.OnClickListener {

    Toolbar toolbar;
    public TextView titleText;
    public TextView amountText;
    public TextView validityText;
    public TextView selectedDateCaption;
    public TextView selectedYearText;
    ImageView bounceImage;
    CollapsingToolbarLayout collapsingToolbar;
    RecyclerView cashChartList;
    ConstraintLayout noDataLayout, loadingLayer;
    Intent intent;
    LinearLayout resultContainer, tryAgainLayout;
    Date today;
    Calendar calendar;
    View pickerView;
    /**
     * displayFormat and longDateFormat both use "dd MMM yyyy" in the default locale; isoDateFormat
     * uses "yyyy-MM-dd", the form written into the queries' date literals.
     */
    SimpleDateFormat displayFormat, isoDateFormat, longDateFormat;
    /**
     * readableDb is the active company's database and is read by every balance query; localDb is
     * the app's own database, used to find the active company and to read the last_sync table.
     */
    SQLiteDatabase readableDb, localDb;
    ValdeLixDatabaseHelper dbOpener;
    CompanyDatabaseHelper companyDbHelper;
    DbHelper companyDatabase;
    CompanyRepository currencyProvider;
    /**
     * Ranges of the form "Y - Y+1", filled once by buildYearRanges and handed to the picker's
     * adapter.
     */
    ArrayList<String> yearRanges;
    /**
     * startYear and endYear hold the period's start and end dates as display text, not bare years;
     * selectedRange holds the picked "Y - Y+1" range.
     */
    String financialYear, startYear, endYear, selectedRange;
    String currencySymbol = null;
    String[] yearParts;
    /**
     * fromDate and toDate are the period in "yyyy-MM-dd"; they stay null when the intent has no
     * usable date.
     */
    String fromDate = null, toDate = null, periodLabel;
    /**
     * baseTotal is added to the running total once per group in buildChartItems; closingTotal
     * keeps the last computed sum of all groups, which onPostExecute displays.
     */
    BigDecimal baseTotal, closingTotal;
    /**
     * ledgerEntries is cleared and refilled by each loadClosings call; chartItems is replaced with
     * a new list on each build.
     */
    ArrayList<ReminderRow> chartItems, ledgerEntries;
    CashChartAdapter chartAdapter;
    public AlertDialog pickerDialog;
    /**
     * yearIndex supplies the range string of the start-up load and, when it falls inside the list,
     * the picker's starting position; selectedPosition is the picker's index into yearRanges.
     */
    int yearIndex, selectedPosition;

    /**
     * Set to 1 on the first onResume and left there.
     */
    private int resumeState = 0;


    /* Financial years start in April; the list spans 100 years before and after the current one */
    private void buildYearRanges() {
        // Fills yearRanges with 201 entries: 100 ranges before the current year, then 101 starting
        // with it, so index 100 is "current - current+1". Example with current year 2024: entry 0
        // is "1924 - 1925", entry 99 is "2023 - 2024" and entry 100 is "2024 - 2025".
        int currentYear = this.calendar.get(Calendar.YEAR);
        int currentMonth = this.calendar.get(Calendar.MONTH);

        // From April on, the running financial year starts in this calendar year; from January to
        // March it started last year, so in February 2024 this gives "2023 - 2024".
        this.selectedRange = currentMonth >= Calendar.APRIL
                ? (currentYear + " - " + (currentYear + 1))
                : ((currentYear - 1) + " - " + currentYear);

        int startYear = currentYear - 100;
        int y;

        // A yearIndex at or below startYear, or above currentYear + 1, falls back to the running
        // financial year: index 100 from April, 99 before April.
        if (startYear >= this.yearIndex || this.yearIndex > currentYear + 1) {
            this.selectedPosition = currentMonth >= Calendar.APRIL ? 100 : 99;
            y = startYear;
            while (y < currentYear) {
                // y++ yields the old y, and the concatenation then reads the incremented y, so
                // each entry is "y - y+1".
                this.yearRanges.add(y++ + " - " + y);
            }
        } else {
            y = startYear;
            while (y < currentYear) {
                if (y == this.yearIndex) {
                    // The range starting at yearIndex sits at yearIndex - startYear; before April
                    // one is subtracted. Example: startYear 1924 and yearIndex 2020 in March give
                    // 95, the "2019 - 2020" entry.
                    this.selectedPosition = this.yearIndex - startYear + (currentMonth >= Calendar.APRIL ? 0 : (-1));
                }
                this.yearRanges.add(y++ + " - " + y);
            }
        }

        // The same test runs again because the current and later years are added by this second
        // loop; a yearIndex from currentYear to currentYear + 1 gets its position here.
        if (startYear >= this.yearIndex || this.yearIndex > currentYear + 1) {
            this.selectedPosition = currentMonth >= Calendar.APRIL ? 100 : 99;
            for (y = currentYear; y <= currentYear + 100; y++) {
                this.yearRanges.add(y + " - " + (y + 1));
            }
        } else {
            for (y = currentYear; y <= currentYear + 100; y++) {
                if (y == this.yearIndex) {
                    this.selectedPosition = this.yearIndex - startYear + (currentMonth >= Calendar.APRIL ? 0 : (-1));
                }
                this.yearRanges.add(y + " - " + (y + 1));
            }
        }
    }

    /**
     * Finds each distinct primary group whose name contains Bank Accounts, cash-in-hand or Bank OD
     * A/c (SQLite LIKE ignores ASCII case) and adds one ReminderRow per group, holding the group's
     * summed balance and its name. It returns the shared ledgerEntries list itself, emptied first
     * so repeated loads don't pile up; with no matching group the list comes back empty.
     */
    private ArrayList<ReminderRow> loadClosings(String fromDate, String toDate) {
        BigDecimal totalGroupClose = new BigDecimal("0");
        this.ledgerEntries.clear();
        String grpSql = "SELECT DISTINCT l.primary_group FROM ledger as l where (l.primary_group like '%Bank Accounts%' or l.primary_group like '%cash-in-hand%' or  l.primary_group like '%Bank OD A/c%')";
        AppUtils.logDebug("getAllClosings:: " + grpSql);
        Cursor cursor = this.readableDb.rawQuery(grpSql, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    this.ledgerEntries.add(new ReminderRow(null, sumGroupBalance(cursor.getString(0), fromDate, toDate), cursor.getString(0)));
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return this.ledgerEntries;
    }

    /**
     * Reads from the app database, not the company one, and gets null when that database is closed
     * or locked by this thread.
     */
    private String getSyncYear() {
        return readLastSyncYear(this.localDb);
    }

    /**
     * Adds up getClosingBalance for every ledger whose primary_group equals the group name
     * exactly. Example: two ledgers closing at 1500 and -300 give 1200; a group with no ledgers
     * gives 0.
     */
    private BigDecimal sumGroupBalance(String groupValue, String fromDate, String toDate) {
        BigDecimal totalClose = new BigDecimal("0");
        BigDecimal levelClose = new BigDecimal("0");
        Cursor levelCursor = this.readableDb.rawQuery("SELECT master_id,cus_name FROM ledger where primary_group=? ", new String[]{groupValue});
        if (levelCursor.getCount() > 0) {
            if (levelCursor.moveToFirst()) {
                do {
                    totalClose = levelClose.add(totalClose).add(getClosingBalance(levelCursor.getString(0), fromDate, toDate));
                } while (levelCursor.moveToNext());
            }
        }
        if (levelCursor != null) {
            levelCursor.close();
        }
        return totalClose;
    }

    /**
     * Maps an ISO date to the April 1 that starts its year: months 01 and 02 go back one year, and
     * any later month keeps the year. Example: "2021-02-10" gives "2020-04-01" and "2021-04-01"
     * gives "2021-04-01". A ParseException leaves the empty string; only that exception is caught,
     * so a non-numeric year part throws NumberFormatException.
     */
    private String toFinancialYearStart(String fromDate) {
        String finStart = "";
        String[] dateSplit;
        try {
            dateSplit = fromDate.split("-");
            int year = Integer.parseInt(dateSplit[0]);
            SimpleDateFormat monthFormat = new SimpleDateFormat("MM", Locale.getDefault());
            if (Integer.parseInt(monthFormat.format(this.isoDateFormat.parse(fromDate))) < 3) {
                finStart = (year - 1) + "-04-01";
            } else {
                finStart = year + "-04-01";
            }
        } catch (ParseException e) {
            AppUtils.logDebug("unable to parse date causing : " + e.getMessage());
        }
        return finStart;
    }

    /**
     * Builds a new year picker on each call and points selectedDateCaption, selectedYearText and
     * resultContainer at its views; animateSelection animates those fields, so this method must
     * have run before it.
     */
    private void showDatePicker() {
        RecyclerView dateList;
        TextView txtToday;
        ConstraintLayout datePickLayout;
        ImageView imgCancel, imgOkay;
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        int orientation = getResources().getConfiguration().orientation;
        this.pickerView = LayoutInflater.from(this).inflate(R.layout.custom_dialog_picker, null);
        alert.setView(this.pickerView);
        dateList = this.pickerView.findViewById(R.id.custom_date_dialog_list);
        dateList.setHasFixedSize(true);
        // Three ranges per row.
        dateList.setLayoutManager(new GridLayoutManager(this, 3));
        txtToday = this.pickerView.findViewById(R.id.txt_today);
        datePickLayout = this.pickerView.findViewById(R.id.layout_date_pick_container);
        this.selectedDateCaption = this.pickerView.findViewById(R.id.selected_date_caption);
        this.selectedYearText = this.pickerView.findViewById(R.id.txt_selected_year);
        imgCancel = this.pickerView.findViewById(R.id.img_cancel_alert);
        imgOkay = this.pickerView.findViewById(R.id.img_okay_alert);
        this.resultContainer = this.pickerView.findViewById(R.id.lLayout_result_container);

        // The result area and its captions stay hidden until a range is picked.
        this.resultContainer.setVisibility(View.GONE);
        this.selectedDateCaption.setVisibility(View.INVISIBLE);
        this.selectedYearText.setVisibility(View.INVISIBLE);

        // pickerDialog is assigned before the dialog is shown, so the onShow callback can hand it
        // to YearAdapter.
        this.pickerDialog = alert.create();
        this.pickerDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                YearAdapter yearAdapter = new YearAdapter(ChartCashDetails.this, yearRanges, selectedPosition, pickerDialog);
                dateList.setAdapter(yearAdapter);

                txtToday.setText(ChartCashDetails.this.displayFormat.format(ChartCashDetails.this.today));
                dateList.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        // 15 pixels on each side of every cell.
                        outRect.top = 15;
                        outRect.right = 15;
                        outRect.left = 15;
                        outRect.bottom = 15;
                    }
                });
                ((GridLayoutManager) dateList.getLayoutManager()).scrollToPosition(selectedPosition);
                // Makes a scroll or fling come to rest with the nearest item centred.
                new androidx.recyclerview.widget.LinearSnapHelper().attachToRecyclerView(dateList);

                imgCancel.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // Closes without reloading; a range already chosen through
                        // animateSelection stays in selectedRange and selectedPosition for the
                        // next opening.
                        pickerDialog.cancel();
                    }
                });

                imgOkay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickerDialog.cancel();
                        // Loads the range last stored by animateSelection, or the running
                        // financial year if nothing was picked: "2023 - 2024" loads 01 Apr 2023
                        // to 31 Mar 2024.
                        String[] years = selectedRange.replace(" ", "").split("-");
                        fromDate = years[0] + "-04-01";
                        toDate = years[1] + "-03-31";
                        // startYear and endYear take the reformatted versions of these ISO dates,
                        // which loadChartForRange writes into validityText and the task hands to
                        // the adapter.
                        startYear = AppUtils.reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd", fromDate);
                        endYear = AppUtils.reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd", toDate);
                        // fromDate and toDate must be set before this call, because the task reads
                        // those fields rather than the range string.
                        loadChartForRange(selectedRange);
                    }
                });
            }
        });
        // A tap outside the dialog cancels it, just as the cancel icon does.
        this.pickerDialog.setCanceledOnTouchOutside(true);
        this.pickerDialog.show();
    }

    /**
     * Only the try-again layout registers this listener, in onCreate, and a click on it reopens
     * the picker.
     */
    @Override
    public void onClick(View view) {
        if (view.equals(tryAgainLayout)) {
            showDatePicker();
        }
    }


    /**
     * Runs one chart load: onPreExecute clears the old list and starts a pulsing placeholder,
     * doInBackground queries and builds the adapter, and onPostExecute shows the total and
     * attaches the adapter after a reveal animation. The execute arguments are not read; the
     * period comes from the fromDate, toDate, startYear and endYear fields.
     */
    public class LoadChartTask extends AsyncTask<String, Void, CashChartAdapter> {

        ObjectAnimator progressAnimator;
        PropertyValuesHolder scalePropertyHolderX, scalePropertyHolderY;

        @Override
        protected void onPreExecute() {
            loadingLayer.setVisibility(View.VISIBLE);
            // Skipped on the first load, when neither the items nor the adapter exist yet.
            if (chartItems != null && chartAdapter != null) {
                chartItems.clear();
                chartAdapter.reset();
            }

            noDataLayout.setVisibility(View.GONE);
            // Given one value, each holder animates from the view's current scale to 0; REVERSE
            // with INFINITE then shrinks and grows the image every 500 ms until onPostExecute
            // cancels it.
            scalePropertyHolderX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.0F);
            scalePropertyHolderY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.0F);
            progressAnimator = ObjectAnimator.ofPropertyValuesHolder(bounceImage, scalePropertyHolderX, scalePropertyHolderY);
            progressAnimator.setDuration(500L);
            progressAnimator.setRepeatMode(ValueAnimator.REVERSE);
            progressAnimator.setRepeatCount(ValueAnimator.INFINITE);
            bounceImage.setVisibility(View.VISIBLE);
            progressAnimator.start();
        }

        /**
         * Runs off the main thread and stores the new adapter in chartAdapter. Query failures
         * inside loadClosings reach this catch, because buildChartItems calls it outside its own
         * try; the earlier chartAdapter value, null on the first load, is then returned.
         */
        @Override
        protected CashChartAdapter doInBackground(String... strings) {
            try {
                chartAdapter = new CashChartAdapter(ChartCashDetails.this, buildChartItems(), startYear + " - " + endYear, periodLabel, currencySymbol);
            } catch (Exception e) {
                e.printStackTrace();
                AppUtils.logDebug("The data could not return " + e.getMessage());
            }
            return chartAdapter;
        }

        /**
         * Produces one "chart" row carrying every group entry and the grand total, followed by one
         * "list" row per group with its formatted amount. With no matching group the result is
         * only the chart row, with a total of zero.
         */
        private ArrayList<ReminderRow> buildChartItems() {
            chartItems = new ArrayList<>();
            new ArrayList<>();

            loadClosings(fromDate, toDate);

            try {
                // Each pass adds baseTotal and the group's amount, so with baseTotal at zero,
                // groups of 500 and -200 leave closingTotal at 300.
                closingTotal = new BigDecimal("0");
                int i;
                if (!(ledgerEntries == null || ledgerEntries.size() <= 0)) {
                    for (i = 0; i < ledgerEntries.size(); i++) {
                        ReminderRow reminderRow = ledgerEntries.get(i);
                        closingTotal = baseTotal.add(closingTotal);
                        closingTotal = closingTotal.add(reminderRow.getAmountValue());
                        closingTotal = closingTotal;
                        AppUtils.logDebug("NAME: " + reminderRow.getDate() + " VALUE: " + reminderRow.getAmountValue());
                        AppUtils.logDebug("_mClosingTotal: " + closingTotal);
                    }
                }
                // The chart row goes in before the list rows, so it stays at position 0, the only
                // row given top spacing in onCreate.
                chartItems.add(new ReminderRow(null, "chart", null, ledgerEntries, null, null, null, closingTotal));


                if (!(ledgerEntries == null || ledgerEntries.size() <= 0)) {
                    for (i = 0; i < ledgerEntries.size(); i++) {
                        ReminderRow entry = ledgerEntries.get(i);
                        // List rows show the amount through formatValue, but all of them carry the
                        // same grand total and the full entry list.
                        chartItems.add(new ReminderRow(formatValue(String.valueOf(entry.getAmountValue())), "list", null, ledgerEntries, null, entry.getDate(), null, closingTotal));
                    }
                }

            } catch (Exception e2) {
                e2.printStackTrace();
                AppUtils.logDebug("Could not bind into list cause " + e2.getMessage());
            }

            return chartItems;
        }

        /**
         * A value that AppUtils.containsDecimal flags is passed through dotsToSlashes and then
         * getFirstSlashPart; any other value is returned unchanged.
         */
        private String formatValue(String value) {
            return AppUtils.containsDecimal(value) ? AppUtils.getFirstSlashPart(AppUtils.dotsToSlashes(value)) : value;
        }

        /**
         * Runs on the main thread once doInBackground returns. The closing total is shown without
         * its sign and after the currency symbol; the placeholder then grows back, and the list or
         * the no-data view appears.
         */
        @Override
        protected void onPostExecute(final CashChartAdapter cashChartAdapter) {
            loadingLayer.setVisibility(View.GONE);
            // Cancelling leaves the image at whatever scale the pulse reached, and the reveal
            // below grows it from there to full size over 400 ms.
            progressAnimator.cancel();
            String _mCloseBal = String.valueOf(closingTotal);
            // Removes the minus, so an overdraft total of -1250 is shown as 1250.
            if (_mCloseBal.startsWith("-")) {
                _mCloseBal = _mCloseBal.replace("-", "");
            }
            // A total with a fractional part goes through dotsToSlashes and getFirstSlashPart
            // before formatIntegerAmount, the same path that formatValue uses.
            if (AppUtils.containsDecimal(_mCloseBal)) {
                amountText.setText(new StringBuilder().append(currencySymbol).append(" ").append(AppUtils.formatIntegerAmount(AppUtils.getFirstSlashPart(AppUtils.dotsToSlashes(_mCloseBal)))).toString());
            } else {
                amountText.setText(new StringBuilder().append(currencySymbol).append(" ").append(AppUtils.formatIntegerAmount(_mCloseBal)).toString());
            }
            ObjectAnimator reveal = ObjectAnimator.ofPropertyValuesHolder(bounceImage, new PropertyValuesHolder[]{PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0F), PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0F)});
            reveal.setDuration(400L);
            reveal.addListener(new Animator.AnimatorListener() {
                public void onAnimationStart(Animator animator) {
                }

                public void onAnimationEnd(Animator animator) {
                    bounceImage.setVisibility(View.INVISIBLE);
                    // The adapter is attached only after the reveal ends, and an empty one shows
                    // the no-data layout instead. With a null adapter, after a failed first build,
                    // neither the list nor the no-data view appears.
                    if (cashChartAdapter != null) {
                        if (cashChartAdapter.getItemCount() > 0) {
                            cashChartList.setAdapter(cashChartAdapter);
                        } else {
                            noDataLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }

                public void onAnimationCancel(Animator animator) {
                }

                public void onAnimationRepeat(Animator animator) {
                }
            });
            reveal.start();
        }
    }

    /**
     * Strips the spaces and splits on "-", so "2023 - 2024" becomes the arguments "2023" and
     * "2024"; a range without a dash throws ArrayIndexOutOfBoundsException. Each call creates a
     * new LoadChartTask, because an AsyncTask instance can run only once.
     */
    public void loadChartForRange(String range) {
        // The caption shows the period in startYear and endYear: the intent's, or the year the
        // picker set before calling this.
        this.validityText.setText(this.startYear + " - " + this.endYear);
        String[] rangeParts = range.replace(" ", "").split("-");
        new LoadChartTask().execute(new String[]{rangeParts[0], rangeParts[1]});
    }

    /**
     * Reads books_from from every last_sync row and keeps the last one, cut at its first dash:
     * "2019-04-01" yields "2019", a value without a dash is used whole, and an empty table yields
     * "2017".
     */
    public String readLastSyncYear(SQLiteDatabase database) {
        Cursor cursor;
        // A closed or locked database returns null.
        String year = null;
        if (!database.isDbLockedByCurrentThread() && database.isOpen()) {
            cursor = database.query("last_sync", new String[]{"books_from"}, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        year = cursor.getString(0).contains("-") ? cursor.getString(0).split("-")[0] : cursor.getString(0);
                    } while (cursor.moveToNext());
                }
            } else {
                year = "2017";
            }
            cursor.close();
        }
        return year;
    }

    /**
     * Closing balance is the opening balance at fromDate plus the sum of l_amt on non-cancelled
     * vouchers of the listed voucher types dated from fromDate to toDate, both ends included, for
     * the ledger with this master_id. Example: an opening of 1000 and period vouchers totalling
     * -250 give 750.
     */
    public BigDecimal getClosingBalance(String ledgerMasterId, String fromDate, String toDate) {
        BigDecimal bal = new BigDecimal("0");
        BigDecimal open = new BigDecimal(String.valueOf(getOpeningBalance(ledgerMasterId, fromDate)));
        String syncYear = getSyncYear();
        String year = fromDate.split("-")[0];

        // Dates are compared as "yyyy-MM-dd" text, where string order matches date order; the
        // voucher-type filter and the dates are written into the SQL, and only master_id is bound.
        String closingBalSql = "SELECT cast(sum(sl.l_amt) as varchar ) as sum FROM vouchers AS s INNER JOIN voucher_ledger AS sl ON s.id = sl.vch_id\n" +
                "         AND sl.master_id  = s.master_id  AND sl.guid  = s.guid  INNER JOIN ledger  AS ag ON sl.l_name  = ag.cus_name  AND sl. guid = ag.guid\n" +
                "         WHERE  (" + buildVoucherFilter("s") + ") AND s.vch_date BETWEEN '" + fromDate + "' AND '" + toDate + "'  AND s.is_cancelled ='0'";

        closingBalSql += " AND ag.master_id = ? ";
        AppUtils.logDebug("getCBClosingBalance: " + closingBalSql + " master_id: " + ledgerMasterId);
        Cursor cursor = this.readableDb.rawQuery(closingBalSql, new String[]{ledgerMasterId});
        // SUM without GROUP BY returns one row, which holds NULL when no voucher matches; in that
        // case the opening balance is returned on its own.
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                BigDecimal total = new BigDecimal(String.valueOf(bal.add(open)));
                if (cursor.getString(0) != null) {
                    BigDecimal sum = new BigDecimal(cursor.getString(0));
                    cursor.close();
                    return total.add(sum);
                }
                cursor.close();
                return total.add(bal);
            }
        }
        cursor.close();
        return bal;
    }


    /**
     * Works out a ledger's balance as of fromDate from its stored opening_balance, which it treats
     * as the balance on April 1 of the last sync year. For a fromDate on or after that April 1,
     * vouchers from that day up to the day before fromDate are added. For an earlier fromDate,
     * vouchers from fromDate to the March 31 just before that April 1 are subtracted.
     */
    public BigDecimal getOpeningBalance(String ledgerMasterId, String fromDate) {
        BigDecimal bal = new BigDecimal("0");
        BigDecimal l_open;
        String fyStart;
        Calendar calendar;
        String syncYear = getSyncYear();
        String year = fromDate.split("-")[0];
        try {
            SimpleDateFormat isoDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            // A null sync year, from a closed or locked app database, turns this into
            // "null-04-01", which fails to parse, so the method returns 0.
            Date syncParsedDate = isoDate.parse(syncYear + "-04-01");
            // Example with sync year 2020: fromDate 2020-06-01 adds vouchers dated 2020-04-01 to
            // 2020-05-31, while fromDate 2019-04-01 subtracts vouchers dated 2019-04-01 to
            // 2020-03-31.
            if (isoDate.parse(fromDate).compareTo(syncParsedDate) >= 0) {
                l_open = new BigDecimal(String.valueOf(getLedgerOpeningBalance(ledgerMasterId)));
                // Gives syncYear-04-01 again, because an April date keeps its year in
                // toFinancialYearStart.
                fyStart = toFinancialYearStart(syncYear + "-04-01");
                String sql = "SELECT cast(sum(sl.l_amt) as varchar ) as sumt FROM vouchers AS s INNER JOIN voucher_ledger AS sl ON s.id = sl.vch_id\n        " +
                        " AND sl.master_id  = s.master_id  AND sl.guid  = s.guid INNER JOIN ledger  AS ag ON sl.l_name  = ag.cus_name  AND sl.guid = ag.guid\n" +
                        "         WHERE   (" + buildVoucherFilter("s") + ") AND  ( s.vch_date between '" + fyStart + "' and  '" + fromDate + "' ) and s.vch_date < '" + fromDate + "'  AND s.is_cancelled ='0' ";
                sql += " AND ag.master_id = ?  ";
                AppUtils.logDebug("getCBOpeningBalance:: " + sql + ": master_id" + ledgerMasterId);
                Cursor cursor = this.readableDb.rawQuery(sql, new String[]{ledgerMasterId});
                if (cursor.getCount() <= 0) {
                    cursor.close();
                    return bal;
                } else if (!cursor.moveToFirst()) {
                    cursor.close();
                    return bal;
                } else {
                    String emd = String.valueOf(bal.add(l_open));
                    if (cursor.getString(0) != null) {
                        // The sum is taken in double and turned back into a BigDecimal through its
                        // String form, so the result carries double precision.
                        emd = String.valueOf(Double.parseDouble(emd) + Double.parseDouble(cursor.getString(0)));
                    }
                    BigDecimal op = new BigDecimal(emd);
                    AppUtils.logDebug("Opening bal: " + op + " for m.id: " + ledgerMasterId);
                    cursor.close();
                    return op;
                }
            }
            l_open = new BigDecimal(String.valueOf(getLedgerOpeningBalance(ledgerMasterId)));
            fyStart = toFinancialYearStart(syncYear + "-04-01");
            calendar = Calendar.getInstance();
            calendar.setTime(syncParsedDate);
            // Field 5 is Calendar.DATE, so this steps back one day, to the March 31 before the
            // sync year's April 1.
            calendar.add(5, -1);
            AppUtils.logDebug("Current B From : " + isoDate.format(calendar.getTime()));
            String sql = "SELECT cast(sum(sl.l_amt) as varchar) as sumt FROM vouchers AS s INNER JOIN voucher_ledger AS sl ON s.id = sl.vch_id\n" +
                    "         AND sl.master_id  = s.master_id  AND sl.guid  = s.guid INNER JOIN ledger  AS ag ON sl.l_name  = ag.cus_name  AND sl.guid = ag.guid\n" +
                    "         WHERE   (" + buildVoucherFilter("s") + ") AND  ( s.vch_date between '" + fromDate + "' and  '" + isoDate.format(calendar.getTime()) + "' ) AND s.is_cancelled ='0' ";
            sql += " AND ag.master_id = ?  ";
            AppUtils.logDebug("getCBOpeningBalance: " + sql + ": master_id:" + ledgerMasterId);
            AppUtils.logDebug("year: " + fyStart);
            Cursor cursor = this.readableDb.rawQuery(sql, new String[]{ledgerMasterId});
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    String emd = String.valueOf(bal.add(l_open));
                    if (cursor.getString(0) != null) {
                        // Vouchers between fromDate and the sync start are what moved the balance
                        // to opening_balance, so taking them away gives the balance at fromDate.
                        emd = String.valueOf(Double.parseDouble(emd) - Double.parseDouble(cursor.getString(0)));
                    }
                    BigDecimal op = new BigDecimal(emd);
                    AppUtils.logDebug("Opening bal: " + op + " for m.id: " + ledgerMasterId);
                    cursor.close();
                    return op;
                }
            }
            cursor.close();
        } catch (ParseException e) {
            AppUtils.logDebug("Could not parse the date causing " + e.getMessage());
        }
        return bal;
    }

    /**
     * Sums opening_balance over the rows with this master_id and reads a NULL sum as 0. The sum is
     * cast to text, parsed as a double and wrapped with new BigDecimal(double), which keeps the
     * double's exact binary value; null is returned only when the cursor has no row.
     */
    public BigDecimal getLedgerOpeningBalance(String ledgerId) {
        String sql = "SELECT cast( sum(opening_balance) as varchar ) as sum FROM ledger WHERE   ";
        sql += " master_id = ? ";
        AppUtils.logDebug("sql:: " + sql + ": master_id" + ledgerId);
        Cursor cursor = this.readableDb.rawQuery(sql, new String[]{ledgerId});
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                double d;
                BigDecimal obd = null;
                if (cursor.getString(0) != null) {
                    d = Double.parseDouble(cursor.getString(0));
                } else {
                    d = Double.parseDouble("0.00");
                }
                obd = new BigDecimal(d);
                AppUtils.logDebug("OPENING BAL:" + obd);
                cursor.close();
                return obd;
            }
        }
        cursor.close();
        return null;
    }

    /**
     * Joins one equality test per name from AppUtils.getVoucherTypeNames with OR, on the given
     * table alias. Example for alias s and names A and B: "s.vouc_parent = 'A'  OR s.vouc_parent =
     * 'B' ". An empty list gives "", which leaves the callers' parentheses empty.
     */
    public String buildVoucherFilter(String prefix) {
        ArrayList<String> filters = new ArrayList<>();
        String filter = "";
        List<String> vouchNames = AppUtils.getVoucherTypeNames();
        int i = 0;
        while (i < vouchNames.size()) {
            filter = new StringBuilder().append(filter).append(prefix).append(".vouc_parent = '").append(vouchNames.get(i)).append("' ").toString();
            if (i + 1 < vouchNames.size()) {
                filter = new StringBuilder().append(filter).append(" OR ").toString();
            }
            i++;
        }
        return filter;
    }


    /**
     * Only delegates to the default back handling; the toolbar's up button also comes here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Order matters: initViews must create the calendar, formats and databases before the intent
     * is parsed, buildYearRanges runs or any query starts, and buildYearRanges must run before the
     * picker can open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_chart_cash_details);

        initViews();

        loadingLayer.setVisibility(View.GONE);


        /*If version is marshmallow or above call relevant api method*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        } else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        try {
            /*Check if the intent contains any data?*/
            if (this.intent != null) {
                /*The period is received from the intent as dates in "dd MMM yyyy" form*/

                this.financialYear = this.intent.getStringExtra("date");
                AppUtils.logDebug("VALUE OF FIN YEAR::: " + this.financialYear);
                /*now separate the date from start and end i.e. eg: xxx - yyy*/
                if (this.financialYear.contains(" - ")) {
                    // Example in an English locale: "01 Apr 2023 - 31 Mar 2024" gives startYear
                    // "01 Apr 2023", endYear "31 Mar 2024", fromDate "2023-04-01" and toDate
                    // "2024-03-31".
                    this.yearParts = this.financialYear.split(" - ");
                    this.startYear = this.yearParts[0];
                    this.endYear = this.yearParts[1];
                    this.fromDate = this.isoDateFormat.format(this.longDateFormat.parse(this.startYear));
                    this.toDate = this.isoDateFormat.format(this.longDateFormat.parse(this.endYear));
                } else {
                    // A single date becomes a one-day period, with the same start and end.
                    this.startYear = this.financialYear;
                    this.endYear = this.financialYear;
                    this.fromDate = this.isoDateFormat.format(this.longDateFormat.parse(this.startYear));
                    this.toDate = this.isoDateFormat.format(this.longDateFormat.parse(this.endYear));
                }
            }
        } catch (NullPointerException nulPoi) {
            // Reached when the "date" extra is missing; startYear, endYear, fromDate and toDate
            // then stay null.
            AppUtils.logDebug("cannot wrap data from intent cause " + nulPoi.getMessage());
        } catch (ParseException e2) {
            // A date not in "dd MMM yyyy" form stops the parsing, and fields assigned before it
            // keep their values.
            e2.printStackTrace();
        }

        this.amountText.setText("");

        // Also sets selectedRange and selectedPosition, which the picker reads when it opens.
        buildYearRanges();

        noDataLayout.setVisibility(View.GONE);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.titleText.setTextColor(getResources().getColor(R.color.whiteText, getTheme()));
            collapsingToolbar.setContentScrimColor(getResources().getColor(R.color.colorPrimary, getTheme()));
        } else {
            this.titleText.setTextColor(getResources().getColor(R.color.whiteText));
            collapsingToolbar.setContentScrimColor(getResources().getColor(R.color.colorPrimary));
        }

        setupRecycler();
        // The start-up range string comes from yearIndex, but the task takes its period from
        // fromDate and toDate as read from the intent. The decoration below is added after the
        // load starts, which works because onPostExecute runs on the main thread only after
        // onCreate returns.
        loadChartForRange(String.valueOf(this.yearIndex + " - " + (this.yearIndex + 1)));

        /*CALL RECYCLER ITEM DECORATOR HERE FOR PROPER SPACING*/
        cashChartList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the first row, the chart row, gets top spacing; every row has bottom
                // spacing, so the gaps between rows aren't doubled.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = 15;
                }
                outRect.right = 15;
                outRect.left = 15;
                outRect.bottom = 15;
            }
        });

        this.titleText.setText("Cash / Bank balance");
        this.bounceImage.setVisibility(View.INVISIBLE);
        // Lets the try-again area reopen the picker through onClick.
        this.tryAgainLayout.setOnClickListener(this);
    }

    /**
     * Besides finding the views, creates the date formats, the zero totals and the entry list, and
     * opens both databases, all of which later steps read.
     */
    private void initViews() {
        this.ledgerEntries = new ArrayList<>();
        this.baseTotal = new BigDecimal("0");
        this.closingTotal = new BigDecimal("0");
        this.longDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        this.isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        new ApiConfig(this);
        this.toolbar = findViewById(R.id.toolbar);
        this.titleText = findViewById(R.id.help_sales_action_title);
        this.amountText = findViewById(R.id.txt_amount_value);
        this.validityText = findViewById(R.id.txt_validity_data);
        this.bounceImage = findViewById(R.id.img_bounce_me);
        this.collapsingToolbar = findViewById(R.id.dash_collapse_bar);
        this.cashChartList = findViewById(R.id.rList_cash_chart);
        this.noDataLayout = findViewById(R.id.layout_no_data_denote);
        this.tryAgainLayout = findViewById(R.id.lLayout_try_again);
        findViewById(R.id.help_sales_action_sub_title).setVisibility(View.GONE);
        this.loadingLayer = findViewById(R.id.back_elevation);
        this.intent = getIntent();
        this.today = new Date();
        this.calendar = Calendar.getInstance();
        this.companyDbHelper = new CompanyDatabaseHelper(this);
        this.displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        this.yearRanges = new ArrayList<>();
        // Get reference to readable database
        this.dbOpener = ValdeLixDatabaseHelper.getInstance(this);
        // The app database is opened first because it names the active company, whose database is
        // opened next.
        this.localDb = this.dbOpener.getReadableDatabase();

        // Create and initialize a reference to the dbOpener created for the active company in the App state
        this.companyDatabase = DbHelper.create(this, this.companyDbHelper.getActiveCompanyDb(this.localDb));
        try {
            // If opening fails, readableDb stays null, and that null is what the currency lookup
            // below and every balance query receive.
            this.readableDb = this.companyDatabase.getReadableDatabase();
        } catch (SQLiteException sqle) {
            AppUtils.logDebug("SQLiteException ?:: " + sqle.getMessage());
        }

        this.currencyProvider = new CompanyRepository(this);
        // currencySymbol is placed before the total in onPostExecute and passed to the adapter.
        this.currencySymbol = this.currencyProvider.getActiveCompanyCurrencySymbol(this.readableDb);
    }

    /**
     * The fixed-size flag tells RecyclerView that changes to the items don't change the list's own
     * size.
     */
    private void setupRecycler() {
        this.cashChartList.setHasFixedSize(true);
        this.cashChartList.setLayoutManager(new LinearLayoutManager(this));
    }


    /**
     * Keeps the shared dashboard menu but removes its search, date, sort and info items; returning
     * true shows what remains.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_dash_board_main, menu);
        menu.removeItem(R.id.dash_menu_search);
        menu.removeItem(R.id.dash_menu_date);
        menu.removeItem(R.id.dash_menu_sort);
        menu.removeItem(R.id.dash_menu_info);
        return true;
    }

    /**
     * Up goes back through onBackPressed; true is returned for every item, so none falls through
     * to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.dash_menu_date:
                this.showDatePicker();
                break;

        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeState != 1){
            resumeState = 1;
        }
    }

    /**
     * Stores the picked range and its index for the Okay button and the next opening, then
     * animates the picker's result text. The first pick fades the caption and the range in
     * together; later picks fade the old range out and the new one in, over 500 ms each.
     */
    public void animateSelection(String option, int position){
        this.selectedPosition = position;
        this.selectedRange = option;
        AnimatorSet animatorSet;

        // Visible means an earlier pick already shows a range.
        if (resultContainer.getVisibility() == View.VISIBLE) {

            PropertyValuesHolder fadeOut = PropertyValuesHolder.ofFloat(View.ALPHA, 1.0F, 0.0F);
            PropertyValuesHolder fadeIn = PropertyValuesHolder.ofFloat(View.ALPHA, 0.0F, 1.0F);

            ObjectAnimator fadeOutAnimator = ObjectAnimator.ofPropertyValuesHolder(selectedYearText, fadeOut);
            fadeOutAnimator.setDuration(500L);

            ObjectAnimator fadeInAnimator = ObjectAnimator.ofPropertyValuesHolder(selectedYearText, fadeIn);
            // The text is swapped when the fade-in starts, right after the fade-out has taken it
            // to zero alpha, so the change is never seen.
            fadeInAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    /*Here we trigger the text view to change over fade process*/
                    selectedYearText.setText(option);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            fadeInAnimator.setDuration(500L);

            /*Play sequentially fade out first then fade in*/
            animatorSet = new AnimatorSet();
            // Played in sequence for 1000 ms in all: 500 ms out, then 500 ms in.
            animatorSet.playSequentially(fadeOutAnimator, fadeInAnimator);

        }else{
            // The container must be visible before its children can be seen fading in.
            this.resultContainer.setVisibility(View.VISIBLE);

            // One holder drives both the caption animator and the range animator.
            PropertyValuesHolder fadeIn = PropertyValuesHolder.ofFloat(View.ALPHA, 0.0F, 1.0F);

            ObjectAnimator fadeInCaptionAnimator = ObjectAnimator.ofPropertyValuesHolder(selectedDateCaption, fadeIn);
            fadeInCaptionAnimator.setDuration(500L);

            ObjectAnimator fadeInTextAnimator = ObjectAnimator.ofPropertyValuesHolder(selectedYearText, fadeIn);
            fadeInTextAnimator.setDuration(500L);

            fadeInTextAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    selectedYearText.setText(option);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            this.selectedYearText.setVisibility(View.VISIBLE);
            this.selectedDateCaption.setVisibility(View.VISIBLE);

            /*Caption and result fade in together*/
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(fadeInCaptionAnimator, fadeInTextAnimator);

        }

        animatorSet.start();
    }
}
