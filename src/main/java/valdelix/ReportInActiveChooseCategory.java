/*
 * Shows a one-row action list built from the categories array. Each known name becomes a
 * RecordItem with its three other fields null, and ActionListAdapter shows the list. Back and the
 * toolbar's up arrow start WorkingActivity with fragmentCategory "4".
 */
package valdelix;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;

import valdelix.adapter.ActionListAdapter;
import valdelix.model.RecordItem;

public class ReportInActiveChooseCategory extends AppCompatActivity {

    /**
     * Row order follows this array. A name added here also needs a case in the switch in onCreate,
     * or no row is made for it.
     */
    String[] categories = {"Debtors"};
    ArrayList<RecordItem> items;
    ActionListAdapter adapter;
    RecyclerView recyclerView;

    @Override
    public void onBackPressed() {
        startActivity(new Intent(ReportInActiveChooseCategory.this,WorkingActivity.class)
                .putExtra("fragmentCategory","4"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_in_active_choose_category);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Choose Action");

        //initializing items
        recyclerView = findViewById(R.id.rcv_choose_cate);

        items = new ArrayList<>();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(ReportInActiveChooseCategory.this));
        //filling the array
        for(int i=0; i < categories.length; i++){
            // Names without a matching case produce no row.
            switch (categories[i]){
                case "Debtors":
                    items.add(new RecordItem(categories[i],null,null,null));
                    break;
            }
        }
        adapter = new ActionListAdapter(ReportInActiveChooseCategory.this,items);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow takes the same path as Back.
        if(id == android.R.id.home){
            onBackPressed();
        }
        return true;
    }

}
