package valdelix;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.math.BigDecimal;
import java.util.ArrayList;
import valdelix.ManufactureModule.RouteList;
import valdelix.model.RecordItem;

public class SalesOrder extends AppCompatActivity
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        NetworkReceiver.ConnectionListener {
    /**
     * These static fields are shared by every instance and outlive the activity, so values left by
     * one entry stay visible to the next unless overwritten.
     */
    public static boolean aliasMode;
    public static boolean actualQtyEnabled;
    public static boolean amountPending;
    public static boolean clearFlagSix;
    public static boolean clearFlagSeven;
    public static SQLiteDatabase database;
    public static String paymentOption = "0";
    public static String customerName;
    public static String companyId;
    public static AutoCompleteTextView aliasInput;
    public static RecyclerView finalItemPreviewList;
    public static TextView totalAmountView;
    public static TextView totalNetAmountText;
    public static TextView dcNoText;
    public static LinearLayout itemNameContainer;
    public static LinearLayout progressLayout;
    public static BottomSheetBehavior cartSheetBehavior;
    public static BottomSheetBehavior godownSheetBehavior;
    public static BottomSheetBehavior itemSheetBehavior;
    public static ArrayList<ReminderRow> cartItems;
    public static EditText ledgerTypeEdit;
    public static AutoCompleteTextView consigneeNameDropdown;
    private static boolean editMode;
    private static boolean detailPanelOpen;
    private static boolean godownSheetOpen;
    Context appContext;
    public TextView footerText;
    public TextView amountDetailsText;
    public valdelix.data.ItemLookup itemDao;
    boolean searchActive = false;
    public String callerName;
    public EditText searchEdit;
    public SQLiteDatabase database2;
    SalesOrderNumberGenerator dateFormatter;
    AlertDialog dialog;
    ConstraintLayout rootLayout;
    ConstraintLayout dialogLayout;
    valdelix.data.CompanyDatabaseHelper ledgerHelper;
    LinearLayout bottomSheetLayout;
    LinearLayout bottomLayout;
    LinearLayout consigneeBuyerInfoContainer;
    valdelix.data.CustomerDataStore accountHelper;
    CoordinatorLayout cartBackLayout;
    ArrayList<ReminderRow> allItems2;
    GroupNameAdapter itemAdapter3;
    BottomSheetBehavior bottomSheet;
    ArrayAdapter spinnerAdapter2;
    LinearLayout contentLayout;
    LinearLayout actionLayout2;
    LinearLayout actionsPanel;
    AlertDialog shareDialog;
    ImageView shareIcon;
    ImageView addIcon2;
    BigDecimal amountTotal;
    BigDecimal netAmount;
    BigDecimal grossAmount;
    BigDecimal igstAmount;
    Double cgstAmount;
    Spinner consigneeStateSpinner;
    SearchView searchView = null;
    SearchView itemSearchView = null;
    String guid = null;
    String currentBranch = null;
    String discountValue = null;
    int selectedIndex = 0;
    public String orderStatus = null;
    public String helperName = null;
    public String ledgerCode = null;
    String billingMode = null;
    String customerCode = null;
    String customerGroup = null;
    String address = null;
    String customerGstNumber = null;
    String customerStateCode = null;
    String customerState = null;
    TextView grossTotalView;
    /**
     * This value is compared in onActivityResult to recognise the GPS result.
     */
    private int requestCode = 101;
    private boolean flagX2 = false;
    private boolean flagY2 = false;
    private boolean flagZ2 = false;
    private boolean cartSheetOpen = false;
    private boolean networkConnected = false;
    private boolean taxDialogOpen = false;
    public boolean hasExistingOrders = false;
    private boolean isSyncing = false;
    public RecyclerView recyclerView;

    /** Marks a sales item of the current company as inactive. */
    class ItemDeactivator {

        Context context;
        ValdeLixDatabaseHelper dbHelper;
        SQLiteDatabase database;
        String activeCid = null;
        String guid = null;

        /**
         * Each instance opens the writable database from the shared helper, and guid and activeCid
         * scope every update it makes.
         */
        public ItemDeactivator(Context context, String guid,String activeCid) {
            this.context = context;
            dbHelper = ValdeLixDatabaseHelper.getInstance(context);
            database = dbHelper.getWritableDatabase();
            this.guid = guid;
            this.activeCid = activeCid;

        }

        /**
         * Sets isActive to "0" on rows matching the order auto id, guid and active company.
         * Returns true when at least one row matched, including rows that were already inactive.
         */
        public boolean deactivateItem(String _columnIdValue) {

            ContentValues values = new ContentValues();
            values.put("isActive", "0");

            itemDeactivated = database.update("sales_item", values,
                    "item_Sales_order_auto_id=? and guid =? and active_cid=? ", new String[]{
                            _columnIdValue,guid,activeCid}) > 0;

            return itemDeactivated;
        }
    }

    /** Asks how the pending amount of the saved entry is to be settled. */
    private void showPaymentDialog(final Context context, final String title, String recordType) {
        final View customView = LayoutInflater.from(context).inflate(com.valdelix.R.layout.payment_dialog, null);
        final TextView txtPendingDesc = (TextView) customView.findViewById(com.valdelix.R.id.txt_pending_desc);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(customView);
        final AlertDialog b = builder.create();
        txtPendingDesc.setText(buildPendingMessage(title, recordType));

        b.setOnShowListener(new DialogInterface.OnShowListener() {

            // The field names do not match the layout ids, and each action follows the id bound
            // here. btn_confirm_later goes back, btn_confirm_order opens receipt entry, and
            // btn_already_paid and btn_will_pay_later only close the dialog.
            Button btnConfirmOrder = (Button) customView.findViewById(com.valdelix.R.id.btn_confirm_later);
            Button btnAlreadyPaid = (Button) customView.findViewById(com.valdelix.R.id.btn_confirm_order);
            Button btnWillPayLater = (Button) customView.findViewById(com.valdelix.R.id.btn_will_pay_later);
            Button btnFullPaid = (Button) customView.findViewById(com.valdelix.R.id.btn_already_paid);

            @Override
            public void onShow(DialogInterface dialogInterface) {
                btnConfirmOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Confirm later — close and go back to the calling screen.
                        paymentOption = "0";
                        b.cancel();
                        // Routing by caller happens only when orderStatus is "0". An unrecognised
                        // callerName just closes the dialog and leaves this screen open. A null
                        // orderStatus, callerName or ledgerCode throws here.
                        if (orderStatus.equals("0")) {

                            if (callerName.equals("NewSalesOrder")) {
                                Intent _meIntent = new Intent(SalesOrder.this, CustomerList.class).putExtra("type", customerName)
                                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(_meIntent);
                                overridePendingTransition(com.valdelix.R.anim.slide_left_in, com.valdelix.R.anim.slide_right_out);
                            } else if (callerName.equals("UpdateSalesOrder")) {

                                Intent _meIntent = new Intent(SalesOrder.this, SalesList.class).putExtra("type", customerName)
                                        .putExtra("intentWork", ledgerCode.equals("0") ? "entry" : "report");
                                startActivity(_meIntent);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            } else if (callerName.equals("crm")) {

                                SalesOrder.super.onBackPressed();

                            } else if (callerName.equals("manufacture_entry")) {
                                SalesOrder.super.onBackPressed();

                            } else if (callerName.equals("manufacture_entry_new_ledger")) {

                                String id = accountHelper.masterIdForName(companyId);

                                Intent iOutlet = new Intent(appContext, RouteList.class)
                                        .putExtra("header", companyId)
                                        .putExtra("dealer_id", id)
                                        .putExtra("cat", "customer")
                                        .putExtra("intent_type", "crm");
                                startActivity(iOutlet);
                                overridePendingTransition(com.valdelix.R.anim.slide_left_in, com.valdelix.R.anim.slide_right_out);
                            }

                        } else {
                            Intent i = new Intent(SalesOrder.this, SalesList.class).putExtra("type", "Sales Order")
                                    .putExtra("intentWork", flagX2 || !ledgerCode.equals("0") ? "report" : "entry");
                            startActivity(i);

                        }
                    }
                });

                btnFullPaid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Already Paid — close, no balance pending.
                        b.cancel();
                        paymentOption = "0";
                    }
                });

                btnAlreadyPaid.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Collect the payment now through a receipt entry.
                        b.cancel();
                        paymentOption = "0";
                        Intent i = new Intent(appContext, ReceiptEntry.class).putExtra("title", title).putExtra("intentType", "Receipt").putExtra("worktype", "orders");
                        startActivity(i);
                    }
                });

                btnWillPayLater.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Will Pay Later — balance stays pending.
                        b.cancel();
                        // Only this choice sets paymentOption to "1"; every other button resets it
                        // to "0".
                        paymentOption = "1";
                    }
                });
            }
        });
        b.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {

                if (event.getAction()==KeyEvent.ACTION_DOWN)
                {

                    switch (keyCode)
                    {

                        case KeyEvent.KEYCODE_BACK:
                            AppUtils.showToast(SalesOrder.this, "Please choose the option");
                            b.setCancelable(false);

                            break;
                    }
                }

                // Returning true consumes every key, so the dialog can be left only through its
                // buttons. Back only shows a hint.
                return true;
            }
        });

        b.show();
        // Closing by touching outside is also disabled, so together with the key listener the user
        // must pick an option.
        b.setCanceledOnTouchOutside(false);
    }

    public GroupNameAdapter createItemAdapter(TextView tbillno) {
        // The list is cleared and refilled from column 0 of the item cursor on each call, so
        // earlier contents are dropped and the other row fields stay null. The adapter receives
        // the current flag values, so later changes to those fields do not reach it.
        allItems2.clear();
        Cursor ICursor = itemDao.getItemCursor(database, database2);
        if (ICursor.getCount() > 0) {
            if (ICursor.moveToFirst()) {
                do {
                    ReminderRow theItems = new ReminderRow(
                            ICursor.getString(0),
                            null, null, null);
                    allItems2.add(theItems);


                } while (ICursor.moveToNext());
            }
        }
        itemAdapter3 = new GroupNameAdapter(this, allItems2, aliasMode, actualQtyEnabled, amountPending,
                clearFlagSix, clearFlagSeven, itemDao, flagY2, flagZ2, database2);
        return itemAdapter3;
    }

    public void updateTotals() {

        String valueOfGrandtotal;

        if (cartItems != null && cartItems.size() > 0) {
            BigDecimal finalGrandTotal = new BigDecimal("0");
            BigDecimal netAmount = new BigDecimal("0");
            for (int u = 0; u < cartItems.size(); u++) {
                ReminderRow contacts = cartItems.get(u);

                // Each row's getDate() text must parse as a number. Null or blank text throws
                // NumberFormatException here, while calculateTotals treats it as zero. For
                // example, rows "120.50" and "79.50" sum to 200.00.
                finalGrandTotal = finalGrandTotal.add(netAmount).add(new BigDecimal(contacts.getDate()));

            }

            valueOfGrandtotal = finalGrandTotal.toString();

        } else {
            // A null or empty cart shows a zero total.
            valueOfGrandtotal = "0";
        }
        // The total is parsed as a float for display. A float keeps about seven significant
        // digits, so very large totals can lose their fractional part.
        totalAmountView.setText(AppUtils.formatTwoDecimals(Float.parseFloat(valueOfGrandtotal)));

        String formatDiscAmt = AppUtils.formatAmount(valueOfGrandtotal, false, false);

        totalNetAmountText.setText("Total Amt: Rs." + formatDiscAmt);

    }

    /**
     * Records the chosen position, shows its text, then hides the item sheet.
     */
    public void selectQuantity(int i, String s) {
        ledgerTypeEdit.setText(s);
        selectedIndex = i;
        itemSheetBehavior.T(BottomSheetBehavior.STATE_HIDDEN);
    }

    public void showShareDialog() {
        AlertDialog.Builder alertBox = new AlertDialog.Builder(appContext);
        alertBox.setTitle("Share");
        alertBox.setMessage("Do you want to share this Entry?");
        alertBox.setIcon(com.valdelix.R.drawable.share_every);
        alertBox.setPositiveButton("Yes", null);
        alertBox.setNegativeButton("No", null);

        shareDialog = alertBox.create();
        shareDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button positive = shareDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button second = shareDialog.getButton(AlertDialog.BUTTON_NEGATIVE);

                int colorOne = ContextCompat.getColor(appContext, com.valdelix.R.color.colorPrimary);
                int colorTwo = ContextCompat.getColor(appContext, com.valdelix.R.color.red);
                positive.setTextColor(colorOne);
                second.setTextColor(colorTwo);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareDialog.cancel();
                        String vVch_Typ;
                        // Item Return Entry is shared as Sales Return and Quotation Entry as
                        // Quotation. Any other customerName passes through unchanged, including
                        // null.
                        if (customerName != null && customerName.equals("Item Return Entry")) {
                            vVch_Typ = "Sales Return";
                        } else {
                            if (customerName != null && customerName.equals("Quotation Entry")) {
                                vVch_Typ = "Quotation";
                            } else {
                                vVch_Typ = customerName;
                            }
                        }

                        AppUtils.logDebug("show it dc no id is ::" + dcNoText.getText().toString());
                        AppUtils.logDebug("show it vch type is :" + customerName);
                        if (hasExistingOrders) {
                            Bundle args = new Bundle();
                            valdelix.invoice.InvoicePdfSheet dialog = new valdelix.invoice.InvoicePdfSheet();
                            args.putString("dc_no_id",dcNoText.getText().toString());
                            args.putString("vch_type",vVch_Typ);
                            args.putString("remote_invoice_no",null);
                            args.putString("remote_sales_id",null);
                            args.putString("type","SalesOrder");
                            args.putString("vch_no",null);
                            args.putString("cus_name",null);
                            args.putString("vch_date",null);
                            args.putString("vch_type_bill",null);
                            args.putString("iscancelled",null);

                            dialog.n1(args);
                            dialog.F1(false);
                            dialog.I1(I(), "salesbill");
                            // If dialog.T() returns false, the method returns early and the screen
                            // stays. Otherwise, and also when sharing is not allowed, the screen
                            // navigates back.
                            if (!dialog.T()) {
                                return;
                            }
                        } else {
                            AppUtils.showToast(appContext, "you don't have share permission !!!");
                        }
                        navigateBack();
                    }
                });
                second.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shareDialog.cancel();
                        navigateBack();
                    }
                });
            }
        });
        shareDialog.setCanceledOnTouchOutside(false);
        shareDialog.show();
    }

    public void showDailyLimitDialog(String message) {
        // setup the alert builder
        AlertDialog.Builder alertBox = new AlertDialog.Builder(appContext);
        alertBox.setTitle("Daily limit crossed!!!");
        alertBox.setMessage(message);
        alertBox.setPositiveButton("Okay", null);
        final AlertDialog alertDialog = alertBox.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button positive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
                // The key listener is attached in onShow and consumes every key, so Back only
                // shows a hint and Okay is the only way out.
                alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface arg0, int keyCode,
                                         KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            switch (keyCode) {
                                case KeyEvent.KEYCODE_BACK:
                                    AppUtils.showToast(appContext, "Please choose option !!!");
                                    break;
                            }
                        }
                        return true;
                    }
                });
            }
        });
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    public void hideKeyboard() {
        //Hide the soft key pad
        InputMethodManager _inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (_inputManager != null) {
            // Uses the window token of the content root, so it works whichever view holds focus.
            _inputManager.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    /**
     * Uses float parsing, so the input must be numeric text. Null throws, and values beyond about
     * seven significant digits lose precision.
     */
    public String formatAmount(String str) {
        return AppUtils.formatTwoDecimals(Float.parseFloat(str));
    }

    @Override
    public void onConnectionSuspended(int flag) {

    }

    public String getReceiptSum(SQLiteDatabase mDatabase, String customerName, String receiptDate,String GUID,String activeCID) {

        String receiptSum = null;

        // The query runs only when the database is open and not locked by this thread; otherwise
        // null is returned. When it runs, the result is the sum as text, or "0" when no receipt
        // matches.
        if (!mDatabase.isDbLockedByCurrentThread() && mDatabase.isOpen()) {

            // In SQLite, substr with start 0 and length 11 returns only the first ten characters,
            // so receipt_date is compared to receiptDate on its leading ten characters. ifnull
            // turns no matching rows into 0, so the query always returns one row.
            String rcptSum = "SELECT cast(ifnull(sum(received_amt),0) as varchar) as amt from receipt where cus_name=? and substr(receipt_date,0,11) =?  and entry_type= ? and guid=? and active_cid=? ";

            // entry_type is fixed to "0", so only receipts of that type for this customer, guid
            // and company are summed.
            Cursor recptmCursor = mDatabase.rawQuery(rcptSum, new String[]{customerName, receiptDate,"0",GUID,activeCID});
            if (recptmCursor != null && recptmCursor.getCount() > 0) {
                if (recptmCursor.moveToFirst()) {
                    do {
                        receiptSum = recptmCursor
                                .getString(0);

                    } while (recptmCursor.moveToNext());
                }

            }
            recptmCursor.close();
        }

        return receiptSum;
    }

    /**
     * Returns null when no godown has this name. With duplicate names, the last row's master_id
     * wins.
     */
    public String getGodownId(String godownName) {
        String _godownId = null;
        String str = "Select master_id from temp_godown where gn_name = ?";
        AppUtils.logDebug("sql gwn id::" + str);
        Cursor cursor = database.rawQuery(str, new String[]{String.valueOf(godownName)});
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    _godownId = cursor.getString(0);

                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return _godownId;
    }

    @Override
    public void onConnected(Bundle arg0) {

    }

    /**
     * Names appear in the order the query returns them, and an empty table gives an empty adapter.
     */
    public ArrayAdapter loadGodownAdapter() {
        String _godownName = null;
        ArrayList<String> gwnList = new ArrayList<String>();

        Cursor gCursor = database.rawQuery("select gn_name from temp_godown", null);
        if (gCursor.getCount() > 0) {
            if (gCursor.moveToFirst()) {
                do {
                    gwnList.add(gCursor.getString(0));
                    AppUtils.logDebug("godown names ::" + _godownName);
                } while (gCursor.moveToNext());
            }

        }
        gCursor.close();

        return new ArrayAdapter<String>(appContext, android.R.layout.simple_list_item_1, gwnList);
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor getGodownCursor() {
        return database.rawQuery("select gn_name from temp_godown", null);
    }

    /**
     * This mirrors the Confirm later routing of the payment dialog, except that a non-"0"
     * orderStatus always opens the list as a report. isSyncing is cleared before every route
     * except manufacture_entry_new_ledger. An unrecognised callerName does nothing.
     */
    public void navigateBack() {

        if (orderStatus.equals("0")) {
            if (callerName.equals("NewSalesOrder")) {
                isSyncing = false;
                Intent _meIntent = new Intent(SalesOrder.this, CustomerList.class).putExtra("type", customerName)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(_meIntent);
                overridePendingTransition(com.valdelix.R.anim.slide_left_in, com.valdelix.R.anim.slide_right_out);
            } else if (callerName.equals("UpdateSalesOrder")) {
                isSyncing = false;
                Intent _meIntent = new Intent(SalesOrder.this, SalesList.class).putExtra("type", customerName)
                        .putExtra("intentWork", ledgerCode.equals("0") ? "entry" : "report");
                startActivity(_meIntent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else if (callerName.equals("crm")) {
                isSyncing = false;
                SalesOrder.super.onBackPressed();

            } else if (callerName.equals("manufacture_entry")) {
                isSyncing = false;
                SalesOrder.super.onBackPressed();

            } else if (callerName.equals("manufacture_entry_new_ledger")) {

                String id = accountHelper.masterIdForName(companyId);

                Intent iOutlet = new Intent(appContext, RouteList.class)
                        .putExtra("header", companyId)
                        .putExtra("dealer_id", id)
                        .putExtra("cat", "customer")
                        .putExtra("intent_type", "crm");
                startActivity(iOutlet);
                overridePendingTransition(com.valdelix.R.anim.slide_left_in, com.valdelix.R.anim.slide_right_out);
            }

        } else {
            isSyncing = false;
            Intent _iShraList = new Intent(SalesOrder.this, SalesList.class).putExtra("type", "Sales Order")
                    .putExtra("intentWork", "report");
            startActivity(_iShraList);

        }

    }

    public void showItemsUnder(ArrayList<RecordItem> items, String group) {
        grossTotalView.setText("Items Under " + group);
        grossTotalView.setSelected(true);
        fadeListPanel(true, items);
    }

    @Override
    public void onDisconnected() {
        // The connection state is refreshed first. Then the existing dialog is shown, or the
        // progress layout when no dialog exists yet.
        networkConnected = AppUtils.isNetworkAvailable(this);
        if (dialog != null)
            dialog.show();
        else
            progressLayout.setVisibility(View.VISIBLE);
    }


    public void calculateTotals() {

        // Text still typed in the active input (the alias box in alias mode, the consignee
        // dropdown otherwise) is added to the cart first, and totals are not computed on that
        // call.
        if (aliasMode ? !(aliasInput.getText().toString().equals(""))
                : !(consigneeNameDropdown.getText().toString().equals(""))) {
            validateAndAddItem(false);
        } else if (cartItems != null && cartItems.size() > 0) {
            netAmount = new BigDecimal("0");
            grossAmount = new BigDecimal("0");
            grossAmount = new BigDecimal("0");
            igstAmount = new BigDecimal("0");
            amountTotal = new BigDecimal("0");
            cgstAmount = 0.0;

            for (int u = 0; u < cartItems.size(); u++) {
                ReminderRow contacts = cartItems.get(u);
                String amount = contacts.getDate();
                if (amount == null || (amount.equals(""))) {
                    amount = "0";
                }
                String tax = contacts.getTax();
                if (tax == null || (tax.equals(""))) {
                    tax = "0";
                }
                netAmount = amountTotal.add(netAmount);
                // Each amount goes through float formatting before it is summed, so every line is
                // rounded to two decimals. Null or empty amounts and taxes count as zero.
                netAmount = netAmount.add(new BigDecimal(formatAmount(amount)));

                AppUtils.logDebug("mTaxable in loop:: " + AppUtils.formatTwoDecimals(Float.parseFloat(tax)));

                grossAmount = amountTotal.add(grossAmount);
                grossAmount = grossAmount.add(new BigDecimal(tax));

            }

            // For example, amounts 100.00 and 50.00 with tax fields 118.00 and 59.00 give
            // netAmount 150.00, grossAmount 177.00, igstAmount 27.00 and cgstAmount 13.5.
            igstAmount = grossAmount.subtract(netAmount);
            cgstAmount = Double.parseDouble(String.valueOf(igstAmount)) / 2;
            // roundOffValue must return text with at least two parts separated by "/". Fewer parts
            // throw ArrayIndexOutOfBoundsException on the next lines. Part 0 goes to billingMode
            // and part 1 to customerCode.
            String[] valueofgrandtotal = AppUtils.roundOffValue(AppUtils.formatTwoDecimals(Float.parseFloat(grossAmount.toString()))).split("/");
            billingMode = AppUtils.formatTwoDecimals(Float.parseFloat(valueofgrandtotal[0]));
            customerCode = AppUtils.formatTwoDecimals(Float.parseFloat(valueofgrandtotal[1]));

            hideBottomSheet();
            // This flag makes the next back press close the lower panel before anything else.
            taxDialogOpen = true;
            fadeLowerPanel(true);

        } else {
            AppUtils.showToast(appContext, "please add item(s) to cart !!!");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK is handled here, logged as GPS turned on when it answers request 101.
        // Other result codes go to the superclass.
        switch (resultCode) {

            case RESULT_OK:
                AppUtils.logDebug(requestCode == this.requestCode ? "GPS TURNED ON" : "UNKNOWN ERROR OCCURRED");
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }


    @Override
    public void onBackPressed() {

        // Each back press closes only the topmost open layer, checked in this order. The cancel
        // dialog appears only once every sheet, panel and search is closed. Reordering these
        // checks changes which layer closes first.
        if (cartSheetBehavior.K() == BottomSheetBehavior.STATE_EXPANDED) {
            cartSheetBehavior.T(BottomSheetBehavior.STATE_HIDDEN);
            cartSheetOpen = false;
        } else {

            if (editMode) {
                editMode = false;
                AppUtils.hideViewWithAnimation(appContext, consigneeBuyerInfoContainer);
            } else if (taxDialogOpen) {
                taxDialogOpen = false;
                fadeLowerPanel(false);
            } else {
                // While searching, the first press clears the query and the next press closes the
                // search view.
                if (searchActive) {
                    if (!(searchEdit.getText().toString().equals(""))) {
                        searchEdit.setText("");
                    } else {
                        searchActive = false;
                        animateCircularReveal(false);
                    }
                } else {

                    if (bottomLayout.getVisibility() == View.VISIBLE) {
                        fadeListPanel(false, null);
                    } else {
                        if (detailPanelOpen) {
                            slideOutDetailPanelNow();
                        } else {
                            if (godownSheetBehavior.K() == BottomSheetBehavior.STATE_EXPANDED) {
                                godownSheetBehavior.T(BottomSheetBehavior.STATE_HIDDEN);
                                godownSheetOpen = false;
                                // Closing the godown sheet also hides the actions panel shown with
                                // it.
                                if (actionsPanel.getVisibility() == View.VISIBLE) {
                                    actionsPanel.setVisibility(View.INVISIBLE);
                                }
                            } else {
                                if (bottomSheet.K() == BottomSheetBehavior.STATE_EXPANDED) {
                                    bottomSheet.T(BottomSheetBehavior.STATE_HIDDEN);
                                } else {
                                    if (itemSheetBehavior.K() == BottomSheetBehavior.STATE_EXPANDED) {
                                        itemSheetBehavior.T(BottomSheetBehavior.STATE_HIDDEN);
                                    } else {
                                        if (itemNameContainer.getVisibility() == View.VISIBLE) {
                                            fadeTopPanel(false);
                                        } else {
                                            showCancelDialog();

                                        }
                                    }
                                }
                            }
                        }


                    }
                }
            }
        }

    }

    private class ResultDataReceiver extends ResultReceiver {

        public ResultDataReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);

            AppUtils.logDebug("resultCode: " + resultCode);
            AppUtils.logDebug("RESULT_DATA_KEY: " + resultData.getString
                    ("com.valdelix.RESULT_DATA_KEY"));


            // resultCode 1 stores the result text as entryAddress, and any other code clears it.
            // resultData must be non-null or the logging above throws.
            if (resultCode == 1) {

                entryAddress = resultData.getString("com.valdelix.RESULT_DATA_KEY");
            } else {
                entryAddress = null;
                AppUtils.logDebug("Something went wrong !!!com.valdelix.RESULT_DATA_KEY");
            }
        }
    }
}
