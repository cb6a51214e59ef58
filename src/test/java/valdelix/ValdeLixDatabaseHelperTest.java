package valdelix;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A ValdeLix.db left at version 58 by an older install must, once the app opens it, hold what
 * onCreate builds for a fresh file in the tables the 58 step touches.
 */
@RunWith(RobolectricTestRunner.class)
public class ValdeLixDatabaseHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void dropSharedHelper() throws Exception {
        Field f = ValdeLixDatabaseHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        ValdeLixDatabaseHelper old = (ValdeLixDatabaseHelper) f.get(null);
        if (old != null) old.close();
        f.set(null, null);
    }

    @Test
    public void version58FileGetsCoverColumnAndPendingCustomerTable() throws Exception {
        // The version-58 user_details had no cover column, and that file had no pending_customer.
        context.getDatabasePath("ValdeLix.db").getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("ValdeLix.db"), null);
        old.execSQL("CREATE TABLE user_details(user_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, user_name TEXT NOT NULL, user_profile BLOB NULL)");
        old.setVersion(58);
        old.close();

        SQLiteDatabase upgraded = ValdeLixDatabaseHelper.getInstance(context).getWritableDatabase();
        assertEquals(59, upgraded.getVersion());
        assertTrue(columns(upgraded, "user_details").contains("user_cover_profile"));
        List<String> upgradedPending = columns(upgraded, "pending_customer");
        dropSharedHelper();

        SQLiteDatabase fresh = SQLiteDatabase.create(null);
        ValdeLixDatabaseHelper.getInstance(context).onCreate(fresh);
        assertEquals(columns(fresh, "pending_customer"), upgradedPending);
    }

    private static List<String> columns(SQLiteDatabase db, String table) {
        List<String> names = new ArrayList<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) names.add(c.getString(c.getColumnIndexOrThrow("name")));
        }
        return names;
    }
}
