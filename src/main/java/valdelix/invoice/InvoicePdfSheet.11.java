package valdelix.invoice;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

public class InvoicePdfSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements View.OnClickListener {

    Font bodyFont;
    int destinationLength;
    Document document;
    PdfPCell defaultCell;
    Font labelFont;
    int firstPageRows = 11;

    class PdfBuildTask extends AsyncTask<Void, Void, Intent> {

        /**
         * Style 4 is Font.UNDERLINE in iText, so the "Declaration" heading is underlined, not
         * italic.
         */
        Font italicFont = new Font(Font.FontFamily.TIMES_ROMAN, 9, 4);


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
                declarationTableMain.getDefaultCell().setBorder(0);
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
                new Font(Font.FontFamily.HELVETICA, 9, 0, BaseColor.BLACK);
                try {
                    declarationTable.setWidths(new int[]{100});
                } catch (DocumentException e1) {
                    e1.printStackTrace();
                }
                // The declaration and the bank table are the only two cells added, so the single
                // row is complete. iText leaves an incomplete last row out by default.
                PdfPTable declarationTableMain = new PdfPTable(2);
                declarationTableMain.getDefaultCell().setPaddingBottom(-0.8f);
                declarationTableMain.getDefaultCell().setBorder(0);
                Paragraph greetings = new Paragraph();
                greetings.add(new Phrase("Declaration \n", italicFont));
                greetings.add(new Paragraph("We declare that this invoice shows the actual\nprice of the goods described and that all\nparticulars are true and correct.\n", labelFont));
                declarationTableMain.addCell(greetings);
                PdfPTable bankTable = new PdfPTable(2);
                bankTable.getDefaultCell().setBorder(0);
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
         * Same layout as addDeclarationBlock, but the declaration and bank labels use bodyFont,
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
                declarationTableMain.getDefaultCell().setBorder(0);
                Paragraph greetings = new Paragraph();
                greetings.add(new Phrase("Declaration \n", italicFont));
                greetings.add(new Paragraph("We declare that this invoice shows the actual\nprice of the goods described and that all\nparticulars are true and correct.\n", bodyFont));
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
                declarationTableMain.getDefaultCell().setBorder(0);
                Paragraph greetings = new Paragraph();
                greetings.add(new Phrase("Declaration \n", italicFont));
                greetings.add(new Paragraph("We declare that this invoice shows the actual\nprice of the goods described and that all\nparticulars are true and correct.\n", bodyFont));
                declarationTableMain.addCell(greetings);
                PdfPTable bankTable = new PdfPTable(2);
                bankTable.getDefaultCell().setBorder(0);
                bankTable.getDefaultCell().setPaddingBottom(1);
                try {
                    // The label column is narrower than in addDeclarationBlock (38 vs 42), which
                    // gives the value column 62% of the bank cell.
                    bankTable.setWidths(new int[]{38, 62});
                } catch (DocumentException e2) {
                    e2.printStackTrace();
                }
                Paragraph phrase1 = new Paragraph();
                phrase1.add(new Phrase("Company's Bank Details \n", bodyFont));
                phrase1.add(new Phrase("Bank Name             :\n", bodyFont));
                phrase1.add(new Phrase("A/C No                   :\n", bodyFont));
                phrase1.add(new Phrase("Branch & IFSCode :\n", bodyFont));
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
    }
}
