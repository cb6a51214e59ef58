/*
 * Keeps the app's local SQLite file behind one lazily built, process-wide helper and defines its
 * whole table layout. Callers get the helper through getInstance. The framework then calls
 * onConfigure before any schema work, onCreate for a file with no schema or onUpgrade for an older
 * one, and onOpen last, and write-ahead logging is turned off in both onConfigure and onOpen.
 * onCreate writes every table at its current shape in one pass. onUpgrade replays table creations
 * and column additions step by step, starting from the stored version, and shares the
 * pending_customer definition with onCreate.
 */
package valdelix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens and versions ValdeLix.db. onCreate builds the schema for a fresh file, and onUpgrade
 * brings an older file forward to the version given in the constructor.
 */
public class ValdeLixDatabaseHelper extends SQLiteOpenHelper
{
    /**
     * Set on the first getInstance call and never reset by the code here, so close does not clear
     * it. A later call returns the same helper, which opens its connection again on the next
     * database request.
     */
    private static ValdeLixDatabaseHelper instance;



    /**
     * Synchronized on the class, so two threads racing on the first call cannot both build a
     * helper. Only the context from that first call reaches the constructor; the argument of every
     * later call is ignored.
     */
    public static synchronized ValdeLixDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ValdeLixDatabaseHelper(context);
        }

        // One shared helper, and with it one shared connection, for all clients
        return instance;
    }

    /** Pending bills of the customers; created by onCreate and by the 58 to 59 step. */
    private static final String PENDING_CUSTOMER_TABLE = "CREATE TABLE pending_customer("+"id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + "bill_id TEXT NULL,"
            + "cus_name TEXT NULL,"
            + "bill_number TEXT NULL,"
            + "bill_date TEXT NULL,"
            + "OpeningBalance TEXT NULL,"
            + "PendingAmount TEXT NULL,"
            + "DueDate TEXT NULL,"
            + "guid TEXT NULL,"
            + "added_time TEXT NULL)";

    /**
     * Private, so getInstance is the only way to build one. Building it opens nothing: the file is
     * opened, and onConfigure, onCreate or onUpgrade run, on the first request for a database.
     */
    private ValdeLixDatabaseHelper(Context context)
    {
        // Version 59 is the schema version stored in the file. Raising it makes the next open call
        // onUpgrade with the stored version. A null factory gives the default cursors.
        super(context, "ValdeLix.db", null, 59);
    }

    /**
     * Because getInstance hands the same object to everyone, this closes the connection for every
     * holder at once. The synchronized modifier makes it take the helper's own lock while closing.
     */
    @Override
    public synchronized void close() {
        super.close();
    }

    /**
     * The framework calls this before onCreate, onUpgrade or onOpen. Turning write-ahead logging
     * off here puts the connection in rollback-journal mode before any schema statement runs.
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
        db.disableWriteAheadLogging();
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Repeats the switch once the file is open, so the connection handed to callers is also
        // left without write-ahead logging.
        db.disableWriteAheadLogging();
    }


    /**
     * This runs only when the file has no schema yet, and it must build the full version-59 layout
     * directly. A column added in onUpgrade has to be added here as well, or fresh installs will
     * lack it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // Columns declared NOT NULL with no DEFAULT, such as receipt_no, receipt_date, cus_name,
        // outstanding_balance, payment_type and received_amt, must be given on every insert, or
        // the insert fails. TEXT columns with DEFAULT 0, like remote_receipt_id and bank_name,
        // hold the text '0' when left out, because SQLite turns a number stored in a TEXT column
        // into text.
        db.execSQL("CREATE TABLE receipt"+ "("
                + "receipt_auto_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "remote_receipt_id TEXT NOT NULL DEFAULT 0,"
                + "receipt_no INTEGER NOT NULL,"
                + "receipt_date NUMERIC NOT NULL,"
                + "cus_name TEXT NOT NULL,"
                + "master_id TEXT  NULL,"
                + "outstanding_balance INTEGER NOT NULL,"
                + "payment_type TEXT NOT NULL,"
                + "received_amt NUMERIC NOT NULL,"
                + "cheque_no INTEGER NULL DEFAULT 0,"
                + "entry_type INTEGER NULL DEFAULT 0,"
                + "sms_send INTEGER NULL DEFAULT 0,"
                + "b_ledger_name TEXT NULL,"
                + "guid TEXT NULL,"
                + "latitude TEXT NULL ,"
                + "longitude TEXT NULL ,"
                + "ref_bills TEXT NULL,"
                + "vch_type_id TEXT NULL,"
                + "active_cid TEXT NULL,"
                + "entry_address TEXT NULL,"
                + "voucher_date TEXT NULL,"
                + "narration TEXT NULL,"
                + "cheque_date NUMERIC NULL DEFAULT 0,"
                + "bank_name TEXT NULL DEFAULT 0"+")");

        // cus_name has INTEGER affinity here. A name that does not read as a number is kept as the
        // text written, while a purely numeric one is stored as an integer. status and total_qty
        // are required on every insert. When not given, isActive starts at 1, and is_updated and
        // is_met_server start at 0.
        db.execSQL("CREATE TABLE sales("+ "sales_order_auto_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "remote_sales_order_id TEXT NOT NULL DEFAULT 0,"
                + "dc_date  NUMERIC NOT NULL,"
                + "dc_no INTEGER NOT NULL,"
                + "cus_name INTEGER NOT NULL,"
                + "master_id TEXT  NULL,"
                + "total_amount NUMERIC  NULL,"
                + "status  TEXT NOT NULL, "
                + "create_time DATETIME NULL, "
                + "so_type TEXT NULL,"
                + "route_id TEXT NULL,"
                + "helper TEXT NULL,"
                + "update_time DATETIME NULL, "
                + "isActive INTEGER NOT NULL DEFAULT 1, "
                + "is_updated INTEGER NOT NULL DEFAULT 0, "
                + "cus_group TEXT  NULL,"
                + "address TEXT  NULL,"
                + "state TEXT  NULL,"
                + "state_code TEXT  NULL,"
                + "gst_no TEXT  NULL,"
                + "net_amount TEXT  NULL,"
                + "gross_amount TEXT  NULL,"
                + "cgst TEXT  NULL,"
                + "sgst TEXT  NULL,"
                + "igst TEXT  NULL,"
                + "round_off TEXT  NULL,"
                + "is_met_server INTEGER NOT NULL DEFAULT 0, "
                + "latitude NUMERIC NULL ,"
                + "param1 TEXT NULL,"
                + "param2 TEXT NULL,"
                + "param3 TEXT NULL,"
                + "closing_balance TEXT NULL,"
                + "reminder_status TEXT NULL,"
                + "guid TEXT NULL,"
                + "voucher_type TEXT NULL,"
                + "vch_type_id TEXT NULL,"
                + "entry_address TEXT NULL,"
                + "price_list_name TEXT NULL,"
                + "narration TEXT NULL,"
                + "active_cid TEXT NULL,"
                + "sales_account_type TEXT NULL,"
                + "buyer_consignee TEXT NULL,"
                + "longitude NUMERIC NULL,"
                + "total_qty TEXT NOT NULL)");

        // The 41, 49 and 52 upgrade steps add columns to sales_item, so a fresh file has those
        // columns only if this SalesSchema statement declares them.
        db.execSQL (SalesSchema.CREATE_SALES_ITEM_TABLE);

        // Every column is required, create_time included, so an insert must supply all five.
        // mobile_no has INTEGER affinity, so a number sent as text with leading zeros is stored as
        // an integer and the zeros are lost.
        db.execSQL("CREATE TABLE login(" + "login_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "user_id INTEGER NOT NULL,"
                + "user_name TEXT NOT NULL,"
                + "user_role TEXT NOT NULL,"
                + "mobile_no INTEGER NOT NULL,"
                + "create_time DATETIME NOT NULL)");

        // With AUTOINCREMENT, the id of a deleted row is never handed out again, even when it was
        // the highest; the largest id used is kept in sqlite_sequence. user_designation arrives in
        // older files at the 52 step and user_cover_profile at the 58 step. The two image columns
        // are BLOB, so their bytes are stored as given.
        db.execSQL("CREATE TABLE user_details("+"user_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                +"user_name TEXT NOT NULL,"
                +"user_email TEXT  NULL,"
                +"company_name TEXT NULL,"
                +"guid TEXT NULL,"
                +"state TEXT  NULL,"
                +"access_token TEXT NULL, "
                +"password TEXT NULL,"
                +"isVerified TEXT NULL,"
                +"user_role TEXT NULL,"
                +"user_mobile TEXT NULL,"
                +"my_birth_date TEXT NULL,"
                +"crm_reason_types TEXT NULL DEFAULT 0,"
                + "user_designation TEXT NULL,"
                +"company_accessible_rights TEXT NULL DEFAULT 0,"
                +"expiry_date TEXT NULL,"
                +"delarcode TEXT NULL,"
                +"cv_report TEXT NOT NULL DEFAULT 0,"
                +"img_location TEXT NULL,"
                +"login_id TEXT NULL, "
                +"user_profile BLOB NULL,"
                +"user_cover_profile BLOB NULL"+")");

        // A plain key and value store. Nothing makes config_key unique, so the same key can be
        // inserted twice, and readers then see both rows.
        db.execSQL("CREATE TABLE backup_config("+"id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                +"config_key TEXT NOT NULL,"
                +"config_value TEXT NOT NULL)");

        // remote_auto_id holds the text '0' when an insert leaves it out. Both time columns are
        // NUMERIC and may be null.
        db.execSQL("CREATE TABLE user_menu_rights ( "
                +"auto_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                +"user_name TEXT  NULL, "
                +"guid TEXT  NULL, "
                +"remote_auto_id TEXT NOT NULL DEFAULT 0,"
        +"menu_rights TEXT  NULL, "
                +"menu_status TEXT  NULL, "
                +"create_time NUMERIC NULL,"
                +"update_time NUMERIC NULL)");

        // Both bounds are required on each row. The table itself does not check that start comes
        // before till.
        db.execSQL("CREATE TABLE validity( "
                +"id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                +"start NUMERIC NOT NULL, "
                +"till NUMERIC NOT NULL)");

        // non_accounting and location_tracking fall back to '0' and can never be null; every other
        // column is optional.
        db.execSQL("CREATE TABLE app_config (" + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "app_version TEXT NULL, "
                + "has_db TEXT NULL, "
                + "update_time NUMERIC NULL, "
                + "non_accounting TEXT NOT NULL DEFAULT 0, "
                + "location_tracking TEXT NOT NULL DEFAULT 0, "
                + "tstinspec TEXT NULL, "
                + "exe_version TEXT NULL, "
                + "create_time NUMERIC  NULL)");

        // added_time must be given. books_from and books_to become '0' when an insert leaves them
        // out.
        db.execSQL("CREATE TABLE last_sync(" + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "added_time NUMERIC NOT NULL, "
                + "books_from TEXT  NULL DEFAULT 0, "
                + "books_to TEXT  NULL DEFAULT 0, "
                + "update_time NUMERIC NULL)");

        // Holds one optional name per row. Nothing in the schema limits the table to a single row.
        db.execSQL("CREATE TABLE active_company( "
                +"id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                +"name TEXT NULL "+")");

        // active_cid is required but defaults to '0', so an insert that gives only active_db and
        // guid still succeeds.
        db.execSQL("CREATE TABLE active_guid( "
                +"id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                +"active_db TEXT NULL ,"
                +"active_cid TEXT NOT NULL DEFAULT 0 ,"
                +"guid TEXT NULL "+")");

        // No step in onUpgrade uses this SalesSchema statement, so a change to it reaches only
        // fresh files.
        db.execSQL(SalesSchema.CREATE_MENU_RIGHTS_TABLE);

        // Every column except type and settings_type is required with no default. An insert
        // missing the key, guid, active_cid, company_name or value fails. settings_type reaches
        // older files at the 52 step.
        db.execSQL("CREATE TABLE settings_config("
                +"id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                +"config_key TEXT NOT NULL,"
                +"guid TEXT NOT NULL,"
                +"type TEXT NULL,"
                + "settings_type TEXT NULL,"
                +"active_cid TEXT NOT NULL,"
                +"company_name TEXT NOT NULL,"
                +"config_value TEXT NOT NULL"+")");

        // cus_name, guid, company_name and active_cid are required with no default. The rest may
        // be null, including the date and time fields, which are kept as TEXT. entry_address
        // reaches older files at the 52 step.
        db.execSQL("CREATE TABLE tbl_crm("
                +"auto_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                +"remote_auto_id TEXT NOT NULL DEFAULT 0,"
                +"ref_no TEXT NULL,"
                +"server_ref_no TEXT NULL,"
                +"dc_date TEXT NULL,"
                +"cus_name TEXT NOT NULL,"
                +"cus_group TEXT  NULL,"
                +"start_location TEXT  NULL,"
                +"end_location TEXT  NULL, "
                +"session_start_time TEXT  NULL, "
                +"session_end_time TEXT NULL, "
                +"reason_type TEXT NULL, "
                +"remarks TEXT  NULL, "
                +"location TEXT  NULL, "
                +"guid TEXT NOT NULL,"
                +"company_name TEXT NOT NULL,"
                +"active_cid TEXT NOT NULL,"
                +"start_km TEXT  NULL, "
                +"end_km TEXT  NULL, "
                +"user_id TEXT  NULL,"
                +"crm_no TEXT  NULL,"
                +"financial_year TEXT NULL,"
                +"reminder_title TEXT NULL,"
                +"reminder_date TEXT NULL,"
                +"reminder_status TEXT NULL,"
                +"status TEXT NULL,"
                +"is_this_cus_loc TEXT NULL,"
                +"param1 TEXT NULL,"
                +"param2 TEXT NULL,"
                +"param3 TEXT NULL,"
                +"entry_address TEXT NULL,"
              +"update_time DATETIME NULL, "
                +"create_time NUMERIC  NULL "+
                ")");

        // Only cus_name has to be given; remote_customer_id and status fall back to '0'.
        // closing_balance and PendingAmount are NUMERIC, so a number sent as text is stored as a
        // number.
        db.execSQL("CREATE TABLE customer("
                +"customer_auto_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                +"remote_customer_id TEXT NOT NULL DEFAULT 0,"
                +"cus_name TEXT NOT NULL,"
                +"customer_group TEXT  NULL,"
                +"active_cid TEXT NULL, "
                +"add_1 TEXT  NULL, "
                +"add_2 TEXT  NULL, "
                +"add_3 TEXT NULL, "
                +"add_4 TEXT NULL, "
                +"gst_no TEXT  NULL, "
                +"state TEXT  NULL, "
                +"country TEXT  NULL, "
                +"company_name TEXT NULL,"
                +"district TEXT  NULL, "
                +"pincode TEXT NULL,"
                +"mobile_no TEXT  NULL,"
                +"email TEXT  NULL,"
                +"credit_days TEXT NULL,"
                +"credit_limit TEXT NULL,"
                +"closing_balance NUMERIC NULL,"
                +"contact_person TEXT NULL,"
                + "latitude NUMERIC NULL,"
                +"status TEXT NOT NULL DEFAULT 0,"
                +"last_trans_date NUMERIC NULL,"
                +"guid TEXT NULL,"
                +"message TEXT NULL,"
                +"route_id TEXT NULL,"
                +"type TEXT NULL,"
                +"category TEXT NULL,"
                +"entry_address TEXT NULL,"
                +"notes TEXT NULL,"
                + "longitude NUMERIC NULL,"
                + "create_time DATETIME NULL, "
                + "update_time DATETIME NULL, "
                +"added_time DATETIME NULL, "
                +"PendingAmount NUMERIC  NULL "+")");

        // As in sales, cus_name has INTEGER affinity, and dc_date, dc_no and total_qty are
        // required. Unlike sales, status here may be null.
        db.execSQL("CREATE TABLE sales_entry("
                +"sales_auto_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                +"remote_auto_id TEXT NOT NULL DEFAULT 0,"
                +"dc_date  NUMERIC NOT NULL,"
                +"dc_no INTEGER NOT NULL,"
                +"cus_name INTEGER NOT NULL,"
                +"master_id TEXT  NULL,"
                +"cus_group TEXT  NULL,"
                +"total_amount NUMERIC  NULL,"
                +"status  TEXT NULL, "
                +"tally_voucher_id  TEXT NULL, "
                +"server_invoice_no  TEXT NULL, "
                +"address  TEXT NULL, "
                +"state  TEXT NULL, "
                +"state_code  TEXT NULL, "
                +"gst_no  TEXT NULL, "
                +"create_time DATETIME NULL, "
                +"update_time DATETIME NULL, "
                +"isActive INTEGER NOT NULL DEFAULT 1, "
                +"is_updated INTEGER NOT NULL DEFAULT 0, "
                +"is_met_server INTEGER NOT NULL DEFAULT 0, "
                + "latitude NUMERIC NULL ,"
                + "guid TEXT NULL,"
                +"net_amount TEXT NULL,"
                +"gross_amount TEXT NULL,"
                + "sales_tax_ledger TEXT NULL,"
                + "sales_type TEXT NULL,"
                + "entry_address TEXT NULL,"
                +"cgst TEXT NULL,"
                +"sgst TEXT NULL,"
                +"igst TEXT NULL,"
                +"round_off TEXT NULL,"
                +"voucher_type TEXT NULL,"
                +"narration TEXT NULL,"
                +"buyback_amount TEXT NULL,"
                +"buyback_description TEXT NULL,"
                +"buyback_ledger_name TEXT NULL,"
                +"active_cid TEXT NULL,"
                +"sales_account_type TEXT NULL,"
                +"price_list_name TEXT NULL,"
        +"buyer_consignee TEXT NULL,"
                + "longitude NUMERIC NULL,"
                +"total_qty TEXT NOT NULL"+")");

        // The 41 and 49 steps add item_description, item_hsn, item_tax and godown to
        // sales_entry_item, so fresh files have them only if this SalesSchema statement declares
        // them.
        db.execSQL (SalesSchema.CREATE_SALES_ENTRY_ITEM_TABLE);

        // create_time is the one required field besides the key. Everything else, amounts and
        // coordinates included, is optional TEXT.
        db.execSQL("CREATE TABLE delivery("
                +"id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                +"vch_master_id TEXT NULL,"
                +"vch_no TEXT NULL,"
                +"remote_auto_id TEXT NOT NULL DEFAULT 0,"
                +"amt TEXT NULL,"
                +"latitude TEXT NULL,"
                +"longitude TEXT NULL,"
                +"cus_name TEXT NULL,"
                +"active_cid TEXT NULL,"
                +"company_name TEXT NULL,"
                +"param1 TEXT NULL,"
                +"param2 TEXT NULL,"
                +"param3 TEXT NULL,"
                +"entry_address TEXT NULL,"
                +"guid TEXT NULL,"
                +"party_id TEXT NULL,"
                +"party_group_id TEXT  NULL,"
                +"create_time NUMERIC NOT NULL"+")");


        // The 43 upgrade step creates reminder with this same text. A change here has to be made
        // there as well, or fresh and upgraded files end up with different reminder tables.
        db.execSQL("CREATE TABLE reminder ("+"_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                +"title_key TEXT NULL,"
                +"date_key TEXT NULL, "
                +"time_key TEXT NULL,"
                +"customer_key TEXT NULL,"
                +"Param1_key TEXT NULL,"
                +"Param2_key TEXT NULL,"
                +"Param3_key TEXT NULL,"
                +"Status_key TEXT NULL,"
                +"param1 TEXT NULL,"
                +"param2 TEXT NULL,"
                +"param3 TEXT NULL,"
                +"param4 TEXT NULL,"
                +"param5 TEXT NULL,"
                +"Master_id_key TEXT NULL"+")");

        // The 52 step creates route_info with this same text. status becomes '1' when an insert
        // leaves it out.
        db.execSQL("CREATE TABLE route_info("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "route_id TEXT NULL,"
                + "route_name TEXT NULL,"
                + "status TEXT NOT NULL DEFAULT 1,"
                + "parent_id TEXT NULL,"
                + "parent_name TEXT NULL,"
                + "last_trans_date TEXT NULL,"
                + "active_cid TEXT NULL,"
                + "guid TEXT NULL,"
                + "create_time DATETIME NULL)");

        // The 52 step creates punch_in_out with this same text. access_date must be given, and
        // status defaults to '1'.
        db.execSQL("CREATE TABLE punch_in_out("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                + "access_date TEXT NOT NULL,"
                + "status TEXT NOT NULL DEFAULT 1,"
                + "dealer_id TEXT NULL,"
                + "dealer_name TEXT NULL,"
                + "isActive TEXT NULL,"
                + "param1 TEXT NULL,"
                + "guid TEXT NULL,"
                + "sales_person TEXT NULL,"
                + "latitude TEXT NULL,"
                + "longitude TEXT NULL,"
                + "update_time DATETIME NULL,"
                + "create_time DATETIME NULL)");

        // Also created by the 52 step with the same text. All five data columns are required and
        // have no default.
        db.execSQL("CREATE TABLE config("+"id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                + "config_key TEXT NOT NULL,"
                + "guid TEXT NOT NULL,"
                + "active_cid TEXT NOT NULL,"
                + "access_date TEXT NOT NULL,"
                + "config_value TEXT NOT NULL)");

        // Built from the shared constant, so it cannot differ from the table the 58 step creates.
        db.execSQL(PENDING_CUSTOMER_TABLE);
    }

    /**
     * The framework calls this only when the stored version is below 59. It runs inside one
     * transaction, so if any statement throws, every change rolls back and the stored version
     * stays as it was.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each case falls through so that all later migrations are applied as well

        if(oldVersion<newVersion) {

            // The stored version picks the entry point, and the steps below it then run in order.
            // For example, a file at 49 runs the 49, 52, 53, 56 and 58 steps and then ends at 59.
            switch (oldVersion) {
                // A version-41 file runs every step from here to the end: 41, 43, 49, 52, 53, 56
                // and 58. Only the listed versions have an entry point. For any other stored
                // version, the switch runs no statement.
                case 41:
                // ADD COLUMN throws a duplicate-column error if the column is already there, which
                // aborts the whole upgrade. Existing rows read NULL in each new column, since none
                // of these has a default.
                db.execSQL("ALTER TABLE sales_entry_item ADD COLUMN item_description TEXT NULL ");
                db.execSQL("ALTER TABLE sales_entry_item ADD COLUMN item_hsn TEXT NULL ");
                db.execSQL("ALTER TABLE sales_entry ADD COLUMN buyback_amount TEXT NULL ");
                db.execSQL("ALTER TABLE sales_entry ADD COLUMN buyback_ledger_name TEXT NULL ");
                db.execSQL("ALTER TABLE sales_entry ADD COLUMN buyback_description TEXT NULL ");
                db.execSQL("ALTER TABLE sales_item ADD COLUMN item_description TEXT NULL ");

                // CREATE TABLE here has no IF NOT EXISTS, so a file that already holds a reminder
                // table stops the upgrade at this statement.
                case 43:
                db.execSQL("CREATE TABLE reminder ("+"_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                            +"title_key TEXT NULL,"
                            +"date_key TEXT NULL, "
                            +"time_key TEXT NULL,"
                            +"customer_key TEXT NULL,"
                            +"Param1_key TEXT NULL,"
                            +"Param2_key TEXT NULL,"
                            +"Param3_key TEXT NULL,"
                            +"Status_key TEXT NULL,"
                            +"param1 TEXT NULL,"
                            +"param2 TEXT NULL,"
                            +"param3 TEXT NULL,"
                            +"param4 TEXT NULL,"
                            +"param5 TEXT NULL,"
                            +"Master_id_key TEXT NULL"+")");

                case 49:
                // In an upgraded file these columns come after the older sales columns, while
                // onCreate puts them mid-table. Column positions therefore differ between fresh
                // and upgraded files, so reads must go by column name.
                db.execSQL("ALTER TABLE sales ADD COLUMN cus_group TEXT NULL ");
                db.execSQL("ALTER TABLE sales ADD COLUMN address TEXT NULL ");
                db.execSQL("ALTER TABLE sales ADD COLUMN state TEXT NULL ");
                db.execSQL("ALTER TABLE sales ADD COLUMN state_code TEXT NULL ");
                db.execSQL("ALTER TABLE sales ADD COLUMN gst_no TEXT NULL ");
                db.execSQL("ALTER TABLE sales ADD COLUMN net_amount TEXT NULL ");
                db.execSQL("ALTER TABLE sales ADD COLUMN gross_amount TEXT NULL ");
                db.execSQL("ALTER TABLE sales ADD COLUMN cgst TEXT NULL ");
                db.execSQL("ALTER TABLE sales ADD COLUMN sgst TEXT NULL ");
                db.execSQL("ALTER TABLE sales ADD COLUMN igst TEXT NULL ");
                db.execSQL("ALTER TABLE sales ADD COLUMN round_off TEXT NULL ");
                // These sales_item columns are all TEXT with no default, so items saved before the
                // upgrade read NULL in every one of them.
                db.execSQL("ALTER TABLE sales_item ADD COLUMN item_hsn TEXT NULL ");
                db.execSQL("ALTER TABLE sales_item ADD COLUMN cgst TEXT NULL ");
                db.execSQL("ALTER TABLE sales_item ADD COLUMN sgst TEXT NULL ");
                db.execSQL("ALTER TABLE sales_item ADD COLUMN igst TEXT NULL ");
                db.execSQL("ALTER TABLE sales_item ADD COLUMN cess TEXT NULL ");
                db.execSQL("ALTER TABLE sales_item ADD COLUMN cgst_rate TEXT NULL ");
                db.execSQL("ALTER TABLE sales_item ADD COLUMN sgst_rate TEXT NULL ");
                db.execSQL("ALTER TABLE sales_item ADD COLUMN igst_rate TEXT NULL ");
                db.execSQL("ALTER TABLE sales_item ADD COLUMN cess_rate TEXT NULL ");
                db.execSQL("ALTER TABLE sales_item ADD COLUMN tax_per_item TEXT NULL ");
                db.execSQL("ALTER TABLE sales_item ADD COLUMN gross_per_item TEXT NULL ");
                db.execSQL("ALTER TABLE sales_item ADD COLUMN gross_amount TEXT NULL ");
                db.execSQL("ALTER TABLE sales_item ADD COLUMN item_tax TEXT NULL ");
                db.execSQL("ALTER TABLE sales_entry_item ADD COLUMN item_tax TEXT NULL ");
                db.execSQL("ALTER TABLE sales_entry_item ADD COLUMN godown TEXT NULL ");

                // The three new tables come first. The later ALTER statements on tbl_crm and
                // delivery need those two tables to exist already, because this step does not
                // create them.
                case 52:
				db.execSQL("CREATE TABLE route_info("
                        + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                        + "route_id TEXT NULL,"
                        + "route_name TEXT NULL,"
                        + "status TEXT NOT NULL DEFAULT 1,"
                        + "parent_id TEXT NULL,"
                        + "parent_name TEXT NULL,"
                        + "last_trans_date TEXT NULL,"
                        + "active_cid TEXT NULL,"
                        + "guid TEXT NULL,"
                        + "create_time DATETIME NULL)");

                db.execSQL("CREATE TABLE config("+"id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                        + "config_key TEXT NOT NULL,"
                        + "guid TEXT NOT NULL,"
                        + "active_cid TEXT NOT NULL,"
                        + "access_date TEXT NOT NULL,"
                        + "config_value TEXT NOT NULL)");

                db.execSQL("CREATE TABLE punch_in_out("
                        + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                        + "access_date TEXT NOT NULL,"
                        + "status TEXT NOT NULL DEFAULT 1,"
                        + "dealer_id TEXT NULL,"
                        + "dealer_name TEXT NULL,"
                        + "isActive TEXT NULL,"
                        + "param1 TEXT NULL,"
                        + "guid TEXT NULL,"
                        + "sales_person TEXT NULL,"
                        + "latitude TEXT NULL,"
                        + "longitude TEXT NULL,"
                        + "update_time DATETIME NULL,"
                        + "create_time DATETIME NULL)");
                db.execSQL("ALTER TABLE customer ADD COLUMN route_id TEXT NULL ");
                db.execSQL("ALTER TABLE customer ADD COLUMN type TEXT NULL ");
                db.execSQL("ALTER TABLE customer ADD COLUMN category TEXT NULL ");
                db.execSQL("ALTER TABLE sales ADD COLUMN so_type TEXT NULL ");
                db.execSQL("ALTER TABLE sales ADD COLUMN route_id TEXT NULL ");
                db.execSQL("ALTER TABLE sales ADD COLUMN helper TEXT NULL ");
                // user_designation reaches user_details here. The only later change to that table
                // is the cover image column added in the 58 step.
                db.execSQL("ALTER TABLE user_details ADD COLUMN user_designation TEXT NULL ");
                db.execSQL("ALTER TABLE sales_item ADD COLUMN uom_position TEXT NULL ");
                db.execSQL("ALTER TABLE sales_item ADD COLUMN item_unique_id TEXT NULL ");
                db.execSQL("ALTER TABLE sales ADD COLUMN price_list_name TEXT NULL ");
                db.execSQL("ALTER TABLE sales_entry ADD COLUMN price_list_name TEXT NULL ");
                db.execSQL("ALTER TABLE sales_entry ADD COLUMN sales_tax_ledger TEXT NULL ");
                db.execSQL("ALTER TABLE sales_entry ADD COLUMN sales_type TEXT NULL ");
                db.execSQL("ALTER TABLE settings_config ADD COLUMN settings_type TEXT NULL ");
                db.execSQL("ALTER TABLE sales ADD COLUMN vch_type_id TEXT NULL ");
                db.execSQL("ALTER TABLE receipt ADD COLUMN vch_type_id TEXT NULL ");
                db.execSQL("ALTER TABLE customer ADD COLUMN entry_address TEXT NULL ");
                db.execSQL("ALTER TABLE sales_entry ADD COLUMN entry_address TEXT NULL ");
                db.execSQL("ALTER TABLE sales ADD COLUMN entry_address TEXT NULL ");
                db.execSQL("ALTER TABLE receipt ADD COLUMN entry_address TEXT NULL ");
                db.execSQL("ALTER TABLE tbl_crm ADD COLUMN entry_address TEXT NULL ");
                db.execSQL("ALTER TABLE delivery ADD COLUMN entry_address TEXT NULL ");
                // A version-53 file starts here. It gets voucher_date, then the 56 and 58 changes.
                case 53:
                    db.execSQL("ALTER TABLE receipt ADD COLUMN voucher_date TEXT NULL ");

                // Adds buyer_consignee to both sales and sales_entry and notes to customer, then
                // falls into the 58 step.
                case 56:
                    db.execSQL("ALTER TABLE sales_entry ADD COLUMN buyer_consignee TEXT NULL ");
                    db.execSQL("ALTER TABLE sales ADD COLUMN buyer_consignee TEXT NULL ");
                    db.execSQL("ALTER TABLE customer ADD COLUMN notes TEXT NULL ");
                case 58:
                    // BLOB with no default, so users already stored get a null cover image.
                    db.execSQL("ALTER TABLE user_details ADD COLUMN user_cover_profile BLOB NULL ");
                    // pending_customer joined onCreate at version 59, so a version-58 file gets it
                    // here, from the same definition.
                    db.execSQL(PENDING_CUSTOMER_TABLE);
                }
        }else{
            // Reached only when oldVersion is not below newVersion. onCreate issues plain CREATE
            // TABLE statements, so it needs a file that does not yet have those tables.
            this.onCreate(db);
        }
    }

}
