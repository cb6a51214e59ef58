// Stand-in for iText 5's com.itextpdf.text.Font, handing on to OpenPDF (com.lowagie.text.Font).
package com.itextpdf.text;

import com.itextpdf.text.pdf.BaseFont;

public class Font {
    public static final int NORMAL = com.lowagie.text.Font.NORMAL;
    public static final int BOLD = com.lowagie.text.Font.BOLD;
    public static final int ITALIC = com.lowagie.text.Font.ITALIC;
    public static final int UNDERLINE = com.lowagie.text.Font.UNDERLINE;

    /** iText's font families; OpenPDF names them by int. */
    public enum FontFamily {
        HELVETICA(com.lowagie.text.Font.HELVETICA),
        TIMES_ROMAN(com.lowagie.text.Font.TIMES_ROMAN);

        final int code;

        FontFamily(int code) {
            this.code = code;
        }
    }

    private final com.lowagie.text.Font font;

    Font(com.lowagie.text.Font font) {
        this.font = font;
    }

    public Font() {
        this(new com.lowagie.text.Font());
    }

    public Font(FontFamily family, float size, int style) {
        this(new com.lowagie.text.Font(family.code, size, style));
    }

    public Font(FontFamily family, float size, int style, BaseColor color) {
        this(new com.lowagie.text.Font(family.code, size, style, color == null ? null : color.toOpenPdf()));
    }

    public Font(BaseFont bf, float size) {
        this(new com.lowagie.text.Font(bf == null ? null : bf.toOpenPdf(), size));
    }

    public void setSize(float size) {
        font.setSize(size);
    }

    /** Stand-in glue, not iText API. */
    public com.lowagie.text.Font toOpenPdf() {
        return font;
    }
}
