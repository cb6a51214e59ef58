/*
 * Shows a list screen in one of two modes chosen by the "category" extra: a ledger report of
 * parties, or an item stock list. Rows load off the main thread through LoadItemsTask into
 * StockListAdapter, and totals are summed from the loaded rows. A group is picked from a bottom
 * sheet and a stock filter from the options menu. Both are held in static fields that every load
 * reads, and the stock filter is stored per category when the screen pauses. Text search filters
 * the loaded rows in place. Share writes the current rows to a PDF and opens it in a viewer.
 */
package valdelix.CycleWorld;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.transition.Explode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.valdelix.LedgerSettings;
import com.valdelix.PdfViewer;
import com.valdelix.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import valdelix.AppUtils;
import valdelix.ReportsItemCusAndSuppliers;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.WorkingActivity;
import valdelix.adapters.GroupNameAdapter2;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.CustomerDataStore;
import valdelix.data.DbHelper;
import valdelix.data.ItemLookup;
import valdelix.data.OutstandingDataSource;
import valdelix.data.SettingsDao;
import valdelix.model.RecordItem;
import valdelix.print.FilePrintAdapter;

/**
 * Implements the query listener so that typing in mainSearchView calls this activity's
 * onQueryTextChange, which filters the loaded rows.
 */
public class StockList extends AppCompatActivity implements SearchView.OnQueryTextListener {

    /**
     * Static, so the values set by the most recent onCreate and initViews are also the ones the
     * inner tasks read. category is "customer" for the ledger mode and any other value for the
     * item mode.
     */
    public static String category,
            currencySymbol;
    /**
     * Read by every LoadItemsTask run as query arguments. groupFilter is set back to "all" in
     * onDestroy and before leaving for the working screen. stockFilter is set again from
     * menuCategory each time the menu is prepared.
     */
    public static String groupFilter = "all", stockFilter = "all";

    RecyclerView valuesList, groupNamesList;

    LinearLayout itemValueContainer, drCrContainer;
    LinearLayout groupSearchLayout, errorLayout;

    CoordinatorLayout customElevationContainer;

    TextView titleView, crAmountView,
            drAmountView, itemValueView,
            groupNameText;
    EditText mainSearchText, groupSearchText;

    /**
     * Name of the current stock filter ("all", "non_zero" or "zero"). It is restored from and
     * saved under lastAccessKey, and forced to "non_zero" for non-admin users in
     * onPrepareOptionsMenu.
     */
    private String menuCategory = "all";
    private String lastAccessMenu = null;
    private String lastAccessKey = null; // Menu Key holder

    /**
     * Filled in initViews and passed with every SettingsDao read, insert and update of the saved
     * filter.
     */
    private String periodStart = null, periodEnd = null, companyName = null;
    /**
     * Rebuilt from zero on every load in onPostExecute, so repeated loads never add to earlier
     * sums.
     */
    BigDecimal totalItemValue, zeroValue, positiveTotal, negativeTotal;

    ProgressBar progressBar;
    LinearLayout groupNamesContainer;
    RelativeLayout bottomSheetContainer;
    BottomSheetBehavior bottomSheet;
    boolean sheetOpen = false, searchOpen = false;
    SearchView groupSearchView, mainSearchView;
    ImageView closeSearchButton;
    AppBarLayout appBar;

    /**
     * Group names shown in the bottom sheet. Reloaded from the database each time the group label
     * is tapped.
     */
    ArrayList<RecordItem> ledgerItems;
    GroupNameAdapter2 groupAdapter;
    /**
     * Position of the chosen group. Set by selectGroup and handed to each new group adapter.
     */
    int selectedGroupIndex = 0;

    Menu optionsMenu;

    boolean isAdmin = false;

    CompanyDatabaseHelper settings;

    /**
     * canShare is true when the share-customer rights cursor has any row. In ledger mode it
     * decides whether the share item is shown.
     */
    boolean hasLedgerPermission = false, canShare = false;

    StockListAdapter adapter;
    /**
     * Holds the same list object as adapter.items after a successful load. Clearing it in
     * onPreExecute therefore also empties the adapter. A search gives the adapter its own copy, so
     * this keeps the full loaded list.
     */
    ArrayList<RecordItem> stockItems;

    Context context;
    List<String> permissions;
    ValdeLixDatabaseHelper dbHelper;
    SQLiteDatabase readDb, writeDb, companyDb;
    OutstandingDataSource repository;
    CustomerDataStore customerStore;
    ItemLookup itemRepository;
    CompanyRepository settingsHelper;
    SettingsDao accessStore;
    DbHelper companyDbHelper;
    SearchManager searchManager;

    /**
     * Updated only by the connectivity receiver below.
     */
    boolean isOnline = false;

    /**
     * Returning false lets the SearchView carry out its default submit action. Filtering is done
     * only in onQueryTextChange.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        return false;
    }

    /**
     * On a connectivity change it records whether the network is up. It hides the error layout
     * once the network is back. When offline, it shows the error layout only if no rows are
     * loaded, so a list that is already on screen stays visible.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                final String action = intent.getAction();
                if (Objects.equals(action, "android.net.conn.CONNECTIVITY_CHANGE")) {
                    isOnline = AppUtils.isNetworkAvailable(context);
                    if (isOnline) {
                        if (errorLayout.getVisibility() == View.VISIBLE)
                            errorLayout.setVisibility(View.GONE);
                    } else {
                        if (stockItems == null || stockItems.size() <= 0)
                            errorLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    /**
     * Loads the rows off the main thread. Category "customer" reads ledger rows from the company
     * database, and anything else reads item rows. Both use the static groupFilter and
     * stockFilter. If the query throws, the error is logged and shown, stockItems is set to an
     * empty list, and the adapter from the previous run stays set.
     */
    public class LoadItemsTask extends AsyncTask<Void, Void, StockListAdapter> {

        /**
         * Runs on a worker thread. Building the adapter here keeps the database query off the UI
         * thread. The adapter is attached to the RecyclerView only in onPostExecute, on the main
         * thread.
         */
        @Override
        protected StockListAdapter doInBackground(Void... params) {

            try {
                ArrayList<RecordItem> rows;
                // category must be set before any load. onCreate assigns it before onResume or the
                // menu can start a task.
                if (category.equals("customer")) {
                    rows = repository.getCustomerRows(companyDb, groupFilter, stockFilter, true);
                } else {
                    rows = repository.getStockItemsWithOrders(groupFilter, stockFilter, itemRepository);
                }
                return new StockListAdapter(rows, context);
            } catch (Exception e) {
                AppUtils.logDebug("could not make adapter cause " + e.getMessage());
            }

            return null;
        }


        @Override
        protected void onPostExecute(StockListAdapter adapter) {
            // Runs on the main thread after the query. It swaps in the new adapter, sums the
            // totals and writes the three formatted amounts.
            progressBar.setVisibility(View.GONE);
            if (adapter != null) {
                StockList.this.adapter = adapter;
                stockItems = adapter.items;
            } else {
                stockItems = new ArrayList<>();
                AppUtils.showToast(context, "Could not load the list");
            }
            // Attached again even when the load failed. In that case the adapter from the previous
            // run, which may be null on a first failure, stays on the list.
            valuesList.setAdapter(StockList.this.adapter);

            totalItemValue = new BigDecimal("0");
            zeroValue = new BigDecimal("0");
            positiveTotal = new BigDecimal("0");
            negativeTotal = new BigDecimal("0");

            if (stockItems != null && stockItems.size() > 0) {

                // In ledger mode getCity holds a signed balance string. Values "0", "0.00", empty
                // and null are skipped. Every other value must parse as a BigDecimal. Example:
                // balances "-150.50", "200" and "0.00" give negativeTotal -150.50 and
                // positiveTotal 200.
                if (category.equals("customer")) {
                    AppUtils.logDebug("_mModelArrayList.size():: " + stockItems.size());
                    for (int i = 0; i < stockItems.size(); i++) {
                        RecordItem dm = stockItems.get(i);

                        AppUtils.logDebug("dm.get_mValue3():: " + dm.getCity());

                        if (dm.getCity() != null &&
                                !dm.getCity().equals("0") &&
                                !dm.getCity().equals("0.00") &&
                                !dm.getCity().equals("")) {

                            // The sign alone decides the bucket. The PDF below labels the same
                            // negative balances "Dr" and the others "Cr".
                            if (dm.getCity().startsWith("-")) {
                                negativeTotal = negativeTotal.add(zeroValue);
                                negativeTotal = negativeTotal.add(new BigDecimal(dm.getCity()));
                                negativeTotal = negativeTotal;
                            } else {
                                positiveTotal = positiveTotal.add(zeroValue);
                                positiveTotal = positiveTotal.add(new BigDecimal(dm.getCity()));
                                positiveTotal = positiveTotal;
                            }
                        }
                    }
                }

                // In item mode getAddress holds the closing value. "0" and empty are skipped.
                // "0.00" is not skipped, but it adds nothing. Example: "1200.00" and "80" sum to
                // 1280.00.
                if (!category.equals("customer")) {
                    for (int i = 0; i < stockItems.size(); i++) {
                        RecordItem dm = stockItems.get(i);
                        if (dm.getAddress() != null &&
                                !dm.getAddress().equals("0") &&
                                !dm.getAddress().equals("")) {
                            totalItemValue = totalItemValue.add(zeroValue);
                            totalItemValue = totalItemValue.add(new BigDecimal(dm.getAddress()));
                            totalItemValue = totalItemValue;
                        }
                    }
                }
            }

            // BigDecimal's string form keeps the scale, so "-150.50" stays "-150.50".
            // containsDecimal then picks decimal or integer formatting for each total.
            String pValue = String.valueOf(positiveTotal);
            String nValue = String.valueOf(negativeTotal);
            String sValue = String.valueOf(totalItemValue);

            if (AppUtils.containsDecimal(pValue)) {
                pValue = AppUtils.formatDecimalAmount(pValue);
            } else {
                pValue = AppUtils.formatIntegerAmount(pValue);
            }

            if (AppUtils.containsDecimal(nValue)) {
                nValue = AppUtils.formatDecimalAmount(nValue);
            } else {
                nValue = AppUtils.formatIntegerAmount(nValue);
            }

            if (AppUtils.containsDecimal(sValue)) {
                sValue = AppUtils.formatDecimalAmount(sValue);
            } else {
                sValue = AppUtils.formatIntegerAmount(sValue);
            }

            // The sign is dropped for display, because the Dr or Cr column already carries it.
            // Example: negativeTotal "-150.50" shows as "<symbol> 150.50" in the Dr view. Every
            // hyphen is removed, not only the leading one.
            String pAmount = currencySymbol + " " + (pValue.startsWith("-") ? pValue.replace("-", "") : pValue);
            String nAmount = currencySymbol + " " + (nValue.startsWith("-") ? nValue.replace("-", "") : nValue);
            String sAmount = currencySymbol + " " + (sValue.startsWith("-") ? sValue.replace("-", "") : sValue);

            drAmountView.setText(nAmount);
            crAmountView.setText(pAmount);
            itemValueView.setText(sAmount);
        }

        @Override
        protected void onPreExecute() {
            // Blanks the visible list while loading. It clears only when both the rows and the
            // adapter are non-empty, and notifies so the RecyclerView redraws empty before the new
            // adapter arrives.
            progressBar.setVisibility(View.VISIBLE);
            if (stockItems != null &&
                    stockItems.size() > 0 &&
                    adapter != null &&
                    adapter.getItemCount() > 0) {
                stockItems.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Called from onResume, onPrepareOptionsMenu, selectGroup and the three filter menu items.
     * Each call starts a separate task, and the task that finishes last sets the adapter.
     */
    private void loadStockData() {
        new LoadItemsTask().execute();
    }


    /**
     * Binds RecordItem rows to cards. Its fields are reused: city is the closing stock, address
     * the closing value, email the alias, subtitle the selling price and state the MRP.
     */
    public class StockListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        ArrayList<RecordItem> items;
        Context context;
        /**
         * Prefix for the price lines, taken from a string resource rather than from the company's
         * currencySymbol.
         */
        String currencySample = null;

        public StockListAdapter(ArrayList<RecordItem> items, Context context) {
            this.items = items;
            this.context = context;
            currencySample = context.getResources().getString(R.string.currency_example);

            SimpleDateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            SimpleDateFormat targetFormat = new SimpleDateFormat("dd MMM yy", Locale.getDefault());
        }

        @Override
        public int getItemCount() {
            // items is never reassigned to null here. updateItems always installs a new list.
            return items.size();
        }

        private class ItemViewHolder extends RecyclerView.ViewHolder {

            TextView nameView, descView;
            CardView cardView;

            public ItemViewHolder(View v) {
                super(v);
                nameView = v.findViewById(R.id.txt_slc_item_name);
                descView = v.findViewById(R.id.txt_slc_item_desc);
                cardView = v.findViewById(R.id.cv_slc_details_container);
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

            // onCreateViewHolder only ever makes ItemViewHolder, so this check holds for every
            // row.
            if (holder instanceof ItemViewHolder) {

                final RecordItem item = items.get(position);
                ((ItemViewHolder) holder).nameView.setText(item.getTitle());

                // Builds a multi-line description. The closing value line is added only for
                // admins. Example for an admin: "Closing Stock: 5", "Closing Value: 500", "Alias
                // Name:  --- ", then the two price lines.
                StringBuilder builder = new StringBuilder()
                        .append("Closing Stock: " + item.getCity()).append("\n");
                if (isAdmin) {
                    builder.append("Closing Value: " + item.getAddress()).append("\n");
                }
                String ifAlias = item.getEmail();
                builder.append("Alias Name: " + (ifAlias == null || ifAlias.equals("") ? " --- " : ifAlias)).append("\n")
                        .append("Selling Price: " + currencySample + " " + AppUtils.formatAmount(item.getSubtitle(), false, false)).append("\n")
                        .append("Mrp Rate: " + currencySample + " " + AppUtils.formatAmount(item.getState(), false, false));

                ((ItemViewHolder) holder).descView.setText(builder.toString());

                ((ItemViewHolder) holder).cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Non-admin taps do nothing. Admins also need the "Stock Query" right
                        // under either Sales Details or Purchase Details to open the report.
                        if (isAdmin) {
                            if (settings.isMenuRightAvailable(readDb, "Sales Details", "Stock Query")
                                    || settings.isMenuRightAvailable(readDb, "Purchase Details", "Stock Query")) {
                                // Opens the item's report, identified only by its title, with
                                // "fromTopReport" as the intent category.
                                context.startActivity(new Intent(context, ReportsItemCusAndSuppliers.class)
                                        .putExtra("item_name", item.getTitle())
                                        .putExtra("intent_category", "fromTopReport")
                                );
                            } else {
                                AppUtils.showToast(context, "You don't have permission to view details");
                            }
                        }
                    }

                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // There is a single row layout, so viewType is ignored.
            RecyclerView.ViewHolder vh = null;
            // create a new view
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.stock_list_childs, parent, false);
            vh = new ItemViewHolder(view);
            return vh;
        }

        /**
         * Copies the given rows into a fresh list. From then on the adapter no longer shares its
         * list with stockItems, and stockItems keeps the full set for later searches.
         */
        public void updateItems(ArrayList<RecordItem> items) {
            this.items = new ArrayList<>();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Order matters here. initViews creates the databases, settings helper and views, which every
     * later step uses. The permissions must be loaded before checkLedgerPermission. The category
     * must be known before the saved-filter key is chosen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stock_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initViews();
        // Replaces the empty list set in initViews with the rights read from the database.
        permissions = settings.getRightsMenuValues(readDb);

        // The sheet starts hidden and may be hidden again. It is expanded only from the group
        // label click below.
        bottomSheet = BottomSheetBehavior.from(bottomSheetContainer);
        bottomSheet.setHideable(true);
        bottomSheet.setFitToContents(true);
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        setSupportActionBar(toolbar);
//        activate the Explode animation
        getWindow().setExitTransition(new Explode());
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        groupSearchLayout.setVisibility(View.INVISIBLE);
        errorLayout.setVisibility(View.GONE);

        progressBar.setVisibility(View.GONE);

        try {
            // A missing extras bundle throws here and falls back to "0". "0" then maps to
            // "customer", so opening without the extra shows the ledger report.
            category = getIntent().getExtras().getString("category", "0");
        } catch (Exception e) {
            category = "0";
        }

        category = category.equals("0") ? "customer" : category;

        checkLedgerPermission();
        // openWorkingScreen starts another screen, and this screen then finishes.
        if (!hasLedgerPermission && category.equals("customer")) {
            // Ledger mode needs the ledger right. Without it the user is sent to the working
            // screen before any view setup or data load.
            AppUtils.showToast(context, "You don't have permission!!!");
            openWorkingScreen();
            finish();
            return;
        }

//        Restore the last used stock filter of this category
        lastAccessKey = category.equals("customer") ? "SETTINGS_LEDGER_LAST_ACCESS_MENU" :
                "SETTINGS_INVENTORY_LAST_ACCESS_MENU";
        try {
            // If reading the saved filter throws, the home screen is started. lastAccessMenu then
            // stays null, so the next step inserts the default.
            lastAccessMenu = accessStore.getSettingValue(lastAccessKey, readDb, periodStart, periodEnd);
        } catch (Exception e) {
            AppUtils.goToHome(context);
        }
        // On the first visit for this category it stores the default "all". Otherwise it restores
        // the saved filter, which onPrepareOptionsMenu applies to the menu and to stockFilter.
        if (lastAccessMenu == null) {
            accessStore.insertSetting(lastAccessKey, menuCategory, writeDb, periodStart, periodEnd, companyName);
        } else {
            menuCategory = lastAccessMenu;
        }

        AppUtils.logDebug("mLastAccessMenu oncreate:: " + lastAccessMenu);
        AppUtils.logDebug("mLastAccessMenuCategoryKey oncreate:: " + lastAccessKey);

        // groupFilter is static and may still hold an earlier group. It is shown in upper case,
        // for example "ALL".
        groupNameText.setText(groupFilter.toUpperCase());
        setupMainSearch();
        setupGroupSearch();

        // Same titles and total containers as updateForCategory. The Dr/Cr totals appear only for
        // ledgers, and the item value only for admins.
        if (category.equals("customer")) {
            titleView.setText("Ledger Report");
            drCrContainer.setVisibility(View.VISIBLE);
            itemValueContainer.setVisibility(View.GONE);
        } else {
            titleView.setText("Item List");
            drCrContainer.setVisibility(View.GONE);
            if (isAdmin) {
                itemValueContainer.setVisibility(View.VISIBLE);
            } else {
                itemValueContainer.setVisibility(View.GONE);
            }
        }

        // Clearing the text fires onQueryTextChange with "", which matches every row and restores
        // the full list. Then the search overlay is animated closed.
        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainSearchText.setText("");
                toggleSearchReveal(false);
            }
        });

        // Every tap reloads the group options from the database for the current category. It
        // builds a new adapter with the last chosen position, then shows the dim overlay and
        // expands the sheet with a black status bar.
        groupNamesContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (ledgerItems != null && ledgerItems.size() > 0) {
                    ledgerItems.clear();
                }

                updateForCategory();
                groupAdapter = new GroupNameAdapter2(context, ledgerItems, selectedGroupIndex);
                groupNamesList.setAdapter(groupAdapter);

                customElevationContainer.setVisibility(View.VISIBLE);
                bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.black));
            }
        });

        // Keeps sheetOpen in step with the sheet. On hide it clears any group query, which
        // restores the full group list. It also closes the keyboard and fades the overlay out.
        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    // Bottom Sheet is fully expanded
                    sheetOpen = true;
                    customElevationContainer.setVisibility(View.VISIBLE);
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // Bottom Sheet is hidden
                    AppUtils.logDebug("VALUE OF SEARCH: " + groupSearchView.getQuery().toString());
                    if (!groupSearchView.getQuery().toString().isEmpty()) {
                        groupSearchView.setQuery("", true);
                    }
                    hideKeyboard();
                    sheetOpen = false;
                    hideWithFade(customElevationContainer);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        // Filters the bottom-sheet groups by a case-insensitive substring of the title. The result
        // goes to the adapter and ledgerItems stays whole, so deleting text brings back all
        // groups. Example: "ret" keeps "Retail". An exception leaves the shown groups unchanged
        // and returns false.
        groupSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                if (newText != null) {
                    try {
                        ArrayList<RecordItem> filteredItems = new ArrayList<>();

                        if (ledgerItems != null && ledgerItems.size() > 0) {
                            for (RecordItem item : ledgerItems) {
                                if (item.getTitle().toLowerCase().contains(newText.toLowerCase()))
                                    filteredItems.add(item);
                            }
                        }

                        groupAdapter.setItems(filteredItems);
                    } catch (Exception e) {
                        AppUtils.logDebug("error lines in query change?" + e.getMessage());
                        return false;
                    }
                }

                return true;
            }
        });

        // Row spacing in pixels: 5 below and on each side of every row, plus 10 above the first
        // row only, so the list does not touch the top edge.
        valuesList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                final int verticalSpacing = 5, horizontalSpacing = 5;

                outRect.bottom = verticalSpacing;
                outRect.left = horizontalSpacing;
                outRect.right = horizontalSpacing;

//                for Top space only on first Item
                boolean firstItem = parent.getChildAdapterPosition(view) == 0;
                if (firstItem)
                    outRect.top = 10;
            }
        });

    }

    /**
     * Fades the overlay from opaque to transparent over 300 ms. Only when the fade ends does it
     * hide the view and restore the primary status bar colour. The animation runs on
     * customElevationContainer, and the one call here passes that same view.
     */
    private void hideWithFade(final CoordinatorLayout container) {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0); //to change visibility from visible to invisible
        alphaAnimation.setDuration(300);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                StockList.this.getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                container.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        customElevationContainer.startAnimation(alphaAnimation);
    }

    /**
     * Hiding the sheet first fires the sheet callback, which clears the group search. The display
     * name "All" becomes the filter value "all", so the label reads "ALL". Other names are used as
     * given. The new group is then loaded.
     */
    public void selectGroup(int position, String groupName) {
        selectedGroupIndex = position;
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        String passedGroupName = null;

        if (groupName.equals("All"))
            passedGroupName = "all";
        else
            passedGroupName = groupName;

        groupNameText.setText((passedGroupName).toUpperCase());
        groupFilter = passedGroupName;

        loadStockData();
    }

    /* to close the on-screen keyboard */
    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Uses the window token of the content root, so the keyboard closes whichever view has
        // focus.
        View view = findViewById(android.R.id.content);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Each press undoes one layer, in this order. With search open, it first clears the text and
     * then closes the overlay. With the sheet open, it first clears the group query and then hides
     * the sheet. Otherwise it starts the working screen without finishing this one, and the
     * default back handling is not called.
     */
    @Override
    public void onBackPressed() {
        if (groupSearchLayout.getVisibility() == View.VISIBLE) {
            if (mainSearchText.getText().toString().equals("")) {
                toggleSearchReveal(false);
            } else {
                mainSearchText.setText("");
            }
        } else if (searchOpen) {
            if (groupSearchText.getText().toString().isEmpty()) {
                searchOpen = false;
                toggleSearchReveal(searchOpen);
                setAppBarLocked(searchOpen);
            } else {
                groupSearchText.setText("");
            }
        } else if (sheetOpen) {
            if (!groupSearchView.getQuery().toString().isEmpty()) {
                groupSearchView.setQuery("", true);
            } else {
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                sheetOpen = false;
            }
        } else {
            openWorkingScreen();
        }
    }

    /**
     * Resets the static group filter so the next list opened starts on all groups. It then opens
     * the working screen with the ledger-related extras and a fade transition.
     */
    private void openWorkingScreen() {
        groupFilter = "all";
        startActivity(new Intent(context, WorkingActivity.class)
                .putExtra("fragmentCategory", "2")
                .putExtra("ledgerdisplay", 1)
                .putExtra("caniStartTransfer", 1));
        StockList.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    /**
     * context is set first because every helper and colour lookup below uses it. It opens the app
     * database and the active company's own database (companyDb), from which the rows, groups and
     * currency are read.
     */
    private void initViews() {
        context = StockList.this;
        accessStore = new SettingsDao(this);
        permissions = new ArrayList<>();
        dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        readDb = dbHelper.getReadableDatabase();
        writeDb = dbHelper.getWritableDatabase();

        settings = new CompanyDatabaseHelper(context);
        Cursor shareCustomerCursor = settings.getShareCustomerRightCursor(readDb);
        // Only whether the cursor has rows matters. It is closed right after counting.
        canShare = shareCustomerCursor.getCount() > 0;
        shareCustomerCursor.close();
        Cursor shareCursor = settings.getShareRightCursor(readDb);
        shareCursor.getCount();
        shareCursor.close();

        String companyDbName = settings.getActiveCompanyDb(readDb);
        companyDbHelper = DbHelper.create(context, companyDbName);
        companyDb = companyDbHelper.getReadableDatabase();

        settingsHelper = new CompanyRepository(context);
        // Compared in lower case, so "Admin" or "ADMIN" also give admin rights, which show closing
        // values, the item total, the group-by menu and report taps.
        isAdmin = settings.getUserRole(readDb).toLowerCase().equals("admin");

        itemRepository = new ItemLookup(context);

        valuesList = findViewById(R.id.rcv_sl_values);
        valuesList.setHasFixedSize(true);
        valuesList.setLayoutManager(new LinearLayoutManager(context));

        customerStore = new CustomerDataStore(context);

        new ApiConfig(context);

        Toolbar toolbar = findViewById(R.id.toolbar);

        titleView = findViewById(R.id.led_txt_title);
        drAmountView = findViewById(R.id.txt_cl_dr_amt);
        crAmountView = findViewById(R.id.txt_cl_cr_amt);
        itemValueView = findViewById(R.id.txt_cl_item_value);

        groupSearchLayout = findViewById(R.id.layout_cus_grp_search);
        errorLayout = findViewById(R.id.cus_error_layout);

        closeSearchButton = findViewById(R.id.close_search_btn);

        appBar = findViewById(R.id.app_bar_layout);
        mainSearchView = findViewById(R.id.search_view_common);

        progressBar = findViewById(R.id.con_progress);

        // Static, read by onPostExecute to prefix the three totals.
        currencySymbol = settingsHelper.getActiveCompanyCurrencySymbol(companyDb);
        periodStart = settings.getGuidValue(readDb);
        periodEnd = settings.getActiveCid(readDb);
        companyName = settings.getActiveCompanyName(readDb);

        repository = new OutstandingDataSource(context);

        drCrContainer = findViewById(R.id.llo_cl_dr_cr_container);
        itemValueContainer = findViewById(R.id.llo_cl_item_value_container);

        bottomSheetContainer = findViewById(R.id.rLayout_bottom_sheet_container_cl_groups_container);
        groupSearchView = findViewById(R.id.search_group_name_cl);
        groupNameText = findViewById(R.id.txt_group_names_cl);

        customElevationContainer = findViewById(R.id.corLayout_custom_elevation_container_cl);
        customElevationContainer.setVisibility(View.GONE);
        groupNamesContainer = findViewById(R.id.llo_db_group_names_container_cl);
        groupNamesList = findViewById(R.id.rList_group_names_cl);
        groupNamesList.setHasFixedSize(true);
        groupNamesList.setLayoutManager(new LinearLayoutManager(context));

    }


    /**
     * Passing true collapses the app bar with animation, and false expands it.
     */
    private void setAppBarLocked(boolean value) {
        appBar.setExpanded(!value, true);
    }

    /**
     * Animates the search overlay as a circle centred half a button-width in from its right edge
     * at mid-height. Example: width 1080 px and a 144 px button give cx 1080 - (144 - 72) = 1008.
     * Height 168 gives cy 84, and the radius is hypot(1008, 84) ≈ 1011.5. The overlay must already
     * be laid out, or its width and height are 0.
     */
    private void toggleSearchReveal(final boolean reveal) {

        View myView = groupSearchLayout;

        int cx = myView.getWidth();
        int cy = myView.getHeight() / 2;

        int frameHeight = getResources()
                .getDimensionPixelSize(R.dimen.abc_action_button_min_width_material);
        int minFrame = getResources()
                .getDimensionPixelSize(R.dimen.abc_action_button_min_width_material);

        // minFrame - minFrame / 2 is half the button width, rounded up for odd sizes.
        cx = cx - (minFrame - minFrame / 2); // get cx by width-minRadius


        // get final radius for hide/show View
        float finalRadius = (float) Math.hypot(cx, cy);

        Animator animator;

        // according to reveal flag hide/ show view
        if (reveal) {
            // Revealing grows the circle from 0 to the full radius, and hiding shrinks it back to
            // 0.
            animator = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, finalRadius);
        } else {
            animator = ViewAnimationUtils.createCircularReveal(myView, cx, cy, finalRadius, 0);
        }

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The overlay is made invisible only after the shrink finishes, so the animation
                // stays on screen.
                if (!reveal) {
                    appBar.setElevation(0);
                    groupSearchLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {
                // The status bar turns black while the overlay opens and back to the primary dark
                // colour while it closes.
                if (reveal) {
                    getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.black));
                } else {
                    getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
                }
            }
        });

        // A reveal must start on a visible view, so visibility is switched on before start.
        if (reveal) {
            myView.setVisibility(View.VISIBLE);
        }

        animator.start();
    }

    @SuppressLint("RestrictedApi")
    private void setupGroupSearch() {
        groupSearchView.setActivated(true);
        groupSearchView.setQueryHint("Search Name here ...");
        groupSearchView.onActionViewExpanded();
        groupSearchView.setIconified(false);
        groupSearchView.clearFocus();

        SearchManager searchService = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        if (searchService != null) {
            // Assumes current activity is the searchable activity.
            mainSearchView.setSearchableInfo(searchService.getSearchableInfo(getComponentName()));

            ImageView searchIcon = mainSearchView.findViewById(R.id.search_mag_icon);

            ImageView closeIcon = mainSearchView.findViewById(R.id.search_close_btn);
            closeIcon.setColorFilter(ContextCompat.getColor(context, R.color.black));

            // This is the same EditText as mainSearchText, so onBackPressed's two text checks read
            // one field.
            groupSearchText = mainSearchView.findViewById(R.id.search_src_text);
            groupSearchText.setHintTextColor(ContextCompat.getColor(context, R.color.gray));
            groupSearchText.setTextColor(getResources().getColor(R.color.black));

            View plate = mainSearchView.findViewById(R.id.search_plate);
            plate.setBackgroundColor(getResources().getColor(android.R.color.transparent));

            // Same listener as set in setupMainSearch, so typing still filters the loaded rows.
            mainSearchView.setOnQueryTextListener(StockList.this);
        }
    }


    @SuppressLint("RestrictedApi")
    private void setupMainSearch() {

        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        mainSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        ImageView searchIcon = mainSearchView.findViewById(R.id.search_mag_icon);
        ((ViewGroup) searchIcon.getParent()).removeView(searchIcon);

        ImageView closeIcon = mainSearchView.findViewById(R.id.search_close_btn);
        closeIcon.setColorFilter(ContextCompat.getColor(context, R.color.black));

        mainSearchText = mainSearchView.findViewById(R.id.search_src_text);
        mainSearchText.setHintTextColor(ContextCompat.getColor(context, R.color.gray));
        mainSearchText.setTextColor(getResources().getColor(R.color.black));

        View plate = mainSearchView.findViewById(R.id.search_plate);
        plate.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        mainSearchView.setOnQueryTextListener(StockList.this);

    }

    /**
     * Called each time the sheet opens. It reloads the group options for the current mode from the
     * company database (ledgers) or the item lookup (items), and resets the title and total
     * containers.
     */
    private void updateForCategory() {

        if (category.equals("customer")) {
            titleView.setText("Ledger Report");
            ledgerItems = customerStore.groupListFor(companyDb, true);
            drCrContainer.setVisibility(View.VISIBLE);
            itemValueContainer.setVisibility(View.GONE);
        } else {
            titleView.setText("Item List");
            ledgerItems = itemRepository.getItemGroupOptions();
            drCrContainer.setVisibility(View.GONE);
            if (isAdmin) {
                itemValueContainer.setVisibility(View.VISIBLE);
            } else {
                itemValueContainer.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Four menu resources are merged into one menu. The menu is kept so the filter clicks can
     * switch check marks outside onPrepareOptionsMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        getMenuInflater().inflate(R.menu.settings_menu, menu);
        getMenuInflater().inflate(R.menu.ledger_item_menu, menu);
        getMenuInflater().inflate(R.menu.share_details, menu);

        optionsMenu = menu;

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Static filter reset so a later StockList does not start on this screen's group.
        groupFilter = "all";
    }

    /**
     * Home goes through onBackPressed, so the toolbar arrow follows the same layered closing. Each
     * of the three filter items checks itself, unchecks the other two, sets both menuCategory and
     * stockFilter, and reloads.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_search:
                mainSearchView.setIconified(false);
                mainSearchView.setIconifiedByDefault(false);
                mainSearchText.setHint("Search Names");
                appBar.setElevation(0);
                toggleSearchReveal(true);
                return true;

            case R.id.go_settings:

                // Settings open only in ledger mode. In item mode the tap is consumed and does
                // nothing.
                if (category.equals("customer")) {
                    startActivity(new Intent(context, LedgerSettings.class)
                            .putExtra("pdf_section", "ledger_wise")
                            .putExtra("header_name", "Ledger Settings"));
                    StockList.this.overridePendingTransition(R.anim.fade_in_anim, R.anim.fade_in_anim);
                }

                return true;

            case R.id.li_all:
                optionsMenu.findItem(R.id.li_all).setChecked(true);
                optionsMenu.findItem(R.id.li_non_zero).setChecked(false);
                optionsMenu.findItem(R.id.li_zero).setChecked(false);
                // Chained assignment. The saved menu value and the query filter take the same
                // name.
                menuCategory = stockFilter = "all";
//                Refresh the Stock List
                loadStockData();
                break;

            case R.id.li_non_zero:
                optionsMenu.findItem(R.id.li_all).setChecked(false);
                optionsMenu.findItem(R.id.li_non_zero).setChecked(true);
                optionsMenu.findItem(R.id.li_zero).setChecked(false);
                menuCategory = stockFilter = "non_zero";
//                Refresh the Stock List
                loadStockData();
                break;

            case R.id.li_zero:
                optionsMenu.findItem(R.id.li_all).setChecked(false);
                optionsMenu.findItem(R.id.li_non_zero).setChecked(false);
                optionsMenu.findItem(R.id.li_zero).setChecked(true);
                menuCategory = stockFilter = "zero";
//                Refresh the Stock List
                loadStockData();
                break;

            case R.id.menu_share:
                // false means the finished PDF opens in the viewer rather than the print dialog.
                new PdfShareTask(false).execute();
                break;
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stores the current filter under the per-category key, so the next visit to this mode
        // restores it in onCreate.
        accessStore.updateSetting(lastAccessKey, menuCategory, writeDb, periodStart, periodEnd, companyName);
    }

    /**
     * Runs each time the framework prepares the menu. Non-admins are forced to "non_zero" and lose
     * the group-by item. The check marks and stockFilter are synced from menuCategory, share is
     * shown or hidden, and every run starts a reload.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        AppUtils.logDebug("mLastAccessMenu onPrepareOptionsMenu:: " + lastAccessMenu);
        AppUtils.logDebug("mLastAccessMenuCategoryKey onPrepareOptionsMenu:: " + lastAccessKey);
        AppUtils.logDebug("mLastAccessMenuCategoryKey mEntryType:: " + menuCategory);

        if (isAdmin) {
            menu.findItem(R.id.li_group_by).setVisible(true);
        } else {
            menuCategory = "non_zero";
            menu.findItem(R.id.li_group_by).setVisible(false);
        }


        if (menuCategory != null) {
            // Matching ignores case. Any other value leaves the check marks and stockFilter as
            // they were.
            switch (menuCategory.toLowerCase()) {
                case "all":
                    menu.findItem(R.id.li_all).setChecked(true);
                    menu.findItem(R.id.li_non_zero).setChecked(false);
                    menu.findItem(R.id.li_zero).setChecked(false);
                    stockFilter = "all";

                    break;
                case "non_zero":
                    menu.findItem(R.id.li_all).setChecked(false);
                    menu.findItem(R.id.li_non_zero).setChecked(true);
                    menu.findItem(R.id.li_zero).setChecked(false);
                    stockFilter = "non_zero";

                    break;
                case "zero":
                    menu.findItem(R.id.li_all).setChecked(false);
                    menu.findItem(R.id.li_non_zero).setChecked(false);
                    menu.findItem(R.id.li_zero).setChecked(true);
                    stockFilter = "zero";

                    break;

            }
        }

        // In ledger mode share needs canShare. In item mode it is always offered.
        if (category.equals("customer")) {
            menu.findItem(R.id.go_settings).setVisible(true);
            if (!canShare) {
                menu.findItem(R.id.menu_share).setVisible(false);
            } else {
                menu.findItem(R.id.menu_share).setVisible(true);
            }
        } else {
            menu.findItem(R.id.menu_share).setVisible(true);
        }

        loadStockData();

        return true;
    }

    /**
     * An empty rights list counts as full access. Otherwise the flag is true only if some entry
     * equals "ledger" in any case, and the loop stops at the first match. Example: ["Sales",
     * "LEDGER"] gives true, and ["Sales"] gives false.
     */
    private void checkLedgerPermission() {
        if (permissions.size() > 0)
            for (int i = 0; i < permissions.size(); i++) {
                if (permissions.get(i).toLowerCase().equals("ledger")) {
                    hasLedgerPermission = true;
                    break;
                } else {
                    hasLedgerPermission = false;
                }
            }
        else
            hasLedgerPermission = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Reloads on every return to the screen. If starting the load throws, the screen backs
            // out through onBackPressed.
            loadStockData();
        } catch (Exception e) {
            AppUtils.logDebug("Exception error on onResume in CustomerLedger.java :" + e.getMessage());
            onBackPressed();
        }
    }

    /**
     * Always filters the full loaded list, not the currently shown one, so shortening the query
     * widens the results again. Ledgers match title, phone, zip code or email, and items match
     * title or email, ignoring case. An empty query matches every row. With no rows loaded nothing
     * changes. Any exception, for example a null field, is logged and leaves the shown list as it
     * was.
     */
    @Override
    public boolean onQueryTextChange(String queryText) {

        try {
            if (queryText != null && stockItems != null && stockItems.size() > 0) {

                ArrayList<RecordItem> filteredItems = new ArrayList<>();
                for (RecordItem item : stockItems) {
                    if (category.equals("customer")) {
                        if (item.getTitle().toLowerCase().contains(queryText.toLowerCase()) ||
                                item.getPhone().toLowerCase().contains(queryText.toLowerCase()) ||
                                item.getZipCode().toLowerCase().contains(queryText.toLowerCase()) ||
                                item.getEmail().toLowerCase().contains(queryText.toLowerCase())) {
                            filteredItems.add(item);
                        }
                    } else {
                        if (item.getTitle().toLowerCase().contains(queryText.toLowerCase()) ||
                                item.getEmail().toLowerCase().contains(queryText.toLowerCase())) {
                            filteredItems.add(item);
                        }
                    }
                }

                adapter.updateItems(filteredItems);

            }
        } catch (Exception e) {
            AppUtils.logDebug("onQueryTextChange error at customerleger: " + e.getMessage());
        }
        return true;
    }

    /**
     * Builds the PDF from stockItems, the full loaded list rather than a search result. It then
     * shows a progress dialog, and either prints the file or opens it in PdfViewer depending on
     * printMode.
     */
    public class PdfShareTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent> {

        boolean printMode = false;
        /**
         * Set on the worker thread and read in onPostExecute.
         */
        String sharePath = null, baseName = null;
        FilePrintAdapter printDocument;

        public PdfShareTask(boolean printMode) {
            this.printMode = printMode;
        }

        /**
         * Writes an A4 PDF to "tishare" on external storage. An existing file of the same name is
         * overwritten. On any exception the error is logged, the stream is closed and null is
         * returned.
         */
        private String buildPdf(ArrayList<RecordItem> modelArrayList) {
            File pdf = null;
            FileOutputStream fos = null;
            try {

                // The folder is created under external storage when it is missing. The file lives
                // there until overwritten by the next export.
                File myPath = new File(Environment.getExternalStorageDirectory(), "tishare");

                if (!myPath.exists()) {
                    boolean res = myPath.mkdir();
                    AppUtils.logDebug("Pdf Directory created");
                }

                String destPath = null;
                if (category.equals("customer")) {
                    destPath = companyName + " Party List";
                } else {
                    destPath = companyName + " Inventory List";
                }
                // file name without path separators and dots
                String fileName = destPath.contains("/") ? destPath.replace("/", "-") : destPath;
                // Example: company "A.B/C" gives "A.B/C Inventory List", then "A.B-C Inventory
                // List", then "A-B-C Inventory List.pdf". baseName keeps the unmodified name for
                // the viewer title.
                fileName = fileName.contains(".") ? fileName.replace(".", "-") : fileName;


                pdf = new File(myPath, fileName + ".pdf");
                baseName = destPath;

                // step 1: creation of a document-object
                fos = new FileOutputStream(pdf);
                Document doc = new Document(PageSize.A4);
                // step 2: we create a writer that listens to the document and directs a pdf-stream to a file

                PdfWriter writer = PdfWriter.getInstance(doc, fos);
                // step 3: we open the document
                doc.open();

                SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                SimpleDateFormat dfTime = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
                Date dateObj = new Date();

                String tableHeader = null;
                if (category.equals("customer")) {
                    tableHeader = "Party List";
                } else {
                    tableHeader = "Inventory List";
                }

                Paragraph headPara = new Paragraph(tableHeader + "\n\n");
                headPara.setAlignment(Element.ALIGN_CENTER);

                Font headFont = new Font();
                headFont.setSize(10);
                headPara.setFont(headFont);
                doc.add(headPara);


                Paragraph companyNameParagraph = new Paragraph(companyName + "\n");
                companyNameParagraph.setAlignment(Element.ALIGN_CENTER);

                Font companyNameFont = new Font();
                companyNameFont.setSize(10);
                companyNameParagraph.setFont(companyNameFont);
                doc.add(companyNameParagraph);


                // Draws a black border 36 points inside an A4 page (595 × 842 points): from 36 to
                // 559 across and from 36 to 806 up. It goes on the page that is current at this
                // point, the first one.
                PdfContentByte cb = writer.getDirectContent();
                cb.setColorStroke(new CMYKColor(0f, 0f, 0f, 1f));
                cb.moveTo(36, 806);
                cb.lineTo(36, 36);
                cb.lineTo(559, 36);
                cb.lineTo(559, 806);
                cb.closePathStroke();


                // Both layouts have five columns with relative widths. Items use 8:45:15:16:16
                // (sum 100, so Name gets 45 %). Ledgers use 60:225:190:180:310 (sum 965, so Name
                // gets about 23 % and Address about 32 %).
                PdfPTable table = null;
                if (!category.equals("customer")) {
                    table = new PdfPTable(5);
                    table.setWidthPercentage(100);
                    PdfPCell cells = table.getDefaultCell();
                    cells.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cells.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    table.setWidths(new int[]{8, 45, 15, 16, 16});
                    table.setPaddingTop(10);
                    // The header row is added with the default cell, centred horizontally and
                    // vertically.
                    table.addCell("S.No");
                    table.addCell("Name");
                    table.addCell("Alias");
                    table.addCell("SSP");
                    table.addCell("MRP");
                } else {
                    table = new PdfPTable(5);
                    table.setWidthPercentage(100);
                    PdfPCell cells = table.getDefaultCell();
                    cells.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cells.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    table.setWidths(new int[]{60, 225, 190, 180, 310});
                    table.setPaddingTop(10);
                    table.addCell("S.No");
                    table.addCell("Name");
                    table.addCell("Closing Bal");
                    table.addCell("Ph.No");
                    table.addCell("Address");
                }

                // Five cells are added per row in header order, so the table wraps each group of
                // five into one row. Adding a different count would shift every later column.
                for (int i = 0; i < modelArrayList.size(); i++) {
                    RecordItem dm = modelArrayList.get(i);

                    if (category.equals("customer")) {
//                        getting Phone and Address
                        String ledgerAddress = AppUtils.queryJoinedRows(companyDb, "ledger",
                                new String[]{"address"}, "master_id=?", new String[]{dm.getState()});
                        StringBuilder builder = new StringBuilder();
                        String miAddressOriginal = dm.getZipCode();
                        String miPhoneOriginal = dm.getPhone();
                        // Empty strings and the text "null" are both treated as missing. Zip code
                        // and phone are joined with a comma only when both exist. Example: "Z" and
                        // "P" give "Z,P", and "P" alone gives "P". This joined text goes under
                        // "Ph.No", and the looked-up address under "Address".
                        if (miAddressOriginal != null && (!miAddressOriginal.equals(
                                "") && !miAddressOriginal.equals("null"))) {
                            builder.append(miAddressOriginal);
                        }
                        if (miPhoneOriginal != null && (!miPhoneOriginal.equals("") &&
                                !miPhoneOriginal.equals("null"))) {
                            String previousChars = (builder.length() > 0) ? "," : "";
                            builder.append(previousChars).append(miPhoneOriginal);
                        }

                        String currentBal = AppUtils.formatAmount(dm.getCity(), true, false);
                        String manualDrCr = null;
                        // Same sign rule as the on-screen totals. Example: "-150" is written as
                        // the formatted amount plus " Dr", and "200" as the formatted amount plus
                        // " Cr".
                        if (dm.getCity().startsWith("-")) {
                            manualDrCr = currentBal + " Dr";
                        } else {
                            manualDrCr = currentBal + " Cr";
                        }

                        // The serial number is 1-based and uses the centred default cell. Text
                        // goes in left-aligned cells and amounts in right-aligned cells.
                        table.addCell(String.valueOf(i + 1));
                        addTextCell(table, dm.getTitle());
                        addRightAlignedCell(table, manualDrCr);

                        addTextCell(table, builder.toString());
                        addTextCell(table, ledgerAddress);

                    } else {
                        // Item rows: serial number, name, alias, then selling price and MRP, both
                        // right-aligned.
                        table.addCell(String.valueOf(i + 1));
                        addTextCell(table, dm.getTitle());
                        addTextCell(table, dm.getEmail());
                        addRightAlignedCell(table, AppUtils.formatAmount(dm.getSubtitle(), false, false));
                        addRightAlignedCell(table, AppUtils.formatAmount(dm.getState(), false, false));
                    }
                }

                // The same newline paragraph is reused as a spacer before and after the table.
                Paragraph line = new Paragraph("\n");
                line.setAlignment(Element.ALIGN_LEFT);

                doc.add(line);
                doc.add(table);
                doc.add(line);
                doc.add(line);

                // Footer with the generation date and time in the device locale.
                Paragraph catPara = new Paragraph("Date: " + df.format(dateObj) + " - " + dfTime.format(dateObj) + "\n\n");
                catPara.setAlignment(Element.ALIGN_LEFT);
                doc.add(catPara);

                // step 5: we close the document
                doc.close();

                AppUtils.logDebug("file created");

            } catch (Exception de) {
                AppUtils.logDebug("WHY CAN'T CREATE PDF? BCZ: " + de.getMessage());
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
                return null;
            }

            // Reached only after doc.close() has written out the whole document.
            return pdf.getPath();
        }

        /**
         * Left-aligned, vertically centred cell with 5 points of left padding, used for names,
         * aliases and addresses.
         */
        private void addTextCell(PdfPTable table, String content) {
            Font myFont = FontFactory.getFont("Simplified Arabic", BaseFont.IDENTITY_H, BaseFont.EMBEDDED, 9, Font.BOLD);
            BaseFont bf = null;
            try {
                bf = BaseFont.createFont("assets/tamil_font.ttf", BaseFont.IDENTITY_H, BaseFont.EMBEDDED);
            } catch (DocumentException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Font somefont = new Font(bf, 9);
            PdfPCell cell = new PdfPCell(new Phrase(content));
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setPaddingLeft(5);
            table.addCell(cell);
        }

        /**
         * Right-aligned cell with 5 points of right padding, so amounts line up on their right
         * edge.
         */
        private void addRightAlignedCell(PdfPTable table, String content) {
            PdfPCell cell = new PdfPCell(new Phrase(content));
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setPaddingRight(5);
            table.addCell(cell);
        }

        @Override
        protected Intent doInBackground(ArrayList<RecordItem>... arrayLists) {
            // A null path means the PDF failed. Returning null makes onPostExecute show the "no
            // proper data" toast.
            String path = buildPdf(stockItems);
            if (path == null) return null;

            Intent share = new Intent(Intent.ACTION_SEND);
            ArrayList<RecordItem> verifyMode = stockItems;

            // With no loaded rows, the intent gets no type or stream.
            if (verifyMode != null && verifyMode.size() > 0) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    share.setType("application/pdf");

                    File myPath = new File(Environment.getExternalStorageDirectory(), "tishare");
                    // Rebuilds the path under tishare from the file name, so ".../tishare/X Party
                    // List.pdf" resolves to the same file. The authority must match the
                    // FileProvider declared for the app.
                    File f = new File(myPath, new File(path).getName());

                    Uri apkURI = FileProvider.getUriForFile(
                            context, "com.valdelix.fileprovider", f);


                    share.putExtra(Intent.EXTRA_STREAM, apkURI);
                    share.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    if (path != null) {
                        File file = new File(path);
                        share.setType("application/pdf");
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    }
                }
            }

            // The PDF path itself, not the intent, is what the viewer or print adapter opens.
            sharePath = path;

            return share;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the PDF is built. The dialog is dismissed first thing
            // in onPostExecute.
            AppUtils.showProgressDialog(context, "Generating ...");
        }

        @Override
        protected void onPostExecute(Intent share) {
            AppUtils.dismissProgressDialog();
            // The intent is never started. It only checks that some app can handle ACTION_SEND
            // before the PDF is printed or viewed.
            if (share != null && share.resolveActivity(getPackageManager()) != null) {
                if (printMode) {
                    PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                    try {
                        // The print job is named "Document" and uses default print attributes.
                        // Errors from the adapter or print service are only logged.
                        printDocument = new FilePrintAdapter(context, sharePath);
                        printManager.print("Document", printDocument,
                                new PrintAttributes.Builder().build());
                    } catch (Exception e) {
                        AppUtils.logDebug("why error?? " + e.getMessage());
                    }
                } else {
                    // Every dot is removed from the name passed on. Example: "A.B Party List"
                    // becomes "AB Party List".
                    startActivity(new Intent(context, PdfViewer.class)
                            .putExtra("my_path", sharePath)
                            .putExtra("vch_no", baseName.contains(".") ? baseName.replace(".", "") : baseName)
                    );
                }
            } else {
                AppUtils.showToast(context, "You may not have proper data to share !!!");
            }
        }
    }

}
