/*
 * Reads the current session identifiers from single-purpose SQLite tables: active_guid supplies
 * the active company id, database name and guid, and active_company supplies the company name.
 * Each getter runs an unfiltered query on the database handed to it and walks every row, keeping
 * the value from the last one. It returns null when the table is empty or the read fails. The
 * class holds no state, so the getters can be called in any order.
 */
package valdelix.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import valdelix.AppUtils;

public class ActiveSessionReader {
    public ActiveSessionReader(Context context) {

    }

    /**
     * Returns active_cid from active_guid; with several rows the last row read wins, because each
     * pass of the loop overwrites the result.
     */
    public String getActiveGuid(SQLiteDatabase db) {
        String activeCid = null;
        Cursor cursor = null;
        try {
            cursor = db.query("active_guid", new String[]{"active_cid"}, null, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        activeCid = cursor.getString(0);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            // Any failure, such as a missing table, is logged and swallowed, so the caller gets
            // null or whatever was read before the error.
            AppUtils.logDebug("could not able to get active guid causing " + e.getMessage());
        }
        // Closing sits outside the try so the cursor is also released after a failure during
        // iteration; it stays null if the query itself threw.
        if (cursor != null)
            cursor.close();
        return activeCid;
    }

    /**
     * Same last-row rule as getActiveGuid, but reads the name column of active_company.
     */
    public String getActiveCompany(SQLiteDatabase db) {
        String active = null;
        Cursor cursor = null;
        try {
            cursor = db.query("active_company", new String[]{"name"}, null, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        active = cursor.getString(0);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            AppUtils.logDebug("could not able to get active guid causing " + e.getMessage());
        }
        if (cursor != null)
            cursor.close();
        return active;
    }

    /**
     * Reads active_db from the same active_guid table used by getActiveGuid and getGuid.
     */
    public String getActiveDb(SQLiteDatabase db) {
        String activeDbname = null;
        try {
            Cursor cursor = db.query("active_guid", new String[]{"active_db"}, null, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        activeDbname = cursor.getString(0);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        } catch (Exception e) {
            AppUtils.logDebug("could not able to get active db causing " + e.getMessage());
        }
        return activeDbname;
    }

    /**
     * Reads the guid column of active_guid, with the last row winning; returns null on an empty
     * table or an error.
     */
    public String getGuid(SQLiteDatabase db) {
        String guid = null;
        Cursor cursor = null;
        try {
            cursor = db.query("active_guid", new String[]{"guid"}, null, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        guid = cursor.getString(0);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            AppUtils.logDebug("could not able to get active guid causing " + e.getMessage());
        }
        if (cursor != null)
            cursor.close();
        return guid;
    }
}
