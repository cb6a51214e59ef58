/*
 * Backs every operation with the one reminder table in the shared database helper, opened writable
 * on each call. rowSelection turns a trailing row id into an _id clause shared by query, delete
 * and update. Each write notifies observers of the given URI, so cursors that query registered
 * through setNotificationUri reload.
 */
package valdelix.ReminderNotification;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import valdelix.ValdeLixDatabaseHelper;

/**
 * Serves the reminder table (authority com.valdelix): reminder-path is every row,
 * reminder-path/ROW_ID one row. The alarm service and the reminder screens' loaders read it.
 */
public class ReminderProvider extends ContentProvider {

    public static final Uri CONTENT_URI = Uri.parse(
            "content://com.valdelix"
    );



    /**
     * Reads the named column as text from the cursor's current row, so the caller must first move
     * the cursor onto a row.
     */
    public static String getColumnString(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private SQLiteDatabase database() {
        return ValdeLixDatabaseHelper.getInstance(getContext()).getWritableDatabase();
    }

    /** The row selection of a reminder-path/ROW_ID uri, added to the caller's own. */
    private static String rowSelection(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        // parseId reads the last path segment, so a segment that is not a number throws instead of
        // matching nothing.
        String byId = BaseColumns._ID + "=" + ContentUris.parseId(uri);
        return selection == null || selection.isEmpty() ? byId : "(" + selection + ") AND " + byId;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = database().query(ReminderContract.TABLE_NAME, projection, rowSelection(uri, selection),
                selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return uri.getPathSegments().size() < 2
                ? "vnd.android.cursor.dir/vnd.com.valdelix.reminder"
                : "vnd.android.cursor.item/vnd.com.valdelix.reminder";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = database().insert(ReminderContract.TABLE_NAME, null, values);
        // SQLite reports a failed insert as -1. Returning null here also skips the change
        // notification.
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(ReminderColumns.CONTENT_URI, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = database().delete(ReminderContract.TABLE_NAME, rowSelection(uri, selection), selectionArgs);
        // Observers are notified even when no row matched and count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = database().update(ReminderContract.TABLE_NAME, values, rowSelection(uri, selection), selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    public static final class ReminderColumns implements BaseColumns {
        /**
         * The base URI plus "reminder-path", the collection form that rowSelection leaves
         * unfiltered.
         */
        public static final Uri CONTENT_URI = Uri.withAppendedPath(ReminderProvider.CONTENT_URI, "reminder-path");
    }

}
