/*
 * Edits one printer setting, chosen by the intent's type extra: printer_name or company_details.
 * The current value comes from a SharedPreferences file for that setting, where "0" marks an unset
 * value, and is shown in the EditText. Save writes the edited text back and leaves the screen. An
 * unset company_details value is prefilled with the company address built from the database, or
 * with the active company name when no address comes back. initViews must run after setContentView
 * and before anything uses headerBuilder, settingsRepo or the database handles.
 */
package com.valdelix;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import valdelix.ValdeLixDatabaseHelper;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;

import static valdelix.AppUtils.logDebug;
import static valdelix.AppUtils.showToast;

/**
 * PURP: To Edit the text and save the settings
 */
public class PrinterSettingsEditor extends AppCompatActivity {
    TextView headerText;
    EditText valueInput;
    CompanyDatabaseHelper settingsRepo;
    CompanyRepository headerBuilder;
    ValdeLixDatabaseHelper databaseHelper;
    FloatingActionButton saveButton;
    /**
     * Both handles come from the same ValdeLixDatabaseHelper singleton and are shared by
     * buildHeader and the company-name fallback.
     */
    SQLiteDatabase readDb;
    SQLiteDatabase writeDb;
    SharedPreferences printerPrefs;
    SharedPreferences companyPrefs;
    String settingType = null;
    String printerValue = null;
    String companyValue = null;

    private void initViews() {
        databaseHelper = ValdeLixDatabaseHelper.getInstance(this);
        readDb = databaseHelper.getReadableDatabase();
        writeDb = databaseHelper.getWritableDatabase();
        headerBuilder = new CompanyRepository(this);
        settingsRepo = new CompanyDatabaseHelper(PrinterSettingsEditor.this);
        saveButton = findViewById(R.id.fab_save_details);
        headerText = findViewById(R.id.txt_settings_header_name);
        valueInput = findViewById(R.id.edt_edit_settings);
    }

    /**
     * Gets the guid value and the active cid through settingsRepo, then asks headerBuilder for the
     * company address for that pair; onCreate treats a null result as no address.
     */
    private String buildHeader() {
        return headerBuilder.getCompanyAddress(settingsRepo.getGuidValue(readDb), settingsRepo.getActiveCidForDb(readDb, writeDb), readDb);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_printer_settings_editor);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Read before initViews and used for the title, the prefill and the save branch; any type
        // other than the two known ones leaves the title and input untouched.
        settingType = getIntent().getExtras().getString("type");
        initViews();
        headerText.setSelected(true);
        if (settingType.equals("printer_name"))
            headerText.setText("Printer Name");
        else if (settingType.equals("company_details"))
            headerText.setText("Company Details");
        printerPrefs = getSharedPreferences(getResources().getString(R.string.p_printer_name), 0);
        // Each preference file and its key share one string resource, and a missing entry reads as
        // "0", the unset marker.
        printerValue = printerPrefs.getString(getResources().getString(R.string.p_printer_name), "0");
        companyPrefs = getSharedPreferences(getResources().getString(R.string.p_company_details), 0);
        companyValue = companyPrefs.getString(getResources().getString(R.string.p_company_details), "0");
        logDebug("printervalue:: " + printerValue);
        logDebug("companydetails:: " + companyValue);
        logDebug("printerHeading:: " + buildHeader());
        if (settingType.equals("printer_name")) {
            // An unset printer name shows only a hint, so saving the field while it is still empty
            // stores "0" again.
            if (printerValue != null && printerValue.equals("0"))
                valueInput.setHint("Printer Name");
            else
                valueInput.setText(printerValue);
        } else if (settingType.equals("company_details")) {
            if (companyValue.equals("0"))
                valueInput.setText(buildHeader() != null ? buildHeader() : settingsRepo.getActiveCompanyName(readDb));
            else
                valueInput.setText(companyValue);
        }
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settingType.equals("printer_name")) {
                    SharedPreferences.Editor editor = printerPrefs.edit();
                    // Empty input is stored as "0" so the next visit treats the setting as unset;
                    // apply writes asynchronously.
                    editor.putString(getResources().getString(R.string.p_printer_name), valueInput.getText().toString().isEmpty() ? "0" : valueInput.getText().toString());
                    editor.apply();
                } else if (settingType.equals("company_details")) {
                    SharedPreferences.Editor editor = companyPrefs.edit();
                    editor.putString(getResources().getString(R.string.p_company_details), valueInput.getText().toString().isEmpty() ? "0" : valueInput.getText().toString());
                    editor.apply();
                }
                // Shown on every click, even when the type matched neither branch and nothing was
                // written.
                showToast(PrinterSettingsEditor.this, "Settings Saved");
                onBackPressed();
            }
        });
    }

    //clear variable values
    @Override
    protected void onDestroy() {
        super.onDestroy();
        settingType = null;
        printerValue = null;
        companyValue = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }
}
