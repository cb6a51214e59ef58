package valdelix.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.valdelix.R;

import java.util.ArrayList;
import java.util.List;

import valdelix.AppConstants;
import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.UserDetailsStore;

public class CompanyRepository {
    Context context;
    /**
     * Supplies the active company's guid, name, cid and database name; the filtered queries on the
     * company database take their arguments from here.
     */
    CompanyDatabaseHelper session;
    ValdeLixDatabaseHelper dbHelper;
    /**
     * Handles on the application database; session receives them to look up the active company,
     * and getActiveCidForDb takes both.
     */
    SQLiteDatabase readableDb;
    SQLiteDatabase writableDb;
    DbHelper companyDbHelper;
    /**
     * Company database opened in the constructor, or null if that open failed; methods that find
     * it closed reopen it from companyDbHelper.
     */
    SQLiteDatabase companyDb;
    /**
     * Source of the fallback books-from value used by getBooksFrom.
     */
    UserDetailsStore defaults;
    public CompanyRepository(Context context) {
        try {
            this.context = context;
            this.session = new CompanyDatabaseHelper(context);

            this.dbHelper = ValdeLixDatabaseHelper.getInstance(context);
            readableDb = dbHelper.getReadableDatabase();
            writableDb = dbHelper.getWritableDatabase();

            // The company database name is read from the application database, so readableDb must
            // be open before this line.
            this.companyDbHelper = DbHelper.create(context, session.getActiveCompanyDb( readableDb));
            try {
                // An open failure is only logged and leaves companyDb null; of the methods that
                // use that field, only getActiveCompanyMasterId catches the resulting exception.
                companyDb = companyDbHelper.getReadableDatabase();
            } catch (SQLiteException e) {
                AppUtils.logDebug("SQLiteException ?:: " + e.getMessage());

            }

           defaults = new UserDetailsStore(context);



            new ArrayList<>();
        } catch (Exception e) {
            AppUtils.logDebug("Error at DBCompanies:: " + e.getMessage());
        }



    }

    // Checks whether sqlite_sequence has an entry for the company table
    private  boolean hasCompanyTable( SQLiteDatabase db) {
        boolean found = false;

        // sqlite_sequence holds a row only for AUTOINCREMENT tables that have had an insert, so a
        // company table created otherwise, or still empty, reads as absent; if sqlite_sequence
        // itself does not exist the query throws to the caller.
        Cursor cursor = db.query("sqlite_sequence", new String[]{"name"} // The columns to return
                ,
                null  // The columns for the WHERE clause
                ,
                null       // The values for the WHERE clause
                ,
                null                   // don't group the rows
                ,
                null                   // don't filter by row groups
                ,
                null                    // The sort order
        );
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    // Null names are skipped so equals is never called on null; every row is
                    // scanned even after a match.
                    if (cursor.getString(0) != null) {

                        if (cursor.getString(0).equals("company"))
                            found = true;

                    }
                } while (cursor.moveToNext());
            }

        }
        cursor.close();
        return found;
    }
    /**
     * True when tallyState is null, empty or the literal "null", or when it equals the state_code
     * of the last company row. If the database is closed, locked by this thread, or the query
     * throws, stateCode stays null and only the first three cases match. Example: tallyState "KA"
     * with state_code "KA" gives true, and with "TN" gives false.
     */
    public  boolean isActiveCompanyState(SQLiteDatabase activeCompanyDb, String tallyState) {
        String stateCode = null;
        try {
            // The query runs only on an open handle that this thread does not hold locked;
            // otherwise the initial value is returned. The lookups below repeat this guard.
            if (!activeCompanyDb.isDbLockedByCurrentThread() && activeCompanyDb.isOpen()) {
                String query = "select state_code from company  ";
                Cursor cursor = activeCompanyDb.rawQuery(query, null);
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            // Each row overwrites the previous value, so with several company rows
                            // the last one read wins.
                            stateCode = cursor.getString(0);
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
            }

        } catch (Exception e) {
            AppUtils.logDebug("getActiveCompanyCurrencyValue error? " + e.getMessage());

        }

        if(tallyState == null || tallyState.equals("") || tallyState.equals("null") || tallyState.equals(stateCode)) {
            return true;
        }
        return false;
    }
    /**
     * Returns master_id of the company row matching the session's guid, name and cid, or null when
     * no row matches or any step throws. Since master_id is itself one of the filters, a non-null
     * result is the stored value equal to the session cid, so the call mainly confirms that such a
     * row exists.
     */
    public String getActiveCompanyMasterId() {
        String cid = null;
        try {
            // A closed handle is reopened; a null companyDb throws here and is caught below,
            // giving null.
            if(!companyDb.isOpen()){
                companyDb = companyDbHelper.getReadableDatabase();
            }
            if(!companyDb.isDbLockedByCurrentThread() && companyDb.isOpen()) {
                String query = "select master_id from company where guid=? and company_name=? and master_id=? ";
                String activeGuid = session.getGuidValue(readableDb);
                String activeCompanyName = session.getActiveCompanyName( readableDb);
                String activeCid = session.getActiveCidForDb(readableDb, writableDb);
                Cursor cursor = companyDb.rawQuery(query, new String[]{activeGuid, activeCompanyName, activeCid});
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            cid = cursor.getString(0);
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
            }

        } catch (Exception e) {
            AppUtils.logDebug("getActiveCompanyC_id error:: " + e.getMessage());

        }
        return cid;

    }
    /**
     * Starts from the currency_example resource and replaces it with cur_symbol of the last
     * company row; a NULL cur_symbol there returns null rather than the resource text.
     */
    public  String getActiveCompanyCurrencySymbol(SQLiteDatabase activeCompanyDb) {
        String currencyValue = context.getResources().getString(R.string.currency_example);
        try {
            if (!activeCompanyDb.isDbLockedByCurrentThread() && activeCompanyDb.isOpen()) {
                String query = "select cur_symbol from company  ";
                Cursor cursor = activeCompanyDb.rawQuery(query, null);
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            currencyValue = cursor.getString(0);
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
            }

        } catch (Exception e) {
            AppUtils.logDebug("getActiveCompanyCurrencyValue error? " + e.getMessage());

        }

        return currencyValue;
    }
    /**
     * Same pattern for cur_name, with an empty string when no row is read.
     */
    public  String getActiveCompanyCurrencyWords(SQLiteDatabase activeCompanyDb) {
        String currencyValue = "";
        try {
            if (!activeCompanyDb.isDbLockedByCurrentThread() && activeCompanyDb.isOpen()) {
                String query = "select cur_name from company  ";
                Cursor cursor = activeCompanyDb.rawQuery(query, null);
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            currencyValue = cursor.getString(0);
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
            }

        } catch (Exception e) {
            AppUtils.logDebug("getActiveCompanyCurrencyWordsValue error? " + e.getMessage());

        }

        return currencyValue;
    }


    /**
     * Same filter as getActiveCompanyMasterId but returns the id column; with no try/catch, a null
     * companyDb or a failing query throws to the caller.
     */
    public  String getActiveCompanyRowId() {
        String rowId = null;
        if(!companyDb.isOpen()){
            companyDb = companyDbHelper.getReadableDatabase();
        }
        if(!companyDb.isDbLockedByCurrentThread() && companyDb.isOpen()) {
            String query = "select id from company where guid=? and company_name=?  and master_id=? ";
            String activeGuid = session.getGuidValue(readableDb);
            String activeCompanyName = session.getActiveCompanyName(readableDb);
            String activeCid = session.getActiveCidForDb(readableDb, writableDb);

            Cursor cursor = companyDb.rawQuery(query, new String[]{activeGuid, activeCompanyName,activeCid});
            if(cursor.getCount() > 0) {
                if(cursor.moveToFirst()) {
                    do{
                        rowId =cursor.getString(0);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        }
        return rowId;

    }


    /**
     * Reads basic_name of the last company row without a filter; gives "" when the handle is
     * closed or locked, the table is empty or the query throws.
     */
    public  String getActiveCompanyName(SQLiteDatabase activeCompanyDb) {
        String companyName = "";
        try {
            if (!activeCompanyDb.isDbLockedByCurrentThread() && activeCompanyDb.isOpen()) {
                String query = "select basic_name from company  ";
                Cursor cursor = activeCompanyDb.rawQuery(query, null);
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        do {
                            companyName = cursor.getString(0);
                        } while (cursor.moveToNext());
                    }
                }
                cursor.close();
            }

        } catch (Exception e) {
            AppUtils.logDebug("getActiveCompanyCurrencyWordsValue error? " + e.getMessage());

        }

        return companyName;
    }

    /**
     * Builds a newline-separated text from ten company columns of the row matching guid and
     * masterId.
     */
    public  String getCompanyAddress(String guid, String masterId, SQLiteDatabase db) {
        // Stays null when the table is found but no row matches guid and masterId.
        String details = null;
        String mName, mAdd1, mAdd2, mAdd3, mAdd4, mAdd5, mEmail, mMobile, mPhone, mGst;
        StringBuilder stringBuilder = new StringBuilder();

        // The table check and the query both use the companyDb field; the db argument is read only
        // in the fallback below.
        if(hasCompanyTable(companyDb)){
            Cursor cursor = companyDb.query("company" // The table to query

                    ,
                    new String[]{"basic_name"  ,"add_1" ,"add_2" ,"add_3" ,"add_4"                , "add_5"              , "email"                  , "mobile_no"                  , "phone_no"                      , "gst_no"
                    } // The columns to return
                    ,
                    "guid=?" + " and " + "master_id" + "=? " // The columns for the WHERE clause
                    ,
                    new String[]{guid, masterId}  // The values for the WHERE clause
                    ,
                    null                   // don't group the rows
                    ,
                    null                   // don't filter by row groups
                    ,
                    null                    // The sort order
            );

            if(cursor != null && cursor.getCount() > 0) {
                if(cursor.moveToFirst()) {
                    do{

                        // A null or empty column becomes the single-space marker and is then left
                        // out; a stored value of exactly one space is left out the same way.
                        mName = cursor.getString(0) != null && !cursor.getString(0).equals("")?cursor.getString(0):" ";
                        mAdd1 = cursor.getString(1) != null && !cursor.getString(1).equals("")?cursor.getString(1):" ";
                        mAdd2 = cursor.getString(2) != null && !cursor.getString(2).equals("")?cursor.getString(2):" ";
                        mAdd3 = cursor.getString(3) != null && !cursor.getString(3).equals("")?cursor.getString(3):" ";
                        mAdd4 = cursor.getString(4) != null && !cursor.getString(4).equals("")?cursor.getString(4):" ";
                        mAdd5 = cursor.getString(5) != null && !cursor.getString(5).equals("")?cursor.getString(5):" ";
                        mEmail = cursor.getString(6) != null && !cursor.getString(6).equals("")?cursor.getString(6):" ";
                        mMobile = cursor.getString(7) != null && !cursor.getString(7).equals("")?cursor.getString(7):" ";
                        mPhone = cursor.getString(8) != null && !cursor.getString(8).equals("")?cursor.getString(8):" ";
                        mGst = cursor.getString(9) != null && !cursor.getString(9).equals("")?cursor.getString(9):" ";

                        // Each kept value is followed by a newline, so a non-empty result ends
                        // with one. Example: basic_name "Acme", add_1 "Road 5", gst_no "G1" and
                        // the rest empty give "Acme\nRoad 5\nG1\n".
                        if(!mName.equals(" ")) {
                            stringBuilder.append(mName).append("\n");
                        }
                        if(!mAdd1.equals(" ")) {
                            stringBuilder.append(mAdd1).append("\n");
                        }
                        if(!mAdd2.equals(" ")) {
                            stringBuilder.append(mAdd2).append("\n");
                        }
                        if(!mAdd3.equals(" ")) {
                            stringBuilder.append(mAdd3).append("\n");
                        }
                        if(!mAdd4.equals(" ")) {
                            stringBuilder.append(mAdd4).append("\n");
                        }
                        if(!mAdd5.equals(" ")) {
                            stringBuilder.append(mAdd5).append("\n");
                        }
                        if(!mEmail.equals(" ")) {
                            stringBuilder.append(mEmail).append("\n");
                        }
                        if(!mMobile.equals(" ")) {
                            stringBuilder.append(mMobile).append("\n");
                        }
                        if(!mPhone.equals(" ")) {
                            stringBuilder.append(mPhone).append("\n");
                        }
                        if(!mGst.equals(" ")) {
                            stringBuilder.append(mGst).append("\n");
                        }



                        // stringBuilder spans all rows, so when several rows match, details holds
                        // the lines of all of them in cursor order.
                        details = stringBuilder.toString();
                    } while (cursor.moveToNext());
                }
            }

            cursor.close();
        } else {
            // Without a recognised company table, the result is just the active company name from
            // session, read through db.
            details = session.getActiveCompanyName(db);
        }


        return details;
    }

    /**
     * Returns the five address lines, then labelled GSTIN and e-mail lines.
     */
    public  String getCompanyContactDetails(String guid, String masterId, SQLiteDatabase db) {
        String details = null;
        String mAdd1, mAdd2, mAdd3, mAdd4, mAdd5, mGst, mEmail;


        // The builder is created per call and spans every matching row; only gst_no and email get
        // labels.
        if(hasCompanyTable(companyDb)){
            StringBuilder builder = new StringBuilder();
            Cursor cursor = companyDb.query("company" // The table to query

                    ,
                    new String[]{"add_1" ,"add_2" ,"add_3" ,"add_4" ,"add_5",
                            "gst_no", "email"
                    } // The columns to return
                    ,
                    "guid=?" + " and " + "master_id" + "=? " // The columns for the WHERE clause
                    ,
                    new String[]{guid, masterId}  // The values for the WHERE clause
                    ,
                    null                   // don't group the rows
                    ,
                    null                   // don't filter by row groups
                    ,
                    null                    // The sort order
            );

            if(cursor != null && cursor.getCount() > 0) {
                if(cursor.moveToFirst()) {
                    do{

                        mAdd1 = cursor.getString(0) != null && !cursor.getString(0).equals("")?cursor.getString(0):" ";
                        mAdd2 = cursor.getString(1) != null && !cursor.getString(1).equals("")?cursor.getString(1):" ";
                        mAdd3 = cursor.getString(2) != null && !cursor.getString(2).equals("")?cursor.getString(2):" ";
                        mAdd4 = cursor.getString(3) != null && !cursor.getString(3).equals("")?cursor.getString(3):" ";
                        mAdd5 = cursor.getString(4) != null && !cursor.getString(4).equals("")?cursor.getString(4):" ";
                        mGst = cursor.getString(5) != null && !cursor.getString(5).equals("")?cursor.getString(5):" ";
                        mEmail = cursor.getString(6) != null && !cursor.getString(6).equals("")?cursor.getString(6):" ";


                        if(!mAdd1.equals(" ")) {
                            builder.append(mAdd1).append("\n");
                        }
                        if(!mAdd2.equals(" ")) {
                            builder.append(mAdd2).append("\n");
                        }
                        if(!mAdd3.equals(" ")) {
                            builder.append(mAdd3).append("\n");
                        }
                        if(!mAdd4.equals(" ")) {
                            builder.append(mAdd4).append("\n");
                        }
                        if(!mAdd5.equals(" ")) {
                            builder.append(mAdd5).append("\n");
                        }
                        // Example: add_1 "Road 5", gst_no "G1" and email "x" give "Road
                        // 5\nGSTIN/UIN :G1\nE-Mail    : x\n".
                        if(!mGst.equals(" ")) {
                            builder.append("GSTIN/UIN :" + mGst).append("\n");
                        }
                        if(!mEmail.equals(" ")) {
                            builder.append("E-Mail    : " + mEmail).append("\n");
                        }



                        details = builder.toString();
                    } while (cursor.moveToNext());
                }
            }

            cursor.close();
        } else {
            details = session.getActiveCompanyName(db);
        }

        return details;
    }

    /**
     * Returns books_from of the active company's row, cut at the first dash, from the given
     * handle; a closed handle is replaced by a fresh company database handle. Uses
     * defaults.getBookFrom() when the table check fails or no row matches.
     */
    public  String getBooksFrom( SQLiteDatabase db) {
        String bookFrom = null;
        if(!db.isOpen()){
            db = companyDbHelper.getReadableDatabase();
        }
        if(hasCompanyTable(db)) {
        // When this thread holds the lock, neither the query nor the fallback runs, so the result
        // is null.
        if(!db.isDbLockedByCurrentThread() && db.isOpen()) {
            String query = "select books_from from company where guid=? and company_name=? and  master_id=?  ";
            String activeGuid = session.getGuidValue(readableDb);
            String activeCompanyName = session.getActiveCompanyName( readableDb);
            String activeCid = session.getActiveCidForDb(readableDb, writableDb);
            Cursor cursor = db.rawQuery(query, new String[]{activeGuid, activeCompanyName, activeCid});

            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        // Keeps the text before the first dash, so "12-34" gives "12"; a value
                        // without a dash, or NULL, is returned as stored.
                        if (cursor.getString(0) != null && cursor.getString(0).contains("-")) {
                            bookFrom = cursor.getString(0).split("-")[0];
                        } else {
                            bookFrom = cursor.getString(0);
                        }

                    } while (cursor.moveToNext());
                }
            } else {
                // A query that returns no row falls back to the stored default rather than null.
                bookFrom = defaults.getBookFrom();
            }
            cursor.close();
        }
        } else {
            bookFrom = defaults.getBookFrom();

        }

        return bookFrom;
    }
    public String getMasterIdIfPresent() {
        String masterId = null;
        List<String> allColumnNames = new ArrayList<>();
        allColumnNames = getCompanyColumnNames() ;
        boolean  hasMaterIdColumn = false;
        for (int i = 0; i < allColumnNames.size(); i++) {
            if(allColumnNames.get(i).equals("master_id")) {
                hasMaterIdColumn = true;
            }
        }
        if(hasMaterIdColumn) {
            masterId = getActiveCompanyMasterId();
        }
        return masterId;
    }
    /**
     * Same guard for the id column before getActiveCompanyRowId, which throws instead of returning
     * null on query errors; without an id column the result is null.
     */
    public String getCompanyIdIfPresent() {
        String id = null;
        List<String> allColumnNames = new ArrayList<>();
        allColumnNames = getCompanyColumnNames() ;
        boolean hasIdColumn = false;
        for (int i = 0; i < allColumnNames.size(); i++) {
            if(allColumnNames.get(i).equals("id")) {
                hasIdColumn = true;
            }
        }
        if(hasIdColumn) {
            id = getActiveCompanyRowId();
        }

        return id;
    }

    /**
     * PRAGMA table_info(your_table_name);
     */
    public List<String> getCompanyColumnNames() {
        List<String> allColumnNames = new ArrayList<>();
        // table_info returns one row per column with its name under "name", and no rows for a
        // table that does not exist, which gives an empty list; companyDb must be non-null here.
        String query = "PRAGMA table_info(company) ";
        Cursor cursor = companyDb.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    String column = cursor.getString(cursor.getColumnIndex("name"));
                    allColumnNames.add(column);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return allColumnNames;
    }

}
