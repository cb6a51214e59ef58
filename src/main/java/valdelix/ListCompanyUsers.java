/*
 * An activity that loads a company's users from a remote API and shows them in a list, with
 * shimmer placeholders during a load, active and license counts, a search bar that filters the
 * loaded list, and an add-user button limited by those counts. Loads start from the connectivity
 * receiver and the options menu: loadUsers runs a new UserListTask, which posts a request, parses
 * the "data" array into userList, builds userAdapter and then fills the count labels from
 * "license_Details". userList and userAdapter are shared by the task, the search filter and back
 * handling, and the static count strings are read by the add button.
 */
package valdelix;

import android.animation.Animator;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valdelix.R;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.adapters.CompanyUsersAdapter;
import valdelix.adapters.ShimmerAdapter;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;

/**
 * Registered as the search view's query listener in setupSearchView, so each text change runs
 * onQueryTextChange against the loaded list.
 */
public class ListCompanyUsers extends AppCompatActivity implements SearchView.OnQueryTextListener {
    /**
     * Assigned only in setupSearchView, and used by the reveal animation, the search menu action
     * and back handling.
     */
    public static EditText searchEditText;
    /**
     * Written by UserListTask.onPostExecute from the "active" and "license" values, and parsed as
     * integers by the add-user button.
     */
    public static String activeUserCount,licenseCount;
    /**
     * Taken from the "intent_type" extra; value 1 keeps the open container gone and the add button
     * hidden, including after each load and broadcast.
     */
    public static int intentType;
    ApiConfig apiConfig;
    CompanyDatabaseHelper tokenStore;
    /**
     * Rebuilt by parseUsers on every successful parse, and kept unfiltered so search results can
     * always be recomputed from it.
     */
    ArrayList<ReminderRow> userList;
    UserListTask userListTask;
    AppCompatSpinner categorySpinner;
    /**
     * Replaced only when a response has status "1"; otherwise the task returns and shows whatever
     * adapter was set before, possibly null.
     */
    CompanyUsersAdapter userAdapter = null;
    RecyclerView userRecycler,preShimmerRecycler;
    FloatingActionButton addUserButton;
    ValdeLixDatabaseHelper dbHelper;
    SQLiteDatabase database;
    ConstraintLayout openContainer,noInternetLayout;
    LinearLayout searchLayout;
    ImageView closeSearchButton;
    SearchView searchView;
    IntentFilter connectivityFilter;
    TextView activeUsersText, licenseText;
    /**
     * Written only by the connectivity receiver; while false, the add button and the list toggle
     * show a no-internet toast instead of acting.
     */
    public  boolean online = false;
    /**
     * Tells onBackPressed whether Back should close or clear the search bar rather than leave the
     * screen.
     */
    boolean searchOpen = false;
    int primaryColor;
    ShimmerFrameLayout shimmerContainer;
    AppBarLayout appBar;
    /**
     * Finds views and opens helpers; setupSearchView runs last because it needs searchView, and
     * the readable database is kept for the access-token lookup in buildRequestBody.
     */
    private void initViews() {
        openContainer = findViewById(R.id.cb_open_container);
        apiConfig = new ApiConfig(this);
        tokenStore = new CompanyDatabaseHelper(this);
        dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        database = dbHelper.getReadableDatabase();
        primaryColor = ContextCompat.getColor(this,R.color.colorPrimary);
        userRecycler = findViewById(R.id.rcv_user_list);
        addUserButton = findViewById(R.id.fab_add_user);
        categorySpinner = findViewById(R.id.spinner_list_category);
        activeUsersText = findViewById(R.id.txt_cmpny_active_users);
        licenseText = findViewById(R.id.txt_cmpny_license);
        noInternetLayout = findViewById(R.id.cons_layout_no_internet);
        shimmerContainer = findViewById(R.id.shimmer_view_container);
        preShimmerRecycler= findViewById(R.id.rcv_pre_shimmer);
        appBar = findViewById(R.id.appbar_mu);
        searchLayout = findViewById(R.id.layout_mu_cus_search);
        closeSearchButton = findViewById(R.id.close_search_mu);
        searchView = findViewById(R.id.search_view_mu);
        setupSearchView();
    }
    /**
     * Collapses the app bar while status is true (search open) and expands it again when false,
     * animating either way.
     */
    private void setAppBarElevated(boolean status) {
        appBar.setExpanded(!status,true);
    }
    private void animateSearchBar(final boolean shouldShow) {
        final LinearLayout layout = searchLayout;
        // The reveal circle is centred horizontally, at a vertical offset taken from a padding
        // dimension.
        final int cx = layout.getWidth() / 2; // Horizontal centre of the search bar
        final int cy = getResources().getDimensionPixelSize(R.dimen.abc_action_bar_overflow_padding_end_material);

        // The radius equals the distance from the centre point to the bar's top-left corner; for a
        // bar 1000 px wide, cx is 500, and with cy 30 the radius is hypot(500, 30), about 500.9.
        float finalRadius = (float) Math.hypot(cx, cy);

        Animator animator;
        if (shouldShow) {
            // Reveal: grow the circle from 0 to the final radius
            animator = ViewAnimationUtils.createCircularReveal(layout, cx, cy, 0, finalRadius);
        } else {
            // Hide: shrink the circle from the final radius back to 0
            animator = ViewAnimationUtils.createCircularReveal(layout, cx, cy, finalRadius, 0);
        }

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // At the start of a reveal the text field takes focus and the status bar turns
                // black; at the start of a hide the status bar goes back to the primary colour.
                if (shouldShow) {
                    searchEditText.requestFocus();
                    getWindow().setStatusBarColor(ContextCompat.getColor(ListCompanyUsers.this,R.color.black));
                } else {
                    getWindow().setStatusBarColor(primaryColor);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Elevation and visibility are reset only once hiding finishes, so the shrinking
                // circle stays visible while it animates.
                if (!shouldShow) {
                    appBar.setElevation(5f);
                    searchLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });

        // The bar must be visible before a reveal starts; when hiding it stays visible until
        // onAnimationEnd.
        if (shouldShow) {
            layout.setVisibility(View.VISIBLE);
        }
        animator.start();
    }

    /**
     * Nothing here runs if no SearchManager is returned, and searchEditText then stays unset.
     * Otherwise the magnifier icon is removed from its parent, the close icon, text and hint are
     * recoloured, and the plate background is made transparent.
     */
    private void setupSearchView() {
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            ImageView searchIcon = searchView.findViewById(R.id.search_mag_icon);
            ViewGroup parent = (ViewGroup) searchIcon.getParent();
            parent.removeView(searchIcon);
            ImageView closeIcon = searchView.findViewById(R.id.search_close_btn);
            closeIcon.setColorFilter(ContextCompat.getColor(this,R.color.black));
            searchEditText = searchView.findViewById(R.id.search_src_text);
            searchEditText.setHintTextColor(ContextCompat.getColor(this,R.color.gray));
            searchEditText.setTextColor(getResources().getColor(R.color.black));
            View plate = searchView.findViewById(R.id.search_plate);
            plate.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            searchView.setOnQueryTextListener(this);
        }
    }
    /**
     * Returning true marks the submit as handled, so the search view takes no default action;
     * filtering is done as the text changes.
     */
    @Override
    public boolean onQueryTextSubmit(String text) {
        searchView.setSubmitButtonEnabled(false);
        return true;
    }
    /**
     * Each call makes a new task because an AsyncTask instance can be executed only once; the
     * option is sent to the server as "category".
     */
    public void loadUsers(String option) {
        userListTask = new UserListTask();
        userListTask.execute(option);
    }
    /**
     * The positive button gets no listener here, since DialogShowListener attaches its cancel
     * handler after the dialog is shown; touching outside does not dismiss it.
     */
    public void showMessageDialog(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setPositiveButton("okay",null);
        final AlertDialog alert = builder.create();
        alert.setOnShowListener(new DialogShowListener(this,alert));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }
    /**
     * Back has three outcomes: an open search with empty text closes the bar, an open search with
     * text clears the text, and a closed search starts WorkingActivity without finishing this
     * activity.
     */
    @Override
    public void onBackPressed() {
        if(searchOpen){
            if (searchEditText.getText().toString().isEmpty()){
                searchOpen = false;
                animateSearchBar(searchOpen);
                setAppBarElevated(searchOpen);
            }else{
                // Clearing the text fires onQueryTextChange with "", which every label contains,
                // so the full list comes back while the bar stays open.
                searchEditText.setText("");
            }
        }else{
            // Opens WorkingActivity with fragmentCategory "2" and caniStartTransfer 0;
            // super.onBackPressed is not called.
            Intent home = new Intent(this, WorkingActivity.class);
            home.putExtra("fragmentCategory","2").putExtra("caniStartTransfer", 0);
            startActivity(home);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_list_company_users);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Active Users");
        initViews();
        searchLayout.setVisibility(View.INVISIBLE);
        // The intent must carry extras, or requireNonNull throws; a missing "intent_type" counts
        // as 0.
        intentType = Objects.requireNonNull(getIntent().getExtras()).getInt("intent_type", 0);
        if(intentType ==1){
            openContainer.setVisibility(View.GONE);
            addUserButton.hide();
        }else{
            openContainer.setVisibility(View.VISIBLE);
            addUserButton.show();
        }
        // No load starts in onCreate itself; the first user list is requested from this receiver
        // when a connectivity broadcast arrives.
        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, connectivityFilter);
        // The shimmer stays hidden until a task's onPreExecute shows it.
        shimmerContainer.setVisibility(View.GONE);
        shimmerContainer.setClickable(false);
        preShimmerRecycler.setHasFixedSize(true);
        preShimmerRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The pre-shimmer list shows ShimmerAdapter placeholder rows inside the shimmer container.
        preShimmerRecycler.setAdapter(new ShimmerAdapter(this));
        // The spinner entries come from the UserList array, and the selected entry, lowercased, is
        // the category the receiver loads.
        String[] cList = (getResources().getStringArray(R.array.UserList));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,cList);
        categorySpinner.setAdapter(adapter);
        userRecycler.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        userRecycler.setLayoutManager(layoutManager);
        categorySpinner.setPopupBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimaryDark)));
        // Selecting an entry has no direct effect; the new value is only used on the next
        // connectivity broadcast.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
         // Offline, it shows a toast. Online, it compares counts: active "5" with license "5"
         // shows the license dialog, while active "4" with license "5" opens NewRegister with role
         // "user".
         addUserButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                if(online) {
                    if (Integer.parseInt(activeUserCount) >= Integer.parseInt(licenseCount)) {
                        showMessageDialog("Please increase your License to add more users !!!");
                    } else {
                        Intent intent = new Intent(ListCompanyUsers.this, NewRegister.class);
                        intent.putExtra("UserRole", "user");
                        startActivity(intent);
                    }
                }else{
                    AppUtils.showNoInternetToast(ListCompanyUsers.this);
                }
            }
        });
         // Closing resets the flag first, then hides the bar and expands the app bar again.
         closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchOpen = false;
                animateSearchBar(searchOpen);
                setAppBarElevated(searchOpen);
            }
         });
    }
    /**
     * Both menu resources are inflated into the same menu, so the list toggle and the search
     * action appear together.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_cat_users, menu);
        getMenuInflater().inflate(R.menu.search, menu);
        return true;
    }
    /**
     * The receiver may already have been unregistered in onPause, and unregistering twice throws,
     * so any failure is only logged.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (connectivityReceiver != null) {
                unregisterReceiver(connectivityReceiver);
            }
        } catch (Exception e) {AppUtils.logDebug("onDestroy error in listcompanyusers? " + e.getMessage());}
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up arrow is handled the same way as the Back key.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        }else if(item.getItemId() == R.id.menu_cat_uchecker) {
            // The checkable item flips state, and the new state sets both the title and the
            // category, for example checked gives "All Users" and "all".
            item.setChecked(!item.isChecked());
            Objects.requireNonNull(getSupportActionBar()).setTitle(item.isChecked() ? "All Users":"Active Users");
            if(online){
                loadUsers(item.isChecked() ? "all":"active");
            }else{
                AppUtils.showNoInternetToast(this);
            }
        } else if (item.getItemId() == R.id.action_search) {
            // Elevation drops to 0 while searching; the end of the hide animation sets it back to
            // 5.
            appBar.setElevation(0);
            searchView.setIconifiedByDefault(false);
            searchView.setIconified(false);
            searchEditText.setHint("Search Name / Email ...");
            searchOpen = true;
            setAppBarElevated(searchOpen);
            animateSearchBar(searchOpen);
        }
        return true;
    }
    /**
     * Runs one request and parse on a worker thread. The raw response is kept in a field so that
     * onPostExecute, on the UI thread, can read the license details from it after doInBackground
     * returns.
     */
    class UserListTask extends AsyncTask<String, Void, CompanyUsersAdapter> {
        String category=null;
        JSONObject response = new JSONObject();
        @Override
        protected CompanyUsersAdapter doInBackground(String... code) {
            category = code[0];
            // Sends the request and returns the parsed reply from the API client.
            response = buildRequestBody(apiConfig.companyUsersUrl,category);
            try {
                // Only status "1" builds a new adapter; a missing "status" or "data" throws
                // JSONException, which is printed, and the previous adapter is returned.
                if(response.getString("status").equals("1")){
                    // The adapter is built with the online flag as it is at that moment.
                    userAdapter = new CompanyUsersAdapter(ListCompanyUsers.this, parseUsers(response.getJSONArray("data")), online);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return userAdapter;
        }
        @Override
        protected void onPreExecute() {
            // Placeholders appear and the add button hides while loading; the old rows are cleared
            // first so they do not stay visible under the shimmer.
            shimmerContainer.setVisibility(View.VISIBLE);
            shimmerContainer.startShimmer();
            addUserButton.hide();
            if(userList != null && userAdapter != null && userAdapter.getItemCount() > 0){
                userList.clear();
                userAdapter.notifyDataSetChanged();
            }
        }
        @Override
        protected void onPostExecute(CompanyUsersAdapter itemBilledAdapter) {
            shimmerContainer.stopShimmer();
            shimmerContainer.setVisibility(View.GONE);
            // The add button comes back according to intentType, whatever the outcome of the load.
            if(intentType ==1){
                addUserButton.hide();
            }else{
                addUserButton.show();
            }
            try{
                // Every entry overwrites the counts, so the last entry in license_Details wins; a
                // missing array throws, leaving the counts and labels unchanged.
                for(int i = 0; i<response.getJSONArray("license_Details").length(); i++) {
                    JSONObject jsonObject = response.getJSONArray("license_Details").getJSONObject(i);
                    // An active value of "0" is stored and shown as 1, and a license of the text
                    // "null" is stored and shown as 1; so active "0" with license "null" gives
                    // "Active : 1" and "License : 1".
                    if(!jsonObject.getString("active").equals("0")) {
                        activeUserCount = jsonObject.getString("active");
                    }else{
                        activeUserCount = "1";
                    }
                    if(!jsonObject.getString("license").equals("null")){
                        licenseCount = jsonObject.getString("license");
                    }else{
                        licenseCount = "1";
                    }
                    if(!jsonObject.getString("active").equals("0")) {
                        activeUsersText.setText("Active :  " + jsonObject.getString("active"));
                    }else{
                        activeUsersText.setText("Active : " + activeUserCount);
                    }
                    if(!jsonObject.getString("license").equals("null")){
                        licenseText.setText("License : " + jsonObject.getString("license"));
                    }else{
                        licenseText.setText("License : " + licenseCount);
                    }
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
            // Set even when the load failed, in which case the previous adapter, or null, is shown
            // again.
            userRecycler.setAdapter(userAdapter);
        }
        /**
         * Replaces userList with a new list; a JSONException on any entry stops the loop and keeps
         * the rows added before it. Location values are searched for in each entry's "location"
         * array, and "seen" is null when absent.
         */
        private ArrayList<ReminderRow> parseUsers(JSONArray response){
            userList = new ArrayList<>();
            try {
                for (int i = 0; i < response.length(); i++) {
                    JSONObject object = response.getJSONObject(i);
                    userList.add(new ReminderRow(
                            object.getString("user_id"),object.getString("user_name"),object.getString("user_status"),object.getString("tkn_status"),
                            object.getString("email"),object.getString("role"),object.getString("tkn"), object.getString("expiry_date"),
                            object.getString("img"), object.getString("mobile"),
                            findLocationValue(object.getJSONArray("location"), "lat"),
                            findLocationValue(object.getJSONArray("location"), "long"),
                            findLocationValue(object.getJSONArray("location"), "ads"),
                            findLocationValue(object.getJSONArray("location"), "upon"),
                            object.has("seen")?object.getString("seen"):null));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return  userList;
        }
        /**
         * Returns the value for key from the first object in the array that has it, or null for an
         * empty array, an absent key or an error; with [{"lat":"1"},{"long":"2"}] and key "long"
         * it returns "2".
         */
        private String findLocationValue(JSONArray array, String key) {
            String value = null;
            try {
                if(array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        if (object.has(key)) {
                            value = object.getString(key);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.logDebug("getAndSetValues error? " + e.getMessage());
            }
            return value;
        }
        /**
         * Builds the request from a freshly generated token, the API key, the stored access token
         * and the category, then posts it and returns the reply. If a put fails, the error is
         * logged and the partly filled body is sent anyway.
         */
        private JSONObject buildRequestBody(String url, String category) {
            JSONObject sendObject= new JSONObject();
            ApiClient apiClient = new ApiClient();
            try {
                sendObject.put("token",apiClient.generateToken());
                sendObject.put("api_key", apiConfig.apiKey);
                sendObject.put("access_token",tokenStore.getAccessToken(database));
                sendObject.put("category",category);
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.logDebug("Could not parse the value cause "+e.getMessage());
            }
            return  apiClient.post(sendObject.toString(),url);
        }
    }
    /**
     * Unregisters so no broadcast triggers a load while paused; an error such as the receiver not
     * being registered is only logged.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (connectivityReceiver != null) {
                unregisterReceiver(connectivityReceiver);
            }
        } catch (Exception e) {AppUtils.logDebug("onPause error in ListCompanyUsers: " + e.getMessage());}
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * A connectivity broadcast records whether the network is available, hides the no-internet
     * layout, restores the add button by intentType and reloads with the spinner's lowercased
     * entry. The else branch runs only for a null intent or another action.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null && Objects.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION)){
                online = AppUtils.isNetworkAvailable(context);
                noInternetLayout.setVisibility(View.GONE);
                if(intentType ==1){
                    addUserButton.hide();
                }else{
                    addUserButton.show();
                }
                loadUsers(categorySpinner.getSelectedItem().toString().toLowerCase());
            }else{
                noInternetLayout.setVisibility(View.VISIBLE);
                addUserButton.hide();
            }
        }
    };
    /**
     * Matches case-insensitively against each row's getSource and getNumber, so "ann" matches
     * "Joanna". Only the adapter gets the filtered list, and userList stays whole; nothing happens
     * while userList is null or empty, and errors are logged.
     */
    @Override
    public boolean onQueryTextChange(String text) {
        try {
            if (text != null && userList != null && userList.size() > 0) {
                ArrayList<ReminderRow> filteredModelList = new ArrayList<>();
                for (ReminderRow model : userList) {
                    text = text.toLowerCase();
                    final String label = model.getSource().toLowerCase();
                    if (label.contains(text) || model.getNumber().toLowerCase().contains(text)) {
                        filteredModelList.add(model);
                    }
                }
                userAdapter.setUsers(filteredModelList);
            }
        } catch (Exception e) {
            AppUtils.logDebug("why cant search? " + e.getMessage());
        }
        return true;
    }
}
