// Stand-in for iText 5's com.itextpdf.text.BaseColor, handing on to OpenPDF's java.awt.Color.
package com.itextpdf.text;

public class BaseColor {
    public static final BaseColor BLACK = new BaseColor(java.awt.Color.BLACK);
    public static final BaseColor WHITE = new BaseColor(java.awt.Color.WHITE);

    private final java.awt.Color color;

    protected BaseColor(java.awt.Color color) {
        this.color = color;
    }

    /** Stand-in glue, not iText API. */
    public java.awt.Color toOpenPdf() {
        return color;
    }
}
