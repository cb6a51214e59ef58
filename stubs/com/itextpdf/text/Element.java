// Stand-in for iText 5's com.itextpdf.text.Element, handing on to OpenPDF (com.lowagie.text.Element).
package com.itextpdf.text;

public interface Element {
    int ALIGN_LEFT = com.lowagie.text.Element.ALIGN_LEFT;
    int ALIGN_CENTER = com.lowagie.text.Element.ALIGN_CENTER;
    int ALIGN_RIGHT = com.lowagie.text.Element.ALIGN_RIGHT;
    int ALIGN_JUSTIFIED = com.lowagie.text.Element.ALIGN_JUSTIFIED;
    int ALIGN_TOP = com.lowagie.text.Element.ALIGN_TOP;
    int ALIGN_MIDDLE = com.lowagie.text.Element.ALIGN_MIDDLE;

    /** Stand-in glue, not iText API: the OpenPDF element this one hands on to. */
    com.lowagie.text.Element toOpenPdf();
}
