package valdelix;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.snackbar.Snackbar;

import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.config.ApiConfig;
import valdelix.data.CompanyRepository;
import valdelix.data.CrmRepository;
import valdelix.data.DbHelper;
import valdelix.model.RecordItem;

/**
 * The sales order screen builds a preview of the cart with tax totals, lets deleted items be
 * restored and sends the saved order to the server.
 */
public class SalesOrder extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        NetworkReceiver.NetworkListener {

    public static LinearLayout emptyView;

    public static RecyclerView finalItemPreviewList;

    Snackbar snackbar;
    IntentFilter intentFilter;

    ImageView addIcon, doneIcon, clearIcon, clearIcon2;
    LinearLayout footerLayout2, bottomSheetLayout, contentLayout, actionBar, buttonPanel, addPanel;

    public static EditText narrationInput;
    LinearLayout buyerDetailsLayout;
    public RecyclerView recyclerView;
    RecyclerView itemRv;

    private boolean itemDeactivated = false;

    public double latitude;

    public static SalesOrderRepository cartManager;
    BillItemsAdapter itemsAdapter;
    /**
     * Static, so this list is shared with other classes and outlives a single instance of the
     * screen.
     */
    public static ArrayList<ReminderRow> cartItems;
    BigDecimal netAmount, grossAmount, igstAmount;
    Double cgstAmount;
    public static boolean intraStateTax;
    private float downX = 0, downY = 0, upX = 0;

    DbHelper dataStore;
    CompanyRepository companySession;


    private float discountRate=0.0f;
    String discountValue=null;

    AlertDialog progressDialog;
    public SQLiteDatabase ledgerDb,database2;
    public String ledgerCode = null;
    public String ledgerId2 = null;
    ProgressBar loadingBar;
    public TextView amountDetailsText, statusText, footerText,balanceView;
    public static String customerName;
    public String orderType = null;
    String narration = null;
    String billingMode = null;
    String customerCode = null;
    String address = null;
    String guid=null,activeCid=null;
    String accessToken=null;
    CrmRepository itemDataHelper;

    Spinner consigneeStateSpinner;
    ArrayAdapter spinnerAdapter;
    EditText inputField;
    ConstraintLayout constraintLayout, constraintLayout2;
    SalesOrderHelper salesOrderHelper;
    Context appContext;

    LinearLayout actionLayout;

    View rootView;

    private boolean isMoving = false;


    public boolean applyTaxRules = false;
    public boolean taxHidden = false;

    public String entryMode;


    private boolean isSyncing = false;



    class DataLoadTask extends AsyncTask<String, Void, BillItemsAdapter> {
        // Builds the preview rows: one per cart item, then totals, narration and the save row
        private ArrayList<ReminderRow> buildItemList() {
            String name, notes, discountRate1;
            ArrayList<ReminderRow> itemList = new ArrayList<>();
            // An empty or null cart gives an empty list, so onPostExecute shows emptyView and no
            // SAVE row appears.
            if (cartItems != null && cartItems.size() > 0) {
                for (int i = 0; i < cartItems.size(); i++) {
                    StringBuilder itemInfo = new StringBuilder();

                    ReminderRow cartItem = cartItems.get(i);
                    discountRate1 = cartItem.getTag();

                    itemInfo.append("Qty : ");
                    itemInfo.append(cartItem.getDescription() + " " + cartItem.getDetails());
                    itemInfo.append("\n");
                    if (!taxHidden) {
                        if(applyTaxRules){
                            itemInfo.append("Rate (Incl. of Tax): ");
                            itemInfo.append(formatRate(cartItem.getDiscount()) + " / " + cartItem.getDetails());
                            itemInfo.append("\n");
                        }
                        itemInfo.append("Rate : ");
                        itemInfo.append(formatRate(cartItem.getCategory()) + " / " + cartItem.getDetails());
                        itemInfo.append("\n");
                    }

                    if (intraStateTax) {
                        // CGST and SGST lines are printed only when both percentages are present,
                        // non-empty and not "0"; if either one is missing, both lines are dropped.
                        if (cartItem.getPeriod() != null && !cartItem.getPeriod().equals("") && !cartItem.getPeriod().equals("0") && cartItem.getQuantity() != null && !cartItem.getQuantity().equals("") && !cartItem.getQuantity().equals("0")) {
                            if (!taxHidden) {
                                itemInfo.append("Cgst: ");
                                itemInfo.append(cartItem.getPeriod() + "% " + formatRate(cartItem.getCharge()));
                                itemInfo.append("\n");
                                itemInfo.append("Sgst: ");
                                itemInfo.append(cartItem.getQuantity() + "% " + formatRate(cartItem.getSgstRate()));
                                itemInfo.append("\n");
                            }
                        }
                    } else {
                        if (cartItem.getUnit() != null && !cartItem.getUnit().equals("") && !cartItem.getUnit().equals("0")) {
                            if (!taxHidden) {
                                itemInfo.append("Integrated Tax: ");
                                itemInfo.append(cartItem.getUnit() + "% " + formatRate(cartItem.getCode()));
                                itemInfo.append("\n");
                            }
                        }
                    }
                    if (!taxHidden) {
                        itemInfo.append("Inc. of Tax Rate : ");
                        itemInfo.append(formatRate(cartItem.getTax()));
                        itemInfo.append("\n");
                    }

                    if(discountRate1!=null && !discountRate1.equals("") && !discountRate1.equals("0")){
                        itemInfo.append("Disc : ");
                        itemInfo.append(discountRate1+" %");
                        itemInfo.append("\n");
                    }

                    notes = cartItem.getNumber();
                    // With tax hidden the row gets "0" in place of the item's value.
                    name = !taxHidden ? cartItem.getDate() : "0";
                    itemList.add(new ReminderRow(notes, itemInfo.toString(), null, name, null, "items", 0, 0));
                }
                if (!taxHidden) {
                    // When tax is shown, netAmount, orderType, grossAmount and either cgstAmount
                    // or igstAmount must be set before this task runs, because toString() and
                    // equals() are called on them directly.
                    itemList.add(new ReminderRow(netAmount.toString(), "NET AMOUNT", null, null, null, "net", 0, 0));
                    // For orderType "2" the summary stops at the net amount, with no tax,
                    // round-off or gross rows.
                    if (!orderType.equals("2")) {
                        if (intraStateTax) {
                            itemList.add(new ReminderRow(cgstAmount.toString(), "CGST", null, null, null, "tax", 0, 0));
                            // The SGST row shows cgstAmount, so the two rows always carry the same
                            // figure.
                            itemList.add(new ReminderRow(cgstAmount.toString(), "SGST", null, null, null, "tax", 0, 0));
                        } else {
                            itemList.add(new ReminderRow(igstAmount.toString(), "IGST", null, null, null, "tax", 0, 0));
                        }
                        // When both strings are set, they are shown as the round-off and gross
                        // rows in place of grossAmount.
                        if (billingMode != null && customerCode != null) {
                            itemList.add(new ReminderRow(billingMode, "ROUND OFF", null, null, null, "tax", 0, 0));
                            itemList.add(new ReminderRow(customerCode, "GROSS AMOUNT", null, null, null, "taxablevalue", 0, 0));
                        } else {
                            itemList.add(new ReminderRow(grossAmount.toString(), "GROSS AMOUNT", null, null, null, "taxablevalue", 0, 0));
                        }
                    }
                }
                if (narration != null && !narration.equals("")) {
                    itemList.add(new ReminderRow(narration, null, null, null, null, "narration", 0, 0));
                }
                // SAVE is always the last row whenever there is at least one cart item.
                itemList.add(new ReminderRow("SAVE", "SAVE", null, null, null, "SAVE", 0, 0));
            }
            return itemList;
        }

        @Override
        protected BillItemsAdapter doInBackground(String... rowCnt) {
            // The adapter is also kept in itemsAdapter, not only returned to onPostExecute.
            itemsAdapter = new BillItemsAdapter(appContext, buildItemList());
            return itemsAdapter;
        }

        @Override
        protected void onPostExecute(BillItemsAdapter result) {
            loadingBar.setVisibility(View.GONE);
            // The adapter is attached only when it has rows; otherwise the list keeps its previous
            // adapter and the empty view is shown.
            if (result != null && result.getItemCount() > 0) {
                finalItemPreviewList.setAdapter(result);
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            // The narration is read here on the UI thread so that buildItemList can use it from
            // the background thread.
            narration = narrationInput.getText().toString();
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    class ItemDeactivator{
        Context context;
        ValdeLixDatabaseHelper dbHelper;
        SQLiteDatabase database;
        String guid=null;
        String activeCid=null;



        public ItemDeactivator(Context con,String id,String myCid){
            this.context=con;

            dbHelper = ValdeLixDatabaseHelper.getInstance(context);
            database = dbHelper.getWritableDatabase();
            this.guid=id;
            this.activeCid=myCid;

        }
        // Marks the sales item as inactive for the current guid and company
        public boolean deactivateItem(String saleOrderItemId) {
            ContentValues values = new ContentValues();
            values.put("isActive" , "0");
            // Only rows that match the item id, guid and active_cid are changed; zero matches
            // leaves itemDeactivated false.
            int result =  database.update("sales_item", values, "item_Sales_order_auto_id=? and guid =? and active_cid=? ", new String[]{saleOrderItemId, guid,activeCid});
            // The result is also stored on the enclosing activity, so the last call's outcome is
            // visible outside this helper.
            itemDeactivated = result > 0;
            return itemDeactivated;
        }
    }
    /**
     * Reactivates each given item through cartManager and holds a blocking dialog until every item
     * has been processed.
     */
    public class RestoreItemsTask extends AsyncTask<ArrayList<RecordItem>, Void, Boolean> {

        boolean restored=false;
        AlertDialog restoreDialog;
        @Override
        protected Boolean doInBackground(ArrayList<RecordItem>[] lists) {

            ArrayList<RecordItem> itemList=lists[0];
            for(int i=0;i<itemList.size();i++){
                RecordItem rec=itemList.get(i);

                // The flag is overwritten on each pass, so the value returned reflects only the
                // last item; an empty list leaves it false.
                restored=cartManager.activateSalesItem(rec.getAddress());
            }

            return restored;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            isSyncing = false;
            AppUtils.logDebug("result status "+result);
            restoreDialog.setMessage("Deleted items are restored");
            restoreDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText("Okay");
        }

        @Override
        protected void onPreExecute() {
            // isSyncing covers the whole restore and is cleared in onPostExecute.
            isSyncing=true;

            AlertDialog.Builder builder = new AlertDialog.Builder(SalesOrder.this);

            Drawable drawable = getResources().getDrawable( com.valdelix.R.drawable.alert_undo);
            drawable.setColorFilter(ContextCompat.getColor(SalesOrder.this,  com.valdelix.R.color.fab_bottom_blue), PorterDuff.Mode.SRC_IN);
            builder.setIcon(drawable).setTitle("Restore items!").setMessage("Deleted items are restoring").setPositiveButton("please wait",null);
            restoreDialog=builder.create();

            restoreDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button button = (restoreDialog).getButton(DialogInterface.BUTTON_POSITIVE);
                    button.setTextColor(ContextCompat.getColor(SalesOrder.this, com.valdelix.R.color.fab_bottom_blue));
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The dialog counts as finished only once the button text is no longer
                            // "please wait", so this string must match the one set in onPreExecute
                            // exactly, or the button will either never navigate or navigate before
                            // the restore is done.
                            if(!button.getText().toString().equals("please wait")){
                                restoreDialog.cancel();

                                startActivity(new Intent(SalesOrder.this, SalesList.class)
                                        .putExtra("type", customerName)
                                        .putExtra("intentWork", !ledgerCode.equals("0") ? "report" : "entry"));
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            }else{
                                AppUtils.showToast(SalesOrder.this,"Items restoring");
                            }
                        }
                    });
                    // Every key event is consumed, so the back key never dismisses the dialog
                    // while it is open.
                    restoreDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                switch (keyCode) {
                                    case KeyEvent.KEYCODE_BACK:
                                    restoreDialog.setCancelable(false);
                                    break;
                                }
                                return true;
                            } else {
                                return true;
                            }
                        }
                    });

                }
            });

            restoreDialog.show();
            // Touches outside the dialog do not close it, so it can only be left through the
            // button.
            restoreDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Sends the saved sales order to the server, then updates the footer and panels on the UI
     * thread.
     */
    class SalesOrderSyncTask extends AsyncTask<String, Void, Boolean> {

        SalesOrderRepository orderStore;
        ApiConfig apiConfig;
        String remoteId=null;
        boolean success;
        public SalesOrderSyncTask(Context context, String remote) {
            orderStore = new SalesOrderRepository(context);
            apiConfig=new ApiConfig(context);
            remoteId=remote;
        }

        private JSONObject buildTokenRequest(String remoteId) {
            ApiClient client1 =new ApiClient();
            JSONObject jsObject = new JSONObject();
            try {
                jsObject.put("token", client1.generateToken());
                jsObject.put("access_token",accessToken);
                jsObject.put("api_key", apiConfig.apiKey);
                jsObject.put("params",itemDataHelper.getCrmJsonByRefNo(remoteId,database2,guid,activeCid));
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.logDebug(e.getMessage());
            }

            JSONObject result =client1.post(jsObject.toString(), apiConfig.apiUrl);

            return result;
        }

        private boolean submitOrder(String orderId) {

            AppUtils.logDebug("sales order remote id number: " + orderId);
            if (orderId != null) {
                if(!syncOrder(orderId)){
                    AppUtils.logDebug("could not send salesorder");
                }

            }

            // This returns true whatever syncOrder reports, so doInBackground always yields true
            // and a failed send shows up only in the debug log.
            return true;
        }

        private boolean syncOrder(String num) {
            JSONObject json = new JSONObject();
            JSONArray params= orderStore.getSalesJson(num);
            json = postParams(params,apiConfig.salesUrl);
            try {
                // A missing "status" key throws JSONException, which skips the rest of this block;
                // success then keeps whatever value it already had, false if nothing set it.
                if(json.getString("status").equals("1")){
                    success=orderStore.applySyncResponse(json);
                }

                // The second request runs only for orderType "2" with a remote id in "entry" mode;
                // its result overwrites success from the first request.
                if(orderType.equals("2") && remoteId!=null && entryMode.equals("entry")){
                    JSONObject jobj=buildTokenRequest(remoteId);
                    if(jobj.getString("status").equals("1")){
                        JSONArray array=jobj.getJSONArray("data");
                        success=itemDataHelper.applyServerIds(array,ledgerDb,guid,activeCid);
                    }
                }



            } catch (JSONException e) {
                e.printStackTrace();
            }
            return success;
        }

        /**
         * The result is not used; the footer slides up over 1000 ms whatever the outcome.
         */
        private void showResult(Boolean result) {
            Animation slideUpAnim = AnimationUtils.loadAnimation(SalesOrder.this, com.valdelix.R.anim.slide_up_anim);
            slideUpAnim.setDuration(1000);
            footerLayout2.setVisibility(View.VISIBLE);
            footerLayout2.startAnimation(slideUpAnim);
        }

        @Override
        protected Boolean doInBackground(String... code) {

            // code[0] is the number used to look up the local sales order id; a null id skips
            // sending.
            String orderId = orderStore.getSalesOrderIdByDcNo(code[0]);
            if (!submitOrder(orderId)) return false;


            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            isSyncing = false;
            addPanel.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            footerText.setVisibility(View.VISIBLE);
            actionLayout.setVisibility(View.GONE);
            bottomSheetLayout.setVisibility(View.GONE);
            showResult(result);
        }

        /**
         * Wraps params with the token, API key, guid, access token and optional company ids, then
         * posts them to usedUrl.
         */
        public JSONObject postParams(JSONArray params,String usedUrl){
            JSONObject jObject = new JSONObject();
            ApiClient client1 =new ApiClient();

            try {
                jObject.put("token",client1.generateToken());
                jObject.put("api_key", apiConfig.apiKey);
                jObject.put("guid", guid);
                jObject.put("access_token",accessToken);
                jObject.put("params",params);

                String publicCompanyID=companySession.getCompanyIdIfPresent();
                String remoteID=companySession.getMasterIdIfPresent();

                // The master id is sent as "cid" and the company id as "mid", and each key is
                // added only when that value is present.
                if(remoteID != null){
                    jObject.put("cid", remoteID);
                }

                if(publicCompanyID!=null){
                    jObject.put("mid",publicCompanyID);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return client1.post(jObject.toString(),usedUrl);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // isSyncing stays true from here until onPostExecute clears it.
            isSyncing = true;
            progressDialog.show();
            // The footer is hidden here so that showResult can slide it back in when the sync
            // ends.
            footerLayout2.setVisibility(View.GONE);
        }

    }
}
