/*
 * Shows a report for one level of a location hierarchy (state, district, city, route, customers or
 * dealers) loaded from a remote API, and lets the user switch level, filter by title, act on
 * dealers and export the list as a PDF. onCreate reads the name, id and type extras and wires the
 * views; the first load starts when the connectivity broadcast reports a network, and further
 * loads follow chip clicks, a menu item, a later connectivity change or a successful move, rename
 * or delete task. Every load runs LoadListTask, which posts a request, parses the JSON into
 * RecordItem rows and a ReportAdapter, then installs both and calls refreshCounts to update the
 * counters and chip styles. The shared fields selectedType, selectedName, selectedId and
 * filterApplied shape each request, while reportItems is what the search, the map view and
 * SharePdfTask read.
 */
package valdelix.ManufactureModule;

import android.animation.Animator;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.transition.TransitionManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.VerticalPositionMark;
import com.valdelix.PdfViewer;
import com.valdelix.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.ApiClient;
import valdelix.AppUtils;
import valdelix.DeliveryModule.DeliveryCustomersMapView;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.model.RecordItem;
import valdelix.print.FilePrintAdapter;

/**
 * Handles chip and approval-panel clicks itself through View.OnClickListener, and live title
 * filtering through SearchView.OnQueryTextListener.
 */
public class CityRouteReport extends AppCompatActivity implements View.OnClickListener, SearchView.OnQueryTextListener {
    /**
     * selectedType holds the level code sent to the server and switched on by refreshCounts: "0"
     * state, "1" district, "2" city, "3" route, "4" customers, or "dealer". selectedId goes into
     * the list request as "name" only while filterApplied is false, and selectedName feeds the
     * sub-header and the PDF title.
     */
    public String selectedName=null,selectedId=null,selectedType=null,accessToken=null,guid=null,masterId=null;
    RecyclerView recyclerView;
    /**
     * Each denoter is a counter block for one level; refreshCounts hides the blocks for the
     * selected level and any level above it.
     */
    ConstraintLayout dealerApprovalDenoter,dstDenoter,cityDenoter,routeDenoter,customerDenoter;
    ImageView dealerCloseIcon;
    TextView dealerNameText,approvalContentText,approvalDealerIdText;
    public EditText searchEditText;
    Button acceptButton,declineButton;
    ApiConfig appConfig;
    LinearLayout noDataLayout,stateLayout,dstLayout,routesLayout,cityLayout,dealersLayout,customerSearchLayout;
    ImageView allCitiesIcon,allRoutesIcon,allDstIcon,allStateIcon,allDealersIcon,closeSearchButton;
    TextView allStateText,allDstText,allCitiesText,allRoutesText,allDealersText,cityCountText,routeCountText,dstCountText,ledgerCountText,subHeaderText;
    /**
     * filterApplied is set by a chip or menu switch so that the next list request leaves out
     * "name"; styleOption clears it again, and refreshCounts calls styleOption after every load,
     * so the flag lasts for one request.
     */
    boolean isOnline=false,filterApplied=false;
    AppBarLayout appBar;
    ValdeLixDatabaseHelper databaseHelper;
    SQLiteDatabase database;
    CompanyDatabaseHelper sessionStore;
    Context context;
    ProgressBar progressBar;
    /**
     * Totals summed by parseRoutes from each row's info counts and shown by refreshCounts;
     * parseRoutes zeroes them at the start of each parse, while dealer loads leave them unchanged.
     */
    int districtTotal=0,cityTotal=0,routeTotal=0,ledgerTotal=0,primaryColor;
    public boolean searchActive=false;
    SearchView searchView;
    /**
     * Rows of the last successful load; LoadListTask.onPostExecute replaces it, and search, the
     * map menu item and SharePdfTask read it. Search never modifies it, it only hands filtered
     * copies to the adapter.
     */
    ArrayList<RecordItem> reportItems;
    ReportAdapter listAdapter;
    IntentFilter intentFilter;
    /**
     * Reloads the list each time a connectivity change arrives while a network is available.
     * CONNECTIVITY_ACTION is a sticky broadcast, so registering in onCreate delivers the current
     * state at once, and that delivery is where the first load comes from.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ( action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION) ) {
                // Uses the context field set in initViews; onCreate registers this receiver only
                // after initViews has run.
                isOnline = AppUtils.isNetworkAvailable(CityRouteReport.this.context);
                if(isOnline) {
                    loadList();
                }
            }
        }
    };
    /**
     * Closes the dealer approval panel and brings back the app bar that showDealerApproval hid;
     * the visibility check makes a second call do nothing.
     */
    private void hideDealerApproval(){
        if(dealerApprovalDenoter.getVisibility()==View.VISIBLE){
            dealerApprovalDenoter.setVisibility(View.GONE);
            appBar.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Each call starts a new task and does not cancel one already running; AsyncTask.execute
     * queues tasks on one serial background thread, so overlapping loads finish in the order they
     * were started.
     */
    private void loadList(){
        new LoadListTask().execute();
    }
    /**
     * Must run after setContentView, since every findViewById here depends on the inflated layout.
     * The guid, access token and active company id are read once from the session database and
     * reused by every request built later.
     */
    private void initViews(){
        // context is assigned first because setupRecycler, ApiConfig and the color lookups below
        // use it.
        context=this;
        databaseHelper=ValdeLixDatabaseHelper.getInstance(this);
        database=databaseHelper.getReadableDatabase();
        sessionStore=new CompanyDatabaseHelper(context);
        guid=sessionStore.getGuidValue(database);
        accessToken=sessionStore.getAccessToken(database);
        masterId=sessionStore.getActiveCid(database);
        intentFilter=new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Starts empty rather than null, so search and the PDF task see zero rows before the first
        // load finishes.
        reportItems=new ArrayList<>();

        recyclerView=findViewById(R.id.rcv_crr_values);
        setupRecycler();

        appConfig=new ApiConfig(context);
        primaryColor= ContextCompat.getColor(context,R.color.colorPrimary);
        TextView mHeaderText = findViewById(R.id.txt_crr_header);
        subHeaderText = findViewById(R.id.txt_crr_sub_header);
        dstCountText=findViewById(R.id.txt_crr_dst_count);
        cityCountText=findViewById(R.id.txt_crr_city_count);
        routeCountText=findViewById(R.id.txt_crr_route_count);
        ledgerCountText=findViewById(R.id.txt_crr_ledger_count);
        dealerApprovalDenoter = findViewById(R.id.cnst_dealer_approval_denoter);
        dealerCloseIcon = findViewById(R.id.iv_da_close);
        dealerNameText = findViewById(R.id.txt_da_dealer_name);
        approvalContentText = findViewById(R.id.txt_da_approval_content);
        approvalDealerIdText = findViewById(R.id.txt_da_approval_dealer_id);
        acceptButton = findViewById(R.id.btn_da_accept);
        declineButton = findViewById(R.id.btn_da_decline);

        allStateIcon = findViewById(R.id.iv_crr_all_state);
        allDstIcon=findViewById(R.id.iv_crr_all_dst);
        allCitiesIcon=findViewById(R.id.iv_crr_all_cities);
        allRoutesIcon=findViewById(R.id.iv_crr_all_routes);
        allDealersIcon = findViewById(R.id.iv_crr_all_dealers);

        allStateText = findViewById(R.id.txt_crr_all_state);
        allDstText=findViewById(R.id.txt_crr_all_dst);
        allCitiesText=findViewById(R.id.txt_crr_all_cities);
        allRoutesText=findViewById(R.id.txt_crr_all_routes);
        allDealersText = findViewById(R.id.txt_crr_all_dealers);

        stateLayout = findViewById(R.id.llo_crr_all_state);
        dstLayout=findViewById(R.id.llo_crr_all_dst);
        cityLayout=findViewById(R.id.llo_crr_all_cities);
        routesLayout=findViewById(R.id.llo_crr_all_routes);
        dealersLayout = findViewById(R.id.llo_crr_all_dealers);
        noDataLayout=findViewById(R.id.llo_common_no_data);
        // The dealers chip starts hidden; the dealer list is still reachable through the
        // camera_upload menu item, which sets the same state this chip would.
        dealersLayout.setVisibility(View.GONE);
        dstDenoter=findViewById(R.id.cnst_crr_dst_denoter);
        cityDenoter=findViewById(R.id.cnst_crr_city_denoter);
        routeDenoter=findViewById(R.id.cnst_crr_route_container);
        customerDenoter = findViewById(R.id.cnst_crr_customer_denoter);

        appBar=findViewById(R.id.abbbar_crr);
        progressBar=findViewById(R.id.con_progress);
        noDataLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);

        customerSearchLayout = findViewById(R.id.layout_crr_cus_search);
        // INVISIBLE rather than GONE keeps the search bar laid out with a real width, which
        // toggleSearchReveal needs to place the centre of its reveal.
        customerSearchLayout.setVisibility(View.INVISIBLE);
        closeSearchButton=findViewById(R.id.close_crr_cus_search);
        searchView=findViewById(R.id.search_view_crr);
        // setupSearch assigns searchEditText, which onBackPressed, the search menu item and
        // toggleSearchReveal use later.
        setupSearch();

        stateLayout.setOnClickListener(this);
        dstLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        routesLayout.setOnClickListener(this);
        dealersLayout.setOnClickListener(this);

        closeSearchButton.setOnClickListener(this);
        acceptButton.setOnClickListener(this);
        dealerCloseIcon.setOnClickListener(this);
        declineButton.setOnClickListener(this);

        // Starts with the approval panel closed, whatever the layout declares.
        hideDealerApproval();
    }
    /**
     * Runs after every load, successful or not. It first paints all five chips in the unselected
     * style, then shows the counter blocks for levels below the selected one and highlights the
     * chip for selectedType. For example selectedType "2" hides the district and city blocks,
     * keeps route and customer, sets the sub-header to "City | " plus selectedName and highlights
     * the cities chip. Type "4" highlights no chip, and a code outside the six cases leaves the
     * blocks and sub-header as they were.
     */
    private void refreshCounts(){
        dstCountText.setText(String.valueOf(districtTotal));
        cityCountText.setText(String.valueOf(cityTotal));
        routeCountText.setText(String.valueOf(routeTotal));
        ledgerCountText.setText(String.valueOf(ledgerTotal));
        // Each styleOption call also clears filterApplied, so any reload after this point sends
        // selectedId as the name again.
        styleOption(stateLayout, allStateIcon, allStateText,"s");
        styleOption(dstLayout, allDstIcon, allDstText,"d");
        styleOption(cityLayout, allCitiesIcon, allCitiesText,"c");
        styleOption(routesLayout, allRoutesIcon, allRoutesText,"r");
        styleOption(dealersLayout, allDealersIcon, allDealersText, "ad");

        switch (selectedType){
            case "0":setDenoterVisible(dstDenoter,true);
                setDenoterVisible(cityDenoter,true);
                setDenoterVisible(routeDenoter,true);
                setDenoterVisible(customerDenoter,true);
                subHeaderText.setText(String.format("State | %s",selectedName));
                highlightSelected(stateLayout,allStateIcon,allStateText);
                break;

            case "1":setDenoterVisible(dstDenoter,false);
                setDenoterVisible(cityDenoter,true);
                setDenoterVisible(routeDenoter,true);
                setDenoterVisible(customerDenoter,true);
                subHeaderText.setText(String.format("District | %s",selectedName));
                highlightSelected(dstLayout,allDstIcon,allDstText);
                break;
            case "2":setDenoterVisible(dstDenoter,false);
                setDenoterVisible(cityDenoter,false);
                setDenoterVisible(routeDenoter,true);
                setDenoterVisible(customerDenoter,true);
                subHeaderText.setText(String.format("City | %s",selectedName));
                highlightSelected(cityLayout,allCitiesIcon,allCitiesText);
                break;
            case "3":setDenoterVisible(dstDenoter,false);
                setDenoterVisible(cityDenoter,false);
                setDenoterVisible(routeDenoter,false);
                setDenoterVisible(customerDenoter,true);
                subHeaderText.setText(String.format("Route | %s",selectedName));
                highlightSelected(routesLayout,allRoutesIcon,allRoutesText);
                break;

            case "4":setDenoterVisible(dstDenoter,false);
                setDenoterVisible(cityDenoter,false);
                setDenoterVisible(routeDenoter,false);
                setDenoterVisible(customerDenoter,false);
                subHeaderText.setText(String.format("Customers | %s",selectedName));
                break;
            case "dealer":setDenoterVisible(dstDenoter,false);
                setDenoterVisible(cityDenoter,false);
                setDenoterVisible(routeDenoter,false);
                setDenoterVisible(customerDenoter,false);
                subHeaderText.setText(String.format("Dealers | %s",selectedName));
                highlightSelected(dealersLayout,allDealersIcon,allDealersText);
                break;



        }

    }
    private void setDenoterVisible(ConstraintLayout layout,boolean isVisible){
        layout.setVisibility(isVisible?View.VISIBLE:View.GONE);
    }
    /**
     * Selected style: filled background, tick icon and white tint on icon and text, with a bounce
     * animation on the chip.
     */
    private void highlightSelected(LinearLayout layout,ImageView icon,TextView tView){
        layout.startAnimation(AnimationUtils.loadAnimation(this,R.anim.bounce_layout));
        layout.setBackground(getDrawable(R.drawable.common_search_bg_1));
        icon.setVisibility(View.VISIBLE);
        icon.setImageResource(R.drawable.search_tick);
        icon.setColorFilter(getResources().getColor(R.color.whiteText));
        tView.setTextColor(getResources().getColor(R.color.whiteText));
        TransitionManager.beginDelayedTransition(layout);
    }
    /**
     * Unselected style: plain background, gray tint and the level's own icon chosen by the code in
     * item; "ad" is the dealers chip, which keeps the tick icon.
     */
    private void styleOption(LinearLayout layout, ImageView icon, TextView tView,String item){
        layout.startAnimation(AnimationUtils.loadAnimation(this,R.anim.bounce_layout));
        layout.setBackground(getDrawable(R.drawable.common_search_bg));
        icon.setColorFilter(getResources().getColor(R.color.material_gray_dark));
        tView.setTextColor(getResources().getColor(R.color.material_gray_dark));
        switch (item){
            case "s":icon.setImageResource(R.drawable.india_state);break;
            case "d":icon.setImageResource(R.drawable.district_view);break;
            case "c":icon.setImageResource(R.drawable.city_view);break;
            case "r":icon.setImageResource(R.drawable.route_view);break;
            case "ad":icon.setImageResource(R.drawable.search_tick);break;
        }
        filterApplied=false;
    }
    private void setupRecycler() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }
    /**
     * Removes the magnifier icon from the SearchView, recolors its close button, hint and text,
     * makes the plate background transparent and keeps the inner EditText in searchEditText. All
     * of this, including registering the query listener, happens only when the search service is
     * available; otherwise searchEditText stays null.
     */
    private void setupSearch() {
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (null != searchManager) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            ImageView icon = searchView.findViewById(R.id.search_mag_icon);
            ViewGroup container = (ViewGroup) icon.getParent();
            container.removeView(icon);
            ImageView cButton = searchView.findViewById(R.id.search_close_btn);
            cButton.setColorFilter(ContextCompat.getColor(context, R.color.black));
            searchEditText = searchView.findViewById(R.id.search_src_text);
            searchEditText.setHintTextColor(ContextCompat.getColor(context, R.color.gray));
            searchEditText.setTextColor(getResources().getColor(R.color.black));
            View searchPlate = searchView.findViewById(R.id.search_plate);
            searchPlate.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            searchView.setOnQueryTextListener(this);
        }
    }
    /**
     * Returning false leaves submit to the SearchView's default handling; filtering already
     * happens on each text change.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }
    /**
     * Posts the id to the delete API in the background and reloads the list when the server
     * reports status "1".
     */
    public void deleteItem(String id){
        new CityRouteReport.DeleteItemTask(id).execute();
    }
    /**
     * Arguments reach MoveItemTask.doInBackground in this order as strings[0] to strings[4];
     * fromValues and toValues must be JSON object text.
     */
    public void moveItem(String from,String to,String type,String fromValues,String toValues){
        new CityRouteReport.MoveItemTask().execute(from,to,type,fromValues,toValues);
    }
    /**
     * topic picks the request shape in buildRenameRequest ("dcr", "customer" or "dealer"); values
     * must be JSON object text with an id, and dealerValues is parsed only for customer and
     * dealer.
     */
    public void renameItem(String topic,String values,String name,String dealerValues){
        new CityRouteReport.RenameItemTask().execute(topic,values,name,dealerValues);
    }
    /**
     * The flag is inverted: passing true collapses the app bar, so opening search (searchActive
     * true) collapses it and closing search expands it, both animated.
     */
    public void setAppBarExpanded(boolean setToExpand){
        appBar.setExpanded(!setToExpand,true );
    }
    /**
     * Hides the app bar while the approval panel is up so the panel takes its place; the
     * visibility check keeps repeated calls from doing anything.
     */
    public void showDealerApproval(){
        if(dealerApprovalDenoter.getVisibility()==View.GONE){
            dealerApprovalDenoter.setVisibility(View.VISIBLE);
            appBar.setVisibility(View.GONE);
        }
    }
    /**
     * Animates the search bar open or closed as a circle growing from, or shrinking to, a point at
     * the horizontal centre near the top. The radius is the distance from that point to the top
     * corners: with a width of 1080 px and a 40 px offset, cx is 540 and the radius is hypot(540,
     * 40), about 541.5.
     */
    public void toggleSearchReveal(boolean showSearch) {
        final LinearLayout linearLayout = customerSearchLayout;
        int cx = linearLayout.getWidth() / 2;
        // The vertical centre is a fixed offset from the top taken from an appcompat dimension.
        int cy = 0 + getResources().getDimensionPixelSize(R.dimen.abc_action_bar_overflow_padding_end_material);
        float finalRadius = (float) Math.hypot(cx,cy);

        Animator anim;
        if(showSearch)
            anim = ViewAnimationUtils.createCircularReveal(linearLayout, cx, cy,0, finalRadius);
        else
            anim = ViewAnimationUtils.createCircularReveal(linearLayout, cx, cy,finalRadius,0);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }
            @Override
            public void onAnimationEnd(Animator animator) {
                // On close the bar stays drawn until the circle has shrunk, then becomes
                // INVISIBLE, and the app bar gets back the elevation the search menu item set to
                // 0.
                if(!showSearch){
                    appBar.setElevation(5);
                    linearLayout.setVisibility(View.INVISIBLE);
                }
            }
            @Override
            public void onAnimationRepeat(Animator animator) {
            }
            @Override
            public void onAnimationStart(Animator animator) {
                // On open the text field takes focus and the status bar turns black; on close it
                // returns to the primary color read in initViews.
                if(showSearch) {
                    searchEditText.requestFocus();
                    Window window = getWindow();
                    window.setStatusBarColor(ContextCompat.getColor(context, R.color.black));
                }else{
                    Window window = getWindow();
                    window.setStatusBarColor(primaryColor);
                }
            }
        });
        // The bar must be visible before a growing reveal starts or nothing would be drawn; hiding
        // is left to onAnimationEnd for the same reason.
        if(showSearch) {
            linearLayout.setVisibility(View.VISIBLE);
        }
        anim.start();
    }
    /**
     * While search is open, back first clears any typed text, and only a back with an empty field
     * closes the search and expands the app bar. For example typing "ra" then pressing back twice
     * clears the query, then closes the bar; with search closed, back leaves the activity as
     * usual.
     */
    @Override
    public void onBackPressed() {
        if(searchActive){
            String item = searchEditText.getText().toString();
            if(item.isEmpty()){
                searchActive=false;
                toggleSearchReveal(searchActive);
                setAppBarExpanded(searchActive);
            }else searchEditText.setText("");
        }
        else super.onBackPressed();
    }

    /**
     * Each chip sets its level code, marks filterApplied so the next request omits the starting
     * id, and resets selectedName to "All" for the sub-header and PDF title before reloading.
     * Accept hides the panel and passes the dealer id kept in approvalDealerIdText to deleteItem;
     * decline and the close icon only hide the panel.
     */
    @Override
    public void onClick(View view) {
        if(view.equals(stateLayout)){
            selectedType="0";
            filterApplied=true;
            selectedName="All";
            loadList();

        }else if(view.equals(dstLayout)){
            selectedType="1";
            filterApplied=true;
            selectedName="All";
            loadList();

        }else if(view.equals(cityLayout)){
            selectedType="2";
            filterApplied=true;
            selectedName="All";
            loadList();

        }else if(view.equals(routesLayout)){
            selectedType="3";
            filterApplied=true;
            selectedName="All";
            loadList();

        }else if(view.equals(dealersLayout)){
            selectedType="dealer";
            filterApplied=true;
            selectedName="All";
            loadList();

        }else if(view.equals(closeSearchButton)){
            searchActive=false;
            toggleSearchReveal(searchActive);
            setAppBarExpanded(searchActive);

        }else if(view.equals(acceptButton)) {
            hideDealerApproval();
            deleteItem(approvalDealerIdText.getText().toString());

        }else if(view.equals(declineButton) || view.equals(dealerCloseIcon)){
            hideDealerApproval();
        }
    }
    /**
     * Locks portrait and asks for content transitions; requestFeature must run before
     * setContentView, which Android enforces by throwing otherwise.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        setContentView(R.layout.activity_city_route_report);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Each extra defaults to "0" when absent, so an intent without a type opens the state
        // level.
        selectedName=getIntent().getExtras().getString("name","0");
        selectedId=getIntent().getExtras().getString("id","0");
        selectedType=getIntent().getExtras().getString("type","0");
        // initViews must come before registerReceiver because it creates intentFilter and the
        // fields the receiver's first loadList needs.
        initViews();
        registerReceiver(connectivityReceiver, intentFilter );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Three menu resources are inflated into one menu. Each findItem has to run after the
        // resource defining its item is inflated.
        getMenuInflater().inflate(R.menu.menu_search_more, menu);
        // The sort entry from the shared search menu is hidden on this screen.
        MenuItem cancel = menu.findItem(R.id.dash_menu_sort);
        cancel.setVisible(false);
        MenuItem item = menu.findItem(R.id.dash_menu_search);
        item.setIcon(R.drawable.search_mat);
        getMenuInflater().inflate(R.menu.upload_menu, menu);
        MenuItem share = menu.findItem(R.id.menu_share);
        share.setIcon(R.drawable.share_mat);
        getMenuInflater().inflate(R.menu.view_map, menu);
        MenuItem map = menu.findItem(R.id.google_maps);
        map.setVisible(true);
        return true;
    }

    /**
     * unregisterReceiver throws when the receiver is not registered, so the call is wrapped and
     * any failure is only logged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (connectivityReceiver != null) {
                unregisterReceiver(connectivityReceiver);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Every item returns true, including ids not handled here, so no menu event goes on to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Hands the current rows to the map screen under "listvalues", with "mtype" set to
            // "2".
            case R.id.google_maps:Intent mapIntent=new Intent(context,DeliveryCustomersMapView.class).putExtra("listvalues",reportItems).putExtra("mtype","2");
                startActivity(mapIntent);
                break;

            // false means the PDF opens in PdfViewer rather than going to the print service.
            case R.id.menu_share: new CityRouteReport.SharePdfTask(false).execute();
                break;
            // Same state change as the dealers chip in onClick: dealer level, filter on, name
            // "All", then reload.
            case R.id.camera_upload:selectedType = "dealer";filterApplied=true;
                selectedName="All";
                loadList();
                break;

            case R.id.dash_menu_search:
                // Elevation drops to 0 while searching and toggleSearchReveal restores it to 5 on
                // close; setAppBarExpanded(true) collapses the bar before the reveal runs.
                appBar.setElevation(0);
                searchView.setIconifiedByDefault(false);
                searchView.setIconified(false);
                searchEditText.setHint("Search here ...");
                searchActive=true;
                setAppBarExpanded(searchActive);
                toggleSearchReveal(searchActive);
                break;
            // The up arrow goes through onBackPressed, so it closes an open search before leaving.
            case android.R.id.home:onBackPressed();break;

        }
        return true;
    }
    /**
     * Fills the approval panel and keeps the dealer id in approvalDealerIdText, where onClick
     * reads it back when accept is pressed.
     */
    public void showApprovalDialog(String name,String dealerId){
        dealerNameText.setText(name);
        approvalContentText.setText("Would you like to add "+name+" as your ledger ? ");
        approvalDealerIdText.setText(dealerId);
        showDealerApproval();
    }
    /**
     * Filters on every keystroke with a case-insensitive substring match on each row's title,
     * always against the full reportItems, and hands the matches to the adapter. For example "ra"
     * keeps "Rajpur" and "Sarangpur" but drops "Delhi"; an empty query matches every title and
     * restores the whole list, while any other query drops dealer group headers, whose titles are
     * empty. If no adapter exists yet or a title is null, the exception is logged and false is
     * returned.
     */
    @Override
    public boolean onQueryTextChange(String newItem) {
        try{
            if(newItem != null) {
                TransitionManager.beginDelayedTransition(recyclerView);
                ArrayList<RecordItem> filteredModelList=new ArrayList<>();
                if(reportItems!=null && reportItems.size()>0) {
                    for (RecordItem model : reportItems) {
                        final String text = model.getTitle().toLowerCase();
                        if (text.contains(newItem.toLowerCase())) {
                            filteredModelList.add(model);
                        }
                    }
                }
                listAdapter.setItems(filteredModelList);
            }
        }catch (Exception ex){
            AppUtils.logDebug("error lines in query change?" + ex.getMessage());
            return false;
        }
        return true;
    }
    /**
     * Moves an item to another parent on the server. Success means the response has status "1";
     * any other status, a null response or an exception counts as failure.
     */
    class MoveItemTask extends AsyncTask<String,Void,Boolean>{
        boolean executionSuccess=false;
        /**
         * Builds the request from the session fields (token, api_key, access_token, guid,
         * master_id) plus type, from and to. For type "4" from and to are the "id" values inside
         * the two JSON strings; for other types the raw from and to are sent. Both strings are
         * parsed whatever the type, and a JSONException is only logged, so whatever was added
         * before it is still posted.
         */
        private JSONObject buildMoveRequest(String apiName,String from,String to,String type,String values,String toValues){
            ApiClient apiClient=new ApiClient();
            JSONObject requestObject=new JSONObject();
            try {
                requestObject.put("token", apiClient.generateToken());
                requestObject.put("api_key", appConfig.apiKey);
                requestObject.put("access_token",accessToken);
                requestObject.put("guid",String.valueOf(guid));
                requestObject.put("master_id",masterId);
                requestObject.put("type",type);
                JSONObject valuesObject = new JSONObject(values);
                JSONObject toValuesObject = new JSONObject(toValues);
                if(type.equals("4")){
                    requestObject.put("from", valuesObject.getString("id"));
                    requestObject.put("to",toValuesObject.getString("id"));
                }else {
                    requestObject.put("from", from);
                    requestObject.put("to", to);
                }
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            return apiClient.post(requestObject.toString(),apiName);
        }
        @Override
        protected Boolean doInBackground(String... strings) {
            try{
                // strings holds from, to, type, fromValues and toValues in the order moveItem
                // passed them.
                JSONObject response=buildMoveRequest(appConfig.moveItemApi,strings[0],strings[1],strings[2],strings[3],strings[4]);
                executionSuccess=response.getString("status").equals("1");
            }catch (Exception ex){
                executionSuccess=false;
                AppUtils.logDebug(" something went wrong? " + ex.getMessage());
            }
            return executionSuccess;
        }
        @Override
        protected void onPreExecute() {
            AppUtils.showProgressDialog(context,"Updating ...");
        }
        @Override
        protected void onPostExecute(Boolean status) {
            // The progress dialog opened in onPreExecute is dismissed on both outcomes.
            AppUtils.dismissProgressDialog();
            if(!status){
                AppUtils.showToast(context,"Something went wrong !!!");
            }else{
                AppUtils.showToast(context,"Updated !!!");
                // Reloads so the list shows the server's state after the move.
                loadList();
            }
        }
    }
    /**
     * Updates an item's name, or for customers and dealers their full details, on the server; type
     * records the topic passed as strings[0].
     */
    class RenameItemTask extends AsyncTask<String,Void,Boolean>{
        boolean executionSuccess=false;
        String type=null;
        /**
         * For "dcr" the parent comes from the item's parent_id and the type sent is one less than
         * the stored type, so stored "3" is sent as "2". Any other topic takes the parent from
         * route_id; "customer" adds type "4" and "dealer" adds category "dealer", and both
         * overwrite name and copy address, GST, mobile and product from dealerValues, with nature
         * also set from product. A non-numeric stored type throws NumberFormatException, which
         * this catch does not take, so doInBackground reports failure.
         */
        private JSONObject buildRenameRequest(String type,String apiName,String values,String newName,String dealerValues){
            ApiClient apiClient=new ApiClient();
            JSONObject requestObject=new JSONObject();
            JSONObject valuesObject;
            try {
                valuesObject = new JSONObject(values);
                requestObject.put("token", apiClient.generateToken());
                requestObject.put("api_key", appConfig.apiKey);
                requestObject.put("access_token",accessToken);
                requestObject.put("guid",String.valueOf(guid));
                requestObject.put("master_id",masterId);
                requestObject.put("id",valuesObject.getString("id"));
                requestObject.put("name",newName);
                if(type.equals("dcr")) {
                    requestObject.put("parent_id", valuesObject.getString("parent_id"));
                    requestObject.put("type",String.valueOf(Integer.parseInt(valuesObject.getString("type"))-1));
                }else {
                    requestObject.put("parent_id", valuesObject.getString("route_id"));
                    switch (type) {
                        case "customer":requestObject.put("type", "4");
                            JSONObject ledgerObject = new JSONObject(dealerValues);
                            requestObject.put("name", ledgerObject.getString("name"));
                            requestObject.put("address_1",ledgerObject.getString("address_1"));
                            requestObject.put("address_2",ledgerObject.getString("address_2"));
                            requestObject.put("address_3",ledgerObject.getString("address_3"));
                            requestObject.put("gst_no",ledgerObject.getString("gst_no"));
                            requestObject.put("mobile",ledgerObject.getString("mobile"));
                            requestObject.put("product",ledgerObject.getString("product"));
                            requestObject.put("nature",ledgerObject.getString("product"));
                            break;

                        case "dealer":requestObject.put("category", "dealer");
                            JSONObject dealerObject = new JSONObject(dealerValues);
                            requestObject.put("name", dealerObject.getString("name"));
                            requestObject.put("address_1",dealerObject.getString("address_1"));
                            requestObject.put("address_2",dealerObject.getString("address_2"));
                            requestObject.put("address_3",dealerObject.getString("address_3"));
                            requestObject.put("gst_no",dealerObject.getString("gst_no"));
                            requestObject.put("mobile",dealerObject.getString("mobile"));
                            requestObject.put("product",dealerObject.getString("product"));
                            requestObject.put("nature",dealerObject.getString("product"));
                            break;

                    }
                }
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            return apiClient.post(requestObject.toString(),apiName);
        }
        @Override
        protected Boolean doInBackground(String... strings) {
            try{
                // The assignment inside the call stores the topic in the type field as the request
                // is built.
                JSONObject response=buildRenameRequest(type=strings[0],appConfig.renameItemApi,strings[1],strings[2],strings[3]);
                executionSuccess=response.getString("status").equals("1");
            }catch (Exception ex){
                executionSuccess=false;
                AppUtils.logDebug(" something went wrong? " + ex.getMessage());
            }
            return executionSuccess;
        }
        @Override
        protected void onPreExecute() {
            AppUtils.showProgressDialog(context,"Updating ...");
        }
        @Override
        protected void onPostExecute(Boolean status) {
            AppUtils.dismissProgressDialog();
            if(!status){
                // Every failure shows this message, including network and parse errors.
                AppUtils.showToast(context,"Name already exist!!!");
            }else{
                AppUtils.showToast(context,"Updated !!!");
                loadList();
            }
        }
    }
    /**
     * Deletes one item by id. Unlike the other requests it carries no guid or master_id; on
     * success it reloads without a toast, on failure it shows a retry message.
     */
    class DeleteItemTask extends AsyncTask<String,Void,Boolean>{
        String itemId=null;
        public DeleteItemTask(String id){
            itemId=id;
        }
        private JSONObject buildRequest(String apiName){
            ApiClient apiClient=new ApiClient();
            JSONObject requestObject=new JSONObject();
            try {
                requestObject.put("token", apiClient.generateToken());
                requestObject.put("api_key", appConfig.apiKey);
                requestObject.put("access_token",accessToken);
                requestObject.put("id",itemId);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            return apiClient.post(requestObject.toString(),apiName);
        }
        @Override
        protected Boolean doInBackground(String... strings) {
            JSONObject response=new JSONObject();
            try{
                response=buildRequest(appConfig.deleteItemApi);
                // Only a status of exactly "1" counts as success; a null response or missing
                // status lands in the catch and returns false.
                if(response.getString("status").equals("1"))return true;
            }catch (Exception ex){
                AppUtils.logDebug("doInBackground errror??? " + ex.getMessage());
            }
            return false;
        }
        @Override
        protected void onPreExecute() {
            AppUtils.showProgressDialog(context,"Please wait...");
        }
        @Override
        protected void onPostExecute(Boolean status) {
            AppUtils.dismissProgressDialog();
            if(!status){
                AppUtils.showToast(context,"Something went wrong ... Try again !!!");
            }else{
                loadList();
            }
        }
    }
    /**
     * Fetches and parses the list for the current selectedType, using the dealer API for "dealer"
     * and the location API otherwise. Parsing and the count totals are done on the background
     * thread, while reportItems and listAdapter are replaced only in onPostExecute.
     */
    class LoadListTask extends AsyncTask<String,Boolean, ReportAdapter> {
        // Built off the UI thread and handed to reportItems and listAdapter in onPostExecute,
        // where the search reads them.
        ArrayList<RecordItem> loadedItems;
        ReportAdapter loadedAdapter;
        /**
         * Sends the session fields and the level code; "name" carries selectedId only when no chip
         * or menu switch preceded this load. For example opening with id "17" and type "1" sends
         * name "17", while pressing the cities chip then sends type "2" with no name.
         */
        private JSONObject buildListRequest(String apiName){
            ApiClient apiClient=new ApiClient();
            JSONObject requestObject=new JSONObject();
            try {
                requestObject.put("token", apiClient.generateToken());
                requestObject.put("api_key", appConfig.apiKey);
                requestObject.put("access_token",accessToken);
                requestObject.put("type",selectedType);
                requestObject.put("guid",String.valueOf(guid));
                requestObject.put("master_id",masterId);
                if(!filterApplied) requestObject.put("name",selectedId);
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            return apiClient.post(requestObject.toString(),apiName);
        }

        /**
         * The dealer request always sends parent "0" and never a name; type is "dealer", since
         * only the dealer branch of doInBackground calls this.
         */
        private JSONObject buildDealerRequest(String apiName){
            ApiClient apiClient=new ApiClient();
            JSONObject requestObject=new JSONObject();
            try {
                requestObject.put("token", apiClient.generateToken());
                requestObject.put("api_key", appConfig.apiKey);
                requestObject.put("access_token",accessToken);
                requestObject.put("type",selectedType);
                requestObject.put("guid",String.valueOf(guid));
                requestObject.put("master_id",masterId);
                requestObject.put("parent","0");
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
            return apiClient.post(requestObject.toString(),apiName);
        }
        /**
         * Turns the location API's data array into rows. For every level except "4", each entry's
         * info block adds its district, city, route and ledger counts to the totals, and the row
         * carries the getLastTransDate value, the resolveFilter flag and the info JSON, marked
         * "others"; at "4" each entry becomes a "customer" row with no counts. Entries in the
         * response's "dealer" array are appended as "dealer" rows with nature and is_approved,
         * except at level "4". Any exception ends parsing, keeping the rows and totals built so
         * far.
         */
        private ArrayList<RecordItem> parseRoutes(JSONArray routesArray, JSONObject root){
            ArrayList<RecordItem> list=new ArrayList<>();

            // Totals restart at zero so a reload does not add to the previous counts.
            districtTotal=0;cityTotal=0;routeTotal=0;ledgerTotal=0;
            try{
                if(routesArray!=null && routesArray.length()>0){
                    RecordItem model=null;

                    for(int i=0;i<routesArray.length();i++){
                        JSONObject tempObject=routesArray.getJSONObject(i);
                        AppUtils.getJsonStringOrNull(tempObject,"parent_id");
                        if(!selectedType.equals("4")) {
                            JSONObject infoObject = tempObject.getJSONObject("info");
                            String dstCount = AppUtils.getJsonStringOrNull(infoObject, "district");
                            String cCount = AppUtils.getJsonStringOrNull(infoObject, "city");
                            String rCount = AppUtils.getJsonStringOrNull(infoObject, "route");
                            String lCount = AppUtils.getJsonStringOrNull(infoObject, "ledger");
                            // Example: district counts "3" and "2" in two entries give
                            // districtTotal 5.
                            districtTotal = addCount(dstCount, districtTotal);
                            cityTotal = addCount(cCount, cityTotal);
                            routeTotal = addCount(rCount, routeTotal);
                            ledgerTotal = addCount(lCount, ledgerTotal);
                            model = new RecordItem(
                                    tempObject.getString("name"),
                                    tempObject.getString("id"),
                                    getLastTransDate(tempObject),
                                    selectedType.equals("4") ? null : resolveFilter(dstCount, cCount, rCount, lCount),
                                    tempObject.getString("type"),
                                    tempObject.getJSONObject("info").toString(),
                                    tempObject.toString(),
                                    "others",
                                    tempObject.toString());
                            list.add(model);
                        }else{
                            model = new RecordItem(
                                    tempObject.getString("name"),
                                    tempObject.getString("id"),

                                    getLastTransDate(tempObject),

                                    null,
                                    tempObject.getString("type"),
                                    null,
                                    tempObject.toString(),
                                    "customer",
                                    tempObject.toString());
                            list.add(model);
                        }
                    }
                }
                // A response without "dealer" leaves this array empty, so no dealer rows are
                // added.
                JSONArray dealersArray=new JSONArray();
                if(root.has("dealer"))dealersArray=root.getJSONArray("dealer");
                if(dealersArray!=null && dealersArray.length()>0){

                    for(int i=0;i<dealersArray.length();i++){
                        JSONObject tempObject=dealersArray.getJSONObject(i);
                        AppUtils.getJsonStringOrNull(tempObject,"parent_id");
                        if(!selectedType.equals("4")) {
                            RecordItem model = new RecordItem(
                                    tempObject.getString("name"),
                                    tempObject.getString("id"),
                                    tempObject.getString("nature"),
                                    tempObject.getString("is_approved"),
                                    null,
                                    null,
                                    tempObject.toString(),
                                    "dealer",
                                    tempObject.toString());
                            list.add(model);
                        }
                    }
                }
            }catch (Exception ex){
                AppUtils.logDebug("getAndSetValue Error??? " + ex.getMessage());
            }
            return list;
        }

        /**
         * Builds a grouped dealer list: for each location group with a non-empty "data" array, one
         * "header" row with an empty title, the group id and loc_name, then one "dealer" row per
         * dealer carrying nature, is_approved and the group's loc_name. A group "North" with two
         * dealers gives three rows; a group with no dealers gives none, not even a header. A group
         * missing "data" throws and ends parsing with the rows built so far.
         */
        private ArrayList<RecordItem> parseDealers(JSONArray dealersArray,JSONObject root){
            ArrayList<RecordItem> list=new ArrayList<>();

            try {
                if(dealersArray!=null && dealersArray.length()>0){
                    for (int i=0;i<dealersArray.length();i++){
                        JSONObject tempObject=dealersArray.getJSONObject(i);
                        JSONArray dealerLocArray=tempObject.getJSONArray("data");
                        if(dealerLocArray!=null && dealerLocArray.length()>0){
                            RecordItem model=new RecordItem(
                                    "",
                                    tempObject.getString("id"),
                                    tempObject.getString("loc_name"),
                                    null,null,null,
                                    root.toString(),
                                    "header",root.toString());
                            list.add(model);
                            for(int j=0;j<dealerLocArray.length();j++){
                                JSONObject dealerObject=dealerLocArray.getJSONObject(j);
                                model=new RecordItem(dealerObject.getString("name"),
                                        dealerObject.getString("id"),
                                        dealerObject.getString("nature"),
                                        dealerObject.getString("is_approved"),
                                        null,
                                        tempObject.getString("loc_name"),
                                        dealerObject.toString(),
                                        "dealer",
                                        dealerObject.toString());
                                list.add(model);
                            }
                        }
                    }
                }
            }catch (Exception ex){
                AppUtils.logDebug("getAndSetDealersValue error? " + ex.getMessage());
            }

            return list;
        }
        /**
         * Picks the date field by level: "1" and "2" use created_time, "3" and "4" use
         * last_trans_date, and any other level gives an empty string. A missing field gives null
         * instead.
         */
        private String getLastTransDate(JSONObject tempObject){
            String mLastTrans=null;
            try {
                switch (selectedType) {
                    case "2":
                    case "1":mLastTrans=tempObject.getString("created_time");break;
                    case "3":
                    case "4":mLastTrans=tempObject.getString("last_trans_date");break;
                    default:mLastTrans="";break;
                }
            }catch (Exception ex){
                AppUtils.logDebug("mLastTrans errror??? " + ex.getMessage());
                mLastTrans=null;
            }

            return mLastTrans;
        }
        // "1" when the level below the selected one has entries, "0" when it has none
        private String resolveFilter(String dCount, String cCount, String rCount, String lCount){
            // Example: at district level ("1") a city count of "0" or null gives "0" and "4" gives
            // "1"; levels other than "0" to "3" give null.
            String isAllAssigned;
            switch (selectedType) {
                case "0":
                    isAllAssigned = dCount!=null && !dCount.equals("0") ? "1" : "0";
                    break;
                case "1":
                    isAllAssigned = cCount!=null && !cCount.equals("0") ? "1" : "0";
                    break;
                case "2":
                    isAllAssigned = rCount!=null && !rCount.equals("0") ? "1" : "0";
                    break;
                case "3":
                    isAllAssigned = lCount!=null && !lCount.equals("0") ? "1" : "0";
                    break;
                default:
                    isAllAssigned = null;
                    break;
            }
            return isAllAssigned;
        }
        /**
         * A null count leaves the total unchanged; Integer.parseInt throws NumberFormatException
         * on anything non-numeric, which the catch in parseRoutes turns into the end of parsing.
         */
        private int addCount(String count,int total){
            int sum=total;
            if(count!=null)sum =total+Integer.parseInt(count);
            return sum;
        }
        /**
         * A status other than "1" or an exception leaves loadedAdapter null. The returned adapter
         * is what onPostExecute shows, while loadedAdapter decides whether the activity's fields
         * are replaced.
         */
        @Override
        protected ReportAdapter doInBackground(String... strings) {
            JSONObject response=new JSONObject();
            try{
                String fieldType;
                if(selectedType.equals("dealer")){
                    response=buildDealerRequest(appConfig.dealerListApi);
                    if(response.getString("status").equals("1")){
                        loadedItems=parseDealers(response.getJSONArray("data"),response);
                        // In this branch selectedType is "dealer", so fieldType is "route".
                        fieldType=selectedType.equals("4")?"customer":"route";
                        loadedAdapter=new ReportAdapter(context, loadedItems,fieldType,selectedType);
                    }
                }else {
                    response = buildListRequest(appConfig.locationListApi);
                    if (response.getString("status").equals("1")) {
                        loadedItems = parseRoutes(response.getJSONArray("data"),response);
                        fieldType=selectedType.equals("4")?"customer":"route";

                        loadedAdapter = new ReportAdapter(context, loadedItems, fieldType, selectedType);
                    }
                }

            }catch (Exception ex){
                AppUtils.logDebug("doInBackground errror??? " + ex.getMessage());
            }
            // On failure this is the adapter from the previous successful load, or null if there
            // was none.
            return loadedAdapter != null ? loadedAdapter : listAdapter;
        }
        /**
         * Hides the app bar and empties the current rows while loading; the clearing happens only
         * when both the list and the adapter are non-empty, and reportItems is the list the
         * previous successful load built its adapter from.
         */
        @Override
        protected void onPreExecute() {
            appBar.setVisibility(View.GONE);
            if(reportItems!=null && reportItems.size()>0 && listAdapter!=null && listAdapter.getItemCount()>0) {
                reportItems.clear();
                listAdapter.notifyDataSetChanged();
            }
            progressBar.setVisibility(View.VISIBLE);
        }
        /**
         * The parameter shadows the listAdapter field: it is the new adapter on success, otherwise
         * the previous one or null, and it decides between the no-data view and the list.
         * reportItems and the field are replaced only when this load built an adapter.
         */
        @Override
        protected void onPostExecute(ReportAdapter listAdapter) {
            progressBar.setVisibility(View.GONE);
            if (loadedAdapter != null) {
                reportItems = loadedItems;
                CityRouteReport.this.listAdapter = loadedAdapter;
            }
            appBar.setVisibility(View.VISIBLE);
            TransitionManager.beginDelayedTransition(appBar);
            if(listAdapter==null || listAdapter.getItemCount()<=0) {
                noDataLayout.setVisibility(View.VISIBLE);
            }else{
                recyclerView.setAdapter(listAdapter);
                noDataLayout.setVisibility(View.GONE);
            }
            // Runs even after a failed load, restyling the chips and clearing filterApplied.
            refreshCounts();
        }
    }

    /**
     * Writes the current rows to a PDF in the external "tishare" folder on a background thread,
     * then either opens it in PdfViewer or sends it to the print service, depending on printMode.
     * title and reportText are read in onPreExecute, and fileName and filePath are set during the
     * background work for onPostExecute.
     */
    private class SharePdfTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent> {
        String filePath=null,fileName=null,title=null,reportText=null;
        FilePrintAdapter printAdapter;
        boolean printMode=false;
        public SharePdfTask(boolean printAction){
            printMode=printAction;
        }
        @Override
        protected Intent doInBackground(ArrayList<RecordItem>... mReportObject) {
            // The rows come from reportItems, not from the task arguments; a null path from
            // generatePdf returns null, which onPostExecute reports as nothing to share.
            String path = generatePdf(reportItems);
            if (path == null) return null;

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            if(reportItems!=null && reportItems.size()>0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    shareIntent.setType("application/pdf");
                    File mPath = new File(Environment.getExternalStorageDirectory(), "tishare");
                    // The path ".../tishare/City list.pdf" is cut to "City list.pdf" and
                    // resolved again inside the tishare folder.
                    File mImageToShare = new File(mPath, new File(path).getName());
                    Uri contentUri = FileProvider.getUriForFile(context, "com.valdelix.fileprovider", mImageToShare);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else if (path != null) {
                    File pdf = new File(path);
                    shareIntent.setType("application/pdf");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdf));
                }
            }
            // filePath is kept for onPostExecute, which needs it for both the viewer and the print
            // adapter.
            filePath=path;
            return shareIntent;
        }
        @Override
        protected void onPreExecute() {
            // Read here on the UI thread because generatePdf, on the background thread, needs the
            // sub-header text for the title and the company name for the first line.
            title=subHeaderText.getText().toString();
            reportText=sessionStore.getActiveCompanyName(database);
            AppUtils.showProgressDialog(context, "Generating ...");
        }
        @Override
        protected void onPostExecute(Intent shareIntent) {
            super.onPostExecute(shareIntent);
            AppUtils.dismissProgressDialog();
            // The share intent is only checked, never started: if some activity can handle it, the
            // PDF is printed or opened in PdfViewer; a null intent or no handler shows the toast
            // instead.
            if (shareIntent != null && shareIntent.resolveActivity(getPackageManager()) != null) {
                if(printMode){
                    PrintManager pManager=(PrintManager)getSystemService(Context.PRINT_SERVICE);
                    try{
                        printAdapter=new FilePrintAdapter(context,filePath);
                        // FilePrintAdapter is given the generated file path; any failure to start
                        // printing is only logged.
                        pManager.print("Document",printAdapter,
                                new PrintAttributes.Builder().build());
                    }catch (Exception e){
                        AppUtils.logDebug("why error?? "+e.getMessage());
                    }
                }else {
                    // PdfViewer gets the file path and fileName with every dot removed, so "Route
                    // list under A.B" becomes "Route list under AB".
                    startActivity(new Intent(context, PdfViewer.class).putExtra("my_path", filePath).putExtra("vch_no", fileName.contains(".") ? fileName.replace(".", "") : fileName));
                }
            } else {
                AppUtils.showToast(context, "You may not have proper data to share !!!");
            }
        }
        /**
         * Builds an A4 document: company name and report title centred at the top, a border
         * rectangle, a table of rows whose columns depend on selectedType, and the generation date
         * and time at the end. Returns the file path, or null when anything outside the per-row
         * loop throws.
         */
        private String generatePdf(ArrayList<RecordItem> data) {

            AppUtils.logDebug("chk _mModels size is ::"+data.size());

            File pdfFile = null;
            try {
                File pdfDir = new File(Environment.getExternalStorageDirectory(), "tishare");
                // A folder that cannot be created makes the FileOutputStream below throw, and the
                // method then returns null.
                if (!pdfDir.exists()) {
                    pdfDir.mkdir();
                    AppUtils.logDebug("Pdf Directory created");
                }
                // selectedName "All" gives " list"; any other name, such as "Madurai", gives "
                // list under Madurai".
                String option=selectedName.toLowerCase().equals("all")?" list":" list under "+selectedName;
                // String.split takes a regular expression and " | " matches a single space, so [0]
                // is the first word of the sub-header: "City | All" gives "City", and the report
                // title becomes "City list".
                String reportTitle=title.split(" | ")[0]+option;
                // The file name must not contain path separators or dots
                String charFree=reportTitle;
                if(charFree.contains("/")){
                    charFree=charFree.replace("/","-");
                }
                if(charFree.contains(".")){
                    charFree=charFree.replace(".","-");
                }
                pdfFile = new File(pdfDir, charFree + ".pdf");
                // fileName keeps the unreplaced title; only the file on disk uses the
                // dash-substituted one.
                fileName=reportTitle;
                FileOutputStream output = new FileOutputStream(pdfFile);
                Document document = new Document(PageSize.A4);
                PdfWriter writer=PdfWriter.getInstance(document, output);
                document.open();
                SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                SimpleDateFormat tf = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
                Date reportDate = new Date();
                Paragraph paragraph = new Paragraph(reportText+"\n");
                paragraph.setAlignment(Element.ALIGN_CENTER);
                com.itextpdf.text.Font myfont = new com.itextpdf.text.Font();
                myfont.setSize(10);
                paragraph.setFont(myfont);
                document.add(paragraph);
                paragraph = new Paragraph(reportTitle);
                paragraph.setAlignment(Element.ALIGN_CENTER);
                com.itextpdf.text.Font mainfont = new com.itextpdf.text.Font();
                mainfont.setSize(10);
                paragraph.setFont(mainfont);
                document.add(paragraph);


                // The border is drawn straight onto the page canvas once, so it appears on the
                // first page only. A4 is 595 by 842 points, so corners at 36 and 559 across and 36
                // and 806 up leave a 36-point margin on every side; CMYK 0, 0, 0, 1 is full black.
                PdfContentByte canvasByte = writer.getDirectContent();

                CMYKColor borderColor = new CMYKColor(0f, 0f, 0.0f, 1f);


                canvasByte.setColorStroke(borderColor);
                canvasByte.moveTo(36f, 806f);
                canvasByte.lineTo(36f, 36f);
                canvasByte.lineTo(559f, 36f);
                canvasByte.lineTo(559f, 806f);
                canvasByte.closePathStroke();

                PdfPTable my_table;


                // Route, customer and dealer levels get a "Last Visit" column with widths in the
                // ratio 1:5:3; state, district and city get "Details" at 1:4:4. At dealer level
                // this table is replaced inside the loop.
                if(!selectedType.equals("0") && !selectedType.equals("1") && !selectedType.equals("2")){
                    my_table = new PdfPTable(3);
                    my_table.setWidthPercentage(100);
                    PdfPCell defaultCell;
                    defaultCell = my_table.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    my_table.setWidths(new int[]{100,500,300});
                    my_table.setPaddingTop(10.0f);

                    my_table.addCell("S.no");
                    my_table.addCell("Particulars");
                    my_table.addCell("Last Visit");


                }else{
                    my_table = new PdfPTable(3);
                    my_table.setWidthPercentage(100);
                    PdfPCell defaultCell;
                    defaultCell = my_table.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    my_table.setWidths(new int[]{100,400,400});
                    my_table.setPaddingTop(10.0f);

                    my_table.addCell("S.no");
                    my_table.addCell("Particulars");
                    my_table.addCell("Details");


                }
                for (int i = 0; i < data.size(); i++) {
                    try{
                        RecordItem model = data.get(i);

                        AppUtils.logDebug("_mModels values is ::"+model.getEmail()+" size is::"+data.size());

                        // At state, district and city levels every row is printed, numbered by its
                        // list position.
                        if (selectedType.equals("0") || selectedType.equals("1") || selectedType.equals("2")) {
                            AppUtils.logDebug("get_mMobileNumber::: " + model.getPhone());
                            my_table.addCell(String.valueOf(i + 1));
                            PdfPCell totalParticulars = new PdfPCell(new Phrase(model.getTitle()));
                            totalParticulars.setHorizontalAlignment(Element.ALIGN_LEFT);
                            totalParticulars.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            totalParticulars.setPaddingLeft(5.0f);
                            my_table.addCell(totalParticulars);
                            // Rows whose getPhone is "dealer" print their approval state, with
                            // getCity "0" meaning not approved. Other rows print the counts from
                            // getZipCode (the info JSON).
                            my_table.addCell(model.getPhone().equals("dealer")?(model.getCity().equals("0")?"Non approved dealer":"Approved dealer"):formatRouteSummary(model.getZipCode()));

                        } else if(!selectedType.equals("dealer")){
                            // At route and customer levels rows with an empty title are skipped,
                            // while numbering still follows list position, so a skipped row leaves
                            // a gap in the serial numbers. The details cell shows approval for
                            // dealer rows, otherwise the formatLastVisit text of getAddress.
                            if(model.getTitle()!=null && !model.getTitle().equals("")) {
                                my_table.addCell(String.valueOf(i + 1));
                                PdfPCell customerParticulars = new PdfPCell(new Phrase(model.getTitle()));
                                customerParticulars.setHorizontalAlignment(Element.ALIGN_LEFT);
                                customerParticulars.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                customerParticulars.setPaddingLeft(5.0f);
                                my_table.addCell(customerParticulars);
                                PdfPCell ledgerDetails = new PdfPCell(new Phrase(model.getPhone().equals("dealer")?(model.getCity().equals("0")?"Non approved dealer":"Approved dealer"):formatLastVisit(model.getAddress())));
                                ledgerDetails.setHorizontalAlignment(Element.ALIGN_LEFT);
                                ledgerDetails.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                ledgerDetails.setPaddingLeft(5.0f);
                                my_table.addCell(ledgerDetails);
                            }
                        }else if(selectedType.equals("dealer")){
                            // At dealer level each row gets a fresh four-column table (S.no,
                            // Ref.Date, Remarks, User at 1:3:10:2) holding that dealer's visit
                            // history; rows with an empty title, such as group headers, add
                            // nothing to the document.
                            my_table=new PdfPTable(4);
                            my_table.setWidthPercentage(100);
                            PdfPCell dealers;
                            dealers = my_table.getDefaultCell();
                            dealers.setHorizontalAlignment(Element.ALIGN_CENTER);
                            dealers.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            my_table.setWidths(new int[]{10, 30, 100, 20});
                            my_table.setPaddingTop(10.0f);

                            my_table.addCell("S.no");
                            my_table.addCell("Ref.Date");
                            my_table.addCell("Remarks");
                            my_table.addCell("User");
                            if(model.getTitle()!=null && !model.getTitle().equals("")) {
                                // The row's stored JSON supplies the dealer's name, address parts,
                                // GST, product and route name.
                                JSONObject risObject = new JSONObject(model.getEmail());
                                String rName = AppUtils.getJsonStringOrNull(risObject, "name"),
                                        rAddress = AppUtils.getJsonStringOrNull(risObject, "address_1") + ", " + AppUtils.getJsonStringOrNull(risObject, "address_2") + " ," + AppUtils.getJsonStringOrNull(risObject, "address_3"),
                                        rGst = AppUtils.getJsonStringOrNull(risObject, "gst_no"),
                                        rItem = AppUtils.getJsonStringOrNull(risObject, "product"),
                                        rRoute = AppUtils.getJsonStringOrNull(risObject, "route_name");
                                // A chunk holding a VerticalPositionMark pushes the text after it
                                // to the right margin, so the mobile number sits at the right end
                                // of the name line and the route name at the right end of the
                                // address line.
                                Chunk chunk = new Chunk(new VerticalPositionMark());
                                Paragraph nameLine = new Paragraph("Name: " + rName);
                                nameLine.add(chunk);
                                nameLine.add("Phno: " + AppUtils.getJsonStringOrNull(risObject, "mobile") + "\n");

                                Paragraph addressLine = new Paragraph("Address: " + rAddress);
                                addressLine.add(chunk);
                                if (rRoute != null && !rRoute.equals("")) {
                                    addressLine.add("Route Name: " + rRoute + "\n");
                                } else {
                                    addressLine.add("");
                                }
                                Paragraph gstLine = (rGst != null && !rGst.equals("")) ? new Paragraph("GST: " + rGst + "\n") : new Paragraph("");
                                gstLine.setAlignment(Element.ALIGN_LEFT);
                                Paragraph productLine = (rItem != null && !rItem.equals("")) ? new Paragraph("Product: " + rItem + "\n") : new Paragraph("");
                                productLine.setAlignment(Element.ALIGN_LEFT);
                                Paragraph  routeLine=(rRoute != null && !rRoute.equals("")) ? new Paragraph("Route Name: " + rRoute + "\n") : new Paragraph("");
                                routeLine.setAlignment(Element.ALIGN_LEFT);

                                myfont = new com.itextpdf.text.Font();
                                myfont.setSize(10);
                                nameLine.setFont(myfont);
                                paragraph = new Paragraph("\n");
                                paragraph.setAlignment(Element.ALIGN_LEFT);
                                document.add(paragraph);

                                // Each history entry becomes one table row; a visited_date that is
                                // empty, missing or the text "null" prints " --- ".
                                JSONArray histArray = new JSONArray(AppUtils.getJsonStringOrNull(risObject, "history"));
                                for (int histIndex = 0; histIndex < histArray.length(); histIndex++) {
                                    JSONObject tempObject = histArray.getJSONObject(histIndex);
                                    my_table.addCell(String.valueOf(histIndex + 1));
                                    String refDate = AppUtils.getJsonStringOrNull(tempObject, "visited_date");

                                    String cDate = (refDate != null && !refDate.equals("") && !refDate.equals("null")) ? AppUtils.reformatDateOrDash("dd MMM yyyy","yyyy-MM-dd", refDate) : " --- ";

                                    PdfPCell dealersTable;
                                    dealersTable = new PdfPCell(new Phrase(cDate));
                                    dealersTable.setHorizontalAlignment(Element.ALIGN_LEFT);
                                    dealersTable.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                    dealersTable.setPaddingLeft(5.0f);
                                    my_table.addCell(dealersTable);
                                    PdfPCell dealerRemarks;
                                    dealerRemarks = new PdfPCell(new Phrase(AppUtils.getJsonStringOrNull(tempObject, "remarks")));
                                    dealerRemarks.setHorizontalAlignment(Element.ALIGN_LEFT);
                                    dealerRemarks.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                    dealerRemarks.setPaddingLeft(5.0f);
                                    my_table.addCell(dealerRemarks);
                                    PdfPCell dealerUsers;
                                    dealerUsers = new PdfPCell(new Phrase(AppUtils.getJsonStringOrNull(tempObject, "user_name")));
                                    dealerUsers.setHorizontalAlignment(Element.ALIGN_LEFT);
                                    dealerUsers.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                    dealerUsers.setPaddingLeft(5.0f);
                                    my_table.addCell(dealerUsers);
                                }
                                // Order on the page: blank line, name line, address line, GST and
                                // product lines (empty paragraphs when absent), blank line, the
                                // history table, blank line.
                                document.add(paragraph);
                                document.add(nameLine);
                                document.add(addressLine);
                                document.add(gstLine);
                                document.add(productLine);
                                document.add(paragraph);
                                document.add(my_table);
                                document.add(paragraph);
                            }


                        }
                    }catch (Exception ex){
                        ex.printStackTrace();
                        AppUtils.logDebug("error in _mModels:: "+ex.getMessage());
                        // stop at the first failing row and finish the document with what was built
                        break;
                    }
                }
                // Non-dealer levels add their single table once after all rows; dealer tables were
                // already added inside the loop.
                if(!selectedType.equals("dealer")){
                    paragraph = new Paragraph("\n");
                    paragraph.setAlignment(Element.ALIGN_LEFT);
                    document.add(paragraph);
                    document.add(my_table);
                    document.add(paragraph);
                }

                // The footer uses the device locale: day, short month name and year, then 12-hour
                // time with the AM/PM marker.
                paragraph = new Paragraph("Date: " + df.format(reportDate) + " - " + tf.format(reportDate) + "\n\n");
                paragraph.setAlignment(Element.ALIGN_LEFT);
                document.add(paragraph);
                document.close();
                AppUtils.logDebug("file created");
            }catch (Exception ex){
                AppUtils.logDebug("WHY CAN'T CREATE PDF? BCZ: "+ex.getMessage());
                return null;
            }
            return pdfFile.getPath();
        }
        /**
         * An exact match with AppUtils.getTodayIsoDate shows "Last Visit : Today" and any other
         * value is reformatted; empty, null or the text "null" shows "Not Yet Visited".
         */
        private String formatLastVisit(String values){
            if(values!=null && !values.equals("") && !values.equals("null"))
                return values.equals(AppUtils.getTodayIsoDate())?"Last Visit : Today":AppUtils.reformatDateOrDash("dd MMM yyyy","yyyy-MM-dd HH:mm:ss aa", values);
            return "Not Yet Visited";
        }
        /**
         * Lists only the counts below the selected level: state shows four, district three, city
         * two. For example info {"district":"2","city":"5","route":"9","ledger":"40"} at state
         * level gives "Dst :2,Cities: 5,Routes: 9,Cust.: 40". Other levels, or JSON that fails to
         * parse, give null.
         */
        private String formatRouteSummary(String jsonValue){
            String formattedString=null;
            try{
                JSONObject infoObject=new JSONObject(jsonValue);
                String dstCount = AppUtils.getJsonStringOrNull(infoObject, "district");
                String cCount = AppUtils.getJsonStringOrNull(infoObject, "city");
                String rCount = AppUtils.getJsonStringOrNull(infoObject, "route");
                String lCount = AppUtils.getJsonStringOrNull(infoObject, "ledger");
                if(selectedType.equals("0")){
                    formattedString="Dst :"+dstCount+",Cities: "+cCount+",Routes: "+rCount+",Cust.: "+lCount;
                }else if(selectedType.equals("1")){
                    formattedString="Cities: "+cCount+",Routes: "+rCount+",Cust.: "+lCount;
                }else if(selectedType.equals("2")){
                    formattedString="Routes: "+rCount+",Cust.: "+lCount;
                }
            }catch (Exception ignore){}

            return formattedString;
        }
    }
}
