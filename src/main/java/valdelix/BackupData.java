package valdelix;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.valdelix.R;

import valdelix.data.CompanyDatabaseHelper;
import valdelix.sync.DataSyncTask;

/**
 * Pushes the entries still pending on this phone (sales, punches, receipts, CRM, deliveries,
 * customers) to the server with DataSyncTask, before a refresh, a company switch or on request.
 * "BackupIntentCategory" says where it was opened from; once the push is done the screen returns
 * there, so the refresh or switch can go on.
 */
public class BackupData extends AppCompatActivity {

    String backupCategory;
    TextView statusText;
    Button syncButton;
    SQLiteDatabase readableDb;
    SQLiteDatabase writableDb;
    CompanyDatabaseHelper companyHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_data);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        statusText = findViewById(R.id.txt_backup_status);
        syncButton = findViewById(R.id.btn_backup_sync);
        backupCategory = getIntent().getStringExtra("BackupIntentCategory");
        ValdeLixDatabaseHelper dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        readableDb = dbHelper.getReadableDatabase();
        writableDb = dbHelper.getWritableDatabase();
        companyHelper = new CompanyDatabaseHelper(this);
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBackup();
            }
        });
    }

    private void startBackup() {
        if (!AppUtils.isNetworkAvailable(this)) {
            statusText.setText(R.string.p02_backup_offline);
            return;
        }
        syncButton.setEnabled(false);
        statusText.setText(R.string.p02_backup_running);
        new DataSyncTask(this, true, readableDb, writableDb, null, companyHelper.getGuidValue(readableDb)) {
            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                onBackupDone(result != null && result);
            }
        }.execute();
    }

    void onBackupDone(boolean synced) {
        syncButton.setEnabled(true);
        if (synced) {
            AppUtils.showToast(this, getString(R.string.p02_backup_done));
            finish();
        } else {
            statusText.setText(R.string.p02_backup_failed);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
