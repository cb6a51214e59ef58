// Stand-in for iText 5's com.itextpdf.text.pdf.PdfContentByte, handing on to OpenPDF
// (com.lowagie.text.pdf.PdfContentByte).
package com.itextpdf.text.pdf;

import com.itextpdf.text.BaseColor;

public class PdfContentByte {
    private final com.lowagie.text.pdf.PdfContentByte cb;

    PdfContentByte(com.lowagie.text.pdf.PdfContentByte cb) {
        this.cb = cb;
    }

    public void moveTo(float x, float y) {
        cb.moveTo(x, y);
    }

    public void lineTo(float x, float y) {
        cb.lineTo(x, y);
    }

    public void closePathStroke() {
        cb.closePathStroke();
    }

    public void setColorStroke(BaseColor color) {
        cb.setColorStroke(color.toOpenPdf());
    }

    public void beginMarkedContentSequence(PdfName tag) {
        cb.beginMarkedContentSequence(tag.toOpenPdf());
    }

    public void endMarkedContentSequence() {
        cb.endMarkedContentSequence();
    }

    public PdfTemplate createTemplate(float width, float height) {
        return new PdfTemplate(cb.createTemplate(width, height));
    }

    /** Stand-in glue, not iText API. */
    public com.lowagie.text.pdf.PdfContentByte toOpenPdf() {
        return cb;
    }
}
