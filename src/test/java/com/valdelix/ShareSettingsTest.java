package com.valdelix;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import stubserver.LocalServer;
import valdelix.AppUtils;
import valdelix.InvoiceLogo.ListCompanyLogo;
import valdelix.InvoiceLogo.ViewInvoiceLogo;
import valdelix.OutstandingsRig;
import valdelix.StartRig;
import valdelix.data.SettingsDao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 79: the share settings list (bank, logo, invoice signature, statement signature) and where each row leads. */
@RunWith(RobolectricTestRunner.class)
public class ShareSettingsTest {

    private static RecyclerView open(ShareSettings[] screen) {
        screen[0] = Robolectric.buildActivity(ShareSettings.class,
                new Intent(StartRig.app(), ShareSettings.class)).setup().get();
        RecyclerView list = screen[0].findViewById(R.id.rcv_share_Settings);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String head(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.txt_printer_head)).getText().toString();
    }

    private static String desc(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.txt_printer_desc)).getText().toString();
    }

    @Test
    public void anAdminSeesTheChosenBankAndTheLogoAndSignatureRows() throws Exception {
        SQLiteDatabase company = OutstandingsRig.company();
        OutstandingsRig.ledger(company, "State Bank", "Bank Accounts", "Bank Accounts", "-25000");
        String bankId = new SettingsDao(StartRig.app()).getLedgerIdByName(company, "State Bank");
        // As ShareOutstandingConfig saves the chosen bank for the open company.
        new SettingsDao(StartRig.app()).insertSetting("SETTINGS_BANK_ACCOUNT_DETAILS", bankId,
                OutstandingsRig.appDb(), "g-1", "7", "Valde Stores");
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2024-03-31");

        ShareSettings[] screen = new ShareSettings[1];
        RecyclerView list = open(screen);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Default Bank to be Shared", head(list, 0));
        assertEquals("State Bank", desc(list, 0));
        assertEquals("Enable Company logo", head(list, 1));
        assertEquals("Signature for Statement", head(list, 3));

        StartRig.tap(list, "Default Bank to be Shared");
        assertEquals(ShareOutstandingConfig.class.getName(), shadowOf(screen[0]).getNextStartedActivity().getComponent().getClassName());
        StartRig.tap(list, "Enable Company logo");
        Intent logo = shadowOf(screen[0]).getNextStartedActivity();
        assertEquals(ListCompanyLogo.class.getName(), logo.getComponent().getClassName());
        assertEquals("1", logo.getStringExtra("pdf"));
        // The logo row's company list comes from the server; a company's row shows its guid and opens its logo.
        LocalServer server = StartRig.server();
        ListCompanyLogo logos = Robolectric.buildActivity(ListCompanyLogo.class, logo).setup().get();
        StartRig.connectivityChanged();
        RecyclerView companies = logos.findViewById(R.id.rcv_choose_company_logo);
        assertTrue(StartRig.waitFor(() -> companies.getAdapter() != null && companies.getAdapter().getItemCount() > 0, 10000));
        server.stop();
        companies.measure(0, 0);
        companies.layout(0, 0, 1080, 1920);
        assertEquals("Demo Company", ((TextView) companies.getChildAt(0).findViewById(R.id.txt_my_company_name_logo)).getText().toString());
        assertEquals(StartRig.DEMO, ((TextView) companies.getChildAt(0).findViewById(R.id.txt_my_company_guid_logo)).getText().toString());
        StartRig.tap(companies, "Demo Company");
        Intent view = shadowOf(logos).getNextStartedActivity();
        assertEquals(ViewInvoiceLogo.class.getName(), view.getComponent().getClassName());
        assertEquals(StartRig.DEMO, view.getStringExtra("guid_no"));
        StartRig.tap(list, head(list, 2));
        assertEquals("2", shadowOf(screen[0]).getNextStartedActivity().getStringExtra("pdf"));
        StartRig.tap(list, "Signature for Statement");
        assertEquals(SignatureEditor.class.getName(), shadowOf(screen[0]).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aUserWithoutABankSeesTheHintAndNoLogoRows() throws Exception {
        OutstandingsRig.company();
        StartRig.loggedInUser("user", "tok-sales-0002", "sales123", "2024-03-31");

        ShareSettings[] screen = new ShareSettings[1];
        RecyclerView list = open(screen);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("On selection,your bank details will be shared along with the outstanding reports.", desc(list, 0));
        assertEquals("Signature for Statement", head(list, 1));
    }

    /** Signature for Statement: a user whose role was never stored saves the footer choice on the phone and leaves. */
    @Test
    public void aUserWithoutAStoredRoleSavesTheSignatureSettings() throws Exception {
        OutstandingsRig.company();
        StartRig.loggedInUser(null, "tok-admin-0001", "admin123", "2024-03-31");
        SignatureEditor editor = Robolectric.buildActivity(SignatureEditor.class,
                new Intent(StartRig.app(), SignatureEditor.class)).setup().get();
        StartRig.tap(editor, "Remove default footer");
        StartRig.tap(editor, "Save");
        assertTrue(editor.isFinishing());
        assertEquals("1", new SettingsDao(StartRig.app()).getSettingValue("SETTINGS_REMOVE_DEFAULT_FOOTER",
                OutstandingsRig.appDb(), "g-1", "7"));
    }

    /** Signature for Statement: an admin whose save the server does not take keeps the screen, and nothing is saved on the phone. */
    @Test
    public void anAdminWhoseSaveTheServerDoesNotTakeKeepsTheScreen() throws Exception {
        OutstandingsRig.company();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2024-03-31");
        StartRig.server().stop();
        SignatureEditor editor = Robolectric.buildActivity(SignatureEditor.class,
                new Intent(StartRig.app(), SignatureEditor.class)).setup().get();
        StartRig.connectivityChanged();
        StartRig.tap(editor, "Remove default footer");
        StartRig.tap(editor, "Save");
        assertTrue(!editor.isFinishing());
        assertEquals(null, new SettingsDao(StartRig.app()).getSettingValue("SETTINGS_REMOVE_DEFAULT_FOOTER",
                OutstandingsRig.appDb(), "g-1", "7"));
    }

    /** On a phone a company's logo (1) or signature (2) screen, as its row opens it, keeps its edit word in view; the word picks a picture. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theLogoAndSignatureScreensKeepTheirEditWordOnAPhone() throws Exception {
        OutstandingsRig.company();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2024-03-31");
        String[][] screens = {{"1", "Edit logo"}, {"2", "Edit signature"}};
        for (String[] kind : screens) {
            ViewInvoiceLogo view = Robolectric.buildActivity(ViewInvoiceLogo.class, new Intent(StartRig.app(), ViewInvoiceLogo.class)
                    .putExtra("db_company_name", "Demo Company").putExtra("guid_no", StartRig.DEMO).putExtra("master_id", "10019").putExtra("type", kind[0])).setup().get();
            StartRig.reachAndTap(view, kind[1]);
            assertEquals(Intent.ACTION_PICK, shadowOf(view).getNextStartedActivity().getAction());
        }
    }

    /** Back from a company's logo (1) screen opens the company list and closes the logo screen, so it does not stay behind. */
    @Test
    public void backFromALogoScreenClosesIt() throws Exception {
        OutstandingsRig.company();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2024-03-31");
        ViewInvoiceLogo view = Robolectric.buildActivity(ViewInvoiceLogo.class, new Intent(StartRig.app(), ViewInvoiceLogo.class)
                .putExtra("db_company_name", "Demo Company").putExtra("guid_no", StartRig.DEMO).putExtra("master_id", "10019").putExtra("type", "1")).setup().get();
        view.onBackPressed();
        Intent list = shadowOf(view).getNextStartedActivity();
        assertEquals(ListCompanyLogo.class.getName(), list.getComponent().getClassName());
        assertEquals("1", list.getStringExtra("pdf"));
        assertTrue(view.isFinishing());
    }

    /** A company's logo (1) whose stored address gives no picture ends the "Checking..." wait. */
    @Test
    public void aLogoWhoseAddressGivesNoPictureEndsTheWait() throws Exception {
        OutstandingsRig.company();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2024-03-31");
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        LocalServer server = StartRig.server();
        // The server holds a logo for the company at an address where it keeps no picture.
        Field store = LocalServer.class.getDeclaredField("store");
        store.setAccessible(true);
        JSONArray companies = ((JSONObject) store.get(server)).getJSONArray("companies");
        for (int i = 0; i < companies.length(); i++) {
            if (StartRig.DEMO.equals(companies.getJSONObject(i).getString("guid"))) {
                companies.getJSONObject(i).put("logo_path", server.baseUrl().replace("/api", "/files/img/gone.jpeg"));
            }
        }
        Robolectric.buildActivity(ViewInvoiceLogo.class, new Intent(StartRig.app(), ViewInvoiceLogo.class)
                .putExtra("db_company_name", "Demo Company").putExtra("guid_no", StartRig.DEMO).putExtra("master_id", "10019").putExtra("type", "1")).setup();
        StartRig.connectivityChanged();
        boolean ended = StartRig.waitFor(() -> !AppUtils.progressDialog.isShowing(), 10000);
        server.stop();
        assertTrue("the wait stays on the screen", ended);
    }
}
