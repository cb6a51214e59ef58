/*
 * Lets an operator view and edit the rights of one user, named by the UserId and UserTKN intent
 * extras. On create, UserRightsLoadTask fetches that user's current rights into the static
 * userRightsData, then builds the group list from the active company's local groups table and
 * starts MenuListTask, which fetches the menu list and marks each entry already granted through
 * hasRight. The group name field opens a bottom sheet of groups, and the save button turns the two
 * selection maps into menu and group entries that SubmitRightsTask posts back. When the edited
 * user is the signed-in user, SaveRightsTask then refreshes the local menu_rights table before the
 * screen closes.
 */
package com.valdelix;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.ApiClient;
import valdelix.AppUtils;
import valdelix.ReminderRow;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.adapters.UserRightsAdapter;
import valdelix.adapters.UserRightsAdapter3;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CustomerDataStore;
import valdelix.data.DbHelper;

/**
 * Screen state is shared between the UI thread and the AsyncTask inner classes, which read and
 * write the fields below directly rather than passing them as parameters.
 */
public class MyUsersRights extends AppCompatActivity {

    /**
     * Rights already granted to the edited user, as objects with menu and type keys. It is reset
     * to empty in initViews and replaced when UserRightsLoadTask finishes; being static, it is
     * shared by every instance of this screen.
     */
    public static JSONArray userRightsData;
    /**
     * Access token of the user being edited, from the UserTKN extra; sent with the load and submit
     * requests and compared with the session token after a successful submit.
     */
    public String userToken = null;
    public String userId = null;

    AppCompatCheckBox groupNameAllCheck;
    UserRightsAdapter3 menuAdapter;
    ArrayList<ReminderRow> groupItems;
    TextView menuValuesView;
    TextView dashValuesView;
    TextView userGroupIdView;
    RecyclerView groupList;
    RecyclerView userRightsList;
    ArrayList<ReminderRow> menuItems;
    /**
     * Index of the last chosen group row; the group list scrolls to it each time the sheet opens.
     */
    int selectedGroupPosition = 0;
    Button saveButton;
    ScrollView detailsScroll;
    EditText groupNameInput;
    IntentFilter connectivityFilter;
    CompanyDatabaseHelper sessionHelper;
    ProgressBar progressBar;
    public String activeCompany = null;
    // tool bar
    TextView titleView;
    TextView subTitleView;
    AlertDialog mProgressDialog;
    SQLiteDatabase writableDb, readableDb;
    ApiConfig apiConfig;

    /**
     * Keyed by row position. The save loop reads keys 0 to size-1 and takes the row at the same
     * index in menuItems, so keys must line up with that list.
     */
    public HashMap<Integer, Boolean> menuSelections;
    /**
     * Same position keying as menuSelections, matched against groupItems, where position 0 is the
     * All row.
     */
    public HashMap<Integer, Boolean> groupSelections;
     BottomSheetBehavior bottomSheet;
    RelativeLayout bottomSheetContainer;
    CoordinatorLayout elevationContainer;
    UserRightsAdapter groupAdapter;
    DbHelper dbHelper;
    SQLiteDatabase database;
    /**
     * Set only by connectivityReceiver; until a connectivity broadcast arrives it stays false and
     * save shows the no-connection toast instead of sending.
     */
    boolean isOnline = false;
    /**
     * Mirrors whether the group sheet is expanded, so back can close the sheet before leaving the
     * screen.
     */
    boolean isSheetOpen = false;
    /**
     * Linear scan over userRightsData: true only when one entry matches both menu and type
     * exactly, e.g. menu "5" with type "group". Returns false for an empty array, and an entry
     * missing either key throws, which ends the scan at that entry with false.
     */
    public boolean hasRight(String menu, String type) {
        if (userRightsData.length() > 0) {
            try {
                for (int i = 0; i < userRightsData.length(); i++) {
                    JSONObject right = new JSONObject();
                    right = userRightsData.getJSONObject(i);
                    if (right.getString("menu").equals(menu) && right.getString("type").equals(type)) {
                        return true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Records the chosen row and closes the sheet. A row titled Others leaves the group name text
     * as it was; any other title replaces it.
     */
    public void selectGroup(int position, String title) {
        selectedGroupPosition = position;
        if (!title.equals("Others")) {
            groupNameInput.setText(title);
        }
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        isSheetOpen = false;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open group sheet and only leaves the screen when no sheet is
        // showing.
        if (isSheetOpen) {
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            isSheetOpen = false;
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(com.valdelix.R.layout.activity_my_users_rights);

        // tool bar
        Toolbar mToolbar = findViewById(com.valdelix.R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must run before any view or helper field is touched, since every later step uses what it
        // assigns.
        initViews();
        titleView.setText("User Rights");
        // getExtras() is read without a null check, so the screen has to be started with both the
        // UserId and UserTKN extras.
        userId = getIntent().getExtras().getString("UserId");
        userToken = getIntent().getExtras().getString("UserTKN");
        elevationContainer.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        setupRecyclerViews();
        // The receiver updates isOnline on each connectivity change; it is unregistered in
        // onDestroy.
        connectivityFilter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, connectivityFilter);
        if (sessionHelper.getActiveCompanyName(readableDb) != null) {
            activeCompany = sessionHelper.getActiveCompanyName(readableDb);
        }
        if (activeCompany != null) {
            String helpText = "Currently " + activeCompany + " is active. the following changes will be allocate for this company. if you want change company you can use switch company. ";
            subTitleView.setText(activeCompany);

        }
        // The sheet starts hidden, may be hidden by dragging, and is sized to its group list.
        bottomSheet = BottomSheetBehavior.from(bottomSheetContainer);
        bottomSheet.setHideable(true);
        bottomSheet.setFitToContents(true);
        bottomSheet.setState( BottomSheetBehavior.STATE_HIDDEN);
        // Starts the load chain: rights first, then groups and menus, because both lists mark rows
        // through hasRight on the fetched rights.
        new UserRightsLoadTask().execute();
        // Any touch on the group name field opens the group sheet, shows the dim layer behind it,
        // darkens the status bar and scrolls to the current choice. Returning false lets the field
        // still handle the touch itself.
        groupNameInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                elevationContainer.setVisibility(View.VISIBLE);
                bottomSheet.setState( BottomSheetBehavior.STATE_EXPANDED);
                getWindow().setStatusBarColor(ContextCompat.getColor(com.valdelix.MyUsersRights.this, com.valdelix.R.color.black));
                ((LinearLayoutManager) groupList.getLayoutManager()).scrollToPosition(selectedGroupPosition);

                return false;
            }
        });

        // Keeps isSheetOpen and the dim layer in step when the user drags the sheet open or
        // closed, not only when code changes its state.
        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    isSheetOpen = true;
                    elevationContainer.setVisibility(View.VISIBLE);
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    isSheetOpen = false;
                    // The fade also restores the status bar colour once it ends.
                    fadeOutAndHide(elevationContainer);
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds one object per chosen right: menu rows send their record id as menu and
                // their title as type, group rows send their title as menu with type group.
                JSONArray params = new JSONArray();
                try {
                    AppUtils.logDebug("Total selected : " + menuSelections.size() + " Allocated : " + menuSelections.size());
                    // Walks positions 0 to size-1, so each position needs an entry; a missing key
                    // yields a null Boolean, which cannot be unboxed in the if below.
                    for (int i = 0; i < menuSelections.size(); i++) {
                        JSONObject param = new JSONObject();
                        Boolean willGo = menuSelections.get(i);
                        AppUtils.logDebug("is will go : " + willGo);
                        if (willGo) {
                            ReminderRow selectedItem = menuItems.get(i);
                            param.put("menu", selectedItem.getRecordId());
                            param.put("type", selectedItem.getTitle());
                            params.put(param);
                        }
                    }
                    for (int i = 0; i < groupSelections.size(); i++) {
                        JSONObject param = new JSONObject();
                        Boolean willAdd = groupSelections.get(i);
                        AppUtils.logDebug("is will go group: " + willAdd);
                        if (willAdd) {
                            ReminderRow selectedItem = groupItems.get(i);
                            // "0" is the "All" group, which covers every other group
                            if (selectedItem.getTitle().equals("0")) {
                                param.put("menu", selectedItem.getTitle());
                                param.put("type", "group");
                                params.put(param);
                                // The break stops the loop, so once All is chosen no other group
                                // is sent. Since All sits at position 0, choosing it together with
                                // groups at positions 2 and 5 sends only {menu:"0", type:"group"}.
                                break;
                            } else {
                                param.put("menu", selectedItem.getTitle());
                                param.put("type", "group");
                                params.put(param);
                            }
                        }
                    }
                    // Offline, nothing is sent and the built array is dropped; the user must press
                    // save again once connected.
                    if (isOnline) {
                        new SubmitRightsTask(com.valdelix.MyUsersRights.this).execute(params);
                    } else {
                        AppUtils.showToast(com.valdelix.MyUsersRights.this,"Please check internet connection!!!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        groupNameAllCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking All disables the group list; only the checked state is acted on here.
                if (isChecked) {
                    groupList.setEnabled(false);
                }

            }
        });


    }

    /**
     * Opens the app database for session data and the active company's own database for the groups
     * table, then looks up views and creates the empty lists and maps.
     */
    private void initViews() {
        apiConfig = new ApiConfig(this);
        ValdeLixDatabaseHelper appDbHelper = ValdeLixDatabaseHelper.getInstance(this);
        writableDb = appDbHelper.getWritableDatabase();
        readableDb = appDbHelper.getReadableDatabase();
        detailsScroll = this.findViewById(com.valdelix.R.id.sv_details);
        menuSelections = new HashMap<Integer, Boolean>();
        groupSelections = new HashMap<Integer, Boolean>();
        // initialize list
        userRightsList = this.findViewById(com.valdelix.R.id.rcv_user_rights);

        menuValuesView = this.findViewById(com.valdelix.R.id.txt_mur_values);
        dashValuesView = this.findViewById(com.valdelix.R.id.txt_dash_values);
        userGroupIdView = this.findViewById(com.valdelix.R.id.txt_user_group_id);
        menuItems = new ArrayList<ReminderRow>();
        CustomerDataStore customerDataStore = new CustomerDataStore(com.valdelix.MyUsersRights.this);
        groupItems = new ArrayList<ReminderRow>();
        groupList = (RecyclerView) this.findViewById(com.valdelix.R.id.rList_bank_names_nu);
        elevationContainer = this.findViewById(com.valdelix.R.id.corLayout_bank_elevation_container_nu);
        bottomSheetContainer = this.findViewById(com.valdelix.R.id.rLayout_bank_name_bottom_sheet_container_nu);
        groupNameInput = this.findViewById(com.valdelix.R.id.edt_nur_g_name);
        saveButton = this.findViewById(com.valdelix.R.id.btn_nur_save);
        groupNameAllCheck = this.findViewById(com.valdelix.R.id.check_group_name_all);
        connectivityFilter = new IntentFilter();
        sessionHelper = new CompanyDatabaseHelper(this);
        userRightsData = new JSONArray();
        // The company database name comes from the session. If opening it fails the exception is
        // only logged and database keeps its default null; loadGroups later queries this handle.
        dbHelper = DbHelper.create(com.valdelix.MyUsersRights.this, sessionHelper.getActiveCompanyDb(readableDb));
        try {
            database = dbHelper.getReadableDatabase();
        } catch (SQLiteException sqe) {
            AppUtils.logDebug("SQLiteException ?:: " + sqe.getMessage());
        }
        // init progress component
        progressBar = this.findViewById(com.valdelix.R.id.con_progress);

        titleView = this.findViewById(com.valdelix.R.id.action_title);
        subTitleView = this.findViewById(com.valdelix.R.id.action_sub_title);

    }

    /**
     * Both lists are vertical; fixed size tells RecyclerView that adapter changes do not alter the
     * list's own size.
     */
    private void setupRecyclerViews() {
        userRightsList.setHasFixedSize(true);
        userRightsList.setLayoutManager(new LinearLayoutManager(com.valdelix.MyUsersRights.this));
        groupList.setHasFixedSize(true);
        groupList.setLayoutManager(new LinearLayoutManager(com.valdelix.MyUsersRights.this));
    }

    /**
     * Refreshes the signed-in user's local rights: posts the session access token and guid to the
     * rights URL and, on status 1, replaces the menu_rights table with the returned entries. The
     * context argument is not stored.
     */
    class SaveRightsTask extends AsyncTask<String, Void, Boolean> {

        JSONObject response;
        boolean saved = false;

        public SaveRightsTask(Context context) {
            response = new JSONObject();
        }

        /**
         * Clears the table only when data is non-empty, so an empty reply keeps the old rights.
         * The result reflects only the last insert: with three rows where the second insert fails
         * and the third succeeds, it returns true. One ContentValues is reused, each put
         * overwriting the previous row's values.
         */
        private boolean saveRights(JSONArray data) {
            saved = false;
            JSONArray rights = new JSONArray();
            JSONObject right;
            ContentValues rightsValues = new ContentValues();
            try {
                if (data.length() > 0) {
                    writableDb.delete("menu_rights", null, null);
                    for (int i = 0; i < data.length(); i++) {
                        right = data.getJSONObject(i);
                        rightsValues.put("menu_rights_menu", right.getString("menu"));
                        rightsValues.put("menu_rights_type", right.getString("type"));
                        rightsValues.put("create_time", AppUtils.getCurrentDateTimeStamp());
                        if (writableDb.insert("menu_rights", null, rightsValues) > 0) {
                            saved = true;
                        } else {
                            saved = false;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return saved;
        }

        /**
         * Identifies the caller by the session's own access token rather than userToken and sends
         * no user_id, so the request names the signed-in user, not the edited one.
         */
        private JSONObject buildRequest(String requestUrl) {

            ApiClient apiClient = new ApiClient();
            JSONObject userDetails = new JSONObject();
            try {
                userDetails.put("token", apiClient.generateToken());
                userDetails.put("api_key", apiConfig.apiKey);
                userDetails.put("access_token", sessionHelper.getAccessToken(readableDb));
                userDetails.put("guid", sessionHelper.getGuidValue(readableDb));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return apiClient.post(userDetails.toString(), requestUrl);
        }

        /**
         * The URL arguments are ignored; returns false when status is not 1 or the reply lacks the
         * expected keys.
         */
        protected Boolean doInBackground(String... urls) {
            try {
                response = buildRequest(apiConfig.userRightsUrl);
                if (response.getString("status").equals("1")) {
                    JSONArray data = response.getJSONArray("data");
                    saved = saveRights(data);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return saved;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Closes the dialog and leaves the screen whatever the result; both result branches
            // are empty.
            mProgressDialog.cancel();
            if (result) {

            } else {

            }
            onBackPressed();
        }

        @Override
        protected void onPreExecute() {
            // Builds a modal progress dialog. The key listener returns true for every key, so back
            // and other keys are consumed and never dismiss it, and touches outside are also
            // ignored.
            View view = LayoutInflater.from(com.valdelix.MyUsersRights.this).inflate(com.valdelix.R.layout.updating_progress, null);
            TextView text = view.findViewById(com.valdelix.R.id.txt_progress_head);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(com.valdelix.MyUsersRights.this);
            text.setText("Setup in Progress...");
            dialogBuilder.setView(view);
            mProgressDialog = dialogBuilder.create();
            mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            mProgressDialog.setCancelable(false);
                        }
                    }
                    return true;
                }
            });

            mProgressDialog.show();
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Fetches the full menu list and builds the adapter off the UI thread; it is started only by
     * UserRightsLoadTask once userRightsData is set.
     */
    private class MenuListTask extends AsyncTask<String, Void, UserRightsAdapter3> {

        JSONObject response;

        public MenuListTask() {
            response = new JSONObject();
        }

        /**
         * Appends to the shared menuItems field, so positions in menuSelections line up with it.
         * Entries whose menu or type is All are skipped, and each kept row starts checked when
         * hasRight finds the same menu and type. A bad entry ends parsing, keeping the rows
         * already added.
         */
        private ArrayList<ReminderRow> parseMenus(JSONArray menus) {
            try {
                for (int i = 0; i < menus.length(); i++) {
                    JSONObject menu = menus.getJSONObject(i);
                    if (!menu.getString("menu").equals("All") && !menu.getString("type").equals("All")) {
                        menuItems.add(new ReminderRow(menu.getString("menu"), menu.getInt("tag"), hasRight(menu.getString("menu"), menu.getString("type")), menu.getString("type"), null));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return menuItems;
        }


        /**
         * Sends only the session's credentials and no user_id; the menu list is the same for
         * whichever user is edited.
         */
        private JSONObject buildRequest(String requestUrl) {
            ApiClient apiClient = new ApiClient();
            JSONObject userDetails = new JSONObject();
            try {
                userDetails.put("token", apiClient.generateToken());
                userDetails.put("api_key", apiConfig.apiKey);
                userDetails.put("access_token", sessionHelper.getAccessToken(readableDb));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return apiClient.post(userDetails.toString(), requestUrl);
        }

        /**
         * If status is not 1 or the call fails, menuAdapter keeps its earlier value, which is null
         * on first load, and onPostExecute sets that on the list.
         */
        protected UserRightsAdapter3 doInBackground(String... urls) {
            try {
                response = buildRequest(apiConfig.menuListUrl);
                if (response.getString("status").equals("1")) {
                    JSONArray menus = response.getJSONArray("data");
                    menuAdapter = new UserRightsAdapter3(com.valdelix.MyUsersRights.this, parseMenus(menus), menuValuesView, dashValuesView);
                }
            } catch (Exception e) {
                AppUtils.logDebug("why could't get menu list? " + e.getMessage());
            }

            return menuAdapter;
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(UserRightsAdapter3 adapter) {
            progressBar.setVisibility(View.GONE);
            detailsScroll.setVisibility(View.VISIBLE);
            userRightsList.setAdapter(adapter);
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            detailsScroll.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the edited user's current rights, then fills the group list and starts MenuListTask on
     * the UI thread.
     */
    public class UserRightsLoadTask extends AsyncTask<String, Void, JSONArray> {

        JSONArray data;
        JSONObject response;

        public UserRightsLoadTask() {
            data = new JSONArray();
            response = new JSONObject();
        }

        /**
         * Unlike SaveRightsTask, this request carries the edited user's token and user_id, so the
         * reply describes that user.
         */
        private JSONObject buildRequest(String requestUrl, String userId) {

            ApiClient apiClient = new ApiClient();
            JSONObject params = new JSONObject();
            try {
                params.put("token", apiClient.generateToken());
                params.put("api_key", apiConfig.apiKey);
                params.put("guid", sessionHelper.getGuidValue(readableDb));
                params.put("access_token", userToken);
                params.put("user_id", userId);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return (apiClient.post(params.toString(), requestUrl));
        }

        /**
         * Returns an empty array when status is not 1 or parsing fails, so hasRight then reports
         * no rights and every row starts unchecked.
         */
        protected JSONArray doInBackground(String... urls) {
            try {
                response = buildRequest(apiConfig.userRightsUrl, userId);
                if (response.getString("status").equals("1")) {
                    data = response.getJSONArray("data");

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return data;
        }

        /**
         * Reads distinct name and master_id pairs from the company groups table whose
         * primary_group is Sundry Debtors; each row is checked when userRightsData holds its
         * master_id with type group. It runs on the UI thread from onPostExecute.
         */
        public ArrayList<ReminderRow> loadGroups() {
            ArrayList<ReminderRow> groupList = new ArrayList<ReminderRow>();
            String[] projection = new String[]{"name", "master_id"};
            Cursor cursor = database.query(true, "groups", projection, "primary_group=?",
                    new String[]{"Sundry Debtors"}, null, null, null, null);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        groupList.add(new ReminderRow(cursor.getString(0),0, hasRight(cursor.getString(1), "group"),cursor.getString(1),null));
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
            return groupList;
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(JSONArray data) {
            progressBar.setVisibility(View.GONE);
            detailsScroll.setVisibility(View.VISIBLE);
            // Assigned before loadGroups and MenuListTask so their hasRight checks see the fresh
            // rights.
            userRightsData = data;

            groupItems = loadGroups();
            // The All row goes at position 0 with "0" as its title, matching the save loop's
            // special case for title "0" and its position-based keys.
            groupItems.add(0,new ReminderRow("All",0, hasRight("0","group"),"0",null));
            groupAdapter = new UserRightsAdapter(MyUsersRights.this, groupItems, groupNameInput, userGroupIdView);
            groupList.setAdapter(groupAdapter);

            // Menus are fetched only now, after userRightsData is set, because parseMenus also
            // calls hasRight.
            new com.valdelix.MyUsersRights.MenuListTask().execute();
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            detailsScroll.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the built rights array for the edited user and, on success, either refreshes local
     * rights or closes the screen.
     */
    class SubmitRightsTask extends AsyncTask<JSONArray, Void, Boolean> {

        Context context;
        JSONArray params = null;
        JSONObject response;
        AlertDialog progressDialog;

        public SubmitRightsTask(Context context) {
            this.context = context;
            this.response = new JSONObject();
            this.params = new JSONArray();
        }

        /**
         * Sends the rights array under params together with the edited user's token and user_id.
         */
        private JSONObject buildSubmitRequest(String requestUrl, JSONArray params) {

            ApiClient apiClient = new ApiClient();
            JSONObject userDetails = new JSONObject();
            try {
                userDetails.put("token", apiClient.generateToken());
                userDetails.put("api_key", apiConfig.apiKey);
                userDetails.put("guid", sessionHelper.getGuidValue(readableDb));
                userDetails.put("access_token", userToken);
                userDetails.put("params", params);
                userDetails.put("user_id", userId);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return apiClient.post(userDetails.toString(), requestUrl);
        }

        /**
         * Only the first array is used; true only when the reply status is 1.
         */
        protected Boolean doInBackground(JSONArray... params) {
            JSONArray paramsArray = params[0];
            this.params = paramsArray;
            try {
                response = buildSubmitRequest(apiConfig.saveUserRightsUrl, paramsArray);
                if (response.getString("status").equals("1")) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }

        // onPostExecute displays the results of the AsyncTask.
        @Override
        protected void onPostExecute(Boolean result) {
            progressDialog.cancel();
            if (result) {
                // the signed-in user's own rights changed, so refresh the local copy
                if (userToken.equals(sessionHelper.getAccessToken(readableDb))) {
                    // SaveRightsTask shows its own dialog and leaves the screen when it finishes.
                    new SaveRightsTask(context).execute();
                } else {
                    AppUtils.showToast(MyUsersRights.this,"Saved successfully");
                    onBackPressed();
                }
            } else {
                // On failure the screen stays open with the selections intact, so save can be
                // pressed again.
                AppUtils.showToast(context, "Something went wrong.Please try again !!!");
            }
        }

        @Override
        protected void onPreExecute() {
            // Same modal dialog as SaveRightsTask, with back and outside touches blocked.
            View view = LayoutInflater.from(com.valdelix.MyUsersRights.this).inflate(com.valdelix.R.layout.updating_progress, null);
            TextView text = view.findViewById(com.valdelix.R.id.txt_progress_head);
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(com.valdelix.MyUsersRights.this);
            text.setText("Request in Progress...");
            dialogBuilder.setView(view);
            progressDialog = dialogBuilder.create();
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            progressDialog.setCancelable(false);
                        }
                    }
                    return true;
                }
            });

            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Fades the dim layer out over 300 ms, then restores the primary dark status bar colour that
     * was set to black when the sheet opened, and hides the view. The animation runs on
     * elevationContainer, the only view passed in here.
     */
    private void fadeOutAndHide(final CoordinatorLayout view) {
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(300);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getWindow().setStatusBarColor(ContextCompat.getColor(com.valdelix.MyUsersRights.this, com.valdelix.R.color.colorPrimaryDark));
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        elevationContainer.startAnimation(fadeOut);
    }

    // connectivity changer listener
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        // Recomputes isOnline from the current network state on each connectivity broadcast rather
        // than reading the intent's extras.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals(android.net.ConnectivityManager.CONNECTIVITY_ACTION)) {
                    {
                        isOnline = AppUtils.isNetworkAvailable(com.valdelix.MyUsersRights.this);
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // catching it keeps onDestroy from crashing.
        try {
            super.onDestroy();
            unregisterReceiver(connectivityReceiver);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes through onBackPressed, so an open group sheet closes first; every item is
        // reported as handled.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

}
