// Stand-in for iText 5's com.itextpdf.text.Chunk, handing on to OpenPDF (com.lowagie.text.Chunk).
package com.itextpdf.text;

import com.itextpdf.text.pdf.draw.DrawInterface;

public class Chunk implements Element {
    public static final Chunk NEWLINE = new Chunk(com.lowagie.text.Chunk.NEWLINE);

    private final com.lowagie.text.Chunk chunk;

    private Chunk(com.lowagie.text.Chunk chunk) {
        this.chunk = chunk;
    }

    public Chunk(String content) {
        this(new com.lowagie.text.Chunk(content));
    }

    public Chunk(String content, Font font) {
        this(new com.lowagie.text.Chunk(content, font.toOpenPdf()));
    }

    public Chunk(DrawInterface separator) {
        this(new com.lowagie.text.Chunk(separator.toOpenPdf()));
    }

    public Chunk setUnderline(float thickness, float yPosition) {
        chunk.setUnderline(thickness, yPosition);
        return this;
    }

    @Override
    public com.lowagie.text.Chunk toOpenPdf() {
        return chunk;
    }
}
