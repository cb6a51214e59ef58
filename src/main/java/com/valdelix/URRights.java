/*
 * Lets an operator edit the access rights of one user of one company. LoadRightsTask fetches the
 * rights from the server and fills one shared list of RecordItem objects per category. It then
 * binds an adapter to each RecyclerView: the main menu list, plus one slide-in panel per
 * dashboard, entries, stock query, order and category list. The adapters and the per-category
 * select-all switches change the selected flag of those same objects in place. buildPreviewText
 * and SaveRightsTask later read the lists and the switch states to show and send the selection.
 * Saving goes through the preview panel; when the edited company is the one stored as active
 * locally, RefreshRightsTask then rewrites the local menu_rights table before the screen closes.
 */
package com.valdelix;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.transition.TransitionManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.adapters.LedgerGroupRightsAdapter;
import valdelix.adapters.LedgerRightsAdapter;
import valdelix.adapters.CityRightsAdapter;
import valdelix.adapters.GodownRightsAdapter;
import valdelix.adapters.RightsAdapter;
import valdelix.adapters.RightsAdapter3;
import valdelix.adapters.RightsAdapter2;
import valdelix.adapters.RightsAdapter4;
import valdelix.adapters.RightsAdapter5;
import valdelix.adapters.RightsAdapter6;
import valdelix.adapters.RightsAdapter7;
import valdelix.adapters.RightsAdapter8;
import valdelix.adapters.UrRightsAdapter;
import valdelix.adapters.UrRightsAdapter2;
import valdelix.adapters.UrRightsAdapter3;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.ApiClient;
import valdelix.AppUtils;

public class URRights extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Obtained once in bindViews from the shared helper instance; writableDb and readableDb both
     * come from it and serve RefreshRightsTask and every credential-store lookup.
     */
    ValdeLixDatabaseHelper dbHelper;
    SQLiteDatabase readableDb, writableDb;
    /**
     * Shared by RefreshRightsTask and SaveRightsTask: each task's onPreExecute builds a new dialog
     * into this field and its onPostExecute cancels it. SaveRightsTask cancels its own dialog
     * before it starts RefreshRightsTask, which then builds the next one.
     */
    AlertDialog progressDialog;
    /**
     * Filled from the launching intent in onCreate. LoadRightsTask receives accessToken,
     * companyName, guid and companyId as its four arguments in that order. SaveRightsTask sends
     * accessToken, guid, userId and companyId, and also compares them with the stored active
     * company.
     */
    public String accessToken, companyId, userId, companyName, guid;
    /**
     * Prefix of the snackbar shown when the ledger-group panel is closed with nothing checked; its
     * length marks where the gray span ends and the black span for the quoted category name
     * begins.
     */
    public String categoryHint = "You must have to choose anyone of category from these options to use ";
    /**
     * Raw arrays kept from the last load. The godown switch reads godownJson again to restore each
     * godown's loaded status when the switch is turned off, pairing its elements with godownRights
     * by index.
     */
    public JSONArray godownJson;
    public JSONArray cityJson;
    public JSONArray debtorGroupJson;
    public JSONArray creditorGroupJson;
    public JSONArray otherGroupJson;
    public JSONArray itemGroupJson;
    public JSONArray priceListJson;
    public JSONArray userJson;
    /**
     * Item counts per category, assigned from the length of each received array only when that
     * array is present. LoadRightsTask.onPostExecute compares each one with the matching allowed
     * count to decide whether the category's select-all switch starts checked.
     */
    public int debtorGroupTotal = 0;
    public int creditorGroupTotal = 0;
    public int otherGroupTotal = 0;
    public int godownTotal = 0;
    public int cityTotal = 0;
    /**
     * Number of items with status "1" in each category. All eight are reset to zero at the start
     * of every load and raised item by item. A count above zero also marks the category's
     * synthetic top-level entry as selected.
     */
    public int debtorGroupAllowed = 0;
    public int creditorGroupAllowed = 0;
    public int otherGroupAllowed = 0;
    public int godownAllowed = 0;
    public int cityAllowed = 0;
    public int itemGroupAllowed = 0;
    public int itemGroupTotal = 0;
    public int priceListAllowed = 0;
    public int priceListTotal = 0;
    public int userAllowed = 0;
    public int userTotal = 0;
    /**
     * One-shot suppression flags for the switch listeners. While a flag is true, its listener
     * leaves the items untouched and only clears the flag, so a caller that sets it before calling
     * setChecked suppresses exactly that one change.
     */
    public boolean skipDebtorGroupListener = false;
    public boolean skipCreditorGroupListener = false;
    public boolean skipOtherGroupListener = false;
    public boolean skipGodownListener = false;
    /**
     * Set by connectivityReceiver from AppUtils.isNetworkAvailable; the refresh and save paths
     * call that method directly instead of reading this field.
     */
    public boolean isOnline = false;
    /**
     * Reset to false after every completed load. While it is true, both the swipe refresh and the
     * refresh menu item ask for confirmation before reloading, because a reload replaces the
     * edited selection with the server state.
     */
    public boolean hasModifiedRights = false;

    /**
     * Same one-shot suppression as the flags above, for the city, item group, price list and users
     * switches.
     */
    public boolean skipCityListener = false;
    public boolean skipItemGroupListener = false;
    public boolean skipPriceListListener = false;
    public boolean skipUsersListener = false;

    ImageView screenCloseIcon;
    ImageView debtorGroupCloseIcon;
    ImageView creditorGroupCloseIcon;
    ImageView otherGroupCloseIcon;
    ImageView godownCloseIcon;
    ImageView cityCloseIcon;
    ImageView stockQueryCloseIcon;
    ImageView previewCloseIcon;
    ImageView entriesCloseIcon;
    ImageView purchaseOrderCloseIcon;
    ImageView salesOrderCloseIcon;
    ImageView salesCloseIcon;
    ImageView itemGroupCloseIcon;
    ImageView priceListCloseIcon;
    ImageView usersCloseIcon;
    ImageView errorIcon;
    TextView companyNameText;
    TextView dashboardCaption;
    TextView entriesCaption;
    TextView purchaseOrderCaption;
    TextView salesOrderCaption;
    TextView salesCaption;
    TextView stockQueryCaption;
    TextView previewText;
    TextView previewDoneButton;
    TextView errorText;
    Intent intent;
    Toolbar toolbar;
    valdelix.data.CompanyDatabaseHelper credentialStore;
    valdelix.config.ApiConfig appConfig;
    RecyclerView mainList;
    RecyclerView dashboardList;
    RecyclerView entriesList;
    RecyclerView stockQueryList;
    RecyclerView debtorGroupList;
    RecyclerView creditorGroupList;
    RecyclerView otherGroupList;
    public SwitchCompat debtorGroupSwitch;
    public SwitchCompat creditorGroupSwitch;
    public SwitchCompat otherGroupSwitch;
    public SwitchCompat godownSwitch;
    public SwitchCompat citySwitch;
    public SwitchCompat itemGroupSwitch;
    public SwitchCompat priceListSwitch;
    public SwitchCompat usersSwitch;
    RecyclerView purchaseOrderList;
    RecyclerView salesOrderList;
    RecyclerView salesList;
    RecyclerView godownList;
    RecyclerView cityList;
    RecyclerView itemGroupList;
    RecyclerView priceListView;
    RecyclerView userList;
    LinearLayout dashboardLayout;
    LinearLayout entriesLayout;
    LinearLayout debtorGroupLayout;
    LinearLayout creditorGroupLayout;
    LinearLayout otherGroupLayout;
    LinearLayout godownLayout;
    LinearLayout cityLayout;
    LinearLayout stockQueryLayout;
    LinearLayout previewLayout;
    LinearLayout salesOrderLayout;
    LinearLayout salesLayout;
    LinearLayout itemGroupLayout;
    LinearLayout priceListLayout;
    LinearLayout usersLayout;
    LinearLayout purchaseOrderLayout;
    LinearLayout refreshIndicatorLayout;
    LinearLayout errorLayout;
    SwipeRefreshLayout refreshLayout;
    /**
     * Per-category rights lists. Each is created once in bindViews, emptied in
     * LoadRightsTask.onPreExecute and refilled in its doInBackground. The adapters, switches,
     * preview and save all read and change these same item objects.
     */
    ArrayList<valdelix.model.RecordItem> debtorGroupRights;
    ArrayList<valdelix.model.RecordItem> creditorGroupRights;
    ArrayList<valdelix.model.RecordItem> otherGroupRights;
    ArrayList<valdelix.model.RecordItem> godownRights;
    ArrayList<valdelix.model.RecordItem> cityRights;
    ArrayList<valdelix.model.RecordItem> itemGroupRights;
    ArrayList<valdelix.model.RecordItem> priceListRights;
    ArrayList<valdelix.model.RecordItem> userRights;

    /**
     * Sub-rights for the secondary panels: items land here when their screen entry has tag "1" and
     * its type names the panel, or for the order lists the matching order type.
     */
    ArrayList<valdelix.model.RecordItem> entriesRights;
    ArrayList<valdelix.model.RecordItem> stockQueryRights;
    ArrayList<valdelix.model.RecordItem> salesOrderRights;
    ArrayList<valdelix.model.RecordItem> salesRights;
    ArrayList<valdelix.model.RecordItem> purchaseOrderRights;
    /**
     * Top-level menu entries: every screen item with tag "0", plus one synthetic entry per
     * category array received. Whether a load counts as having found any rights is decided by this
     * list's size alone.
     */
    ArrayList<valdelix.model.RecordItem> menuRights;
    ArrayList<valdelix.model.RecordItem> dashboardRights;
    /**
     * Holds the result message built by SaveRightsTask.onPostExecute. onBackPressed checks it, so
     * pressing back while that message is on screen closes the activity at once.
     */
    Snackbar snackbar;
    Context context;
    public ViewGroup contentView;
    EditText debtorGroupSearchText;
    EditText creditorGroupSearchText;
    EditText otherGroupSearchText;
    EditText godownSearchText;
    EditText citySearchText;
    EditText itemGroupSearchText;
    EditText priceListSearchText;
    EditText usersSearchText;
    SearchView debtorGroupSearch;
    SearchView creditorGroupSearch;
    SearchView otherGroupSearch;
    SearchView godownSearch;
    SearchView citySearch;
    SearchView itemGroupSearch;
    SearchView priceListSearch;
    SearchView usersSearch;

    /**
     * Key-to-adapter pairs built in LoadRightsTask.doInBackground and matched to RecyclerViews in
     * onPostExecute. A pair can carry a null adapter, and binding it empties that list.
     */
    ArrayList<valdelix.model.RecordItem> tabList;
    /**
     * Carries the connectivity action; it is registered with connectivityReceiver at the end of
     * onCreate and unregistered in onDestroy.
     */
    private IntentFilter connectivityFilter;

    /**
     * Server entries flag from the last load. It is null while a load runs, and then becomes the
     * reply's is_entries value, or "1" when that key is absent. Only "1" lets the Entries menu and
     * its sub-rights take part in loading, preview and saving.
     */
    String isEntries = null;

    /**
     * onCreate starts no load by itself. Besides the swipe gesture and the refresh menu item, this
     * receiver starts a load whenever a connectivity change reports the network as available.
     */
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Only the legacy connectivity action is handled; any other action delivered to
                // this receiver is ignored.
                if (Objects.equals(intent.getAction(), "android.net.conn.CONNECTIVITY_CHANGE")) {
                    isOnline = AppUtils.isNetworkAvailable(context);
                    // Online: the error panel is hidden and the rights are reloaded with the
                    // intent's credentials, even if they were already loaded.
                    if (isOnline) {
                        TransitionManager.beginDelayedTransition(errorLayout);
                        errorLayout.setVisibility(View.GONE);
                        fetchRights(accessToken, companyName, guid, companyId);
                    } else {
                        // Offline with no menu entries means there is nothing to show, so the
                        // offline notice replaces the blank screen. When rights are already
                        // loaded, the editor stays usable and no notice appears.
                        if (menuRights == null || menuRights.size() == 0) {
                            TransitionManager.beginDelayedTransition(errorLayout);
                            errorIcon.setImageResource(R.drawable.no_cb_net);
                            errorText.setText("You are in offline");
                            errorLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    };

    // reloads the menu rights of the active company into the local database
    class RefreshRightsTask extends AsyncTask<String, Void, Boolean> {

        /**
         * The context is used to inflate the dialog, show toasts and rebuild shortcuts. success is
         * shared between insertMenuRights and doInBackground and is the value the task returns.
         */
        Context context;
        boolean success = false;
        /**
         * Starts as an empty object so the field is not null; it is replaced by the server reply
         * only when the database check in doInBackground passes.
         */
        JSONObject response = new JSONObject();

        public RefreshRightsTask(Context context) {
            this.context = context;
        }

        /**
         * Replaces the whole menu_rights table with the received rows, each storing menu, type and
         * a creation time stamp. The delete runs only for a non-empty array, so an empty reply
         * keeps the old rows and returns false.
         */
        private boolean insertMenuRights(JSONArray rightsArray) {
            AppUtils.logDebug("Insertable rights : " + rightsArray);
            // Cleared first so a result left from an earlier call cannot leak into this one.
            success = false;
            JSONObject single;
            JSONArray rowDetails = new JSONArray();
            // One ContentValues object serves every row; each put overwrites the same three keys,
            // so no value from the previous row remains.
            ContentValues contentValues = new ContentValues();
            try {
                if (rightsArray.length() > 0) {
                    writableDb.delete("menu_rights", null, null);
                    for (int i = 0; i < rightsArray.length(); i++) {
                        single = rightsArray.getJSONObject(i);
                        contentValues.put("menu_rights_menu", single.getString("menu"));
                        contentValues.put("menu_rights_type", single.getString("type"));
                        contentValues.put("create_time", AppUtils.getCurrentDateTimeStamp());
                        // SQLite insert returns the new row id, or -1 on failure, so the > 0 test
                        // marks success. The flag is overwritten by each insert, so after the loop
                        // it holds the outcome of the final row's insert.
                        if (writableDb.insert("menu_rights", null, contentValues) > 0) {
                            success = true;
                        } else {
                            success = false;
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return success;
        }

        /**
         * Builds the body used to reload local rights. It carries a fresh token from ApiClient,
         * the configured api key, the access token stored for the active company, and this
         * screen's guid and company id. Unlike SaveRightsTask, the access token is read from the
         * credential store, not from the intent.
         */
        private JSONObject postRequest(String api) {
            JSONObject request = new JSONObject();
            ApiClient client = new ApiClient();
            try {
                request.put("token", client.generateToken());
                request.put("api_key", appConfig.apiKey);
                request.put("access_token", credentialStore.getAccessToken(readableDb));
                request.put("guid", guid);
                request.put("cid", companyId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return client.post(request.toString(), api);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            // The request is made only when the writable database is open and not locked by this
            // worker thread; otherwise nothing is sent and the task returns false.
            try {
                if (!writableDb.isDbLockedByCurrentThread() && writableDb.isOpen()) {
                    response = postRequest(appConfig.menuRightsApi);
                    // Only status "1" leads to the table rewrite. Any other status, or a missing
                    // key that throws, leaves success false and the local table unchanged.
                    if (response.getString("status").equals("1")) {
                        success = insertMenuRights(response.getJSONArray("data"));
                        // Shortcuts are rebuilt only after the table has been rewritten, so they
                        // read the new rows.
                        if (success) {
                            AppUtils.setupShortcuts(credentialStore, readableDb, context);
                        }
                    }
                }
            } catch (Exception ex) {
                AppUtils.logDebug("Unable continue the process causing : " + ex.getMessage());
            }
            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // The progress dialog is cancelled before the toast, so the outcome message is not
            // hidden behind it.
            progressDialog.cancel();
            if (result) {
                AppUtils.showToast(context, "Rights refreshed for " + companyName);
            } else {
                AppUtils.showToast(context, "Failed to refresh the rights against " + companyName);
            }
            // Both outcomes end the screen through the superclass back handling, which skips this
            // class's onBackPressed and its cancel confirmation.
            URRights.super.onBackPressed();
        }

        @Override
        protected void onPreExecute() {
            // Shows a modal progress dialog with a fixed heading. The key listener below consumes
            // every key event, so back cannot dismiss it, and touches outside are ignored.
            View progressView = LayoutInflater.from(context).inflate(R.layout.updating_progress, null);
            TextView text = progressView.findViewById(R.id.txt_progress_head);
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            text.setText("Refreshing rights...");
            builder.setView(progressView);
            progressDialog = builder.create();
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // On a back key press the dialog is made non-cancelable; since the listener
                    // returns true for every key, no key reaches the dialog's own handling.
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

    // sends the selected rights to the server
    class SaveRightsTask extends AsyncTask<Void, Void, Boolean> {
        /**
         * Turns the in-memory selection into a flat JSON array of {menu, type} pairs and posts it
         * with postRights. The task result is true only when the server answers with status "1".
         */
        @Override
        protected Boolean doInBackground(Void... voids) {
            String menuName;
            // found records, per category, whether any item was selected. It decides between
            // sending the selected items one by one and sending a single placeholder entry.
            boolean stat, found = false;
            JSONObject rightArraySingle;
            JSONArray rightsArray = new JSONArray();

            try {
                for (int i = 0; i < menuRights.size(); i++) {
                    valdelix.model.RecordItem rights = menuRights.get(i);
                    menuName = rights.getTitle();
                    // Only selected top-level entries contribute, with one exception: an
                    // unselected Godown entry still sends an empty godown entry, handled in the
                    // final else branch.
                    if (rights.isSelected()) {
                        rightArraySingle = new JSONObject();
                        // The six category titles listed here are not sent by name, because their
                        // rights go out as per-item entries or a placeholder further down. Price
                        // List and User List are not in this list, so they are sent by title as
                        // well as through their own branch.
                        if (!rights.getTitle().equals("Debtor Group")
                                && !rights.getTitle().equals("Godown") && !rights.getTitle().equals("Creditor Group")
                                && !rights.getTitle().equals("Other Group") && !rights.getTitle().equals("City")
                                && !rights.getTitle().equals("Item Group")) {

                            rightArraySingle.put("menu", rights.getTitle());
                            // Synthetic category entries carry a null subtitle, and this fallback
                            // gives them the type "Rights" instead.
                            rightArraySingle.put("type", (rights.getSubtitle() != null) ? rights.getSubtitle() : "Rights");
                            rightsArray.put(rightArraySingle);
                        }

                        // Dashboard, Entries and Stock Query add their selected sub-rights right
                        // after their own title. Their continue statements skip the shared put at
                        // the bottom of the loop.
                        if (menuName.equals("Dashboard")) {
                            for (int j = 0; j < dashboardRights.size(); j++) {
                                valdelix.model.RecordItem dashboardRights = URRights.this.dashboardRights.get(j);
                                if (dashboardRights.isSelected()) {
                                    rightArraySingle = new JSONObject();
                                    rightArraySingle.put("menu", dashboardRights.getTitle());
                                    rightArraySingle.put("type", dashboardRights.getSubtitle());
                                    rightsArray.put(rightArraySingle);
                                }
                            }
                            continue;
                        } else if (menuName.equals("Entries")) {
                            // Entries sub-rights are sent only when the server enabled entries.
                            // Each selected Sales Order, Purchase Order or Sales entry also pulls
                            // in the selected items of its own list right after itself. Example:
                            // Sales Order selected with two selected order rights, and Sales
                            // unselected, gives three entries: Sales Order followed by the two
                            // order rights. salesRights is not read at all in that case.
                            if (isEntries != null && isEntries.equals("1")) {
                                if (isEntries != null && isEntries.equals("1")) {
                                    for (int j = 0; j < entriesRights.size(); j++) {
                                        valdelix.model.RecordItem dashboardRights = URRights.this.entriesRights.get(j);
                                        if (dashboardRights.isSelected()) {
                                            rightArraySingle = new JSONObject();
                                            rightArraySingle.put("menu", dashboardRights.getTitle());
                                            rightArraySingle.put("type", dashboardRights.getSubtitle());
                                            rightsArray.put(rightArraySingle);

                                            if (dashboardRights.getTitle().equals("Sales Order")) {
                                                for (int k = 0; k < salesOrderRights.size(); k++) {
                                                    valdelix.model.RecordItem salesOrder = URRights.this.salesOrderRights.get(k);
                                                    if (salesOrder.isSelected()) {
                                                        rightArraySingle = new JSONObject();
                                                        rightArraySingle.put("menu", salesOrder.getTitle());
                                                        rightArraySingle.put("type", salesOrder.getSubtitle());
                                                        rightsArray.put(rightArraySingle);
                                                    }
                                                }
                                            } else if (dashboardRights.getTitle().equals("Purchase Order")) {
                                                for (int k = 0; k < purchaseOrderRights.size(); k++) {
                                                    valdelix.model.RecordItem salesOrder = URRights.this.purchaseOrderRights.get(k);
                                                    if (salesOrder.isSelected()) {
                                                        rightArraySingle = new JSONObject();
                                                        rightArraySingle.put("menu", salesOrder.getTitle());
                                                        rightArraySingle.put("type", salesOrder.getSubtitle());
                                                        rightsArray.put(rightArraySingle);
                                                    }
                                                }
                                            } else if (dashboardRights.getTitle().equals("Sales")) {
                                                for (int k = 0; k < salesRights.size(); k++) {
                                                    valdelix.model.RecordItem salesOrder = URRights.this.salesRights.get(k);
                                                    if (salesOrder.isSelected()) {
                                                        rightArraySingle = new JSONObject();
                                                        rightArraySingle.put("menu", salesOrder.getTitle());
                                                        rightArraySingle.put("type", salesOrder.getSubtitle());
                                                        rightsArray.put(rightArraySingle);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            continue;
                        } else if (menuName.equals("Stock Query")) {
                            // Every selected stock query sub-right is sent with its own title and
                            // subtitle; unselected ones are left out.
                            for (int j = 0; j < stockQueryRights.size(); j++) {
                                valdelix.model.RecordItem stockQueryRights = URRights.this.stockQueryRights.get(j);
                                if (stockQueryRights.isSelected()) {
                                    rightArraySingle = new JSONObject();
                                    rightArraySingle.put("menu", stockQueryRights.getTitle());
                                    rightArraySingle.put("type", stockQueryRights.getSubtitle());
                                    rightsArray.put(rightArraySingle);
                                }
                            }
                            continue;
                        } else if (menuName.equals("Debtor Group")) {
                            if (debtorGroupSwitch.isChecked()) {
                                rightArraySingle = new JSONObject();
                                rightArraySingle.put("menu", "0");
                                rightArraySingle.put("type", "group");
                            } else {
                                for (int j = 0; j < debtorGroupRights.size(); j++) {
                                    valdelix.model.RecordItem debtorGroupRights = URRights.this.debtorGroupRights.get(j);
                                    if (debtorGroupRights.isSelected()) {
                                        rightArraySingle = new JSONObject();
                                        rightArraySingle.put("menu", debtorGroupRights.getAddress());
                                        rightArraySingle.put("type", debtorGroupRights.getSubtitle());
                                        rightsArray.put(rightArraySingle);
                                    }
                                }
                                continue;
                            }
                        } else if (menuName.equals("Creditor Group")) {
                            if (creditorGroupSwitch.isChecked()) {
                                rightArraySingle = new JSONObject();
                                rightArraySingle.put("menu", "0");
                                rightArraySingle.put("type", "c_group");
                            } else {
                                for (int j = 0; j < creditorGroupRights.size(); j++) {
                                    valdelix.model.RecordItem creditorGroupRights = URRights.this.creditorGroupRights.get(j);
                                    if (creditorGroupRights.isSelected()) {
                                        rightArraySingle = new JSONObject();
                                        rightArraySingle.put("menu", creditorGroupRights.getAddress());
                                        rightArraySingle.put("type", creditorGroupRights.getSubtitle());
                                        rightsArray.put(rightArraySingle);
                                    }
                                }
                                continue;
                            }
                        } else if (menuName.equals("Other Group")) {
                            if (otherGroupSwitch.isChecked()) {
                                rightArraySingle = new JSONObject();
                                rightArraySingle.put("menu", "0");
                                rightArraySingle.put("type", "o_group");
                            } else {
                                for (int j = 0; j < otherGroupRights.size(); j++) {
                                    valdelix.model.RecordItem otherGroupRights = URRights.this.otherGroupRights.get(j);
                                    if (otherGroupRights.isSelected()) {
                                        rightArraySingle = new JSONObject();
                                        rightArraySingle.put("menu", otherGroupRights.getAddress());
                                        rightArraySingle.put("type", otherGroupRights.getSubtitle());
                                        rightsArray.put(rightArraySingle);
                                    }
                                }
                                continue;
                            }
                        } else if (menuName.equals("Godown")) {
                            if (godownSwitch.isChecked()) {
                                rightArraySingle = new JSONObject();
                                rightArraySingle.put("menu", "0");
                                rightArraySingle.put("type", "godown");
                            } else {
                                found = false;
                                for (int j = 0; j < godownRights.size(); j++) {
                                    valdelix.model.RecordItem availableGod = URRights.this.godownRights.get(j);
                                    if (availableGod.isSelected()) {
                                        rightArraySingle = new JSONObject();
                                        rightArraySingle.put("menu", availableGod.getAddress());
                                        rightArraySingle.put("type", availableGod.getSubtitle());
                                        rightsArray.put(rightArraySingle);
                                        found = true;
                                    }
                                }
                                // The selected godowns were already added one by one, so the
                                // placeholder is skipped.
                                if (found) {
                                    continue;
                                }
                                rightArraySingle = new JSONObject();
                                rightArraySingle.put("menu", "");
                                rightArraySingle.put("type", "godown");
                            }
                        } else if (menuName.equals("City")) {
                            if (citySwitch.isChecked()) {
                                rightArraySingle = new JSONObject();
                                rightArraySingle.put("menu", "0");
                                rightArraySingle.put("type", "route");
                            } else {
                                found = false;
                                for (int j = 0; j < cityRights.size(); j++) {
                                    valdelix.model.RecordItem cityRight = URRights.this.cityRights.get(j);
                                    if (cityRight.isSelected()) {
                                        rightArraySingle = new JSONObject();
                                        rightArraySingle.put("menu", cityRight.getAddress());
                                        rightArraySingle.put("type", cityRight.getSubtitle());
                                        rightsArray.put(rightArraySingle);
                                        found = true;
                                    }
                                }
                                if (found) {
                                    continue;
                                }
                                rightArraySingle = new JSONObject();
                                rightArraySingle.put("menu", "");
                                rightArraySingle.put("type", "route");
                            }
                        } else if (menuName.equals("Item Group")) {
                            if (itemGroupSwitch.isChecked()) {
                                rightArraySingle = new JSONObject();
                                rightArraySingle.put("menu", "0");
                                rightArraySingle.put("type", "item_group");
                            } else {
                                found = false;
                                for (int j = 0; j < itemGroupRights.size(); j++) {
                                    valdelix.model.RecordItem itemGroupRight = URRights.this.itemGroupRights.get(j);
                                    if (itemGroupRight.isSelected()) {
                                        rightArraySingle = new JSONObject();
                                        rightArraySingle.put("menu", itemGroupRight.getAddress());
                                        rightArraySingle.put("type", itemGroupRight.getSubtitle());
                                        rightsArray.put(rightArraySingle);
                                        found = true;
                                    }
                                }
                                if (found) {
                                    continue;
                                }
                                rightArraySingle = new JSONObject();
                                rightArraySingle.put("menu", "");
                                rightArraySingle.put("type", "item_group");
                            }
                        } else if (menuName.equals("Price List")) {
                            if (priceListSwitch.isChecked()) {
                                rightArraySingle = new JSONObject();
                                rightArraySingle.put("menu", "0");
                                rightArraySingle.put("type", "price_list");
                            } else {
                                found = false;
                                for (int j = 0; j < priceListRights.size(); j++) {
                                    valdelix.model.RecordItem priceRights = URRights.this.priceListRights.get(j);
                                    if (priceRights.isSelected()) {
                                        rightArraySingle = new JSONObject();
                                        rightArraySingle.put("menu", priceRights.getAddress());
                                        rightArraySingle.put("type", priceRights.getSubtitle());
                                        rightsArray.put(rightArraySingle);
                                        found = true;
                                    }
                                }
                                if (found) {
                                    continue;
                                }
                                rightArraySingle = new JSONObject();
                                rightArraySingle.put("menu", "");
                                rightArraySingle.put("type", "price_list");
                            }
                        } else if (menuName.equals("User List")) {
                            if (usersSwitch.isChecked()) {
                                rightArraySingle = new JSONObject();
                                rightArraySingle.put("menu", "0");
                                rightArraySingle.put("type", "user");
                            } else {
                                found = false;
                                for (int j = 0; j < userRights.size(); j++) {
                                    valdelix.model.RecordItem userRight = URRights.this.userRights.get(j);
                                    if (userRight.isSelected()) {
                                        rightArraySingle = new JSONObject();
                                        rightArraySingle.put("menu", userRight.getAddress());
                                        rightArraySingle.put("type", userRight.getSubtitle());
                                        rightsArray.put(rightArraySingle);
                                        found = true;
                                    }
                                }
                                if (found) {
                                    continue;
                                }
                                rightArraySingle = new JSONObject();
                                rightArraySingle.put("menu", "");
                                rightArraySingle.put("type", "user");
                            }
                        } else {
                            continue;
                        }
                        // Shared put for the branches that left a select-all entry or an empty
                        // placeholder in rightArraySingle.
                        rightsArray.put(rightArraySingle);
                    } else {
                        // Among unselected entries only Godown adds anything: the same empty
                        // godown placeholder used for an empty selection.
                        if (rights.getTitle().equals("Godown")) {
                            rightArraySingle = new JSONObject();
                            rightArraySingle.put("menu", "");
                            rightArraySingle.put("type", "godown");
                            rightsArray.put(rightArraySingle);
                        }
                    }
                }

                // The request is posted even when rightsArray is empty. Any status other than "1"
                // counts as a failed save.
                JSONObject result = postRights(appConfig.saveRightsApi, rightsArray);
                if (result.getString("status") != null && result.getString("status").equals("1")) {
                    stat = true;
                } else {
                    stat = false;
                }
            } catch (JSONException je) {
                AppUtils.logDebug("Could not send and receive request causing : " + je.getMessage());
                stat = false;
            }
            return stat;
        }

        @Override
        protected void onPreExecute() {
            // Same modal progress pattern as RefreshRightsTask, using the urr_progress layout with
            // no text set on it.
            View progressView = LayoutInflater.from(URRights.this).inflate(R.layout.urr_progress, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(URRights.this);
            builder.setView(progressView);
            progressDialog = builder.create();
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

        @Override
        protected void onPostExecute(Boolean result) {
            // The preview panel starts fading out first, so the result message or the next dialog
            // does not appear over it.
            togglePreview(false);
            progressDialog.cancel();
            if (result) {
                // When the token, guid and company id match the company stored as active, the
                // local rights table is reloaded too. That task closes the screen itself, so this
                // branch does not assign a new snackbar.
                if (accessToken != null
                        && accessToken.equals(credentialStore.getAccessToken(readableDb))
                        && guid.equals(credentialStore.getGuidValue(readableDb))
                        && companyId.equals(credentialStore.getActiveCid(readableDb))) {
                    new RefreshRightsTask(context).execute();
                } else {
                    // An indefinite snackbar stays until its Okay action is pressed, and that
                    // action closes the screen.
                    snackbar = Snackbar.make(contentView, "Rights allocated for accessing " + companyName + " data", Snackbar.LENGTH_INDEFINITE);
                }
            } else {
                snackbar = Snackbar.make(contentView, "Could not set rights", Snackbar.LENGTH_INDEFINITE);
            }
            if (snackbar != null) {
                // The action text keeps its case, and the message is allowed to wrap over many
                // lines instead of being cut short.
                TextView snackTextView = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
                TextView snackActionTextView = (TextView) snackbar.getView().findViewById(R.id.snackbar_action);
                snackActionTextView.setAllCaps(false);
                snackTextView.setMaxLines(16777215);
                snackbar.setAction("Okay", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (snackbar.isShown()) {
                            snackbar.dismiss();
                        }
                        // Closing goes through the superclass handler, skipping this screen's own
                        // back handling and its confirmation dialog.
                        URRights.super.onBackPressed();
                    }
                });

                snackbar.show();
            }
        }

        /**
         * Unlike postRequest, this body uses the access token from the intent and adds the user
         * id, with the rights array under params.
         */
        private JSONObject postRights(String api, JSONArray rightsArray) {
            JSONObject req = new JSONObject();
            ApiClient client = new ApiClient();

            try {
                req.put("token", client.generateToken());
                req.put("api_key", appConfig.apiKey);
                req.put("guid", guid);
                req.put("access_token", accessToken);
                req.put("params", rightsArray);
                req.put("user_id", userId);
                req.put("cid", companyId);
                AppUtils.logDebug("request: " + rightsArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return client.post(req.toString(), api);
        }
    }

    // loads the rights of the company from the server and builds the list adapters
    public class LoadRightsTask extends AsyncTask<String, Void, ArrayList<valdelix.model.RecordItem>> {

        /**
         * One adapter per list. Each is created in doInBackground only when its list is non-empty;
         * one left null is still bound, which empties that RecyclerView.
         */
        RightsAdapter4 menuAdapter = null;
        LedgerRightsAdapter debtorGroupAdapter = null;
        LedgerGroupRightsAdapter creditorGroupAdapter = null;
        RightsAdapter7 otherGroupAdapter = null;
        GodownRightsAdapter godownAdapter = null;
        CityRightsAdapter cityAdapter = null;
        RightsAdapter8 dashboardAdapter = null;
        UrRightsAdapter3 entriesAdapter = null;
        RightsAdapter5 stockQueryAdapter = null;
        RightsAdapter purchaseOrderAdapter = null;
        RightsAdapter2 salesOrderAdapter = null;
        RightsAdapter3 salesAdapter = null;
        UrRightsAdapter itemGroupAdapter = null;
        UrRightsAdapter2 priceListAdapter = null;
        RightsAdapter6 userAdapter = null;

        @Override
        protected ArrayList<valdelix.model.RecordItem> doInBackground(String... creds) {
            String menuTitle = null;
            boolean rightsAvailable = false;
            // The allowed counters restart at zero for every load. The totals are only assigned
            // further down when their category array is present.
            debtorGroupAllowed = 0; creditorGroupAllowed = 0; otherGroupAllowed = 0;
            godownAllowed = 0; cityAllowed = 0;
            itemGroupAllowed = 0; priceListAllowed = 0; userAllowed = 0;
            // Local counts handed to the adapters. The three ledger-group counts copy the allowed
            // counters once their array has been processed.
            int entriesCount = 0;
            int stockQueryCount = 0;
            int debtorGroupCount = 0;
            int creditorGroupCount = 0;
            int otherGroupCount = 0;
            int dashboardCount = 0;
            // tabList outlives a single load and is cleared here. A failed request or an
            // unexpected status therefore returns an empty list.
            if (tabList == null) {
                tabList = new ArrayList<>();
            }
            tabList.clear();
            // A null reply skips all parsing and returns the cleared tabList.
            JSONObject response = requestRights(appConfig.loadRightsApi, creds);
            if (response != null) {
                try {
                    if (response.getString("status").equals("1")) {
                        // A missing is_entries key is treated as "1", so entries are enabled
                        // unless the server sends another value.
                        isEntries = (response.has("is_entries")) ? response.getString("is_entries") : "1";
                        if (response.has("data")) {
                            JSONArray data = response.getJSONArray("data");
                            if (data.length() > 0) {
                                // data is walked from its last element to its first, so items from
                                // later elements end up ahead of those from earlier ones in every
                                // list.
                                for (int i = data.length() - 1; i >= 0; i--) {
                                    JSONObject details = data.getJSONObject(i);
                                    if (details.has("screen")) {
                                        JSONArray screen = details.getJSONArray("screen");
                                        for (int j = 0; j < screen.length(); j++) {
                                            JSONObject menu = screen.getJSONObject(j);
                                            // Screen entries without a tag are ignored. Tag "1"
                                            // holds sub-rights of the panel named by type; tag "0"
                                            // holds top-level menu entries.
                                            if (menu.has("tag")) {
                                                if (menu.getString("tag").equals("1")) {
                                                    menuTitle = menu.getString("type");
                                                    // Types not handled by this switch are dropped
                                                    // without error.
                                                    switch (menuTitle) {
                                                        case "Dashboard": {
                                                            rightsAvailable = isActiveStatus(menu.getString("status"));
                                                            if (rightsAvailable) {
                                                                dashboardCount += 1;
                                                            }
                                                            dashboardRights.add(new valdelix.model.RecordItem(menu.getString("menu"),
                                                                    menu.getString("type"), menu.getString("tag"), menu.getString("status"), rightsAvailable));
                                                            break;
                                                        }
                                                        case "Entries": {
                                                            // This continue moves to the next screen entry, not
                                                            // merely out of the switch, so disabled entries add
                                                            // nothing.
                                                            if (isEntries == null || !isEntries.equals("1")) {
                                                                continue;
                                                            }
                                                            rightsAvailable = isActiveStatus(menu.getString("status"));
                                                            if (rightsAvailable) {
                                                                entriesCount += 1;
                                                            }
                                                            AppUtils.logDebug("NAME OF THE ENTRIES OPTION:: " + menu.getString("menu"));
                                                            // CRM Module is forced to status "1" and selected
                                                            // once at least one active entry has been counted so
                                                            // far, including itself. Example: entries arriving
                                                            // as [Sales active, CRM Module inactive] reach CRM
                                                            // with a count of 1, so it is added as selected. Had
                                                            // CRM come first, the count would be 0 and it would
                                                            // keep its inactive status.
                                                            if (entriesCount > 0) {
                                                                if (menu.getString("menu").equals("CRM Module")) {
                                                                    entriesRights.add(new valdelix.model.RecordItem(menu.getString("menu"),
                                                                            menu.getString("type"), menu.getString("tag"), "1", true));
                                                                } else {
                                                                    entriesRights.add(new valdelix.model.RecordItem(menu.getString("menu"),
                                                                            menu.getString("type"), menu.getString("tag"), menu.getString("status"), rightsAvailable));
                                                                }
                                                            } else {
                                                                entriesRights.add(new valdelix.model.RecordItem(menu.getString("menu"),
                                                                        menu.getString("type"), menu.getString("tag"), menu.getString("status"), rightsAvailable));
                                                            }
                                                            break;
                                                        }
                                                        case "Stock Query": {
                                                            rightsAvailable = isActiveStatus(menu.getString("status"));
                                                            if (rightsAvailable) {
                                                                stockQueryCount += 1;
                                                            }
                                                            stockQueryRights.add(new valdelix.model.RecordItem(menu.getString("menu"),
                                                                    menu.getString("type"), menu.getString("tag"), menu.getString("status"), rightsAvailable));
                                                            break;
                                                        }
                                                        // The three order types keep no active count; their
                                                        // adapters are built from the list alone.
                                                        case "Sales Order": {
                                                            rightsAvailable = isActiveStatus(menu.getString("status"));
                                                            salesOrderRights.add(new valdelix.model.RecordItem(menu.getString("menu"),
                                                                    menu.getString("type"), menu.getString("tag"), menu.getString("status"), rightsAvailable));
                                                            break;
                                                        }
                                                        case "Sales": {
                                                            rightsAvailable = isActiveStatus(menu.getString("status"));
                                                            salesRights.add(new valdelix.model.RecordItem(menu.getString("menu"),
                                                                    menu.getString("type"), menu.getString("tag"), menu.getString("status"), rightsAvailable));
                                                            break;
                                                        }
                                                        case "Purchase Order": {
                                                            rightsAvailable = isActiveStatus(menu.getString("status"));
                                                            purchaseOrderRights.add(new valdelix.model.RecordItem(menu.getString("menu"),
                                                                    menu.getString("type"), menu.getString("tag"), menu.getString("status"), rightsAvailable));
                                                            break;
                                                        }
                                                    }
                                                } else if (menu.getString("tag").equals("0")) {
                                                    // The top-level Entries right of type Rights is left
                                                    // out of the main menu when entries are disabled,
                                                    // just like its sub-rights.
                                                    if (menu.getString("type").equals("Rights") && menu.getString("menu").equals("Entries")) {
                                                        if (isEntries == null || !isEntries.equals("1")) {
                                                            continue;
                                                        }
                                                        rightsAvailable = isActiveStatus(menu.getString("status"));
                                                        menuRights.add(new valdelix.model.RecordItem(menu.getString("menu"),
                                                                menu.getString("type"), menu.getString("tag"), menu.getString("status"), rightsAvailable));

                                                    } else {
                                                        // Every other tag "0" entry goes to the main menu,
                                                        // selected when its status is "1".
                                                        rightsAvailable = isActiveStatus(menu.getString("status"));
                                                        menuRights.add(new valdelix.model.RecordItem(menu.getString("menu"),
                                                                menu.getString("type"), menu.getString("tag"), menu.getString("status"), rightsAvailable));
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Each category array goes through the same steps. The raw
                                    // array is kept, its length becomes the total, and items with
                                    // status "1" raise the allowed count. One item is added per
                                    // element with its id, followed by a synthetic top-level entry
                                    // named after the category, selected when at least one item is
                                    // allowed. Example: groups with statuses 1, 0, 1 give total 3,
                                    // allowed 2 and a selected Debtor Group entry.
                                    if (details.has("groups")) {
                                        debtorGroupJson = details.getJSONArray("groups");
                                        debtorGroupTotal = debtorGroupJson.length();
                                        for (int k = 0; k < debtorGroupJson.length(); k++) {
                                            JSONObject group = debtorGroupJson.getJSONObject(k);

                                            rightsAvailable = isActiveStatus(group.getString("status"));
                                            if (rightsAvailable) {
                                                debtorGroupAllowed += 1;
                                            }
                                            // The element's id goes in as the third constructor
                                            // argument; SaveRightsTask later sends getAddress() of
                                            // these items as the menu value.
                                            debtorGroupRights.add(new valdelix.model.RecordItem(group.getString("menu"),
                                                    group.getString("type"), group.getString("id"), group.getString("status"), rightsAvailable));
                                        }
                                        debtorGroupCount = debtorGroupAllowed;
                                        menuRights.add(new valdelix.model.RecordItem("Debtor Group", null, null, null, (debtorGroupAllowed > 0)));
                                    }

                                    // Creditor groups come under the c_group key and follow the
                                    // same steps, with their own total, allowed count and
                                    // synthetic Creditor Group entry.
                                    if (details.has("c_group")) {
                                        creditorGroupJson = details.getJSONArray("c_group");
                                        creditorGroupTotal = creditorGroupJson.length();

                                        AppUtils.logDebug("C GROUP TOTAL ARRAY LENGTH:: " + creditorGroupTotal);

                                        for (int k = 0; k < creditorGroupJson.length(); k++) {
                                            JSONObject group = creditorGroupJson.getJSONObject(k);

                                            rightsAvailable = isActiveStatus(group.getString("status"));

                                            AppUtils.logDebug("C GROUP STATUS OF ALLOWED:: " + rightsAvailable);

                                            if (rightsAvailable) {
                                                creditorGroupAllowed += 1;
                                            }
                                            creditorGroupRights.add(new valdelix.model.RecordItem(group.getString("menu"),
                                                    group.getString("type"), group.getString("id"), group.getString("status"), rightsAvailable));
                                        }
                                        creditorGroupCount = creditorGroupAllowed;
                                        menuRights.add(new valdelix.model.RecordItem("Creditor Group", null, null, null, (creditorGroupAllowed > 0)));

                                        AppUtils.logDebug("C GROUP TOTAL ALLOCATED COUNT:: " + creditorGroupAllowed);
                                    }
                                    // Other groups come under o_group; the synthetic entry is
                                    // titled Other Group.
                                    if (details.has("o_group")) {
                                        otherGroupJson = details.getJSONArray("o_group");
                                        otherGroupTotal = otherGroupJson.length();
                                        for (int k = 0; k < otherGroupJson.length(); k++) {
                                            JSONObject group = otherGroupJson.getJSONObject(k);
                                            rightsAvailable = isActiveStatus(group.getString("status"));
                                            if (rightsAvailable) {
                                                otherGroupAllowed += 1;
                                            }
                                            otherGroupRights.add(new valdelix.model.RecordItem(group.getString("menu"),
                                                    group.getString("type"), group.getString("id"), group.getString("status"), rightsAvailable));
                                        }
                                        otherGroupCount = otherGroupAllowed;
                                        menuRights.add(new valdelix.model.RecordItem("Other Group", null, null, null, (otherGroupAllowed > 0)));
                                    }

                                    // godownJson keeps this exact array, and the godown switch
                                    // later pairs its elements with godownRights by index.
                                    if (details.has("godown")) {
                                        godownJson = details.getJSONArray("godown");
                                        godownTotal = godownJson.length();
                                        for (int k = 0; k < godownJson.length(); k++) {
                                            JSONObject godown = godownJson.getJSONObject(k);

                                            rightsAvailable = isActiveStatus(godown.getString("status"));
                                            if (rightsAvailable) {
                                                godownAllowed += 1;
                                            }
                                            godownRights.add(new valdelix.model.RecordItem(godown.getString("menu"),
                                                    godown.getString("type"), godown.getString("id"), godown.getString("status"), rightsAvailable));
                                        }
                                        menuRights.add(new valdelix.model.RecordItem("Godown", null, null, null, (godownAllowed > 0)));
                                    }

                                    // Cities arrive under the route key, which is also the type
                                    // the save uses for the city select-all entry.
                                    if (details.has("route")) {
                                        cityJson = details.getJSONArray("route");
                                        cityTotal = cityJson.length();
                                        for (int k = 0; k < cityJson.length(); k++) {
                                            JSONObject route = cityJson.getJSONObject(k);

                                            rightsAvailable = isActiveStatus(route.getString("status"));
                                            if (rightsAvailable) {
                                                cityAllowed += 1;
                                            }
                                            cityRights.add(new valdelix.model.RecordItem(route.getString("menu"),
                                                    route.getString("type"), route.getString("id"), route.getString("status"), rightsAvailable));
                                        }
                                        menuRights.add(new valdelix.model.RecordItem("City", null, null, null, (cityAllowed > 0)));
                                    }

                                    // Item groups follow the same steps; the synthetic entry is
                                    // titled Item Group.
                                    if (details.has("item_group")) {
                                        itemGroupJson = details.getJSONArray("item_group");
                                        itemGroupTotal = itemGroupJson.length();
                                        for (int k = 0; k < itemGroupJson.length(); k++) {
                                            JSONObject itemGroup = itemGroupJson.getJSONObject(k);

                                            rightsAvailable = isActiveStatus(itemGroup.getString("status"));
                                            if (rightsAvailable) {
                                                itemGroupAllowed += 1;
                                            }
                                            itemGroupRights.add(new valdelix.model.RecordItem(itemGroup.getString("menu"),
                                                    itemGroup.getString("type"), itemGroup.getString("id"), itemGroup.getString("status"), rightsAvailable));
                                        }
                                        menuRights.add(new valdelix.model.RecordItem("Item Group", null, null, null, (itemGroupAllowed > 0)));
                                    }

                                    // Price lists follow the same steps; the synthetic entry is
                                    // titled Price List, matching the save branch.
                                    if (details.has("price_list")) {
                                        priceListJson = details.getJSONArray("price_list");
                                        priceListTotal = priceListJson.length();
                                        for (int k = 0; k < priceListJson.length(); k++) {
                                            JSONObject priceList = priceListJson.getJSONObject(k);
                                            rightsAvailable = isActiveStatus(priceList.getString("status"));
                                            if (rightsAvailable) {
                                                priceListAllowed += 1;
                                            }
                                            priceListRights.add(new valdelix.model.RecordItem(priceList.getString("menu"),
                                                    priceList.getString("type"), priceList.getString("id"), priceList.getString("status"), rightsAvailable));

                                        }
                                        menuRights.add(new valdelix.model.RecordItem("Price List", null, null, null, (priceListAllowed > 0)));
                                    }

                                    // Users arrive under the user key; the synthetic entry is
                                    // titled User List, the title the save and preview look for.
                                    if (details.has("user")) {
                                        userJson = details.getJSONArray("user");
                                        userTotal = userJson.length();
                                        for (int k = 0; k < userJson.length(); k++) {
                                            JSONObject user = userJson.getJSONObject(k);

                                            rightsAvailable = isActiveStatus(user.getString("status"));
                                            if (rightsAvailable) {
                                                userAllowed += 1;
                                            }

                                            userRights.add(new valdelix.model.RecordItem(user.getString("menu"),
                                                    user.getString("type"), user.getString("id"), user.getString("status"), rightsAvailable));
                                        }
                                        menuRights.add(new valdelix.model.RecordItem("User List", null, null, null, (userAllowed > 0)));
                                    }

                                }
                            }
                            // Adapters are created only for non-empty lists. Several receive the
                            // allowed or active count computed above as their starting number of
                            // checked items.
                            if (menuRights.size() > 0) {
                                menuAdapter = new RightsAdapter4(menuRights, context);
                            }
                            if (dashboardRights.size() > 0) {
                                dashboardAdapter = new RightsAdapter8(context, dashboardRights, dashboardCount);
                            }
                            if (entriesRights.size() > 0) {
                                entriesAdapter = new UrRightsAdapter3(context, entriesRights, entriesCount);
                            }
                            if (stockQueryRights.size() > 0) {
                                stockQueryAdapter = new RightsAdapter5(context, stockQueryRights, stockQueryCount);
                            }
                            if (salesOrderRights.size() > 0) {
                                salesOrderAdapter = new RightsAdapter2(context, salesOrderRights);
                            }
                            if (purchaseOrderRights.size() > 0) {
                                purchaseOrderAdapter = new RightsAdapter(context, purchaseOrderRights);
                            }
                            if (salesRights.size() > 0) {
                                salesAdapter = new RightsAdapter3(context, salesRights);
                            }
                            if (debtorGroupRights.size() > 0) {
                                debtorGroupAdapter = new LedgerRightsAdapter(context, debtorGroupRights, debtorGroupCount);
                            }
                            if (creditorGroupRights.size() > 0) {
                                creditorGroupAdapter = new LedgerGroupRightsAdapter(context, creditorGroupRights, creditorGroupCount);
                            }
                            if (otherGroupRights.size() > 0) {
                                otherGroupAdapter = new RightsAdapter7(context, otherGroupRights, otherGroupCount);
                            }
                            if (godownRights.size() > 0) {
                                godownAdapter = new GodownRightsAdapter(context, godownRights, godownAllowed);
                            }
                            if (cityRights.size() > 0) {
                                cityAdapter = new CityRightsAdapter(context, cityRights, cityAllowed);
                            }
                            if (itemGroupRights.size() > 0) {
                                itemGroupAdapter = new UrRightsAdapter(context, itemGroupRights, itemGroupAllowed);
                            }
                            if (priceListRights.size() > 0) {
                                priceListAdapter = new UrRightsAdapter2(context, priceListRights, priceListAllowed);
                            }
                            if (userRights.size() > 0) {
                                userAdapter = new RightsAdapter6(context, userRights, userAllowed);
                            }

                            // These keys must match the cases in onPostExecute. The entries key is
                            // left out when entries are disabled, so that RecyclerView keeps
                            // whatever adapter it already had.
                            tabList.add(new valdelix.model.RecordItem("home", menuAdapter));
                            tabList.add(new valdelix.model.RecordItem("db", dashboardAdapter));
                            if (isEntries != null && isEntries.equals("1")) {
                                tabList.add(new valdelix.model.RecordItem("entries", entriesAdapter));
                            }
                            tabList.add(new valdelix.model.RecordItem("squery", stockQueryAdapter));
                            tabList.add(new valdelix.model.RecordItem("sorder", salesOrderAdapter));
                            tabList.add(new valdelix.model.RecordItem("sales", salesAdapter));
                            tabList.add(new valdelix.model.RecordItem("porder", purchaseOrderAdapter));
                            tabList.add(new valdelix.model.RecordItem("grp", debtorGroupAdapter));
                            tabList.add(new valdelix.model.RecordItem("c_grp", creditorGroupAdapter));
                            tabList.add(new valdelix.model.RecordItem("o_grp", otherGroupAdapter));
                            tabList.add(new valdelix.model.RecordItem("gdn", godownAdapter));
                            tabList.add(new valdelix.model.RecordItem("city", cityAdapter));
                            tabList.add(new valdelix.model.RecordItem("item_group", itemGroupAdapter));
                            tabList.add(new valdelix.model.RecordItem("price_list", priceListAdapter));
                            tabList.add(new valdelix.model.RecordItem("user", userAdapter));
                        }
                    }
                } catch (JSONException je) {
                    AppUtils.logDebug("could not set response to list cause " + je.getMessage());
                }
            }
            return tabList;
        }

        @Override
        protected void onPostExecute(ArrayList<valdelix.model.RecordItem> result) {
            // Whether the load found anything is judged by menuRights alone: a reply with only
            // sub-rights still shows the no-rights panel.
            hasModifiedRights = false;
            if (menuRights.size() > 0) {
                for (int i = 0; i < result.size(); i++) {
                    valdelix.model.RecordItem listIndex = result.get(i);
                    // Keys are lower-cased before matching, so their case does not matter.
                    String menuName = listIndex.getTitle().toLowerCase();
                    switch (menuName) {
                        case "home": {
                            mainList.setAdapter(listIndex.getAdapter());
                            break;
                        }
                        case "db":
                            dashboardList.setAdapter(listIndex.getAdapter());
                            break;
                        case "entries":
                            entriesList.setAdapter(listIndex.getAdapter());
                            break;
                        case "squery":
                            stockQueryList.setAdapter(listIndex.getAdapter());
                            break;
                        case "sorder":
                            salesOrderList.setAdapter(listIndex.getAdapter());
                            break;
                        case "sales":
                            salesList.setAdapter(listIndex.getAdapter());
                            break;
                        case "porder":
                            purchaseOrderList.setAdapter(listIndex.getAdapter());
                            break;
                        case "grp":
                            debtorGroupList.setAdapter(listIndex.getAdapter());
                            break;
                        case "c_grp":
                            creditorGroupList.setAdapter(listIndex.getAdapter());
                            break;
                        case "o_grp":
                            otherGroupList.setAdapter(listIndex.getAdapter());
                            break;
                        case "gdn":
                            godownList.setAdapter(listIndex.getAdapter());
                            break;
                        case "city":
                            cityList.setAdapter(listIndex.getAdapter());
                            break;
                        case "item_group":
                            itemGroupList.setAdapter(listIndex.getAdapter());
                            break;
                        case "price_list":
                            priceListView.setAdapter(listIndex.getAdapter());
                            break;
                        case "user":
                            userList.setAdapter(listIndex.getAdapter());
                            break;
                    }

                }

                // A switch starts checked when every item of its category is allowed. Example: 5
                // godowns, all with status "1", give 5 == 5 and the godown switch turns on. A
                // category absent from the reply, with both counts at 0, matches as well.
                // setChecked calls the listener only when the state actually changes, and that
                // listener then marks all items selected.
                if (debtorGroupAllowed == debtorGroupTotal) {
                    debtorGroupSwitch.setChecked(true);
                }
                if (creditorGroupAllowed == creditorGroupTotal) {
                    creditorGroupSwitch.setChecked(true);
                }
                if (otherGroupAllowed == otherGroupTotal) {
                    otherGroupSwitch.setChecked(true);
                }
                if (godownAllowed == godownTotal) {
                    godownSwitch.setChecked(true);
                }
                if (cityAllowed == cityTotal) {
                    citySwitch.setChecked(true);
                }
                if (itemGroupAllowed == itemGroupTotal) {
                    itemGroupSwitch.setChecked(true);
                }
                if (priceListAllowed == priceListTotal) {
                    priceListSwitch.setChecked(true);
                }
                if (userAllowed == userTotal) {
                    usersSwitch.setChecked(true);
                }
                // The spinner is stopped here only when rights were found.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            } else {
                TransitionManager.beginDelayedTransition(errorLayout);
                errorIcon.setImageResource(R.drawable.no_cb_data);
                errorText.setText("There is no rights were found");
                errorLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            // isEntries is cleared so no earlier flag is seen while loading. Every rights list is
            // emptied on the main thread before doInBackground refills it.
            isEntries = null;
            TransitionManager.beginDelayedTransition(errorLayout);
            errorLayout.setVisibility(View.GONE);

            // Shows the spinner for loads started by the menu item or the receiver, which do not
            // set it themselves.
            if (!refreshLayout.isRefreshing()) {
                refreshLayout.setRefreshing(true);
            }
            clearList(menuRights);
            clearList(dashboardRights);
            clearList(debtorGroupRights);
            clearList(creditorGroupRights);
            clearList(otherGroupRights);
            clearList(entriesRights);
            clearList(stockQueryRights);
            clearList(salesOrderRights);
            clearList(salesRights);
            clearList(purchaseOrderRights);
            clearList(godownRights);
            clearList(cityRights);
            clearList(itemGroupRights);
            clearList(priceListRights);
            clearList(userRights);
        }

        /**
         * credentials must hold four values in the order token, company name, guid, company id;
         * fewer throws an index error on the worker thread.
         */
        private JSONObject requestRights(String api, String[] credentials) {
            JSONObject json = new JSONObject();
            ApiClient client = new ApiClient();
            try {
                json.put("token", client.generateToken());
                json.put("api_key", appConfig.apiKey);
                json.put("access_token", credentials[0]);
                json.put("name", credentials[1]);
                json.put("guid", credentials[2]);
                json.put("cid", credentials[3]);
            } catch (JSONException je) {
                AppUtils.logDebug("could not get data from server cause " + je.getMessage());
            }
            AppUtils.logDebug("request string for " + credentials[1]);
            return client.post(json.toString(), api);
        }
    }

    // reset the rights when the refresh button pressed after perform some modifications
    private void showResetConfirmation() {
        // The message joins a plain sentence, the company name in bold and a reset warning.
        // companyName must be non-null, since its length bounds the bold span.
        SpannableString infoText = new SpannableString("you have modified some rights against ");
        SpannableString companyText = new SpannableString(companyName);
        companyText.setSpan(new StyleSpan(Typeface.BOLD), 0, companyName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString cancelText = new SpannableString("\n\nIf you click continue, modified rights will be reset automatically");
        SpannableStringBuilder final_format = new SpannableStringBuilder();
        final_format.append(infoText).append(companyText).append(cancelText);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Continue?")
                .setMessage(final_format)
                .setPositiveButton("Continue", null)
                .setNegativeButton("Cancel", null);
        final AlertDialog dialog = builder.create();
        // The click listeners are attached once the dialog is shown, when its buttons exist.
        // Continue closes the dialog and reloads, discarding the edits; Cancel only closes it.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button continueButton = (Button) dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button cancelButton = (Button) dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                continueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                        fetchRights(accessToken, companyName, guid, companyId);
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                    }
                });
            }
        });
        dialog.show();
    }

    // fetch rights from server with company details.
    private void fetchRights(String accessToken, String companyName, String guid, String companyId) {
        try {
            // A new task is created for every call, because an AsyncTask instance can run only
            // once. Any exception raised while starting it is logged and reported with a short
            // snackbar.
            new URRights.LoadRightsTask().execute(accessToken, companyName, guid, companyId);
        } catch (Exception e) {
            AppUtils.logDebug("Could not load rights from server causing : " + e.getMessage());
            Snackbar.make(contentView, "Failed to get values from server", Snackbar.LENGTH_SHORT).show();
        }
    }

    // formatting the caption to increase the readability of the options
    private String formatCaption(String value) {
        // Splits on underscores when the value has any, otherwise on spaces, then upper-cases the
        // first letter of each part and lower-cases the rest. Example: "SALES_ORDER" becomes
        // "Sales Order" and "stock query" becomes "Stock Query". A value with neither separator,
        // such as "GODOWN", comes back unchanged.
        String ret = "";
        AppUtils.logDebug("CAPTION VALUE::: " + value);
        // Underscores take precedence: "a_b c" is split only at the underscore, giving "A B c".
        if (value.contains("_")) {
            String[] values = value.split("_");
            for (int i = 0; i < values.length; i++) {
                // Empty parts from doubled or leading separators are skipped. Example: "a__b"
                // gives "A B", because the empty middle part adds nothing, and "_a" gives "A".
                if (values[i] != null && !values[i].equals(" ") && !values[i].isEmpty()) {
                    ret += String.valueOf(values[i].charAt(0)).toUpperCase() + values[i].substring(1, values[i].length()).toLowerCase();
                    if (i + 1 < values.length) {
                        ret += " ";
                    }
                }
            }
        } else if (value.contains(" ")) {
            String[] values = value.split(" ");
            for (int i = 0; i < values.length; i++) {
                AppUtils.logDebug("CAPTION VALUE values[i]::: " + values[i]);
                if (values[i] != null && !values[i].equals(" ") && !values[i].isEmpty()) {
                    ret += String.valueOf(values[i].charAt(0)).toUpperCase() + values[i].substring(1, values[i].length()).toLowerCase();
                    if (i + 1 < values.length) {
                        ret += " ";
                    }
                }
            }
        } else {
            ret = value;
        }
        return ret;
    }

    // check the status value of menu item and returns the boolean result
    private boolean isActiveStatus(String status) {
        // Only the exact string "1" counts as active; null, "0" or any other value is inactive.
        return status != null && status.equals("1");
    }

    /**
     * Clears a list in place and accepts null. The list object stays the same, so an adapter
     * holding it sees the emptied contents.
     */
    private void clearList(ArrayList<valdelix.model.RecordItem> list) {
        if (list != null) {
            if (list.size() > 0) {
                list.clear();
            }
        }
    }

    // preparing the preview text which helps to view current list of rights
    private String buildPreviewText() {
        // Builds the plain-text summary for the preview panel from the same selection the save
        // sends. Each selected top-level entry gets its own line. Its selected sub-rights follow
        // below, led by a tab and the circle string, with order rights indented a second time
        // under their entry.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < menuRights.size(); i++) {
            valdelix.model.RecordItem rights = menuRights.get(i);
            String menuName = rights.getTitle();
            // Unselected entries are left out entirely, including the empty Godown placeholder
            // that the save still sends.
            if (rights.isSelected()) {
                builder.append(formatLabel(rights.getTitle())).append("\n");
                if (menuName.equals("Dashboard")) {
                    for (int j = 0; j < dashboardRights.size(); j++) {
                        valdelix.model.RecordItem dashboardItem = URRights.this.dashboardRights.get(j);
                        if (dashboardItem.isSelected()) {
                            builder.append("\t").append(getResources().getString(R.string.circle)).append("\t").append(formatLabel(dashboardItem.getTitle())).append("\n");
                        }
                        // The blank lines are added at the last index whether or not that item is
                        // selected, so an empty list adds none. Example: a selected Dashboard with
                        // A selected and B not gives the Dashboard line, a bulleted line for A,
                        // then two newlines.
                        if (j + 1 == dashboardRights.size()) {
                            builder.append("\n\n");
                        }
                    }
                } else if (menuName.equals("Entries")) {
                    if (isEntries != null && isEntries.equals("1")) {
                        if (entriesRights != null && entriesRights.size() > 0) {
                            if (isEntries != null && isEntries.equals("1")) {
                                for (int j = 0; j < entriesRights.size(); j++) {
                                    valdelix.model.RecordItem dashboardRights = URRights.this.entriesRights.get(j);
                                    if (dashboardRights.isSelected()) {
                                        builder.append("\t").append(getResources().getString(R.string.circle)).append("\t").append(formatLabel(dashboardRights.getTitle())).append("\n");
                                        if (dashboardRights.getTitle().equals("Sales Order")) {
                                            boolean skipLine = false;
                                            for (int k = 0; k < salesOrderRights.size(); k++) {
                                                valdelix.model.RecordItem salesOrder = URRights.this.salesOrderRights.get(k);
                                                if (salesOrder.isSelected()) {
                                                    builder.append("\t").append("\t").append(getResources().getString(R.string.circle)).append("\t").append(formatLabel(salesOrder.getTitle())).append("\n");
                                                    skipLine = true;
                                                }
                                                // Once any order right has been written, one newline
                                                // follows the last item of that list.
                                                if (skipLine) {
                                                    if (k + 1 == salesOrderRights.size()) {
                                                        builder.append("\n");
                                                    }
                                                }
                                            }
                                        } else if (dashboardRights.getTitle().equals("Purchase Order")) {
                                            boolean skipLine = false;
                                            for (int k = 0; k < purchaseOrderRights.size(); k++) {
                                                valdelix.model.RecordItem salesOrder = URRights.this.purchaseOrderRights.get(k);
                                                if (salesOrder.isSelected()) {
                                                    builder.append("\t").append("\t").append(getResources().getString(R.string.circle)).append("\t").append(formatLabel(salesOrder.getTitle())).append("\n");
                                                    skipLine = true;
                                                }
                                                if (skipLine) {
                                                    if (k + 1 == purchaseOrderRights.size()) {
                                                        builder.append("\n");
                                                    }
                                                }
                                            }
                                        } else if (dashboardRights.getTitle().equals("Sales")) {
                                            boolean skipLine = false;
                                            for (int k = 0; k < salesRights.size(); k++) {
                                                valdelix.model.RecordItem salesOrder = URRights.this.salesRights.get(k);
                                                if (salesOrder.isSelected()) {
                                                    builder.append("\t").append("\t").append(getResources().getString(R.string.circle)).append("\t").append(formatLabel(salesOrder.getTitle())).append("\n");
                                                    skipLine = true;
                                                }
                                                if (skipLine) {
                                                    if (k + 1 == salesRights.size()) {
                                                        builder.append("\n");
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Two newlines close the Entries section after its last
                                    // sub-right, whether or not that sub-right was selected.
                                    if (j + 1 == entriesRights.size()) {
                                        builder.append("\n\n");
                                    }
                                }
                            }
                        }
                    } else {
                        // With entries disabled, the Entries title is still listed, followed by a
                        // single newline.
                        builder.append("\n");
                    }
                } else if (menuName.equals("Stock Query")) {
                    for (int j = 0; j < stockQueryRights.size(); j++) {
                        valdelix.model.RecordItem dashboardRights = URRights.this.stockQueryRights.get(j);
                        if (dashboardRights.isSelected()) {
                            builder.append("\t").append(getResources().getString(R.string.circle)).append("\t").append(formatLabel(dashboardRights.getTitle())).append("\n");
                        }
                        if (j + 1 == stockQueryRights.size()) {
                            builder.append("\n\n");
                        }
                    }
                } else if (menuName.equals("Debtor Group")) {
                    // With the switch on, a single "All" line replaces the item list, matching the
                    // "0" entry the save sends. Three newlines follow it.
                    if (debtorGroupSwitch.isChecked()) {
                        builder.append("\t").append(getResources().getString(R.string.circle)).append("\t").append(formatLabel("All")).append("\n\n\n");
                    } else {
                        for (int j = 0; j < debtorGroupRights.size(); j++) {
                            valdelix.model.RecordItem dashboardRights = URRights.this.debtorGroupRights.get(j);
                            if (dashboardRights.isSelected()) {
                                builder.append("\t").append(getResources().getString(R.string.circle)).append("\t").append(formatLabel(dashboardRights.getTitle())).append("\n");
                            }
                            if (j + 1 == debtorGroupRights.size()) {
                                builder.append("\n\n");
                            }
                        }
                    }
                } else if (menuName.equals("Creditor Group")) {
                    if (creditorGroupSwitch.isChecked()) {
                        builder.append("\t").append(getResources().getString(R.string.circle)).append("\t").append(formatLabel("All")).append("\n\n\n");
                    } else {
                        for (int j = 0; j < creditorGroupRights.size(); j++) {
                            valdelix.model.RecordItem dashboardRights = URRights.this.creditorGroupRights.get(j);
                            if (dashboardRights.isSelected()) {
                                builder.append("\t").append(getResources().getString(R.string.circle)).append("\t").append(formatLabel(dashboardRights.getTitle())).append("\n");
                            }
                            if (j + 1 == creditorGroupRights.size()) {
                                builder.append("\n\n");
                            }
                        }
                    }
                } else if (menuName.equals("Other Group")) {
                    if (otherGroupSwitch.isChecked()) {
                        builder.append("\t").append(getResources().getString(R.string.circle)).append("\t").append(formatLabel("All")).append("\n\n\n");
                    } else {
                        for (int j = 0; j < otherGroupRights.size(); j++) {
                            valdelix.model.RecordItem dashboardRights = URRights.this.otherGroupRights.get(j);
                            if (dashboardRights.isSelected()) {
                                builder.append("\t").append(getResources().getString(R.string.circle)).append("\t").append(formatLabel(dashboardRights.getTitle())).append("\n");
                            }
                            if (j + 1 == otherGroupRights.size()) {
                                builder.append("\n\n");
                            }
                        }
                    }
                } else if (menuName.equals("Godown")) {
                    // Godown follows the same rule here; an empty selection with the switch off
                    // lists no godown lines, only the blank lines after the last index.
                    if (godownSwitch.isChecked()) {
                        builder.append("\t").append(getResources().getString(R.string.circle)).append("\t").append(formatLabel("All")).append("\n\n\n");
                    } else {
                        for (int j = 0; j < godownRights.size(); j++) {
                            valdelix.model.RecordItem dashboardRights = URRights.this.godownRights.get(j);
                            if (dashboardRights.isSelected()) {
                                builder.append("\t").append(getResources().getString(R.string.circle)).append("\t").append(formatLabel(dashboardRights.getTitle())).append("\n");
                            }
                            if (j + 1 == godownRights.size()) {
                                builder.append("\n\n");
                            }
                        }
                    }
                } else if (menuName.equals("City")) {
                    if (citySwitch.isChecked()) {
                        builder.append("\t").append(getResources().getString(R.string.circle)).append("\t").append(formatLabel("All")).append("\n\n\n");
                    } else {
                        for (int j = 0; j < cityRights.size(); j++) {
                            valdelix.model.RecordItem dashboardRights = URRights.this.cityRights.get(j);
                            if (dashboardRights.isSelected()) {
                                builder.append("\t").append(getResources().getString(R.string.circle)).append("\t").append(formatLabel(dashboardRights.getTitle())).append("\n");
                            }
                            if (j + 1 == cityRights.size()) {
                                builder.append("\n\n");
                            }
                        }
                    }
                } else if (menuName.equals("Item Group")) {
                    if (itemGroupSwitch.isChecked()) {
                        builder.append("\t").append(getResources().getString(R.string.circle)).append("\t").append(formatLabel("All")).append("\n\n\n");
                    } else {
                        for (int j = 0; j < itemGroupRights.size(); j++) {
                            valdelix.model.RecordItem dashboardRights = URRights.this.itemGroupRights.get(j);
                            if (dashboardRights.isSelected()) {
                                builder.append("\t").append(getResources().getString(R.string.circle)).append("\t").append(formatLabel(dashboardRights.getTitle())).append("\n");
                            }
                            if (j + 1 == itemGroupRights.size()) {
                                builder.append("\n\n");
                            }
                        }
                    }
                } else if (menuName.equals("Price List")) {
                    if (priceListSwitch.isChecked()) {
                        builder.append("\t").append(getResources().getString(R.string.circle)).append("\t").append(formatLabel("All")).append("\n\n\n");
                    } else {
                        for (int j = 0; j < priceListRights.size(); j++) {
                            valdelix.model.RecordItem dashboardRights = URRights.this.priceListRights.get(j);
                            if (dashboardRights.isSelected()) {
                                builder.append("\t").append(getResources().getString(R.string.circle)).append("\t").append(formatLabel(dashboardRights.getTitle())).append("\n");
                            }
                            if (j + 1 == priceListRights.size()) {
                                builder.append("\n\n");
                            }
                        }
                    }
                } else if (menuName.equals("User List")) {
                    if (usersSwitch.isChecked()) {
                        builder.append("\t").append(getResources().getString(R.string.circle)).append("\t").append(formatLabel("All")).append("\n\n\n");
                    } else {
                        for (int j = 0; j < userRights.size(); j++) {
                            valdelix.model.RecordItem dashboardRights = URRights.this.userRights.get(j);
                            if (dashboardRights.isSelected()) {
                                builder.append("\t").append(getResources().getString(R.string.circle)).append("\t").append(formatLabel(dashboardRights.getTitle())).append("\n");
                            }
                            if (j + 1 == userRights.size()) {
                                builder.append("\n\n");
                            }
                        }
                    }
                } else {
                    // Selected titles without a sub-list, such as Price List handled elsewhere,
                    // are not reached here; this branch covers any remaining title and adds one
                    // newline.
                    builder.append("\n");
                }
            }
        }
        return builder.toString();
    }

    //  bind views with their ids
    private void bindViews() {
        // Must run first in onCreate. It looks up every view and opens both database handles from
        // the shared helper. It also creates all the rights lists, the credential store, the
        // connectivity filter and the api config, which later code uses without null checks.
        toolbar = findViewById(R.id.toolbar);
        companyNameText = findViewById(R.id.txt_urr_cname);
        dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        writableDb = dbHelper.getWritableDatabase();
        readableDb = dbHelper.getReadableDatabase();
        mainList = findViewById(R.id.rcv_urr_main_list);
        dashboardList = findViewById(R.id.rcv_urr_db_list);
        entriesList = findViewById(R.id.rcv_urr_entries_list);
        stockQueryList = findViewById(R.id.rcv_urr_squery_list);
        debtorGroupList = findViewById(R.id.rcv_urr_grp_list);
        creditorGroupList = findViewById(R.id.rcv_urr_c_grp_list);
        otherGroupList = findViewById(R.id.rcv_urr_o_grp_list);
        purchaseOrderList = findViewById(R.id.rcv_urr_porder_list);
        salesOrderList = findViewById(R.id.rcv_urr_sorder_list);
        salesList = findViewById(R.id.rcv_urr_sales_list);
        godownList = findViewById(R.id.rcv_urr_gdn_list);
        cityList = findViewById(R.id.rcv_urr_city_list);
        itemGroupList = findViewById(R.id.rcv_urr_item_group_list);
        priceListView = findViewById(R.id.rcv_urr_price_list);
        userList = findViewById(R.id.rcv_urr_user_list);
        dashboardCaption = findViewById(R.id.urr_txt_rights_caption);
        entriesCaption = findViewById(R.id.urr_ent_txt_rights_caption);
        purchaseOrderCaption = findViewById(R.id.urr_porder_txt_rights_caption);
        salesOrderCaption = findViewById(R.id.urr_sorder_txt_rights_caption);
        salesCaption = findViewById(R.id.urr_sales_txt_rights_caption);
        stockQueryCaption = findViewById(R.id.urr_sqry_txt_rights_caption);
        previewText = findViewById(R.id.urr_txt_preview);
        previewDoneButton = findViewById(R.id.urr_txt_preview_done);
        errorText = findViewById(R.id.urr_error_txt);
        screenCloseIcon = findViewById(R.id.urr_img_close_scr);
        debtorGroupCloseIcon = findViewById(R.id.urr_img_close_grp);
        creditorGroupCloseIcon = findViewById(R.id.urr_img_close_c_grp);
        otherGroupCloseIcon = findViewById(R.id.urr_img_close_o_grp);
        godownCloseIcon = findViewById(R.id.urr_img_close_gdn);
        cityCloseIcon = findViewById(R.id.urr_img_close_city);
        entriesCloseIcon = findViewById(R.id.urr_img_close_ent);
        stockQueryCloseIcon = findViewById(R.id.urr_img_close_sqry);
        previewCloseIcon = findViewById(R.id.urr_img_close_preview);
        purchaseOrderCloseIcon = findViewById(R.id.urr_img_close_porder);
        salesOrderCloseIcon = findViewById(R.id.urr_img_close_sorder);
        salesCloseIcon = findViewById(R.id.urr_img_close_sales);
        itemGroupCloseIcon = findViewById(R.id.urr_img_close_item_group);
        priceListCloseIcon = findViewById(R.id.urr_img_close_price_list);
        usersCloseIcon = findViewById(R.id.urr_img_close_users_list);
        errorIcon = findViewById(R.id.urr_error_src);
        dashboardLayout = findViewById(R.id.urr_ll_db_view);
        entriesLayout = findViewById(R.id.urr_ll_entries_view);
        debtorGroupLayout = findViewById(R.id.urr_ll_group_view);
        creditorGroupLayout = findViewById(R.id.urr_ll_c_group_view);
        otherGroupLayout = findViewById(R.id.urr_ll_o_group_view);
        godownLayout = findViewById(R.id.urr_ll_godown_view);
        cityLayout = findViewById(R.id.urr_ll_city_view);
        stockQueryLayout = findViewById(R.id.urr_ll_squery_view);
        previewLayout = findViewById(R.id.llt_urr_preview);
        salesOrderLayout = findViewById(R.id.urr_llt_sorder_view);
        salesLayout = findViewById(R.id.urr_llt_sales_view);
        itemGroupLayout = findViewById(R.id.urr_ll_item_group);
        priceListLayout = findViewById(R.id.urr_ll_price_list);
        usersLayout = findViewById(R.id.urr_ll_users_list);
        purchaseOrderLayout = findViewById(R.id.urr_llt_porder_view);
        refreshIndicatorLayout = findViewById(R.id.urr_refresh_indicator);
        errorLayout = findViewById(R.id.urr_error_layout);
        refreshLayout = findViewById(R.id.urr_load_refresh);
        CoordinatorLayout coordinatorLayout = findViewById(R.id.urr_col_parent);
        debtorGroupSearch = findViewById(R.id.sview_urr_grp_search);
        creditorGroupSearch = findViewById(R.id.sview_urr_c_grp_search);
        otherGroupSearch = findViewById(R.id.sview_urr_o_grp_search);
        godownSearch = findViewById(R.id.sview_urr_gdn_search);
        citySearch = findViewById(R.id.sview_urr_city_search);
        itemGroupSearch = findViewById(R.id.sview_urr_item_group_search);
        priceListSearch = findViewById(R.id.sview_urr_price_list_search);
        usersSearch = findViewById(R.id.sview_urr_users_list_search);
        debtorGroupSwitch = findViewById(R.id.urr_select_all);
        creditorGroupSwitch = findViewById(R.id.urr_c_select_all);
        otherGroupSwitch = findViewById(R.id.urr_o_select_all);
        godownSwitch = findViewById(R.id.urr_select_all_gdn);
        citySwitch = findViewById(R.id.urr_select_all_city);
        itemGroupSwitch = findViewById(R.id.urr_select_all_item_group);
        priceListSwitch = findViewById(R.id.urr_select_all_price_list);
        usersSwitch = findViewById(R.id.urr_select_all_users_list);
        contentView = findViewById(android.R.id.content);
        // context is this activity itself; the tasks, dialogs and adapters all receive it.
        context = URRights.this;
        intent = this.getIntent();
        debtorGroupRights = new ArrayList<>();
        creditorGroupRights = new ArrayList<>();
        otherGroupRights = new ArrayList<>();
        godownRights = new ArrayList<>();
        cityRights = new ArrayList<>();
        itemGroupRights = new ArrayList<>();
        priceListRights = new ArrayList<>();
        userRights = new ArrayList<>();
        entriesRights = new ArrayList<>();
        stockQueryRights = new ArrayList<>();
        salesOrderRights = new ArrayList<>();
        salesRights = new ArrayList<>();
        purchaseOrderRights = new ArrayList<>();
        menuRights = new ArrayList<>();
        dashboardRights = new ArrayList<>();
        credentialStore = new valdelix.data.CompanyDatabaseHelper(this);
        connectivityFilter = new IntentFilter();
        credentialStore = new valdelix.data.CompanyDatabaseHelper(context);
        appConfig = new valdelix.config.ApiConfig(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Locks the screen to portrait, so the activity is not recreated on rotation while a task
        // holds references to its views.
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_urrights);

        // Order matters: bindViews before any view use, panels hidden before the first layout,
        // extras read before the listeners that use them, and the receiver registered last so a
        // load it starts finds everything in place.
        bindViews();
        // Every slide-in panel, the preview and the error panel start hidden; animateLayoutFade
        // and togglePreview reveal them on demand.
        dashboardLayout.setVisibility(View.GONE);
        entriesLayout.setVisibility(View.GONE);
        debtorGroupLayout.setVisibility(View.GONE);
        creditorGroupLayout.setVisibility(View.GONE);
        otherGroupLayout.setVisibility(View.GONE);
        godownLayout.setVisibility(View.GONE);
        cityLayout.setVisibility(View.GONE);
        stockQueryLayout.setVisibility(View.GONE);
        purchaseOrderLayout.setVisibility(View.GONE);
        salesOrderLayout.setVisibility(View.GONE);
        salesLayout.setVisibility(View.GONE);
        itemGroupLayout.setVisibility(View.GONE);
        priceListLayout.setVisibility(View.GONE);
        usersLayout.setVisibility(View.GONE);
        previewLayout.setVisibility(View.GONE);
        refreshIndicatorLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // The extras ac_token, c_name, guid, mid and user_id supply the fields every request uses;
        // without an intent these stay null.
        if (intent != null) {
            intent.getStringExtra("u_name");
            accessToken = intent.getStringExtra("ac_token");
            companyName = intent.getStringExtra("c_name");
            guid = intent.getStringExtra("guid");
            companyId = intent.getStringExtra("mid");
            userId = intent.getStringExtra("user_id");
        }
        companyNameText.setText(companyName);

        // Each search setup removes its magnifier icon and attaches submit-time filtering to its
        // own list.
        setupDebtorGroupSearch();
        setupGodownSearch();
        setupCreditorGroupSearch();
        setupOtherGroupSearch();
        setupCitySearch();
        setupItemGroupSearch();
        setupPriceListSearch();
        setupUsersSearch();

        // Every list gets a vertical linear layout manager and a fixed size, so item changes do
        // not re-measure the RecyclerView itself.
        mainList.setHasFixedSize(true);
        mainList.setLayoutManager(new LinearLayoutManager(context));

        dashboardList.setHasFixedSize(true);
        dashboardList.setLayoutManager(new LinearLayoutManager(context));

        entriesList.setHasFixedSize(true);
        entriesList.setLayoutManager(new LinearLayoutManager(context));

        stockQueryList.setHasFixedSize(true);
        stockQueryList.setLayoutManager(new LinearLayoutManager(context));

        purchaseOrderList.setHasFixedSize(true);
        purchaseOrderList.setLayoutManager(new LinearLayoutManager(context));

        salesOrderList.setHasFixedSize(true);
        salesOrderList.setLayoutManager(new LinearLayoutManager(context));

        salesList.setHasFixedSize(true);
        salesList.setLayoutManager(new LinearLayoutManager(context));

        debtorGroupList.setHasFixedSize(true);
        debtorGroupList.setLayoutManager(new LinearLayoutManager(context));

        creditorGroupList.setHasFixedSize(true);
        creditorGroupList.setLayoutManager(new LinearLayoutManager(context));

        otherGroupList.setHasFixedSize(true);
        otherGroupList.setLayoutManager(new LinearLayoutManager(context));

        godownList.setHasFixedSize(true);
        godownList.setLayoutManager(new LinearLayoutManager(context));

        cityList.setHasFixedSize(true);
        cityList.setLayoutManager(new LinearLayoutManager(context));

        itemGroupList.setHasFixedSize(true);
        itemGroupList.setLayoutManager(new LinearLayoutManager(context));

        priceListView.setHasFixedSize(true);
        priceListView.setLayoutManager(new LinearLayoutManager(context));

        userList.setHasFixedSize(true);
        userList.setLayoutManager(new LinearLayoutManager(context));

        // Swipe refresh: offline, it stops the spinner and reports. With unsaved edits, it stops
        // the spinner and asks first. Otherwise it reloads, and LoadRightsTask stops the spinner
        // once rights are found.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (AppUtils.isNetworkAvailable(context)) {
                    if (hasModifiedRights) {
                        refreshLayout.setRefreshing(false);
                        showResetConfirmation();
                    } else {
                        fetchRights(accessToken, companyName, guid, companyId);
                    }
                } else {
                    refreshLayout.setRefreshing(false);
                    Snackbar.make(contentView, "Could not load rights while offline", Snackbar.LENGTH_LONG).show();
                }
            }
        });

        screenCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any hint snackbar left open by the panel's adapter is dismissed before the panel
                // fades out.
                RecyclerView.Adapter adapter = dashboardList.getAdapter();
                if (adapter != null) {
                    if (adapter instanceof RightsAdapter8) {
                        RightsAdapter8 dashboardAdapter = (RightsAdapter8) adapter;
                        if (dashboardAdapter.snackbar != null) {
                            if (dashboardAdapter.snackbar.isShown()) {
                                dashboardAdapter.snackbar.dismiss();
                            }
                        }
                    }
                }
                animateLayoutFade(dashboardLayout, false);
            }
        });


        debtorGroupCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ledger-group panel closes only when its adapter reports at least one checked
                // group. Otherwise it stays open and shows the category hint.
                RecyclerView.Adapter adapter = debtorGroupList.getAdapter();
                LedgerRightsAdapter debtorAdapter = (LedgerRightsAdapter) adapter;
                AppUtils.logDebug("DEBTOR GROUP SELECTED ITEM COUNT:: " + debtorAdapter.checkedCount);
                if (adapter != null) {
                    if (adapter instanceof LedgerRightsAdapter) {
                        if (debtorAdapter.checkedCount >= 1) {
                            if (adapter != null) {
                                if (adapter instanceof LedgerRightsAdapter) {
                                    LedgerRightsAdapter groupAdapter = (LedgerRightsAdapter) adapter;
                                    if (groupAdapter.snackbar != null) {
                                        if (groupAdapter.snackbar.isShown()) {
                                            groupAdapter.snackbar.dismiss();
                                        }
                                    }
                                }
                            }
                            animateLayoutFade(debtorGroupLayout, false);
                            if (debtorGroupSearchText != null) {
                                debtorGroupSearchText.setText("");
                            }
                            return;
                        }
                    }
                }
                // The hint is the categoryHint prefix in gray followed by the quoted category name
                // in black: the spans cover from 0 to the prefix length, then from there to the
                // end.
                SpannableString errorText = new SpannableString(categoryHint + "\"Ledger Groups\"");
                errorText.setSpan(new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(context, R.color.material_gray_dark)), 0, categoryHint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                errorText.setSpan(new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(context, R.color.black)), categoryHint.length(), errorText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                Snackbar snackbar = Snackbar.make(contentView, errorText, Snackbar.LENGTH_LONG);
                TextView action = snackbar.getView().findViewById(R.id.snackbar_action);
                action.setAllCaps(false);
                TextView info = snackbar.getView().findViewById(R.id.snackbar_text);
                info.setMaxLines(16777215);
                action.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.red));
                // The long snackbar may wrap over many lines, and it gets a red action color and
                // the snack_view background.
                snackbar.getView().setBackground(context.getDrawable(R.drawable.snack_view));
                snackbar.show();
            }
        });
        creditorGroupCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecyclerView.Adapter adapter = creditorGroupList.getAdapter();
                if (adapter != null) {
                    if (adapter instanceof LedgerGroupRightsAdapter) {
                        LedgerGroupRightsAdapter groupAdapter = (LedgerGroupRightsAdapter) adapter;
                        if (groupAdapter.snackbar != null) {
                            if (groupAdapter.snackbar.isShown()) {
                                groupAdapter.snackbar.dismiss();
                            }
                        }
                    }
                }
                // Clearing the search text on close leaves the field empty when the panel is next
                // opened.
                animateLayoutFade(creditorGroupLayout, false);
                if (creditorGroupSearchText != null) {
                    creditorGroupSearchText.setText("");
                }
            }
        });
        otherGroupCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecyclerView.Adapter adapter = otherGroupList.getAdapter();
                if (adapter != null) {
                    if (adapter instanceof RightsAdapter7) {
                        RightsAdapter7 groupAdapter = (RightsAdapter7) adapter;
                        if (groupAdapter.snackbar != null) {
                            if (groupAdapter.snackbar.isShown()) {
                                groupAdapter.snackbar.dismiss();
                            }
                        }
                    }
                }
                // The other-group panel has no checked-item requirement and closes like the
                // creditor panel.
                animateLayoutFade(otherGroupLayout, false);
                if (otherGroupSearchText != null) {
                    otherGroupSearchText.setText("");
                }
            }
        });
        godownCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecyclerView.Adapter adapter = godownList.getAdapter();
                if (adapter != null) {
                    if (adapter instanceof GodownRightsAdapter) {
                        GodownRightsAdapter godownAdapter = (GodownRightsAdapter) adapter;
                        if (godownAdapter.snackbar != null) {
                            if (godownAdapter.snackbar.isShown()) {
                                godownAdapter.snackbar.dismiss();
                            }
                        }
                    }
                }
                // Godown closes unconditionally; an empty selection is still saved as the empty
                // godown placeholder.
                animateLayoutFade(godownLayout, false);
                if (godownSearchText != null) {
                    godownSearchText.setText("");
                }
            }
        });
        cityCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecyclerView.Adapter adapter = cityList.getAdapter();
                if (adapter != null) {
                    if (adapter instanceof CityRightsAdapter) {
                        CityRightsAdapter cityAdapter = (CityRightsAdapter) adapter;
                        if (cityAdapter.snackbar != null) {
                            if (cityAdapter.snackbar.isShown()) {
                                cityAdapter.snackbar.dismiss();
                            }
                        }
                    }
                }
                animateLayoutFade(cityLayout, false);
                if (citySearchText != null) {
                    citySearchText.setText("");
                }
            }
        });

        itemGroupCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecyclerView.Adapter adapter = itemGroupList.getAdapter();
                if (adapter != null) {
                    if (adapter instanceof UrRightsAdapter) {
                        UrRightsAdapter itemGroupAdapter = (UrRightsAdapter) adapter;
                        if (itemGroupAdapter.snackbar != null) {
                            if (itemGroupAdapter.snackbar.isShown()) {
                                itemGroupAdapter.snackbar.dismiss();
                            }
                        }
                    }
                }
                animateLayoutFade(itemGroupLayout, false);
                if(itemGroupSearchText != null) {
                    itemGroupSearchText.setText("");
                }
            }
        });

        priceListCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecyclerView.Adapter adapter = priceListView.getAdapter();
                if (adapter != null) {
                    if (adapter instanceof UrRightsAdapter2) {
                        UrRightsAdapter2 priceListAdapter = (UrRightsAdapter2) adapter;
                        if (priceListAdapter.snackbar != null) {
                            if (priceListAdapter.snackbar.isShown()) {
                                priceListAdapter.snackbar.dismiss();
                            }
                        }
                    }
                }
                animateLayoutFade(priceListLayout, false);
                if(priceListSearchText != null) {
                    priceListSearchText.setText("");
                }
            }
        });

        usersCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecyclerView.Adapter adapter = userList.getAdapter();
                if (adapter != null) {
                    if (adapter instanceof RightsAdapter6) {
                        RightsAdapter6 usersAdapter = (RightsAdapter6) adapter;
                        if (usersAdapter.snackbar != null) {
                            if (usersAdapter.snackbar.isShown()) {
                                usersAdapter.snackbar.dismiss();
                            }
                        }
                    }
                }
                animateLayoutFade(usersLayout, false);
                if(usersSearchText != null) {
                    usersSearchText.setText("");
                }
            }
        });

        entriesCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecyclerView.Adapter adapter = entriesList.getAdapter();
                if (adapter != null) {
                    if (adapter instanceof UrRightsAdapter3) {
                        UrRightsAdapter3 godownAdapter = (UrRightsAdapter3) adapter;
                        if (godownAdapter.snackbar != null) {
                            if (godownAdapter.snackbar.isShown()) {
                                godownAdapter.snackbar.dismiss();
                            }
                        }
                    }
                }
                // Closing the entries panel keeps its selections; only the adapter's snackbar is
                // dismissed.
                animateLayoutFade(entriesLayout, false);
            }
        });

        stockQueryCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RecyclerView.Adapter adapter = stockQueryList.getAdapter();
                if (adapter != null) {
                    if (adapter instanceof RightsAdapter5) {
                        RightsAdapter5 squeryAdapter = (RightsAdapter5) adapter;
                        if (squeryAdapter.snackbar != null) {
                            if (squeryAdapter.snackbar.isShown()) {
                                squeryAdapter.snackbar.dismiss();
                            }
                        }
                    }
                }
                animateLayoutFade(stockQueryLayout, false);
            }
        });
        salesOrderCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three order panels have no adapter snackbar to dismiss and only fade out.
                animateLayoutFade(salesOrderLayout, false);
            }
        });
        salesCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateLayoutFade(salesLayout, false);
            }
        });
        purchaseOrderCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animateLayoutFade(purchaseOrderLayout, false);
            }
        });
        previewCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the preview discards only the summary text; the selection in the lists
                // is untouched.
                togglePreview(false);
            }
        });
        previewDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preview's done button is the only caller of saveRights, so saving always
                // passes through the preview.
                saveRights();
            }
        });

        godownSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // On: every godown is selected, and the adapter's checkedCount becomes the list
                // size. Off: instead of clearing, each godown returns to its status from the last
                // load, read from godownJson by index. Example: statuses 1, 0, 1, 0 leave the
                // first and third selected with checkedCount 2.
                if (!skipGodownListener) {
                    RecyclerView.Adapter gdnAdapter = godownList.getAdapter();
                    if (godownRights != null && godownRights.size() > 0) {
                        if (isChecked) {
                            for (valdelix.model.RecordItem ri : godownRights) {
                                ri.setSelected(true);
                            }
                            if (gdnAdapter != null) {
                                if (gdnAdapter instanceof GodownRightsAdapter) {
                                    ((GodownRightsAdapter) gdnAdapter).checkedCount = godownRights.size();
                                }
                            }
                        } else {
                            // The godown total is refreshed from the stored array before the
                            // statuses are replayed.
                            godownTotal = godownJson.length();
                            try {
                                ((GodownRightsAdapter) gdnAdapter).checkedCount = 0;
                                // godownJson and godownRights must have the same length and order;
                                // both are filled element by element in the same loading loop.
                                for (int i = 0; i < godownJson.length(); i++) {
                                    valdelix.model.RecordItem ri = godownRights.get(i);
                                    JSONObject json = godownJson.getJSONObject(i);
                                    boolean allowed = isActiveStatus(json.getString("status"));
                                    if (allowed) {
                                        ((GodownRightsAdapter) gdnAdapter).checkedCount += 1;
                                    }
                                    ri.setSelected(allowed);
                                }
                            } catch (JSONException ex) {
                                AppUtils.logDebug("Could not modify the status of ledger model cause " + ex.getMessage());
                            }
                        }
                    }
                    // The adapter is redrawn in both cases, so the check marks follow the changed
                    // items.
                    if (gdnAdapter != null) {
                        if (gdnAdapter instanceof GodownRightsAdapter) {
                            ((GodownRightsAdapter) gdnAdapter).notifyDataSetChanged();
                        }
                    }
                } else {
                    // The flag suppresses only this one change and is cleared here.
                    skipGodownListener = false;
                }
            }
        });

        citySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // On selects every city. Off clears every selection, unlike the godown switch,
                // which restores the loaded statuses.
                if (!skipCityListener) {
                    RecyclerView.Adapter cityAdapter = cityList.getAdapter();
                    if (cityRights != null && cityRights.size() > 0) {
                        if (isChecked) {
                            for (valdelix.model.RecordItem ri : cityRights) {
                                ri.setSelected(true);
                            }
                            if (cityAdapter != null) {
                                if (cityAdapter instanceof CityRightsAdapter) {
                                    ((CityRightsAdapter) cityAdapter).checkedCount = cityRights.size();
                                }
                            }
                        } else {
                            for (valdelix.model.RecordItem ri : cityRights) {
                                ri.setSelected(false);
                            }
                            if (cityAdapter != null) {
                                if (cityAdapter instanceof CityRightsAdapter) {
                                    ((CityRightsAdapter) cityAdapter).checkedCount = cityRights.size();
                                }
                            }
                        }
                    }
                    if (cityAdapter != null) {
                        if (cityAdapter instanceof CityRightsAdapter) {
                            ((CityRightsAdapter) cityAdapter).notifyDataSetChanged();
                        }
                    }
                } else {
                    skipCityListener = false;
                }
            }
        });

        itemGroupSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Same behavior as the city switch, applied to the item groups and their adapter.
                if (!skipItemGroupListener) {
                    RecyclerView.Adapter itemGroupAdapter = itemGroupList.getAdapter();
                    if (itemGroupRights != null && itemGroupRights.size() > 0) {
                        if (isChecked) {
                            for (valdelix.model.RecordItem ri : itemGroupRights) {
                                ri.setSelected(true);
                            }
                            if (itemGroupAdapter != null) {
                                if (itemGroupAdapter instanceof UrRightsAdapter) {
                                    ((UrRightsAdapter) itemGroupAdapter).checkedCount = itemGroupRights.size();
                                }
                            }
                        } else {
                            for (valdelix.model.RecordItem ri : itemGroupRights) {
                                ri.setSelected(false);
                            }
                            if (itemGroupAdapter != null) {
                                if (itemGroupAdapter instanceof UrRightsAdapter) {
                                    ((UrRightsAdapter) itemGroupAdapter).checkedCount = itemGroupRights.size();
                                }
                            }
                        }
                    }
                    if (itemGroupAdapter != null) {
                        if (itemGroupAdapter instanceof UrRightsAdapter) {
                            ((UrRightsAdapter) itemGroupAdapter).notifyDataSetChanged();
                        }
                    }
                } else {
                    skipItemGroupListener = false;
                }
            }
        });

        priceListSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Same behavior for the price lists; this adapter keeps its count in a field named
                // selectedCount.
                if (!skipPriceListListener) {
                    RecyclerView.Adapter priceAdapter = priceListView.getAdapter();
                    if (priceListRights != null && priceListRights.size() > 0) {
                        if (isChecked) {
                            for (valdelix.model.RecordItem ri : priceListRights) {
                                ri.setSelected(true);
                            }
                            if (priceAdapter != null) {
                                if (priceAdapter instanceof UrRightsAdapter2) {
                                    ((UrRightsAdapter2) priceAdapter).selectedCount = priceListRights.size();
                                }
                            }
                        } else {
                            for (valdelix.model.RecordItem ri : priceListRights) {
                                ri.setSelected(false);
                            }
                            if (priceAdapter != null) {
                                if (priceAdapter instanceof UrRightsAdapter2) {
                                    ((UrRightsAdapter2) priceAdapter).selectedCount = priceListRights.size();
                                }
                            }
                        }
                    }
                    if (priceAdapter != null) {
                        if (priceAdapter instanceof UrRightsAdapter2) {
                            ((UrRightsAdapter2) priceAdapter).notifyDataSetChanged();
                        }
                    }
                } else {
                    skipPriceListListener = false;
                }
            }
        });
        usersSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Same behavior for the users list and its adapter.
                if (!skipUsersListener) {
                    RecyclerView.Adapter usersAdapter = userList.getAdapter();
                    if (userRights != null && userRights.size() > 0) {
                        if (isChecked) {
                            for (valdelix.model.RecordItem ri : userRights) {
                                ri.setSelected(true);
                            }
                            if (usersAdapter != null) {
                                if (usersAdapter instanceof RightsAdapter6) {
                                    ((RightsAdapter6) usersAdapter).checkedCount = userRights.size();
                                }
                            }
                        } else {
                            for (valdelix.model.RecordItem ri : userRights) {
                                ri.setSelected(false);
                            }
                            if (usersAdapter != null) {
                                if (usersAdapter instanceof RightsAdapter6) {
                                    ((RightsAdapter6) usersAdapter).checkedCount = userRights.size();
                                }
                            }
                        }
                    }
                    if (usersAdapter != null) {
                        if (usersAdapter instanceof RightsAdapter6) {
                            ((RightsAdapter6) usersAdapter).notifyDataSetChanged();
                        }
                    }
                } else {
                    skipUsersListener = false;
                }
            }
        });

        debtorGroupSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Same behavior for the debtor groups. An empty list leaves everything as it is,
                // though the adapter is still redrawn.
                if (!skipDebtorGroupListener) {
                    RecyclerView.Adapter grpAdapter = debtorGroupList.getAdapter();
                    if (debtorGroupRights != null && debtorGroupRights.size() > 0) {
                        if (isChecked) {
                            for (valdelix.model.RecordItem ri : debtorGroupRights) {
                                ri.setSelected(true);
                            }
                            if (grpAdapter != null) {
                                if (grpAdapter instanceof LedgerRightsAdapter) {
                                    ((LedgerRightsAdapter) grpAdapter).checkedCount = debtorGroupRights.size();
                                }
                            }
                        } else {
                            for (valdelix.model.RecordItem ri : debtorGroupRights) {
                                ri.setSelected(false);
                            }
                            if (grpAdapter != null) {
                                if (grpAdapter instanceof LedgerRightsAdapter) {
                                    ((LedgerRightsAdapter) grpAdapter).checkedCount = debtorGroupRights.size();
                                }
                            }
                        }
                    }
                    if (grpAdapter != null) {
                        if (grpAdapter instanceof LedgerRightsAdapter) {
                            ((LedgerRightsAdapter) grpAdapter).notifyDataSetChanged();
                        }
                    }
                } else {
                    skipDebtorGroupListener = false;
                }
            }
        });
        creditorGroupSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Same behavior for the creditor groups and their adapter.
                if (!skipCreditorGroupListener) {
                    RecyclerView.Adapter cGrpAdapter = creditorGroupList.getAdapter();
                    if (creditorGroupRights != null && creditorGroupRights.size() > 0) {
                        if (isChecked) {
                            for (valdelix.model.RecordItem ri : creditorGroupRights) {
                                ri.setSelected(true);
                            }
                            if (cGrpAdapter != null) {
                                if (cGrpAdapter instanceof LedgerGroupRightsAdapter) {
                                    ((LedgerGroupRightsAdapter) cGrpAdapter).checkedCount = creditorGroupRights.size();
                                }
                            }
                        } else {
                            for (valdelix.model.RecordItem ri : creditorGroupRights) {
                                ri.setSelected(false);
                            }
                            if (cGrpAdapter != null) {
                                if (cGrpAdapter instanceof LedgerGroupRightsAdapter) {
                                    ((LedgerGroupRightsAdapter) cGrpAdapter).checkedCount = creditorGroupRights.size();
                                }
                            }
                        }
                    }
                    if (cGrpAdapter != null) {
                        if (cGrpAdapter instanceof LedgerGroupRightsAdapter) {
                            ((LedgerGroupRightsAdapter) cGrpAdapter).notifyDataSetChanged();
                        }
                    }
                } else {
                    skipCreditorGroupListener = false;
                }
            }
        });

        otherGroupSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Same behavior for the other groups and their adapter.
                if (!skipOtherGroupListener) {
                    RecyclerView.Adapter oGrpAdapter = otherGroupList.getAdapter();
                    if (otherGroupRights != null && otherGroupRights.size() > 0) {
                        if (isChecked) {
                            for (valdelix.model.RecordItem ri : otherGroupRights) {
                                ri.setSelected(true);
                            }
                            if (oGrpAdapter != null) {
                                if (oGrpAdapter instanceof RightsAdapter7) {
                                    ((RightsAdapter7) oGrpAdapter).checkedCount = otherGroupRights.size();
                                }
                            }
                        } else {
                            for (valdelix.model.RecordItem ri : otherGroupRights) {
                                ri.setSelected(false);
                            }
                            if (oGrpAdapter != null) {
                                if (oGrpAdapter instanceof RightsAdapter7) {
                                    ((RightsAdapter7) oGrpAdapter).checkedCount = otherGroupRights.size();
                                }
                            }
                        }
                    }
                    if (oGrpAdapter != null) {
                        if (oGrpAdapter instanceof RightsAdapter7) {
                            ((RightsAdapter7) oGrpAdapter).notifyDataSetChanged();
                        }
                    }
                } else {
                    skipOtherGroupListener = false;
                }
            }
        });

        // The receiver is registered only after all views, lists and listeners exist, because a
        // connectivity broadcast it receives can start a load right away.
        connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectivityReceiver, connectivityFilter);
    }

    // setting captions according to selected options
    public void openSection(String key) {
        // Public entry point that maps a section key to its panel and fades it in. The five
        // sub-right panels also get their caption text set. An unknown key returns without showing
        // anything.
        LinearLayout view = null;
        switch (key) {
            case "entries":
                entriesCaption.setText("Entries");
                view = entriesLayout;
                break;
            case "dashboard":
                dashboardCaption.setText("Dash Board");
                view = dashboardLayout;
                break;
            case "debtorgroup":
                view = debtorGroupLayout;
                break;
            case "creditorgroup":
                view = creditorGroupLayout;
                break;
            case "othergroup":
                view = otherGroupLayout;
                break;
            case "godown":
                view = godownLayout;
                break;
            case "city":
                view = cityLayout;
                break;
            case "itemgroup":
                view = itemGroupLayout;
                break;
            case "pricelist":
                view = priceListLayout;
                break;
            case "user":
                view = usersLayout;
                break;
            case "stockquery":
                stockQueryCaption.setText("Stock Query");
                view = stockQueryLayout;
                break;
            case "sorder":
                salesOrderCaption.setText("Sales Order");
                view = salesOrderLayout;
                break;
            case "sales":
                salesCaption.setText("Sales");
                view = salesLayout;
                break;
            case "porder":
                purchaseOrderCaption.setText("Purchase Order");
                view = purchaseOrderLayout;
                break;
            default:
                return;
        }
        animateLayoutFade(view, true);
    }

    // setup group search
    private void setupDebtorGroupSearch() {
        // Styles the search field: the magnifier icon is removed from its parent, the close icon
        // is tinted, and the hint, colors and transparent plate are set. Filtering happens only on
        // submit; typing alone changes nothing.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        debtorGroupSearch.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        ImageView searchIcon = debtorGroupSearch.findViewById(R.id.search_mag_icon);
        ViewGroup searchIconParent = (ViewGroup) searchIcon.getParent();
        searchIconParent.removeView(searchIcon);

        ImageView searchStopIcon = debtorGroupSearch.findViewById(R.id.search_close_btn);
        searchStopIcon.setImageDrawable(getSearchCloseIcon());

        debtorGroupSearchText = debtorGroupSearch.findViewById(R.id.search_src_text);
        debtorGroupSearchText.setHint("search ledger groups");
        debtorGroupSearchText.setHintTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.trans_white));
        debtorGroupSearchText.setTextColor(getResources().getColor(R.color.whiteText));

        View searchPlate = debtorGroupSearch.findViewById(R.id.search_plate);
        searchPlate.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        debtorGroupSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Case-insensitive substring match on titles. Example: query "deb" matches
                // "Debtors North", and an empty query matches every item. The filtered list holds
                // the same RecordItem objects as debtorGroupRights, not copies.
                TransitionManager.beginDelayedTransition(debtorGroupList);
                ArrayList<valdelix.model.RecordItem> filteredList = new ArrayList<>();
                if (query != null) {
                    if (debtorGroupRights.size() > 0) {
                        for (valdelix.model.RecordItem listedItem : debtorGroupRights) {
                            String groups = listedItem.getTitle();
                            if (groups != null) {
                                if (groups.toLowerCase().contains(query.toLowerCase())) {
                                    filteredList.add(listedItem);
                                }
                            }
                        }
                    }
                }
                if (debtorGroupList != null) {
                    if (debtorGroupList.getAdapter() != null) {
                        if (debtorGroupList.getAdapter() instanceof LedgerRightsAdapter) {
                            ((LedgerRightsAdapter) debtorGroupList.getAdapter()).setItems(filteredList);
                        }
                    }
                }
                // Returning false leaves the submit to SearchView's default handling after the
                // filter is applied.
                return false;
            }
        });
    }

    // setup creditor group search
    private void setupCreditorGroupSearch() {
        // Same styling and submit-only filtering as the debtor search, applied to the creditor
        // groups and handed over through setItems.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        creditorGroupSearch.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        ImageView searchIcon = creditorGroupSearch.findViewById(R.id.search_mag_icon);
        ViewGroup searchIconParent = (ViewGroup) searchIcon.getParent();
        searchIconParent.removeView(searchIcon);

        ImageView searchStopIcon = creditorGroupSearch.findViewById(R.id.search_close_btn);
        searchStopIcon.setImageDrawable(getSearchCloseIcon());

        creditorGroupSearchText = creditorGroupSearch.findViewById(R.id.search_src_text);
        creditorGroupSearchText.setHint("search ledger groups");
        creditorGroupSearchText.setHintTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.trans_white));
        creditorGroupSearchText.setTextColor(getResources().getColor(R.color.whiteText));

        View searchPlate = creditorGroupSearch.findViewById(R.id.search_plate);
        searchPlate.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        creditorGroupSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                TransitionManager.beginDelayedTransition(creditorGroupList);
                ArrayList<valdelix.model.RecordItem> filteredList = new ArrayList<>();
                if (query != null) {
                    if (creditorGroupRights.size() > 0) {
                        for (valdelix.model.RecordItem listedItem : creditorGroupRights) {
                            String groups = listedItem.getTitle();
                            if (groups != null) {
                                if (groups.toLowerCase().contains(query.toLowerCase())) {
                                    filteredList.add(listedItem);
                                }
                            }
                        }
                    }
                }
                if (creditorGroupList != null) {
                    if (creditorGroupList.getAdapter() != null) {
                        if (creditorGroupList.getAdapter() instanceof LedgerGroupRightsAdapter) {
                            ((LedgerGroupRightsAdapter) creditorGroupList.getAdapter()).setItems(filteredList);
                        }
                    }
                }
                return false;
            }
        });
    }

    // setup other group search
    private void setupOtherGroupSearch() {
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        otherGroupSearch.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        ImageView searchIcon = otherGroupSearch.findViewById(R.id.search_mag_icon);
        ViewGroup searchIconParent = (ViewGroup) searchIcon.getParent();
        searchIconParent.removeView(searchIcon);

        ImageView searchStopIcon = otherGroupSearch.findViewById(R.id.search_close_btn);
        searchStopIcon.setImageDrawable(getSearchCloseIcon());

        otherGroupSearchText = otherGroupSearch.findViewById(R.id.search_src_text);
        otherGroupSearchText.setHint("search ledger groups");
        otherGroupSearchText.setHintTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.trans_white));
        otherGroupSearchText.setTextColor(getResources().getColor(R.color.whiteText));

        View searchPlate = otherGroupSearch.findViewById(R.id.search_plate);
        searchPlate.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        otherGroupSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // The other-group matches are passed to the adapter through updateItems rather
                // than setItems.
                TransitionManager.beginDelayedTransition(otherGroupList);
                ArrayList<valdelix.model.RecordItem> filteredList = new ArrayList<>();
                if (query != null) {
                    if (otherGroupRights.size() > 0) {
                        for (valdelix.model.RecordItem listedItem : otherGroupRights) {
                            String groups = listedItem.getTitle();
                            if (groups != null) {
                                if (groups.toLowerCase().contains(query.toLowerCase())) {
                                    filteredList.add(listedItem);
                                }
                            }
                        }
                    }
                }
                if (otherGroupList != null) {
                    if (otherGroupList.getAdapter() != null) {
                        if (otherGroupList.getAdapter() instanceof RightsAdapter7) {
                            ((RightsAdapter7) otherGroupList.getAdapter()).updateItems(filteredList);
                        }
                    }
                }
                return false;
            }
        });
    }

    // setup the godown search
    private void setupGodownSearch() {
        // Godown search uses the same styling; matches go to the godown adapter through setItems.
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        godownSearch.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        ImageView searchIcon = godownSearch.findViewById(R.id.search_mag_icon);
        ViewGroup searchIconParent = (ViewGroup) searchIcon.getParent();
        searchIconParent.removeView(searchIcon);

        ImageView searchStopIcon = godownSearch.findViewById(R.id.search_close_btn);
        searchStopIcon.setImageDrawable(getSearchCloseIcon());

        godownSearchText = godownSearch.findViewById(R.id.search_src_text);
        godownSearchText.setHint("search godowns");
        godownSearchText.setHintTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.trans_white));
        godownSearchText.setTextColor(getResources().getColor(R.color.whiteText));

        View searchPlate = godownSearch.findViewById(R.id.search_plate);
        searchPlate.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        godownSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                TransitionManager.beginDelayedTransition(godownList);
                ArrayList<valdelix.model.RecordItem> filteredList = new ArrayList<>();
                if (query != null) {
                    if (godownRights.size() > 0) {
                        for (valdelix.model.RecordItem listedItem : godownRights) {
                            String groups = listedItem.getTitle();
                            if (groups != null) {
                                if (groups.toLowerCase().contains(query.toLowerCase())) {
                                    filteredList.add(listedItem);
                                }
                            }
                        }
                    }
                }
                if (godownList != null) {
                    if (godownList.getAdapter() != null) {
                        if (godownList.getAdapter() instanceof GodownRightsAdapter) {
                            ((GodownRightsAdapter) godownList.getAdapter()).setItems(filteredList);
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * City search uses the same styling and case-insensitive title match; matches go to the city
     * adapter through setItems.
     */
    private void setupCitySearch() {
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        citySearch.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        ImageView searchIcon = citySearch.findViewById(R.id.search_mag_icon);
        ViewGroup searchIconParent = (ViewGroup) searchIcon.getParent();
        searchIconParent.removeView(searchIcon);

        ImageView searchStopIcon = citySearch.findViewById(R.id.search_close_btn);
        searchStopIcon.setImageDrawable(getSearchCloseIcon());

        citySearchText = citySearch.findViewById(R.id.search_src_text);
        citySearchText.setHint("search City");
        citySearchText.setHintTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.trans_white));
        citySearchText.setTextColor(getResources().getColor(R.color.whiteText));

        View searchPlate = citySearch.findViewById(R.id.search_plate);
        searchPlate.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        citySearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                TransitionManager.beginDelayedTransition(cityList);
                ArrayList<valdelix.model.RecordItem> filteredList = new ArrayList<>();
                if (query != null) {
                    if (cityRights.size() > 0) {
                        for (valdelix.model.RecordItem listedItem : cityRights) {
                            String groups = listedItem.getTitle();
                            if (groups != null) {
                                if (groups.toLowerCase().contains(query.toLowerCase())) {
                                    filteredList.add(listedItem);
                                }
                            }
                        }
                    }
                }
                if (cityList != null) {
                    if (cityList.getAdapter() != null) {
                        if (cityList.getAdapter() instanceof CityRightsAdapter) {
                            ((CityRightsAdapter) cityList.getAdapter()).setItems(filteredList);
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Item group search uses the same styling; matches go to the adapter through replaceItems.
     */
    private void setupItemGroupSearch() {
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        itemGroupSearch.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        ImageView searchIcon = itemGroupSearch.findViewById(R.id.search_mag_icon);
        ViewGroup searchIconParent = (ViewGroup) searchIcon.getParent();
        searchIconParent.removeView(searchIcon);

        ImageView searchStopIcon = itemGroupSearch.findViewById(R.id.search_close_btn);
        searchStopIcon.setImageDrawable(getSearchCloseIcon());

        itemGroupSearchText = itemGroupSearch.findViewById(R.id.search_src_text);
        itemGroupSearchText.setHint("search Item group");
        itemGroupSearchText.setHintTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.trans_white));
        itemGroupSearchText.setTextColor(getResources().getColor(R.color.whiteText));

        View searchPlate = itemGroupSearch.findViewById(R.id.search_plate);
        searchPlate.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        itemGroupSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                TransitionManager.beginDelayedTransition(itemGroupList);
                ArrayList<valdelix.model.RecordItem> filteredList = new ArrayList<>();
                if (query != null) {
                    if (itemGroupRights.size() > 0) {
                        for (valdelix.model.RecordItem listedItem : itemGroupRights) {
                            String groups = listedItem.getTitle();
                            if (groups != null) {
                                if (groups.toLowerCase().contains(query.toLowerCase())) {
                                    filteredList.add(listedItem);
                                }
                            }
                        }
                    }
                }
                if (itemGroupList != null) {
                    if (itemGroupList.getAdapter() != null) {
                        if (itemGroupList.getAdapter() instanceof UrRightsAdapter) {
                            ((UrRightsAdapter) itemGroupList.getAdapter()).replaceItems(filteredList);
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Price list search uses the same styling; matches go to the adapter through replaceItems.
     */
    private void setupPriceListSearch() {
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        priceListSearch.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        ImageView searchIcon = priceListSearch.findViewById(R.id.search_mag_icon);
        ViewGroup searchIconParent = (ViewGroup) searchIcon.getParent();
        searchIconParent.removeView(searchIcon);

        ImageView searchStopIcon = priceListSearch.findViewById(R.id.search_close_btn);
        searchStopIcon.setImageDrawable(getSearchCloseIcon());

        priceListSearchText = priceListSearch.findViewById(R.id.search_src_text);
        priceListSearchText.setHint("search Price list ...");
        priceListSearchText.setHintTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.trans_white));
        priceListSearchText.setTextColor(getResources().getColor(R.color.whiteText));

        View searchPlate = priceListSearch.findViewById(R.id.search_plate);
        searchPlate.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        priceListSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                TransitionManager.beginDelayedTransition(priceListView);
                ArrayList<valdelix.model.RecordItem> filteredList = new ArrayList<>();
                if (query != null) {
                    if (priceListRights.size() > 0) {
                        for (valdelix.model.RecordItem listedItem : priceListRights) {
                            String groups = listedItem.getTitle();
                            if (groups != null) {
                                if (groups.toLowerCase().contains(query.toLowerCase())) {
                                    filteredList.add(listedItem);
                                }
                            }
                        }
                    }
                }
                if (priceListView != null) {
                    if (priceListView.getAdapter() != null) {
                        if (priceListView.getAdapter() instanceof UrRightsAdapter2) {
                            ((UrRightsAdapter2) priceListView.getAdapter()).replaceItems(filteredList);
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Users search uses the same styling; matches go to the adapter through replaceItems.
     */
    private void setupUsersSearch() {
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        usersSearch.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

        ImageView searchIcon = usersSearch.findViewById(R.id.search_mag_icon);
        ViewGroup searchIconParent = (ViewGroup) searchIcon.getParent();
        searchIconParent.removeView(searchIcon);

        ImageView searchStopIcon = usersSearch.findViewById(R.id.search_close_btn);
        searchStopIcon.setImageDrawable(getSearchCloseIcon());

        usersSearchText = usersSearch.findViewById(R.id.search_src_text);
        usersSearchText.setHint("search Users ...");
        usersSearchText.setHintTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.trans_white));
        usersSearchText.setTextColor(getResources().getColor(R.color.whiteText));

        View searchPlate = usersSearch.findViewById(R.id.search_plate);
        searchPlate.setBackgroundColor(getResources().getColor(android.R.color.transparent));

        usersSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                TransitionManager.beginDelayedTransition(userList);
                ArrayList<valdelix.model.RecordItem> filteredList = new ArrayList<>();
                if (query != null) {
                    if (userRights.size() > 0) {
                        for (valdelix.model.RecordItem listedItem : userRights) {
                            String groups = listedItem.getTitle();
                            if (groups != null) {
                                if (groups.toLowerCase().contains(query.toLowerCase())) {
                                    filteredList.add(listedItem);
                                }
                            }
                        }
                    }
                }
                if (userList != null) {
                    if (userList.getAdapter() != null) {
                        if (userList.getAdapter() instanceof RightsAdapter6) {
                            ((RightsAdapter6) userList.getAdapter()).replaceItems(filteredList);
                        }
                    }
                }
                return false;
            }
        });
    }

    // fade effect on linear layouts
    private void animateLayoutFade(final LinearLayout semiTransView, final boolean is_shown) {
        // Showing makes the panel visible first, then fades its alpha from 0.5 to 1. Hiding fades
        // from 1 to 0 and sets GONE only when the animation ends, so onBackPressed still sees the
        // panel as visible during those 200 ms.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(semiTransView, "alpha", (is_shown ? new float[]{0.5f, 1f} : new float[]{1f, 0f}));
        alpha.setDuration(200);
        alpha.setInterpolator(new DecelerateInterpolator());
        alpha.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!is_shown) {
                    semiTransView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                super.onAnimationRepeat(animator);
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
            }
        });
        if (is_shown) {
            semiTransView.setVisibility(View.VISIBLE);
        }
        alpha.start();
    }

    // preview method which helps to call preview method for list modification
    private void togglePreview(final boolean is_show) {
        // The preview text is rebuilt when the show animation starts, so it reflects the selection
        // at that moment. Hiding sets GONE only at the end of the 200 ms fade.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(previewLayout, "alpha", (is_show ? new float[]{0f, 1f} : new float[]{1f, 0f}));
        alpha.setInterpolator(new DecelerateInterpolator());
        alpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (is_show) {
                    previewText.setText(buildPreviewText());
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (!is_show) {
                    previewLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        if (is_show) {
            previewLayout.setVisibility(View.VISIBLE);
        }
        alpha.setDuration(200);
        alpha.start();
    }

    // close icon formatting
    private Drawable getSearchCloseIcon() {
        // Loads the search drawable and tints it with the white text color in SRC_IN mode, which
        // keeps the icon's shape and replaces its color.
        Drawable drawable = getResources().getDrawable(R.drawable.urr_mat_search);
        drawable.setColorFilter(getColorCompat(R.color.whiteText), PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    // compact color method
    private int getColorCompat(int resourceId) {
        // From API 23 the theme-aware getColor is used; older versions fall back to the
        // single-argument form.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? getResources().getColor(resourceId, getTheme()) : getResources().getColor(resourceId);
    }

    /**
     * Empty labels skip formatCaption and come back unchanged; a null label throws here.
     */
    private String formatLabel(String label) {
        return (!label.isEmpty()) ? formatCaption(label) : label;
    }

    /**
     * The network is checked at press time. When offline, nothing is sent and the preview stays
     * open for another try.
     */
    private void saveRights() {
        if (AppUtils.isNetworkAvailable(this)) {
            new URRights.SaveRightsTask().execute();
        } else {
            Snackbar.make(contentView, "Cannot setup rights while offline", Snackbar.LENGTH_SHORT).show();
        }
    }

    /**
     * Okay is the only button, and it closes the screen without saving through the superclass
     * handler. Dismissing the dialog any other way keeps the screen open with its edits.
     */
    private void confirmCancelRights() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Cancel rights?");
        builder.setMessage("Do you want to cancel these accessible rights?\n\nOnce you get back, your modified rights will not be saved.");
        builder.setPositiveButton("Okay", null);
        final AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button continueButton = (Button) dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                continueButton.setAllCaps(false);
                continueButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.cancel();
                        URRights.super.onBackPressed();
                    }
                });
            }
        });
        dialog.show();
    }

    /**
     * Back closes the topmost open layer first. The list panels go first, in a fixed order, and
     * also clear their search text; the preview comes next, then the sub-right panels. Only when
     * nothing is open does it leave the screen. Here the ledger-group panel closes without the
     * checked-group rule its close icon applies.
     */
    @Override
    public void onBackPressed() {
       if (debtorGroupLayout.getVisibility() == View.VISIBLE) {
            animateLayoutFade(debtorGroupLayout, false);
            if (debtorGroupSearchText != null) {
                debtorGroupSearchText.setText("");
            }
        } else if (creditorGroupLayout.getVisibility() == View.VISIBLE) {
            animateLayoutFade(creditorGroupLayout, false);
            if (creditorGroupSearchText != null) {
                creditorGroupSearchText.setText("");
            }
        } else if (otherGroupLayout.getVisibility() == View.VISIBLE) {
            animateLayoutFade(otherGroupLayout, false);
            if (otherGroupSearchText != null) {
                otherGroupSearchText.setText("");
            }
        } else if (godownLayout.getVisibility() == View.VISIBLE) {
            animateLayoutFade(godownLayout, false);
            if (godownSearchText != null) {
                godownSearchText.setText("");
            }
        } else if (cityLayout.getVisibility() == View.VISIBLE) {
            animateLayoutFade(cityLayout, false);
            if (citySearchText != null) {
                citySearchText.setText("");
            }
        } else if (itemGroupLayout.getVisibility() == View.VISIBLE) {
            animateLayoutFade(itemGroupLayout, false);
            if (itemGroupSearchText != null) {
                itemGroupSearchText.setText("");
            }
        } else if (priceListLayout.getVisibility() == View.VISIBLE) {
            animateLayoutFade(priceListLayout, false);
            if (priceListSearchText != null) {
                priceListSearchText.setText("");
            }
        } else if (usersLayout.getVisibility() == View.VISIBLE) {
            animateLayoutFade(usersLayout, false);
            if (usersSearchText != null) {
                usersSearchText.setText("");
            }
        } else if (previewLayout.getVisibility() == View.VISIBLE) {
            togglePreview(false);
        } else {
            if (dashboardLayout.getVisibility() == View.VISIBLE) {
                animateLayoutFade(dashboardLayout, false);
            } else if (entriesLayout.getVisibility() == View.VISIBLE) {
                animateLayoutFade(entriesLayout, false);
            } else if (stockQueryLayout.getVisibility() == View.VISIBLE) {
                animateLayoutFade(stockQueryLayout, false);
            } else if (purchaseOrderLayout.getVisibility() == View.VISIBLE) {
                animateLayoutFade(purchaseOrderLayout, false);
            } else if (salesOrderLayout.getVisibility() == View.VISIBLE) {
                animateLayoutFade(salesOrderLayout, false);
            } else if (salesLayout.getVisibility() == View.VISIBLE) {
                animateLayoutFade(salesLayout, false);
            } else {
                // A visible result snackbar means the save has finished, so back dismisses it and
                // leaves at once.
                if (snackbar != null) {
                    if (snackbar.isShown()) {
                        snackbar.dismiss();
                        super.onBackPressed();
                        return;
                    }
                }
                confirmCancelRights();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rights_menu, menu);
        MenuItem item = menu.findItem(R.id.menu_rights_next);
        // The next icon is tinted with the white text color, so it matches the toolbar.
        item.getIcon().setColorFilter(getColorCompat(R.color.whiteText), PorterDuff.Mode.SRC_IN);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate, so no broadcast reaches this activity
        // after it is destroyed.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled. Home follows the back logic and next opens the
        // preview. Refresh mirrors the swipe refresh, but has no spinner to stop before asking;
        // LoadRightsTask.onPreExecute starts the spinner once a load begins.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.menu_rights_next:
                togglePreview(true);
                break;
            case R.id.menu_rights_refresh:
                if (AppUtils.isNetworkAvailable(context)) {
                    if (hasModifiedRights) {
                        showResetConfirmation();
                    } else {
                        fetchRights(accessToken, companyName, guid, companyId);
                    }
                } else {
                    Snackbar.make(contentView, "Could not load rights while offline", Snackbar.LENGTH_LONG).show();
                }
                break;
        }
        return true;
    }
}
