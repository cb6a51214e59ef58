package valdelix;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.valdelix.R;

import java.util.ArrayList;

import valdelix.adapters.ReportItemAdapter;
import valdelix.adapters.SingleChoiceAdapter;
import valdelix.data.ItemLookup;

/**
 * Item report (Reports, row 4): the company's items listed by the chosen category. categoryKey is
 * the ItemLookup.queryItemReport method name ("all", "sales_qty", "sales_amount", "in_stock",
 * "not_in_stock"); ReportItemAdapter reads it on every bind.
 */
public class ReportItemDetails extends AppCompatActivity {

    public static String categoryKey = "all";

    /** Labels of the sort sheet; lower-cased with spaces as underscores they are the category keys. */
    final String[] categories = {"All", "Sales Qty", "Sales Amount", "In Stock", "Not In Stock"};
    int categoryIndex = 0;

    ItemLookup itemLookup;
    SQLiteDatabase appDb;
    ArrayList<ReminderRow> items;
    ReportItemAdapter itemAdapter;
    RecyclerView itemList;
    TextView categoryText, noDataText;
    BottomSheetDialog sortSheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_item_details);
        Toolbar toolbar = findViewById(R.id.toolbar_report_item_details);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Item Reports");

        categoryKey = "all";
        appDb = ValdeLixDatabaseHelper.getInstance(this).getReadableDatabase();
        itemLookup = new ItemLookup(this);

        categoryText = findViewById(R.id.txt_report_item_category);
        noDataText = findViewById(R.id.txt_report_item_no_data);
        findViewById(R.id.btn_report_item_sort).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortSheet();
            }
        });

        itemList = findViewById(R.id.rcv_report_item_details);
        itemList.setHasFixedSize(true);
        itemList.setLayoutManager(new LinearLayoutManager(this));
        items = new ArrayList<>();
        itemAdapter = new ReportItemAdapter(this, items, itemList, appDb, getString(R.string.currency_example));
        itemList.setAdapter(itemAdapter);
        loadItems();
    }

    private void showSortSheet() {
        ArrayList<String> labels = new ArrayList<>();
        for (String category : categories) {
            labels.add(category);
        }
        View sheetView = LayoutInflater.from(this).inflate(R.layout.default_sort_limit_layout, null);
        RecyclerView sortList = sheetView.findViewById(R.id.sort_list_desc);
        sortList.setLayoutManager(new LinearLayoutManager(this));
        sortList.setAdapter(new SingleChoiceAdapter(this, labels, categoryIndex, null));
        sortSheet = new BottomSheetDialog(this);
        sortSheet.setContentView(sheetView);
        sortSheet.show();
    }

    /**
     * Called by SingleChoiceAdapter with the tapped row and its lower-cased label.
     */
    public void selectCategory(int position, String label) {
        categoryIndex = position;
        categoryKey = label.replace(" ", "_");
        if (sortSheet != null) {
            sortSheet.dismiss();
        }
        loadItems();
    }

    private void loadItems() {
        items = itemLookup.queryItemReport(categoryKey, "all", "all", null, null, null);
        itemAdapter.replaceItems(items);
        categoryText.setText(categories[categoryIndex] + " (" + items.size() + ")");
        noDataText.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
