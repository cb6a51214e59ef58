/*
 * Lets the user pick the bank account saved as the SETTINGS_BANK_ACCOUNT_DETAILS setting. onCreate
 * opens the app database and the active company's data database, loads the bank list from the data
 * database and reads any saved choice. selectGroup records a new pick in selectedGroupId. The save
 * button writes that value, updating the row if a value was read at start and inserting one
 * otherwise, and goes back only when the write succeeds.
 */
package com.valdelix;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.adapters.GroupNameAdapter3;
import valdelix.data.ActiveSessionReader;
import valdelix.data.DbHelper;
import valdelix.data.DbReceiptDetails;
import valdelix.data.SettingsDao;
import valdelix.model.RecordItem;

public class ShareOutstandingConfig extends AppCompatActivity {
    ActiveSessionReader configHelper;
    SettingsDao settingsHelper;
    ValdeLixDatabaseHelper dbHelper;
    /**
     * Both app-database handles come from the same singleton helper; the settings are read and
     * written through them.
     */
    SQLiteDatabase readableDatabase;
    SQLiteDatabase writableDatabase;
    DbHelper dataHelper;
    /**
     * Handle to the active company's data database, which supplies the bank list.
     */
    SQLiteDatabase dataReadableDatabase;
    ArrayList<RecordItem> groups;
    GroupNameAdapter3 bankGroupAdapter;
    RecyclerView recyclerView;
    LinearLayout saveButton;
    /**
     * Value written on save. It starts as the saved setting, or 0 when none exists.
     */
    int selectedGroupId = 0;
    String ownerId = null;
    String groupKey = null;
    String userName = null;
    /**
     * Raw setting read in onCreate. Whether it is null decides insert versus update on save.
     */
    String savedBankSetting = null;

    /**
     * Must run after setContentView because it looks up views. It must also run before onCreate
     * reads ownerId and the setting, because it opens the databases.
     */
    private void initData() {
        configHelper = new ActiveSessionReader(this);
        settingsHelper = new SettingsDao(this);
        dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        readableDatabase = dbHelper.getReadableDatabase();
        writableDatabase = dbHelper.getWritableDatabase();
        // The active database name read from the app database decides which database
        // DbHelper.create opens.
        dataHelper = DbHelper.create(
                this,
                configHelper.getActiveDb(readableDatabase));
        dataReadableDatabase = dataHelper.getReadableDatabase();
        dataHelper.getWritableDatabase();
        groups = new ArrayList<>();

        saveButton = findViewById(R.id.fab_so_save_share_settings);
        new DbReceiptDetails(this);
        recyclerView = findViewById(R.id.rcv_share_outstanding_settings);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Only the index is stored; the name is not used here.
     */
    public void selectGroup(int index, String name) {
        AppUtils
                .logDebug("SELECTED GROUP ID::: " + index);
        selectedGroupId = index;

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_outstanding_config);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        initData();
        // These three values key the setting on read and on save, and userName is also passed when
        // writing.
        ownerId = configHelper.getGuid(readableDatabase);
        userName = configHelper.getActiveCompany(readableDatabase);
        groupKey = configHelper.getActiveGuid(readableDatabase);
        getSupportActionBar().setTitle("Choose Bank");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Fills the list the adapter shows from the company data database.
        groups = settingsHelper.getBankAccounts(
                "bnk",
                dataReadableDatabase);

        savedBankSetting = settingsHelper.getSettingValue(
                "SETTINGS_BANK_ACCOUNT_DETAILS",
                readableDatabase,
                ownerId,
                groupKey);
        // A missing setting becomes 0. A stored value that is not an integer throws
        // NumberFormatException here and stops onCreate.
        selectedGroupId = Integer.parseInt((savedBankSetting == null) ? "0" : savedBankSetting
        );
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils
                        .logDebug("save click:: "
                                + savedBankSetting);
                AppUtils
                        .logDebug("save click checked_index:: "
                                + selectedGroupId);

                // The choice between update and insert rests on the value read in onCreate, not on
                // a fresh read.
                if (savedBankSetting != null) {
                    // If the write returns false the handler returns early and the screen stays
                    // open. Only a successful write reaches onBackPressed.
                    if (!settingsHelper.updateSetting("SETTINGS_BANK_ACCOUNT_DETAILS",
                            String.valueOf(
                                    selectedGroupId),
                            writableDatabase,
                            ownerId,
                            groupKey, userName)
                    )
                        return;
                    else
                        AppUtils

                                .logDebug("save click::update_config_setting ");

                } else {
                    if (!settingsHelper.insertSetting("SETTINGS_BANK_ACCOUNT_DETAILS",
                            String.valueOf(selectedGroupId),
                            writableDatabase,
                            ownerId, groupKey, userName
                    ))
                        return;
                    else
                        AppUtils
                                .logDebug("save click::config_settings");

                }
                onBackPressed();

            }
        });

        // The adapter receives the starting selectedGroupId along with the list and the
        // "bankgroup" tag.
        bankGroupAdapter = new GroupNameAdapter3(
                this,
                groups,
                selectedGroupId,
                "bankgroup");
        recyclerView.setAdapter(bankGroupAdapter);

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow acts like back. Every item returns true, marking it handled.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
