/*
 * Shows the stock items held in one godown, named by the "GodownName" extra, and lets the user
 * filter them and open a bottom sheet with details of one item. onCreate wires the views through
 * initViews, then loadGodown runs ItemsLoadTask, which reads the godown table off the main thread,
 * builds a StockTreeAdapter and fills allItems, which onQueryTextChange later filters by number.
 * showItemInfo fades in the info container and then calls showFilteredItems, whose sheet callback
 * scales the more-menu along with the sheet and fades the container out when the sheet hides. The
 * searchActive and sheetExpanded flags decide what onBackPressed closes first.
 */
package com.valdelix;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.ReminderRow;
import valdelix.StockTreeAdapter;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.adapters.ItemInfoAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.data.ItemLookup;

public class GodownItemsList extends AppCompatActivity implements SearchView.OnQueryTextListener {

    /**
     * Godown whose items are listed; read from the intent in onCreate and used both by
     * ItemsLoadTask and by the detail lookup in showFilteredItems.
     */
    String godownName;
    TextView headerText;
    RecyclerView itemsList;
    DbHelper itemDbHelper;
    /**
     * godownDb is the app-wide database used to find the active company; itemDb is that company's
     * database, read by ItemsLoadTask and passed to ItemInfoAdapter.
     */
    SQLiteDatabase godownDb, itemDb;
    CompanyDatabaseHelper queryHelper;

    /**
     * allItems holds every row loaded for the godown and is the source that search filtering
     * reads; filteredItems holds the detail rows last shown in the bottom sheet.
     */
    ArrayList<ReminderRow> allItems, filteredItems;
    StockTreeAdapter itemsAdapter;

    SearchManager searchManager;
    SearchView searchView;
    AppBarLayout appBarLayout;
    LinearLayout searchContainer;
    ImageView closeSearchButton;
    EditText searchEditText;
    /**
     * True while the circular search bar is open; onBackPressed checks it before anything else.
     */
    boolean searchActive = false;

    ValdeLixDatabaseHelper dbManager;
    int primaryDarkColor;
    RelativeLayout moreMenuLayout, bottomInfoLayout;
    CoordinatorLayout dataInfoContainer;
    BottomSheetBehavior bottomSheetBehavior;
    RecyclerView customerInfoList;
    ArrayList<FloatingActionButton> fabList;
    ImageView fabIcon;
    ItemLookup godownRepository;
    /**
     * When set, the next shrink of the more-menu also shrinks every fab and turns the fab icon; it
     * is cleared once that has run.
     */
    private boolean fabClosePending = false;
    /**
     * Tracks whether the info sheet is expanded; set by the sheet callback and by onBackPressed,
     * and read by onSlide to choose how the more-menu scales.
     */
    boolean sheetExpanded = false;
    /**
     * Callback currently attached to the sheet, kept so showFilteredItems can remove it before
     * adding a new one.
     */
    private BottomSheetBehavior.BottomSheetCallback sheetCallback;

    private void fadeOutDataInfo()
    {
        // Fades the info container from full to zero alpha over 300 ms and sets it GONE only when
        // the fade ends, so it stays on screen while fading.
        AlphaAnimation fadeOut = new AlphaAnimation(1,0);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dataInfoContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        fadeOut.setDuration(300);
        dataInfoContainer.startAnimation(fadeOut);
    }
    private void initViews()
    {
        // The app-wide database has to be open before the company helper can name the active
        // company database that DbHelper then opens.
        dbManager = ValdeLixDatabaseHelper.getInstance(this);
        godownDb  = dbManager.getReadableDatabase();
        headerText = findViewById(R.id.txt_header_gil);
        itemsList = findViewById(R.id.rcv_godown_item_list);
        allItems  = new ArrayList<ReminderRow>();
        queryHelper  = new CompanyDatabaseHelper(this);
        itemDbHelper = DbHelper.create(this, queryHelper.getActiveCompanyDb(godownDb));
        // If the company database cannot be opened, the exception is only logged and itemDb is
        // left unset.
        try {
            itemDb  = itemDbHelper.getReadableDatabase();
        }
        catch (SQLiteException ex)
        {
            AppUtils.logDebug("SQLiteException ?:: " + ex.getMessage());
        }
        // From API 23 the colour is resolved against the activity theme; older versions use the
        // lookup without a theme.
        primaryDarkColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                getResources().getColor(R.color.colorPrimaryDark, getTheme()) :
                getResources().getColor(R.color.colorPrimaryDark);
        closeSearchButton = findViewById(R.id.close_search_btn_gil);
        appBarLayout = findViewById(R.id.app_bar_gil);
        searchView = findViewById(R.id.search_view_common_gil);
        searchContainer = findViewById(R.id.layout_search_container_gil);
        godownRepository = new ItemLookup(this);
        fabList = new ArrayList<>();
        filteredItems = new ArrayList<>();
        customerInfoList = findViewById(R.id.creditor_group__customer_info_gil);
        bottomInfoLayout = findViewById(R.id.rLayout_bottom_info_gil);
        dataInfoContainer = findViewById(R.id.Layout_data_info_container_gil);
        moreMenuLayout = findViewById(R.id.info_more_menu_gil);
        // Both setup calls use views looked up above, so they must stay after those lookups.
        setupRecyclers();
        setupSearchView();
    }
    private void setAppBarExpanded(boolean expanded)
    {
        // The flag is inverted: passing true, as when search opens, collapses the app bar, and
        // passing false expands it again.
        appBarLayout.setExpanded(!expanded, true);
    }
    /**
     * Each call builds a new adapter from the lookup for filterText in this godown and replaces the
     * sheet callback with a fresh one.
     */
    private void showFilteredItems(String filterText)
    {
        // Replaces filteredItems with the rows the lookup returns for filterText in this godown.
        filteredItems = godownRepository.getGodownItemDetails(filterText,godownName);
        ItemInfoAdapter adapter = new ItemInfoAdapter(this,filteredItems, itemDb);
        customerInfoList.setAdapter(adapter);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        // Removing the old callback keeps a single listener on the sheet even after many item
        // taps.
        if (sheetCallback != null) bottomSheetBehavior.removeBottomSheetCallback(sheetCallback);
        sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

                // While expanded, a downward drag gives a negative offset and the menu scales to 1
                // + offset, so an offset of -0.3 gives scale 0.7; while not expanded, a positive
                // offset is used directly, so 0.5 gives half size.
                if (sheetExpanded) {
                    if (slideOffset < 0) {
                        moreMenuLayout.animate().scaleX(1 - slideOffset * -1).scaleY(1 -  slideOffset * -1).setDuration(0).start();
                    }
                }
                else{
                    if (slideOffset > 0){
                        moreMenuLayout.animate().scaleX(slideOffset).scaleY(slideOffset).setDuration(0).start();
                    }
                }
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {

                // On expansion the menu grows in only if it is hidden, so a repeated expand does
                // not replay the animation.
                if (newState == BottomSheetBehavior.STATE_EXPANDED){
                    if (moreMenuLayout.getVisibility() == View.INVISIBLE) animateMoreMenu(true);
                    onSheetOpened();
                    sheetExpanded = true;
                }
                else if (newState == BottomSheetBehavior.STATE_HIDDEN){
                    animateMoreMenu(false);
                    sheetExpanded = false;
                    getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                    fadeOutDataInfo();
                }
            }
        };
        bottomSheetBehavior.addBottomSheetCallback(sheetCallback);
    }

    /**
     * Turns the fab icon over 500 ms: false turns it from 0 to 225 degrees, and true turns it back
     * from 225 to 0.
     */
    private void rotateFab(boolean forward)
    {
        ObjectAnimator animation = null;
        if (!forward){
            animation = ObjectAnimator.ofFloat(fabIcon, "rotation", 0f, 225f);
        }
        else if (forward){
            animation = ObjectAnimator.ofFloat(fabIcon, "rotation", 225f,0f);
        }

        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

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
        animation.setDuration(500);
        animation.start();
    }

    /**
     * Opens or closes the search container with a circular reveal centred at its horizontal
     * middle, offset from the top by a padding dimension.
     */
    private void revealSearchBar(boolean reveal)
    {
        Animator anim;
        int x = searchContainer.getWidth() / 2;
        int y = 0 + getResources().getDimensionPixelSize(R.dimen.abc_action_bar_overflow_padding_end_material);
        float startRadius = 0;
        // The radius reaches from that centre to the container's top corners: with x 540 and y 20
        // it is about 540.4 pixels.
        float endRadius = (float) Math.hypot(x, y);
        if (reveal){
            anim = ViewAnimationUtils.createCircularReveal(searchContainer, x, y, startRadius, endRadius);
        }
        else{
            anim = ViewAnimationUtils.createCircularReveal(searchContainer, x, y, endRadius, startRadius);
        }
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                // On reveal the edit text takes focus and the status bar turns black; on close the
                // saved primary dark colour comes back as the animation starts.
                if (reveal){
                    searchEditText.requestFocus();
                    getWindow().setStatusBarColor(ContextCompat.getColor(GodownItemsList.this,R.color.black));
                }
                else{
                    getWindow().setStatusBarColor(primaryDarkColor);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // The container is hidden and the app bar elevation restored only after the
                // closing circle has shrunk, so the animation stays visible.
                if (!reveal){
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
        // A reveal makes the container visible before starting, because the growing circle would
        // not show on an invisible view.
        if (reveal) searchContainer.setVisibility(View.VISIBLE);
        anim.start();

    }


    /**
     * Scales a fab in or out over 300 ms about the point 50, 50 pixels; the fab is shown before it
     * grows and hidden only after the shrink ends.
     */
    private void animateFab(final boolean show, final FloatingActionButton fab, int position){
        Animation animation;
        if (show){
            animation = new ScaleAnimation(
                    0, 1, 0, 1, 50, 50);
        }
        else{
            animation = new ScaleAnimation(
                    1, 0, 1, 0, 50, 50);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!show){
                    fab.hide();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setDuration(300);
        if (show) fab.show();
        fab.startAnimation(animation);
    }

    /**
     * Scales the more-menu in or out over 500 ms about the same point, making it visible before a
     * grow and invisible after a shrink.
     */
    private void animateMoreMenu(final boolean show){

        Animation anim;
        if (show){
            anim = new ScaleAnimation(
                    0, 1, 0, 1, 50, 50);
        }
        else{
            anim = new ScaleAnimation(
                    1, 0, 1, 0, 50, 50);
        }
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // A shrink that starts while fabClosePending is set also shrinks every fab and
                // turns the icon to 225 degrees, then clears the flag so this runs once.
                if (!show && fabClosePending) {


                    for (int i = 0; i < fabList.size(); i++) {
                        animateFab(false, fabList.get(i), i);
                    }
                    if (fabClosePending) {
                        ObjectAnimator rotation = ObjectAnimator.ofFloat(fabIcon, "rotation", 0f, 225f);
                        rotation.setDuration(500);
                        rotation.start();
                    }
                    fabClosePending = false;
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!show)
                    moreMenuLayout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        anim.setDuration(500);
        if (show) moreMenuLayout.setVisibility(View.VISIBLE);
        moreMenuLayout.startAnimation(anim);
    }

    private void onSheetOpened()
    {
        // data info bottom sheet is open
    }

    /**
     * Both lists use a vertical linear layout; fixed size tells RecyclerView that its own size
     * does not change with adapter contents.
     */
    private void setupRecyclers()
    {
        itemsList.setHasFixedSize(true);
        itemsList.setLayoutManager(new LinearLayoutManager(this));
        customerInfoList.setHasFixedSize(true);
        customerInfoList.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setupSearchView()
    {
        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // The magnifier icon is removed from its parent layout rather than hidden.
        ImageView icon = searchView.findViewById(R.id.search_mag_icon);
        ((ViewGroup) icon.getParent()).removeView(icon);
        ImageView closeBtn = searchView.findViewById(R.id.search_close_btn);
        closeBtn.setColorFilter(ContextCompat.getColor(this,R.color.colorPrimaryDark));
        searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(ContextCompat.getColor(this,R.color.gray));
        searchEditText.setTextColor(getResources().getColor(R.color.black));
        searchView.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // Query changes are routed to onQueryTextChange below.
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView, which, with the searchable
        // info set during setup, can launch a search intent.
        return false;
    }

    /**
     * Filters allItems by a case-insensitive substring match on getNumber and hands the matches to
     * the adapter; an empty query matches every row. Nothing happens until the load has produced
     * items, and any exception is logged rather than thrown.
     */
    @Override
    public boolean onQueryTextChange(String query) {

        try {
            if (allItems != null) {
                if (allItems.size() > 0) {
                    final String queryStr = query.toLowerCase();
                    ArrayList<ReminderRow> searchResults = new ArrayList<>();
                    for (ReminderRow aPartyLine : allItems) {
                        if (aPartyLine.getNumber().toLowerCase().contains(queryStr)) {
                            searchResults.add(aPartyLine);
                        }
                    }
                    itemsAdapter.replaceItems(searchResults);
                }
            }
        }catch (Exception e){
            AppUtils.logDebug("filters values: error "  + e.getMessage());
        }
        return  true;
    }

    /**
     * Stores the godown name for ItemsLoadTask, which reads this field rather than execute
     * arguments, then starts the load.
     */
    public void loadGodown(String godownName)
    {
        this.godownName = godownName;
        new ItemsLoadTask().execute();
    }

    /**
     * Hides the more-menu and fades the info container in over 100 ms; only after the fade does it
     * turn the status bar black and load the sheet for itemName.
     */
    public void showItemInfo(final String itemName)
    {
        moreMenuLayout.setVisibility(View.INVISIBLE);
        AlphaAnimation fadeIn = new AlphaAnimation(0,1);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getWindow().setStatusBarColor(ContextCompat.getColor(GodownItemsList.this,R.color.black));
                showFilteredItems(itemName);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        fadeIn.setDuration(100);
        dataInfoContainer.setVisibility(View.VISIBLE);
        dataInfoContainer.startAnimation(fadeIn);
    }

    /**
     * Back closes one layer at a time: first it clears the search text, or closes the search bar
     * when the text is already empty; next it hides an expanded sheet; only when neither is open
     * does the activity close.
     */
    @Override
    public void onBackPressed()
    {
        if (searchActive){
            if (searchEditText.getText().toString().isEmpty()) {
                searchActive = false;
                revealSearchBar(searchActive);
                setAppBarExpanded(searchActive);
            }
            else
                searchEditText.setText("");
            return;
        }

        if (sheetExpanded){
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            sheetExpanded = false;
            return;
        }

        // This state check also covers a sheet that is expanded while sheetExpanded is false.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED){
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            return;
        }

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_godown_items_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The launching intent must carry extras with a GodownName entry, since getExtras is
        // dereferenced directly.
        godownName = getIntent().getExtras().getString("GodownName");
        initViews();
        headerText.setText(godownName);
        headerText.setSelected(true);
        dataInfoContainer.setVisibility(View.GONE);
        moreMenuLayout.setVisibility(View.INVISIBLE);
        // The sheet starts hidden and hideable, so it appears only when showFilteredItems expands
        // it.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomInfoLayout);
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setFitToContents(true);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        // fabClosePending is false here, so the icon turns from 0 to 225 degrees.
        rotateFab(fabClosePending);

        loadGodown(godownName);

        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchActive = false;
                revealSearchBar(searchActive);
                setAppBarExpanded(searchActive);
            }
        });
        // Tapping the more-menu acts like Back, which hides the open sheet.
        moreMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_rp_category, menu);
        // The shared menu is inflated and the items this screen does not handle are hidden.
        menu.findItem(R.id.more_more).setVisible(false);
        menu.findItem(R.id.more_sort_by).setVisible(false);
        menu.findItem(R.id.rp_group_by).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id)
        {
            case android.R.id.home :
                this.onBackPressed();
                break;

            // Opening search drops the app bar shadow, expands the search field, collapses the app
            // bar and reveals the search container.
            case R.id.rp_search:
                appBarLayout.setElevation(0);
                searchView.setIconifiedByDefault(false);
                searchView.setIconified(false);
                searchEditText.setHint("Search names ...");
                searchActive = true;
                setAppBarExpanded(searchActive);
                revealSearchBar(searchActive);
                break;

            // Starts a new instance of this screen for the same godown with a fade, which loads
            // its items again.
            case R.id.icon_show_list:
                Intent reloadIntent = new Intent(this,GodownItemsList.class).putExtra("GodownName", godownName);
                startActivity(reloadIntent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
        // true is returned for every item, including ones not handled above.
        return true;
    }

    /**
     * Loads the godown's rows on a worker thread, then sets the adapter on the main thread.
     */
    class ItemsLoadTask extends AsyncTask<String, Void, StockTreeAdapter>{

        /**
         * Reads the godown rows for gnName ordered by stock_id as a number, so 9 comes before 10.
         */
        private ArrayList<ReminderRow> queryItems(String gnName)
        {
            ArrayList<ReminderRow> items = new ArrayList<>();
            final Cursor godownCursor = itemDb.rawQuery(
                    " select item_name, gn_qty, stock_id, gn_id, gn_value, gn_name from godown " +
                    "\n" +
                    "where " +
                    "gn_name = ? " +
                    "order by cast(stock_id as integer) asc ",
                    new String[]{gnName});
            if (godownCursor.getCount() > 0){
                if (godownCursor.moveToFirst()){
                    // Each row becomes a ReminderRow of item name, item group looked up by
                    // stock_id, quantity and the type godownitem; an empty quantity is shown as "
                    // 0 ".
                    do {
                        //Item name, group, quantity, type
                        items.add(new ReminderRow(
                                godownCursor.getString(0),
                                lookupItemGroup(godownCursor.getString(2)),
                                (godownCursor.getString(1).length() > 0 ? godownCursor.getString(1) : " 0 "),
                                "godownitem"));

                    }while (godownCursor.moveToNext());
                }
            }
            godownCursor.close();
            return items;
        }

        /**
         * Replaces allItems with the new list, which onQueryTextChange then filters.
         */
        private ArrayList<ReminderRow> loadItems()
        {
            allItems = new ArrayList<>();
            allItems = queryItems(godownName);
            return allItems;
        }

        @Override
        protected StockTreeAdapter doInBackground(final String... godown) {
            // Runs off the main thread and sets itemsAdapter here, so search filtering has an
            // adapter to update only after this has run.
            itemsAdapter = new StockTreeAdapter(GodownItemsList.this, loadItems());
            return itemsAdapter;
        }
        /**
         * Returns the item_group of the last item row whose master_id equals stockId, or null when
         * none matches.
         */
        public String lookupItemGroup(String stockId)
        {
            final Cursor itemCursor = itemDb.query("item" ,
                    new String[]{"item_group"},
                    "master_id=? ",
                    new String[]{stockId}, null, null, null);
            String itemGroup = null;
            if (itemCursor.getCount() > 0){
                if (itemCursor.moveToFirst()){
                    do{
                        itemGroup = itemCursor.getString(0);
                    }while(itemCursor.moveToNext());
                }
            }
            itemCursor.close();
            return itemGroup;
        }

        @Override
        protected void onPostExecute(StockTreeAdapter adapter) {
            // An empty godown leaves the list without an adapter.
            if (adapter.getItemCount() > 0) itemsList.setAdapter(adapter);
        }
    }

}
