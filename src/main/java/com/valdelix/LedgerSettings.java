/*
 * Shows per-section account settings ("Sales", "receipt", "outstanding_view", "ledger_wise") as
 * expandable panels backed by a settings table. Every row in that table is keyed by the session
 * guid, the active company id and a group id. onCreate reads those ids, backfills a few missing
 * keys, then either shows all four headers collapsed or opens one section fixed, depending on the
 * "pdf_section" extra. Opening a section runs SettingsLoadTask, which reads or seeds that
 * section's rows, mirrors some values into SharedPreferences and attaches a LedgerSettingsAdapter.
 * The public dialog methods and saveSettingValue share the id fields, the selected-id fields, item
 * and the single adapter field.
 */
package com.valdelix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import valdelix.AppConstants;
import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.adapters.GroupNameAdapter3;
import valdelix.adapters.LedgerSettingsAdapter;
import valdelix.model.RecordItem;
import valdelix.data.ActiveSessionReader;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.data.SettingsDao;

/**
 * Display Ledger settings types
 */
public class LedgerSettings extends AppCompatActivity {
    /**
     * Set to this in initViews; used for the DAO, the session reader and every dialog builder.
     */
    Context context;
    /**
     * Singleton helper for the main database; both handles below come from it in initViews.
     */
    ValdeLixDatabaseHelper dbHelper;
    public SQLiteDatabase readableDb, writableDb;
    /**
     * Reads the active session from the main database: guid, company, active id and the company
     * database name.
     */
    ActiveSessionReader queryHelper;
    ArrayList<RecordItem> settingsList;
    /**
     * Every read, insert and update of settings rows goes through this DAO, always with mGuid,
     * activeCid and, for writes, tertiaryGroupId.
     */
    public SettingsDao settingsRepository;
    /**
     * Opened in initViews under the name the session reader returns, so it follows whichever
     * company is active at creation.
     */
    DbHelper companyDbHelper;
    /**
     * Used only by showVoucherTypeDialog to list ledgers, banks, cash ledgers and godowns and to
     * turn a stored name into an id.
     */
    public SQLiteDatabase companyReadableDb;
    /**
     * Filled from getActiveCompany in onCreate and passed as the group id to each insert and to
     * updateSetting.
     */
    public String tertiaryGroupId = null;
    /**
     * Stored rows of the section loaded last, replaced by the task's list in onPostExecute and
     * emptied by clearSettingsLists.
     */
    ArrayList<RecordItem> modelList;
    /**
     * Receipt rows read once in onCreate, used only to decide whether the change-date key must be
     * backfilled.
     */
    ArrayList<RecordItem> settingsList2;
    /**
     * Display rows of the section loaded last; the task copies it before loading and publishes its
     * own list back in onPostExecute.
     */
    ArrayList<RecordItem> configList;
    /**
     * One field serves all four recyclers, so refreshListAdapter, clearSettingsLists and the
     * voucher dialog's save button act on whichever section finished loading last.
     */
    LedgerSettingsAdapter adapter;
    /**
     * recycler holds the sales list. The others are named by their section.
     */
    RecyclerView recycler, receiptRecycler, outstandingRecycler, ledgerRecycler;
    /**
     * Scratch drawable reused for every header arrow swap; holds no state between calls.
     */
    Drawable cg;
    /**
     * Read from the same "pdf_section" extra as view_type and only logged in this class.
     */
    String primaryType = null;
    /**
     * Key of the section last opened or toggled: "Sales", "receipt", "outstanding_view" or
     * "ledger_wise"; onBackPressed sets it to "" after collapsing. The outstanding key differs
     * from its view_type value "outstanding".
     */
    String eventName = null;
    /**
     * expandStatus is shared by all sections and means that some section is open. The per-section
     * flags mark one section as open, and the collapse helpers read them.
     */
    boolean expandStatus = false;
    /**
     * Set only by a tap on the Sales header, not by the single-section path in onCreate, and
     * cleared only by the other sections' collapse helpers.
     */
    boolean salesExpanded = false;
    boolean receiptExpanded = false;
    boolean outstandingExpanded = false;
    boolean ledgerExpanded = false;
    /**
     * progress belongs to outstanding, and con_progress to ledger and "all". The others are named
     * by their section.
     */
    ProgressBar receiptProgress, progress, con_progress;
    /**
     * Tappable header rows; in a single-section view three of them are hidden and the fourth is
     * made unclickable.
     */
    ConstraintLayout sales_head, receipt_head, outstanding_head, ledger_head;
    /**
     * Arrow icons: expand_less while a section is open, down_arrow while it is closed.
     */
    ImageView sales_head_icon, receipt_head_icon, outstanding_head_icon, ledger_head_icon;
    /**
     * Containers that hold each section's RecyclerView; their visibility is what opening and
     * closing actually toggles.
     */
    LinearLayout sales_list_container, receipt_list_container, outstanding_list_container, ledger_list_container;
    /**
     * Session guid read in onCreate; part of the key of every settings query and write.
     */
    public String mGuid;
    /**
     * Active id read in onCreate; second part of every settings key.
     */
    public String activeCid;
    public String mGuid3;
    ProgressBar salesProgress;
    /**
     * Row whose address is overwritten by saveSettingValue; set only by showVoucherTypeDialog, so
     * that dialog must run before saveSettingValue.
     */
    public RecordItem item;
    public String pendingValue;
    /**
     * Toolbar title, taken unchanged from the "header_name" extra.
     */
    String header_name = null;
    /**
     * Chooses the layout in onCreate: "all" shows all headers collapsed; "Sales", "receipt",
     * "outstanding" or "ledger_wise" shows one section open. Null or any other value leaves the
     * headers as the layout sets them and starts no load.
     */
    String view_type = null;

    @Override
    public void onBackPressed() {
        // In the "all" view a back press first closes the open section; only when none is open
        // does it leave. Example: with receipt open, the first press hides the receipt list and
        // turns its arrow down, and the second press finishes the activity.
        AppUtils.logDebug("event name is on backpressed ::" + eventName);
        // Outside the "all" view the single section is fixed open, so back always leaves at once.
        if (view_type != null && view_type.equals("all")) {
            // expandStatus must also be set, so a section already closed by a header tap does not
            // swallow the back press.
            if (expandStatus && eventName != null && eventName.equals("Sales")) {
                sales_list_container.setVisibility(View.GONE);
                cg = getResources().getDrawable(R.drawable.down_arrow);
                sales_head_icon.setImageDrawable(cg);
            } else if (expandStatus && eventName != null && eventName.equals("receipt")) {
                receipt_list_container.setVisibility(View.GONE);
                cg = getResources().getDrawable(R.drawable.down_arrow);
                receipt_head_icon.setImageDrawable(cg);
            } else if (expandStatus && eventName != null && eventName.equals("outstanding_view")) {
                outstanding_list_container.setVisibility(View.GONE);
                cg = getResources().getDrawable(R.drawable.down_arrow);
                outstanding_head_icon.setImageDrawable(cg);
            } else if (expandStatus && eventName != null && eventName.equals("ledger_wise")) {
                ledger_list_container.setVisibility(View.GONE);
                cg = getResources().getDrawable(R.drawable.down_arrow);
                ledger_head_icon.setImageDrawable(cg);
            } else {
                super.onBackPressed();
                return;
            }
            // Clearing expandStatus and eventName makes the next back press fall through to super.
            // The per-section flag of the closed section stays set, so a later collapse helper
            // hides that already-gone container again.
            expandStatus = false;
            eventName = "";
            // Empties the first non-empty shared list, so the next open starts from a copy that
            // holds fewer stale rows.
            clearSettingsLists();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait, so a rotation does not recreate the activity and rerun
        // these loads.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_ledger_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // header_name and view_type come from the launching intent; both may be null when the
        // extras are absent.
        header_name = getIntent().getStringExtra("header_name");
        view_type = getIntent().getStringExtra("pdf_section");
        getSupportActionBar().setTitle(header_name);

        // initViews must run first: it creates the DAO, the session reader, both database handles
        // and every view reference that the recycler setup and all later steps use.
        initViews();
        setupSalesRecycler();
        setupReceiptRecycler();
        setupOutstandingRecycler();
        setupLedgerRecycler();
        primaryType = getIntent().getStringExtra("pdf_section");
        AppUtils.logDebug("primary type is:: " + primaryType);
        AppUtils.logDebug("view_type  is:: " + view_type);

        // Hidden at start; SettingsLoadTask shows it again only for "ledger_wise" or "all".
        con_progress.setVisibility(View.GONE);

        // Every query and insert below is keyed by mGuid, activeCid and tertiaryGroupId, so these
        // must be read before any repository call.
        mGuid = queryHelper.getGuid(readableDb);
        tertiaryGroupId = queryHelper.getActiveCompany(readableDb);
        activeCid = queryHelper.getActiveGuid(readableDb);

        // These two reads are used only for the presence checks and backfill below; the task
        // rereads each section itself when it opens.
        settingsList = settingsRepository.getSettingsList(readableDb, mGuid, activeCid, "Sales");
        settingsList2 = settingsRepository.getSettingsList(readableDb, mGuid, activeCid, "receipt");

        // Each check scans the rows just read for a row whose title equals the key; false also for
        // an empty list.
        boolean isThisSettingsDGAvailable = isThisSettingsAvailable("SETTINGS_DEFAULT_GODOWN");
        boolean isThisSettingsEGIIOEAvailable = isThisSettingsAvailable("SETTINGS_ENABLE_GODOWN_IN_ORDER_ENTRIES");
        boolean isThisReceiptSettingsCDIRPAvailable = isThisReceiptSettingsAvailable("SETTINGS_CHANGE_DATE_IN_RECEIPT_PAYMENT");

        AppUtils.logDebug("mSETTINGS_DEFAULT_GODOWN status::: " + isThisSettingsDGAvailable);
        AppUtils.logDebug("mSETTINGS_ENABLE_GODOWN_IN_ORDER_ENTRIES status::: " + isThisSettingsEGIIOEAvailable);
        AppUtils.logDebug("dmAccountSettingssize ::: " + settingsList.size());
        AppUtils.logDebug("dmAccountSettingsReceipt ::: " + settingsList2.size());

        // Backfills only a section that already has rows. A section with none gets every key,
        // these included, from the task's default path on its first open. Example: stored Sales
        // rows lacking SETTINGS_DEFAULT_GODOWN get one new row with value "0". settingsList is not
        // updated, but the task reads the table again.
        if (settingsList != null && settingsList.size() > 0) {
            if (!isThisSettingsDGAvailable) {
                boolean insertStatus = settingsRepository.insertSettingWithType("SETTINGS_DEFAULT_GODOWN", "0",
                        writableDb, mGuid, activeCid, tertiaryGroupId, "Sales");

                AppUtils.logDebug("mSETTINGS_DEFAULT_GODOWN insert status::: " + insertStatus);
            }
            if (!isThisSettingsEGIIOEAvailable) {
                boolean insertStatus2 = settingsRepository.insertSettingWithType("SETTINGS_ENABLE_GODOWN_IN_ORDER_ENTRIES", "0",
                        writableDb, mGuid, activeCid, tertiaryGroupId, "Sales");
                AppUtils.logDebug("SETTINGS_ENABLE_GODOWN_IN_ORDER_ENTRIES insert status::: " + insertStatus2);
            }
        }

        // Same backfill for the receipt section, which has only one key checked here.
        if (settingsList2 != null && settingsList2.size() > 0) {
            if (!isThisReceiptSettingsCDIRPAvailable) {
                boolean insertStatus = settingsRepository.insertSettingWithType("SETTINGS_CHANGE_DATE_IN_RECEIPT_PAYMENT", "0",
                        writableDb, mGuid, activeCid, tertiaryGroupId, "receipt");
                AppUtils.logDebug("mSETTINGS_ENABLE_DATE_RECEIPT_PAYMENT insert status::: " + insertStatus);
            }
        }

        // "all" only shows the four collapsed headers; no rows load until a header is tapped.
        if (view_type != null && view_type.equals("all")) {

            sales_head.setVisibility(View.VISIBLE);
            ledger_head.setVisibility(View.VISIBLE);
            outstanding_head.setVisibility(View.VISIBLE);
            receipt_head.setVisibility(View.VISIBLE);

        } else if (view_type != null && view_type.equals("Sales")) {

            // Single-section view: only this header shows, already open with the up arrow, and its
            // rows load at once without a tap.
            sales_head.setVisibility(View.VISIBLE);
            ledger_head.setVisibility(View.GONE);
            outstanding_head.setVisibility(View.GONE);
            receipt_head.setVisibility(View.GONE);

            sales_head.setClickable(false);

            // The shared expand state is set as if the header had been tapped open, so
            // onBackPressed and the listeners see a consistent state.
            eventName = "Sales";
            cg = getResources().getDrawable(R.drawable.expand_less);
            sales_head_icon.setImageDrawable(cg);
            sales_list_container.setVisibility(View.VISIBLE);
            expandStatus = true;

            // The task receives the section key in its constructor, so a later change to the
            // eventName field cannot switch the section it loads.
            new SettingsLoadTask(eventName).execute();

        } else if (view_type != null && view_type.equals("receipt")) {

            sales_head.setVisibility(View.GONE);
            ledger_head.setVisibility(View.GONE);
            outstanding_head.setVisibility(View.GONE);
            receipt_head.setVisibility(View.VISIBLE);

            receipt_head.setClickable(false);

            eventName = "receipt";
            cg = getResources().getDrawable(R.drawable.expand_less);
            receipt_head_icon.setImageDrawable(cg);
            receipt_list_container.setVisibility(View.VISIBLE);
            expandStatus = true;

            new SettingsLoadTask(eventName).execute();

        } else if (view_type != null && view_type.equals("outstanding")) {

            sales_head.setVisibility(View.GONE);
            ledger_head.setVisibility(View.GONE);
            outstanding_head.setVisibility(View.VISIBLE);
            receipt_head.setVisibility(View.GONE);

            outstanding_head.setClickable(false);

            // The extra value is "outstanding", but the section key stored in the table and read
            // by the task is "outstanding_view".
            eventName = "outstanding_view";
            cg = getResources().getDrawable(R.drawable.expand_less);
            outstanding_head_icon.setImageDrawable(cg);
            outstanding_list_container.setVisibility(View.VISIBLE);
            expandStatus = true;

            new SettingsLoadTask(eventName).execute();

        } else if (view_type != null && view_type.equals("ledger_wise")) {

            sales_head.setVisibility(View.GONE);
            ledger_head.setVisibility(View.VISIBLE);
            outstanding_head.setVisibility(View.GONE);
            receipt_head.setVisibility(View.GONE);

            ledger_head.setClickable(false);

            // The ledger section's spinner is con_progress, the same one the "all" key uses in the
            // task.
            eventName = "ledger_wise";
            cg = getResources().getDrawable(R.drawable.expand_less);
            ledger_head_icon.setImageDrawable(cg);
            ledger_list_container.setVisibility(View.VISIBLE);
            expandStatus = true;

            new SettingsLoadTask(eventName).execute();

        }

        // collapseExceptSales first closes any other open section and resets expandStatus. After
        // that, expandStatus tells only whether Sales itself is open. Example: with receipt open
        // (expandStatus and receiptExpanded true), tapping Sales hides receipt and sets both flags
        // false, so Sales then expands and loads.
        sales_head.setOnClickListener(v -> {
            // Set before collapsing, so the logging and the task both use the Sales key.
            eventName = "Sales";

            collapseExceptSales();

            AppUtils.logDebug("on start expand ord status is::" + eventName + " expand status:: " + expandStatus);

            // Reaching the else branch means Sales itself was open, since the helper has already
            // reset expandStatus for any other open section. The tap therefore closes Sales.
            if (!expandStatus) {
                cg = getResources().getDrawable(R.drawable.expand_less);
                sales_head_icon.setImageDrawable(cg);

                sales_list_container.setVisibility(View.VISIBLE);
                expandStatus = true;
                // loadSettings starts a new task; its onPreExecute runs before this method
                // returns, so the spinner shows at once.
                loadSettings(eventName);
                salesExpanded = true;

            } else {
                // Closing empties the first non-empty shared list before the container is hidden.
                clearSettingsLists();

                cg = getResources().getDrawable(R.drawable.down_arrow);
                sales_head_icon.setImageDrawable(cg);
                sales_list_container.setVisibility(View.GONE);
                expandStatus = false;
            }
        });

        // Same toggle as the Sales header; collapseExceptReceipt closes any other open section
        // first, so only receipt can remain open.
        receipt_head.setOnClickListener(v -> {
            eventName = "receipt";

            collapseExceptReceipt();

            AppUtils.logDebug("on start expand status rec is::" + eventName + " expand status:: " + expandStatus);

            // expandStatus is false here either because nothing was open or because the helper
            // closed another section; in both cases receipt opens and loads.
            if (!expandStatus) {
                cg = getResources().getDrawable(R.drawable.expand_less);
                receipt_head_icon.setImageDrawable(cg);
                receipt_list_container.setVisibility(View.VISIBLE);
                expandStatus = true;
                loadSettings(eventName);

                receiptExpanded = true;

            } else {
                clearSettingsLists();

                cg = getResources().getDrawable(R.drawable.down_arrow);
                receipt_head_icon.setImageDrawable(cg);

                receipt_list_container.setVisibility(View.GONE);
                expandStatus = false;
            }
        });

        // Outstanding toggle; it uses the "outstanding_view" key for the load and sets its own
        // flag before starting the task.
        outstanding_head.setOnClickListener(v -> {
            eventName = "outstanding_view";
            collapseExceptOutstanding();

            AppUtils.logDebug("on start expand status out is::" + eventName + " expand status:: " + expandStatus);

            if (!expandStatus) {
                cg = getResources().getDrawable(R.drawable.expand_less);
                outstanding_head_icon.setImageDrawable(cg);
                outstanding_list_container.setVisibility(View.VISIBLE);
                expandStatus = true;
                outstandingExpanded = true;
                loadSettings(eventName);

            } else {
                clearSettingsLists();

                cg = getResources().getDrawable(R.drawable.down_arrow);
                outstanding_head_icon.setImageDrawable(cg);
                outstanding_list_container.setVisibility(View.GONE);
                expandStatus = false;
            }
        });

        // Ledger toggle; its spinner is con_progress, shown and hidden by the task.
        ledger_head.setOnClickListener(v -> {

            eventName = "ledger_wise";
            collapseExceptLedger();

            AppUtils.logDebug("on start expand status led is::" + eventName + " expand status:: " + expandStatus);

            if (!expandStatus) {
                cg = getResources().getDrawable(R.drawable.expand_less);
                ledger_head_icon.setImageDrawable(cg);
                ledger_list_container.setVisibility(View.VISIBLE);
                expandStatus = true;
                ledgerExpanded = true;

                loadSettings(eventName);

            } else {
                clearSettingsLists();

                cg = getResources().getDrawable(R.drawable.down_arrow);
                ledger_head_icon.setImageDrawable(cg);

                ledger_list_container.setVisibility(View.GONE);
                expandStatus = false;
            }
        });

        // setOnClickListener makes a header clickable, so a single-section view turns its header
        // off again here to keep it fixed open.
        sales_head.setClickable(!"Sales".equals(view_type));
        receipt_head.setClickable(!"receipt".equals(view_type));
        outstanding_head.setClickable(!"outstanding".equals(view_type));
        ledger_head.setClickable(!"ledger_wise".equals(view_type));

    }

    /**
     * Gives the Sales list a vertical LinearLayoutManager; setHasFixedSize tells RecyclerView that
     * adapter changes do not alter the list's own size.
     */
    private void setupSalesRecycler() {
        recycler.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(LedgerSettings.this);
        recycler.setLayoutManager(mLayoutManager);
    }

    /**
     * Same setup for the receipt list; each section owns a separate manager because one manager
     * cannot serve two RecyclerViews.
     */
    private void setupReceiptRecycler() {
        receiptRecycler.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(LedgerSettings.this);
        receiptRecycler.setLayoutManager(mLayoutManager);
    }

    /**
     * Same setup for the outstanding list.
     */
    private void setupOutstandingRecycler() {
        outstandingRecycler.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(LedgerSettings.this);
        outstandingRecycler.setLayoutManager(mLayoutManager);
    }

    /**
     * Same setup for the ledger-wise list.
     */
    private void setupLedgerRecycler() {
        ledgerRecycler.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(LedgerSettings.this);
        ledgerRecycler.setLayoutManager(mLayoutManager);
    }


    /**
     * Linear scan of the Sales rows from onCreate; stored rows carry the setting key as their
     * title. Returns true on the first exact match and false for a null or empty list.
     */
    private boolean isThisSettingsAvailable(String settingsData1) {
        if (settingsList != null && settingsList.size() > 0) {
            for (RecordItem m : settingsList) {
                AppUtils.logDebug("isThisSettingsAvailable get_mValue::: " + m.getTitle());
                if (m.getTitle().equals(settingsData1)) return true;
            }
        }


        return false;
    }

    /**
     * The same scan over the receipt rows in settingsList2.
     */
    private boolean isThisReceiptSettingsAvailable(String settingsData1) {
        if (settingsList2 != null && settingsList2.size() > 0) {
            for (RecordItem m : settingsList2) {
                AppUtils.logDebug("isThisReceiptSettingsAvailable get_mValue::: " + m.getTitle());
                if (m.getTitle().equals(settingsData1)) return true;
            }
        }


        return false;
    }

    /**
     * Only the toolbar up arrow is acted on, and it goes through onBackPressed so that the "all"
     * view closes an open section before leaving. Every item returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) onBackPressed();

        return true;
    }

    /**
     * Hides each other section whose flag is set, turns its arrow down and clears both its flag
     * and expandStatus. Sales's own state is left to the calling listener. When no other section
     * is open, expandStatus still tells whether Sales is open.
     */
    private void collapseExceptSales() {

        AppUtils.logDebug("expand type i s::" + expandStatus + " event name i s::" + eventName + " boolean status ord: " + salesExpanded + " rec is ::" + receiptExpanded + "  out is ::" + outstandingExpanded);
        // Called once here and again for each section closed. Since each call empties only one
        // list, closing one section clears two. Example: with receipt open, the first call empties
        // modelList and the second empties configList.
        clearSettingsLists();

        if (receiptExpanded) {
            clearSettingsLists();
            cg = getResources().getDrawable(R.drawable.down_arrow);
            receipt_head_icon.setImageDrawable(cg);
            receipt_list_container.setVisibility(View.GONE);
            expandStatus = false;
            receiptExpanded = false;
        }

        if (outstandingExpanded) {
            clearSettingsLists();
            cg = getResources().getDrawable(R.drawable.down_arrow);
            outstanding_head_icon.setImageDrawable(cg);
            outstanding_list_container.setVisibility(View.GONE);
            expandStatus = false;
            outstandingExpanded = false;
        }

        if (ledgerExpanded) {
            clearSettingsLists();
            cg = getResources().getDrawable(R.drawable.down_arrow);
            ledger_head_icon.setImageDrawable(cg);
            ledger_list_container.setVisibility(View.GONE);
            expandStatus = false;
            ledgerExpanded = false;
        }
    }

    /**
     * Receipt counterpart of collapseExceptSales: it closes Sales, outstanding and ledger if their
     * flags are set.
     */
    private void collapseExceptReceipt() {

        AppUtils.logDebug("expand type i s::" + expandStatus + " event name i s::" + eventName + " boolean status ord: " + salesExpanded + " led is ::" + ledgerExpanded + "  out is ::" + outstandingExpanded);

        clearSettingsLists();

        if (salesExpanded) {
            clearSettingsLists();
            cg = getResources().getDrawable(R.drawable.down_arrow);
            sales_head_icon.setImageDrawable(cg);
            sales_list_container.setVisibility(View.GONE);
            expandStatus = false;
            salesExpanded = false;
        }
        if (outstandingExpanded) {
            clearSettingsLists();
            cg = getResources().getDrawable(R.drawable.down_arrow);
            outstanding_head_icon.setImageDrawable(cg);
            outstanding_list_container.setVisibility(View.GONE);
            expandStatus = false;
            outstandingExpanded = false;
        }
        if (ledgerExpanded) {
            clearSettingsLists();
            cg = getResources().getDrawable(R.drawable.down_arrow);
            ledger_head_icon.setImageDrawable(cg);
            ledger_list_container.setVisibility(View.GONE);
            expandStatus = false;
            ledgerExpanded = false;
        }
    }

    /**
     * Outstanding counterpart: it closes Sales, receipt and ledger if their flags are set.
     */
    private void collapseExceptOutstanding() {

        AppUtils.logDebug("expand type i s::" + expandStatus + " event name i s::" + eventName + " boolean status ord: " + salesExpanded + " rec is ::" + receiptExpanded + "  led is ::" + ledgerExpanded);

        clearSettingsLists();
        if (salesExpanded) {
            clearSettingsLists();
            cg = getResources().getDrawable(R.drawable.down_arrow);
            sales_head_icon.setImageDrawable(cg);
            sales_list_container.setVisibility(View.GONE);
            expandStatus = false;
            salesExpanded = false;
        }

        if (receiptExpanded) {
            clearSettingsLists();
            cg = getResources().getDrawable(R.drawable.down_arrow);
            receipt_head_icon.setImageDrawable(cg);
            receipt_list_container.setVisibility(View.GONE);
            expandStatus = false;
            receiptExpanded = false;
        }

        if (ledgerExpanded) {
            clearSettingsLists();
            cg = getResources().getDrawable(R.drawable.down_arrow);
            ledger_head_icon.setImageDrawable(cg);
            ledger_list_container.setVisibility(View.GONE);
            expandStatus = false;
            ledgerExpanded = false;
        }

    }

    /**
     * Ledger counterpart: it closes Sales, receipt and outstanding if their flags are set.
     */
    private void collapseExceptLedger() {

        AppUtils.logDebug("expand type i s::" + expandStatus + " event name i s::" + eventName + " boolean status ord: " + salesExpanded + " rec is ::" + receiptExpanded + "  out is ::" + outstandingExpanded);
        clearSettingsLists();

        if (salesExpanded) {
            clearSettingsLists();
            cg = getResources().getDrawable(R.drawable.down_arrow);
            sales_head_icon.setImageDrawable(cg);
            sales_list_container.setVisibility(View.GONE);
            expandStatus = false;
            salesExpanded = false;
        }


        if (receiptExpanded) {
            clearSettingsLists();
            cg = getResources().getDrawable(R.drawable.down_arrow);
            receipt_head_icon.setImageDrawable(cg);
            receipt_list_container.setVisibility(View.GONE);
            expandStatus = false;
            receiptExpanded = false;
        }

        if (outstandingExpanded) {
            clearSettingsLists();
            cg = getResources().getDrawable(R.drawable.down_arrow);
            outstanding_head_icon.setImageDrawable(cg);
            outstanding_list_container.setVisibility(View.GONE);
            expandStatus = false;
            outstandingExpanded = false;
        }
    }

    /**
     * Empties only the first non-empty target, checked in this order: modelList, then configList,
     * then the adapter. Example: with ten rows in both lists, one call clears modelList, a second
     * clears configList, and a third reaches the adapter only if it still reports items.
     */
    private void clearSettingsLists() {
        if (null != modelList && modelList.size() > 0) {
            modelList.clear();
        } else if (null != configList && configList.size() > 0) {
            configList.clear();
        } else if (adapter != null && adapter.getItemCount() > 0) {
            adapter.clearItems();
        }
    }

    /**
     * Builds the DAO and session reader, opens the main database and then the company database,
     * and binds every view. onCreate relies on all of these existing before any query.
     */
    private void initViews() {
        context = this;
        // Starts empty, not null, because the task's onPreExecute copies this list and would fail
        // on null.
        configList = new ArrayList<>();
        settingsRepository = new SettingsDao(context);
        queryHelper = new ActiveSessionReader(context);
        new CompanyDatabaseHelper(context);

        settingsList = new ArrayList<>();
        settingsList2 = new ArrayList<>();
        con_progress = findViewById(R.id.con_progress);
        progress = findViewById(R.id.con_progress1);
        salesProgress = findViewById(R.id.con_progress2);
        receiptProgress = findViewById(R.id.con_progress3);
        // Both handles come from one shared helper, so reads and writes in this activity use the
        // same database.
        dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        readableDb = dbHelper.getReadableDatabase();
        writableDb = dbHelper.getWritableDatabase();

        // The company database name is read from the main database, so readableDb must be open
        // before this line.
        companyDbHelper = DbHelper.create(context, queryHelper.getActiveDb(readableDb));

        companyReadableDb = companyDbHelper.getReadableDatabase();
        companyDbHelper.getWritableDatabase();

        recycler = findViewById(R.id.rcv_ledger_setting);
        receiptRecycler = findViewById(R.id.rcv_ledger_setting2);
        outstandingRecycler = findViewById(R.id.rcv_ledger_setting3);
        ledgerRecycler = findViewById(R.id.rcv_ledger_setting4);
        sales_head = findViewById(R.id.cnst_setting_orders_view);
        receipt_head = findViewById(R.id.cnst_setting_receipt_view);
        outstanding_head = findViewById(R.id.cnst_setting_outstanding_view);
        ledger_head = findViewById(R.id.cnst_setting_ledger_view);
        sales_head_icon = findViewById(R.id.img_setting_expand);
        receipt_head_icon = findViewById(R.id.img_setting_receipt_expand);
        outstanding_head_icon = findViewById(R.id.img_setting_outstanding_expand);
        ledger_head_icon = findViewById(R.id.img_setting_ledger_expand);
        sales_list_container = findViewById(R.id.llo_expand_rey_view_orders);
        receipt_list_container = findViewById(R.id.llo_expand_rey_view_receipt);
        outstanding_list_container = findViewById(R.id.llo_expand_rey_view_outstanding);
        ledger_list_container = findViewById(R.id.llo_expand_rey_view_ledger);
        // Starts empty so the null and size checks in clearSettingsLists and onPreExecute behave
        // on the first load.
        modelList = new ArrayList<>();

    }

    /**
     * Loads one section. onPreExecute runs on the main thread, snapshots configList and shows that
     * section's spinner. doInBackground reads or seeds rows and builds the display list.
     * onPostExecute publishes the lists and attaches the adapter.
     */
    class SettingsLoadTask extends AsyncTask<Void, Void, LedgerSettingsAdapter> {
        /**
         * Section key fixed at construction; it shadows the activity's eventName, so taps during
         * the load do not change it.
         */
        String eventName = null;
        /**
         * The task builds into its own lists and hands them to the activity in onPostExecute.
         */
        ArrayList<RecordItem> modelList;
        ArrayList<RecordItem> configList;

        public SettingsLoadTask(String eventName) {
            this.eventName = eventName;
        }

        @Override
        protected LedgerSettingsAdapter doInBackground(Void... params) {


            AppUtils.logDebug("evvent name is::" + eventName);

            // An empty result means no rows are stored for this section under mGuid and activeCid,
            // and the branch below writes one row per key.
            modelList = settingsRepository.getSettingsList(readableDb, mGuid, activeCid, eventName);
            AppUtils.logDebug("_mModels.size() in initial:: " + modelList.size());
            AppUtils.logDebug("dis_config.size() in initial:: " + configList.size());
            if (modelList.size() <= 0) {
                // No stored settings yet: insert defaults and build the list from them
                AppUtils.logDebug("switch eventt name is ::" + eventName);
                // Each case walks the full AppConstants.settingKeys array and acts only on the
                // keys this section owns, so the array order sets the insert order.
                // configList.add(index, row) then places the rows, and an add at a lower index
                // shifts rows already placed. An index above the current size throws
                // IndexOutOfBoundsException, so keys must arrive in an order that keeps each slot
                // reachable.
                switch (eventName) {
                    case ("ledger_wise"):
                        for (int i = 0; i < AppConstants.settingKeys.length; i++) {

                            String s = AppConstants.settingKeys[i];
                            switch (s) {

                                // Seeds the only ledger key from SharedPreferences; the file name
                                // and the key both come from the ledger_share string, with "0" as
                                // the default. A value saved earlier in preferences thus becomes
                                // the first stored value.
                                case "SETTINGS_DR_CR":
                                    SharedPreferences lsm = getSharedPreferences(getResources().getString(R.string.ledger_share), Context.MODE_PRIVATE);
                                    String lsms = lsm.getString(getResources().getString(R.string.ledger_share), "0");
                                    settingsRepository.insertSettingWithType("SETTINGS_DR_CR", lsms, writableDb, mGuid, activeCid, tertiaryGroupId, eventName);
                                    // The second argument is the short type code ("ls" here), like
                                    // the codes that showOnOffDialog and setGroupIdForType switch
                                    // on; the third argument is the value shown.
                                    configList.add(0, (new RecordItem("Enable Dr/Cr instead of +/-", "ls", lsms, null)));
                                    break;
                            }
                        }
                        break;
                    case ("outstanding_view"):
                        for (int i = 0; i < AppConstants.settingKeys.length; i++) {

                            String s = AppConstants.settingKeys[i];
                            switch (s) {

                                // View-by is seeded from preferences under the out_view_by string;
                                // detailed-by below always starts at "1".
                                case "SETTINGS_OUTSTANDING_VIEW_BY":
                                    SharedPreferences osvb = getSharedPreferences(getResources().getString(R.string.out_view_by), Context.MODE_PRIVATE);
                                    String osvbs = osvb.getString(getResources().getString(R.string.out_view_by), "0");

                                    settingsRepository.insertSettingWithType("SETTINGS_OUTSTANDING_VIEW_BY", osvbs, writableDb, mGuid, activeCid, tertiaryGroupId, eventName);

                                    configList.add(0, (new RecordItem("Outstanding view By", "osvb", osvbs, null)));


                                    break;
                                // Slot 1 assumes view-by was already added at slot 0 in this pass,
                                // or that configList already held a row.
                                case "SETTINGS_OUTSTANDING_DETAILED_BY":
                                    settingsRepository.insertSettingWithType("SETTINGS_OUTSTANDING_DETAILED_BY", "1", writableDb, mGuid, activeCid, tertiaryGroupId, eventName);
                                    configList.add(1, (new RecordItem("Outstanding Detailed by", "osdb", "1", null)));
                                    break;
                            }
                        }
                        break;
                    case ("receipt"):
                        for (int i = 0; i < AppConstants.settingKeys.length; i++) {

                            String s = AppConstants.settingKeys[i];
                            switch (s) {

                                // Printer and default bank are seeded from their preference
                                // entries, defaulting to "0"; the other three receipt keys are
                                // inserted as "0".
                                case "SETTINGS_BLUETOOTH_PRINTING":
                                    SharedPreferences pr = getSharedPreferences(getResources().getString(R.string.print_receipt), Context.MODE_PRIVATE);
                                    String prs = pr.getString(getResources().getString(R.string.print_receipt), "0");

                                    settingsRepository.insertSettingWithType("SETTINGS_BLUETOOTH_PRINTING", prs, writableDb, mGuid, activeCid, tertiaryGroupId, eventName);
                                    configList.add(0, (new RecordItem("Bluetooth Printer", "pr", prs, null)));


                                    break;
                                case "SETTINGS_DEFAULT_BANK":
                                    SharedPreferences ba2 = getSharedPreferences(getResources().getString(R.string.bank_name), Context.MODE_PRIVATE);
                                    String bas2 = ba2.getString(getResources().getString(R.string.bank_name), "0");
                                    settingsRepository.insertSettingWithType("SETTINGS_DEFAULT_BANK", bas2, writableDb, mGuid, activeCid, tertiaryGroupId, eventName);
                                    configList.add(1, (new RecordItem("Default Bank", "bnk", bas2, null)));
                                    break;
                                case "SETTINGS_MAINTAIN_BILL_WISE_IN_RECEIPT":
                                    settingsRepository.insertSettingWithType("SETTINGS_MAINTAIN_BILL_WISE_IN_RECEIPT", "0", writableDb, mGuid, activeCid, tertiaryGroupId, eventName);
                                    configList.add(2, (new RecordItem("Maintain bill-wise clearance in Entries", "bill_wise", "0", null)));
                                    break;

                                // Slot 3 needs slots 0 to 2 already filled, so printer, bank and
                                // bill-wise must come before this key in settingKeys.
                                case "SETTINGS_DEFAULT_CASH_LEDGER":

                                    settingsRepository.insertSettingWithType("SETTINGS_DEFAULT_CASH_LEDGER", "0", writableDb, mGuid, activeCid, tertiaryGroupId, eventName);

                                    configList.add(3, (new RecordItem("Default Cash Ledger", "dcl", "0", null)));

                                    break;
                                case "SETTINGS_CHANGE_DATE_IN_RECEIPT_PAYMENT":
                                    settingsRepository.insertSettingWithType("SETTINGS_CHANGE_DATE_IN_RECEIPT_PAYMENT", "0", writableDb, mGuid, activeCid, tertiaryGroupId, eventName);

                                    configList.add(4, (new RecordItem("Change Date in Receipt / payment", "rec_pay", "0", null)));

                                    break;
                            }

                        }

                        break;
                    case ("Sales"):

                        // Sales uses slots 0 to 9. The two ledger rows at 0 and 1 come from
                        // preferences; the remaining eight start at "0". Each insert's boolean
                        // result is ignored, so a failed insert still adds its display row.
                        for (int i = 0; i < AppConstants.settingKeys.length; i++) {
                            String s = AppConstants.settingKeys[i];
                            switch (s) {
                                case "SETTINGS_ENABLE_ALIAS":
                                    settingsRepository.insertSettingWithType("SETTINGS_ENABLE_ALIAS", "0", writableDb, mGuid, activeCid, tertiaryGroupId, eventName);
                                    configList.add(2, (new RecordItem("Use alias for stockitem in Entries", "alias", "0", null)));

                                    break;
                                case "SETTINGS_ENABLE_ACTUAL_QTY":
                                    settingsRepository.insertSettingWithType("SETTINGS_ENABLE_ACTUAL_QTY", "0", writableDb, mGuid, activeCid, tertiaryGroupId, eventName);
                                    configList.add(3, (new RecordItem("Enable actual and billed qty in Entries", "actualqty", "0", null)));

                                    break;
                                case "ITEM_DESCRIPTION_FOR_SALES":
                                    settingsRepository.insertSettingWithType("ITEM_DESCRIPTION_FOR_SALES", "0", writableDb, mGuid, activeCid, tertiaryGroupId, eventName);
                                    configList.add(4, (new RecordItem("Description for stock items", "idfs", "0", null)));
                                    break;

                                case "SETTINGS_NARRATION_VIEW":
                                    settingsRepository.insertSettingWithType("SETTINGS_NARRATION_VIEW", "0", writableDb, mGuid, activeCid, tertiaryGroupId, eventName);
                                    configList.add(5, (new RecordItem("Disable Narration in Entries", "dn", "0", null)));

                                    break;
                                case "SETTINGS_BATCH_DETAILS":
                                    settingsRepository.insertSettingWithType("SETTINGS_BATCH_DETAILS", "0", writableDb, mGuid, activeCid, tertiaryGroupId, eventName);
                                    configList.add(6, (new RecordItem("Enable Batch Details in INVOICE", "bn", "0", null)));

                                    break;
                                case "SETTING_CONSIGNEE_INFO":
                                    settingsRepository.insertSettingWithType("SETTING_CONSIGNEE_INFO", "0", writableDb, mGuid, activeCid, tertiaryGroupId, eventName);
                                    configList.add(7, (new RecordItem("Enable Consignee Info in INVOICE", "cn", "0", null)));

                                    break;

                                // Sale and purchase ledger defaults are read from the preference
                                // entries that the stored-rows branch below writes back, so a
                                // reinstall of the table picks up the last known values.
                                case "SETTINGS_SALES_LEDGER":
                                    SharedPreferences ctp2 = getSharedPreferences(getResources().getString(R.string.sale_vch_type), Context.MODE_PRIVATE);
                                    String ctps2 = ctp2.getString(getResources().getString(R.string.sale_vch_type), "0");
                                    settingsRepository.insertSettingWithType("SETTINGS_SALES_LEDGER", ctps2, writableDb, mGuid, activeCid, tertiaryGroupId, eventName);
                                    configList.add(0, (new RecordItem("Default Sale Ledger", "svt", ctps2, null)));

                                    break;
                                case "SETTINGS_PURCHASE_LEDGER":

                                    SharedPreferences ctp = getSharedPreferences(getResources().getString(R.string.purchase_vch_type), Context.MODE_PRIVATE);
                                    String ctps1 = ctp.getString(getResources().getString(R.string.purchase_vch_type), "0");
                                    settingsRepository.insertSettingWithType("SETTINGS_PURCHASE_LEDGER", ctps1, writableDb, mGuid, activeCid, tertiaryGroupId, eventName);
                                    configList.add(1, (new RecordItem("Default Purchase Ledger", "pvt", ctps1, null)));

                                    break;

                                case "SETTINGS_DEFAULT_GODOWN":
                                    settingsRepository.insertSettingWithType("SETTINGS_DEFAULT_GODOWN", "0", writableDb, mGuid, activeCid, tertiaryGroupId, eventName);
                                    configList.add(8, (new RecordItem("Default Godown", "gn", "0", null)));
                                    break;
                                case "SETTINGS_ENABLE_GODOWN_IN_ORDER_ENTRIES":
                                    settingsRepository.insertSettingWithType("SETTINGS_ENABLE_GODOWN_IN_ORDER_ENTRIES", "0", writableDb, mGuid, activeCid, tertiaryGroupId, eventName);
                                    configList.add(9, (new RecordItem("Enable godown in order entries", "egn", "0", null)));
                                    break;
                            }
                        }
                        break;
                }


            } else {
                AppUtils.logDebug("event name in else ::" + eventName);
                AppUtils.logDebug("Start  _mModel.size value is ::" + modelList.size());
                switch (eventName) {
                    case ("ledger_wise"):
                        AppUtils.logDebug("before ledger_wise _mModel.size value is ::" + modelList.size());
                        for (int i = 0; i < modelList.size(); i++) {
                            AppUtils.logDebug("after ledger_wise _mModel.size value is ::" + modelList.size());
                            RecordItem m = modelList.get(i);
                            AppUtils.logDebug("m.get_mValue() value in LEDGER WISE :: :" + m.getTitle());
                            switch (m.getTitle()) {
                                case "SETTINGS_DR_CR":
                                    SharedPreferences lsm = getSharedPreferences(getResources().getString(R.string.ledger_share), MODE_PRIVATE);
                                    SharedPreferences.Editor editor = lsm.edit();
                                    editor.putString(getResources().getString(R.string.ledger_share), m.getSubtitle());
                                    // apply() commits the in-memory preference change at once and
                                    // writes to disk in the background, so readers elsewhere see
                                    // the new value immediately.
                                    editor.apply();
                                    configList.add(0, (new RecordItem("Enable Dr/Cr instead of +/-", "ls", m.getSubtitle(), null)));
                                    break;
                            }
                        }
                        AppUtils.logDebug("AFTER ledger_wise _mModel.size value is ::" + configList.size());
                        break;

                    case ("outstanding_view"):
                        AppUtils.logDebug("before outstanding_view _mModel.size value is ::" + modelList.size());
                        for (int i = 0; i < modelList.size(); i++) {
                            AppUtils.logDebug("after outstanding_view _mModel.size value is ::" + modelList.size());
                            RecordItem m = modelList.get(i);

                            // Slot order here follows the order of rows in the table, so the same
                            // add-index rule applies: a row at slot 1 needs one row already
                            // present.
                            switch (m.getTitle()) {
                                case "SETTINGS_OUTSTANDING_VIEW_BY":
                                    SharedPreferences osvb = getSharedPreferences(getResources().getString(R.string.out_view_by), MODE_PRIVATE);
                                    SharedPreferences.Editor editor = osvb.edit();
                                    editor.putString(getResources().getString(R.string.out_view_by), m.getSubtitle());
                                    editor.apply();
                                    configList.add(0, (new RecordItem("Outstanding view By", "osvb", m.getSubtitle(), null)));


                                    break;
                                case "SETTINGS_OUTSTANDING_DETAILED_BY":
                                    configList.add(1, (new RecordItem("Outstanding Detailed by", "osdb", m.getSubtitle(), null)));
                                    break;
                            }


                        }
                        break;
                    case ("receipt"):
                        AppUtils.logDebug("before receipt _mModel.size value is ::" + modelList.size());
                        for (int i = 0; i < modelList.size(); i++) {
                            AppUtils.logDebug("after receipt _mModel.size value is ::" + modelList.size());
                            RecordItem m = modelList.get(i);

                            switch (m.getTitle()) {
                                case "SETTINGS_BLUETOOTH_PRINTING":
                                    SharedPreferences pr = getSharedPreferences(getResources().getString(R.string.print_receipt), MODE_PRIVATE);
                                    SharedPreferences.Editor editor = pr.edit();
                                    editor.putString(getResources().getString(R.string.print_receipt), m.getSubtitle());
                                    editor.apply();
                                    configList.add(0, (new RecordItem("Bluetooth Printer", "pr", m.getSubtitle(), null)));


                                    break;
                                case "SETTINGS_DEFAULT_BANK":
                                    SharedPreferences ba2 = getSharedPreferences(getResources().getString(R.string.bank_name), MODE_PRIVATE);
                                    SharedPreferences.Editor editor2 = ba2.edit();
                                    editor2.putString(getResources().getString(R.string.bank_name), m.getSubtitle());
                                    editor2.apply();
                                    configList.add(1, (new RecordItem("Default Bank", "bnk", m.getSubtitle(), null)));
                                    break;
                                case "SETTINGS_MAINTAIN_BILL_WISE_IN_RECEIPT":
                                    // Bill-wise, cash ledger and change date are display-only
                                    // here; none of them is mirrored into preferences.
                                    configList.add(2, (new RecordItem("Maintain bill-wise clearance in  Entries", "bill_wise", m.getSubtitle(), null)));
                                    break;

                                case "SETTINGS_DEFAULT_CASH_LEDGER":
                                    configList.add(3, (new RecordItem("Default Cash Ledger", "dcl", m.getSubtitle(), null)));
                                    break;
                                case "SETTINGS_CHANGE_DATE_IN_RECEIPT_PAYMENT":
                                    configList.add(4, (new RecordItem("Change Date in Receipt / payment", "rec_pay", m.getSubtitle(), null)));
                                    break;
                            }


                        }
                        break;
                    case ("Sales"):
                        AppUtils.logDebug("before Sales _mModel.size value is ::" + modelList.size());
                        for (int i = 0; i < modelList.size(); i++) {
                            AppUtils.logDebug("after Sales _mModel.size value is ::" + modelList.size());
                            RecordItem m = modelList.get(i);
                            AppUtils.logDebug("VALUE OF THE SETTINGS NAME::: " + m.getTitle());
                            AppUtils.logDebug("VALUE OF THE SETTINGS::: " + m.getSubtitle());
                            switch (m.getTitle()) {
                                case "SETTINGS_ENABLE_ALIAS":
                                    configList.add(2, (new RecordItem("Use alias for stockitem in Entries", "alias", m.getSubtitle(), null)));
                                    break;
                                case "SETTINGS_ENABLE_ACTUAL_QTY":
                                    configList.add(3, (new RecordItem("Enable actual and billed qty in Entries", "actualqty", m.getSubtitle(), null)));
                                    break;
                                case "ITEM_DESCRIPTION_FOR_SALES":
                                    configList.add(4, (new RecordItem("Description for stock items", "idfs", m.getSubtitle(), null)));
                                    break;

                                case "SETTINGS_NARRATION_VIEW":
                                    configList.add(5, (new RecordItem("Disable Narration in Entries", "dn", m.getSubtitle(), null)));
                                    break;
                                case "SETTINGS_BATCH_DETAILS":
                                    configList.add(6, (new RecordItem("Enable Batch Details in INVOICE", "bn", m.getSubtitle(), null)));
                                    break;
                                case "SETTING_CONSIGNEE_INFO":
                                    configList.add(7, (new RecordItem("Enable Consignee Info in INVOICE", "cn", m.getSubtitle(), null)));
                                    break;

                                // Both ledger values are copied into preferences so that the
                                // default path above seeds from them if this section's rows are
                                // ever missing.
                                case "SETTINGS_SALES_LEDGER":
                                    SharedPreferences ctp = getSharedPreferences(getResources().getString(R.string.sale_vch_type), MODE_PRIVATE);
                                    SharedPreferences.Editor editor = ctp.edit();
                                    editor.putString(getResources().getString(R.string.sale_vch_type), m.getSubtitle());
                                    editor.apply();
                                    configList.add(0, (new RecordItem("Default Sale Ledger", "svt", m.getSubtitle(), null)));
                                    break;
                                case "SETTINGS_PURCHASE_LEDGER":

                                    SharedPreferences ctpp = getSharedPreferences(getResources().getString(R.string.purchase_vch_type), MODE_PRIVATE);
                                    SharedPreferences.Editor editorr = ctpp.edit();
                                    editorr.putString(getResources().getString(R.string.purchase_vch_type), m.getSubtitle());
                                    editorr.apply();
                                    configList.add(1, (new RecordItem("Default Purchase Ledger", "pvt", m.getSubtitle(), null)));
                                    break;

                                case "SETTINGS_DEFAULT_GODOWN":
                                    configList.add(8, (new RecordItem("Default Godown", "gn", m.getSubtitle(), null)));
                                    break;
                                case "SETTINGS_ENABLE_GODOWN_IN_ORDER_ENTRIES":
                                    configList.add(9, (new RecordItem("Enable godown in order entries", "egn", m.getSubtitle(), null)));
                                    break;

                            }


                        }
                        break;
                }

            }

            // The size logged includes any rows that were already in the copy taken in
            // onPreExecute.
            AppUtils.logDebug("SIZE OF THE LIST :: " + configList.size() + " for " + eventName);


            // purVchTypeId goes to every section's adapter: 0 at start, otherwise whatever the
            // last purchase-ledger dialog or setGroupIdForType stored.
            return new LedgerSettingsAdapter(context, configList, purVchTypeId, eventName, view_type);
        }

        @Override
        protected void onPreExecute() {
            // Everything is cleared only when modelList, configList and the adapter are all
            // non-empty. Otherwise the rows built in doInBackground are added to a copy of whatever
            // configList still holds.
            if (LedgerSettings.this.modelList != null && LedgerSettings.this.modelList.size() > 0) {
                if (LedgerSettings.this.configList != null && LedgerSettings.this.configList.size() > 0) {
                    if (adapter != null && adapter.getItemCount() > 0) {
                        LedgerSettings.this.modelList.clear();
                        LedgerSettings.this.configList.clear();
                        adapter.clearItems();
                    }
                }
            }
            // The task appends to its own copy, taken here on the main thread; the activity's
            // field changes only in onPostExecute.
            configList = new ArrayList<>(LedgerSettings.this.configList);
            // Shows the spinner that belongs to this section: salesProgress, receiptProgress,
            // progress for outstanding, and con_progress for ledger or "all".
            if (eventName != null && eventName.equals("Sales")) {
                salesProgress.setVisibility(View.VISIBLE);
            } else if (eventName != null && eventName.equals("receipt")) {
                receiptProgress.setVisibility(View.VISIBLE);

            } else if (eventName != null && eventName.equals("outstanding_view")) {
                progress.setVisibility(View.VISIBLE);

            } else if (eventName != null && eventName.equals("ledger_wise") || eventName != null && eventName.equals("all")) {
                con_progress.setVisibility(View.VISIBLE);

            }

        }

        @Override
        protected void onPostExecute(LedgerSettingsAdapter result) {

            AppUtils.logDebug("eventt name i s::" + eventName);

            // The task's lists replace the activity's, so the next clearSettingsLists or
            // onPreExecute works on this load's rows.
            LedgerSettings.this.modelList = modelList;
            LedgerSettings.this.configList = configList;
            adapter = result;

            // result is the same object just assigned to the field adapter above. It
            // is attached only when it holds at least one row.
            if (result.getItemCount() > 0) {
                AppUtils.logDebug("eventt name is inside::" + eventName);
                if (eventName != null && eventName.equals("Sales")) {
                    recycler.setAdapter(adapter);
                    salesProgress.setVisibility(View.GONE);
                } else if (eventName != null && eventName.equals("receipt")) {
                    receiptRecycler.setAdapter(adapter);
                    receiptProgress.setVisibility(View.GONE);

                } else if (eventName != null && eventName.equals("outstanding_view")) {
                    outstandingRecycler.setAdapter(adapter);
                    progress.setVisibility(View.GONE);

                } else if (eventName != null && eventName.equals("ledger_wise")) {
                    ledgerRecycler.setAdapter(adapter);
                    con_progress.setVisibility(View.GONE);

                } else if (eventName != null && eventName.equals("all")) {
                    recycler.setAdapter(adapter);
                    con_progress.setVisibility(View.GONE);
                }

            } else {
                // An empty result only hides the spinner; the section's recycler keeps whatever
                // adapter it had before.
                if ("Sales".equals(eventName)) {
                    salesProgress.setVisibility(View.GONE);
                } else if ("receipt".equals(eventName)) {
                    receiptProgress.setVisibility(View.GONE);
                } else if ("outstanding_view".equals(eventName)) {
                    progress.setVisibility(View.GONE);
                } else if ("ledger_wise".equals(eventName) || "all".equals(eventName)) {
                    con_progress.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Refreshes the adapter of the section loaded last, and only when it has rows; it does nothing
     * before any load.
     */
    final void refreshListAdapter() {
        if (adapter != null && adapter.getItemCount() > 0) {
            adapter.refresh();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Starts a fresh task on each call, since an AsyncTask instance can be executed only once.
     */
    private void loadSettings(String eventName) {
        new SettingsLoadTask(eventName).execute();
    }

    /**
     * Copies sValue into item's address, then updates the row named by value for the current guid,
     * active id and group id. It returns the DAO's result and requires item to have been set by
     * showVoucherTypeDialog.
     */
    public boolean saveSettingValue(String value, String sValue) {
        item.setAddress(sValue);

        return settingsRepository.updateSetting(value, sValue, writableDb, mGuid, activeCid, tertiaryGroupId);
    }

    /**
     * Choices shown by the voucher-type dialog, reloaded from the company database on every call.
     */
    ArrayList<RecordItem> svtList1;
    /**
     * Selected ids per type code; 0 stands for a stored value of "0", which is parsed directly
     * without a lookup.
     */
    int saleVchTypeId = 0;
    int purVchTypeId = 0;
    int bankId = 0;
    int cashId = 0;
    int godownId = 0;

    /**
     * Stores a chosen id in the field for its type code; any other code is ignored. The
     * primaryType parameter shadows the field of the same name.
     */
    public void setGroupIdForType(int groupId, String primaryType) {
        AppUtils.logDebug("Type value is ::" + primaryType + "group id is ::" + groupId);
        switch (primaryType) {
            case "svt":
                this.saleVchTypeId = groupId;
                break;
            case "pvt":
                this.purVchTypeId = groupId;
                break;
            case "bnk":
                this.bankId = groupId;
                break;
            case "dcl":
                this.cashId = groupId;
                break;
            case "gn":
                this.godownId = groupId;
                break;

        }
    }


    /**
     * Two-choice dialog on the settings_on_off layout. The listed codes relabel the buttons "Yes"
     * and "No" and preselect from "Yes" or "No". Any other code keeps the layout's labels and
     * matches "On" or "Off". A value matching neither leaves both buttons unchecked. The choice is
     * handled by LedgerSettingsDialogShowListener.
     */
    public void showOnOffDialog(final String settings_name, String settings_value, final RecordItem item) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        final LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
        final View view = layoutInflaterAndroid.inflate(R.layout.settings_on_off, null);
        alertDialogBuilder.setView(view);
        final RadioGroup rg = view.findViewById(R.id.setting_on_off_container);
        final RadioButton rda = view.findViewById(R.id.setting_on);
        final RadioButton rdu = view.findViewById(R.id.setting_off);

        switch (settings_name) {
            case "alias":
            case "bill_wise":
                rda.setText("Yes");
                rdu.setText("No");
                if (settings_value.equals("Yes")) {
                    rda.setChecked(true);
                } else if (settings_value.equals("No")) {
                    rdu.setChecked(true);
                }
                break;
            case "actualqty":
                rda.setText("Yes");
                rdu.setText("No");
                if (settings_value.equals("Yes")) {
                    rda.setChecked(true);
                } else if (settings_value.equals("No")) {
                    rdu.setChecked(true);
                }
                break;
            case "description":
                rda.setText("Yes");
                rdu.setText("No");
                if (settings_value.equals("Yes")) {
                    rda.setChecked(true);
                } else if (settings_value.equals("No")) {
                    rdu.setChecked(true);
                }
                break;
            case "dn":
                rda.setText("Yes");
                rdu.setText("No");
                if (settings_value.equals("Yes")) {
                    rda.setChecked(true);
                } else if (settings_value.equals("No")) {
                    rdu.setChecked(true);
                }
                break;
            case "bn":
                rda.setText("Yes");
                rdu.setText("No");
                if (settings_value.equals("Yes")) {
                    rda.setChecked(true);
                } else if (settings_value.equals("No")) {
                    rdu.setChecked(true);
                }
                break;
            case "cn":
                rda.setText("Yes");
                rdu.setText("No");
                if (settings_value.equals("Yes")) {
                    rda.setChecked(true);
                } else if (settings_value.equals("No")) {
                    rdu.setChecked(true);
                }
                break;
            case "enable_godown":
                rda.setText("Yes");
                rdu.setText("No");
                if (settings_value.equals("Yes")) {
                    rda.setChecked(true);
                } else if (settings_value.equals("No")) {
                    rdu.setChecked(true);
                }
                break;
            case "rec_pay":
                rda.setText("Yes");
                rdu.setText("No");
                if (settings_value.equals("Yes")) {
                    rda.setChecked(true);
                } else if (settings_value.equals("No")) {
                    rdu.setChecked(true);
                }
                break;
            default:
                if (settings_value.equals("On")) {
                    rda.setChecked(true);
                } else if (settings_value.equals("Off")) {
                    rdu.setChecked(true);
                }
                break;
        }

        // The show listener is attached before show(), so it receives the view, the buttons, the
        // item and the dialog as soon as the dialog appears.
        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setOnShowListener(new LedgerSettingsDialogShowListener(LedgerSettings.this, rg, view, settings_name, rda, item, rdu, alertDialog));
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Reuses the ad_user_role layout with "Bill Wise" and "Ledger Wise" labels and preselects from
     * the current value. Handling of the choice is left to LedgerSettingsDetailedShowListener.
     */
    public void showBillWiseDialog(String settings_value, final RecordItem item) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
        View view = layoutInflaterAndroid.inflate(R.layout.ad_user_role, null);
        alertDialogBuilder.setView(view);
        final RadioGroup rg = view.findViewById(R.id.ad_rg);
        final RadioButton rda = view.findViewById(R.id.ad_rda);
        final RadioButton rdu = view.findViewById(R.id.ad_rdu);
        rda.setText("Bill Wise");
        rdu.setText("Ledger Wise");


        if (settings_value.equals("Bill Wise")) {
            rda.setChecked(true);
        } else if (settings_value.equals("Ledger Wise")) {
            rdu.setChecked(true);
        }

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setOnShowListener(new LedgerSettingsDetailedShowListener(LedgerSettings.this, rg, view, rdu, item, rda, alertDialog));
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Same layout with "Due Date" and "Bill Date" labels; LedgerSettingsOutViewShowListener
     * handles the choice.
     */
    public void showDueDateDialog(String settings_value, final RecordItem item) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflaterAndroid = LayoutInflater.from(context);
        View view = layoutInflaterAndroid.inflate(R.layout.ad_user_role, null);
        alertDialogBuilder.setView(view);
        final RadioGroup rg = view.findViewById(R.id.ad_rg);
        final RadioButton rda = view.findViewById(R.id.ad_rda);
        final RadioButton rdu = view.findViewById(R.id.ad_rdu);
        rda.setText("Due Date");
        rdu.setText("Bill Date");


        if (settings_value.equals("Due Date")) {
            rda.setChecked(true);
        } else if (settings_value.equals("Bill Date")) {
            rdu.setChecked(true);
        }

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setOnShowListener(new LedgerSettingsOutViewShowListener(LedgerSettings.this, rg, view, rdu, item, rda, alertDialog));
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
    }


    /**
     * Stores item for saveSettingValue, then lists the choices for the type code: svt and pvt
     * accounts, bnk banks, dcl cash-in-hand ledgers and gn godowns. A null or other code leaves
     * the list empty.
     */
    public void showVoucherTypeDialog(final String primary_type, RecordItem item, final String secondary_type) {

        AppUtils.logDebug("TYPE: " + primary_type + " selectedValue: " + secondary_type);
        this.item = item;
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(LedgerSettings.this);
        final LayoutInflater layoutInflaterAndroid = LayoutInflater.from(LedgerSettings.this);
        View view = layoutInflaterAndroid.inflate(R.layout.sale_vch_type_select, null);
        alertDialogBuilder.setView(view);
        LinearLayout btn_save = view.findViewById(R.id.btn_save_svt);
        final RecyclerView recycler_vch = view.findViewById(R.id.rcv_sales_vch_type);
        recycler_vch.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager_category_esc = new LinearLayoutManager(LedgerSettings.this);
        recycler_vch.setLayoutManager(mLayoutManager_category_esc);
        svtList1 = new ArrayList<>();

        if (primary_type != null) {
            if (primary_type.equals("svt") || primary_type.equals("pvt")) {
                svtList1 = settingsRepository.getAccountsByType(primary_type, companyReadableDb);
            } else if (primary_type.equals("bnk")) {
                svtList1 = settingsRepository.getBankAccounts("bnk", companyReadableDb);
            } else if (primary_type.equals("dcl")) {
                svtList1 = settingsRepository.getCashInHandLedgers(companyReadableDb);
            } else if (primary_type.equals("gn")) {
                svtList1 = settingsRepository.getGodownList(companyReadableDb);
            }

        }

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public final void onShow(final DialogInterface di) {
                // This local adapter shadows the activity's field; the save button below uses the
                // field explicitly.
                GroupNameAdapter3 adapter;
                if (primary_type.equals("svt")) {
                    // The current value becomes an id: "0" stays 0, and any other name is looked
                    // up in the company database. Integer.parseInt then throws
                    // NumberFormatException if the lookup result is not a plain integer string.
                    saleVchTypeId = Integer.parseInt(secondary_type.equals("0") ? secondary_type : settingsRepository.getLedgerIdByName(companyReadableDb, secondary_type));
                    adapter = new GroupNameAdapter3(LedgerSettings.this, svtList1, saleVchTypeId, primary_type);
                    recycler_vch.setAdapter(adapter);

                } else if (primary_type.equals("pvt")) {
                    purVchTypeId = Integer.parseInt(secondary_type.equals("0") ? secondary_type : settingsRepository.getLedgerIdByName(companyReadableDb, secondary_type));
                    adapter = new GroupNameAdapter3(LedgerSettings.this, svtList1, purVchTypeId, primary_type);
                    recycler_vch.setAdapter(adapter);

                } else if (primary_type.equals("bnk")) {
                    bankId = Integer.parseInt(secondary_type.equals("0") ? secondary_type : settingsRepository.getLedgerIdByName(companyReadableDb, secondary_type));
                    AppUtils.logDebug("chk bnk process ::" + bankId);
                    adapter = new GroupNameAdapter3(LedgerSettings.this, svtList1, bankId, primary_type);
                    recycler_vch.setAdapter(adapter);

                } else if (primary_type.equals("gn")) {
                    // Godowns are looked up by getGodownIdByName; the other codes use the ledger
                    // lookup.
                    godownId = Integer.parseInt(secondary_type.equals("0") ? secondary_type : settingsRepository.getGodownIdByName(companyReadableDb, secondary_type));
                    AppUtils.logDebug("chk godown process ::" + godownId);
                    adapter = new GroupNameAdapter3(LedgerSettings.this, svtList1, godownId, primary_type);
                    recycler_vch.setAdapter(adapter);

                } else if (primary_type.equals("dcl")) {
                    AppUtils.logDebug("dcl selected values is ::" + secondary_type);
                    cashId = Integer.parseInt(secondary_type.equals("0") ? secondary_type : settingsRepository.getLedgerIdByName(companyReadableDb, secondary_type));
                    AppUtils.logDebug("chk cash process ::" + cashId);

                    adapter = new GroupNameAdapter3(LedgerSettings.this, svtList1, cashId, primary_type);
                    recycler_vch.setAdapter(adapter);

                }

                // Save writes nothing itself: it closes the dialog and refreshes the shared
                // section adapter, so any change made through GroupNameAdapter3 shows in the list.
                btn_save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.cancel();

                        LedgerSettings.this.adapter.refresh();
                    }
                });


            }
        });


        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
    }

}
