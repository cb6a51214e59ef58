package valdelix;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.model.RecordItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The amount, date, tax and SMS-text rules of AppUtils that the entry, report and sync jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppUtilsRulesTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        app = StartRig.app();
    }

    @After
    public void tearDown() throws Exception {
        StartRig.resetAppDatabase();
    }

    @Test
    public void amountsAreGroupedTheIndianWayWithTwoDecimals() {
        assertEquals("12,34,567.50", AppUtils.formatAmount("1234567.5", false, false));
        // the paise of a large amount stay as written
        assertEquals("12,34,567.89", AppUtils.formatAmount("1234567.89", false, false));
        assertEquals("12,34,567.89", AppUtils.formatAmountOrEmpty("1234567.89", false, false));
        assertEquals("999.00", AppUtils.formatAmount("999", false, false));
        // special mode drops the sign, the negative flag puts "- " in front
        assertEquals("2,500.00", AppUtils.formatAmount("-2500", true, false));
        assertEquals("- 2,500.00", AppUtils.formatAmount("2500", false, true));
        assertEquals("- 2,500.00", AppUtils.formatAmount("-2500", false, false));
        assertEquals("0.00", AppUtils.formatAmount("0", false, false));
        assertEquals("", AppUtils.formatAmountOrEmpty(null, false, false));
    }

    @Test
    public void scientificAmountsAreWrittenOutBeforeFormatting() {
        assertTrue(AppUtils.isScientific("1.2E7"));
        assertFalse(AppUtils.isScientific("1200"));
        assertFalse(AppUtils.isScientific("Emerald"));
        assertEquals("1,20,00,000.00", AppUtils.formatScientificAmount("1.2E7"));
        assertEquals("1500", AppUtils.normalizeAmount("1.5E3"));
        assertEquals("1235", AppUtils.roundAmount("1234.56"));
        assertEquals("1,235", AppUtils.formatIntegerAmount(AppUtils.roundAmount("1234.5")));
    }

    @Test
    public void taxAndDiscountAmounts() {
        assertEquals("90.00", AppUtils.calculateTaxAmount("1000", "9"));
        assertEquals("0.00", AppUtils.calculateTaxAmount("", "18"));
        // a rate that already holds 18% tax
        assertEquals("1000.00", AppUtils.getActualAmount("1180", "18"));
        assertEquals(180.0f, AppUtils.findAmountAfterDiscount(200f, 10f), 0.001f);
    }

    @Test
    public void datesCompareAndReformat() {
        assertEquals(1, AppUtils.compareDates("2025-03-02", "2025-03-01"));
        assertEquals(2, AppUtils.compareDates("2025-03-01", "2025-03-02"));
        assertEquals(3, AppUtils.compareDates("2025-03-01", "2025-03-01"));
        assertEquals("01 Mar 2025", AppUtils.reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd", "2025-03-01"));
        assertEquals(" --- ", AppUtils.reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd", "1970-01-01"));
        assertEquals("14", AppUtils.getDaysBetweenDates("2025-03-15", "2025-03-01"));
    }

    @Test
    public void eachVisitTypeHasItsOwnId() {
        java.util.Set<String> ids = new java.util.HashSet<>();
        for (RecordItem type : AppUtils.getVisitTypeOptions()) assertTrue(type.getTitle(), ids.add(type.getSubtitle()));
    }

    @Test
    public void receiptSmsNamesTheChequeAndTheCollector() {
        SQLiteDatabase db = ValdeLixDatabaseHelper.getInstance(app).getWritableDatabase();
        StartRig.loggedInUser("admin", "tok-1", "secret", "2099-12-31");
        String text = AppUtils.buildSmsMessage(new CompanyDatabaseHelper(app), app, "Ravi Traders", "1500.5",
                "Cheque", "123456", "2025-03-05", "2025-03-05 10:30:00", db, "M-1");
        assertEquals("Dear Ravi Traders,\n"
                + "A sum of  1,500.5 Received via Cheque.\n"
                + "Cheque No:  123456\n"
                + "Cheque Date:  05 Mar 2025\n"
                + "Collected by: Asha Admin\n"
                + "On 05 Mar 2025 10:30 AM", text);
    }

    @Test
    public void receiptSmsWithOutstandingTakesTodaysReceiptsOffTheLedgerBalance() {
        SQLiteDatabase db = ValdeLixDatabaseHelper.getInstance(app).getWritableDatabase();
        StartRig.loggedInUser("admin", "tok-1", "secret", "2099-12-31");
        ContentValues rights = new ContentValues();
        rights.put("company_accessible_rights", "[\"msg_with_outstanding\"]");
        db.update("user_details", rights, null, null);
        ContentValues active = new ContentValues();
        active.put("active_db", "client.db");
        active.put("active_cid", "10019");
        active.put("guid", "g-1");
        db.insert("active_guid", null, active);

        SQLiteDatabase company = DbHelper.create(app, "client.db").getWritableDatabase();
        company.execSQL("CREATE TABLE ledger (cus_name TEXT, master_id TEXT, closing_balance TEXT)");
        company.execSQL("INSERT INTO ledger VALUES ('Ravi Traders', 'M-1', '-5000')");

        ContentValues receipt = new ContentValues();
        receipt.put("receipt_no", 1);
        receipt.put("receipt_date", AppUtils.getCurrentDateTime());
        receipt.put("cus_name", "Ravi Traders");
        receipt.put("master_id", "M-1");
        receipt.put("outstanding_balance", 5000);
        receipt.put("payment_type", "Cash");
        receipt.put("received_amt", 1500);
        db.insert("receipt", null, receipt);

        String text = AppUtils.buildSmsMessage(new CompanyDatabaseHelper(app), app, "Ravi Traders", "1500",
                "Cash", "", "", "2025-03-05 10:30:00", db, "M-1");
        assertEquals("Dear Ravi Traders, A sum of Rs.1,500 amount received.\n"
                + "Outstanding Balance Rs.3,500\n"
                + "On 05 Mar 2025 10:30 AM", text);
    }
}
