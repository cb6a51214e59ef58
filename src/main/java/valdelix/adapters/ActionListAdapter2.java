/*
 * Shows a list of action entries as tappable rows and opens the matching screen or bottom sheet
 * when one is tapped. The constructor reads the guid, company name and active id once from the
 * database helper, and several report intents later pass them on. onCreateViewHolder inflates each
 * row and hides its description. onBindViewHolder picks an icon and a display text from the
 * lower-cased title, then attaches a click listener. The listener first maps the title to a
 * number, then maps that number to an Intent or a sheet. The context must be an AppCompatActivity,
 * because rows are inflated and sheets are shown through it.
 */
package valdelix.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.CrmModule;
import com.valdelix.ExpensesReports;
import com.valdelix.OrdersCollectionReport;
import com.valdelix.R;

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.CrmEntriesReports.CrmEntriesReportView;
import valdelix.DeliveryModule.DeliveredList;
import valdelix.EntriesReportPackage.OnlineEntriesReports;
import valdelix.ManufactureModule.CityRouteReport;
import valdelix.ManufactureModule.DealersList;
import valdelix.ManufactureModule.ExpenseEntry;
import valdelix.ManufactureModule.MasterCreationMenuSheet;
import valdelix.ManufactureModule.PunchInOutReport;
import valdelix.ManufactureModule.PunchInOutSheet;
import valdelix.ManufactureModule.RouteList;
import valdelix.ManufactureModule.SecondarySalesOrderReport;
import valdelix.NewCustomer;
import valdelix.ReceiptList;
import valdelix.SalesEntryPackage.SalesFinishedCustomersList;
import valdelix.SalesList;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.model.RecordItem;

public class ActionListAdapter2 extends RecyclerView.Adapter<ActionListAdapter2.ActionViewHolder> {

    /**
     * Backing list in display order; getItemCount and onBindViewHolder read it directly, so
     * changes need a matching notify call on the adapter before rows reflect them.
     */
    ArrayList<RecordItem> entries;
    Context context;
    CompanyDatabaseHelper dataHelper;
    SQLiteDatabase database;
    /**
     * Gates the "Secondary Sales Order" and "Dealers Visit" actions: when false, tapping either
     * shows the punch-in sheet instead of navigating.
     */
    boolean punchedIn = false;
    /**
     * Chooses which report "Mobile Entries Report" opens: true opens SecondarySalesOrderReport,
     * false opens OnlineEntriesReports.
     */
    boolean secondaryOrders = false;
    /**
     * header and dealerId must both be non-null and non-empty for the punched-in route and dealer
     * actions to navigate; otherwise the tap does nothing.
     */
    String header = null;
    String dealerId = null;
    /**
     * Set once in the constructor and not refreshed, so a later change in the database is not seen
     * by this adapter.
     */
    String guid = null;
    String userName = null;
    String masterId = null;
    /**
     * Mapped into intent extras as type "all"/"self" and primary "1"/"0" for the report screens.
     */
    boolean showAll = false;

    /**
     * Icon table indexed by position; the bind switch picks a fixed index per title, several
     * titles share an entry (for example indices 6 and 11), and valid indices run 0 to 19.
     */
    int[] iconResIds = new int[]{R.drawable.entries_sales_order,
            R.drawable.entries_sales_order,
            R.drawable.entries_receipts,
            R.drawable.entries_payment,
            R.drawable.entries_crm,
            R.drawable.entries_ledger,

            R.drawable.entries_order_reports,
            R.drawable.entries_order_reports,
            R.drawable.entries_receipt_report,
            R.drawable.entries_receipt_report,
            R.drawable.entries_sales,
            R.drawable.entries_sales_report,
            R.drawable.item_delivery_nav,
            R.drawable.city_route_master,
            R.drawable.cus_info,
            R.drawable.entries_payment,
            R.drawable.entries_analysis_svg,
            R.drawable.rec_analysis_report,
            R.drawable.entries_receipt,
            R.drawable.return_item_entry
    };
    /**
     * Keeps references to the list, helper and database, then queries the helper three times
     * against the given database, so the database must be open when the adapter is built.
     */
    public ActionListAdapter2(ArrayList<RecordItem> entries, Context ctx, boolean punchedIn, String header, String dealerId, CompanyDatabaseHelper dataHelper, SQLiteDatabase database, boolean showAll, boolean secondaryOrders) {
        this.entries = entries;
        this.context = ctx;
        this.punchedIn = punchedIn;
        this.header = header;
        this.dealerId = dealerId;
        this.dataHelper = dataHelper;
        this.secondaryOrders = secondaryOrders;
        this.database = database;
        this.showAll = showAll;
        this.guid = dataHelper.getGuidValue(database);
        this.userName = dataHelper.getActiveCompanyName(database);
        this.masterId = dataHelper.getActiveCid(database);
    }

    @Override
    public int getItemCount() {
        return entries.size();
    }

    /**
     * Binding sets only the icon, the title text and the click listener; the listener captures
     * this row's item, so each rebind replaces the previous listener with one for the current
     * item.
     */
    @Override
    public void onBindViewHolder(ActionListAdapter2.ActionViewHolder holder, int index) {
        RecordItem item = entries.get(index);
        String eTitle = item.getTitle();

        // Icon choice is case-insensitive, so "Sales Order" and "SALES ORDER" get the same icon; a
        // null title would throw here.
        String title = eTitle.toLowerCase();

        switch (title) {
            case "receipt":
                holder.iconView.setImageResource(iconResIds[2]);
                break;
            case "payment":
                holder.iconView.setImageResource(iconResIds[3]);
                break;
            case "receipt report":
                holder.iconView.setImageResource(iconResIds[8]);
                break;
            case "payment report":
                holder.iconView.setImageResource(iconResIds[9]);
                break;
            case "sales order":
                holder.iconView.setImageResource(iconResIds[0]);
                break;
            case "purchase order":
                holder.iconView.setImageResource(iconResIds[1]);
                break;
            case "purchase order report":
                holder.iconView.setImageResource(iconResIds[7]);
                break;
            case "sales order report":
                holder.iconView.setImageResource(iconResIds[6]);
                break;
            case "crm module":
                holder.iconView.setImageResource(iconResIds[4]);
                break;
            case "ledger entries":
                holder.iconView.setImageResource(iconResIds[5]);
                break;
            case "sales":
                holder.iconView.setImageResource(iconResIds[10]);
                break;
            case "sales report":
                holder.iconView.setImageResource(iconResIds[11]);
                break;
            case "item delivery":
                holder.iconView.setImageResource(iconResIds[12]);
                break;
            case "mobile entries report":
                holder.iconView.setImageResource(iconResIds[16]);
                break;
            case "closing stock entry":
                holder.iconView.setImageResource(iconResIds[18]);
                break;
            case "punch-in report":
                holder.iconView.setImageResource(iconResIds[6]);
                break;
            case "city and route":
                holder.iconView.setImageResource(iconResIds[4]);
                break;
            case "entries report":
                holder.iconView.setImageResource(iconResIds[6]);
                break;
            case "item return entry":
                holder.iconView.setImageResource(iconResIds[19]);
                break;
            case "quotation":
                holder.iconView.setImageResource(iconResIds[11]);
                break;
            case "expense report":
                holder.iconView.setImageResource(iconResIds[11]);
                break;
            case "dealers visit":
                holder.iconView.setImageResource(iconResIds[14]);
                break;
            case "expense entry":
                holder.iconView.setImageResource(iconResIds[15]);
                break;
            case "master":
                holder.iconView.setImageResource(iconResIds[13]);
                break;
            case "secondary sales order":
                holder.iconView.setImageResource(iconResIds[1]);
                break;
            case "crm reports":
                holder.iconView.setImageResource(iconResIds[17]);
                break;
            // Unknown titles set no icon, so a recycled holder keeps whatever icon it showed for
            // its previous item.
            default:
                break;
        }

        AppUtils.logDebug("NAME OF THE ENTRY TYPE::: " + item.getTitle());

        // Two titles are shown under a different label ("CRM Entry", "Ledger Creation") while
        // their click routing still uses the original title.
        if (item.getTitle().toLowerCase().equals("crm module")) {
            holder.titleView.setText("CRM Entry");
        } else if (item.getTitle().toLowerCase().equals("ledger entries")) {
            holder.titleView.setText("Ledger Creation");
        } else {
            holder.titleView.setText(item.getTitle());
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 is the "no match" value; it falls to the default of the second switch, which
                // returns without starting anything.
                int num = -1;
                String curHeader = item.getTitle();
                // Unlike the icon switch, this one matches the exact-case title, so a title that
                // differs only in case gets an icon but its tap does nothing. Example: "Receipt"
                // maps to 4, which opens ReceiptList with intentType "Receipt" and intentWork
                // "entry".
                switch (curHeader) {
                    case "Payment":
                        num = 5; // payment list
                        break;
                    case "Payment Report":
                        num = 9; // payment report
                        break;
                    case "Receipt":
                        num = 4; //receipt list
                        break;
                    case "Receipt Report":
                        num = 8;
                        break;
                    case "Quotation":
                        num = 12;
                        break;
                    case "Sales Order":
                        num = 10;
                        break;
                    case "Purchase Order":
                        num = 13;
                        break;
                    case "Sales Order Report":
                        num = 14;
                        break;
                    case "Purchase Order Report":
                        num = 15;
                        break;
                    case "CRM Module":
                        num = 16;
                        break;
                    case "Ledger Entries":
                        num = 17;
                        break;
                    case "Sales":
                        num = 18;
                        break;
                    case "Sales Report":
                        num = 19;
                        break;
                    case "Item Delivery":
                        num = 20;
                        break;
                    case "Entries Report":
                        num = 21;
                        break;
                    case "Closing Stock Entry":
                        num = 11;
                        break;
                    case "Punch-In Report":
                        num = 1;
                        break;
                    case "City and Route":
                        num = 3;
                        break;
                    case "Expense Report":
                        num = 7;
                        break;
                    case "Dealers Visit":
                        num = 24;
                        break;
                    case "Expense Entry":
                        num = 6;
                        break;
                    case "Master":
                        num = 22;
                        break;
                    case "Secondary Sales Order":
                        num = 23;
                        break;
                    case "Item Return Entry":
                        num = 25;
                        break;
                    case "Mobile Entries Report":
                        num = 0;
                        break;
                    case "CRM Reports":
                        num = 2;
                        break;
                }
                Intent intent;
                // Every branch either assigns intent and breaks to the shared startActivity call,
                // or returns after showing a sheet or doing nothing.
                switch (num) {
                    // Both report classes get the same guid, type, primary, name and master_id
                    // extras; only the target class depends on secondaryOrders.
                    case 0:
                        // secondary sales order report when secondary orders are enabled
                        intent = (
                                        !secondaryOrders ? new Intent(context, OnlineEntriesReports.class)
                                                .putExtra("guid", guid)
                                                .putExtra("type", showAll ? "all" : "self")
                                                :
                                                new Intent(context, SecondarySalesOrderReport.class)
                                                        .putExtra("guid", guid)
                                                        .putExtra("type", showAll ? "all" : "self")
                                )
                                .putExtra("primary", showAll ? "1" : "0")
                                .putExtra("name", userName)
                                .putExtra("master_id", masterId);
                        break;
                    // Report cases 8 and 9 pass a fixed intentType, while entry cases 4 and 5 pass
                    // the item title, which equals "Receipt" or "Payment" when these cases are
                    // reached.
                    case 8:
                        intent = new Intent(context, ReceiptList.class)
                                .putExtra("intentType", "Receipt")
                                .putExtra("intentWork", "report");
                        break;
                    case 9:
                        intent = new Intent(context, ReceiptList.class)
                                .putExtra("intentType", "Payment")
                                .putExtra("intentWork", "report");
                        break;
                    case 4:
                        intent = new Intent(context, ReceiptList.class)
                                .putExtra("intentType", item.getTitle())
                                .putExtra("intentWork", "entry");
                        break;
                    case 5:
                        intent = new Intent(context, ReceiptList.class)
                                .putExtra("intentType", item.getTitle())
                                .putExtra("intentWork", "entry");
                        break;
                    // SalesList serves several entry and report screens; the type and intentWork
                    // extras select which one, as in 10 versus 14 for the same "Sales Order" type.
                    case 10:
                        intent = new Intent(context, SalesList.class)
                                .putExtra("type", "Sales Order")
                                .putExtra("intentWork", "entry");
                        break;
                    case 11:
                        intent = new Intent(context, SalesList.class)
                                .putExtra("type", "Closing Stock Entry")
                                .putExtra("intentWork", "entry");
                        break;
                    case 12:
                        intent = new Intent(context, SalesList.class)
                                .putExtra("type", "Quotation Entry")
                                .putExtra("intentWork", "entry");
                        break;
                    case 13:
                        intent = new Intent(context, SalesList.class)
                                .putExtra("type", "Purchase Order")
                                .putExtra("intentWork", "entry");
                        break;
                    case 14:
                        intent = new Intent(context, SalesList.class)
                                .putExtra("type", "Sales Order")
                                .putExtra("intentWork", "report");
                        break;
                    case 15:
                        intent = new Intent(context, SalesList.class)
                                .putExtra("type", "Purchase Order")
                                .putExtra("intentWork", "report");
                        break;
                    case 16:
                        intent = new Intent(context, CrmModule.class);
                        break;
                    case 17:
                        intent = new Intent(context, NewCustomer.class).putExtra("route_id", "0").putExtra("type", "customer");
                        break;
                    case 18:
                        intent = new Intent(context, SalesFinishedCustomersList.class)
                                .putExtra("type", "Sales")
                                .putExtra("intentWork", "entry");
                        break;
                    case 19:
                        intent = new Intent(context, SalesFinishedCustomersList.class)
                                .putExtra("type", "Sales")
                                .putExtra("intentWork", "report");
                        break;
                    case 20:
                        intent = new Intent(context, DeliveredList.class);
                        break;
                    case 21:
                        intent = new Intent(context, OrdersCollectionReport.class);
                        break;
                    case 22:
                        // Master opens a bottom sheet through the activity's fragment manager
                        // instead of an activity, so it returns before startActivity.
                        MasterCreationMenuSheet masterSheet = new MasterCreationMenuSheet();
                        masterSheet.show(((AppCompatActivity) context).getSupportFragmentManager(), "master_menu");
                        return;
                    case 23:
                        // Punched in with a header and dealer id set: open RouteList. Punched in
                        // but either value missing: return silently. Not punched in: toast, then
                        // show the punch-in sheet.
                        if (punchedIn) {
                            if (header != null && header.length() > 0) {
                                if (dealerId != null && dealerId.length() > 0) {
                                    intent = new Intent(context, RouteList.class).putExtra("header", header).putExtra("dealer_id", dealerId).putExtra("cat", "route");
                                    break;
                                }
                            }
                            return;
                        } else {
                            AppUtils.showToast(context, "Please Punch-In !!!");
                            // The "cat" argument tells the punch-in sheet which action asked for
                            // it ("crm_module" here, "crm_module_dealer" for dealers).
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "1");
                            bundle.putString("cat", "crm_module");
                            PunchInOutSheet punchBottom = new PunchInOutSheet();
                            punchBottom.setArguments(bundle);
                            punchBottom.show(((AppCompatActivity) context).getSupportFragmentManager(), "PunchInOut");
                            return;
                        }
                    // Same gating as case 23, but the target is DealersList with cat "dealer".
                    case 24:
                        if (punchedIn) {
                            if (header != null && header.length() > 0) {
                                if (dealerId != null && dealerId.length() > 0) {
                                    intent = new Intent(context, DealersList.class).putExtra("header", header).putExtra("dealer_id", dealerId).putExtra("cat", "dealer");
                                    break;
                                }
                            }
                            return;
                        } else {
                            AppUtils.showToast(context, "Please Punch-In !!!");
                            Bundle bundle = new Bundle();
                            bundle.putString("type", "1");
                            bundle.putString("cat", "crm_module_dealer");
                            PunchInOutSheet punchBottom = new PunchInOutSheet();
                            punchBottom.setArguments(bundle);
                            punchBottom.show(((AppCompatActivity) context).getSupportFragmentManager(), "PunchInOut");
                            return;
                        }
                    case 1:
                        intent = new Intent(context, PunchInOutReport.class)
                                .putExtra("guid", guid)
                                .putExtra("type", showAll ? "all" : "self")
                                .putExtra("primary", showAll ? "1" : "0")
                                .putExtra("name", userName)
                                .putExtra("master_id", masterId);
                        break;
                    case 3:
                        // Opens the city and route report with a fixed name and id, independent of
                        // the item or any adapter state.
                        intent = new Intent(context, CityRouteReport.class).putExtra("name", "TamilNadu").putExtra("id", "23");
                        break;
                    case 7:
                        intent = new Intent(context, ExpensesReports.class)
                                .putExtra("guid", guid)
                                .putExtra("type", showAll ? "all" : "self")
                                .putExtra("primary", showAll ? "1" : "0")
                                .putExtra("name", userName)
                                .putExtra("master_id", masterId);
                        break;
                    case 6:
                        intent = new Intent(context, ExpenseEntry.class);
                        break;
                    case 25:
                        intent = new Intent(context, SalesList.class)
                                .putExtra("type", "Item Return Entry")
                                .putExtra("intentWork", "entry");
                        break;
                    case 2:
                        intent = new Intent(context, CrmEntriesReportView.class);
                        break;
                    // Reached for num -1 and any unlisted number, so an unrecognised title leaves
                    // the tap without effect.
                    default:
                        return;
                }
                // Started from the adapter's context; with an Activity context no new-task flag is
                // needed.
                context.startActivity(intent);
            }
        });

    }

    /**
     * Holds the row's views; the constructor also applies fixed row styling, so every row shows
     * the arrow, hides the description and clears the title margins.
     */
    class ActionViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, descView;
        ImageView iconView, arrowView;
        ConstraintLayout container;

        public ActionViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.txt_action_name);
            descView = view.findViewById(R.id.txt_action_desc);
            iconView = view.findViewById(R.id.img_action_frag);
            arrowView = view.findViewById(R.id.right_arrow_dir);
            container = view.findViewById(R.id.conLayout_action_data_cont);
            arrowView.setVisibility(View.VISIBLE);
            descView.setVisibility(View.GONE);
            // Casting to MarginLayoutParams assumes the title's parent layout provides margin
            // parameters, which ConstraintLayout params do.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
            marginLayoutParams.setMargins(0,0,0,0);
            titleView.setLayoutParams(marginLayoutParams);
        }
    }

    @Override
    public ActionListAdapter2.ActionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the activity's inflater and passes parent with attachToRoot false, so the row gets
        // the parent's layout params without being added twice.
        LayoutInflater inflater = ((AppCompatActivity) context).getLayoutInflater();
        View itemView = inflater.inflate(R.layout.child_list_action_fragment, parent, false);

        return new ActionViewHolder(itemView);
    }
}
