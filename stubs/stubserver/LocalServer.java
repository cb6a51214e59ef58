/*
 * Stand-in for the app's server (which can't be had): a small local HTTP server on 127.0.0.1 for
 * tries and tests under Robolectric. The app posts JSON to <baseUrl>/<ApiConfig field name>; every
 * reply is computed from the store below (users, companies, rights, company books, and what the app
 * pushes) and echoes the request's token, as valdelix.ApiClient requires. Plain GETs serve the company
 * database zip (/files/<guid>/app.zip) and uploaded images (/files/img/<name>). Validity answers always
 * refuse: expiry dates are in the past and the config reply's status is "3".
 * The starting store is stubs/stubserver/seed.json, the company database schema stubs/stubserver/schema.sql
 * (read from the working directory, the project root; system property stubserver.dir overrides).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LocalServer {

    private static final String[] KINDS = {"sales", "receipts", "crm", "punches", "deliveries", "customers",
            "expenses", "invoices", "setup_requests", "locations"};

    private final HttpServer http;
    private final ExecutorService pool;
    private final File workDir;
    private final String schema;
    private final JSONObject store;
    private final Map<String, byte[]> images = new HashMap<>();
    /** The menu rights last sent, by user_id/guid. */
    private final Map<String, String> menuSent = new HashMap<>();
    private int nextId = 1000;

    private LocalServer(int port) throws Exception {
        File dir = new File(System.getProperty("stubserver.dir", "stubs/stubserver"));
        schema = new String(Files.readAllBytes(new File(dir, "schema.sql").toPath()), StandardCharsets.UTF_8);
        store = new JSONObject(new String(Files.readAllBytes(new File(dir, "seed.json").toPath()), StandardCharsets.UTF_8));
        for (String kind : KINDS) {
            if (!store.has(kind)) store.put(kind, new JSONArray());
        }
        workDir = Files.createTempDirectory("stubserver").toFile();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = a free port). */
    public static LocalServer start(int port) {
        try {
            return new LocalServer(port);
        } catch (Exception e) {
            throw new IllegalStateException("stub server could not start: " + e, e);
        }
    }

    /** The value for the app's server_url setting: http://127.0.0.1:<port>/api */
    public String baseUrl() {
        return root() + "/api";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        File[] left = workDir.listFiles();
        for (int i = 0; left != null && i < left.length; i++) left[i].delete();
        workDir.delete();
    }

    /**
     * What the stand-in holds of one kind: "users", "companies", or pushed records "sales", "receipts",
     * "crm", "punches", "deliveries", "customers", "expenses", "invoices", "setup_requests". A copy.
     */
    public synchronized JSONArray records(String kind) {
        try {
            return new JSONArray(store.getJSONArray(kind).toString());
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private String root() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
                byte[] body = file(path.substring("/files/".length()));
                send(ex, body == null ? 404 : 200, body == null ? new byte[0] : body,
                        path.endsWith(".zip") ? "application/zip" : "image/jpeg");
                return;
            }
            if (!"POST".equals(ex.getRequestMethod()) || !path.startsWith("/api/")) {
                send(ex, 404, new byte[0], "text/plain");
                return;
            }
            String field = path.substring("/api/".length());
            JSONObject q = new JSONObject(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            JSONObject r = new JSONObject();
            r.put("status", "0");
            synchronized (this) {
                answer(field, q, r);
            }
            r.put("token", q.optString("token", ""));
            send(ex, 200, r.toString().getBytes(StandardCharsets.UTF_8), "application/json");
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private synchronized byte[] file(String name) throws Exception {
        if (name.startsWith("img/")) return images.get(name.substring(4));
        String[] parts = name.split("/");
        JSONObject c = parts.length == 2 && parts[1].equals("app.zip") ? company(parts[0]) : null;
        return c == null ? null : CompanyDb.buildZip(schema, companyTables(c), workDir);
    }

    // ---------------------------------------------------------------- endpoints

    private void answer(String field, JSONObject q, JSONObject r) throws Exception {
        JSONObject me = caller(q);
        // Admin screens name the user they act on by user_id, or send that user's own access token.
        JSONObject target = q.has("user_id") && userById(q.optString("user_id")) != null ? userById(q.optString("user_id")) : me;
        // A report of one's own entries ("self") that names no user is the caller's.
        if ("self".equals(q.optString("type")) && !q.has("user_id") && me != null) q.put("user_id", me.getString("user_id"));
        JSONArray params = q.optJSONArray("params");
        switch (field) {
            case "registerUrl":
                if (params != null) registerUser(params, r);
                else ok(r).put("path", baseUrl());
                break;
            case "versionCheckUrl":
                versionCheck(q, r);
                break;
            case "updateUrl":
                if (q.has("nature") || q.has("parent_id")) saveParty(q, r);
                else versionCheck(q, r);
                break;
            case "loginUrl":
                login(q, r);
                break;
            case "url":
                if (q.has("tbl")) deleteOrders(me, params, r);
                else if (q.has("email")) ok(r, userByEmail(q.optString("email")) != null || userByDob(q.optString("email")) != null);
                else ok(r).put("data", companyList(me));
                break;
            case "userCompaniesUrl":
                ok(r).put("data", userCompanies(target));
                break;
            case "companyListUrl":
            case "serverUrl":
            case "userCompanyRightsUrl":
                if ("serverUrl".equals(field) && params != null) {
                    pushCustomers(me, q, params, r, true);
                    break;
                }
                ok(r).put("data", companyList(target)).put("rights", rights(target));
                break;
            case "pullRecordsUrl":
            case "transferUrl":
                pull(me, q, r, field.equals("transferUrl"));
                break;
            case "routeUrl":
            case "routesUrl":
                routes(q, r);
                break;
            case "customerUrl":
            case "customersUrl":
                if (params != null) pushCustomers(me, q, params, r, false);
                else customers(q, r);
                break;
            case "configUrl":
                config(me, q, r);
                break;
            case "accessTokenUrl":
            case "statusUrl":
            case "authUrl":
                if ("authUrl".equals(field) && params != null) signOut(me, params, r);
                else if (me != null) ok(r).put("data", new JSONArray().put(new JSONObject().put("is_active", me.optString("is_active"))));
                break;
            case "loginStatusUrl":
            case "disableUrl":
                loginStatus(me, params, r, field.equals("disableUrl"));
                break;
            case "authenUrl":
                signOut(me, params, r);
                break;
            case "salesUrl":
            case "salesSyncUrl":
                pushSales(me, q, params, r);
                break;
            case "receiptUrl":
            case "receiptSyncUrl":
                pushReceipts(me, q, params, r);
                break;
            case "crmUrl":
            case "syncUrl":
                pushCrm(me, q, params, r);
                break;
            case "apiUrl":
                if (params != null) pushCrm(me, q, params, r);
                else if (q.has("cname") || q.has("cuid")) ok(r).put("data", partyEntries(me, q));
                else ok(r).put("data", "usr".equals(q.optString("type")) ? users(q) : concat(report(me, q, "deliveries"), report(me, q, "crm")));
                break;
            case "punchUrl":
            case "punchInOutUrl":
                punch(me, q, r, field.equals("punchUrl"));
                break;
            case "deliveryUrl":
                if (params != null) pushDeliveries(me, q, params, r);
                else ok(r).put("data", deliveryReport(q));
                break;
            case "salesEndpoint":
                pushInvoices(me, q, params, r);
                break;
            case "endpointUrl":
                if (q.has("expenses")) saveExpense(me, q, r);
                else ok(r).put("data", itemSales(me, q));
                break;
            case "expenseReportUrl":
                ok(r).put("data", "usr".equals(q.optString("type")) ? users(q) : report(me, q, "expenses"));
                break;
            case "punchReportUrl":
                ok(r).put("data", "usr".equals(q.optString("type")) ? users(q) : sessions(me, q));
                break;
            case "reportUrl":
                entriesReport(me, q, r);
                break;
            case "baseUrl":
                // CRM visit report (it sends a condition) or secondary sales orders report.
                ok(r).put("data", "usr".equals(q.optString("type")) ? users(q) : q.has("condition") ? visits(me, q) : report(me, q, "sales"))
                        .putOpt("punch_in", punchIn(me)).put("route", orderTotals(me, q, routeCounts(q), "route_id"))
                        .put("dealer", orderTotals(me, q, dealers(q), "party_id")).put("user_dealer", sessions(me, q));
                break;
            case "menuUrl":
                ok(r).put("data", reportMenu());
                break;
            case "viewReportUrl":
                viewReport(q, r);
                break;
            case "verify_url":
            case "data_url":
            case "verifyEmailUrl":
            case "resetPasswordUrl":
                ok(r, me != null || userByEmail(q.optString("email")) != null);
                break;
            case "setupRequestUrl":
                keep("setup_requests", me, q, q);
                ok(r);
                break;
            case "companyUsersUrl":
            case "userListUrl":
                companyUsers(me, q, r);
                break;
            case "userStatusUrl":
            case "userRoleUrl":
                updateUser(target, q, r);
                break;
            case "removeRightsUrl":
            case "updateCompanyRightsUrl":
                companyRights(field, target, q, params, r);
                break;
            case "loadRightsApi":
                loadRights(target, company(q.optString("guid")), r);
                break;
            case "menuRightsApi":
            case "userRightsUrl":
                if (target != null && company(q.optString("guid")) != null) ok(r).put("data", userMenu(target, company(q.optString("guid"))));
                break;
            case "menuListUrl":
                ok(r).put("data", screen(company(q.optString("guid")), null));
                break;
            case "saveRightsApi":
            case "saveUserRightsUrl":
                saveRights(target, q, params, r);
                break;
            case "profileUpdateUrl":
                profile(me, q, r);
                break;
            case "profileImageUploadUrl":
                if (me != null) {
                    me.put("img", saveImage("profile-" + me.getString("user_id"), q.optString("img")));
                    ok(r).put("img_location", me.getString("img"));
                }
                break;
            case "logoApiUrl":
                logo(q, r);
                break;
            case "updateSignatureUrl":
                JSONObject sc = company(q.optString("guid"));
                if (sc != null) ok(r).put("data", sc.put("footer_title", q.optString("title")).optString("footer_title"));
                break;
            case "reminderListUrl":
                reminders(q, r);
                break;
            case "crmUpdateUrl":
                updateCrm(q, r);
                break;
            case "deliveryListUrl":
                if (params != null) pushDeliveries(me, q, params, r);
                break;
            case "pendingCheckUrl":
                pendingCheck(q, r);
                break;
            case "cityUrl":
            case "cityLookupUrl":
                cityOf(q, r);
                break;
            case "masterDataListConfig":
                ok(r).put("data", levelList(q));
                break;
            case "locationListApi":
                ok(r).put("data", locations(q));
                break;
            case "dealerListApi":
                ok(r).put("data", dealersByPlace(q));
                break;
            case "updatePartyUrl":
                saveParty(q, r);
                break;
            case "renameItemApi":
                if (q.has("category") || "4".equals(q.optString("type"))) saveParty(q, r);
                else renamePlace(q, r);
                break;
            case "moveItemApi":
                movePlace(q, r);
                break;
            case "masterRouteSaveConfig":
                saveRoute(q, r);
                break;
            case "deleteItemApi":
                deletePlace(q, r);
                break;
            default:
                r.put("msg", "unknown endpoint " + field);
        }
    }

    // ---------------------------------------------------------------- users and sign-in

    private void login(JSONObject q, JSONObject r) throws JSONException {
        JSONObject u = userByEmail(q.optString("email"));
        JSONObject d = new JSONObject();
        if (u == null || !u.optString("password").equals(q.optString("pass"))) {
            d.put("login_id", "0").put("log_status", "wrong");
        } else if ("0".equals(u.optString("is_active"))) {
            d.put("login_id", "0").put("log_status", "block");
        } else {
            u.put("is_logged_in", "1").put("authen_id", u.getString("user_id")).put("imei", q.optString("imei"))
                    .put("fcm_token", q.optString("fcm_token")).put("seen", new SimpleDateFormat("dd MMM yy hh:mm a").format(new Date()));
            d.put("login_id", u.getString("user_id")).put("user_name", u.optString("user_name"))
                    .put("access_token", u.getString("access_token")).put("user_email", u.optString("email"))
                    .put("dob", u.optString("dob")).put("isVerified", u.optString("is_verified", "0"))
                    .put("user_mobile", u.optString("mobile")).put("user_role", u.optString("role"))
                    .put("ctime", u.optString("created", today())).put("expiry_date", expiry(u))
                    .put("cv_report", "0").put("dealercode", u.optString("dealer_code", "0"))
                    .put("img_id", u.optString("img", "0")).put("designation", u.optString("designation"));
        }
        ok(r).put("data", new JSONArray().put(new JSONObject().put("user_details", new JSONArray().put(d))));
    }

    /**
     * NewRegister: an admin adds a user (the admin's access_token comes in the user's row) or a first admin
     * signs up; hasValue "1" when the e-mail is taken.
     */
    private void registerUser(JSONArray params, JSONObject r) throws JSONException {
        JSONArray values = new JSONArray();
        String has = "0";
        for (int i = 0; i < params.length(); i++) {
            JSONObject p = params.getJSONObject(i);
            JSONObject me = caller(p);
            String email = p.optString("user_name", p.optString("email"));
            if (userByEmail(email) != null) {
                has = "1";
                continue;
            }
            JSONObject u = new JSONObject().put("user_id", String.valueOf(nextId++))
                    .put("user_name", (p.optString("first_name") + " " + p.optString("last_name")).trim())
                    .put("email", email).put("password", p.optString("password")).put("mobile", p.optString("mobile"))
                    .put("role", p.optString("user_role", "user")).put("dob", p.optString("dob"))
                    .put("designation", p.optString("designation")).put("dealer_code", p.optString("dealer_code", "0"))
                    .put("is_active", "1").put("is_logged_in", "0").put("is_verified", "0")
                    .put("access_token", UUID.randomUUID().toString()).put("expiry_date", yesterday())
                    .put("license", me != null ? me.optString("license", "1") : "1").put("img", "0").put("created", today())
                    .put("companies", me != null ? new JSONArray(me.getJSONArray("companies").toString()) : new JSONArray());
            if (me != null) u.put("admin_id", me.getString("user_id"));
            store.getJSONArray("users").put(u);
            values.put(new JSONObject().put("user_id", u.get("user_id")).put("user_name", u.get("user_name"))
                    .put("img", "0").put("tkn", u.get("access_token")));
        }
        ok(r).put("hasValue", has).put("user_values", values).put("path", baseUrl());
    }

    private void config(JSONObject me, JSONObject q, JSONObject r) throws JSONException {
        if (me == null) return;
        if (q.has("lat")) {
            keep("locations", me, q, new JSONObject().put("lat", q.optString("lat")).put("long", q.optString("long")).put("date", now()));
            me.put("location", q.optString("lat") + "," + q.optString("long"));
        }
        // Validity always refuses: status "3" (expired) with an expiry date in the past.
        r.put("status", "3").put("exp_date", expiry(me)).put("exe_update", "0").put("has_db", "1")
                .put("cv_report", "0").put("email_status", me.optString("is_verified", "0"))
                .put("location_track", "0").put("role", me.optString("role")).put("cpy_addons", "0")
                .put("cur_date", today()).put("designation", me.optString("designation")).put("path", baseUrl())
                .put("msg", "Validity Expired");
    }

    /** loginStatusUrl (AccountStatusTask matches authen_id with its login id) and disableUrl (BackupSyncTask: see below). */
    private void loginStatus(JSONObject me, JSONArray params, JSONObject r, boolean disable) throws JSONException {
        JSONObject u = me;
        // The backup job sends an empty email_id: the caller is then the one its token names.
        if (params != null && params.length() > 0 && !params.getJSONObject(0).optString("email_id").isEmpty()) u = userByEmail(params.getJSONObject(0).optString("email_id"));
        if (u == null) return;
        // disableUrl: a deactivated or signed-out user has no sign-in (authen_id null); the backup job then wipes and signs out.
        boolean in = !disable || "1".equals(u.optString("is_active")) && "1".equals(u.optString("is_logged_in"));
        ok(r).put("data", new JSONArray().put(new JSONObject().put("authen_id", in ? u.optString("authen_id", u.optString("user_id")) : JSONObject.NULL)
                .put("is_logged_in", u.optString("is_logged_in", "0")).put("is_active", u.optString("is_active"))));
    }

    private void signOut(JSONObject me, JSONArray params, JSONObject r) throws JSONException {
        if (me == null) return;
        me.put("is_logged_in", "0");
        String id = params != null && params.length() > 0 ? params.getJSONObject(0).optString("authen_id") : me.optString("authen_id");
        ok(r).put("data", new JSONArray().put(new JSONObject().put("authen_id", id).put("is_active", me.optString("is_active"))));
    }

    /** The admin's users (category "active": only active ones) and the admin's licence with the active count. */
    private void companyUsers(JSONObject me, JSONObject q, JSONObject r) throws JSONException {
        if (me == null) return;
        JSONArray data = new JSONArray();
        JSONArray users = store.getJSONArray("users");
        int active = 0;
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (owner(u) != owner(me)) continue;
            boolean on = "1".equals(u.optString("is_active"));
            if (on) active++;
            if (!on && "active".equalsIgnoreCase(q.optString("category"))) continue;
            data.put(new JSONObject().put("user_id", u.get("user_id")).put("user_name", u.optString("user_name"))
                    .put("email", u.optString("email")).put("mobile", u.optString("mobile")).put("role", u.optString("role"))
                    .put("img", u.optString("img", "0")).put("expiry_date", expiry(u)).put("user_status", u.optString("is_active"))
                    .put("tkn", u.optString("access_token")).put("tkn_status", u.optString("is_logged_in", "0"))
                    .put("location", lastLocation(u)).put("seen", u.optString("seen", "")));
        }
        ok(r).put("data", data).put("license_Details", new JSONArray().put(new JSONObject()
                .put("active", String.valueOf(active)).put("license", owner(me).optString("license", "1"))));
    }

    /** The user's last location sent with the config call: [{lat},{long},{ads},{upon}], or [] when none is held. */
    private JSONArray lastLocation(JSONObject u) throws JSONException {
        JSONObject last = null;
        JSONArray ls = store.getJSONArray("locations");
        for (int i = 0; i < ls.length(); i++) if (ls.getJSONObject(i).optString("user_id").equals(u.optString("user_id"))) last = ls.getJSONObject(i);
        if (last == null) return new JSONArray();
        return new JSONArray().put(new JSONObject().put("lat", last.optString("lat"))).put(new JSONObject().put("long", last.optString("long")))
                .put(new JSONObject().put("ads", last.optString("lat") + "," + last.optString("long"))).put(new JSONObject().put("upon", last.optString("date")));
    }

    /** The companies of the user's admin, each with status "1" when the user has it. */
    private JSONArray userCompanies(JSONObject u) throws JSONException {
        JSONArray data = new JSONArray();
        if (u == null) return data;
        JSONArray guids = concat(new JSONArray(owner(u).getJSONArray("companies").toString()), u.getJSONArray("companies"));
        JSONArray seen = new JSONArray();
        for (int i = 0; i < guids.length(); i++) {
            JSONObject c = company(guids.getString(i));
            if (c == null || has(seen, guids.getString(i))) continue;
            seen.put(guids.getString(i));
            data.put(new JSONObject().put("name", c.getString("name")).put("guid", c.getString("guid")).put("mid", c.getString("cid"))
                    .put("status", has(u.getJSONArray("companies"), c.getString("guid")) ? "1" : "0"));
        }
        return data;
    }

    private void updateUser(JSONObject u, JSONObject q, JSONObject r) throws JSONException {
        if (u == null) return;
        if (owner(u) == u) {
            r.put("status", "2"); // the primary user (the admin) keeps its role and status
            return;
        }
        if (q.has("role")) u.put("role", q.optString("role"));
        if (q.has("type")) {
            u.put("is_active", "activate".equalsIgnoreCase(q.optString("type")) || "1".equals(q.optString("type")) ? "1" : "0");
            if ("0".equals(u.optString("is_active"))) u.put("is_logged_in", "0");
        }
        ok(r);
    }

    private void profile(JSONObject me, JSONObject q, JSONObject r) throws JSONException {
        if (me == null) return;
        if (q.has("name")) me.put("user_name", q.optString("name"));
        if (q.has("mobile")) me.put("mobile", q.optString("mobile"));
        if (q.has("dob")) me.put("dob", q.optString("dob"));
        if (q.has("d_code")) me.put("dealer_code", q.optString("d_code"));
        if (q.optString("img").length() > 100) me.put("img", saveImage("profile-" + me.getString("user_id"), q.optString("img")));
        ok(r).put("e_date", expiry(me));
    }

    // ---------------------------------------------------------------- companies, rights, pull

    private JSONArray companyList(JSONObject who) throws JSONException {
        JSONArray data = new JSONArray();
        if (who == null) return data;
        JSONArray guids = who.getJSONArray("companies");
        for (int i = 0; i < guids.length(); i++) {
            JSONObject c = company(guids.getString(i));
            if (c == null) continue;
            data.put(new JSONObject().put("company_name", c.getString("name")).put("guid", c.getString("guid"))
                    .put("master_id", c.getString("cid")).put("server_meet_up", c.optString("last_pull", "0"))
                    .put("db_name", c.getString("guid") + ".db").put("name", c.getString("name"))
                    .put("c_id", c.getString("cid")).put("m_id", c.getString("cid")).put("mid", c.getString("cid"))
                    .put("pdf", c.optString("logo_path", "0"))
                    .put("books_from", c.optString("books_from")).put("books_to", c.optString("books_to")));
        }
        return data;
    }

    private JSONArray rights(JSONObject who) throws JSONException {
        JSONArray data = new JSONArray();
        for (int i = 0; who != null && i < who.getJSONArray("companies").length(); i++) {
            JSONObject c = company(who.getJSONArray("companies").getString(i));
            if (c != null) data.put(new JSONObject().put("guid", c.getString("guid")).put("cid", c.getString("cid")));
        }
        return data;
    }

    /** The full pull sends the user's menu rights; the incremental transfer only when they changed since last sent. */
    private void pull(JSONObject me, JSONObject q, JSONObject r, boolean transfer) throws JSONException {
        String guid = q.optString("id", q.optString("guid"));
        JSONObject c = company(guid);
        if (me == null) return;
        if (c == null || !has(me.getJSONArray("companies"), guid)) {
            r.put("status", "4").put("data", "0").put("msg", "company removed");
            return;
        }
        c.put("last_pull", now());
        ok(r).put("data", root() + "/files/" + guid + "/app.zip").put("current_cpy", c.getString("name"))
                .put("lst_time", syncTime()).put("b_from", c.optString("books_from")).put("b_to", c.optString("books_to"))
                .put("sales", String.valueOf(count("sales", guid, "Sales Order", false)))
                .put("order", String.valueOf(count("sales", guid, "Sales Order", true)))
                .put("receipt", String.valueOf(count("receipts", guid, null, true)))
                .put("footer_title", c.optString("footer_title", "0"));
        JSONArray menu = userMenu(me, c);
        String sent = menuSent.put(me.getString("user_id") + "/" + guid, menu.toString());
        if (!transfer || !menu.toString().equals(sent)) r.put("menu", menu);
        if (c.has("logo_path")) r.put("logo_time", c.getString("logo_time")).put("logo_path", c.getString("logo_path"));
        if (c.has("sign_path")) r.put("sign_time", c.getString("sign_time")).put("sign_path", c.getString("sign_path"));
    }

    /** The company's books as held, plus the sales orders pushed for it as pending orders. */
    private JSONObject companyTables(JSONObject c) throws JSONException {
        JSONObject tables = new JSONObject(c.getJSONObject("db").toString());
        JSONArray pending = tables.has("pending_order") ? tables.getJSONArray("pending_order") : new JSONArray();
        JSONArray sales = store.getJSONArray("sales");
        for (int i = 0; i < sales.length(); i++) {
            JSONObject o = sales.getJSONObject(i);
            if (!c.getString("guid").equals(o.optString("guid")) || "1".equals(o.optString("is_deleted"))) continue;
            JSONArray items = o.optJSONArray("ordered_items");
            for (int j = 0; items != null && j < items.length(); j++) {
                JSONObject it = items.getJSONObject(j);
                pending.put(new JSONObject().put("id", pending.length() + 1).put("vch_no", o.optString("sales_no"))
                        .put("vch_date", day(o.optString("date"))).put("due_date", day(o.optString("date")))
                        .put("name", o.optString("cus_name")).put("cus_group", "Sundry Debtors")
                        .put("item_name", it.optString("item_name")).put("order_qty", num(it.optString("item_qty")))
                        .put("pending_qty", num(it.optString("item_qty"))).put("amt", num(it.optString("amount")))
                        .put("type", o.optString("voucher_type", "Sales Order")));
            }
        }
        tables.put("pending_order", pending);
        return tables;
    }

    private JSONArray userMenu(JSONObject u, JSONObject c) throws JSONException {
        JSONObject own = u.optJSONObject("rights");
        return own != null && own.has(c.getString("guid")) ? own.getJSONArray(c.getString("guid")) : c.getJSONArray("menu");
    }

    /** Rights sets of URRights: main-menu title, reply key, saved type (rows of these types in a company's menu are set rows). */
    private static final String[][] SETS = {{"Debtor Group", "groups", "group"}, {"Creditor Group", "c_group", "c_group"},
            {"Other Group", "o_group", "o_group"}, {"Godown", "godown", "godown"}, {"City", "route", "route"},
            {"Item Group", "item_group", "item_group"}, {"Price List", "price_list", "price_list"}, {"User List", "user", "user"}};

    /** URRights: the company's menu and rights sets, each row with status "1" where the user holds it. */
    private void loadRights(JSONObject u, JSONObject c, JSONObject r) throws JSONException {
        if (u == null || c == null) return;
        JSONObject own = u.optJSONObject("rights");
        JSONArray held = own != null && own.has(c.getString("guid")) ? own.getJSONArray(c.getString("guid")) : null;
        JSONObject d = new JSONObject().put("screen", screen(c, held));
        String entries = "0";
        for (int i = 0; i < c.getJSONArray("menu").length(); i++) if ("Entries".equals(c.getJSONArray("menu").getJSONObject(i).optString("type"))) entries = "1";
        for (String[] set : SETS) d.put(set[1], rightSet(c, set[2], held));
        ok(r).put("is_entries", entries).put("data", new JSONArray().put(d));
    }

    /** Menu rows {menu, type, tag, status}: tag "0" main menu (type Rights), "1" a screen's items. No held list: all granted. */
    private JSONArray screen(JSONObject c, JSONArray held) throws JSONException {
        JSONArray menu = new JSONArray();
        JSONArray all = store.getJSONArray("companies");
        for (int i = 0; i < all.length(); i++) if (c == null || all.getJSONObject(i) == c) merge(menu, all.getJSONObject(i).getJSONArray("menu"));
        JSONArray rows = new JSONArray();
        for (int i = 0; i < menu.length(); i++) {
            JSONObject m = menu.getJSONObject(i);
            boolean setRow = false;
            for (String[] set : SETS) setRow |= set[2].equals(m.optString("type"));
            if (!setRow) rows.put(new JSONObject().put("menu", m.optString("menu")).put("type", m.optString("type"))
                    .put("tag", "Rights".equals(m.optString("type")) ? "0" : "1")
                    .put("status", held == null || holds(held, m.optString("menu"), m.optString("type")) ? "1" : "0"));
        }
        for (int i = 0; c != null && i < SETS.length; i++) {
            JSONArray items = rightSet(c, SETS[i][2], held);
            String status = "0";
            for (int j = 0; j < items.length(); j++) if ("1".equals(items.getJSONObject(j).getString("status"))) status = "1";
            if (items.length() > 0) rows.put(new JSONObject().put("menu", SETS[i][0]).put("type", "Rights").put("tag", "0").put("status", status));
        }
        return rows;
    }

    /** One rights set of the company {menu: name, type, id, status}; menu "0" saved = the whole set. */
    private JSONArray rightSet(JSONObject c, String type, JSONArray held) throws JSONException {
        JSONArray out = new JSONArray();
        JSONObject db = c.getJSONObject("db");
        JSONArray src = type.endsWith("group") && !type.equals("item_group") ? db.optJSONArray("groups") : type.equals("godown") ? db.optJSONArray("godown")
                : type.equals("route") ? c.getJSONArray("routes") : type.equals("user") ? store.getJSONArray("users") : db.optJSONArray(type);
        for (int i = 0; src != null && i < src.length(); i++) {
            JSONObject o = src.getJSONObject(i);
            String pg = o.optString("primary_group");
            if (type.equals("group") && !pg.equals("Sundry Debtors") || type.equals("c_group") && !pg.equals("Sundry Creditors")
                    || type.equals("o_group") && (pg.equals("Sundry Debtors") || pg.equals("Sundry Creditors"))
                    || type.equals("user") && !has(o.getJSONArray("companies"), c.getString("guid"))) continue;
            String id = first(o, "gn_id", "route_id", "user_id", "master_id", "id"), name = first(o, "gn_name", "route", "user_name", "name");
            if (type.equals("price_list")) id = name;
            if (type.equals("route")) { // the "City" set: the cities the routes lie in
                id = o.optString("parent_id");
                name = o.optString("parent");
            }
            boolean seen = false;
            for (int j = 0; j < out.length(); j++) seen |= out.getJSONObject(j).getString("id").equals(id);
            if (!seen) out.put(new JSONObject().put("menu", name).put("type", type).put("id", id)
                    .put("status", held == null || holds(held, "0", type) || holds(held, id, type) || holds(held, name, type) ? "1" : "0"));
        }
        return out;
    }

    private static boolean holds(JSONArray held, String menu, String type) throws JSONException {
        for (int i = 0; i < held.length(); i++) {
            if (held.getJSONObject(i).optString("menu").equals(menu) && held.getJSONObject(i).optString("type").equals(type)) return true;
        }
        return false;
    }

    private void saveRights(JSONObject u, JSONObject q, JSONArray params, JSONObject r) throws JSONException {
        JSONObject c = company(q.optString("guid"));
        if (u == null || c == null || params == null) return;
        JSONArray menu = new JSONArray();
        for (int i = 0; i < params.length(); i++) {
            JSONObject p = params.getJSONObject(i);
            menu.put(new JSONObject().put("menu", p.optString("menu")).put("type", p.optString("type")));
        }
        if (!u.has("rights")) u.put("rights", new JSONObject());
        u.getJSONObject("rights").put(c.getString("guid"), menu);
        ok(r);
    }

    private void companyRights(String field, JSONObject u, JSONObject q, JSONArray params, JSONObject r) throws JSONException {
        if (u == null) return;
        if (field.equals("removeRightsUrl")) {
            JSONArray kept = new JSONArray();
            JSONArray cs = u.getJSONArray("companies");
            for (int i = 0; i < cs.length(); i++) if (!cs.getString(i).equals(q.optString("guid"))) kept.put(cs.getString(i));
            u.put("companies", kept);
        } else if (params != null) {
            JSONArray cs = new JSONArray();
            for (int i = 0; i < params.length(); i++) {
                Object p = params.get(i);
                JSONObject c = p instanceof JSONObject ? companyOf((JSONObject) p) : company(String.valueOf(p));
                if (c != null) cs.put(c.getString("guid"));
            }
            u.put("companies", cs);
        }
        ok(r).put("data", companyList(u));
    }

    // ---------------------------------------------------------------- routes and customers

    private void routes(JSONObject q, JSONObject r) throws JSONException {
        JSONObject c = company(q.optString("guid"));
        if (c == null) return;
        JSONArray parents = q.optJSONArray("parent");
        JSONArray data = new JSONArray();
        JSONArray rs = c.getJSONArray("routes");
        for (int i = 0; i < rs.length(); i++) {
            JSONObject rt = rs.getJSONObject(i);
            if (parents == null || has(parents, rt.optString("parent")) || has(parents, rt.optString("parent_id"))) data.put(rt);
        }
        ok(r).put("data", data).put("dealer", dealers(q));
    }

    private void customers(JSONObject q, JSONObject r) throws JSONException {
        JSONObject c = company(q.optString("guid"));
        if (c == null) return;
        JSONArray ids = q.optJSONArray("route_id");
        JSONArray data = new JSONArray();
        JSONArray cs = c.getJSONArray("customers");
        for (int i = 0; i < cs.length(); i++) {
            JSONObject cu = cs.getJSONObject(i);
            if ((ids == null || has(ids, cu.optString("route_id"))) && cu.optLong("id") > q.optLong("index", 0)
                    && (!q.has("type") || q.optString("type").equals(cu.optString("category")))) data.put(cu);
        }
        ok(r).put("data", data);
    }

    private JSONArray dealers(JSONObject q) throws JSONException {
        JSONObject c = company(q.optString("guid"));
        JSONArray data = new JSONArray();
        if (c == null) return data;
        JSONArray cs = c.getJSONArray("customers");
        for (int i = 0; i < cs.length(); i++) {
            JSONObject cu = cs.getJSONObject(i);
            if (q.has("parent") && q.opt("parent") instanceof String && !q.optString("parent").isEmpty() && !"0".equals(q.optString("parent"))
                    && !q.optString("parent").equals(cu.optString("route_id"))) continue;
            // DealerInfoHistory reads "info" as the party's details and "history" as its held visits.
            JSONObject info = new JSONObject().put("name", cu.optString("name")).put("mobile", cu.optString("mobile")).put("gst_no", cu.optString("gst_no"))
                    .put("route_name", routeName(c, cu.optString("route_id"))).put("product", cu.optString("product"))
                    .put("address_1", cu.optString("address_1")).put("address_2", cu.optString("address_2")).put("address_3", cu.optString("address_3"));
            data.put(new JSONObject(cu.toString()).put("loc_name", routeName(c, cu.optString("route_id")))
                    .put("nature", cu.optString("type")).put("info", info).put("history", history(c, cu))
                    .put("dealer", cu.optString("name")).put("is_approved", "1")
                    .put("created_time", cu.optString("ctime")));
        }
        return data;
    }

    /** The held CRM visits of a party (by its id or name) as {visited_date, user_name, remarks}. */
    private JSONArray history(JSONObject c, JSONObject party) throws JSONException {
        JSONArray out = new JSONArray(), crm = store.getJSONArray("crm");
        for (int i = 0; i < crm.length(); i++) {
            JSONObject h = crm.getJSONObject(i), u = userById(h.optString("user_id"));
            if (!c.getString("guid").equals(h.optString("guid")) || !party.optString("id").equals(h.optString("party_id"))
                    && !party.optString("name").equals(first(h, "name", "cus_name"))) continue;
            out.put(new JSONObject().put("visited_date", h.optString("date")).put("user_name", u != null ? u.optString("user_name") : "")
                    .put("remarks", h.optString("remarks")));
        }
        return out;
    }

    /**
     * Places by level: "0" state, "1" district, "2" city (held in the company's "places"), "3" route
     * (its "routes"), "4" customer (its "customers"); each as {id, name, type, parent_id, created_time, last_trans_date}.
     */
    private JSONArray level(JSONObject c, String type) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray src = "3".equals(type) ? c.getJSONArray("routes") : "4".equals(type) ? c.getJSONArray("customers") : c.optJSONArray("places");
        for (int i = 0; src != null && i < src.length(); i++) {
            JSONObject o = src.getJSONObject(i);
            if (src == c.optJSONArray("places") && !type.equals(o.optString("type"))) continue;
            out.put(new JSONObject(o.toString()).put("id", first(o, "route_id", "id")).put("name", first(o, "route", "name")).put("type", type)
                    .put("parent_id", first(o, "parent_id", "route_id")).put("created_time", first(o, "created_time", "ctime")));
        }
        return out;
    }

    /** The places of a level under the given one (by following parent ids down). */
    private JSONArray under(JSONObject c, JSONObject place, int to) throws JSONException {
        JSONArray ids = new JSONArray().put(place.getString("id")), found = new JSONArray();
        for (int t = Integer.parseInt(place.getString("type")) + 1; t <= to; t++) {
            found = new JSONArray();
            JSONArray lv = level(c, String.valueOf(t));
            for (int i = 0; i < lv.length(); i++) if (has(ids, lv.getJSONObject(i).getString("parent_id"))) found.put(lv.getJSONObject(i));
            ids = new JSONArray();
            for (int i = 0; i < found.length(); i++) ids.put(found.getJSONObject(i).getString("id"));
        }
        return found;
    }

    /** Whether the place is the one with this id or lies under it (following parent ids up, each at a level above). */
    private boolean within(JSONObject c, JSONObject place, String id) throws JSONException {
        for (JSONObject p = place; p != null; ) {
            if (p.getString("id").equals(id)) return true;
            JSONObject up = null;
            for (int t = Integer.parseInt(p.getString("type")) - 1; t >= 0 && up == null; t--) {
                JSONArray lv = level(c, String.valueOf(t));
                for (int j = 0; j < lv.length(); j++) if (lv.getJSONObject(j).getString("id").equals(p.getString("parent_id"))) up = lv.getJSONObject(j);
            }
            p = up;
        }
        return false;
    }

    /**
     * locationListApi: the places of one level that are place "name" or lie under it (all of the level without "name"), with
     * counts of what lies below; each row's "type" is the level its tap opens (CityRouteReport posts it with the row's id).
     */
    private JSONArray locations(JSONObject q) throws JSONException {
        JSONObject c = company(q.optString("guid"));
        JSONArray out = new JSONArray();
        if (c == null || !q.optString("type").matches("[0-4]")) return out;
        JSONArray lv = level(c, q.optString("type"));
        for (int i = 0; i < lv.length(); i++) {
            JSONObject p = lv.getJSONObject(i);
            if (q.has("name") && !within(c, p, q.optString("name"))) continue;
            JSONObject info = new JSONObject();
            String[] names = {"state", "district", "city", "route", "ledger"};
            for (int t = Integer.parseInt(p.getString("type")) + 1; t <= 4; t++) info.put(names[t], String.valueOf(under(c, p, t).length()));
            JSONArray ledgers = "4".equals(p.getString("type")) ? new JSONArray().put(p) : under(c, p, 4);
            String last = "";
            for (int j = 0; j < ledgers.length(); j++) if (ledgers.getJSONObject(j).optString("last_trans_date").compareTo(last) > 0) last = ledgers.getJSONObject(j).optString("last_trans_date");
            out.put(p.put("info", info).put("last_trans_date", last).put("type", String.valueOf(Integer.parseInt(p.getString("type")) + 1)));
        }
        return out;
    }

    /** dealerListApi: dealers grouped by the city or route they stand on [{id, loc_name, data:[dealers]}], only under place "name" when it is sent. */
    private JSONArray dealersByPlace(JSONObject q) throws JSONException {
        JSONObject c = company(q.optString("guid"));
        JSONArray out = new JSONArray();
        if (c == null) return out;
        JSONArray places = concat(level(c, "2"), level(c, "3")), dealers = dealers(q);
        for (int i = 0; i < places.length(); i++) {
            JSONObject pl = places.getJSONObject(i);
            if (q.has("name") && !within(c, pl, q.optString("name"))) continue;
            JSONArray data = new JSONArray();
            for (int j = 0; j < dealers.length(); j++) {
                JSONObject d = dealers.getJSONObject(j);
                if (d.optString("route_id").equals(pl.getString("id")) && ("dealer".equals(d.optString("category")) || "dealer".equals(d.optString("type")))) data.put(d);
            }
            out.put(new JSONObject().put("id", pl.getString("id")).put("loc_name", pl.getString("name")).put("data", data));
        }
        return out;
    }

    /**
     * masterDataListConfig: the parent level of the one being created: for a district the store's state list (names; the app
     * numbers them by position, Tamil Nadu 23), else the company's districts or cities.
     */
    private JSONArray levelList(JSONObject q) throws JSONException {
        JSONObject c = company(q.optString("guid"));
        JSONArray out = new JSONArray();
        int t = q.optString("type").matches("[1-3]") ? Integer.parseInt(q.optString("type")) : 0;
        if (c == null || t == 0) return out;
        if (t == 1) return new JSONArray(store.getJSONArray("states").toString());
        JSONArray lv = level(c, String.valueOf(t - 1));
        for (int i = 0; i < lv.length(); i++) {
            JSONObject p = lv.getJSONObject(i);
            out.put(new JSONObject().put(t == 2 ? "district" : "city", p.getString("name")).put("id", p.getString("id")));
        }
        return out;
    }

    /** masterRouteSaveConfig: a new district, city or route under "parent" (for a district, the state's number: its place in the list). */
    private void saveRoute(JSONObject q, JSONObject r) throws JSONException {
        JSONObject c = company(q.optString("guid"));
        if (c == null || !q.optString("type").matches("[1-3]")) return;
        String type = q.optString("type"), parent = q.optString("parent"), id = String.valueOf(nextId++);
        JSONArray parents = level(c, String.valueOf(Integer.parseInt(type) - 1));
        JSONObject p = null;
        for (int i = 0; i < parents.length(); i++) if (parents.getJSONObject(i).getString("id").equals(parent)) p = parents.getJSONObject(i);
        if (!c.has("places")) c.put("places", new JSONArray());
        JSONArray states = store.getJSONArray("states");
        if (p == null && "1".equals(type) && parent.matches("[1-9][0-9]*") && Integer.parseInt(parent) <= states.length()) {
            // A listed state the company holds no place for yet: it is held from now on, under its number.
            p = new JSONObject().put("id", parent).put("name", states.getString(Integer.parseInt(parent) - 1)).put("type", "0")
                    .put("parent_id", "0").put("created_time", now());
            c.getJSONArray("places").put(p);
        }
        if (p == null) return;
        JSONArray held = "3".equals(type) ? c.getJSONArray("routes") : c.getJSONArray("places");
        for (int i = 0; i < held.length(); i++) {
            JSONObject h = held.getJSONObject(i);
            if (h.optString("parent_id").equals(p.getString("id")) && ("3".equals(type) || type.equals(h.optString("type")))
                    && h.optString("3".equals(type) ? "route" : "name").equalsIgnoreCase(q.optString("name").trim())) return;
        }
        if ("3".equals(type)) {
            c.getJSONArray("routes").put(new JSONObject().put("route_id", id).put("route", q.optString("name"))
                    .put("parent", p.getString("name")).put("parent_id", p.getString("id")).put("created_time", now()));
        } else {
            c.getJSONArray("places").put(new JSONObject().put("id", id).put("name", q.optString("name")).put("type", type)
                    .put("parent_id", p.getString("id")).put("created_time", now()));
        }
        ok(r).put("id", id);
    }

    private void deletePlace(JSONObject q, JSONObject r) throws JSONException {
        JSONObject c = company(q.optString("guid"));
        if (c == null) return;
        JSONArray kept = new JSONArray();
        JSONArray rs = c.getJSONArray("routes");
        for (int i = 0; i < rs.length(); i++) if (!rs.getJSONObject(i).optString("route_id").equals(q.optString("id"))) kept.put(rs.get(i));
        c.put("routes", kept);
        ok(r);
    }

    /** renameItemApi for a place: the place of level "type" (a row's own level) with this id takes the new name. */
    private void renamePlace(JSONObject q, JSONObject r) throws JSONException {
        JSONObject c = company(q.optString("guid"));
        if (c == null || !q.optString("type").matches("[0-3]")) return;
        String type = q.optString("type"), id = q.optString("id"), name = q.optString("name");
        JSONArray rs = c.getJSONArray("routes"), ps = c.optJSONArray("places");
        JSONObject held = null;
        for (int i = 0; "3".equals(type) && i < rs.length(); i++) if (rs.getJSONObject(i).optString("route_id").equals(id)) held = rs.getJSONObject(i);
        for (int i = 0; !"3".equals(type) && ps != null && i < ps.length(); i++) {
            if (ps.getJSONObject(i).optString("id").equals(id) && type.equals(ps.getJSONObject(i).optString("type"))) held = ps.getJSONObject(i);
        }
        if (held == null) return;
        held.put("3".equals(type) ? "route" : "name", name);
        // Routes keep their city's name beside its id.
        for (int i = 0; "2".equals(type) && i < rs.length(); i++) if (rs.getJSONObject(i).optString("parent_id").equals(id)) rs.getJSONObject(i).put("parent", name);
        ok(r);
    }

    /** moveItemApi ("Replace and delete"): what lies under place "from" of level "type" moves under place "to", and "from" is dropped. */
    private void movePlace(JSONObject q, JSONObject r) throws JSONException {
        JSONObject c = company(q.optString("guid"));
        if (c == null || !q.optString("type").matches("[0-3]")) return;
        int t = Integer.parseInt(q.optString("type"));
        String from = q.optString("from"), to = q.optString("to");
        JSONObject target = null;
        JSONArray lv = level(c, String.valueOf(t));
        for (int i = 0; i < lv.length(); i++) if (lv.getJSONObject(i).getString("id").equals(to)) target = lv.getJSONObject(i);
        if (target == null || from.equals(to)) return;
        JSONArray ps = c.has("places") ? c.getJSONArray("places") : new JSONArray(), rs = c.getJSONArray("routes"), cs = c.getJSONArray("customers");
        JSONArray keptPlaces = new JSONArray(), keptRoutes = new JSONArray();
        for (int i = 0; i < ps.length(); i++) {
            JSONObject p = ps.getJSONObject(i);
            if (p.optString("type").equals(String.valueOf(t + 1)) && p.optString("parent_id").equals(from)) p.put("parent_id", to);
            if (!(p.optString("type").equals(String.valueOf(t)) && p.optString("id").equals(from))) keptPlaces.put(p);
        }
        for (int i = 0; i < rs.length(); i++) {
            JSONObject rt = rs.getJSONObject(i);
            if (t == 2 && rt.optString("parent_id").equals(from)) rt.put("parent_id", to).put("parent", target.getString("name"));
            if (!(t == 3 && rt.optString("route_id").equals(from))) keptRoutes.put(rt);
        }
        // Parties stand on a route, or (dealers) on a city.
        for (int i = 0; t >= 2 && i < cs.length(); i++) if (cs.getJSONObject(i).optString("route_id").equals(from)) cs.getJSONObject(i).put("route_id", to);
        c.put("places", keptPlaces).put("routes", keptRoutes);
        ok(r);
    }

    /** Adds or updates one party (dealer/customer) of a company; echoes what it holds. */
    private void saveParty(JSONObject q, JSONObject r) throws JSONException {
        JSONObject c = company(q.optString("guid"));
        if (c == null) return;
        JSONObject cu = party(c, q.optString("id"));
        if (cu == null) {
            cu = new JSONObject().put("id", String.valueOf(nextId++)).put("ctime", now());
            c.getJSONArray("customers").put(cu);
        }
        for (String k : new String[]{"name", "nature", "category", "address_1", "address_2", "address_3", "mobile", "gst_no", "product", "type"}) {
            if (q.has(k)) cu.put(k, q.optString(k));
        }
        if (q.has("parent_id")) cu.put("route_id", q.optString("parent_id"));
        if (q.has("parent") && q.opt("parent") instanceof String) cu.put("route_id", q.optString("parent"));
        if (q.has("nature")) cu.put("type", q.optString("nature"));
        ok(r).put("data", new JSONArray().put(cu));
        JSONObject echo = new JSONObject(cu.toString());
        for (java.util.Iterator<String> it = echo.keys(); it.hasNext(); ) {
            String k = it.next();
            r.put(k, echo.get(k));
        }
        r.put("status", "1");
    }

    /** New customers from the app. With nameCheck (NewCustomer), a name the company already holds is refused. */
    private void pushCustomers(JSONObject me, JSONObject q, JSONArray params, JSONObject r, boolean nameCheck) throws JSONException {
        JSONObject c = company(q.optString("guid"));
        JSONArray data = new JSONArray();
        for (int i = 0; i < params.length(); i++) {
            JSONObject p = params.getJSONObject(i);
            if (p.has("cus_name") && !p.has("name")) p.put("name", p.optString("cus_name"));
            if (nameCheck && c != null && ledgerNamed(c, p.optString("name"))) {
                data.put(new JSONObject().put("id", p.optString("id")).put("row_id", "0").put("msg", "Name already exist"));
                continue;
            }
            JSONObject held = keep("customers", me, q, p);
            if (c != null) {
                JSONObject cu = new JSONObject(p.toString()).put("id", held.getString("row_id")).put("ctime", now());
                c.getJSONArray("customers").put(cu);
                JSONArray ledgers = c.getJSONObject("db").getJSONArray("ledger");
                ledgers.put(new JSONObject().put("id", ledgers.length() + 1).put("master_id", num(held.getString("row_id")))
                        .put("guid", c.getString("guid")).put("cus_name", p.optString("name"))
                        .put("cus_group", p.optString("group", "Sundry Debtors")).put("primary_group", "Sundry Debtors")
                        .put("mobile_no", p.optString("mobile")).put("address", p.optString("address_1"))
                        .put("gst_no", p.optString("gst_no")).put("pincode", p.optString("pin"))
                        .put("email", p.optString("email")).put("closing_balance", "0").put("opening_balance", "0"));
            }
            data.put(new JSONObject().put("id", p.optString("id")).put("row_id", held.getString("row_id"))
                    .put("msg", nameCheck ? "" : p.optString("product", "")));
        }
        ok(r).put("data", data);
    }

    private static boolean ledgerNamed(JSONObject c, String name) throws JSONException {
        JSONArray ledgers = c.getJSONObject("db").getJSONArray("ledger");
        for (int j = 0; j < ledgers.length(); j++) if (ledgers.getJSONObject(j).optString("cus_name").equalsIgnoreCase(name)) return true;
        return false;
    }

    // ---------------------------------------------------------------- pushes from the app

    private void pushSales(JSONObject me, JSONObject q, JSONArray params, JSONObject r) throws JSONException {
        if (me == null || params == null) return;
        JSONArray data = new JSONArray();
        for (int i = 0; i < params.length(); i++) {
            JSONObject o = params.getJSONObject(i);
            JSONObject held = findSale(o.optString("sales_id"));
            String remote = held != null ? held.getString("remote_sales_id") : String.valueOf(nextId++);
            JSONArray itemIds = new JSONArray();
            JSONArray items = o.optJSONArray("ordered_items");
            for (int j = 0; items != null && j < items.length(); j++) {
                JSONObject it = items.getJSONObject(j);
                String sid = it.optString("sales_item_id");
                if (sid.isEmpty() || "0".equals(sid) || "null".equals(sid)) it.put("sales_item_id", sid = String.valueOf(nextId++));
                itemIds.put(new JSONObject().put("local_sales_item_id", it.optString("local_sales_item_id")).put("sales_item_id", sid));
            }
            JSONArray deleted = new JSONArray();
            JSONArray del = o.optJSONArray("deleted_items");
            for (int j = 0; del != null && j < del.length(); j++) {
                String sid = del.getJSONObject(j).optString("sales_item_id");
                if (!sid.isEmpty() && !"0".equals(sid) && !"null".equals(sid)) deleted.put(new JSONObject().put("deleted_id", sid));
            }
            JSONObject rec = new JSONObject(o.toString()).put("remote_sales_id", remote);
            if (held != null) remove("sales", held);
            keep("sales", me, q, rec);
            data.put(new JSONObject().put("local_sales_id", o.optString("local_sales_id")).put("remote_sales_id", remote)
                    .put("items_id", itemIds).put("deleted_id", deleted));
        }
        ok(r).put("data", data);
    }

    private void deleteOrders(JSONObject me, JSONArray params, JSONObject r) throws JSONException {
        JSONArray data = new JSONArray();
        for (int i = 0; params != null && i < params.length(); i++) {
            JSONObject p = params.getJSONObject(i);
            JSONObject held = findSale(p.optString("auto_id", p.optString("sales_id")));
            if (held != null) held.put("is_deleted", "1");
            data.put(new JSONObject().put("local_id", p.optString("local_id")).put("auto_id", p.optString("auto_id"))
                    .put("is_deleted", held != null ? "1" : "0"));
        }
        ok(r).put("data", data);
    }

    private void pushReceipts(JSONObject me, JSONObject q, JSONArray params, JSONObject r) throws JSONException {
        if (me == null || params == null) return;
        JSONObject c = company(q.optString("guid"));
        JSONArray data = new JSONArray();
        for (int i = 0; i < params.length(); i++) {
            JSONObject p = params.getJSONObject(i);
            JSONObject held = keep("receipts", me, q, p);
            JSONObject sms = c != null ? c.optJSONObject("sms") : null;
            data.put(new JSONObject().put("bill_id", p.optString("rec_id")).put("remote_bill_id", held.getString("row_id"))
                    .put("party_id", p.optString("party_id")).put("received_amt", p.optString("received_amt"))
                    .put("sms", sms != null ? "1" : "0").put("sms_url", sms != null ? sms.optString("url") : "")
                    .put("sms_username", sms != null ? sms.optString("username") : "")
                    .put("sms_sendername", sms != null ? sms.optString("sender") : "")
                    .put("sms_apikey", sms != null ? sms.optString("key") : "")
                    .put("sms_type", sms != null ? sms.optString("type") : "").put("message_type", "0"));
        }
        ok(r).put("data", data);
    }

    private void pushCrm(JSONObject me, JSONObject q, JSONArray params, JSONObject r) throws JSONException {
        if (me == null || params == null) return;
        JSONArray data = new JSONArray();
        for (int i = 0; i < params.length(); i++) {
            JSONObject p = params.getJSONObject(i);
            String ref = p.optString("crm_no", "");
            if (ref.isEmpty() || "null".equals(ref) || "0".equals(ref)) p.put("crm_no", ref = "CRM-" + nextId);
            JSONObject held = keep("crm", me, q, p);
            data.put(new JSONObject().put("id", p.optString("id")).put("rid", held.getString("row_id")).put("ref_no", ref));
        }
        ok(r).put("data", data);
    }

    private void pushDeliveries(JSONObject me, JSONObject q, JSONArray params, JSONObject r) throws JSONException {
        JSONArray data = new JSONArray();
        for (int i = 0; i < params.length(); i++) {
            JSONObject p = params.getJSONObject(i);
            JSONObject held = keep("deliveries", me, q, p);
            String vch = p.optString("vch_master_id", p.optString("vch_id"));
            markDelivered(q.optString("guid"), vch);
            data.put(new JSONObject().put("id", p.optString("id")).put("rid", held.getString("row_id")).put("vch_id", vch));
        }
        ok(r).put("data", data);
    }

    private void pushInvoices(JSONObject me, JSONObject q, JSONArray params, JSONObject r) throws JSONException {
        if (me == null || params == null) return;
        JSONArray data = new JSONArray();
        for (int i = 0; i < params.length(); i++) {
            JSONObject p = params.getJSONObject(i);
            JSONObject held = keep("invoices", me, q, p);
            JSONArray itemIds = new JSONArray();
            JSONArray items = p.optJSONArray("ordered_items");
            for (int j = 0; items != null && j < items.length(); j++) {
                itemIds.put(new JSONObject().put("local_sales_item_id", items.getJSONObject(j).optString("local_sales_item_id"))
                        .put("sales_item_id", held.getString("row_id") + "-" + (j + 1)));
            }
            data.put(new JSONObject(p.toString()).put("remote_id", held.getString("row_id")).put("row_id", held.getString("row_id"))
                    .put("remote_sales_id", held.getString("row_id")).put("remote_invoice_no", "INV-" + held.getString("row_id"))
                    .put("items_id", itemIds));
        }
        ok(r).put("data", data);
    }

    /** cityUrl, cityLookupUrl: the city that the given party (ledger_id) lies in. */
    private void cityOf(JSONObject q, JSONObject r) throws JSONException {
        JSONObject c = company(q.optString("guid"));
        JSONObject cu = c != null ? party(c, q.optString("ledger_id")) : null;
        JSONObject city = cu != null ? cityRoute(c, cu) : null;
        if (city != null) ok(r).put("city_id", city.optString("parent_id")).put("city_name", city.optString("parent")).put("msg", "City found");
        else r.put("msg", "No city for this dealer");
    }

    private void punch(JSONObject me, JSONObject q, JSONObject r, boolean fromSync) throws JSONException {
        if (me == null) return;
        JSONObject c = company(q.optString("guid"));
        JSONObject dealer = c != null ? party(c, q.optString("ledger_id")) : null;
        JSONObject city = dealer != null ? cityRoute(c, dealer) : null;
        JSONArray held = store.getJSONArray("punches");
        boolean open = false;
        for (int i = 0; i < held.length(); i++) {
            JSONObject p = held.getJSONObject(i);
            if (p.optString("user_id").equals(me.getString("user_id")) && p.optString("guid").equals(q.optString("guid"))
                    && p.optString("date").startsWith(today())) open = "1".equals(p.optString("type"));
        }
        if ("1".equals(q.optString("type")) && open && !fromSync) {
            r.put("status", "2").put("msg", "Session already started");
            return;
        }
        JSONObject rec = new JSONObject(q.toString()).put("date", now())
                .put("dealer_name", dealer != null ? dealer.optString("name") : "")
                .put("city_name", city != null ? city.optString("parent") : "");
        rec.remove("token");
        rec.remove("access_token");
        rec.remove("api_key");
        keep("punches", me, q, rec);
        ok(r).put("local_id", q.optString("l_id")).put("date", today())
                .put("dealer_id", dealer != null ? dealer.optString("id") : q.optString("ledger_id"))
                .put("dealer_name", dealer != null ? dealer.optString("name") : "")
                .put("city_id", city != null ? city.optString("parent_id") : "0")
                .put("city_name", city != null ? city.optString("parent") : "0")
                .put("msg", "1".equals(q.optString("type")) ? "Punched in" : "Punched out");
    }

    private void saveExpense(JSONObject me, JSONObject q, JSONObject r) throws JSONException {
        if (me == null) return;
        // The dealer and route worked for are those of the user's last punch of the day.
        JSONObject punch = null;
        JSONArray ps = store.getJSONArray("punches");
        for (int i = 0; i < ps.length(); i++) {
            JSONObject p = ps.getJSONObject(i);
            if (p.optString("user_id").equals(me.getString("user_id")) && p.optString("date").startsWith(today())) punch = p;
        }
        JSONObject rec = new JSONObject().put("expenses", q.opt("expenses")).put("amt", q.optString("amt"))
                .put("from", q.optString("from")).put("to", q.optString("to")).put("lat", q.optString("latitude"))
                .put("long", q.optString("longitude")).put("latitude", q.optString("latitude")).put("longitude", q.optString("longitude"))
                .put("local_id", q.optString("local_id")).put("start_location", q.optString("from"))
                .put("end_location", q.optString("to")).put("s_person", me.optString("user_name"))
                .put("dealer_name", punch != null ? punch.optString("dealer_name") : "")
                .put("route_name", punch != null ? punch.optString("city_name") : "")
                .put("ledger_id", punch != null ? punch.optString("ledger_id") : "")
                .put("worked_for", punch != null ? punch.optString("dealer_name") : "").put("created_date", now());
        keep("expenses", me, q, rec);
        ok(r).put("msg", "Expense saved");
    }

    // ---------------------------------------------------------------- reports from what is held

    /**
     * Online report menu: menu name, its code ("index", as OnlineEntriesReports and ViewReportStatus read it: a / 4 sales,
     * c receipts, 2 CRM, 3 ledger), the held kind it lists and the view the app lays it out by.
     */
    private static final String[][] REPORTS = {
            {"Sales Order", "a", "sales", "sales"}, {"Receipt", "c", "receipts", "account"},
            {"Ledger", "3", "customers", "ledger"}, {"CRM", "2", "crm", "crm"}, {"Sales", "4", "invoices", "inventory"}};

    private static String[] reportOf(JSONObject q) {
        String code = q.optString("report");
        for (String[] m : REPORTS) if (m[1].equals(code) || m[0].equalsIgnoreCase(code)) return m;
        String t = (code + " " + q.optString("type")).toLowerCase();
        for (String[] m : REPORTS) if (t.contains(m[2]) || t.contains(m[0].toLowerCase())) return m;
        return REPORTS[0];
    }

    private JSONArray reportMenu() throws JSONException {
        JSONArray data = new JSONArray();
        for (String[] m : REPORTS) data.put(new JSONObject().put("menu", m[0]).put("index", m[1]));
        return data;
    }

    /** reportUrl: online entries reports, the mobile entries analysis and a party's closing stock. */
    private void entriesReport(JSONObject me, JSONObject q, JSONObject r) throws JSONException {
        if (q.has("party_id")) {
            // The party's stock by item: what its held orders brought in, the last order date and who took it.
            Map<String, JSONObject> byItem = new HashMap<>();
            JSONArray out = new JSONArray();
            JSONArray orders = report(me, q, "sales");
            for (int i = 0; i < orders.length(); i++) {
                JSONObject o = orders.getJSONObject(i);
                JSONArray items = o.optJSONArray("items");
                for (int j = 0; items != null && j < items.length(); j++) {
                    JSONObject it = items.getJSONObject(j);
                    JSONObject row = byItem.get(it.optString("item_id"));
                    if (row == null) {
                        byItem.put(it.optString("item_id"), row = new JSONObject().put("item_id", it.optString("item_id"))
                                .put("item_name", it.optString("item_name")).put("uom", it.optString("uom")).put("ss_qty", 0.0).put("amount", 0.0));
                        out.put(row);
                    }
                    row.put("ss_qty", row.getDouble("ss_qty") + num(it.optString("item_qty"))).put("amount", row.getDouble("amount") + num(it.optString("amount")));
                    row.put("closing_qty", row.get("ss_qty")).put("last_enquired_date", o.optString("created_time")).put("user_name", o.optString("user_name"));
                }
            }
            ok(r).put("data", out);
            return;
        }
        if (!q.has("report") && !"usr".equals(q.optString("type"))) {
            // The analysis keeps one row per party: its newest visit's row carries all its visits' orders and receipts.
            Map<String, JSONObject> byParty = new HashMap<>();
            JSONArray rows = visits(me, q), out = new JSONArray();
            for (int i = 0; i < rows.length(); i++) {
                JSONObject v = rows.getJSONObject(i), kept = byParty.putIfAbsent(v.optString("pid"), v);
                if (kept == null) out.put(v);
                else kept.put("ordervalue", String.valueOf(num(kept.optString("ordervalue")) + num(v.optString("ordervalue"))))
                        .put("colletion", String.valueOf(num(kept.optString("colletion")) + num(v.optString("colletion"))));
            }
            ok(r).put("data", out);
            return;
        }
        String[] m = reportOf(q);
        ok(r).put("view", m[3]).put("data", "usr".equals(q.optString("type")) ? users(q) : report(me, q, m[2]))
                .put("route", routeCounts(q));
    }

    /** CRM visit rows with their session times as the CRM report and the entries analysis parse them (yyyy-MM-dd hh:mm:ss aa). */
    private JSONArray visits(JSONObject me, JSONObject q) throws JSONException {
        JSONArray rows = report(me, q, "crm"), newest = new JSONArray();
        java.util.List<JSONObject> held = new java.util.ArrayList<>();
        for (int i = rows.length() - 1; i >= 0; i--) held.add(rows.getJSONObject(i));
        // Newest first by start time, whatever order they were pushed in: the CRM report reckons travel time back to the next row's end.
        held.sort((a, b) -> b.optString("session_start_time").compareTo(a.optString("session_start_time")));
        for (JSONObject v : held) {
            for (String k : new String[]{"session_start_time", "session_end_time"}) v.put(k, retime(v.optString(k), "yyyy-MM-dd hh:mm:ss aa"));
            newest.put(v);
        }
        return newest;
    }

    /** A held yyyy-MM-dd HH:mm:ss time in another form; anything else as it is. */
    private static String retime(String time, String form) {
        java.text.ParsePosition at = new java.text.ParsePosition(0);
        Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time, at);
        return d == null || at.getIndex() != time.length() ? time : new SimpleDateFormat(form).format(d);
    }

    /** CustomerVoucherDetails: the party's held entries (cuid, or cname when cuid is "0") as sales / purchase orders, receipts / payments. */
    private JSONObject partyEntries(JSONObject me, JSONObject q) throws JSONException {
        JSONObject pq = new JSONObject(q.toString());
        if (!"0".equals(q.optString("cuid", "0"))) pq.put("party_id", q.optString("cuid"));
        JSONArray so = new JSONArray(), po = new JSONArray(), rc = new JSONArray(), pc = new JSONArray();
        JSONArray sales = report(me, pq, "sales"), receipts = report(me, pq, "receipts");
        for (int i = 0; i < sales.length(); i++) (sales.getJSONObject(i).optString("voucher_type").startsWith("Purchase") ? po : so).put(sales.get(i));
        for (int i = 0; i < receipts.length(); i++) ("1".equals(receipts.getJSONObject(i).optString("type")) ? pc : rc).put(receipts.get(i));
        return new JSONObject().put("sorder", so).put("porder", po).put("rcoll", rc).put("pcoll", pc);
    }

    /** Users of the company, the rows of a report's "usr" view. */
    private JSONArray users(JSONObject q) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray us = store.getJSONArray("users");
        for (int i = 0; i < us.length(); i++) {
            JSONObject u = us.getJSONObject(i);
            if (!q.has("guid") || has(u.getJSONArray("companies"), q.optString("guid"))) {
                out.put(new JSONObject().put("id", u.getString("user_id")).put("user_id", u.getString("user_id")).put("uid", u.getString("user_id"))
                        .put("user_name", u.optString("user_name")).put("user_email", u.optString("email")));
            }
        }
        return out;
    }

    private JSONArray routeCounts(JSONObject q) throws JSONException {
        JSONArray out = new JSONArray();
        JSONObject c = company(q.optString("guid"));
        for (int i = 0; c != null && i < c.getJSONArray("routes").length(); i++) {
            JSONObject rt = c.getJSONArray("routes").getJSONObject(i);
            int n = 0;
            for (int j = 0; j < c.getJSONArray("customers").length(); j++) {
                if (c.getJSONArray("customers").getJSONObject(j).optString("route_id").equals(rt.optString("route_id"))) n++;
            }
            out.put(new JSONObject().put("id", rt.optString("route_id")).put("name", rt.optString("route")).put("cnt_ledger", String.valueOf(n)));
        }
        return out;
    }

    /** Held records of one kind for the company, the period and the users asked for, as report rows. */
    private JSONArray report(JSONObject me, JSONObject q, String kind) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray held = store.getJSONArray(kind);
        String from = q.optString("from"), to = q.optString("to");
        String guid = q.optString("guid");
        // The allocated "users" hold module-right names beside the user ids: only the ids filter.
        JSONArray users = new JSONArray(), allocated = q.optJSONArray("users");
        for (int i = 0; allocated != null && i < allocated.length(); i++) if (userById(allocated.optString(i)) != null) users.put(allocated.optString(i));
        String userId = q.optString("user_id");
        for (int i = 0; i < held.length(); i++) {
            JSONObject h = held.getJSONObject(i);
            if (!guid.isEmpty() && !guid.equals(h.optString("guid"))) continue;
            if (users.length() > 0 && !has(users, h.optString("user_id"))
                    || !userId.isEmpty() && !"0".equals(userId) && !userId.equals(h.optString("user_id"))) continue;
            if (q.has("party_id") && !q.optString("party_id").equals(h.optString("party_id"))) continue;
            if (q.has("cname") && !q.optString("cname").equals(h.optString("name", h.optString("cus_name")))) continue;
            String d = h.optString("date");
            if (d.length() >= 10) d = d.substring(0, 10);
            if (!from.isEmpty() && d.compareTo(from) < 0 || !to.isEmpty() && d.compareTo(to) > 0) continue;
            out.put(row(h));
        }
        return out;
    }

    /** One held record with the keys the app's report screens read, taken from what was pushed. */
    private JSONObject row(JSONObject h) throws JSONException {
        JSONObject u = userById(h.optString("user_id"));
        String name = first(h, "cus_name", "name", "customer_name", "dealer_name");
        String amount = first(h, "total_amount", "received_amt", "amt", "amount");
        JSONArray items = new JSONArray();
        JSONArray ordered = h.optJSONArray("ordered_items");
        for (int j = 0; ordered != null && j < ordered.length(); j++) {
            JSONObject it = ordered.getJSONObject(j);
            items.put(new JSONObject(it.toString()).put("item_qty", first(it, "item_qty")).put("amount", first(it, "amount"))
                    .put("actual_item_qty", first(it, "actual_item_qty", "item_qty")).put("discount", first(it, "discount"))
                    .put("uom", it.optString("uom")).put("item_name", it.optString("item_name")).put("item_id", first(it, "item_id")));
        }
        String created = first(h, "created_time", "rec_date", "start_time", "c_time", "created_date", "date");
        JSONObject row = new JSONObject(h.toString()).put("id", h.optString("row_id")).put("pid", first(h, "party_id", "ledger_id", "row_id"))
                .put("cus_name", name).put("name", name).put("dealer_name", name).put("dealer", name)
                .put("total_amount", amount).put("amount", amount).put("amt", amount).put("total_qty", first(h, "total_qty"))
                .put("sales_no", first(h, "sales_no", "crm_no", "rec_no", "vch_no")).put("rec_no", first(h, "rec_no", "sales_no"))
                .put("ref_no", first(h, "crm_no", "sales_no", "rec_no")).put("ref_crm_no", first(h, "crm_no"))
                .put("created_time", created).put("c_time", created).put("created_date", created)
                .put("is_imported", first(h, "imp_status")).put("imp_status", first(h, "imp_status"))
                .put("reason", first(h, "remarks", "product", "notes")).put("remarks", first(h, "remarks", "notes"))
                .put("reason_type", first(h, "reason_type")).put("r_type", first(h, "reason_type"))
                .put("session_start_time", first(h, "start_time", "session_start_time")).put("session_end_time", first(h, "end_time", "session_end_time"))
                .put("start_latlong", first(h, "start_latlong", "location")).put("end_latlong", first(h, "end_latlong"))
                .put("start_location", first(h, "ordered_at", "start_location", "start_latlong")).put("end_location", first(h, "end_latlong", "end_location"))
                .put("route", first(h, "route_name", "route_id")).put("items", items).put("ref_bills", h.has("ref_bills") ? h.get("ref_bills") : new JSONArray())
                .put("view", "1").put("status", first(h, "status", "imp_status"))
                .put("user_id", h.optString("user_id")).put("uid", h.optString("user_id"))
                .put("user_name", u != null ? u.optString("user_name") : "").put("user_email", u != null ? u.optString("email") : "")
                .put("history", new JSONArray()).put("last_visited", created).put("group", first(h, "group", "parent", "cus_group"));
        // A delivery: the delivered voucher and when; a visit: its clock times, route and city.
        if (h.has("vch_master_id")) row.put("master_id", h.optString("vch_master_id")).put("itm_delivery_date", first(h, "create_time", "date"));
        JSONObject c = company(h.optString("guid"));
        JSONObject route = c != null ? cityRoute(c, new JSONObject().put("route_id", h.optString("route_id"))) : null;
        row.put("chk_in_time", retime(h.optString("start_time"), "hh:mm aa")).put("chk_out_time", retime(h.optString("end_time"), "hh:mm aa"))
                .put("route_name", c != null ? routeName(c, h.optString("route_id")) : "").put("city_name", route != null ? route.optString("parent") : "");
        String day = created.length() >= 10 ? created.substring(0, 10) : created;
        double orders = 0, collected = 0;
        JSONArray sales = store.getJSONArray("sales"), receipts = store.getJSONArray("receipts");
        for (int i = 0; i < sales.length(); i++) {
            JSONObject o = sales.getJSONObject(i);
            if (h.optString("row_id").equals(visitOf(o))) orders += num(o.optString("total_amount"));
        }
        for (int i = 0; i < receipts.length(); i++) {
            JSONObject o = receipts.getJSONObject(i);
            if (h.optString("row_id").equals(visitOf(o))) collected += num(o.optString("received_amt"));
        }
        return row.put("order_value", String.valueOf(orders)).put("ordervalue", String.valueOf(orders)).put("sorder", String.valueOf(orders))
                .put("collection_value", String.valueOf(collected)).put("colletion", String.valueOf(collected)).put("rcoll", String.valueOf(collected))
                .put("porder", "0").put("pcoll", "0").put("edate", day);
    }

    /**
     * The held visit (its row_id) an order or receipt was taken on, or null: the first visit that the entry's own user
     * made to its party in its company on its day. The app's pushed orders and receipts carry no visit number.
     */
    private String visitOf(JSONObject o) throws JSONException {
        JSONArray crm = store.getJSONArray("crm");
        String day = day(o.optString("date"));
        for (int i = 0; i < crm.length(); i++) {
            JSONObject v = crm.getJSONObject(i);
            if (v.optString("user_id").equals(o.optString("user_id")) && v.optString("guid").equals(o.optString("guid"))
                    && first(v, "cus_name", "name", "customer_name", "dealer_name").equals(o.optString("cus_name"))
                    && first(v, "created_time", "rec_date", "start_time", "c_time", "created_date", "date").startsWith(day)) return v.optString("row_id");
        }
        return null;
    }

    private static String first(JSONObject h, String... keys) {
        for (String k : keys) {
            String v = h.optString(k, "");
            if (!v.isEmpty() && !"null".equals(v)) return v;
        }
        return "0";
    }

    /** Punch sessions: each punch-in held (filtered as a report) with the same user's next punch-out. */
    private JSONArray sessions(JSONObject me, JSONObject q) throws JSONException {
        JSONArray out = new JSONArray(), ps = report(me, q, "punches"), sales = report(me, q, "sales");
        Map<String, JSONObject> open = new HashMap<>();
        for (int i = 0; i < ps.length(); i++) {
            JSONObject p = ps.getJSONObject(i);
            String who = p.optString("user_id"), day = day(p.optString("date"));
            if ("1".equals(p.optString("type"))) {
                double amount = 0;
                for (int j = 0; j < sales.length(); j++) {
                    if (sales.getJSONObject(j).optString("user_id").equals(who) && sales.getJSONObject(j).optString("date").startsWith(day)) amount += num(sales.getJSONObject(j).optString("total_amount"));
                }
                JSONObject s = new JSONObject().put("id", p.optString("row_id")).put("user_id", who).put("user_name", p.optString("user_name"))
                        .put("user_email", p.optString("user_email")).put("s_person", p.optString("s_person")).put("ledger_id", p.optString("ledger_id"))
                        .put("dealer_name", p.optString("dealer_name")).put("city_name", p.optString("city_name")).put("session_date", day)
                        .put("created_time", p.optString("date")).put("start_location", p.optString("location")).put("modified_time", "")
                        .put("end_location", "").put("sec_amount", String.valueOf(amount));
                out.put(s);
                open.put(who, s);
            } else if (open.containsKey(who)) {
                open.remove(who).put("modified_time", p.optString("date")).put("end_location", p.optString("location"));
            }
        }
        return out;
    }

    /** Adds to each route/dealer row its held sales order total ("over_all") and the user's part ("user"). */
    private JSONArray orderTotals(JSONObject me, JSONObject q, JSONArray rows, String key) throws JSONException {
        JSONObject allQ = new JSONObject(q.toString()), userQ = new JSONObject(q.toString());
        allQ.remove("users");
        allQ.remove("user_id");
        userQ.remove("users");
        if (!userQ.has("user_id") && me != null) userQ.put("user_id", me.getString("user_id"));
        JSONArray all = report(me, allQ, "sales"), mine = report(me, userQ, "sales");
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            double a = 0, u = 0;
            for (int j = 0; j < all.length(); j++) if (all.getJSONObject(j).optString(key).equals(row.optString("id"))) a += num(all.getJSONObject(j).optString("total_amount"));
            for (int j = 0; j < mine.length(); j++) if (mine.getJSONObject(j).optString(key).equals(row.optString("id"))) u += num(mine.getJSONObject(j).optString("total_amount"));
            row.put("over_all", String.valueOf(a)).put("user", String.valueOf(u));
        }
        return rows;
    }

    /** The first punch-in of the user today, or null (the reply then has no punch_in). */
    private String punchIn(JSONObject me) throws JSONException {
        JSONArray ps = store.getJSONArray("punches");
        for (int i = 0; me != null && i < ps.length(); i++) {
            JSONObject p = ps.getJSONObject(i);
            if (p.optString("user_id").equals(me.getString("user_id")) && p.optString("date").startsWith(today())
                    && "1".equals(p.optString("type"))) return p.optString("received_at");
        }
        return null;
    }

    /** Item rows of the sales held; by user ("usr" without user_id) one row per user with that user's total. */
    private JSONArray itemSales(JSONObject me, JSONObject q) throws JSONException {
        Map<String, JSONObject> byItem = new HashMap<>();
        JSONArray orders = report(me, q, "sales");
        JSONArray out = new JSONArray();
        String userId = q.optString("user_id");
        boolean byUser = "usr".equals(q.optString("type")) && (userId.isEmpty() || "0".equals(userId));
        for (int i = 0; i < orders.length(); i++) {
            String uid = orders.getJSONObject(i).optString("user_id");
            if (!byUser && !userId.isEmpty() && !"0".equals(userId) && !userId.equals(uid)) continue;
            JSONObject u = userById(uid);
            JSONArray items = orders.getJSONObject(i).optJSONArray("items");
            for (int j = 0; items != null && j < items.length(); j++) {
                JSONObject it = items.getJSONObject(j);
                String id = first(it, "item_id", "item_name");
                if (q.has("item_id") && !"0".equals(q.optString("item_id")) && !q.optString("item_id").equals(id)) continue;
                JSONObject row = byItem.get(byUser ? uid : id);
                if (row == null) {
                    row = byUser ? new JSONObject().put("amount", 0.0).put("quantity", 0.0)
                            : new JSONObject().put("iid", id).put("item_name", it.optString("item_name"))
                            .put("uom", it.optString("uom")).put("quantity", 0.0).put("amount", 0.0);
                    if (byUser || !userId.isEmpty()) row.put("user_id", uid).put("user_name", u == null ? "" : u.optString("user_name"))
                            .put("user_email", u == null ? "" : u.optString("email"));
                    byItem.put(byUser ? uid : id, row);
                    out.put(row);
                }
                row.put("quantity", row.getDouble("quantity") + num(it.optString("item_qty")));
                row.put("amount", row.getDouble("amount") + num(it.optString("amount")));
            }
        }
        return out;
    }

    private void viewReport(JSONObject q, JSONObject r) throws JSONException {
        JSONArray held = store.getJSONArray(reportOf(q)[2]);
        for (int i = 0; i < held.length(); i++) {
            JSONObject h = held.getJSONObject(i);
            if (h.optString("row_id").equals(q.optString("data_id"))) {
                ok(r).put("view", reportOf(q)[3]).put("data", row(h).put("report", q.optString("report")));
                return;
            }
        }
    }

    /**
     * Delivery report (KRDeliveryReport): one entry per held delivery, with its party, the voucher it delivered, its time,
     * remarks and collection; a party with sales vouchers and no delivery gets one entry without vouchers (its pending bills).
     */
    private JSONArray deliveryReport(JSONObject q) throws JSONException {
        JSONArray out = new JSONArray(), parties = new JSONArray();
        JSONObject c = company(q.optString("guid"));
        if (c == null) return out;
        JSONArray vs = c.getJSONObject("db").getJSONArray("vouchers");
        JSONArray ds = store.getJSONArray("deliveries");
        for (int j = 0; j < ds.length(); j++) {
            JSONObject d = ds.getJSONObject(j), v = null;
            for (int i = 0; i < vs.length(); i++) if (vs.getJSONObject(i).optString("master_id").equals(d.optString("vch_master_id"))) v = vs.getJSONObject(i);
            String day = day(d.optString("date"));
            if (v == null || q.has("from") && day.compareTo(q.optString("from")) < 0 || q.has("to") && day.compareTo(q.optString("to")) > 0) continue;
            parties.put(v.optString("party_id"));
            out.put(new JSONObject().put("pid", v.optString("party_id")).put("cus_name", v.optString("name"))
                    .put("item_delivery", new JSONArray().put(new JSONObject().put("vch_no", v.optString("vch_no")).put("vch_date", v.optString("vch_date"))))
                    .put("mcreated_time", first(d, "create_time", "date")).put("remarks", d.optString("notes")).put("colletion_amt", first(d, "amt")));
        }
        for (int i = 0; i < vs.length(); i++) {
            JSONObject v = vs.getJSONObject(i);
            String d = v.optString("vch_date");
            if (!"Sales".equals(v.optString("vouc_parent")) || has(parties, v.optString("party_id"))
                    || q.has("from") && d.compareTo(q.optString("from")) < 0 || q.has("to") && d.compareTo(q.optString("to")) > 0) continue;
            parties.put(v.optString("party_id"));
            out.put(new JSONObject().put("pid", v.optString("party_id")).put("cus_name", v.optString("name")).put("item_delivery", new JSONArray()));
        }
        return out;
    }

    private String pendingOf(JSONObject c, String partyId) throws JSONException {
        double sum = 0;
        JSONArray bal = c.getJSONObject("db").getJSONArray("voucher_bal");
        for (int i = 0; i < bal.length(); i++) {
            if (bal.getJSONObject(i).optString("party_id").equals(partyId)) sum += bal.getJSONObject(i).optDouble("pending_balance", 0);
        }
        return String.valueOf(sum);
    }

    /** status "1" when the party still owes on its bills (a receivable pending balance). */
    private void pendingCheck(JSONObject q, JSONObject r) throws JSONException {
        JSONObject c = company(q.optString("guid"));
        if (c == null) return;
        r.put("status", num(pendingOf(c, q.optString("pid"))) < 0 ? "1" : "0");
    }

    private void reminders(JSONObject q, JSONObject r) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray crm = store.getJSONArray("crm");
        for (int i = 0; i < crm.length(); i++) {
            JSONObject h = crm.getJSONObject(i);
            String d = h.optString("reminder_date");
            if (d.isEmpty() || "null".equals(d) || !q.optString("guid").equals(h.optString("guid")) || !"1".equals(h.optString("status"))) continue;
            String day = d.length() >= 10 ? d.substring(0, 10) : d;
            if (q.has("from") && day.compareTo(q.optString("from")) < 0 || q.has("to") && day.compareTo(q.optString("to")) > 0) continue;
            if (q.has("cus_group") && !q.optString("cus_group").isEmpty() && !"all".equalsIgnoreCase(q.optString("cus_group"))
                    && !q.optString("cus_group").equals(h.optString("parent"))) continue;
            out.put(new JSONObject().put("id", h.getString("row_id")).put("cus_name", h.optString("name"))
                    .put("reason_type", h.optString("reason_type")).put("reminder_date", d)
                    .put("reminder_title", h.optString("reminder_title")).put("status", h.optString("status")));
        }
        ok(r).put("data", out);
    }

    private void updateCrm(JSONObject q, JSONObject r) throws JSONException {
        JSONArray crm = store.getJSONArray("crm");
        JSONArray params = q.optJSONArray("params");
        for (int n = 0; params != null && n < params.length(); n++) {
            JSONObject p = params.getJSONObject(n);
            for (int i = 0; i < crm.length(); i++) {
                JSONObject h = crm.getJSONObject(i);
                if (h.optString("row_id").equals(p.optString("id"))) {
                    for (String k : new String[]{"status", "reminder_date", "reminder_title"}) if (p.has(k)) h.put(k, p.optString(k));
                    ok(r);
                }
            }
        }
    }

    private void markDelivered(String guid, String vchMasterId) throws JSONException {
        JSONObject c = company(guid);
        if (c == null) return;
        JSONArray vs = c.getJSONObject("db").getJSONArray("vouchers");
        for (int i = 0; i < vs.length(); i++) {
            if (vs.getJSONObject(i).optString("master_id").equals(vchMasterId)) vs.getJSONObject(i).put("is_delivered", "1");
        }
    }

    // ---------------------------------------------------------------- images

    private void logo(JSONObject q, JSONObject r) throws JSONException {
        JSONObject c = company(q.optString("guid"));
        if (c == null) return;
        String kind = "2".equals(q.optString("type")) ? "sign" : "logo";
        if (!q.has("image")) {
            if (c.has(kind + "_path")) ok(r).put("location", c.getString(kind + "_path"));
            return;
        }
        if (q.optString("image").isEmpty()) {
            c.remove(kind + "_path");
            c.put(kind + "_time", now());
            ok(r).put("location", "0");
            return;
        }
        String url = saveImage(kind + "-" + c.getString("guid"), q.optString("image"));
        c.put(kind + "_path", url).put(kind + "_time", now());
        ok(r).put("location", url);
    }

    private String saveImage(String name, String base64) {
        try {
            images.put(name + ".jpeg", Base64.getMimeDecoder().decode(base64));
        } catch (IllegalArgumentException e) {
            images.put(name + ".jpeg", new byte[0]);
        }
        return root() + "/files/img/" + name + ".jpeg";
    }

    // ---------------------------------------------------------------- version

    private void versionCheck(JSONObject q, JSONObject r) throws JSONException {
        JSONArray params = q.optJSONArray("params");
        String sent = params != null && params.length() > 0 ? params.getJSONObject(0).optString("version", "0") : "0";
        String latest = store.optString("latest_version", "1");
        boolean newer = num(latest) > num(sent);
        ok(r).put("update_status", newer ? "1" : "0").put("data", new JSONArray().put(new JSONObject()
                .put("version", latest).put("v_name", latest).put("value", new JSONArray())));
    }

    // ---------------------------------------------------------------- store helpers

    private JSONObject caller(JSONObject q) throws JSONException {
        String t = q.optString("access_token");
        JSONArray users = store.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (!t.isEmpty() && t.equals(users.getJSONObject(i).optString("access_token"))) return users.getJSONObject(i);
        }
        return null;
    }

    private JSONObject userByEmail(String email) throws JSONException {
        JSONArray users = store.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).optString("email").equalsIgnoreCase(email)) return users.getJSONObject(i);
        }
        return null;
    }

    /** Forgot password by date of birth sends the picked date (yyyy-MM-dd) as its "email". */
    private JSONObject userByDob(String dob) throws JSONException {
        JSONArray users = store.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).optString("dob").equals(dob)) return users.getJSONObject(i);
        }
        return null;
    }

    private JSONObject userById(String id) throws JSONException {
        JSONArray users = store.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).optString("user_id").equals(id)) return users.getJSONObject(i);
        }
        return null;
    }

    /** The admin a user was added by, or the user itself when it signed up on its own. */
    private JSONObject owner(JSONObject u) throws JSONException {
        JSONObject a = u.has("admin_id") ? userById(u.optString("admin_id")) : null;
        return a != null ? a : u;
    }

    private JSONObject company(String guid) throws JSONException {
        JSONArray cs = store.getJSONArray("companies");
        for (int i = 0; i < cs.length(); i++) if (cs.getJSONObject(i).getString("guid").equals(guid)) return cs.getJSONObject(i);
        return null;
    }

    /** A company named by guid, or by the c_id / m_id that the company lists give. */
    private JSONObject companyOf(JSONObject p) throws JSONException {
        JSONArray cs = store.getJSONArray("companies");
        for (int i = 0; i < cs.length(); i++) {
            JSONObject c = cs.getJSONObject(i);
            if (c.getString("guid").equals(p.optString("guid")) || c.getString("cid").equals(p.optString("c_id", p.optString("m_id")))) return c;
        }
        return null;
    }

    private String routeName(JSONObject c, String id) throws JSONException {
        JSONArray rs = c.getJSONArray("routes");
        for (int i = 0; i < rs.length(); i++) if (rs.getJSONObject(i).optString("route_id").equals(id)) return rs.getJSONObject(i).optString("route");
        return "";
    }

    /** The party (dealer/customer) of a company with this id, or null. */
    private JSONObject party(JSONObject c, String id) throws JSONException {
        JSONArray cs = c.getJSONArray("customers");
        JSONObject found = null;
        for (int i = 0; i < cs.length(); i++) if (cs.getJSONObject(i).optString("id").equals(id)) found = cs.getJSONObject(i);
        return found;
    }

    /** The route that gives a party's city (parent_id/parent): its own route, or for a dealer standing on a city, a route of that city. */
    private JSONObject cityRoute(JSONObject c, JSONObject party) throws JSONException {
        JSONArray rs = c.getJSONArray("routes");
        for (int i = 0; i < rs.length(); i++) if (rs.getJSONObject(i).optString("route_id").equals(party.optString("route_id"))) return rs.getJSONObject(i);
        for (int i = 0; i < rs.length(); i++) if (rs.getJSONObject(i).optString("parent_id").equals(party.optString("route_id"))) return rs.getJSONObject(i);
        return null;
    }

    private JSONObject findSale(String remoteId) throws JSONException {
        JSONArray s = store.getJSONArray("sales");
        for (int i = 0; i < s.length(); i++) {
            if (!remoteId.isEmpty() && s.getJSONObject(i).optString("remote_sales_id").equals(remoteId)) return s.getJSONObject(i);
        }
        return null;
    }

    private int count(String kind, String guid, String voucherType, boolean matching) throws JSONException {
        JSONArray s = store.getJSONArray(kind);
        int n = 0;
        for (int i = 0; i < s.length(); i++) {
            JSONObject h = s.getJSONObject(i);
            if (!guid.equals(h.optString("guid"))) continue;
            if (voucherType == null || voucherType.equals(h.optString("voucher_type", voucherType)) == matching) n++;
        }
        return n;
    }

    /** Appends a pushed record with the caller, company and a new server id (row_id). */
    private JSONObject keep(String kind, JSONObject me, JSONObject q, JSONObject rec) throws JSONException {
        JSONObject h = new JSONObject(rec.toString()).put("row_id", String.valueOf(nextId++))
                .put("user_id", me != null ? me.getString("user_id") : "0").put("received_at", now());
        if (!h.has("guid") || h.optString("guid").isEmpty()) h.put("guid", q.optString("guid"));
        if (!h.has("date")) h.put("date", first(rec, "created_time", "rec_date", "dc_date", "start_time", "c_time", "ordered_date").equals("0")
                ? now() : first(rec, "created_time", "rec_date", "dc_date", "start_time", "c_time", "ordered_date"));
        h.put("cid", q.optString("cid", q.optString("master_id")));
        store.getJSONArray(kind).put(h);
        return h;
    }

    private void remove(String kind, JSONObject held) throws JSONException {
        JSONArray kept = new JSONArray();
        JSONArray s = store.getJSONArray(kind);
        for (int i = 0; i < s.length(); i++) if (s.get(i) != held) kept.put(s.get(i));
        store.put(kind, kept);
    }

    private static void merge(JSONArray into, JSONArray from) throws JSONException {
        for (int i = 0; i < from.length(); i++) {
            boolean seen = false;
            for (int j = 0; j < into.length(); j++) {
                seen |= into.getJSONObject(j).optString("menu").equals(from.getJSONObject(i).optString("menu"))
                        && into.getJSONObject(j).optString("type").equals(from.getJSONObject(i).optString("type"));
            }
            if (!seen) into.put(new JSONObject(from.getJSONObject(i).toString()));
        }
    }

    private static JSONArray concat(JSONArray a, JSONArray b) throws JSONException {
        for (int i = 0; i < b.length(); i++) a.put(b.get(i));
        return a;
    }

    private static boolean has(JSONArray a, String v) throws JSONException {
        for (int i = 0; i < a.length(); i++) if (String.valueOf(a.get(i)).equals(v)) return true;
        return false;
    }

    private static JSONObject ok(JSONObject r) throws JSONException {
        return r.put("status", "1");
    }

    private static void ok(JSONObject r, boolean yes) throws JSONException {
        r.put("status", yes ? "1" : "0").put("msg", yes ? "done" : "not found");
    }

    private static double num(String s) {
        try {
            return Double.parseDouble(s);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The user's held expiry, never later than yesterday: validity answers always refuse. */
    private static String expiry(JSONObject u) {
        String held = u.optString("expiry_date", "");
        String y = yesterday();
        return held.length() == 10 && held.compareTo(y) <= 0 ? held : y;
    }

    private static String day(String dateTime) {
        return dateTime.length() >= 10 ? dateTime.substring(0, 10) : today();
    }

    private static String yesterday() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** A pull's time as the app reads it: date, 24-hour time and AM/PM marker (the Settings rows split it in three). */
    private static String syncTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss a").format(new Date());
    }
}
