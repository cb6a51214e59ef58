package valdelix.invoice;
import android.view.View;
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
import valdelix.AppUtils;

public class InvoicePdfSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment  implements View.OnClickListener {
    int rowsPerPage=18;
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
    PdfPTable pdfTable,headerTable,bankTable;
   PdfWriter pdfWriter;
    String headerLabel,consigneeLabel,footerText;
    Font headerFont;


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
       
 }
