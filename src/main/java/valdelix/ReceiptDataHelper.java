package valdelix;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;

import valdelix.data.CompanyDatabaseHelper;

/**
 * Reads the receivable side of the pending_customer table for the active company: the customers
 * who owe money (negative pending amounts) and their total. ReceiptStore reads the payable side.
 */
public class ReceiptDataHelper {

    SQLiteDatabase readDb, writeDb;
    private String guid = null;

    public ReceiptDataHelper(Context context) {
        try {
            ValdeLixDatabaseHelper dbHelper = ValdeLixDatabaseHelper.getInstance(context);
            readDb = dbHelper.getReadableDatabase();
            writeDb = dbHelper.getWritableDatabase();
            guid = new CompanyDatabaseHelper(context).getGuidValue(readDb);
        } catch (SQLiteException e) {
            AppUtils.logDebug("SQLiteException ?:: " + e.getMessage());
        }
    }

    /**
     * "Receivable" sums the negative rows and "Payable" the others; the sign is dropped, so rows
     * "-120.50" and "-30.00" give "150.50". Any other category gives "0.00".
     */
    public String getTotalAmount(String category) {
        float total = 0.00f;
        Cursor cursor = readDb.query("pending_customer", new String[]{"PendingAmount"}, "guid=?",
                new String[]{guid}, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                boolean negative = cursor.getString(0).startsWith("-");
                if ((category.equals("Receivable") && negative) || (category.equals("Payable") && !negative)) {
                    total += cursor.getFloat(0);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return AppUtils.formatTwoDecimals(total).replace("-", "");
    }

    /**
     * Customers with at least one negative (receivable) pending row, by name; each row carries the
     * name in getName.
     */
    public ArrayList<ReminderRow> getCustomers() {
        ArrayList<ReminderRow> customers = new ArrayList<>();
        Cursor cursor = readDb.query(true, "pending_customer", new String[]{"cus_name"},
                "PendingAmount LIKE ? and guid =?", new String[]{"-%", guid}, null, null, "cus_name ASC", null);
        if (cursor.moveToFirst()) {
            do {
                customers.add(new ReminderRow(cursor.getString(0), (String) null, null));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return customers;
    }
}
