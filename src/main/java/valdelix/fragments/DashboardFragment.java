/*
 * Shows a list of outstanding summaries for one date period and reloads it in a background task
 * whenever the period changes by arrow, by period menu or by custom range. The period is kept as
 * text in the static dateLabel ("dd MMM yyyy" or "start - end") and its kind in the static
 * dateType. getSelectedFromDate and getQueryDate read these back into ISO query dates.
 * onCreateView runs initViews first (views, databases, company settings, formats) and then
 * initData (list, listeners, starting period), and the other members depend on that order.
 * Choosing a period type through applyDateType also saves it as the company's default, which
 * applyDefaultPeriod reads on the next start.
 */
package valdelix.fragments;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valdelix.R;
import com.valdelix.SwitchActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import valdelix.AppUtils;
import valdelix.MyCompanies;
import valdelix.SalesOrderRepository;
import valdelix.SyncManager;
import valdelix.WorkingActivity;
import valdelix.ReminderRow;
import valdelix.adapters.DashboardAdapter;
import valdelix.adapters.ShimmerAdapter;
import valdelix.data.DbHelper;

/**
 * A simple {@link Fragment} subclass.
 */
public class DashboardFragment extends Fragment implements View.OnClickListener {

    /**
     * One of "date", "week", "month", "quarter", "half", "year", "Lyear" or "custom". It decides
     * how dateLabel text is parsed into query dates and which branch the arrow buttons take.
     */
    public static String dateType = "year";
    /**
     * customRange has the shape "yyyy-MM-dd/yyyy-MM-dd" and is written by applyDefaultPeriod and
     * the custom range dialog. reportFromDate and reportToDate record the ISO range of the last
     * load started in doInBackground.
     */
    public static String reportFromDate, reportToDate, customRange;
    /**
     * dateLabel text is the only record of the current period. Every load reads its range back
     * from this text, so period setters must write it before startReportLoad runs.
     */
    public static TextView dateLabel, dateDescLabel;
    /**
     * The most recently started load. Each startReportLoad replaces it, and onPostExecute sets it
     * back to null.
     */
    public static ReportLoadTask loadTask;
    /**
     * The hosting activity, set in initViews. It is used for toasts and as the task's context.
     */
    public static Context appContext;
    public static TextView lastSyncLabel;
    /**
     * Updated by connectivityReceiver. applyDefaultPeriod uses it to choose between starting a
     * resync and showing a toast.
     */
    public static boolean isOnline;
    /**
     * True when the screen is large or larger. The period menu then opens as a centered dialog
     * instead of a bottom sheet.
     */
    public static boolean isLargeScreen;
    static ImageView moveForwardButton, moveBackwardButton, bounceImage;
    static String lastSyncFormatted;
    /**
     * Created in initViews. dayDateFormat ("dd MMM yyyy") is the label format that every parse of
     * dateLabel depends on, and setToday and setCustomRange replace it with an equal pattern.
     */
    static SimpleDateFormat dayDateFormat, isoDateFormat, dateTimeFormat, displayDateTimeFormat, timeFormat, shortTimeFormat;
    static RecyclerView reportList;
    /**
     * The rows behind the current adapter. onPreExecute clears them so old rows disappear while a
     * new load runs.
     */
    static ArrayList<ReminderRow> reportEntries;
    static DashboardAdapter reportAdapter;
    static TextView companyNameLabel;
    static LinearLayout detailsContainer;
    static Date today;
    static LinearLayout syncStatusContainer;
    static LinearLayout reportContainer;
    static valdelix.data.CompanyDatabaseHelper settingsRepo;
    static valdelix.data.OutstandingDataSource reportRepo;
    static valdelix.data.UnsyncedRecordChecker syncStatusStore;
    static ShimmerFrameLayout shimmerContainer;
    /**
     * Currency symbol of the active company, handed to each new DashboardAdapter.
     */
    static String reportData;
    /**
     * Settings value handed to DashboardAdapter. initViews sets it to "1" when the setting is
     * missing.
     */
    static String outstandingDetailedBy;
    /**
     * The last sync time split on a space into its date part and its time part.
     */
    static String[] dateParts;
    /**
     * Both handles come from the ValdeLixDatabaseHelper singleton and are shared by the static
     * helpers such as updateSyncStatus.
     */
    static SQLiteDatabase readDb;
    static SQLiteDatabase writeDb;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * periodStart is scratch text for the start of a period being built. maxDate is the latest
     * voucher date, split on "-" into year and month parts. minDate is the company's earliest
     * allowed date, which isFromDateValid compares against.
     */
    String periodStart, maxDate, minDate;
    /**
     * Set to today in initData. moveForward uses it to stop month steps at the current month.
     */
    Calendar todayCalendar;
    /**
     * DateFormat.getInstance() uses the short date-and-time style. Round-tripping a date through
     * it in setOprPeriod cuts the time down to minutes.
     */
    DateFormat defaultDateFormatter;
    LinearLayoutManager layoutManager;
    valdelix.ValdeLixDatabaseHelper dbHelper;
    private String sourceAction = null;
    String financialYear = null;
    DbHelper reportDbHelper;
    /**
     * The active company's own database. It stays null if opening it fails, and later reads that
     * use it then fail inside their own try blocks.
     */
    SQLiteDatabase reportDb;
    ArrayList<String> notificationids = new ArrayList<String>();
    View rootView;
    LinearLayout dateContainer;
    /**
     * Saved period option "0" to "7". applyDateType writes "1" to "7" for "date" through "Lyear",
     * and "0" is handled like "6" (the financial year).
     */
    String defaultDateOption = "0";
    /**
     * fromDateSelected and toDateSelected hold the display-format dates accepted by
     * ApplyRangeClickListener before they are turned into customRange.
     */
    String companyName = null, fromDateSelected = null, toDateSelected = null;
    valdelix.data.CompanyRepository dashboardRepo;
    valdelix.data.SettingsDao defaultDateStore;
    RecyclerView shimmerList;
    /**
     * Identify the active company in the settings store and in the SyncManager started on
     * failures.
     */
    static String companyId, companyToken;
    /**
     * Instance formats used by ApplyRangeClickListener to turn display dates into ISO dates.
     */
    SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    View dialogView;
    /**
     * Result of the last range check in the custom range dialog. It decides whether the dialog
     * closes and whether a load starts.
     */
    boolean rangeValid = false;

    public DashboardFragment() {
        // Required empty public constructor
    }


    /**
     * Fails fast with a RuntimeException when the host context does not implement
     * DashboardListener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof DashboardListener) {
            DashboardListener mListener = (DashboardListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Chooses the first period to show. If the latest voucher date lies outside the current
     * April-to-March financial year, it shows the financial year that contains that voucher date
     * as a custom range. Otherwise it applies the saved default option. Any exception starts a
     * resync when online, or shows a toast when offline.
     */
    private void applyDefaultPeriod() {
        try {
                // A null maxDate means there is no latest voucher date, and the saved option is
                // applied directly in the outer else branch.
                maxDate = reportRepo.getVoucherDateBoundary("max");
                financialYear = AppUtils.getFinancialYearLabel();
                // The " - " separator is squeezed to "-", so splitting on "-" yields the start
                // year and the end year.
                financialYear = financialYear.replace(" - ", "-");

                if (maxDate != null) {
                    String[] curDate = financialYear.split("-");
                    String[] myDate = maxDate.split("-");
                    DateFormat.getInstance();
                    // For a label such as "2024 - 2025", this gives "2024-04-01" to "2025-03-31".
                    // These zero-padded yyyy-MM-dd strings compare in date order under
                    // String.compareTo.
                    String defaultPeriodStart = curDate[0] + "-04-01";
                    String defaultPeriodEnd = curDate[1] + "-03-31";
                    // True when maxDate is before the year's start or after its end. For example,
                    // maxDate "2023-11-15" is before "2024-04-01".
                    if (defaultPeriodStart.compareTo(maxDate) > 0 || defaultPeriodEnd.compareTo(maxDate) < 0) {

                        // Month 4 or later belongs to the financial year starting that April. For
                        // example, "2023-11-15" gives the custom range "2023-04-01/2024-03-31".
                        if (Integer.parseInt(myDate[1]) >= 4) {

                            defaultPeriodStart = myDate[0] + "-04-01";
                            defaultPeriodEnd = (Integer.parseInt(myDate[0]) + 1) + "-03-31";
                            dateType = "custom";
                            customRange = defaultPeriodStart + "/" + defaultPeriodEnd;
                            applyDateType(dateType);
                            return;
                        } else {
                            if (Integer.parseInt(myDate[1]) < 4) {

                                // January to March belong to the financial year that started the
                                // April before. For example, "2024-02-10" gives
                                // "2023-04-01/2024-03-31".
                                defaultPeriodStart = (Integer.parseInt(myDate[0]) - 1) + "-04-01";
                                defaultPeriodEnd = myDate[0] + "-03-31";
                                dateType = "custom";
                                customRange = defaultPeriodStart + "/" + defaultPeriodEnd;
                                applyDateType(dateType);
                                return;
                            }
                        }
                    } else {
                        // Option "0" and option "6" fall through to the applyDateType("year") call
                        // after these branches.
                        if (defaultDateOption.equals("0")) {
                            dateType = "year";

                        } else if (defaultDateOption.equals("1")) {
                            dateType = "date";
                            applyDateType(dateType);
                            return;

                        } else if (defaultDateOption.equals("2")) {
                            dateType = "week";
                            applyDateType(dateType);
                            return;

                        } else if (defaultDateOption.equals("3")) {
                            dateType = "month";
                            applyDateType(dateType);
                            return;

                        } else if (defaultDateOption.equals("4")) {
                            dateType = "quarter";
                            applyDateType(dateType);
                            return;

                        } else if (defaultDateOption.equals("5")) {
                            dateType = "half";
                            applyDateType(dateType);
                            return;

                        } else if (defaultDateOption.equals("6")) {
                            dateType = "year";

                        } else if (defaultDateOption.equals("7")) {
                            dateType = "Lyear";
                            applyDateType(dateType);
                            return;

                        }
                    }
                } else {
                    // With no voucher date, the same option mapping applies. Options "0", "6" and
                    // any unknown value end in the financial year.
                    if (defaultDateOption.equals("1")) {
                        dateType = "date";
                        applyDateType(dateType);
                        return;
                    } else if (defaultDateOption.equals("2")) {
                        dateType = "week";
                        applyDateType(dateType);
                        return;

                    } else if (defaultDateOption.equals("3")) {
                        dateType = "month";
                        applyDateType(dateType);
                        return;

                    } else if (defaultDateOption.equals("4")) {
                        dateType = "quarter";
                        applyDateType(dateType);
                        return;

                    } else if (defaultDateOption.equals("5")) {
                        dateType = "half";
                        applyDateType(dateType);
                        return;

                    } else if (defaultDateOption.equals("6")) {
                        dateType = "year";

                    } else if (defaultDateOption.equals("7")) {
                        dateType = "Lyear";
                        applyDateType(dateType);
                        return;

                    }
                }
                // Reached for options "0" and "6", for unknown options, and for a null option list
                // match. Any branch that already applied a period has returned before this line.
                applyDateType("year");


        } catch (Exception e) {


            // Reached when the voucher date or financial year label cannot be read or split. For
            // example, a label with no "-" makes curDate[1] throw.
            if(isOnline)
            {
                new SyncManager(requireActivity(),companyName,"0",companyId,companyToken,true);

            }
            else
            {
                AppUtils.showToast(requireActivity(),"Please connect to internet to resolve this issue !!! ");
            }
            AppUtils.logDebug("why cant show value:: "+e.getMessage());

        }
    }

    /**
     * Starts a new background load and replaces loadTask. With a null range, the ISO from and to
     * dates are taken from dateLabel first, because doInBackground falls back to these fields when
     * its argument is null.
     */
    static void startReportLoad(String customRange) {
        loadTask = new ReportLoadTask(appContext);
        // If reading the label fails, the error is only logged. The task then runs with null or
        // partly set dates.
        if (customRange == null) {
            try {
                loadTask.fromDate = getSelectedFromDate();
                loadTask.toDate = loadTask.getQueryDate();
            } catch (Exception e) {
                AppUtils.logDebug("why error in report range:: " + e.getMessage());
            }
        }
        // A null String argument still arrives as a one-element array, so dates[0] is null in
        // doInBackground.
        loadTask.execute(customRange);
    }

    /**
     * Returns the Sunday that ends the Monday-to-Sunday week containing today. On a Sunday
     * (DAY_OF_WEEK 1), that Sunday is today. The date is formatted to "dd MMM yyyy" and parsed
     * back, which drops the time of day.
     */
    private Date getWeekStart() {
        Date today = new Date();
        Calendar calendar = Calendar.getInstance();
        if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
            calendar.setTime(today);
            return new Date(dayDateFormat.format(calendar.getTime()));
        } else {
            // Steps back to Monday and then forward six days. For example, on Wednesday
            // (DAY_OF_WEEK 4), it goes back 2 days to Monday and then forward 6 to the following
            // Sunday.
            int dayLimit = calendar.get(Calendar.DAY_OF_WEEK) - 2;
            AppUtils.logDebug("Day Limit 7 " + dayLimit);
            calendar.add(Calendar.DATE, -dayLimit);
            AppUtils.logDebug(dayDateFormat.format(calendar.getTime()));
            calendar.add(Calendar.DATE, 6);
            return new Date(dayDateFormat.format(calendar.getTime()));
        }
    }

    /**
     * Looks up every view, opens the shared and company databases, reads company settings and
     * identity, and builds the static date formats. Any exception starts a resync through
     * SyncManager. This must run before initData and before any load, because both read the static
     * views and formats set here.
     */
    private void initViews() {

        try{
        // The activity is stored in a static field, so the static methods and ReportLoadTask can
        // reach it without a fragment instance.
        appContext = requireActivity();
        defaultDateStore = new valdelix.data.SettingsDao(appContext);
        dbHelper = valdelix.ValdeLixDatabaseHelper.getInstance(requireActivity());
        readDb = dbHelper.getReadableDatabase();
        writeDb = dbHelper.getWritableDatabase();
        valdelix.data.OutstandingDataSource outstandingRepo = new valdelix.data.OutstandingDataSource(requireActivity());
        shimmerList = rootView.findViewById(R.id.rcv_pre_shimmer_dashboard);
        shimmerContainer = rootView.findViewById(R.id.shimmer_view_container_dashboard);
        dashboardRepo = new valdelix.data.CompanyRepository(requireActivity());
        new valdelix.UserDetailsStore(requireActivity());
        shimmerContainer.setVisibility(View.GONE);
        shimmerContainer.setClickable(false);
        shimmerList.setHasFixedSize(true);
        shimmerList.setLayoutManager(new LinearLayoutManager(requireActivity()));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(appContext, 2, GridLayoutManager.VERTICAL, false);
        // The shimmer list shows placeholder rows while ReportLoadTask runs.
        shimmerList.setAdapter(new ShimmerAdapter(requireActivity()));
        moveBackwardButton = rootView.findViewById(R.id.dash_img_move_backward);
        moveForwardButton = rootView.findViewById(R.id.dash_img_move_forward);
        dateContainer = rootView.findViewById(R.id.dash_layout_date_container);
        dateLabel = rootView.findViewById(R.id.dash_txt_date);
        dateDescLabel = rootView.findViewById(R.id.dash_txt_date_desc);
        reportList = rootView.findViewById(R.id.dash_rList_dash_board);
        bounceImage = rootView.findViewById(R.id.img_bounce_me);
        lastSyncLabel = rootView.findViewById(R.id.txt_nav_header_last_sync_time);
        syncStatusContainer = rootView.findViewById(R.id.lLayout_sync_status);
        reportContainer = rootView.findViewById(R.id.llo_overall_lst_syn_container);
        companyNameLabel = rootView.findViewById(R.id.txt_wrking_cpy_name);
        detailsContainer = rootView.findViewById(R.id.llo_wrk_detials_container);
        settingsRepo = new valdelix.data.CompanyDatabaseHelper(requireActivity());
        // Missing settings fall back below: outstandingDetailedBy to "1" and defaultDateOption to
        // "0".
        outstandingDetailedBy = settingsRepo.getSettingsValue(readDb, writeDb, "SETTINGS_OUTSTANDING_DETAILED_BY");
        defaultDateOption = settingsRepo.getSettingsValue(readDb, writeDb, "SETTINGS_DEFAULT_DATE");
        outstandingDetailedBy = outstandingDetailedBy != null ? outstandingDetailedBy : "1";
        defaultDateOption = defaultDateOption != null ? defaultDateOption : "0";
        // The company database to open is named by a setting in the shared database.
        reportDbHelper = DbHelper.create(requireActivity(), settingsRepo.getActiveCompanyDb(readDb));
        try {
            // If this fails, reportDb stays null and the error is swallowed.
            reportDb = reportDbHelper.getReadableDatabase();
        } catch (Exception ex) {
        }

        today = new Date();
        todayCalendar = Calendar.getInstance();
        defaultDateFormatter = DateFormat.getInstance();
        dayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        displayDateTimeFormat = new SimpleDateFormat("dd MMM yyyy hh:mm aa", Locale.getDefault());
        timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        shortTimeFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
        reportRepo = new valdelix.data.OutstandingDataSource(requireActivity());
        new valdelix.ReceiptStore(requireActivity());
        syncStatusStore = new valdelix.data.UnsyncedRecordChecker(requireActivity());
        new SalesOrderRepository(requireActivity());
        requireActivity();
        // companyId, companyName and companyToken identify the active company in saveDefaultDate
        // and SyncManager.
        companyId = settingsRepo.getGuidValue(readDb);
        companyName = settingsRepo.getActiveCompanyName(readDb);
        companyToken = settingsRepo.getActiveCid(readDb);
        Calendar cal = Calendar.getInstance();
        // minDate is read from the company database, so it stays unset if reportDb did not open.
        minDate = settingsRepo.getCompaniesBookFrom(reportDb, "books_from");
        companyNameLabel.setText(companyName);
    }catch(Exception e)
    {
        // companyName and the other identity values may still be null if the failure came before
        // they were read.
        new SyncManager(requireActivity(),companyName,"0",companyId,companyToken,true);
    }
    }

    /**
     * Turns a "dd MMM yyyy" date into yyyy-MM-dd and compares it with minDate through
     * AppUtils.compareDateStrings. Only the return value 2 rejects the date, and any other value
     * passes.
     */
    final boolean isFromDateValid(String mFromDateValue) {
        AppUtils.logDebug("isDateBelowMinVchDate mFromDateValue:: " + mFromDateValue);
        String yyyymmdd = AppUtils.reformatDateOrDash("yyyy-MM-dd", "dd MMM yyyy", mFromDateValue);
        int compare = AppUtils.compareDateStrings(yyyymmdd, minDate);
        boolean valid = compare != 2;
        return valid;
    }

    /**
     * Moves the shown period one step back according to its type. The new period is applied only
     * if its start date passes isFromDateValid. If it fails, a toast shows the earliest date and
     * nothing reloads.
     */
    private void moveBackward(String period) {
        boolean range = false;
        Calendar calendar = Calendar.getInstance();
        Date result;
        // Has no explicit locale, so it uses the default locale, like the other display formats.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");

        // A "custom" period matches none of these branches, so range stays false and only the
        // toast appears.
        if (period.equals("date")) {
            AppUtils.logDebug("_mParsing date:: " + dateLabel.getText().toString());

            try {
                // The parsed Date is turned into its toString text and parsed back with a
                // US-locale pattern matching that text.
                String result1 = String.valueOf(sdf.parse(dateLabel.getText().toString()));
                AppUtils.logDebug("_sTxt_date.getText().toString() value:: " + dateLabel.getText().toString());
                SimpleDateFormat sFormat = new SimpleDateFormat("E MMM dd HH:mm:ss Z yyyy", Locale.US);
                result = sFormat.parse(result1);
                AppUtils.logDebug("_mParsing date check:: " + result);
            } catch (ParseException e) {
                AppUtils.logDebug("_mParsing date check error:: " + e.getMessage());
                e.printStackTrace();
                result = null;
            }

            calendar.setTime(result);
            // One day back. For example, "05 Mar 2024" becomes "04 Mar 2024".
            calendar.add(Calendar.DATE, -1);
            range = isFromDateValid(dayDateFormat.format(calendar.getTime()));
            if (range) {
                dateLabel.setText(dayDateFormat.format(calendar.getTime()));
                dateDescLabel.setText("( Day wise )");
            }

        } else if (period.equals("week")) {

            try {
                // The first 11 characters of a "start - end" label are the start date, because "dd
                // MMM yyyy" is 11 characters long, as in "04 Mar 2024".
                AppUtils.logDebug("week _mParsing sub11:: " + dateLabel.getText().toString().substring(0, 11));
                calendar.setTime(sdf.parse(dateLabel.getText().toString().substring(0, 11)));
                // For example, "04 Mar 2024 - 10 Mar 2024" becomes "26 Feb 2024 - 03 Mar 2024"
                // (minus 7 days, then plus 6).
                calendar.add(Calendar.DAY_OF_WEEK, -7);

                periodStart = dayDateFormat.format(calendar.getTime());
                calendar.add(Calendar.DATE, 6);
                range = isFromDateValid(periodStart);
                if (range) {
                    dateLabel.setText(periodStart + " - " + dayDateFormat.format(calendar.getTime()));
                    dateDescLabel.setText("( Week wise )");
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else if (period.equals("month")) {

            try {
                AppUtils.logDebug("whats the date in move backward :: " + dateLabel.getText().toString().substring(0, 11));
                calendar.setTime(sdf.parse(dateLabel.getText().toString().substring(0, 11)));
                calendar.add(Calendar.MONTH, -1);
                sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                // The start is moved to the 1st and the end to the month's last day. For example,
                // a label starting "01 Mar 2024" becomes "01 Feb 2024 - 29 Feb 2024".
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                periodStart = sdf.format(calendar.getTime());

                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                range = isFromDateValid(periodStart);
                if (range) {
                    dateLabel.setText(periodStart + " - " + sdf.format(calendar.getTime()));
                    dateDescLabel.setText("( Month wise )");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else if (period.equals("quarter")) {

            try {
                AppUtils.logDebug("quarter _mParsing sub11:: " + dateLabel.getText().toString().substring(0, 11));
                SimpleDateFormat sd = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                calendar.setTime(sdf.parse(dateLabel.getText().toString().substring(0, 11)));
                // The start keeps its day of the month, and the end is the last day two months
                // later. For example, "01 Apr 2024" becomes "01 Jan 2024 - 31 Mar 2024".
                calendar.add(Calendar.MONTH, -3);
                periodStart = sd.format(calendar.getTime());
                calendar.add(Calendar.MONTH, 2);
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                range = isFromDateValid(periodStart);
                if (range) {
                    setQuarterPeriod(periodStart, sd.format(calendar.getTime()));
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else if (period.equals("half")) {

            try {
                AppUtils.logDebug("half _mParsing sub11:: " + dateLabel.getText().toString().substring(0, 11));
                SimpleDateFormat sd = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                calendar.setTime(sdf.parse(dateLabel.getText().toString().substring(0, 11)));
                // For example, "01 Oct 2023" becomes "01 Apr 2023 - 30 Sep 2023" (minus 6 months,
                // then plus 5 months to the month's end).
                calendar.add(Calendar.MONTH, -6);
                periodStart = sd.format(calendar.getTime());
                calendar.add(Calendar.MONTH, 5);
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                range = isFromDateValid(periodStart);
                if (range) {
                    setHalfYearPeriod(periodStart, sd.format(calendar.getTime()));
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else if (period.equals("year")) {

            try {
                AppUtils.logDebug("year _mParsing sub11:: " + dateLabel.getText().toString().substring(0, 11));
                SimpleDateFormat sd = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                calendar.setTime(sdf.parse(dateLabel.getText().toString().substring(0, 11)));
                // For example, "01 Apr 2024" becomes "01 Apr 2023 - 31 Mar 2024" (minus 1 year,
                // then plus 11 months to the month's end).
                calendar.add(Calendar.YEAR, -1);
                periodStart = sd.format(calendar.getTime());
                calendar.add(Calendar.MONTH, 11);
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                range = isFromDateValid(periodStart);
                if (range) {
                    setCollectionPeriod(periodStart, sd.format(calendar.getTime()));
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

        }else if (period.equals("Lyear")) {

                // Same one-year step as "year". It also labels the result through
                // setCollectionPeriod.
                try {
                    SimpleDateFormat sd = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                    calendar.setTime(sdf.parse(dateLabel.getText().toString().substring(0, 11)));
                    calendar.add(Calendar.YEAR, -1);
                    periodStart = sd.format(calendar.getTime());
                    calendar.add(Calendar.MONTH, 11);
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                    range = isFromDateValid(periodStart);
                    if (range) {
                        setCollectionPeriod(periodStart, sd.format(calendar.getTime()));
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }


        // Both arrows stay disabled until ReportLoadTask.onPostExecute turns them back on, so the
        // label cannot move again while a load is running.
        if (range) {
            moveBackwardButton.setEnabled(false);
            moveForwardButton.setEnabled(false);
            startReportLoad(null);
        } else {
            // Formats minDate for the toast in the same way as ApplyRangeClickListener.
            String mnDt = AppUtils.reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd", minDate);
            AppUtils.showToast(appContext, "You can view entries \nfrom " + mnDt);
        }
    }

    /**
     * Picked dates of the custom range dialog in "dd MMM yyyy" form. showDatePickerDialog resets
     * them to "", and the date-changed listeners fill them in.
     */
    String pickedFrom, pickedTo;

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Moves the shown period one step forward. A step is taken only while its new start is not
     * after today. Unlike moveBackward, it disables the arrows and starts a load even when the
     * label did not change.
     */
    private void moveForward(String period) {

        Calendar calendar = Calendar.getInstance();

        SimpleDateFormat dateyy = new SimpleDateFormat("dd MMM yyyy");

        try {
            if (period.equals("date")) {

                if (!dateDescLabel.getText().toString().equals(dayDateFormat.format(today))) {
                    // The day moves on only while the shown day is before today, so the day view
                    // stops at today.
                    if (dateyy.parse(dateLabel.getText().toString()).before(dateyy.parse(dayDateFormat.format(today)))) {
                        calendar.setTime(dateyy.parse(dateLabel.getText().toString()));
                        calendar.add(Calendar.DATE, 1);
                        dateLabel.setText(dayDateFormat.format(calendar.getTime()));
                        dateDescLabel.setText("( Day wise )");
                    }
                }
            } else if (period.equals("week")) {
                // Adds 7 days to the week's start date, taken from the label's first 11
                // characters.
                calendar.setTime(dateyy.parse(dateLabel.getText().toString().substring(0, 11)));
                calendar.add(Calendar.DAY_OF_WEEK, 7);
                Date calDate = dateyy.parse(dayDateFormat.format(calendar.getTime()));
                Date weekStart = getWeekStart();

                // The next week's start must come before the Sunday ending the current week. On
                // Wednesday 6 Mar 2024, "26 Feb - 03 Mar" moves to "04 Mar 2024 - 10 Mar 2024",
                // but from that week the next start, 11 Mar, is not before 10 Mar, so the label
                // does not change.
                if (calDate.before(weekStart)) {
                    periodStart = dayDateFormat.format(calendar.getTime());
                    calendar.add(Calendar.DATE, 6);
                    dateLabel.setText(periodStart + " - " + dayDateFormat.format(calendar.getTime()));
                    dateDescLabel.setText("( Week wise )");
                }

            } else if (period.equals("month")) {

                DateFormat df = DateFormat.getInstance();
                String dateStr;
                SimpleDateFormat sd = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                calendar.setTime(dateyy.parse(dateLabel.getText().toString().substring(0, 11)));
                calendar.add(Calendar.MONTH, 1);

                try {
                    Date sdf = df.parse(df.format(calendar.getTime()));

                    Date fsdf = dateyy.parse(sd.format(today));
                    if (sdf.compareTo(fsdf) <= 0) {
                        // Months of an earlier year are shown in full, from the 1st to the last
                        // day.
                        if (calendar.get(Calendar.YEAR) < todayCalendar.get(Calendar.YEAR)) {
                            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                            periodStart = sd.format(calendar.getTime());
                            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                            dateLabel.setText(periodStart + " - " + sd.format(calendar.getTime()));
                            dateDescLabel.setText("( Month wise )");

                        } else if (calendar.get(Calendar.MONTH) == todayCalendar.get(Calendar.MONTH)) {
                            calendar.setTime(today);
                            calendar.set(Calendar.DAY_OF_MONTH, 1);
                            sd = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                            dateLabel.setText(sd.format(calendar.getTime()) + " - " + sd.format(today));
                            dateDescLabel.setText("( Month wise )");
                        } else {
                            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                            periodStart = sd.format(calendar.getTime());
                            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                            dateLabel.setText(periodStart + " - " + sd.format(calendar.getTime()));
                            dateDescLabel.setText("( Month wise )");
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                    dateStr = e.getMessage();
                    AppUtils.logDebug(dateStr);
                }

            } else if (period.equals("quarter")) {

                calendar.setTime(dateyy.parse(dateLabel.getText().toString().substring(0, 11)));
                // The new quarter starts three months after the shown start. It is snapped to the
                // 1st and ends at the last day two months later.
                calendar.add(Calendar.MONTH, 3);
                try {
                    SimpleDateFormat sd = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                    DateFormat df = DateFormat.getInstance();
                    Date sdf = df.parse(df.format(calendar.getTime()));
                    Date fsdf = dateyy.parse(sd.format(today));
                    // Steps whose new start would be after today leave the label unchanged.
                    if (sdf.compareTo(fsdf) <= 0) {
                        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                        periodStart = sd.format(calendar.getTime());

                        calendar.add(Calendar.MONTH, 2);
                        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

                        setQuarterPeriod(periodStart, sd.format(calendar.getTime()));
                    }

                } catch (ParseException e) {
                    String dateStr;
                    e.printStackTrace();
                    dateStr = e.getMessage();
                    AppUtils.logDebug(dateStr);
                }


            } else if (period.equals("half")) {
                SimpleDateFormat sd = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

                calendar.setTime(dateyy.parse(dateLabel.getText().toString().substring(0, 11)));
                // Six months on. The new half runs from the 1st for six months, ending at the last
                // day five months later.
                calendar.add(Calendar.MONTH, 6);
                DateFormat df = DateFormat.getInstance();
                try {
                    Date sdf = df.parse(df.format(calendar.getTime()));
                    Date fsdf = dateyy.parse(sd.format(today));
                    if (sdf.compareTo(fsdf) <= 0) {
                        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                        periodStart = sd.format(calendar.getTime());

                        calendar.add(Calendar.MONTH, 5);
                        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

                        setHalfYearPeriod(periodStart, sd.format(calendar.getTime()));
                    }

                } catch (ParseException e) {
                    String dateStr;
                    e.printStackTrace();
                    dateStr = e.getMessage();
                    AppUtils.logDebug(dateStr);
                }

            } else if (period.equals("year")) {
                SimpleDateFormat sd = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

                calendar.setTime(dateyy.parse(dateLabel.getText().toString().substring(0, 11)));
                // The new start is one year on. For example, "01 Apr 2023 - 31 Mar 2024" becomes
                // "01 Apr 2024 - 31 Mar 2025" once 1 Apr 2024 is not after today.
                calendar.add(Calendar.YEAR, 1);
                DateFormat df = DateFormat.getInstance();

                try {
                    Date sdf = df.parse(df.format(calendar.getTime()));
                    Date fsdf = dateyy.parse(sd.format(today));
                    if (sdf.compareTo(fsdf) <= 0) {
                        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                        periodStart = sd.format(calendar.getTime());
                        // The end is March (Calendar.MONTH 2) of the year after the new start, at
                        // its last day.
                        calendar.add(Calendar.YEAR, 1);
                        calendar.set(Calendar.MONTH, 2);
                        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                        setCollectionPeriod(periodStart, sd.format(calendar.getTime()));
                    }

                } catch (ParseException e) {
                    String dateStr;
                    e.printStackTrace();
                    dateStr = e.getMessage();
                    AppUtils.logDebug(dateStr);
                }

            }else if (period.equals("Lyear")) {
                    SimpleDateFormat sd = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

                    calendar.setTime(dateyy.parse(dateLabel.getText().toString().substring(0, 11)));
                    // Same one-year step as "year".
                    calendar.add(Calendar.YEAR, 1);
                    DateFormat df = DateFormat.getInstance();

                    try {
                        Date sdf = df.parse(df.format(calendar.getTime()));
                        Date fsdf = dateyy.parse(sd.format(today));
                        if (sdf.compareTo(fsdf) <= 0) {
                            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
                            periodStart = sd.format(calendar.getTime());
                            calendar.add(Calendar.YEAR, 1);
                            calendar.set(Calendar.MONTH, 2);
                            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                            setCollectionPeriod(periodStart, sd.format(calendar.getTime()));
                        }

                    } catch (ParseException e) {
                        String dateStr;
                        e.printStackTrace();
                        dateStr = e.getMessage();
                        AppUtils.logDebug(dateStr);
                    }

                }

        }catch(Exception e)
        {
            // Exceptions such as a label shorter than 11 characters are only logged, and the load
            // below still starts.
            AppUtils.logDebug("why error in dashboard move forward:: " + e.getMessage());

        }
        moveBackwardButton.setEnabled(false);
        moveForwardButton.setEnabled(false);
        startReportLoad(null);
    }

    /**
     * Reloads the period currently shown in dateLabel. It needs appContext and the views that
     * initViews sets, so it does nothing while the dashboard has never been shown.
     */
    public static void refreshReport()
    {
        if (reportList != null) {
            startReportLoad(null);
        }
    }

    /**
     * Shows the April-to-March financial year before the one containing today. For example, on 10
     * Feb 2024 it shows "01 Apr 2022 - 31 Mar 2023", and on 10 Jun 2024 it shows "01 Apr 2023 - 31
     * Mar 2024".
     */
    private void setPreviousFinancialYear() {

        Calendar calendar = Calendar.getInstance();
        Calendar calendarFy = Calendar.getInstance();
        int monthCount = calendarFy.get(Calendar.MONTH);
        calendar.set(Calendar.MONTH, Calendar.APRIL);

        // Calendar.MONTH is zero-based, so less than 3 means January to March. Those months belong
        // to a financial year that started the April before.
        if (monthCount < 3) {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            calendar.add(Calendar.YEAR, -2);
            periodStart = dayDateFormat.format(calendar.getTime());

            calendar.set(Calendar.MONTH, Calendar.MARCH);
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            calendar.add(Calendar.YEAR, 1);


        } else {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            calendar.add(Calendar.YEAR, -1);
            periodStart = dayDateFormat.format(calendar.getTime());

            // For a Gregorian calendar, getActualMinimum(YEAR) is 1, so this adds one year and the
            // end lands on the March after periodStart.
            calendar.add(Calendar.YEAR, calendar.getActualMinimum(Calendar.YEAR));
            calendar.set(Calendar.MONTH, Calendar.MARCH);
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        }

        setCollectionPeriod(periodStart, dayDateFormat.format(calendar.getTime()));
    }

    /**
     * Shows a "yyyy-MM-dd/yyyy-MM-dd" range as "dd MMM yyyy - dd MMM yyyy" with the "( Custom )"
     * description. For example, "2023-04-01/2024-03-31" becomes "01 Apr 2023 - 31 Mar 2024".
     */
    private void setCustomRange(String dateRange) {

        try {
            // Expects a non-null range containing "/". Only ParseException is caught in this
            // method, so other failures reach the caller.
            String[] dateParts = dateRange.split("/");
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String startText = dateParts[0];
            String endText = dateParts[1];
            AppUtils.logDebug("val1::: " + startText);
            AppUtils.logDebug("val2::: " + endText);

            dayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
            String startLabel = dayDateFormat.format(formatter.parse(startText));
            String endLabel = dayDateFormat.format(formatter.parse(endText));

            dateLabel.setText(startLabel + " - " + endLabel);
            dateDescLabel.setText("( Custom )");
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets up the list and click listeners, then chooses the first period from sourceAction, the
     * "showdetails" argument. "notificationpopupsweek" shows last week, "fromnotification" shows
     * yesterday, and "frommain" or no argument uses the saved default. Any other value sets no
     * period. Exceptions are only logged.
     */
    private void initData() {

    try {
        // The currency symbol is read from the company database and handed to each adapter that
        // ReportLoadTask builds.
        reportData = dashboardRepo.getActiveCompanyCurrencySymbol(reportDb);

        settingsRepo.getDashboardMenuRights(readDb);

        bounceImage.setVisibility(View.INVISIBLE);
        todayCalendar.setTime(today);

        reportList.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(requireActivity());
        reportList.setLayoutManager(layoutManager);
        // Adds 30 pixels below each row.
        reportList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.bottom = 30;
            }
        });
        dateContainer.setOnClickListener(this);
        moveForwardButton.setOnClickListener(this);
        moveBackwardButton.setOnClickListener(this);
        detailsContainer.setOnClickListener(this);
        AppUtils.logDebug("showyesterday reportis out side:: " + sourceAction);
        // applyDateType also saves the chosen type as the default and starts a load. moveBackward
        // then starts a second load for the earlier period.
        if (sourceAction != null) {
            if (sourceAction.equals("notificationpopupsweek")) {
                AppUtils.logDebug("showyesterday reportis week:: " + sourceAction);
                dateType = "week";
                applyDateType(dateType);
                // moveBackward turns the current week into the previous week, so the notification
                // opens on last week.
                moveBackward(dateType);
                AppUtils.logDebug("week type is :: " + dateType);

            } else if(sourceAction.equals("fromnotification")){
                AppUtils.logDebug("showyesterday reportis:: " + sourceAction);
                dateType = "date";
                applyDateType(dateType);
                // moveBackward turns today into yesterday.
                moveBackward(dateType);

            } else if (sourceAction.equals("frommain")) {
                applyDefaultPeriod();
            }
        }else{
            AppUtils.logDebug("Exceuted this executeMaxDate values:: method");
            applyDefaultPeriod();

        }
    }catch(Exception e)
    {
        AppUtils.logDebug("issue is? "+e.getMessage());

    }
    }

    /**
     * Shows today as a single-day label. dayDateFormat is rebuilt with the same pattern.
     */
    private void setToday() {

        Date date = new Date();

        dayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        dateLabel.setText(dayDateFormat.format(date));
        dateDescLabel.setText("( Day wise )");
    }

    /**
     * Every "start - end" label joins its dates with " - ". getSelectedToDate and getQueryDate
     * split on that separator, and the first 11 characters of the label are the start date.
     */
    private void setCollectionPeriod(String dateOne, String dateTwo) {
        dateLabel.setText(dateOne + " - " + dateTwo);
        dateDescLabel.setText("( Collection Of All )");
    }

    private void setHalfYearPeriod(String dateOne, String dateTwo) {
        dateLabel.setText(dateOne + " - " + dateTwo);
        dateDescLabel.setText("( Period of Half-Yearly )");
    }

    private void setQuarterPeriod(String dateOne, String dateTwo) {
        dateLabel.setText(dateOne + " - " + dateTwo);
        dateDescLabel.setText("( Period of Quarterly )");
    }

    /**
     * Returns the start of the shown period as yyyy-MM-dd, or null if parsing fails. For example,
     * "01 Apr 2023 - 31 Mar 2024" gives "2023-04-01".
     */
    public static String getSelectedFromDate() {
        String fromDateFc = null;
        try {
            Date fromDate;
            // In the day view, the whole label is the single date.
            if (dateType.equals("date")) {
                fromDate = dayDateFormat.parse(dateLabel.getText().toString());

            } else {
                //from the string split and get the from date value in normal format
                String[] dateParts = dateLabel.getText().toString().split("-");
                // Display dates contain no "-", so the first part is the start date followed by a
                // space. substring(0, 11) removes that space.
                String fromPart = dateParts[0];
                fromDate = dayDateFormat.parse(fromPart.substring(0, 11));

            }
            fromDateFc = isoDateFormat.format(fromDate);


        } catch (ParseException e) {
            e.printStackTrace();
        }
        return fromDateFc;
    }

    /**
     * Shows the half of the April-to-March financial year that contains today: April to September,
     * or October to the next March. For example, on 10 Feb 2024 the year started in 2023, and the
     * label becomes "01 Oct 2023 - 31 Mar 2024".
     */
    private void setOprPeriod() {
        SimpleDateFormat sd = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
        AppUtils.logDebug("Actionable Date -> " + sd.format(today));
        int monthCount = calendar.get(Calendar.MONTH);
        int currYear = calendar.get(Calendar.YEAR);
        AppUtils.logDebug("C Date : " + sd.format(calendar.getTime()));
        AppUtils.logDebug("Month : " + monthCount);
        //Date ranges
        String aStartDate = null;
        String sEndDate = null;
        String oStartDate = null;
        String mEndDate = null;
        // monthCount 3 to 8 is April to September, and 9 to 11 is October to December. In both
        // cases the financial year starts this April.
        if (monthCount >= 3 && monthCount <= 8) {

            calendar.set(Calendar.MONTH, Calendar.APRIL);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            // The boundaries are kept as short date-and-time text and parsed back below. Each
            // keeps today's time of day, because only the month and day were changed.
            aStartDate = defaultDateFormatter.format(calendar.getTime());
            calendar.set(Calendar.MONTH, Calendar.SEPTEMBER);
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            sEndDate = defaultDateFormatter.format(calendar.getTime());
            calendar.set(Calendar.MONTH, Calendar.OCTOBER);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            oStartDate = defaultDateFormatter.format(calendar.getTime());


            calendar.set(Calendar.MONTH, Calendar.MARCH);
            // The second half ends in March of the following year.
            calendar.add(Calendar.YEAR, 1);
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            mEndDate = defaultDateFormatter.format(calendar.getTime());


        } else if (monthCount > 8) {
            calendar.set(Calendar.MONTH, Calendar.APRIL);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            aStartDate = defaultDateFormatter.format(calendar.getTime());
            calendar.set(Calendar.MONTH, Calendar.SEPTEMBER);
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            sEndDate = defaultDateFormatter.format(calendar.getTime());
            calendar.set(Calendar.MONTH, Calendar.OCTOBER);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            oStartDate = defaultDateFormatter.format(calendar.getTime());


            calendar.set(Calendar.MONTH, Calendar.MARCH);
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            calendar.add(Calendar.YEAR, 1);
            mEndDate = defaultDateFormatter.format(calendar.getTime());
            AppUtils.logDebug("OPR IN Dates (month < 3 || month > 8): "
                    + aStartDate
                    + "," + sEndDate + "," + oStartDate + "," + mEndDate);


        } else if (monthCount >= 3) {

        } else {
            // January to March belong to the financial year that started the April before, so the
            // boundaries are built one year back.
            calendar.add(Calendar.YEAR, -1);
            calendar.set(Calendar.MONTH, Calendar.APRIL);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            aStartDate = defaultDateFormatter.format(calendar.getTime());
            calendar.set(Calendar.MONTH, Calendar.SEPTEMBER);
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            sEndDate = defaultDateFormatter.format(calendar.getTime());
            calendar.set(Calendar.MONTH, Calendar.OCTOBER);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            oStartDate = defaultDateFormatter.format(calendar.getTime());


            calendar.set(Calendar.MONTH, Calendar.MARCH);
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            calendar.add(Calendar.YEAR, 1);
            mEndDate = defaultDateFormatter.format(calendar.getTime());
            AppUtils.logDebug("OPR IN Dates (month < 3 || month > 8): "
                    + aStartDate
                    + "," + sEndDate + "," + oStartDate + "," + mEndDate);

        }

        AppUtils.logDebug("OPR Dates : APR::" + aStartDate + ", SEP:: " + sEndDate + ", OCT:: " + oStartDate + ", MAR:: " + mEndDate);

        try {
            Date sdf_ap = defaultDateFormatter.parse(aStartDate);
            Date sdf_se = defaultDateFormatter.parse(sEndDate);
            Date sdf_oc = defaultDateFormatter.parse(oStartDate);
            Date sdf_ma = defaultDateFormatter.parse(mEndDate);
            // Today is rounded to the minute in the same way as the boundaries, so the containment
            // checks compare like with like.
            Date fsdf = defaultDateFormatter.parse(defaultDateFormatter.format(today));
            // Each check includes both ends. If today is in neither half, the label stays
            // unchanged.
            if (sdf_ap.compareTo(fsdf) <= 0 && sdf_se.compareTo(fsdf) >= 0) {
                AppUtils.logDebug("First Fin Year");
                String dt_startDate = dayDateFormat.format(defaultDateFormatter.parse(aStartDate));
                String dt_endDate = dayDateFormat.format(defaultDateFormatter.parse(sEndDate));
                setHalfYearPeriod(dt_startDate, dt_endDate);
            } else if (sdf_oc.compareTo(fsdf) <= 0 && sdf_ma.compareTo(fsdf) >= 0) {
                AppUtils.logDebug("First half Year october march");
                String dt_startDate = dayDateFormat.format(defaultDateFormatter.parse(oStartDate));
                String dt_endDate = dayDateFormat.format(defaultDateFormatter.parse(mEndDate));
                setHalfYearPeriod(dt_startDate, dt_endDate);
            }

        } catch (ParseException e) {
            e.printStackTrace();
            AppUtils.logDebug(e.getMessage());
        }
    }

    /**
     * Colors the sync badge and writes the last sync text. Any exception is only logged, such as a
     * call made before initViews has set the static stores and views.
     */
    public static void updateSyncStatus(Context context) {
        try
        {
            // The badge turns red if any sales, receipt or CRM record is unsynced, and green only
            // if all three checks report none.
            if (syncStatusStore.hasUnsyncedSales(readDb)|| syncStatusStore.hasUnsyncedReceipts(readDb) ||syncStatusStore.hasUnsyncedCrm(readDb)) {
                syncStatusContainer.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.red), PorterDuff.Mode.SRC_IN);
            } else {
                syncStatusContainer.getBackground().setColorFilter(ContextCompat.getColor(context, R.color.green), PorterDuff.Mode.SRC_IN);
            }


            // Expects "yyyy-MM-dd HH:mm:ss". Splitting on the space gives the date part and the
            // time part.
            dateParts = settingsRepo.getLastSyncTime(readDb).split(" ");
            // For example, "2024-03-15 14:05:00" on that same day shows "Last Sync on : Today
            // 02:05 PM", and on any other day it shows "15 Mar 2024 02:05 PM".
            if (dateParts[0].equals(AppUtils.getTodayIsoDate())) {
                lastSyncLabel.setText("Last Sync on : Today " + shortTimeFormat.format(timeFormat.parse(dateParts[1])));
            } else {
                lastSyncFormatted = displayDateTimeFormat.format(dateTimeFormat.parse(settingsRepo.getLastSyncTime(readDb)));
                lastSyncLabel.setText("Last Sync on : " + lastSyncFormatted);
            }

        }catch(Exception e)
        {
            AppUtils.logDebug("why stopped:: "+e.getMessage());

        }
    }

    /**
     * Returns the end of the shown period as yyyy-MM-dd, or null if parsing fails. In the day view
     * it returns today, not the shown day.
     */
    public static String getSelectedToDate() {
        String value = null;
        try {
            if (dateType.equals("date")) {
                value = isoDateFormat.format(today);
            } else {
                //from the string split and get the from date value in normal format
                String[] dateParts = dateLabel.getText().toString().split(" - ");
                // A label without " - " throws ArrayIndexOutOfBoundsException, which the
                // ParseException catch does not handle.
                String _dtToVal = dateParts[1];
                Date getToDate = dayDateFormat.parse(_dtToVal.substring(0, 11));
                value = isoDateFormat.format(getToDate);

            }


        } catch (ParseException e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Shows the current month from the 1st through today. For example, on 15 Mar 2024 it shows "01
     * Mar 2024 - 15 Mar 2024".
     */
    private void setCurrentMonth() {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date();

        calendar.setTime(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);

        SimpleDateFormat sd = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        dateLabel.setText(dayDateFormat.format(calendar.getTime()) + " - " + sd.format(date));
        dateDescLabel.setText("( Month wise )");
    }

    /**
     * Shows the calendar quarter containing today (January to March, April to June, and so on),
     * not a financial-year quarter. For example, on 15 Aug 2024 (monthCount 7) it shows "01 Jul
     * 2024 - 30 Sep 2024".
     */
    private void setCurrentQuarter() {
        SimpleDateFormat sd = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
        int monthCount = calendar.get(Calendar.MONTH);
        AppUtils.logDebug(monthCount + " Actionable Date -> " + sd.format(today));


        //Jan-March

        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        // The same calendar is moved through all four quarters of today's year. Each month is set
        // before the day, so getActualMaximum sees the right month.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        String q1StartDate = sd.format(calendar.getTime());
        AppUtils.logDebug(q1StartDate);
        calendar.set(Calendar.MONTH, Calendar.MARCH);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        String q1EndDate = sd.format(calendar.getTime());
        AppUtils.logDebug("Actionable Date with march -> " + sd.format(today) + " " + q1EndDate + " " + q1StartDate);

        //April-June
        calendar.set(Calendar.MONTH, Calendar.APRIL);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        String q2StartDate = sd.format(calendar.getTime());

        calendar.set(Calendar.MONTH, Calendar.JUNE);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        String q2EndDate = sd.format(calendar.getTime());
        //July-Sept

        calendar.set(Calendar.MONTH, Calendar.JULY);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        String q3StartDate = sd.format(calendar.getTime());

        calendar.set(Calendar.MONTH, Calendar.SEPTEMBER);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        String q3EndDate = sd.format(calendar.getTime());
        //OCT-DEC
        calendar.set(Calendar.MONTH, Calendar.OCTOBER);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        String q4OdStartDate = sd.format(calendar.getTime());

        calendar.set(Calendar.MONTH, Calendar.DECEMBER);
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        String q4OdEndDate = sd.format(calendar.getTime());


        AppUtils.logDebug("month " + monthCount + "  " + q1EndDate);
        AppUtils.logDebug("result " + q1StartDate + "  " + q1EndDate);
        AppUtils.logDebug("result OD:" + q4OdStartDate + "  " + q4OdEndDate);
        AppUtils.logDebug("result " + new Date(q2StartDate).compareTo(new Date(sd.format(today))));

        // monthCount is zero-based, so 3 to 5 is April to June.
        if (monthCount >= 3 && monthCount <= 5) {
            setQuarterPeriod(q2StartDate, q2EndDate);
        } else if (monthCount >= 6 && monthCount <= 8) {
            setQuarterPeriod(q3StartDate, q3EndDate);
        } else if (monthCount >= 9 && monthCount <= 11) {
            setQuarterPeriod(q4OdStartDate, q4OdEndDate);
        } else if (monthCount >= 0 && monthCount <= 2) {
            setQuarterPeriod(q1StartDate, q1EndDate);
        }

    }

    /**
     * Shows the Monday-to-Sunday week containing today. For example, on Wednesday 6 Mar 2024 and
     * on Sunday 10 Mar 2024 it shows the same "04 Mar 2024 - 10 Mar 2024".
     */
    private void setCurrentWeek() {
        AppUtils.logDebug("set Week date is entry");
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();

        // On Sunday (DAY_OF_WEEK 1), the week is the six days before it through today.
        if (calendar.get(Calendar.DAY_OF_WEEK) == 1) {
            calendar.setTime(date);
            calendar.add(Calendar.DATE, -6);
            dateLabel.setText(dayDateFormat.format(calendar.getTime()) + " - " + dayDateFormat.format(date));
            dateDescLabel.setText("( Week wise )");
            AppUtils.logDebug("Date formate is ::" + dateLabel);
        } else {
            // Monday is DAY_OF_WEEK 2, so stepping back DAY_OF_WEEK minus 2 days reaches it.
            int dayLimit = calendar.get(Calendar.DAY_OF_WEEK) - 2;
            AppUtils.logDebug("Day Limit 7 " + dayLimit);
            calendar.add(Calendar.DATE, -dayLimit);
            String tempDate = dayDateFormat.format(calendar.getTime());
            AppUtils.logDebug("tempDate::" + tempDate);
            calendar.add(Calendar.DATE, 6);
            dateLabel.setText(tempDate + " - " + dayDateFormat.format(calendar.getTime()));
            dateDescLabel.setText("( Week wise )");
        }

    }

    /**
     * Shows the April-to-March financial year containing today. For example, on 10 Feb 2024 it
     * shows "01 Apr 2023 - 31 Mar 2024", and on 10 Jun 2024 it shows "01 Apr 2024 - 31 Mar 2025".
     */
    private void setCurrentFinancialYear() {

        Calendar calendar = Calendar.getInstance();
        Calendar calendarFy = Calendar.getInstance();
        int monthCount = calendarFy.get(Calendar.MONTH);
        calendar.set(Calendar.MONTH, Calendar.APRIL);

        // January to March belong to the year that started the previous April, so the start moves
        // back one year and the end stays in this March.
        if (monthCount < 3) {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            calendar.add(Calendar.YEAR, -1);
            periodStart = dayDateFormat.format(calendar.getTime());

            calendar.set(Calendar.MONTH, Calendar.MARCH);
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            calendar.add(Calendar.YEAR, 1);


        } else {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
            periodStart = dayDateFormat.format(calendar.getTime());

            // From April on, the year ends in March of the next year.
            calendar.add(Calendar.YEAR, 1);
            calendar.set(Calendar.MONTH, Calendar.MARCH);
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));

        }

        setCollectionPeriod(periodStart, dayDateFormat.format(calendar.getTime()));
    }

    /**
     * Sets dateType, writes the matching label, saves the type as the company default ("1" for
     * "date" through "7" for "Lyear"), and reloads. "custom" is not saved, and an unknown type
     * leaves the label unchanged but still reloads.
     */
    final void applyDateType(String type) {
        dateType = type;
        switch (type) {
            case "date": {
                setToday();
                saveDefaultDate("1");
                break;
            }

            case "week": {
                setCurrentWeek();
                saveDefaultDate("2");
                break;
            }

            case "month": {
                setCurrentMonth();
                saveDefaultDate("3");
                break;
            }

            case "quarter": {
                setCurrentQuarter();
                saveDefaultDate("4");
                break;
            }

            case "half": {
                setOprPeriod();
                saveDefaultDate("5");
                break;
            }

            case "year": {
                setCurrentFinancialYear();
                saveDefaultDate("6");
                break;
            }

            case "Lyear": {
                setPreviousFinancialYear();
                saveDefaultDate("7");
                break;
            }

            // Needs customRange to be set before this call, because setCustomRange parses it.
            case "custom": {
                setCustomRange(customRange);
                break;
            }

        }

        // The load reads its range back from the label written above, so the label must be set
        // first.
        startReportLoad(null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // onCreateView later replaces isLargeScreen with the screen-size check, so this argument does
            // not outlast view creation.
            isLargeScreen = getArguments().getBoolean("what_the_device_is");
            getArguments().getString(ARG_PARAM1);
            getArguments().getString(ARG_PARAM2);
            // Chooses the starting period in initData.
            sourceAction = getArguments().getString("showdetails");
            AppUtils.logDebug("showyesterday getArugements out side:: " + sourceAction);
        }
        // The receiver registered here is unregistered in onDestroy.
        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        requireActivity().registerReceiver(connectivityReceiver, connectivityFilter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    IntentFilter connectivityFilter;
    /**
     * Updates isOnline on every connectivity broadcast.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(
                Context context,
                Intent intent) {

            // Other actions are ignored. The filter registered in onCreate only asks for
            // CONNECTIVITY_ACTION.
            if (intent != null && intent.getAction().equals(
                    ConnectivityManager.CONNECTIVITY_ACTION)) {
                isOnline = AppUtils.isNetworkAvailable(requireActivity());
                AppUtils.logDebug("By Receiver " + isOnline);
                if (isOnline) {
                    if (reportList != null) {
                        reportList.getAdapter();
                    }

                }
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Configuration cf = getResources().getConfiguration();
        int screenSize = cf.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // screenLayout size classes are ordered, so large and xlarge screens both count as large.
        isLargeScreen = (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        rootView = inflater.inflate(R.layout.fragment_dash_board, container, false);
        // initViews must run before initData, which uses the views, repositories and formats it
        // sets.
        initViews();
        initData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            if (connectivityReceiver != null) {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered. The catch below absorbs that case.
                requireActivity().unregisterReceiver(connectivityReceiver);
            }


        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Period menu as a centered dialog for large screens. It highlights the row for selectedDate
     * when it is one of the listed cases, and each row applies its type and closes the menu. The
     * custom row opens the date range picker instead.
     */
    private void showDateSortDialog(String selectedDate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        dialogView = LayoutInflater.from(requireActivity()).inflate(R.layout.alert_date_sort, null);
        builder.setView(dialogView);
        TextView todayText = dialogView.findViewById(R.id.dash_alert_txt_today);
        LinearLayout todayContainer = dialogView.findViewById(R.id.dash_alert_lLayout_today);
        TextView weekText = dialogView.findViewById(R.id.dash_alert_txt_week);
        LinearLayout weekContainer = dialogView.findViewById(R.id.dash_alert_lLayout_week);
        TextView monthText = dialogView.findViewById(R.id.dash_alert_txt_month);
        LinearLayout monthContainer = dialogView.findViewById(R.id.dash_alert_lLayout_month);
        TextView quarterText = dialogView.findViewById(R.id.dash_alert_txt_quarter);
        LinearLayout quarterContainer = dialogView.findViewById(R.id.dash_alert_lLayout_quarter);
        TextView halfText = dialogView.findViewById(R.id.dash_alert_txt_half);
        LinearLayout halfContainer = dialogView.findViewById(R.id.dash_alert_lLayout_half);
        TextView yearText = dialogView.findViewById(R.id.dash_alert_txt_year);
        LinearLayout yearContainer = dialogView.findViewById(R.id.dash_alert_lLayout_year);
        TextView lyearText = dialogView.findViewById(R.id.dash_alert_txt_lst_year);
        LinearLayout lyearContainer = dialogView.findViewById(R.id.dash_alert_lLayout_lst_year);
        TextView customText = dialogView.findViewById(R.id.dash_alert_txt_custom);
        LinearLayout customContainer = dialogView.findViewById(R.id.dash_alert_lLayout_custom);
        final AlertDialog dialog = builder.create();
        // The highlight and row listeners are set up once the dialog is shown, after
        // builder.create has inflated the content.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                switch (selectedDate) {
                    case "date": {
                        todayText.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimaryDark));
                        break;
                    }

                    case "week": {
                        weekText.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimaryDark));
                        break;
                    }

                    case "month": {
                        monthText.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimaryDark));
                        break;
                    }

                    case "quarter": {
                        quarterText.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimaryDark));
                        break;
                    }

                    case "half": {
                        halfText.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimaryDark));
                        break;
                    }

                    case "year": {
                        yearText.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimaryDark));
                        break;
                    }

                    // "custom" is the value dateType holds while a custom range is shown.
                    case "custom": {
                        customText.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimaryDark));
                        break;
                    }

                }


                todayContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        applyDateType("date");
                        dialog.cancel();
                    }
                });

                weekContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        applyDateType("week");
                        dialog.cancel();
                    }
                });

                monthContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        applyDateType("month");
                        dialog.cancel();
                    }
                });

                quarterContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        applyDateType("quarter");
                        dialog.cancel();
                    }
                });

                halfContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        applyDateType("half");
                        dialog.cancel();
                    }
                });

                yearContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        applyDateType("year");
                        dialog.cancel();
                    }
                });

                lyearContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        applyDateType("Lyear");
                        dialog.cancel();
                    }
                });

                // Opens the range picker and closes this menu. Nothing loads until the picker's OK
                // button accepts a range.
                customContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        showDatePickerDialog();
                        dialog.cancel();
                    }
                });
            }


        });
        dialog.show();
        // A touch outside the dialog dismisses it without changing the period.
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * The same menu as showDateSortDialog, shown as a bottom sheet on smaller screens. In this
     * version the highlight covers "Lyear" but not "custom".
     */
    private void showDateSortSheet(String selectedDate) {

        final BottomSheetDialog dialog = new BottomSheetDialog(requireActivity());

        dialogView = LayoutInflater.from(requireActivity()).inflate(R.layout.alert_date_sort, null);
        dialog.setContentView(dialogView);
        TextView todayText = dialogView.findViewById(R.id.dash_alert_txt_today);
        LinearLayout todayContainer = dialogView.findViewById(R.id.dash_alert_lLayout_today);
        TextView weekText = dialogView.findViewById(R.id.dash_alert_txt_week);
        LinearLayout weekContainer = dialogView.findViewById(R.id.dash_alert_lLayout_week);
        TextView monthText = dialogView.findViewById(R.id.dash_alert_txt_month);
        LinearLayout monthContainer = dialogView.findViewById(R.id.dash_alert_lLayout_month);
        TextView quarterText = dialogView.findViewById(R.id.dash_alert_txt_quarter);
        LinearLayout quarterContainer = dialogView.findViewById(R.id.dash_alert_lLayout_quarter);
        TextView halfText = dialogView.findViewById(R.id.dash_alert_txt_half);
        LinearLayout halfContainer = dialogView.findViewById(R.id.dash_alert_lLayout_half);
        TextView yearText = dialogView.findViewById(R.id.dash_alert_txt_year);
        LinearLayout yearContainer = dialogView.findViewById(R.id.dash_alert_lLayout_year);
        TextView customText = dialogView.findViewById(R.id.dash_alert_txt_custom);
        LinearLayout customContainer = dialogView.findViewById(R.id.dash_alert_lLayout_custom);
        TextView lastYearText = dialogView.findViewById(R.id.dash_alert_txt_lst_year);
        LinearLayout lastYearContainer = dialogView.findViewById(R.id.dash_alert_lLayout_lst_year);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                switch (selectedDate) {
                    case "date": {
                        todayText.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimaryDark));
                        break;
                    }

                    case "week": {
                        weekText.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimaryDark));
                        break;
                    }

                    case "month": {
                        monthText.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimaryDark));
                        break;
                    }

                    case "quarter": {
                        quarterText.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimaryDark));
                        break;
                    }

                    case "half": {
                        halfText.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimaryDark));
                        break;
                    }

                    case "year": {
                        yearText.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimaryDark));
                        break;
                    }

                    case "Lyear": {
                        lastYearText.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimaryDark));
                        break;
                    }

                }

                todayContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        applyDateType("date");
                        dialog.cancel();
                    }
                });

                weekContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        applyDateType("week");
                        dialog.cancel();
                    }
                });

               monthContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        applyDateType("month");
                        dialog.cancel();
                    }
                });

                quarterContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        applyDateType("quarter");
                        dialog.cancel();
                    }
                });

                halfContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        applyDateType("half");
                        dialog.cancel();
                    }
                });

                yearContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        applyDateType("year");
                        dialog.cancel();
                    }
                });

                lastYearContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        applyDateType("Lyear");
                        dialog.cancel();
                    }
                });


                customContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        showDatePickerDialog();
                        dialog.cancel();
                    }
                });

            }
        });
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Routes the four clickable views that initData registered. The date bar opens the period menu
     * for the current dateType, and the arrows step the period.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(dateContainer)) {
            AppUtils.logDebug("Clicked by date Container");
            if (isLargeScreen) {
                showDateSortDialog(dateType);
            } else {
                showDateSortSheet(dateType);
            }
        } else if (v.equals(moveBackwardButton)) {
            moveBackward(dateType);
        } else if (v.equals(moveForwardButton)) {
            moveForward(dateType);
        } else if (v.equals(detailsContainer)) {
            // Stops running work through WorkingActivity before opening the company list.
            WorkingActivity.stopAllTasks();
            startActivity(new Intent(requireActivity(), MyCompanies.class));
        }
    }

    /**
     * Stores the period option as the company's SETTINGS_DEFAULT_DATE, updating an existing value
     * or inserting a new one. A failed write is silent apart from the missing log line.
     */
    private void saveDefaultDate(String option) {

        if (defaultDateStore.getSettingValue("SETTINGS_DEFAULT_DATE",readDb,companyId,companyToken) != null) {
            boolean result = defaultDateStore.updateSetting("SETTINGS_DEFAULT_DATE", String.valueOf(option), writeDb,companyId,companyToken, companyName);

            if (result) {
                AppUtils.logDebug("DASHBOARD DEFAULT VALUES UPDATED");

            }

        } else {

            boolean result = defaultDateStore.insertSetting("SETTINGS_DEFAULT_DATE",
                    option, writeDb,companyId,companyToken, companyName);
            if (result) {
                AppUtils.logDebug("DASHBOARD DEFAULT VALUES INSERTED");
            }

        }


    }

    /**
     * Opens the custom range picker with the from panel showing. The dialog's listeners are
     * attached in DatePickerSetupListener.onShow, and only ApplyRangeClickListener closes it once
     * a range is valid.
     */
    public void showDatePickerDialog() {

        // "" is the value that ApplyRangeClickListener and ToTabClickListener treat as not picked
        // yet.
        pickedFrom = "";
        pickedTo = "";
        final   View view = getLayoutInflater().inflate(R.layout.m_parent_datepicker, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        builder.setView(view);
        // These local formats go to DatePickerSetupListener and use the same patterns as the
        // fields isoFormat and displayFormat.
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        LinearLayout allContainer = view.findViewById(R.id.llo_date_all_container);
        LinearLayout dateContainer = view.findViewById(R.id.llo_date_container);
        TextView fromText = view.findViewById(R.id.txt_assign_date);
        TextView toText = view.findViewById(R.id.txt_assign_date1);
        Button fromTabButton = view.findViewById(R.id.btn_alt_from);
        Button toTabButton = view.findViewById(R.id.btn_alt_to);
        FloatingActionButton okButton = view.findViewById(R.id.btn_all_okay);
        DatePicker fPicker = view.findViewById(R.id.date_Picker_from);
        DatePicker tPicker = view.findViewById(R.id.date_picker_to);
        ConstraintLayout fFicker = view.findViewById(R.id.date_from);
        ConstraintLayout tFicker = view.findViewById(R.id.date_to);
        fFicker.setVisibility(View.VISIBLE);
        tFicker.setVisibility(View.GONE);

        AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DatePickerSetupListener(this, fPicker, displayFormat, isoFormat, allContainer,
                dateContainer, fromText, tPicker, toText, okButton, dialog, fromTabButton, toTabButton, fFicker,
                tFicker));
        // Outside touches are ignored, so the dialog closes only when a valid range is accepted.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();


    }


    /**
     * Loads the summaries for one ISO date range in the background and shows them in reportList.
     * It works only through the fragment's static fields, so initViews must have run first.
     */
    public static class ReportLoadTask extends AsyncTask<String, Void, DashboardAdapter> {

        /**
         * ISO dates filled in by startReportLoad when no explicit range is passed. A range passed
         * to execute overwrites them.
         */
        public String fromDate = null;
        public String toDate = null;
        Context context;
        ObjectAnimator animation;
        /**
         * Scale targets for bounceImage animations. onPreExecute resets them to 0, and
         * onAnimationEnd sets them to 1.
         */
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f);

        public ReportLoadTask(Context ctx) {
            context = ctx;
        }

        @Override
        protected DashboardAdapter doInBackground(String... dates) {
            String dateData = dates[0];
            try {

                // A null argument uses the preset fromDate and toDate. Otherwise the argument must
                // be "from/to", as in "2023-04-01/2024-03-31".
                if (null == dateData) {
                    reportFromDate = this.fromDate;
                    reportToDate = this.toDate;
                } else {
                    String[] split = dateData.split("/");
                    reportFromDate = split[0];
                    reportToDate = split[1];
                    this.fromDate = split[0];
                    this.toDate = split[1];
                }


                reportEntries = new ArrayList<ReminderRow>();
                // Both the summaries and the new adapter are kept in static fields, so
                // onPreExecute of the next load can clear them.
                reportEntries = reportRepo.getSummaries(fromDate, toDate);
                reportAdapter = new DashboardAdapter(reportEntries, this.context, reportData, outstandingDetailedBy);

            } catch (Exception ex) {
                ex.printStackTrace();
                AppUtils.logDebug("why error in do in back?? " + ex.getMessage());
                // On any failure the SwitchActivity screen is started. The adapter then returned
                // is whatever reportAdapter held before, or null.
                context.startActivity(new Intent(context, SwitchActivity.class));
            }

            return reportAdapter;
        }

        /**
         * Returns the end of the shown period as yyyy-MM-dd: the shown day in the day view,
         * otherwise the text after " - ". For example, "01 Apr 2023 - 31 Mar 2024" gives
         * "2024-03-31". Null is returned on a parse error.
         */
        public String getQueryDate() {

            java.util.Date getDate = null;
            String queryDate = null;
            try {

                if (dateType.equals("date")) {

                    getDate = dayDateFormat.parse(dateLabel.getText().toString());
                } else {
                    if (dateType.equals("date")) {
                        getDate = today;
                        queryDate = isoDateFormat.format(getDate);
                    } else {
                        //from the string split and get the from date value in normal format
                        String[] dateParts = dateLabel.getText().toString().split(" - ");
                        // Exceptions other than ParseException, such as a label without " - ",
                        // reach startReportLoad's catch.
                        String _dtVal = dateParts[1];
                        getDate = dayDateFormat.parse(_dtVal.substring(0, 11));
                        queryDate = isoDateFormat.format(getDate);

                    }
                }
                queryDate = isoDateFormat.format(getDate);
            } catch (ParseException e) {
                e.printStackTrace();
                queryDate = null;
            }

            return queryDate;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            AppUtils.logDebug("Task has been cancelled");
        }

        @Override
        protected void onPreExecute() {
            // Shows the placeholder rows and hides the report area while loading.
            shimmerContainer.setVisibility(View.VISIBLE);
            shimmerContainer.startShimmer();
            scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f);
            scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f);
            reportContainer.setVisibility(View.GONE);
            // Clears the previous rows in the adapter that the list still shows, so old figures
            // disappear at once.
            if (reportEntries != null && reportEntries.size() > 0) {
                reportEntries.clear();
                reportAdapter.notifyDataSetChanged();
            }
            // Scales bounceImage toward 0 and back every 500 ms, with no end, until onPostExecute
            // cancels it.
            animation = ObjectAnimator.ofPropertyValuesHolder(bounceImage, scaleX, scaleY);
            animation.setRepeatCount(ValueAnimator.INFINITE);
            animation.setRepeatMode(ObjectAnimator.REVERSE);
            bounceImage.setVisibility(View.INVISIBLE);
            animation.setDuration(500);
            animation.start();
        }

        @Override
        protected void onPostExecute(DashboardAdapter adapter) {
            // Clears the reference so callers can tell that no load is running.
            loadTask = null;
            animation.cancel();
            shimmerContainer.stopShimmer();
            shimmerContainer.setVisibility(View.GONE);
            // The sync badge and last sync text are refreshed after every load.
            updateSyncStatus(this.context);
            reportContainer.setVisibility(View.VISIBLE);
            // The new adapter is attached only when this 500 ms animation ends, so the list
            // appears about half a second after loading finishes. A null adapter empties the list.
            ObjectAnimator animation2 = ObjectAnimator.ofPropertyValuesHolder(bounceImage, scaleX, scaleY);
            animation2.setDuration(500);
            animation2.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    bounceImage.setVisibility(View.INVISIBLE);
                    scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f);
                    scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f);
                    ObjectAnimator zoomIn = ObjectAnimator.ofPropertyValuesHolder(bounceImage, scaleX, scaleY);
                    zoomIn.start();
                    reportList.setAdapter(adapter);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            animation2.start();
            // Re-enables the arrows that moveBackward and moveForward disabled before starting
            // this load.
            moveBackwardButton.setEnabled(true);
            moveForwardButton.setEnabled(true);
        }
    }

    /**
     * Marker interface that the host activity must implement, as checked in onAttach.
     */
    public interface DashboardListener {

    }
}
