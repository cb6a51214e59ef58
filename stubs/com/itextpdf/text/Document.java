// Stand-in for iText 5's com.itextpdf.text.Document, handing on to OpenPDF (com.lowagie.text.Document).
package com.itextpdf.text;

public class Document {
    private final com.lowagie.text.Document document;

    public Document(Rectangle pageSize) {
        document = new com.lowagie.text.Document(pageSize.toOpenPdf());
    }

    public Document(Rectangle pageSize, float marginLeft, float marginRight, float marginTop, float marginBottom) {
        document = new com.lowagie.text.Document(pageSize.toOpenPdf(), marginLeft, marginRight, marginTop, marginBottom);
    }

    public boolean add(Element element) throws DocumentException {
        try {
            return document.add(element.toOpenPdf());
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    public void open() {
        document.open();
    }

    public void close() {
        document.close();
    }

    public boolean newPage() {
        return document.newPage();
    }

    public void resetPageCount() {
        document.resetPageCount();
    }

    public float topMargin() {
        return document.topMargin();
    }

    /** Stand-in glue, not iText API. */
    public com.lowagie.text.Document toOpenPdf() {
        return document;
    }
}
