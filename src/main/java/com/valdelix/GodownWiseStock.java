/*
 * Shows the godowns of the active company as a list, lets the user filter them by name, and can
 * reload the same list with one godown's items or open a bottom sheet of item details. initViews
 * opens two databases. The app database tells which company is active, whether godowns are tracked
 * and which godowns the user may see, and that company's own database is what every stock query
 * reads. loadGodownData starts LoadGodownTask, which runs queryGodownList and then either keeps
 * the godown names or, when selectedGodown is set, swaps in that godown's item rows. onPostExecute
 * then stores the rows and adapter that onQueryTextChange filters. The search bar, bottom sheet
 * and floating menu keep their open state in booleans that onBackPressed checks in turn, closing
 * search first, then the sheet, before leaving.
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
import android.view.ViewPropertyAnimator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;

import valdelix.AppUtils;
import valdelix.ItemGroupListDetails;
import valdelix.ReminderRow;
import valdelix.ItemListDetails;
import valdelix.StockTreeAdapter;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.adapters.ItemInfoAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.data.ItemLookup;

public class GodownWiseStock extends AppCompatActivity implements SearchView.OnQueryTextListener {

    ImageView closeSearchButton;
    SearchView searchView;
    ArrayList<ReminderRow> nameList;
    LinearLayout searchContainer, noDataView;
    SearchManager searchManager;
    EditText searchEditText;
    ArrayList<FloatingActionButton> fabs;
    ImageView fabMenuIcon;
    BottomSheetBehavior bottomSheet;
    RelativeLayout bottomInfo;
    RelativeLayout moreMenu;
    CoordinatorLayout dataInfoContainer;
    AppBarLayout appBar;
    int primaryDarkColor;
    TextView headerText;
    /**
     * App-wide helper fetched as a singleton; its readable database (databaseTallyInspect) is
     * passed to the CompanyDatabaseHelper lookups for the active company, godown availability and
     * godown rights.
     */
    ValdeLixDatabaseHelper dbHelper;
    /**
     * True while the search bar is revealed; onBackPressed reads it to decide whether back closes
     * search, and the close button clears it.
     */
    boolean searchActive = false;
    /**
     * Whether the buttons in fabs are shown; animateFabMenu clears it when it collapses them.
     */
    private boolean fabsExpanded = false;
    /**
     * Set when the sheet reports STATE_EXPANDED and cleared when it is hidden; onSlide also uses
     * it to pick the direction in which it scales the menu.
     */
    boolean sheetExpanded = false;
    ItemLookup stockRepository;
    RecyclerView sheetRecycler;
    /**
     * Readable database of the active company; every godown and item query in this class goes
     * through it, and it stays null if opening it threw.
     */
    SQLiteDatabase db;
    ProgressBar progressBar;
    StockTreeAdapter godownWiseStockAdapter;
    RecyclerView godownWiseStockRV;
    /**
     * Rows last published by LoadGodownTask; onQueryTextChange filters this list, so it is
     * replaced together with godownWiseStockAdapter.
     */
    ArrayList <ReminderRow>godownGroupRows;
    SQLiteDatabase databaseTallyInspect;
    DbHelper companyDbHelper;
    /**
     * Result of isTypeAvailable for godowns; when false, queryGodownList ignores the rights and
     * lists every godown.
     */
    boolean isGodownAvailable = false;
    CompanyDatabaseHelper db_queries;
    /**
     * Null makes the next load list godown names; a name makes it show that godown's items
     * instead.
     */
    String selectedGodown = null;
    /**
     * Godown names the user may see, read with both databases; queryGodownList turns them into a
     * where clause.
     */
    List<String> myGodownRights;


    /**
     * Fades the data-info container out over 300 ms and marks it GONE only when the fade ends, so
     * it stays on screen for the whole fade; called when the sheet is hidden.
     */
    private void fadeOutDataInfo(){

        AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                dataInfoContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        fadeOut.setDuration(300);
        dataInfoContainer.startAnimation(fadeOut);

    }

    /**
     * Order matters here: the app database must be open before the company database can be found,
     * and the company database must be open before rights are read, because getGodownRights takes
     * both.
     */
    private void initViews() {

        myGodownRights = new ArrayList<String>();
        this.dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        databaseTallyInspect = dbHelper.getReadableDatabase();

        progressBar=findViewById(R.id.con_progress);
        noDataView = findViewById(R.id.llo_common_no_data);
        headerText = findViewById(R.id.txt_header_gws);
        godownWiseStockRV = findViewById(R.id.rcv_godown_wise_stock);

        godownGroupRows = new ArrayList<>();
        stockRepository = new ItemLookup(this);
        db_queries = new CompanyDatabaseHelper(this);
        isGodownAvailable = db_queries.isTypeAvailable(databaseTallyInspect, "godown");

        /*Database connection code start*/
        companyDbHelper = DbHelper.create(this, db_queries.getActiveCompanyDb(databaseTallyInspect));
        // A failure is only logged, which leaves db null for the later queries.
        try {
            db = companyDbHelper.getReadableDatabase();
        } catch (SQLiteException ex) {
            AppUtils.logDebug("SQLiteException ?:: " + ex.getMessage());
        }
        myGodownRights = db_queries.getGodownRights(databaseTallyInspect, db);

        // Resources.getColor with a theme argument exists from API 23; older devices use the
        // single-argument form.
        primaryDarkColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? getResources().getColor(R.color.colorPrimaryDark, getTheme()) : getResources().getColor(R.color.colorPrimaryDark);
        closeSearchButton = findViewById(R.id.close_search_btn_gws);
        appBar = findViewById(R.id.app_bar_gws);
        searchView = findViewById(R.id.search_view_common_gws);
        searchContainer = findViewById(R.id.layout_search_container_gws);
        fabs = new ArrayList<>();
        nameList = new ArrayList<>();
        sheetRecycler = findViewById(R.id.creditor_group__customer_info_gws);
        bottomInfo = findViewById(R.id.rLayout_bottom_info_gws);
        dataInfoContainer = findViewById(R.id.Layout_data_info_container_gws);
        moreMenu = findViewById(R.id.info_more_menu_gws);
        // Views must be found before setupRecyclers and setupSearchView attach layout managers and
        // listeners to them.
        setupRecyclers();
        setupSearchView();
    }

    /**
     * Locking collapses the app bar with animation while search is open; unlocking expands it
     * again.
     */
    private void setAppBarLocked(boolean locked) {
        appBar.setExpanded(!locked, true);
    }

    /**
     * Fills the sheet with the godown's items and replaces the slide callback each time the
     * sheet opens.
     */
    private void showItemSheet(final String godown_clicked) {

        // The item list comes from ItemLookup, and the adapter also receives the company database.
        nameList=stockRepository.getItemDetails(godown_clicked);
        ItemInfoAdapter adapter =  new ItemInfoAdapter(this, nameList, db);
        sheetRecycler.setAdapter(adapter);
        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float v) {
                ViewPropertyAnimator animator;

                // scale the menu along with the sheet's slide offset
                if (sheetExpanded) {
                    // While the sheet is open, the offset runs from 0 toward -1 as it is dragged
                    // down; positive offsets are ignored.
                    if (!(v < 0.0f))
                        return;
                    // 1 - v * -1 equals 1 + v, so an offset of -0.25 gives a scale of 0.75 and the
                    // menu shrinks along with the sheet.
                    animator = moreMenu.animate().scaleX(1.0f - v * -1f).scaleY(1.0f - v * -1f);
                } else {
                    // While the sheet is closed, only offsets above 0 matter.
                    if (!(v > 0.0f))
                        return;
                    // The offset is used as the scale directly, so 0.4 draws the menu at 40% size.
                    animator = moreMenu.animate().scaleX(v).scaleY(v);
                }

                // Zero duration applies the scale at once, so the menu follows each slide
                // callback.
                animator.setDuration(0).start();
            }

            @Override
            public void onStateChanged(View view, int i) {

                // On full expansion the menu is scaled in only if it is still invisible, so a
                // repeated expanded state does not replay the animation.
                if (i == BottomSheetBehavior.STATE_EXPANDED) {
                    if (moreMenu.getVisibility() == View.INVISIBLE)
                        animateFabMenu(true);

                    onSheetExpanded();
                    sheetExpanded = true;
                }
                // Hiding undoes what fadeInSheet and expansion did: the menu shrinks out, the
                // status bar returns to the primary dark color and the container fades away.
                if (i == BottomSheetBehavior.STATE_HIDDEN) {
                    animateFabMenu(false);
                    sheetExpanded = false;
                    getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                    fadeOutDataInfo();

                }

            }
        });
    }

    /**
     * false spins the menu icon from 0 to 225 degrees and true spins it back; onCreate calls it
     * with fabsExpanded still false.
     */
    private void animateFabRotation(final boolean result) {
        ObjectAnimator animator;

        if (!result)
            animator = ObjectAnimator.ofFloat(fabMenuIcon, "rotation", 0f, 225f);
        else if (result)
            animator = ObjectAnimator.ofFloat(fabMenuIcon, "rotation", 225f, 0f);
        else animator = null;

        animator.addListener(new Animator.AnimatorListener() {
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

        animator.setDuration(500);
        animator.start();
    }

    /**
     * Runs a circular reveal on the search container, centred horizontally and a fixed padding
     * down from the top; revealing grows the circle from 0, and hiding shrinks it to 0.
     */
    private void revealSearchBar(boolean reveal) {
        LinearLayout view = searchContainer;
        // get the center for the clipping circle
        int cx = view.getWidth() / 2;
        // The radius is the distance from that centre to the top corners. With a width of 1080 px,
        // cx is 540, and with cy at 48 the radius comes out near 542.
        int cy = getResources().getDimensionPixelSize(R.dimen.abc_action_bar_overflow_padding_end_material) + 0;

        // get the final radius for the clipping circle
        float finalRadius = (float) Math.hypot(cx, cy);

        Animator anim;
        if (reveal)
            anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, finalRadius);
        else
            anim = ViewAnimationUtils.createCircularReveal(view, cx, cy, finalRadius, 0);

        // The status bar colour changes at the start: black while searching and primaryDarkColor
        // on close. Opening also moves focus to the text field.
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                int color;
                if (reveal) {
                    searchEditText.requestFocus();
                    color = ContextCompat.getColor(GodownWiseStock.this, R.color.black);
                    getWindow().setStatusBarColor(color);
                } else {
                    color = primaryDarkColor;
                    getWindow().setStatusBarColor(color);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Elevation and visibility are restored only after the shrink ends, so the bar is
                // not cut off mid-animation; rp_search set the elevation to 0 when opening.
                if (!reveal) {
                    appBar.setElevation(5.0f);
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
        // A circular reveal on an invisible view shows nothing, so the container is made visible
        // before the grow starts.
        if (reveal)
            view.setVisibility(View.VISIBLE);

        anim.start();
    }

    /**
     * Scales one button in or out over 300 ms around the pixel pivot 50,50. show() runs before the
     * grow and hide() only after the shrink, so the button stays visible for the whole animation.
     */
    private void animateFabIcon(final boolean open, final FloatingActionButton image, final int id) {

        ScaleAnimation animation;
        if (open) {
            animation = new ScaleAnimation(0f, 1f, 0f, 1f, 50, 50);
        } else {
            animation = new ScaleAnimation(1f, 0f, 1f, 0f, 50, 50);
        }

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!open)
                    image.hide();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animation.setDuration(300);
        if (open)
            image.show();

        image.startAnimation(animation);
    }

    /**
     * Scales the menu container in or out over 500 ms, showing it before the grow and hiding it
     * after the shrink.
     */
    private void animateFabMenu(final boolean open) {
        ScaleAnimation animation;

        if (open)
            animation = new ScaleAnimation(0f, 1f, 0f, 1f, 50, 50);
        else
            animation = new ScaleAnimation(1f, 0f, 1f, 0f, 50, 50);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                // Closing the menu also collapses any expanded buttons and spins the icon back to
                // 225 degrees, so a reopened menu starts collapsed.
                if (!open) {
                    if (fabsExpanded) {
                        for (int i = 0; i < fabs.size(); i++)
                            animateFabIcon(false, fabs.get(i), i);

                        if (fabsExpanded) {
                            ObjectAnimator rotation = ObjectAnimator.ofFloat(fabMenuIcon, "rotation", 0f, 225f);
                            rotation.setDuration(500);
                            rotation.start();
                        }
                        fabsExpanded = false;
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE keeps the menu's layout space, and onStateChanged tests for INVISIBLE
                // to decide whether to animate it back in.
                if (!open)
                    moreMenu.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animation.setDuration(500);
        if(open)
            moreMenu.setVisibility(View.VISIBLE);

        moreMenu.startAnimation(animation);
    }

    private void onSheetExpanded() {

    }

    /**
     * Both lists use a vertical LinearLayoutManager; setHasFixedSize tells RecyclerView that
     * content changes do not alter the list's own size.
     */
    private void setupRecyclers() {

        godownWiseStockRV.setHasFixedSize(true);
        godownWiseStockRV.setLayoutManager(new LinearLayoutManager(this));

        sheetRecycler.setHasFixedSize(true);
        sheetRecycler.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Binds the search widget to this activity's searchable configuration and restyles its inner
     * views, found by their appcompat ids.
     */
    private void setupSearchView() {

        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // The magnifier icon is removed from its parent layout outright, not just hidden.
        ImageView magImage = searchView.findViewById(R.id.search_mag_icon);
        ((ViewGroup) magImage.getParent()).removeView(magImage);
        ImageView close_search_mag = searchView.findViewById(R.id.search_close_btn);
        close_search_mag.setColorFilter(ContextCompat.getColor(this,R.color.colorPrimaryDark));
        searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(ContextCompat.getColor(this, R.color.gray));
        searchEditText.setTextColor(getResources().getColor(R.color.black));
        searchView.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(android.R.color.transparent));
        //on text change listener
        searchView.setOnQueryTextListener(this);
    }

    /**
     * Returning false leaves submit to SearchView's default handling; filtering happens on every
     * keystroke in onQueryTextChange instead.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Opens SubGodownWiseStock for one godown and passes the name under the extra key GodownName.
     */
    public void openSubGodown(String godownname) {
        /*Creating activity*/
        Intent i = new Intent(GodownWiseStock.this, SubGodownWiseStock.class);
        // Sending godwon name to sub godown stock activity
        i.putExtra("GodownName", godownname);
        startActivity(i);
    }

    /**
     * The name is stored before the task starts because loadGodownRows reads selectedGodown on the
     * background thread.
     */
    public void loadGodownData(String godownname) {
        this.selectedGodown = godownname;
        new LoadGodownTask().execute();
    }

    /**
     * Builds one cursor of godown names and wraps it in a single ReminderRow tagged names. The
     * cursor may be null when no query ran, and loadGodownRows is the code that closes it.
     */
    public ArrayList<ReminderRow> queryGodownList() {
        Cursor c_name = null;
        String t_list = null;
        ArrayList<ReminderRow> nameRows = new ArrayList<>();

        AppUtils.logDebug("isGodownAvailable:: " + isGodownAvailable);
        if (isGodownAvailable) {
            AppUtils.logDebug("myGodownRights.size():: " + myGodownRights.size());
            /*multiple permission check*/
            if (myGodownRights != null && myGodownRights.size() > 1) {
                String names;
                // With several rights, one placeholder per name is joined by OR. For rights A, B
                // and C the clause reads where ( gn_name = ? OR gn_name = ? OR gn_name = ? ), with
                // the names bound as arguments.
                String qry = "select gn_name from godown ";
                names = qry + " where  (";
                String[] godownArgs = new String[myGodownRights.size()];
                for (int i = 0; i < myGodownRights.size(); i++) {
                    names = names + "gn_name = ? ";
                    godownArgs[i] = String.valueOf(myGodownRights.get(i));
                    if (i + 1 < myGodownRights.size())
                        names = names + " OR ";
                }

                names = names + " )";
                // Grouping by gn_id gives one row per godown, because the same table also holds a
                // row per item; casting the id makes 10 sort after 9 rather than after 1.
                t_list = names + " group by gn_id order by cast(gn_id as integer) asc";
                c_name = db.rawQuery(t_list, godownArgs);

            } else if (myGodownRights != null && myGodownRights.size() == 1) {

                // With exactly one right the loop runs once, and the switch chooses between no
                // filter, no query and a single-name filter.
                for (int i = 0; i < myGodownRights.size(); i++) {

                    AppUtils.logDebug("value of myGodownRights.get(k)::: " + myGodownRights.get(i));
                    if (myGodownRights.get(i) != null) {

                        String[] godownArgs = null;
                        switch (myGodownRights.get(i)) {
                            // An entry of 0 selects the same unfiltered query used when godowns
                            // are not tracked.
                            case "0":
                                t_list = "select gn_name from godown " + " group by gn_id order by cast(gn_id as integer) asc";
                                break;
                            // A blank entry jumps to the next loop pass, so no query runs and the
                            // cursor stays null, which loadGodownRows treats as no rows.
                            case "":
                                continue;
                            default:
                                String qry = "select gn_name from godown ";
                                qry = qry + " where gn_name = ? ";
                                godownArgs = new String[]{myGodownRights.get(i)};
                                t_list = qry + " group by gn_id order by cast(gn_id as integer) asc";
                                break;
                        }
                        c_name = db.rawQuery(t_list, godownArgs);
                    }
                }

            }
        } else {
            // When godowns are not tracked, rights are ignored and every godown is listed.
            t_list = "select gn_name from godown " + " group by gn_id order by cast(gn_id as integer) asc";
            c_name = db.rawQuery(t_list, null);
        }

        AppUtils.logDebug("isGodownAvailable: sql : " + t_list);

        // If godowns are tracked but the rights list is empty, neither branch runs and the wrapped
        // cursor is null.
        nameRows.add(new ReminderRow("names", c_name));
        return nameRows;
    }

    /**
     * Filters the last loaded rows by a case-insensitive substring match on getNumber and pushes
     * the matches into the current adapter; clearing the text shows every row again.
     */
    @Override
    public boolean onQueryTextChange(String newText) {

        try {
            if (godownGroupRows != null) {
                // Before the first load publishes rows this list is empty, so the adapter, still
                // null at that point, is not touched.
                if (godownGroupRows.size() > 0) {
                    String userInput = newText.toLowerCase();
                    ArrayList<ReminderRow> newList = new ArrayList<>();
                    for (ReminderRow name : godownGroupRows) {

                        if (name.getNumber().toLowerCase().contains(userInput)) {
                            newList.add(name);
                        }
                    }
                    godownWiseStockAdapter.replaceItems(newList);
                }
            }
        } catch (Exception ex) {
            // Any failure while filtering is logged and swallowed, leaving the shown list as it
            // was.
            AppUtils.logDebug("filters values: error " + ex.getMessage());
        }

        // Returning true tells SearchView the change was handled.
        return true;
    }

    /**
     * Back unwinds one layer per press. Text in the search field is cleared first, then an empty
     * field closes search, then an open sheet is hidden, and only after that does the activity
     * close.
     */
    @Override
    public void onBackPressed() {

        if (searchActive) {
            if (searchEditText.getText().toString().isEmpty()) {
                searchActive = false;
                revealSearchBar(searchActive);
                setAppBarLocked(searchActive);
            } else
                searchEditText.setText("");
        }
        else {
            if(sheetExpanded) {
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                sheetExpanded = false;
            }
            else {
                // Covers a sheet that is already expanded before its callback has set
                // sheetExpanded.
                if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_godown_wise_stock);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // initViews must run before the visibility calls below, which use the views it finds.
        initViews();
        noDataView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        headerText.setText("Godown List");
        headerText.setSelected(true);
        dataInfoContainer.setVisibility(View.GONE);
        moreMenu.setVisibility(View.INVISIBLE);
        // The sheet starts hidden and hideable so showItemSheet can expand it and back can hide it
        // again; fitToContents sizes the expanded sheet to its content.
        bottomSheet = BottomSheetBehavior.from(bottomInfo);
        bottomSheet.setHideable(true);
        bottomSheet.setFitToContents(true);
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        animateFabRotation(fabsExpanded);
        // The first load passes null, so godown names are listed rather than items.
        loadGodownData(null);

        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchActive = false;
                revealSearchBar(searchActive);
                setAppBarLocked(searchActive);
            }
        });

        // Tapping the menu behaves like back, so while the sheet is open it hides the sheet.
        moreMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    /**
     * Reuses a shared menu resource and hides the three entries this screen does not use.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_rp_category, menu);
        menu.findItem(R.id.more_more).setVisible(false);
        menu.findItem(R.id.more_sort_by).setVisible(false);
        menu.findItem(R.id.rp_group_by).setVisible(false);
        return true;
    }

    /**
     * Every selection returns true, including ids not handled here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.icon_show_list:

                Intent i = new Intent(GodownWiseStock.this, ItemListDetails.class);
                startActivity(i.putExtra("list_cat", "items"));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            // Opening search drops the app bar elevation, expands the SearchView, collapses the
            // app bar and starts the reveal; closing reverses these in revealSearchBar and
            // setAppBarLocked.
            case R.id.rp_search:
                appBar.setElevation(0.0f);
                searchView.setIconifiedByDefault(false);
                searchView.setIconified(false);
                searchEditText.setHint("Search names ...");
                searchActive = true;
                setAppBarLocked(true);
                revealSearchBar(searchActive);
                break;
        }
        return true;
    }

    /**
     * Fades the container in over 100 ms, and fills and expands the sheet only once the fade ends,
     * so the sheet opens over the fully shown container.
     */
    public void fadeInSheet(final String gname) {
        // The menu is hidden first so that onStateChanged finds it INVISIBLE on expansion and
        // scales it back in.
        moreMenu.setVisibility(View.INVISIBLE);
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getWindow().setStatusBarColor(ContextCompat.getColor(GodownWiseStock.this, R.color.black));
                showItemSheet(gname);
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
     * Loads rows off the UI thread and publishes them on it; the String parameters are not read,
     * and the input comes from selectedGodown.
     */
    class LoadGodownTask extends AsyncTask<String, Void, StockTreeAdapter> {
        private ArrayList<ReminderRow> loadedRows;

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected StockTreeAdapter doInBackground(String... strings) {

            // The rows and adapter are handed to the query filter on the UI thread.
            loadedRows = loadGodownRows();
            return new StockTreeAdapter(GodownWiseStock.this, loadedRows);
        }

        @Override
        protected void onPostExecute(final StockTreeAdapter adapter) {

            progressBar.setVisibility(View.GONE);
            // Rows and adapter are swapped together, so the search filter works on the list the
            // shown adapter was built from.
            godownGroupRows = loadedRows;
            godownWiseStockAdapter = adapter;
            // A non-empty result replaces the list's adapter. An empty one leaves the previous
            // adapter in place and shows the no-data view with an indefinite snackbar.
            if (adapter.getItemCount() > 0) {
                noDataView.setVisibility(View.GONE);
                godownWiseStockRV.setAdapter(adapter);
            }
            else {

                noDataView.setVisibility(View.VISIBLE);
                final Snackbar snackbar = Snackbar
                        .make(findViewById(android.R.id.content), "You have only Main Location.", Snackbar.LENGTH_INDEFINITE);
                // The snackbar action opens the item group list with list_cat item_group and then
                // dismisses the snackbar.
                snackbar.setAction("View Items", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent i = new Intent(GodownWiseStock.this, ItemGroupListDetails.class);
                        startActivity(i.putExtra("list_cat", "item_group"));
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        snackbar.dismiss();
                    }
                });
                // Restyles the snackbar through its material ids: a light background, a dark
                // multi-line message, and a sky-blue action that is not in all caps.
                View sbView = snackbar.getView();
                sbView.setBackgroundColor(ContextCompat.getColor(GodownWiseStock.this, R.color.whiteText));
                TextView textView = sbView.findViewById(R.id.snackbar_text);
                textView.setTextColor(ContextCompat.getColor(GodownWiseStock.this, R.color.material_gray_dark));
                textView.setMaxLines(0xffffff);
                textView.setLineSpacing(1.0f, 1.0f);
                TextView actionText = sbView.findViewById(R.id.snackbar_action);
                actionText.setAllCaps(false);
                actionText.setTextColor(ContextCompat.getColor(GodownWiseStock.this, R.color.skyblue));
                snackbar.show();

            }
        }

        /**
         * Looks up the item_group of one item by master_id in the company database. If several
         * rows match, the loop keeps the last one's value, and null comes back when none match.
         */
        public String getItemGroup(String stockId) {
            String gname = null;
            String qry = "master_id=? ";
            Cursor cursor = db.query("item", new String[]{"item_group"}, qry, new String[]{stockId}, null, null, null);
            if (cursor.getCount() > 0) {

                if (cursor.moveToFirst()) {

                    do {
                        gname = cursor.getString(0);

                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
            return gname;
        }

        /**
         * Same lookup pattern as getItemGroup, reading the uom column.
         */
        public String getUom(String stockId) {
            String uom = null;
            String qry = "master_id=? ";
            Cursor cursor = db.query("item", new String[]{"uom"}, qry, new String[]{stockId}, null, null, null);

            if (cursor.getCount() > 0) {

                if (cursor.moveToFirst()) {

                    do {

                        uom = cursor.getString(0);

                    } while (cursor.moveToNext());
                }
            }

            cursor.close();
            return uom;
        }

        /**
         * Same lookup pattern as getItemGroup, reading the closing column as stored text.
         */
        public String getClosingStock(String stockId) {
            String cl_stock = null;
            String qry = "master_id=? ";
            Cursor cursor = db.query("item", new String[]{"closing"}, qry, new String[]{stockId}, null, null, null);

            if (cursor.getCount() > 0) {

                if (cursor.moveToFirst()) {

                    do {

                        cl_stock = cursor.getString(0);

                    } while (cursor.moveToNext());
                }
            }

            cursor.close();
            return cl_stock;

        }

        /**
         * Builds a fresh row list on each load. Only the first cursor in the list is
         * read. getTempGodownCount is parsed as an int and must exceed 1, otherwise the result is
         * empty and the empty-state snackbar shows.
         */
        private ArrayList<ReminderRow> loadGodownRows() {

            ArrayList<ReminderRow> rows = new ArrayList<>();
            ArrayList<ReminderRow> voucherData = new ArrayList<>();
            voucherData = queryGodownList();
            Cursor godownCursor = null;

            if (voucherData != null && voucherData.size() > 0 && Integer.parseInt(stockRepository.getTempGodownCount()) > 1) {
                for (int i = 0; i < voucherData.size(); i++) {

                    godownCursor = voucherData.get(i).getCursor();

                    // Only index 0 is handled, which matches queryGodownList returning a single
                    // row.
                    if (i == 0) {

                        if (godownCursor != null && godownCursor.getCount() > 0) {

                            if (godownCursor.moveToFirst()) {
                                do {

                                    // With a godown selected, the names cursor only checks that
                                    // some godown is visible: its first row triggers loadItemRows
                                    // and break leaves the do-while, so items load once rather
                                    // than once per name.
                                    if (selectedGodown != null) {
                                        rows = loadItemRows(rows, selectedGodown);
                                        break;
                                    } else
                                        rows.add(new ReminderRow(godownCursor.getString(0), null, null, "godown"));

                                } while (godownCursor.moveToNext());
                            }
                        }

                        // The names cursor is closed once it has been read, in either mode.
                        if (godownCursor != null)
                            godownCursor.close();
                    }
                }
            } else if (voucherData != null) {
                // When the count check fails, the cursors from queryGodownList are still open and
                // are closed here.
                for (ReminderRow row : voucherData) {
                    if (row.getCursor() != null)
                        row.getCursor().close();
                }
            }

            return rows;
        }

        /**
         * Appends one child row per item in the named godown to the given list, ordered by numeric
         * stock_id, and returns that same list.
         */
        private ArrayList<ReminderRow> loadItemRows(ArrayList<ReminderRow> godownGroupRows, String godownname) {

            String strSql = " select item_name, gn_qty, stock_id, gn_id, gn_value, gn_name from godown \nwhere gn_name = ? order by cast(stock_id as integer) asc ";

            Cursor cSelectStudentData = db.rawQuery(strSql, new String[]{godownname});

            if (cSelectStudentData.getCount() > 0) {
                if (cSelectStudentData.moveToFirst()) {
                    do {

                        String stockname = cSelectStudentData.getString(0);
                        // Column 2 is stock_id, used as master_id for three more item lookups per
                        // row, so a godown with n items runs 3n extra queries.
                        String gname = getItemGroup(cSelectStudentData.getString(2));
                        String stock;
                        String closing = getClosingStock(cSelectStudentData.getString(2));
                        // The stock text is the closing quantity plus the unit, so 12 and Nos give
                        // "12 Nos"; a null or empty closing value becomes " 0 Nos".
                        if (closing != null && closing.length() > 0)
                            stock = closing + " " + getUom(cSelectStudentData.getString(2));
                        else
                            stock = " 0 " + getUom(cSelectStudentData.getString(2));

                        // Rows are tagged child here, while godown names from loadGodownRows are
                        // tagged godown.
                        godownGroupRows.add(new ReminderRow(stockname, gname, stock, "child"));

                    } while (cSelectStudentData.moveToNext());

                }

            }

            cSelectStudentData.close();

            return godownGroupRows;
        }



    }
}
