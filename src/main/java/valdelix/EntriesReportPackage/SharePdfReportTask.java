/*
 * Builds a one-day sales and collection report as an A4 PDF in the background and then opens it in
 * the app's PDF viewer. The constructor reads company, user and sync settings from the main
 * database and opens the active company's ledger database. onPreExecute resets the accumulators,
 * doInBackground calls generatePdf and wraps the written file in a share intent, and onPostExecute
 * starts the viewer. generatePdf finds the ledger groups (printed as routes) of every party with
 * receipts, sales or CRM entries on the report date, then prints one table per route. Its query
 * helpers return cell values and, as a side effect, add to shared totals, counters and
 * visited-customer lists that the route headings and grand total read afterwards.
 */
package valdelix.EntriesReportPackage;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;

import androidx.core.content.FileProvider;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.VerticalPositionMark;
import com.valdelix.PdfViewer;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

import valdelix.ValdeLixDatabaseHelper;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.DbHelper;
import valdelix.model.RecordItem;
import valdelix.AppUtils;

/**
 * The execute arguments are never read. The result is a share intent, or null when the PDF could
 * not be written. onPreExecute must run before generatePdf because it creates the BigDecimal
 * totals and customer lists that the query helpers add to.
 */
public class SharePdfReportTask extends AsyncTask<String, Void, Intent> {
    Context context;
    ValdeLixDatabaseHelper dbHelper;
    CompanyDatabaseHelper settingsStore;
    CompanyRepository migrator;
    SQLiteDatabase db;
    SQLiteDatabase companyDb;
    DbHelper companyDbHelper;
    /**
     * allCustomers is never cleared, so across routes it keeps every name that countVisits has
     * gathered so far.
     */
    ArrayList<String> allCustomers;

    /**
     * Does all the header and footer database reads on the calling thread. dateStr is the report
     * day as yyyy-MM-dd, the form isoDateFormat parses and the SQL compares against Date(...) and
     * against the first ten characters of stored timestamps.
     */
    public SharePdfReportTask(Context context,String dateStr) {
        this.context = context;
        allCustomers=new ArrayList<>();
        this.reportDate=dateStr;


        // The main database holds the settings, sales, receipt, customer and CRM tables. Every
        // ledger query in this class goes to companyDb instead.
        dbHelper=ValdeLixDatabaseHelper.getInstance(context);
        db = dbHelper .getReadableDatabase();

        settingsStore=new CompanyDatabaseHelper(context);
        migrator=new CompanyRepository(context);
        //load separate company DB instance
        getSyncStartYear(db);
        // The active company's database name is read from settings in the main database, so db has
        // to be open before companyDb can be created.
        String companyAsString=settingsStore.getActiveCompanyDb(db);
        companyDbHelper  = valdelix.data.DbHelper.create(context, companyAsString);
        companyDb = companyDbHelper.getReadableDatabase();

        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        displayDateFormat = new SimpleDateFormat("dd MMM yy", Locale.getDefault());
        new ArrayList<>();
        new ArrayList<>();

        //SET COMPANY DETAILS
        guid=settingsStore.getGuidValue(db);
        activeCid=settingsStore.getActiveCid(db);
        // companyName holds what getCompanyAddress returns for this guid and company id, and it
        // becomes the centred heading of the PDF.
        companyName = migrator.getCompanyAddress(guid,activeCid,db);
        migrator.getActiveCompanyCurrencySymbol(companyDb);

        //user data details (name, email,contact)
        signature=new StringBuilder();
        userName= settingsStore.getUserName(db);
        userEmail = settingsStore.getUserEmailValue(db);
        userMobile=   settingsStore.getUserMobile(db);
        closingDate=settingsStore.getLastSyncTime(db);
        // Each user detail that is set becomes its own line, so a name and a mobile number alone
        // give two lines. signature is never null after this point, so the closing block in
        // generatePdf is always printed.
        if(userName!=null)signature.append(userName+"\n");
        if(userEmail!=null)signature.append(userEmail+"\n");
        if(userMobile!=null)signature.append(userMobile+"\n");
        dateTimeFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        dateTimeFormat3 = new SimpleDateFormat("dd MMM yyyy hh:mm aa", Locale.getDefault());

        // This has to come after dateTimeFormat2 and dateTimeFormat3 are created above, because
        // formatClosingDate uses both of them.
        formatClosingDate();
    }


    /**
     * Rewrites the last sync time from a 24-hour year-month-day-time form into day, short month
     * name, four-digit year and 12-hour time with an AM/PM marker. If parsing fails, including
     * when no sync time is stored, closingDate keeps its original value, because the assignment
     * only happens after format succeeds.
     */
    private void formatClosingDate() {
        try {
            closingDate =dateTimeFormat3.format(dateTimeFormat2.parse(closingDate));
        }catch (Exception e){
            AppUtils.logDebug("why cannot change date format? " +e.getMessage());
        }
    }


    SimpleDateFormat isoDateFormat;
    SimpleDateFormat dateTimeFormat2;
    SimpleDateFormat dateTimeFormat3;
    SimpleDateFormat displayDateFormat;
    /**
     * These field initializers run before the constructor body even though they appear after it,
     * so reportDate=null does not overwrite the date the constructor assigns.
     */
    String  reportDate=null;
    /**
     * Set in onPreExecute from formatReportDate and used to build the PDF file name and title.
     */
    String reportDateText=null;
    /**
     * pdfPath and reportTitle are written on the worker thread in doInBackground and generatePdf,
     * and read on the UI thread in onPostExecute.
     */
    String guid,activeCid,pdfPath,reportTitle,companyName;
    //footer declare
    String userName=null;
    String userEmail=null;
    String userMobile=null;
    String closingDate =null;
    /**
     * Footer text, built in the constructor with one user detail per line.
     */
    StringBuilder signature;
    /**
     * Holds the ledger group of each party with activity on the report date, possibly null or
     * repeated; generatePdf removes the repeats and the null before printing routes.
     */
    ArrayList<String> groupNames=new ArrayList<String>();
    /**
     * Number of customers with a nonzero order or receipt in the route being printed; both are
     * reset at the start of each route.
     */
    int orderCount=0,collectionCount=0;
    /**
     * Looks up the ledger row whose master_id equals the given value (callers pass a pid from
     * loadSummaryRows) and returns its cus_group. With several matches the last row read wins, and
     * with none the result is null.
     */
    private String getCustomerGroup(SQLiteDatabase db, String customer_name){
        String CUS_GROUP = null;

            Cursor cursor = db.rawQuery(" SELECT cus_group FROM ledger where master_id=? ", new String[]{customer_name});
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        CUS_GROUP = cursor.getString(0);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();

        return CUS_GROUP;
    }
    /**
     * Counts ledger rows in the route whose closing_balance is neither empty nor '0', and returns
     * the count as text. count(*) always yields exactly one row; the null guard turns any other
     * outcome into '0'.
     */
    private String getActiveLedgerCount(SQLiteDatabase db, String p_hierarchy){
        String CUS_COUNT = null;
        Cursor cursor = db.rawQuery("SELECT count(*) as mcount from ledger where p_hierarchy=? and closing_balance!='' and closing_balance!='0' ", new String[]{p_hierarchy});

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    CUS_COUNT = cursor.getString(0);

                } while (cursor.moveToNext());
            }
        }
        cursor.close();

        if(CUS_COUNT==null){CUS_COUNT="0";}
        return CUS_COUNT;
    }

    /**
     * A route's visits are the distinct customers with a nonzero order, a nonzero receipt or a
     * non-empty remark who also have a ledger row in that route. The three lists are filled by
     * getCustomerSalesOrders, getCustomerReceipts and getCustomerRemarks while the route's rows
     * are built, so this must be called after the row loop.
     */
    private int countVisits(String group_name){
        // The three lists are only reset in onPreExecute and allCustomers is never cleared, so
        // names from earlier routes are still present here. They only count if hasLedgerInRoute
        // also finds them in this route, and the set below drops the repeats.
        allCustomers.addAll(customersWithOrders);
        allCustomers.addAll(customersWithReceipts);
        allCustomers.addAll(customersWithRemarks);

        // Remove duplicates using a Set
        HashSet<String> uniqueCustomersSet = new HashSet<>(allCustomers);

        int VISITED_COUNT=0;
        for(String cus_name : uniqueCustomersSet){
            // Example: orders from A and B, a receipt from B and a remark from C give the set {A,
            // B, C}. If only A and C are in this route, the count is 2.
            if(hasLedgerInRoute(companyDb,group_name,cus_name)){
                VISITED_COUNT++;
            }
        }

    return VISITED_COUNT;
}
    /**
     * totalOrders, totalOutstanding and totalCollections belong to one route and are reset for
     * each route. totalSales, totalReceipts and grandOutstanding run over the whole report.
     * baseAmount and zeroAmount stay zero, so adding them never changes a total.
     */
    BigDecimal totalOrders,totalOutstanding,totalCollections,baseAmount,totalSales,totalReceipts,grandOutstanding,zeroAmount;
    /**
     * Writes the whole report and returns the file path, or null after any exception. The path
     * comes from pdfFile, which is set before the stream opens.
     */
    private String generatePdf(){
        File pdfFile = null;
        FileOutputStream pdfOutputStream = null;
            try {
                //check which entries exist for the report date
                boolean crmdataFound = hasCrmEntries(db, guid, activeCid, reportDate);
                boolean salesFound = hasSalesForDate(db, guid, activeCid, reportDate);
                boolean groupsFound = hasCustomers(db, guid, activeCid);
                // The file goes into a fixed folder on external storage. mkdir creates only that
                // last folder; if it cannot be created, opening the stream below throws and the
                // report ends in the catch.
                File pdfDir = new File(Environment.getExternalStorageDirectory(), "tishare");
                if (!pdfDir.exists()) {
                    boolean mkdir_status=pdfDir.mkdir();
                    AppUtils.logDebug("Pdf Directory created");
                }
                 Date currentdate=new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("ddMMHHmmssyyyy", Locale.getDefault());
                String voucherNumberFilter=sdf.format(currentdate);

                // If the report date did not parse, reportDateText is null and the name reads
                // "Report of - null". Slashes and dots become dashes so the name stays a single
                // path element with one extension. Opening the stream overwrites any earlier
                // report for the same day.
                String pdfFileName = "Report of - "+ reportDateText;
                String reportName = pdfFileName;
                if (pdfFileName.contains("/")){ pdfFileName=  pdfFileName.replace("/","-"); }
                if (pdfFileName.contains(".")){ pdfFileName=  pdfFileName.replace(".","-");}
                pdfFile = new File(pdfDir, pdfFileName + ".pdf");
                // reportTitle keeps the unreplaced name; onPostExecute strips only its dots before
                // passing it on.
                reportTitle= reportName;
                pdfOutputStream = new FileOutputStream(pdfFile);

                Document document = new Document(PageSize.A4);
                // The writer has to be attached before document.open so that everything added
                // afterwards goes to the output stream.
                PdfWriter writer = PdfWriter.getInstance(document, pdfOutputStream);
                document.open();
                Date dateClose=new Date();
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                SimpleDateFormat sdf3 = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
                Paragraph para = new Paragraph(companyName+"\n\n");
                para.setAlignment(Element.ALIGN_CENTER);
                Font baseFont = new Font();
                baseFont.setSize(10f);
                para.setFont(baseFont);
                document.add(para);
                // A single blank paragraph, reused as vertical spacing between sections.
                Paragraph  next_line= new Paragraph("\n"); next_line.setAlignment(Element.ALIGN_LEFT);

                // A4 is 595 by 842 points. The path from (36,806) down to (36,36), across to
                // (559,36), up to (559,806) and closed draws a black CMYK border 36 points inside
                // every edge. Direct content lands on whatever page is current when the call is
                // made.
                PdfContentByte cb = writer.getDirectContent();
                cb.setColorStroke(new CMYKColor(0f,0f,0f,1f));
                cb.moveTo(36,806);
                cb.lineTo(36, 36);
                cb.lineTo(559, 36);
                cb.lineTo(559, 806);
                cb.closePathStroke();


                //HEADER SUMMARY
                ArrayList<RecordItem> selectedGroups=new ArrayList<RecordItem>();
                new ArrayList<>();
                new ArrayList<>();
                new ArrayList<>();
                //get all entries on the report date
                ArrayList<RecordItem> onDateEntries = loadSummaryRows(db,guid,activeCid,reportDate,reportDate);
                if(onDateEntries!=null && onDateEntries.size()>0) {
                    for(int i= 0;i <onDateEntries.size(); i++) {
                        RecordItem obj = onDateEntries.get(i);
                        // Empty and '0' ids are skipped before the ledger lookup. The lookup uses
                        // companyDb because that is where the ledger table is.
                        if(obj.getTitle()!=null && !obj.getTitle().equals("") && !obj.getTitle().equals("0")){
                            //need  group name from Ledger
                            groupNames.add(getCustomerGroup(companyDb,obj.getTitle()));
                        }
                    }
                }
                //genereate distinct group
                if(groupNames!=null && groupNames.size()>0) {
                    // A pid with no matching ledger row adds null to groupNames. The set keeps a
                    // single null, which is skipped below.
                    HashSet<String> hs = new HashSet<>();hs.addAll(groupNames);
                    // HashSet iteration order is unspecified, so routes appear in no sorted order
                    // and not in the summary's date order.
                    for(String group : hs){
                        if(group!=null) selectedGroups.add(new RecordItem(group,null,null,null,null,null));
                    }
                }
                //END SUMMARY

                int gcount;
                //for route
                if(selectedGroups.size()>0){
                    // Each selected group is printed as a route whose customers are the ledger
                    // rows with that group as p_hierarchy. Only the per-route totals and counters
                    // are reset inside the loop; grandOutstanding, totalSales and totalReceipts
                    // keep running.
                    gcount = selectedGroups.size();
                    for(int i= 0;i <gcount; i++){
                        RecordItem dataObj = selectedGroups.get(i);
                        //reset per-route totals
                         collectionCount=0; orderCount=0; totalOrders =new BigDecimal("0"); totalOutstanding =new BigDecimal("0"); totalCollections =new BigDecimal("0"); baseAmount =new BigDecimal("0");

                        AppUtils.logDebug("GROUP NAME:: "+dataObj.getTitle());

                        // A VerticalPositionMark chunk works as glue: text after it is pushed to
                        // the right margin on the same line. Each heading therefore puts the route
                        // name on the left and the counts on the right.
                        Chunk glue = new Chunk(new VerticalPositionMark());
                        Phrase p = new Phrase();
                        Font font_black13 = new Font(Font.FontFamily.HELVETICA,13,Font.NORMAL,BaseColor.BLACK);
                        Chunk glue2 = new Chunk(new VerticalPositionMark());
                        Phrase p2 = new Phrase();
                        Phrase p3 = new Phrase();
                        Font font_black13b = new Font(Font.FontFamily.HELVETICA, 13, Font.NORMAL, BaseColor.BLACK);

                        // The border is drawn again for every route. This reaches a page started
                        // while the previous route's tables were added, as long as that page is
                        // still current here.
                        PdfContentByte cb2 = writer.getDirectContent();
                        cb2.setColorStroke(new CMYKColor(0f, 0f, 0f, 1f));
                        cb2.moveTo(36, 806);
                        cb2.lineTo(36, 36);
                        cb2.lineTo(559, 36);
                        cb2.lineTo(559, 806);
                        cb2.closePathStroke();

                        if(crmdataFound) {
                            PdfPTable pts = new PdfPTable(6);
                            pts.setWidthPercentage(100f);

                            PdfPCell cells = pts.getDefaultCell();
                            cells.setHorizontalAlignment(Element.ALIGN_CENTER);
                            cells.setVerticalAlignment(Element.ALIGN_MIDDLE);

                            // The six widths are relative (total 895), so, for example, the name
                            // column gets 185/895, about a fifth of the page width.
                            pts.setWidths(new int[]{80, 185, 135, 165, 165,165});
                            pts.setPaddingTop(10f);
                            pts.addCell("sno");
                            pts.addCell("Name");
                            pts.addCell("Remarks");
                            pts.addCell("Out standing");
                            pts.addCell("SO value");
                            pts.addCell("Collect. value");
                            // Rows come from this route's ledger entries sorted by cus_name. The
                            // do-while relies on the size check below for at least one element.
                            ArrayList<RecordItem> pendingOrdersList = loadLedgerRows(companyDb, dataObj.getTitle());
                            if (pendingOrdersList != null && pendingOrdersList.size() > 0) {
                                int indx = 0;

                                do {
                                    RecordItem object = pendingOrdersList.get(indx);
                                    String vchName = object.getTitle();
                                    String vchFrom = object.getState();

                                    // indx is incremented before it is printed, so serial numbers
                                    // start at 1 and the loop ends right after the last index.
                                    indx = indx + 1;
                                    pts.addCell(String.valueOf(indx));

                                    cells = new PdfPCell(new Phrase(vchName));
                                    cells.setHorizontalAlignment(Element.ALIGN_LEFT);
                                    cells.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                    cells.setPaddingLeft(5f);
                                    pts.addCell(cells);

                                    // getCustomerRemarks returns the last matching CRM remark for
                                    // this customer and day, or null when there is none. A
                                    // non-empty remark also records the customer for the visit
                                    // count.
                                    cells = new PdfPCell(new Phrase(getCustomerRemarks(db, vchName, reportDate, guid, activeCid)));
                                    cells.setHorizontalAlignment(Element.ALIGN_LEFT);
                                    cells.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                    cells.setPaddingLeft(5f);
                                    pts.addCell(cells);

                                    // getClosingBalance sums closing_balance over every ledger row
                                    // with this name, not only the rows in this route.
                                    String outStand = getClosingBalance(companyDb, vchName);

                                    // Example: a running total of 1200, baseAmount 0 and a balance
                                    // of '-300.50' give 899.50. The balance is parsed with new
                                    // BigDecimal, so a string that is not a number throws and ends
                                    // the whole report in the catch.
                                    totalOutstanding = totalOutstanding.add(baseAmount).add(new BigDecimal(outStand));
                                    grandOutstanding = grandOutstanding.add(baseAmount).add(new BigDecimal(outStand));

                                    // This layout shows the balance through formatDisplayAmount,
                                    // which keeps a minus sign. The other layout uses
                                    // formatSignedAmount, which strips it.
                                    cells = new PdfPCell(new Phrase(formatDisplayAmount(outStand)));
                                    cells.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                    cells.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                    cells.setPaddingRight(5f);
                                    pts.addCell(cells);

                                    // Called for its side effects as well as its value. It adds to
                                    // totalOrders and totalSales and, for a nonzero amount, to
                                    // orderCount and customersWithOrders; getCustomerReceipts
                                    // below does the same with the collection totals and counters.
                                    cells = new PdfPCell(new Phrase(formatSignedAmount(getCustomerSalesOrders(db, vchName, reportDate, guid, activeCid))));
                                    cells.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                    cells.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                    cells.setPaddingRight(5f);
                                    pts.addCell(cells);

                                    cells = new PdfPCell(new Phrase(formatSignedAmount(getCustomerReceipts(db, vchName, reportDate, guid, activeCid, vchFrom))));
                                    cells.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                    cells.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                    cells.setPaddingRight(5f);
                                    pts.addCell(cells);

                                } while (indx < pendingOrdersList.size());


                            }

                            // The counters used in these headings are only final after the row
                            // loop above. That is why the headings are built now and still added
                            // to the document before the table.
                            String TOTAL_CUS = countCustomers(companyDb, dataObj.getTitle());
                            String ACTIVE_CUS = getActiveLedgerCount(companyDb, dataObj.getTitle());

                            p.add(new Paragraph("Route: " + dataObj.getTitle(), font_black13));
                            p.add(glue);
                            // The visit fraction compares distinct visited customers with all
                            // named ledger rows in the route, for example "Number of visit: 3 /
                            // 12".
                            String visitString="Number of visit: " + countVisits(dataObj.getTitle()) + " / " + (TOTAL_CUS)+"\n";
                            p.add(new Paragraph(visitString,font_black13b));

                            p2.add(new Paragraph("No.of order(s) : " + orderCount + " / " + (TOTAL_CUS), font_black13));
                            p2.add(glue2);
                            // Orders are counted against every customer in the route. Collections
                            // are counted against ACTIVE_CUS, the customers whose closing balance
                            // is neither empty nor '0'.
                            p2.add(new Paragraph("No.of collection(s): " + collectionCount + " / " + (ACTIVE_CUS)+"\n", font_black13));


                            document.add(p);
                            document.add(p2);
                            document.add(pts);
                            //add summary
                            PdfPTable pHeaders2 = new PdfPTable(4);
                            pHeaders2.setWidthPercentage(100f);

                            PdfPCell cHeaders2 = pHeaders2.getDefaultCell();
                            cHeaders2.setHorizontalAlignment(Element.ALIGN_CENTER);
                            cHeaders2.setVerticalAlignment(Element.ALIGN_MIDDLE);

                            pHeaders2.setWidths(new int[]{400, 165, 165, 165});
                            pHeaders2.setPaddingTop(10f);
                            pHeaders2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            pHeaders2.addCell("Total");
                            // String.valueOf uses BigDecimal.toString, so the text keeps the scale
                            // of the summed values; for example, 100 plus 250.50 gives '350.50'.
                            cHeaders2 = new PdfPCell(new Phrase(formatSignedAmount(String.valueOf(totalOutstanding) + "")));
                            cHeaders2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            cHeaders2.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            cHeaders2.setPaddingRight(5f);
                            pHeaders2.addCell(cHeaders2);

                            cHeaders2 = new PdfPCell(new Phrase(formatSignedAmount(String.valueOf(totalOrders) + "")));
                            cHeaders2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            cHeaders2.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            cHeaders2.setPaddingRight(5f);
                            pHeaders2.addCell(cHeaders2);

                            cHeaders2 = new PdfPCell(new Phrase(formatSignedAmount(String.valueOf(totalCollections) + "")));
                            cHeaders2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            cHeaders2.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            cHeaders2.setPaddingRight(5f);
                            pHeaders2.addCell(cHeaders2);


                            document.add(pHeaders2);
                            document.add(next_line);

                        }else {

                        // Without CRM entries on the day, the table has no serial or remarks
                        // column. getCustomerRemarks is never called in this layout, so visits
                        // come only from orders and receipts.
                        PdfPTable pts = new PdfPTable(4);
                        pts.setWidthPercentage(100f);

                        PdfPCell cells = pts.getDefaultCell();
                        cells.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cells.setVerticalAlignment(Element.ALIGN_MIDDLE);

                        pts.setWidths(new int[]{275, 165, 205, 205});
                        pts.setPaddingTop(10f);
                        pts.addCell("Name");
                        pts.addCell("Out.stand");
                        pts.addCell("SO value");
                        pts.addCell("Collect. value");
                        ArrayList<RecordItem> pendingOrdersList = loadLedgerRows(companyDb, dataObj.getTitle());
                        if (pendingOrdersList != null && pendingOrdersList.size() > 0) {
                            int listSize = pendingOrdersList.size();
                            for (int j = 0; j < listSize; j++) {
                                RecordItem object = pendingOrdersList.get(j);
                                String vchName = object.getTitle();
                                String vchFrom = object.getState();

                                cells = new PdfPCell(new Phrase(vchName));
                                cells.setHorizontalAlignment(Element.ALIGN_LEFT);
                                cells.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                cells.setPaddingLeft(5f);
                                pts.addCell(cells);

                                // In this layout outstanding is shown per row and added to
                                // totalOutstanding and grandOutstanding.
                                String outStand = getClosingBalance(companyDb, vchName);
                                totalOutstanding = totalOutstanding.add(new BigDecimal(outStand));
                                grandOutstanding = grandOutstanding.add(new BigDecimal(outStand));
                                // formatSignedAmount removes a leading minus, so a negative
                                // balance prints as its absolute value even though it still lowers
                                // both outstanding totals.
                                cells = new PdfPCell(new Phrase(formatSignedAmount(outStand)));
                                cells.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                cells.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                cells.setPaddingRight(5f);
                                pts.addCell(cells);

                                cells = new PdfPCell(new Phrase(formatSignedAmount(getCustomerSalesOrders(db, vchName, reportDate, guid, activeCid))));
                                cells.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                cells.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                cells.setPaddingRight(5f);
                                pts.addCell(cells);

                                cells = new PdfPCell(new Phrase(formatSignedAmount(getCustomerReceipts(db, vchName, reportDate, guid, activeCid, vchFrom))));
                                cells.setHorizontalAlignment(Element.ALIGN_RIGHT);
                                cells.setVerticalAlignment(Element.ALIGN_MIDDLE);
                                cells.setPaddingRight(5f);
                                pts.addCell(cells);

                            }


                        }

                       p.add(new Paragraph("Route: " + dataObj.getTitle(), font_black13));
                        p.add(glue);
                        p.add(new Paragraph(" \n", font_black13));

                        // This layout's heading shows only the route name and the visit fraction.
                        // Order and collection counts are still accumulated but not printed.
                        p3.add(new Paragraph("Route: " + dataObj.getTitle(), font_black13));
                        p3.add(glue2);
                        p3.add(new Paragraph("Number of visit: " + countVisits(dataObj.getTitle()) + " / " + countCustomers(companyDb, dataObj.getTitle())+"\n", font_black13b));


                        document.add(p3);
                        document.add(pts);
                        document.add(next_line);
                        //add summary
                        PdfPTable pHeaders2 = new PdfPTable(4);
                        pHeaders2.setWidthPercentage(100f);

                        PdfPCell cHeaders2 = pHeaders2.getDefaultCell();
                        cHeaders2.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cHeaders2.setVerticalAlignment(Element.ALIGN_MIDDLE);

                        pHeaders2.setWidths(new int[]{320, 165, 185, 185});
                        pHeaders2.setPaddingTop(10f);
                        pHeaders2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        pHeaders2.addCell("Total");

                        cHeaders2 = new PdfPCell(new Phrase(formatSignedAmount(String.valueOf(totalOutstanding) + "")));
                        cHeaders2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        cHeaders2.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cHeaders2.setPaddingRight(5f);
                        pHeaders2.addCell(cHeaders2);

                        cHeaders2 = new PdfPCell(new Phrase(formatSignedAmount(String.valueOf(totalOrders) + "")));
                        cHeaders2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        cHeaders2.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cHeaders2.setPaddingRight(5f);
                        pHeaders2.addCell(cHeaders2);

                        cHeaders2 = new PdfPCell(new Phrase(formatSignedAmount(String.valueOf(totalCollections) + "")));
                        cHeaders2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        cHeaders2.setVerticalAlignment(Element.ALIGN_MIDDLE);
                        cHeaders2.setPaddingRight(5f);
                        pHeaders2.addCell(cHeaders2);


                        // Here the totals row follows a blank line, and two more blank lines
                        // separate it from the next route.
                        document.add(next_line);
                        document.add(pHeaders2);
                        //nextline added for space
                        document.add(next_line);
                        document.add(next_line);
                    }

                       }


                    }//END ROUTES

                //new customer creation if any
                if(salesFound && groupsFound){
                    Paragraph nw_cus = new Paragraph("New Ledger(s) Summary:\n\n");
                    nw_cus.setAlignment(Element.ALIGN_LEFT);
                    document.add(nw_cus);
                    // Both sums are filtered by date and master_id only, not by guid or
                    // active_cid. Each also adds its result to totalSales or totalReceipts, so
                    // these amounts flow into the grand total below.
                    String salesAmt=sumSalesForDate(db,reportDate);
                    String rcptAmt=sumReceiptsForDate(db,reportDate);

                    PdfPTable prHeader = new PdfPTable(3);
                    prHeader.setWidthPercentage(100f);

                    PdfPCell cHeader1 = prHeader.getDefaultCell();
                    cHeader1.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cHeader1.setVerticalAlignment(Element.ALIGN_MIDDLE);

                    prHeader.setWidths(new int[]{565, 165, 165});
                    prHeader.setPaddingTop(10f);
                    prHeader.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    prHeader.addCell("Order and collection Total ");

                    cHeader1 = new PdfPCell(new Phrase(formatSignedAmount(salesAmt)));
                    cHeader1.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    cHeader1.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cHeader1.setPaddingRight(5f);
                    prHeader.addCell(cHeader1);

                    cHeader1 = new PdfPCell(new Phrase(formatSignedAmount(rcptAmt)));
                    cHeader1.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    cHeader1.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cHeader1.setPaddingRight(5f);
                    prHeader.addCell(cHeader1);
                    document.add(prHeader);

                    document.add(next_line);

                }
                //END NEW CUS
                //Grand TOTAL
                PdfPTable pFooters2 = new PdfPTable(4);
                pFooters2.setWidthPercentage(100f);

                PdfPCell cFooters2 = pFooters2.getDefaultCell();
                cFooters2.setHorizontalAlignment(Element.ALIGN_CENTER);
                cFooters2.setVerticalAlignment(Element.ALIGN_MIDDLE);

                pFooters2.setWidths(new int[]{400, 165, 165, 165});
                pFooters2.setPaddingTop(10f);
                pFooters2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                pFooters2.addCell("Grand Total ");
                cFooters2 = new PdfPCell(new Phrase(formatSignedAmount(String.valueOf(grandOutstanding)+"")));
                cFooters2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                cFooters2.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cFooters2.setPaddingRight(5f);
                pFooters2.addCell(cFooters2);

                cFooters2 = new PdfPCell(new Phrase(formatSignedAmount(String.valueOf(totalSales)+"")));
                cFooters2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                cFooters2.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cFooters2.setPaddingRight(5f);
                pFooters2.addCell(cFooters2);

                cFooters2 = new PdfPCell(new Phrase(formatSignedAmount(String.valueOf(totalReceipts)+"")));
                cFooters2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                cFooters2.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cFooters2.setPaddingRight(5f);
                pFooters2.addCell(cFooters2);


                document.add(pFooters2);
                document.add(next_line);


                //END GRAND-TOTAL


                if(signature!=null){
                    // signature already ends each of its lines with a newline.
                    Paragraph sign = new Paragraph("\n\nRegards,\n"+ signature+"\n");
                    sign.setAlignment(Element.ALIGN_LEFT);
                    document.add(sign);
                }


                // closingDate is the reformatted last sync time, or the stored text unchanged when
                // it could not be parsed.
                Paragraph closing_time_stamp = new Paragraph("Note: Closing Balance"+" as of "+closingDate+"\n");
                closing_time_stamp.setAlignment(Element.ALIGN_LEFT);
                document.add(closing_time_stamp);

                // Stamps the time the PDF was generated, not the report date.
                Paragraph dateTimeStamp = new Paragraph("Date: "+ sdf2.format(dateClose) +" - "+ sdf3.format(dateClose)+"\n\n");
                dateTimeStamp.setAlignment(Element.ALIGN_LEFT);
                document.add(dateTimeStamp);

                // Closing the document finishes the PDF. PdfWriter also closes the output stream
                // by default, so the success path needs no separate close.
                document.close();


            } catch (Exception e) {
                // Any exception above, from SQL, number parsing or iText, abandons the report. The
                // stream is closed if it was opened, and returning null makes doInBackground
                // return no intent; a partly written file can remain in the folder.
                AppUtils.logDebug("WHY CAN'T CREATE PDF? BCZ: " + e.getMessage());
                if (pdfOutputStream != null) { try { pdfOutputStream.close(); } catch (Exception ignored) { } }
                return null;
            }
            return pdfFile.getPath();

    }
    /**
     * Turns reportDate from yyyy-MM-dd into a two-digit day, short month name and two-digit year.
     * Returns null when reportDate is null or does not parse, because the exception is swallowed.
     */
    private String formatReportDate(){
        String rtndate=null;
        try {
            rtndate=  displayDateFormat.format(isoDateFormat.parse(reportDate));

        }catch (Exception e){
        }

        return rtndate;
    }
    /**
     * Formats a numeric string without its sign. '0' goes through formatIntegerAmount. Otherwise
     * every '-' is removed when the text starts with one, and the rest goes to formatDecimalAmount
     * if AppUtils.containsDecimal reports a decimal part, or to formatIntegerAmount if not.
     * Example: '-1250' becomes '1250' and is formatted as an integer; '0.0' is not equal to '0',
     * so it takes the decimal path.
     */
    private String formatSignedAmount(String amount1) {
        String txtAmt1="";
        if(amount1==null || amount1.equals("0")) {
            if (!amount1.equals("0.0")) {
                txtAmt1="0";
                txtAmt1 = AppUtils.formatIntegerAmount(txtAmt1);
            }
        }else{
            //note negative symbol handling
            if (amount1.startsWith("-")) {
                boolean containsDecimalPoints= AppUtils.containsDecimal(amount1);
                amount1=amount1.replace("-", "");
                if(containsDecimalPoints) {
                    txtAmt1= AppUtils.formatDecimalAmount(amount1);
                }else{
                    txtAmt1=amount1;
                    txtAmt1= AppUtils.formatIntegerAmount(txtAmt1);
                }
            } else {
                boolean containsDecimalPoints= AppUtils.containsDecimal(amount1);
                if(containsDecimalPoints) {
                    txtAmt1= AppUtils.formatDecimalAmount(amount1);
                }else{
                    txtAmt1=amount1;
                    txtAmt1= AppUtils.formatIntegerAmount(txtAmt1);
                }
            }
        }
        return txtAmt1;
    }
    /**
     * Works like formatSignedAmount but keeps any minus sign. For example, '-300.50' reaches
     * formatDecimalAmount unchanged, and '0' is formatted as an integer.
     */
    private String formatDisplayAmount(String amount1) {
        String txtAmt1="";
        if(amount1==null || amount1.equals("0")) {
            if (amount1.equals("0.0")) {
                return txtAmt1;
            }else {
                txtAmt1="0";
                txtAmt1 = AppUtils.formatIntegerAmount(txtAmt1);
            }
        }else{
            boolean containsDecimalPoints= AppUtils.containsDecimal(amount1);
            if(containsDecimalPoints) {
                txtAmt1= AppUtils.formatDecimalAmount(amount1);
            }else{
                txtAmt1=amount1;
                txtAmt1= AppUtils.formatIntegerAmount(txtAmt1);
            }
        }
        return txtAmt1;
    }

    /**
     * True when the sales table has at least one row for this guid and company on the given day
     * with master_id '0'. Date(dc_date) cuts the stored timestamp to yyyy-MM-dd before comparing.
     */
    public boolean hasSalesForDate(SQLiteDatabase db, String guid, String activeCid, String startstamp) {
        boolean found = false;
        Cursor resultCode = null;
        // The query only runs when the database is open and not locked by the current thread.
        if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
            resultCode = db.query("sales", null, "guid=? and  active_cid=? and Date(dc_date)=?  and master_id=? "
                    , new String[]{guid, activeCid, startstamp, "0"}, null, null, null, null);
        }
        if (resultCode.getCount() > 0) {
            found = true;
        }
        resultCode.close();
        return found;
    }


    /**
     * Runs on a worker thread after onPreExecute. A null from generatePdf becomes a null intent,
     * which onPostExecute reports with a toast.
     */
    @Override
    protected Intent doInBackground(final String... args) {
        String fileName=generatePdf();
        if (fileName == null) return null;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        final int deviceCurrentVersion=android.os.Build.VERSION.SDK_INT;
        if (deviceCurrentVersion >= Build.VERSION_CODES.N) {
            shareIntent.setType("application/pdf");
            File newFile = new File(Environment.getExternalStorageDirectory(), "tishare");
            // The relative name is the last path element of the written file, which was written
            // directly into this directory.
            String fp =new File(fileName).getName();
            File fnew = new File(newFile, fp);
            Uri contentUri = FileProvider.getUriForFile(context, "com.valdelix.fileprovider", fnew);
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            // Gives the app that receives the intent temporary read and write access to the
            // content URI.
            shareIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else{
            if (fileName != null) {
                File shareFile = new File(fileName);
                shareIntent.setType("application/pdf");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
            }
        }
        // onPostExecute reads this on the UI thread; AsyncTask makes values written in
        // doInBackground visible there.
        pdfPath=fileName;
        return shareIntent;
    }

    /**
     * Returns the year part of books_from in the last_sync table. If the table is empty it returns
     * a fixed fallback year, and if the database is closed or locked by this thread it returns
     * null. The constructor discards the result.
     */
    public String getSyncStartYear(SQLiteDatabase db)
    {
        String rtnString=null; Cursor resultCode=null;
        if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
            resultCode = db.query("last_sync", new String[]{"books_from"}, null, null, null, null, null);
            if(resultCode.getCount()>0) {
                if (resultCode.moveToFirst()) {
                    do {
                        String rcd = resultCode.getString(0);
                        // A value containing a dash yields the text before the first dash, so a
                        // year-month-day value gives its year. With several rows the last one
                        // wins.
                        if (rcd.contains("-")) {
                            String[] subStr;
                            String delimiter = "-"; //parse date
                            subStr = rcd.split(delimiter);
                            rtnString = subStr[0];
                        } else {
                            rtnString = resultCode.getString(0);
                        }
                    } while (resultCode.moveToNext());
                }
            }else{ rtnString="2017";}
            resultCode.close();
        }

        return rtnString;
    }
    /**
     * Sums received_amt for receipts on the given day with master_id '0', across all guids and
     * companies, and returns the sum as text. ifnull turns an empty set into '0'. An aggregate
     * query returns exactly one row, so the loop runs once and adds the sum to totalReceipts.
     */
    public String sumReceiptsForDate(SQLiteDatabase db, String dueDate) {
        String rtnString = null;
        Cursor cursor = db.rawQuery("SELECT cast(ifnull(sum(received_amt),0) as varchar) as mamt from receipt WHERE Date(receipt_date)=? and master_id='0' ", new String[]{dueDate});
        if (cursor.moveToFirst()) {
            do {
                rtnString = cursor.getString(0);
                totalReceipts =totalReceipts.add(zeroAmount);
                totalReceipts =totalReceipts.add(new BigDecimal(rtnString));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return rtnString;
    }

    /**
     * Returns one RecordItem per ledger row in the given route, sorted by cus_name. The fields are
     * cus_name, gst_no, cus_group, closing_balance, master_id and null, in that order. The result
     * is never null, only possibly empty.
     */
    public ArrayList<RecordItem>  loadLedgerRows(SQLiteDatabase cus_db, String groupName){

        ArrayList<RecordItem> dataItems=new ArrayList<RecordItem>();
        settingsStore.getAllocatedGroups(db);
        String like_search="";
        Cursor cursor=null;

            String sql ="select cus_name,gst_no,cus_group,closing_balance,master_id from ledger   "
                    + " where p_hierarchy= ? "+like_search ;
            sql= sql + "  order by cus_name asc";
            cursor =  cus_db.rawQuery(sql, new String[]{groupName});

        if (cursor.moveToFirst()) {
            do {
                dataItems.add(new RecordItem(cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(3), cursor.getString(4),null));

            } while (cursor.moveToNext());
        }
        cursor.close();
    return dataItems;
    }
    /**
     * Sums closing_balance over every ledger row with this cus_name and returns the sum as text.
     * The result is '0' when no row matches, and null only when the database is closed or locked
     * by this thread.
     */
    public String getClosingBalance(SQLiteDatabase db, String customer_code) {
        String rtnString = null;
        Cursor cursor;
        if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
            cursor = db.rawQuery("SELECT cast(ifnull(sum(closing_balance),0) as varchar) as amt from ledger where cus_name=? ", new String[]{customer_code});
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        rtnString = cursor.getString(0);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
        }
        return rtnString;

    }
    /**
     * True when the customer table has a row for this guid and company with a remote_customer_id
     * other than '0' and a status of '0'.
     */
    public boolean hasCustomers(SQLiteDatabase db,String guid,String activeCid) {
        boolean found = false;
        Cursor resultCode = null;
        resultCode = db.query("customer", null, "remote_customer_id!=? and guid=? and active_cid=?  and status=? "
                , new String[]{"0",guid,activeCid, "0"}, null, null, null, null);
        if (resultCode.getCount() > 0) {
            found = true;
        }
        resultCode.close();
        return found;
    }

    /**
     * Sums total_amount for sales on the given day with master_id '0', across all guids and
     * companies, and of every voucher type. The single aggregate row adds the sum to totalSales
     * and is returned as text, '0' when nothing matches.
     */
    public String sumSalesForDate(SQLiteDatabase db, String dueDate) {
        String rtnString = null;

        Cursor cursor = db.rawQuery("SELECT cast(ifnull(sum(total_amount),0) as varchar) as mamt from sales WHERE Date(dc_date)=? and master_id='0' ", new String[]{dueDate});
        if (cursor.moveToFirst()) {
            do {
                rtnString = cursor.getString(0);
                totalSales =totalSales.add(zeroAmount);
                totalSales =totalSales.add(new BigDecimal(rtnString));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return rtnString;
    }

    /**
     * Builds one row per party id with activity in the date range. The CTE unions per-id receipt
     * sums and sales totals, both keyed by master_id, with CRM entries keyed by user_id that carry
     * reason_type and remarks. The outer query groups by pid and adds up collections and order
     * values. edate, r_type and remarks come from one of the grouped rows rather than an
     * aggregate, and rows are ordered by that edate. Each RecordItem takes the six columns in
     * order, with pid as its title.
     */
    public ArrayList<RecordItem>  loadSummaryRows(SQLiteDatabase cus_db, String guid, String active_cid, String fromDate, String toDate) {

        ArrayList<RecordItem> dataItems=new ArrayList<RecordItem>();
         Cursor cursor=null;
           String sql="with res as (Select master_id as pid,Date(receipt_date) as edate,sum(received_amt) as rcpt,0 as sorder,0 as r_type,0 as remarks from receipt where active_cid= ? AND guid= ? AND Date(receipt_date) BETWEEN ? and ? GROUP BY master_id "

                           +"\n UNION Select master_id as pid,Date(dc_date) as edate,0 as rcpt,sum(total_amount) as sorder,0 as r_type,0 as remarks"
                           +"\n from sales where active_cid= ? AND guid= ?  AND Date(dc_date) BETWEEN ? and ?  GROUP BY master_id "
                           + " UNION  Select  user_id as pid,Date(create_time) as edate,0 as rcpt,0 as sorder,reason_type as r_type,remarks"
                           + "\n from tbl_crm where active_cid= ? AND guid= ?  AND Date(create_time)   BETWEEN ? and ? GROUP BY user_id  ) "

                           + "Select pid,edate,sum(rcpt) as colletion ,sum(sorder) as ordervalue,r_type,remarks  from res group by pid order by edate asc";

        // values are bound as text, matching the former quoted literals
        String cid = String.valueOf(active_cid);
        String gid = String.valueOf(guid);
        String from = String.valueOf(fromDate);
        String to = String.valueOf(toDate);
        // The twelve placeholders repeat active_cid, guid, from and to, in that order, for each of
        // the three sub-queries. String.valueOf turns a null argument into the text 'null', so no
        // bind argument is null.
        cursor =  cus_db.rawQuery(sql, new String[]{cid, gid, from, to, cid, gid, from, to, cid, gid, from, to});

        if (cursor.moveToFirst()) {
            do {
                dataItems.add(new RecordItem(cursor.getString(0),cursor.getString(1),cursor.getString(2),cursor.getString(3), cursor.getString(4),cursor.getString(5)));

            } while (cursor.moveToNext());
        }
        cursor.close();

        return dataItems;
    }

    /**
     * Sums this customer's receipts with entry_type '0' on the given day. In SQLite,
     * substr(receipt_date,0,11) yields the first ten characters, the yyyy-MM-dd part. The sum is
     * added to totalCollections for the route and to totalReceipts for the report, and a nonzero
     * sum marks the customer as visited and adds one to collectionCount. When the database is
     * closed or locked by this thread, it returns null and changes nothing.
     */
    public String getCustomerReceipts(SQLiteDatabase db, String customer_code,String dueDate,String guid,String activeCid,String areaCode) {
        String rtnString = null;
        Cursor cursor;
        if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
            cursor = db.rawQuery("SELECT cast(ifnull(sum(received_amt),0) as varchar) as amt from receipt where cus_name=? and substr(receipt_date,0,11) =?  and entry_type= ? and guid=? and active_cid=? ", new String[]{customer_code,dueDate,"0",guid,activeCid});
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        rtnString = cursor.getString(0);
                        totalCollections =totalCollections.add(baseAmount);
                        totalCollections =totalCollections.add(new BigDecimal(rtnString));
                        totalReceipts =totalReceipts.add(zeroAmount);
                        totalReceipts =totalReceipts.add(new BigDecimal(rtnString));
                        //visits if 0 then preventing from adding and making zero
                        if(rtnString==null || rtnString.equals("0") || rtnString.equals("0.0") ) {
                            // zero amount: not counted
                        }else{
                            customersWithReceipts.add(customer_code);
                            collectionCount=collectionCount+1;
                        }
                    } while (cursor.moveToNext());
                }

            }
            cursor.close();
        }
        return rtnString;
    }

    ArrayList<String> customersWithOrders ;
    /**
     * Returns the remark of the last CRM row for this customer on the day, matched on the first
     * ten characters of dc_date, or null when there is none. Each non-empty remark adds the
     * customer to customersWithRemarks, and countVisits later removes the repeats.
     */
    public String getCustomerRemarks(SQLiteDatabase db, String customer_code, String dateStamp, String guid, String activeCid) {
        String rtnString = null;
        Cursor cursor;
        if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
            cursor = db.rawQuery("SELECT remarks,substr(dc_date,11) from tbl_crm where cus_name=? and substr(dc_date,0,11) =?  and guid=?  and active_cid=? ", new String[]{customer_code,dateStamp,guid,activeCid});
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        rtnString = cursor.getString(0);
                        //customers with a remark count as visited
                        if(rtnString==null || rtnString.equals("")  ) {
                            // no remark: not counted
                        }else{
                            customersWithRemarks.add(customer_code);
                        }
                    } while (cursor.moveToNext());
                }

            }
            cursor.close();
        }
        return rtnString;
    }
    /**
     * Runs on the UI thread before doInBackground and creates every accumulator the query helpers
     * add to; if it were skipped, generatePdf would throw on a null BigDecimal or list. It also
     * fixes reportDateText for the file name. The progress dialog shown here is dismissed in
     * onPostExecute.
     */
    @Override
    protected void onPreExecute() {
        totalOrders =new BigDecimal("0");
        totalCollections =new BigDecimal("0");
        totalOutstanding =new BigDecimal("0");
        baseAmount =new BigDecimal("0");
        totalSales =new BigDecimal("0");
        totalReceipts =new BigDecimal("0");
        grandOutstanding =new BigDecimal("0");
        zeroAmount =new BigDecimal("0");
        collectionCount=0; orderCount=0;
        customersWithOrders = new ArrayList<String>();
        customersWithReceipts = new ArrayList<String>();
        customersWithRemarks = new ArrayList<String>();
        reportDateText=formatReportDate();
        AppUtils.showProgressDialog(context, "Generating Report...");
    }
    /**
     * Sums this customer's rows with voucher_type 'Sales Order' on the given day, matched on the
     * first ten characters of dc_date. The sum goes into totalOrders for the route and totalSales
     * for the report, and a nonzero sum adds the customer to customersWithOrders and one to
     * orderCount. When the database is closed or locked by this thread, it returns null and
     * changes nothing.
     */
    public String getCustomerSalesOrders(SQLiteDatabase db, String customer_code, String dueDate,String guid,String activeCid) {
        String rtnString = null;
        Cursor cursor;
        if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
            cursor = db.rawQuery("SELECT cast(ifnull(sum(total_amount),0) as varchar) as amt from sales where cus_name=? and substr(dc_date,0,11) =? and voucher_type=? and guid=? and active_cid=? ", new String[]{customer_code,dueDate,"Sales Order",guid,activeCid});
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        rtnString = cursor.getString(0);
                        totalOrders =totalOrders.add(baseAmount);
                        totalOrders =totalOrders.add(new BigDecimal(rtnString));
                        totalSales =totalSales.add(zeroAmount);
                        totalSales =totalSales.add(new BigDecimal(rtnString));
                        //visits if 0 then preventing from adding and making zero
                        if(rtnString==null || rtnString.equals("0") || rtnString.equals("0.0") ) {
                            // zero amount: not counted
                        }else{
                            customersWithOrders.add(customer_code);
                            orderCount=orderCount+1;
                        }
                    } while (cursor.moveToNext());
                }

            }
            cursor.close();
        }

        return rtnString;
    }
    /**
     * Returns, as text, the number of ledger rows in the route; count(cus_name) leaves out rows
     * whose name is NULL.
     */
    public String countCustomers(SQLiteDatabase cus_db, String groupName){
        settingsStore.getAllocatedGroups(db);
        ArrayList<RecordItem> dataItems=new ArrayList<RecordItem>();
        String like_search="";
        Cursor cursor=null;

        //LOAD LEDGER DATA
            String sql ="SELECT count(cus_name) from ledger "
                    + " where p_hierarchy=?  "+like_search ;
            cursor =  cus_db.rawQuery(sql, new String[]{groupName});
        String rtnString=null;
        if (cursor.moveToFirst()) {
            do {
                rtnString=cursor.getString(0);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return rtnString;
    }
    ArrayList<String> customersWithReceipts;
    ArrayList<String> customersWithRemarks;
    /**
     * True when tbl_crm has a row for this guid and company whose dc_date starts with the given
     * yyyy-MM-dd day. The result decides the table layout for every route.
     */
    public boolean hasCrmEntries(SQLiteDatabase db,String guid,String activeCid,String entry) {
        boolean found = false;
        Cursor resultCode = null;
        if (!db.isDbLockedByCurrentThread() && db.isOpen()) {
            resultCode = db.query("tbl_crm", null, "guid=? and  active_cid=? and substr(dc_date,0,11)=?   "
                    , new String[]{guid, activeCid, entry}, null, null, null, null);
        }
        if (resultCode.getCount() > 0) {
            found = true;
        }
        resultCode.close();
        return found;
    }

    /**
     * like_search is matched exactly against p_hierarchy, not as a pattern. Returns true when at
     * least one ledger row has both this cus_name and this route.
     */
    public boolean hasLedgerInRoute(SQLiteDatabase cus_db, String like_search, String cusName){
        Cursor cursor=null;
        String sql ="SELECT cus_name from ledger "
                + " where cus_name=? and  p_hierarchy=?  ";
        cursor =  cus_db.rawQuery(sql, new String[]{cusName,like_search});
        if(cursor!=null && cursor.getCount()>0){
          cursor.close();
          return true;
        }

        if(cursor!=null) cursor.close();
        return false;
    }

    /**
     * Runs on the UI thread with the intent doInBackground returned, after the progress dialog
     * from onPreExecute is closed.
     */
    @Override
    protected void onPostExecute(Intent shareIntent) {
        AppUtils.dismissProgressDialog();

        // The share intent is null when the PDF could not be written; otherwise this checks that
        // some app can handle a PDF. The activity actually started is PdfViewer, given the file
        // path and the title with dots removed.
        if (shareIntent != null && shareIntent.resolveActivity(context.getPackageManager()) != null) {
            Intent intent = new Intent(context, PdfViewer.class);
            // my_path carries the path generatePdf returned, and vch_no carries the report title
            // without dots.
            intent.putExtra("my_path", pdfPath);  intent.putExtra("vch_no", reportTitle.contains(".") ? reportTitle.replace(".","") : reportTitle );
            context.startActivity(intent);
        }else{
            AppUtils.showToast(context,"You may not have proper data to share !!!");
        }
    }

}
