// Stand-in for iText 5's com.itextpdf.text.pdf.PdfPageEventHelper; PdfWriter bridges OpenPDF's page events to it.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;

public class PdfPageEventHelper implements PdfPageEvent {
    @Override
    public void onOpenDocument(PdfWriter writer, Document document) {
    }

    @Override
    public void onEndPage(PdfWriter writer, Document document) {
    }

    @Override
    public void onCloseDocument(PdfWriter writer, Document document) {
    }
}
