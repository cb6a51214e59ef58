// Stand-in for iText 5's com.itextpdf.text.pdf.PdfWriter, handing on to OpenPDF (com.lowagie.text.pdf.PdfWriter).
// Page events are bridged: OpenPDF's callbacks reach the project's handler with this writer and its Document.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import java.io.OutputStream;

public class PdfWriter {
    private final com.lowagie.text.pdf.PdfWriter writer;
    private final Document document;
    private PdfContentByte directContent;

    private PdfWriter(com.lowagie.text.pdf.PdfWriter writer, Document document) {
        this.writer = writer;
        this.document = document;
    }

    public static PdfWriter getInstance(Document document, OutputStream os) throws DocumentException {
        try {
            return new PdfWriter(com.lowagie.text.pdf.PdfWriter.getInstance(document.toOpenPdf(), os), document);
        } catch (com.lowagie.text.DocumentException e) {
            throw new DocumentException(e);
        }
    }

    public PdfContentByte getDirectContent() {
        if (directContent == null) {
            directContent = new PdfContentByte(writer.getDirectContent());
        }
        return directContent;
    }

    public int getPageNumber() {
        return writer.getPageNumber();
    }

    public void setPageEvent(final PdfPageEvent event) {
        if (event == null) {
            // As in iText: null clears the page events.
            writer.setPageEvent(null);
            return;
        }
        writer.setPageEvent(new com.lowagie.text.pdf.PdfPageEventHelper() {
            @Override
            public void onOpenDocument(com.lowagie.text.pdf.PdfWriter w, com.lowagie.text.Document d) {
                event.onOpenDocument(PdfWriter.this, document);
            }

            @Override
            public void onEndPage(com.lowagie.text.pdf.PdfWriter w, com.lowagie.text.Document d) {
                event.onEndPage(PdfWriter.this, document);
            }

            @Override
            public void onCloseDocument(com.lowagie.text.pdf.PdfWriter w, com.lowagie.text.Document d) {
                event.onCloseDocument(PdfWriter.this, document);
            }
        });
    }
}
