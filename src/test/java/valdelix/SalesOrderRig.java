package valdelix;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;

/** Set-up of the sales order tests: the Demo Company open, its books (from the stand-in's schema) with a customer and an item. */
final class SalesOrderRig {

    private SalesOrderRig() {
    }

    static SQLiteDatabase appDb() {
        return ValdeLixDatabaseHelper.getInstance(StartRig.app()).getWritableDatabase();
    }

    static SQLiteDatabase companyBooks() throws Exception {
        StartRig.demoCompanyOpen();
        SQLiteDatabase db = companyLedger();
        for (String sql : new String(Files.readAllBytes(Paths.get("stubs/stubserver/schema.sql")), StandardCharsets.UTF_8).split(";")) {
            int at = sql.indexOf("CREATE TABLE");
            if (at >= 0) db.execSQL(sql.substring(at).replace("CREATE TABLE", "CREATE TABLE IF NOT EXISTS"));
        }
        db.execSQL("INSERT INTO company (master_id, guid, company_name, basic_name, add_1, cur_name, cur_symbol, state_code)"
                + " VALUES (10019, '" + StartRig.DEMO + "', 'Demo Company', 'Demo Company', '1 Mill Road', 'Rupees', 'Rs', '33')");
        db.execSQL("INSERT INTO ledger (master_id, cus_name, cus_group, primary_group, state_code, add_state, address)"
                + " VALUES (101, 'Kumar Stores', 'Sundry Debtors', 'Sundry Debtors', '33', 'Tamil Nadu', '4 Main Road, Salem')");
        db.execSQL("INSERT INTO item_group (id, name, parent) VALUES (1, 'Hardware', '')");
        db.execSQL("INSERT INTO item (master_id, item_name, alias_name, item_group, uom, al_uom, item_hsn, item_tax, item_rate, closing)"
                + " VALUES (501, 'Steel Tumbler', 'STT', 'Hardware', 'Nos', 'Not Applicable', '7323', '{\"igst\":\"0\",\"cgst\":\"0\",\"sgst\":\"0\",\"cess\":\"0\"}', 150, '40')");
        return db;
    }

    static SQLiteDatabase companyLedger() throws Exception {
        return DbHelper.create(StartRig.app(), new CompanyDatabaseHelper(StartRig.app()).getActiveCompanyDb(appDb())).getWritableDatabase();
    }

    /** A saved order dated today (the list opens on today). */
    static long orderOfToday(String number, String soType) {
        long id = StartRig.pendingOrder(number);
        ContentValues v = new ContentValues();
        v.put("dc_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
        v.put("so_type", soType);
        // What SalesOrder stores besides (the PDF reads them).
        v.put("state", "Tamil Nadu");
        v.put("state_code", "33");
        v.put("narration", "Urgent");
        v.put("gross_amount", "450");
        v.put("cgst", "0");
        v.put("sgst", "0");
        v.put("igst", "0");
        v.put("round_off", "0");
        v.put("net_amount", "450");
        v.put("buyer_consignee", "{\"Buyer\":[{\"name\":\"Kumar Stores\",\"gst_no\":\"\",\"state\":\"Tamil Nadu\",\"address\":\"4 Main Road, Salem\"}]}");
        ContentValues line = new ContentValues();
        line.put("item_hsn", "7323");
        line.put("cgst", "0");
        line.put("sgst", "0");
        line.put("igst", "0");
        line.put("cgst_rate", "0");
        line.put("sgst_rate", "0");
        line.put("igst_rate", "0");
        line.put("single_amount", "150");
        line.put("uom", "Nos");
        line.put("item_description", "");
        appDb().update("sales_item", line, "sales_order_auto_id=?", new String[]{String.valueOf(id)});
        appDb().update("sales", v, "sales_order_auto_id=?", new String[]{String.valueOf(id)});
        return id;
    }
}
