// Stand-in for iText 5's com.itextpdf.text.Image, handing on to OpenPDF (com.lowagie.text.Image).
package com.itextpdf.text;

import java.io.IOException;
import java.net.MalformedURLException;

public class Image extends Rectangle {
    private Image(com.lowagie.text.Image image) {
        super(image);
    }

    public static Image getInstance(String filename) throws BadElementException, MalformedURLException, IOException {
        try {
            return new Image(com.lowagie.text.Image.getInstance(filename));
        } catch (com.lowagie.text.DocumentException e) {
            throw new BadElementException(e);
        }
    }

    public void scaleAbsolute(float newWidth, float newHeight) {
        toOpenPdf().scaleAbsolute(newWidth, newHeight);
    }

    public void setAbsolutePosition(float absoluteX, float absoluteY) {
        toOpenPdf().setAbsolutePosition(absoluteX, absoluteY);
    }

    public void setAlignment(int alignment) {
        toOpenPdf().setAlignment(alignment);
    }

    @Override
    public com.lowagie.text.Image toOpenPdf() {
        return (com.lowagie.text.Image) super.toOpenPdf();
    }
}
