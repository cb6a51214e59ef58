// Stand-in for iText 5's com.itextpdf.text.pdf.PdfTemplate, handing on to OpenPDF (com.lowagie.text.pdf.PdfTemplate).
package com.itextpdf.text.pdf;

public class PdfTemplate extends PdfContentByte {
    PdfTemplate(com.lowagie.text.pdf.PdfTemplate template) {
        super(template);
    }
}
