package com.valdelix;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import stubserver.LocalServer;
import valdelix.OutstandingsRig;
import valdelix.ReminderNotification.AlarmManagerHolder;
import valdelix.StartRig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 53, 54: picking a reason for a customer in the CRM list opens the visit entry on that customer; check-out stores and pushes the visit; a reminder is set through the date and time pickers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CrmEntryTest {

    private LocalServer server;
    private SQLiteDatabase books;

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        server = StartRig.server();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2030-03-31");
        StartRig.demoCompanyOpen();
        SQLiteDatabase db = books = StartRig.companyBooks();
        OutstandingsRig.ledger(db, "Kumar Stores", "Chennai Debtors", "Sundry Debtors", "-1500");
        db.execSQL("INSERT INTO groups (name, parent, primary_group) VALUES ('Chennai Debtors', 'Sundry Debtors', 'Sundry Debtors')");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        StartRig.resetAppDatabase();
    }

    @Test
    public void visitEntryOpensOnTheChosenCustomerAndChecksOut() {
        // The intent CrmUsersAdapter2 sends for the "General visit" reason.
        String masterId = String.valueOf("Kumar Stores".hashCode() & 0xffff);
        Intent intent = new Intent(StartRig.app(), CrmEntry.class).putExtra("name", "Kumar Stores")
                .putExtra("master_id", masterId).putExtra("reson_name", "General visit");
        CrmEntry entry = Robolectric.buildActivity(CrmEntry.class, intent).setup().visible().get();
        StartRig.idle(200);
        assertEquals("Kumar Stores", ((TextView) entry.findViewById(R.id.txt_ce_header)).getText().toString());
        // The customer detail form waits in its sheet, off the screen; on a phone the visit scrolls to its controls.
        assertFalse(StartRig.shown(entry.getWindow().getDecorView(), "Customer Detail").getGlobalVisibleRect(new android.graphics.Rect()));
        StartRig.reachAndTap(entry, "Cancel Visit");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        StartRig.reachAndTap(entry, "Receipt");
        assertEquals(valdelix.ReceiptEntry.class.getName(), StartRig.nextScreen(entry, 2000).getComponent().getClassName());
        StartRig.reachAndTap(entry, "Sales Order");
        assertEquals(valdelix.SalesOrder.class.getName(), StartRig.nextScreen(entry, 2000).getComponent().getClassName());

        // Check-out with remarks ("Yes" in the confirmation): the visit is stored and pushed (apiUrl).
        StartRig.connectivityChanged();
        ((TextView) entry.findViewById(R.id.textArea_remarks_information_ce)).setText("Met the owner");
        StartRig.reachAndTap(entry, "Check-Out");
        StartRig.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        assertTrue(StartRig.waitFor(() -> server.records("crm").length() > 0, 10000));
        JSONObject held = server.records("crm").optJSONObject(0);
        assertEquals("Kumar Stores", held.optString("name"));
        assertEquals("General visit", held.optString("reason_type"));
        assertEquals(masterId, held.optString("party_id"));
        assertTrue(held.optString("remarks"), held.optString("remarks").startsWith("Met the owner"));
        // A visit without a reminder holds no open reminder.
        assertEquals("0", held.optString("status"));
    }

    /** Words typed in the reason search narrow the visit reasons to those holding them; a reason picked there is the visit's. */
    @Test
    public void reasonSearchNarrowsTheReasons() {
        Intent intent = new Intent(StartRig.app(), CrmEntry.class).putExtra("name", "Kumar Stores")
                .putExtra("master_id", "1").putExtra("reson_name", "General visit");
        CrmEntry entry = Robolectric.buildActivity(CrmEntry.class, intent).setup().visible().get();
        StartRig.idle(200);
        ((EditText) StartRig.reach(entry.getWindow().getDecorView(), "Search here ...")).setText("collection");
        StartRig.idle(200);
        String reasons = StartRig.texts(entry.findViewById(R.id.rList_reason_types_ce));
        assertTrue(reasons, reasons.contains("Receipt Collection") && reasons.contains("Payment Collection") && !reasons.contains("General visit"));
        StartRig.reachAndTap(entry, "Payment Collection");
        assertEquals("Payment Collection", ((TextView) entry.findViewById(R.id.txt_ce_reason_category)).getText().toString());
    }

    @Test
    public void newVisitAsksTheCustomerInItsSheetAtCheckOut() {
        // CrmModule's "New Visit": no customer yet; check-out asks the name and mobile in the details sheet.
        Intent intent = new Intent(StartRig.app(), CrmEntry.class).putExtra("name", "New Visit")
                .putExtra("master_id", "0").putExtra("intentWork", "2").putExtra("reson_name", "General visit");
        CrmEntry entry = Robolectric.buildActivity(CrmEntry.class, intent).setup().visible().get();
        StartRig.idle(200);
        assertFalse("the form waits for check-out", StartRig.shown(entry.getWindow().getDecorView(), "Customer Detail").getGlobalVisibleRect(new android.graphics.Rect()));
        StartRig.reachAndTap(entry, "Check-Out");
        StartRig.idle(500);
        View root = entry.getWindow().getDecorView();
        StartRig.reach(root, "Customer Detail");
        ((EditText) StartRig.reach(root, "Name")).setText("Ravi Traders");
        ((EditText) StartRig.reach(root, "Mobile")).setText("9876500000");
        StartRig.reachAndTap(entry, "Done");
        StartRig.connectivityChanged();
        StartRig.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Yes");
        assertTrue(StartRig.waitFor(() -> server.records("crm").length() > 0, 10000));
        assertEquals("Ravi Traders", server.records("crm").optJSONObject(0).optString("name"));
    }

    /** Picks a day in the latest date dialog and closes it with OK. */
    private static void pickDate(Calendar day) {
        android.app.Dialog dates = ShadowDialog.getLatestDialog();
        ((DatePicker) dates.findViewById(R.id.date_picker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        StartRig.tap(dates.getWindow().getDecorView(), "OK");
    }

    @Test
    public void visitSetsAReminderForTomorrowAndAnswersThePlacePrompt() throws Exception {
        // Job 54: with the customer's-place confirmation on, a visit reminds of a call-back tomorrow at 04:30 PM.
        OutstandingsRig.appDb().execSQL("update user_details set company_accessible_rights='[\"customer_location_confirmation\"]'");
        Intent intent = new Intent(StartRig.app(), CrmEntry.class).putExtra("name", "Kumar Stores")
                .putExtra("master_id", String.valueOf("Kumar Stores".hashCode() & 0xffff)).putExtra("reson_name", "General visit");
        CrmEntry entry = Robolectric.buildActivity(CrmEntry.class, intent).setup().visible().get();
        StartRig.idle(200);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 16);
        tomorrow.set(Calendar.MINUTE, 30);

        StartRig.reach(entry.getWindow().getDecorView(), "Update Location");
        StartRig.reachAndTap(entry, "Reminder");
        ((EditText) entry.findViewById(R.id.txt_reminder_content)).setText("Collect cheque");
        StartRig.reachAndTap(entry, ((TextView) entry.findViewById(R.id.set_date)).getText().toString());
        pickDate(tomorrow);
        StartRig.reachAndTap(entry, ((TextView) entry.findViewById(R.id.set_time)).getText().toString());
        TimePickerDialog times = (TimePickerDialog) ShadowDialog.getLatestDialog();
        times.updateTime(16, 30);
        StartRig.tap(times.getWindow().getDecorView(), "OK");
        assertEquals("04:30 PM", ((TextView) entry.findViewById(R.id.set_time)).getText().toString());
        StartRig.reachAndTap(entry, "Notify");
        assertTrue(shadowOf(AlarmManagerHolder.getAlarmManager(entry)).getScheduledAlarms().stream()
                .anyMatch(alarm -> alarm.triggerAtTime / 60000 == tomorrow.getTimeInMillis() / 60000));

        // Check-out asks whether the user is at the customer's place; "Yes" saves and pushes the visit with its reminder.
        StartRig.connectivityChanged();
        StartRig.reachAndTap(entry, "Check-Out");
        StartRig.reach(entry.getWindow().getDecorView(), "Are you at the customer's place?");
        StartRig.reachAndTap(entry, "Yes");
        assertTrue(StartRig.waitFor(() -> server.records("crm").length() > 0, 10000));
        JSONObject held = server.records("crm").optJSONObject(0);
        assertEquals("Collect cheque", held.optString("reminder_title"));
        assertTrue(held.optString("reminder_date"), held.optString("reminder_date").startsWith(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime())));

        // The reminder list of tomorrow shows it.
        ListReminderNotification list = Robolectric.buildActivity(ListReminderNotification.class).setup().visible().get();
        shadowOf(list).clickMenuItem(R.id.date_reminders_sort);
        StartRig.idle(100);
        pickDate(tomorrow);
        RecyclerView rows = list.findViewById(R.id.notify_remainder_list);
        assertTrue(StartRig.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 1, 10000));
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        assertTrue(((TextView) rows.getChildAt(0).findViewById(R.id.remainder_datetime)).getText().toString().endsWith("04:30 PM"));
        // The row's "Customer Info" opens the customer's details.
        StartRig.tap(rows, "Customer Info");
        assertNotNull(list.getSupportFragmentManager().findFragmentByTag("showcusinfo"));
        StartRig.tap(rows, "Collect cheque");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void crmRowsKeepRoomForTheLetterIndexOnTheDefaultScreen() throws Exception {
        // Job 53 on Robolectric's default screen, with the words measured as drawn, on the pulled books' party and
        // currency: each row's whole closing balance stands left of the opaque letter index that
        // CrmModule.setupIndexBar lays along the list's right edge (setIndexbarWidth(40), in dp as the bar draws it).
        SQLiteDatabase db = books;
        db.execSQL("INSERT INTO company (master_id, guid, company_name, cur_symbol, state_code) VALUES (10019, '" + StartRig.DEMO + "', 'Demo Company', 'Rs.', '33')");
        OutstandingsRig.ledger(db, "Lakshmi Agencies", "Sundry Debtors", "Sundry Debtors", "-4200.00");
        CrmModule module = Robolectric.buildActivity(CrmModule.class, new Intent(StartRig.app(), CrmModule.class)).setup().visible().get();
        RecyclerView customers = module.findViewById(R.id.lndx_crm_list_users);
        assertTrue(StartRig.waitFor(() -> StartRig.shown(customers, "Lakshmi Agencies") != null, 10000));
        int[] list = new int[2], words = new int[2];
        customers.getLocationOnScreen(list);
        int indexLeft = list[0] + customers.getWidth() - Math.round(40 * module.getResources().getDisplayMetrics().density);
        for (String party : new String[] {"Kumar Stores", "Lakshmi Agencies"}) {
            TextView balance = (TextView) ((android.view.ViewGroup) StartRig.shown(customers, party).getParent()).getChildAt(1);
            balance.getLocationOnScreen(words);
            android.text.Layout lines = balance.getLayout();
            assertTrue("\"" + balance.getText() + "\" ends at " + (words[0] + balance.getWidth()) + " px, the index starts at " + indexLeft,
                    balance.getText().toString().startsWith("Closing Balance") && words[0] + balance.getWidth() <= indexLeft);
            assertTrue("\"" + balance.getText() + "\" is cut", lines.getHeight() <= balance.getHeight() - balance.getTotalPaddingTop() - balance.getTotalPaddingBottom()
                    && lines.getEllipsisCount(lines.getLineCount() - 1) == 0);
        }
    }

    @Test
    public void crmModuleBuildsItsMenuWithCategoriesAndTabs() {
        CrmModule module = Robolectric.buildActivity(CrmModule.class, new Intent(StartRig.app(), CrmModule.class)).setup().visible().get();
        androidx.appcompat.view.menu.MenuBuilder menu = new androidx.appcompat.view.menu.MenuBuilder(module);
        module.onCreateOptionsMenu(menu);
        module.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.online_report_categories) != null && menu.findItem(R.id.crm_item_delivery) != null);

        // Job 53 by touch: the customer, "Start Session", then a visit reason by its word opens the visit entry on it.
        RecyclerView customers = module.findViewById(R.id.lndx_crm_list_users);
        assertTrue(StartRig.waitFor(() -> StartRig.shown(customers, "Kumar Stores") != null, 10000));
        // The chosen group reads on its dark strip; a customer's name and closing balance stand apart.
        StartRig.readable((TextView) StartRig.shown(module.getWindow().getDecorView(), "All Group"));
        StartRig.chooserRowsRead(module, "All Group");
        TextView name = (TextView) StartRig.shown(customers, "Kumar Stores"), balance = (TextView) ((android.view.ViewGroup) name.getParent()).getChildAt(1);
        assertTrue("the row reads " + name.getText() + balance.getText(), balance.getText().toString().startsWith("Closing Balance")
                && (name.getRight() < balance.getLeft() || name.getBottom() <= balance.getTop()));
        StartRig.tap(customers, "Kumar Stores");
        StartRig.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Start Session");
        StartRig.tap(module, "Sales orders");
        Intent visit = StartRig.nextScreen(module, 2000);
        assertEquals("Kumar Stores", visit.getStringExtra("name"));
        assertEquals("Sales orders", visit.getStringExtra("reson_name"));
        // "Other reason" asks for the reason in words.
        StartRig.tap(module, "Other reason");
        ((EditText) module.findViewById(R.id.edt_add_remarks_content)).setText("Price talk");
        StartRig.tap(module, "OK");
        assertEquals("Price talk", StartRig.nextScreen(module, 2000).getStringExtra("reson_name"));
        // The customer list's app bar shows Map once, and the tabs only in Categories, for the Item Delivery right.
        assertEquals(java.util.Arrays.asList("Search", "Map"), StartRig.menuTitles(module));
    }
}
