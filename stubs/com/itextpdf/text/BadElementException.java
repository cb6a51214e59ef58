// Stand-in for iText 5's com.itextpdf.text.BadElementException (checked), handing on to OpenPDF.
package com.itextpdf.text;

public class BadElementException extends DocumentException {
    public BadElementException(Exception ex) {
        super(ex);
    }
}
