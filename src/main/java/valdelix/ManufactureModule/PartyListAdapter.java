/*
 * Binds party rows into a RecyclerView and runs the dialogs opened from them. Tapping a row opens
 * a nested RouteList, shows a Sales Order or No Order action dialog, or starts a CRM entry,
 * depending on the category and the host activity. Long-pressing opens an options dialog whose
 * Edit Info choice leads to either a route-name edit dialog or a ledger edit dialog. Edits are
 * handed back to the hosting RouteList or DealersList, so most actions need the context to be one
 * of those. The three dialog fields hold the latest dialog of each kind, and the helper listener
 * classes read editDialog through this adapter to close it.
 */
package valdelix.ManufactureModule;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.CrmEntry;
import com.valdelix.R;

import java.util.ArrayList;

import org.json.JSONObject;

import valdelix.AppUtils;
import valdelix.SalesOrder;
import valdelix.model.RecordItem;

/**
 * Adapter for party rows. The category is fixed per adapter, so every row uses the same view type.
 * Fields of RecordItem are used as follows: title is the name, address is the last visit date,
 * subtitle is a numeric id, email is a JSON details string, and zipCode (the parent id) is passed through
 * untouched.
 */
public class PartyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list for every row. The constructor stores the caller's list by reference, while
     * setItems swaps in a copy.
     */
    ArrayList<RecordItem> items;
    /**
     * View-type codes. getItemViewType maps the category onto them and onCreateViewHolder switches
     * on them. Any other category yields 0, which matches neither code.
     */
    int customerViewType=1,routeViewType=2;
    Context context;
    /**
     * category is compared exactly against "route" and "customer", but case-insensitively against
     * "dealer". routeId is only forwarded, in the CrmEntry and SalesOrder intents.
     */
    String category =null,routeId=null;
    /**
     * Each show method overwrites its field with the dialog it just built, so each field always
     * refers to the newest dialog of that kind. editDialog is read by CancelClickListener and
     * SaveRouteClickListener, and ledgerDialog by the ledger save handler.
     */
    AlertDialog optionsDialog =null, editDialog =null, ledgerDialog =null;

    public PartyListAdapter(Context context, ArrayList<RecordItem> items, String category, String choosedCity, String choosedRoute, String routeId) {
        this.context = context;
        this.items = items;
        this.category = category;
        this.routeId = routeId;
    }
    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, "dealer" and "Dealer" both give customerViewType. "Customer" gives 0,
        // because only the dealer check lowers the case.
        if (this.category.equals("route")){
            return this.routeViewType;
        }else if (this.category.equals("customer") || this.category.toLowerCase().equals("dealer")){
            return this.customerViewType;
        }else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecordItem item =this.items.get(position);

        // The holder's class, not the category, picks the binding branch. A customer holder can
        // serve either the customer category or the dealer category.
        if (holder instanceof CustomerViewHolder){
            CustomerViewHolder mainHolder=(CustomerViewHolder)holder;
            mainHolder.nameText.setText(item.getTitle());
            // The second text line of a customer row carries the formatted last-visit text.
            mainHolder.balanceText.setText(formatLastVisit(item.getAddress()));
            mainHolder.nameText.setSelected(true);
            mainHolder.nameText.setTypeface(AppUtils.loadQuicksandBoldFont(this.context));

            String visitedDate =item.getAddress();
            // The visited badge is hidden for null, empty or literal "null" values. INVISIBLE
            // rather than GONE keeps the row's layout space unchanged.
            if (visitedDate ==null || visitedDate.equals("") || visitedDate.equals("null")){
                mainHolder.visitedContainer.setVisibility(View.INVISIBLE);
            }else {
                // This is an exact string comparison, so the badge shows only when the stored
                // value has the same form as today's ISO date.
                if (visitedDate.equals(AppUtils.getTodayIsoDate())){
                    mainHolder.visitedContainer.setVisibility(View.VISIBLE);
                }else {
                    mainHolder.visitedContainer.setVisibility(View.INVISIBLE);
                }
            }

            // A long press opens the options dialog. The subtitle goes through Integer.parseInt,
            // so a non-numeric subtitle throws a NumberFormatException here.
            mainHolder.detailsContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (category.equals("route")){

                        if (context instanceof RouteList){
                            RouteList listener =(RouteList) context;
                            showOptionsDialog(item.getTitle(),"dcr","",Integer.parseInt(item.getSubtitle()),item.getZipCode());
                        }

                    }else {

                        // Here the host decides the type: a RouteList host passes "customer" and a
                        // DealersList host passes "dealer", each with the JSON details string as
                        // data. Any other host gets no dialog, but the press is still consumed.
                        if (context instanceof RouteList){
                            RouteList listener =(RouteList) context;
                            showOptionsDialog(item.getTitle(),"customer",item.getEmail(),Integer.parseInt(item.getSubtitle()),item.getZipCode());
                        }else if (context instanceof DealersList){
                            DealersList listener =(DealersList) context;
                            showOptionsDialog(item.getTitle(),"dealer",item.getEmail(),Integer.parseInt(item.getSubtitle()),item.getZipCode());
                        }

                    }
                    // Returning true consumes the long press, so the ordinary click listener does
                    // not also fire.
                    return true;
                }
            });

            mainHolder.detailsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (category.equals("route")){

                        if (context instanceof RouteList){
                            RouteList listener =(RouteList) context;
                            context.startActivity(new Intent(context,RouteList.class).putExtra("header",listener.header).putExtra("dealer_id",listener.dealerId).putExtra("name",item.getTitle()).putExtra("id",item.getSubtitle()).putExtra("cat","customer"));
                        }

                    }else {

                        // A RouteList host first asks for location permission and then shows the
                        // action dialog. The timestamp captured at tap time is the value
                        // saveSessionRecord later receives if No Order is chosen.
                        if (context instanceof RouteList){
                            RouteList listener =(RouteList) context;
                            listener.requestLocationPermission();
                            showActionDialog(item.getTitle(), AppUtils.getCurrentTimestamp(),listener.header);
                        }else if (context instanceof DealersList){
                            DealersList listener =(DealersList) context;
                            // A DealersList host starts CrmEntry directly with a fixed visit_type
                            // of dealer and a master_id of "0". The id extra is the host's
                            // dealerId, not the row's own id.
                            context.startActivity(new Intent(context, CrmEntry.class).putExtra("name",item.getTitle()).putExtra("intentWork","1").putExtra("header",listener.header).putExtra("id",listener.dealerId).putExtra("route_id",routeId).putExtra("visit_type","dealer").putExtra("master_id","0"));
                            ((AppCompatActivity)context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }

                    }
                }
            });

            // The info tap parses the row's JSON details and copies selected keys into a Bundle
            // under shorter names (for example, address_1 becomes add1). It then shows
            // CustomerInfoSheet with the fragment tag "bci".
            mainHolder.infoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        CustomerInfoSheet infoSheet =new CustomerInfoSheet();
                        JSONObject jsonObject =new JSONObject(item.getEmail());
                        Bundle bundle =new Bundle();
                        bundle.putString("name", AppUtils.getJsonStringOrNull(jsonObject,"name"));
                        bundle.putString("lat",AppUtils.getJsonStringOrNull(jsonObject,"lat"));
                        bundle.putString("long",AppUtils.getJsonStringOrNull(jsonObject,"long"));
                        bundle.putString("email",AppUtils.getJsonStringOrNull(jsonObject,"email"));
                        bundle.putString("add1",AppUtils.getJsonStringOrNull(jsonObject,"address_1"));
                        bundle.putString("add2",AppUtils.getJsonStringOrNull(jsonObject,"address_2"));
                        bundle.putString("add3",AppUtils.getJsonStringOrNull(jsonObject,"address_3"));
                        bundle.putString("mobile",AppUtils.getJsonStringOrNull(jsonObject,"mobile"));
                        infoSheet.setArguments(bundle);
                        infoSheet.show(((AppCompatActivity)context).getSupportFragmentManager(),"bci");
                    }catch (Exception ignored){}
                }
            });

        }else if(holder instanceof CityRouteViewHolder){
            CityRouteViewHolder mainHolder=(CityRouteViewHolder)holder;
            mainHolder.nameText.setText(item.getTitle());
            // Route rows use the same last-visit text and the same today-only badge rule as
            // customer rows.
            mainHolder.lastVisitText.setText(formatLastVisit(item.getAddress()));
            mainHolder.nameText.setSelected(true);
            mainHolder.nameText.setTypeface(AppUtils.loadQuicksandBoldFont(this.context));

            String visitedDate =item.getAddress();
            if (visitedDate ==null || visitedDate.equals("") || visitedDate.equals("null")){
                mainHolder.visitedContainer.setVisibility(View.INVISIBLE);
            }else {
                if (visitedDate.equals(AppUtils.getTodayIsoDate())){
                    mainHolder.visitedContainer.setVisibility(View.VISIBLE);
                }else {
                    mainHolder.visitedContainer.setVisibility(View.INVISIBLE);
                }
            }

            // The long press on a route row has the same dispatch as on a customer row. With the
            // route category it opens the options dialog with type "dcr" and empty data.
            mainHolder.detailsContainer.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (category.equals("route")){

                        if (context instanceof RouteList){
                            RouteList listener =(RouteList) context;
                            showOptionsDialog(item.getTitle(),"dcr","",Integer.parseInt(item.getSubtitle()),item.getZipCode());
                        }

                    }else {

                        if (context instanceof RouteList){
                            RouteList listener =(RouteList) context;
                            showOptionsDialog(item.getTitle(),"customer",item.getEmail(),Integer.parseInt(item.getSubtitle()),item.getZipCode());
                        }else if (context instanceof DealersList){
                            DealersList listener =(DealersList) context;
                            showOptionsDialog(item.getTitle(),"dealer",item.getEmail(),Integer.parseInt(item.getSubtitle()),item.getZipCode());
                        }
                    }
                    return true;
                }
            });

            mainHolder.detailsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A tap opens another RouteList whose cat is "customer", so the next screen
                    // lists that route's parties as customer rows. Unlike the long-press handler,
                    // this casts without an instanceof check, so the host must be a RouteList.
                    if (category.equals("route")){
                        RouteList listener =(RouteList) context;
                        context.startActivity(new Intent(context,RouteList.class).putExtra("header",listener.header).putExtra("dealer_id",listener.dealerId).putExtra("name",item.getTitle()).putExtra("id",item.getSubtitle()).putExtra("cat","customer"));
                    }else {
                        AppUtils.showToast(context,item.getTitle()+" - "+item.getSubtitle());
                    }
                }
            });

        }
    }

    /**
     * There are three outcomes. A missing value gives "Not Yet Visited", today's ISO date gives
     * "Last Visit : Today", and any other value is passed to reformatDateOrDash with a yyyy-MM-dd
     * input pattern and a dd MMM yyyy output pattern.
     */
    private String formatLastVisit(String date) {
        if (date == null || date.equals("") || date.equals("null")) {
            return "Not Yet Visited";
        }

        if (date.equals(AppUtils.getTodayIsoDate())) {
            return "Last Visit : Today";
        }

        return "Last Visited On : " + AppUtils.reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd", date);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Each code inflates its own layout. The null branch is reached only for view type 0, that
        // is, a category that getItemViewType does not map.
        if (viewType ==this.customerViewType){
            View view = LayoutInflater.from(context).inflate(R.layout.list_all_data_child, parent, false);
            return new CustomerViewHolder(view);
        }else  if (viewType ==this.routeViewType){
            View view = LayoutInflater.from(context).inflate(R.layout.city_route_child_values, parent, false);
            return new CityRouteViewHolder(view);
        }else {
            return null;
        }

    }

    /**
     * Caches the customer row's views once per holder. The info button is forced visible on every
     * customer row, whatever the layout itself declares.
     */
    class CustomerViewHolder extends RecyclerView.ViewHolder {
        TextView nameText,balanceText;
        LinearLayout detailsContainer,infoContainer,visitedContainer;
        public CustomerViewHolder(@NonNull View itemView) {
            super(itemView);
            this.nameText=itemView.findViewById(R.id.txt_cat_name);
            this.balanceText=itemView.findViewById(R.id.txt_user_out_balance);
            this.detailsContainer=itemView.findViewById(R.id.llo_cuslist_details_container);
            ImageView view =itemView.findViewById(R.id.imv_lac);
            infoContainer=itemView.findViewById(R.id.llo_lad_cus_info);
            visitedContainer=itemView.findViewById(R.id.llo_lad_visited);
            infoContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Caches the route row's views. Route rows have no info button, so only the name, last-visit
     * text, tap area and visited badge are kept.
     */
    class CityRouteViewHolder extends RecyclerView.ViewHolder {
        TextView nameText,lastVisitText;
        LinearLayout detailsContainer,visitedContainer;
        public CityRouteViewHolder(@NonNull View itemView) {
            super(itemView);
            this.nameText=itemView.findViewById(R.id.txt_crcv_cat_name);
            this.detailsContainer=itemView.findViewById(R.id.llo_crcv_details_container);
            ImageView view =itemView.findViewById(R.id.imv_crcv_lac);
            visitedContainer =itemView.findViewById(R.id.llo_crc_visited);
            this.lastVisitText=itemView.findViewById(R.id.txt_crcv_lst_trans_date);
        }
    }

    /**
     * Builds a three-choice dialog. Sales Order launches SalesOrder with fixed extras plus the
     * party title, header and routeId. No Order records a session through the RouteList host.
     * Cancel only closes the dialog. The subtitle is used solely by the No Order path.
     */
    private void showActionDialog(String title, String subtitle , String header) {
        @SuppressLint("InflateParams")
        View promptsView = LayoutInflater.from(context).inflate(R.layout.responce_message_alertdialog_layout_screen, null);
        ImageView mImvImg;
        TextView mTvTitle,mTvSubTitle,salesOrderLabel,cancelLabel;
        AppCompatTextView noOrderLabel;
        LinearLayout saveProcessLayout,cancelProcessLayout,notNowLayout,cbContainer;
        CheckBox removeAppLock;

        mImvImg = promptsView.findViewById(R.id.img_view_action);
        mTvTitle = promptsView.findViewById(R.id.txt_header_top);
        mTvSubTitle = promptsView.findViewById(R.id.txt_sub_header);
        saveProcessLayout = promptsView.findViewById(R.id.llo_save_process);
        cancelProcessLayout = promptsView.findViewById(R.id.llo_cancel_process);
        notNowLayout = promptsView.findViewById(R.id.llo_not_now_process);
        cbContainer = promptsView.findViewById(R.id.so_cb_container);
        removeAppLock = promptsView.findViewById(R.id.so_remove_app_lock);
        salesOrderLabel = promptsView.findViewById(R.id.btn1);
        noOrderLabel = promptsView.findViewById(R.id.btn2);
        cancelLabel = promptsView.findViewById(R.id.btn3);

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        mTvTitle.setText(title);
        mTvTitle.setTypeface(AppUtils.loadQuicksandBoldFont(context));
        mTvSubTitle.setText("Choose option to do action");
        mImvImg.setImageResource(R.drawable.ic_party_placeholder);
        alertDialogBuilder.setView(promptsView);
        salesOrderLabel.setText("Sales Order");
        noOrderLabel.setText("No Order");
        cancelLabel.setText("Cancel");
        noOrderLabel.setTextColor(context.getResources().getColor(R.color.fab_bottom_red));

        // The dialog is created before the listeners so that every click handler can capture it
        // and cancel it.
        final AlertDialog dialog = alertDialogBuilder.create();

        saveProcessLayout.setVisibility(View.VISIBLE);
        notNowLayout.setVisibility(View.VISIBLE);
        cancelProcessLayout.setVisibility(View.VISIBLE);
        // The checkbox row is hidden, so only the three action rows are visible.
        cbContainer.setVisibility(View.GONE);

        // Returning true consumes every key event, so Back never closes this dialog. Pressing Back
        // only marks the dialog non-cancelable.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            dialog.setCancelable(false);
                            break;
                    }
                }
                return true;
            }
        });

        saveProcessLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is cancelled before the new activity starts, so it is not left
                // showing when the user returns.
                dialog.cancel();
                context.startActivity(new Intent(context, SalesOrder.class)
                        .putExtra("header", header)
                        .putExtra("SalesMainCategory", "entry")
                        .putExtra("type","Sales Order")
                        .putExtra("so_type", "2")
                        .putExtra("helpher_name", title)
                        .putExtra("route_id", routeId)
                        .putExtra("SalesOrderIntentCategory","manufacture_entry"));
                ((AppCompatActivity)context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        notNowLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.cancel();
                // No Order saves a session record only when the host is a RouteList. With any
                // other host it just closes the dialog.
                if (context instanceof RouteList){
                    RouteList listener =(RouteList) context;
                    listener.saveSessionRecord(title,subtitle);
                }
            }
        });

        cancelProcessLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (dialog.isShowing()) {
                    dialog.cancel();
                }

            }
        });

        dialog.show();
        // The window background is transparent, so only the inflated layout's own background is
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Together with the key listener, this leaves the three option rows as the only way to
        // dismiss the dialog.
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Lists the rows of the options dialog and treats each RecordItem count as an action code.
     * Code 1 slides the header out, closes the dialog and opens an edit dialog chosen by type.
     * Codes 2 and 3 only slide out and close. Any other code does nothing. The class carries the
     * party's name, type, data, id and extra from showOptionsDialog through to the edit dialog.
     */
    public class OptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        ArrayList<RecordItem> options;
        AlertDialog dialog;
        /**
         * The options dialog's header panel. It is slid in when the dialog shows and slid out here
         * before the dialog is cancelled.
         */
        ConstraintLayout container;
        String name= null,type =null,data=null,extra =null;
        int id =0;
        public OptionsAdapter(Context context, ArrayList<RecordItem> items, AlertDialog dialog, ConstraintLayout container, String name, String type, String data, int id, String extra) {
            this.context = context;
            this.options = items;
            this.dialog = dialog;
            this.container = container;
            this.name = name;
            this.type = type;
            this.data = data;
            this.id = id;
            this.extra = extra;
        }

        @Override
        public int getItemCount() {
            return options.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            RecordItem item =options.get(position);
            if (holder instanceof OptionViewHolder){
                OptionViewHolder mainHolder=(OptionViewHolder)holder;
                mainHolder.captionText.setText(item.getTitle());
                mainHolder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item.getCount() ==1){
                            // The edit dialog opens immediately. The options dialog itself is
                            // cancelled only when the 200 ms slide-out ends, so for a moment both
                            // dialogs exist.
                            slideOutAndDismiss(container,context,dialog);
                            // "dcr" selects the single-field route-name editor, and every other
                            // type selects the ledger editor. The int id is turned back into text
                            // because both editors take a String id.
                            if (type.equals("dcr")){
                                showRouteEditDialog(name,data,type,String.valueOf(id),extra);
                            }else {
                                showLedgerEditDialog(name,data,type,String.valueOf(id),extra);
                            }
                        }else if (item.getCount() ==2 || item.getCount() ==3){
                            slideOutAndDismiss(container,context,dialog);
                        }
                    }
                });
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.show_options_layout_adapter, parent, false);
            return new OptionViewHolder(view);
        }

        private class OptionViewHolder extends RecyclerView.ViewHolder {
            TextView captionText;
            LinearLayout container;
            public OptionViewHolder(@NonNull View itemView) {
                super(itemView);

                this.captionText=itemView.findViewById(R.id.txt_options_caption);
                this.container=itemView.findViewById(R.id.llo_crm_options_container);
            }
        }
    }

    /**
     * Plays the slide-out over 200 ms, then hides the view. The dialog is cancelled only when the
     * animation ends, and only if it is still showing.
     */
    private void slideOutAndDismiss(View valueAnimator, Context context, final AlertDialog dialog) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
        // The duration set here overrides whatever the animation resource declares, so the
        // slide-out and slide-in both last 200 ms.
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {
                // Do nothing
            }
            @Override
            public void onAnimationEnd(Animation arg0) {
                // Fires after animation is finished
                valueAnimator.setVisibility(View.GONE);
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });
        // The view stays shown while it slides out: a gone view is not drawn, so its animation
        // would never run to its end.
        valueAnimator.startAnimation(animation);
    }

    /**
     * Slides a dialog panel in from the side. Every caller invokes it from an onShow callback, so
     * the panel enters only after the dialog window is up.
     */
    final void slideIn(View valueAnimator) {

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);
        animation.setDuration(200);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }
            @Override
            public void onAnimationRepeat(Animation arg0) {
            }
            @Override
            public void onAnimationEnd(Animation arg0) {
            }
        });

        // The view is made visible before the animation starts, because a gone or invisible view
        // is not drawn and its animation would not be seen.
        valueAnimator.setVisibility(View.VISIBLE);
        valueAnimator.startAnimation(animation);

    }

    /**
     * Copies the given list into a fresh ArrayList, so later changes to the caller's list do not
     * reach the adapter. A null argument makes addAll throw a NullPointerException.
     * notifyDataSetChanged then rebinds every row.
     */
    public void setItems(ArrayList<RecordItem> items) {
        this.items = new ArrayList<>();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Builds the single-field name editor, prefilled with the current name. Wiring the close icon
     * and the save button is deferred to RouteEditShowListener.onShow, which also slides the panel
     * in. The type, data, id and extra values ride along for the eventual updateRouteOrCustomer
     * call.
     */
    public void showRouteEditDialog(String name, String data, String type, String id, String extra) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.dcr_edit_layout, null);
        final ConstraintLayout llo_dialog = dialogView.findViewById(R.id.llo_seil_bottom_sheet_dcr_edit);
        final TextView caption = dialogView.findViewById(R.id.txt_mc_caption_dcr_edit);
        final Button proceed = dialogView.findViewById(R.id.btn_mc_save_dcr_edit);
        final EditText nameInput = dialogView.findViewById(R.id.edt_mc_user_input_dcr_edit);
        final ImageView close = dialogView.findViewById(R.id.iv_mc_close_dcr_edit);

        dialogBuilder.setView(dialogView);
        // Stored in the field before the dialog is shown, so the close and save listeners can find
        // this dialog through the adapter.
        editDialog = dialogBuilder.create();
        caption.setText("Route name Edit");
        nameInput.setText(name);

        // The listener is registered before show() so that its onShow callback fires for this
        // showing.
        editDialog.setOnShowListener(new RouteEditShowListener(this, llo_dialog, close, proceed, nameInput, type, data, id, extra));
        // The window background is transparent, so only the layout's own shape shows.
        editDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Taps outside the panel do not close it. The close icon or a successful save ends it.
        editDialog.setCanceledOnTouchOutside(false);
        editDialog.show();
    }

    /**
     * Builds the ledger editor, prefilled from the JSON details. The product row is shown only for
     * type "dealer". Saving requires a non-empty name and first address line, then hands a rebuilt
     * JSON string to the host's update method together with the original JSON string.
     */
    public void showLedgerEditDialog(String name, String jsonString, String type, String id, String extra) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.ledger_dealer_edit_layout, null);
        final Button proceed = dialogView.findViewById(R.id.btn_cus_proceed_lde);
        ConstraintLayout container =dialogView.findViewById(R.id.cnst_lde_data_container);
        final EditText nameInput = dialogView.findViewById(R.id.edt_cus_name_lde);
        final EditText productInput = dialogView.findViewById(R.id.edt_nc_selling_product_lde);
        final EditText address1Input = dialogView.findViewById(R.id.edt_cus_add_1_lde);
        final EditText address2Input = dialogView.findViewById(R.id.edt_cus_add_2_lde);
        final EditText address3Input = dialogView.findViewById(R.id.edt_cus_add_3_lde);
        EditText mobileInput = dialogView.findViewById(R.id.edt_cus_mobile_lde);
        EditText gstInput = dialogView.findViewById(R.id.edt_gst_no_lde);
        LinearLayout dealerProducts = dialogView.findViewById(R.id.llo_nc_dealer_selling_products_container_lde);

        if (type.equals("dealer")){
            dealerProducts.setVisibility(View.VISIBLE);
        }else {
            dealerProducts.setVisibility(View.GONE);
        }

        dialogBuilder.setView(dialogView);
        // Created before the listener is attached, so the save handler's reference to the
        // ledgerDialog field finds this dialog.
        ledgerDialog = dialogBuilder.create();

        try {
            JSONObject jsonObject =new JSONObject(jsonString);
            String ledgerName =AppUtils.getJsonStringOrNull(jsonObject,"name");
            // Each missing key falls back to an empty string. For example, {"name":"A"} fills only
            // the name field and leaves the other six empty.
            if (ledgerName ==null) ledgerName ="";
            String add1 =AppUtils.getJsonStringOrNull(jsonObject, "address_1");
            if (add1 ==null) add1 ="";
            String add2 =AppUtils.getJsonStringOrNull(jsonObject, "address_2");
            if (add2 ==null) add2 ="";
            String add3 =AppUtils.getJsonStringOrNull(jsonObject, "address_3");
            if (add3 ==null) add3 ="";
            String gst =AppUtils.getJsonStringOrNull(jsonObject, "gst_no");
            if (gst ==null) gst ="";
            String mobile =AppUtils.getJsonStringOrNull(jsonObject, "mobile");
            if (mobile ==null) mobile ="";
            String product =AppUtils.getJsonStringOrNull(jsonObject, "product");
            if (product ==null) product ="";

            nameInput.setText(ledgerName);
            address1Input.setText(add1);
            address2Input.setText(add2);
            address3Input.setText(add3);
            gstInput.setText(gst);
            mobileInput.setText(mobile);
            productInput.setText(product);
        }catch (Exception ignored){}

        // The save handler is attached only once the dialog is showing, after the panel has
        // started sliding in.
        ledgerDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                slideIn(container);
                proceed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String nameStr =nameInput.getText().toString();
                        String address1Str =address1Input.getText().toString();

                        // Name is checked before the first address line, so when both are empty
                        // only the name toast appears. On either failure the dialog stays open for
                        // correction.
                        if (nameStr.equals("")){
                            AppUtils.showToast(context,"Please give valid name !!!");
                        }else if (address1Str.equals("")){
                            AppUtils.showToast(context,"Please give valid Address !!!");
                        }else {

                            // The dialog closes before the JSON is built. If building it throws,
                            // the exception is swallowed and no update reaches the host.
                            if (ledgerDialog != null){
                                if (ledgerDialog.isShowing()){
                                    ledgerDialog.cancel();
                                }
                            }

                            try {
                                JSONObject j =new JSONObject();
                                j.put("name", nameInput.getText().toString());
                                j.put("address_1", address1Input.getText().toString());
                                j.put("address_2", address2Input.getText().toString());
                                j.put("address_3", address3Input.getText().toString());
                                j.put("gst_no", gstInput.getText().toString());
                                j.put("mobile", mobileInput.getText().toString());
                                j.put("product", productInput.getText().toString());
                                // The product field's value is stored under both "product" and
                                // "nature".
                                j.put("nature", productInput.getText().toString());
                                // The host picks the target: RouteList receives
                                // updateRouteOrCustomer and DealersList receives updateDealer. Any
                                // other host receives nothing, although the dialog has already
                                // closed.
                                if (context instanceof RouteList){
                                    RouteList routeListener =(RouteList) context;
                                    routeListener.updateRouteOrCustomer(type,jsonString,nameStr,j.toString(),id,extra);
                                }
                                else if (context instanceof DealersList){
                                    DealersList dealersListener =(DealersList) context;
                                    dealersListener.updateDealer(type,jsonString,nameStr,j.toString(),id,extra);
                                }
                            }catch (Exception ignored){}
                        }
                    }
                });
            }
        });
        ledgerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ledgerDialog.setCanceledOnTouchOutside(false);
        ledgerDialog.show();
    }

    /**
     * Opens a small menu for one party with the actions Edit Info and Cancel. The new dialog
     * replaces the optionsDialog field. Its header stays hidden until the dialog shows and slideIn
     * runs.
     */
    public void showOptionsDialog(String name, String type, String data, int id, String extra) {
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.show_options_layout, null);
        RecyclerView container =dialogView.findViewById(R.id.rcv_list_options);
        container.setHasFixedSize(true);
        container.setLayoutManager(new LinearLayoutManager(context));
        ArrayList<RecordItem> itemsDetails =new ArrayList<>();

        // The second constructor argument is the action code that OptionsAdapter reads through
        // getCount: 1 opens an editor and 3 only closes the menu.
        itemsDetails.add(new RecordItem("Edit Info",1));
        itemsDetails.add(new RecordItem("Cancel",3));

        final ConstraintLayout containerHead = dialogView.findViewById(R.id.cnst_options_container_head);
        // Starting as INVISIBLE lets the header appear through the slide-in, instead of showing at
        // once and then animating.
        containerHead.setVisibility(View.INVISIBLE);
        final TextView captionHead =dialogView.findViewById(R.id.txt_head_title);
        dialogBuilder.setView(dialogView);
        optionsDialog = dialogBuilder.create();
        captionHead.setTextSize(15f);
        captionHead.setText("What you want to do with "+name+" ?");
        // optionsDialog is created first, so the adapter holds the real dialog it must later
        // cancel.
        container.setAdapter(new OptionsAdapter(context,itemsDetails,optionsDialog,containerHead,name,type,data,id,extra));

        optionsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                slideIn(containerHead);
            }
        });
        optionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        optionsDialog.setCanceledOnTouchOutside(false);
        optionsDialog.show();
    }
}
