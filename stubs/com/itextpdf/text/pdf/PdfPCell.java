// Stand-in for iText 5's com.itextpdf.text.pdf.PdfPCell, handing on to OpenPDF (com.lowagie.text.pdf.PdfPCell).
package com.itextpdf.text.pdf;

import com.itextpdf.text.Element;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;

public class PdfPCell extends Rectangle {
    PdfPCell(com.lowagie.text.pdf.PdfPCell cell) {
        super(cell);
    }

    public PdfPCell() {
        this(new com.lowagie.text.pdf.PdfPCell());
    }

    public PdfPCell(Phrase phrase) {
        this(new com.lowagie.text.pdf.PdfPCell(phrase.toOpenPdf()));
    }

    public void addElement(Element element) {
        toOpenPdf().addElement(element.toOpenPdf());
    }

    public void setHorizontalAlignment(int alignment) {
        toOpenPdf().setHorizontalAlignment(alignment);
    }

    public void setVerticalAlignment(int alignment) {
        toOpenPdf().setVerticalAlignment(alignment);
    }

    public void setPadding(float padding) {
        toOpenPdf().setPadding(padding);
    }

    public void setPaddingLeft(float padding) {
        toOpenPdf().setPaddingLeft(padding);
    }

    public void setPaddingRight(float padding) {
        toOpenPdf().setPaddingRight(padding);
    }

    public void setPaddingTop(float padding) {
        toOpenPdf().setPaddingTop(padding);
    }

    public void setPaddingBottom(float padding) {
        toOpenPdf().setPaddingBottom(padding);
    }

    public void setFixedHeight(float height) {
        toOpenPdf().setFixedHeight(height);
    }

    public void setMinimumHeight(float height) {
        toOpenPdf().setMinimumHeight(height);
    }

    public void setRowspan(int rowspan) {
        toOpenPdf().setRowspan(rowspan);
    }

    public void setColspan(int colspan) {
        toOpenPdf().setColspan(colspan);
    }

    public void setUseAscender(boolean useAscender) {
        toOpenPdf().setUseAscender(useAscender);
    }

    public void setUseDescender(boolean useDescender) {
        toOpenPdf().setUseDescender(useDescender);
    }

    public boolean isUseDescender() {
        return toOpenPdf().isUseDescender();
    }

    public void setLeading(float fixedLeading, float multipliedLeading) {
        toOpenPdf().setLeading(fixedLeading, multipliedLeading);
    }

    public void setNoWrap(boolean noWrap) {
        toOpenPdf().setNoWrap(noWrap);
    }

    public boolean isNoWrap() {
        return toOpenPdf().isNoWrap();
    }

    @Override
    public com.lowagie.text.pdf.PdfPCell toOpenPdf() {
        return (com.lowagie.text.pdf.PdfPCell) super.toOpenPdf();
    }
}
