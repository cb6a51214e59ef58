/*
 * Shows a paged, searchable list of creditor rows loaded from CustomerDataStore, and opens a
 * bottom sheet with one creditor's detail rows when showCreditorInfo is called. onCreate binds the
 * views, reads the currency and ledger permission from the intent extras, loads every row into
 * allItems and copies the first 20 into displayedItems, which backs BalanceListAdapter. The
 * load-more callback then appends 20 rows at a time from allItems, while typing in the search
 * field hands a filtered list straight to the adapter. State flags for the search bar, the bottom
 * sheet and the floating button menu decide what the back button closes and which animations run.
 */
package valdelix;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.SearchManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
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

import java.util.ArrayList;

import valdelix.adapters.BalanceListAdapter;
import valdelix.adapters.DebtorsInfoAdapter;
import valdelix.callback.ActionCallback;
import valdelix.data.CustomerDataStore;

public class SundryCreditorSuppliersList extends AppCompatActivity {
    RecyclerView supplierList, customerInfoList;
    BalanceListAdapter adapter;
    SearchView searchView;
    Toolbar toolbar;
    SearchManager searchManager;
    AppBarLayout appBarLayout;
    ImageView closeSearchButton, lockIndicator;
    EditText searchEditText;
    boolean searchActive = false;
    LinearLayout searchLayout;
    BottomSheetBehavior bottomSheet;
    RelativeLayout bottomInfoLayout, moreMenuLayout;
    CoordinatorLayout dataInfoContainer;
    private boolean fabMenuOpen = false;
    /**
     * One-element array holding whether the bottom sheet last reached the expanded state; the
     * sheet callback reads it in onSlide to choose the scaling direction, and onStateChanged
     * updates it.
     */
    final boolean[] sheetExpanded = new boolean[1];
    CustomerDataStore repository;
    /**
     * allItems holds every row from the repository, and displayedItems holds the rows currently
     * given to the list adapter; paging keeps displayedItems equal to the first rows of allItems.
     */
    ArrayList<ReminderRow> allItems, displayedItems,
            searchResults;
    ArrayList<FloatingActionButton> fabs;

    String currencyValue = null;
    String viewLedgerPermission = null;
    boolean viewLedgerAllowed = false;

    /**
     * Fades the detail container from opaque to transparent over 300 ms and only sets it to GONE
     * once the fade ends, so the container stays on screen while the fade plays.
     */
    private void hideDataInfo() {
        AlphaAnimation fadeInAnimation = new AlphaAnimation(1.0f, 0.0f);

        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                dataInfoContainer.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        fadeInAnimation.setDuration(300);
        dataInfoContainer.startAnimation(fadeInAnimation);
    }

    /**
     * Case-insensitive substring match on each row's number; the result goes straight to the
     * adapter, so displayedItems and allItems stay untouched.
     */
    private void filterItems(String keyword) {
        keyword = keyword.toLowerCase();
        ArrayList<ReminderRow> newItems = new ArrayList<>();
        for (ReminderRow x : allItems) {
            if (x.getNumber().toLowerCase().contains(keyword)) {
                newItems.add(x);
            }
        }
        adapter.setItems(newItems);
    }

    /**
     * Fills displayedItems with at most the first 20 rows: 35 rows give 20, 12 rows give all 12,
     * and exactly 20 takes the second branch and also gives all 20.
     */
    private void loadInitialItems(ArrayList<ReminderRow> newText) {
        displayedItems.clear();
        int start = 0;
        int end = 20;
        try {
            if (newText.size() > 20)
                while (start < end) {
                    ReminderRow data = newText.get(start);
                    displayedItems.add(data);
                    start++;
                }
            else
                for (ReminderRow i : newText) {
                    displayedItems.add(i);
                }
        } catch (Exception e) {
            AppUtils.logDebug("getRandomData error on SundrySuppliersList page: " + e.getMessage());
        }
    }

    /**
     * Must run before anything that uses the repository or the lists, because it creates both
     * lists and the data store.
     */
    private void bindViews() {
        supplierList = findViewById(R.id.recycle_sundry_creditor_suppliers_list);
        searchLayout = findViewById(R.id.layout_scs_list_search);
        closeSearchButton = findViewById(R.id.close_search_btn_scs_list);
        searchView = findViewById(R.id.search_view_scs_list);
        appBarLayout = findViewById(R.id.app_layout_scs);
        bottomInfoLayout = findViewById(R.id.rLayout_bottom_info_sc);
        LinearLayout fabContainer = findViewById(R.id.fab_container_sc);
        customerInfoList = findViewById(R.id.creditor_customer_info);
        dataInfoContainer = findViewById(R.id.Layout_data_info_container_sc);
        moreMenuLayout = findViewById(R.id.info_more_menu_sc);
        lockIndicator = findViewById(R.id.img_lock_indicator_sc);



        allItems = new ArrayList<>();
        displayedItems = new ArrayList<>();
        repository = new CustomerDataStore(SundryCreditorSuppliersList.this);
    }


    /**
     * Each load-more request adds a null placeholder row and notifies the adapter, then after 500
     * ms removes it and appends the next block of up to 20 rows from newText.
     */
    private void setupLoadMore(ArrayList<ReminderRow> newText) {
        adapter.setLoadMoreListener(
                new ActionCallback() {
                    @Override
                    public void perform() {

                        // Stops paging once every row of newText is shown, so no placeholder is
                        // added when the list is complete.
                        if (displayedItems.size() < newText.size()) {
                            displayedItems.add(null);
                            AppUtils.logDebug("value of newText.size(): " + newText.size());
                            adapter.notifyItemInserted(displayedItems.size() - 1);

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The placeholder is always the last row, so removing the last
                                    // index and notifying at the new size both point at it.
                                    displayedItems.remove(displayedItems.size() - 1);
                                    adapter.notifyItemRemoved(displayedItems.size());
                                    // The next block starts at the current displayed count, which
                                    // is correct only while displayedItems is a prefix of newText.
                                    int start = displayedItems.size();
                                    int end = start + 20;
                                    AppUtils.logDebug("value of end: " + end);

                                    // When a full block of 20 would go past the end, the second
                                    // loop's bound reduces to newText.size(): with 20 shown and 35
                                    // rows, end is 40 and the loop copies indexes 20 to 34, which
                                    // is 15 rows.
                                    if (end <= newText.size())
                                        while (start < end) {
                                            ReminderRow data = newText.get(start);
                                            displayedItems.add(data);
                                            start++;
                                        }
                                    else
                                        while (start < end - (end - newText.size())) {
                                            ReminderRow data = newText.get(start);
                                            displayedItems.add(data);
                                            start++;
                                        }
                                    adapter.notifyDataSetChanged();
                                    // Tells the adapter the load has finished, so it can fire the
                                    // next load-more request.
                                    adapter.resetLoading();
                                }
                            }, 500);
                        }
                    }
                });
    }

    /**
     * Queries the repository for the creditor's detail rows, shows them through a new
     * DebtorsInfoAdapter, and expands the sheet; the local adapter shadows the list adapter field.
     */
    private void showCreditorDetails(String creditorName) {
                /*Populate info in RecyclerView in view*/
        searchResults = repository.debtorDetailRows(creditorName, "creditors");
        DebtorsInfoAdapter adapter = new DebtorsInfoAdapter(SundryCreditorSuppliersList.this,
                searchResults, "creditor", currencyValue);
        customerInfoList.setAdapter(adapter);
        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);

        // Registering the callback again on each call replaces the previous callback on the same
        // behavior.
        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                //main 1 then will go down to 0
                if (sheetExpanded[0]) {
                    if (slideOffset < 0) {
                        moreMenuLayout.animate().
                                scaleX(1 - (slideOffset * -1)).scaleY(1 - (slideOffset * -1)).
                                setDuration(0).start();
                    }
                } else {
                    if (slideOffset > 0) {
                        moreMenuLayout.animate().scaleX(slideOffset).scaleY(slideOffset).setDuration(0).start();
                    }
                }
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // On reaching the expanded state the more menu pops in if it is still hidden, and
                // the flag is set for later onSlide calls.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    if (moreMenuLayout.getVisibility() == View.INVISIBLE) {
                        animateMoreMenu(true);
                    }
                    onSheetOpened();
                    sheetExpanded[0] = true;
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    animateMoreMenu(false);
                    sheetExpanded[0] = false;
                    getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                    hideDataInfo();
                }
            }
        });
    }

    /**
     * Rotates the lock icon from 0 to 225 degrees when state is false and back from 225 to 0 when
     * true, over 500 ms.
     */
    private void animateLockIndicator(boolean state) {
        ObjectAnimator anim = null;
        if (!state) {
            anim = ObjectAnimator.ofFloat(lockIndicator, "rotation", 0f, 225f);
        } else {
            if (state) {
                anim = ObjectAnimator.ofFloat(lockIndicator, "rotation", 225f, 0f);
            }
        }

        anim.addListener(new Animator.AnimatorListener() {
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
        anim.setDuration(500);
        anim.start();
    }

    /**
     * Runs a circular reveal or hide on the search bar, starting from a point near its right edge.
     */
    private void revealSearchBar(final boolean reveal) {
        final LinearLayout v = searchLayout;
        // get the center for the clipping circle
        int cx = v.getWidth();
        int cy = v.getHeight() / 2;
        // Moves the centre left from the bar's right edge by half the minimum action button width;
        // with a width of 1080 px and a minimum of 96 px this gives 1080 - (96 - 48) = 1032.
        cx = cx - (getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) - getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2);

        // get the final radius for the clipping circle
        float finalRadius = (float) Math.hypot(cx, cy);

        Animator anim = null;

        if (reveal) {
            anim = ViewAnimationUtils.createCircularReveal(v, cx, cy, 0, finalRadius);
        } else
            anim = ViewAnimationUtils.createCircularReveal(v, cx, cy, finalRadius, 0);

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // At the start of a reveal the query field takes focus and the status bar turns
                // black; at the start of a hide it returns to the primary dark color.
                if (reveal) {
                    searchEditText.requestFocus();
                    getWindow().setStatusBarColor(
                            ContextCompat.getColor(SundryCreditorSuppliersList.this, R.color.black));

                } else {
                    getWindow().setStatusBarColor(
                            ContextCompat.getColor(SundryCreditorSuppliersList.this, R.color.colorPrimaryDark));
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After a hide, the app bar gets back the elevation removed when search opened,
                // and the bar becomes INVISIBLE. It is not set to GONE, so its width and height
                // stay measured for the next reveal.
                if (!reveal) {
                    appBarLayout.setElevation((float) 5.0);

                    v.setVisibility(View.INVISIBLE);

                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // make the view visible and start the animation
        if (reveal) {
            v.setVisibility(View.VISIBLE);
        }

        anim.start();
    }

    /**
     * Scales a floating button in from 0 or out to 0 around the pixel point (50, 50) over 300 ms.
     * show() is called before growing, and hide() only after shrinking ends.
     */
    private void animateFab(final boolean state, final FloatingActionButton v, int pos) {
        ScaleAnimation slide;
        if (state) {
            slide = new ScaleAnimation(0, 1, 0, 1, 50, 50);
        } else {
            slide = new ScaleAnimation(1, 0, 1, 0, 50, 50);
        }

        slide.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                if (!state) {
                    v.hide();
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        slide.setDuration(300);
        if (state) {
            v.show();
        }
        v.startAnimation(slide);
    }

    /**
     * Scales the more menu in or out over 500 ms around the pixel point (50, 50); when shrinking,
     * the menu becomes INVISIBLE only after the animation ends.
     */
    private void animateMoreMenu(final boolean state) {
        AppUtils.logDebug("State " + moreMenuLayout.getVisibility());
        ScaleAnimation slide;
        if (state) {
            slide = new ScaleAnimation(0, 1, 0, 1, 50, 50);
        } else {
            slide = new ScaleAnimation(1, 0, 1, 0, 50, 50);
        }

        slide.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                if (!state) {
                    moreMenuLayout.setVisibility(View.INVISIBLE);
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
                // When the menu starts shrinking while the button menu is open, every button
                // shrinks too, the lock icon rotates back to 0, and the open flag clears, so the
                // next open starts from the closed state.
                if (!state && fabMenuOpen) {
                    for (int i = 0; i < fabs.size(); i++) {
                        animateFab(false, fabs.get(i), i);
                    }

                    if (fabMenuOpen) {
                        ObjectAnimator anim = null;
                        anim = ObjectAnimator.ofFloat(lockIndicator, "rotation", 225f, 0f);
                        anim.setDuration(500);
                        anim.start();
                    }
                    fabMenuOpen = false;
                }
            }
        });
        slide.setDuration(500);
        if (state) {
            moreMenuLayout.setVisibility(View.VISIBLE);
        }
        moreMenuLayout.startAnimation(slide);
    }

    private void onSheetOpened() {
    }


    /**
     * Back closes one layer at a time, in order of priority: first an expanded detail sheet, then
     * an open search bar, and only after both the default behaviour.
     */
    @Override
    public void onBackPressed() {
        if (bottomSheet.getState() == bottomSheet.STATE_EXPANDED) {
            bottomSheet.setState(bottomSheet.STATE_HIDDEN);
        } else if (searchActive) {
            searchActive = false;
            revealSearchBar(false);
        } else if (!searchActive) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_sundry_creditor_suppliers_list);
        toolbar = findViewById(R.id.toolbar);
        bindViews();

        // getExtras() is used without a null check, so the starting intent must carry extras;
        // ledger viewing is allowed only when the permission extra is exactly "1".
        currencyValue = getIntent().getExtras().getString("currency_value");
        viewLedgerPermission = getIntent().getExtras().getString("view_ledger_permission");
        viewLedgerAllowed = viewLedgerPermission != null &&
                viewLedgerPermission.equals("1");

        // Replaces the empty list made in bindViews with the repository rows, then copies the
        // first page of them into displayedItems.
        allItems = repository.loadCreditorItems();
        loadInitialItems(allItems);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Suppliers List");

        // Panels start out of sight: the detail container is GONE, while the more menu and search
        // bar are INVISIBLE, so both keep their size for later scale and reveal animations.
        dataInfoContainer.setVisibility(View.GONE);
        moreMenuLayout.setVisibility(View.INVISIBLE);
        searchLayout.setVisibility(View.INVISIBLE);

        fabs = new ArrayList<>();
        bottomSheet = BottomSheetBehavior.from(bottomInfoLayout);
        bottomSheet.setHideable(true);
        bottomSheet.setFitToContents(true);
        // The sheet must be hideable to start HIDDEN; back and the sheet callback both depend on
        // the hidden state.
        bottomSheet.setState(bottomSheet.STATE_HIDDEN);

        customerInfoList.setHasFixedSize(true);
        customerInfoList.setLayoutManager(new LinearLayoutManager(this));

        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Takes the magnifier icon out of the search view's layout and recolors the close button
        // and text, so the bar shows only the text field.
        ImageView searchIcon = searchView.findViewById(R.id.search_mag_icon);
        ((ViewGroup) searchIcon.getParent()).removeView(searchIcon);
        ImageView searchCloseButton = searchView.findViewById(R.id.search_close_btn);
        searchCloseButton.setColorFilter(ContextCompat.getColor(SundryCreditorSuppliersList.this, R.color.colorPrimaryDark));

        searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor( ContextCompat.getColor(SundryCreditorSuppliersList.this, R.color.gray));
        searchEditText.setTextColor(getResources().getColor(R.color.black));
        View searchTextPlate = searchView.findViewById(R.id.search_plate);
        searchTextPlate.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filters on every keystroke; submit returns false and so adds nothing of its own.
                filterItems(newText);
                return true;
            }
        });

        supplierList.setHasFixedSize(true);
        supplierList.setLayoutManager(new LinearLayoutManager(this));
        //Used to add space between list items
        supplierList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
                //Add top margin for the first item to avoid double space between items
                if (parent.getChildAdapterPosition(itemView) == 0) {
                    outRect.top = 15;
                }

                outRect.left = 15;
                outRect.right = 15;
                outRect.bottom = 15;
            }
        });


        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                searchActive = false;
                revealSearchBar(false);
            }
        });

        // Called with false, so the lock icon ends up turned to 225 degrees at start.
        animateLockIndicator(fabMenuOpen);

        // Tapping the more menu behaves like back, which with the sheet expanded hides it.
        moreMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The adapter wraps displayedItems itself, so the paging code's changes to that list show
        // up once the adapter is notified.
        adapter = new BalanceListAdapter(SundryCreditorSuppliersList.this, displayedItems,
                supplierList, currencyValue, viewLedgerAllowed);
        supplierList.setAdapter(adapter);
        setupLoadMore(allItems);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home goes through onBackPressed so it closes the same layers in the same order; the search
     * action removes the app bar elevation and reveals the bar. Every item is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_search) {
            searchView.setIconified(false);
            searchView.setIconifiedByDefault(false);
            searchEditText.setHint("Search Customers");
            appBarLayout.setElevation(0);

            searchActive = true;
            revealSearchBar(true);
        }
        return true;
    }

    /**
     * Fades the detail container in over 100 ms. Only after the fade ends does it turn the status
     * bar black and load the creditor's rows into the sheet, which then expands.
     */
    public void showCreditorInfo(final String creditorName) {
        // The menu starts INVISIBLE so that reaching the expanded state triggers its pop-in
        // animation.
        moreMenuLayout.setVisibility(View.INVISIBLE);
        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                getWindow().setStatusBarColor(
                        ContextCompat.getColor(SundryCreditorSuppliersList.this, R.color.black));
                showCreditorDetails(creditorName);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });
        fadeInAnimation.setDuration(100);
        dataInfoContainer.setVisibility(View.VISIBLE);
        dataInfoContainer.startAnimation(fadeInAnimation);
    }
}
