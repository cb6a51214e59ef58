/*
 * Holds SQLite CREATE TABLE statements as string constants for sales order items, sales entry
 * items and menu rights. The two item tables share most columns: quantities, rates, discounts, and
 * per-item tax amounts and rates. Both take the quantity column's name from
 * AppConstants.itemQtyColumn, so changing that constant changes both schemas. Each item row points
 * to its parent through a numeric id column, sales_order_auto_id or sales_auto_id.
 */
package valdelix;

public class SalesSchema {
    //sales order table
    public static final String CREATE_SALES_ITEM_TABLE = "CREATE TABLE sales_item(" +
            "item_Sales_order_auto_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "remote_sales_order_item_id TEXT NOT NULL DEFAULT 0," +
            "isDeleted TEXT NOT NULL DEFAULT 0," + "sales_order_auto_id NUMERIC NOT NULL" + "," +
            "item_name NUMERIC NOT NULL" + "," +
            "master_id TEXT " + " NULL" + "," +
            AppConstants.itemQtyColumn + " NUMERIC NOT NULL" + "," +
            "item_hsn TEXT " + " NULL" + "," +
            "cgst TEXT " + " NULL" + "," +
            "sgst TEXT " + " NULL" + "," +
            "igst TEXT " + " NULL" + "," +
            "cess TEXT " + " NULL" + "," +
            "cgst_rate TEXT " + " NULL" + "," +
            "sgst_rate TEXT " + " NULL" + "," +
            "igst_rate TEXT " + " NULL" + "," +
            "cess_rate TEXT " + " NULL" + "," +
            "tax_per_item TEXT " + " NULL" + "," +
            "gross_per_item TEXT " + " NULL" + "," +
            "gross_amount TEXT " + " NULL" + "," +
            "item_tax TEXT " + " NULL" + "," +
            "godown TEXT " + " NULL" + "," +
            "uom_position TEXT " + " NULL" + "," +
            "item_discount NUMERIC " + " NULL" + "," +
            "item_unique_id NUMERIC " + " NULL" + "," +
            "item_actual_rate TEXT" + " NULL" + "," +
            "item_discount_rate TEXT" + " NULL" + "," +
            "item_actual_qty TEXT" + " NULL" + "," +
            "item_billed_qty TEXT" + " NULL" + "," +
            "active_cid TEXT" + " NULL" + "," +
            "single_amount NUMERIC " + " NULL" + "," +
            "item_description TEXT" + " NULL" + "," +
            "isActive TEXT" + " NULL" + "," +
            "uom TEXT" + " NULL" + "," +
            "guid TEXT" + " NULL" + "," +
            "amount TEXT" + " NULL" +
            ")";


    /**
     * remote_auto_id and isDeleted are TEXT columns with DEFAULT 0, so under TEXT affinity SQLite
     * stores the default as the text '0' and a new row compares equal to the string argument "0".
     * item_name has NUMERIC affinity, so a value that looks like a number, such as "007", is
     * stored as the integer 7, while other text stays text.
     */
    public static final String CREATE_SALES_ENTRY_ITEM_TABLE = "CREATE TABLE sales_entry_item(" +
            "auto_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "remote_auto_id TEXT NOT NULL DEFAULT 0," +
            "isDeleted TEXT NOT NULL DEFAULT 0," + "sales_auto_id NUMERIC NOT NULL" + "," +
            "item_name NUMERIC NOT NULL" + "," +
            "master_id TEXT " + " NULL" + "," +
            AppConstants.itemQtyColumn + " NUMERIC NOT NULL" + "," +
            "item_discount NUMERIC " + " NULL" + "," +
            "item_actual_rate TEXT" + " NULL" + "," +
            "item_discount_rate TEXT" + " NULL" + "," +
            "item_actual_qty TEXT" + " NULL" + "," +
            "item_billed_qty TEXT" + " NULL" + "," +
            "active_cid TEXT" + " NULL" + "," +
            "single_amount NUMERIC " + " NULL" + "," +
            "isActive TEXT" + " NULL" + "," +
            "item_description TEXT" + " NULL" + "," +
            "item_hsn TEXT" + " NULL" + "," +
            "item_tax TEXT " + " NULL" + "," +
            "uom TEXT" + " NULL" + "," +
            "cgst TEXT" + " NULL" + "," +
            "sgst TEXT" + " NULL" + "," +
            "igst TEXT" + " NULL" + "," +
            "cess TEXT" + " NULL" + "," +
            "cgst_rate TEXT" + " NULL" + "," +
            "sgst_rate TEXT" + " NULL" + "," +
            "igst_rate TEXT" + " NULL" + "," +
            "cess_rate TEXT" + " NULL" + "," +
            "tax_per_item TEXT" + " NULL" + "," +
            "gross_per_item TEXT" + " NULL" + "," +
            "gross_amount TEXT" + " NULL" + "," +
            "guid TEXT" + " NULL" + "," +
            "amount TEXT" + " NULL" +
            ")";
    /**
     * No column is unique, so inserting the same menu and rights type twice for one guid gives two
     * rows. create_time and update_time have NUMERIC affinity, so numeric timestamps passed as
     * text are stored as numbers.
     */
    public static String CREATE_MENU_RIGHTS_TABLE = "CREATE TABLE menu_rights ( " +
            "auto_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
            "guid TEXT " + " NULL, " +
            "menu_rights_menu TEXT " + " NULL, " +
            "menu_rights_type TEXT " + " NULL, " +
            "status TEXT " + " NULL, " +
            "create_time NUMERIC" + " NULL," +
            "update_time NUMERIC" + " NULL" + ")";


}
