package valdelix.SalesPdfImport;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfName;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.DbHelper;
import valdelix.data.SettingsDao;
import valdelix.model.RecordItem;

public class SalesOrderPdf extends BottomSheetDialogFragment implements View.OnClickListener {
    CompanyDatabaseHelper settingsDao;
    ValdeLixDatabaseHelper dbHelper;
    SQLiteDatabase database, writeDb;
    CompanyRepository bankDetails;
    Context context;
    String guid = null, activeCid = null, companyName = null, bankAccountDetails = null, companyName2 = null;
    DbHelper companyDbHelper;
    SQLiteDatabase companyDb;
    SettingsDao settingsStore;
    String defaultSignature = null;
    ArrayList<ArrayList<RecordItem>> itemPages;
    public String bankAccountNo = null;
    public String bankIfsc = null;
    public String dcNo = null;
    public String invoiceNo = null;
    Font headerFont, descriptionFont;
    SimpleDateFormat inputDateFormat, outputDateFormat;
    String documentTitle, buyerLabel, invoiceNo2, invoiceDate, supplierRef;
    PdfPTable headerTable3, footerTable2;
    String logoPath;
    String taxableAmount;
    String cgstValue;
    String totalTaxValue;
    BigDecimal grandTotal2;
    BigDecimal netAmount;
    BigDecimal baseTax;
    BigDecimal balanceAmount;
    BigDecimal integratedTaxTotal;
    boolean disableRateColumn;
    boolean hasBankAccount;


    /**
     * Builds the HSN summary rows for the current dcNo and updates the running totals as a side
     * effect. An empty result returns an empty list and leaves the totals unchanged.
     */
    public ArrayList<RecordItem> getHsnSummary() {

        ArrayList<RecordItem> list = new ArrayList<>();
        // One row per HSN and tax pair. The rate is cgst counted twice plus igst, and columns 3
        // and 4 both hold rate / 100 * sum(amount). For example, cgst 9 and igst 0 give 18, and on
        // a sum of 1000 that is 180. ifnull keeps every column non-null, so getString never
        // returns null here.
        String sql ="SELECT sales_item.item_hsn,ifnull(sum(sales_item.amount),0) as taxablevalue,\n    \tcast((ifnull((sales_item.cgst),0) + ifnull((sales_item.cgst),0) + ifnull((sales_item.igst),0)) as float) taxvalue,\n        ((cast((ifnull((sales_item.cgst),0) + ifnull((sales_item.cgst),0) + ifnull((sales_item.igst),0)) as float) / 100) * ifnull(sum(sales_item.amount),0)) ,\n        ((cast((ifnull((sales_item.cgst),0) + ifnull((sales_item.cgst),0) + ifnull((sales_item.igst),0)) as float) / 100) * ifnull(sum(sales_item.amount),0)) from sales_item \n    \tinner JOIN sales on sales.sales_order_auto_id = sales_item.sales_order_auto_id  where sales.dc_no = ? and sales.guid = ? and sales.active_cid = ? and sales_item.isActive='1' group by sales_item.item_hsn , sales_item.item_tax order by sales_item.item_Sales_order_auto_id ";

        AppUtils.logDebug("gethsnsac: " + sql);
        // dcNo, guid and activeCid must be set first, since they bind the three placeholders in
        // that order.
        String param[] = new String[]{dcNo,guid,activeCid};
        Cursor c = database.rawQuery(sql, param);
        if (c.getCount() > 0) {
            if (c.moveToFirst()) {
                do {

                    // Only a leading minus is checked, but replace removes every "-" in the
                    // string, so a negative sum is kept as its magnitude. The same applies to
                    // columns 3 and 4.
                    taxableAmount = c.getString(1).startsWith("-") ?c.getString(1).replace("-", ""):c.getString(1);
                    // integratedTaxTotal and netAmount must be non-null before this runs, since
                    // add is called on them. Each row adds netAmount plus that row's taxable value
                    // to the running total.
                    integratedTaxTotal = integratedTaxTotal = integratedTaxTotal.add(netAmount);
                    integratedTaxTotal = integratedTaxTotal.add(new BigDecimal(taxableAmount));
                    cgstValue = c.getString(3).startsWith("-") ?c.getString(3).replace("-", ""):c.getString(3);
                    totalTaxValue =  c.getString(4).startsWith("-") ?c.getString(4).replace("-", ""):c.getString(4);
                    // baseTax and balanceAmount must likewise be non-null. Each row adds baseTax
                    // plus that row's tax value to balanceAmount.
                    balanceAmount = balanceAmount.add(baseTax);
                    balanceAmount = balanceAmount.add(new BigDecimal(totalTaxValue));

                    list.add(new RecordItem(c.getString(0), taxableAmount, c.getString(2).concat("%"), cgstValue, totalTaxValue, null, null, null, null, null, null));
                } while (c.moveToNext());
            }
        }
        c.close();
        return list;

    }

    public void initialize() {
        context = r();
        supplierRef = "";
        invoiceNo2 = "Invoice No";
        invoiceDate = "01-11-19";
        // invoiceNo must be set before this call, because the title is copied from it here and
        // also used for the rate-column lookup.
        documentTitle = invoiceNo;
        buyerLabel = "Buyer";

        settingsDao = new CompanyDatabaseHelper(context);
        dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        settingsStore = new SettingsDao(context);
        // Both handles must be open before any settings lookup, since every lookup takes them as
        // arguments.
        database = dbHelper.getReadableDatabase();
        writeDb = dbHelper.getWritableDatabase();
        guid = settingsDao.getGuidValue(database);
        activeCid = settingsDao.getActiveCid(database);
        companyName = settingsDao.getActiveCompanyName(database);
        bankAccountDetails = settingsDao.getSettingsValue(database, writeDb, "SETTINGS_BANK_ACCOUNT_DETAILS");
        disableRateColumn = settingsDao.isMenuAvailable(database, "Disable Rate column", invoiceNo);
        // A missing value or "0" both mean no bank account details.
        hasBankAccount = bankAccountDetails != null && !bankAccountDetails.equals("0");
        bankDetails = new CompanyRepository(context);
        descriptionFont = new Font(Font.FontFamily.HELVETICA, 9, Font.ITALIC);
        companyDbHelper = DbHelper.create(context, settingsDao.getActiveCompanyDb(database));
        // If this fails, companyDb stays null and is still passed to the company lookups below.
        try {
            companyDb = companyDbHelper.getReadableDatabase();
        } catch (Exception exception) {
            AppUtils.logDebug("Sqlitedatabase primary ? :: " + exception.getMessage());
        }

        settingsStore.getSettingValue("SETTINGS_REMOVE_DEFAULT_FOOTER", database, guid, activeCid);
        defaultSignature = settingsStore.getSettingValue("SETTINGS_DEFAULT_SIGNATURE", database, guid, activeCid);
        settingsDao.getShareRightCursor(database);

        Calendar cal = Calendar.getInstance();
        companyName2 = bankDetails.getActiveCompanyName(companyDb);
        bankAccountNo = bankDetails.getActiveCompanyCurrencySymbol(companyDb);
        bankIfsc = bankDetails.getActiveCompanyCurrencyWords(companyDb);
        itemPages = new ArrayList<>();
        ArrayList<ArrayList<RecordItem>> hsnItemPages = new ArrayList<>();
        ArrayList<RecordItem> hsnItems = new ArrayList<RecordItem>();
        outputDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        // Stored dates are read as yyyy-MM-dd and printed as dd MMM yyyy, with month names from
        // the device locale.
        inputDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        logoPath = settingsDao.getSettingsValue(database, writeDb, "SETTINGS_INVOICE_LOGO");

    }


    /**
     * For example, "A" becomes "\nA\n", and a null input becomes "\nnull\n".
     */
    public String padLines(String input) {
        String response = "\n" + input + "\n";
        return response;
    }


    /**
     * The column name is written into the SQL text because identifiers cannot be bound. Only dc_no
     * is a parameter, and rows are matched on dc_no alone. Returns the value from the last
     * matching row, or null when none match.
     */
    public String queryColumn(String columnName) {
        String selectColumnValue = null;
        ArrayList<String> selectColumn = new ArrayList<>();
        String query = " SELECT " + columnName + " from sales where dc_no=? ";
        AppUtils.logDebug("sql:: " + query);
        Cursor cursor = database.rawQuery(query, new String[]{
                dcNo
        });
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    selectColumnValue = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return selectColumnValue;
    }


    /**
     * Draws the title header and the fixed footer line on every page as it ends.
     */
    class HeaderFooterHelper extends PdfPageEventHelper {

        PdfTemplate template;

        @Override
        public void onOpenDocument(PdfWriter writer, Document document) {
            PdfContentByte cb = writer.getDirectContent();
            // The template is created once per document and filled only when the document is
            // closed.
            template = cb.createTemplate(100, 534);
        }

        @Override
        public void onCloseDocument(PdfWriter writer, Document document) {
            // At close the writer counts one page past the last written page, so subtracting 1
            // gives the total page count.
            ColumnText.showTextAligned(template, Element.ALIGN_LEFT, new Phrase(String.valueOf(writer.getPageNumber() - 1)), 2, 2, 0);
        }

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            writeHeader(writer, document);
            writeFooter(writer, document);
        }

        /**
         * A new table is built on each page and stored in the outer field, replacing the previous
         * one.
         */
        private void writeFooter(PdfWriter writer, Document document) {
            footerTable2 = new PdfPTable(1);

            try {
                footerTable2.setWidths(new int[]{100});
                footerTable2.setTotalWidth(527);
                footerTable2.setLockedWidth(false);
                footerTable2.getDefaultCell().setFixedHeight(15);
                footerTable2.getDefaultCell().setBorder(Rectangle.TOP);
                // White borders on a white page keep the cell edges invisible.
                footerTable2.getDefaultCell().setBorderColor(BaseColor.WHITE);
                footerTable2.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);

                footerTable2.addCell(new Phrase(String.format("This is a computer Generated Invoice"),
                        new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL)));

                PdfContentByte canvas = writer.getDirectContent();
                // Marked as an artifact so tagged-PDF readers treat the footer as page decoration,
                // not content.
                canvas.beginMarkedContentSequence(PdfName.ARTIFACT);
                // Rows 0 to -1 means all rows, placed with the top-left corner at x 34, y 43.
                footerTable2.writeSelectedRows(0, -1, 34, 43, writer.getDirectContent());
                canvas.endMarkedContentSequence();

            } catch (DocumentException e) {
                throw new ExceptionConverter(e);
            }
        }

        private boolean writeHeader(PdfWriter writer, Document document) {
            headerTable3 = new PdfPTable(2);
            try {
                // The widths are relative. Of 525 points, 50:40 gives about 291.7 and 233.3.
                headerTable3.setWidths(new int[]{50, 40});
                headerTable3.setTotalWidth(525);
                headerTable3.setLockedWidth(true);
                headerTable3.getDefaultCell().setFixedHeight(25);
                headerTable3.getDefaultCell().setBorder(Rectangle.BOTTOM);
                headerTable3.getDefaultCell().setBorderColor(BaseColor.WHITE);
                headerTable3.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                // This resets the outer headerFont on every page.
                headerFont = new Font(Font.FontFamily.HELVETICA, 13, Font.BOLD);

                // Only pages after the first show the page number next to the title.
                if (writer.getPageNumber() > 1) {
                    headerTable3.addCell(new Phrase(String.format(documentTitle + " (Page " + writer.getPageNumber() + ")"),
                            new Font(Font.FontFamily.HELVETICA, 13, Font.BOLD)));
                } else {
                    headerTable3.addCell(new Paragraph(documentTitle, headerFont));
                }

                headerTable3.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                headerTable3.addCell(new Phrase(String.format("(EXTRA COPIES)  "),
                        new Font(Font.FontFamily.HELVETICA, 10, Font.ITALIC)));

                PdfContentByte canvas = writer.getDirectContent();
                canvas.beginMarkedContentSequence(PdfName.ARTIFACT);
                // Written near the top edge at y 823, outside the document's flowing content.
                headerTable3.writeSelectedRows(0, 50, 34, 823, writer.getDirectContent());

                canvas.endMarkedContentSequence();

                return true;
            } catch (DocumentException e) {
                AppUtils.logDebug("addHeader error why? " + e.getMessage());
                throw new ExceptionConverter(e);

            }

        }


    }


    class PdfBuildTask extends AsyncTask<Void, Void, Intent> {

        boolean extraCopies = false;
        Font font = new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.UNDERLINE);

        public PdfBuildTask(boolean copies) {

            super();
            extraCopies = copies;
        }
    }

    //Header and footer added through events
    class PageEventHandler extends PdfPageEventHelper {

        PdfTemplate template;

        @Override
        public void onOpenDocument(PdfWriter writer, Document document) {
            PdfContentByte cb = writer.getDirectContent();
            // Sized for a short page-count number.
            template = cb.createTemplate(30, 16);
        }

        @Override
        public void onCloseDocument(PdfWriter writer, Document document) {
            ColumnText.showTextAligned(template, Element.ALIGN_LEFT, new Phrase(String.valueOf(writer.getPageNumber() - 1)), 2, 2, 0);
        }

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            writeHeader(writer, document);
            writeFooter(writer, document);
        }

        private void writeFooter(PdfWriter writer, Document document) {

            PdfPTable footerTable = new PdfPTable(1);

            try {
                footerTable.setWidths(new int[]{100});
                footerTable.setTotalWidth(525);
                footerTable.setLockedWidth(false);
                footerTable.getDefaultCell().setFixedHeight(15);
                footerTable.getDefaultCell().setBorder(Rectangle.TOP);
                footerTable.getDefaultCell().setBorderColor(BaseColor.BLACK);
                footerTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);

                PdfContentByte canvas = writer.getDirectContent();
                canvas.beginMarkedContentSequence(PdfName.ARTIFACT);
                // Only the default cell is styled and no cell is added, so this call places only
                // the rows the table holds.
                footerTable.writeSelectedRows(0, -1, 34, 45, writer.getDirectContent());

                canvas.endMarkedContentSequence();
            } catch (DocumentException e) {
                throw new ExceptionConverter(e);
            }
        }

        private boolean writeHeader(PdfWriter writer, Document document) {
            PdfPTable headerTable2 = new PdfPTable(2);
            try {
                headerTable2.setWidths(new int[]{50, 40});
                headerTable2.setTotalWidth(525);
                headerTable2.setLockedWidth(true);
                headerTable2.getDefaultCell().setFixedHeight(25);
                headerTable2.getDefaultCell().setBorder(Rectangle.BOTTOM);
                headerTable2.getDefaultCell().setBorderColor(BaseColor.WHITE);
                headerTable2.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                Font headerFont = new Font(Font.FontFamily.HELVETICA, 13, Font.BOLD);

                if (writer.getPageNumber() > 1) {
                    headerTable2.addCell(new Phrase(String.format(documentTitle + " (Page  " + writer.getPageNumber() + ")"),
                            new Font(Font.FontFamily.HELVETICA, 13, Font.BOLD)));
                }

                else {
                    headerTable2.addCell(new Paragraph(documentTitle, headerFont));
                }

                headerTable2.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                headerTable2.addCell(new Phrase(String.format("(EXTRA COPIES)  "),
                        new Font(Font.FontFamily.HELVETICA, 10, Font.ITALIC)));

                PdfContentByte canvas = writer.getDirectContent();
                canvas.beginMarkedContentSequence(PdfName.ARTIFACT);
                headerTable2.writeSelectedRows(0, 50, 34, 823, writer.getDirectContent());
                canvas.endMarkedContentSequence();

                return false;
            }
            catch (DocumentException e) {
                throw new ExceptionConverter(e);
            }
        }
    }
}
