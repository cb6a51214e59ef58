/*
 * Fetches the shared ValdeLixDatabaseHelper, opens its readable and writable databases and
 * constructs a CompanyDatabaseHelper; getLabel returns null.
 */
package valdelix;

import android.content.Context;

import valdelix.data.CompanyDatabaseHelper;

public class DatabaseAccess {
    ValdeLixDatabaseHelper dbHelper;

    public DatabaseAccess(Context context) {

        dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        dbHelper.getReadableDatabase();
        dbHelper.getWritableDatabase();
        new CompanyDatabaseHelper(context);

    }

    public String getLabel() {
        return null;
    }

}
