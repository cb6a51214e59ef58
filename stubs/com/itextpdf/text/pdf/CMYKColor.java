// Stand-in for iText 5's com.itextpdf.text.pdf.CMYKColor, handing on to OpenPDF (com.lowagie.text.pdf.CMYKColor).
package com.itextpdf.text.pdf;

import com.itextpdf.text.BaseColor;

public class CMYKColor extends BaseColor {
    public CMYKColor(float cyan, float magenta, float yellow, float black) {
        super(new com.lowagie.text.pdf.CMYKColor(cyan, magenta, yellow, black));
    }

    public CMYKColor(int cyan, int magenta, int yellow, int black) {
        super(new com.lowagie.text.pdf.CMYKColor(cyan, magenta, yellow, black));
    }
}
