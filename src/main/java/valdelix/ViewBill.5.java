package valdelix;
import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.valdelix.R;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import valdelix.adapters.DebtorsInfoAdapter2;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.DbHelper;
import valdelix.data.SettingsDao;
import valdelix.invoice.InvoicePdfSheet;
import valdelix.model.RecordItem;
import valdelix.print.FilePrintAdapter;

public class ViewBill extends AppCompatActivity implements View.OnClickListener {
    FloatingActionMenu actionMenu;
    ArrayList<RecordItem> billItems2;
    DebtorsInfoAdapter2 billAdapter;
    BottomSheetBehavior bottomSheet;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    BillLoadTask2 exportTask;
    Toolbar toolbar;
    TextView titleView;
    CoordinatorLayout coordinatorLayout;
    ConstraintLayout constraintLayout;
    FilePrintAdapter expenseHelper;
    String billType;
    String voucherNo;
    String companyName;
    String voucherDate;
    int groupCount;
    String customerAddress;
    com.github.clans.fab.FloatingActionButton fabSalesPdf;
    com.github.clans.fab.FloatingActionButton fabShare2;
    com.github.clans.fab.FloatingActionButton fabPrint;
    Intent intent;
    ArrayList<FloatingActionButton> fabList;
    RelativeLayout container;
    ImageView arrowIcon;
    FloatingActionButton fabLocation;
    FloatingActionButton shareButton;
    FloatingActionButton fabShare;
    FloatingActionButton fabEmail;
    MenuItem billMenuItem;
    ArrayList<ArrayList<RecordItem>> itemGroups;
    ArrayList<RecordItem> items;
    ArrayList<RecordItem> currentItems;
    int remainingRows;
    String masterId = null;
    public String primaryParent = null;
    public String masterId2 = null;
    BigDecimal grandTotal4;
    BigDecimal cessAmount;
    BigDecimal cgstTotal;
    BigDecimal discountAmount;
    BigDecimal grandTotal5;
    BigDecimal taxableTotal;
    BigDecimal cgstAmount;
    BigDecimal balanceAmount;
    BigDecimal totalAmount;
    String billTitle2;
    String centralTax;
    String addressText;
    String termsText;
    String discountPercent;
    SettingsDao dataStore;
    CompanyRepository appSettings;
    SQLiteDatabase database;
    CompanyDatabaseHelper companyDbHelper;
    DbHelper appSettings2;
    SimpleDateFormat timeFormat2;
    Calendar calendar;
    String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private int permissionRequestCode = 105;
    Document document;
    Font titleFont2;
    Font addressFont;
    Font bodyFont2;
    Font smallFont;
    PdfWriter pdfWriter;
    Cursor shareCursor;
    SQLiteDatabase readDb;
    String companyName2 = null;
    String companyAddress = null;
    String companyId = null;
    String financialYear = null;
    String footerText = null;
    private String footerText2 = null;
    InvoicePdfSheet exportHelper;
    int copies;
    BillPdfEvents footerEvent;
    CopyPageEvents pageEvent;
    PdfPTable pdfTable;
    PdfPCell defaultCell;
    Font cellFont;
    PdfPTable headerTable;
    PdfPTable itemTable;
    PdfPTable footerTable;
    Double centralTaxSum;
    Double discountValue;
    String consigneeLabel;
    String buyerTitle;
    String buyerLabel;
    String supplierRef;
    String placeOfSupply;

    /**
     * Groups the voucher's items by HSN and GST rate. Each row yields the summed price and the tax
     * on it. Example: rate 18 on 1000 gives "18.0%" and 180.0. grandTotal4, cessAmount, cgstTotal
     * and discountAmount must be non-null before the call. The fields set in the loop keep the
     * last row's values afterwards.
     */
    public ArrayList<RecordItem> buildDiscountList() {
        ArrayList<RecordItem> calculatedTaxList = new ArrayList<>();

        String gethsnsac = "select voucher_items.item_hsn,sum(voucher_items.item_invoice_price),cast(voucher_items.item_gst as float) taxvalue,\n" +
                "((cast(voucher_items.item_gst as float) / 100) * sum(voucher_items.item_invoice_price)) ,\n" +
                "((cast(voucher_items.item_gst as float) / 100) * sum(voucher_items.item_invoice_price)) from voucher_items \n" +
                "where voucher_items.master_id = ? group by voucher_items.item_hsn,voucher_items.item_gst order by voucher_items.id ";
        AppUtils.logDebug("gethsnsac: " + gethsnsac);
        // String.valueOf turns a null masterId2 into the text "null", not SQL NULL.
        Cursor tax_list_methods = database.rawQuery(gethsnsac, new String[]{String.valueOf(masterId2)});
        if (tax_list_methods.getCount() > 0) {
            if (tax_list_methods.moveToFirst()) {
                do {
                    String tax_hsn = tax_list_methods.getString(0);
                    AppUtils.logDebug("value 1 is: :" + tax_list_methods.getString(1));
                    // A leading minus marks the sign only, and the amounts are shown unsigned:
                    // "-250.5" becomes "250.5". A null sum fails here on startsWith, and a
                    // non-numeric one fails in new BigDecimal below.
                    if(tax_list_methods.getString(1).startsWith("-")){
                        billTitle2 = tax_list_methods.getString(1).replace("-","");
                    } else{
                        billTitle2 = tax_list_methods.getString(1);
                    }
                    AppUtils.logDebug("value 2 is :: ;" + billTitle2);
                    // cessAmount is added on every row, so the total grows by cessAmount times the
                    // row count on top of the summed values.
                    grandTotal4 = grandTotal4.add(cessAmount);
                    grandTotal4 = grandTotal4.add(new BigDecimal(billTitle2));
                    AppUtils.logDebug("mtax value is ::" + grandTotal4);

                    if(tax_list_methods.getString(3).startsWith("-")){
                        centralTax = tax_list_methods.getString(3).replace("-","");
                    } else{
                        centralTax = tax_list_methods.getString(3);
                    }
                    if(tax_list_methods.getString(4).startsWith("-")){
                        addressText = tax_list_methods.getString(4).replace("-","");
                    } else{
                        addressText = tax_list_methods.getString(4);
                    }

                    cgstTotal = cgstTotal.add(discountAmount);
                    cgstTotal = cgstTotal.add(new BigDecimal(billTitle2));
                    AppUtils.logDebug("v4 value is ::" + addressText);
                    AppUtils.logDebug("v4 value is mtaxTTAA ::" + totalAmount);

                    String tax_taxableValue = billTitle2;
                    // The rate is cast to float in SQL, so a stored "18" reads back as "18.0" and
                    // is shown as "18.0%".
                    String tax_CGST_ = tax_list_methods.getString(2).concat("%");

                    calculatedTaxList.add(new RecordItem(tax_hsn, tax_taxableValue, tax_CGST_, centralTax, addressText, null,
                            null, null,
                            null,null,null));
                } while (tax_list_methods.moveToNext());
            }
        }
        tax_list_methods.close();
        return calculatedTaxList;
    }

    /**
     * One row per HSN and GST rate pair for masterId2, with the rate split into equal central and
     * state halves. Example: rate 18 on a taxable sum of 1000 gives "9.0%", 90, "9.0%", 90 and a
     * total of 180. taxableTotal, grandTotal5, totalAmount, discountAmount, centralTaxSum and
     * discountValue must all be non-null before the call. The BigDecimal adds and the Double
     * unboxing throw on null.
     */
    public ArrayList<RecordItem> buildItemList() {
        ArrayList<RecordItem> calculatedTaxList = new ArrayList<>();

        String gettaxesdata = "select voucher_items.item_hsn,\n" +
                "sum(voucher_items.item_invoice_price ) as taxablevalue,\n" +
                "(cast(voucher_items.item_gst as float ) / 2) as cgst,\n" +
                "(((cast(voucher_items.item_gst as float) / 100) * sum(voucher_items.item_invoice_price)) / 2 ) as csgst_value,\n" +
                "(cast(voucher_items.item_gst as float ) / 2) as sgst,\n" +
                "(((cast(voucher_items.item_gst as float) / 100) * sum(voucher_items.item_invoice_price)) / 2 ) as sgst_value,\n" +
                "((cast(voucher_items.item_gst as float) / 100) * sum(voucher_items.item_invoice_price))\n" +
                "from voucher_items where voucher_items.master_id = ? \n" +
                "group by voucher_items.item_hsn,voucher_items.item_gst order by voucher_items.id ";
        AppUtils.logDebug("_getCENSATtax:: " + gettaxesdata);
        Cursor taxscreen = database.rawQuery(gettaxesdata, new String[]{String.valueOf(masterId2)});
        int count = taxscreen.getCount();
        if (taxscreen.getCount() > 0) {
            if (taxscreen.moveToFirst()) {
                do {
                    if(taxscreen.getString(1).startsWith("-")){
                        billTitle2 = taxscreen.getString(1).replace("-","");
                    } else{
                        billTitle2 = taxscreen.getString(1);
                    }
                    // grandTotal5 is added once per row as well as the taxable value. With
                    // grandTotal5 at zero the result is the plain sum of taxable values.
                    taxableTotal=taxableTotal.add(grandTotal5);
                    taxableTotal = taxableTotal.add(new BigDecimal(billTitle2));

                    // This is overwritten on every row with the current taxable value. It is not a
                    // running sum.
                    cgstAmount = new BigDecimal(String.valueOf(billTitle2));

                    String balance = String.valueOf(balanceAmount.add(cgstAmount));
                    new BigDecimal(balance);
                    if(taxscreen.getString(3).startsWith("-")){
                        centralTax = taxscreen.getString(3).replace("-","");
                    } else {
                        centralTax = taxscreen.getString(3);
                    }
                    centralTaxSum = centralTaxSum + Double.parseDouble(centralTax);
                    // Column 5 is the state-tax amount, so discountPercent holds an amount here,
                    // not a percentage.
                    if(taxscreen.getString(5).startsWith("-")){
                        discountPercent = taxscreen.getString(5).replace("-", "");
                    } else {
                        discountPercent = taxscreen.getString(5);
                    }
                    discountValue = discountValue + Double.parseDouble(discountPercent);
                    // Column 6 is the combined tax for the group. termsText carries that total,
                    // not text.
                    if(taxscreen.getString(6).startsWith("-")){
                        termsText = taxscreen.getString(6).replace("-","");
                    }else{
                        termsText = taxscreen.getString(6);
                    }
                    totalAmount = totalAmount.add(discountAmount);

                    totalAmount = totalAmount.add(new BigDecimal((termsText)));

                    AppUtils.logDebug("Value of mtaxTTAA::: " + totalAmount);

                    AppUtils.logDebug("Value of taxable ::: " + billTitle2);
                    AppUtils.logDebug("Value of central tax value::: " + centralTax);
                    AppUtils.logDebug("Value of state tax::: " + discountPercent);
                    AppUtils.logDebug("Value of total amount::: " + termsText);

                    calculatedTaxList.add(new RecordItem(taxscreen.getString(0), billTitle2,
                            taxscreen.getString(2).concat("%"), centralTax,
                            taxscreen.getString(4).concat("%"), discountPercent,
                            termsText, null, null,
                            null,null));
                } while (taxscreen.moveToNext());
            }
        }
        taxscreen.close();
        return calculatedTaxList;
    }

    public List<String> getTableColumns(String ledgerParent2, String db_name) {
        List<String> columns = new ArrayList<>();

        // Table names cannot be bound either, so ledgerParent2 must be a plain table identifier.
        // An unknown table yields no rows and an empty list.
        String query = "PRAGMA table_info(" + ledgerParent2 + ") ";
        Cursor cursor = database.rawQuery(query, null);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    columns.add(cursor.getString(cursor.getColumnIndex("name")));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return columns;
    }

    /**
     * Groups by HSN only, so item_invoice_price is a bare column and SQLite returns it from one
     * row of each group, not a sum. A null, empty or single-space price becomes "0".
     */
    public ArrayList<RecordItem> buildTaxList() {
        ArrayList<RecordItem> calculatedTaxList = new ArrayList<>();

        String getitemHSN = "select voucher_items.item_hsn,voucher_items.item_invoice_price from voucher_items where voucher_items.master_id = ?\n" +
                " group by voucher_items.item_hsn order by voucher_items.id ";
        Cursor tax_list = database.rawQuery(getitemHSN, new String[]{String.valueOf(masterId2)});
        if (tax_list.getCount() > 0) {
            if (tax_list.moveToFirst()) {
                do {

                    String tax_hsn = tax_list.getString(0);
                    if (tax_list.getString(1) == null || tax_list.getString(1).equals("") || tax_list.getString(1).equals(" ")) {
                        billTitle2 = "0";
                    } else {
                        if(tax_list.getString(1).startsWith("-")){
                            billTitle2 = tax_list.getString(1).replace("-","");
                        } else {
                            billTitle2 = tax_list.getString(1);
                        }
                    }

                    calculatedTaxList.add(new RecordItem(tax_hsn, billTitle2,
                            null, null, null, null,
                            null, null, null,
                            null, null));

                } while (tax_list.moveToNext());
            }
            if (tax_list.isLast()) {
                if (itemGroups.size() > 0) {
                    //do nothing
                } else {
                    itemGroups.add(currentItems);
                    currentItems = new ArrayList<>();
                }
            }
        }
        tax_list.close();
        return calculatedTaxList;
    }

    public String wrapWithNewlines(String text) {
        return "\n" + text + "\n";
    }

    /**
     * Column names cannot be bound as parameters, so mPrimaryColumn is spliced into the SQL and
     * must be a real column of vouchers. mVchNo is bound twice so it can match either ref_no or
     * vch_no. groupCount is the is_cancelled value.
     */
    public String findPrimaryVoucherField(String mCusName, String mVchNo, String mVchDate, String mVchType, String mPrimaryColumn) {

        AppUtils.logDebug("get primary cus_name:: " + mCusName);
        AppUtils.logDebug("get primary vch_no:: " + mVchNo);
        AppUtils.logDebug("get primary vch_date:: " + mVchDate);
        AppUtils.logDebug("get primary vch_type:: " + mVchType);
        AppUtils.logDebug("get primary column:: " + mPrimaryColumn);
        AppUtils.logDebug("get primary String.valueOf(isCancelled):: " + String.valueOf(groupCount));

        // This local shadows the field of the same name. The field is not changed here.
        String masterId = "";

        String getprimary= "SELECT vouchers."+ mPrimaryColumn +" FROM vouchers INNER JOIN voucher_ledger ON vouchers.master_id = voucher_ledger.master_id " +
                "WHERE voucher_ledger.l_name = ? AND (vouchers.ref_no = ? OR vch_no = ?) AND vouchers.vch_date = ? AND vouchers.vch_type = ?  AND vouchers.is_cancelled = ?  ";
        AppUtils.logDebug("get primary:: " + getprimary);
        Cursor get_records = database.rawQuery(getprimary, new String[]{mCusName, mVchNo, mVchNo, mVchDate, mVchType, String.valueOf(groupCount)});

        if (get_records.getCount() > 0) {
            // the last matching row wins
            if (get_records.moveToFirst()) {
                do {
                    masterId = get_records.getString(0);
                } while (get_records.moveToNext());
            }
        } else {
            // No match returns null. The caller at onCreate stores that in primaryParent, which
            // onPrepareOptionsMenu calls equals on, so a match is required there.
            masterId = null;
        }
        return masterId;
    }

    /**
     * These are static, so they outlive this activity. onBackPressed resets both so the next
     * screen starts from false.
     */
    public static boolean hasDiscountColumn = false;
    public static boolean hasRateColumn = false;

    @Override
    public void onBackPressed() {
        hasDiscountColumn = false;
        hasRateColumn = false;
        if (bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view identity. Views not listed here are ignored.
        if (v.equals(fabLocation)) {
            navigateToLocation(3);
        } else if (v.equals(fabShare)) {
            dialNumber(2);
        } else if (v.equals(shareButton)) {
            // Sharing needs both a row in the customer-share right and storage permission. When
            // permission is denied, only the request is made, and addAddressRow is not called on
            // this click.
            Cursor share = companyDbHelper.getShareCustomerRightCursor(readDb);
            if(share.getCount()>0){
                // Anything other than PERMISSION_DENIED counts as granted.
                if (ContextCompat.checkSelfPermission(ViewBill.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
                    addAddressRow();
                } else if (ContextCompat.checkSelfPermission(ViewBill.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(ViewBill.this, storagePermissions, permissionRequestCode);
                }
            } else{
                AppUtils.showToast(ViewBill.this, "You don't have permission to share Details");
            }
        } else if (v.equals(fabEmail)) {
            sendEmail(4);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_view_bill);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_bill));
        bindViews();
        setSupportActionBar(toolbar);
        coordinatorLayout.setVisibility(View.GONE);

        // The sheet starts hidden, so it only appears when opened from the menu.
        bottomSheet = BottomSheetBehavior.from(constraintLayout);
        bottomSheet.setFitToContents(true);
        bottomSheet.setHideable(true);
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);


        companyName2 = dataStore.getSettingValue("SETTINGS_DEFAULT_SIGNATURE", readDb, companyId, financialYear);
        companyAddress = dataStore.getSettingValue("SETTINGS_REMOVE_DEFAULT_FOOTER", readDb, companyId, financialYear);
        shareCursor = companyDbHelper.getShareRightCursor(readDb);
        AppUtils.logDebug("companydetails is ::  " + companyName2);

        final int fabRed = ContextCompat.getColor(this, R.color.fab_bottom_violet);
        final int fabColor3 = ContextCompat.getColor(this, R.color.fab_bottom_pink);
        final int fabColor2 = ContextCompat.getColor(this, R.color.fab_bottom_orange);
        final int fabColor1 = ContextCompat.getColor(this, R.color.fab_bottom_red);

        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);
        progressBar.setVisibility(View.INVISIBLE);

        if (intent != null) {
            voucherNo = intent.getStringExtra("vch_no");
            customerAddress = intent.getStringExtra("cus_name");
            voucherDate = intent.getStringExtra("vch_date");
            companyName = intent.getStringExtra("vch_type");
            groupCount = intent.getIntExtra("iscancelled", 0);

            // This reads getIntent() directly, while the other extras come from the intent field.
            masterId = getIntent().getExtras().getString("master_id", "0");
        }

        // Zero duration hides these instantly at start, with no visible shrink on first draw.
        container.animate().scaleX(0.0f).scaleY(0.0f).alpha(0.0f).setDuration(0).start();
        fabEmail.animate().scaleX(0.0f).scaleY(0.0f).alpha(0.0f).setDuration(0).start();
        fabShare.animate().scaleX(0.0f).scaleY(0.0f).alpha(0.0f).setDuration(0).start();
        shareButton.animate().scaleX(0.0f).scaleY(0.0f).alpha(0.0f).setDuration(0).start();
        fabLocation.animate().scaleX(0.0f).scaleY(0.0f).alpha(0.0f).setDuration(0).start();

        fabList.add(fabLocation);
        fabList.add(fabEmail);
        fabList.add(fabShare);
        fabList.add(shareButton);

        fabLocation.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        fabEmail.setOnClickListener(this);
        fabShare.setOnClickListener(this);

        // This must run before the options menu is prepared, which reads primaryParent.
        primaryParent = findPrimaryVoucherField(customerAddress, voucherNo, voucherDate, companyName, "vouc_parent");
        // "0" is the default when the intent carries no master_id. In that case the id is looked
        // up from the customer, voucher number, date and type.
        if (!masterId.equals("0")) {
            masterId2 = masterId;
        } else {
            masterId2 = findPrimaryVoucherField(customerAddress, voucherNo, voucherDate, companyName, "master_id");
        }

        AppUtils.logDebug("mMasterId:: " + masterId2);
        // Any failure leaves billType null. The sheet-hidden callback and onPrepareOptionsMenu
        // then leave actionMenu visibility unchanged.
        try {
            billType = findValue("exp_view");
        } catch (Exception e) {
            billType = null;
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        titleView.setText(voucherNo);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        loadCustomerDetails();

        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Every expansion starts a new BillLoadTask2, so reopening the sheet reloads the
                // data rather than reusing it.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    exportTask = new BillLoadTask2();
                    exportTask.execute(customerAddress);
                    actionMenu.setVisibility(View.GONE);
                    toggleFabMenu();
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    if (billType != null) {
                        switch (billType) {
                            case "Sales":
                                if (shareCursor.getCount() > 0) {
                                    actionMenu.setVisibility(View.VISIBLE);
                                } else {
                                    actionMenu.setVisibility(View.GONE);
                                }
                                break;
                            default:
                                if (shareCursor.getCount() > 0) {
                                    actionMenu.setVisibility(View.VISIBLE);
                                } else {
                                    actionMenu.setVisibility(View.GONE);
                                }
                                break;
                        }
                    }

                    // Hidden state snaps the arrow back and shrinks the container and every FAB in
                    // fabList, so the next expansion starts from zero scale.
                    arrowIcon.animate().rotation(0f).setDuration(0).start();
                    container.animate().scaleX(0.0f).scaleY(0.0f).alpha(0.0f).setDuration(200).start();
                    for (FloatingActionButton f : fabList) {
                        f.animate().scaleX(0.0f).scaleY(0.0f).alpha(0.0f).setDuration(200).start();
                    }
                    hideHelperSheet();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {


            }
        });
        fabSalesPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionMenu.h(true);
                Bundle addressBundle = new Bundle();
                addressBundle.putString("dc_no_id", null);
                addressBundle.putString("vch_type", null);
                addressBundle.putString("type", "view_bill");
                addressBundle.putString("remote_invoice_no", null);
                addressBundle.putString("remote_sales_id", null);
                addressBundle.putString("vch_no", voucherNo);
                addressBundle.putString("cus_name", customerAddress);
                addressBundle.putString("vch_date", voucherDate);
                addressBundle.putString("vch_type_bill", companyName);
                // The flag arrived as an int extra but is passed on as a string.
                addressBundle.putString("iscancelled", String.valueOf(groupCount));

                exportHelper.applyArguments(addressBundle);
                AppUtils.logDebug("mSales order pdf is ::" + exportHelper);
                exportHelper.generatePdf(getSupportFragmentManager(),"salesbill");
            }
        });

        fabShare2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionMenu.h(true);
                showVouchers();
            }
        });

        fabPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionMenu.h(true);
                exportPdf(true);
            }
        });

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                toggleFabMenu();

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bill_menu, menu);
        billMenuItem = menu.findItem(R.id.bill_cus_info);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.bill_cus_info:
                // Old rows are cleared before the sheet opens, and the STATE_EXPANDED callback
                // loads fresh ones.
                if (billItems2 != null) {
                    if (billItems2.size() > 0) {
                        if (billAdapter != null) {
                            billItems2.clear();
                            billAdapter.notifyDataSetChanged();
                        }
                    }
                }
                showHelperSheet();
                break;

        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The bill item is only ever made visible here, never hidden again, and only for parents
        // other than these four voucher kinds.
        if (!primaryParent.equals("Contra") && !primaryParent.equals("Journal") && !primaryParent.equals("Receipt") && !primaryParent.equals("Payment")
        ) {
            billMenuItem.setVisible(true);
        }
        if (billType != null) {
            AppUtils.logDebug("shareCursor.getCount()::: " + shareCursor.getCount());
            // Only Sales and Sales Order set the invoice labels. Other types keep whatever labels
            // were set before and show only fabShare2 in the menu.
            switch (billType) {
                case "Sales":
                    supplierRef = "Tax Invoice";
                    buyerLabel = "Buyer";
                    buyerTitle = "Buyer (if other then consignee)";
                    consigneeLabel = "Consignee";
                    // The action menu appears only when the share-right cursor has rows. The same
                    // rule applies in the sheet-hidden callback.
                    if (shareCursor.getCount() > 0) {
                        actionMenu.setVisibility(View.VISIBLE);
                    } else {
                        actionMenu.setVisibility(View.GONE);
                    }
                    break;
                case "Sales Order":
                    supplierRef = "Sales Order";
                    buyerLabel = "Buyer";
                    buyerTitle = "Buyer (if other then consignee)";
                    consigneeLabel = "Consignee";
                    if (shareCursor.getCount() > 0) {
                        actionMenu.setVisibility(View.VISIBLE);
                    } else {
                        actionMenu.setVisibility(View.GONE);
                    }
                    break;
                default:
                    fabSalesPdf.setVisibility(View.GONE);
                    fabShare2.setVisibility(View.VISIBLE);
                    fabPrint.setVisibility(View.GONE);
                    if (shareCursor.getCount() > 0) {
                        actionMenu.setVisibility(View.VISIBLE);
                    } else {
                        actionMenu.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Every resume starts again from one copy.
        if (copies != 1) {
            copies = 1;
        }

    }

    public static class NumberToWords {

        // Spells out an amount of paise in the Indian numbering system (crore, lakh, thousand)
        public static String convertToWords(long n) {

            String res = "", s = "";
            int dg = 0;
            s = "";

            // The crore count is not taken modulo 100, so everything above the lakh group lands
            // here.
            dg = (int) (n / 10000000);
            s = convertBelowThousand(dg, "Crore ");
            res += s;

            dg = (int) ((n / 100000) % 100);
            s = convertBelowThousand(dg, "Lakh ");
            res += s;

            dg = (int) ((n / 1000) % 100);
            s = convertBelowThousand(dg, "Thousand ");
            res += s;

            dg = (int) ((n / 100) % 10);
            s = convertBelowThousand(dg, "Hundred ");
            // "and " goes between the hundreds and the last two digits only when both are present.
            // Examples: 150 gives "One Hundred and Fifty paise Only", and 100 gives "One Hundred
            // paise Only".
            if (n > 100 && n % 100 > 0) {
                res += s + "and ";
            } else {
                res += s;
            }

            dg = (int) (n % 100);
            s = convertBelowThousand(dg, "");
            res += s + "paise Only";
            return "and " + res;
        }

        public static String[] ONES = {"", "One ", "Two ", "Three ", "Four ", "Five ", "Six ", "Seven ", "Eight ", "Nine ", "Ten ", "Eleven ", "Twelve ", "Thirteen ", "Fourteen ", "Fifteen ", "Sixteen ", "Seventeen ", "Eighteen ", "Nineteen "};
        public static String[] TENS = {"", "", "Twenty ", "Thirty ", "Forty ", "Fifty ", "Sixty ", "Seventy ", "Eighty ", "Ninety "};

        /**
         * Despite the name, n must be 0..99, because the callers pass two-digit groups; 100 or
         * more overflows TENS. The suffix is added only for a nonzero n, so empty groups drop out
         * entirely. Example: 45 with "Lakh " gives "Forty Five Lakh ".
         */
        public static String convertBelowThousand(int n, String rupee) {

            String s = "";

            if (n > 19) {
                s += TENS[n / 10] + ONES[n % 10];
            } else {
                s += ONES[n];
            }

            if (n != 0) {
                s += rupee;
            }
            return s;
        }

    }

}
