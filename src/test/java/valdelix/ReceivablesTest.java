package valdelix;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.valdelix.MyOutstandings;
import com.valdelix.OutstandingDetails;
import com.valdelix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 30: the receivables screen as the dashboard's Receivable tile opens it, on company books with
 * two debtors, then one debtor's outstanding bills.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceivablesTest {

    /** Two debtors with three bills; the share right for the ledgers. */
    private static void books() throws Exception {
        SQLiteDatabase company = OutstandingsRig.company();
        ContentValues group = new ContentValues();
        group.put("master_id", 5);
        group.put("name", "Sundry Debtors");
        group.put("parent", "Primary");
        group.put("primary_group", "Sundry Debtors");
        company.insert("groups", null, group);
        OutstandingsRig.ledger(company, "Arun Traders", "Sundry Debtors", "Sundry Debtors", "-800.00");
        OutstandingsRig.ledger(company, "Bala Stores", "Sundry Debtors", "Sundry Debtors", "-200.00");
        OutstandingsRig.bill(company, "Arun Traders", "Sundry Debtors", "S-1", "2024-01-05", "2024-02-05", "-300.00");
        OutstandingsRig.bill(company, "Arun Traders", "Sundry Debtors", "S-2", "2024-01-20", "2099-02-20", "-500.00");
        OutstandingsRig.bill(company, "Bala Stores", "Sundry Debtors", "S-3", "2024-01-21", "2024-02-21", "-200.00");
        // The sales voucher behind S-1, by which the voucher type Sales is offered; Arun Traders' mail address.
        company.execSQL("insert into voucher_type(master_id, name, parent) values(1, 'Sales', 'Sales')");
        company.execSQL("insert into vouchers(master_id, vch_no, vch_date, vch_type, name) values(100, 'S-1', '2024-01-05', 'Sales', 'Arun Traders')");
        company.execSQL("insert into voucher_bills(master_id, bill_no, bill_date) values(100, 'S-1', '2024-01-05')");
        company.execSQL("update ledger set email = 'arun@traders.in' where cus_name = 'Arun Traders'");
        OutstandingsRig.appDb().execSQL("insert into menu_rights(menu_rights_menu, menu_rights_type) values('Ledger', 'Share')");
    }

    /** The "+" menu, opened, shows its shares whole on the phone. */
    private static void shareMenuReached(android.app.Activity screen) {
        StartRig.idle(500);
        for (String share : new String[]{"Share as PDF", "Share as text", "Print"}) StartRig.reach(screen.getWindow().getDecorView(), share);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void receivablesByPartyThenBills() throws Exception {
        books();
        InfoReceivable screen = Robolectric.buildActivity(InfoReceivable.class,
                new Intent(OutstandingsRig.app(), InfoReceivable.class).putExtra("title", "Receivable")).setup().get();
        OutstandingsRig.idle();
        RecyclerView parties = screen.findViewById(R.id.rList_info_receivable);
        assertEquals(2, parties.getAdapter().getItemCount());
        // 1,000 receivable: 500 overdue (S-1, S-3) and 500 not yet due (S-2).
        assertTrue(((TextView) screen.findViewById(R.id.txt_amount_value)).getText().toString().endsWith("1,000"));
        assertEquals("Rs 500", ((TextView) screen.findViewById(R.id.txt_inforp_overdue)).getText().toString());
        assertEquals("Rs 500", ((TextView) screen.findViewById(R.id.txt_inforp_due)).getText().toString());
        // On a phone the filters and the "+" menu stand on screen (scrolled to); Group opens the sheet of debtor groups.
        StartRig.reach(screen.getWindow().getDecorView(), "Show all");
        // A voucher type picked in its sheet keeps the parties with bills of that type.
        StartRig.reachAndTap(screen, "Voucher type");
        StartRig.tap(screen.findViewById(R.id.rLayout_bottom_sheet_container_vch_type), "Sales");
        OutstandingsRig.idle();
        assertEquals(2, parties.getAdapter().getItemCount());
        // The closed "+" menu reads Share and opens on it.
        StartRig.reachAndTap(screen, "Share");
        shareMenuReached(screen);
        // Share as PDF, by party, lists each party.
        StartRig.pdfShareTarget();
        StartRig.tap(screen, "Share as PDF");
        assertTrue(StartRig.pdfText(shadowOf(screen).getNextStartedActivity().getStringExtra("my_path")).contains("Name: Bala Stores"));
        ((com.github.clans.fab.FloatingActionMenu) screen.findViewById(R.id.floating_head_eo)).close(false);
        StartRig.reachAndTap(screen, "Group");
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(screen.findViewById(R.id.rLayout_bottom_sheet_container)).getState());
        assertTrue("Settings shows here, where it works", ((androidx.appcompat.widget.Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.rp_setting).isVisible());
        StartRig.reachAndTap(screen, "Arun Traders");
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyOutstandings.class.getName(), opened.getComponent().getClassName());
        assertEquals("Arun Traders", opened.getStringExtra("cusname"));

        MyOutstandings bills = Robolectric.buildActivity(MyOutstandings.class, opened).setup().get();
        OutstandingsRig.idle();
        RecyclerView billList = bills.findViewById(R.id.rcv_outstandings);
        assertEquals(2, billList.getAdapter().getItemCount());
        // On a phone the bills and their totals stand on screen, scrolled to as a user would.
        for (String words : new String[]{"S-1", "S-2", "Sub Total", "On Account"}) StartRig.reach(bills.getWindow().getDecorView(), words);

        // The "+" menu, opened, shares the bills as text by its words.
        StartRig.textShareTarget();
        StartRig.reachAndTap(bills, "Share");
        shareMenuReached(bills);
        StartRig.tap(bills, "Share as text");
        OutstandingsRig.idle();
        Intent shared = shadowOf(bills).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT), shared.getStringExtra(Intent.EXTRA_TEXT).contains("S-2"));
    }

    /** Job 30 through the outstanding details: the filters and "+" on a phone, then a party's bills and its details sheet. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void outstandingDetailsThenPartyBills() throws Exception {
        books();
        OutstandingDetails screen = Robolectric.buildActivity(OutstandingDetails.class,
                new Intent(OutstandingsRig.app(), OutstandingDetails.class).putExtra("title", "Receivable")).setup().get();
        OutstandingsRig.idle();
        StartRig.reach(screen.getWindow().getDecorView(), "Show all");
        // Voucher type Sales keeps both parties; Period All lists every bill, due or not.
        StartRig.reachAndTap(screen, "Voucher type");
        StartRig.tap(screen.findViewById(R.id.rLayout_bottom_sheet_container_vch_type_osd), "Sales");
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rList_info_receivable_osd)).getAdapter().getItemCount());
        shadowOf(screen).clickMenuItem(R.id.rp_all);
        StartRig.reachAndTap(screen, "Share");
        shareMenuReached(screen);
        ((com.github.clans.fab.FloatingActionMenu) screen.findViewById(R.id.floating_head)).close(false);
        assertFalse("Settings does nothing here", ((androidx.appcompat.widget.Toolbar) screen.findViewById(R.id.toolbar_osd)).getMenu().findItem(R.id.rp_setting).isVisible());
        StartRig.reachAndTap(screen, "Group");
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.from(screen.findViewById(R.id.rLayout_bottom_sheet_container_osd)).getState());
        StartRig.reachAndTap(screen, "Arun Traders");
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(SubInfoRPBills.class.getName(), opened.getComponent().getClassName());

        SubInfoRPBills bills = Robolectric.buildActivity(SubInfoRPBills.class, opened).setup().get();
        OutstandingsRig.idle();
        StartRig.reach(bills.getWindow().getDecorView(), "S-1");
        // The closed "+" menu reads Share and opens on it; Share as PDF, all bills, lists them by their numbers.
        StartRig.reachAndTap(bills, "Share");
        shareMenuReached(bills);
        StartRig.pdfShareTarget();
        StartRig.tap(bills, "Share as PDF");
        StartRig.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "YES");
        Intent viewer = shadowOf(bills).getNextStartedActivity();
        String pdf = StartRig.pdfText(viewer.getStringExtra("my_path"));
        assertTrue(pdf, pdf.contains("S-1") && pdf.contains("S-2"));
        // Share as text names each bill by its number too.
        StartRig.textShareTarget();
        StartRig.reachAndTap(bills, "Share");
        StartRig.tap(bills, "Share as text");
        StartRig.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "YES");
        Intent sent = shadowOf(bills).getNextStartedActivity();
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT), sent.getStringExtra(Intent.EXTRA_TEXT).contains("Bill No : S-2"));
        // The party's details sheet opens from the menu with Call, Location, Share and Mail on screen.
        shadowOf(bills).clickMenuItem(R.id.dash_menu_info);
        StartRig.idle(1000);
        for (String action : new String[]{"Call", "Location", "Share", "Mail"}) StartRig.reach(bills.findViewById(R.id.conLayout_cus_info), action);
        // Mail writes to the party's address.
        android.content.ComponentName mail = new android.content.ComponentName("mail", "mail.Compose");
        shadowOf(bills.getPackageManager()).addActivityIfNotPresent(mail);
        android.content.IntentFilter mailto = new android.content.IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(bills.getPackageManager()).addIntentFilterForActivity(mail, mailto);
        StartRig.tap(bills, "Mail");
        assertEquals("mailto:arun@traders.in", shadowOf(bills).getNextStartedActivity().getDataString());
    }

    /** All upcoming after an overdue-by-days filter, and all overdue after a due-within-days one, keep both totals. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void allUpcomingOrOverdueAfterADaysFilterKeepsBothTotals() throws Exception {
        books();
        OutstandingsRig.bill(valdelix.data.DbHelper.create(OutstandingsRig.app(), "client.db").getWritableDatabase(),
                "Bala Stores", "Sundry Debtors", "S-4", "2024-01-25", "2099-03-01", "-100.00");
        OutstandingDetails screen = Robolectric.buildActivity(OutstandingDetails.class,
                new Intent(OutstandingsRig.app(), OutstandingDetails.class).putExtra("title", "Receivable")).setup().get();
        OutstandingsRig.idle();
        TextView overdue = screen.findViewById(R.id.txt_inforp_overdue_osd), due = screen.findViewById(R.id.txt_inforp_due_osd);
        // 500 overdue (S-1, S-3) and 600 not yet due (S-2, S-4).
        shadowOf(screen).clickMenuItem(R.id.rp_cross_10);
        shadowOf(screen).clickMenuItem(R.id.rp_come_all);
        OutstandingsRig.idle();
        assertEquals("Rs 500", overdue.getText().toString());
        assertEquals("Rs 600", due.getText().toString());
        shadowOf(screen).clickMenuItem(R.id.rp_come_10);
        shadowOf(screen).clickMenuItem(R.id.rp_cross_all);
        OutstandingsRig.idle();
        assertEquals("Rs 500", overdue.getText().toString());
        assertEquals("Rs 600", due.getText().toString());
    }

    /** Shared as text after an overdue-by-days filter, the list is stamped with today's date. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void textShareAfterADaysFilterIsStampedToday() throws Exception {
        books();
        OutstandingDetails screen = Robolectric.buildActivity(OutstandingDetails.class,
                new Intent(OutstandingsRig.app(), OutstandingDetails.class).putExtra("title", "Receivable")).setup().get();
        OutstandingsRig.idle();
        shadowOf(screen).clickMenuItem(R.id.rp_cross_10);
        OutstandingsRig.idle();
        StartRig.textShareTarget();
        StartRig.reachAndTap(screen, "Share");
        StartRig.tap(screen, "Share as text");
        OutstandingsRig.idle();
        String sent = shadowOf(screen).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        String today = new java.text.SimpleDateFormat("dd MMM yyyy", java.util.Locale.getDefault()).format(new java.util.Date());
        assertTrue(sent, sent.contains("Date : " + today + " - "));
    }

    /** OK on the custom days with the field left empty closes the question and keeps the list. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void customDaysLeftEmptyKeepsTheList() throws Exception {
        books();
        OutstandingDetails screen = Robolectric.buildActivity(OutstandingDetails.class,
                new Intent(OutstandingsRig.app(), OutstandingDetails.class).putExtra("title", "Receivable")).setup().get();
        OutstandingsRig.idle();
        shadowOf(screen).clickMenuItem(R.id.rp_cross_custom);
        StartRig.idle(100);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.txt_okay).performClick();
        OutstandingsRig.idle();
        assertEquals(2, ((RecyclerView) screen.findViewById(R.id.rList_info_receivable_osd)).getAdapter().getItemCount());
    }

    /** Across a clock change a bill's due date still counts in whole days, the short day (23 hours) as one. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void dueDaysCountAcrossAClockChange() throws Exception {
        java.util.TimeZone before = java.util.TimeZone.getDefault();
        java.time.ZoneId zone = java.time.ZoneId.of("America/New_York");
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(zone));
        try {
            books();
            long days = billDueAcrossAClockChange(zone);
            OutstandingDetails screen = Robolectric.buildActivity(OutstandingDetails.class,
                    new Intent(OutstandingsRig.app(), OutstandingDetails.class).putExtra("title", "Receivable")).setup().get();
            OutstandingsRig.idle();
            shadowOf(screen).clickMenuItem(R.id.rp_all);
            StartRig.reachAndTap(screen, "Arun Traders");
            SubInfoRPBills bills = Robolectric.buildActivity(SubInfoRPBills.class, shadowOf(screen).getNextStartedActivity()).setup().get();
            OutstandingsRig.idle();
            StartRig.reach(bills.getWindow().getDecorView(), "S-4");
            String shown = StartRig.texts(bills.findViewById(R.id.rList_si_rp));
            assertTrue(days + " days in " + shown, shown.contains("| " + (days > 0 ? "-" : " ") + Math.abs(days) + " Days\n"));
        } finally {
            java.util.TimeZone.setDefault(before);
        }
    }

    /** A party's bills count a due date across a clock change in whole days too, the short day as one. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void partyBillsCountDueDaysAcrossAClockChange() throws Exception {
        java.util.TimeZone before = java.util.TimeZone.getDefault();
        java.time.ZoneId zone = java.time.ZoneId.of("America/New_York");
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(zone));
        try {
            books();
            long days = billDueAcrossAClockChange(zone);
            MyOutstandings bills = Robolectric.buildActivity(MyOutstandings.class, new Intent(OutstandingsRig.app(), MyOutstandings.class)
                    .putExtra("cusname", "Arun Traders").putExtra("_range", "all").putExtra("intentType", "All").putExtra("mVchType", "All")).setup().get();
            OutstandingsRig.idle();
            StartRig.reach(bills.getWindow().getDecorView(), "S-4");
            String shown = StartRig.texts(bills.findViewById(R.id.rcv_outstandings));
            assertTrue(days + " days in " + shown, shown.contains("| " + (days > 0 ? "-" : " ") + Math.abs(days) + " Days\n"));
        } finally {
            java.util.TimeZone.setDefault(before);
        }
    }

    /** The outstanding details' PDF counts a bill's overdue days across a clock change in whole days, the short day as one. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void pdfDueDaysCountAcrossAClockChange() throws Exception {
        java.util.TimeZone before = java.util.TimeZone.getDefault();
        java.time.ZoneId zone = java.time.ZoneId.of("America/New_York");
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(zone));
        try {
            books();
            long days = billDueAcrossAClockChange(zone);
            OutstandingDetails screen = Robolectric.buildActivity(OutstandingDetails.class,
                    new Intent(OutstandingsRig.app(), OutstandingDetails.class).putExtra("title", "Receivable")).setup().get();
            OutstandingsRig.idle();
            shadowOf(screen).clickMenuItem(R.id.rp_all);
            StartRig.reachAndTap(screen, "Share");
            shareMenuReached(screen);
            StartRig.pdfShareTarget();
            StartRig.tap(screen, "Share as PDF");
            OutstandingsRig.idle();
            String pdf = StartRig.pdfText(shadowOf(screen).getNextStartedActivity().getStringExtra("my_path"));
            assertTrue(days + " days in " + pdf, pdf.contains("Dr" + (days > 0 ? "-" : "") + Math.abs(days) + " days\n"));
        } finally {
            java.util.TimeZone.setDefault(before);
        }
    }

    /** A party's bill of less than a rupee shows its paise, not zero. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void partyBillsShowAnAmountBelowOneRupee() throws Exception {
        books();
        OutstandingsRig.bill(valdelix.data.DbHelper.create(OutstandingsRig.app(), "client.db").getWritableDatabase(),
                "Arun Traders", "Sundry Debtors", "S-5", "2024-01-25", "2024-02-25", "0.50");
        MyOutstandings bills = Robolectric.buildActivity(MyOutstandings.class, new Intent(OutstandingsRig.app(), MyOutstandings.class)
                .putExtra("cusname", "Arun Traders").putExtra("_range", "all").putExtra("intentType", "All").putExtra("mVchType", "All")).setup().get();
        OutstandingsRig.idle();
        StartRig.reach(bills.getWindow().getDecorView(), "S-5");
        String shown = StartRig.texts(bills.findViewById(R.id.rcv_outstandings));
        assertTrue(shown, shown.contains("S-5\n") && shown.contains("Rs 0.5\n"));
    }

    /** A party's bills shared as text count a due date across a clock change in whole days, the short day as one. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void sharedBillsCountDueDaysAcrossAClockChange() throws Exception {
        java.util.TimeZone before = java.util.TimeZone.getDefault();
        java.time.ZoneId zone = java.time.ZoneId.of("America/New_York");
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(zone));
        try {
            books();
            long days = billDueAcrossAClockChange(zone);
            OutstandingDetails screen = Robolectric.buildActivity(OutstandingDetails.class,
                    new Intent(OutstandingsRig.app(), OutstandingDetails.class).putExtra("title", "Receivable")).setup().get();
            OutstandingsRig.idle();
            shadowOf(screen).clickMenuItem(R.id.rp_all);
            StartRig.reachAndTap(screen, "Arun Traders");
            SubInfoRPBills bills = Robolectric.buildActivity(SubInfoRPBills.class, shadowOf(screen).getNextStartedActivity()).setup().get();
            OutstandingsRig.idle();
            StartRig.textShareTarget();
            StartRig.reachAndTap(bills, "Share");
            StartRig.tap(bills, "Share as text");
            StartRig.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "YES");
            String sent = shadowOf(bills).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(days + " days in " + sent, sent.contains("Days : " + (days > 0 ? "-" : "") + Math.abs(days) + " Days"));
        } finally {
            java.util.TimeZone.setDefault(before);
        }
    }

    /** Stores bill S-4 due on the nearest date with a clock change between it and today that makes the gap an hour short; returns its days from today. */
    private static long billDueAcrossAClockChange(java.time.ZoneId zone) {
        java.time.LocalDate today = java.time.LocalDate.now(zone), due = null;
        int offset = today.atStartOfDay(zone).getOffset().getTotalSeconds();
        for (int k = 1; due == null; k++) {
            if (today.plusDays(k).atStartOfDay(zone).getOffset().getTotalSeconds() > offset) due = today.plusDays(k);
            else if (today.minusDays(k).atStartOfDay(zone).getOffset().getTotalSeconds() < offset) due = today.minusDays(k);
        }
        OutstandingsRig.bill(valdelix.data.DbHelper.create(OutstandingsRig.app(), "client.db").getWritableDatabase(),
                "Arun Traders", "Sundry Debtors", "S-4", "2024-01-25", due.toString(), "-100.00");
        return java.time.temporal.ChronoUnit.DAYS.between(today, due);
    }

    /** Viewed by bill date, a from/to range keeps the bills dated in it (S-1 of 5 January), not those due in it. */
    @Test
    public void billDateRangeKeepsBillsDatedInIt() throws Exception {
        books();
        OutstandingsRig.app().getSharedPreferences("out_view_by", android.content.Context.MODE_PRIVATE).edit().putString("out_view_by", "1").commit();
        java.util.ArrayList<valdelix.model.RecordItem> rows = new valdelix.data.OutstandingDataSource(OutstandingsRig.app())
                .getRowsByType("receivable", "", "name", "all", "", "2024-01-01/2024-01-10", "all", false, false, 0);
        assertEquals(1, rows.size());
        assertEquals("Arun Traders", rows.get(0).getTitle());
    }

    /** With Sundry Debtors allocated, the not-yet-due total leaves out a debtor of another group, as the overdue total does. */
    @Test
    public void upcomingTotalKeepsToAllocatedGroups() throws Exception {
        books();
        SQLiteDatabase company = valdelix.data.DbHelper.create(OutstandingsRig.app(), "client.db").getWritableDatabase();
        company.execSQL("insert into groups(master_id, name, parent, primary_group) values(6, 'Branch Debtors', 'Primary', 'Sundry Debtors')");
        OutstandingsRig.bill(company, "Chola Mart", "Branch Debtors", "S-4", "2024-01-25", "2099-03-01", "-700.00");
        OutstandingsRig.appDb().execSQL("insert into menu_rights(menu_rights_menu, menu_rights_type) values('5', 'group')");
        String due = new valdelix.data.OutstandingDataSource(OutstandingsRig.app()).getUpcomingAmount("Receivable", "all", "comeall", "all");
        assertEquals(-500.0, Double.parseDouble(due), 0.001);
    }

    /** The payable tile after a group lookup on the same source still sums every creditor. */
    @Test
    public void payableSummaryAfterAGroupLookup() throws Exception {
        books();
        SQLiteDatabase company = valdelix.data.DbHelper.create(OutstandingsRig.app(), "client.db").getWritableDatabase();
        OutstandingsRig.ledger(company, "Supplier Co", "Sundry Creditors", "Sundry Creditors", "900.00");
        valdelix.data.OutstandingDataSource source = new valdelix.data.OutstandingDataSource(OutstandingsRig.app());
        source.getUpcomingAmount("Receivable", "Sundry Debtors", "comeall", "all");
        assertEquals(900.0, Double.parseDouble(source.getSummaryForType("Payable", "2024-01-01", "2024-12-31").getRecordId()), 0.001);
    }

    /** A bill of nine figures lists its exact amount. */
    @Test
    public void largeBillKeepsItsAmount() throws Exception {
        books();
        SQLiteDatabase company = valdelix.data.DbHelper.create(OutstandingsRig.app(), "client.db").getWritableDatabase();
        OutstandingsRig.bill(company, "Chola Mart", "Sundry Debtors", "S-5", "2024-01-25", "2024-02-25", "-123456789.00");
        java.util.ArrayList<valdelix.model.RecordItem> bills = new valdelix.data.SubCategoryDb(OutstandingsRig.app())
                .getSubCategoriesValues("Receivable", "", "Chola Mart", "all", "", "", "", "", "all");
        assertEquals("-123456789.00", bills.get(0).getTitle());
    }
}
