package valdelix.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;

/**
 * Access to the app's own database (ValdeLix.db) for the accounts entries recorded on this device.
 * Like the other stores, creating it opens the database, so the first screen that builds one
 * also creates or upgrades the tables.
 */
public class AccountsTransactionDao {
    Context context;
    SQLiteDatabase readDb;
    SQLiteDatabase writeDb;

    public AccountsTransactionDao(Context context) {
        this.context = context;
        ValdeLixDatabaseHelper dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        try {
            readDb = dbHelper.getReadableDatabase();
            writeDb = dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            AppUtils.logDebug("SQLiteException ?:: " + e.getMessage());
        }
    }
}
