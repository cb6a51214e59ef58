package valdelix;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.LocalServer;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared set-up of the start/login/company tests: the app database, the server stand-in, the network. */
public final class StartRig {

    private StartRig() {
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app database helper is a process-wide singleton; each test gets a fresh one on its own files. */
    public static void resetAppDatabase() throws Exception {
        Field f = ValdeLixDatabaseHelper.class.getDeclaredField("instance");
        f.setAccessible(true);
        ValdeLixDatabaseHelper old = (ValdeLixDatabaseHelper) f.get(null);
        if (old != null) old.close();
        f.set(null, null);
        SplashMain.pendingRoute = "0";
        // FileProvider keeps its roots in a static cache; each test has its own storage dirs.
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** Starts the stand-in and points the app's server setting at it. */
    public static LocalServer server() {
        LocalServer server = LocalServer.start(0);
        app().getSharedPreferences(ApiConfig.PREFS, Context.MODE_PRIVATE).edit()
                .putString(ApiConfig.KEY_SERVER_URL, server.baseUrl()).commit();
        return server;
    }

    public static void network(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!online) shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** What the system's (sticky) connectivity broadcast does when a receiver registers. */
    public static void connectivityChanged() {
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(50);
    }

    /** A logged-in user as LoginPage stores it (password encrypted with the login key). */
    public static void loggedInUser(String role, String accessToken, String password, String expiry) {
        ContentValues c = new ContentValues();
        c.put("user_name", "Asha Admin");
        c.put("password", AppUtils.encryptAes(password, "ValdeLix"));
        c.put("access_token", accessToken);
        c.put("login_id", "1");
        c.put("user_email", "admin@example.com");
        c.put("isVerified", "1");
        c.put("user_mobile", "9000000001");
        c.put("user_role", role);
        c.put("expiry_date", expiry);
        c.put("img_location", "0");
        assertTrue(new UserDetailsStore(app()).insertUserDetails(c));
    }

    public static void lastSync() {
        ContentValues v = new ContentValues();
        v.put("added_time", "2025-01-01 10:00:00");
        v.put("books_from", "2024-04-01");
        v.put("books_to", "2025-03-31");
        assertTrue(new UserDetailsStore(app()).insertLastSync(v));
    }

    public static final String DEMO = "294765a1-0de5-414b-b3f3-8badaaf17e66";

    /** The Demo Company is the open one (as after the first pick). */
    public static void demoCompanyOpen() {
        SQLiteDatabase db = ValdeLixDatabaseHelper.getInstance(app()).getWritableDatabase();
        CompanyDatabaseHelper companies = new CompanyDatabaseHelper(app());
        assertTrue(companies.saveActiveGuid(db, DEMO, "10019", AppConstants.clientDbName));
        ContentValues active = new ContentValues();
        active.put("name", "Demo Company");
        assertTrue(companies.insertActiveCompany(db, active));
    }

    /** The open company's books (the file active_guid names), with the server stand-in's tables created in it. */
    public static SQLiteDatabase companyBooks() throws Exception {
        SQLiteDatabase appDb = ValdeLixDatabaseHelper.getInstance(app()).getWritableDatabase();
        SQLiteDatabase db = DbHelper.create(app(), new CompanyDatabaseHelper(app()).getActiveCompanyDb(appDb)).getWritableDatabase();
        for (String sql : Files.readAllLines(Paths.get("stubs/stubserver/schema.sql"), StandardCharsets.UTF_8)) {
            if (sql.startsWith("CREATE TABLE")) db.execSQL(sql);
        }
        return db;
    }

    /** The open Demo Company pulled from the stand-in (as the company list pulls it): its books as the server holds them. */
    public static void pulledDemo() {
        MyCompanies host = Robolectric.buildActivity(MyCompanies.class).setup().get();
        new SyncManager(host, "Demo Company", "0", DEMO, "10019", true);
        assertTrue("the pull ends", nextScreen(host, 30000) != null);
    }

    /** An admin logged in on the open Demo Company, its books pulled from the stand-in. */
    public static void adminOnPulledDemo() {
        loggedInUser("admin", "tok-admin-0001", "admin123", "2099-12-31");
        demoCompanyOpen();
        pulledDemo();
    }

    /** The Demo Company open, its books with the stand-in's tables and its company row. */
    public static SQLiteDatabase demoBooks() throws Exception {
        demoCompanyOpen();
        SQLiteDatabase db = companyBooks();
        db.execSQL("INSERT INTO company (master_id, guid, company_name, cur_symbol, state_code) VALUES (10019, '" + DEMO + "', 'Demo Company', 'Rs', '33')");
        return db;
    }

    /** The Demo Company's books with a customer, Kumar Stores, and an item, Bolt at 100 with 18% GST, to sell. */
    public static void saleBooks() throws Exception {
        SQLiteDatabase db = demoBooks();
        db.execSQL("INSERT INTO ledger (master_id, cus_name, cus_group, primary_group, state_code) VALUES (101, 'Kumar Stores', 'Sundry Debtors', 'Sundry Debtors', '33')");
        db.execSQL("INSERT INTO item_group (id, name, parent) VALUES (1, 'Hardware', '')");
        db.execSQL("INSERT INTO item (master_id, item_name, alias_name, item_group, uom, item_hsn, item_tax, item_rate, closing)"
                + " VALUES (501, 'Bolt', 'BLT', 'Hardware', 'Nos', '7318', '{\"igst\":\"18\",\"cgst\":\"9\",\"sgst\":\"9\",\"cess\":\"0\"}', 100, '40 Nos')");
    }

    /** A sales order taken on the phone and not yet on the server; returns its local id. */
    public static long pendingOrder(String number) {
        SQLiteDatabase db = ValdeLixDatabaseHelper.getInstance(app()).getWritableDatabase();
        ContentValues o = new ContentValues();
        o.put("dc_date", "2025-01-10 11:00:00");
        o.put("dc_no", number);
        o.put("cus_name", "Kumar Stores");
        o.put("master_id", "101");
        o.put("total_amount", "450.00");
        o.put("status", "1");
        o.put("create_time", "2025-01-10 11:00:00");
        o.put("so_type", "1");
        o.put("guid", DEMO);
        o.put("active_cid", "10019");
        o.put("voucher_type", "Sales Order");
        o.put("total_qty", "3");
        long id = db.insert("sales", null, o);
        ContentValues item = new ContentValues();
        item.put("sales_order_auto_id", id);
        item.put("item_name", "Steel Tumbler");
        item.put("master_id", "501");
        item.put(AppConstants.itemQtyColumn, "3");
        item.put("amount", "450.00");
        item.put("isActive", "1");
        item.put("guid", DEMO);
        item.put("active_cid", "10019");
        db.insert("sales_item", null, item);
        return id;
    }

    public static String remoteIdOf(long localOrderId) {
        try (android.database.Cursor c = ValdeLixDatabaseHelper.getInstance(app()).getReadableDatabase().rawQuery(
                "SELECT remote_sales_order_id FROM sales WHERE sales_order_auto_id=?", new String[]{String.valueOf(localOrderId)})) {
            return c.moveToFirst() ? c.getString(0) : null;
        } catch (IllegalStateException closedMeanwhile) {
            // The sync tasks close the shared connection between their steps; ask again on the next poll.
            return "0";
        }
    }

    /** Waits for the next screen the activity opens (intents without a component, like permission requests, are skipped). */
    public static Intent nextScreen(android.app.Activity activity, long timeoutMs) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent i;
            while ((i = shadowOf(activity).getNextStartedActivity()) != null) {
                if (i.getComponent() != null) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }, timeoutMs);
        return found[0];
    }

    /** Taps This Year in the report's period sheet (the sort menu); returns the year the current financial year starts in. */
    public static int pickThisYear(android.app.Activity report) {
        shadowOf(report).clickMenuItem(com.valdelix.R.id.menu_sort);
        idle(100);
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "This Year");
        java.time.LocalDate today = java.time.LocalDate.now();
        return today.getMonthValue() >= 4 ? today.getYear() : today.getYear() - 1;
    }

    /** Runs the main looper for ms of app time, letting background tasks post back. */
    public static void idle(long ms) {
        for (long t = 0; t < ms; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until cond holds (background AsyncTasks, server round trips). */
    public static boolean waitFor(BooleanSupplier cond, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return true;
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            sleep(20);
        }
        return cond.getAsBoolean();
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** A PDF share target, as a device would have one (the app checks that a PDF can be sent before it writes one). */
    public static void pdfShareTarget() throws Exception {
        android.content.ComponentName target = new android.content.ComponentName("share.app", "share.app.Main");
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(target);
        android.content.IntentFilter filter = new android.content.IntentFilter(android.content.Intent.ACTION_SEND);
        filter.addCategory(android.content.Intent.CATEGORY_DEFAULT);
        filter.addDataType("application/pdf");
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(target, filter);
    }

    /** A chat app that takes shared text, so the share chooser has a target. */
    public static void textShareTarget() {
        android.content.pm.ResolveInfo chat = new android.content.pm.ResolveInfo();
        chat.activityInfo = new android.content.pm.ActivityInfo();
        chat.activityInfo.packageName = "chat";
        chat.activityInfo.name = "chat.Main";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), chat);
    }

    /** Opens Categories in the app bar as a user would and picks one of its choices by its words; the choice is then the
     *  one checked. */
    public static void pickCategory(androidx.appcompat.app.AppCompatActivity screen, String words) {
        android.view.Menu bar = ((androidx.appcompat.widget.Toolbar) screen.findViewById(com.valdelix.R.id.toolbar)).getMenu();
        android.view.MenuItem categories = null, choice = null;
        for (int i = 0; i < bar.size(); i++) if ("Categories".contentEquals(bar.getItem(i).getTitle())) categories = bar.getItem(i);
        assertTrue("the app bar offers Categories", categories != null && categories.isVisible() && categories.hasSubMenu());
        bar.performIdentifierAction(categories.getItemId(), 0);
        android.view.Menu choices = categories.getSubMenu();
        for (int i = 0; i < choices.size(); i++) if (words.contentEquals(choices.getItem(i).getTitle())) choice = choices.getItem(i);
        assertNotNull("Categories offers " + words, choice);
        choices.performIdentifierAction(choice.getItemId(), 0);
        idle(100);
        for (int i = 0; i < choices.size(); i++) assertEquals(choices.getItem(i).getTitle().toString(), choices.getItem(i) == choice, choices.getItem(i).isChecked());
    }

    /** The words of the choice checked under Categories in the app bar. */
    public static String checkedCategory(androidx.appcompat.app.AppCompatActivity screen) {
        android.view.Menu bar = ((androidx.appcompat.widget.Toolbar) screen.findViewById(com.valdelix.R.id.toolbar)).getMenu();
        for (int i = 0; i < bar.size(); i++) {
            android.view.Menu choices = "Categories".contentEquals(bar.getItem(i).getTitle()) ? bar.getItem(i).getSubMenu() : null;
            for (int j = 0; choices != null && j < choices.size(); j++) if (choices.getItem(j).isChecked()) return choices.getItem(j).getTitle().toString();
        }
        return null;
    }

    /** The text of every page of a PDF the app wrote. */
    public static String pdfText(String path) throws Exception {
        com.lowagie.text.pdf.PdfReader reader = new com.lowagie.text.pdf.PdfReader(path);
        StringBuilder text = new StringBuilder();
        for (int p = 1; p <= reader.getNumberOfPages(); p++) text.append(new com.lowagie.text.pdf.parser.PdfTextExtractor(reader).getTextFromPage(p));
        reader.close();
        return text.toString();
    }

    /** Taps the words as a user would: the shown view with these words (or this description) is found, and its nearest
     *  ancestor that listens for a tap gets it (a list row's tap goes to its list); where none listens, the listening image
     *  control right beside the words, which they label, gets it; fails when nothing around them listens. */
    public static void tap(View root, String words) {
        View text = shown(root, words);
        assertNotNull("nothing shows \"" + words + "\"", text);
        for (View v = text; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners() || v instanceof CompoundButton) {
                v.performClick();
                idle(100);
                return;
            }
            if (v.getParent() instanceof AdapterView && ((AdapterView<?>) v.getParent()).getOnItemClickListener() != null) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                idle(100);
                return;
            }
        }
        View beside = text.getParent() instanceof ViewGroup ? labelled((ViewGroup) text.getParent(), text) : null;
        assertNotNull("nothing listens around \"" + words + "\"", beside);
        beside.performClick();
        idle(100);
    }

    /** The listening image control right beside a word in its parent: the control that the word labels. */
    private static View labelled(ViewGroup parent, View word) {
        int at = parent.indexOfChild(word);
        for (int i = at - 1; i <= at + 1; i += 2) {
            View v = i >= 0 && i < parent.getChildCount() ? parent.getChildAt(i) : null;
            if (v instanceof android.widget.ImageView && v.getVisibility() == View.VISIBLE && v.hasOnClickListeners()) return v;
            // A closed clans menu beside its word: the one listening button it shows is its own.
            for (int j = 0; v instanceof com.github.clans.fab.FloatingActionMenu && v.isShown() && j < ((ViewGroup) v).getChildCount(); j++) {
                View b = ((ViewGroup) v).getChildAt(j);
                if (b instanceof android.widget.ImageView && b.getVisibility() == View.VISIBLE && b.hasOnClickListeners()) return b;
            }
        }
        return null;
    }

    public static void tap(android.app.Activity screen, String words) {
        tap(screen.getWindow().getDecorView(), words);
    }

    /** Taps the words as a user of a phone would: the scroll views around them bring them into view, and they must
     *  then show whole inside the window (room of their own, not clipped, not below the screen); then as tap. */
    public static void reachAndTap(android.app.Activity screen, String words) {
        reach(screen.getWindow().getDecorView(), words);
        tap(screen, words);
    }

    /** A finger pressed and lifted on the middle of these words, reached as a user would: only a view that listens there answers. */
    public static void press(android.app.Activity screen, String words) {
        View word = reach(screen.getWindow().getDecorView(), words);
        int[] on = new int[2];
        word.getLocationInWindow(on);
        for (int action : new int[]{android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            screen.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, on[0] + word.getWidth() / 2f, on[1] + word.getHeight() / 2f, 0));
        }
        idle(100);
    }

    /** The screen's list has the most of its window. */
    public static void hasRoom(android.app.Activity screen, View list) {
        int window = screen.getWindow().getDecorView().getHeight();
        org.junit.Assert.assertTrue(list.getHeight() + " px of " + window, list.getHeight() > window / 2);
    }

    /** The shown view with these words, scrolled into view as a user would; fails where it has no room on the screen. */
    public static View reach(View root, String words) {
        View text = shown(root, words);
        assertNotNull("nothing shows \"" + words + "\"", text);
        text.requestRectangleOnScreen(new android.graphics.Rect(0, 0, text.getWidth(), text.getHeight()), true);
        idle(100);
        android.graphics.Rect seen = new android.graphics.Rect();
        boolean any = text.getGlobalVisibleRect(seen);
        View window = root.getRootView();
        assertTrue("\"" + words + "\" has no room: " + text.getWidth() + " x " + text.getHeight() + " px, seen " + seen,
                any && text.getHeight() > 0 && seen.height() == text.getHeight() && seen.width() > 0);
        assertTrue("\"" + words + "\" stands outside the window at " + seen, seen.top >= 0 && seen.bottom <= window.getHeight()
                && seen.left >= 0 && seen.right <= window.getWidth());
        return text;
    }

    /** The app bar comes first: the screen's title stands in a toolbar at the top of the laid-out content, above its
     *  lists, spinners, headers and progress bars. */
    public static void barOnTop(androidx.appcompat.app.AppCompatActivity screen) {
        idle(100);
        View bar = shown(screen.getWindow().getDecorView(), String.valueOf(screen.getSupportActionBar().getTitle()).trim());
        assertNotNull("no title shows", bar);
        while (bar != null && !(bar instanceof androidx.appcompat.widget.Toolbar)) bar = bar.getParent() instanceof View ? (View) bar.getParent() : null;
        assertNotNull("the title stands in no toolbar", bar);
        int[] top = new int[2], at = new int[2];
        screen.findViewById(android.R.id.content).getLocationOnScreen(top);
        bar.getLocationOnScreen(at);
        org.junit.Assert.assertEquals("the app bar stands at the top", top[1], at[1]);
        assertTrue("the app bar has room", bar.getHeight() > 0);
    }

    /** The first visible view under root whose text or description is these words (an empty field's hint counts). */
    public static View shown(View root, String words) {
        if (root.getVisibility() != View.VISIBLE) return null;
        CharSequence said = root instanceof TextView ? ((TextView) root).getText() : root.getContentDescription();
        if (root instanceof TextView && said.length() == 0) said = ((TextView) root).getHint();
        if (said != null && words.equals(said.toString().trim())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), words);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Every text shown under the view, one after another. */
    public static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + "\n";
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }

    /** The titles of the screen's options menu, built and prepared as the app bar shows it: its visible items, a
     *  sub-menu's after its item; fails when a title shows twice. */
    public static java.util.List<String> menuTitles(android.app.Activity screen) {
        androidx.appcompat.view.menu.MenuBuilder menu = new androidx.appcompat.view.menu.MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onPrepareOptionsMenu(menu);
        java.util.List<String> titles = new java.util.ArrayList<>();
        addTitles(menu, titles);
        for (String title : titles) assertTrue(title + " twice in " + titles, java.util.Collections.frequency(titles, title) == 1);
        return titles;
    }

    private static void addTitles(android.view.Menu menu, java.util.List<String> titles) {
        for (int i = 0; i < menu.size(); i++) {
            if (!menu.getItem(i).isVisible()) continue;
            titles.add(menu.getItem(i).getTitle().toString());
            if (menu.getItem(i).hasSubMenu()) addTitles(menu.getItem(i).getSubMenu(), titles);
        }
    }

    /** The words read on what they stand on: the nearest background under them (a plain colour, or a material bar's
     *  fill; the window's white where none) sets them apart from their colour. */
    public static void readable(TextView words) {
        int under = android.graphics.Color.WHITE;
        for (View v = words; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            android.graphics.drawable.Drawable b = v.getBackground();
            if (b instanceof android.graphics.drawable.ColorDrawable && android.graphics.Color.alpha(((android.graphics.drawable.ColorDrawable) b).getColor()) > 0) {
                under = ((android.graphics.drawable.ColorDrawable) b).getColor();
                break;
            }
            if (b instanceof com.google.android.material.shape.MaterialShapeDrawable && ((com.google.android.material.shape.MaterialShapeDrawable) b).getFillColor() != null) {
                under = ((com.google.android.material.shape.MaterialShapeDrawable) b).getFillColor().getDefaultColor();
                break;
            }
        }
        double contrast = androidx.core.graphics.ColorUtils.calculateContrast(words.getCurrentTextColor() | 0xFF000000, under | 0xFF000000);
        assertTrue("\"" + words.getText() + "\" does not read on its background (contrast " + contrast + ")", contrast >= 3);
    }

    /** Opens the chooser that shows these words, as a finger on them would, and asserts that each row of its opened
     *  list reads on the list's background; the list is closed again. */
    @SuppressWarnings("unchecked")
    public static void chooserRowsRead(android.app.Activity screen, String words) {
        View v = shown(screen.getWindow().getDecorView(), words);
        while (v != null && !(v instanceof android.widget.Spinner)) v = v.getParent() instanceof View ? (View) v.getParent() : null;
        assertNotNull("no chooser shows \"" + words + "\"", v);
        v.performClick();
        idle(100);
        java.util.List<View> roots;
        try {
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            java.lang.reflect.Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            roots = new java.util.ArrayList<>((java.util.List<View>) views.get(global));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        android.widget.ListView list = null;
        for (java.util.ArrayDeque<View> todo = new java.util.ArrayDeque<>(roots.subList(roots.size() - 1, roots.size())); !todo.isEmpty() && list == null; ) {
            View next = todo.poll();
            if (next instanceof android.widget.ListView) list = (android.widget.ListView) next;
            for (int i = 0; next instanceof ViewGroup && i < ((ViewGroup) next).getChildCount(); i++) todo.add(((ViewGroup) next).getChildAt(i));
        }
        assertNotNull("the chooser \"" + words + "\" opens no list", list);
        assertTrue("the chooser's list shows no rows", list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) readable((TextView) list.getChildAt(i));
        list.getRootView().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        list.getRootView().dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        idle(100);
    }

    /** The words of the tab that these words name (the tab itself is described by them). */
    public static TextView tabWords(View screen, String words) {
        android.view.ViewGroup tab = (android.view.ViewGroup) shown(screen, words);
        for (int i = 0; i < tab.getChildCount(); i++) {
            View w = shown(tab.getChildAt(i), words);
            if (w instanceof TextView) return (TextView) w;
        }
        throw new AssertionError("the tab \"" + words + "\" shows no words");
    }

    /** The first shown text under the view that has no words (a blank line), or null. */
    public static TextView blankLine(View v) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView) return ((TextView) v).length() == 0 ? (TextView) v : null;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            TextView blank = blankLine(((android.view.ViewGroup) v).getChildAt(i));
            if (blank != null) return blank;
        }
        return null;
    }
}
