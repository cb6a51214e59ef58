package valdelix;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import valdelix.data.DbHelper;

/**
 * Set-up shared by the outstanding and receipt tests: a fresh app database with an active company
 * whose database (client.db) is built from the server stand-in's schema, background tasks run at
 * once.
 */
public final class OutstandingsRig {

    private OutstandingsRig() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Fresh app database (the helper is a process-wide singleton) and an empty company database. */
    public static SQLiteDatabase company() throws Exception {
        Field f = ValdeLixDatabaseHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        ValdeLixDatabaseHelper old = (ValdeLixDatabaseHelper) f.get(null);
        if (old != null) old.close();
        f.set(null, null);
        // FileProvider keeps its roots in a static cache; each test has its own storage dirs.
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        appDb().execSQL("insert into active_guid(active_db, active_cid, guid) values('client.db', '7', 'g-1')");
        appDb().execSQL("insert into active_company(name) values('Valde Stores')");
        SQLiteDatabase db = DbHelper.create(app(), "client.db").getWritableDatabase();
        for (String line : new String(Files.readAllBytes(Paths.get("stubs/stubserver/schema.sql"))).split("\n")) {
            String sql = line.trim();
            if (sql.isEmpty() || sql.startsWith("--")) continue;
            db.execSQL(sql);
        }
        db.execSQL("insert into company(master_id, guid, company_name, basic_name, add_1, books_from, cur_symbol) values('7', 'g-1', 'Valde Stores', 'Valde Stores', 'Main Road', '2023-04-01', 'Rs')");
        return db;
    }

    public static SQLiteDatabase appDb() {
        return ValdeLixDatabaseHelper.getInstance(app()).getWritableDatabase();
    }

    public static void ledger(SQLiteDatabase db, String name, String group, String primaryGroup, String closing) {
        ContentValues v = new ContentValues();
        v.put("cus_name", name);
        v.put("master_id", name.hashCode() & 0xffff);
        v.put("cus_group", group);
        v.put("primary_group", primaryGroup);
        v.put("closing_balance", closing);
        v.put("mobile_no", "9800000001");
        db.insert("ledger", null, v);
    }

    public static void bill(SQLiteDatabase db, String name, String group, String billNo, String billDate, String dueDate, String pending) {
        ContentValues v = new ContentValues();
        v.put("name", name);
        v.put("parent", group);
        v.put("vouc_parent", "Sales");
        v.put("vch_type", "Sales");
        v.put("bill_no", billNo);
        v.put("bill_date", billDate);
        v.put("due_date", dueDate);
        v.put("opening_balance", pending);
        v.put("pending_balance", pending);
        db.insert("voucher_bal", null, v);
    }

    /** Runs what the screens posted to the main thread. */
    public static void idle() {
        ShadowLooper.idleMainLooper();
    }
}
