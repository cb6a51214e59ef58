package valdelix.ReminderNotification;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The reminder table of the app database (ValdeLixDatabaseHelper) as ReminderProvider serves it:
 * content://com.valdelix/reminder-path/ROW_ID is one reminder row.
 */
public final class ReminderContract {

    public static final String TABLE_NAME = "reminder";

    private ReminderContract() {
    }

    public static final class ReminderColumns implements BaseColumns {
        public static final Uri CONTENT_URI = ReminderProvider.ReminderColumns.CONTENT_URI;
    }

    public static final class ReminderEntry implements BaseColumns {
        public static final Uri CONTENT_URI = ReminderProvider.ReminderColumns.CONTENT_URI;
    }
}
