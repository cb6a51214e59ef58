/*
 * Shows a drill-down list of stock item groups. Each level's tree adapter is loaded off the main
 * thread, and a stack of visited group names lets Back walk up one level at a time. onCreate wires
 * the views, asks ItemLookup.findUniqueParent for the root group, pushes it as the first history
 * entry and starts GroupItemsLoader; pushHistory repeats that for other levels, and the loader
 * records or restores a scroll position per level. A circular-reveal search bar refilters entries
 * through ItemLookup as the query changes, and showInfoPanel opens a bottom sheet of item details
 * whose slide and state callbacks scale a more-menu layout in step with it. onBackPressed closes
 * these layers in order: search bar, then sheet, then history level, then it starts
 * WorkingActivity.
 */
package valdelix;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valdelix.R;

import java.util.ArrayList;
import java.util.HashMap;

import valdelix.adapters.ItemInfoAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.data.ItemLookup;

public class ItemGroupListDetails extends AppCompatActivity {
    RecyclerView itemRecycler;
    ProgressBar progressBar;
    Toolbar toolbar;
    ImageView closeSearchButton;
    LinearLayout searchLayout;
    SearchView searchView;
    AppBarLayout appBarLayout;
    EditText searchEditText;
    SearchManager searchManager;
    ConstraintLayout consLayout;
    /**
     * readableDb is the app-wide database from the ValdeLixDatabaseHelper singleton.
     * CompanyDatabaseHelper reads the active company from it, and database is that company's
     * database, which is handed to each ItemInfoAdapter.
     */
    CompanyDatabaseHelper dataSource;
    ValdeLixDatabaseHelper dbHelper;
    SQLiteDatabase readableDb;
    DbHelper appDatabase;
    SQLiteDatabase database;
    ItemLookup groupRepository;

    /**
     * Group names visited, oldest first, with entry 0 being the title set in onCreate. Every
     * assignment to historyIndex sets it to history.size() - 1, so once the list is filled it
     * points at the last entry, the level shown or loading.
     */
    private ArrayList<String> history;
    private int historyIndex = 0;
    /**
     * Keyed by history index. Each value is a first visible adapter position stored as a decimal
     * string and parsed back with Integer.parseInt in GroupItemsLoader, which uses an entry once
     * and then removes it.
     */
    HashMap<Integer, String> scrollPositions;
    /**
     * Root group from findUniqueParent; when it is null, onBackPressed skips the history walk
     * entirely.
     */
    String selectedGroup;
    String selectedSubtitle;
    /**
     * True from the search action until the bar is closed by Back or the close button.
     * onBackPressed tests it first, so Back closes search before anything else.
     */
    boolean searchActive = false;
    /**
     * Whether the FAB menu is open; toggleMoreMenu clears it when it scales the FABs out, and
     * onCreate passes it to animateMenuIcon.
     */
    private boolean fabMenuOpen = false;

    RelativeLayout bottomInfoLayout;
    RelativeLayout moreMenuLayout;
    CoordinatorLayout dataInfoContainer;
    BottomSheetBehavior bottomSheet;
    RecyclerView creditorGroupList;

    ImageView menuIcon;

    ArrayList<FloatingActionButton> fabList;
    ArrayList<ReminderRow> groupItems;



    /**
     * Whether the bottom sheet last reached STATE_EXPANDED, set in onStateChanged; onSlide reads
     * it to choose the scaling rule for the more-menu layout.
     */
    final boolean[] sheetExpanded = new boolean[1];

    /**
     * Fades dataInfoContainer out over 300 ms and sets it GONE only when the fade ends, so the
     * fade is seen; runs when the sheet reaches STATE_HIDDEN.
     */
    private void hideInfoContainer() {
        Animation fadeOut = new AlphaAnimation(1, 0);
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

    /**
     * Must run after setContentView, since every findViewById here needs the inflated layout. The
     * company database can be opened only after readableDb exists, because getActiveCompanyDb
     * reads the active company from it.
     */
    private void initViews() {
        // INIT APP AND COMPANY DATABASE
        dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        readableDb = dbHelper.getReadableDatabase();

        dataSource = new CompanyDatabaseHelper(this);
        appDatabase = DbHelper.create(this, dataSource.getActiveCompanyDb(readableDb));
        database = appDatabase.getReadableDatabase();

        itemRecycler = findViewById(R.id.recycle_list_all_group_items);
        progressBar = findViewById( R.id.progress_bar);
        toolbar = findViewById(R.id.toolbar);
        closeSearchButton = findViewById(R.id.close_search_btn);
        searchLayout =findViewById(R.id.layout_cus_grp_search);
        searchView = findViewById(R.id.search_view_common);
        appBarLayout = findViewById(R.id.app_bar_layout_group);
        consLayout = findViewById(R.id.cons_layout);
        scrollPositions = new HashMap<>();
        groupRepository = new ItemLookup(this);
        history = new ArrayList<>();
        bottomInfoLayout = findViewById(R.id.rLayout_bottom_info_scg);
        dataInfoContainer = findViewById(R.id.Layout_data_info_container_scg);
        moreMenuLayout = findViewById(R.id.info_more_menu_scg);
        fabList = new ArrayList<>();
        groupItems = new ArrayList<>();
        creditorGroupList = findViewById(R.id.creditor_group__customer_info);


    }

    /**
     * Replaces groupItems with the details for s and binds them to the sheet's list through an
     * ItemInfoAdapter. It then expands the sheet and installs a new callback, which replaces the
     * one set by any earlier call.
     */
    private void showGroupItems(String s){
        groupItems = groupRepository.getItemDetails(s);

        ItemInfoAdapter adapter = new ItemInfoAdapter(this, groupItems, database);
        creditorGroupList.setAdapter(adapter);
        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);

        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                          @Override
                          public void onSlide(View view, float slideOffset) {
                              // slideOffset runs from -1 (hidden) through 0 (collapsed) to 1
                              // (expanded). Once expanded, dragging below collapsed scales the
                              // menu by 1 + offset, so -0.25 gives 0.75; before expansion, upward
                              // slides scale it by the offset itself, so 0.6 gives 0.6. A duration
                              // of 0 makes the scale track the finger.
                              if (sheetExpanded[0]) {
                                  if (slideOffset < 0) {
                                      moreMenuLayout.animate()
                                              .scaleX(1 - (slideOffset * -1))
                                              .scaleY(1 - (slideOffset * -1))
                                              .setDuration(0)
                                              .start();
                                  }
                              } else {
                                  if (slideOffset > 0) {
                                      moreMenuLayout.animate()
                                              .scaleX(slideOffset)
                                              .scaleY(slideOffset)
                                              .setDuration(0)
                                              .start();
                                  }
                              }
                          }

                          @Override
                          public void onStateChanged(View bottomSheet, int newState) {
                              // Expansion scales the menu in only if it is still INVISIBLE, so a
                              // repeat expansion does not replay it. Hiding undoes everything: the
                              // menu scales out, the flag clears, the status bar returns to
                              // colorPrimaryDark and the container fades out.
                              if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                                  if (ItemGroupListDetails.this.moreMenuLayout.getVisibility() == View.INVISIBLE) {
                                      toggleMoreMenu(true);
                                  }
                                  onSheetOpened();
                                  sheetExpanded[0] = true;
                              } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                                  toggleMoreMenu(false);
                                  sheetExpanded[0] = false;
                                  getWindow().setStatusBarColor(
                                          getResources().getColor(R.color.colorPrimaryDark));
                                  hideInfoContainer();
                              }
                          }


                      });
    }

    private void  onSheetOpened(){
    }



    /**
     * Rotates menuIcon over 500 ms: false turns it from 0 to 225 degrees, true turns it back from
     * 225 to 0. toggleMoreMenu runs the same 0 to 225 rotation inline when it closes the FABs.
     */
    private void animateMenuIcon(boolean v) {
        ObjectAnimator animation = null;
        if (!v) {
            animation = ObjectAnimator.ofFloat(menuIcon, "rotation", 0.0f, 225f);
        } else if (v) {
            animation = ObjectAnimator.ofFloat(menuIcon, "rotation", 225f, 0.0f);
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
        animation.setDuration((long) 500);
        animation.start();
    }

    private void revealSearchBar(final boolean show) {
        // startRadius serves as the reveal's x centre: the layout width less what remains of an
        // action button's minimum width after halving it. With width 1080 and a 48 px button that
        // gives 1080 - (48 - 24) = 1056. y is half the height, and hypot(1056, y) reaches the left
        // corners, the farthest points, so the circle covers the whole bar.
        int x = searchLayout.getWidth();
        int y = searchLayout.getHeight() / 2;

        int startRadius = x - (getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) - (getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2));
        float finalRadius = (float) Math.hypot(startRadius, y);

        Animator anim = null;
        if (show) {
            anim = ViewAnimationUtils.createCircularReveal(searchLayout, startRadius, y, 0, finalRadius);
        } else {
            anim = ViewAnimationUtils.createCircularReveal(searchLayout, startRadius, y, finalRadius, 0);
        }
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The status bar changes at the start in both directions, and on show the text
                // field takes focus.
                if (show) {
                    searchEditText.requestFocus();
                    getWindow().setStatusBarColor(
                            ContextCompat.getColor(ItemGroupListDetails.this, R.color.black));
                } else {
                    getWindow().setStatusBarColor(
                            ContextCompat.getColor(ItemGroupListDetails.this, R.color.colorPrimaryDark));
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hiding waits for the circle to shrink before making the bar INVISIBLE and
                // restoring the app bar elevation that the search action set to 0.
                if (!show) {
                    appBarLayout.setElevation(5f);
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
        // The bar must be VISIBLE before a reveal starts, since an invisible view draws nothing
        // while the circle grows.
        if (show) {
            searchLayout.setVisibility(View.VISIBLE);
        }
        anim.start();
    }

    /**
     * Scales fab in or out over 300 ms around the point (50, 50) in the view's own pixels. The FAB
     * is shown before a scale-in and hidden only after a scale-out finishes, so both animations
     * are seen.
     */
    private void animateFab(final boolean show, final FloatingActionButton fab, int i) {
        Animation fabAnim;
        if (show) {
            fabAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 50, 50);
        } else {
            fabAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, 50, 50);
        }
        fabAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!show) {
                    fab.hide();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fabAnim.setDuration(300);
        if (show) {
            fab.show();
        }
        fab.startAnimation(fabAnim);
    }

    /**
     * Scales moreMenuLayout in or out over 500 ms around (50, 50) px. The layout becomes VISIBLE
     * before a scale-in and INVISIBLE after a scale-out.
     */
    private void toggleMoreMenu(final boolean show) {
        AppUtils.log("State " + moreMenuLayout.getVisibility());
        Animation menuAnim;
        if (show) {
            menuAnim = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 50, 50);
        } else {
            menuAnim = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, 50, 50);
        }
        menuAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // When the menu starts closing while the FABs are open, each FAB in fabList scales
                // out, the icon rotates 0 to 225 degrees and fabMenuOpen is cleared. This way the
                // menu never hides with its FABs still marked open.
                if (!show) {
                    if (fabMenuOpen) {
                        for (int i = 0; i < fabList.size(); i++) {
                            animateFab(false, fabList.get(i), i);
                        }
                        if (fabMenuOpen) {
                            ObjectAnimator rotation = ObjectAnimator.ofFloat(menuIcon, "rotation", 0.0f, 225f);
                            rotation.setDuration((long) 500);
                            rotation.start();
                        }
                        fabMenuOpen = false;

                    }
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!show) {
                    moreMenuLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        menuAnim.setDuration(500);
        if (show) {
            moreMenuLayout.setVisibility(View.VISIBLE);
        }

        moreMenuLayout.startAnimation(menuAnim);

    }

    /**
     * Each press undoes one layer and returns: first open search, then an expanded sheet, then
     * scrolling or level changes. Below the root, it goes to the previous history entry only when
     * the list is empty or already at its first item; otherwise it smooth-scrolls to the top
     * first. At the root the same test decides between scrolling and starting WorkingActivity with
     * fragmentCategory "0".
     */
    @Override
    public void onBackPressed() {
        if (selectedGroup != null) {
            if (searchActive) {
                searchActive = false;
                revealSearchBar(false);
                return;
            }
            if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED){
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                return;
            }
            if (searchActive) {
                return;
            }
            // history.get(historyIndex) is the shown level, and it equals selectedGroup at the
            // root because entry 0 is the title set from it. For example, history [A, B, C] at
            // index 2 calls pushHistory(B), which drops C and reloads B.
            if (!history.get(historyIndex).equals(selectedGroup)) {
                AppUtils.log("va;lue of count in  itemGroupListAdapter backpress: " + historyIndex + " addedd: " + scrollPositions.get(historyIndex));
                if (itemRecycler.getAdapter().getItemCount() > 0) {
                    if (((LinearLayoutManager) itemRecycler.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                        pushHistory(history.get(historyIndex - 1));
                        return;
                    } else {
                        itemRecycler.smoothScrollToPosition(0);
                        return;
                    }
                } else {
                    pushHistory(history.get(historyIndex - 1));
                    return;
                }

            } else {
                AppUtils.log("va;lue of count in  itemGroupListAdapter backpress: " + historyIndex + " addedd: " + scrollPositions.get(historyIndex));
                if (itemRecycler.getAdapter().getItemCount() > 0) {
                    if (((LinearLayoutManager) itemRecycler.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                        startActivity(new Intent(ItemGroupListDetails.this, WorkingActivity.class).putExtra("fragmentCategory", "0"));
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        return;
                    } else {
                        itemRecycler.smoothScrollToPosition(0);
                        return;
                    }
                } else {
                    startActivity(new Intent(ItemGroupListDetails.this, WorkingActivity.class).putExtra("fragmentCategory", "0"));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    return;
                }
            }
        } else {
            // Without a root group there is no history to walk, so after search and sheet, Back
            // goes straight to WorkingActivity.
            if (searchActive) {
                searchActive = false;
                revealSearchBar(false);
                return;
            }
            if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED){
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                return;
            }
            startActivity(new Intent(ItemGroupListDetails.this, WorkingActivity.class).putExtra("fragmentCategory", "0"));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initViews needs the inflated layout, and the sheet and both recyclers are
        // set up before the first load starts at the end.
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_item_group_list_details);
        initViews();

        setSupportActionBar(toolbar);
        searchLayout.setVisibility(View.INVISIBLE);

        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The SearchView takes its searchable configuration from this activity's own component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(ItemGroupListDetails.this.getComponentName()));

        // removes the magnifying glass icon
        ImageView mGoButton = searchView.findViewById(R.id.search_mag_icon);
        ((ViewGroup) mGoButton.getParent()).removeView(mGoButton);

        ImageView cancelSearchView = searchView.findViewById(R.id.search_close_btn);
        cancelSearchView.setColorFilter(ContextCompat.getColor(ItemGroupListDetails.this, R.color.colorPrimaryDark));


        searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(ContextCompat.getColor(ItemGroupListDetails.this, R.color.gray));
        searchEditText.setTextColor(getResources().getColor(R.color.black));
        // to remove the underline from the search view
        View searchPlate = searchView.findViewById(R.id.search_plate);
        searchPlate.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        // These starting states match what later code tests. The container stays GONE until
        // showInfoPanel, the menu is INVISIBLE so the first expansion scales it in, and the sheet
        // is hideable and hidden, which is the state it returns to.
        dataInfoContainer.setVisibility(View.GONE);
        moreMenuLayout.setVisibility(View.INVISIBLE);
        bottomSheet = BottomSheetBehavior.from(bottomInfoLayout);
        bottomSheet.setHideable(true);
        bottomSheet.setFitToContents(true);
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        creditorGroupList.setHasFixedSize(true);
        creditorGroupList.setLayoutManager(new LinearLayoutManager(this));

        itemRecycler.setHasFixedSize(true);
        itemRecycler.setLayoutManager(new LinearLayoutManager(this));
        itemRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every item gets 15 px left, right and bottom, and only the first also gets 15 px
                // on top. Neighbours therefore sit 15 px apart rather than 30, and the first item
                // sits 15 px below the top.
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    outRect.top = 15;
                }
                outRect.bottom = 15;
                outRect.right = 15;
                outRect.left = 15;
            }
        });

        // Each query change refilters through ItemLookup. Submit returns false, so SearchView
        // still applies its default submit handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                groupRepository.filterGroupEntries(query);
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String newText) {
                return false;
            }
        });

        animateMenuIcon(fabMenuOpen);
        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchActive = false;
                revealSearchBar(false);
            }
        });
        // Tapping the menu area runs the Back logic, which hides an expanded sheet unless search
        // is open.
        moreMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // A null root, or a missing action bar, sends the user to ItemListDetails with list_cat
        // "items". selectedSubtitle then stays null and no load is started.
        selectedGroup = groupRepository.findUniqueParent();

        if ((getSupportActionBar() != null) && (selectedGroup!= null)) {
            try {
                getSupportActionBar().setTitle(selectedGroup);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // selectedSubtitle is the title read back as a String, and it becomes history
                // entry 0.
                selectedSubtitle = getSupportActionBar().getTitle().toString();
            } catch (Exception e) {
                AppUtils.log("why cant set data? " + e.getMessage());
            }

        }
        else {
            AppUtils.showMessage(ItemGroupListDetails.this, "No Group found !!!");
            startActivity(new Intent(ItemGroupListDetails.this, ItemListDetails.class).putExtra("list_cat", "items"));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }


        if (selectedSubtitle != null) {
            history.add(selectedSubtitle);
            historyIndex = (history.size() - 1);
            new GroupItemsLoader().execute(selectedSubtitle);
        }
        // This runs after execute but still inside onCreate on the main thread, so it always lands
        // before onPostExecute. The loader then finds key 0, scrolls to the stored position and
        // removes it.
        scrollPositions.put(historyIndex, String.valueOf(((LinearLayoutManager) itemRecycler.getLayoutManager()).findFirstVisibleItemPosition()));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both menu resources inflate into the same menu, so the search action and the list toggle
        // appear together.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.default_menu_search, menu);
        inflater.inflate(R.menu.show_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every id, unhandled ones included, so the superclass never sees a
        // selection.
        switch (item.getItemId()) {

            case R.id.action_search:
                // for search here
                searchView.setIconified(false);
                searchView.setIconifiedByDefault(false);
                searchEditText.setHint("Search Item Group");
                // Elevation drops to 0 while the bar is open, and revealSearchBar sets it back to
                // 5 when the bar closes.
                appBarLayout.setElevation( 0.0f);
                searchActive = true;
                revealSearchBar(true);
                return true;
            case R.id.icon_show_list:
                // show the alternative list
                startActivity(new Intent(ItemGroupListDetails.this, ItemListDetails.class).putExtra("list_cat", "items"));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                return true;
            case android.R.id.home:
                // The Up arrow follows the same layered Back logic rather than leaving directly.
                onBackPressed();
                return true;
        }
        return true;
    }

    public void showInfoPanel(String msg) {

        // Hiding the menu at once means the sheet's expansion callback finds it INVISIBLE and
        // scales it in again.
        moreMenuLayout.setVisibility(View.INVISIBLE);

        // The status bar and the sheet contents change only after the 100 ms fade-in ends, and msg
        // is passed on as the item name for getItemDetails.
        AlphaAnimation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getWindow().setStatusBarColor(
                        ContextCompat.getColor(ItemGroupListDetails.this, R.color.black));
                showGroupItems(msg);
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
     * A name already in history counts as going back: the entry at historyIndex, always the last,
     * is removed, and the index moves to the new last entry. A new name is appended instead.
     * Either way subBirth is reloaded, so [A, B] plus C gives [A, B, C] at index 2, then B gives
     * [A, B] at index 1. Null is ignored.
     */
    public void pushHistory(String subBirth) {
        if (subBirth != null) {
            if (history.contains(subBirth)) {
                history.remove(historyIndex);
                historyIndex = (history.size() -1);
            } else {
                history.add((subBirth));
                historyIndex = (history.size() - 1);
                AppUtils.log("va;lue of count in  itemGroupListAdapter: " + historyIndex + " addedd: " + scrollPositions.get(historyIndex));
            }
            Log.e("TI", "Address LIM " + historyIndex + " " + subBirth);
            AppUtils.log(subBirth);
            new GroupItemsLoader().execute(subBirth);

        }
    }

    /**
     * Builds the StockTreeAdapter for one group name in the background and swaps it in on the main
     * thread. Each load needs a new instance, since an AsyncTask runs only once.
     */
    class GroupItemsLoader extends AsyncTask<String, Void, StockTreeAdapter> {
        /**
         * Carries the group name from doInBackground to onPostExecute, where it becomes the
         * toolbar title.
         */
        String currentGroupId = "";
        @Override
        protected StockTreeAdapter doInBackground(String[] objects) {
            currentGroupId = objects[0];
            AppUtils.log(objects[0]);
            return groupRepository.buildStockTree(objects[0]);
        }

        @Override
        protected void onPostExecute(StockTreeAdapter adapter) {

            if (progressBar.getVisibility() == View.VISIBLE)
                progressBar.setVisibility(View.GONE);

            // Only a non-empty tree replaces the list. An empty one keeps the previous adapter and
            // title and shows consLayout instead.
            if (adapter.getItemCount() > 0) {
                itemRecycler.setAdapter(adapter);


                AppUtils.log("va;lue of count in  itemGroupListAdapter: " + historyIndex + " addedd: " + scrollPositions.get(historyIndex));
                // A position stored for this level is restored once and then removed; otherwise
                // the current first visible position is recorded under historyIndex.
                if (scrollPositions.containsKey(historyIndex)) {
                    ((LinearLayoutManager) itemRecycler.getLayoutManager()).scrollToPosition(Integer.parseInt(scrollPositions.get(historyIndex)));
                    scrollPositions.remove(historyIndex);
                } else {
                    scrollPositions.put(historyIndex, String.valueOf(((LinearLayoutManager) itemRecycler.getLayoutManager()).findFirstVisibleItemPosition()));
                }
                getSupportActionBar().setTitle(currentGroupId);
                consLayout.setVisibility(View.GONE);
            } else {
                consLayout.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the bar can appear while the tree
            // is being built.
            if (progressBar.getVisibility() == View.INVISIBLE)
                progressBar.setVisibility(View.VISIBLE);
        }
    }

}
