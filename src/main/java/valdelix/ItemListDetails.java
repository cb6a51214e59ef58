/*
 * Shows a paged, searchable item list for the active company database and opens a bottom sheet of
 * details for a chosen item. onCreate wires the views and search box, then LoadItemsTask loads
 * every row in the background into the static allItems, puts the first 20 into displayedItems and
 * attaches an ItemListAdapter whose load-more hook appends 20 more at a time. Typing in the
 * SearchView filters allItems by getNumber text and hands the matches to the adapter.
 * showItemDetails fades in a container and then expands the sheet, and the sheet's callback scales
 * the more-menu as it slides and undoes the screen changes when it hides. The flags sheetExpanded,
 * searchActive and hasSession decide what back does.
 */
package valdelix;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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

import androidx.annotation.NonNull;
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
import com.valdelix.R;

import valdelix.adapters.ItemInfoAdapter;
import valdelix.adapters.ItemListAdapter;
import valdelix.callback.ActionCallback;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.data.ItemLookup;

import java.util.ArrayList;
import java.util.Locale;

public class ItemListDetails extends AppCompatActivity {

    /**
     * List inside the bottom sheet; showBottomSheet gives it a new ItemInfoAdapter each time an
     * item is shown.
     */
    RecyclerView customerInfoList;
    BottomSheetBehavior bottomSheetBehavior;
    ItemLookup itemRepository;
    /**
     * Passed to loadAllItems by LoadItemsTask; nothing in this class assigns it, so that load
     * receives null.
     */
    String filter = null;
    CoordinatorLayout dataInfoContainer;
    ValdeLixDatabaseHelper databaseHelper;
    DbHelper itemDatabase;
    /**
     * True while the circular-revealed search bar is open; the search menu action sets it, closing
     * the bar clears it, and onBackPressed reads it to close the bar before leaving.
     */
    boolean searchActive = false;
    SQLiteDatabase readableDb;
    RecyclerView itemList;
    ProgressBar progressBar;
    AppBarLayout appBarLayout;
    LinearLayout searchLayout;
    ImageView closeSearchButton;
    /**
     * Whether the floating buttons in fabs are out; animateMoreMenu hides them and flips this when
     * the more-menu shrinks while it is true.
     */
    private boolean menuExpanded = false;
    /**
     * Set in onCreate from whether ItemLookup reports a session; selects which of the two back
     * paths onBackPressed takes.
     */
    private boolean hasSession = false;
    /**
     * The rows the list adapter shows, grown 20 at a time by the load-more hook; while a page is
     * pending it ends in a null placeholder row.
     */
    public ArrayList<ReminderRow> displayedItems;
    /**
     * Every loaded row. Being static, it is shared by all instances, and initViews resets it to an
     * empty list on each create. filterItems searches this list, not the paged one.
     */
    public static ArrayList<ReminderRow> allItems;
    ItemListAdapter adapter;
    ImageView fabIcon;
    SearchableInfo searchableInfo;
    EditText searchEditText;
    SearchManager searchManager;
    SearchView searchView;
    ArrayList<FloatingActionButton> fabs;
    /**
     * Detail rows for the item currently shown in the bottom sheet.
     */
    ArrayList<ReminderRow> searchResults;
    SQLiteDatabase database;
    Toolbar toolbar;
    /**
     * Mirrors whether the sheet is expanded; onSlide reads it to decide between shrinking and
     * growing the more-menu.
     */
    boolean sheetExpanded = false;
    RelativeLayout bottomInfo, moreMenu;
    CompanyDatabaseHelper itemDao;
    /**
     * The callback currently registered on the sheet, kept so the next showBottomSheet call can
     * remove it before adding its own.
     */
    private BottomSheetBehavior.BottomSheetCallback sheetCallback;


    /**
     * Fades the dim container from opaque to clear over 300 ms and sets it GONE at the end, so it
     * stops taking layout space and touches once it has faded.
     */
    private void fadeOutInfoContainer() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setAnimationListener(new Animation.AnimationListener() {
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

        animation.setDuration(300);
        dataInfoContainer.startAnimation(animation);
    }


    /**
     * Loads all rows off the main thread, then on the main thread fills the first page and
     * attaches the paging adapter.
     */
    class LoadItemsTask extends AsyncTask<Void, Void, ArrayList<ReminderRow>> {

        @Override
        protected ArrayList<ReminderRow> doInBackground(Void... params) {
            // Runs on a background thread, so it must not touch views; itemRepository has to exist
            // already, which onCreate ensures by building it before execute.
            return itemRepository.loadAllItems(filter);
        }

        @Override
        protected void onPostExecute(ArrayList<ReminderRow> tallyItems) {
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
            // Replaces the empty list from initViews; filterItems and the load-more hook both take
            // their rows from here.
            allItems = tallyItems;
            loadInitialItems(allItems);
            // The adapter is built over displayedItems; the paging hook later appends to that same
            // field and notifies this adapter.
            adapter = new ItemListAdapter(ItemListDetails.this,
                    displayedItems, itemList, database);
            itemList.setAdapter(adapter);

            // Must come after the adapter assignment above, since setupLoadMore registers its
            // listener on adapter.
            setupLoadMore(allItems);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Only an INVISIBLE bar is shown here; a bar that is GONE stays hidden.
            if (progressBar.getVisibility() == View.INVISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    private void initViews() {
        databaseHelper = ValdeLixDatabaseHelper.getInstance(ItemListDetails.this);
        // The app-wide database is opened first because it holds the name of the active company
        // database, which DbHelper then opens for the detail queries.
        database = databaseHelper.getReadableDatabase();
        itemDao = new CompanyDatabaseHelper(this);
        itemDatabase = DbHelper.create(this, itemDao.getActiveCompanyDb(database));
        readableDb = itemDatabase.getReadableDatabase();
        // The toolbar is only found here; onCreate installs it as the action bar after this method
        // returns.
        toolbar = findViewById(R.id.toolbar);
        getSupportActionBar();

        itemList = findViewById(R.id.recycle_list_all_items);
        progressBar = findViewById(R.id.progress_bar);
        searchLayout = findViewById(R.id.layout_cus_grp_search);
        closeSearchButton = findViewById(R.id.close_search_btn);

        searchView = findViewById(R.id.search_view_common);
        appBarLayout = findViewById(R.id.app_bar_layout_group);
        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchableInfo = searchManager.getSearchableInfo(getComponentName());

        // Fresh lists on every create; LoadItemsTask swaps in the loaded list for allItems when it
        // finishes.
        allItems = new ArrayList<>();
        displayedItems = new ArrayList<>();

        bottomInfo = findViewById(R.id.rLayout_bottom_info_scg);
        dataInfoContainer = findViewById(R.id.Layout_data_info_container_scg);
        moreMenu = findViewById(R.id.info_more_menu_scg);


        fabs = new ArrayList<>();


        searchResults = new ArrayList<>();

        customerInfoList = findViewById(R.id.creditor_group__customer_info);

    }

    /**
     * Registers the adapter's load-more hook to append the next 20 rows of mainRecycler to
     * displayedItems after a 500 ms pause. Example with 45 rows and 20 shown: the first call adds
     * rows 20 to 39, the next adds 40 to 44, and later calls do nothing because
     * displayedItems.size() already equals 45.
     */
    private void setupLoadMore(final ArrayList<ReminderRow> mainRecycler) {

        adapter.setLoadMoreListener(new ActionCallback() {
            @Override
            public void perform() {
                int lastIndex = displayedItems.size();
                // Does nothing once every row of mainRecycler is on screen.
                if (lastIndex < mainRecycler.size()) {
                    // A null row stands for the loading indicator until the next page is added.
                    displayedItems.add(null);
                    AppUtils.logDebug("value of mainRecycler.size()" + ": " + mainRecycler.size());
                    adapter.notifyItemInserted(displayedItems.size() - 1);


                    // The delay keeps the placeholder row visible for 500 ms before the real rows
                    // replace it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The placeholder is removed first so that index below starts at the
                            // first row not yet shown.
                            displayedItems.remove(displayedItems.size() - 1);
                            adapter.notifyItemRemoved(displayedItems.size());

                            int index = displayedItems.size();
                            int end = index + 20;
                            AppUtils.logDebug("value of end" + ": " + end);
                            // A full page fits; e.g. index 20, end 40 and 45 rows add rows 20 to
                            // 39.
                            if (end <= mainRecycler.size()) {
                                while (index < end) {
                                    ReminderRow loadItem = mainRecycler.get(index++);
                                    displayedItems.add(loadItem);
                                }
                            } else {
                                // end - (end - size) equals size, so this adds only the remaining
                                // tail; e.g. index 40, end 60 and 45 rows add rows 40 to 44.
                                while (index < end - (end - mainRecycler.size())) {
                                    ReminderRow loadItem = mainRecycler.get(index++);
                                    displayedItems.add(loadItem);
                                }
                            }
                            // The whole list is refreshed because a batch of rows was appended at
                            // once.
                            adapter.notifyDataSetChanged();
                            adapter.resetLoading();
                        }
                    }, 500);
                }
            }
        });
    }


    /**
     * Fills the sheet list with details for item, expands the sheet and registers a fresh
     * callback, replacing the one from any earlier call.
     */
    private void showBottomSheet(final String item) {
        searchResults = itemRepository.getItemDetails(item);
        final ItemInfoAdapter adapter = new ItemInfoAdapter(this, searchResults, readableDb);
        customerInfoList.setAdapter(adapter);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        // Without this removal each call would add another callback, and every slide or state
        // change would run the menu animations once per earlier item.
        if (sheetCallback != null) {
            bottomSheetBehavior.removeBottomSheetCallback(sheetCallback);
        }
        sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // The more-menu scales along with the sheet's slide offset.
                ViewPropertyAnimator animator;
                // slideOffset runs from -1 when hidden through 0 when collapsed to 1 when
                // expanded. While expanded, only negative offsets shrink the menu; e.g. -0.25
                // gives scale 0.75.
                if (sheetExpanded) {
                    if (slideOffset < 0) {
                        slideOffset *= -1;
                        animator = moreMenu.animate();
                        float scale = 1 - slideOffset;
                        animator
                                .scaleX(scale)
                                .scaleY(scale);
                    } else return;
                } else {
                    // While not expanded, positive offsets grow the menu from 0 toward full size;
                    // zero or negative offsets leave it unchanged.
                    if (slideOffset > 0) {
                        animator = moreMenu.animate();
                        animator
                                .scaleX(slideOffset)
                                .scaleY(slideOffset);
                    } else return;
                }

                // A duration of 0 applies the scale at once, so the menu follows the drag.
                animator
                        .setDuration(0)
                        .start();

            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

                // The menu is animated in only while it is still INVISIBLE, which showItemDetails
                // arranges before the sheet opens.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    if (moreMenu.getVisibility() == View.INVISIBLE) {
                        animateMoreMenu(true);
                    }
                    onSheetExpanded();
                    sheetExpanded = true;
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    animateMoreMenu(false);
                    sheetExpanded = false;
                    getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                    fadeOutInfoContainer();
                }

            }
        };
        bottomSheetBehavior.addBottomSheetCallback(sheetCallback);
    }

    private void onSheetExpanded() {

    }


    /**
     * Rotates fabIcon between 0 and 225 degrees over 500 ms, forward when reverse is false and
     * back to 0 when it is true; onCreate calls it with menuExpanded.
     */
    private void rotateFabIcon(boolean reverse) {
        ObjectAnimator rotation = null;
        if (!reverse)
            rotation = ObjectAnimator.ofFloat(fabIcon, "rotation", 0f, 225f);
        else if (reverse) {
            rotation = ObjectAnimator.ofFloat(fabIcon, "rotation", 225f, 0f);
        }

        rotation.addListener(new Animator.AnimatorListener() {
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

        rotation.setDuration(500);
        rotation.start();


    }

    /**
     * Opens or closes the search bar with a circular reveal centred half an action-button width in
     * from the right edge, at mid height.
     */
    private void revealSearchBar(final boolean reveal) {
        int x = searchLayout.getWidth();
        int y = searchLayout.getHeight() / 2;
        int startRadius = 0;
        // endX is the width minus (buttonWidth - buttonWidth / 2); e.g. a width of 1080 and a 144
        // px button give 1080 - 72 = 1008.
        int endX = x - (getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material)
                - (getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2));
        // This is the distance from that centre to the left corners, the farthest points, so the
        // full circle covers the whole bar.
        float endRadius = (float) Math.hypot(endX, y);
        Animator animator;

        if (reveal) {
            animator = ViewAnimationUtils.createCircularReveal(searchLayout, endX, y, startRadius, endRadius);
        } else {
            animator = ViewAnimationUtils.createCircularReveal(searchLayout, endX, y, endRadius, startRadius);

        }

        animator.addListener(
                new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Opening gives the field focus and turns the status bar black as the
                        // circle starts to grow; closing restores the primary dark color.
                        if (reveal) {
                            searchEditText.requestFocus();
                            getWindow().setStatusBarColor(ContextCompat.getColor(ItemListDetails.this, R.color.black));
                        } else {
                            getWindow().setStatusBarColor(ContextCompat.getColor(ItemListDetails.this, R.color.colorPrimaryDark));
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The bar is made INVISIBLE only after the closing circle finishes, so the
                        // shrink stays visible; the app bar gets back the elevation the search
                        // action had set to 0.
                        if (!reveal) {
                            appBarLayout.setElevation(5);
                            searchLayout.setVisibility(View.INVISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }

        );


        // A reveal on an INVISIBLE view would show nothing, so the bar is made visible before the
        // animator starts.
        if (reveal) {
            searchLayout.setVisibility(View.VISIBLE);
        }

        animator.start();

    }


    /**
     * Resets displayedItems to the first page, the first min(20, size) rows; e.g. 7 loaded rows
     * give 7 and 45 give 20.
     */
    private void loadInitialItems(ArrayList<ReminderRow> mainRecycler) {
        displayedItems.clear();
        int end = 20;
        if (mainRecycler.size() <= 20) {
            end = mainRecycler.size();
        }
        try {

            for (int i = 0; i < end; i++) {
                ReminderRow init = mainRecycler.get(i);
                displayedItems.add(init);
            }
        } catch (Exception e) {
            AppUtils.logDebug("random data item list error" + e.getMessage());
        }
    }


    /**
     * Scales button in or out over 300 ms around the absolute pixel point (50, 50) of the view.
     */
    private void animateFab(boolean reveal, final FloatingActionButton button, int position) {
        ScaleAnimation animation;
        if (reveal) {
            animation = new ScaleAnimation(0, 1, 0, 1, 50, 50);
        } else {
            animation = new ScaleAnimation(1, 0, 1, 0, 50, 50);
        }

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!reveal) {
                    button.hide();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animation.setDuration(300);
        // On reveal, show() runs before the scale starts. On hide, hide() runs only after it ends.
        if (reveal) {
            button.show();
        }
        button.startAnimation(animation);

    }

    /**
     * Scales the more-menu in or out over 500 ms. When it shrinks while the floating buttons are
     * out, it also hides each button, rotates fabIcon and flips menuExpanded.
     */
    private void animateMoreMenu(final boolean reveal) {
        ScaleAnimation animation;
        if (reveal)
            animation = new ScaleAnimation(0, 1, 0, 1, 50, 50);
        else {
            animation = new ScaleAnimation(1, 0, 1, 0, 50, 50);
        }

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                if (!reveal) {
                    if (menuExpanded) {
                        for (int i = 0; i < fabs.size(); i++) {
                            FloatingActionButton fab = fabs.get(i);
                            animateFab(false, fab, i);
                        }

                        if (menuExpanded) {
                            ObjectAnimator rotation = ObjectAnimator.ofFloat(fabIcon, "rotation", 0f, 225f);
                            rotation.setDuration(500);
                            rotation.start();

                        }
                        menuExpanded = !menuExpanded;
                    }
                }

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!reveal) {
                    // INVISIBLE rather than GONE, so the state callback sees the menu as hidden
                    // and animates it in on the next expansion.
                    moreMenu.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animation.setDuration(500);
        if (reveal) {
            // Made visible before scaling so the grow can be seen.
            moreMenu.setVisibility(View.VISIBLE);
        }

        moreMenu.startAnimation(animation);
    }

    /**
     * Keeps rows of allItems whose getNumber contains asd, ignoring case in the default locale,
     * and passes them to the adapter; e.g. "ab" matches "Abc" and "cab", and an empty query
     * matches every row. Any exception, such as adapter still being null before loading ends, is
     * only logged.
     */
    public void filterItems(String asd) {
        try {
            String filterPattern = asd.toLowerCase(Locale.getDefault());
            ArrayList<ReminderRow> list = new ArrayList<ReminderRow>();
            for (int i = 0; i < allItems.size(); i++) {
                ReminderRow tallyItem = allItems.get(i);

                if (tallyItem.getNumber().toLowerCase(Locale.getDefault())
                        .contains(filterPattern)) {
                    list.add(tallyItem);
                }
            }
            adapter.setItems(list);
        } catch (Exception e) {
            AppUtils.logDebug("filters values: error " + e.getMessage());
        }
    }


    /**
     * Back closes what is open: an expanded sheet first, otherwise an open search bar. With
     * neither open, a user with a session gets the default back behaviour, while one without a
     * session is sent to WorkingActivity.
     */
    @Override
    public void onBackPressed() {
        if (hasSession) {
            if (sheetExpanded) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                sheetExpanded = false;
            } else if (!searchActive) {
                super.onBackPressed();
            } else {
                // While searching, an expanded sheet is hidden first and the search bar stays open
                // until the next back press.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                    return;
                } else if (!searchActive) return;

                searchActive = false;
                revealSearchBar(false);
            }
        } else {
            if (sheetExpanded) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                sheetExpanded = false;
            } else if (!searchActive) {
                // Passes fragmentCategory "0" and replaces the default transition with a fade.
                Intent intent = new Intent(ItemListDetails.this, WorkingActivity.class);
                intent.putExtra("fragmentCategory", "0");
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            } else {
                searchActive = false;
                revealSearchBar(false);
            }
        }


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: initViews must run before the toolbar and search views are used, and
        // itemRepository must exist before getSession and before LoadItemsTask starts at the end.
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_item_list_details);

        initViews();

        itemRepository = new ItemLookup(this);
        new ReceiptStore(ItemListDetails.this);


        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Item List");
        }

        hasSession = itemRepository.getSession() != null;
        searchLayout.setVisibility(View.INVISIBLE);
        searchView.setSearchableInfo(searchableInfo);
        // Removes the magnifier icon from the SearchView layout altogether instead of just hiding
        // it.
        ImageView searchMagIcon = searchView.findViewById(R.id.search_mag_icon);
        ((ViewGroup) searchMagIcon.getParent()).removeView(searchMagIcon);

        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setHint("Search items");
        searchEditText.setHintTextColor(ContextCompat.getColor(this, R.color.gray));
        searchEditText.setTextColor(getResources().getColor(R.color.black));
        View searchplate = searchView.findViewById(R.id.search_plate);
        searchplate.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // Filtering runs on each text change; returning false leaves SearchView's own handling in
        // place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String s) {
                if (s != null) {
                    filterItems(s);
                }

                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }
        });

        // Starting states: the dim container GONE, the menu INVISIBLE so the first expansion
        // animates it in, and the sheet hideable and hidden.
        dataInfoContainer.setVisibility(View.GONE);
        moreMenu.setVisibility(View.INVISIBLE);

        bottomSheetBehavior = BottomSheetBehavior.from(bottomInfo);

        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setFitToContents(true);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        customerInfoList.setHasFixedSize(true);
        LinearLayoutManager bottomSheetLayoutManager = new LinearLayoutManager(ItemListDetails.this);
        customerInfoList.setLayoutManager(bottomSheetLayoutManager);

        itemList.setHasFixedSize(true);
        itemList.setLayoutManager(new LinearLayoutManager(ItemListDetails.this));

        // Gives every row 15 px on the left, right and bottom, and the first row 15 px on top as
        // well, so rows are 15 px apart rather than 30.
        itemList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.top = 15;
                }

                outRect.bottom = 15;
                outRect.left = 15;
                outRect.right = 15;
            }
        });

        rotateFabIcon(menuExpanded);


        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchActive = false;
                revealSearchBar(false);
            }
        });


        // Tapping the menu acts like back, which hides the sheet while it is expanded.
        moreMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        // Started last so that every view and itemRepository are ready when its callbacks run.
        new LoadItemsTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow follows the same path as the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_search) {
            // Expands the SearchView and drops the app bar elevation to 0 before revealing the
            // bar; closing the bar restores an elevation of 5.
            searchView.setIconified(false);
            searchView.setIconifiedByDefault(false);
            searchEditText.setHint("Search Items");
            appBarLayout.setElevation(0);
            searchActive = true;
            revealSearchBar(true);

        }
        return true;
    }

    /**
     * Opens details for itemName: hides the menu so the sheet callback animates it in, fades in
     * the dim container over 100 ms, and only then turns the status bar black and builds and
     * expands the sheet.
     */
    public void showItemDetails(final String itemName) {
        moreMenu.setVisibility(View.INVISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getWindow().setStatusBarColor(ContextCompat.getColor(ItemListDetails.this, R.color.black));
                ItemListDetails.this.showBottomSheet(itemName);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animation.setDuration(100);
        dataInfoContainer.setVisibility(View.VISIBLE);
        dataInfoContainer.startAnimation(animation);
    }
}
