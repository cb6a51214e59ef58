// Stand-in for iText 5's com.itextpdf.text.Rectangle, handing on to OpenPDF (com.lowagie.text.Rectangle).
package com.itextpdf.text;

public class Rectangle implements Element {
    public static final int TOP = com.lowagie.text.Rectangle.TOP;
    public static final int BOTTOM = com.lowagie.text.Rectangle.BOTTOM;
    public static final int LEFT = com.lowagie.text.Rectangle.LEFT;
    public static final int RIGHT = com.lowagie.text.Rectangle.RIGHT;
    public static final int NO_BORDER = com.lowagie.text.Rectangle.NO_BORDER;
    public static final int BOX = com.lowagie.text.Rectangle.BOX;

    private final com.lowagie.text.Rectangle rect;

    protected Rectangle(com.lowagie.text.Rectangle rect) {
        this.rect = rect;
    }

    public void setBorder(int border) {
        rect.setBorder(border);
    }

    public void setBorderWidth(float width) {
        rect.setBorderWidth(width);
    }

    public void setBorderWidthTop(float width) {
        rect.setBorderWidthTop(width);
    }

    public void setBorderWidthBottom(float width) {
        rect.setBorderWidthBottom(width);
    }

    public void setBorderColor(BaseColor color) {
        rect.setBorderColor(color == null ? null : color.toOpenPdf());
    }

    @Override
    public com.lowagie.text.Rectangle toOpenPdf() {
        return rect;
    }
}
