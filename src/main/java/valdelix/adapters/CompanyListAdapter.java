/*
 * Shows each company from a list of ReminderRow entries as a row in a RecyclerView and switches
 * the app's active company when a row is tapped. Binding marks the running company, formats its
 * last sync time and picks an icon by whether a saved "<dbName>.db" file exists in the app's
 * databases directory. A tap goes through online, rights and unsynced-record checks to either a
 * sync-pending dialog or a switch dialog. The switch renames the outgoing company's database file
 * to its saved name, then either moves the selected company's saved file into the active name,
 * restores its menu rights and sync time from SharedPreferences and starts WorkingActivity, or,
 * with no saved file, hands the company to SyncManager. The active guid, name and master id are
 * read once in the constructor and shared by binding and both dialogs, and the dialog field is
 * shared between the sync-pending dialog and slideOut.
 */
package valdelix.adapters;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.AppConstants;
import valdelix.AppUtils;
import valdelix.BackupData;
import valdelix.MyCompanies;
import valdelix.ReminderRow;
import valdelix.ReceiptStore;
import valdelix.SalesOrderRepository;
import valdelix.SyncManager;
import valdelix.UserDetailsStore;
import valdelix.WorkingActivity;
import valdelix.data.AccountsTransactionDao;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.UnsyncedRecordChecker;


public class CompanyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Set only in the switch dialog branch where the selected company has no saved database file.
     */
    SyncManager companyLoader;
    /**
     * Holds the sync-pending dialog built in showSyncPendingDialog; slideOut cancels whatever this
     * field refers to when its animation ends, so that dialog must be created before slideOut
     * runs. The switch dialog uses its own local variable instead.
     */
    public AlertDialog dialog = null;
    /**
     * Scratch field for the last-sync timestamp split on a space during binding: index 0 is the
     * date part and index 1 the time part.
     */
    String[] dateParts = null;
    /**
     * Formatted label for a row last synced on another day; overwritten on each bind.
     */
    String lastSyncLabel = null;
    /**
     * activeGuid and activeCompanyGuid both receive the guid stored in settings at construction;
     * rows are compared against them to find the running company.
     */
    String activeGuid = null;
    String activeCompanyGuid = null;
    String activeCompanyName = null;
    /**
     * Master id of the active company from settings; together with its name and guid it must match
     * a saved entry in savedCompaniesJson for that entry's db_name to be used.
     */
    String activeMasterId = null;
    /**
     * JSON array text of saved company entries handed in by the caller; null or "0" means there is
     * nothing to search, and the database name then falls back to the companies list.
     */
    String savedCompaniesJson = null;
    Context context;
    /**
     * Row data as the binding and dialogs use it: getRecordId is the company name, getStatus its
     * guid, getNumber its cid, getDate its database file name without ".db", getName its last sync
     * timestamp and getNote a JSON book range.
     */
    ArrayList<ReminderRow> companies;

    /**
     * Both connections come from the caller; reads of settings go through readableDb and writes
     * through writableDb.
     */
    SQLiteDatabase readableDb;
    SQLiteDatabase writableDb;
    /**
     * Settings access for the active guid, cid, company name, database name, last sync time, menu
     * rights and per-company UI settings.
     */
    CompanyDatabaseHelper settingsDao;

    SimpleDateFormat sdfInput, sdfOutput, timeformat, timeformat1;
    /**
     * Connectivity as passed in at construction; it decides whether a company without a saved
     * database file may be switched to.
     */
    boolean online = false;
    View inflatedView;
    UserDetailsStore syncChecker;
    UnsyncedRecordChecker rightsChecker;

    /**
     * Builds the adapter and reads the active company's guid, master id and name from settings
     * through readableDb, so that connection must already be open when the adapter is created.
     */
    public CompanyListAdapter(Context context, ArrayList<ReminderRow> companies, SQLiteDatabase readableDb, boolean isOnline, SQLiteDatabase writableDb, String _mSavedData) {
        this.context = context;
        this.companies = companies;
        this.readableDb = readableDb;
        this.writableDb = writableDb;
        new SalesOrderRepository(context);
        new ReceiptStore(context);
        this.online = isOnline;
        settingsDao = new CompanyDatabaseHelper(context);
        new AccountsTransactionDao(context);


        // sdfInput parses stored timestamps and sdfOutput renders them for other days; timeformat
        // and timeformat1 turn a time such as 14:05:00 into 02:05 PM for today's entries.
        // Locale.getDefault() decides the month name and the AM/PM text.
        sdfInput = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        sdfOutput = new SimpleDateFormat("dd MMM yyyy hh:mm aa", Locale.getDefault());
        timeformat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        timeformat1 = new SimpleDateFormat("hh:mm aa", Locale.getDefault());


        this.savedCompaniesJson = _mSavedData;


        // These values are read once; this adapter does not re-read them, so rows are always
        // compared with the company that was active when it was built.
        activeGuid = settingsDao.getGuidValue(this.readableDb);
        activeCompanyGuid = activeGuid;
        activeMasterId = settingsDao.getActiveCid(this.readableDb);
        activeCompanyName = settingsDao.getActiveCompanyName(this.readableDb);

        // syncChecker updates the last sync record during a switch; rightsChecker answers whether
        // unsynced sales, receipts or CRM records remain, and any of them blocks a direct switch.
        syncChecker = new UserDetailsStore(context);

        rightsChecker = new UnsyncedRecordChecker(context);
    }

    /**
     * Deletes the -journal, -shm and -wal side files of the databases named by
     * AppConstants.primaryDbName and clientDbName in the databases directory. Files named
     * ValdeLix.db and ValdeLix.db-journal are always left in place. If the directory cannot
     * be listed, the resulting exception is caught and logged.
     */
    private void clearJournalFiles() {
        try {
            String destPath = context.getFilesDir().getPath();
            // The databases directory is derived from the files directory path, e.g.
            // /data/data/app/files becomes /data/data/app/databases.
            File f_dir = new File(destPath.replace("files", "databases"));

            File[] listFile2 = f_dir.listFiles();

            if (listFile2.length > 0) {
                for (File file : listFile2) {
                    AppUtils.logDebug("deleteDB FILE NAME:: " + file.getName());

                    // Each remaining file is tested against the six side-file names; the exists()
                    // check only covers a file vanishing between listing and deletion.
                    if (!file.getName().equals("ValdeLix.db") &&
                            !file.getName().equals("ValdeLix.db-journal")) {
                        if (file.getName().equals(AppConstants.primaryDbName + "-journal")) {
                            if (file.exists()) {
                                boolean deleted = file.delete();

                                AppUtils.logDebug("is " + file.getName() + " file deleted " + deleted);
                            } else {
                                AppUtils.logDebug("File is not in");
                            }
                        }

                        if (file.getName().equals(AppConstants.clientDbName + "-journal")) {
                            if (file.exists()) {
                                boolean deleted = file.delete();

                                AppUtils.logDebug("is " + file.getName() + " file deleted " + deleted);
                            } else {
                                AppUtils.logDebug("File is not in");
                            }
                        }
                        if (file.getName().equals(AppConstants.clientDbName + "-shm")) {
                            if (file.exists()) {
                                boolean deleted = file.delete();

                                AppUtils.logDebug("is " + file.getName() + " file deleted " + deleted);
                            } else {
                                AppUtils.logDebug("File is not in");
                            }
                        }

                        if (file.getName().equals(AppConstants.clientDbName + "-wal")) {
                            if (file.exists()) {
                                boolean deleted = file.delete();

                                AppUtils.logDebug("is " + file.getName() + " file deleted " + deleted);
                            } else {
                                AppUtils.logDebug("File is not in");
                            }
                        }

                        if (file.getName().equals(AppConstants.primaryDbName + "-shm")) {
                            if (file.exists()) {
                                boolean deleted = file.delete();

                                AppUtils.logDebug("is " + file.getName() + " file deleted " + deleted);
                            } else {
                                AppUtils.logDebug("File is not in");
                            }
                        }
                        if (file.getName().equals(AppConstants.primaryDbName + "-wal")) {
                            if (file.exists()) {
                                boolean deleted = file.delete();

                                AppUtils.logDebug("is " + file.getName() + " file deleted " + deleted);
                            } else {
                                AppUtils.logDebug("File is not in");
                            }
                        }

                    }
                }
            }
        } catch (Exception _e) {
            AppUtils.logDebug("why can't log out? " + _e.getMessage());
        }
    }

    /**
     * Replaces the menu_rights table with the given rights and drops the saved per-company UI
     * settings (last positions, groups, last accessed menus, city, route and default date) stored
     * under the guid, name and cid. An empty array leaves both untouched and returns false. The
     * result comes from the last insert only: true when the final row got a positive row id. An
     * exception, such as a missing "menu" or "type" key, stops the loop and returns the status
     * reached so far.
     */
    private boolean insertMenuRights(JSONArray _rights, String _guid, String _name, String _cid) {
        JSONArray _cpyRigths = new JSONArray();
        boolean _status = false;
        try {
            if (_rights.length() > 0) {
                // One ContentValues is reused; each iteration overwrites the same three keys, so
                // no value carries over from the previous right.
                ContentValues _values = new ContentValues();

                // Clearing the table before inserting means it ends up holding only the rights
                // from this array, not a mix with the previous company's rows.
                writableDb.delete("menu_rights", null, null);

                settingsDao.deleteSettings("SETTINGS_SALE_ORDER_LAST_POSITION",
                        writableDb, _guid, _name, _cid);

                settingsDao.deleteSettings("SETTINGS_SALES_LAST_POSITION",
                        writableDb, _guid, _name, _cid);

                settingsDao.deleteSettings("SETTINGS_RECEIPT_LAST_POSITION",
                        writableDb, _guid, _name, _cid);

                settingsDao.deleteSettings("SETTINGS_PAYMENT_LAST_POSITION",
                        writableDb, _guid, _name, _cid);

                settingsDao.deleteSettings("SETTINGS_SALE_ORDER_LAST_GROUP",
                        writableDb, _guid, _name, _cid);

                settingsDao.deleteSettings("SETTINGS_SALES_LAST_GROUP",
                        writableDb, _guid, _name, _cid);


                settingsDao.deleteSettings("SETTINGS_PURCHASE_ORDER_LAST_GROUP",
                        writableDb, _guid, _name, _cid);

                settingsDao.deleteSettings("SETTINGS_PURCHASE_LAST_GROUP",
                        writableDb, _guid, _name, _cid);

                settingsDao.deleteSettings("SETTINGS_PURCHASE_ORDER_LAST_POSITION",
                        writableDb, _guid, _name, _cid);

                settingsDao.deleteSettings("SETTINGS_PURCHASE_LAST_POSITION",
                        writableDb, _guid, _name, _cid);

                settingsDao.deleteSettings("SETTINGS_CRM_LAST_POSITION",
                        writableDb, _guid, _name, _cid);

                settingsDao.deleteSettings("SETTINGS_CRM_LAST_ACCESS_MENU",
                        writableDb, _guid, _name, _cid);

                settingsDao.deleteSettings("SETTINGS_LAST_ACCESS_CITY",
                        writableDb, _guid, _name, _cid);

                settingsDao.deleteSettings("SETTINGS_LAST_ACCESS_CITY_ID",
                        writableDb, _guid, _name, _cid);


                settingsDao.deleteSettings("SETTINGS_LAST_ACCESS_ROUTE",
                        writableDb, _guid, _name, _cid);

                settingsDao.deleteSettings("SETTINGS_LAST_ACCESS_ROUTE_ID",
                        writableDb, _guid, _name, _cid);
                settingsDao.deleteSettings("SETTINGS_LEDGER_LAST_ACCESS_MENU",
                        writableDb, _guid, _name, _cid);
                settingsDao.deleteSettings("SETTINGS_INVENTORY_LAST_ACCESS_MENU",
                        writableDb, _guid, _name, _cid);

                settingsDao.deleteSettings("SETTINGS_DEFAULT_DATE",
                        writableDb, _guid, _name, _cid);

                // Each element must be an object with string fields "menu" and "type"; two
                // elements give two rows, each stamped with the current time.
                for (int j = 0; j < _rights.length(); j++) {
                    JSONObject _component = _rights.getJSONObject(j);
                    _values.put("menu_rights_menu", _component.getString("menu"));
                    _values.put("menu_rights_type", _component.getString("type"));
                    _values.put("create_time", AppUtils.getCurrentDateTimeStamp());
                    long _rowId = writableDb.insert("menu_rights",
                            null, _values);

                    if (_rowId > 0) {
                        _status = true;
                    } else {
                        _status = false;

                        AppUtils.logDebug("menu user rights insert failed");
                    }
                }
            }
        } catch (Exception _ex) {
            _ex.printStackTrace();
        }
        return _status;
    }

    /**
     * Linear scan of MyCompanies.rights for an object whose guid and cid both equal the arguments;
     * the first match ends the loop, so the same guid with a different cid does not count. An
     * element missing either key throws, is logged and yields false unless a match came earlier.
     * Callers reach this only with a non-null, non-empty array.
     */
    private boolean isCompanyAllocated(String guid, String cid) {

        AppUtils.logDebug("guid? " + guid);
        AppUtils.logDebug("CID? " + cid);

        boolean _status = false;
        try {
            for (int i = 0; i < MyCompanies.rights.length(); i++) {
                JSONObject _comp = MyCompanies.rights.getJSONObject(i);

                AppUtils.logDebug("guid value ? " + _comp.getString("guid"));
                AppUtils.logDebug("activeCID value? " + _comp.getString("cid"));

                if (_comp.getString("guid").equals(guid)) {
                    if (_comp.getString("cid").equals(cid)) {
                        _status = true;
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            AppUtils.logDebug("why stopped at isAllocated? " + ex.getMessage());
        }

        return _status;
    }

    /**
     * Reports whether a file with the given name is in the databases directory. With doAppend true
     * the name gets ".db", so ("acme", true) looks for acme.db, while (activeName, false) compares
     * the name as given. The first matching name decides the result; no match, an empty directory
     * or an exception gives false. A null name with doAppend true looks for "null.db" through
     * string concatenation.
     */
    private boolean databaseFileExists(String fileName, boolean doAppend) {
        boolean doExists = false;
        try {

            doExists = true;

            String destPath = context.getFilesDir().getPath();
            File f_dir = new File(destPath.replace("files", "databases"));

            File[] listFile = f_dir.listFiles();

            if (listFile.length > 0) {
                for (File file : listFile) {
                    AppUtils.logDebug("File Names:: " + file.getName());

                    if (file.getName().equals(doAppend ? fileName + ".db" : fileName)) {
                        if (file.exists()) {
                            AppUtils.logDebug("File is  in");
                            return doExists;
                        } else {
                            AppUtils.logDebug("File is not in");
                            return false;
                        }
                    }
                }
            }
            doExists = false;
        } catch (Exception ex) {
            doExists = false;
            AppUtils.logDebug("why can't log out? " + ex.getMessage());
        }

        return doExists;
    }

    /**
     * Deletes the first file in the databases directory whose name matches, using the same ".db"
     * rule as databaseFileExists. Returns true only when that delete succeeded; no match or an
     * exception returns false, and callers rename into the freed name only on true.
     */
    private boolean deleteOldDatabase(String fileName, boolean status) {
        boolean doDelete = false;
        try {
            String destPath = context.getFilesDir().getPath();
            File f_dir = new File(destPath.replace("files", "databases"));

            File[] listFile = f_dir.listFiles();

            if (listFile.length > 0) {
                for (File file : listFile) {
                    AppUtils.logDebug("mDeleteOldDB File Names:: " + file.getName());

                    if (file.getName().equals(status ? fileName + ".db" : fileName)) {
                        if (file.exists()) {
                            doDelete = file.delete();
                            return doDelete;
                        } else {
                            AppUtils.logDebug("mDeleteOldDB File is not in");
                            return doDelete;
                        }
                    }
                }
            }
        } catch (Exception _e) {
            AppUtils.logDebug("why can't log out? " + _e.getMessage());
        }
        return doDelete;
    }

    /**
     * Renames only if the source and its parent directory exist; renameTo reports failure with
     * false rather than throwing, and the && chain stops at the first false.
     */
    private boolean renameFile(File from, File to) {

        return from.getParentFile().exists() && from.exists() && from.renameTo(to);
    }

    /**
     * Shows a confirmation dialog for switching to companyName. guid and cid identify the selected
     * company, dbName is its saved database name without ".db", doExists tells whether dbName.db
     * was found when the dialog was requested, and bookRange is JSON with books_from and books_to.
     * The llNotNow button runs the switch; llCancel only closes the dialog.
     */
    private void showSwitchCompanyDialog(String companyName,
                                         String guid, String cid,
                                         String dbName,
                                         boolean doExists,
                                         String bookRange) {

        View view = LayoutInflater.from(context)
                .inflate(R.layout.responce_message_alertdialog_layout_screen, null);

        final ImageView imgViewAction = view.findViewById(R.id.img_view_action);
        final TextView txtHeaderTop = view.findViewById(R.id.txt_header_top);
        final TextView txtSubHeader = view.findViewById(R.id.txt_sub_header);

        LinearLayout llCbContainer = view.findViewById(R.id.so_cb_container);
        CheckBox cbAppLock = view.findViewById(R.id.so_remove_app_lock);

        LinearLayout llSave = view.findViewById(R.id.llo_save_process);
        LinearLayout llCancel = view.findViewById(R.id.llo_cancel_process);
        LinearLayout llNotNow = view.findViewById(R.id.llo_not_now_process);

        TextView txtSave = view.findViewById(R.id.btn1);
        TextView txtCancel = view.findViewById(R.id.btn2);
        TextView txtNotNow = view.findViewById(R.id.btn3);

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.MyDialogTheme);

        txtHeaderTop.setText(companyName);
        txtSubHeader.setText("Are you sure to switch Company ?");
        imgViewAction.setImageResource(R.drawable.ic_office);

        alertDialogBuilder.setView(view);

        // The layout offers three buttons; the first is blanked here and its layout hidden below,
        // leaving two.
        txtSave.setText("");
        txtCancel.setText("Switch");
        txtNotNow.setText("Cancel");

        final AlertDialog dialog = alertDialogBuilder.create();
        llSave.setVisibility(View.GONE);
        llCancel.setVisibility(View.VISIBLE);
        llNotNow.setVisibility(View.VISIBLE);
        llCbContainer.setVisibility(View.GONE);

        // Taken from the saved entry matching the active company's name, guid and master id, or
        // else from the active company's row in companies. Stays null if neither matches.
        String _dbName = null;
        // The outgoing company's database name is looked up here, not the selected one's; it names
        // the file the current database is parked under before the swap.
        AppUtils.logDebug("SHARED PREFERENCE VALUE: " + savedCompaniesJson);

        // "0" marks an empty saved list and is skipped without parsing.
        if (savedCompaniesJson != null) {
            if (!savedCompaniesJson.equals("0")) {
                try {
                    // Each entry needs string keys company_name, guid, master_id and db_name; a
                    // missing key throws a JSONException, caught just inside, which ends the scan
                    // without a match.
                    JSONArray accesses = new JSONArray(savedCompaniesJson);
                    if (accesses.length() > 0) {
                        try {
                            for (int i = 0; i < accesses.length(); i++) {
                                JSONObject access = accesses.getJSONObject(i);
                                String mcpyGuid = null;
                                String mcpyName = null;
                                String mcpyMasterId = null;
                                String mcpyDbName = null;


                                mcpyName = access.getString("company_name");
                                mcpyGuid = access.getString("guid");
                                mcpyMasterId = access.getString("master_id");
                                mcpyDbName = access.getString("db_name");

                                AppUtils.logDebug(mcpyName + " : " + mcpyGuid + " : " + mcpyMasterId + " : " + mcpyDbName);

                                // only the entry of the currently active company supplies the database name
                                if (activeCompanyName.equals(mcpyName) &&
                                        activeCompanyGuid.equals(mcpyGuid) &&
                                        activeMasterId.equals(mcpyMasterId)) {
                                    _dbName = mcpyDbName;
                                    break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception ex) {
                    AppUtils.logDebug("JSONArray parsing issue: " + ex.getMessage());
                }
            }
        }

        // Fallback when the saved list is absent or has no matching entry: take the database name
        // of the companies row whose guid and name equal the active ones. If neither source
        // matches, the name stays null, and later file names become "null.db" and preference files
        // "null".
        if (_dbName == null) {
            for (ReminderRow row : companies) {
                if (activeCompanyGuid.equals(row.getStatus()) && activeCompanyName.equals(row.getRecordId())) {
                    _dbName = row.getDate();
                    break;
                }
            }
        }

        // Copied into an effectively final local so the anonymous click listener can capture it.
        String finalMDatabaseName = _dbName;

        // Every key is consumed, so the back key cannot dismiss the dialog; its key-down sends the
        // user to the home screen instead. With setCanceledOnTouchOutside(false) the dialog closes
        // only through its buttons.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
                if (arg2.getAction() == KeyEvent.ACTION_DOWN) {
                    if (arg1 == KeyEvent.KEYCODE_BACK) {
                        //send home automatic no confirmation dialog
                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                }
                return true; // Consume all key events
            }
        });

        // llSave is set to GONE above, so this listener only runs if that layout is made visible
        // again.
        llSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        //Not Now process
        llNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is closed before the file work, so it is gone whichever branch
                // follows.
                dialog.cancel();

                String dbPath = context.getFilesDir().getPath().replace("files", "databases");

                // doExists true means the selected company has a saved file to move into the
                // active name; false means there is none and the company is handed to SyncManager.
                // Callers pass false only while online is true.
                if (doExists) {
                    MyCompanies.showSnackbar("Please wait ...");

                    // The active database name from settings is matched without appending ".db",
                    // unlike the saved names.
                    String _mActiveDB = settingsDao.getActiveCompanyDb(readableDb);

                    if (databaseFileExists(_mActiveDB, false)) {
                        // keep the active database under the saved name of the current company
                        if (!databaseFileExists(finalMDatabaseName, true)) {
                            String currentFileName = context.getFilesDir().getPath().replace("files", "databases") + "/" + _mActiveDB;
                            AppUtils.logDebug("currentFileName:: " + currentFileName);

                            String _path = context.getFilesDir().getPath();

                            File _dir = new File(_path.replace("files", "databases"));
                            AppUtils.logDebug("Directory is" + _dir.toString());

                            File _from = new File(_dir, _mActiveDB);
                            File _to = new File(_dir, finalMDatabaseName + ".db");


                            boolean can = _from.setWritable(true);
                            AppUtils.logDebug("from.setWritable: " + can);


                            AppUtils.logDebug("From path is" + _from.toString());
                            AppUtils.logDebug("To path is" + _to.toString());

                            boolean reNameStatus = renameFile(_from, _to);

                            AppUtils.logDebug("CONVERT STATUS: " + reNameStatus);

                            // After the rename an empty file is created under the active name, so
                            // the later check on the active name still finds a file.
                            ensureDatabaseFile(dbPath, _mActiveDB);


                            // Removes the journal, shm and wal side files of the databases named
                            // in AppConstants, so side files left from the moved database are not
                            // paired with whatever file takes the active name.
                            clearJournalFiles();

                        } else {
                            // When a copy with the saved name already exists it is deleted first
                            // so the rename has a free target; if the delete fails, nothing is
                            // renamed and the old copy stays.
                            if (deleteOldDatabase(finalMDatabaseName, true)) {

                                String currentFileName = context.getFilesDir().getPath().replace("files", "databases") + "/" + _mActiveDB;
                                AppUtils.logDebug("currentFileName:: " + currentFileName);

                                String _path = context.getFilesDir().getPath();

                                File _dir = new File(_path.replace("files", "databases"));
                                AppUtils.logDebug("Directory is" + _dir.toString());

                                File _from = new File(_dir, _mActiveDB);
                                File _to = new File(_dir, finalMDatabaseName + ".db");


                                boolean can = _from.setWritable(true);
                                AppUtils.logDebug("from.setWritable: " + can);


                                AppUtils.logDebug("From path is" + _from.toString());
                                AppUtils.logDebug("To path is" + _to.toString());

                                boolean reNameStatus = renameFile(_from, _to);

                                AppUtils.logDebug("CONVERT STATUS: " + reNameStatus);

                                ensureDatabaseFile(dbPath, _mActiveDB);


                                clearJournalFiles();

                            }
                        }


                        SharedPreferences.Editor editor = null;


                        // The outgoing company's last sync time and menu rights are read from the
                        // current settings and stored in SharedPreferences named after its
                        // database name, the same names the restore step reads for the incoming
                        // company. For a database name acme the rights JSON goes to file "acme",
                        // key "acme", and the sync time to file and key "acmeLAST_ACCESS_TIME".
                        String _mLastSyncTime = settingsDao.getLastSyncTime(readableDb);

                        SharedPreferences _mSharedRights = context.getSharedPreferences(finalMDatabaseName, Context.MODE_PRIVATE);
                        String _mSharedRightsData = _mSharedRights.getString(finalMDatabaseName, "0");

                        SharedPreferences _mSharedRightsLastAccess = context.getSharedPreferences(finalMDatabaseName + "LAST_ACCESS_TIME", Context.MODE_PRIVATE);
                        String _mSharedRightsLastAccessTime = _mSharedRightsLastAccess.getString(finalMDatabaseName + "LAST_ACCESS_TIME", "0");


                        AppUtils.logDebug("_mSharedPreferencesov company_menu_rights: " + _mSharedRightsData);
                        AppUtils.logDebug("_mSharedPreferencesovsRightsLAST_ACCESS_TIME: " + _mSharedRightsLastAccessTime);

                        JSONArray _cmRights = settingsDao.getCompanyMenuRights(readableDb);

                        if (_mSharedRightsData != null)
                            if (_mSharedRightsData.equals("0")) {
                            }

                        // Whatever was saved earlier for this company is overwritten with the
                        // current rights.
                        editor = _mSharedRights.edit();
                        editor.putString(finalMDatabaseName, _cmRights.toString());
                        editor.apply();

                        if (_mSharedRightsLastAccessTime != null && _mSharedRightsLastAccessTime.equals("0")) {
                            editor = _mSharedRightsLastAccess.edit();
                        } else {
                            editor = _mSharedRightsLastAccess.edit();
                        }
                        // The "" adds nothing, so this key equals the one read above.
                        editor.putString(finalMDatabaseName + "" + "LAST_ACCESS_TIME", _mLastSyncTime);
                        editor.apply();


                    } else {
                        // A missing active file only shows a toast; execution continues to the
                        // check on the selected company's file.
                        AppUtils.showToast(context, "File not available !!!");
                    }


                    // Step two needs the selected company's saved file; if it is gone the method
                    // returns here, after the outgoing database has already been parked.
                    if (!databaseFileExists(dbName, true)) {
                        return;
                    }


                    // Re-read from settings; it names the file the saved database is moved into.
                    String _mActiveCompanyDB = settingsDao.getActiveCompanyDb(readableDb);

                    AppUtils.logDebug("ACTIVE COMPANY DB:: " + _mActiveCompanyDB);

                    // After step one this finds the empty file created by ensureDatabaseFile, or
                    // the original active file when no rename took place.
                    if (databaseFileExists(_mActiveCompanyDB, false)) {
                        String currentFileName = context.getFilesDir().getPath().replace("files", "databases") + "/" + dbName + ".db";
                        AppUtils.logDebug("currentFileName:: " + currentFileName);


                        String _path = context.getFilesDir().getPath();

                        File _dir = new File(_path.replace("files", "databases"));
                        AppUtils.logDebug("Directory is" + _dir.toString());

                        // the selected company's saved database becomes the active one
                        File _from = new File(_dir, dbName + ".db");
                        File _to = new File(_dir, _mActiveCompanyDB);


                        boolean reNameStatus = renameFile(_from, _to);

                        // Side files are cleared again right after the move, so none left from the
                        // previous occupant of the active name remain.
                        clearJournalFiles();


                        boolean can = _from.setWritable(true);
                        AppUtils.logDebug("from.setWritable: " + can);


                        AppUtils.logDebug("From path is" + _from.toString());
                        AppUtils.logDebug("To path is" + _to.toString());


                        AppUtils.logDebug("CONVERT STATUS: " + reNameStatus);
                        // On a successful move the cached per-company preferences are dropped:
                        // sale voucher type, bank name, purchase voucher type and company details,
                        // each stored in a preference file named like its key. commit writes
                        // synchronously, so they are gone before the next screen starts.
                        if (reNameStatus) {

                            SharedPreferences pref = null;
                            SharedPreferences.Editor editor = null;


                            pref = context.getSharedPreferences(context.getResources().getString(R.string.sale_vch_type), 0); // 0 - for private mode
                            if (pref != null) {
                                editor = pref.edit();

                                editor.remove(context.getResources().getString(R.string.sale_vch_type));
                                editor.commit();
                            }


                            pref = context.getSharedPreferences(context.getResources().getString(R.string.bank_name), 0); // 0 - for private mode
                            if (pref != null) {
                                editor = pref.edit();

                                editor.remove(context.getResources().getString(R.string.bank_name));
                                editor.commit();
                            }


                            pref = context.getSharedPreferences(context.getResources().getString(R.string.purchase_vch_type), 0); // 0 - for private mode
                            if (pref != null) {
                                editor = pref.edit();

                                editor.remove(context.getResources().getString(R.string.purchase_vch_type));
                                editor.commit();
                            }


                            pref = context.getSharedPreferences(context.getResources().getString(R.string.p_company_details), 0); // 0 - for private mode
                            if (pref != null) {
                                editor = pref.edit();

                                editor.remove(context.getResources().getString(R.string.p_company_details));
                                editor.commit();
                            }


                            SharedPreferences _mSharedT = null;
                            String _menuRights = "0";


                            // Menu rights saved for the incoming company when it was last switched
                            // away from; "0" means none were saved, and the menu_rights table is
                            // then left as it is.
                            _mSharedT = context.getSharedPreferences(dbName, Context.MODE_PRIVATE);


                            _menuRights = (_mSharedT != null) ? _mSharedT.getString(dbName, "0") : "0";


                            AppUtils.logDebug("_mSharedPreferencesov existing company_menu_rights: " + _menuRights);
                            if (_menuRights != null)

                            {
                                if (!_menuRights.equals("0")) {
                                    try {
                                        JSONArray _rights = new JSONArray(_menuRights);
                                        // insertMenuRights receives the identity read at
                                        // construction, the outgoing company's guid, name and
                                        // master id, so those are the keys whose settings it
                                        // clears. Shortcuts are rebuilt only when it returns true.
                                        if (insertMenuRights(_rights, activeCompanyGuid, activeCompanyName, activeMasterId)) {
                                            AppUtils.setupShortcuts(settingsDao, readableDb, context);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // bookRange must be a JSON object with books_from and books_to; on a
                            // JSONException the values read so far remain, e.g. only books_from is
                            // set if books_to is missing.
                            String _booksFrom = null;
                            String _booksTo = null;

                            try {
                                JSONObject _nt = new JSONObject(bookRange);

                                _booksFrom = _nt.getString("books_from");
                                _booksTo = _nt.getString("books_to");


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                            String _mLastSync;
                            boolean status;
                            SharedPreferences lstSyncTime;
                            // The incoming company's saved sync time, "0" if none; with the book
                            // range it goes to updateLastSync, and only a true result completes
                            // the switch.
                            lstSyncTime = context.getSharedPreferences(dbName + "LAST_ACCESS_TIME", 0); // 0 - for private mode
                            _mLastSync = lstSyncTime.getString(dbName + "LAST_ACCESS_TIME", "0");

                            status = syncChecker.updateLastSync(_mLastSync, _booksFrom, _booksTo);


                            if (status) {
                                // Points the settings at the selected company's guid and cid
                                // before its name is recorded.
                                settingsDao.updateActiveGuid(writableDb, guid, cid);


                                // With no active company row one is inserted, otherwise its name
                                // is updated; either way WorkingActivity starts only if that write
                                // succeeded. FLAG_ACTIVITY_NEW_TASK lets startActivity work from a
                                // context that is not an Activity.
                                if (!settingsDao.hasActiveCompany(readableDb)) {
                                    ContentValues cv = new ContentValues();
                                    cv.put("name", companyName);

                                    boolean b = settingsDao.insertActiveCompany(writableDb, cv);
                                    AppUtils.logDebug("insert active company " + b);
                                    if (b) {
                                        context.startActivity(new Intent(context, WorkingActivity.class)
                                                .putExtra("fragmentCategory", "2")
                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                                    }
                                } else {

                                    boolean b = settingsDao.updateActiveCompanyName(writableDb, companyName);
                                    AppUtils.logDebug("update active company " + b);
                                    if (b) {
                                        context.startActivity(new Intent(context, WorkingActivity.class)
                                                .putExtra("fragmentCategory", "2")
                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                                    }

                                }


                            }


                        } else {
                            // The selected company's file could not be moved into the active name;
                            // after this toast nothing more is changed.
                            AppUtils.showToast(context, "Could not convert data base !!!");
                        }
                    } else {
                        AppUtils.showToast(context, "File not available !!!");
                    }


                } else {

                    // No saved file for the selected company: the outgoing database is parked the
                    // same way, but no empty active file is created and no side files are cleared
                    // in this branch.
                    String _mActiveDB = settingsDao.getActiveCompanyDb(readableDb);

                    AppUtils.logDebug("mActiveDB NAME:: " + _mActiveDB);


                    if (databaseFileExists(_mActiveDB, false)) {
                        if (!databaseFileExists(finalMDatabaseName, true)) {
                            String currentFileName = context.getFilesDir().getPath().replace("files", "databases") + "/" + _mActiveDB;
                            AppUtils.logDebug("currentFileName:: " + currentFileName);

                            String _path = context.getFilesDir().getPath();

                            File _dir = new File(_path.replace("files", "databases"));
                            AppUtils.logDebug("Directory is" + _dir.toString());

                            File _from = new File(_dir, _mActiveDB);
                            File _to = new File(_dir, finalMDatabaseName + ".db");


                            boolean can = _from.setWritable(true);
                            AppUtils.logDebug("from.setWritable: " + can);


                            AppUtils.logDebug("From path is" + _from.toString());
                            AppUtils.logDebug("To path is" + _to.toString());

                            boolean reNameStatus = renameFile(_from, _to);

                            AppUtils.logDebug("CONVERT STATUS: " + reNameStatus);


                        } else {
                            if (deleteOldDatabase(finalMDatabaseName, true)) {

                                String currentFileName = context.getFilesDir().getPath().replace("files", "databases") + "/" + _mActiveDB;
                                AppUtils.logDebug("currentFileName:: " + currentFileName);

                                String _path = context.getFilesDir().getPath();

                                File _dir = new File(_path.replace("files", "databases"));
                                AppUtils.logDebug("Directory is" + _dir.toString());

                                File _from = new File(_dir, _mActiveDB);
                                File _to = new File(_dir, finalMDatabaseName + ".db");


                                boolean can = _from.setWritable(true);
                                AppUtils.logDebug("from.setWritable: " + can);


                                AppUtils.logDebug("From path is" + _from.toString());
                                AppUtils.logDebug("To path is" + _to.toString());

                                boolean reNameStatus = renameFile(_from, _to);

                                AppUtils.logDebug("CONVERT STATUS: " + reNameStatus);


                            }
                        }


                        // The same per-company preference entries as in the saved-file branch are
                        // dropped here, without depending on any rename result.
                        SharedPreferences pref = null;
                        SharedPreferences.Editor editor = null;


                        pref = context.getSharedPreferences(context.getResources().getString(R.string.sale_vch_type), 0); // 0 - for private mode
                        if (pref != null) {
                            editor = pref.edit();

                            editor.remove(context.getResources().getString(R.string.sale_vch_type));
                            editor.commit();
                        }


                        pref = context.getSharedPreferences(context.getResources().getString(R.string.bank_name), 0); // 0 - for private mode
                        if (pref != null) {
                            editor = pref.edit();

                            editor.remove(context.getResources().getString(R.string.bank_name));
                            editor.commit();
                        }


                        pref = context.getSharedPreferences(context.getResources().getString(R.string.purchase_vch_type), 0); // 0 - for private mode
                        if (pref != null) {
                            editor = pref.edit();

                            editor.remove(context.getResources().getString(R.string.purchase_vch_type));
                            editor.commit();
                        }


                        pref = context.getSharedPreferences(context.getResources().getString(R.string.p_company_details), 0); // 0 - for private mode
                        if (pref != null) {
                            editor = pref.edit();

                            editor.remove(context.getResources().getString(R.string.p_company_details));
                            editor.commit();
                        }


                        // The outgoing company's rights and sync time are stored under its
                        // database name, as in the saved-file branch.
                        String _mLastSyncTime = settingsDao.getLastSyncTime(readableDb);

                        SharedPreferences _mSharedRights = context.getSharedPreferences(finalMDatabaseName, Context.MODE_PRIVATE);
                        String _mSharedRightsData = _mSharedRights.getString(finalMDatabaseName, "0");

                        SharedPreferences _mSharedRightsLastAccess = context.getSharedPreferences(finalMDatabaseName + "LAST_ACCESS_TIME", Context.MODE_PRIVATE);
                        String _mSharedRightsLastAccessTime = _mSharedRightsLastAccess.getString(finalMDatabaseName + "LAST_ACCESS_TIME", "0");


                        AppUtils.logDebug("_mSharedPreferencesov company_menu_rights: " + _mSharedRightsData);
                        AppUtils.logDebug("_mSharedPreferencesovsRightsLAST_ACCESS_TIME: " + _mSharedRightsLastAccessTime);

                        JSONArray _cmRights = settingsDao.getCompanyMenuRights(readableDb);

                        if (_mSharedRightsData != null)
                            if (_mSharedRightsData.equals("0")) {
                            }

                        editor = _mSharedRights.edit();
                        editor.putString(finalMDatabaseName, _cmRights.toString());
                        editor.apply();

                        if (_mSharedRightsLastAccessTime != null && _mSharedRightsLastAccessTime.equals("0")) {
                            editor = _mSharedRightsLastAccess.edit();
                        } else {
                            editor = _mSharedRightsLastAccess.edit();
                        }
                        editor.putString(finalMDatabaseName + "" + "LAST_ACCESS_TIME", _mLastSyncTime);
                        editor.apply();


                        // The selected company's name, guid and cid go to SyncManager with "0" and
                        // true as its other arguments; no file is moved into the active name in
                        // this branch.
                        companyLoader = new SyncManager(context, companyName, "0", guid, cid, true);


                    } else {
                        AppUtils.showToast(context, "File not available !!!");
                    }


                }
            }
        });

        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.cancel();
                }
            }
        });


        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Makes the view visible and plays slide_left_in over 200 ms, overriding the duration in the
     * animation resource; the listener callbacks do nothing.
     */
    private void slideInView(final View view) {
        Animation slide_in = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);
        slide_in.setDuration(200);

        slide_in.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.setVisibility(View.VISIBLE);
        view.startAnimation(slide_in);
    }

    /**
     * Warns that unsynced records exist before a switch. Its "Later" button continues to the
     * switch dialog, "Cancel" slides the panel out and closes, and "Sync now" opens BackupData.
     * The dialog is stored in the dialog field because slideOut cancels it through that field.
     */
    private void showSyncPendingDialog(Context context,
                                       String companyName,
                                       String guid, String cid,
                                       String dbName,
                                       boolean doSwitch,
                                       String bookRange) {


        // The font is loaded from the assets on every call; the name must match the asset file
        // exactly, spaces included.
        final Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "Quicksand Bold-use.otf");


        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);


        View view = LayoutInflater.from(context).inflate(R.layout.sync_pending_alert_layout, null);

        final AppCompatTextView syncNow = view.findViewById(R.id.txt_spa_sync_now);
        final AppCompatTextView syncCancel = view.findViewById(R.id.txt_spa_sync_cancel);
        final AppCompatTextView syncLater = view.findViewById(R.id.txt_spa_sync_later);

        final TextView mTvAlertText = view.findViewById(R.id.tv_spa_text);

        final LinearLayout syncNowLayout = view.findViewById(R.id.llo_spa_sync_now);
        final LinearLayout syncLaterLayout = view.findViewById(R.id.llo_spa_sync_later);
        final LinearLayout syncCancelLayout = view.findViewById(R.id.llo_spa_sync_cancel);


        final ConstraintLayout container = view.findViewById(R.id.cnst_spa_container);
        // The panel starts invisible so it appears only through slideInView once the dialog is
        // shown.
        container.setVisibility(View.INVISIBLE);


        alertDialogBuilder.setView(view);


        dialog = alertDialogBuilder.create();

        mTvAlertText.setTypeface(custom_font);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Started from the show callback so the slide plays once the dialog window is on
                // screen.
                slideInView(container);
            }
        });

        // "Later" continues with the switch: the saved file is checked again at tap time, and
        // without one the switch is offered only while online.
        syncLaterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.cancel();

                    if (databaseFileExists(dbName, true)) {
                        showSwitchCompanyDialog(companyName, guid, cid, dbName, true, bookRange);
                    } else {
                        if (online)
                            showSwitchCompanyDialog(companyName, guid, cid, dbName, false, bookRange);
                        else
                            MyCompanies.showSnackbar("Couldn't Switch at Offline !!!");
                    }

                }
            }
        });
        // Cancel plays the slide-out first; the dialog is closed when that animation ends.
        syncCancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    slideOut(container);

                }
            }
        });

        // "Sync now" closes the dialog and opens BackupData with BackupIntentCategory set to
        // intentFromWorkingActivityPage.
        syncNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.cancel();

                    CompanyListAdapter.this.context.startActivity(new Intent(context, BackupData.class)
                            .putExtra("BackupIntentCategory", "intentFromWorkingActivityPage"));
                }
            }
        });


        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Plays slide_right_out over 200 ms; at the end the view is hidden so it does not reappear
     * when the animation is cleared, and the dialog held in the field is cancelled.
     */
    private void slideOut(final View view) {
        Animation slide_out = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
        slide_out.setDuration(200);

        slide_out.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);

                dialog.cancel();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        view.startAnimation(slide_out);
    }

    /**
     * Creates an empty file at path/dbFileName if none exists. createNewFile returns false if the
     * file appeared in between and throws IOException when the directory is missing; that
     * exception is printed and ignored.
     */
    private void ensureDatabaseFile(String path, String dbFileName) {
        AppUtils.logDebug("_dirChecker:: " + dbFileName);
        AppUtils.logDebug("_dirChecker with location:: " + path + "/" + dbFileName);

        File sd = new File(path + "/" + dbFileName);
        boolean s = true;
        if (!sd.exists()) {
            try {
                s = sd.createNewFile();
                AppUtils.logDebug("_dirChecker file create status:: " + s);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public int getItemCount() {
        // One row per entry in companies; the list belongs to the caller, so changes to it show
        // after the caller notifies the adapter.
        return companies.size();
    }

    /**
     * Fills a row and sets its click handler. Any exception before the listener, such as a
     * ParseException from a timestamp not in yyyy-MM-dd HH:mm:ss form, goes to the outer catch, so
     * the icons and listener are not set for that row.
     */
    @Override

    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CompanyViewHolder) {

            try {
                CompanyViewHolder itemHolder = (CompanyViewHolder) holder;
                final ReminderRow data = companies.get(position);
                // The row shows the company name and its guid as text.
                itemHolder.companyName.setText(data.getRecordId());
                itemHolder.companyGuid.setText(data.getStatus());

                // The demo row, identified by its fixed name and guid literals, shows no last sync
                // line.
                if (data.getRecordId().equals("Demo Company") &&
                        data.getStatus().equals("294765a1-0de5-414b-b3f3-8badaaf17e66")) {
                    itemHolder.lastSyncText.setVisibility(View.GONE);
                } else {
                    itemHolder.lastSyncText.setVisibility(View.VISIBLE);
                    // getName must look like "yyyy-MM-dd HH:mm:ss". If its date part equals
                    // AppUtils.getTodayIsoDate(), only the time is shown, e.g. 14:05:00 becomes
                    // "Last Sync : Today 02:05 PM"; otherwise the whole value goes through
                    // sdfOutput as "dd MMM yyyy hh:mm aa".
                    dateParts = data.getName().split(" ");

                    if (dateParts[0].equals(AppUtils.getTodayIsoDate())) {
                        itemHolder.lastSyncText.setText("Last Sync : Today " + timeformat1.format(timeformat.parse(dateParts[1])));
                    } else {
                        lastSyncLabel = sdfOutput.format(sdfInput.parse(data.getName()));
                        itemHolder.lastSyncText.setText("Last Sync : " + lastSyncLabel);
                    }
                }


                // The restore icon marks companies with a saved "<getDate()>.db" file, the only
                // ones that can be switched to while offline.
                if (databaseFileExists(data.getDate(), true)) {
                    itemHolder.denoterIcon.setImageResource(R.drawable.restore_data);
                } else {
                    itemHolder.denoterIcon.setImageResource(R.drawable.company_cmy);
                }

                // The running company is the row whose guid and name equal the values read at
                // construction; it gets a visible check mark and every other row's icon is hidden.
                if (activeGuid.equals(data.getStatus()) && activeCompanyName.equals(data.getRecordId())) {
                    itemHolder.activeStatusIcon.setImageResource(R.drawable.check_ok);
                    itemHolder.activeStatusIcon.setVisibility(View.VISIBLE);

                    int col = ColorPicker.randomColor();

                } else {

                    itemHolder.activeStatusIcon.setImageResource(R.drawable.sad_emoji);
                    itemHolder.activeStatusIcon.setVisibility(View.GONE);
                }

                // Offline, only switching to a company with a saved file is allowed. Online, the
                // demo row and the case of no rights array skip the allocation check, while a
                // non-empty MyCompanies.rights requires isCompanyAllocated for the row's guid and
                // cid. Tapping the running company only shows a snackbar in every branch.
                itemHolder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {

                            if (online) {

                                // The demo row also needs its number to equal
                                // AppConstants.appCode; this test runs before the rights array is
                                // consulted, so the demo row never needs an allocation.
                                if (data.getStatus().equals("294765a1-0de5-414b-b3f3-8badaaf17e66") &&
                                        data.getRecordId().equals("Demo Company") &&
                                        data.getNumber().equals(AppConstants.appCode)) {


                                    if (activeGuid.equals(data.getStatus()) && activeCompanyName.equals(data.getRecordId())) {
                                        MyCompanies.showSnackbar("Already  " + data.getRecordId() + "  in Running ");
                                        return;
                                    } else {

                                        // Unsynced sales, then receipts, then CRM records are
                                        // checked; any one present leads to the sync-pending
                                        // dialog instead of the switch dialog.
                                        if (!rightsChecker.hasUnsyncedSales(readableDb)) {
                                            if (!rightsChecker.hasUnsyncedReceipts(readableDb)) {
                                                if (!rightsChecker.hasUnsyncedCrm(readableDb)) {
                                                    // doExists comes from the file check made at tap
                                                    // time, not from the icon chosen at bind time.
                                                    if (databaseFileExists(data.getDate(), true)) {
                                                        showSwitchCompanyDialog(data.getRecordId(),
                                                                data.getStatus(),
                                                                data.getNumber(), data.getDate(),
                                                                true,
                                                                data.getNote());
                                                    } else {
                                                        showSwitchCompanyDialog(data.getRecordId(),
                                                                data.getStatus(),
                                                                data.getNumber(), data.getDate(),
                                                                false,
                                                                data.getNote());
                                                    }
                                                    return;
                                                }
                                            }
                                        }


                                        // Reached when any unsynced check was true; the file check
                                        // is then made by the dialog's "Later" button.
                                        showSyncPendingDialog(context,
                                                data.getRecordId(),
                                                data.getStatus(),
                                                data.getNumber(), data.getDate(),
                                                true,
                                                data.getNote());


                                    }

                                } else if (!(MyCompanies.rights == null) && MyCompanies.rights.length() > 0) {
                                    if (isCompanyAllocated(data.getStatus(), data.getNumber())) {

                                        AppUtils.logDebug("guid:: " + activeGuid);
                                        AppUtils.logDebug("data.getDesc():: " + data.getStatus());

                                        AppUtils.logDebug("activecpyname:: " + activeCompanyName);
                                        AppUtils.logDebug("data.getText():: " + data.getRecordId());


                                        if (activeGuid.equals(data.getStatus()) && activeCompanyName.equals(data.getRecordId())) {
                                            MyCompanies.showSnackbar("Already  " + data.getRecordId() + "  in Running ");
                                            return;
                                        } else {

                                            if (!rightsChecker.hasUnsyncedSales(readableDb)) {
                                                if (!rightsChecker.hasUnsyncedReceipts(readableDb)) {
                                                    if (!rightsChecker.hasUnsyncedCrm(readableDb)) {
                                                        if (databaseFileExists(data.getDate(), true)) {
                                                            showSwitchCompanyDialog(data.getRecordId(),
                                                                    data.getStatus(),
                                                                    data.getNumber(), data.getDate(),
                                                                    true,
                                                                    data.getNote());
                                                        } else {
                                                            showSwitchCompanyDialog(data.getRecordId(),
                                                                    data.getStatus(),
                                                                    data.getNumber(), data.getDate(),
                                                                    false,
                                                                    data.getNote());
                                                        }
                                                        return;
                                                    }
                                                }
                                            }


                                            showSyncPendingDialog(context,
                                                    data.getRecordId(),
                                                    data.getStatus(),
                                                    data.getNumber(), data.getDate(),
                                                    true,
                                                    data.getNote());


                                        }

                                    } else {
                                        // A company missing from the rights array cannot be
                                        // opened, even if it has a saved file.
                                        MyCompanies.showSnackbar("You don't have rights to view " + data.getRecordId() + "'s details.");
                                    }

                                } else {
                                    // With no rights array while online, any company other than
                                    // the running one may be switched to, under the same
                                    // unsynced-record checks.
                                    if (activeGuid.equals(data.getStatus()) && activeCompanyName.equals(data.getRecordId())) {
                                        MyCompanies.showSnackbar("Already  " + data.getRecordId() + "  in Running ");
                                        return;
                                    } else {


                                        if (!rightsChecker.hasUnsyncedSales(readableDb)) {
                                            if (!rightsChecker.hasUnsyncedReceipts(readableDb)) {
                                                if (!rightsChecker.hasUnsyncedCrm(readableDb)) {
                                                    if (databaseFileExists(data.getDate(), true)) {
                                                        showSwitchCompanyDialog(data.getRecordId(),
                                                                data.getStatus(),
                                                                data.getNumber(), data.getDate(),
                                                                true,
                                                                data.getNote());
                                                    } else {
                                                        showSwitchCompanyDialog(data.getRecordId(),
                                                                data.getStatus(),
                                                                data.getNumber(), data.getDate(),
                                                                false,
                                                                data.getNote());
                                                    }
                                                    return;
                                                }
                                            }
                                        }

                                        showSyncPendingDialog(context,
                                                data.getRecordId(),
                                                data.getStatus(),
                                                data.getNumber(), data.getDate(),
                                                true,
                                                data.getNote());


                                    }
                                }

                            } else {
                                if (activeGuid.equals(data.getStatus()) && activeCompanyName.equals(data.getRecordId())) {
                                    MyCompanies.showSnackbar("Already  " + data.getRecordId() + "  in Running ");
                                    return;
                                } else {

                                    if (!rightsChecker.hasUnsyncedSales(readableDb)) {
                                        if (!rightsChecker.hasUnsyncedReceipts(readableDb)) {
                                            if (!rightsChecker.hasUnsyncedCrm(readableDb)) {
                                                // Offline, the switch needs the saved file; without
                                                // it only a snackbar is shown.
                                                if (databaseFileExists(data.getDate(), true)) {
                                                    showSwitchCompanyDialog(data.getRecordId(),
                                                            data.getStatus(),
                                                            data.getNumber(), data.getDate(),
                                                            true,
                                                            data.getNote());
                                                    return;
                                                } else {
                                                    MyCompanies.showSnackbar("Couldn't Switch at Offline !!!");
                                                    return;
                                                }
                                            }
                                        }
                                    }


                                    // Offline with unsynced records the sync-pending dialog still
                                    // opens; its "Later" button repeats the offline file check.
                                    showSyncPendingDialog(context,
                                            data.getRecordId(),
                                            data.getStatus(),
                                            data.getNumber(), data.getDate(),
                                            true,
                                            data.getNote());


                                }
                            }


                        } catch (Exception _err) {
                            AppUtils.logDebug("error:: " + _err.getMessage());
                        }
                    }
                });
            } catch (Exception _ec) {
                AppUtils.logDebug("why cant set last sync" + _ec.getMessage());
            }

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView adds the view itself; the field keeps
        // only the most recently inflated view.
        inflatedView = LayoutInflater.from(context).inflate(R.layout.my_companies_list, parent, false);

        return new CompanyViewHolder(inflatedView);
    }

    /**
     * The array has one colour, so nextInt(1) is always 0 and randomColor always returns the int
     * for #14B9B3.
     */
    public static class ColorPicker {
        static String[] colors = {"#14B9B3"};
        public static int randomColor() {
            Random rand = new Random();

            int index = rand.nextInt(colors.length);

            return Color.parseColor(colors[index]);
        }
    }

    /**
     * Looks up the row's views once per inflated layout so binding does not search the view tree
     * each time.
     */
    class CompanyViewHolder extends RecyclerView.ViewHolder {
        TextView companyName, companyGuid, lastSyncText;
        LinearLayout detailsLayout;
        ImageView activeStatusIcon,denoterIcon;

        public CompanyViewHolder(View holder) {
            super(holder);

            companyName = holder.findViewById(R.id.txt_my_company_name);
            companyGuid = holder.findViewById(R.id.txt_my_company_guid);
            lastSyncText = holder.findViewById(R.id.txt_my_company_lst_sync);
            detailsLayout = holder.findViewById(R.id.llo_company_details);
            activeStatusIcon = holder.findViewById(R.id.img_mcl_active_status);
            LinearLayout activeCompanyLayout = holder.findViewById(R.id.llo_active_company);
            denoterIcon = holder.findViewById(R.id.img_mcl_cpy_img_denoter);


        }

    }
}
