/*
 * Builds a settings-style action menu. onCreateView inflates the layout and calls initViews, which
 * opens the shared readable database and reads the active company's name, guid and cid. Each title
 * in menuTitles then becomes a RecordItem, and the list goes to ActionAdapter together with those
 * three values. Of the titles listed, only "Sync" gets a subtitle: the last-sync text built by
 * lastSyncMessage and formatLastSync from the stored timestamp. A connectivity receiver is
 * registered in onCreateView and unregistered in onDestroy, and it keeps the static isOnline flag
 * current.
 */
package valdelix.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.adapters.ActionAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.model.RecordItem;

public class ActionFragment extends Fragment implements View.OnClickListener {

    View rootView;
    RecyclerView menuList;
    ArrayList<RecordItem> menuItems;
    ActionAdapter menuAdapter;
    CompanyDatabaseHelper dbAccess;
    ValdeLixDatabaseHelper dbHelper;
    SQLiteDatabase database;
    /**
     * Static, so every instance shares it and it can be read without a fragment reference. In this
     * class it is written only by connectivityReceiver, and it stays false until the first
     * connectivity broadcast arrives.
     */
    public static boolean isOnline;

    /**
     * Holds the space-separated pieces of the last sync timestamp from the latest formatting call:
     * the ISO date, then two further tokens such as a time and its suffix.
     */
    String[] lastSyncParts;

    IntentFilter connectivityFilter;
    public String dealerName=null;
    public String dealerId=null;
    public String companyCode=null;

    /**
     * The order here sets the order of the rows. A title reaches the list only if the switch in
     * onCreateView has a matching case for it.
     */
    String[] menuTitles = {"Account Settings", "Share", "Sync", "More info", "App Lock" ,"Force Download"};

    public ActionFragment() {
        // Required empty public constructor
    }

    /**
     * Reads the last sync time directly from the database and formats it the same way as
     * formatLastSync. It returns "Not started yet" when the value splits into fewer than two
     * space-separated pieces.
     */
    private String dataAdRow(){
        String res = null;
        SQLiteDatabase database = ValdeLixDatabaseHelper.getInstance(requireActivity()).getReadableDatabase();
        res = dbAccess.getLastSyncTime(database);
        lastSyncParts = res.split(" ");
        if(lastSyncParts!=null && lastSyncParts.length>1){
            // This is a plain string comparison, so the Today branch is taken only when the stored
            // date is in the same ISO form that AppUtils.getTodayIsoDate returns.
            if(lastSyncParts[0].equals(AppUtils.getTodayIsoDate())){
                res = "Last Sync : Today  " +lastSyncParts[1] +" "+lastSyncParts[2];
            }else{
                // Splits the ISO date into year, month and day, then prints them reversed as
                // day/month/year.
                String dateInValue[] = lastSyncParts[0].split("-");
                res = "Last Sync :" + dateInValue[2] + "/" + dateInValue[1] + "/" + dateInValue[0] +" "+lastSyncParts[1] +" "+lastSyncParts[2];
            }
        }else{
            res="Not started yet";
        }
        return res;
    }

    /**
     * Must run before the menu is built. It sets dbAccess and database, which lastSyncMessage
     * reads through, and it fills dealerName, dealerId and companyCode for the adapter.
     */
    private void initViews(){
        menuList = rootView.findViewById(R.id.rList_action_menus);

        dbHelper = ValdeLixDatabaseHelper.getInstance(requireActivity());
        database = dbHelper.getReadableDatabase();

        menuItems = new ArrayList<>();
        dbAccess = new CompanyDatabaseHelper(requireActivity());
        dealerName = dbAccess.getActiveCompanyName(database);
        dealerId = dbAccess.getGuidValue(database);
        companyCode = dbAccess.getActiveCid(database);
    }

    /**
     * Expects a date followed by two more space-separated tokens. For example, today's ISO date
     * followed by "10:15" and "AM" gives "Last Sync : Today  10:15 AM". Any other date is
     * reordered to day/month/year and followed by the same two tokens. The split pieces are also
     * stored in lastSyncParts.
     */
    private String  formatLastSync(String syncTime){
        String resp = null;
        String dateValues[] = syncTime.split(" ");
        lastSyncParts = dateValues;
        if(dateValues[0].equals(AppUtils.getTodayIsoDate())) {
            resp = "Last Sync : Today  " + dateValues[1] + " " + dateValues[2];
        }else{
            String dateInValue[] = dateValues[0].split("-");
            resp = "Last Sync :" + dateInValue[2] + "/" + dateInValue[1] + "/" + dateInValue[0] +" "+ dateValues[1] +" "+ dateValues[2];
        }
        return resp;
    }

    /**
     * A null timestamp from getLastSyncTime means no sync has been recorded and gives "Not started
     * yet". Any other value is passed through formatLastSync.
     */
    private String lastSyncMessage(){
        String res = null;
        res = dbAccess.getLastSyncTime(database);
        if(res!=null){
            res = formatLastSync(res);
        }else {
            res="Not started yet";
        }
        return res;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement ActionInteractionListener, so attaching to any other context
        // fails at attach time rather than later.
        if (!(context instanceof ActionInteractionListener)) {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.fragment_action, container, false);

        initViews();

        // Registration and the matching unregistration in onDestroy both log failures instead of
        // throwing. If registration fails, isOnline simply keeps its previous value.
        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        try{
            getContext().registerReceiver(connectivityReceiver, connectivityFilter);
        }catch (Exception re){
            AppUtils.logDebug("Action fragment register error-> "+re.getMessage());
        }

        // Each title yields at most one RecordItem, in array order. Titles without a subtitle are
        // passed nulls for the three remaining fields.
        for (int i=0; i<menuTitles.length; i++) {
            switch (menuTitles[i]){
                case "Refresh" :
                    menuItems.add(new RecordItem(menuTitles[i],dataAdRow(),null,null));
                    break;
                case "Sync" :
                    menuItems.add(new RecordItem(menuTitles[i],lastSyncMessage(),null,null));
                    break;
                case "Clear Cache" :
                    menuItems.add(new RecordItem(menuTitles[i],null,null,null));
                    break;
                case "App Lock" :
                    menuItems.add(new RecordItem(menuTitles[i],null,null,null));
                    break;
                case "More info" :
                    menuItems.add(new RecordItem(menuTitles[i],null,null,null));
                    break;
                case "Bluetooth Printer Settings" :
                    menuItems.add(new RecordItem(menuTitles[i],null,null,null));
                    break;
                case "Share" :
                    menuItems.add(new RecordItem(menuTitles[i],null,null,null));
                    break;
                case "Logout" :
                    menuItems.add(new RecordItem(menuTitles[i],null,null,null));
                    break;
                case "Account Settings" :
                    menuItems.add(new RecordItem(menuTitles[i],null,null,null));
                    break;
                case "Force Download" :
                    menuItems.add(new RecordItem(menuTitles[i],null,null,null));
                    break;
            }
        }
        menuList.setHasFixedSize(true);
        menuList.setLayoutManager(new LinearLayoutManager(requireActivity()));
        // Besides the rows, the adapter receives the dealer id, dealer name and company code that
        // initViews read from the database.
        menuAdapter = new ActionAdapter(requireActivity(), menuItems, dealerId, dealerName,companyCode);
        menuList.setAdapter(menuAdapter);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            getContext().unregisterReceiver(connectivityReceiver);
        }catch (Exception ex){
            AppUtils.logDebug("Action fragment unregister error-> "+ex.getMessage());
        }
    }

    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only connectivity-change broadcasts update isOnline. The availability check uses the
            // fragment's own context, not the context passed to onReceive.
            if (intent != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ActionFragment.isOnline =  AppUtils.isNetworkAvailable(getContext()) ;
            }
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Declares no methods. onAttach uses it only to require that the host activity implements it.
     */
    public interface ActionInteractionListener {

    }
}
