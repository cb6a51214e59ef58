/*
 * Lists one customer's pending bills and lets the user re-sort them. onCreate reads the customer
 * name, source category and intent type from the launching intent's extras. The category picks the
 * data source: ReceiptStore for "fromPayableCustomerList", DbReceiptDetails for any other value.
 * The sort dialog repeats the same category test, so each option reloads from the source onCreate
 * chose. Back navigation maps the category to the screen to return to.
 */
package valdelix;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.valdelix.R;

import valdelix.data.DbReceiptDetails;

public class ViewPendingCustomerBillDetails extends AppCompatActivity {
    /**
     * Static, so the reference outlives this activity instance; each onCreate replaces it with the
     * current view.
     */
    public static RecyclerView billRecyclerView;
    ReceiptStore payableBills;
    FrameLayout frameLayout;
    DbReceiptDetails pendingBills;
    BottomSheetDialog sortDialog;
    TextView customerNameView;
    Typeface typeface;
    String intentCategory = null;
    public String customerName = null;
    public String intentType = null;

    @Override
    public void onBackPressed() {
        // sortDialog stays null until showSortDialog first runs, so the check covers a back press
        // before any sort.
        if(sortDialog != null)
        {
            sortDialog.cancel();
        }

        Intent intent = null;
        // Only the three known categories start another screen. Any other value returns here
        // without calling super, so back then does nothing.
        if(intentCategory.equals("fromReceiptList"))
            intent = new Intent(this,Receipt.class).putExtra("intentType",intentType);
        else if(intentCategory.equals("fromReceivableCustomerList"))
            intent = new Intent(this,ReceivableCustomersList.class);
        else if(intentCategory.equals("fromPayableCustomerList"))
            intent = new Intent(this, PayableCustomersList.class);
        else
            return;
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_view_pending_customer_bill_details);

        Toolbar toolbarPdb = findViewById(R.id.toolbar_bill_details);
        setSupportActionBar(toolbarPdb);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        billRecyclerView = findViewById(R.id.recycler_receiptlist);
        customerNameView = findViewById(R.id.txt_bill_details_cus_name);
        typeface = typeface.createFromAsset(getAssets(),"Quicksand Bold-use.otf");
        // The same "pendingcustomerbilldetails" extra is both the shown title and customerName,
        // the key every later reload queries by.
        customerNameView.setText(getIntent().getExtras().getString("pendingcustomerbilldetails"));
        intentCategory = getIntent().getExtras().getString("ViewPendingIntentCategory");
        customerName = getIntent().getExtras().getString("pendingcustomerbilldetails");
        intentType = getIntent().getExtras().getString("intentType");
        // Selecting the view lets a marquee ellipsize from the layout scroll a long name.
        customerNameView.setSelected(true);
        customerNameView.setTypeface(typeface);
        customerNameView.setTextColor(getResources().getColor(R.color.whiteText));
        payableBills = new ReceiptStore(this);
        pendingBills = new DbReceiptDetails(this);
        frameLayout = findViewById(R.id.frame_layout);

        billRecyclerView.setHasFixedSize(true);
        billRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The frame layout starts invisible; nothing in this class shows it again.
        frameLayout.setVisibility(View.INVISIBLE);


        billRecyclerView.addItemDecoration(
                new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        // Only the row at adapter position 0 gets a 15-pixel top gap. Every row
                        // gets 15 on left, right and bottom, so two neighbouring rows are 15 apart
                        // (one bottom inset), not 30.
                        int pos = parent.getChildAdapterPosition(view);
                        if (pos == 0) {
                            outRect.top = 15;
                        }
                        outRect.right = 15;
                        outRect.left = 15;
                        outRect.bottom =15;
                    }
                }
        );

        // Payable bills start in bill-number order. The other sources also receive intentType,
        // which goes back to Receipt on a back press.
        if(intentCategory.equals("fromPayableCustomerList")){
            billRecyclerView.setAdapter(payableBills.loadCustomerBills(customerName, "bill_number ASC"));
        }
        else {
            billRecyclerView.setAdapter(pendingBills.getPendingCustomerBillDetails(customerName, this.intentType));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu_down, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home reuses the back logic so both paths return to the same screen. The method returns
        // true for every item, including ones it does not handle.
        if(item.getItemId() == android.R.id.home)
            onBackPressed();
        else if(item.getItemId() == R.id.menu_settings)
            showSortDialog(intentCategory);

        return true;
    }

    /**
     * Each call builds a new dialog and overwrites sortDialog, so onBackPressed only ever cancels
     * the latest one.
     */
    private void showSortDialog(final String category){
        View sortDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_layout_for_sorting,null);
        sortDialog = new BottomSheetDialog(this);
        sortDialog.setContentView(sortDialogView);

        final LinearLayout sortByBillDateLayout = sortDialogView.findViewById(R.id.layout_sort_by_bill_date);
        final LinearLayout sortByDueDateLayout = sortDialogView.findViewById(R.id.layout_sort_by_due_date);
        final LinearLayout showAllDetailsLayout = sortDialogView.findViewById(R.id.layout_show_all_details);

        // Click listeners are attached once the dialog is shown. Each handler cancels the dialog
        // before swapping the adapter.
        sortDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                sortByBillDateLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sortDialog.cancel();
                        // Both sort options sort the source onCreate chose for the category.
                        if(category.equals("fromPayableCustomerList"))
                            billRecyclerView.setAdapter(payableBills.loadCustomerBills(customerName, "bill_date ASC"));
                        else
                            billRecyclerView.setAdapter(pendingBills.getSortedBills(customerName,null,null,"billDate"));
                    }
                });
                sortByDueDateLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sortDialog.cancel();
                        if(category.equals("fromPayableCustomerList"))
                            billRecyclerView.setAdapter(payableBills.loadCustomerBills(customerName, "DueDate ASC"));
                        else
                            billRecyclerView.setAdapter(pendingBills.getSortedBills(customerName,null,null,"dueDate"));
                    }
                });
                // "Show all" restores the ordering onCreate used. For a category matching none of
                // the three names, it only closes the dialog.
                showAllDetailsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sortDialog.cancel();
                        if(category.equals("fromReceiptList") || category.equals("fromReceivableCustomerList"))
                            billRecyclerView.setAdapter(pendingBills.getPendingCustomerBillDetails(customerName, intentType));
                        else if (category.equals("fromPayableCustomerList")){
                            billRecyclerView.setAdapter(payableBills.loadCustomerBills(customerName, "bill_number ASC"));
                        }
                    }
                });
            }
        });

        sortDialog.show();
        // Set after show, this lets a touch outside the sheet cancel it.
        sortDialog.setCanceledOnTouchOutside(true);
    }
}
