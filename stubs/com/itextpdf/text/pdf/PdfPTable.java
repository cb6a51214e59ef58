// Stand-in for iText 5's com.itextpdf.text.pdf.PdfPTable, handing on to OpenPDF (com.lowagie.text.pdf.PdfPTable).
// setPaddingTop, setLoopCheck and getLastCompletedRowIndex, which OpenPDF lacks, behave as in iText 5.
package com.itextpdf.text.pdf;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import java.util.List;

public class PdfPTable implements Element {
    private final com.lowagie.text.pdf.PdfPTable table;
    private final PdfPCell defaultCell;
    private float paddingTop;
    private boolean loopCheck = true;

    public PdfPTable(int numColumns) {
        table = new com.lowagie.text.pdf.PdfPTable(numColumns);
        defaultCell = new PdfPCell(table.getDefaultCell());
    }

    public PdfPCell getDefaultCell() {
        return defaultCell;
    }

    public void addCell(String text) {
        table.addCell(text);
    }

    public void addCell(Phrase phrase) {
        table.addCell(phrase.toOpenPdf());
    }

    public void addCell(PdfPCell cell) {
        table.addCell(cell.toOpenPdf());
    }

    public void addCell(PdfPTable nested) {
        table.addCell(nested.table);
    }

    public void addCell(Image image) {
        table.addCell(image.toOpenPdf());
    }

    public void setWidths(int[] relativeWidths) throws DocumentException {
        try {
            table.setWidths(relativeWidths);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    public void setWidths(float[] relativeWidths) throws DocumentException {
        try {
            table.setWidths(relativeWidths);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    public void setWidthPercentage(float widthPercentage) {
        table.setWidthPercentage(widthPercentage);
    }

    public void setTotalWidth(float totalWidth) {
        table.setTotalWidth(totalWidth);
    }

    public void setLockedWidth(boolean lockedWidth) {
        table.setLockedWidth(lockedWidth);
    }

    public void setHorizontalAlignment(int alignment) {
        table.setHorizontalAlignment(alignment);
    }

    public void setHeaderRows(int headerRows) {
        table.setHeaderRows(headerRows);
    }

    public void setFooterRows(int footerRows) {
        table.setFooterRows(footerRows);
    }

    public void setExtendLastRow(boolean extendLastRows, boolean extendFinalRow) {
        table.setExtendLastRow(extendLastRows, extendFinalRow);
    }

    /** As in iText 5: the value is kept on the table; the layout does not read it. */
    public void setPaddingTop(float paddingTop) {
        this.paddingTop = paddingTop;
    }

    /** As in iText 5 the flag is kept; OpenPDF always guards against a row that never fits a page. */
    public void setLoopCheck(boolean loopCheck) {
        this.loopCheck = loopCheck;
    }

    /** The index of the last completed row, as in iText 5 (the number of completed rows minus one). */
    public int getLastCompletedRowIndex() {
        return table.size() - 1;
    }

    /** The rows start..end-1 (OpenPDF's row type: the project never reads them). */
    public List<com.lowagie.text.pdf.PdfPRow> getRows(int start, int end) {
        return table.getRows(start, end);
    }

    public float writeSelectedRows(int rowStart, int rowEnd, float xPos, float yPos, PdfContentByte canvas) {
        return table.writeSelectedRows(rowStart, rowEnd, xPos, yPos, canvas.toOpenPdf());
    }

    @Override
    public com.lowagie.text.pdf.PdfPTable toOpenPdf() {
        return table;
    }
}
