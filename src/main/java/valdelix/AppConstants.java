/*
 * Holds process-wide mutable settings as public static fields that any class can read or
 * overwrite: server and company identifiers, date handling, default ledger, bank, godown and
 * currency choices, paging and network limits, database file names and the list of setting keys.
 * Fields without an initializer start as null, 0 or 0.0f until some caller assigns them, so
 * readers must tolerate those values.
 */
package valdelix;

public class AppConstants {
    public static String baseUrl ;
    public static String companyGuid;
    public static String dateFormatPattern = "";
    public static String currentDate;
    public static String defaultVoucherType = "";
    public static String defaultLedger = "";
    public static String defaultBank = "";
    public static String defaultGodown = "";
    public static String defaultCurrency = "";

    public static String appCode = "10019";
    public static int pageSize;
    public static int maxRetries;
    public static int timeoutSeconds;
    public static float scale;
    public static String selectedCompany;
    public static String bookFrom;

    public static String clientDbName = "client.db";
    public static String companiesDbName = "companies.db";
    public static String primaryDbName = "primary.db";
    public static String itemQtyColumn = "item_qty";
    /**
     * The array reference is final but its twenty elements can still be reassigned, and the
     * trailing comma adds no element. Keys are plain strings, so callers must match them exactly,
     * including ITEM_DESCRIPTION_FOR_SALES and SETTING_CONSIGNEE_INFO.
     */
    public static final String[] settingKeys = new String[] {
            "SETTINGS_DR_CR" ,
            "SETTINGS_LOCATION_TRACKING" ,
            "SETTINGS_BLUETOOTH_PRINTING" ,
            "SETTINGS_OUTSTANDING_VIEW_BY" ,
            "SETTINGS_SALES_LEDGER" ,
            "SETTINGS_PURCHASE_LEDGER" ,
            "SETTINGS_DEFAULT_BANK" ,
            "SETTINGS_ENABLE_ALIAS" ,
            "SETTINGS_ENABLE_ACTUAL_QTY" ,
            "SETTINGS_BANK_ACCOUNT_DETAILS" ,
            "SETTINGS_MAINTAIN_BILL_WISE_IN_RECEIPT" ,
            "SETTINGS_DEFAULT_CASH_LEDGER" ,
            "SETTINGS_OUTSTANDING_DETAILED_BY" ,
            "ITEM_DESCRIPTION_FOR_SALES" ,
            "SETTINGS_NARRATION_VIEW" ,
           "SETTINGS_BATCH_DETAILS" ,
            "SETTING_CONSIGNEE_INFO" ,
            "SETTINGS_DEFAULT_GODOWN" ,
            "SETTINGS_ENABLE_GODOWN_IN_ORDER_ENTRIES" ,
            "SETTINGS_CHANGE_DATE_IN_RECEIPT_PAYMENT",
    };
}
