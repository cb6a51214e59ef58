/*
 * Sets up a portrait-locked trial balance screen with a toolbar and a vertically scrolling
 * RecyclerView backed by a list of ReminderRow entries. initViews must run first, because it binds
 * the RecyclerView and creates the list that onCreate then configures and clears. After that, the
 * code prepares account groups through AppUtils and iterates over AppUtils.accountGroups.
 */
package valdelix;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;

import valdelix.data.CompanyDatabaseHelper;

public class TrialBalanceInfo extends AppCompatActivity {

    RecyclerView recyclerView;
    ArrayList<ReminderRow> trialBalanceList;
    private void initViews(){

        recyclerView=findViewById(R.id.recycle_show_all_trial_balance);
        trialBalanceList=new ArrayList<>();
        CompanyDatabaseHelper companyDatabaseHelper=new CompanyDatabaseHelper(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_trial_balance_info);
        Toolbar toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        initViews();
        AppUtils.initAccountGroups();
        // A fixed size tells the RecyclerView that adapter changes never alter its own dimensions,
        // which lets it skip a full re-layout.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        trialBalanceList.clear();

        for (String groupName: AppUtils.accountGroups){
        }
    }
}
