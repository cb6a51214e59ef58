/*
 * Hands an existing file to the Android print framework as the document to print. onLayout
 * describes a single document with an unknown page count, and onWrite then copies the file's bytes
 * unchanged into the descriptor the framework supplies. The path set in the constructor is the
 * only state the two callbacks share.
 */
package valdelix.print;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import valdelix.AppUtils;

public class FilePrintAdapter  extends PrintDocumentAdapter {
    String filePath = "";


    public FilePrintAdapter(Context context, String filePath) {
        this.filePath=filePath;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes,
                         PrintAttributes newAttributes,
                         CancellationSignal signal,
                         LayoutResultCallback callback,
                         Bundle metadata) {
        if (signal.isCanceled()) {
            callback.onLayoutCancelled();
        }
        else {
            PrintDocumentInfo.Builder builder =
                    new PrintDocumentInfo.Builder(filePath);

            builder.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
                    .build();

            // The second argument is true only when the attributes differ from the previous
            // layout, which tells the framework the content must be written again.
            callback.onLayoutFinished(builder.build(), !newAttributes.equals(oldAttributes));
        }
    }

    @Override
    public void onWrite(PageRange[] pages,
                        ParcelFileDescriptor destination,
                        CancellationSignal signal,
                        WriteResultCallback callback) {
        // Declared before the try so the finally block can close whichever stream was opened.
        InputStream in = null;
        OutputStream out = null;

        try {
            File file = new File(filePath);

            in = new FileInputStream(file);
            out = new FileOutputStream(destination.getFileDescriptor());

            // The whole file is copied whatever page ranges were requested; a 40000-byte file
            // takes reads of 16384, 16384 and 7232 bytes before read returns -1.
            byte[] buf = new byte[16384];
            int size;

            while ((size = in.read(buf)) >= 0 && !signal.isCanceled()) {
                out.write(buf, 0, size);
            }

            // Checked again because the loop can also end on cancellation; a finished copy reports
            // all pages.
            if (signal.isCanceled()) {
                callback.onWriteCancelled();
            }
            else {
                callback.onWriteFinished(new PageRange[] {PageRange.ALL_PAGES});
            }
        } catch (Exception e) {
            // Any failure, such as a missing file, reports the exception message as the reason.
            callback.onWriteFailed(e.getMessage());
            AppUtils.logDebug("error!!!123 "+e.getMessage());
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                AppUtils.logDebug("error!!! " + e.getMessage());
            }
        }
    }

}
