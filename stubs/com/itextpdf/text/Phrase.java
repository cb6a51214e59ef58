// Stand-in for iText 5's com.itextpdf.text.Phrase, handing on to OpenPDF (com.lowagie.text.Phrase).
package com.itextpdf.text;

public class Phrase implements Element {
    private final com.lowagie.text.Phrase phrase;

    protected Phrase(com.lowagie.text.Phrase phrase) {
        this.phrase = phrase;
    }

    public Phrase() {
        this(new com.lowagie.text.Phrase());
    }

    public Phrase(String string) {
        this(new com.lowagie.text.Phrase(string));
    }

    public Phrase(String string, Font font) {
        this(new com.lowagie.text.Phrase(string, font.toOpenPdf()));
    }

    public Phrase(Chunk chunk) {
        this(new com.lowagie.text.Phrase(chunk.toOpenPdf()));
    }

    public Phrase(Phrase phrase) {
        this(new com.lowagie.text.Phrase(phrase.toOpenPdf()));
    }

    public boolean add(Element element) {
        return phrase.add(element.toOpenPdf());
    }

    public boolean add(String string) {
        return phrase.add(string);
    }

    public void setFont(Font font) {
        phrase.setFont(font.toOpenPdf());
    }

    @Override
    public com.lowagie.text.Phrase toOpenPdf() {
        return phrase;
    }
}
