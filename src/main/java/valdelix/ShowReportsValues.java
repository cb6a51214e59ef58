/*
 * Reads a category and a JSON string from the launching intent's extras, toasts the category, and
 * prepares a portrait fast-scroll list with a vertical linear layout and fixed spacing around each
 * item.
 */
package valdelix;

import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.l4digital.fastscroll.FastScrollRecyclerView;
import com.valdelix.R;

public class ShowReportsValues extends AppCompatActivity {
    String intentCategory =null,jsonValues =null ;
    FastScrollRecyclerView reportsList ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_show_reports_values);


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Reports Value");

        // The launching intent must carry an extras bundle. A missing key simply yields null for
        // that string.
        intentCategory = getIntent().getExtras().getString("IntentCategory");
        jsonValues = getIntent().getExtras().getString("jsonvalues");
        AppUtils.showToast(this,"intentCategory: "+intentCategory);

        initRecyclerView() ;

        reportsList.setHasFixedSize(true);
        reportsList.setLayoutManager(new LinearLayoutManager(this));
        // Case 0 falls through into default, so only the first item gets a 15 px top offset. Every
        // item gets 15 px at the bottom, left and right, which leaves a 15 px gap between items
        // and 15 px above the first.
        reportsList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
            {
                int position = parent.getChildAdapterPosition(view);
                switch (position)
                {
                    case 0 :
                        outRect.top = 15 ;
                    default:
                        break;

                }
                outRect.bottom=15;
                outRect.left =15 ;
                outRect.right = 15 ;
            }
        });

        // This block runs only when the JSON extra is present and not empty.
        if(jsonValues!=null && !jsonValues.equals(""))
        {

        }
    }

    private void initRecyclerView()
    {
        reportsList = findViewById(R.id.recycle_show_reports_details);
        new CustomerDao(this);

    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home arrow behaves like the back key. The method returns true for every item,
        // consuming all menu selections.
        if(item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
            return  true;
    }
}
