package valdelix;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.util.ArrayList;

import valdelix.adapters.SearchNamesAdapter;
import valdelix.data.CompanyDatabaseHelper;

/**
 * Trial balance by account group, from the trial_balance_group rows History pulls for the active
 * company. It opens on the top groups (those whose parent is no group of the table); a tapped group
 * that has sub-groups opens them through openLocation, and Back goes one level up.
 */
public class ReportsTrialBalance extends AppCompatActivity {

    RecyclerView groupList;
    SearchNamesAdapter groupAdapter;
    SQLiteDatabase readDb;
    String guid;
    /**
     * The opened groups, outermost first; empty on the top level.
     */
    ArrayList<String> openedGroups = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports_trial_balance);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        readDb = ValdeLixDatabaseHelper.getInstance(this).getReadableDatabase();
        guid = new CompanyDatabaseHelper(this).getGuidValue(readDb);
        groupList = findViewById(R.id.recycle_trial_balance_groups);
        groupList.setLayoutManager(new LinearLayoutManager(this));
        groupAdapter = new SearchNamesAdapter(this, new ArrayList<>());
        groupList.setAdapter(groupAdapter);
        showGroups(null);
    }

    /**
     * Opens the sub-groups of the tapped group.
     */
    public void openLocation(String groupName) {
        openedGroups.add(groupName);
        showGroups(groupName);
    }

    @Override
    public void onBackPressed() {
        if (openedGroups.isEmpty()) {
            super.onBackPressed();
            return;
        }
        openedGroups.remove(openedGroups.size() - 1);
        showGroups(openedGroups.isEmpty() ? null : openedGroups.get(openedGroups.size() - 1));
    }

    private void showGroups(String parent) {
        groupAdapter.setItems(groupsUnder(parent));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(parent == null ? "Trial Balance" : parent);
        }
    }

    /**
     * One row per group under parent (null: the top groups): the group name as owner, its closing
     * balance as name, and "group" as date when it has sub-groups to open, else "ledger".
     */
    ArrayList<ReminderRow> groupsUnder(String parent) {
        ArrayList<ReminderRow> rows = new ArrayList<>();
        String sql = "SELECT t.group_name, t.closing_balance,"
                + " (SELECT COUNT(*) FROM trial_balance_group s WHERE s.parent = t.group_name AND s.guid = t.guid)"
                + " FROM trial_balance_group t WHERE t.guid = ? AND "
                + (parent == null ? "t.parent NOT IN (SELECT group_name FROM trial_balance_group WHERE guid = ?)" : "t.parent = ?")
                + " ORDER BY t.group_name";
        Cursor cursor = readDb.rawQuery(sql, new String[]{guid == null ? "" : guid, parent == null ? (guid == null ? "" : guid) : parent});
        try {
            while (cursor.moveToNext()) {
                rows.add(new ReminderRow(AppUtils.formatIntegerAmount(cursor.getString(1) == null ? "0" : cursor.getString(1)),
                        cursor.getInt(2) > 0 ? "group" : "ledger", null, (ArrayList<ReminderRow>) null, null, cursor.getString(0), null, null));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
