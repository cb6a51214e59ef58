/*
 * Stand-in for the app's server: builds the zipped company database (the file the app unzips into
 * client.db / primary.db) from the rows the stand-in holds, in the tables and columns of
 * stubs/stubserver/schema.sql. Runs under Robolectric (android.database.sqlite is real there).
 */
package stubserver;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CompanyDb {

    private CompanyDb() {
    }

    /** tables: table name to an array of row objects. Returns the zip's bytes (one entry, client.db). */
    static byte[] buildZip(String schemaSql, JSONObject tables, File workDir) throws Exception {
        File dbFile = File.createTempFile("company", ".db", workDir);
        dbFile.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        try {
            for (String line : schemaSql.split("\n")) {
                String sql = line.trim();
                if (!sql.isEmpty() && !sql.startsWith("--")) {
                    db.execSQL(sql);
                }
            }
            db.beginTransaction();
            Iterator<String> names = tables.keys();
            while (names.hasNext()) {
                String table = names.next();
                JSONArray rows = tables.getJSONArray(table);
                for (int i = 0; i < rows.length(); i++) {
                    db.insertOrThrow(table, null, values(rows.getJSONObject(i)));
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
        } finally {
            db.close();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("client.db"));
            zip.write(Files.readAllBytes(dbFile.toPath()));
            zip.closeEntry();
        }
        dbFile.delete();
        new File(dbFile.getPath() + "-journal").delete();
        return out.toByteArray();
    }

    private static ContentValues values(JSONObject row) throws JSONException {
        ContentValues cv = new ContentValues();
        Iterator<String> keys = row.keys();
        while (keys.hasNext()) {
            String k = keys.next();
            Object v = row.get(k);
            if (v == JSONObject.NULL) {
                cv.putNull(k);
            } else if (v instanceof Number) {
                if (((Number) v).doubleValue() % 1 == 0) {
                    cv.put(k, ((Number) v).longValue());
                } else {
                    cv.put(k, ((Number) v).doubleValue());
                }
            } else {
                cv.put(k, String.valueOf(v));
            }
        }
        return cv;
    }
}
