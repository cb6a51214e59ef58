/*
 * Shows the share and print settings list. Each label in settingLabels becomes a RecordItem with a
 * type code, and a PrinterSettingsAdapter displays them. The bank item carries the saved default
 * bank id, turned into its ledger name from the active company's data. The logo and
 * invoice-signature items appear only when the stored user role is "admin". The list is built in
 * onCreate and rebuilt on every later onResume, so a bank chosen on another screen shows when the
 * user returns.
 */
package com.valdelix;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.WorkingActivity;
import valdelix.adapters.PrinterSettingsAdapter;
import valdelix.data.ActiveSessionReader;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.data.SettingsDao;
import valdelix.model.RecordItem;

public class ShareSettings extends AppCompatActivity {

    Context context;
    RecyclerView recyclerView;
    ArrayList<RecordItem> settingItems;
    ActiveSessionReader configHelper;
    SettingsDao settingsHelper;
    CompanyDatabaseHelper userRoleHelper;
    ValdeLixDatabaseHelper dbHelper;
    PrinterSettingsAdapter settingsAdapter;
    SQLiteDatabase readableDatabase;
    SQLiteDatabase dataReadableDatabase;
    DbHelper dataHelper;
    /**
     * This order sets the order of items. The switch matches these exact strings, so a label
     * renamed without its case produces no item.
     */
    String[] settingLabels = new String[]{"Default Bank to be Shared",
            "Enable Company logo",
            "Enable Signature for Invoice",
            "Signature for Statement"
    };
    String companyId = null;
    String branchId = null;
    /**
     * Saved bank id, or "0" when none is stored.
     */
    String defaultBankValue = null;
    String userRole = null;
    boolean isAdmin = false;

    /**
     * Builds a new adapter on every call, so a rebuild replaces the old adapter instead of
     * notifying it.
     */
    private void bindAdapter() {
        settingsAdapter = new PrinterSettingsAdapter(
                this, settingItems
        );
        recyclerView.setAdapter(settingsAdapter);
    }

    /**
     * Reads the bank setting keyed by companyId and branchId, so both must be set first. It
     * returns null when nothing is stored.
     */
    private String loadSavedBankSetting() {
        return settingsHelper.getSettingValue(
                "SETTINGS_BANK_ACCOUNT_DETAILS",
                readableDatabase,
                companyId,
                branchId
        );
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * 0 until the first onResume, 1 from then on.
     */
    int resumeCount = 0;

    @Override
    protected void onResume() {
        super
                .onResume();

        // The first onResume follows onCreate, which has already built the list, so it only sets
        // the counter. Each later resume, such as a return from the bank picker, re-reads the
        // setting and rebuilds the list.
        if (resumeCount == 1) {
            defaultBankValue = loadSavedBankSetting();


            String settingsValue = (defaultBankValue == null) ? "0"
                    : defaultBankValue;

            defaultBankValue = settingsValue;

            buildSettingItems(settingsValue);

            bindAdapter();
        } else
            resumeCount = 1;


    }

    /**
     * Must run after setContentView because it looks up the recycler view.
     */
    private void initHelpers() {
        context = this;
        configHelper = new ActiveSessionReader(this);
        dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        readableDatabase = dbHelper.getReadableDatabase();
        settingsHelper = new SettingsDao(context);
        recyclerView = findViewById(R.id.rcv_share_Settings);

        settingItems = new ArrayList<RecordItem>();

        dataHelper = DbHelper.create(
                context,
                configHelper.getActiveDb(readableDatabase));
        dataReadableDatabase = dataHelper.getReadableDatabase();

        userRoleHelper = new CompanyDatabaseHelper(this);
        userRole = userRoleHelper.getUserRole(readableDatabase);

        // Only the exact role "admin" counts. null or any other role is treated as non-admin.
        isAdmin = (userRole != null && userRole.equals("admin")) ? true : false;

        AppUtils
                .logDebug("check admin or not ::" + isAdmin);

        setupRecyclerView();
    }

    /**
     * settingsValue arrives as the raw bank id. "0" or null stays "0"; any other id is replaced by
     * its ledger name from the data database.
     */
    private void buildSettingItems(String settingsValue) {
        // Clearing first keeps a rebuild from duplicating items.
        if (settingItems != null)
            settingItems.clear();

        for (int i = 0; i < settingLabels.length; i++) {

            switch (settingLabels[i]) {
                case "Default Bank to be Shared":
                    settingsValue = (settingsValue == null || settingsValue.equals("0")) ? "0" : settingsHelper.getLedgerNameById(dataReadableDatabase, settingsValue);
                    AppUtils
                            .logDebug("settingsValue::in main " + settingsValue);
                    // Only the bank item carries a value. The other items pass null.
                    settingItems.add(new RecordItem(settingLabels[i], "ba", settingsValue, null));
                    break;

                case "Enable Company logo":
                    // Non-admins get two items, bank and statement signature. Admins get all four.
                    if (isAdmin)
                        settingItems.add(new RecordItem(settingLabels[i], "pdf", null, null));
                    break;

                case "Enable Signature for Invoice":
                    if (isAdmin)
                        settingItems.add(new RecordItem(settingLabels[i], "sigpdf", null, null));
                    break;

                case "Signature for Statement":
                    settingItems.add(new RecordItem(settingLabels[i], "saf", null, null));
                    break;

            }

        }

    }

    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the normal back closes this activity, WorkingActivity is started with
        // fragmentCategory "2" so the user lands on that screen.
        startActivity(new Intent(this, WorkingActivity.class).putExtra("fragmentCategory", "2"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Settings");

        initHelpers();

        companyId = configHelper.getGuid(readableDatabase);
        configHelper.getActiveCompany(readableDatabase);
        branchId = configHelper.getActiveGuid(readableDatabase);
        defaultBankValue = loadSavedBankSetting();

        String settingsValue = (defaultBankValue == null) ? "0"
                : defaultBankValue;
        defaultBankValue = settingsValue;

        buildSettingItems(defaultBankValue);

        bindAdapter();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow runs the same back path, including the WorkingActivity launch. Every item
        // returns true.
        if (id == android.R.id.home)
            onBackPressed();

        return true;
    }
}
