package valdelix;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.valdelix.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 81: the legacy admin hub opens its screens and fetches an imported file; the statistics total the receipts taken and today's cash and bank for the chart page; sync status; user details. */
@RunWith(RobolectricTestRunner.class)
public class AdminHubTest {

    @Before
    public void setUp() throws Exception {
        StartRig.resetAppDatabase();
        StartRig.loggedInUser("admin", "tok-admin-0001", "admin123", "2024-03-31");
        StartRig.demoCompanyOpen();
        receipt("1-R", "Kumar Stores", "Cash", "500");
        receipt("2-R", "Ravi Traders", "Bank", "250.5");
    }

    /** A receipt taken on the phone, not yet on the server. */
    private static void receipt(String number, String customer, String paymentType, String amount) {
        ContentValues r = new ContentValues();
        r.put("receipt_no", number);
        r.put("receipt_date", "2025-01-10 11:00:00");
        r.put("cus_name", customer);
        r.put("outstanding_balance", 0);
        r.put("payment_type", paymentType);
        r.put("received_amt", amount);
        r.put("guid", StartRig.DEMO);
        r.put("active_cid", "10019");
        ValdeLixDatabaseHelper.getInstance(StartRig.app()).getWritableDatabase().insert("receipt", null, r);
    }

    private static String opened(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        return next.getComponent().getClassName();
    }

    @Test
    public void drawerOpensTheHubScreensAndAnImportedFileIsFetched() throws Exception {
        // Location allowed and GPS on: the hub sets up its drawer, its tabs and the header with the user's name.
        shadowOf((Application) StartRig.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) StartRig.app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AdminActivity hub = Robolectric.buildActivity(AdminActivity.class).setup().get();
        NavigationView drawer = hub.findViewById(R.id.nav_view);
        assertEquals("Asha Admin", ((TextView) drawer.getHeaderView(0).findViewById(R.id.txt_header_user_name)).getText().toString());
        assertEquals(2, hub.tabLayout.getTabCount());
        assertEquals("Receipt List", hub.tabLayout.getTabAt(1).getText().toString());
        shadowOf(hub).clearNextStartedActivities();

        int[] items = {R.id.Customers, R.id.PendingCustomer, R.id.ItemList, R.id.syncStatus, R.id.statistics};
        Class<?>[] screens = {CustomerList.class, Receipt.class, SearchActivity.class, SyncStatus.class, StatisticsPage.class};
        for (int i = 0; i < items.length; i++) {
            drawer.getMenu().performIdentifierAction(items[i], 0);
            Intent next = shadowOf(hub).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            if (items[i] == R.id.ItemList) assertEquals("itemList", next.getStringExtra("category"));
            // Pending Customer's receipts screen opens in receipt mode (on the company's books).
            if (items[i] == R.id.PendingCustomer) {
                StartRig.companyBooks();
                assertEquals("Receipt", Robolectric.buildActivity(Receipt.class, next).setup().get().intentType);
            }
        }
        // The Receipt List tab's button opens the receipts screen in receipt mode too.
        for (int i = 0; i < hub.tabLayout.getTabCount(); i++) {
            StartRig.readable(StartRig.tabWords(hub.getWindow().getDecorView(), hub.tabLayout.getTabAt(i).getText().toString()));
        }
        hub.tabLayout.getTabAt(1).select();
        // The second tab repaints the bar and the tab strip; the title and the tab words still read.
        StartRig.readable((TextView) StartRig.shown(hub.getWindow().getDecorView(), String.valueOf(hub.getSupportActionBar().getTitle())));
        for (int i = 0; i < hub.tabLayout.getTabCount(); i++) {
            StartRig.readable(StartRig.tabWords(hub.getWindow().getDecorView(), hub.tabLayout.getTabAt(i).getText().toString()));
        }
        assertTrue(StartRig.shown(hub.getWindow().getDecorView(), "New entry") instanceof TextView);
        StartRig.tap(hub, "New entry");
        assertEquals("Receipt", shadowOf(hub).getNextStartedActivity().getStringExtra("intentType"));

        // A file picked through "Upload File" comes back to the hub, which fetches it with the pull screen's views.
        NewPullActivity pull = Robolectric.buildActivity(NewPullActivity.class).setup().get();
        File picked = new File(StartRig.app().getFilesDir(), "import.json");
        Files.write(picked.toPath(), "{\"customers\":[]}".getBytes(StandardCharsets.UTF_8));
        hub.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("result_file_path", picked.getPath()));
        StartRig.waitFor(() -> "Data Fetched".contentEquals(NewPullActivity.fetchButton.getText()), 5000);
        assertEquals("Data Fetched", ((Button) pull.findViewById(R.id.btn_new_pull_fetch)).getText().toString());
        assertEquals(WorkingActivity.class.getName(), opened(hub));
    }

    @Test
    public void todaysReceiptStatisticsTotalTheReceiptsTaken() throws Exception {
        ValdeLixDatabaseHelper.getInstance(StartRig.app()).getWritableDatabase()
                .execSQL("update receipt set receipt_date = ?", new Object[]{AppUtils.getTodayIsoDate() + " 11:00:00"});
        StatisticsPage statistics = Robolectric.buildActivity(StatisticsPage.class).setup().get();
        StartRig.tap(statistics, "Sales");
        assertNull("cards under development open nothing", shadowOf(statistics).getNextStartedActivity());
        StartRig.tap(statistics, "Receipt");
        Intent receipts = shadowOf(statistics).getNextStartedActivity();
        assertEquals(ReceiptStatistics.class.getName(), receipts.getComponent().getClassName());

        ReceiptStatistics receiptStatistics = Robolectric.buildActivity(ReceiptStatistics.class, receipts).setup().get();
        StartRig.tap(receiptStatistics, "Today");
        Intent today = shadowOf(receiptStatistics).getNextStartedActivity();
        assertEquals(TodayReceiptStatistics.class.getName(), today.getComponent().getClassName());

        TodayReceiptStatistics todayScreen = Robolectric.buildActivity(TodayReceiptStatistics.class, today).setup().get();
        assertEquals("750.5", ((TextView) todayScreen.findViewById(R.id.txt_todayreceipt_totalreceivedamount)).getText().toString());
        // Today's cash and bank receipts, on the screen and handed to the chart page.
        assertEquals("500", ((TextView) todayScreen.findViewById(R.id.txt_todayreceipt_cash)).getText().toString());
        assertEquals("250", ((TextView) todayScreen.findViewById(R.id.txt_todayreceipt_bank)).getText().toString());
        StartRig.tap(todayScreen, "View chart");
        Intent chart = shadowOf(todayScreen).getNextStartedActivity();
        assertEquals(TodayReceiptStatisticsWebView.class.getName(), chart.getComponent().getClassName());
        TodayReceiptStatisticsWebView page = Robolectric.buildActivity(TodayReceiptStatisticsWebView.class, chart).setup().get();
        String url = shadowOf(page.webView).getLastLoadedUrl();
        String html = new String(page.getAssets().open(url.substring("file:///android_asset/".length())).readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html.contains("Android.getNum2()") && html.contains("Android.getNum1()"));
        TodayReceiptStatisticsWebView.JsBridge bridge = (TodayReceiptStatisticsWebView.JsBridge) shadowOf(page.webView).getJavascriptInterface("Android");
        assertEquals(500, bridge.getNum2());
        assertEquals(250, bridge.getNum1());
        // Each amount stands beside its caption.
        assertEquals("Total received\n750.5\n", StartRig.texts((android.view.View) todayScreen.findViewById(R.id.txt_todayreceipt_totalreceivedamount).getParent()));
        assertEquals("Cash\n500\n", StartRig.texts((android.view.View) todayScreen.findViewById(R.id.txt_todayreceipt_cash).getParent()));
        assertEquals("Bank\n250\n", StartRig.texts((android.view.View) todayScreen.findViewById(R.id.txt_todayreceipt_bank).getParent()));
    }

    /** Up on the expenses chart goes back to the reports and leaves the chart. */
    @Test
    public void upLeavesTheExpensesChartForTheReports() {
        ReportsExpensesValues chart = Robolectric.buildActivity(ReportsExpensesValues.class).setup().get();
        StartRig.tap(chart, "Navigate up");
        assertEquals(WorkingActivity.class.getName(), opened(chart));
        assertTrue("the chart stays under the reports", chart.isFinishing());
    }

    /** A second expenses chart opened over the first shows its own two slices, and closing it leaves the first its two. */
    @Test
    public void aSecondExpensesChartKeepsEachToItsTwoSlices() {
        ReportsExpensesValues first = Robolectric.buildActivity(ReportsExpensesValues.class).setup().get();
        org.robolectric.android.controller.ActivityController<ReportsExpensesValues> second = Robolectric.buildActivity(ReportsExpensesValues.class).setup();
        assertEquals(2, ((com.github.mikephil.charting.charts.PieChart) second.get().findViewById(R.id.piechart_show)).getData().getEntryCount());
        second.pause().stop().destroy();
        assertEquals(2, ((com.github.mikephil.charting.charts.PieChart) first.findViewById(R.id.piechart_show)).getData().getEntryCount());
    }

    @Test
    public void syncStatusMarksOnlyTheModulesWithNothingPending() {
        SyncStatus sync = Robolectric.buildActivity(SyncStatus.class).setup().get();
        StartRig.connectivityChanged();
        assertEquals("You can sync the Data", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(R.drawable.added, shadowOf(((ImageView) sync.findViewById(R.id.img_salesorder_sync)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.added, shadowOf(((ImageView) sync.findViewById(R.id.img_customer_sync)).getDrawable()).getCreatedFromResId());
        assertNull("two receipts wait", ((ImageView) sync.findViewById(R.id.img_receipt_sync)).getDrawable());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void userDetailsSendACapturedProfilePictureToTheCropper() {
        UserDetails details = Robolectric.buildActivity(UserDetails.class).setup().get();
        // On a phone the details and the name's controls have room; the name is edited by the words beside its icons.
        StartRig.reachAndTap(details, "Edit name");
        ((android.widget.EditText) details.findViewById(R.id.edt_user_name)).setText("Asha Rao");
        StartRig.reachAndTap(details, "Save");
        StartRig.reach(details.getWindow().getDecorView(), "Asha Rao");
        StartRig.reach(details.getWindow().getDecorView(), "Show on map");
        assertEquals("Cover picture", shadowOf(details).getOptionsMenu().findItem(R.id.camera_upload).getTitle().toString());
        Bitmap photo = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        details.onActivityResult(500, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertEquals(CropActivity.class.getName(), StartRig.nextScreen(details, 1000).getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void aProfilePicturePickedOnUserDetailsIsCroppedAndUploadedForTheUser() throws Exception {
        stubserver.LocalServer server = StartRig.server();
        UserDetails details = Robolectric.buildActivity(UserDetails.class).setup().get();
        // The profile picture shows (a placeholder until one is picked), and a finger on its word beside it opens the choices.
        ImageView picture = details.findViewById(R.id.circle_user_profile);
        assertTrue("the picture shows", picture.getDrawable() != null && picture.getHeight() > 0);
        StartRig.press(details, "Photo");
        // The picture's panel slides up with its choices.
        StartRig.reach(details.getWindow().getDecorView(), "Camera");
        StartRig.reachAndTap(details, "Gallery");
        File picked = new File(StartRig.app().getFilesDir(), "picked.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picked)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(android.net.Uri.fromFile(picked)));
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, StartRig.nextScreen(details, 1000)).setup().get();
        StartRig.connectivityChanged();
        StartRig.tap(crop, "Crop");
        assertNotNull("the upload ends on the profile", StartRig.nextScreen(crop, 15000));
        assertTrue(server.records("users").getJSONObject(0).getString("img").contains("profile-1"));
        // The picture is kept under the logged-in user's mobile.
        assertTrue(new UserDetailsStore(StartRig.app()).getProfileImagePath().endsWith("/9000000001.jpeg"));
        server.stop();
    }
}
