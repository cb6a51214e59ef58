// Stand-in for AndroidPdfViewer (com.github.barteksc:android-pdf-viewer, not served here; the served fork cannot render on the JVM): only what this project uses.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.widget.RelativeLayout;

/** The page-number handle; PDFView shows the page number itself, so this only marks that one was asked for. */
public class DefaultScrollHandle extends RelativeLayout {
    public DefaultScrollHandle(Context context) {
        super(context);
    }
}
