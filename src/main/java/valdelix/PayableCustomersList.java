/*
 * Shows the customers with a pending payable amount in a fast-scroll list, with the pending total
 * in a header. onCreate loads every customer from ReceiptStore into allCustomers and copies the
 * first 20 into displayedCustomers, which the adapter renders. It then registers a load-more
 * callback that appends 20 more rows after a one-second delay, showing a null placeholder row
 * meanwhile. The search bar filters allCustomers into the adapter and blocks paging while it is
 * open; closing it puts displayedCustomers back. onPause and onResume keep the scroll place across
 * a pause through the static savedRecyclePosition.
 */
package valdelix;

import android.animation.Animator;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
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
import com.l4digital.fastscroll.FastScrollRecyclerView;
import com.valdelix.R;

import java.util.ArrayList;

import valdelix.callback.ActionCallback;

public class PayableCustomersList extends AppCompatActivity {
    /**
     * Every payable customer as loaded in onCreate; both search and paging read from this list.
     */
    ArrayList<ReminderRow> allCustomers;
    /**
     * The rows handed to the adapter: a growing prefix of allCustomers, which ends in a null
     * loading placeholder while a page is pending.
     */
    ArrayList<ReminderRow> displayedCustomers;
    FastScrollRecyclerView customerRecyclerView;
    TextView totalPendingAmountText;
    /**
     * Static and replaced on every initViews call, so it refers to the loader of the most recently
     * created instance.
     */
    public static ReceiptStore payableDataLoader;
    /**
     * First visible row index as a string, written in onPause and cleared in onResume; being
     * static, it outlives a single instance of the activity.
     */
    public static String savedRecyclePosition;
    PayableCustomerAdapter customerAdapter;
    LinearLayout searchGroupLayout;
    ImageView closeSearchButton;
    SearchView searchView;
    AppBarLayout appBarLayout;
    EditText searchEditText;
    SearchManager searchManager;
    /**
     * True while the search bar is open; the load-more callback then returns early, and back
     * closes the search instead of scrolling or leaving.
     */
    boolean searchActive = false;

    /**
     * Must run before anything touches the views or payableDataLoader; onCreate calls it right
     * after setContentView so the lookups find the inflated layout.
     */
    private void initViews() {
        customerRecyclerView = findViewById(R.id.recycle_payable_customer_list);
        searchGroupLayout = findViewById(R.id.layout_pcl_cus_grp_search);
        closeSearchButton = findViewById(R.id.close_search_btn_pcl);
        searchView = findViewById(R.id.search_view_common_pcl);
        appBarLayout = findViewById(R.id.app_bar_pcl_layout_group);
        totalPendingAmountText = findViewById(R.id.txt_payable_cus_tot_pending_amount);

        allCustomers = new ArrayList<>();
        displayedCustomers = new ArrayList<>();

        payableDataLoader = new ReceiptStore(this);
    }

    /**
     * Registers the adapter's load-more callback. mainrecycler is the full list (allCustomers when
     * called from onCreate), and displayedCustomers grows toward it by up to 20 rows per call.
     */
    private void setupLoadMore(ArrayList<ReminderRow>mainrecycler) {
        customerAdapter.setLoadMoreListener(new ActionCallback() {
            @Override
            public void perform() {
                if (searchActive) {
                    return;
                }
                if (displayedCustomers.size() < mainrecycler.size()) {
                    // a null entry shows the loading row until the next page is added
                    displayedCustomers.add(null);
                    AppUtils.logDebug("value of mainRecycler.size(): " + mainrecycler.size());
                    customerAdapter.notifyItemInserted(displayedCustomers.size() -1);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The placeholder is removed first so that displayedCustomers.size()
                            // is again the count of real rows and can serve as the start index of
                            // the next page.
                            displayedCustomers.remove(displayedCustomers.size() -1);
                            customerAdapter.notifyItemRemoved(displayedCustomers.size());

                            int total = displayedCustomers.size();
                            // end is one past the last index wanted. With 55 customers and 40
                            // shown, end is 60, so the else branch runs with bound 60 - (60 - 55)
                            // = 55 and adds the last 15 rows.
                            int end = total + 20;
                            AppUtils.logDebug("value of end: " + (end));
                            if (end <= mainrecycler.size()) {
                                for (int i = total; i < end; i++) {
                                    ReminderRow user = mainrecycler.get(i);
                                    displayedCustomers.add(user);
                                }
                            }else {
                                for (int i = total; i < end - (end - mainrecycler.size()); i++) {
                                    ReminderRow user = mainrecycler.get(i);
                                    displayedCustomers.add(user);
                                }
                            }

                            customerAdapter.notifyDataSetChanged();
                            customerAdapter.resetLoading();
                        }

                    }, 1000);
                } else {
                    // Reached only when every row of the full list is already shown.
                    AppUtils.showToast(PayableCustomersList.this, "You Have Reached Bottom !!!");
                }
            }
        });
    }

    /**
     * Matches the query case-insensitively as a substring of each customer's details text, so an
     * empty query keeps every customer. The result goes to the adapter, and displayedCustomers is
     * not modified here.
     */
    public void filterCustomers(String query) {
        String searchQuery = query.toLowerCase();
        ArrayList<ReminderRow> filteredReceipts = new ArrayList<>();
        for (ReminderRow item : allCustomers) {
            String data = item.getDetails();
            if (data.toLowerCase().contains(searchQuery)) {
                filteredReceipts.add(item);
            }
        }

        customerAdapter.setItems(filteredReceipts);
    }

    private void toggleSearchBar(boolean show) {
        LinearLayout view = searchGroupLayout;
        // The reveal circle is centred on the layout, and its radius, the distance from centre to
        // corner, just covers it. A 400 by 100 pixel layout gives cx 200, cy 50 and a radius of
        // about 206.
        int cx = (view.getWidth()) / 2;
        int cy = (view.getHeight()) / 2;
        float radius = (float) Math.hypot(cx, cy);
        Animator revealAnimator;
        if (show) {
            revealAnimator = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, radius);
        } else {
            // The adapter shows displayedCustomers itself again (setItems would copy it), so paging
            // reaches the screen, and paging, held while searching, starts again.
            customerAdapter.items = displayedCustomers;
            customerAdapter.notifyDataSetChanged();
            customerAdapter.resetLoading();
            revealAnimator = ViewAnimationUtils.createCircularReveal(view, cx, cy, radius, 0);
        }
        revealAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Focusing the text field at the start lets typing begin while the circle is still
                // growing. The status bar is black while the search is open and returns to
                // colorPrimaryDark when it closes.
                if (show) {
                    searchEditText.requestFocus();
                    getWindow().setStatusBarColor(ContextCompat.getColor(PayableCustomersList.this, R.color.black));
                } else {
                    getWindow().setStatusBarColor(ContextCompat.getColor(PayableCustomersList.this, R.color.colorPrimaryDark));
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // On close the layout is hidden only after the shrinking circle finishes, and the
                // app bar gets back the elevation removed when the search opened.
                if (!show) {
                    appBarLayout.setElevation(5);
                    view.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // On open the layout must be visible before the animation starts, or the growing circle
        // would not be drawn.
        if (show) {
            view.setVisibility(View.VISIBLE);
        }
        revealAnimator.start();
    }

    /**
     * Refills displayedCustomers with the first min(size, loadItems) rows of mainRecycles: 12
     * customers with loadItems 20 give 12 rows, and 50 give 20. An exception is only logged,
     * leaving the rows copied so far.
     */
    private void loadInitialItems(ArrayList<ReminderRow> mainRecycles, int loadItems) {
        displayedCustomers.clear();
        int atatSize = 0;

        if (mainRecycles.size() > loadItems) {
            atatSize = loadItems;
        }else {
            atatSize = mainRecycles.size();
        }

        try{
            for (int i = 0; i < atatSize; i++)
            {
                ReminderRow newData = mainRecycles.get(i);
                displayedCustomers.add(newData);
            }
        }catch(Exception e)
        {
            AppUtils.logDebug("randomData error on payable customer list: " + e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open search, then returns a scrolled list to the top; only from the
        // top does it start WorkingActivity with fragmentCategory "2" and a fade.
        if (searchActive) {
            searchActive = false;
            toggleSearchBar(false);
        } else if (((LinearLayoutManager) customerRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 0) {
            customerRecyclerView.scrollToPosition(0);
        } else {
            Intent intent = new Intent(this, WorkingActivity.class).putExtra("fragmentCategory", "2");
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_payable_customers_list);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Payable Customers");
        initViews();
        searchGroupLayout.setVisibility(View.INVISIBLE);
        // The header total comes from getPendingTotal for the "Payable" type, prefixed by the
        // currency string.
        totalPendingAmountText.setText("Total Payable Amount: " +
                getResources().getString(R.string.currency_example)
                + " " + payableDataLoader.getPendingTotal("Payable"));

        allCustomers = payableDataLoader.getPendingCustomers();
        // Only the first 20 rows are shown at first; the rest arrive through the load-more
        // callback.
        loadInitialItems(allCustomers, 20);

        customerRecyclerView.setHasFixedSize(true);
        customerRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // The magnifier icon is removed from its parent, and the close icon, text, hint and plate
        // are recoloured, using the appcompat SearchView's own child ids.
        ImageView magImage = searchView.findViewById(androidx.appcompat.R.id.search_mag_icon);
        ((ViewGroup) magImage.getParent()).removeView(magImage);
        ImageView exitView = searchView.findViewById(androidx.appcompat.R.id.search_close_btn);
        exitView.setColorFilter(ContextCompat.getColor(PayableCustomersList.this, R.color.colorPrimaryDark));
        searchEditText = searchView.findViewById(androidx.appcompat.R.id.search_src_text);
        searchEditText.setHintTextColor(ContextCompat.getColor(PayableCustomersList.this, R.color.gray));
        searchEditText.setTextColor(getResources().getColor(R.color.black));
        View searchPlateView = searchView.findViewById(androidx.appcompat.R.id.search_plate);
        searchPlateView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // Every text change refilters, including clearing the text, which shows all customers
        // again. Submit returns false, so the SearchView's default handling applies.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if(newText != null) {
                    filterCustomers(newText);
                }
                return true;
            }
        });

        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchActive = false;
                toggleSearchBar(false);
            }
        });

        // Each item gets 15 pixels at left, right and bottom, and only the first item also at the
        // top, so neighbouring items sit 15 apart rather than 30.
        customerRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                if(parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = 15;
                }
                outRect.bottom = 15;
                outRect.left = 15;
                outRect.right = 15;
            }
        });

        // The adapter is built on displayedCustomers itself, so adding to that list and notifying
        // changes what is shown. setupLoadMore needs the adapter, so it comes after.
        customerAdapter = new PayableCustomerAdapter(PayableCustomersList.this, displayedCustomers, customerRecyclerView);
        customerRecyclerView.setAdapter(customerAdapter);
        setupLoadMore(allCustomers);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            this.onBackPressed();
        } else if (id == R.id.action_search) {
            // Opening the search expands the SearchView and drops the app bar elevation, which is
            // restored to 5 on close. searchActive is set before the reveal, so paging stops at
            // once.
            searchView.setIconifiedByDefault(false);
            searchView.setIconified(false);
            searchEditText.setHint("Search Payable Customers");
            appBarLayout.setElevation(0);
            searchActive = true;
            toggleSearchBar(true);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        LinearLayoutManager layoutManager = ((LinearLayoutManager) customerRecyclerView.getLayoutManager());
        // findFirstVisibleItemPosition gives -1 when nothing is visible.
        savedRecyclePosition = String.valueOf(layoutManager.findFirstVisibleItemPosition());
        AppUtils.logDebug("recyclePosition on onPause: " + savedRecyclePosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (savedRecyclePosition != null) {
            // Loads the saved index plus 5 rows so that the target row and a few after it exist: a
            // saved 37 loads 42 rows and scrolls to 37. The value is then cleared so it is used
            // once.
            loadInitialItems(allCustomers, (Integer.parseInt(savedRecyclePosition) + 5));
            customerAdapter.notifyDataSetChanged();
            AppUtils.logDebug("recyclePosition on onResume: " + savedRecyclePosition);
            LinearLayoutManager layoutManager = ((LinearLayoutManager) customerRecyclerView.getLayoutManager());
            layoutManager.scrollToPosition(Integer.parseInt(savedRecyclePosition));
            savedRecyclePosition = null;
        }
    }
}
