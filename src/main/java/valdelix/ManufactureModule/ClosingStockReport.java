/*
 * Shows a searchable list of records read from the active company's database. onCreate sets up the
 * toolbar, initViews opens the helper database to find which company database is active and opens
 * that one, then getAllCustomers fills entries and LoadStockTask wraps that list in a
 * CrmUsersAdapter, attaching it or toasting when empty. The search menu item collapses the app bar
 * and reveals a search bar with a circular animation; each text change filters entries on four
 * fields and hands the subset to the adapter. The searchActive flag is shared by the menu handler,
 * the close button and back handling, which decides whether back closes the search or the screen.
 */
package valdelix.ManufactureModule;

import android.animation.Animator;
import android.app.SearchManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.valdelix.R;

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.adapters.CrmUsersAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.model.RecordItem;

/**
 * Implements OnQueryTextListener so the search view's submit and change callbacks arrive on this
 * activity.
 */
public class ClosingStockReport extends AppCompatActivity implements SearchView.OnQueryTextListener {

    Context context;
    RecyclerView reportList;
    /**
     * Assigned in LoadStockTask.doInBackground; filtering swaps its items but never replaces the
     * adapter.
     */
    CrmUsersAdapter adapter;

    CompanyDatabaseHelper dataSource;
    /**
     * The full, unfiltered list; filtering builds new lists and leaves this one intact, so an
     * empty query matches every entry again.
     */
    ArrayList<RecordItem> entries;

    /**
     * helperDb is the app-level database that names the active company; managerDb below is that
     * company's own database.
     */
    ValdeLixDatabaseHelper dbHelper;
    SQLiteDatabase helperDb;

    DbHelper dbManager;
    SQLiteDatabase managerDb;
    AppBarLayout appBar;

    LinearLayout searchLayout;
    SearchView searchView;
    EditText searchText;
    ImageView closeSearchButton;

    /**
     * Cached so the status bar can be restored when the search bar hides.
     */
    int primaryColor;

    /**
     * True while the search bar is open; back and close handling read it.
     */
    boolean searchActive = false;


    private void loadStockData() {
        LoadStockTask loadStockTask = new LoadStockTask();
        loadStockTask.execute();
    }

    private void initViews() {

        // Must be set first, since every helper and color lookup below takes this context.
        context = this;
        entries = new ArrayList<>();

        dataSource = new CompanyDatabaseHelper(context);
        dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        helperDb = dbHelper.getReadableDatabase();
        // Depends on helperDb being open, because the active company database is resolved through
        // it before DbHelper opens it.
        dbManager = DbHelper.create(context, dataSource.getActiveCompanyDb(helperDb));
        managerDb = dbManager.getReadableDatabase();

        reportList = findViewById(R.id.rcv_csr_values);
        AppUtils.setupRecyclerView(context, reportList);

        appBar = findViewById(R.id.appbar_csr);
        searchLayout = findViewById(R.id.layout_csr_cus_search);
        closeSearchButton = findViewById(R.id.close_search_csr);
        searchView = findViewById(R.id.search_view_csr);

        primaryColor = ContextCompat.getColor(context, R.color.colorPrimary);

        // Runs last, because it needs searchView and context already assigned.
        setupSearchView();
    }

    private void setAppBarExpanded(boolean isExpanded) {
        // The flag is inverted: passing true collapses the app bar and false expands it, so
        // opening search (true) hides the toolbar area.
        appBar.setExpanded(!isExpanded, true);
    }

    private void animateSearchBar(final boolean show) {
        final LinearLayout layout = searchLayout;
        // The reveal is centred horizontally near the top; for a 1080 px wide bar cx is 540, and
        // with cy at 24 px the radius is hypot(540, 24), about 540.5 px.
        int cx = layout.getWidth() / 2;
        int cy = 0 + getResources().getDimensionPixelSize(R.dimen.abc_action_bar_overflow_padding_end_material);
        float finalRadius = (float) Math.hypot(cx, cy);  // radius of the circle
        Animator anim;
        if (show) {
            // Showing grows the circle from 0 to the full radius; hiding shrinks it back to 0.
            anim = ViewAnimationUtils.createCircularReveal(layout, cx, cy, 0, finalRadius);
        } else {
            anim = ViewAnimationUtils.createCircularReveal(layout, cx, cy, finalRadius, 0);
        }
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                if (show) {
                    searchText.requestFocus();
                }
                // Status bar turns black while search is shown and returns to the primary color
                // when it hides.
                getWindow()
                        .setStatusBarColor(
                                show ? ContextCompat.getColor(context, R.color.black) :
                                        primaryColor);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The bar is made invisible only after the shrink finishes, otherwise the hide
                // animation would not be seen; elevation goes back to 5 after the menu set it to
                // 0.
                if (!show) {
                    appBar.setElevation(5f);
                    searchLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        if (show) {
            // The layout must be visible before a reveal starts; for hiding it stays visible until
            // onAnimationEnd.
            layout.setVisibility(View.VISIBLE);
        }
        anim.start();
    }

    private void setupSearchView() {
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (null != searchManager) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            // The magnifier icon is removed from its parent so the field shows no search icon.
            ImageView magImage = searchView.findViewById(R.id.search_mag_icon);
            ((ViewGroup) magImage.getParent()).removeView(magImage);

            ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
            closeButton.setColorFilter(ContextCompat.getColor(context, R.color.black));

            searchText = searchView.findViewById(R.id.search_src_text);
            searchText.setHintTextColor(ContextCompat.getColor(context, R.color.gray));
            searchText.setTextColor(getResources().getColor(R.color.black));

            View searchPlate = searchView.findViewById(R.id.search_plate);
            searchPlate.setBackgroundColor(
                    getResources().getColor(android.R.color.transparent)
            );

            // Registered only inside the null check, so without a SearchManager typing does no
            // filtering.
            searchView.setOnQueryTextListener(this);

        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning true consumes the submit; filtering already happens on every text change.
        searchView.setSubmitButtonEnabled(false);
        return true;
    }

    @Override
    public void onBackPressed() {
        // With search open, the first back press clears any typed text, and a press on an empty
        // field closes the bar; the screen finishes only when search is inactive.
        if (searchActive) {
            if (searchText.getText().toString().isEmpty()) {
                searchActive = false;
                animateSearchBar(searchActive);
                setAppBarExpanded(searchActive);
            } else {
                searchText.setText("");
            }
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_closing_stock_report);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        initViews();

        // Replaces the empty list made in initViews and must run before loadStockData, because the
        // task wraps whatever list entries holds.
        entries = dataSource.getAllCustomers(managerDb);

        // Starts hidden so the first circular reveal has something to show.
        searchLayout.setVisibility(View.INVISIBLE);
        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchActive = false;
                animateSearchBar(searchActive);
                setAppBarExpanded(searchActive);
            }
        });
        loadStockData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_more, menu);
        // hide the sort option
        MenuItem overFlow = menu.findItem(R.id.dash_menu_sort);
        // The sort item from the shared menu has no use on this screen.
        overFlow.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Routing the up arrow through onBackPressed means it also closes an open search
                // before leaving.
                onBackPressed();
                break;
            case R.id.dash_menu_search:
                appBar.setElevation(0);
                searchView.setIconifiedByDefault(false);
                searchView.setIconified(false);
                searchText.setHint("Search Name, Alias, Mobile ...");
                searchActive = true;
                setAppBarExpanded(true);
                animateSearchBar(searchActive);
                break;
        }
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        try {
            // Skips filtering for null text or an empty source list, leaving the adapter's items
            // unchanged.
            if (newText != null && entries != null && entries.size() > 0) {
                ArrayList<RecordItem> filteredModelList = new ArrayList<>();
                for (RecordItem model : entries) {
                    // Matching is case-insensitive: the query "STO" becomes "sto" and matches a
                    // title "Main Store".
                    newText = newText.toLowerCase();
                    if (model.getTitle().toLowerCase().contains(newText)
                            || model.getSubtitle().toLowerCase().contains(newText)
                            || model.getAddress().toLowerCase().contains(newText)
                            || model.getCity().toLowerCase().contains(newText)) {
                        filteredModelList.add(model);
                    }
                }
                // Only the adapter's list changes; entries stays full for the next query.
                adapter.setItems(filteredModelList);
            }
        } catch (Exception e) {
            // Any failure, such as a null field hit by toLowerCase, is only logged and the shown
            // list stays as it was.
            AppUtils.logDebug("SEARCH ERROR? " + e.getMessage());
        }
        return true;
    }

    /**
     * Runs loadStockData's work, producing the adapter that onPostExecute attaches.
     */
    public class LoadStockTask extends AsyncTask<String, Void, CrmUsersAdapter> {

        @Override
        protected void onPreExecute() {
            // Clears only when both entries and a non-empty adapter already exist; on the first
            // run adapter is null, so the loaded entries are kept.
            if (entries != null && entries.size() > 0) {
                if (adapter != null && adapter.getItemCount() > 0) {
                    entries.clear();
                    adapter.clearItems();
                }
            }
        }

        protected CrmUsersAdapter doInBackground(String... args) {

            // Only builds the adapter around entries; the database read already happened on the
            // main thread in onCreate.
            adapter = new CrmUsersAdapter(entries, context);

            return adapter;
        }

        protected void onPostExecute(CrmUsersAdapter result) {
            // With no items the adapter is not attached and a toast is shown instead.
            if (result != null && result.getItemCount() > 0) {
                reportList.setAdapter(result);
            } else {
                AppUtils.showToast(context, "No names found !!!");
            }

        }

    }
}
