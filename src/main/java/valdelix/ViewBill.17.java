package valdelix;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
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

import valdelix.adapters.BillViewAdapter;
import valdelix.data.CompanyRepository;
import valdelix.model.RecordItem;
import valdelix.print.FilePrintAdapter;

public class ViewBill extends AppCompatActivity implements View.OnClickListener {

    /**
     * These flags are static, so they are shared by every ViewBill instance; onPostExecute puts
     * them back to false, false and true after each run.
     */
    public static boolean hasDiscountColumn;
    public static boolean hasRateColumn;
    public static boolean hasSameUom = true;
    String voucherNo;
    String billerName;
    int pageRowCount;
    String voucherDate;
    ArrayList<RecordItem> taxRows;
    ArrayList<RecordItem> summaryRows;
    ArrayList<RecordItem> itemRows;
    ArrayList<RecordItem> extraRows;
    int groupCount;
    ArrayList<RecordItem> billRows;
    BillViewAdapter dbHelper;
    ArrayList<ArrayList<RecordItem>> itemGroups;
    ArrayList<RecordItem> items;
    ArrayList<RecordItem> additionalInfoRows;
    BigDecimal totalAmount;
    ArrayList<RecordItem> buyerInfoRows;
    BigDecimal taxableTotal;
    ArrayList<RecordItem> consigneeInfoRows;
    ArrayList<RecordItem> deliveryTermsRows;
    SimpleDateFormat dateFormat;
    ArrayList<RecordItem> orderIdRows;
    SimpleDateFormat parseFormat;
    ArrayList<RecordItem> trackIdRows;
    Cursor itemCursor;
    int centralTaxRowCount;
    CompanyRepository appSettings;
    SQLiteDatabase readDb;
    SQLiteDatabase writeDb;
    Double rateSum;
    FilePrintAdapter filePrintAdapter;

    /*Common pdf fields*/
    Document document;
    BigDecimal igstTotal;
    PdfWriter pdfWriter;
    BigDecimal cgstTotal;
    CopyPageEvents pageEvent;
    BigDecimal sgstTotal;
    BillPdfEvents footerEvent;
    BigDecimal cessTotal;
    BigDecimal discountTotal;
    BigDecimal freightTotal;
    BigDecimal roundOffTotal;
    PdfPTable footerTable;
    BigDecimal grandTotal;
    Font titleFont;
    BigDecimal igstAmount;
    BigDecimal cgstAmount;
    BigDecimal sgstAmount;
    Font headerFont;
    BigDecimal cessAmount;
    BigDecimal quantityTotal;
    int pageCount;
    Font bodyFont;
    Font cellFont;
    PdfPTable pdfTable;
    public String baseUrl = null;
    public String companyName = null;
    String masterId = null;
    boolean isTrial = false;
    String pdfPath = null;
    int rowIndex = 0;
    int rowCount = 0;
    private int itemIndex = 0;
    private int itemCount = 0;
    private String uomValue = null;
    double lineAmount;
    Double taxSum;
    Double discountSum;
    Double quantitySum;
    String invoiceNo;
    String invoiceDate;
    String supplierRef;
    String referenceNo;

    /*copy logs page fields*/
    String vehicleNo;
    String documentNo;
    String despatchThrough;
    String destination;
    String deliveryTerms;
    String buyerAddress;
    String buyerName;
    String paymentTerms;
    String buyerState;
    String buyerStateCode;
    String buyerGstin;
    String bladNo;
    String bladDate;
    String otherReference;
    String deliveryNote;
    String orderNos;
    String trackNos;
    String orderDates;
    String trackDates;
    String consigneeName;
    String consigneeAddress;
    String consigneeStateCode;
    String companyStateCode;

    /* Builds the invoice PDF in the background, then prints it or opens it in the viewer. */
    class ShareBillTask extends AsyncTask<Void, Void, Intent> {
        /**
         * Set before execution to send the finished PDF to the print service; when false the PDF
         * opens in PdfViewer.
         */
        boolean isPrint = false;

        @Override
        protected Intent doInBackground(Void... params) {
            try {
                // The folder is created if absent; the result of mkdir is not checked, so a
                // failure shows up later when the PDF is written.
                File folder = new File(Environment.getExternalStorageDirectory(), "tishare");
                if (!folder.exists()) {
                    folder.mkdir();
                }
                Date date = new Date();
                new SimpleDateFormat("ddMMHHmmssyyyy", Locale.getDefault()).format(date);
                // Slashes become dashes so the name cannot open a sub-directory, and dots become
                // dashes so ".pdf" is the only dot, e.g. biller "A/B" with voucher "12.3" gives
                // "A-B- INVOICE12-3.pdf".
                String fileName = ViewBill.this.billerName + "- INVOICE" + ViewBill.this.voucherNo;
                if (fileName.contains("/")) {
                    fileName = fileName.replace("/", "-");
                }
                String safeName = fileName.contains(".") ? fileName.replace(".", "-") : fileName;
                File pdfFile = new File(folder, safeName + ".pdf");
                // pdfPath is set before the PDF is written, because onPostExecute and the print
                // adapter read it from the activity.
                ViewBill.this.pdfPath = pdfFile.getPath();
                AppUtils.log("ss count in pdf pages is ::" + ViewBill.this.centralTaxRowCount);
                try {
                    // Six or more central-tax rows switch to the multi-page layout; five or fewer
                    // fit the single-page one.
                    if (ViewBill.this.centralTaxRowCount >= 6) {
                        createMultiPagePdf(ViewBill.this.pdfPath);
                        AppUtils.log(" the count of the central tax of the rows is greater  than equal to  6 :: "
                                + ViewBill.this.centralTaxRowCount);
                    } else {
                        createSinglePagePdf(ViewBill.this.pdfPath);
                        AppUtils.log(" the count of the central tax of the rows is less than 6 :: "
                                + ViewBill.this.centralTaxRowCount);
                    }
                } catch (IOException | DocumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent("android.intent.action.SEND");
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.setType("application/pdf");
                    File shareFolder = new File(Environment.getExternalStorageDirectory(), "tishare");
                    // Rebuilds the PDF file under the share folder from its name relative to the
                    // external storage prefix.
                    File shareFile = new File(shareFolder, ViewBill.this.pdfPath.replace("/storage/emulated/0/tishare", ""));
                    intent.putExtra("android.intent.extra.STREAM",
                            FileProvider.getUriForFile(ViewBill.this, "com.valdelix.fileprovider", shareFile));
                    // 3 is FLAG_GRANT_READ_URI_PERMISSION (1) plus FLAG_GRANT_WRITE_URI_PERMISSION
                    // (2), so the receiving app can open the content URI.
                    intent.setFlags(3);
                } else if (ViewBill.this.pdfPath != null) {
                    File shareFile = new File(ViewBill.this.pdfPath);
                    intent.setType("application/pdf");
                    intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(shareFile));
                }
                return intent;
            } catch (Exception e) {
                AppUtils.log("doInBackground ERROR:: " + e.getMessage());
                return null;
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                // Runs on the UI thread before doInBackground, so every field the PDF code reads
                // is filled in here first.
                ViewBill.this.resetBillData();
                try {
                    // supplierRef is assigned after the date parse, so a voucherDate that fails to
                    // parse leaves both invoiceDate and supplierRef unchanged from the previous
                    // run.
                    ViewBill.this.invoiceNo = ViewBill.this.voucherNo;
                    ViewBill.this.invoiceDate = ViewBill.this.dateFormat.format(ViewBill.this.parseFormat.parse(ViewBill.this.voucherDate));
                    ViewBill.this.supplierRef = ViewBill.this.referenceNo;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Totals live on the activity and are zeroed on each run, so a repeated share
                // starts from zero.
                ViewBill.this.totalAmount = new BigDecimal("0");
                ViewBill.this.taxableTotal = new BigDecimal("0");
                ViewBill.this.igstTotal = new BigDecimal("0");
                ViewBill.this.rateSum = 0.0;
                ViewBill.this.quantitySum = 0.0;
                ViewBill.this.lineAmount = 0.0;
                ViewBill.this.cgstTotal = new BigDecimal("0");
                ViewBill.this.sgstTotal = new BigDecimal("0");
                ViewBill.this.cessTotal = new BigDecimal("0");
                ViewBill.this.discountTotal = new BigDecimal("0");
                ViewBill.this.freightTotal = new BigDecimal("0");
                ViewBill.this.roundOffTotal = new BigDecimal("0");
                ViewBill.this.grandTotal = new BigDecimal("0");
                ViewBill.this.igstAmount = new BigDecimal("0");
                ViewBill.this.cgstAmount = new BigDecimal("0");
                ViewBill.this.sgstAmount = new BigDecimal("0");
                ViewBill.this.cessAmount = new BigDecimal("0");
                ViewBill.this.quantityTotal = new BigDecimal("0");
                ViewBill.this.taxRows = new ArrayList<>();
                // addTaxRows runs before addCentralTaxRows, which fixes the order of rows in
                // taxRows.
                ViewBill.this.addTaxRows(ViewBill.this.taxRows);
                ViewBill.this.addCentralTaxRows(ViewBill.this.taxRows);
                // itemGroups must be loaded before the unit scan below reads it.
                ViewBill.this.loadItemGroups();
                // the UOM column is shared only while every item row has the same unit
                if (ViewBill.this.itemGroups != null && ViewBill.this.itemGroups.size() > 0) {
                    int size = ViewBill.this.itemGroups.size();
                    for (int i = 0; i < size; i++) {
                        ArrayList<RecordItem> group = ViewBill.this.itemGroups.get(i);
                        for (int j = 0; j < group.size(); j++) {
                            RecordItem item = group.get(j);
                            // Only rows flagged "1" take part in the unit check. A null flag
                            // throws here, and the outer catch then skips every step below,
                            // including the item, summary and detail lookups.
                            if (item.getFlag().equals("1")) {
                                AppUtils.log("UOM value:: " + ViewBill.this.uomValue);
                                AppUtils.log("DM.get_mValue4():: " + item.getValue4());
                                // The first flagged row sets uomValue. Once any later unit
                                // differs, hasSameUom stays false for the rest of the scan, e.g.
                                // units "Nos", "Nos", "Kg" end with false.
                                if (ViewBill.this.uomValue != null && !ViewBill.this.uomValue.equals("")) {
                                    if (item.getValue4().equals(ViewBill.this.uomValue) && ViewBill.hasSameUom) {
                                        ViewBill.hasSameUom = true;
                                    } else {
                                        ViewBill.hasSameUom = false;
                                    }
                                } else {
                                    ViewBill.this.uomValue = item.getValue4();
                                }
                            }
                        }
                    }
                }
                AppUtils.log("isHasDiscountColumn:: " + ViewBill.hasDiscountColumn);
                AppUtils.log("isHasRateColumn:: " + ViewBill.hasRateColumn);
                AppUtils.log("isHasSameUOM:: " + ViewBill.hasSameUom);
                ViewBill.this.itemRows = new ArrayList<>();
                ViewBill.this.itemRows = ViewBill.this.getItemRows();
                ViewBill.this.summaryRows = new ArrayList<>();
                ViewBill.this.summaryRows = ViewBill.this.getSummaryRows();
                ViewBill.this.extraRows = new ArrayList<>();
                ViewBill.this.extraRows = ViewBill.this.getExtraRows();
                ViewBill.this.pageEvent = new CopyPageEvents();
                ViewBill.this.footerEvent = new BillPdfEvents();
                ViewBill.this.additionalInfoRows = new ArrayList<>();
                ViewBill.this.buyerInfoRows = new ArrayList<>();
                ViewBill.this.consigneeInfoRows = new ArrayList<>();
                ViewBill.this.deliveryTermsRows = new ArrayList<>();
                ViewBill.this.orderIdRows = new ArrayList<>();
                ViewBill.this.trackIdRows = new ArrayList<>();
                ViewBill.this.additionalInfoRows = getInfoRows("additional_info");
                ViewBill.this.buyerInfoRows = getInfoRows("buyer_info");
                ViewBill.this.consigneeInfoRows = getInfoRows("consignee_info");
                ViewBill.this.deliveryTermsRows = getInfoRows("tod_info");
                ViewBill.this.itemCursor = getItemCursor();
                ViewBill.this.orderIdRows = getOrderRows("order_id");
                ViewBill.this.trackIdRows = getOrderRows("track_id");
                ViewBill.this.buyerState = ViewBill.this.getBillValue("state");
                ViewBill.this.buyerStateCode = ViewBill.this.getBillValue("state_code");
                ViewBill.this.companyStateCode = ViewBill.this.getCompanyValue("state_code");
                ViewBill.this.consigneeStateCode = ViewBill.this.getBillValue("consignee_state_code");

                try {
                    // Both joins use the same loop, so numbers and dates stay aligned and have no
                    // trailing comma, e.g. orders "A1" and "B2" give "A1,B2". Order and track
                    // share one try block, so a date that fails to parse in the order rows also
                    // skips the track rows, and the partly built strings are never assigned.
                    if (ViewBill.this.orderIdRows != null && ViewBill.this.orderIdRows.size() > 0) {
                        StringBuilder numbers = new StringBuilder();
                        StringBuilder dates = new StringBuilder();
                        int i = 0;
                        while (i < ViewBill.this.orderIdRows.size()) {
                            RecordItem item = ViewBill.this.orderIdRows.get(i);
                            numbers.append(item.getValue());
                            dates.append(ViewBill.this.dateFormat.format(ViewBill.this.parseFormat.parse(item.getDate())));
                            i++;
                            if (i < ViewBill.this.orderIdRows.size()) {
                                numbers.append(",");
                                dates.append(",");
                            }
                        }
                        ViewBill.this.orderNos = numbers.toString();
                        ViewBill.this.orderDates = dates.toString();
                    }
                    if (ViewBill.this.trackIdRows != null && ViewBill.this.trackIdRows.size() > 0) {
                        StringBuilder numbers = new StringBuilder();
                        StringBuilder dates = new StringBuilder();
                        int i = 0;
                        while (i < ViewBill.this.trackIdRows.size()) {
                            RecordItem item = ViewBill.this.trackIdRows.get(i);
                            numbers.append(item.getValue());
                            dates.append(ViewBill.this.dateFormat.format(ViewBill.this.parseFormat.parse(item.getDate())));
                            i++;
                            if (i < ViewBill.this.trackIdRows.size()) {
                                numbers.append(",");
                                dates.append(",");
                            }
                        }
                        ViewBill.this.trackNos = numbers.toString();
                        ViewBill.this.trackDates = dates.toString();
                    }
                } catch (Exception e) {
                    AppUtils.log("_getOrderValues ?? _getNoteValues error:: " + e.getMessage());
                }

                try {
                    // Every row overwrites all eight fields, so the last row wins, and a key
                    // missing from that row sets its field to null.
                    if (ViewBill.this.additionalInfoRows != null && ViewBill.this.additionalInfoRows.size() > 0) {
                        for (int i = 0; i < ViewBill.this.additionalInfoRows.size(); i++) {
                            RecordItem item = ViewBill.this.additionalInfoRows.get(i);
                            JSONObject object = new JSONObject(item.getValue());
                            ViewBill.this.destination = object.has("destination") ? object.getString("destination") : null;
                            ViewBill.this.documentNo = object.has("document_no") ? object.getString("document_no") : null;
                            ViewBill.this.bladNo = object.has("blad_no") ? object.getString("blad_no") : null;
                            ViewBill.this.bladDate = object.has("blad_date") ? object.getString("blad_date") : null;
                            ViewBill.this.vehicleNo = object.has("vehicle_no") ? object.getString("vehicle_no") : null;
                            ViewBill.this.despatchThrough = object.has("through") ? object.getString("through") : null;
                            ViewBill.this.paymentTerms = object.has("terms_of_payment") ? object.getString("terms_of_payment")
                                    : null;
                            ViewBill.this.otherReference = object.has("other_reference") ? object.getString("other_reference")
                                    : null;
                            AppUtils.log("value destination:: " + ViewBill.this.destination);
                            AppUtils.log("value document_no:: " + ViewBill.this.documentNo);
                            AppUtils.log("value blad_no:: " + ViewBill.this.bladNo);
                            AppUtils.log("value blad_date:: " + ViewBill.this.bladDate);
                            AppUtils.log("value vehicle_no:: " + ViewBill.this.vehicleNo);
                            AppUtils.log("value through:: " + ViewBill.this.despatchThrough);
                            AppUtils.log("value terms_of_payment:: " + ViewBill.this.paymentTerms);
                            AppUtils.log("value other_reference:: " + ViewBill.this.otherReference);
                        }
                    }
                } catch (Exception e) {
                    AppUtils.log("_getAdditionalDetails error:: " + e.getMessage());
                }

                try {
                    if (ViewBill.this.buyerInfoRows != null && ViewBill.this.buyerInfoRows.size() > 0) {
                        // The builder is shared across rows, so address lines from all buyer rows
                        // pile up, each ending in a newline. Name and GSTIN come from the last row
                        // only.
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < ViewBill.this.buyerInfoRows.size(); i++) {
                            RecordItem item = ViewBill.this.buyerInfoRows.get(i);
                            AppUtils.log("_getBuyerDetails dm.get_mValue():: " + item.getValue());
                            JSONObject object = new JSONObject(item.getValue());
                            AppUtils.log("buyer_ads status:: " + object.has("buyer_ads"));
                            if (object.has("buyer_ads")) {
                                new JSONArray();
                                JSONArray jsonArray = object.getJSONArray("buyer_ads");
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    builder.append(jsonArray.get(j));
                                    builder.append("\n");
                                }
                                ViewBill.this.buyerAddress = builder.toString();
                            }
                            ViewBill.this.buyerName = object.has("buyer_name") ? object.getString("buyer_name") : null;
                            ViewBill.this.buyerGstin = object.has("buyer_gst") ? object.getString("buyer_gst") : null;
                        }
                    }
                } catch (Exception e) {
                    AppUtils.log("_getBuyerDetails error:: " + e.getMessage());
                }

                try {
                    // Only a null list is skipped here; an empty list just runs no iterations.
                    if (ViewBill.this.consigneeInfoRows != null && !ViewBill.this.consigneeInfoRows.equals("")) {
                        // As with the buyer, consignee address lines from every row accumulate,
                        // and the name comes from the last row.
                        StringBuilder builder = new StringBuilder();
                        AppUtils.log("size of the consignee  value is ::" + ViewBill.this.consigneeInfoRows.size());
                        for (int i = 0; i < ViewBill.this.consigneeInfoRows.size(); i++) {
                            RecordItem item = ViewBill.this.consigneeInfoRows.get(i);
                            AppUtils.log("datamodal values is ::" + item.getValue());
                            JSONObject object = new JSONObject(item.getValue());
                            AppUtils.log("consignee values is ::" + object.has("cons_name"));
                            if (object.has("cons_ads")) {
                                new JSONArray();
                                JSONArray jsonArray = object.getJSONArray("cons_ads");
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    builder.append(jsonArray.get(j));
                                    builder.append("\n");
                                    AppUtils.log("cons_ads values is ::" + jsonArray.get(j));
                                }
                                ViewBill.this.consigneeAddress = builder.toString();
                            }
                            ViewBill.this.consigneeName = object.has("cons_name") ? object.getString("cons_name") : null;
                            AppUtils.log("get consignee name is ::" + ViewBill.this.consigneeName);
                            AppUtils.log("get consignee ads is ::" + ViewBill.this.consigneeAddress);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.log("get consignee Details " + e.getMessage());
                }

                try {
                    if (ViewBill.this.deliveryTermsRows != null && ViewBill.this.deliveryTermsRows.size() > 0) {
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < ViewBill.this.deliveryTermsRows.size(); i++) {
                            RecordItem item = ViewBill.this.deliveryTermsRows.get(i);
                            // Each row holds a JSON array of lines; lines from all rows are
                            // joined, each followed by a newline.
                            JSONArray array = new JSONArray(item.getValue());
                            for (int j = 0; j < array.length(); j++) {
                                builder.append(array.get(j));
                                builder.append("\n");
                            }
                            ViewBill.this.deliveryTerms = builder.toString();
                        }
                    }
                } catch (Exception e) {
                    AppUtils.log("_getBuyerDetails error:: " + e.getMessage());
                }
            } catch (Exception e) {
                AppUtils.log("onPreExecute ERROR:: " + e.getMessage());
            }
        }

        @Override
        protected void onPostExecute(Intent intent) {
            try {
                // Counters, static column flags and row lists are reset after each run, so the
                // next share on this activity starts clean.
                ViewBill.this.lineAmount = 0.0;
                ViewBill.this.taxSum = 0.0;
                ViewBill.this.discountSum = 0.0;
                ViewBill.this.rowCount = 0;
                ViewBill.this.pageRowCount = 0;
                ViewBill.this.rowIndex = 0;
                ViewBill.this.itemIndex = 0;
                ViewBill.this.itemCount = 0;
                ViewBill.hasDiscountColumn = false;
                ViewBill.hasRateColumn = false;
                ViewBill.hasSameUom = true;
                if (ViewBill.this.itemGroups != null && ViewBill.this.itemGroups.size() > 0) {
                    ViewBill.this.itemGroups.clear();
                }
                if (ViewBill.this.billRows != null && ViewBill.this.billRows.size() > 0) {
                    ViewBill.this.billRows.clear();
                }
                if (ViewBill.this.buyerInfoRows != null && ViewBill.this.buyerInfoRows.size() > 0) {
                    ViewBill.this.buyerInfoRows.clear();
                }
                if (ViewBill.this.deliveryTermsRows != null && ViewBill.this.deliveryTermsRows.size() > 0) {
                    ViewBill.this.deliveryTermsRows.clear();
                }
                if (ViewBill.this.orderIdRows != null && ViewBill.this.orderIdRows.size() > 0) {
                    ViewBill.this.orderIdRows.clear();
                }
                if (ViewBill.this.trackIdRows != null && ViewBill.this.trackIdRows.size() > 0) {
                    ViewBill.this.trackIdRows.clear();
                }
                if (ViewBill.this.summaryRows != null && ViewBill.this.summaryRows.size() > 0) {
                    ViewBill.this.summaryRows.clear();
                }
                if (ViewBill.this.itemRows != null && ViewBill.this.itemRows.size() > 0) {
                    ViewBill.this.itemRows.clear();
                }
                // A null intent from a failed background step, or no app able to handle SEND, ends
                // in a toast. This check applies to printing as well as to viewing.
                if (intent != null && intent.resolveActivity(ViewBill.this.getPackageManager()) != null) {
                    if (isPrint) {
                        // "print" is the value of Context.PRINT_SERVICE.
                        PrintManager printManager = (PrintManager) ViewBill.this.getSystemService("print");
                        try {
                            ViewBill.this.filePrintAdapter = new FilePrintAdapter(ViewBill.this, ViewBill.this.pdfPath);
                            printManager.print("Document", ViewBill.this.filePrintAdapter, new PrintAttributes.Builder().build());
                        } catch (Exception e) {
                            AppUtils.log("why error?? " + e.getMessage());
                        }
                    } else {
                        ViewBill.this.startActivity(new Intent(ViewBill.this, PdfViewer.class)
                                .putExtra("my_path", ViewBill.this.pdfPath)
                                .putExtra("vch_no",
                                        ViewBill.this.voucherNo.contains(".") ? ViewBill.this.voucherNo.replace(".", "-") : ViewBill.this.voucherNo));
                    }
                } else {
                    AppUtils.showToast(ViewBill.this, "You may not have proper data to share !!!");
                }
            } catch (Exception e) {
                AppUtils.showToast(ViewBill.this, "Couldn't load PDF Please try again later");
                AppUtils.log("onPostExecute ERROR:: " + e.getMessage());
            }
        }
    }
}
