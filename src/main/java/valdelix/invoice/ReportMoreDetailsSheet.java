/*
 * Shows a bottom sheet that lists detail rows for one record passed in as a JSON string, plus a
 * tappable track area that opens a map. onCreate reads the "dataValue" and "category" arguments.
 * onCreateView inflates the layout, calls initViews, reads the customer name, coordinates and an
 * address from the JSON's "data" object, wires the track click, and starts LoadDetailsTask. That
 * task builds RecordItem rows for the category into the shared details list and wraps them in a
 * DetailsAdapter, which the RecyclerView shows only when it has rows. initViews must run before
 * parsing, because it creates the views and date formats used later.
 */
package valdelix.invoice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import valdelix.AppUtils;
import valdelix.model.RecordItem;

public class ReportMoreDetailsSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment {
    Context context;
    View rootView;
    String dataValue;
    RecyclerView recyclerView;
    ArrayList<RecordItem> details;
    DetailsAdapter adapter;
    JSONObject dataJson;
    /**
     * The map fields stay null when their key is missing or parsing fails, and the click handler
     * treats null as absent.
     */
    String category, address = null, customerName = null, latitude = null, longitude = null;
    LinearLayout trackLayout;

    //setup date format
    SimpleDateFormat isoDateFormat, displayDateFormat;

    /**
     * Needs rootView to be inflated already. It resets details and dataJson to empty, so a failed
     * parse leaves an empty object that buildDetails skips through its length check.
     */
    public void initViews() {
        context = requireActivity();
        details = new ArrayList<>();
        trackLayout = rootView.findViewById(R.id.llo_brmd_track);

        dataJson = new JSONObject();
        recyclerView = rootView.findViewById(R.id.rcv_btm_show_report_master_details);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        displayDateFormat = new SimpleDateFormat("dd MMM yy", Locale.getDefault());
    }

    @Override
    public void onCreate(Bundle args) {
        super.onCreate(args);
        // Both values fall back to "0" when missing. A dataValue of "0" is not a JSON object, so
        // the parse below throws and the sheet shows no rows. A category of "0" matches no branch
        // in buildDetails.
        dataValue = getArguments().getString("dataValue", "0");
        category = getArguments().getString("category", "0");
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup vg, Bundle savedInstanceState) {

        rootView = LayoutInflater.from(requireActivity()).inflate(R.layout.bottom_report_more_details, vg, false);

        initViews();
        try {
            // A JSONException from here, including one for a missing "data" object, is printed,
            // and any fields not yet read stay null.
            dataJson = new JSONObject(dataValue);
            if (dataJson != null && dataJson.length() > 0) {
                customerName = (dataJson.getJSONObject("data").has("cus_name")) ? dataJson.getJSONObject("data").getString("cus_name") : null;
                latitude = (dataJson.getJSONObject("data").has("latitude")) ? dataJson.getJSONObject("data").getString("latitude") : null;
                longitude = (dataJson.getJSONObject("data").has("longitude")) ? dataJson.getJSONObject("data").getString("longitude") : null;
                // "ordered_at" takes priority over "location" when both keys exist.
                if (dataJson.getJSONObject("data").has("ordered_at"))
                    address = dataJson.getJSONObject("data").getString("ordered_at");
                else if (dataJson.getJSONObject("data").has("location"))
                    address = dataJson.getJSONObject("data").getString("location");
                else
                    address = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        trackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AppUtils.logDebug("lat " + latitude + " long " + longitude);
                // Coordinates count only when both are non-null and neither is "", "0", "0.0" or
                // "0.00". For example, a latitude of "0.0" falls through to the address branch.
                if (latitude != null && !latitude.equals("") && !latitude.equals("0") && !latitude.equals("0.0") && !latitude.equals("0.00") &&
                        longitude != null && !longitude.equals("") && !longitude.equals("0") && !longitude.equals("0.0") && !longitude.equals("0.00")) {

                    // The geo query carries "lat,long" followed by the URI-encoded customer name
                    // in parentheses, which serves as the pin label.
                    Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + latitude + "," + longitude + "(" + Uri.encode(customerName) + ")");

                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    // setPackage restricts resolution to that one maps app package.
                    // resolveActivity below returns null when that package has no matching
                    // activity installed.
                    mapIntent.setPackage("com.google.android.apps.maps");

                    if (mapIntent.resolveActivity(context.getPackageManager()) != null) {
                        dismiss();
                        context.startActivity(mapIntent);
                    } else {
                        dismiss();
                        AppUtils.showToast(context, "Cannot locate at this moment");
                    }
                } else if (address != null && !address.equals("") && !address.equals("null")) {
                    Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(address));

                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");

                    if (mapIntent.resolveActivity(context.getPackageManager()) != null) {
                        // In this branch the sheet is not dismissed before the map opens, so it is
                        // still there when the user returns.
                        startActivity(mapIntent);
                    } else {
                        dismiss();
                        AppUtils.showToast(context, "No address found !!!!");
                    }
                } else {
                    dismiss();
                    AppUtils.showToast(context, "No address found !!!!");
                }
            }
        });


        loadDetails();


        return rootView;
    }

    private void loadDetails() {
        new LoadDetailsTask().execute();
    }

    /**
     * Prefixes the currency_example string. A null, "" or "0" value gives that prefix followed by
     * " 0". A value with a decimal goes through formatDecimalAmount and any other value through
     * formatIntegerAmount, and a null result from either becomes "0".
     */
    private String formatAmount(String val) {
        String currExample = context.getResources().getString(R.string.currency_example);
        if (val != null && !val.equals("0") && !val.equals("")) {
            String formattedAmount = (AppUtils.containsDecimal(val)) ? AppUtils.formatDecimalAmount(val) : AppUtils.formatIntegerAmount(val);
            formattedAmount = (formattedAmount != null) ? formattedAmount : "0";

            return currExample + " " + formattedAmount;
        } else
            return currExample + " 0";
    }

    /**
     * Builds the rows off the main thread and attaches the adapter back on the main thread.
     */
    class LoadDetailsTask extends AsyncTask<String, Void, DetailsAdapter> {

        @Override
        protected void onPreExecute() {
            // Clears rows left from an earlier run. details only gets rows inside buildDetails,
            // which runs while the adapter is being created, so adapter is set whenever details is
            // non-empty.
            if (details != null && details.size() > 0 && adapter.getItemCount() > 0) {
                details.clear();
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected DetailsAdapter doInBackground(String... params) {
            // Assigns the field as well as returning it, because onPostExecute reads the field
            // rather than its parameter.
            adapter = new DetailsAdapter(context, buildDetails());
            return adapter;
        }

        @Override
        protected void onPostExecute(DetailsAdapter re) {
            // An empty row list leaves the RecyclerView with no adapter, so nothing is listed.
            if (adapter != null && adapter.getItemCount() > 0)
                recyclerView.setAdapter(adapter);
        }

        /**
         * Replaces the shared details list. The first missing key or bad date throws, is logged,
         * and stops further rows, while rows already added remain. For example, category "c" with
         * a non-cash payment and no "cheque_date" stops right after the "Cheque No." row.
         */
        private ArrayList<RecordItem> buildDetails() {
            details = new ArrayList<>();
            try {
                if (dataJson != null && dataJson.length() > 0) {

                    // Codes a, e, b, 4, 11 and 12 share the amount, ledger, user and import rows,
                    // and c and d share the payment layout. Any other code yields an empty list.
                    if (category.equals("a") || category.equals("e") || category.equals("b") || category.equals("4") || category.equals("11") || category.equals("12")) {
                        details.add(new RecordItem("Total Amount", formatAmount(dataJson.getJSONObject("data").getString("total_amount"))));
                        details.add(new RecordItem("Sales Ledger", dataJson.getJSONObject("data").getString("sales_ledger")));
                        details.add(new RecordItem("Mobile User", dataJson.getJSONObject("data").getString("user_name")));
                        details.add(new RecordItem("Import Status", dataJson.getJSONObject("data").getString("is_imported")));
                    } else if (category.equals("c") || category.equals("d")) {
                        // Any payment_type other than exactly "Cash" adds the four cheque and bank
                        // rows.
                        boolean isCashPayment = dataJson.getJSONObject("data").getString("payment_type").equals("Cash");
                        details.add(new RecordItem("Received Amount", formatAmount(dataJson.getJSONObject("data").getString("amount"))));
                        details.add(new RecordItem("Payment Type", dataJson.getJSONObject("data").getString("payment_type")));
                        if (!isCashPayment) {//if cheque detail is required
                            details.add(new RecordItem("Cheque No.", dataJson.getJSONObject("data").getString("cheque_no")));
                            // A cheque date not in year-month-day form throws ParseException,
                            // which the catch below handles.
                            details.add(new RecordItem("Cheque Date", displayDateFormat.format(isoDateFormat.parse(dataJson.getJSONObject("data").getString("cheque_date")))));
                            details.add(new RecordItem("User Bank", dataJson.getJSONObject("data").getString("bank_name")));
                            details.add(new RecordItem("Bank ledger", dataJson.getJSONObject("data").getString("bank_ledger_name")));
                        }
                        details.add(new RecordItem("Mobile User", dataJson.getJSONObject("data").getString("user_name")));
                        details.add(new RecordItem("Import Status", dataJson.getJSONObject("data").getString("is_imported")));
                    }
                }
            } catch (Exception e) {
                AppUtils.logDebug("setup error?? " + e.getMessage());
            }

            return details;
        }

    }

    class DetailsAdapter extends RecyclerView.Adapter<DetailsAdapter.DetailsViewHolder> {
        Context context;
        ArrayList<RecordItem> items;


        public DetailsAdapter(Context context, ArrayList<RecordItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public DetailsViewHolder onCreateViewHolder(ViewGroup vg, int type) {
            View v = LayoutInflater.from(context).inflate(R.layout.child_bill_view_caption, vg, false);
            return new DetailsViewHolder(v);
        }

        @Override
        public void onBindViewHolder(DetailsViewHolder vh, int pos) {
            RecordItem item = items.get(pos);
            // The "Import Status" row shows an icon in place of its text, so the visibility is set
            // on every bind to undo the state of a recycled holder.
            boolean isImportStatus = (item.getTitle().equals("Import Status")) ? true : false;
            vh.captionView.setText(item.getTitle());
            vh.descView.setText(item.getSubtitle());
            vh.descView.setSelected(true);

            if (isImportStatus) {
                vh.iconView.setVisibility(View.VISIBLE);
                vh.descView.setVisibility(View.GONE);
            } else {
                vh.iconView.setVisibility(View.GONE);
                vh.descView.setVisibility(View.VISIBLE);
            }

            if (isImportStatus) {
                // A subtitle of "0" shows not_added and "1" shows added. Any other value keeps
                // whatever image the holder already had.
                switch (item.getSubtitle()) {
                    case "0":
                        vh.iconView.setImageResource(R.drawable.not_added);
                        break;

                    case "1":
                        vh.iconView.setImageResource(R.drawable.added);
                        break;
                }

            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class DetailsViewHolder extends RecyclerView.ViewHolder {
            ImageView iconView;
            TextView captionView, descView;

            public DetailsViewHolder(View view) {
                super(view);
                captionView = view.findViewById(R.id.txt_caption);
                descView = view.findViewById(R.id.txt_desc);
                iconView = view.findViewById(R.id.imv_show_more_godowm);
            }
        }

    }/*----- inner class end --------*/
}
