/*
 * Reads the most recent receipt from the local SQLite database for printing. The constructor opens
 * the database through the shared helper. loadLastReceipt returns that row's fields as strings in
 * the fixed order ReceiptPrinter indexes by position.
 */
package valdelix.printer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import valdelix.ValdeLixDatabaseHelper;

public class ReceiptRepository {
    SQLiteDatabase db;
    ValdeLixDatabaseHelper dbHelper;
    private String logTag = "PrintData";

    public ReceiptRepository(Context context) {
        // Constructor
        dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        db = dbHelper.getReadableDatabase();
        dbHelper.getWritableDatabase();
        List<String> receiptNo = new ArrayList<>();
        List<String> customerName = new ArrayList<>();
        List<String> paymentType = new ArrayList<>();
        List<String> receivedAmount = new ArrayList<>();
        List<String> bankName = new ArrayList<>();

    }

    /**
     * Orders by receipt_auto_id descending with a limit of "1", so at most the newest row is read
     * and the loop body runs at most once. The result holds seven entries in column order, or is
     * empty when the table has no rows; a NULL column gives a null entry.
     */
    public List<String> loadLastReceipt() {
        List<String> getPrint = new ArrayList<>();

        String tableName = "receipt";
        Cursor cursor = db.query(tableName, new String[]{"receipt_no",
                        "cus_name",
                        "payment_type",
                        "received_amt",
                        "cheque_no",
                        "cheque_date",
                        "bank_name"}, null,
                null, null, null, "receipt_auto_id DESC", "1");
        // Logged at error level whether or not a row exists.
        Log.e(logTag, "getReceiptDetails: " + cursor.getCount());
        if (cursor.getCount() > 0)
            if (cursor.moveToFirst())
                do {
                    getPrint.add(cursor.getString(0));
                    Log.e(logTag, "getReceiptDetailsreceipt_no: " + cursor.getString(0));
                    getPrint.add(cursor.getString(1));
                    Log.e(logTag, "getReceiptDetailscustomer_name: " + cursor.getString(1));
                    getPrint.add(cursor.getString(2));
                    Log.e(logTag, "getReceiptDetailspayment_type: " + cursor.getString(2));
                    getPrint.add(cursor.getString(3));
                    Log.e(logTag, "getReceiptDetailsreceived_amt: " + cursor.getString(3));
                    getPrint.add(cursor.getString(4));
                    Log.e(logTag, "getReceiptDetailscheque_no: " + cursor.getString(4));
                    getPrint.add(cursor.getString(5));
                    Log.e(logTag, "getReceiptDetailscheque_date: " + cursor.getString(5));
                    getPrint.add(cursor.getString(6));
                    Log.e(logTag, "getReceiptDetailsbank_name: " + cursor.getString(6));

                } while (cursor.moveToNext());

        // The cursor is closed before returning, which is fine because the list holds the strings
        // already read from it.
        cursor.close();
        return getPrint;
    }
}
