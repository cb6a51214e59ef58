// Stand-in for iText 5's com.itextpdf.text.pdf.PdfName, handing on to OpenPDF (com.lowagie.text.pdf.PdfName).
// OpenPDF has no ARTIFACT constant, so it is made here from its PDF name, /Artifact.
package com.itextpdf.text.pdf;

public class PdfName {
    public static final PdfName ARTIFACT = new PdfName(new com.lowagie.text.pdf.PdfName("Artifact"));

    private final com.lowagie.text.pdf.PdfName name;

    private PdfName(com.lowagie.text.pdf.PdfName name) {
        this.name = name;
    }

    /** Stand-in glue, not iText API. */
    public com.lowagie.text.pdf.PdfName toOpenPdf() {
        return name;
    }
}
