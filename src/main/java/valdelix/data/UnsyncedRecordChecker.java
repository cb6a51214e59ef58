package valdelix.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import valdelix.config.ApiConfig;

/**
 * Answers, per local table, whether any row is still waiting for the server. A row counts as
 * pending while its remote id column, or status for punches, holds "0".
 */
public class UnsyncedRecordChecker {

    /**
     * The ApiConfig instance is not stored; only its construction runs.
     */
    public UnsyncedRecordChecker(Context context) {
        new ApiConfig(context);
    }

    /**
     * CRM rows keep remote_auto_id at "0" until CrmRepository.applyServerIds writes the server's
     * rid into it.
     */
    public boolean hasUnsyncedCrm(SQLiteDatabase db) {
        String where = "remote_auto_id" +"=?";
        String[] whereArgs = {"0"};
        Cursor cursor = db.query(
                "tbl_crm",   // The table to query
                null,             // The array of columns to return (pass null to get all)
                where,              // The columns for the WHERE clause
                whereArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );

        // True as soon as one row matches; no row contents are read.
        boolean pending = cursor.getCount() > 0;
        cursor.close();
        return pending;
    }

    public boolean hasUnsyncedCustomers(SQLiteDatabase db) {
        String where = "remote_customer_id" +"=?";
        String[] whereArgs = {"0"};
        Cursor cursor = db.query(
                "customer",   // The table to query
                null,             // The array of columns to return (pass null to get all)
                where,              // The columns for the WHERE clause
                whereArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );

        boolean pending = cursor.getCount() > 0;
        cursor.close();
        return pending;
    }

    /**
     * Punches have no remote id column, so status "0" marks a pending punch instead.
     */
    public boolean hasUnsyncedPunches(SQLiteDatabase db) {
        String where = "status" +"=?";
        String[] whereArgs = {"0"};
        Cursor cursor = db.query(
                "punch_in_out",   // The table to query
                null,             // The array of columns to return (pass null to get all)
                where,              // The columns for the WHERE clause
                whereArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );

        boolean pending = cursor.getCount() > 0;
        cursor.close();
        return pending;
    }

    /**
     * The query is skipped when this thread holds the database lock or the database is closed.
     */
    public boolean hasUnsyncedReceipts(SQLiteDatabase db) {
        Cursor cursor = null;
        String where = "remote_receipt_id" +"=?";
        if(!db.isDbLockedByCurrentThread() && db.isOpen()){
            String[] whereArgs = {"0"};
            cursor = db.query(
                    "receipt",   // The table to query
                    null,             // The array of columns to return (pass null to get all)
                    where,              // The columns for the WHERE clause
                    whereArgs,          // The values for the WHERE clause
                    null,           // don't group the rows
                    null,            // don't filter by row groups
                    null               // The sort order
            );
        }
        boolean pending = cursor != null && cursor.getCount() > 0;
        if (cursor != null) cursor.close();
        return pending;
    }

    /**
     * Narrows pending receipts to one entry_type. entryType is bound as an argument, so it is
     * matched literally.
     */
    public boolean hasUnsyncedReceipt(SQLiteDatabase db,String entryType) {
        String where = "remote_receipt_id" +"=?" +" AND " + "entry_type" +"=? ";

        Cursor cursor = null;
        if(!db.isDbLockedByCurrentThread() && db.isOpen()){
            String[] whereArgs = {"0",entryType};
            cursor = db.query(
                    "receipt",   // The table to query
                    null,             // The array of columns to return (pass null to get all)
                    where,              // The columns for the WHERE clause
                    whereArgs,          // The values for the WHERE clause
                    null,           // don't group the rows
                    null,            // don't filter by row groups
                    null               // The sort order
            );
        }
        boolean pending = cursor != null && cursor.getCount() > 0;
        if (cursor != null) cursor.close();
        return pending;
    }

    /**
     * Deliveries use remote_auto_id, the same column name as CRM rows.
     */
    public boolean hasUnsyncedDeliveries(SQLiteDatabase db) {
        String where = "remote_auto_id" +"=?";
        String[] whereArgs = {"0"};
        Cursor cursor = db.query(
                "delivery",   // The table to query
                null,             // The array of columns to return (pass null to get all)
                where,              // The columns for the WHERE clause
                whereArgs,          // The values for the WHERE clause
                null,           // don't group the rows
                null,            // don't filter by row groups
                null               // The sort order
        );

        boolean pending = cursor.getCount() > 0;
        cursor.close();
        return pending;
    }

    public boolean hasUnsyncedSales(SQLiteDatabase db) {
        String where = "remote_sales_order_id" +"=?";
        String[] whereArgs = {"0"};
        Cursor cursor = null;
        if(!db.isDbLockedByCurrentThread() && db.isOpen()){
             cursor = db.query(
                    "sales",   // The table to query
                    null,             // The array of columns to return (pass null to get all)
                    where,              // The columns for the WHERE clause
                    whereArgs,          // The values for the WHERE clause
                    null,           // don't group the rows
                    null,            // don't filter by row groups
                    null               // The sort order
            );
        }


        boolean pending = cursor != null && cursor.getCount() > 0;
        if (cursor != null) cursor.close();
        return pending;
    }
    /**
     * Narrows pending sales to one voucher_type, bound as the second argument.
     */
    public boolean hasUnsyncedSalesVoucher(SQLiteDatabase db,String voucherType) {
        String where = "remote_sales_order_id" +"=?" +" AND " +"voucher_type" +"=? ";

        Cursor cursor = null;
        if(!db.isDbLockedByCurrentThread() && db.isOpen()){
            String[] whereArgs = {"0",voucherType};
            cursor = db.query(
                    "sales",   // The table to query
                    null,             // The array of columns to return (pass null to get all)
                    where,              // The columns for the WHERE clause
                    whereArgs,          // The values for the WHERE clause
                    null,           // don't group the rows
                    null,            // don't filter by row groups
                    null               // The sort order
            );
        }
        boolean pending = cursor != null && cursor.getCount() > 0;
        if (cursor != null) cursor.close();
        return pending;
    }
}
