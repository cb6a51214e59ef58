package valdelix.invoice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.VerticalPositionMark;
import com.valdelix.PdfViewer;
import com.valdelix.R;
import com.valdelix.SalesEntry;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import valdelix.AppConstants;
import valdelix.AppUtils;
import valdelix.SalesEntryPackage.SalesFinishedCustomersList;
import valdelix.SalesModule.SaleEntry;
import valdelix.SalesOrder;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.ViewBill;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.DbHelper;
import valdelix.data.SettingsDao;
import valdelix.model.RecordItem;
import valdelix.print.FilePrintAdapter;

import static valdelix.AppUtils.containsDecimal;
import static valdelix.AppUtils.formatDecimalAmount;
import static valdelix.AppUtils.formatIntegerAmount;
import static valdelix.AppUtils.logDebug;

public class InvoicePdfSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    static int itemLineWidth = 37;
    static int batchLineWidth = 45;
    /**
     * These flags are static, so one value is shared by every instance of the sheet.
     */
    public static boolean exportMode;
    public static boolean compactLayout2;
    public static boolean hasSameUom = true;
    public static boolean hasDisableDiscValue;
    public static boolean isHasDiscountColumn;
    public static boolean isHasRateColumn;

    SQLiteDatabase ledgerDb;
    SQLiteDatabase salesDb;
    SQLiteDatabase database;
    ValdeLixDatabaseHelper dbHelper;
    SettingsDao preferences;
    CompanyRepository companyInfo;
    CompanyDatabaseHelper partyStore;
    DbHelper dbManager;
    FilePrintAdapter invoiceSettings;

    Font labelFont, headerFont, tinyFont, italicFont, boldTinyFont, mediumFont2, amountFont, boldFont,
            boldFont3, descriptionFont, normalFont, boldFont2, smallFont, hintFont;

    ArrayList<RecordItem> items;
    ArrayList<RecordItem> additionalInfoRows, buyerRows, consigneeRows, orderRefRows, detailRows;
    ArrayList<RecordItem> allRows, currentPageRows, batchRows, igstRows, discountRows, cessRows, summaryRows;
    ArrayList<ArrayList<RecordItem>> pages;

    String centralTaxCode, cgstValue, centralTaxText, sgstValue, igstValue, taxableValue, discountRate, igstText, fileName;
    String exportPath, voucherNumber, stateNameText, exportName, dispatchNumber, billOfLadingValue, exportFlag, billType;

    BigDecimal grandTotal, totalAmount, itemTaxable, itemCgst, itemSgst, itemCess, itemAmount, itemIgst,
            centralTaxTotal, stateTaxTotal, cessTotal, taxAmount, amountDueTotal, amountTotal, taxableTotal,
            lastTaxable, integratedTaxTotal, balanceTotal, runningTotal, discountTotal, otherCharges, discountValue;

    int destinationLength, otherReferenceLength, dispatchNoLength, borderStyle, alignIndex, remainingRows, chunkSize, rowCount, summaryCount;
    int descLength, rateLength, deliveryNoteLength, despatchDocLength, despatchThroughLength, consigneeStateLength,
            buyerNameLength, buyerAddressLength, motorVehicleNoLength, billOfLadingLength, deliveryDateLength;

    Double taxCalculatedValue;

    SimpleDateFormat displayDateFormat, inputDateFormat, fileDateFormat;

    PdfPTable remarkTable, logoTable, bankTable, signatureTable, pdfTable, headerTable, headerTable2, headerTable3;
    PdfPTable table, summaryTable, footerTable, footerCell;
    PdfPCell remarkCell;
    Document document;
    PdfWriter pdfWriter;
    ConstraintLayout rootLayout;
    FloatingActionButton pdfButton, printButton, okButton;
    Context context;
    Calendar calendar;

    String currentType = "1";
    String guid = null, activeCid = null, currencySymbol2 = null, currencyLabel = null, remoteAutoId = null, dcNo = null,
            documentType = null, viewMode = null, senderName = null;
    File pdfFile = null, logoFile = null, logoFile2 = null, outputFile = null;
    String bankAccountDetails = null, companyName = null, batchDetails = null, companyName2 = null, sellerName = null,
            buyBackAmount = null, buyBackDescription = null, taxLedgerJson = null, footerText = null, bankName = null;
    public String printTitle = null, masterId = null, currencySymbol = null, cgstPer = null, igstPer = null,
            cgstAmount = null, igstAmount = null, billingLabel = null;
    String parentGroup = null, customerName = null;
    public String partyEmail = null, partyCountry = null, sgstAmount = null, grossAmount = null;
    String narration = null, headerText = null;
    int bodyFontSize = 11, rowOffset = 0, rowsPerPage = 18, titleFontSize = 11, lineCount = 0, itemCount = 0;
    private int columnSpan = 0, currentPage = 0;
    private String fileNameTag = null;

    double totalQuantity;
    Double centralTaxSum, stateTaxSum, cessSum;
    String amountType;
    BigDecimal zero;
    String buyerAddress, notes, paymentTerms, despatchedThrough, destination;
    String invoiceNo, invoiceDate, invoiceRefNo, supplierRef;
    String deliveryTerms, billReference;
    int centralTaxCount, pageIndex;
    String quotationSentBy, motorVehicleNo, otherReference, buyerOrderNo, buyerOrderDate, consigneeName, consigneeAddress,
            consigneeState, consigneeStateCode, partyStateCode, countryName, deliveryNoteNo, deliveryNoteDate, deliveryDate,
            despatchDocNo, billOfLading, billOfLadingDate, buyerState, buyerStateCode, siteLabel, billToLabel, consigneeLabel,
            headerLabel, footerText2, ackNumber, companyName3, companyName4, companyName5, userAddress, inState, camount,
            igAmount, tallyBuyerName, consigneeCount;
    boolean isHasBatchColumn, isHasExpColumn;
    private BottomSheetBehavior.BottomSheetCallback sheetCallback;

    BigDecimal billedTaxTotal;
    String buyerLabel;


    public String buyerCountry = null;
    String closingText = null;
    String footerEnabled = null;

    boolean compactLayout;
    boolean isCancelled;

    BigDecimal taxableValueTotal;
    BigDecimal taxAmountTotal;
    BigDecimal igstAmount2;

    String invoiceDate2;
    SimpleDateFormat timeFormat;
    String signaturePath;

    String lastPath;
    String voucherNo, billCustomerName, voucherDate;
    String remarks = null;
    BigDecimal defaultTaxAmount;
    String ackDate;
    int cancelledFlag;
    int pageNumber, pageCount, itemsPerPage;

    Font tableFont;
    ArrayList<RecordItem> currentPage2;
    String masterIdValue, resolvedMasterId;
	String amountText;
	int tableFontSize = 11;
	String stateCode, remarkText;
	private int pd = 0;
	BigDecimal cgstTotal;
	Double taxRate, igstSum;
    String itemDescription=null;
    ArrayList<RecordItem> items2;
    BigDecimal discountAmount;
    ArrayList<RecordItem> itemRows;
    String titleText = null;
    public String leftHeadValue = null;
    public String rightHeadValue = null;
    String stockId = null;
    String voucherItemId = null;
    String numberWord;
    String voucherNumber2;
    /**
     * Shared handle to the default cell of whichever table assigned it last, so style calls
     * through it affect only that table.
     */
    PdfPCell defaultCell;
    String noteText = null;
    public String partyInfo = null;
    public String partyNote = null;
    String invoiceLabel;
    String buyerName;
    String state;
    String buyerGstin;
    String footerNote;

    int blankRowsWithoutNarration;
    int padRowsTaxed;
    int itemIndex;
    PdfPTable itemsTable;
    int firstPageRows = 11;
    String statusText;
    public String extraInfo = null;
    int maxRowCount = 18;
    BigDecimal secondaryTotal;
    BigDecimal tertiaryTotal;
    String extraText;
    int fallbackNoteLength;
    int otherRefLength;
    int buyerOrderNoLength;
    int tallyBuyerNameLength;
    int buyerOrderDateLength;
    int deliveryNoteDateLength;
    File file = null;
    File signImageFile = null;
    File imageFile = null;
    int maxRows = 18;
    Double mAmount;
    InvoicePageEvents headerEvents;

String buyerOrderDate2;
    String consigneeAddress2, consigneeAddress3;
    String customerId = null;
    public String headerTitle = null;
    ArrayList<RecordItem> emptyRows;
    CopyPageEvents footerEvents;
    int textFontSize = 11;
    int rowIndex = 0;
    String itemDescriptionHeader;
    String placeOfSupply;
    String billStateCode;


    public InvoicePdfSheet() {
        // All three tax sums start at 0.0 because addLedgerHsnRows adds to them without a null check.
        Double zeroValue = 0.0;
        totalQuantity = 0.0;
        centralTaxSum = zeroValue;
        stateTaxSum = zeroValue;
        cessSum = zeroValue;
        amountType = null;
        // zero is the base that per-item BigDecimal values are added to.
        zero = new BigDecimal("0");
        buyerAddress = null;
        notes = null;
        paymentTerms = null;
        despatchedThrough = null;
        destination = null;
        // The invoice header fields start as a single space rather than null.
        invoiceNo = " ";
        invoiceDate = " ";
        invoiceRefNo = " ";
        supplierRef = " ";
        deliveryTerms = null;
        billReference = null;
        centralTaxCount = 0;
        pageIndex = 0;
        quotationSentBy = null;
        motorVehicleNo = null;
        otherReference = null;
        buyerOrderNo = null;
        buyerOrderDate = null;
        consigneeName = null;
        consigneeAddress = null;
        consigneeState = null;
        consigneeStateCode = null;
        partyStateCode = null;
        countryName = null;
        deliveryNoteNo = null;
        deliveryNoteDate = null;
        deliveryDate = null;
        despatchDocNo = null;
        billOfLading = null;
        billOfLadingDate = null;
        buyerState = null;
        buyerStateCode = null;
        siteLabel = null;
        billToLabel = null;
        consigneeLabel = null;
        headerLabel = null;
        footerText2 = null;
        ackNumber = null;
        companyName3 = null;
        companyName4 = null;
        companyName5 = null;
        userAddress = null;
        inState = null;
        camount = null;
        igAmount = null;
        tallyBuyerName = null;
        consigneeCount = null;
        isHasBatchColumn = false;
        isHasExpColumn = false;
        sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
                try {
                    InvoicePdfSheet.this.sheetCallback.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    try {
                        InvoicePdfSheet.this.sheetCallback.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
    }

    private Cursor getTaxTypeCursor() {
        // The caller owns the returned cursor and must close it.
        Cursor cursor = database.rawQuery(" SELECT tax_type from voucher_ledger where master_id=? ", new String[]{masterId});
        AppUtils.logDebug("getTaxtypeSizr query::  SELECT tax_type from voucher_ledger where master_id=?  :: " + masterId);
        return cursor;
    }

    // "2" when the party's state matches the sale state, otherwise "1"
    private String compareStates(String state, String saleState) {
        AppUtils.logDebug("state is ::" + state + " sale state is ::" + saleState);
        return state.equals(saleState) ? "2" : "1";
    }

    private String getUserDetail(String param) {

        String userDetail = null;
        // param is concatenated into the SQL as a column name, so it must be a column of
        // user_details and never user input.
        String sql = " SELECT " + param + " from user_details";

        AppUtils.logDebug("sql:: " + sql);

        Cursor cursor = salesDb.rawQuery(sql, null);

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    userDetail = cursor.getString(0);
                    AppUtils.logDebug("show user name value is ::" + null);
                } while (cursor.moveToNext());
            }
        }

        // This is null when user_details is empty. Otherwise it is the value from the last row.
        return userDetail;
    }

    private void loadPartyTaxValues() {
        AppUtils.logDebug("PrimaryParent value is ::" + companyName2);
        AppUtils.logDebug("PrimaryParentpp value is ::" + parentGroup);
        String sql;
        Cursor cursor;
        // When companyName2 is "0", the party is looked up by customerName in the customer table
        // of salesDb. Otherwise it is looked up by master_id in the ledger table of the company database. In
        // the customer query, pincode and state_code are the literal 0. companyName2 must not be
        // null.
        if (companyName2.equals("0")) {
            sql = "SELECT cus_name,mobile_no,email,gst_no,add_1,0 as pincode,state,0 as state_code,country  \nfrom customer where cus_name = ?";
            cursor = salesDb.rawQuery("SELECT cus_name,mobile_no,email,gst_no,add_1,0 as pincode,state,0 as state_code,country  \nfrom customer where cus_name = ?",
                    new String[]{customerName});
        } else {
            sql = "SELECT cus_name,mobile_no,email,gst_no,address,pincode,add_state,state_code,country FROM ledger \nWHERE master_id = ?";
            cursor = database.rawQuery("SELECT cus_name,mobile_no,email,gst_no,address,pincode,add_state,state_code,country FROM ledger \nWHERE master_id = ?",
                    new String[]{companyName2});
        }
        AppUtils.logDebug("getAndSetTaxValues:: " + sql + " companyName2:: " + companyName2);
        // Column 1 (mobile) and 5 (pincode) are not read. If several rows match, the last row's
        // values win.
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                companyName3 = cursor.getString(0);
                partyEmail = cursor.getString(2);
                userAddress = cursor.getString(4);
                partyCountry = cursor.getString(8);
                companyName4 = cursor.getString(3);
                partyStateCode = cursor.getString(7);
                countryName = cursor.getString(8);
                AppUtils.logDebug("username::" + companyName3);
                AppUtils.logDebug("u_email::" + partyEmail);
                AppUtils.logDebug("user address::" + userAddress);
                AppUtils.logDebug("u_country::" + partyCountry);
                AppUtils.logDebug("gst_no::" + companyName4);
                AppUtils.logDebug("gst_no::" + countryName);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    private void resetState() {}

    // Prefixes a ten-character mobile number with the India country code
    private String toIndiaPhone(String mobile) {
        // Any other input returns null, including null, "", the text "null" and lengths other than
        // 10. For example, "9876543210" becomes "919876543210".
        return mobile != null && !mobile.equals("") && !mobile.equals("null") && mobile.length() == 10
                && !mobile.contains("QAZWSXEDCRFVTGBYHNUJMIKOLPqazwsxedcrfvtgbyhnujmikolp") ? "91" + mobile : null;
    }

    /**
     * Each non-empty part goes on its own line, with a trailing newline. For example, address "12
     * Main St", state "Kerala" and code "32" give "12 Main St\nState Name   :Kerala,Code :32\n".
     * With no parts the result is "".
     */
    private String buildPartyAddress(String address, String state, String stateCode, String gstin) {
        AppUtils.logDebug("state :: " + state + " state code is ::" + stateCode + " buyer gst is ::" + gstin + " buyer ads ::" + address);
        StringBuilder builder = new StringBuilder();
        if (address != null && !address.equals("")) {
            builder.append(address);
            builder.append("\n");
        }
        // A GSTIN of a single space counts as absent.
        if (gstin != null && !gstin.equals("") && !gstin.equals(" ")) {
            builder.append("GSTIN/UIN   :" + gstin);
            builder.append("\n");
        }
        if (state != null && !state.equals("")) {
            // The code is appended only when present. Otherwise only the state name is shown.
            builder.append(stateCode != null && !stateCode.equals("") ? "State Name   :" + state + ",Code :" + stateCode : "State Name   :" + state);
            builder.append("\n");
        }
        return builder.toString();
    }

    private void shareAsText() {
        try {
            // Failures in starting the share task are only logged, and no error reaches the user.
            new InvoicePdfSheet.ShareMessageTask().execute(new ArrayList[0]);
        } catch (Exception e) {
            AppUtils.logDebug("Error in share as text" + e.getMessage());
        }
    }

    private void startShare() {
        try {
            shareAsText();
        } catch (Exception e) {
            AppUtils.logDebug("Find Error::" + e.getMessage());
        }
    }

    // Currency symbol followed by the amount without its minus sign
    private String formatAmount(String amount) {
        StringBuilder builder = new StringBuilder().append(currencySymbol).append(" ");
        if (amount != null) {
            if (amount.startsWith("-")) {
                // replace removes every minus sign, not just the leading one. For example,
                // "-1250.00" becomes "<symbol> 1250.00".
                amount = amount.replace("-", "");
            }
        } else {
            // A null amount prints as the formatted zero.
            amount = formatAmount(0.0F);
        }
        return builder.append(amount).toString();
    }

    private void addLedgerHsnRows(ArrayList<RecordItem> list) {
        // This selects the voucher's ledger rows that are not stock accounts and that have a
        // 'Ledger' entry in gst_details. Tax values are computed in SQL and rounded to one
        // decimal. For example, l_amt 1000 at cgst 9 gives cgst_value 90.0. Columns: 0 hsn, 1
        // taxable, 2 cgst rate, 3 cgst value, 4 sgst rate, 5 sgst value, 6 igst value.
        String sql = "select gst_details.hsn_code, voucher_ledger.l_amt as taxablevalue, gst_details.cgst, (round(((voucher_ledger.l_amt * gst_details.cgst)/100), 1)) as cgst_value,gst_details.sgst, (round(((voucher_ledger.l_amt * gst_details.sgst)/100), 1)) as sgst_value,(round(((voucher_ledger.l_amt * gst_details.igst)/100), 1)) as igst_value from vouchers inner join voucher_ledger on vouchers.master_id  = voucher_ledger.master_id inner join ledger on  ledger.master_id  = voucher_ledger.party_id inner join gst_details on  voucher_ledger.party_id = gst_details.master_id and gst_details.type = 'Ledger' where voucher_ledger.master_id = ?"
                + " AND (voucher_ledger.l_name  NOT IN (SELECT voucher_items.stock_account FROM voucher_items WHERE voucher_items.master_id = ?"
                + ")) group by  voucher_ledger.id  order by voucher_ledger.id asc";
        // masterId is bound twice, once for the voucher and once for the stock-account subquery.
        Cursor cursor = database.rawQuery(sql, new String[]{masterId, masterId});
        AppUtils.logDebug("addLedgerHsn:: " + sql + " :: " + masterId);
        if (cursor != null && cursor.getCount() > 0) {
            // rowCount grows by this query's row count and is never reset here, so repeated calls
            // keep adding.
            rowCount += cursor.getCount();
            if (cursor.moveToFirst()) {
                do {
                    // Every minus sign is stripped, so credit amounts print as positive. Columns
                    // 1, 3, 5 and 6 must be non-null, or startsWith fails.
                    boolean startsWith = cursor.getString(1).startsWith("-");
                    String string = cursor.getString(1);
                    if (startsWith) {
                        string = string.replace("-", "");
                    }
                    taxableValue = string;
                    taxableTotal = taxableTotal.add(lastTaxable).add(new BigDecimal(taxableValue));
                    BigDecimal decimal = itemTaxable = new BigDecimal(String.valueOf(taxableValue));
                    String sum = String.valueOf(zero.add(decimal));
                    new BigDecimal(sum);
                    boolean startsWith1 = cursor.getString(3).startsWith("-");
                    String string1 = cursor.getString(3);
                    if (startsWith1) {
                        string1 = string1.replace("-", "");
                    }
                    cgstValue = string1;
                    centralTaxSum = centralTaxSum + Double.parseDouble(cgstValue);
                    AppUtils.logDebug("centraltax value ::" + centralTaxSum);
                    boolean startsWith2 = cursor.getString(5).startsWith("-");
                    String string2 = cursor.getString(5);
                    if (startsWith2) {
                        string2 = string2.replace("-", "");
                    }
                    sgstValue = string2;
                    stateTaxSum = stateTaxSum + Double.parseDouble(sgstValue);
                    AppUtils.logDebug("statetax value ::" + stateTaxSum);
                    boolean startsWith3 = cursor.getString(6).startsWith("-");
                    String string3 = cursor.getString(6);
                    if (startsWith3) {
                        string3 = string3.replace("-", "");
                    }
                    igstValue = string3;
                    integratedTaxTotal = integratedTaxTotal.add(itemIgst).add(new BigDecimal(igstValue));
                    AppUtils.logDebug("Value of mtaxTTAA::: " + integratedTaxTotal);
                    // The two rate columns get "%" appended, so a cgst of 9 is stored as "9%".
                    list.add(new RecordItem(cursor.getString(0), taxableValue, cursor.getString(2).concat("%"), cgstValue,
                            cursor.getString(4).concat("%"), sgstValue, igstValue, null, null, null, null));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
    }

    private void addTextCell(String text, PdfPTable table, int align, boolean bold, Font font) {
        // The font styles are iText constants: 1 is bold, 0 is normal and 2 is italic.
        Font boldCellFont = new Font(Font.FontFamily.HELVETICA, 10.0F, 1);
        Font normalCellFont = new Font(Font.FontFamily.HELVETICA, 10.0F, 0);
        Font italicCellFont = new Font(Font.FontFamily.HELVETICA, 9.0F, 2);
        PdfPCell cell;
        // Types "6" and "7" always use 9pt italic and take precedence over the bold flag.
        if (!currentType.equals("") && currentType.equals("6") || !currentType.equals("") && currentType.equals("7")) {
            cell = new PdfPCell(new Phrase(text, italicCellFont));
        } else if (bold) {
            Phrase phrase = new Phrase(text, boldCellFont);
            cell = new PdfPCell(phrase);
        } else {
            cell = new PdfPCell(new Phrase(text, normalCellFont));
        }
        if (align == 0) {
            // The iText horizontal values used here are 0 for left, 1 for centre and 2 for right.
            // The align argument maps 0 to left, 1 to right and 2 to centre. Any other value keeps
            // the cell's default.
            cell.setHorizontalAlignment(0);
            cell.setVerticalAlignment(0);
        } else if (align == 1) {
            cell.setHorizontalAlignment(2);
            cell.setVerticalAlignment(2);
        } else if (align == 2) {
            cell.setHorizontalAlignment(1);
            cell.setVerticalAlignment(1);
        }
        // A border of 12 draws the left (4) and right (8) sides only, so stacked rows read as
        // columns with no lines between them.
        cell.setBorder(12);
        cell.setPaddingLeft(5.0F);
        table.addCell(cell);
    }

    /**
     * Appends a bordered text cell to the invoice table.
     *
     * @param cellValue       The data text.
     * @param table           The PDF table instance to append to.
     * @param alignmentMode   Layout alignment parameter: 0=left, 1=right, 2=center.
     * @param isBillTo        Whether the text is written in bold.
     * @param lineBullet      Not used.
     */
    private void addCell(String cellValue, PdfPTable table, int alignmentMode, boolean isBillTo, Font lineBullet) {
        PdfPCell tableCellVariable = null;

        Font boldTenFont = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
        Font normalTenFont = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL);

        if (isBillTo) {
            tableCellVariable = new PdfPCell(new Phrase(cellValue, boldTenFont));
        } else {
            tableCellVariable = new PdfPCell(new Phrase(cellValue, normalTenFont));
        }

        if (alignmentMode == 0) {
            tableCellVariable.setHorizontalAlignment(Element.ALIGN_LEFT);
            tableCellVariable.setVerticalAlignment(Element.ALIGN_MIDDLE);
        } else if (alignmentMode == 1) {
            tableCellVariable.setHorizontalAlignment(Element.ALIGN_RIGHT);
            tableCellVariable.setVerticalAlignment(Element.ALIGN_MIDDLE);
        } else if (alignmentMode == 2) {
            tableCellVariable.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableCellVariable.setVerticalAlignment(Element.ALIGN_MIDDLE);
        }


        // Only left and right borders are drawn, so consecutive cells form continuous columns with
        // no rule between rows. Alignment modes other than 0 to 2 keep the cell's default
        // alignment.
        tableCellVariable.setBorder(Rectangle.LEFT | Rectangle.RIGHT);
        tableCellVariable.setPaddingLeft(5);
        table.addCell(tableCellVariable);
    }

    private void addAlignedCell(String text, PdfPTable table, int align, boolean bold, int border, Font font) {
        PdfPCell cell;
        if (bold) {
            cell = new PdfPCell(new Phrase(text, font));
        } else {
            cell = new PdfPCell(new Phrase(text, font));
        }
        int alignment;
        if (align == 0) {
            alignment = 0;
            cell.setHorizontalAlignment(alignment);
            cell.setVerticalAlignment(alignment);
        } else {
            alignment = 2;
            if (align != 1) {
                if (align == 2) {
                    cell.setHorizontalAlignment(1);
                    cell.setVerticalAlignment(1);
                }
            } else {
                cell.setHorizontalAlignment(alignment);
                cell.setVerticalAlignment(alignment);
            }
        }
        // A border of 0 gives the side-only border (12). Any other value draws a full box (15 =
        // top 1 + bottom 2 + left 4 + right 8).
        cell.setBorder(border == 0 ? 12 : 15);
        cell.setPaddingLeft(5.0F);
        table.addCell(cell);
    }

    private void addWrappedCell(String text, PdfPTable table, int align, boolean bold, Font font) {
        Font boldCellFont = new Font(Font.FontFamily.HELVETICA, 10.0F, 1);
        Font normalCellFont = new Font(Font.FontFamily.HELVETICA, 10.0F, 0);
        Font longBoldCellFont = new Font(Font.FontFamily.HELVETICA, 10.0F, 1);
        Font longNormalCellFont = new Font(Font.FontFamily.HELVETICA, 10.0F, 0);
        PdfPCell cell;
        // Text of up to 26 characters takes the short fonts, and longer text takes the long fonts.
        if (text.length() <= 26) {
            if (bold) {
                Phrase phrase = new Phrase(text, boldCellFont);
                cell = new PdfPCell(phrase);
            } else {
                cell = new PdfPCell(new Phrase(text, normalCellFont));
            }
        } else if (bold) {
            Phrase phrase = new Phrase(text, longBoldCellFont);
            cell = new PdfPCell(phrase);
        } else {
            cell = new PdfPCell(new Phrase(text, longNormalCellFont));
        }
        if (align == 0) {
            cell.setHorizontalAlignment(0);
            cell.setVerticalAlignment(0);
        } else if (align == 1) {
            cell.setHorizontalAlignment(2);
            cell.setVerticalAlignment(2);
        } else if (align == 2) {
            cell.setHorizontalAlignment(1);
            cell.setVerticalAlignment(1);
        }
        cell.setBorder(12);
        cell.setPaddingLeft(5.0F);
        table.addCell(cell);
    }

    /**
     * Unlike the other cell helpers, this one renders with the caller's font.
     */
    private void addPlainCell(String text, PdfPTable table, int align, boolean bold, Font font) {
        Phrase phrase = new Phrase(text, font);
        PdfPCell cell = new PdfPCell(phrase);
        if (align == 0) {
            cell.setHorizontalAlignment(0);
            cell.setVerticalAlignment(0);
        } else if (align == 1) {
            cell.setHorizontalAlignment(2);
            cell.setVerticalAlignment(2);
        } else if (align == 2) {
            cell.setHorizontalAlignment(1);
            cell.setVerticalAlignment(1);
        }
        cell.setBorder(12);
        cell.setPaddingLeft(5.0F);
        table.addCell(cell);
    }

    private void addStyledCell(String text, PdfPTable table, int align, boolean bold, int border, Font font) {
        Font boldCellFont = new Font(Font.FontFamily.HELVETICA, 10.0F, 1);
        Font normalCellFont = new Font(Font.FontFamily.HELVETICA, 10.0F, 0);
        PdfPCell cell;
        if (bold) {
            cell = new PdfPCell(new Phrase(text, boldCellFont));
        } else {
            cell = new PdfPCell(new Phrase(text, normalCellFont));
        }
        if (align == 0) {
            cell.setHorizontalAlignment(0);
            cell.setVerticalAlignment(0);
        } else if (align == 1) {
            cell.setHorizontalAlignment(2);
            cell.setVerticalAlignment(2);
        } else if (align == 2) {
            cell.setHorizontalAlignment(1);
            cell.setVerticalAlignment(1);
        }
        cell.setBorder(border == 0 ? 12 : 15);
        cell.setPaddingLeft(5.0F);
        table.addCell(cell);
    }



    /**
     * This uses the device locale, so 3.5 may print as "3,50" where the comma is the decimal
     * separator.
     */
    public static String formatAmount(float decimal) {
        return String.format(Locale.getDefault(), "%.2f", decimal);
    }

    private String formatCurrency(String amountValue) {
        try {
            if (amountValue != null) {
                // Every minus sign is removed, so amounts always print unsigned: "-1250.5" is
                // passed on as 1250.5. Null and non-numeric input both fall back to zero.
                String cleanAmount = amountValue.startsWith("-") ? amountValue.replace("-", "") : amountValue;
                return currencySymbol2 + " " + AppUtils.formatTwoDecimals(Float.parseFloat(cleanAmount));
            } else {
                return currencySymbol2 + " " + AppUtils.formatTwoDecimals(0);
            }
        } catch (NumberFormatException exception) {
            exception.printStackTrace();
            return currencySymbol2 + " " + AppUtils.formatTwoDecimals(0);
        }
    }


    /**
     * Runs {@link PdfBuildTask} with the given flag.
     *
     * @param openPreviewOnly Flag passed on to the task.
     */
    private void startLoadTask(boolean openPreviewOnly) {
        new PdfBuildTask(openPreviewOnly).execute();
    }

    /**
     * Wraps the given text through {@link ViewBill#wrapChars} when it is at least {@code limit} characters long.
     *
     * @param productName The raw line contents.
     * @param limit       Maximum characters per line.
     * @return            The wrapped text.
     */
    private String truncateName(String productName, int limit) {
        // The result comes back through the static ViewBill.wrappedText. Clearing it first keeps
        // text from an earlier call out of this one. Names of exactly limit characters are wrapped
        // too.
        ViewBill.wrappedText = "";
        System.out.println("Requested Name : " + productName);

        char[] charArray = productName.toCharArray();

        if (charArray.length >= limit) {
            ViewBill.wrapChars(charArray, limit, 0);
        } else {
            ViewBill.wrappedText = productName;
        }

        return ViewBill.wrappedText;
    }


    private void loadTaxValues() {
        Cursor gstCursor;


        // Sales reads by remoteAutoId and activeCid. SalesOrder reads by dcNo and active items.
        // Any other mode, including a null viewMode, reads the GST ledger row of masterId from the
        // company database. initDocumentState must have run first so these handles and keys are
        // set.
        if (viewMode != null && viewMode.equals("Sales")) {
            AppUtils.logDebug("getAndSetTaxValues:: SELECT cast((sum(cgst_rate) + sum(igst_rate)) as float) as tot from sales_entry_item inner JOIN sales_entry on sales_entry.sales_auto_id = sales_entry_item.sales_auto_id\n" +
                    "        where sales_entry.remote_auto_id = ? and sales_entry.active_cid=?  remote_auto_id:: " + remoteAutoId);
            gstCursor = salesDb.rawQuery("SELECT cast((sum(cgst_rate) + sum(igst_rate)) as float) as tot from sales_entry_item inner JOIN sales_entry on sales_entry.sales_auto_id = sales_entry_item.sales_auto_id\n" +
                    "        where sales_entry.remote_auto_id = ? and sales_entry.active_cid=? ", new String[]{remoteAutoId, activeCid});
        } else if (viewMode != null && viewMode.equals("SalesOrder")) {
            AppUtils.logDebug("getAndSetTaxValues:: SELECT cast((ifnull(sum(cgst_rate),0) + ifnull(sum(igst_rate),0)) as float) as tot from sales_item inner JOIN sales on sales.sales_order_auto_id = sales_item.sales_order_auto_id\n" +
                    "        where sales.dc_no = ? and sales_item.isActive = ? Dc_no_id:: " + dcNo);
            gstCursor = salesDb.rawQuery("SELECT cast((ifnull(sum(cgst_rate),0) + ifnull(sum(igst_rate),0)) as float) as tot from sales_item inner JOIN sales on sales.sales_order_auto_id = sales_item.sales_order_auto_id\n" +
                    "        where sales.dc_no = ? and sales_item.isActive = ?", new String[]{dcNo, "1"});
        } else {
            String query = "SELECT l_amt from voucher_ledger where  master_id=? and tax_type ='GST'  group by master_id ";
            gstCursor = database.rawQuery(query, new String[]{masterId});
            AppUtils.logDebug("getAndsettaxvalues is ::" + query);
            AppUtils.logDebug("mMaster id is  ::" + masterId);
        }
        // The loop visits every row and keeps the last non-blank value. An empty or single-space
        // value leaves the previous values unchanged.
        if (gstCursor.getCount() > 0 && gstCursor.moveToFirst()) {
            do {
                if (gstCursor.getString(0) != null && !gstCursor.getString(0).equals("") && !gstCursor.getString(0).equals(" ")) {
                    String text = gstCursor.getString(0);

                    // The sign is stripped, so "-9" is stored as 9.
                    billedTaxTotal = new BigDecimal(text.startsWith("-") ? text.replace("-", "") : text);
                    itemCgst = new BigDecimal(text.startsWith("-") ? text.replace("-", "") : text);
                    igstAmount2 = new BigDecimal(text.startsWith("-") ? text.replace("-", "") : text);
                }
                // After a non-blank row both operands hold the same value, so "-9" gives a
                // cessTotal of 18.
                cessTotal = itemCgst.add(igstAmount2);
                itemCgst.add(igstAmount2);
            } while (gstCursor.moveToNext());

        }
        gstCursor.close();
    }


    /**
     * Runs the bill detail queries and returns their cursors tagged "0" to "5".
     *
     * @return The tagged cursors.
     */
    private ArrayList<RecordItem> loadBillDetails() {
        ArrayList<RecordItem> dataSummaryList = new ArrayList<>();
        ArrayList<RecordItem> itemRecordList = new ArrayList<>();

        String sqlQueryBuilder;

        String headerColumn = "dis_qamt";

        // When the column list contains item_discount, the item query selects item_discount_rate
        // and has seven columns. Otherwise it selects item_discount plus item_description, giving
        // eight columns.
        if (getTableColumns("voucher_items", headerColumn).contains("item_discount")) {
            // Grouping by item_hsn folds every line that shares an HSN into one row.
            sqlQueryBuilder = "SELECT item_name, item_qty, single_amount, item_discount_rate, item_hsn, ( " +
                    "(sum(sales_entry_item.cgst) + sum(sales_entry_item.cgst) + sum(sales_entry_item.igst))) as item_gst, " +
                    "amount FROM sales_entry_item inner JOIN sales_entry on sales_entry.sales_auto_id = " +
                    "sales_entry_item.sales_auto_id  where sales_entry.remote_auto_id = ? group by sales_entry_item.item_hsn " +
                    "order by sales_entry_item.auto_id";
        } else {
            sqlQueryBuilder = "SELECT item_name, item_qty, single_amount, item_discount, item_hsn, ( " +
                    "(sum(sales_entry_item.cgst) + sum(sales_entry_item.cgst) + sum(sales_entry_item.igst))) as item_gst, " +
                    "amount,item_description FROM sales_entry_item inner JOIN sales_entry on sales_entry.sales_auto_id = " +
                    "sales_entry_item.sales_auto_id  where sales_entry.remote_auto_id = ? group by sales_entry_item.item_hsn " +
                    "order by sales_entry_item.auto_id";
        }


        AppUtils.logDebug("View bill q  " + "SELECT sales_auto_id,cus_name,server_invoice_no,voucher_type as parant " +
                ", dc_date ,net_amount FROM sales_entry WHERE remote_auto_id = ? ");

        AppUtils.logDebug("View bill q1 " + sqlQueryBuilder);

        AppUtils.logDebug("View bill q2 " + "SELECT sum(amount) as net_prize " +
                "FROM sales_entry_item inner JOIN sales_entry on sales_entry.sales_auto_id = sales_entry_item.sales_auto_id " +
                " where sales_entry.remote_auto_id = ? ");

        AppUtils.logDebug("View bill q3 " + "SELECT cus_name,gross_amount,master_id,cgst,sgst, igst, round_off," +
                "sales_tax_ledger FROM sales_entry WHERE  remote_auto_id = ? ");

        AppUtils.logDebug("View bill q4 " + "SELECT dc_date,server_invoice_no,voucher_type,net_amount " +
                "FROM sales_entry WHERE remote_auto_id = ? ");

        AppUtils.logDebug("View bill q5 " + "SELECT narration FROM sales_entry WHERE remote_auto_id = ? ");


        Cursor headerCursor = salesDb.rawQuery("SELECT sales_auto_id,cus_name,server_invoice_no,voucher_type as parant " +
                ", dc_date ,net_amount FROM sales_entry WHERE remote_auto_id = ? ", new String[]{remoteAutoId});
        dataSummaryList.add(new RecordItem("0", headerCursor));


        Cursor linesCursor = salesDb.rawQuery(sqlQueryBuilder, new String[]{remoteAutoId});
        dataSummaryList.add(new RecordItem("1", linesCursor));


        // Tag "2" is added only when the item cursor has rows. The list therefore holds five or
        // six cursors, and callers must find each one by its tag, not its position. All cursors
        // are returned open, and the caller closes them.
        if (linesCursor != null && linesCursor.getCount() > 0) {

            // Total of the item amounts
            Cursor totalAmountCursor = salesDb.rawQuery("SELECT sum(amount) as net_prize " +
                    "FROM sales_entry_item inner JOIN sales_entry on sales_entry.sales_auto_id = sales_entry_item.sales_auto_id " +
                    " where sales_entry.remote_auto_id = ? ", new String[]{remoteAutoId});
            dataSummaryList.add(new RecordItem("2", totalAmountCursor));
        }


        Cursor taxSummaryCursor = salesDb.rawQuery("SELECT cus_name,gross_amount,master_id,cgst,sgst, igst, round_off," +
                "sales_tax_ledger FROM sales_entry WHERE  remote_auto_id = ? ", new String[]{remoteAutoId});


        if (taxSummaryCursor.getCount() > 0 && taxSummaryCursor.moveToLast()) {
            do {
                AppUtils.logDebug("MY LEDGER ID " + taxSummaryCursor.getString(2));
            } while (headerCursor.moveToNext());
        }
        dataSummaryList.add(new RecordItem("3", taxSummaryCursor));

        Cursor countCursor = salesDb.rawQuery("SELECT dc_date,server_invoice_no,voucher_type,net_amount " +
                "FROM sales_entry WHERE remote_auto_id = ? ", new String[]{remoteAutoId});
        dataSummaryList.add(new RecordItem("4", countCursor));

        Cursor narrationCursor = salesDb.rawQuery("SELECT narration FROM sales_entry WHERE remote_auto_id = ? ", new String[]{remoteAutoId});
        dataSummaryList.add(new RecordItem("5", narrationCursor));


        AppUtils.logDebug("get data in billdeatils:: " + dataSummaryList.size());


        return dataSummaryList;
    }



    /**
     * Queries the taxable value and tax amounts of the voucher grouped by HSN code and tax rate,
     * adding them to the running totals.
     *
     * @return One record per HSN code and tax rate.
     */
    public ArrayList<RecordItem> getHsnSummary() {
        String query;
        ArrayList<RecordItem> hsnList = new ArrayList<>();
        Cursor taxSummaryCursor = null;

        if (viewMode != null && viewMode.equals("Sales")) {
            // The columns are HSN, taxable value, rate, and the same tax amount twice. With a rate
            // of 18 and a taxable value of 1000, the last two columns are 180. Rows are split by
            // HSN and item_tax, so one HSN can appear once per rate.
            query = "SELECT sales_entry_item.item_hsn,sum(sales_entry_item.amount) as taxablevalue,\n" +
                    "    \tcast(((sales_entry_item.cgst) + (sales_entry_item.cgst) + (sales_entry_item.igst)) as float) taxvalue,\n" +
                    "        ((cast((sum(sales_entry_item.cgst) + sum(sales_entry_item.cgst) + sum(sales_entry_item.igst)) as float) / 100) * sum(sales_entry_item.amount)) ,\n" +
                    "        ((cast((sum(sales_entry_item.cgst) + sum(sales_entry_item.cgst) + sum(sales_entry_item.igst)) as float) / 100) * sum(sales_entry_item.amount)) from sales_entry_item \n" +
                    "    \tinner JOIN sales_entry on sales_entry.sales_auto_id = sales_entry_item.sales_auto_id  where sales_entry.remote_auto_id = ? and sales_entry.active_cid=? group by sales_entry_item.item_hsn , sales_entry_item.item_tax order by sales_entry_item.auto_id ";
            AppUtils.logDebug("gethsnsac: " + query);
            taxSummaryCursor = salesDb.rawQuery(query, new String[]{remoteAutoId, activeCid});
        } else if (viewMode != null && viewMode.equals("SalesOrder")) {
            query = "SELECT sales_item.item_hsn,ifnull(sum(sales_item.amount),0) as taxablevalue,\n" +
                    "    \tcast((ifnull((sales_item.cgst),0) + ifnull((sales_item.cgst),0) + ifnull((sales_item.igst),0)) as float) taxvalue,\n" +
                    "        ((cast((ifnull((sales_item.cgst),0) + ifnull((sales_item.cgst),0) + ifnull((sales_item.igst),0)) as float) / 100) * ifnull(sum(sales_item.amount),0)) ,\n" +
                    "        ((cast((ifnull((sales_item.cgst),0) + ifnull((sales_item.cgst),0) + ifnull((sales_item.igst),0)) as float) / 100) * ifnull(sum(sales_item.amount),0)) from sales_item \n" +
                    "    \tinner JOIN sales on sales.sales_order_auto_id = sales_item.sales_order_auto_id  where sales.dc_no = ? and sales.guid = ? and sales.active_cid = ? and sales_item.isActive='1' group by sales_item.item_hsn , sales_item.item_tax order by sales_item.item_Sales_order_auto_id ";
            AppUtils.logDebug("gethsnsac: " + query);
            taxSummaryCursor = salesDb.rawQuery(query, new String[]{dcNo, guid, activeCid});
        } else {
            query = "select voucher_items.item_hsn,sum(voucher_items.item_invoice_price),cast(voucher_items.item_gst as float) taxvalue,\n" +
                    "((cast(voucher_items.item_gst as float) / 100) * sum(voucher_items.item_invoice_price)) ,\n" +
                    "((cast(voucher_items.item_gst as float) / 100) * sum(voucher_items.item_invoice_price)) from voucher_items \n" +
                    "where voucher_items.master_id = ? " +
                    "group by voucher_items.item_hsn,voucher_items.item_gst order by voucher_items.id ";
            AppUtils.logDebug("gethsnsac: " + query);
            taxSummaryCursor = database.rawQuery(query, new String[]{String.valueOf(masterId)});

        }


        // Columns 1, 3 and 4 are read with startsWith, so every row must carry non-null values
        // there. A leading minus sign is removed, so all figures are summed as positive.
        if (taxSummaryCursor.getCount() > 0 && taxSummaryCursor.moveToFirst()) {
            do {
                String cgstRaw = taxSummaryCursor.getString(1);
                centralTaxCode = cgstRaw.startsWith("-") ? cgstRaw.replace("-", "") : cgstRaw;
                // Each row adds its own value. taxableValueTotal must already be non-null when
                // this method runs.
                taxableValueTotal = taxableValueTotal.add(zero);
                taxableValueTotal = taxableValueTotal.add(new BigDecimal(centralTaxCode));
                String sgstCodeRaw = taxSummaryCursor.getString(3);
                centralTaxText = sgstCodeRaw.startsWith("-") ? sgstCodeRaw.replace("-", "") : sgstCodeRaw;
                String stateCodeRaw = taxSummaryCursor.getString(4);
                stateNameText = stateCodeRaw.startsWith("-") ? stateCodeRaw.replace("-", "") : stateCodeRaw;
                // The tax amount follows the same per-row pattern: the unsigned column 4
                // value of each row.
                taxAmountTotal = taxAmountTotal.add(zero);
                grandTotal = taxAmountTotal = taxAmountTotal.add(new BigDecimal(stateNameText));

                // Column 2 is a cast float, so a rate of 18 prints as "18.0%".
                hsnList.add(new RecordItem(taxSummaryCursor.getString(0), centralTaxCode, taxSummaryCursor.getString(2).concat("%"), centralTaxText, stateNameText, null, null, null, null, null, null));
            } while (taxSummaryCursor.moveToNext());

        }
        taxSummaryCursor.close();

        return hsnList;
    }


    public String getSalesEntryField(String columnName){
        String query;
        // columnName is placed into the SQL text rather than bound, so it must be a plain column
        // name. The last matching row wins, and no rows gives null.
        query = " SELECT "+columnName+" from sales_entry where remote_auto_id = ? and active_cid=? ";
        AppUtils.logDebug("sql:: "+query);
        AppUtils.logDebug("Dc_no_id:: " + dcNo);

        Cursor cursor = salesDb.rawQuery(query, new String[]{String.valueOf(remoteAutoId), String.valueOf(activeCid)});
        String value = null;
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                value = cursor.getString(0);
                AppUtils.logDebug("show sale type value is ::" + value);
            } while (cursor.moveToNext());
        }
        return value;
    }

    public String getSalesOrderField(String columnName){
        String query,value;
        Cursor cursor;
        // This matches on dc_no alone. The last matching row wins, and no rows gives null.
        query = " SELECT "+columnName+" from sales where dc_no=? ";
        AppUtils.logDebug("sql:: "+query);

        cursor = salesDb.rawQuery(query, new String[]{dcNo});
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {

            do {
                value = cursor.getString(0);
                AppUtils.logDebug("show so type value is ::" + value);
            } while (cursor.moveToNext());
        } else value = null;
        return value;

    }




    public void initDocumentState() {
        context = requireActivity();
        supplierRef = "";
        invoiceNo = "Invoice No";
        invoiceDate2 = "01-11-19";
        // Sales and view_bill always get "Tax Invoice". Every other mode shows documentType as the
        // header.
        headerLabel = ((viewMode != null && viewMode.equals("Sales"))||(viewMode != null && viewMode.equals("view_bill"))) ? "Tax Invoice" : documentType;
        billToLabel = "Buyer";
        consigneeLabel = "Consignee";
        buyerLabel = "Buyer (if other then consignee)";
        partyStore = new CompanyDatabaseHelper(context);
        dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        preferences = new SettingsDao(context);
        salesDb = dbHelper.getReadableDatabase();
        ledgerDb = dbHelper.getWritableDatabase();

        // guid and activeCid are read first because the settings lookups below and the sales
        // queries use them as keys.
        guid = partyStore.getGuidValue(salesDb);
        activeCid = partyStore.getActiveCid(salesDb);
        senderName = partyStore.getActiveCompanyName(salesDb);
        bankAccountDetails = partyStore.getSettingsValue(salesDb, ledgerDb, "SETTINGS_BANK_ACCOUNT_DETAILS");
        isCancelled = partyStore.isMenuAvailable(salesDb, "Disable Rate column", documentType);
        // Bank details count as present unless the setting is null or "0".
        compactLayout = bankAccountDetails != null && !bankAccountDetails.equals("0");
        companyInfo = new CompanyRepository(context);
        descriptionFont = new Font(Font.FontFamily.HELVETICA, 9, Font.ITALIC);
        dbManager = DbHelper.create(context, partyStore.getActiveCompanyDb(salesDb));
        // A failure to open the company database is only logged, and database stays unset.
        try {
            database = dbManager.getReadableDatabase();
        } catch (Exception e) {
            AppUtils.logDebug("Sqlitedatabase primary ? :: " + e.getMessage());
        }
        footerEnabled = preferences.getSettingValue("SETTINGS_REMOVE_DEFAULT_FOOTER", salesDb, guid, activeCid);
        closingText = preferences.getSettingValue("SETTINGS_DEFAULT_SIGNATURE", salesDb, guid, activeCid);
        consigneeCount = preferences.getSettingValue("SETTING_CONSIGNEE_INFO", salesDb, guid, activeCid);
        batchDetails = preferences.getSettingValue("SETTINGS_BATCH_DETAILS", salesDb, guid, activeCid);
        partyStore.getShareRightCursor(salesDb);
        calendar = Calendar.getInstance();
        companyName = companyInfo.getActiveCompanyName(database);
        currencySymbol2 = companyInfo.getActiveCompanyCurrencySymbol(database);
        currencyLabel = companyInfo.getActiveCompanyCurrencyWords(database);
        pages = new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        // These patterns use the device locale, so month names in "dd MMM yyyy" and the AM/PM
        // marker follow the device language.
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        inputDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        footerText2 = partyStore.getSettingsValue(salesDb, ledgerDb, "SETTINGS_INVOICE_LOGO");
        signaturePath = partyStore.getSettingsValue(salesDb, ledgerDb, "SETTINGS_SIGNATURE_LOGO");
        AppUtils.logDebug("MImagview view frst::" + signaturePath + "  logo is::" + footerText2);

    }
    /**
     * Builds one tax row per HSN and rate group, with columns 0 HSN, 1 taxable, 2 CGST rate, 3
     * CGST value, 4 SGST rate, 5 SGST value, 6 total tax. Voucher example: item_gst 18 on 1000
     * taxable gives rates 9 and 9, values 90.0 and 90.0, and total 180.0.
     */
    public ArrayList<RecordItem> getCensatTaxRows() {
        ArrayList<RecordItem> CensatTax = new ArrayList<RecordItem>();
        String queryRows = null;
        Cursor cTD;
        if (viewMode != null && viewMode.equals("Sales")) {
            // Rows are grouped by HSN and tax together, so one HSN sold at two rates yields two
            // rows.
            queryRows = "select sei.item_hsn,\n" +
                    "\n" +
                    "    sum(sei.amount ) as taxablevalue, \n" +
                    "\n" +
                    "    ((cast(((sei.cgst) + (sei.cgst) + (sei.igst)) as float) )  / 2) as cgst,\n" +
                    "\n" +
                    "    (((cast((sum(sei.cgst) + sum(sei.cgst) + sum(sei.igst)) as float) / 100) * avg(sei.amount)) / 2 ) as csgst_value,\n" +
                    "\n" +
                    "    ( (cast(((sei.cgst) + (sei.cgst)+ (sei.igst)) as float))  / 2) as  sgst,\n" +
                    "\n" +
                    "    (((cast((sum(sei.cgst) + sum(sei.cgst) + sum(sei.igst)) as float) / 100) * avg(sei.amount)) / 2 ) as sgst_value,\n" +
                    "\n" +
                    "    ((cast(((sei.cgst) + (sei.cgst) + (sei.igst))as float) / 100) * sum(sei.amount))\n" +
                    "\n" +
                    "    from sales_entry_item  as sei\n" +
                    "\tinner JOIN sales_entry on sales_entry.sales_auto_id = sei.sales_auto_id\n" +
                    "\twhere sales_entry.remote_auto_id = ? and sales_entry.active_cid=?  group by sei.item_hsn, sei.item_tax order by sei.auto_id ";
            AppUtils.logDebug("_getCENSATtax:: sales " + queryRows);
            cTD = salesDb.rawQuery(queryRows, new String[]{remoteAutoId, activeCid});
        } else if (viewMode != null && viewMode.equals("SalesOrder")) {
            // Only this query wraps its values in ifnull, so it is the one branch that cannot hand
            // null strings to the loop below.
            queryRows = "select sei.item_hsn,\n" +
                    "\n" +
                    "    ifnull(sum(sei.amount ),0) as taxablevalue, \n" +
                    "\n" +
                    "    ((cast((ifnull((sei.cgst),0) + ifnull((sei.cgst),0) + ifnull((sei.igst),0)) as float) )  / 2) as cgst,\n" +
                    "\n" +
                    "    (((cast((ifnull(sum(sei.cgst),0) + ifnull(sum(sei.cgst),0) + ifnull(sum(sei.igst),0)) as float) / 100) * ifnull(avg(sei.amount),0)) / 2 ) as csgst_value,\n" +
                    "\n" +
                    "    ( (cast((ifnull((sei.cgst),0) + ifnull((sei.cgst),0)+ ifnull((sei.igst),0)) as float))  / 2) as  sgst,\n" +
                    "\n" +
                    "    (((cast((ifnull(sum(sei.cgst),0) + ifnull(sum(sei.cgst),0) + ifnull(sum(sei.igst),0)) as float) / 100) * ifnull(avg(sei.amount),0)) / 2 ) as sgst_value,\n" +
                    "\n" +
                    "    ((cast((ifnull((sei.cgst),0) + ifnull((sei.cgst),0) + ifnull((sei.igst),0))as float) / 100) * ifnull(sum(sei.amount),0))\n" +
                    "\n" +
                    "    from sales_item  as sei\n" +
                    "\tinner JOIN sales on sales.sales_order_auto_id = sei.sales_order_auto_id\n" +
                    "\twhere sales.dc_no = ?  and sei.isActive='1' " +
                    "and sales.guid=? and sales.active_cid=? group by sei.item_hsn,sei.item_tax " +
                    "order by sei.item_Sales_order_auto_id ";
            AppUtils.logDebug("_getCENSATtax:: sales order " + queryRows);
            cTD = salesDb.rawQuery(queryRows, new String[]{dcNo, guid, activeCid});
        }else{
            AppUtils.logDebug("_getCENSATtax:: others" + queryRows);
            // Values here are rounded to one decimal in SQL, so the totals added up below are sums
            // of rounded figures.
            queryRows = "select voucher_items.item_hsn,\n" +
                    "    sum(voucher_items.item_invoice_price ) as taxablevalue,\n" +
                    "    (cast(voucher_items.item_gst as float ) / 2) as cgst,\n" +
                    "    (round((((cast(voucher_items.item_gst as float) / 100) * sum(voucher_items.item_invoice_price)) / 2 ), 1)) as csgst_value,\n" +
                    "    (cast(voucher_items.item_gst as float ) / 2) as sgst,\n" +
                    "    (round((((cast(voucher_items.item_gst as float) / 100) * sum(voucher_items.item_invoice_price)) / 2 ), 1)) as sgst_value,\n" +
                    "    (round(((cast(voucher_items.item_gst as float) / 100) * sum(voucher_items.item_invoice_price)), 1))\n" +
                    "    from voucher_items where voucher_items.master_id = ?"+
                    "  \n" +
                    "    group by voucher_items.item_hsn,voucher_items.item_gst order by voucher_items.id";
            AppUtils.logDebug("_getCENSATtax:: " + queryRows);
            // masterId has to be resolved first, which onCreateView does through
            // findPrimaryVoucherId; when it is null the query matches no rows.
            cTD = database.rawQuery(queryRows, new String[]{String.valueOf(masterId)});
        }

        // The group count is kept for whoever lays out the pages after this call.
        rowCount = cTD.getCount();
        if (cTD.getCount() > 0) {
            if (cTD.moveToFirst()) {
                do {
                    // Columns 1, 3, 5 and 6 must be non-null for the Sales and voucher queries, or
                    // startsWith throws. Every "-" is stripped, so negative amounts print and add
                    // up as magnitudes.
                    if (cTD.getString(1).startsWith("-")){
                        centralTaxCode = cTD.getString(1).replace("-", "");
                    }else centralTaxCode = cTD.getString(1);

                    // centralTaxTotal, itemCess, defaultTaxAmount, stateTaxTotal, runningTotal,
                    // centralTaxSum and stateTaxSum must all hold values before this loop runs. A
                    // null one throws NullPointerException on the first row.
                    centralTaxTotal = centralTaxTotal.add(itemCess);
                    centralTaxTotal = centralTaxTotal.add(new BigDecimal(centralTaxCode));
                    lastTaxable = new BigDecimal(String.valueOf(centralTaxCode));
                    new BigDecimal(runningTotal.add(lastTaxable).toString());
                    if (cTD.getString(3).startsWith("-")){
                        centralTaxText = cTD.getString(3).replace("-", "");
                    }else centralTaxText = cTD.getString(3);

                    // parseDouble throws NumberFormatException if the column text is not numeric.
                    centralTaxSum += Double.parseDouble(centralTaxText);
                    AppUtils.logDebug("centraltax value ::"+centralTaxSum);

                    if (cTD.getString(5).startsWith("-")){
                        discountRate = cTD.getString(5).replace("-", "");
                    }else discountRate = cTD.getString(5);

                    stateTaxSum += Double.parseDouble(discountRate);
                    AppUtils.logDebug("statetax value ::"+stateTaxSum);

                    if (cTD.getString(6).startsWith("-")){
                        igstText = cTD.getString(6).replace("-", "");
                    }else igstText = cTD.getString(6);

                    defaultTaxAmount = defaultTaxAmount.add(stateTaxTotal);
                    defaultTaxAmount = defaultTaxAmount.add(new BigDecimal(igstText));
                    AppUtils.logDebug("Value of mtaxTTAA::: " + defaultTaxAmount);
                    // The rate columns get a "%" suffix for display, so column 2 or 4 being null
                    // throws at concat.
                    CensatTax.add(new RecordItem(cTD.getString(0), centralTaxCode,
                            cTD.getString(2).concat("%"), centralTaxText, cTD.getString(4).concat("%"),
                            discountRate, igstText,
                            null,null,null,null));
                } while (cTD.moveToNext());
            }
        }
        cTD.close();
        // Ledger HSN rows are appended only in voucher mode, and not when viewMode is null, even
        // though that case also ran the voucher query.
        if (viewMode != null  && !viewMode.equals("SalesOrder") && !viewMode.equals("Sales")){
            addLedgerHsnRows(CensatTax);
        }
        AppUtils.logDebug("put total" + centralTaxCode);
        AppUtils.logDebug("put cgst rate" + centralTaxText);
        AppUtils.logDebug("put sgst rate" + discountRate);
        AppUtils.logDebug("put tot _amount" + igstText);

        return CensatTax;
    }

    public List<String> getTableColumns(String tableName, String TaxType){
        List<String> columns = new ArrayList<String>();
        String cursor = "PRAGMA table_info(" + tableName + ") ";
        Cursor dc = salesDb.rawQuery(cursor, null);
        if (dc.getCount()>0 && dc.moveToFirst()){
            do {
                columns.add(dc.getString(dc.getColumnIndex("name")));
            }while(dc.moveToNext());
        }
        dc.close();
        return columns;
    }

    /**
     * Returns HSN and amount per HSN group with no tax split. The amount is not summed, so SQLite
     * takes it from one row of the group.
     */
    public ArrayList<RecordItem> getEmptyTaxRows() {
        ArrayList<RecordItem> CensatTax = new ArrayList<RecordItem>();
        String queryRows = "";
        Cursor cT;
        if (viewMode != null && viewMode.equals("Sales")) {

            queryRows = "select sales_entry_item.item_hsn,sales_entry_item.amount from sales_entry_item \n" +
                    "\tinner JOIN sales_entry on sales_entry.sales_auto_id = sales_entry_item.sales_auto_id  \n" +
                    "\twhere sales_entry.remote_auto_id = ? and sales_entry.active_cid=? \n" +
                    "     group by sales_entry_item.item_hsn order by sales_entry_item.auto_id ";
            AppUtils.logDebug("_getemptytaxvalues:: " + queryRows);
            cT = salesDb.rawQuery(queryRows, new String[]{remoteAutoId, activeCid});
        } else if (viewMode != null && viewMode.equals("SalesOrder")) {

            queryRows = "select sales_item.item_hsn,sales_item.amount from sales_item \n" +
                    "    \tinner JOIN sales on sales.sales_order_auto_id = sales_item.sales_order_auto_id  \n" +
                    "    \twhere sales.dc_no = ? AND sales.guid = ? AND sales.active_cid = ? AND sales_item.isActive='1'     \n" +
                    "         group by sales_item.item_hsn order by sales_item.item_Sales_order_auto_id  ";

            AppUtils.logDebug("_getemptytaxvalues:: " + queryRows);
            cT = salesDb.rawQuery(queryRows, new String[]{dcNo, guid, activeCid});
        }else{
            queryRows = "select voucher_items.item_hsn,voucher_items.item_invoice_price from voucher_items where voucher_items.master_id = ?\n" +
                    " group by voucher_items.item_hsn order by voucher_items.id ";
            cT = database.rawQuery(queryRows, new String[]{String.valueOf(masterId)});
        }
        if (cT.getCount() > 0) {
            if (cT.moveToFirst()) {
                do {
                    // A null, empty or single-space amount becomes "0", so the amount column
                    // always holds a number string.
                    if (cT.getString(1) != null && !cT.getString(1).equals("") && !cT.getString(1).equals(" ")){
                        if (cT.getString(1).startsWith("-")){
                            centralTaxCode = cT.getString(1).replace("-", "");
                        }else centralTaxCode = cT.getString(1);
                    } else centralTaxCode = "0";
                    CensatTax.add(new RecordItem(cT.getString(0), centralTaxCode,
                            null, null, null, null, null, null, null, null, null));
                } while (cT.moveToNext());

            }
        }

        // with no page collected yet (an order with no tax rows), the current page becomes the first one
        if (pages.size() <= 0) {
            pages.add(currentPage2);
            currentPage2 = new ArrayList<RecordItem>();
        }
        cT.close();
        return CensatTax;
    }

    public String wrapWithNewlines(String value) {
        return "\n" + value + "\n";
    }

    /**
     * field is pasted into the SQL as a column name. Every mode other than "Sales" reads from
     * sales by dc_no. When several rows match, the last one wins, and null is returned when none
     * match.
     */
    public String queryFirstValue( String field){
        String sql = "";
        ArrayList<String> sList = new ArrayList<String>();
        Cursor dec;
        if (viewMode != null && viewMode.equals("Sales")) {
            sql = " SELECT " + field + " from sales_entry where remote_auto_id=? ";
            AppUtils.logDebug("sql:: " + sql);
            dec = salesDb.rawQuery(sql, new String[]{remoteAutoId});
        } else {
            sql = " SELECT " + field + " from sales where dc_no=? ";
            AppUtils.logDebug("sql:: " + sql);
            dec = salesDb.rawQuery(sql, new String[]{dcNo});
        }
        String column = null;
        if (dec.getCount() > 0 && dec.moveToFirst()) {
            do {
                column = dec.getString(0);
            } while (dec.moveToNext());
        }
        dec.close();
        return column;
    }

    /**
     * vch_no is bound twice so it can match either ref_no or vch_no. Only vouchers whose
     * is_cancelled equals cancelledFlag are found. The last matching row wins, and null is
     * returned if none match.
     */
    public String findPrimaryVoucherId(String cus_name, String vch_no, String vch_date, String vch_type, String column) {
        AppUtils.logDebug("get primary cus_name:: " + cus_name);
        AppUtils.logDebug("get primary vch_no:: " + vch_no);
        AppUtils.logDebug("get primary vch_date:: " + vch_date);
        AppUtils.logDebug("get primary vch_type:: " + vch_type);
        AppUtils.logDebug("get primary column:: " + column);
        // This local shadows the masterId field, and the caller assigns the field from the result.
        String masterId = null;
        String sql = "SELECT "+"vouchers."+column+" FROM vouchers INNER JOIN voucher_ledger ON vouchers.master_id = voucher_ledger.master_id WHERE voucher_ledger.l_name = ? AND (vouchers.ref_no = ? OR vch_no = ?) AND vouchers.vch_date = ? AND vouchers.vch_type = ?  AND vouchers.is_cancelled = ?  ";
        AppUtils.logDebug("get primary:: " + sql);
        Cursor dec = database.rawQuery(sql, new String[]{cus_name, vch_no, vch_no, vch_date, vch_type, String.valueOf(cancelledFlag)});
        if (dec.getCount() > 0 && dec.moveToFirst()) {
            do {
                masterId = dec.getString(0);
            } while (dec.moveToNext());
        }
        dec.close();
        AppUtils.logDebug(" view master id is::" + masterId);
        return masterId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every argument falls back to "0" when absent, so these strings are never null after this
        // runs.
        lastPath = getArguments().getString("remote_invoice_no", "0");
        remoteAutoId = getArguments().getString("remote_sales_id", "0");
        dcNo = getArguments().getString("dc_no_id", "0");
        documentType = getArguments().getString("vch_type", "0");
        viewMode = getArguments().getString("type", "0");
        voucherNo = getArguments().getString("vch_no", "0");
        billCustomerName = getArguments().getString("cus_name", "0");
        voucherDate = getArguments().getString("vch_date", "0");
        billType = getArguments().getString("vch_type_bill", "0");
        // "iscancelled" must be an integer string or parseInt throws and creation fails.
        cancelledFlag = Integer.parseInt(getArguments().getString("iscancelled", "0"));
        AppUtils.logDebug("btm sheet inv_no:: " + lastPath);
        AppUtils.logDebug("btm sheet remote no:: " + remoteAutoId);
        AppUtils.logDebug("btm sheet dc_no_id no:: " + dcNo);
        AppUtils.logDebug("btm sheet vch_type no:: " + documentType);
        AppUtils.logDebug("btm sheet type no:: " + viewMode);
        AppUtils.logDebug("btm sheet vch_no no:: " + voucherNo);
        AppUtils.logDebug("btm sheet customer_name:: " + billCustomerName);
        AppUtils.logDebug("btm sheet vch_date no:: " + voucherDate);
        AppUtils.logDebug("btm sheet vch_type no:: " + billType);
        AppUtils.logDebug("btm sheet isCancelled no:: " + cancelledFlag);
    }


    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        View view = LayoutInflater.from(requireActivity()).inflate(R.layout.sales_view_bill_option, container, false);
        // Runs before any lookup below, which read the databases and fields it prepares.
        initDocumentState();
        ConstraintLayout vFabLayout = view.findViewById(R.id.sales_option_view_fab_option);
        rootLayout = view.findViewById(R.id.cnst_fab_text_layout);
        okButton = view.findViewById(R.id.fab_share_pdf_option);
        pdfButton = view.findViewById(R.id.fab_share_text_option);
        printButton = view.findViewById(R.id.fab_cancle_option);
        ProgressBar is_loading = view.findViewById(R.id.progress_view_bill);
        TextView viewbillTopText = view.findViewById(R.id.txt_actionbar_title);
        okButton.setOnClickListener(this);
        printButton.setOnClickListener(this);
        pdfButton.setOnClickListener(this);

        // The text-share layout shows only in "Sales" mode.
        if (viewMode != null && viewMode.equals("Sales")) {
            rootLayout.setVisibility(View.VISIBLE);
        }else rootLayout.setVisibility(View.GONE);

        amountType = getSalesOrderField("so_type");
        masterIdValue = getSalesOrderField("master_id");
        if (masterIdValue != null){
            resolvedMasterId = partyStore.getLedgerContact(database, masterIdValue);
        }
        // Runs even when no contact was looked up, so toIndiaPhone may receive null.
        resolvedMasterId = toIndiaPhone(resolvedMasterId);
        AppUtils.logDebug("so type type 1::" + this.amountType);
        AppUtils.logDebug("sale type type 1::" + this.ackNumber);
        AppUtils.logDebug("sale type state 1::" + this.ackDate);
        // Both voucher lookups use the same customer, number, date and type, so they resolve the
        // parent and master_id of the same voucher.
        fileName = findPrimaryVoucherId(billCustomerName, voucherNo, voucherDate, billType, "vouc_parent");
        masterId = findPrimaryVoucherId(billCustomerName, voucherNo, voucherDate, billType, "master_id");
        companyName2 = queryFirstValue("master_id");
        consigneeAddress = queryFirstValue("cus_name");
        quotationSentBy = getUserDetail("user_name");
        AppUtils.logDebug("primaryParentP is ::" + fileName);


        // viewMode is non-null here because onCreate defaults it to "0".
        if (viewMode.equals("view_bill")) {
            if (fileName != null && !fileName.equals("Sales") && fileName.equals("Sales Order")) {
                headerLabel = "Sales Order";
                companyName5 = "Voucher No.";
            }
        }
        // This branch always sets companyName5, so it decides the number label in every mode.
        if (documentType.equals("Sales Return") ||
                documentType.equals("Closing Stock Entry") || documentType.equals("Quotation")){
            companyName5 = "No.";
            billToLabel = "Party";
        }else{
            companyName5 = "Invoice No.";
        }
        AppUtils.logDebug("mMaster_id is ::" + masterId);
        AppUtils.logDebug("mMaster_id companyName2 master id is ::" + companyName2);
        // These are read before the load starts, so the task sees them.
        ackNumber = getSalesEntryField("sales_type");
        ackDate = getSalesEntryField("state");
        // Loading starts only in "view_bill" mode, after masterId and the labels above are set.
        if (viewMode != null && viewMode.equals("view_bill")) {
            dismiss();
            startLoadTask(false);
        }
        AppUtils.logDebug("master_id values:: " + companyName2);
        AppUtils.logDebug("footerValue values:: " + footerEnabled);
        return view;
    }

    @Override
    public void onCancel( DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling the sheet resets state so the next opening starts clean.
        resetState();
    }

	@Override
	public void onClick(View v) {
		// OK in "Sales" mode runs startLoadTask(false) and then closes the host screen. Only a
		// SalesFinishedCustomersList host falls through to dismiss() below.
		if(v.equals(okButton)){
			if(viewMode != null && viewMode.equals("Sales")){
				startLoadTask(false);
				if(context instanceof SalesEntry){
					SalesEntry salesEntry = (SalesEntry)context;
					salesEntry.exitSalesEntry();
					return;
				}else if(context instanceof SaleEntry){
					SaleEntry tabActivity = (SaleEntry)context;
					tabActivity.exitToCustomerList();
					return;
				}else if(context instanceof SalesFinishedCustomersList){

				}else{
					return;
				}
			}else if(viewMode != null && viewMode.equals("SalesOrder")){
				startLoadTask(false);
				dismiss();
				if(context instanceof SalesOrder){
					SalesOrder salesOrder = (SalesOrder)context;
					salesOrder.navigateBack();
				}
				return;
			}else{
				startLoadTask(false);
				return;
			}
		}else if(v.equals(pdfButton)){
			// Sharing is allowed only in "Sales" mode. Every other mode just shows a toast.
			if(viewMode != null && viewMode.equals("Sales")){
				startShare();
				if(context instanceof SalesEntry){
					SalesEntry salesEntry = (SalesEntry)context;
					salesEntry.exitSalesEntry();
					return;
				}else if(context instanceof SaleEntry){
					SaleEntry tabActivity = (SaleEntry)context;
					tabActivity.exitToCustomerList();
					return;
				}else if(context instanceof SalesFinishedCustomersList){

				}else{
					return;
				}
			}else{
				AppUtils.showToast(context, "Sales order don't rights to share as a text");
				return;
			}
		}else if(v.equals(printButton)){
			// Print in "Sales" mode starts no task of its own. It only closes the host, or falls
			// through to dismiss() for SalesFinishedCustomersList.
			if(viewMode != null && viewMode.equals("Sales")){
				if(context instanceof SalesEntry){
					SalesEntry salesEntry = (SalesEntry)context;
					salesEntry.exitSalesEntry();
					return;
				}else if(context instanceof SaleEntry){
					SaleEntry tabActivity = (SaleEntry)context;
					tabActivity.exitToCustomerList();
					return;
				}else if(context instanceof SalesFinishedCustomersList){

				}else{
					return;
				}
			}else if(context instanceof SalesOrder){
				SalesOrder salesOrder = (SalesOrder)context;
				salesOrder.navigateBack();
				return;
			}
		}else{
			return;
		}

		// Reached only from a SalesFinishedCustomersList host in "Sales" mode, or from print
		// outside "Sales" mode when the host is not a SalesOrder.
		dismiss();


	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		super.onDismiss(dialog);
	}
	@Override
	public void onDetach() {
		super.onDetach();
	}


	/**
	 * Builds "name\naccount\nbranch & ifsc" for the ledger whose master_id equals
	 * bankAccountDetails. If several rows match, they are appended with no separator between them.
	 */
	public String getBankDetails(){
		final StringBuilder stringBuilder = new StringBuilder();
		Cursor cursor = null;
		if(viewMode != null && viewMode.equals("view_bill")){
			cursor = database.rawQuery("select cus_name,bank_acc_no,bank_branch,bank_ifs_code from ledger where master_id = ? ", new String[]{bankAccountDetails});
		}else{
			cursor = database.rawQuery("select cus_name,bank_acc_no,bank_branch,bank_ifs_code from ledger where master_id = ? "
					, new String[]{bankAccountDetails});
		}

		if(cursor.getCount() > 0){
			if(cursor.moveToFirst()){
				do{
					stringBuilder.append(cursor.getString(0));
					stringBuilder.append("\n");
					stringBuilder.append(cursor.getString(1));
					stringBuilder.append("\n");
					stringBuilder.append(cursor.getString(2));
					stringBuilder.append(" & ");
					stringBuilder.append(cursor.getString(3));
				}while(cursor.moveToNext());
			}
		}
		cursor.close();
		return stringBuilder.toString();
	}

	/**
	 * Builds the company address block for senderName. As a side effect it sets billingLabel to
	 * comp_state, which buildTaxRows then passes to compareStates.
	 */
	public String getCompanyInfo3(){
		StringBuilder stringBuilder = new StringBuilder();
		String query = "select add_1,add_2,add_3,add_4,comp_state,gst_no,email,state_code,basic_name from company where company_name = ? ";
		AppUtils.logDebug("getCompanyInfo()::  " + query);
		Cursor cursor = database.rawQuery(query, new String[]{senderName});
		AppUtils.logDebug("View Company name :: " + senderName);
		if(cursor.getCount() > 0){
			if(cursor.moveToFirst()){
				do{
					stringBuilder.append(cursor.getString(0));
					stringBuilder.append("\n");
					stringBuilder.append(cursor.getString(1));
					stringBuilder.append("\n");
					stringBuilder.append(cursor.getString(2));
					stringBuilder.append("\n");
					stringBuilder.append(cursor.getString(3));
					stringBuilder.append("\n");
					billingLabel = cursor.getString(4);
					AppUtils.logDebug("View state name :: " + billingLabel);
					String billingTaxNo = cursor.getString(5);
					String emailAddress = cursor.getString(6);
					AppUtils.logDebug("basic name is ::" + cursor.getString(8));
					stringBuilder.append("State Name   :");
					stringBuilder.append(cursor.getString(4));
					stringBuilder.append(",Code: " + cursor.getString(7));
					stringBuilder.append("\n");

					// The GSTIN and e-mail lines are left out when the value is null, empty or a
					// single space.
					if(billingTaxNo != null && !billingTaxNo.equals("") && !billingTaxNo.equals(" ")){
						stringBuilder.append("GSTIN/UIN    :");
						stringBuilder.append(cursor.getString(5));
						stringBuilder.append("\n");
					}
					if(emailAddress != null && !emailAddress.equals("") && !emailAddress.equals(" ")){
						stringBuilder.append("E-Mail: ");
						stringBuilder.append(cursor.getString(6));
						stringBuilder.append("\n");
					}
				}while(cursor.moveToNext());
			}
		}
		cursor.close();
		return stringBuilder.toString();
	}

	/**
	 * When the query returns several rows, the last one wins. narration is shared with
	 * loadVoucherHeader, so whichever of the two runs later sets it.
	 */
	public void loadSalesHeader(){
		Cursor cursor = null;
		if(viewMode != null && viewMode.equals("Sales")){
			AppUtils.logDebug("getheaderinfo():: select server_invoice_no,dc_date , narration   from sales_entry where remote_auto_id=? and active_cid=? remote auto id is:: " + remoteAutoId);
			cursor = salesDb.rawQuery(" select server_invoice_no,dc_date , narration   from sales_entry where remote_auto_id=? and active_cid=? "
					, new String[] { remoteAutoId, activeCid });
		}else{
			AppUtils.logDebug("getheaderinfo():: select dc_no,dc_date , narration from sales where dc_no=? and guid=? and active_cid=?dc_no:: " + dcNo + "guid is ::" + guid  + "company id is ::" + activeCid);
			cursor = salesDb.rawQuery(" select dc_no,dc_date , narration from sales where dc_no=? and guid=? and active_cid=?", 
					new String[] { dcNo, guid, activeCid });
		}

		if(cursor.getCount() > 0){
			if(cursor.moveToFirst()){
				do{
					voucherNumber = cursor.getString(0);
					invoiceDate   = cursor.getString(1);
					narration = cursor.getString(2);
				}while(cursor.moveToNext());
			}
		}
		cursor.close();
	}

	public void loadVoucherHeader(){
		String qry = " select vch_no,vch_date,ref_no,narration from vouchers where master_id=? ";
		Cursor cursor = database.rawQuery(qry
				, new String[] { masterId });

		AppUtils.logDebug("getHeaderInfo:: " +qry );


		if(cursor.getCount() > 0){
			if(cursor.moveToFirst()){
				do{
					voucherNo = cursor.getString(0);
					voucherDate = cursor.getString(1);
					billReference = cursor.getString(2);
					narration = cursor.getString(3);

					AppUtils.logDebug("Narration content:: " + narration);
				}while(cursor.moveToNext());
			}
		}
		cursor.close();
	}



	/* Collects the tax and charge rows of the bill and splits them into pages of rowsPerPage lines. */
	public ArrayList<RecordItem> buildTaxRows(ArrayList<RecordItem> mdsl){

		AppUtils.logDebug("Before Final Size : " + pages.size());

		int entry = 0;
		String name=null;
		// allRows is reset once per call. pages, currentPage2 and itemCount are not reset, so the
		// caller must set them up first and they carry over between calls.
		allRows = new ArrayList<RecordItem>();

		ArrayList<RecordItem> addCharges = new ArrayList<RecordItem>();
		Cursor cursor = null;



		if(viewMode != null && viewMode.equals("Sales")){
			String qry = "select cus_name,net_amount,"
					+ "cgst,sgst,igst,round_off,gross_amount,buyback_amount , buyback_description, buyback_ledger_name,"
					+ " sales_tax_ledger  from sales_entry where remote_auto_id = ? and active_cid=? ";

			AppUtils.logDebug("getIGSTCGST:: " + qry + " remote_auto_id:: " + remoteAutoId);

			cursor = salesDb.rawQuery(qry
					, new String[] { String.valueOf(remoteAutoId), String.valueOf(activeCid) });
		}else{
			// Outside "Sales" mode the columns are wrapped in ifnull, so the string tests below
			// never see null. The "Sales" query has no ifnull, and it is the only one with columns
			// 7 to 10.
			String qry = "select cus_name,ifnull(net_amount,0), ifnull(cgst,0), ifnull(sgst,0), ifnull(igst,0), ifnull(round_off,0), ifnull(gross_amount,0 ) "
					+ "from sales where dc_no=? and guid=? and active_cid=?";

			AppUtils.logDebug("getIGSTCGST:: " + qry + " Dc_no_id:: " + dcNo );

			cursor = salesDb.rawQuery(qry
					, new String[] { dcNo, guid, activeCid });
		}

		// columnSpan holds the number of matching bill rows.
		columnSpan = cursor.getCount();

		AppUtils.logDebug("getIGSTCGS:: item count:: " + columnSpan);

		if(cursor.getCount() > 0){

			if(cursor.moveToFirst()){
				do{

					// The fields are filled by column position, whatever their names say.
					// cgstAmount=cgst, sgstAmount=sgst, igstAmount=igst, partyCountry=round_off,
					// grossAmount=gross_amount, amountText=net_amount.
					customerName = cursor.getString(0);
					cgstAmount   = cursor.getString(2);
					sgstAmount       = cursor.getString(3);
					igstAmount   = cursor.getString(4);
					partyCountry = cursor.getString(5);
					grossAmount       = cursor.getString(6);
					if(viewMode.equals("Sales")){
						// In "Sales" mode: buyBackAmount=buyback_amount and
						// buyBackDescription=buyback_description.
						buyBackAmount = cursor.getString(7);
						buyBackDescription = cursor.getString(8);
						cursor.getString(9);
					}
					if (ackNumber != null && ackNumber .equals("1")){
						// Column 10 (sales_tax_ledger) is read as a JSON array of tax entries. It
						// exists only in the "Sales" query.
						taxLedgerJson = cursor.getString(10);
					}

					AppUtils.logDebug("sale_value value is::" + taxLedgerJson);
					amountText   = cursor.getString(1);
					JSONArray allShippingCharges=null;
					// gross_amount must be a numeric string. new BigDecimal throws
					// NumberFormatException for anything else, including "null".
					cgstTotal = new BigDecimal(String.valueOf(grossAmount));
					// taxRate is unboxed here, so it must be non-null before this method is
					// called.
					double cgstValue = taxRate;
					cgstValue*=2;
					double new_value = cgstValue;


					AppUtils.logDebug("new igstcgst name is ::" + taxLedgerJson);
					// When ackNumber is "1", tax rows come from the JSON array instead of the
					// cgst/sgst/igst columns.
					if (ackNumber != null && ackNumber .equals("1")){
						getCompanyInfo3();
						AppUtils.logDebug("state is ::" + billingLabel + " sale state is ::" + ackDate+ " state is::" + stateCode);
						String counts = compareStates(billingLabel, ackDate );
						AppUtils.logDebug("count values is::" + counts);

						try{
							centralTaxCount= Integer.parseInt(counts);

							if(taxLedgerJson != null && taxLedgerJson.length() > 0){
								allShippingCharges = new JSONArray(taxLedgerJson);
								entry = allShippingCharges.length();
								for (int temp = 0; temp < allShippingCharges.length(); temp++) {

									JSONObject shippingCharge = (JSONObject) allShippingCharges.get(temp);
									// A missing "name" or "amt" key gives a null title or amount.
									// A null amount makes the row a description line further down.
									if(shippingCharge.has("name")){
										name =  shippingCharge.getString("name");
									}else{
										name = null;
									}


									String amount;
									if(shippingCharge.has("amt")){
										amount =  shippingCharge.getString("amt");
									}else{
										amount = null;
									}

									allRows.add(new RecordItem(name,amount,null, null, null, null, null, null, null, null, null));
									AppUtils.logDebug("Name is ::" + name + "  amt is ::" + amount);


								}
							}
							AppUtils.logDebug("size new igst count is ::" + allShippingCharges.length());
							// Only the last JSON entry's name is counted into itemCount here, by
							// its wrapped line count.
							final String truncatedName = truncateName(name, itemLineWidth);
							final int tndCount = truncatedName.split("\\n").length;
							itemCount+=tndCount;





						}catch(JSONException jsonExe){
							jsonExe.printStackTrace();
							AppUtils.logDebug("Error is occur ::" + jsonExe.getMessage());
						}
					}else{
						// Zero is tested as the exact string "0", so a value like "0.00" counts as
						// non-zero. CGST and SGST are both added only when both are non-zero;
						// otherwise IGST is added if it is non-zero.
						if(!cgstAmount.equals("0") && !sgstAmount.equals("0")){	
							centralTaxCount = 2;
							allRows.add(new RecordItem("CGST",cgstAmount,null, null, null, null, null, null, null, null, null));
							allRows.add(new RecordItem("SGST",sgstAmount,null, null, null, null, null, null, null, null, null));
						}else if(!igstAmount.equals("0")){
							centralTaxCount = 1;
							allRows.add(new RecordItem("IGST",igstAmount,null, null, null, null, null, null, null, null, null));
						}else if(!cgstAmount.equals("0") && !sgstAmount.equals("0") && !igstAmount.equals("0")){
							centralTaxCount = 0;
						}

						// Round off is skipped for both "0" and "0.00".
						if(!partyCountry.equals("0.00") && !partyCountry.equals("0")){
							allRows.add(new RecordItem("Round Off",partyCountry,null, null, null, null, null, null, null, null, null));
						}

						if(buyBackAmount != null && !buyBackAmount.equals("0.00") && !buyBackAmount.equals("0")){
							// The buyback amount is shown negated by prefixing "-" to its text.
							// For example, "150" becomes "-150".
							allRows.add(new RecordItem("Less Buy Back Amount","-"+buyBackAmount,null, null, null, null, null, null, null, null, null));
						}

						if(buyBackDescription != null && !buyBackDescription.equals("") && !buyBackDescription.equals("0")){
							// A buyback description becomes a title-only row, which is laid out as
							// a description line.
							allRows.add(new RecordItem(buyBackDescription,null,null, null, null, null, null, null, null, null, null));
						}
					}
					AppUtils.logDebug("Total Size : " + allRows.size());
					AppUtils.logDebug("MDS Total Size : " + currentPage2.size());
					for(int p = 0; p < allRows.size(); p++ ){

						RecordItem obj = allRows.get(p);
						String new_name = obj.getTitle();
						String desc = obj.getSubtitle();
						boolean isDescfound;
						exportName =  obj.getSubtitle();
						// a row with a title but no amount is a description line
						if(new_name != null && !new_name.equals("") && (exportName == null)){

							isDescfound = true;
						}else{
							isDescfound = false;
						}

						AppUtils.logDebug(p + " is from desc : " + isDescfound);

						AppUtils.logDebug("tax_name value of the name:: " + new_name);
						AppUtils.logDebug("lbb_descr value of the name:: " + desc);
						AppUtils.logDebug("v1 value of the name:: " + cgstTotal);
						AppUtils.logDebug("Tax : " + new_name + " " + exportName);
						AppUtils.logDebug("Total Tax value:: " + grossAmount);
						String shortName=truncateName(new_name, itemLineWidth);
						if (ackNumber != null && ackNumber .equals("1")) {
							// With JSON tax rows, lineCount grows by this row's line count only in
							// two cases: lineCount ≤ 3 with more than 5 entries, or lineCount ≤ 5
							// with more than 4 entries.
							if(lineCount <= 3){
								if(entry > 5){
									int newCustNameLn = (shortName.split("\\n")).length;
									lineCount = lineCount + newCustNameLn;

								}
							}else if(lineCount <= 5){
								if(entry > 4){
									int newCustNameLn = (shortName.split("\\n")).length;
									lineCount = lineCount + newCustNameLn;
								}
							}


						}
						AppUtils.logDebug("new Namew is :: " + shortName);
						if(isDescfound){
							String desctext = obj.getTitle();
							AppUtils.logDebug("Desc is :: " + shortName);
							if(desctext != null && !desctext.isEmpty() && (desc == null)){
								String finalText=truncateName(desctext, itemLineWidth);
								// Each wrapped line of a description is indented by three spaces.
								// For example, "A\nB" becomes "   A\n   B". A single-line
								// description is not indented.
								if(finalText.contains("\n")){
									String []printhi=finalText.split("\\n");
									finalText="";
									for(int ji=0;ji<printhi.length;ji++){
										finalText=finalText+"   "+printhi[ji];
										if(ji+1<printhi.length){
											finalText=finalText+"\n";
										}
									}
								}else{
									finalText=truncateName(finalText, itemLineWidth);
									if(finalText.contains("\n")){
										String []printhi=finalText.split("\\n");
										finalText="";
										for(int ji=0;ji<printhi.length;ji++){
											finalText=finalText+"   "+printhi[ji];
											if(ji+1<printhi.length){
												finalText=finalText+"\n";
											}
										}
									}
								}
								final int narrationhei = finalText.split("\\n").length;
								itemCount+=narrationhei;
								AppUtils.logDebug(lineCount +" Less buy back "+itemCount);
								AppUtils.logDebug("DMS : " + currentPage2.size() +" GLIST : "+ pages.size());

								// itemCount counts printed lines on the current page, not rows. A
								// page is closed as soon as the count reaches exactly rowsPerPage.
								if(itemCount <= rowsPerPage){
									currentPage2.add(new RecordItem(finalText,null, null, null, null, null, null, null, null, String.valueOf(finalText.split("\\n").length), "7"));
									if(itemCount == rowsPerPage){
										itemCount = 0;
										pages.add(currentPage2);
										currentPage2 = new ArrayList<RecordItem>();
									}else{
										if((p + 1) == allRows.size()){
											pages.add(currentPage2);
											currentPage2 = new ArrayList<RecordItem>();
										}else{
											continue;
										}
									}
								}else{

									// fill the current page with blank rows and start a new one
									int bottomLines = itemCount - (rowsPerPage);
									for(int ib = 0; ib < bottomLines; ib++){
										// Blank rows carry a line count of "1", so each occupies
										// one line.
										currentPage2.add(new RecordItem(null,null, null, null, null, null, null, null, null, "1", "5"));
										if(ib + 1 == bottomLines){
											itemCount = 0;
											pages.add(currentPage2);
											currentPage2 = new ArrayList<RecordItem>();

										}
									}

									itemCount = 0;

									itemCount +=(finalText.split("\\n").length);

									currentPage2.add(new RecordItem(finalText, null, null, null, null, null, null, null, null, String.valueOf(finalText.split("\\n").length), "7"));
								}
							}
						}else{
							if(itemCount <= rowsPerPage){
								// The tenth argument carries the row's wrapped line count as a
								// string.
								currentPage2.add(new RecordItem(shortName, shortName, exportName, null, null, null, null, null, null, String.valueOf(shortName.split("\\n").length), "4"));
								AppUtils.logDebug("the v3 value of db in IGST new_name" + new_name);
								AppUtils.logDebug("the v3 value of db in IGST " + exportName);
								if(itemCount == rowsPerPage){
									itemCount = 0;
									pages.add(currentPage2);
									currentPage2 = new ArrayList<RecordItem>();
								}else if((p + 1) == allRows.size()){
									pages.add(currentPage2);
									currentPage2 = new ArrayList<RecordItem>();
								}
							}else{
								int bottomLines = (itemCount) - (rowsPerPage);
								for(int ib = 0; ib < bottomLines; ib++){
									currentPage2.add(new RecordItem(null,null, null, null, null, null, null, null, null, "1", "5"));
									if(ib + 1 == bottomLines){
										pages.add(currentPage2);
										currentPage2 = new ArrayList<RecordItem>();
									}
								}
								itemCount = 0;
								itemCount+=(shortName.split("\\n").length);
								currentPage2.add(new RecordItem(shortName, shortName, exportName, null, null, null, null, null, null, String.valueOf(shortName.split("\\n").length), "4"));

								AppUtils.logDebug("the v3 value of db in IGST and CGST new_name" + new_name);
								AppUtils.logDebug("the v3 value of db in IGST and CGST" + exportName);
								if((p + 1) == allRows.size()){
									pages.add(currentPage2);
									currentPage2 = new ArrayList<RecordItem>();
								}
							}

							// This guarantees at least one page once the last row is placed, even
							// if no earlier step closed a page.
							if((p + 1) == allRows.size() && pages.size() <= 0){
								pages.add(currentPage2);
								currentPage2 = new ArrayList<RecordItem>();
							}
						}
					}
					AppUtils.logDebug("DMS : " + currentPage2.size());




				}while(cursor.moveToNext());


			}

		}
		cursor.close();

		AppUtils.logDebug("Final Size : " + pages.size());

		// The argument is returned unchanged. The result is left in the pages and currentPage2
		// fields.
		return mdsl;
	}

    public ArrayList<RecordItem> loadTaxRows(ArrayList<RecordItem> items) {
        //get ledger entries of the voucher that are not stock accounts
        String igst_cgst_query="select v.l_name,v.l_amt,v.invoice_rate from vouchers \n" +
                "    inner join voucher_ledger as v on \n" +
                "    vouchers.master_id  = v.master_id \n" +
                "    inner join ledger on \n" +
                "    ledger.master_id  = v.party_id\n" +
                "    where v.master_id = ?  \nAND " +
                "(v.l_name NOT IN " +
                "(SELECT voucher_items.stock_account FROM voucher_items WHERE voucher_items.master_id = ? )) order by v.id asc";
        AppUtils.logDebug("Get igat and cgst:: "+igst_cgst_query);
        Cursor igst_cgst_cursor = database.rawQuery(igst_cgst_query,
                new String[]{String.valueOf(masterId), String.valueOf(masterId)});
        // Every ledger row is counted here, including the first one, which is never printed as a
        // row.
        columnSpan=igst_cgst_cursor.getCount();
        if (igst_cgst_cursor.getCount() > 0 && igst_cgst_cursor.moveToFirst()) {
            do {
                // The first ledger row is held back as cgstTotal, not added to the page. If it is
                // the only row, the open page is flushed here.
                if (igst_cgst_cursor.getPosition() == 0) {
                    String firstAmount = igst_cgst_cursor.getString(1);
                    // Every "-" is stripped, so "-1200.50" becomes 1200.50. The amount text must
                    // be numeric, and a null amount throws.
                    cgstTotal = new BigDecimal((firstAmount.startsWith("-"))?firstAmount.replace("-",""):firstAmount);
                    AppUtils.logDebug("Total amt in main:: "+cgstTotal);
                    igst_cgst_cursor.getString(0);
                    if(igst_cgst_cursor.isLast())
                    {
                        pages.add(currentPage2);
                        currentPage2 = new ArrayList<>();
                    }
                }
                else {
                    amountText = igst_cgst_cursor.getString(1);
                    AppUtils.logDebug("get cgst amount value is ::" + amountText);


                    // taxRate is unboxed here, so it must be set before this method runs or a
                    // NullPointerException is thrown.
                    Double.parseDouble(String.valueOf(taxRate * 2));
                    new Paragraph(25.0F).setSpacingAfter(10.0F);
                    String ledgerName = igst_cgst_cursor.getString(0);
                    String invoice_rate = igst_cgst_cursor.getString(2);
                    String amount_value = amountText;
                    // A round-off entry with an empty amount prints a single space in place of its
                    // name.
                    if (ledgerName.startsWith("Round")) {
                        if (amount_value.equals(""))
                            ledgerName = " ";
                        AppUtils.logDebug("Round off values i ::" + amountText);
                        AppUtils.logDebug("Round off values amount_value ::" + amount_value);
                    }
                    String rate;
                    // A missing or zero rate leaves both the rate and the "%" suffix blank, so no
                    // "0%" appears.
                    if (invoice_rate == null || invoice_rate.equals("0") || invoice_rate.equals("")) {
                        rate = "";
                        invoice_rate = rate;
                    } else {
                        rate = "%";
                    }

                    String new_name=truncateName(ledgerName,itemLineWidth);
                    AppUtils.logDebug("the v3 value of db in IGST and CGST  " + ledgerName);
                    AppUtils.logDebug("the v2 value of db in amount  " + amountText);
                    AppUtils.logDebug("the v3 value of db ininvoice rate  " + invoice_rate);

                    AppUtils.logDebug("the v3 value of db in invoice rate new_name  " + new_name);

                    AppUtils.logDebug("count value is2 ::" + chunkSize);

                    Cursor taxTypeCursor = getTaxTypeCursor();
                    AppUtils.logDebug("size igst count is ::" + taxTypeCursor.getCount());

                    AppUtils.logDebug("size v1 count is ::" + ledgerName.length());
                    itemCount = itemCount + new_name.split("\\n").length;
                    if (ledgerName != null && ledgerName.length() > 5) {
                        if (lineCount <= 4) {
                            if (taxTypeCursor.getCount() > 5) {
                                lineCount = lineCount + new_name.split("\\n").length;
                            }
                        } else if (lineCount <= 5) {
                            if (taxTypeCursor.getCount() > 4) {
                                lineCount = lineCount + new_name.split("\\n").length;
                            }
                        } else if (lineCount <= 3) {
                            if (taxTypeCursor.getCount() > 6) {
                                lineCount = lineCount + new_name.split("\\n").length;
                            }
                        }
                    }
                    if(itemCount<=rowsPerPage)
                    {
                        // Tagged "4" as a ledger row. The second-to-last argument is the row's
                        // line count.
                        currentPage2.add(new RecordItem(null, new_name, amount_value, invoice_rate, rate, null, null, null, null, String.valueOf(new_name.split("\\n").length), "4"));
                        // A page that is exactly full is closed and counting restarts. A partial
                        // page is closed only at the last ledger row.
                        if(itemCount==rowsPerPage){
                            itemCount=0;
                            pages.add(currentPage2);
                            currentPage2 = new ArrayList<>();
                        }
                        else
                        if(igst_cgst_cursor.isLast()){
                            pages.add(currentPage2);
                            currentPage2 = new ArrayList<>();
                        }
                    }
                    else {
                        // page overflow: pad with blank rows, then continue on a new page
                        int rowCount=0;
                        // The row overflows the page: add itemCount - rowsPerPage blank filler
                        // rows ("5"), close the page, then start the next page with this row. For
                        // example, itemCount 16 plus a 3-line name gives 19, so one filler row is
                        // added and the new page starts at 3.
                        rowCount=itemCount-rowsPerPage;
                        for(int j=0;j<rowCount;j++){
                            currentPage2.add(new RecordItem(null,null,null,null,null,null,null,null,null,"1","5"));
                            if(j+1==rowCount){
                                pages.add(currentPage2);
                                currentPage2 = new ArrayList<>();
                            }
                        }
                        itemCount=0;
                        itemCount=itemCount+new_name.split("\\n").length;
                        currentPage2.add(new RecordItem(null, new_name, amount_value, invoice_rate, rate, null, null, null, null, String.valueOf(new_name.split("\\n").length), "4"));

                        AppUtils.logDebug("the v3 value of db in IGST and CGST" + amountText);
                        if (igst_cgst_cursor.isLast()) {
                            pages.add(currentPage2);
                            currentPage2 = new ArrayList<>();
                        }
                    }
                }

                // Makes sure at least one page exists once the last ledger row is reached.
                if(igst_cgst_cursor.isLast() && pages.size()<=0){
                        pages.add(currentPage2);
                        currentPage2 = new ArrayList<>();

                }
            } while (igst_cgst_cursor.moveToNext());
        }
        igst_cgst_cursor.close();
        return items;
    }


    /*  item level details  */

    public ArrayList<RecordItem> loadItemRows(ArrayList<RecordItem> items)
    {
        String itemQuery;
        Cursor print_item_query;
        // Sales mode reads sales_entry tables by remoteAutoId. Any other mode reads sales tables
        // by dcNo, guid and activeCid, with active items only. Column positions 0–8 are the same
        // in both queries.
        if(viewMode!=null && viewMode.equals("Sales"))
        {
            itemQuery="select " +
                    "vi.item_name," +
                    "vi.item_hsn," +
                    "vi.item_billed_qty," +
                    "vi.single_amount," +
                    "vi.item_discount," +
                    "vi.amount," +
                    "vi.uom,"+
                    "vi.item_description,"+
                    "v.narration as narration " +
                    "from sales_entry_item as vi inner join sales_entry as v on " +
                    " v.sales_auto_id= vi.sales_auto_id " +
                    "where v.remote_auto_id=? " +
                    " and  v.active_cid=? ";
            AppUtils.logDebug("print query in main table:: "+itemQuery);
            print_item_query = salesDb.rawQuery(itemQuery,
                    new String[]{String.valueOf(remoteAutoId),String.valueOf(activeCid)});
        }
        else {
            // Only this query maps null amounts to 0, so in Sales mode a null discount column
            // throws at the getString(4).equals check below.
            itemQuery = "select " +
                    "vi.item_name," +
                    "vi.item_hsn, " +
                    "vi." + AppConstants.itemQtyColumn + ", " +
                    "ifnull(vi.single_amount,0), " +
                    "ifnull(vi.item_discount,0), " +
                    "ifnull(vi.amount,0)," +
                    "vi.uom," +
                    "vi.item_description," +
                    "v.narration as narration " +
                    "from sales_item as vi inner join sales as v on " +
                    " v.sales_order_auto_id= vi.sales_order_auto_id " +
                    "where v.dc_no=? and  v.guid=? " +
                    "and v.active_cid=?" +
                    " and vi.isActive = ? ";
            AppUtils.logDebug("print query in main table:: " + itemQuery);
            print_item_query = salesDb.rawQuery(itemQuery,new String[]{String.valueOf(dcNo),guid,activeCid,"1"});
        }

        String rateColumn;
        // lineCount restarts for each invoice, but itemCount carries on from the ledger rows
        // already placed on the open page.
        lineCount=0;
        AppUtils.logDebug("Count of items:: "+lineCount);

        if (print_item_query.getCount()>0)
        {
            if (print_item_query.moveToFirst())
            {
                do {
                    rateColumn = print_item_query.getString(3);
                    String discColumn=print_item_query.getString(4);
                    itemDescription=print_item_query.getString(7);
                    print_item_query.getString(8);
                    String taxable_amount=print_item_query.getString(5);

                    AppUtils.logDebug("getItemInfo rateColumn:: " +rateColumn+"-");
                    AppUtils.logDebug("getItemInfo discColumn:: " +discColumn);
                    AppUtils.logDebug("getItemInfo item description:: " +itemDescription);
                    AppUtils.logDebug("so type is ::" +amountType);
                    AppUtils.logDebug("sale type is ::" +ackNumber);

                    String descText="0";

                    // The column flags are static, so they are shared by every instance and
                    // persist after this call.
                    if(isCancelled)
                    {
                        if(discColumn!=null && !discColumn.equals("")&& !discColumn.equals("0"))
                        {
                            AppUtils.logDebug("status is ::" +hasDisableDiscValue);
                            isHasRateColumn=true;
                            isHasDiscountColumn=true;
                            compactLayout2=false;
                        }
                        else
                        {
                            compactLayout2=true;
                            isHasDiscountColumn=true;
                            isHasRateColumn=true;
                            hasDisableDiscValue=false;
                        }
                        exportMode =false;
                    }
                    else
                    {
                        // documentType is dereferenced whenever viewMode is non-null, so it must
                        // be set in that case.
                        if(viewMode!=null && documentType.equals("Closing Stock Entry"))
                        {
                            compactLayout2 =true;
                            isHasDiscountColumn=true;
                            isHasRateColumn=false;
                            hasDisableDiscValue =false;
                            exportMode =false;
                        }
                        else
                        {
                            compactLayout2 =true;
                            hasDisableDiscValue =true;
                            exportMode =true;
                            AppUtils.logDebug("taxable valus is ::");
                            // This branch only turns the rate and discount columns on. Once one
                            // item has a rate or discount, the column stays on.
                            if((rateColumn!=null && !rateColumn.equals(""))&&(!rateColumn.equals(" ")))
                            {
                                if(!isHasRateColumn)
                                    isHasRateColumn=true;
                            }
                            if((discColumn!=null && !discColumn.equals("0") && !discColumn.equals(""))) {
                                if (!isHasDiscountColumn)
                                    isHasDiscountColumn = true;
                            }

                        }
                    }
                    //quantity and unit columns
                    String qtyColumn=print_item_query.getString(2);
                    String uomName=print_item_query.getString(6);


                    AppUtils.logDebug("v1 and v2 values:: " +qtyColumn+"v2:::"+uomName);
                    // A blank taxable amount counts as 0 so that the BigDecimal add succeeds.
                    if(print_item_query.getString(5)!=null && !print_item_query.getString(5).equals("") && !print_item_query.getString(5).equals(" "))
                        taxable_amount=print_item_query.getString(5);
                    else
                        taxable_amount="0";
                    //final total amount
                    totalAmount=totalAmount.add(amountTotal);
                    totalAmount=totalAmount.add(new BigDecimal(taxable_amount));

                    //Discount Rate
                    discountRate=(print_item_query.getString(4).equals("0"))?"":print_item_query.getString(4);

                    // Final total quantity
                    totalQuantity =totalQuantity  +Double.parseDouble(qtyColumn);



                    final String le_name=print_item_query.getString(0);

                    AppUtils.logDebug("Items name ::"+le_name);
                    Paragraph items_name = new Paragraph(25.0F);
                    items_name.setSpacingAfter(10.0F);

                    String new_name=truncateName(le_name,itemLineWidth);

                    AppUtils.logDebug("Item Name : "+new_name);
                    itemCount=itemCount+new_name.split("\\n").length;
                    lineCount=lineCount+new_name.split("\\n").length;
                    AppUtils.logDebug("Custom "+itemCount);

                    if(itemCount<=rowsPerPage)
                    {
                        // On a normal page, the quantity is printed with its unit (e.g. "5 Nos"),
                        // and a blank rate prints as "0". The serial number is the 1-based cursor
                        // position.
                        currentPage2.add(new RecordItem(new_name,print_item_query.getString(1),print_item_query.getString(2).concat(" "+uomName), ((print_item_query.getString(3)==null || print_item_query.getString(3).equals(""))?descText:print_item_query.getString(3)), uomName, discountRate,taxable_amount,null,String.valueOf(print_item_query.getPosition()+1),String.valueOf(new_name.split("\\n").length),"1"));

                        if(itemCount==rowsPerPage){
                            itemCount=0;
                            pages.add(currentPage2);
                            currentPage2 = new ArrayList<>();
                        }


                    }
                    else {
                        // page overflow: pad with blank rows, then continue on a new page
                        int rowCount=0;
                        // Same overflow rule as for ledger rows. For example, 17 used lines plus a
                        // 2-line item name gives 19, so one filler row is added, the page is
                        // closed and itemCount restarts at 2.
                        rowCount=itemCount-rowsPerPage;
                        for(int j=0;j<rowCount;j++){
                            currentPage2.add(new RecordItem(null,null,null,null,null,null,null,null,null,"1","5"));
                            if(j+1==rowCount){
                                itemCount=0;
                                pages.add(currentPage2);
                                currentPage2 = new ArrayList<>();
                            }
                        }
                        itemCount=0;
                        itemCount=itemCount+new_name.split("\\n").length;
                        currentPage2.add(new RecordItem(new_name,print_item_query.getString(1),print_item_query.getString(2).concat(" "+uomName), ((print_item_query.getString(3)==null || print_item_query.getString(3).equals(""))?descText:print_item_query.getString(3)), uomName, discountRate, taxable_amount, null, String.valueOf(print_item_query.getPosition()+1), String.valueOf(new_name.split("\\n").length), "1"));

                    }
                    AppUtils.logDebug("Global Size : Before : desc "+itemCount);
                    // item description logic for PDF printing's.

                    if(!itemDescription.isEmpty()) {
                        // Wrapped 3 narrower than names (34 columns) because each line is indented
                        // by three spaces.
                        String new_name2=truncateName(itemDescription,itemLineWidth-3);

                        String new_name3 = "";

                        if(new_name2.contains("\n")) {
                            String[] array2 = new_name2.split("\\n");
                            for (int p = 0; p < array2.length; p++) {
                                String value = "   ";
                                new_name3 = new_name3 + value + array2[p];
                                if (p + 1 < array2.length) {
                                    new_name3 = new_name3 + "\n";
                                }
                            }
                        }
                        else
                        {
                            // A single-line description is indented, then wrapped again, because
                            // the indent can push it past the width. If it wraps, each resulting
                            // line gets another three spaces.
                            new_name2=truncateName("   "+new_name2,itemLineWidth-3);
                            if(new_name2.contains("\n")) {
                                String[] array2 = new_name2.split("\\n");
                                for (int p = 0; p < array2.length; p++) {
                                    String value = "   ";
                                    new_name3 = new_name3 + value + array2[p];
                                    if (p + 1 < array2.length) {
                                        new_name3 = new_name3 + "\n";
                                    }
                                }
                            }
                            else
                                new_name3=new_name2;
                        }
                        new_name2=new_name3;
                        lineCount=lineCount+new_name2.split("\\n").length;
                        itemCount=itemCount+new_name2.split("\\n").length;


                        AppUtils.logDebug("Custom "+itemCount);

                        if(itemCount<=rowsPerPage)
                        {
                            // Tagged "6": the description takes its own rows below the item, with
                            // the other columns empty.
                            currentPage2.add(new RecordItem(new_name2,  null, null, null,  null,   null, null, null, null, String.valueOf(new_name2.split("\\n").length),"6"));
                            if(itemCount==rowsPerPage){
                                itemCount=0;
                                pages.add(currentPage2);
                                currentPage2 = new ArrayList<>();
                            }
                        }

                        else {
                            int rowCount=0;
                            // A description that does not fit moves to a new page after the filler
                            // rows. It is not split across pages.
                            rowCount=itemCount-rowsPerPage;

                            for(int j=0;j<rowCount;j++){

                                currentPage2.add(new RecordItem(null,null,null,null,null,null,null,null,null,"1","5"));

                                if(j+1==rowCount){
                                    pages.add(currentPage2);
                                    currentPage2 = new ArrayList<>();
                                    itemCount=0;
                                }
                            }
                            itemCount=0;
                            itemCount=itemCount+new_name2.split("\\n").length;
                            currentPage2.add(new RecordItem(  new_name2,   null, null, null,  null,   null, null, null, null, String.valueOf(new_name2.split("\\n").length),"6"));

                        }
                        AppUtils.logDebug("Global Size : After : desc "+itemCount);

                    }
                }while(print_item_query.moveToNext());

            }
            AppUtils.logDebug(itemCount+" Print for line ");
            // After the items come a blank separator row ("2") and the total row ("3"). Each takes
            // one line and is checked only for an exactly full page.
            itemCount=itemCount+1;
            currentPage2.add(new RecordItem(null, null, null, null,null,
                    null, null,null,null,"1","2"));
            if(itemCount==rowsPerPage){
                itemCount=0;
                pages.add(currentPage2);
                currentPage2 = new ArrayList<>();
            }
            itemCount=itemCount+1;
            // The total row carries totalAmount as plain text in its first field.
            currentPage2.add(new RecordItem(String.valueOf(totalAmount),null,null,null,null,null,null,null,null,"1","3"));
            if(itemCount==rowsPerPage){
                itemCount=0;
                pages.add(currentPage2);
                currentPage2 = new ArrayList<>();
            }

        }
        print_item_query.close();
        AppUtils.logDebug("Final ss count "+lineCount);
        AppUtils.logDebug("Item Level list "+pages.size());
        // A partly filled last page stays in currentPage2, not in pages, so the caller must add
        // it.
        AppUtils.logDebug("Item Level list "+currentPage2.size());
        return items;

    }

    /**
     * Row type codes are 1 item, 7 batch, 8 batch dates, 6 description, 5 blank filler, and 2 and
     * 3 for the closing rows. Each row stores how many lines it spans so that pages stay within
     * rowsPerPage lines.
     */
    public ArrayList<RecordItem> buildItemRows(ArrayList<RecordItem> data) {
        new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD);
        String s = "";
        AppUtils.logDebug("item describtion line 1 ::" + s + "item describtion list1 ::" + "");
        // Column positions read below are 0 name, 1 HSN, 2 quantity with unit, 3 rate, 4 discount,
        // 5 price, 6 description JSON, 7 stock id and 8 item id. Changing the select list shifts
        // every getString index.
        String q = "select vi.item_name,vi.item_hsn,vi.".concat(AppConstants.itemQtyColumn).concat(",vi.item_rate,vi.dis_rate,vi.item_invoice_price,vi.bud,vi.stock_id,vi.id from vouchers as v inner join voucher_items as vi on  v.master_id= vi.master_id where v.master_id=?  ");
        // String.valueOf turns a null masterId into the text "null" rather than SQL NULL.
        Cursor c = database.rawQuery(q, new String[]{String.valueOf(masterId)});
        AppUtils.logDebug("getItemInfo::" + q);
        lineCount = 0;
        AppUtils.logDebug("Count of items:: " + lineCount);
        String uom = "", qty = "0";
        // A voucher with no items adds no rows at all, not even the closing rows.
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
               String item_description_line = "";
                do {

                    // stockId and voucherItemId are fields, so after the loop they hold the last
                    // item's values.
                    stockId = c.getString(7);
                    voucherItemId = c.getString(8);

                    String itemRate = c.getString(3);
                    String disRate = c.getString(4);
                    String item_descrption = c.getString(6);
                    AppUtils.logDebug("getItemInfo rateColumn:: " + itemRate + "-");
                    AppUtils.logDebug("getItemInfo discColumn:: " + disRate);
                    AppUtils.logDebug("getItemInfo item descriptionn:: " + item_descrption);
                    AppUtils.logDebug("item describtion line 2::" + item_descrption + "item describtion list2 ::" + item_description_line);
                    AppUtils.logDebug("value of avoidratecolumn :: " + "enable");
                    AppUtils.logDebug("getiteminfo _mICSGSTCount1 value is :: " + chunkSize);
                    // exportMode is static and is set from chunkSize on every row, so its final
                    // value depends on chunkSize alone.
                    if (chunkSize == 0) {
                        exportMode = false;
                    } else {
                        exportMode = true;
                    }
                    // Both column flags are static and shared by every instance, and this method
                    // only ever sets them to true. A rate of "" or " " counts as absent.
                    if (itemRate != null && !itemRate.equals("") && !itemRate.equals(" ")) {
                        isHasRateColumn= !isHasRateColumn  ? true : isHasRateColumn;
                    }
                    // "0", "0%" and an empty value all mean no discount.
                    if (disRate != null && !disRate.equals("0") && !disRate.equals("") && !disRate.equals("0%")) {
                        isHasDiscountColumn = !isHasDiscountColumn ? true : isHasDiscountColumn;
                    }
                    // Expects quantity and unit separated by a space, so "12 Nos" gives qty 12 and
                    // uom Nos. When the column is empty, qty and uom keep the previous row's
                    // values.
                    if (c.getString(2) != null && !c.getString(2).equals("")) {
                        String[] qty_uom_arr = c.getString(2).split(" ");
                        qty = qty_uom_arr[0];
                        uom = qty_uom_arr[1];
                        AppUtils.logDebug("UOM is ::" + uom);
                    }
                    String totalAmountItem = null;
                    // A blank price counts as 0 so the BigDecimal below can be built.
                    if (c.getString(5) != null && !c.getString(5).equals("") && !c.getString(5).equals(" ")) {
                        totalAmountItem = c.getString(5);
                    } else {
                        totalAmountItem = "0";
                    }
                    // amountTotal is added once per item row, on top of that item's own price.
                    // With amountTotal 5 and prices 100 and 50, the total grows by 160. Both
                    // fields must be non-null before the call.
                    totalAmount = totalAmount.add(amountTotal);
                    totalAmount = totalAmount.add(new BigDecimal(totalAmountItem));
                    // dis_rate is expected non-null here, and "0%" is shown as an empty discount.
                    discountRate = c.getString(4).equals("0%") ? "" : c.getString(4);

                    // qty must parse as a number. If the first row has an empty quantity column,
                    // it counts as 0.
                    totalQuantity += Double.parseDouble(qty);
                    String itenName = c.getString(0);
                    Paragraph paragraph = new Paragraph(25);
                    paragraph.setSpacingAfter(10f);
                    // Each newline-separated line of the returned text counts as one line of page
                    // height.
                    itenName = truncateName(itenName,itemLineWidth );
                    // itemCount is the height of the current page and resets at each page break.
                    // lineCount is the running height of the whole invoice.
                    itemCount += itenName.split("\\n").length;
                    lineCount += itenName.split("\\n").length;
                    // itemCount counts lines on the page being built, and rowsPerPage caps it. A
                    // row that lands exactly on the limit closes the page. A row that passes the
                    // limit is moved to the next page.
                    if (itemCount <= rowsPerPage) {
                        // Item row, type 1. A blank rate becomes "0", the serial is the 1-based
                        // cursor position, and the line count is stored for layout.
                        currentPage2.add(new RecordItem(itenName, c.getString(1), c.getString(2), c.getString(3) != null && !c.getString(3).equals("") ? c.getString(3) : "0", uom, discountRate, totalAmountItem, null, String.valueOf(c.getPosition() + 1), String.valueOf(itenName.split("\\n").length),"1"));
                        if (itemCount == rowsPerPage) {
                            itemCount = 0;
                            pages.add(currentPage2);
                            currentPage2 = new ArrayList<>();

                        }
                    } else {
                        // fill the rest of the page with blank rows, then start a new page
                        int pageAdd = itemCount - rowsPerPage;
                        // Adds itemCount minus rowsPerPage blank one-line rows, which is the
                        // amount of overflow, and then closes the page. For example, with 16 lines
                        // used and a 4-line name, itemCount is 20, so 2 blanks are added and the
                        // name opens the next page with itemCount 4.
                        for (int i = 0; i < pageAdd; i++) {
                            // Blank filler row, type 5, one line high.
                            currentPage2.add(new RecordItem(null, null, null, null, null, null, null, null, null,"1","5"));
                            if ((i + 1) == pageAdd) {
                                itemCount = 0;
                                pages.add(currentPage2);
                                currentPage2 = new ArrayList<>();

                            }
                        }
                        itemCount = 0;
                        itemCount += itenName.split("\\n").length;
                        currentPage2.add(new RecordItem(itenName, c.getString(1), c.getString(2), c.getString(3) != null && !c.getString(3).equals("") ? c.getString(3) : "0", uom, discountRate, totalAmountItem, null, String.valueOf(c.getPosition() + 1), String.valueOf(itenName.split("\\n").length), "1"));
                    }
                    // The empty list is replaced by the query result, which is never null.
                    ArrayList<RecordItem> rowsBatch = new ArrayList<>();
                    rowsBatch = loadBatchRows(stockId,voucherItemId);
                    AppUtils.logDebug("batch_details_option value ::" + batchDetails);

                    AppUtils.logDebug("array data is ::" + rowsBatch.size());

                    String batchNameOther = null, bb_qty = null, batch_name_value = null,
                            date_String_exp = null, date_String_mfg = null, primary_batch = null;

                    // An exception in any batch stops the remaining batches of this item only. The
                    // item's description and the later items are still processed.
                    try {
                        for (int k = 0; k < rowsBatch.size(); k++) {
                            RecordItem itemAtIndex = rowsBatch.get(k);
                            StringBuilder stringBuilderBatch = new StringBuilder();
                            AppUtils.logDebug("batch details in array list :: " + itemAtIndex);
                            batchNameOther = itemAtIndex.getTitle();

                            bb_qty = itemAtIndex.getCity();
                            date_String_mfg = itemAtIndex.getSubtitle();
                            // If the manufacture date does not parse, the raw stored text is shown
                            // instead.
                            try {
                                date_String_mfg = displayDateFormat.format(inputDateFormat.parse(itemAtIndex.getSubtitle()));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // If the expiry date does not parse, date_String_exp keeps the
                            // previous batch's value, or null for the first batch.
                            try {
                                date_String_exp = displayDateFormat.format(inputDateFormat.parse(itemAtIndex.getAddress()));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            AppUtils.logDebug("date format value is ::" + date_String_exp);

                            primary_batch = null;

                            try {
                                if (batchNameOther != null && !batchNameOther.equals("")) {
                                    primary_batch = "Batch: " + batchNameOther;

                                    if (date_String_mfg != null && !date_String_mfg.equals("")) {

                                        stringBuilderBatch.append("Mfg: ").append(date_String_mfg).append("\n");
                                    }
                                    if (date_String_exp != null && !date_String_exp.equals("")) {
                                        stringBuilderBatch.append("Exp: ").append(date_String_exp).append("\n");

                                    }
                                } else {
                                    primary_batch = "";
                                    stringBuilderBatch.append("");
                                    AppUtils.logDebug("primary batch in build ::");

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                AppUtils.logDebug("batch details is ::" + e.getMessage());
                            }

                            AppUtils.logDebug("batch name is ::" + batchNameOther + " qty :: " + bb_qty + " mfg_ date is :: " + date_String_mfg + " batch _exp_ date is ::  " + date_String_exp);
                            AppUtils.logDebug("PRINT batch_name_value -0 VALUES ARE:: " + batch_name_value);
                            String phoneToShow = "";
                            // The batch row, and the date row nested under it, appear only when
                            // batchDetails is non-null and not "0". Otherwise phoneToShow stays
                            // empty and both rows are skipped.
                            if (batchDetails != null) {
                                if (!batchDetails.equals("0")) {
                                    phoneToShow = primary_batch;
                                }
                            }
                            AppUtils.logDebug("desc nsme is start is ::" + phoneToShow);
                            AppUtils.logDebug("desc nsme is batch is ::" + null);
                            if (!phoneToShow.equals("")) {
                                // Three characters are held back for the three-space indent
                                // prefixed to each line below, so the width is 45 - 3 = 42.
                                int customLinewidth = batchLineWidth - 3;
                                String itemBatch = truncateName(phoneToShow,customLinewidth);
                                AppUtils.logDebug("item batch format in item_batch_name1 ::" + itemBatch);
                                String item_batch_name = "";
                                // Text that is already wrapped just gets each line indented.
                                // Single-line text is wrapped again with the indent in front, and
                                // is indented per line if that wraps.
                                if(itemBatch.contains("\n")) {
                                    String[] item_batch = itemBatch.split("\\n");
                                    AppUtils.logDebug("item batch format is ::" + item_batch);
                                    for (int i = 0; i < item_batch.length; i++) {

                                        item_batch_name = item_batch_name + "   " + item_batch[i];
                                        if ((i + 1) < item_batch.length) {
                                            item_batch_name += "\n";
                                            AppUtils.logDebug("item batch format in item_batch_name2 ::" + item_batch_name);
                                        }
                                    }
                                }else{
                                    item_batch_name = truncateName("   " + itemBatch , customLinewidth);
                                    if (item_batch_name.contains("\n")) {
                                        String[] arrPointerString = item_batch_name.split("\\n");
                                        item_batch_name = "";
                                        for (int i = 0; i < arrPointerString.length; i++) {
                                            item_batch_name = item_batch_name + "   " + arrPointerString[i];
                                            if ((i + 1) < arrPointerString.length) {
                                                item_batch_name += "\n";
                                            }
                                        }
                                    }
                                }

                                lineCount += item_batch_name.split("\\n").length;
                                itemCount += item_batch_name.split("\\n").length;
                                AppUtils.logDebug("Custom batch gg" + itemCount);
                                AppUtils.logDebug("Custom batch ss" + lineCount);
                                if (itemCount <= rowsPerPage) {
                                    AppUtils.logDebug("BATCH QTY-0:: " + bb_qty + "item batch is  " + item_batch_name);
                                    // Batch row, type 7, with the batch quantity in the third
                                    // field.
                                    currentPage2.add(new RecordItem(null,item_batch_name, bb_qty, null, null, null,
                                            null, null, null, String.valueOf(item_batch_name.split("\\n").length),"7"));
                                    if (itemCount == rowsPerPage) {
                                        itemCount = 0;
                                        pages.add(currentPage2);
                                        currentPage2 = new ArrayList<>();

                                    }
                                } else {
                                    int pageBreak = itemCount - rowsPerPage;
                                    for (int i = 0; i < pageBreak; i++) {
                                        currentPage2.add(new RecordItem(null, null, null, null, null, null, null, null, null,"1","5"));
                                        if ((i + 1) == pageBreak) {
                                            itemCount = 0;
                                            pages.add(currentPage2);
                                            currentPage2 = new ArrayList<>();

                                        }
                                    }
                                    itemCount = 0;
                                    lineCount += item_batch_name.split("\\n").length;
                                    itemCount += item_batch_name.split("\\n").length;
                                    AppUtils.logDebug("BATCH QTY-1:: " + bb_qty + "batch_qty_value ::" + batch_name_value);
                                    currentPage2.add(new RecordItem(null,item_batch_name, bb_qty, null, null, null,
                                            null, null, null, String.valueOf(item_batch_name.split("\\n").length),"7"));
                                    // When this overflow happens on the last item, the page is
                                    // pushed at once, so any description row and the closing rows
                                    // start a further page.
                                    if (c.isLast()) {
                                        pages.add(currentPage2);
                                        currentPage2 = new ArrayList<>();
                                    }
                                }
                                AppUtils.logDebug("Global Size : After : desc " + itemCount);
                                String description_batch = "";
                                if (batchDetails != null) {
                                    if (!batchDetails.equals("0")) {
                                        description_batch = stringBuilderBatch.toString();
                                    }
                                }


                                AppUtils.logDebug("desc date is start batch is ::" + description_batch);
                                AppUtils.logDebug("desc date is batch is ::" + description_batch);
                                if (!description_batch.equals("")) {
                                    int itemlinewidth = batchLineWidth - 3;

                                    String descrption_batch_date = truncateName(description_batch,itemlinewidth);

                                    if(descrption_batch_date.contains("\n")) {
                                        String[] arrPointerString = descrption_batch_date.split("\\n");
                                        String descrpbatch_date = "";
                                        for (int i = 0; i < arrPointerString.length; i++) {

                                            descrpbatch_date = descrpbatch_date + "   " + arrPointerString[i];
                                            if ((i + 1) < arrPointerString.length) {
                                                descrpbatch_date += "\n";
                                            }
                                        }

                                        description_batch = descrpbatch_date;
                                    }else{
                                        description_batch =  truncateName("   " + descrption_batch_date , itemlinewidth);
                                        if (description_batch.contains("\n")) {
                                            String[] arrPointerString = description_batch.split("\\n");
                                            description_batch = "";
                                            for (int i = 0; i < arrPointerString.length; i++) {
                                                description_batch = description_batch + "   " + arrPointerString[i];
                                                if ((i + 1) < arrPointerString.length) {
                                                    description_batch += "\n";
                                                }
                                            }
                                        }
                                    }

                                    lineCount += description_batch.split("\\n").length;
                                    itemCount += description_batch.split("\\n").length;
                                    AppUtils.logDebug("Custom " + itemCount);
                                    if (itemCount <= rowsPerPage) {
                                        AppUtils.logDebug("BATCH QTY-0:: " + bb_qty);
                                        // Date row, type 8, holding the Mfg and Exp lines.
                                        currentPage2.add(new RecordItem(null,description_batch, null, null, null, null,
                                                null, null, null, String.valueOf(description_batch.split("\\n").length),"8"));
                                        if (itemCount == rowsPerPage) {
                                            itemCount = 0;
                                            pages.add(currentPage2);
                                            currentPage2 = new ArrayList<>();

                                        }
                                    } else {
                                        int pageAdd = itemCount - rowsPerPage;
                                        for (int i = 0; i < pageAdd; i++) {
                                            currentPage2.add(new RecordItem(null, null, null, null, null, null, null, null, null,"1","5"));
                                            if ((i + 1) == pageAdd) {
                                                itemCount = 0;
                                                pages.add(currentPage2);
                                                currentPage2 = new ArrayList<>();

                                            }
                                        }
                                        itemCount = 0;
                                        lineCount += description_batch.split("\\n").length;
                                        itemCount += description_batch.split("\\n").length;
                                        AppUtils.logDebug("BATCH QTY-1:: " + bb_qty + "batch_qty_value ::" + description_batch);
                                        currentPage2.add(new RecordItem(null,description_batch, null, null, null, null,
                                                null, null, null, String.valueOf(description_batch.split("\\n").length),"8"));
                                        if (c.isLast()) {
                                            pages.add(currentPage2);
                                            currentPage2 = new ArrayList<>();
                                        }
                                    }
                                    AppUtils.logDebug("Global Size : After : desc " + itemCount);
                                    AppUtils.logDebug("desc date is start batch last  is ::" + description_batch);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtils.logDebug("Error is Batch details is ::" + e.getMessage());
                    }

                    AppUtils.logDebug("Global Size : Before : desc " + itemCount);
                    AppUtils.logDebug("item describtion line 3 ::" + item_descrption + "item describtion list 3::" + item_description_line);

                    // bud holds a JSON array whose elements are joined with commas, so ["Red","L"]
                    // becomes Red,L. An empty value, "0" or text that does not parse adds no
                    // description row.
                    try {
                        if (item_descrption != null) {
                            if (!item_descrption.equals("") && item_descrption != null) {
                                if (!item_descrption.equals("0")) {
                                    if (!item_descrption.equals("")) {
                                        StringBuilder addressStringBuilder = new StringBuilder();
                                        JSONArray jsonArray = new JSONArray(item_descrption);
                                        if (jsonArray.length() > 0) {
                                            for (int k = 0; k < jsonArray.length(); k++) {
                                                addressStringBuilder.append(jsonArray.get(k));
                                                if ((k + 1) < jsonArray.length()) {
                                                    addressStringBuilder.append(",");
                                                }

                                            }
                                            item_description_line = addressStringBuilder.toString();
                                            AppUtils.logDebug("Finally  item descritpion :: " + item_description_line);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        AppUtils.logDebug("Error in Item Description:; " + e.getMessage());
                    }
                    AppUtils.logDebug("item describtion line 4 ::" + item_descrption + "item describtion list 4 ::" + item_description_line);
                    if (item_description_line != null && !item_description_line.equals("")) {
                        if (!item_description_line.equals("")) {

                            // 34 columns plus the three-space indent, matching the 37-column item
                            // name width.
                            int itemlinewidth = itemLineWidth - 3;
                            String descrption_item = truncateName(item_description_line,itemlinewidth);
                            String item_descrp;

                            if(descrption_item.contains("\n")) {
                                String[] arrPointerString = descrption_item.split("\\n");
                                item_descrp = "";
                                for (int i = 0; i < arrPointerString.length; i++) {

                                    item_descrp = item_descrp + "   " + arrPointerString[i];
                                    if ((i + 1) < arrPointerString.length) {
                                        item_descrp += "\n";
                                    }
                                }
                            }else{

                                item_descrp =  truncateName("   " + descrption_item , itemlinewidth);
                                if (item_descrp.contains("\n")) {
                                    String[] arrPointerString = item_descrp.split("\\n");
                                    item_descrp = "";
                                    for (int i = 0; i < arrPointerString.length; i++) {
                                        item_descrp = item_descrp + "   " + arrPointerString[i];
                                        if ((i + 1) < arrPointerString.length) {
                                            item_descrp += "\n";
                                        }
                                    }
                                }

                            }

                            lineCount += item_descrp.split("\\n").length;
                            itemCount += item_descrp.split("\\n").length;
                            AppUtils.logDebug("Custom " + itemCount);

                            if (itemCount <= rowsPerPage) {
                                // Description row, type 6, with the text in the first field.
                                currentPage2.add(new RecordItem(item_descrp, null, null, null, null, null,
                                        null, null, null, String.valueOf(item_descrp.split("\\n").length),"6"));
                                if (itemCount == rowsPerPage) {
                                    itemCount = 0;
                                    pages.add(currentPage2);
                                    currentPage2 = new ArrayList<>();

                                }
                            } else {
                                int pageAdd = itemCount - rowsPerPage;
                                for (int i = 0; i < pageAdd; i++) {
                                    currentPage2.add(new RecordItem(null, null, null, null, null, null, null, null,  null,"1","5"));
                                    if ((i + 1) == pageAdd) {
                                        itemCount = 0;
                                        pages.add(currentPage2);
                                        currentPage2 = new ArrayList<>();

                                    }
                                }
                                itemCount = 0;
                                itemCount += item_descrp.split("\\n").length;
                                currentPage2.add(new RecordItem(item_descrp, null, null, null, null, null,
                                        null, null, null, String.valueOf(item_descrp.split("\\n").length),"6"));
                            }
                            AppUtils.logDebug("Global Size : After : desc " + itemCount);
                        }
                        AppUtils.logDebug("item describtion line 5 ::" + item_descrption + "item describtion list 5 ::" + item_description_line);
                        // Cleared so the next item does not reuse this description.
                        if (item_description_line != null) {
                            item_description_line = "";
                        }
                    }
                } while (c.moveToNext());
            }
            // Two closing one-line rows follow the last item: a type 2 row, then a type 3 row
            // carrying totalAmount as text. Either one may close a full page.
            itemCount++;
            currentPage2.add(new RecordItem(null, null, null, null, null, null, null, null, null, "1","2"));
            if (itemCount == rowsPerPage) {
                itemCount = 0;
                pages.add(currentPage2);
                currentPage2 = new ArrayList<>();

            }
            itemCount++;
            currentPage2.add(new RecordItem(String.valueOf(totalAmount), null, null, null, null, null, null, null, null, "1","3"));
            if (itemCount == rowsPerPage) {
                itemCount = 0;
                pages.add(currentPage2);
                currentPage2 = new ArrayList<>();

            }
        }
        c.close();
        // The argument is returned untouched, and the built rows live in pages and currentPage2. A
        // partly filled last page stays in currentPage2 and is not added to pages here.
        return data;
    }



    /* ------------------------------------------------------------------ */
/* Batches of one voucher item                                         */
/* ------------------------------------------------------------------ */

    public ArrayList<RecordItem> loadBatchRows(String array,String other) {

        // Returns every batch of one voucher item within masterId, matching array against stock_id
        // and other against item_id. The list is empty, never null, when there are no batches.
        ArrayList<RecordItem> list = new ArrayList<>();

        String sql = "SELECT batch_name,bb_qty,mf_date,ex_date FROM voucher_item_batch WHERE master_id=?  and stock_id =?  and item_id =?  order by item_id";
        String[] selectionArgs = new String[]{masterId,array,other};
        Cursor cursor = database.rawQuery(sql, selectionArgs);
        AppUtils.logDebug("sql is ::" + sql);
        AppUtils.logDebug("master id is :: " + masterId + "stock id is ::" + array + "vch_item_id " + other);
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    String batchName = cursor.getString(0);
                    String bbQty     = cursor.getString(1);
                    String mfgDate   = cursor.getString(2);
                    String expDate   = cursor.getString(3);
                    AppUtils.logDebug(" list batch name is array:: " + batchName + " bb quantity value is ::  " + bbQty + " manufacturing date is ::  " + mfgDate + "  expiry date is :: " + expDate);
                    // Argument order is batch name, mfg date, exp date, quantity. buildItemRows
                    // reads them back through getTitle, getSubtitle, getAddress and getCity.
                    list.add(new RecordItem(batchName, mfgDate, expDate, bbQty));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return list;
    }
    public static class ChangeToWords {
        public static String[] ONES = {
                "", "One ", "Two ", "Three ", "Four ", "Five ",
                "Six ", "Seven ", "Eight ", "Nine ", "Ten ", "Eleven ",
                "Twelve ", "Thirteen ", "Fourteen ", "Fifteen ",
                "Sixteen ", "Seventeen ", "Eighteen ", "Nineteen "}
                ;

        public static String[] TENS = {
                "", "", "Twenty ", "Thirty ", "Forty ", "Fifty ",
                "Sixty ", "Seventy ", "Eighty ", "Ninety "
        };

        // A helper that handles < 100.
        public static String chunkToWords(int n, String suffix) {
            String s = "";
            if (n > 19) {
                s += TENS[n / 10] + ONES[n % 10];
            } else {
                // below 20
                s += ONES[n];
            }
            if (n != 0) {
                s += suffix;
            }
            // If n is exactly zero and we've printed nothing at all, leave the empty string as is.
            return s;
        }

        // The workhorse. Just looks at various chunks (by ranges of powers of ten).
        public static String toWords(long number) {
            String s = "";
            // Works only for 0 <= number < 1,000,000,000. The crore chunk is not reduced mod 100,
            // so from 100 crore on chunkToWords gets n >= 100 and TENS[n / 10] is out of range. A
            // negative number makes ONES[n] fail.
            s += chunkToWords((int) (number / 10000000), "Crore "); // crores
            s += chunkToWords((int) ((number / 100000) % 100), "Lakh "); // lakhs
            s += chunkToWords((int)((number / 1000) % 100), "Thousand "); //thousands
            s += chunkToWords((int)((number / 100) % 10), "Hundred ");
            // Insert the 'and' only between the lowest two chunks.
            if (number > 100 && number % 100 > 0) s += "and ";
            s += chunkToWords((int) (number % 100),""); // ones 
            String prefix = "and "; String suffix = "paise Only";
            // The result always starts with "and " and ends with "paise Only". 45 gives "and Forty
            // Five paise Only", and 0 gives "and paise Only".
            return prefix + s + suffix;
        }
    }
    public static class AmountInWords {
       public static String[] ONES = {
               "", "One ", "Two ", "Three ", "Four ", "Five ",
               "Six ", "Seven ", "Eight ", "Nine ", "Ten ", "Eleven ",
               "Twelve ", "Thirteen ", "Fourteen ", "Fifteen ",
               "Sixteen ", "Seventeen ", "Eighteen ", "Nineteen "}
               ;

       public static String[] TENS = {
               "", "", "Twenty ", "Thirty ", "Forty ", "Fifty ",
               "Sixty ", "Seventy ", "Eighty ", "Ninety "
       };

       // A helper that handles < 100.
       public static String chunkToWords(int n, String suffix) {
           String s = "";
           if (n > 19) {
               s += TENS[n / 10] + ONES[n % 10];
           } else {
               // below 20
               s += ONES[n];
           }
           if (n != 0) {
               s += suffix;
           }
           // If n is exactly zero and we've printed nothing at all, leave the empty string as is.
           return s;
       }

       // The workhorse. Just looks at various chunks (by ranges of powers of ten).
       public static String toWords(long number) {
           String s = "";
           // Same range as ChangeToWords.toWords: 0 <= number < 1,000,000,000. For 12345678 the
           // chunks are 1, 23, 45, 6 and 78, giving "One Crore Twenty Three Lakh Forty Five
           // Thousand Six Hundred and Seventy Eight ", with a trailing space.
           s += chunkToWords((int) (number / 10000000), "Crore "); // crores
           s += chunkToWords((int) ((number / 100000) % 100), "Lakh "); // lakhs
           s += chunkToWords((int)((number / 1000) % 100), "Thousand "); //thousands
           s += chunkToWords((int)((number / 100) % 10), "Hundred ");
           // Insert the 'and' only between the lowest two chunks.
           if (number > 100 && number % 100 > 0) s += "and ";
           s += chunkToWords((int) (number % 100),""); // ones 
           // Zero gives the empty string. Every non-empty result ends with a space.
           return s;
       }
   }


    class InvoicePageEvents extends PdfPageEventHelper{
        PdfTemplate pageTemplate;

        @Override
    public void onOpenDocument(PdfWriter writer, Document document) {
        pageTemplate= writer.getDirectContent().createTemplate(100, 100+434);
    } 

    @Override
    public void onEndPage(PdfWriter writer, Document document) {
         // Runs for every finished page. The shared headerTable and bankTable fields are rebuilt
         // each time, so they only hold the latest page's tables.
         drawHeader(writer,document);
         drawFooter(writer,document);
    }

    private void drawFooter(PdfWriter writer, Document document) {
        bankTable = new PdfPTable(1);
        try { 
            bankTable.setWidths(new int[]{100});
            bankTable.setTotalWidth(527);
            bankTable.setLockedWidth(false);
            bankTable.getDefaultCell().setFixedHeight(15);
            bankTable.getDefaultCell().setBorder(Rectangle.TOP);
            bankTable.getDefaultCell().setBorderColor(BaseColor.WHITE);
            bankTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            bankTable.addCell(new Phrase(String.format("This is a computer Generated Invoice"),new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL)));
                        PdfContentByte cb = writer.getDirectContent();
			// Tagged as an artifact so the repeated footer is kept out of the document's logical
			// content.
			cb.beginMarkedContentSequence(PdfName.ARTIFACT);
            // Rows 0 to -1 mean all rows. The table's top edge sits at y 30 above the page bottom.
            bankTable.writeSelectedRows(0, -1,34,30, cb);
			cb.endMarkedContentSequence();  
        } catch (DocumentException de) {
            // Page event methods cannot throw the checked DocumentException, so it is rethrown
            // unchecked.
            throw new ExceptionConverter(de);
        }
    }

    private boolean drawHeader(PdfWriter writer, com.itextpdf.text.Document document){
        headerTable= new PdfPTable(2);
        try {
            // Widths are relative. The locked 525 is split 5:4, about 291.7 and 233.3 points.
            headerTable.setWidths(new int[]{50,40});
            headerTable.setTotalWidth(525);
            headerTable.setLockedWidth(true);
            headerTable.getDefaultCell().setFixedHeight(25);
            headerTable.getDefaultCell().setBorder(Rectangle.BOTTOM);
            headerTable.getDefaultCell().setBorderColor(BaseColor.WHITE);
            headerTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
            headerFont=new Font(Font.FontFamily.HELVETICA, 13, Font.BOLD);
            // Only pages after the first carry a page number in the header label.
            if(writer.getPageNumber()>1)headerTable.addCell(new Phrase(String.format(headerLabel+" (Page "+writer.getPageNumber()+")"),new Font(Font.FontFamily.HELVETICA, 13, Font.BOLD)));
            else headerTable.addCell( new Paragraph(headerLabel,headerFont));
            headerTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
            headerTable.addCell(new Phrase(String.format("(EXTRA COPIES)  "),new Font(Font.FontFamily.HELVETICA, 10, Font.ITALIC)));
            PdfContentByte cb = writer.getDirectContent();
			// Tagged as an artifact so the repeated header is kept out of the document's logical
			// content.
			cb.beginMarkedContentSequence(PdfName.ARTIFACT);
            // The table has one row. Rows 0 to 50 just cover it, and it is drawn from its top-left
            // corner at x 34, y 823.
            headerTable.writeSelectedRows(0, 50, 34, 823, cb);
			cb.endMarkedContentSequence();
            return true;
        } catch (DocumentException de) {
            AppUtils.logDebug("addHeader error why? "+de.getMessage());
            throw new ExceptionConverter(de);
        }
    }
     

    @Override
    public void onCloseDocument(PdfWriter writer, Document document) {
        // At close the writer's page number is one past the last page written, hence the minus
        // one.
        int totalPages = writer.getPageNumber() -1 ; 
        ColumnText.showTextAligned(pageTemplate, Element.ALIGN_LEFT, 
            new Phrase(String.valueOf(totalPages)),
                2, 2, 0);
    } 
    }
    class CopyPageEvents extends PdfPageEventHelper{
        PdfTemplate pageTemplate;
       
        @Override
    public void onOpenDocument(PdfWriter writer, Document document) {
        pageTemplate= writer.getDirectContent().createTemplate(30, 16);
        
    } 

    @Override
    public void onEndPage(PdfWriter writer, Document document) {
         drawHeader(writer,document);
         drawFooter(writer,document);
    }

    private boolean drawHeader(PdfWriter writer, com.itextpdf.text.Document document){
        PdfPTable headerTable= new PdfPTable(2);
        try {
            headerTable.setWidths(new int[]{50,40});
            headerTable.setTotalWidth(525);
            headerTable.setLockedWidth(true);
            headerTable.getDefaultCell().setFixedHeight(25);
            headerTable.getDefaultCell().setBorder(Rectangle.BOTTOM);
            headerTable.getDefaultCell().setBorderColor(BaseColor.WHITE);
            headerTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
            Font copyHeaderFont=new Font(Font.FontFamily.HELVETICA, 13, Font.BOLD);
            if(writer.getPageNumber()>1)headerTable.addCell(new Phrase(String.format(headerLabel+" (Page  "+writer.getPageNumber()+")"),new Font(Font.FontFamily.HELVETICA, 13, Font.BOLD)));
            else headerTable.addCell( new Paragraph(headerLabel,copyHeaderFont));
            headerTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
            headerTable.addCell(new Phrase(String.format("(EXTRA COPIES)  "),new Font(Font.FontFamily.HELVETICA, 10, Font.ITALIC)));
            PdfContentByte cb = writer.getDirectContent();
			cb.beginMarkedContentSequence(PdfName.ARTIFACT);
            headerTable.writeSelectedRows(0, 50, 34, 823, cb);
			cb.endMarkedContentSequence();
        }
        catch(DocumentException de){
            throw new ExceptionConverter(de);
        }
            return false;
    }
    private void drawFooter(PdfWriter writer, Document document) {
        PdfPTable footerTable = new PdfPTable(1);
        try{
        footerTable.setWidths(new int[]{100});
        footerTable.setTotalWidth(525);
        footerTable.setLockedWidth(false);
        footerTable.getDefaultCell().setFixedHeight(15); 
        footerTable.getDefaultCell().setBorder(Rectangle.TOP);
        footerTable.getDefaultCell().setBorderColor(BaseColor.BLACK);
        footerTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                PdfContentByte cb = writer.getDirectContent();
                cb.beginMarkedContentSequence(PdfName.ARTIFACT);
        footerTable.writeSelectedRows(0, -1,34,40, cb);
        cb.endMarkedContentSequence();
    }  catch (DocumentException de) {   
     throw new ExceptionConverter(de); 
    
   }
    }
    @Override
    public void onCloseDocument(PdfWriter writer, Document document) {

        // At close the writer's page number is one past the last page written, hence the minus
        // one.
        int totalPages = writer.getPageNumber() -1 ; 
        ColumnText.showTextAligned(pageTemplate, Element.ALIGN_LEFT, 
            new Phrase(String.valueOf(totalPages)),
                2, 2, 0);
    } 
    }

    /**
     * Builds a plain-text summary of the voucher in the background and offers it through the
     * system share chooser.
     */
    public class ShareMessageTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent> {

        Intent shareIntent;
        StringBuilder messageBuilder;

        /**
         * Builds the whole message from the cursors returned by loadBillDetails. The result is a
         * send intent that carries the text, or a bare intent if the build failed.
         */
        @Override
        protected Intent doInBackground(ArrayList<RecordItem>... arrayLists) {


            try {
                AppUtils.logDebug("Enter the do in back ground");

                messageBuilder = new StringBuilder();
                shareIntent = new Intent(Intent.ACTION_SEND);

                AppUtils.logDebug("builers count in string:: " + messageBuilder.toString());

                // check the time.
                final int hours = calendar.get(Calendar.HOUR_OF_DAY);

                // Hours 0 to 23 are all covered, so exactly one greeting is appended. For example,
                // hour 4 or 19 gives "Hello Sir/Madam", 5 gives morning, 12 gives afternoon and 18
                // gives evening.
                if (hours >= 0 && 5 > hours
                        || 19 <= hours) {
                    messageBuilder.append("Hello Sir/Madam,")
                            .append("\n\n\n");
                } else if (5 <= hours && 12 > hours) {

                    messageBuilder.append("Good Morning,")
                            .append("\n\n\n");
                } else if (12 <= hours && 16 > hours) {
                    messageBuilder.append("Good Afternoon,")
                            .append("\n\n\n");
                } else if (16 <= hours && 19 > hours) {
                    messageBuilder.append("Good Evening,")
                            .append("\n\n\n");
                }

                // This empty list is replaced at once by the result of loadBillDetails.
                ArrayList<RecordItem> lists = new ArrayList<>();

                lists = loadBillDetails();

                AppUtils.logDebug("voucher type:: 1" + voucherNumber2);

                // Cursors are handled by list index, not by the order of the branches below. The
                // message therefore follows the list: index 0 header, 1 products, 2, 3, 4 skipped,
                // then 5.
                for (int i = 0; i < lists.size(); i++) {

                    Cursor cursor = lists.get(i).getCursor();

                if (i == 0) { // first time

                    if (cursor.getCount() > 0) {
                        if(cursor.moveToFirst())
                        {
                            do {

                                // Every later branch compares voucherNumber2 against voucher
                                // names, so this header row has to be read first. If the header
                                // has several rows, the value from the last row wins.
                                voucherNumber2 = cursor.getString(3);

                                // The voucher name appears twice in this sentence, and the date is
                                // reparsed from inputDateFormat into displayDateFormat.
                                messageBuilder.append("This is a basic information of voucher under ")
                                        .append(voucherNumber2)
                                        .append(". ")
                                        .append("If You have any queries regarding this ").append(voucherNumber2)
                                        .append(" voucher, please contact our office by our contact information.")
                                        .append("\n\n\n")
                                        .append("Name : ").append(cursor.getString(1))
                                        .append("\n")
                                        .append("Ref No : ").append(cursor.getString(2))
                                        .append("\n")
                                        .append("Date : ").append(displayDateFormat.format(inputDateFormat.parse(cursor.getString(4))))
                                        .append("\n\n");

                            } while (cursor.moveToNext());
                        }
                    }
                } else if (i == 1) // second time
                {
                    if (cursor.getCount() > 0) {

                        messageBuilder.append("Products : ")
                                .append("\n");

                        if(cursor.moveToFirst())
                        {
                            do {

                                // The description line is added only when column 7 holds non-empty
                                // text. Otherwise the same fields are printed without it.
                                if (cursor.getString(7) != null && !(cursor.getString(7).equals(""))) {
                                    messageBuilder.append("Item Name : ").append(cursor.getString(0))
                                            .append("\n")
                                            .append("Item Description : ").append(cursor.getString(7))
                                            .append("\n")
                                            .append("Qty : ").append(cursor.getString(1))
                                            .append("\n")
                                            .append("Rate : ").append(cursor.getString(2))
                                            .append("\n")
                                            .append("Disc : ").append(cursor.getString(3))
                                            .append("\n")
                                            .append("Item HSN : ").append(cursor.getString(4))
                                            .append("\n")
                                            .append("Item GST (%) : ").append(cursor.getString(5))
                                            .append("\n")
                                            .append(voucherNumber2).append(" Price : ").append(formatAmount(cursor.getString(6)))
                                            .append("\n\n");
                                } else {
                                    messageBuilder.append("Item Name : ").append(cursor.getString(0))
                                            .append("\n")
                                            .append("Qty : ").append(cursor.getString(1))
                                            .append("\n")
                                            .append("Rate : ").append(cursor.getString(2))
                                            .append("\n")
                                            .append("Disc : ").append(cursor.getString(3))
                                            .append("\n")
                                            .append("Item HSN : ").append(cursor.getString(4))
                                            .append("\n")
                                            .append("Item GST (%) : ").append(cursor.getString(5))
                                            .append("\n")
                                            .append(voucherNumber2).append(" Price : ").append(formatAmount(cursor.getString(6)))
                                            .append("\n\n");
                                }
                            } while (cursor.moveToNext());
                        }
                    }
                } else if (i == 3) // fourth time
                {

                    items = new ArrayList<>();

                    // More than five cursors selects the long layout. Here index 3 carries tax
                    // charges and gross amount, index 2 the net total, and index 5 the narration.
                    // With five or fewer, index 3 lists references, index 2 lists tax or
                    // description lines, and index 5 gives the payment mode.
                    if (lists.size() > 5) {

                        if (cursor.getCount() > 0) {

                            // The tax header is written once per cursor, before its rows. "Sales
                            // Order" and "sales" get "Tax Charges", while Receipt, Payment and
                            // Journal get an upper-cased "DESCRIPTION".
                            if (voucherNumber2.equals("Sales Order") || voucherNumber2.equals("sales")) {
                                messageBuilder.append("Tax Charges : ").append("\n");
                            } else if (voucherNumber2.equals("Receipt") || voucherNumber2.equals("Payment") || voucherNumber2.equals("Journal")) {
                                messageBuilder.append("Description ".toUpperCase()).append("\n");
                            }

                            if(cursor.moveToFirst())
                            {
                                do {

                                    // An ackNumber of "1" switches the tax lines to the JSON list
                                    // in column 7. Any other value, or null, reads the fixed CGST,
                                    // SGST and IGST columns.
                                    if (ackNumber != null && ackNumber.equals("1")) {

                                        String jsonArry = cursor.getString(7);

                                        JSONArray jsonArray = null;
                                        String name = null;
                                        String amount = null;

                                        try {

                                            if (jsonArry != null && jsonArry.length()>0) {
                                                jsonArray = new JSONArray(jsonArry);

                                                for (int is = 0; is < jsonArray.length(); is++) {

                                                    JSONObject jsonObject = (JSONObject) jsonArray.get(is);

                                                    if (jsonObject.has("name"))
                                                        name = jsonObject.getString("name");
                                                    else
                                                        name = null;

                                                    if (jsonObject.has("amt"))
                                                        amount = jsonObject.getString("amt");
                                                    else
                                                        amount = null;

                                                    // Only the literal strings "0", "0.00" and "00.00"
                                                    // count as zero. A value such as "0.0" is still
                                                    // printed.
                                                    if (amount != null && (!(amount.equals("0") || amount.equals("0.00") || amount.equals("00.00")))) {
                                                        messageBuilder.append(name).append(formatAmount(amount)).append("\n");

                                                    }
                                                    AppUtils.logDebug("Name is ::" + name + "  amt is ::" + amount);
                                                }
                                            }

                                            AppUtils.logDebug("size new igst count is ::" + (jsonArray != null ? jsonArray.length() : 0));

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            AppUtils.logDebug("Error is occur ::" + e.getMessage());
                                        }

                                    } else {

                                        // A non-zero CGST also prints SGST from column 4 without
                                        // checking it. IGST is printed only when CGST is null or
                                        // "0".
                                        if (cursor.getString(3) != null && !(cursor.getString(3).equals("0"))) {
                                            messageBuilder.append("CGST :").append(formatAmount(cursor.getString(3))).append("\n")
                                                    .append("SGST :").append(formatAmount(cursor.getString(4))).append("\n");
                                        } else if (cursor.getString(5) != null && !(cursor.getString(5).equals("0"))) {

                                            messageBuilder.append("IGST :").append(formatAmount(cursor.getString(5))).append("\n");
                                        }

                                        if (cursor.getString(6) != null && !(cursor.getString(6).equals("0"))) {

                                            messageBuilder.append("ROUND OFF :").append(formatAmount(cursor.getString(6))).append("\n");
                                        }
                                    }

                                    // Gross amount is appended per row after that row's tax lines,
                                    // and is skipped when it is null or "0".
                                    if (cursor.getString(1) != null && !(cursor.getString(1).equals("0"))) {
                                        AppUtils.logDebug("Gross amount:: " + cursor.getString(1));
                                        messageBuilder.append("GROSS AMOUNT :").append(formatAmount(cursor.getString(1))).append("\n");
                                    }
                                } while (cursor.moveToNext());
                            }
                        }

                    } else { // references of Receipt, Payment and Journal vouchers

                        if (cursor.getCount() > 0) {

                            // This check uses sellerName, not voucherNumber2. References are
                            // listed only when it names Receipt, Payment or Journal.
                            if (sellerName.equals("Receipt") || sellerName.equals("Payment") || sellerName.equals("Journal")) {
                                messageBuilder.append("Reference : ").append("\n");

                                if(cursor.moveToFirst())
                                {
                                    do {
                                        // An empty or null reference number is shown as "---" so
                                        // the line keeps its shape.
                                        String refIs = (cursor.getString(1) != null && !cursor.getString(1).equals("") ? cursor.getString(1) : "---");
                                        messageBuilder.append(cursor.getString(2) + " No:" + refIs + " " + formatCurrency(cursor.getString(3))).append("\n");
                                    } while (cursor.moveToNext());
                                }
                            }
                        }
                    }
                } else if (i == 2) // third time
                {

                    if (lists.size() > 5) {

                        if (cursor.getCount() > 0) {

                            if(cursor.moveToFirst())
                            {
                                do {
                                    // One net total line is appended for each row of this cursor.
                                    messageBuilder.append("Net Total : ".toUpperCase()).append(formatCurrency(cursor.getString(0))).append("\n\n");

                                } while (cursor.moveToNext());
                            }
                        }

                    } else { // Receipt, Payment and Journal vouchers

                        items = new ArrayList<>();

                        if (cursor.getCount() > 0) {

                            // In the short layout only "sales" gets the tax header, and Journal
                            // gets no header.
                            if (voucherNumber2.equals("sales")) {
                                messageBuilder.append("Tax Charges : ").append("\n");
                            } else if (voucherNumber2.equals("Receipt") || voucherNumber2.equals("Payment")) {
                                messageBuilder.append("Description  ".toUpperCase()).append("\n");
                            }

                            if(cursor.moveToFirst()) {

                                do {

                                    if (ackNumber != null && ackNumber.equals("1")) {

                                        String jsonArry = cursor.getString(7);

                                        JSONArray jsonArray = null;
                                        String name = null;
                                        String amount = null;

                                        try {

                                            if (jsonArry != null && jsonArry.length()>0) {
                                                jsonArray = new JSONArray(jsonArry);

                                                for (int is = 0; is < jsonArray.length(); is++) {

                                                    JSONObject jsonObject = (JSONObject) jsonArray.get(is);

                                                    if (jsonObject.has("name"))
                                                        name = jsonObject.getString("name");
                                                    else
                                                        name = null;

                                                    if (jsonObject.has("amt"))
                                                        amount = jsonObject.getString("amt");
                                                    else
                                                        amount = null;

                                                    if (amount != null && (!(amount.equals("0") || amount.equals("0.00") || amount.equals("00.00")))) {

                                                        messageBuilder.append(name).append(formatAmount(amount)).append("\n");

                                                    }
                                                    AppUtils.logDebug("Name is ::" + name + "  amt is ::" + amount);
                                                }
                                            }

                                            AppUtils.logDebug("size new igst count is ::" + (jsonArray != null ? jsonArray.length() : 0));

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            AppUtils.logDebug("Error is occur ::" + e.getMessage());
                                        }

                                    } else {

                                        if (cursor.getString(3) != null && !(cursor.getString(3).equals("0"))) {
                                            messageBuilder.append("CGST :").append(formatAmount(cursor.getString(3))).append("\n")
                                                    .append("SGST :").append(formatAmount(cursor.getString(4))).append("\n");
                                        } else if (cursor.getString(5) != null && !(cursor.getString(5).equals("0"))) {

                                            messageBuilder.append("IGST :").append(formatAmount(cursor.getString(5))).append("\n");
                                        } else if (cursor.getString(1) != null && !(cursor.getString(1).equals("0"))) {
                                            messageBuilder.append(cursor.getString(0).toUpperCase()).append(" : ").append(formatAmount(cursor.getString(1))).append("\n");
                                        }
                                    }

                                    if (cursor.getString(1) != null && !(cursor.getString(1).equals("0"))) {
                                        messageBuilder.append(cursor.getString(0).toUpperCase()).append(" : ").append(formatAmount(cursor.getString(1))).append("\n");
                                    }
                                } while (cursor.moveToNext());
                            }
                        }
                    }
                } else if (i == 4) {

                    //not in use

                } else if (i == 5) { // narration, or the payment mode for short vouchers

                    items = new ArrayList<>();

                    if (lists.size() > 5) {

                        if (cursor.getCount() > 0) {
                            if(cursor.moveToFirst()) {
                                do {
                                    // Empty or null narration rows are skipped so that no bare
                                    // label is printed.
                                    if (cursor.getString(0) != null && !(cursor.getString(0).equals(""))) {

                                        messageBuilder.append("Narration : ").append(cursor.getString(0)).append("\n\n");

                                    }
                                } while (cursor.moveToNext());
                            }
                        }

                    } else {

                        if (cursor.getCount() > 0) {
                            if(cursor.moveToFirst()) {
                                do {
                                    if (cursor.getString(0) != null && !(cursor.getString(0).equals(""))) {

                                        // Empty or null payment modes are skipped in the same way.
                                        messageBuilder.append("Payment Through : ").append(cursor.getString(0)).append("\n");
                                    }
                                } while (cursor.moveToNext());
                            }
                        }
                    }
                }
                }

                // A closing text other than "0" replaces the "Regards" sign-off; "0" acts as
                // switched off. With no closing text and a null senderName, no sign-off is added.
                if (closingText !=null && !(closingText.equals("0"))) {

                    messageBuilder
                            .append(closingText)
                            .append("\n\n\n");

                } else {
                    if (senderName != null) {
                        messageBuilder.append("\n");
                        messageBuilder
                                .append("Regards,").append("\n")
                                .append(senderName)
                                .append("\n\n");
                    }
                }

                // The time stamp uses the same calendar as the greeting, so the two always agree.
                messageBuilder.append("Date : ").append(displayDateFormat.format(calendar.getTime())).append(" - ").append(timeFormat.format(calendar.getTime())).append("\n\n");

            }catch (Exception e)
            {
                // Any exception in the block above, such as a bad date in column 4 or a null
                // voucher name, ends the task here. The intent is returned before its type and
                // text are set.
                return shareIntent;
            }

            try {
                // Only the value "1" suppresses the footer. Null or any other value adds it.
                if (footerEnabled != null) {
                    if (!(footerEnabled.equals("1"))) {

                        messageBuilder.append(" For any queries please contact office.")
                                .append("\n\n")
                                .append("Sent through Tally inspec App\n+91 90000 00000");
                    }
                } else {
                    messageBuilder.append(" For any queries please contact office.")
                            .append("\n\n")
                            .append("Sent through Tally inspec App\n+91 90000 00000");
                }
            }catch (Exception e)
            {
                // A footer failure is only logged. The message built so far is still shared.
                try {
                    AppUtils.logDebug("why cant set footer value.bcz ?" + e.getMessage());
                }catch (Exception e1)
                {
                    return shareIntent;
                }
            }


            // Type and text are set last, so a message cut short by the footer step is still
            // attached.
            try {
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, messageBuilder.toString());
            } catch (Exception ex) {

            }

            return shareIntent;
        }

        @Override
        protected void onPostExecute(Intent intent) {
            super.onPostExecute(intent);

            AppUtils.logDebug("Pass the intent ::value  " + intent);
            AppUtils.logDebug("builers count in string:: in post exceuted " + messageBuilder.toString());

            // The null check covers a task that failed before the intent was created.
            // resolveActivity returns null when no installed app accepts plain text, and that case
            // gets the toast instead of a chooser.
            if (intent != null && intent.resolveActivity(context.getPackageManager()) != null) {

                context.startActivity(Intent.createChooser(intent, "Share the voucher through"));
            } else {
                AppUtils.showToast(context, "Something went wrong please try again !!!");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Inner (non-static) class, so it reads and replaces the sheet's document, table and font
     * fields directly. Running two of these tasks at once would have them overwrite each other's
     * table and fonts.
     */
    class PdfBuildTask extends AsyncTask<Void, Void, Intent> {

        boolean aborted = false;
        /**
         * Times Roman at 9 points with underline, created once per task.
         */
        Font timesFont = new Font(Font.FontFamily.TIMES_ROMAN, 9f, Font.UNDERLINE);

        /**
         * Style 4 is Font.UNDERLINE in iText, so the "Declaration" heading is underlined, not
         * italic.
         */
        Font italicFont = new Font(Font.FontFamily.TIMES_ROMAN, 9, 4);

        boolean abortExport = false;

        public PdfBuildTask(boolean aborted) {
            this.aborted = aborted;
        }

        // Writes the signature block, then a new page with the tax analysis table for the given mode
        // (2: central and state tax, 1: integrated tax, 0: tax amount only).
        private void buildTaxTable(int taxMode) throws DocumentException {

            // The three modes are separate ifs, so a value other than 0, 1 or 2 writes nothing.
            if(taxMode == 2) {
                PdfPTable table8 = new PdfPTable(7);
                defaultCell = table8.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                defaultCell.setVerticalAlignment(1);
                Font tableFont = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL, BaseColor.BLACK);
                try {
                    // Relative widths total 153 units, so the taxable value column gets 25/153,
                    // about 16% of the table. If setWidths throws, it is only logged and the
                    // columns stay equal.
                    table8.setWidths(new int[]{28, 25, 15, 20, 15, 20, 30});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                // Header layout: HSN, taxable value and total span two rows, while Central Tax and
                // State Tax span two columns each. The four Rate and Amount cells that follow
                // therefore fall beneath those two headings, so the order of these adds decides
                // where every cell lands.
                PdfPCell hsn = new PdfPCell(new Phrase("HSN/SAC", tableFont));
                hsn.setHorizontalAlignment(Element.ALIGN_CENTER);
                hsn.setRowspan(2);
                table8.addCell(hsn);
                PdfPCell taxable = new PdfPCell(new Phrase("Taxable Value", tableFont));
                taxable.setHorizontalAlignment(Element.ALIGN_CENTER);
                taxable.setRowspan(2);
                table8.addCell(taxable);
                PdfPCell central = new PdfPCell(new Phrase("Central Tax", tableFont));
                central.setHorizontalAlignment(Element.ALIGN_CENTER);
                central.setColspan(2);
                table8.addCell(central);
                PdfPCell stateTax = new PdfPCell(new Phrase("State Tax", tableFont));
                stateTax.setHorizontalAlignment(Element.ALIGN_CENTER);
                stateTax.setColspan(2);
                table8.addCell(stateTax);
                PdfPCell totalTax = new PdfPCell(new Phrase("Total Tax Amount", tableFont));
                totalTax.setHorizontalAlignment(Element.ALIGN_CENTER);
                totalTax.setRowspan(2);
                table8.addCell(totalTax);
                table8.setWidthPercentage(100);
                table8.addCell(new Paragraph("Rate", tableFont));
                table8.addCell(new Paragraph("Amount", tableFont));
                table8.addCell(new Paragraph("Rate", tableFont));
                table8.addCell(new Paragraph("Amount", tableFont));
                // This is set only after the header cells, so the header keeps full boxes while
                // data cells added through the default cell show side borders only.
                table8.getDefaultCell().setBorder(Rectangle.LEFT | Rectangle.RIGHT);
                int rowsUsed = discountRows.size();
                AppUtils.logDebug("total ::" + rowsUsed);
                AppUtils.logDebug("total narr_content ::" + narration);
                if (narration != null && !narration.equals("")) {
                    // Blank filler lines: 23 with a narration or 25 without, less the rows and the
                    // two header lines. With 5 rows and no narration that is 25 - 7 = 18. From 21
                    // rows with a narration, or 23 without, it is zero or negative and the filler
                    // loop adds nothing.
                    summaryCount = 23 - (rowsUsed + 2);
                    AppUtils.logDebug("total lines coun with narrationt:: " + summaryCount);
                } else {
                    summaryCount = 25 - (rowsUsed + 2);
                    AppUtils.logDebug("total lines count without narration:: " + summaryCount);
                }
                int blankRows = remainingRows;
                // The declaration and signature block go on the invoice page, before the page
                // break that starts the tax analysis.
                addDeclarationBlock(compactLayout ? 2 : 1);
                PdfPTable paddedTable = new PdfPTable(2);
                paddedTable.setWidthPercentage(100);
                defaultCell = paddedTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(2);
                try {
                    paddedTable.setWidths(new int[]{50, 50});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                PdfPTable cellTable = new PdfPTable(1);
                cellTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                cellTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                cellTable.addCell(new Paragraph("Customer's Seals and singnature ", labelFont));
                signatureTable = new PdfPTable(1);
                signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                signatureTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                signatureTable.getDefaultCell().setPaddingRight(5);
                signatureTable.getDefaultCell().setPaddingBottom(4);
                signatureTable.addCell(new Paragraph("for " + companyName, new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD)));
                // A non-empty path draws the signature image; otherwise a newline cell keeps the
                // same space free.
                if (signaturePath != null && !signaturePath.equals("")) {
                    PdfPTable tablee = new PdfPTable(2);
                    // A blank 75% cell pushes the image into the right quarter, under the "for"
                    // line.
                    tablee.setWidths(new int[]{75, 25});
                    com.itextpdf.text.Image mimage;
                    tablee.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    // Negative padding pulls the image row tighter against the lines above and
                    // below.
                    tablee.getDefaultCell().setPaddingBottom(-3);
                    tablee.getDefaultCell().setPaddingTop(-3);
                    Paragraph signSpaceParagraph = new Paragraph();
                    signSpaceParagraph.add(new Phrase(" "));
                    tablee.addCell(signSpaceParagraph);

                    try {
                        outputFile = new File(signaturePath);
                        mimage = com.itextpdf.text.Image.getInstance(String.valueOf(outputFile));
                        // The image is scaled to a fixed 50 x 50 point box, whatever its own size
                        // or aspect ratio.
                        mimage.scaleAbsolute(50, 50);
                        tablee.addCell(mimage);
                        AppUtils.logDebug("MImage is ::" + mimage);
                    } catch (IOException e) {
                        e.printStackTrace();
                        AppUtils.logDebug("Error in signature mark image ::" + e.getMessage());
                        // An unreadable image file ends buildTaxTable here. The declaration is
                        // already written, but the signature block, the computer generated line
                        // and the whole tax analysis page are left out. Formats iText rejects
                        // throw BadElementException, a DocumentException, which is not caught here
                        // and also leaves the method.
                        return;
                    }
                    signatureTable.addCell(tablee);
                } else {
                    signatureTable.addCell(wrapWithNewlines("\n"));
                }
                signatureTable.addCell(new Paragraph("Authorised Signatory", labelFont));
                paddedTable.addCell(cellTable);
                paddedTable.addCell(signatureTable);
                try {
                    paddedTable.setFooterRows(0);
                    paddedTable.getLastCompletedRowIndex();
                    document.add(paddedTable);
                } catch (DocumentException e) {
                    e.printStackTrace();

                }
                Paragraph comPara = new Paragraph("This is a computer Generated Invoice", labelFont);
                comPara.setAlignment(Element.ALIGN_CENTER);

                try {
                    document.add(comPara);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                // The tax analysis always starts on a new page, and resetPageCount restarts the
                // page count from there.
                document.newPage();
                document.resetPageCount();
                document.topMargin();



                // Unlike the adds wrapped in try blocks, a DocumentException from this add leaves
                // buildTaxTable.
                Paragraph tilepara = new Paragraph("  (Tax Analysis)\n", new Font(Font.FontFamily.HELVETICA, 11, Font.BOLD, BaseColor.BLACK));
                tilepara.setAlignment(Element.ALIGN_CENTER);
                tilepara.setSpacingAfter(4.5f);
                document.add(tilepara);

                PdfPTable invoiceTableWrapper = new PdfPTable(1);
                invoiceTableWrapper.setWidthPercentage(100);
                invoiceTableWrapper.getDefaultCell().setMinimumHeight(20f);
                invoiceTableWrapper.getDefaultCell().setPaddingTop(0f);
                defaultCell = invoiceTableWrapper.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(2);
                invoiceTableWrapper.getDefaultCell().setBorder(Rectangle.LEFT | Rectangle.RIGHT | Rectangle.TOP);
                PdfPCell cel = new PdfPCell();

                // The position mark pushes the text after it to the right edge, putting the
                // invoice number on the left and the date on the right of the same line.
                Chunk glue = new Chunk(new VerticalPositionMark());
                Phrase m = new Phrase();
                // This mode gives both parts labelFont; modes 1 and 0 add plain strings in the
                // phrase's default font.
                m.add(new Phrase(companyName5 + invoiceNo, labelFont));
                m.add(glue);
                m.add(new Phrase("Dated." + invoiceDate2, labelFont));
                invoiceTableWrapper.addCell(m);
                // Runs exactly once.
                for (int i = 0; i < 1; i++) {
                    addStyledCell(String.valueOf(companyName), invoiceTableWrapper, 2, true, 0, labelFont);
                    addStyledCell(String.valueOf(getCompanyInfo3()), invoiceTableWrapper, 2, false, 0, labelFont);
                    // view_bill prints the buyer's name and address. Any other mode, including
                    // null, prints companyName3 with userAddress and companyName4.
                    if(viewMode !=null && viewMode.equals("view_bill")) {
                        addStyledCell(String.valueOf(buyerName), invoiceTableWrapper, 2, true, 0, labelFont);
                        addStyledCell(String.valueOf(buildPartyAddress(buyerAddress,state,stateCode,buyerGstin)), invoiceTableWrapper, 2, false, 0, labelFont);
                    }else {
                        addStyledCell(String.valueOf(companyName3), invoiceTableWrapper, 2, true, 0, labelFont);
                        addStyledCell(String.valueOf(buildPartyAddress(userAddress,state,stateCode,companyName4)), invoiceTableWrapper, 2, false, 0, labelFont);
                    }
                }
                // The header block is added before table8, even though table8's header cells were
                // built first, so the header prints above the tax table.
                document.add(invoiceTableWrapper);

                for (int q = 0; q < discountRows.size(); q++) {
                    RecordItem recordItem = discountRows.get(q);
                    // Cell order follows the headers: HSN, taxable value, central rate
                    // (getAddress), central amount, state rate (getState), state amount, total.
                    addCell(recordItem.getTitle(), table8, PdfPCell.ALIGN_LEFT, false, labelFont);
                    // Amounts pass through float, which holds about seven significant digits, so
                    // 12345678.91 is held as 12345679. A value that does not parse as a float
                    // throws NumberFormatException, and nothing here catches it.
                    String taxableValue = InvoicePdfSheet.formatAmount(Float.parseFloat(String.valueOf(recordItem.getSubtitle())));
                    String formattedTax = taxableValue;
                    // If the formatted value came out in exponent form, the raw subtitle string is
                    // used instead.
                    if (taxableValue.contains("e+")) {
                        formattedTax = String.valueOf(recordItem.getSubtitle());
                    }
                    AppUtils.logDebug("Mtaxablevalue value in taxable value is::" + taxableValue);
                    AppUtils.logDebug("censat.get_mValue1() value in taxable value is::" + recordItem.getSubtitle());
                    AppUtils.logDebug("main value in taxablevalue value is::" + formattedTax);
                     String tv ;
                    // Values with a fractional part and whole values go through different
                    // formatters.
                    if(AppUtils.containsDecimal(formattedTax))
                    {
                        tv = AppUtils.formatDecimalAmount(formattedTax);
                    }
                    else {
                        tv = AppUtils.formatIntegerAmount(formattedTax);
                    }

                    // getCity fills the central amount column, getStateTaxAmount the state amount
                    // column and getCountry the row total.
                    String ctv = InvoicePdfSheet.formatAmount(Float.parseFloat(String.valueOf(recordItem.getCity())));
                    String stv = InvoicePdfSheet.formatAmount(Float.parseFloat(String.valueOf(recordItem.getStateTaxAmount())));
                    String tvamnt = InvoicePdfSheet.formatAmount(Float.parseFloat(String.valueOf(recordItem.getCountry())));
                    if (ctv.contains("e+")) {
                        ctv = String.valueOf(recordItem.getCity());
                    }
                    if (stv.contains("e+")) {
                        stv = String.valueOf(recordItem.getStateTaxAmount());
                    }
                    if (tvamnt.contains("e+")) {
                        tvamnt = String.valueOf(recordItem.getCountry());
                    }
                    AppUtils.logDebug("cgst tot amt is :;" + ctv + " sgst tot amt ::" + stv);




                    // Each row adds taxAmount plus its central tax amount. Both must be numeric
                    // and non-null, or BigDecimal throws. This total is what the view_bill totals
                    // row shows in the central and state amount cells.
                    balanceTotal = balanceTotal.add(taxAmount);
                    balanceTotal = balanceTotal.add(new BigDecimal(ctv));
                    balanceTotal = balanceTotal;
                    AppUtils.logDebug(" cgst mtaxSAMP value si " + balanceTotal.toString());

                    String ctv1;
                    String stv1;
                    String tvamnt1;
                    if(AppUtils.containsDecimal(ctv))
                    {
                        ctv1 = AppUtils.formatDecimalAmount(ctv);
                    }
                    else {
                        ctv1 = AppUtils.formatIntegerAmount(ctv);
                    }
                    if(AppUtils.containsDecimal(stv))
                    {
                        stv1 = AppUtils.formatDecimalAmount(stv);
                    }
                    else {
                        stv1 = AppUtils.formatIntegerAmount(stv);
                    }
                    if(AppUtils.containsDecimal(tvamnt))
                    {
                        tvamnt1 = AppUtils.formatDecimalAmount(tvamnt);
                    }
                    else {
                        tvamnt1 = AppUtils.formatIntegerAmount(tvamnt);
                    }


                    // Longer amounts are written with a smaller font so they fit the column
                    int taxableLength = tv != null ? tv.length() : 0;

                    // Taxable column limits: up to 15 characters in labelFont, 16 to 19 in
                    // amountFont, 20 or more in italicFont.
                    if (taxableLength <= 15) addCell(tv, table8, 1, false, labelFont);
                    else {
                        Font taxableFont = (taxableLength >= 16 && taxableLength <= 19) ? amountFont : italicFont;
                        addPlainCell(tv, table8, 1, false, taxableFont);
                    }

                    AppUtils.logDebug("the hsnmain table  taxable value" + taxableLength);

                    addCell(recordItem.getAddress(), table8, 1, false, labelFont);
                    int taxableLength2 = ctv1 != null ? ctv1.length() : 0;

                    // Tax amount columns switch fonts sooner: up to 12 characters in labelFont, 13
                    // to 16 in amountFont, longer in italicFont.
                    if (taxableLength2 <= 12) addTextCell(ctv1, table8, 1, false, labelFont);
                    else {
                        Font taxableFont = (taxableLength2 >= 13 && taxableLength2 <= 16) ? amountFont : italicFont;
                        addPlainCell(ctv1, table8, 1, false, taxableFont);
                    }
                    addCell(recordItem.getState(), table8, 1, false, labelFont);
                    int taxableLength3 = stv1 != null ? stv1.length() : 0;
                    if (taxableLength3 <= 12) addTextCell(stv1, table8, 1, false, labelFont);
                    else {
                        Font taxableFont = (taxableLength3 >= 13 && taxableLength3 <= 16) ? amountFont : italicFont;
                        addPlainCell(stv1, table8, 1, false, taxableFont);
                    }
                    int taxableLength4 = tvamnt1 != null ? tvamnt1.length() : 0;
                    if (taxableLength4 <= 12) addCell(tvamnt1, table8, 1, false, labelFont);
                    else {
                        Font taxableFont = (taxableLength4 <= 16 & taxableLength4 >= 13) ? amountFont : italicFont;
                        addPlainCell(tvamnt1, table8, 1, false, taxableFont);
                    }
                }
                try {
                    // A failure here is only logged, so the totals row still prints without the
                    // table above it.
                    document.add(table8);

                } catch (DocumentException e) {
                    e.printStackTrace();
                }


                PdfPTable table10 = new PdfPTable(7);
                table10.setWidthPercentage(100f);
                defaultCell = table10.getDefaultCell();
                defaultCell.setPaddingRight(5f);
                defaultCell = table10.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                defaultCell.setVerticalAlignment(1);
                try {
                    // The same widths as table8, so the totals line up under its columns.
                    table10.setWidths(new int[]{28, 25, 15, 20, 15, 20, 30});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                table10.setHorizontalAlignment(6);
                // Seven cells fill the seven columns: label, ts1, blank rate, ts11, blank rate,
                // ts11 again, ts2. Each amount sits in its own try, and a cell that fails is
                // simply missing, which shifts the later cells one column left.
                addStyledCell("Total", table10, 1, true, 1, labelFont);
                String cstot = String.valueOf(centralTaxTotal);
                AppUtils.logDebug("tot amt tax::" + balanceTotal.toString());
                // view_bill shows the balanceTotal built from the rows above; every other mode,
                // including null, shows billedTaxTotal.
                String csttot = String.valueOf(
                        (viewMode != null && viewMode.equals("view_bill")) ? balanceTotal : billedTaxTotal);
                String qstot = String.valueOf(defaultTaxAmount);
                // cessTotal must be non-null in this mode, or this log line throws
                // NullPointerException; the same holds for balanceTotal above.
                AppUtils.logDebug("total amt 1value is ::" + cessTotal.toString());
                AppUtils.logDebug("total amt value is ::" + defaultTaxAmount);
                 String ts1;
                 String ts11;
                 String ts2;
                if(AppUtils.containsDecimal(cstot))
                {
                    ts1 = AppUtils.formatDecimalAmount(cstot);
                }
                else
                {
                    ts1 = AppUtils.formatIntegerAmount(cstot);
                }
                if(AppUtils.containsDecimal(csttot))
                {
                    ts11 = AppUtils.formatDecimalAmount(csttot);
                }
                else
                {
                    ts11 = AppUtils.formatIntegerAmount(csttot);
                }
                if(AppUtils.containsDecimal(qstot))
                {
                    ts2 = AppUtils.formatDecimalAmount(qstot);
                }
                else
                {
                    ts2 = AppUtils.formatIntegerAmount(qstot);
                }

                int tvl = 0;
                try {
                    tvl = ts1 != null ? ts1.length() : 0;
                    AppUtils.logDebug("tv length is::" + tvl);
                    // Totals use labelFont up to 12 characters, amountFont for 13 to 16 and
                    // boldFont beyond that.
                    if (tvl <= 12)
                        addStyledCell(ts1, table10, 1, true, 1, labelFont);
                    else {
                        Font useFont = (tvl >= 13 && tvl <= 16) ? amountFont : boldFont;
                        addAlignedCell(ts1, table10, 1, true, 1, useFont);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    AppUtils.logDebug("Error in last tot amount is tv ::"+e.getMessage());
                }
                table10.addCell("");
                try {
                    tvl = ts11 != null ? ts11.length() : 0;
                    AppUtils.logDebug("tvc length is::" + tvl);
                    if (tvl <= 12)
                        addStyledCell(ts11, table10, 1, true, 1, labelFont);
                    else {
                        // This column switches to boldFont from 16 characters, one sooner than the
                        // other total cells.
                        Font useFont = (tvl >= 13 && tvl <= 15) ? amountFont : boldFont;
                        addAlignedCell(ts11, table10, 1, true, 1, useFont);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    AppUtils.logDebug("Error in last tot amount is tvc ::"+e.getMessage());
                }
                table10.addCell("");
                try {
                    tvl = ts11 != null ? ts11.length() : 0;
                    AppUtils.logDebug("tvs length is::" + tvl);
                    if (tvl <= 12)
                        addStyledCell(ts11, table10, 1, true, 1, labelFont);
                    else {
                        Font useFont = (tvl >= 13 && tvl <= 16) ? amountFont : boldFont;
                        addAlignedCell(ts11, table10, 1, true, 1, useFont);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    AppUtils.logDebug("Error in last tot amount is tvs::"+e.getMessage());

                }
                try {
                    tvl = ts2 != null ? ts2.length() : 0;
                    AppUtils.logDebug("tvamount length is::" + tvl +"tot amt is::"+ts2);
                    if (tvl <= 12) {

                    AppUtils.logDebug("check f status::" + (labelFont != null) + "f2:" + (amountFont != null) + " f3::" + (boldFont != null));
                        AppUtils.logDebug("chk tot amt is ::tot amt is::"+ts2);
                        addStyledCell(ts2, table10, 1, true, 1, labelFont);
                    } else {
                        Font useFont = (tvl >= 13 && tvl <= 16) ? amountFont : boldFont;
                        addAlignedCell(ts2, table10, 1, true, 1, useFont);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    AppUtils.logDebug("Error in last tot amount is tvamount::"+e.getMessage());
                }




                // Not wrapped in a try, so a DocumentException here leaves buildTaxTable.
                document.add(table10);

                // Filler table with summaryCount blank rows and side borders only; a count of zero
                // or less leaves it empty.
                footerCell = new PdfPTable(1);
                footerCell.setWidthPercentage(100);
                footerCell.getDefaultCell().setBorder(Rectangle.LEFT | Rectangle.RIGHT);
                for (int i = 0; i < summaryCount; i++) {
                    addStyledCell(" ", footerCell, 0, false, 0, labelFont);
                }
            }

            if(taxMode==1) {

                // Five columns: HSN, taxable value, integrated rate, integrated amount, total.
                PdfPTable cessTable = new PdfPTable(5);
                defaultCell = cessTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                defaultCell.setVerticalAlignment(1);
                Font tableFont = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL, BaseColor.BLACK);
                try {
                    // Relative widths total 125 units, so the taxable value column gets 30/125,
                    // 24% of the table.
                    cessTable.setWidths(new int[]{30, 30, 15, 25,25});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                PdfPCell hsnCell = new PdfPCell(new Phrase("HSN/SAC", tableFont));
                hsnCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                hsnCell.setRowspan(2);
                cessTable.addCell(hsnCell);
                PdfPCell centralCell = new PdfPCell(new Phrase("Taxable Value", tableFont));
                centralCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                centralCell.setRowspan(2);
                cessTable.addCell(centralCell);
                PdfPCell centralSubCell = new PdfPCell(new Phrase("Integrated Tax", tableFont));
                centralSubCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                centralSubCell.setColspan(2);
                cessTable.addCell(centralSubCell);
                PdfPCell totalTaxCell = new PdfPCell(new Phrase("Total Tax Amount", tableFont));
                totalTaxCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                totalTaxCell.setRowspan(2);
                cessTable.addCell(totalTaxCell);
                cessTable.setWidthPercentage(100);
                cessTable.addCell(new Paragraph("Rate", tableFont));
                cessTable.addCell(new Paragraph("Amount", tableFont));
                cessTable.getDefaultCell().setBorder(Rectangle.LEFT | Rectangle.RIGHT);
                int rowsUsed = cessRows.size();
                // Number of blank lines depends on whether the invoice has a narration

                if (narration != null && !narration.equals("")) {
                    // The base is 23 with a narration and 22 without, less the rows and the two
                    // header lines. With 4 rows and no narration that is 22 - 6 = 16.
                    blankRowsWithoutNarration = 23 - (rowsUsed + 2);
                    AppUtils.logDebug("total lines coun with narrationt:: " + blankRowsWithoutNarration);
                } else {
                    blankRowsWithoutNarration = 22 - (rowsUsed + 2);
                    AppUtils.logDebug("total lines count without narration:: " + blankRowsWithoutNarration);
                }

                int blankRows = remainingRows;


                addDeclarationBlock(compactLayout ? 2 : 1);

                PdfPTable paddedTable = new PdfPTable(2);
                paddedTable.setWidthPercentage(100);
                defaultCell = paddedTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(2);
                try {
                    paddedTable.setWidths(new int[]{50, 50});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                PdfPTable cellTable = new PdfPTable(1);
                cellTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                cellTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                cellTable.addCell(new Paragraph("Customer's Seals and singnature ", labelFont));
                signatureTable = new PdfPTable(1);
                signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                signatureTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                signatureTable.getDefaultCell().setPaddingRight(5);
                signatureTable.getDefaultCell().setPaddingBottom(4);
                signatureTable.addCell(new Paragraph("for " + companyName, new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD)));
                if(signaturePath!=null && !signaturePath.equals("")) {
                    PdfPTable tablee = new PdfPTable(2);
                    tablee.setWidths(new int[]{75, 25});
                    com.itextpdf.text.Image mimage;
                    tablee.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    tablee.getDefaultCell().setPaddingBottom(-3);
                    tablee.getDefaultCell().setPaddingTop(-3);
                    Paragraph signSpaceParagraph = new Paragraph();
                    signSpaceParagraph.add(new Phrase(" "));
                    tablee.addCell(signSpaceParagraph);

                    try {
                        outputFile = new File(signaturePath);
                        mimage = com.itextpdf.text.Image.getInstance(String.valueOf(outputFile));
                        mimage.scaleAbsolute(50, 50);
                        tablee.addCell(mimage);
                        AppUtils.logDebug("MImage is ::" + mimage);
                    } catch (IOException e) {
                        e.printStackTrace();
                        AppUtils.logDebug("Error in signature mark image ::" + e.getMessage());
                        // As in mode 2, an image read failure leaves buildTaxTable after the
                        // declaration, with no signature block and no tax analysis page.
                        return;
                    }
                    signatureTable.addCell(tablee);
                } else {
                    signatureTable.addCell(wrapWithNewlines("\n"));
                }
                signatureTable.addCell(new Paragraph("Authorised Signatory", labelFont));
                paddedTable.addCell(cellTable);
                paddedTable.addCell(signatureTable);
                try {
                    document.add(paddedTable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                Paragraph comPara = new Paragraph("This is a computer Generated Invoice", labelFont);
                comPara.setAlignment(Element.ALIGN_CENTER);
                try {
                    document.add(comPara);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }




                document.newPage();
                document.resetPageCount();
                document.topMargin();


                Paragraph tilepara = new Paragraph("  (Tax Analysis)\n", new Font(Font.FontFamily.HELVETICA, 11, Font.BOLD, BaseColor.BLACK));
                tilepara.setAlignment(Element.ALIGN_CENTER);
                tilepara.setSpacingAfter(4.5f);
                document.add(tilepara);




                PdfPTable invoiceTableWrapper = new PdfPTable(1);
                invoiceTableWrapper.setWidthPercentage(100);
                defaultCell = invoiceTableWrapper.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(2);
                invoiceTableWrapper.getDefaultCell().setBorder(Rectangle.LEFT | Rectangle.RIGHT | Rectangle.TOP);
                // Same split line as mode 2, but the text uses the phrase's default font.
                Chunk glue = new Chunk(new VerticalPositionMark());
                Phrase m = new Phrase();
                m.add(companyName5 + invoiceNo);
                m.add(glue);
                m.add("Dated." + invoiceDate2);
                invoiceTableWrapper.addCell(m);
                addStyledCell(String.valueOf(companyName), invoiceTableWrapper, 2, true, 0, labelFont);
                addStyledCell(String.valueOf(getCompanyInfo3()), invoiceTableWrapper, 2, false, 0, labelFont);
                if(viewMode !=null && viewMode.equals("view_bill")) {
                    addStyledCell(String.valueOf(buyerName), invoiceTableWrapper, 2, true, 0, labelFont);
                    addStyledCell(String.valueOf(buildPartyAddress(buyerAddress,state,stateCode,buyerGstin)), invoiceTableWrapper, 2, false, 0, labelFont);
                }else {
                    addStyledCell(String.valueOf(companyName3), invoiceTableWrapper, 2, true, 0, labelFont);
                    addStyledCell(String.valueOf(buildPartyAddress(userAddress,state,stateCode,companyName4)), invoiceTableWrapper, 2, false, 0, labelFont);
                }
                try {
                    document.add(invoiceTableWrapper);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }


                // Row cells: HSN, taxable value (getSubtitle), rate (getAddress), integrated
                // amount (getCity), total (getState).
                for (int q = 0; q < cessRows.size(); q++) {
                    RecordItem recordItem = cessRows.get(q);
                    addTextCell(recordItem.getTitle(), cessTable, PdfPCell.ALIGN_LEFT, false, labelFont);
                    String taxableValue = InvoicePdfSheet.formatAmount(Float.parseFloat(String.valueOf(recordItem.getSubtitle())));
                    String cgst = InvoicePdfSheet.formatAmount(Float.parseFloat(String.valueOf(recordItem.getCity())));
                    String sgst = InvoicePdfSheet.formatAmount(Float.parseFloat(String.valueOf(recordItem.getState())));


                    // The same running total as mode 2, adding taxAmount plus the integrated
                    // amount for each row.
                    balanceTotal = balanceTotal.add(taxAmount);
                    balanceTotal = balanceTotal.add(new BigDecimal(cgst));
                    balanceTotal = balanceTotal;
                    String tv;
                    String ctv;
                    String stv;

                    if(AppUtils.containsDecimal(taxableValue))
                    {
                        tv = AppUtils.formatDecimalAmount(taxableValue);
                    }
                    else {
                        tv = AppUtils.formatIntegerAmount(taxableValue);
                    }
                    if(AppUtils.containsDecimal(cgst))
                    {
                        ctv = AppUtils.formatDecimalAmount(cgst);
                    }
                    else {
                        ctv = AppUtils.formatIntegerAmount(cgst);
                    }
                    if(AppUtils.containsDecimal(sgst))
                    {
                        stv = AppUtils.formatDecimalAmount(sgst);
                    }
                    else {
                        stv = AppUtils.formatIntegerAmount(sgst);
                    }
                    // This mode has no length-based font switch, so long values keep labelFont.
                    addTextCell(tv, cessTable, 1, false, labelFont);
                    addTextCell(recordItem.getAddress(), cessTable, 1, false, labelFont);
                    addTextCell(ctv, cessTable, 1, false, labelFont);
                    addTextCell(stv, cessTable, 1, false, labelFont);
                }
                try {
                    document.add(cessTable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                PdfPTable table10 = new PdfPTable(5);
                table10.setWidthPercentage(100f);
                defaultCell = table10.getDefaultCell();
                defaultCell.setPaddingRight(5f);
                defaultCell = table10.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                defaultCell.setVerticalAlignment(1);
                try {
                    table10.setWidths(new int[]{30, 30, 15, 25,25});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                table10.setHorizontalAlignment(6);
                // Five cells fill the five columns: label, ts1 from integratedTaxTotal, blank
                // rate, then ts2 in both the amount and the total column.
                addStyledCell("Total", table10, 1, true, 1, labelFont);

                String cstot = String.valueOf(integratedTaxTotal);
                // view_bill uses balanceTotal and any other mode uses billedTaxTotal.
                String csttot = String.valueOf(
                        (viewMode != null && viewMode.equals("view_bill")) ? balanceTotal : billedTaxTotal);
                String ts1;
                String ts2;
                if(AppUtils.containsDecimal(cstot))
                {
                    ts1 = AppUtils.formatDecimalAmount(cstot);
                }
                else
                {
                    ts1 = AppUtils.formatIntegerAmount(cstot);
                }
                if(AppUtils.containsDecimal(csttot))
                {
                    ts2 = AppUtils.formatDecimalAmount(csttot);
                }
                else
                {
                    ts2 = AppUtils.formatIntegerAmount(csttot);
                }

                addStyledCell(ts1, table10, 1, true, 1, labelFont);
                table10.addCell("");
                addStyledCell(ts2, table10, 1, true, 1, labelFont);
                addStyledCell(ts2, table10, 1, true, 1, labelFont);


                try {
                    document.add(table10);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                footerCell = new PdfPTable(1);
                footerCell.setWidthPercentage(100);
                footerCell.getDefaultCell().setBorder(Rectangle.LEFT | Rectangle.RIGHT);
                for (int i = 0; i < blankRowsWithoutNarration; i++) {
                    addStyledCell(" ", footerCell, 0, false, 0, labelFont);
                }
            }



            if (taxMode == 0) {



                // Two columns, HSN and total tax amount. The 80:40 widths give the HSN column two
                // thirds.
                PdfPTable cessTable = new PdfPTable(2);
                defaultCell = cessTable.getDefaultCell();
                cessTable.setWidthPercentage(100);
                defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                defaultCell.setVerticalAlignment(1);
                Font tableFont = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL, BaseColor.BLACK);
                try {
                    cessTable.setWidths(new int[]{80, 40});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                PdfPCell hsnCell = new PdfPCell(new Phrase("HSN/SAC", tableFont));
                hsnCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                hsnCell.setRowspan(2);
                cessTable.addCell(hsnCell);
                PdfPCell totalTaxCell = new PdfPCell(new Phrase("Total Tax Amount", tableFont));
                totalTaxCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                totalTaxCell.setRowspan(2);
                cessTable.addCell(totalTaxCell);
                cessTable.getDefaultCell().setBorder(Rectangle.LEFT | Rectangle.RIGHT);
                int rowsUsed = cessRows.size();
                // There is no narration check in this mode: 27 less the rows and the two header
                // lines. So 3 rows give 22 filler lines, and 25 or more give none.
                int linesRemainingOnPage = 27 - (rowsUsed + 2);
                int blankRows = remainingRows;

                addDeclarationBlock(compactLayout ? 2 : 1);

                PdfPTable paddedTable = new PdfPTable(2);
                paddedTable.setWidthPercentage(100);
                defaultCell = paddedTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(2);
                try {
                    paddedTable.setWidths(new int[]{50, 50});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                PdfPTable cellTable = new PdfPTable(1);
                cellTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                cellTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                cellTable.addCell(new Paragraph("Customer's Seals and singnature ", labelFont));
                signatureTable = new PdfPTable(1);
                signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                signatureTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                signatureTable.getDefaultCell().setPaddingRight(5);
                signatureTable.getDefaultCell().setPaddingBottom(4);
                signatureTable.addCell(new Paragraph("for " + companyName, new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD)));
                if(signaturePath!=null && !signaturePath.equals("")) {
                    PdfPTable tablee = new PdfPTable(2);
                    tablee.setWidths(new int[]{75, 25});
                    com.itextpdf.text.Image mimage;
                    tablee.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    tablee.getDefaultCell().setPaddingBottom(-3);
                    tablee.getDefaultCell().setPaddingTop(-3);
                    Paragraph signSpaceParagraph = new Paragraph();
                    signSpaceParagraph.add(new Phrase(" "));
                    tablee.addCell(signSpaceParagraph);

                    try {
                        outputFile = new File(signaturePath);
                        mimage = com.itextpdf.text.Image.getInstance(String.valueOf(outputFile));
                        mimage.scaleAbsolute(50, 50);
                        tablee.addCell(mimage);
                        AppUtils.logDebug("MImage is ::" + mimage);
                    } catch (IOException e) {
                        e.printStackTrace();
                        AppUtils.logDebug("Error in signature mark image ::" + e.getMessage());
                        // As in the other modes, an image read failure leaves buildTaxTable after
                        // the declaration, with no signature block and no tax analysis page.
                        return;
                    }
                    signatureTable.addCell(tablee);
                } else {
                    signatureTable.addCell(wrapWithNewlines("\n"));
                }
                signatureTable.addCell(new Paragraph("Authorised Signatory", labelFont));
                paddedTable.addCell(cellTable);
                paddedTable.addCell(signatureTable);
                try {
                    document.add(paddedTable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                Paragraph comPara = new Paragraph("This is a computer Generated Invoice", labelFont);
                comPara.setAlignment(Element.ALIGN_CENTER);
                try {
                    document.add(comPara);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }


                document.newPage();
                document.resetPageCount();
                document.topMargin();


                Paragraph tilepara = new Paragraph("  (Tax Analysis)\n", new Font(Font.FontFamily.HELVETICA, 11, Font.BOLD, BaseColor.BLACK));
                tilepara.setAlignment(Element.ALIGN_CENTER);
                tilepara.setSpacingAfter(4.5f);
                document.add(tilepara);


                PdfPTable invoiceTableWrapper = new PdfPTable(1);
                invoiceTableWrapper.setWidthPercentage(100);
                defaultCell = invoiceTableWrapper.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(2);
                invoiceTableWrapper.getDefaultCell().setBorder(Rectangle.LEFT | Rectangle.RIGHT | Rectangle.TOP);
                Chunk glue = new Chunk(new VerticalPositionMark());
                Phrase m = new Phrase();
                m.add(companyName5 + invoiceNo);
                m.add(glue);
                m.add("Dated." + invoiceDate2);
                invoiceTableWrapper.addCell(m);
                addStyledCell(String.valueOf(companyName), invoiceTableWrapper, 2, true, 0, labelFont);
                addStyledCell(String.valueOf(getCompanyInfo3()), invoiceTableWrapper, 2, false, 0, labelFont);
                if(viewMode !=null && viewMode.equals("view_bill")) {
                    addStyledCell(String.valueOf(buyerName), invoiceTableWrapper, 2, true, 0, labelFont);
                    addStyledCell(String.valueOf(buildPartyAddress(buyerAddress,state,stateCode,buyerGstin)), invoiceTableWrapper, 2, false, 0, labelFont);
                }else {
                    addStyledCell(String.valueOf(companyName3), invoiceTableWrapper, 2, true, 0, labelFont);
                    addStyledCell(String.valueOf(buildPartyAddress(userAddress,state,stateCode,companyName4)), invoiceTableWrapper, 2, false, 0, labelFont);
                }

                try {
                    document.add(invoiceTableWrapper);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }


                for (int q = 0; q < cessRows.size(); q++) {
                    RecordItem recordItem = cessRows.get(q);
                    addCell(recordItem.getTitle(), cessTable, PdfPCell.ALIGN_LEFT, false, labelFont);
                    // Only getState is printed, as the row's total tax amount.
                    String cgst = InvoicePdfSheet.formatAmount(Float.parseFloat(String.valueOf(recordItem.getState())));
                    String stv;
                    if(AppUtils.containsDecimal(cgst))
                    {
                        stv = AppUtils.formatDecimalAmount(cgst);
                    }
                    else {
                        stv = AppUtils.formatIntegerAmount(cgst);
                    }

                    addCell(stv, cessTable, 1, false, labelFont);
                }
                try {
                    document.add(cessTable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                AppUtils.logDebug("the function tablle  will excuted:: " + cessTable);
                PdfPTable table10 = new PdfPTable(2);
                table10.setWidthPercentage(100);
                defaultCell = table10.getDefaultCell();
                defaultCell.setPaddingRight(5f);
                defaultCell = table10.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                defaultCell.setVerticalAlignment(1);
                try {
                    table10.setWidths(new int[]{80, 40});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                table10.setHorizontalAlignment(6);
                addStyledCell("Total", table10, 1, true, 1, labelFont);
                // The total comes from grandTotal in every view mode.
                String csttot = String.valueOf(grandTotal);
                String ts;
                if(AppUtils.containsDecimal(csttot))
                {
                    ts = AppUtils.formatDecimalAmount(csttot);
                }
                else {
                    ts = AppUtils.formatIntegerAmount(csttot);
                }

                addStyledCell(ts, table10, 1, true, 1, labelFont);
                try {
                    document.add(table10);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                footerCell = new PdfPTable(1);
                footerCell.setWidthPercentage(100);
                footerCell.getDefaultCell().setBorder(Rectangle.LEFT | Rectangle.RIGHT);
                // A count of zero or less adds no rows.
                for (int i = 0; i < linesRemainingOnPage; i++) {
                    addStyledCell(" ", footerCell, 0, false, 0, labelFont);
                }
            }
        }

        /**
         * Builds one tax summary table for the given layout, adds it to the document, then adds a
         * matching totals row and fills footerTable with blank lines. At row index 6 it closes the
         * page with the signature block and repeats the invoice heading on a new page.
         */
        private void buildTaxSummaryTable(int taxKind) throws DocumentException {
            StringBuilder stringBuilder;
            IOException e;
            int paddedRows = 0;
            float parseFloat;
            StringBuilder stringBuilder2;
            // Layout 2 is a 7-column Central/State tax summary from discountRows. Layout 1 is a
            // 5-column Integrated Tax summary from cessRows. Layout 0 is a 2-column summary from
            // cessRows. Any other value adds nothing.
            if (taxKind == 2) {
                PdfPTable pdfPTable = new PdfPTable(7);
                // defaultCell is reassigned to each new table's default cell. It always refers to
                // the table most recently started in this method.
                defaultCell = pdfPTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(1);
                defaultCell.setVerticalAlignment(1);
                Font font = new Font(Font.FontFamily.HELVETICA, 10.0f, Font.NORMAL, BaseColor.BLACK);

                try {
                    // Relative widths summing to 153. The first column gets 28/153, about 18% of
                    // the page width.
                    pdfPTable.setWidths(new int[]{28, 25, 15, 20, 15, 20, 30});
                } catch (DocumentException e2) {
                    e2.printStackTrace();
                }
                PdfPCell pdfPCell = new PdfPCell(new Phrase("HSN/SAC", font));
                pdfPCell.setHorizontalAlignment(1);
                pdfPCell.setRowspan(2);
                pdfPTable.addCell(pdfPCell);

                PdfPCell pdfPCell2 = new PdfPCell(new Phrase("Taxable Value", font));
                pdfPCell2.setHorizontalAlignment(1);
                pdfPCell2.setRowspan(2);
                pdfPTable.addCell(pdfPCell2);

                PdfPCell pdfPCell4 = new PdfPCell(new Phrase("Central Tax", font));
                pdfPCell4.setHorizontalAlignment(1);
                pdfPCell4.setColspan(2);
                pdfPTable.addCell(pdfPCell4);

                PdfPCell pdfPCell6 = new PdfPCell(new Phrase("State Tax", font));
                pdfPCell6.setHorizontalAlignment(1);
                pdfPCell6.setColspan(2);
                pdfPTable.addCell(pdfPCell6);

                PdfPCell pdfPCell8 = new PdfPCell(new Phrase("Total Tax Amount", font));
                pdfPCell8.setHorizontalAlignment(1);
                pdfPCell8.setRowspan(2);
                pdfPTable.addCell(pdfPCell8);

                pdfPTable.setWidthPercentage(100.0f);
                // The rowspan-2 cells already fill their columns in the second header row. These
                // four cells therefore land under the two colspan-2 headings, Central then State,
                // and must be added after the first-row cells in this order.
                pdfPTable.addCell(new Paragraph("Rate", font));
                pdfPTable.addCell(new Paragraph("Amount", font));
                pdfPTable.addCell(new Paragraph("Rate", font));
                pdfPTable.addCell(new Paragraph("Amount", font));
                // Border 12 is LEFT (4) plus RIGHT (8). Item rows get side rules but no lines
                // between them.
                pdfPTable.getDefaultCell().setBorder(12);

                int size = discountRows.size();

                AppUtils.logDebug("total lines count:: " + size);
                AppUtils.logDebug("total narr_content:: " + narration);

                // Blank footer lines are 12 − (rows + 3) without a narration and 9 − (rows + 3)
                // with one. For example, 4 rows give 5 or 2. From 9 rows (or 6 with a narration)
                // the count is zero or negative and the padding loop adds nothing.
                if (narration == null || narration.equals("")) {
                    summaryCount = 12 - (size + 3);
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("total lines count without narration:: ");
                    stringBuilder.append(summaryCount);
                    AppUtils.logDebug(stringBuilder.toString());
                } else {

                    summaryCount = 9 - (size + 3);
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("total lines coun with narrationt:: ");
                    stringBuilder.append(summaryCount);
                    AppUtils.logDebug(stringBuilder.toString());


                }
                int rowLimit = remainingRows;

                for (int lineIndex = 0; lineIndex < discountRows.size(); lineIndex++) {
                    // After six rows the page is closed with the signature block and a new page starts with the invoice heading
                    if (lineIndex == 6) {
                        // The declaration and bank block is added before the signature row, so it
                        // also ends up on the page being closed.
                        addDeclarationBankBlock(compactLayout ? 2 : 1);

                        PdfPTable pdfPTable2 = new PdfPTable(2);
                        pdfPTable2.setWidthPercentage(100.0f);
                        defaultCell = pdfPTable2.getDefaultCell();
                        defaultCell.setHorizontalAlignment(0);
                        defaultCell.setVerticalAlignment(2);

                        try {
                            pdfPTable2.setWidths(new int[]{50, 50});
                        } catch (DocumentException e22) {
                            e22.printStackTrace();
                        }
                        PdfPTable pdfPTable3 = new PdfPTable(1);
                        pdfPTable3.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                        pdfPTable3.getDefaultCell().setHorizontalAlignment(0);
                        pdfPTable3.addCell(new Paragraph("Customer's Seal and Signature:", labelFont));
                        signatureTable = new PdfPTable(1);
                        signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                        signatureTable.getDefaultCell().setHorizontalAlignment(2);
                        signatureTable.getDefaultCell().setPaddingRight(5);
                        signatureTable.getDefaultCell().setPaddingBottom(4);
                        signatureTable.addCell(new Paragraph("for " + companyName, new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD)));
                        // Without a signature path, a newline cell keeps room for a hand
                        // signature. Otherwise the image goes in the right quarter of a 75:25
                        // inner table.
                        if (signaturePath == null || signaturePath.equals("")) {
                            signatureTable.addCell(wrapWithNewlines("\n"));
                        } else {
                            PdfPTable pdfPTable22 = new PdfPTable(2);
                            // This setWidths is outside any try, unlike the others. Its
                            // DocumentException is the one that leaves buildTaxSummaryTable and reaches
                            // the caller.
                            pdfPTable22.setWidths(new int[]{75, 25});
                            pdfPTable22.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                            // Negative top and bottom padding pulls the image row tighter against
                            // the text above and below.
                            pdfPTable22.getDefaultCell().setPaddingBottom(-3);
                            pdfPTable22.getDefaultCell().setPaddingTop(-3);
                            Phrase p = new Paragraph();
                            p.add(new Phrase(" "));
                            pdfPTable22.addCell(p);
                            try {
                                // This overwrites the outputFile field with the signature file.
                                outputFile = new File(signaturePath);
                                Image instance = Image.getInstance(String.valueOf(outputFile));
                                // The image is forced to 50 × 50 points whatever its aspect ratio,
                                // so a non-square signature is stretched.
                                instance.scaleAbsolute(50.0f, 50.0f);
                                pdfPTable22.addCell(instance);
                                AppUtils.logDebug("MImage is ::" + instance);
                            } catch (IOException e222) {
                                e = e222;
                                e.printStackTrace();
                                stringBuilder2 = new StringBuilder();
                                stringBuilder2.append("Error in signature mark image ::");
                                stringBuilder2.append(e.getMessage());
                                AppUtils.logDebug(stringBuilder2.toString());
                                return;
                            }
                            signatureTable.addCell(pdfPTable22);
                        }
                        signatureTable.addCell(new Paragraph("Authorised Signatory", labelFont));
                        pdfPTable2.addCell(pdfPTable3);
                        pdfPTable2.addCell(signatureTable);

                        try {
                            document.add(pdfPTable2);
                        } catch (DocumentException e3) {
                            e3.printStackTrace();
                        }


                        Paragraph paragraph = new Paragraph("This is a computer Generated Invoice", labelFont);
                        paragraph.setAlignment(1);
                        try {
                            document.add(paragraph);
                        } catch (DocumentException e32) {
                            e32.printStackTrace();
                        }

                        // The page break comes before the heading table, so the repeated heading
                        // opens the next page.
                        document.newPage();
                        PdfPTable pdfPTable42 = new PdfPTable(1);
                        pdfPTable42.setWidthPercentage(100.0f);
                        defaultCell = pdfPTable42.getDefaultCell();
                        defaultCell.setHorizontalAlignment(0);
                        defaultCell.setVerticalAlignment(2);
                        // Border 13 is TOP (1) plus LEFT plus RIGHT, which closes the top edge of
                        // the heading on the new page.
                        pdfPTable42.getDefaultCell().setBorder(13);
                        // A VerticalPositionMark chunk pushes the following "Dated." text to the
                        // right edge of the same line as the invoice number.
                        Chunk chunk = new Chunk(new VerticalPositionMark());
                        Phrase phrase = new Phrase();
                        phrase.add((companyName5 + invoiceNo));
                        phrase.add(chunk);
                        phrase.add("Dated." + invoiceDate2);
                        pdfPTable42.addCell(phrase);
                        addStyledCell(String.valueOf(companyName), pdfPTable42, 2, true, 0, labelFont);
                        addStyledCell(String.valueOf(getCompanyInfo3()), pdfPTable42, 2, false, 0, labelFont);
                        // In view_bill mode the heading shows the buyer's name and address with
                        // buyerGstin. Any other viewMode, including null, shows consigneeAddress
                        // and userAddress with companyName4.
                        if (viewMode != null && viewMode.equals("view_bill")) {
                            addStyledCell(String.valueOf(buyerName), pdfPTable42, 2, true, 0, labelFont);
                            addStyledCell(String.valueOf(buildPartyAddress(buyerAddress, state, stateCode, buyerGstin)), pdfPTable42, 2, false, 0, labelFont);
                        } else {
                            addStyledCell(String.valueOf(consigneeAddress), pdfPTable42, 2, true, 0, labelFont);
                            addStyledCell(String.valueOf(buildPartyAddress(userAddress, state, stateCode, companyName4)), pdfPTable42, 2, false, 0, labelFont);
                        }

                        try {
                            document.add(pdfPTable42);
                        } catch (DocumentException e4) {
                            e4.printStackTrace();
                        }
                    } else {
                        RecordItem recordItem = discountRows.get(lineIndex);
                        addCell(recordItem.getTitle(), pdfPTable, 0, false, labelFont);
                        String subtitle = recordItem.getSubtitle();
                        // If the formatted text contains "e+", the getter's raw string is printed
                        // instead, so exponent notation never reaches the cell.
                        String str = "e+";
                        // Float.parseFloat throws NumberFormatException on non-numeric text, and
                        // String.valueOf turns a null subtitle into "null", which also throws.
                        // Nothing here catches it, so one bad row ends the whole section. A float
                        // keeps only about seven significant digits, so 12345678.9 parses as
                        // 12345679.
                        parseFloat = Float.parseFloat(String.valueOf(subtitle));
                        subtitle = formatAmount(parseFloat);

                        if (subtitle.contains(str)) {
                            subtitle = String.valueOf(recordItem.getSubtitle());
                        }
                        if (AppUtils.containsDecimal(subtitle) == true) {
                            subtitle = AppUtils.formatDecimalAmount(subtitle);
                        } else {
                            subtitle = AppUtils.formatIntegerAmount(subtitle);
                        }

                        // Font is chosen by text length. Up to 15 characters use labelFont through
                        // addCell, 16–19 use amountFont, and 20 or more use italicFont, both
                        // through addPlainCell. For example, a 17-character amount gets
                        // amountFont.
                        int length = subtitle != null ? subtitle.length() : 0;
                        if (length <= 15) {
                            addCell(subtitle, pdfPTable, 1, false, labelFont);
                        } else if (length < 16 || length > 19) {
                            addPlainCell(subtitle, pdfPTable, 1, false, italicFont);
                        } else {
                            addPlainCell(subtitle, pdfPTable, 1, false, amountFont);
                        }
                        addCell(recordItem.getAddress(), pdfPTable, 1, false, labelFont);
                        String city = recordItem.getCity();
                        parseFloat = Float.parseFloat(String.valueOf(city));
                        city = formatAmount(parseFloat);
                        String pinCode = recordItem.getZipCode();
                        parseFloat = Float.parseFloat(String.valueOf(pinCode));
                        pinCode = formatAmount(parseFloat);
                        String country = recordItem.getCountry();
                        parseFloat = Float.parseFloat(String.valueOf(country));
                        country = formatAmount(parseFloat);
                        if (city.contains(str)) {
                            city = String.valueOf(recordItem.getCity());
                        }
                        if (pinCode.contains(str)) {
                            pinCode = String.valueOf(recordItem.getZipCode());
                        }
                        if (country.contains(str)) {
                            country = String.valueOf(recordItem.getCountry());
                        }
                        // The running sum grows on every row by the value printed
                        // under Central Tax Amount. discountAmount must already hold a BigDecimal
                        // when the loop starts, or add would throw. In view_bill mode this sum is
                        // printed in the totals row instead of billedTaxTotal.
                        discountAmount = discountAmount.add(zero);
                        // The BigDecimal is built before the AppUtils formatting below. The sum
                        // therefore uses the plain formatAmount text, or the raw getter text when
                        // that contained "e+".
                        discountAmount = discountAmount.add(new BigDecimal(city));


                        discountAmount = discountAmount;
                        if (AppUtils.containsDecimal(city) == true) {
                            city = AppUtils.formatDecimalAmount(city);
                        } else {
                            city = AppUtils.formatIntegerAmount(city);
                        }
                        if (AppUtils.containsDecimal(pinCode) == true) {
                            pinCode = AppUtils.formatDecimalAmount(pinCode);
                        } else {
                            pinCode = AppUtils.formatIntegerAmount(pinCode);
                        }
                        if (AppUtils.containsDecimal(country) == true) {
                            country = AppUtils.formatDecimalAmount(country);
                        } else {
                            country = AppUtils.formatIntegerAmount(country);
                        }
                        // Same scheme with lower limits: up to 12 characters use labelFont, 13–16
                        // use amountFont, and 17 or more use italicFont.
                        length = city != null ? city.length() : 0;
                        if (length <= 12) {
                            addCell(city, pdfPTable, 1, false, labelFont);
                        } else if (length < 13 || length > 16) {
                            addPlainCell(city, pdfPTable, 1, false, italicFont);
                        } else {
                            addPlainCell(city, pdfPTable, 1, false, amountFont);
                        }
                        addCell(recordItem.getState(), pdfPTable, 1, false, labelFont);
                        length = pinCode != null ? pinCode.length() : 0;
                        if (length <= 12) {
                            addCell(pinCode, pdfPTable, 1, false, labelFont);
                        } else if (length < 13 || length > 16) {
                            addPlainCell(pinCode, pdfPTable, 1, false, italicFont);
                        } else {
                            addPlainCell(pinCode, pdfPTable, 1, false, amountFont);
                        }
                        length = country != null ? country.length() : 0;
                        // The last column allows more text: up to 18 characters use labelFont,
                        // 19–24 use amountFont, and 25 or more use boldFont.
                        if (length <= 18) {
                            addCell(country, pdfPTable, 1, false, labelFont);
                        } else {
                            if (length >= 19 & length <= 24) {
                                addPlainCell(country, pdfPTable, 1, false, amountFont);
                            } else {
                                addPlainCell(country, pdfPTable, 1, false, boldFont);
                            }
                        }
                    }
                }
                try {
                    document.add(pdfPTable);
                } catch (DocumentException e5) {
                    e5.printStackTrace();
                }
                PdfPTable pdfPTable5 = new PdfPTable(7);
                pdfPTable5.setWidthPercentage(100.0f);
                defaultCell = pdfPTable5.getDefaultCell();
                defaultCell.setPaddingRight(5);
                defaultCell.setHorizontalAlignment(2);
                defaultCell.setVerticalAlignment(1);
                try {
                    // These must equal the item table's widths so each total sits under its
                    // column, since the totals are a separate table.
                    pdfPTable5.setWidths(new int[]{28, 25, 15, 20, 15, 20, 30});
                } catch (DocumentException e6) {
                    e6.printStackTrace();
                }
                pdfPTable5.setHorizontalAlignment(6);
                addStyledCell("Total", pdfPTable5, 1, true, 1, labelFont);

                String valueOf = String.valueOf(centralTaxTotal);

                // In view_bill mode the row-built discountAmount is shown; otherwise
                // billedTaxTotal. String.valueOf turns a null total into the text "null" before
                // formatting.
                String valueOf2 = String.valueOf(viewMode != null && viewMode.equals("view_bill") ? discountAmount : billedTaxTotal);
                String valueOf3 = String.valueOf(cessTotal);

                if (AppUtils.containsDecimal(valueOf) == true) {
                    valueOf = AppUtils.formatDecimalAmount(valueOf);
                } else {
                    valueOf = AppUtils.formatIntegerAmount(valueOf);
                }

                if (AppUtils.containsDecimal(valueOf2) == true) {
                    valueOf2 = AppUtils.formatDecimalAmount(valueOf2);
                } else {
                    valueOf2 = AppUtils.formatIntegerAmount(valueOf2);
                }

                if (AppUtils.containsDecimal(valueOf3) == true) {
                    valueOf3 = AppUtils.formatDecimalAmount(valueOf3);
                } else {
                    valueOf3 = AppUtils.formatIntegerAmount(valueOf3);
                }

                // Totals use labelFont up to 12 characters, amountFont for 13–16, and boldFont for
                // 17 or more.
                int length2 = valueOf != null ? valueOf.length() : 0;
                if (length2 <= 12) {
                    addStyledCell(valueOf, pdfPTable5, 1, true, 1, labelFont);
                } else if (length2 < 13 || length2 > 16) {
                    addAlignedCell(valueOf, pdfPTable5, 1, true, 1, boldFont);
                } else {
                    addAlignedCell(valueOf, pdfPTable5, 1, true, 1, amountFont);
                }
                // The empty cells keep each value in its column. The seven cells added here fill
                // exactly one row of the 7-column table.
                pdfPTable5.addCell("");

                length2 = valueOf2 != null ? valueOf2.length() : 0;
                if (length2 <= 12) {
                    addStyledCell(valueOf2, pdfPTable5, 1, true, 1, labelFont);
                } else if (length2 < 13 || length2 > 16) {
                    addAlignedCell(valueOf2, pdfPTable5, 1, true, 1, boldFont);
                } else {
                    addAlignedCell(valueOf2, pdfPTable5, 1, true, 1, amountFont);
                }

                pdfPTable5.addCell("");

                length2 = valueOf2 != null ? valueOf2.length() : 0;
                if (length2 <= 12) {
                    addStyledCell(valueOf2, pdfPTable5, 1, true, 1, labelFont);
                } else if (length2 < 13 || length2 > 16) {
                    addAlignedCell(valueOf2, pdfPTable5, 1, true, 1, boldFont);
                } else {
                    addAlignedCell(valueOf2, pdfPTable5, 1, true, 1, amountFont);
                }

                // The last total uses labelFont up to 18 characters, amountFont for 19–24, and
                // boldFont for 25 or more.
                length2 = valueOf3 != null ? valueOf3.length() : 0;
                if (length2 <= 18) {
                    addStyledCell(valueOf3, pdfPTable5, 1, true, 1, labelFont);
                } else if (length2 >= 19 && length2 <= 24) {
                    addAlignedCell(valueOf3, pdfPTable5, 1, true, 1, amountFont);
                } else {
                    addAlignedCell(valueOf3, pdfPTable5, 1, true, 1, boldFont);
                }
                try {
                    document.add(pdfPTable5);
                } catch (DocumentException e6) {
                    e6.printStackTrace();
                }
                footerTable = new PdfPTable(1);
                footerTable.setWidthPercentage(100.0f);
                // Border 12 again: left and right rules only.
                footerTable.getDefaultCell().setBorder(12);
                // Each pass adds one blank line bordered left and right, so the side rules run
                // down to the footer. This method only fills footerTable and does not add it to
                // the document.
                while (paddedRows < summaryCount) {
                    addStyledCell(" ", footerTable, 0, false, 0, labelFont);
                    paddedRows++;
                }
            } else if (taxKind == 1) {
                PdfPTable pdfPTable6 = new PdfPTable(5);
                defaultCell = pdfPTable6.getDefaultCell();
                defaultCell.setHorizontalAlignment(1);
                defaultCell.setVerticalAlignment(1);
                Font font2 = new Font(Font.FontFamily.HELVETICA, 10.0f, Font.NORMAL, BaseColor.BLACK);

                try {
                    // Relative widths summing to 125. Both amount columns get 25/125, i.e. 20%
                    // each.
                    pdfPTable6.setWidths(new int[]{30, 30, 15, 25, 25});
                } catch (DocumentException e7) {
                    e7.printStackTrace();
                }
                PdfPCell pdfPCell9 = new PdfPCell(new Phrase("HSN/SAC", font2));
                pdfPCell9.setHorizontalAlignment(1);
                pdfPCell9.setRowspan(2);
                pdfPTable6.addCell(pdfPCell9);

                PdfPCell pdfPCell10 = new PdfPCell(new Phrase("Taxable Value", font2));
                pdfPCell10.setHorizontalAlignment(1);
                pdfPCell10.setRowspan(2);
                pdfPTable6.addCell(pdfPCell10);

                PdfPCell pdfPCell11 = new PdfPCell(new Phrase("Integrated Tax", font2));
                pdfPCell11.setHorizontalAlignment(1);
                pdfPCell11.setColspan(2);
                pdfPTable6.addCell(pdfPCell11);

                PdfPCell pdfPCell12 = new PdfPCell(new Phrase("Total Tax Amount", font2));
                pdfPCell12.setHorizontalAlignment(1);
                pdfPCell12.setRowspan(2);
                pdfPTable6.addCell(pdfPCell12);

                pdfPTable6.setWidthPercentage(100.0f);
                // With HSN/SAC, Taxable Value and Total Tax Amount spanning two rows, these two
                // cells are the only free slots in the second header row. They sit under
                // Integrated Tax.
                pdfPTable6.addCell(new Paragraph("Rate", font2));
                pdfPTable6.addCell(new Paragraph("Amount", font2));
                pdfPTable6.getDefaultCell().setBorder(12);
                int size2 = cessRows.size();
                // Blank footer lines are 12 − (rows + 3) without a narration and 11 − (rows + 5)
                // with one. For example, 2 rows give 7 or 4.
                if (narration == null || narration.equals("")) {
                    padRowsTaxed = 12 - (size2 + 3);
                    stringBuilder2 = new StringBuilder();
                    stringBuilder2.append("total lines count without narration:: ");
                    stringBuilder2.append(summaryCount);
                    AppUtils.logDebug(stringBuilder2.toString());
                } else {
                    padRowsTaxed = 11 - (size2 + 5);
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("total lines coun with narrationt:: ");
                    stringBuilder.append(summaryCount);
                    AppUtils.logDebug(stringBuilder.toString());
                }

                int rowLimit = remainingRows;
                for (int lineIndex = 0; lineIndex < cessRows.size(); lineIndex++) {
                    // After six rows the page is closed with the signature block and a new page starts with the invoice heading
                    if (lineIndex == 6) {
                        addDeclarationBankBlock(compactLayout ? 2 : 1);

                        PdfPTable pdfPTable7 = new PdfPTable(2);
                        pdfPTable7.setWidthPercentage(100.0f);
                        defaultCell = pdfPTable7.getDefaultCell();
                        defaultCell.setHorizontalAlignment(0);
                        defaultCell.setVerticalAlignment(2);
                        try {
                            pdfPTable7.setWidths(new int[]{50, 50});
                        } catch (DocumentException e8) {
                            e8.printStackTrace();
                        }
                        PdfPTable pdfPTable8 = new PdfPTable(1);
                        pdfPTable8.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                        pdfPTable8.getDefaultCell().setHorizontalAlignment(0);
                        pdfPTable8.addCell(new Paragraph("Customer's Seal and Signature:", labelFont));
                        signatureTable = new PdfPTable(1);
                        signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                        signatureTable.getDefaultCell().setHorizontalAlignment(2);
                        signatureTable.getDefaultCell().setPaddingRight(5);
                        signatureTable.getDefaultCell().setPaddingBottom(4);
                        signatureTable.addCell(new Paragraph("for " + companyName, new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD)));

                        if (signaturePath == null || signaturePath.equals("")) {
                            signatureTable.addCell(wrapWithNewlines("\n"));
                        } else {

                            PdfPTable pdfPTable72 = new PdfPTable(2);
                            pdfPTable72.setWidths(new int[]{75, 25});
                            pdfPTable72.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                            pdfPTable72.getDefaultCell().setPaddingBottom(-3);
                            pdfPTable72.getDefaultCell().setPaddingTop(-3);
                            Phrase p = new Paragraph();
                            p.add(new Phrase(" "));
                            pdfPTable72.addCell(p);
                            try {
                                outputFile = new File(signaturePath);
                                Image instance2 = Image.getInstance(String.valueOf(outputFile));
                                instance2.scaleAbsolute(50.0f, 50.0f);
                                pdfPTable72.addCell(instance2);
                                AppUtils.logDebug("MImage is ::" + instance2);
                            } catch (IOException e9) {
                                e = e9;
                                e.printStackTrace();
                                stringBuilder2 = new StringBuilder();
                                stringBuilder2.append("Error in signature mark image ::");
                                stringBuilder2.append(e.getMessage());
                                AppUtils.logDebug(stringBuilder2.toString());
                                return;
                            }

                            signatureTable.addCell(pdfPTable72);
                        }
                        signatureTable.addCell(new Paragraph("Authorised Signatory", labelFont));
                        pdfPTable7.addCell(pdfPTable8);
                        pdfPTable7.addCell(signatureTable);

                        try {
                            document.add(pdfPTable7);
                        } catch (DocumentException e32) {
                            e32.printStackTrace();
                        }


                        Paragraph paragraph2 = new Paragraph("This is a computer Generated Invoice", labelFont);
                        paragraph2.setAlignment(1);
                        try {
                            document.add(paragraph2);
                        } catch (DocumentException e10) {
                            e10.printStackTrace();
                        }

                        document.newPage();

                        PdfPTable pdfPTable9 = new PdfPTable(1);
                        pdfPTable9.setWidthPercentage(100.0f);
                        defaultCell = pdfPTable9.getDefaultCell();
                        defaultCell.setHorizontalAlignment(0);
                        defaultCell.setVerticalAlignment(2);
                        pdfPTable9.getDefaultCell().setBorder(13);
                        Chunk chunk2 = new Chunk(new VerticalPositionMark());
                        Phrase phrase2 = new Phrase();
                        phrase2.add((companyName5 + invoiceNo));
                        phrase2.add(chunk2);
                        phrase2.add("Dated." + invoiceDate2);
                        pdfPTable9.addCell(phrase2);

                        addStyledCell(String.valueOf(companyName), pdfPTable9, 2, true, 0, labelFont);
                        addStyledCell(String.valueOf(getCompanyInfo3()), pdfPTable9, 2, false, 0, labelFont);
                        if (viewMode != null && viewMode.equals("view_bill")) {
                            addStyledCell(String.valueOf(buyerName), pdfPTable9, 2, true, 0, labelFont);
                            addStyledCell(String.valueOf(buildPartyAddress(buyerAddress, state, stateCode, buyerGstin)), pdfPTable9, 2, false, 0, labelFont);
                        } else {
                            addStyledCell(String.valueOf(consigneeAddress), pdfPTable9, 2, true, 0, labelFont);
                            addStyledCell(String.valueOf(buildPartyAddress(userAddress, state, stateCode, companyName4)), pdfPTable9, 2, false, 0, labelFont);
                        }

                        try {
                            document.add(pdfPTable9);
                        } catch (DocumentException e11) {
                            e11.printStackTrace();
                        }
                    } else {
                        RecordItem recordItem2 = cessRows.get(lineIndex);
                        addTextCell(recordItem2.getTitle(), pdfPTable6, 0, false, labelFont);
                        String subtitle2 = recordItem2.getSubtitle();
                        String city2 = recordItem2.getCity();
                        String state2 = recordItem2.getState();
                        // These values go to Float.parseFloat without String.valueOf, so a null
                        // getter value throws NullPointerException rather than
                        // NumberFormatException.
                        String formatAmount = formatAmount(Float.parseFloat(subtitle2));
                        String formatAmount2 = formatAmount(Float.parseFloat(city2));
                        String formatAmount3 = formatAmount(Float.parseFloat(state2));
                        discountAmount = discountAmount.add(zero);
                        discountAmount = discountAmount.add(new BigDecimal(formatAmount2));

                        discountAmount = discountAmount;

                        if (AppUtils.containsDecimal(formatAmount) == true) {
                            formatAmount = AppUtils.formatDecimalAmount(formatAmount);
                        } else {
                            formatAmount = AppUtils.formatIntegerAmount(formatAmount);
                        }
                        if (AppUtils.containsDecimal(formatAmount2) == true) {
                            formatAmount2 = AppUtils.formatDecimalAmount(formatAmount2);
                        } else {
                            formatAmount2 = AppUtils.formatIntegerAmount(formatAmount2);
                        }
                        if (AppUtils.containsDecimal(formatAmount3) == true) {
                            formatAmount3 = AppUtils.formatDecimalAmount(formatAmount3);
                        } else {
                            formatAmount3 = AppUtils.formatIntegerAmount(formatAmount3);
                        }
                        // Cell order follows the header: taxable value, rate, integrated amount,
                        // total.
                        addTextCell(formatAmount, pdfPTable6, 1, false, labelFont);
                        addTextCell(recordItem2.getAddress(), pdfPTable6, 1, false, labelFont);
                        addTextCell(formatAmount2, pdfPTable6, 1, false, labelFont);
                        addTextCell(formatAmount3, pdfPTable6, 1, false, labelFont);
                    }
                }

                try {
                    document.add(pdfPTable6);
                } catch (DocumentException e6) {
                    e6.printStackTrace();
                }
                PdfPTable pdfPTable10 = new PdfPTable(5);
                pdfPTable10.setWidthPercentage(100.0f);
                defaultCell = pdfPTable10.getDefaultCell();
                defaultCell.setPaddingRight(5);
                defaultCell.setHorizontalAlignment(2);
                defaultCell.setVerticalAlignment(1);
                try {
                    // These must stay equal to the widths of the Integrated Tax table above so the
                    // totals line up.
                    pdfPTable10.setWidths(new int[]{30, 30, 15, 25, 25});
                } catch (DocumentException e12) {
                    e12.printStackTrace();
                }
                pdfPTable10.setHorizontalAlignment(6);
                addStyledCell("Total", pdfPTable10, 1, true, 1, labelFont);

                String valueOf4 = String.valueOf(integratedTaxTotal);
                // Same choice as the 7-column layout: the running row sum in view_bill mode,
                // billedTaxTotal otherwise.
                String valueOf5 = String.valueOf(viewMode != null && viewMode.equals("view_bill") ? discountAmount : billedTaxTotal);

                if (AppUtils.containsDecimal(valueOf4) == true) {
                    valueOf4 = AppUtils.formatDecimalAmount(valueOf4);
                } else {
                    valueOf4 = AppUtils.formatIntegerAmount(valueOf4);
                }
                if (AppUtils.containsDecimal(valueOf5) == true) {
                    valueOf5 = AppUtils.formatDecimalAmount(valueOf5);
                } else {
                    valueOf5 = AppUtils.formatIntegerAmount(valueOf5);
                }

                addStyledCell(valueOf4, pdfPTable10, 1, true, 1, labelFont);
                // The empty cell keeps the amounts aligned. Five cells fill exactly one row of the
                // 5-column table.
                pdfPTable10.addCell("");
                addStyledCell(valueOf5, pdfPTable10, 1, true, 1, labelFont);
                addStyledCell(valueOf5, pdfPTable10, 1, true, 1, labelFont);
                try {
                    document.add(pdfPTable10);
                } catch (DocumentException e7) {
                    e7.printStackTrace();
                }
                footerTable = new PdfPTable(1);
                footerTable.setWidthPercentage(100.0f);
                footerTable.getDefaultCell().setBorder(12);
                while (paddedRows < padRowsTaxed) {
                    addStyledCell(" ", footerTable, 0, false, 0, labelFont);
                    paddedRows++;
                }
            } else if (taxKind == 0) {
                PdfPTable pdfPTable11 = new PdfPTable(2);
                defaultCell = pdfPTable11.getDefaultCell();
                pdfPTable11.setWidthPercentage(100.0f);
                defaultCell.setHorizontalAlignment(1);
                defaultCell.setVerticalAlignment(1);
                Font font3 = new Font(Font.FontFamily.HELVETICA, 10.0f, Font.NORMAL, BaseColor.BLACK);

                try {
                    // An 80:40 split gives the HSN/SAC column two thirds of the width and the
                    // amount one third.
                    pdfPTable11.setWidths(new int[]{80, 40});
                } catch (DocumentException e13) {
                    e13.printStackTrace();
                }
                PdfPCell pdfPCell14 = new PdfPCell(new Phrase("HSN/SAC", font3));
                pdfPCell14.setHorizontalAlignment(1);
                pdfPCell14.setRowspan(2);
                // Both header cells span two rows, so the header takes two rows and data starts on
                // the third.
                pdfPTable11.addCell(pdfPCell14);

                PdfPCell pdfPCell15 = new PdfPCell(new Phrase("Total Tax Amount", font3));
                pdfPCell15.setHorizontalAlignment(1);
                pdfPCell15.setRowspan(2);
                pdfPTable11.addCell(pdfPCell15);

                pdfPTable11.getDefaultCell().setBorder(12);
                // The 2-column layout pads with 7 − (rows + 2) blank lines, so 3 rows give 2. Five
                // or more rows give zero or less and add no padding.
                int size3 = 7 - (cessRows.size() + 2);
                int rowLimit = remainingRows;
                for (int lineIndex = 0; lineIndex < cessRows.size(); lineIndex++) {
                    // After six rows the page is closed with the signature block and a new page starts with the invoice heading
                    if (lineIndex == 6) {
                        addDeclarationBankBlock(compactLayout ? 2 : 1);

                        PdfPTable pdfPTable12 = new PdfPTable(2);
                        pdfPTable12.setWidthPercentage(100.0f);
                        defaultCell = pdfPTable12.getDefaultCell();
                        defaultCell.setHorizontalAlignment(0);
                        defaultCell.setVerticalAlignment(2);
                        try {
                            pdfPTable12.setWidths(new int[]{50, 50});
                        } catch (DocumentException e14) {
                            e14.printStackTrace();
                        }
                        PdfPTable pdfPTable13 = new PdfPTable(1);
                        pdfPTable13.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                        pdfPTable13.getDefaultCell().setHorizontalAlignment(0);
                        pdfPTable13.addCell(new Paragraph("Customer's Seal and Signature:", labelFont));
                        signatureTable = new PdfPTable(1);
                        signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                        signatureTable.getDefaultCell().setHorizontalAlignment(2);
                        signatureTable.getDefaultCell().setPaddingRight(5);
                        signatureTable.getDefaultCell().setPaddingBottom(4);
                        signatureTable.addCell(new Paragraph("for " + companyName, new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD)));

                        if (signaturePath == null || signaturePath.equals("")) {
                            signatureTable.addCell(wrapWithNewlines("\n"));
                        } else {

                            PdfPTable pdfPTable132 = new PdfPTable(2);
                            pdfPTable132.setWidths(new int[]{75, 25});
                            pdfPTable132.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                            pdfPTable132.getDefaultCell().setPaddingBottom(-3);
                            pdfPTable132.getDefaultCell().setPaddingTop(-3);
                            Phrase p = new Paragraph();
                            p.add(new Phrase(" "));
                            pdfPTable132.addCell(p);
                            try {
                                outputFile = new File(signaturePath);
                                Image instance3 = Image.getInstance(String.valueOf(outputFile));
                                instance3.scaleAbsolute(50.0f, 50.0f);
                                pdfPTable132.addCell(instance3);
                                AppUtils.logDebug("MImage is ::" + instance3);
                            } catch (IOException e15) {
                                e = e15;
                                e.printStackTrace();
                                stringBuilder2 = new StringBuilder();
                                stringBuilder2.append("Error in signature mark image ::");
                                stringBuilder2.append(e.getMessage());
                                AppUtils.logDebug(stringBuilder2.toString());
                                return;
                            }

                            signatureTable.addCell(pdfPTable132);
                        }
                        signatureTable.addCell(new Paragraph("Authorised Signatory", labelFont));
                        pdfPTable12.addCell(pdfPTable13);
                        pdfPTable12.addCell(signatureTable);

                        try {
                            document.add(pdfPTable12);
                        } catch (DocumentException e32) {
                            e32.printStackTrace();
                        }


                        Paragraph paragraph3 = new Paragraph("This is a computer Generated Invoice", labelFont);
                        paragraph3.setAlignment(1);

                        try {
                            document.add(paragraph3);
                        } catch (DocumentException e16) {
                            e16.printStackTrace();
                        }

                        document.newPage();
                        PdfPTable pdfPTable142 = new PdfPTable(1);
                        pdfPTable142.setWidthPercentage(100.0f);
                        defaultCell = pdfPTable142.getDefaultCell();
                        defaultCell.setHorizontalAlignment(0);
                        defaultCell.setVerticalAlignment(2);
                        pdfPTable142.getDefaultCell().setBorder(13);
                        Chunk chunk3 = new Chunk(new VerticalPositionMark());
                        Phrase phrase3 = new Phrase();
                        phrase3.add((companyName5 + invoiceNo));
                        phrase3.add(chunk3);
                        phrase3.add("Dated." + invoiceDate2);
                        pdfPTable142.addCell(phrase3);
                        addStyledCell(String.valueOf(companyName), pdfPTable142, 2, true, 0, labelFont);
                        addStyledCell(String.valueOf(getCompanyInfo3()), pdfPTable142, 2, false, 0, labelFont);
                        if (viewMode != null && viewMode.equals("view_bill")) {
                            addStyledCell(String.valueOf(buyerName), pdfPTable142, 2, true, 0, labelFont);
                            addStyledCell(String.valueOf(buildPartyAddress(buyerAddress, state, stateCode, buyerGstin)), pdfPTable142, 2, false, 0, labelFont);
                        } else {
                            addStyledCell(String.valueOf(consigneeAddress), pdfPTable142, 2, true, 0, labelFont);
                            addStyledCell(String.valueOf(buildPartyAddress(userAddress, state, stateCode, companyName4)), pdfPTable142, 2, false, 0, labelFont);
                        }

                        try {
                            document.add(pdfPTable142);
                        } catch (DocumentException e17) {
                            e17.printStackTrace();
                        }
                    } else {
                        RecordItem recordItem3 = cessRows.get(lineIndex);
                        addTextCell(recordItem3.getTitle(), pdfPTable11, 0, false, labelFont);

                        // In the 2-column layout each row's getState value is printed as its Total
                        // Tax Amount.
                        String valueOf6 = formatAmount(Float.parseFloat(String.valueOf(recordItem3.getState())));

                        if (AppUtils.containsDecimal(valueOf6) == true) {
                            valueOf6 = AppUtils.formatDecimalAmount(valueOf6);
                        } else {
                            valueOf6 = AppUtils.formatIntegerAmount(valueOf6);
                        }

                        addTextCell(valueOf6, pdfPTable11, 1, false, labelFont);
                    }
                }
                try {
                    document.add(pdfPTable11);
                } catch (DocumentException e18) {
                    e18.printStackTrace();
                }

                PdfPTable pdfPTable15 = new PdfPTable(2);
                pdfPTable15.setWidthPercentage(100.0f);
                defaultCell = pdfPTable15.getDefaultCell();
                defaultCell.setPaddingRight(5);
                defaultCell.setHorizontalAlignment(2);
                defaultCell.setVerticalAlignment(1);
                try {
                    // Same 80:40 split as the table above, so the total sits under the amount
                    // column.
                    pdfPTable15.setWidths(new int[]{80, 40});
                } catch (DocumentException e19) {
                    e19.printStackTrace();
                }
                pdfPTable15.setHorizontalAlignment(6);
                addStyledCell("Total", pdfPTable15, 1, true, 1, labelFont);

                String valueOf7 = String.valueOf(grandTotal);
                if (AppUtils.containsDecimal(valueOf7) == true) {
                    valueOf7 = AppUtils.formatDecimalAmount(valueOf7);
                } else {
                    valueOf7 = AppUtils.formatIntegerAmount(valueOf7);
                }

                addStyledCell(valueOf7, pdfPTable15, 1, true, 1, labelFont);
                try {
                    document.add(pdfPTable15);
                } catch (DocumentException e20) {
                    e20.printStackTrace();
                }
                footerTable = new PdfPTable(1);
                footerTable.setWidthPercentage(100.0f);
                footerTable.getDefaultCell().setBorder(12);
                for (int row = 0; row < size3; row++) {
                    addStyledCell(" ", footerTable, 0, false, 0, labelFont);
                }
            }
        }


        /**
         * A value of 1 renders the declaration alone across the full width; any other value puts
         * the declaration and the company bank details side by side.
         */
        private void addDeclarationBlock(int bankPricePreference) {
            if (bankPricePreference == 1) {
                PdfPTable declarationTable = new PdfPTable(1);
                declarationTable.setWidthPercentage(100);
                // This overwrites the shared defaultCell field. Padding and alignment set through
                // it apply to this table's own default cell, and they must be set before addCell,
                // which copies the default cell's settings at that moment.
                InvoicePdfSheet.this.defaultCell = declarationTable.getDefaultCell();
                InvoicePdfSheet.this.defaultCell.setPaddingLeft(5);
                InvoicePdfSheet.this.defaultCell.setHorizontalAlignment(0);
                InvoicePdfSheet.this.defaultCell.setVerticalAlignment(0);
                // left, right and bottom borders
                declarationTable.getDefaultCell().setBorder(14);
                try {
                    // Widths are relative, so a single column always fills the table. The array
                    // length must match the column count or setWidths throws DocumentException.
                    declarationTable.setWidths(new int[]{100});
                } catch (DocumentException e1) {
                    e1.printStackTrace();
                }
                PdfPTable declarationTableMain = new PdfPTable(1);
                declarationTableMain.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                Paragraph greetings = new Paragraph();
                greetings.add(new Phrase("Declaration \n", italicFont));
                greetings.add(new Paragraph("We declare that this invoice shows the actual\nprice of the goods described and that all\nparticulars are true and correct.\n", labelFont));
                declarationTableMain.addCell(greetings);
                declarationTable.addCell(declarationTableMain);
                try {
                    // If the add fails, the exception is only printed. The block is then missing
                    // from the page, and generation carries on.
                    document.add(declarationTable);
                } catch (DocumentException e2) {
                    e2.printStackTrace();
                }
            } else {
                PdfPTable declarationTable = new PdfPTable(1);
                declarationTable.setWidthPercentage(100);
                InvoicePdfSheet.this.defaultCell = declarationTable.getDefaultCell();
                InvoicePdfSheet.this.defaultCell.setPaddingLeft(5);
                InvoicePdfSheet.this.defaultCell.setHorizontalAlignment(0);
                InvoicePdfSheet.this.defaultCell.setVerticalAlignment(0);
                declarationTable.getDefaultCell().setBorder(14);
                new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL, BaseColor.BLACK);
                try {
                    declarationTable.setWidths(new int[]{100});
                } catch (DocumentException e1) {
                    e1.printStackTrace();
                }
                // The declaration and the bank table are the only two cells added, so the single
                // row is complete. iText leaves an incomplete last row out by default.
                PdfPTable declarationTableMain = new PdfPTable(2);
                declarationTableMain.getDefaultCell().setPaddingBottom(-0.8f);
                declarationTableMain.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                Paragraph greetings = new Paragraph();
                greetings.add(new Phrase("Declaration \n", italicFont));
                greetings.add(new Paragraph("We declare that this invoice shows the actual\nprice of the goods described and that all\nparticulars are true and correct.\n", labelFont));
                declarationTableMain.addCell(greetings);
                PdfPTable bankTable = new PdfPTable(2);
                bankTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                bankTable.getDefaultCell().setPaddingBottom(1);
                try {
                    // The labels take 42% of the bank cell and the values take 58%.
                    bankTable.setWidths(new int[]{42, 58});
                } catch (DocumentException e2) {
                    e2.printStackTrace();
                }
                Paragraph phrase1 = new Paragraph();
                phrase1.add(new Phrase("Company's Bank Details\n", new Font(Font.FontFamily.HELVETICA, 9.0f, 0)));
                phrase1.add(new Phrase("Bank Name            :\n", labelFont));
                phrase1.add(new Phrase("A/C No                   :\n", labelFont));
                phrase1.add(new Phrase("Branch & IFSCode :\n", labelFont));
                bankTable.addCell(phrase1);
                Paragraph phrase2 = new Paragraph();
                // The leading newline skips the "Company's Bank Details" heading line, so the
                // values start level with the "Bank Name" label.
                phrase2.add("\n");
                phrase2.add(new Phrase(getBankDetails(), new Font(Font.FontFamily.HELVETICA, 9, 1)));
                bankTable.addCell(phrase2);
                declarationTableMain.addCell(bankTable);
                declarationTable.addCell(declarationTableMain);
                try {
                    document.add(declarationTable);
                } catch (DocumentException e3) {
                    e3.printStackTrace();
                }
            }
        }

        /**
         * Same layout as addDeclarationBlock, but the declaration and bank labels use labelFont,
         * the outer cell gets 0.8 bottom padding, and the bank columns are split 38/62.
         */
        private void addDeclarationBankBlock(int bankPricePreference) {
            if (bankPricePreference == 1) {
                PdfPTable declarationTable = new PdfPTable(1);
                declarationTable.setWidthPercentage(100);
                InvoicePdfSheet.this.defaultCell = declarationTable.getDefaultCell();
                InvoicePdfSheet.this.defaultCell.setPaddingLeft(5);
                InvoicePdfSheet.this.defaultCell.setHorizontalAlignment(0);
                InvoicePdfSheet.this.defaultCell.setVerticalAlignment(0);
                declarationTable.getDefaultCell().setBorder(14);
                new Font(Font.FontFamily.TIMES_ROMAN, 9, 1);
                try {
                    declarationTable.setWidths(new int[]{100});
                } catch (DocumentException e1) {
                    e1.printStackTrace();
                }
                PdfPTable declarationTableMain = new PdfPTable(1);
                declarationTableMain.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                Paragraph greetings = new Paragraph();
                greetings.add(new Phrase("Declaration \n", italicFont));
                greetings.add(new Paragraph("We declare that this invoice shows the actual\nprice of the goods described and that all\nparticulars are true and correct.\n", labelFont));
                declarationTableMain.addCell(greetings);
                declarationTable.addCell(declarationTableMain);
                try {
                    document.add(declarationTable);
                } catch (DocumentException e2) {
                    e2.printStackTrace();
                }
            } else {
                PdfPTable declarationTable = new PdfPTable(1);
                declarationTable.setWidthPercentage(100);
                InvoicePdfSheet.this.defaultCell = declarationTable.getDefaultCell();
                InvoicePdfSheet.this.defaultCell.setPaddingLeft(5);
                // This is set on the table's default cell before the single addCell, so only the
                // outer wrapper gets the extra bottom padding.
                declarationTable.getDefaultCell().setPaddingBottom(0.8f);
                InvoicePdfSheet.this.defaultCell.setHorizontalAlignment(0);
                InvoicePdfSheet.this.defaultCell.setVerticalAlignment(0);
                // Border mask 14 is bottom + left + right, matching addDeclarationBlock, so the
                // block has no top edge.
                declarationTable.getDefaultCell().setBorder(14);
                try {
                    declarationTable.setWidths(new int[]{100});
                } catch (DocumentException e1) {
                    e1.printStackTrace();
                }
                PdfPTable declarationTableMain = new PdfPTable(2);
                declarationTableMain.getDefaultCell().setPaddingBottom(-0.8f);
                declarationTableMain.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                Paragraph greetings = new Paragraph();
                greetings.add(new Phrase("Declaration \n", italicFont));
                greetings.add(new Paragraph("We declare that this invoice shows the actual\nprice of the goods described and that all\nparticulars are true and correct.\n", labelFont));
                declarationTableMain.addCell(greetings);
                PdfPTable bankTable = new PdfPTable(2);
                bankTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                bankTable.getDefaultCell().setPaddingBottom(1);
                try {
                    // The label column is narrower than in addDeclarationBlock (38 vs 42), which
                    // gives the value column 62% of the bank cell.
                    bankTable.setWidths(new int[]{38, 62});
                } catch (DocumentException e2) {
                    e2.printStackTrace();
                }
                Paragraph phrase1 = new Paragraph();
                phrase1.add(new Phrase("Company's Bank Details \n", labelFont));
                phrase1.add(new Phrase("Bank Name             :\n", labelFont));
                phrase1.add(new Phrase("A/C No                   :\n", labelFont));
                phrase1.add(new Phrase("Branch & IFSCode :\n", labelFont));
                bankTable.addCell(phrase1);
                Paragraph phrase2 = new Paragraph();
                // This keeps the value lines level with the labels below the heading line.
                phrase2.add("\n");
                phrase2.add(new Phrase(getBankDetails(), new Font(Font.FontFamily.HELVETICA, 9, 1)));
                bankTable.addCell(phrase2);
                declarationTableMain.addCell(bankTable);
                declarationTable.addCell(declarationTableMain);
                try {
                    document.add(declarationTable);
                } catch (DocumentException e3) {
                    e3.printStackTrace();
                }
            }
        }

        /**
         * Renders pages from the given index onward. The parameter is an index into pages,
         * although it is named rowOffset and hides the field of the same name. Each page's items
         * become table rows according to their type. A page followed by another ends with a
         * continuation box and footer, after which the method calls itself for the next page. The
         * last page is padded with blank rows, added, and the document is closed. Throws the
         * DocumentException raised by iText.
         */
        private void buildPage(int rowOffset) throws DocumentException {
            int currentRow = InvoicePdfSheet.this.rowOffset;
            // Each page gets a new table from buildTable. It is assigned to the shared table field
            // that all the add*Cell calls write to.
            table = buildTable();
            table.getRows(0, firstPageRows);
            table.getLastCompletedRowIndex();

            table.getDefaultCell().setRowspan(18);
            int itemCount = items2.size();

            // Compares the first-page row budget, shifted by the page index passed in, with the
            // item count plus four more rows. With firstPageRows 11, page index 0 and 5 items this
            // gives 11 + 0 - (5 + 4) = 2; from 8 items on it goes negative. The padding step at
            // the end of this method declares its own local remainingRows and does not read this
            // field.
            remainingRows = (firstPageRows + rowOffset) - (itemCount + 4);

            // The fonts are rebuilt on every call, including each recursive one. labelFont and
            // descriptionFont are not assigned in this method and must already be set before it
            // runs.
            Font italicFont = new Font(Font.FontFamily.HELVETICA, 9, Font.ITALIC);
            Font titleFont = new Font(Font.FontFamily.HELVETICA, 8, Font.BOLD);
            boldFont3 = new Font(Font.FontFamily.HELVETICA, 7, Font.BOLD);
            boldTinyFont = new Font(Font.FontFamily.HELVETICA, 5, Font.BOLD);
            normalFont = new Font(Font.FontFamily.HELVETICA, 7, Font.NORMAL);
            tinyFont = new Font(Font.FontFamily.HELVETICA, 5, Font.NORMAL);

            while (rowOffset < pages.size()) {
                int rowCounter = 0;
                ArrayList<RecordItem> pageData = pages.get(rowOffset);

                for (int i = 0; i < pageData.size(); i++) {
                    table.setLoopCheck(true);
                    RecordItem item = pageData.get(i);
                    // The row type comes from getPin: 1 full item row, 2 dashed separator, 3
                    // totalAmount, 4 italic label with an amount, 5 blank, 6 left-aligned
                    // description, 7 centered description. An item with any other pin adds no
                    // cells but still counts toward rowCounter.
                    String type = item.getPin();
                    currentType = type;
                    // The integer in getNotes is added to rowCounter, which the last-page padding
                    // subtracts from rowsPerPage. Integer.parseInt throws NumberFormatException
                    // for null, empty or non-integer text, and that aborts the whole build.
                    rowCounter += Integer.parseInt(item.getNotes());

                    //Bind data in a table cell
                    if (type == "1") {
                        // Cells fill a PdfPTable left to right and wrap after its column count. So
                        // every branch of every row type must add exactly as many cells as its
                        // layout has columns. The counts used throughout are: neither flag 6, rate
                        // only 7, discount only 7, both flags 5, both flags with compactLayout2 4,
                        // and with hasDisableDiscValue as well 8. A branch that adds one cell too
                        // many or too few shifts every row after it.
                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            addTextCell(item.getWebsite(), table, 0, false, labelFont);
                            addTextCell(item.getTitle(), table, 0, true, titleFont);
                            addTextCell(item.getSubtitle(), table, 0, false, labelFont);
                            // Longer getAddress text gets a smaller font through addPlainCell. Up
                            // to 8 characters uses labelFont via addTextCell, 9 to 15 characters
                            // uses 7 pt bold, and 16 or more uses 5 pt bold. A null address counts
                            // as length 0.
                            descLength = item.getAddress() != null ? item.getAddress().length() : 0;
                            if (descLength <= 8){
                                addTextCell(item.getAddress(), table, 1, true, labelFont);
                            } else if (descLength >= 9 && descLength <= 15) {
                                addPlainCell(item.getAddress(), table, 1, true, boldFont3);
                            } else {
                                addPlainCell(item.getAddress(), table, 1, true, boldTinyFont);
                            }
                            // Float.parseFloat throws NumberFormatException when getCity is null
                            // or not a number. If the formatAmount result is in exponent form
                            // ("e+"), the raw getCity text is used in its place.
                            String amo3 = formatAmount(Float.parseFloat(item.getCity()));
                            if (amo3.contains("e+")) {
                                amo3 = item.getCity();
                            }
                            // The AppUtils formatter is chosen by whether containsDecimal finds a
                            // decimal in the already formatted string.
                            if (AppUtils.containsDecimal(amo3)) {
                                amo3 = AppUtils.formatDecimalAmount(amo3);
                            } else {
                                amo3 = AppUtils.formatIntegerAmount(amo3);
                            }
                            addTextCell(item.getState(), table, 2, false, labelFont);
                            // getCountry is the amount in the last column and must also parse as a
                            // float. Unlike the getCity value, it has no fallback for exponent
                            // form.
                            String amo = formatAmount(Float.parseFloat(item.getCountry()));
                            if (AppUtils.containsDecimal(amo)) {
                                amo = AppUtils.formatDecimalAmount(amo);
                            } else {
                                amo = AppUtils.formatIntegerAmount(amo);
                            }
                            addTextCell(amo, table, 1, true, labelFont);
                        } else if(!isHasDiscountColumn && isHasRateColumn){
                            addTextCell(item.getWebsite(), table, 0, false, labelFont);
                            addTextCell(item.getTitle(), table, 0, true, titleFont);
                            addTextCell(item.getSubtitle(), table, 0, false, labelFont);
                            descLength = item.getAddress() != null ? item.getAddress().length() : 0;
                            if (descLength <= 8){
                                addTextCell(item.getAddress(), table, 1, true, labelFont);
                            } else if (descLength >= 9 && descLength <= 15) {
                                addPlainCell(item.getAddress(), table, 1, true, boldFont3);
                            } else {
                                addPlainCell(item.getAddress(), table, 1, true, boldTinyFont);
                            }
                            String amo3 = formatAmount(Float.parseFloat(item.getCity()));
                            if (amo3.contains("e+")) {
                                amo3 = item.getCity();
                            }
                            if (AppUtils.containsDecimal(amo3)) {
                                amo3 = AppUtils.formatDecimalAmount(amo3);
                            } else {
                                amo3 = AppUtils.formatIntegerAmount(amo3);
                            }
                            // The rate's text length picks the font. Up to 12 characters uses
                            // labelFont, 13 to 20 uses the 7 pt normalFont, and anything longer
                            // uses the 5 pt tinyFont. A length of exactly 12 is caught by the
                            // first test.
                            rateLength = amo3 != null ? amo3.length() : 0;

                            if (rateLength <= 12) {
                                addTextCell(amo3, table, 1, false, labelFont);
                            } else if (rateLength >= 12 && rateLength <= 20) {
                                addPlainCell(amo3, table, 1, false, normalFont);
                            } else {
                                addPlainCell(amo3, table, 1, false, tinyFont);
                            }
                            addTextCell(item.getState(), table, 2, false, labelFont);

                            String amo = formatAmount(Float.parseFloat(item.getCountry()));
                            if (AppUtils.containsDecimal(amo)) {
                                amo = AppUtils.formatDecimalAmount(amo);
                            } else {
                                amo = AppUtils.formatIntegerAmount(amo);
                            }
                            addTextCell(amo, table, 1, true, labelFont);
                        } else if (isHasDiscountColumn && !isHasRateColumn){
                            addTextCell(item.getWebsite(), table, 0, false, labelFont);
                            addTextCell(item.getTitle(), table, 0, true, titleFont);
                            addTextCell(item.getSubtitle(), table, 0, false, labelFont);
                            descLength = item.getAddress() != null ? item.getAddress().length() : 0;
                            if (descLength <= 8){
                                addTextCell(item.getAddress(), table, 1, true, labelFont);
                            } else if (descLength >= 9 && descLength <= 15) {
                                addPlainCell(item.getAddress(), table, 1, true, boldFont3);
                            } else {
                                addPlainCell(item.getAddress(), table, 1, true, boldTinyFont);
                            }
                            String amo3 = formatAmount(Float.parseFloat(item.getCity()));
                            if (amo3.contains("e+")) {
                                amo3 = item.getCity();
                            }
                            if (AppUtils.containsDecimal(amo3)) {
                                amo3 = AppUtils.formatDecimalAmount(amo3);
                            } else {
                                amo3 = AppUtils.formatIntegerAmount(amo3);
                            }
                            addTextCell(item.getState(), table, 2, false, labelFont);
                            // In the discount-only layout, getZipCode (the discount) fills the column between
                            // getState and the amount.
                            addTextCell(item.getZipCode(), table, 1, false, labelFont);
                            String amo = formatAmount(Float.parseFloat(item.getCountry()));
                            if (AppUtils.containsDecimal(amo)) {
                                amo = AppUtils.formatDecimalAmount(amo);
                            } else {
                                amo = AppUtils.formatIntegerAmount(amo);
                            }
                            addTextCell(amo, table, 1, true, labelFont);
                        } else {
                            // With both columns and no compactLayout2, five cells are added,
                            // ending with getZipCode (the discount). getState and the amount are not placed
                            // in this layout.
                            if(!compactLayout2) {
                                addTextCell(item.getWebsite(), table, 0, false, labelFont);
                                addTextCell(item.getTitle(), table, 0, true, titleFont);
                                addTextCell(item.getSubtitle(), table, 0, false, labelFont);
                                descLength = item.getAddress() != null ? item.getAddress().length() : 0;
                                if (descLength <= 8){
                                    addTextCell(item.getAddress(), table, 1, true, labelFont);
                                } else if (descLength >= 9 && descLength <= 15) {
                                    addPlainCell(item.getAddress(), table, 1, true, boldFont3);
                                } else {
                                    addPlainCell(item.getAddress(), table, 1, true, boldTinyFont);
                                }
                                String amo3 = formatAmount(Float.parseFloat(item.getCity()));
                                if (amo3.contains("e+")) {
                                    amo3 = item.getCity();
                                }
                                if (AppUtils.containsDecimal(amo3)) {
                                    amo3 = AppUtils.formatDecimalAmount(amo3);
                                } else {
                                    amo3 = AppUtils.formatIntegerAmount(amo3);
                                }
                                addTextCell(item.getZipCode(), table, 1, false, labelFont);
                            }
                            else {
                                // Compact layout: without hasDisableDiscValue only the first four
                                // columns are filled. With it, all eight cells are added,
                                // including rate, state, description and amount.
                                if(!hasDisableDiscValue) {
                                    addTextCell(item.getWebsite(), table, 0, false, labelFont);
                                    addTextCell(item.getTitle(), table, 0, true, titleFont);
                                    addTextCell(item.getSubtitle(), table, 0, false, labelFont);
                                    descLength =item.getAddress() != null ? item.getAddress().length() : 0;
                                    if (descLength <= 8) {
                                        addTextCell(item.getAddress(), table, 1, true, labelFont);
                                    } else if (descLength >= 9 && descLength <= 15) {
                                        addPlainCell(item.getAddress(), table, 1, true, boldFont3);
                                    } else {
                                        addPlainCell(item.getAddress(), table, 1, true, boldTinyFont);
                                    }
                                    String amo3 = formatAmount(Float.parseFloat(item.getCity()));
                                    if (amo3.contains("e+")) {
                                        amo3 = item.getCity();
                                    }
                                    if (AppUtils.containsDecimal(amo3)) {
                                        amo3 = AppUtils.formatDecimalAmount(amo3);
                                    } else {
                                        amo3 = AppUtils.formatIntegerAmount(amo3);
                                    }
                                } else {
                                    addTextCell(item.getWebsite(), table, 0, false, labelFont);
                                    addTextCell(item.getTitle(), table, 0, true, titleFont);
                                    addTextCell(item.getSubtitle(), table, 0, false, labelFont);
                                    descLength = item.getAddress() != null ? item.getAddress().length() : 0;
                                    if (descLength <= 8) {
                                        addTextCell(item.getAddress(), table, 1, true, labelFont);
                                    } else if (descLength >= 9 && descLength <= 15) {
                                        addPlainCell(item.getAddress(), table, 1, true, boldFont3);
                                    } else {
                                        addPlainCell(item.getAddress(), table, 1, true, boldTinyFont);
                                    }
                                    String amo3 = formatAmount(Float.parseFloat(item.getCity()));
                                    if (amo3.contains("e+")) {
                                        amo3 = item.getCity();
                                    }
                                    if (AppUtils.containsDecimal(amo3)) {
                                        amo3 = AppUtils.formatDecimalAmount(amo3);
                                    } else {
                                        amo3 = AppUtils.formatIntegerAmount(amo3);
                                    }
                                    rateLength = amo3 != null ? amo3.length() : 0;

                                    if (rateLength <= 12) {
                                        addTextCell(amo3, table, 1, false, labelFont);
                                    } else if (rateLength >= 12 && rateLength <= 20) {
                                        addPlainCell(amo3, table, 1, false, normalFont);
                                    } else {
                                        addPlainCell(amo3, table, 1, false, tinyFont);
                                    }
                                    addTextCell(item.getState(), table, 2, false, labelFont);

                                    addTextCell(item.getZipCode(), table, 1, false, labelFont);
                                    String amo = formatAmount(Float.parseFloat(item.getCountry()));
                                    if (AppUtils.containsDecimal(amo)) {
                                        amo = AppUtils.formatDecimalAmount(amo);
                                    } else {
                                        amo = AppUtils.formatIntegerAmount(amo);
                                    }
                                    addTextCell(amo, table, 1, true, labelFont);
                                }
                            }
                        }
                    } else if (type == "2") {
                        // Separator row: blanks up to the last column, which holds a dashed rule.
                        // In the both-flags layouts without hasDisableDiscValue, only blanks are
                        // added and no rule is drawn.
                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 0, false, labelFont);
                            addTextCell("------------------", table, 1, false, labelFont);
                        }else if(!isHasDiscountColumn && isHasRateColumn) {
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 0, false, labelFont);
                            addTextCell("------------------", table, 1, false, labelFont);
                        }else if(isHasDiscountColumn && isHasRateColumn) {
                            if(!compactLayout2) {
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 0, false, labelFont);
                            }else {
                                if (!hasDisableDiscValue) {
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 1, false, labelFont);
                                    addTextCell("", table, 1, true, labelFont);
                                }else {
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 1, false, labelFont);
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 1, false, labelFont);
                                    addTextCell("", table, 0, false, labelFont);
                                    addTextCell("", table, 0, false, labelFont);
                                    addTextCell("------------------", table, 1, false, labelFont);
                                }
                            }
                        } else {
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 0, false, labelFont);
                            addTextCell("", table, 0, false, labelFont);
                            addTextCell("------------------", table, 1, false, labelFont);
                        }
                    } else if (type == "3") { // Total amount row
                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 0, false, labelFont);
                            // String.valueOf turns a null totalAmount into the text "null" instead
                            // of throwing, so the formatter receives that text. Long totals get a
                            // smaller font: up to 15 characters labelFont, 16 to 20 normalFont,
                            // longer tinyFont.
                            String amo = String.valueOf(totalAmount);
                            if(AppUtils.containsDecimal(amo)){
                                amo = AppUtils.formatDecimalAmount(amo);
                            }else {
                                amo = AppUtils.formatIntegerAmount(amo);
                            }
                            int amoLength = amo != null?amo.length() : 0;
                            if(amoLength <= 15){
                                addTextCell(amo, table, 1, false, labelFont);
                            }else{
                                if(amoLength >= 16 && amoLength <= 20){
                                    addPlainCell(amo, table, 1, false, normalFont);
                                }else
                                    addPlainCell(amo, table, 1, false, tinyFont);
                            }
                        } else if(isHasDiscountColumn && !isHasRateColumn) {
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 0, false, labelFont);
                            addTextCell("", table, 0, false, labelFont);
                            String amo2 = String.valueOf(totalAmount);
                            if (AppUtils.containsDecimal(amo2)) {
                                amo2 = AppUtils.formatDecimalAmount(amo2);
                            } else {
                                amo2 = AppUtils.formatIntegerAmount(amo2);
                            }
                            int amo2Length = amo2 != null ? amo2.length() : 0;
                            if (amo2Length <= 15) {
                                addTextCell(amo2, table, 1, false, labelFont);
                            } else {
                                if (amo2Length >= 16 && amo2Length <= 20) {
                                    addPlainCell(amo2, table, 1, false, normalFont);
                                } else
                                    addPlainCell(amo2, table, 1, false, tinyFont);
                            }
                        } else if(isHasDiscountColumn && isHasRateColumn) {
                            // With both flags and no hasDisableDiscValue, the total row adds only
                            // blank cells: 5 without compactLayout2 and 4 with it.
                            if(!compactLayout2) {
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 0, false, labelFont);
                                String amo1 = String.valueOf(totalAmount);
                                String amo2 = AppUtils.containsDecimal(amo1) ? AppUtils.formatDecimalAmount(amo1) : AppUtils.formatIntegerAmount(amo1);
                            }else {
                                if (!hasDisableDiscValue) {
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 1, false, labelFont);
                                    addTextCell("", table, 1, true, labelFont);
                                    String amo1 = String.valueOf(totalAmount);
                                    String amo2 = AppUtils.containsDecimal(amo1) ? AppUtils.formatDecimalAmount(amo1) : AppUtils.formatIntegerAmount(amo1);
                                }else {
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 1, false, labelFont);
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 1, false, labelFont);
                                    addTextCell("", table, 0, false, labelFont);
                                    addTextCell("", table, 0, false, labelFont);
                                    String amo2 = String.valueOf(totalAmount);
                                    if (AppUtils.containsDecimal(amo2)) {
                                        amo2 = AppUtils.formatDecimalAmount(amo2);
                                    } else {
                                        amo2 = AppUtils.formatIntegerAmount(amo2);
                                    }
                                    int amoLength = amo2 != null ? amo2.length() : 0;
                                    if (amoLength <= 15) {
                                        addTextCell(amo2, table, 1, false, labelFont);
                                    } else {
                                        // In this layout the middle font band ends at 19
                                        // characters instead of 20, so a 20-character total drops
                                        // to tinyFont.
                                        if (amoLength >= 16 && amoLength <= 19) {
                                            addPlainCell(amo2, table, 1, false, normalFont);
                                        } else
                                            addPlainCell(amo2, table, 1, false, tinyFont);
                                    }
                                }
                            }
                        } else {
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 0, false, labelFont);
                            String amo = String.valueOf(totalAmount);
                            String amo1 = AppUtils.containsDecimal(amo) ? AppUtils.formatDecimalAmount(amo) : AppUtils.formatIntegerAmount(amo);
                            int lengthOfAMT = amo1 != null ? amo1.length() : 0;
                            if (lengthOfAMT <= 15) {
                                addTextCell(amo1, table, 1, false, labelFont);
                            } else {
                                if (lengthOfAMT >= 16 && lengthOfAMT <= 20) {
                                    addPlainCell(amo1, table, 1, false, normalFont);
                                } else
                                    addPlainCell(amo1, table, 1, false, tinyFont);
                            }
                        }
                    } else if(type == "4"){
                        // Type 4 takes its amount from getAddress, not from getCity or getCountry.
                        // String.valueOf turns a null address into "null", which Float.parseFloat
                        // rejects with NumberFormatException. When amountType is "2", the label
                        // and amount become blanks, but the same number of cells is still added so
                        // the row stays aligned.
                        if(!isHasDiscountColumn && !isHasRateColumn) {
                            AppUtils.log("bind_tbl_rows type 4:: " + item.getSubtitle());
                            addTextCell("",table,1, true,labelFont);

                            if(amountType != null && amountType.equals("2")) addWrappedCell("", table, 1, true, italicFont); else addWrappedCell(item.getTitle(), table, 1,true, italicFont);
                            addTextCell("",table,1, false,labelFont);
                            addTextCell("",table,1, true,labelFont);
                            addTextCell("",table,0, false,labelFont);
                            String amo3 = formatAmount(Float.parseFloat(String.valueOf(item.getAddress())));
                            amo3 = AppUtils.containsDecimal(amo3) ? AppUtils.formatDecimalAmount(amo3) : AppUtils.formatIntegerAmount(amo3);
                            int rateLength = amo3 != null ? amo3.length() : 0;

                            // With amountType "2" the amount cell stays in place but is empty; the
                            // length test still chooses which kind of cell is added. The
                            // neither-flags layout switches font bands at 15/16 characters, while
                            // the other layouts switch at 12/13.
                            if(amountType != null && amountType.equals("2")) {
                                if (rateLength <= 15) addTextCell(" ", table, 1, true, labelFont);
                                else {
                                    if(rateLength >= 16 && rateLength <=20) addPlainCell("", table, 1, false,boldFont3);
                                    else  addPlainCell("", table, 1, false,boldTinyFont);
                                }
                            }else {
                                if (rateLength <= 15) addTextCell(amo3, table, 1, true, labelFont);
                                else {
                                    if(rateLength >= 16 && rateLength <=20) addPlainCell(amo3, table, 1, false,boldFont3);
                                    else  addPlainCell(amo3, table, 1, false,boldTinyFont);
                                }
                            }
                        }else{
                            if(isHasDiscountColumn && isHasRateColumn) {
                                if(!compactLayout2) {
                                    AppUtils.log("bind_tbl_rows type 4:: " + item.getSubtitle());
                                    addTextCell("", table, 1, true, labelFont);
                                    String title = item.getTitle();
                                    String description = "";
                                    if (title.contains(item.getTitle())) {
                                        description = title.replace(item.getTitle(), " ");
                                        addWrappedCell(description, table, 1, true, italicFont);
                                    }
                                    addTextCell("", table, 1, false, labelFont);
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 0, false, labelFont);
                                    String amo = formatAmount(Float.parseFloat(String.valueOf(item.getAddress())));
                                    String amo1;
                                    if (AppUtils.containsDecimal(amo)) {
                                        amo1 = AppUtils.formatDecimalAmount(amo);
                                    } else {
                                        amo1 = AppUtils.formatIntegerAmount(amo);
                                    }
                                    int amoLength = amo1 != null ? amo1.length() : 0;
                                }else {
                                    if (!hasDisableDiscValue) {
                                        AppUtils.log("bind_tbl_rows type 4:: " + item.getSubtitle());
                                        addTextCell("", table, 1, true, labelFont);
                                        String title = item.getTitle();
                                        String description = "";
                                        if (title.contains(item.getTitle())) {
                                            description = title.replace(item.getTitle(), " ");
                                            addWrappedCell(description, table, 1, true, italicFont);
                                        }
                                        addTextCell("", table, 1, false, labelFont);
                                        addTextCell("", table, 1, true, labelFont);
                                        String amo = formatAmount(Float.parseFloat(String.valueOf(item.getAddress())));
                                        String amo1;
                                        if (AppUtils.containsDecimal(amo)) {
                                            amo1 = AppUtils.formatDecimalAmount(amo);
                                        } else {
                                            amo1 = AppUtils.formatIntegerAmount(amo);
                                        }
                                        int amoLength = amo1 != null ? amo1.length() : 0;
                                    } else {
                                        AppUtils.log("bind_tbl_rows type 4:: " + item.getSubtitle());
                                        addTextCell("", table, 1, true, labelFont);
                                        if (amountType != null && amountType.equals("2"))
                                            addWrappedCell("", table, 1, true, italicFont);
                                        else addWrappedCell(item.getTitle(), table, 1, true, italicFont);
                                        addTextCell("", table, 1, false, labelFont);
                                        addTextCell("", table, 1, true, labelFont);
                                        addTextCell("", table, 1, false, labelFont);
                                        addTextCell("", table, 0, false, labelFont);
                                        addTextCell("", table, 0, false, labelFont);
                                        String amo = formatAmount(Float.parseFloat(String.valueOf(item.getAddress())));
                                        String amo2 = AppUtils.containsDecimal(amo) ? AppUtils.formatDecimalAmount(amo) : AppUtils.formatIntegerAmount(amo);
                                        int amoLength = amo2 != null ? amo2.length() : 0;
                                        if (amountType != null && amountType.equals("2")) {
                                            if (amoLength <= 12) addTextCell(" ", table, 1, true, labelFont);
                                            else {
                                                if (amoLength >= 13 && amoLength <= 20)
                                                    addPlainCell("", table, 1, false, boldFont3);
                                                else
                                                    addPlainCell("", table, 1, false, boldTinyFont);
                                            }
                                        } else {
                                            if (amoLength <= 12) addTextCell(amo2, table, 1, true, labelFont);
                                            else {
                                                if (amoLength >= 13 && amoLength <= 20)
                                                    addPlainCell(amo2, table, 1, false, boldFont3);
                                                else
                                                    addPlainCell(amo2, table, 1, false, boldTinyFont);
                                            }
                                        }
                                    }
                                }
                            }else if(isHasDiscountColumn) {
                                AppUtils.log("bind_tbl_rows type 4:: " + item.getSubtitle());
                                addTextCell("", table, 1, true, labelFont);
                                if(amountType != null && amountType.equals("2")) addWrappedCell("", table, 1, true, italicFont); else addWrappedCell(item.getTitle(), table, 1,true, italicFont );
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 0, false, labelFont);
                                addTextCell("", table, 0, false, labelFont);
                                String amo1 = formatAmount(Float.parseFloat(String.valueOf(item.getAddress())));
                                amo1 = AppUtils.containsDecimal(amo1) ? AppUtils.formatDecimalAmount(amo1) : AppUtils.formatIntegerAmount(amo1);
                                int lengthOfAmo = amo1 != null ? amo1.length() : 0;
                                if(amountType != null && amountType.equals("2")) {
                                    if (lengthOfAmo <= 12) addTextCell(" ", table, 1, true, labelFont);
                                    else {
                                        if(lengthOfAmo >= 13 && lengthOfAmo <=20) addPlainCell("", table, 1, false,boldFont3);
                                        else  addPlainCell("", table, 1, false,boldTinyFont);
                                    }
                                }else {
                                    if (lengthOfAmo <= 12) addTextCell(amo1, table, 1, true, labelFont);
                                    else {
                                        if(lengthOfAmo >= 13 && lengthOfAmo <=20) addPlainCell(amo1, table, 1, false,boldFont3);
                                        else  addPlainCell(amo1, table, 1, false,boldTinyFont);
                                    }
                                }
                            }else {
                                AppUtils.log("bind_tbl_rows type 4:: " + item.getSubtitle());
                                addTextCell("", table, 1, true, labelFont);
                                if(amountType != null && amountType.equals("2")) addWrappedCell("", table, 1, true, italicFont); else addWrappedCell(item.getTitle(), table, 1,true, italicFont );
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 0, false, labelFont);
                                String amo1 = formatAmount(Float.parseFloat(String.valueOf(item.getAddress())));
                                amo1 = AppUtils.containsDecimal(amo1) ? AppUtils.formatDecimalAmount(amo1) : AppUtils.formatIntegerAmount(amo1);
                                int lengthOfAmo = amo1 != null ? amo1.length() : 0;
                                if(amountType != null && amountType.equals("2")) {
                                    if (lengthOfAmo <= 12) addTextCell(" ", table, 1, true, labelFont);
                                    else {
                                        if(lengthOfAmo >= 13 && lengthOfAmo <=20) addPlainCell("", table, 1, false,boldFont3);
                                        else  addPlainCell("", table, 1, false,boldTinyFont);
                                    }
                                }else {
                                    if (lengthOfAmo <= 12) addTextCell(amo1, table, 1, true, labelFont);
                                    else {
                                        if(lengthOfAmo >= 13 && lengthOfAmo <=20) addPlainCell(amo1, table, 1, false,boldFont3);
                                        else  addPlainCell(amo1, table, 1, false,boldTinyFont);
                                    }
                                }
                            }
                        }
                    } else if(type == "5"){ // Blank row
                        // Blank row with one space per column: 6, 7, 5, 4 or 8 cells depending on
                        // the layout.
                        if(!isHasDiscountColumn && !isHasRateColumn) {
                            addTextCell(" ",table,1, true,labelFont);
                            addTextCell(" ",table,1, true,labelFont);
                            addTextCell(" ",table,1, true,labelFont);
                            addTextCell(" ",table,1, true,labelFont);
                            addTextCell(" ",table,1, true,labelFont);
                            addTextCell(" ",table,1, true,labelFont);
                        }else{
                            if(isHasDiscountColumn && isHasRateColumn) {
                                if(!compactLayout2) {
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                }else {
                                    if (!hasDisableDiscValue) {
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                    } else {
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                    }
                                }
                            }else{
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                            }

                        }
                    } else if(type == "6"){ // Description row, text aligned left
                        // Description row: getTitle goes in the second column in descriptionFont
                        // with alignment argument 0, and the other columns are blank.
                        AppUtils.log("Current Desc : " + item.getTitle() + " " + item.getNotes());
                        if(!isHasDiscountColumn && !isHasRateColumn) {
                            addTextCell(" ",table,1, true,labelFont);
                            addTextCell(item.getTitle(),table,0, false,descriptionFont);
                            addTextCell(" ",table,1, true, labelFont);
                            addTextCell(" ",table,1, true,labelFont);
                            addTextCell(" ",table,1, true,labelFont);
                            addTextCell(" ",table,1, true,labelFont);
                        }else{
                            if(isHasDiscountColumn && isHasRateColumn) {
                                if(!compactLayout2) {
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(item.getTitle(), table, 0, false, descriptionFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                }else {
                                    if (!hasDisableDiscValue) {
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(item.getTitle(), table, 0, false, descriptionFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                    } else {
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(item.getTitle(), table, 0, false, descriptionFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                    }
                                }
                            }else{
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(item.getTitle(), table, 0, false, descriptionFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                            }
                        }
                    } else if(type == "7"){ // Description row, text centered
                        // Same cell counts as type 6. Only the title cell's alignment argument
                        // differs, 1 here instead of 0.
                        AppUtils.log("Current Desc : " + item.getTitle() + " description" + item.getNotes());
                        if(!isHasDiscountColumn && !isHasRateColumn) {
                            addTextCell(" ",table,1, true,labelFont);
                            addTextCell(item.getTitle(),table,1, false,descriptionFont);
                            addTextCell(" ",table,1, true, labelFont);
                            addTextCell(" ",table,1, true,labelFont);
                            addTextCell(" ",table,1, true,labelFont);
                            addTextCell(" ",table,1, true,labelFont);
                        }else{
                            if(isHasDiscountColumn && isHasRateColumn) {
                                if(!compactLayout2) {
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(item.getTitle(), table, 1, false, descriptionFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                }else {
                                    if (!hasDisableDiscValue) {
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(item.getTitle(), table, 1, false, descriptionFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                    } else {
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(item.getTitle(), table, 1, false, descriptionFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                    }
                                }
                            }else{
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(item.getTitle(), table, 1, false, descriptionFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                            }
                        }
                    }

                    AppUtils.log("Type " + type);
                    // After the last item of a page that is followed by another page, close this page and continue on a new one
                    if(i + 1 == pageData.size() && pages.size()>0) {
                        if (pages.size() > rowOffset + 1) {
                            // Continuation box: a single full-width column holding one cell. The
                            // 420 left padding pushes "Continued..." toward the right side.
                            PdfPTable table1 = new PdfPTable(1);
                            table1.setWidthPercentage(100);
                            table1.getDefaultCell().setPaddingTop(10);
                            table1.getDefaultCell().setPaddingRight(10);
                            table1.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                            table1.getDefaultCell().setBorder(Rectangle.TOP | Rectangle.LEFT | Rectangle.RIGHT);
                            PdfPCell cell = new PdfPCell();
                            cell.setFixedHeight(80);
                            cell.addElement(new Phrase("Continued..."));
                            cell.setPaddingTop(10);
                            cell.setPaddingLeft(420);
                            cell.setMinimumHeight(199);
                            table1.addCell(cell);

                            // The order here is fixed. This page's table and the continuation box
                            // go onto the current page before newPage(), and headerTable2 goes
                            // after it, so each following page opens with the header.
                            document.add(table);
                            document.add(table1);
                            // This footer is added here only to pages that are followed by another
                            // page.
                            Paragraph paragraph = new Paragraph("This is a computer Generated Invoice", labelFont);
                            paragraph.setAlignment(Element.ALIGN_CENTER);
                            document.add(paragraph);
                            document.newPage();
                            document.add(headerTable2);
                            // The next page is rendered into a fresh table by this call. It runs
                            // inside the current page's item loop, after that page's content has
                            // been added and the header placed on the new page.
                            buildPage(rowOffset + 1);
                        }
                    }
                }

                // This counts pages, not rows. It is the parameter, not the field that was copied
                // into currentRow.
                rowOffset++;

                if(rowOffset == pages.size()) {
                    // Pad the last page with empty rows
                    int remainingRows = rowsPerPage - rowCounter;
                    int rowIterator = 18;
                    if(remainingRows < 18) rowIterator = remainingRows;
                    for (int i = 0; i < rowIterator; i++) {
                        // Each padding row adds the same number of cells as a type 5 blank row in
                        // the same layout.
                        if(isHasDiscountColumn || isHasRateColumn){
                            if(isHasDiscountColumn && isHasRateColumn) {
                                if(compactLayout2) {
                                    if (!hasDisableDiscValue) {
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                    } else {
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                    }
                                }else{
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                }
                            }else{
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                            }
                        }else{
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                        }
                    }
                    table.getDefaultCell().setFixedHeight(firstPageRows);
                    // The last table is added before buildDocument runs. close() must come last,
                    // because iText rejects elements added to a closed document.
                    document.add(table);
                    buildDocument();
                    document.close();
                }
            }
        }

        // Writes the item rows from the given page on; when more pages follow, the current page is
        // closed with a "Continued..." note and the next page is filled recursively.
        private void bindRows(int pageIndex) throws DocumentException {
            // Each call starts a fresh table, so every page gets its own table. The field is
            // replaced here, which means the caller's later uses of table, after a recursive call
            // returns, see the table built for the newest page.
            table = buildTable();
            table.getRows(0, firstPageRows);
            table.getLastCompletedRowIndex();

            table.getDefaultCell().setRowspan(18);
            // Example: with firstPageRows 11, pageIndex 0 and 3 items, remainingRows is 11 + 0 - 7
            // = 4. It goes negative once there are more than 7 items.
            int size = items2.size();
            remainingRows = firstPageRows + pageIndex - (size + 4);

            // Bold 7 pt, bold 5 pt, normal 7 pt and normal 5 pt Helvetica. These are the smaller
            // fallbacks the branches below switch to when a value's text is too long for
            // labelFont. They are rebuilt on every call, including recursive ones.
            boldFont3 = new Font(Font.FontFamily.HELVETICA, 7, Font.BOLD);

            boldTinyFont = new Font(Font.FontFamily.HELVETICA, 5, Font.BOLD);

            normalFont = new Font(Font.FontFamily.HELVETICA, 7, Font.NORMAL);

            tinyFont = new Font(Font.FontFamily.HELVETICA, 5, Font.NORMAL);


            Font fontMultiline = new Font(Font.FontFamily.HELVETICA, 9, Font.ITALIC);
            Font labelFontMultiline = new Font(Font.FontFamily.HELVETICA, 8, Font.BOLD);
            // pageIndex can start above zero when this is called recursively for a continuation
            // page.
            while (pageIndex < pages.size()) {
                ArrayList<RecordItem> items = pages.get(pageIndex);
                int rowCount = 0;
                int loopCounter = 0;
                while (loopCounter < items.size()) {
                    table.setLoopCheck(true);
                    RecordItem item = items.get(loopCounter);
                    // The pin picks the row kind, "1" to "8". When none of the branches below is
                    // taken, the item adds no cells but its notes still count toward rowCount.
                    currentType = item.getPin();
                    // Notes must be an integer string giving how many rows the item takes up on
                    // the page. A null or non-numeric value makes Integer.parseInt throw
                    // NumberFormatException and ends the build. The total decides how much blank
                    // padding the last page gets.
                    rowCount += Integer.parseInt(item.getNotes());
                    // Type "1" is a regular item line. With only the rate column it writes 7
                    // cells: serial (website), title, subtitle, address, formatted city, state and
                    // formatted amount (country).
                    if (currentType == "1") {
                        if (isHasDiscountColumn || isHasRateColumn) {
                            if (!isHasDiscountColumn) {
                                addTextCell(item.getWebsite(), table, 0, false, labelFont);
                                addTextCell(item.getTitle(), table, 0, true, labelFontMultiline);
                                addTextCell(item.getSubtitle(), table, 0, false, labelFont);
                                String value2 = item.getAddress();
                                if (value2 != null) {
                                    descLength = item.getAddress().length();
                                } else {
                                    descLength = 0;
                                }
                                // The font shrinks with text length: up to 8 characters uses
                                // labelFont, 9–15 uses bold 7 pt, and anything longer uses bold 5
                                // pt. For example, a 13-character quantity such as "1,200.500 Kgs"
                                // gets bold 7 pt.
                                if (descLength <= 8) {
                                    addTextCell(item.getAddress(), table, 1, true, labelFont);
                                } else if (descLength >= 9 && descLength <= 15) {
                                    addPlainCell(item.getAddress(), table, 1, true, boldFont3);
                                } else {
                                    addPlainCell(item.getAddress(), table, 1, true, boldTinyFont);
                                }
                                // City must be numeric. Float.parseFloat throws on null or
                                // non-numeric text. A formatted result containing "e+" is in
                                // exponent form, so the raw city text is used in its place.
                                String value = formatAmount(Float.parseFloat((item.getCity())));
                                if (value.contains("e+")) {
                                    value = item.getCity();
                                }
                                String amount = null;
                                // Text with a decimal part and whole numbers go to different
                                // formatters.
                                if (AppUtils.containsDecimal(value)) {
                                    amount = AppUtils.formatDecimalAmount(value);
                                } else {
                                    amount = AppUtils.formatIntegerAmount(value);
                                }
                                if (amount != null) {
                                    rateLength = amount.length();
                                } else {
                                    rateLength = 0;
                                }
                                // Up to 12 characters uses labelFont, 13–20 uses normal 7 pt, and
                                // longer uses tiny 5 pt. A length of exactly 12 is caught by the
                                // first test.
                                if (rateLength <= 12) {
                                    addTextCell(amount, table, 1, false, labelFont);
                                } else if (rateLength >= 12 && rateLength <= 20) {
                                    addPlainCell(amount, table, 1, false, normalFont);
                                } else {
                                    addPlainCell(amount, table, 1, false, tinyFont);
                                }

                                addTextCell(item.getState(), table, 2, false, labelFont);

                                // The amount is parsed the same way as city but has no "e+" fallback.
                                // Null or non-numeric text throws here.
                                String currency = formatAmount(Float.parseFloat((item.getCountry())));
                                if (AppUtils.containsDecimal(currency)) {
                                    addTextCell(AppUtils.formatDecimalAmount(currency), table, 1, true, labelFont);
                                } else {
                                    addTextCell(AppUtils.formatIntegerAmount(currency), table, 1, true, labelFont);
                                }
                            } else if (!isHasRateColumn) {
                                // Discount-only layout, 7 cells: serial, title, subtitle, address,
                                // state, discount (zipCode) and formatted amount.
                                addTextCell(item.getWebsite(), table, 0, false, labelFont);
                                addTextCell(item.getTitle(), table, 0, true, labelFontMultiline);
                                addTextCell(item.getSubtitle(), table, 0, false, labelFont);
                                String value2 = item.getAddress();
                                if (value2 != null) {
                                    descLength = item.getAddress().length();
                                } else {
                                    descLength = 0;
                                }
                                if (descLength <= 8) {
                                    addTextCell(item.getAddress(), table, 1, true, labelFont);
                                } else if (descLength >= 9 && descLength <= 15) {
                                    addPlainCell(item.getAddress(), table, 1, true, boldFont3);
                                } else {
                                    addPlainCell(item.getAddress(), table, 1, true, boldTinyFont);
                                }
                                String value = formatAmount(Float.parseFloat((item.getCity())));
                                if (value.contains("e+")) {
                                    value = item.getCity();
                                }
                                String amount = null;
                                if (AppUtils.containsDecimal(value)) {
                                    amount = AppUtils.formatDecimalAmount(value);
                                } else {
                                    amount = AppUtils.formatIntegerAmount(value);
                                }

                                addTextCell(item.getState(), table, 2, false, labelFont);

                                addTextCell(item.getZipCode(), table, 1, false, labelFont);

                                String currency = formatAmount(Float.parseFloat((item.getCountry())));
                                if (AppUtils.containsDecimal(currency)) {
                                    addTextCell(AppUtils.formatDecimalAmount(currency), table, 1, true, labelFont);
                                } else {
                                    addTextCell(AppUtils.formatIntegerAmount(currency), table, 1, true, labelFont);
                                }
                            } else {
                                // Both columns, 8 cells: serial, title, subtitle, address, formatted
                                // city, state, discount and formatted amount.
                                addTextCell(item.getWebsite(), table, 0, false, labelFont);
                                addTextCell(item.getTitle(), table, 0, true, labelFontMultiline);
                                addTextCell(item.getSubtitle(), table, 0, false, labelFont);
                                String value2 = item.getAddress();
                                if (value2 != null) {
                                    descLength = item.getAddress().length();
                                } else {
                                    descLength = 0;
                                }
                                if (descLength <= 8) {
                                    addTextCell(item.getAddress(), table, 1, true, labelFont);
                                } else if (descLength >= 9 && descLength <= 15) {
                                    addPlainCell(item.getAddress(), table, 1, true, boldFont3);
                                } else {
                                    addPlainCell(item.getAddress(), table, 1, true, boldTinyFont);
                                }
                                String value = formatAmount(Float.parseFloat((item.getCity())));
                                if (value.contains("e+")) {
                                    value = item.getCity();
                                }
                                String amount = null;
                                if (AppUtils.containsDecimal(value)) {
                                    amount = AppUtils.formatDecimalAmount(value);
                                } else {
                                    amount = AppUtils.formatIntegerAmount(value);
                                }

                                if (amount != null) {
                                    rateLength = amount.length();
                                } else {
                                    rateLength = 0;
                                }
                                if (rateLength <= 12) {
                                    addTextCell(amount, table, 1, false, labelFont);
                                } else if (rateLength >= 12 && rateLength <= 20) {
                                    addPlainCell(amount, table, 1, false, normalFont);
                                } else {
                                    addPlainCell(amount, table, 1, false, tinyFont);
                                }
                                addTextCell(item.getState(), table, 2, false, labelFont);

                                addTextCell(item.getZipCode(), table, 1, false, labelFont);

                                String currency = formatAmount(Float.parseFloat((item.getCountry())));
                                if (AppUtils.containsDecimal(currency)) {
                                    addTextCell(AppUtils.formatDecimalAmount(currency), table, 1, true, labelFont);
                                } else {
                                    addTextCell(AppUtils.formatIntegerAmount(currency), table, 1, true, labelFont);
                                }
                            }
                        } else {
                            // Neither column, 6 cells: serial, title, subtitle, address, state and
                            // formatted amount.
                            addTextCell(item.getWebsite(), table, 0, false, labelFont);
                            addTextCell(item.getTitle(), table, 0, true, labelFontMultiline);
                            addTextCell(item.getSubtitle(), table, 0, false, labelFont);
                            String value2 = item.getAddress();
                            if (value2 != null) {
                                descLength = item.getAddress().length();
                            } else {
                                descLength = 0;
                            }
                            if (descLength <= 8) {
                                addTextCell(item.getAddress(), table, 1, true, labelFont);
                            } else if (descLength >= 9 && descLength <= 15) {
                                addPlainCell(item.getAddress(), table, 1, true, boldFont3);
                            } else {
                                addPlainCell(item.getAddress(), table, 1, true, boldTinyFont);
                            }
                            String value = formatAmount(Float.parseFloat((item.getCity())));
                            if (value.contains("e+")) {
                                value = item.getCity();
                            }
                            String amount = null;
                            if (AppUtils.containsDecimal(value)) {
                                amount = AppUtils.formatDecimalAmount(value);
                            } else {
                                amount = AppUtils.formatIntegerAmount(value);
                            }

                            addTextCell(item.getState(), table, 2, false, labelFont);
                            String currency = formatAmount(Float.parseFloat((item.getCountry())));
                            if (AppUtils.containsDecimal(currency)) {
                                addTextCell(AppUtils.formatDecimalAmount(currency), table, 1, true, labelFont);
                            } else {
                                addTextCell(AppUtils.formatIntegerAmount(currency), table, 1, true, labelFont);
                            }
                        }
                    } else if (currentType == "2") {
                        if (isHasDiscountColumn || isHasRateColumn) {
                            if (!isHasDiscountColumn) {
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 0, false, labelFont);
                            } else if (!isHasRateColumn) {
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 0, false, labelFont);
                                addTextCell("", table, 0, false, labelFont);
                            } else {
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 0, false, labelFont);
                                addTextCell("", table, 0, false, labelFont);
                            }
                        } else {
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 0, false, labelFont);
                        }
                        // This is the last cell of the row, so the dashes always sit in the final
                        // column.
                        addTextCell("------------------", table, 1, false, labelFont);
                    } else if (currentType == "3") {
                        if (isHasDiscountColumn || isHasRateColumn) {
                            if (!isHasDiscountColumn) {
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 0, false, labelFont);

                                String avalue = String.valueOf(totalAmount);
                                String mvalues;
                                if (AppUtils.containsDecimal(avalue)) {
                                    mvalues = AppUtils.formatDecimalAmount(avalue);
                                } else {
                                    mvalues = AppUtils.formatIntegerAmount(avalue);
                                }
                                int len = 0;
                                if (mvalues != null) {
                                    len = mvalues.length();
                                }
                                // Up to 15 characters uses labelFont, 16–20 uses normal 7 pt, and
                                // longer uses tiny 5 pt.
                                if (len <= 15) {
                                    addTextCell(mvalues, table, 1, false, labelFont);
                                } else if (len >= 16 && len <= 20) {
                                    addPlainCell(mvalues, table, 1, false, normalFont);
                                } else {
                                    addPlainCell(mvalues, table, 1, false, tinyFont);
                                }
                            } else if (!isHasRateColumn) {
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 0, false, labelFont);
                                addTextCell("", table, 0, false, labelFont);

                                String avalue = String.valueOf(totalAmount);
                                String mvalues;
                                if (AppUtils.containsDecimal(avalue)) {
                                    mvalues = AppUtils.formatDecimalAmount(avalue);
                                } else {
                                    mvalues = AppUtils.formatIntegerAmount(avalue);
                                }
                                int len = 0;
                                if (mvalues != null) {
                                    len = mvalues.length();
                                }
                                if (len <= 15) {
                                    addTextCell(mvalues, table, 1, false, labelFont);
                                } else if (len >= 16 && len <= 20) {
                                    addPlainCell(mvalues, table, 1, false, normalFont);
                                } else {
                                    addPlainCell(mvalues, table, 1, false, tinyFont);
                                }
                            } else {
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 0, false, labelFont);
                                addTextCell("", table, 0, false, labelFont);

                                String avalue = String.valueOf(totalAmount);
                                String mvalues;
                                if (AppUtils.containsDecimal(avalue)) {
                                    mvalues = AppUtils.formatDecimalAmount(avalue);
                                } else {
                                    mvalues = AppUtils.formatIntegerAmount(avalue);
                                }
                                int len = 0;
                                if (mvalues != null) {
                                    len = mvalues.length();
                                }
                                // In this both-columns branch the middle band stops at 19
                                // characters, so a 20-character total drops to tiny 5 pt here
                                // while the other layouts keep it at 7 pt.
                                if (len <= 15) {
                                    addTextCell(mvalues, table, 1, false, labelFont);
                                } else if (len >= 16 && len <= 19) {
                                    addPlainCell(mvalues, table, 1, false, normalFont);
                                } else {
                                    addPlainCell(mvalues, table, 1, false, tinyFont);
                                }
                            }
                        } else {
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 0, false, labelFont);
                            String avalue = String.valueOf(totalAmount);
                            String mvalues;
                            if (AppUtils.containsDecimal(avalue)) {
                                mvalues = AppUtils.formatDecimalAmount(avalue);
                            } else {
                                mvalues = AppUtils.formatIntegerAmount(avalue);
                            }
                            int len = 0;
                            if (mvalues != null) {
                                len = mvalues.length();
                            }
                            if (len <= 15) {
                                addTextCell(mvalues, table, 1, false, labelFont);
                            } else if (len >= 16 && len <= 20) {
                                addPlainCell(mvalues, table, 1, false, normalFont);
                            } else {
                                addPlainCell(mvalues, table, 1, false, tinyFont);
                            }
                        }
                    } else if (currentType == "4") {
                        if (isHasDiscountColumn || isHasRateColumn) {
                            if (!isHasDiscountColumn) {

                                AppUtils.logDebug("bind_tbl_rows type 4:: " + item.getSubtitle());
                                addTextCell("", table, 1, true, labelFont);
                                addWrappedCell(item.getSubtitle(), table, 1, true, fontMultiline);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell(item.getCity(), table, 1, false, labelFont);
                                addTextCell(item.getState(), table, 0, false, labelFont);

                                // If parsing fails, value stays null, the row still gets its last
                                // cell with null text, and length 0 selects labelFont.
                                String value = null;
                                try {
                                    // String.valueOf turns a null address into the text "null",
                                    // which parseFloat rejects. The catch below absorbs that.
                                    value = formatAmount(Float.parseFloat(String.valueOf(item.getAddress())));
                                    if (AppUtils.containsDecimal(value)) {
                                        value = AppUtils.formatDecimalAmount(value);
                                    } else {
                                        value = AppUtils.formatIntegerAmount(value);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    AppUtils.logDebug("amount formate error i s::" + e.getMessage());
                                }

                                int rlen = 0;
                                if (value != null) {
                                    rlen = value.length();
                                }

                                // Up to 12 characters uses labelFont, 13–20 uses bold 7 pt, and
                                // longer uses bold 5 pt.
                                if (rlen <= 12) {
                                    addTextCell(value, table, 1, true, labelFont);
                                } else if (rlen >= 13 && rlen <= 20) {
                                    addPlainCell(value, table, 1, false, boldFont3);
                                } else {
                                    addPlainCell(value, table, 1, false, boldTinyFont);
                                }

                            } else {
                                if (!isHasRateColumn) {

                                    AppUtils.logDebug("bind_tbl_rows type 4:: " + item.getSubtitle());
                                    addTextCell("", table, 1, true, labelFont);
                                    addWrappedCell(item.getSubtitle(), table, 1, true, fontMultiline);
                                    addTextCell("", table, 1, false, labelFont);
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 0, false, labelFont);
                                    addTextCell("", table, 0, false, labelFont);
                                    // Nothing catches this parse, so a null or non-numeric address
                                    // ends the build in this layout.
                                    String value = formatAmount(Float.parseFloat(String.valueOf(item.getAddress())));
                                    String mvalues2;
                                    if (AppUtils.containsDecimal(value)) {
                                        mvalues2 = AppUtils.formatDecimalAmount(value);
                                    } else {
                                        mvalues2 = AppUtils.formatIntegerAmount(value);
                                    }

                                    int len = 0;
                                    if (mvalues2 != null) {
                                        len = mvalues2.length();
                                    }

                                    if (len <= 12) {
                                        addTextCell(mvalues2, table, 1, true, labelFont);
                                    } else if (len >= 13 && len <= 20) {
                                        addPlainCell(mvalues2, table, 1, false, boldFont3);
                                    } else {
                                        addPlainCell(mvalues2, table, 1, false, boldTinyFont);
                                    }
                                } else {
                                    AppUtils.logDebug("bind_tbl_rows type 4:: " + item.getSubtitle());
                                    AppUtils.logDebug("bind_tbl_rows mvalues2 is value is :: " + item.getAddress());
                                    addTextCell("", table, 1, true, labelFont);
                                    addWrappedCell(item.getSubtitle(), table, 1, true, fontMultiline);
                                    addTextCell("", table, 1, false, labelFont);
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell(item.getCity(), table, 1, false, labelFont);
                                    addTextCell(item.getState(), table, 0, false, labelFont);
                                    addTextCell("", table, 0, false, labelFont);
                                    String value;
                                    // On failure value becomes a single space, so the formatters
                                    // below receive " " rather than null.
                                    try {
                                        value = formatAmount(Float.parseFloat(String.valueOf(item.getAddress())));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        AppUtils.logDebug("Error in maount formt is ::" + e.getMessage());
                                        value = " ";
                                    }
                                    AppUtils.logDebug("amount value is ::" + value);
                                    String mvalues2;
                                    if (AppUtils.containsDecimal(value)) {
                                        mvalues2 = AppUtils.formatDecimalAmount(value);
                                    } else {
                                        mvalues2 = AppUtils.formatIntegerAmount(value);
                                    }

                                    int len = 0;
                                    if (mvalues2 != null) {
                                        len = mvalues2.length();
                                    }
                                    AppUtils.logDebug("M RATE LENGTH1:: " + rateLength);
                                    if (len <= 12) {
                                        addTextCell(mvalues2, table, 1, true, labelFont);
                                    } else if (len >= 13 && len <= 20) {
                                        addPlainCell(mvalues2, table, 1, false, boldFont3);
                                    } else {
                                        addPlainCell(mvalues2, table, 1, false, boldTinyFont);
                                    }
                                }
                            }
                        } else {
                            AppUtils.logDebug("bind_tbl_rows type 4:: " + item.getSubtitle());
                            addTextCell("", table, 1, true, labelFont);
                            addWrappedCell(item.getSubtitle(), table, 1, true, fontMultiline);
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 0, false, labelFont);
                            String value = formatAmount(Float.parseFloat(String.valueOf(item.getAddress())));
                            String m_ivalues = null;
                            if (AppUtils.containsDecimal(value)) {
                                m_ivalues = AppUtils.formatDecimalAmount(value);
                            } else {
                                m_ivalues = AppUtils.formatIntegerAmount(value);
                            }
                            int rlen = 0;
                            if (m_ivalues != null) {
                                rlen = m_ivalues.length();
                            }

                            // In the neither-columns layout the labelFont band reaches 15
                            // characters instead of 12.
                            if (rlen <= 15) {
                                addTextCell(m_ivalues, table, 1, true, labelFont);
                            } else if (rlen >= 16 && rlen <= 20) {
                                addPlainCell(m_ivalues, table, 1, false, boldFont3);
                            } else {
                                addPlainCell(m_ivalues, table, 1, false, boldTinyFont);
                            }
                        }
                    } else if (currentType == "5") {
                        if (isHasDiscountColumn || isHasRateColumn) {
                            // The outer test already ensures at least one flag is set, so this
                            // branch means exactly one flag and 7 cells. The else branch means
                            // both flags and 8 cells.
                            if (!isHasDiscountColumn || !isHasRateColumn) {
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                            } else {
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                            }
                        } else {
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                        }
                    } else if (currentType == "6") {
                        AppUtils.logDebug("Current Desc : " + item.getTitle() + " " + item.getNotes());
                        if (isHasDiscountColumn || isHasRateColumn) {
                            if (!isHasDiscountColumn || !isHasRateColumn) {
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(item.getTitle(), table, 0, false, descriptionFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                            } else {
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(item.getTitle(), table, 0, false, descriptionFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                            }
                        } else {
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(item.getTitle(), table, 0, false, descriptionFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                        }
                    } else if (currentType == "7") {
                        AppUtils.logDebug("Current Desc : " + item.getTitle() + " 2 name " + item.getNotes());
                        AppUtils.logDebug("batch detailsin list  : " + item.getSubtitle() + " qty" + item.getAddress());
                        if (isHasDiscountColumn || isHasRateColumn) {
                            if (!isHasDiscountColumn) {
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell(item.getSubtitle(), table, 0, true, descriptionFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell(item.getAddress(), table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                            } else if (!isHasRateColumn) {
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell(item.getSubtitle(), table, 0, true, descriptionFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell(item.getAddress(), table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                            } else {
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell(item.getSubtitle(), table, 0, true, descriptionFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell(item.getAddress(), table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                            }
                        } else {
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("bb " + item.getSubtitle(), table, 0, true, descriptionFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell(item.getAddress(), table, 1, false, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                        }
                    } else if (currentType == "8") {
                        AppUtils.logDebug("bacth multi Desc : " + item.getSubtitle() + " 2 name " + item.getNotes());
                        if (isHasDiscountColumn || isHasRateColumn) {
                            if (!isHasDiscountColumn || !isHasRateColumn) {
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell(item.getSubtitle(), table, 0, false, descriptionFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                            } else {
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell(item.getSubtitle(), table, 0, false, descriptionFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                            }
                        } else {
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell(item.getSubtitle(), table, 0, false, descriptionFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                        }
                    }

                    AppUtils.logDebug("Type single page multi:: " + currentType);
                    loopCounter++;
                    // Runs once, after the last item of the current page has been written.
                    if (loopCounter == items.size() && pages.size() > 0) {
                        // Only when another page follows. The last page is finished by the padding
                        // step after the loop instead.
                        if (pages.size() > (pageIndex + 1)) {
                            PdfPTable table1 = new PdfPTable(1);
                            table1.setWidthPercentage(100);
                            table1.getDefaultCell().setPaddingTop(10f);
                            table1.getDefaultCell().setPaddingRight(10f);
                            table1.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                            table1.getDefaultCell().setBorder(Rectangle.TOP | Rectangle.LEFT | Rectangle.RIGHT);

                            PdfPCell phrase1 = new PdfPCell();
                            phrase1.setFixedHeight(80f);
                            phrase1.addElement(new Phrase("Continued..."));
                            phrase1.setPaddingTop(10f);
                            // The large left padding pushes "Continued..." toward the right edge
                            // of the page.
                            phrase1.setPaddingLeft(420f);
                            phrase1.setMinimumHeight(199.00f);
                            table1.addCell(phrase1);

                            // Order matters here. The filled table goes on first, then the
                            // continuation note and footer line. newPage comes next, and
                            // headerTable2 is added after it so the header repeats at the top of
                            // the next page before the recursive call adds that page's rows.
                            document.add(table);
                            document.add(table1);
                            Paragraph paragraph1 = new Paragraph("This is a computer Generated Invoice", labelFont);
                            paragraph1.setAlignment(Element.ALIGN_CENTER);
                            document.add(paragraph1);
                            document.newPage();
                            document.add(headerTable2);

                            // Recursion goes one level deeper for each additional page.
                            bindRows(pageIndex + 1);
                        }
                    }
                }

                pageIndex++;
                // Reached only after the final page's items have been written.
                if (pageIndex == pages.size()) {
                    // Pad the last page with empty rows
                    int row_size = (rowsPerPage - rowCount) >= 18 ? 18 : (rowsPerPage - rowCount);
                    for (int i = 0; i < row_size; i++) {
                        // These blank rows follow the same 6, 7 or 8 cell counts as the item rows.
                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                        } else {
                            if (!isHasDiscountColumn || !isHasRateColumn) {
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);

                                addTextCell(" ", table, 1, true, labelFont);
                            } else {
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                            }
                        }
                    }
                    // This only affects cells taken from the default cell after this point. Rows
                    // already added keep their height.
                    table.getDefaultCell().setFixedHeight(firstPageRows);
                    document.add(table);
                    // buildDocument must run before close, because iText does not accept content
                    // after the document is closed.
                    buildDocument();
                    document.close();
                }
            }
        }

        /**
         * Adds the totals row for the current column flags, then the closing section. All output
         * goes straight into document, and a DocumentException from document.add leaves partway
         * through the page.
         */
        private void buildDocument() throws DocumentException {

            // The 7 pt and 5 pt fonts step down from the 10 pt totals font when a quantity or
            // amount is too long to fit.
            hintFont = new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD);
            mediumFont2 = new Font(Font.FontFamily.HELVETICA, 7, Font.BOLD);
            smallFont = new Font(Font.FontFamily.HELVETICA, 5, Font.BOLD);

            // In view_bill the totals row is added once after these branches. The other modes add
            // it inside each branch and have extra layouts for a rate column without an amount or
            // tax column.
            if (viewMode != null && viewMode.equals("view_bill")) {
                PdfPTable pdfTableTotal;
                if (!isHasDiscountColumn && !isHasRateColumn) {

                    pdfTableTotal = new PdfPTable(5);

                    pdfTableTotal.setWidthPercentage(100);
                    // defaultCell is a shared field that points at the default cell of the table
                    // set up last. Its settings reach only cells added afterwards through addCell
                    // with text, a Phrase, a table or an image.
                    defaultCell = pdfTableTotal.getDefaultCell();
                    defaultCell.setPaddingRight(5);
                    // 2 is right alignment, so text in the plain addCell calls sits at the right
                    // edge of each column.
                    defaultCell.setHorizontalAlignment(2);
                    defaultCell.setVerticalAlignment(1);

                    try {
                        // Widths are relative. These sum to 3820, so the label column takes
                        // 1770/3820, about 46%. An array whose length differs from the column
                        // count throws DocumentException, and the catch only prints, leaving equal
                        // widths.
                        pdfTableTotal.setWidths(new int[]{1770, 510, 500, 350, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    Font fontTotal = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);

                    Phrase phrase = new Phrase("Total", fontTotal);
                    // Cells fill left to right, and this row gets exactly 5: label, blank,
                    // quantity, blank, amount. iText holds back a row that is short of cells, so
                    // adding or removing a cell needs a matching column change.
                    pdfTableTotal.addCell(phrase);

                    pdfTableTotal.addCell("");
                    if (hasSameUom) {
                        // String.valueOf(double) always shows a fraction ("12" prints as "12.0")
                        // and switches to E notation from 10,000,000 ("1.0E7"). The length checked
                        // below includes the space and currencySymbol.
                        String total = String.valueOf(totalQuantity) + " " + currencySymbol;
                        int totalLength = 0;
                        if (total.length() > 0)
                            totalLength = total.length();

                        // Shrink the font as the quantity text gets longer
                        Phrase quantity;
                        // 10 pt up to 10 characters, 7 pt for 11 to 15, and 5 pt beyond that.
                        // "123456.75 " is already 10 characters before the symbol.
                        if (totalLength <= 10)
                            quantity = new Phrase(total, fontTotal);
                        else if (totalLength >= 11 && totalLength <= 15)
                            quantity = new Phrase(total, mediumFont2);
                        else
                            quantity = new Phrase(total, smallFont);

                        pdfTableTotal.addCell(quantity);
                    } else {
                        pdfTableTotal.addCell(new Phrase("", fontTotal));
                    }

                    pdfTableTotal.addCell("");

                    pdfTableTotal.setHorizontalAlignment(Element.ALIGN_CENTER);
                    String groupAmount;
                    // Only "2" selects totalAmount. "1", any other value and null all take
                    // cgstTotal. String.valueOf of a null BigDecimal gives the text "null".
                    if (amountType != null && amountType.equals("2"))
                        groupAmount = String.valueOf(totalAmount);
                    else if (amountType != null && amountType.equals("1"))
                        groupAmount = String.valueOf(cgstTotal);
                    else
                        groupAmount = String.valueOf(cgstTotal);

                    String mPriceValue;
                    if (AppUtils.containsDecimal(groupAmount))
                        mPriceValue = AppUtils.formatDecimalAmount(groupAmount);
                    else
                        mPriceValue = AppUtils.formatIntegerAmount(groupAmount);

                    int charlength = 0;
                    if (mPriceValue != null) {
                        charlength = mPriceValue.length();
                    }

                    Phrase price;
                    // Amount font: 10 pt up to 15 characters, 7 pt for 16 to 25, and 5 pt beyond.
                    // A formatter that returns null counts as length 0 and keeps 10 pt.
                    if (charlength > 15) {
                        if (charlength >= 16 && charlength <= 25)
                            price = new Phrase(mPriceValue, mediumFont2);
                        else
                            price = new Phrase(mPriceValue, smallFont);
                        pdfTableTotal.addCell(price);
                    } else {
                        price = new Phrase(mPriceValue, fontTotal);
                        pdfTableTotal.addCell(price);
                    }
                } else if (!isHasDiscountColumn) {

                    pdfTableTotal = new PdfPTable(6);

                    pdfTableTotal.setWidthPercentage(100);

                    defaultCell = pdfTableTotal.getDefaultCell();
                    defaultCell.setPaddingRight(5);
                    defaultCell.setHorizontalAlignment(2);
                    defaultCell.setVerticalAlignment(1);
                    try {
                        // Six relative widths summing to 4630, the same total as the other six-
                        // and seven-column layouts. The label column is 2080/4630, about 45%.
                        pdfTableTotal.setWidths(new int[]{2080, 510, 500, 500, 350, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    Font fontTotal = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
                    Phrase phrase = new Phrase("Total", fontTotal);
                    // Six cells for six columns: label, blank, quantity, blank, blank, amount.
                    pdfTableTotal.addCell(phrase);

                    pdfTableTotal.addCell("");
                    if (hasSameUom) {
                        // This layout keeps the quantity at 10 pt whatever its length.
                        String totalValue = String.valueOf(totalQuantity) + " " + currencySymbol;
                        Phrase TotalPhrase = new Phrase(totalValue, fontTotal);
                        pdfTableTotal.addCell(TotalPhrase);
                    } else {
                        pdfTableTotal.addCell(new Phrase("", fontTotal));
                    }

                    pdfTableTotal.addCell("");
                    pdfTableTotal.addCell("");
                    pdfTableTotal.setHorizontalAlignment(Element.ALIGN_CENTER);

                    String groupAmount;
                    if (amountType != null && amountType.equals("2"))
                        groupAmount = String.valueOf(totalAmount);
                    else if (amountType != null && amountType.equals("1"))
                        groupAmount = String.valueOf(cgstTotal);
                    else
                        groupAmount = String.valueOf(cgstTotal);

                    String mPriceValue;
                    if (AppUtils.containsDecimal(groupAmount))
                        mPriceValue = AppUtils.formatDecimalAmount(groupAmount);
                    else
                        mPriceValue = AppUtils.formatIntegerAmount(groupAmount);
                    int charlength = 0;
                    if (mPriceValue != null) {
                        charlength = mPriceValue.length();
                    }
                    if (charlength > 15) {
                        Phrase price;
                        if (charlength >= 16 && charlength <= 25)
                            price = new Phrase(mPriceValue, mediumFont2);
                        else
                            price = new Phrase(mPriceValue, smallFont);
                        pdfTableTotal.addCell(price);
                    } else {
                        Phrase price = new Phrase(mPriceValue, fontTotal);
                        pdfTableTotal.addCell(price);
                    }
                } else if (isHasRateColumn) {
                    pdfTableTotal = new PdfPTable(7);
                    pdfTableTotal.setWidthPercentage(100);
                    defaultCell = pdfTableTotal.getDefaultCell();
                    defaultCell.setPaddingRight(5);
                    defaultCell.setHorizontalAlignment(2);
                    defaultCell.setVerticalAlignment(1);

                    Font fontTotal = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
                    try {
                        // Sum 4630. Here 1630 + 500 equals the 2130 label width of the six-column
                        // layout, so the later column edges line up.
                        pdfTableTotal.setWidths(new int[]{1630, 500, 510, 500, 350, 450, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    Phrase phrase = new Phrase("Total", fontTotal);
                    // Seven cells for seven columns: label, blank, quantity, three blanks, amount.
                    pdfTableTotal.addCell(phrase);

                    pdfTableTotal.addCell("");
                    if (hasSameUom) {
                        String total = String.valueOf(totalQuantity) + " " + currencySymbol;
                        int totalLength = 0;
                        if (total.length() > 0)
                            totalLength = total.length();

                        Phrase quantity;
                        if (totalLength <= 10)
                            quantity = new Phrase(total, fontTotal);
                        else if (totalLength >= 11 && totalLength <= 15)
                            quantity = new Phrase(total, mediumFont2);
                        else
                            quantity = new Phrase(total, smallFont);

                        pdfTableTotal.addCell(quantity);
                    } else {
                        pdfTableTotal.addCell(new Phrase("", fontTotal));
                    }
                    pdfTableTotal.addCell("");
                    pdfTableTotal.addCell("");
                    pdfTableTotal.addCell(new Phrase(""));
                    pdfTableTotal.setHorizontalAlignment(Element.ALIGN_CENTER);

                    String groupAmount;
                    if (amountType != null && amountType.equals("2"))
                        groupAmount = String.valueOf(totalAmount);
                    else if (amountType != null && amountType.equals("1"))
                        groupAmount = String.valueOf(cgstTotal);
                    else
                        groupAmount = String.valueOf(cgstTotal);

                    String mPriceValue;
                    if (AppUtils.containsDecimal(groupAmount))
                        mPriceValue = AppUtils.formatDecimalAmount(groupAmount);
                    else
                        mPriceValue = AppUtils.formatIntegerAmount(groupAmount);
                    int charlength = 0;
                    if (mPriceValue != null) {
                        charlength = mPriceValue.length();
                    }
                    Phrase price;
                    if (charlength <= 15)
                        price = new Phrase(mPriceValue, fontTotal);
                    else if (charlength >= 16 && charlength <= 25)
                        price = new Phrase(mPriceValue, mediumFont2);
                    else
                        price = new Phrase(mPriceValue, smallFont);

                    pdfTableTotal.addCell(price);
                } else {
                    pdfTableTotal = new PdfPTable(6);
                    pdfTableTotal.setWidthPercentage(100);
                    defaultCell = pdfTableTotal.getDefaultCell();
                    defaultCell.setPaddingRight(5);
                    defaultCell.setHorizontalAlignment(2);
                    defaultCell.setVerticalAlignment(1);
                    try {
                        // Sum 4630, with a label column of 2130/4630, about 46%.
                        pdfTableTotal.setWidths(new int[]{2130, 510, 500, 350, 450, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    Font fontTotal = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
                    Phrase phrase = new Phrase("Total", fontTotal);
                    // Six cells for six columns: label, blank, quantity, blank, blank, amount.
                    pdfTableTotal.addCell(phrase);

                    pdfTableTotal.addCell("");
                    if (hasSameUom) {
                        String totalValue = String.valueOf(totalQuantity) + " " + currencySymbol;
                        int totalValueLength = 0;

                        if (totalValue.length() > 0)
                            totalValueLength = totalValue.length();

                        Phrase quantity;
                        if (totalValueLength <= 10)
                            quantity = new Phrase(totalValue, fontTotal);
                        else if (totalValueLength >= 11 && totalValueLength <= 15)
                            quantity = new Phrase(totalValue, mediumFont2);
                        else
                            quantity = new Phrase(totalValue, smallFont);

                        pdfTableTotal.addCell(quantity);
                    } else {
                        pdfTableTotal.addCell(new Phrase("", fontTotal));
                    }
                    pdfTableTotal.addCell("");

                    pdfTableTotal.addCell(new Phrase("", fontTotal));
                    pdfTableTotal.setHorizontalAlignment(Element.ALIGN_CENTER);
                    String groupAmount;
                    if (amountType != null && amountType.equals("2"))
                        groupAmount = String.valueOf(totalAmount);
                    else if (amountType != null && amountType.equals("1"))
                        groupAmount = String.valueOf(cgstTotal);
                    else
                        groupAmount = String.valueOf(cgstTotal);

                    String mPriceValue;
                    if (AppUtils.containsDecimal(groupAmount))
                        mPriceValue = AppUtils.formatDecimalAmount(groupAmount);
                    else
                        mPriceValue = AppUtils.formatIntegerAmount(groupAmount);
                    int charlength = 0;
                    if (mPriceValue != null) {
                        charlength = mPriceValue.length();
                    }
                    if (charlength > 15) {
                        Phrase price;
                        if (charlength >= 16 && charlength <= 25)
                            price = new Phrase(mPriceValue, mediumFont2);
                        else
                            price = new Phrase(mPriceValue, smallFont);
                        pdfTableTotal.addCell(price);
                    } else {
                        Phrase price = new Phrase(mPriceValue, fontTotal);
                        pdfTableTotal.addCell(price);
                    }
                }
                // A single add covers every view_bill layout above.
                document.add(pdfTableTotal);
            } else {
                if (!isHasDiscountColumn && !isHasRateColumn) {

                    PdfPTable pdfTableTotal = new PdfPTable(5);

                    pdfTableTotal.setWidthPercentage(100);
                    defaultCell = pdfTableTotal.getDefaultCell();
                    defaultCell.setPaddingRight(5);
                    defaultCell.setHorizontalAlignment(2);
                    defaultCell.setVerticalAlignment(1);
                    try {
                        // Same widths as the five-column view_bill layout, sum 3820.
                        pdfTableTotal.setWidths(new int[]{1770, 510, 500, 350, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    Font fontTotal = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
                    Phrase phrase = new Phrase("Total", fontTotal);
                    // Five cells for five columns: label, blank, quantity, blank, amount.
                    pdfTableTotal.addCell(phrase);
                    pdfTableTotal.addCell("");
                    if (hasSameUom) {
                        String totalValue = String.valueOf(totalQuantity) + " " + currencySymbol;
                        int totalValueLength = 0;
                        if (totalValue.length() > 0)
                            totalValueLength = totalValue.length();
                        Phrase quantity;
                        if (totalValueLength <= 10)
                            quantity = new Phrase(totalValue, fontTotal);
                        else if (totalValueLength >= 11 && totalValueLength <= 15)
                            quantity = new Phrase(totalValue, mediumFont2);
                        else
                            quantity = new Phrase(totalValue, smallFont);
                        pdfTableTotal.addCell(quantity);
                    } else {
                        pdfTableTotal.addCell(new Phrase("", fontTotal));
                    }

                    pdfTableTotal.addCell("");
                    pdfTableTotal.setHorizontalAlignment(Element.ALIGN_CENTER);
                    String groupAmount;

                    if (amountType != null && amountType.equals("2"))
                        groupAmount = String.valueOf(totalAmount);
                    else if (amountType != null && amountType.equals("1"))
                        groupAmount = String.valueOf(cgstTotal);
                    else
                        groupAmount = String.valueOf(cgstTotal);

                    String mPriceValue;
                    if (AppUtils.containsDecimal(groupAmount))
                        mPriceValue = AppUtils.formatDecimalAmount(groupAmount);
                    else
                        mPriceValue = AppUtils.formatIntegerAmount(groupAmount);
                    int charlength = 0;
                    if (mPriceValue != null) {
                        charlength = mPriceValue.length();
                    }
                    if (charlength > 15) {
                        Phrase price;
                        if (charlength >= 16 && charlength <= 25)
                            price = new Phrase(mPriceValue, mediumFont2);
                        else
                            price = new Phrase(mPriceValue, smallFont);
                        pdfTableTotal.addCell(price);
                    } else {
                        Phrase price = new Phrase(mPriceValue, fontTotal);
                        pdfTableTotal.addCell(price);
                    }

                    document.add(pdfTableTotal);
                } else if (!isHasDiscountColumn) {
                    PdfPTable pdfTableTotal = new PdfPTable(6);
                    pdfTableTotal.setWidthPercentage(100);

                    defaultCell = pdfTableTotal.getDefaultCell();
                    defaultCell.setPaddingRight(5);
                    defaultCell.setHorizontalAlignment(2);
                    defaultCell.setVerticalAlignment(1);
                    try {
                        // Same widths as the six-column view_bill layout without a discount
                        // column, sum 4630.
                        pdfTableTotal.setWidths(new int[]{2080, 510, 500, 500, 350, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    Font fontTotal = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
                    Phrase phrase = new Phrase("Total", fontTotal);
                    // Six cells for six columns: label, blank, quantity, blank, blank, amount.
                    pdfTableTotal.addCell(phrase);

                    pdfTableTotal.addCell("");
                    if (hasSameUom) {
                        // This layout keeps the quantity at 10 pt whatever its length.
                        String totalValue = String.valueOf(totalQuantity) + " " + currencySymbol;
                        Phrase TotalPhrase = new Phrase(totalValue, fontTotal);
                        pdfTableTotal.addCell(TotalPhrase);
                    } else {
                        pdfTableTotal.addCell(new Phrase("", fontTotal));
                    }
                    pdfTableTotal.addCell("");
                    pdfTableTotal.addCell("");

                    pdfTableTotal.setHorizontalAlignment(Element.ALIGN_CENTER);

                    String groupAmount;

                    if (amountType != null && amountType.equals("2"))
                        groupAmount = String.valueOf(totalAmount);
                    else if (amountType != null && amountType.equals("1"))
                        groupAmount = String.valueOf(cgstTotal);
                    else
                        groupAmount = String.valueOf(cgstTotal);

                    String mPriceValue;
                    if (AppUtils.containsDecimal(groupAmount))
                        mPriceValue = AppUtils.formatDecimalAmount(groupAmount);
                    else
                        mPriceValue = AppUtils.formatIntegerAmount(groupAmount);

                    int charlength = 0;
                    if (mPriceValue != null) {
                        charlength = mPriceValue.length();
                    }

                    if (charlength > 15) {
                        Phrase price;
                        if (charlength >= 16 && charlength <= 25)
                            price = new Phrase(mPriceValue, mediumFont2);
                        else
                            price = new Phrase(mPriceValue, smallFont);
                        pdfTableTotal.addCell(price);
                    } else {
                        Phrase price = new Phrase(mPriceValue, fontTotal);
                        pdfTableTotal.addCell(price);
                    }

                    document.add(pdfTableTotal);

                } else if (isHasRateColumn) {
                    // With a rate column and no amount column, the row has no amount cell and uses
                    // merged widths.
                    if (!compactLayout2) {
                        PdfPTable pdfTableTotal = new PdfPTable(4);
                        pdfTableTotal.setWidthPercentage(100);

                        defaultCell = pdfTableTotal.getDefaultCell();
                        defaultCell.setPaddingRight(5);
                        defaultCell.setHorizontalAlignment(2);
                        defaultCell.setVerticalAlignment(1);
                        try {
                            // 850 is 500 + 350 and 1140 is 450 + 690 from the six-column widths.
                            // The sum stays 4630, so the column edges line up with that layout.
                            pdfTableTotal.setWidths(new int[]{2130, 510, 850, 1140});
                        } catch (DocumentException e) {
                            e.printStackTrace();
                        }
                        Font fontTotal = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
                        Phrase phrase = new Phrase("Total", fontTotal);
                        // Four cells for four columns: label, blank, quantity, blank. This layout
                        // shows no amount.
                        pdfTableTotal.addCell(phrase);

                        pdfTableTotal.addCell("");
                        if (hasSameUom) {
                            String totalValue = String.valueOf(totalQuantity) + " " + currencySymbol;
                            int totalValueLength = 0;
                            if (totalValue.length() > 0)
                                totalValueLength = totalValue.length();
                            Phrase quantity;
                            if (totalValueLength <= 10)
                                quantity = new Phrase(totalValue, fontTotal);
                            else if (totalValueLength >= 11 && totalValueLength <= 15)
                                quantity = new Phrase(totalValue, mediumFont2);
                            else
                                quantity = new Phrase(totalValue, smallFont);
                            pdfTableTotal.addCell(quantity);
                        } else {
                            pdfTableTotal.addCell(new Phrase("", fontTotal));
                        }
                        pdfTableTotal.addCell(new Phrase("", fontTotal));
                        pdfTableTotal.setHorizontalAlignment(Element.ALIGN_CENTER);
                        String.valueOf(cgstTotal);
                        document.add(pdfTableTotal);
                    } else if (hasDisableDiscValue) {
                        PdfPTable pdfTableTotal = new PdfPTable(7);
                        pdfTableTotal.setWidthPercentage(100);

                        defaultCell = pdfTableTotal.getDefaultCell();
                        defaultCell.setPaddingRight(5);
                        defaultCell.setHorizontalAlignment(2);
                        defaultCell.setVerticalAlignment(1);
                        try {
                            // Same widths as the seven-column view_bill layout, sum 4630.
                            pdfTableTotal.setWidths(new int[]{1630, 500, 510, 500, 350, 450, 690});
                        } catch (DocumentException e) {
                            e.printStackTrace();
                        }
                        Font fontTotal = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
                        Phrase phrase = new Phrase("Total", fontTotal);
                        // Seven cells for seven columns: label, blank, quantity, three blanks,
                        // amount.
                        pdfTableTotal.addCell(phrase);

                        pdfTableTotal.addCell("");
                        if (hasSameUom) {
                            String totalValue = String.valueOf(totalQuantity) + " " + currencySymbol;
                            int totalValueLength = 0;
                            if (totalValue.length() > 0)
                                totalValueLength = totalValue.length();
                            Phrase quantity;
                            if (totalValueLength <= 10)
                                quantity = new Phrase(totalValue, fontTotal);
                            else if (totalValueLength >= 11 && totalValueLength <= 15)
                                quantity = new Phrase(totalValue, mediumFont2);
                            else
                                quantity = new Phrase(totalValue, smallFont);
                            pdfTableTotal.addCell(quantity);
                        } else {
                            pdfTableTotal.addCell(new Phrase("", fontTotal));
                        }
                        pdfTableTotal.addCell("");

                        pdfTableTotal.addCell("");
                        pdfTableTotal.addCell(new Phrase("", fontTotal));
                        pdfTableTotal.setHorizontalAlignment(Element.ALIGN_CENTER);
                        String groupAmount;
                        if (amountType != null && amountType.equals("2"))
                            groupAmount = String.valueOf(totalAmount);
                        else if (amountType != null && amountType.equals("1"))
                            groupAmount = String.valueOf(cgstTotal);
                        else
                            groupAmount = String.valueOf(cgstTotal);

                        String mPriceValue;
                        if (AppUtils.containsDecimal(groupAmount))
                            mPriceValue = AppUtils.formatDecimalAmount(groupAmount);
                        else
                            mPriceValue = AppUtils.formatIntegerAmount(groupAmount);
                        int charlength = 0;
                        if (mPriceValue != null) {
                            charlength = mPriceValue.length();
                        }
                        if (charlength <= 15) {
                            Phrase price = new Phrase(mPriceValue, fontTotal);
                            pdfTableTotal.addCell(price);
                        } else if (charlength >= 16 && charlength <= 25) {
                            Phrase price = new Phrase(mPriceValue, mediumFont2);
                            pdfTableTotal.addCell(price);
                        } else {
                            Phrase price = new Phrase(mPriceValue, smallFont);
                            pdfTableTotal.addCell(price);
                        }
                        document.add(pdfTableTotal);
                    } else {
                        PdfPTable pdfTableTotal = new PdfPTable(3);
                        pdfTableTotal.setWidthPercentage(100);

                        defaultCell = pdfTableTotal.getDefaultCell();
                        defaultCell.setPaddingRight(5);
                        defaultCell.setHorizontalAlignment(2);
                        defaultCell.setVerticalAlignment(1);
                        try {
                            // 1990 is 500 + 350 + 450 + 690. One cell spans everything right of
                            // the quantity, and the sum stays 4630.
                            pdfTableTotal.setWidths(new int[]{2130, 510, 1990});
                        } catch (DocumentException e) {
                            e.printStackTrace();
                        }
                        Font fontTotal = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
                        Phrase phrase = new Phrase("Total", fontTotal);
                        // Three cells for three columns: label, blank, quantity. No amount is
                        // shown.
                        pdfTableTotal.addCell(phrase);

                        pdfTableTotal.addCell("");
                        if (hasSameUom) {
                            String totalValue = String.valueOf(totalQuantity) + " " + currencySymbol;
                            int totalValueLength = 0;
                            if (totalValue.length() > 0)
                                totalValueLength = totalValue.length();
                            Phrase quantity;
                            if (totalValueLength <= 10)
                                quantity = new Phrase(totalValue, fontTotal);
                            else if (totalValueLength >= 11 && totalValueLength <= 15)
                                quantity = new Phrase(totalValue, mediumFont2);
                            else
                                quantity = new Phrase(totalValue, smallFont);
                            pdfTableTotal.addCell(quantity);
                        } else {
                            pdfTableTotal.addCell(new Phrase("", fontTotal));
                        }
                        pdfTableTotal.setHorizontalAlignment(Element.ALIGN_CENTER);
                        String.valueOf(cgstTotal);
                        document.add(pdfTableTotal);
                    }
                } else {
                    PdfPTable pdfTableTotal = new PdfPTable(6);
                    pdfTableTotal.setWidthPercentage(100);

                    defaultCell = pdfTableTotal.getDefaultCell();
                    defaultCell.setPaddingRight(5);
                    defaultCell.setHorizontalAlignment(2);
                    defaultCell.setVerticalAlignment(1);
                    try {
                        // Same widths as the last view_bill layout, sum 4630.
                        pdfTableTotal.setWidths(new int[]{2130, 510, 500, 350, 450, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    Font fontTotal = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD);
                    Phrase phrase = new Phrase("Total", fontTotal);
                    // Six cells for six columns: label, blank, quantity, blank, blank, amount.
                    pdfTableTotal.addCell(phrase);

                    pdfTableTotal.addCell("");
                    if (hasSameUom) {
                        String totalValue = String.valueOf(totalQuantity) + " " + currencySymbol;
                        int totalValueLength = 0;

                        if (totalValue.length() > 0)
                            totalValueLength = totalValue.length();

                        Phrase quantity;
                        if (totalValueLength <= 10)
                            quantity = new Phrase(totalValue, fontTotal);
                        else if (totalValueLength >= 11 && totalValueLength <= 15)
                            quantity = new Phrase(totalValue, mediumFont2);
                        else
                            quantity = new Phrase(totalValue, smallFont);

                        pdfTableTotal.addCell(quantity);
                    } else {
                        pdfTableTotal.addCell(new Phrase("", fontTotal));
                    }
                    pdfTableTotal.addCell("");

                    pdfTableTotal.addCell(new Phrase("", fontTotal));
                    pdfTableTotal.setHorizontalAlignment(Element.ALIGN_CENTER);
                    String groupAmount;
                    if (amountType != null && amountType.equals("2"))
                        groupAmount = String.valueOf(totalAmount);
                    else if (amountType != null && amountType.equals("1"))
                        groupAmount = String.valueOf(cgstTotal);
                    else
                        groupAmount = String.valueOf(cgstTotal);

                    String mPriceValue;
                    if (AppUtils.containsDecimal(groupAmount))
                        mPriceValue = AppUtils.formatDecimalAmount(groupAmount);
                    else
                        mPriceValue = AppUtils.formatIntegerAmount(groupAmount);
                    int charlength = 0;
                    if (mPriceValue != null) {
                        charlength = mPriceValue.length();
                    }
                    if (charlength > 15) {
                        Phrase price;
                        if (charlength >= 16 && charlength <= 25)
                            price = new Phrase(mPriceValue, mediumFont2);
                        else
                            price = new Phrase(mPriceValue, smallFont);
                        pdfTableTotal.addCell(price);
                    } else {
                        Phrase price = new Phrase(mPriceValue, fontTotal);
                        pdfTableTotal.addCell(price);
                    }

                    document.add(pdfTableTotal);
                }
            }


            // exportMode adds the amount-in-words box. For amountType "1" and the default branch
            // it also adds the tax table and tax words. Without it, only blank spacing, the
            // remark, the declaration and the signatures follow.
            if (exportMode) {
                PdfPTable pdfTableTotal = new PdfPTable(1);
                pdfTableTotal.setWidthPercentage(100);
                defaultCell = pdfTableTotal.getDefaultCell();
                defaultCell.setPadding(5);
                defaultCell.setHorizontalAlignment(0);
                defaultCell.setVerticalAlignment(0);
                // 12 is LEFT (4) plus RIGHT (8), so this box carries side borders only and joins
                // the tables above and below.
                defaultCell.setBorder(12);
                pdfTableTotal.getDefaultCell().setMinimumHeight(70);

                // The VerticalPositionMark chunk pushes the next text to the right edge, so "E. &
                // O.E" sits at the right of the heading line.
                Chunk glue = new Chunk(new VerticalPositionMark());
                Phrase phrase = new Phrase();
                Font fontWords = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL, BaseColor.BLACK);
                Font screenTextFont = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD, BaseColor.BLACK);
                phrase.add(new Paragraph("Amount Chargeable (in Words)", fontWords));
                phrase.add(glue);
                phrase.add(new Paragraph("E. & O.E\n", fontWords));

                if (amountType != null && amountType.equals("2")) {
                    String totalAmountString = String.valueOf(totalAmount);
                    String totalAmountDecimalValue = "0";
                    String totalIntValue = totalAmountString;
                    // Splits on the dot and keeps at most two fraction digits, cutting rather than
                    // rounding. "1234.567" gives "1234" and "56", and "1234.5" gives "1234" and
                    // "50".
                    if (AppUtils.containsDecimal(totalIntValue)) {
                        List<String> amountFinalValues = Arrays.asList(totalIntValue.split("\\."));
                        totalIntValue = amountFinalValues.get(0);
                        if (amountFinalValues.get(1).length() > 1)
                            totalAmountDecimalValue = amountFinalValues.get(1).substring(0, 2);
                        else
                            totalAmountDecimalValue = amountFinalValues.get(1).substring(0, 1) + "0";
                    }

                    // Long.parseLong throws on anything that is not a plain whole number: "null"
                    // from a null field, E notation, or more than 19 digits (above
                    // 9,223,372,036,854,775,807). The catch then prints "Amount format exceed"
                    // where the words would be.
                    try {
                        // A fraction of "0" or "00" words only the whole part, followed by "Only".
                        // Any other fraction, for example "05", appends ChangeToWords of its
                        // numeric value (5) instead, with no "Only".
                        if (String.valueOf(totalAmountDecimalValue).equals("0") || String.valueOf(totalAmountDecimalValue).equals("00")) {
                            phrase.add(new Paragraph(currencyLabel + " " + AmountInWords.toWords((long) Long.parseLong(String.valueOf(totalIntValue))) + "Only", screenTextFont));
                        } else {
                            phrase.add(new Paragraph(currencyLabel + " " + AmountInWords.toWords((long) Long.parseLong(String.valueOf(totalIntValue)))
                                    + ChangeToWords.toWords((long) Long.parseLong(String.valueOf(totalAmountDecimalValue))), screenTextFont));
                        }
                    } catch (Exception e) {
                        phrase.add(new Phrase("Amount format exceed", screenTextFont));
                    }

                    phrase.add("");
                    pdfTableTotal.addCell(phrase);
                    document.add(pdfTableTotal);

                    // Two blank spacer entries between the amount words and the remark. The
                    // non-export layout uses 3 or 5.
                    summaryTable = new PdfPTable(1);
                    summaryTable.setWidthPercentage(100);
                    summaryTable.getDefaultCell().setBorder(12);
                    AppUtils.logDebug("summ values is ::" + summaryCount);
                    for (int i = 0; i < 2; i++) {
                        addStyledCell(" ", summaryTable, 0, false, 0, labelFont);
                    }

                    document.add(summaryTable);
                    if (narration != null && !narration.equals("")) {
                        AppUtils.logDebug("The count of the letter in narration letter:: " + narration.length());
                        remarkTable = new PdfPTable(1);
                        remarkTable.setWidthPercentage(100);
                        defaultCell = remarkTable.getDefaultCell();
                        remarkTable.getDefaultCell().setPaddingLeft(10);
                        remarkTable.getDefaultCell().setPadding(5);
                        defaultCell.setBorder(12);
                        // This setWidths is outside a try, so its DocumentException leaves through
                        // the method's throws clause.
                        remarkTable.setWidths(new int[]{100});
                        remarkCell = new PdfPCell();
                        remarkCell.setPaddingTop(-2);
                        remarkCell.setMinimumHeight(40);
                        // The fixed 45 pt height overrides the 40 pt minimum, and iText cuts off
                        // content that does not fit. That is why longer remarks get smaller fonts.
                        remarkCell.setFixedHeight(45);
                        remarkCell.setPadding(-2);
                        remarkCell.setPaddingBottom(1);
                        remarkCell.setLeading(-1, -0.8f);
                        remarkCell.setPaddingLeft(10);
                        remarkCell.setBorderWidthTop(-1);
                        remarkCell.setBorderWidthBottom(-1);

                        int remarkLength = narration != null && !narration.equals("") ? narration.length() : 0;

                        // Smaller font for longer remarks; beyond 322 characters the remark is left out
                        if (remarkLength == 0)
                            remarkCell.addElement(new Phrase(""));
                        else if (remarkLength <= 120) {
                            remarkCell.addElement(new Phrase("Remark: ", screenTextFont));
                            remarkCell.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 8, Font.NORMAL)));
                        } else if (remarkLength >= 121 && remarkLength <= 221) {
                            remarkCell.addElement(new Phrase("Remark: ", screenTextFont));
                            remarkCell.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 7, Font.NORMAL)));
                        } else if (remarkLength >= 222 && remarkLength <= 322) {
                            remarkCell.addElement(new Phrase("Remark: ", screenTextFont));
                            remarkCell.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 6, Font.NORMAL)));
                        } else {
                            remarkCell.addElement(new Phrase(""));
                        }

                        // remarkCell goes in as a PdfPCell of its own. The padding and the
                        // left/right-only border set on remarkTable's default cell therefore do
                        // not apply to it.
                        remarkTable.addCell(remarkCell);
                        document.add(remarkTable);
                    }

                    // addDeclarationBlock gets 2 in compact layout and 1 otherwise. In every
                    // branch it comes after the remark and before the signatures.
                    addDeclarationBlock(compactLayout ? 2 : 1);
                    // Two equal halves: customer seal on the left and the company signatory on the
                    // right.
                    PdfPTable signatureRowTable = new PdfPTable(2);
                    signatureRowTable.setWidthPercentage(100);
                    defaultCell = signatureRowTable.getDefaultCell();
                    defaultCell.setHorizontalAlignment(0);
                    defaultCell.setVerticalAlignment(2);

                    try {
                        signatureRowTable.setWidths(new int[]{50, 50});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    PdfPTable customerSignTable = new PdfPTable(1);
                    customerSignTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    customerSignTable.getDefaultCell().setHorizontalAlignment(0);
                    Paragraph customerSign = new Paragraph("Customer's Seal and Signature:", labelFont);
                    customerSignTable.addCell(customerSign);
                    signatureTable = new PdfPTable(1);
                    signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    signatureTable.getDefaultCell().setHorizontalAlignment(2);
                    signatureTable.getDefaultCell().setPaddingRight(5);
                    signatureTable.getDefaultCell().setPaddingBottom(4);
                    // String concatenation prints "for null" when companyName is null.
                    signatureTable.addCell(new Paragraph("for " + companyName, new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD)));
                    if (signaturePath != null && !signaturePath.equals("")) {
                        // The left 75% holds a blank paragraph, so the image lands in the right
                        // quarter above "Authorised Signatory".
                        PdfPTable signatureImageTable = new PdfPTable(2);
                        signatureImageTable.setWidths(new int[]{75, 25});
                        signatureImageTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                        signatureImageTable.getDefaultCell().setPaddingBottom(-3);
                        signatureImageTable.getDefaultCell().setPaddingTop(-3);

                        Paragraph testImage = new Paragraph();
                        Phrase phrase5 = new Phrase(" ");
                        testImage.add(phrase5);

                        signatureImageTable.addCell(testImage);

                        try {
                            // This overwrites the outputFile field with the signature file.
                            outputFile = new File(signaturePath);
                            Image sigImage = Image.getInstance(String.valueOf(outputFile));
                            // scaleAbsolute sets the image to 50 by 50 pt without keeping its
                            // aspect ratio.
                            sigImage.scaleAbsolute(50, 50);
                            signatureImageTable.addCell(sigImage);
                            AppUtils.logDebug("MImage is ::" + sigImage);
                        } catch (IOException e) {
                            e.printStackTrace();
                            AppUtils.logDebug("Error in signature mark image ::" + e.getMessage());
                            // An IOException while reading the signature ends the whole method
                            // here, so the signature row and the closing note are never added. A
                            // BadElementException from Image.getInstance is not caught and leaves
                            // through the DocumentException clause.
                            return;
                        }

                        signatureTable.addCell(signatureImageTable);
                    } else {
                        signatureTable.addCell(wrapWithNewlines("\n"));
                    }

                    Paragraph forCompany = new Paragraph("Authorised Signatory", labelFont);
                    signatureTable.addCell(forCompany);

                    signatureRowTable.addCell(customerSignTable);
                    signatureRowTable.addCell(signatureTable);

                    try {
                        signatureRowTable.setFooterRows(0);
                        signatureRowTable.getLastCompletedRowIndex();

                        document.add(signatureRowTable);
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    // The closing note is added only here and in the non-export layout. The
                    // amountType "1" and default branches end with the signature row.
                    Paragraph note = new Paragraph("This is a computer Generated Invoice", labelFont);
                    note.setAlignment(Element.ALIGN_CENTER);
                    try {
                        document.add(note);
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                } else if (amountType != null && amountType.equals("1")) {
                    String groupAmount = String.valueOf(cgstTotal);
                    String groupAmountDecimalValue = "0";
                    String groupIntValue = groupAmount;
                    // Same split as the totalAmount branch: whole part before the dot, at most two
                    // fraction digits, cut rather than rounded.
                    if (AppUtils.containsDecimal(groupIntValue)) {
                        List<String> amountFinalValues = Arrays.asList(groupIntValue.split("\\."));
                        groupIntValue = amountFinalValues.get(0);
                        if (amountFinalValues.get(1).length() > 1)
                            groupAmountDecimalValue = amountFinalValues.get(1).substring(0, 2);
                        else
                            groupAmountDecimalValue = amountFinalValues.get(1).substring(0, 1) + "0";
                    }

                    // Long.parseLong failures on the cgstTotal parts land in the catch below,
                    // which prints "Amount format exceed" in place of the words.
                    try {
                        if (String.valueOf(groupAmountDecimalValue).equals("0") || String.valueOf(groupAmountDecimalValue).equals("00")) {
                            phrase.add(new Paragraph(currencyLabel + " " + AmountInWords.toWords((long) Long.parseLong(String.valueOf(groupIntValue))) + "Only", screenTextFont));
                        } else {
                            phrase.add(new Paragraph(currencyLabel + " " + AmountInWords.toWords((long) Long.parseLong(String.valueOf(groupIntValue)))
                                    + ChangeToWords.toWords((long) Long.parseLong(String.valueOf(groupAmountDecimalValue))), screenTextFont));
                        }
                    } catch (Exception e) {
                        phrase.add(new Phrase("Amount format exceed", screenTextFont));
                    }
                    phrase.add("");
                    pdfTableTotal.addCell(phrase);
                    document.add(pdfTableTotal);

                    AppUtils.logDebug("_mICSGSTCount1.getCount() is multi :: " + chunkSize);
                    // Negative counts clamp to 0. In view_bill chunkSize replaces centralTaxCount,
                    // and the same choice is made again for totalTaxCount below.
                    int centralTaxCountValue = centralTaxCount > 0 ? centralTaxCount : 0;
                    if (viewMode != null && viewMode.equals("view_bill")) {
                        centralTaxCountValue = chunkSize > 0 ? chunkSize : 0;
                    }

                    buildTaxTable(centralTaxCountValue);

                    PdfPTable pdfTableSin = new PdfPTable(1);
                    pdfTableSin.setWidthPercentage(100);
                    pdfTableSin.getDefaultCell().setMinimumHeight(42);

                    defaultCell = pdfTableSin.getDefaultCell();
                    defaultCell.setPadding(5);
                    defaultCell.setHorizontalAlignment(0);
                    defaultCell.setVerticalAlignment(0);
                    // Border 12 again: left and right sides only.
                    defaultCell.setBorder(12);
                    try {
                        pdfTableSin.setWidths(new int[]{100});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    pdfTableSin.setPaddingTop(50);
                    // A new Phrase is needed because the old one was already added to
                    // pdfTableTotal.
                    phrase = new Phrase();

                    String taxToWords = null;
                    int totalTaxCount = viewMode != null && viewMode.equals("view_bill") ?
                            (chunkSize > 0 ? chunkSize : 0) :
                            (centralTaxCount > 0 ? centralTaxCount : 0);
                    // A count of 1 words billedTaxTotal, and 2 or 0 word defaultTaxAmount. A count
                    // of 3 or more leaves taxToWords null, so the default "0" parts set below are
                    // worded.
                    if (totalTaxCount != 0) {
                        if (totalTaxCount == 1)
                            taxToWords = String.valueOf(billedTaxTotal);
                        else if (totalTaxCount == 2)
                            taxToWords = String.valueOf(defaultTaxAmount);
                    } else {
                        taxToWords = String.valueOf(defaultTaxAmount);
                    }
                    AppUtils.logDebug("multipage split function tax amount Is ::" + taxToWords);
                    phrase.add(new Phrase("Tax Amount(in Words): ", labelFont));

                    // These defaults stand when taxToWords is null, so a missing tax amount is
                    // worded as zero.
                    String taxFinalToWords = "0";
                    String taxIntValue = "0";
                    if (taxToWords != null) {
                        taxIntValue = taxToWords;
                        // The tax text is split the same way, and at most two fraction digits are
                        // kept without rounding.
                        if (AppUtils.containsDecimal(taxIntValue)) {
                            List<String> taxFinalValues = Arrays.asList(taxIntValue.split("\\."));
                            taxIntValue = taxFinalValues.get(0);
                            if (taxFinalValues.get(1).length() > 1)
                                taxFinalToWords = taxFinalValues.get(1).substring(0, 2);
                            else
                                taxFinalToWords = taxFinalValues.get(1).substring(0, 1) + "0";
                        }
                    }

                    // The tax parts go through the same parse. A value that is not a plain whole
                    // number prints "Amount format exceed" instead of words.
                    try {
                        if (String.valueOf(taxFinalToWords).equals("0") || String.valueOf(taxFinalToWords).equals("00")) {
                            phrase.add(new Paragraph(currencyLabel + " " + AmountInWords.toWords((long) Long.parseLong(String.valueOf(taxIntValue))) + "Only", screenTextFont));
                        } else {
                            phrase.add(new Paragraph(currencyLabel + " " + AmountInWords.toWords((long) Long.parseLong(String.valueOf(taxIntValue)))
                                    + ChangeToWords.toWords((long) Long.parseLong(String.valueOf(taxFinalToWords))), screenTextFont));
                        }
                    } catch (Exception e) {
                        phrase.add(new Phrase("Amount format exceed", screenTextFont));
                    }

                    pdfTableSin.addCell(phrase);

                    document.add(pdfTableSin);

                    // footerCell is built elsewhere. It goes between the tax words and the remark.
                    document.add(footerCell);

                    if (narration != null && !narration.equals("")) {
                        AppUtils.logDebug("The count of the letter in narration letter:: " + narration.length());
                        PdfPTable pdfTableRemarks = new PdfPTable(1);
                        pdfTableRemarks.setWidthPercentage(100);
                        defaultCell = pdfTableRemarks.getDefaultCell();
                        pdfTableRemarks.getDefaultCell().setPaddingLeft(10);
                        pdfTableRemarks.getDefaultCell().setPadding(5);
                        defaultCell.setBorder(12);
                        pdfTableRemarks.setWidths(new int[]{100});
                        PdfPCell narrationCell = new PdfPCell();
                        narrationCell.setPaddingTop(-2);
                        narrationCell.setMinimumHeight(45);
                        // Here the fixed height is 50 pt over a 45 pt minimum. Text beyond that
                        // height is cut off.
                        narrationCell.setFixedHeight(50);
                        narrationCell.setPadding(-2);
                        narrationCell.setPaddingBottom(1);
                        narrationCell.setLeading(-1, -0.8f);
                        narrationCell.setPaddingLeft(10);
                        narrationCell.setBorderWidthTop(-1);
                        narrationCell.setBorderWidthBottom(-1);
                        int remarkLength = narration != null && !narration.equals("") ? narration.length() : 0;

                        if (remarkLength == 0)
                            narrationCell.addElement(new Phrase(""));
                        else if (remarkLength <= 120) {
                            narrationCell.addElement(new Phrase("Remark: ", screenTextFont));
                            narrationCell.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 8, Font.NORMAL)));
                        } else if (remarkLength >= 121 && remarkLength <= 221) {
                            narrationCell.addElement(new Phrase("Remark: ", screenTextFont));
                            narrationCell.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 7, Font.NORMAL)));
                        } else if (remarkLength >= 222 && remarkLength <= 322) {
                            narrationCell.addElement(new Phrase("Remark: ", screenTextFont));
                            narrationCell.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 6, Font.NORMAL)));
                        } else {
                            narrationCell.addElement(new Phrase(""));
                        }

                        // narrationCell is added as its own PdfPCell, so the default-cell padding
                        // and border of pdfTableRemarks do not reach it.
                        pdfTableRemarks.addCell(narrationCell);
                        document.add(pdfTableRemarks);
                    }

                    addDeclarationBlock(compactLayout ? 2 : 1);
                    PdfPTable signatureRowTable = new PdfPTable(2);
                    signatureRowTable.setWidthPercentage(100);
                    defaultCell = signatureRowTable.getDefaultCell();
                    defaultCell.setHorizontalAlignment(0);
                    defaultCell.setVerticalAlignment(2);

                    try {
                        signatureRowTable.setWidths(new int[]{50, 50});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    PdfPTable customerSignTable = new PdfPTable(1);
                    customerSignTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    customerSignTable.getDefaultCell().setHorizontalAlignment(0);
                    // In this branch and the default one the customer cell holds empty text, so
                    // the left half stays blank.
                    Paragraph customerSign = new Paragraph("", labelFont);
                    customerSignTable.addCell(customerSign);
                    signatureTable = new PdfPTable(1);
                    signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    signatureTable.getDefaultCell().setHorizontalAlignment(2);
                    signatureTable.getDefaultCell().setPaddingRight(5);
                    signatureTable.getDefaultCell().setPaddingBottom(4);
                    if (viewMode.equals("SalesOrder") && documentType.equals("Closing Stock Entry"))
                        signatureTable.addCell(new Paragraph(companyName, new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD)));
                    else
                        signatureTable.addCell(new Paragraph(companyName, new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD)));
                    if (signaturePath != null && !signaturePath.equals("")) {
                        PdfPTable signatureImageTable = new PdfPTable(2);
                        signatureImageTable.setWidths(new int[]{75, 25});
                        signatureImageTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                        signatureImageTable.getDefaultCell().setPaddingBottom(-3);
                        signatureImageTable.getDefaultCell().setPaddingTop(-3);

                        Paragraph testImage = new Paragraph();
                        Phrase phrase5 = new Phrase(" ");
                        testImage.add(phrase5);

                        signatureImageTable.addCell(testImage);

                        try {
                            outputFile = new File(signaturePath);
                            Image sigImage = Image.getInstance(String.valueOf(outputFile));
                            sigImage.scaleAbsolute(50, 50);
                            signatureImageTable.addCell(sigImage);
                            AppUtils.logDebug("MImage is ::" + sigImage);
                        } catch (IOException e) {
                            e.printStackTrace();
                            AppUtils.logDebug("Error in signature mark image ::" + e.getMessage());
                            // On an IOException nothing after the signature image is added,
                            // including the signature row itself.
                            return;
                        }

                        signatureTable.addCell(signatureImageTable);
                    } else {
                        signatureTable.addCell(wrapWithNewlines("\n"));
                    }

                    Paragraph forCompany = new Paragraph("Authorised Signatory", labelFont);
                    signatureTable.addCell(forCompany);

                    signatureRowTable.addCell(customerSignTable);
                    signatureRowTable.addCell(signatureTable);
                    document.add(signatureRowTable);

                } else {
                    // Any amountType other than "1" or "2", null included, takes this branch,
                    // which builds the same section as "1".
                    String groupAmount = String.valueOf(cgstTotal);
                    String groupAmountDecimalValue = "0";
                    String groupIntValue = groupAmount;
                    // Same split as the other branches: whole part before the dot, at most two
                    // fraction digits, cut rather than rounded.
                    if (AppUtils.containsDecimal(groupIntValue)) {
                        List<String> amountFinalValues = Arrays.asList(groupIntValue.split("\\."));
                        groupIntValue = amountFinalValues.get(0);
                        if (amountFinalValues.get(1).length() > 1)
                            groupAmountDecimalValue = amountFinalValues.get(1).substring(0, 2);
                        else
                            groupAmountDecimalValue = amountFinalValues.get(1).substring(0, 1) + "0";
                    }

                    // Long.parseLong failures on the cgstTotal parts land in the catch below,
                    // which prints "Amount format exceed" in place of the words.
                    try {
                        if (String.valueOf(groupAmountDecimalValue).equals("0") || String.valueOf(groupAmountDecimalValue).equals("00")) {
                            phrase.add(new Paragraph(currencyLabel + " " + AmountInWords.toWords((long) Long.parseLong(String.valueOf(groupIntValue))) + "Only", screenTextFont));
                        } else {
                            phrase.add(new Paragraph(currencyLabel + " " + AmountInWords.toWords((long) Long.parseLong(String.valueOf(groupIntValue)))
                                    + ChangeToWords.toWords((long) Long.parseLong(String.valueOf(groupAmountDecimalValue))), screenTextFont));
                        }
                    } catch (Exception e) {
                        phrase.add(new Phrase("Amount format exceed", screenTextFont));
                    }

                    phrase.add("");
                    pdfTableTotal.addCell(phrase);
                    document.add(pdfTableTotal);

                    AppUtils.logDebug("_mICSGSTCount1.getCount() is multi :: " + chunkSize);
                    // Negative counts clamp to 0. In view_bill chunkSize replaces centralTaxCount,
                    // matching totalTaxCount further down.
                    int centralTaxCountValue = centralTaxCount > 0 ? centralTaxCount : 0;
                    if (viewMode != null && viewMode.equals("view_bill")) {
                        centralTaxCountValue = chunkSize > 0 ? chunkSize : 0;
                    }
                    buildTaxTable(centralTaxCountValue);

                    PdfPTable pdfTableSin = new PdfPTable(1);
                    pdfTableSin.setWidthPercentage(100);
                    pdfTableSin.getDefaultCell().setMinimumHeight(42);

                    defaultCell = pdfTableSin.getDefaultCell();
                    defaultCell.setPadding(5);
                    defaultCell.setHorizontalAlignment(0);
                    defaultCell.setVerticalAlignment(0);
                    defaultCell.setBorder(12);
                    try {
                        pdfTableSin.setWidths(new int[]{100});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    pdfTableSin.setPaddingTop(50);
                    // A new Phrase is needed because the old one was already added to
                    // pdfTableTotal.
                    phrase = new Phrase();

                    String taxToWords = null;
                    int totalTaxCount = viewMode != null && viewMode.equals("view_bill") ?
                            (chunkSize > 0 ? chunkSize : 0) :
                            (centralTaxCount > 0 ? centralTaxCount : 0);
                    // A count of 1 words billedTaxTotal, and 2 or 0 word defaultTaxAmount. A count
                    // of 3 or more leaves taxToWords null and the "0" defaults below are worded.
                    if (totalTaxCount != 0) {
                        if (totalTaxCount == 1)
                            taxToWords = String.valueOf(billedTaxTotal);
                        else if (totalTaxCount == 2)
                            taxToWords = String.valueOf(defaultTaxAmount);
                    } else {
                        taxToWords = String.valueOf(defaultTaxAmount);
                    }
                    AppUtils.logDebug("multipage split function tax amount Is ::" + taxToWords);
                    phrase.add(new Phrase("Tax Amount(in Words): ", labelFont));

                    String taxFinalToWords = "0";
                    String taxIntValue = "0";
                    if (taxToWords != null) {
                        taxIntValue = taxToWords;
                        // The tax text is split the same way, and at most two fraction digits are
                        // kept without rounding.
                        if (AppUtils.containsDecimal(taxIntValue)) {
                            List<String> taxFinalValues = Arrays.asList(taxIntValue.split("\\."));
                            taxIntValue = taxFinalValues.get(0);
                            if (taxFinalValues.get(1).length() > 1)
                                taxFinalToWords = taxFinalValues.get(1).substring(0, 2);
                            else
                                taxFinalToWords = taxFinalValues.get(1).substring(0, 1) + "0";
                        }
                    }

                    // The tax parts go through the same parse. A value that is not a plain whole
                    // number prints "Amount format exceed" instead of words.
                    try {
                        if (String.valueOf(taxFinalToWords).equals("0") || String.valueOf(taxFinalToWords).equals("00")) {
                            phrase.add(new Paragraph(currencyLabel + " " + AmountInWords.toWords((long) Long.parseLong(String.valueOf(taxIntValue))) + "Only", screenTextFont));
                        } else {
                            phrase.add(new Paragraph(currencyLabel + " " + AmountInWords.toWords((long) Long.parseLong(String.valueOf(taxIntValue)))
                                    + ChangeToWords.toWords((long) Long.parseLong(String.valueOf(taxFinalToWords))), screenTextFont));
                        }
                    } catch (Exception e) {
                        phrase.add(new Phrase("Amount format exceed", screenTextFont));
                    }

                    pdfTableSin.addCell(phrase);

                    document.add(pdfTableSin);

                    document.add(footerCell);

                    if (narration != null && !narration.equals("")) {
                        AppUtils.logDebug("The count of the letter in narration letter:: " + narration.length());
                        PdfPTable pdfTableRemarks = new PdfPTable(1);
                        pdfTableRemarks.setWidthPercentage(100);
                        defaultCell = pdfTableRemarks.getDefaultCell();
                        pdfTableRemarks.getDefaultCell().setPaddingLeft(10);
                        pdfTableRemarks.getDefaultCell().setPadding(5);
                        defaultCell.setBorder(12);
                        pdfTableRemarks.setWidths(new int[]{100});
                        PdfPCell narrationCell = new PdfPCell();
                        narrationCell.setPaddingTop(-2);
                        narrationCell.setMinimumHeight(45);
                        // Fixed 50 pt height over a 45 pt minimum. Text beyond that height is cut
                        // off.
                        narrationCell.setFixedHeight(50);
                        narrationCell.setPadding(-2);
                        narrationCell.setPaddingBottom(1);
                        narrationCell.setLeading(-1, -0.8f);
                        narrationCell.setPaddingLeft(10);
                        narrationCell.setBorderWidthTop(-1);
                        narrationCell.setBorderWidthBottom(-1);
                        int remarkLength = narration != null && !narration.equals("") ? narration.length() : 0;

                        if (remarkLength == 0)
                            narrationCell.addElement(new Phrase(""));
                        else if (remarkLength <= 120) {
                            narrationCell.addElement(new Phrase("Remark: ", screenTextFont));
                            narrationCell.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 8, Font.NORMAL)));
                        } else if (remarkLength >= 121 && remarkLength <= 221) {
                            narrationCell.addElement(new Phrase("Remark: ", screenTextFont));
                            narrationCell.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 7, Font.NORMAL)));
                        } else if (remarkLength >= 222 && remarkLength <= 322) {
                            narrationCell.addElement(new Phrase("Remark: ", screenTextFont));
                            narrationCell.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 6, Font.NORMAL)));
                        } else {
                            narrationCell.addElement(new Phrase(""));
                        }

                        // narrationCell is added as its own PdfPCell, so the default-cell padding
                        // and border of pdfTableRemarks do not reach it.
                        pdfTableRemarks.addCell(narrationCell);
                        document.add(pdfTableRemarks);
                    }

                    addDeclarationBlock(compactLayout ? 2 : 1);
                    PdfPTable signatureRowTable = new PdfPTable(2);
                    signatureRowTable.setWidthPercentage(100);
                    defaultCell = signatureRowTable.getDefaultCell();
                    defaultCell.setHorizontalAlignment(0);
                    defaultCell.setVerticalAlignment(2);

                    try {
                        signatureRowTable.setWidths(new int[]{50, 50});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    PdfPTable customerSignTable = new PdfPTable(1);
                    customerSignTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    customerSignTable.getDefaultCell().setHorizontalAlignment(0);
                    Paragraph customerSign = new Paragraph("", labelFont);
                    customerSignTable.addCell(customerSign);
                    signatureTable = new PdfPTable(1);
                    signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    signatureTable.getDefaultCell().setHorizontalAlignment(2);
                    signatureTable.getDefaultCell().setPaddingRight(5);
                    signatureTable.getDefaultCell().setPaddingBottom(4);
                    if (viewMode.equals("SalesOrder") && documentType.equals("Closing Stock Entry"))
                        signatureTable.addCell(new Paragraph(companyName, new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD)));
                    else
                        signatureTable.addCell(new Paragraph(companyName, new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD)));
                    if (signaturePath != null && !signaturePath.equals("")) {
                        PdfPTable signatureImageTable = new PdfPTable(2);
                        signatureImageTable.setWidths(new int[]{75, 25});
                        signatureImageTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                        signatureImageTable.getDefaultCell().setPaddingBottom(-3);
                        signatureImageTable.getDefaultCell().setPaddingTop(-3);

                        Paragraph testImage = new Paragraph();
                        Phrase phrase5 = new Phrase(" ");
                        testImage.add(phrase5);

                        signatureImageTable.addCell(testImage);

                        try {
                            outputFile = new File(signaturePath);
                            Image sigImage = Image.getInstance(String.valueOf(outputFile));
                            sigImage.scaleAbsolute(50, 50);
                            signatureImageTable.addCell(sigImage);
                            AppUtils.logDebug("MImage is ::" + sigImage);
                        } catch (IOException e) {
                            e.printStackTrace();
                            AppUtils.logDebug("Error in signature mark image ::" + e.getMessage());
                            // On an IOException nothing after the signature image is added,
                            // including the signature row itself.
                            return;
                        }

                        signatureTable.addCell(signatureImageTable);
                    } else {
                        signatureTable.addCell(wrapWithNewlines("\n"));
                    }

                    Paragraph forCompany = new Paragraph("Authorised Signatory", labelFont);
                    signatureTable.addCell(forCompany);

                    signatureRowTable.addCell(customerSignTable);
                    signatureRowTable.addCell(signatureTable);
                    document.add(signatureRowTable);
                }

            } else {

                // The amount-in-words box holds only blank text here and is not added to the document
                PdfPTable pdfTableTotal = new PdfPTable(1);
                pdfTableTotal.setWidthPercentage(100);
                defaultCell = pdfTableTotal.getDefaultCell();
                defaultCell.setPadding(5);
                defaultCell.setHorizontalAlignment(0);
                defaultCell.setVerticalAlignment(0);
                defaultCell.setBorder(12);
                pdfTableTotal.getDefaultCell().setMinimumHeight(70);

                Chunk glue = new Chunk(new VerticalPositionMark());
                Phrase phrase = new Phrase();
                Font fontWords = new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL, BaseColor.BLACK);
                Font screenTextFont = new Font(Font.FontFamily.HELVETICA, 10, Font.BOLD, BaseColor.BLACK);
                phrase.add(new Paragraph(" ", fontWords));
                phrase.add(glue);
                phrase.add(new Paragraph(" \n", fontWords));

                String groupAmountDecimalValue = "0";
                String groupIntValue = String.valueOf(cgstTotal);
                if (AppUtils.containsDecimal(groupIntValue)) {
                    List<String> amountFinalValues = Arrays.asList(groupIntValue.split("\\."));
                    groupIntValue = amountFinalValues.get(0);
                    if (amountFinalValues.get(1).length() > 1)
                        groupAmountDecimalValue = amountFinalValues.get(1).substring(0, 2);
                    else
                        groupAmountDecimalValue = amountFinalValues.get(1).substring(0, 1) + "0";
                }

                try {
                    if (String.valueOf(groupAmountDecimalValue).equals("0") || String.valueOf(groupAmountDecimalValue).equals("00")) {
                        phrase.add(new Paragraph("  ", screenTextFont));
                    } else {
                        phrase.add(new Paragraph("   ", screenTextFont));
                    }
                } catch (Exception e) {
                    phrase.add(new Phrase(" ", screenTextFont));
                }

                phrase.add(" \n");
                pdfTableTotal.addCell(phrase);

                summaryTable = new PdfPTable(1);
                summaryTable.setWidthPercentage(100);
                summaryTable.getDefaultCell().setBorder(12);
                AppUtils.logDebug("summ values is ::" + summaryCount);
                int remarkCount = narration != null && !narration.equals("") ? narration.length() : 0;

                // Fewer blank rows when a remark follows
                int rowsCount = remarkCount > 0 ? 3 : 5;
                // A remark of any length gives 3 spacers, and no remark gives 5.
                for (int i = 0; i < rowsCount; i++) {
                    addStyledCell(" ", summaryTable, 0, false, 0, labelFont);
                }

                document.add(summaryTable);
                if (narration != null && !narration.equals("")) {
                    AppUtils.logDebug("The count of the letter in narration letter:: " + narration.length());
                    remarkTable = new PdfPTable(1);
                    remarkTable.setWidthPercentage(100);
                    defaultCell = remarkTable.getDefaultCell();
                    remarkTable.getDefaultCell().setPaddingLeft(10);
                    remarkTable.getDefaultCell().setPadding(5);
                    defaultCell.setBorder(12);
                    remarkTable.setWidths(new int[]{100});
                    remarkCell = new PdfPCell();
                    remarkCell.setPaddingTop(-2);
                    remarkCell.setMinimumHeight(40);
                    // Fixed 45 pt height over a 40 pt minimum. Text beyond that height is cut off.
                    remarkCell.setFixedHeight(45);
                    remarkCell.setPadding(-2);
                    remarkCell.setPaddingBottom(1);
                    remarkCell.setLeading(-1, -0.8f);
                    remarkCell.setPaddingLeft(10);
                    remarkCell.setBorderWidthTop(-1);
                    remarkCell.setBorderWidthBottom(-1);

                    int remarkLength = narration != null && !narration.equals("") ? narration.length() : 0;

                    if (remarkLength == 0)
                        remarkCell.addElement(new Phrase(""));
                    else if (remarkLength <= 120) {
                        remarkCell.addElement(new Phrase("Remark: ", screenTextFont));
                        remarkCell.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 8, Font.NORMAL)));
                    } else if (remarkLength >= 121 && remarkLength <= 221) {
                        remarkCell.addElement(new Phrase("Remark: ", screenTextFont));
                        remarkCell.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 7, Font.NORMAL)));
                    } else if (remarkLength >= 222 && remarkLength <= 322) {
                        remarkCell.addElement(new Phrase("Remark: ", screenTextFont));
                        remarkCell.addElement(new Phrase(narration, new Font(Font.FontFamily.HELVETICA, 6, Font.NORMAL)));
                    } else {
                        remarkCell.addElement(new Phrase(""));
                    }

                    // remarkCell is added as its own PdfPCell, so the default-cell settings of
                    // remarkTable do not apply to it.
                    remarkTable.addCell(remarkCell);
                    document.add(remarkTable);
                }

                addDeclarationBlock(compactLayout ? 2 : 1);
                PdfPTable signatureRowTable = new PdfPTable(2);
                signatureRowTable.setWidthPercentage(100);
                defaultCell = signatureRowTable.getDefaultCell();
                defaultCell.setHorizontalAlignment(0);
                defaultCell.setVerticalAlignment(2);

                try {
                    signatureRowTable.setWidths(new int[]{50, 50});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
                PdfPTable customerSignTable = new PdfPTable(1);
                customerSignTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                customerSignTable.getDefaultCell().setHorizontalAlignment(0);
                Paragraph customerSign = new Paragraph("Customer's Seal and Signature:", labelFont);
                customerSignTable.addCell(customerSign);
                signatureTable = new PdfPTable(1);
                signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                signatureTable.getDefaultCell().setHorizontalAlignment(2);
                signatureTable.getDefaultCell().setPaddingRight(5);
                signatureTable.getDefaultCell().setPaddingBottom(4);
                if (viewMode.equals("SalesOrder") && documentType.equals("Closing Stock Entry"))
                    signatureTable.addCell(new Paragraph(companyName, new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD)));
                else
                    signatureTable.addCell(new Paragraph(companyName, new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD)));
                if (signaturePath != null && !signaturePath.equals("")) {
                    PdfPTable signatureImageTable = new PdfPTable(2);
                    signatureImageTable.setWidths(new int[]{75, 25});
                    signatureImageTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    signatureImageTable.getDefaultCell().setPaddingBottom(-3);
                    signatureImageTable.getDefaultCell().setPaddingTop(-3);

                    Paragraph testImage = new Paragraph();
                    Phrase phrase5 = new Phrase(" ");
                    testImage.add(phrase5);

                    signatureImageTable.addCell(testImage);

                    try {
                        outputFile = new File(signaturePath);
                        Image sigImage = Image.getInstance(String.valueOf(outputFile));
                        sigImage.scaleAbsolute(50, 50);
                        signatureImageTable.addCell(sigImage);
                        AppUtils.logDebug("MImage is ::" + sigImage);
                    } catch (IOException e) {
                        e.printStackTrace();
                        AppUtils.logDebug("Error in signature mark image ::" + e.getMessage());
                        // On an IOException the method returns before the signature row and the
                        // closing note are added.
                        return;
                    }

                    signatureTable.addCell(signatureImageTable);
                } else {
                    signatureTable.addCell(wrapWithNewlines("\n"));
                }

                Paragraph forCompany = new Paragraph("Authorised Signatory", labelFont);
                signatureTable.addCell(forCompany);

                signatureRowTable.addCell(customerSignTable);
                signatureRowTable.addCell(signatureTable);

                try {
                    signatureRowTable.setFooterRows(0);
                    signatureRowTable.getLastCompletedRowIndex();

                    document.add(signatureRowTable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                Paragraph note = new Paragraph("This is a computer Generated Invoice", labelFont);
                note.setAlignment(Element.ALIGN_CENTER);
                try {
                    document.add(note);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Appends the closing part of the invoice to document, which must already be open. It adds
         * the totals row first. It then adds either the plain footer or the export footer, which
         * spells amounts in words. The remark, the declaration and the seal-and-signature row come
         * last. The three size fonts are rebuilt on every call. labelFont is read but never set
         * here.
         */
        private void buildPdf() throws DocumentException {
            hintFont = new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD);
            mediumFont2 = new Font(Font.FontFamily.HELVETICA, 7, Font.BOLD);
            smallFont = new Font(Font.FontFamily.HELVETICA, 5, Font.BOLD);

            // view_bill and the other modes build identical rows for the three simpler flag
            // combinations. They differ only when both the discount and rate columns are present.
            if (viewMode != null && viewMode.equals("view_bill")) {
                PdfPTable invoiceTotalsTable;
                if (!isHasDiscountColumn && !isHasRateColumn) {
                    // iText writes only complete rows, so the cells added below must number
                    // exactly five. One cell more or fewer leaves the gross total on an unfinished
                    // row, and that row is not printed.
                    invoiceTotalsTable = new PdfPTable(5);
                    invoiceTotalsTable.setWidthPercentage(100.0f);
                    // addCell copies the default cell's settings at the moment of each call, so
                    // padding and alignment must be set before the first cell is added. The shared
                    // defaultCell field now points at this table's default cell. It is repointed
                    // every time another table is built further down.
                    defaultCell = invoiceTotalsTable.getDefaultCell();
                    defaultCell.setPaddingRight(5);
                    defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    try {
                        // Widths are relative, and the array length must equal the column count.
                        // On a mismatch iText throws, the error is only printed, and the table
                        // keeps equal column widths.
                        invoiceTotalsTable.setWidths(new int[]{1770, 510, 500, 350, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    Phrase emptyCellPhrase = new Phrase("Total", hintFont);
                    invoiceTotalsTable.addCell(emptyCellPhrase);
                    invoiceTotalsTable.addCell("");
                    if (hasSameUom) {
                        // The double is converted with Double.toString, so 1250.0 becomes "1250.0"
                        // and values of ten million or more take forms like "1.0E7". The text
                        // always contains at least the joining space.
                        String totalQtyText = totalQuantity + "" + " " + currencySymbol;
                        int mFontCount = totalQtyText != null && totalQtyText.length() > 0 ? totalQtyText.length() : 0;

                        Phrase totalQuantityCell;
                        // The font shrinks as the text grows. Up to 10 characters use the 9 pt
                        // font, 11 to 15 the 7 pt font, and anything longer 5 pt. For example,
                        // 1250.0 with the symbol "Kg" gives "1250.0 Kg", which is 9 characters and
                        // prints at 9 pt.
                        if (mFontCount <= 10) {
                            totalQuantityCell = new Phrase(totalQtyText, hintFont);
                        } else if (mFontCount >= 11 && mFontCount <= 15) {
                            totalQuantityCell = new Phrase(totalQtyText, mediumFont2);
                        } else {
                            totalQuantityCell = new Phrase(totalQtyText, smallFont);
                        }
                        invoiceTotalsTable.addCell(totalQuantityCell);
                    } else {
                        invoiceTotalsTable.addCell(new Phrase("", hintFont));
                    }
                    invoiceTotalsTable.addCell("");
                    invoiceTotalsTable.setHorizontalAlignment(Element.ALIGN_CENTER);
                    String finalGrossTotal;
                    // amountType "2" selects totalAmount. Any other value, including null, selects
                    // cgstTotal.
                    if (amountType != null && amountType.equals("2")) {
                        finalGrossTotal = String.valueOf(totalAmount);
                    } else {
                        finalGrossTotal = String.valueOf(cgstTotal);
                    }

                    if (containsDecimal(finalGrossTotal)) {
                        finalGrossTotal = formatDecimalAmount(finalGrossTotal);
                    } else {
                        finalGrossTotal = formatIntegerAmount(finalGrossTotal);
                    }

                    // The gross total allows longer text than the quantity before shrinking. Up to
                    // 15 characters use 9 pt, 16 to 25 use 7 pt, and beyond that 5 pt. For
                    // example, a 12-character formatted amount stays at 9 pt.
                    int textCount = finalGrossTotal != null ? finalGrossTotal.length() : 0;
                    Phrase grossTotalCell;
                    if (textCount <= 15) {
                        grossTotalCell = new Phrase(finalGrossTotal, hintFont);
                    } else if (textCount >= 16 && textCount <= 25) {
                        grossTotalCell = new Phrase(finalGrossTotal, mediumFont2);
                    } else {
                        grossTotalCell = new Phrase(finalGrossTotal, smallFont);
                    }
                    invoiceTotalsTable.addCell(grossTotalCell);
                } else if (!isHasDiscountColumn) {
                    // Six columns when only the rate column is present. Compared with the
                    // five-column row, one more empty cell comes before the gross total, and that
                    // cell count must stay at six.
                    invoiceTotalsTable = new PdfPTable(6);
                    invoiceTotalsTable.setWidthPercentage(100.0f);
                    defaultCell = invoiceTotalsTable.getDefaultCell();
                    defaultCell.setPaddingRight(5);
                    defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    try {
                        invoiceTotalsTable.setWidths(new int[]{2080, 510, 500, 500, 350, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    Phrase emptyCellPhrase = new Phrase("Total", hintFont);
                    invoiceTotalsTable.addCell(emptyCellPhrase);
                    invoiceTotalsTable.addCell("");

                    if (hasSameUom) {
                        String totalQtyText = totalQuantity + "" + " " + currencySymbol;
                        int mFontCount = totalQtyText != null && totalQtyText.length() > 0 ? totalQtyText.length() : 0;

                        Phrase totalQuantityCell;
                        if (mFontCount <= 10) {
                            totalQuantityCell = new Phrase(totalQtyText, hintFont);
                        } else if (mFontCount >= 11 && mFontCount <= 15) {
                            totalQuantityCell = new Phrase(totalQtyText, mediumFont2);
                        } else {
                            totalQuantityCell = new Phrase(totalQtyText, smallFont);
                        }
                        invoiceTotalsTable.addCell(totalQuantityCell);
                    } else {
                        Phrase uomOverrideCell = new Phrase("", hintFont);
                        invoiceTotalsTable.addCell(uomOverrideCell);
                    }
                    invoiceTotalsTable.addCell("");
                    invoiceTotalsTable.addCell("");
                    invoiceTotalsTable.setHorizontalAlignment(Element.ALIGN_CENTER);
                    String finalGrossTotal;
                    if (amountType != null && amountType.equals("2")) {
                        finalGrossTotal = String.valueOf(totalAmount);
                    } else {
                        finalGrossTotal = String.valueOf(cgstTotal);
                    }

                    if (containsDecimal(finalGrossTotal)) {
                        finalGrossTotal = formatDecimalAmount(finalGrossTotal);
                    } else {
                        finalGrossTotal = formatIntegerAmount(finalGrossTotal);
                    }

                    int textCount = finalGrossTotal != null ? finalGrossTotal.length() : 0;
                    Phrase grossTotalCell;
                    if (textCount <= 15) {
                        grossTotalCell = new Phrase(finalGrossTotal, hintFont);
                    } else if (textCount >= 16 && textCount <= 25) {
                        grossTotalCell = new Phrase(finalGrossTotal, mediumFont2);
                    } else {
                        grossTotalCell = new Phrase(finalGrossTotal, smallFont);
                    }
                    invoiceTotalsTable.addCell(grossTotalCell);
                } else {
                    if (!isHasRateColumn) {
                        // Discount without rate also gives six cells. The cell before the gross
                        // total is an empty phrase in hintFont rather than a plain empty string.
                        invoiceTotalsTable = new PdfPTable(6);
                        invoiceTotalsTable.setWidthPercentage(100.0f);
                        defaultCell = invoiceTotalsTable.getDefaultCell();
                        defaultCell.setPaddingRight(5);
                        defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        try {
                            invoiceTotalsTable.setWidths(new int[]{2130, 510, 500, 350, 450, 690});
                        } catch (DocumentException e) {
                            e.printStackTrace();
                        }

                        Phrase emptyCellPhrase = new Phrase("Total", hintFont);
                        invoiceTotalsTable.addCell(emptyCellPhrase);
                        invoiceTotalsTable.addCell("");

                        if (hasSameUom) {
                            String totalQtyText = totalQuantity + "" + " " + currencySymbol;
                            int mFontCount = totalQtyText != null && totalQtyText.length() > 0 ? totalQtyText.length() : 0;

                            Phrase totalQuantityCell;
                            if (mFontCount <= 10) {
                                totalQuantityCell = new Phrase(totalQtyText, hintFont);
                            } else if (mFontCount >= 11 && mFontCount <= 15) {
                                totalQuantityCell = new Phrase(totalQtyText, mediumFont2);
                            } else {
                                totalQuantityCell = new Phrase(totalQtyText, smallFont);
                            }
                            invoiceTotalsTable.addCell(totalQuantityCell);
                        } else {
                            Phrase uomOverrideCell = new Phrase("", hintFont);
                            invoiceTotalsTable.addCell(uomOverrideCell);
                        }
                        invoiceTotalsTable.addCell("");
                        invoiceTotalsTable.addCell(new Phrase("", hintFont));
                        invoiceTotalsTable.setHorizontalAlignment(Element.ALIGN_CENTER);
                        String finalGrossTotal;
                        if (amountType != null && amountType.equals("2")) {
                            finalGrossTotal = String.valueOf(totalAmount);
                        } else {
                            finalGrossTotal = String.valueOf(cgstTotal);
                        }

                        if (containsDecimal(finalGrossTotal)) {
                            finalGrossTotal = formatDecimalAmount(finalGrossTotal);
                        } else {
                            finalGrossTotal = formatIntegerAmount(finalGrossTotal);
                        }

                        int textCount = finalGrossTotal != null ? finalGrossTotal.length() : 0;
                        Phrase grossTotalCell;
                        if (textCount <= 15) {
                            grossTotalCell = new Phrase(finalGrossTotal, hintFont);
                        } else if (textCount >= 16 && textCount <= 25) {
                            grossTotalCell = new Phrase(finalGrossTotal, mediumFont2);
                        } else {
                            grossTotalCell = new Phrase(finalGrossTotal, smallFont);
                        }
                        invoiceTotalsTable.addCell(grossTotalCell);
                    } else {
                        // In view_bill, having both the discount and rate columns always gives the
                        // seven-column row. Outside view_bill, the same flags branch further on
                        // compactLayout2 and hasDisableDiscValue.
                        invoiceTotalsTable = new PdfPTable(7);
                        invoiceTotalsTable.setWidthPercentage(100.0f);
                        defaultCell = invoiceTotalsTable.getDefaultCell();
                        defaultCell.setPaddingRight(5);
                        defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                        try {
                            invoiceTotalsTable.setWidths(new int[]{1630, 500, 510, 500, 350, 450, 690});
                        } catch (DocumentException e) {
                            e.printStackTrace();
                        }

                        Phrase emptyCellPhrase = new Phrase("Total", hintFont);
                        invoiceTotalsTable.addCell(emptyCellPhrase);
                        invoiceTotalsTable.addCell("");

                        if (hasSameUom) {
                            String totalQtyText = totalQuantity + "" + " " + currencySymbol;
                            int mFontCount = totalQtyText != null && totalQtyText.length() > 0 ? totalQtyText.length() : 0;

                            Phrase totalQuantityCell;
                            if (mFontCount <= 10) {
                                totalQuantityCell = new Phrase(totalQtyText, hintFont);
                            } else if (mFontCount >= 11 && mFontCount <= 15) {
                                totalQuantityCell = new Phrase(totalQtyText, mediumFont2);
                            } else {
                                totalQuantityCell = new Phrase(totalQtyText, smallFont);
                            }
                            invoiceTotalsTable.addCell(totalQuantityCell);
                        } else {
                            Phrase uomOverrideCell = new Phrase("", hintFont);
                            invoiceTotalsTable.addCell(uomOverrideCell);
                        }
                        invoiceTotalsTable.addCell("");
                        invoiceTotalsTable.addCell("");
                        invoiceTotalsTable.addCell(new Phrase("", hintFont));

                        invoiceTotalsTable.setHorizontalAlignment(Element.ALIGN_CENTER);
                        String finalGrossTotal;
                        if (amountType != null && amountType.equals("2")) {
                            finalGrossTotal = String.valueOf(totalAmount);
                        } else {
                            finalGrossTotal = String.valueOf(cgstTotal);
                        }

                        if (containsDecimal(finalGrossTotal)) {
                            finalGrossTotal = formatDecimalAmount(finalGrossTotal);
                        } else {
                            finalGrossTotal = formatIntegerAmount(finalGrossTotal);
                        }

                        int textCount = finalGrossTotal != null ? finalGrossTotal.length() : 0;
                        Phrase grossTotalCell;
                        if (textCount <= 15) {
                            grossTotalCell = new Phrase(finalGrossTotal, hintFont);
                        } else if (textCount >= 16 && textCount <= 25) {
                            grossTotalCell = new Phrase(finalGrossTotal, mediumFont2);
                        } else {
                            grossTotalCell = new Phrase(finalGrossTotal, smallFont);
                        }
                        invoiceTotalsTable.addCell(grossTotalCell);
                    }
                }
                document.add(invoiceTotalsTable);


            } else {
                PdfPTable invoiceTotalsTable;
                if (!isHasDiscountColumn && !isHasRateColumn) {
                    invoiceTotalsTable = new PdfPTable(5);
                    invoiceTotalsTable.setWidthPercentage(100.0f);
                    defaultCell = invoiceTotalsTable.getDefaultCell();
                    defaultCell.setPaddingRight(5);
                    defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    try {
                        invoiceTotalsTable.setWidths(new int[]{1770, 510, 500, 350, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    Phrase emptyCellPhrase = new Phrase("Total", hintFont);
                    invoiceTotalsTable.addCell(emptyCellPhrase);
                    invoiceTotalsTable.addCell("");
                    if (hasSameUom) {
                        String totalQtyText = totalQuantity + "" + " " + currencySymbol;
                        int mFontCount = totalQtyText != null && totalQtyText.length() > 0 ? totalQtyText.length() : 0;

                        Phrase totalQuantityCell;
                        if (mFontCount <= 10) {
                            totalQuantityCell = new Phrase(totalQtyText, hintFont);
                        } else if (mFontCount >= 11 && mFontCount <= 15) {
                            totalQuantityCell = new Phrase(totalQtyText, mediumFont2);
                        } else {
                            totalQuantityCell = new Phrase(totalQtyText, smallFont);
                        }
                        invoiceTotalsTable.addCell(totalQuantityCell);
                    } else {
                        invoiceTotalsTable.addCell(new Phrase("", hintFont));
                    }
                    invoiceTotalsTable.addCell("");
                    invoiceTotalsTable.setHorizontalAlignment(Element.ALIGN_CENTER);
                    String finalGrossTotal;
                    if (amountType != null && amountType.equals("2")) {
                        finalGrossTotal = String.valueOf(totalAmount);
                    } else {
                        finalGrossTotal = String.valueOf(cgstTotal);
                    }

                    if (containsDecimal(finalGrossTotal)) {
                        finalGrossTotal = formatDecimalAmount(finalGrossTotal);
                    } else {
                        finalGrossTotal = formatIntegerAmount(finalGrossTotal);
                    }

                    int textCount = finalGrossTotal != null ? finalGrossTotal.length() : 0;
                    Phrase grossTotalCell;
                    if (textCount <= 15) {
                        grossTotalCell = new Phrase(finalGrossTotal, hintFont);
                    } else if (textCount >= 16 && textCount <= 25) {
                        grossTotalCell = new Phrase(finalGrossTotal, mediumFont2);
                    } else {
                        grossTotalCell = new Phrase(finalGrossTotal, smallFont);
                    }
                    invoiceTotalsTable.addCell(grossTotalCell);
                } else if (!isHasDiscountColumn) {
                    invoiceTotalsTable = new PdfPTable(6);
                    invoiceTotalsTable.setWidthPercentage(100.0f);
                    defaultCell = invoiceTotalsTable.getDefaultCell();
                    defaultCell.setPaddingRight(5);
                    defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    try {
                        invoiceTotalsTable.setWidths(new int[]{2080, 510, 500, 500, 350, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    Phrase emptyCellPhrase = new Phrase("Total", hintFont);
                    invoiceTotalsTable.addCell(emptyCellPhrase);
                    invoiceTotalsTable.addCell("");

                    if (hasSameUom) {
                        String totalQtyText = totalQuantity + "" + " " + currencySymbol;
                        int mFontCount = totalQtyText != null && totalQtyText.length() > 0 ? totalQtyText.length() : 0;

                        Phrase totalQuantityCell;
                        if (mFontCount <= 10) {
                            totalQuantityCell = new Phrase(totalQtyText, hintFont);
                        } else if (mFontCount >= 11 && mFontCount <= 15) {
                            totalQuantityCell = new Phrase(totalQtyText, mediumFont2);
                        } else {
                            totalQuantityCell = new Phrase(totalQtyText, smallFont);
                        }
                        invoiceTotalsTable.addCell(totalQuantityCell);
                    } else {
                        invoiceTotalsTable.addCell(new Phrase("", hintFont));
                    }
                    invoiceTotalsTable.addCell("");
                    invoiceTotalsTable.addCell("");
                    invoiceTotalsTable.setHorizontalAlignment(Element.ALIGN_CENTER);
                    String finalGrossTotal;
                    if (amountType != null && amountType.equals("2")) {
                        finalGrossTotal = String.valueOf(totalAmount);
                    } else {
                        finalGrossTotal = String.valueOf(cgstTotal);
                    }
                    logDebug("amount in dot operatot is ::" + finalGrossTotal);
                    logDebug("amount in dot sumOfAmount is ::" + totalAmount + " mtotgst_amt value is ::" + cgstTotal);
                    // This layout guards the formatter. If formatting throws, finalGrossTotal
                    // keeps the unformatted String.valueOf text, which is then sized by its length
                    // like any other value.
                    try {
                        if (containsDecimal(finalGrossTotal)) {
                            finalGrossTotal = formatDecimalAmount(finalGrossTotal);
                        } else {
                            finalGrossTotal = formatIntegerAmount(finalGrossTotal);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        logDebug("Error in dot operator ::" + e.getMessage());
                    }

                    int textCount = finalGrossTotal != null ? finalGrossTotal.length() : 0;
                    Phrase grossTotalCell;
                    if (textCount <= 15) {
                        grossTotalCell = new Phrase(finalGrossTotal, hintFont);
                    } else if (textCount >= 16 && textCount <= 25) {
                        grossTotalCell = new Phrase(finalGrossTotal, mediumFont2);
                    } else {
                        grossTotalCell = new Phrase(finalGrossTotal, smallFont);
                    }
                    invoiceTotalsTable.addCell(grossTotalCell);
                } else {
                    if (isHasRateColumn) {
                        if (!compactLayout2) {

                            // With both discount and rate columns outside view_bill, two flags
                            // pick one of three shapes. compactLayout2 off gives four columns
                            // without the gross total. compactLayout2 on with hasDisableDiscValue
                            // gives seven columns with it. compactLayout2 on without
                            // hasDisableDiscValue gives three columns without it.
                            invoiceTotalsTable = new PdfPTable(4);
                            invoiceTotalsTable.setWidthPercentage(100.0f);
                            defaultCell = invoiceTotalsTable.getDefaultCell();
                            defaultCell.setPaddingRight(5);
                            defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            try {
                                // 850 equals 500 plus 350 and 1140 equals 450 plus 690. The
                                // four-column row therefore sums to 4630 like the six- and
                                // seven-column layouts, and its column edges fall where theirs do.
                                // The first column gets 2130 of 4630, about 46 percent of the
                                // width.
                                invoiceTotalsTable.setWidths(new int[]{2130, 510, 850, 1140});
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }

                            Phrase emptyCellPhrase = new Phrase("Total", hintFont);
                            invoiceTotalsTable.addCell(emptyCellPhrase);
                            invoiceTotalsTable.addCell("");

                            if (hasSameUom) {
                                String totalQtyText = totalQuantity + "" + " " + currencySymbol;
                                int mFontCount = totalQtyText != null && totalQtyText.length() > 0 ? totalQtyText.length() : 0;

                                Phrase totalQuantityCell;
                                if (mFontCount <= 10) {
                                    totalQuantityCell = new Phrase(totalQtyText, hintFont);
                                } else if (mFontCount >= 11 && mFontCount <= 15) {
                                    totalQuantityCell = new Phrase(totalQtyText, mediumFont2);
                                } else {
                                    totalQuantityCell = new Phrase(totalQtyText, smallFont);
                                }
                                invoiceTotalsTable.addCell(totalQuantityCell);
                            } else {
                                Phrase uomOverrideCell = new Phrase("", hintFont);
                                invoiceTotalsTable.addCell(uomOverrideCell);
                            }
                            invoiceTotalsTable.addCell(new Phrase("", hintFont));
                            invoiceTotalsTable.setHorizontalAlignment(Element.ALIGN_CENTER);
                            String finalGrossTotal;
                            if (amountType != null && amountType.equals("2")) {
                                finalGrossTotal = String.valueOf(totalAmount);
                            } else {
                                finalGrossTotal = String.valueOf(cgstTotal);
                            }

                            // the formatted total is computed but not shown in this layout
                            if (containsDecimal(finalGrossTotal)) {
                                finalGrossTotal = formatDecimalAmount(finalGrossTotal);
                            } else {
                                finalGrossTotal = formatIntegerAmount(finalGrossTotal);
                            }
                        } else {
                            if (hasDisableDiscValue) {
                                // Same shape, widths and cell order as the seven-column view_bill
                                // row, so both modes print an identical totals line in this case.
                                invoiceTotalsTable = new PdfPTable(7);
                                invoiceTotalsTable.setWidthPercentage(100.0f);
                                defaultCell = invoiceTotalsTable.getDefaultCell();
                                defaultCell.setPaddingRight(5);
                                defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                                try {
                                    invoiceTotalsTable.setWidths(new int[]{1630, 500, 510, 500, 350, 450, 690});
                                } catch (DocumentException e) {
                                    e.printStackTrace();
                                }

                                Phrase emptyCellPhrase = new Phrase("Total", hintFont);
                                invoiceTotalsTable.addCell(emptyCellPhrase);
                                invoiceTotalsTable.addCell("");

                                if (hasSameUom) {
                                    String totalQtyText = totalQuantity + "" + " " + currencySymbol;
                                    int mFontCount = totalQtyText != null && totalQtyText.length() > 0 ? totalQtyText.length() : 0;

                                    Phrase totalQuantityCell;
                                    if (mFontCount <= 10) {
                                        totalQuantityCell = new Phrase(totalQtyText, hintFont);
                                    } else if (mFontCount >= 11 && mFontCount <= 15) {
                                        totalQuantityCell = new Phrase(totalQtyText, mediumFont2);
                                    } else {
                                        totalQuantityCell = new Phrase(totalQtyText, smallFont);
                                    }
                                    invoiceTotalsTable.addCell(totalQuantityCell);
                                } else {
                                    Phrase uomOverrideCell = new Phrase("", hintFont);
                                    invoiceTotalsTable.addCell(uomOverrideCell);
                                }
                                invoiceTotalsTable.addCell("");
                                invoiceTotalsTable.addCell("");
                                invoiceTotalsTable.addCell(new Phrase("", hintFont));

                                invoiceTotalsTable.setHorizontalAlignment(Element.ALIGN_CENTER);

                                String finalGrossTotal;
                                if (amountType != null && amountType.equals("2")) {
                                    finalGrossTotal = String.valueOf(totalAmount);
                                } else {
                                    finalGrossTotal = String.valueOf(cgstTotal);
                                }

                                if (containsDecimal(finalGrossTotal)) {
                                    finalGrossTotal = formatDecimalAmount(finalGrossTotal);
                                } else {
                                    finalGrossTotal = formatIntegerAmount(finalGrossTotal);
                                }

                                int textCount = finalGrossTotal != null ? finalGrossTotal.length() : 0;
                                Phrase grossTotalCell;
                                if (textCount <= 15) {
                                    grossTotalCell = new Phrase(finalGrossTotal, hintFont);
                                } else if (textCount >= 16 && textCount <= 25) {
                                    grossTotalCell = new Phrase(finalGrossTotal, mediumFont2);
                                } else {
                                    grossTotalCell = new Phrase(finalGrossTotal, smallFont);
                                }
                                invoiceTotalsTable.addCell(grossTotalCell);
                            } else {
                                // Three columns. Only the label, an empty cell and the quantity
                                // are added, matching the column count.
                                invoiceTotalsTable = new PdfPTable(3);
                                invoiceTotalsTable.setWidthPercentage(100.0f);
                                defaultCell = invoiceTotalsTable.getDefaultCell();
                                defaultCell.setPaddingRight(5);
                                defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                try {
                                    // 1990 is 500 plus 350 plus 450 plus 690. That merges the four
                                    // right-hand columns of the six-column layout into one, and
                                    // the row still sums to 4630.
                                    invoiceTotalsTable.setWidths(new int[]{2130, 510, 1990});
                                } catch (DocumentException e) {
                                    e.printStackTrace();
                                }

                                Phrase emptyCellPhrase = new Phrase("Total", hintFont);
                                invoiceTotalsTable.addCell(emptyCellPhrase);
                                invoiceTotalsTable.addCell("");

                                if (hasSameUom) {
                                    String totalQtyText = totalQuantity + "" + " " + currencySymbol;
                                    int mFontCount = totalQtyText != null && totalQtyText.length() > 0 ? totalQtyText.length() : 0;

                                    Phrase totalQuantityCell;
                                    if (mFontCount <= 10) {
                                        totalQuantityCell = new Phrase(totalQtyText, hintFont);
                                    } else if (mFontCount >= 11 && mFontCount <= 15) {
                                        totalQuantityCell = new Phrase(totalQtyText, mediumFont2);
                                    } else {
                                        totalQuantityCell = new Phrase(totalQtyText, smallFont);
                                    }
                                    invoiceTotalsTable.addCell(totalQuantityCell);
                                } else {
                                    Phrase uomOverrideCell = new Phrase("", hintFont);
                                    invoiceTotalsTable.addCell(uomOverrideCell);
                                }
                                invoiceTotalsTable.setHorizontalAlignment(Element.ALIGN_CENTER);
                                String finalGrossTotal;
                                if (amountType != null && amountType.equals("2")) {
                                    finalGrossTotal = String.valueOf(totalAmount);
                                } else {
                                    finalGrossTotal = String.valueOf(cgstTotal);
                                }

                                // the formatted total is computed but not shown in this layout
                                if (containsDecimal(finalGrossTotal)) {
                                    finalGrossTotal = formatDecimalAmount(finalGrossTotal);
                                } else {
                                    finalGrossTotal = formatIntegerAmount(finalGrossTotal);
                                }
                            }

                        }

                    } else {
                        // Discount without rate gives the same six columns and widths as in
                        // view_bill.
                        invoiceTotalsTable = new PdfPTable(6);
                        invoiceTotalsTable.setWidthPercentage(100.0f);
                        defaultCell = invoiceTotalsTable.getDefaultCell();
                        defaultCell.setPaddingRight(5);
                        defaultCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        try {
                            invoiceTotalsTable.setWidths(new int[]{2130, 510, 500, 350, 450, 690});
                        } catch (DocumentException e) {
                            e.printStackTrace();
                        }

                        Phrase emptyCellPhrase = new Phrase("Total", hintFont);
                        invoiceTotalsTable.addCell(emptyCellPhrase);
                        invoiceTotalsTable.addCell("");

                        if (hasSameUom) {
                            String totalQtyText = totalQuantity + "" + " " + currencySymbol;
                            int mFontCount = totalQtyText != null && totalQtyText.length() > 0 ? totalQtyText.length() : 0;

                            Phrase totalQuantityCell;
                            if (mFontCount <= 10) {
                                totalQuantityCell = new Phrase(totalQtyText, hintFont);
                            } else if (mFontCount >= 11 && mFontCount <= 15) {
                                totalQuantityCell = new Phrase(totalQtyText, mediumFont2);
                            } else {
                                totalQuantityCell = new Phrase(totalQtyText, smallFont);
                            }
                            invoiceTotalsTable.addCell(totalQuantityCell);
                        } else {
                            Phrase uomOverrideCell = new Phrase("", hintFont);
                            invoiceTotalsTable.addCell(uomOverrideCell);
                        }
                        invoiceTotalsTable.addCell("");
                        invoiceTotalsTable.addCell(new Phrase("", hintFont));
                        invoiceTotalsTable.setHorizontalAlignment(Element.ALIGN_CENTER);

                        String finalGrossTotal;
                        if (amountType != null && amountType.equals("2")) {
                            finalGrossTotal = String.valueOf(totalAmount);
                        } else {
                            finalGrossTotal = String.valueOf(cgstTotal);
                        }

                        if (containsDecimal(finalGrossTotal)) {
                            finalGrossTotal = formatDecimalAmount(finalGrossTotal);
                        } else {
                            finalGrossTotal = formatIntegerAmount(finalGrossTotal);
                        }

                        int textCount = finalGrossTotal != null ? finalGrossTotal.length() : 0;
                        Phrase grossTotalCell;
                        if (textCount <= 15) {
                            grossTotalCell = new Phrase(finalGrossTotal, hintFont);
                        } else if (textCount >= 16 && textCount <= 25) {
                            grossTotalCell = new Phrase(finalGrossTotal, mediumFont2);
                        } else {
                            grossTotalCell = new Phrase(finalGrossTotal, smallFont);
                        }
                        invoiceTotalsTable.addCell(grossTotalCell);
                    }
                }
                document.add(invoiceTotalsTable);

            }

            // With exportMode off, the amount row holds only spacing and no amount in words. With
            // it on, the amount is spelled out, and the tax summary block is added unless
            // amountType is "2".
            if (!exportMode) {

                PdfPTable mTotalAmountTable = new PdfPTable(1);
                mTotalAmountTable.setWidthPercentage(100f);
                defaultCell = mTotalAmountTable.getDefaultCell();

                defaultCell.setPaddingTop(0f);
                defaultCell.setPaddingBottom(2f);

                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                // Only left and right borders are drawn. This table and the full-width tables that
                // follow therefore read as one framed column with no rules between them.
                defaultCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);
                // The minimum height of 32 pt keeps the amount row the same height even when it
                // holds only spaces.
                mTotalAmountTable.getDefaultCell().setMinimumHeight(32f);

                // The VerticalPositionMark chunk splits the line. Text added before it stays at
                // the left, and text after it is pushed to the right margin.
                Chunk glue = new Chunk(new VerticalPositionMark());
                Phrase mPhrase = new Phrase();

                Font mFont = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL, BaseColor.BLACK);
                Font mFontBold = new Font(Font.FontFamily.HELVETICA, 8, Font.BOLD, BaseColor.BLACK);
                mPhrase.add(new Paragraph(" ", mFont));
                mPhrase.add(glue);
                mPhrase.add(new Paragraph(" \n", mFont));


                String stringAmount = String.valueOf(cgstTotal);
                String decimalValue = "0";
                if (containsDecimal(stringAmount)) {
                    // The amount is split on a literal dot, escaped because split takes a regex.
                    // Reading adding[1] relies on containsDecimal being true only when at least
                    // one digit follows the dot.
                    String[] adding = stringAmount.split("\\.");
                    stringAmount = adding[0];
                    // At most two fraction digits are kept, and the rest are dropped without
                    // rounding. 1234.567 gives "1234" and "56". 1234.5 gives "1234" and "5".
                    if (adding[1].length() > 1) {
                        decimalValue = adding[1].substring(0, 2);

                    } else {
                        decimalValue = adding[1].substring(0, 1);

                    }
                }

                try {
                    // In this footer the fraction only chooses the filler: three spaces when it is
                    // not "0" or "00", two spaces otherwise.
                    if (!(String.valueOf(decimalValue).equals("0")) && !(String.valueOf(decimalValue).equals("00"))) {
                        mPhrase.add(new Paragraph("   ", mFontBold));
                        logDebug("?? currency value is :: " + currencySymbol2 + "currency in words:: " + currencyLabel);
                    } else {
                        mPhrase.add(new Paragraph("  ", mFontBold));
                    }
                } catch (Exception e) {
                    mPhrase.add(new Phrase(" ", mFontBold));
                }
                mPhrase.add(" \n");
                mTotalAmountTable.addCell(mPhrase);
                document.add(mTotalAmountTable);


                //add loop to create empty cell region
                summaryTable = new PdfPTable(1);
                summaryTable.setWidthPercentage(100f);
                summaryTable.getDefaultCell().setBorder(Rectangle.LEFT | Rectangle.RIGHT);
                logDebug("summ values is ::" + summaryCount);
                // 13 blank rows are added, or 11 when a non-empty narration adds its remark box
                // below them.
                int total_count_data = 13;

                // fewer blank rows when a remark follows
                if (narration != null && !narration.equals("")) {
                    if (narration.length() > 0) {
                        total_count_data = 11;
                    }
                }

                for (int sm = 0; sm < total_count_data; sm++) {
                    addStyledCell(" ", summaryTable, 0, false, 0, labelFont);
                }
                document.add(summaryTable);

                if (narration != null && !narration.equals("")) {
                    logDebug("The count of the letter in narration letter:: " + narration.length());
                    remarkTable = new PdfPTable(1);
                    remarkTable.setWidthPercentage(100f);
                    defaultCell = remarkTable.getDefaultCell();

                    remarkTable.getDefaultCell().setPaddingLeft(10);
                    // setPadding(5f) sets every side, so the left padding of 10 set just above
                    // ends up as 5.
                    remarkTable.getDefaultCell().setPadding(5f);
                    defaultCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);

                    // Set the table columns widths
                    remarkTable.setWidths(new int[]{100});
                    remarkCell = new PdfPCell();
                    remarkCell.setPaddingTop(-2f);
                    remarkCell.setMinimumHeight(40f);
                    // The fixed height of 45 pt takes over from the 40 pt minimum, so the box does
                    // not grow with the remark. The font steps below trade size for length inside
                    // this fixed box.
                    remarkCell.setFixedHeight(45f);
                    // setPadding sets all four sides and overrides the setPaddingTop above. Only
                    // the sides set after it change again, so the cell ends with top -2, right -2,
                    // bottom 1 and left 10.
                    remarkCell.setPadding(-2f);
                    remarkCell.setPaddingBottom(1f);
                    remarkCell.setLeading(-1f, -0.8f);
                    remarkCell.setPaddingLeft(10f);
                    remarkCell.setBorderWidthTop(-1f);
                    remarkCell.setBorderWidthBottom(-1f);

                    int letterCount = 0;
                    if (narration != null && !narration.equals("")) {
                        letterCount = narration.length();
                    }

                    // A remark of 1 to 120 characters prints at 8 pt, 121 to 221 at 7 pt, and 222
                    // to 322 at 6 pt. Above 322 the cell gets an empty phrase, with no "Remark: "
                    // label at all. For example, a 200-character remark prints at 7 pt.
                    if (letterCount != 0 && letterCount <= 120) {
                        remarkCell.addElement(new Phrase("Remark: ", mFontBold));
                        remarkCell.addElement(new Phrase(
                                narration, new Font(Font.FontFamily.HELVETICA, 8,
                                Font.NORMAL)));
                    } else if (letterCount >= 121 && letterCount <= 221) {
                        remarkCell.addElement(new Phrase("Remark: ", mFontBold));
                        remarkCell.addElement(new Phrase(
                                narration, new Font(Font.FontFamily.HELVETICA, 7,
                                Font.NORMAL)));
                    } else if (letterCount >= 222 && letterCount <= 322) {
                        remarkCell.addElement(new Phrase("Remark: ", mFontBold));
                        remarkCell.addElement(new Phrase(
                                narration, new Font(Font.FontFamily.HELVETICA, 6,
                                Font.NORMAL)));
                    } else {
                        remarkCell.addElement(new Phrase(""));
                    }

                    remarkTable.addCell(remarkCell);
                    document.add(remarkTable);

                }

                addDeclarationBlock(compactLayout ? 2 : 1);

                final PdfPTable table = new PdfPTable(2);
                table.setWidthPercentage(100);
                defaultCell = table.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                try {
                    table.setWidths(new int[]{50, 50});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                final PdfPTable seal_Signature_table = new PdfPTable(1);
                seal_Signature_table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                seal_Signature_table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                seal_Signature_table.addCell(new Paragraph("Customer's Seal and Signature:", labelFont));

                signatureTable = new PdfPTable(1);
                signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                signatureTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                signatureTable.getDefaultCell().setPaddingRight(10);

                signatureTable.getDefaultCell().setPaddingBottom(5f);

                // viewMode and documentType are dereferenced directly here, unlike the
                // null-checked tests earlier, so both must be non-null on this path.
                if (viewMode.equals("SalesOrder") && documentType.equals("Closing Stock Entry")) {
                    signatureTable.addCell(new Paragraph(companyName, new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD)));
                } else {
                    signatureTable.addCell(new Paragraph(companyName, new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD)));
                }


                if (signaturePath != null && !signaturePath.equals("")) {
                    final PdfPTable imageTable = new PdfPTable(2);
                    // The blank left cell takes 75 percent of the width, which places the
                    // signature image in the right quarter under the company name.
                    imageTable.setWidths(new int[]{75, 25});
                    imageTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    imageTable.getDefaultCell().setPaddingBottom(-3f);
                    imageTable.getDefaultCell().setPaddingTop(-3f);
                    Paragraph paragraph = new Paragraph();
                    paragraph.add(new Phrase(" "));
                    imageTable.addCell(paragraph);
                    try {
                        outputFile = new File(signaturePath);
                        Image MImagview = Image.getInstance(String.valueOf(outputFile));
                        // scaleAbsolute ignores the aspect ratio, so an image of 200 by 100 is
                        // drawn at 50 by 50 points.
                        MImagview.scaleAbsolute(50f, 50f);
                        imageTable.addCell(MImagview);
                        logDebug("MImage is ::" + MImagview);
                    } catch (IOException e) {
                        e.printStackTrace();
                        logDebug("Error in signature mark image ::" + e.getMessage());
                        // A missing or unreadable signature file ends buildPdf here. The
                        // "Authorised Signatory" line and the seal-and-signature row are then
                        // never added to the document.
                        return;
                    }

                    signatureTable.addCell(imageTable);
                } else {
                    signatureTable.addCell(wrapWithNewlines("\n" + ""));
                }
                signatureTable.addCell(new Paragraph("Authorised Signatory", labelFont));


                table.addCell(seal_Signature_table);
                table.addCell(signatureTable);
                // The first flag stretches the last row to the bottom of the page when the table
                // breaks across pages. The second flag leaves the row at its natural height on the
                // table's final page.
                table.setExtendLastRow(true, false);
                document.add(table);
            } else {
                PdfPTable mTotalAmountTable = new PdfPTable(1);
                mTotalAmountTable.setWidthPercentage(100f);
                defaultCell = mTotalAmountTable.getDefaultCell();

                defaultCell.setPaddingTop(0f);
                defaultCell.setPaddingBottom(2f);

                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                defaultCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);
                mTotalAmountTable.getDefaultCell().setMinimumHeight(32f);

                Chunk glue = new Chunk(new VerticalPositionMark());
                Phrase mPhrase = new Phrase();

                Font mFont = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL, BaseColor.BLACK);
                Font mFontBold = new Font(Font.FontFamily.HELVETICA, 8, Font.BOLD, BaseColor.BLACK);
                mPhrase.add(new Paragraph("Amount Chargeable (in Words)", mFont));
                // "E. & O.E" sits at the right margin on the same line as the caption at the left.
                mPhrase.add(glue);
                mPhrase.add(new Paragraph("E. & O.E\n", mFont));

                // Computed once and reused below to choose between blank rows with a remark and
                // the tax summary block.
                boolean isSumOfAmount = amountType != null && amountType.equals("2");

                if (amountType != null && amountType.equals("2")) {
                    String stringAmount = String.valueOf(totalAmount);
                    String decimalValue = "0";
                    if (containsDecimal(stringAmount)) {
                        String[] adding = stringAmount.split("\\.");
                        stringAmount = adding[0];
                        if (adding[1].length() > 1) {
                            decimalValue = adding[1].substring(0, 2);
                        } else {
                            decimalValue = adding[1].substring(0, 1) + "0";
                        }
                    }

                    try {
                        if (!(String.valueOf(decimalValue).equals("0")) && !(String.valueOf(decimalValue).equals("00"))) {
                            // The fraction words follow the whole-number words with no separator.
                            // "Only" is appended only when the fraction is "0" or "00". 1234.50
                            // gives the parts 1234 and 50, while 1234.00 gives 1234 followed by
                            // "Only".
                            mPhrase.add(new Paragraph(currencyLabel + " " + AmountInWords.toWords(Long.parseLong(String.valueOf(stringAmount))) + "" + ChangeToWords.toWords(Long.parseLong(String.valueOf(decimalValue))), mFontBold));
                            logDebug("?? currency value is :: " + currencySymbol2 + "currency in words:: " + currencyLabel);
                        } else {

                            mPhrase.add(new Paragraph(currencyLabel + " " + AmountInWords.toWords(Long.parseLong(String.valueOf(stringAmount))) + "" + "Only", mFontBold));

                        }
                    } catch (Exception e) {
                        // Any exception in this block prints this fixed text instead of words.
                        // That includes a whole part beyond Long's limit of 9223372036854775807,
                        // or any part that is not plain digits.
                        mPhrase.add(new Phrase("Amount format exceed", mFontBold));
                    }
                } else {
                    String stringAmount = String.valueOf(cgstTotal);
                    String decimalValue = "0";
                    if (containsDecimal(stringAmount)) {
                        String[] adding = stringAmount.split("\\.");
                        stringAmount = adding[0];
                        if (adding[1].length() > 1) {
                            decimalValue = adding[1].substring(0, 2);
                        } else {
                            decimalValue = adding[1].substring(0, 1) + "0";
                        }
                    }

                    try {
                        if (!(String.valueOf(decimalValue).equals("0")) && !(String.valueOf(decimalValue).equals("00"))) {
                            mPhrase.add(new Paragraph(currencyLabel
                                    + " " + AmountInWords.toWords(Long.parseLong(String.valueOf(stringAmount))) +
                                    "" + ChangeToWords.toWords(Long.parseLong(String.valueOf(decimalValue)))
                                    , mFontBold));
                            logDebug("?? currency value is :: " + currencySymbol2 + "currency in words:: " + currencyLabel);
                        } else {

                            mPhrase.add(new Paragraph(currencyLabel + " " + AmountInWords.toWords(Long.parseLong(String.valueOf(stringAmount))) + "" + "Only", mFontBold));

                        }
                    } catch (Exception e) {
                        mPhrase.add(new Phrase("Amount format exceed", mFontBold));
                    }
                }

                mPhrase.add(" \n");
                mTotalAmountTable.addCell(mPhrase);
                document.add(mTotalAmountTable);

                if (isSumOfAmount) {
                    //add loop to create empty cell region
                    summaryTable = new PdfPTable(1);
                    summaryTable.setWidthPercentage(100f);
                    summaryTable.getDefaultCell().setBorder(Rectangle.LEFT | Rectangle.RIGHT);
                    logDebug("summ values is ::" + summaryCount);


                    // The sum-of-amount export footer always adds 12 blank rows, whether or not a
                    // remark follows.
                    for (int sm = 0; sm < 12; sm++) {
                        addStyledCell(" ", summaryTable, 0, false, 0, labelFont);
                    }
                    document.add(summaryTable);

                    if (narration != null && !narration.equals("")) {
                        logDebug("The count of the letter in narration letter:: " + narration.length());
                        remarkTable = new PdfPTable(1);
                        remarkTable.setWidthPercentage(100f);
                        defaultCell = remarkTable.getDefaultCell();

                        remarkTable.getDefaultCell().setPaddingLeft(10);
                        remarkTable.getDefaultCell().setPadding(5f);
                        defaultCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);

                        // Set the table columns widths
                        remarkTable.setWidths(new int[]{100});
                        remarkCell = new PdfPCell();
                        remarkCell.setPaddingTop(-2f);
                        remarkCell.setMinimumHeight(40f);
                        remarkCell.setFixedHeight(45f);
                        remarkCell.setPadding(-2f);
                        remarkCell.setPaddingBottom(1f);
                        remarkCell.setLeading(-1f, -0.8f);
                        remarkCell.setPaddingLeft(10f);
                        remarkCell.setBorderWidthTop(-1f);
                        remarkCell.setBorderWidthBottom(-1f);

                        int letterCount = 0;
                        if (narration != null && !narration.equals("")) {
                            letterCount = narration.length();
                        }

                        if (letterCount != 0 && letterCount <= 120) {
                            remarkCell.addElement(new Phrase("Remark: ", mFontBold));
                            remarkCell.addElement(new Phrase(
                                    narration, new Font(Font.FontFamily.HELVETICA, 8,
                                    Font.NORMAL)));
                        } else if (letterCount >= 121 && letterCount <= 221) {
                            remarkCell.addElement(new Phrase("Remark: ", mFontBold));
                            remarkCell.addElement(new Phrase(
                                    narration, new Font(Font.FontFamily.HELVETICA, 7,
                                    Font.NORMAL)));
                        } else if (letterCount >= 222 && letterCount <= 322) {
                            remarkCell.addElement(new Phrase("Remark: ", mFontBold));
                            remarkCell.addElement(new Phrase(
                                    narration, new Font(Font.FontFamily.HELVETICA, 6,
                                    Font.NORMAL)));
                        } else {
                            remarkCell.addElement(new Phrase(""));
                        }

                        remarkTable.addCell(remarkCell);
                        document.add(remarkTable);

                    }
                } else {
                    logDebug("_mICSGSTCount1.getCount() is :: " + chunkSize);
                    int taxRowCount;
                    if (viewMode != null && viewMode.equals("view_bill")) {
                        // view_bill takes its slab count from chunkSize and other modes from
                        // centralTaxCount. Negative counts are clamped to 0.
                        taxRowCount = chunkSize > 0 ? chunkSize : 0;
                    } else {
                        taxRowCount = centralTaxCount > 0 ? centralTaxCount : 0;
                    }
                    // The same clamped count is used again below to choose which precomputed tax
                    // amount is spelled out.
                    buildTaxSummaryTable(taxRowCount);
                    logDebug("Cursor count of the single Central_State_tax1 hsn tables in:: " + centralTaxCount);

                    PdfPTable taxWordsTable = new PdfPTable(1);
                    taxWordsTable.setWidthPercentage(100f);
                    // The minimum height of 42 pt leaves room for the caption and a spelled-out
                    // amount that wraps onto a second line.
                    taxWordsTable.getDefaultCell().setMinimumHeight(42f);
                    defaultCell = taxWordsTable.getDefaultCell();
                    defaultCell.setPadding(5f);
                    defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    defaultCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);
                    try {
                        taxWordsTable.setWidths(new int[]{100});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    taxWordsTable.setPaddingTop(50f);
                    Phrase taxPhrase = new Phrase();

                    // tax amount to spell out depends on the number of tax slabs
                    String taxAmountText = null;
                    int taxSlabCount;
                    if (viewMode != null && viewMode.equals("view_bill")) {
                        taxSlabCount = chunkSize > 0 ? chunkSize : 0;
                    } else {
                        taxSlabCount = centralTaxCount > 0 ? centralTaxCount : 0;
                    }
                    // Counts of 0, 1 and 2 each read their own precomputed amount. A count of 3 or
                    // more leaves taxAmountText null, so the words below are written for zero.
                    if (taxSlabCount == 0) {
                        taxAmountText = String.valueOf(defaultTaxAmount);
                        logDebug("cursor count single = 0 ::" + defaultTaxAmount);
                    } else if (taxSlabCount == 1) {
                        taxAmountText = String.valueOf(billedTaxTotal);
                        logDebug("cursor count single = 1 ::" + billedTaxTotal);
                    } else if (taxSlabCount == 2) {
                        taxAmountText = String.valueOf(defaultTaxAmount);
                        logDebug("cursor count single = 2 ::" + defaultTaxAmount);
                    }
                    logDebug("single page tax amount Is ::" + taxAmountText);
                    taxPhrase.add(new Phrase("Tax Amount(in Words): ", labelFont));

                    String taxDecimalValue = "0";
                    if (taxAmountText != null) {
                        if (containsDecimal(taxAmountText)) {
                            String[] taxParts = taxAmountText.split("\\.");
                            taxAmountText = taxParts[0];
                            if (taxParts[1].length() > 1) {
                                taxDecimalValue = taxParts[1].substring(0, 2);
                            } else {
                                taxDecimalValue = taxParts[1].substring(0, 1) + "0";
                            }
                        }
                    } else {
                        // A null amount is spelled as zero, and its fraction stays "0", so the
                        // "Only" form is used.
                        taxAmountText = "0";
                    }

                    try {
                        if (!(String.valueOf(taxDecimalValue).equals("0")) && !(String.valueOf(taxDecimalValue).equals("00"))) {
                            // Tax words follow the same rules as the totals. Two fraction digits
                            // are kept, "Only" is added when the fraction is "0" or "00", and any
                            // exception prints the fixed error text.
                            taxPhrase.add(new Paragraph(currencyLabel + " " + AmountInWords.toWords(Long.parseLong(String.valueOf(taxAmountText))) + ChangeToWords.toWords(Long.parseLong(String.valueOf(taxDecimalValue))), mFontBold));
                        } else {
                            taxPhrase.add(new Paragraph(currencyLabel + " " + AmountInWords.toWords(Long.parseLong(String.valueOf(taxAmountText))) + "Only", mFontBold));
                        }
                    } catch (Exception e) {
                        taxPhrase.add(new Phrase("Amount format exceed", mFontBold));
                    }
                    taxWordsTable.addCell(taxPhrase);
                    document.add(taxWordsTable);
                    // Added after the words row, so the spelled-out tax prints above the summary
                    // even though buildTaxSummaryTable was called before it. This line reads
                    // whatever footerTable holds at this point.
                    document.add(footerTable);

                    if (narration != null && !narration.equals("")) {
                        logDebug("The count of the letter in narration letter:: " + narration.length());
                        PdfPTable narrationTable = new PdfPTable(1);
                        narrationTable.setWidthPercentage(100f);
                        defaultCell = narrationTable.getDefaultCell();

                        narrationTable.getDefaultCell().setPaddingLeft(10);
                        narrationTable.getDefaultCell().setPadding(5f);
                        defaultCell.setBorder(Rectangle.LEFT | Rectangle.RIGHT);

                        narrationTable.setWidths(new int[]{100});
                        PdfPCell narrationCell = new PdfPCell();
                        narrationCell.setPaddingTop(-2f);
                        narrationCell.setMinimumHeight(45f);
                        // The remark box on the tax path is 5 pt taller than the other remark
                        // boxes: fixed at 50 pt with a 45 pt minimum. The same length bands pick
                        // its font.
                        narrationCell.setFixedHeight(50f);
                        narrationCell.setPadding(-2f);
                        narrationCell.setPaddingBottom(1f);
                        narrationCell.setLeading(-1f, -0.8f);
                        narrationCell.setPaddingLeft(10f);
                        narrationCell.setBorderWidthTop(-1f);
                        narrationCell.setBorderWidthBottom(-1f);

                        int letterCount = 0;
                        if (narration != null && !narration.equals("")) {
                            letterCount = narration.length();
                        }

                        if (letterCount != 0 && letterCount <= 120) {
                            narrationCell.addElement(new Phrase("Remark: ", mFontBold));
                            narrationCell.addElement(new Phrase(
                                    narration, new Font(Font.FontFamily.HELVETICA, 8,
                                    Font.NORMAL)));
                        } else if (letterCount >= 121 && letterCount <= 221) {
                            narrationCell.addElement(new Phrase("Remark: ", mFontBold));
                            narrationCell.addElement(new Phrase(
                                    narration, new Font(Font.FontFamily.HELVETICA, 7,
                                    Font.NORMAL)));
                        } else if (letterCount >= 222 && letterCount <= 322) {
                            narrationCell.addElement(new Phrase("Remark: ", mFontBold));
                            narrationCell.addElement(new Phrase(
                                    narration, new Font(Font.FontFamily.HELVETICA, 6,
                                    Font.NORMAL)));
                        } else {
                            narrationCell.addElement(new Phrase(""));
                        }

                        narrationTable.addCell(narrationCell);
                        document.add(narrationTable);
                    }
                }

                addDeclarationBlock(compactLayout ? 2 : 1);

                final PdfPTable table = new PdfPTable(2);
                table.setWidthPercentage(100);
                defaultCell = table.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                try {
                    table.setWidths(new int[]{50, 50});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                final PdfPTable seal_Signature_table = new PdfPTable(1);
                seal_Signature_table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                seal_Signature_table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_LEFT);
                seal_Signature_table.addCell(new Paragraph("Customer's Seal and Signature:", labelFont));

                signatureTable = new PdfPTable(1);
                signatureTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                signatureTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                signatureTable.getDefaultCell().setPaddingRight(10);

                // other amount types get no bottom padding and log the logo details
                boolean isKnownAmountType = amountType != null && (amountType.equals("2") || amountType.equals("1"));
                if (isKnownAmountType) {
                    signatureTable.getDefaultCell().setPaddingBottom(5f);
                }

                // As in the plain footer, viewMode and documentType must be non-null here.
                if (viewMode.equals("SalesOrder") && documentType.equals("Closing Stock Entry")) {
                    signatureTable.addCell(new Paragraph(companyName, new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD)));
                } else {
                    signatureTable.addCell(new Paragraph(companyName, new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD)));
                }

                if (!isKnownAmountType) {
                    logDebug("MImagview1 view::" + footerText2 + "logo is::" + logoFile);
                    logDebug("MImagview oneview::" + signaturePath + "logo is::" + logoFile2);
                }


                if (signaturePath != null && !signaturePath.equals("")) {
                    final PdfPTable imageTable = new PdfPTable(2);
                    imageTable.setWidths(new int[]{75, 25});
                    imageTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    imageTable.getDefaultCell().setPaddingBottom(-3f);
                    imageTable.getDefaultCell().setPaddingTop(-3f);
                    Paragraph paragraph = new Paragraph();
                    paragraph.add(new Phrase(" "));
                    imageTable.addCell(paragraph);
                    try {
                        outputFile = new File(signaturePath);
                        Image MImagview = Image.getInstance(String.valueOf(outputFile));
                        MImagview.scaleAbsolute(50f, 50f);
                        imageTable.addCell(MImagview);
                        logDebug("MImage is ::" + MImagview);
                    } catch (IOException e) {
                        e.printStackTrace();
                        logDebug("Error in signature mark image ::" + e.getMessage());
                        // As in the plain footer, a signature file that fails to load ends
                        // buildPdf before the signature row is added.
                        return;
                    }

                    signatureTable.addCell(imageTable);
                } else {
                    signatureTable.addCell(wrapWithNewlines("\n" + ""));
                }
                signatureTable.addCell(new Paragraph("Authorised Signatory", labelFont));


                table.addCell(seal_Signature_table);
                table.addCell(signatureTable);
                table.setExtendLastRow(true, false);
                document.add(table);
            }

        }

        /**
         * Returns one RecordItem per matching row, with the column value as title and an empty
         * second field. It returns an empty list when no row matches.
         */
        private ArrayList<RecordItem> loadHeaderValues(String header_column, String position) {
            AppUtils.logDebug("getHeaderDetails is master id  ::" + masterId
                    + " column name is :" + header_column
                    + " position is ::" + position);
            Cursor rawQuery;
            ArrayList headerValues = new ArrayList();

            // Only position "view_bill" reads the vouchers table by masterId. Any other position,
            // including null, picks the table by viewMode.
            if (position == null || !position.equals("view_bill")) {
                if (viewMode != null && viewMode.equals("Sales")) {
                    String selectQuery = " SELECT " + header_column +
                            " from sales_entry where remote_auto_id=? and active_cid=? ";
                    AppUtils.logDebug("getMyFieldValues:: " + selectQuery);
                    // In "Sales" mode a row is keyed by the pair remoteAutoId and activeCid, so
                    // both must be set.
                    rawQuery = salesDb.rawQuery(selectQuery, new String[]{
                            remoteAutoId, activeCid});
                } else if (viewMode == null || !viewMode.equals("SalesOrder")) {
                    rawQuery = null;
                } else {
                    String Sales_query = " SELECT " + header_column + " from sales where " +
                            "" + "dc_no=?";
                    AppUtils.logDebug("getMyFieldValues:: " + Sales_query);
                    rawQuery = salesDb.rawQuery(Sales_query, new String[]{dcNo});
                }
            } else {
                String selectQuery = " SELECT " +
                        header_column + " from vouchers where master_id=? ";
                rawQuery = database.rawQuery(selectQuery, new String[]{
                        masterId});
                AppUtils.logDebug("view bill sql query::" + selectQuery);
            }
            if (rawQuery.getCount() > 0 && rawQuery.moveToFirst()) {
                do {
                    headerValues.add(new RecordItem(rawQuery.getString(0), ""));
                } while (rawQuery.moveToNext());
            }
            rawQuery.close();
            AppUtils.logDebug("header values is ::" + headerValues.toString());

            return headerValues;

        }

        private String readFieldValue(String header_column) {
            AppUtils.logDebug("column:: " + header_column);
            AppUtils.logDebug("Section_type:: " + viewMode);

            Cursor rawQuery;
            // Unlike loadHeaderValues, a null viewMode or one other than "Sales" or "SalesOrder"
            // reads from vouchers by masterId.
            if (viewMode != null && viewMode.equals("Sales")) {
                String selectQuery = " SELECT " + header_column + " from sales_entry " +
                        "where remote_auto_id=? and active_cid=? ";
                AppUtils.logDebug("getMyFieldValues:: " + selectQuery);
                rawQuery = salesDb.rawQuery(selectQuery, new String[]{remoteAutoId, activeCid});
            } else if (viewMode != null && viewMode.equals("SalesOrder")) {
                String Sales_query = " SELECT " + header_column + " from sales where dc_no=?";
                AppUtils.logDebug("getMyFieldValues:: " + Sales_query);
                rawQuery = salesDb.rawQuery(Sales_query, new String[]{dcNo});
            } else {
                String selectQuery = " SELECT " +
                        header_column + " from vouchers where master_id=? ";
                rawQuery = database.rawQuery(selectQuery, new String[]{masterId});
            }

            String value = null;
            // Every row overwrites value, so the last row wins. It stays null when nothing
            // matches.
            if (rawQuery.getCount() > 0 && rawQuery.moveToFirst()) {
                do {
                    value=rawQuery.getString(0);
                } while (rawQuery.moveToNext());
            }
            rawQuery.close();
            return value;

        }

        /**
         * Returns the distinct batch values of column Order_type, such as order_id or track_id,
         * for this bill. Only Sales and Purchase vouchers are included.
         */
        private ArrayList<RecordItem> loadOrderTrackIds(String Order_type) {
            ArrayList<RecordItem> OrderList = new ArrayList<>();

            String query = "SELECT  DISTINCT vib." + Order_type + " from vouchers as v \n" +
                    "inner JOIN voucher_item_batch as vib\n" +
                    "on v.master_id = vib.master_id\n" +
                    "where v.master_id=? \n" +
                    "" + "and  (v.exp_view='Sales' or v.exp_view='Purchase')";
            AppUtils.logDebug("getOrderTrackId column sql: " + query);
            AppUtils.logDebug("getOrderTrackId column master_id: " + masterId);
            Cursor cursor = database.rawQuery(query, new String[]{masterId});
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    OrderList.add(new RecordItem(cursor.getString(0), ""));
                } while (cursor.moveToNext());
            }
            cursor.close();
            return OrderList;
        }

        // Looks up the order (or delivery/receipt note) vouchers linked through the batch ids of this bill.
        private ArrayList<RecordItem> loadOrderTrackIdValues(String headerColumn) {
            String Voucher_query;
            AppUtils.logDebug("type is ::" + headerColumn);
            ArrayList<RecordItem> OrderList = new ArrayList<>();
            ArrayList<RecordItem> recordItems = new ArrayList<>();
            ArrayList<String> queryArgs = new ArrayList<>();
            if (headerColumn.equals("order_id")) {
                if (recordItems.size() > 0) {
                    recordItems.clear();
                }
                ArrayList<RecordItem> orderTrackIds = loadOrderTrackIds(headerColumn);
                String Voucher_Query = "SELECT v.ref_no,v.vch_date from vouchers as v \n" +
                        "inner JOIN voucher_item_batch as vib\n" +
                        "on v.master_id = vib.master_id ";
                if (orderTrackIds != null && orderTrackIds.size() > 0) {
                    // Column names cannot be bound as ? parameters, so headerColumn goes into the
                    // SQL text while each id gets its own placeholder. For ids [A, B] this builds
                    // "( vib.order_id!='0' and ( vib.order_id=? OR vib.order_id=? ) )" with
                    // queryArgs [A, B].
                    Voucher_Query = Voucher_Query + " where " + "( vib." + headerColumn + "!='0'  and (  ";
                    int i = 0;
                    while (i < orderTrackIds.size()) {
                        Voucher_Query = Voucher_Query + "vib." + headerColumn + "=? ";
                        queryArgs.add(orderTrackIds.get(i).getTitle());
                        i++;
                        if (i < orderTrackIds.size()) {
                            Voucher_Query = Voucher_Query + " OR ";
                        }
                    }
                    Voucher_Query = Voucher_Query + " ) )";
                }
                // Grouping by v.master_id gives one row per voucher even when several of its
                // batches match.
                Voucher_query = Voucher_Query + "and (v.exp_view='Sales Order' or " +
                        "v.exp_view='Purchase Order') " +
                        "and v.master_id =?  group by v.master_id  ";

            } else if (headerColumn.equals("track_id")) {
                if (recordItems.size() > 0) {
                    recordItems.clear();
                }
                ArrayList<RecordItem> orderTrackIds = loadOrderTrackIds(headerColumn);

                String Voucher_Query = "SELECT v.vch_no,v.vch_date from vouchers as v \n" +
                        "inner JOIN voucher_item_batch as vib\n" +
                        "on v.master_id = vib.master_id ";
                if (orderTrackIds != null && orderTrackIds.size() > 0) {
                    Voucher_Query = Voucher_Query + " where " + "( vib." + headerColumn + "!='0'" +
                            "  and (  ";
                    int i = 0;
                    while (i < orderTrackIds.size()) {
                        Voucher_Query = Voucher_Query + "vib." + headerColumn + "=? ";
                        queryArgs.add(orderTrackIds.get(i).getTitle());
                        i++;
                        if (i < orderTrackIds.size()) {
                            Voucher_Query = Voucher_Query + " OR ";
                        }
                    }
                    Voucher_Query = Voucher_Query + " ) )";
                }

                Voucher_query = Voucher_Query + "and (v.exp_view='Receipt Note' or " +
                        "v.exp_view='Delivery Note') " +
                        "and v.master_id =? " +
                        " group by v.master_id  ";

            } else {
                Voucher_query = null;
            }
            AppUtils.logDebug("getOrderTrackIdValues sql:: " + Voucher_query);
            // masterId is appended after the id arguments because its placeholder comes last in
            // the SQL; queryArgs must stay in placeholder order.
            queryArgs.add(masterId);
            Cursor cursor = database.rawQuery(Voucher_query, queryArgs.toArray(new String[0]));
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    // Each result is (number, date). The order branch takes ref_no, and the track
                    // branch takes vch_no.
                    OrderList.add(new RecordItem(cursor.getString(0), cursor.getString(1)));
                } while (cursor.moveToNext());
            }
            cursor.close();
            return OrderList;
        }

        private String loadGstHeader() {
            String gst_header = null;
            String query = " SELECT gst_header from voucher_ledger where master_id=?" +
                    " and tax_type='GST' ";
            int i = 0;
            Cursor cursor = database.rawQuery(query, new String[]{masterId});
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    // Only the first GST ledger row's gst_header is kept. It is null when the bill
                    // has no GST ledger row.
                    if (i == 0) {
                        gst_header = cursor.getString(0);
                    }
                    i++;
                } while (cursor.moveToNext());
            }
            cursor.close();
            AppUtils.logDebug("getTaxtypeSizr query::" + "  SELECT gst_header " +
                    "from voucher_ledger where master_id=?" +
                    " and tax_type='GST' " + " master id:: " + masterId);
            return gst_header;
        }


        /**
         * Filters on state as well as masterId. The last distinct value returned wins, and it is
         * null when none match.
         */
        private String readDistinctValue(String header_column) {
            AppUtils.logDebug("column:: " + header_column);
            String selectQuery = " SELECT DISTINCT " + header_column + " from vouchers " +
                    "where master_id=?  and state=?";
            AppUtils.logDebug("master_id:: " + masterId);
            AppUtils.logDebug("getMyFieldValues:: " + selectQuery);
            Cursor rawQuery = database.rawQuery(selectQuery, new String[]{masterId, state});
            String value = null;
            if (rawQuery.getCount() > 0 && rawQuery.moveToFirst()) {
                do {
                    value=rawQuery.getString(0);
                } while (rawQuery.moveToNext());
            }
            rawQuery.close();
            return value;
        }

        // Builds the header row of the item table; the columns depend on the view mode and the rate/discount flags
        private PdfPTable buildTable() {
            // The null check must come first because equals is called on viewMode itself.
            if (viewMode != null && viewMode.equals("view_bill")) {
                // Column count by flags: neither flag gives 6, rate only gives 7, discount only
                // gives 7, and both give 8.
                if (!isHasDiscountColumn && !isHasRateColumn) {
                    table = new PdfPTable(6);
                    table.setWidthPercentage(100);
                    table.setLockedWidth(false);
                    // The default cell must be set up before any addCell(Phrase) call, because
                    // each added cell copies the default cell's settings at the time it is added.
                    table.getDefaultCell().setUseAscender(true);
                    table.getDefaultCell().setUseDescender(true);
                    defaultCell = table.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    try {
                        // The widths are relative and there must be exactly one per column. A
                        // wrong count throws DocumentException, which is only printed, and the
                        // columns are then left equal width. Here the total is 3820, so the
                        // description column gets 1550/3820, about 41% of the page width.
                        table.setWidths(new int[]{220, 1550, 510, 500, 350, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    table.setPaddingTop(10f);
                    // The newline keeps the title readable in the narrowest column.
                    table.addCell(new Paragraph("SI\nno", labelFont));
                    table.addCell(new Paragraph("Description of Goods", labelFont));
                    table.addCell(new Paragraph("HSN/SAC", labelFont));
                    table.addCell(new Paragraph("Quantity", labelFont));
                    table.addCell(new Paragraph("per", labelFont));
                    table.addCell(new Paragraph("Amount", labelFont));
                } else if (!isHasDiscountColumn) {
                    // This layout and the discount-only one both have 7 columns but in a different
                    // order: Rate sits before "per", while "Disc. %" sits after it. Item rows must
                    // follow the same order.
                    table = new PdfPTable(7);
                    table.setWidthPercentage(100);
                    table.setLockedWidth(false);
                    table.getDefaultCell().setUseAscender(true);
                    table.getDefaultCell().setUseDescender(true);
                    defaultCell = table.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    try {
                        // The 7-, 8-, 5- and 4-column width sets all total 4630. For example, the
                        // 8-column description column gets 1420/4630, about 31%.
                        table.setWidths(new int[]{210, 1870, 510, 500, 500, 350, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    table.setPaddingTop(10f);
                    table.addCell(new Paragraph("SI\nno", labelFont));
                    table.addCell(new Paragraph("Description of Goods", labelFont));
                    table.addCell(new Paragraph("HSN/SAC", labelFont));
                    table.addCell(new Paragraph("Quantity", labelFont));
                    table.addCell(new Paragraph("Rate", labelFont));
                    table.addCell(new Paragraph("per", labelFont));
                    table.addCell(new Paragraph("Amount", labelFont));
                } else if (!isHasRateColumn) {
                    table = new PdfPTable(7);
                    table.setWidthPercentage(100);
                    table.setLockedWidth(false);
                    table.getDefaultCell().setUseAscender(true);
                    table.getDefaultCell().setUseDescender(true);
                    defaultCell = table.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    try {
                        table.setWidths(new int[]{210, 1920, 510, 500, 350, 450, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    table.setPaddingTop(10f);
                    table.addCell(new Paragraph("SI\nno", labelFont));
                    table.addCell(new Paragraph("Description of Goods", labelFont));
                    table.addCell(new Paragraph("HSN/SAC", labelFont));
                    table.addCell(new Paragraph("Quantity", labelFont));
                    table.addCell(new Paragraph("per", labelFont));
                    table.addCell(new Paragraph("Disc. %", labelFont));
                    table.addCell(new Paragraph("Amount", labelFont));
                } else {
                    table = new PdfPTable(8);
                    table.setWidthPercentage(100);
                    table.setLockedWidth(false);
                    table.getDefaultCell().setUseAscender(true);
                    table.getDefaultCell().setUseDescender(true);
                    defaultCell = table.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    try {
                        table.setWidths(new int[]{210, 1420, 510, 500, 500, 350, 450, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    table.setPaddingTop(10f);
                    table.addCell(new Paragraph("SI\nno", labelFont));
                    table.addCell(new Paragraph("Description of Goods", labelFont));
                    table.addCell(new Paragraph("HSN/SAC", labelFont));
                    table.addCell(new Paragraph("Quantity", labelFont));
                    table.addCell(new Paragraph("Rate", labelFont));
                    table.addCell(new Paragraph("per", labelFont));
                    table.addCell(new Paragraph("Disc. %", labelFont));
                    table.addCell(new Paragraph("Amount", labelFont));
                }

            } else {
                // The first three layouts here are the same as in the "view_bill" branch. Only the
                // case with both rate and discount differs.
                if (!isHasDiscountColumn && !isHasRateColumn) {
                    table = new PdfPTable(6);
                    table.setWidthPercentage(100);
                    table.setLockedWidth(false);
                    table.getDefaultCell().setUseAscender(true);
                    table.getDefaultCell().setUseDescender(true);
                    defaultCell = table.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    try {
                        table.setWidths(new int[]{220, 1550, 510, 500, 350, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    table.setPaddingTop(10f);
                    table.addCell(new Paragraph("SI\nno", labelFont));
                    table.addCell(new Paragraph("Description of Goods", labelFont));
                    table.addCell(new Paragraph("HSN/SAC", labelFont));
                    table.addCell(new Paragraph("Quantity", labelFont));
                    table.addCell(new Paragraph("per", labelFont));
                    table.addCell(new Paragraph("Amount", labelFont));
                } else if (!isHasDiscountColumn) {
                    table = new PdfPTable(7);
                    table.setWidthPercentage(100);
                    table.setLockedWidth(false);
                    table.getDefaultCell().setUseAscender(true);
                    table.getDefaultCell().setUseDescender(true);
                    defaultCell = table.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    try {
                        table.setWidths(new int[]{210, 1870, 510, 500, 500, 350, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    table.setPaddingTop(10f);
                    table.addCell(new Paragraph("SI\nno", labelFont));
                    table.addCell(new Paragraph("Description of Goods", labelFont));
                    table.addCell(new Paragraph("HSN/SAC", labelFont));
                    table.addCell(new Paragraph("Quantity", labelFont));
                    table.addCell(new Paragraph("Rate", labelFont));
                    table.addCell(new Paragraph("per", labelFont));
                    table.addCell(new Paragraph("Amount", labelFont));
                } else if (!isHasRateColumn) {
                    table = new PdfPTable(7);
                    table.setWidthPercentage(100);
                    table.setLockedWidth(false);
                    table.getDefaultCell().setUseAscender(true);
                    table.getDefaultCell().setUseDescender(true);
                    defaultCell = table.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                    try {
                        table.setWidths(new int[]{210, 1920, 510, 500, 350, 450, 690});
                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }
                    table.setPaddingTop(10f);
                    table.addCell(new Paragraph("SI\nno", labelFont));
                    table.addCell(new Paragraph("Description of Goods", labelFont));
                    table.addCell(new Paragraph("HSN/SAC", labelFont));
                    table.addCell(new Paragraph("Quantity", labelFont));
                    table.addCell(new Paragraph("per", labelFont));
                    table.addCell(new Paragraph("Disc. %", labelFont));
                    table.addCell(new Paragraph("Amount", labelFont));
                } else {
                    // With both flags on and compactLayout2 off, the header has 5 columns: no
                    // Rate, "per" or Amount, with "Disc. %" taking the widest share after the
                    // description.
                    if (!compactLayout2) {
                        table = new PdfPTable(5);
                        table.setWidthPercentage(100);
                        table.setLockedWidth(false);
                        table.getDefaultCell().setUseAscender(true);
                        table.getDefaultCell().setUseDescender(true);
                        defaultCell = table.getDefaultCell();
                        defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        try {
                            table.setWidths(new int[]{210, 1920, 510, 850, 1140});
                        } catch (DocumentException e) {
                            e.printStackTrace();
                        }
                        table.setPaddingTop(10f);
                        table.addCell(new Paragraph("SI\nno", labelFont));
                        table.addCell(new Paragraph("Description of Goods", labelFont));
                        table.addCell(new Paragraph("HSN/SAC", labelFont));
                        table.addCell(new Paragraph("Quantity", labelFont));
                        table.addCell(new Paragraph("Disc. %", labelFont));
                    } else {
                        // When hasDisableDiscValue is true, this falls back to the full 8-column
                        // layout, the same as "view_bill". When it is false, only 4 columns
                        // remain.
                        if (!hasDisableDiscValue) {
                            table = new PdfPTable(4);
                            table.setWidthPercentage(100);
                            table.setLockedWidth(false);
                            table.getDefaultCell().setUseAscender(true);
                            table.getDefaultCell().setUseDescender(true);
                            defaultCell = table.getDefaultCell();
                            defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                            defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                            try {
                                table.setWidths(new int[]{210, 1920, 510, 1990});
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }
                            table.setPaddingTop(10f);
                            table.addCell(new Paragraph("SI\nno", labelFont));
                            table.addCell(new Paragraph("Description of Goods", labelFont));
                            table.addCell(new Paragraph("HSN/SAC", labelFont));
                            table.addCell(new Paragraph("Quantity", labelFont));
                        } else {
                            table = new PdfPTable(8);
                            table.setWidthPercentage(100);
                            table.setLockedWidth(false);
                            table.getDefaultCell().setUseAscender(true);
                            table.getDefaultCell().setUseDescender(true);
                            defaultCell = table.getDefaultCell();
                            defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                            defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

                            try {
                                table.setWidths(new int[]{210, 1420, 510, 500, 500, 350, 450, 690});
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }
                            table.setPaddingTop(10f);
                            table.addCell(new Paragraph("SI\nno", labelFont));
                            table.addCell(new Paragraph("Description of Goods", labelFont));
                            table.addCell(new Paragraph("HSN/SAC", labelFont));
                            table.addCell(new Paragraph("Quantity", labelFont));
                            table.addCell(new Paragraph("Rate", labelFont));
                            table.addCell(new Paragraph("per", labelFont));
                            table.addCell(new Paragraph("Disc. %", labelFont));
                            table.addCell(new Paragraph("Amount", labelFont));
                        }
                    }
                }
            }
            // The first row, which holds the column titles, repeats at the top of each page the
            // table spans. Every branch adds exactly one header cell per column, so that row is
            // complete. Item rows must be added after this call and in multiples of the column
            // count chosen above.
            table.setHeaderRows(1);
            // This changes only the default cell, so it applies to cells added from now on and not
            // to the header cells already added.
            table.getDefaultCell().setBorderWidth(527);
            // The returned object is the same as the table field. Each call replaces both table
            // and defaultCell.
            return table;
        }

        /**
         * Builds the item table header row for the current flags. It replaces the outer table
         * field and returns that same instance. Each branch adds exactly as many label cells as it
         * declares columns, so the header fills one whole row.
         */
        private PdfPTable buildTable2() {
            AppUtils.logDebug("Single page in init isHasDiscountColumn ::" + isHasDiscountColumn);
            AppUtils.logDebug("Single page in init isHasRateColumn ::" + isHasRateColumn);
            AppUtils.logDebug("Single page in init isHasDisableRateperamtColumn ::" + compactLayout2);
            AppUtils.logDebug("Single page in init isHAsDisableDiscValue ::" + hasDisableDiscValue);

            // A null viewMode takes the second path. In view_bill mode, rate and discount both on
            // always gives 8 columns and ignores compactLayout2 and hasDisableDiscValue.
            if (viewMode != null && viewMode.equals("view_bill")) {
                /* -------------- < Table Start > ---------------- */

                AppUtils.logDebug("inside the init tab row1 in view bill");

                // Neither rate nor discount: 6 columns without Rate or Disc. %.
                if (!isHasDiscountColumn && !isHasRateColumn) {
                    table = new PdfPTable(6);
                    table.setWidthPercentage(100);
                    table.setLockedWidth(false);
                    table.getDefaultCell().setUseAscender(true);
                    table.getDefaultCell().setUseDescender(true);
                    defaultCell = table.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    try {
                        // Widths are relative shares of 100% of the available width, not points.
                        // They sum to 3820, so Amount gets 690/3820, about 18%. setWidths throws
                        // DocumentException when the array length differs from the column count.
                        // The catch only prints it, and the columns then keep equal widths.
                        table.setWidths(new int[]{220, 1550, 510, 500, 350, 690});

                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    table.setPaddingTop(10);
                    // Labels must be added in the same order as the widths array, because addCell
                    // fills columns left to right. The two-line label lets the first column stay
                    // narrow.
                    table.addCell(new Paragraph("SI\nno", labelFont));
                    table.addCell(new Paragraph("Description of Goods", labelFont));
                    table.addCell(new Paragraph("HSN/SAC", labelFont));
                    table.addCell(new Paragraph("Quantity", labelFont));
                    table.addCell(new Paragraph("per", labelFont));
                    table.addCell(new Paragraph("Amount", labelFont));
                } else {
                    // Rate without discount gives 7 columns, with Rate inserted after Quantity.
                    if (!isHasDiscountColumn) {
                        table = new PdfPTable(7);
                        table.setWidthPercentage(100);
                        table.setLockedWidth(false);
                        table.getDefaultCell().setUseAscender(true);
                        table.getDefaultCell().setUseDescender(true);
                        defaultCell = table.getDefaultCell();
                        defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        try {
                            // Sums to 4630, as do the 7, 5, 4 and 8 column arrays below, so the
                            // first and HSN/SAC columns keep the same share across those layouts.
                            // Description widens to absorb the removed columns.
                            table.setWidths(new int[]{210, 1870, 510, 500, 500, 350, 690});
                        } catch (DocumentException e) {
                            e.printStackTrace();
                        }
                        table.setPaddingTop(10);
                        table.addCell(new Paragraph("SI\nno", labelFont));
                        table.addCell(new Paragraph("Description of Goods", labelFont));
                        table.addCell(new Paragraph("HSN/SAC", labelFont));
                        table.addCell(new Paragraph("Quantity", labelFont));
                        table.addCell(new Paragraph("Rate", labelFont));
                        table.addCell(new Paragraph("per", labelFont));
                        table.addCell(new Paragraph("Amount", labelFont));
                    } else {
                        // Discount without rate gives 7 columns, with Disc. % placed between per
                        // and Amount.
                        if (!isHasRateColumn) {
                            table = new PdfPTable(7);
                            table.setWidthPercentage(100);
                            table.setLockedWidth(false);
                            table.getDefaultCell().setUseAscender(true);
                            table.getDefaultCell().setUseDescender(true);
                            defaultCell = table.getDefaultCell();
                            defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                            defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            try {
                                table.setWidths(new int[]{210, 1920, 510, 500, 350, 450, 690});
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }
                            table.setPaddingTop(10);
                            table.addCell(new Paragraph("SI\nno", labelFont));
                            table.addCell(new Paragraph("Description of Goods", labelFont));
                            table.addCell(new Paragraph("HSN/SAC", labelFont));
                            table.addCell(new Paragraph("Quantity", labelFont));
                            table.addCell(new Paragraph("per", labelFont));
                            table.addCell(new Paragraph("Disc. %", labelFont));
                            table.addCell(new Paragraph("Amount", labelFont));
                        } else {
                            table = new PdfPTable(8);
                            table.setWidthPercentage(100);
                            table.setLockedWidth(false);
                            table.getDefaultCell().setUseAscender(true);
                            table.getDefaultCell().setUseDescender(true);
                            defaultCell = table.getDefaultCell();
                            defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                            defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            try {
                                // Both rate and discount: 8 columns. Description shrinks to 1420
                                // so the total stays at 4630.
                                table.setWidths(new int[]{210, 1420, 510, 500, 500, 350, 450, 690});
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }
                            table.setPaddingTop(10);
                            table.addCell(new Paragraph("SI\nno", labelFont));
                            table.addCell(new Paragraph("Description of Goods", labelFont));
                            table.addCell(new Paragraph("HSN/SAC", labelFont));
                            table.addCell(new Paragraph("Quantity", labelFont));
                            table.addCell(new Paragraph("Rate", labelFont));
                            table.addCell(new Paragraph("per", labelFont));
                            table.addCell(new Paragraph("Disc. %", labelFont));
                            table.addCell(new Paragraph("Amount", labelFont));
                        }
                    }
                }
            } else {

                // Same layouts as the view_bill path, except when rate and discount are both on,
                // where the two further flags below decide.
                if (!isHasDiscountColumn && !isHasRateColumn) {
                    table = new PdfPTable(6);
                    table.setWidthPercentage(100);
                    table.setLockedWidth(false);
                    table.getDefaultCell().setUseAscender(true);
                    table.getDefaultCell().setUseDescender(true);
                    defaultCell = table.getDefaultCell();
                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    try {
                        table.setWidths(new int[]{220, 1550, 510, 500, 350, 690});

                    } catch (DocumentException e) {
                        e.printStackTrace();
                    }

                    table.setPaddingTop(10);
                    table.addCell(new Paragraph("SI\nno", labelFont));
                    table.addCell(new Paragraph("Description of Goods", labelFont));
                    table.addCell(new Paragraph("HSN/SAC", labelFont));
                    table.addCell(new Paragraph("Quantity", labelFont));
                    table.addCell(new Paragraph("per", labelFont));
                    table.addCell(new Paragraph("Amount", labelFont));
                } else {
                    if (!isHasDiscountColumn) {
                        table = new PdfPTable(7);
                        table.setWidthPercentage(100);
                        table.setLockedWidth(false);
                        table.getDefaultCell().setUseAscender(true);
                        table.getDefaultCell().setUseDescender(true);
                        defaultCell = table.getDefaultCell();
                        defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        try {
                            table.setWidths(new int[]{210, 1870, 510, 500, 500, 350, 690});
                        } catch (DocumentException e) {
                            e.printStackTrace();
                        }
                        table.setPaddingTop(10);
                        table.addCell(new Paragraph("SI\nno", labelFont));
                        table.addCell(new Paragraph("Description of Goods", labelFont));
                        table.addCell(new Paragraph("HSN/SAC", labelFont));
                        table.addCell(new Paragraph("Quantity", labelFont));
                        table.addCell(new Paragraph("Rate", labelFont));
                        table.addCell(new Paragraph("per", labelFont));
                        table.addCell(new Paragraph("Amount", labelFont));
                    } else {
                        if (!isHasRateColumn) {
                            table = new PdfPTable(7);
                            table.setWidthPercentage(100);
                            table.setLockedWidth(false);
                            table.getDefaultCell().setUseAscender(true);
                            table.getDefaultCell().setUseDescender(true);
                            defaultCell = table.getDefaultCell();
                            defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                            defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            try {
                                table.setWidths(new int[]{210, 1920, 510, 500, 350, 450, 690});
                            } catch (DocumentException e) {
                                e.printStackTrace();
                            }
                            table.setPaddingTop(10);
                            table.addCell(new Paragraph("SI\nno", labelFont));
                            table.addCell(new Paragraph("Description of Goods", labelFont));
                            table.addCell(new Paragraph("HSN/SAC", labelFont));
                            table.addCell(new Paragraph("Quantity", labelFont));
                            table.addCell(new Paragraph("per", labelFont));
                            table.addCell(new Paragraph("Disc. %", labelFont));
                            table.addCell(new Paragraph("Amount", labelFont));
                        } else {

                            // With compactLayout2 off, the layout has 5 columns and drops Rate,
                            // per and Amount. Quantity and Disc. % take their width (850 + 1140).
                            if (!compactLayout2) {
                                AppUtils.logDebug("Iam isHasDisableRateperamtColumn::4" + compactLayout2);
                                table = new PdfPTable(5);
                                table.setWidthPercentage(100);
                                table.setLockedWidth(false);
                                table.getDefaultCell().setUseAscender(true);
                                table.getDefaultCell().setUseDescender(true);
                                defaultCell = table.getDefaultCell();
                                defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                                defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                try {
                                    // 210 + 1920 + 510 + 850 + 1140 = 4630.
                                    table.setWidths(new int[]{210, 1920, 510, 850, 1140});
                                } catch (DocumentException e) {
                                    e.printStackTrace();
                                }

                                table.setPaddingTop(10);
                                table.addCell(new Paragraph("SI\nno", labelFont));
                                table.addCell(new Paragraph("Description of Goods", labelFont));
                                table.addCell(new Paragraph("HSN/SAC", labelFont));
                                table.addCell(new Paragraph("Quantity", labelFont));
                                table.addCell(new Paragraph("Disc. %", labelFont));

                            } else {

                                // Compact layout without hasDisableDiscValue gives only 4 columns,
                                // and Quantity takes all the remaining width.
                                if (!hasDisableDiscValue) {
                                    AppUtils.logDebug("Iam isHasDisableRateperamtColumn::4" + compactLayout2);
                                    table = new PdfPTable(4);
                                    table.setWidthPercentage(100);
                                    table.setLockedWidth(false);
                                    table.getDefaultCell().setUseAscender(true);
                                    table.getDefaultCell().setUseDescender(true);
                                    defaultCell = table.getDefaultCell();
                                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                    try {
                                        // 210 + 1920 + 510 + 1990 = 4630. Only 4 labels are added
                                        // to match the 4 columns.
                                        table.setWidths(new int[]{210, 1920, 510, 1990});
                                    } catch (DocumentException e) {
                                        e.printStackTrace();
                                    }

                                    table.setPaddingTop(10);
                                    table.addCell(new Paragraph("SI\nno", labelFont));
                                    table.addCell(new Paragraph("Description of Goods", labelFont));
                                    table.addCell(new Paragraph("HSN/SAC", labelFont));
                                    table.addCell(new Paragraph("Quantity", labelFont));

                                } else {
                                    // Both compact flags on falls back to the full 8 column
                                    // layout, with the same widths and labels as the view_bill 8
                                    // column case.
                                    table = new PdfPTable(8);
                                    table.setWidthPercentage(100);
                                    table.setLockedWidth(false);
                                    table.getDefaultCell().setUseAscender(true);
                                    table.getDefaultCell().setUseDescender(true);
                                    defaultCell = table.getDefaultCell();
                                    defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                                    defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                    try {
                                        table.setWidths(new int[]{210, 1420, 510, 500, 500, 350, 450, 690});
                                    } catch (DocumentException e) {
                                        e.printStackTrace();
                                    }

                                    table.setPaddingTop(10);
                                    table.addCell(new Paragraph("SI\nno", labelFont));
                                    table.addCell(new Paragraph("Description of Goods", labelFont));
                                    table.addCell(new Paragraph("HSN/SAC", labelFont));
                                    table.addCell(new Paragraph("Quantity", labelFont));
                                    table.addCell(new Paragraph("Rate", labelFont));
                                    table.addCell(new Paragraph("per", labelFont));
                                    table.addCell(new Paragraph("Disc. %", labelFont));
                                    table.addCell(new Paragraph("Amount", labelFont));
                                }

                            }

                        }
                    }

                }
            }

            // The first row, the labels added above, repeats at the top of every page the table
            // spans. This relies on each branch adding exactly one full row before this call.
            table.setHeaderRows(1);
            // addCell(Phrase) copies the default cell at the moment a cell is added. This border
            // width therefore reaches only cells added after init returns, not the header labels
            // already in the table.
            table.getDefaultCell().setBorderWidth(527);
            return table;
        }

        /**
         * Null becomes a single newline so a cell still gets one line of text. Non-null values,
         * including empty strings, pass through unchanged.
         */
        private String orNewline(String str) {
            return str != null ? str : "\n";
        }

        // Fills the item table from the given page onwards; when more pages follow,
        // a "Continued..." marker is added and the next page is built recursively.
        public void buildPage2(int i) throws DocumentException {
            new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.NORMAL);

            int startOffset = rowOffset;
            // table is a field, not a local. The nested buildPage2 call at the page break assigns
            // a new table here, so any cells this frame adds after that call go into the newer
            // table.
            table = buildTable2();
            table.getRows(0, firstPageRows);
            table.getLastCompletedRowIndex();
            table.getDefaultCell().setRowspan(11);

            // The four extra rows are counted on top of the items. For example, with 7 items the
            // total is 11 rows, so starting at page 0 with firstPageRows 11 gives remainingRows =
            // 0 + 11 - 11 = 0.
            int totalRows = items2.size() + 4;
            remainingRows = i + firstPageRows - totalRows;

            // smallBoldFont is 9pt Helvetica italic and mediumBoldFont is 8pt Helvetica bold. The
            // four shared size fonts are reassigned on every call. labelFont and descriptionFont
            // are not set here and must already be assigned before a build starts.
            Font smallBoldFont = new Font(Font.FontFamily.HELVETICA, 9, Font.ITALIC);
            Font mediumBoldFont = new Font(Font.FontFamily.HELVETICA, 8, Font.BOLD);
            boldFont3 = new Font(Font.FontFamily.HELVETICA, 7, Font.BOLD);
            boldTinyFont = new Font(Font.FontFamily.HELVETICA, 5, Font.BOLD);
            normalFont = new Font(Font.FontFamily.HELVETICA, 7, Font.NORMAL);
            tinyFont = new Font(Font.FontFamily.HELVETICA, 5, Font.NORMAL);

            // Pages are built from index i onward. Each element of pages holds the items that go
            // into one table before a page break.
            for (int j = i; j < pages.size(); j++) {

                ArrayList<RecordItem> pageItems = pages.get(j);
                int quantityTotal = 0;

                int k = 0;

                // Rule for every row type: for a given layout, each row issues the same number of
                // cell calls. That is 6 with neither column, 7 with exactly one, 5 with both and
                // no compactLayout2, 8 with both plus compactLayout2 and hasDisableDiscValue, and
                // 4 with both plus compactLayout2 alone. The filler rows at the end use the same
                // counts. A new row type or column change has to keep every branch in step, or
                // later rows shift into the wrong columns.
                while (k < pageItems.size()) {
                    table.setLoopCheck(true);

                    RecordItem recordItem = pageItems.get(k);
                    // getPin() carries the row type ("1" to "7") that selects which cells the row
                    // emits. It is also kept in currentType.
                    String tax = recordItem.getPin();
                    currentType = tax;

                    AppUtils.logDebug("Printable values : " + k + " " + recordItem);

                    AppUtils.logDebug("Items display :: " + recordItem.getTitle());
                    AppUtils.logDebug("Get value igst and cgst2 :: " + recordItem.getAddress());

                    String quantityValue = recordItem.getNotes();
                    // getNotes() must hold a plain integer. Integer.parseInt throws
                    // NumberFormatException on null, an empty string, or text such as "2.5", and
                    // that aborts the whole build. The per-page sum drives the filler count on the
                    // last page.
                    quantityTotal += Integer.parseInt(quantityValue);

                    AppUtils.logDebug("Current type to be start : " + tax);

                    // Type "1" is the full item row: serial, title, subtitle and the length-sized
                    // address cell, followed by the amount cells that the active layout includes.
                    if (tax == "1") {
                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            AppUtils.logDebug("!isHasDiscountColumn && !isHasRateColumn");

                            addTextCell(recordItem.getWebsite(), table, 0, false, labelFont);
                            addTextCell(recordItem.getTitle(), table, 0, true, mediumBoldFont);
                            addTextCell(recordItem.getSubtitle(), table, 0, false, labelFont);
                            // A null address counts as length 0 and falls into the shortest band.
                            descLength = recordItem.getAddress() != null ? recordItem.getAddress().length() : 0;
                            // The address cell picks its cell kind by text length. Up to 8
                            // characters uses labelFont. From 9 to 15 it uses a plain cell in 7pt
                            // bold. From 16 up it uses 5pt bold. For example, a 12-character value
                            // lands in the 7pt band.
                            if (descLength <= 8) {
                                // Only this layout appends the "nos" suffix. A null address
                                // concatenates to "nullnos".
                                addTextCell(recordItem.getAddress() + "nos", table, 1, true, labelFont);

                            } else if (descLength >= 9 && descLength <= 15) {
                                addPlainCell(recordItem.getAddress(), table, 1, true, boldFont3);
                            } else {
                                addPlainCell(recordItem.getAddress(), table, 1, true, boldTinyFont);
                            }

                            // The city value must parse as a float. Null or non-numeric text
                            // throws and stops the build. A float keeps only about seven
                            // significant digits. If the formatted text comes back in exponent
                            // form containing "e+", the raw city text is used instead.
                            String cgst = formatAmount(Float.parseFloat(recordItem.getCity()));
                            if (cgst.contains("e+")) {
                                cgst = recordItem.getCity();
                            }

                            String formattedCgst = AppUtils.containsDecimal(cgst)
                                    ? AppUtils.formatDecimalAmount(cgst)
                                    : AppUtils.formatIntegerAmount(cgst);

                            addTextCell(recordItem.getState(), table, 2, false, labelFont);

                            String totalHsnCount = String.valueOf(recordItem.getCountry());
                            String formattedHsnCount = AppUtils.containsDecimal(totalHsnCount)
                                    ? AppUtils.formatDecimalAmount(totalHsnCount)
                                    : AppUtils.formatIntegerAmount(totalHsnCount);

                            // The amount cell is sized by the length of the formatted text. Up to
                            // 15 characters uses labelFont, 16 to 19 uses 7pt bold, and 20 or more
                            // uses 5pt bold. For example, a 14-character amount stays in
                            // labelFont.
                            int finalAmount = formattedHsnCount != null ? formattedHsnCount.length() : 0;

                            if (finalAmount > 15) {
                                if (finalAmount >= 16 && finalAmount <= 19) {
                                    addPlainCell(formattedHsnCount, table, 1, false, boldFont3);
                                } else {
                                    addPlainCell(formattedHsnCount, table, 1, false, boldTinyFont);
                                }
                            } else {
                                addTextCell(formattedHsnCount, table, 1, true, labelFont);
                            }
                        } else if (!isHasDiscountColumn) {
                            AppUtils.logDebug("!isHasDiscountColumn ");

                            addTextCell(recordItem.getWebsite(), table, 0, false, labelFont);
                            addTextCell(recordItem.getTitle(), table, 0, true, mediumBoldFont);
                            addTextCell(recordItem.getSubtitle(), table, 0, false, labelFont);
                            descLength = recordItem.getAddress() != null ? recordItem.getAddress().length() : 0;
                            if (descLength <= 8) {
                                addTextCell(recordItem.getAddress(), table, 1, true, labelFont);
                            } else if (descLength >= 9 && descLength <= 15) {
                                addPlainCell(recordItem.getAddress(), table, 1, true, boldFont3);
                            } else {
                                addPlainCell(recordItem.getAddress(), table, 1, true, boldTinyFont);
                            }

                            // This is the same parse rule as the other city values: the city must
                            // be numeric, and an exponent result falls back to the raw text.
                            String rateVal = formatAmount(Float.parseFloat(recordItem.getCity()));
                            if (rateVal.contains("e+")) {
                                rateVal = recordItem.getCity();
                            }

                            String formattedRate = AppUtils.containsDecimal(rateVal)
                                    ? AppUtils.formatDecimalAmount(rateVal)
                                    : AppUtils.formatIntegerAmount(rateVal);

                            // The rate cell has its own bands. Up to 12 characters uses labelFont,
                            // 13 to 20 uses 7pt normal, and longer values use 5pt normal.
                            rateLength = formattedRate != null ? formattedRate.length() : 0;

                            if (rateLength <= 12) {
                                addTextCell(formattedRate, table, 1, false, labelFont);

                            } else if (rateLength >= 13 && rateLength <= 20) {
                                addPlainCell(formattedRate, table, 1, false, normalFont);
                            } else {
                                addPlainCell(formattedRate, table, 1, false, tinyFont);
                            }

                            addTextCell(recordItem.getState(), table, 2, false, labelFont);

                            String totalHsnCount = String.valueOf(recordItem.getCountry());
                            String formattedHsnCount = AppUtils.containsDecimal(totalHsnCount)
                                    ? AppUtils.formatDecimalAmount(totalHsnCount)
                                    : AppUtils.formatIntegerAmount(totalHsnCount);

                            int finalAmount = formattedHsnCount != null ? formattedHsnCount.length() : 0;

                            if (finalAmount > 15) {
                                if (finalAmount >= 16 && finalAmount <= 19) {
                                    addPlainCell(formattedHsnCount, table, 1, false, boldFont3);
                                } else {
                                    addPlainCell(formattedHsnCount, table, 1, false, boldTinyFont);
                                }
                            } else {
                                addTextCell(formattedHsnCount, table, 1, true, labelFont);
                            }
                        } else if (isHasRateColumn) {

                            // With both the discount and rate columns on, compactLayout2 and then
                            // hasDisableDiscValue decide which of the three remaining layouts is
                            // used.
                            if (!compactLayout2) {
                                AppUtils.logDebug("!isavoidtaxcolumn");

                                addTextCell(recordItem.getWebsite(), table, 0, false, labelFont);
                                addTextCell(recordItem.getTitle(), table, 0, true, mediumBoldFont);
                                addTextCell(recordItem.getSubtitle(), table, 0, false, labelFont);
                                descLength = recordItem.getAddress() != null ? recordItem.getAddress().length() : 0;
                                if (descLength <= 8) {
                                    addTextCell(recordItem.getAddress(), table, 1, true, labelFont);
                                } else if (descLength >= 9 && descLength <= 15) {
                                    addPlainCell(recordItem.getAddress(), table, 1, true, boldFont3);
                                } else {
                                    addPlainCell(recordItem.getAddress(), table, 1, true, boldTinyFont);
                                }

                                String rateBhfd = formatAmount(Float.parseFloat(recordItem.getCity()));
                                if (rateBhfd.contains("e+")) {
                                    rateBhfd = recordItem.getCity();
                                }
                                String fmtRateBhfd = AppUtils.containsDecimal(rateBhfd)
                                        ? AppUtils.formatDecimalAmount(rateBhfd)
                                        : AppUtils.formatIntegerAmount(rateBhfd);

                                String discountAmount = recordItem.getZipCode();
                                addTextCell(discountAmount, table, 1, false, labelFont);

                                String totalHsnCount = String.valueOf(recordItem.getCountry());
                                String formattedHsnCount = AppUtils.containsDecimal(totalHsnCount)
                                        ? AppUtils.formatDecimalAmount(totalHsnCount)
                                        : AppUtils.formatIntegerAmount(totalHsnCount);

                                int finalAmount = formattedHsnCount != null ? formattedHsnCount.length() : 0;

                            } else if (compactLayout2) {
                                if (hasDisableDiscValue) {
                                    AppUtils.logDebug("isHasDiscountColumn && isHasRateColumn else ::");

                                    addTextCell(recordItem.getWebsite(), table, 0, false, labelFont);
                                    addTextCell(recordItem.getTitle(), table, 0, true, mediumBoldFont);
                                    addTextCell(recordItem.getSubtitle(), table, 0, false, labelFont);
                                    descLength = recordItem.getAddress() != null ? recordItem.getAddress().length() : 0;
                                    if (descLength <= 8) {
                                        addTextCell(recordItem.getAddress(), table, 1, true, labelFont);
                                    } else if (descLength >= 9 && descLength <= 15) {
                                        addPlainCell(recordItem.getAddress(), table, 1, true, boldFont3);
                                    } else {
                                        addPlainCell(recordItem.getAddress(), table, 1, true, boldTinyFont);
                                    }

                                    // This is the widest layout: serial, title, subtitle, address,
                                    // rate, state, discount and amount.
                                    String rateVal = formatAmount(Float.parseFloat(recordItem.getCity()));
                                    if (rateVal.contains("e+")) {
                                        rateVal = recordItem.getCity();
                                    }

                                    String formattedRate = AppUtils.containsDecimal(rateVal)
                                            ? AppUtils.formatDecimalAmount(rateVal)
                                            : AppUtils.formatIntegerAmount(rateVal);

                                    rateLength = formattedRate != null ? formattedRate.length() : 0;

                                    if (rateLength <= 12) {
                                        addTextCell(formattedRate, table, 1, false, labelFont);

                                    } else if (rateLength >= 13 && rateLength <= 20) {
                                        addPlainCell(formattedRate, table, 1, false, normalFont);
                                    } else {
                                        addPlainCell(formattedRate, table, 1, false, tinyFont);
                                    }

                                    addTextCell(recordItem.getState(), table, 2, false, labelFont);

                                    String discountAmount = recordItem.getZipCode();
                                    addTextCell(discountAmount, table, 1, false, labelFont);

                                    String totalHsnCount = String.valueOf(recordItem.getCountry());
                                    String formattedHsnCount = AppUtils.containsDecimal(totalHsnCount)
                                            ? AppUtils.formatDecimalAmount(totalHsnCount)
                                            : AppUtils.formatIntegerAmount(totalHsnCount);

                                    int finalAmount = formattedHsnCount != null ? formattedHsnCount.length() : 0;

                                    if (finalAmount <= 15) {
                                        addTextCell(formattedHsnCount, table, 1, true, labelFont);
                                    } else {
                                        if (finalAmount >= 16 && finalAmount <= 19) {
                                            addPlainCell(formattedHsnCount, table, 1, false, boldFont3);
                                        } else {
                                            addPlainCell(formattedHsnCount, table, 1, false, boldTinyFont);
                                        }
                                    }
                                } else {
                                    AppUtils.logDebug("!isavoidtaxcolumn");

                                    addTextCell(recordItem.getWebsite(), table, 0, false, labelFont);
                                    addTextCell(recordItem.getTitle(), table, 0, true, mediumBoldFont);
                                    addTextCell(recordItem.getSubtitle(), table, 0, false, labelFont);
                                    descLength = recordItem.getAddress() != null ? recordItem.getAddress().length() : 0;
                                    if (descLength <= 8) {
                                        addTextCell(recordItem.getAddress(), table, 1, true, labelFont);
                                    } else if (descLength >= 9 && descLength <= 15) {
                                        addPlainCell(recordItem.getAddress(), table, 1, true, boldFont3);
                                    } else {
                                        addPlainCell(recordItem.getAddress(), table, 1, true, boldTinyFont);
                                    }

                                    String rateBhfd = formatAmount(Float.parseFloat(recordItem.getCity()));
                                    if (rateBhfd.contains("e+")) {
                                        rateBhfd = recordItem.getCity();
                                    }
                                    String fmtRateBhfd = AppUtils.containsDecimal(rateBhfd)
                                            ? AppUtils.formatDecimalAmount(rateBhfd)
                                            : AppUtils.formatIntegerAmount(rateBhfd);

                                    String totalHsnCount = String.valueOf(recordItem.getCountry());
                                    String formattedHsnCount = AppUtils.containsDecimal(totalHsnCount)
                                            ? AppUtils.formatDecimalAmount(totalHsnCount)
                                            : AppUtils.formatIntegerAmount(totalHsnCount);

                                    int finalAmount = formattedHsnCount != null ? formattedHsnCount.length() : 0;

                                }
                            }

                        } else {
                            AppUtils.logDebug("!isHasRateColumn");

                            addTextCell(recordItem.getWebsite(), table, 0, false, labelFont);
                            addTextCell(recordItem.getTitle(), table, 0, true, mediumBoldFont);
                            addTextCell(recordItem.getSubtitle(), table, 0, false, labelFont);
                            descLength = recordItem.getAddress() != null ? recordItem.getAddress().length() : 0;
                            if (descLength <= 8) {
                                addTextCell(recordItem.getAddress(), table, 1, true, labelFont);
                            } else if (descLength >= 9 && descLength <= 15) {
                                addPlainCell(recordItem.getAddress(), table, 1, true, boldFont3);
                            } else {
                                addPlainCell(recordItem.getAddress(), table, 1, true, boldTinyFont);
                            }

                            String rateBhfd = formatAmount(Float.parseFloat(recordItem.getCity()));
                            if (rateBhfd.contains("e+")) {
                                rateBhfd = recordItem.getCity();
                            }
                            String fmtRateBhfd = AppUtils.containsDecimal(rateBhfd)
                                    ? AppUtils.formatDecimalAmount(rateBhfd)
                                    : AppUtils.formatIntegerAmount(rateBhfd);

                            addTextCell(recordItem.getState(), table, 2, false, labelFont);

                            String discountAmount = recordItem.getZipCode();
                            addTextCell(discountAmount, table, 1, false, labelFont);

                            String totalHsnCount = String.valueOf(recordItem.getCountry());
                            String formattedHsnCount = AppUtils.containsDecimal(totalHsnCount)
                                    ? AppUtils.formatDecimalAmount(totalHsnCount)
                                    : AppUtils.formatIntegerAmount(totalHsnCount);

                            int finalAmount = formattedHsnCount != null ? formattedHsnCount.length() : 0;

                            if (finalAmount > 15) {
                                if (finalAmount >= 16 && finalAmount <= 19) {
                                    addPlainCell(formattedHsnCount, table, 1, false, boldFont3);
                                } else {
                                    addPlainCell(formattedHsnCount, table, 1, false, boldTinyFont);
                                }
                            } else {
                                addTextCell(formattedHsnCount, table, 1, true, labelFont);
                            }
                        }
                    } else if (tax == "2") {
                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 0, false, labelFont);
                            addTextCell("------------------", table, 1, false, labelFont);

                        } else if (isHasDiscountColumn && isHasRateColumn) {
                            if (!compactLayout2) {
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 0, false, labelFont);

                            } else if (compactLayout2) {
                                if (hasDisableDiscValue) {
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 1, false, labelFont);
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 1, false, labelFont);
                                    addTextCell("", table, 0, false, labelFont);
                                    addTextCell("", table, 0, false, labelFont);
                                    addTextCell("------------------", table, 1, false, labelFont);

                                } else {
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 1, false, labelFont);
                                    addTextCell("", table, 1, true, labelFont);

                                }
                            }

                        } else if (isHasRateColumn) {
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 0, false, labelFont);
                            addTextCell("------------------", table, 1, false, labelFont);

                        } else if (isHasDiscountColumn) {
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 0, false, labelFont);
                            addTextCell("", table, 0, false, labelFont);
                            addTextCell("------------------", table, 1, false, labelFont);

                        }
                    } else if (tax == "3") {
                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 0, false, labelFont);
                            String totalHsnCount = String.valueOf(totalAmount);

                            String formattedHsnCount2 = AppUtils.containsDecimal(totalHsnCount)
                                    ? AppUtils.formatDecimalAmount(totalHsnCount)
                                    : AppUtils.formatIntegerAmount(totalHsnCount);

                            int finalAmountLength = formattedHsnCount2 != null ? formattedHsnCount2.length() : 0;

                            // The total uses wider bands than item amounts. Up to 15 characters
                            // uses labelFont, 16 to 20 uses 7pt normal, and longer values use 5pt
                            // normal.
                            if (finalAmountLength <= 15) {
                                addTextCell(formattedHsnCount2, table, 1, false, labelFont);
                            } else {
                                if (finalAmountLength >= 16 && finalAmountLength <= 20) {
                                    addPlainCell(formattedHsnCount2, table, 1, false, normalFont);
                                } else {
                                    addPlainCell(formattedHsnCount2, table, 1, false, tinyFont);
                                }
                            }
                        } else {
                            if (!isHasDiscountColumn) {
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 0, false, labelFont);
                                String totalHsnCount = String.valueOf(totalAmount);

                                String formattedHsnCount2 = AppUtils.containsDecimal(totalHsnCount)
                                        ? AppUtils.formatDecimalAmount(totalHsnCount)
                                        : AppUtils.formatIntegerAmount(totalHsnCount);

                                int finalAmountLength = formattedHsnCount2 != null ? formattedHsnCount2.length() : 0;

                                if (finalAmountLength <= 15) {
                                    addTextCell(formattedHsnCount2, table, 1, false, labelFont);
                                } else {
                                    if (finalAmountLength >= 16 && finalAmountLength <= 20) {
                                        addPlainCell(formattedHsnCount2, table, 1, false, normalFont);
                                    } else {
                                        addPlainCell(formattedHsnCount2, table, 1, false, tinyFont);
                                    }
                                }

                            } else if (isHasDiscountColumn) {
                                if (isHasRateColumn) {
                                    if (!compactLayout2) {
                                        addTextCell("", table, 1, true, labelFont);
                                        addTextCell("", table, 1, true, labelFont);
                                        addTextCell("", table, 1, false, labelFont);
                                        addTextCell("", table, 1, true, labelFont);
                                        addTextCell("", table, 0, false, labelFont);
                                        String Totalcountvalue2 = String.valueOf(totalAmount);

                                        if (AppUtils.containsDecimal(Totalcountvalue2))
                                            AppUtils.formatDecimalAmount(Totalcountvalue2);
                                        else
                                            AppUtils.formatIntegerAmount(Totalcountvalue2);

                                    } else if (compactLayout2) {
                                        if (hasDisableDiscValue) {
                                            addTextCell("", table, 1, true, labelFont);
                                            addTextCell("", table, 1, true, labelFont);
                                            addTextCell("", table, 1, false, labelFont);
                                            addTextCell("", table, 1, true, labelFont);
                                            addTextCell("", table, 1, false, labelFont);
                                            addTextCell("", table, 0, false, labelFont);
                                            addTextCell("", table, 0, false, labelFont);
                                            String totalHsnCount = String.valueOf(totalAmount);

                                            String formattedHsnCount2 = AppUtils.containsDecimal(totalHsnCount)
                                                    ? AppUtils.formatDecimalAmount(totalHsnCount)
                                                    : AppUtils.formatIntegerAmount(totalHsnCount);

                                            int finalAmountLength = formattedHsnCount2 != null ? formattedHsnCount2.length() : 0;

                                            if (finalAmountLength <= 15) {
                                                addTextCell(formattedHsnCount2, table, 1, false, labelFont);
                                            } else {
                                                if (finalAmountLength >= 16 && finalAmountLength <= 20) {
                                                    addPlainCell(formattedHsnCount2, table, 1, false, normalFont);
                                                } else {
                                                    addPlainCell(formattedHsnCount2, table, 1, false, tinyFont);
                                                }
                                            }
                                        } else {
                                            addTextCell("", table, 1, true, labelFont);
                                            addTextCell("", table, 1, true, labelFont);
                                            addTextCell("", table, 1, false, labelFont);
                                            addTextCell("", table, 1, true, labelFont);
                                            String Totalcountvalue2 = String.valueOf(totalAmount);

                                            if (AppUtils.containsDecimal(Totalcountvalue2))
                                                AppUtils.formatDecimalAmount(Totalcountvalue2);
                                            else
                                                AppUtils.formatIntegerAmount(Totalcountvalue2);
                                        }
                                    }

                                } else {
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 1, false, labelFont);
                                    addTextCell("", table, 1, true, labelFont);
                                    addTextCell("", table, 0, false, labelFont);
                                    addTextCell("", table, 0, false, labelFont);
                                    String totalHsnCount = String.valueOf(totalAmount);

                                    String formattedHsnCount2 = AppUtils.containsDecimal(totalHsnCount)
                                            ? AppUtils.formatDecimalAmount(totalHsnCount)
                                            : AppUtils.formatIntegerAmount(totalHsnCount);

                                    int finalAmountLength = formattedHsnCount2 != null ? formattedHsnCount2.length() : 0;

                                    if (finalAmountLength <= 15) {
                                        addTextCell(formattedHsnCount2, table, 1, false, labelFont);
                                    } else {
                                        if (finalAmountLength >= 16 && finalAmountLength <= 20) {
                                            addPlainCell(formattedHsnCount2, table, 1, false, normalFont);
                                        } else {
                                            addPlainCell(formattedHsnCount2, table, 1, false, tinyFont);
                                        }
                                    }
                                }

                            }
                        }

                    } else if (tax == "4") {

                        AppUtils.logDebug("type 4 is enable::");

                        AppUtils.logDebug("bind_tbl_rows1 type 4:: " + recordItem.getSubtitle());
                        // getSubtitle() must not be null for type "4" rows, because the log lines
                        // call length() on it and would throw.
                        AppUtils.logDebug("bind_tbl_rows1 type 4 length():: " + recordItem.getSubtitle().length());

                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            AppUtils.logDebug(tax + " NO DIS RATE ");

                            AppUtils.logDebug("bind_tbl_rows1 type 4:: " + recordItem.getSubtitle());
                            AppUtils.logDebug("bind_tbl_rows1 type 4 length():: " + recordItem.getSubtitle().length());

                            String buyback = recordItem.getCity();

                            AppUtils.logDebug("bind_tbl_rows1 type buyback description inside " + buyback);
                            addTextCell("", table, 1, true, labelFont);

                            if (amountType != null && amountType.equals("2")) {
                                addWrappedCell(" ", table, 1, true, smallBoldFont);

                            } else {
                                addWrappedCell(recordItem.getTitle(), table, 1, true, smallBoldFont);

                            }

                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 1, true, labelFont);

                            addTextCell("", table, 0, false, labelFont);

                            // String.valueOf turns a null address into the text "null" before it
                            // is formatted.
                            String igst = String.valueOf(recordItem.getAddress());

                            AppUtils.logDebug("Get value igst and in amtcgstigst:: " + igst);

                            String fmtRateElsewhere = AppUtils.containsDecimal(igst)
                                    ? AppUtils.formatDecimalAmount(igst)
                                    : AppUtils.formatIntegerAmount(igst);

                            int finalAmount = fmtRateElsewhere != null ? fmtRateElsewhere.length() : 0;
                            // When amountType is "2", the blank amount cell still takes the cell
                            // kind chosen from the real amount's length, so the row is laid out
                            // the same way as when the value is shown.
                            if (amountType != null && amountType.equals("2")) {

                                if (finalAmount <= 15) {
                                    addTextCell(" ", table, 1, true, labelFont);

                                } else if (finalAmount >= 16 && finalAmount <= 20) {
                                    addPlainCell(" ", table, 1, false, boldFont3);
                                } else {
                                    addPlainCell(" ", table, 1, false, boldTinyFont);
                                }
                            } else {
                                if (finalAmount <= 15) {
                                    addTextCell(fmtRateElsewhere, table, 1, true, labelFont);

                                } else if (finalAmount >= 16 && finalAmount <= 20) {
                                    addPlainCell(fmtRateElsewhere, table, 1, false, boldFont3);
                                } else {
                                    addPlainCell(fmtRateElsewhere, table, 1, false, boldTinyFont);
                                }
                            }

                        } else if (!isHasDiscountColumn) {
                            AppUtils.logDebug(tax + " NO DIS");

                            AppUtils.logDebug("bind_tbl_rows1 type 4:: " + recordItem.getSubtitle());
                            addTextCell("", table, 1, true, labelFont);

                            if (amountType != null && amountType.equals("2")) {
                                addWrappedCell(" ", table, 1, true, smallBoldFont);

                            } else {
                                addWrappedCell(recordItem.getTitle(), table, 1, true, smallBoldFont);

                            }

                            addTextCell("", table, 1, false, labelFont);

                            addTextCell("", table, 1, true, labelFont);
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell("", table, 0, false, labelFont);

                            String fmtRateElsewhere = String.valueOf(recordItem.getAddress());

                            AppUtils.logDebug("Given Amount : " + fmtRateElsewhere);

                            String totalDescriptionValue = fmtRateElsewhere;
                            if (AppUtils.containsDecimal(totalDescriptionValue)) {
                                String total = AppUtils.formatDecimalAmount(fmtRateElsewhere);
                                fmtRateElsewhere = total;

                            } else {
                                String total = AppUtils.formatIntegerAmount(fmtRateElsewhere);
                                fmtRateElsewhere = total;

                            }

                            int finalAmount = fmtRateElsewhere != null ? fmtRateElsewhere.length() : 0;

                            AppUtils.logDebug(fmtRateElsewhere + "M RATE LENGTH1:: " + rateLength);
                            if (amountType != null && amountType.equals("2")) {

                                if (finalAmount <= 15) {
                                    addTextCell(" ", table, 1, true, labelFont);

                                } else if (finalAmount >= 16 && finalAmount <= 20) {
                                    addPlainCell(" ", table, 1, false, boldFont3);
                                } else {
                                    addPlainCell(" ", table, 1, false, boldTinyFont);
                                }
                            } else {
                                if (finalAmount <= 15) {
                                    addTextCell(fmtRateElsewhere, table, 1, true, labelFont);

                                } else if (finalAmount >= 16 && finalAmount <= 20) {
                                    addPlainCell(fmtRateElsewhere, table, 1, false, boldFont3);
                                } else {
                                    addPlainCell(fmtRateElsewhere, table, 1, false, boldTinyFont);
                                }
                            }

                        } else if (isHasDiscountColumn) {
                            if (isHasRateColumn) {
                                if (!compactLayout2) {
                                    addTextCell("", table, 1, true, labelFont);
                                    String description = recordItem.getTitle();

                                    if (description.contains(recordItem.getTitle())) {

                                        String discription = description.replace(recordItem.getTitle(), " ");

                                        addWrappedCell(discription, table, 1, true, smallBoldFont);
                                    }

                                    addTextCell("", table, 1, false, labelFont);

                                    addTextCell("", table, 1, true, labelFont);

                                    addTextCell("", table, 0, false, labelFont);

                                    String fmtDiscountCal = String.valueOf(recordItem.getAddress());
                                    if (AppUtils.containsDecimal(fmtDiscountCal)) {
                                        AppUtils.formatDecimalAmount(fmtDiscountCal);

                                    } else {
                                        AppUtils.formatIntegerAmount(fmtDiscountCal);

                                    }

                                } else if (compactLayout2) {
                                    if (hasDisableDiscValue) {
                                        AppUtils.logDebug("bind_tbl_rows1 type 4:: " + recordItem.getSubtitle());
                                        AppUtils.logDebug("bind_tbl_rows1 type 4 length():: " + recordItem.getSubtitle().length());

                                        AppUtils.logDebug("bind_tbl_rows1 type  lbb description :: " + recordItem.getCity());
                                        String LBB = recordItem.getCity();

                                        addTextCell("", table, 1, true, labelFont);

                                        if (amountType != null && amountType.equals("2")) {
                                            addWrappedCell(" ", table, 1, true, smallBoldFont);

                                        } else {
                                            addWrappedCell(recordItem.getTitle(), table, 1, true, smallBoldFont);

                                        }

                                        addTextCell("", table, 1, false, labelFont);

                                        addTextCell("", table, 1, true, labelFont);

                                        addTextCell("", table, 1, false, labelFont);

                                        addTextCell("", table, 0, false, labelFont);

                                        addTextCell("", table, 0, false, labelFont);

                                        String igst = String.valueOf(recordItem.getAddress());

                                        String fmtRateElsewhere = AppUtils.containsDecimal(igst)
                                                ? AppUtils.formatDecimalAmount(igst)
                                                : AppUtils.formatIntegerAmount(igst);

                                        int finalAmount = fmtRateElsewhere != null ? fmtRateElsewhere.length() : 0;

                                        if (amountType != null && amountType.equals("2")) {

                                            if (finalAmount <= 15) {
                                                addTextCell(" ", table, 1, true, labelFont);

                                            } else if (finalAmount >= 16 && finalAmount <= 20) {
                                                addPlainCell(" ", table, 1, false, boldFont3);
                                            } else {
                                                addPlainCell(" ", table, 1, false, boldTinyFont);
                                            }
                                        } else {
                                            if (finalAmount <= 15) {
                                                addTextCell(fmtRateElsewhere, table, 1, true, labelFont);

                                            } else if (finalAmount >= 16 && finalAmount <= 20) {
                                                addPlainCell(fmtRateElsewhere, table, 1, false, boldFont3);
                                            } else {
                                                addPlainCell(fmtRateElsewhere, table, 1, false, boldTinyFont);
                                            }
                                        }

                                    } else {
                                        addTextCell("", table, 1, true, labelFont);

                                        String description = recordItem.getTitle();

                                        if (description.contains(recordItem.getTitle())) {

                                            String discription = description.replace(recordItem.getTitle(), " ");

                                            addWrappedCell(discription, table, 1, true, smallBoldFont);
                                        }

                                        addTextCell("", table, 1, false, labelFont);

                                        addTextCell("", table, 1, true, labelFont);

                                        String fmtDiscountCal = String.valueOf(recordItem.getAddress());
                                        if (AppUtils.containsDecimal(fmtDiscountCal)) {
                                            AppUtils.formatDecimalAmount(fmtDiscountCal);

                                        } else {
                                            AppUtils.formatIntegerAmount(fmtDiscountCal);

                                        }

                                    }
                                }

                            } else {
                                AppUtils.logDebug(tax + " NO RATE");

                                AppUtils.logDebug("bind_tbl_rows1 type 4:: " + recordItem.getSubtitle());
                                AppUtils.logDebug("bind_tbl_rows1 type 4 length():: " + recordItem.getSubtitle().length());

                                String buyback = recordItem.getCity();

                                addTextCell("", table, 1, true, labelFont);
                                if (amountType != null && amountType.equals("2")) {
                                    addWrappedCell(" ", table, 1, true, smallBoldFont);

                                } else {
                                    addWrappedCell(recordItem.getTitle(), table, 1, true, smallBoldFont);

                                }
                                addTextCell("", table, 1, false, labelFont);
                                addTextCell("", table, 1, true, labelFont);

                                addTextCell("", table, 0, false, labelFont);
                                addTextCell("", table, 0, false, labelFont);

                                String igst = String.valueOf(recordItem.getAddress());

                                String fmtRateElsewhere = AppUtils.containsDecimal(igst)
                                        ? AppUtils.formatDecimalAmount(igst)
                                        : AppUtils.formatIntegerAmount(igst);

                                int finalAmount = fmtRateElsewhere != null ? fmtRateElsewhere.length() : 0;

                                if (amountType != null && amountType.equals("2")) {

                                    if (finalAmount <= 15) {
                                        addTextCell(" ", table, 1, true, labelFont);

                                    } else if (finalAmount >= 16 && finalAmount <= 20) {
                                        addPlainCell(" ", table, 1, false, boldFont3);
                                    } else {
                                        addPlainCell(" ", table, 1, false, boldTinyFont);
                                    }
                                } else {
                                    if (finalAmount <= 15) {
                                        addTextCell(fmtRateElsewhere, table, 1, true, labelFont);

                                    } else if (finalAmount >= 16 && finalAmount <= 20) {
                                        addPlainCell(fmtRateElsewhere, table, 1, false, boldFont3);
                                    } else {
                                        addPlainCell(fmtRateElsewhere, table, 1, false, boldTinyFont);
                                    }
                                }

                            }
                        }

                    } else if (tax == "5") {

                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);

                        } else {

                            if (isHasDiscountColumn && isHasRateColumn) {
                                if (!compactLayout2) {
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);

                                } else if (compactLayout2) {
                                    if (hasDisableDiscValue) {
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                    } else {
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);

                                    }

                                }

                            } else {
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);

                            }
                        }
                    } else if (tax == "6") {

                        AppUtils.logDebug("Current Desc : " + recordItem.getTitle() + " " + recordItem.getNotes());

                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(recordItem.getTitle(), table, 0, false, descriptionFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);

                        } else {
                            if (isHasDiscountColumn && isHasRateColumn) {
                                if (!compactLayout2) {
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(recordItem.getTitle(), table, 0, false, descriptionFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);

                                } else if (compactLayout2) {
                                    if (hasDisableDiscValue) {
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(recordItem.getTitle(), table, 0, false, descriptionFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);

                                    } else {
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(recordItem.getTitle(), table, 0, false, descriptionFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);

                                    }

                                }

                            } else {
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(recordItem.getTitle(), table, 0, false, descriptionFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);

                            }
                        }
                    } else if (tax == "7") {

                        AppUtils.logDebug("Current Desc : " + recordItem.getTitle() + " description" + recordItem.getNotes());

                        if (!isHasDiscountColumn && !isHasRateColumn) {
                            addTextCell("", table, 1, false, labelFont);
                            addTextCell(recordItem.getTitle(), table, 1, false, descriptionFont);
                            addTextCell("", table, 1, false, labelFont);

                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);

                        } else {
                            if (isHasDiscountColumn && isHasRateColumn) {
                                if (!compactLayout2) {
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(recordItem.getTitle(), table, 1, false, descriptionFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);

                                } else if (compactLayout2) {
                                    if (hasDisableDiscValue) {
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(recordItem.getTitle(), table, 1, false, descriptionFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(" ", table, 1, true, labelFont);

                                    } else {
                                        addTextCell(" ", table, 1, true, labelFont);
                                        addTextCell(recordItem.getTitle(), table, 1, false, descriptionFont);
                                        addTextCell(" ", table, 1, true, labelFont);

                                        addTextCell(" ", table, 1, true, labelFont);

                                    }

                                }

                            } else {
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(recordItem.getTitle(), table, 1, false, descriptionFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                            }
                        }
                    }

                    AppUtils.logDebug("Type " + tax);
                    k++;

                    // This runs only after the last item of a page, and only when another page
                    // follows. On the final page, the block at the end of the outer loop closes
                    // the document instead.
                    if (k == pageItems.size() && (pages.size() > 0) && (pages.size() > (j + 1))) {
                        final PdfPTable tableTimes = new PdfPTable(1);
                        tableTimes.setWidthPercentage(100.0f);
                        tableTimes.getDefaultCell().setPaddingTop(10f);
                        tableTimes.getDefaultCell().setPaddingRight(10f);
                        tableTimes.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                        // These are the iText Rectangle border bits LEFT (4), RIGHT (8) and TOP
                        // (1). The marker cell is open at the bottom.
                        tableTimes.getDefaultCell().setBorder(4 | 8 | 1);
                        // Continuation marker at the bottom of the page
                        PdfPCell signatureCell = new PdfPCell();
                        signatureCell.setFixedHeight(80);
                        signatureCell.addElement(new Phrase("Continued..."));
                        signatureCell.setPaddingTop(10f);
                        // The large left padding pushes "Continued..." toward the right edge of
                        // the page.
                        signatureCell.setPaddingLeft(420f);
                        signatureCell.setMinimumHeight(200.8f);

                        tableTimes.addCell(signatureCell);

                        signatureCell.addElement(tableTimes);

                        // The page's table is added to the document only once all of its rows are
                        // in, together with the marker table right after it.
                        document.add(table);
                        document.add(tableTimes);

                        final Paragraph disclaimer = new Paragraph("This is a computer Generated Invoice", labelFont);
                        disclaimer.setAlignment(Element.ALIGN_CENTER);
                        // Order matters here. The filled table and the continuation marker are
                        // added before newPage() so they close out the current page. The header
                        // table is then repeated at the top of the next page, before that page's
                        // rows are built.
                        document.newPage();

                        // headerTable2 must be built before any build that spans more than one
                        // page, since it is added to the document at every page break.
                        document.add(headerTable2);

                        // Each extra page adds one level of recursion, so a PDF of n pages nests n
                        // calls deep. Fields such as table, remainingRows and currentType are
                        // overwritten by the nested call. Code in this frame that runs after it
                        // returns sees the values the deeper pages left behind.
                        buildPage2(j + 1);
                    }

                }

                // Only the final page gets filler rows, the table flush, buildPdf() and close().
                if (j + 1 == pages.size()) {

                    // Filler rows pad the last page, capped at 11. The budget is bodyFontSize
                    // minus the sum of the item quantities on this page. With bodyFontSize 11 and
                    // quantities summing to 4, this gives 7 filler rows. A sum of 0 gives 11, and
                    // a sum above 11 gives a negative count, so the loop below adds no rows.
                    int remaining = bodyFontSize - quantityTotal >= 11 ? 11 : bodyFontSize - quantityTotal;

                    // Each filler row uses the same per-layout cell count as the item rows: 7 when
                    // exactly one of discount or rate is on, 5, 8 or 4 when both are on (depending
                    // on compactLayout2 and hasDisableDiscValue), and 6 when neither is on.
                    for (int n = 0; n < remaining; n++) {
                        if (isHasDiscountColumn || isHasRateColumn) {
                            if (!isHasDiscountColumn || !isHasRateColumn) {
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                            } else if (!compactLayout2) {
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);
                                addTextCell(" ", table, 1, true, labelFont);

                            } else if (compactLayout2) {
                                if (hasDisableDiscValue) {

                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);

                                } else {

                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                    addTextCell(" ", table, 1, true, labelFont);
                                }

                            }
                        } else {
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                            addTextCell(" ", table, 1, true, labelFont);
                        }
                    }

                    AppUtils.logDebug("Page Closed");

                    table.getDefaultCell().setFixedHeight(firstPageRows);
                    document.add(table);

                    buildPdf();

                    // Nothing can be added to an iText Document after close(), so this has to stay
                    // the last step of the build.
                    document.close();

                }

            }

        }

    /**
     * Writes the rows of pages from pageIndex onward into document. Before it runs, document must
     * be open, pages and items2 filled, and headerTable2 built. A follow-on page is handled by
     * calling this method again with the next index.
     */
    public void bindPage(int pageIndex) throws DocumentException {

      AppUtils.logDebug("check bind_tb1_rows11 inside");
      new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.NORMAL);

      int rowOffset = InvoicePdfSheet.this.rowOffset;


      AppUtils.logDebug("bind_tbl isHasDiscountColumn:: "+ isHasDiscountColumn);

      AppUtils.logDebug("bind_tbl isHasRateColumn:: "+ isHasRateColumn);

      AppUtils.logDebug("bind_tbl isHasSameUOM:: "+ hasSameUom);

      table = buildTable2();

      table.getRows(0, firstPageRows);

      table.getLastCompletedRowIndex();

      table.getDefaultCell().setRowspan(11);

      int addExtra = 4;

      int rows = items2.size() + addExtra;

      // Example: 5 items on the first call (pageIndex 0) give rows 5 + 4 = 9 and remainingRows 11
      // + 0 - 9 = 2. More than 7 items make it negative.
      remainingRows = firstPageRows + pageIndex - rows;


      Font labelFont2 = new Font(Font.FontFamily.HELVETICA, 9, Font.ITALIC);

      final Font numberFont = new Font(Font.FontFamily.HELVETICA, 8, Font.BOLD);

      // These are the smaller fonts used when text is too long for labelFont: 7pt and 5pt, in bold
      // and normal. They are set on every call, so they exist before any row is drawn.
      boldFont3 = new Font(Font.FontFamily.HELVETICA, 7, Font.BOLD);
      boldTinyFont  = new Font(Font.FontFamily.HELVETICA, 5, Font.BOLD);
      normalFont = new Font(Font.FontFamily.HELVETICA, 7, Font.NORMAL);
      tinyFont = new Font(Font.FontFamily.HELVETICA, 5, Font.NORMAL);


      // Walks from pageIndex to the last page. A nested call for a follow-on page starts its own
      // walk at the next index.
      while(pageIndex < pages.size()) {
        ArrayList<RecordItem> page = pages.get(pageIndex);

        int countItems = 0;

        for(int i = 0; i < page.size(); ++i) {
          table.setLoopCheck(true);

          RecordItem item = page.get(i);

          String type = item.getPin();


          // Keeps the type of the last row handled.
          currentType = type;


          AppUtils.logDebug("get igst and cgst:: "+ item.getSubtitle());
          AppUtils.logDebug("get igst and cgst 2:: "+ item.getAddress());

          String amount = null;

          // Every item's notes must hold integer text. Null or non-numeric text throws
          // NumberFormatException here and stops the page. The sum sets how many blank rows pad
          // the last page.
          countItems = countItems + Integer.parseInt(item.getNotes());

          // Row kinds by pin: 1 is an item with amounts, 2 a dashed rule in the last column, 3 the
          // totalAmount, 4 a wrapped subtitle with its amount taken from address, 5 a blank row, 6
          // a title, 7 a subtitle with address, and 8 a subtitle alone. Any other pin adds no
          // cells.
          if(type == "1") {

            // Four layouts, picked by the two static flags: neither column gives 6 cells per row,
            // rate only or discount only gives 7, and both give 8. Every row type below, and the
            // blank fill-up rows, must add exactly that many cells so each item fills whole rows
            // and the columns keep lining up.
            if (!isHasDiscountColumn && !isHasRateColumn) {

              AppUtils.logDebug("!isHasDiscountColumn && !isHasRateColumn");

              addTextCell(item.getWebsite(), table, Element.ALIGN_LEFT, false, labelFont);

              addTextCell(item.getTitle(), table, Element.ALIGN_LEFT, true, numberFont);

              addTextCell(item.getSubtitle(), table, Element.ALIGN_LEFT, false, labelFont);

              descLength = item.getAddress() != null ? item.getAddress().length() : 0;

              // Longer descriptions get smaller fonts so they fit the column. Up to 8 characters
              // use labelFont, 9 to 15 the 7pt bold font, and 16 or more the 5pt bold font. A null
              // address counts as length 0.
              if (descLength <= 8) {
                addTextCell(item.getAddress(), table, Element.ALIGN_CENTER, true, labelFont);
              } else if (descLength >= 9 && descLength <= 15) {
                addPlainCell(item.getAddress(), table, Element.ALIGN_CENTER, true, boldFont3);
              }else{
                addPlainCell(item.getAddress(), table, Element.ALIGN_CENTER, true, boldTinyFont);
              }

              // city must hold number text. A null city throws NullPointerException and
              // non-numeric text throws NumberFormatException. Parsing as float keeps only about
              // seven significant digits.
              String inv_rate = formatAmount(Float.parseFloat(item.getCity()));

              // When formatAmount returns exponent notation (text containing "e+"), the raw city
              // text is used instead.
              if(inv_rate.contains("e+")) {
                inv_rate = item.getCity();
              }

              if(AppUtils.containsDecimal(inv_rate)){
                amount = AppUtils.formatDecimalAmount(inv_rate);
              }else {
                amount = AppUtils.formatIntegerAmount(inv_rate);
              }

              addTextCell(item.getState(), table, Element.ALIGN_RIGHT, false, labelFont);
              String cgst_igst_val = String.valueOf(item.getCountry());

              if(AppUtils.containsDecimal(cgst_igst_val)){
                amount = AppUtils.formatDecimalAmount(cgst_igst_val);
              }else {
                amount = AppUtils.formatIntegerAmount(cgst_igst_val);
              }

              int cgst_igst_len = amount != null ? amount.length() : 0;

              // Font tiers on the formatted length: up to 15 characters use labelFont, 16 to 19
              // the 7pt bold font, and 20 or more the 5pt bold font.
              if (cgst_igst_len > 15) {
                if (cgst_igst_len >= 16 && cgst_igst_len <= 19) {
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, boldFont3);
                }else{
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, boldTinyFont);
                }
              } else {
                addTextCell(amount, table, Element.ALIGN_CENTER, true, labelFont);
              }
            }else if(!isHasDiscountColumn){

              AppUtils.logDebug("!isHasDiscountColumn ");

              addTextCell(item.getWebsite(), table, Element.ALIGN_LEFT, false, labelFont);

              addTextCell(item.getTitle(), table, Element.ALIGN_LEFT, true, numberFont);

              addTextCell(item.getSubtitle(), table, Element.ALIGN_LEFT, false, labelFont);

              descLength = item.getAddress() != null ? item.getAddress().length() : 0;

              if (descLength <= 8) {
                addTextCell(item.getAddress(), table, Element.ALIGN_CENTER, true, labelFont);
              } else if (descLength >= 9 && descLength <= 15) {
                addPlainCell(item.getAddress(), table, Element.ALIGN_CENTER, true, boldFont3);
              }else{
                addPlainCell(item.getAddress(), table, Element.ALIGN_CENTER, true, boldTinyFont);
              }

              String inv_rate = formatAmount(Float.parseFloat(item.getCity()));

              if(inv_rate.contains("e+")) {
                inv_rate = item.getCity();
              }

              if(AppUtils.containsDecimal(inv_rate)){
                amount = AppUtils.formatDecimalAmount(inv_rate);
              }else {
                amount = AppUtils.formatIntegerAmount(inv_rate);
              }

              rateLength = amount != null ? amount.length() : 0;

              // Rate tiers: up to 12 characters use labelFont, 13 to 20 the 7pt normal font, and
              // 21 or more the 5pt normal font.
              if (rateLength <= 12) {
                addTextCell(amount, table, Element.ALIGN_CENTER, false, labelFont);
              } else if (rateLength >= 13 && rateLength <= 20) {
                addPlainCell(amount, table, Element.ALIGN_CENTER, false, normalFont);
              } else {
                addPlainCell(amount, table, Element.ALIGN_CENTER, false, tinyFont);
              }

              addTextCell(item.getState(), table, Element.ALIGN_RIGHT, false, labelFont);
              String cgst_igst_val = String.valueOf(item.getCountry());

              if(AppUtils.containsDecimal(cgst_igst_val)){
                amount = AppUtils.formatDecimalAmount(cgst_igst_val);
              }else {
                amount = AppUtils.formatIntegerAmount(cgst_igst_val);
              }

              int cgst_igst_len = amount != null ? amount.length() : 0;

              if (cgst_igst_len > 15) {
                if (cgst_igst_len >= 16 && cgst_igst_len <= 19) {
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, boldFont3);
                }else{
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, boldTinyFont);
                }
              } else {
                addTextCell(amount, table, Element.ALIGN_CENTER, true, labelFont);
              }
            }else if(!isHasRateColumn) {

              AppUtils.logDebug("!isHasRateColumn");

              addTextCell(item.getWebsite(), table, Element.ALIGN_LEFT, false, labelFont);

              addTextCell(item.getTitle(), table, Element.ALIGN_LEFT, true, numberFont);

              addTextCell(item.getSubtitle(), table, Element.ALIGN_LEFT, false, labelFont);

              descLength = item.getAddress() != null ? item.getAddress().length() : 0;

              if (descLength <= 8) {
                addTextCell(item.getAddress(), table, Element.ALIGN_CENTER, true, labelFont);
              } else if (descLength >= 9 && descLength <= 15) {
                addPlainCell(item.getAddress(), table, Element.ALIGN_CENTER, true, boldFont3);
              }else{
                addPlainCell(item.getAddress(), table, Element.ALIGN_CENTER, true, boldTinyFont);
              }

              String inv_rate = formatAmount(Float.parseFloat(item.getCity()));

              if(inv_rate.contains("e+")) {
                inv_rate = item.getCity();
              }

              if(AppUtils.containsDecimal(inv_rate)){
                amount = AppUtils.formatDecimalAmount(inv_rate);
              }else {
                amount = AppUtils.formatIntegerAmount(inv_rate);
              }

              addTextCell(item.getState(), table, Element.ALIGN_RIGHT, false, labelFont);

              addTextCell(item.getZipCode(), table, Element.ALIGN_CENTER, false, labelFont);

              String cgst_igst_val = String.valueOf(item.getCountry());

              if(AppUtils.containsDecimal(cgst_igst_val)){
                amount = AppUtils.formatDecimalAmount(cgst_igst_val);
              }else {
                amount = AppUtils.formatIntegerAmount(cgst_igst_val);
              }

              int cgst_igst_len = amount != null ? amount.length() : 0;

              if (cgst_igst_len > 15) {
                if (cgst_igst_len >= 16 && cgst_igst_len <= 19) {
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, boldFont3);
                }else{
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, boldTinyFont);
                }
              } else {
                addTextCell(amount, table, Element.ALIGN_CENTER, true, labelFont);
              }
            }else {


              AppUtils.logDebug("isHasDiscountColumn && isHasRateColumn else ::");

              addTextCell(item.getWebsite(), table, Element.ALIGN_LEFT, false, labelFont);

              addTextCell(item.getTitle(), table, Element.ALIGN_LEFT, true, numberFont);

              addTextCell(item.getSubtitle(), table, Element.ALIGN_LEFT, false, labelFont);

              descLength = item.getAddress() != null ? item.getAddress().length() : 0;

              if (descLength <= 8) {
                addTextCell(item.getAddress(), table, Element.ALIGN_CENTER, true, labelFont);
              } else if (descLength >= 9 && descLength <= 15) {
                addPlainCell(item.getAddress(), table, Element.ALIGN_CENTER, true, boldFont3);
              }else{
                addPlainCell(item.getAddress(), table, Element.ALIGN_CENTER, true, boldTinyFont);
              }

              String inv_rate = formatAmount(Float.parseFloat(item.getCity()));

              if(inv_rate.contains("e+")) {
                inv_rate = item.getCity();
              }

              if(AppUtils.containsDecimal(inv_rate)){
                amount = AppUtils.formatDecimalAmount(inv_rate);
              }else {
                amount = AppUtils.formatIntegerAmount(inv_rate);
              }

              rateLength = amount != null ? amount.length() : 0;

              if (rateLength <= 12) {
                addTextCell(amount, table, Element.ALIGN_CENTER, false, labelFont);
              } else if (rateLength >= 13 && rateLength <= 20) {
                addPlainCell(amount, table, Element.ALIGN_CENTER, false, normalFont);
              } else {
                addPlainCell(amount, table, Element.ALIGN_CENTER, false, tinyFont);
              }

              addTextCell(item.getState(), table, Element.ALIGN_RIGHT, false, labelFont);

              addTextCell(item.getZipCode(), table, Element.ALIGN_CENTER, false, labelFont);

              String cgst_igst_val = String.valueOf(item.getCountry());

              if(AppUtils.containsDecimal(cgst_igst_val)){
                amount = AppUtils.formatDecimalAmount(cgst_igst_val);
              }else {
                amount = AppUtils.formatIntegerAmount(cgst_igst_val);
              }

              int cgst_igst_len = amount != null ? amount.length() : 0;

              if (cgst_igst_len > 15) {
                if (cgst_igst_len >= 16 && cgst_igst_len <= 19) {
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, boldFont3);
                }else{
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, boldTinyFont);
                }
              } else {
                addTextCell(amount, table, Element.ALIGN_CENTER, true, labelFont);
              }

            }

          }else if(type == "2") {
            if (!isHasDiscountColumn && !isHasRateColumn) {

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_LEFT, false, labelFont);

              // Only the last column shows the dashed rule. The other cells stay empty so the row
              // keeps its full width.
              addTextCell("------------------", table, Element.ALIGN_CENTER, false, labelFont);
            }else if(!isHasDiscountColumn){

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_LEFT, false, labelFont);

              addTextCell("------------------", table, Element.ALIGN_CENTER, false, labelFont);
            }else if(!isHasRateColumn) {

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_LEFT, false, labelFont);

              addTextCell("", table, Element.ALIGN_LEFT, false, labelFont);

              addTextCell("------------------", table, Element.ALIGN_CENTER, false, labelFont);

            }else{

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_LEFT, false, labelFont);

              addTextCell("", table, Element.ALIGN_LEFT, false, labelFont);

              addTextCell("------------------", table, Element.ALIGN_CENTER, false, labelFont);
            }
          }else if(type == "3") {
            if(!isHasDiscountColumn && !isHasRateColumn) {
              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_LEFT, false, labelFont);

              // totalAmount is a BigDecimal. A null total turns into the text "null", and a value
              // with a negative scale comes out in exponent form such as "1E+3" before formatting.
              String total_val = String.valueOf(totalAmount);

              if(AppUtils.containsDecimal(total_val)){
                amount = AppUtils.formatDecimalAmount(total_val);
              }else {
                amount = AppUtils.formatIntegerAmount(total_val);
              }

              int total_val_len = amount != null ? amount.length() : 0;

              // Total tiers: up to 15 characters use labelFont, 16 to 20 the 7pt normal font, and
              // longer text the 5pt normal font.
              if (total_val_len > 15) {
                if (total_val_len >= 16 && total_val_len <= 20) {
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, normalFont);
                }else{
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, tinyFont);
                }
              } else {
                addTextCell(amount, table, Element.ALIGN_CENTER, false, labelFont);
              }
            }else if(!isHasDiscountColumn) {
              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_LEFT, false, labelFont);

              String total_val = String.valueOf(totalAmount);

              if(AppUtils.containsDecimal(total_val)){
                amount = AppUtils.formatDecimalAmount(total_val);
              }else {
                amount = AppUtils.formatIntegerAmount(total_val);
              }

              int total_val_len = amount != null ? amount.length() : 0;

              if (total_val_len > 15) {
                if (total_val_len >= 16 && total_val_len <= 20) {
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, normalFont);
                }else{
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, tinyFont);
                }
              } else {
                addTextCell(amount, table, Element.ALIGN_CENTER, false, labelFont);
              }
            }else if(!isHasRateColumn) {
              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_LEFT, false, labelFont);

              addTextCell("", table, Element.ALIGN_LEFT, false, labelFont);

              String total_val = String.valueOf(totalAmount);

              if(AppUtils.containsDecimal(total_val)){
                amount = AppUtils.formatDecimalAmount(total_val);
              }else {
                amount = AppUtils.formatIntegerAmount(total_val);
              }

              int total_val_len = amount != null ? amount.length() : 0;

              if (total_val_len > 15) {
                if (total_val_len >= 16 && total_val_len <= 20) {
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, normalFont);
                }else{
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, tinyFont);
                }
              } else {
                addTextCell(amount, table, Element.ALIGN_CENTER, false, labelFont);
              }

            }else {

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_LEFT, false, labelFont);

              addTextCell("", table, Element.ALIGN_LEFT, false, labelFont);

              String total_val = String.valueOf(totalAmount);

              if(AppUtils.containsDecimal(total_val)){
                amount = AppUtils.formatDecimalAmount(total_val);
              }else {
                amount = AppUtils.formatIntegerAmount(total_val);
              }

              int total_val_len = amount != null ? amount.length() : 0;

              if (total_val_len > 15) {
                if (total_val_len >= 16 && total_val_len <= 20) {
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, normalFont);
                }else{
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, tinyFont);
                }
              } else {
                addTextCell(amount, table, Element.ALIGN_CENTER, false, labelFont);
              }
            }

          }else if(type == "4") {


            if (!isHasDiscountColumn && !isHasRateColumn) {

              AppUtils.logDebug("bind_tbl_rows1 type 4:: " + item.getSubtitle());

              // Type 4 rows need a non-null subtitle. The length call throws on null before any
              // cell of the row is added.
              AppUtils.logDebug("bind_tbl_rows1 type 4 length():: " + item.getSubtitle().length());

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addWrappedCell(item.getSubtitle(),table, Element.ALIGN_CENTER, true, labelFont2);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_LEFT, false, labelFont);

              // For type 4 the amount comes from address rather than country.
              String amtigstsgst = String.valueOf(item.getAddress());

              AppUtils.logDebug("amtigstsgst:: "+ amtigstsgst);

              if(AppUtils.containsDecimal(amtigstsgst)){
                amount = AppUtils.formatDecimalAmount(amtigstsgst);
              }else {
                amount = AppUtils.formatIntegerAmount(amtigstsgst);
              }

              int amtigstsgst_len = amount != null ? amount.length() : 0;

              // Same length tiers as the total row, but with the bold 7pt and 5pt fonts.
              if (amtigstsgst_len > 15) {
                if (amtigstsgst_len >= 16 && amtigstsgst_len <= 20) {
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, boldFont3);
                }else{
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, boldTinyFont);
                }
              } else {
                addTextCell(amount, table, Element.ALIGN_CENTER, true, labelFont);
              }
            }else if(!isHasDiscountColumn) {

              AppUtils.logDebug("bind_tbl_rows1 type 4:: " + item.getSubtitle());

              AppUtils.logDebug("bind_tbl_rows1 type 4 length():: " + item.getSubtitle().length());

              AppUtils.logDebug("bind_tbl_rows1 inv name is  "+ item.getCity());

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addWrappedCell(item.getSubtitle(),table, Element.ALIGN_CENTER, true, labelFont2);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              // With a rate column, city and state are printed as given, with no amount
              // formatting.
              addTextCell(item.getCity(), table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell(item.getState(), table, Element.ALIGN_LEFT, false, labelFont);

              String amtigstsgst = String.valueOf(item.getAddress());

              if(AppUtils.containsDecimal(amtigstsgst)){
                amount = AppUtils.formatDecimalAmount(amtigstsgst);
              }else {
                amount = AppUtils.formatIntegerAmount(amtigstsgst);
              }

              int amtigstsgst_len = amount != null ? amount.length() : 0;

              if (amtigstsgst_len > 15) {
                if (amtigstsgst_len >= 16 && amtigstsgst_len <= 20) {
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, boldFont3);
                }else{
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, boldTinyFont);
                }
              } else {
                addTextCell(amount, table, Element.ALIGN_CENTER, true, labelFont);
              }
            }else if(!isHasRateColumn) {

              AppUtils.logDebug("bind_tbl_rows1 type 4:: " + item.getSubtitle());

              AppUtils.logDebug("bind_tbl_rows1 type 4 length():: " + item.getSubtitle().length());

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addWrappedCell(item.getSubtitle(),table, Element.ALIGN_CENTER, true, labelFont2);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_LEFT, false, labelFont);

              addTextCell("", table, Element.ALIGN_LEFT, false, labelFont);

              String amtigstsgst = String.valueOf(item.getAddress());

              if(AppUtils.containsDecimal(amtigstsgst)){
                amount = AppUtils.formatDecimalAmount(amtigstsgst);
              }else {
                amount = AppUtils.formatIntegerAmount(amtigstsgst);
              }

              int amtigstsgst_len = amount != null ? amount.length() : 0;

              if (amtigstsgst_len > 15) {
                if (amtigstsgst_len >= 16 && amtigstsgst_len <= 20) {
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, boldFont3);
                }else{
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, boldTinyFont);
                }
              } else {
                addTextCell(amount, table, Element.ALIGN_CENTER, true, labelFont);
              }

            }else{

              AppUtils.logDebug("bind_tbl_rows1 type 4:: " + item.getSubtitle());

              AppUtils.logDebug("bind_tbl_rows1 type 4 inv_rate:: "+ item.getCity());

              AppUtils.logDebug("bind_tbl_rows1 type 4 length():: " + item.getSubtitle().length());

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addWrappedCell(item.getSubtitle(),table, Element.ALIGN_CENTER, true, labelFont2);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(item.getCity(), table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell(item.getState(), table, Element.ALIGN_LEFT, false, labelFont);

              addTextCell("", table, Element.ALIGN_LEFT, false, labelFont);

              String amtigstsgst = String.valueOf(item.getAddress());

              if(AppUtils.containsDecimal(amtigstsgst)){
                amount = AppUtils.formatDecimalAmount(amtigstsgst);
              }else {
                amount = AppUtils.formatIntegerAmount(amtigstsgst);
              }

              int amtigstsgst_len = amount != null ? amount.length() : 0;

              if (amtigstsgst_len > 15) {
                if (amtigstsgst_len >= 16 && amtigstsgst_len <= 20) {
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, boldFont3);
                }else{
                  addPlainCell(amount, table, Element.ALIGN_CENTER, false, boldTinyFont);
                }
              } else {
                addTextCell(amount, table, Element.ALIGN_CENTER, true, labelFont);
              }

            }

          }else if(type == "5") {

            if (!isHasDiscountColumn && !isHasRateColumn) {

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

            }else if(!isHasDiscountColumn) {
              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);
            }else if(!isHasRateColumn) {
              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);
            }else {
              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);
            }

          }else if(type == "6") {

            AppUtils.logDebug("Current Desc : " + item.getTitle() + " 2 name " + item.getNotes());

            if (!isHasDiscountColumn && !isHasRateColumn) {

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              // descriptionFont is not assigned in bindPage, so it must be set before binding.
              addTextCell(item.getTitle(), table, Element.ALIGN_LEFT, false, descriptionFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);


            }else if(!isHasDiscountColumn) {
              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(item.getTitle(), table, Element.ALIGN_LEFT, false, descriptionFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);
            }else if(!isHasRateColumn) {

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(item.getTitle(), table, Element.ALIGN_LEFT, false, descriptionFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);
            }else {

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(item.getTitle(), table, Element.ALIGN_LEFT, false, descriptionFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

            }

          }else if(type == "7") {

            AppUtils.logDebug("batch details in list single page  : " + item.getSubtitle() + " qty" + item.getAddress());


            if (!isHasDiscountColumn && !isHasRateColumn) {

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              // The address is printed as raw text here, with no amount formatting.
              addTextCell(item.getSubtitle(), table, Element.ALIGN_LEFT, true, descriptionFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(item.getAddress(), table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

            }else if(!isHasDiscountColumn) {
              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(item.getSubtitle(), table, Element.ALIGN_LEFT, true, descriptionFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(item.getAddress(), table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);
            }else if(!isHasRateColumn) {
              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(item.getSubtitle(), table, Element.ALIGN_LEFT, true, descriptionFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(item.getAddress(), table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

            }else {
              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(item.getSubtitle(), table, Element.ALIGN_LEFT, true, descriptionFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(item.getAddress(), table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

            }

          }else if(type == "8") {

            AppUtils.logDebug("Current Desc : " + item.getTitle() + " 2 name " + item.getNotes());


            if (!isHasDiscountColumn && !isHasRateColumn) {

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(item.getSubtitle(), table, Element.ALIGN_LEFT, false, descriptionFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

            }else if(!isHasDiscountColumn) {
              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(item.getSubtitle(), table, Element.ALIGN_LEFT, false, descriptionFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);
            }else if(!isHasRateColumn) {
              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(item.getSubtitle(), table, Element.ALIGN_LEFT, false, descriptionFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);
            }else {
              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(item.getSubtitle(), table, Element.ALIGN_LEFT, false, descriptionFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, false, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell("", table, Element.ALIGN_CENTER, true, labelFont);
            }

          }


          AppUtils.logDebug("Type single page single:: "+ type);


          // Last row of this page: if more pages follow, close it with a "Continued..." box and go on with the next one
          if (i + 1 == page.size() && pages.size() > 0) {

            if (pages.size() > pageIndex + 1) {

              PdfPTable table3 = new PdfPTable(1);
              table3.setWidthPercentage(100);
              table3.getDefaultCell().setPaddingTop(10);
              table3.getDefaultCell().setPaddingRight(10);
              table3.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
              table3.getDefaultCell().setBorder(Rectangle.TOP | Rectangle.LEFT | Rectangle.RIGHT);

              // addCell(PdfPCell) uses this cell's own settings, so the default-cell padding,
              // alignment and border set on table3 do not apply to it.
              PdfPCell cel = new PdfPCell();
              cel.setFixedHeight(80);
              cel.addElement(new Phrase("Continued..."));
              cel.setPaddingTop(10);
              // A left padding of 420 points pushes the "Continued..." text toward the right edge
              // of the full-width box.
              cel.setPaddingLeft(420);

              cel.setMinimumHeight(200.8f);

              table3.addCell(cel);
              // The filled page table goes in before the continuation box, and both go in before
              // newPage, so they land on the page being closed.
              document.add(table);
              document.add(table3);
              Paragraph footerText3 = new Paragraph("This is a computer Generated Invoice", labelFont);
              footerText3.setAlignment(Element.ALIGN_CENTER);
              document.newPage();
              // Each follow-on page repeats headerTable2 at the top, so headerTable2 must be built
              // before bindPage runs.
              document.add(headerTable2);

              // The next page is bound by a nested call that builds a fresh table. Because table
              // is a field, after this call it no longer refers to this page's table.
              bindPage(pageIndex + 1);
            }
          }
        }

        ++pageIndex;


        // Runs once, after the last page: it pads the table, adds it, and closes the document.
        if(pageIndex == pages.size()) {
          // Pad the last page with blank rows, at most 11
          int fillups = bodyFontSize - countItems;
          // Worked numbers with bodyFontSize 11: countItems 4 gives 7 blank rows, and countItems 0
          // gives 11. A countItems of 11 or more gives zero or less, so no rows are added.
          if ((bodyFontSize - countItems) >= 11) {
            fillups = 11;
          }

          for (int i = 0; i < fillups; i++) {
            if (!isHasDiscountColumn && !isHasRateColumn) {
              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);
            } else {
              // With exactly one of the two columns the row starts with two cells, and with both
              // it starts with three. The five cells added after bring the row to 7 or 8.
              if (!isHasDiscountColumn || !isHasRateColumn) {
                addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

                addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);
              } else {
                addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

                addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

                addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);
              }

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);

              addTextCell(" ", table, Element.ALIGN_CENTER, true, labelFont);
            }
          }

          table.getDefaultCell().setFixedHeight(firstPageRows);
          document.add(table);

          // close ends the document and iText refuses any add after it, so all content must be
          // written before this line.
          buildPdf();
          document.close();

        }
      }
    }

        /**
         * Builds the invoice header into a new PDF at PDFname. It then hands the item rows to
         * bindRows or buildPage.
         */
        public void createPdf(String PDFname) throws DocumentException, FileNotFoundException, ParseException {
            AppUtils.logDebug("createPdf FILE NAME:: "+PDFname);
            Environment.getExternalStorageDirectory().toString();

            // The literal text "null" counts as no path, the same as null or empty. file is read
            // only under the same test at the logo step, so it is always set whenever it is used.
            if(footerText2 != null && !footerText2.equals("") && !footerText2.equals("null")) {
                file = new File(footerText2);
            }

            if(signaturePath != null && !signaturePath.equals("") && !signaturePath.equals("null")) {
                signImageFile = new File(signaturePath);
            }

            // A4 with margins in points: 36 left and right, 45 at the top and 10 at the bottom.
            document = new com.itextpdf.text.Document(PageSize.A4, 36, 36, 45, 10);
            pdfWriter = PdfWriter.getInstance(document, new FileOutputStream(PDFname));
            // The page event is registered before document.open() so that it also receives the
            // opening and first-page events.
            pdfWriter.setPageEvent(footerEvents);
            document.open();
            Font normalFont = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL);
            Font largeBoldFont = new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD);
            Font smallBoldFont = new Font(Font.FontFamily.HELVETICA, 5, Font.BOLD);
            Font tinyBoldFont = new Font(Font.FontFamily.HELVETICA, 3, Font.BOLD);

            Phrase phrase1 = new Phrase();

            AppUtils.logDebug("companyName5 in create pdf :"+companyName5);
            // The title and invoice number are concatenated directly, so a null value prints as
            // "null" rather than going through orNewline.
            phrase1.add(new Chunk(companyName5 +" \n", normalFont));//Invoice No title
            phrase1.add(new Chunk(String.valueOf(invoiceNo), largeBoldFont));//Invoice No field

            Phrase phrase2 = new Phrase();
            phrase2.add(new Chunk("Dated \n",normalFont));
            phrase2.add(new Chunk(String.valueOf(invoiceDate2), largeBoldFont));

            Phrase phrase3 = new Phrase();
            phrase3.add(new Chunk("Delivery Note \n",normalFont));

            // In view_bill mode a Sales Order has no delivery note of its own, so the fallback
            // note is cleared.
            if(viewMode!= null && viewMode.equals("view_bill")){
                if(fileName!= null && !fileName.equals("Sales")){
                    if(fileName.equals("Sales Order")){
                        consigneeAddress3 = "";
                    }
                }
            }
            // Longer values get a smaller font so they fit the fixed-height cell
            if(deliveryNoteNo != null && !deliveryNoteNo.equals("")){
                deliveryNoteLength = deliveryNoteNo.length();
                // Length bands are up to 22 characters at 9pt bold, 23 to 30 at 5pt bold, and over
                // 30 at 3pt bold. A 25-character note gets 5pt.
                if(deliveryNoteLength <= 22){
                    phrase3.add(new Chunk(orNewline(deliveryNoteNo), largeBoldFont));
                }else if (deliveryNoteLength <= 30){
                    phrase3.add(new Chunk(orNewline(deliveryNoteNo), smallBoldFont));
                }else {
                    phrase3.add(new Chunk(orNewline(deliveryNoteNo), tinyBoldFont));
                }
            }else{
                // A null note counts as length 0, so it takes the 9pt branch and reaches orNewline
                // as null.
                fallbackNoteLength =  (consigneeAddress3!= null)?(consigneeAddress3.length()):(0);
                if(fallbackNoteLength <= 22){
                    phrase3.add(new Chunk(orNewline(consigneeAddress3), largeBoldFont));
                }else if (fallbackNoteLength >= 23 && fallbackNoteLength <= 30){
                    phrase3.add(new Chunk(orNewline(consigneeAddress3), smallBoldFont));
                }else {
                    phrase3.add(new Chunk(orNewline(consigneeAddress3), tinyBoldFont));
                }
            }


            Phrase phrase4 = new Phrase();
            phrase4.add(new Chunk("Mode/Terms of Payment \n",normalFont));
            phrase4.add(new Chunk(orNewline(paymentTerms),largeBoldFont));

            Phrase phrase5 = new Phrase();
            phrase5.add(new Chunk("Supplier's Ref. \n",normalFont));
            phrase5.add(new Chunk(String.valueOf(supplierRef), largeBoldFont));

            Phrase phrase6 = new Phrase();
            phrase6.add(new Chunk("Other Reference(s) \n",normalFont));
            otherRefLength = (otherReference!= null)?(otherReference.length()):(0);
            if(otherRefLength <= 22){
                phrase6.add(new Chunk(orNewline(otherReference), largeBoldFont));
            }else if (otherRefLength >= 23 && otherRefLength <= 30){
                phrase6.add(new Chunk(orNewline(otherReference), smallBoldFont));
            }else {
                phrase6.add(new Chunk(orNewline(otherReference), tinyBoldFont));
            }

            Phrase phrase7 = new Phrase();
            phrase7.add(new Chunk("Buyer's Order No. \n",normalFont));

            if(viewMode!= null && viewMode.equals("view_bill")){
                if(fileName!= null && !fileName.equals("Sales")){
                    if(fileName.equals("Sales Order")){
                        // A Sales Order shows its own invoice number as the buyer's order number.
                        buyerOrderNo = invoiceNo;
                    }
                }
            }

            AppUtils.logDebug("Buyer info  Section is buyer_order_no ::"+buyerOrderNo+" get tally buyer data:"+tallyBuyerName);

            // tallyBuyerName wins over buyerOrderNo, so the Sales Order copy of the invoice
            // number only appears when tallyBuyerName is null or empty.
            if(tallyBuyerName != null && !tallyBuyerName.equals("")){
                tallyBuyerNameLength = tallyBuyerName.length();
                if(tallyBuyerNameLength <= 22){
                    phrase7.add(new Chunk(orNewline(tallyBuyerName), largeBoldFont));
                }else if (tallyBuyerNameLength <= 30){
                    phrase7.add(new Chunk(orNewline(tallyBuyerName), smallBoldFont));
                }else {
                    phrase7.add(new Chunk(orNewline(tallyBuyerName), tinyBoldFont));
                }
            }else{
                buyerOrderNoLength = (buyerOrderNo!= null)?(buyerOrderNo.length()):(0);
                if(buyerOrderNoLength <= 22){
                    phrase7.add(new Chunk(orNewline(buyerOrderNo), largeBoldFont));
                }else if (buyerOrderNoLength <= 30){
                    phrase7.add(new Chunk(orNewline(buyerOrderNo), smallBoldFont));
                }else {
                    phrase7.add(new Chunk(orNewline(buyerOrderNo), tinyBoldFont));
                }
            }


            Phrase phrase8 = new Phrase();
            phrase8.add(new Chunk("Dated \n",normalFont));
            if(viewMode!= null && viewMode.equals("view_bill")){
                if(fileName!= null && !fileName.equals("Sales")){
                    if(fileName.equals("Sales Order")){
                        buyerOrderDate2 = "";
                    }
                }
            }
            AppUtils.logDebug("Buyer info  Section is order_dated ::"+buyerOrderDate2);

            // A filled buyerOrderDate takes precedence over buyerOrderDate2, so the Sales Order
            // clearing above only shows when this is empty. A value the input format cannot parse
            // throws ParseException out of createPdf, because this call is not caught.
            if(buyerOrderDate != null && !buyerOrderDate.equals("")){
                String strDate = displayDateFormat.format(inputDateFormat.parse(buyerOrderDate));

                deliveryNoteDateLength = strDate.length();
                if(deliveryNoteDateLength <= 22){
                    phrase8.add(new Chunk(orNewline(strDate), largeBoldFont));
                }else if (deliveryNoteDateLength <= 30){
                    phrase8.add(new Chunk(orNewline(strDate), smallBoldFont));
                }else {
                    phrase8.add(new Chunk(orNewline(strDate), tinyBoldFont));
                }

            }else{
                buyerOrderDateLength = (buyerOrderDate2!= null)?(buyerOrderDate2.length()):(0);
                if(buyerOrderDateLength <= 22){
                    phrase8.add(new Chunk(orNewline(buyerOrderDate2), largeBoldFont));
                }else if (buyerOrderDateLength <= 30){
                    phrase8.add(new Chunk(orNewline(buyerOrderDate2), smallBoldFont));
                }else {
                    phrase8.add(new Chunk(orNewline(buyerOrderDate2), tinyBoldFont));
                }
            }


            Phrase phrase9 = new Phrase();
            phrase9.add(new Chunk("Despatch Document No. \n",normalFont));
            despatchDocLength = (despatchDocNo!= null)?(despatchDocNo.length()):(0);
            if(despatchDocLength <= 22){
                phrase9.add(new Chunk(orNewline(despatchDocNo), largeBoldFont));
            }else if (despatchDocLength >= 23 && despatchDocLength <= 30){
                phrase9.add(new Chunk(orNewline(despatchDocNo), smallBoldFont));
            }else {
                phrase9.add(new Chunk(orNewline(despatchDocNo), tinyBoldFont));
            }

            Phrase phrase10 = new Phrase();
            phrase10.add(new Chunk("Delivery Note Date \n",normalFont));

            if(viewMode!= null && viewMode.equals("view_bill")){
                if(fileName!= null && !fileName.equals("Sales")){
                    if(fileName.equals("Sales Order")){
                        deliveryNoteDate = "";
                    }
                }
            }

            // A filled deliveryDate takes precedence over deliveryNoteDate, so the Sales Order
            // clearing above only shows when this is empty. A parse failure here also leaves
            // createPdf with a ParseException.
            if(deliveryDate != null && !deliveryDate.equals("")){
                String strDate = displayDateFormat.format(inputDateFormat.parse(deliveryDate));

                deliveryDateLength = strDate.length();
                if(deliveryDateLength <= 22){
                    phrase10.add(new Chunk(orNewline(strDate), largeBoldFont));
                }else if (deliveryDateLength <= 30){
                    phrase10.add(new Chunk(orNewline(strDate), smallBoldFont));
                }else {
                    phrase10.add(new Chunk(orNewline(strDate), tinyBoldFont));
                }
            }else {
                deliveryDateLength = (deliveryNoteDate != null) ? (deliveryNoteDate.length()) : (0);
                if (deliveryDateLength <= 22) {
                    phrase10.add(new Chunk(orNewline(deliveryNoteDate), largeBoldFont));
                } else if (deliveryDateLength >= 23 && deliveryDateLength <= 30) {
                    phrase10.add(new Chunk(orNewline(deliveryNoteDate), smallBoldFont));
                } else {
                    phrase10.add(new Chunk(orNewline(deliveryNoteDate), tinyBoldFont));
                }
            }

            Phrase phrase11 = new Phrase();
            phrase11.add(new Chunk("Despatched through \n",normalFont));
            despatchThroughLength = (despatchedThrough!= null)?(despatchedThrough.length()):(0);
            if(despatchThroughLength <= 22){
                phrase11.add(new Chunk(orNewline(despatchedThrough), largeBoldFont));
            }else if (despatchThroughLength >= 23 && despatchThroughLength <= 30){
                phrase11.add(new Chunk(orNewline(despatchedThrough), smallBoldFont));
            }else {
                phrase11.add(new Chunk(orNewline(despatchedThrough), tinyBoldFont));
            }

            Phrase phrase12 = new Phrase();
            phrase12.add(new Chunk("Destination \n",normalFont));
            destinationLength = (destination!= null)?(destination.length()):(0);
            if(destinationLength <= 22){
                phrase12.add(new Chunk(orNewline(destination), largeBoldFont));
            }else if (destinationLength >= 23 && destinationLength <= 30){
                phrase12.add(new Chunk(orNewline(destination), smallBoldFont));
            }else {
                phrase12.add(new Chunk(orNewline(destination), tinyBoldFont));
            }


            Phrase phrase13 = new Phrase();
            phrase13.add(new Chunk("Bill of Lading/LR-RR No. \n",normalFont));
            try {
                // This builds "<number> dt.<date>", or "<number> dt." when the date is null. For
                // example "LR42" with a parsable date gives "LR42 dt." followed by the reformatted
                // date. A null number passes null to orNewline. A bad date is caught here, so the
                // cell keeps only its label.
                String billoflading = orNewline((billOfLading!= null)?(billOfLading+" dt."+((billOfLadingDate != null)?displayDateFormat.format(inputDateFormat.parse(billOfLadingDate)):""))
                        :null);
                phrase13.add(new Chunk(billoflading, largeBoldFont));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            Phrase phrase14 = new Phrase();
            phrase14.add(new Chunk("Motor Vehicle No. \n",normalFont));
            phrase14.add(new Chunk(orNewline(motorVehicleNo), largeBoldFont));

            // The header is drawn on the open document before any table is added.
            footerEvents.drawHeader(pdfWriter,document);
            // This is the outer two-column header, split 50/50. The left column holds company and
            // party blocks, and the right holds the reference grid and terms.
            headerTable2 = new PdfPTable(2);
            defaultCell = headerTable2.getDefaultCell();
            defaultCell.setPadding(0.0f);
            headerTable2.setWidthPercentage(100);

            headerTable2.setWidths(new int[]{50,50});
            labelFont = new Font(Font.FontFamily.HELVETICA, 9,
                    Font.NORMAL, BaseColor.BLACK);
            amountFont = new Font(Font.FontFamily.HELVETICA, 7,
                    Font.NORMAL, BaseColor.BLACK);
            boldFont = new Font(Font.FontFamily.HELVETICA, 5,
                    Font.NORMAL, BaseColor.BLACK);

            pdfTable = new PdfPTable(1);
            pdfTable.getDefaultCell().setPaddingLeft(5);
            pdfTable.getDefaultCell().setPaddingBottom(5);

            boldFont2 = new Font(Font.FontFamily.HELVETICA, 9,
                    Font.BOLD, BaseColor.BLACK);
            // Party blocks are at least 25 points high but may grow, unlike the fixed-height
            // reference cells.
            pdfTable.getDefaultCell().setMinimumHeight(25);
            pdfTable.getDefaultCell().setBorder(Rectangle.BOX);
            // With a logo, the company block becomes a 25/75 row with the logo on the left.
            if(footerText2 != null && !footerText2.equals("") && !footerText2.equals("null")){
                logoTable = new PdfPTable(2);
                logoTable.setWidths(new int[]{25,75});
                logoTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                try {
                    // If the logo file cannot be read, its quarter stays blank, and the header
                    // table and the item rows are still written.
                    Image image = Image.getInstance(String.valueOf(file));

                    image.setAbsolutePosition(10, 55);
                    // The logo is stretched to exactly 80 by 96 points regardless of its aspect
                    // ratio.
                    image.scaleAbsolute(80,96 );
                    logoTable.addCell(image);
                } catch (IOException e) {
                    e.printStackTrace();
                    logoTable.addCell("");
                }

                Paragraph paragraphp = new Paragraph();

                // Amount type "2" shows companyName3 with the user address and companyName4. Any other
                // type, including null, shows companyName and getCompanyInfo3(). An empty
                // companyName3 leaves the company cell blank.
                if(amountType != null && amountType.equals("2")){
                    if(companyName3!= null && !companyName3.equals("")){
                        paragraphp.add(new Phrase(companyName3+"\n",boldFont2));
                        paragraphp.add(new Phrase(buildPartyAddress(userAddress,state,stateCode,companyName4),labelFont));
                    }else{
                        paragraphp.add(new Phrase(""));
                    }

                }else{
                    paragraphp.add(new Phrase(companyName+"\n",boldFont2));
                    paragraphp.add(new Phrase(getCompanyInfo3(),labelFont));
                }
                logoTable.addCell(paragraphp);
                pdfTable.addCell(logoTable);
            }else{
                Paragraph paragraph = new Paragraph();
                if(amountType != null && amountType.equals("2")){
                    if(companyName3!= null && !companyName3.equals("")){
                        paragraph.add(new Phrase(companyName3+"\n",boldFont2));
                        paragraph.add(new Phrase(buildPartyAddress(userAddress,state,stateCode,companyName4),labelFont));
                    }else {
                        paragraph.add(new Phrase(""));
                    }
                }else{
                    paragraph.add(new Phrase(companyName+"\n",boldFont2));
                    paragraph.add(new Phrase(getCompanyInfo3(),labelFont));
                }
                pdfTable.addCell(paragraph);
            }

            AppUtils.logDebug("buyer_name is ::"+buyerName+"buyer_ads is ::"+buyerAddress+"state ::"+state+"state code ::"+stateCode+"buyer_gst is ::"+buyerGstin);
            Paragraph paragraph;
            // In view_bill mode the consignee block comes before the buyer block. Otherwise
            // bill-to comes before consignee. A null or "0" consignee count leaves only one party
            // block.
            if(viewMode!= null && viewMode.equals("view_bill")){

                if(consigneeCount!= null && !consigneeCount.equals("0")){
                    Paragraph paragraph2 = new Paragraph();
                    if(consigneeName != null){
                        paragraph2.add(new Phrase(consigneeLabel+"\n\n",labelFont));
                        paragraph2.add(new Phrase(consigneeName+"\n",boldFont2));
                        paragraph2.add(new Phrase(buildPartyAddress(consigneeAddress2,consigneeState,consigneeStateCode,""),labelFont));
                    }else{
                        paragraph2.add(new Phrase(""));
                    }
                    pdfTable.addCell(paragraph2);

                    paragraph = new Paragraph();
                    if(buyerName != null){
                        paragraph.add(new Phrase(buyerLabel+"\n\n",labelFont));
                        paragraph.add(new Phrase(buyerName+"\n",boldFont2));
                        paragraph.add(new Phrase(buildPartyAddress(buyerAddress,state,stateCode,buyerGstin),labelFont));
                    }else{
                        paragraph.add(new Phrase(""));
                    }
                }else {
                    paragraph = new Paragraph();
                    if(buyerName != null){
                        paragraph.add(new Phrase(billToLabel+"\n\n",labelFont));
                        paragraph.add(new Phrase(buyerName+"\n",boldFont2));
                        paragraph.add(new Phrase(buildPartyAddress(buyerAddress,state,stateCode,buyerGstin),labelFont));
                    }else{
                        paragraph.add(new Phrase(""));
                    }
                }

            }else {
                AppUtils.logDebug("user name "+companyName3+" user address "+userAddress + " state "+state+" state code ::"+stateCode);
                // Outside view_bill the party blocks are gated on companyName3 being non-null,
                // not on the buyer or consignee name. A null name is concatenated and prints as
                // the text "null".
                if(consigneeCount!= null && !consigneeCount.equals("0")){
                    Paragraph paragraph1 = new Paragraph();
                    AppUtils.logDebug("consignee name is ::"+consigneeName);
                    if(companyName3 != null){
                        paragraph1.add(new Phrase(billToLabel+"\n\n",labelFont));
                        paragraph1.add(new Phrase(buyerName+"\n",boldFont2));
                        paragraph1.add(new Phrase(buildPartyAddress(buyerAddress,state,stateCode,buyerGstin),labelFont));
                    }else{
                        paragraph1.add(new Phrase(""));
                    }
                    pdfTable.addCell(paragraph1);

                    paragraph = new Paragraph();
                    if(companyName3 != null){
                        paragraph.add(new Phrase(consigneeLabel+"\n\n",labelFont));
                        paragraph.add(new Phrase(consigneeName+"\n",boldFont2));
                        paragraph.add(new Phrase(buildPartyAddress(consigneeAddress2,consigneeState,consigneeStateCode,""),labelFont));
                    }else{
                        paragraph.add(new Phrase(""));
                    }

                }else{
                    paragraph = new Paragraph();
                    // For amount type "2" with no consignee, the bill-to block shows the narration
                    // instead of the buyer. An empty narration leaves the cell blank.
                    if(amountType != null && amountType.equals("2")){
                        if(narration!= null && !narration.equals("")){
                            paragraph.add(new Phrase(billToLabel+"\n\n",labelFont));

                            paragraph.add(new Phrase(narration+"\n",boldFont2));
                        }else{
                            paragraph.add(new Phrase(""));
                        }
                    }else if(companyName3 != null){
                        paragraph.add(new Phrase(billToLabel+"\n\n",labelFont));
                        paragraph.add(new Phrase(buyerName+"\n",boldFont2));
                        paragraph.add(new Phrase(buildPartyAddress(buyerAddress,state,stateCode,buyerGstin),labelFont));
                    }else{
                        paragraph.add(new Phrase(""));
                    }
                }

            }
            // Each branch adds its first block itself and leaves the last one in paragraph, so the
            // two blocks keep their order in the left column.
            pdfTable.addCell(paragraph);
            headerTable2.addCell(pdfTable);

            // Twelve two-column cells make six rows of label/value pairs, followed by the terms
            // cell spanning both columns.
            signatureTable = new PdfPTable(2);
            signatureTable.setPaddingTop(0.0f);
            Font terms_condition = new Font(Font.FontFamily.HELVETICA, 10f,
                    Font.NORMAL, BaseColor.BLACK);

            PdfPCell invNumberCell = new PdfPCell(phrase1);
            // A fixed height of 25 keeps every reference cell the same size, and text that does
            // not fit is not shown. That is why the values are shrunk by length rather than let
            // wrap to a taller row.
            invNumberCell.setFixedHeight(25);

            PdfPCell dateCell = new PdfPCell(phrase2);
            dateCell.setFixedHeight(25);


            PdfPCell deliveryNoteCell = new PdfPCell(phrase3);
            deliveryNoteCell.setFixedHeight(25);


            PdfPCell paymentCell = new PdfPCell(phrase4);
            paymentCell.setFixedHeight(25);


            PdfPCell supplierCell = new PdfPCell(phrase5);
            supplierCell.setFixedHeight(25);

            PdfPCell otherRefCell = new PdfPCell(phrase6);
            otherRefCell.setFixedHeight(25);

            PdfPCell buyerOrderNoCell = new PdfPCell(phrase7);
            buyerOrderNoCell.setFixedHeight(25);

            PdfPCell buyerOrderDateCell = new PdfPCell(phrase8);
            buyerOrderDateCell.setFixedHeight(25);


            PdfPCell despatchDocNoCell = new PdfPCell(phrase9);
            despatchDocNoCell.setFixedHeight(25);


            PdfPCell deliveryDateCell = new PdfPCell(phrase10);
            deliveryDateCell.setFixedHeight(25);
            deliveryDateCell.setNoWrap(false);


            PdfPCell despatchedThroughCell = new PdfPCell(phrase11);
            despatchedThroughCell.setFixedHeight(25);


            PdfPCell destinationCell = new PdfPCell(phrase12);
            destinationCell.setFixedHeight(25);


            // Built but not added to the table
            PdfPCell billOfLadingCell = new PdfPCell(phrase13);
            billOfLadingCell.setFixedHeight(25);


            PdfPCell motorVehicleCell = new PdfPCell(phrase14);
            motorVehicleCell.setFixedHeight(25);


            signatureTable.addCell(invNumberCell);
            signatureTable.addCell(dateCell);
            signatureTable.addCell(deliveryNoteCell);
            signatureTable.addCell(paymentCell);
            signatureTable.addCell(supplierCell);
            signatureTable.addCell(otherRefCell);
            signatureTable.addCell(buyerOrderNoCell);
            signatureTable.addCell(buyerOrderDateCell);
            signatureTable.addCell(despatchDocNoCell);
            signatureTable.addCell(deliveryDateCell);
            signatureTable.addCell(despatchedThroughCell);
            signatureTable.addCell(destinationCell);


            PdfPCell termsCell = new PdfPCell();
            termsCell.setMinimumHeight(77);
            // setPadding sets all four sides, so it replaces the -4 top padding set just above and
            // the top ends at 1. A single-side padding meant to stay has to be set after this
            // call. The fixed height of 83 also takes over from the 77 minimum.
            termsCell.setFixedHeight(83);
            termsCell.setColspan(2);
            termsCell.setPaddingTop(-4.0f);
            termsCell.setPadding(1);
            termsCell.addElement(new Phrase("Terms of delivery", terms_condition));
            // documentType must not be null here, since equals is called on it. A quotation
            // replaces the delivery terms with the quoted-by line.
            termsCell.addElement(documentType.equals("Quotation")?new Phrase(orNewline(" Quotation Send By "+quotationSentBy),boldFont2)
                   :new Phrase(orNewline(deliveryTerms), boldFont2));
            pdfTable.addCell(termsCell);
            signatureTable.addCell(termsCell);

            headerTable2.addCell(signatureTable);

            // The whole header is added in one call, after every cell is in place.
            document.add(headerTable2);

            // view_bill fills item rows through bindRows, and every other mode through buildPage,
            // both starting from page 0.
            if(viewMode!= null && viewMode.equals("view_bill")){
                bindRows(currentPage);
            }else{
                buildPage(currentPage);
            }
        }

        /**
         * Opens an A4 document at fileName and writes the header block. headerEvents, documentType
         * and both date formats must be non-null. A buyer order date or delivery date that
         * inputDateFormat cannot parse throws ParseException out of this method. A bad
         * bill-of-lading date is only logged.
         */
        public void createPdf2(String fileName) throws DocumentException,
                FileNotFoundException, ParseException {

            AppUtils.logDebug("createPdf1 FILE NAME:: " + fileName);
            Environment.getExternalStorageDirectory().toString();

            AppUtils.logDebug("chk img id::"+footerText2+" hguid is :: guid is ::"+guid+" otheractive_guid\n" +
                    " cmy id ::"+activeCid);
            // A null or empty path leaves pdfFile (and outputFile below) holding its earlier
            // value.
            if(footerText2!=null && !footerText2.equals("")){
                pdfFile = new File(footerText2);
            }
            if(signaturePath!=null && !signaturePath.equals("")){
                outputFile = new File(signaturePath);
            }

                 // Margins are in points (72 per inch): 36 left and right (half an inch), 45 top,
                 // 10 bottom.
                 document = new Document(PageSize.A4, 36, 36, 45, 10);
            pdfWriter =  PdfWriter.getInstance(document,
                    new FileOutputStream(fileName));
            // The page event is registered before open() so that it also receives the first page's
            // events.
            pdfWriter.setPageEvent(headerEvents);
            document.open();

            Font paraFont = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL);
            Font paraFont2 = new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD);
            // Size tiers used by every detail cell: values of up to 22 characters print in 9pt
            // bold, 23 to 30 in 5pt bold, and longer ones in 3pt bold. A 26-character delivery
            // note number prints at 5pt, so it fits the fixed 25pt cell.
            Font boldFont = new Font(Font.FontFamily.HELVETICA, 5f, Font.BOLD);
            Font boldFont3 = new Font(Font.FontFamily.HELVETICA, 3f, Font.BOLD);
            AppUtils.logDebug("section type in create pdf1 is ::"+viewMode+" ");

            Phrase phrase = new Phrase();
            Chunk newLine = Chunk.NEWLINE;
            phrase.add(new Chunk(companyName5 + " \n", paraFont));
            phrase.add(new Chunk(invoiceNo, paraFont2));

            Phrase phrase1 = new Phrase();
            phrase1.add(new Chunk("Dated \n", paraFont));
            phrase1.add(new Chunk(invoiceDate2, paraFont2));

            Phrase phrase2 = new Phrase();
            phrase2.add(new Chunk("Delivery Note \n", paraFont));

            // Applies only to a Sales Order shown as a bill. It blanks the value the Delivery Note
            // cell falls back to, so that cell prints no number.
            if(viewMode!=null && viewMode.equals("view_bill")){
            if(InvoicePdfSheet.this.fileName!=null && !InvoicePdfSheet.this.fileName.equals("Sales")){
                if(InvoicePdfSheet.this.fileName.equals("Sales Order")){
                    consigneeAddress3 = "";
                }}

            }
            // deliveryNoteNo takes priority. consigneeAddress3 is printed only when it is null or
            // empty.
            if(deliveryNoteNo!=null && !deliveryNoteNo.equals(""))
            {
                deliveryNoteLength = deliveryNoteNo.length();

                if(deliveryNoteLength<=22){
                    phrase2.add(new Chunk(orNewline(deliveryNoteNo), paraFont2));
                }else if (deliveryNoteLength <= 30) {
                    phrase2.add(new Chunk(orNewline(deliveryNoteNo), boldFont));
                }else{
                    phrase2.add(new Chunk(orNewline(deliveryNoteNo), boldFont3));
                }

            }else{

                // Null counts as length 0, so a missing value falls in the 9pt tier. The same rule
                // holds for every "!= null ? length() : 0" below.
                int deliveryLength = consigneeAddress3!=null ? consigneeAddress3.length() : 0;
                if(deliveryLength<=22){
                    phrase2.add(new Chunk(orNewline(consigneeAddress3), paraFont2));
                }else if (deliveryLength >= 23 && deliveryLength <=30){
                    phrase2.add(new Chunk(orNewline(consigneeAddress3), boldFont));
                }else{
                    phrase2.add(new Chunk(orNewline(consigneeAddress3), boldFont3));
                }

            }

            Phrase phrase3 = new Phrase();
            phrase3.add(new Chunk("Mode/Terms of Payment"+" \n", paraFont));
            phrase3.add(new Chunk(orNewline(paymentTerms), paraFont2));

            Phrase phrase4 = new Phrase();
            phrase4.add(new Chunk("Supplier's Ref. \n", paraFont));
            phrase4.add(new Chunk(supplierRef, paraFont2));

            Phrase phrase5 = new Phrase();
            phrase5.add(new Chunk("Other Reference(s) \n", paraFont));
            otherRefLength =  otherReference!=null ? otherReference.length() : 0;
            if(otherRefLength<=22){
                phrase5.add(new Chunk(orNewline(otherReference), paraFont2));
            }else if (otherRefLength >= 23 && otherRefLength <=30){
                phrase5.add(new Chunk(orNewline(otherReference), boldFont));
            }else{
                phrase5.add(new Chunk(orNewline(otherReference), boldFont3));
            }

            Phrase phrase6 = new Phrase();
            phrase6.add(new Chunk("Buyer's Order No. \n", paraFont));
            // For a Sales Order shown as a bill, the Buyer's Order No. cell shows the invoice
            // number.
            if(viewMode!=null && viewMode.equals("view_bill")){
            if(InvoicePdfSheet.this.fileName!=null && !InvoicePdfSheet.this.fileName.equals("Sales")){
                if(InvoicePdfSheet.this.fileName.equals("Sales Order")){
                    buyerOrderNo = invoiceNo;

                }}

            }

            AppUtils.logDebug("Buyer info  Section is buyer_order_no ::"+buyerOrderNo+" get tally buyer data:"+tallyBuyerName);

            // A non-empty tallyBuyerName replaces the buyer order number in this cell.
            if(tallyBuyerName!=null && !tallyBuyerName.equals("")){
                tallyBuyerNameLength = tallyBuyerName.length();
                if(tallyBuyerNameLength<=22){
                    phrase6.add(new Chunk(orNewline(tallyBuyerName), paraFont2));
                }else if (tallyBuyerNameLength <= 30) {
                    phrase6.add(new Chunk(orNewline(tallyBuyerName), boldFont));
                }else{
                    phrase6.add(new Chunk(orNewline(tallyBuyerName), boldFont3));
                }

            }else{

                alignIndex = buyerOrderNo!=null ? buyerOrderNo.length() : 0;
                if(alignIndex<=22){
                    phrase6.add(new Chunk(orNewline(buyerOrderNo), paraFont2));
                }else if (alignIndex >= 23 && alignIndex <=30){
                    phrase6.add(new Chunk(orNewline(buyerOrderNo), boldFont));
                }else{
                    phrase6.add(new Chunk(orNewline(buyerOrderNo), boldFont3));
                }
            }

            Phrase phrase7 = new Phrase();
            phrase7.add(new Chunk("Dated \n", paraFont));

            // For a Sales Order shown as a bill, the fallback order date is blanked.
            if(viewMode!=null && viewMode.equals("view_bill")){
            if(InvoicePdfSheet.this.fileName!=null && !InvoicePdfSheet.this.fileName.equals("Sales")){
                if(InvoicePdfSheet.this.fileName.equals("Sales Order")){
                    buyerOrderDate2 = "";

                }}

            }

            AppUtils.logDebug("Buyer info  Section is order_dated ::"+buyerOrderDate2);

            // The raw date is parsed with inputDateFormat and re-rendered with displayDateFormat.
            // The tier is chosen from the formatted text, not the raw input.
            if(buyerOrderDate!=null && !buyerOrderDate.equals("")){

                String order_date = displayDateFormat.format(inputDateFormat.parse(buyerOrderDate));
                deliveryNoteDateLength = order_date.length();

                if(deliveryNoteDateLength<=22){
                    phrase7.add(new Chunk(orNewline(order_date), paraFont2));
                }else if (deliveryNoteDateLength <= 30) {
                    phrase7.add(new Chunk(orNewline(order_date), boldFont));
                }else{
                    phrase7.add(new Chunk(orNewline(order_date), boldFont3));
                }
            }else{

                // The fallback is printed as stored, without date reformatting.
                borderStyle = buyerOrderDate2!=null ? buyerOrderDate2.length() : 0;
                if(borderStyle<=22){
                    phrase7.add(new Chunk(orNewline(buyerOrderDate2), paraFont2));
                }else if (borderStyle >= 23 && borderStyle <= 30){
                    phrase7.add(new Chunk(orNewline(buyerOrderDate2), boldFont));
                }else{
                    phrase7.add(new Chunk(orNewline(buyerOrderDate2), boldFont3));
                }
            }

            Phrase phrase8 = new Phrase();
            phrase8.add(new Chunk("Despatch Document No. \n", paraFont));
            despatchDocLength = despatchDocNo!=null ? despatchDocNo.length() : 0;

            if(despatchDocLength<=22){
                phrase8.add(new Chunk(orNewline(despatchDocNo), paraFont2));
            }else if (despatchDocLength >= 23 && despatchDocLength <=30){
                phrase8.add(new Chunk(orNewline(despatchDocNo), boldFont));
            }else{
                phrase8.add(new Chunk(orNewline(despatchDocNo), boldFont3));
            }

            Phrase phrase9 = new Phrase();
            phrase9.add(new Chunk("Delivery Note Date \n", paraFont));
            if(viewMode!=null && viewMode.equals("view_bill")){
                if(InvoicePdfSheet.this.fileName!=null && !InvoicePdfSheet.this.fileName.equals("Sales")){
                    if(InvoicePdfSheet.this.fileName.equals("Sales Order")){
                       deliveryNoteDate = "";

                    }}

            }
            // deliveryDate takes priority over deliveryNoteDate. It is reformatted the same way as
            // the buyer order date, and an unparseable value also throws.
            if(deliveryDate!=null && !deliveryDate.equals("")){

                String deliver_date = displayDateFormat.format(inputDateFormat.parse(deliveryDate));
                deliveryDateLength = deliver_date.length();

                if(deliveryDateLength<=22){
                    phrase9.add(new Chunk(orNewline(deliver_date), paraFont2));
                }else if (deliveryDateLength <= 30) {
                    phrase9.add(new Chunk(orNewline(deliver_date), boldFont));
                }else{
                    phrase9.add(new Chunk(orNewline(deliver_date), boldFont3));
                }
            }else{

                int deliveryLength = deliveryNoteDate!=null ? deliveryNoteDate.length() : 0;

                if(deliveryLength<=22){
                    phrase9.add(new Chunk(orNewline(deliveryNoteDate), paraFont2));
                }else if (deliveryLength >= 23 && deliveryLength <=30){
                    phrase9.add(new Chunk(orNewline(deliveryNoteDate), boldFont));
                }else{
                    phrase9.add(new Chunk(orNewline(deliveryNoteDate), boldFont3));
                }
            }

            Phrase phrase10 = new Phrase();
            phrase10.add(new Chunk("Despatched through \n", paraFont));

            despatchThroughLength = despatchedThrough!=null ? despatchedThrough.length() : 0;

            if(despatchThroughLength<=22){
                phrase10.add(new Chunk(orNewline(despatchedThrough), paraFont2));
            }else if (despatchThroughLength >= 23 && despatchThroughLength <=30){
                phrase10.add(new Chunk(orNewline(despatchedThrough), boldFont));
            }else{
                phrase10.add(new Chunk(orNewline(despatchedThrough), boldFont3));
            }

            Phrase phrase11 = new Phrase();
            phrase11.add(new Chunk("Destination \n", paraFont));
            destinationLength = destination!=null ? destination.length() : 0;

            if(destinationLength<=22){
                phrase11.add(new Chunk(orNewline(destination), paraFont2));
            }else if (destinationLength >= 23 && destinationLength <=30){
                phrase11.add(new Chunk(orNewline(destination), boldFont));
            }else{
                phrase11.add(new Chunk(orNewline(destination), boldFont3));
            }

            Phrase phrase12 = new Phrase();
            phrase12.add(new Chunk("Bill of Lading/LR-RR No."+" \n", paraFont));

            // Builds e.g. "LR12 dt." followed by the formatted date. With no date the text ends at
            // "dt.". With no billOfLading, null is passed to orNewline.
            String lr_dt="";
            try{

                if(billOfLading!=null){

                    lr_dt = billOfLading+" dt.";
                    if(billOfLadingDate!=null){
                        Date bill_date = inputDateFormat.parse(billOfLadingDate);
                        lr_dt = lr_dt+displayDateFormat.format(bill_date);
                    }else{
                        lr_dt = lr_dt+"";
                    }

                }else{
                    lr_dt = null;
                }
                phrase12.add(new Chunk(orNewline(lr_dt), paraFont2));
            }catch(ParseException e){
                e.printStackTrace();
            }

            Phrase phrase13 = new Phrase();
            phrase13.add(new Chunk("Motor Vehicle No."+" \n", paraFont));
            phrase13.add(new Chunk(orNewline(motorVehicleNo), paraFont2));


            // A failure while drawing the page header is only logged. Layout carries on without
            // it.
            try {
                headerEvents.drawHeader(pdfWriter, document);
            }catch (Exception e) {
                AppUtils.logDebug("  eventt.addHeader(writer, document) :: " + e.getMessage());
            }

            // Two equal columns: the left holds pdfTable (seller and party blocks), the right
            // holds signatureTable (the detail cells and delivery terms).
            headerTable2 = new PdfPTable(2);
            defaultCell = headerTable2.getDefaultCell();
            defaultCell.setPadding(0);
            headerTable2.setWidthPercentage(100);
            headerTable2.setWidths(new int[]{50, 50});

            labelFont = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL, BaseColor.BLACK);
            pdfTable =  new PdfPTable(1);
            pdfTable.getDefaultCell().setPaddingLeft(5);
            pdfTable.getDefaultCell().setPaddingBottom(5);
            boldFont2 = new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD, BaseColor.BLACK);
            // Each party block is at least 30pt tall, even when it is empty.
            pdfTable.getDefaultCell().setMinimumHeight(30);

            pdfTable.getDefaultCell().setBorder(Rectangle.BOX) ;
            // The literal text "null" counts as no logo, the same as null or empty.
            if(footerText2!=null && !footerText2.equals("") && !footerText2.equals("null")){
                logoTable = new PdfPTable(2);
                // The logo takes a quarter of the seller cell and the company text takes the rest.
                logoTable.setWidths(new int[]{25,75});
                logoTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                try {
                    Image img1 = Image.getInstance(String.valueOf(pdfFile));
                    img1.setAbsolutePosition(10, 55);
                    // The logo is forced to 80 x 96 points regardless of the image's own aspect
                    // ratio.
                    img1.scaleAbsolute(80f, 96f);
                    logoTable.addCell(img1);

                } catch (IOException e) {
                    e.printStackTrace();
                    // If the logo cannot be read, its quarter stays blank, and the header table
                    // and the pages are still written.
                    logoTable.addCell("");
                }

                Paragraph invoiceParagraph2 = new Paragraph();

                // When amountType is "2" and companyName3 is set, companyName3 is shown with
                // userAddress, state and companyName4. Every other case shows companyName with
                // getCompanyInfo3(). The no-logo branch below repeats this choice.
                if(amountType!=null && amountType.equals("2")){

                    if(companyName3!=null && !companyName3.equals("")){

                        invoiceParagraph2.add(new Phrase(companyName3+"\n", boldFont2));
                        String user_details = buildPartyAddress(userAddress,
                                state, stateCode, companyName4);
                        invoiceParagraph2.add(new Phrase(user_details, labelFont));
                    }else{
                        invoiceParagraph2.add(new Phrase(companyName+"\n", boldFont2));
                        invoiceParagraph2.add(new Phrase(getCompanyInfo3(), labelFont));
                    }
                } else {
                    invoiceParagraph2.add(new Phrase(companyName+"\n", boldFont2));
                    invoiceParagraph2.add(new Phrase(getCompanyInfo3(), labelFont));
                }

                logoTable.addCell(invoiceParagraph2);
                pdfTable.addCell(logoTable);
            }else{

                Paragraph invoiceParagraph2 = new Paragraph();


                if(amountType!=null && amountType.equals("2")){

                    if(companyName3!=null && !companyName3.equals("")){

                        invoiceParagraph2.add(new Phrase(companyName3+"\n", boldFont2));
                        String user_details = buildPartyAddress(userAddress,
                                state, stateCode, companyName4);
                        invoiceParagraph2.add(new Phrase(user_details, labelFont));
                    }else{
                        invoiceParagraph2.add(new Phrase(companyName+"\n", boldFont2));
                        invoiceParagraph2.add(new Phrase(getCompanyInfo3(), labelFont));
                    }
                } else {
                    invoiceParagraph2.add(new Phrase(companyName+"\n", boldFont2));
                    invoiceParagraph2.add(new Phrase(getCompanyInfo3(), labelFont));
                }

                pdfTable.addCell(invoiceParagraph2);
            }



            AppUtils.logDebug("buyer_name is ::"+buyerName+"buyer_ads is ::"
                    +buyerAddress+"state ::"+state+"state code ::"+stateCode+"buyer_gst is ::"
                    +buyerGstin);
            Paragraph invoiceParagraph3 = new Paragraph();

            // In view_bill mode with consignees, the consignee block comes first and the buyer
            // block follows. Without consignees, only a bill-to block is shown. A consigneeCount
            // of null or "0" means no consignees.
            if(viewMode!=null && viewMode.equals("view_bill")){
                if(consigneeCount!=null && !consigneeCount.equals("0")){

                    Paragraph invoiceParagraph4 = new Paragraph();
                    AppUtils.logDebug("consignee name is ::"+consigneeName);
                    if (consigneeName != null) {
                        invoiceParagraph4.add(new Phrase(consigneeLabel + "\n\n", labelFont));
                        invoiceParagraph4.add(new Phrase(consigneeName + "\n", boldFont2));
                        String consignee_details = buildPartyAddress(consigneeAddress2,
                                consigneeState, consigneeStateCode, "");
                        invoiceParagraph4.add(new Phrase(consignee_details, labelFont));
                    } else {
                        invoiceParagraph4.add(new Phrase(""));
                    }

                    pdfTable.addCell(invoiceParagraph4);

                    if (buyerName != null) {
                        invoiceParagraph3.add(new Phrase(buyerLabel + "\n\n", labelFont));
                        invoiceParagraph3.add(new Phrase(buyerName + "\n", boldFont2));
                        String buyer_details = buildPartyAddress(buyerAddress,
                                state, stateCode, buyerGstin);
                        invoiceParagraph3.add(new Phrase(buyer_details, labelFont));
                    } else {
                        invoiceParagraph3.add(new Phrase(""));
                    }

                }else{

            if (buyerName != null) {
                invoiceParagraph3.add(new Phrase(billToLabel + "\n\n", labelFont));
                invoiceParagraph3.add(new Phrase(buyerName + "\n", boldFont2));
                String buyer_details = buildPartyAddress(buyerAddress,
                        state, stateCode, buyerGstin);
                invoiceParagraph3.add(new Phrase(buyer_details, labelFont));
            } else {
                invoiceParagraph3.add(new Phrase(""));
            }

                }

            }else{


                // Outside view_bill the order is reversed: buyer under billToLabel first, then the
                // consignee under buyerLabel. Both blocks depend on companyName3, not on buyerName
                // or consigneeName.
                if(consigneeCount!=null && !consigneeCount.equals("0")){

                    Paragraph invoiceParagraph4 = new Paragraph();
                    AppUtils.logDebug("consignee name is ::"+consigneeName);
                    if(companyName3!=null){
                        invoiceParagraph4.add(new Phrase(billToLabel + "\n\n", labelFont));
                        invoiceParagraph4.add(new Phrase(buyerName + "\n", boldFont2));
                        String buyer_details = buildPartyAddress(buyerAddress, state, stateCode, buyerGstin);
                        invoiceParagraph4.add(new Phrase(buyer_details, labelFont));
                    }else{
                        invoiceParagraph4.add(new Phrase(""));
                    }
                    pdfTable.addCell(invoiceParagraph4);

                    if(companyName3!=null){
                        invoiceParagraph3.add(new Phrase(buyerLabel + "\n\n", labelFont));
                        invoiceParagraph3.add(new Phrase(consigneeName + "\n", boldFont2));
                        String consignee_details = buildPartyAddress(consigneeAddress2,
                                consigneeState, consigneeStateCode, "");
                        invoiceParagraph3.add(new Phrase(consignee_details, labelFont));
                    }else{
                        invoiceParagraph3.add(new Phrase(""));
                    }
                }else{
                    AppUtils.logDebug("user name "+companyName3+" user address "+userAddress+" state "+state+" state code ::"+stateCode);

                // With amountType "2" and no consignees, the narration is printed as the bill-to
                // name, with no address lines.
                if(amountType!=null && amountType.equals("2")){

                    if(narration!=null && !narration.equals("")){
                        invoiceParagraph3.add(new Phrase(billToLabel + "\n" + "\n", labelFont));
                        invoiceParagraph3.add(new Phrase(narration + "\n", boldFont2));
                    }else {
                        invoiceParagraph3.add(new Phrase(""));
                    }

                }else if (companyName3 != null) {
                    invoiceParagraph3.add(new Phrase(billToLabel + "\n\n", labelFont));
                    invoiceParagraph3.add(new Phrase(buyerName + "\n", boldFont2));
                    String buyer_details = buildPartyAddress(buyerAddress, state, stateCode, buyerGstin);
                    invoiceParagraph3.add(new Phrase(buyer_details, labelFont));
                } else {
                    invoiceParagraph3.add(new Phrase(""));
                }
                }
            }

            pdfTable.addCell(invoiceParagraph3);

            headerTable2.addCell(pdfTable);

            // Two columns: the twelve detail cells added below fill six rows, and the terms cell
            // spans the seventh.
            signatureTable = new PdfPTable(2);
            signatureTable.setPaddingTop(0);
            Font paraFont3 = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL, BaseColor.BLACK);
            PdfPCell cell1 = new PdfPCell(phrase);
            cell1.isNoWrap();
            // A fixed 25pt height leaves room for the label line plus one value line. Text beyond
            // that is cut off, which is why long values drop to the smaller fonts.
            cell1.setFixedHeight(25f);
            PdfPCell cell2 = new PdfPCell(phrase1);
            cell2.setFixedHeight(25f);
            PdfPCell cell3 = new PdfPCell(phrase2);
            cell3.setFixedHeight(25f);

            // The ascender places the first line flush with the top of the cell, giving the
            // Delivery Note value more room within the fixed height.
            cell3.setUseDescender(false);
            cell3.setUseAscender(true);

            PdfPCell cell4 = new PdfPCell(phrase3);
            cell4.setFixedHeight(25f);
            PdfPCell cell5 = new PdfPCell(phrase4);
            cell5.setFixedHeight(25f);
            PdfPCell cell6 = new PdfPCell(phrase5);
            cell6.setFixedHeight(25f);
            PdfPCell cell7 = new PdfPCell(phrase6);
            cell7.setFixedHeight(25f);
            PdfPCell cell8 = new PdfPCell(phrase7);
            cell8.setFixedHeight(25f);
            PdfPCell cell9 = new PdfPCell(phrase8);
            cell9.setFixedHeight(25f);
            PdfPCell cell10 = new PdfPCell(phrase9);
            cell10.isUseDescender();
            cell10.setFixedHeight(25f);
            PdfPCell cell11 = new PdfPCell(phrase10);
            cell11.setFixedHeight(25f);
            PdfPCell cell12 = new PdfPCell(phrase11);
            cell12.setFixedHeight(25f);
            PdfPCell cell13 = new PdfPCell(phrase12);
            cell13.setFixedHeight(25f);
            PdfPCell cell14 = new PdfPCell(phrase13);
            cell14.setFixedHeight(25f);

            signatureTable.addCell(cell1);
            signatureTable.addCell(cell2);
            signatureTable.addCell(cell3);
            signatureTable.addCell(cell4);
            signatureTable.addCell(cell5);
            signatureTable.addCell(cell6);
            signatureTable.addCell(cell7);
            signatureTable.addCell(cell8);
            signatureTable.addCell(cell9);
            signatureTable.addCell(cell10);
            signatureTable.addCell(cell11);
            signatureTable.addCell(cell12);

            PdfPCell  termsdcell = new PdfPCell();
            termsdcell.setMinimumHeight(63f);
            termsdcell.setFixedHeight(65f);
            Phrase deliveryTermsLabel = new Phrase("Terms of delivery", paraFont3);
            termsdcell.addElement(new Phrase(deliveryTermsLabel));

            Phrase deliveryTermsPhrase;

            // documentType must not be null here. A Quotation shows who sent it in place of the
            // delivery terms.
            if (documentType.equals("Quotation")) {
                deliveryTermsPhrase = new Phrase(orNewline(" Quotation Send By " + quotationSentBy), boldFont2);
            }else{
                deliveryTermsPhrase = new Phrase(orNewline(deliveryTerms), boldFont2);
            }

            termsdcell.addElement(deliveryTermsPhrase);
            // Spans both columns of signatureTable, so the terms row runs the full width of the
            // right half.
            termsdcell.setColspan(2);
            termsdcell.setPadding(1.0f);
            // Negative top padding pulls the "Terms of delivery" label up toward the cell border.
            termsdcell.setPaddingTop(-4f);

            pdfTable.addCell(termsdcell);

            signatureTable.addCell(termsdcell);

            headerTable2.addCell(signatureTable);
            // The header is written only after both columns are complete. The document stays open
            // for the page builder that follows.
            document.add(headerTable2);

            AppUtils.logDebug("Section type value is ::"+viewMode);

            // The rows that follow come from bindPage in view_bill mode and from buildPage2
            // otherwise. Both start at pageIndex.
            if(viewMode!=null && viewMode.equals("view_bill")) {
                bindPage(pageIndex);
            }else{
                buildPage2(pageIndex);
            }
        }
        @Override
        protected Intent doInBackground(Void... voids) {
            try {
                Intent share = null;
                StringBuilder s = new StringBuilder();
                File outputDirectory = new File(Environment.getExternalStorageDirectory(), "tishare");
                if (!outputDirectory.exists()) {
                    outputDirectory.mkdir();
                }

                String timeStamp = new SimpleDateFormat("ddMMHHmmssyyyy", Locale.getDefault()).format(new Date());
                String invoice_filename = null;
                if (viewMode != null && viewMode.equals("view_bill")) {
                    invoice_filename = billCustomerName + "- INVOICE" + voucherNo;

                } else {
                    // When viewMode is not "view_bill", documentType must be non-null, or equals
                    // throws and the task returns null.
                    if (documentType.equals("Quotation")) {
                        invoice_filename = customerName + "- QUOTATION" + voucherNumber;
                    } else if (documentType.equals("Sales Return")) {
                        invoice_filename = customerName + "- SALES RETURN" + voucherNumber;
                    } else if (documentType.equals("Closing Stock Entry")) {
                        invoice_filename = customerName + "- CLOSING STOCK" + voucherNumber;
                    } else if (documentType.equals("Sales Order")) {
                        invoice_filename = customerName + "- Sales Order" + voucherNumber;
                    } else {
                        invoice_filename = customerName + "- INVOICE" + voucherNumber;
                    }
                }

                AppUtils.logDebug("Cus_name:: " + customerName + " Invoice_no:: " + voucherNumber);
                AppUtils.logDebug("Cus_name:: " + billCustomerName + " Invoice_no:: " + voucherNo);


                // Create the .pdf file and set the file name
                if (invoice_filename.contains("/")) {
                    // A slash would be read as a subdirectory, so "A/B. Ltd- INVOICE12/3" becomes
                    // "A-B- Ltd- INVOICE12-3" after both replacements.
                    invoice_filename = invoice_filename.replace("/", "-");

                }
                // to remove the dots in the pdf name before creating the invoice
                if (invoice_filename.contains(".")) {
                    invoice_filename = invoice_filename.replace(".", "-");
                }

                File pdf_file = new File(outputDirectory, invoice_filename + ".pdf");
                // passing the pdf_filepath to the build pdf method
                customerId = pdf_file.getPath();

                AppUtils.logDebug("Total Number of items is :: " + lineCount);
                // A failed PDF build is only logged here; the share intent is still built for the
                // same path.
                try {
                    //// MULTI PAGE PDF CREATION
                    if (lineCount >= 6) {
                        createPdf(customerId);
                        AppUtils.logDebug(" the count of the central tax of the rows is greater than 6 :: " + lineCount);

                    } else {
                        ///SINGLE PAGE PDF CREATION
                        createPdf2(customerId);
                        AppUtils.logDebug(" the count of the central tax of the rows is less than 6 :: " + lineCount);

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (DocumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Get file stream from path
                share = new Intent(Intent.ACTION_SEND);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    share.setType("application/pdf");
                    File outputPath = new File(Environment.getExternalStorageDirectory(), "tishare");
                    // The file's name is joined under tishare again, so the File passed to
                    // FileProvider points at the same PDF.
                    File media = new File(outputPath, new File(customerId).getName());
                    // getUriForFile throws IllegalArgumentException when the file is outside the
                    // provider's configured paths; the outer catch then makes this task return
                    // null.
                    Uri pdfUri = FileProvider.getUriForFile(context, "com.valdelix.fileprovider", media);
                    share.putExtra(Intent.EXTRA_STREAM, pdfUri);
                    // Grant permission to the receiving app
                    share.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {

                    if (customerId != null) {
                        File pdfFile = new File(customerId);
                        share.setType("application/pdf");
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
                    }

                }

                if (closingText != null && !closingText.equals("0")) {
                    s.append(closingText);
                    s.append("\n\n\n");
                } else {
                    if (senderName == null) {
                        return share;
                    }
                    s.append("\n");
                    s.append("Regards,");
                    s.append("\n");
                    s.append(senderName);
                    s.append("\n\n");
                }
                return share;
            } catch (Exception e) {
                AppUtils.logDebug("doInBackground ERROR:: " + e.getMessage());
                // A null result means the share intent could not be built.
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            // This outer try only logs. Any uncaught failure leaves the remaining sections
            // unloaded, and their fields keep whatever they held before.
            try {
                if(viewMode !=null && viewMode.equals("view_bill"))
                    loadVoucherHeader();
                else
                    loadSalesHeader();
                AppUtils.logDebug("OnPreExecuted of getHeaderInfo():: ");
                try {
                    // invoiceNo is assigned before the date is parsed. If parsing fails, the inner
                    // catch leaves invoiceNo set while invoiceDate2 and supplierRef keep their
                    // earlier values.
                    if (viewMode != null && viewMode.equals("view_bill")) {
                        invoiceNo = voucherNo ;
                        // Dates are stored in inputDateFormat and shown in displayDateFormat. A
                        // null or unparseable voucherDate throws and is caught below.
                        invoiceDate2 = displayDateFormat.format(inputDateFormat.parse(voucherDate ));
                        supplierRef = billReference ;
                    } else {
                        invoiceNo = voucherNumber ;
                        invoiceDate2 = displayDateFormat.format(inputDateFormat.parse(invoiceDate ));
                        supplierRef = "" ;
                        itemDescriptionHeader = "\n   item descriptiom";
                    }
                    AppUtils.logDebug("vch_no AS Invoiuce No:: "+invoiceNo);
                    AppUtils.logDebug("vch_no AS Invoiuce date:: "+invoiceDate2);
                    AppUtils.logDebug("vch_no AS Invoiuce date:: "+ supplierRef);
                    AppUtils.logDebug("vch_no AS Invoiuce date:: "+ invoiceRefNo);
                }catch(Exception e) {
                    e.printStackTrace();
                }

                // Every total is reset to zero on each run, so a sheet reused for another build
                // does not add onto old sums.
                totalAmount = new BigDecimal("0");

                amountTotal = new BigDecimal("0");

                cgstTotal = new BigDecimal("0");
                igstSum = 0.0;
                taxRate = 0.0;
                totalQuantity = 0.0;
                integratedTaxTotal = new BigDecimal("0");
                itemIgst = new BigDecimal("0");
                grandTotal = new BigDecimal("0");
                stateTaxTotal = new BigDecimal("0");
                cessTotal = new BigDecimal("0");
                discountTotal = new BigDecimal("0");
                billedTaxTotal = new BigDecimal("0");
                itemTaxable = new BigDecimal("0");
                itemCgst = new BigDecimal("0");
                igstAmount2 = new BigDecimal("0");
                centralTaxTotal = new BigDecimal("0");
                itemCess = new BigDecimal("0");
                defaultTaxAmount = new BigDecimal("0");
                balanceTotal = new BigDecimal("0");
                taxAmount = new BigDecimal("0");
                discountAmount= new BigDecimal("0");
                otherCharges= new BigDecimal("0");
                runningTotal = new BigDecimal("0");
                taxableTotal = new BigDecimal("0");
                taxableValueTotal = new BigDecimal("0");
                taxAmountTotal = new BigDecimal("0");
                items2 = new ArrayList<RecordItem>();
                currentPage2 = new ArrayList<RecordItem>();
                // Item rows must go into items2 before the tax rows added below. Both branches
                // fill the same list, and the tax rows follow the items.
                if(viewMode !=null && viewMode.equals("view_bill")) {
                    chunkSize = countTaxType();
                    buildItemRows(items2);
                } else
                    loadItemRows(items2);

                if(viewMode !=null && viewMode.equals("view_bill")) {
                    chunkSize = countTaxType();
                    loadTaxRows(items2);
                    AppUtils.logDebug("count value of size is: ");
                } else
                    buildTaxRows(items2);

                loadTaxValues();
                // Party tax values are loaded only for Sales and SalesOrder.
                if(viewMode !=null && (viewMode.equals("Sales") || viewMode.equals("SalesOrder")))
                    loadPartyTaxValues();

                // check whether all items on the pages share one unit of measure
                if(pages != null && pages.size() > 0) {
                    int pagesSize = pages.size();
                    for(int i = 0 ; i < pagesSize; i++) {
                        ArrayList<RecordItem> pageItems = pages.get(i);
                        for(int j = 0; j < pageItems.size(); j++) {
                            RecordItem DM = pageItems.get(j);
                            if(DM.getPin().equals("1")) {
                                AppUtils.logDebug("UOM value:: "+currencySymbol);
                                AppUtils.logDebug("UOM DM.get_mValue4():: "+DM.getState());
                                // currencySymbol is not cleared at the start of a run, so a unit
                                // from an earlier build on this sheet is used as the reference.
                                if(currencySymbol != null && !currencySymbol.equals("")) {
                                    // Once hasSameUom is false it stays false, because the check
                                    // ORs in its current value. The field is static, so a false
                                    // from one sheet carries into every later one in the same
                                    // process.
                                    if(!DM.getState().equals(currencySymbol) || !hasSameUom){
                                        hasSameUom = false;
                                    }else{
                                        hasSameUom = true;
                                    }
                                }else{
                                    // remember the first unit of measure seen
                                    currencySymbol = DM.getState();
                                }
                            }
                        }
                    }
                }
                AppUtils.logDebug("isHasDiscountColumn:: "+isHasDiscountColumn);
                AppUtils.logDebug("isHasRateColumn:: "+isHasRateColumn);
                AppUtils.logDebug("isHasSameUOM:: "+hasSameUom);
                AppUtils.logDebug("isHasDisableRateperamtColumn:: "+compactLayout2);
                AppUtils.logDebug("isHAsDisableDiscValue:: "+hasDisableDiscValue);

                // Tax table
                discountRows = new ArrayList<RecordItem>();
                discountRows = getCensatTaxRows();
                cessRows = new ArrayList<RecordItem>();
                cessRows = getHsnSummary();
                emptyRows = new ArrayList<RecordItem>();
                emptyRows = getEmptyTaxRows();
                footerEvents = new CopyPageEvents();
                headerEvents = new InvoicePageEvents();

                additionalInfoRows = new ArrayList<RecordItem>();
                buyerRows = new ArrayList<RecordItem>();
                consigneeRows = new ArrayList<RecordItem>();
                igstRows =  new ArrayList<RecordItem>();
                orderRefRows = new ArrayList<RecordItem>();
                detailRows = new ArrayList<RecordItem>();
                AppUtils.logDebug(" buyer section details is :"+viewMode);
                // In view_bill mode each section has its own key. Otherwise buyer and consignee
                // are both read from "buyer_consignee", and the order and track lists stay empty.
                if(viewMode !=null && viewMode.equals("view_bill")) {
                    additionalInfoRows = loadHeaderValues("additional_info",viewMode);
                    buyerRows =  loadHeaderValues("buyer_info",viewMode);
                    consigneeRows = loadHeaderValues("consignee_info",viewMode);
                    igstRows = loadHeaderValues("tod_info",viewMode);
                    orderRefRows = loadOrderTrackIdValues("order_id");
                    detailRows = loadOrderTrackIdValues("track_id");
                    state = readFieldValue("state");
                    billStateCode = readDistinctValue("state_code");
                }else{
                    AppUtils.logDebug("Not in tally data!!!");
                    // Both lists hold the same rows here. The buyer block reads the "Buyer" array
                    // from them and the consignee block reads the "Consignee" array.
                    buyerRows =  loadHeaderValues("buyer_consignee",viewMode);
                    consigneeRows = loadHeaderValues("buyer_consignee",viewMode);
                }
                AppUtils.logDebug("_getBuyerDetails size is :"+buyerRows.size());
                // buyer info
                state =  readFieldValue("state");
                stateCode = AppUtils.getStateCode(state);
                AppUtils.logDebug("_getBuyerDetails is ::"+buyerRows.size());
                // order and track references
                try{
                    // Numbers and dates are joined in matching order with commas and no trailing
                    // separator. For example, two rows ("A1", d1) and ("B2", d2) give "A1,B2" and
                    // "d1,d2", each date reformatted from inputDateFormat to displayDateFormat.
                    if(orderRefRows != null && orderRefRows.size() > 0) {
                        StringBuilder orderNumbers=new StringBuilder();
                        StringBuilder orderDates=new StringBuilder();
                        for(int i = 0; i < orderRefRows.size(); i++) {
                            RecordItem dataModal = orderRefRows.get(i);
                            orderNumbers.append(dataModal.getTitle());
                            orderDates.append(displayDateFormat.format(inputDateFormat.parse(dataModal.getSubtitle())));
                            if (i + 1 < orderRefRows.size()) {
                                orderNumbers.append(",");
                                orderDates.append(",");
                            }
                        }
                        buyerOrderNo = orderNumbers.toString();
                        buyerOrderDate2 = orderDates.toString();
                        AppUtils.logDebug("Buyer info  order no : "+buyerOrderNo +"  refer date is ::"+buyerOrderDate2);
                    }
                    if(detailRows != null && detailRows.size() > 0) {
                        StringBuilder trackIds=new StringBuilder();
                        StringBuilder trackDates=new StringBuilder();
                        for(int i = 0; i < detailRows.size(); i++) {
                            RecordItem dataModal = detailRows.get(i);
                            trackIds.append(dataModal.getTitle());
                            trackDates.append(displayDateFormat.format(inputDateFormat.parse(dataModal.getSubtitle())));
                            if (i + 1 < detailRows.size()) {
                                trackIds.append(",");
                                trackDates.append(",");
                            }
                        }
                        // Track ids and their dates are stored in consigneeAddress3 and
                        // deliveryNoteDate.
                        consigneeAddress3 = trackIds.toString();
                        deliveryNoteDate = trackDates.toString();
                    }
                }catch (Exception e){
                    AppUtils.logDebug("_getOrderValues ?? _getNoteValues error:: "+e.getMessage());
                }
                try{
                    if(additionalInfoRows != null && additionalInfoRows.size() > 0) {
                        // Additional section
                        for(int i = 0; i < additionalInfoRows.size(); i++) {
                            RecordItem dataModal = additionalInfoRows.get(i);
                            JSONObject buyerDetails = new JSONObject(dataModal.getTitle());
                            destination = buyerDetails.has("destination") ? buyerDetails.getString("destination") : null ;
                            despatchDocNo = buyerDetails.has("document_no") ? buyerDetails.getString("document_no") : null ;
                            billOfLading = buyerDetails.has("blad_no") ? buyerDetails.getString("blad_no") : null ;
                            billOfLadingDate = buyerDetails.has("blad_date") ? buyerDetails.getString("blad_date") : null ;
                            motorVehicleNo = buyerDetails.has("vehicle_no") ? buyerDetails.getString("vehicle_no") : null ;
                            despatchedThrough = buyerDetails.has("through") ? buyerDetails.getString("through") : null ;
                            paymentTerms = buyerDetails.has("terms_of_payment") ? buyerDetails.getString("terms_of_payment") : null ;
                            otherReference = buyerDetails.has("other_reference") ? buyerDetails.getString("other_reference") : null ;
                            tallyBuyerName = buyerDetails.has("order_no") ? buyerDetails.getString("order_no") : null ;
                            buyerOrderDate = buyerDetails.has("order_date") ? buyerDetails.getString("order_date") : null ;
                            deliveryNoteNo = buyerDetails.has("del_no") ? buyerDetails.getString("del_no") : null ;
                            deliveryDate = buyerDetails.has("del_date") ? buyerDetails.getString("del_date") : null ;

                            AppUtils.logDebug("additional value destination:: " + destination);
                            AppUtils.logDebug("additional value document_no:: " + despatchDocNo);
                            AppUtils.logDebug("additional value blad_no:: " + billOfLading);
                            AppUtils.logDebug("additional value blad_date:: " + billOfLadingDate);
                            AppUtils.logDebug("additional value vehicle_no:: " + motorVehicleNo);
                            AppUtils.logDebug("additional value through:: " + despatchedThrough);
                            AppUtils.logDebug("additional value terms_of_payment:: " + paymentTerms);
                            AppUtils.logDebug("additional value other_reference:: " + otherReference);
                            AppUtils.logDebug("additional value tally_buyer_order_no:: " + tallyBuyerName);
                            AppUtils.logDebug("additional value tally_refer_date:: " +buyerOrderDate);
                        }
                    }
                }catch (Exception e){
                    AppUtils.logDebug("_getAdditionalDetails error:: "+e.getMessage());
                }
                try{
                    if(buyerRows != null && buyerRows.size() > 0) {
                        // Buyer section
                        StringBuilder buyerAddressLines=new StringBuilder();
                        for(int i = 0; i < buyerRows.size(); i++) {
                            RecordItem dataModal = buyerRows.get(i);
                            AppUtils.logDebug("_getBuyerDetails dm.get_mValue():: "+dataModal.getTitle());
                            JSONObject buyerDetails = new JSONObject(dataModal.getTitle());
                            // view_bill rows carry the address as a "buyer_ads" array, with name
                            // and GSTIN as top-level keys. Other modes nest everything inside a
                            // "Buyer" array.
                            if(viewMode !=null && viewMode.equals("view_bill")) {
                                if(buyerDetails.has("buyer_ads")) {
                                    JSONArray address = new JSONArray();
                                    address = buyerDetails.getJSONArray("buyer_ads");
                                    for (int a = 0; a < address.length(); a++) {
                                        buyerAddressLines.append(address.get(a));
                                        buyerAddressLines.append("\n");
                                    }
                                    buyerAddress = buyerAddressLines.toString();
                                }
                            }else{
                                if(buyerDetails.has("Buyer")) {
                                    AppUtils.logDebug("json array value os ::" + buyerDetails.getString("Buyer"));
                                    JSONArray buyer = new JSONArray();
                                    buyer = buyerDetails.getJSONArray("Buyer");

                                    // Each array element overwrites the same fields, so the last
                                    // Buyer entry wins. A key missing from that entry leaves its
                                    // field null, even if an earlier entry had it.
                                    for (int a = 0; a < buyer.length(); a++) {
                                        JSONObject tallyObject = buyer.getJSONObject(a);
                                        buyerName = tallyObject.has("name") ? tallyObject.getString("name") : null;
                                        buyerGstin = tallyObject.has("gst_no") ? tallyObject.getString("gst_no") : null;
                                        // In non view_bill mode this replaces the state set at
                                        // 269, but stateCode has already been derived and is not
                                        // recomputed.
                                        state = tallyObject.has("state") ? tallyObject.getString("state") : null;
                                        buyerAddress = tallyObject.has("address") ? tallyObject.getString("address") : null;
                                        placeOfSupply = tallyObject.has("place_of_supply") ? tallyObject.getString("place_of_supply") : null;
                                    }
                                }
                            }
                            // Set for every row, so the last buyer row decides name and GSTIN. A
                            // missing key gives null.
                            if(viewMode !=null && viewMode.equals("view_bill")) {
                                buyerName = buyerDetails.has("buyer_name") ? buyerDetails.getString("buyer_name") : null;
                                buyerGstin = buyerDetails.has("buyer_gst") ? buyerDetails.getString("buyer_gst") : null;
                            }
                            AppUtils.logDebug("buyer name is ::" + buyerName +" buyer ads is :;"+buyerAddress);
                        }
                    }
                }catch (Exception e){
                    AppUtils.logDebug("_getBuyerDetails error:: "+e.getMessage());
                }
                try{
                    // Consignee section
                    if(consigneeRows != null && !consigneeRows.equals("")) {
                        // consigneeAddressLines accumulates across all consignee rows in the same way as buyerAddressLines does for
                        // the buyer, so consigneeAddress2 ends up holding every row's address
                        // lines.
                        StringBuilder consigneeAddressLines = new StringBuilder();
                        AppUtils.logDebug("size of the consignee value is ::"+consigneeRows.size());
                        for (int c = 0; c < consigneeRows.size(); c++) {
                            RecordItem consigneeDataModal = consigneeRows.get(c);
                            AppUtils.logDebug("datamodal values is ::"+consigneeDataModal.getTitle());
                            JSONObject consigneeDetails = new JSONObject(consigneeDataModal.getTitle());
                            if(viewMode !=null && viewMode.equals("view_bill")) {
                                AppUtils.logDebug("consignee values is ::"+consigneeDetails.has("cons_name"));
                                if(consigneeDetails.has("cons_ads")) {
                                    JSONArray consigneeAddress = new JSONArray();
                                    consigneeAddress = consigneeDetails.getJSONArray("cons_ads");
                                    for (int ca = 0; ca < consigneeAddress.length(); ca++) {
                                        consigneeAddressLines.append(consigneeAddress.get(ca));
                                        consigneeAddressLines.append("\n");
                                        AppUtils.logDebug("cons_ads values is ::" + consigneeAddress.get(ca));
                                    }
                                    consigneeAddress2 = consigneeAddressLines.toString();
                                }
                                // Read even when "cons_ads" is absent, so a row without a name
                                // clears an earlier consignee name.
                                consigneeName =  consigneeDetails.has("cons_name") ? consigneeDetails.getString("cons_name") : null;
                            }else{
                                AppUtils.logDebug("consignee values is ::"+consigneeDetails.has("Consignee"));
                                if(consigneeDetails.has("Consignee")) {
                                    JSONArray consignee = new JSONArray();
                                    consignee = consigneeDetails.getJSONArray("Consignee");
                                    // As with the buyer, the last Consignee entry wins. A missing
                                    // key sets that field to null.
                                    for (int b = 0; b < consignee.length(); b++) {
                                        JSONObject tallyObject = consignee.getJSONObject(b);
                                        AppUtils.logDebug("cons_ads values is ::" + consignee.get(b));
                                        consigneeName = tallyObject.has("name") ? tallyObject.getString("name") : null;
                                        consigneeState = tallyObject.has("state") ? tallyObject.getString("state") : null;
                                        consigneeAddress2 = tallyObject.has("address") ? tallyObject.getString("address") : null;
                                    }
                                }
                            }
                            AppUtils.logDebug("get consignee name is ::" + consigneeName);
                            AppUtils.logDebug("get consignee ads is ::" + consigneeAddress2);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    AppUtils.logDebug("get consignee Details "+e.getMessage());
                }
                try{
                    if(igstRows != null && igstRows.size() > 0) {
                        // terms of delivery
                        StringBuilder value1 = new StringBuilder();
                        // Each row's title is parsed as a JSON array, one line per element with a
                        // trailing newline. For example, ["FOB","Net 30"] gives "FOB\nNet 30\n".
                        // value1 is not cleared between rows, so later rows append to earlier
                        // ones.
                        for (int i = 0; i < igstRows.size(); i++) {
                            RecordItem dataModal = igstRows.get(i);
                            JSONArray tod = new JSONArray(dataModal.getTitle());
                            for (int t = 0; t < tod.length(); t++) {
                                value1.append(tod.get(t));
                                value1.append("\n");
                            }
                            deliveryTerms = value1.toString();
                        }
                    }
                }catch (Exception e){
                    AppUtils.logDebug("_getBuyerDetails error:: "+e.getMessage());
                }
            }catch (Exception e){
                AppUtils.logDebug("onPreExecute ERROR:: "+e.getMessage());
            }
        }

        // 2 for central/state tax, 1 for integrated tax, 0 otherwise
        public int countTaxType()
        {
            int count = 0;
            String name = loadGstHeader();

            AppUtils.logDebug("name of central_state_tax ::" + name);
            // The count stays 0 for a null header or any other name, and the matching is exact and
            // case-sensitive.
            if(name != null) {
                if (name.equals("Central Tax") || name.equals("State Tax")) {
                    count = 2;
                }
                else if (name.equals("Integrated Tax")) {
                    count = 1;
                }
            }
            AppUtils.logDebug("count value is ::" + count);
            return count;
        }

        @Override
        protected void onPostExecute(Intent intent) {
            try
            {
                // All totals, counters, page cursors and static column flags go back to their
                // defaults before dispatch. This reset runs even when the dispatch below then
                // fails.
                totalQuantity = 0;
                centralTaxSum = 0.0;
                stateTaxSum = 0.0;
                itemCount = 0;
                columnSpan = 0;
                rowOffset = 0;
                currentPage = 0;
                pageIndex = 0;

                isHasDiscountColumn = false;
                isHasRateColumn = false;
                hasSameUom = true;

                // Each list is cleared only if it exists, and a null list stays null.
                if (pages != null && pages.size() > 0) {
                    pages.clear();
                }

                if (currentPage2 != null && currentPage2.size() > 0) {
                    currentPage2.clear();
                }

                if (buyerRows != null && buyerRows.size() > 0) {
                    buyerRows.clear();
                }

                if (igstRows != null && igstRows.size() > 0) {
                    igstRows.clear();
                }

                if (orderRefRows != null && orderRefRows.size() > 0) {
                    orderRefRows.clear();
                }

                if (detailRows != null && detailRows.size() > 0) {
                    detailRows.clear();
                }

                if (cessRows != null && cessRows.size() > 0) {
                    cessRows.clear();
                }

                if (discountRows != null && discountRows.size() > 0) {
                    discountRows.clear();
                }

                // Master id "2" with a non-null amount type shares the invoice via WhatsApp
                // instead of printing or viewing it. The intent is only checked for a handler here
                // and is never started.
                if (resolvedMasterId != null && resolvedMasterId.equals("2") && amountType != null) {
                    if (intent != null && intent.resolveActivity(context.getPackageManager()) != null) {
                        AppUtils.shareViaWhatsApp(context, customerId, amountType);
                    } else {
                        AppUtils.showToast(context, "You may not have proper data to share !!!");
                    }
                } else {
                    if (intent != null && intent.resolveActivity(context.getPackageManager()) != null) {
                        if (aborted) {
                            PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
                            try {
                                // The same customerId value feeds the print adapter here and the
                                // "my_path" extra for the viewer.
                                invoiceSettings = new FilePrintAdapter(context, customerId);
                                printManager.print("Document", invoiceSettings, new PrintAttributes.Builder().build());
                            } catch (Exception e1) {
                                // A print failure is only logged and shows the user no toast.
                                AppUtils.logDebug("why error?? " + e1.getMessage());
                            }
                        } else {
                            if (viewMode != null && viewMode.equals("view_bill")) {
                                // Dots in the voucher number become hyphens in the "vch_no" extra,
                                // so "12.3" is sent as "12-3". The view_bill mode reads voucherNo,
                                // and every other mode reads voucherNumber.
                                context.startActivity(new Intent(context, PdfViewer.class).putExtra("my_path", customerId).
                                        putExtra("vch_no", voucherNo.contains(".") ? voucherNo.replace(".", "-") : voucherNo));
                            } else {
                                context.startActivity(new Intent(context, PdfViewer.class).putExtra("my_path", customerId).
                                        putExtra("vch_no", voucherNumber.contains(".") ? voucherNumber.replace(".", "-") : voucherNumber));
                            }
                        }
                    }
                    else {
                        AppUtils.showToast(context, "You may not have proper data to share !!!");
                    }
                }
            }catch (Exception e){
                AppUtils.showToast(context, "Couldn't load PDF Please try again later");
                AppUtils.logDebug("onPostExecute ERROR:: " + e.getMessage());
            }
        }
    }
}
