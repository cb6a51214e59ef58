/*
 * Shows the PDF file named by the "my_path" extra, titled with the "vch_no" extra, and offers
 * share and print actions. onCreate reads the extras and calls loadPdf, which registers this
 * activity for the viewer's callbacks. onPageChanged then records the current page and reapplies
 * the title, and loadComplete logs the document's bookmark tree. Sharing builds a SEND intent with
 * a content URI from API 24 on, or a file URI below that; printing passes pdfPath to a
 * FilePrintAdapter.
 */
package com.valdelix;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;
import java.util.List;

import valdelix.AppUtils;
import valdelix.print.FilePrintAdapter;

public class PdfViewer extends androidx.appcompat.app.AppCompatActivity implements com.github.barteksc.pdfviewer.listener.OnPageChangeListener,
        com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener {
    /**
     * The page to open at. onPageChanged keeps it current, and loadPdf starts from it.
     */
    Integer pageIndex = Integer.valueOf(0);

    PDFView pdfView;

    /**
     * Set from the "my_path" extra in onCreate and read by loadPdf, sharing and printing.
     */
    String pdfPath = null;

    FilePrintAdapter printAdapter;

    /**
     * Built again each time the share item is chosen.
     */
    Intent shareIntent;

    String title = null;

    String voucherNo = null;

    /**
     * Records pdfTitle, which onPageChanged later sets as the window title, then opens the file at pdfPath.
     */
    private void loadPdf(String pdfTitle) {
        this.title = pdfTitle;
        PDFView.Configurator configurator = this.pdfView.fromFile(new File(this.pdfPath));
        // pageIndex is still 0 on the first load, so the document opens at its first page.
        configurator.defaultPage(this.pageIndex);
        configurator.enableSwipe(true);
        configurator.swipeHorizontal(false);
        // onPageChange(this) and onLoad(this) route the viewer's callbacks to onPageChanged and
        // loadComplete below.
        configurator.onPageChange(this);
        configurator.enableAnnotationRendering(true);
        configurator.onLoad(this);
        configurator.scrollHandle(new com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle(this));
        configurator.load();
    }

    /**
     * Walks the bookmark tree depth first, adding one "-" per level; starting from loadComplete's
     * "-", top entries log "-", their children "--", and grandchildren "---".
     */
    private void printBookmarks(List<com.shockwave.pdfium.PdfDocument.Bookmark> bookmarks, String prefix) {
        for (com.shockwave.pdfium.PdfDocument.Bookmark bookmark : bookmarks) {
            AppUtils.logDebug("printBookmarksTree:: " + String.format("%s %s, p %d", new Object[]{prefix, bookmark.getTitle(), Long.valueOf(bookmark.getPageIdx())}));
            if (bookmark.hasChildren())
                printBookmarks(bookmark.getChildren(), prefix + "-");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_pdf_viewer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // getExtras() is null if the launching intent carries no extras, and a missing "my_path"
        // leaves pdfPath null, so new File in loadPdf throws.
        this.pdfPath = getIntent().getExtras().getString("my_path");
        this.voucherNo = getIntent().getExtras().getString("vch_no");
        this.pdfView = findViewById(R.id.pdfv);
        // The voucher number becomes the title that onPageChanged shows.
        loadPdf(this.voucherNo);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_details, menu);
        getMenuInflater().inflate(R.menu.print_doc, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home goes back, share and print are handled below, and any other id falls through to
        // return true.
        if (item.getItemId() != android.R.id.home) {
            if (item.getItemId() != R.id.menu_share) {
                if (item.getItemId() == R.id.print_document) {
                    // "print" is the print service name, so the cast to PrintManager holds.
                    PrintManager printManager = (PrintManager)getSystemService("print");
                    // A failure while building the adapter or starting the job is only logged, and
                    // the user sees nothing.
                    try {
                        this.printAdapter = new FilePrintAdapter(this, this.pdfPath);
                        printManager.print("Document", this.printAdapter, (new PrintAttributes.Builder()).build());
                    } catch (Exception exception) {
                        AppUtils.logDebug("why error?? " + exception.getMessage());
                    }
                }
            } else {
                this.shareIntent = new Intent("android.intent.action.SEND");
                // From API 24, apps targeting it throw when a file URI leaves the app, so a
                // content URI from the app's FileProvider is used instead.
                if (Build.VERSION.SDK_INT >= 24) {
                    this.shareIntent.setType("application/pdf");
                    File sharedFile = new File(Environment.getExternalStorageDirectory(), "tishare");
                    // The file's name resolves under tishare, e.g. ".../tishare/a.pdf" becomes
                    // tishare plus "a.pdf". The authority must match the provider declared for the app.
                    sharedFile = new File(sharedFile, new File(this.pdfPath).getName());
                    // The receiver reads the file of the same name inside tishare, not the file at
                    // pdfPath, and that path must be covered by the provider's configured paths or
                    // this call throws.
                    Uri uri = FileProvider.getUriForFile(this, "com.valdelix.fileprovider", sharedFile);
                    this.shareIntent.putExtra("android.intent.extra.STREAM", uri);
                    // The flags let the chosen app read and write through the content URI.
                    this.shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else if (this.pdfPath != null) {
                    File sharedFile = new File(this.pdfPath);
                    this.shareIntent.setType("application/pdf");
                    this.shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(sharedFile));
                }
                Intent intent = this.shareIntent;
                // resolveActivity is null when no installed app takes the SEND intent, and then
                // only a toast is shown.
                if (intent != null && intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(Intent.createChooser(this.shareIntent, "Share Details through"));
                } else {
                    AppUtils.showToast(this, "You may not have proper data to share !!!");
                }
            }
        } else {
            onBackPressed();
        }
        // Returning true marks every item as handled, including ids not matched above.
        return true;
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // Kept as the default page that loadPdf passes to the viewer.
        this.pageIndex = Integer.valueOf(page);
        setTitle(this.title);
    }

    @Override
    public void loadComplete(int pageCount) {
        this.pdfView.getDocumentMeta();
        // The table of contents is logged from its top level with the starting prefix "-".
        List<com.shockwave.pdfium.PdfDocument.Bookmark> list = this.pdfView.getTableOfContents();
        printBookmarks(list, "-");
    }
}
