/*
 * Shows the stock of one godown, taken from the GodownName extra, one item group at a time,
 * starting at the root group and drilling down. loadGroup records the group in groupPath and
 * starts GroupStockLoader. On a background thread, the loader rolls quantities from deeper groups
 * up into the current group's child groups, then appends the current group's own items. stockItems
 * and stockAdapter are the list and adapter reused across loads. Back navigation climbs parents
 * until it reaches the root, then finishes. A bottom sheet shows group details, and a
 * circular-reveal search bar filters the loaded rows as text changes.
 */
package com.valdelix;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.transition.Fade;
import android.transition.TransitionManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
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

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.ReminderRow;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.adapters.GodownStockAdapter2;
import valdelix.adapters.ItemInfoAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.data.ItemLookup;
import valdelix.model.RecordItem;

/**
 * Implements SearchView.OnQueryTextListener so that setupSearchView can register the activity
 * itself to receive query text.
 */
public class SubGodownWiseStock extends AppCompatActivity implements SearchView.OnQueryTextListener {

    AppBarLayout appBarLayout;
    CoordinatorLayout dataInfoContainer;
    RelativeLayout bottomInfoLayout;
    RecyclerView customerInfoList;
    ItemLookup subGroupRepository;
    ArrayList<ReminderRow> subGroupInfos;
    ArrayList<FloatingActionButton> fabList;
    BottomSheetBehavior bottomSheetBehavior;
    RelativeLayout moreMenuLayout;

    LinearLayout searchContainer;
    SearchView searchView;
    EditText searchEditText;
    SearchManager searchManager;

    RecyclerView stockRecyclerView;
    TextView  subHeaderText;
    TextView headerTextView;
    /**
     * Database from the app-wide helper, used only to look up the active company's database name.
     */
    SQLiteDatabase readableDb;
    ValdeLixDatabaseHelper  tallyHelper;
    CompanyDatabaseHelper dataLoader ;
    /**
     * Database of the active company. Every item_group, item and godown query in this class runs
     * against it.
     */
    SQLiteDatabase database;
    DbHelper dbHelper;
    /**
     * True while the floating action button menu is shown. animateMoreMenu resets it when the
     * more-menu closes.
     */
    private boolean fabMenuOpen=false;
    String godownName;
    /**
     * Set when the search bar is revealed. While true, back clears or closes the search before
     * doing anything else.
     */
    boolean searchActive=false;
    int primaryDarkColor;
    ProgressBar progressBar;
    /**
     * Rows currently shown. It is created once, cleared in onPreExecute and refilled in
     * onPostExecute on each load.
     */
    ArrayList<RecordItem> stockItems;

    ImageView expandIcon;

    /**
     * Groups opened so far, from the root down, with no duplicates. doInBackground turns it into
     * exclusion clauses, and back removes the current group from it.
     */
    ArrayList<String> groupPath;
    String currentGroup="";
    /**
     * Stays null until a load returns at least one row. The search filter pushes its results into
     * it.
     */
    GodownStockAdapter2 stockAdapter=null;
    /**
     * Tracks whether the bottom sheet reached STATE_EXPANDED. onSlide uses it to pick the scale
     * direction, and back uses it to decide to hide the sheet.
     */
    boolean sheetExpanded=false;

    /**
     * Fades the details container from opaque to clear over 300 ms. It then sets the container
     * GONE at the end, because an AlphaAnimation without fill-after would otherwise snap back to
     * visible.
     */
    private void hideDataInfo() {

        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setAnimationListener(new Animation.AnimationListener() {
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
        animation.setDuration(300);
        dataInfoContainer.startAnimation(animation);
    }

    /**
     * Returns the parent column of the first item_group row with this name, or an empty string
     * when no row matches.
     */
    private String getParentGroup(String groupName){
        String grpName="";
        Cursor cursor=database.query("item_group",new String[]{"parent"},"name = ?",
                new String[]{groupName},null,null,null,null);

        if(cursor.getCount() > 0 && cursor.moveToFirst()){
            grpName=cursor.getString(0);
        }

        cursor.close();
        return  grpName;
    }

    // The root group is the first parent that has no entry of its own
    private String getRootGroup(){
        // Stays empty when the table has no rows or when every parent value is also the name of a
        // group.
        String rootGrp="";
        Cursor cursor=database.query("item_group",new String[]{"parent"},null,null,null,null,null,null);

        if(cursor.getCount() > 0 && cursor.moveToFirst()){

            do{
                if(!groupExists(cursor.getString(0))){
                    rootGrp=cursor.getString(0);
                    break;
                }
            }while(cursor.moveToNext());
        }

        cursor.close();
        return  rootGrp;
    }


    private void initViews(){
        // The company database must be opened here, before onCreate calls getRootGroup and
        // loadGroup, since both query it.
        tallyHelper=ValdeLixDatabaseHelper.getInstance(SubGodownWiseStock.this);
        readableDb=tallyHelper.getReadableDatabase();
        progressBar= findViewById(R.id.con_progress);
        groupPath=new ArrayList<String>();

        headerTextView= findViewById(R.id.txt_header_sgws);
        subHeaderText= findViewById(R.id.txt_gd_child_header);
        stockRecyclerView= findViewById(R.id.rcv_sub_godown_wise_stock);

        new ArrayList<RecordItem>();

        dataLoader= new CompanyDatabaseHelper(SubGodownWiseStock.this);
        // The active company's database name is read through readableDb, and DbHelper then opens
        // that company's file.
        dbHelper = DbHelper.create(SubGodownWiseStock.this, dataLoader.getActiveCompanyDb(readableDb));
        try{
            database = dbHelper.getReadableDatabase();
        }
        catch(SQLiteException ex){
            AppUtils.logDebug("SQLiteException ?:: "+ex.getMessage());
        }

        primaryDarkColor=Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                getResources().getColor(R.color.colorPrimaryDark,getTheme())
                : getResources().getColor(R.color.colorPrimaryDark);

        subGroupRepository=new ItemLookup(SubGodownWiseStock.this);

        fabList=new ArrayList<FloatingActionButton>();
        subGroupInfos=new ArrayList<ReminderRow>();

        customerInfoList= findViewById(R.id.creditor_group__customer_info_sgw);
        bottomInfoLayout= findViewById(R.id.rLayout_bottom_info_sgw);
        dataInfoContainer= findViewById(R.id.Layout_data_info_container_sgw);
        moreMenuLayout= findViewById(R.id.info_more_menu_sgw);

        setupRecyclerViews();

        searchContainer= findViewById(R.id.layout_search_container_sgws);
        appBarLayout= findViewById(R.id.app_bar_sgws);

        searchView= findViewById(R.id.search_view_common_sgws);

        ImageView searchClose= findViewById(R.id.close_search_btn_sgws);

        setupSearchView();
    }

    /**
     * True when at least one item_group row has exactly this name. getRootGroup uses it to spot a
     * parent that is not itself a group.
     */
    private boolean groupExists(String name){

        boolean exists=false;
        Cursor cursor=database.query("item_group",null,"name = ?",
                new String[]{name},null,null,null);
        if(cursor.getCount() > 0)  exists=true;
        cursor.close();
        return exists;
    }

    /**
     * Passing true collapses the app bar and false expands it, so searchActive can be passed
     * straight through.
     */
    private void setAppBarExpanded(boolean collapse){
        appBarLayout.setExpanded(!collapse, true);
    }

    /**
     * Loads the godown's details for the group into the sheet's list and expands the sheet. The
     * callback is set on every call, and each new callback replaces the previous one.
     */
    private void showSubGroup(String groupName){

        subGroupInfos=subGroupRepository.getGodownItemDetails(groupName,godownName);
        ItemInfoAdapter itemInfoAdapter=new ItemInfoAdapter(SubGodownWiseStock.this,subGroupInfos,database);
        customerInfoList.setAdapter(itemInfoAdapter);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                // The sheet's slideOffset runs from 0 to 1 between collapsed and expanded, and is
                // negative on the way to hidden. Leaving the expanded state with an offset of -0.4
                // gives a scale of 1 - 0.4 = 0.6. When not yet expanded, an offset of 0.5 gives a
                // scale of 0.5.
                if(sheetExpanded){
                    if(slideOffset < 0){
                        moreMenuLayout.animate()
                                .scaleX(1f-(slideOffset*-1))
                                .scaleY(1f-(slideOffset*-1))
                                .setDuration(0).start();
                    }
                }
                else{
                    if(slideOffset > 0){
                        // A duration of 0 applies the scale at once, so the menu tracks the finger
                        // while the sheet is dragged.
                        moreMenuLayout.animate().scaleX(slideOffset).scaleY(slideOffset)
                                .setDuration(0).start();
                    }
                }
            }
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if(newState == BottomSheetBehavior.STATE_EXPANDED){

                    // showGroupAnimated makes the menu INVISIBLE first, so on expansion it scales
                    // in rather than simply appearing.
                    if(moreMenuLayout.getVisibility()==View.INVISIBLE){
                        animateMoreMenu(true);
                    }
                    onSheetExpanded();
                    sheetExpanded=true;
                }
                else if(newState == BottomSheetBehavior.STATE_HIDDEN){
                    // Hiding the sheet shrinks the more-menu, clears the flag, restores the status
                    // bar colour and fades out the details container.
                    animateMoreMenu(false);
                    sheetExpanded=false;
                    getWindow().setStatusBarColor(
                            getResources().getColor(R.color.colorPrimaryDark));
                    hideDataInfo();
                }
            }
        });
    }

    /**
     * Rotates expandIcon from 0 to 225 degrees when collapse is false, and back from 225 to 0 when
     * it is true, over 500 ms.
     */
    private void animateFabIcon(boolean collapse){

        ObjectAnimator animator=null;
        if(!collapse) {
            animator=ObjectAnimator.ofFloat(expandIcon, "rotation",0f,225f);
        }

        else
        if(collapse){
            animator=ObjectAnimator.ofFloat(expandIcon, "rotation",225f,0f);
        }

        animator.addListener(new Animator.AnimatorListener() {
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

        animator.setDuration(500);
        animator.start();
    }

    private void revealSearchBar(boolean open){
        Animator anim;
        // The reveal is centred horizontally and offset down by the overflow padding dimension.
        // The radius reaches the far corner: with a width of 1080 and a y of 40, x is 540 and the
        // radius is hypot(540, 40), about 541.5.
        int x = searchContainer.getWidth() / 2;
        int y = getResources().getDimensionPixelSize(R.dimen.abc_action_bar_overflow_padding_end_material);
        float finalRadius = (float) Math.hypot(x, y);
        if(open){
            anim = ViewAnimationUtils.createCircularReveal(searchContainer, x,y, 0, finalRadius);
        }
        else {
            anim = ViewAnimationUtils.createCircularReveal(searchContainer, x,y, finalRadius, 0);
        }

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // When opening, the edit field gets focus and the status bar turns black. When
                // closing, the primary dark colour is restored as the shrink begins.
                if(open) {
                    searchEditText.requestFocus();
                    Window window=getWindow();
                    window.setStatusBarColor(ContextCompat.getColor(SubGodownWiseStock.this, R.color.black));
                }
                else{
                    Window window=getWindow();
                    window.setStatusBarColor(primaryDarkColor);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The container is made INVISIBLE and the app bar elevation restored only after
                // the shrink ends. Hiding it earlier would cut the animation off.
                if(!open) {
                    appBarLayout.setElevation(5.0f);
                    searchContainer.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // The container must be visible before an opening reveal starts, or nothing would be
        // drawn.
        if(open)
        searchContainer.setVisibility(View.VISIBLE);

        anim.start();
    }

    /**
     * Scales one button in or out over 300 ms around a pivot 50 px from its left and top edges.
     * The button is shown before growing and hidden only after shrinking ends.
     */
    private void animateFabButton(boolean open,FloatingActionButton fab,int index){

        ScaleAnimation scaleAnimation;
        if(open){
            scaleAnimation = new ScaleAnimation(0f, 1f,  0f, 1f,50f,50f);
        }

        else {
            scaleAnimation = new ScaleAnimation(1f, 0f,  1f, 0f,50f,50f);
        }

        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                if(!open) {
                    fab.hide();
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        scaleAnimation.setDuration(300);
        if (open) {
            fab.show();
        }

        fab.startAnimation(scaleAnimation);
    }

    /**
     * Scales the more-menu in or out over 500 ms. The menu is made visible before growing and
     * INVISIBLE after shrinking ends.
     */
    private void animateMoreMenu(boolean open){
        ScaleAnimation scaleAnimation;
        if(open){
            scaleAnimation = new ScaleAnimation(0f, 1f,  0f, 1f,50f,50f);
        }

        else {
            scaleAnimation = new ScaleAnimation(1f, 0f,  1f, 0f,50f,50f);
        }

        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // When the more-menu starts closing while the FAB menu is open, every FAB is
                // shrunk, the icon rotated and fabMenuOpen cleared. This keeps the buttons from
                // staying up without their menu.
                if(!open){
                    if(fabMenuOpen) {
                        for(int i=0;i < fabList.size();i++){
                            animateFabButton(false,fabList.get(i),i);
                        }

                        if(fabMenuOpen) {
                            ObjectAnimator animator=ObjectAnimator.ofFloat(expandIcon, "rotation",0f,225f);
                            animator.setDuration(500);
                            animator.start();
                        }
                        fabMenuOpen = false;
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if(!open) {
                    moreMenuLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        scaleAnimation.setDuration(500);
        if (open) {
            moreMenuLayout.setVisibility(View.VISIBLE);
        }

        moreMenuLayout.startAnimation(scaleAnimation);
    }

    private void onSheetExpanded(){
    }


    private void setupRecyclerViews(){
        stockRecyclerView.setHasFixedSize(true);
        stockRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        customerInfoList.setHasFixedSize(true);
        customerInfoList.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Removes the magnifier icon from its parent, tints the close button and text, and makes the
     * search plate transparent. It then routes query changes to this activity.
     */
    private void setupSearchView(){
        searchManager=(SearchManager)getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        ImageView mag = searchView.findViewById(R.id.search_mag_icon);
        ((ViewGroup)mag.getParent()).removeView(mag);

        ImageView clsBtn= searchView.findViewById(R.id.search_close_btn);
        clsBtn.setColorFilter(ContextCompat.getColor(SubGodownWiseStock.this, R.color.colorPrimaryDark));

        searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(ContextCompat.getColor(SubGodownWiseStock.this, R.color.gray));
        searchEditText.setTextColor(getResources().getColor(R.color.black));

        View searchPlate = searchView.findViewById(R.id.search_plate);
        searchPlate.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        searchView.setOnQueryTextListener(this);
    }

    /**
     * Called on startup, on back and from outside this class. The group is added to groupPath
     * before the loader starts, so the background query always has at least one path entry.
     */
    public void loadGroup(String groupName){

        subHeaderText.setText(groupName);

        if(!groupPath.contains(groupName)){
            groupPath.add(groupName);
        }

        new GroupStockLoader().execute(groupName);
    }


    @Override
    public void onBackPressed() {
        // Back is handled in priority order. Search text is cleared first and the search closed on
        // the next press; then an expanded sheet is hidden; then the current group is left for its
        // parent. The activity finishes only at the root.
        if(searchActive){
            if(searchEditText.getText().toString().isEmpty()) {
                searchActive=false;
                revealSearchBar(searchActive);
                setAppBarExpanded(searchActive);
            }
            else{
                searchEditText.setText("");
            }
        }
        else
        if(sheetExpanded){
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            sheetExpanded=false;
        }

        else {
            // Covers a sheet that is in the expanded state while sheetExpanded is false.
            if(bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED){
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
            else {
                if(subHeaderText.getText().toString().equals(getRootGroup())){
                    super.onBackPressed();
                }
                else {
                    // With path [Root, A, B] and B shown, back removes B and loads A. A is already
                    // in the path, so it is not added again.
                    groupPath.remove(subHeaderText.getText().toString());
                    loadGroup(getParentGroup(subHeaderText.getText().toString()));
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is fixed before the content view is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_sub_godown_wise_stock);

        Toolbar toolbar= findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar=getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        // The GodownName extra is read before initViews, since every stock query filters on
        // godownName.
        godownName=getIntent().getExtras().getString("GodownName");

        initViews();

        animateFabIcon(fabMenuOpen);

        dataInfoContainer.setVisibility(View.GONE);
        moreMenuLayout.setVisibility(View.INVISIBLE);

        // The sheet is hideable and starts hidden. It only opens through showSubGroup.
        bottomSheetBehavior = BottomSheetBehavior.from(bottomInfoLayout);
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setFitToContents(true);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        headerTextView.setText(godownName);
        headerTextView.setSelected(true);
        setupRecyclerViews();

        // The first screen is the root group of the company's item groups.
        currentGroup=getRootGroup();
        progressBar.setVisibility(View.GONE);

        loadGroup(currentGroup);

        // Tapping the more-menu acts like back, so it closes the open sheet.
        moreMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        // Items this screen does not use are hidden.
        getMenuInflater().inflate(R.menu.menu_rp_category,menu);

        final MenuItem sort = menu.findItem(R.id.more_sort_by);
        sort.setVisible(false);

        MenuItem groupBy=menu.findItem(R.id.rp_group_by);
        groupBy.setVisible(false);

        MenuItem extra = menu.findItem(R.id.more_more);
        extra.setVisible(false);

        return true;
    }

    /**
     * The details container is faded in over 100 ms first. Once that ends, the status bar turns
     * black and showSubGroup fills and expands the sheet.
     */
    public void showGroupAnimated(final String gpName){
        moreMenuLayout.setVisibility(View.INVISIBLE);
        AlphaAnimation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {

                getWindow().setStatusBarColor(
                        ContextCompat.getColor(SubGodownWiseStock.this, R.color.black));
                showSubGroup(gpName);
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animation.setDuration(100);
        dataInfoContainer.setVisibility(View.VISIBLE);
        dataInfoContainer.startAnimation(animation);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        int  id = item.getItemId();
        switch(id) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }

            // Opening search drops the app bar elevation, shows the SearchView expanded and
            // collapses the app bar while the bar is revealed.
            case R.id.rp_search: {
                appBarLayout.setElevation(0.0f);
                searchView.setIconifiedByDefault(false);
                searchView.setIconified(false);

                searchEditText.setHint("Search names ...");
                searchActive=true;
                setAppBarExpanded(searchActive);
                revealSearchBar(searchActive);
                break;
            }
            case R.id.icon_show_list:
                // Opens the flat item list for the same godown, passing GodownName on, with a fade
                // between screens.
                startActivity(new Intent(SubGodownWiseStock.this,GodownItemsList.class)
                        .putExtra("GodownName",godownName));
                overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
                break;
            default:
                break;
        }
        // True is returned for every item, including ids not handled here.
        return true;
    }

    /**
     * The result type is an adapter, but the adapter is built in onPostExecute on the UI thread.
     * doInBackground only fills loaded.
     */
    public class GroupStockLoader extends AsyncTask<String,Void ,GodownStockAdapter2>{

        /**
         * Child groups of the group being loaded, each carrying the running total built up by
         * accumulateGroup.
         */
        ArrayList<RecordItem> items ;
        ArrayList<RecordItem> loaded=new ArrayList<RecordItem>();
        /**
         * Index that findItemIndex found for the last match. accumulateGroup uses it right after a
         * successful lookup.
         */
        int selectedIndex=0;
        /**
         * Row of the main query currently being processed. Recursive calls in accumulateGroup read
         * it while climbing parents.
         */
        Cursor lastCursor=null;

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            // stockItems is one list reused across loads, emptied here and filled again once the
            // background step finishes.
            if(stockItems==null)
                stockItems=new ArrayList<RecordItem> ();
            stockItems.clear();
            if(stockAdapter!=null)
                stockAdapter.notifyDataSetChanged();
            progressBar.setVisibility(View.VISIBLE);
        }

        /**
         * Each child group starts with total 0, an empty unit, enabled true and type "g".
         */
        private ArrayList<RecordItem> loadChildGroups(String groupName){

            ArrayList<RecordItem> list=new ArrayList<RecordItem>();

            String cols[]={"name"};

            Cursor cursor=database.query("item_group",cols,"parent = ?",
                    new String[]{groupName},null,null,null,null);

            if(cursor.getCount() > 0 && cursor.moveToFirst()){
                do{
                    RecordItem item=new RecordItem(cursor.getString(0),0f,"",true,"g");
                    list.add(item);

                }while(cursor.moveToNext());
            }

            cursor.close();
            return  list;
        }


        /**
         * Returns the first column of the cursor's last row, or an empty string when the cursor
         * has no rows. The cursor is closed either way.
         */
        private String readLastValue(Cursor cursor){
            String _value="";

            if(cursor.getCount() > 0 && cursor.moveToFirst()){
                do{
                    _value=cursor.getString(0);

                }while(cursor.moveToNext());
            }

            cursor.close();
            return  _value;
        }

        /**
         * Linear search by exact title. It stops at the first match and stores its position in
         * selectedIndex.
         */
        private boolean findItemIndex(String name){
            boolean found=false;

            for(int i=0;i < items.size();i++){
                if(items.get(i).getTitle().equals(name)){
                    selectedIndex=i;
                    found=true;
                    break;
                }
            }

            return found;
        }

        // Adds the row's quantity to the child group it belongs to, walking up the parents when needed
        private void accumulateGroup(Cursor cursor,String name){

            // A group that is not a direct child is replaced by its parent, and the same row is
            // retried. The climb goes on until it reaches a child of the loaded group or a name
            // with no item_group row. The parent cursor is closed either by readLastValue or by
            // the else branch.
            if(!findItemIndex(name)){

                Cursor parentCursor=database.query("item_group",new String[]{"parent"},"name = ?",
                        new String[]{name},null,null,null,null);

                if(parentCursor.getCount() > 0){
                    accumulateGroup(lastCursor,readLastValue(parentCursor));
                }
                else parentCursor.close();
            }

            else{
                if(items.size() > 0){

                    RecordItem temp=items.get(selectedIndex);
                    // Column 0 is the summed quantity, parsed as a float and added to the child's
                    // total. Column 2 is the unit.
                    float totalvalue=temp.getRating() + Float.parseFloat(cursor.getString(0));

                    boolean avail = false;
                    String subtitle="";

                    // The enabled flag records whether all rows added so far share one unit. For
                    // example, 10 kg then 5 kg gives 15, still enabled, while a further 3 pcs
                    // gives 18, disabled. Once disabled, a child stays disabled for the rest of
                    // the load.
                    if(temp.getSubtitle().equals("")){
                        avail = true;
                        subtitle=cursor.getString(2);
                    }
                    else{
                        boolean enabled = temp.isEnabled();
                        if(temp.isEnabled()){
                            if(temp.getSubtitle().equals(cursor.getString(2))){
                                avail = true;
                            }
                        }
                        else{
                            avail = enabled;
                        }

                        subtitle=cursor.getString(2);
                    }

                    // RecordItem is rebuilt with the new total, unit and flag, and put back at the
                    // same index, so the order of children is kept.
                    items.remove(selectedIndex);
                    RecordItem tp =new RecordItem(temp.getTitle(),totalvalue,subtitle,avail,"g");
                    items.add(selectedIndex,tp);
                }
            }
        }

        @Override
        protected GodownStockAdapter2 doInBackground(String... params) {

            String cat = params[0];
            items=new ArrayList<RecordItem>();
            items=loadChildGroups(cat);


            // For groupPath [Primary, Metals] this yields " AND item_group.parent != 'Primary' AND
            // item_group.name != 'Metals'". Only the last entry is matched on name. Names pass
            // through AppUtils.escapeQuotes before being placed inside the quotes.
            StringBuilder builder=new StringBuilder();
            builder.append(" AND ");

            int i=0;

            while(i < groupPath.size()){

                int lastIndex=groupPath.size() - 1;

                if(i !=lastIndex){
                    builder.append("item_group");
                    builder.append(".");
                    builder.append("parent");
                    builder.append(" != ");
                    builder.append("'");
                    builder.append(AppUtils.escapeQuotes(groupPath.get(i)));
                    builder.append("'");

                }
                else{
                    builder.append("item_group");
                    builder.append(".");
                    builder.append("name");
                    builder.append(" != ");
                    builder.append("'");
                    builder.append(AppUtils.escapeQuotes(groupPath.get(i)));
                    builder.append("'");
                }

                if(++i < groupPath.size()){
                    builder.append(" AND ");
                }
            }

            // Sums per item group after stripping parentheses from gn_qty. Columns are qty, value,
            // uom, name and parent, and the godown name is bound as a parameter. The exclusions
            // drop the current group's own rows and groups sitting directly under earlier path
            // entries.
            String l_query="SELECT SUM(REPLACE(REPLACE(godown.gn_qty, '(', ''), ')', '')) AS qty, SUM(godown.gn_value) AS value, item.uom, item_group.name, item_group.parent FROM godown INNER JOIN item ON item.master_id = godown.stock_id INNER JOIN item_group ON item_group.name = item.item_group WHERE godown.gn_name = ? "+ builder.toString();
            l_query=l_query+" GROUP BY item_group.name";

            AppUtils.logDebug("l_query::: "+l_query);
            Cursor cursor=database.rawQuery(l_query,new String[]{godownName});

            if(cursor.getCount()> 0 && cursor.moveToFirst()){
                do{
                    lastCursor=cursor;
                    // Each group's total is credited to the child of the loaded group that it sits
                    // under.
                    accumulateGroup(cursor,cursor.getString(3));
                }while(cursor.moveToNext());
            }


            cursor.close();

            // Only child groups with a non-zero total are shown.
            for(int j=0;j < items.size();j++){
                RecordItem item=items.get(j);
                if(item.getRating()!=0f)
                loaded.add(item);
            }

            // Items filed directly under the loaded group are appended after the groups, sorted by
            // item name, with their raw gn_qty and type "i".
            String i_query="SELECT godown.item_name, godown.gn_qty FROM godown INNER JOIN item ON item.master_id = godown.stock_id WHERE godown.gn_name = ? AND item.item_group = ?  ORDER BY item.item_name ASC ";
            AppUtils.logDebug("i_query:: "+i_query);
            Cursor itemCursor=database.rawQuery(i_query,new String[]{godownName,cat});
            if (itemCursor.getCount()> 0 && itemCursor.moveToFirst()){
                do{
                    RecordItem itemInfo=new RecordItem(itemCursor.getString(0),itemCursor.getString(1),null,true,"i");
                    loaded.add(itemInfo);

                } while (itemCursor.moveToNext());
            }

            itemCursor.close();

            return null;
        }

        @Override
        protected void onPostExecute(GodownStockAdapter2 productInfos) {
            progressBar.setVisibility(View.GONE);
            // The rows built in the background are copied into the shared list on the UI thread.
            stockItems.addAll(loaded);
            // With no rows, the adapter from an earlier load is used as it is; it is built on
            // the same stockItems list that onPreExecute clears.
            if(stockItems.size() > 0){
                stockAdapter=new GodownStockAdapter2(stockItems,SubGodownWiseStock.this);
            }
            // The null passed in from doInBackground is replaced by the current adapter. A fade
            // transition runs when the adapter is set.
            productInfos=stockAdapter;
            if(productInfos != null){
                TransitionManager.beginDelayedTransition(stockRecyclerView,new Fade());
                stockRecyclerView.setAdapter(productInfos);
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        // Returning false lets the SearchView apply its default submit handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        GodownStockAdapter2 adapter;
        if(query != null && query != ""){

            // Each change filters the full stockItems list by a case-insensitive substring match
            // on title. The matches replace the adapter's rows, and nothing happens before the
            // first non-empty load.
            if(stockItems != null && stockItems.size() > 0){

                ArrayList<RecordItem> itemInfos=new ArrayList<RecordItem>();

                for(RecordItem info:stockItems){
                    if(info.getTitle().toLowerCase().contains(query.toLowerCase())){
                        itemInfos.add(info);
                    }
                }

                adapter=stockAdapter;
                if(adapter != null)
                    adapter.replaceItems(itemInfos);
            }
        }

        return false;
    }
}
