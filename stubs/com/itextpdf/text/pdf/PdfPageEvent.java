// Stand-in for iText 5's com.itextpdf.text.pdf.PdfPageEvent (the callbacks the project uses); PdfWriter
// bridges them from OpenPDF's page events.
package com.itextpdf.text.pdf;

import com.itextpdf.text.Document;

public interface PdfPageEvent {
    void onOpenDocument(PdfWriter writer, Document document);

    void onEndPage(PdfWriter writer, Document document);

    void onCloseDocument(PdfWriter writer, Document document);
}
