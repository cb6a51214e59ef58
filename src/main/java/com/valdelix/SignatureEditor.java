/*
 * Lets the user choose between a generated default signature and custom text, and whether the
 * default footer is removed, and saves both as per-company settings. onCreate calls initViews to
 * load the active company's ids, reads the two saved settings, sets the check boxes and text field
 * from them, and builds the default text with buildSignature. Saving starts from the save layout
 * or the menu's next item and goes through saveSettings. Admins post the text to the server
 * through UpdateSignatureTask and write locally only after success; other roles write locally at
 * once. A connectivity receiver keeps netAvailable current for that check.
 */
package com.valdelix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import valdelix.ApiClient;
import valdelix.AppUtils;
import valdelix.AppConstants;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.data.SettingsDao;

public class SignatureEditor extends AppCompatActivity {

     /*
     The editor is of two types a default or custom one
     if user chooses default , the signature is built from the company details
     if he chooses the custom then let him write anything he wants ( optional)

      */


    ValdeLixDatabaseHelper dbHelper;
    ApiConfig config;
    DbHelper companyDbHelper;
    CompanyDatabaseHelper settingsStore;
    /**
     * readDb and writeDb come from the app-wide helper; companyReadDb is opened on the active
     * company's own database.
     */
    SQLiteDatabase readDb, companyReadDb, writeDb;

    LinearLayout saveLayout;
    Context appContext;
    /**
     * Loaded once in initViews and used as the key for every setting this screen reads or writes.
     */
    String guid = null, masterId = null, signatoryName = null;
    SettingsDao settingsWriter;
    EditText signatureEdit;
    CheckBox rtifCheckBox, defaultSignatureCheckBox;
    /**
     * The saved value found in onCreate, or null if there is none. A non-null value makes saves
     * update the row, and null makes them insert one.
     */
    String removeFooterSetting = null;
    /**
     * Either "0", meaning the generated default is used, or the custom signature text itself; null
     * when nothing has been saved.
     */
    String defaultSignatureSetting = null;
    /**
     * Generated text from buildSignature, put back into the field whenever the default box is
     * checked.
     */
    String defaultSignatureText = null;
    String role = null, accessToken = null;
    IntentFilter intentFilter;
    /**
     * Starts false and changes only when networkChangeReceiver gets a connectivity broadcast, so
     * admin saves show the no-internet toast until one arrives.
     */
    boolean netAvailable = false;

    /**
     * Reports whether SQLite's sqlite_sequence table lists a table named "company". SQLite adds a
     * row there for an AUTOINCREMENT table once it has had an insert. Any matching row sets the
     * result, and the cursor is closed before returning.
     */
    private boolean hasCompanyRecord(SQLiteDatabase readableDatabase) {
        boolean result = false;
        Cursor cursor = readableDatabase.query("sqlite_sequence", new String[]{"name"}, null, null, null, null, null);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                if (cursor.getString(0) != null && cursor.getString(0).equals("company")) {
                    result = true;
                }

            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Must run after setContentView, since it looks up views, and before the setting reads in
     * onCreate, which need guid, masterId and settingsWriter. The company database is chosen by a
     * value read from readDb.
     */
    private void initViews() {


        appContext = SignatureEditor.this;
        config = new ApiConfig(appContext);
        settingsStore = new CompanyDatabaseHelper(appContext);
        dbHelper = ValdeLixDatabaseHelper.getInstance(appContext);
        readDb = dbHelper.getReadableDatabase();
        writeDb = dbHelper.getWritableDatabase();
        companyDbHelper = DbHelper.create(appContext, settingsStore.getActiveCompanyDb(readDb));
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        companyReadDb = companyDbHelper.getReadableDatabase();
        guid = settingsStore.getGuidValue(readDb);
        accessToken = settingsStore.getAccessToken(readDb);
        masterId = settingsStore.getActiveCid(readDb);
        role = settingsStore.getUserRole(readDb);
        signatoryName = settingsStore.getActiveCompanyName(readDb);
        saveLayout = findViewById(R.id.llo_sd_save);
        settingsWriter = new SettingsDao(appContext); // for settings writing

        // check box for removing the default footer
        rtifCheckBox = findViewById(R.id.chk_sd_rtif);
        defaultSignatureCheckBox = findViewById(R.id.chk_sd_default_signature);
        signatureEdit = findViewById(R.id.edt_se_signature);
    }

    /**
     * Admins go through the server first; other roles write both settings to the local store and
     * leave the screen.
     */
    private void saveSettings() {

        if ("admin".equals(role)) {

            if (netAvailable) {

                new UpdateSignatureTask().execute();

            } else {

                AppUtils.showNoInternetToast(appContext);
            }

        } else {

            // Each setting is updated when onCreate found a saved value and inserted otherwise.
            // The footer flag is stored as "1" when its box is checked and "0" otherwise.
            if (removeFooterSetting != null) {
                settingsWriter.updateSetting("SETTINGS_REMOVE_DEFAULT_FOOTER",
                        rtifCheckBox.isChecked() ? "1" : "0",
                        writeDb,
                        guid,
                        masterId,
                        signatoryName);
            } else {
                settingsWriter.insertSetting("SETTINGS_REMOVE_DEFAULT_FOOTER",
                        rtifCheckBox.isChecked() ? "1" : "0",
                        writeDb,
                        guid,
                        masterId,
                        signatoryName);
            }

            // Stores "0" when the default box is checked and the typed text otherwise; for
            // example, with the box unchecked and "Thanks, Sales" typed, "Thanks, Sales" is
            // stored.
            if (defaultSignatureSetting != null) {
                settingsWriter.updateSetting("SETTINGS_DEFAULT_SIGNATURE",
                        defaultSignatureCheckBox.isChecked() ? "0" : signatureEdit.getText().toString(),
                        writeDb,
                        guid,
                        masterId,
                        signatoryName);
            } else {
                settingsWriter.insertSetting("SETTINGS_DEFAULT_SIGNATURE",
                        defaultSignatureCheckBox.isChecked() ? "0" : signatureEdit.getText().toString(),
                        writeDb,
                        guid,
                        masterId,
                        signatoryName);
            }

            onBackPressed();

        }


    }

    BroadcastReceiver networkChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only connectivity changes are handled; the literal matches
            // ConnectivityManager.CONNECTIVITY_ACTION, which initViews registers.
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                    netAvailable = AppUtils.isNetworkAvailable(context);
                    if (netAvailable) {
                        AppUtils.logDebug("NET AVAILABLE ON " + context);
                    }
                }
            }
        }
    };


    /**
     * As a side effect, this clears the shared AppConstants fields, so any code reading them
     * afterwards sees null. The returned text is "Regards," then the active company name, a blank
     * line, the contact line, the app line and the number line, joined by "\n".
     */
    public String buildSignature(String guid,
                                 String masterId,
                                 SQLiteDatabase db,
                                 SQLiteDatabase keyValDb) {

        AppConstants.baseUrl = null;
        AppConstants.companyGuid = null;
        AppConstants.selectedCompany = null;
        AppConstants.currentDate = null;

        AppConstants.dateFormatPattern = null;

        AppConstants.defaultVoucherType = null;
        AppConstants.defaultLedger = null;
        AppConstants.defaultBank = null;
        AppConstants.defaultCurrency = null;

        AppConstants.defaultGodown = null;
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());


        // Logged only; the result does not change the returned text.
        AppUtils.logDebug("CPY EXISTS: " + hasCompanyRecord(db));
        String result;
        // Regards, Company Name \n\n For any queries please contact office. \n Sent through Tally inspec App
        result = "Regards,"
                + "\n" + settingsStore.getActiveCompanyName(keyValDb)
                + "\n\n" + "For any queries please contact office."
                + "\n" + "Sent through Tally inspec App"
                + "\n" + " +00 0000 000 000";

        return result;

    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature_editor);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just set as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Signature Editor");


        // Loads the ids and views that the setting reads below depend on.
        initViews();

        removeFooterSetting = settingsWriter.getSettingValue("SETTINGS_REMOVE_DEFAULT_FOOTER",
                readDb,
                guid,
                masterId
        );  // retrieving saved settings

        defaultSignatureSetting = settingsWriter.getSettingValue("SETTINGS_DEFAULT_SIGNATURE",
                readDb,
                guid,
                masterId
        );  // retrieving saved settings


        // A missing footer setting leaves the box unchecked, the same as "0".
        if (removeFooterSetting != null) {
            if (removeFooterSetting.equals("1")) {
                rtifCheckBox.setChecked(true);
            } else {
                rtifCheckBox.setChecked(false);
            }
        } else {
            rtifCheckBox.setChecked(false);
        }

        // Built before the text field is filled, because both the default branch below and the
        // check box listener show this text.
        defaultSignatureText = buildSignature(guid, masterId, companyReadDb, readDb);

        // Registered here and unregistered in onDestroy.
        registerReceiver(networkChangeReceiver, intentFilter);

        // No saved value behaves like "0": the field is disabled and shows the generated default.
        // Any other saved value is custom text and is shown editable.
        if (defaultSignatureSetting != null) {
            if (!defaultSignatureSetting.equals("0")) {
                defaultSignatureCheckBox.setChecked(false);
                signatureEdit.setEnabled(true);
                signatureEdit.setText(defaultSignatureSetting);
            } else {
                signatureEdit.setEnabled(false);
                defaultSignatureCheckBox.setChecked(true);
                signatureEdit.setText(defaultSignatureText);
            }
        } else {
            signatureEdit.setEnabled(false);
            defaultSignatureCheckBox.setChecked(true);
            signatureEdit.setText(defaultSignatureText);
        }

        defaultSignatureCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) { // checked now
                    signatureEdit.setEnabled(false);
                    // Calling setChecked with the current state does not fire this listener again,
                    // because CompoundButton only notifies on a change.
                    defaultSignatureCheckBox.setChecked(true);
                    signatureEdit.setText(defaultSignatureText);

                } else {
                    // Unchecking keeps the text already shown, so custom editing starts from the
                    // default signature.
                    signatureEdit.setEnabled(true);
                    defaultSignatureCheckBox.setChecked(false);
                    signatureEdit.requestFocus();
                }
            }
        });

        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                saveSettings();

            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.rights_menu, menu);
        // The shared menu's refresh item is hidden here; its next item saves (see
        // onOptionsItemSelected).
        MenuItem item = menu.findItem(R.id.menu_rights_refresh);
        item.setVisible(false);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered; that is caught and logged.
        try {
            if (networkChangeReceiver != null) {
                unregisterReceiver(networkChangeReceiver);
            }
        } catch (Exception e) {
            AppUtils.logDebug("on destroy error? " + e.getMessage());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.

        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes the screen without saving.
                onBackPressed();

                break;

            case R.id.menu_rights_next:


                saveSettings();

                break;

        }


        return true;
    }

    /**
     * Sends the signature text to the server, then, once the server has saved it, writes both
     * settings locally and closes the screen.
     */
    class UpdateSignatureTask extends AsyncTask<String, Void, Boolean> {

        /**
         * Copied from the text field in onPreExecute on the main thread, so doInBackground does
         * not read the view.
         */
        String title = null;

        /**
         * Posts token, api_key, access_token, guid, master_id and title to the update URL. When
         * the default box is checked, the field holds the generated text, so that text is sent
         * while the local store later gets "0".
         */
        private JSONObject sendRequest() {

            ApiClient apiClient = new ApiClient();
            JSONObject data = new JSONObject();
            try {
                data.put("token", apiClient.generateToken());
                data.put("api_key", config.apiKey);
                data.put("access_token", accessToken);
                data.put("guid", guid);
                data.put("master_id", masterId);
                data.put("title", title);

            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.logDebug(e.getMessage());
            }
            return apiClient.post(data.toString(), config.updateSignatureUrl);

        }

        @Override
        protected Boolean doInBackground(String... strings) {

            try {
                JSONObject response = sendRequest();
                String status = AppUtils.getJsonStringOrNull(response, "status");
                AppUtils.logDebug("status::" + status);

                // True only for status "1"; a failed post comes back with status "0".
                return "1".equals(status);
            } catch (Exception e) {

                AppUtils.logDebug("SOMETHING WENT WRONG?? " + e.getMessage());
            }

            // Reached only after an exception; onPostExecute treats null the same as false.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {

            AppUtils.dismissProgressDialog();
            // Nothing is written locally unless the server saved the signature.
            if (!Boolean.TRUE.equals(result)) {
                AppUtils.showToast(appContext, "Something went wrong.Please try again !!!");
                return;
            }
            // Same update-or-insert choice and value encoding as the non-admin branch of
            // saveSettings.
            if (removeFooterSetting != null) {
                settingsWriter.updateSetting("SETTINGS_REMOVE_DEFAULT_FOOTER",
                        rtifCheckBox.isChecked() ? "1" : "0",
                        writeDb,
                        guid,
                        masterId,
                        signatoryName);
            } else {
                settingsWriter.insertSetting("SETTINGS_REMOVE_DEFAULT_FOOTER",
                        rtifCheckBox.isChecked() ? "1" : "0",
                        writeDb,
                        guid,
                        masterId,
                        signatoryName);
            }

            if (defaultSignatureSetting != null) {
                settingsWriter.updateSetting("SETTINGS_DEFAULT_SIGNATURE",
                        defaultSignatureCheckBox.isChecked() ? "0" : signatureEdit.getText().toString(),
                        writeDb,
                        guid,
                        masterId,
                        signatoryName);
            } else {
                settingsWriter.insertSetting("SETTINGS_DEFAULT_SIGNATURE",
                        defaultSignatureCheckBox.isChecked() ? "0" : signatureEdit.getText().toString(),
                        writeDb,
                        guid,
                        masterId,
                        signatoryName);
            }
            onBackPressed();


        }

        @Override
        protected void onPreExecute() {

            title = signatureEdit.getText().toString();
            // Dismissed first thing in onPostExecute, on success or failure.
            AppUtils.showProgressDialog(SignatureEditor.this.appContext, "Updating ...");
        }

    }


}
