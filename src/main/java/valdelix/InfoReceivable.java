/*
 * Shows outstanding amounts for the screen named by the launching intent's "title" extra, lets the
 * user filter and sort them, and exports them as a PDF, a print job or plain text. onCreate builds
 * the views, database handles and settings, then calls loadData. Its LoadDataTask reads group
 * options, voucher types, rows and the due and overdue totals from OutstandingDataSource off the
 * main thread, then attaches the adapters. Menu items, sheet picks and taps only rewrite the
 * shared filter fields and call loadData again, so each load sees the latest filters. ledgerItems,
 * replaced by every load, is what sorting, searching and both share tasks read.
 */
package valdelix;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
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
import com.valdelix.LedgerSettings;
import com.valdelix.PdfViewer;
import com.valdelix.R;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONObject;

import valdelix.adapters.GroupNameAdapter2;
import valdelix.adapters.GroupNameAdapter3;
import valdelix.adapters.OutstandingAdapter2;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.CustomerDataStore;
import valdelix.data.DbHelper;
import valdelix.data.OutstandingDataSource;
import valdelix.data.SettingsDao;
import valdelix.model.RecordItem;
import valdelix.print.FilePrintAdapter;

/**
 * Serves as the query listener of the main search box (commonSearchView), so onQueryTextChange
 * below filters the outstanding list as the user types.
 */
public class InfoReceivable extends AppCompatActivity implements SearchView.OnQueryTextListener {

    /**
     * Static flags shared by every instance. The sheet callbacks set the two sheet flags and
     * onBackPressed reads them. animateSearchBox sets isSearchOpen, and the share buttons refuse
     * to act while it is true. isOnline is written only by the connectivity receiver.
     */
    public static boolean isGroupSheetOpen, isVchSheetOpen, isOnline, isSearchOpen;
    /**
     * Set in initViews to the window content view and used only as the anchor for Snackbar
     * messages.
     */
    static View rootView;

    public TextView titleText, nameText, subTitleText, dueText, overDueText, groupNameText, amountText, validityText;
    Intent intent;
    OutstandingAdapter2 ledgerAdapter;
    Toolbar toolbar;
    /**
     * Replaced by each LoadDataTask run and cleared in its onPreExecute. sortLedger sorts this
     * same list in place, the search filter reads it, and both share tasks export it, so they all
     * see the full loaded rows and not a search-filtered view.
     */
    ArrayList<RecordItem> ledgerItems;
    RecyclerView ledgerList, groupList, vchTypeList;
    AppBarLayout appBar;
    ConstraintLayout categorySelector, noNetworkContainer, noDataLayout;
    RelativeLayout groupSheet, vchTypeSheet;
    CoordinatorLayout elevationContainer;
    BottomSheetBehavior groupSheetBehavior, vchTypeSheetBehavior;
    /**
     * Both lists are replaced in LoadDataTask.doInBackground. Each item's subtitle holds a numeric
     * id that findGroupIndex and findVchTypeIndex parse with Integer.parseInt.
     */
    ArrayList<RecordItem> groupItems, vchTypeItems;
    /**
     * Rebuilt by every load in a fixed order: group adapter, ledger adapter, voucher-type adapter.
     * onPostExecute tells them apart by type, not by position.
     */
    ArrayList<RecyclerView.Adapter> adapters;
    GroupNameAdapter3 adapter;
    GroupNameAdapter2 vchTypeAdapter;
    /**
     * groupId and vchTypeId are passed to the sheet adapters to mark the current choice, and
     * groupIndex is the position the group list scrolls to. resetFilters sets all three back to 0.
     */
    int groupIndex = 0, groupId = 0, vchTypeId = 0;
    Menu optionsMenu;
    SimpleDateFormat storedDateFormat, displayDateFormat;
    /**
     * Only hold values while showUpcoming or showOverDue build a date filter. Both methods set
     * them back to null right after calling loadData.
     */
    String startDate = null, endDate = null;
    String companyHeader = null, userName = null;
    Date today;
    IntentFilter networkFilter;
    ImageView net_indicator, closeSearchButton;
    ProgressBar progressBar;
    public String screenTitle;
    LinearLayout tryAgainLayout, searchContainer, overDueContainer, dueContainer, topValues, groupChooser;
    SearchView commonSearchView;
    SearchManager searchManager;
    SearchableInfo searchableInfo;
    EditText searchEditText;
    SimpleDateFormat reportDateFormat, timeFormat;
    Calendar calendar;
    CompanyDatabaseHelper bookHelper;
    CustomerDataStore bankDataStore;
    CompanyRepository companyRepository;
    ValdeLixDatabaseHelper dbHelper;
    DbHelper reportDbHelper;
    /**
     * Formatted due and overdue totals, written by LoadDataTask in the background and shown in
     * onPostExecute. A failed fetch leaves the previous values in place, because onPostExecute
     * only writes non-null values.
     */
    public String dueAmount = null, overDueAmount = null;
    OutstandingDataSource dataSource;
    /**
     * Maps a sort key ("date", "amt", "name") to whether the next sort is ascending. lastSortKey
     * ("d", "a" or "n") records the criterion used last, so tapping the same one again toggles
     * while a new one starts ascending.
     */
    HashMap<String, Boolean> sortStates;
    String lastSortKey = "d";
    int permissionRequestCode = 105;
    String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    SearchView groupSearchView, vchTypeSearchView;
    AlertDialog customDaysDialog = null;
    Typeface typeface;
    int resumeFlag = 0;
    com.google.android.material.floatingactionbutton.FloatingActionButton ledgerGroupFab, vchTypeFab, listAllFab;
    ConstraintLayout mRlLayout;
    // data display...
    TextView captionText;
    ImageView img;
    LinearLayout sortContainer;
    BottomSheetBehavior sortSheetBehavior;
    /**
     * Mirrors the sort sheet's state. The sheet callback sets it, and the more-info tap reads it
     * to decide between collapsing and expanding.
     */
    boolean sortSheetOpen = false;
    ConstraintLayout moreInfoContainer;
    /**
     * Decide which date filter LoadDataTask passes to the totals. The overdue total uses the
     * current dateFilter only when isOverDue is true, otherwise "overall". The upcoming total uses
     * it only when isUpcoming is true, otherwise "comeall".
     */
    boolean isOverDue = false, isUpcoming = false;
    String defaultSignature = null, removeFooterSetting = null,
            companyId = null, userId = null,
            bankDetailsSetting = null, currencySymbol = null, outstandingViewBy = null;
    SettingsDao preferenceDao;
    SQLiteDatabase readDb, writeDb, reportRead;
    /**
     * Both share tasks label entries by index from a five-entry key array, so the list is expected
     * to hold at most five values in that order.
     */
    List<String> bankDetails = new ArrayList<>();
    String fromDate, toDate;
    String tempLabelA = null, tempLabelB = null, tempLabelC = null;
    SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    SimpleDateFormat labelDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    boolean pendingFlag = false;
    /**
     * LoadDataTask sets both to zero in onPreExecute. onPostExecute then adds every row amount
     * into totalAmount, which feeds the header amount.
     */
    BigDecimal runningBase, totalAmount;
    /**
     * Latest voucher date in yyyy-MM-dd form from getVoucherDateBoundary("max"), or null when
     * there is none. It drives the "as of" caption.
     */
    String asOfDate = null;
    FloatingActionMenu fabMenu;
    FloatingActionButton pdfShareFab, textShareFab, printFab;
    /**
     * isPayableWithBank makes each share button ask about attaching bank details first.
     * hasBankDetails is the value passed straight through when no question is asked.
     */
    boolean isPayableWithBank = false, hasBankDetails = false;
    AlertDialog.Builder bankDialogBuilder;
    AlertDialog bankDialog;
    Context context;
    /**
     * Filter state read by every reload. groupType is "name" or "all". A filter equal to "all" in
     * any case is sent as lowercase "all". dateFilter takes the forms "all", "overall", "comeall",
     * "no", a single yyyy-MM-dd date, or a "start/end" range.
     */
    public String groupType = "name", dateFilter = "all", groupFilter = "All", vchTypeFilter = "All", filterLabel = "All";
    public boolean filterByVchType = false, vchTypeFiltered = false;
    // 1 when a custom date range is picked, else 0
    public int filterMode = 0;

    public InfoReceivable() {
        // network state receiver; it is created here but never registered
        new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && Objects.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)) {
                    // Rechecks connectivity on each CONNECTIVITY_ACTION broadcast instead of
                    // trusting the intent's extras.
                    isOnline = AppUtils.isNetworkAvailable(InfoReceivable.this);
                    if (isOnline) {
                        // Shows the "Back to Online" message only when the no-network banner was
                        // visible, that is, on a change from offline to online.
                        if (noNetworkContainer.getVisibility() == View.VISIBLE) {
                            Snackbar.make(rootView, "Back to Online", Snackbar.LENGTH_LONG).show();
                            net_indicator.setImageResource(R.drawable.receive_net);
                        }
                        noNetworkContainer.setVisibility(View.GONE);
                        TransitionManager.beginDelayedTransition(noNetworkContainer);
                    }
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_info_receivable);

        // Must run first. It assigns every view, database handle, helper and date format that the
        // rest of onCreate uses, and the intent read at the next step.
        initViews();

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        }
        // The "title" extra names the screen. It is also passed to each data query through
        // titleText, so the whole list depends on it.
        if (intent != null) {
            screenTitle = intent.getStringExtra("title");
            // Capitalises only the first letter, so "RECEIVABLE" becomes "Receivable". This needs
            // a non-empty title, and screenTitle is used again below without a null check.
            titleText.setText(screenTitle.substring(0, 1).toUpperCase() + screenTitle.substring(1).toLowerCase());
        }

        // ===> preference settings <=====.................
        defaultSignature = preferenceDao.getSettingValue("SETTINGS_DEFAULT_SIGNATURE", readDb, companyId, userId);
        // Signature and footer settings are looked up for this company and user pair. The bank and
        // view-by settings come from the helper's general settings.
        removeFooterSetting = preferenceDao.getSettingValue("SETTINGS_REMOVE_DEFAULT_FOOTER", readDb, companyId, userId);
        bankDetailsSetting = bookHelper.getSettingsValue(readDb, writeDb, "SETTINGS_BANK_ACCOUNT_DETAILS");
        outstandingViewBy = bookHelper.getSettingsValue(readDb, writeDb, "SETTINGS_OUTSTANDING_VIEW_BY");
        AppUtils.log("SETTINGS_OUTSTANDING_VIEW_BY value is ::" + outstandingViewBy);

        // A setting of null or "0" means no bank account is chosen, so bankDetails stays an empty
        // list.
        if (bankDetailsSetting != null && !bankDetailsSetting.equals("0")) {
            bankDetails = bankDataStore.bankDetails(bankDetailsSetting);
        }

        // Only a "payable" screen with a bank account set asks the yes/no bank question before
        // sharing. Every other screen shares at once with hasBankDetails.
        isPayableWithBank = screenTitle.toLowerCase().equals("payable") && bankDetailsSetting != null && !bankDetailsSetting.equals("0");
        hasBankDetails = bankDetailsSetting != null && !bankDetailsSetting.equals("0");

        // A null result shows "as of All Records". Otherwise the stored yyyy-MM-dd date is shown
        // as "as of dd MMM yyyy | All", and a parse failure leaves the caption unchanged.
        asOfDate = dataSource.getVoucherDateBoundary("max");
        try {
            if (asOfDate != null) {
                Date startingDate = storedDateFormat.parse(asOfDate);
                validityText.setText("as of " + displayDateFormat.format(startingDate) + " | All");
            } else {
                validityText.setText("as of All Records");
            }
        } catch (Exception ignored) {
        }

        // Loaded once and applied to the two action labels of the custom-days dialog.
        typeface = Typeface.createFromAsset(getAssets(), "fontastique.ttf");

        progressBar.setVisibility(View.GONE);

        // Not hideable, so the sort sheet only moves between collapsed and expanded. The more-info
        // tap and the sheet callback depend on that.
        sortSheetBehavior = BottomSheetBehavior.from(sortContainer);
        sortSheetBehavior.setSkipCollapsed(false);
        sortSheetBehavior.setHideable(false);
        sortContainer.setVisibility(View.INVISIBLE);
        TransitionManager.beginDelayedTransition(sortContainer);
        fabMenu.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestStoragePermissions();
        }
        // The share-rights row count overrides the visibility set just above. With no rows, the
        // share menu and its parent are hidden.
        if (bookHelper.getShareRightCursor(readDb).getCount() > 0) {
            fabMenu.setVisibility(View.VISIBLE);
        } else {
            fabMenu.setVisibility(View.GONE);
        }
        ((View) fabMenu.getParent()).setVisibility(fabMenu.getVisibility()); // its word goes with it

        noNetworkContainer.setVisibility(View.GONE);
        networkFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        nameText.setText("All");
        groupNameText.setText("All");
        // With groupType "name" this builds "N" + "ame | " + "All", giving "Name | All".
        updateSubtitle(groupType.substring(0, 1).toUpperCase(), groupType.substring(1, groupType.length()).toLowerCase() + " | ", filterLabel);
        elevationContainer.setVisibility(View.GONE);
        tryAgainLayout.setVisibility(View.GONE);
        noDataLayout.setVisibility(View.GONE);
        searchContainer.setVisibility(View.INVISIBLE);

        // Both selection sheets are hideable and skip the collapsed state, so they jump straight
        // between hidden and expanded. They start hidden.
        groupSheetBehavior = BottomSheetBehavior.from(groupSheet);
        groupSheetBehavior.setHideable(true);
        groupSheetBehavior.setSkipCollapsed(true);
        groupSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        vchTypeSheetBehavior = BottomSheetBehavior.from(vchTypeSheet);
        vchTypeSheetBehavior.setHideable(true);
        vchTypeSheetBehavior.setSkipCollapsed(true);
        vchTypeSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        // The recycler views get their layout managers before the first load, because the load's
        // onPostExecute attaches adapters to them and the group list scrolling needs a
        // LinearLayoutManager.
        setupSearchView();
        setupRecyclerViews();
        setupSearchViews();
        // The first load uses mode "first", the whole list, the current date filter, grouping by
        // name and no empty-layout marker.
        loadData("first", "all", dateFilter, groupType, "all", null);
        // Records date as the starting sort, ascending, so the first "date" menu tap reverses the
        // order.
        setInitialSortSettings();

        listAllFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetFilters();
            }
        });
        // Collapses the sort sheet and hides the voucher sheet so only one sheet is open. It then
        // rebuilds the group adapter with the current groupId so the chosen group is marked.
        ledgerGroupFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                vchTypeSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                adapter = new GroupNameAdapter3(InfoReceivable.this, groupItems, groupId, "Receivable");
                groupList.setAdapter(adapter);
                elevationContainer.setVisibility(View.VISIBLE);
                groupSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                // The status bar turns black to match the dimming overlay. hideElevationContainer
                // restores the primary colour when a sheet hides.
                getWindow().setStatusBarColor(ContextCompat.getColor(InfoReceivable.this, R.color.black));

                // Scrolls to the stored position of the chosen group, or the top when groupIndex
                // is 0.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) groupList.getLayoutManager();
                linearLayoutManager.scrollToPosition(groupIndex);
            }
        });
        groupChooser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                vchTypeSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                adapter = new GroupNameAdapter3(InfoReceivable.this, groupItems, groupId, "Receivable");
                groupList.setAdapter(adapter);
                elevationContainer.setVisibility(View.VISIBLE);
                groupSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                getWindow().setStatusBarColor(ContextCompat.getColor(InfoReceivable.this, R.color.black));

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) groupList.getLayoutManager();
                linearLayoutManager.scrollToPosition(groupIndex);
            }
        });
        vchTypeFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showVchTypeSheet();
            }
        });
        // Tapping the overdue total lists every overdue row. isOverDue makes the overdue total
        // follow the "overall" filter, and "overdue" goes in as the last task argument.
        overDueContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOverDue = true;
                isUpcoming = false;
                String _type = "overall";
                updateSubtitle(groupType.substring(0, 1).toUpperCase(), groupType.substring(1, groupType.length()).toLowerCase() + " | ", "Over Due | All");
                dateFilter = _type;
                loadData("usual", groupFilter.toLowerCase().equals("all") ? "all" : groupFilter, dateFilter, groupType, vchTypeFilter.toLowerCase().equals("all") ? "all" : vchTypeFilter, "overdue");
            }
        });
        // Tapping the due total lists every upcoming row. isUpcoming makes the upcoming total
        // follow "comeall", and "due" goes in as the last task argument.
        dueContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isOverDue = false;
                isUpcoming = true;
                String _type = "comeall";
                updateSubtitle(groupType.substring(0, 1).toUpperCase(), groupType.substring(1, groupType.length()).toLowerCase() + " | ", "Upcoming | All");
                dateFilter = _type;
                loadData("usual", groupFilter.toLowerCase().equals("all") ? "all" : groupFilter, dateFilter, groupType, vchTypeFilter.toLowerCase().equals("all") ? "all" : vchTypeFilter, "due");
            }
        });
        moreInfoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the sort sheet from the tracked flag. The sheet callback keeps the flag
                // in step when the user drags the sheet instead.
                if (sortSheetOpen) {
                    sortSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    sortSheetOpen = false;
                } else {
                    if (sortSheetOpen) {
                        return;
                    }
                    sortSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                    sortSheetOpen = true;
                }
            }
        });
        // Keeps isGroupSheetOpen in step with the sheet. When the sheet hides, it clears any
        // query, which fires onQueryTextChange and restores the full list, then hides the keyboard
        // and fades out the overlay.
        groupSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View view, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    isGroupSheetOpen = true;
                    elevationContainer.setVisibility(View.VISIBLE);
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    AppUtils.log("VALUE OF SEARCH: " + groupSearchView.getQuery().toString());
                    if (!groupSearchView.getQuery().toString().isEmpty()) {
                        groupSearchView.setQuery("", true);
                    }
                    hideKeyboard();
                    isGroupSheetOpen = false;
                    hideElevationContainer(elevationContainer);
                }
            }

            @Override
            public void onSlide(View view, float slideOffset) {

            }
        });
        // Same handling as the group sheet, for the voucher-type sheet and its own search view and
        // flag.
        vchTypeSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View view, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    isVchSheetOpen = true;
                    elevationContainer.setVisibility(View.VISIBLE);
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    AppUtils.log("VALUE OF SEARCH: " + vchTypeSearchView.getQuery().toString());
                    if (!vchTypeSearchView.getQuery().toString().isEmpty()) {
                        vchTypeSearchView.setQuery("", true);
                    }
                    hideKeyboard();
                    isVchSheetOpen = false;
                    hideElevationContainer(elevationContainer);
                }
            }

            @Override
            public void onSlide(View view, float slideOffset) {

            }
        });
        // Rotates the arrow 180 degrees and swaps the caption between "SELECT CATEGORY" and "SORT
        // BY" as the sort sheet opens and closes.
        sortSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View view, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    sortSheetOpen = true;
                    rotateIndicator(true);
                    animateSortLabel("SELECT CATEGORY");
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    sortSheetOpen = false;
                    rotateIndicator(false);
                    animateSortLabel("SORT BY");
                }
            }

            @Override
            public void onSlide(View view, float slideOffset) {

            }
        });
        ledgerList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int itemPosition = parent.getChildAdapterPosition(view);
                // Only the first row gets a top inset. Every row gets a 10 px bottom inset, so
                // rows end up 10 px apart instead of 20.
                if (itemPosition == 0) {
                    // Top margin only for first item
                    outRect.top = 10;
                }
                // Side and bottom margins for all items
                outRect.right = 10;
                outRect.left = 10;
                outRect.bottom = 10;
            }
        });
        // Opens the group sheet like the group chooser does, but leaves the sort sheet and the
        // voucher sheet as they are.
        categorySelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                adapter = new GroupNameAdapter3(InfoReceivable.this, groupItems, groupId, "Receivable");
                groupList.setAdapter(adapter);
                elevationContainer.setVisibility(View.VISIBLE);
                groupSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                getWindow().setStatusBarColor(ContextCompat.getColor(InfoReceivable.this, R.color.black));

                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) groupList.getLayoutManager();
                linearLayoutManager.scrollToPosition(groupIndex);
            }
        });
        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires onQueryTextChange with an empty string, which every
                // title contains, so the full list comes back before the box closes.
                searchEditText.setText("");
                animateSearchBox(false);
                setAppBarExpanded(false);
            }
        });
        pdfShareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing is refused while the search box is open. isSearchOpen is set as soon as
                // the box starts to open or close.
                if (isSearchOpen) {
                    AppUtils.showMessage(InfoReceivable.this, "Search Box is open.Please close it first !!!");
                } else {
                    fabMenu.close(true);

                    // Payable screens with a bank account ask whether to attach bank details.
                    // Otherwise the report goes out at once, with bank details if any are set.
                    if (isPayableWithBank) {
                        showBankAttachDialog("pdf");
                    } else {
                        shareReport("pdf", hasBankDetails);
                    }
                }
            }
        });
        textShareFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSearchOpen) {
                    AppUtils.showMessage(InfoReceivable.this, "Search Box is open.Please close it first !!!");
                } else {
                    fabMenu.close(true);

                    if (isPayableWithBank) {
                        showBankAttachDialog("text");
                    } else {
                        shareReport("text", hasBankDetails);
                    }
                }
            }
        });
        printFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSearchOpen) {
                    AppUtils.showMessage(InfoReceivable.this, "Search Box is open.Please close it first !!!");
                } else {
                    fabMenu.close(true);

                    if (isPayableWithBank) {
                        showBankAttachDialog("print");
                    } else {
                        shareReport("print", hasBankDetails);
                    }
                }
            }
        });
        // Filters the voucher-type sheet by case-insensitive substring match against vchTypeItems,
        // so shortening or clearing the query brings back removed items. An error is logged and
        // the change is reported as unhandled.
        vchTypeSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (newText != null) {
                    try {
                        ArrayList<RecordItem> recordItems = new ArrayList<>();
                        if (vchTypeItems != null && vchTypeItems.size() > 0) {
                            for (RecordItem item : vchTypeItems) {
                                if (item.getTitle().toLowerCase().contains(newText.toLowerCase())) {
                                    recordItems.add(item);
                                }
                            }
                        }
                        vchTypeAdapter.setItems(recordItems);
                    } catch (Exception e) {
                        AppUtils.log("error lines in query change?" + e.getMessage());
                        return false;
                    }
                }
                return true;
            }
        });
        // Does the same filtering for the group sheet against groupItems. It needs adapter to
        // exist, which the first load and every sheet-opening handler provide.
        groupSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (newText != null) {
                    ArrayList<RecordItem> recordItems = new ArrayList<>();
                    if (groupItems != null && groupItems.size() > 0) {
                        for (RecordItem item : groupItems) {
                            if (item.getTitle().toLowerCase().contains(newText.toLowerCase())) {
                                recordItems.add(item);
                            }
                        }
                    }
                    adapter.replaceItems(recordItems);
                }
                return true;
            }
        });
    }

    /**
     * Builds the views, the date formats, the database handles and the company identity. Order
     * matters: the readable and writable databases must exist before the company ids, and the
     * company's own database before the currency symbol.
     */
    private void initViews() {
        context = InfoReceivable.this;
        bankDataStore = new CustomerDataStore(InfoReceivable.this);
        toolbar = findViewById(R.id.toolbar);
        titleText = findViewById(R.id.tool_title_txt);
        TextView tryAgainText = findViewById(R.id.no_network_found);
        overDueText = findViewById(R.id.txt_inforp_overdue);
        groupNameText = findViewById(R.id.txt_rp_group_name);
        amountText = findViewById(R.id.txt_amount_value);
        validityText = findViewById(R.id.txt_validity_data);
        dueText = findViewById(R.id.txt_inforp_due);
        ledgerList = findViewById(R.id.rList_info_receivable);
        groupList = findViewById(R.id.rList_group_names);
        vchTypeList = findViewById(R.id.rList_vch_type_names);
        appBar = findViewById(R.id.app_bar_rp);
        groupSheet = findViewById(R.id.rLayout_bottom_sheet_container);
        vchTypeSheet = findViewById(R.id.rLayout_bottom_sheet_container_vch_type);
        nameText = findViewById(R.id.txt_rp_name);
        subTitleText = findViewById(R.id.help_sales_action_sub_title);
        elevationContainer = findViewById(R.id.corLayout_custom_elevation_container);
        categorySelector = findViewById(R.id.conLayout_category_selector);
        noNetworkContainer = findViewById(R.id.no_network_container);
        noDataLayout = findViewById(R.id.layout_no_data_denote);
        rootView = findViewById(android.R.id.content);
        tryAgainLayout = findViewById(R.id.lLayout_try_again);
        overDueContainer = findViewById(R.id.llo_rp_over_due_container);
        dueContainer = findViewById(R.id.llo_rp_due_container);
        topValues = findViewById(R.id.top_values);
        groupChooser = findViewById(R.id.llo_rp_group_chooser);
        searchContainer = findViewById(R.id.layout_search_container);
        net_indicator = findViewById(R.id.net_indicator);
        closeSearchButton = findViewById(R.id.close_search_btn);
        commonSearchView = findViewById(R.id.search_view_common);
        progressBar = findViewById(R.id.con_progress);
        sortStates = new HashMap<>();
        calendar = Calendar.getInstance();
        today = new Date();
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        storedDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        intent = getIntent();
        groupItems = new ArrayList<>();
        vchTypeItems = new ArrayList<>();
        networkFilter = new IntentFilter();
        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchableInfo = searchManager.getSearchableInfo(getComponentName());
        reportDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());

        bookHelper = new CompanyDatabaseHelper(InfoReceivable.this);
        // Obtained through getInstance, and both database handles used across the screen come from
        // it.
        dbHelper = ValdeLixDatabaseHelper.getInstance(InfoReceivable.this);
        readDb = dbHelper.getReadableDatabase();
        writeDb = dbHelper.getWritableDatabase();
        companyId = bookHelper.getGuidValue(readDb);
        userName = bookHelper.getActiveCompanyName(readDb);
        userId = bookHelper.getActiveCidForDb(readDb, writeDb);
        companyRepository = new CompanyRepository(InfoReceivable.this);
        // Opens a second database named by the active company record. The currency symbol is read
        // from this database, while the company address comes from the main one.
        reportDbHelper = DbHelper.create(InfoReceivable.this, bookHelper.getActiveCompanyDb(readDb));
        reportRead = reportDbHelper.getReadableDatabase();
        currencySymbol = companyRepository.getActiveCompanyCurrencySymbol(reportRead);
        companyHeader = companyRepository.getCompanyAddress(companyId, userId, readDb);
        preferenceDao = new SettingsDao(InfoReceivable.this);
        new ReceiptDataHelper(InfoReceivable.this);
        dataSource = new OutstandingDataSource(InfoReceivable.this);
        groupSearchView = findViewById(R.id.search_group_name);
        vchTypeSearchView = findViewById(R.id.search_name_vchtype);
        ledgerGroupFab = findViewById(R.id.fab_option_ledger_group);
        vchTypeFab = findViewById(R.id.fab_option_vch_type);
        listAllFab = findViewById(R.id.fab_list_all);
        captionText = findViewById(R.id.txt_info_caption);
        img = findViewById(R.id.img_bottom_indicator);
        sortContainer = findViewById(R.id.layout_bottom_sheet_sort_container);
        moreInfoContainer = findViewById(R.id.layout_more_info_container);
        mRlLayout = findViewById(R.id.cnst_rec_pay_grp);
        mRlLayout.setVisibility(View.GONE);
        moreInfoContainer.setVisibility(View.GONE);
        fabMenu = findViewById(R.id.floating_head_eo);
        pdfShareFab = findViewById(R.id.floating_share_as_pdf_eo);
        textShareFab = findViewById(R.id.floating_share_as_text_eo);
        printFab = findViewById(R.id.floating_print_doc_eo);
    }

    /**
     * Back closes things in a fixed order: the group sheet, then the voucher sheet, then the
     * search box, and only then the activity. With a query typed in a sheet, the first press
     * clears the query and a second press hides the sheet.
     */
    @Override
    public void onBackPressed() {
        if (isGroupSheetOpen) {
            if (groupSearchView.getQuery().toString().isEmpty()) {
                groupSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                isGroupSheetOpen = false;
            } else {
                groupSearchView.setQuery("", true);
            }
        } else if (isVchSheetOpen) {
            if (vchTypeSearchView.getQuery().toString().isEmpty()) {
                vchTypeSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                isVchSheetOpen = false;
            } else {
                vchTypeSearchView.setQuery("", true);
            }
        } else {
            if (searchContainer.getVisibility() == View.VISIBLE) {
                searchEditText.setText("");
                animateSearchBox(false);
                setAppBarExpanded(false);
            } else {
                super.onBackPressed();
            }
        }
    }

    /**
     * Mirrors the group sheet opener for voucher types. It marks vchTypeId in a fresh adapter but
     * does not scroll to the chosen item.
     */
    private void showVchTypeSheet() {
        sortSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        groupSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        vchTypeAdapter = new GroupNameAdapter2(InfoReceivable.this, vchTypeItems, vchTypeId);
        vchTypeList.setAdapter(vchTypeAdapter);
        elevationContainer.setVisibility(View.VISIBLE);
        vchTypeSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        getWindow().setStatusBarColor(ContextCompat.getColor(InfoReceivable.this, R.color.black));
    }

    /**
     * Inflates two menu resources into the same Menu and keeps a reference, which resetFilters and
     * the menu handlers use later. Before that it is null.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.more_menu, menu);
        getMenuInflater().inflate(R.menu.menu_rp_category, menu);
        optionsMenu = menu;
        // Hides the third entry (index 2) of the "more" submenu, as well as the group-by and
        // no-due items.
        optionsMenu.findItem(R.id.more_more).getSubMenu().getItem(2).setVisible(false);
        optionsMenu.findItem(R.id.rp_group_by).setVisible(false);
        optionsMenu.findItem(R.id.rp_no).setVisible(false);
        optionsMenu.findItem(R.id.rp_all_due).setVisible(true);
        optionsMenu.findItem(R.id.rp_setting).setVisible(true);
        return true;
    }

    private void setupSearchView() {
        // The search view's inner parts are found by their library ids. The magnifier icon is
        // removed from its parent, and the close icon, text colours and plate background are
        // restyled.
        commonSearchView.setSearchableInfo(searchableInfo);

        // Remove the default search icon
        ImageView searchIcon = commonSearchView.findViewById(R.id.search_mag_icon);
        ((ViewGroup) searchIcon.getParent()).removeView(searchIcon);

        // Set close icon color
        ImageView closeIcon = commonSearchView.findViewById(R.id.search_close_btn);
        closeIcon.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        // Configure search text field
        searchEditText = commonSearchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(ContextCompat.getColor(this, R.color.gray));
        searchEditText.setTextColor(getResources().getColor(R.color.black));
        commonSearchView.findViewById(R.id.search_plate).setBackgroundColor(getResources()
                .getColor(android.R.color.transparent));
        // Routes query changes to this activity's onQueryTextChange, which filters the ledger
        // list.
        commonSearchView.setOnQueryTextListener(this);
    }

    private void setupRecyclerViews() {
        ledgerList.setHasFixedSize(true);
        ledgerList.setLayoutManager(new LinearLayoutManager(this));
        groupList.setHasFixedSize(true);
        groupList.setLayoutManager(new LinearLayoutManager(this));
        vchTypeList.setHasFixedSize(true);
        vchTypeList.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Both sheet search fields are expanded and not iconified so the text field always shows.
     * clearFocus then keeps the keyboard from opening with the sheet.
     */
    private void setupSearchViews() {
        groupSearchView.setActivated(true);
        groupSearchView.setQueryHint("Search Name here ...");
        groupSearchView.onActionViewExpanded();
        groupSearchView.setIconified(false);
        groupSearchView.clearFocus();

        vchTypeSearchView.setActivated(true);
        vchTypeSearchView.setQueryHint("Search Name here ...");
        vchTypeSearchView.onActionViewExpanded();
        vchTypeSearchView.setIconified(false);
        vchTypeSearchView.clearFocus();
    }

    /**
     * Sets date-ascending only when no date sort state exists yet, so an existing state is not
     * overwritten.
     */
    private void setInitialSortSettings() {
        if (!sortStates.containsKey("date")) {
            lastSortKey = "d";
            sortStates.put("date", true);
        }
    }

    /**
     * Requests the full permission array whenever a permission in it is not granted, using
     * permissionRequestCode.
     */
    private void requestStoragePermissions() {
        for (String permission : storagePermissions) {
            if (!hasPermission(permission)) {
                ActivityCompat.requestPermissions(this, storagePermissions, permissionRequestCode);
            }
        }
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Puts every filter field, menu check, selection id and sheet back to its default, then
     * reloads. It needs optionsMenu to be inflated already.
     */
    private void resetFilters() {
        groupType = "name";
        try {
            if (asOfDate != null) {
                Date startingDate = storedDateFormat.parse(asOfDate);
                validityText.setText("as of " + displayDateFormat.format(startingDate) + " | All");
            } else {
                validityText.setText("as of All Records");
            }
        } catch (Exception ignored) {
        }
        optionsMenu.findItem(R.id.rp_date).setChecked(true);
        optionsMenu.findItem(R.id.grp_by_name).setChecked(false);
        optionsMenu.findItem(R.id.grp_by_all).setChecked(true);
        dateFilter = "all";
        filterMode = 0;
        filterByVchType = false;
        vchTypeFiltered = false;
        groupFilter = "All";
        vchTypeFilter = "All";
        isUpcoming = false;
        groupNameText.setText("All");
        isOverDue = false;
        filterLabel = "All";
        groupIndex = 0;
        groupId = 0;
        vchTypeId = 0;
        sortSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        groupSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        vchTypeSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        // With both filters just set to "All", this passes "all" for group and voucher type and no
        // empty-layout marker.
        loadData("usual", groupFilter.toLowerCase().equals("all") ? "all" : groupFilter, dateFilter, groupType, vchTypeFilter.toLowerCase().equals("all") ? "all" : vchTypeFilter, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The tapped item is checked before dispatch, whatever it is. The method returns true for
        // every item, handled or not.
        item.setChecked(true);
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.filter_by_vch_type:
                // Only opens the voucher sheet. The reload happens when a voucher type is picked
                // in onVchTypeSelected.
                filterMode = 0;
                filterByVchType = true;
                optionsMenu.findItem(R.id.filter_by_vch_type).setChecked(true);
                optionsMenu.findItem(R.id.list_all_in_filter).setChecked(false);
                showVchTypeSheet();
                break;
            case R.id.list_all_in_filter:
                filterMode = 0;
                filterByVchType = false;
                optionsMenu.findItem(R.id.filter_by_vch_type).setChecked(false);
                optionsMenu.findItem(R.id.list_all_in_filter).setChecked(true);
                resetFilters();
                break;
            // Both flags are set, so the due and overdue totals also use today's range.
            case R.id.rp_today:
                filterMode = 0;
                filterByVchType = false;
                isUpcoming = true;
                isOverDue = true;
                updateSubtitle(groupType.substring(0, 1).toUpperCase(), groupType.substring(1, groupType.length()).toLowerCase() + " | ", "Due Today");
                // A same-day range "yyyy-MM-dd/yyyy-MM-dd" built from today.
                dateFilter = getTodayDateRange();
                loadData("usual", groupFilter.toLowerCase().equals("all") ? "all" : groupFilter, dateFilter, groupType, vchTypeFilter.toLowerCase().equals("all") ? "all" : vchTypeFilter, null);
                break;
            // Switches to listing individual bills. The subtitle keeps the last filter label
            // through filterLabel, for example "All | Over Due | All".
            case R.id.grp_by_all:
                filterMode = 0;
                filterByVchType = false;
                optionsMenu.findItem(R.id.rp_date).setChecked(true);
                optionsMenu.findItem(R.id.grp_by_name).setChecked(false);
                setGroupByIcon(0);
                groupType = "all";
                updateSubtitle(groupType.substring(0, 1).toUpperCase(), groupType.substring(1, groupType.length()).toLowerCase() + " | ", filterLabel);
                loadData("usual", groupFilter.toLowerCase().equals("all") ? "all" : groupFilter, dateFilter, groupType, vchTypeFilter.toLowerCase().equals("all") ? "all" : vchTypeFilter, null);
                break;
            case R.id.grp_by_name:
                filterMode = 0;
                filterByVchType = false;
                optionsMenu.findItem(R.id.rp_name).setChecked(true);
                optionsMenu.findItem(R.id.grp_by_all).setChecked(false);
                setGroupByIcon(1);
                groupType = "name";
                updateSubtitle(groupType.substring(0, 1).toUpperCase(), groupType.substring(1, groupType.length()).toLowerCase() + " | ", filterLabel);
                loadData("usual", groupFilter.toLowerCase().equals("all") ? "all" : groupFilter, dateFilter, groupType, vchTypeFilter.toLowerCase().equals("all") ? "all" : vchTypeFilter, null);
                break;
            // Clears the voucher filter and the date filter. Both totals fall back to "overall"
            // and "comeall".
            case R.id.rp_all:
                filterMode = 0;
                filterByVchType = false;
                vchTypeFilter = "All";
                isUpcoming = false;
                isOverDue = false;
                updateSubtitle(groupType.substring(0, 1).toUpperCase(), groupType.substring(1, groupType.length()).toLowerCase() + " | ", "All");
                dateFilter = "all";
                loadData("usual", groupFilter.toLowerCase().equals("all") ? "all" : groupFilter, "all", groupType, vchTypeFilter.toLowerCase().equals("all") ? "all" : vchTypeFilter, null);
                break;
            case R.id.rp_all_due:
                filterMode = 0;
                isUpcoming = false;
                // Unlike "rp_all", this sets filterByVchType and keeps the current vchTypeFilter.
                filterByVchType = true;
                isOverDue = false;
                updateSubtitle(groupType.substring(0, 1).toUpperCase(), groupType.substring(1, groupType.length()).toLowerCase() + " | ", "All");
                dateFilter = "all";
                loadData("usual", groupFilter.toLowerCase().equals("all") ? "all" : groupFilter, "all", groupType, vchTypeFilter.toLowerCase().equals("all") ? "all" : vchTypeFilter, null);
                break;
            // Example: after a date sort, lastSortKey is "d", so the first amount tap stores true
            // and sorts ascending. A second tap stores false, which reverses the current order.
            case R.id.rp_amt:
                filterMode = 0;
                filterByVchType = false;
                if (lastSortKey.equals("a")) {
                    // A missing key counts as false, so the stored value becomes true. Otherwise
                    // the stored value is flipped.
                    sortStates.put("amt", !sortStates.containsKey("amt") || !sortStates.get("amt"));
                } else {
                    sortStates.put("amt", true);
                    lastSortKey = "a";
                }
                // Sorts whatever is loaded now. The next reload brings back the order the data
                // source returns.
                sortLedger("amt", sortStates.get("amt"));
                break;
            // The preset day counts all go through showUpcoming, which builds a today-to-future
            // range.
            case R.id.rp_come_10:
                filterMode = 0;
                filterByVchType = false;
                showUpcoming(10);
                break;
            case R.id.rp_come_100:
                filterMode = 0;
                filterByVchType = false;
                showUpcoming(100);
                break;
            case R.id.rp_come_20:
                filterMode = 0;
                filterByVchType = false;
                showUpcoming(20);
                break;
            case R.id.rp_come_50:
                filterMode = 0;
                filterByVchType = false;
                showUpcoming(50);
                break;
            case R.id.rp_come_all:
                filterMode = 0;
                filterByVchType = false;
                updateSubtitle(groupType.substring(0, 1).toUpperCase(), groupType.substring(1, groupType.length()).toLowerCase() + " | ", "Upcoming | All");
                dateFilter = "comeall";
                loadData("usual", groupFilter.toLowerCase().equals("all") ? "all" : groupFilter, dateFilter, groupType, vchTypeFilter.toLowerCase().equals("all") ? "all" : vchTypeFilter, null);
                break;
            // Only opens the custom-days dialog. Its okay action calls showUpcoming with the typed
            // number.
            case R.id.rp_come_custom:
                filterMode = 0;
                filterByVchType = false;
                updateSubtitle(groupType.substring(0, 1).toUpperCase(), groupType.substring(1, groupType.length()).toLowerCase() + " | ", "Upcoming Due | Custom");
                showCustomDaysDialog("upcoming");
                break;
            case R.id.rp_cross_10:
                filterMode = 0;
                filterByVchType = false;
                showOverDue(10);
                break;
            case R.id.rp_cross_100:
                filterMode = 0;
                filterByVchType = false;
                showOverDue(100);
                break;
            case R.id.rp_cross_20:
                filterMode = 0;
                filterByVchType = false;
                showOverDue(20);
                break;
            case R.id.rp_cross_50:
                filterByVchType = false;
                filterMode = 0;
                showOverDue(50);
                break;
            case R.id.rp_cross_all:
                filterByVchType = false;
                filterMode = 0;
                updateSubtitle(groupType.substring(0, 1).toUpperCase(), groupType.substring(1, groupType.length()).toLowerCase() + " | ", "Over Due | All");
                dateFilter = "overall";
                loadData("usual", groupFilter.toLowerCase().equals("all") ? "all" : groupFilter, dateFilter, groupType, vchTypeFilter.toLowerCase().equals("all") ? "all" : vchTypeFilter, null);
                break;
            case R.id.rp_cross_custom:
                filterMode = 0;
                filterByVchType = false;
                updateSubtitle(groupType.substring(0, 1).toUpperCase(), groupType.substring(1, groupType.length()).toLowerCase() + " | ", "Over Due | Custom");
                showCustomDaysDialog("over_due");
                break;
            // filterMode 1 marks a custom date range for the data source. No load starts here;
            // showDatePickerDialog only opens the dialog.
            case R.id.rp_custom:
                filterMode = 1;
                filterByVchType = false;
                isUpcoming = true;
                isOverDue = true;
                updateSubtitle(groupType.substring(0, 1).toUpperCase(), groupType.substring(1, groupType.length()).toLowerCase() + " | ", "Custom");
                showDatePickerDialog();
                break;
            case R.id.rp_date:
                filterMode = 0;
                filterByVchType = false;
                // Rows grouped by name are not sorted by date. The user gets a message and the
                // sort state is left as it was.
                if (groupType.equals("name")) {
                    Snackbar.make(rootView, "You cannot sort the names by date", Snackbar.LENGTH_LONG).show();
                } else {
                    if (lastSortKey.equals("d")) {
                        sortStates.put("date", !sortStates.containsKey("date") || !sortStates.get("date"));
                    } else {
                        sortStates.put("date", true);
                        lastSortKey = "d";
                    }
                    sortLedger("date", sortStates.get("date"));
                }
                break;
            case R.id.rp_name:
                filterMode = 0;
                filterByVchType = false;
                if (lastSortKey.equals("n")) {
                    sortStates.put("name", !sortStates.containsKey("name") || !sortStates.get("name"));
                } else {
                    sortStates.put("name", true);
                    lastSortKey = "n";
                }
                sortLedger("name", sortStates.get("name"));
                break;
            // Sets the "no" date filter and passes "no" straight to the load.
            case R.id.rp_no:
                filterMode = 0;
                filterByVchType = false;
                updateSubtitle(groupType.substring(0, 1).toUpperCase(), groupType.substring(1, groupType.length()).toLowerCase() + " | ", "No Due");
                dateFilter = "no";
                loadData("usual", groupFilter.toLowerCase().equals("all") ? "all" : groupFilter, "no", groupType, vchTypeFilter.toLowerCase().equals("all") ? "all" : vchTypeFilter, null);
                break;
            // Opens the revealing search box with its own hint. The app bar is not touched here.
            case R.id.rp_search:
                filterMode = 0;
                filterByVchType = false;
                commonSearchView.setIconifiedByDefault(false);
                commonSearchView.setIconified(false);
                searchEditText.setHint("Find names");
                animateSearchBox(true);
                break;
            // Opens the settings screen scoped to the outstanding PDF section, with a fade
            // transition.
            case R.id.rp_setting:
                startActivity(new Intent(InfoReceivable.this, LedgerSettings.class)
                        .putExtra("pdf_section", "outstanding")
                        .putExtra("header_name", "Outstanding Settings"));
                overridePendingTransition(R.anim.fade_in_anim, R.anim.fade_in_anim);
                break;
        }
        return true;
    }

    /**
     * Uses the `today` captured in initViews, not the current clock, so the range stays on that
     * day for as long as the activity lives.
     */
    private String getTodayDateRange() {
        String today = storedDateFormat.format(this.today);
        return today + "/" + today;
    }

    /**
     * The argument is inverted: passing false expands the app bar and true collapses it.
     */
    private void setAppBarExpanded(boolean expanded) {
        appBar.setExpanded(!expanded, true);
    }

    /**
     * Sets the static search flag immediately, before the animation runs, so the share buttons see
     * the new state at once.
     */
    private void animateSearchBox(final boolean isSearchOpen) {
        InfoReceivable.isSearchOpen = isSearchOpen;
        int center_x = searchContainer.getWidth() / 2;
        int center_y = searchContainer.getHeight() / 2;
        // The radius is the distance from the centre to a corner. For a 400×300 container the
        // centre is (200,150) and the radius is hypot(200,150) = 250, enough to cover the whole
        // box.
        float finalRadius = (float) Math.hypot(center_x, center_y);
        Animator anim;
        if (isSearchOpen) {
            anim = ViewAnimationUtils.createCircularReveal(searchContainer, center_x, center_y, 0, finalRadius);
        } else {
            anim = ViewAnimationUtils.createCircularReveal(searchContainer, center_x, center_y, finalRadius, 0);
        }
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Closing hides the box only after the shrink finishes, so the animation stays
                // visible.
                if (!isSearchOpen) {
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
        // Opening must make the box visible before the reveal starts, or nothing would show.
        if (isSearchOpen) {
            searchContainer.setVisibility(View.VISIBLE);
        }
        anim.start();
    }

    /**
     * Type 0 shows the receipt icon and type 1 the user icon. Other values change nothing.
     */
    private void setGroupByIcon(int groupByType) {
        if (groupByType == 0) {
            // Below API 23 the drawable is loaded without a theme. From 23 on it goes through the
            // theme-aware overload.
            if (Build.VERSION.SDK_INT < 23) {
                optionsMenu.findItem(R.id.rp_group_by).setIcon(getResources().getDrawable(R.drawable.menu_receipt));
            } else {
                optionsMenu.findItem(R.id.rp_group_by).setIcon(getResources().getDrawable(R.drawable.menu_receipt, getTheme()));
            }
        } else if (groupByType == 1) {
            if (Build.VERSION.SDK_INT < 23) {
                optionsMenu.findItem(R.id.rp_group_by).setIcon(getResources().getDrawable(R.drawable.user));
            } else {
                optionsMenu.findItem(R.id.rp_group_by).setIcon(getResources().getDrawable(R.drawable.user, getTheme()));
            }
        }
    }

    final void loadData(String mode, String groupFilter, String dateFilter, String groupOption, String vchTypeFilter, String emtLayout) {
        // The task gets its arguments in this order: strings[0] title, [1] mode, [2] group filter,
        // [3] date filter, [4] group option, [5] voucher filter, [6] empty-layout marker. Each
        // call starts a new task.
        new LoadDataTask().execute(titleText.getText().toString(), mode, groupFilter, dateFilter, groupOption, vchTypeFilter, emtLayout);
    }

    /**
     * "pdf" and "print" build the same PDF and differ only in the print flag. Any other type does
     * nothing.
     */
    final void shareReport(String shareType, boolean withBankDetails) {
        switch (shareType) {
            case "text":
                startTextShare(withBankDetails);
                break;
            case "pdf":
                startPdfShare(false, withBankDetails);
                break;
            case "print":
                startPdfShare(true, withBankDetails);
                break;
        }
    }

    /**
     * The buttons get no listeners here. ButtonStyleListener receives this activity and the
     * share type when the dialog shows.
     */
    private void showBankAttachDialog(String shareType) {
        bankDialogBuilder = new AlertDialog.Builder(context);
        bankDialogBuilder.setMessage("Do you want to attach Bank details?")
                .setPositiveButton("YES", null).setNegativeButton("NO", null).setNeutralButton("CANCEL", null);
        bankDialog = bankDialogBuilder.create();
        // ButtonStyleListener gets the activity and share type when the dialog shows.
        bankDialog.setOnShowListener(new ButtonStyleListener(this, shareType));
        bankDialog.setCanceledOnTouchOutside(true);
        bankDialog.show();
    }

    /**
     * Fades the overlay out over 300 ms, then restores the status bar colour and removes the view
     * from layout.
     */
    private void hideElevationContainer(final CoordinatorLayout container) {
        AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
        fadeOut.setDuration(300);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Undoes the black status bar set when a sheet opened.
                getWindow().setStatusBarColor(ContextCompat.getColor(InfoReceivable.this, R.color.colorPrimaryDark));
                container.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        elevationContainer.startAnimation(fadeOut);
    }

    private void rotateIndicator(boolean expand) {
        ObjectAnimator rotation = expand
                ? ObjectAnimator.ofFloat(img, "rotation", 0f, 180f)
                : ObjectAnimator.ofFloat(img, "rotation", 180f, 0f);
        rotation.start();
    }

    /**
     * Also stores the filter part in filterLabel, so the group-by menu items can rebuild the
     * subtitle with the last label.
     */
    private void updateSubtitle(String type, String name, String filter) {
        filterLabel = filter;
        subTitleText.setText((type + name + filter));
    }

    /**
     * Returns the position whose subtitle parses to groupId, or 0 when the list is empty or
     * nothing matches, so the sheet then scrolls to the top.
     */
    private int findGroupIndex(int groupId) {
        int find_group_position = 0;
        if (groupItems.size() > 0) {
            for (int i = 0; i < groupItems.size(); i++) {
                // Parses every subtitle it reaches, so a non-numeric subtitle throws
                // NumberFormatException to the caller.
                if (Integer.parseInt(groupItems.get(i).getSubtitle()) == groupId) {
                    find_group_position = i;
                    break;
                }
            }
        }
        return find_group_position;
    }

    /**
     * Same search as findGroupIndex, over the voucher-type list.
     */
    private int findVchTypeIndex(int vchId) {
        int find_vch_position = 0;
        if (vchTypeItems.size() > 0) {
            for (int i = 0; i < vchTypeItems.size(); i++) {
                if (Integer.parseInt(vchTypeItems.get(i).getSubtitle()) == vchId) {
                    find_vch_position = i;
                    break;
                }
            }
        }
        return find_vch_position;
    }

    /**
     * A null amount prints as zero. Callers here pass only values that do not start with a minus,
     * so the non-null case formats the parsed number.
     */
    private String formatCreditAmount(String amount) {
        String formatted;
        if (amount != null) {
            formatted = amount.startsWith("-") ? null : AppUtils.formatAmount(Float.parseFloat(amount));
        } else {
            formatted = AppUtils.formatAmount(0.0F);
        }
        return currencySymbol + " " + formatted;
    }

    /**
     * Any null value, and any text starting with "0", is shown as zero. A leading minus is
     * dropped, so "-1250.5" is shown as the currency symbol plus the formatted 1250.5.
     */
    private String formatSignedAmount(String amount) {
        if (amount != null && !amount.startsWith("0")) {
            return amount.startsWith("-") ? (currencySymbol + " " + AppUtils.formatAmount(Float.parseFloat(amount.replace("-", "")))) :
                    !amount.startsWith("-") ? currencySymbol + " " + AppUtils.formatAmount(Float.parseFloat(amount)) : null;
        }
        return currencySymbol + " " + AppUtils.formatAmount(0.0F);
    }

    // share as PDF
    private void startPdfShare(boolean print, boolean showFooter) {
        // Exports ledgerItems, the full last load, not the rows a search may be showing.
        new PdfShareTask(print, showFooter).execute(ledgerItems);
    }

    /**
     * Runs once per share. It writes the PDF in the background, then either prints it or opens it
     * in PdfViewer. filePath and docName carry the result from doInBackground to onPostExecute.
     */
    public class PdfShareTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent> {
        Paragraph p2_bank;
        FilePrintAdapter printAdapter;
        BigDecimal totalAmount;
        SimpleDateFormat reportFormat;
        SimpleDateFormat parseFormat;
        boolean printing;
        boolean printWithFooter;
        String filePath;
        String docName;
        ArrayList<Paragraph> valueParagraphs = new ArrayList<>();

        public PdfShareTask(boolean printing, boolean printWithFooter) {
            reportFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
            parseFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            filePath = null;
            docName = null;
            this.printing = printing;
            this.printWithFooter = printWithFooter;
        }

        @Override
        protected void onPreExecute() {
            // This totalAmount belongs to the task and shadows the activity's field. It restarts
            // at zero for each export.
            totalAmount = new BigDecimal("0");
            bookHelper.getActiveCompanyName(readDb);
        }

        @Override
        protected Intent doInBackground(ArrayList<RecordItem>[] arrayLists) {
            // A null path means the PDF failed, and the null result makes onPostExecute show the
            // failure message.
            String path = createFile(arrayLists);
            if (path == null) return null;

            Intent intent = new Intent(Intent.ACTION_SEND);
            // The file and type are attached only when rows exist. filePath stays null for an
            // empty list.
            if (arrayLists[0] != null && arrayLists[0].size() > 0) {
                // Build the share intent
                if (Build.VERSION.SDK_INT >= 24) {
                    // From API 24 a content URI from FileProvider is shared, because file URIs
                    // cannot cross apps there. The path is rebuilt from the "tishare" folder and
                    // the file name, so it matches createFile.
                    intent.setType("application/pdf");
                    File shareDir = new File(Environment.getExternalStorageDirectory(), "tishare");
                    File sharefile = new File(shareDir, new File(path).getName());
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(InfoReceivable.this, "com.valdelix.fileprovider", sharefile));
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    // Before API 24 a plain file URI is attached.
                    if (path != null) {
                        File file = new File(path);
                        intent.setType("application/pdf");
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    }
                }
                filePath = path;
            }
            return intent;
        }

        /**
         * Writes the list into an A4 PDF under "tishare" on external storage and returns its path,
         * or null on any failure.
         */
        private String createFile(ArrayList<RecordItem>[] arrayLists) {
            ArrayList<RecordItem> mLedgerList = arrayLists[0];
            File file = null;
            FileOutputStream fileOutputStream = null;
            try {
                File shareDir = new File(Environment.getExternalStorageDirectory(), "tishare");
                if (!shareDir.exists()) {
                    shareDir.mkdir();
                    AppUtils.log("Pdf Directory created");
                }
                new SimpleDateFormat("ddMMHHmmssyyyy", Locale.getDefault()).format(new Date());
                // Builds the date part of the name from the caption. "as of dd MMM yyyy | All"
                // becomes "dd MMM yyyy -All".
                String generatedDate = validityText.getText().toString();
                if (generatedDate.contains("as of ")) {
                    generatedDate = generatedDate.replace("as of ", "");
                }
                if (generatedDate.contains(" | ")) {
                    generatedDate = generatedDate.replace(" | ", " -");
                }
                String vchName = null;
                if (vchTypeFilter != null && !vchTypeFilter.toLowerCase().equals("all")) {
                    vchName = vchTypeFilter;
                }

                // The name is the title, the date part and, when a voucher filter is set, its
                // name. Slashes and dots become dashes so they do not act as path or extension
                // separators. The same filters produce the same name, so the file is overwritten.
                String tDocName = titleText.getText().toString() + " - " + generatedDate;
                if (vchName != null) {
                    tDocName = tDocName + " - " + vchName;
                }
                if (tDocName.contains("/")) {
                    tDocName = tDocName.replace("/", "-");
                }
                if (tDocName.contains(".")) {
                    tDocName = tDocName.replace(".", "-");
                }
                docName = tDocName;

                file = new File(shareDir, docName + ".pdf");

                try {
                    fileOutputStream = new FileOutputStream(file);
                    Document document = new Document(PageSize.A4);
                    PdfWriter pdfWriter = PdfWriter.getInstance(document, fileOutputStream);
                    document.open();
                    Date date = new Date();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());

                    // The company address is centred at the top, followed by two blank lines.
                    Paragraph companyParagraph = new Paragraph(companyHeader + "\n\n");
                    companyParagraph.setAlignment(Element.ALIGN_CENTER);
                    Font paraFont_1 = new Font();
                    paraFont_1.setSize(10);
                    companyParagraph.setFont(paraFont_1);
                    document.add(companyParagraph);

                    // The underlined heading repeats the title and the date part used in the file
                    // name.
                    String heading = "List of outstanding due " + titleText.getText().toString() + "  As of - " + generatedDate;
                    Chunk linebreak = new Chunk(heading + "\n");
                    linebreak.setUnderline(0.1f, -2f);
                    document.add(linebreak);

                    // Draws a page border 36 points in from each edge of A4 (595×842 points): x
                    // runs from 36 to 595−36 = 559, y from 36 to 842−36 = 806.
                    PdfContentByte cb = pdfWriter.getDirectContent();
                    cb.setColorStroke(new CMYKColor(0f, 0f, 0f, 1f));
                    cb.moveTo(36, 806);
                    cb.lineTo(36, 36);
                    cb.lineTo(559, 36);
                    cb.lineTo(559, 806);
                    cb.closePathStroke();

                    Paragraph blankLine = new Paragraph("\n");
                    blankLine.setAlignment(Element.ALIGN_LEFT);

                    PdfPTable table = null;
                    AppUtils.log("_group_type:: " + groupType);
                    String share_type;
                    // The table shape depends on the grouping and the "ledger_share" preference.
                    // Grouping "all" gets 7 columns with one signed amount for "0", or 8 with
                    // separate Dr and Cr for "1". Grouping "name" gets 3 or 4 columns. Any other
                    // preference value leaves table null.
                    if (groupType != null && groupType.equals("all")) {
                        share_type = getSharedPreferences(getResources().getString(R.string.ledger_share), Context.MODE_PRIVATE).getString(getResources().getString(R.string.ledger_share), "0");
                        if (share_type != null && share_type.equals("0")) {
                            table = new PdfPTable(7);
                            table.setWidthPercentage(100);
                            PdfPCell cellA1 = table.getDefaultCell();
                            cellA1.setHorizontalAlignment(Element.ALIGN_CENTER);
                            cellA1.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            // Widths are relative weights. The ledger name gets 800 of the 3500
                            // total, and the serial number 200.
                            int[] columnWidths = new int[]{200, 800, 500, 500, 500, 500, 500};
                            table.setWidths(columnWidths);
                            table.setPaddingTop(10);
                            table.addCell("sno");
                            table.addCell("Ledger Name");
                            table.addCell("Bill Date");
                            table.addCell("Ref.No");
                            table.addCell("Amount");
                            table.addCell("Due Date");
                            table.addCell("Over Due Days");
                        } else if (share_type != null && share_type.equals("1")) {
                            table = new PdfPTable(8);
                            table.setWidthPercentage(100);
                            PdfPCell cellA1 = table.getDefaultCell();
                            cellA1.setHorizontalAlignment(Element.ALIGN_CENTER);
                            cellA1.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            int[] columnWidths = new int[]{200, 800, 500, 500, 500, 500, 500, 500};
                            table.setWidths(columnWidths);
                            table.setPaddingTop(10);

                            table.addCell("sno");
                            table.addCell("Ledger Name");
                            table.addCell("Bill Date");
                            table.addCell("Ref.No");
                            table.addCell("Dr");
                            table.addCell("Cr");
                            table.addCell("Due Date");
                            table.addCell("Over Due Days");
                        }
                    } else if (groupType != null && groupType.equals("name")) {
                        share_type = getSharedPreferences(getResources().getString(R.string.ledger_share), Context.MODE_PRIVATE).getString(getResources().getString(R.string.ledger_share), "0");
                        if (share_type != null && share_type.equals("0")) {
                            table = new PdfPTable(3);
                            table.setWidthPercentage(80);
                            PdfPCell cellA1 = table.getDefaultCell();
                            cellA1.setHorizontalAlignment(Element.ALIGN_CENTER);
                            cellA1.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            int[] columnWidths = new int[]{100, 500, 500};
                            table.setWidths(columnWidths);
                            table.setPaddingTop(10);

                            table.addCell("sno");
                            table.addCell("Ledger Name");
                            table.addCell("Total");
                        } else if (share_type != null && share_type.equals("1")) {
                            table = new PdfPTable(4);
                            table.setWidthPercentage(80);
                            PdfPCell cellA1 = table.getDefaultCell();
                            cellA1.setHorizontalAlignment(Element.ALIGN_CENTER);
                            cellA1.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            int[] columnWidths = new int[]{100, 500, 500, 500};
                            table.setWidths(columnWidths);
                            table.setPaddingTop(10);

                            table.addCell("sno");
                            table.addCell("Ledger Name");
                            table.addCell("Dr");
                            table.addCell("Cr");
                        }
                    }

                    // The preference is read again on every row, and every row adds its amount to
                    // the task's total.
                    for (int i = 0; i < mLedgerList.size(); i++) {
                        RecordItem recordItem = mLedgerList.get(i);
                        share_type = getSharedPreferences(getResources().getString(R.string.ledger_share), Context.MODE_PRIVATE).getString(getResources().getString(R.string.ledger_share), "0");
                        // The amounts add with their signs. Rows of "-100" and "40" total -60.
                        // Non-numeric text throws, and createFile then returns null.
                        totalAmount = totalAmount.add(new BigDecimal("0")).add(new BigDecimal(recordItem.getSubtitle()));
                        if (groupType != null && groupType.equals("all")) {
                            String am;
                            if (share_type != null && share_type.equals("0")) {
                                table.addCell(String.valueOf(i + 1));
                                table.addCell(recordItem.getTitle());
                                // The address field carries the bill date in yyyy-MM-dd form and
                                // the city field the reference number, as the header columns show.
                                table.addCell(getDate(recordItem.getAddress()));
                                table.addCell(recordItem.getCity());
                                am = formatSignedAmount(recordItem.getSubtitle());
                                PdfPCell cell_v_am = new PdfPCell(new Phrase(am));
                                cell_v_am.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                cell_v_am.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                cell_v_am.setPaddingRight(5);
                                table.addCell(cell_v_am);
                                table.addCell(getDueStatus(recordItem.getDueDate()));
                                table.addCell(daysOverdue(recordItem.getDueDate()));
                            } else if (share_type != null && share_type.equals("1")) {
                                table.addCell(String.valueOf(i + 1));
                                table.addCell(recordItem.getTitle());
                                table.addCell(getDate(recordItem.getAddress()));
                                table.addCell(recordItem.getCity());
                                // Negative amounts go in the Dr column and others in the Cr
                                // column. An empty cell fills the unused column so each row keeps
                                // eight cells.
                                if (recordItem.getSubtitle() != null && recordItem.getSubtitle().startsWith("-")) {
                                    am = formatSignedAmount(recordItem.getSubtitle());
                                    PdfPCell cell_v_am = new PdfPCell(new Phrase(am));
                                    cell_v_am.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                    cell_v_am.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                    cell_v_am.setPaddingRight(5);
                                    table.addCell(cell_v_am);
                                } else {
                                    table.addCell("");
                                }
                                if (recordItem.getSubtitle() != null && !recordItem.getSubtitle().startsWith("-")) {
                                    am = formatCreditAmount(recordItem.getSubtitle());
                                    PdfPCell cell_c_am = new PdfPCell(new Phrase(am));
                                    cell_c_am.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                    cell_c_am.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                    cell_c_am.setPaddingRight(5);
                                    table.addCell(cell_c_am);
                                } else {
                                    table.addCell("");
                                }
                                table.addCell(getDueStatus(recordItem.getDueDate()));
                                table.addCell(daysOverdue(recordItem.getDueDate()));
                            }
                        } else if (groupType != null && groupType.equals("name")) {

                            // For name grouping, each ledger gets a heading with its name. The
                            // glue pushes the outstanding balance to the right edge of the line,
                            // and a table of that ledger's bills follows.
                            Chunk glue = new Chunk(new VerticalPositionMark());

                            Font f = new Font(Font.FontFamily.HELVETICA, 13, Font.NORMAL, BaseColor.BLACK);
                            Phrase firstPhrase = new Phrase();
                            Font fonthead = new Font(Font.FontFamily.HELVETICA, 13, Font.NORMAL, BaseColor.BLACK);
                            Paragraph detail = new Paragraph("Name: " + recordItem.getTitle(), fonthead);
                            firstPhrase.add(detail);
                            firstPhrase.add(glue);
                            detail = new Paragraph(
                                    "Outstanding: " + dataSource.getBillBalanceText(recordItem.getCity(), dateFilter) + "\n", f);
                            firstPhrase.add(detail);
                            document.add(firstPhrase);

                            // The ledger's city field is the key for its bill rows, filtered by
                            // the current dateFilter.
                            ArrayList<RecordItem> mBills = dataSource.getBillRowsForLedger(recordItem.getCity(), dateFilter);
                            PdfPTable tableOS;
                            AppUtils.log("mBills count ::+ " + mBills.size());
                            if (mBills != null && mBills.size() > 0) {
                                tableOS = new PdfPTable(6);
                                tableOS.setWidthPercentage(100);
                                PdfPCell cellA1 = tableOS.getDefaultCell();
                                cellA1.setHorizontalAlignment(Element.ALIGN_CENTER);
                                cellA1.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                // Relative widths over a total of 77: serial 8, dates and amount
                                // 12 to 15.
                                int[] columnWidths = new int[]{8, 12, 15, 15, 12, 15};
                                tableOS.setWidths(columnWidths);
                                tableOS.setPaddingTop(10);
                                AppUtils.log("mBIlls inside the cond");
                                tableOS.addCell("S.No");
                                tableOS.addCell("Date");
                                tableOS.addCell("Ref.No");
                                tableOS.addCell("Amt");
                                tableOS.addCell("Due on");
                                tableOS.addCell("OD.days");

                                for (int ii = 0; ii < mBills.size(); ii++) {
                                    AppUtils.log("tableOS: " + (ii + 1));
                                    RecordItem r = mBills.get(ii);
                                    addRightCell(tableOS, String.valueOf(ii + 1));

                                    addLeftCell(tableOS, AppUtils.reformatDateOrDash("dd/MM/yy", "yyyy-MM-dd", r.getSubtitle()));
                                    addLeftCell(tableOS, r.getTitle());
                                    // A bill amount starting with a minus is labelled "Dr" and any
                                    // other is labelled "Cr".
                                    boolean debit = r.getCountry().startsWith("-");
                                    addRightCell(tableOS, AppUtils.formatAmount(r.getCountry(), true, false) + " " + (debit ? "Dr" : "Cr"));
                                    addLeftCell(tableOS, AppUtils.reformatDateOrDash("dd/MM/yy", "yyyy-MM-dd", r.getAddress()));
                                    addLeftCell(tableOS, daysOverdue(r.getAddress()));
                                }
                                document.add(tableOS);
                            } else {
                                // ledger without bills: header row only
                                tableOS = new PdfPTable(6);
                                tableOS.addCell("S.No");
                                tableOS.addCell("Date");
                                tableOS.addCell("Ref.No");
                                tableOS.addCell("Amt");
                                tableOS.addCell("Due on");
                                tableOS.addCell("OD.days");
                                document.add(tableOS);
                            }
                            document.add(blankLine);
                        }
                    }

                    PdfPTable bankTable = null;
                    // The bank table is built only when details exist and the export was asked to
                    // include them, either from hasBankDetails or from the bank dialog's answer.
                    if (bankDetails != null && bankDetails.size() > 0 && printWithFooter) {
                        p2_bank = new Paragraph("\n Company's Bank details:\n\n");
                        p2_bank.setAlignment(Element.ALIGN_LEFT);

                        bankTable = new PdfPTable(2);
                        bankTable.setWidthPercentage(80);
                        PdfPCell bankDefaultCell = bankTable.getDefaultCell();
                        bankDefaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        bankDefaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        int[] columnWidths = new int[]{800, 800};
                        bankTable.setWidths(columnWidths);
                        bankTable.setPaddingTop(10);

                        // Labels are matched to bankDetails by position.
                        String[] bankKeys = {"Bank Name", "A/c holder name", "A/c no.", "IFS Code", "Branch"};
                        for (int i = 0; i < bankDetails.size(); i++) {
                            bankTable.addCell(bankKeys[i]);

                            PdfPCell cellx = new PdfPCell(new Phrase(bankDetails.get(i)));
                            cellx.setHorizontalAlignment(Element.ALIGN_CENTER);
                            cellx.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            cellx.setPaddingRight(5);
                            bankTable.addCell(cellx);
                        }
                    }
                    // The blank line is added even when no bank table follows.
                    document.add(blankLine);

                    if (bankTable != null) {
                        document.add(p2_bank);
                        document.add(bankTable);
                    }

                    String regrads;
                    Paragraph regardsParagraph;
                    // A signature setting of "0" or null means no custom signature. The fallback
                    // signs with userName, which holds the active company name.
                    if (defaultSignature != null && !defaultSignature.equals("0")) {
                        regrads = "\n\n" + defaultSignature + "\n";
                        regardsParagraph = new Paragraph(regrads);
                        regardsParagraph.setAlignment(Element.ALIGN_LEFT);
                        document.add(regardsParagraph);
                    } else if (userName != null) { // by default
                        regrads = "\n\nRegards,\n" + userName + "\n";
                        regardsParagraph = new Paragraph(regrads);
                        regardsParagraph.setAlignment(Element.ALIGN_LEFT);
                        document.add(regardsParagraph);
                    }

                    Paragraph dateParagraph = new Paragraph("Date: " + dateFormat.format(date) + " - " + timeFormat.format(date) + "\n");
                    dateParagraph.setAlignment(Element.ALIGN_LEFT);
                    document.add(dateParagraph);

                    // Prints the sum of signed row amounts built in the row loop.
                    Paragraph p_total = new Paragraph("Total Amount: " + AppUtils.formatAmount(totalAmount.toString(), true, false) + "\n\n");
                    p_total.setAlignment(Element.ALIGN_LEFT);
                    document.add(p_total);

                    Paragraph footerParagraph;

                    try {
                        // The footer is left out only when the setting is exactly "1". A null
                        // setting counts as the default and shows it.
                        if (removeFooterSetting != null) {
                            if (!removeFooterSetting.equals("1")) {
                                footerParagraph = new Paragraph("\nFor any queries please contact office.\n\nSent through Acme Ledger App\n +00 0000 000 000");
                                footerParagraph.setAlignment(Element.ALIGN_LEFT);
                                document.add(footerParagraph);
                            }
                        } else {
                            // default
                            footerParagraph = new Paragraph("\nFor any queries please contact office.\n\nSent through Acme Ledger App\n +00 0000 000 000");
                            footerParagraph.setAlignment(Element.ALIGN_LEFT);
                            document.add(footerParagraph);
                        }
                    } catch (Exception e) {
                        AppUtils.log("why cant set footer value.bcz ?" + e.getMessage());
                    }

                    document.close();
                    AppUtils.log("file created");
                } catch (Exception e) {
                    AppUtils.log("WHY CAN'T CREATE PDF? BCZ: " + e.getMessage());
                    try {
                        if (fileOutputStream != null) fileOutputStream.close();
                    } catch (Exception closeError) {
                        AppUtils.log("close error " + closeError.getMessage());
                    }
                    return null;
                }
            } catch (Exception e) {
                AppUtils.log("WHY CAN'T CREATE PDF? BCZ: " + e.getMessage());
                return null;
            }
            // Reached only when the document closed without error.
            return file.getPath();
        }

        @Override
        protected void onPostExecute(Intent intent) {
            // A null intent, or one no app can handle, shows the failure message instead.
            if (intent != null && intent.resolveActivity(getPackageManager()) != null) {
                // Printing sends the written file through FilePrintAdapter. Otherwise the file
                // opens in PdfViewer with its path and document name.
                if (printing) {
                    PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

                    try {
                        printAdapter = new FilePrintAdapter(InfoReceivable.this, filePath);
                        printManager.print("Document", printAdapter, new PrintAttributes.Builder().build());
                    } catch (Exception e) {
                        AppUtils.log("why error?? " + e.getMessage());
                    }
                } else {
                    startActivity(new Intent(InfoReceivable.this, PdfViewer.class)
                            .putExtra("my_path", filePath)
                            .putExtra("vch_no", docName));
                }
            } else {
                AppUtils.showMessage(InfoReceivable.this, "You may not have proper details !!!");
            }
        }

        /**
         * Adds a left-aligned cell with 5 points of left padding. addRightCell mirrors it on the
         * right.
         */
        public void addLeftCell(PdfPTable t, String value) {
            PdfPCell cell1 = new PdfPCell(new Phrase(value));
            cell1.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell1.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell1.setPaddingLeft(5);
            t.addCell(cell1);
        }

        public void addRightCell(PdfPTable t, String value) {
            PdfPCell cell1 = new PdfPCell(new Phrase(value));
            cell1.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell1.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell1.setPaddingRight(5);
            t.addCell(cell1);
        }

        /**
         * Called with today first and the due date second. A due date after today gets a leading
         * minus; one on or before today does not. A bill due in three days gives "-3", and one due
         * five days ago gives "5". The difference is rounded to whole days of 86,400,000 ms.
         */
        private String daysBetween(Date d1, Date d2) {
            String since = "";
            if (d2.compareTo(d1) != -1) {
                since = d2.compareTo(d1) == 1 ? "-" : "";
            }
            return since + Long.toString(Math.round(Math.abs(d1.getTime() - d2.getTime()) / 86400000.0));
        }

        /**
         * Turns a yyyy-MM-dd date into dd MMM yyyy. It returns null for null input or text that
         * does not parse.
         */
        public String getDate(String date) {
            String updated_date = null;
            if (date != null) {
                try {
                    updated_date = reportFormat.format(parseFormat.parse(date));
                } catch (ParseException e) {
                    e.printStackTrace();
                    AppUtils.log("could not format the date cause " + e.getMessage());
                }
            }
            return updated_date;
        }

        /**
         * Parses the due date, then normalises today to midnight by formatting and re-parsing, so
         * only whole dates are compared. A bill due five days ago yields "5 days ", and a parse
         * failure yields "0 days".
         */
        public String daysOverdue(String date) {
            String days;
            try {
                Date lastDate = parseFormat.parse(date);
                Date today = parseFormat.parse(parseFormat.format(InfoReceivable.this.today));

                days = daysBetween(today, lastDate);
            } catch (ParseException e1) {
                e1.printStackTrace();
                AppUtils.log("could not convert date cause " + e1.getMessage());
                days = null;
            }
            return days != null ? days + " days " : "0 days";
        }

        /**
         * Formats the due date as dd MMM yyyy. If the date does not parse, the cell falls back to
         * the moment of the call, so it shows the current date.
         */
        public String getDueStatus(String date) {
            Date dueDate = new Date();
            try {
                dueDate = parseFormat.parse(date);
            } catch (ParseException e1) {
                e1.printStackTrace();
                AppUtils.log("could not convert date cause " + e1.getMessage());
            }
            return reportFormat.format(dueDate);
        }
    }

    // share as text
    private void startTextShare(boolean showFooter) {
        // Like the PDF export, this sends the full loaded list, not a search-filtered one.
        new TextShareTask(showFooter).execute(ledgerItems);
    }

    /**
     * Builds one plain-text message from the rows, bank details, a note, the signature, a date
     * line and the footer, then offers it through the share chooser.
     */
    public class TextShareTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent> {
        Intent this_intent;
        StringBuilder temp_my_str = new StringBuilder();
        String mOutstandingAsOf;
        boolean printWithFooter;

        public TextShareTask(boolean withFooter) {
            mOutstandingAsOf = null;
            this.printWithFooter = withFooter;
        }

        @Override
        protected Intent doInBackground(ArrayList<RecordItem>[] arrayLists) {
            // The hour comes from the shared calendar field. That field holds the creation time,
            // or the time left by the last showUpcoming or showOverDue call: today moved by whole
            // days, at the same hour.
            int timeOfDayPos = calendar.get(Calendar.HOUR_OF_DAY);
            ArrayList<RecordItem> mLedgerList = arrayLists[0];
            this_intent = new Intent(Intent.ACTION_SEND);
            // Build the share intent
            if (mLedgerList != null && mLedgerList.size() > 0) {
                // Hours 0–4 and 19–23 get "Hello Sir/Madam", 5–11 "Good Morning", 12–15 "Good
                // Afternoon" and 16–18 "Good Evening". Hour 14, for example, gets the afternoon
                // greeting.
                if ((timeOfDayPos >= 0 && 5 > timeOfDayPos) || (19 <= timeOfDayPos)) {
                    temp_my_str.append("Hello Sir/Madam,").append("\n\n\n");
                } else if ((5 <= timeOfDayPos && 12 > timeOfDayPos)) {
                    temp_my_str.append("Good Morning,").append("\n\n\n");
                } else if ((12 <= timeOfDayPos && 16 > timeOfDayPos)) {
                    temp_my_str.append("Good Afternoon,").append("\n\n\n");
                } else if ((16 <= timeOfDayPos && 19 > timeOfDayPos)) {
                    temp_my_str.append("Good Evening,").append("\n\n\n");
                }

                // mOutstandingAsOf is the screen title read in onPreExecute, so the line reads,
                // for example, "List of outstanding due (Receivable) :".
                temp_my_str.append("List of outstanding due (" + mOutstandingAsOf + ") :").append("\n\n");

                for (int k = 0; k < mLedgerList.size(); k++) {
                    RecordItem ledgerItem = mLedgerList.get(k);
                    // Read again per row. With grouping "all" each bill gives a party name, a bill
                    // number and an amount. With grouping "name" each party gives its total.
                    String share_type = getSharedPreferences(getResources().getString(R.string.ledger_share), Context.MODE_PRIVATE).getString(getResources().getString(R.string.ledger_share), "0");
                    if (groupType != null && groupType.equals("all")) {
                        temp_my_str.append("Party Name : ").append(ledgerItem.getTitle()).append("\n");
                        temp_my_str.append("Bill No : ").append(ledgerItem.getCity()).append("\n");
                        if (share_type != null && share_type.equals("0")) {
                            temp_my_str.append("Amount : ").append(formatSignedAmount(ledgerItem.getSubtitle()));
                        } else if (share_type != null && share_type.equals("1")) {
                            String am;
                            if (ledgerItem.getSubtitle() != null && ledgerItem.getSubtitle().startsWith("-")) {
                                am = formatSignedAmount(ledgerItem.getSubtitle());
                                temp_my_str.append("Amount : ").append("Dr " + am);
                            } else if (ledgerItem.getSubtitle() != null && !ledgerItem.getSubtitle().startsWith("-")) {
                                am = formatCreditAmount(ledgerItem.getSubtitle());
                                temp_my_str.append("Amount : ").append("Cr " + am);
                            } else {
                                // A skipped row also skips the blank-line separator at the end of
                                // the loop.
                                continue;
                            }
                        } else {
                            continue;
                        }
                    } else if (groupType != null && groupType.equals("name")) {
                        temp_my_str.append("Party Name : ").append(ledgerItem.getTitle()).append("\n");
                        if (share_type != null && share_type.equals("0")) {
                            temp_my_str.append("Total : ").append(formatSignedAmount(ledgerItem.getSubtitle()));
                        } else if (share_type != null && share_type.equals("1")) {
                            String am;
                            if (ledgerItem.getSubtitle() != null && ledgerItem.getSubtitle().startsWith("-")) {
                                am = formatSignedAmount(ledgerItem.getSubtitle());
                                temp_my_str.append("Total : ").append("Dr " + am);
                            } else if (ledgerItem.getSubtitle() != null && !ledgerItem.getSubtitle().startsWith("-")) {
                                am = formatCreditAmount(ledgerItem.getSubtitle());
                                temp_my_str.append("Total : ").append("Cr " + am);
                            } else {
                                continue;
                            }
                        } else {
                            continue;
                        }
                    } else {
                        continue;
                    }
                    // Two newlines separate each entry that was written.
                    temp_my_str.append("\n\n");
                }

                // Each bank entry is written as "label : value" on its own line, with labels taken
                // by position.
                if (bankDetails != null && bankDetails.size() > 0 && printWithFooter) {
                    temp_my_str.append("Company's Bank details:: \n\n");
                    String[] bankKeysN = {"Bank Name", "A/c holder name", "A/c no.", "IFS Code", "Branch"};
                    for (int j = 0; j < bankDetails.size(); j++) {
                        temp_my_str.append(bankKeysN[j] + " : ").append(bankDetails.get(j) + "\n");
                    }
                }

                temp_my_str.append("\n\n\n");
                // The closing note states the grouping, and nothing is added for any other
                // groupType.
                if (groupType != null && groupType.equals("all")) {
                    temp_my_str.append("NOTE : The above records are all direct receivable vouchers").append("\n\n\n");
                } else if (groupType != null && groupType.equals("name")) {
                    temp_my_str.append("NOTE : The above records are all grouped by the customers name").append("\n\n\n");
                }
                // Uses the same signature rule as the PDF: a setting other than "0" wins,
                // otherwise "Regards," and the company name.
                if (defaultSignature != null && !defaultSignature.equals("0")) {
                    temp_my_str.append(defaultSignature).append("\n\n\n");
                } else if (userName != null) {
                    temp_my_str.append("\n");
                    temp_my_str.append("Regards,").append("\n").append(userName).append("\n\n");
                }
                // The date line formats the shared calendar's current time with the report date
                // and time formats.
                temp_my_str.append("Date : ").append(reportDateFormat.format(calendar.getTime())).append(" - ").append(timeFormat.format(calendar.getTime())).append("\n\n");

                try {
                    // The footer is left out only when the setting is "1". Null counts as the
                    // default.
                    if (removeFooterSetting != null) {
                        if (!removeFooterSetting.equals("1")) {
                            temp_my_str.append(" For any queries please contact office.");
                            temp_my_str.append("\n\n");
                            temp_my_str.append("Sent through Acme Ledger App\n+00 0000 000 000");
                        }
                    } else {
                        // default
                        temp_my_str.append(" For any queries please contact office.");
                        temp_my_str.append("\n\n");
                        temp_my_str.append("Sent through Acme Ledger App\n+00 0000 000 000");
                    }
                } catch (Exception e) {
                    AppUtils.log("why cant set footer value.bcz ?" + e.getMessage());
                }

                // For an empty list the intent is returned with no type or text.
                this_intent.setType("text/plain");
                this_intent.putExtra(Intent.EXTRA_TEXT, temp_my_str.toString());
            }
            return this_intent;
        }

        @Override
        protected void onPostExecute(Intent my_intent) {
            // The chooser wraps this_intent, the same object that doInBackground returned.
            if (my_intent != null && my_intent.resolveActivity(getPackageManager()) != null) {
                // Start activity
                startActivity(Intent.createChooser(this_intent, "Share receivable list by"));
            }
        }

        @Override
        protected void onPreExecute() {
            // The title is read on the main thread before the background work starts.
            mOutstandingAsOf = titleText.getText().toString();
        }
    }

    // <====== when selecting a name from bottom name sheet ======>
    public void onGroupSelected(int gid, String gname) {
        // Stores the chosen group, finds its list position for later sheet openings, closes the
        // sheet, shows the name in both labels and reloads with it. A name of "all" in any case is
        // sent as "all".
        this.groupFilter = gname;
        this.groupId = gid;
        // position of the selected group in the group list
        groupIndex = findGroupIndex(groupId);
        groupSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        isGroupSheetOpen = false;
        nameText.setText(gname);
        groupNameText.setText(gname);
        loadData("usual", gname.toLowerCase().equals("all") ? "all" : gname, dateFilter, groupType, vchTypeFilter.toLowerCase().equals("all") ? "all" : vchTypeFilter, null);
    }

    public void onVchTypeSelected(int vchId, String vchTypeName) {
        try {
            vchTypeFilter = vchTypeName;
            // The caption is rebuilt from asOfDate with the voucher name, or "All" when the choice
            // is all. The lines after this one run only if the date parses.
            validityText.setText("as of " + displayDateFormat.format(storedDateFormat.parse(asOfDate)) + " | " + (vchTypeFilter.toLowerCase().equals("all") ? "All" : vchTypeFilter));
            vchTypeId = vchId;
            findVchTypeIndex(vchId);
            vchTypeSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            // vchTypeFiltered is true only when a specific voucher type is chosen, and it goes to
            // the data source with the next load.
            vchTypeFiltered = !vchTypeFilter.toLowerCase().equals("all");
            loadData("usual", groupFilter.toLowerCase().equals("all") ? "all" : groupFilter, dateFilter, groupType,
                    vchTypeFilter.toLowerCase().equals("all") ? "all" : vchTypeFilter, null);
        } catch (Exception ignored) {
        }
    }

    /**
     * Hides the keyboard using the content view's window token, so it works whichever field had
     * focus.
     */
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Filters the main list by case-insensitive substring match on titles and hands the matches to
     * the ledger adapter. ledgerItems itself is untouched, so clearing the query shows every row
     * again.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if (newText != null) {
            try {
                ArrayList<RecordItem> recordItems = new ArrayList<>();
                if (ledgerItems != null && ledgerItems.size() > 0) {
                    for (RecordItem item : ledgerItems) {
                        if (item.getTitle().toLowerCase().contains(newText.toLowerCase())) {
                            recordItems.add(item);
                        }
                    }
                }
                ledgerAdapter.replaceItems(recordItems);
            } catch (Exception e) {
                AppUtils.log("inforeceivable onQueryTextChange error? " + e.getMessage());
            }
        }
        return true;
    }

    /**
     * Shows the view before starting the 200 ms slide-in so the animation is visible.
     */
    private void slideInView(View containerView) {
        Animation slideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        slideUpAnimation.setDuration(200);
        slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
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
        containerView.setVisibility(View.VISIBLE);
        containerView.startAnimation(slideUpAnimation);
    }

    /**
     * Slides the view out over 200 ms, then hides it and cancels the custom-days dialog. The
     * dialog therefore closes only after the slide ends.
     */
    private void slideOutView(final View containerView) {
        Animation slideDownAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_right_out);
        slideDownAnimation.setDuration(200);
        slideDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    containerView.setVisibility(View.INVISIBLE);
                    customDaysDialog.cancel();
                } catch (Exception e) {
                    AppUtils.log("error on history closing alert window: " + e.getMessage());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        containerView.startAnimation(slideDownAnimation);
    }

    /**
     * Opens a transparent dialog for a custom number of days. The type decides whether the entered
     * number goes to showUpcoming or showOverDue.
     */
    private void showCustomDaysDialog(final String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.custom_days, null);

        // textviews
        TextView labelChanger = dialogView.findViewById(R.id.txt_cancel);
        TextView customNameEditText = dialogView.findViewById(R.id.txt_okay);
        final EditText userEnteredBankEditText = dialogView.findViewById(R.id.edt_my_custom_bank_name);
        final LinearLayout layout_other_bank_details = dialogView.findViewById(R.id.l_layout_other_bank_Details);

        builder.setView(dialogView);
        customDaysDialog = builder.create();
        customNameEditText.setTypeface(typeface);
        labelChanger.setTypeface(typeface);
        customNameEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customDaysDialog.isShowing()) {
                    slideOutView(layout_other_bank_details);
                }

                // The entered text is parsed as an integer number of days, and the load starts
                // while the dialog is still sliding out.
                if (type.equals("upcoming")) {
                    showUpcoming(Integer.parseInt(userEnteredBankEditText.getText().toString()));
                } else if (type.equals("over_due")) {
                    showOverDue(Integer.parseInt(userEnteredBankEditText.getText().toString()));
                }
            }
        });
        // This action only slides the dialog out, without loading.
        labelChanger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (customDaysDialog.isShowing()) {
                    slideOutView(layout_other_bank_details);
                }
            }
        });

        // The slide-in starts when the dialog is shown, so the layout has a window to animate in.
        customDaysDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                slideInView(layout_other_bank_details);
            }
        });
        // A transparent window background leaves only the inflated layout visible.
        customDaysDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customDaysDialog.show();
    }

    /**
     * Clears the previous range and opens on the "from" page. DatePickerShowListener receives every
     * view, and outside touches do not close the dialog.
     */
    public void showDatePickerDialog() {
        fromDate = "";
        toDate = "";
        View dialogView = getLayoutInflater().inflate(R.layout.m_parent_datepicker, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        SimpleDateFormat parseFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat viewFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        LinearLayout allDateContainer = dialogView.findViewById(R.id.llo_date_all_container);
        LinearLayout dateContainer = dialogView.findViewById(R.id.llo_date_container);
        TextView fromDateText = dialogView.findViewById(R.id.txt_assign_date);
        TextView toDateText = dialogView.findViewById(R.id.txt_assign_date1);
        Button fromButton = dialogView.findViewById(R.id.btn_alt_from);
        Button toButton = dialogView.findViewById(R.id.btn_alt_to);
        com.google.android.material.floatingactionbutton.FloatingActionButton okayButton = dialogView.findViewById(R.id.btn_all_okay);
        DatePicker fromPicker = dialogView.findViewById(R.id.date_Picker_from);
        DatePicker toPicker = dialogView.findViewById(R.id.date_picker_to);
        ConstraintLayout fromLayout = dialogView.findViewById(R.id.date_from);
        ConstraintLayout toLayout = dialogView.findViewById(R.id.date_to);
        fromLayout.setVisibility(View.VISIBLE);
        toLayout.setVisibility(View.GONE);
        AlertDialog dialog = builder.create();
        // The listener gets both pickers, both pages, the labels, the buttons and the dialog
        // itself.
        DatePickerShowListener showListener = new DatePickerShowListener(this, fromPicker, viewFormat, parseFormat,
                allDateContainer, dateContainer, fromDateText, toPicker, toDateText, okayButton, dialog,
                fromButton, toButton, fromLayout, toLayout);
        dialog.setOnShowListener(showListener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the first resume.
        if (resumeFlag != 1) {
            resumeFlag = 1;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Builds a range from today to today plus the given days, for example "start/end" for ten days
     * ahead, and makes the upcoming total follow it.
     */
    private void showUpcoming(int days) {
        isUpcoming = true;
        isOverDue = false;
        updateSubtitle(groupType.substring(0, 1).toUpperCase(), groupType.substring(1, groupType.length()).toLowerCase() + " | ", "Upcoming Due | " + days + " Days");
        // Resetting to today first stops repeated calls from piling up offsets on the shared
        // calendar.
        calendar.setTime(today);
        startDate = storedDateFormat.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_MONTH, days);
        endDate = storedDateFormat.format(calendar.getTime());
        dateFilter = startDate + "/" + endDate;
        loadData("usual", groupFilter.toLowerCase().equals("all") ? "all" : groupFilter, dateFilter, groupType, vchTypeFilter.toLowerCase().equals("all") ? "all" : vchTypeFilter, null);
        // The two fields only served to build dateFilter.
        startDate = null;
        endDate = null;
    }

    /**
     * Unlike showUpcoming, the filter is a single date, the given number of days before today, and
     * not a range. The overdue total follows it.
     */
    private void showOverDue(int days) {
        isUpcoming = false;
        isOverDue = true;
        updateSubtitle(groupType.substring(0, 1).toUpperCase(), groupType.substring(1, groupType.length()).toLowerCase() + " | ", "Over Due | " + days + " Days");
        calendar.setTime(today);
        startDate = storedDateFormat.format(calendar.getTime());
        calendar.add(Calendar.DAY_OF_MONTH, -days);
        // Only the past date goes into dateFilter. The start date set above is not used in the
        // filter.
        dateFilter = endDate = storedDateFormat.format(calendar.getTime());
        loadData("usual", groupFilter.toLowerCase().equals("all") ? "all" : groupFilter, dateFilter, groupType, vchTypeFilter.toLowerCase().equals("all") ? "all" : vchTypeFilter, null);
        startDate = null;
        endDate = null;
    }

    /**
     * Fades the caption out, swaps the text once it is invisible, then fades it back in.
     * playSequentially makes the fade-in wait for the swap.
     */
    private void animateSortLabel(final String newText) {
        ObjectAnimator fadeOutLabel = ObjectAnimator.ofFloat(captionText, "alpha", 1f, 0f);
        fadeOutLabel.setInterpolator(new DecelerateInterpolator());
        fadeOutLabel.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                captionText.setText(newText);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        ObjectAnimator fadeInLabel = ObjectAnimator.ofFloat(captionText, "alpha", 0f, 1f);
        fadeInLabel.setInterpolator(new DecelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(fadeOutLabel, fadeInLabel);
        animatorSet.start();
    }

    /**
     * True sorts ascending. False only reverses the current order, which is descending only if the
     * list was ascending. Each sort builds a new adapter and attaches it. An empty or null list
     * leaves the current adapter in place.
     */
    private void sortLedger(String criteria, boolean sortStatus) {
        OutstandingAdapter2 adapter;
        switch (criteria) {
            case "amt":
                if (sortStatus) { // ascending order
                    if (ledgerItems != null && ledgerItems.size() > 0) {
                        Collections.sort(ledgerItems, new Comparator<RecordItem>() {
                            @Override
                            public int compare(RecordItem o1, RecordItem o2) {
                                // Compares magnitudes: "-300" counts as 300 and sorts after "200".
                                // Subtitles must parse as numbers.
                                Float amt1 = o1.getSubtitle().startsWith("-") ? Float.parseFloat(o1.getSubtitle()) * -1 : Float.valueOf(o1.getSubtitle());
                                Float amt2 = o2.getSubtitle().startsWith("-") ? Float.parseFloat(o2.getSubtitle()) * -1 : Float.valueOf(o2.getSubtitle());
                                return Float.compare(amt1, amt2);
                            }
                        });
                        adapter = new OutstandingAdapter2(InfoReceivable.this, ledgerItems, groupType, ledgerList, bookHelper, currencySymbol, false);
                    } else {
                        break;
                    }
                } else { // reverse the current order
                    if (ledgerItems != null && ledgerItems.size() > 0) {
                        Collections.reverse(ledgerItems);
                        adapter = new OutstandingAdapter2(InfoReceivable.this, ledgerItems, groupType, ledgerList, bookHelper, currencySymbol, false);
                    } else {
                        break;
                    }
                }
                // <+++ set all data to adapter +++>
                ledgerAdapter = adapter;
                ledgerList.setAdapter(ledgerAdapter);
                break;
            case "name":
                if (sortStatus) {
                    if (ledgerItems != null && ledgerItems.size() > 0) {
                        Collections.sort(ledgerItems, new Comparator<RecordItem>() {
                            @Override
                            public int compare(RecordItem o1, RecordItem o2) {
                                // Plain String.compareTo, so the order is case-sensitive and
                                // uppercase names come before lowercase ones.
                                return o1.getTitle().compareTo(o2.getTitle());
                            }
                        });
                        adapter = new OutstandingAdapter2(InfoReceivable.this, ledgerItems, groupType, ledgerList, bookHelper, currencySymbol, false);
                    } else {
                        break;
                    }
                } else {
                    if (ledgerItems != null && ledgerItems.size() > 0) {
                        Collections.reverse(ledgerItems);
                        adapter = new OutstandingAdapter2(InfoReceivable.this, ledgerItems, groupType, ledgerList, bookHelper, currencySymbol, false);
                    } else {
                        break;
                    }
                }
                ledgerAdapter = adapter;
                ledgerList.setAdapter(ledgerAdapter);
                break;
            case "date":
                if (sortStatus) {
                    if (ledgerItems != null && ledgerItems.size() > 0) {
                        Collections.sort(ledgerItems, new Comparator<RecordItem>() {
                            @Override
                            public int compare(RecordItem o1, RecordItem o2) {
                                // Compares due dates as text. The yyyy-MM-dd form used elsewhere
                                // for due dates sorts in date order as text.
                                return o1.getDueDate().compareTo(o2.getDueDate());
                            }
                        });
                        adapter = new OutstandingAdapter2(InfoReceivable.this, ledgerItems, groupType, ledgerList, bookHelper, currencySymbol, false);
                    } else {
                        break;
                    }
                } else {
                    if (ledgerItems != null && ledgerItems.size() > 0) {
                        Collections.reverse(ledgerItems);
                        adapter = new OutstandingAdapter2(InfoReceivable.this, ledgerItems, groupType, ledgerList, bookHelper, currencySymbol, false);
                    } else {
                        break;
                    }
                }
                ledgerAdapter = adapter;
                ledgerList.setAdapter(ledgerAdapter);
                break;
        }
    }

    /**
     * Runs one query cycle for loadData. It replaces the three lists and builds their adapters in
     * the background, computes the two totals, and attaches adapters and shows the totals on the
     * main thread.
     */
    public class LoadDataTask extends AsyncTask<String, Void, ArrayList<RecyclerView.Adapter>> {
        /**
         * Raw and sign-stripped forms of the two totals, kept between the steps of doInBackground.
         */
        private String overDueValue = null, dueValue = null, overDueAbs = null, dueAbs = null;
        JSONObject jsonResponse = new JSONObject();

        @Override
        protected ArrayList<RecyclerView.Adapter> doInBackground(String... strings) {
            try {
                // The shared adapters field is replaced with a new list for each run, before any
                // query.
                adapters = new ArrayList<>();
                groupItems = dataSource.getGroupOptions();
                vchTypeItems = dataSource.getVoucherTypeOptions(strings[0].toLowerCase());
                String tAs_of;
                // A non-null marker goes into tAs_of. Otherwise the date filter does.
                if (strings[6] != null) {
                    tAs_of = strings[6];
                } else {
                    tAs_of = strings[3];
                }
                // Argument order: lowercase title, raw title, group option, group filter, mode,
                // date filter, voucher filter, then the voucher and custom-range flags.
                ledgerItems = dataSource.getRowsByType(
                        strings[0].toLowerCase(),
                        strings[0],
                        strings[4],
                        strings[2],
                        strings[1],
                        strings[3],
                        strings[5],
                        filterByVchType,
                        vchTypeFiltered,
                        filterMode);
                // These adapters are only built here. onPostExecute decides which of them to
                // attach.
                vchTypeAdapter = new GroupNameAdapter2(InfoReceivable.this, vchTypeItems, vchTypeId);
                adapter = new GroupNameAdapter3(InfoReceivable.this, groupItems, groupId, "Receivable");
                ledgerAdapter = new OutstandingAdapter2(InfoReceivable.this, ledgerItems, groupType, ledgerList, bookHelper, currencySymbol, false);
                adapters.add(adapter);
                adapters.add(ledgerAdapter);
                adapters.add(vchTypeAdapter);

                // A null total from the data source becomes "0", so the header never shows an
                // empty value.
                overDueValue = dataSource.getOverdueAmount(strings[0], strings[2], isOverDue ? strings[3] : "overall", strings[5]);
                overDueValue = overDueValue != null ? overDueValue : "0";
                dueValue = dataSource.getUpcomingAmount(strings[0], strings[2], isUpcoming ? strings[3] : "comeall", strings[5]);
                dueValue = dueValue != null ? dueValue : "0";

                // The totals are shown without sign: a leading minus is removed. Decimal values
                // are normalised and rounded before integer formatting.
                overDueAbs = overDueValue != null && overDueValue.startsWith("-") ? overDueValue.replace("-", "") : overDueValue;
                dueAbs = dueValue != null && dueValue.startsWith("-") ? dueValue.replace("-", "") : dueValue;
                if (overDueAbs != null && AppUtils.containsDecimal(overDueAbs)) {
                    overDueAbs = AppUtils.normalizeAmount(overDueAbs);
                    overDueAbs = AppUtils.roundAmount(overDueAbs);
                }

                if (dueAbs != null && AppUtils.containsDecimal(dueAbs)) {
                    dueAbs = AppUtils.normalizeAmount(dueAbs);
                    dueAbs = AppUtils.roundAmount(dueAbs);
                }

                if (overDueAbs != null) {
                    overDueAmount = AppUtils.formatIntegerAmount(overDueAbs);
                }
                if (dueAbs != null) {
                    dueAmount = AppUtils.formatIntegerAmount(dueAbs);
                }
            } catch (Exception e) {
                // Any failure is logged, and whatever adapters were added before it are still
                // returned.
                e.printStackTrace();
                AppUtils.log("Could not retrieve the data cause " + e.getMessage());
            }
            // Returns the shared list, which may be partly filled after a failure.
            return adapters;
        }

        @Override
        protected void onPreExecute() {
            // Totals restart at zero. The previous rows are cleared from the list and the adapter
            // so old data does not stay on screen during the load. On the first load both are null
            // and this step is skipped.
            progressBar.setVisibility(View.VISIBLE);
            runningBase = new BigDecimal("0");
            totalAmount = new BigDecimal("0");
            if (ledgerItems != null) {
                ledgerItems.clear();
                ledgerAdapter.clearItems();
                noDataLayout.setVisibility(View.GONE);
                TransitionManager.beginDelayedTransition(noDataLayout);
                appBar.setExpanded(true, true);
            }
        }

        @Override
        protected void onPostExecute(ArrayList<RecyclerView.Adapter> resultSet) {
            progressBar.setVisibility(View.GONE);
            // The top values row is hidden after each load.
            topValues.setVisibility(View.GONE);
            if (dueAmount != null) {
                dueText.setText(currencySymbol + " " + dueAmount);
            }
            if (overDueAmount != null) {
                overDueText.setText(currencySymbol + " " + overDueAmount);
            }
            if (ledgerItems != null && ledgerItems.size() > 0) {
                for (int i = 0; i < ledgerItems.size(); i++) {
                    RecordItem ledgerItem = ledgerItems.get(i);
                    // runningBase is zero, so each pass just adds the row's signed amount. Rows of
                    // "-500" and "200" total -300.
                    totalAmount = runningBase.add(totalAmount);
                    totalAmount = totalAmount.add(new BigDecimal(ledgerItem.getSubtitle()));
                    totalAmount = totalAmount;
                }
            } else {
                totalAmount = totalAmount;
            }
            String amountValue = String.valueOf(totalAmount);
            // The total is formatted as a decimal or an integer, then any minus is removed, so
            // -300 shows as "300".
            amountValue = AppUtils.containsDecimal(amountValue) ? AppUtils.formatDecimalAmount(amountValue) : AppUtils.formatIntegerAmount(amountValue);
            amountValue = amountValue.contains("-") ? amountValue.replace("-", "") : amountValue;
            amountText.setText(currencySymbol + " " + amountValue);

            // Only the group and ledger adapters are attached here. The voucher-type adapter is
            // attached when its sheet opens.
            if (resultSet != null) {
                for (int i = 0; i < resultSet.size(); i++) {
                    RecyclerView v;
                    RecyclerView.Adapter adapter;
                    if (resultSet.get(i) instanceof GroupNameAdapter3 && resultSet.get(i) != null) {
                        v = groupList;
                        adapter = (GroupNameAdapter3) resultSet.get(i);
                    } else if (resultSet.get(i) instanceof OutstandingAdapter2 && resultSet.get(i) != null) {
                        // check the length
                        AppUtils.log("RP" + ((OutstandingAdapter2) resultSet.get(i)).getItemCount());
                        // An empty ledger shows the no-data layout and skips attaching the empty
                        // adapter, so the list keeps the adapter cleared in onPreExecute.
                        if (((OutstandingAdapter2) resultSet.get(i)).getItemCount() <= 0) {
                            TransitionManager.beginDelayedTransition(noDataLayout);
                            noDataLayout.setVisibility(View.VISIBLE);
                            continue;
                        }
                        v = ledgerList;
                        adapter = (OutstandingAdapter2) resultSet.get(i);
                    } else {
                        // Voucher-type adapters and other entries are skipped.
                        continue;
                    }
                    v.setAdapter(adapter);
                }
            }
        }
    }
}
