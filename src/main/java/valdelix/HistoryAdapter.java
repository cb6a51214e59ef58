/*
 * Shows one list row per stored fetch-history entry, with its category name and part of its
 * description text. Tapping a row's info view opens a dialog that shows the total row count and
 * the added-data text for that category, queried from CustomerDao or CompanyDatabaseHelper. The
 * dialog content slides in when it is shown and slides out before the dialog is cancelled.
 */
package valdelix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;

import valdelix.data.CompanyDatabaseHelper;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
    //this class discharges a collection of information of data available on the database
    Context context;
    ArrayList<ReminderRow> historyItems;
    CustomerDao ledgerRepo;
    CompanyDatabaseHelper itemRepo;
    /**
     * The order must stay fixed: onBindViewHolder picks names by index from stored type keys, and
     * the click handler maps a name back to a dialog key by the same index.
     */
    String[] categoryNames = {"Customer Info","Customer Group Info","Item Info","Item Group Info","Voucher Info","Suppliers Info","Creditor Group Info","Trial Balance Info"};
    private String recentPrefix = "Recently fetched : " ;
    /**
     * Holds the most recently created dialog, which the OK handler and hideAlert act on.
     */
    AlertDialog alertDialog = null;
    public HistoryAdapter(Context context, ArrayList<ReminderRow> historyItems) {
        this.context = context;
        this.historyItems = historyItems;
        ledgerRepo = new CustomerDao(context);
        itemRepo = new CompanyDatabaseHelper(context);
    }
    /**
     * Fills the dialog from the key's query pair: a cursor count for the total and a returned
     * string for the added data. The title is categoryNames at the clicked row position, so the
     * position must be below 8. An unknown key leaves both counts at their layout defaults.
     */
    private void showDetailsDialog(String currentKey,final int positionClicked){
        Typeface quicksand = Typeface.createFromAsset(context.getAssets(), "Quicksand Bold-use.otf");
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.info_details_alert_dialogue, null);
        TextView totalData,categoryName;
        totalData = view.findViewById(R.id.txt_info_dialogue_total_data);
        categoryName = view.findViewById(R.id.txt_show_category_name_history);
        final LinearLayout containerLayout = view.findViewById(R.id.layout_alert_container);
        // Starts hidden so the slide-in animation in showAlert reveals the content when the dialog
        // appears.
        containerLayout.setVisibility(View.INVISIBLE);
        TextView totalDataDenoterText = view.findViewById(R.id.txt_info_alert_dialogue_total_data_denoter);
        TextView addedData = view.findViewById(R.id.txt_info_dialogue_added_data);
        TextView addedDataDenoterText = view.findViewById(R.id.txt_info_alert_dialogue_new_data_denoter);
        TextView okButtonText = view.findViewById(R.id.llo_info_dialogue_ok);
        builder.setView(view);
        alertDialog = builder.create();
        //set the fonts of the created UI
        addedDataDenoterText.setTypeface(quicksand);
        totalDataDenoterText.setTypeface(quicksand);
        okButtonText.setTypeface(quicksand);
        categoryName.setTypeface(quicksand);

        //set the dynamic data
        categoryName.setText(categoryNames[positionClicked]);

        if (currentKey.equals("customerInfo")) {
            totalData.setText(String.valueOf(ledgerRepo.getCustomers().getCount()));
            addedData.setText(ledgerRepo.countCustomers(context));
        }else if (currentKey.equals("customerGroupInfo")) {
            totalData.setText(String.valueOf(ledgerRepo.getCustomerGroups().getCount()));
            addedData.setText(ledgerRepo.countCustomerGroups(context));
        }else if (currentKey.equals("itemInfo")) {
            totalData.setText(String.valueOf(itemRepo.stubCursorX().getCount()));
            addedData.setText(itemRepo.clearSessionStateA(context));
        }else if (currentKey.equals("itemGroupInfo")) {
            totalData.setText(String.valueOf(itemRepo.stubCursorY().getCount()));
            addedData.setText(itemRepo.clearSessionStateB(context));
        }else if (currentKey.equals("voucherInfo")) {
            totalData.setText(String.valueOf(ledgerRepo.getPendingCustomers().getCount()));
            addedData.setText(ledgerRepo.countPendingCustomers(context));
        }else if (currentKey.equals("sc_customers")) {
            totalData.setText(String.valueOf(itemRepo.stubCursorC().getCount()));
            addedData.setText(itemRepo.clearSessionStateD(context));
        }else if (currentKey.equals("sc_group")) {
            totalData.setText(String.valueOf(itemRepo.stubCursorB().getCount()));
            addedData.setText(itemRepo.clearSessionStateC(context));
        }else if (currentKey.equals("Trial Balance")) {
            totalData.setText(String.valueOf(itemRepo.stubCursorD().getCount()));
            addedData.setText(itemRepo.clearSessionStateE(context));
        }

        // OK only starts the slide-out; the dialog is cancelled when that animation ends.
        okButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog.isShowing()) {
                    hideAlert(containerLayout);
                }
            }
        });
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                showAlert(containerLayout);
            }
        });
        // A transparent window background lets only the inflated layout show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
    }
    /**
     * Plays a 200 ms slide-out on the container, then hides it and cancels the current dialog; an
     * error during the close is caught and logged.
     */
    private void hideAlert(final View ah) {
        Animation ac = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
        ac.setDuration(200);
        ac.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    ah.setVisibility(View.INVISIBLE);
                    alertDialog.cancel();
                }
                catch (Exception e){
                    AppUtils.logDebug("error on history closing alert window: "+e.getMessage());
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }

        });
        ah.startAnimation(ac);
    }
    /**
     * Makes the container visible and plays a 200 ms slide-in; the listener callbacks do nothing.
     */
    private void showAlert(View ah) {
        Animation ac = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);
        ac.setDuration(200);
        ac.setAnimationListener(new Animation.AnimationListener() {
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
        ah.setVisibility(View.VISIBLE);
        ah.startAnimation(ac);

    }
    @Override
    public void onBindViewHolder(final HistoryViewHolder holder, final int position) {
        // A getNumber value outside the eight known type keys sets no text on typeView.
        ReminderRow history = historyItems.get(position);

        //map the stored type key to its display name
        if (history.getNumber().equals("CUS_INFO")){
            holder.typeView.setText(categoryNames[0]);
        }else if (history.getNumber().equals("CUS_GROUP_INFO")){
            holder.typeView.setText(categoryNames[1]);
        }else if (history.getNumber().equals("ITEM_INFO")){
            holder.typeView.setText(categoryNames[2]);
        }else if (history.getNumber().equals("ITEM_GROUP_INFO")){
            holder.typeView.setText(categoryNames[3]);
        }else if (history.getNumber().equals("VOUCHER_INFO")){
            holder.typeView.setText(categoryNames[4]);
        }else if (history.getNumber().equals("SUNDRY_CREDITOR_CUSTOMERS")){
            holder.typeView.setText(categoryNames[5]);
        }else if (history.getNumber().equals("SUNDRY_CREDITOR_GROUP")){
            holder.typeView.setText(categoryNames[6]);
        }else if (history.getNumber().equals("TRIAL_BALANCE_INFO")){
            holder.typeView.setText(categoryNames[7]);
        }
        // Shows characters 11 through 21 of the description after the prefix; a description
        // shorter than 22 characters throws StringIndexOutOfBoundsException.
        holder.timeView.setText(recentPrefix+history.getDescription().substring(11,22));
        // The handler matches the displayed category name rather than the stored key, then passes
        // the matching dialog key and the row position.
        holder.infoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ///launch the dialog
                //retrieve the text from the type field
                if (holder.typeView.getText().toString().equals(categoryNames[0])){
                    showDetailsDialog("customerInfo",position);
                }else if (holder.typeView.getText().toString().equals(categoryNames[1])){
                    showDetailsDialog("customerGroupInfo",position);
                }else if (holder.typeView.getText().toString().equals(categoryNames[2])){
                    showDetailsDialog("itemInfo",position);
                }else if (holder.typeView.getText().toString().equals(categoryNames[3])){
                    showDetailsDialog("itemGroupInfo",position);
                }else if (holder.typeView.getText().toString().equals(categoryNames[4])){
                    showDetailsDialog("voucherInfo",position);
                }else if (holder.typeView.getText().toString().equals(categoryNames[5])){
                    showDetailsDialog("sc_customers",position);
                }else if (holder.typeView.getText().toString().equals(categoryNames[6])){
                    showDetailsDialog("sc_group",position);
                }else if (holder.typeView.getText().toString().equals(categoryNames[7])){
                    showDetailsDialog("Trial Balance",position);
                }


            }
        });
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //creating ViewHolder which inflates and returns our View
        View v = LayoutInflater.from(context).inflate(R.layout.child_recycle_history_view, parent, false);
        HistoryViewHolder viewHolder = new HistoryViewHolder(v);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return historyItems.size();
    }

    /**
     * Holds the row's type, time and info views, found once when the holder is created.
     */
    class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView typeView;
        TextView timeView;
        TextView infoView;

        public HistoryViewHolder(View itemView) {
            super(itemView);

            typeView = itemView.findViewById(R.id.txt_type_history);
            timeView = itemView.findViewById(R.id.txt_time_history);
            infoView = itemView.findViewById(R.id.txt_history_info);
        }
    }
}
