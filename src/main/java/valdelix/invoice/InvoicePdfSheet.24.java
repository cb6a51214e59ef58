package valdelix.invoice;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import valdelix.AppUtils;
import valdelix.model.RecordItem;

// Bottom sheet for the invoice PDF. PdfBuildTask loads the invoice header, buyer, consignee
// and additional details before the PDF is built.
public class InvoicePdfSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * These flags are static, so every InvoicePdfSheet in the process shares them. A value set
     * while building one invoice is still there for the next.
     */
    public static boolean isHasDiscountColumn = false;
    public static boolean isHasRateColumn = false;
    public static boolean hasSameUom =  true;
    public static boolean compactLayout2 = false;
    public static boolean hasDisableDiscValue = false;
    String motorVehicleNo;
    String despatchDocNo;
    String despatchedThrough;
    String destination;
    String invoiceDate2;
    String invoiceRefNo;
    String supplierRef;
    public String printTitle = null;
    public String headerTitle = null;
    public String viewMode = null;
    String buyerOrderNo;
    Double taxRate;
    String exportPath = null;
    ArrayList<RecordItem> itemRowsBuffer;
    ArrayList<ArrayList<RecordItem>> pages;
    ArrayList<RecordItem> hsnRows;
    ArrayList<RecordItem> emptyRows;
    ArrayList<RecordItem> additionalInfoRows;
    ArrayList<RecordItem> buyerRows;
    ArrayList<RecordItem> consigneeRows;
    ArrayList<RecordItem> igstRows;
    ArrayList<RecordItem> orderRefRows;
    ArrayList<RecordItem> detailRows;
    CopyPageEvents footerEvents;
    BigDecimal totalAmount;
    BigDecimal amountTotal;
    BigDecimal cgstTotal;
    Double igstSum;
    double totalQuantity;
    BigDecimal integratedTaxTotal;
    BigDecimal igstTotal;
    BigDecimal grandTotal;
    BigDecimal stateTaxTotal;
    BigDecimal cessTotal;
    BigDecimal discountTotal;
    BigDecimal billedTaxTotal;
    BigDecimal itemTaxable;
    BigDecimal itemCgst;
    BigDecimal igstAmount2;
    BigDecimal centralTaxTotal;
    BigDecimal itemCess;
    BigDecimal defaultTaxAmount;
    BigDecimal balanceTotal;
    BigDecimal taxAmount;
    BigDecimal discountAmount;
    BigDecimal otherCharges;
    BigDecimal adjustmentTotal;
    ArrayList<RecordItem> items2;
    ArrayList<RecordItem> currentPage2;
    InvoicePageEvents headerEvents;
    private int remainingRows = 0;
    private String currencySymbol = null;
    int itemCount;
    int pageNumber;
    int titleFontSize = 18;
    int textFontSize = 11;
    int rowIndex = 0;
    int pageIndex = 0;
    int chunkSize;
    PdfWriter pdfWriter;
    PdfPTable pdfTable;
    File outputFile = null;
    // Invoice Info
    String voucherNo;
    String voucherNumber;
    String voucherDate;
    String companyName2 = null;
    String invoiceNo;
    String invoiceDate;
    String billReference;
    String itemDescriptionHeader;
    String companyName4 = null;

    // Order Info
    String billOfLading;
    String billOfLadingDate;
    String deliveryNoteDate;
    String deliveryDate;
    String deliveryTerms;
    String paymentTerms;
    String otherReference;
    String tallyBuyerName;
    String buyerOrderDate;
    String buyerOrderDate2;
    String deliveryNoteNo;

    // Buyer
    String buyerName;
    String buyerAddress;
    String buyerGstin;
    String placeOfSupply;
    String state;
    String stateCode;
    String billStateCode;

    // Consignee
    String consigneeName;
    String consigneeState;
    String consigneeAddress2;
    String consigneeAddress3;
    SimpleDateFormat displayDateFormat;
    SimpleDateFormat inputDateFormat;

    /**
     * onPreExecute runs on the UI thread, so every load and JSON parse below happens there before
     * doInBackground starts.
     */
    class PdfBuildTask extends AsyncTask<Void, Void, Intent> {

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
                igstTotal = new BigDecimal("0");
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
                adjustmentTotal = new BigDecimal("0");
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
                itemRowsBuffer = new ArrayList<RecordItem>();
                itemRowsBuffer = getCensatTaxRows();
                hsnRows = new ArrayList<RecordItem>();
                hsnRows = getHsnSummary();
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
                        StringBuilder o1=new StringBuilder();
                        StringBuilder o2=new StringBuilder();
                        for(int i = 0; i < orderRefRows.size(); i++) {
                            RecordItem dataModal = orderRefRows.get(i);
                            o1.append(dataModal.getTitle());
                            o2.append(displayDateFormat.format(inputDateFormat.parse(dataModal.getSubtitle())));
                            if (i + 1 < orderRefRows.size()) {
                                o1.append(",");
                                o2.append(",");
                            }
                        }
                        buyerOrderNo = o1.toString();
                        buyerOrderDate2 = o2.toString();
                        AppUtils.logDebug("Buyer info  order no : "+buyerOrderNo +"  refer date is ::"+buyerOrderDate2);
                    }
                    if(detailRows != null && detailRows.size() > 0) {
                        StringBuilder o1=new StringBuilder();
                        StringBuilder o2=new StringBuilder();
                        for(int i = 0; i < detailRows.size(); i++) {
                            RecordItem dataModal = detailRows.get(i);
                            o1.append(dataModal.getTitle());
                            o2.append(displayDateFormat.format(inputDateFormat.parse(dataModal.getSubtitle())));
                            if (i + 1 < detailRows.size()) {
                                o1.append(",");
                                o2.append(",");
                            }
                        }
                        // Track ids and their dates are stored in consigneeAddress3 and
                        // deliveryNoteDate.
                        consigneeAddress3 = o1.toString();
                        deliveryNoteDate = o2.toString();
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
                        StringBuilder o1=new StringBuilder();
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
                                        o1.append(address.get(a));
                                        o1.append("\n");
                                    }
                                    buyerAddress = o1.toString();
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
                        // c1 accumulates across all consignee rows in the same way as o1 does for
                        // the buyer, so consigneeAddress2 ends up holding every row's address
                        // lines.
                        StringBuilder c1 = new StringBuilder();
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
                                        c1.append(consigneeAddress.get(ca));
                                        c1.append("\n");
                                        AppUtils.logDebug("cons_ads values is ::" + consigneeAddress.get(ca));
                                    }
                                    consigneeAddress2 = c1.toString();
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

    }


}
