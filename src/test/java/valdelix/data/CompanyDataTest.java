package valdelix.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valdelix.AppUtils;
import valdelix.StartRig;
import valdelix.ValdeLixDatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The SQL helpers the screens read the app database (ValdeLix.db) and the active company database through. */
@RunWith(RobolectricTestRunner.class)
public class CompanyDataTest {

    private Context app;
    private SQLiteDatabase appDb;
    private SQLiteDatabase companyDb;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        app = StartRig.app();
        appDb = ValdeLixDatabaseHelper.getInstance(app).getWritableDatabase();
        ContentValues active = new ContentValues();
        active.put("active_db", "client.db");
        active.put("active_cid", "10019");
        active.put("guid", "g-1");
        appDb.insert("active_guid", null, active);

        companyDb = DbHelper.create(app, new CompanyDatabaseHelper(app).getActiveCompanyDb(appDb)).getWritableDatabase();
        companyDb.execSQL("CREATE TABLE ledger (cus_name TEXT, master_id TEXT, cus_group TEXT, closing_balance TEXT,"
                + " credit_days TEXT, credit_limit TEXT)");
        companyDb.execSQL("INSERT INTO ledger VALUES ('Ravi Traders', 'M-1', 'Sundry Debtors', '-5000', '30', '20000')");
        companyDb.execSQL("INSERT INTO ledger VALUES ('Mani Stores', 'M-2', 'Sundry Debtors', '1200', '15', '8000')");
        companyDb.execSQL("CREATE TABLE pending_order (id NUMERIC, vch_no NUMERIC, vch_date NUMERIC, due_date NUMERIC, name NUMERIC,"
                + " cus_group NUMERIC, item_name NUMERIC, order_qty NUMERIC, pending_qty NUMERIC, amt NUMERIC, type NUMERIC)");
        companyDb.execSQL("INSERT INTO pending_order VALUES (1, 10, '2025-03-01', '2025-03-10', 'Ravi Traders', 'Sundry Debtors',"
                + " 'Bolt', 10, 4, 400, 'Sales Order')");
        companyDb.execSQL("INSERT INTO pending_order VALUES (2, 11, '2025-03-02', '2025-03-12', 'Mani Stores', 'Sundry Debtors',"
                + " 'Bolt', 5, 5, 500, 'Sales Order')");
        companyDb.execSQL("INSERT INTO pending_order VALUES (3, 12, '2025-03-02', '2025-03-12', 'Mani Stores', 'Sundry Debtors',"
                + " 'Bolt', 7, 7, 700, 'Purchase Order')");
    }

    @After
    public void tearDown() throws Exception {
        StartRig.resetAppDatabase();
    }

    @Test
    public void lookupsJoinColumnsAndCountRows() {
        assertEquals("Ravi Traders - 30", AppUtils.queryJoinedRows(companyDb, "ledger", new String[]{"cus_name", "credit_days"},
                "master_id=?", new String[]{"M-1"}));
        assertEquals("", AppUtils.queryJoinedRows(companyDb, "ledger", new String[]{"cus_name"}, "master_id=?", new String[]{"M-9"}));
        assertTrue(AppUtils.hasMoreRows(companyDb, "ledger", new String[]{"cus_name"}, "cus_group=?",
                new String[]{"Sundry Debtors"}, 1));
        assertFalse(AppUtils.hasMoreRows(companyDb, "ledger", new String[]{"cus_name"}, "cus_group=?",
                new String[]{"Sundry Debtors"}, 2));
    }

    @Test
    public void configIsSavedOncePerDayAndThenUpdated() {
        CompanyDatabaseHelper helper = new CompanyDatabaseHelper(app);
        assertTrue(helper.saveConfigValue(appDb, appDb, "CONFIG_LAST_ACCESS_DEALER", "Ravi Traders", "g-1", "10019"));
        assertTrue(helper.saveConfigValue(appDb, appDb, "CONFIG_LAST_ACCESS_DEALER", "Mani Stores", "g-1", "10019"));
        assertEquals("Mani Stores", AppUtils.queryJoinedRows(appDb, "config", new String[]{"config_value"},
                "guid=? AND active_cid=? AND config_key=?", new String[]{"g-1", "10019", "CONFIG_LAST_ACCESS_DEALER"}));
        assertEquals(1, AppUtils.getTableColumnNames(appDb, "config").indexOf("config_key"));
        assertTrue(AppUtils.hasMoreRows(appDb, "config", new String[]{"id"}, null, null, 0));
        assertFalse(AppUtils.hasMoreRows(appDb, "config", new String[]{"id"}, null, null, 1));
    }

    @Test
    public void groupRightsAndModulesComeFromMenuRights() {
        CompanyDatabaseHelper helper = new CompanyDatabaseHelper(app);
        // no row, like a specific allocation, counts as 2; only the "0" (all) row gives 1
        assertEquals(2, helper.countMenuRights(appDb, "group"));
        insertRight("0", "group");
        insertRight("G-7", "c_group");
        insertRight("custom_crm_report", "user");
        assertEquals(1, helper.countMenuRights(appDb, "group"));
        assertEquals(2, helper.countMenuRights(appDb, "c_group"));
        assertEquals("[\"custom_crm_report\"]", helper.getAllocatedUsers(appDb).toString());
    }

    @Test
    public void orderQuantityAndCreditTermsOfTheActiveCompany() {
        ItemLookup items = new ItemLookup(app);
        assertEquals("9", items.getItemVoucherValue("Bolt", "Sales Order", true));
        assertEquals("15", items.getItemVoucherValue("Bolt", "Sales Order", false));
        assertEquals("0", items.getItemVoucherValue("Nut", "Sales Order", true));

        OutstandingDataSource outstanding = new OutstandingDataSource(app);
        assertEquals("30/20000", outstanding.getCreditTerms("Ravi Traders"));
        assertNull(outstanding.getCreditTerms("Nobody"));
        assertEquals("Sundry Debtors", new CustomerDataStore(app).resolveAccountGroup("Mani Stores"));
    }

    @Test
    public void otherGroupsOfACompanyDatabaseWithoutAVersionColumn() {
        companyDb.execSQL("CREATE TABLE company (company_name TEXT)");
        companyDb.execSQL("CREATE TABLE groups (name TEXT, primary_group TEXT)");
        companyDb.execSQL("INSERT INTO groups VALUES ('Cash', 'Cash-in-Hand')");
        companyDb.execSQL("INSERT INTO groups VALUES ('Sales', 'Sales Accounts')");
        assertEquals("[Cash]", new CompanyDatabaseHelper(app).getCategoryNames("o_group", companyDb).toString());
    }

    @Test
    public void itemGroupWithAnApostropheKeepsItsStockCategory() {
        companyDb.execSQL("CREATE TABLE item_group (name TEXT, parent TEXT)");
        companyDb.execSQL("INSERT INTO item_group VALUES ('Men''s Wear', 'Primary')");
        companyDb.execSQL("CREATE TABLE item (name TEXT, item_group TEXT, master_sc TEXT)");
        companyDb.execSQL("INSERT INTO item VALUES ('Shirt', 'Men''s Wear', '5')");
        companyDb.execSQL("CREATE TABLE stock_category (name TEXT, master_id TEXT)");
        companyDb.execSQL("INSERT INTO stock_category VALUES ('Summer', '5')");
        insertRight("0", "item_group");
        assertEquals(1, new CompanyDatabaseHelper(app).getItemCategoryValues(companyDb, appDb).size());
    }

    @Test
    public void partyStateIsNotTheCompanyStateWhenTheCompanyHasNone() {
        companyDb.execSQL("CREATE TABLE company (state_code TEXT)");
        assertFalse(new CompanyRepository(app).isActiveCompanyState(companyDb, "33"));
    }

    @Test
    public void booksFromOfACompanyThatHasNone() {
        ContentValues name = new ContentValues();
        name.put("name", "Acme");
        appDb.insert("active_company", null, name);
        companyDb.execSQL("CREATE TABLE company (id INTEGER PRIMARY KEY AUTOINCREMENT, guid TEXT, company_name TEXT,"
                + " master_id TEXT, books_from TEXT)");
        companyDb.execSQL("INSERT INTO company (guid, company_name, master_id) VALUES ('g-1', 'Acme', '10019')");
        assertNull(new CompanyRepository(app).getBooksFrom(companyDb));
    }

    @Test
    public void mrpIsTheLatestRateInEffect() {
        companyDb.execSQL("CREATE TABLE item (item_name TEXT, master_id TEXT)");
        companyDb.execSQL("INSERT INTO item VALUES ('Bolt', 'I-1')");
        companyDb.execSQL("CREATE TABLE mrp_details (master_id TEXT, from_date TEXT, mrp_rate TEXT)");
        companyDb.execSQL("INSERT INTO mrp_details VALUES ('I-1', '2024-01-01', '100')");
        companyDb.execSQL("INSERT INTO mrp_details VALUES ('I-1', '2025-01-01', '120')");
        assertEquals("120", new ItemLookup(app).getSpecialPrice("Bolt", "Purchase", true));
    }

    @Test
    public void allocatedGroupWithApostropheListsItsSubGroups() {
        companyDb.execSQL("CREATE TABLE item_group (master_id TEXT, name TEXT, parent TEXT)");
        companyDb.execSQL("INSERT INTO item_group VALUES ('G-1', 'Men''s Wear', 'Primary')");
        companyDb.execSQL("INSERT INTO item_group VALUES ('G-2', 'Shirts', 'Men''s Wear')");
        insertRight("G-1", "item_group");
        android.database.Cursor groups = new ItemLookup(app).getGroupCursor(companyDb, appDb);
        assertEquals(2, groups.getCount());
        groups.close();
    }

    @Test
    public void itemReportOfAllTakesAllBuiltAtRunTime() {
        companyDb.execSQL("CREATE TABLE item (id INTEGER, item_name TEXT, item_group TEXT, uom TEXT, closing TEXT,"
                + " sale_value TEXT, sale_qty TEXT)");
        companyDb.execSQL("INSERT INTO item VALUES (1, 'Bolt', 'Hardware', 'Nos', '4', '400', '2')");
        assertEquals(1, new ItemLookup(app).queryItemReport("all", "all", new String("all"), null, null, null).size());
    }

    @Test
    public void childGroupClauseOfNoGroupIsEmpty() {
        assertEquals("", new CustomerDataStore(app).childGroupClause(null));
    }

    private void insertRight(String menu, String type) {
        ContentValues v = new ContentValues();
        v.put("menu_rights_menu", menu);
        v.put("menu_rights_type", type);
        appDb.insert("menu_rights", null, v);
    }
}
