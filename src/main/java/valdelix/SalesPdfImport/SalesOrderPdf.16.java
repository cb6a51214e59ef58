package valdelix.SalesPdfImport;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.View;
import androidx.core.content.FileProvider;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.valdelix.PdfViewer;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import valdelix.model.RecordItem;
import valdelix.print.FilePrintAdapter;
import valdelix.AppUtils;

public class SalesOrderPdf extends com.google.android.material.bottomsheet.b_2 implements View.OnClickListener {
    // the resulting pdf file.
    String pdfPath = null;
    /**
     * These flags are static, so every instance reads and writes the same values between runs.
     */
    public static boolean hasDiscountColumn;
    public static boolean hasRateColumn;
    public static boolean hasSameUom = true;
    public static boolean hasDisableRateperamtColumn;
    public static boolean hasDisableDiscValue;
    // the other fonts used.
    Font bodyFont2;
    Font boldFont3;
    // the tax items
    ArrayList<RecordItem> taxItems;
    // Critical data fields
    String invoiceNo2;
    String invoiceDate;
    String supplierRef;
    String customerName;
    String consigneeAddress;
    String itemDescriptionHeader;
    BigDecimal totalAmount;
    BigDecimal amountDue;
    BigDecimal subTotal;
    BigDecimal grandTotal2;
    BigDecimal integratedTaxTotal;
    BigDecimal netAmount;
    BigDecimal balanceAmount;
    BigDecimal baseTax;
    BigDecimal grandTotal3;
    BigDecimal totalFreight;
    BigDecimal grandTaxTotal;
    BigDecimal totalInsurance;
    BigDecimal totalOther;
    BigDecimal totalAdditional;
    BigDecimal totalCentralTax;
    BigDecimal taxableOffset;
    BigDecimal totalRate;
    BigDecimal extraTotal;
    Double combinedTotal;
    Double discountTotal;
    Double centralTaxTotal;
    double totalQuantity;
    Double discountAmount;
    String defaultSignature = null;
    String companyName = null;
    Context context;
    FilePrintAdapter printAdapter;

    String cgstAmount = null;
    String extraInfoTwo = null;
    public String dcNo = null;
    public String ewayBillNo = null;
    public String addressLine1 = null;
    SimpleDateFormat inputDateFormat;
    SimpleDateFormat outputDateFormat;
    ArrayList<RecordItem> items;
    ArrayList<RecordItem> rateList;
    ArrayList<RecordItem> centralAndStateTaxLines;
    PageEventHandler pageEventHandler;
    HeaderFooterHelper pageEventHandler2;

    // page details
    int itemRowCount = 0;
    int pageCounter = 0;
    private int currentPage = 0;
    int discountLineCount = 0;
    int centralTaxCount;
    int amountText;

    String voucherNo;
    String buyerAds;
    String buyerName;
    String buyerGst;
    String state;
    String stateCode;

    // unit of measure shared by the item rows, if any
    private String uomValue = null;

    // setting up itempages arraylist// items will be stored in pages
    ArrayList<ArrayList<RecordItem>> itemPages;

    // cgst list stored in items
    ArrayList<RecordItem> cgstRows;

    // header rows
    ArrayList<RecordItem> headerRows;
    // buyer address rows
    ArrayList<RecordItem> buyerAddressRows;
    // buyer details
    ArrayList<RecordItem> buyerInfoRows;
    // consignee details
    ArrayList<RecordItem> consigneeRows;
    // footer rows
    ArrayList<RecordItem> footerRows;

    String addressLine2;
    String voucherDate;

    private int cessLineCount = 0;

    // Fonts
    Font boldFont;

    /**
     * This builds the invoice PDF off the UI thread. onPreExecute loads and totals the rows on the
     * UI thread first. doInBackground writes the file, and onPostExecute opens it in the viewer or
     * sends it to the printer.
     */
    class PdfBuildTask extends AsyncTask<Void, Void, Intent> {
        // when set, the pdf is sent to the printer instead of the viewer
        boolean extraCopies = false;

        @Override
        protected Intent doInBackground(Void... params) {
            try {

                StringBuilder mConvertString = new StringBuilder();
                // The PDF is written to the "tishare" folder at the external storage root. Only
                // that one folder level is created.
                File outputFolder = new File(Environment.getExternalStorageDirectory(), "tishare");
                if (!outputFolder.exists()) {
                    outputFolder.mkdir();
                }
                Date thisDate = new Date();
                new SimpleDateFormat("ddMMHHmmssyyyy", Locale.getDefault()).format(thisDate);
                String customNewName = customerName+"- INVOICE"+dcNo;
                AppUtils.logDebug("Cus_name:: "+customerName +"Dc_no_id:: "+ dcNo);
                // A "/" would be read as a folder separator and a "." as an extension, so both
                // become "-". For example, customer "A/B Ltd." with dcNo "7" gives "A-B Ltd--
                // INVOICE7.pdf". A null customer or dcNo is joined as the text "null".
                if(customNewName.contains("/")){
                    customNewName = customNewName.replace("/","-");
                }
                if(customNewName.contains(".")){
                    customNewName = customNewName.replace(".","-");
                }
                File myPath = new File(outputFolder, customNewName + ".pdf");

                // A failure here is only printed, not rethrown. The intent is still built below
                // and points at pdfPath whether or not the file was written.
                try {
                    pdfPath = myPath.getPath();
                    // The layout is chosen by the number of central tax rows. Below 6 rows uses
                    // the few-rows layout, and 6 or more uses the many-rows layout.
                    if (centralTaxCount < 6) {
                        createPdfFewTaxRows(pdfPath);
                        AppUtils.logDebug(" the count of the central tax of the rows is less than 6 :: " + centralTaxCount);
                    } else {
                        createPdfManyTaxRows(pdfPath);
                        AppUtils.logDebug(" the count of the central tax of the rows is greater than 6 :: " + centralTaxCount);
                    }
                } catch (IOException io) {
                    io.printStackTrace();
                } catch (DocumentException dex) {
                    dex.printStackTrace();
                } catch (Exception es) {
                    es.printStackTrace();
                }

                // the answer
                Intent pdfIntent = new Intent(Intent.ACTION_SEND);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        pdfIntent.setType("application/pdf");
                        outputFolder = new File(Environment.getExternalStorageDirectory(), "tishare");
                        myPath = new File(outputFolder, pdfPath.replace("/storage/emulated/0/tishare", ""));
                        Uri uri = FileProvider.getUriForFile(context,
                                "com.valdelix.fileprovider",
                                myPath);
                        pdfIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        pdfIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } else {
                        if (pdfPath != null) {
                            File file = new File(pdfPath);
                            pdfIntent.setType("application/pdf");
                            pdfIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        }
                    }

                    // A signature of "0" counts as no signature. With neither a signature nor a
                    // company name, the intent is returned without building the closing text.
                    if (defaultSignature != null && !defaultSignature.equals("0")) {
                        mConvertString.append(defaultSignature);
                        mConvertString.append("\n\n\n");
                    } else {
                        if (companyName == null) {
                            return pdfIntent;
                        } else {
                            mConvertString.append("\n");
                            mConvertString.append("Regards,");
                            mConvertString.append("\n");
                            mConvertString.append(companyName);
                            mConvertString.append("\n\n");
                        }
                    }


                return pdfIntent;
            } catch (Exception ey) {
                AppUtils.logDebug("doInBackground ERROR:: " + ey.getMessage());
            }
            // Null is returned only when something outside the inner try fails. onPostExecute
            // treats null as "nothing to share".
            return null;
        }

        @Override
        protected void onPostExecute(Intent theIntent) {
            try {
                // The counters, lists and static flags are reset after every run. Without this,
                // the next PDF would start from this run's totals and column flags, because the
                // static flags are shared by all instances.
                totalQuantity = 0;
                centralTaxTotal = 0.0;
                discountAmount = 0.0;
                discountLineCount = 0;
                itemRowCount = 0;
                pageCounter = 0;
                currentPage = 0;
                cessLineCount = 0;

                hasDiscountColumn = false;
                hasRateColumn = false;
                hasSameUom = true;
                hasDisableRateperamtColumn = false;

                if (itemPages != null && itemPages.size() > 0) {
                    itemPages.clear();
                }
                if (cgstRows != null && cgstRows.size() > 0) {
                    cgstRows.clear();
                }
                if (buyerAddressRows != null && buyerAddressRows.size() > 0) {
                    buyerAddressRows.clear();
                }
                if (buyerInfoRows != null && buyerInfoRows.size() > 0) {
                    buyerInfoRows.clear();
                }
                if (consigneeRows != null && consigneeRows.size() > 0) {
                    consigneeRows.clear();
                }
                if (footerRows != null && footerRows.size() > 0) {
                    footerRows.clear();
                }
                if (taxItems != null && taxItems.size() > 0) {
                    taxItems.clear();
                }
                if (centralAndStateTaxLines != null && centralAndStateTaxLines.size() > 0) {
                    centralAndStateTaxLines.clear();
                }

                // The viewer or printer is used only if some installed app can handle the PDF send
                // intent. Otherwise the user gets a toast.
                if (theIntent != null && theIntent.resolveActivity(context.getPackageManager()) != null) {
                    if(extraCopies){
                        //Creating instance of PrintManager
                        PrintManager printManager = (PrintManager) context
                                .getSystemService(Context.PRINT_SERVICE);

                        //Creating PrintDocumentAdapter instance
                        try {
                            // Printing reads the file at pdfPath directly, not the content URI.
                            printAdapter = new FilePrintAdapter(context, pdfPath);

                            //Generating print job
                            printManager.print("Document", printAdapter,
                                   new PrintAttributes.Builder().build());
                        } catch (Exception as) {
                            AppUtils.logDebug("why error?? "+as.getMessage());
                        }
                    }else {
                        // A "." in the voucher number becomes "-" before it is passed to the
                        // viewer. A null voucher number throws here and ends in the toast below.
                        context.startActivity(new Intent(context, PdfViewer.class).putExtra("my_path", pdfPath).putExtra("vch_no",(voucherNo.contains(".")?voucherNo.replace(".","-"):voucherNo)));
                    }
                } else {
                    AppUtils.showToast(context, "You may not have proper data to share !!!");
                }
            } catch (Exception ef) {
                AppUtils.showToast(context, "Couldn't load PDF Please try again later");
                AppUtils.logDebug("onPostExecute ERROR:: " + ef.getMessage());
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                loadHeaderInfo();
                AppUtils.logDebug("OnPreExecuted of getHeaderInfo():: ");

                try {
                    // no separate invoice number; the voucher number is used
                    invoiceNo2 = voucherNo;
                    // If the voucher date fails to parse, invoiceDate stays as it was and the
                    // remaining setup still runs.
                    invoiceDate = outputDateFormat.format(inputDateFormat.parse(voucherDate));
                    supplierRef = "";
                    itemDescriptionHeader = "\n   item descriptiom";
                    AppUtils.logDebug("vch_no AS Invoiuce No:: " + voucherNo);
                    AppUtils.logDebug("vch_no AS Invoiuce date:: " + invoiceDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // make them ZERO!
                totalAmount = new BigDecimal("0");
                amountDue = new BigDecimal("0");
                grandTotal2 = new BigDecimal("0");
                combinedTotal = 0.0;
                discountTotal = 0.0;
                totalQuantity = 0;
                integratedTaxTotal = new BigDecimal("0");
                netAmount = new BigDecimal("0");
                balanceAmount = new BigDecimal("0");
                baseTax = new BigDecimal("0");
                grandTotal3 = new BigDecimal("0");
                totalFreight = new BigDecimal("0");
                grandTaxTotal = new BigDecimal("0");
                totalInsurance = new BigDecimal("0");
                totalOther = new BigDecimal("0");
                totalAdditional = new BigDecimal("0");
                totalCentralTax = new BigDecimal("0");
                taxableOffset = new BigDecimal("0");
                totalRate = new BigDecimal("0");
                extraTotal = new BigDecimal("0");

                // setting up the d. list
                items = new ArrayList<>();
                cgstRows = new ArrayList<>();
                // Item rows and tax rows go into the same list, and pages and tax details are
                // prepared from it. The order matters because the UOM check below walks the
                // prepared pages.
                loadItemRows(items);
                loadTaxRows(items);
                prepareItemPages();
                prepareTaxDetails();

                // Only rows whose pin is "1" are compared. The first non-empty state becomes the
                // reference unit. Once any row differs, hasSameUom stays false for the rest of the
                // loop. For example, units "Nos", "Nos", "Kg" give false.
                if (itemPages != null && itemPages.size() > 0) {
                    int totalPageSize = itemPages.size();
                    for (int i = 0; i < totalPageSize; i++) {
                        ArrayList<RecordItem> pageList = itemPages.get(i);
                        for (int j = 0; j < pageList.size(); j++) {
                            RecordItem DM = pageList.get(j);
                            if (DM.getPin().equals("1")) {
                                // Setting if all the UOMs are same or not!
                                AppUtils.logDebug("UOM value:: " + uomValue);
                                AppUtils.logDebug("DM.get_mValue4():: " + DM.getState());
                                // An empty stored unit counts as unset, so the next row's state
                                // replaces it.
                                if (uomValue != null && !uomValue.equals("")) {
                                    if (DM.getState().equals(uomValue) && hasSameUom) {
                                        hasSameUom = true;
                                    } else {
                                        hasSameUom = false;
                                    }
                                } else {
                                    uomValue = DM.getState();
                                }
                            }
                        }
                    }
                }
                AppUtils.logDebug("isHasDiscountColumn:: " + hasDiscountColumn);
                AppUtils.logDebug("isHasRateColumn:: " + hasRateColumn);
                AppUtils.logDebug("isHasSameUOM:: " + hasSameUom);
                AppUtils.logDebug("isHasDisableRateperamtColumn:: " + hasDisableRateperamtColumn);
                AppUtils.logDebug("isHAsDisableDiscValue:: " + hasDisableDiscValue);

                // Declare before call
                centralAndStateTaxLines = new ArrayList<>();
                centralAndStateTaxLines = getTaxRows();

                taxItems = new ArrayList<>();
                taxItems = getHsnSummary();

                rateList = new ArrayList<>();
                rateList = getEmptyTaxRows();

                pageEventHandler = new PageEventHandler();
                pageEventHandler2 = new HeaderFooterHelper();

                headerRows = new ArrayList<>();
                buyerAddressRows = new ArrayList<>();
                buyerInfoRows = new ArrayList<>();
                consigneeRows = new ArrayList<>();
                footerRows = new ArrayList<>();

                state = getStateValue("state");
                stateCode = getStateValue("state_code");

                try {
                    // Each row title is parsed as a JSON object. Every "buyer_ads" entry is
                    // appended on its own line, and the text keeps growing across rows because one
                    // builder is shared.
                    if (buyerAddressRows != null && buyerAddressRows.size() > 0) {
                        StringBuilder strB = new StringBuilder();
                        for (int i = 0; i < buyerAddressRows.size(); i++) {
                            RecordItem DM = buyerAddressRows.get(i);
                            JSONObject obj = new JSONObject(DM.getTitle());
                            if (obj.has("buyer_ads")) {
                                JSONArray array = new JSONArray();
                                array = obj.getJSONArray("buyer_ads");
                                for (int j = 0; j < array.length(); j++) {
                                    strB.append(array.get(j));
                                    strB.append("\n");
                                }
                                buyerAds = strB.toString();
                            }
                            // Setting values
                            buyerName = (obj.has("buyer_name")) ? obj.getString("buyer_name") : null;
                            buyerGst = (obj.has("buyer_gst")) ? obj.getString("buyer_gst") : null;

                        }
                    }
                } catch (Exception e) {
                    AppUtils.logDebug("_getBuyerDetails error:: " + e.getMessage());
                }

                try {
                    if (buyerInfoRows != null && buyerInfoRows.size() > 0) {
                        StringBuilder strB = new StringBuilder();

                        for (int i = 0; i < buyerInfoRows.size(); i++) {
                            RecordItem DM = buyerInfoRows.get(i);
                            // Each title here is a JSON array of address lines. consigneeAddress
                            // accumulates the lines of all rows seen so far.
                            JSONArray array = new JSONArray(DM.getTitle());
                            for (int j = 0; j < array.length(); j++) {
                                strB.append(array.get(j));
                                strB.append("\n");
                            }
                            consigneeAddress = strB.toString();
                        }
                    }
                } catch (Exception e) {
                    AppUtils.logDebug("_getBuyerDetails error:: " + e.getMessage());
                }
            } catch (Exception e) {
                AppUtils.logDebug("onPreExecute ERROR:: " + e.getMessage());
            }
        }
    }


}
