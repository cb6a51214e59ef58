/*
 * Shows a drill-down list of creditor groups in a RecyclerView, starting from a title passed in
 * the launching intent, with a circular-reveal search bar that filters through the repository and
 * a bottom sheet that lists rows for a chosen name. navStack holds the titles visited,
 * currentIndex points at its last entry, and scrollPositions keeps each level's first visible row
 * so navigateTo can restore it on the way back. onBackPressed works in layers: it hides an
 * expanded sheet, then closes search, then scrolls the list to the top, and only then goes to the
 * parent level or, at the root, starts WorkingActivity. openCreditorList fades the info container
 * in before showCreditorList expands the sheet; the sheet callback scales the more-menu as it is
 * dragged and fades the container out once the sheet is hidden.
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
import java.util.HashMap;

import valdelix.adapters.DebtorsInfoAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CustomerDataStore;

public class SundryCretitorGroupList extends AppCompatActivity {
    /**
     * Index of the level on screen in navStack. onCreate and navigateTo keep it at navStack.size()
     * - 1, and it is the key into scrollPositions.
     */
    int currentIndex=0;
    /**
     * True while the search bar is revealed. onBackPressed and the close button clear it and then
     * run the hide animation.
     */
    boolean searchMode=false;
    Toolbar toolbar;
    RecyclerView mainRecycler;
    LinearLayout searchBar;
    ImageView closeSearchButton,lockIndicator;
    SearchView searchView;
    AppBarLayout appBar;
    RelativeLayout bottomInfo,moreMenuLayout;
    CoordinatorLayout dataInfoContainer;
    RecyclerView customerInfoRecycler;
    SearchManager searchManager;
    EditText searchText;
    ArrayList<FloatingActionButton>floatingButtons;
    CompanyDatabaseHelper permissionChecker;
   /**
    * Whether the floating buttons are expanded. animateMenu collapses them and turns lockIndicator
    * back only when this is true, then resets it to false.
    */
   private boolean fabMenuOpen = false;
    BottomSheetBehavior bottomSheet;
    BottomSheetBehavior.BottomSheetCallback sheetCallback;
    Context context;
    SQLiteDatabase database;
    CustomerDataStore repository;
    /**
     * Single slot shared with the sheet callback. It becomes true once the sheet reaches
     * STATE_EXPANDED and false after STATE_HIDDEN, and it picks which scaling branch onSlide uses.
     */
    final boolean[] sheetExpanded = {false};
    /**
     * title is read back from the action bar after it is set to header. onCreate loads the first
     * level only when title is non-null.
     */
    String title,header=null,currency=null;
    /**
     * Result of the Ledger rights check in initViews. It is passed to every creditorGroupsAdapter
     * call and to the suppliers screen as "1" or "0".
     */
    boolean viewLedgerPermission=false;
    /**
     * Rows last shown in the bottom sheet, replaced on each showCreditorList call.
     */
    ArrayList<ReminderRow> creditorEntries;
    /**
     * Static map from a navStack index to that level's first visible adapter position, stored as a
     * String. navigateTo parses it back with Integer.parseInt and removes it once applied.
     * initViews replaces it with a new map on every onCreate.
     */
    public static HashMap <Integer, String> scrollPositions;
    /**
     * Titles of the levels visited, root first. The last entry is the level on screen.
     */
    ArrayList<String> navStack;
ValdeLixDatabaseHelper dbHelper;

    /**
     * Fades the info container from opaque to transparent over 300 ms. It is set to GONE only when
     * the fade ends, so it stays laid out while it fades.
     */
    private void hideInfoCard() {
        AlphaAnimation animation=new AlphaAnimation(1f, 0f);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                dataInfoContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        animation.setDuration(300);
        dataInfoContainer.startAnimation(animation);
    }

    /**
     * Binds the views and opens a readable database from the shared helper. It must run after
     * setContentView, because every findViewById here needs the inflated layout. It must also run
     * before anything uses repository, navStack or scrollPositions.
     */
    private void initViews() {
        context=this;
        dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        database = dbHelper.getReadableDatabase();
        permissionChecker=new CompanyDatabaseHelper(context);
        // The Ledger right is checked once per onCreate, and every adapter built later uses this
        // stored value.
        viewLedgerPermission= permissionChecker.isMenuRightAvailable(database,"Ledger","Rights");
        toolbar=findViewById(R.id.toolbar);
        mainRecycler=findViewById(R.id.recycle_sundry_creditor_group);
        searchBar=findViewById(R.id.layout_scg_list_search);
        closeSearchButton=findViewById(R.id.close_search_btn_scg_list);
        lockIndicator=findViewById(R.id.img_lock_indicator_scg);
        searchView=findViewById(R.id.search_view_scg_list);
        appBar=findViewById(R.id.appbar_scg_list);
        // This instance is built only for what its constructor does; no reference to it is kept.
        new CustomerDao(this);
        repository=new CustomerDataStore(this);
        navStack=new ArrayList<>();
        scrollPositions =new HashMap<>();
        bottomInfo=findViewById(R.id.rLayout_bottom_info_scg);
        dataInfoContainer=findViewById(R.id.Layout_data_info_container_scg);
        moreMenuLayout=findViewById(R.id.info_more_menu_scg);
        floatingButtons=new ArrayList<>();
        creditorEntries=new ArrayList<>();
        customerInfoRecycler=findViewById(R.id.creditor_group__customer_info);
    }

    /**
     * Loads the rows for name from the repository under the "creditors" key and binds them through
     * a DebtorsInfoAdapter in creditor mode. It then expands the sheet and installs a fresh state
     * callback.
     */
    private void showCreditorList(String name) {
        ArrayList <ReminderRow>rowData=repository.debtorDetailRows(name,"creditors");
        creditorEntries=rowData;
        DebtorsInfoAdapter infoAdapter=new DebtorsInfoAdapter(this, rowData,"creditor",currency);
        customerInfoRecycler.setAdapter(infoAdapter);
        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        // Only one callback stays registered. Without removing the previous one, each call would
        // add another listener, and the menu animations would run once per stale callback.
        if(sheetCallback!=null) bottomSheet.removeBottomSheetCallback(sheetCallback);
        sheetCallback=new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // On expanded, the more-menu is scaled in only if it is still INVISIBLE. A drag
                // that settles back at expanded therefore does not replay the scale-in.
                if(newState==BottomSheetBehavior.STATE_EXPANDED) {
                    if(moreMenuLayout.getVisibility()==View.INVISIBLE){
                        animateMenu(true);
                    }
                    onSheetShown();
                    sheetExpanded[0]=true;
                }else if(newState==BottomSheetBehavior.STATE_HIDDEN){
                    animateMenu(false);
                    sheetExpanded[0]=false;
                    getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                    hideInfoCard();
                }
            }
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // slideOffset is 0 at collapsed and 1 at expanded, and it goes below 0 toward
                // hidden. Once the sheet is expanded, a downward drag shrinks the menu: at offset
                // -0.25 the scale is 1 - 0.25 = 0.75. Before that, an upward drag grows the menu
                // to the offset itself, for example 0.6. Duration 0 applies each value at once.
                if(sheetExpanded[0]){
                    if(slideOffset< 0)moreMenuLayout.animate().scaleX(1-1*(slideOffset * -1)).scaleY(1-1*(slideOffset * -1)).setDuration(0).start();
                }else{
                    if(slideOffset> 0)moreMenuLayout.animate().scaleX(slideOffset).scaleY(slideOffset).setDuration(0).start();
                }

            }
        };
        bottomSheet.addBottomSheetCallback(sheetCallback);
    }

    /**
     * Rotates lockIndicator over 500 ms: from 0 to 225 degrees when on is false, and from 225 back
     * to 0 when on is true. onCreate passes fabMenuOpen, which is still false then, so the icon
     * starts turned to 225 degrees.
     */
    private void rotateFab(boolean on) {
        ObjectAnimator anim = null;
        if (!on) {
            anim = ObjectAnimator.ofFloat(lockIndicator, "rotation", 0f, 225f);
        } else if (on) {
            anim = ObjectAnimator.ofFloat(lockIndicator, "rotation", 225f, 0f);
        }
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        anim.setDuration(500);
        anim.start();
    }

    /**
     * Plays a circular reveal on searchBar, opening it when show is true and closing it otherwise.
     * The centre is at the bar's vertical middle, near its right edge, and the radius is the
     * hypotenuse from that point to the far left corner.
     */
    private void revealSearch(boolean show) {
        int cx=0;
        int cy=0;
        cx = searchBar.getWidth();
        cy = searchBar.getHeight() / 2;
        int radious=cx;
        // Subtracts half the action button's minimum width from the bar width. With, say, a 360 px
        // bar and a 48 px minimum width, the centre x is 360 - (48 - 24) = 336.
        radious=radious-(getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material)-getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material)/2);
        // With centre x 336 and a cy of 28, the final radius is hypot(336, 28), about 337 px.
        float finalRadius = (float) Math.hypot(radious, cy);
        Animator anim;
        if(show){
            anim = ViewAnimationUtils.createCircularReveal(searchBar, radious, cy, 0, finalRadius);
        }else{
            anim = ViewAnimationUtils.createCircularReveal(searchBar, radious, cy,  finalRadius, 0);
        }
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // The status bar colour changes as the animation starts, so it switches together
                // with the reveal. When opening, searchText also takes focus at this point.
                if(show){
                    searchText.requestFocus();
                    getWindow().setStatusBarColor(ContextCompat.getColor(SundryCretitorGroupList.this, R.color.black));
                }else{
                    getWindow().setStatusBarColor(ContextCompat.getColor(SundryCretitorGroupList.this, R.color.colorPrimaryDark));
                }

            }
            @Override
            public void onAnimationEnd(Animator animator) {

                // Elevation is restored and the bar hidden only after closing finishes. Hiding it
                // earlier would cut off the shrinking circle. onOptionsItemSelected drops the
                // elevation to 0 before opening.
                if(!show){
                    appBar.setElevation(5);
                    searchBar.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void onAnimationCancel(Animator animator) {
            }
            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        // The bar must be visible before a reveal that starts from radius 0, or nothing would be
        // drawn.
        if(show) searchBar.setVisibility(View.VISIBLE);
        anim.start();
    }

    /**
     * Scales one floating button over 300 ms about the pixel point (50, 50). It grows from 0 when
     * icon_type is true and shrinks to 0 otherwise.
     */
    private void animateFabItem(boolean icon_type, FloatingActionButton floatingActionButton, int position) {
            Animation anim;
            int d=50;
            if(icon_type) {
                anim=new ScaleAnimation(0f,1f,0f,1f,d,d);
            }else{
                anim=  new ScaleAnimation(1f,0f,1f,0f,d,d);
            }
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if(!icon_type) floatingActionButton.hide();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            anim.setDuration(300);
            // On scale-in, show() runs before the animation. On scale-out, hide() runs only once the
            // animation has ended.
            if(icon_type) floatingActionButton.show();
            floatingActionButton.startAnimation(anim);

    }

    /**
     * Scales moreMenuLayout in or out over 500 ms about the pixel point (50, 50). The layout is
     * made VISIBLE before a scale-in and INVISIBLE after a scale-out. That INVISIBLE state is what
     * the sheet callback checks before scaling in again.
     */
    private void animateMenu(boolean icon_type) {
        AppUtils.log("State "+moreMenuLayout.getVisibility());
        Animation anim = null;
        int a=50;
        if(icon_type) {
            anim=new ScaleAnimation(0f,1f,0f,1f,a,a);
        }else{
            anim=  new ScaleAnimation(1f,0f,1f,0f,a,a);
        }
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // When the menu scales out while the floating buttons are open, each button is
                // scaled out, lockIndicator turns from 225 back to 0 and fabMenuOpen is cleared.
                // The buttons therefore do not stay open after the menu is gone.
                if(!icon_type){
                    if(fabMenuOpen){
                        for(int i=0;i<floatingButtons.size();i++){
                            animateFabItem(false, floatingButtons.get(i),i);
                        }
                        if(fabMenuOpen){
                            ObjectAnimator anim = ObjectAnimator.ofFloat(lockIndicator, "rotation", 225f, 0f);
                            anim.setDuration(500);
                            anim.start();
                        }
                        fabMenuOpen=false;
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(!icon_type) {
                    moreMenuLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        anim.setDuration(500);
        if(icon_type) moreMenuLayout.setVisibility(View.VISIBLE);
        moreMenuLayout.startAnimation(anim);
    }

    private void onSheetShown() {
    }

    @Override
    public void onBackPressed() {
        // An expanded sheet takes priority, and back only hides it. The sheet callback's HIDDEN
        // branch does the rest of the cleanup.
        if(bottomSheet.getState()==BottomSheetBehavior.STATE_EXPANDED){
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        }else {
            // Next, an open search bar is closed without changing level.
            if (searchMode) {
                searchMode = false;
                revealSearch(searchMode);
            } else {
                if (!searchMode) {
                    // At the root group: scroll to top first, then leave to the main screen
                    if (navStack.get(currentIndex).equals(header)) {
                        if (navStack.get(currentIndex).equals(header)) {
                            Intent window1;
                            // At the root with rows, back first scrolls to the top. Only when row
                            // 0 is already the first visible row does it start WorkingActivity
                            // with fragmentCategory "0" and caniStartTransfer 1. Every path in
                            // this root branch returns, so navigateTo below is never reached at
                            // the root.
                            if (mainRecycler.getAdapter().getItemCount() > 0) {
                                if (((LinearLayoutManager) mainRecycler.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                                    window1 = new Intent(SundryCretitorGroupList.this, WorkingActivity.class);
                                    startActivity(window1.putExtra("fragmentCategory", "0").putExtra("caniStartTransfer", 1));
                                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                    return;
                                } else {
                                    mainRecycler.smoothScrollToPosition(0);
                                    return;
                                }
                            } else if (navStack.size() <= 0 || mainRecycler.getAdapter().getItemCount() <= 0) {
                                window1 = new Intent(SundryCretitorGroupList.this, WorkingActivity.class);
                                startActivity(window1.putExtra("fragmentCategory", "0").putExtra("caniStartTransfer", 1));
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                return;
                            }
                        }
                    } else {
                        // At a non-root level, a nonzero first visible position returns after smoothScrollToPosition(0). Only a
                        // zero result, or an empty list, falls through to the parent level.
                        if (mainRecycler.getAdapter().getItemCount() > 0) {
                            AppUtils.log("va;lue of count in  backpress: " + currentIndex + " addedd: " + scrollPositions.get(currentIndex));
                            if (((LinearLayoutManager) mainRecycler.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                            } else {
                                mainRecycler.smoothScrollToPosition(0);
                                return;
                            }
                        }
                    }
                    // Goes to the previous level. navigateTo finds that title already in navStack,
                    // drops the current entry and restores the parent's saved scroll position.
                    navigateTo(navStack.get(currentIndex - 1));
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_sundry_cretitor_group_list);
        initViews();
        setSupportActionBar(toolbar);
        // header and currency are read only when getSupportActionBar() is non-null. header marks the root level that
        // onBackPressed tests against.
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // getExtras() is dereferenced directly, so the launching intent must carry extras,
            // here "header" and "currency_value".
            header=getIntent().getExtras().getString("header");
            currency=getIntent().getExtras().getString("currency_value");
            getSupportActionBar().setTitle(header);
            title= getSupportActionBar().getTitle().toString();
        }
        // Sets the starting UI state. The info container is GONE and the more-menu INVISIBLE,
        // which the sheet callback checks. The sheet is hideable and starts hidden, and the search
        // bar stays INVISIBLE until it is revealed.
        dataInfoContainer.setVisibility(View.GONE);
        moreMenuLayout.setVisibility(View.INVISIBLE);
        bottomSheet=BottomSheetBehavior.from(bottomInfo);
        bottomSheet.setHideable(true);
        bottomSheet.setFitToContents(true);
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        searchBar.setVisibility(View.INVISIBLE);
        customerInfoRecycler.setHasFixedSize(true);
        customerInfoRecycler.setLayoutManager(new LinearLayoutManager(this));
        searchManager=(SearchManager)getSystemService(Context.SEARCH_SERVICE);
        // Links the SearchView to this activity's searchable configuration. The lines after it
        // restyle the view's internals: the magnifier icon is removed from its parent, the close
        // button is tinted, the text colours are set and the plate background is made transparent.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        ImageView searchIcon=searchView.findViewById(R.id.search_mag_icon);
        ViewGroup iconParent=(ViewGroup)searchIcon.getParent();
        iconParent.removeView(searchIcon);
        ImageView searchClose=searchView.findViewById(R.id.search_close_btn);
        searchClose.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        searchText=searchView.findViewById(R.id.search_src_text);
        searchText.setHintTextColor(ContextCompat.getColor(this, R.color.gray));
        searchText.setTextColor(getResources().getColor(R.color.black));
        View searchPlate=searchView.findViewById(R.id.search_plate);
        searchPlate.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // Every text change goes to repository.filterCreditors, including the empty string
                // left after clearing. Returning false on submit leaves the SearchView to take its
                // default action.
                if (query != null) {
                    repository.filterCreditors(query);
                }
                return true;
            }
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        mainRecycler.setHasFixedSize(true);
        mainRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Every row gets 15 px at the left, right and bottom. Only the row at adapter position 0
        // also gets 15 px at the top, so the gap between rows stays 15 px rather than 30.
        mainRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = 15;
                outRect.right = 15;
                outRect.bottom = 15;
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = 15;
                }
            }
        });
        rotateFab(fabMenuOpen);

        //Listeners
        moreMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the more-menu behaves like back, so while the sheet is expanded it just
                // hides the sheet.
                onBackPressed();
            }
        });
        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchMode=false;
                revealSearch(searchMode);
            }
        });

        //Data

        if(title!=null) {
            // The first level is pushed at index 0, and its first visible position is recorded
            // under that index before any adapter is set. The list is bound only when a title
            // exists.
            navStack.add(title);
            currentIndex = navStack.size() - 1;
            scrollPositions.put(currentIndex, String.valueOf(((LinearLayoutManager) mainRecycler.getLayoutManager()).findFirstVisibleItemPosition()));
            mainRecycler.setAdapter(repository.creditorGroupsAdapter(title,currency,viewLedgerPermission));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater=getMenuInflater();
        // Both menu resources are inflated into the same menu, search first and then the list
        // toggle.
        inflater.inflate(R.menu.search,menu);
        inflater.inflate(R.menu.show_list,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up arrow behaves like back, so it also walks up one level.
        if(item.getItemId()==android.R.id.home){
            onBackPressed();
            return true;
        }
        if(item.getItemId()==R.id.action_search){
            // Opens the SearchView expanded and drops the app bar elevation so the bar sits flat,
            // then reveals the search bar. revealSearch sets the elevation back to 5 when it
            // closes.
            searchView.setIconified(false);
            searchView.setIconifiedByDefault(false);
            searchText.setHint("Search Customer Group");
            appBar.setElevation(0);
            searchMode=true;
            revealSearch(searchMode);
            return true;
        }else if(item.getItemId()==R.id.icon_show_list){
                // Opens the suppliers list with the currency and with the ledger permission
                // encoded as "1" or "0".
                Intent window2 = new Intent(SundryCretitorGroupList.this, SundryCreditorSuppliersList.class);
                    startActivity(window2.putExtra("currency_value",currency).putExtra("view_ledger_permission",viewLedgerPermission?"1":"0"));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        return true;
    }

    /**
     * Switches the list to the level named string, and does nothing for null. A title already in
     * navStack counts as going back, and the current entry is removed. A new title is pushed after
     * saving the current level's first visible row under the old currentIndex.
     */
    public void navigateTo(String string) {
        if(string!=null){
            if(navStack.contains(string)){
                navStack.remove(currentIndex);
            }else{
                navStack.add(string);
                scrollPositions.put(currentIndex, String.valueOf(((LinearLayoutManager)mainRecycler.getLayoutManager()).findFirstVisibleItemPosition()));
            }
            // currentIndex ends at the last index. For example, with [Root, A] and currentIndex 1,
            // navigateTo("Root") removes A and sets currentIndex to 0. It then restores the
            // position stored under 0 when A was opened.
            currentIndex=(navStack.size())-1;
            Log.e("TI","Address LIM "+currentIndex+" "+string);
            getSupportActionBar().setTitle(string);
            // A new adapter is built from the repository on every level change.
            mainRecycler.setAdapter(repository.creditorGroupsAdapter(string,currency,viewLedgerPermission));
            if(scrollPositions.containsKey(currentIndex)) {
                ((LinearLayoutManager) mainRecycler.getLayoutManager()).scrollToPosition(Integer.parseInt(scrollPositions.get(currentIndex)));
                // The saved value is deleted once applied, so each stored position is restored at
                // most once.
                scrollPositions.remove(currentIndex);
            }
        }

    }

    /**
     * Hides the more-menu, shows the info container and fades it in over 100 ms. Only when the
     * fade ends does the status bar turn black and showCreditorList load the rows and expand the
     * sheet.
     */
    public void openCreditorList(String name){
        moreMenuLayout.setVisibility(View.INVISIBLE);
        AlphaAnimation animation=new AlphaAnimation(0f, 1f);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                getWindow().setStatusBarColor(ContextCompat.getColor(SundryCretitorGroupList.this, R.color.black));
                showCreditorList(name);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        animation.setDuration(100);
        dataInfoContainer.setVisibility(View.VISIBLE);
        dataInfoContainer.startAnimation(animation);
    }
}
