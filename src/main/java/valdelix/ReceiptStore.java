/*
 * Reads and writes receipt rows and pending-customer balances in the app's SQLite database,
 * scoping most queries by the guid and active company id read once in the constructor. Receipt
 * rows whose remote_receipt_id is "0" count as unsynced. buildSyncJson turns them into JSON for
 * upload, and markSynced then stores the server ids and records the sync time in backup_config.
 * The pending-customer methods add up balance text by its sign and fill static lists and an
 * adapter that every instance shares. generateReceiptNo builds day-based numbers from a count of
 * that day's receipts and a stored config count.
 */
package valdelix;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.data.CompanyDatabaseHelper;
import valdelix.model.RecordItem;

public class ReceiptStore {

    /**
     * Shared helper from getInstance; both database handles below come from it.
     */
    ValdeLixDatabaseHelper dbHelper;
    /**
     * Both stay null if opening fails in the constructor, and every later query then fails on
     * them.
     */
    SQLiteDatabase readDb, writeDb;
    String logTag = "Tally Receipt";
    Context context;
    /**
     * Holds the result of the latest insert or update; markSynced returns it as it stands after
     * its loop.
     */
    private boolean saved;
     CompanyDatabaseHelper receiptSettings;
    /**
     * Read once at construction; nearly every query filters on it, so a guid change needs a new
     * instance.
     */
    private String guid = null;
    /**
     * Active company id. Queries match it or an empty string, so rows with no company set show
     * under any company.
     */
    private String activeCid = null;
    /**
     * Static, so it is replaced on each loadCustomerBills call by any instance.
     */
    public static PendingBillAdapter billStatement;
    /**
     * Static lists cleared and refilled in place by the list methods, so callers holding a
     * reference see the next call's contents.
     */
    public static ArrayList<ReminderRow> billList, customerList;
    public static ArrayList<ReminderRow> pendingCustomers;

    /**
     * Opens the handles before reading the guid and company id, because both reads take readDb.
     */
    public ReceiptStore(Context context) {
        try {
            this.context = context;
            dbHelper = ValdeLixDatabaseHelper.getInstance(context);
            try {

                readDb = dbHelper.getReadableDatabase();
                writeDb = dbHelper.getWritableDatabase();
            } catch (SQLiteException e) {
                AppUtils.logDebug("SQLiteException ?:: " + e.getMessage());
            }
            new ArrayList<ReminderRow>();
            new ArrayList<ReminderRow>();
            new ArrayList<ReminderRow>();
            new ArrayList<ReminderRow>();
            billList = new ArrayList<>();
            customerList = new ArrayList<>();
            receiptSettings = new CompanyDatabaseHelper(context);
            guid = receiptSettings.getGuidValue(readDb);
            // The helper is given both handles, so it may write as well as read while resolving
            // the company id.
            activeCid = receiptSettings.getActiveCidForDb(readDb, writeDb);
            pendingCustomers = new ArrayList<ReminderRow>();
            new ArrayList<ReminderRow>();
            new ArrayList<ReminderRow>();
        } catch (Exception e) {
            AppUtils.logDebug("why error in receipt?? " + e.getMessage());
        }
    }

    /**
     * Upserts backup_config keyed by config_key, with the current timestamp as the value.
     */
    private boolean saveConfig(String cName) {
        AppUtils.logDebug(" _history_noting config key value: " + cName);
        ContentValues values = new ContentValues();
        values.put("config_value", AppUtils.getCurrentTimestamp());
        AppUtils.logDebug("Updated_date "+ AppUtils.getCurrentTimestamp());
        // Checks for the key first, because update on a missing row changes nothing and insert on
        // an existing one would add a second row.
        boolean isExists = receiptSettings.backupConfigExists(readDb, cName);
        if (isExists) {
            return writeDb.update("backup_config", values, "config_key=?", new String[]{cName}) >= 1;
        } else {
            values.put("config_key", cName);
            return writeDb.insert("backup_config", null, values) > 0;
        }
    }

    /**
     * Missing keys become null fields. The last three RecordItem fields are always null here.
     */
    private ArrayList<RecordItem> parseRefBills(String refBills) {
        ArrayList<RecordItem> recList = new ArrayList<RecordItem>();
        try {
            JSONArray jsonFoodItems = new JSONArray(refBills);

            for (int p = 0; p < jsonFoodItems.length(); p++) {
                JSONObject childJSONObject = jsonFoodItems.getJSONObject(p);

                RecordItem lineItem = new RecordItem(
                        childJSONObject.has("bill_no") ? childJSONObject.getString("bill_no")
                                : null,
                        childJSONObject.has("bill_type") ? childJSONObject
                                .getString("bill_type") : null,
                        childJSONObject.has("amt") ? childJSONObject.getString("amt")
                                : null, null, null, null);
                recList.add(lineItem);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return recList;
    }


    /**
     * Insert returns the new row id, or -1 on error, so a value above 0 means success.
     */
    public  boolean insertReceipt(ContentValues values, String receiptNo) {
        saved = writeDb.insert("receipt", null, values) > 0;
        AppUtils.logDebug("Receipt insert status "+saved);

        return saved;
    }
    /**
     * Returns null instead of a cursor when this thread holds the database lock or the database is
     * closed. hasUnsynced checks for that null.
     */
    public Cursor queryUnsynced(SQLiteDatabase writeDb){
        Cursor cursor =  !writeDb.isDbLockedByCurrentThread() && writeDb.isOpen() ? writeDb.query("receipt", null, "remote_receipt_id=? and guid =? and ( active_cid=? or active_cid=? )  ",
                new String[]{"0",guid,activeCid,""}, null, null, null) : null;
        return cursor;
    }
    /**
     * Limits to entry_type "0" rows, the same value getReceiptsBetween uses for type "Receipt".
     */
    public Cursor queryByAutoId(String receiptAutoId){
        Cursor cursor = readDb.query("receipt", null, "receipt_auto_id=? and guid =? and ( active_cid=? or active_cid=? ) and entry_type=?  ",
                new String[]{receiptAutoId,guid,activeCid,"","0"}, null, null, null);
        return cursor;
    }

    /**
     * Returns a flat list of pairs, date then narration for each matching row, so its size is
     * twice the row count.
     */
    public List<String> getDateAndNarration(String receipt_no){
        List<String> entryList = new ArrayList<String>();
        Cursor receiptCursor = readDb.query("receipt", new String[]{"receipt_date", "narration"}, "receipt_no=? and guid =? and ( active_cid=? or active_cid=? )  ",
                new String[]{receipt_no,guid,activeCid,""}, null, null, null, null);
        if (receiptCursor.getCount() > 0 && receiptCursor.moveToFirst()) {
            do {
                entryList.add(receiptCursor.getString(0)); // date
                entryList.add(receiptCursor.getString(1)); // narration
            } while (receiptCursor.moveToNext());
        }
        receiptCursor.close();
        return entryList;
    }

    // get the pending amount

    public String getPendingAmount(String customerName){
        // Sums only rows whose PendingAmount text does not start with "-". For "120.50", "-30.00"
        // and "10" the sum is 130.5, which goes through AppUtils.formatTwoDecimals.
        float pending = 0.00f;
        Cursor pendingCursor = readDb.rawQuery("SELECT  PendingAmount FROM pending_customer WHERE cus_name = ? AND guid =?",
                new String[]{customerName,guid});
        if(pendingCursor.getCount() > 0 && pendingCursor.moveToFirst()){
            do {
                if(!pendingCursor.getString(0).startsWith("-")){
                    pending+=pendingCursor.getFloat(0);
                }
            } while (pendingCursor.moveToNext());
        }
        pendingCursor.close();
        return AppUtils.formatTwoDecimals(pending);
    }

    //UPDATE pending customers list
    public ArrayList<ReminderRow> getPendingCustomers(){
        // A distinct query gives each customer name once. Each name is then re-checked through
        // getPendingAmount, so names whose rows are all negative are dropped.
        Cursor pdCursor = readDb.query(true, "pending_customer", new String[]{"cus_name"}, "PendingAmount!=? and guid =?",
                new String[]{"0.00",guid}, null, null, "cus_name ASC", null);
        Log.e(logTag,String.valueOf(pdCursor.getCount()));
        pendingCustomers.clear();
        if (pdCursor.moveToFirst()) {
            do {
                if(!getPendingAmount(pdCursor.getString(0)).equals("0.00")){
                    ReminderRow payItem = new ReminderRow(null, null, null,
                            String.valueOf(pdCursor.getString(0)));
                    // Adds to the static list, which is cleared at the start of each call.
                    pendingCustomers.add(payItem);
                }
            } while (pdCursor.moveToNext());
        }
        pdCursor.close();
        return pendingCustomers;
    }

    public ArrayList<ReminderRow> getAllPendingCustomers(){
        // Same distinct, name-ordered query as getPendingCustomers, but with no sign check.
        Cursor pdCursor = readDb.query(true, "pending_customer", new String[]{"cus_name"}, "PendingAmount!=? and guid =? ",
                new String[]{"0.00",guid}, null, null, "cus_name ASC", null);
        Log.e(logTag,String.valueOf(pdCursor.getCount()));
        customerList.clear();
        if (pdCursor.moveToFirst()) {
            do {
                ReminderRow payItem = new ReminderRow(null, null, null,
                        String.valueOf(pdCursor.getString(0)));
                // Unlike getPendingCustomers, this keeps customers whose balances are all
                // negative. It also clears the static list before adding to it.
                customerList.add(payItem);
            } while (pdCursor.moveToNext());
        }
        pdCursor.close();
        return customerList;
    }
    //LOAD BILLS OF EACH CUSTOMERS
    public PendingBillAdapter loadCustomerBills(String cName, String orderBy) {
        // AppConstants.baseUrl is reused here to hold each bill's day count and is reset to null
        // first.
        AppConstants.baseUrl=null;
        billList.clear();

        // orderBy goes straight into the ORDER BY clause; null leaves the order to SQLite.
        Cursor toGet = readDb.query("pending_customer", new String[]{"OpeningBalance", "bill_date", "bill_number", "PendingAmount","DueDate"},
                "cus_name=? AND PendingAmount !=? and guid =?",
                new String[]{cName, "0.00",guid},
                null, null, orderBy);


        Log.e("cusbill",String.valueOf(toGet.getCount()));
        if (toGet.getCount()>0&& toGet.moveToFirst()) {
            do {

                if(!toGet.getString(3).startsWith("-")){
                    // Days from today to DueDate. Integer.parseInt below needs the helper to
                    // return an integer string.
                    AppConstants.baseUrl = AppUtils.getDaysBetweenDates(AppUtils.getTodayIsoDate(),toGet.getString(4));
                    ReminderRow item = new ReminderRow(toGet.getString(0), toGet.getString(1),toGet.getString(2), toGet.getString(3),toGet.getString(4), Integer.parseInt(AppConstants.baseUrl),false);
                    billList.add(item);
                }

            } while (toGet.moveToNext());
        }
        toGet.close();
        // The adapter wraps the static billList itself, which the next call clears and refills.
        billStatement = new PendingBillAdapter(context,billList);

        return billStatement;
    }

    // JSON of unsynced receipts for synchronization

    @SuppressLint("Range")
    public JSONArray buildSyncJson(SQLiteDatabase writeDb) {
        JSONArray js = new JSONArray();
        Cursor cursor = queryUnsynced(writeDb);
        try {
            if(cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    JSONObject jo = new JSONObject();
                    jo.put("party_id", cursor.getString(cursor.getColumnIndex("master_id")));
                    jo.put("rec_id", cursor.getString(cursor.getColumnIndex("receipt_auto_id")));
                    jo.put("rec_no", cursor.getString(cursor.getColumnIndex("receipt_no")));
                    jo.put("rec_date", cursor.getString(cursor.getColumnIndex("receipt_date")));
                    jo.put("guid", cursor.getString(cursor.getColumnIndex("guid")));
                    jo.put("b_ledger_name",cursor.getString(cursor.getColumnIndex("b_ledger_name")));
                    jo.put("cus_name", cursor.getString(cursor.getColumnIndex("cus_name")));
                    jo.put("received_amt", cursor.getString(cursor.getColumnIndex("received_amt")));
                    jo.put("payment_type", cursor.getString(cursor.getColumnIndex("payment_type")));
                    jo.put("cheque_no", cursor.getString(cursor.getColumnIndex("cheque_no")));
                    jo.put("cheque_date", cursor.getString(cursor.getColumnIndex("cheque_date")));
                    jo.put("bank_name", cursor.getString(cursor.getColumnIndex("bank_name")));
                    jo.put("narration", cursor.getString(cursor.getColumnIndex("narration")));
                    // ref_bills must hold JSON array text; bad text throws JSONException and ends
                    // the loop, and the rows built so far are returned.
                    jo.put("ref_bills", new JSONArray(cursor.getString(cursor.getColumnIndex("ref_bills"))));
                    jo.put("type", cursor.getString(cursor.getColumnIndex("entry_type")));
                    jo.put("lat", cursor.getString(cursor.getColumnIndex("latitude")));
                    jo.put("long", cursor.getString(cursor.getColumnIndex("longitude")));
                    jo.put("vch_type", cursor.getString(cursor.getColumnIndex("vch_type_id")));
                    jo.put("ordered_at", cursor.getString(cursor.getColumnIndex("entry_address")));

                    js.put(jo);
                    // Logs the whole array after each row, so log output grows with the square of
                    // the row count.
                    AppUtils.logDebug("Total Receipt Array "+js.toString());
                } while (cursor.moveToNext());
            }
        } catch (JSONException je) {
            je.printStackTrace();
            AppUtils.logDebug(je.getMessage());
        }

        cursor.close();
        return js;
    }
    @SuppressLint("Range")
    public JSONArray buildPendingSmsJson(String pendingAutoId ){
        JSONArray js = new JSONArray();
        Cursor cursor = queryByAutoId(pendingAutoId);
        try {
            if(cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    JSONObject jo = new JSONObject();
                    jo.put("party_id", cursor.getString(cursor.getColumnIndex("master_id")));
                    jo.put("rec_id", cursor.getString(cursor.getColumnIndex("receipt_auto_id")));
                    jo.put("rec_no", cursor.getString(cursor.getColumnIndex("receipt_no")));
                    jo.put("rec_date", cursor.getString(cursor.getColumnIndex("receipt_date")));
                    jo.put("guid", cursor.getString(cursor.getColumnIndex("guid")));
                    jo.put("cus_name", cursor.getString(cursor.getColumnIndex("cus_name")));
                    jo.put("received_amt", cursor.getString(cursor.getColumnIndex("received_amt")));
                    jo.put("payment_type", cursor.getString(cursor.getColumnIndex("payment_type")));
                    jo.put("cheque_no", cursor.getString(cursor.getColumnIndex("cheque_no")));
                    jo.put("cheque_date", cursor.getString(cursor.getColumnIndex("cheque_date")));
                    jo.put("bank_name", cursor.getString(cursor.getColumnIndex("bank_name")));
                    jo.put("narration", cursor.getString(cursor.getColumnIndex("narration")));
                    jo.put("type", cursor.getString(cursor.getColumnIndex("entry_type")));
                    js.put(jo);
                } while (cursor.moveToNext());
            }
            cursor.close();
            AppUtils.logDebug("PendingSmsReceiptArray:: "+js.toString());
        } catch (JSONException je) {
            je.printStackTrace();
            AppUtils.logDebug(je.getMessage());
        }
        return js;
    }

    public String getTotalReceived(){

       // Adds up all receipts for the guid, with no company or entry_type filter. SUM over no rows
       // gives NULL, so null is returned.
       String sql = "SELECT SUM(received_amt)FROM receipt where guid =? ";
        Cursor cursor = readDb.rawQuery(sql,new String[]{String.valueOf(guid)});
        String total = null;
        if(cursor.getCount() > 0 && cursor.moveToFirst()){
            do {
                total = cursor.getString(0);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return total;
    }

    /**
     * Today's received amount of the receipts paid in cash ("Cash"), or by bank (any other payment
     * type). SUM over no rows is NULL, read as 0; the amount is cut to whole rupees.
     */
    public int getTodayReceived(boolean cash) {
        // Both branches bind "Cash", once for = and once for !=, so all non-cash types fall under
        // bank. substr(receipt_date,0,11) takes the first ten characters, the YYYY-MM-DD part.
        Cursor cursor = readDb.rawQuery("SELECT SUM(received_amt) FROM receipt WHERE guid=? AND ( active_cid=? or active_cid=? ) AND entry_type=?"
                        + " AND substr(receipt_date,0,11)=? AND payment_type" + (cash ? "=?" : "!=?"),
                new String[]{guid, activeCid, "", "0", AppUtils.getTodayIsoDate(), "Cash"});
        int received = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return received;
    }

    //select receipts between Fromdate and Todate
    public ArrayList<ReminderRow> getReceiptsBetween(String type,String fromDate,String toDate){
        ArrayList<ReminderRow> receiptList = new ArrayList<>();
        // Any type other than "Receipt" maps to entry_type "1".
        String entryType = (type.equals("Receipt")) ? "0" : "1";
        Cursor cursor = readDb.query("receipt", new String[]{"cus_name","receipt_no", "received_amt","payment_type","receipt_date"},
                "guid=? and substr(receipt_date,0,11) between ? and ? and ( active_cid=? or active_cid=? ) and entry_type=? ",
                new String[]{guid,fromDate,toDate,activeCid,"",entryType}, null, null,"receipt_auto_id DESC",null);
        if(cursor.getCount() > 0 && cursor.moveToFirst()){
            do{
                ReminderRow receiptItem = new ReminderRow(cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(3),cursor.getString(4));
                // The register's PDF reads the date and the amount of each row.
                receiptItem.date = cursor.getString(4);
                receiptItem.amount = cursor.getString(2);
                receiptList.add(receiptItem);
            }while(cursor.moveToNext());
        }
        cursor.close();
        return receiptList;
    }

    /**
     * Unsynced rows for this number, of any entry_type.
     */
    public Cursor queryLocalByNo(String receiptNo){
        Cursor localResult = readDb.query("receipt", null, "receipt_no=? AND remote_receipt_id=?  and guid=? and ( active_cid=? or active_cid=? )  ",
                new String[] {receiptNo,"0",guid,activeCid,""}, null, null, null);
        return localResult;
    }

    /**
     * Only synced rows (remote id not "0") with entry_type "0".
     */
    public Cursor querySyncedByNo(String receiptNo){
        Cursor syncedResult = readDb.query("receipt", null, "receipt_no=? AND remote_receipt_id!=?  and guid=? and ( active_cid=? or active_cid=? ) and entry_type=?   ",
                new String[]{receiptNo,"0",guid,activeCid,"","0"}, null, null, null);
        return syncedResult;
    }

    public String getPendingTotal(String category){
        // The static AppConstants.scale is the running sum, reset at each call.
        AppConstants.scale = 0.00f;
        Cursor cursor = readDb.query("pending_customer",new String[]{"PendingAmount"},"guid=?",new String[]{guid},null,null,null,null);
        if(cursor.getCount() >0 && cursor.moveToFirst()){
            do {
                // "Payable" adds non-negative rows and "Receivable" adds negative ones; any other
                // category adds nothing. For "100", "-40" and "-10", Payable gives 100 and
                // Receivable gives -50.
                if( (category.equals("Payable") && !cursor.getString(0).startsWith("-")) || (category.equals("Receivable") && cursor.getString(0).startsWith("-"))){
                    AppConstants.scale+=cursor.getFloat(0);
                }
            }while(cursor.moveToNext());
        }
        cursor.close();
        AppUtils.logDebug("category: "+category);
        AppUtils.logDebug("Pending aMOUNT:  "+ AppUtils.formatTwoDecimals(AppConstants.scale));
        // The minus sign is stripped, so Receivable's -50 comes back as a positive amount.
        return AppUtils.formatTwoDecimals(AppConstants.scale).replace("-","");
    }
    public boolean hasReceiptsOn(String date) {
        // Uses the same lock and open check as queryUnsynced; date must match the first ten
        // characters of receipt_date.
        Cursor cursor = !readDb.isDbLockedByCurrentThread() && readDb.isOpen()  ? readDb.query("receipt", null,
                "guid=? and ( active_cid=? or active_cid=? ) AND SUBSTR(receipt_date,0,11)=?  ",
                new String[] {guid,activeCid,"",date}, null, null, null, null):null;

        boolean found = cursor.getCount() > 0;
        cursor.close();
        return found;
    }
    public boolean hasSyncedReceipt(String receiptNo) {
        // Unlike querySyncedByNo, this matches any entry_type.
        Cursor cursor = readDb.query("receipt", null,
                "remote_receipt_id!=? AND receipt_no=? and guid =? and ( active_cid=? or active_cid=? )  ",
                new String[] {"0",receiptNo,guid,activeCid,""}, null, null, null);

        boolean found = cursor.getCount() > 0;
        cursor.close();
        return found;
    }
    public String generateReceiptNo(String billType, String date) {
        boolean hasBill = hasReceiptsOn(date);
        // Stored count for the date, taken as "0" when none exists.
        String receiptTotalCount = receiptSettings.getConfigValueOrZero(readDb, guid,activeCid, date, "RECEIPT_TOTAL_COUNT");
        // COUNT(receipt_no)+1 is 1 on a day with no receipts, so the plain count is one-based.
        Cursor cursor = readDb.query("receipt",new String[]{"COUNT(receipt_no)+1"},"SUBSTR(receipt_date,0,11)=? AND guid=? and ( active_cid=? or active_cid=? ) "
                ,new String[]{date,guid,activeCid,""}, null, null, null);
        String entryCount = null;
        if(cursor.getCount() > 0 && cursor.moveToFirst()){
            do{
                entryCount = cursor.getString(0);
            }while(cursor.moveToNext());
        }
        cursor.close();
        // With no receipts that day and a stored count of "5", entryCount is 6. With two receipts
        // (query gives 3) and "5", it is 8. A stored "0" keeps the query value.
        if(!hasBill && !receiptTotalCount.equals("0")){
            entryCount = String.valueOf((Integer.parseInt(receiptTotalCount)+1));
        }else if(hasBill && !receiptTotalCount.equals("0")){
            entryCount = String.valueOf(Integer.parseInt(entryCount)+ Integer.parseInt(receiptTotalCount));
        }

        // Expects date as YYYY-MM-DD, so the number starts DDMMYYYY. For example, count 8 gives
        // DDMMYYYY8-R, or DDMMYYYY8-PT for a non-"Receipt" type.
        String newdate[] = date.split("-");
        String no = newdate[2]+newdate[1]+newdate[0]+entryCount;
        return (billType.equals("Receipt")) ? no+"-R" : no+"-PT";

    }
    public boolean hasUnsynced() {
        // Passes readDb, while buildSyncJson is handed a writable handle, but the query and its
        // filters are the same.
        Cursor receiptCursor = queryUnsynced(readDb);
        if (receiptCursor == null) {
            return false;
        }
        boolean found = receiptCursor.getCount() > 0;
        receiptCursor.close();
        return found;
    }
    /**
     * Each result needs bill_id (the local receipt_auto_id) and remote_bill_id. The return value
     * reflects only the last update.
     */
    public boolean markSynced(JSONArray resultJsonArray) {

        try{

            for (int i = 0; i < resultJsonArray.length(); ++i) {
                JSONObject result = resultJsonArray.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("remote_receipt_id", result.getString("remote_bill_id"));
                saved = writeDb.update("receipt", values, "receipt_auto_id=? and guid =? and ( active_cid=? or active_cid=? )  ",
                        new String[]{result.getString("bill_id"),guid,activeCid,""}) >0;
                // after the last row, note the sync time
                if(i + 1 == resultJsonArray.length()){
                    saveConfig("RECEIPT_INFO");
                }
            } // end of for loop

        }catch(JSONException js){
            js.printStackTrace();
            AppUtils.logDebug(js.getMessage());
        }
        return saved;
    }
    public ArrayList<RecordItem> getRefBills(String receipt_no) {
        ArrayList<RecordItem> refBillList = new ArrayList<RecordItem>();
        Cursor receiptCursor = readDb.query("receipt", new String[]{"ref_bills"}, "receipt_no=? and guid =? and ( active_cid=? or active_cid=? )  ",
                new String[]{receipt_no,guid,activeCid,""}, null, null, null, null);
        if (receiptCursor.getCount() > 0 && receiptCursor.moveToFirst()) {
            do {
                // Each row replaces the list, so with several matching rows only the last row's
                // bills are returned.
                refBillList = parseRefBills(receiptCursor.getString(0));
            } while (receiptCursor.moveToNext());
        }
        receiptCursor.close();
        return refBillList;
    }


}
