/*
 * Bottom sheet for creating one master entry, a district, city or route, chosen by the "type"
 * argument ("1", "2" or "3"). When the network is connected, it loads the possible parents for the
 * new entry from the server, and the user picks one in a searchable dialog. Both the load and the
 * save run through SaveOrLoadTask: "get" fills items, while "post" sends the typed name with
 * parentId and, for cities and routes, also writes a row to the local route_info table. The picker
 * dialog, CityListAdapter and filterItems share the sheet's items and adapter fields, and a pick
 * writes back to parentId and dcrValue through selectParent.
 */
package valdelix.ManufactureModule;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valdelix.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.ApiClient;
import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.model.RecordItem;

public class RouteCreationSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    View rootView;
    Context context;
    TextView caption,dcrValue,headerDcrValue,inputHeader;
    EditText userInput;
    Button saveButton;
    ImageView closeIcon;
    LinearLayout progressLayout,dcrContainer;
    /**
     * Parent sent as "parent" on save and stored with new routes. It comes from the "id" argument,
     * a pick in the dialog, or the fixed default set after a state load.
     */
    int parentId = 0;

    /**
     * Full, unfiltered parent list. The load task replaces it, the picker's adapter starts from
     * it, and filterItems reads it without ever changing it.
     */
    ArrayList<RecordItem> items;
    CityListAdapter adapter;

    ValdeLixDatabaseHelper dbHelper;
    DbHelper masterDbHelper;
    SQLiteDatabase readDb, writeDb, masterReadDb;

    /**
     * type, city, id, header and dealer_id come from the arguments in onCreate, and any that is
     * missing becomes "0". accessToken, guid, cid and mid are read from the databases in
     * initViews.
     */
    String type = null,city = null,id= null,accessToken = null,guid = null,cid = null, mid = null,header = null,dealerId = null;
    ApiConfig endpoints;
    CompanyDatabaseHelper repository;

    IntentFilter connectivityFilter;
    boolean isConnected = false;

    /**
     * This is the only place in the sheet that starts a parent-list load. Each connected broadcast
     * reloads it, for types "1" and "2", and for type "3" when no city was passed. Type "3" with a
     * city keeps the single city item added in onCreateView.
     */
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {

                isConnected = AppUtils.isNetworkAvailable(RouteCreationSheet.this.context);

                if (isConnected) {
                    // For example, a sheet opened from the menu with type "3" has id "0", so it
                    // loads cities. A sheet given a real id keeps the single item built from its
                    // arguments.
                    if (type.equals("1") || type.equals("2") || (type.equals("3") && id.equals("0"))) new SaveOrLoadTask("get").execute();

                } else {
                    AppUtils.showNoInternetToast(RouteCreationSheet.this.context);
                }
            }
        }
    };

    /**
     * Runs one request: "get" loads the parent list and "post" saves the new name. Its own type
     * field hides the sheet's type, so the master type is always read as
     * RouteCreationSheet.this.type.
     */
    private class SaveOrLoadTask extends AsyncTask<Boolean, Void, Boolean> {

        String type = null,id = null,name = null;
        JSONObject response = new JSONObject();

        public SaveOrLoadTask(String type) {
            this.type = type;
        }

        /**
         * Every body carries the token, api_key, access_token, guid and master type. A "post" adds
         * cid, mid, parentId and the current input text, while a "get" sends cid as master_id. If
         * a JSONException occurs, the partly filled body is still sent.
         */
        private JSONObject postData(String url,String task) {

            ApiClient apiClient = new ApiClient();

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("token",apiClient.generateToken());
                jsonObject.put("api_key",endpoints.apiKey);
                jsonObject.put("access_token",accessToken);
                jsonObject.put("guid",guid);
                jsonObject.put("type",RouteCreationSheet.this.type);

                if (task.equals("post")) {
                    jsonObject.put("cid",cid);
                    jsonObject.put("mid",mid);
                    jsonObject.put("parent",parentId);
                    jsonObject.put("name", userInput.getText().toString());

                } else if (task.equals("get")) {
                    jsonObject.put("master_id",cid);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            String postBody = jsonObject.toString();
            return apiClient.post(postBody,url);
        }

        /**
         * Turns the response array into parent items for the current master type. For type "1" the
         * entries are plain strings counted from 1, so ["Kerala","Tamil Nadu"] gives Tamil Nadu(2)
         * first, then Kerala(1). Type "2" reads "district" and "id", and type "3" reads "city" and
         * "id". Any parse error ends the loop, and the items built so far are still returned.
         */
        private ArrayList<RecordItem> getAndSet(JSONArray data){

            ArrayList<RecordItem> items = new ArrayList<>();

            try {

                if (data != null && data.length() > 0) {

                    for (int i = 0; i < data.length(); i++) {

                        if (RouteCreationSheet.this.type.equals("1")) {

                            AppUtils.logDebug(" data.getString(i):: " + data.getString(i));

                            String district = data.getString(i);

                            // Tamil Nadu is listed first
                            if (district.equals("Tamil Nadu")) items.add(0,new RecordItem(district,i + 1));
                            else items.add(new RecordItem(district,i + 1));

                        } else {

                            if (RouteCreationSheet.this.type.equals("2")) {

                                JSONObject city = data.getJSONObject(i);
                                items.add(new RecordItem(city.getString("district"),Integer.parseInt(city.getString("id"))));

                            } else if (RouteCreationSheet.this.type.equals("3")) {
                                JSONObject route = data.getJSONObject(i);
                                items.add(new RecordItem(route.getString("city"), Integer.parseInt(route.getString("id"))));
                            }
                        }
                    }
                }

            } catch (Exception e) {
                AppUtils.logDebug("getAndSet error: " + e.getMessage());
            }

            return items;
        }

        @Override
        protected Boolean doInBackground(Boolean... booleans) {

            boolean status = false;

            try {
                if (this.type.equals("get")) {
                    response = postData(endpoints.masterDataListConfig,type);
                    // Replaces the sheet's items with a new list. The picker therefore has to be
                    // reopened to show the fresh list.
                    if (response.getString("status").equals("1")) items = getAndSet(response.getJSONArray("data"));

                    if (items != null && items.size() > 0) status = true;

                } else if (this.type.equals("post")) {
                    response = postData(endpoints.masterRouteSaveConfig,type);

                    if (response.getString("status").equals("1")) status = true;
                    // The id is kept whenever the server sends one, even on a failed status.
                    // onPostExecute only uses it after a successful save.
                    if (response.has("id")) id = response.getString("id");
                }

            } catch (Exception e) {
            }
            return status;
        }

        @Override
        protected void onPreExecute() {

            name = userInput.getText().toString();
            userInput.setClickable(false);

            if (type.equals("get")) {

                // Only a load empties the old list, so a failed load leaves the list empty rather
                // than stale.
                if (items != null && items.size() > 0) items.clear();
            }

            TransitionManager.beginDelayedTransition(progressLayout);
            progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean status) {

            TransitionManager.beginDelayedTransition(progressLayout);
            progressLayout.setVisibility(View.GONE);
            userInput.setClickable(true);

            if (!status) {

                if (this.type.equals("get")) {

                    switch (RouteCreationSheet.this.type) {

                        case "1":
                            AppUtils.showToast(context,"No State found !!!");
                            break;
                        case "2":
                            AppUtils.showToast(context,"No district found !!!");
                            break;
                        case "3":
                            AppUtils.showToast(context,"No City found !!!");
                            break;
                    }
                    return;

                } else if (this.type.equals("post")) {

                    AppUtils.showToast(context,"Name Already exist !!!");

                } else {
                    return;
                }

            } else {

                if (this.type.equals("post")) {

                    AppUtils.showToast(context,"Saved !!!");

                    // Only rows with a server-assigned id are stored locally. A city is stored as
                    // parent_id/parent_name; a route also records the parent city picked (or
                    // passed in).
                    if (RouteCreationSheet.this.type.equals("2")) {

                        // Cities are stored only when the server returned an id, with that id and
                        // the name as parent_id and parent_name. A successful district save writes
                        // nothing locally.
                        if (id != null) {

                            ContentValues values = new ContentValues();
                            values.put("parent_id",id);
                            values.put("parent_name",name);
                            values.put("guid",guid);
                            values.put("active_cid",cid);
                            values.put("create_time",AppUtils.getCurrentDateTime());

                            boolean isSaved = AppUtils.insertRow(writeDb,"route_info",values);

                            if (isSaved) AppUtils.logDebug("CITY INSERT STATUS:: " + isSaved);
                        }

                    } else if (RouteCreationSheet.this.type.equals("3")) {

                        if (id != null) {

                            ContentValues values = new ContentValues();
                            values.put("route_id",id);
                            values.put("route_name",name);
                            values.put("parent_id",parentId);
                            // parent_name is taken from the picker label, which selectParent or
                            // the "city" argument set together with parentId.
                            values.put("parent_name",dcrValue.getText().toString());
                            values.put("guid",guid);
                            values.put("active_cid",cid);
                            values.put("create_time",AppUtils.getCurrentDateTime());

                            boolean isSaved = AppUtils.insertRow(writeDb,"route_info",values);

                            // Only after the local insert succeeds does the sheet close and open
                            // RouteList with the new route's id and name, passing through header
                            // and dealer_id.
                            if (isSaved) {

                                dismiss();
                                context.startActivity(new Intent(RouteCreationSheet.this.context,RouteList.class).putExtra("header",header).putExtra("dealer_id",dealerId).putExtra("name",name).putExtra("id",id).putExtra("cat","customer"));
                            }
                        }
                        // A route save returns here whether or not it was stored, so the input is
                        // not cleared for routes.
                        return;
                    }

                } else if (this.type.equals("get")) {

                    // After a successful state load, a default is preselected, so the user can
                    // save without opening the picker.
                    if (RouteCreationSheet.this.type.equals("1")) {

                        // Preselect Tamil Nadu as the default state
                        parentId = 23;
                        dcrValue.setText("Tamil Nadu");
                    }

                } else {
                    return;
                }
            }

            // Reached after a failed save, a non-route save and every successful load, so the user
            // can type the next name.
            userInput.setText("");
            userInput.requestFocus();
        }
    }

    /**
     * Must run after rootView is inflated. The order of the steps also matters: repository and
     * dbHelper have to exist before the company database is opened.
     */
    private void initViews() {

        context = requireActivity();
        endpoints = new ApiConfig(context);

        caption = rootView.findViewById(R.id.txt_mc_caption);
        dcrValue = rootView.findViewById(R.id.txt_mc_dcr_value);
        headerDcrValue = rootView.findViewById(R.id.txt_mc_header_dcr_value);
        inputHeader = rootView.findViewById(R.id.txt_mc_input_header);

        userInput = rootView.findViewById(R.id.edt_mc_user_input);
        saveButton = rootView.findViewById(R.id.btn_mc_save);
        closeIcon = rootView.findViewById(R.id.iv_mc_close);

        progressLayout = rootView.findViewById(R.id.llo_mc_progress);
        dcrContainer = rootView.findViewById(R.id.llo_mc_dcr_container);

        progressLayout.setVisibility(View.GONE);

        items = new ArrayList<>();

        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        repository = new CompanyDatabaseHelper(context);
        dbHelper = ValdeLixDatabaseHelper.getInstance(context);

        readDb = dbHelper.getReadableDatabase();
        writeDb = dbHelper.getWritableDatabase();

        // Opens the active company's own database, whose name is read from the main database. mid
        // is then read from that company database's company table.
        masterDbHelper = DbHelper.create(context,repository.getActiveCompanyDb(readDb));
        masterReadDb = masterDbHelper.getReadableDatabase();

        guid = repository.getGuidValue(readDb);
        accessToken = repository.getAccessToken(readDb);
        cid = repository.getActiveCid(readDb);
        mid = AppUtils.queryJoinedRows(masterReadDb,"company",new String[]{"id"},null,null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getString("type","0");
        city = getArguments().getString("city","0");
        id = getArguments().getString("id","0");
        header = getArguments().getString("header","0");
        dealerId = getArguments().getString("dealer_id","0");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.bottom_district_city_route_creation, container,
                false);

        initViews();

        // For routes with a city passed in, the parent list is not fetched, so that city is the only
        // choice in the picker; without one, the cities load as the other types' parents do.
        switch (type) {

            case "1":
                headerDcrValue.setText("Choose State");
                caption.setText("District Master");
                inputHeader.setText("District Name");
                break;
            case "2":
                headerDcrValue.setText("Choose District");
                caption.setText("City Master");
                inputHeader.setText("City Name");
                break;
            case "3":
                headerDcrValue.setText("Choose City");
                caption.setText("Route Master");
                inputHeader.setText("Route Name");
                // id must be a numeric string, or parseInt throws. With the menu's defaults, this
                // adds an item titled "0" with id 0, which the first load replaces.
                items.add(new RecordItem(city,Integer.parseInt(id)));
                break;
        }

        // An id or city other than "0" preselects the parent, so a save can go ahead without
        // opening the picker.
        if (id != null && !id.equals("0")) parentId = Integer.parseInt(id);
        if (city != null && !city.equals("0")) dcrValue.setText(city);

        // CONNECTIVITY_ACTION is a sticky broadcast, so registering delivers the current state at
        // once. When online, that is what starts the first parent load.
        context.registerReceiver(connectivityReceiver,connectivityFilter);

        saveButton.setOnClickListener(RouteCreationSheet.this);
        dcrContainer.setOnClickListener(RouteCreationSheet.this);
        closeIcon.setOnClickListener(RouteCreationSheet.this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            if (connectivityReceiver != null) context.unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the search field expanded from the start but without focus, so it does not take focus
     * while the list is shown.
     */
    private void styleSearchView(SearchView searchView) {

        searchView.setActivated(true);
        searchView.setQueryHint("Search Names ...");
        searchView.onActionViewExpanded();
        searchView.setIconified(false);
        searchView.clearFocus();
        searchView.setFocusable(false);
    }

    @Override
    public void onClick(View v) {

        if (v.equals(saveButton)) {

            String name = userInput.getText().toString();
            String dcr = dcrValue.getText().toString();

            if (name == null || name.equals("")) {
                AppUtils.showToast(context,"Please give valid name !!!");

            } else if (!dcr.equals("Choose Value")) {
                new SaveOrLoadTask("post").execute();

            } else {

                switch (type) {
                    case "1":
                        AppUtils.showToast(context,"Please choose state name !!!");
                        break;
                    case "2":
                        AppUtils.showToast(context,"Please choose district name !!!");
                        break;
                    case "3":
                        AppUtils.showToast(context,"Please choose city name !!!");
                        break;
                }
            }

        } else if (v.equals(closeIcon)) {
            dismiss();
        } else if (v.equals(dcrContainer)) {
            showPickerDialog();
        }
    }

    /**
     * Lists the parent choices in the picker dialog. Each row shows a letter badge, and the
     * current choice gets an animated selected indicator. Tapping a row closes the dialog and
     * reports the choice back through selectParent.
     */
    public class CityListAdapter extends RecyclerView.Adapter<CityListAdapter.CityViewHolder> {

        Context context;
        ArrayList<RecordItem> items;
        int selectedId = 0;
        AlertDialog dialog;

        /**
         * selectedId is the parent highlighted when the list is first shown, and dialog is the
         * picker that a tap closes.
         */
        public CityListAdapter(Context context, ArrayList<RecordItem> items,int selectedId,AlertDialog dialog) {

            this.context = context;
            this.items = items;
            this.selectedId = selectedId;
            new HashMap<>();
            this.dialog = dialog;
        }

        /**
         * Scales the indicator down to zero and back up. The icon and tint are swapped when the
         * shrink ends, so the change happens while the indicator is invisible. The letter is
         * hidden as soon as the shrink starts.
         */
        private void animateIndicator(View view,TextView letterView) {

            PropertyValuesHolder animShrinkX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0f);
            PropertyValuesHolder animShrinkY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0f);
            PropertyValuesHolder animGrowX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f);
            PropertyValuesHolder animGrowY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f);

            ObjectAnimator shrink = ObjectAnimator.ofPropertyValuesHolder((FloatingActionButton)view, animShrinkX, animShrinkY);

            shrink.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animation) {
                    letterView.setVisibility(View.GONE);
                }

                public void onAnimationEnd(Animator animation) {
                    ((FloatingActionButton)view).setImageResource(R.drawable.iam_selected);
                    ((FloatingActionButton)view).setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context,R.color.tomato)));
                }
                @Override
                public void onAnimationCancel(Animator animation) {}
                @Override
                public void onAnimationRepeat(Animator animation) {}
            });

            ObjectAnimator grow = ObjectAnimator.ofPropertyValuesHolder((FloatingActionButton)view, animGrowX, animGrowY);

            AnimatorSet animation = new AnimatorSet();
            animation.playSequentially(shrink, grow);
            animation.start();
        }

        /**
         * Copies the records into a new list, so the adapter never holds the sheet's own items
         * list after a filter.
         */
        public void replaceItems(ArrayList<RecordItem> records) {

            this.items = new ArrayList<>();
            this.items.addAll(records);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(CityViewHolder holder, int position) {

            final CityViewHolder viewHolder = holder;
            final RecordItem item = items.get(position);

            // Marks each item on every bind by comparing its id (getCount) with selectedId, so
            // only the row with a matching id is shown as selected.
            if (item.getCount() == selectedId) item.setEnabled(true);
            else item.setEnabled(false);

            if (item.getTitle() != null && !item.getTitle().equals("")) {

                viewHolder.titleText.setText(item.getTitle());
                // The badge shows the first character in upper case, so "salem" shows "S". A null
                // or empty title shows "#" in both views.
                viewHolder.letterText.setText(item.getTitle().substring(0,1).toUpperCase());

            } else {

                viewHolder.titleText.setText("#");
                viewHolder.letterText.setText("#");
            }

            // The dialog is cancelled before selectParent runs, so the sheet's label and parentId
            // change after the picker closes.
            viewHolder.container.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    selectedId = item.getCount();
                    item.setEnabled(true);

                    dialog.cancel();

                    selectParent(selectedId,item.getTitle());
                }
            });

            // Rows that are not selected are reset to the sky-blue badge with no icon, which
            // undoes any selected look left on a recycled view.
            if (selectedId == item.getCount() && item.isEnabled()) {

                animateIndicator(viewHolder.indicator,viewHolder.letterText);

            } else {

                if (!item.isEnabled()) {

                    viewHolder.indicator.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(context,R.color.skyblue)));
                    viewHolder.indicator.setImageResource(0);
                    viewHolder.letterText.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(context).inflate(R.layout.child_group_name_view, parent, false);
            return new CityViewHolder(v);
        }

        public class CityViewHolder extends RecyclerView.ViewHolder {

            ConstraintLayout container;
            TextView titleText,letterText;
            FloatingActionButton indicator;

            public CityViewHolder(View view) {

                super(view);

                container = view.findViewById(R.id.conLayout_group_container);
                titleText = view.findViewById(R.id.child_txt_text_category);
                letterText = view.findViewById(R.id.txt_identifier);
                indicator = view.findViewById(R.id.child_grp_name_indicator);
            }
        }
    }

    /**
     * Case-insensitive substring match on titles against the full items list. For example, "sal"
     * keeps "Salem". An empty query matches every item, so clearing the search restores the list.
     * With no items, the adapter is left unchanged.
     */
    public void filterItems(String str) {

        if (items != null && items.size() > 0) {

            str = str.toLowerCase();

            ArrayList<RecordItem> filterItems = new ArrayList<>();

            for (RecordItem item : items) {

                if (item.getTitle().toLowerCase().contains(str)) filterItems.add(item);
            }

            if (adapter != null) adapter.replaceItems(filterItems);
        }
    }

    /**
     * Called from an adapter row tap. It sets both the id sent on save and the label checked
     * against "Choose Value".
     */
    public void selectParent(int id,String name) {

        parentId = id;
        dcrValue.setText(name);
    }

    /**
     * Builds a new dialog each time the parent label is tapped. Because the adapter is created in
     * the show listener, it lists the items loaded so far and highlights the current parentId.
     */
    public void showPickerDialog() {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);

        View dialogView = inflater.inflate(R.layout.district_city_route_display_layout, null);
        dialogBuilder.setView(dialogView);

        final RecyclerView recyclerView = dialogView.findViewById(R.id.rcv_sales_vch_type);
        recyclerView.setHasFixedSize(true);

        final SearchView searchView = dialogView.findViewById(R.id.sv_dcr_layout);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        final AlertDialog dialog = dialogBuilder.create();

        styleSearchView(searchView);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                // The adapter is kept in a field so that filterItems can push filtered results
                // into it while the dialog is open.
                adapter = new CityListAdapter(context,items,parentId,dialog);

                recyclerView.setAdapter(adapter);

                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                    @Override
                    public boolean onQueryTextChange(String str) {

                        if (str != null) filterItems(str);
                        return true;
                    }

                    @Override
                    public boolean onQueryTextSubmit(String str) {
                        return false;
                    }
                });
            }
        });

        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }
}
