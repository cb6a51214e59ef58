package valdelix;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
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

public class ViewBill extends AppCompatActivity implements View.OnClickListener {
    int copies;
   String supplierRef;
    Font titleFont2;
    Font bodyFont2;
    Font headerFont;
    PdfPTable footerTable;
    PdfPTable pdfTable;
    String billTitle;


    // Converts an amount to words in the Indian numbering system (crore, lakh, thousand, hundred)
    public static class AmountToWords {

        /**
         * Each word carries its own trailing space, so pieces concatenate without separators.
         */
        public static String[] units = {"", "One ", "Two ", "Three ", "Four ",
                "Five ", "Six ", "Seven ", "Eight ", "Nine ", "Ten ", "Eleven ",
                "Twelve ", "Thirteen ", "Fourteen ", "Fifteen ", "Sixteen ",
                "Seventeen ", "Eighteen ", "Nineteen "};

        /**
         * Slots 0 and 1 stay empty because values below 20 are read from units instead.
         */
        public static String[] tens = {
                "",                 // 0
                "",                 // 1
                "Twenty ",          // 2
                "Thirty ",          // 3
                "Forty ",           // 4
                "Fifty ",           // 5
                "Sixty ",           // 6
                "Seventy ",         // 7
                "Eighty ",          // 8
                "Ninety "           // 9
        };

        /**
         * Splits n into Indian groups and expects it to be non-negative. For example, 12345678
         * gives crore 1, lakh 23, thousand 45, hundred 6 and rest 78, producing "One Crore Twenty
         * Three Lakh Forty Five Thousand Six Hundred and Seventy Eight " with a trailing space.
         * Zero gives "".
         */
        public static String toWords(long n)
        {
            String sNum = "";

            // The crore count is the whole quotient, so n must stay below 1,000,000,000 for it to
            // fit the 0..99 range of chunkToWords.
            sNum = sNum + chunkToWords((int) (n / 10000000), "Crore ");

            sNum = sNum + chunkToWords((int) (n / 100000 % 100), "Lakh ");

            sNum = sNum + chunkToWords((int)(n / 1000 % 100), "Thousand ");

            sNum = sNum + chunkToWords((int)(n / 100 % 10), "Hundred ");

            // "and" goes only before non-zero last two digits of a number above 100. So 101 gives
            // "One Hundred and One ", but 100 gives "One Hundred ".
            if (n>100 && n % 100 > 0) {
                sNum = sNum+ "and " ;
            }
            sNum = sNum + chunkToWords((int)(n % 100), "");

            return sNum;
        }

        /**
         * Handles one group from 0 to 99 only. Values 0-19 come straight from units, and 20-99
         * join a tens word and a units word, so 45 gives "Forty Five ". A zero group yields ""
         * with no prefix, which is how empty lakh or thousand groups drop out.
         */
        public static String chunkToWords(int n, String prefix)
        {
            String sNum = "";

            if(n > 19)
            {
                sNum = sNum + (tens[n / 10]);
                sNum = sNum + (units[n % 10]);
            }
            else
                sNum = sNum + (units[n]);


            if (n != 0)
                sNum = sNum + prefix;

            return sNum;
        }

    }

    class BillPdfTask extends AsyncTask<Void, Void, Intent> {
        boolean cancelled =false;
        Font smallFont = new Font(Font.FontFamily.TIMES_ROMAN, 9f, Font.UNDERLINE);

        public BillPdfTask(boolean cancelled) {
            this.cancelled =cancelled;
        }




               }
    class CopyPageEvents extends PdfPageEventHelper {

PdfTemplate copyTemplate;
  @Override
        public void onOpenDocument(PdfWriter writer, Document document) {

      copyTemplate = writer.getDirectContent().createTemplate(30, 16);
        }

        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            addHeader(writer,document);
            addFooter(writer, document);

        }
        private boolean addHeader(PdfWriter writer, Document document){
            PdfPTable footerTable = new PdfPTable(2);
            try {
                footerTable.setWidths(new int[]{50, 40});
                footerTable.setTotalWidth(525);
                footerTable.setLockedWidth(true);
                footerTable.getDefaultCell().setFixedHeight(25);
                footerTable.getDefaultCell().setBorder(Rectangle.BOTTOM);
                // A white bottom border keeps the rule under the header invisible.
                footerTable.getDefaultCell().setBorderColor(BaseColor.WHITE);
                footerTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);

                Font headerFont = new Font(Font.FontFamily.HELVETICA, 13, Font.BOLD);
                // Page 1 shows only the title, and later pages append "(Page N)".
                if (writer.getPageNumber() > 1) {
                    footerTable.addCell(new Phrase(String.format( billTitle  + " (Page  " + writer.getPageNumber() + ")"), new Font(Font.FontFamily.HELVETICA, 13, Font.BOLD)));
                }
                else {
                    footerTable.addCell(new Paragraph(billTitle, headerFont));
                }
                footerTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                footerTable.addCell(new Phrase(String.format("(EXTRA COPIES)  "),new Font(Font.FontFamily.HELVETICA, 10, Font.ITALIC)));

                //write the rows out to the absolute co-ordinates on our page
                PdfContentByte cb = writer.getDirectContent();
                // Marks the header as a pagination artifact, so tagged-PDF readers treat it as
                // page furniture.
                cb.beginMarkedContentSequence(PdfName.ARTIFACT);
                // Rows 0 up to 50 cover the single header row. Position 34, 823 is the table's
                // top-left corner in page coordinates measured from the bottom-left.
                footerTable.writeSelectedRows(0, 50, 34, 823, cb);
                cb.endMarkedContentSequence();
            } catch (DocumentException de) {
                // Wraps the checked exception as unchecked, since onEndPage cannot declare
                // DocumentException.
                throw new ExceptionConverter(de);
            }

return false;
        }
        private void addFooter(PdfWriter writer, Document document) {
            PdfPTable footerTable = new PdfPTable(1);
            try {

                footerTable.setWidths(new int[]{100});
                footerTable.setTotalWidth(525);
                footerTable.setLockedWidth(false);
                footerTable.getDefaultCell().setFixedHeight(15);
                footerTable.getDefaultCell().setBorder(Rectangle.TOP);
                footerTable.getDefaultCell().setBorderColor(BaseColor.BLACK);
                footerTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);

                //write the rows out to the absolute co-ordinates on our page
                PdfContentByte cb = writer.getDirectContent();
                cb.beginMarkedContentSequence(PdfName.ARTIFACT);
                footerTable.writeSelectedRows(0, -1, 34f, 45, cb);
                cb.endMarkedContentSequence();
            } catch (DocumentException de) {
                throw new ExceptionConverter(de);
            }
        }

        @Override
        public void onCloseDocument(PdfWriter writer, Document document) {
            // At close the writer has already moved past the last page, so getPageNumber() - 1 is
            // the total page count. It is only known here, which is why the template is created in
            // onOpenDocument.
            ColumnText.showTextAligned(copyTemplate, Element.ALIGN_LEFT , new Phrase(String.valueOf(writer.getPageNumber() - 1)), 2, 2, 0);
        }
    }
    class BillPdfEvents extends PdfPageEventHelper {

        PdfTemplate pageCountTemplate;

        @Override
        public void onOpenDocument(PdfWriter writer, Document document) {

            pageCountTemplate = writer.getDirectContent().createTemplate(100, 534);
        }

        @Override
        public void onEndPage(PdfWriter writer, Document document) {

            addHeader(writer, document);
            addFooter(writer, document);
        }
        /**
         * Rebuilds the header on every page but stores it in the activity's footerTable and
         * headerFont fields. Afterwards those fields hold the last page's values.
         */
        private boolean addHeader(PdfWriter writer, Document document) {

            //create PdfTable object here

                  footerTable = new PdfPTable(2);
            try {
                footerTable.setWidths(new int[]{50, 40});
                footerTable.setTotalWidth(525);
                footerTable.setLockedWidth(true);
                footerTable.getDefaultCell().setFixedHeight(23);
                footerTable.getDefaultCell().setBorder(Rectangle.BOTTOM);
                footerTable.getDefaultCell().setBorderColor(BaseColor.WHITE);
                footerTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);

                headerFont = new Font(Font.FontFamily.HELVETICA, 13, Font.BOLD);
                if (writer.getPageNumber() > 1) {
                    footerTable.addCell(new Phrase(String.format( billTitle  + " (Page " + writer.getPageNumber() + ")"), new Font(Font.FontFamily.HELVETICA, 13, Font.BOLD)));
                }
                else {
                    footerTable.addCell(new Paragraph(billTitle, headerFont));
                }

                footerTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                footerTable.addCell(new Phrase(String.format("(EXTRA COPIES)  "),new Font(Font.FontFamily.HELVETICA, 10, Font.ITALIC)));

                //write the rows out to the absolute co-ordinates on our page
                PdfContentByte cb = writer.getDirectContent();
                cb.beginMarkedContentSequence(PdfName.ARTIFACT);
                footerTable.writeSelectedRows(0, 50, 34, 823, cb);
                cb.endMarkedContentSequence();
            } catch (DocumentException de) {
             // Logs the message before rethrowing so the failure appears in the debug log.
             AppUtils.logDebug("addHeader error why? " + de.getMessage());

                throw new ExceptionConverter(de);
            }

            return false;
        }

        private void addFooter(PdfWriter writer, Document document) {
            PdfPTable footerTable = new PdfPTable(1);
            try {

                footerTable.setWidths(new int[]{100});
                footerTable.setTotalWidth(527);
                footerTable.setLockedWidth(false);
                footerTable.getDefaultCell().setFixedHeight(15);
                footerTable.getDefaultCell().setBorder(Rectangle.TOP);
                // A white top border keeps the rule above the footer text invisible.
                footerTable.getDefaultCell().setBorderColor(BaseColor.WHITE);
                footerTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);

                footerTable.addCell(new Phrase(String.format("This is a computer Generated Invoice"),new Font(Font.FontFamily.HELVETICA, 10, Font.NORMAL)));

                //write the rows out to the absolute co-ordinates on our page
                PdfContentByte cb = writer.getDirectContent();
                cb.beginMarkedContentSequence(PdfName.ARTIFACT);
                // -1 writes every row, and y 39 places the footer near the bottom edge.
                footerTable.writeSelectedRows(0, -1, 34, 39, cb);
                cb.endMarkedContentSequence();
            } catch (DocumentException de) {
                throw new ExceptionConverter(de);
            }
        }

        @Override
        public void onCloseDocument(PdfWriter writer, Document document) {
                    // Draws the same total page count into the template created at open.
                    ColumnText.showTextAligned(pageCountTemplate, Element.ALIGN_LEFT,
                            new Phrase(String.valueOf(writer.getPageNumber() - 1)),
                            2, 2, 0);
        }
    }

}
