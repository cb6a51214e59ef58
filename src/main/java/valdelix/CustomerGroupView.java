/*
 * Shows a drill-down list of customer groups read from the active company's ledger database, with
 * a circular-reveal search bar and a bottom sheet of detail rows for one entry. The static
 * addressList works as a stack of opened group titles, with currentIndex on its top entry.
 * savedScrollPositions keeps each parent list's first visible row so that going back can restore
 * it. openGroup pushes or pops that stack, and onBackPressed chooses between hiding the sheet,
 * closing search, scrolling to the top and popping a level. showInfoFor fills placeList through
 * showDebtors, and the call, locate, mail and share buttons later read fixed rows of that list, so
 * they act only after it has run.
 */
package valdelix;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valdelix.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import valdelix.adapters.DebtorsInfoAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CustomerDataStore;
import valdelix.data.DbHelper;

/**
 * An activity that also acts as the click listener for the four info buttons; onClick tells them
 * apart by identity.
 */
public class CustomerGroupView extends AppCompatActivity implements View.OnClickListener {
    RecyclerView groupRecycler;
    LinearLayout searchLayout;
    ConstraintLayout customerGroupLayout;
    ImageView closeSearchButton,lockIndicator;
    /**
     * True while the search bar is revealed; onBackPressed closes the search before it does any
     * stack navigation.
     */
    boolean searchActive=false;
    Toolbar toolbar;
    LinearLayout fabContainer;
    FloatingActionButton callButton,mailButton,locateButton,shareButton;
    EditText searchEditText;
    /**
     * headerText comes from the "header" extra and marks the root entry of the stack; headerTitle
     * is read back from the toolbar after the title is set.
     */
    String  headerText=null,headerTitle;
    /**
     * Whether the row of info buttons is spread out; moreMenuLayout clicks toggle it, and hiding
     * the sheet resets it to false.
     */
    private boolean sheetExpanded=false;
    RelativeLayout moreMenuLayout;
    RecyclerView  debtorsRecycler;
    BottomSheetBehavior bottomSheet;
    RelativeLayout bottomInfoLayout;
    /**
     * Static, so every instance shares the value; openGroup overwrites it and it is passed to each
     * groupsAdapter call.
     */
    public static boolean ledgerSearchMode;
    public static boolean is_touched;
    /**
     * Keyed by a stack index, the value is the first visible row of that level's list stored as a
     * string; openGroup writes an entry when it pushes a level and removes it once it has been
     * restored.
     */
    public static HashMap<Integer,String> savedScrollPositions;
    /**
     * Written in onPause and consumed once in onResume, which then clears it back to null.
     */
    public static String savedRecyclePosition;
    /**
     * Set from the "Ledger"/"Rights" menu check; it goes to every groupsAdapter call and to
     * CustomerViewShowing as "1" or "0".
     */
    boolean ledgerPermission=false;
    List<String> groupNames ;
    ArrayList<String> collectedNames;
    /**
     * Stack of opened group titles: index 0 holds the header, and currentIndex always points at
     * the last entry after openGroup runs.
     */
    public static ArrayList<String> addressList;
    CoordinatorLayout dataInfoContainer;
    CompanyDatabaseHelper ledgerRepository;
    /**
     * Rows returned by debtorDetailRows; the buttons read fixed positions: 0 for the name, 2 to
     * dial, 3 to mail and 4 to locate, with 2, 3 and 4 all used for sharing.
     */
    ArrayList<ReminderRow>  placeList;
    /**
     * The order of this list sets the position each button gets in animateFab; onCreate fills it
     * once and showInfoFor rebuilds it in a different order.
     */
    ArrayList<FloatingActionButton> fabList;
    SearchView searchView;

    SearchManager searchManager;
    DbHelper tallyDbHelper;
    /**
     * Index of the top of addressList; openGroup sets it to size - 1 after each push or pop.
     */
    int currentIndex=0;
    /**
     * readableTallyDb stays null when opening the company database throws SQLiteException in
     * initViews.
     */
    SQLiteDatabase readableTallyDb,appDb;
    ValdeLixDatabaseHelper appDbHelper;

    CustomerDataStore groupRepository;
    /**
     * The same code is used to request permissions and to recognise their result.
     */
    int permissionRequestCode=102;
    String currencyValue=null;
    /**
     * Must run after setContentView because it looks up views. It also replaces the static
     * addressList and savedScrollPositions, so each creation starts with an empty stack.
     */
    private void initViews(){
        groupNames=new ArrayList<>();
        collectedNames=new ArrayList<>();
        toolbar=findViewById(R.id.toolbar);
        groupRecycler = findViewById(R.id.recycle_show_all_group_with_cus);
        searchLayout=findViewById(R.id.layout_cus_grp_search);
        closeSearchButton=findViewById(R.id.close_search_btn);
        searchView = findViewById(R.id.search_view_common);
        appBarLayout=findViewById(R.id.app_bar_layout_group);
        customerGroupLayout=findViewById(R.id.cons_layout_customer_group);
        groupRepository=new CustomerDataStore(CustomerGroupView.this);
        ArrayList<View> r=new ArrayList<>();

        // New static lists replace any left over from an earlier instance.
        addressList = new ArrayList<>();
        savedScrollPositions = new HashMap<>();
        bottomInfoLayout = findViewById(R.id.rLayout_bottom_info);
        fabContainer = findViewById(R.id.fab_container);
        debtorsRecycler = findViewById(R.id.debtors_customer_info);
        dataInfoContainer = findViewById(R.id.Layout_data_info_container);
        moreMenuLayout = findViewById(R.id.info_more_menu);
        callButton = findViewById(R.id.info_call);
        shareButton = findViewById(R.id.info_share);
        locateButton = findViewById(R.id.info_locate);
        mailButton = findViewById(R.id.info_mail);
        lockIndicator = findViewById(R.id.img_lock_indicator);
        Handler handler=new Handler();
        ArrayList<HashMap<String, ReminderRow>> transportImage=new ArrayList<>();

        // The app-wide database helper comes from getInstance; its readable database supplies the
        // active company name and the rights checks.
        appDbHelper=ValdeLixDatabaseHelper.getInstance(this);
        appDb=appDbHelper.getReadableDatabase();
        ledgerRepository=new CompanyDatabaseHelper(CustomerGroupView.this);
        // The active company's database name, read from the app database, decides which ledger
        // database DbHelper opens.
        String tallyDbName = ledgerRepository.getActiveCompanyDb(appDb);
        tallyDbHelper =DbHelper.create(this, tallyDbName);
        // A failure to open is only logged, and collectChildGroups later reads readableTallyDb.
        try {
            readableTallyDb = tallyDbHelper.getReadableDatabase();
        }catch (SQLiteException sql){
            AppUtils.logDebug("SQLiteException ?:: "+ sql.getMessage());
        }

        // Read once per creation; a rights change takes effect only when the activity is created
        // again.
        ledgerPermission = ledgerRepository.isMenuAvailable(appDb,"Ledger","Rights");
    }

    /**
     * Sets up the views in order: layout, initViews, toolbar title from the intent, permission
     * request, hidden info panel, bottom sheet, search view styling and the group list. It then
     * pushes the header as the first stack entry.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_customer_group_view);
        initViews();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The "header" extra becomes the toolbar title and the root that onBackPressed
            // compares against; "currency_value" is passed on to the adapters and to the share and
            // list screens.
            headerText=getIntent().getExtras().getString("header");
            currencyValue = getIntent().getExtras().getString("currency_value");
            getSupportActionBar().setTitle(headerText);
            headerTitle=getSupportActionBar().getTitle().toString();
        }
        // Runtime permission requests exist only from API 23, so older devices only log.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
        {
            requestStoragePermissions();
        }else {
            AppUtils.logDebug("No need because i am under marshmallow");
        }
        // The info panel, the more menu and all four buttons start hidden; showInfoFor and the
        // sheet callback bring them back.
        dataInfoContainer.setVisibility(View.GONE);
        moreMenuLayout.setVisibility(View.INVISIBLE);
        callButton.hide();
        shareButton.hide();
        locateButton.hide();
        mailButton.hide();
        // Initial order is locate, mail, share, call; showInfoFor replaces it before the buttons
        // can be spread.
        fabList = new ArrayList<>();
        fabList.add(locateButton);
        fabList.add(mailButton);
        fabList.add(shareButton);
        fabList.add(callButton);
        AppUtils.logDebug("Child Count " + fabContainer.getChildCount());
        // The sheet is hideable so that STATE_HIDDEN is reachable; it starts hidden until
        // showDebtors expands it.
        bottomSheet = BottomSheetBehavior.from(bottomInfoLayout);
        bottomSheet.setHideable(true);
        bottomSheet.setFitToContents(true);
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        debtorsRecycler.setHasFixedSize(true);
        debtorsRecycler.setLayoutManager(new LinearLayoutManager(this));
        callButton.setOnClickListener(this);
        locateButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        mailButton.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the layout measured, so revealSearch can read its width
        // and height.
        searchLayout.setVisibility(View.INVISIBLE);
        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // The magnifier icon is removed from the SearchView's own layout by detaching it from its
        // parent.
        ImageView mag = searchView.findViewById(R.id.search_mag_icon);
        // Remove icon
        ((ViewGroup)mag.getParent()).removeView(mag);

        //Set Close Button Color
        ImageView close = searchView.findViewById(R.id.search_close_btn);
        close.setColorFilter(ContextCompat.getColor(CustomerGroupView.this, R.color.colorPrimaryDark));
        //Set text Colour
        searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(ContextCompat.getColor(CustomerGroupView.this, R.color.gray));
        searchEditText.setTextColor(getResources().getColor(R.color.black));
        // The plate's background is made transparent so the default underline plate does not show.
        View searchPlate = searchView.findViewById(R.id.search_plate);
        searchPlate.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // Every text change, including an empty string, goes to groupRepository.filterCustomers;
        // submit returns false so the SearchView keeps its default handling.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                return false;
            }
            @Override
            public boolean onQueryTextChange(String s) {
                if(s!=null) {
                    groupRepository.filterCustomers(s);
                }
                return true;
            }
        });
        groupRecycler.setHasFixedSize(true);
        groupRecycler.setLayoutManager(new LinearLayoutManager(CustomerGroupView.this));
        // Each item gets 15 px on the left, right and bottom, and only the first item gets 15 px
        // on top, so the gap between two items stays 15 px rather than 30.
        groupRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.left=15;
                outRect.right=15;
                outRect.bottom=15;
                if(parent.getChildAdapterPosition(view)==0)outRect.top=15;
            }
        });
        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchActive = false;
                revealSearch(searchActive);
            }
        });
        // rotateFab receives the value from before the toggle: false spreads the buttons and true
        // folds them.
        moreMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sheetExpanded == false) {
                    rotateFab(sheetExpanded);
                    sheetExpanded = true;
                } else if (sheetExpanded == true) {
                    rotateFab(sheetExpanded);
                    sheetExpanded = false;
                } else {
                    return;
                }
            }
        });
        // Pushes the header as entry 0. The scroll position is stored before any adapter is set,
        // so the first visible position read here is taken from an empty list.
        if (headerTitle!=null) {
            addressList.add(headerTitle);
            currentIndex = (addressList).size() - 1;
            savedScrollPositions.put(currentIndex, String.valueOf((((LinearLayoutManager) groupRecycler.getLayoutManager()).findFirstVisibleItemPosition())));
            AppUtils.logDebug("va;lue of count in  itemGroupListAdapter: " + currentIndex + " addedd: " + savedScrollPositions.get(currentIndex));

                    // The first groupsAdapter for the header is set directly, with no item-count
                    // check as in openGroup.
                    groupRecycler.setAdapter(groupRepository.groupsAdapter(headerTitle,ledgerSearchMode,currencyValue,ledgerPermission));

        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Both menu resources inflate into the same menu, giving the search action and the
        // show-list action.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search, menu);
        inflater.inflate(R.menu.show_list, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow goes through the same back logic as the device back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        else if (item.getItemId() == R.id.action_search) {
            // Opens the SearchView expanded, sets its hint, removes the app bar shadow and reveals
            // the search layout; closing the search sets the elevation back to 5.
            searchView.setIconified(false);
            searchView.setIconifiedByDefault(false);
            searchEditText.setHint("Search Customer Group");
            appBarLayout.setElevation(0);

            searchActive = true;
            revealSearch(searchActive);

            return true;

        } else if (item.getItemId() == R.id.icon_show_list) {

            // Opens the full customer list with category "all", the currency and the rights flag
            // as "1" or "0"; the branch then falls through to return true.
            startActivity(new Intent(CustomerGroupView.this,CustomerViewShowing.class)
                    .putExtra("cat","all").putExtra("currency_value",currencyValue).putExtra("view_ledger_permission",ledgerPermission?"1":"0"));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stores the first visible row as a string so that onResume can scroll back to it.
        savedRecyclePosition = String.valueOf((((LinearLayoutManager) groupRecycler.getLayoutManager()).findFirstVisibleItemPosition()));

        AppUtils.logDebug("recyclePosition on onPause: " + savedRecyclePosition);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for this request code are only logged per permission; other codes go to the
        // superclass.
        if(requestCode==permissionRequestCode){
            for(int i=0;i<grantResults.length;i++){
                AppUtils.logDebug(permissions[i]+(grantResults[i]==PackageManager.PERMISSION_GRANTED?" got permission":" does not get permission"));
            }
        }else{
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Restores the row saved in onPause once, then clears it so a later resume without a pause
        // does not scroll again.
        if(savedRecyclePosition != null) {
            ((LinearLayoutManager) groupRecycler.getLayoutManager()).scrollToPosition(Integer.parseInt(savedRecyclePosition));
            savedRecyclePosition = null;
        }
    }

    /**
     * Checks each storage permission; each one not yet granted triggers a request for the whole
     * array under the same request code.
     */
    private void requestStoragePermissions() {
        String permissions[] = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};

        for(int i=0;i<permissions.length;i++){
            int result = ContextCompat.checkSelfPermission(CustomerGroupView.this,permissions[i]);
            if(result!=PackageManager.PERMISSION_GRANTED){
                requestPermissions(permissions, permissionRequestCode);
            }
        }
    }

    /**
     * Uses row 4's title as a place query. An empty or null title plays the fab_animation on the
     * button instead of opening anything.
     */
    private void openMap(final FloatingActionButton fab, int index) {
        final Animation animation = AnimationUtils.loadAnimation(CustomerGroupView.this, R.anim.fab_animation);
        ReminderRow info = placeList.get(index);
        if (info.getTitle() != null && !info.getTitle().equals("")) {
            AppUtils.logDebug("Moving place " + info.getTitle());
            // The title is URI-encoded into a geo query centred at 0,0, so the map app searches
            // for the text.
            Uri gmmIntentUri = Uri.parse("geo:0,0?q="+Uri.encode(info.getTitle()));
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // The intent is limited to the Google Maps package; if that app is missing,
            // resolveActivity returns null and a toast is shown.
            mapIntent.setPackage("com.google.android.apps.maps");
            if (mapIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(mapIntent);
            } else {
                AppUtils.showToast(CustomerGroupView.this, "Cannot locate at this moment");
            }
        } else {
            fab.startAnimation(animation);
        }
    }

    /**
     * Dials row 2's title after filtering it. An empty title plays the button animation instead.
     */
    private void dialPhone(final FloatingActionButton fab, int index) {
        final Animation animation = AnimationUtils.loadAnimation(CustomerGroupView.this, R.anim.fab_animation);
        ReminderRow info = placeList.get(index);
        StringBuilder cleanedMobile = new StringBuilder();
        if (info.getTitle() != null && !info.getTitle().equals("")) {
            // Keep only the characters that are not letters, spaces or separators
            char[] cNumber = info.getTitle().toCharArray();
            for (int i = 0; i < cNumber.length; i++) {
                // Drops letters of either case, spaces, hyphens, commas, periods and semicolons,
                // and keeps digits, '+' and any other character.
                if (!("abcdefghijklmnopqrstuvwxyz -,.;".toLowerCase().contains(String.valueOf(cNumber[i]).toLowerCase()))) {
                    cleanedMobile.append(String.valueOf(cNumber[i]));
                }
            }
            // The cleaned text may be at most 10 characters. "98765-43210" becomes "9876543210"
            // (10) and opens the dialler, while "+91 98765 43210" becomes "+919876543210" (13) and
            // gives the error toast.
            if (cleanedMobile.toString().length() <= 10) {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.setData(Uri.parse("tel:" + cleanedMobile.toString()));
                if (dialIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(dialIntent);
                } else {
                    AppUtils.showToast(CustomerGroupView.this, "Sorry, Cannot make call");
                }
            } else {
                AppUtils.showToast(CustomerGroupView.this, "Mobile number is not correct");
            }
        } else {
            fab.startAnimation(animation);
        }
    }

    /**
     * Opens a mail composer addressed to row 3's title through a mailto URI; an empty title plays
     * the button animation instead.
     */
    private void sendMail(final FloatingActionButton fab, int index) {
        final Animation animation = AnimationUtils.loadAnimation(CustomerGroupView.this, R.anim.fab_animation);
        ReminderRow info = placeList.get(index);
        if (info.getTitle() != null && !info.getTitle().equals("")) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:" + info.getTitle()));
            if (emailIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(emailIntent);
            } else {
                AppUtils.showToast(CustomerGroupView.this, "You may not have proper mail sender");
            }
        } else {
            fab.startAnimation(animation);
        }
    }

    /**
     * Shares a vCard built from rows 0, 2, 3 and 4 when the mobile, email or address row has text;
     * otherwise the button plays its animation.
     */
    private void shareDetails(final FloatingActionButton fab) {
        final Animation animation = AnimationUtils.loadAnimation(CustomerGroupView.this, R.anim.fab_animation);
        // Because && binds tighter than ||, this reads as (placeList non-null and (row 2 or row 3
        // non-empty)) or row 4 non-empty.
        if (placeList!=null&&((placeList.get(2).getTitle() != null && !placeList.get(2).getTitle().equals("")) || (placeList.get(3).getTitle() != null && !placeList.get(3).getTitle().equals(""))) ||
                (placeList.get(4).getTitle() != null && !placeList.get(4).getTitle().equals(""))) {
            startVcfShare(placeList.get(0).getTitle(), placeList.get(2).getTitle(),
                    placeList.get(3).getTitle(), placeList.get(4).getTitle());
        } else {
            fab.startAnimation(animation);
        }
    }
    /**
     * Its elevation is set to 0 while the search is open and back to 5 when it closes.
     */
    AppBarLayout appBarLayout;
    /**
     * Handles back in priority order: an expanded sheet is hidden, an open search is closed, and
     * otherwise the group stack is walked. A non-root level first scrolls to its top and then pops
     * to the previous entry through openGroup.
     */
    @Override
    public void onBackPressed() {
        String previousHeader=null;
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        }else {
            if (searchActive == true) {
                searchActive = false;
                revealSearch(searchActive);
            } else if (searchActive == false) {
                // The top entry is not the header, so this is a deeper level.
                if (!addressList.get(currentIndex).equals(headerText)) {
                    AppUtils.logDebug("HEADER NOT EQUALS TO ARRAYLIST COUNT ");
                    AppUtils.logDebug("_mListAllGroup.getAdapter().getItemCount() if HEADER NOT EQUALS TO ARRAYLIST COUNT " + groupRecycler.getAdapter().getItemCount());
                    // A list scrolled away from row 0 is only scrolled back up; the pop happens on
                    // the next back press once it is at the top.
                    if(groupRecycler.getAdapter().getItemCount()>0) {
                        AppUtils.logDebug("va;lue of count in  backpress: " + currentIndex + " addedd: " + savedScrollPositions.get(currentIndex));
                        if ((((LinearLayoutManager) groupRecycler.getLayoutManager()).findFirstVisibleItemPosition()) != 0) {
                            groupRecycler.smoothScrollToPosition(0);
                        } else {
                            try {
                                // Both branches of the category check set ledgerSearchMode to
                                // false and choose the same previous entry; only an empty
                                // allocated-group list leaves ledgerSearchMode unchanged.
                                groupNames = ledgerRepository.getAllocatedGroups(appDb);
                                if (groupNames.size() > 0) {
                                    AppUtils.logDebug("_mArrayListAddress.get(count-1) value:: " + addressList.get(currentIndex - 1));
                                    if (isCategoryAvailable((addressList).get(currentIndex - 1))) {
                                        AppUtils.logDebug("isThisCategoryAvailable true");
                                        ledgerSearchMode=false;
                                        previousHeader = (addressList).get(currentIndex - 1);
                                    } else {
                                        AppUtils.logDebug("isThisCategoryAvailable false");
                                        ledgerSearchMode=false;
                                        previousHeader = (addressList).get(currentIndex - 1);
                                    }
                                } else {
                                    previousHeader = (addressList).get(currentIndex - 1);
                                }
                            // Because the previous title is already in the stack, openGroup pops
                            // the top entry. For example, with stack [H, A, B] and currentIndex 2,
                            // A is opened, the stack becomes [H, A], currentIndex becomes 1 and
                            // A's saved scroll row is restored.
                            openGroup(previousHeader, ledgerSearchMode);
                            } catch (Exception e) {
                                AppUtils.logDebug("why cant set values??" + e.getMessage());
                            }
                        }
                    }else{
                        // An empty list has nothing to scroll, so it pops to the previous entry
                        // straight away with the same steps.
                        try {
                            groupNames = ledgerRepository.getAllocatedGroups(appDb);
                            if (groupNames.size() > 0) {
                                AppUtils.logDebug("_mArrayListAddress.get(count-1) value:: " + addressList.get(currentIndex - 1));
                                if (isCategoryAvailable((addressList).get(currentIndex - 1))) {
                                    AppUtils.logDebug("isThisCategoryAvailable true");
                                    ledgerSearchMode=false;
                                    previousHeader = (addressList).get(currentIndex - 1);
                                } else {
                                    AppUtils.logDebug("isThisCategoryAvailable false");
                                    ledgerSearchMode=false;
                                    previousHeader = (addressList).get(currentIndex - 1);
                                }
                            } else {
                                previousHeader = (addressList).get(currentIndex - 1);
                            }
                            openGroup(previousHeader, ledgerSearchMode);
                        } catch (Exception e) {
                            AppUtils.logDebug("why cant set values??" + e.getMessage());
                        }
                    }
                } else if ((addressList).get(currentIndex).equals(headerText)) {
                    // On the header group, a list at its first row starts WorkingActivity, a
                    // scrolled list keeps this group, and an empty list reopens the previous
                    // entry, or starts WorkingActivity when only the header is on the stack.
                    try {
                        AppUtils.logDebug("_mListAllGroup.getAdapter().getItemCount() " + groupRecycler.getAdapter().getItemCount());
                        // ledgerSearchMode is cleared before WorkingActivity is started or the
                        // list is scrolled to the top.
                        if(groupRecycler.getAdapter().getItemCount()>0){
                            ledgerSearchMode=false;
                            if (((LinearLayoutManager) groupRecycler.getLayoutManager()).findFirstVisibleItemPosition() == 0) {
                                startActivity(new Intent(this, WorkingActivity.class).putExtra("fragmentCategory", "0").putExtra("caniStartTransfer", 1));
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            } else {
                                groupRecycler.smoothScrollToPosition(0);

                            }
                        }else if (currentIndex == 0) {
                            ledgerSearchMode=false;
                            startActivity(new Intent(this, WorkingActivity.class).putExtra("fragmentCategory", "0").putExtra("caniStartTransfer", 1));
                            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }else {
                            // An entry lies below the header here, so get(currentIndex - 1)
                            // exists.
                            groupNames = ledgerRepository.getAllocatedGroups(appDb);
                            if (groupNames.size() > 0) {
                                AppUtils.logDebug("_mArrayListAddress.get(count-1) value:: " + addressList.get(currentIndex - 1));
                                if (isCategoryAvailable((addressList).get(currentIndex - 1))) {
                                    AppUtils.logDebug("isThisCategoryAvailable true");
                                    ledgerSearchMode=false;
                                    previousHeader = (addressList).get(currentIndex - 1);
                                } else {
                                    AppUtils.logDebug("isThisCategoryAvailable false");
                                    ledgerSearchMode=false;
                                    previousHeader = (addressList).get(currentIndex - 1);
                                }
                            } else {
                                previousHeader = (addressList).get(currentIndex - 1);
                            }
                            openGroup(previousHeader, ledgerSearchMode);
                        }
                    } catch (Exception e) {
                        AppUtils.logDebug("why can't go back? " + e.getMessage());
                    }
                } else {
                    return;
                }
            }
        }
    }
    /**
     * The share button first checks the share-rights cursor and closes it before acting, so no
     * cursor stays open whichever branch runs.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(callButton)) {
            dialPhone((FloatingActionButton) v, 2);
        } else if (v.equals(locateButton)) {
            openMap((FloatingActionButton) v, 4);
        }else if (v.equals(shareButton)) {
            Cursor shareRightCursor = ledgerRepository.getShareRightCursor(appDb);
            boolean canShare = shareRightCursor.getCount() > 0;
            shareRightCursor.close();
            if (canShare) {
                shareDetails((FloatingActionButton) v);
            } else {
                AppUtils.showToast(CustomerGroupView.this, "You don't have permission to share Details");
            }
        } else if (v.equals(mailButton)) {
            sendMail((FloatingActionButton) v, 3);
        }
    }

    /**
     * Reveals or hides the search layout with a circular animation centred half a button width in
     * from its right edge and halfway down its height. The radius is the distance from that centre
     * to the top-left corner, which is the farthest point.
     */
    private void  revealSearch(boolean show){
        int viewWidth = searchLayout.getWidth();
        int viewHeight = searchLayout.getHeight()/2;
        int desiredHeight = getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material);
        // Equals viewWidth - desiredHeight/2. For example, width 1080 with a 144 px button gives
        // mX = 1080 - 144 + 72 = 1008; with height 112, mY = 56 and the radius is about 1009.6.
        int mX=viewWidth-desiredHeight+desiredHeight/2;
        int mY=viewHeight;
        float finalRadius = (float) Math.hypot(mX, mY);
        Animator animator;
        if(show){
            animator = android.view.ViewAnimationUtils.createCircularReveal(searchLayout, mX, mY, 0, finalRadius);
        }else{
            animator = ViewAnimationUtils.createCircularReveal(searchLayout, mX, mY, finalRadius,0);
        }
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Focuses the search text when showing and swaps the status bar colour between
                // black (open) and the primary dark colour (closed).
                if(show){
                searchEditText.requestFocus();
                    getWindow().setStatusBarColor((ContextCompat.getColor(CustomerGroupView.this, R.color.black)));
                }else{
                    getWindow().setStatusBarColor(ContextCompat.getColor(CustomerGroupView.this, R.color.colorPrimaryDark));
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // When hiding, the layout becomes INVISIBLE only after the shrinking circle has
                // finished, so the animation stays visible.
                if(!show){
                    appBarLayout.setElevation(5);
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

        // The layout must be visible before a reveal starts, or the growing circle would not be
        // seen.
        if(show){
            searchLayout.setVisibility(View.VISIBLE);
        }

        animator.start();
    }

    /**
     * Rebuilds collectedNames from every allocated group and all of its descendants, then tests
     * whether the category is among them. The database is read on each call.
     */
    public boolean isCategoryAvailable(String category) {
        groupNames = ledgerRepository.getAllocatedGroups(appDb);
        collectedNames = new ArrayList<>();
        for (int i = 0; i < groupNames.size(); i++) {
            collectChildGroups(groupNames.get(i));
        }
        if (collectedNames.contains(category)) {
            return true;
        } else {
            return false;
        }
    }
    // Adds the group and, recursively, all of its child groups
    private void collectChildGroups(String name){
        // Adds the name before visiting its children, so the order is depth-first pre-order, and a
        // group reached along two paths is added twice.
        collectedNames.add(name);
        AppUtils.logDebug("Added Name : " + name);
        // When the ledger database is closed or locked by this thread, only the name itself is
        // kept and its children are not read.
        if(readableTallyDb.isDbLockedByCurrentThread() || !readableTallyDb.isOpen()){
            return;
        }else {
            // Finds the groups whose parent column equals this name and recurses into each one;
            // the cursor is closed after all children have been visited.
            Cursor cursor = readableTallyDb.query("groups", new String[]{"name"}, "parent = ?", new String[]{name}, null, null, null);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        collectChildGroups(cursor.getString(0));
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        }
    }
    /**
     * Pushes a new title or pops one level when the title is already in the stack, then updates
     * the title and the list for the new top.
     */
    public void openGroup(String txt, boolean searchByCurrency){
        ledgerSearchMode=searchByCurrency;


        if (txt != null) {
            // Any title already in the stack removes the entry at currentIndex, which is the top,
            // whatever position the title holds.
            if(addressList.contains(txt)){
                addressList.remove(currentIndex);
            }else{
                addressList.add(txt);
                // The key is the index from before the push, so the parent list's first visible
                // row is saved under the parent's own index. For example, with [H] scrolled to row
                // 7, opening A stores 0 → "7" and currentIndex becomes 1.
                savedScrollPositions.put(currentIndex, String.valueOf((((LinearLayoutManager) groupRecycler.getLayoutManager()).findFirstVisibleItemPosition())));

            }
            currentIndex = (addressList).size() - 1;
            Log.e("TI","Address LIM "+currentIndex+" "+txt);
            getSupportActionBar().setTitle(txt);
            // groupsAdapter is called twice, once to count its items and once to set the adapter.
            // When the count is zero, the previous adapter stays in place.
            if(groupRepository.groupsAdapter(txt,ledgerSearchMode,currencyValue,ledgerPermission).getItemCount()>0){

                groupRecycler.setAdapter(groupRepository.groupsAdapter(txt,ledgerSearchMode,currencyValue,ledgerPermission));
                // Restores and then removes a scroll row saved when this level was left, so each
                // saved row is used once.
                if (savedScrollPositions.containsKey(currentIndex)) {
                    ((LinearLayoutManager) groupRecycler.getLayoutManager()).scrollToPosition(Integer.parseInt(savedScrollPositions.get(currentIndex)));
                    savedScrollPositions.remove(currentIndex);
                }
                // customerGroupLayout is shown only when the new level has no items.
                customerGroupLayout.setVisibility(View.GONE);
            } else {
                customerGroupLayout.setVisibility(View.VISIBLE);

            }

        }

    }
    /**
     * Hides all four buttons and the more menu, resets the button order to call, locate, mail,
     * share, then fades the info container in over 100 ms. Loading the rows and expanding the
     * sheet wait until the fade ends.
     */
    public void showInfoFor( final String title) {
        shareButton.hide();
        callButton.hide();
        mailButton.hide();
        locateButton.hide();
        moreMenuLayout.setVisibility(View.INVISIBLE);
        fabList.clear();
        fabList.add(callButton);
        fabList.add(locateButton);
        fabList.add(mailButton);
        fabList.add(shareButton);

        final Animation fadeAnimation = new AlphaAnimation(0, 1);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation anim) {
                getWindow().setStatusBarColor(ContextCompat.getColor(CustomerGroupView.this, R.color.black));
                showDebtors(title);


            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

        });
        fadeAnimation.setDuration(100);
        dataInfoContainer.setVisibility(View.VISIBLE);

        dataInfoContainer.startAnimation(fadeAnimation);
    }

    /**
     * Binds the debtor rows, then expands the sheet to hold them. The sheet callback is replaced on each call.
     */
    private void showDebtors(String title) {
        // Replaces placeList, which the four button handlers index by fixed positions.
        placeList= groupRepository.debtorDetailRows(title,"debtors");
        DebtorsInfoAdapter debtorsInfoAdapter= new DebtorsInfoAdapter(CustomerGroupView.this, placeList,"debtor",currencyValue);
        debtorsRecycler.setAdapter(debtorsInfoAdapter);
        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);

        // Setting the callback here replaces the one set by any earlier call.
        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onStateChanged(@NonNull View view, int i) {

                // On expand, the more menu grows in if it is not yet visible and the flag is set.
                // On hide, the menu shrinks, the flag clears, the status bar colour is restored
                // and the info container fades out.
                if (i == BottomSheetBehavior.STATE_EXPANDED) {
                    if (moreMenuLayout.getVisibility() == View.INVISIBLE) {
                        animateMoreMenu(true);
                    }
                    onSheetExpanded();
                    sheetExpandedFlag[0] = true;
                } else if (i == BottomSheetBehavior.STATE_HIDDEN) {
                    animateMoreMenu(false);
                    sheetExpandedFlag[0] = false;
                    getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                    hideInfoLayout();
                } else {
                    return;
                }
            }

            @Override
            public void onSlide(@NonNull View view, float v) {


                // The flag is a one-element array so that this anonymous class can change it.
                if (sheetExpandedFlag[0]) {
                    if (v<0) {
                        // While the sheet is leaving the expanded state, a negative offset v
                        // scales the menu to 1 + v; for example, v = -0.25 gives 0.75. Duration 0
                        // applies the scale at once.
                        moreMenuLayout.animate().scaleX(1 - v * -1).scaleY(1 - v * -1).setDuration(0).start();
                    }else {
                        return;
                    }
                } else {
                    // Before the first expand, a positive offset scales the menu directly to v,
                    // growing it as the sheet rises.
                    if (v>0) {
                        moreMenuLayout.animate().scaleX(v).scaleY(v).setDuration(0).start();
                    }else {
                        return;
                    }

                }
            }

        });
    }

    /**
     * Shared between showDebtors' callback and onSlide: true once the sheet has expanded, false
     * once it has hidden.
     */
    final boolean[] sheetExpandedFlag = new boolean[1];
    private void onSheetExpanded() {
    }
    /**
     * Scales the more menu from 0 to 1 or from 1 to 0 over 500 ms. The pivot (50, 50) is in
     * absolute pixels, because this ScaleAnimation constructor takes pixel pivots.
     */
    private void animateMoreMenu(boolean show) {
        AppUtils.logDebug("State " + moreMenuLayout.getVisibility());
        float startRadius = 0, endRadius = 0;
        ScaleAnimation animation = null;
        if (show) {
            startRadius = 0;
            endRadius = 1;
            animation = new ScaleAnimation(startRadius, endRadius, startRadius, endRadius, 50, 50);
        } else {
            startRadius = 1;
            endRadius = 0;
            animation = new ScaleAnimation(startRadius, endRadius, startRadius, endRadius, 50, 50);
        }
        final boolean finalState = show;
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // When hiding while the buttons are spread, each button is folded, the lock
                // indicator turns back from 225° to 0°, and sheetExpanded is cleared so the next
                // menu click spreads them again.
                if (finalState == false) {
                    if (sheetExpanded) {
                        for (int i = 0; i < fabList.size(); i++) {
                            animateFab(false, fabList.get(i), i);
                        }
                        if (sheetExpanded) {
                            ObjectAnimator rotation = ObjectAnimator.ofFloat(lockIndicator, "rotation", 225f, 0f);
                            rotation.setDuration(500);
                            rotation.start();
                        }
                        sheetExpanded = false;
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The menu becomes INVISIBLE only after it has shrunk, so the animation stays
                // visible.
                if (finalState == false) {
                    moreMenuLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setDuration(500);
        // The menu is made visible before it grows so that the scale-in can be seen.
        if (show) {
            moreMenuLayout.setVisibility(View.VISIBLE);
        }
        moreMenuLayout.startAnimation(animation);
    }
    /**
     * Fades the info container out over 300 ms, then sets it to GONE so it no longer takes touches
     * or space.
     */
    private void hideInfoLayout() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {


            @Override
            public void onAnimationEnd(Animation animation) {
                dataInfoContainer.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {


            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        alphaAnimation.setDuration(300);
        dataInfoContainer.startAnimation(alphaAnimation);
    }
    /**
     * false rotates the lock indicator from 0° to 225° and spreads every button; true rotates it
     * back and folds them. The buttons start animating when the rotation starts.
     */
    private void rotateFab(final boolean expanded) {
        ObjectAnimator rotation = null;
        if (expanded == false) {
            rotation = ObjectAnimator.ofFloat(lockIndicator, "rotation", 0f, 225f);
        } else if (expanded == expanded) {
            rotation = ObjectAnimator.ofFloat(lockIndicator, "rotation", 225f, 0f);
        } else {
            return;
        }
        rotation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                for (int i = 0; i < fabList.size(); i++) {
                    if (expanded == false) {
                        animateFab(true, fabList.get(i), i);
                    } else {
                        animateFab(false, fabList.get(i), i);
                    }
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
        rotation.setDuration(500);
        rotation.start();

    }
    /**
     * Scales one button in from 0 to 1 or out from 1 to 0 over 300 ms around the pixel point (50,
     * 50).
     */
    private void animateFab(boolean expanded, final FloatingActionButton fab, final int position) {
        ScaleAnimation animation = null;
        if (expanded) {
            // show() is called before the scale-in so the button is visible while it grows.
            animation = new ScaleAnimation(0, 1, 0, 1, 50, 50);
        } else {
            animation = new ScaleAnimation(1, 0, 1, 0, 50, 50);

        }
        final boolean finalExpanded = expanded;
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (finalExpanded == false) {
                    // hide() waits until the scale-out ends; hiding at once would cut the
                    // animation short.
                    fab.hide();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setDuration(300);
        if (expanded) {
            fab.show();
        }
        fab.startAnimation(animation);
    }
    /**
     * The four strings are passed positionally, and doInBackground reads them in this order: name,
     * mobile, email, address.
     */
    private void startVcfShare(String name, String mobile, String email, String address) {
        new VcfShareTask().execute(name, mobile, email, address);
    }
    /**
     * Writes the vCard file on a background thread and builds a send intent; onPostExecute on the
     * UI thread opens a chooser. A null intent means the file could not be written.
     */
    class VcfShareTask extends AsyncTask<String, Void, Intent> {
        /**
         * Path of the written file; null when writing failed.
         */
        String vcfPath;
        @Override
        protected Intent doInBackground(String... data) {
            Intent share = new Intent(Intent.ACTION_SEND);
            String filePath = createVcfFile(data[0], data[1], data[2], data[3]);
            vcfPath = filePath;
            if (filePath == null) {
                return null;
            }
            // Android N and above need a content URI from the FileProvider
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                share.setType("text/x-vcard");
                // Strips the external-storage "Git/" prefix and rebuilds the file under that
                // folder, so it points to the same file. For example, ".../Git/vcf/Alpha_Beta.vcf"
                // becomes "vcf/Alpha_Beta.vcf" under Git.
                File filePublic = new File(Environment.getExternalStorageDirectory(), "Git");
                String vcfPublicPath = vcfPath.replace(filePublic.getPath() + "/", "");
                File vcfFile = new File(filePublic, vcfPublicPath);
                // The app's FileProvider, whose paths cover the Git folder, gives the content URI.
                Uri fileUri = FileProvider.getUriForFile(CustomerGroupView.this, "com.valdelix.fileprovider", vcfFile);
                share.putExtra(Intent.EXTRA_STREAM, fileUri);
                AppUtils.logDebug("Data " + fileUri);
                // The receiving app gets read and write access to the content URI through these
                // flags.
                share.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                if (filePath != null) {
                    File file = new File(this.vcfPath);
                    share.setType("text/x-vcard");
                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                }
            }
            return share;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected void onPostExecute(Intent intent) {
            // The chooser opens only if some app can handle the send intent; otherwise nothing is
            // shown.
            if (intent != null) {
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(Intent.createChooser(intent, "Share this contact by "));
                }
            } else {
                AppUtils.logDebug("Cannot share data at this moment");
            }
        }
        /**
         * Builds a vCard 3.0 text with CRLF line endings, writes it under Git/vcf on external
         * storage, and returns the path, or null when an IOException occurs.
         */
        private String createVcfFile(String name, String mobile, String email, String address) {
            StringBuilder fullVcfCode = new StringBuilder();
            StringBuilder nVCode = new StringBuilder();
            String seperatedName[] = new String[0];
            File vcfFile = null, vcfDir;
            File[] files = new File[0];
            String path = null;
            int sameNameFileLength = 0;

            // Splits the name on single spaces; a name with no space stays one part.
            if (name.contains(" ")) {
                seperatedName = name.split(" ");
            }else {
                seperatedName = new String[] {name};
            }
            AppUtils.logDebug("Count of splited name is " + seperatedName.length);
            // The vCard N field lists the name parts in reverse order
            for (int i = seperatedName.length - 1; i > -1; i--) {
                // Parts are appended last to first, each followed by a space.
                AppUtils.logDebug(i + " is " + seperatedName[i]);
                nVCode = nVCode.append(seperatedName[i]);
                nVCode.append(" ");
            }
            AppUtils.logDebug("N Name " + nVCode.toString());
            // Every space becomes ';'. For example, "Alpha Beta" gives "Beta Alpha " and then
            // "Beta;Alpha;", and vcfN becomes "Beta;Alpha;;;".
            String processedName = nVCode.toString().replace(" ", ";");
            String vcfN = processedName + ";;";
            String cleanedMobileNumber = cleanMobileNumber(mobile);
            fullVcfCode.append("BEGIN:VCARD" + "\r\n");
            fullVcfCode.append("VERSION:3.0" + "\r\n");
            fullVcfCode.append("N:" + vcfN + "\r\n");
            fullVcfCode.append("FN:" + name + "\r\n");
            // TEL, EMAIL and ADR lines are added only when their value is non-empty; FN and N are
            // always written.
            if (cleanedMobileNumber != null && !cleanedMobileNumber.equals("")) {
                fullVcfCode.append("TEL;TYPE=CELL:" + cleanedMobileNumber + "\r\n");
            }
            if (email != null && !email.equals("")) {
                fullVcfCode.append("EMAIL;TYPE=WORK:" + email + "\r\n");
            }
            if (address != null && !address.equals("")) {
                // The address is placed in the third ADR component, with empty first and second
                // components before it.
                fullVcfCode.append("ADR;TYPE=WORK:;;" + address + ";;" + "\r\n");
            }

            fullVcfCode.append("END:VCARD");

            AppUtils.logDebug("Created VCF File is " + "\n" + fullVcfCode.toString());
            try {
                vcfDir = new File(Environment.getExternalStorageDirectory() + "/Git/vcf/");
                if (!vcfDir.exists()) {
                    vcfDir.mkdirs();
                }
                // The file name is the display name with spaces replaced by underscores.
                vcfFile = new File(vcfDir, name.replace(" ", "_") + ".vcf");
                // files stays empty unless the base name already exists, so in that case the base
                // name is used as it is.
                if(vcfFile.exists()) {
                    files = vcfDir.listFiles();
                }
                AppUtils.logDebug("List of files inside of " + vcfDir + " is " + files.length);
                if (files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        AppUtils.logDebug("File name is " + files[i].getName());
                        // Counts every file whose name contains the base name. For example, with
                        // only "Alpha_Beta.vcf" present, the count is 1 and the new file is
                        // "Alpha_Beta(1).vcf"; on the next share it is 2.
                        if (files[i].getName().contains(name.replace(" ", "_"))) {
                            sameNameFileLength++;
                        }
                    }
                    vcfFile = new File(vcfDir, name.replace(" ", "_") + "(" + sameNameFileLength + ")" + ".vcf");
                }
                AppUtils.logDebug("Exported File name is " + vcfFile.getName());
                AppUtils.logDebug("Path " + vcfFile.getPath());
                // The writer is closed in finally even when write throws; the IOException then
                // reaches the catch and path stays null.
                FileWriter fw = new FileWriter(vcfFile);
                try {
                    fw.write(fullVcfCode.toString());
                } finally {
                    fw.close();
                }
                // path is set only after writing, so a failed write returns null.
                path = vcfFile.getPath();
                AppUtils.logDebug("File Created");
            } catch (IOException e) {
                e.printStackTrace();
                AppUtils.logDebug("Cannot create VCF File cause " + e.getMessage());
            }
            return path;
        }

        /**
         * Same character filter as dialPhone; the whole number is kept. Example: "+91 98765 43210"
         * gives "+919876543210".
         */
        private String cleanMobileNumber(String mobile) {
            StringBuilder cleanedMobile = new StringBuilder();
            // A null mobile becomes an empty string, and createVcfFile then leaves out the TEL
            // line.
            char[] cNumber = mobile != null ? mobile.toCharArray() : new char[0];
            for (int i = 0; i < cNumber.length; i++) {
                if (!("abcdefghijklmnopqrstuvwxyz -,.;".toLowerCase().contains(String.valueOf(cNumber[i]).toLowerCase()))) {
                    cleanedMobile.append(String.valueOf(cNumber[i]));
                }
            }
            AppUtils.logDebug("Mobile No " + cleanedMobile.toString());
            return cleanedMobile.toString();
        }
    }
}
