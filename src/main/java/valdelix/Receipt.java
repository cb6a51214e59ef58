/*
 * Lists the customers with pending receipts or payments, chosen by the intentType extra, for one
 * customer group picked in a spinner. initViews opens the main database and the active company's
 * database and reads the company ids used for settings rows. Each spinner selection reloads
 * allReceipts from DbReceiptDetails, copies the first 20 into displayedReceipts, and builds a new
 * CustomerListAdapter over it with a load-more callback that pages 20 rows at a time. The search
 * bar filters allReceipts into the adapter. The spinner index is stored in settings per
 * intentType, and the scroll place is held in a static field across pauses.
 */
package valdelix;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.transition.TransitionManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.snackbar.Snackbar;
import com.valdelix.R;

import java.util.ArrayList;

import valdelix.callback.ActionCallback;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CustomerDataStore;
import valdelix.data.DbHelper;
import valdelix.data.DbReceiptDetails;
import valdelix.data.SettingsDao;

public class Receipt extends AppCompatActivity {

    /**
     * Builds the group name adapter for the category spinner.
     */
    CustomerDataStore receiptLoader;
    AppCompatSpinner categorySpinner;
    ArrayAdapter categoryAdapter;
    public static ArrayList<ReminderRow> allReceiptsStatic;
    /**
     * All customers of the selected group plus one trailing empty row; the list is replaced on
     * each reload.
     */
    ArrayList<ReminderRow> allReceipts;
    /**
     * Static, like receiptAdapter and receiptRepository, so each new instance overwrites the
     * previous instance's values.
     */
    public static RecyclerView receiptRecyclerView;
    public static DbReceiptDetails receiptRepository;
    DbHelper databaseHelper;
    /**
     * Readable connection to the active company's database, used by the customer queries. readDb
     * and writeDb come from ValdeLixDatabaseHelper and serve the settings reads and writes.
     */
    SQLiteDatabase readableDb;
    public static CustomerListAdapter receiptAdapter;
    SettingsDao positionStore;
    ValdeLixDatabaseHelper databaseOpener;
    SQLiteDatabase readDb;
    SQLiteDatabase writeDb;
    CompanyDatabaseHelper settingsHelper;
    /**
     * Spinner index of the selected group, restored from settings in onCreate and written back in
     * onPause.
     */
    int selectedPosition = 0;
    private Toolbar toolbar;
    /**
     * Group name passed to getReceiptCustomers; "all" stands for the spinner's "All Group" entry
     * and is also the value before any selection.
     */
    private String selectedCategory = "all";
    /**
     * Settings key chosen in onCreate from intentType, so receipts and payments each remember
     * their own group.
     */
    private String lastPositionKey = null;
    private String lastSavedPosition = null;
    public static String savedRecyclePosition;
    private String guid = null;
    private String companyName = null;
    private String activeCid = null;
    /**
     * The rows the current adapter shows: a prefix of allReceipts that paging extends.
     */
    ArrayList<ReminderRow> displayedReceipts;
    LinearLayout searchGroupLayout;
    EditText searchEditText;
    ImageView closeSearchButton;
    SearchView searchView;
    /**
     * True while the search bar is open; paging stops, and back clears or closes the search first.
     */
    boolean searchActive = false;
    AppBarLayout appBarLayout;
    SearchManager searchManager;
    LinearLayout noDataContainer;
    /**
     * Extra from the launching intent. "Receipt" selects the receipt key and any other value the
     * payment key; it is also passed to the adapter and back to ReceiptList.
     */
    public String intentType = null;


    /**
     * Keeps rows whose number or user contains the query, ignoring case. Rows with both values
     * null, such as the empty row appended in reloadReceipts, are skipped, and an empty query
     * keeps every other row.
     */
    private void filterReceipts(String s) {

        AppUtils.logDebug(s);
        String searchQuery = s.toLowerCase();
        ArrayList<ReminderRow> filteredReceipts = new ArrayList<>();
        for (ReminderRow item : allReceipts) {
            String party = item.getNumber();
            String user = item.getUser();
            AppUtils.logDebug("data " + party);
            if (party == null && user == null) {
                continue;
            }
            if ((party != null && party.toLowerCase().contains(searchQuery)) || (user != null && user.toLowerCase().contains(searchQuery))) {
                filteredReceipts.add(item);
            }
        }
        receiptAdapter.replaceItems(filteredReceipts);
    }

    /**
     * Empties the current list before replacing it; with proceed false, allReceipts is left empty.
     * refreshAdapter must follow a reload, because setupLoadMore captures whichever list
     * allReceipts refers to at that moment.
     */
    private void reloadReceipts(boolean proceed) {
        if (allReceipts != null && allReceipts.size() > 0) {
            allReceipts.clear();
        }
        boolean reloadReceipts = proceed;
        AppUtils.logDebug("Value of proceed for getand set:: " + proceed);

        if (reloadReceipts) {
            allReceipts = receiptRepository.getReceiptCustomers(selectedCategory, readableDb);
            // an empty entry is appended after the loaded customers
            allReceipts.add(new ReminderRow(null, null, null, null));
            // With 45 customers the list holds 46 entries, so paging shows 20, then 40, then all
            // 46.
            loadInitialItems(allReceipts, 20);
        }
    }

    private void initViews() {

        // ValdeLixDatabaseHelper gives the main database, and the value getActiveCompanyDb reads
        // from it selects the database that DbHelper opens.
        databaseOpener = ValdeLixDatabaseHelper.getInstance(this);
        readDb = databaseOpener.getReadableDatabase();
        writeDb = databaseOpener.getWritableDatabase();
        settingsHelper = new CompanyDatabaseHelper(this);

        databaseHelper = DbHelper.create(this, settingsHelper.getActiveCompanyDb(readDb));
        readableDb = databaseHelper.getReadableDatabase();

        // guid and activeCid pick the settings rows for the active company on every
        // read and write. companyName is also passed when a setting is inserted or updated.
        guid = settingsHelper.getGuidValue(readDb);
        companyName = settingsHelper.getActiveCompanyName(readDb);
        activeCid = settingsHelper.getActiveCid(readDb);

        // The toolbar is looked up here, so onCreate must call initViews before
        // setSupportActionBar.
        toolbar = findViewById(R.id.toolbar);
        searchGroupLayout = findViewById(R.id.layout_cus_grp_search);
        closeSearchButton = findViewById(R.id.close_search_btn);
        searchView = findViewById(R.id.search_view_common);
        appBarLayout =  findViewById(R.id.app_bar_layout_group);
        noDataContainer = findViewById(R.id.layout_no_data_found_container);

        getSupportActionBar();


        receiptLoader = new CustomerDataStore(this);
        allReceiptsStatic = new ArrayList<>();
        allReceipts = new ArrayList<>();
        displayedReceipts = new ArrayList<>();
        receiptRepository = new DbReceiptDetails(this);

        // Reads and writes the per-company setting that holds the last selected group.
        positionStore = new SettingsDao(this);
        categorySpinner = findViewById(R.id.spinner_show_group_category_receipt);
    }

    /**
     * Registers the load-more callback on the current receiptAdapter; refreshAdapter calls it
     * after every new adapter, passing allReceipts as it stands then.
     */
    private void setupLoadMore(ArrayList<ReminderRow>mainrecycler) {

        receiptAdapter.setLoadMoreListener(new ActionCallback() {
            @Override
            public void perform() {

                // The search shows a copy of the matches; paging resumes on a new adapter when
                // the search closes.
                if (searchActive) {
                    return;
                }
                if (displayedReceipts.size() < mainrecycler.size()) {
                    AppUtils.logDebug("value of mainRecycler.size(): " + mainrecycler.size());
                    // a null entry shows the loading row until the next page is added
                    displayedReceipts.add(null);
                    receiptAdapter.notifyItemInserted(displayedReceipts.size() -1);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            displayedReceipts.remove(displayedReceipts.size() -1);
                            receiptAdapter.notifyItemRemoved(displayedReceipts.size());

                            int total = displayedReceipts.size();
                            // end - (end - size) equals the full size, so the else branch stops at
                            // the last entry: 40 shown of 46 gives end 60 and adds entries 40 to
                            // 45.
                            int end = total + 20;
                            AppUtils.logDebug("value of end: " + (end));
                            if (end <= mainrecycler.size()) {
                                for (int i = total; i < end; i++) {
                                    ReminderRow user = mainrecycler.get(i);
                                    displayedReceipts.add(user);
                                }
                            }else {
                                for (int i = total; i < end - (end - mainrecycler.size()); i++) {
                                    ReminderRow user = mainrecycler.get(i);
                                    displayedReceipts.add(user);
                                }
                            }

                            receiptAdapter.notifyDataSetChanged();
                            receiptAdapter.resetLoading();
                        }

                    }, 1000);
                }else {
                    // Only logged; no message is shown at the end of the list.
                    AppUtils.logDebug("This list has reached end");
                }
            }
        });
    }

    private void toggleSearchBar(boolean show) {
        LinearLayout view = searchGroupLayout;
        int cx = (view.getWidth()) / 2;
        // The circle is centred horizontally at a small height taken from an appcompat dimension,
        // so it spreads from the top middle. Its radius is hypot(cx, cy), the distance from that
        // point to the top-left corner.
        int cy = 0 + (getResources().getDimensionPixelSize(R.dimen.abc_action_bar_overflow_padding_end_material));
        float radius = (float) Math.hypot(cx, cy);
        Animator revealAnimator;
        if (show) {
            revealAnimator = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, radius);
        } else {
            revealAnimator = ViewAnimationUtils.createCircularReveal(view, cx, cy, radius, 0);
        }
        revealAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The status bar is black while the search is open and returns to colorPrimaryDark
                // when it closes.
                if (show) {
                    searchEditText.requestFocus();
                    getWindow().setStatusBarColor(ContextCompat.getColor(Receipt.this, R.color.black));
                } else {
                    getWindow().setStatusBarColor(ContextCompat.getColor(Receipt.this, R.color.colorPrimaryDark));
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On close the layout is hidden only after the shrinking circle ends, and the app
                // bar elevation removed on open comes back.
                if (!show) {
                    appBarLayout.setElevation(5);
                    view.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The layout must be visible before the animation starts, or the growing circle would not
        // be drawn.
        if (show) {
            view.setVisibility(View.VISIBLE);
        }
        revealAnimator.start();
    }

    /**
     * Builds a new adapter over displayedReceipts with both database connections, the company ids
     * and intentType, attaches it, and rewires load-more to the current allReceipts. Every call
     * also hides the no-data view with a transition.
     */
    private void refreshAdapter(){
        receiptAdapter = new CustomerListAdapter(displayedReceipts, this, "receiptview", receiptRecyclerView, readDb, readableDb, guid, activeCid, receiptRepository, intentType);
        receiptRecyclerView.setAdapter(receiptAdapter);
        setupLoadMore(allReceipts);
        TransitionManager.beginDelayedTransition(noDataContainer);
        noDataContainer.setVisibility(View.GONE);
    }

    /**
     * Refills displayedReceipts with the first min(size, loadItems) entries: 46 entries with
     * loadItems 20 give 20, and 12 give 12. An exception shows a toast with its message.
     */
    public void loadInitialItems(ArrayList<ReminderRow> mainRecycles, int loadItems) {
        displayedReceipts.clear();
        int atatSize = 0;

        if (mainRecycles.size() > loadItems) {
            atatSize = loadItems;
        }else {
            atatSize = mainRecycles.size();
        }

        try{
            for (int i = 0; i < atatSize; i++)
            {
                ReminderRow newData = mainRecycles.get(i);
                displayedReceipts.add(newData);
            }
        }catch(Exception e)
        {
            AppUtils.showToast(this, "randamdata error on receipt page: " + e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // With the search open, back first clears a non-empty query, which refilters through
        // onQueryTextChange; a second back closes the search and rebuilds the adapter.
        if (searchActive) {
            String searchedText = searchEditText.getText().toString();
            if (!searchedText.equals("")) {
                searchEditText.setText("");
            }else
            {
                searchActive = false;
                toggleSearchBar(false);
                refreshAdapter();
            }

        } else if (receiptRecyclerView.getAdapter() != null && receiptRecyclerView.getAdapter().getItemCount() > 0
                && ((LinearLayoutManager) receiptRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() != 0) {

            receiptRecyclerView.scrollToPosition(0);
        } else {

            // Only from the top does back open ReceiptList, passing intentType back with a slide
            // animation.
            Intent intent = new Intent(this, ReceiptList.class).putExtra("intentWork", "entry").putExtra("intentType", intentType);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }

    @Override
    @SuppressLint("ResourceType")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.receipt_list);
        // intentType is read before initViews and later picks the settings key and the adapter
        // mode.
        intentType = getIntent().getExtras().getString("intentType");

        initViews();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Customer List");



        // Group names for the pending receipts list fill the spinner.
        categoryAdapter = receiptLoader.groupNameAdapter("pendingreceipts", readableDb);

        categorySpinner.setPopupBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));
        categorySpinner.setAdapter(categoryAdapter);

        noDataContainer.setVisibility(View.GONE);

        receiptRecyclerView = findViewById(R.id.recycle_receipt_list);

        searchGroupLayout.setVisibility(View.INVISIBLE);
        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        ImageView magImage = searchView.findViewById(androidx.appcompat.R.id.search_mag_icon);
        ((ViewGroup) magImage.getParent()).removeView(magImage);
        ImageView exitView = searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        exitView.setColorFilter(ContextCompat.getColor(Receipt.this, R.color.colorPrimaryDark));
        searchEditText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchEditText.setHintTextColor(ContextCompat.getColor(Receipt.this, R.color.gray));
        searchEditText.setTextColor(getResources().getColor(R.color.black));
        View searchPlateView = searchView.findViewById(androidx.appcompat.R.id.search_plate);
        searchPlateView.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // Any intentType other than "Receipt" uses the payment key.
        if (intentType.equals("Receipt")) {
            lastPositionKey = "SETTINGS_RECEIPT_LAST_POSITION";
        }else {
            lastPositionKey = "SETTINGS_PAYMENT_LAST_POSITION";
        }
        lastSavedPosition = positionStore.getSettingValue(lastPositionKey, readDb, guid, activeCid);

        // A stored value must be a whole number for parseInt. A missing value is stored as "0", so
        // the key exists from the first visit on.
        if(lastSavedPosition!=null) {
            selectedPosition = Integer.parseInt(lastSavedPosition);
        }
        else {

            positionStore.insertSetting(lastPositionKey, "0", writeDb, guid, activeCid, companyName);
            selectedPosition = 0;
        }

        AppUtils.logDebug("MY LAST POSITION:: " + selectedPosition);
        // The saved index is selected before the listener is set. receiptAdapter and the list are
        // built only inside onItemSelected, so the recycler has no adapter until the spinner
        // reports a selection.
        categorySpinner.setSelection(selectedPosition);
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,  int position, long id) {
                try {
                    selectedPosition = position;
                    AppUtils.logDebug("MY POSITION:: " + selectedPosition);
                    // The "All Group" label maps to "all"; other labels are passed unchanged as
                    // the group name.
                    selectedCategory = parent.getSelectedItem().toString().equals("All Group") ? "all" : parent.getSelectedItem().toString();
                    if (parent != null) {
                        // Child 0 is the view of the selected item shown in the closed spinner,
                        // coloured white.
                        TextView selectedText = (TextView) parent.getChildAt(0);
                        if (selectedText != null) {
                            selectedText.setTextColor(Color.WHITE);
                        }
                        // reloadReceipts must run before refreshAdapter so the new adapter pages
                        // through the newly loaded list. Any exception is only logged.
                        reloadReceipts(true);
                        refreshAdapter();
                    }
                } catch(Exception e) {
                    AppUtils.logDebug(e.getMessage() + "");
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }

        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // Filtering is skipped while no rows are shown.
                if (displayedReceipts != null && displayedReceipts.size() > 0) {
                    if (newText != null) {
                        filterReceipts(newText);
                    }
                }
                return true;
            }
        });

        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button does the same as a back press on an empty query.
                searchActive = false;
                toggleSearchBar(false);
                refreshAdapter();
            }
        });

        receiptRecyclerView.setHasFixedSize(true);
        receiptRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Each item gets 15 pixels at left, right and bottom, and only the first item also at the
        // top, so neighbouring items sit 15 apart.
        receiptRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                if(parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = 15;
                }
                outRect.bottom = 15;
                outRect.left = 15;
                outRect.right = 15;
            }
        });

        // This runs a second query while selectedCategory is still "all", before any spinner
        // selection, and shows the no-data view if that query returns no rows; refreshAdapter
        // hides the view again.
        if (receiptRepository.getReceiptCustomers(selectedCategory, readableDb).size() <= 0) {
            TransitionManager.beginDelayedTransition(noDataContainer);
            noDataContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.search, menu);
        return super.onCreateOptionsMenu(menu);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            this.onBackPressed();
        } else if (id == R.id.action_search) {
            // The search opens only when an adapter with rows is attached; otherwise a snackbar
            // says filtering is not possible.
            if (receiptRecyclerView.getAdapter() != null && receiptRecyclerView.getAdapter().getItemCount() > 0) {
                appBarLayout.setElevation(0);
                searchView.setIconifiedByDefault(false);
                searchView.setIconified(false);
                searchEditText.setHint("Search Pending Customers");
                searchActive = true;
                toggleSearchBar(true);
            }else
            {
                Snackbar.make(findViewById(android.R.id.content), "Sorry, You cannot filter the customer name", Snackbar.LENGTH_LONG).show();
            }
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The group index is saved on every pause under the key chosen in onCreate.
        positionStore.updateSetting(lastPositionKey, String.valueOf(selectedPosition), writeDb ,guid, activeCid ,companyName);
        LinearLayoutManager layoutManager = ((LinearLayoutManager) receiptRecyclerView.getLayoutManager());
        // findFirstVisibleItemPosition gives -1 when nothing is visible.
        savedRecyclePosition = String.valueOf(layoutManager.findFirstVisibleItemPosition());
        AppUtils.logDebug("recyclePosition on onPause: " + savedRecyclePosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
             if (savedRecyclePosition != null) {
                 // Loads the saved index plus 5 entries and scrolls back to that index, so a saved
                 // 37 loads 42. The adapter may still be missing, hence the null check. Errors
                 // such as a non-numeric value are only logged.
                 loadInitialItems(allReceipts, Integer.parseInt(savedRecyclePosition) +5);
                 if (receiptRecyclerView.getAdapter() != null) {
                     receiptRecyclerView.getAdapter().notifyDataSetChanged();
                 }
                 AppUtils.logDebug("recyclePosition on onResume: " + savedRecyclePosition);
                 LinearLayoutManager layoutManager = ((LinearLayoutManager) receiptRecyclerView.getLayoutManager());
                 layoutManager.scrollToPosition(Integer.parseInt(savedRecyclePosition));
                 savedRecyclePosition = null;
             }
        }catch(Exception e){
            AppUtils.logDebug(e.getMessage() + "");
        }
    }
}
