// Stand-in for AndroidPdfViewer (com.github.barteksc:android-pdf-viewer, not served here; the served fork cannot render on the JVM): only what this project uses.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
