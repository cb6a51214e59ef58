/*
 * Shows a fixed list of editable printer settings in a RecyclerView. onCreate builds one
 * RecordItem per entry of headerLabels, tags each with a short code, and hands the list to
 * PrinterSettingsAdapter. onPause closes the CustomerDataStore helper's database, and onResume
 * reopens it on every resume except the one that directly follows creation.
 */
package com.valdelix;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import valdelix.adapters.PrinterSettingsAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CustomerDataStore;
import valdelix.model.RecordItem;

/**
 * Lists the printer settings that can be edited.
 */
public class PrinterSettings extends AppCompatActivity {

    RecyclerView recyclerView;
    CustomerDataStore helper;
    PrinterSettingsAdapter adapter;
    ArrayList<RecordItem> settingsList;
    /**
     * Rows appear in this order, and a label gets a row only if it matches a case in onCreate's
     * switch.
     */
    String[] headerLabels = {
            "Bluetooth Printer Name", "Receipt Header"
    };
    /**
     * Stays 0 until the first onResume has run, then stays 1 for the rest of the activity's life.
     */
    int resumed = 0;

    private void setupRecycler() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void initViews() {
        new CompanyDatabaseHelper(this);
        helper = new CustomerDataStore(this);
        recyclerView = findViewById(R.id.rcv_printer_settings);
        settingsList = new ArrayList<>();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_printer_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Printer Settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();
        setupRecycler(); // setting up the recyclerview
        // Turns each label into a row: Bluetooth Printer Name gets code pn, Receipt Header gets
        // cd, and the last two fields stay null.
        for (int a = 0; a < headerLabels.length; a++) {

            switch (headerLabels[a]) {
                case "Bluetooth Printer Name":
                    settingsList.add(new RecordItem(headerLabels[a], "pn", null, null));
                    break;
                case "Receipt Header":
                    settingsList.add(new RecordItem(headerLabels[a], "cd", null, null));
                    break;
            }
        }
        adapter = new PrinterSettingsAdapter(PrinterSettings.this, settingsList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow does anything, yet every item, handled or not, reports true.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        helper.closeDatabase();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume after onCreate only sets the flag; each later one reopens the database
        // that onPause closed.
        if (resumed == 1)
            helper.openDatabase();
        else resumed = 1;
    }
}
