// Stand-in for iText 5's com.itextpdf.text.ExceptionConverter (a checked exception rethrown unchecked),
// used beside OpenPDF.
package com.itextpdf.text;

public class ExceptionConverter extends RuntimeException {
    public ExceptionConverter(Exception ex) {
        super(ex.getMessage(), ex);
    }
}
