/*
 * Shows a stock report for one item, whose name comes from the starting intent, as pages in a
 * ViewPager linked to a bottom navigation bar. The summary page always comes first; sales and
 * purchase pages are added only when the active company's rights list names them, and navItemIds
 * records which nav item each page belongs to. The toolbar's period choices reload the visible
 * sales or purchase list. The details item fades in a dark overlay and opens a bottom sheet of
 * item details, while a small more-menu scales in and out as the sheet slides.
 */
package valdelix;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valdelix.R;

import java.util.ArrayList;
import java.util.List;

import valdelix.adapters.ItemInfoAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.DbHelper;
import valdelix.data.ItemLookup;
import valdelix.fragments.CustomerReportFragment;
import valdelix.fragments.ItemSummaryFragment;
import valdelix.fragments.SupplierReportFragment;

public class ReportsItemCusAndSuppliers extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener, ItemSummaryFragment.ItemSummaryListener
{
    /**
     * Static, so there is one value per process; each new instance overwrites it in onCreate.
     */
    public static String itemName;
    BottomNavigationView bottomNavigation;
    /**
     * Number of recent entries the sales and purchase lists load ("5", "10", "20", "30" or "all");
     * onDestroy puts it back to "5".
     */
    public static String reportPeriod = "5";
    ViewPager viewPager;
    List<String> detailTypes;
    DbHelper secondaryDbHelper;
    CompanyDatabaseHelper reportQueryHelper;
    CompanyRepository currencyHelper;
    /**
     * Currency symbol of the active company, read in initViews and passed to the sales and
     * purchase fragments as the "currency" argument.
     */
    public static String currencyCode;
    SQLiteDatabase secondaryDatabase,mainDatabase;
    ValdeLixDatabaseHelper mainDbHelper;
    PagerFragmentAdapter pagerAdapter;
    Menu optionsMenu;
    /**
     * Maps page index to bottom-nav item id, in the order pages were added to pagerAdapter, so
     * index 0 is always nav_summary.
     */
    ArrayList<Integer> navItemIds;
    ImageView lockIndicator;
    CustomerReportFragment salesFragment;
    SupplierReportFragment purchaseFragment;
    ItemSummaryFragment itemReportFragment;
    ArrayList<FloatingActionButton> floatingButtons;
    ItemLookup itemListLoader;
    RecyclerView detailsRecycler;
    ArrayList<ReminderRow> detailItems;
    RelativeLayout moreMenuLayout,bottomSheetLayout;
    CoordinatorLayout dataInfoContainer;
    BottomSheetBehavior bottomSheetBehavior;
    /**
     * True while the details sheet is expanded; onBackPressed and onSlide branch on it.
     */
    boolean isDetailsSheetOpen=false;
    /**
     * Whether the floating buttons are shown; toggleMoreMenu clears it when it closes them.
     */
    private boolean isFabMenuOpen = false;
    TextView itemNameView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports_item_cus_and_suppliers);

        //Initialize toolbar
        Toolbar t = findViewById(R.id.toolbar);
        setSupportActionBar(t);

        // The starting intent must carry extras holding "item_name"; with no extras, getExtras
        // returns null and the next line throws.
        Bundle b = getIntent().getExtras();
        itemName = b.getString("item_name");
        final String itemNameCategory = b.getString("intent_category");


        ActionBar ab=getSupportActionBar();

        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(itemName);

        // Must run before the rights query below, since it opens mainDatabase and creates
        // reportQueryHelper and the three fragments.
        initViews();

        detailTypes=reportQueryHelper.getStockQueryRights(mainDatabase);

        setupRecyclerView();

        // With false this turns the lock icon from 0 to 225 degrees, its pose while the floating
        // buttons are closed.
        rotateLockIndicator(isFabMenuOpen);

        itemNameView.setText(itemName);

        // Selecting the text view lets a marquee-style label scroll a name too long to fit.
        itemNameView.setSelected(true);



        // The overlay and more-menu stay hidden until openItemDetails shows them.
        dataInfoContainer.setVisibility(View.GONE);

        moreMenuLayout.setVisibility(View.INVISIBLE);

        bottomSheetBehavior=BottomSheetBehavior.from(bottomSheetLayout);

        bottomSheetBehavior.setFitToContents(true);

        bottomSheetBehavior.setHideable(true);

        // The sheet starts hidden, and setHideable(true) above is what lets it stay in the hidden
        // state.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);



        //Initialize bottom navigationView
        bottomNavigation =findViewById(R.id.main_nav);


        //Item selection events
        bottomNavigation.setOnNavigationItemSelectedListener(this);

        //Initialize Pager Adapter
        pagerAdapter=new PagerFragmentAdapter(getSupportFragmentManager());
        // Arguments are set before the adapter receives the fragments, since a fragment's
        // arguments can no longer be set once it has been added.
        Bundle itemBundle=new Bundle();
        itemBundle.putString("cat","itemreport");
        itemReportFragment.setArguments(itemBundle);

        Menu menu = bottomNavigation.getMenu();

        // Both detail tabs start hidden and are shown again only by a matching rights entry in the
        // loop below.
        MenuItem cmItem = menu.findItem(R.id.nav_cus);
        cmItem.setVisible(false);

        MenuItem scItem = menu.findItem(R.id.nav_supp);
        scItem.setVisible(false);


        Bundle salesBundle=new Bundle();
        Bundle purchaseBundle=new Bundle();
        salesBundle.putString("cat","sales");
        salesBundle.putString("currency",currencyCode);
        purchaseBundle.putString("cat","purchase");
        purchaseBundle.putString("currency",currencyCode);
        salesFragment.setArguments(salesBundle);
        purchaseFragment.setArguments(purchaseBundle);

        pagerAdapter.addFragment(itemReportFragment);
        navItemIds.add(R.id.nav_summary);


        // Each entry of "Sales Details" or "Purchase Details" appends its nav id and fragment
        // together, so both lists keep the same order; any other string is skipped. For rights
        // ["Purchase Details", "Sales Details"] the pages are summary, purchase, sales and
        // navItemIds is [nav_summary, nav_supp, nav_cus].
        if(detailTypes.size()>0)
        {
            for(int i=0;i<detailTypes.size();i++)
            {
                if (detailTypes.get(i).equals("Sales Details"))
                {
                    navItemIds.add(R.id.nav_cus);

                    MenuItem cusItem = menu.findItem(R.id.nav_cus);
                    cusItem.setVisible(true);

                    pagerAdapter.addFragment(salesFragment);
                }

                else if (detailTypes.get(i).equals("Purchase Details"))
                {
                    navItemIds.add(R.id.nav_supp);

                    MenuItem cusItem = menu.findItem(R.id.nav_supp);
                    cusItem.setVisible(true);

                    pagerAdapter.addFragment(purchaseFragment);

                }

            }

        }



        //Find our view pager
        viewPager=findViewById(R.id.ms_viewpager);

        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i1)
            {

            }

            @Override
            public void onPageSelected(int i)
            {
                if(i==0)
                {
                    optionsMenu.setGroupVisible(R.id.last_report,false);
                    optionsMenu.findItem(R.id.more_about_details).setVisible(true);

                }

                else
                {
                    optionsMenu.findItem(R.id.more_about_details).setVisible(false);
                    optionsMenu.setGroupVisible(R.id.last_report,true);
                }
                // Selecting the nav item runs onNavigationItemSelected, which asks for the page
                // already shown, so the pager does not move.
                bottomNavigation.setSelectedItemId(navItemIds.get(i));
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        });

        // A tap on the more-menu area acts like Back, so it hides the sheet when the sheet is
        // open.
        moreMenuLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


    private void setupRecyclerView() {
        // setHasFixedSize tells the RecyclerView that adapter changes do not change its own size,
        // so it can skip relayout of itself.
        detailsRecycler.setHasFixedSize (true);
        LinearLayoutManager layoutManager = new LinearLayoutManager (this);
        detailsRecycler.setLayoutManager (layoutManager);
    }

    private void hideDataInfo()
    {
        // The fade only changes drawing; without setting GONE at the end, the overlay would show
        // again once the animation finished.
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);

        fadeOut.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationStart(Animation animation) { }

            public void onAnimationEnd(Animation animation) {
                dataInfoContainer.setVisibility(View.GONE);
            }

            public void onAnimationRepeat(Animation animation) {}
        });
        fadeOut.setDuration(300);
        dataInfoContainer.startAnimation(fadeOut);


    }

    //method to initialize our variables
    private void initViews()
    {
        // mainDatabase holds the company list and rights; the active company's own data is in a
        // second database opened from the name read out of it.
        mainDbHelper = ValdeLixDatabaseHelper.getInstance(this);
        mainDatabase = mainDbHelper.getReadableDatabase();
        navItemIds=new ArrayList<>();

        //Helper for queries on the main database
        reportQueryHelper=new CompanyDatabaseHelper(this);

        //Name of the active company's database, opened below
        String activeCompanyDb=reportQueryHelper.getActiveCompanyDb(mainDatabase);

        secondaryDbHelper=DbHelper.create(this,activeCompanyDb);
        secondaryDatabase=secondaryDbHelper.getReadableDatabase();

        currencyHelper=new CompanyRepository(this);
        // The currency symbol is read from the company database, so it must be opened before this
        // call.
        currencyCode=currencyHelper.getActiveCompanyCurrencySymbol(secondaryDatabase);

        detailTypes=new ArrayList<>();

        detailItems=new ArrayList<>();

        itemNameView=findViewById(R.id.txt_item_name_container);

        floatingButtons=new ArrayList<>();
        dataInfoContainer=findViewById(R.id.Layout_data_info_container_item);

       itemListLoader=new ItemLookup(this);



        salesFragment=new CustomerReportFragment();
        purchaseFragment=new SupplierReportFragment();
        itemReportFragment=new ItemSummaryFragment();

        detailsRecycler = findViewById(R.id.rcv_more_det_item);

        bottomSheetLayout=findViewById(R.id.rLayout_bottom_info_item);
        lockIndicator=findViewById(R.id.img_lock_indicator_item_rep);
        moreMenuLayout=findViewById(R.id.info_more_menu_item);
    }

    /**
     * Loads the details for itemName, binds them to the sheet's list against the company database,
     * expands the sheet and registers the callback that drives the more-menu and overlay.
     */
    private void showDetailsSheet(final String itemName)
    {
        detailItems=itemListLoader.getItemDetails(itemName);
        ItemInfoAdapter adapter = new ItemInfoAdapter(this,
                detailItems, secondaryDatabase);

        detailsRecycler.setAdapter (adapter);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback()
        {
            @Override
            public void onStateChanged(@NonNull View view, int newState)
            {

                // The more-menu scales in only if hidden; during a slide upward onSlide may
                // already have scaled it, so this check avoids a second scale-in.
                if(newState==BottomSheetBehavior.STATE_EXPANDED)
                {
                    if(moreMenuLayout.getVisibility()==View.INVISIBLE)
                    {
                        toggleMoreMenu(true);
                    }

                    isDetailsSheetOpen=true;
                }


                else if (newState==BottomSheetBehavior.STATE_HIDDEN)
                {
                    toggleMoreMenu(false);
                    isDetailsSheetOpen=false;
                    getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                    hideDataInfo();

                } }

            // For a hideable sheet v runs from -1 when hidden through 0 when collapsed to 1 when
            // expanded.
            @Override
            public void onSlide(@NonNull View view, float v)
            {
                if(isDetailsSheetOpen)
                {
                    // While closing, a negative offset maps to 1 + v, so the menu shrinks toward
                    // the hidden state: v = -0.4 gives a scale of 0.6.
                    if(v<0)
                    {
                        v=1-(v*-1);
                        // A zero duration applies the new scale at once, keeping the menu in step
                        // with the finger.
                        moreMenuLayout.animate().scaleX(v).scaleY(v).setDuration(0).start();
                    }

                }

                else
                {
                    // While opening, the positive offset is used as the scale directly, so the
                    // menu grows with the sheet: v = 0.5 gives half size.
                    if(v>0)
                    {
                        moreMenuLayout.animate().scaleX(v).scaleY(v).setDuration(0).start();
                    }

                }

            }
        });

    }

    /**
     * false turns the icon from 0 to 225 degrees and true turns it back from 225 to 0, each over
     * 500 ms; exactly one branch runs, so rotate is never null at the listener call.
     */
    private void rotateLockIndicator(boolean value)
    {
        ObjectAnimator rotate = null;

        if(!value)
        {
            rotate= ObjectAnimator.ofFloat(lockIndicator, "rotation", 0f, 225f);
        }

        else
        {
            if(value)
            {
                rotate= ObjectAnimator.ofFloat(lockIndicator, "rotation", 225f, 0f);

            }
        }

        rotate.addListener(new Animator.AnimatorListener()
        {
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

        rotate.setDuration(500);
        rotate.start();

    }

    /**
     * The pivot is the point 50 by 50 pixels from the button's top-left corner. The button is
     * shown before scaling in so it is visible while growing, and hidden only after scaling out
     * ends, so the shrink stays visible.
     */
    private void animateFabButton(final boolean value, final FloatingActionButton button, final int index)
    {
        //Scale the fab in and show it if value is true, otherwise scale it out and hide it
        ScaleAnimation animation;
        if(value)
        {
            animation=new ScaleAnimation(0f, 1f, 0f, 1f,
                    50f, 50f);
        }
        else
        {
            animation=new ScaleAnimation(1f, 0f, 1f, 0f,
                    50f, 50f);
        }
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationStart(Animation animation) { }

            public void onAnimationEnd(Animation animation) {
                if(!value)
                {
                    button.hide();
                }

            }

            public void onAnimationRepeat(Animation animation) {}
        });
        animation.setDuration(300);
        if(value)
        {
            button.show();
        }
        button.startAnimation(animation);
    }

    private void toggleMoreMenu(final boolean value)
    {
        //Scale the more menu in if value is true, otherwise scale it out, closing the fab menu first if it is open
        ScaleAnimation animation;
        if(value)
        {
            animation=new ScaleAnimation(0f, 1f, 0f, 1f,
                    50f, 50f);
        }
        else
        {
            animation=new ScaleAnimation(1f, 0f, 1f, 0f,
                    50f, 50f);
        }
        // Closing the more-menu first closes any open floating buttons and turns the lock icon
        // back to its 225 degree closed pose.
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationStart(Animation animation)
            {
                if(!value)
                {
                    if(isFabMenuOpen)
                    {

                        for (int index=0;index<floatingButtons.size();index++)
                        {
                            animateFabButton(false,floatingButtons.get(index), index);

                        }

                        if(isFabMenuOpen) {
                            ObjectAnimator rotate = ObjectAnimator.ofFloat(lockIndicator, "rotation", 0f, 225f);
                            rotate.setDuration(500);
                            rotate.start();
                        }

                        isFabMenuOpen=false;


                    }
                }


            }

            // Visibility goes to INVISIBLE only after the shrink ends; the onStateChanged and
            // onSlide branches test for INVISIBLE, so this keeps their state checks right.
            public void onAnimationEnd(Animation animation) {
                if(!value)
                {
                    moreMenuLayout.setVisibility(View.INVISIBLE);
                }

            }

            public void onAnimationRepeat(Animation animation) {}
        });
        animation.setDuration(500);
        if(value)
        {
            // Made visible before starting, since an animation on an invisible view would not be
            // seen.
            moreMenuLayout.setVisibility(View.VISIBLE);
        }
        moreMenuLayout.startAnimation(animation);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem)
    {
        switch (menuItem.getItemId())
        {
            case R.id.nav_summary:
                optionsMenu.setGroupVisible(R.id.last_report,false);
                optionsMenu.findItem(R.id.more_about_details).setVisible(true);
                viewPager.setCurrentItem(0,true);
                break;

            case R.id.nav_cus:
                optionsMenu.findItem(R.id.more_about_details).setVisible(false);
                optionsMenu.setGroupVisible(R.id.last_report,true);
                viewPager.setCurrentItem(navItemIds.indexOf(R.id.nav_cus),true);
                break;

            case R.id.nav_supp:
                optionsMenu.findItem(R.id.more_about_details).setVisible(false);
                optionsMenu.setGroupVisible(R.id.last_report,true);
                viewPager.setCurrentItem(navItemIds.indexOf(R.id.nav_supp),true);
                break;

        }
        return true;
    }


    /**
     * Hides the more-menu, fades in the overlay over 100 ms and, only when the fade ends, turns
     * the status bar black and opens the sheet, so the sheet opens over a fully shown overlay.
     */
    public void openItemDetails(String itemName)
    {
        moreMenuLayout.setVisibility(View.INVISIBLE);
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationStart(Animation animation) { }

            public void onAnimationEnd(Animation animation)
            {
                ReportsItemCusAndSuppliers.this.getWindow().setStatusBarColor(ContextCompat.getColor(ReportsItemCusAndSuppliers.this, R.color.black));

                showDetailsSheet(itemName);
            }

            public void onAnimationRepeat(Animation animation) {}
        });
        fadeIn.setDuration(100);
        dataInfoContainer.setVisibility(View.VISIBLE);
        dataInfoContainer.startAnimation(fadeIn);
    }

    @Override
    public void onBackPressed()
    {
        // The sheet callback also clears the flag on STATE_HIDDEN; clearing it here makes the next
        // Back leave the screen even before that callback runs.
        if(isDetailsSheetOpen)
        {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            isDetailsSheetOpen=false;

        }

        else
        {
            super.onBackPressed();
        }
    }

    //We create our toolbar's menu here
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        //Inflate the report period and details menus
        getMenuInflater().inflate(R.menu.item_last_rep, menu);
        getMenuInflater().inflate(R.menu.more_about, menu);

        // Kept so the page and nav listeners can toggle items later.
        optionsMenu=menu;
        menu.setGroupVisible(R.id.last_report,false);

        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // The period is static and would otherwise carry over to the next time this screen opens.
        reportPeriod="5";

    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        switch (item.getItemId())
        {
            // Each period choice below works the same way: it checks the item, stores the period
            // and, if a sales or purchase tab is selected, starts that fragment's load task with
            // the toolbar title, which onCreate set to the item name, and the new period. On the
            // summary tab only the stored period changes.
            case R.id.last_5:
                if(!item.isChecked())
                {
                    item.setChecked(true);
                }
                reportPeriod="5";

                if (bottomNavigation.getSelectedItemId() == R.id.nav_cus)
                {
                    CustomerReportFragment.CustomerLoadTask loadTask=new CustomerReportFragment.CustomerLoadTask(this);
                    loadTask.execute(new String[]{getSupportActionBar().getTitle().toString(),reportPeriod});
                }

                else if (bottomNavigation.getSelectedItemId() == R.id.nav_supp)
                {
                    SupplierReportFragment.SupplierLoadTask loadTask=new SupplierReportFragment.SupplierLoadTask(this);
                    loadTask.execute(new String[]{getSupportActionBar().getTitle().toString(),reportPeriod});
                }

                break;

            case R.id.last_10:
                if(!item.isChecked())
                {
                    item.setChecked(true);
                }
                reportPeriod="10";

                if (bottomNavigation.getSelectedItemId() == R.id.nav_cus)
                {
                    CustomerReportFragment.CustomerLoadTask loadTask=new CustomerReportFragment.CustomerLoadTask(this);
                    loadTask.execute(new String[]{getSupportActionBar().getTitle().toString(),reportPeriod});
                }

                else if (bottomNavigation.getSelectedItemId() == R.id.nav_supp)
                {
                    SupplierReportFragment.SupplierLoadTask loadTask=new SupplierReportFragment.SupplierLoadTask(this);
                    loadTask.execute(new String[]{getSupportActionBar().getTitle().toString(),reportPeriod});
                }

                break;

            case R.id.last_20:
                if(!item.isChecked())
                {
                    item.setChecked(true);
                }
                reportPeriod="20";

                if (bottomNavigation.getSelectedItemId() == R.id.nav_cus)
                {
                    CustomerReportFragment.CustomerLoadTask loadTask=new CustomerReportFragment.CustomerLoadTask(this);
                    loadTask.execute(new String[]{getSupportActionBar().getTitle().toString(),reportPeriod});
                }

                else if (bottomNavigation.getSelectedItemId() == R.id.nav_supp)
                {
                    SupplierReportFragment.SupplierLoadTask loadTask=new SupplierReportFragment.SupplierLoadTask(this);
                    loadTask.execute(new String[]{getSupportActionBar().getTitle().toString(),reportPeriod});
                }

                break;

            case R.id.last_30:
                if(!item.isChecked())
                {
                    item.setChecked(true);
                }
                reportPeriod="30";

                if (bottomNavigation.getSelectedItemId() == R.id.nav_cus)
                {
                    CustomerReportFragment.CustomerLoadTask loadTask=new CustomerReportFragment.CustomerLoadTask(this);
                    loadTask.execute(new String[]{getSupportActionBar().getTitle().toString(),reportPeriod});
                }

                else if (bottomNavigation.getSelectedItemId() == R.id.nav_supp)
                {
                    SupplierReportFragment.SupplierLoadTask loadTask=new SupplierReportFragment.SupplierLoadTask(this);
                    loadTask.execute(new String[]{getSupportActionBar().getTitle().toString(),reportPeriod});
                }

                break;

            case R.id.all:
                if(!item.isChecked())
                {
                    item.setChecked(true);
                }
                reportPeriod="all";

                if (bottomNavigation.getSelectedItemId() == R.id.nav_cus)
                {
                    CustomerReportFragment.CustomerLoadTask loadTask=new CustomerReportFragment.CustomerLoadTask(this);
                    loadTask.execute(new String[]{getSupportActionBar().getTitle().toString(),reportPeriod});
                }

                else if (bottomNavigation.getSelectedItemId() == R.id.nav_supp)
                {
                    SupplierReportFragment.SupplierLoadTask loadTask=new SupplierReportFragment.SupplierLoadTask(this);
                    loadTask.execute(new String[]{getSupportActionBar().getTitle().toString(),reportPeriod});
                }

                break;

            // The toolbar's up arrow goes through onBackPressed, so it also closes an open details
            // sheet before leaving.
            case android.R.id.home:
                // this takes the user 'back', as if they pressed the left-hand side button
                onBackPressed();
                break;

            // Only shown on the summary page; it opens the details sheet for the item this screen
            // was started with.
            case R.id.more_about_details:
                openItemDetails(itemName);
                break;


        }
        return true;
    }

}
