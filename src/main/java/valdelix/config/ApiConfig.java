package valdelix.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.valdelix.R;

/**
 * The app's server settings: one URL per endpoint the screens post to, plus the keys sent with every request.
 * Each URL is the server base (the "server_url" setting, which the server can move with the path it returns)
 * followed by "/" and the endpoint's field name.
 */
public class ApiConfig {
    public static final String PREFS = "server_settings";
    public static final String KEY_SERVER_URL = "server_url";

    private final Context context;

    public String apiKey;
    public String appKey;

    public String accessTokenUrl;
    public String apiUrl;
    public String authUrl;
    public String authenUrl;
    public String baseUrl;
    public String cityLookupUrl;
    public String cityUrl;
    public String companyListUrl;
    public String companyUsersUrl;
    public String configUrl;
    public String crmUpdateUrl;
    public String crmUrl;
    public String customerUrl;
    public String customersUrl;
    public String data_url;
    public String dealerListApi;
    public String deleteItemApi;
    public String deliveryListUrl;
    public String deliveryUrl;
    public String disableUrl;
    public String endpointUrl;
    public String expenseReportUrl;
    public String loadRightsApi;
    public String locationListApi;
    public String loginStatusUrl;
    public String loginUrl;
    public String logoApiUrl;
    public String masterDataListConfig;
    public String masterRouteSaveConfig;
    public String menuListUrl;
    public String menuRightsApi;
    public String menuUrl;
    public String moveItemApi;
    public String pendingCheckUrl;
    public String profileImageUploadUrl;
    public String profileUpdateUrl;
    public String pullRecordsUrl;
    public String punchInOutUrl;
    public String punchReportUrl;
    public String punchUrl;
    public String receiptSyncUrl;
    public String receiptUrl;
    public String registerUrl;
    public String reminderListUrl;
    public String removeRightsUrl;
    public String renameItemApi;
    public String reportUrl;
    public String resetPasswordUrl;
    public String routeUrl;
    public String routesUrl;
    public String salesEndpoint;
    public String salesSyncUrl;
    public String salesUrl;
    public String saveRightsApi;
    public String saveUserRightsUrl;
    public String serverUrl;
    public String setupRequestUrl;
    public String statusUrl;
    public String syncUrl;
    public String transferUrl;
    public String updateCompanyRightsUrl;
    public String updatePartyUrl;
    public String updateSignatureUrl;
    public String updateUrl;
    public String url;
    public String userCompaniesUrl;
    public String userCompanyRightsUrl;
    public String userListUrl;
    public String userRightsUrl;
    public String userRoleUrl;
    public String userStatusUrl;
    public String verifyEmailUrl;
    public String verify_url;
    public String versionCheckUrl;
    public String viewReportUrl;

    public ApiConfig(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        apiKey = this.context.getString(R.string.api_key);
        appKey = this.context.getString(R.string.app_key);
        load();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The base every endpoint URL is built from. */
    public String getBase() {
        String base = prefs().getString(KEY_SERVER_URL, context.getString(R.string.server_url));
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base;
    }

    private void load() {
        String base = getBase();
        accessTokenUrl = base + "/accessTokenUrl";
        apiUrl = base + "/apiUrl";
        authUrl = base + "/authUrl";
        authenUrl = base + "/authenUrl";
        baseUrl = base + "/baseUrl";
        cityLookupUrl = base + "/cityLookupUrl";
        cityUrl = base + "/cityUrl";
        companyListUrl = base + "/companyListUrl";
        companyUsersUrl = base + "/companyUsersUrl";
        configUrl = base + "/configUrl";
        crmUpdateUrl = base + "/crmUpdateUrl";
        crmUrl = base + "/crmUrl";
        customerUrl = base + "/customerUrl";
        customersUrl = base + "/customersUrl";
        data_url = base + "/data_url";
        dealerListApi = base + "/dealerListApi";
        deleteItemApi = base + "/deleteItemApi";
        deliveryListUrl = base + "/deliveryListUrl";
        deliveryUrl = base + "/deliveryUrl";
        disableUrl = base + "/disableUrl";
        endpointUrl = base + "/endpointUrl";
        expenseReportUrl = base + "/expenseReportUrl";
        loadRightsApi = base + "/loadRightsApi";
        locationListApi = base + "/locationListApi";
        loginStatusUrl = base + "/loginStatusUrl";
        loginUrl = base + "/loginUrl";
        logoApiUrl = base + "/logoApiUrl";
        masterDataListConfig = base + "/masterDataListConfig";
        masterRouteSaveConfig = base + "/masterRouteSaveConfig";
        menuListUrl = base + "/menuListUrl";
        menuRightsApi = base + "/menuRightsApi";
        menuUrl = base + "/menuUrl";
        moveItemApi = base + "/moveItemApi";
        pendingCheckUrl = base + "/pendingCheckUrl";
        profileImageUploadUrl = base + "/profileImageUploadUrl";
        profileUpdateUrl = base + "/profileUpdateUrl";
        pullRecordsUrl = base + "/pullRecordsUrl";
        punchInOutUrl = base + "/punchInOutUrl";
        punchReportUrl = base + "/punchReportUrl";
        punchUrl = base + "/punchUrl";
        receiptSyncUrl = base + "/receiptSyncUrl";
        receiptUrl = base + "/receiptUrl";
        registerUrl = base + "/registerUrl";
        reminderListUrl = base + "/reminderListUrl";
        removeRightsUrl = base + "/removeRightsUrl";
        renameItemApi = base + "/renameItemApi";
        reportUrl = base + "/reportUrl";
        resetPasswordUrl = base + "/resetPasswordUrl";
        routeUrl = base + "/routeUrl";
        routesUrl = base + "/routesUrl";
        salesEndpoint = base + "/salesEndpoint";
        salesSyncUrl = base + "/salesSyncUrl";
        salesUrl = base + "/salesUrl";
        saveRightsApi = base + "/saveRightsApi";
        saveUserRightsUrl = base + "/saveUserRightsUrl";
        serverUrl = base + "/serverUrl";
        setupRequestUrl = base + "/setupRequestUrl";
        statusUrl = base + "/statusUrl";
        syncUrl = base + "/syncUrl";
        transferUrl = base + "/transferUrl";
        updateCompanyRightsUrl = base + "/updateCompanyRightsUrl";
        updatePartyUrl = base + "/updatePartyUrl";
        updateSignatureUrl = base + "/updateSignatureUrl";
        updateUrl = base + "/updateUrl";
        url = base + "/url";
        userCompaniesUrl = base + "/userCompaniesUrl";
        userCompanyRightsUrl = base + "/userCompanyRightsUrl";
        userListUrl = base + "/userListUrl";
        userRightsUrl = base + "/userRightsUrl";
        userRoleUrl = base + "/userRoleUrl";
        userStatusUrl = base + "/userStatusUrl";
        verifyEmailUrl = base + "/verifyEmailUrl";
        verify_url = base + "/verify_url";
        versionCheckUrl = base + "/versionCheckUrl";
        viewReportUrl = base + "/viewReportUrl";
    }

    /** Keeps the server-given path as the base for later requests when it is an http(s) URL. */
    public void storePath(String path) {
        if (path == null) {
            return;
        }
        String p = path.trim();
        if (p.startsWith("http://") || p.startsWith("https://")) {
            prefs().edit().putString(KEY_SERVER_URL, p).apply();
            load();
        }
    }

    /** Same as {@link #storePath(String)}: the config reply carries the server path too. */
    public void saveServerUrl(String path) {
        storePath(path);
    }
}
