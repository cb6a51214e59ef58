package valdelix.SalesPdfImport;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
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

public class SalesOrderPdf extends BottomSheetDialogFragment implements View.OnClickListener {
    Document document;
    PdfPCell defaultCell;
    Font bodyFont;
    Font textFont;
    Font boldFont3;
    Double totalValue;

    // Writes the declaration block, optionally with the company's bank details, into the document
    class PdfBuildTask extends AsyncTask<Void, Void, Intent> {
        /**
         * This underlined 9pt Times font is used only for the "Declaration" heading.
         */
        Font boldFont1 = new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.UNDERLINE);

        /**
         * Style 1 writes the declaration only. Any other value adds the bank details column beside
         * it.
         */
        private void addPlainDeclaration(int style) {
            if (style == 1) {
                PdfPTable table = new PdfPTable(1);
                table.setWidthPercentage(100f);// Width 100%
                // Default cell settings apply only to cells added after them, here table4. The
                // shared field is pointed at a new table on every call.
                defaultCell = table.getDefaultCell();
                defaultCell.setPaddingLeft(5);
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(0);
                // This table draws no top edge of its own, only the sides and bottom.
                table.getDefaultCell().setBorder(Rectangle.LEFT | Rectangle.RIGHT | Rectangle.BOTTOM);
                try {
                    // The widths array needs one entry per column, or DocumentException is thrown.
                    // That exception is only logged, and the table keeps its default equal split.
                    table.setWidths(new int[]{100});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                PdfPTable table4 = new PdfPTable(1);
                table4.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                Paragraph p21 = new Paragraph();
                p21.add(new Phrase("Declaration \n", boldFont1));
                p21.add(new Paragraph("We declare that this invoice shows the actual\nprice of the goods described and that all\nparticulars are true and correct.\n", bodyFont));
                table4.addCell(p21);
                table.addCell(table4);
                try {
                    // The document must already be open. A failed add is only logged, so the PDF
                    // is still produced, just without this block.
                    document.add(table);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
            } else {
                PdfPTable table = new PdfPTable(1);
                table.setWidthPercentage(100f);// Width 100%
                defaultCell = table.getDefaultCell();
                defaultCell.setPaddingLeft(5);
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(0);
                table.getDefaultCell().setBorder(Rectangle.LEFT | Rectangle.RIGHT | Rectangle.BOTTOM);

                new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL, BaseColor.BLACK);
                try {
                    table.setWidths(new int[]{100});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                // The two columns get exactly two cells, the declaration and the bank table. iText
                // leaves out an unfinished last row, so cells must be added in pairs.
                PdfPTable table4 = new PdfPTable(2);
                table4.getDefaultCell().setPaddingBottom(-0.8f);
                table4.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                Paragraph p21 = new Paragraph();
                p21.add(new Phrase("Declaration \n", boldFont1));
                p21.add(new Paragraph("We declare that this invoice shows the actual\nprice of the goods described and that all\nparticulars are true and correct.\n", bodyFont));
                table4.addCell(p21);

                // The same pairing rule applies here: p22 and p25 fill this table's single row.
                PdfPTable table5 = new PdfPTable(2);
                table5.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table5.getDefaultCell().setPaddingBottom(1f);
                try {
                    // These are relative widths: the label column takes 42 percent and the ledger
                    // column 58.
                    table5.setWidths(new int[]{42, 58});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                Paragraph p22 = new Paragraph();
                p22.add(new Phrase("Company's Bank Details\n", new Font(Font.FontFamily.HELVETICA, 9, Font.NORMAL)));
                p22.add(new Phrase("Bank Name            :\n", bodyFont));
                p22.add(new Phrase("A/C No                   :\n", bodyFont));
                p22.add(new Phrase("Branch & IFSCode :\n", bodyFont));
                table5.addCell(p22);

                Paragraph p25 = new Paragraph();
                // The leading line break moves the ledger text down one line, so it sits level
                // with "Bank Name" rather than with the heading in p22.
                p25.add("\n");
                p25.add(new Phrase(getLedgerInfo(), new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD)));
                table5.addCell(p25);
                table4.addCell(table5);
                table.addCell(table4);

                try {
                    document.add(table);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * This has the same layout as addPlainDeclaration, but every text uses boldFont3 and the
         * outer cell gets 0.8 bottom padding.
         */
        private void addLabelledDeclaration(int style) {
            if (style == 1) {
                PdfPTable table = new PdfPTable(1);
                table.setWidthPercentage(100f);// Width 100%
                defaultCell = table.getDefaultCell();
                defaultCell.setPaddingLeft(5);
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(0);
                table.getDefaultCell().setBorder(Rectangle.LEFT | Rectangle.RIGHT | Rectangle.BOTTOM);

                new Font(Font.FontFamily.TIMES_ROMAN, 9, Font.BOLD);
                try {
                    table.setWidths(new int[]{100});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                PdfPTable table4 = new PdfPTable(1);
                table4.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                Paragraph p21 = new Paragraph();
                p21.add(new Phrase("Declaration \n", boldFont1));
                p21.add(new Paragraph("We declare that this invoice shows the actual\nprice of the goods described and that all\nparticulars are true and correct.\n", boldFont3));
                table4.addCell(p21);
                table.addCell(table4);

                try {
                    document.add(table);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
            } else {
                // The outer table has a single column holding table4, so the declaration and bank
                // details share one bordered row.
                PdfPTable table = new PdfPTable(1);
                table.setWidthPercentage(100f);// Width 100%
                defaultCell = table.getDefaultCell();
                defaultCell.setPaddingLeft(5);
                table.getDefaultCell().setPaddingBottom(0.8f);
                defaultCell.setHorizontalAlignment(Element.ALIGN_LEFT);
                defaultCell.setVerticalAlignment(0);
                table.getDefaultCell().setBorder(Rectangle.LEFT | Rectangle.RIGHT | Rectangle.BOTTOM);
                try {
                    table.setWidths(new int[]{100});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                PdfPTable table4 = new PdfPTable(2);
                table4.getDefaultCell().setPaddingBottom(-0.8f);
                table4.getDefaultCell().setBorder(Rectangle.NO_BORDER);

                Paragraph p21 = new Paragraph();
                p21.add(new Phrase("Declaration \n", boldFont1));
                p21.add(new Paragraph("We declare that this invoice shows the actual\nprice of the goods described and that all\nparticulars are true and correct.\n", boldFont3));
                table4.addCell(p21);

                PdfPTable table5 = new PdfPTable(2);
                table5.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                table5.getDefaultCell().setPaddingBottom(1f);
                try {
                    // The label column takes 38 percent here, against 42 in addPlainDeclaration.
                    table5.setWidths(new int[]{38, 62});
                } catch (DocumentException e) {
                    e.printStackTrace();
                }

                Paragraph p22 = new Paragraph();
                p22.add(new Phrase("Company's Bank Details \n", boldFont3));
                p22.add(new Phrase("Bank Name             :\n", boldFont3));
                p22.add(new Phrase("A/C No                   :\n", boldFont3));
                p22.add(new Phrase("Branch & IFSCode :\n", boldFont3));

                table5.addCell(p22);

                Paragraph p25 = new Paragraph();
                p25.add("\n");
                p25.add(new Phrase(getLedgerInfo(), new Font(Font.FontFamily.HELVETICA, 9, Font.BOLD)));
                table5.addCell(p25);
                table4.addCell(table5);
                table.addCell(table4);
                try {
                    document.add(table);
                } catch (DocumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
