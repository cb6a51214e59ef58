// Stand-in for PdfiumAndroid's PdfDocument (com.shockwave.pdfium, comes with AndroidPdfViewer, not served here): only what this project uses.
package com.shockwave.pdfium;

import java.util.ArrayList;
import java.util.List;

public class PdfDocument {
    /** Document information; the stand-in reads none. */
    public static class Meta {
    }

    /** An outline entry: its title, its page (from 0) and its children. */
    public static class Bookmark {
        private final List<Bookmark> children = new ArrayList<>();
        private String title;
        private long pageIdx;

        public List<Bookmark> getChildren() {
            return children;
        }

        public boolean hasChildren() {
            return !children.isEmpty();
        }

        public String getTitle() {
            return title;
        }

        public long getPageIdx() {
            return pageIdx;
        }
    }
}
