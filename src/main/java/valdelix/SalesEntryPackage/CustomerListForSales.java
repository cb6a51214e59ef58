/*
 * Lists the customers of the active company for sales or purchase entry, lets the user narrow them
 * by a group spinner and a name search, and shows one debtor's detail rows in a bottom sheet with
 * call, locate, mail and share buttons. Data flows from the repository into allCustomers, a full
 * list ending in a marker row, and only a growing slice of it is copied into visibleCustomers,
 * which the adapter displays. A spinner selection runs reloadCustomers, then refreshAdapter, which
 * wires attachLoadMore for paging. openGroup fades in the info container before showDebtorsSheet
 * loads the detail rows, and the action buttons then read fixed indices of that list. onPause and
 * onResume keep the spinner position in settings and the scroll position in a static field.
 */
package valdelix.SalesEntryPackage;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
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

import valdelix.AppUtils;
import valdelix.NewCustomer;
import valdelix.ReminderRow;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.adapters.CustomerNameAdapter;
import valdelix.adapters.DebtorsInfoAdapter;
import valdelix.callback.ActionCallback;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.CustomerDataStore;
import valdelix.data.DbHelper;
import valdelix.data.SettingsDao;

public class CustomerListForSales extends AppCompatActivity implements View.OnClickListener {
    /**
     * Static, so the last created instance's list is what onPause and onResume act on.
     */
    public static RecyclerView customerList;
    public static String listType;
    public static CustomerNameAdapter customerAdapter;
    /**
     * First visible list position as text, stored by onPause and consumed and reset to null by
     * onResume.
     */
    public static String savedScrollPosition;
    public static FloatingActionButton addCustomerFab;
    /**
     * Group passed to the repository query; "all" is sent when the spinner shows "All Group".
     */
    public static String selectedGroup="all";
    Context appContext;
    ValdeLixDatabaseHelper appDatabase;
    SQLiteDatabase readDb,writeDb,customerDb;
    DbHelper companyDatabases;
    CompanyDatabaseHelper companyDatabaseHelper;
    CompanyRepository companyRepository;
    CustomerDataStore customerRepository;
    /**
     * Filled once in initViews from the app database; debtorCode holds the currency symbol passed
     * to DebtorsInfoAdapter.
     */
    String companyCode=null,yearCode=null,branchCode=null, debtorCode=null;
    int selectedGroupPosition=0;
    /**
     * The key depends on listType, so sales and purchase lists remember their own spinner
     * position.
     */
    String lastPositionKey=null, lastPositionValue=null;
    SettingsDao settingsStore;
    /**
     * Detail rows of the opened debtor; the buttons read title 2 to call, 3 to mail, 4 to locate,
     * and 0 with 2 to 4 to share.
     */
    ArrayList<ReminderRow> filteredCustomers;
    /**
     * Buttons that rotateMoreMenu and toggleMoreMenu expand or collapse together, in list order.
     */
    ArrayList<FloatingActionButton> fabList;
    LinearLayout searchContainer;
    CoordinatorLayout dataInfoContainer;
    BottomSheetBehavior bottomSheet;
    ImageView lockIndicator,closeSearchButton;
    AppBarLayout appBarLayout;
    SearchView searchView;
    SearchManager searchManager;
    RecyclerView debtorsList;
    EditText searchEditText;
    RelativeLayout moreMenuLayout,bottomInfoLayout;
    FloatingActionButton callFab,shareFab,locateFab,mailFab;
    AppCompatSpinner groupSpinner;
    /**
     * Complete query result for the current group, with an "end_type" marker row appended last.
     */
    public ArrayList<ReminderRow> allCustomers;
    /**
     * The list the adapter holds; it is changed in place, not replaced, so the adapter keeps
     * seeing the current rows.
     */
    ArrayList<ReminderRow> visibleCustomers;
    /**
     * isMoreMenuOpen is true while the four action buttons are expanded; showDefaultSales is a
     * menu right passed to each new adapter.
     */
    public boolean isMoreMenuOpen=false,showDefaultSales=false;
    boolean isSearching=false;
    /**
     * A one-element array, so the anonymous sheet callback can change the flag while the field
     * stays final.
     */
    final boolean[] isSheetExpanded = new boolean[1];
    /**
     * Kept so showDebtorsSheet can remove the old callback before it registers a new one.
     */
    BottomSheetBehavior.BottomSheetCallback sheetCallback;
    ArrayAdapter groupAdapter;

    /*Added customer list will added*/
    private void appendVisible(ArrayList<ReminderRow> source, int targetCount) {
        /*Clear the real shower list*/
        visibleCustomers.clear();

        // Caps the count to what exists: with 8 source rows and a target of 20, only 8 are copied.
        if (source.size() <= targetCount) {
            targetCount = source.size();
        }

        int count = 0;
        // An exception while copying is logged and leaves visibleCustomers with the rows copied so
        // far.
        try {
            while (count < targetCount) {
                ReminderRow it = source.get(count);
                visibleCustomers.add(it);
                count++;
            }
        } catch (Exception e) {
            AppUtils.logDebug("randamdata error on CustomerList page: " + e.getMessage());
        }
    }

    /**
     * Dials the number in the given detail row after stripping formatting, or shakes the button
     * when the row is empty.
     */
    private void callCustomer(FloatingActionButton button,int contactPositionInformation){
        Animation a = AnimationUtils.loadAnimation(appContext, R.anim.fab_animation);
        // The index comes from onClick, which passes 2 for the call button.
        ReminderRow filteredDetails = filteredCustomers.get(contactPositionInformation);
        StringBuilder refinedNumber = new StringBuilder();

        // Empty or null title means no number is stored, so the button only plays the shake
        // animation.
        if(filteredDetails.getTitle()!=null && !filteredDetails.getTitle().equals("")){
            char[] mobNo_char_array = filteredDetails.getTitle().toCharArray();

            for(int i=0; i<mobNo_char_array.length; i++)
            {
                // Drops letters of either case, spaces, hyphens, commas, periods and semicolons;
                // digits, '+' and any other symbol are kept.
                if (!"abcdefghijklmnopqrstuvwxyz -,.;".toLowerCase().contains(String.valueOf(mobNo_char_array[i]).toLowerCase()))
                {
                    refinedNumber.append(String.valueOf(mobNo_char_array[i]));
                }
            }
            // Only up to 10 characters are dialed: "98765-43210" becomes "9876543210" and dials,
            // but "+91 98765 43210" becomes "+919876543210", 13 characters, and shows the error
            // toast.
            if(refinedNumber.toString().length()<=10){
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + refinedNumber));

                // resolveActivity is null when no app handles ACTION_DIAL, so a toast is shown
                // instead of starting an activity that would fail.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                }else{
                    AppUtils.showToast(appContext, "Sorry, Cannot make call");
                }
            }else{
                AppUtils.showToast(appContext,"Mobile number is not correct");
            }
        }else{
            button.startAnimation(a);
        }
    }

    /**
     * Fades the info container out over 300 ms and only then removes it from layout.
     */
    private void hideDataInfo(){
        AlphaAnimation alphaAnimation=new AlphaAnimation(1,0);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // An AlphaAnimation does not change visibility, so GONE is set here or the
                // container would reappear when the animation ends.
                dataInfoContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        alphaAnimation.setDuration(300);
        dataInfoContainer.startAnimation(alphaAnimation);
    }

    /**
     * ContactShareTask writes the vCard off the main thread and opens the share chooser on it in
     * onPostExecute.
     */
    private void shareAsVcard(String name, String mobileNo, String email, String address){
        new ContactShareTask().execute(name,mobileNo,email,address);
    }

    /**
     * Case-insensitive substring match on each row's details; an empty request matches every row
     * with non-null details.
     */
    private void filterByName(String request){
        try{
            String lowercaseRequestedName=request.toLowerCase();

            ArrayList<ReminderRow> filterData=new ArrayList<>();

            // Searches allCustomers, not visibleCustomers, so matches can include rows that paging
            // has not loaded yet.
            for(int i=0; i<allCustomers.size(); i++){
                String selectedDetails=allCustomers.get(i).getDetails();
                if(selectedDetails!=null){
                    if(selectedDetails.toLowerCase().contains(lowercaseRequestedName)){
                        filterData.add(allCustomers.get(i));
                    }
                }
            }
            // Matches go to the current adapter; refreshAdapter later builds a new adapter over
            // the paged list to leave search.
            customerAdapter.setItems(filterData);
        }catch(Exception e){
            AppUtils.logDebug("ERROR:: "+e.getMessage());
        }
    }

    /**
     * With reload false it only empties the list; with true it replaces allCustomers with a fresh
     * query and shows the first 20 rows.
     */
    private void reloadCustomers(boolean reload){
        // Clears the old list object; the new query result then takes its place in the field.
        if(allCustomers!=null && allCustomers.size()>0){
            allCustomers.clear();
        }
        if(reload){
            allCustomers = customerRepository.customerList(listType, selectedGroup, customerDb);
            // The marker row sits last, so it is shown only once paging reaches the end: 50
            // customers give 51 rows, of which 20 start visible.
            allCustomers.add(new ReminderRow(null,null,"end_type",null));
            // Fills visibleCustomers before refreshAdapter hands it to a new adapter.
            appendVisible(allCustomers,20);
        }
    }

    /**
     * Must run after setContentView, since it looks up views, and before anything that reads the
     * databases or the company codes.
     */
    private void initViews(){
        appContext=this;
        appDatabase= ValdeLixDatabaseHelper.getInstance(this);
        settingsStore=new SettingsDao(appContext);
        readDb=appDatabase.getReadableDatabase();
        writeDb=appDatabase.getWritableDatabase();
        groupSpinner = findViewById(R.id.spinner_show_group_category);
        visibleCustomers=new ArrayList<>();
        allCustomers=new ArrayList<>();
        customerRepository = new CustomerDataStore(appContext);
        Toolbar myToolBar = findViewById(R.id.toolbar);
        searchContainer= findViewById(R.id.layout_cus_grp_search);
        closeSearchButton= findViewById(R.id.close_search_btn);
        searchView= findViewById(R.id.search_view_common);

        /*DataInfo part*/
        appBarLayout = findViewById(R.id.app_bar_layout_group);
        dataInfoContainer = findViewById(R.id.Layout_data_info_container_sale_list);
        debtorsList = findViewById(R.id.debtors_customer_info_sale_list);
        lockIndicator = findViewById(R.id.img_lock_indicator_sale_list);
        bottomInfoLayout= findViewById(R.id.rLayout_bottom_info_sale_list);
        LinearLayout fabContainer = findViewById(R.id.fab_container_sale_list);
        moreMenuLayout = findViewById(R.id.info_more_menu_sale_list);
        callFab = findViewById(R.id.info_call_sale_list);
        shareFab = findViewById(R.id.info_share_sale_list);
        locateFab = findViewById(R.id.info_locate_sale_list);
        mailFab = findViewById(R.id.info_mail_sale_list);

        companyDatabaseHelper=new CompanyDatabaseHelper(appContext);
        // These queries go to the app database; the company's own database can only be opened
        // after its name is read from readDb below.
        companyCode = companyDatabaseHelper.getGuidValue(readDb);
        yearCode = companyDatabaseHelper.getActiveCidForDb(readDb, writeDb);
        branchCode = companyDatabaseHelper.getActiveCompanyName(readDb);

        // customerDb is the active company's database, and every customer and currency query uses
        // it.
        companyDatabases=DbHelper.create(appContext, companyDatabaseHelper.getActiveCompanyDb(readDb));
        customerDb = companyDatabases.getReadableDatabase();
        companyRepository=new CompanyRepository(appContext);
        // Stored as debtorCode and shown by DebtorsInfoAdapter next to the debtor amounts.
        debtorCode = companyRepository.getActiveCompanyCurrencySymbol(customerDb);
    }

    /**
     * Opens the address in detail row 4, which onClick passes, as a map search, or shakes the
     * button when it is empty.
     */
    private void locateCustomer(FloatingActionButton button,int contactPositionInformation){
        Animation a = AnimationUtils.loadAnimation(appContext, R.anim.fab_animation);
        ReminderRow filteredDetails = filteredCustomers.get(contactPositionInformation);

        if(filteredDetails.getTitle()!=null && !filteredDetails.getTitle().equals("")){
            AppUtils.logDebug("Moving place "+filteredDetails.getTitle());

            // Uri.encode keeps spaces and commas in the address from breaking the geo query
            // string.
            Uri gmmIntentUri = Uri.parse("geo:0,0?q="+ Uri.encode(filteredDetails.getTitle()));
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Restricting the package means resolveActivity is null when that maps app is not
            // installed, leading to the toast.
            mapIntent.setPackage("com.google.android.apps.maps");

            if (mapIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(mapIntent);
            }else{
                AppUtils.showToast(appContext,"Cannot locate at this moment");
            }
        }else{
            button.startAnimation(a);
        }
    }

    /**
     * Starts an email to the address in detail row 3, which onClick passes, or shakes the button
     * when it is empty.
     */
    private void mailCustomer(FloatingActionButton button,int contactPositionInformation){
        Animation a = AnimationUtils.loadAnimation(appContext, R.anim.fab_animation);
        ReminderRow filteredDetails;

        filteredDetails=filteredCustomers.get(contactPositionInformation);
        if(filteredDetails.getTitle()!=null && !filteredDetails.getTitle().equals("")){
            // ACTION_SENDTO with a mailto: URI resolves only to apps that send email.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:"+filteredDetails.getTitle()));

            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }else{
                AppUtils.showToast(appContext,"You may not have proper mail sender");
            }
        }else{
            button.startAnimation(a);
        }
    }

    /**
     * Loads the debtor's detail rows, shows them, expands the sheet and installs the callback that
     * drives the more-menu and status bar.
     */
    private void showDebtorsSheet(String screenType){
        // The "both" argument is passed through unchanged; the rows returned here are what the
        // action buttons index into.
        filteredCustomers = customerRepository.debtorDetailRows(screenType, "both");
        DebtorsInfoAdapter debtorsAdapter=new DebtorsInfoAdapter(appContext,filteredCustomers,"debtor", debtorCode);
        debtorsList.setAdapter(debtorsAdapter);
        bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);

        // Without removal every openGroup call would add another callback, and each would run
        // toggleMoreMenu on the same state change.
        if(sheetCallback!=null){
            bottomSheet.removeBottomSheetCallback(sheetCallback);
        }
        sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Reopens the more-menu when the sheet expands, but only if toggleMoreMenu left it
                // INVISIBLE.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    if(moreMenuLayout.getVisibility()==View.INVISIBLE){
                        toggleMoreMenu(true);
                    }
                    isSheetExpanded[0] =true;
                }else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    // Hiding collapses the menu, restores the status bar color set black by
                    // openGroup, and fades out the container.
                    toggleMoreMenu(false);
                    isSheetExpanded[0] = false;
                    getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                    hideDataInfo();
                }
            }
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // 1-(slideOffset*(-1)) equals 1+slideOffset, so sliding down from expanded shrinks
                // the menu: an offset of -0.25 scales it to 0.75; before expansion a positive
                // offset is used as the scale itself.
                if(isSheetExpanded[0]){
                    if(slideOffset<0){
                        moreMenuLayout.animate().scaleX(1-(slideOffset*(-1))).scaleY(1-(slideOffset*(-1))).setDuration(0).start();
                    }
                }else{
                    if(slideOffset>0){
                        moreMenuLayout.animate().scaleX(slideOffset).scaleY(slideOffset).setDuration(0).start();
                    }
                }
            }
        };
        bottomSheet.addBottomSheetCallback(sheetCallback);
    }

    /**
     * state is the open flag before the click: false rotates the indicator 0 to 225 degrees and
     * expands the buttons, true rotates it back and collapses them.
     */
    private void rotateMoreMenu(boolean state){
        ObjectAnimator rotateAnimation=null;

        if(!state){
            rotateAnimation = ObjectAnimator.ofFloat(lockIndicator, "rotation", 0f, 225f);
        }else{
            if(state){
                rotateAnimation = ObjectAnimator.ofFloat(lockIndicator, "rotation", 225f, 0f);
            }
        }
        final boolean nowState=state;
        rotateAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Buttons start scaling as the rotation begins, so both run together and the 300
                // ms scale ends before the 500 ms rotation.
                for(int i=0; i<fabList.size(); i++){
                    if(!nowState){
                        animateFab(true,fabList.get(i),i);
                    }else{
                        animateFab(false,fabList.get(i),i);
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
        rotateAnimation.setDuration(500);
        rotateAnimation.start();
    }

    /**
     * Opens or closes the search bar with a circular reveal centered on its top edge, then fixes
     * focus, status bar color and elevation.
     */
    private void revealSearchBar(boolean state){
        final Animator circularReveal;

        // The radius is the distance from the center to a top corner: with a 1080 px width and a
        // 24 px padding dimension, cx is 540 and the radius is about 540.5.
        int cx = searchContainer.getWidth() / 2;
        int cy = 0 + getResources().getDimensionPixelSize(R.dimen.abc_action_bar_overflow_padding_end_material);
        float finalRadius = (float) Math.hypot(cx, cy);
        final boolean nowState=state;

        if(state){
            circularReveal = ViewAnimationUtils.createCircularReveal(searchContainer, cx, cy, 0, finalRadius);
        }else{
            circularReveal = ViewAnimationUtils.createCircularReveal(searchContainer, cx, cy, finalRadius, 0);
        }

        circularReveal.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                // At the start of opening, focus goes to the text field so typing begins at once,
                // and the status bar turns black.
                if(nowState){
                    searchEditText.requestFocus();
                    getWindow().setStatusBarColor(ContextCompat.getColor(appContext,R.color.black));
                }else{
                    getWindow().setStatusBarColor(ContextCompat.getColor(appContext,R.color.colorPrimaryDark) );
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Hiding waits for the end, so the shrinking circle stays visible; elevation comes
                // back here after onOptionsItemSelected set it to 0.
                if(!nowState){
                    appBarLayout.setElevation(5.0f);
                    searchContainer.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        // The container must be visible before an opening reveal starts, or there is nothing to
        // draw; closing leaves it visible until the animation ends.
        if(state){
            searchContainer.setVisibility(View.VISIBLE);
        }
        circularReveal.start();
    }

    /**
     * Scales a button's parent row in or out over 300 ms, so the label beside the button grows and
     * shrinks with it.
     */
    private void animateFab(boolean state, final FloatingActionButton fab, final int fabId) {
        final View row = (View) fab.getParent(); // the button's word stands in its row and folds with it
        Animation scaleAnimation=null;

        if (state) {
            // The last two arguments are an absolute pivot 50 px from the row's top-left corner,
            // not a fraction of its size.
            scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,50,50);
        }else{
            scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, 50,50);
        }

        final boolean nowState=state;

        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if(!nowState){
                    fab.hide();
                    row.setVisibility(View.GONE);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        scaleAnimation.setDuration(300);
        // Shown before growing, but hidden only when shrinking ends, so the row stays on screen
        // while it shrinks.
        if(state){
            fab.show();
            row.setVisibility(View.VISIBLE);
        }
        row.startAnimation(scaleAnimation);
    }

    /**
     * Scales the more-menu in or out over 500 ms; when hiding, it first collapses any expanded
     * buttons and turns the indicator back.
     */
    private void toggleMoreMenu(boolean state){
        AppUtils.logDebug("State "+moreMenuLayout.getVisibility());
        Animation scaleAnimation=null;

        if(state){
            scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,50,50);
        }else{
            scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, 50,50);
        }

        final boolean nowState=state;

        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Closing with the buttons expanded also collapses them and resets isMoreMenuOpen,
                // so the next menu click expands them again.
                if(!nowState){
                    if(isMoreMenuOpen){
                        for(int i=0; i<fabList.size(); i++){
                            animateFab(false,fabList.get(i),i);
                        }
                        if(isMoreMenuOpen){
                            ObjectAnimator rotateAnimation = ObjectAnimator.ofFloat(lockIndicator, "rotation", 225f, 0f);
                            rotateAnimation.setDuration(500);
                            rotateAnimation.start();
                        }
                        isMoreMenuOpen=false;
                    }
                }
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if(!nowState){
                    // INVISIBLE, not GONE, is required: the sheet callback reopens the menu only
                    // when its visibility is INVISIBLE.
                    moreMenuLayout.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        scaleAnimation.setDuration(500);
        // Made visible before the grow animation starts, since an invisible view does not draw the
        // animation.
        if(state){
            moreMenuLayout.setVisibility(View.VISIBLE);
        }
        moreMenuLayout.startAnimation(scaleAnimation);
    }

    /**
     * Builds a new adapter over visibleCustomers and reattaches paging; onItemSelected,
     * onBackPressed and the search close button use it to reset the list.
     */
    private void refreshAdapter(boolean proceed){
        AppUtils.logDebug("Value of proceed for setadapter:: "+proceed);
        if(proceed){
            customerAdapter=new CustomerNameAdapter(visibleCustomers,appContext,"cuslist","sales_customer",customerList,companyCode,yearCode,readDb,showDefaultSales);
            customerList.setAdapter(customerAdapter);
            // Must follow the assignment of customerAdapter, because attachLoadMore registers its
            // listener on that field.
            attachLoadMore(allCustomers);
        }
    }

    /**
     * Shares the debtor as a vCard built from detail rows 0 (name), 2 (mobile), 3 (email) and 4
     * (address).
     */
    private void shareCustomer( FloatingActionButton button){
        Animation a = AnimationUtils.loadAnimation(appContext, R.anim.fab_animation);

        // Sharing goes ahead when any of rows 2, 3 or 4 has a non-empty title; otherwise the
        // button shakes.
        if(filteredCustomers!= null && ((filteredCustomers.get(2).getTitle()!= null && !filteredCustomers.get(2).getTitle().equals("")) || (filteredCustomers.get(3).getTitle()!= null && !filteredCustomers.get(3).getTitle().equals(""))) || filteredCustomers.get(4).getTitle()!= null && !filteredCustomers.get(4).getTitle().equals("")){
            shareAsVcard(filteredCustomers.get(0).getTitle(),filteredCustomers.get(2).getTitle(),filteredCustomers.get(3).getTitle(),filteredCustomers.get(4).getTitle());
        }else{
            button.startAnimation(a);
        }
    }

    /**
     * Resets the action buttons to hidden and the menu to invisible, then fades in the info
     * container and opens the debtor sheet after the fade.
     */
    public void openGroup(final String screenType){
        shareFab.hide();
        callFab.hide();
        mailFab.hide();
        locateFab.hide();
        for (FloatingActionButton fab : new FloatingActionButton[]{callFab, shareFab, locateFab, mailFab})
            ((View) fab.getParent()).setVisibility(View.GONE); // each word folds with its button
        moreMenuLayout.setVisibility(View.INVISIBLE);
        // Adds the four buttons to fabList again after the set added in onCreate.
        fabList.add(callFab);
        fabList.add(locateFab);
        fabList.add(mailFab);
        fabList.add(shareFab);

        // The sheet is loaded in onAnimationEnd, so it opens only after the 100 ms fade-in has
        // finished.
        AlphaAnimation alphaAnimation=new AlphaAnimation(0,1);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                getWindow().setStatusBarColor(ContextCompat.getColor(appContext,R.color.black));
                showDebtorsSheet(screenType);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        alphaAnimation.setDuration(100);
        // Set VISIBLE before animating, since hideDataInfo leaves the container GONE.
        dataInfoContainer.setVisibility(View.VISIBLE);
        dataInfoContainer.startAnimation(alphaAnimation);
    }

    /**
     * Back is handled in steps: hide an expanded sheet, clear search text, close an empty search,
     * scroll to the top, and only then open SalesFinishedCustomersList; super is never called, so
     * back does not finish this activity itself.
     */
    @Override
    public void onBackPressed() {
        if(bottomSheet.getState()==BottomSheetBehavior.STATE_EXPANDED){
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        }else{
            // Clearing the text fires onQueryTextChange with "", which lists every row with
            // details again; a second back then closes the search.
            if(isSearching){
                if(!searchEditText.getText().toString().equals("")){
                    searchEditText.setText("");
                }else{
                    isSearching=false;
                    revealSearchBar(false);
                    refreshAdapter(true);
                }
            }else {
                // A list scrolled away from the top is scrolled back first, so leaving needs one
                // more back press.
                if(customerList.getAdapter()!=null && customerList.getAdapter().getItemCount()>0){
                    if((((LinearLayoutManager) customerList.getLayoutManager()).findFirstVisibleItemPosition())!=0){
                        customerList.smoothScrollToPosition(0);
                    }else{
                        startActivity(new Intent(appContext, SalesFinishedCustomersList.class).putExtra("type", listType).putExtra("intentWork", "entry"));
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }else {
                    startActivity(new Intent(appContext, SalesFinishedCustomersList.class).putExtra("type", listType).putExtra("intentWork", "entry"));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        }
    }

    /**
     * Each button passes the index of the detail row it uses; share passes none and reads several
     * rows.
     */
    @Override
    public void onClick(View view) {
        if(view.equals(callFab)){
            callCustomer((FloatingActionButton)view,2);
        }else if(view.equals(locateFab)){
            locateCustomer((FloatingActionButton)view,4);
        }else if(view.equals(shareFab)){
            // Any row in this cursor grants the share right; the cursor is closed before the
            // result is used.
            Cursor shareRights = companyDatabaseHelper.getShareCustomerRightCursor(readDb);
            boolean canShare = shareRights.getCount()>0;
            shareRights.close();
            if(canShare){
                shareCustomer((FloatingActionButton)view);
            }else{
                AppUtils.showToast(appContext,"You don't have permission to share Details");
            }
        }else if(view.equals(mailFab)){
            mailCustomer((FloatingActionButton)view,3);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locked to portrait, so the activity is not rebuilt on rotation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_customer_list_for_sales);

        Toolbar myToolBar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolBar);
        // The "type" extra must be present; it chooses the query in reloadCustomers and the
        // settings key below.
        listType = getIntent().getExtras().getString("type");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Views and databases must exist before the spinner, buttons and settings below are used.
        initViews();
        getSupportActionBar().setTitle("Customers List");
        groupAdapter = customerRepository.salesGroupAdapter();
        groupSpinner.setPopupBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));
        groupSpinner.setAdapter(groupAdapter);
        // Read once here and passed to every adapter that refreshAdapter builds.
        showDefaultSales=companyDatabaseHelper.isMenuRightAllowed(readDb,"default_sales");
        addCustomerFab = findViewById(R.id.fab);
        addCustomerFab.hide();
        customerList = findViewById(R.id.recycle_cus_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dataInfoContainer.setVisibility(View.GONE);
        moreMenuLayout.setVisibility(View.INVISIBLE);
        callFab.hide();
        shareFab.hide();
        locateFab.hide();
        mailFab.hide();
        // Rows start GONE to match the hidden buttons, and tapping a row's label triggers the same
        // onClick as its button.
        for (FloatingActionButton fab : new FloatingActionButton[]{callFab, shareFab, locateFab, mailFab}) {
            ((View) fab.getParent()).setVisibility(View.GONE); // each word folds with its button
            ((View) fab.getParent()).setOnClickListener(v -> fab.performClick()); // and a tap on the word taps it
        }
        // The order here is the order in which the buttons start animating.
        fabList= new ArrayList<>();
        fabList.add(locateFab);
        fabList.add(mailFab);
        fabList.add(shareFab);
        fabList.add(callFab);
        // Starts hidden and may be hidden by a swipe, which the callback treats as closing the
        // debtor view.
        bottomSheet = BottomSheetBehavior.from(bottomInfoLayout);
        bottomSheet.setHideable(true);
        bottomSheet.setFitToContents(true);
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

        customerList.setHasFixedSize(true);
        customerList.setLayoutManager(new LinearLayoutManager(appContext));

        // Any listType other than "Sales" uses the purchase key.
        if(listType.equals("Sales")){
            lastPositionKey="SETTINGS_SALES_LAST_POSITION";
        }else{
            lastPositionKey="SETTINGS_PURCHASE_LAST_POSITION";
        }
        // Restores the last chosen group; the first time, a "0" row is inserted so onPause can
        // update it later.
        lastPositionValue=settingsStore.getSettingValue(lastPositionKey,readDb,companyCode,yearCode);
        if(lastPositionValue!=null){
            selectedGroupPosition=Integer.parseInt(lastPositionValue);
        }else{
            settingsStore.insertSetting(lastPositionKey,"0", writeDb,companyCode, yearCode, branchCode);
            selectedGroupPosition=0;
        }
        AppUtils.logDebug("MY LAST POSITION:: "+ selectedGroupPosition);
        // Customers are loaded only from onItemSelected; nothing else in onCreate calls
        // reloadCustomers or refreshAdapter.
        groupSpinner.setSelection(selectedGroupPosition);
        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedGroupPosition = i;
                AppUtils.logDebug("MY POSITION:: "+ selectedGroupPosition);
                // "All Group" becomes "all"; any other item text is used as the group name in the
                // query.
                selectedGroup = adapterView.getSelectedItem().toString().equals("All Group")? "all": adapterView.getSelectedItem().toString();

                if(adapterView!=null){
                    // An exception while coloring the selected text also skips the reload that
                    // follows it in the same try.
                    try{
                        ((TextView)adapterView.getChildAt(0)).setTextColor(Color.WHITE);
                        reloadCustomers(true);
                        refreshAdapter(true);
                    }catch(Exception e){
                        AppUtils.logDebug("onItemSelected error at customerlist.java file:: "+e.getMessage());
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        debtorsList.setHasFixedSize(true);
        debtorsList.setLayoutManager(new LinearLayoutManager(this));

        callFab.setOnClickListener(this);
        locateFab.setOnClickListener(this);
        shareFab.setOnClickListener(this);
        mailFab.setOnClickListener(this);

        searchContainer.setVisibility(View.INVISIBLE);

        /*Searching Activity implement*/
        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        // Removes the magnifier icon from the search view's layout.
        ImageView v = searchView.findViewById(R.id.search_mag_icon);
        ViewGroup vg = (ViewGroup) v.getParent();
        vg.removeView(v);

        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setColorFilter(ContextCompat.getColor(appContext, R.color.colorPrimaryDark));
        searchEditText= searchView.findViewById(R.id.search_src_text) ;
        searchEditText.setHintTextColor(ContextCompat.getColor(appContext,R.color.gray));
        searchEditText.setTextColor(getResources().getColor(R.color.black));
        View searcgPlate = searchView.findViewById(R.id.search_plate);
        searcgPlate.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // Every text change filters the list immediately; submit returns false so the search view
        // handles it by default.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
            @Override
            public boolean onQueryTextChange(String newText) {
                if(newText!=null){
                    filterByName(newText);
                }
                return true;
            }
        });

        // Passes the current open flag to rotateMoreMenu, then flips it.
        moreMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isMoreMenuOpen){
                    rotateMoreMenu(isMoreMenuOpen);
                    isMoreMenuOpen=true;
                }else{
                    if(isMoreMenuOpen){
                        rotateMoreMenu(isMoreMenuOpen);
                        isMoreMenuOpen=false;
                    }
                }
            }
        });

        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSearching=false;
                revealSearchBar(false);
                refreshAdapter(true);
            }
        });

        // Adds 15 px on the left, right and bottom of each row, and on top only for the first row.
        customerList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.left = 15;
                outRect.right = 15;
                outRect.bottom = 15;
                // Add top margin only for the first item to avoid double space between items
                if (parent.getChildAdapterPosition(view) == 0)
                    outRect.top = 15;
            }
        });

        // Opens NewCustomer with route_id "0" and type "customer".
        addCustomerFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(appContext,NewCustomer.class).putExtra("route_id", "0").putExtra("type", "customer"));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater=getMenuInflater();
        menuInflater.inflate(R.menu.search,menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home runs the onBackPressed step chain; the search item drops the app bar shadow and reveals
     * the search bar.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            // this takes the user 'back', as if they pressed the left-facing triangle icon on the main android toolbar.
            onBackPressed();
        }else{
            if(item.getItemId()==R.id.action_search){
                appBarLayout.setElevation(0.0f);
                searchView.setIconifiedByDefault(false);
                searchView.setIconified(false);
                searchEditText.setHint("Search Customers");
                isSearching=true;
                revealSearchBar(true);
            }
        }
        // Returns true for every item, so no item is passed on to super.
        return true;
    }

    /**
     * Saves the spinner position under the key for this listType, and the scroll position for
     * onResume.
     */
    @Override
    protected void onPause(){
        super.onPause();
        settingsStore.updateSetting(lastPositionKey,String.valueOf(selectedGroupPosition), writeDb,companyCode, yearCode, branchCode);
        // Stored in a static field, so it is still available when this activity returns to the
        // foreground.
        savedScrollPosition=String.valueOf(((LinearLayoutManager) customerList.getLayoutManager()).findFirstVisibleItemPosition());
    }

    /**
     * Once a position has been saved, rebuilds enough of the paged list to reach it and scrolls
     * back there.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(savedScrollPosition!=null){
            // Loads five rows past the saved position: a saved 37 fills 42 rows, so row 37 exists
            // when scrolled to.
            int previousOffset= Integer.parseInt(savedScrollPosition)+5;
            appendVisible(allCustomers,previousOffset);
            if(customerList.getAdapter()!=null){
                customerList.getAdapter().notifyDataSetChanged();
            }
            ((LinearLayoutManager) customerList.getLayoutManager()).scrollToPosition(Integer.parseInt(savedScrollPosition));
            savedScrollPosition=null;
        }
    }

    /**
     * Registers the adapter's load-more action, which adds a null placeholder row, then after 500
     * ms swaps it for up to 15 more rows of all.
     */
    public void attachLoadMore(final ArrayList<ReminderRow> all) {
        customerAdapter.setLoadMoreListener(new ActionCallback() {
            @Override
            public void perform() {
                // Paging stops once the visible list holds as many rows as all; the null row
                // counts toward the size only after this check.
                if (visibleCustomers.size() < all.size()) visibleCustomers.add(null);
                else {
                    AppUtils.logDebug("List have met its final position");
                    return;
                }

                customerAdapter.notifyItemInserted(visibleCustomers.size() - 1);

                // After the 500 ms delay the placeholder is removed before counting, so start is
                // the number of real rows.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                       /* remove progress item*/
                        visibleCustomers.remove(visibleCustomers.size() - 1);
                        customerAdapter.notifyItemRemoved(visibleCustomers.size());

                        int start = visibleCustomers.size();
                        int end = start + 15;

                        // Same as setting end to all.size(): with 40 visible and 51 rows in total,
                        // end goes from 55 to 51 and 11 rows are added.
                        if (end > all.size()) end -= end - all.size();

                        for (int i = start; i < end; i++) {
                            ReminderRow it = all.get(i);
                            visibleCustomers.add(it);
                        }
                        customerAdapter.notifyDataSetChanged();

                        // Lets the adapter fire the load-more action again.
                        customerAdapter.resetLoading();
                    }
                }, 500);
            }
        });
    }

    /**
     * Writes a vCard file in doInBackground and offers it through the share chooser in
     * onPostExecute; sharedFilePath keeps the written path.
     */
    class ContactShareTask extends AsyncTask<String,Void, Intent> {
        String sharedFilePath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Builds vCard 3.0 text with CRLF line endings, writes it to a file, and returns its path,
         * or null when writing fails.
         */
        private String buildVcfFile(String name,String mobileNumber, String companyEmail, String address){
            String path=null;
            File[] FileNames=new File[0];
            StringBuilder vcfStringBuilder = new StringBuilder();
            StringBuilder str_Long_Name=new StringBuilder();
            String[] splited_name;
            String n_name;
            String refinedMobileNo;
            String refinedN="";

            // Splits on single spaces; a name with no space becomes a one-element array.
            if(name.contains(" ")){
                splited_name = name.split(" ");
            }else{
                splited_name = new String[]{name};
            }

            AppUtils.logDebug("Count of splited name is "+splited_name.length);

            // Words are joined in reverse, each followed by a space: "Alpha Beta" becomes "Beta
            // Alpha ".
            for(int i=splited_name.length-1; i>-1; i--){
                AppUtils.logDebug(i+" is "+splited_name[i]);
                str_Long_Name=str_Long_Name.append(splited_name[i]).append(" ");
            }

            AppUtils.logDebug("N Name "+str_Long_Name.toString());

            // Spaces become semicolons and ";;" is appended: "Beta Alpha " becomes
            // "Beta;Alpha;;;".
            n_name=str_Long_Name.toString().replace(" ",";");
            refinedN=n_name+";;";
            refinedMobileNo= formatMobile(mobileNumber);
            vcfStringBuilder.append("BEGIN:VCARD\r\n");
            vcfStringBuilder.append("VERSION:3.0\r\n");

            vcfStringBuilder.append("N:").append(refinedN).append("\r\n");
            vcfStringBuilder.append("FN:").append(name).append("\r\n");
            // TEL, EMAIL and ADR lines are written only for non-empty values; N and FN are always
            // written.
            if(refinedMobileNo!=null && !refinedMobileNo.equals("")){
                vcfStringBuilder.append("TEL;TYPE=CELL:").append(refinedMobileNo).append("\r\n");
            }

            if(companyEmail!=null && !companyEmail.equals("")){
                vcfStringBuilder.append("EMAIL;TYPE=WORK:").append(companyEmail).append("\r\n");
            }

            if(address!=null && !address.equals("")){
                vcfStringBuilder.append("ADR;TYPE=WORK:"+";;").append(address).append(";;").append("\r\n");
            }

            vcfStringBuilder.append("END:VCARD");

            String vcfData = vcfStringBuilder.toString();
            AppUtils.logDebug("Created VCF File is \n"+vcfData);

            try
            {
                // The directory is created on first use under external storage.
                File file = new File(Environment.getExternalStorageDirectory()+"/Git/vcf/");
                if (!file.exists())
                {
                    file.mkdirs();
                }
                File newFile = new File(file, name.replace(" ","_") + ".vcf");

                // The directory is listed only when the base file name already exists, so a first
                // export keeps the plain name.
                if(newFile.exists()){
                    FileNames = file.listFiles();
                }

                AppUtils.logDebug("List of files inside of "+file+" is "+FileNames.length);

                // Versioning System for Separate name of files
                if(FileNames.length>0){
                    // v counts files whose names contain the base name: with "Alpha_Beta.vcf" and
                    // "Alpha_Beta(1).vcf" present, v is 2 and the new file is "Alpha_Beta(2).vcf".
                    int v=0;

                    for(int i=0; i<FileNames.length; i++){
                        AppUtils.logDebug("File name is "+FileNames[i].getName());
                        if(FileNames[i].getName().contains(name.replace(" ","_"))){
                            v++;
                        }
                    }
                    newFile = new File(file, name.replace(" ","_") + "("+v+")"+".vcf");
                }

                AppUtils.logDebug("Exported File name is "+newFile.getName());


                AppUtils.logDebug("Path "+newFile.getPath());

                // try-with-resources closes the writer even when the write throws.
                try (FileWriter writer = new FileWriter(newFile)) {
                    writer.write(vcfData);
                }
                // Set only after a successful write, so an IOException leaves path null.
                path = newFile.getPath();
                AppUtils.logDebug("File Created");
            }
            catch (IOException e)
            {
                e.printStackTrace();
                AppUtils.logDebug("Cannot create VCF File cause "+e.getMessage());
            }

            return path;
        }

        /**
         * Uses the same stripping as callCustomer, but keeps the whole number instead of
         * rejecting longer input. "+91 98765 43210" becomes "+919876543210".
         */
        private String formatMobile(String mobileNo){
            StringBuilder refinedNumber = new StringBuilder();
            char[] mobNo_char_array = mobileNo.toCharArray();

            for(int i=0; i<mobNo_char_array.length; i++)
            {
                if (!"abcdefghijklmnopqrstuvwxyz -,.;".toLowerCase().contains(String.valueOf(mobNo_char_array[i]).toLowerCase()))
                {
                    refinedNumber.append(String.valueOf(mobNo_char_array[i]));
                }
            }
            AppUtils.logDebug("Mobile No "+refinedNumber.toString());
            return refinedNumber.toString();
        }

        /**
         * Builds an ACTION_SEND intent for the written file; the URI form depends on the SDK
         * level.
         */
        @Override
        protected Intent doInBackground(String... params) {
            Intent shareIntent=new Intent(android.content.Intent.ACTION_SEND);
            sharedFilePath=buildVcfFile(params[0],params[1],params[2],params[3]);

            // On N and later a FileProvider content URI is used with read and write grants; a null
            // path returns null, which onPostExecute logs.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
                // The file could not be written, so there is nothing to share
                if(sharedFilePath==null){
                    return null;
                }
                shareIntent.setType("text/x-vcard");
                File rootFolder = new File(Environment.getExternalStorageDirectory(), "Git");
                // Strips the root folder prefix from the path and joins the rest back onto the
                // root folder to build the file for FileProvider.
                File file = new File(rootFolder, sharedFilePath.replace(rootFolder.getPath()+"/",""));
                Uri data = FileProvider.getUriForFile(appContext,"com.valdelix.fileprovider",file);
                shareIntent.putExtra(Intent.EXTRA_STREAM,data);
                AppUtils.logDebug("Data "+data);
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            else
            {
                // Below N a file URI is attached only when a path exists; otherwise an intent
                // without a stream is still returned.
                if(sharedFilePath!=null){
                    File f = new File(sharedFilePath);
                    shareIntent.setType("text/x-vcard");
                    shareIntent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(f));
                }
            }
            return shareIntent;
        }

        /**
         * The chooser opens only when some app can handle the intent; a null intent is only
         * logged.
         */
        @Override
        protected void onPostExecute(Intent shareIntent) {
            if(shareIntent!=null){
                if(shareIntent.resolveActivity(getPackageManager())!=null){
                    startActivity(Intent.createChooser(shareIntent, "Share this contact by "));
                }
            }else{
                AppUtils.logDebug("Cannot share data at this moment");
            }
        }
    }
}
