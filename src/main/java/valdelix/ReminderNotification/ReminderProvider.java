package valdelix.ReminderNotification;

import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

public class ReminderProvider {

    public static final Uri CONTENT_URI = Uri.parse(
            "content://com.valdelix"
    );



    /**
     * The column must be present in the cursor, since getColumnIndex returns -1 for a missing
     * name.
     */
    public static String getColumnString(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

    public static final class ReminderColumns implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(ReminderProvider.CONTENT_URI, "reminder-path");
    }

}
