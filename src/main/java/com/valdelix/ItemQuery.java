/*
 * Hosts three report pages for one item (summary, sales and purchases) in a ViewPager driven by a
 * bottom navigation bar. onCreate stores the item name from the intent in a static field, gives
 * each fragment a "cat" argument, and adds the fragments in the order that matches tabIds. Two
 * listeners keep the bar and the pager in step: a page swipe selects the matching nav item, and a
 * nav tap moves the pager.
 */
package com.valdelix;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import valdelix.PagerFragmentAdapter;
import valdelix.fragments.CustomerReportFragment;
import valdelix.fragments.ItemSummaryFragment;
import valdelix.fragments.SupplierReportFragment;

public class ItemQuery extends AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener, ItemSummaryFragment.ItemSummaryListener {
    /**
     * Static, so the value outlives this instance and is overwritten by each new launch; it is
     * also used as the toolbar title.
     */
    static public String itemName;
    // Fragments and navigations
    BottomNavigationView bottomNav;
    ViewPager pager;
    PagerFragmentAdapter pagerAdapter;
    ItemSummaryFragment summaryFragment;
    CustomerReportFragment salesFragment;
    SupplierReportFragment purchaseFragment;
    /**
     * Indexed by page position: entry i is the nav id for page i, so its order must match the
     * addFragment calls below.
     */
    int tabIds[] = {R.id.nav_item_summary, R.id.nav_item_sales, R.id.nav_item_purchase};

    private void initViews() {
        bottomNav = findViewById(R.id.main_item_nav);
        pager = findViewById(R.id.ms_viewpager_item_query);
        summaryFragment = new ItemSummaryFragment();
        salesFragment = new CustomerReportFragment();
        purchaseFragment = new SupplierReportFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_query);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        itemName = getIntent().getExtras().getString("item_name");
        getSupportActionBar().setTitle(itemName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();

        bottomNav.setOnNavigationItemSelectedListener(this);

        // Each fragment gets its own Bundle with a distinct "cat" value, and arguments are set
        // before the fragments are handed to the adapter.
        Bundle bundleItemSummaryFragment = new Bundle();
        bundleItemSummaryFragment.putString("cat", "itemquery");

        summaryFragment.setArguments(bundleItemSummaryFragment);
        Bundle bundleCustomerFragment = new Bundle();
        Bundle bundleSupplierFragment = new Bundle();
        bundleCustomerFragment.putString("cat", "item_sales");
        bundleSupplierFragment.putString("cat", "item_purchase");

        salesFragment.setArguments(bundleCustomerFragment);
        purchaseFragment.setArguments(bundleSupplierFragment);
        pagerAdapter = new PagerFragmentAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(summaryFragment);
        pagerAdapter.addFragment(salesFragment);
        pagerAdapter.addFragment(purchaseFragment);
        pager.setAdapter(pagerAdapter);

        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }
            @Override
            public void onPageScrollStateChanged(int i) {

            }
            @Override
            public void onPageSelected(int i) {
                // Keeps the bottom bar in step when the user swipes between pages.
                bottomNav.setSelectedItemId(tabIds[i]);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The reverse of tabIds: it maps a nav id to its page index and scrolls smoothly, and
        // returning true marks the tapped item as selected.
        switch (item.getItemId()) {
            case R.id.nav_item_summary:
                pager.setCurrentItem(0, true);
                break;

            case R.id.nav_item_sales:
                pager.setCurrentItem(1, true);
                break;

            case R.id.nav_item_purchase:
                pager.setCurrentItem(2, true);
                break;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
        }
        return true;
    }
}
