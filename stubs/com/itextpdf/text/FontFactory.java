// Stand-in for iText 5's com.itextpdf.text.FontFactory, handing on to OpenPDF (com.lowagie.text.FontFactory).
package com.itextpdf.text;

public final class FontFactory {
    private FontFactory() {
    }

    public static Font getFont(String fontname, String encoding, boolean embedded, float size, int style) {
        return new Font(com.lowagie.text.FontFactory.getFont(fontname, encoding, embedded, size, style));
    }

    public static Font getFont(String fontname, String encoding, boolean embedded) {
        return new Font(com.lowagie.text.FontFactory.getFont(fontname, encoding, embedded));
    }
}
