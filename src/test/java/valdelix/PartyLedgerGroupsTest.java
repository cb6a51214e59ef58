package valdelix;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.valdelix.PdfViewer;
import com.valdelix.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import valdelix.adapters.ActionListAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 35-37: the party ledger (CustomerLedger -> InfoCBEntries with a custom range, its PDF and
 * text shares, and the details sheet's call, mail, map and vCard), the debtor groups (Masters
 * row -> CustomerGroupView -> group -> debtor sheet) and the creditor groups (Masters row ->
 * SundryCretitorGroupList -> group -> creditor sheet -> suppliers list), on a company database
 * the test fills.
 */
@RunWith(RobolectricTestRunner.class)
public class PartyLedgerGroupsTest {

    private SQLiteDatabase db;

    @Before
    public void setUp() throws Exception {
        db = OutstandingsRig.company();
        db.execSQL("insert into groups(name, parent, primary_group, closing_balance) values('Retail Debtors', 'Sundry Debtors', 'Sundry Debtors', '-1500')");
        db.execSQL("insert into groups(name, parent, primary_group, closing_balance) values('Local Suppliers', 'Sundry Creditors', 'Sundry Creditors', '800')");
        db.execSQL("insert into ledger(master_id, guid, cus_name, cus_group, primary_group, closing_balance, mobile_no, email, address)"
                + " values(11, 'g-1', 'Kumar Stores', 'Retail Debtors', 'Sundry Debtors', '-1500', '9800000001', 'kumar@example.com', '4 Main Road')");
        db.execSQL("insert into ledger(master_id, guid, cus_name, cus_group, primary_group, closing_balance, mobile_no)"
                + " values(12, 'g-1', 'Mehta Supplies', 'Local Suppliers', 'Sundry Creditors', '800', '9800000002')");
        // One sale to Kumar Stores in May 2024.
        db.execSQL("insert into vouchers(id, master_id, guid, vch_no, vch_date, vch_type, vouc_parent, party_id, name, amt, is_cancelled)"
                + " values(1, 501, 'g-1', 'S-1', '2024-05-10', 'Sales', 'Sales', 11, 'Kumar Stores', 1500, '0')");
        db.execSQL("insert into voucher_ledger(id, master_id, vch_id, guid, party_id, l_name, l_amt)"
                + " values(1, 501, 1, 'g-1', 11, 'Kumar Stores', '1500')");
    }

    @After
    public void tearDown() throws Exception {
        StartRig.resetAppDatabase();
    }

    /** Builds and binds the row at pos as the list would, and returns its view. */
    @SuppressWarnings("unchecked")
    private static View row(RecyclerView list, int pos) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> a = list.getAdapter();
        RecyclerView.ViewHolder h = a.createViewHolder(list, a.getItemViewType(pos));
        a.bindViewHolder(h, pos);
        return h.itemView;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    /** Lets an app in pkg answer action on the given scheme ("s:") or data type. */
    private static void handler(String pkg, String action, String schemeOrType) throws Exception {
        ComponentName target = new ComponentName(pkg, pkg + ".Main");
        shadowOf(OutstandingsRig.app().getPackageManager()).addActivityIfNotPresent(target);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (schemeOrType.endsWith(":")) filter.addDataScheme(schemeOrType.substring(0, schemeOrType.length() - 1));
        else filter.addDataType(schemeOrType);
        shadowOf(OutstandingsRig.app().getPackageManager()).addIntentFilterForActivity(target, filter);
    }

    /** The next screen the activity starts, with or without a component. */
    private static Intent started(android.app.Activity activity) {
        Intent[] found = new Intent[1];
        StartRig.waitFor(() -> (found[0] = shadowOf(activity).getNextStartedActivity()) != null, 5000);
        return found[0];
    }

    private static String pdfText(String path) throws Exception {
        com.lowagie.text.pdf.PdfReader reader = new com.lowagie.text.pdf.PdfReader(path);
        StringBuilder text = new StringBuilder();
        for (int p = 1; p <= reader.getNumberOfPages(); p++) {
            text.append(new com.lowagie.text.pdf.parser.PdfTextExtractor(reader).getTextFromPage(p)).append('\n');
        }
        return text.toString();
    }

    /** CustomerLedger as the Masters screen opens it for parties, loaded. */
    private static CustomerLedger partyLedger() {
        Intent open = new Intent(OutstandingsRig.app(), CustomerLedger.class).putExtra("category", "customer");
        CustomerLedger ledger = Robolectric.buildActivity(CustomerLedger.class, open).setup().get();
        idle();
        return ledger;
    }

    /** The entries of Kumar Stores for May 2024, picked through the custom range dialog. */
    private static InfoCBEntries kumarEntriesForMay(Intent entriesIntent) {
        InfoCBEntries entries = Robolectric.buildActivity(InfoCBEntries.class, entriesIntent).setup().get();
        idle();
        entries.showCustomDateDialog();
        idle();
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.date_Picker_from)).updateDate(2024, 4, 1);
        picker.findViewById(R.id.btn_alt_to).performClick();
        ((DatePicker) picker.findViewById(R.id.date_picker_to)).updateDate(2024, 4, 31);
        picker.findViewById(R.id.btn_all_okay).performClick();
        idle();
        return entries;
    }

    /** The Masters screen's rows as MasterFragment hands them to ActionListAdapter; clicks the titled one. */
    private static Intent masterRow(String title) {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ArrayList<valdelix.model.RecordItem> rows = new ArrayList<>();
        rows.add(new valdelix.model.RecordItem("Sundry Debtors", (String) null));
        rows.add(new valdelix.model.RecordItem("Sundry Creditors", (String) null));
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(host));
        list.setAdapter(new ActionListAdapter(host, rows, OutstandingsRig.appDb(), "Rs"));
        StartRig.tap(row(list, title.equals("Sundry Debtors") ? 0 : 1), title);
        return shadowOf(host).getNextStartedActivity();
    }

    /** The words show: a shown view has them, and room to draw them (not folded to 0 px). */
    public static boolean seen(View root, String words) {
        View view = StartRig.shown(root, words);
        return view != null && view.getWidth() > 0 && view.getHeight() > 0;
    }

    /** The expanded details sheet shows Kumar Stores' details and More by its word, but not Call, Share, Locate or Mail,
     *  whose buttons are folded; More opens them on screen, Call dials, and Share hands the customer's card to the chosen app. */
    private static void sheetActions(android.app.Activity screen) {
        StartRig.reach(screen.findViewById(R.id.rLayout_bottom_info), "Kumar Stores");
        for (String words : new String[]{"Call", "Share", "Locate", "Mail"}) {
            assertTrue(words + " shows before More", !seen(screen.findViewById(R.id.rLayout_bottom_info), words));
        }
        assertTrue("More shows no word", StartRig.reach(screen.getWindow().getDecorView(), "More") instanceof android.widget.TextView);
        StartRig.reachAndTap(screen, "More");
        for (String words : new String[]{"Locate", "Mail", "Call"}) StartRig.reachAndTap(screen, words);
        assertEquals("tel:9800000001", started(screen).getDataString());
        StartRig.reachAndTap(screen, "Share");
        Intent chooser = started(screen);
        assertNotNull("the card goes to no chooser", chooser);
        Intent card = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/x-vcard", card.getType());
        assertEquals("com.valdelix.fileprovider", ((android.net.Uri) card.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        // The shared Uri names the card file just written, wherever external storage lies.
        String shared = ((android.net.Uri) card.getParcelableExtra(Intent.EXTRA_STREAM)).getPath();
        assertTrue(shared, shared.matches("/external/Git/vcf/Kumar_Stores(\\(\\d+\\))?\\.vcf"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void partyLedgerOpensEntriesForCustomRangeAndSharesPdfAndText() throws Exception {
        OutstandingsRig.appDb().execSQL("insert into menu_rights(menu_rights_menu, menu_rights_type) values('Ledger', 'Share')");
        handler("share.app", Intent.ACTION_SEND, "application/pdf");
        handler("share.app", Intent.ACTION_SEND, "text/plain");

        CustomerLedger ledger = partyLedger();
        // Kumar Stores owes 1500 (stored negative): the debit total.
        assertEquals("Rs 1,500", ledger.drTotalView.getText().toString().replaceAll("\\s+", " "));
        RecyclerView parties = ledger.entriesList;
        assertNotNull(parties.getAdapter());
        // On a phone the parties get the room below the ledger's lines (over a third of the screen; 121 px of 640 while
        // the groups and their search stood beside them); the groups stand in the sheet their name opens.
        int window = ledger.getWindow().getDecorView().getHeight();
        assertTrue(parties.getHeight() + " px of " + window, parties.getHeight() > window / 3);
        StartRig.reachAndTap(ledger, "ALL");
        StartRig.reachAndTap(ledger, "Retail Debtors");
        assertEquals("RETAIL DEBTORS", ledger.groupFilterView.getText().toString());
        StartRig.reachAndTap(ledger, "RETAIL DEBTORS");
        StartRig.reachAndTap(ledger, "All");
        assertEquals("ALL", ledger.groupFilterView.getText().toString());
        int kumar = -1;
        for (int i = 0; i < parties.getAdapter().getItemCount(); i++) {
            if (((android.widget.TextView) row(parties, i).findViewById(R.id.child_led_txt_name)).getText().toString().equals("Kumar Stores")) kumar = i;
        }
        assertTrue("Kumar Stores listed", kumar >= 0);
        StartRig.tap(row(parties, kumar), "Kumar Stores");
        Intent entriesIntent = shadowOf(ledger).getNextStartedActivity();
        assertEquals(InfoCBEntries.class.getName(), entriesIntent.getComponent().getClassName());
        assertEquals("Kumar Stores", entriesIntent.getStringExtra("sub_type"));
        assertEquals("11", entriesIntent.getStringExtra("masterID"));
        // The ledger's period (today) goes along as the entries' range.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(new java.util.Date());
        assertEquals(today, entriesIntent.getStringExtra("from"));
        assertEquals(today, entriesIntent.getStringExtra("to"));
        // The period opens the range sheet; a month steps back and forth by the period arrows.
        StartRig.tap(ledger, ledger.periodView.getText().toString());
        StartRig.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "This Month");
        idle();
        String period = ledger.periodView.getText().toString();
        StartRig.reachAndTap(ledger, "Previous");
        assertNotEquals(period, ledger.periodView.getText().toString());
        StartRig.reachAndTap(ledger, "Next");
        assertEquals(period, ledger.periodView.getText().toString());
        // "Today" reads "date - date"; the arrows move it a day each way in that form, and a party opens on that day.
        StartRig.tap(ledger, period);
        StartRig.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Today");
        idle();
        java.util.Calendar day = java.util.Calendar.getInstance();
        java.text.SimpleDateFormat shown = new java.text.SimpleDateFormat("dd MMM yyyy", java.util.Locale.getDefault());
        String todayShown = shown.format(day.getTime());
        assertEquals(todayShown + " - " + todayShown, ledger.periodView.getText().toString());
        day.add(java.util.Calendar.DAY_OF_MONTH, -1);
        String dayBefore = shown.format(day.getTime());
        StartRig.reachAndTap(ledger, "Previous");
        idle();
        assertEquals("a day back", dayBefore + " - " + dayBefore, ledger.periodView.getText().toString());
        StartRig.tap(row(parties, kumar), "Kumar Stores");
        String dayBeforeIso = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(day.getTime());
        Intent opened = shadowOf(ledger).getNextStartedActivity();
        assertEquals("party opens on the day before", dayBeforeIso + " - " + dayBeforeIso, opened.getStringExtra("from") + " - " + opened.getStringExtra("to"));
        StartRig.reachAndTap(ledger, "Next");
        idle();
        assertEquals("a day on", todayShown + " - " + todayShown, ledger.periodView.getText().toString());

        InfoCBEntries entries = Robolectric.buildActivity(InfoCBEntries.class, entriesIntent).setup().get();
        idle();
        // Opened on today's range (the ledger's period), where the party has no voucher.
        assertEquals(0, entries.entries == null ? 0 : entries.entries.size());
        assertNotNull(StartRig.shown(entries.getWindow().getDecorView(), "No Entries found"));

        entries = kumarEntriesForMay(entriesIntent);
        assertEquals("custom", entries.period);
        assertEquals("01 May 2024 - 31 May 2024", entries.subTitle.getText().toString());
        assertEquals(1, entries.entries.size());
        assertEquals("S-1", entries.entries.get(0).getTitle());
        // On a phone the list, padded below the header and above the footer as the screen lays it out, shows its row
        // whole; the empty note stays in its hidden panel.
        entries.onWindowFocusChanged(true);
        View root = entries.getWindow().getDecorView();
        StartRig.reach(root, "Sales");
        assertNull(StartRig.shown(root, "No Entries found"));

        // The share menu opens on its word and offers its shares by their words.
        StartRig.reachAndTap(entries, "Share");
        assertTrue(((com.github.clans.fab.FloatingActionMenu) entries.findViewById(R.id.floating_head)).isOpened());
        StartRig.tap(entries, "Share as PDF");
        Intent viewer = StartRig.nextScreen(entries, 20000);
        assertNotNull("PDF opened", viewer);
        assertEquals(PdfViewer.class.getName(), viewer.getComponent().getClassName());
        File pdf = new File(viewer.getStringExtra("my_path"));
        assertEquals("Kumar Stores.pdf", pdf.getName());
        // The table holds the entry: date, voucher type, number and amount.
        String text = pdfText(pdf.getPath());
        assertTrue(text, text.contains("Ledger Account Details of Kumar Stores"));
        assertTrue(text, text.contains("1 10-May-2024 Sales S-1 Rs - 1500.00"));

        ((com.github.clans.fab.FloatingActionMenu) entries.findViewById(R.id.floating_head)).open(false);
        idle();
        StartRig.tap(entries, "Share as text");
        Intent send = started(entries);
        assertNotNull("text shared", send);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String message = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(message, message.contains("Kumar Stores,\n01 May 2024 - 31 May 2024"));
        assertTrue(message, message.contains("10-May-2024 | S-1 | Kumar Stores | Rs - 1500.00"));

        // The entry opens its bill by number, date, type and the party's leg.
        StartRig.tap(row(entries.entriesList, 0), "Sales");
        Intent bill = shadowOf(entries).getNextStartedActivity();
        assertEquals(ViewBill.class.getName(), bill.getComponent().getClassName());
        assertEquals("S-1", bill.getStringExtra("vch_no"));
        assertEquals("2024-05-10", bill.getStringExtra("vch_date"));
        assertEquals("Sales", bill.getStringExtra("vch_type"));
        assertEquals("Kumar Stores", bill.getStringExtra("cus_name"));
        assertEquals("501", bill.getStringExtra("master_id"));
        // The ledger's app bar shows each title once: All, Non zero and Zero stand under Show alone.
        assertEquals(java.util.Arrays.asList("Search", "Settings", "Show", "All", "Non zero", "Zero"),
                StartRig.menuTitles(ledger));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void sharedTextLabelsEachBankDetailWhenTheHolderNameIsBlank() throws Exception {
        OutstandingsRig.appDb().execSQL("insert into menu_rights(menu_rights_menu, menu_rights_type) values('Ledger', 'Share')");
        db.execSQL("insert into ledger(master_id, guid, cus_name, cus_group, primary_group, bank_acc_no, bank_ifs_code, bank_branch)"
                + " values(21, 'g-1', 'State Bank', 'Bank Accounts', 'Bank Accounts', '1234567890', 'SBIN0000001', 'Main Road')");
        handler("share.app", Intent.ACTION_SEND, "text/plain");
        new valdelix.data.SettingsDao(OutstandingsRig.app()).insertSetting("SETTINGS_BANK_ACCOUNT_DETAILS", "21",
                OutstandingsRig.appDb(), "g-1", "7", "Valde Stores");
        Intent open = new Intent(OutstandingsRig.app(), InfoCBEntries.class).putExtra("cat", "cus_entries")
                .putExtra("type", "Retail Debtors").putExtra("sub_type", "Kumar Stores").putExtra("masterID", "11");
        InfoCBEntries entries = kumarEntriesForMay(open);
        ((com.github.clans.fab.FloatingActionMenu) entries.findViewById(R.id.floating_head)).open(false);
        idle();
        StartRig.tap(entries, "Share as text");
        String message = started(entries).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(message, message.contains("Bank Name : State Bank\nA/c holder name :  \nA/c no. : 1234567890\nIFS Code : SBIN0000001\nBranch : Main Road\n"));
    }

    @Test
    public void partyLedgerWithoutLedgerRightLeavesForWorkingScreen() {
        OutstandingsRig.appDb().execSQL("insert into menu_rights(menu_rights_menu, menu_rights_type) values('Outstanding', 'Rights')");
        Intent open = new Intent(OutstandingsRig.app(), CustomerLedger.class).putExtra("category", "customer");
        CustomerLedger ledger = Robolectric.buildActivity(CustomerLedger.class, open).create().get();
        assertEquals(WorkingActivity.class.getName(), shadowOf(ledger).getNextStartedActivity().getComponent().getClassName());
        // Gone, so Back from the working screen does not land on the ledger.
        assertTrue(ledger.isFinishing());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void entriesDetailSheetCallsMailsMapsAndSharesTheCard() throws Exception {
        OutstandingsRig.appDb().execSQL("insert into menu_rights(menu_rights_menu, menu_rights_type) values('Ledger', 'Share_customer')");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        handler("dialer.app", Intent.ACTION_DIAL, "tel:");
        handler("mail.app", Intent.ACTION_SENDTO, "mailto:");
        handler("com.google.android.apps.maps", Intent.ACTION_VIEW, "geo:");
        handler("share.app", Intent.ACTION_SEND, "text/x-vcard");
        Intent open = new Intent(OutstandingsRig.app(), InfoCBEntries.class).putExtra("cat", "cus_entries")
                .putExtra("type", "Retail Debtors").putExtra("sub_type", "Kumar Stores").putExtra("masterID", "11");
        InfoCBEntries entries = Robolectric.buildActivity(InfoCBEntries.class, open).setup().get();
        idle();
        shadowOf(entries).clickMenuItem(1054);
        idle();
        assertNotNull("details loaded", entries.outstandingItems);
        assertEquals("Kumar Stores", entries.outstandingItems.get(0).getSubtitle());
        // On a phone the details leave Call, Location, Share and Mail their room on screen.
        int screen = entries.getWindow().getDecorView().getHeight();
        for (int id : new int[]{R.id.fab_helper_call, R.id.fab_helper_location, R.id.fab_helper_share, R.id.fab_helper_mail}) {
            View button = entries.findViewById(id);
            int[] at = new int[2];
            button.getLocationInWindow(at);
            assertTrue(button.getHeight() + " px at " + at[1] + " of " + screen, button.getHeight() > 0 && at[1] + button.getHeight() <= screen);
        }

        StartRig.tap(entries, "Call");
        assertEquals("tel:9800000001", started(entries).getDataString());
        StartRig.tap(entries, "Mail");
        assertEquals("mailto:kumar@example.com", started(entries).getDataString());
        StartRig.tap(entries, "Location");
        Intent map = started(entries);
        assertEquals("com.google.android.apps.maps", map.getPackage());
        assertEquals("geo:0,0?q=4%20Main%20Road", map.getDataString());

        StartRig.tap(entries, "Share");
        Intent chooser = started(entries);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        File card = new File(android.os.Environment.getExternalStorageDirectory(), "Git/vcf/Kumar_Stores.vcf");
        String vcard = new String(java.nio.file.Files.readAllBytes(card.toPath()));
        assertTrue(vcard, vcard.contains("FN:Kumar Stores\r\nTEL;TYPE=CELL:9800000001\r\nEMAIL;TYPE=WORK:kumar@example.com\r\nADR;TYPE=WORK:;;4 Main Road;;"));
        // The party's entries show Search, Period and Outstandings once each, beside Share and Info.
        assertEquals(java.util.Arrays.asList("Search", "Period", "Share", "Outstandings", "Info"), StartRig.menuTitles(entries));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void debtorGroupDrillsDownToDebtorSheet() throws Exception {
        OutstandingsRig.appDb().execSQL("insert into menu_rights(menu_rights_menu, menu_rights_type) values('Ledger', 'Share'), ('Ledger', 'Share_customer')");
        handler("dialer.app", Intent.ACTION_DIAL, "tel:");
        handler("share.app", Intent.ACTION_SEND, "text/x-vcard");
        Intent open = masterRow("Sundry Debtors");
        assertEquals(CustomerGroupView.class.getName(), open.getComponent().getClassName());
        CustomerGroupView groups = Robolectric.buildActivity(CustomerGroupView.class, open).setup().get();
        assertEquals("Sundry Debtors", groups.getSupportActionBar().getTitle().toString());
        assertEquals(1, groups.groupRecycler.getAdapter().getItemCount());

        StartRig.tap(row(groups.groupRecycler, 0), "Retail Debtors");
        assertEquals("Retail Debtors", groups.getSupportActionBar().getTitle().toString());
        View kumar = row(groups.groupRecycler, 0);
        assertEquals("Kumar Stores", ((android.widget.TextView) kumar.findViewById(R.id.child_txt_group_name_main)).getText().toString());

        StartRig.tap(kumar, "Kumar Stores");
        idle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, groups.bottomSheet.getState());
        assertEquals("Kumar Stores", groups.placeList.get(0).getTitle());
        assertEquals("Retail Debtors", groups.placeList.get(1).getTitle());
        assertEquals(groups.placeList.size(), groups.debtorsRecycler.getAdapter().getItemCount());
        StartRig.hasRoom(groups, groups.groupRecycler);
        sheetActions(groups);

        // The customer list (Show list) gives the customers the screen; a customer opens the same sheet.
        shadowOf(groups).clickMenuItem(R.id.icon_show_list);
        CustomerViewShowing customers = Robolectric.buildActivity(CustomerViewShowing.class, StartRig.nextScreen(groups, 2000)).setup().get();
        idle();
        StartRig.hasRoom(customers, customers.mRecyclerView);
        StartRig.tap(row(customers.mRecyclerView, 0), "Kumar Stores");
        idle();
        sheetActions(customers);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void creditorGroupDrillsDownToSheetAndSuppliersList() {
        Intent open = masterRow("Sundry Creditors");
        assertEquals(SundryCretitorGroupList.class.getName(), open.getComponent().getClassName());
        SundryCretitorGroupList groups = Robolectric.buildActivity(SundryCretitorGroupList.class, open).setup().get();
        assertEquals("Sundry Creditors", groups.getSupportActionBar().getTitle().toString());

        StartRig.tap(row(groups.mainRecycler, 0), "Local Suppliers");
        assertEquals("Local Suppliers", groups.getSupportActionBar().getTitle().toString());
        View mehta = row(groups.mainRecycler, 0);
        assertEquals("Mehta Supplies", ((android.widget.TextView) mehta.findViewById(R.id.child_txt_group_name_main)).getText().toString());

        StartRig.tap(mehta, "Mehta Supplies");
        idle();
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, groups.bottomSheet.getState());
        assertEquals("Mehta Supplies", groups.creditorEntries.get(0).getTitle());
        // The sheet shows the party's details on screen, and its Close closes it; the groups have the screen.
        StartRig.reach(groups.findViewById(R.id.rLayout_bottom_info_scg), "Mehta Supplies");
        StartRig.tap(groups, "Close");
        idle();
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, groups.bottomSheet.getState());
        StartRig.hasRoom(groups, groups.mainRecycler);

        shadowOf(groups).clickMenuItem(R.id.icon_show_list);
        Intent list = shadowOf(groups).getNextStartedActivity();
        assertEquals(SundryCreditorSuppliersList.class.getName(), list.getComponent().getClassName());
        SundryCreditorSuppliersList suppliers = Robolectric.buildActivity(SundryCreditorSuppliersList.class, list).setup().get();
        assertEquals(1, suppliers.supplierList.getAdapter().getItemCount());
        assertEquals("Mehta Supplies", suppliers.allItems.get(0).getNumber());
        // The search bar (and its Close) shows only from Search; the suppliers have the screen, and one opens its sheet.
        idle();
        assertNull(StartRig.shown(suppliers.getWindow().getDecorView(), "Close"));
        StartRig.hasRoom(suppliers, suppliers.supplierList);
        StartRig.tap(row(suppliers.supplierList, 0), "Mehta Supplies");
        idle();
        StartRig.reach(suppliers.findViewById(R.id.rLayout_bottom_info_sc), "Mehta Supplies");
        StartRig.tap(suppliers, "Close");
        idle();
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, suppliers.bottomSheet.getState());
    }
}
