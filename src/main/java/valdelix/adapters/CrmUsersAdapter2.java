/*
 * Shows a list of customer records, each row giving the name and a closing-balance line, and
 * handles what follows a tap on a row. A tap either opens a punch-in sheet, when punching in is
 * required and not yet done, or opens a custom dialog. That dialog's buttons lead to customer info
 * or a route list, and to a reason bottom sheet owned by the hosting CrmModule activity. Picking a
 * reason in that sheet starts CrmEntry with the customer name, master id and reason as extras. The
 * SectionIndexer side groups rows by the upper-cased first letter of each name, and getSections
 * must run before getPositionForSection.
 */
package valdelix.adapters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valdelix.CrmEntry;
import com.valdelix.CrmModule;
import com.valdelix.R;

import java.util.ArrayList;
import java.util.List;

import valdelix.AppUtils;
import valdelix.ManufactureModule.PunchInOutSheet;
import valdelix.ManufactureModule.RouteList;
import valdelix.data.CustomerDataStore;
import valdelix.invoice.CustomerInfoSheet;
import valdelix.model.RecordItem;

/**
 * The context is cast to AppCompatActivity when a bottom sheet is shown and to CrmModule when the
 * reason sheet opens, so it must be an activity of those types for those paths to work.
 */
public class CrmUsersAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SectionIndexer,View.OnClickListener{
    Context context;
    ArrayList<RecordItem> users;
    CustomerDataStore dataHelper;
    /**
     * Holds the adapter position where each section letter first appears, in step with the array
     * getSections returns; it stays null until getSections has run.
     */
    private ArrayList<Integer> sectionStarts;
    /**
     * Holds the do-more dialog most recently built; the dialog's own button listeners read this
     * field to cancel it.
     */
    AlertDialog dialog = null;
    /**
     * reason is overwritten by whichever reason button is pressed, just before CrmEntry starts. A
     * drCrMode that is non-null and not "0" turns on the Dr/Cr suffixes in closingBalanceText, and
     * category is compared against "item_delivery" while binding.
     */
    String reason = null, drCrMode = null, currencySymbol = null,category=null;
    /**
     * punchRequired and punchedIn together decide whether a row tap asks for a punch-in first;
     * manufactureMode switches the dialog labels and where its buttons lead.
     */
    boolean punchRequired = false, punchedIn = false, manufactureMode = false;

    public CrmUsersAdapter2(ArrayList<RecordItem> users, Context context, String drCrMode, String currencySymbol,
                            String category, boolean manufactureMode, boolean punchRequired, boolean punchedIn) {
        this.users = users;
        this.context = context;
        // Used on each row tap to look up a phone number from the row's master id.
        this.dataHelper = new CustomerDataStore(context);
        this.drCrMode = drCrMode;
        this.currencySymbol = currencySymbol;
        this.category = category;
        this.manufactureMode = manufactureMode;
        this.punchRequired = punchRequired;
        this.punchedIn = punchedIn;
    }

    /**
     * Builds "Closing Balance: " plus the currency symbol and a formatted amount. Decimal strings
     * go to formatDecimalAmount and others to formatIntegerAmount. With Dr/Cr mode on, a formatted
     * result that starts with "-" has its minus removed and gets " Dr", while any other result
     * gets " Cr". A null currencySymbol is concatenated as the text "null".
     */
    private String closingBalanceText(String closingAmount) {
        String closingText = "Closing Balance: " + currencySymbol;
        // Null, empty and exactly "0" all short-circuit to " 0" with no formatting and no Dr/Cr
        // suffix. A string such as "0.00" does not match and goes through formatting.
        if (closingAmount == null || closingAmount.equals("0") || closingAmount.equals("")) {
            closingText += " 0";
        } else {
            String formatedClosingAmount = null;
            if (AppUtils.containsDecimal(closingAmount)) {
                formatedClosingAmount = AppUtils.formatDecimalAmount(closingAmount);
            } else {
                formatedClosingAmount = AppUtils.formatIntegerAmount(closingAmount);
            }
            if (this.drCrMode != null && !this.drCrMode.equals("0")) {
                if (formatedClosingAmount.startsWith("-")) {
                    // replace removes every "-" in the string, not only the leading sign.
                    formatedClosingAmount = formatedClosingAmount.replace("-", "");
                    formatedClosingAmount += " Dr";
                } else {
                    formatedClosingAmount += " Cr";
                }
            }
            closingText += " ";
            // If the formatter returned null, the line falls back to "0", so the text always ends
            // with an amount.
            closingText = formatedClosingAmount != null ? closingText + formatedClosingAmount : closingText + "0";
        }
        return closingText;
    }

    /**
     * Alert dialog for displaying do more related tasks
     */
    private void showDoMoreDialog(Context context, String customerName, String mobileNo, String masterId) {
        // Builds the row's action dialog from crm_user_do_more. mobileNo is accepted, and masterId
        // and customerName are captured by the button listeners for the actions below.
        final android.app.AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.crm_user_do_more, null);
        final LinearLayout doMoreContainer = dialogView.findViewById(R.id.llo_crm_do_more_container);
        // The container starts hidden and is revealed by slideInView from the show listener, so
        // the dialog content slides in instead of appearing at once.
        doMoreContainer.setVisibility(View.INVISIBLE);
        TextView txtCustomerName = dialogView.findViewById(R.id.txt_user_name_do_more);

        ConstraintLayout btnCallCustomerContainer = dialogView.findViewById(R.id.cnst_call_cust_do_more);
        FloatingActionButton fabCallCustomer = dialogView.findViewById(R.id.fab_call_cust_do_morer);
        FloatingActionButton fabLedgerGrpRpt = dialogView.findViewById(R.id.fab_option_ledger_group);
        TextView txtMoreInfo = dialogView.findViewById(R.id.txt_cudm_more_info);
        TextView txtStartSession = dialogView.findViewById(R.id.txt_cudm_start_session);

        ConstraintLayout btnStartSession = dialogView.findViewById(R.id.cnst_startsession_cust_do_more);
        ConstraintLayout btnCancel = dialogView.findViewById(R.id.cnst_cancel_cust_do_more);
        alertDialogBuilder.setView(dialogView);

        String startSessionLabel = "Start Session";
        // In manufacture mode the same buttons are relabelled "Secondary Order" and "Primary
        // Order" with different icons; their click targets change to match further down.
        if (this.manufactureMode) {
            fabCallCustomer.setImageResource(R.drawable.cus_info);
            fabLedgerGrpRpt.setImageResource(R.drawable.sales_order);
            txtMoreInfo.setText("Secondary Order");
            startSessionLabel = "Primary Order";
        } else {
            fabCallCustomer.setImageResource(R.drawable.customer_info);
            fabLedgerGrpRpt.setImageResource(R.drawable.start_session);
            txtMoreInfo.setText("More Info");
        }
        txtStartSession.setText(startSessionLabel);

        // Stored in the field before any listener is attached, because every button listener
        // cancels the dialog through this field.
        this.dialog = alertDialogBuilder.create();
        txtCustomerName.setText(customerName);

        // Cancels the dialog, then in manufacture mode opens RouteList for this customer as a
        // dealer with cat "route". Otherwise it shows CustomerInfoSheet, which receives the master
        // id under "mMasterId".
        btnCallCustomerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CrmUsersAdapter2.this.dialog.isShowing()) {
                    CrmUsersAdapter2.this.dialog.cancel();
                }
                if (CrmUsersAdapter2.this.manufactureMode) {
                    context.startActivity(new Intent(context, RouteList.class).putExtra("header", customerName)
                            .putExtra("dealer_id", masterId).putExtra("cat", "route"));
                } else {
                    Bundle bundle = new Bundle();
                    CustomerInfoSheet cusInfoSheet = new CustomerInfoSheet();
                    bundle.putString("mMasterId", masterId);
                    cusInfoSheet.setArguments(bundle);
                    // Showing the sheet needs the activity's support fragment manager, hence the
                    // cast of context to AppCompatActivity.
                    cusInfoSheet.show(((AppCompatActivity) context).getSupportFragmentManager(), "showcusinfo");
                }
            }
        });

        // Closes this dialog before opening the reason bottom sheet, so the two never show at the
        // same time.
        btnStartSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CrmUsersAdapter2.this.dialog.isShowing()) {
                    CrmUsersAdapter2.this.dialog.cancel();
                }
                showReasonOptions(context, customerName, masterId, dialog);
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CrmUsersAdapter2.this.dialog.isShowing()) {
                    CrmUsersAdapter2.this.dialog.cancel();
                }
            }
        });

        this.dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                slideInView(doMoreContainer);
            }
        });
        // A transparent window background lets only the inflated layout's own shapes show around
        // the content.
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // A touch outside the dialog does not dismiss it; the cancel button, or back under the
        // dialog's default cancelable setting, still does.
        this.dialog.setCanceledOnTouchOutside(false);
        this.dialog.show();
    }

    /**
     * Method used for displaying reasons
     */
    private void showReasonOptions(Context context, String customerName, String masterId, AlertDialog dialog) {
        //Menu Startup
        final CrmModule mainActivity = (CrmModule) context;
        // Needs context to be a CrmModule, whose sheet, overlay and buttons are used directly.
        // Opening the sheet shows the elevation overlay, expands the sheet and turns the status
        // bar black. Each call replaces all of the activity's button listeners, so the buttons
        // always act on the customer from the latest tap.
        mainActivity.elevationContainer.setVisibility(View.VISIBLE);
        mainActivity.bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        mainActivity.getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.black));
        // Every reason button follows the same steps: store its fixed reason text, hide the
        // overlay and sheet, restore the colorAccentDark status bar, and start CrmEntry with
        // "name", "master_id" and "reson_name".
        mainActivity.fabVisit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.logDebug("check name is :" + ":");
                CrmUsersAdapter2.this.reason = "General visit";
                mainActivity.elevationContainer.setVisibility(View.GONE);
                mainActivity.bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                mainActivity.getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorAccentDark));
                // "manufacture_back" is added when either this adapter's manufactureMode or the
                // activity's manufactureEnabled is true; it is left out only when both are false.
                // For example, with manufactureMode false and manufactureEnabled true, the extra
                // is still sent.
                if(manufactureMode){
                    context.startActivity(new Intent(context, CrmEntry.class)
                            .putExtra("name", customerName).putExtra("master_id", masterId)
                            .putExtra("manufacture_back","manufacture_primary_order")
                            .putExtra("reson_name", CrmUsersAdapter2.this.reason));
                }else{
                    if(!mainActivity.manufactureEnabled){
                        context.startActivity(new Intent(context, CrmEntry.class)
                                .putExtra("name", customerName).putExtra("master_id", masterId)
                                .putExtra("reson_name", CrmUsersAdapter2.this.reason));
                    }else{
                        context.startActivity(new Intent(context, CrmEntry.class)
                                .putExtra("name", customerName).putExtra("master_id", masterId)
                                .putExtra("manufacture_back","manufacture_primary_order")
                                .putExtra("reson_name", CrmUsersAdapter2.this.reason));
                    }
                }
            }
        });
        // Same flow as the visit button, passing "Sales orders" as the reason.
        mainActivity.fabSalesOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrmUsersAdapter2.this.reason = "Sales orders";
                mainActivity.elevationContainer.setVisibility(View.GONE);
                mainActivity.bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                mainActivity.getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorAccentDark));
                if(manufactureMode){
                    context.startActivity(new Intent(context, CrmEntry.class)
                            .putExtra("name", customerName).putExtra("master_id", masterId)
                            .putExtra("manufacture_back","manufacture_primary_order")
                            .putExtra("reson_name", CrmUsersAdapter2.this.reason));
                }else{
                    if(!mainActivity.manufactureEnabled){
                        context.startActivity(new Intent(context, CrmEntry.class)
                                .putExtra("name", customerName).putExtra("master_id", masterId)
                                .putExtra("reson_name", CrmUsersAdapter2.this.reason));
                    }else{
                        context.startActivity(new Intent(context, CrmEntry.class)
                                .putExtra("name", customerName).putExtra("master_id", masterId)
                                .putExtra("manufacture_back","manufacture_primary_order")
                                .putExtra("reson_name", CrmUsersAdapter2.this.reason));
                    }
                }
            }
        });
        // Same flow, passing "Purchase orders".
        mainActivity.fabPurchaseOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrmUsersAdapter2.this.reason = "Purchase orders";
                mainActivity.elevationContainer.setVisibility(View.GONE);
                mainActivity.bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                mainActivity.getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorAccentDark));
                if(manufactureMode){
                    context.startActivity(new Intent(context, CrmEntry.class)
                            .putExtra("name", customerName).putExtra("master_id", masterId)
                            .putExtra("manufacture_back","manufacture_primary_order")
                            .putExtra("reson_name", CrmUsersAdapter2.this.reason));
                }else{
                    if(!mainActivity.manufactureEnabled){
                        context.startActivity(new Intent(context, CrmEntry.class)
                                .putExtra("name", customerName).putExtra("master_id", masterId)
                                .putExtra("reson_name", CrmUsersAdapter2.this.reason));
                    }else{
                        context.startActivity(new Intent(context, CrmEntry.class)
                                .putExtra("name", customerName).putExtra("master_id", masterId)
                                .putExtra("manufacture_back","manufacture_primary_order")
                                .putExtra("reson_name", CrmUsersAdapter2.this.reason));
                    }
                }
            }
        });
        // Same flow, passing "Receipt collection".
        mainActivity.fabReceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrmUsersAdapter2.this.reason = "Receipt collection";
                mainActivity.elevationContainer.setVisibility(View.GONE);
                mainActivity.bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                mainActivity.getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorAccentDark));
                if(manufactureMode){
                    context.startActivity(new Intent(context, CrmEntry.class)
                            .putExtra("name", customerName).putExtra("master_id", masterId)
                            .putExtra("manufacture_back","manufacture_primary_order")
                            .putExtra("reson_name", CrmUsersAdapter2.this.reason));
                }else{
                    if(!mainActivity.manufactureEnabled){
                        context.startActivity(new Intent(context, CrmEntry.class)
                                .putExtra("name", customerName).putExtra("master_id", masterId)
                                .putExtra("reson_name", CrmUsersAdapter2.this.reason));
                    }else{
                        context.startActivity(new Intent(context, CrmEntry.class)
                                .putExtra("name", customerName).putExtra("master_id", masterId)
                                .putExtra("manufacture_back","manufacture_primary_order")
                                .putExtra("reson_name", CrmUsersAdapter2.this.reason));
                    }
                }
            }
        });
        // Same flow; this button passes the reason "Sales".
        mainActivity.fabPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrmUsersAdapter2.this.reason = "Sales";
                mainActivity.elevationContainer.setVisibility(View.GONE);
                mainActivity.bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                mainActivity.getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorAccentDark));
                if(manufactureMode){
                    context.startActivity(new Intent(context, CrmEntry.class)
                            .putExtra("name", customerName).putExtra("master_id", masterId)
                            .putExtra("manufacture_back","manufacture_primary_order")
                            .putExtra("reson_name", CrmUsersAdapter2.this.reason));
                }else{
                    if(!mainActivity.manufactureEnabled){
                        context.startActivity(new Intent(context, CrmEntry.class)
                                .putExtra("name", customerName).putExtra("master_id", masterId)
                                .putExtra("reson_name", CrmUsersAdapter2.this.reason));
                    }else{
                        context.startActivity(new Intent(context, CrmEntry.class)
                                .putExtra("name", customerName).putExtra("master_id", masterId)
                                .putExtra("manufacture_back","manufacture_primary_order")
                                .putExtra("reson_name", CrmUsersAdapter2.this.reason));
                    }
                }
            }
        });
        // Same flow; this button passes "Item delivery".
        mainActivity.fabIdentity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrmUsersAdapter2.this.reason = "Item delivery";
                mainActivity.elevationContainer.setVisibility(View.GONE);
                mainActivity.bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                mainActivity.getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorAccentDark));
                if(manufactureMode){
                    context.startActivity(new Intent(context, CrmEntry.class)
                            .putExtra("name", customerName).putExtra("master_id", masterId)
                            .putExtra("manufacture_back","manufacture_primary_order")
                            .putExtra("reson_name", CrmUsersAdapter2.this.reason));
                }else{
                    if(!mainActivity.manufactureEnabled){
                        context.startActivity(new Intent(context, CrmEntry.class)
                                .putExtra("name", customerName).putExtra("master_id", masterId)
                                .putExtra("reson_name", CrmUsersAdapter2.this.reason));
                    }else{
                        context.startActivity(new Intent(context, CrmEntry.class)
                                .putExtra("name", customerName).putExtra("master_id", masterId)
                                .putExtra("manufacture_back","manufacture_primary_order")
                                .putExtra("reson_name", CrmUsersAdapter2.this.reason));
                    }
                }
            }
        });
        // Same flow, passing "Stock checking".
        mainActivity.fabStockCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CrmUsersAdapter2.this.reason = "Stock checking";
                mainActivity.elevationContainer.setVisibility(View.GONE);
                mainActivity.bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                mainActivity.getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorAccentDark));
                if(manufactureMode){
                    context.startActivity(new Intent(context, CrmEntry.class)
                            .putExtra("name", customerName).putExtra("master_id", masterId)
                            .putExtra("manufacture_back","manufacture_primary_order")
                            .putExtra("reson_name", CrmUsersAdapter2.this.reason));
                }else{
                    if(!mainActivity.manufactureEnabled){
                        context.startActivity(new Intent(context, CrmEntry.class)
                                .putExtra("name", customerName).putExtra("master_id", masterId)
                                .putExtra("reson_name", CrmUsersAdapter2.this.reason));
                    }else{
                        context.startActivity(new Intent(context, CrmEntry.class)
                                .putExtra("name", customerName).putExtra("master_id", masterId)
                                .putExtra("manufacture_back","manufacture_primary_order")
                                .putExtra("reson_name", CrmUsersAdapter2.this.reason));
                    }
                }
            }
        });
        // Swaps the entry card for the remarks view while leaving the sheet open; cancelVisitText
        // and cancelAddButton both swap back without changing reason.
        mainActivity.fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.entryCardView.setVisibility(View.GONE);
                mainActivity.addRemarksView.setVisibility(View.VISIBLE);
            }
        });
        mainActivity.cancelVisitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.entryCardView.setVisibility(View.VISIBLE);
                mainActivity.addRemarksView.setVisibility(View.GONE);
            }
        });
        mainActivity.cancelAddButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainActivity.entryCardView.setVisibility(View.VISIBLE);
                mainActivity.addRemarksView.setVisibility(View.GONE);
            }
        });
        // Uses the typed remarks as the reason, then follows the same close-and-start flow as the
        // fixed reason buttons.
        mainActivity.okVisitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remarks = mainActivity.remarksEdit.getText().toString();
                AppUtils.logDebug("show remarks content is ::" + remarks);
                // Only an exactly empty string is rejected, so whitespace-only remarks pass. On
                // rejection the sheet stays expanded and reason keeps its old value.
                if (remarks.equals("")) {
                    AppUtils.showToast(CrmUsersAdapter2.this.context, "Please give valid reason !!!");
                    return;
                }
                CrmUsersAdapter2.this.reason = remarks;
                mainActivity.elevationContainer.setVisibility(View.GONE);
                mainActivity.bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                mainActivity.getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.colorAccentDark));
                if(manufactureMode){
                    context.startActivity(new Intent(context, CrmEntry.class)
                            .putExtra("name", customerName).putExtra("master_id", masterId)
                            .putExtra("manufacture_back","manufacture_primary_order")
                            .putExtra("reson_name", CrmUsersAdapter2.this.reason));
                }else{
                    if(!mainActivity.manufactureEnabled){
                        context.startActivity(new Intent(context, CrmEntry.class)
                                .putExtra("name", customerName).putExtra("master_id", masterId)
                                .putExtra("reson_name", CrmUsersAdapter2.this.reason));
                    }else{
                        context.startActivity(new Intent(context, CrmEntry.class)
                                .putExtra("name", customerName).putExtra("master_id", masterId)
                                .putExtra("manufacture_back","manufacture_primary_order")
                                .putExtra("reson_name", CrmUsersAdapter2.this.reason));
                    }
                }
            }
        });
    }

    /**
     * Animates the views
     */
    private void slideInView(View viewToAnimate) {
        // The duration set here overrides whatever slide_left_in declares, so the slide always
        // lasts 200 ms.
        final Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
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
        // Made visible before the animation starts, because the container was set INVISIBLE and a
        // view animation does not change visibility on its own.
        viewToAnimate.setVisibility(View.VISIBLE);
        viewToAnimate.startAnimation(animation);
    }

    /**
     * Looks up a row's views once per inflated row so binding does not repeat the searches.
     */
    class CrmUserViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, descView;
        LinearLayout cardContainer, locationDenoter;

        public CrmUserViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.txt_crm_user_name);
            descView = itemView.findViewById(R.id.txt_crm_user_desc_value);
            cardContainer = itemView.findViewById(R.id.crd_crm_user_container);
            //for location based checks
            ImageView imgLocationIcon = itemView.findViewById(R.id.img_cul_location_not_exist);
            locationDenoter = itemView.findViewById(R.id.llo_cul_location_denoter);
        }
    }

    /**
     * Copies the given records into a fresh list, so later changes to the caller's list do not
     * reach the adapter, then rebinds every row. sectionStarts is not rebuilt here; it changes
     * only on the next getSections call.
     */
    public void setUsers(ArrayList<RecordItem> newUserList) {
        this.users = new ArrayList<>();
        this.users.addAll(newUserList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return sectionStarts.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position is reported as belonging to section 0.
        return 0;
    }

    @Override
    public Object[] getSections() {
        List<String> sectionLetters = new ArrayList<>(26);
        sectionStarts = new ArrayList<>(26);

        int usersSize = users.size();
        for (int i = 0; i < usersSize; i++) {
            // charAt(0) needs every name to be non-null and non-empty; an empty name throws here.
            String section = String.valueOf(users.get(i).getName().charAt(0)).toUpperCase();
            // Only a letter's first row creates a section, so a letter that shows up again later,
            // even apart from its earlier rows, does not start a new section.
            if (!sectionLetters.contains(section)) {
                sectionLetters.add(section);
                sectionStarts.add(i);
            }
        }
        return sectionLetters.toArray(new String[0]);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final RecordItem item = users.get(position);
        if (holder instanceof CrmUserViewHolder) {
            // category must be non-null for the equals call. The location marker shows only when
            // category is "item_delivery" and getWebsite is null or empty. INVISIBLE in the other
            // case keeps the row layout the same size.
            CrmUserViewHolder userHolder = (CrmUserViewHolder) holder;
            //Default settings
            if (category.equals("item_delivery") && (item.getWebsite()==null || item.getWebsite().equals(""))) {
                userHolder.locationDenoter.setVisibility(View.VISIBLE);
            }else{
                userHolder.locationDenoter.setVisibility(View.INVISIBLE);
            }
            userHolder.nameView.setText(item.getName());
            userHolder.nameView.setSelected(true);
            // The item's getCity value is what gets formatted as the closing amount.
            userHolder.descView.setText(closingBalanceText(item.getCity()));
            //Listeners
            userHolder.cardContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When punching in is required but not done, the tap only toasts and opens
                    // PunchInOutSheet with type "1" and cat "crm_module"; the action dialog is not
                    // shown.
                    if (CrmUsersAdapter2.this.punchRequired && !CrmUsersAdapter2.this.punchedIn) {
                        AppUtils.showToast(context, "Please Punch-In !!!");
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "1");
                        bundle.putString("cat", "crm_module");
                        PunchInOutSheet punchInOutSheet = new PunchInOutSheet();
                        punchInOutSheet.setArguments(bundle);
                        punchInOutSheet.show(((AppCompatActivity) context).getSupportFragmentManager(), "PunchInOut");
                    } else {
                        // The item's getState value serves as the master id, both as the phone
                        // lookup key and for the dialog's actions.
                        showDoMoreDialog(context, item.getName(),
                                dataHelper.phoneNumberForMaster(item.getState()), item.getState());
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false because RecyclerView attaches rows itself. Every viewType gets
        // this layout and CrmUserViewHolder, so the instanceof check while binding always passes.
        View view = inflater.inflate(R.layout.crm_users_list, parent, false);
        return new CrmUserViewHolder(view);
    }
}
