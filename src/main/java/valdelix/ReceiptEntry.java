package valdelix;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import valdelix.adapters.GroupNameAdapter;
import valdelix.adapters.ReceiptAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbReceiptDetails;
import valdelix.model.RecordItem;
import valdelix.printer.ReceiptPrinter;

/**
 * Records a receipt (or a payment, by the "intentType" extra) from the party named by the "title"
 * extra. The received amount is adjusted against the party's pending bills (ReceiptAdapter) by
 * hand or, with AutoFill, oldest due first. Saving stores the entry through
 * ReceiptStore.insertReceipt for the next sync and prints it on the Bluetooth printer named in
 * Printer Settings, when one is set.
 * <p>
 * "worktype" tells where the entry was started from (collection, orders, new_customer, crm); after
 * saving, the screen returns there. ReceiptAdapter and GroupNameAdapter read and write the static
 * views below.
 */
public class ReceiptEntry extends AppCompatActivity {

    /**
     * Amount of the received money that is not yet adjusted against a bill.
     */
    public static TextView txtAdjPendingAmt;
    /**
     * The party's total pending amount; the balance is received minus this.
     */
    public static TextView txtAdjAmount;
    public static TextView txtBalance;
    public static EditText edtReceivedAmount;
    public static CheckBox chkAutoFill;
    /**
     * Filters the cash/bank ledger list; cleared when a ledger is picked.
     */
    public static SearchView searchView;

    static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";
    static final String[] PAYMENT_TYPES = {"Cash", "Cheque", "e-Fund Transfer", "Others"};

    String customerName, intentType, workType;
    TextView customerText, ledgerText;
    EditText chequeNoInput, chequeDateInput, bankNameInput, narrationInput;
    Spinner paymentTypeSpinner;
    RecyclerView billsList, ledgerList;
    Button saveButton;

    ArrayList<ReminderRow> bills;
    ArrayList<RecordItem> ledgers;
    ReceiptAdapter billsAdapter;
    ReceiptStore receiptStore;
    DbReceiptDetails receiptDetails;
    CompanyDatabaseHelper companyHelper;
    SQLiteDatabase readDb, writeDb;
    String guid, activeCid;
    /**
     * The cash or bank ledger the money goes to, picked from the ledger list.
     */
    String selectedLedger = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_entry);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        customerName = getIntent().getStringExtra("title");
        intentType = getIntent().getStringExtra("intentType");
        if (intentType == null) intentType = "Receipt";
        workType = getIntent().getStringExtra("worktype");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(intentType.equals("Receipt") ? "Receipt Entry" : "Payment Entry");

        customerText = findViewById(R.id.txt_re_cus_name);
        ledgerText = findViewById(R.id.txt_re_ledger_name);
        txtAdjPendingAmt = findViewById(R.id.txt_re_adj_pending_amt);
        txtAdjAmount = findViewById(R.id.txt_re_adj_amt);
        txtBalance = findViewById(R.id.txt_re_balance);
        edtReceivedAmount = findViewById(R.id.edt_re_received_amt);
        chkAutoFill = findViewById(R.id.chk_re_auto_fill);
        searchView = findViewById(R.id.search_re_ledger);
        chequeNoInput = findViewById(R.id.edt_re_cheque_no);
        chequeDateInput = findViewById(R.id.edt_re_cheque_date);
        bankNameInput = findViewById(R.id.edt_re_bank_name);
        narrationInput = findViewById(R.id.edt_re_narration);
        paymentTypeSpinner = findViewById(R.id.spinner_re_payment_type);
        billsList = findViewById(R.id.rcv_re_bills);
        ledgerList = findViewById(R.id.rcv_re_ledgers);
        saveButton = findViewById(R.id.btn_re_save);

        customerText.setText(customerName);
        receiptStore = new ReceiptStore(this);
        receiptDetails = new DbReceiptDetails(this);
        companyHelper = new CompanyDatabaseHelper(this);
        ValdeLixDatabaseHelper dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        readDb = dbHelper.getReadableDatabase();
        writeDb = dbHelper.getWritableDatabase();
        guid = companyHelper.getGuidValue(readDb);
        activeCid = companyHelper.getActiveCidForDb(readDb, writeDb);

        paymentTypeSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, PAYMENT_TYPES));

        loadBills();
        loadLedgers();

        edtReceivedAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A new amount drops the earlier adjustments; AutoFill spreads it again.
                resetAdjustments();
                if (chkAutoFill.isChecked()) autoFill();
            }
        });
        chkAutoFill.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                resetAdjustments();
                if (isChecked) autoFill();
            }
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filterLedgers(newText);
                return true;
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveEntry();
            }
        });
    }

    /**
     * Pending bills of the party on the side of this entry: debit balances for a receipt, credit
     * balances for a payment.
     */
    void loadBills() {
        bills = receiptDetails.getPendingBills(customerName, intentType);
        double total = 0;
        for (ReminderRow bill : bills) {
            // getPendingBills keeps the bill date in description and the pending balance in details;
            // the bill cards read them as date and amount.
            bill.date = bill.getDescription();
            bill.amount = bill.getDetails();
            total += Math.abs(parseAmount(bill.getDetails()));
        }
        txtAdjAmount.setText(AppUtils.formatTwoDecimals((float) total));
        txtAdjPendingAmt.setText("0.00");
        txtBalance.setText("0.0");
        billsAdapter = new ReceiptAdapter(bills, this);
        billsList.setLayoutManager(new LinearLayoutManager(this));
        billsList.setAdapter(billsAdapter);
    }

    /**
     * Cash-in-hand ledgers first, then bank accounts.
     */
    void loadLedgers() {
        ledgers = new ArrayList<>();
        ledgers.addAll(receiptDetails.getCashInHandLedgers());
        ledgers.addAll(receiptDetails.getBankAccounts("receiptentry"));
        ledgerList.setLayoutManager(new LinearLayoutManager(this));
        ledgerList.setAdapter(new GroupNameAdapter(this, ledgers, -1, null));
    }

    void filterLedgers(String text) {
        ArrayList<RecordItem> shown = new ArrayList<>();
        for (RecordItem item : ledgers) {
            if (item.getTitle() != null && item.getTitle().toLowerCase().contains(text.toLowerCase())) {
                shown.add(item);
            }
        }
        ledgerList.setAdapter(new GroupNameAdapter(this, shown, -1, null));
    }

    /**
     * Called by GroupNameAdapter when a cash or bank ledger is tapped.
     */
    public void onLedgerSelected(int index, String ledgerName, String parentKey) {
        selectedLedger = ledgerName;
        ledgerText.setText(ledgerName);
    }

    /**
     * Every bill back to unadjusted and the whole received amount pending.
     */
    void resetAdjustments() {
        for (ReminderRow bill : bills) {
            bill.setAdjAmount("0.0");
            bill.setSelected(false);
        }
        txtAdjPendingAmt.setText(AppUtils.formatTwoDecimals((float) receivedAmount()));
        billsAdapter.notifyDataSetChanged();
    }

    /**
     * Adjusts the received amount against the bills in their order (oldest due first) until it is
     * used up.
     */
    void autoFill() {
        double left = receivedAmount();
        for (ReminderRow bill : bills) {
            if (left <= 0) break;
            double due = Math.abs(parseAmount(bill.getDetails()));
            double adjusted = Math.min(due, left);
            bill.setAdjAmount(AppUtils.formatTwoDecimals((float) adjusted));
            bill.setSelected(true);
            left -= adjusted;
        }
        txtAdjPendingAmt.setText(AppUtils.formatTwoDecimals((float) left));
        billsAdapter.notifyDataSetChanged();
    }

    double receivedAmount() {
        return parseAmount(edtReceivedAmount.getText().toString());
    }

    static double parseAmount(String text) {
        try {
            return (text == null || text.trim().equals("")) ? 0 : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The adjusted bills as the ref_bills JSON that sync and ViewReceiptDetails read.
     */
    JSONArray refBills() throws JSONException {
        JSONArray refs = new JSONArray();
        for (ReminderRow bill : bills) {
            if (bill.isSelected()) {
                JSONObject ref = new JSONObject();
                ref.put("bill_no", bill.getBillNo());
                ref.put("bill_type", "Agst Ref");
                ref.put("amt", bill.getAdjAmount());
                refs.put(ref);
            }
        }
        return refs;
    }

    /**
     * Validates the form, stores the entry and prints it. Returns whether it was saved.
     */
    boolean saveEntry() {
        double received = receivedAmount();
        String paymentType = (String) paymentTypeSpinner.getSelectedItem();
        if (received <= 0) {
            AppUtils.showToast(this, "Please enter the received amount");
            return false;
        }
        if (selectedLedger == null) {
            AppUtils.showToast(this, "Please pick a cash or bank ledger");
            return false;
        }
        if (!paymentType.equals("Cash") && chequeNoInput.getText().toString().trim().equals("")) {
            AppUtils.showToast(this, "Please enter the " + (paymentType.equals("Cheque") ? "cheque" : "instrument") + " number");
            return false;
        }
        String today = AppUtils.getTodayIsoDate();
        String receiptNo = receiptStore.generateReceiptNo(intentType, today);
        ContentValues values = new ContentValues();
        values.put("receipt_no", receiptNo);
        values.put("receipt_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
        values.put("voucher_date", today);
        values.put("cus_name", customerName);
        values.put("outstanding_balance", txtAdjAmount.getText().toString());
        values.put("payment_type", paymentType);
        values.put("received_amt", String.valueOf(received));
        values.put("entry_type", intentType.equals("Receipt") ? "0" : "1");
        values.put("b_ledger_name", selectedLedger);
        values.put("guid", guid);
        values.put("active_cid", activeCid);
        values.put("latitude", "0");
        values.put("longitude", "0");
        values.put("narration", narrationInput.getText().toString());
        if (!paymentType.equals("Cash")) {
            values.put("cheque_no", chequeNoInput.getText().toString().trim());
            String chequeDate = chequeDateInput.getText().toString().trim();
            values.put("cheque_date", chequeDate.equals("") ? today : chequeDate);
            values.put("bank_name", bankNameInput.getText().toString().trim());
        }
        try {
            values.put("ref_bills", refBills().toString());
        } catch (JSONException e) {
            values.put("ref_bills", "[]");
        }
        if (!receiptStore.insertReceipt(values, receiptNo)) {
            AppUtils.showToast(this, "Could not save the " + intentType.toLowerCase());
            return false;
        }
        AppUtils.showToast(this, intentType + " " + receiptNo + " saved");
        printReceipt();
        finish();
        return true;
    }

    /**
     * Prints the newest receipt on the Bluetooth printer whose name Printer Settings holds. With
     * Account Settings' receipt printing Off, or without a printer name, nothing is printed.
     */
    void printReceipt() {
        if (!getSharedPreferences(getString(R.string.print_receipt), MODE_PRIVATE).getString(getString(R.string.print_receipt), "0").equals("1")) return;
        SharedPreferences printerPrefs = getSharedPreferences(getString(R.string.p_printer_name), MODE_PRIVATE);
        final String printerName = printerPrefs.getString(getString(R.string.p_printer_name), "0");
        if (printerName.equals("0")) return;
        final BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        if (bluetooth == null || !bluetooth.isEnabled()) {
            AppUtils.showToast(this, "Turn on Your Printer");
            return;
        }
        final ReceiptPrinter printer = new ReceiptPrinter(getApplicationContext(), companyHelper);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BluetoothDevice device = null;
                    for (BluetoothDevice paired : bluetooth.getBondedDevices()) {
                        if (printerName.equals(paired.getName())) device = paired;
                    }
                    if (device == null) {
                        AppUtils.logDebug("Printer " + printerName + " is not paired");
                        return;
                    }
                    final BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString(SPP_UUID));
                    try {
                        socket.connect();
                    } catch (Exception e) {
                        socket.close();
                        throw e;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                printer.startReader(socket.getInputStream(), socket.getOutputStream());
                                printer.printReceipt();
                            } catch (Exception e) {
                                AppUtils.logDebug("Printing failed " + e.getMessage());
                            } finally {
                                try {
                                    socket.close();
                                } catch (Exception e) {
                                    AppUtils.logDebug("Printer close failed " + e.getMessage());
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    AppUtils.logDebug("Printer connection failed " + e.getMessage());
                }
            }
        }).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (txtAdjPendingAmt != null && txtAdjPendingAmt == findViewById(R.id.txt_re_adj_pending_amt)) {
            txtAdjPendingAmt = null;
            txtAdjAmount = null;
            txtBalance = null;
            edtReceivedAmount = null;
            chkAutoFill = null;
            searchView = null;
        }
    }
}
