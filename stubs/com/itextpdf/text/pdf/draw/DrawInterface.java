// Stand-in for iText 5's com.itextpdf.text.pdf.draw.DrawInterface, handing on to OpenPDF
// (com.lowagie.text.pdf.draw.DrawInterface).
package com.itextpdf.text.pdf.draw;

public interface DrawInterface {
    /** Stand-in glue, not iText API. */
    com.lowagie.text.pdf.draw.DrawInterface toOpenPdf();
}
