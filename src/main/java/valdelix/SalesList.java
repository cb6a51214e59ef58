/*
 * Lists the vouchers of one type, taken from the "type" extra, over a chosen date period, and
 * exports them. A period is picked from the sort sheet or the custom date dialog and shown as
 * display text in dateRangeText. parseDateRange turns that text into a yyyy-MM-dd "start/end"
 * string for SalesLoadTask, which loads rows from SalesOrderRepository in the background, builds a
 * new adapter and sums the total. Search filters the loaded rows by party name, and the share menu
 * builds a register PDF, a detailed PDF or a route-wise CSV from the same rows and range. The
 * static sortType, voucherType and intentWork outlive the instance, so onCreate must read the
 * extras before initViews, and initViews must run before the first applySortType.
 */
package valdelix;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.VerticalPositionMark;
import com.valdelix.PdfViewer;
import com.valdelix.R;

import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.DbHelper;
import valdelix.model.RecordItem;
import valdelix.print.FilePrintAdapter;
import valdelix.sync.DataSyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Implements the client callbacks so the location client built in startLocationTracking can
 * register this activity; all three callbacks are empty, so only the settings check in
 * startLocationTracking has any visible effect.
 */
public class SalesList extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{


    /**
     * Holds the most recent print adapter created by either PDF task in print mode, so the adapter
     * stays referenced by the activity after onPostExecute returns.
     */
    FilePrintAdapter printAdapter;
    /**
     * Loaded from the ledger database in initViews and placed, followed by a space, before every
     * string formatAmount returns; until initViews runs it is null and would print as "null".
     */
    String currencySymbol = null;
    /**
     * Running sum of the loaded rows' amounts; SalesLoadTask resets it to zero before each load
     * and rebuilds it row by row once the load finishes.
     */
    BigDecimal totalAmount;
    LinearLayout typeContainer;
    AppBarLayout appBarLayout;

    /**
     * Reads and writes the "dd MMM yyyy" text shown in dateRangeText; parseDateRange pairs it with
     * sqlDateFormat to turn that text into the yyyy-MM-dd form the queries bind.
     */
    public SimpleDateFormat displayDateFormat;
    FloatingActionButton addFab;
    Button newOrderButton;
    public SimpleDateFormat sqlDateFormat;
    /**
     * Set from the "manufacture_module" menu right in initViews; when true the category row is
     * shown, the spinner starts at its second entry and both PDF titles are prefixed with the
     * chosen category.
     */
    boolean manufactureEnabled = false;

    /**
     * Sort keys stored in sortType; each matches one row of the sort sheet and one range producer
     * in applySortType. The strings are only compared and are never shown to the user.
     */
    private static final String sortType_date = "date";
    private static final String sortType_week = "week";
    private static final String sortType_month = "month";
    private static final String sortType_quarter = "quarter";
    private static final String sortType_half = "half";
    private static final String sortType_year = "year";
    private static final String sortType_lst_year = "Lyear";
    private static final String sortType_custom = "custom";
    /**
     * Static, so the chosen sort key, voucher type and intentWork survive into the next instance
     * of this screen; sortType starts at the date key, so the first open in a process shows a
     * single-day range.
     */
    public static String sortType = sortType_date , voucherType,intentWork;
    /**
     * Only logged in onPause within this class.
     */
    public static String recyclePosition;
    /**
     * Static so the adapter built in SalesLoadTask can be handed the same RecyclerView that
     * onCreate configures.
     */
    public static RecyclerView salesRecycler;
    /**
     * Defaults to false and changes only in connectivityReceiver; the swipe-to-refresh handler
     * reads it to choose between starting a sync and showing the offline snackbar.
     */
    public static boolean isOnline;

    IntentFilter connectivityFilter;
    ValdeLixDatabaseHelper dbHelper;
    DbHelper ledgerDbHelper;
    /**
     * readableDb and writableDb come from ValdeLixDatabaseHelper and hold the sales and settings
     * tables; ledgerDb is the active company's own database, opened through DbHelper, and holds
     * the ledger table the route queries use.
     */
    SQLiteDatabase readableDb, writableDb, ledgerDb;
    CompanyDatabaseHelper settingsHelper;
    /**
     * Rows of the current list; SalesLoadTask replaces the whole list on each load, and the search
     * filter, both PDF tasks and the total all read whichever list was loaded last.
     */
    ArrayList<ReminderRow> salesEntries;
    SalesOrderRepository salesRepository;
    CompanyRepository hierarchyHelper;
    Context context;
    Toolbar toolbar;
    AlertDialog shareDialog = null;
    SalesListAdapter adapter;
    TextView dateRangeText, totalText;
    ImageView closeSearchButton;
    ConstraintLayout totalContainer, loadingOverlay;
    LinearLayout noDataContainer, searchContainer;
    SwipeRefreshLayout swipeRefresh;
    boolean searchActive = false;

    int primaryColor;
    /**
     * fromDate and toDate hold the custom dialog's picks in display form and are reset to empty
     * each time the dialog opens; startDate and endDate keep the last range parseDateRange
     * produced in yyyy-MM-dd.
     */
    String fromDate,toDate,startDate,endDate;

    SearchManager searchManager;
    SearchView searchView;
    EditText searchText;
    GoogleApiClient apiClient;
    LocationRequest locationRequest;
    /**
     * Request code for the location-settings resolution dialog; onActivityResult compares against
     * it to recognise that dialog's result.
     */
    private int gpsRequestCode =100;
    SharedPreferences prefs;
    int resumeState=0;
    AppCompatSpinner orderCategorySpinner;
    BigDecimal zeroAmount;

    /**
     * Identify the active company; both are bound into every sales query and passed to the adapter
     * and the PDF item lookup, and are read once in initViews.
     */
    String companyGuid = null, companyCid = null;

    /**
     * customRange holds "yyyy-MM-dd/yyyy-MM-dd" set by the custom date dialog and must be set
     * before applySortType runs with the custom key, because formatCustomDate splits it; ownerId
     * is read from settings and only passed to the adapter.
     */
    String customRange = null,ownerId = null;

    String extraHeader = null;
    String extraFooter = null;
    String extraNote = null;
    String companyHeader = null, userNameText = null, userEmailText = null, userMobileText = null;
    /**
     * Built once in initViews from the user name, email and mobile; the PDF footers print it under
     * "Regards," only when it is non-null.
     */
    StringBuilder footerText;

    /**
     * Converts a stored yyyy-MM-dd date into the "dd MMM yyyy" display form; formatCustomDate and
     * the register PDF's parseDate use this pair.
     */
    SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    SimpleDateFormat shortDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    /**
     * Registered in onCreate for the connectivity-change action and unregistered in onDestroy, so
     * isOnline is kept current only while this screen exists.
     */
    BroadcastReceiver connectivityReceiver= new BroadcastReceiver(){
        @Override
        public void onReceive(Context c, Intent intent) {
            String action =intent.getAction();
            // An intent without an action is skipped rather than compared.
            if(action!=null)
            if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                // refresh the online flag whenever connectivity changes
                isOnline = AppUtils.isNetworkAvailable(SalesList.this);
            }
        }
    };
    boolean spareFlag = false, rateDisabled = false, hasSyncData = false;

    /**
     * Turns customRange "A/B", both in yyyy-MM-dd, into "dd MMM yyyy - dd MMM yyyy" display text
     * for dateRangeText. A parse error is only logged and the method returns null.
     */
    private String formatCustomDate()
    {
        String showDate = null;
        String[] dateArray = customRange.split("/");
        String fromDate = dateArray[0];
        String toDate = dateArray[1];

        try {
            // The " - " separator matters: parseDateRange later splits this same text on " - " to
            // recover both ends of the range.
            showDate = shortDateFormat.format(isoDateFormat
                    .parse(fromDate)) + " - " + shortDateFormat
                    .format(isoDateFormat.parse(toDate));
        } catch (Exception e) {
            AppUtils
                    .logDebug("setCustomDate error?? "
                            + e.getMessage());
        }

        AppUtils.logDebug("setCustomDate:: " + showDate);
        return showDate;
    }

    /**
     * Works in two passes: the first switch maps a known key to itself and anything else to an
     * empty key, the second writes the matching AppUtils range text into dateRangeText, and then
     * the list reloads from that text. sortType is stored before anything else because
     * parseDateRange reads it to decide between one date and a "from - to" range.
     */
    private void applySortType(String popupDate)
    {
        String new_sortType = sortType_date;
        sortType = popupDate;

        switch (popupDate) {
            case sortType_week:
                new_sortType = sortType_week;
                break;

            case sortType_month:
                new_sortType = sortType_month;
                break;

            case sortType_quarter:
                new_sortType = sortType_quarter;
                break;

            case sortType_year:
                new_sortType = sortType_year;
                break;

            case sortType_half:
                new_sortType = sortType_half;
                break;

            case sortType_lst_year:
                new_sortType = sortType_lst_year;
                break;

            case sortType_date:
                new_sortType = sortType_date;
                break;

            case sortType_custom:
                new_sortType = sortType_custom;
                break;

            // An empty key matches no case in the second switch, so the previous range text is
            // parsed again and reloaded.
            default:
                // unknown sort types leave the date range text unchanged
                new_sortType = "";
                break;
        }

        switch (new_sortType) {
            case sortType_week:
                dateRangeText.setText(AppUtils
                        .getWeekRange());
                break;

            case sortType_month:
                dateRangeText
                        .setText(AppUtils.getMonthToDateRange());
                break;

            case sortType_quarter:
                dateRangeText.setText(AppUtils.getQuarterRange());
                break;

            case sortType_date:
                dateRangeText.setText(AppUtils
                        .getTodayFormatted());
                break;

            case sortType_half:
                dateRangeText.setText(AppUtils.getOprPeriod());
                break;

            case sortType_year:
                dateRangeText.setText(AppUtils.getHalfYearRange());
                break;

            case sortType_lst_year:
                dateRangeText
                        .setText(AppUtils.getFinancialYearRange());
                break;

            case sortType_custom:
                dateRangeText.setText(formatCustomDate());
                break;
        }
        // The range goes through the visible text, not through values computed here, so each
        // helper must write display-form text: one date for the date key, "from - to" for every
        // other key. A parse failure only logs, and the list keeps its previous rows.
        try {
            runSalesQuery(voucherType,  parseDateRange(dateRangeText.getText().toString()));
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logDebug("could not continue the task cause "+e.getMessage());
        }
    }

    /**
     * Bottom sheet with one row per sort key. When it shows, the current key's caption is tinted
     * in the primary colour; each row applies its key and closes the sheet. The custom row opens
     * the date dialog instead, and the custom key is applied only after that dialog confirms a
     * valid range.
     */
    @SuppressWarnings("deprecation")
    private void showSortSheet(String sortTypeValue) {

        BottomSheetDialog dialog = new BottomSheetDialog(context);
        View sheetView = LayoutInflater.from(context)
                .inflate(R.layout.alert_date_sort, null);
        dialog.setContentView(sheetView);

        TextView txtToday, txtWeek, txtMonth, txtQuarter, txtHalf, txtYear, txtCustom, txtLst_year;
        LinearLayout lLayoutToday, lLayoutWeek, lLayoutMonth, lLayoutQuarter, lLayoutHalf, lLayoutYear, lLayout_lst_year;
        LinearLayout lLayoutCustom;

        txtToday = (TextView) sheetView
                .findViewById(R.id.dash_alert_txt_today);
        lLayoutToday = (LinearLayout) sheetView
                .findViewById(R.id.dash_alert_lLayout_today);
        txtWeek = (TextView) sheetView
                .findViewById(R.id.dash_alert_txt_week);
        lLayoutWeek = (LinearLayout) sheetView
                .findViewById(R.id.dash_alert_lLayout_week);
        txtMonth = (TextView) sheetView
                .findViewById(R.id.dash_alert_txt_month);
        lLayoutMonth = (LinearLayout) sheetView
                .findViewById(R.id.dash_alert_lLayout_month);
        txtQuarter = (TextView) sheetView
                .findViewById(R.id.dash_alert_txt_quarter);
        lLayoutQuarter = (LinearLayout) sheetView
                .findViewById(R.id.dash_alert_lLayout_quarter);
        txtHalf = (TextView) sheetView
                .findViewById(R.id.dash_alert_txt_half);
        lLayoutHalf = (LinearLayout) sheetView
                .findViewById(R.id.dash_alert_lLayout_half);
        txtYear = (TextView) sheetView
                .findViewById(R.id.dash_alert_txt_year);
        lLayoutYear = (LinearLayout) sheetView
                .findViewById(R.id.dash_alert_lLayout_year);

        txtLst_year = sheetView.findViewById(R.id.dash_alert_txt_lst_year);
        lLayout_lst_year = sheetView.findViewById(R.id.dash_alert_lLayout_lst_year);
        txtCustom = (TextView) sheetView
                .findViewById(R.id.dash_alert_txt_custom);
        lLayoutCustom = (LinearLayout) sheetView
                .findViewById(R.id.dash_alert_lLayout_custom);

        // Row listeners are attached in onShow together with the highlight, so they exist only
        // once the sheet is on screen.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            // Tints just the caption for sortValue; an unknown value tints nothing, and the other
            // captions keep their layout colour.
            private void setColor(String sortValue) {
                switch (sortValue) {
                    case sortType_week:
                        txtWeek.setTextColor(primaryColor);
                        break;

                    case sortType_month:
                        txtMonth.setTextColor(primaryColor);
                        break;

                    case sortType_quarter:
                        txtQuarter.setTextColor(primaryColor);
                        break;

                    case sortType_date:
                        txtToday.setTextColor(primaryColor);
                        break;

                    case sortType_half:
                        txtHalf.setTextColor(primaryColor);
                        break;

                    case sortType_year:
                        txtYear.setTextColor(primaryColor);
                        break;

                    case sortType_lst_year:
                        txtLst_year.setTextColor(primaryColor);
                        break;

                    case sortType_custom:
                        txtCustom.setTextColor(primaryColor);
                        break;
                }
            }

            @SuppressLint("SimpleDateFormat")
            @Override
            public void onShow(DialogInterface dialogInterface) {
                setColor(sortTypeValue);

                lLayoutToday
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                applySortType(sortType_date);
                                dialog.cancel();
                            }
                        });

                lLayoutWeek.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                       applySortType(sortType_week);
                        dialog.cancel();
                    }
                });

                lLayoutMonth.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        applySortType(sortType_month);
                        dialog.cancel();
                      }
                });

                lLayoutQuarter.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        applySortType(sortType_quarter);
                        dialog.cancel();
                    }
                });

                lLayoutHalf.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        applySortType(sortType_half);
                        dialog.cancel();
                    }
                });

                lLayoutYear.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        applySortType(sortType_year);
                        dialog.cancel();
                    }
                });

                lLayout_lst_year.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        applySortType(sortType_lst_year);
                        dialog.cancel();
                    }
                });

                // The sheet closes right after the date dialog opens; if that dialog is cancelled,
                // sortType and the list stay as they were.
                lLayoutCustom.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showDatePicker();
                        dialog.cancel();
                    }
                });

            }
        });
        dialog.show();
        // Set after show, so a tap outside the sheet closes it without applying any key.
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Makes the view visible first and then plays the slide_left_in animation over 200 ms; the
     * listener's callbacks are empty, so nothing runs when the animation ends.
     */
    private void slideInView(View view)
    {
        Animation slide_right_in = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);
        slide_right_in.setDuration(200);
        slide_right_in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        view.setVisibility(View.VISIBLE);
        view.startAnimation(slide_right_in);
    }

    /**
     * Called from onCreate only when the tracking preference is "1". Connects a location API
     * client with this activity as its callbacks, builds the high-accuracy request, then asks the
     * settings client whether the device settings meet it. On failure it tries to open the system
     * resolution dialog, whose result comes back to onActivityResult under gpsRequestCode.
     */
    private void startLocationTracking()
    {
        GoogleApiClient.Builder clientBuilder = new GoogleApiClient.Builder(this);
        clientBuilder.addApi(LocationServices.API);
        clientBuilder.addConnectionCallbacks(this);
        clientBuilder.addOnConnectionFailedListener(this);
        apiClient = clientBuilder.build();
        apiClient.connect();
        // Must run before the settings builder below, which reads locationRequest; without it the
        // builder would receive null.
        createLocationRequest();

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        // setAlwaysShow asks for the resolution dialog to be offered even when the user earlier
        // declined it.
        builder.setAlwaysShow(true);
        Task<LocationSettingsResponse> result = LocationServices
                .getSettingsClient(this)
                .checkLocationSettings(builder.build());

        result.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse response) {
                Log.e("TI","Result "+ response.getLocationSettingsStates().toString());
            }
        });

        result.addOnFailureListener(this, new OnFailureListener()
        {
            @Override
            public void onFailure(Exception e)
            {
                // Only a ResolvableApiException can open the dialog; any other failure fails the
                // cast and is logged without telling the user.
                try{
                    ((ResolvableApiException) e).startResolutionForResult(SalesList.this, gpsRequestCode);
                }catch (IntentSender.SendIntentException sendEx)
                {sendEx.printStackTrace();
                }catch (ClassCastException castE)
                {
                    castE.printStackTrace();
                    AppUtils
                            .logDebug("Location error : "
                                    + castE.getMessage());
                }
            }
        });
    }

    /**
     * Requests an update every 8000 ms, accepts them as often as every 4000 ms, at high accuracy.
     */
    @SuppressLint("RestrictedApi")
    private void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(8000L);
        locationRequest.setFastestInterval(4000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Creates a new task on each call, since an AsyncTask instance can run only once; date_range
     * must be the "start/end" string parseDateRange returns.
     */
    final void runSalesQuery(String voucher_type,   String date_range) {
        SalesLoadTask mTask = new SalesLoadTask();
        mTask.execute(new String[] {voucher_type,  date_range});
    }
    
    /**
     * Builds a route-wise item summary as CSV. It finds the distinct customers with sales in the
     * range, their distinct routes (p_hierarchy) in the ledger, and, for each route, the summed
     * item quantities of that route's customers. The file goes to the app's files directory and is
     * offered through a share chooser. Any exception anywhere is only logged, so the user sees
     * nothing when it fails.
     */
    private void shareAsCsv() {
        String newLine = "\n";
        StringBuilder builder = new StringBuilder();
        try {
            String fileName = "";
            String receivedDateRange =  dateRangeText.getText().toString();

            // The same string serves as the title row and, with ".csv", as the file name.
            fileName += receivedDateRange  + " "
                    + voucherType + " Route Wise Item Summary ";

            builder.append(newLine);
            // Three leading commas shift the title three columns to the right.
            builder.append(",,,"+fileName);
            builder.append(newLine);

            // Start and end are recomputed from the visible range text, so the CSV covers the same
            // period as the list on screen.
            String range = parseDateRange(dateRangeText.getText().toString());
            String[] rangeArray = range.split("/");

            String startDate = rangeArray[0];
            String endDate = rangeArray[1];

            ArrayList<RecordItem> masterList = this.getUniqueMasterIds(startDate,endDate);

            ArrayList<RecordItem> listParentHierarchy = new ArrayList<>();
            // Routes are looked up only when the range has customers; otherwise the body stays
            // empty and only the title and the signature are written.
            if(masterList!=null && masterList.size()>0){
                listParentHierarchy = this.getParentHierarchy(masterList);
            }

            if(listParentHierarchy!= null && listParentHierarchy.size()>0){
                for(int i =0;i<listParentHierarchy.size();i++){
                    RecordItem _record = listParentHierarchy.get(i);
                    String p_hierarchy = _record.getTitle();

                    builder.append("Route: ,"+p_hierarchy);

                    // Each route's customers are read again from the ledger and narrowed to the
                    // ids found in the range, then their items are summed for the same range.
                    ArrayList<RecordItem> listMasterIds = this.getCustomersUnderParent(p_hierarchy,masterList);
                    ArrayList<RecordItem> masterItemList = this.getItemsUnderRouteCustomers(startDate,endDate,listMasterIds);
                    builder.append(newLine);
                    builder.append("S.No,Particulars,Qty,UOM");
                    builder.append(newLine);
                    if(masterItemList!=null && masterItemList.size()>0){
                        for(int j=0;j<masterItemList.size();j++){
                            RecordItem _item = masterItemList.get(j);
                         
                            String userName = _item.getTitle();
                            String qty = _item.getSubtitle();
                            String uom = _item.getAddress();

                            // Each field passes through cleanValue before being joined with
                            // commas, and the serial number restarts at 1 for every route.
                            builder.append(String.valueOf(j + 1) + "," + cleanValue(userName)  + "," + cleanValue(qty) + "," + cleanValue(uom));
                            builder.append(newLine);
                        }
                        builder.append(newLine);
                    }

                }
            }

            // The signature lines are appended even when a value is null, in which case the line
            // reads "null".
            builder.append(newLine).append("Regards,");
            builder.append(newLine).append(userNameText);
            builder.append(newLine).append(userEmailText);
            builder.append(newLine).append(userMobileText);

            // getUriForFile needs the file's directory to be one the app's FileProvider
            // configuration exposes; if it is not, the call throws and the share ends in the catch
            // below.
            File f = new File(getFilesDir(), fileName + ".csv");
            Uri uri = FileProvider.getUriForFile(this,
            "com.valdelix.fileprovider", f);

            OutputStream outStream = new FileOutputStream(
                    f.getAbsolutePath());

            // Three raw bytes go out before the UTF-8 writer wraps the stream, so they come ahead
            // of all the CSV text.
            outStream.write(0xef);
            outStream.write(0xbb);
            outStream.write(0xbf);

            PrintWriter printWriter = new PrintWriter(
                    new OutputStreamWriter(outStream, "UTF-8"));
            printWriter.print(builder.toString());

            printWriter.flush();
            // Closing the writer also flushes and closes the underlying file stream.
            printWriter.close();

            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/csv");
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Data");

            // The read grant lets the receiving app open the content URI without a storage
            // permission of its own.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(shareIntent, "Share through"));
        } catch (Exception e)
        {
            AppUtils.logDebug("shareAsCSV issue? " + e.getMessage());
        }
    }
    /**
     * Reads master_id from the ledger for rows whose p_hierarchy equals the route, narrowed to the
     * ids in masterList when it has any. The IN list is quoted literals separated by commas, so
     * ids a and b give IN ('a','b'). Each row becomes a RecordItem titled with its id, and an
     * empty result gives an empty list, never null.
     */
    private ArrayList<RecordItem> getCustomersUnderParent(String p_hierarchy, ArrayList<RecordItem> masterList) {
        ArrayList<RecordItem> list = new ArrayList<>();

        // quotes inside the route name are doubled so the literal stays intact
        String query = "SELECT master_id from ledger\n"+
                "where p_hierarchy='"+String.valueOf(p_hierarchy).replace("'", "''")+"' ";

        if(masterList!=null && masterList.size()>0){
            query += " AND master_id IN (";
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < masterList.size(); i++) {
                RecordItem id = masterList.get(i);
                sb.append("'");
                sb.append(AppUtils.escapeQuotes(String.valueOf(id.getTitle())));
                sb.append("'");
                // The last id closes the list with ")" instead of ",", so the IN clause is
                // complete only after the loop ends.
                sb.append((i + 1 < masterList.size()) ? "," : ")");
            }
            if (sb.length() > 0)
                query += sb;

        }

        AppUtils.logDebug("getCustomersUnderParent SQL: " + query);
        // Runs on ledgerDb, not readableDb, because the ledger table lives in the active company's
        // own database.
        Cursor cursor = ledgerDb.rawQuery(query, null);

        if(cursor!= null && cursor.getCount()>0){
            if(cursor.moveToFirst()){
                do {
                    RecordItem record = new RecordItem(cursor.getString(0),0);
                    list.add(record);
                } while (cursor.moveToNext());
            }
        }
        return list;
    }


    /**
     * Builds a single-table register of the loaded rows (date, party, voucher type, ref no and,
     * unless rates are disabled, amount) on a background thread, then opens it in PdfViewer or
     * sends it to the print manager. onPreExecute copies the on-screen total, range and category
     * on the UI thread, so doInBackground works only from these copies.
     */
    public  class RegisterPdfTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent>
    {
        /**
         * These strings shadow the activity's view fields of the same names; inside the task,
         * dateRangeText and totalText mean the copied text, not the views.
         */
        String pdfPath = null,reportName = null,dateRangeText = null,totalText = null,categoryName = null;
        boolean printMode =false;

        public RegisterPdfTask(boolean printMode) {
            new ArrayList<>();
            this.printMode = printMode;
        }

        /**
         * Turns a yyyy-MM-dd row date into "dd MMM yyyy"; a value that does not parse prints "-- |
         * --" in the cell instead of failing the whole PDF.
         */
        private String parseDate(String mDate)
        {
            String returnDate = null;
            try {
                returnDate = shortDateFormat.format(isoDateFormat.parse(mDate));
            } catch (ParseException e) {
                AppUtils.logDebug("could not parse the date cause " + e.getMessage());
                returnDate = "-- | --";
            }
            return returnDate;
        }

        /**
         * Writes the PDF into a "tishare" folder on external storage and returns its path, or null
         * after any exception. The file name comes from the title alone, so a later report with
         * the same title overwrites the earlier file.
         */
        private String createPdf( ArrayList<ReminderRow> list ){

            File pdfFile = null;
            FileOutputStream fileOutputStream = null;
            try {
                File path = Environment.getExternalStorageDirectory();
                File dir = new File(path,"tishare");
                if(!dir.exists()){
                    dir.mkdir();
                    AppUtils.logDebug("Pdf Directory created");
                }

                Date currentDate = new Date();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMHHmmssyyyy", Locale.getDefault());
                simpleDateFormat.format(currentDate);

                String title;
                // With the manufacture module on, the category picked in the spinner leads the
                // title, so category X with voucher type "Sales Order" gives "X Sales Order
                // Register".
                if(manufactureEnabled)
                    title =categoryName+" "+ voucherType+" Register";
                else
                    title =voucherType+" Register";

                String fileTitle = title;
                // Slashes and dots become dashes so the title is usable as one file name; "A/B
                // Reg." is written as "A-B Reg-.pdf", while the unchanged title is kept as
                // reportName.
                if(fileTitle.contains("/"))
                    fileTitle = fileTitle.replace("/", "-");
                if(fileTitle.contains("."))
                    fileTitle = fileTitle.replace(".", "-");

                String filename = fileTitle+".pdf";

                pdfFile = new File(dir,filename);
                reportName = title;
                fileOutputStream = new FileOutputStream(pdfFile);
                Document document = new Document(PageSize.A4);
                // getInstance binds the writer to the stream before open; open must come before
                // every add, and the direct-content canvas below is only available from this
                // writer.
                PdfWriter writer = PdfWriter.getInstance(document, fileOutputStream);

                /** open the document for writing */
                document.open();

                /** get current date time*/
                Date currentDateV = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());

                String shopAddress = companyHeader+"\n"+"\n";
                Paragraph Pera0 = new Paragraph(shopAddress);
                Pera0.setAlignment(Paragraph.ALIGN_CENTER);
                Font shopFont = new Font();
                shopFont.setSize(10);
                Pera0.setFont(shopFont);
                document.add(Pera0);

                String headerTitle =title +"\n"+dateRangeText;
                Paragraph Pera00 = new Paragraph(headerTitle);
                Pera00.setAlignment(Paragraph.ALIGN_CENTER);
                Font titleFont = new Font();
                titleFont.setSize(10);
                Pera00.setFont(titleFont);
                document.add(Pera00);

                // Strokes a border 36 points inside each edge of the A4 page (595 by 842 points):
                // 36 to 559 across and 36 to 806 up. It is drawn on the page current at this
                // point.
                PdfContentByte canvas = writer.getDirectContent();
                CMYKColor colorGray = new CMYKColor(0.f, 0.f, 0.f, 1.0f);
                canvas.setColorStroke(colorGray);
                canvas.moveTo(36.0f, 806.0f);
                canvas.lineTo(36.0f, 36.0f);
                canvas.lineTo(559, 36);
                canvas.lineTo(559, 806);
                canvas.closePathStroke();

                // The column count must match the cells added per row, 4 without rates and 5 with
                // them, or rows wrap. The widths are relative weights: the date column gets 110 of
                // 585 in the four-column layout.
                PdfPTable table ;
                if(rateDisabled){
                    table = new PdfPTable(4);
                    table.setWidthPercentage(100);
                    PdfPCell	defaultCell = table.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                    int headerwidths[] = {110,205,135,135};
                    table.setWidths(headerwidths);
                    table.setPaddingTop(10);
                    //Adding cells
                    table.addCell("Date");
                    table.addCell("Particulars");
                    table.addCell("Vch Type");
                    table.addCell("Ref.No");
                }else
                {
                    table = new PdfPTable(5);
                    table.setWidthPercentage(100);
                    PdfPCell	defaultCell = table.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                    int headerwidths[] = {110,185,145,125,155};
                    table.setWidths(headerwidths);
                    table.setPaddingTop(10);
                    //Adding cells
                    table.addCell("Date");
                    table.addCell("Particulars");
                    table.addCell("Vch Type");
                    table.addCell("Ref.No");
                    table.addCell("Amount");
                }

                // Row fields come from ReminderRow getters as this class uses them: getDetails is
                // the date, getNumber the party name, getDescription the ref no and getDate the
                // amount.
                for(int i=0;i<list.size();i++){
                    ReminderRow item = list.get(i);

                    table.addCell(parseDate(item.getDetails()));
                    table.addCell(item.getNumber());
                    table.addCell(voucherType);
                    table.addCell(item.getDescription());

                    if(!rateDisabled)
                    {
                        /** Amount */
                        PdfPCell cellAmount = new PdfPCell(new Phrase(formatAmount(item.getDate())));
                        cellAmount.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        cellAmount.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cellAmount.setPaddingRight(5);
                        table.addCell(cellAmount);
                    }
                }

                /** To Print Total Amount */
                if(!rateDisabled)
                {   table.addCell("");
                    table.addCell("");
                    table.addCell("");
                    table.addCell("Total");

                    PdfPCell cellTotalAmount = new PdfPCell(new Phrase(totalText));
                    cellTotalAmount.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    cellTotalAmount.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cellTotalAmount.setPaddingRight(5);
                    table.addCell(cellTotalAmount);
                }

                Paragraph blankLine = new Paragraph("\n");
                blankLine.setAlignment(Paragraph.ALIGN_LEFT);
                document.add(blankLine);
                document.add(table);
                document.add(blankLine);
                document.add(blankLine);

                // footerText is created in initViews, so the "Regards," block prints even when no
                // user line was added to it.
                if(footerText!= null){
                    String footerTitle = "\n\nRegards,\n" + footerText + "\n";
                    Paragraph footerPara = new Paragraph(footerTitle);
                    footerPara.setAlignment(Paragraph.ALIGN_LEFT);
                    document.add(footerPara);
                }

                // Stamps the time of generation, not the report period, in "dd MMM yyyy - hh:mm
                // aa" form.
                String endOfLine = "Date: " + dateFormat.format(currentDateV) +  " - "  + timeFormat.format(currentDateV) + "\n\n";
                Paragraph Pera13 = new Paragraph(endOfLine);
                Pera13.setAlignment(Paragraph.ALIGN_LEFT);
                document.add(Pera13);

                document.close();
                AppUtils.logDebug("file created");
            }
            catch (Exception e)
            {
                AppUtils.logDebug("WHY CAN'T CREATE PDF? BCZ: " + e.getMessage());
                // Closes the stream the failure left open; on success the path relies on
                // document.close to close it.
                if (fileOutputStream != null) {
                    try { fileOutputStream.close(); } catch (Exception ignored) { }
                }
                return null;
            }


            return  pdfFile.getPath();
        }

        /**
         * params are ignored, and the rows come from salesEntries. A null path ends the task with
         * null, so onPostExecute shows the toast. On API 24 and above the intent carries a
         * FileProvider content URI with read and write grants, because file URIs cannot be shared
         * there; below 24 it carries a plain file URI. With no rows the intent has no stream and
         * no type but is still returned.
         */
        @Override
        protected Intent doInBackground(ArrayList<RecordItem> ...params)
        {
            /** for Pdf **/
            String pdfPath =  createPdf(salesEntries);
            if (pdfPath == null) return null;
            Uri pdfUri = null;
            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            if(salesEntries != null && salesEntries.size() > 0) {
                if (Build.VERSION.SDK_INT >= 24) {
                    shareIntent.setType("application/pdf");
                    File path = Environment.getExternalStorageDirectory();
                    File fileLocation = new File(path, "tishare");
                    // The file name is joined back onto the tishare folder for FileProvider.
                    File newFile = new File(fileLocation,new File(pdfPath).getName());
                    Uri contentUri = FileProvider.getUriForFile(context, "com.valdelix.fileprovider", newFile);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else if(pdfPath!=null) {
                    File path = new File(pdfPath);
                    pdfUri = Uri.fromFile(path);
                    shareIntent.setType("application/pdf");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
                }
            }
            // Kept for onPostExecute, which opens or prints this path.
            this.pdfPath = pdfPath;

            return shareIntent;
        }
        /**
         * Runs on the UI thread before doInBackground; the spinner must have a selected item, even
         * for voucher types whose category row is hidden.
         */
        @Override
        protected void onPreExecute() {
            totalText = SalesList.this.totalText.getText().toString();
            dateRangeText = SalesList.this.dateRangeText.getText().toString();
            categoryName = SalesList.this.orderCategorySpinner.getSelectedItem().toString();
        }
        /**
         * resolveActivity on the share intent decides the outcome: only when some app can take it
         * is the PDF printed or opened, otherwise a toast. Print mode wraps the file in
         * FilePrintAdapter; otherwise PdfViewer gets the path as "my_path" and the title without
         * dots as "vch_no".
         */
        @Override
        protected void onPostExecute(Intent mIntent) {
            if(mIntent!=null && mIntent.resolveActivity(getPackageManager()) != null) {

                if(printMode)
                {

                    PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                    try{
                        printAdapter = new FilePrintAdapter(context, pdfPath);
                        printManager.print("Document", printAdapter, new PrintAttributes.Builder().build());
                    }catch (Exception e){
                        AppUtils.logDebug("why error?? " +e.getMessage());
                    }

                }else {
                    startActivity(new Intent(context,PdfViewer.class)
                            .putExtra("my_path",pdfPath).putExtra("vch_no",reportName.contains(".")?reportName.replace(".",""):reportName));
                }
            }else {
                AppUtils.showToast(context,"You may not have proper data to share !!!");
            }
        }
    }

    /**
     * Follows the same flow as RegisterPdfTask, but gives each loaded voucher its own section: a
     * numbered heading with ref no and party, then that voucher's item lines from
     * settingsHelper.getPreviousItems with a voucher total, and a closing "Total Amount" line.
     * Title, file name, sharing, opening and printing work exactly as in the register task.
     */
    public  class DetailedPdfTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent>
    {
        String pdfPath = null,reportName = null,dateRangeText = null,totalText = null,categoryName = null;
        boolean printMode =false;

        public DetailedPdfTask(boolean printMode) {
            new ArrayList<>();
            this.printMode = printMode;
        }

        private String createPdf( ArrayList<ReminderRow> list ){

            File pdfFile = null;
            FileOutputStream fileOutputStream = null;
            try {
                File path = Environment.getExternalStorageDirectory();
                File dir = new File(path,"tishare");
                if(!dir.exists()){
                    dir.mkdir();
                    AppUtils.logDebug("Pdf Directory created");
                }

                Date currentDate = new Date();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ddMMHHmmssyyyy", Locale.getDefault());
                simpleDateFormat.format(currentDate);

                String title;
                if(manufactureEnabled)
                    title =categoryName+" "+ voucherType+" Register";
                else
                    title =voucherType+" Register";

                String fileTitle = title;
                if(fileTitle.contains("/"))
                    fileTitle = fileTitle.replace("/", "-");
                if(fileTitle.contains("."))
                    fileTitle = fileTitle.replace(".", "-");

                String filename = fileTitle+".pdf";

                pdfFile = new File(dir,filename);
                reportName = title;
                fileOutputStream = new FileOutputStream(pdfFile);
                Document document = new Document(PageSize.A4);
                PdfWriter writer = PdfWriter.getInstance(document, fileOutputStream);

                /** open the document for writing */
                document.open();

                /** get current date time*/
                Date currentDateV = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());

                String shopAddress = companyHeader+"\n"+"\n";
                Paragraph Pera0 = new Paragraph(shopAddress);
                Pera0.setAlignment(Paragraph.ALIGN_CENTER);
                Font shopFont = new Font();
                shopFont.setSize(10);
                Pera0.setFont(shopFont);
                document.add(Pera0);

                String headerTitle =title +"\n"+dateRangeText;
                Paragraph Pera00 = new Paragraph(headerTitle);
                Pera00.setAlignment(Paragraph.ALIGN_CENTER);
                Font titleFont = new Font();
                titleFont.setSize(10);
                Pera00.setFont(titleFont);
                document.add(Pera00);

                /** Blank Space */
                String spaceText = "\n";
                Paragraph Pera2 = new Paragraph(spaceText);
                Pera2.setAlignment(Paragraph.ALIGN_LEFT);
                document.add(Pera2);

                // count rises with i, so headings read 1., 2., 3. in list order.
                int count=0;
                for(int i=0;i<list.size();i++){
                   count++;
                    ReminderRow item = list.get(i);

                    Chunk mChunk =  new Chunk(new VerticalPositionMark());
                    Font bluFont = new Font(Font.FontFamily.HELVETICA , 13 , Font.NORMAL , BaseColor.BLACK);
                    // The heading phrase joins the numbered ref-no paragraph, a position-mark
                    // chunk and the name paragraph, and is added to the document as one element.
                    Phrase headingPhrase = new Phrase();
                    Font realFont =  new Font(Font.FontFamily.HELVETICA , 13 , Font.NORMAL , BaseColor.BLACK);
                    Paragraph helPar = new Paragraph((count) +". Ref.No: "+item.getDescription(),realFont);
                    headingPhrase.add(helPar);
                    headingPhrase.add(mChunk);

                    Paragraph refPara = new Paragraph("Name: " +item.getNumber()+"\n",bluFont);

                    headingPhrase.add(refPara);
                    document.add(headingPhrase);

                    // Redrawn once per voucher on whichever page is current at that point, with
                    // the same 36-point inset as the register.
                    PdfContentByte canvas = writer.getDirectContent();
                    CMYKColor colorGray = new CMYKColor(0.f, 0.f, 0.f, 1.0f);
                    canvas.setColorStroke(colorGray);
                    canvas.moveTo(36.0f, 806.0f);
                    canvas.lineTo(36.0f, 36.0f);
                    canvas.lineTo(559, 36);
                    canvas.lineTo(559, 806);
                    canvas.closePathStroke();

                    PdfPTable table ;
                    // Without rates the item table has 3 columns (S.No, Particulars, Qty),
                    // otherwise 5; every row below must add exactly that many cells.
                    if(rateDisabled){
                        table = new PdfPTable(3);
                        table.setWidthPercentage(100);
                        PdfPCell	defaultCell = table.getDefaultCell();
                        defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                        int headerwidths[] = {80,270,235};
                        table.setWidths(headerwidths);
                        table.setPaddingTop(10);
                        //Adding cells
                        table.addCell("S.No");
                        table.addCell("Particulars");
                        table.addCell("Qty");
                    }else
                    {
                        table = new PdfPTable(5);
                        table.setWidthPercentage(100);
                        PdfPCell	defaultCell = table.getDefaultCell();
                        defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                        int headerwidths[] = {80,235,155,135,135};
                        table.setWidths(headerwidths);
                        table.setPaddingTop(10);
                        //Adding cells
                        table.addCell("S.No");
                        table.addCell("Particulars");
                        table.addCell("Qty");
                        table.addCell("Rate");
                        table.addCell("Amount");
                    }

                    // Line items of this voucher, matched by its ref no (getDescription) and the
                    // voucher type within the active company, read from the main database.
                    ArrayList<ReminderRow> mList = settingsHelper.getPreviousItems(item.getDescription(), voucherType, readableDb, companyGuid, companyCid);
                    String tAmount=null;
                    if(mList!=null && mList.size() > 0){

                        for (int j = 0; j < mList.size(); j++) {
                            ReminderRow _item = mList.get(j);
                            // tAmount ends as the last line's getUser value, and the total row
                            // shows that value; it is not a sum computed here.
                            tAmount = _item.getUser();

                            /** S.No */
                            addLeftCell(table, String.valueOf(j+1));
                            /** Particulars */
                            addLeftCell(table, _item.getNumber());
                            /** Qty */
                            addLeftCell(table, _item.getDescription()+" "+_item.getDetails());

                            if(!rateDisabled)
                            {
                                /** Rate */
                                addRightCell(table, AppUtils.formatTwoDecimals(Float.parseFloat(_item.getCategory())));
                                /** Amount */
                                addRightCell(table, AppUtils.formatAmount(_item.getDate(), false, false));
                            }
                        }
                    }

                    // A voucher without item lines leaves tAmount null and gets no total row.
                    if(tAmount!=null && !rateDisabled)
                    {
                        table.addCell("");
                        table.addCell("");
                        table.addCell("");
                        table.addCell("Total");
                        addRightCell(table, AppUtils.formatAmount(tAmount, false, false));
                    }
                    document.add(table);
                    Paragraph blankLine = new Paragraph("\n");
                    blankLine.setAlignment(Paragraph.ALIGN_LEFT);
                    document.add(blankLine);

                }

                /** To Print Total Amount */
                // The grand total is the activity's total text copied in onPreExecute, not a sum
                // of the per-voucher totals above.
                Paragraph totalParagraph = new Paragraph("Total Amount: " + totalText);
                totalParagraph.setAlignment(Paragraph.ALIGN_LEFT);
                document.add(totalParagraph);

                Paragraph blankLine = new Paragraph("\n");
                blankLine.setAlignment(Paragraph.ALIGN_LEFT);
                document.add(blankLine);

                if(footerText!= null){
                    String footerTitle = "\n\nRegards,\n" + footerText + "\n";
                    Paragraph footerPara = new Paragraph(footerTitle);
                    footerPara.setAlignment(Paragraph.ALIGN_LEFT);
                    document.add(footerPara);
                }

                String endOfLine = "Date: " + dateFormat.format(currentDateV) +  " - "  + timeFormat.format(currentDateV) + "\n\n";
                Paragraph Pera13 = new Paragraph(endOfLine);
                Pera13.setAlignment(Paragraph.ALIGN_LEFT);
                document.add(Pera13);

                document.close();
                AppUtils.logDebug("file created");
            }
            catch (Exception e)
            {
                AppUtils.logDebug("WHY CAN'T CREATE PDF? BCZ: " + e.getMessage());
                if (fileOutputStream != null) {
                    try { fileOutputStream.close(); } catch (Exception ignored) { }
                }
                return null;
            }


            return  pdfFile.getPath();
        }

        /**
         * Text cells are left-aligned with 5 points of left padding; the right-aligned helper
         * below pads 5 points on the right for numbers.
         */
        private void addLeftCell(PdfPTable table, String text) {
            PdfPCell cell = new PdfPCell(new Phrase(text));
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setPaddingLeft(5);
            table.addCell(cell);
        }

        private void addRightCell(PdfPTable table, String text) {
            PdfPCell cell = new PdfPCell(new Phrase(text));
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setPaddingRight(5);
            table.addCell(cell);
        }


        @Override
        protected Intent doInBackground(ArrayList<RecordItem> ...params)
        {
            /** for Pdf **/
            String pdfPath =  createPdf(salesEntries);
            if (pdfPath == null) return null;
            Uri pdfUri = null;
            Intent shareIntent = new Intent(Intent.ACTION_SEND);

            if(salesEntries != null && salesEntries.size() > 0) {
                if (Build.VERSION.SDK_INT >= 24) {
                    shareIntent.setType("application/pdf");
                    File path = Environment.getExternalStorageDirectory();
                    File fileLocation = new File(path, "tishare");
                    File newFile = new File(fileLocation,new File(pdfPath).getName());
                    Uri contentUri = FileProvider.getUriForFile(context, "com.valdelix.fileprovider", newFile);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else if(pdfPath!=null) {
                    File path = new File(pdfPath);
                    pdfUri = Uri.fromFile(path);
                    shareIntent.setType("application/pdf");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, pdfUri);
                }
            }
            this.pdfPath = pdfPath;

            return shareIntent;
        }
        @Override
        protected void onPreExecute() {
            totalText = SalesList.this.totalText.getText().toString();
            dateRangeText = SalesList.this.dateRangeText.getText().toString();
            categoryName = SalesList.this.orderCategorySpinner.getSelectedItem().toString();
        }
        @Override
        protected void onPostExecute(Intent mIntent) {
            if(mIntent!=null && mIntent.resolveActivity(getPackageManager()) != null) {

                if(printMode)
                {

                    PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                    try{
                        printAdapter = new FilePrintAdapter(context, pdfPath);
                        printManager.print("Document", printAdapter, new PrintAttributes.Builder().build());
                    }catch (Exception e){
                        AppUtils.logDebug("why error?? " +e.getMessage());
                    }

                }else {
                    startActivity(new Intent(context,PdfViewer.class)
                            .putExtra("my_path",pdfPath).putExtra("vch_no",reportName.contains(".")?reportName.replace(".",""):reportName));
                }
            }else {
                AppUtils.showToast(context,"You may not have proper data to share !!!");
            }
        }
    }

    /**
     * Converts the display range back to "start/end" in yyyy-MM-dd and also stores both ends in
     * startDate and endDate. Under the date key the text is one date used as both ends, so a
     * single day X gives "X/X"; any other key expects "from - to" and splits on " - ".
     */
    final String parseDateRange(String rangeDate)throws ParseException {

        if (!sortType.equals(sortType_date)) {
            String[] dateArray = rangeDate.split(" - ");
            dateRangeText.setText(rangeDate);

            startDate = sqlDateFormat.format(displayDateFormat
                    .parse(dateArray[0]));
            endDate = sqlDateFormat.format(displayDateFormat
                    .parse(dateArray[1]));
        } else {
            startDate = sqlDateFormat.format(displayDateFormat
                    .parse(rangeDate));
            endDate = sqlDateFormat.format(displayDateFormat
                    .parse(rangeDate));
        }

        return startDate + "/" + endDate;
    }

    /**
     * Sums item quantities over sales with isActive '1' and status '1' of the current voucher type
     * and company, within the range, limited to the given customers. Rows are grouped by item
     * master_id and uom and sorted by item name; each becomes RecordItem(name, qty, uom), which
     * shareAsCsv reads as title, subtitle and address.
     */
    private ArrayList<RecordItem> getItemsUnderRouteCustomers(String startDate, String endDate,ArrayList<RecordItem> masterList)
    {
        ArrayList<RecordItem> itemList = new ArrayList<>();

        // In SQLite substr(dc_date,0,11) yields the first ten characters, the yyyy-MM-dd part, so
        // BETWEEN compares plain date strings with both ends inclusive. IFNULL turns a group whose
        // quantities are all null into 0.
        String qry = "SELECT si.item_name,IFNULL(sum(si.item_qty),0) as qty ,si.uom\n"+
                "from sales as s \n"+
                "inner join sales_item as si on s.sales_order_auto_id = si.sales_order_auto_id\n"+
                "where s.isActive='1' and s.status='1' and voucher_type=?"
                + "\nand s.active_cid=? and s.guid=?"
                + "\nand substr(s.dc_date,0,11) BETWEEN ? and ? ";

        if(masterList!=null && masterList.size()>0){
            qry += " AND s.master_id IN (";
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < masterList.size(); i++) {
                RecordItem id = masterList.get(i);
                sb.append("'");
                sb.append(AppUtils.escapeQuotes(String.valueOf(id.getTitle())));
                sb.append("'");
                sb.append((i + 1 < masterList.size()) ? "," : ")");
            }
            if (sb.length() > 0)
                qry += sb;

        }

        // Grouping by si.master_id rather than by name keeps two items with the same name apart,
        // and one item in two units gives two rows.
        qry += " GROUP by si.master_id,si.uom  ORDER BY si.item_name ASC ";
        AppUtils.logDebug("getItemsUnderRouteCustomers SQL: " + qry);
        // The five bound values must follow the order of the ? marks: voucher type, cid, guid,
        // start, end.
        Cursor cursor = readableDb.rawQuery(qry, new String[] {
                String.valueOf(voucherType), String.valueOf(companyCid), String.valueOf(companyGuid),
                String.valueOf(startDate), String.valueOf(endDate)});

        if(cursor!= null && cursor.getCount()>0){
            if(cursor.moveToFirst()){
                do {
                    RecordItem record = new RecordItem(cursor.getString(0),cursor.getString(1),cursor.getString(2),null,null,null);
                    itemList.add(record);
                } while (cursor.moveToNext());
            }
        }
        return itemList;
    }

    /**
     * Distinct routes (p_hierarchy values) in the ledger for the given customers; with a null or
     * empty list the query has no WHERE and returns every route, though shareAsCsv calls it only
     * with a non-empty list.
     */
    private ArrayList<RecordItem> getParentHierarchy(ArrayList<RecordItem> masterList) {
        ArrayList<RecordItem> list = new ArrayList<>();

        String query = "SELECT DISTINCT p_hierarchy from ledger";

        if(masterList!=null && masterList.size()>0){
            query = "SELECT DISTINCT p_hierarchy from ledger"+" WHERE master_id IN (";
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < masterList.size(); i++) {
                RecordItem id = masterList.get(i);
                sb.append("'");
                sb.append(AppUtils.escapeQuotes(String.valueOf(id.getTitle())));
                sb.append("'");
                sb.append((i + 1 < masterList.size()) ? "," : ")");
            }
            if (sb.length() > 0)
                query += sb;

        }

        AppUtils.logDebug("getParentHierarchy SQL: " + query);
        Cursor cursor = ledgerDb.rawQuery(query, null);

        if(cursor!= null && cursor.getCount()>0){
            if(cursor.moveToFirst()){
                do {
                    RecordItem record = new RecordItem(cursor.getString(0),0);
                    list.add(record);
                } while (cursor.moveToNext());
            }
        }
        return list;
    }

    /**
     * Distinct customers with sales in the range, using the same activity, status, type, company
     * and date filters as the item query, so both see the same set of sales.
     */
    private ArrayList<RecordItem> getUniqueMasterIds(String startDate, String endDate) {
        ArrayList<RecordItem> list = new ArrayList<>();

        String qry = "SELECT DISTINCT s.master_id from sales as s\n"+
                "where s.isActive='1' and s.status='1' and voucher_type=?"
                + " \nand s.active_cid=? and s.guid=?"
                + "\nand substr(s.dc_date,0,11) BETWEEN ? and ? ";

        AppUtils.logDebug("getUniqueMaterID SQL: " + qry);
        Cursor cursor = readableDb.rawQuery(qry, new String[] {
                String.valueOf(voucherType), String.valueOf(companyCid), String.valueOf(companyGuid),
                String.valueOf(startDate), String.valueOf(endDate)});

        if(cursor!= null && cursor.getCount()>0){
            if(cursor.moveToFirst()){
                do {
                    RecordItem record = new RecordItem(cursor.getString(0),0);
                    list.add(record);
                } while (cursor.moveToNext());
            }
        }
        return list;
    }

   /**
    * Loads the list off the UI thread. onPreExecute shows the overlay, resets the totals, picks
    * the category filter and clears the old rows; doInBackground queries and builds a new adapter;
    * onPostExecute binds it, toggles the empty state and fills in the total.
    */
   class SalesLoadTask extends AsyncTask<String, Void, SalesListAdapter>{
        /**
         * These fields shadow the activity's voucherType, startDate and endDate; onPreExecute
         * reads the activity's static voucherType through the class name.
         */
        String voucherType = null,startDate = null,endDate = null, categoryFilter =null ;

        @Override
        protected SalesListAdapter doInBackground(String... parameters) {
            String[] dateArray = parameters[1].split("/");

            startDate = dateArray[0];
            endDate = dateArray[1];

            voucherType = parameters[0];
            // salesEntries is replaced on the background thread, and the new adapter receives that
            // same list.
            salesEntries = salesRepository.getSalesReportList(voucherType,  startDate, endDate, manufactureEnabled, categoryFilter);
            adapter = new SalesListAdapter(salesEntries, context, salesRecycler, readableDb, companyGuid, companyCid, intentWork,hasSyncData, manufactureEnabled,ownerId);
            return adapter;
        }

        @Override
        protected void onPostExecute(SalesListAdapter result) {
            loadingOverlay.setVisibility(View.GONE);
            AppUtils.logDebug("SALES LIST INTENT WORK:: "+intentWork);

            if(intentWork.equals("report")){
                newOrderButton.setVisibility(View.GONE);
                addFab.hide();
            }else{
                addFab.show();
            }
            // With no rows the new adapter is not attached and the no-data view shows; the
            // previous adapter was emptied in onPreExecute when it had rows, so no old rows appear
            // behind it.
            if(salesEntries.size()>0){
                salesRecycler.setAdapter(result);
                noDataContainer.setVisibility(View.GONE);
            }else{
                noDataContainer.setVisibility(View.VISIBLE);
            }

            if(salesEntries!=null && salesEntries.size()>0){
                for(int i =0;i<salesEntries.size();i++){
                    ReminderRow rd = salesEntries.get(i);

                    AppUtils.logDebug("rd.getValue1():: " + rd.getDate());

                    // Amounts are parsed from each row's getDate string with BigDecimal, so the
                    // sum is exact: "10.50" and "2.25" give 12.75. Adding zeroAmount leaves the
                    // value as it is.
                    totalAmount = zeroAmount.add(totalAmount);
                    totalAmount = totalAmount.add(new BigDecimal(rd.getDate()));
                    totalAmount = totalAmount;
                }
            }

            // String.valueOf keeps BigDecimal's plain digits, so formatAmount picks the decimal
            // formatter only when the sum has a fraction part.
            totalText.setText(formatAmount(String.valueOf(totalAmount)));

        }


        @Override
        protected void onPreExecute() {
            loadingOverlay.setVisibility(View.VISIBLE);
            totalAmount = new BigDecimal("0");
            addFab.hide();
            zeroAmount = new BigDecimal("0");

            // Closing stock, quotation and item return entries use fixed filter keys; every other
            // type filters by the spinner's current item.
            if(SalesList.voucherType.equals("Closing Stock Entry")){
                if(SalesList.voucherType.equals("Closing Stock Entry")){
                    categoryFilter = "closing_entry";
                }else{
                    categoryFilter = orderCategorySpinner.getSelectedItem().toString();
                }
            }else if(SalesList.voucherType.equals("Quotation Entry")){
                if(SalesList.voucherType.equals("Quotation Entry")){
                    categoryFilter = "quotation_entry";
                }else{
                    categoryFilter = orderCategorySpinner.getSelectedItem().toString();
                }
            }else if(SalesList.voucherType.equals("Item Return Entry")){
                categoryFilter = "item_return_entry";
            }else{
                categoryFilter = orderCategorySpinner.getSelectedItem().toString();
            }
            // The old rows are cleared only when both the list and the adapter hold items; this
            // happens before doInBackground replaces the list.
            if(salesEntries != null && salesEntries.size() > 0 && adapter!= null && adapter.getItemCount()> 0) {
                salesEntries.clear();
                adapter.clearItems();
            }
        }
    }

    /**
     * Must run after voucherType is read from the intent, because the category-row rule at the end
     * compares it. Opens the main database, reads the active company's guid, cid, database name
     * and user details from settings, opens that company's ledger database, and sets the category
     * row's visibility.
     */
    private void initViews(){
        footerText = new StringBuilder();
        context = this;
        loadingOverlay = findViewById(R.id.back_elevation);
        primaryColor = ContextCompat.getColor(context,R.color.colorPrimary);
        SimpleDateFormat isoFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat shortFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        ApiConfig apiConfig = new ApiConfig(this);
        dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        writableDb = dbHelper.getWritableDatabase();
        readableDb = dbHelper.getReadableDatabase();
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        sqlDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        View rootView = findViewById(android.R.id.content);
        toolbar = findViewById(R.id.toolbar);
        salesRecycler = findViewById(R.id.recycle_sale_list);
        searchContainer = findViewById(R.id.layout_cus_grp_search);
        closeSearchButton = findViewById(R.id.close_search_btn);
        searchView = findViewById(R.id.search_view_common);
        appBarLayout = findViewById(R.id.app_bar_layout_group);
        ConstraintLayout coordinatorLayout = findViewById(R.id.constraint);
        addFab = findViewById(R.id.receipt_fab_add_with_receipt);
        noDataContainer = findViewById(R.id.layout_no_data_found_container);
        typeContainer = findViewById(R.id.llo_sl_type_container);
        newOrderButton = findViewById(R.id.btn_saleslist_make_new_salesorder);
        swipeRefresh = findViewById(R.id.swipe_sales_sync);
        totalText = findViewById(R.id.txt_order_total_amt);
        totalContainer = findViewById(R.id.conLayout_order_total_amt_container);
        dateRangeText = findViewById(R.id.txt_order_days_denoter);
        orderCategorySpinner = findViewById(R.id.spinner_show_order_category);
        salesEntries = new ArrayList<>();
        ArrayList <RecordItem> list =  new ArrayList<>();
        salesRepository = new SalesOrderRepository(this);
        settingsHelper = new CompanyDatabaseHelper(this);
        new ReceiptStore(this);
        connectivityFilter = new IntentFilter();

        companyGuid = settingsHelper.getGuidValue(readableDb);
        ownerId = settingsHelper.getAccessToken(readableDb);
        companyCid = settingsHelper.getActiveCid(readableDb);
        String activeCompanyDB = settingsHelper.getActiveCompanyDb(readableDb);
        // The ledger database is picked by the active company's database name stored in settings,
        // so all route queries follow the active company.
        ledgerDbHelper = DbHelper.create(context, activeCompanyDB);
        ledgerDb = ledgerDbHelper.getReadableDatabase();

        hierarchyHelper = new CompanyRepository(this);
        // The currency symbol comes from the company's ledger database, while the address and user
        // details come from the main database.
        currencySymbol = hierarchyHelper.getActiveCompanyCurrencySymbol(ledgerDb);
        String companyName = settingsHelper.getActiveCompanyName(readableDb);
        companyHeader = hierarchyHelper.getCompanyAddress(companyGuid, companyCid, readableDb);
        userNameText = settingsHelper.getUserName(readableDb);
        userEmailText = settingsHelper.getUserEmailValue(readableDb);
        userMobileText = settingsHelper.getUserMobile(readableDb);

        // Only non-null user lines go into footerText, each followed by a newline, and the PDF
        // footers are built from it. The CSV appends userNameText to userMobileText directly instead.
        if(userNameText!=null){
            footerText.append(userNameText).append("\n");
        }
        if(userEmailText!=null){
            footerText.append(userEmailText).append("\n");
        }
        if(userMobileText!=null){
            footerText.append(userMobileText).append("\n");
        }
        Cursor cr = settingsHelper.getShareRightCursor(readableDb);
        // True when the share-right cursor has at least one row; only passed on to the adapter.
        hasSyncData = cr.getCount() > 0;

        manufactureEnabled = settingsHelper.isMenuRightAllowed(readableDb,"manufacture_module");
        if(manufactureEnabled){
            typeContainer.setVisibility(View.VISIBLE);
        }else{
            typeContainer.setVisibility(View.GONE);
        }

        // These three types never show the category row, even with the manufacture module, in line
        // with their fixed filters in SalesLoadTask.
        if(voucherType.equals("Closing Stock Entry") || voucherType.equals("Item Return Entry") || voucherType.equals("Quotation Entry")){
            typeContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Circular reveal centred across the search bar and dropped from its top by the
     * overflow-padding dimension. The radius is the distance from that centre to the bar's
     * top-left corner, so cx 300 and cy 40 give about 302.7. Opening grows the circle from zero
     * and closing shrinks it back to zero.
     */
    private void animateSearchBar(boolean animateIn){
        int cx = searchContainer.getWidth() / 2;
        int cy = 0 + getResources().getDimensionPixelSize(R.dimen.abc_action_bar_overflow_padding_end_material);
        float initialRadius = (float) Math.hypot(cx, cy);

        // the reveal grows from zero radius when showing and shrinks back to zero when hiding
        Animator mAnimator;
        if(animateIn){
            mAnimator = ViewAnimationUtils.createCircularReveal(searchContainer, cx, cy, 0, initialRadius);
        }else{
            mAnimator = ViewAnimationUtils.createCircularReveal(searchContainer, cx, cy, initialRadius, 0);
        }
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                // Opening focuses the search text and darkens the status bar to black; closing
                // restores colorPrimaryDark as soon as the shrink starts.
                if(animateIn){
                    searchText.requestFocus();
                    getWindow().setStatusBarColor(ContextCompat.getColor(SalesList.this, R.color.black));
                }else{
                    getWindow().setStatusBarColor(ContextCompat.getColor(SalesList.this, R.color.colorPrimaryDark));
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Closing waits for the end of the shrink before hiding the bar and putting back
                // the elevation that was set to 0 when search opened; hiding earlier would cut the
                // animation short.
                if(!animateIn){
                    appBarLayout.setElevation(5);
                    searchContainer.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // Opening must make the bar visible before the animator starts, or the reveal would run on
        // an invisible view.
        if(animateIn){
            searchContainer.setVisibility(View.VISIBLE);
        }
        mAnimator.start();
    }

    /**
     * Runs DataSyncTask with both database handles and the company guid; it is started only from
     * the refresh handler while isOnline is true.
     */
    private void syncData(){
        new DataSyncTask(context, true, readableDb, writableDb, null, companyGuid).execute();
    }

    /**
     * Puts the currency symbol and a space before the amount formatted by AppUtils, choosing the
     * decimal or integer formatter by whether the string contains a decimal part; a null amount is
     * formatted as 0.
     */
    private String formatAmount(String amount) {
        if(amount != null) {

            String newAmount = "";

            if(AppUtils.containsDecimal(amount)){
                newAmount = AppUtils.formatDecimalAmount(amount);
            }else{
                newAmount = AppUtils.formatIntegerAmount(amount);
            }

            return currencySymbol + " " + newAmount;
        }

        return currencySymbol + " " + AppUtils.formatIntegerAmount("0");
    }

    /**
     * Case-insensitive substring match on each row's party name (getNumber) across the full loaded
     * list, so clearing the query restores every row; rows without a name never match. It writes
     * into the adapter, so a load must have finished first.
     */
    public void filterSales(String query) {
        query = query.toLowerCase();
        ArrayList<ReminderRow> ordersFiltered = new ArrayList<>();

        for (ReminderRow order : salesEntries) {

            String orLdrName = order.getNumber();
            if(orLdrName!= null && orLdrName.toLowerCase().contains(query)){
                ordersFiltered.add(order);
            }
        }
        adapter.replaceOrders(ordersFiltered);
    }

    /**
     * Dialog listing the route report options from AppUtils. Its container starts invisible and
     * slides in once the dialog shows; tapping an option slides it out, closes the dialog and runs
     * the chosen export through ShareOptionsAdapter. Taps outside the dialog don't close it.
     */
    @SuppressWarnings("deprecation")
    public void showShareOptions() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View customLayout = LayoutInflater.from(context)
                .inflate(R.layout.show_options_layout,
                        null);

        RecyclerView listOperations = customLayout.findViewById(R.id.rcv_list_options);

        listOperations.setHasFixedSize(true);

        listOperations
                .setLayoutManager(new LinearLayoutManager(context));

        ArrayList<RecordItem> options = new ArrayList<>();
        options = AppUtils.getRouteReportOptions();
        final ConstraintLayout container = customLayout
                .findViewById(R.id.cnst_options_container_head);
        container.setVisibility(View.INVISIBLE);
        TextView captionText = customLayout
                .findViewById(R.id.txt_head_title);
        builder.setView(customLayout);
        shareDialog = builder.create();

        captionText.setTextSize(15);

        captionText.setText("Share Details As");
        listOperations.setAdapter(new ShareOptionsAdapter(
                context, options, shareDialog, container));

        shareDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                slideInView(container);
            }
        });

        shareDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        shareDialog.setCanceledOnTouchOutside(false);
        shareDialog.show();
    }

    /**
     * Passes each CSV field through AppUtils.replaceCommas before shareAsCsv joins the fields with
     * commas.
     */
    public String cleanValue(String value)
    {
        return AppUtils.replaceCommas(value);
    }

    @Override
    public void onConnectionSuspended(int i) { }

    @Override
    public void onConnected(Bundle bundle) { }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) { }

    /**
     * Only the location-settings dialog's successful result is recognised, and it is just logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == RESULT_OK) {
            if (requestCode == (gpsRequestCode)) {
                Log.e("TI","GPS TURNED ON");
            }
        }
    }
    /**
     * Clears the previous picks first, so the confirm check sees empty strings until the user
     * moves a picker; the from panel starts visible and the to panel hidden. All dialog behaviour
     * is wired in DateRangeDialogListener, set as the show listener.
     */
    public void showDatePicker() {
        fromDate = "";
        toDate = "";

        View view = this.getLayoutInflater().inflate(R.layout.m_parent_datepicker, null);
        DatePicker mdatePicker, tdatePicker;

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        mBuilder.setView(view);

        final SimpleDateFormat targetFormat = new SimpleDateFormat(
                "yyyy-MM-dd", Locale.getDefault());
        final SimpleDateFormat displayFormat = new SimpleDateFormat(
                "dd MMM yyyy", Locale.getDefault());

        final LinearLayout lLayout_all_container = (LinearLayout) view
                .findViewById(R.id.llo_date_all_container);

        final LinearLayout lLayout_date_picker = (LinearLayout) view
                .findViewById(R.id.llo_date_container);

        final TextView txtAssignDateFrom = (TextView) view
                .findViewById(R.id.txt_assign_date);

        final TextView txtAssignDateTo = (TextView) view
                .findViewById(R.id.txt_assign_date1);

        final Button btnFrom = view.findViewById(R.id.btn_alt_from);
        final Button btnTo = view.findViewById(R.id.btn_alt_to);
        final FloatingActionButton btnSubmit = view.findViewById(R.id.btn_all_okay);

        mdatePicker = view.findViewById(R.id.date_Picker_from);
        tdatePicker = view.findViewById(R.id.date_picker_to);

        final ConstraintLayout c_date_from = (ConstraintLayout) view
                .findViewById(R.id.date_from);

        final ConstraintLayout c_date_to = (ConstraintLayout) view
                .findViewById(R.id.date_to);
        c_date_from.setVisibility(View.VISIBLE);
        c_date_to.setVisibility(View.GONE);
       AlertDialog shareDate = mBuilder.create();

        DateRangeDialogListener dListener = new DateRangeDialogListener(SalesList.this, mdatePicker,
                displayFormat, targetFormat, lLayout_all_container,
                lLayout_date_picker, txtAssignDateFrom, tdatePicker,
                txtAssignDateTo, btnSubmit, shareDate, btnFrom, btnTo,
                c_date_from, c_date_to);

        shareDate.setOnShowListener(dListener);
        shareDate.setCanceledOnTouchOutside(false);
        shareDate.show();
    }

    /**
     * Rows of the share dialog. The option id is read from getCount: 1 runs the detailed PDF, 2
     * the register PDF, 4 the route CSV, and 3 only closes the dialog. Both PDF tasks are started
     * with print mode off from here.
     */
    public class ShareOptionsAdapter extends
            RecyclerView.Adapter<RecyclerView.ViewHolder> {

        ArrayList<RecordItem> items;
        Context context;
        ConstraintLayout container;
        AlertDialog dialog;

        /**
         * Hides the container at once and plays the slide-out on it; the dialog is cancelled when
         * the animation ends, and only if it is still showing.
         */
        private void slideOutAndDismiss(View v, Context context,
                                        final AlertDialog dialog) {
            Animation slide_right_out = AnimationUtils.loadAnimation(
                    context, R.anim.slide_right_out);
            slide_right_out.setDuration(200);
            slide_right_out
                    .setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation arg0) {
                            if (dialog.isShowing()) {
                                dialog.cancel();
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

            v.setVisibility(View.GONE);
            v.startAnimation(slide_right_out);
        }

        public ShareOptionsAdapter(Context context,
                                   ArrayList<RecordItem> orders, AlertDialog dialog, ConstraintLayout container) {
            this.context = context;
            this.items = orders;
            this.dialog = dialog;
            this.container = container;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final RecordItem option = items.get(position);
            if (holder instanceof OptionViewHolder) {
                ((OptionViewHolder) holder).captionText.setText(option
                        .getTitle());

                ((OptionViewHolder) holder).optionContainer
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                // This check stands apart from the else-if chain below, but 3
                                // matches none of those branches, so it only closes the dialog.
                                if (option.getCount() == 3) {
                                    slideOutAndDismiss(container,
                                            context, dialog);
                                }
                                // The export starts right after the slide-out begins; shareAsCsv
                                // runs on the UI thread, while the PDF tasks run in the
                                // background.
                                if (option.getCount() == 4) {
                                    slideOutAndDismiss(container,
                                            context, dialog);
                                    try {
                                        shareAsCsv();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }else if (option.getCount() == 2) {
                                    slideOutAndDismiss(container,
                                            context, dialog);
                                    new RegisterPdfTask(false).execute();

                                } else if (option.getCount() == 1) {
                                    slideOutAndDismiss(container, context, dialog);
                                    (new DetailedPdfTask(false)).execute();

                                }
                            }
                        });
            }

        }

        private class OptionViewHolder extends RecyclerView.ViewHolder {
            TextView captionText;
            LinearLayout optionContainer;

            public OptionViewHolder(View itemView) {
                super(itemView);
                captionText = (TextView) itemView
                        .findViewById(R.id.txt_options_caption);
                optionContainer = (LinearLayout) itemView
                        .findViewById(R.id.llo_crm_options_container);
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.show_options_layout_adapter, parent, false);
            return new OptionViewHolder(view);
        }
    }

    /**
     * Back first clears the search text, then closes the search bar, refuses while a refresh is
     * running, and otherwise opens WorkingActivity with fragmentCategory "1" without finishing
     * this activity.
     */
    @Override
    public void onBackPressed() {
        if(searchActive){
            if(!searchText.getText().toString().equals("")){
                searchText.setText("");
            }else{
                searchActive = false;
                animateSearchBar(false);
            }
        }else if(swipeRefresh.isRefreshing()){
            AppUtils.showToast(this, "Please wait !!!");
        }else{
            startActivity(new Intent(this, WorkingActivity.class).putExtra("fragmentCategory", "1"));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    /**
     * Order matters: the extras are read before initViews, which compares voucherType, and
     * initViews runs before applySortType, which needs the date views, the databases and the
     * overlay. getExtras must not be null, so callers have to pass both "type" and "intentWork".
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.sales_list);

        voucherType = getIntent().getExtras().getString("type");
        intentWork = getIntent().getExtras().getString("intentWork");

        initViews();
        loadingOverlay.setVisibility(View.GONE);
        String tracking;

        prefs  = getSharedPreferences(getResources().getString(R.string.location_tracking), Context.MODE_PRIVATE);

        if(intentWork.equals("report")){
            newOrderButton.setVisibility(View.GONE);
            addFab.hide();
            ((View) addFab.getParent()).setVisibility(View.GONE); // its word goes with it
        }

        // "1" starts location tracking, while "0" or a missing value does nothing.
        tracking =  prefs.getString(getResources().getString(R.string.location_tracking),"0") ;
        if(tracking== null || tracking.equals("0")){

        }else if(tracking!=null && tracking.equals("1")){
            startLocationTracking() ;
        }
        // Read per voucher type; when set, the total bar is hidden and both PDFs drop their rate
        // and amount columns.
        rateDisabled = settingsHelper.isMenuAvailable(readableDb,"Disable Rate column", voucherType);
        try
        {
            if(rateDisabled){
                totalContainer.setVisibility(View.GONE);
            }else{
                totalContainer.setVisibility(View.VISIBLE);
            }

        }catch (Exception e)
        {
            totalContainer.setVisibility(View.GONE);
        }
        swipeRefresh.setColorSchemeColors(ContextCompat.getColor(this,R.color.colorPrimary));
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AppUtils.logDebug("intentCate:: " + voucherType);

        if(voucherType!=null){
            // Any type other than the four named ones is titled "Purchase Order List".
            if (voucherType.equals("Sales Order")) {
                getSupportActionBar().setTitle("Sales Order List");
            } else if (voucherType.equals("Closing Stock Entry")) {
                getSupportActionBar().setTitle("Closing Stock Entry List");
            } else if (voucherType.equals("Item Return Entry")) {
                getSupportActionBar().setTitle("Item Return Entry List");
            } else if (voucherType.equals("Quotation Entry")) {
                getSupportActionBar().setTitle("Quotation List");
            } else {
                getSupportActionBar().setTitle("Purchase Order List");
            }
        }

        connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        this.registerReceiver(connectivityReceiver,connectivityFilter);
        // Loads the list for the sort key kept in the static field, so reopening the screen keeps
        // the previous period.
        applySortType(sortType);
        searchContainer.setVisibility(View.INVISIBLE);

        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // The magnifier icon is removed from its parent so the query field starts at the left
        // edge.
        ImageView icon = searchView.findViewById(R.id.search_mag_icon);
        ((ViewGroup) icon.getParent()).removeView(icon);

        ImageView btnClose = searchView.findViewById(R.id.search_close_btn);
        btnClose.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        searchText  = searchView.findViewById(R.id.search_src_text);
        searchText.setHintTextColor(ContextCompat.getColor(this, R.color.gray));
        searchText.setTextColor(getResources().getColor(R.color.black));

        searchView.findViewById(R.id.search_plate).setBackgroundColor(
                getResources().getColor(android.R.color.transparent));

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Filters on every keystroke, so results follow the text without a submit.
                if(query!=null)filterSales(query);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String queryText) {
                // Returning false leaves submit to SearchView's default handling; the list is
                // already filtered by then.
                return false;
            }

        });

        closeSearchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchActive = false;
                animateSearchBar(false);
            }
        });

        salesRecycler.setHasFixedSize(true);
        salesRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Adds a 15-pixel gap below, left and right of every item; the first item also gets 20
        // pixels on top.
        salesRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view,
                           RecyclerView parent, RecyclerView.State state) {

                int mSpace = 15;
                outRect.bottom = mSpace;
                outRect.left = mSpace;
                outRect.right = mSpace;
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = 20;
                }
            }
        });
        newOrderButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SalesList.this, CustomerList.class).putExtra("type",voucherType));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(SalesList.this, CustomerList.class).putExtra("type",voucherType));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, the spinner is turned off at once and a snackbar explains why; online
                // the sync task is started.
                if(isOnline){
                    syncData();
                }else{
                    if(swipeRefresh.isRefreshing()){
                        swipeRefresh.setRefreshing(false);
                    }
                    Snackbar.make(
                            addFab,
                            "Sorry, Your mobile running in offline",
                            Snackbar.LENGTH_LONG).show();
                }
            }
        });

        // The manufacture module starts on the second category, otherwise on the first; any later
        // selection reloads the list for the current range.
        if(manufactureEnabled){
            orderCategorySpinner.setSelection(1);
        }else{
            orderCategorySpinner.setSelection(0);
        }
        orderCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try{
                    // The range comes from the visible text, so a category change keeps the
                    // current period.
                    runSalesQuery(voucherType, parseDateRange(dateRangeText.getText().toString()));
                }catch (ParseException p){
                    p.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Three menu resources are merged into the toolbar menu: search, filter and share.
        inflater.inflate(R.menu.search, menu);
        getMenuInflater().inflate(R.menu.filter, menu);
        inflater.inflate(R.menu.share_details, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver lives exactly as long as this
        // activity.
        this.unregisterReceiver(connectivityReceiver);
    }

    /**
     * Search removes the bar elevation and reveals the search bar; sort opens the sheet with the
     * current key highlighted; share opens the export options. Every item returns true, whether
     * handled or not.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }else if(item.getItemId() ==R.id.action_search){
            searchView.setIconified(false);
            searchView.setIconifiedByDefault(false);
            searchText.setHint("Search Bills");

            appBarLayout.setElevation(0);
            searchActive = true;
            animateSearchBar(true);
            return true;
        }else if(item.getItemId()==R.id.menu_sort){
            showSortSheet(sortType);
        }else if(item.getItemId()==R.id.menu_share){
            showShareOptions();
        }
        return true;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        AppUtils.logDebug("recyclePosition on onPause: " + recyclePosition);
    }
    @Override
    protected void onResume() {
        super.onResume();

        if(resumeState != 1)
        {
            resumeState = 1;
        }
    }

    /**
     * Wires the custom date-range dialog of showDatePicker: the pickers fill fromDate and toDate
     * (dd MMM yyyy), the tabs switch between the from and to panels, and the confirm button checks
     * the range, stores it in customRange as "start/end" (yyyy-MM-dd) and reloads the list for it.
     * A missing to date means the single from date.
     */
    class DateRangeDialogListener implements DialogInterface.OnShowListener {
        /**
         * The owner holds the picked dates in fromDate and toDate and receives customRange, so the
         * dialog state survives only as long as that activity.
         */
        final SalesList owner;
        final DatePicker fromPicker, toPicker;
        final SimpleDateFormat displayFormat, isoFormat;
        final LinearLayout allContainer, dateContainer;
        final TextView fromDateText, toDateText;
        final FloatingActionButton okayButton;
        final AlertDialog dialog;
        final Button fromTab, toTab;
        final ConstraintLayout fromPanel, toPanel;

        DateRangeDialogListener(SalesList owner, DatePicker fromPicker, SimpleDateFormat displayFormat, SimpleDateFormat isoFormat,
                                LinearLayout allContainer, LinearLayout dateContainer, TextView fromDateText, DatePicker toPicker,
                                TextView toDateText, FloatingActionButton okayButton, AlertDialog dialog, Button fromTab, Button toTab,
                                ConstraintLayout fromPanel, ConstraintLayout toPanel) {
            this.owner = owner;
            this.fromPicker = fromPicker;
            this.displayFormat = displayFormat;
            this.isoFormat = isoFormat;
            this.allContainer = allContainer;
            this.dateContainer = dateContainer;
            this.fromDateText = fromDateText;
            this.toPicker = toPicker;
            this.toDateText = toDateText;
            this.okayButton = okayButton;
            this.dialog = dialog;
            this.fromTab = fromTab;
            this.toTab = toTab;
            this.fromPanel = fromPanel;
            this.toPanel = toPanel;
        }

        // The picker's month is 0-based; the result is in display form.
        private String pickedDate(int year, int month, int day) throws java.text.ParseException {
            // The picker's month index 2 becomes 3 in the text, which parses as the third month;
            // single-digit months and days still parse with the yyyy-MM-dd pattern.
            return displayFormat.format(isoFormat.parse(year + "-" + (month + 1) + "-" + day));
        }

        @Override
        public void onShow(DialogInterface dialogInterface) {
            // init keeps the picker's current date and only attaches the listener, so nothing is
            // stored until the user changes the date.
            fromPicker.init(fromPicker.getYear(), fromPicker.getMonth(), fromPicker.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int month, int day) {
                    try {
                        owner.fromDate = pickedDate(year, month, day);
                        // The first from pick also reveals the row that shows both chosen dates.
                        dateContainer.setVisibility(View.VISIBLE);
                        fromDateText.setVisibility(View.VISIBLE);
                        fromDateText.setText(owner.fromDate);
                    } catch (Exception e) {
                        AppUtils.logDebug("from date not set " + e.getMessage());
                    }
                }
            });
            toPicker.init(toPicker.getYear(), toPicker.getMonth(), toPicker.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int month, int day) {
                    try {
                        owner.toDate = pickedDate(year, month, day);
                        toDateText.setVisibility(View.VISIBLE);
                        toDateText.setText(owner.toDate);
                    } catch (Exception e) {
                        AppUtils.logDebug("to date not set " + e.getMessage());
                    }
                }
            });
            fromTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toTab.setBackgroundColor(owner.getResources().getColor(R.color.whiteText));
                    fromTab.setBackgroundColor(owner.getResources().getColor(R.color.bluevio));
                    fromPanel.setVisibility(View.VISIBLE);
                    toPanel.setVisibility(View.GONE);
                }
            });
            toTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The to tab stays locked until a from date exists, so the range can't be
                    // started from its end.
                    if (owner.fromDate.equals("")) {
                        AppUtils.showToast(owner, "Please pick from date");
                        return;
                    }
                    fromTab.setBackgroundColor(owner.getResources().getColor(R.color.whiteText));
                    toTab.setBackgroundColor(owner.getResources().getColor(R.color.bluevio));
                    toPanel.setVisibility(View.VISIBLE);
                    fromPanel.setVisibility(View.GONE);
                }
            });
            okayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (owner.fromDate.equals("")) {
                        AppUtils.showToast(owner, "Please pick a date");
                        return;
                    }
                    // Without a to date the range is the single from day, so a from day X alone
                    // gives "X/X".
                    String to = owner.toDate.equals("") ? owner.fromDate : owner.toDate;
                    try {
                        // Equal dates pass; only a from date later than the to date is refused,
                        // and the dialog stays open.
                        if (displayFormat.parse(owner.fromDate).after(displayFormat.parse(to))) {
                            AppUtils.showToast(owner, "To date cannot be greater than from date");
                            return;
                        }
                        // customRange is set before applySortType because formatCustomDate reads
                        // it while the range text is being built.
                        owner.customRange = isoFormat.format(displayFormat.parse(owner.fromDate)) + "/" + isoFormat.format(displayFormat.parse(to));
                    } catch (Exception e) {
                        AppUtils.logDebug("Could not parse the date causing " + e.getMessage());
                        return;
                    }
                    dialog.cancel();
                    // Applying the custom key stores it in sortType, writes the new range text and
                    // reloads the list.
                    owner.applySortType(sortType_custom);
                }
            });
        }
    }
}
