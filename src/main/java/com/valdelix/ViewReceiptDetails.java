/*
 * Shows one receipt: the customer, reference number, date, total received amount and the bills it
 * settles, all read from the local ReceiptStore by bill number. onCreate reads the extras, formats
 * the total, loads the bill lines and the date and narration, and binds ReceiptDetailsAdapter.
 * Tapping the amount area shows or hides the narration and changes its hint. Each adapter row
 * formats its amount the same way, and tapping a row switches its bill number between one line and
 * many.
 */
package com.valdelix;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import valdelix.AppUtils;
import valdelix.ReceiptStore;
import valdelix.model.RecordItem;

public class ViewReceiptDetails extends AppCompatActivity {

    /**
     * Filled from the extras in onCreate. billDate stays null if the stored date can't be parsed,
     * and the sub-header then shows the text "null".
     */
    String billNo = null, receivedAmount = null, currencyValue = null, customerName = null, billDate = null;

    Context context;
    ReceiptStore receiptRepo;
    ArrayList<RecordItem> receiptItems;
    ReceiptDetailsAdapter detailsAdapter;
    RecyclerView detailsList;
    TextView narrationText, receivedAmountText, headerText, subHeaderText, receivedAmountHint;
    // Layouts
    ConstraintLayout amountContainer;
    /**
     * Index 0 holds the date string and index 1 the narration, as returned by getDateAndNarration.
     */
    List<String> receiptInfo;

    /**
     * Converts the stored "yyyy-MM-dd HH:mm:ss" form into a day, short month name, year and
     * 12-hour time with AM/PM, in the default locale.
     */
    SimpleDateFormat inputDateFormat, displayDateFormat;

    /**
     * Tracks whether the narration is showing; only the amount container's click listener changes
     * it.
     */
    boolean narrationExpanded = false;

    private void initViews() {
        context = ViewReceiptDetails.this;

        amountContainer = findViewById(R.id.conLayout_total_amt_container_vrd);
        narrationText = findViewById(R.id.txt_vrd_narration);
        receivedAmountText = findViewById(R.id.txt_vrd_receivedamt);
        headerText = findViewById(R.id.txt_header_vrd);
        subHeaderText = findViewById(R.id.txt_sub_header_vrd);
        receivedAmountHint = findViewById(R.id.txt_vrd_rec_amt_denote);

        receiptRepo = new ReceiptStore(context);

        detailsList = findViewById(R.id.rcv_vrd_listdetails);

        receiptItems = new ArrayList<>();
        receiptInfo = new ArrayList<>();

        inputDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy hh:mm aa", Locale.getDefault());
        new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        new SimpleDateFormat("hh:mm aa", Locale.getDefault());

        setupRecycler();
    }

    private void setupRecycler() {
        detailsList.setHasFixedSize(true);
        detailsList.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Portrait is requested before super.onCreate and setContentView.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_receipt_details);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Every value comes from getExtras(), so the activity expects to be launched with an
        // extras bundle.
        billNo = getIntent().getExtras().getString("bill_no");
        receivedAmount = getIntent().getExtras().getString("received_amount");
        currencyValue = getIntent().getExtras().getString("currency_value");
        customerName = getIntent().getExtras().getString("cus_name");

        AppUtils.logDebug("bill_no" + billNo);
        AppUtils.logDebug("received_amount" + receivedAmount);
        AppUtils.logDebug("currency_value" + currencyValue);
        AppUtils.logDebug("cus_name" + customerName);

        // Must come after setContentView, because it looks up the views.
        initViews();

        if (narrationExpanded) {
            receivedAmountHint.setText("Received Amount ( Tap me again )");
        } else {
            receivedAmountHint.setText("Received Amount ( Tap me )");
        }


        // Selecting the header TextViews allows marquee scrolling for long text, if the layout
        // enables it.
        headerText.setSelected(true);
        subHeaderText.setSelected(true);

        headerText.setText(customerName);

        narrationText.setVisibility(View.GONE);

        // The amount goes through the decimal formatter if it contains a decimal part and through
        // the integer formatter otherwise; the adapter repeats this for each line.
        receivedAmount = AppUtils.containsDecimal(receivedAmount) ? AppUtils.formatDecimalAmount(receivedAmount) : AppUtils.formatIntegerAmount(receivedAmount);

        receivedAmountText.setText(currencyValue + " " + receivedAmount);


        // Both lookups use billNo, so the line items and the date and narration belong to the same
        // receipt.
        receiptItems = receiptRepo.getRefBills(billNo);
        receiptInfo = receiptRepo.getDateAndNarration(billNo);

        // A null or empty narration shows a placeholder message instead.
        narrationText.setText(receiptInfo.get(1) != null && !(receiptInfo.get(1).equals("")) ? receiptInfo.get(1) : " No Narration entered !!!");


        // The catch covers both a parse failure and a missing date; either way the error is only
        // logged.
        try {
            billDate = displayDateFormat.format(inputDateFormat.parse(receiptInfo.get(0)));
            AppUtils.logDebug("BILL DATE VALUE:: " + billDate);

        } catch (Exception e) {
            AppUtils.logDebug("why cannot set bill date?" + e.getMessage());
        }
        subHeaderText.setText("Ref.No: " + billNo + " | " + billDate);

        detailsAdapter = new ReceiptDetailsAdapter(receiptItems, context, currencyValue);

        detailsList.setAdapter(detailsAdapter);

        amountContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads the current state, flips the narration's visibility and hint text, then
                // stores the new state.
                boolean descDrawer = narrationExpanded;

                // Animates the narration appearing or disappearing within the container.
                TransitionManager.beginDelayedTransition(amountContainer);

                if (descDrawer) {

                    narrationText.setVisibility(View.GONE);

                    receivedAmountHint.setText("Received Amount ( Tap me )");

                    narrationExpanded = false;

                } else {

                    narrationText.setVisibility(View.VISIBLE);

                    receivedAmountHint.setText("Received Amount ( Tap me again )");

                    narrationExpanded = true;

                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Binds RecordItems to rows: the title is shown as the bill number, the subtitle as the type
     * and the address as the amount.
     */
    public class ReceiptDetailsAdapter extends RecyclerView.Adapter<ReceiptDetailsAdapter.ReceiptItemHolder> {

        Context context;
        ArrayList<RecordItem> items;

        /**
         * formattedAmount is shared and overwritten on every bind; it only holds the amount for
         * the row being bound.
         */
        String currency = null, formattedAmount = null;


        public ReceiptDetailsAdapter(ArrayList<RecordItem> items, Context context, String currencyValue) {

            this.items = items;
            this.context = context;
            this.currency = currencyValue;

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(final ReceiptItemHolder holder, int position) {
            RecordItem item = items.get(position);

            holder.billNoText.setText(item.getTitle());
            holder.typeText.setText(item.getSubtitle());

            formattedAmount = item.getAddress();
            formattedAmount = AppUtils.containsDecimal(formattedAmount) ? AppUtils.formatDecimalAmount(formattedAmount) : AppUtils.formatIntegerAmount(formattedAmount);
            holder.amountText.setText(currency + " " + formattedAmount);

            // The listener is replaced on each bind, so a recycled row toggles the view it is
            // showing now.
            holder.itemsContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int maxline = holder.billNoText.getMaxLines();
                    // Toggle between a single line and the full text
                    holder.billNoText.setMaxLines(maxline == 1 ? 16777215 : 1);
                }
            });
        }

        @Override
        public ReceiptItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing false keeps the row out of the parent; RecyclerView attaches it itself.
            View view = LayoutInflater.from(context).inflate(R.layout.view_receipt_details_in_detaily, parent, false);

            return new ReceiptItemHolder(view);
        }

        public class ReceiptItemHolder extends RecyclerView.ViewHolder {

            public TextView billNoText, typeText, amountText;
            LinearLayout itemsContainer;

            public ReceiptItemHolder(View itemView) {
                super(itemView);

                billNoText = itemView.findViewById(R.id.txt_vrdd_bill_no);
                typeText = itemView.findViewById(R.id.txt_vrdd_type);
                amountText = itemView.findViewById(R.id.txt_vrdd_received_amount);
                itemsContainer = itemView.findViewById(R.id.items_booking);


            }
        }
    }
}
