// Stand-in for iText 5's com.itextpdf.text.Paragraph, handing on to OpenPDF (com.lowagie.text.Paragraph).
package com.itextpdf.text;

public class Paragraph extends Phrase {
    public Paragraph() {
        super(new com.lowagie.text.Paragraph());
    }

    public Paragraph(float leading) {
        super(new com.lowagie.text.Paragraph(leading));
    }

    public Paragraph(String string) {
        super(new com.lowagie.text.Paragraph(string));
    }

    public Paragraph(String string, Font font) {
        super(new com.lowagie.text.Paragraph(string, font.toOpenPdf()));
    }

    public void setAlignment(int alignment) {
        toOpenPdf().setAlignment(alignment);
    }

    public void setSpacingAfter(float spacing) {
        toOpenPdf().setSpacingAfter(spacing);
    }

    @Override
    public com.lowagie.text.Paragraph toOpenPdf() {
        return (com.lowagie.text.Paragraph) super.toOpenPdf();
    }
}
