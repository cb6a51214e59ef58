/*
 * Gives callers a handle on an existing company database file at schema version 58, creating no
 * tables and running no upgrade steps; WAL is switched off both while the connection is configured
 * and again on every open.
 */
package valdelix.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens a company database by name, with write-ahead logging disabled.
 */
public class DbHelper extends SQLiteOpenHelper {

    private DbHelper(Context context, String aDbName) {
        // With an empty onCreate and onUpgrade, a missing file is created empty and an older file
        // is only stamped with version 58, with no schema change.
        super(context, aDbName, null, 58);
    }

    public synchronized static DbHelper create(Context context, String aDbName) {
        return new DbHelper(context, aDbName);
    }

    @Override
    public synchronized void close() {
        super.close();
    }

    @Override
    public void onConfigure(SQLiteDatabase aDatabase) {
        super.onConfigure(aDatabase);
        aDatabase.disableWriteAheadLogging();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        db.disableWriteAheadLogging();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
