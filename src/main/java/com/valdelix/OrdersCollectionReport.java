/*
 * Builds a screen listing report shortcuts from the company's stored menu rights, and opens the
 * matching report screen when a row is tapped. onCreate calls initViews, which loads rights, the
 * user role and company identifiers from the local database. It then turns each granted entry type
 * into a "<type> Report" row and appends extra rows for the CRM, manufacture and punch-in
 * features. ReportAdapter draws those rows with an icon picked from the lowercased title, and on a
 * tap maps the exact title to an Intent with extras. Back and the toolbar home button both return
 * to WorkingActivity.
 */
package com.valdelix;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import valdelix.AppUtils;
import valdelix.CrmEntriesReports.CrmEntriesReportView;
import valdelix.DeliveryModule.DeliveredList;
import valdelix.ManufactureModule.CityRouteReport;
import valdelix.ManufactureModule.PunchInOutReport;
import valdelix.NewCustomer;
import valdelix.ReceiptList;
import valdelix.SalesEntryPackage.SalesFinishedCustomersList;
import valdelix.SalesList;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.WorkingActivity;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.model.RecordItem;

/**
 * Activity whose state is filled by initViews and then read by onCreate and by the click handlers
 * of the inner adapter.
 */
public class OrdersCollectionReport extends AppCompatActivity {

    /**
     * Set in initViews to this activity; it must be assigned before any database helper is built
     * from it.
     */
    Context context;
    /**
     * Entry types the company may use, as returned by getEntriesMenuRights; each recognised type
     * becomes one report row.
     */
    List<String> reportTypes;
    ValdeLixDatabaseHelper dbHelper;
    SQLiteDatabase readableDb;
    CompanyDatabaseHelper companyDbHelper;
    RecyclerView recyclerView;
    String accessibleRights = null;
    /**
     * The same list object is handed to ReportAdapter, so rows added to it before setAdapter are
     * the rows shown.
     */
    ArrayList<RecordItem> reportItems;
    OrdersCollectionReport.ReportAdapter reportAdapter;
    /**
     * guid, masterName and activeCid are forwarded unchanged as the "guid", "name" and "master_id"
     * extras of several report intents.
     */
    String userRole = null, guid = null, masterName = null, activeCid = null;
    /**
     * Flags read once in initViews; they decide which extra rows onCreate appends and which scope,
     * "all" or "self", is sent to reports.
     */
    boolean manufactureModuleEnabled = false, isAdmin = false, customCrmEnabled = false;


    /**
     * Reads the company's access-rights string and, unless it is null or "0", parses it as a JSON
     * array and walks its entries.
     */
    private void parseAccessRights()
    {
        // Must run after readableDb and companyDbHelper are set, which initViews guarantees by
        // calling this method after creating both.
        accessibleRights = companyDbHelper.getCompanyAccessibleRights(readableDb);
        if(accessibleRights != null) {
            if (!accessibleRights.equals("0")) {
                try {
                    // A string that is not a valid JSON array throws here; the catch below prints
                    // the stack trace and the screen carries on.
                    JSONArray jsonArray = new JSONArray(accessibleRights);
                    if (jsonArray.length() > 0) {
                        // The item_delivery check has no effect on the screen.
                        for (int a = 0; a < jsonArray.length(); a++) {
                            if (jsonArray.get(a).equals("item_delivery")) {

                            } else {

                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Prepares the database handles, the rights and flags and the RecyclerView; onCreate relies on
     * every field set here before it builds rows.
     */
    private void initViews()
    {
        context = OrdersCollectionReport.this;

        reportTypes = new ArrayList<>();
        // The helper is obtained through getInstance with this activity's context, so context has
        // to be assigned on the line above first.
        dbHelper = ValdeLixDatabaseHelper.getInstance(context);

        readableDb = dbHelper.getReadableDatabase();

        companyDbHelper = new CompanyDatabaseHelper(context);
        // Replaces the empty list made above with the stored entries-menu rights, such as
        // "Receipt" or "Sales"; onCreate iterates this result.
        reportTypes = companyDbHelper.getEntriesMenuRights(readableDb);
        reportItems = new ArrayList<>();


        recyclerView = findViewById(R.id.rcv_ocr_values);

        // Runs once both helpers and the readable database exist, since it queries the company
        // rights through them.
        parseAccessRights();
        recyclerView.setHasFixedSize(true);
        manufactureModuleEnabled = companyDbHelper.isMenuRightAllowed(readableDb, "manufacture_module");
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Reads the user_role column of user_details; the result may be null when no role is
        // stored.
        userRole = AppUtils.queryJoinedRows(readableDb, "user_details", new String[]{"user_role"}, null, null);
        // Admin only on an exact, case-sensitive match with "admin"; a null or any other role
        // gives false and the "self" scope.
        isAdmin = userRole != null && userRole.equals("admin");

        customCrmEnabled = companyDbHelper.isMenuRightAllowed(readableDb, "custom_crm_report");
        guid = companyDbHelper.getGuidValue(readableDb);
        masterName = companyDbHelper.getActiveCompanyName(readableDb);
        activeCid = companyDbHelper.getActiveCid(readableDb);

    }

    /**
     * Replaces the default back handling by opening WorkingActivity with fragmentCategory "1" and
     * a fade transition; this method does not call finish.
     */
    @Override
    public void onBackPressed() {
        Intent intent
                = new Intent(context, WorkingActivity.class)
                .putExtra("fragmentCategory", "1");
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    /**
     * Binds each RecordItem title to a row with an icon, a display name and a click that launches
     * the report screen for that title.
     */
    public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ReportViewHolder> {

        ArrayList<RecordItem> items;
        Context context;

        /**
         * Context is later cast to AppCompatActivity in onCreateViewHolder, so callers must pass
         * an activity of that type.
         */
        public ReportAdapter(ArrayList<RecordItem> items, Context context) {
            this.items = items;
            this.context = context;
        }

        @NonNull
        @Override
        public ReportViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflating through the activity's inflater with parent and attachToRoot false keeps
            // the row's layout params without adding it twice.
            LayoutInflater inflater = ((AppCompatActivity) context).getLayoutInflater();
            View view = inflater.inflate(R.layout.child_list_action_fragment,parent, false);
            return new ReportViewHolder(view);
        }

        /**
         * Icon selection compares the lowercased title, while the click handler compares the exact
         * title, so a row must use the cased form, such as "Receipt Report", for both to match.
         */
        @Override
        public void onBindViewHolder(@NonNull ReportViewHolder holder, int position) {
            RecordItem item = items.get(position);
            // Icon table indexed by the cases below; several titles share an index, for example
            // "receipt report" and "payment report" use 8 and 9.
            int[] iconIds = {R.drawable.entries_sales_order, R.drawable.entries_sales_order,  R.drawable.entries_receipts, R.drawable.entries_payment,
                    R.drawable.entries_crm, R.drawable.entries_ledger,
                    R.drawable.entries_order_reports, R.drawable.entries_order_reports, R.drawable.entries_receipt_report,
                    R.drawable.entries_receipt_report, R.drawable.entries_sales, R.drawable.entries_sales_report,R.drawable.item_delivery_nav,
                    R.drawable.city_route_master,R.drawable.cus_info,
                    R.drawable.entries_payment, R.drawable.entries_analysis_svg,
                    R.drawable.rec_analysis_report, R.drawable.entries_receipt, R.drawable.return_item_entry, R.drawable.quotation_icon};

            // Titles with no case here leave the icon view's image unchanged.
            switch (item.getTitle().toLowerCase())
            {
                case "sales order":
                    holder.iconView.setImageResource(iconIds[0]);
                    break;
                case "purchase order":
                    holder.iconView.setImageResource(iconIds[1]);
                    break;
                case "receipt":
                    holder.iconView.setImageResource(iconIds[2]);
                    break;
                case "payment":
                    holder.iconView.setImageResource(iconIds[3]);
                    break;
                case "crm module":
                    holder.iconView.setImageResource(iconIds[4]);
                    break;
                case "ledger entries":
                    holder.iconView.setImageResource(iconIds[5]);
                    break;
                case "sales order report":
                    holder.iconView.setImageResource(iconIds[6]);
                    break;
                case "purchase order report":
                    holder.iconView.setImageResource(iconIds[7]);
                    break;
                case "receipt report":
                    holder.iconView.setImageResource(iconIds[8]);
                    break;
                case "payment report":
                    holder.iconView.setImageResource(iconIds[9]);
                    break;
                case "sales":
                    holder.iconView.setImageResource(iconIds[10]);
                    break;
                case "sales report":
                    holder.iconView.setImageResource(iconIds[11]);
                    break;
                case "item delivery report":
                    holder.iconView.setImageResource(iconIds[12]);
                    break;
                case "city and route":
                    holder.iconView.setImageResource(iconIds[4]);
                    break;
                case "master":
                    holder.iconView.setImageResource(iconIds[13]);
                    break;
                case "dealers visit":
                    holder.iconView.setImageResource(iconIds[14]);
                    break;
                case "secondary sales order":
                    holder.iconView.setImageResource(iconIds[1]);
                    break;
                case "expense entry":
                    holder.iconView.setImageResource(iconIds[15]);
                    break;
                case "expense report":
                    holder.iconView.setImageResource(iconIds[11]);
                    break;
                case "crm reports":
                    holder.iconView.setImageResource(iconIds[17]);
                    break;
                case "closing stock entry report":
                    holder.iconView.setImageResource(iconIds[2]);
                    break;
                case "punch-in report":
                    holder.iconView.setImageResource(iconIds[6]);
                    break;
                case "secondary sales item reports":
                    holder.iconView.setImageResource(iconIds[10]);
                    break;
                case "dealer visit report":
                    holder.iconView.setImageResource(iconIds[14]);
                    break;
                case "item return entry report":
                    holder.iconView.setImageResource(iconIds[19]);
                    break;
                case "quotation report":
                    holder.iconView.setImageResource(iconIds[20]);
                    break;


            }

            // Forced visible on every bind so a recycled row always shows the arrow.
            holder.arrowView.setVisibility(View.VISIBLE);

            // Two titles get a different display name than their stored title; every other row
            // shows its title unchanged.
            if(item.getTitle().toLowerCase().equals("crm module"))
            {
                holder.nameText.setText("CRM Entry");
            }
            else if(item.getTitle().toLowerCase().equals("ledger entries"))
            {
                holder.nameText.setText("Ledger Creation");
            }
            else {
                holder.nameText.setText(item.getTitle());
            }
            // The listener reads guid, isAdmin, masterName and activeCid from the enclosing
            // activity at click time, not at bind time.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // Case-sensitive match; for example "Receipt Report" yields ReceiptList with
                    // intentType "Receipt" and intentWork "report", whereas "Receipt" yields
                    // intentWork "entry".
                    switch (item.getTitle())
                    {

                        case "Sales Order":
                            intent = new Intent(context, SalesList.class).putExtra("type", "Sales Order").putExtra("intentWork", "entry");
                            break;
                        case "Purchase Order":
                            intent = new Intent(context, SalesList.class).putExtra("type", "Purchase Order").putExtra("intentWork", "entry");
                            break;
                        case "Receipt":
                            intent = new Intent(context,ReceiptList.class).putExtra("intentType", item.getTitle()).putExtra("intentWork", "entry");
                            break;
                        case "CRM Module":
                            intent = new Intent(context, CrmModule.class);
                            break;
                        case "Ledger Entries":
                            intent = new Intent(context, NewCustomer.class);
                            break;
                        case "Payment":
                            intent = new Intent(context, ReceiptList.class).putExtra("intentType", item.getTitle()).putExtra("intentWork", "entry");
                            break;
                        case "Sales Order Report":
                            intent = new Intent(context,SalesList.class).putExtra("type", "Sales Order").putExtra("intentWork", "report");
                            break;
                        case "Purchase Order Report":
                            intent = new Intent(context,SalesList.class).putExtra("type", "Purchase Order").putExtra("intentWork", "report");
                            break;
                        case "Receipt Report":
                            intent = new Intent(context,ReceiptList.class).putExtra("intentType", "Receipt").putExtra("intentWork", "report");
                            break;
                        case "Payment Report":
                            intent = new Intent(context,ReceiptList.class).putExtra("intentType", "Payment").putExtra("intentWork", "report");
                            break;
                        case "Sales":
                            intent = new Intent(context,SalesFinishedCustomersList.class).putExtra("type","Sales").putExtra("intentWork", "entry");
                            break;
                        case "Sales Report":
                            intent = new Intent(context,SalesFinishedCustomersList.class).putExtra("type","Sales").putExtra("intentWork", "report");
                            break;
                        case "Item Delivery Report":
                            intent = new Intent(context,DeliveredList.class);
                            break;
                        case "City and Route":
                            // Opens the city and route report with a fixed name and id extra
                            // instead of values from the database.
                            intent = new Intent(context, CityRouteReport.class).putExtra("name", "TamilNadu").putExtra("id", "23");
                            break;
                        case "Punch-In Report":
                            // For an admin this sends primary "1" and type "all"; for anyone else,
                            // primary "0" and type "self", plus the company guid, name and cid.
                            intent = new Intent(context, PunchInOutReport.class)
                                    .putExtra("guid", guid)
                                    .putExtra("primary", isAdmin ? "1" : "0")
                                    .putExtra("type", isAdmin ? "all" : "self")
                                    .putExtra("name", masterName)
                                    .putExtra("master_id", activeCid);
                            break;
                        case "Expense Report":
                            intent = new Intent(context,ExpensesReports.class)
                                    .putExtra("guid", guid)
                                    .putExtra("primary", isAdmin ? "1" : "0")
                                    .putExtra("type", isAdmin ? "all" : "self")
                                    .putExtra("name", masterName)
                                    .putExtra("master_id", activeCid);
                            break;
                        case "CRM Reports":
                            intent = new Intent(context,CrmEntriesReportView.class);
                            break;
                        case "Closing Stock Entry Report":
                            intent = new Intent(context,SalesList.class).putExtra("type", "Closing Stock Entry").putExtra("intentWork", "report");
                            break;
                        case "Secondary Sales Item Reports":
                            intent = new Intent(context, SecondarySalesItemReport.class)
                                    .putExtra("guid", guid)
                                    .putExtra("primary", isAdmin ? "1" : "0")
                                    .putExtra("type", isAdmin ? "all" : "self")
                                    .putExtra("name", masterName)
                                    .putExtra("master_id", activeCid);
                            break;
                        case "Dealer Visit Report":
                            intent = new Intent(context, DealerVisitReport.class)
                                    .putExtra("guid", guid)
                                    .putExtra("primary", isAdmin ? "1" : "0")
                                    .putExtra("type", isAdmin ? "all" : "self")
                                    .putExtra("name", masterName)
                                    .putExtra("master_id", activeCid);
                            break;
                        case "Item Return Entry Report":
                            intent = new Intent(context,SalesList.class).putExtra("type", "Item Return Entry").putExtra("intentWork", "report");
                            break;
                        case "Quotation Report":
                            intent = new Intent(context,SalesList.class).putExtra("type", "Quotation Entry").putExtra("intentWork", "report");
                            break;
                        // An unmatched title returns before startActivity, so tapping it does
                        // nothing and intent is never used unassigned.
                        default:
                            return;
                    }

                    // Started from the adapter's context, which is this activity, so no new-task
                    // flag is needed.
                    context.startActivity(intent);
                }
            });
        }

        /**
         * Row count comes straight from the shared list, so it matches reportItems as built in
         * onCreate.
         */
        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Holds the row's views; the constructor fixes their layout once so that binding only sets
         * the icon, text and click.
         */
        class ReportViewHolder extends RecyclerView.ViewHolder
        {
            TextView nameText, descText;
            ImageView iconView, arrowView;
            ConstraintLayout container;

            public ReportViewHolder(@NonNull View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.txt_action_name);
                descText = itemView.findViewById(R.id.txt_action_desc);
                iconView = itemView.findViewById(R.id.img_action_frag);
                container = itemView.findViewById(R.id.conLayout_action_data_cont);
                arrowView = itemView.findViewById(R.id.right_arrow_dir);

                // The description is hidden and the name's margins are zeroed, so the row shows a
                // single line of text beside the icon and arrow.
                descText.setVisibility(View.GONE);
                arrowView.setVisibility(View.VISIBLE);
                // The cast requires the name text's parent to supply margin layout params, which
                // the inflated row layout must provide.
                ViewGroup.MarginLayoutParams marginPm= (ViewGroup.MarginLayoutParams) nameText.getLayoutParams();
                marginPm.setMargins(0, 0, 0, 0);
                nameText.setLayoutParams(marginPm);
            }
        }
    }

    /**
     * Sets up the toolbar, calls initViews, builds the row list from the loaded rights and flags,
     * and attaches the adapter last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_collection_report);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only because setSupportActionBar was called just above;
        // the up arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("Entries Reports");

        initViews();
        // All rows, including the CRM, manufacture and punch-in extras, are added only inside this
        // check, so an empty rights list shows an empty screen.
        if(reportTypes.size() > 0){
            for (int a = 0; a < reportTypes.size(); a++) {
                // Each known entry type maps to one report row in the order of the rights list,
                // and unknown types are skipped. For example ["Receipt", "Sales"] gives "Receipt
                // Report" then "Sales Report".
                if (reportTypes.get(a).equals("Receipt")) {
                    reportItems.add(new RecordItem("Receipt Report", null, null, null));
                }
                else if (reportTypes.get(a).equals("Payment")) {
                    reportItems.add(new RecordItem("Payment Report", null, null, null));
                }
                else if (reportTypes.get(a).equals("Sales Order")) {
                    reportItems.add(new RecordItem("Sales Order Report", null, null, null));
                }
                else if (reportTypes.get(a).equals("Purchase Order")) {
                    reportItems.add(new RecordItem("Purchase Order Report", null, null, null));
                }
                else if (reportTypes.get(a).equals("Sales")) {
                    reportItems.add(new RecordItem("Sales Report", null, null, null));
                }
                else if (reportTypes.get(a).equals("Item Delivery")) {
                    reportItems.add(new RecordItem("Item Delivery Report", null, null, null));
                }
                else if (reportTypes.get(a).equals("Closing Stock Entry")) {
                    reportItems.add(new RecordItem("Closing Stock Entry Report", null, null, null));
                }
                else if (reportTypes.get(a).equals("Item Return Entry")) {
                    reportItems.add(new RecordItem("Item Return Entry Report", null, null, null));
                }
                else if (reportTypes.get(a).equals("Quotation")) {
                    reportItems.add(new RecordItem("Quotation Report", null, null, null));
                }
            }

            // The CRM Reports row is added only when the custom_crm_report right is not allowed.
            if(!customCrmEnabled) {
                reportItems.add(new RecordItem("CRM Reports", null, null, null));
            }

            // With the manufacture module on, three rows follow in fixed order, and admins get a
            // fourth. Continuing the example, a non-admin sees Receipt Report, Sales Report, CRM
            // Reports, City and Route, Dealer Visit Report and Secondary Sales Item Reports.
            if(manufactureModuleEnabled){
                reportItems.add(new RecordItem("City and Route", null, null, null));
                reportItems.add(new RecordItem("Dealer Visit Report", null, null, null));
                reportItems.add(new RecordItem("Secondary Sales Item Reports", null, null, null));
                if (isAdmin)
                    reportItems.add(new RecordItem("Expense Report", null, null, null));
            }

            // The punch-in row comes last and depends on a menu entry named "Punch in & Punch out"
            // of type "Screen" being present.
            if(companyDbHelper.isMenuAvailable(readableDb, "Punch in & Punch out", "Screen"))
                reportItems.add(new RecordItem("Punch-In Report", null, null, null));
        }


        // Created after every row is added, so the adapter sees the finished list without needing
        // a change notification.
        reportAdapter = new OrdersCollectionReport.ReportAdapter(reportItems, context);
        recyclerView.setAdapter(reportAdapter);


    }

    /**
     * The home (up) button reuses the back behaviour, so both paths lead to WorkingActivity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
        }
        // Returns true for every menu item, so each selection is reported as handled, including
        // ids other than home.
        return true;
    }


}
