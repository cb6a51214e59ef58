/*
 * Shows the details of one report record fetched from a server, chosen by the intent extras
 * master_id, guid, id and report. onCreate reads those extras, then initViews binds the views,
 * opens the app and company databases and registers a connectivity receiver. Whenever that
 * receiver sees a network, it starts ReportDataTask, which posts a JSON request off the main
 * thread, parses the reply into RecordItem rows and header fields kept on the activity, and then
 * fills the header and list on the main thread. The share button runs ReportPdfTask, which writes
 * those same rows into a PDF under external storage and opens PdfViewer on it. The more-info area
 * opens either a map-location dialog or a bottom sheet holding the raw reply.
 */
package com.valdelix;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.VerticalPositionMark;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.invoice.ReportMoreDetailsSheet;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.model.RecordItem;
import valdelix.config.ApiConfig;
import valdelix.adapter.ReportsAdapter;
import valdelix.ApiClient;
import valdelix.AppUtils;

/**
 * Most fields below are written by ReportDataTask while it parses a reply, and are read afterwards
 * by its onPostExecute, the PDF task, the click listeners and the options menu, so together they
 * hold the state of the one report currently shown.
 */
public class ViewReportStatus extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Written only by connectivityReceiver from the network check on each broadcast.
     */
    public boolean isConnected  = false;
    RecyclerView recyclerView;
    Context appContext;
    Toolbar toolbar;
    ProgressBar progressBar;
    /**
     * Starts as an empty object from initViews and is replaced by the server reply on each fetch.
     */
    JSONObject response ;
    IntentFilter connectionFilter;
    ReportsAdapter adapter;
    ArrayList<RecordItem> items;
    ValdeLixDatabaseHelper databaseHelper;
    SQLiteDatabase readableDb;
    ApiConfig apiConfig;
    /**
     * Header fields for the sales, inventory and account views; parseItems fills only the ones its
     * branch reads, so the others keep their values from earlier fetches.
     */
    String customerName = null;
    String refNo = null;
    String totalQty = null;
    String totalAmount = null;
    String salesCreatedTime = null;
    String createdTime = null;
    /**
     * Header fields for the crm and ledger views; the ledger branch sets crmRefNo to null so only
     * a date appears in the header.
     */
    String crmName = null;
    String crmRefNo = null;
    String crmCreatedTime = null;
    /**
     * Filled only by the crm branch; the more-info click for type "2" needs both of them.
     */
    String startLocation = null;
    String endLocation = null;
    /**
     * These three come from the intent extras and go unchanged into every request body.
     */
    String guid = null;
    String masterId = null;
    String dataId = null;
    /**
     * Created by showLocationDialog and cancelled when the slide-out animation in animateOut ends.
     */
    AlertDialog infoDialog;
    /**
     * Report code from the "report" extra; it selects the header labels, which views are visible,
     * whether sharing is offered and the PDF title.
     */
    String reportType = null;
    String accessToken = null;
    TextView typeLabel1,typeLabel2,customerNameView,dateView;
    LinearLayout sessionViewLayout,noInternetLayout;
    /**
     * Server times are parsed with the storage pattern and shown with the display pattern, e.g. a
     * "yyyy-MM-dd HH:mm:ss" string becomes day, short month, two-digit year and 12-hour time with
     * AM/PM.
     */
    SimpleDateFormat storageDateFormat, displayDateFormat;
    ConstraintLayout moreInfoLayout;
    DbHelper crmDatabaseHelper ;
    SQLiteDatabase crmDatabase;
    CompanyDatabaseHelper reportRepository;
    FloatingActionButton shareButton;
    /**
     * After a fetch this points to the same object as response; the bottom sheet gets it as a
     * string, or as "{}" before any reply has arrived.
     */
    JSONObject reportData;
    /**
     * Holds the ledger master id, parsed to an int, for the party on screen; 0 means no id was
     * found or no fetch has finished. The options menu checks it.
     */
    int reportAmount = 0;



    /**
     * slides the given view in
     *
     * @param drawerLayout the view to animate
     */
    private void animateIn(View drawerLayout) {
        // The duration is forced to 200 ms whatever the animation resource says; the listener
        // callbacks do nothing.
        Animation animIn = AnimationUtils.loadAnimation(appContext, R.anim.slide_left_in);
        animIn.setDuration(200);
        animIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        // The view is made visible before the animation starts, so the slide-in can be seen from
        // its first frame.
        drawerLayout.setVisibility(View.VISIBLE);
        drawerLayout.startAnimation(animIn);
    }
    /**
     * Slides the view out and hides it when the animation ends, then cancels infoDialog if it is
     * still showing. A location tap therefore closes the dialog only after the slide-out finishes.
     */
    private void animateOut(final View drawerLayout) {
        Animation animOut = AnimationUtils.loadAnimation(appContext, R.anim.slide_right_out);
        animOut.setDuration(200);
        animOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Any exception while hiding the view or cancelling the dialog is logged and
                // dropped, so it never leaves the animation callback.
                try {
                    drawerLayout.setVisibility(View.INVISIBLE);
                    if(infoDialog.isShowing()){
                        infoDialog.cancel();
                    }

                }catch (Exception e){
                    AppUtils.logDebug( "error on history closing alert window: "+e.getMessage());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        drawerLayout.startAnimation(animOut);
    }



    // receiver on network change
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter adds only this action, but the check keeps any other action from starting
            // a fetch.
            if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                isConnected = AppUtils.isNetworkAvailable(context);
                if(isConnected){
                    // In this class fetchReportData is called only from here, so the report loads
                    // only when a connectivity broadcast reports a network.
                    fetchReportData();
                    noInternetLayout.setVisibility(View.GONE);
                }else{
                    noInternetLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    //task to fetch data from the server initiate the data for recycler view
    private  class ReportDataTask extends AsyncTask<String, Void, ReportsAdapter> {


        // party name used to look up the ledger master id
        String partyName = null;

        /**
         * The context argument is ignored; the task uses the activity's appContext.
         */
        public ReportDataTask(Context context){
        }

        @Override
        protected void onPreExecute() {
            // Clearing the id first makes the menu item show its toast until this fetch finishes
            // its lookup.
            reportAmount = 0;
            progressBar.setVisibility(View.VISIBLE);
            // Rows are cleared only when both the list and the adapter hold some. items is
            // non-empty only after a successful parse, which also creates the adapter, so the
            // adapter is set whenever that check is reached. notifyDataSetChanged makes the
            // RecyclerView drop the old rows at once.
            if(items != null && items.size() > 0 && adapter.getItemCount() > 0){
                items.clear();
                adapter.notifyDataSetChanged();
            }

        }

        @Override
        protected ReportsAdapter doInBackground(String... strings) {
            try {
                // A blocking network call, so it has to stay in doInBackground.
                response =   buildRequest(apiConfig.viewReportUrl);
                reportData = response;
                // Only status "1" is parsed. For any other status, items (already emptied in
                // onPreExecute) and the previous adapter are kept.
                if(response.getString("status").equals("1")){
                    // The reply's "view" value chooses the parse branch: inventory or sales,
                    // account, crm or ledger.
                    items = parseItems(response,response.getString("view"));
                    adapter = new ReportsAdapter(items,appContext);
                }
            } catch (JSONException e) {
                // A missing status or view key ends up here; the adapter from the previous fetch,
                // or null, is returned.
                AppUtils.logDebug( "viewReportAdapter error ? "+e.getMessage());
            }

            return adapter;
        }

        @Override
        protected void onPostExecute(ReportsAdapter result) {

            // set details to the title and subtitle
            progressBar.setVisibility(View.GONE);

            // The lookup runs on the main thread against the company database. For example, an id
            // of "42" sets reportAmount to 42, and a null id sets it to 0.
            if(partyName != null ){
               String ledger_master_id = reportRepository.getLedgerMasterId(crmDatabase,partyName);
              reportAmount =   ledger_master_id != null ? Integer.parseInt(ledger_master_id) : 0;
            }else{
              reportAmount = 0;
            }

            // These codes use the item layout, with item name and quantity columns and a header
            // date taken from the sales created time.
            if( reportType.equals("a") || reportType.equals("e")|| reportType.equals("b") || reportType.equals("4") || reportType.equals("11") || reportType.equals("12")){
                typeLabel1.setText("Item name");
                typeLabel2.setText("Item qty");
                customerNameView.setText(customerName);
                dateView.setText(formatNumberAndDate(refNo,salesCreatedTime));
            }else if(reportType.equals("c") || reportType.equals("d")){
                typeLabel1.setText("Bill No.");
                typeLabel2.setText("Bill type");
                customerNameView.setText(customerName);
                dateView.setText(formatNumberAndDate(refNo,createdTime));
            }else if(reportType.equals("2") || reportType.equals("3")){
                sessionViewLayout.setVisibility(View.GONE);
                customerNameView.setText(crmName);
                dateView.setText(formatNumberAndDate(crmRefNo,crmCreatedTime));
            }


            // Selecting the view is what starts marquee scrolling for a long name, if the layout
            // uses marquee ellipsizing.
            customerNameView.setSelected(true);

            // The adapter is attached only when it has rows; otherwise the RecyclerView keeps the
            // adapter that onPreExecute emptied.
            if(adapter != null && adapter.getItemCount() > 0){
                recyclerView.setAdapter(adapter);
            }

        }

        /**
         * Builds the request body from the ids, report code and stored access token, with a token
         * generated by ApiClient for each request. ApiClient.post returns the reply synchronously
         * as a JSONObject.
         */
        private JSONObject buildRequest(String url){

            ApiClient apiClient = new ApiClient();
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("token",apiClient.generateToken());
                jsonObject.put("api_key",apiConfig.apiKey);
                jsonObject.put("access_token", accessToken);
                jsonObject.put("guid", guid);
                jsonObject.put("master_id", masterId);
                jsonObject.put("data_id", dataId);
                jsonObject.put("report", reportType);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return apiClient.post(jsonObject.toString(),url);
        }


        /**
         * Returns the rows to display and, as a side effect, sets the header fields and partyName.
         * A null or empty object, or an unknown category, gives an empty list. A JSONException
         * stops parsing and returns the rows added so far, with only the header fields set up to
         * that point.
         */
        private ArrayList<RecordItem> parseItems(JSONObject jsonObject,String listcategory){

            ArrayList<RecordItem> list = new ArrayList<RecordItem>();
            AppUtils.logDebug( "listcategory:: "+listcategory);
            if(jsonObject != null && jsonObject.length() > 0){
                try{

                    // For each item, the title is item_name and the subtitle is quantity plus
                    // unit, e.g. item_qty "5" and uom "Box" give "5 Box". Actual quantity,
                    // discount and the currency-formatted amount follow.
                    if (listcategory.equals("inventory") || listcategory.equals("sales")){

                        refNo = jsonObject.getJSONObject("data").getString("sales_no");
                        customerName = jsonObject.getJSONObject("data").getString("cus_name");
                        partyName = customerName;
                        totalQty = jsonObject.getJSONObject("data").getString("total_qty");
                        totalAmount = jsonObject.getJSONObject("data").getString("total_amount");
                        salesCreatedTime = jsonObject.getJSONObject("data").getString("created_time");

                        JSONArray itemsArray = jsonObject.getJSONObject("data").getJSONArray("items");
                        for(int i = 0;i < itemsArray.length();i++){

                            JSONObject itemJson = itemsArray.getJSONObject(i);
                            String uom = AppUtils.getJsonStringOrNull(itemJson,"uom");
                            // A missing uom and the literal text "null" are both treated as no
                            // unit, so "5" becomes "5 " with a trailing space.
                            if(uom == null || uom.equals("null") ){
                                uom = "";
                            }
                            list.add(new RecordItem(
                                    itemJson.getString("item_name"),
                                    itemJson.getString("item_qty") +" "+uom,
                                    itemJson.getString("actual_item_qty"),
                                    itemJson.getString("discount"),
                                    formatCurrency(itemJson.getString("amount")),
                                    "",
                                    listcategory
                            ));
                        }
                    }else if(listcategory.equals("account")){

                      // For account views the receipt number is the reference. Each ref bill
                      // becomes a row of bill number (empty when the key is absent), bill type and
                      // the formatted amount.
                      refNo = jsonObject.getJSONObject("data").getString("rec_no");
                      customerName = jsonObject.getJSONObject("data").getString("cus_name");
                      partyName = customerName;
                      createdTime = jsonObject.getJSONObject("data").getString("created_time");
                        JSONArray refBills = jsonObject.getJSONObject("data").getJSONArray("ref_bills");

                        AppUtils.logDebug( "the length of the refBills:: "+refBills);
                        for(int i = 0;i < refBills.length();i++){
                            JSONObject billJson = refBills.getJSONObject(i);
                            list.add(new RecordItem(
                                    (billJson.has("bill_no")) ? billJson.getString("bill_no") : "",
                                    billJson.getString("bill_type"),
                                    formatCurrency(billJson.getString("amt")),
                                    "",
                                    "",
                                    "",
                                    listcategory
                            ));

                        }
                    }else if(listcategory.equals("crm")){

                        // The crm view becomes fixed label/value rows. The session times go
                        // through formatNumberAndDate with no ref number, so only the reformatted
                        // date shows, and an unparseable time gives a null value.
                        crmName = jsonObject.getJSONObject("data").getString("cus_name");
                        partyName = crmName;
                        crmRefNo = jsonObject.getJSONObject("data").getString("ref_crm_no");
                        crmCreatedTime = jsonObject.getJSONObject("data").getString("created_time");
                        startLocation = jsonObject.getJSONObject("data").getString("start_location");
                        endLocation  = jsonObject.getJSONObject("data").getString("end_location");

                        list.add(new RecordItem(
                                "Start Time ",
                                formatNumberAndDate(null,jsonObject.getJSONObject("data").getString("session_start_time")),
                                null,
                                null,
                                null,
                                null,
                                listcategory ));
                        list.add(new RecordItem(
                                "Reason ",
                                cleanReason( jsonObject.getJSONObject("data").getString("reason_type")),
                                null,
                                null,
                                null,
                                null,
                                listcategory ));
                        list.add(new RecordItem(
                                "Remarks ",
                                jsonObject.getJSONObject("data").getString("remarks"),
                                null,
                                null,
                                null,
                                null,
                                listcategory ));
                        list.add(new RecordItem(
                                "Mobile user ",
                                jsonObject.getJSONObject("data").getString("user_name"),
                                null,
                                null,
                                null,
                                null,
                                listcategory ));
                        list.add(new RecordItem(
                                "End Time ",
                                formatNumberAndDate(null,jsonObject.getJSONObject("data").getString("session_end_time")),
                                null,
                                null,
                                null,
                                null,
                                listcategory ));
                    }else if(listcategory.equals("ledger")) {


                        // The ledger view shows a party's master fields as label/value rows. The
                        // ref is cleared so the header shows the created time only.
                        crmName = jsonObject.getJSONObject("data").getString("name");
                        partyName = crmName;
                        crmRefNo = null;
                        String crmReason= jsonObject.getJSONObject("data"). getString("reason");
                        crmCreatedTime = jsonObject.getJSONObject("data").getString("created_time");

                        list.add(new RecordItem(
                                "Name ",
                                jsonObject.getJSONObject("data").getString("name"),
                                null,
                                null,
                                null,
                                null,
                                listcategory ));
                        list.add(new RecordItem(
                                "Group ",
                                jsonObject.getJSONObject("data"). getString("group"),
                                null,
                                null,
                                null,
                                null,
                                listcategory ));
                        list.add(new RecordItem(
                                "Mobile ",
                                jsonObject.getJSONObject("data"). getString("mobile"),
                                null,
                                null,
                                null,
                                null,
                                listcategory ));
                        list.add(new RecordItem(
                                "Address ",
                                jsonObject.getJSONObject("data"). getString("address_1"),
                                null,
                                null,
                                null,
                                null,
                                listcategory ));
                        list.add(new RecordItem(
                                "Status",
                                jsonObject.getJSONObject("data").getString("imp_status"),
                                null,
                                null,
                                null,
                                null,
                                listcategory ));
                        // The Reason row is added only when the reason is non-empty and not the
                        // literal text "null".
                        if(crmReason!=null && !crmReason.equals("") && !crmReason.equals("null"))
                        list.add(new RecordItem(
                                "Reason",
                                crmReason,
                                null,
                                null,
                                null,
                                null,
                                listcategory ));
                        list.add(new RecordItem(
                                "Mobile user ",
                                jsonObject.getJSONObject("data"). getString("user_name"),
                                null,
                                null,
                                null,
                                null,
                                listcategory ));

                    }

                }catch(JSONException e){
                    AppUtils.logDebug( "setUpDataToArraylist error? "+e.getMessage());
                }
            }
            return list;
        }

        /**
         * Removes every occurrence of the prefix text, not just a leading one.
         */
        private String cleanReason(String reason){
            return reason.replace("Visit for ","");
        }
    }

    // fetches the report data from the server
    private void fetchReportData() {
        new ReportDataTask(appContext).execute();
    }
    /**
     * appContext is set first because the helpers built below depend on it. The receiver is
     * registered partway through, but its onReceive is delivered on the main thread after this
     * method returns, so every field it uses is set by then.
     */
    private void initViews(){
        appContext = this;
        progressBar = findViewById(R.id.con_progress);
        progressBar.setVisibility(View.GONE);
        shareButton = findViewById(R.id.fab_share_info);
        connectionFilter = new IntentFilter();
        connectionFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        recyclerView = findViewById(R.id.rList_bill_view_report);
        customerNameView  = findViewById(R.id.txt_bill_cus_name);
        moreInfoLayout = findViewById(R.id.cnst_vrs_more_info);
        reportData = new JSONObject();
        dateView  = findViewById(R.id.txt_bill_date);
        registerReceiver(connectivityReceiver, connectionFilter);
        response=new  JSONObject();
        items = new ArrayList<RecordItem>();
        // The shared app database supplies the active company's database name and the access
        // token.
        databaseHelper = ValdeLixDatabaseHelper.getInstance(appContext);
        readableDb = databaseHelper.getReadableDatabase();
        apiConfig = new ApiConfig(appContext);
        typeLabel1 = findViewById(R.id.txt_type1);
        typeLabel2 = findViewById(R.id.txt_type2);
        TextView typeLabel3 = findViewById(R.id.txt_type3);
        sessionViewLayout = findViewById(R.id.llo_report_session_view);
        ArrayList<String> list = new ArrayList<String>();
        reportRepository = new CompanyDatabaseHelper(appContext);
        String currentDbName = reportRepository.getActiveCompanyDb(readableDb);
        // The database opened here is the active company's own; the ledger master id lookup after
        // each fetch runs against it.
        crmDatabaseHelper = DbHelper.create(appContext, currentDbName);
        crmDatabase = crmDatabaseHelper.getReadableDatabase();
        accessToken = reportRepository.getAccessToken(readableDb);
        noInternetLayout = findViewById(R.id.llo_common_no_internet);
        storageDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        displayDateFormat = new SimpleDateFormat("dd MMM yy hh:mm aa", Locale.getDefault());

    }
    /**
     * Prefixes the currency resource string to a formatted amount. Null, "" and "0" all give
     * "<currency> 0". Values with a decimal part go through the decimal formatter, others through
     * the integer one, and a null formatter result is shown as 0.
     */
    private String formatCurrency(String data){
        String currency = appContext.getResources().getString(R.string.currency_example);
        if(data != null && !data .equals("0") && !data.equals("")){
            String amount = (AppUtils.containsDecimal(data)) ? AppUtils.formatDecimalAmount(data) :  AppUtils.formatIntegerAmount(data);
            currency = currency + " " + (amount != null ? amount : "0");
        }else{
            currency = currency + " " +"0";
        }
        return currency;
    }
    /**
     * Joins a reference and a reformatted date as "ref | date". With only one of them non-empty,
     * that one is returned (the date reformatted), and with neither the result is null. A date
     * that fails to parse makes the whole result null, so the ref is lost as well.
     */
    private String formatNumberAndDate(String  refNumber,String date){
        String formattedNumberAndDate = null ;
        try{
            if( refNumber != null && !refNumber.equals("") && date != null && !date.equals("")){
                formattedNumberAndDate = refNumber + " | " + displayDateFormat.format(storageDateFormat.parse(date));
            }else if( refNumber != null && !refNumber.equals("")){
                formattedNumberAndDate = refNumber ;
            }else if( date != null && !date.equals("")){
                formattedNumberAndDate = displayDateFormat.format(storageDateFormat.parse(date));
            }
        }catch (Exception e){
            AppUtils.logDebug( "setNumberAndDate error? "+e.getMessage());
            formattedNumberAndDate = null ;
        }
        return formattedNumberAndDate;
    }

    /**
     * Inflates the location layout into a dialog and slides the container in once the dialog
     * shows. Tapping the start or end row starts the slide-out, which closes the dialog when it
     * ends, and opens maps for that location at the same time.
     */
    private void showLocationDialog(String crmName, String startLocation,String endLocation){
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(appContext);
        View mView = LayoutInflater.from(appContext).inflate(R.layout.crm_info_locations,null);
        ConstraintLayout containers = mView.findViewById(R.id.cnst_location_containers);
        ConstraintLayout startSession = mView.findViewById(R.id.cnst_start_session_crm_more_info);
        ConstraintLayout endSession = mView.findViewById(R.id.cnst_end_location_crm_more_info);
        TextView  userName = mView.findViewById(R.id.txt_user_name_crm_more_info);
        mBuilder.setView(mView);
        infoDialog = mBuilder.create();
        userName.setText(crmName);
        infoDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                animateIn(containers);
            }
        });
        startSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateOut(containers);
                openMaps(startLocation);
            }
        });
        endSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateOut(containers);
                openMaps(endLocation);
            }
        });
        // The transparent window background leaves only the inflated layout visible. Touches
        // outside do not cancel the dialog, so it is closed by a row tap.
        infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        infoDialog.setCanceledOnTouchOutside(false);
        infoDialog.show();
    }

    /**
     * Searches the location text with a geo URI whose 0,0 coordinates leave the encoded query to
     * decide the place. The intent is limited to the Google Maps package, and a toast is shown
     * when no activity can handle it.
     */
    private void openMaps(String location){
        Uri uri = Uri.parse("geo:0,0?q=" + Uri.encode(location));
        Intent mapsIntent = new Intent(Intent.ACTION_VIEW, uri);
        mapsIntent.setPackage("com.google.android.apps.maps");
        if(mapsIntent.resolveActivity(getPackageManager()) != null){
            startActivity(mapsIntent);
        }else{
            AppUtils.showToast(appContext,"No address found !!!!");
        }
    }
    /**
     * Builds the PDF from the activity's items field and ignores the execute arguments. filePath
     * and voucherNo are set in the background step and read in onPostExecute.
     */
    public  class ReportPdfTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent> {

        // variables
        String filePath = null;
        String voucherNo = null;

        public ReportPdfTask(){
            new ArrayList<String>();
        }


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Intent doInBackground(ArrayList<RecordItem>... arrayLists) {

            // A null name means the PDF could not be written, so no intent is returned and
            // onPostExecute shows the failure toast.
            String pdfName = createPdf(items);
            if(pdfName == null){
                return null;
            }

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // With no rows, the intent is returned without a type or stream; the resolveActivity
            // check in onPostExecute then decides what happens.
            if(items != null && items.size() > 0){
                if(Build.VERSION.SDK_INT>=24){
                    shareIntent.setType("application/pdf");
                    File newFile = new File(Environment.getExternalStorageDirectory(),"tishare");
                    File file = new File(newFile,pdfName.replace(newFile.getPath(), ""));
                    Uri photoURI = FileProvider.getUriForFile(appContext, "com.valdelix.fileprovider", file);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                else {
                    if(pdfName != null){
                        File file = new File(pdfName);
                        shareIntent.setType("application/pdf");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    }
                }
            }
            filePath = pdfName ;
            return shareIntent;
        }

        @Override
        protected void onPostExecute(Intent shareIntent) {
            // The send intent is used only to check that some app can take it. The PDF itself
            // opens in PdfViewer, with dots removed from the voucher name, which is empty for
            // codes other than "a", "e" and "11".
            if(shareIntent != null &&  shareIntent.resolveActivity(getPackageManager()) != null){
                startActivity(new Intent(appContext,PdfViewer.class).putExtra("my_path",filePath)
                        .putExtra("vch_no",(voucherNo.contains(".")) ? voucherNo.replace(".","") : voucherNo ));
            }else{
                AppUtils.showToast(appContext,"You may not have proper data to share !!!");
            }
        }

        private String createPdf(ArrayList<RecordItem> items_){
            String pdfName = null;
            FileOutputStream fOut = null;
            try{

                // get the external storage (sdcard )
                File pdfDir = Environment.getExternalStorageDirectory();
                // convert it into folder
                File pdfDirectory = new File(pdfDir, "tishare");

                // mkdir creates only the last directory level under the external storage root.
                if (!pdfDirectory.exists()) {
                    pdfDirectory.mkdir();
                    AppUtils.logDebug("Pdf Directory created");
                }
                // get the voucher no
                String salesOrderNo = "";
                Date sodf = new Date();
                String pdfFormat;
                if(reportType.equals("a")) {
                    salesOrderNo = customerName + " "+"Sales Order";
                    pdfFormat = new SimpleDateFormat("ddMMHHmmssyyyy", Locale.getDefault()).format(sodf);
                }else if(reportType.equals("e")) {
                    salesOrderNo = customerName + " "+"Quotation";
                    pdfFormat = new SimpleDateFormat("ddMMHHmmssyyyy", Locale.getDefault()).format(sodf);
                }else if(reportType.equals("11")) {
                    salesOrderNo = customerName + " "+"Closing Stock Entry";
                    pdfFormat = new SimpleDateFormat("ddMMHHmmssyyyy", Locale.getDefault()).format(sodf);
                }else{
                    pdfFormat = new SimpleDateFormat("ddMMHHmmssyyyy", Locale.getDefault()).format(sodf);
                }

                // The unsanitised name is kept for the viewer's title before the file-name
                // replacements below.
                voucherNo = salesOrderNo;

                if(salesOrderNo.contains("/")){
                    salesOrderNo = salesOrderNo.replace("/", "-");
                }
                if(salesOrderNo.contains(".")){
                    salesOrderNo = salesOrderNo.replace(".", "-");
                }

                String uniqueFileName = salesOrderNo + ".pdf";

                pdfName = new File(pdfDirectory, uniqueFileName).getPath();
                File pdfFile = new File(pdfName);
                fOut = new FileOutputStream(pdfFile);
                Document doc = new Document(PageSize.A4);
                PdfWriter writer = PdfWriter.getInstance(doc, fOut);
                doc.open();

                Date cDate = new Date();
                String dateWithDash = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(cDate);
                String timeFormate  = new SimpleDateFormat("hh:mm aa", Locale.getDefault()).format(cDate);



                //Creating Paragraph to add...
                String subTitle = "\n\n";
                // The subtitle text matches the share-enabled codes; other codes get only blank
                // lines. The paragraph below is added in every case.
                if(reportType.equals("a"))
                    subTitle = "Sales Order Info"+"\n\n";
                else if(reportType.equals("e"))
                    subTitle = "Quotation Info"+"\n\n";
                else if(reportType.equals("11"))
                    subTitle = "Closing Stock Entry Info"+"\n\n";
                    Paragraph p2 = new Paragraph(subTitle);
                p2.setAlignment(Element.ALIGN_CENTER);
                Font paraFont= new Font();
                paraFont.setSize(10);
                p2.setFont(paraFont);
                doc.add(p2);

                //Adding blank line
                Paragraph p = new Paragraph("\n");
                p.setAlignment(Element.ALIGN_LEFT);
                doc.add(p);
                Chunk linebreak = new Chunk(new VerticalPositionMark());





                Font fontBold = new Font(Font.FontFamily.HELVETICA, 13, Font.NORMAL,BaseColor.BLACK);
                Phrase phrase = new Phrase();
                Font fontNormal = new Font(Font.FontFamily.HELVETICA, 13, Font.NORMAL,BaseColor.BLACK);
                phrase.add(new Paragraph("Ref.No: "+refNo,fontNormal));
                phrase.add(linebreak);
                phrase.add(new Paragraph("Name: "+customerName+"\n",fontBold));
                doc.add(phrase);


                //Adding horizontal line
                PdfContentByte cb = writer.getDirectContent();
                cb.setColorStroke(new CMYKColor(0, 0, 0, 1f));
                cb.moveTo(36, 806);
                cb.lineTo(559,806);
                cb.moveTo(559,36);
                cb.moveTo(559, 806);
                cb.closePathStroke();

                // adding table
                PdfPTable table = new PdfPTable(4);
                table.setWidthPercentage(100);
                // The default cell settings apply to cells added as plain strings, such as the
                // header and total labels; item rows use their own cells from the helpers below.
                PdfPCell cell = table.getDefaultCell();
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                table.setWidths(new int[]{80, 285, 205,135});
                table.setPaddingTop(10);
                table.addCell("S.No");
                table.addCell("Particulars");
                table.addCell("Qty");
                table.addCell("Amount");

                // Rows are numbered from 1, with title and subtitle left-aligned and the state
                // value right-aligned in the amount column.
                if (items_ != null && items_.size() > 0) {
                    for (int i = 0; i < items_.size(); i++) {
                        RecordItem _mRecordItem = items_.get(i);
                        addLeftCell(table,(String.valueOf(i+1)));
                        addLeftCell(table,(_mRecordItem.getTitle()));
                        addLeftCell(table,(_mRecordItem.getSubtitle()));
                        addRightCell(table,(_mRecordItem.getState()));
                    }
                }


                // The total comes from the reply's total_amount header field, not from adding up
                // the row amounts.
                table.addCell("");
                table.addCell("");
                table.addCell("Total");
                String amount = AppUtils.formatAmount(totalAmount,false,false);
                addRightCell(table,(amount));
                doc.add(table);

                //Adding blank lines
                p = new Paragraph("\n");
                p.setAlignment(Element.ALIGN_LEFT);
                doc.add(p);
                p = new Paragraph("\n");
                p.setAlignment(Element.ALIGN_LEFT);
                doc.add(p);

                //Adding Date And Time
                Paragraph p1 = new Paragraph("Date: "+dateWithDash+" - "+timeFormate+"\n\n");
                p1.setAlignment(Element.ALIGN_LEFT);
                doc.add(p1);


                // Closing the document finishes the PDF and, by iText default, closes fOut too;
                // the explicit close below runs only when something fails.
                doc.close();
                AppUtils.logDebug("file created");
            }catch (Exception e){
                AppUtils.logDebug( "WHY CAN'T CREATE PDF? BCZ: "+e.getMessage());
                if(fOut != null){
                    try {
                        fOut.close();
                    } catch (Exception ignored) {
                    }
                }
                // The path is discarded on failure, even if a partial file was left on disk.
                pdfName = null;
            }

            return pdfName;
        }
        /**
         * Left-aligned cell with 5 points of left padding, used for the number, name and quantity
         * columns.
         */
        private void addLeftCell(PdfPTable table_,String stringCell){
            PdfPCell cell1 = new PdfPCell(new Phrase(stringCell));
            cell1.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell1.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell1.setPaddingLeft(5);
            table_.addCell(cell1);

        }
        /**
         * Right-aligned cell with 5 points of right padding, used for amounts.
         */
        private void addRightCell(PdfPTable table_,String stringCell){
            PdfPCell cell2 = new PdfPCell(new Phrase(stringCell));
            cell2.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell2.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell2.setPaddingRight(5);
            table_.addCell(cell2);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The activity must be started with extras holding the report code, because reportType is
     * compared with equals in many places; the extras are read before initViews so the first fetch
     * has its ids.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_report_status);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("View Reports Bill");
        masterId = getIntent().getExtras().getString("master_id");
        guid = getIntent().getExtras().getString("guid");
        dataId = getIntent().getExtras().getString("id");
        reportType = getIntent().getExtras().getString("report");
        initViews();

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext));

        // Code "3" has no more-info action, so the area is hidden.
        if(reportType.equals("3"))
            moreInfoLayout.setVisibility(View.GONE);
        else moreInfoLayout.setVisibility(View.VISIBLE);


        // Sharing is offered only for the codes that createPdf gives a titled document.
        if(reportType.equals("a") || reportType.equals("e") || reportType.equals("11")){
            shareButton.show();
        }else{
            shareButton.hide();
        }
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task for each tap, since an AsyncTask cannot be executed twice.
                new ReportPdfTask().execute();
            }
        });
        moreInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until a crm reply has been parsed, both locations are null, so this path shows
                // the toast.
                if(reportType.equals("2")){
                    if((startLocation != null && !startLocation .equals("") && !startLocation .equals("null"))
                    && (endLocation != null && !endLocation .equals("") && !endLocation .equals("null"))){
                        showLocationDialog(crmName,startLocation,endLocation);
                    }else{
                        AppUtils.showToast(appContext,"No address found !!!");
                    }
                }else{
                    // Other codes open a bottom sheet with the whole reply as a JSON string and
                    // the report code.
                    Bundle data = new Bundle();
                    ReportMoreDetailsSheet modalReportSheet = new ReportMoreDetailsSheet();
                    data.putString("dataValue",  reportData.toString());
                    data.putString("category",  reportType);
                    modalReportSheet.setArguments(data);
                    modalReportSheet.show(getSupportFragmentManager(),"showreportstatus");
                }
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.more_info_deatils,menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Pairs with the registerReceiver call in initViews.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.more_infor_details:
                // A non-zero value is the ledger master id found after the last fetch, passed on
                // as text.
                if(reportAmount != 0){
                    AppUtils.showCustomerInfo(appContext, String.valueOf(reportAmount));
                }else{
                    AppUtils.showToast(appContext,"Couldn't fetch details!!!");
                }
                break;
        }
        // True is returned for every item, so even unhandled items count as consumed.
        return true;
    }
}
