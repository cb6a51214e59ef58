/*
 * Shows one day's CRM visit entries fetched from a server, with totals worked out against the
 * local ledger database, and exports them as a PDF or Excel sheet. onCreate calls initViews, which
 * reads the session, user and company values from the app database and opens the active company's
 * ledger database; it then calls loadReportData. ReportLoadTask builds a group condition on the UI
 * thread, posts the request and parses the reply into the shared items list in the background,
 * then installs the adapter and calls computeTotals. The export paths read items, the totals and
 * the summary labels that this load filled, so a report must be loaded before sharing gives useful
 * output. onBackPressed closes the open overlays one at a time, in a fixed order.
 */
package valdelix.CrmEntriesReports;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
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
import com.valdelix.PdfViewer;
import com.valdelix.R;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.DeliveryModule.DeliveryCustomersMapView;
import valdelix.ApiClient;
import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.adapters.CrmEntryReportAdapter;
import valdelix.adapters.GroupNameAdapter2;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.CustomerDataStore;
import valdelix.data.DbHelper;
import valdelix.config.ApiConfig;
import valdelix.model.RecordItem;
import valdelix.print.FilePrintAdapter;

/**
 * Registered in setupSearchView as the query listener of reportSearchView; both callbacks return
 * false, so the SearchView keeps its default handling.
 */
public class CrmEntriesReportView extends AppCompatActivity implements SearchView.OnQueryTextListener {
    Context context;
    ValdeLixDatabaseHelper dbHelper;
    CompanyDatabaseHelper crmDao;
    CompanyRepository settingsDao;
    CustomerDataStore customerDao;
    RecyclerView valuesList;
    public TextView headerText,periodText;
    TextView groupNamesText;
     /**
      * readDb is the app database that holds session, user and rights data; ledgerDb is the
      * per-company database opened from dbName in initViews and used for every ledger query and
      * the currency symbol.
      */
     SQLiteDatabase readDb,ledgerDb;
     DbHelper ledgerHelper;
     /**
      * The current report rows, replaced wholesale by ReportLoadTask; when the server sends a
      * punch-in time, the list ends with an extra row whose end date is "PI". The map screen and
      * both exports read this list.
      */
     ArrayList<RecordItem> items;
     CrmEntryReportAdapter listAdapter;
    LinearLayout noDataView,dbGroupsContainer,adminPanel,searchPanel;
    RelativeLayout bottomSheetContainer;
    BottomSheetBehavior groupSheet;
     ProgressBar progressBar;
     AppBarLayout appBar;
     CoordinatorLayout groupsOverlay,shadowLayout;
    IntentFilter connectivityFilter;

    boolean connected;
     ApiConfig settings;
     String currency=null;

    ImageView closeSearchButton;
    SearchView reportSearchView,groupSearchView;
    EditText searchEditText;

    ConstraintLayout orderSheetView,shareOptions;
    BottomSheetBehavior orderSheet;

    RecyclerView groupsList;
     GroupNameAdapter2 groupAdapter;

     /**
      * True while the share options panel is shown; onBackPressed uses it to close that panel
      * before anything else below it.
      */
     boolean sharePending = false;

     FloatingActionButton pdfFab,excelFab,cancelFab,mapFab;
     LinearLayout mapFabContainer;

    /**
     * Set by the groupSheet state callback: true on expand, false on hide.
     */
    boolean groupsSheetOpen = false;

     /**
      * selectedGroupIndex is handed to each new GroupNameAdapter2 and updated by selectGroup;
      * primaryColor is restored to the status bar when the search panel closes.
      */
     int selectedGroupIndex = 0, primaryColor;
     /**
      * Either "all" or a group title chosen in selectGroup; it feeds childGroupClause for the
      * request and ledger queries, and it appears in export titles.
      */
     public String groupFilter = "all";

    public String companyName=null,footerLine1=null,footerLine2=null,footerLine3=null;
    /**
     * Built once in initViews from the non-null footer lines, one per line, and printed under
     * "Regards," in the PDF.
     */
    StringBuilder footerText= new StringBuilder();

    TextView orderCountText, collectionCountText;
    TextView orderValueText, collectionValueText;
    TextView openingValueText, closingValueText;

    /**
     * When true, a back press first empties the search text, and only an already empty search
     * closes the panel.
     */
    boolean searchOpen = false;
    /**
     * reportType is "all", "self" or "usr". It is sent as the request type, picks the parser in
     * ReportLoadTask, and decides whether sharing, totals and the info sheet are allowed.
     */
    public String reportType="all", selectedUserId=null, selectedUserName=null;


    String pickedDate=null,companyId=null;
    /**
     * fromDate and toDate are yyyy-MM-dd strings. They start as today and the date picker sets
     * both to the same day, so each request covers a single date.
     */
    public String fromDate=null,guid=null,masterId=null, accessToken=null;
    String toDate=null,dbName=null;

    /**
     * Filled by computeTotals; PdfShareTask also prints orderTotal and collectionTotal in its
     * totals row.
     */
    BigDecimal orderTotal=null,collectionTotal=null,zeroAmount;
    String closingBalance=null,totalCustomers=null;
    int orderCustomers=0,collectionCustomers=0;
     String ledgerCount=null;
     SimpleDateFormat isoDateFormat, displayDateFormat;

    AlertDialog dateDialog;
    ArrayList<RecordItem> searchItems;
    boolean isAdmin=false,hasUserRights=false;
    Menu optionsMenu;
    JSONObject responseJson;


     /**
      * Keeps connected in step with the network on CONNECTIVITY_CHANGE broadcasts; onCreate
      * registers it with connectivityFilter and onDestroy unregisters it.
      */
     BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action != null && action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                connected = AppUtils.isNetworkAvailable(CrmEntriesReportView.this.context);
                boolean isConnected = connected;
            }
        }
    };


    /**
     * Expands the app bar, animated, when called with false and collapses it when called with
     * true, so opening the search panel hides the toolbar area.
     */
    private void setAppBarScrollable(boolean enabled) {
        appBar.setExpanded(!enabled,true);
    }

    /**
     * Circular reveal centred horizontally, just below the top edge. For a 1080 px wide panel, cx
     * is 540 and the radius is hypot(540, cy), roughly the distance to a top corner, so the circle
     * covers the panel's width. Revealing grows the circle from 0 to that radius and hiding
     * shrinks it back.
     */
    private void revealSearchPanel(final boolean shouldReveal) {
        View view = searchPanel;
        int cx = view.getWidth() / 2;
        int cy = 0 + getResources().getDimensionPixelSize(R.dimen.abc_action_bar_overflow_padding_end_material);
        float radius = (float) Math.hypot(cx, cy);

        Animator animator;
        if (shouldReveal) {
            animator = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, radius);
        } else {
            animator = ViewAnimationUtils.createCircularReveal(view, cx, cy, radius, 0);
        }
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Focus goes to the search box as soon as the reveal starts; the status bar is
                // black while search is open and returns to primaryColor when it closes.
                if (shouldReveal) {
                    searchEditText.requestFocus();
                    CrmEntriesReportView.this.getWindow().setStatusBarColor(ContextCompat.getColor(context,R.color.black));
                }
                else
                    CrmEntriesReportView.this.getWindow().setStatusBarColor(primaryColor);

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The panel is made invisible only after the shrinking animation ends; hiding it
                // earlier would cut the animation off.
                if (!shouldReveal) {
                    appBar.setElevation(5);
                    searchPanel.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        // A reveal on an invisible view draws nothing, so the panel must be visible before the
        // animator starts.
        if (shouldReveal)
            view.setVisibility(View.VISIBLE);
        animator.start();
    }

    /**
     * Returns the currency symbol, a space and the amount. Null, "" and "0" short-circuit to a
     * zero amount; for example, with currency "Rs", "0" gives "Rs 0". Other strings go to
     * AppUtils' decimal or integer formatter depending on whether they contain a decimal part, and
     * a null from the formatter becomes "0". The string "0.00" is not caught by the zero check and
     * goes through the decimal formatter.
     */
    private String formatAmount(String amount) {
        String result = null;
        if(amount == null || amount.equals("0") || amount.equals("")){
            result=currency + " " + "0";
        }else{
            String r1=null;
            if(AppUtils.containsDecimal(amount)){
                r1 =AppUtils.formatDecimalAmount(amount);
            }else{
                r1 =AppUtils.formatIntegerAmount(amount);
            }
            if(r1==null) r1="0";

            result=  currency + " " + r1;

        }
        return result;
    }

    /**
     * Turns a full server timestamp into a time of day; for example, a value ending "09:15:30 AM"
     * comes back as "09:15 AM". Null or unparsable input, including a null argument, returns null
     * because every exception is caught. Both formats use the default locale for the AM/PM
     * markers.
     */
    private String formatTime(String time) {
        SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa", Locale.getDefault());

        try {
            return outputFormat.format(inputFormat.parse(time));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean onQueryTextChange(String s) {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    /**
     * Shows only fromDate in "dd MMM yy" form, because the report covers a single day. When a user
     * is selected their name follows after " | "; firstSegment and the export titles later split
     * on that exact separator. Selection lets a marquee-ellipsized TextView scroll. A parse
     * failure only logs and leaves the old label.
     */
    private void updatePeriodLabel() {
        try {
            Date parsedFrom = isoDateFormat.parse(fromDate);
            String formattedDate = displayDateFormat.format(parsedFrom);

            String periodTxt = formattedDate;
            if (selectedUserName != null) {
                periodTxt += " | " + selectedUserName;
            }

            periodText.setText(periodTxt);
            periodText.setSelected(true);

        } catch (Exception ex) {
            AppUtils.logDebug("setDateToDenoter error? " + ex.getMessage());
        }
    }

    /**
     * Opens a single-date picker. pickedDate starts as today, so pressing okay without touching
     * the picker reloads today. Okay sets both fromDate and toDate to the picked day and calls
     * loadReportData. Cancel only slides the date container out, and slideOutView dismisses the
     * dialog when that animation ends.
     */
    private void showDatePicker() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.custom_date_picker,null);
        ConstraintLayout extraDateContainer = view.findViewById(R.id.date_container);
        LinearLayout undoButton = view.findViewById(R.id.date_dialog_undo);
        DatePicker datePicker = view.findViewById(R.id.date_picker);
        LinearLayout okayButton = view.findViewById(R.id.date_dialog_okay);
        LinearLayout cancelButton = view.findViewById(R.id.date_dialog_cancel);

        // The container starts invisible so the slide-in in onShow can bring it in; the undo
        // button has no role in this screen.
        extraDateContainer.setVisibility(View.INVISIBLE);
        undoButton.setVisibility(View.GONE);

        builder.setView(view);
        pickedDate=AppUtils.getTodayIsoDate();

        dateDialog = builder.create();
        okayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dateDialog.isShowing()){
                    dateDialog.cancel();
                    toDate = fromDate = pickedDate;
                    loadReportData();

                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(dateDialog.isShowing())
                    slideOutView(extraDateContainer);
            }
        });

        dateDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                slideInView(extraDateContainer);
                // init is called with the picker's current date only to attach the change listener
                // once the dialog is showing.
                datePicker.init(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        AppUtils.logDebug("monthOfYear:: " + String.valueOf(monthOfYear));
                        AppUtils.logDebug("MONTH LENGTH:: " + String.valueOf(monthOfYear).length());
                        // Builds yyyy-MM-dd from the picker. The month index is zero-based, so it
                        // is incremented, and one-digit parts get a leading zero; month index 2
                        // and day 7 become "03" and "07".
                        pickedDate = year +
                                "-" +((String.valueOf(monthOfYear + 1).length() > 1) ? (monthOfYear + 1) : "0" + (monthOfYear + 1)) +
                                "-" + ((String.valueOf(dayOfMonth).length() > 1) ? dayOfMonth : "0" + dayOfMonth) ;
                    }
                });
            }
        });

        // The transparent window background lets the custom layout's own shape show; touches
        // outside do not dismiss, so the okay and cancel buttons are the only ways out.
        dateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dateDialog.setCanceledOnTouchOutside(false);
        dateDialog.show();



    }

    /**
     * Recomputes the summary figures from items. Order amounts come from getCity and collection
     * amounts from getAddress, summed as BigDecimal, so "120.50" and "79.50" give 200.00 with no
     * float rounding. The ledger-based counts and balances use condition, the group clause sent
     * with the same request.
     */
    private void computeTotals(String condition) {
        closingBalance=null;
        ledgerCount=null;
        orderTotal=new BigDecimal("0");
        collectionTotal=new BigDecimal("0");
        zeroAmount = new BigDecimal("0");
        orderCustomers=0;
        collectionCustomers=0;


        boolean isPunchIn=false;

        if(items!=null && items.size() >0)
        {
            for (int ix = 0; ix < items.size(); ix++) {
                RecordItem itm = items.get(ix);

                // "PI" marks the appended punch-in entry, which is not a visit
                isPunchIn = itm.getEndDate().equals("PI");

                // The "PI" punch-in row is not a visit, so it adds nothing to the sums or counts.
                if(!itm.getEndDate().equals("PI")){
                    String ordAmt = itm.getCity();
                    String colcAmt =itm.getAddress() ;

                    // Amounts must be numeric strings for the BigDecimal constructor; null or
                    // empty counts as zero.
                    orderTotal=orderTotal.add(zeroAmount).add((ordAmt==null || ordAmt.equals("")) ? zeroAmount : new BigDecimal(ordAmt));
                    collectionTotal=collectionTotal.add(zeroAmount).add((colcAmt==null || colcAmt.equals("")) ? zeroAmount : new BigDecimal(colcAmt));

                    // A customer is counted when its amount is non-blank and not "0" or "0.0". The
                    // test compares strings, so "0.00" is counted.
                    if(ordAmt!=null && !ordAmt.equals("0")  && !ordAmt.equals("") && !ordAmt.equals("0.0")){
                        orderCustomers++;
                    }
                    if(colcAmt!=null && !colcAmt.equals("0")  && !colcAmt.equals("") && !colcAmt.equals("0.0") ) {
                        collectionCustomers++;
                    }

                    // The three ledger figures depend only on condition, so each pass returns the
                    // same values; they are filled only when at least one visit row exists.
                    totalCustomers = countCustomers(ledgerDb,condition);
                    ledgerCount=countLedgerEntries(ledgerDb,condition);

                    closingBalance=  sumClosingBalance(ledgerDb,condition);

                }
            }

        }

        // Shown as "customers with orders / customers in ledger" and "customers with collections /
        // ledger rows with a balance", for example "3 / 40" and "2 / 25".
        orderCountText.setText(orderCustomers + " / " + totalCustomers);
        collectionCountText.setText(collectionCustomers + " / " +ledgerCount);

        orderValueText.setText(formatAmount(String.valueOf(orderTotal) ));
        collectionValueText.setText(formatAmount( String.valueOf(collectionTotal)));
        // isPunchIn holds the result for the last row, which is where the punch-in row is
        // appended. So with 5 rows ending in "PI", the visit count shows "4 / " plus the customer
        // total.
        openingValueText.setText(String.valueOf(isPunchIn?items.size() -1 :items.size() ) +" / "+totalCustomers);
        closingValueText.setText(formatAmount(closingBalance));

    }

    /**
     * Strips thousands separators so an exported amount stays a plain number; "1,250.00" becomes
     * "1250.00". Null becomes an empty string, not null.
     */
    public String removeCommas(String val){
        if(val!=null){
            if (val.contains(","))
                val=val.replace(",","");
        } else {
            val="";
        }
        return val;
    }



    /**
     * Names the workbook after the selected user and the date, or after the period label and
     * group: "all" gives "... all group(s)" and "Retail" gives "... Retail group". It writes the
     * file into a "tishare" folder on external storage and offers it through a send chooser. With
     * no rows it only shows a toast. Any failure while writing or sharing is logged and nothing is
     * sent.
     */
    public void shareExcelReport(){
        if(items.size()>0){
            String prodName=null;
            if(selectedUserName != null)
                prodName = selectedUserName + " Time line Report for " + firstSegment(periodText.getText().toString());
            else
                prodName  = periodText.getText().toString() + " Time line Report for "
                        + (groupFilter.toLowerCase().equals("all") ? groupFilter + " group(s)" :groupFilter + " group" );

            // The " | " separator is swapped for a dash so it doesn't end up in the file name and
            // sheet title.
            if(prodName.contains(" | ")){
                prodName = prodName.replace(" | ", "-");
            }

            String reportName  = prodName + ".xlsx";


            try {
                File extStore = new File(
                        Environment.getExternalStorageDirectory(), "tishare");

                boolean isAvailable=extStore.exists();
                AppUtils.logDebug("File already : " + isAvailable);
                if (!isAvailable) {
                    // mkdir creates only the last folder level, which is enough here because the
                    // external storage root already exists.
                    extStore.mkdir();
                }

                File outFile = new File(extStore, reportName);

                writeExcelFile(outFile.getAbsolutePath(),prodName);


                // A content Uri from FileProvider needs the authority to match a provider declared
                // for the app; getUriForFile throws otherwise, and the catch below logs it. The
                // read grant flag lets the receiving app open the file.
                Uri mExcelFile = FileProvider.getUriForFile(this.context,
                        "com.valdelix.fileprovider",
                        outFile);

                Intent excel = new Intent(android.content.Intent.ACTION_SEND);
                excel.setType("application/vnd.ms-excel");
                excel.putExtra(android.content.Intent.EXTRA_SUBJECT, prodName);
                excel.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                excel.putExtra(Intent.EXTRA_STREAM, mExcelFile);

                startActivity(Intent.createChooser(excel, "Send through"));

            } catch (Exception e) {
                AppUtils.logDebug("file create error? " + e.getMessage());
            }
        }else{
            AppUtils.showToast(this.context,"No entries found to share!!!");
        }

    }
    /**
     * The group search box is expanded and non-iconified but has its focus cleared, so the
     * keyboard doesn't open with the screen. The report search box loses its magnifier icon, gets
     * black text on a transparent plate, and uses this activity as its listener. searchEditText is
     * assigned only when a SearchManager is available; revealSearchPanel and onBackPressed read
     * it.
     */
    private void setupSearchView() {
        groupSearchView.setActivated(true);
        groupSearchView.setQueryHint("Search Name here ...");
        groupSearchView.onActionViewExpanded();
        groupSearchView.setIconified(false);
        groupSearchView.clearFocus();

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            reportSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            ImageView icon = reportSearchView.findViewById(R.id.search_mag_icon);
            ViewGroup iconLayout = (ViewGroup) icon.getParent();
            iconLayout.removeView(icon);
            ImageView close_button = reportSearchView.findViewById(R.id.search_close_btn);
            close_button.setColorFilter(ContextCompat.getColor(context,R.color.black));

           searchEditText = reportSearchView.findViewById(R.id.search_src_text);
            searchEditText.setHintTextColor(ContextCompat.getColor(context,R.color.gray));
            searchEditText.setTextColor(getResources().getColor(R.color.black));

            // Set BackGround of the SearchView
            View v = reportSearchView.findViewById(R.id.search_plate);
            v.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            reportSearchView.setOnQueryTextListener(this);
        }
    }

    /**
     * Fades the share options in or out over 250 ms. Visibility changes only when the fade ends,
     * so an expanding panel appears at full opacity after the fade and a collapsing one is removed
     * after it. The status bar turns black at the start in both directions.
     */
    private void animateSharePanel(final boolean expanding) {
        ObjectAnimator alpha;
        if (expanding) {
            alpha = ObjectAnimator.ofFloat(shareOptions, "alpha", 0f, 1f);
        } else {
            alpha = ObjectAnimator.ofFloat(shareOptions, "alpha", 1f, 0f);
        }
        alpha.setInterpolator(new LinearInterpolator());
        alpha.setDuration(250);
        alpha.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                CrmEntriesReportView.this.getWindow().setStatusBarColor(ContextCompat.getColor(context,R.color.black));

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                shareOptions.setVisibility(expanding ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        alpha.start();
    }

    /**
     * Slides the view in from the left over 200 ms; it is made visible first so the animation can
     * be seen.
     */
    private void slideInView(View view) {
        Animation slide = android.view.animation.AnimationUtils.loadAnimation(this.context, R.anim.slide_left_in);
        slide.setDuration(200);
        slide.setAnimationListener(new Animation.AnimationListener() {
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
        view.startAnimation(slide);
    }

    /**
     * Slides the date container out over 200 ms, then hides it and closes the date dialog once the
     * slide ends. The catch covers a dialog that no longer exists.
     */
    private void slideOutView(View view) {
        Animation slide = android.view.animation.AnimationUtils.loadAnimation(this.context, R.anim.slide_right_out);
        slide.setDuration(200);
        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    view.setVisibility(View.INVISIBLE);
                    if(dateDialog.isShowing())
                        dateDialog.cancel();
                } catch (Exception ex) {
                    AppUtils.logDebug("error on history closing alert window: " + ex.getMessage());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(slide);
    }

    /**
     * Drops the seconds from a server timestamp, keeping the date, so "yyyy-MM-dd hh:mm:ss aa"
     * becomes the "yyyy-MM-dd hh:mm aa" that formatDuration parses. Unparsable text returns null.
     * A null argument throws a NullPointerException, which is not a ParseException and so reaches
     * the caller.
     */
    private String reformatDateTime(String datetime) {
        SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa",Locale.getDefault());
        new SimpleDateFormat("hh:mm aa", Locale.getDefault());
        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm aa");

        try {
            return outputFormat.format(inputFormat.parse(datetime));
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fades the shadow behind the info sheet over 250 ms, then restores the dark primary status
     * bar colour and removes the shadow from layout. It runs whenever the info sheet is hidden.
     */
    private void hideGroupsOverlay() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(shadowLayout, "alpha", 1f, 0f);
        alpha.setDuration(250);
        alpha.setInterpolator(new AccelerateInterpolator());
        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                CrmEntriesReportView.this.getWindow().setStatusBarColor(ContextCompat.getColor(context,R.color.colorPrimaryDark));
                shadowLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        alpha.start();
    }

    /**
     * The fade animation runs on groupsOverlay, while the layout argument is the view hidden at
     * the end. The only caller passes groupsOverlay, so the same view fades and then disappears.
     */
    private void fadeOutOverlay(final CoordinatorLayout layout) {
        AlphaAnimation fade = new AlphaAnimation(1.0f, 0.0f);
        fade.setDuration(300);
        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                CrmEntriesReportView.this.getWindow().setStatusBarColor(ContextCompat.getColor(context,R.color.colorPrimaryDark));
                layout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        groupsOverlay.startAnimation(fade);
    }

    /**
     * Counts ledger rows that have a group and a non-empty, non-zero closing balance. cond is
     * appended word for word after those filters, so it must be a SQL fragment that continues the
     * WHERE clause. Without it the count covers only Sundry Creditors and Sundry Debtors. The
     * aggregate yields one row, and a missing value becomes "0".
     */
    private String countLedgerEntries(SQLiteDatabase db, String cond) {
        String mQuery = "SELECT count(*) as mcount from ledger where primary_group!='' and closing_balance!='' and closing_balance!='0' " + ((cond == null || cond.equals("")) ? " AND (primary_group='Sundry Creditors' or primary_group='Sundry Debtors')" : cond);
        String mRes = null;
        Cursor mCount = db.rawQuery(mQuery, null);
        if (mCount != null && mCount.getCount() > 0 && mCount.moveToFirst()) {
            do {
                mRes = mCount.getString(0);
            } while (mCount.moveToNext());
        }
        mCount.close();
        return mRes == null ? "0" : mRes;
    }

    /**
     * Sums the same rows as countLedgerEntries and returns the sum as text; ifnull turns an empty
     * match into 0 instead of SQL NULL. The string goes straight to formatAmount for the closing
     * value label.
     */
    private String sumClosingBalance(SQLiteDatabase db, String cond) {
        String mQuery = "SELECT cast(ifnull(sum(closing_balance),0)as varchar) as mcount from ledger where primary_group!='' and closing_balance!='' and closing_balance!='0' " + ((cond == null || cond.equals("")) ? " AND (primary_group='Sundry Creditors' or primary_group='Sundry Debtors')" : cond);
        String mRes = null;
        Cursor mData = db.rawQuery(mQuery, null);
        if (mData != null && mData.getCount() > 0 && mData.moveToFirst()) {
            do {
                mRes = mData.getString(0);
            } while (mData.moveToNext());
        }
        mData.close();
        return mRes == null ? "0" : mRes;
    }

    /**
     * The info sheet starts hidden and can be swiped away; hiding it in any way fades the shadow
     * out through hideGroupsOverlay. showGroupsOverlay is what expands it.
     */
    private void setupBottomSheet() {
        orderSheet = BottomSheetBehavior.from(orderSheetView);
        orderSheet.setHideable(true);
        orderSheet.setFitToContents(true);
        orderSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        orderSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    hideGroupsOverlay();

                }
            }
        });
    }

    private void initViews() {
        // context must be set first, because every helper and color lookup below uses it.
        this.context = this;
        settings = new ApiConfig(this.context);

        valuesList = findViewById(R.id.rcv_cerv_listvalues);
        valuesList.setHasFixedSize(true);

        progressBar = findViewById(R.id.con_progress);

        customerDao = new CustomerDataStore(context);

        connectivityFilter= new IntentFilter();
        connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

        noDataView = findViewById(R.id.llo_common_no_data);

        adminPanel= findViewById(R.id.llo_cer_group_names_container);

        valuesList.setLayoutManager(new LinearLayoutManager(this.context));
        headerText = findViewById(R.id.txt_header_name_cerv);
        periodText = findViewById(R.id.txt_subheader_period_cerv);

        groupNamesText = findViewById(R.id.txt_group_names_cerv);
        dbGroupsContainer = findViewById(R.id.llo_db_group_names_container_cerv);

        settingsDao = new CompanyRepository(this.context);
        primaryColor = ContextCompat.getColor(this.context,R.color.colorPrimary);

        // readDb must be opened before the crmDao reads below; guid, access token, master id and
        // company id from it go into every request.
        dbHelper = ValdeLixDatabaseHelper.getInstance(this.context);
        readDb = dbHelper.getReadableDatabase();

        crmDao = new CompanyDatabaseHelper( this.context);
        guid =crmDao.getGuidValue(readDb);
        accessToken=crmDao.getAccessToken(readDb);
        companyId=crmDao.getBookFrom(readDb);

        // dbName picks the ledger database for the active company, so ledgerHelper can only be
        // created after this read.
        dbName = crmDao.getActiveCompanyDb(readDb);
        masterId = crmDao.getActiveCid(readDb);
        crmDao.getActiveCompanyName(readDb);

        // Admin status comes from user_role compared without regard to case. It decides the
        // initial report type, the group panel and the info menu item.
        isAdmin=AppUtils.queryJoinedRows(readDb,  "user_details", new String[]{"user_role"}, null, null).toLowerCase().equals("admin");

        // hasUserRights later shows the online report categories menu item for non-admins and adds
        // the allocated users to each request.
        hasUserRights = AppUtils.hasMoreRows(readDb,"menu_rights",new String[]{"menu_rights_menu"},"menu_rights_type=?",new String[]{"user"},0);
        ledgerHelper=DbHelper.create(this.context,dbName);
        ledgerDb=ledgerHelper.getReadableDatabase();

        // The currency symbol is read from the ledger database, so it must follow the ledger open
        // above; formatAmount and the adapter use it.
        currency=settingsDao.getActiveCompanyCurrencySymbol(ledgerDb);

        items =new ArrayList<RecordItem>();

        appBar = findViewById(R.id.app_crm_new_report_view);
        searchPanel = findViewById(R.id.layout_cerv_cus_search);
        closeSearchButton = findViewById(R.id.close_cerv_cus_search);
        reportSearchView = findViewById(R.id.search_view_cerv);


        orderCountText = findViewById(R.id.txt_tot_Sa_order_cerv);
        collectionCountText = findViewById(R.id.txt_tot_collection_cerv);

        orderValueText = findViewById(R.id.txt_total_order_values_cerv);
        collectionValueText = findViewById(R.id.txt_tot_collection_values_cerv);

        openingValueText = findViewById(R.id.txt_opening_value_cerv);
        closingValueText = findViewById(R.id.txt_closing_value_cerv);

        shadowLayout = findViewById(R.id.corLayout_back_shadow_cerv);
        shadowLayout.setVisibility(View.GONE);

        orderSheetView = findViewById(R.id.llo_bottom_orders_sheet_report_cerv);

        groupsList = findViewById(R.id.rList_group_names_cerv);
        groupSearchView = findViewById(R.id.search_group_name_cerv);

        bottomSheetContainer = findViewById(R.id.rLayout_bottom_sheet_container_cerv_groups_container);
        groupsOverlay = findViewById(R.id.corLayout_custom_elevation_container_cerv);

        groupsList.setHasFixedSize(true);
        groupsList.setLayoutManager(new LinearLayoutManager(this.context));
        // Both formats must exist before updatePeriodLabel runs at the end of this method.
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        displayDateFormat = new SimpleDateFormat("dd MMM yy", Locale.getDefault());

        setupSearchView();

        // The first load covers only today.
        fromDate=AppUtils.getTodayIsoDate();
        toDate=AppUtils.getTodayIsoDate();


        crmDao.getActiveCompanyName(readDb);
        footerLine1=crmDao.getUserName(readDb);
        footerLine2=crmDao.getUserEmailValue(readDb);
        footerLine3=crmDao.getUserMobile(readDb);

        mapFab = findViewById(R.id.fab_map_view);
        mapFabContainer = findViewById(R.id.llo_fab_view_map);

        shareOptions = findViewById(R.id.cnst_sharing_data_option_container);
        shareOptions.setVisibility(View.GONE);

        pdfFab = findViewById(R.id.fab_sdo_pdf);
        excelFab = findViewById(R.id.fab_sdo_excel);
        cancelFab = findViewById(R.id.fab_sdo_cancel);

        // Each non-null footer line adds one line to footerText, which initViews builds once.
        if (footerLine1 != null) {
            footerText.append(footerLine1).append("\n");
        }
        if (footerLine2 != null) {
            footerText.append(footerLine2).append("\n");
        }
        if (footerLine3 != null) {
            footerText.append(footerLine3).append("\n");
        }

        // companyName becomes the first, centred paragraph of the PDF.
        companyName = settingsDao.getCompanyAddress(guid, masterId, readDb);
        updatePeriodLabel();
        setupBottomSheet();


        // Only admins can switch the group filter, so the group panel is hidden for everyone else.
        if (isAdmin)
            adminPanel.setVisibility(View.VISIBLE);
        else
            adminPanel.setVisibility(View.GONE);


    }

    /**
     * The menu is kept in optionsMenu so onOptionsItemSelected and onPrepareOptionsMenu can check
     * and hide items. Four menu resources are merged into it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu=menu;
        getMenuInflater().inflate(R.menu.share_details, menu);
        getMenuInflater().inflate(R.menu.date_sort_reminder, menu);
        getMenuInflater().inflate(R.menu.more_info_deatils, menu);
        getMenuInflater().inflate(R.menu.online_report_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * unregisterReceiver throws if the receiver isn't registered; that exception is caught here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (connectivityReceiver != null)
                unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            onBackPressed();
        }

    }

    /**
     * Every item returns true, even ids not handled here. A non-null str is shown as one toast
     * after the switch.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        String str = null;
        switch (id) {
            case R.id.menu_share:
                AppUtils.logDebug("type is ::" + reportType);
                // Sharing works only for visit reports that have rows; the user list ("usr") can't
                // be shared.
                if (reportType.equals("all") || reportType.equals("self")) {
                    if (items != null && items.size() > 0) {
                        sharePending = true;
                        animateSharePanel(true);
                    } else
                        str = "No data found to share !!!";
                } else {
                    str = "Cannot share details now!!!";
                }
                break;

            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.date_reminders_sort:
                showDatePicker();
                break;

            case R.id.more_infor_details:
                if (reportType.equals("all"))
                    showGroupsOverlay();
                else
                    str = "Cannot view info now!!!";
                break;

            // Switches to the user list: reportType "usr" with no user id makes ReportLoadTask
            // parse users instead of visits.
            case R.id.report_by_user_name:
                reportType="usr";
                selectedUserId=null;
                optionsMenu.findItem(R.id.report_by_user_name).setChecked(true);

                loadReportData();
                break;

            // Back to the all-users visit report; the user is cleared and the map button hidden
            // because the map belongs to one user's visits.
            case R.id.report_by_all:
                optionsMenu.findItem(R.id.report_by_all).setChecked(true);

                reportType="all";
                selectedUserId=null;
                loadReportData();
                mapFabContainer.setVisibility(View.GONE);

                break;

            default:
                break;
        }
        if (str != null) {
            AppUtils.showToast(this.context, str);
        }
        return true;
    }

    /**
     * Reads items through optionsMenu, the menu kept from onCreateOptionsMenu. Non-admins lose the
     * info item and see report categories only with user rights. The map button is hidden each
     * time the menu is prepared.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if(!isAdmin){
            optionsMenu.findItem(R.id.more_infor_details).setVisible(false);
            if(hasUserRights)
                optionsMenu.findItem(R.id.online_report_categories).setVisible(true);
            else
                optionsMenu.findItem(R.id.online_report_categories).setVisible(false);

        }
        mapFabContainer.setVisibility(View.GONE);

        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    /**
     * Starts a new ReportLoadTask on each call; AsyncTask.execute runs tasks one after another on
     * a shared background thread.
     */
    public void loadReportData() {
        new ReportLoadTask().execute();
    }

    /**
     * Parses both times in the "yyyy-MM-dd hh:mm aa" form produced by reformatDateTime. The
     * failure value "0 M" has a space, unlike the computed results.
     */
    public String formatDuration(String mStartTime, String mEndTime) {

        AppUtils.logDebug("mStartTime:: "+mStartTime);
        AppUtils.logDebug("mEndTime:: "+mEndTime);
        String mRes = "0 M";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh:mm aa");
        try {
            Date date1 = format.parse(mStartTime);
            Date date2 = format.parse(mEndTime);
            AppUtils.logDebug("date1:: "+date1);
            AppUtils.logDebug("date2:: "+date2);

            // Works in whole milliseconds from the two parsed times. For example, 09:15 AM to
            // 11:40 AM gives 8,700,000 ms, which is 2 hours and 25 minutes, so "2H 25M". Under an
            // hour only minutes show, as in "25M". Whole days count as 24 hours each. An
            // unparsable input, including null from reformatDateTime, returns "0 M".
            long difference = date2.getTime() - date1.getTime();
            long seconds = difference / 1000;
            // Java's % keeps the sign, so an end time before the start gives negatives: a
            // difference of -90 minutes yields "-1H -30M".
            long minutes = (difference / (1000 * 60)) % 60;
            long hours = difference / (1000 * 60 * 60);
            long days = difference / (1000 * 60 * 60 * 24);
            String minutesStr = String.valueOf(minutes);
            String secondsStr = String.valueOf(seconds);
            String hoursStr = String.valueOf(hours);
            if (hoursStr != null && !hoursStr.equals("0")) {
                mRes = "" + hours + "H " + minutes + "M";
            } else if (hoursStr != null && hoursStr.equals("0")) {
                mRes = "" + minutes + "M";
            } else {
                return null;
            }
        } catch (Exception exception) {
        }
        return mRes;
    }

    /**
     * count(cus_name) skips rows whose name is NULL. There is no closing-balance filter, so this
     * counts every ledger customer in the group and gives the denominator in the summary labels.
     * With an empty cond it covers creditors and debtors only.
     */
    public String countCustomers(SQLiteDatabase con, String cond) {
        String mRes =null,mQuery = "SELECT count(cus_name) from ledger  where primary_group!=''  " + ((cond == null || cond.equals("")) ? " AND (primary_group='Sundry Creditors' or primary_group='Sundry Debtors')" : cond);

        Cursor mCount = con.rawQuery(mQuery,null);
        if (mCount.moveToFirst()) {
            do {
                mRes = mCount.getString(0);
            } while (mCount.moveToNext());
        }
        mCount.close();
        return mRes;
    }

    /**
     * Stores the chosen position for the next time the group list opens and hides the group sheet,
     * whose callback clears the search and fades the overlay. The "All" entry maps to the
     * lowercase "all" that the exports and childGroupClause compare against. The label shows the
     * filter in upper case, and the report reloads.
     */
    public void selectGroup(int index, String title) {
        selectedGroupIndex = index;
        groupSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        if(title.equals("All"))
            groupFilter = "all" ;
        else
            groupFilter = title;

        groupNamesText.setText(groupFilter.toUpperCase());
        loadReportData();
    }

    /**
     * Hides the keyboard using the window token of the content root, so it works whichever view
     * had focus.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
    }

    public String formatCell(String inputVal){
        return AppUtils.replaceCommas(inputVal);
    }


    /**
     * Keeps the text before the first " | "; "A | B" becomes "A - B", and splitting on " - "
     * returns "A". The export titles use it to drop the user name from the period label. Text
     * without the separator comes back unchanged.
     */
    public String firstSegment(String text)
    {
        AppUtils.logDebug("split Input Value:: " +  text);

        if(text.contains(" | "))
            return text.replace(" | ", " - ").split(" - ")[0];

        return text;
    }
    /**
     * Lays out one sheet with zero-based row indices: title in row 1, headers in row 3, and one
     * row per visit from row 4. With 3 visits the data fills rows 4 to 6, rowCount ends at 6 and
     * then 7, "Regards," goes in row 9 and the footer lines in rows 10 to 12. The file is written
     * only at the end, so a failure before that leaves no partial file.
     */
    public void writeExcelFile(String fileLoc, String criteria) throws IOException {
        Workbook workbook = new XSSFWorkbook();
        org.apache.poi.ss.usermodel.Sheet sheet = workbook.createSheet(criteria);

        org.apache.poi.ss.usermodel.Row rowA = sheet.createRow(1);
        rowA.createCell(0).setCellValue(criteria);

        int rowCount=3;

        org.apache.poi.ss.usermodel.Row rowB = sheet.createRow(rowCount);

        rowB.createCell(0).setCellValue("S.No");
        rowB.createCell(1).setCellValue("Particulars");

        rowB.createCell(2).setCellValue("Outstanding");
        rowB.createCell(3).setCellValue("Last Visit");
        rowB.createCell(4).setCellValue("In Time");
        rowB.createCell(5).setCellValue("Out Time");
        rowB.createCell(6).setCellValue("Time Spending");
        rowB.createCell(7).setCellValue("Order AMT");
        rowB.createCell(8).setCellValue("Collection Amt");
        rowB.createCell(9).setCellValue("User");
        rowB.createCell(10).setCellValue("Remarks");


        int mItems=0;
        for(int ix=0;ix<items.size();ix++){
            try {
                RecordItem itm = items.get(ix);
                // Only visit rows are exported; the punch-in marker and rows with no end date are
                // skipped, and the serial number counts only exported rows.
                if(itm.getEndDate()!=null && !itm.getEndDate().equals("PI")){


                    mItems++;
                    AppUtils.logDebug("String.valueOf(mItems + 1): "+String.valueOf(mItems));

                    // The row is created before its cells are filled. If filling fails, for
                    // example reformatDateTime throwing on a null time, the catch logs it and the
                    // row stays with the cells filled so far.
                    org.apache.poi.ss.usermodel.Row rowCodeQty = sheet.createRow(rowCount+1);
                    // the row is kept even if filling its cells fails below
                    rowCount++;

                    //get total duration by comparing two time
                    String timeDiff=formatDuration(reformatDateTime(itm.getMobile()), reformatDateTime(itm.getWebsite()));
                    //calculating for closing value
                    BigDecimal closingDiff = AppUtils.getClosingBalanceTotal(ledgerDb, itm.getTitle(), fromDate, toDate, companyId, false);
                    // The per-customer closing balance is taken over fromDate to toDate. Its sign
                    // is read before formatting, so a negative balance gets "Dr" and any other
                    // gets "Cr".
                    String closingringBalance=closingDiff.toString();
                    boolean isNeg=closingringBalance.startsWith("-");
                    closingringBalance=AppUtils.formatAmount(closingringBalance,true,false);


                    rowCodeQty.createCell(0).setCellValue(String.valueOf(mItems));
                    rowCodeQty.createCell(1).setCellValue(formatCell(itm.getNotes()));

                    rowCodeQty.createCell(2).setCellValue(removeCommas(closingringBalance + " "+ (isNeg ? "Dr" : "Cr")));
                    rowCodeQty.createCell(3).setCellValue(formatCell(AppUtils.reformatDateOrDash("dd/MM/yy","yyyy-MM-dd",itm.getSubtitle())));
                    rowCodeQty.createCell(4).setCellValue(formatCell(formatTime(itm.getMobile())));
                    rowCodeQty.createCell(5).setCellValue(formatCell(formatTime(itm.getWebsite())));
                    rowCodeQty.createCell(6).setCellValue(formatCell(timeDiff));

                    // Order and collection cells keep the currency prefix from formatAmount but
                    // lose commas; grouped digits such as 1,250.50 end up as 1250.50.
                    rowCodeQty.createCell(7).setCellValue(removeCommas(formatAmount(itm.getCity())));
                    rowCodeQty.createCell(8).setCellValue(removeCommas(formatAmount(itm.getAddress())));
                    rowCodeQty.createCell(9).setCellValue(formatCell(itm.getRemarks()));
                    rowCodeQty.createCell(10).setCellValue(formatCell(itm.getZipCode()));

                }

            }catch (Exception ex){

                AppUtils.logDebug("EXCEL CREATION ISSUE? "+ex.getMessage());
            }

        }

        rowCount++;


        org.apache.poi.ss.usermodel.Row reg = sheet.createRow(rowCount+2);
        reg.createCell(0).setCellValue("Regards,");


        org.apache.poi.ss.usermodel.Row fl1 = sheet.createRow(rowCount+3);
        fl1.createCell(0).setCellValue(footerLine1);

        org.apache.poi.ss.usermodel.Row fl2 = sheet.createRow(rowCount+4);
        fl2.createCell(0).setCellValue(footerLine2);

        org.apache.poi.ss.usermodel.Row fl3 = sheet.createRow(rowCount+5);
        fl3.createCell(0).setCellValue(footerLine3);


        // The workbook is written in one call and the stream closed afterwards; an IOException
        // goes to shareExcelReport's catch.
        FileOutputStream out = new FileOutputStream(fileLoc);
        workbook.write(out);
        out.close();

        AppUtils.logDebug( fileLoc + " written successfully");
    }

    /**
     * Fades the shadow in over 250 ms with the status bar black, and expands the info sheet only
     * when the fade finishes. The shadow is made visible first so the fade can be seen.
     */
    public void showGroupsOverlay() {
        ObjectAnimator alpha = ObjectAnimator.ofFloat(shadowLayout, "alpha", 0f, 1f);
        alpha.setInterpolator(new AccelerateInterpolator());
        alpha.setDuration(250);

        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                CrmEntriesReportView.this.getWindow().setStatusBarColor(ContextCompat.getColor(context,R.color.black));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                orderSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        shadowLayout.setVisibility(View.VISIBLE);
        alpha.start();
    }
    /**
     * Back presses close one layer at a time, in this order: search (first clearing text), share
     * panel, group sheet (first clearing its query), info sheet, and only then the activity. With
     * the group sheet open and "ab" typed, the first press clears the query and the second hides
     * the sheet.
     */
    @Override
    public void onBackPressed() {
        if (searchOpen) {
            if (searchEditText.getText().toString().isEmpty()) {
                searchOpen = false;
                revealSearchPanel(searchOpen);
                setAppBarScrollable(searchOpen);
            } else {
                searchEditText.setText("");
            }
        } else if (sharePending) {
            sharePending = false;
            animateSharePanel(false);
        } else if (groupsSheetOpen) {
            if (!groupSearchView.getQuery().toString().isEmpty()) {
                groupSearchView.setQuery("", true);
            } else {
                groupSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                groupsSheetOpen=false;
            }
        } else if (orderSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            orderSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            hideGroupsOverlay();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and toolbar must be set before initViews looks up views, and before
        // getSupportActionBar, which would otherwise return null.
        setContentView(R.layout.activity_crm_entries_report_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initViews();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Registered after initViews, which creates connectivityFilter.
        registerReceiver(connectivityReceiver, connectivityFilter);

        headerText.setText("Crm Reports");
        headerText.setSelected(true);
        searchPanel.setVisibility(View.INVISIBLE);
        noDataView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        groupsOverlay.setVisibility(View.GONE);

        mapFabContainer.setVisibility(View.GONE);

        groupNamesText.setText(groupFilter.toUpperCase());

        groupSheet = BottomSheetBehavior.from(bottomSheetContainer);
        groupSheet.setHideable(true);
        groupSheet.setFitToContents(true);
        groupSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        // Admins start with everyone's visits ("all") and other users with their own ("self").
        reportType = isAdmin ? "all" : "self";
        loadReportData();

        pdfFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePending = false;
                animateSharePanel(false);
                // false picks viewing over printing; the task reads items itself and ignores the
                // empty argument.
                new PdfShareTask(false).execute(new ArrayList[0]);
            }
        });
        excelFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePending = false;
                animateSharePanel(false);

                shareExcelReport();

            }
        });
        cancelFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sharePending = false;
                animateSharePanel(false);
            }
        });

        mapFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current rows and the mode "3" to the map screen; the button is shown
                // only while a single user is selected.
                startActivity(new Intent(context, DeliveryCustomersMapView.class).putExtra("listvalues", items).putExtra("mtype", "3"));

            }
        });

        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchOpen = false;
                revealSearchPanel(searchOpen);
                setAppBarScrollable(searchOpen);
            }
        });

        shadowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the shadow closes the info sheet only while it is expanded and the
                // shadow is showing; the sheet callback then fades the shadow.
                if (orderSheet.getState() == BottomSheetBehavior.STATE_EXPANDED && shadowLayout.getVisibility() == View.VISIBLE) {
                    orderSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            }
        });
        // Reloads the debtor group list from the ledger database on each open and builds a new
        // adapter marking selectedGroupIndex, then shows the overlay and expands the sheet with a
        // black status bar.
        dbGroupsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(searchItems!=null && searchItems.size()>0)
                    searchItems.clear();

                searchItems=customerDao.debtorGroupList(ledgerDb);
                groupAdapter = new GroupNameAdapter2(CrmEntriesReportView.this.context, searchItems, selectedGroupIndex);
                groupsList.setAdapter(groupAdapter);

                groupsOverlay.setVisibility(View.VISIBLE);
                groupSheet.setState(BottomSheetBehavior.STATE_EXPANDED);

                CrmEntriesReportView.this.getWindow().setStatusBarColor(ContextCompat.getColor(CrmEntriesReportView.this.context,R.color.black));
            }
        });
        // On expand the sheet is marked open. On hide a leftover query is cleared, which restores
        // the full list for next time, the keyboard is closed and the overlay fades out.
        groupSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if(newState == BottomSheetBehavior.STATE_EXPANDED){
                    groupsSheetOpen=true;
                    groupsOverlay.setVisibility(View.VISIBLE);
                }else if(newState == BottomSheetBehavior.STATE_HIDDEN){
                    AppUtils.logDebug("VALUE OF SEARCH: "+groupSearchView.getQuery().toString());

                    if(!groupSearchView.getQuery().toString().isEmpty()){
                        groupSearchView.setQuery("", true);
                    }

                    hideKeyboard();

                    groupsSheetOpen=false;
                    fadeOutOverlay(groupsOverlay);


                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

        // Filters the group list by case-insensitive substring on the title; an empty query
        // matches every group. With no loaded groups the adapter gets an empty list. An exception,
        // such as groupAdapter still being null, is logged and false is returned.
        groupSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                if (query != null) {
                    try {
                        ArrayList<RecordItem> filteredModelList = new ArrayList<>();

                        if(searchItems!=null && searchItems.size() >0) {
                            for (RecordItem model : searchItems) {
                                final String text = model.getTitle().toLowerCase();
                                if (text.contains(query.toLowerCase())) {
                                    filteredModelList.add(model);
                                }
                            }
                        }

                        groupAdapter.setItems(filteredModelList);
                    } catch (Exception ex) {
                        AppUtils.logDebug("error lines in query change?" + ex.getMessage());
                        return false;
                    }
                }

                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
    }

    /**
     * onPreExecute runs on the UI thread and captures condition; doInBackground does the network
     * call and parsing and writes items and listAdapter; onPostExecute updates the views.
     * computeTotals reuses condition, so the totals match the group sent to the server.
     */
    class ReportLoadTask extends AsyncTask<String, Void, CrmEntryReportAdapter> {
        String condition=null,punchInTime=null;
        boolean isPunchInAvailable=false;


        /**
         * Sends one JSON request with a fresh token, the stored credentials, the date range,
         * report type and group condition. user_id is added only when a user is selected, and
         * allocated users only when there are user rights and the list is non-empty. A
         * JSONException is printed and the partly built body is still posted. This runs on the
         * background thread because post does network I/O.
         */
        private JSONObject buildDataToPost(String url) {
            String requestTime=null;

            ApiClient ctrl=null;
            ctrl = new ApiClient();



            requestTime = ctrl.generateToken();

            JSONObject json = new JSONObject();
            try {
                json.put("token", requestTime);
                json.put("api_key", settings.apiKey);
                json.put("access_token", accessToken);
                json.put("guid", guid);
                json.put("master_id", masterId);
                json.put("from", fromDate);
                json.put("to", toDate);

                json.put("type", reportType);
                if (selectedUserId != null) {
                    json.put("user_id", selectedUserId);
                }
                json.put("condition",condition);
                if(hasUserRights)
                {
                    JSONArray jArr=new JSONArray();
                    jArr=crmDao.getAllocatedUsers(readDb);
                    if(jArr!=null && jArr.length() >0)
                        json.put("users", jArr);

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            String data = json.toString();
            JSONObject jsonResponse = ctrl.post(data, url);
            return jsonResponse;
        }

        /**
         * Builds one visit row per element, tagged "all". last_visited and user_name may be
         * missing and become null; a missing cus_name is looked up locally by pid. Any other
         * missing key throws, and the catch then returns the rows parsed before the failure.
         */
        private ArrayList<RecordItem> parseSales(JSONArray reportArr) {
            ArrayList<RecordItem> mList=new ArrayList<>();


            if(reportArr!=null){
                try {

                    if (reportArr.length() > 0) {

                        for (int ix = 0; ix < reportArr.length(); ix++) {
                            RecordItem rep = null;
                            JSONObject repInfo = reportArr.getJSONObject(ix);
                            rep = new RecordItem(
                                    repInfo.getString("pid"),
                                    repInfo.has("last_visited") ? repInfo.getString("last_visited") : null,
                                    repInfo.getString("collection_value"),
                                    repInfo.getString("order_value"),
                                    repInfo.getString("reason_type"),
                                    repInfo.getString("remarks"),
                                    repInfo.getString("user_id"),
                                    repInfo.getString("session_start_time"),
                                    repInfo.getString("session_end_time"),
                                    repInfo.has("cus_name") ? repInfo.getString("cus_name") : customerDao.nameOfMasterId(repInfo.getString("pid")),
                                    repInfo.getString("start_latlong"),
                                    repInfo.getString("end_location"),
                                    repInfo.getString("ref_crm_no"),
                                    repInfo.has("user_name") ?  repInfo.getString("user_name") : null,
                                    repInfo.getString("end_latlong"),
                                    "all",
                                    0
                            );

                            mList.add(rep);
                        }
                    }
                } catch (Exception ex) {
                }
            }
            return mList;
        }

        /**
         * Builds one row per user from name, email and id, tagged "user", with every other field
         * null. A bad element ends parsing and keeps the rows before it.
         */
        private ArrayList<RecordItem> parseUsers(JSONArray reportArr) {
            ArrayList<RecordItem> mList;
            mList = new ArrayList<RecordItem>();
            if(reportArr!=null){
                try {

                    if (reportArr.length() > 0) {
                        for (int ix = 0; ix < reportArr.length(); ix++) {
                            RecordItem rep = null;
                            JSONObject repInfo = reportArr.getJSONObject(ix);

                            rep = new RecordItem(
                                    repInfo.getString("user_name"),
                                    repInfo.getString("user_email"),
                                    repInfo.getString("user_id"),
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    null,
                                    "user",
                                    0
                            );

                            mList.add(rep);
                        }

                    }
                } catch (Exception ex) {
                }
            }
            return mList;
        }

        /**
         * Reads punch_in before checking status, so the flag is set even for a failed reply. With
         * status "1" the parser is chosen by reportType, and a punch-in time is appended as a
         * final row whose end date is "PI". When the status isn't "1" or anything throws,
         * listAdapter keeps its earlier value and that adapter is returned.
         */
        @Override
        protected CrmEntryReportAdapter doInBackground(String... params) {
            try {

                responseJson  = buildDataToPost(settings.baseUrl);

                String pIn=AppUtils.getJsonStringOrNull(responseJson,"punch_in");
                isPunchInAvailable= pIn!=null;
                AppUtils.logDebug("chk data size in crm report status :"+isPunchInAvailable+" real ::"+pIn);

                if (responseJson.getString("status").equals("1")) {
                    if (reportType.equals("all") || reportType.equals("self")) {

                        items = parseSales(responseJson.getJSONArray("data"));
                        AppUtils.logDebug("chk data size in crm report in doi back::"+items.size());
                        if(isPunchInAvailable){
                            punchInTime=responseJson.getString("punch_in");
                            // The marker row sits last in items; computeTotals and the Excel
                            // export rely on "PI" to leave it out of visit figures.
                            items.add(new RecordItem(punchInTime,null,null,null,null,null,null,null
                            ,null,null,null,null,null,null,null,
                                    "PI",0));
                        }
                        listAdapter = new CrmEntryReportAdapter(items, context,currency);
                    } else if (reportType.equals("usr") &&
                            responseJson.getString("status").equals("1")) {


                        items = parseUsers(responseJson.getJSONArray("data"));

                        if(isPunchInAvailable){
                            punchInTime=responseJson.getString("punch_in");
                            items.add(new RecordItem(punchInTime,null,null,null,null,null,null,null
                                    ,null,null,null,null,null,null,null,
                                    "PI",0));
                        }

                        listAdapter = new CrmEntryReportAdapter(items, context, currency);

                    }
                }
            } catch (Exception e) {
            }
            return listAdapter;
        }

        /**
         * The period label is refreshed because selectedUserName may have been cleared in
         * onPreExecute. Totals are computed only for visit reports. The map button follows whether
         * a user is selected, and the empty view shows when the adapter is null or has no items.
         */
        @Override
        protected void onPostExecute(CrmEntryReportAdapter result) {


            AppUtils.logDebug("isPunchInAvailable::: "+isPunchInAvailable);
            updatePeriodLabel();

            if(reportType.equals("all") || reportType.equals("self")){
                computeTotals(condition);
            }

            if(selectedUserId!=null)
                mapFabContainer.setVisibility(View.VISIBLE);
            else
                mapFabContainer.setVisibility(View.GONE);

            progressBar.setVisibility(View.GONE);

            if (result != null && result.getItemCount()>0){
                noDataView.setVisibility(View.GONE);
                valuesList.setAdapter(result);
            }
            else
                noDataView.setVisibility(View.VISIBLE);
        }

        /**
         * Resolves the group filter into the SQL condition on the UI thread. The old rows are
         * cleared only when an adapter is showing them. Without a user id the user name is dropped
         * too, so the label and export titles lose the " | name" suffix.
         */
        @Override
        protected void onPreExecute() {

            condition=customerDao.childGroupClause(groupFilter);
            progressBar.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.GONE);
            if(items!=null && items.size()>0)
            {
                if(listAdapter!=null && listAdapter.getItemCount() >0){
                    items.clear();
                    listAdapter.clearItems();
                }
            }
            if(selectedUserId==null){
                selectedUserName=null;
            }
        }
    }

    /**
     * onPreExecute copies the summary labels on the UI thread, doInBackground writes the PDF and
     * builds a send intent, and onPostExecute prints the file or opens it in PdfViewer, as chosen
     * by printMode.
     */
    public class PdfShareTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent> {

        String filePath = null;

        String reportName=null;

        /**
         * This periodText is a String that hides the activity's TextView of the same name;
         * onPreExecute reaches the view through CrmEntriesReportView.this.
         */
        String periodText=null,ordersSummary=null,collectionsSummary=null,orderValueLine=null;
        String collectionValueLine=null,closingValueLine=null,visitsSummary=null;
        FilePrintAdapter printAdapter;

        boolean printMode=false;

        public PdfShareTask(boolean printMode) {
            this.printMode = printMode;
        }

        /**
         * Left-aligned, vertically centred cell with 5 pt left padding, used for text columns.
         */
        private void addLeftCell(PdfPTable table, String text) {
            PdfPCell nameCell = new PdfPCell(new Phrase(text));
            nameCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            nameCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            nameCell.setPaddingLeft(5f);
            table.addCell(nameCell);

        }

        /**
         * Right-aligned counterpart with 5 pt right padding, so amounts line up at the column
         * edge.
         */
        private void addRightCell(PdfPTable table, String text) {
            PdfPCell nameCell = new PdfPCell(new Phrase(text));
            nameCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            nameCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            nameCell.setPaddingRight(5f);
            table.addCell(nameCell);

        }


        /**
         * Writes an A4 PDF into the "tishare" folder and returns its path, or null if anything
         * throws. The title is the same one the Excel export builds; the company name goes above
         * it and the summary, footer and generation time go below the tables.
         */
        private String buildPdf(ArrayList<RecordItem> items) {
            AppUtils.logDebug("pdf data size is 1::"+items.size());

            if(items!=null && items.size()>0)
                AppUtils.logDebug("pdf data size is ::"+items.size());

            File file = null;

            try {


                File extStore = new File(
                        Environment.getExternalStorageDirectory(), "tishare");
                if (!extStore.exists()) {
                    extStore.mkdir();
                    AppUtils.logDebug("Pdf Directory created");
                }

                String fileName;

                // A selected user names the report after that user and the date; otherwise the
                // full period label and the group are used.
                if(selectedUserName != null)
                    fileName  = selectedUserName + " Time line Report for " + firstSegment(periodText);
                else
                    fileName  = periodText + " Time line Report for "
                + (groupFilter.toLowerCase().equals("all") ? groupFilter + " group(s)" :groupFilter + " group" );

                // only the stored file name is sanitized, the title keeps the original text
                String safeName = fileName;

                // A slash would be read as a folder separator in the file name, so it becomes a
                // dash, as does every dot, leaving ".pdf" as the only dot; "A/B" gives "A-B". The
                // PDF title keeps the unchanged text.
                if(safeName.contains("/")){
                    safeName = safeName.replace("/","-");
                }

                if(safeName.contains(".")){
                    safeName = safeName.replace(".", "-");
                }

                file = new File(extStore, safeName + ".pdf");

                reportName=fileName;
                FileOutputStream fos = new FileOutputStream(file);
                Document doc = new Document(PageSize.A4);

                PdfWriter docwriter = PdfWriter.getInstance(doc, fos);

                doc.open();

                Date date = new Date();
                SimpleDateFormat dateformat2 = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                SimpleDateFormat formatter2 = new SimpleDateFormat("hh:mm aa", Locale.getDefault());

                Paragraph paraInfoold = new Paragraph(companyName + "\n");
                paraInfoold.setAlignment(Paragraph.ALIGN_CENTER);

                Font paraFont = new Font();
                paraFont.setSize(10);

                paraInfoold.setFont(paraFont);

                doc.add(paraInfoold);


                Paragraph paraInfo = new Paragraph(fileName);
                paraInfo.setAlignment(Paragraph.ALIGN_CENTER);

                Font bFont = new Font();
                bFont.setSize(10);
                paraInfo.setFont(bFont);

                doc.add(paraInfo);

                PdfContentByte cb = docwriter.getDirectContent();

                // Draws a black frame 36 pt inside each edge of the page. A4 is 595 by 842 points,
                // so 595 - 36 = 559 and 842 - 36 = 806.
                cb.setColorStroke(new CMYKColor(0f, 0f, 0f, 1f));

                cb.moveTo(36, 806);

                cb.lineTo(36,  36);
                cb.lineTo(559, 36);
                cb.lineTo(559, 806);
                cb.closePathStroke();

                AppUtils.logDebug("crm username is::"+selectedUserName );
                PdfPTable table;
                PdfPTable prodDetailsTable;

                // One user's report has no User column: 7 columns with relative widths that sum to
                // 905, so Particulars takes 265/905, about 29%. Only visit rows are listed and the
                // punch-in row is skipped.
                if(selectedUserName != null && !selectedUserName.equals("")){
                    table = new PdfPTable(7);
                    table.setWidthPercentage(100f);
                    PdfPCell c1;

                    c1 = table.getDefaultCell();
                    c1.setHorizontalAlignment(Element.ALIGN_CENTER);
                    c1.setVerticalAlignment(Element.ALIGN_MIDDLE);

                    table.setWidths(new int[]{50,265,120,115,115,120, 120});
                    table.setPaddingTop(10f);

                    table.addCell("No");
                    table.addCell("Particulars");
                    table.addCell("Lst.Visit");
                    table.addCell("In Time");
                    table.addCell("Out Time");
                    table.addCell("Ord.Value");
                    table.addCell("Coll.Value");

                    prodDetailsTable = new PdfPTable(7);
                    prodDetailsTable.setWidthPercentage(100f);

                    c1 = prodDetailsTable.getDefaultCell();
                    c1.setHorizontalAlignment(Element.ALIGN_CENTER);
                    c1.setVerticalAlignment(Element.ALIGN_MIDDLE);

                    prodDetailsTable.setWidths(new int[]{50,265,120,115,115,120, 120});
                    prodDetailsTable.setPaddingTop(10f);


                    // The totals table mirrors the columns: "Total" sits under Lst.Visit, and the
                    // two amounts line up under Ord.Value and Coll.Value.
                    prodDetailsTable.addCell("");
                    prodDetailsTable.addCell("");

                    prodDetailsTable.addCell("Total");
                    prodDetailsTable.addCell("");
                    prodDetailsTable.addCell("");

                    String oTotal = String.valueOf(orderTotal);
                    if(oTotal == null){
                        oTotal = "0";
                    }

                    String cTotal = String.valueOf(collectionTotal);
                    if(cTotal == null){
                        cTotal = "0";
                    }

                    addRightCell(prodDetailsTable,formatAmount(oTotal));

                    addRightCell(prodDetailsTable,formatAmount(cTotal));

                    try {

                        int mItems=0;

                        for(RecordItem rp:items){

                            if(rp.getEndDate()!=null && !rp.getEndDate().equals("PI")){
                                mItems++;


                                table.addCell(String.valueOf(mItems));
                                addLeftCell(table,rp.getNotes());

                                addLeftCell(table,AppUtils.reformatDateOrDash("dd/MM/yy","yyyy-MM-dd",rp.getSubtitle()));

                                addLeftCell(table,formatTime(rp.getMobile()));
                                addLeftCell(table,formatTime(rp.getWebsite()));

                                addRightCell(table,formatAmount(rp.getCity()));

                                addRightCell(table,formatAmount(rp.getAddress()));


                            }
                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                        AppUtils.logDebug("error in _mModels:: "+ex.getMessage());
                    }

                }
                else{
                    // The all-users report adds a User column, giving 8 columns whose widths sum
                    // to 1020. The totals row gets one more blank cell so it still fills all 8
                    // columns.
                    table = new PdfPTable(8);
                    table.setWidthPercentage(100f);
                    PdfPCell c1;

                    c1 = table.getDefaultCell();
                    c1.setHorizontalAlignment(Element.ALIGN_CENTER);
                    c1.setVerticalAlignment(Element.ALIGN_MIDDLE);

                    table.setWidths(new int[]{50,265,120,115,115,115,115,125});
                    table.setPaddingTop(10f);

                    table.addCell("No");
                    table.addCell("Particulars");
                    table.addCell("Lst.Visit");
                    table.addCell("In Time");
                    table.addCell("Out Time");
                    table.addCell("Ord.Value");
                    table.addCell("Coll.Value");
                    table.addCell("User");

                    prodDetailsTable = new PdfPTable(8);
                    prodDetailsTable.setWidthPercentage(100f);

                    c1 = prodDetailsTable.getDefaultCell();
                    c1.setHorizontalAlignment(Element.ALIGN_CENTER);
                    c1.setVerticalAlignment(Element.ALIGN_MIDDLE);

                    prodDetailsTable.setWidths(new int[]{50,265,120,115,115,115,115,125});
                    prodDetailsTable.setPaddingTop(10f);


                    prodDetailsTable.addCell("");
                    prodDetailsTable.addCell("");

                    prodDetailsTable.addCell("Total");
                    prodDetailsTable.addCell("");
                    prodDetailsTable.addCell("");

                    String oTotal = String.valueOf(orderTotal);
                    if(oTotal == null){
                        oTotal = "0";
                    }

                    String cTotal = String.valueOf(collectionTotal);
                    if(cTotal == null){
                        cTotal = "0";
                    }

                    addRightCell(prodDetailsTable,formatAmount(oTotal));

                    addRightCell(prodDetailsTable,formatAmount(cTotal));

                    prodDetailsTable.addCell("");

                    try {

                        int mItems=0;

                        for(RecordItem rp:items){


                            mItems++;


                            table.addCell(String.valueOf(mItems));
                            addLeftCell(table,rp.getNotes());

                            addLeftCell(table,AppUtils.reformatDateOrDash("dd/MM/yy","yyyy-MM-dd",rp.getSubtitle()));

                            addLeftCell(table,formatTime(rp.getMobile()));
                            addLeftCell(table,formatTime(rp.getWebsite()));

                            addRightCell(table,formatAmount(rp.getCity()));

                            addRightCell(table,formatAmount(rp.getAddress()));

                            // User names longer than 7 characters are cut to their first 8, so
                            // "abcdefghij" prints as "abcdefgh" and the narrow last column stays
                            // on one line.
                            String uName=rp.getRemarks();
                            if(uName!=null && uName.length() >7)
                                uName=uName.substring(0,8);

                            addLeftCell(table,uName);



                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                        AppUtils.logDebug("error in _mModels:: "+ex.getMessage());
                    }

                }

                Paragraph paraComNN = new Paragraph("\n");
                paraComNN.setAlignment(Paragraph.ALIGN_LEFT);
                doc.add(paraComNN);

                doc.add(table);
                doc.add(prodDetailsTable);
                doc.add(paraComNN);
                doc.add(paraComNN);

                // These lines reuse the label texts copied in onPreExecute, so the PDF shows
                // exactly what the screen showed.
                String tLine1="Total Visit : "+ visitsSummary + "\n";
                String tLine2 = "Order Summary : "+ ordersSummary + "\n";
                String tLine3="Collection Summary : "+collectionsSummary + "\n";
                String tLine4="Total Order Value : "+orderValueLine +"\n";

                String tLine5="Total Collection Value : "+collectionValueLine +"\n";
                String tLine6="ClosingValue (overall) : "+closingValueLine;

                Paragraph paraInfoLine = new Paragraph(tLine1+tLine2+tLine3+tLine4+tLine5+tLine6);

                paraInfoLine.setAlignment(Element.ALIGN_LEFT);
                final Font bFontLine = new Font();
                bFontLine.setSize(10);
                paraInfoLine.setFont(bFontLine);
                doc.add(paraInfoLine);


                if(footerText!=null){
                    Paragraph reg = new Paragraph("\n\nRegards,\n"+footerText+"\n");
                    reg.setAlignment(Paragraph.ALIGN_LEFT);
                    doc.add(reg);
                }

                //Today

                Paragraph paraDateN = new Paragraph("Date: "+dateformat2.format(date) +" - " + formatter2.format(date)+"\n\n");
                // The footer ends with the generation date and time in the device's locale.
                paraDateN.setAlignment(Paragraph.ALIGN_LEFT);
                doc.add(paraDateN);

                doc.close();
                AppUtils.logDebug("file created");
            } catch (Exception e) {
                AppUtils.logDebug("WHY CAN'T CREATE PDF? BCZ: " + e.getMessage());
                return null;
            }
            return file.getPath();
        }

        /**
         * Works from the activity's items field, not the task arguments. With no rows the intent
         * carries no file and no type.
         */
        @Override
        protected Intent doInBackground(ArrayList<RecordItem>... params) {


            String pathOfpdf = buildPdf(items);
            if (pathOfpdf == null)
                return null;
            Intent share = new Intent(android.content.Intent.ACTION_SEND);

            if(items!=null && items.size() > 0){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    share.setType("application/pdf");
                    File extStore = new File(
                            Environment.getExternalStorageDirectory(), "tishare");

                    // Rebuilds the path from the file name inside "tishare", which is the folder
                    // buildPdf wrote to, so the Uri falls under the provider's paths.
                    File localStore = new File(extStore,new File(pathOfpdf).getName());

                    Uri mPdfFile = FileProvider.getUriForFile(CrmEntriesReportView.this.context,
                            "com.valdelix.fileprovider",
                            localStore);

                    share.putExtra(Intent.EXTRA_STREAM, mPdfFile);

                    share.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    if(pathOfpdf!=null){
                        File uPbFile = new File(pathOfpdf);
                        share.setType("application/pdf");

                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(uPbFile));
                    }
                }

            }


            filePath = pathOfpdf;
            return share;

        }

        /**
         * Continues only when the send intent resolves to an activity, which fails when there was
         * no file; that case shows a toast. Print mode passes the file to the system print service
         * through FilePrintAdapter. Otherwise PdfViewer opens the path with the report name, dots
         * removed, as its title.
         */
        @Override
        protected void onPostExecute(Intent result) {


            if (result != null && result.resolveActivity(CrmEntriesReportView.this.getPackageManager()) != null) {
                if(printMode){
                    PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                    try{
                        printAdapter =new FilePrintAdapter(context,filePath);
                        printManager.print("Document",  printAdapter, new PrintAttributes.Builder().build());
                    }catch (Exception ex){
                        AppUtils.logDebug("why error?? "+ex.getMessage());
                    }
                }
                else
                {
                    startActivity(new Intent(CrmEntriesReportView.this.context, PdfViewer.class).putExtra("my_path", filePath).putExtra("vch_no", reportName.contains(".") ? reportName.replace(".","") : reportName));
                }

            } else {
                AppUtils.showToast(CrmEntriesReportView.this.context, "You may not have proper data to share !!!");
            }
        }

        /**
         * Views may be read only on the UI thread, so the label texts are copied here before
         * doInBackground builds the PDF.
         */
        @Override
        protected void onPreExecute() {
            periodText=CrmEntriesReportView.this.periodText.getText().toString();
            ordersSummary=CrmEntriesReportView.this.orderCountText.getText().toString();
            collectionsSummary=CrmEntriesReportView.this.collectionCountText.getText().toString();

            orderValueLine=CrmEntriesReportView.this.orderValueText.getText().toString();
            collectionValueLine=CrmEntriesReportView.this.collectionValueText.getText().toString();

            closingValueLine=CrmEntriesReportView.this.closingValueText.getText().toString();

            visitsSummary=CrmEntriesReportView.this.openingValueText.getText().toString();


        }
    }
}
