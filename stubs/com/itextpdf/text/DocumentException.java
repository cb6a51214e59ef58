// Stand-in for iText 5's com.itextpdf.text.DocumentException (checked, as in iText), handing on to OpenPDF,
// whose own DocumentException is unchecked and is turned into this one where iText declares it.
package com.itextpdf.text;

public class DocumentException extends Exception {
    public DocumentException() {
    }

    public DocumentException(String message) {
        super(message);
    }

    public DocumentException(Exception ex) {
        super(ex.getMessage(), ex);
    }
}
