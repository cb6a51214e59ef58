/*
 * Shows the customers for the order type given in the launching intent, narrowed by a group
 * spinner and a search box, and pages them into a RecyclerView: twenty rows first, then fifteen
 * more each time the adapter asks for more. The full list in customers and the shown prefix in
 * visibleCustomers are shared by loadCustomers, appendPage, loadMoreCustomers and onResume, and
 * the adapter is rebuilt on each group change and each time search closes. The public showDataInfo
 * fades in a bottom sheet with one customer's detail rows and a lock-icon menu whose call, locate,
 * mail and share buttons read those rows by fixed index. The chosen group position is saved to
 * settings on pause and restored on create, and location settings are checked only when a stored
 * flag is "1". Sharing writes a vCard file on a worker thread and offers it through a chooser.
 */
package valdelix;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valdelix.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import valdelix.adapters.CustomerNameAdapter;
import valdelix.adapters.DebtorsInfoAdapter;
import valdelix.callback.ActionCallback;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.CustomerDataStore;
import valdelix.data.DbHelper;
import valdelix.data.SettingsDao;

/**
 * Acts as the click listener for the four info buttons and as the Play services connection
 * callback; the connection callbacks below have empty bodies.
 */
public class CustomerList extends AppCompatActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * True while the search bar is shown; onBackPressed uses it to clear the text on the first
     * press and close the bar on the second.
     */
    boolean searchMode = false;
    /**
     * True while the call, locate, mail and share buttons are scaled in. A tap on moreMenuLayout
     * flips it, and collapsing the menu resets it to false.
     */
    private boolean moreMenuOpen = false;
    /**
     * Kept in a one-element final array so the anonymous bottom sheet callback can both read and
     * write it.
     */
    final boolean[] sheetExpanded = new boolean[1];
    // Request code to use when launching the resolution activity
    private int locationRequestCode = 100;
    /**
     * lastPosition is the group spinner index that is saved on pause and restored on create;
     * resumeCount is set to 1 on every resume.
     */
    int resumeCount = 0, lastPosition = 0;
    /* Database Operations */
    SQLiteDatabase readableDb, writableDb, customerDb;
    ValdeLixDatabaseHelper databaseHelper;
    /**
     * Reads and writes the last group position. Each call is keyed by customerQuery, settingsKey
     * and groupName, which initViews loads from the settings helper; debtorQuery holds the
     * currency symbol that is passed to the detail adapter.
     */
    SettingsDao settingsStore;
    /* String Values */
    String customerQuery = null, settingsKey = null, groupName = null, lastPositionKey = null, lastPositionValue = null,  debtorQuery = null;
    /* Recycler views */
    public static RecyclerView customerRecycler;
    /**
     * Lists the detail rows of the customer shown in the bottom sheet.
     */
    RecyclerView debtorsRecycler;
    /* Adapters */
    public static CustomerNameAdapter customerAdapter;
    /**
     * Built by the repository from entryType and the company database; the chosen item's text
     * becomes groupFilter.
     */
    ArrayAdapter groupAdapter;
    /* CusList */
    public ArrayList<ReminderRow> customers;
    /**
     * visibleCustomers is the prefix of customers handed to the list adapter. filteredCustomers
     * holds the detail rows of the customer in the bottom sheet, not search results, and the
     * buttons read it by index.
     */
    ArrayList<ReminderRow> visibleCustomers, filteredCustomers;
    /**
     * The index of each button in this list is passed to scaleFab. onCreate fills it in one order
     * and showDataInfo refills it in another.
     */
    ArrayList<FloatingActionButton> fabList;
    /* Layouts */
    LinearLayout searchContainer;
    RelativeLayout moreMenuLayout;
    CoordinatorLayout dataInfoContainer;
    RelativeLayout bottomInfoLayout;
    /* Widgets */
    Toolbar toolbar;
    SearchView searchView;
    EditText searchEditText;
    SearchManager searchManager;
    AppBarLayout appBarLayout;
    AppCompatSpinner groupSpinner;
    ImageView closeSearchButton, lockIndicator;
    FloatingActionButton callFab, shareFab, locateFab, mailFab;
    public static FloatingActionButton addCustomerFab;
    CustomerDataStore customerRepo;
    CompanyDatabaseHelper settingsHelper;
    /* Active Company Data Retrieval */
    DbHelper customerDbHelper;
    CompanyRepository debtorDao;
    /**
     * Controls the sheet around bottomInfoLayout; onCreate sets it hideable and starts it hidden.
     */
    BottomSheetBehavior bottomSheet;
    /* Group Filter Name */
    public static String groupFilter = "all", recyclePosition, entryType;
    // location access
    GoogleApiClient locationClient;
    /**
     * Filled by createLocationRequest, and read by startLocationUpdates only after that call.
     */
    LocationRequest locationRequest;
    /**
     * Private preferences file whose name and key are both the location_tracking string.
     */
    SharedPreferences prefs;
    /**
      * Rotates up an image of lock
      */
    private void rotateLockIndicator(boolean opened) {
        // Passing false means the menu is closed: the lock turns from 0 to 225 degrees and the
        // buttons scale in. Passing true turns it back and scales them out. The caller passes the
        // current moreMenuOpen and flips the flag afterwards.
        ObjectAnimator animator = null;
        if(!opened) {
            animator = ObjectAnimator.ofFloat(lockIndicator, "rotation", 0f, 225f);
        } else if (opened){
            animator = ObjectAnimator.ofFloat(lockIndicator, "rotation", 225f, 0f);
        }
        // The buttons are scaled in onAnimationStart, so they move together with the turning lock
        // rather than after it.
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Each button's list index is passed to scaleFab as its third argument.
                for (int i = 0; i<fabList.size(); i++){
                    if(!opened)
                        scaleFab(true, fabList.get(i), i);
                    else
                        scaleFab(false, fabList.get(i), i);
                }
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
        // The lock turns in 500 ms while each button scales in 300 ms, so the buttons settle
        // before the lock stops.
        animator.setDuration(500);
        animator.start();
    }
    /**
     * Animates search layout when search is enabled or disabled
     */
    private void revealSearchBar(final boolean show) {
        // previously invisible view
        final LinearLayout logoutSearchContainer = searchContainer;
        // get the center for the clipping circle
        int cx = logoutSearchContainer.getWidth() / 2;
        // The circle's centre is half the container's width across and one dimension resource's
        // pixel size down, which puts it near the top middle.
        int cy = getResources().getDimensionPixelSize(R.dimen.abc_action_bar_overflow_padding_end_material) + 0;
        // get the final radius for the clipping circle
        float finalRadius = (float) Math.hypot(cx, cy);
        Animator anim = null;
        // create the animator for this view
        if(show){
            // Show grows the circle from 0 to the full radius; hide shrinks it back to 0.
            anim = ViewAnimationUtils.createCircularReveal(logoutSearchContainer, cx, cy, 0, finalRadius);
        } else {
            anim = ViewAnimationUtils.createCircularReveal(logoutSearchContainer, cx, cy, finalRadius, 0);
        }
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // While searching the status bar is black; it returns to the primary dark colour
                // as soon as the hide animation starts.
                if(show){
                    searchEditText.requestFocus();
                    getWindow().setStatusBarColor(ContextCompat.getColor(CustomerList.this, R.color.black));
                } else {
                    getWindow().setStatusBarColor(ContextCompat.getColor(CustomerList.this, R.color.colorPrimaryDark));
                }
            }
            @Override
            public void onAnimationEnd(Animator animator) {
                // On hide, the container becomes invisible only when the animation ends, so the
                // shrinking circle stays visible. The elevation returns to 5, having been set to 0
                // when search opened.
                if(!show){
                    appBarLayout.setElevation(5);
                    logoutSearchContainer.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void onAnimationCancel(Animator animator) {
            }
            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        // make the view visible and start the animation
        if(show)
            logoutSearchContainer.setVisibility(View.VISIBLE);
        // On show the container is made visible before the start, because a reveal on an invisible
        // view draws nothing.
        anim.start();
    }
    /**
     * Animates fab when more menu opening and closing
     * @param scaleOn true to scale the fab in
     */
    private void scaleFab(final boolean scaleOn, final FloatingActionButton fab, int delay){
        final View row = (View) fab.getParent(); // the button's word stands in its row and folds with it
        // The parent row is animated rather than the button alone, so the label scales with it.
        ScaleAnimation scaleAnimation;
        if(scaleOn){
            // With this constructor the last two arguments are absolute pixel pivots, so the row
            // grows from and shrinks toward a point 50 pixels in from its top-left corner.
            scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, 50f, 50f);
        } else {
            scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, 50f, 50f);
        }
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // On scale-out, the button and its row are hidden only when the animation ends, so
                // the shrink stays visible.
                if(!scaleOn){
                    fab.hide();
                    row.setVisibility(View.GONE);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        scaleAnimation.setDuration(300);
        // On scale-in, the button and row are shown before the animation starts, so the growth is
        // seen.
        if(scaleOn){
            fab.show();
            row.setVisibility(View.VISIBLE);
        }
        row.startAnimation(scaleAnimation);
    }
    /**
     * Animates more menu on expansion and collapse
     * @param expandOn true to expand
     */
    private void animateMoreMenu(final boolean expandOn){
        // Logs the menu's visibility code before it is animated.
        AppUtils.logDebug("State "+ moreMenuLayout.getVisibility());
        ScaleAnimation scaleAnimation;
        if(expandOn){
            // The pivot is 50 pixels from the menu's top-left, the same as in scaleFab.
            scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, 50f, 50f);
        } else {
            scaleAnimation = new ScaleAnimation(1f, 0f, 1f, 0f, 50f, 50f);
        }
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Collapsing while the buttons are out scales all of them away. The lock is turned
                // back directly rather than through rotateLockIndicator, because the loop above
                // has already scaled the buttons out.
                if(!expandOn && moreMenuOpen){
                    for (int i = 0; i<fabList.size(); i++){
                            scaleFab(false, fabList.get(i), i);
                    }
                    if(moreMenuOpen){
                        ObjectAnimator animator = ObjectAnimator.ofFloat(lockIndicator, "rotation", 225f, 0f);
                        animator.setDuration(500);
                        animator.start();
                    }
                    // Reset here so that the next tap on the menu opens the buttons again.
                    moreMenuOpen = false;
                }
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if(!expandOn){
                    // Hidden at the end, which lets the sheet callback test for INVISIBLE before
                    // expanding the menu again.
                    moreMenuLayout.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        scaleAnimation.setDuration(500);
        if(expandOn){
            // Made visible before the grow animation starts, so the menu is drawn from its first
            // frame.
            moreMenuLayout.setVisibility(View.VISIBLE);
        }
        moreMenuLayout.startAnimation(scaleAnimation);
    }
    /**
     * load adapter for showing CusList list
     * @param isReady true for getting details
     */
    private void loadCustomerAdapter(boolean isReady) {
        AppUtils.logDebug("Value of proceed for setadapter:: " + isReady);
        if (isReady) {
            // A new adapter is built over visibleCustomers each time, so any list set by
            // filterCustomers is replaced by the paged list.
            customerAdapter = new CustomerNameAdapter(visibleCustomers, this, "cuslist", "customer", customerRecycler, customerQuery, settingsKey, readableDb, false);
            customerRecycler.setAdapter(customerAdapter);
            AppUtils.logDebug("Size OF Main " + customers.size());
            // Attaches the load-more listener to the new adapter, bound to the full customers
            // list.
            loadMoreCustomers(customers);
        }
    }
    /**
     * Sharing Customer details
     */
    private void shareDetails(final FloatingActionButton fab) {
        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.fab_animation);
        // Rows 2, 3 and 4 hold the mobile, email and address, the same indices used by call, mail
        // and locate, and row 0 holds the name. The contact is shared when any of rows 2 to 4 has
        // a non-empty title; otherwise the button plays the fab animation.
        if(filteredCustomers != null && ((filteredCustomers.get(2).getTitle() != null && !filteredCustomers.get(2).getTitle().equals("")) || (filteredCustomers.get(3).getTitle() != null && !filteredCustomers.get(3).getTitle().equals(""))) || filteredCustomers.get(4).getTitle() != null && !filteredCustomers.get(4).getTitle().equals("")) {
            shareContact(filteredCustomers.get(0).getTitle(), filteredCustomers.get(2).getTitle(), filteredCustomers.get(3).getTitle(), filteredCustomers.get(4).getTitle());
        } else {
            fab.startAnimation(myAnim);
        }
    }
    /**
     * Called when the bottom sheet is expanded; currently does nothing
     */
    private void resetBottomSheet(){
    }
    /**
     * Copies the first items of the source list into the visible list
     * @param paginate source list to paginate
     * @param position number of items to show
     */
    private void appendPage(ArrayList<ReminderRow> paginate, int position){
        // Clearing first means the visible list always becomes the first rows of the source, not
        // an addition to what was shown.
        visibleCustomers.clear();
        //indexes
        int fromIndex = 0;
        // toIndex is the smaller of the list size and position. For example, 46 rows with position
        // 20 copy rows 0 to 19, while 12 rows copy all 12.
        int toIndex = paginate.size() > position ? position : paginate.size();
        try {
            for(int i = fromIndex; i < toIndex; i++) {
                ReminderRow itemLine = paginate.get(i);
                visibleCustomers.add(itemLine);
            }
        } catch (Exception e){
            // A failure while copying is only logged, and the visible list keeps whatever rows
            // were copied before it.
            AppUtils.logDebug("randamdata error on CustomerList page: "+e.getMessage());
        }
    }
    /**
     * Calls to the given mobile number
     */
    private void callCustomer(final FloatingActionButton fab, int mobilePosition) {
        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.fab_animation);
        // onClick passes index 2, the mobile row of the detail list.
        ReminderRow mobileLine = filteredCustomers.get(mobilePosition);
        // Any letter, space, hyphen, comma, period or semicolon is dropped, whatever its case;
        // digits, a plus sign and other symbols are kept.
        String getMobile = "abcdefghijklmnopqrstuvwxyz -,.;".toLowerCase();
        StringBuilder stringBuilder = new StringBuilder();
        if (mobileLine.getTitle() != null && !mobileLine.getTitle().equals("")) {
            for (int j = 0; j< mobileLine.getTitle().toCharArray().length; j++){
                // For example, "98765-43210" becomes "9876543210", which is 10 characters and is
                // dialled, while "+91 98765 43210" becomes "+919876543210", which is 13 characters
                // and only shows a toast.
                if(!getMobile.contains(String.valueOf(mobileLine.getTitle().toCharArray()[j]).toLowerCase())){
                    stringBuilder.append(String.valueOf(mobileLine.getTitle().toCharArray()[j]));
                }
            }
            if(stringBuilder.toString().length() <= 10) {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + stringBuilder.toString()));
                // When no app can take the intent, a toast is shown instead of starting it.
                if (callIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(callIntent);
                } else {
                    AppUtils.showToast(this, "Sorry, Cannot make call");
                }
            } else {
                AppUtils.showToast(this, "Mobile number is not correct");
            }
        } else {
            // An empty mobile row plays the fab animation on the pressed button.
            fab.startAnimation(myAnim);
        }
    }
    /**
     * Hides bottom sheet
     */
    private void hideDataInfo(){
        // Fades the whole overlay in 300 ms; the bottom sheet callback calls this once the sheet
        // is hidden.
        final AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Set to GONE only at the end, so the fade is seen before the overlay stops taking
                // touches.
                dataInfoContainer.setVisibility(View.GONE);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        fadeOutAnimation.setDuration(300);
        dataInfoContainer.startAnimation(fadeOutAnimation);
    }

    private void startLocationUpdates(){
        GoogleApiClient.Builder builder =  new GoogleApiClient.Builder(this);
        builder.addApi(LocationServices.API);
        builder.addConnectionCallbacks(this);
        builder.addOnConnectionFailedListener(this);
        // The client connects asynchronously, and its connection callbacks in this class have
        // empty bodies.
        locationClient = builder.build();
        locationClient.connect();
        // Must run before the settings builder below, which reads the locationRequest field.
        createLocationRequest();

        LocationSettingsRequest.Builder settingsRequestBuilder = new LocationSettingsRequest.Builder();
        settingsRequestBuilder.addLocationRequest(locationRequest);
        // Asks the platform to show its location dialog even when the user has declined it before.
        settingsRequestBuilder.setAlwaysShow(true);
        LocationSettingsRequest locationSettingsRequest = settingsRequestBuilder.build();
        // The check runs asynchronously; both listeners are tied to this activity's lifecycle.
        Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(locationSettingsRequest);
        task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // On success the current location states are only logged.
                Log.e("TI", "Result "+ locationSettingsResponse.getLocationSettingsStates().toString());
            }
        });
        task.addOnFailureListener(this, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull final Exception e) {
                // A resolvable failure opens the system dialog with locationRequestCode. Any other
                // exception fails the cast and is only logged.
                try {
                    ((ResolvableApiException) e).startResolutionForResult(CustomerList.this, locationRequestCode);
                } catch (IntentSender.SendIntentException e1) {
                    e1.printStackTrace();
                } catch (ClassCastException communicateError) {
                    communicateError.printStackTrace();
                    AppUtils.logDebug("Location error : "+ communicateError.getMessage());
                }
            }
        });
    }
    /**
     * The annotation silences the lint warning raised by constructing the request directly.
     */
    @SuppressLint("RestrictedApi")
    private void createLocationRequest() {
        // Asks for updates every 8 seconds, accepts them as often as every 4, and requests high
        // accuracy.
        locationRequest = new LocationRequest();
        locationRequest.setInterval(8000);
        locationRequest.setFastestInterval(4000);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }
    @Override
    public void onConnectionSuspended(int i) {
    }
    @Override
    public void onConnected(@Nullable Bundle connection) {
    }
    /**
     * Asynctask based vcf creation
     */
    private void shareContact(String name, String mobile, String email, String address) {
        // The four values become strings[0] to strings[3] in doInBackground, in this order.
        new ShareContactTask().execute(name, mobile, email, address);
    }
    /**
     * Filters customers whose details or number contain the searched text
     * @param searchedString text to search for
     */
    private void filterCustomers(String searchedString) {
        try {
            // The query is lowercased and compared with each row's lowercased details and number,
            // so the match ignores case.
            searchedString = searchedString.toLowerCase();
            // This local list has the same name as the field but is separate, so the bottom
            // sheet's detail rows are not changed by a search.
            ArrayList<ReminderRow> filteredCustomers = new ArrayList<>();
            for(ReminderRow customer: customers){
                String name = customer.getDetails();
                String phone = customer.getNumber();
                // A row matches when either field contains the text. An empty query matches every
                // row that has either field set, and rows with both fields null never match.
                if((name != null && name.toLowerCase().contains(searchedString)) || (phone != null && phone.toLowerCase().contains(searchedString))){
                    filteredCustomers.add(customer);
                }
            }
            // The whole customers list is searched, not just the visible page, and the matches go
            // straight to the adapter without paging.
            customerAdapter.setItems(filteredCustomers);
        } catch(Exception e) {
            // An error, for example no adapter yet, is only logged, and the list on screen stays
            // as it was.
            AppUtils.logDebug("ERROR:: "+ e.getMessage());
        }
    }
    /**
     * load customers list
     * @param proceed flag for loading data
     */
    private void loadCustomers(boolean proceed) {
        // Clears the old list first, so nothing remains from the previous group even when proceed
        // is false.
        if(customers != null && customers.size() > 0){
            customers.clear();
        }
        AppUtils.logDebug("Value of proceed for getand set:: "+proceed);
        if (proceed) {
            // Replaces the list with the repository's result for the current entryType and
            // groupFilter, read from the active company database.
            customers = customerRepo.customerList(entryType, groupFilter, customerDb);
            // A marker row with "end_type" in its third argument goes last, so sizes include it.
            // For example, 45 customers give 46 rows.
            customers.add(new ReminderRow(null, null, "end_type", null));
            // Shows the first 20 rows; loadMoreCustomers adds the rest later.
            appendPage(customers, 20);
        }
    }
    /**
     * initiate views on init
     */
    private void initViews(){
        // Both handles come from the same helper instance; the settings queries below use them
        // against the main database.
        databaseHelper = ValdeLixDatabaseHelper.getInstance(this);
        settingsStore = new SettingsDao(this);
        readableDb = databaseHelper.getReadableDatabase();
        writableDb = databaseHelper.getWritableDatabase();
        groupSpinner = findViewById(R.id.spinner_show_group_category);
        visibleCustomers = new ArrayList<>();
        customers = new ArrayList<>();
        customerRepo = new CustomerDataStore(this);
        toolbar = findViewById(R.id.toolbar);
        searchContainer = findViewById(R.id.layout_cus_grp_search);
        closeSearchButton = findViewById(R.id.close_search_btn);
        searchView = findViewById(R.id.search_view_common);
        appBarLayout = findViewById(R.id.app_bar_layout_group);
        dataInfoContainer = findViewById(R.id.Layout_data_info_container_sale_list);
        debtorsRecycler = findViewById(R.id.debtors_customer_info_sale_list);
        lockIndicator = findViewById(R.id.img_lock_indicator_sale_list);
        bottomInfoLayout = findViewById(R.id.rLayout_bottom_info_sale_list);
        LinearLayout bottomFabLayout = findViewById(R.id.fab_container_sale_list);
        moreMenuLayout = findViewById(R.id.info_more_menu_sale_list);
        callFab = findViewById(R.id.info_call_sale_list);
        shareFab = findViewById(R.id.info_share_sale_list);
        locateFab = findViewById(R.id.info_locate_sale_list);
        mailFab = findViewById(R.id.info_mail_sale_list);
        settingsHelper = new CompanyDatabaseHelper(this);
        // These three values key every SettingsDao call. They must be loaded before onCreate reads
        // the saved position.
        customerQuery = settingsHelper.getGuidValue(readableDb);
        settingsKey = settingsHelper.getActiveCidForDb(readableDb, writableDb);
        groupName = settingsHelper.getActiveCompanyName(readableDb);
        // Opens the active company's own database, which holds the customers, the groups and the
        // currency symbol.
        customerDbHelper = DbHelper.create(this, settingsHelper.getActiveCompanyDb(readableDb));
        customerDb = customerDbHelper.getReadableDatabase();
        debtorDao = new CompanyRepository(this);
        // Read once here and passed to each detail adapter for showing amounts.
        debtorQuery = debtorDao.getActiveCompanyCurrencySymbol(customerDb);
    }
    /**
     * locate customer
     */
    private void openMap(final FloatingActionButton fab, int locatePosition){
        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.fab_animation);
        // onClick passes index 4, the address row.
        ReminderRow ReminderRow = filteredCustomers.get(locatePosition);
        if (ReminderRow.getTitle() != null && !ReminderRow.getTitle().equals("")) {
            AppUtils.logDebug("Moving place "+ ReminderRow.getTitle());
            String location = ReminderRow.getTitle();
            // A geo URI with coordinates 0,0 and an encoded query searches the map by the address
            // text.
            Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(location));
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Limits the intent to one package, so when that app is missing, resolveActivity
            // returns null and a toast is shown.
            mapIntent.setPackage("com.google.android.apps.maps");
            if (mapIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(mapIntent);
            } else {
                AppUtils.showToast(this, "Cannot locate at this moment");
            }
        } else {
            fab.startAnimation(myAnim);
        }
    }
    /**
     * mails to customer
     * @param mailPosition position
     */
    private void sendMail(final FloatingActionButton fab, int mailPosition) {
        Animation myAnim = AnimationUtils.loadAnimation(this, R.anim.fab_animation);
        // onClick passes index 3, the email row.
        ReminderRow mailLine = filteredCustomers.get(mailPosition);
        if (mailLine.getTitle() != null && !mailLine.getTitle().equals("")) {
            // ACTION_SENDTO with a mailto URI is answered only by apps that handle that scheme.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:" + mailLine.getTitle()));
            if (emailIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(emailIntent);
            } else {
                AppUtils.showToast(this, "You may not have proper mail sender");
            }
        } else {
            fab.startAnimation(myAnim);
        }
    }
    /**
     * Shows customer info panel
     * @param uts guid for customer
     */
    private void showCustomerInfo(final String uts){
        // The detail rows are loaded first, so the sheet expands to hold them. The call, mail,
        // locate and share buttons read these rows by index.
        filteredCustomers = customerRepo.debtorDetailRows(uts, "both");
        // The "debtor" mode and the currency symbol are passed to the adapter that draws the sheet
        // rows.
        DebtorsInfoAdapter debtorsAdapter = new DebtorsInfoAdapter(CustomerList.this, filteredCustomers, "debtor", debtorQuery);
        debtorsRecycler.setAdapter(debtorsAdapter);
        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        // Each call replaces the previous callback, so only one is ever active.
        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Once expanded, the menu grows only if it is currently invisible, which avoids
                // replaying the animation.
                if(newState == BottomSheetBehavior.STATE_EXPANDED){
                    if(moreMenuLayout.getVisibility() == View.INVISIBLE){
                        animateMoreMenu(true);
                    }
                    resetBottomSheet();
                    sheetExpanded[0] = true;
                } else if(newState == BottomSheetBehavior.STATE_HIDDEN){
                    // Hiding the sheet collapses the menu, restores the status bar colour and
                    // fades the overlay out.
                    animateMoreMenu(false);
                    sheetExpanded[0] = false;
                    getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                    hideDataInfo();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // For a hideable sheet the offset runs from -1 when hidden through 0 to 1 when
                // expanded. From expanded, negative offsets scale the menu to 1 plus the offset,
                // so -0.3 gives 0.7. Otherwise positive offsets scale it directly, so 0.4 gives
                // 0.4.
                if(sheetExpanded[0] ? slideOffset < 0 : slideOffset > 0){
                    moreMenuLayout.animate()
                            .scaleX(sheetExpanded[0] ? 1 - slideOffset * -1f : slideOffset)
                            .scaleY(sheetExpanded[0] ? 1 - slideOffset * -1f : slideOffset)
                            .setDuration(0)
                            .start();
                }
            }
        });
    }
    /**
     * Shows dataInfo panel
     * @param uts guid for customer
     */
    public void showDataInfo(final String uts){
        // Every opening starts with all four buttons and their rows hidden and the menu invisible,
        // whatever the last sheet left behind.
        shareFab.hide();
        callFab.hide();
        mailFab.hide();
        locateFab.hide();
        for (FloatingActionButton fab : new FloatingActionButton[]{callFab, shareFab, locateFab, mailFab})
            ((View) fab.getParent()).setVisibility(View.GONE); // each word folds with its button
        moreMenuLayout.setVisibility(View.INVISIBLE);
        // Refilled in call, locate, mail, share order, which sets each button's index for
        // scaleFab.
        fabList.clear();
        fabList.add(callFab);
        fabList.add(locateFab);
        fabList.add(mailFab);
        fabList.add(shareFab);
        final AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // The detail rows load and the sheet expands only after the 100 ms fade-in, once
                // the overlay is visible.
                CustomerList.this.getWindow().setStatusBarColor(ContextCompat.getColor(CustomerList.this, R.color.black));
                showCustomerInfo(uts);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        fadeInAnimation.setDuration(100);
        // Visible before the fade starts, so the fade can be drawn.
        dataInfoContainer.setVisibility(View.VISIBLE);
        dataInfoContainer.startAnimation(fadeInAnimation);
    }
    @Override
    public void onBackPressed(){
        // Back is handled in a fixed order: close the sheet, then handle search, then scroll the
        // list to the top, and only after that leave for SalesList.
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else if (searchMode) {
            // Inside search, the first back press clears the text; the next one closes the bar and
            // rebuilds the paged adapter.
            if (!searchEditText.getText().toString().equals("")) {
                searchEditText.setText("");
            } else {
                revealSearchBar(false);
                searchMode = false;
                loadCustomerAdapter(true);
            }
        } else if (customerRecycler.getAdapter()!=null && customerRecycler.getAdapter().getItemCount() > 0 && ((LinearLayoutManager) customerRecycler.getLayoutManager()).findFirstVisibleItemPosition()!= 0) {
            customerRecycler.scrollToPosition(0);
        } else {
            // Opens SalesList with the same type and an intentWork of "entry", using a fade
            // transition.
            startActivity(new Intent(this,SalesList.class).putExtra("type", entryType).putExtra("intentWork", "entry"));
            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        }
    }

    @Override
    public void onClick(View view) {
        if(view.equals(callFab)){
            // The fixed indices 2, 4 and 3 pick the mobile, address and email rows from the detail
            // list.
            callCustomer((FloatingActionButton) view, 2);
        } else if (view.equals(locateFab)){
            openMap((FloatingActionButton) view, 4);
        } else if (view.equals(shareFab)){
            // Any row in the share-rights cursor counts as permission. The cursor is closed before
            // branching, so neither branch leaks it.
            Cursor shareRights = settingsHelper.getShareCustomerRightCursor(readableDb);
            int rightsCount = shareRights.getCount();
            shareRights.close();
            if(rightsCount > 0){
                shareDetails((FloatingActionButton) view);
            } else {
                AppUtils.showToast(this, "You don't have permission to share Details");
            }
        } else if (view.equals(mailFab)){
            sendMail((FloatingActionButton) view, 3);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so rotation never recreates the activity.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.customer_list);
        // The launching intent must carry extras with "type". The value goes into the static
        // entryType used for groups, customers and the saved-position key.
        entryType = getIntent().getExtras().getString("type");
        // Must run before setSupportActionBar and the group adapter, which use the toolbar, the
        // repository and customerDb it sets up.
        initViews();
        setSupportActionBar(toolbar);
        /* Customer group filter */
        groupAdapter = customerRepo.groupNameAdapter(entryType, customerDb);
        groupSpinner.setPopupBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));
        groupSpinner.setAdapter(groupAdapter);
        /* location accessing */
        prefs = getSharedPreferences(
                getResources().getString(R.string.location_tracking), Context.MODE_PRIVATE);
        String locationtracking = prefs.getString(getResources().getString(R.string.location_tracking), "0");
        // "0" is the default and does nothing; only "1" starts the location check, and any other
        // value is ignored.
        if (locationtracking != null && locationtracking.equals("0")) {
        } else if (locationtracking != null && locationtracking.equals("1")) {
            startLocationUpdates();
        }
        /* layout and recycler */
        addCustomerFab = findViewById(R.id.fab);
        // The add-customer button stays hidden in this screen, though its click handler is still
        // set below.
        addCustomerFab.hide();
        customerRecycler = findViewById(R.id.recycle_cus_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dataInfoContainer.setVisibility(View.GONE);
        moreMenuLayout.setVisibility(View.INVISIBLE);
        callFab.hide();
        shareFab.hide();
        locateFab.hide();
        mailFab.hide();
        for (FloatingActionButton fab : new FloatingActionButton[]{callFab, shareFab, locateFab, mailFab}) {
            ((View) fab.getParent()).setVisibility(View.GONE); // each word folds with its button
            ((View) fab.getParent()).setOnClickListener(v -> fab.performClick()); // and a tap on the word taps it
        }
        // The starting order is locate, mail, share, call; showDataInfo replaces it before the
        // menu is first opened.
        fabList = new ArrayList<>();
        fabList.add(locateFab);
        fabList.add(mailFab);
        fabList.add(shareFab);
        fabList.add(callFab);
        // The sheet can be hidden, fits its content and starts hidden, so it appears only through
        // showCustomerInfo.
        bottomSheet = BottomSheetBehavior.from(bottomInfoLayout);
        bottomSheet.setHideable(true);
        bottomSheet.setFitToContents(true);
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        customerRecycler.setHasFixedSize(true);
        customerRecycler.setLayoutManager(new LinearLayoutManager(this));
        // Only "Sales Order" uses the sales key; every other type shares the purchase key.
        if (entryType.equals("Sales Order")) {
            lastPositionKey = "SETTINGS_SALE_ORDER_LAST_POSITION";
        } else {
            lastPositionKey = "SETTINGS_PURCHASE_ORDER_LAST_POSITION";
        }
        // With no stored value, a "0" row is inserted so that the update in onPause has a row to
        // change.
        lastPositionValue = settingsStore.getSettingValue(lastPositionKey, readableDb, customerQuery, settingsKey);
        if (lastPositionValue != null) {
            lastPosition = Integer.parseInt(lastPositionValue);
        } else {
            settingsStore.insertSetting(lastPositionKey, "0", writableDb, customerQuery, settingsKey, groupName);
            lastPosition = 0;
        }
        AppUtils.logDebug("MY LAST POSITION:: "+lastPosition);
        // The spinner reports its selection after layout, so the listener added below still runs
        // the first load for this position.
        groupSpinner.setSelection(lastPosition);
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stored so that onPause saves the chosen index.
                lastPosition = i;
                AppUtils.logDebug("MY POSITION:: "+lastPosition);
                // The "All Group" item maps to "all"; any other group name is used as it is.
                groupFilter = adapterView.getSelectedItem().toString().equals("All Group") ? "all" : adapterView.getSelectedItem().toString();
                if(adapterView != null){
                    try {
                        ((TextView) adapterView.getChildAt(0)).setTextColor(Color.WHITE);
                        // The list is reloaded before the adapter is rebuilt, because the adapter
                        // takes visibleCustomers, which loadCustomers fills.
                        loadCustomers(true);
                        loadCustomerAdapter(true);
                    } catch (Exception e){
                        AppUtils.logDebug("onItemSelected error at customerlist.java file:: "+e.getMessage());
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // The detail list gets its own vertical layout manager; its adapter is set each time a
        // customer is shown.
        debtorsRecycler.setHasFixedSize(true);
        debtorsRecycler.setLayoutManager(new LinearLayoutManager(this));
        callFab.setOnClickListener(this);
        locateFab.setOnClickListener(this);
        shareFab.setOnClickListener(this);
        mailFab.setOnClickListener(this);
        searchContainer.setVisibility(View.INVISIBLE);
        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Ties the view to this activity's searchable configuration.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        ImageView searchIcon = searchView.findViewById(R.id.search_mag_icon);
        ((ViewGroup)searchIcon.getParent()).removeView(searchIcon);
        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(ContextCompat.getColor(this, R.color.gray));
        searchEditText.setTextColor(getResources().getColor(R.color.black));
        View searchPlate = searchView.findViewById(R.id.search_plate);
        // Makes the underline plate transparent and recolours the hint, text and close icon for
        // the light bar.
        searchPlate.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the default handling; filtering happens as the
                // user types.
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                // Every text change reruns filterCustomers on the full list.
                if(newText != null){
                    filterCustomers(newText);
                }
                return true;
            }
        });
        moreMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current state is passed before the flag flips, so false opens the buttons
                // and true closes them.
                if(!moreMenuOpen){
                    rotateLockIndicator(moreMenuOpen);
                    moreMenuOpen = true;
                } else if (moreMenuOpen) {
                    rotateLockIndicator(moreMenuOpen);
                    moreMenuOpen = false;
                }
            }
        });
        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing search works like the second back press: the bar hides and the paged
                // adapter is rebuilt.
                searchMode = false;
                revealSearchBar(false);
                loadCustomerAdapter(true);
            }
        });
        customerRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Each row gets 15 pixels on its left, right and bottom, and the first row also
                // gets 15 on top. Every gap between rows is therefore one bottom offset of 15
                // rather than 30.
                outRect.left = 15;
                outRect.right = 15;
                outRect.bottom = 15;
                // Add top margin only for the first item to avoid double space between items
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = 15;
                }
            }
        });
        addCustomerFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens NewCustomer with a route_id of "0" and a type of "customer".
                startActivity(new Intent(CustomerList.this, NewCustomer.class).putExtra("route_id", "0").putExtra("type", "customer"));
            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search, menu);
        // The search item in this menu leads to the action_search branch below.
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            // The toolbar's up arrow runs the same steps as the back button.
            onBackPressed();
        } else if (item.getItemId() == R.id.action_search) {
            // The bar's elevation drops to 0 while searching; the hide animation sets it back to
            // 5.
            appBarLayout.setElevation(0);
            searchView.setIconifiedByDefault(false);
            // Expands the search view so the text field is ready before the reveal.
            searchView.setIconified(false);
            searchEditText.setHint("Search Customers");
            searchMode = true;
            revealSearchBar(true);
        }
        // Returns true for every item, handled or not.
        return true;
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Saves the spinner index under the key chosen in onCreate.
        settingsStore.updateSetting(lastPositionKey, String.valueOf(lastPosition), writableDb, customerQuery, settingsKey, groupName);
        // Stores the first visible row in the static recyclePosition so onResume can rebuild the
        // page around it.
        recyclePosition = String.valueOf(((LinearLayoutManager) customerRecycler.getLayoutManager()).findFirstVisibleItemPosition());
        AppUtils.logDebug("recyclePosition on onPause: "+recyclePosition);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // resumeCount ends as 1 after any resume.
        if(resumeCount != 1){
            resumeCount = 1;
        }
        // recyclePosition is null until onPause sets it. It is cleared at the end of this block,
        // so a page is rebuilt only once per pause.
        if(recyclePosition != null){
            // The page is rebuilt with five rows past the saved top. For example, a top row of 30
            // gives 35 visible rows, after which the list scrolls back to row 30.
            appendPage(customers, Integer.parseInt(recyclePosition) + 5);
            if (customerRecycler.getAdapter() != null) {
                customerRecycler.getAdapter().notifyDataSetChanged();
            }
            AppUtils.logDebug("recyclePosition on onResume: "+recyclePosition);
            ((LinearLayoutManager) customerRecycler.getLayoutManager()).scrollToPosition(Integer.parseInt(recyclePosition));
            recyclePosition = null;
        }
    }
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }
    @Override
    protected void onDestroy() {
        // Disconnects only when startLocationUpdates built the client, which happens when the
        // stored flag was "1".
        if (locationClient != null) {
            locationClient.disconnect();
        }
        super.onDestroy();
    }

    public void loadMoreCustomers(final ArrayList<ReminderRow> all) {
        // The adapter calls perform when it wants more rows, and this listener is replaced each
        // time loadCustomerAdapter runs.
        customerAdapter.setLoadMoreListener(new ActionCallback() {
            @Override
            public void perform() {
                if(visibleCustomers.size() < all.size()){
                    // A null row is added as a placeholder at the end while the next rows wait.
                    visibleCustomers.add(null);
                    customerAdapter.notifyItemInserted(visibleCustomers.size()-1);
                    // After 500 ms the placeholder is removed first, so the size below counts only
                    // real rows.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            visibleCustomers.remove(visibleCustomers.size() - 1);
                            customerAdapter.notifyItemRemoved(visibleCustomers.size());

                            int currentSize = visibleCustomers.size();
                            int nextLimit = currentSize + 15;
                            // nextLimit is the smaller of the current size plus 15 and the full
                            // size. For example, with 46 rows, 20 shown grows to 35, and then 35
                            // grows to 46 rather than 50.
                            if(nextLimit > all.size()){
                                int difference = nextLimit - all.size();
                                nextLimit -= difference;
                            }
                            for(int i= currentSize; i<nextLimit; i++){
                                ReminderRow ReminderRow = all.get(i);
                                visibleCustomers.add(ReminderRow);
                            }
                            customerAdapter.notifyDataSetChanged();
                            // Resets the adapter's loading state, which lets it ask for the next
                            // page.
                            customerAdapter.resetLoading();
                        }
                    }, 500);
                } else {
                    // Nothing is added once every row is shown.
                    AppUtils.logDebug("List have met its final position");
                }
            }
        });
    }

    /**
     * Builds the vCard file in doInBackground on a worker thread, then starts the chooser in
     * onPostExecute on the main thread.
     */
    class ShareContactTask extends AsyncTask<String, Void, Intent> {

        /**
         * Holds the written file's path, or null when writing failed.
         */
        String vcfPath;

        private String createVcfFile(String name, String mobile, String email,  String address){
            String[] splittedNames;
            StringBuilder splittedName = new StringBuilder();
            // The name is split on spaces and the parts are joined in reverse order with a space
            // after each.
            if(name.contains(" ")){
                splittedNames = name.split(" ");
            } else {
                splittedNames = new String[]{name};
            }
            AppUtils.logDebug("Count of splited name is " + splittedNames.length);
            for (int j = splittedNames.length - 1; j > -1; j--) {
                AppUtils.logDebug(j+" is " + splittedNames[j]);
                splittedName.append(splittedNames[j]).append(" ");
            }
            AppUtils.logDebug("N Name "+ splittedName.toString());
            // For example, "A B" becomes "B A ", then "B;A;" and finally "B;A;;;", which fills the
            // family and given fields of N.
            String nName = splittedName.toString().replace(" ", ";") + ";;";
            String cleanMobile = cleanPhoneNumber(mobile);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("BEGIN:VCARD\r\n");
            stringBuilder.append("VERSION:3.0\r\n");
            stringBuilder.append("N:").append(nName).append("\r\n");
            // FN keeps the name exactly as it was passed.
            stringBuilder.append("FN:").append(name).append("\r\n");
            // Telephone, email and address lines are written only when their values are non-empty.
            if(cleanMobile != null && !cleanMobile.equals("")){
                stringBuilder.append("TEL;TYPE=CELL:").append(cleanMobile).append("\r\n");
            }
            if(email != null && !email.equals("")){
                stringBuilder.append("EMAIL;TYPE=WORK:").append(email).append("\r\n");
            }
            if(address != null && !address.equals("")){
                // The address goes into the street field, between two empty leading fields and two
                // empty trailing ones.
                stringBuilder.append("ADR;TYPE=WORK:;;").append(address).append(";;").append("\r\n");
            }
            // The closing line ends without a CRLF.
            stringBuilder.append("END:VCARD");
            AppUtils.logDebug("Created VCF File is \n"+stringBuilder.toString());
            String path = null;
            try {
                // The export directory is created on first use under external storage.
                File exportDir = new File(Environment.getExternalStorageDirectory() + "/Git/vcf/");
                if (!exportDir.exists()) {
                    exportDir.mkdirs();
                }
                // The file name is the customer name with underscores for spaces.
                File file = new File(exportDir, name.replace(" ", "_")+".vcf");
                File[] filesList = new File[0];
                // When that file already exists, every file in the directory whose name contains
                // the base name is counted and the count is added in brackets. For example, with
                // "A_B.vcf" present the new file is "A_B(1).vcf", and with both present it is
                // "A_B(2).vcf".
                if(file.exists()){
                    filesList = exportDir.listFiles();
                }
                AppUtils.logDebug("List of files inside of "+exportDir+" is "+filesList.length+"");
                if(filesList.length > 0){
                    int check = 0;
                    for (int j = 0; j < filesList.length; j++) {
                        AppUtils.logDebug("File name is "+filesList[j].getName());
                        if(filesList[j].getName().contains(name.replace(" ", "_"))) {
                            check += 1;
                        }
                    }
                    file = new File(exportDir, name.replace(" ", "_")+"("+check+").vcf");
                }
                AppUtils.logDebug("Exported File name is "+file.getName());
                AppUtils.logDebug("Path "+ file.getPath());
                // The writer is closed in finally, so it is released even when the write throws.
                FileWriter fileWriter = new FileWriter(file);
                try {
                    fileWriter.write(stringBuilder.toString());
                } finally {
                    fileWriter.close();
                }
                // The path is set only after a successful write; an IOException leaves it null.
                path = file.getPath();
                AppUtils.logDebug("File Created");
            } catch (IOException e) {
                e.printStackTrace();
                AppUtils.logDebug("Cannot create VCF File cause "+e.getMessage());
            }
            return path;
        }
        private String cleanPhoneNumber(String mobile) {
            // Uses the same character filter as callCustomer.
            String getMobile = "abcdefghijklmnopqrstuvwxyz -,.;".toLowerCase();
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i< mobile.toCharArray().length; i++){
                if(!getMobile.contains(String.valueOf(mobile.toCharArray()[i]).toLowerCase())){
                    stringBuilder.append(String.valueOf(mobile.toCharArray()[i]));
                }
            }
            AppUtils.logDebug("Mobile No "+ stringBuilder.toString());
            // Dialing refuses numbers longer than 10 characters, but here the whole number is
            // kept, so "+919876543210" is written as it is.
            return stringBuilder.toString();
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Intent doInBackground(String[] strings) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            vcfPath = createVcfFile(strings[0], strings[1], strings[2], strings[3]);
            // A failed write ends the task with a null intent, which onPostExecute only logs.
            if (vcfPath == null) {
                return null;
            }
            // From API 24, passing a file URI to another app throws, so the file is shared through
            // the FileProvider authority with read and write grants. The path under the "Git"
            // directory is rebuilt by removing that directory's own path prefix from
            // vcfPath.
            if (Build.VERSION.SDK_INT >= 24) {
                shareIntent.setType("text/x-vcard");
                File file = new File(Environment
                        .getExternalStorageDirectory(), "Git");
                file = new File(file, vcfPath.replace(file.getPath() + "/", ""));
                Uri data = FileProvider.getUriForFile(CustomerList.this,
                        "com.valdelix.fileprovider", file);
                shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, data);
                AppUtils.logDebug("Data " + data);
                shareIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else if( vcfPath != null) {
                File file = new File(vcfPath);
                shareIntent.setType("text/x-vcard");
                shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(file));
            }
            return shareIntent;
        }

        @Override
        protected void onPostExecute(Intent shareIntent) {
            // A null intent means no file was written, so nothing is started.
            if(shareIntent != null){
                // The chooser opens only when some app can handle a vCard send.
                if (shareIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(Intent.createChooser(shareIntent, "Share this contact by "));
                }
            } else {
                AppUtils.logDebug("Cannot share data at this moment");
            }
        }
    }
}
