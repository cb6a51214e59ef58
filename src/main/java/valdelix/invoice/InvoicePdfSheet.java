package valdelix.invoice;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.DbHelper;
import valdelix.data.SettingsDao;
import valdelix.model.RecordItem;
import valdelix.print.FilePrintAdapter;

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

    Font labelFont, headerFont, tinyFont, italicFont, boldTinyFont, mediumFont2, amountFont, smallFontAmount,
            boldFont3, amountFont2, descriptionFont, normalFont, mediumFont, boldFont, boldFont2, smallFont,
            bodyFont, hintFont;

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
    PdfPTable table, summaryTable, footerTable;
    PdfPCell remarkCell, footerCell;
    Document document;
    PdfWriter pdfWriter;
    AlternatePageEvent alternatePageEvent;
    PageEvent pageEvent;
    ConstraintLayout rootLayout;
    FloatingActionButton pdfButton, printButton, okButton;
    Context context;
    Calendar calendar;

    String currentType = "1";
    String guid = null, activeCid = null, currencySymbol2 = null, currencyLabel = null, remoteAutoId = null, dcNo = null,
            documentType = null, viewMode = null, senderName = null;
    File pdfFile = null, logoFile = null, logoFile2 = null, outputFile = null;
    String bankAccountDetails = null, companyName = null, batchDetails = null, companyName2 = null, sellerName = null,
            bankAccount = null, bankIfsc = null, bankBranch = null, footerText = null, bankName = null;
    public String printTitle = null, masterId = null, currencySymbol = null, cgstPer = null, igstPer = null,
            cgstAmount = null, igstAmount = null, billingLabel = null;
    String primaryParent = null, parentGroup = null, customerName = null;
    public String partyName = null, partyEmail = null, partyAddress = null, partyCountry = null, partyGstin = null, partyPhone = null;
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

    public InvoicePdfSheet() {
        // All three tax sums start at 0.0 because addLedgerHsn adds to them without a null check.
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
        Cursor cursor = ledgerDb.rawQuery(" SELECT tax_type from voucher_ledger where master_id=? ", new String[]{masterId});
        AppUtils.logDebug("getTaxtypeSizr query::  SELECT tax_type from voucher_ledger where master_id=?  :: " + masterId);
        return cursor;
    }

    // "2" when the party's state matches the sale state, otherwise "1"
    private String getSupplyType(String state, String saleState) {
        AppUtils.logDebug("state is ::" + state + " sale state is ::" + saleState);
        return state.equals(saleState) ? "2" : "1";
    }

    private String getUserDetail(String param) {

        String userDetail = null;
        // param is concatenated into the SQL as a column name, so it must be a column of
        // user_details and never user input.
        String sql6 = " SELECT " + param + " from user_details";

        AppUtils.logDebug("sql:: " + sql6);

        Cursor cursor6 = salesDb.rawQuery(sql6, null);

        if (cursor6.getCount() > 0) {
            if (cursor6.moveToFirst()) {
                do {
                    userDetail = cursor6.getString(0);
                    AppUtils.logDebug("show user name value is ::" + (String) null);
                } while (cursor6.moveToNext());
            }
        }

        // This is null when user_details is empty. Otherwise it is the value from the last row.
        return userDetail;
    }

    private void loadPartyDetails() {
        AppUtils.logDebug("PrimaryParent value is ::" + primaryParent);
        AppUtils.logDebug("PrimaryParentpp value is ::" + parentGroup);
        String sql;
        Cursor cursor;
        // When primaryParent is "0", the party is looked up by customerName in the customer table
        // of salesDb. Otherwise it is looked up by master_id in the ledger table of ledgerDb. In
        // the customer query, pincode and state_code are the literal 0. primaryParent must not be
        // null.
        if (primaryParent.equals("0")) {
            sql = "SELECT cus_name,mobile_no,email,gst_no,add_1,0 as pincode,state,0 as state_code,country  \nfrom customer where cus_name = ?";
            cursor = salesDb.rawQuery("SELECT cus_name,mobile_no,email,gst_no,add_1,0 as pincode,state,0 as state_code,country  \nfrom customer where cus_name = ?",
                    new String[]{customerName});
        } else {
            sql = "SELECT cus_name,mobile_no,email,gst_no,address,pincode,add_state,state_code,country FROM ledger \nWHERE master_id = ?";
            cursor = ledgerDb.rawQuery("SELECT cus_name,mobile_no,email,gst_no,address,pincode,add_state,state_code,country FROM ledger \nWHERE master_id = ?",
                    new String[]{primaryParent});
        }
        AppUtils.logDebug("getAndSetTaxValues:: " + sql + " primaryParent:: " + primaryParent);
        // Column 1 (mobile) and 5 (pincode) are not read. If several rows match, the last row's
        // values win.
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                partyName = cursor.getString(0);
                partyEmail = cursor.getString(2);
                partyAddress = cursor.getString(4);
                partyCountry = cursor.getString(8);
                partyGstin = cursor.getString(3);
                partyStateCode = cursor.getString(7);
                countryName = cursor.getString(8);
                AppUtils.logDebug("username::" + partyName);
                AppUtils.logDebug("u_email::" + partyEmail);
                AppUtils.logDebug("user address::" + partyAddress);
                AppUtils.logDebug("u_country::" + partyCountry);
                AppUtils.logDebug("gst_no::" + partyGstin);
                AppUtils.logDebug("gst_no::" + countryName);
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    private void updateViews() {}

    // Prefixes a ten-character mobile number with the India country code
    private String formatMobileNumber(String mobile) {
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
    private String buildBuyerAddress(String address, String state, String stateCode, String gstin) {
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

    private void share() {
        try {
            shareAsText();
        } catch (Exception e) {
            AppUtils.logDebug("Find Error::" + e.getMessage());
        }
    }

    // Currency symbol followed by the amount without its minus sign
    private String formatAmountWithCurrency(String amount) {
        StringBuilder builder = new StringBuilder().append(currencySymbol).append(" ");
        if (amount != null) {
            if (amount.startsWith("-")) {
                // replace removes every minus sign, not just the leading one. For example,
                // "-1250.00" becomes "<symbol> 1250.00".
                amount = amount.replace("-", "");
            }
        } else {
            // A null amount prints as the formatted zero.
            amount = AppUtils.formatAmount(0.0F);
        }
        return builder.append(amount).toString();
    }

    private void addLedgerHsn(ArrayList<RecordItem> list) {
        // This selects the voucher's ledger rows that are not stock accounts and that have a
        // 'Ledger' entry in gst_details. Tax values are computed in SQL and rounded to one
        // decimal. For example, l_amt 1000 at cgst 9 gives cgst_value 90.0. Columns: 0 hsn, 1
        // taxable, 2 cgst rate, 3 cgst value, 4 sgst rate, 5 sgst value, 6 igst value.
        String sql = "select gst_details.hsn_code, voucher_ledger.l_amt as taxablevalue, gst_details.cgst, (round(((voucher_ledger.l_amt * gst_details.cgst)/100), 1)) as cgst_value,gst_details.sgst, (round(((voucher_ledger.l_amt * gst_details.sgst)/100), 1)) as sgst_value,(round(((voucher_ledger.l_amt * gst_details.igst)/100), 1)) as igst_value from vouchers inner join voucher_ledger on vouchers.master_id  = voucher_ledger.master_id inner join ledger on  ledger.master_id  = voucher_ledger.party_id inner join gst_details on  voucher_ledger.party_id = gst_details.master_id and gst_details.type = 'Ledger' where voucher_ledger.master_id = ?"
                + " AND (voucher_ledger.l_name  NOT IN (SELECT voucher_items.stock_account FROM voucher_items WHERE voucher_items.master_id = ?"
                + ")) group by  voucher_ledger.id  order by voucher_ledger.id asc";
        // masterId is bound twice, once for the voucher and once for the stock-account subquery.
        Cursor cursor = ledgerDb.rawQuery(sql, new String[]{masterId, masterId});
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

    private void addCell(String text, PdfPTable table, int align, boolean bold, Font font) {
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

    private void addBorderedCell(String text, PdfPTable table, int align, boolean bold, int border, Font font) {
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

    private void addBoxCell(String text, PdfPTable table, int align, boolean bold, int border, Font font) {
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
}
