package valdelix;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import valdelix.fragments.DashboardFragmentTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 25-27: the analyses the dashboard tiles open (cash and bank down to a ledger's entries), each built from the intent the tile sent, on
 * the books of DashboardFragmentTest (sales 1,800 + credit note 100 and a 900 receipt into cash in
 * 2024-25).
 */
@RunWith(RobolectricTestRunner.class)
public class DashboardAnalysesTest {

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void salesAnalysisTotalsTheYear() throws Exception {
        Intent intent = DashboardFragmentTest.tileIntent("Sales - Credit Note");
        CommonChartViewer screen = Robolectric.buildActivity(CommonChartViewer.class, intent).setup().get();
        StartRig.idle(2000);
        assertEquals("Rs 1,900", text(screen, R.id.txt_amount_value));
        // The sort items stand under Sort, the analysis' date sort reading Sort by Name.
        java.util.List<String> menu = StartRig.menuTitles(screen);
        int sort = menu.indexOf("Sort");
        assertEquals(java.util.Arrays.asList("Sort", "Sort by Amount", "Sort by Name", "Sort by Date (oldest)"), menu.subList(sort, sort + 4));
        // With data loaded, the no-data panel and its Try again stay hidden.
        assertNull(StartRig.shown(screen.getWindow().getDecorView(), "Try again"));
        // Without the share right neither the share menu nor its word shows.
        assertNull(StartRig.shown(screen.getWindow().getDecorView(), "Share"));
        RecyclerView rows = screen.findViewById(R.id.rList_list_main_data);
        assertNotNull(rows.getAdapter());
        assertTrue(rows.getAdapter().getItemCount() > 0);

        // A party's card opens its vouchers: the credit note's amount shows in red and opens as a credit note.
        layOut(rows);
        assertEquals("Bala Stores", ((TextView) rows.getChildAt(2).findViewById(R.id.dash_cat_name)).getText().toString());
        StartRig.tap(rows.getChildAt(2), "Bala Stores");
        Intent party = shadowOf(screen).getNextStartedActivity();
        assertEquals(HelperSalesVoucherList.class.getName(), party.getComponent().getClassName());
        // A sale with paise lists its paise.
        valdelix.data.DbHelper.create(StartRig.app(), "client.db").getWritableDatabase().execSQL("update vouchers set amt = '3040.50' where id = 2");
        HelperSalesVoucherList vouchers = Robolectric.buildActivity(HelperSalesVoucherList.class, party).setup().get();
        RecyclerView list = vouchers.findViewById(R.id.helper_rList);
        assertTrue(StartRig.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 10000));
        layOut(list);
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            boolean note = "V-3".equals(((TextView) row.findViewById(R.id.help_child_txt_vch_no)).getText().toString());
            assertEquals(note ? "Rs 100.00" : "Rs 3,040.50", ((TextView) row.findViewById(R.id.help_child_txt_vch_amt)).getText().toString());
            assertEquals(vouchers.getColor(note ? R.color.fab_bottom_red : R.color.black),
                    ((TextView) row.findViewById(R.id.help_child_txt_vch_amt)).getCurrentTextColor());
            row.findViewById(R.id.help_child_layout_bill_container).performClick();
            assertEquals(note ? "Credit Note" : "Sales", shadowOf(vouchers).getNextStartedActivity().getStringExtra("vch_type"));
        }
    }

    /** A party's voucher tapped right after its list is refreshed, before the list is laid out again, does not crash the screen. */
    @Test
    public void aVoucherTappedWhileTheListRefreshesDoesNotCrash() throws Exception {
        CommonChartViewer screen = Robolectric.buildActivity(CommonChartViewer.class, DashboardFragmentTest.tileIntent("Sales - Credit Note")).setup().get();
        StartRig.idle(2000);
        RecyclerView rows = screen.findViewById(R.id.rList_list_main_data);
        layOut(rows);
        StartRig.tap(rows.getChildAt(2), "Bala Stores");
        HelperSalesVoucherList vouchers = Robolectric.buildActivity(HelperSalesVoucherList.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        RecyclerView list = vouchers.findViewById(R.id.helper_rList);
        assertTrue(StartRig.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 10000));
        layOut(list);
        list.getAdapter().notifyDataSetChanged();
        StartRig.tap(list, "V-3");
    }

    @Test
    public void receiptAnalysisTotalsTheYear() throws Exception {
        Intent intent = DashboardFragmentTest.tileIntent("Receipt");
        InfoReceiptPayment screen = Robolectric.buildActivity(InfoReceiptPayment.class, intent).setup().get();
        StartRig.idle(2000);
        assertEquals("Rs 900", text(screen, R.id.txt_rp_amount));
        assertNull(StartRig.shown(screen.getWindow().getDecorView(), "Share"));
        RecyclerView rows = screen.findViewById(R.id.rList_rp_info);
        assertNotNull(rows.getAdapter());
        assertTrue(rows.getAdapter().getItemCount() > 0);
    }

    /** The payments' Payment type opens on the line its row counted: the payment's party line, not its cash line. */
    @Test
    public void paymentsPaymentTypeOpensOnThePartyLine() throws Exception {
        assertEquals("Arun Traders", openedType(paymentsByVoucherType(), "Payment"));
    }

    /** The payments' Receipt type opens on the line its row counted: the receipt's discount line, not its cash line. */
    @Test
    public void paymentsReceiptTypeOpensOnTheDiscountLine() throws Exception {
        assertEquals("Discount", openedType(paymentsByVoucherType(), "Receipt"));
    }

    /** A user kept to Sundry Debtors sees the payments' Payment type open on its debtors' lines alone, as its row counted,
     *  not on a payment to a creditor. */
    @Test
    public void paymentsPaymentTypeKeepsToTheUsersGroups() throws Exception {
        Intent intent = paymentsByVoucherType();
        android.database.sqlite.SQLiteDatabase db = valdelix.data.DbHelper.create(StartRig.app(), "client.db").getWritableDatabase();
        db.execSQL("insert into ledger(master_id, guid, cus_name, cus_group, primary_group) values(61, 'g-1', 'Ravi Suppliers', 'Sundry Creditors', 'Sundry Creditors')");
        DashboardFragmentTest.voucher(db, 8, "2024-09-03", "Payment", "Ravi Suppliers", "400");
        db.execSQL("insert into voucher_ledger(master_id, vch_id, guid, party_id, l_name, l_amt) values(8, 8, 'g-1', 61, 'Ravi Suppliers', '-400')");
        db.execSQL("insert into voucher_ledger(master_id, vch_id, guid, party_id, l_name, l_amt) values(8, 8, 'g-1', 31, 'Cash', '400')");
        db.execSQL("insert into groups(master_id, name) values(71, 'Sundry Debtors')");
        OutstandingsRig.appDb().execSQL("insert into menu_rights(menu_rights_menu, menu_rights_type) values('71', 'group')");
        assertEquals("Arun Traders", openedType(intent, "Payment"));
    }

    /** The payments by voucher type (a payment of 300 to Arun Traders from cash, one of 200 that names Cash as its party and
     *  so is not counted, the receipt's cash line split into a 50 discount): the intent that opens them. */
    private static Intent paymentsByVoucherType() throws Exception {
        Intent intent = DashboardFragmentTest.tileIntent("Receipt").putExtra("category", "payment");
        android.database.sqlite.SQLiteDatabase db = valdelix.data.DbHelper.create(StartRig.app(), "client.db").getWritableDatabase();
        db.execSQL("insert into voucher_type(id, master_id, name, parent, reserved_name) values(3, 3, 'Receipt', 'Receipt', 'Receipt')");
        db.execSQL("insert into voucher_type(id, master_id, name, parent, reserved_name) values(4, 4, 'Payment', 'Payment', 'Payment')");
        db.execSQL("insert into ledger(master_id, guid, cus_name, cus_group, primary_group) values(51, 'g-1', 'Discount', 'Indirect Expenses', 'Indirect Expenses')");
        DashboardFragmentTest.voucher(db, 6, "2024-09-01", "Payment", "Arun Traders", "300");
        db.execSQL("insert into voucher_ledger(master_id, vch_id, guid, party_id, l_name, l_amt) values(6, 6, 'g-1', 21, 'Arun Traders', '-300')");
        db.execSQL("insert into voucher_ledger(master_id, vch_id, guid, party_id, l_name, l_amt) values(6, 6, 'g-1', 31, 'Cash', '300')");
        DashboardFragmentTest.voucher(db, 7, "2024-09-02", "Payment", "Cash", "200");
        db.execSQL("insert into voucher_ledger(master_id, vch_id, guid, party_id, l_name, l_amt) values(7, 7, 'g-1', 21, 'Arun Traders', '-200')");
        db.execSQL("insert into voucher_ledger(master_id, vch_id, guid, party_id, l_name, l_amt) values(7, 7, 'g-1', 31, 'Cash', '200')");
        db.execSQL("update voucher_ledger set l_amt = '-850' where master_id = 4 and l_name = 'Cash'");
        db.execSQL("insert into voucher_ledger(master_id, vch_id, guid, party_id, l_name, l_amt) values(4, 4, 'g-1', 51, 'Discount', '-50')");
        return intent;
    }

    /** The analysis grouped by voucher type, drilled into the type by its words; gives the one line it lists. */
    private static String openedType(Intent intent, String type) {
        InfoReceiptPayment screen = Robolectric.buildActivity(InfoReceiptPayment.class, intent).setup().get();
        StartRig.idle(2000);
        StartRig.tap(screen.findViewById(R.id.lLayout_rp_bottom_menu), "Voucher Type");
        StartRig.idle(500);
        RecyclerView rows = screen.findViewById(R.id.rList_rp_info);
        layOut(rows);
        StartRig.tap(rows, type);
        StartRig.idle(500);
        layOut(rows);
        assertEquals(1, rows.getAdapter().getItemCount());
        return text(screen, R.id.txt_child_common_name);
    }

    @Test
    public void cashAndBankListGroupsAndOpenTheirLedgers() throws Exception {
        Intent intent = DashboardFragmentTest.tileIntent("Cash / Bank");
        ChartCashDetails screen = Robolectric.buildActivity(ChartCashDetails.class, intent).setup().get();
        StartRig.idle(2000);
        RecyclerView rows = screen.findViewById(R.id.rList_cash_chart);
        assertNotNull(rows.getAdapter());
        assertNull(StartRig.shown(screen.getWindow().getDecorView(), "Try again"));
        // The white title stands on the app's dark bar, not on the white screen.
        TextView title = (TextView) StartRig.shown(screen.getWindow().getDecorView(), "Cash / Bank balance");
        View behind = title;
        while (behind.getBackground() == null) behind = (View) behind.getParent();
        assertTrue("the title is its background's colour", behind.getBackground() instanceof android.graphics.drawable.ColorDrawable
                && ((android.graphics.drawable.ColorDrawable) behind.getBackground()).getColor() != title.getCurrentTextColor());
        // The chart row, then one row per cash/bank group.
        assertEquals(2, rows.getAdapter().getItemCount());
        noSortItems(screen);
        layOut(rows);
        StartRig.tap(rows.getChildAt(1), ((TextView) rows.getChildAt(1).findViewById(R.id.chart_child_txt_desc)).getText().toString());
        Intent group = shadowOf(screen).getNextStartedActivity();
        assertEquals(SubInfoCashBank.class.getName(), group.getComponent().getClassName());
        assertEquals("Cash-in-hand", group.getStringExtra("type"));

        SubInfoCashBank ledgers = Robolectric.buildActivity(SubInfoCashBank.class, group).setup().get();
        StartRig.idle(2000);
        RecyclerView ledgerRows = ledgers.findViewById(R.id.rList_si_cb);
        assertNotNull(ledgerRows.getAdapter());
        assertEquals(1, ledgerRows.getAdapter().getItemCount());
        noSortItems(ledgers);
        layOut(ledgerRows);
        View cash = ledgerRows.getChildAt(0);
        assertEquals("Cash", ((TextView) cash.findViewById(R.id.txt_si_desc)).getText().toString());
        StartRig.tap(cash, "Cash");
        Intent entries = shadowOf(ledgers).getNextStartedActivity();
        assertEquals(InfoCBEntries.class.getName(), entries.getComponent().getClassName());
        assertEquals("Cash", entries.getStringExtra("sub_type"));
        assertEquals("Cash-in-hand", entries.getStringExtra("type"));
        assertEquals("31", entries.getStringExtra("masterID"));

        // The cash book's PDF names the other party on each row, as the screen does.
        OutstandingsRig.appDb().execSQL("insert into menu_rights(menu_rights_menu, menu_rights_type) values('Ledger', 'Share')");
        StartRig.pdfShareTarget();
        InfoCBEntries book = Robolectric.buildActivity(InfoCBEntries.class, entries).setup().get();
        StartRig.idle(2000);
        assertEquals(1, book.entries.size());
        StartRig.tap(book, "Share");
        StartRig.tap(book, "Share as PDF");
        String pdf = StartRig.pdfText(StartRig.nextScreen(book, 20000).getStringExtra("my_path"));
        assertTrue(pdf, pdf.contains("1 Arun Traders01-Aug-2024ReceiptV-4"));
    }

    /** A cash/bank group with a nil balance gets no bar: the chart plots Cash alone. */
    @Test
    public void nilGroupGetsNoBar() throws Exception {
        Intent intent = DashboardFragmentTest.tileIntent("Cash / Bank");
        valdelix.data.DbHelper.create(StartRig.app(), "client.db").getWritableDatabase().execSQL("insert into ledger(master_id, guid, cus_name, cus_group,"
                + " primary_group, opening_balance, closing_balance) values(41, 'g-1', 'Canara Bank', 'Bank Accounts', 'Bank Accounts', '0', '0')");
        ChartCashDetails screen = Robolectric.buildActivity(ChartCashDetails.class, intent).setup().get();
        StartRig.idle(2000);
        RecyclerView rows = screen.findViewById(R.id.rList_cash_chart);
        assertEquals(3, rows.getAdapter().getItemCount());
        layOut(rows);
        com.github.mikephil.charting.charts.BarChart chart = rows.getChildAt(0).findViewById(R.id.bar_chart_pos_neg_values);
        assertEquals(1, chart.getData().getEntryCount());
    }

    /** A cash/bank group without ledgers offers Try again; its year picker's Okay, with no year tapped, only closes it. */
    @Test
    public void emptyCashGroupYearPickerOkayWithoutAYear() throws Exception {
        ChartCashDetails screen = Robolectric.buildActivity(ChartCashDetails.class, DashboardFragmentTest.tileIntent("Cash / Bank")).setup().get();
        StartRig.idle(2000);
        RecyclerView rows = screen.findViewById(R.id.rList_cash_chart);
        layOut(rows);
        StartRig.tap(rows.getChildAt(1), ((TextView) rows.getChildAt(1).findViewById(R.id.chart_child_txt_desc)).getText().toString());
        Intent group = shadowOf(screen).getNextStartedActivity().putExtra("type", "Bank Accounts");
        SubInfoCashBank ledgers = Robolectric.buildActivity(SubInfoCashBank.class, group).setup().get();
        StartRig.idle(2000);
        StartRig.tap(ledgers, "Try again");
        StartRig.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Okay");
        assertNotNull(StartRig.shown(ledgers.getWindow().getDecorView(), "Try again"));
    }

    /** The screens that drop Sort show none of its sort items, which they don't handle. */
    private static void noSortItems(android.app.Activity screen) {
        for (String title : StartRig.menuTitles(screen)) assertTrue(title, !title.startsWith("Sort"));
    }

    /** On a phone the analysis sheet opens by its handle's words, MORE INFO, and its grouping buttons regroup by the words
     *  beside them; the closed share menu shows Share and opens on it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void salesAnalysisRegroupsByTheWordsAndSharesByItsWord() throws Exception {
        Intent intent = DashboardFragmentTest.tileIntent("Sales - Credit Note");
        OutstandingsRig.appDb().execSQL("insert into menu_rights(menu_rights_menu, menu_rights_type) values('Reports', 'Share')");
        CommonChartViewer screen = Robolectric.buildActivity(CommonChartViewer.class, intent).setup().windowFocusChanged(true).get();
        StartRig.barOnTop(screen);
        regroupsAndShares(screen, () -> screen.filterType, R.id.floating_head_eo, R.id.layout_bottom_sheet_container, "MORE INFO", w -> "MORE INFO",
                new String[][]{{"Ledger Group", "l_group"}, {"Items", "item"}, {"Item Group", "i_group"}, {"Voucher Type", "voucher"}, {"Month", "month"}, {"Ledger", "all"}});
    }

    /** On a phone the receipts' sheet opens by the grouping it shows, Ledger at first, and its grouping buttons regroup by the
     *  words beside them; the closed share menu shows Share and opens on it. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void receiptAnalysisRegroupsByTheWordsAndSharesByItsWord() throws Exception {
        Intent intent = DashboardFragmentTest.tileIntent("Receipt");
        OutstandingsRig.appDb().execSQL("insert into menu_rights(menu_rights_menu, menu_rights_type) values('Reports', 'Share')");
        InfoReceiptPayment screen = Robolectric.buildActivity(InfoReceiptPayment.class, intent).setup().get();
        regroupsAndShares(screen, () -> screen.groupFilter, R.id.floating_head, R.id.lLayout_rp_bottom_menu, "Ledger", w -> w,
                new String[][]{{"Ledger Group", "group"}, {"Voucher Type", "voucher"}, {"Month", "month"}, {"Ledger", "all"}});
    }

    /** Opens the closed sheet by its opener's words, taps each grouping in it by its word as a phone shows it and sees the
     *  screen group so (the opener then reads next.apply(grouping)), then opens the closed share menu by its word. */
    private static void regroupsAndShares(android.app.Activity screen, java.util.function.Supplier<String> grouping, int shareMenu,
                                          int sheetId, String opener, java.util.function.UnaryOperator<String> next, String[][] groupings) {
        StartRig.idle(2000);
        View sheet = screen.findViewById(sheetId);
        for (String[] g : groupings) {
            StartRig.reachAndTap(screen, opener);
            StartRig.idle(500);
            StartRig.reach(sheet, g[0]);
            StartRig.tap(sheet, g[0]);
            StartRig.idle(500);
            assertEquals(g[0], g[1], grouping.get());
            opener = next.apply(g[0]);
        }
        com.github.clans.fab.FloatingActionMenu share = screen.findViewById(shareMenu);
        StartRig.reachAndTap(screen, "Share");
        assertTrue("the share menu opens on its word", share.isOpened());
        assertNotNull(StartRig.shown(share, "Share as PDF"));
        // Scrolled to its foot, the column leaves the app bar above it.
        View content = screen.findViewById(android.R.id.content), bar = screen.findViewById(R.id.toolbar);
        column(content).scrollTo(0, 10000);
        StartRig.idle(100);
        int[] top = new int[2], at = new int[2];
        content.getLocationOnScreen(top);
        bar.getLocationOnScreen(at);
        assertEquals("the app bar stays at the top", top[1], at[1]);
    }

    /** The scrolling column under a view. */
    private static View column(View view) {
        for (int i = 0; !(view instanceof androidx.core.widget.NestedScrollView) && view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = column(((android.view.ViewGroup) view).getChildAt(i));
            if (found instanceof androidx.core.widget.NestedScrollView) return found;
        }
        return view;
    }
}
