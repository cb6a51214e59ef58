/*
 * Lists pending order rows from the active company's database for the category, sub-category, item
 * name and due-date range given in the launching intent, under a header line built from the same
 * values, with a search bar that filters the rows. onCreate reads the intent extras into static
 * fields, sets the header text and starts LoadPendingsTask. That task runs one queryPendingItems
 * call per entry of the intent's list in the background and turns each cursor into header and item
 * RecordItems. onPostExecute publishes the rows into pendingItems and a new PendingBillAdapter,
 * and onQueryTextChange then narrows that list into the adapter without changing it. initViews
 * opens both databases and must run first, and the extras must be read before loadPendings,
 * because the later steps read those fields.
 */
package com.valdelix;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;
import java.util.List;

import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.adapters.PendingBillAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.model.RecordItem;

/**
 * The activity is its own SearchView.OnQueryTextListener; setupSearchView registers it, so the
 * search bar's typing and submit events come to onQueryTextChange and onQueryTextSubmit below.
 */
public class ListAllPendings extends AppCompatActivity implements SearchView.OnQueryTextListener {
    /**
     * Stays null until the first LoadPendingsTask reaches onPostExecute, which is also the first
     * point where pendingItems becomes non-empty; the size check in onQueryTextChange therefore
     * keeps the filter from touching a missing adapter.
     */
    PendingBillAdapter pendingAdapter;
    /**
     * pendingItems is the full loaded row list and is never replaced by a search result;
     * cachedItems is the list from the "listvalues" extra, and buildItemList runs one query for
     * each of its entries.
     */
    ArrayList<RecordItem> pendingItems, cachedItems;
    /**
     * Main-database helper from getInstance; its readable database is used for group allocation
     * and for finding the active company database, not for pending_order.
     */
    ValdeLixDatabaseHelper dbHelper;

    //static
    public static String category, subCategory, itemName, range, headerValue, currencyValue;

    //widgets
    RecyclerView recyclerView;
    LinearLayout searchBar;
    ImageView closeSearchButton;
    AppBarLayout appBar;
    SearchManager searchManager;
    SearchView searchView;
    EditText searchEditText;
    TextView headerText;
    /**
     * Reloaded from readableDb in onCreate and again at the start of every queryPendingItems call,
     * so each query uses the allocation as it stands when it runs.
     */
    List<String> groupNames;
    //Db
    SQLiteDatabase managerDb, readableDb;
    /**
     * Helper for the active company's own database; managerDb, opened from it, is the one every
     * pending_order query runs on.
     */
    DbHelper dbManager;
    /**
     * Reads the group allocation and the active company entry from the main database; both calls
     * take readableDb as their argument.
     */
    CompanyDatabaseHelper groupRepository;

    /**
     * Binds views and opens databases; onCreate calls it before reading extras because the header,
     * the close button and the group lookup all use fields set here.
     */
    private void initViews() {
        dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        // Opened before the company lookup below, which needs it as an argument.
        readableDb = dbHelper.getReadableDatabase();
        // Starts empty so cachedItems is never null before onCreate replaces it with the intent's
        // list.
        cachedItems = new ArrayList<>();
        headerText = findViewById(R.id.txt_marquee_head_list_all_pendings);
        recyclerView = findViewById(R.id.rcv_list_all_pendings);
        pendingItems = new ArrayList<>();
        groupNames = new ArrayList<>();
        groupRepository = new CompanyDatabaseHelper(this);
        // The active company database is found through the main database, so readableDb must
        // already be open; DbHelper.create then builds a helper for that company's database.
        dbManager = DbHelper.create(this, groupRepository.getActiveCompanyDb(readableDb));
        // If opening fails, the exception is only logged and managerDb stays null; every rawQuery
        // in queryPendingItems runs on managerDb.
        try {
            managerDb = dbManager.getReadableDatabase();
        } catch (SQLiteException se) {
            AppUtils.logDebug("SQLiteException ?:: " + se.getMessage());
        }
        searchBar = findViewById(R.id.layout_cus_grp_search_lap);
        closeSearchButton = findViewById(R.id.close_search_btn_lap);
        appBar = findViewById(R.id.appbar_lap);
        searchView = findViewById(R.id.search_view_common_lap);
        // Both setup calls come after the findViewById calls, since they use recyclerView and
        // searchView; setupSearchView also assigns searchEditText, which the close button,
        // onBackPressed and the search menu item need.
        setupRecyclerView();
        setupSearchView();
    }

    /**
     * Filters the loaded rows on every keystroke, case-insensitively, keeping an item whose city
     * or title contains the text. An empty query matches every item where either is non-null.
     * Nothing changes until the load task has filled pendingItems.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        ArrayList<RecordItem> filteredModelList;
        // The size check also means no filtering happens while a load is running, because
        // onPreExecute empties pendingItems and the finished list only arrives in onPostExecute.
        if (query != null) {
            if (pendingItems != null && pendingItems.size() > 0) {
                // A new list is built on every keystroke from the full pendingItems, so a shorter
                // query is matched against all rows again; typing "ab" and then deleting "b"
                // filters every row by "a".
                filteredModelList = new ArrayList<>();
                for (RecordItem recordItem : pendingItems) {
                    try {
                        query = query.toLowerCase();
                        // The item is skipped when neither field contains the query; a null
                        // field counts as not containing it.
                        if ((recordItem.getCity() == null || !recordItem.getCity().toLowerCase().contains(query))
                                && (recordItem.getTitle() == null || !recordItem.getTitle().toLowerCase().contains(query))) {
                            continue;
                        }
                        filteredModelList.add(recordItem);
                    } catch (Exception e) {
                        AppUtils.logDebug("why cant search value? bcz-" + e.getMessage());
                    }
                }
                // Only the adapter's list is swapped; pendingItems keeps every loaded row for the
                // next query.
                pendingAdapter.setBills(filteredModelList);
            }
        }
        // Returning true reports the change as handled by this listener.
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String arg0) {
        // Results are already filtered while typing, so submit only disables the submit button;
        // returning true tells SearchView the listener has handled the query, so it does not
        // perform its own default action.
        searchView.setSubmitButtonEnabled(false);
        return true;
    }

    /**
     * Inner class, so it reads the activity's static fields, cachedItems and managerDb directly;
     * onPreExecute and onPostExecute run on the main thread and doInBackground on a worker thread.
     */
    @SuppressLint("StaticFieldLeak")
    class LoadPendingsTask extends AsyncTask<String, Void, PendingBillAdapter> {
        /**
         * Written in doInBackground and read in onPostExecute, carrying the built list from the
         * worker thread to the main thread.
         */
        private ArrayList<RecordItem> builtItems;

        @Override
        protected void onPreExecute() {
            //clear pending list
            if (pendingItems != null && pendingItems.size() > 0) {
                // Emptied on the main thread before the background work starts, so any search
                // typed during loading finds no rows and leaves the adapter alone.
                pendingItems.clear();
            }
        }

        @Override
        protected PendingBillAdapter doInBackground(String... args) {
            // onPostExecute stores the adapter in the field that onQueryTextChange uses.
            // buildItemList reads the static fields, so onCreate must set them before loadPendings.
            builtItems = buildItemList();
            // The adapter is built on the worker thread with the finished list, the company
            // database and the currency string, and is only attached to the view in onPostExecute.
            return new PendingBillAdapter(ListAllPendings.this, builtItems, managerDb, currencyValue);
        }

        @Override
        protected void onPostExecute(PendingBillAdapter adapter) {
            // pendingItems now refers to the same list the adapter was built with, so the search
            // filter starts from exactly the rows being shown.
            pendingItems = builtItems;
            pendingAdapter = adapter;
            // Setting a new adapter replaces any earlier one, so another loadPendings call
            // rebuilds the whole list rather than adding to it.
            recyclerView.setAdapter(adapter);
        }

        /**
         * Walks cachedItems in order and runs one queryPendingItems call per entry, with arguments
         * chosen by category and by whether subCategory and itemName are set, turning every cursor
         * row into an "items" RecordItem. In the summary branches a "header" RecordItem carrying
         * the entry's title goes before that entry's rows, but only when its cursor has rows, so
         * entries without pending rows leave no trace. With no cached entries the result is empty.
         */
        private ArrayList<RecordItem> buildItemList() {
            RecordItem listSectors;
            // This fills a new local list; onPostExecute stores it in the field, so the adapter
            // and the search filter both work on this list once the task finishes.
            ArrayList<RecordItem> pendingItems = new ArrayList<RecordItem>();
            // One database query per cached entry: with five entries the task runs five queries,
            // one after another on the worker thread.
            for (int i = 0; i < cachedItems.size(); i++) {
                RecordItem recordItem = cachedItems.get(i);
                Cursor cursor_value = null;
                ArrayList<RecordItem> listForItems;
                ArrayList<RecordItem> listForQueryValues;
                RecordItem headerItem, pendingItem;

                // A String switch compares with equals, so category must match one of the four
                // labels exactly, including case and the space in "Ledger Group"; any other value
                // adds nothing for that entry.
                switch (category) {
                    case "Item":
                        if (subCategory != null) {
                            listForQueryValues = new ArrayList<>();
                            // Detail branch: headerValue binds type, subCategory binds item_name
                            // and the entry's title binds name, so each cached entry here is a
                            // party for one chosen item; no header row is added in this branch.
                            listForQueryValues = queryPendingItems(category, subCategory, headerValue, recordItem.getTitle(), range, null, "items");
                            // queryPendingItems returns a list with exactly one element holding
                            // the cursor, so this loop runs once per cached entry.
                            for (int k = 0; k < listForQueryValues.size(); k++) {
                                cursor_value = listForQueryValues.get(k).getCursor();
                                // getCount is checked before moveToFirst; an empty cursor adds
                                // nothing here but is still closed below.
                                if (cursor_value.getCount() > 0) {
                                    if (cursor_value.moveToFirst()) {
                                        do {
                                            // Columns are copied by position in the SELECT order:
                                            // vch_no, vch_date, due_date, name, cus_group,
                                            // item_name, item_group, order_qty, pending_qty and
                                            // amt cast to text, all read with getString.
                                            listSectors = new RecordItem(cursor_value.getString(0), cursor_value.getString(1), cursor_value.getString(2),
                                                    cursor_value.getString(3), cursor_value.getString(4), cursor_value.getString(5),
                                                    cursor_value.getString(6), cursor_value.getString(7), cursor_value.getString(8), cursor_value.getString(9), "items");
                                            pendingItems.add(listSectors);
                                        } while (cursor_value.moveToNext());
                                    }
                                }
                                // Each cursor is closed as soon as its rows are copied into
                                // RecordItems, which keep strings rather than the cursor.
                                cursor_value.close();
                            }
                        } else {
                            listForQueryValues = new ArrayList<>();
                            // Summary branch: the entry's title binds item_name, so each cached
                            // entry stands for one item and gets its own header when it has
                            // pending rows.
                            listForQueryValues = queryPendingItems(category, null, headerValue, recordItem.getTitle(), range, null, "items");
                            for (int k = 0; k < listForQueryValues.size(); k++) {
                                cursor_value = listForQueryValues.get(k).getCursor();
                                if (cursor_value.getCount() > 0) {
                                    // The header reuses the cached entry's title with every other
                                    // field null; the adapter gets one header per item with rows,
                                    // followed directly by those rows.
                                    headerItem = new RecordItem(recordItem.getTitle(), null, null, null, null, null, null, null, null, null, "header");
                                    pendingItems.add(headerItem);
                                    if (cursor_value.moveToFirst()) {
                                        do {
                                            listSectors = new RecordItem(cursor_value.getString(0), cursor_value.getString(1), cursor_value.getString(2),
                                                    cursor_value.getString(3), cursor_value.getString(4), cursor_value.getString(5),
                                                    cursor_value.getString(6), cursor_value.getString(7), cursor_value.getString(8), cursor_value.getString(9), "items");
                                            pendingItems.add(listSectors);
                                        } while (cursor_value.moveToNext());
                                    }
                                }
                                cursor_value.close();
                            }
                        }
                        break;
                    case "Ledger":
                        if (subCategory != null) {
                            listForQueryValues = new ArrayList<>();
                            // Detail branch for a ledger: through the Ledger query, subCategory
                            // binds name and the entry's title binds item_name.
                            listForQueryValues = queryPendingItems(category, subCategory, headerValue, recordItem.getTitle(), range, null, "items");
                            for (int k = 0; k < listForQueryValues.size(); k++) {
                                cursor_value = listForQueryValues.get(k).getCursor();
                                if (cursor_value.getCount() > 0) {
                                    if (cursor_value.moveToFirst()) {
                                        do {
                                            listSectors = new RecordItem(cursor_value.getString(0), cursor_value.getString(1), cursor_value.getString(2),
                                                    cursor_value.getString(5), cursor_value.getString(4), cursor_value.getString(3),
                                                    cursor_value.getString(6), cursor_value.getString(7), cursor_value.getString(8), cursor_value.getString(9), "items");
                                            pendingItems.add(listSectors);
                                        } while (cursor_value.moveToNext());
                                    }
                                }
                                cursor_value.close();
                            }
                        } else {
                            listForQueryValues = new ArrayList<>();
                            // Summary branch for ledgers: the entry's title binds name, so each
                            // cached entry is one ledger with its own header.
                            listForQueryValues = queryPendingItems(category, null, headerValue, recordItem.getTitle(), range, null, "items");
                            for (int k = 0; k < listForQueryValues.size(); k++) {
                                cursor_value = listForQueryValues.get(k).getCursor();
                                if (cursor_value.getCount() > 0) {
                                    headerItem = new RecordItem(recordItem.getTitle(), null, null, null, null, null, null, null, null, null, "header");
                                    pendingItems.add(headerItem);
                                    if (cursor_value.moveToFirst()) {
                                        do {
                                            listSectors = new RecordItem(cursor_value.getString(0), cursor_value.getString(1), cursor_value.getString(2),
                                                    cursor_value.getString(5), cursor_value.getString(4), cursor_value.getString(3),
                                                    cursor_value.getString(6), cursor_value.getString(7), cursor_value.getString(8), cursor_value.getString(9), "items");
                                            pendingItems.add(listSectors);
                                        } while (cursor_value.moveToNext());
                                    }
                                }
                                cursor_value.close();
                            }
                        }
                        break;
                    case "Ledger Group":
                        if (subCategory != null) {
                            if (itemName != null) {
                                listForQueryValues = new ArrayList<>();
                                // itemName is passed as sub_category, the entry's title as name
                                // and subCategory as group_name; the Ledger Group query binds them
                                // as name = itemName, item_name = title and cus_group =
                                // subCategory.
                                listForQueryValues = queryPendingItems(category, itemName, headerValue, recordItem.getTitle(), range, subCategory, "items");
                                for (int k = 0; k < listForQueryValues.size(); k++) {
                                    cursor_value = listForQueryValues.get(k).getCursor();
                                    if (cursor_value.getCount() > 0) {
                                        if (cursor_value.moveToFirst()) {
                                            do {
                                                listSectors = new RecordItem(cursor_value.getString(0), cursor_value.getString(1), cursor_value.getString(2),
                                                        cursor_value.getString(5), cursor_value.getString(4), cursor_value.getString(3),
                                                        cursor_value.getString(6), cursor_value.getString(7), cursor_value.getString(8), cursor_value.getString(9), "items");
                                                pendingItems.add(listSectors);
                                            } while (cursor_value.moveToNext());
                                        }
                                    }
                                    cursor_value.close();
                                }
                            } else {
                                ArrayList<RecordItem> listForGroup = new ArrayList<>();
                                // With no itemName, the entry's title goes in as group_name while
                                // name is null; the Ledger Group query with a null name binds
                                // subCategory to cus_group and that title to name, so each entry
                                // is one ledger within the chosen group.
                                listForGroup = queryPendingItems(category, subCategory, headerValue, null, range, recordItem.getTitle(), "items");

                                for (int k = 0; k < listForGroup.size(); k++) {
                                    cursor_value = listForGroup.get(k).getCursor();
                                    if (cursor_value.getCount() > 0) {
                                        headerItem = new RecordItem(recordItem.getTitle(), null, null, null, null, null, null, null, null, null, "header");
                                        pendingItems.add(headerItem);
                                        if (cursor_value.moveToFirst()) {
                                            do {
                                                listSectors = new RecordItem(cursor_value.getString(0), cursor_value.getString(1), cursor_value.getString(2),
                                                        cursor_value.getString(5), cursor_value.getString(4), cursor_value.getString(3),
                                                        cursor_value.getString(6), cursor_value.getString(7), cursor_value.getString(8), cursor_value.getString(9), "items");
                                                pendingItems.add(listSectors);
                                            } while (cursor_value.moveToNext());
                                        }
                                    }
                                    cursor_value.close();
                                }
                            }
                        } else {
                            listForQueryValues = new ArrayList<RecordItem>();
                            // subCategory is null in this branch, so the query has only cus_group
                            // bound, to the entry's title; each cached entry is one group with its
                            // own header.
                            listForQueryValues = queryPendingItems(category, subCategory, headerValue, null, range, recordItem.getTitle(), "items");
                            for (int k = 0; k < listForQueryValues.size(); k++) {
                                cursor_value = listForQueryValues.get(k).getCursor();
                                if (cursor_value.getCount() > 0) {
                                    headerItem = new RecordItem(recordItem.getTitle(), null, null, null, null, null, null, null, null, null, "header");
                                    pendingItems.add(headerItem);
                                    if (cursor_value.moveToFirst()) {
                                        do {
                                            // Same swapped name and item_name positions as the
                                            // other ledger branches.
                                            pendingItem = new RecordItem(cursor_value.getString(0), cursor_value.getString(1), cursor_value.getString(2),
                                                    cursor_value.getString(5), cursor_value.getString(4), cursor_value.getString(3),
                                                    cursor_value.getString(6), cursor_value.getString(7), cursor_value.getString(8), cursor_value.getString(9), "items");
                                            pendingItems.add(pendingItem);
                                        } while (cursor_value.moveToNext());
                                    }
                                }
                                cursor_value.close();
                            }
                        }
                        break;
                    case "Group":
                        if (subCategory != null) {
                            if (itemName != null) {
                                listForItems = new ArrayList<RecordItem>();
                                // For Group, itemName is passed as sub_category, the title as name
                                // and subCategory as group_name, which the query binds as
                                // item_name = itemName, name = title and item_group = subCategory.
                                listForItems = queryPendingItems(category, itemName, headerValue, recordItem.getTitle(), range, subCategory, "items");
                                for (int k = 0; k < listForItems.size(); k++) {
                                    cursor_value = listForItems.get(k).getCursor();
                                    if (cursor_value.getCount() > 0) {
                                        if (cursor_value.moveToFirst()) {
                                            do {
                                                // Group rows keep the unswapped column order used by
                                                // the Item branch.
                                                listSectors = new RecordItem(cursor_value.getString(0), cursor_value.getString(1), cursor_value.getString(2),
                                                        cursor_value.getString(3), cursor_value.getString(4), cursor_value.getString(5),
                                                        cursor_value.getString(6), cursor_value.getString(7), cursor_value.getString(8), cursor_value.getString(9), "items");
                                                pendingItems.add(listSectors);
                                            } while (cursor_value.moveToNext());
                                        }
                                    }
                                    cursor_value.close();
                                }
                            } else {
                                ArrayList<RecordItem> list_Item = new ArrayList<>();
                                // The title goes in as group_name with name null; the Group query
                                // then binds subCategory to item_group and the title to item_name,
                                // so each entry is one item inside the chosen group.
                                list_Item = queryPendingItems(category, subCategory, headerValue, null, range, recordItem.getTitle(), "items");

                                for (int k = 0; k < list_Item.size(); k++) {
                                    cursor_value = list_Item.get(k).getCursor();
                                    if (cursor_value.getCount() > 0) {
                                        headerItem = new RecordItem(recordItem.getTitle(), null, null, null, null, null, null, null, null, null, "header");
                                        pendingItems.add(headerItem);
                                        if (cursor_value.moveToFirst()) {
                                            do {
                                                listSectors = new RecordItem(cursor_value.getString(0), cursor_value.getString(1), cursor_value.getString(2),
                                                        cursor_value.getString(3), cursor_value.getString(4), cursor_value.getString(5),
                                                        cursor_value.getString(6), cursor_value.getString(7), cursor_value.getString(8), cursor_value.getString(9), "items");
                                                pendingItems.add(listSectors);
                                            } while (cursor_value.moveToNext());
                                        }

                                    }
                                    cursor_value.close();
                                }
                            }
                        } else {
                            listForItems = new ArrayList<RecordItem>();
                            // With subCategory null the query binds only item_group, to the
                            // entry's title, giving one header per stock group that has rows.
                            listForItems = queryPendingItems(category, subCategory, headerValue, null, range, recordItem.getTitle(), "items");
                            for (int k = 0; k < listForItems.size(); k++) {
                                cursor_value = listForItems.get(k).getCursor();
                                if (cursor_value.getCount() > 0) {
                                    headerItem = new RecordItem(recordItem.getTitle(), null, null, null, null, null, null, null, null, null, "header");
                                    pendingItems.add(headerItem);
                                    if (cursor_value.moveToFirst()) {
                                        do {
                                            pendingItem = new RecordItem(cursor_value.getString(0), cursor_value.getString(1), cursor_value.getString(2),
                                                    cursor_value.getString(3), cursor_value.getString(4), cursor_value.getString(5),
                                                    cursor_value.getString(6), cursor_value.getString(7), cursor_value.getString(8), cursor_value.getString(9), "items");
                                            pendingItems.add(pendingItem);
                                        } while (cursor_value.moveToNext());
                                    }
                                }
                                cursor_value.close();
                            }
                        }
                        break;
                }
            }
            // Returns the local list; the field of the same name is only reassigned in
            // onPostExecute.
            return pendingItems;
        }
    }

    public void loadPendings() {
        // A new task is created on every call because an AsyncTask instance can only be executed
        // once.
        new LoadPendingsTask().execute();
    }

    /**
     * Plays a circular reveal or hide on the search bar; show is captured by the listener so the
     * status-bar colour and the final visibility match the direction.
     */
    private void animateSearchBar(final boolean show) {
        View myView = searchBar;
        // get the center for the clipping circle
        int cx = (myView.getWidth());
        // The circle's vertical centre is the middle of the bar's height.
        int cy = myView.getHeight() / 2;
        // d - d/2 is half the action-button minimum width rounded up, so the centre sits in the
        // middle of the rightmost button-width slot. With a bar 1080 px wide and d = 48 px,
        // start_cx is 1080 - 24 = 1056.
        int start_cx = cx - (getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) - getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2);
        // get the initial radius for the clipping circle
        float initialRadius = (float) Math.hypot(start_cx, cy);
        // create the reveal (show) or hide animation
        Animator anim = null;
        // Show grows the circle from 0 to the full radius; hide shrinks it from the full radius
        // back to 0 around the same centre.
        if (show) {
            anim = android.view.ViewAnimationUtils.createCircularReveal(myView, start_cx, cy, 0, initialRadius);
        } else {
            anim = android.view.ViewAnimationUtils.createCircularReveal(myView, start_cx, cy, initialRadius, 0);
        }
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The status-bar colour changes when the animation starts, in both directions.
                if (show) {
                    getWindow().setStatusBarColor(ContextCompat.getColor(ListAllPendings.this, R.color.black));
                } else {
                    getWindow().setStatusBarColor(ContextCompat.getColor(ListAllPendings.this, R.color.colorPrimaryDark));
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On hide the bar becomes invisible only at the end, so the shrinking circle stays
                // visible while it plays; the app bar elevation is left at 0.
                if (!show) {
                    appBar.setElevation(0);
                    searchBar.setVisibility(View.INVISIBLE);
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
            // On show the bar is made visible before the animation starts, since an invisible view
            // is not drawn and the reveal would show nothing.
            searchBar.setVisibility(View.VISIBLE);
        }
        anim.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_all_pendings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // initViews has to come before the extras and the header text, because those steps use
        // headerText, groupRepository and readableDb.
        initViews();
        // Hidden until the search menu item reveals it; onBackPressed uses this visibility to
        // decide whether back closes search or leaves the activity.
        searchBar.setVisibility(View.INVISIBLE);
        // The same lookup runs again inside every queryPendingItems call.
        groupNames = groupRepository.getAllocatedGroups(readableDb);
        try {
            // getString returns null for an absent key, so a missing "subcate" or "itemname"
            // selects the summary branches here and in buildItemList. When the intent has no
            // extras, getExtras returns null, the exception is only logged, and these static
            // fields keep whatever an earlier instance of the activity stored in them.
            category = this.getIntent().getExtras().getString("cat");
            subCategory = this.getIntent().getExtras().getString("subcate");
            itemName = this.getIntent().getExtras().getString("itemname");
            range = this.getIntent().getExtras().getString("range");
            headerValue = this.getIntent().getExtras().getString("headerValue");
            currencyValue = this.getIntent().getExtras().getString("currency_value");
            // Replaces the empty list made in initViews; each element later drives one query.
            cachedItems = (ArrayList<RecordItem>) this.getIntent().getSerializableExtra("listvalues");
        } catch (Exception e) {
            AppUtils.logDebug("why can't get values:: " + e.getMessage());
        }

        // A TextView only runs marquee scrolling while selected, so this lets a long header line
        // scroll.
        headerText.setSelected(true);
        // The header wording follows the same category and null checks as buildItemList. For
        // category "Ledger Group", subCategory "S", no itemName and headerValue "H", the text is
        // "H Outstanding  Ledger Group \n For ( S )".
        switch (category) {
            case "Item":
                if (subCategory != null) {
                    headerText.setText(headerValue + " Outstanding " + category + " \n For (" + subCategory + ")");
                } else {
                    headerText.setText(headerValue + " Outstanding For \n(" + category + ") ");
                }
                break;
            case "Ledger":
                if (subCategory != null) {
                    headerText.setText(headerValue + " Outstanding  " + category + "\n For ( " + subCategory + " )");
                } else {
                    headerText.setText(headerValue + " Outstanding  \nFor ( " + category + " )");
                }
                break;
            case "Ledger Group":
                if (subCategory != null) {
                    if (itemName != null) {
                        headerText.setText(headerValue + " Outstanding  Ledger \n For ( " + itemName + " )");
                    } else {
                        headerText.setText(headerValue + " Outstanding  Ledger Group \n For ( " + subCategory + " )");
                    }
                } else {
                    headerText.setText(headerValue + " Stock Outstanding For Ledger Group \n ( All Group ) ");
                }
                break;
            case "Group":
                if (subCategory != null) {
                    if (itemName != null) {
                        headerText.setText(headerValue + " Outstanding Item \n For ( " + itemName + " )");
                    } else {
                        headerText.setText(headerValue + " Outstanding Group \nFor ( " + subCategory + " )");
                    }
                } else {
                    headerText.setText(headerValue + " Stock Group Outstanding ( All Stock Group )");
                }
                break;
        }

        // Clearing the text goes through the query listener, which refills the adapter from the
        // full pendingItems, before the bar is hidden.
        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                animateSearchBar(false);
            }
        });

        // Started last, after the header text and close button are set up; rows appear once
        // onPostExecute runs.
        loadPendings();
    }

    /**
     * Builds one SELECT on pending_order from the category label and from which of sub_category
     * and name are null, adds a due-date condition from date and a cus_group restriction from the
     * allocated groups, runs it on managerDb, and returns a one-element list wrapping the open
     * cursor. The caller owns the cursor and must close it, as buildItemList does. type always
     * binds the first placeholder.
     */
    public ArrayList<RecordItem> queryPendingItems(String category_value, String sub_category, String type,
                                                   String name, String date, String group_name, String table_type) {
        ArrayList<RecordItem> bill_list = new ArrayList();
        Cursor cursor = null;
        AppUtils.logDebug("sqlitem name:: " + name);
        AppUtils.logDebug("sqlitem subcate:: " + sub_category);
        AppUtils.logDebug("sqlitem type:: " + type);
        AppUtils.logDebug("sqlitem group:: " + group_name);
        // Reloaded on every call, so an allocation change between queries is picked up by the next
        // one.
        groupNames = groupRepository.getAllocatedGroups(readableDb);

        String query_value = null;
        // The label becomes 0 to 3 so the SQL-building switch and the argument switch below take
        // matching branches; any other label leaves -1, no SQL is built, no query runs and the
        // wrapped cursor is null.
        int selection = -1;
        // Filled in the order the date placeholders are appended; appendArgs puts these after the
        // fixed arguments, which matches the SQL because each date clause follows the fixed WHERE
        // placeholders and the group clause binds nothing.
        List<String> dateArgs = new ArrayList<>();
        switch (category_value) {
            case "Item":
                selection = 0;
                break;
            case "Group":
                selection = 1;
                break;
            case "Ledger":
                selection = 2;
                break;
            case "Ledger Group":
                selection = 3;
                break;
        }
        switch (selection) {
            case 0:
                if (sub_category != null) {
                    // Item with sub_category: placeholders are type, item_name and name.
                    query_value = "  select vch_no,vch_date,due_date,name,cus_group,item_name,item_group,order_qty,pending_qty,cast(amt as varchar) as mamt \n" +
                            " from pending_order where type=? and  item_name=? and name=? ";
                    // A null or "all" date adds no due_date condition; "overall" keeps rows due on
                    // or before SQLite's date(), the current date; "comeall" keeps rows due after
                    // it; a value containing "/" is split into two bound limits for BETWEEN; any
                    // other value is one bound upper limit. For "A/B", A and B are bound in that
                    // order.
                    if (date != null && !date.equals("all")) {
                        if (!date.equals("overall")) {
                            if (date.equals("comeall")) {
                                query_value = query_value + " AND  due_date > date() ";
                            } else if (date.contains("/")) {
                                String[] date_array = date.split("/");
                                query_value = query_value + " AND  due_date BETWEEN ? AND ? ";
                                dateArgs.add(date_array[0]);
                                dateArgs.add(date_array[1]);
                            } else {
                                query_value = query_value + " AND  due_date <= ? ";
                                dateArgs.add(date);
                            }
                        } else {
                            query_value = query_value + " AND  due_date <= date() ";
                        }
                    }
                    // An empty allocation list adds no group condition. With groups G1 and G2 the
                    // text gains " AND ( cus_group = 'G1'  OR cus_group = 'G2'  )", so a row must
                    // belong to one of them.
                    if (groupNames.size() > 0) {
                        query_value = query_value + " AND ( ";
                        for (int groupIndex = 0; groupIndex < groupNames.size(); groupIndex++) {
                            // Group names are put into the SQL as quoted literals after
                            // AppUtils.escapeQuotes rather than bound, so they add nothing to
                            // dateArgs and the placeholder count is unchanged.
                            query_value = query_value + "cus_group = '" + AppUtils.escapeQuotes(groupNames.get(groupIndex)) + "' ";
                            // OR is written only between names, never after the last one.
                            if ((groupIndex + 1) < groupNames.size()) {
                                query_value = query_value + " OR ";
                            }

                        }
                        query_value = query_value + " )";
                    }
                } else {
                    // Item without sub_category: only type and item_name are placeholders.
                    query_value = "select vch_no,vch_date,due_date,name,cus_group,item_name,item_group,order_qty,pending_qty,cast(amt as varchar) as mamt  \n" +
                            " from pending_order where type=? and  item_name=? ";
                    if (date != null && !date.equals("all")) {
                        if (!date.equals("overall")) {
                            if (date.equals("comeall")) {
                                query_value = query_value + " AND  due_date > date() ";
                            } else if (date.contains("/")) {
                                String[] date_array = date.split("/");
                                query_value = query_value + " AND  due_date BETWEEN ? AND ? ";
                                dateArgs.add(date_array[0]);
                                dateArgs.add(date_array[1]);
                            } else {
                                query_value = query_value + " AND  due_date <= ? ";
                                dateArgs.add(date);
                            }
                        } else {
                            query_value = query_value + " AND  due_date <= date() ";
                        }
                    }
                    if (groupNames.size() > 0) {
                        query_value = query_value + " AND ( ";
                        for (int groupIndex = 0; groupIndex < groupNames.size(); groupIndex++) {
                            query_value = query_value + "cus_group = '" + AppUtils.escapeQuotes(groupNames.get(groupIndex)) + "' ";
                            if ((groupIndex + 1) < groupNames.size()) {
                                query_value = query_value + " OR ";
                            }

                        }
                        query_value = query_value + " )";
                    }
                }
                break;
            case 1:
                if (sub_category != null) {
                    if (name != null) {
                        // Group with both sub_category and name: placeholders are type,
                        // item_group, item_name and name, in that order.
                        query_value = "select vch_no,vch_date,due_date,name,cus_group,item_name,item_group,order_qty,pending_qty,cast(amt as varchar) as mamt  " +
                                "from pending_order where type=? and  item_group=? " +
                                " and  item_name=? and  name=? ";
                        if (date != null && !date.equals("all")) {
                            if (!date.equals("overall")) {
                                if (date.equals("comeall")) {
                                    query_value = query_value + " AND  due_date > date() ";
                                } else if (date.contains("/")) {
                                    String[] date_array = date.split("/");
                                    query_value = query_value + " AND  due_date BETWEEN ? AND ? ";
                                    dateArgs.add(date_array[0]);
                                    dateArgs.add(date_array[1]);
                                } else {
                                    query_value = query_value + " AND  due_date <= ? ";
                                    dateArgs.add(date);
                                }
                            } else {
                                query_value = query_value + " AND  due_date <= date() ";
                            }
                        }
                        if (groupNames.size() > 0) {
                            query_value = query_value + " AND ( ";
                            for (int groupIndex = 0; groupIndex < groupNames.size(); groupIndex++) {
                                query_value = query_value + "cus_group = '" + AppUtils.escapeQuotes(groupNames.get(groupIndex)) + "' ";
                                if ((groupIndex + 1) < groupNames.size()) {
                                    query_value = query_value + " OR ";
                                }

                            }
                            query_value = query_value + " )";
                        }
                    } else {
                        // Group with sub_category but no name: placeholders are type, item_group
                        // and item_name.
                        query_value = "select vch_no,vch_date,due_date,name,cus_group,item_name,item_group,order_qty,pending_qty,cast(amt as varchar) as mamt  " +
                                "from pending_order where type=? and  item_group=? and  item_name=?  ";
                        if (date != null && !date.equals("all")) {
                            if (!date.equals("overall")) {
                                if (date.equals("comeall")) {
                                    query_value = query_value + " AND  due_date > date() ";
                                } else if (date.contains("/")) {
                                    String[] date_array = date.split("/");
                                    query_value = query_value + " AND  due_date BETWEEN ? AND ? ";
                                    dateArgs.add(date_array[0]);
                                    dateArgs.add(date_array[1]);
                                } else {
                                    query_value = query_value + " AND  due_date <= ? ";
                                    dateArgs.add(date);
                                }
                            } else {
                                query_value = query_value + " AND  due_date <= date() ";
                            }
                        }
                        if (groupNames.size() > 0) {
                            query_value = query_value + " AND ( ";
                            for (int groupIndex = 0; groupIndex < groupNames.size(); groupIndex++) {
                                query_value = query_value + "cus_group = '" + AppUtils.escapeQuotes(groupNames.get(groupIndex)) + "' ";
                                if ((groupIndex + 1) < groupNames.size()) {
                                    query_value = query_value + " OR ";
                                }

                            }
                            query_value = query_value + " )";
                        }
                    }
                } else {
                    // Group with no sub_category: only type and item_group are placeholders.
                    query_value = "select vch_no,vch_date,due_date,name,cus_group,item_name,item_group,order_qty,pending_qty,cast(amt as varchar) as mamt  " +
                            "from pending_order where type=? and  item_group=? ";
                    if (date != null && !date.equals("all")) {
                        if (!date.equals("overall")) {
                            if (date.equals("comeall")) {
                                query_value = query_value + " AND  due_date > date() ";
                            } else if (date.contains("/")) {
                                String[] date_array = date.split("/");
                                query_value = query_value + " AND  due_date BETWEEN ? AND ? ";
                                dateArgs.add(date_array[0]);
                                dateArgs.add(date_array[1]);
                            } else {
                                query_value = query_value + " AND  due_date <= ? ";
                                dateArgs.add(date);
                            }
                        } else {
                            query_value = query_value + " AND  due_date <= date() ";
                        }
                    }
                    if (groupNames.size() > 0) {
                        query_value = query_value + " AND ( ";
                        for (int groupIndex = 0; groupIndex < groupNames.size(); groupIndex++) {
                            query_value = query_value + "cus_group = '" + AppUtils.escapeQuotes(groupNames.get(groupIndex)) + "' ";
                            if ((groupIndex + 1) < groupNames.size()) {
                                query_value = query_value + " OR ";
                            }

                        }
                        query_value = query_value + " )";
                    }
                }
                break;
            case 2:
                if (sub_category != null) {
                    // Ledger with sub_category: placeholders are type, name and item_name, the
                    // reverse field order of the Item query.
                    query_value = "  select vch_no,vch_date,due_date,name,cus_group,item_name,item_group,order_qty,pending_qty,cast(amt as varchar) as mamt \n" +
                            " from pending_order where type=? and  name=? and item_name=? ";
                    if (date != null && !date.equals("all")) {
                        if (!date.equals("overall")) {
                            if (date.equals("comeall")) {
                                query_value = query_value + " AND  due_date > date() ";
                            } else if (date.contains("/")) {
                                String[] date_array = date.split("/");
                                query_value = query_value + " AND  due_date BETWEEN ? AND ? ";
                                dateArgs.add(date_array[0]);
                                dateArgs.add(date_array[1]);
                            } else {
                                query_value = query_value + " AND  due_date <= ? ";
                                dateArgs.add(date);
                            }
                        } else {
                            query_value = query_value + " AND  due_date <= date() ";
                        }
                    }
                    if (groupNames.size() > 0) {
                        query_value = query_value + " AND ( ";
                        for (int groupIndex = 0; groupIndex < groupNames.size(); groupIndex++) {
                            query_value = query_value + "cus_group = '" + AppUtils.escapeQuotes(groupNames.get(groupIndex)) + "' ";
                            if ((groupIndex + 1) < groupNames.size()) {
                                query_value = query_value + " OR ";
                            }

                        }
                        query_value = query_value + " )";
                    }
                } else {
                    // Ledger without sub_category: only type and name are placeholders.
                    query_value = "select vch_no,vch_date,due_date,name,cus_group,item_name,item_group,order_qty,pending_qty,cast(amt as varchar) as mamt  \n" +
                            " from pending_order where type=? and  name=? ";
                    if (date != null && !date.equals("all")) {
                        if (!date.equals("overall")) {
                            if (date.equals("comeall")) {
                                query_value = query_value + " AND  due_date > date() ";
                            } else if (date.contains("/")) {
                                String[] date_array = date.split("/");
                                query_value = query_value + " AND  due_date BETWEEN ? AND ? ";
                                dateArgs.add(date_array[0]);
                                dateArgs.add(date_array[1]);
                            } else {
                                query_value = query_value + " AND  due_date <= ? ";
                                dateArgs.add(date);
                            }
                        } else {
                            query_value = query_value + " AND  due_date <= date() ";
                        }
                    }
                    if (groupNames.size() > 0) {
                        query_value = query_value + " AND ( ";
                        for (int groupIndex = 0; groupIndex < groupNames.size(); groupIndex++) {
                            query_value = query_value + "cus_group = '" + AppUtils.escapeQuotes(groupNames.get(groupIndex)) + "' ";
                            if ((groupIndex + 1) < groupNames.size()) {
                                query_value = query_value + " OR ";
                            }

                        }
                        query_value = query_value + " )";
                    }
                }
                break;
            case 3:
                if (sub_category != null) {
                    if (name != null) {
                        // Ledger Group with sub_category and name: placeholders are type,
                        // cus_group, name and item_name. cus_group is also matched by the
                        // allocated-group clause, so a row appears only if the bound group is in
                        // that list whenever the list is non-empty.
                        query_value = "select vch_no,vch_date,due_date,name,cus_group,item_name,item_group,order_qty,pending_qty,cast(amt as varchar) as mamt  " +
                                "from pending_order where type=? and  cus_group=? " +
                                " and  name=? and  item_name=? ";
                        if (date != null && !date.equals("all")) {
                            if (!date.equals("overall")) {
                                if (date.equals("comeall")) {
                                    query_value = query_value + " AND  due_date > date() ";
                                } else if (date.contains("/")) {
                                    String[] date_array = date.split("/");
                                    query_value = query_value + " AND  due_date BETWEEN ? AND ? ";
                                    dateArgs.add(date_array[0]);
                                    dateArgs.add(date_array[1]);
                                } else {
                                    query_value = query_value + " AND  due_date <= ? ";
                                    dateArgs.add(date);
                                }
                            } else {
                                query_value = query_value + " AND  due_date <= date() ";
                            }
                        }
                        if (groupNames.size() > 0) {
                            query_value = query_value + " AND ( ";
                            for (int groupIndex = 0; groupIndex < groupNames.size(); groupIndex++) {
                                query_value = query_value + "cus_group = '" + AppUtils.escapeQuotes(groupNames.get(groupIndex)) + "' ";
                                if ((groupIndex + 1) < groupNames.size()) {
                                    query_value = query_value + " OR ";
                                }

                            }
                            query_value = query_value + " )";
                        }
                    } else {
                        // Ledger Group with sub_category but no name: placeholders are type,
                        // cus_group and name.
                        query_value = "select vch_no,vch_date,due_date,name,cus_group,item_name,item_group,order_qty,pending_qty,cast(amt as varchar) as mamt  " +
                                "from pending_order where type=? and  cus_group=? and  name=? ";
                        if (date != null && !date.equals("all")) {
                            if (!date.equals("overall")) {
                                if (date.equals("comeall")) {
                                    query_value = query_value + " AND  due_date > date() ";
                                } else if (date.contains("/")) {
                                    String[] date_array = date.split("/");
                                    query_value = query_value + " AND  due_date BETWEEN ? AND ? ";
                                    dateArgs.add(date_array[0]);
                                    dateArgs.add(date_array[1]);
                                } else {
                                    query_value = query_value + " AND  due_date <= ? ";
                                    dateArgs.add(date);
                                }
                            } else {
                                query_value = query_value + " AND  due_date <= date() ";
                            }
                        }
                        if (groupNames.size() > 0) {
                            query_value = query_value + " AND ( ";
                            for (int groupIndex = 0; groupIndex < groupNames.size(); groupIndex++) {
                                query_value = query_value + "cus_group = '" + AppUtils.escapeQuotes(groupNames.get(groupIndex)) + "' ";
                                if ((groupIndex + 1) < groupNames.size()) {
                                    query_value = query_value + " OR ";
                                }

                            }
                            query_value = query_value + " )";
                        }
                    }
                } else {
                    // Ledger Group with no sub_category: only type and cus_group are placeholders.
                    query_value = "select vch_no,vch_date,due_date,name,cus_group,item_name,item_group,order_qty,pending_qty,cast(amt as varchar) as mamt  " +
                            "from pending_order where type=? and  cus_group=? ";
                    if (date != null && !date.equals("all")) {
                        if (!date.equals("overall")) {
                            if (date.equals("comeall")) {
                                query_value = query_value + " AND  due_date > date() ";
                            } else if (date.contains("/")) {
                                String[] date_array = date.split("/");
                                query_value = query_value + " AND  due_date BETWEEN ? AND ? ";
                                dateArgs.add(date_array[0]);
                                dateArgs.add(date_array[1]);
                            } else {
                                query_value = query_value + " AND  due_date <= ? ";
                                dateArgs.add(date);
                            }
                        } else {
                            query_value = query_value + " AND  due_date <= date() ";
                        }
                    }
                    if (groupNames.size() > 0) {
                        query_value = query_value + " AND ( ";
                        for (int groupIndex = 0; groupIndex < groupNames.size(); groupIndex++) {
                            query_value = query_value + "cus_group = '" + AppUtils.escapeQuotes(groupNames.get(groupIndex)) + "' ";
                            if ((groupIndex + 1) < groupNames.size()) {
                                query_value = query_value + " OR ";
                            }

                        }
                        query_value = query_value + " )";
                    }
                }
                break;
        }


        // Takes the same branches as the switch above; each array lists values in placeholder
        // order, and appendArgs adds the date values after them.
        switch (selection) {
            case 0:
                if (sub_category != null) {
                    // sub_category binds item_name and name binds name, matching the order of the
                    // Item query.
                    cursor = managerDb.rawQuery(query_value, appendArgs(new String[]{type, sub_category, name}, dateArgs));
                } else {
                    cursor = managerDb.rawQuery(query_value, appendArgs(new String[]{type, name}, dateArgs));
                }
                break;
            case 1:
                if (sub_category != null) {
                    if (name != null) {
                        // group_name binds item_group, sub_category item_name and name the name
                        // column.
                        cursor = managerDb.rawQuery(query_value, appendArgs(new String[]{type, group_name, sub_category, name}, dateArgs));
                    } else {
                        // Here sub_category binds item_group and group_name binds item_name, the
                        // opposite of the branch above, which is why buildItemList passes
                        // subCategory as sub_category and the title as group_name for this case.
                        cursor = managerDb.rawQuery(query_value, appendArgs(new String[]{type, sub_category, group_name}, dateArgs));
                    }
                } else {
                    // group_name alone binds item_group.
                    cursor = managerDb.rawQuery(query_value, appendArgs(new String[]{type, group_name}, dateArgs));
                }
                break;
            case 2:
                if (sub_category != null) {
                    // sub_category binds name and name binds item_name, following the Ledger
                    // query's order.
                    cursor = managerDb.rawQuery(query_value, appendArgs(new String[]{type, sub_category, name}, dateArgs));
                } else {
                    cursor = managerDb.rawQuery(query_value, appendArgs(new String[]{type, name}, dateArgs));
                }
                break;
            case 3:
                if (sub_category != null) {
                    if (name != null) {
                        // group_name binds cus_group, sub_category binds name and name binds
                        // item_name.
                        cursor = managerDb.rawQuery(query_value, appendArgs(new String[]{type, group_name, sub_category, name}, dateArgs));
                    } else {
                        // sub_category binds cus_group and group_name binds name, swapped against
                        // the branch above in the same way as the Group case.
                        cursor = managerDb.rawQuery(query_value, appendArgs(new String[]{type, sub_category, group_name}, dateArgs));
                    }
                } else {
                    // group_name alone binds cus_group.
                    cursor = managerDb.rawQuery(query_value, appendArgs(new String[]{type, group_name}, dateArgs));
                }
                break;
        }
        AppUtils.logDebug("sql:: " + query_value);
        // The cursor is handed over still open and unread; its rows are only read in
        // buildItemList.
        bill_list.add(new RecordItem("value", cursor));
        return bill_list;
    }

    /**
     * Concatenates the fixed arguments and the extra ones into a new array, fixed ones first. For
     * {type, name} and extra [A, B] the result is {type, name, A, B}; an empty extra list gives an
     * array with just the fixed values.
     */
    private static String[] appendArgs(String[] args, List<String> extra) {
        String[] all = new String[args.length + extra.size()];
        System.arraycopy(args, 0, all, 0, args.length);
        for (int i = 0; i < extra.size(); i++) {
            all[args.length + i] = extra.get(i);
        }
        return all;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search, menu);

        // Returning true makes the inflated search menu show in the toolbar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Expands the SearchView and sets the hint before the reveal starts, so the field is
            // ready when the bar appears; elevation is dropped to 0 for the reveal.
            case R.id.action_search:
                searchView.setIconified(false);
                searchView.setIconifiedByDefault(false);
                searchEditText.setHint("Search Names / Bill no.");
                appBar.setElevation(0);
                animateSearchBar(true);
                break;
            // The toolbar's up arrow goes through onBackPressed, so it also closes an open search
            // bar before leaving.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return true;
    }

    /**
     * Back works in steps while the search bar is visible: the first press clears any text, the
     * next hides the bar, and only then does back leave the activity.
     */
    @Override
    public void onBackPressed() {
        if (searchBar.getVisibility() == View.VISIBLE) {
            if (!searchEditText.getText().toString().equals("")) {
                // Clearing the text goes through the query listener, which puts the full row list
                // back into the adapter.
                searchEditText.setText("");
            } else {
                animateSearchBar(false);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both lists are emptied after super.onDestroy; pendingItems is the list the adapter was
        // built with.
        pendingItems.clear();
        cachedItems.clear();
    }

    /**
     * Connects the SearchView to this activity's searchable configuration and restyles its inner
     * parts, which are found by their androidx.appcompat ids.
     */
    private void setupSearchView() {
        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        ImageView magImage = searchView.findViewById(R.id.search_mag_icon);
        ((ViewGroup) magImage.getParent()).removeView(magImage);
        ImageView searchClose = searchView.findViewById(R.id.search_close_btn);
        searchClose.setColorFilter(ContextCompat.getColor(this, R.color.black));
        // searchEditText is the SearchView's own text field; clearing it elsewhere clears the
        // query.
        searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(ContextCompat.getColor(this, R.color.gray));
        searchEditText.setTextColor(getResources().getColor(R.color.black));
        View plate = searchView.findViewById(R.id.search_plate);
        plate.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // Registers this activity, so every change of the text reaches onQueryTextChange.
        searchView.setOnQueryTextListener(this);
    }

    private void setupRecyclerView() {
        // Tells RecyclerView its own size does not depend on the adapter's contents, so changing
        // the list does not force a relayout of the view itself.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // A vertical LinearLayoutManager shows the header and item rows as one scrolling list in
        // the order buildItemList produced them.
        recyclerView.setLayoutManager(linearLayoutManager);
    }
}
