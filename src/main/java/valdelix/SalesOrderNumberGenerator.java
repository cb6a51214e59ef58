/*
 * Builds sales order numbers from a date and the sales already stored for that date under the
 * current guid and active company. It reads the guid and active company id from
 * CompanyDatabaseHelper, checks whether any sale exists for the date, and combines the stored
 * SALES_ORDER_TOTAL_COUNT config value with the count of sales rows to get the running number.
 */
package valdelix;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import valdelix.data.CompanyDatabaseHelper;

public class SalesOrderNumberGenerator {

    ValdeLixDatabaseHelper dbHelper;
    CompanyDatabaseHelper sequenceStore;
    SQLiteDatabase database;

    public SalesOrderNumberGenerator(Context context) {

        dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        sequenceStore = new CompanyDatabaseHelper(context);
        // A failure here is only logged and database stays null.
        try{
            dbHelper.getWritableDatabase();
            database = dbHelper.getReadableDatabase();
        }
        catch (SQLiteException se){
            AppUtils.logDebug("SQLiteException ?:: "+se.getMessage());
        }
    }

    // The order number is the date parts in reverse order followed by the running order count.
    public String generateSalesOrderNumber(String dcDate){
        String guid = sequenceStore.getGuidValue(database);
        String activeCID = sequenceStore.getActiveCid(database);
        boolean firstSOCreated = hasSalesForDate(guid,activeCID,dcDate);
        String tSalesOrders = sequenceStore.getConfigValueOrZero(database, guid, activeCID, dcDate, "SALES_ORDER_TOTAL_COUNT");

        // The aggregate always yields one row: the count of that date's sales plus one. In SQLite,
        // SUBSTR(dc_date,0,11) takes the first ten characters, so dcDate must match that stored
        // prefix exactly.
        Cursor salesCountCursor = database.query("sales", new String[]{"COUNT(sales_order_auto_id)+1"},
                "SUBSTR(dc_date,0,11)=? and guid=? and active_cid=? ", new String[]{dcDate,guid,activeCID}, null, null, null);
        String tSales = null;
        if(salesCountCursor.getCount()>0) {
            if (salesCountCursor.moveToFirst()) {
                do {
                    tSales = salesCountCursor.getString(0);
                } while (salesCountCursor.moveToNext());
            }
        }
        salesCountCursor.close();

        String finalTotalSales = tSales;

        // With a config count of 5, no sales yet gives 6, and three sales give (3+1)+5 = 9. With a
        // config value of "0" the result is the sales count plus one, for example 4 after three
        // sales.
        if(firstSOCreated == false && tSalesOrders.equals("0") == false ) {
            finalTotalSales = String.valueOf(Integer.parseInt(tSalesOrders) + 1);

        }
        else if(firstSOCreated && tSalesOrders.equals("0") == false ) {
            finalTotalSales = String.valueOf(Integer.parseInt(tSales)+Integer.parseInt(tSalesOrders));
        }
        // dcDate needs at least three dash-separated parts, or split[2] throws.
        String[] split = dcDate.split("-");

        return split[2]+split[1]+split[0]+finalTotalSales;
    }

    public boolean hasSalesForDate(String guid,String cid,String dcDate){
        Cursor cursor = null;
        // When the database is closed or this thread holds its lock, no query runs and the method
        // reports no sales.
        if(!database.isDbLockedByCurrentThread() && database.isOpen()){
            cursor = database.query("sales", null,
                    "guid=? and  active_cid=?  AND SUBSTR(dc_date,0,11)=?  ", new String[]{guid,cid,dcDate},
                    null,null,null,null);
        }

        boolean hasSales = (cursor != null && cursor.getCount()> 0)? true : false;
        if (cursor != null) {
            cursor.close();
        }
        return hasSales;

    }
}
