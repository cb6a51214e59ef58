/*
 * Shows a fixed menu of report entries and turns each row's title into an icon and a click action.
 * onBindViewHolder first maps the title to an icon index. It then maps the same title to a
 * separate action code that either starts a report Activity, swaps in a fragment, or opens a date
 * picker. The guid, name, masterId and the two flags given to the constructor are only read when
 * building Intent extras. selectedDate and datePickerDialog are shared between showDatePicker, its
 * button listeners and hideWithAnimation, and are rebuilt on every call to showDatePicker.
 */
package valdelix.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.DayBook;
import com.valdelix.ExceptionReports;
import com.valdelix.ItemDeliveryRreport;
import com.valdelix.MobileEntriesAnalysis;
import com.valdelix.PendingOrders;
import com.valdelix.R;
import com.valdelix.SecondarySalesItemReport;

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.CrmEntriesReports.CrmEntriesReportView;
import valdelix.CustomerLedger;
import valdelix.EntriesReportPackage.OnlineEntriesReports;
import valdelix.EntriesReportPackage.SharePdfReportTask;
import valdelix.KRDeliveryReports.KRDeliveryReport;
import valdelix.ManufactureModule.CityRouteReport;
import valdelix.ManufactureModule.ClosingStockReport;
import valdelix.ProfitAndLossAndBalanceSheet.BalanceSheet;
import valdelix.ProfitAndLossAndBalanceSheet.ProfitandLoss;
import valdelix.ReportItemDetails;
import valdelix.ReportsInActiveDetails;
import valdelix.ReportsTopResults;
import valdelix.TargetModule.TargetView;
import valdelix.WorkingActivity;
import valdelix.fragments.MasterFragment;
import valdelix.model.RecordItem;

public class ReportActionAdapter extends RecyclerView.Adapter<ReportActionAdapter.ActionViewHolder> {

    /**
     * Used both as an Activity (cast in onCreateViewHolder and for showFragment) and for starting
     * Activities, so it must be an AppCompatActivity for rows to inflate.
     */
    Context context;
    ArrayList<RecordItem> items;
    /**
     * Holds the date chosen in the picker, as yyyy-MM-dd text. It is reset to today's date each
     * time the picker opens and is read by the OK button.
     */
    String selectedDate;
    /**
     * Holds 19 drawables, so valid indices run from 0 to 18. The icon switch in onBindViewHolder
     * never asks for a higher index, because codes 19 and 20 are clamped to 18 there.
     */
    int[] iconResIds= {R.drawable.master_deb,R.drawable.report_top_report,R.drawable.report_inactive_cus,R.drawable.report_inactive_item,R.drawable.report_day_book,
            R.drawable.pending_orders,R.drawable.pending_orders,R.drawable.pending_delivery,R.drawable.pending_delivery_note,R.drawable.deleted_vouchers
    ,R.drawable.entries_order_reports,R.drawable.user_self_report_nav,R.drawable.rec_analysis_report,R.drawable.entries_analysis_svg,R.drawable.profit_and_loss,R.drawable.balance_sheet
    ,R.drawable.entries_crm,R.drawable.item_delivery_nav,R.drawable.itm_delivery_online};
    String guid = null;
    String name = null;
    boolean isMobileEntries = false;
    boolean isSelfReport = false;
    String masterId=null;
    /**
     * Replaced by each showDatePicker call. The OK and close listeners and hideWithAnimation all
     * act on whichever dialog is stored here at that moment.
     */
    AlertDialog datePickerDialog;
    /**
     * selectedDate starts as null. All the other arguments are stored unchanged and are only
     * forwarded as Intent extras when certain rows are clicked.
     */
    public ReportActionAdapter(Context context, ArrayList<RecordItem> items,String guid,String name,String masterId,boolean isMobileEntries,boolean isSelfReport)
    {
        this.context = context;
        this.items = items;
        selectedDate =  null;
        this.guid = guid;
        this.name = name;
        this.isSelfReport = isSelfReport;
        this.masterId=masterId;
        this.isMobileEntries = isMobileEntries;
    }

    @NonNull
    @Override
    public ActionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflater comes from the Activity cast, so a Context that is not an AppCompatActivity
        // throws ClassCastException here.
        View view = ((AppCompatActivity) context)
                .getLayoutInflater()
                .inflate(R.layout.child_list_action_fragment,parent,false);
        return new ActionViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Row holder that shows only the title and icon.
     */
    class ActionViewHolder extends RecyclerView.ViewHolder {

        TextView titleView,descView;
        ImageView iconView;
        ConstraintLayout containerLayout;

        public ActionViewHolder(@NonNull View itemView) {
            super(itemView);
                titleView = itemView.findViewById(R.id.txt_action_name);
                descView = itemView.findViewById(R.id.txt_action_desc);
                iconView = itemView.findViewById(R.id.img_action_frag);
                containerLayout = itemView.findViewById(R.id.conLayout_action_data_cont);
             // Hides the description and zeroes the title margins, so the title sits flush without
             // the gap the description would leave. The cast needs the title's parent to hand out
             // MarginLayoutParams.
             descView.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
                marginLayoutParams.setMargins(0, 0, 0, 0);
                titleView.setLayoutParams(marginLayoutParams);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ReportActionAdapter.ActionViewHolder holder, int position) {
        final RecordItem item = items.get(position);
        // Fallback icon by position, wrapped by the array length. For example, position 20 with an
        // unknown title gets index 20 % 19 = 1. The switch below overrides it for known titles.
        holder.iconView.setImageResource(iconResIds[position % iconResIds.length]);
        holder.titleView.setText(item.getTitle());


        // Maps a title to an icon index. Titles that are not listed, "Ledger" among them, leave a
        // at -1, no case matches below, and the position-based icon stays.
        int a =-1;
        switch (item.getTitle())
        {
            case "Master":
                a=0;
                break;
            case "Top Reports":
                a=1;
                break;
            case "In Active Customers":
                a=2;
                break;
            case "Items":
                a=3;
                break;
            case "Day Book":
                a=4;
                break;
            case "Pending Sales Order":
                a=5;
                break;
            case "Pending Purchase Order":
                a=6;
                break;
            case "Pending Delivery Note":
                a=7;
                break;
            case "Pending Receipt Note":
                a=8;
                break;
            case "Exception Reports":
                a=9;
                break;
            case "Target Report":
                a=10;
                break;
            case "Self Report":
                a=11;
                break;
            case "CRM Report":
                a  =12;
                break;
            case "Mobile Entries Report":
                a=13;
                break;
            case "Profit and Loss":
                a=14;
                 break;
            case "Balance Sheet":
                 a=15;
                 break;
            case "City and Route":
                a=16;
                break;
            case "Secondary Sales Item Reports":
                a=17;
                break;
            case "Item Delivery Report":
                a=18;
                break;
            case "Delivery - Un Delivery Report":
                a=19;
                break;
            case "Closing Stock Report":
                a=20;
                break;
        }
           // Each case applies index a directly, apart from the last cases, which remap it so the
           // array is never overrun. Code 17 borrows icon 10, and codes 19 and 20 share icon 18
           // with code 18.
           switch (a)
           {
               case 0:
                   holder.iconView.setImageResource(iconResIds[a]);
                   break;
               case 1:
                   holder.iconView.setImageResource(iconResIds[a]);
                   break;
               case 2:
                   holder.iconView.setImageResource(iconResIds[a]);
                   break;
               case 3:
                   holder.iconView.setImageResource(iconResIds[a]);
                   break;
               case 4:
                   holder.iconView.setImageResource(iconResIds[a]);
                   break;
               case 5:
                   holder.iconView.setImageResource(iconResIds[a]);
                   break;
               case 6:
                   holder.iconView.setImageResource(iconResIds[a]);
                   break;
               case 7:
                   holder.iconView.setImageResource(iconResIds[a]);
                   break;
               case 8:
                   holder.iconView.setImageResource(iconResIds[a]);
                   break;
               case 9:
                   holder.iconView.setImageResource(iconResIds[a]);
                 break;
                case 10:
                    holder.iconView.setImageResource(iconResIds[a]);
                 break;
                case 11:
                    holder.iconView.setImageResource(iconResIds[a]);
                    break;
               case 12:
                   holder.iconView.setImageResource(iconResIds[a]);
                   break;
               case 13:
                   holder.iconView.setImageResource(iconResIds[a]);
                   break;
               case 14:
                   holder.iconView.setImageResource(iconResIds[a]);
                   break;
               case 15:
                   holder.iconView.setImageResource(iconResIds[a]);
                   break;
               case 16:
                   holder.iconView.setImageResource(iconResIds[a]);
                   break;
               case 17:
                   a=10;
                   holder.iconView.setImageResource(iconResIds[a]);
                   break;
               case 18:
                   a=18;
                   holder.iconView.setImageResource(iconResIds[a]);
                   break;
               case 19:case 20:
                   a=18;
                   holder.iconView.setImageResource(iconResIds[a]);
                   break;
           }

            // The listener is set again on every bind and captures this row's item, so a recycled
            // holder always acts for the row it currently shows.
            holder.containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i;
                    int res = -1;
                    // Action codes are separate from the icon indices above and number
                    // differently. For example, "Day Book" is icon 4 but action 8. Any unlisted
                    // title leaves res at -1, and the click does nothing.
                    switch (item.getTitle())
                    {
                        case "Master":
                            res = 0;
                            break;
                        case "Day Book":
                            res = 8  ;
                            break;
                        case "Self Report":
                            res  = 12;
                            break;
                        case "Pending Purchase Order":
                            res = 6;
                            break;
                        case "Pending Sales Order":
                            res = 5;
                            break;
                        case "Pending Delivery Note":
                            res = 7;
                            break;
                        case "Pending Receipt Note":
                            res =9;
                            break;
                        case "Top Reports":
                            res =2;
                            break;
                        case  "Exception Reports":
                            res = 10;
                            break;
                        case "Items":
                            res =4;
                            break;
                        // "Ledger" gets an action here but no icon index above, so its icon comes
                        // only from its position.
                        case "Ledger":
                            res = 1;
                            break;
                        case "In Active Customers":
                            res = 3;
                            break;
                        case "Target Report":
                            res  =11;
                            break;
                        case "Mobile Entries Report":
                            res = 14;
                            break;
                        case "CRM Report":
                            res =13;
                            break;
                        case "Profit and Loss":
                            res = 15;
                             break;
                        case "Balance Sheet":
                            res = 16;
                            break;
                        case "City and Route":
                            res = 17;
                            break;
                        case "Secondary Sales Item Reports":
                            res  = 18;
                            break;
                        case "Item Delivery Report":
                            res  = 19;
                            break;
                        case "Delivery - Un Delivery Report":
                            res  = 21;
                            break;
                        case "Closing Stock Report":
                            res  = 20;
                            break;
                    }
                    // Most codes start one Activity. Code 0 swaps a fragment, and code 12 opens
                    // the date picker instead of navigating.
                    switch (res)
                    {
                        case 11:
                            i = new Intent(context,TargetView.class);
                            context.startActivity(i);
                            break;
                        // Codes 5 to 7 and 9 open the same Activity, told apart only by the
                        // "intent_cat" extra.
                        case 9:
                            i = new Intent(context, PendingOrders.class);
                            i.putExtra("intent_cat","Receipt Note");
                            context.startActivity(i);
                            break;
                        case 8:
                            i = new Intent(context,DayBook.class);
                            context.startActivity(i);
                            break;
                        case 7:
                            i = new Intent(context,PendingOrders.class);
                            i.putExtra("intent_cat","Delivery Note");
                            context.startActivity(i);
                            break;
                            case 6:
                            i = new Intent(context,PendingOrders.class);
                            i.putExtra("intent_cat","Purchase Order");
                            context.startActivity(i);
                            break;
                        case 5:
                            i = new Intent(context,PendingOrders.class);
                            i.putExtra("intent_cat","Sales Order");
                            context.startActivity(i);
                            break;
                        case 2:
                            i = new Intent(context, ReportsTopResults.class);
                            context.startActivity(i);
                            break;
                        // Only a WorkingActivity can host the fragment. Under any other context
                        // this click is silently ignored.
                        case 0:
                            if(context instanceof WorkingActivity)
                            ((WorkingActivity)context).showFragment(new MasterFragment(),1);
                            break;
                        case 1:
                            i = new Intent(context,CustomerLedger.class).putExtra("category","customer");
                            context.startActivity(i);
                            break;
                        case 10:
                        i = new Intent(context,ExceptionReports.class);
                        context.startActivity(i);
                        break;

                        case 4:
                       i = new Intent(context,ReportItemDetails.class);
                       context.startActivity(i);
                       break;
                        case 3:
                         i = new Intent(context,ReportsInActiveDetails.class).putExtra("mainIntentCategory","Debtors");
                            context.startActivity(i);
                            break;
                        // Opens the date picker, whose OK button then starts the PDF sharing task
                        // for the chosen date.
                        case 12:
                            showDatePicker();
                        break;
                        // isMobileEntries picks which of two Activities handles this title. Both
                        // branches assign i, so the startActivity below always has an Intent.
                        case 13:
                            if(isMobileEntries)
                            i = new Intent(context,MobileEntriesAnalysis.class);
                            else
                            i = new Intent(context,CrmEntriesReportView.class);

                        context.startActivity(i);
                        break;
                        // "type" becomes "all" and "primary" becomes "1" when isSelfReport is
                        // true, and "self" and "0" when it is false. Codes 18 and 19 send these
                        // same five extras.
                        case 14:
                            i = new Intent(context, OnlineEntriesReports.class).putExtra("guid",guid).putExtra("type",isSelfReport?"all":"self").putExtra("primary",isSelfReport?"1":"0").putExtra("name",name).putExtra("master_id",masterId);
                            context.startActivity(i);
                            break;
                        case 15:
                            i = new Intent(context,ProfitandLoss.class).putExtra("cat","from_report");
                            context.startActivity(i);
                            break;
                        case 16:
                            i = new Intent(context,BalanceSheet.class);
                            context.startActivity(i);
                            break;
                        // Passes constant name and id extras instead of any constructor value.
                        case  17:
                            i = new Intent(context,CityRouteReport.class).putExtra("name","TamilNadu").putExtra("id","23");
                            context.startActivity(i);
                            break;
                        case  18:
                            i = new Intent(context, SecondarySalesItemReport.class).putExtra("guid",guid).putExtra("type",isSelfReport?"all":"self").putExtra("primary",isSelfReport?"1":"0").putExtra("name",name).putExtra("master_id",masterId);
                            context.startActivity(i);
                            break;
                        case  19:
                            i = new Intent(context, ItemDeliveryRreport.class).putExtra("guid",guid).putExtra("type",isSelfReport?"all":"self").putExtra("primary",isSelfReport?"1":"0").putExtra("name",name).putExtra("master_id",masterId);
                            context.startActivity(i);
                            break;
                        case 20:
                            i = new Intent(context, ClosingStockReport.class);
                            context.startActivity(i);
                            break;
                        case 21:
                            i = new Intent(context, KRDeliveryReport.class);
                            context.startActivity(i);
                            break;
                    }
                }
            });
    }

    /**
     * Builds and shows a new dialog each time it is called. The content starts hidden and slides
     * in once the dialog is shown. OK starts SharePdfReportTask with selectedDate. Close slides
     * the content out and cancels the dialog only once that animation ends.
     */
    private void showDatePicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View v = LayoutInflater.from(context).inflate(R.layout.custom_date_picker,null);
        ConstraintLayout mainParentLayout = v.findViewById(R.id.date_container);
        LinearLayout resetLayout = v.findViewById(R.id.date_dialog_undo);
        DatePicker datePicker = v.findViewById(R.id.date_picker);
        LinearLayout okLayout = v.findViewById(R.id.date_dialog_okay);
        LinearLayout closeLayout = v.findViewById(R.id.date_dialog_cancel);

        // Kept invisible until the show listener starts the slide-in, so the content does not
        // flash before its animation.
        mainParentLayout.setVisibility(View.INVISIBLE);
        // The reset control is not offered in this dialog.
        resetLayout.setVisibility(View.GONE);
        builder.setView(v);
        datePickerDialog = builder.create();
        // Defaults to today, so pressing OK without touching the picker still sends a date.
        selectedDate = AppUtils.getTodayIsoDate();
        okLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the dialog before starting the task. If selectedDate is null, a toast
                // asks the user to pick a date instead.
                if(datePickerDialog.isShowing())
                {
                    datePickerDialog.cancel();
                    if(selectedDate!=null)
                    new SharePdfReportTask(context, selectedDate).execute();
                    else AppUtils.showToast(context,"Please pick a date !!!");
                }
            }
        });
        // Does not cancel the dialog directly. hideWithAnimation cancels it after the slide-out
        // finishes.
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(datePickerDialog.isShowing())
                {
                    hideWithAnimation(mainParentLayout);
                }
            }
        });
        // The date listener is attached on show by re-initialising the picker with its own current
        // year, month and day, so the displayed date stays the same.
        datePickerDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                showWithAnimation(mainParentLayout);
                datePicker.init(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // yyyy-MM-dd with zero-padded month and day
                        selectedDate = "" + year + "-" + (String.valueOf(monthOfYear + 1).length() > 1 ? monthOfYear + 1 : "0" + (monthOfYear + 1)) + "-" + (String.valueOf(dayOfMonth).length() > 1 ? dayOfMonth : "0" + dayOfMonth);
                    }
                });
            }
        });
        // A transparent window background lets the inflated layout draw its own shape without the
        // default dialog frame behind it.
        datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Touches outside the dialog don't dismiss it, so it closes through the OK or close
        // buttons.
        datePickerDialog.setCanceledOnTouchOutside(false);
        datePickerDialog.show();
    }


    /**
     * Makes the view visible before starting the slide, so the animation is drawn. The resource
     * duration is overridden to 200 ms.
     */
    private  void showWithAnimation(View v)
    {
        Animation slide = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);
        slide.setDuration(200);
        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        v.setVisibility(View.VISIBLE);
        v.startAnimation(slide);
    }
    /**
     * Slides the view out over 200 ms and only hides it once the animation ends, so the slide
     * stays visible.
     */
    private void hideWithAnimation(final View v)
    {
        Animation slide = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
        slide.setDuration(200);
        slide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            // Cancels the shared dialog once the view is hidden. Any exception from this is logged
            // rather than thrown from the animation callback.
            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    v.setVisibility(View.INVISIBLE);
                    if(datePickerDialog.isShowing())
                        datePickerDialog.cancel();
                }catch(Exception ex){
                    AppUtils.logDebug("error on history closing alert window: "+ex.getMessage());
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        v.startAnimation(slide);
    }
}
