package valdelix;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.DayBook;
import com.valdelix.GodownItemsList;
import com.valdelix.GodownWiseStock;
import com.valdelix.R;
import com.valdelix.SubGodownWiseStock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import stubserver.LocalServer;
import valdelix.ProfitAndLossAndBalanceSheet.BalanceSheet;
import valdelix.ProfitAndLossAndBalanceSheet.ProfitAndLossSubInfo;
import valdelix.ProfitAndLossAndBalanceSheet.ProfitandLoss;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 41 and 43-46: godown-wise stock, day book, top reports, inactive customers, and profit and
 * loss / balance sheet, each opened with the intent the Reports or Master rows send, on company
 * books made here.
 */
@RunWith(RobolectricTestRunner.class)
public class StockReportsTest {

    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

    private static SQLiteDatabase books() throws Exception {
        SQLiteDatabase db = OutstandingsRig.company();
        db.execSQL("insert into item_group(name, parent) values('Cycles', 'Primary')");
        db.execSQL("insert into item(id, master_id, item_name, item_group, uom, closing, sale_qty, sale_value, purc_qty, purc_value) values(1, 1, 'Hero Sprint', 'Cycles', 'Nos', '4', '10', '52000.00', '0', '0')");
        db.execSQL("insert into godown(item_name, gn_id, gn_name, gn_qty, gn_value, stock_id) values('Hero Sprint', '1', 'Main Location', '3', '39000', '1')");
        db.execSQL("insert into godown(item_name, gn_id, gn_name, gn_qty, gn_value, stock_id) values('Hero Sprint', '2', 'Shop', '1', '13000', '1')");
        db.execSQL("insert into temp_godown(id, gn_name) values(1, 'Main Location')");
        db.execSQL("insert into temp_godown(id, gn_name) values(2, 'Shop')");
        OutstandingsRig.ledger(db, "Arun Traders", "Sundry Debtors", "Sundry Debtors", "-800.00");
        OutstandingsRig.ledger(db, "Bala Stores", "Sundry Debtors", "Sundry Debtors", "-200.00");
        db.execSQL("update ledger set guid = 'g-1'");
        db.execSQL("insert into groups(master_id, name, parent, primary_group) values(5, 'Sundry Debtors', 'Primary', 'Sundry Debtors')");
        db.execSQL("insert into vouchers(id, vch_no, vch_date, vch_type, vouc_parent, name, amt, is_cancelled, guid) values(1, 'S-1', ?, 'Sales', 'Sales', 'Arun Traders', '1200', '0', 'g-1')", new Object[]{TODAY});
        db.execSQL("insert into vouchers(id, vch_no, vch_date, vch_type, vouc_parent, name, amt, is_cancelled, guid) values(2, 'S-2', ?, 'Sales', 'Sales', 'Arun Traders', '600', '0', 'g-1')", new Object[]{TODAY});
        db.execSQL("insert into voucher_items(vch_id, item_name, item_qty, uom, item_rate, item_invoice_price, amt) values(1, 'Hero Sprint', '2', 'Nos', '600', '600', '1200')");
        return db;
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(OutstandingsRig.app(), screen);
    }

    private static void layOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void godownWiseStockListsGodowns() throws Exception {
        books();
        // The dashboard's rows without a balance, as DashboardFragment2 hands them over: each title shows and opens its screen.
        androidx.appcompat.app.AppCompatActivity dashboard = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class).setup().get();
        RecyclerView rowsList = new RecyclerView(dashboard);
        rowsList.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(dashboard));
        java.util.ArrayList<valdelix.model.RecordItem> rows = new java.util.ArrayList<>();
        rows.add(new valdelix.model.RecordItem("Stock Items", (String) null));
        rows.add(new valdelix.model.RecordItem("Godown Stock", (String) null));
        rowsList.setAdapter(new valdelix.adapters.ActionListAdapter(dashboard, rows, OutstandingsRig.appDb(), "Rs"));
        dashboard.setContentView(rowsList);
        StartRig.idle(100);
        StartRig.reachAndTap(dashboard, "Stock Items");
        assertEquals(ItemGroupListDetails.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        StartRig.reachAndTap(dashboard, "Godown Stock");
        GodownWiseStock screen = Robolectric.buildActivity(GodownWiseStock.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        OutstandingsRig.idle();
        RecyclerView godowns = screen.findViewById(R.id.rcv_godown_wise_stock);
        assertEquals(2, godowns.getAdapter().getItemCount());
        StartRig.hasRoom(screen, godowns);
        layOut(godowns);
        assertEquals("Main Location", ((TextView) godowns.getChildAt(0).findViewById(R.id.txt_cat_item_name)).getText().toString());
        StartRig.tap(godowns, "Main Location");
        Intent godown = shadowOf(screen).getNextStartedActivity();
        assertEquals(SubGodownWiseStock.class.getName(), godown.getComponent().getClassName());
        StartRig.barOnTop(screen);
        android.view.MenuItem settings = ((androidx.appcompat.widget.Toolbar) screen.findViewById(R.id.toolbar)).getMenu().findItem(R.id.rp_setting);
        assertFalse("Settings, which does nothing here, is hidden", settings.isVisible());
        SubGodownWiseStock sub = Robolectric.buildActivity(SubGodownWiseStock.class, godown).setup().get();
        android.view.Menu menu = ((androidx.appcompat.widget.Toolbar) sub.findViewById(R.id.toolbar)).getMenu();
        int showList = 0;
        for (int i = 0; i < menu.size(); i++) if ("Show list".contentEquals(menu.getItem(i).getTitle())) showList++;
        assertEquals("Show list shows once", 1, showList);
        // An item's row, in its group and in the godown's item list, opens its details sheet: its group and Close show there.
        StartRig.tap(sub, "Cycles");
        detailsSheet(sub, R.id.rLayout_bottom_info_sgw);
        shadowOf(sub).clickMenuItem(R.id.icon_show_list);
        detailsSheet(Robolectric.buildActivity(GodownItemsList.class, shadowOf(sub).getNextStartedActivity()).setup().get(), R.id.rLayout_bottom_info_gil);
    }

    /** Hero Sprint's row expands the screen's details sheet, which shows its group and Close on screen. */
    static void detailsSheet(android.app.Activity screen, int sheetId) {
        StartRig.idle(100);
        StartRig.tap(screen, "Hero Sprint");
        StartRig.idle(1000);
        View sheet = screen.findViewById(sheetId);
        assertEquals(com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED, com.google.android.material.bottomsheet.BottomSheetBehavior.from(sheet).getState());
        StartRig.reach(sheet, "Cycles");
        StartRig.reach(sheet, "Close");
    }

    @Test
    public void dayBookShowsTheLatestDaysVouchers() throws Exception {
        books();
        DayBook screen = Robolectric.buildActivity(DayBook.class, intent(DayBook.class)).setup().get();
        OutstandingsRig.idle();
        RecyclerView vouchers = screen.findViewById(R.id.rcv_day_book);
        assertEquals(2, vouchers.getAdapter().getItemCount());
        layOut(vouchers);
        View newest = vouchers.getChildAt(0);
        assertEquals("Arun Traders", ((TextView) newest.findViewById(R.id.txt_child_rp_bill_no)).getText().toString());
        assertTrue(((TextView) newest.findViewById(R.id.txt_child_rp_bill_date)).getText().toString().startsWith("S-2 | "));
        String amount = ((TextView) newest.findViewById(R.id.txt_child_rp_bill_amt)).getText().toString();
        assertTrue(amount, amount.replace(",", "").contains("600"));
        StartRig.tap(newest, "Arun Traders");
        assertEquals("S-2", shadowOf(screen).getNextStartedActivity().getStringExtra("vch_no"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void topReportsListCustomersBySales() throws Exception {
        books();
        ReportsTopResults screen = Robolectric.buildActivity(ReportsTopResults.class, intent(ReportsTopResults.class)).setup().get();
        OutstandingsRig.idle();
        RecyclerView rows = screen.findViewById(R.id.recycler_reports_top_customers);
        assertEquals(1, rows.getAdapter().getItemCount());
        // On the screen as laid out the list has room and shows its customer (no date dialog's views beside it).
        assertTrue("the list shows its customers", rows.getHeight() > 0 && rows.getChildCount() > 0);
        layOut(rows);
        assertEquals("Arun Traders", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_report_name)).getText().toString());
        // The chosen category reads on its bar, and the categories on its opened list.
        StartRig.readable((TextView) ((ViewGroup) screen.findViewById(R.id.spinner_show_reports_category)).getChildAt(0));
        StartRig.chooserRowsRead(screen, "Customers");
        StartRig.tap(rows, "Arun Traders");
        Intent party = shadowOf(screen).getNextStartedActivity();
        assertEquals(HelperSalesVoucherList.class.getName(), party.getComponent().getClassName());
        // The party's vouchers on a phone: the rows have room, the "+" menu offers its shares, and the details sheet
        // opens with Call, Location, Share and Mail on screen.
        OutstandingsRig.appDb().execSQL("insert into menu_rights(menu_rights_menu, menu_rights_type) values('Ledger', 'Share')");
        HelperSalesVoucherList vouchers = Robolectric.buildActivity(HelperSalesVoucherList.class, party).setup().get();
        OutstandingsRig.idle();
        // Its Sort offers the sorts it makes: by amount and by date.
        assertEquals(java.util.Arrays.asList("Customer info", "Search", "Sort", "Sort by Amount", "Sort by Date"), StartRig.menuTitles(vouchers));
        StartRig.reach(vouchers.getWindow().getDecorView(), "S-1");
        StartRig.reach(vouchers.getWindow().getDecorView(), "S-2");
        // The header's white words and back arrow stand on the app's dark bar.
        TextView header = vouchers.findViewById(R.id.help_sales_action_title);
        View bar = header;
        while (bar.getBackground() == null && bar.getParent() instanceof View) bar = (View) bar.getParent();
        assertTrue("the header's white words stand on a dark bar", header.getCurrentTextColor() == android.graphics.Color.WHITE
                && bar.getBackground() instanceof android.graphics.drawable.ColorDrawable
                && androidx.core.graphics.ColorUtils.calculateLuminance(((android.graphics.drawable.ColorDrawable) bar.getBackground()).getColor()) < 0.5);
        // The closed "+" menu reads Share and opens on it.
        StartRig.reachAndTap(vouchers, "Share");
        StartRig.idle(500);
        StartRig.reach(vouchers.getWindow().getDecorView(), "Share as text");
        ((com.github.clans.fab.FloatingActionMenu) vouchers.findViewById(R.id.floating_head_eo)).close(false);
        shadowOf(vouchers).clickMenuItem(R.id.dash_menu_info);
        StartRig.idle(1000);
        for (String action : new String[]{"Call", "Location", "Share", "Mail"}) StartRig.reach(vouchers.findViewById(R.id.conLayout_cus_info), action);

        // The search bar closes by its word.
        shadowOf(screen).clickMenuItem(R.id.action_search);
        View search = screen.findViewById(R.id.layout_reports_search);
        assertEquals(View.VISIBLE, search.getVisibility());
        StartRig.tap(screen, "Close");
        StartRig.idle(400);
        assertEquals(View.INVISIBLE, search.getVisibility());
        // On a phone the title, back arrow and menu stand above the category spinner and the list.
        StartRig.barOnTop(screen);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void inactiveDebtorsLeaveOutRecentBuyers() throws Exception {
        books();
        OutstandingsRig.appDb().execSQL("insert into menu_rights(menu_rights_menu, menu_rights_type) values('Reports', 'Share')");
        ReportsInActiveDetails screen = Robolectric.buildActivity(ReportsInActiveDetails.class,
                intent(ReportsInActiveDetails.class).putExtra("mainIntentCategory", "Debtors")).setup().get();
        OutstandingsRig.idle();
        RecyclerView rows = screen.findViewById(R.id.recycle_show_inactive_details);
        assertEquals(1, rows.getAdapter().getItemCount());
        layOut(rows);
        assertEquals("Bala Stores", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_report_name)).getText().toString());
        // The chosen group reads on its bar, and the groups on its opened list.
        StartRig.readable((TextView) ((ViewGroup) screen.findViewById(R.id.spinner_inactive)).getChildAt(0));
        StartRig.chooserRowsRead(screen, "All Group");

        // Share opens the panel of PDF, Excel and Cancel; Cancel closes it.
        shadowOf(screen).clickMenuItem(R.id.menu_share);
        StartRig.idle(400);
        View panel = screen.findViewById(R.id.cnst_sharing_data_option_container);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(StartRig.shown(panel, "PDF") != null && StartRig.shown(panel, "Excel") != null);
        StartRig.tap(screen, "Cancel");
        StartRig.idle(400);
        assertEquals(View.GONE, panel.getVisibility());
        StartRig.barOnTop(screen);
    }

    /** The app bar's menu entry with these words (or its sub-menu's), as the toolbar shows it, is tapped. */
    private static void tapMenu(androidx.appcompat.app.AppCompatActivity screen, String words) {
        android.view.Menu bar = ((androidx.appcompat.widget.Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < bar.size(); i++) {
            android.view.Menu sub = bar.getItem(i).hasSubMenu() ? bar.getItem(i).getSubMenu() : null;
            for (int j = 0; sub != null && j < sub.size(); j++) {
                if (words.contentEquals(sub.getItem(j).getTitle())) {
                    shadowOf(screen).clickMenuItem(sub.getItem(j).getItemId());
                    return;
                }
            }
            if (words.contentEquals(bar.getItem(i).getTitle())) {
                shadowOf(screen).clickMenuItem(bar.getItem(i).getItemId());
                return;
            }
        }
        throw new AssertionError("the menu offers no \"" + words + "\"");
    }

    /** A period picked from the app bar's menu keeps All Group's customers, and All names its own period. */
    @Test
    public void inactivePeriodFromTheMenuKeepsAllGroups() throws Exception {
        books();
        ReportsInActiveDetails screen = Robolectric.buildActivity(ReportsInActiveDetails.class,
                intent(ReportsInActiveDetails.class).putExtra("mainIntentCategory", "Debtors")).setup().get();
        OutstandingsRig.idle();
        tapMenu(screen, "90 days");
        OutstandingsRig.idle();
        RecyclerView rows = screen.findViewById(R.id.recycle_show_inactive_details);
        assertEquals(1, rows.getAdapter().getItemCount());
        layOut(rows);
        assertEquals("Bala Stores", ((TextView) rows.getChildAt(0).findViewById(R.id.txt_report_name)).getText().toString());
        tapMenu(screen, "All");
        OutstandingsRig.idle();
        assertEquals("inactive since 0 days", ((TextView) screen.findViewById(R.id.txt_header_inactive)).getText().toString());
    }

    /** Top 10 picked on one visit: the next visit lists the top 5 customers, as its header and its checked menu entry say. */
    @Test
    public void topReportsOpenOnTopFiveAgain() throws Exception {
        SQLiteDatabase db = books();
        for (int i = 3; i <= 7; i++) {
            db.execSQL("insert into vouchers(id, vch_no, vch_date, vch_type, vouc_parent, name, amt, is_cancelled) values(?, ?, ?, 'Sales', 'Sales', ?, '100', '0')",
                    new Object[]{i, "S-" + i, TODAY, "Party " + i});
        }
        ReportsTopResults first = Robolectric.buildActivity(ReportsTopResults.class, intent(ReportsTopResults.class)).setup().get();
        OutstandingsRig.idle();
        tapMenu(first, "Top 10");
        OutstandingsRig.idle();
        assertEquals(6, ((RecyclerView) first.findViewById(R.id.recycler_reports_top_customers)).getAdapter().getItemCount());
        ReportsTopResults again = Robolectric.buildActivity(ReportsTopResults.class, intent(ReportsTopResults.class)).setup().get();
        OutstandingsRig.idle();
        assertEquals("Top 5 Customers", ((TextView) again.findViewById(R.id.txt_header)).getText().toString());
        assertEquals(5, ((RecyclerView) again.findViewById(R.id.recycler_reports_top_customers)).getAdapter().getItemCount());
    }

    @Test
    public void profitAndLossAndBalanceSheetFromReportTable() throws Exception {
        SQLiteDatabase db = books();
        db.execSQL("update company set version = '31'");
        db.execSQL("insert into report_12 values('Sales Accounts', '5000', '0', '2024-04-01', '2025-03-31', '1')");
        db.execSQL("insert into report_12 values('Purchase Accounts', '3000', '0', '2024-04-01', '2025-03-31', '1')");
        db.execSQL("insert into report_12 values('Capital Account', '10000', '0', '2024-04-01', '2025-03-31', '2')");
        db.execSQL("insert into report_12 values('Current Assets', '10000', '0', '2024-04-01', '2025-03-31', '2')");

        ProfitandLoss pl = Robolectric.buildActivity(ProfitandLoss.class,
                intent(ProfitandLoss.class).putExtra("cat", "from_report")).setup().get();
        OutstandingsRig.idle();
        RecyclerView plRows = pl.findViewById(R.id.rcv_pl_values);
        assertTrue(plRows.getAdapter().getItemCount() > 0);
        // Sales 5,000 less purchases 3,000.
        assertEquals("Rs 2,000.00", ((TextView) pl.findViewById(R.id.txt_pl_final_value)).getText().toString());

        BalanceSheet bs = Robolectric.buildActivity(BalanceSheet.class, intent(BalanceSheet.class)).setup().get();
        OutstandingsRig.idle();
        RecyclerView bsRows = bs.findViewById(R.id.rcv_bs_values);
        assertTrue(bsRows.getAdapter().getItemCount() > 0);
        layOut(bsRows);
        StartRig.tap(bsRows, "Capital Account");
        assertEquals("Capital Account", shadowOf(bs).getNextStartedActivity().getStringExtra("header"));

        // Unbalanced: sources 57,150 and applications 20,000 + 38,400. The difference stands on the short side,
        // and both Totals are the larger sum.
        db.execSQL("update report_12 set main_amt = '57150' where name = 'Capital Account'");
        db.execSQL("update report_12 set main_amt = '38400' where name = 'Current Assets'");
        db.execSQL("insert into report_12 values('Fixed Assets', '20000', '0', '2024-04-01', '2025-03-31', '2')");
        bs = Robolectric.buildActivity(BalanceSheet.class, intent(BalanceSheet.class)).setup().get();
        OutstandingsRig.idle();
        bsRows = bs.findViewById(R.id.rcv_bs_values);
        bsRows.measure(0, 0);
        bsRows.layout(0, 0, 1080, 4000);
        assertEquals("Sources Of Funds\nCapital Account\nRs 57,150.00\nDifference in opening balances\nRs 1,250.00\nTotal\nRs 58,400.00\n"
                + "Application Of Funds\nFixed Assets\nRs 20,000.00\nCurrent Assets\nRs 38,400.00\nTotal\nRs 58,400.00\n", StartRig.texts(bsRows).replaceAll("\n+", "\n"));
    }

    /** Job 46 on the books as the server holds them: the company's version lets the report look for its figures; the opening stock by item. */
    @Test
    public void profitAndLossOpensOnThePulledBooks() throws Exception {
        StartRig.resetAppDatabase();
        LocalServer server = StartRig.server();
        try {
            StartRig.adminOnPulledDemo();
            ProfitandLoss pl = Robolectric.buildActivity(ProfitandLoss.class,
                    intent(ProfitandLoss.class).putExtra("cat", "from_report")).setup().get();
            // The books hold no profit and loss figures (report_12).
            assertEquals("No data to show !!!", ((TextView) pl.findViewById(R.id.txt_pl_subheader_period)).getText().toString());

            // The opening stock by item, as the inventory rows open it: Tea Powder's 40 Pcs.
            ProfitAndLossSubInfo opening = Robolectric.buildActivity(ProfitAndLossSubInfo.class, intent(ProfitAndLossSubInfo.class)
                    .putExtra("type", "inventory").putExtra("header", "Opening Stock").putExtra("sub_type", "opening")
                    .putExtra("from", "2024-04-01").putExtra("to", "2025-03-31").putExtra("amt", "15300")).setup().get();
            RecyclerView rows = opening.findViewById(R.id.rcv_pl_sub_values);
            assertTrue(StartRig.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 3, 10000));
            layOut(rows);
            assertTrue(StartRig.texts(rows), StartRig.texts(rows).contains("40 Pcs | "));
        } finally {
            server.stop();
        }
    }
}
