/*
 * Lists receivable customers from ReceiptDataHelper in a fast-scroll RecyclerView, showing them a
 * page at a time. mainData holds every customer and arrayList the rows loaded so far. onCreate
 * copies the first 20, and the load-more callback appends 20 more after a one-second loading row.
 * A circular-reveal search overlay filters over all of mainData; closing it hands arrayList back
 * to the adapter. onPause saves the first visible row in static recyclePosition, and onResume
 * reloads enough rows to scroll back there. The searchActive flag gates paging and decides what
 * Back does.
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
import valdelix.data.CustomerDataStore;

public class ReceivableCustomersList extends AppCompatActivity {

    ReceivableCustomerAdapter adapter;
    /**
     * Static, so shared by every instance: written in onPause, read and reset to null in onResume.
     */
    public static String recyclePosition;
    FastScrollRecyclerView recyclerView;
    AppBarLayout appBarLayout;
    LinearLayout searchLayout;
    TextView totalAmountText;
    SearchView searchView;
    /**
     * mainData is the full customer list; arrayList is the loaded page handed to the adapter.
     */
    ArrayList<ReminderRow> arrayList,mainData;
    EditText searchEditText;
    /**
     * True while the search overlay is open; set by the search menu item and cleared by Back or
     * the close button.
     */
    boolean searchActive = false;
    ImageView closeSearchButton;
    SearchManager searchManager;
    CustomerDao preferences;
    public static ReceiptDataHelper repository;

    /**
     * Replaces arrayList's contents with the first min(limit, M.size()) rows of M. With 7 rows and
     * limit 20, 7 are copied.
     */
    private void loadItems(ArrayList<ReminderRow>M,int limit){
        arrayList.clear();
        if(M.size() <= limit){
            limit = M.size();
        }
        for(int i=0; i < limit; i++){
            try{
                ReminderRow obj = M.get(i);
                arrayList.add(obj);
            }catch (Exception e){
                // On any failure the toast shows the message and copying stops, leaving the rows
                // copied so far.
                AppUtils.showToast(this,"getRandom error on receivable customer "+e.getMessage());
                break;
            }
        }
    }

    private void initViews(){
        recyclerView = findViewById(R.id.recycle_receivable_customer_list);
        searchLayout = findViewById(R.id.layout_cus_grp_search);
        closeSearchButton = findViewById(R.id.close_search_btn);
        searchView = findViewById(R.id.search_view_common);
        appBarLayout = findViewById(R.id.app_bar_layout_group);
        totalAmountText = findViewById(R.id.txt_receivable_cus_tot_pending_amount);
        // mainData starts empty here and is replaced by repository.getCustomers() in onCreate.
        mainData = new ArrayList<>();
        arrayList = new ArrayList<>();
        preferences = new CustomerDao(this);
        repository = new ReceiptDataHelper(this);
        new CustomerDataStore(this);
    }

    /**
     * Paging relies on arrayList being the prefix of mainRecyclerData, as loadItems builds it,
     * because the next batch starts at arrayList.size().
     */
    private void setupInfiniteScroll(final ArrayList<ReminderRow> mainRecyclerData){
        adapter.setOnLoadMoreListener(new ActionCallback() {
            @Override
            public void perform() {
                // While searching, the adapter shows the matches, not arrayList.
                if (searchActive) {
                    return;
                }
                // Once every row is loaded, the else branch only shows a toast.
                if (arrayList.size() < mainRecyclerData.size()) {
                    //adding loading item
                    arrayList.add(null);
                    AppUtils.logDebug("value of mainRecyclerData.size(): "+ mainRecyclerData.size());
                    adapter.notifyItemInserted(arrayList.size() - 1);
                    //Load more data for reyclerview
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //Remove loading item
                            arrayList.remove(arrayList.size() - 1);
                            // After the removal, size() equals the placeholder's former index, so
                            // this notifies the right position.
                            adapter.notifyItemRemoved(arrayList.size());
                            //Load data
                            int index = arrayList.size();
                            // With 20 rows loaded, index is 20 and end is 40, so rows 20 to 39 are
                            // added if mainRecyclerData has at least 40.
                            int end = index + 20;
                            AppUtils.logDebug("value of end size : "+end);
                            if (end <= mainRecyclerData.size()) {
                                for (int i = index; i < end; i++) {
                                    ReminderRow object = mainRecyclerData.get(i);
                                    arrayList.add(object);
                                }
                            } else {
                                // This reduces to mainRecyclerData.size(): with 45 rows and end
                                // 60, newMax is 45, so the last batch adds rows 40 to 44.
                                int newMax = end - (end-mainRecyclerData.size());
                                for (int i = index; i < newMax; i++) {
                                    ReminderRow object = mainRecyclerData.get(i);
                                    arrayList.add(object);
                                }
                            }
                            adapter.notifyDataSetChanged();
                            // Called after the batch is added, so the adapter can ask for more
                            // again.
                            adapter.resetLoading();
                        }
                    }, 1000);
                }else {
                    AppUtils.showToast(ReceivableCustomersList.this,"You Have Reached Bottom !!!");
                }
            }
        });
    }

    private void toggleSearch(final boolean show) {
        final LinearLayout layout = searchLayout;
        // The reveal is centred on the layout; on a 400 by 100 layout, x is 200, y is 50 and the
        // radius is about 206.2.
        int x = layout.getWidth() / 2;
        int y = layout.getHeight() / 2;

        float radius = (float) Math.hypot(x, y);

        Animator anim;
        if (show){
            anim = ViewAnimationUtils.createCircularReveal(layout, x, y, 0, radius);
        }else {
            // Back to the paged rows, and paging, held while searching, starts again.
            if (adapter != null) {
                // Closing search puts the loaded page back in place of the filtered matches.
                adapter.filterList(arrayList);
                adapter.resetLoading();
            }
            // The hide runs the reveal in reverse, from full radius down to 0.
            anim = ViewAnimationUtils.createCircularReveal(layout, x, y, radius, 0);
        }

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (show) {
                    searchEditText.requestFocus();
                    getWindow().setStatusBarColor(ContextCompat.getColor(ReceivableCustomersList.this, R.color.black));
                } else {
                    getWindow().setStatusBarColor(ContextCompat.getColor(ReceivableCustomersList.this, R.color.colorPrimaryDark));
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Hiding waits for the animation end so the shrinking circle stays visible.
                // Elevation goes back to 5, after being set to 0 when search opened.
                if (!show) {
                    appBarLayout.setElevation(5f);
                    searchLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        if (show){
            // The overlay must be visible before the reveal starts or the growing circle would not
            // show.
            layout.setVisibility(View.VISIBLE);
        }
        anim.start();
    }

    /**
     * Case-insensitive substring match on getName over all of mainData, not only the loaded
     * page. Empty text matches every customer.
     */
    public void filterCustomers(String txt){
        // Both the query and each name are lowercased, so the match ignores case.
        txt = txt.toLowerCase();
        ArrayList<ReminderRow> mArrayList = new ArrayList<>();
        for (ReminderRow rd : mainData){
            if(rd.getName().toLowerCase().contains(txt))
                mArrayList.add(rd);
        }
        if (adapter != null) {
            // No adapter exists when there are no pending customers, so filtering then changes
            // nothing.
            adapter.filterList(mArrayList);
        }
    }

    @Override
    public void onBackPressed(){
        // Back order: close search first. Next, if the layout manager's V1 value is above 0, pass 0
        // to t1 and stay. Only otherwise leave to WorkingActivity with "2".
        if (searchActive) {
            searchActive = false;
            toggleSearch(false);
        }
        else if(((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 0){
            recyclerView.smoothScrollToPosition(0);
        }else {
            startActivity(new Intent(this, WorkingActivity.class)
                    .putExtra("fragmentCategory","2"));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved as a String so onResume can test for null before parsing it.
        recyclePosition = String.valueOf(((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
        AppUtils.logDebug("recyclePosition on onPause: "+recyclePosition);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(recyclePosition != null){
            if (adapter != null) {
                AppUtils.logDebug("Value of child count: "+String.valueOf(recyclerView.getAdapter().getItemCount()));
            }
            // Loads 5 rows past the saved position, so a saved position of 12 reloads 17 rows
            // before scrolling to 12.
            loadItems(mainData,5 + Integer.parseInt(recyclePosition));
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            AppUtils.logDebug("recyclePosition on onResume: "+recyclePosition);
            ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPosition(Integer.parseInt(recyclePosition));
            // Cleared so this block runs again only after onPause has stored a new position.
            recyclePosition = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //making screen orientation to locked mode
        //prevents from turning device orientation change
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_receivable_customers_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Receivable Customers");

        initViews();
        // The search overlay stays hidden until the search menu item reveals it.
        searchLayout.setVisibility(View.INVISIBLE);

        //setting Total Receivable text
        totalAmountText.setText("Total Receivable Amount : "+getResources().getString(R.string.currency_example)+" "+repository.getTotalAmount("Receivable"));
        mainData = repository.getCustomers();
        // The first page is 20 rows, matching the batch size of the load-more callback.
        loadItems(mainData,20);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the first row gets a top gap. With 15 on the bottom of every row, rows end
                // up 15 apart and the list has 15 of padding at each end.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = 15;
                }
                outRect.bottom = 15;
                outRect.left = 15;
                outRect.right = 15;
            }
        });

        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The searchable config is looked up for this activity's own component.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        ImageView magImage = searchView.findViewById(R.id.search_mag_icon);
        ViewGroup linearLayoutSearchView =(ViewGroup) magImage.getParent();
        // The magnifier icon is removed from its parent, taking it out of the search field.
        linearLayoutSearchView.removeView(magImage);

        ImageView imgv = searchView.findViewById(R.id.search_close_btn);
        imgv.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(ContextCompat.getColor(this,R.color.gray));
        searchEditText.setTextColor(getResources().getColor(R.color.black));

        View searchPlate = searchView.findViewById(R.id.search_plate);
        searchPlate.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Each change of text filters again; an empty query restores every customer, since
                // every name contains "".
                if(newText != null) {
                    filterCustomers(newText);
                }
                return true;
            }
        });

        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button closes search the same way Back does while searching.
                searchActive = false;
                toggleSearch(false);
            }
        });

        //initializing the recycle view adapter
        if (preferences.hasPendingCustomers()){
            adapter = new ReceivableCustomerAdapter(this, arrayList, recyclerView);
            recyclerView.setAdapter(adapter);
            setupInfiniteScroll(mainData);
        }else {
            //hiding the scrollbar
            recyclerView.setHideScrollbar(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            onBackPressed();
        }else if(id == R.id.action_search){
            // Expands the SearchView in place and hides the app bar's elevation while the overlay
            // covers it.
            searchView.setIconifiedByDefault(false);
            searchView.setIconified(false);
            searchEditText.setHint("Search Receivable Customers");
            appBarLayout.setElevation(0f);
            searchActive = true;
            toggleSearch(true);
        }
        // True is returned for every item, including ones not handled here.
        return true;
    }

}
