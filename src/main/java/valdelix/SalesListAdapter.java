/*
 * Feeds a RecyclerView of sales-order rows, binding each ReminderRow differently depending on
 * whether the hosting context is a SalesList or a SalesFinishedCustomersList, and wiring view,
 * edit, share and delete actions per row. Deleting goes through confirmDelete, whose dialog
 * listeners either remove the row locally or start DeleteOrderTask, which posts a delete request
 * and removes the row when the server reply confirms it. The task and the progress dialog share
 * adapter fields: the task constructor builds the dialog through showProgressDialog, onPreExecute
 * shows it, and onPostExecute fills in the result, so a newer task replaces the views of an older
 * one.
 */
package valdelix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.SalesEntryPackage.SalesFinishedCustomersList;
import valdelix.config.ApiConfig;
import valdelix.data.SalesRepository;
import valdelix.invoice.InvoicePdfSheet;

public class SalesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context context;
    /**
     * Backing list for every position-based call. replaceOrders swaps it for a fresh copy, while
     * clearItems and both delete paths change it in place.
     */
    ArrayList<ReminderRow> salesOrders;
    SQLiteDatabase database;
    String companyName = null;
    String branchName = null;
    String intentWork = null;
    String accessToken = null;
    /**
     * Set by DeleteConfirmClickListener just before it calls execute.
     */
    DeleteOrderTask deleteTask;
    /**
     * Views of the latest progress dialog, assigned by showProgressDialog and read by the
     * DeleteOrderTask callbacks.
     */
    LinearLayout resultContainer, progressContainer;
    /**
     * Reset to false at the start of each sendDeleteRequest and then set from the server reply. It
     * is shared by every task of this adapter.
     */
    boolean deleteSucceeded = false;
    /**
     * Static, so all adapter instances share one typeface, and each constructor loads it again
     * from assets.
     */
    public static Typeface boldTypeface;
    boolean canShare = false;
    AlertDialog progressDialog;
    View dialogView;
    TextView progressText, progressDoneText, cancelText;
    /**
     * Switches binding to manufacture mode. Edit and delete then show only for rank 2 rows, and
     * the amount is joined to the order number text.
     */
    boolean isManufacture = false;
    SalesOrderRepository salesOrderRepository;
    SalesRepository salesRepository;

    ApiConfig syncClient;

    public SalesListAdapter(ArrayList<ReminderRow> orders, Context ctx,
                            RecyclerView rv, SQLiteDatabase db, String company,
                            String branch, String intentVal, boolean cShare, boolean manufactureCheck, String accessToken) {
        salesOrders = orders;
        context = ctx;
        syncClient = new ApiConfig(this.context);
        database = db;
        companyName = company;
        this.accessToken = accessToken;
        branchName = branch;
        new ArrayList<>();
        salesRepository = new SalesRepository(context);
        intentWork = intentVal;
        isManufacture = manufactureCheck;
        salesOrderRepository = new SalesOrderRepository(context);
        canShare = cShare;
        boldTypeface = Typeface.createFromAsset(ctx.getAssets(),
                "Quicksand Bold-use.otf");
    }

    /**
     * Inflates the progress layout, stores its views in adapter fields and builds progressDialog
     * without showing it. DeleteOrderTask.onPreExecute is what shows it.
     */
    private void showProgressDialog(final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        dialogView = LayoutInflater.from(context).inflate(R.layout.deleted_progress_layout, null);

        progressContainer = (LinearLayout)
                dialogView.findViewById(R.id.layout_progress_container);
        resultContainer = (LinearLayout)
                dialogView.findViewById(R.id.layout_result_container);
        progressText = (TextView)
                dialogView.findViewById(R.id.txt_progressing);
        progressDoneText = (TextView)
                dialogView.findViewById(R.id.txt_progress_done);
        ImageView resultImage = (ImageView)
                dialogView.findViewById(R.id.img_result_reference_task);
        cancelText = (TextView)
                dialogView.findViewById(R.id.txt_cancel_dialog);

        builder.setView(dialogView);
        progressDialog = builder.create();
        // Fonts, the Okay text and the key handling are applied when the dialog shows, after its
        // views are attached.
        progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                cancelText.setTypeface(boldTypeface);
                progressText.setTypeface(boldTypeface);
                progressDoneText.setTypeface(boldTypeface);

                cancelText.setText("Okay");

                cancelText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        progressDialog.cancel();
                    }
                });

                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode,
                                         KeyEvent keyEvent) {
                        // Back press must not close the dialog while deleting
                        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
                                && keyCode == KeyEvent.KEYCODE_BACK) {
                            progressDialog.setCancelable(false);
                        }

                        // True marks every key as handled, so no key reaches the dialog's default
                        // handling.
                        return true;
                    }
                });


            }
        });
        // Together with the key listener, this keeps the dialog up until the Okay text is tapped.
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Copies the rows into a new list instead of keeping the caller's, so later clears and
     * removals leave the caller's list alone.
     */
    public void replaceOrders(ArrayList<ReminderRow> orders) {
        this.salesOrders = new ArrayList<>();
        salesOrders.addAll(orders);
        notifyDataSetChanged();
    }

    // Empties the list shown, so old rows go while a new load runs.
    public void clearItems() {
        // Clears in place. Until replaceOrders has run, this is the same list object passed to the
        // constructor, so the caller's list empties too.
        salesOrders.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.salesOrders.size();
    }


    /**
     * Every listener is created again on each bind and captures the bound position. After a
     * removal, the notifyItemRangeChanged calls rebind the rows below so those captured positions
     * stay current. Example: removing row 2 of 5 moves the old row 3 to index 2, and its rebind
     * gives its listeners 2. Text and listeners are set only when the context is one of the two
     * list screens.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder v,
                                 final int position) {
        if (v instanceof SalesViewHolder) {
            final ReminderRow order = this.salesOrders.get(position);
            SalesViewHolder viewHolder = (SalesViewHolder) v;
            if (context instanceof SalesList) {
                viewHolder.customerName.setText(order.getNumber());
                if (isManufacture) {
                    if (order.getRank() == 2)
                        viewHolder.editButton.setVisibility(View.VISIBLE);
                    else
                        viewHolder.editButton.setVisibility(View.GONE);
                } else {

                    // Outside manufacture mode, edit shows unless intentWork is exactly "report",
                    // and a null intentWork shows it.
                    if (intentWork == null || !intentWork.equals("report"))
                        viewHolder.editButton.setVisibility(View.VISIBLE);
                    else
                        viewHolder.editButton.setVisibility(View.GONE);
                }
                viewHolder.shareButton.setVisibility(View.VISIBLE);
                if (isManufacture) {
                    if (order.getRank() == 2)
                        viewHolder.deleteButton.setVisibility(View.VISIBLE);
                    else
                        viewHolder.deleteButton.setVisibility(View.GONE);
                    // Example: description "SO12" renders as "No : SO12 | ", then the currency
                    // string, a space, and getDate() formatted by AppUtils.formatAmount.
                    viewHolder.orderNumberText
                            .setText("No : " + order.getDescription() + " | " +
                                    context.getResources().getString(R.string.currency_example)
                                    + " " + AppUtils.formatAmount(order.getDate(), false, false));
                } else {

                    // Delete is gone in this mode, so the delete listener set below cannot be
                    // tapped here.
                    viewHolder.deleteButton.setVisibility(View.GONE);
                    viewHolder.orderNumberText
                            .setText("No : " + order.getDescription());
                }

                // The order and position captured here are what confirmDelete passes to the dialog
                // listener and, from there, to DeleteOrderTask.
                viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        confirmDelete(order, position);
                    }
                });

                viewHolder.orderView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Sends getNumber as the header and the description as the number, plus
                        // intentWork and the screen-wide voucher type.
                        context.startActivity(new Intent(context, ViewSalesOrder.class)
                                .putExtra("header", order.getNumber())
                                .putExtra("number", order.getDescription())
                                .putExtra("intentWork", intentWork)
                                .putExtra("type", SalesList.voucherType));
                    }
                });

                viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        AppUtils.logDebug("dc id number is :::" + order.getDescription());

                        // Only "Quotation Entry" is renamed, to "Quotation". Any other
                        // SalesList.voucherType passes through as it is.
                        String vchType = SalesList.voucherType.equals("Quotation Entry") ? "Quotation" : SalesList.voucherType;
                        if (canShare) {

                            Bundle mBundle = new Bundle();
                            InvoicePdfSheet mSales = new InvoicePdfSheet();

                            // The description goes in as dc_no_id and the remote keys stay null,
                            // the reverse of the finished-customers branch, which fills the remote
                            // ids and leaves dc_no_id out.
                            mBundle.putString("dc_no_id", order.getDescription());
                            mBundle.putString("vch_type", vchType);
                            mBundle.putString("remote_invoice_no", null);
                            mBundle.putString("remote_sales_id", null);
                            mBundle.putString("type", "SalesOrder");
                            mBundle.putString("vch_no", null);
                            mBundle.putString("cus_name", null);
                            mBundle.putString("vch_date", null);
                            mBundle.putString("vch_type_bill", null);
                            mBundle.putString("iscancelled", null);

                            mSales.setArguments(mBundle);
                            AppUtils.logDebug("mSales order pdf is ::" + mSales);
                            // The cast requires the hosting context to be an AppCompatActivity and
                            // throws ClassCastException otherwise.
                            mSales.show(((AppCompatActivity) context).getSupportFragmentManager(), "salesbill");
                        } else {
                            AppUtils.showToast(context, "you don't have share permission !!!");
                        }

                    }
                });

                viewHolder.editButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the row from the current list at click time, so the captured
                        // position must still be accurate.
                        ReminderRow editData = SalesListAdapter.this.salesOrders.get(position);
                        // Holds helper name, route id and header separated by "/"
                        String mHelperName = editData.getAmount().split("/")[0];
                        // Example: an amount of "H1/7/Main" gives helper H1, route 7 and header
                        // Main. With fewer than three parts, the indexing throws
                        // ArrayIndexOutOfBoundsException.
                        String mRouteID = editData.getAmount().split("/")[1];
                        String header = editData.getAmount().split("/")[2];
                        AppUtils.logDebug("mHelperName " + mHelperName);
                        AppUtils.logDebug("mRouteID " + mRouteID);
                        // The manufacture flag chooses both manufacture_edit ("1" or "0") and
                        // so_type ("2" or "1"). getUser supplies the order id and getDetails the
                        // date.
                        Intent i = new Intent(context, SalesOrder.class)
                                .putExtra("header", header)
                                .putExtra("number", editData.getDescription())
                                .putExtra("SalesMainCategory", "edit")
                                .putExtra("type", SalesList.voucherType)
                                .putExtra("manufacture_edit", isManufacture ? "1" : "0")
                                .putExtra("SalesOrderId", editData.getUser())
                                .putExtra("dc_date", editData.getDetails())
                                .putExtra("so_type", isManufacture ? "2" : "1")
                                .putExtra("helpher_name", mHelperName)
                                .putExtra("route_id", mRouteID)
                                .putExtra("SalesOrderIntentCategory", "UpdateSalesOrder");
                        context.startActivity(i);

                    }
                });

                // The repository result alone picks the icon: true shows the sync icon, false the
                // checked one.
                boolean uploadStatus = viewHolder.isUploadPending(order.getDescription());
                if (uploadStatus)
                    viewHolder.syncStatusIcon.setImageResource(R.drawable.qual_sync);
                else
                    viewHolder.syncStatusIcon.setImageResource(R.drawable.qual_checked);

            } else if (context instanceof SalesFinishedCustomersList) {
                viewHolder.customerName.setText(order.getNumber());
                // Finished-customer rows never offer editing, and share is shown without checking
                // canShare.
                viewHolder.editButton.setVisibility(View.GONE);
                viewHolder.orderNumberText
                        .setText("No : " + order.getDescription());
                viewHolder.shareButton.setVisibility(View.VISIBLE);

                // Goes through salesRepository with this adapter's database, company and branch,
                // unlike the order branch, which uses salesOrderRepository.
                boolean syncStatus = viewHolder.isSyncPending(order.getDescription());
                if (syncStatus)
                    viewHolder.syncStatusIcon.setImageResource(R.drawable.qual_sync);
                else
                    viewHolder.syncStatusIcon.setImageResource(R.drawable.qual_checked);

                viewHolder.shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle mBundle = new Bundle();
                        InvoicePdfSheet mSales = new InvoicePdfSheet();

                        // Here the remark is sent as the remote invoice number and the amount as
                        // the remote sales id.
                        mBundle.putString("remote_invoice_no", order.getRemark());
                        mBundle.putString("remote_sales_id", order.getAmount());
                        mBundle.putString("type", "Sales");
                        mBundle.putString("vch_no", null);
                        mBundle.putString("cus_name", null);
                        mBundle.putString("vch_date", null);
                        mBundle.putString("vch_type_bill", null);
                        mBundle.putString("iscancelled", null);
                        mSales.setArguments(mBundle);
                        // setCancelable(false) stops back presses and outside taps from dismissing
                        // the sheet.
                        mSales.setCancelable(false);
                        mSales.show(((AppCompatActivity) context).getSupportFragmentManager(), "salesbill");

                    }
                });
            }
            // Each button stands with its word in a strip of its own: the word shows only where the button does.
            for (View button : new View[]{viewHolder.editButton, viewHolder.shareButton, viewHolder.deleteButton})
                ((View) button.getParent()).setVisibility(button.getVisibility());
        }
    }

    /**
     * Every row uses one layout whatever the view type, so each holder is a SalesViewHolder and
     * the instanceof check in onBindViewHolder always passes.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int arg1) {
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.activity_sales_list, parent, false);
        return new SalesViewHolder(rootView);
    }

    /**
     * Holds the row views. Its own onClick is empty, so the listeners set in its constructor do
     * nothing until onBindViewHolder replaces them.
     */
    public class SalesViewHolder extends
            RecyclerView.ViewHolder implements View.OnClickListener {
        TextView customerName, orderNumberText;
        LinearLayout orderView;
        LinearLayout amountContainer;
        ImageView editButton, deleteButton, shareButton, syncStatusIcon;

        public SalesViewHolder(View rootView) {
            super(rootView);
            this.customerName = (TextView) rootView
                    .findViewById(R.id.txt_sale_cus_name);
            this.orderNumberText = (TextView) rootView
                    .findViewById(R.id.txt_so_cus_dcno);
            this.amountContainer = (LinearLayout) rootView
                    .findViewById(R.id.llo_as_amount_container);
            this.editButton = (ImageView) rootView
                    .findViewById(R.id.img_sale_list_edit);
            this.syncStatusIcon = (ImageView) rootView
                    .findViewById(R.id.img_sync_status);
            this.shareButton = (ImageView) rootView
                    .findViewById(R.id.img_sale_list_share);
            this.deleteButton = (ImageView) rootView
                    .findViewById(R.id.img_sale_list_delete);
            this.orderView = (LinearLayout) rootView
                    .findViewById(R.id.slaesorderview);
            this.editButton.setOnClickListener(this);
            this.orderView.setOnClickListener(this);
            // The amount strip is hidden for every row. Manufacture rows show the amount inside
            // the order number text instead.
            this.amountContainer.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
        }


        /**
         * Delegates to salesRepository with the adapter's database, company and branch, and the
         * returned boolean picks the sync icon.
         */
        public boolean isSyncPending(String number) {

            return salesRepository.isSynced(database, number, companyName,
                    branchName);
        }

        public boolean isUploadPending(String voucher) {

            return salesOrderRepository.isSalesSynced(voucher);
        }
    }


    /**
     * The buttons get null listeners here because DeleteDialogShowListener attaches the real ones
     * once the dialog is shown.
     */
    public void confirmDelete(final ReminderRow order, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Delete Order");
        builder.setIcon(R.drawable.deleted_vouchers);
        builder.setMessage("Do you want to delete this order?");

        builder.setPositiveButton("YES", null);
        builder.setNegativeButton("NO", null);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DeleteDialogShowListener(this, dialog, order, position));
        dialog.show();
    }

    /**
     * Handles one delete. It is constructed on the UI thread with the row position and executed
     * with the order description. The request then runs in the background, and the list and
     * progress dialog are updated afterwards.
     */
    public class DeleteOrderTask extends AsyncTask<String, Void, Boolean> {
        String orderId = null;

        int position;


        /**
         * Builds the shared progress dialog at once, so construction must happen on the UI thread
         * before execute.
         */
        public DeleteOrderTask(final int pos, int rank) {
            this.position = pos;
            showProgressDialog(pos);


        }

        @Override
        protected Boolean doInBackground(String... params) {
            // The description stays in the orderId field for findDeletedEntry, while the
            // repository maps it to the database id used to build the request.
            orderId = params[0];
            String dbOrderId = salesOrderRepository.getSalesOrderIdByDcNo(orderId);
            if (!sendDeleteRequest(dbOrderId))
                return false;
            return true;
        }

        @Override
        protected void onPostExecute(Boolean isDeleted) {
            // Runs on the UI thread. The row is removed only on success, at the position captured
            // when the delete button was bound.
            progressContainer.setVisibility(View.GONE);
            if (isDeleted) {
                progressDoneText.setText("Deleted Successfully");
                salesOrders.remove(position);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position,
                        salesOrders.size());
            } else {
                // On failure the row stays in the list and only the message differs.
                progressDoneText.setText("Entries moved to Tally!!!");
            }
            showResultAnimated(isDeleted);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shows the dialog built in the constructor, keeping the result panel hidden until
            // onPostExecute.
            progressDialog.show();
            resultContainer.setVisibility(View.GONE);
        }

        /**
         * The parameter is the database id and shadows the field. The field, which still holds the
         * description, is what findDeletedEntry receives.
         */
        private boolean sendDeleteRequest(String orderId) {

            JSONObject parentJson;
            parentJson = new JSONObject();

            JSONArray jsonArray = salesOrderRepository.getSalesToDeleteJson(orderId);
            parentJson = buildRequestPayload(jsonArray, syncClient.url);
            // Any failure leaves this false: a missing status or data key throws JSONException,
            // and a status other than "1" skips the check.
            deleteSucceeded = false;
            try {
                String status = parentJson.getString("status");
                if (status.equals("1")) {

                    JSONArray dataArray = parentJson.getJSONArray("data");
                    // Example: a reply of status "1" with data [{is_deleted "1", local_id "5",
                    // auto_id "90"}] leads to markSynced("5", "90", description), and its result
                    // becomes the return value.
                    deleteSucceeded = findDeletedEntry(dataArray, this.orderId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return deleteSucceeded;
        }

        /**
         * Also sends the request. The payload gets a fresh token from ApiClient.generateToken, the
         * api key, the access token, table "sales_order" and the rows as params. The reply that
         * post returns for url is handed back.
         */
        private JSONObject buildRequestPayload(JSONArray jsonArray, String url) {
            ApiClient jParser = new ApiClient();
            String authentication;
            JSONObject parentJson;
            parentJson = new JSONObject();
            try {
                authentication = jParser.generateToken();
                parentJson.put("token", authentication);
                parentJson.put("api_key", syncClient.apiKey);
                parentJson.put("access_token", accessToken);
                parentJson.put("tbl", "sales_order");
                parentJson.put("params", jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.logDebug(e.getMessage());
            }
            return jParser.post(parentJson.toString(), url);
        }

        /**
         * Sets the slide-up animation to one second, then starts it on the result panel once that
         * panel is visible.
         */
        private void showResultAnimated(Boolean deleteStatus) {
            Animation se = AnimationUtils.loadAnimation(context,
                    R.anim.slide_up_anim);
            se.setDuration(1000);
            resultContainer.setVisibility(View.VISIBLE);
            resultContainer.startAnimation(se);
        }

        /**
         * Only the first entry with is_deleted "1" counts: its local_id and auto_id go to
         * markSynced, and that call's result is returned without looking at later entries. An
         * empty array, no match, or a missing key returns false.
         */
        private boolean findDeletedEntry(JSONArray jsonArray, String OrderId) {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    if (jsonObject.getString("is_deleted").equals("1")) {
                        String localId = jsonObject.getString("local_id");
                        String serverId = jsonObject.getString("auto_id");
                        return salesOrderRepository.markSynced(localId, serverId, OrderId);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.logDebug(e.getMessage());
            }
            return false;
        }
    }
}
