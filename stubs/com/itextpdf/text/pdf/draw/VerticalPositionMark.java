// Stand-in for iText 5's com.itextpdf.text.pdf.draw.VerticalPositionMark, handing on to OpenPDF
// (com.lowagie.text.pdf.draw.VerticalPositionMark).
package com.itextpdf.text.pdf.draw;

public class VerticalPositionMark implements DrawInterface {
    private final com.lowagie.text.pdf.draw.VerticalPositionMark mark = new com.lowagie.text.pdf.draw.VerticalPositionMark();

    @Override
    public com.lowagie.text.pdf.draw.VerticalPositionMark toOpenPdf() {
        return mark;
    }
}
