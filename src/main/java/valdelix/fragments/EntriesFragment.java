/*
 * Builds the Entries menu from the active company's stored rights. onCreateView runs initData to
 * get the database, list and company id, and loadPermissions to set hasCrmAccess. It then reads
 * the user role, today's active punch-in row and the last accessed dealer before filling
 * entryItems. Rows come from getEntriesMenuRights, filtered one way with CRM access and another
 * without, or from baseEntryTitles when that list is empty. Manufacturing rights add four fixed
 * rows, "Mobile Entries Report" is always appended last, and ActionListAdapter2 receives the rows
 * along with the flags, dealer values and database handles. initData must run before
 * loadPermissions, which reads through dbAccess and database.
 */
package valdelix.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.adapters.ActionListAdapter2;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.model.RecordItem;

public class EntriesFragment extends Fragment implements View.OnClickListener {

    View rootView;
    CompanyDatabaseHelper dbAccess;
    Context context;
    RecyclerView entriesList;
    ArrayList<RecordItem> entryItems;
    ActionListAdapter2 entriesAdapter;

    /**
     * Fallback rows, used in either branch only when getEntriesMenuRights returns an empty list.
     */
    String[] baseEntryTitles =  {"Payment", "Receipt", "Sales Order", "Purchase Order", "Sales", "Ledger Entries", "Quotation"};
    List<String> permittedEntries = new ArrayList<>();
    String permissionsJson = null;
    String userRole = null, companyId = null;
    ValdeLixDatabaseHelper dbHelper;
    SQLiteDatabase database;
    /**
     * Becomes 1 on the first onResume and stays 1 afterwards.
     */
    int resumeCount = 0;
    /**
     * hasCrmAccess comes from loadPermissions, hasManufacturing from initData, and hasPunchIn from
     * today's punch_in_out lookup in onCreateView.
     */
    boolean hasCrmAccess = false, hasManufacturing=false, hasPunchIn = false;
    String lastDealerId, lastDealerName;
    boolean isAdmin = false;


    public EntriesFragment() {
        // Required empty public constructor
    }

    /**
     * Creates dbAccess and opens the shared readable database, which loadPermissions and every
     * query in onCreateView depend on. It also reads the active company id that scopes the
     * punch-in and config lookups.
     */
    private void initData(){
        context = requireActivity();

        dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        database = dbHelper.getReadableDatabase();
        entriesList = rootView.findViewById(R.id.rList_entries_frag);
        dbAccess = new CompanyDatabaseHelper(context);
        entryItems = new ArrayList<>();

        companyId = dbAccess.getActiveCid(database);

        hasManufacturing = dbAccess.isMenuRightAllowed(database,"manufacture_module");
        dbAccess.isMenuRightAllowed(database, "custom_crm_report");
    }

    /**
     * hasCrmAccess becomes true only if the rights JSON array contains the exact string
     * "entries_from_crm". For example, ["x","entries_from_crm"] sets it on the second element. A
     * null value, the string "0", an empty array or unparseable JSON each set it to false.
     */
    private void loadPermissions(){
        permissionsJson = null;
        permissionsJson = dbAccess.getCompanyAccessibleRights(database);
        try {
            if (permissionsJson!=null && !permissionsJson.equals("0")) {
                JSONArray rPermissions = new JSONArray(permissionsJson);
                if (rPermissions!=null && rPermissions.length()>0) {
                    for (int i=0; i<rPermissions.length();i++){
                        if(rPermissions.get(i).equals("entries_from_crm")){
                            hasCrmAccess = true;
                        }if(rPermissions.get(i).equals("item_delivery")){
                        }
                        AppUtils.logDebug("PERMISSIONS:: "+rPermissions.get(i));
                    }
                }else {
                    hasCrmAccess = false;
                }
            }else {
                hasCrmAccess = false;
            }
        } catch (JSONException e) {
            hasCrmAccess = false;
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(resumeCount !=1){
            resumeCount =1;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement EntriesInteractionListener; any other context causes attachment
        // to fail immediately.
        if (!(context instanceof EntriesInteractionListener)) {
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
        rootView =  inflater.inflate(R.layout.fragment_entries, container, false);

        initData();
        loadPermissions();
        // Reads the user_role column. Only the exact value "admin" makes isAdmin true, and a null
        // role counts as not admin.
        userRole = AppUtils.queryJoinedRows(database, "user_details",new String[]{"user_role"}, null, null);
        isAdmin = userRole!=null && userRole.equals("admin");

        SharedPreferences sharedPreferences = context.getSharedPreferences(getResources().getString(R.string.current_date), Context.MODE_PRIVATE);
        String lastAccessDate = sharedPreferences.getString(getResources().getString(R.string.current_date), "0");
        String lastAccessTime = AppUtils.getTodayIsoDate();
        // All three punch-in lookups use the same filter: today's ISO date, isActive "1", and the
        // active company id in param1. Together they read today's active punch-in for this
        // company.
        String navPunchIn = AppUtils.queryJoinedRows(database, "punch_in_out",new String[]{"isActive"},"access_date=? AND isActive=? AND param1=? ",new String[]{lastAccessTime,"1",companyId});
        String dealerName = AppUtils.queryJoinedRows(database, "punch_in_out",new String[]{"dealer_name"},"access_date=? AND isActive=? AND param1=? ",new String[]{lastAccessTime,"1",companyId});
        String dealerId = AppUtils.queryJoinedRows(database, "punch_in_out",new String[]{"dealer_id"},"access_date=? AND isActive=? AND param1=?",new String[]{lastAccessTime,"1",companyId});
        // The dealer stored in config for today and this company takes priority. An empty or
        // missing value falls back to the dealer from today's punch-in row.
        lastDealerName = AppUtils.queryJoinedRows(database, "config", new String[]{"config_value"}, "access_date=? AND config_key=? AND active_cid=? ", new String[]{AppUtils.getTodayIsoDate(),"CONFIG_LAST_ACCESS_DEALER",companyId});
        lastDealerId = AppUtils.queryJoinedRows(database, "config", new String[]{"config_value"}, "access_date=? AND config_key=? AND active_cid=? ", new String[]{AppUtils.getTodayIsoDate(),"CONFIG_LAST_ACCESS_DEALER_ID",companyId});
        lastDealerName = lastDealerName !=null && lastDealerName.length()>0 ? lastDealerName : dealerName;
        lastDealerId = lastDealerId !=null && lastDealerId.length()>0 ? lastDealerId : dealerId;
        AppUtils.logDebug("nav_punch_in VALUE:: "+navPunchIn);
        // Any non-empty isActive value returned by the punch-in query counts as punched in.
        hasPunchIn = navPunchIn!=null && navPunchIn.length()>0;

        permittedEntries =  dbAccess.getEntriesMenuRights(database);

        entriesList.setHasFixedSize(true);
        entriesList.setLayoutManager(new LinearLayoutManager(requireActivity()));
        // With CRM access, a "CRM Module" header is added on the first pass, then only rights
        // outside the exclusion list become rows, and "Entries Report" is appended after them. For
        // example, the rights ["Sales","Visits"] give CRM Module, Visits, Entries Report.
        if(hasCrmAccess){
            if(permittedEntries.size()>0){
                boolean hasCrmHeader = false;
                for (int i=0; i<permittedEntries.size();i++){
                    AppUtils.logDebug("ENTRIES RIGHTS:: "+permittedEntries.get(i));
                    if(!hasCrmHeader){
                        entryItems.add(new RecordItem("CRM Module",null,null,null));
                        hasCrmHeader = true;
                    }
                    if(!permittedEntries.get(i).equals("Receipt") && !permittedEntries.get(i).equals("Payment")&& !permittedEntries.get(i).equals("Sales Order")&&
                            !permittedEntries.get(i).equals("Purchase Order") && !permittedEntries.get(i).equals("Sales") && !permittedEntries.get(i).equals("Item Delivery")
                            && !permittedEntries.get(i).equals("Closing Stock Entry") && !permittedEntries.get(i).equals("Item Return Entry") && !permittedEntries.get(i).equals("Quotation")
                            && !permittedEntries.get(i).equals("Disable Rate in Entries") && !permittedEntries.get(i).equals("Disable Discount in Entries")){
                        // A right named CRM Module, in any letter case, adds no second header,
                        // because hasCrmHeader is already true by this point.
                        if(!permittedEntries.get(i).toLowerCase().equals("crm module")){
                            entryItems.add(new RecordItem(permittedEntries.get(i),null,null,null));
                        }else if(!hasCrmHeader){
                            entryItems.add(new RecordItem(permittedEntries.get(i),null,null,null));
                            hasCrmHeader = true;
                        }
                    }
                }
                entryItems.add(new RecordItem("Entries Report",null,null,null));
            }else {
                for (int i = 0; i < baseEntryTitles.length; i++) {
                    entryItems.add(new RecordItem(baseEntryTitles[i],null,null,null));
                }
            }
        } else{
            // Without CRM access, every right becomes a row except "Disable Rate in Entries" and
            // "Disable Discount in Entries".
            if(permittedEntries.size()>0){
                for (int i=0; i<permittedEntries.size();i++){
                    if(!permittedEntries.get(i).equals("Disable Rate in Entries") && !permittedEntries.get(i).equals("Disable Discount in Entries"))
                    entryItems.add(new RecordItem(permittedEntries.get(i),null,null,null));
                }
            }else {
                for (int i = 0; i < baseEntryTitles.length; i++) {
                    entryItems.add(new RecordItem(baseEntryTitles[i],null,null,null));
                }
            }
        }

        // When manufacturing is allowed, four fixed rows are added after the rights-based rows.
        if(hasManufacturing) {
            entryItems.add(new RecordItem("Master",null,null,null));
            entryItems.add(new RecordItem("Secondary Sales Order",null,null,null));
            entryItems.add(new RecordItem("Dealers Visit",null,null,null));
            entryItems.add(new RecordItem("Expense Entry",null,null,null));
        }

        // Always the final row, whatever rights are present.
        entryItems.add(new RecordItem("Mobile Entries Report",null,null,null));

        // Along with the rows, the adapter receives the punch-in flag, the resolved dealer name
        // and id, dbAccess, the database, and the admin and manufacturing flags.
        entriesAdapter = new ActionListAdapter2(entryItems,context,hasPunchIn,lastDealerName,lastDealerId,dbAccess,database,isAdmin,hasManufacturing);
        entriesList.setAdapter(entriesAdapter);
        dbAccess.getRightsMenuValues(database);

        return rootView;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Declares no methods. onAttach uses it only to require that the host activity implements it.
     */
    public interface EntriesInteractionListener {

    }
}
