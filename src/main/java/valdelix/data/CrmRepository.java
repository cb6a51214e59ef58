/*
 * Stores and reads CRM visit records in tbl_crm, each scoped by guid and active_cid.
 * generateCrmRefNo builds a new reference number from parts of the AppUtils.updateDateFields
 * string plus one more than the count of today's rows. formatCrmRefNo may then replace that number
 * with one past the newest stored ref_no. Rows whose remote_auto_id is "0" are unsynced:
 * queryUnsynced and queryByRefNo select them, the two JSON methods map their columns to export
 * keys, and applyServerIds writes server ids back. Every method works on a database handle passed
 * in; only the context is kept.
 */
package valdelix.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.AppConstants;
import valdelix.AppUtils;

public class CrmRepository {
    Context context;


    public CrmRepository(Context context) {
        this.context = context;
    }
    // Bumps the last stored prefix when its first four digits exceed those of the new one
    private  String formatCrmRefNo(String end, String active_guid, String active_cid, SQLiteDatabase db) {
        // Holds the candidate number unless the stored prefix is larger; the suffix "-CRM" is
        // added in every case.
        String indexOfRecord = end;
        int latestRefNo;
        if(hasCrmRecords(db, active_guid,active_cid)){
            String lastRefPrefix = getLastCrmRefPrefix(db, active_guid,active_cid);
            // parseInt of the stored prefix runs first, so a non-numeric prefix throws even before
            // the comparison.
            latestRefNo = Integer.parseInt(lastRefPrefix);
            // Only the first four characters of each number are compared; both need at least four
            // digits or substring and parseInt throw. Example: end "12345" with last prefix
            // "56783" gives 5678 > 1234, so the result is "56784-CRM"; with last prefix "10002"
            // the candidate stays, giving "12345-CRM".
            if(Integer.parseInt(lastRefPrefix.substring(0, 4)) > Integer.parseInt(end.substring(0, 4))) {
                latestRefNo = latestRefNo + 1;
                indexOfRecord = String.valueOf(latestRefNo);
            }
        }

        return indexOfRecord + "-" + "CRM";
    }
    /**
     * The candidate joins the third dash-separated part of AppUtils.updateDateFields, then the
     * second part, then one more than the count of this guid and cid's rows whose dc_date begins
     * with AppUtils.getIsoDateNow(). Example: parts "12" and "34" with two such rows give "12343"
     * before formatCrmRefNo runs.
     */
    public  String generateCrmRefNo(SQLiteDatabase db, String active_guid, String active_cid) {
        String end=null;
        String countToday = null;


        // SQLite substr with start 0 returns one character fewer than the length asks, so the
        // first ten characters of dc_date are compared. COUNT without GROUP BY yields exactly one
        // row, so countToday is "1" when no row matches.
        Cursor recordsToday = db.query("tbl_crm" // The table to query
                , new String[]{ "COUNT(auto_id)+1"} // The columns to return
                , "SUBSTR(dc_date,0,11)=? AND guid=? and  active_cid=?  "

                , new String[]{AppUtils.getIsoDateNow(), active_guid, active_cid}

                , null                   // don't group the rows
                , null                   // don't filter by row groups
                , null                    // The sort order
        );


        if (recordsToday.getCount() > 0) {
            if (recordsToday.moveToFirst()) {
                do {
                    countToday = recordsToday.getString(0);

                } while (recordsToday.moveToNext());
            }
        }
        recordsToday.close();


        String date = AppUtils.updateDateFields(context);
        // The string must have at least three dash-separated parts or index 2 throws.
        String[] monthAndDay =date.split("-");
        String beginning = monthAndDay[2]+monthAndDay[1];
        end = countToday;
        return formatCrmRefNo(beginning +end, active_guid,active_cid,db);
    }
    /**
     * Maps each unsynced row with this ref_no to a JSON object keyed by export names;
     * activeCompanyName is passed on and matched against active_cid.
     */
    public JSONArray getCrmJsonByRefNo( String refNo, SQLiteDatabase db, String  activeGuid, String  activeCompanyName ) {
        Cursor cursor = this.queryByRefNo(refNo, db,  activeGuid,  activeCompanyName);
        JSONArray  jsonArray = new JSONArray();
        try {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        JSONObject crmJson = new JSONObject();
                        // Each value is read as a string, and org.json drops a key whose value is
                        // null, so NULL columns are absent from the object.
                        crmJson.put("id",cursor.getString(cursor.getColumnIndex("auto_id")));
                        crmJson.put("name",cursor.getString(cursor.getColumnIndex("cus_name")));
                        crmJson.put("parent",cursor.getString(cursor.getColumnIndex("cus_group")));
                        crmJson.put("start_time",cursor.getString(cursor.getColumnIndex("session_start_time")));
                        crmJson.put("start_latlong",cursor.getString(cursor.getColumnIndex("start_location")));
                        crmJson.put("start_km",cursor.getString(cursor.getColumnIndex("start_km")));
                        crmJson.put("end_time",cursor.getString(cursor.getColumnIndex("session_end_time")));
                        crmJson.put("end_latlong",cursor.getString(cursor.getColumnIndex("end_location")));
                        crmJson.put("end_km",cursor.getString(cursor.getColumnIndex("end_km")));
                        crmJson.put("crm_no",cursor.getString(cursor.getColumnIndex("ref_no")));
                        crmJson.put("reason_type",cursor.getString(cursor.getColumnIndex("reason_type")));
                        crmJson.put("remarks",cursor.getString(cursor.getColumnIndex("remarks")));
                        crmJson.put("fin_year",cursor.getString(cursor.getColumnIndex("financial_year")));
                        crmJson.put("guid",cursor.getString(cursor.getColumnIndex("guid")));
                        crmJson.put("master_id",cursor.getString(cursor.getColumnIndex("active_cid")));
                        crmJson.put("cpy",cursor.getString(cursor.getColumnIndex("company_name")));
                        crmJson.put("status",cursor.getString(cursor.getColumnIndex("status")));
                        crmJson.put("party_id",cursor.getString(cursor.getColumnIndex("user_id")));
                        crmJson.put("reminder_date",cursor.getString(cursor.getColumnIndex("reminder_date")));
                        crmJson.put("reminder_title",cursor.getString(cursor.getColumnIndex("reminder_title")));
                        // This second "status" put replaces the first, so each object carries
                        // reminder_status under that key.
                        crmJson.put("status",cursor.getString(cursor.getColumnIndex("reminder_status")));
                        crmJson.put("ordered_at",cursor.getString(cursor.getColumnIndex("entry_address")));
                        crmJson.put("c_time",cursor.getString(cursor.getColumnIndex("create_time")));

                        crmJson.put("locexist",cursor.getString(cursor.getColumnIndex("param1")));
                        crmJson.put("isthiscusloc",cursor.getString(cursor.getColumnIndex("is_this_cus_loc")));
                        crmJson.put("route_id",cursor.getString(cursor.getColumnIndex("param2")));

                        jsonArray.put(crmJson);

                    } while (cursor.moveToNext());
                }
            }
        } catch (JSONException e) {
            // A JSONException ends the loop; objects already added stay in the array, and the
            // cursor is still closed below.
            AppUtils.logDebug(e.getMessage());
        }
        cursor.close();

      return jsonArray;
    }
    /**
     * Takes ref_no of the newest row by auto_id for this guid and cid and returns the text before
     * its first dash, so "56783-CRM" gives "56783". Returns null when no row exists; a NULL ref_no
     * makes split throw.
     */
    public  String getLastCrmRefPrefix(SQLiteDatabase db, String active_guid, String active_cid) {
        String value = null;
        String query = "select  ref_no from tbl_crm where guid =? and  active_cid=?  order by auto_id desc limit 1";
        Cursor cursor = db.rawQuery(query, new String[]{ active_guid, active_cid});
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    value = cursor.getString(0).split("-")[0];

                } while (cursor.moveToNext());
            }
        }

        cursor.close();
        return value;

    }
    /**
     * Same mapping as getCrmJsonByRefNo over every unsynced row for guid and active_cid, closing
     * the cursor it obtains.
     */
    public JSONArray getUnsyncedCrmJson(SQLiteDatabase db, String  activeGuid, String  activeCompanyName ) {
        Cursor cursor = this.queryUnsynced( db,  activeGuid,  activeCompanyName);
        JSONArray  jsonArray = new JSONArray();
        try {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        JSONObject crmJson = new JSONObject();
                        crmJson.put("id",cursor.getString(cursor.getColumnIndex("auto_id")));
                        crmJson.put("name",cursor.getString(cursor.getColumnIndex("cus_name")));
                        crmJson.put("parent",cursor.getString(cursor.getColumnIndex("cus_group")));
                        crmJson.put("start_time",cursor.getString(cursor.getColumnIndex("session_start_time")));
                        crmJson.put("start_latlong",cursor.getString(cursor.getColumnIndex("start_location")));
                        crmJson.put("start_km",cursor.getString(cursor.getColumnIndex("start_km")));
                        crmJson.put("end_time",cursor.getString(cursor.getColumnIndex("session_end_time")));
                        crmJson.put("end_latlong",cursor.getString(cursor.getColumnIndex("end_location")));
                        crmJson.put("end_km",cursor.getString(cursor.getColumnIndex("end_km")));
                        crmJson.put("crm_no",cursor.getString(cursor.getColumnIndex("ref_no")));
                        crmJson.put("reason_type",cursor.getString(cursor.getColumnIndex("reason_type")));
                        crmJson.put("remarks",cursor.getString(cursor.getColumnIndex("remarks")));
                        crmJson.put("fin_year",cursor.getString(cursor.getColumnIndex("financial_year")));
                        crmJson.put("guid",cursor.getString(cursor.getColumnIndex("guid")));
                        crmJson.put("master_id",cursor.getString(cursor.getColumnIndex("active_cid")));
                        crmJson.put("cpy",cursor.getString(cursor.getColumnIndex("company_name")));
                        crmJson.put("status",cursor.getString(cursor.getColumnIndex("status")));
                        crmJson.put("party_id",cursor.getString(cursor.getColumnIndex("user_id")));
                        crmJson.put("reminder_date",cursor.getString(cursor.getColumnIndex("reminder_date")));
                        crmJson.put("reminder_title",cursor.getString(cursor.getColumnIndex("reminder_title")));
                        crmJson.put("status",cursor.getString(cursor.getColumnIndex("reminder_status")));
                        crmJson.put("ordered_at",cursor.getString(cursor.getColumnIndex("entry_address")));
                        crmJson.put("c_time",cursor.getString(cursor.getColumnIndex("create_time")));

                        crmJson.put("locexist",cursor.getString(cursor.getColumnIndex("param1")));
                        crmJson.put("isthiscusloc",cursor.getString(cursor.getColumnIndex("is_this_cus_loc")));
                        crmJson.put("route_id",cursor.getString(cursor.getColumnIndex("param2")));

                        jsonArray.put(crmJson);

                    } while (cursor.moveToNext());
                }
            }
        } catch (JSONException e) {
            AppUtils.logDebug(e.getMessage());
        }

        cursor.close();
        return jsonArray;
    }
    public  Cursor queryByRefNo(String referenceNo, SQLiteDatabase db, String  activeGuid, String  activeCompanyName ) {
        String where = "ref_no=? AND remote_auto_id=?  and guid=? and  active_cid=? ";
        // "0" selects rows not yet given a server id by applyServerIds; activeCompanyName is bound
        // to active_cid.
        String[] whereArgs = {referenceNo, "0", activeGuid, activeCompanyName};

        // The cursor is returned open; the caller must close it, as getCrmJsonByRefNo does.
        Cursor cursor = db.query(
                "tbl_crm",   // The table to query
                null,             // The array of columns to return (pass null to get all)
                where,              // The columns for the WHERE clause
                whereArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );
        return cursor;
    }
    /**
     * GROUP BY cus_name yields one row per distinct customer, so the result is the cursor's row
     * count, not the COUNT value: today's rows for A, A and B give 2. Only rows with param2 empty
     * or "0" are counted.
     */
    public  int countCustomersToday(SQLiteDatabase db, String  activeGuid, String  activeCompanyName ) {
        String query = "SELECT count(cus_name) from tbl_crm where substr(create_time,0,11)=? and  active_cid=? and guid=? and (param2 ='' or param2 ='0' ) group by cus_name ";
        // Following the placeholder order, activeCompanyName fills active_cid and activeGuid fills
        // guid.
        Cursor cursor = db.rawQuery(query
                ,
                new String[]{ AppUtils.getTodayIsoDate(), activeCompanyName,  activeGuid});
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
    /**
     * Like queryByRefNo without the ref_no filter; the cursor is returned open for the caller to
     * close.
     */
    public  Cursor queryUnsynced(SQLiteDatabase db, String  activeGuid, String  activeCompanyName) {
        String where = "remote_auto_id=?  and guid=? and  active_cid=? ";
        String[] whereArgs = {"0", activeGuid, activeCompanyName};

        Cursor cursor = db.query(
                "tbl_crm",   // The table to query
                null,             // The array of columns to return (pass null to get all)
                where,              // The columns for the WHERE clause
                whereArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );
        return cursor;
    }
    /**
     * Returns false without querying when this thread holds the lock or the handle is closed, so
     * formatCrmRefNo then keeps its candidate number.
     */
    public  boolean hasCrmRecords(SQLiteDatabase db, String active_guid, String active_cid) {
        String where = "";
        Cursor cursor = null;
        if(!db.isDbLockedByCurrentThread() && db.isOpen()) {
            where = "guid=? and  active_cid=?   ";
            String[] whereArgs = {active_guid, active_cid};

            cursor = db.query(
                    "tbl_crm",   // The table to query
                    null,             // The array of columns to return (pass null to get all)
                    where,              // The columns for the WHERE clause
                    whereArgs,          // The values for the WHERE clause
                    null,           // don't group the rows
                    null,            // don't filter by row groups
                    null,               // The sort order
                    null               // no row limit
            );
        }
        // A skipped query leaves cursor null, which reads as no records.
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        return exists;
    }
    /**
     * For each object, writes rid into remote_auto_id and ref_no into server_ref_no on the row
     * whose auto_id is id under the given guid and cid. A rid other than "0" takes that row out of
     * the unsynced queries.
     */
    public  boolean applyServerIds(JSONArray jsonArray, SQLiteDatabase db, String  lastActiveGuid, String  lastActiveCid) {
        ContentValues cv;
        boolean hasUpdated = false;
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject meta = jsonArray.getJSONObject(i);
                cv = new ContentValues();
                cv.put( "remote_auto_id", meta.getString("rid"));
                cv.put( "server_ref_no", meta.getString("ref_no"));
                //mark the CRM record as synced in local database
                String id = meta.getString("id");

                String where = "auto_id=? and guid =? and active_cid=?   ";

                String[] whereArgs = {id, lastActiveGuid, lastActiveCid};
                // The update also requires guid and cid to match, so an id belonging to another
                // company changes nothing.
                int recordsUpdated = db.update("tbl_crm", cv, where, whereArgs);


                // Overwritten on each pass, so it reports only the last object's update; an empty
                // array gives false.
                hasUpdated = recordsUpdated > 0;
            }
        } catch (JSONException e) {
            // A missing key or bad element ends the loop; rows updated before it stay changed,
            // since no transaction wraps the updates.
            e.printStackTrace();
            AppUtils.logDebug(e.getMessage());
        }
        return hasUpdated;
    }
}
