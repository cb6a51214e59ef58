package valdelix;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import java.math.BigDecimal;

public class ViewBill extends AppCompatActivity implements View.OnClickListener {

    Font bodyFont;
    Document document;
    PdfPCell defaultCell;
    BigDecimal amount;
    Font cellFont;

    String bankDetails = null;


    /**
     * Builds invoice PDF sections on a background thread. It writes into the enclosing activity's
     * document and fonts, so the document must already be open and the fonts set before these
     * methods run.
     */
    class BillPdfTask extends AsyncTask<Void, Void, Intent> {

        Font smallFont = new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.UNDERLINE);

        /**
         * A pattern of 1 prints the declaration alone. Any other value, including 0 or a negative,
         * puts the bank details beside it.
         */
        private void buildDeclarationSection(int pattern) {
            if (pattern == 1) {

                PdfPTable mainTable = new PdfPTable(1);
                mainTable.setWidthPercentage(100.0F);
                int mainWidths[] = {100};

                // This overwrites the activity's shared defaultCell field, so afterwards it points
                // at this table's default cell, not at any earlier one.
                defaultCell = mainTable.getDefaultCell();
                defaultCell.setPaddingLeft(5.0F);
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(0);
                // Default-cell settings only reach cells added after them, so they must stay
                // before the addCell calls. The top edge is left open so the box closes off
                // whatever was added above it.
                mainTable.getDefaultCell().setBorder(Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT);

                try {
                    // With one column, a one-entry array cannot mismatch the column count. If it
                    // ever threw, the table would keep equal widths and only the stack trace would
                    // show it.
                    mainTable.setWidths(mainWidths);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                PdfPTable declarationTable = new PdfPTable(1);
                declarationTable.getDefaultCell().setBorder(0);

                Paragraph declaration = new Paragraph();
                declaration.add(new Phrase("Declaration \n", smallFont));
                declaration.add(new Paragraph("We declare that this invoice shows the actual\nprice of the goods described and that all\nparticulars are true and correct.\n", cellFont));
                declarationTable.addCell(declaration);

                // The inner table has no border, so the outer table's three edges are the only
                // frame drawn.
                mainTable.addCell(declarationTable);

                try {
                    // A failure here is only printed, so the PDF is finished without this section
                    // and nothing tells the caller.
                    document.add(mainTable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
            } else {
                // Declaration beside the company's bank details

                PdfPTable mainTable = new PdfPTable(1);
                mainTable.setWidthPercentage(100.0F);
                int mainWidths[] = {100};

                defaultCell = mainTable.getDefaultCell();
                defaultCell.setPaddingLeft(5.0F);
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(0);
                mainTable.getDefaultCell().setBorder(Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT);
                Font font = new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL,
                        BaseColor.BLACK);
                try {
                    mainTable.setWidths(mainWidths);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                PdfPTable mainColumns = new PdfPTable(2);
                // Negative bottom padding pulls the row up so the nested table sits tighter
                // against the frame.
                mainColumns.getDefaultCell().setPaddingBottom(-0.8F);
                mainColumns.getDefaultCell().setBorder(0);

                Paragraph declaration = new Paragraph();
                declaration.add(new Phrase("Declaration \n", smallFont));
                declaration.add(new Paragraph("We declare that this invoice shows the actual\nprice of the goods described and that all\nparticulars are true and correct.\n", cellFont));
                mainColumns.addCell(declaration);

                PdfPTable innerColumns = new PdfPTable(2);
                innerColumns.getDefaultCell().setBorder(0);
                innerColumns.getDefaultCell().setPaddingBottom(1.0F);
                // These are relative widths: 42 to 58 of the inner table. For example, 200pt
                // splits into 84pt for the labels and 116pt for the values.
                int columnWidths[] = {42, 58};
                try {
                    innerColumns.setWidths(columnWidths);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                Paragraph nextColumn = new Paragraph();
                nextColumn.add(new Phrase("Company's Bank Details\n", new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL)));
                // The trailing spaces line the colons up by eye. A different font or size will
                // throw them out of line.
                nextColumn.add(new Phrase("Bank Name            :\n", cellFont));
                nextColumn.add(new Phrase("A/C No                   :\n", cellFont));
                nextColumn.add(new Phrase("Branch & IFSCode :\n", cellFont));
                innerColumns.addCell(nextColumn);

                Paragraph lastColumn = new Paragraph();
                // The leading newline skips the header line, so the first detail lines up with
                // "Bank Name" rather than with the heading.
                lastColumn.add("\n");
                lastColumn.add(new Phrase(getBankDetails(), new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD)));
                innerColumns.addCell(lastColumn);

                mainColumns.addCell(innerColumns);
                mainTable.addCell(mainColumns);

                try {
                    document.add(mainTable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Same layout as buildDeclarationSection, but the text uses bodyFont and the bank columns
         * split 38 to 62.
         */
        private void buildDeclarationSectionAlt(int pattern) {

            if (pattern == 1) {

                PdfPTable mainTable = new PdfPTable(1);
                mainTable.setWidthPercentage(100.0F);
                int mainWidths[] = {100};

                defaultCell = mainTable.getDefaultCell();
                defaultCell.setPaddingLeft(5);
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(0);
                mainTable.getDefaultCell().setBorder(Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT);
                Font font = new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.BOLD);
                try {
                    mainTable.setWidths(mainWidths);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                PdfPTable declarationTable = new PdfPTable(1);
                declarationTable.getDefaultCell().setBorder(0);

                Paragraph declaration = new Paragraph();
                declaration.add(new Phrase("Declaration \n", smallFont));
                declaration.add(new Paragraph("We declare that this invoice shows the actual\nprice of the goods described and that all\nparticulars are true and correct.\n", bodyFont));
                declarationTable.addCell(declaration);

                mainTable.addCell(declarationTable);

                try {
                    document.add(mainTable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
            } else {
                // Declaration beside the company's bank details

                PdfPTable mainTable = new PdfPTable(1);
                mainTable.setWidthPercentage(100.0F);
                int mainWidths[] = {100};

                defaultCell = mainTable.getDefaultCell();
                defaultCell.setPaddingLeft(5.0F);
                // Only this variant adds bottom padding to the outer cell, which offsets the
                // negative padding of the two-column row inside it.
                mainTable.getDefaultCell().setPaddingBottom(0.8F);
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(0);
                mainTable.getDefaultCell().setBorder(Rectangle.BOTTOM | Rectangle.LEFT | Rectangle.RIGHT);
                try {
                    mainTable.setWidths(mainWidths);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                PdfPTable mainColumns = new PdfPTable(2);
                mainColumns.getDefaultCell().setPaddingBottom(-0.8F);
                mainColumns.getDefaultCell().setBorder(0);

                Paragraph declaration = new Paragraph();
                declaration.add(new Phrase("Declaration \n", smallFont));
                declaration.add(new Paragraph("We declare that this invoice shows the actual\nprice of the goods described and that all\nparticulars are true and correct.\n", bodyFont));
                mainColumns.addCell(declaration);

                PdfPTable innerColumns = new PdfPTable(2);
                innerColumns.getDefaultCell().setBorder(0);
                innerColumns.getDefaultCell().setPaddingBottom(1.0F);
                int columnWidths[] = {38, 62};
                try {
                    innerColumns.setWidths(columnWidths);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                Paragraph nextColumn = new Paragraph();
                nextColumn.add(new Phrase("Company's Bank Details \n", bodyFont));
                nextColumn.add(new Phrase("Bank Name             :\n", bodyFont));
                nextColumn.add(new Phrase("A/C No                   :\n", bodyFont));
                nextColumn.add(new Phrase("Branch & IFSCode :\n", bodyFont));
                innerColumns.addCell(nextColumn);

                Paragraph lastColumn = new Paragraph();
                lastColumn.add("\n");
                lastColumn.add(new Phrase(getBankDetails(), new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD)));
                innerColumns.addCell(lastColumn);

                mainColumns.addCell(innerColumns);
                mainTable.addCell(mainColumns);

                try {
                    document.add(mainTable);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
