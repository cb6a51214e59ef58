/*
 * Shows the pending-order rows of one customer, optionally narrowed to one item, and lets the user
 * sort them and share or print them. onCreate reads the filter values from the launching intent
 * into static fields and opens the main and company databases through initializeComponents.
 * LoadEntriesTask then calls loadEntries, which runs queryPendingOrders on the company database
 * and copies each cursor row into the entries list that PendingOrderAdapter shows. The sort menu
 * reorders entries in place and rebuilds the adapter. TextShareTask and PdfExportTask read the
 * same entries and static fields to build a plain-text message, or an A4 PDF that is opened in
 * PdfViewer or sent to the print service, and the share actions are offered only when
 * hasShareRights finds a row.
 */
package com.valdelix;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.adapters.PendingOrderAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.DbHelper;
import valdelix.data.SettingsDao;
import valdelix.model.RecordItem;
import valdelix.print.FilePrintAdapter;

public class SubInfoPendingOrders extends AppCompatActivity {

    RecyclerView orderList;
    /**
     * Rows currently shown. loadEntries replaces this list, sortEntries reorders it in place, and
     * both share tasks read it, so a sort also changes the order of the shared text and PDF.
     */
    ArrayList<RecordItem> entries;

    SQLiteDatabase pendingDb, readDb, writeDb;
    PendingOrderAdapter adapter;
    TextView customerNameView, itemNameView;

    /**
     * onCreate fills these from intent extras, and initializeComponents fills companyHeader. The
     * tasks and formatters read them, and because they are static they hold the values of the most
     * recently created instance.
     */
    public static String itemName, customerName, docType, dateRange, currencySymbol, companyHeader;

    Date now;
    Calendar calendar;
    SimpleDateFormat dateFormat, isoDateFormat, timeFormat;

    CompanyDatabaseHelper pendingQueries;
    ValdeLixDatabaseHelper dbHelper;
    SettingsDao settingsReader;
    CompanyRepository summaryBuilder;
    DbHelper dbManager;
    /**
     * Settings and identity values read at start. A defaultSignature of null or "0" falls back to
     * the company name, and a removeFooterSetting of "1" drops the footer. activeSortKey starts at
     * "d", so the first date sort toggles rather than resets.
     */
    String defaultSignature = null, removeFooterSetting = null, companyCode = null,
            companyGuid = null, userName = null, activeSortKey = "d";
    /**
     * Maps a sort key, "amt" or "date", to true when the next sort is ascending and false when it
     * should reverse the current order.
     */
    HashMap<String, Boolean> sortToggles;

    FloatingActionMenu fabMenu;
    FloatingActionButton shareAsTextFab, shareAsPdfFab, printFab;
    AlertDialog shareDialog = null;

    /**
     * Plays the slide_left_in animation shortened to 200 ms. Visibility is set first, so a view
     * left INVISIBLE, as showShareDialog leaves it, appears while it animates; the listener does
     * nothing.
     */
    private void fadeInView(View view) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
        animation.setDuration(200);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    // Whole days between the two dates; "-" when the second date lies ahead, " " when it has passed
    private String dayDifference(Date date1, Date date2) {
        String diff;
        // Date.compareTo returns exactly -1, 0 or 1, which the three branches match. Equal dates
        // get no prefix, giving "0".
        int compare = date2.compareTo(date1);

        if (compare == -1) {
            diff = " ";
        } else if (compare == 1) {
            diff = "-";
        } else {
            diff = "";
        }
        // The difference is rounded to whole days, so a daylight-saving hour does not change the
        // count. For example, today and a due date three days later give "-3", and a due date
        // three days earlier gives " 3".
        return diff + Long.toString(Math.round(Math.abs(date1.getTime() - date2.getTime()) / (24.0 * 60 * 60 * 1000)));
    }

    /**
     * Must run after setContentView because it looks up views. companyGuid and companyCode are
     * read before getCompanyAddress because that call takes both of them.
     */
    private void initializeComponents() {
        dateFormat = new SimpleDateFormat("dd MMM yyyy",Locale.getDefault());
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());
        timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
        now = new Date();
        calendar = Calendar.getInstance();
        sortToggles = new HashMap<>();

        dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        readDb = dbHelper.getReadableDatabase();
        writeDb = dbHelper.getWritableDatabase();
        pendingQueries = new CompanyDatabaseHelper(this);
        summaryBuilder = new CompanyRepository(this);

        // The company database is chosen from what the main database reports as the active
        // company. If opening it throws SQLiteException, the error is only logged.
        dbManager = DbHelper.create(this, pendingQueries.getActiveCompanyDb(readDb));
        try {
            pendingDb = dbManager.getReadableDatabase();
        } catch (SQLiteException ex) {
            AppUtils.logDebug("SQLiteException ?:: " + ex.getMessage());
        }

        settingsReader = new SettingsDao(this);
        companyGuid = pendingQueries.getGuidValue(readDb);
        userName = pendingQueries.getActiveCompanyName(readDb);
        companyCode = pendingQueries.getActiveCidForDb(readDb, writeDb);
        orderList = findViewById(R.id.rcv_sub_po_details);
        customerNameView = findViewById(R.id.txt_sipo_cus_name);
        itemNameView = findViewById(R.id.txt_sipo_itemname);
        companyHeader = summaryBuilder.getCompanyAddress(companyGuid, companyCode, readDb);
        fabMenu = findViewById(R.id.floating_head_eo);
        shareAsPdfFab = findViewById(R.id.floating_share_as_pdf_eo);
        shareAsTextFab = findViewById(R.id.floating_share_as_text_eo);
        printFab = findViewById(R.id.floating_print_doc_eo);
    }

    /**
     * Returns "<dd MMM yyyy due date>/<day difference>", which both share tasks split on "/" into
     * the Due Date and Over Due Days columns. A null or unparsable due date yields null, which the
     * callers replace with two empty strings.
     */
    private String formatDueDate(String dueDate) {
        String str = null;
        try {
            // Formatting and reparsing today as yyyy-MM-dd drops the time of day, so both dates
            // sit at midnight. Without this, at 18:00 a due date of yesterday would be 1.75 days
            // back and round to 2; with it the result is " 1".
            Date date = isoDateFormat.parse(isoDateFormat.format(now));
            Date dateToCompare = isoDateFormat.parse(dueDate);
            String dueDays = dayDifference(date, dateToCompare);
            str = dateFormat.format(isoDateFormat.parse(dueDate)) + "/" + dueDays;
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
        }
        AppUtils.logDebug("due date is ::" + str);
        return str;
    }

    /**
     * Writes the entries to a PDF on a background thread. Afterwards it either sends the PDF to
     * the print service or opens it in PdfViewer, depending on printMode. doInBackground fills
     * savedPath and fileName for onPostExecute.
     */
    public class PdfExportTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent> {
        boolean printMode = false;
        AlertDialog progressDialog;
        String savedPath = null, fileName = null;
        PdfPCell defaultCell;
        FilePrintAdapter printAdapter;

        public PdfExportTask(boolean printMode) {
            this.printMode = printMode;
        }

        /**
         * Returns the PDF's path, or null after closing the stream if any step throws. Only the
         * first list in the varargs array is used.
         */
        private String createPdfFile(ArrayList<RecordItem>[] entries) {
            ArrayList<RecordItem> items = entries[0];
            File pdfFile = null;
            FileOutputStream outputStream = null;

            try {
                // Files go into a "tishare" folder at the root of external storage, which is
                // created on first use.
                File directory = new File(Environment.getExternalStorageDirectory(), "tishare");
                if (!directory.exists()) {
                    directory.mkdir();
                    AppUtils.logDebug("Pdf Directory created");
                }

                Date printedOn = new Date();
                SimpleDateFormat filenameFormat = new SimpleDateFormat("ddMMHHmmssyyyy", Locale.getDefault());
                filenameFormat.format(printedOn);
                // Slashes and dots are replaced so the name stays one path segment with ".pdf" as
                // its only extension. For docType "Sales", customer "A.B" and item "X/Y" the file
                // is "Sales outstanding -A-B for ( X-Y ).pdf". The same filter always gives the
                // same name, so FileOutputStream overwrites the earlier export.
                String name = docType + " outstanding -" + customerName + " for ( " + itemName + " )";
                if (name.contains("/")) {
                    name = name.replace("/", "-");
                }
                if (name.contains(".")) {
                    name = name.replace(".", "-");
                }
                fileName = name;
                pdfFile = new File(directory, name + ".pdf");
                outputStream = new FileOutputStream(pdfFile);
                Document document = new Document(PageSize.A4);
                PdfWriter writer = PdfWriter.getInstance(document, outputStream);
                document.open();
                Date currentDate = new Date();
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());
                Paragraph companyPar = new Paragraph(companyHeader + "\n\n");
                companyPar.setAlignment(Paragraph.ALIGN_CENTER);
                Font font = new Font();
                font.setSize(10);
                companyPar.setFont(font);
                document.add(companyPar);
                Paragraph namePar = new Paragraph(customerName + "\n");
                namePar.setAlignment(Paragraph.ALIGN_CENTER);
                document.add(namePar);
                Paragraph docTypePar = new Paragraph("Pending " + docType + " for " + itemName + " \n\n");
                docTypePar.setAlignment(Paragraph.ALIGN_CENTER);
                document.add(docTypePar);

                // Draws a border 36 points inside each edge of the A4 page, which is 595 by 842
                // points: 595 - 36 = 559 and 842 - 36 = 806.
                PdfContentByte contentByte = writer.getDirectContent();
                contentByte.setColorStroke(new CMYKColor(0.0F, 0.0F, 0.0F, 1.0F));
                contentByte.moveTo(36, 806);
                contentByte.lineTo(36, 36);
                contentByte.lineTo(559, 36);
                contentByte.lineTo(559, 806);
                contentByte.closePathStroke();

                // Eight columns with relative widths totalling 4700, of which the serial column
                // gets 250. The header adds eight cells and every entry adds exactly eight more,
                // so the rows stay aligned.
                PdfPTable table = new PdfPTable(8);
                table.setWidthPercentage(100f);
                defaultCell = table.getDefaultCell();
                defaultCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                defaultCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                table.setWidths(new int[]{250, 500, 500, 650, 600, 600, 800, 800});
                table.setPaddingTop(10);
                table.addCell("sno");
                table.addCell("No");
                table.addCell("Date");
                table.addCell("Pending Value");
                table.addCell("Order Qty");
                table.addCell("Pending Qty");
                table.addCell("Due Date");
                table.addCell("Over Due Days");

                AppUtils.logDebug("size data::" + items.size());
                int interval = 0;
                while (interval < items.size()) {
                    // interval is incremented before it is written, so serial numbers run from 1
                    // to items.size().
                    RecordItem item = items.get(interval++);
                    table.addCell(String.valueOf(interval));
                    AppUtils.logDebug("get name is ::" + item.getAddress());
                    String dueText = formatDueDate(item.getAddress());
                    String[] splitDueDate = dueText != null ? dueText.split("/") : new String[]{"", ""};
                    AppUtils.logDebug("get name is function ::" + formatDueDate(item.getAddress()));
                    table.addCell(item.getTitle());
                    table.addCell(formatBillDate(item.getSubtitle()));
                    AppUtils.logDebug("bill date is ::" + formatBillDate(item.getSubtitle()));
                    AppUtils.logDebug("setup amount date is ::" + formatAmount(item.getZipCode()));

                    // The amount cell is built by hand so it is right-aligned with 5 points of
                    // right padding. Every other cell uses the centred default cell.
                    PdfPCell amtCell = new PdfPCell(new Phrase(formatAmount(item.getZipCode())));
                    amtCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    amtCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    amtCell.setPaddingRight(5);
                    table.addCell(amtCell);
                    // getCountry supplies the unit text and getCity the order quantity; on the
                    // next line getState supplies the pending quantity. formatQuantity joins each
                    // quantity with the unit.
                    table.addCell(formatQuantity(item.getCountry(), item.getCity(), "order"));
                    table.addCell(formatQuantity(item.getCountry(), item.getState(), "pending"));
                    table.addCell(splitDueDate[0]);
                    table.addCell(splitDueDate[1]);
                    AppUtils.logDebug(" due date::" + splitDueDate[0] + " due days::" + splitDueDate[1]);
                }

                Paragraph end = new Paragraph("\n");
                end.setAlignment(Paragraph.ALIGN_LEFT);
                document.add(table);
                document.add(end);

                // A signature setting other than "0" wins. Otherwise the active company name is
                // written under "Regards,", and if both are null no signature block is written.
                if (defaultSignature != null && !defaultSignature.equals("0")) {
                    Paragraph signPar = new Paragraph("\n\n" + defaultSignature + "\n");
                    signPar.setAlignment(Paragraph.ALIGN_LEFT);
                    document.add(signPar);
                } else if (userName != null) {
                    Paragraph sign2Par = new Paragraph("\n\nRegards,\n" + userName + "\n");
                    sign2Par.setAlignment(Paragraph.ALIGN_LEFT);
                    document.add(sign2Par);
                }

                Paragraph date = new Paragraph("Date: " + dateFormat.format(currentDate)
                        + " - " + timeFormat.format(currentDate) + "\n\n");
                date.setAlignment(Paragraph.ALIGN_LEFT);
                document.add(date);

                // The footer is written when removeFooterSetting is null or anything other than
                // "1". A failure here is only logged, and the document is still closed and its
                // path returned.
                try {
                    if (removeFooterSetting != null) {
                        if (!removeFooterSetting.equals("1")) {
                            Paragraph footer = new Paragraph("\nFor any queries please contact office.\n\nSent through Ledger Lens App\n +00 0000 000 000");
                            footer.setAlignment(Paragraph.ALIGN_LEFT);
                            document.add(footer);
                        }
                    } else {
                        Paragraph footer = new Paragraph("\nFor any queries please contact office.\n\nSent through Ledger Lens App\n +00 0000 000 000");
                        footer.setAlignment(Paragraph.ALIGN_LEFT);
                        document.add(footer);
                    }
                } catch (Exception e) {
                    AppUtils.logDebug("why cant set footer value.bcz ?" + e.getMessage());
                }
                // Closing the document flushes the remaining content through the PdfWriter and
                // closes the output stream.
                document.close();
                AppUtils.logDebug("file created");

            } catch (Exception ex) {
                AppUtils.logDebug("WHY CAN'T CREATE PDF? BCZ: " + ex.getMessage());
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Exception ignored) {
                    }
                }
                return null;
            }
            return pdfFile.getPath();
        }

        /**
         * Returns null when the PDF could not be made. Otherwise it returns an ACTION_SEND intent
         * whose type and stream are set only when there were entries.
         */
        @Override
        protected Intent doInBackground(ArrayList<RecordItem>[] entries) {
            Intent shareIntent;
            String path = createPdfFile(entries);
            if (path == null) {
                return null;
            }
            shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            if (entries[0] != null && entries[0].size() > 0) {
                if (Build.VERSION.SDK_INT >= 24) {
                    shareIntent.setType("application/pdf");
                    File filePath = new File(Environment.getExternalStorageDirectory(), "tishare");
                    // The file is resolved from the full path returned for it.
                    File file = new File(path);
                    Uri pathUri = FileProvider.getUriForFile(SubInfoPendingOrders.this, "com.valdelix.fileprovider", file);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, pathUri);
                    shareIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else if (path != null) {
                    File file = new File(path);
                    shareIntent.setType("application/pdf");
                    Uri pathUri = Uri.fromFile(file);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, pathUri);
                }
            }
            // Kept for onPostExecute, which passes this path on rather than the intent's stream.
            savedPath = path;
            return shareIntent;
        }

        /**
         * The intent only serves as a check that some app can handle a PDF send; in non-print mode
         * PdfViewer opens the saved file instead of the intent being started. A null intent, or no
         * app that resolves it, shows a toast.
         */
        @Override
        protected void onPostExecute(Intent shareIntent) {
            progressDialog.cancel();
            if (shareIntent != null && shareIntent.resolveActivity(getPackageManager()) != null) {
                if (printMode) {
                    PrintManager manager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
                    String jobName = "Document";
                    try {
                        // The adapter is handed savedPath. Any exception while starting the print
                        // job is only logged.
                        printAdapter = new FilePrintAdapter(SubInfoPendingOrders.this, savedPath);
                        manager.print(jobName, printAdapter, new PrintAttributes.Builder().build());

                    } catch (Exception e) {
                        AppUtils.logDebug("why error?? " + e.getMessage());
                    }
                } else {
                    Intent pdfIntent = new Intent(SubInfoPendingOrders.this, PdfViewer.class);
                    // createPdfFile already replaced the dots in fileName, so this replace leaves
                    // the name as it is.
                    pdfIntent.putExtra("my_path", savedPath).putExtra("vch_no", fileName.contains(".") ? fileName.replace(".", "-") : fileName);
                    startActivity(pdfIntent);
                }
            } else {
                AppUtils.showToast(SubInfoPendingOrders.this, "You may not have proper details !!!");
            }
        }

        /**
         * Shows a blocking progress dialog. The key listener consumes every key, back included,
         * and outside touches are ignored, so only the cancel in onPostExecute closes it.
         */
        @Override
        protected void onPreExecute() {
            View progressView = LayoutInflater.from(SubInfoPendingOrders.this).inflate(R.layout.updating_progress, null);
            TextView txtHead = progressView.findViewById(R.id.txt_progress_head);
            AlertDialog.Builder progressBuilder = new AlertDialog.Builder(SubInfoPendingOrders.this);
            txtHead.setText("Please Wait...");
            progressBuilder.setView(progressView);
            progressDialog = progressBuilder.create();

            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                progressDialog.setCancelable(false);
                                break;
                        }
                    }
                    return true;
                }
            });
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Builds a plain-text summary of the entries and offers it through the system chooser. Each
     * entry gets one "label : value" line per column of the PDF table.
     */
    public class TextShareTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent> {
        StringBuilder messageBody = new StringBuilder();

        Intent shareIntent;
        AlertDialog progressDialog;

        @Override
        protected Intent doInBackground(ArrayList<RecordItem>[] entries) {
            // calendar was captured in initializeComponents, so the greeting and the closing date
            // line reflect when the activity was created, not when the share happens. The PDF
            // instead stamps the current time.
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            ArrayList<RecordItem> items = entries[0];
            shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            if (items != null && items.size() > 0) {
                // && binds tighter than ||, so the first test reads as hour 0 to 4 or hour 19 to
                // 23. For example, hour 18 gives "Good Evening," and hour 19 gives "Hello
                // Sir/Madam,".
                if (hour >= 0 && 5 > hour || 19 <= hour) {
                    messageBody.append("Hello Sir/Madam,").append("\n\n\n");
                } else if (5 <= hour && 12 > hour) {
                    messageBody.append("Good Morning,").append("\n\n\n");
                } else if (12 <= hour && 16 > hour) {
                    messageBody.append("Good Afternoon,").append("\n\n\n");
                } else if (16 <= hour && 19 > hour) {
                    messageBody.append("Good Evening,").append("\n\n\n");
                }
                messageBody.append("Pending " + docType + " " + "Outstanding:  \n " + customerName + " for ( " + itemName + " )" + "\n\n");
                for (int x = 0; x < items.size(); x++) {
                    RecordItem item = items.get(x);
                    String dueText = formatDueDate(item.getAddress());
                    // Same split as in the PDF rows: index 0 is the formatted due date and index 1
                    // the signed day count.
                    String[] splitDueDate = dueText != null ? dueText.split("/") : new String[]{"", ""};
                    messageBody.append("No : ").append(item.getTitle()).append("\n");
                    messageBody.append("Date : ").append(formatBillDate(item.getSubtitle())).append("\n");
                    messageBody.append("Pending Value : ").append(formatAmount(item.getZipCode())).append("\n");
                    messageBody.append("O.Qty : ").append(formatQuantity(item.getCountry(), item.getCity(), "order")).append("\n");
                    messageBody.append("P.Qty : ").append(formatQuantity(item.getCountry(), item.getState(), "pending")).append("\n");
                    messageBody.append("Due Date : ").append(splitDueDate[0]).append("\n");
                    messageBody.append("Over Due Days : ").append(splitDueDate[1]).append("\n\n");
                }
                messageBody.append("\n").append("\n").append("\n");

                // Same signature and footer rules as the PDF: a signature other than "0" wins,
                // then the company name; the footer is omitted only when the setting is "1".
                if (defaultSignature != null && !defaultSignature.equals("0")) {
                    messageBody.append(defaultSignature).append("\n").append("\n").append("\n");
                } else if (userName != null) {
                    messageBody.append("\n");
                    messageBody.append("Regards,").append("\n").append(userName).append("\n").append("\n");
                }
                messageBody.append("Date : ").append(dateFormat.format(calendar.getTime())).append(" - ").append(timeFormat.format(calendar.getTime())).append("\n\n");
                try {
                    if (removeFooterSetting != null) {
                        if (!removeFooterSetting.equals("1")) {
                            messageBody.append(" For any queries please contact office.");
                            messageBody.append("\n").append("\n").append("Sent through Ledger Lens App").append("\n").append("+00 0000 000 000");
                        }
                    } else {
                        messageBody.append(" For any queries please contact office.");
                        messageBody.append("\n").append("\n").append("Sent through Ledger Lens App").append("\n").append("+00 0000 000 000");
                    }
                } catch (Exception e) {
                    AppUtils.logDebug("why cant set footer value.bcz ?" + e.getMessage());
                }
                // With no entries the intent carries no type and no text.
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, messageBody.toString());
            }
            return shareIntent;
        }

        @Override
        protected void onPostExecute(Intent shareIntent) {
            progressDialog.cancel();
            // Offered through a chooser. If no app resolves the intent, this is only logged.
            if (shareIntent != null && shareIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(Intent.createChooser(shareIntent, "Share details through"));
            } else {
                AppUtils.logDebug("You may not have correct provider");
            }
        }

        @Override
        protected void onPreExecute() {
            View progressView = LayoutInflater.from(SubInfoPendingOrders.this).inflate(R.layout.updating_progress, null);
            TextView txtHead = progressView.findViewById(R.id.txt_progress_head);
            AlertDialog.Builder progressBuilder = new AlertDialog.Builder(SubInfoPendingOrders.this);
            txtHead.setText("Please Wait...");
            progressBuilder.setView(progressView);
            progressDialog = progressBuilder.create();

            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface arg0, int keyCode,
                                     KeyEvent event) {

                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                progressDialog.setCancelable(false);
                                break;
                        }
                    }
                    return true;
                }
            });
            progressDialog.show();
            progressDialog.setCanceledOnTouchOutside(false);
        }
    }

    /**
     * Share rights count as granted when the rights cursor returns at least one row. The cursor is
     * closed before returning.
     */
    private boolean hasShareRights() {
        Cursor cursor = pendingQueries.getShareRightCursor(readDb);
        boolean allowed = cursor.getCount() > 0;
        cursor.close();
        return allowed;
    }

    private void shareAsText() {
        new TextShareTask().execute(entries);
    }

    private void exportPdf(boolean printingMode) {
        new PdfExportTask(printingMode).execute(entries);
    }

    /**
     * Builds the share dialog with a text option and a PDF option, and each option closes the
     * dialog before starting its task. The container starts INVISIBLE and fadeInView reveals it
     * once the dialog is shown. The window background is transparent, so only the layout's own
     * background shows.
     */
    private void showShareDialog() {
        Typeface.createFromAsset(getAssets(), "Quicksand Bold-use.otf");
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(SubInfoPendingOrders.this);
        View dialogLayout = inflater.inflate(R.layout.share_details_alert, null);
        final ConstraintLayout bgLayout = dialogLayout.findViewById(R.id.over_all_container);
        bgLayout.setVisibility(View.INVISIBLE);
        ImageView shareAsPdf = dialogLayout.findViewById(R.id.share_as_pdf), shareAsText = dialogLayout.findViewById(R.id.share_as_text);
        dialogBuilder.setView(dialogLayout);
        shareDialog = dialogBuilder.create();

        shareAsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareDialog.isShowing()) {
                    shareDialog.cancel();
                }
                shareAsText();
            }
        });

        shareAsPdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shareDialog.isShowing()) {
                    shareDialog.cancel();
                }
                exportPdf(false);
            }
        });

        shareDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                fadeInView(bgLayout);
            }
        });

        shareDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shareDialog.show();
    }

    /**
     * Returns a list holding at most one RecordItem, which wraps the open result cursor, or an
     * empty list when no rows match. The caller must close that cursor.
     */
    public ArrayList<RecordItem> queryPendingOrders(String type, String itemName, String customer, String range) {

        ArrayList<RecordItem> list = new ArrayList<>();

        // Sums order quantity, pending quantity and amount per id and casts the sums to text.
        // loadEntries reads the seven columns back by position.
        String query = "select vch_no," + "vch_date," + "due_date,cast(sum(order_qty) as varchar ) as o_qty," + "cast(sum(pending_qty) as varchar) as p_qty," + "cast(sum(amt)  as varchar) as amt," + "pending_qty" + " from pending_order \n" + "where type=?     ";
        if (itemName != null) {
            query += " and item_name=? ";
        }
        query += " and name=? ";
        // Range bounds are bound as arguments after type, item and name
        String[] rangeArgs = new String[0];
        // A null or "all" range adds no date filter. "overall" keeps due dates up to today as
        // given by SQLite's date(), and "comeall" keeps the later ones. "from/to" becomes an
        // inclusive BETWEEN, and any other value is an inclusive upper bound; all of these compare
        // due_date as text.
        if (range != null && !range.equals("all")) {
            if (range.equals("overall")) {
                query += " AND  due_date <= date() ";
            } else if (range.equals("comeall")) {
                query += " AND  due_date > date() ";
            } else if (range.contains("/")) {
                String[] temp = range.split("/");
                query += " AND  due_date BETWEEN ? AND ? ";
                rangeArgs = new String[]{temp[0], temp[1]};
            } else {
                query += " AND  due_date <= ? ";
                rangeArgs = new String[]{range};
            }
        }
        query += " group by id ";
        AppUtils.logDebug("getEntries:: " + query);
        AppUtils.logDebug("getEntries itemname:: " + itemName);
        ArrayList<String> args = new ArrayList<>();
        Cursor cursor;
        // Arguments are added in the order their placeholders appear: type, then the item name
        // only when item_name is in the WHERE clause, then the customer, then zero, one or two
        // range bounds. For example, a null item and the range "a/b" give {type, customer, a, b}.
        if (itemName != null) {
            Collections.addAll(args, type, itemName, customer);
        } else {
            Collections.addAll(args, type, customer);
        }
        Collections.addAll(args, rangeArgs);
        cursor = pendingDb.rawQuery(query, args.toArray(new String[0]));
        if (cursor.getCount() > 0) {
            list.add(new RecordItem("list", cursor));
        } else {
            cursor.close();
        }
        return list;
    }

    /**
     * Turns a yyyy-MM-dd bill date into "dd MMM yyyy". A value that fails to parse is logged and
     * gives null.
     */
    public String formatBillDate(String value) {
        String str = null;
        try {
            str = dateFormat.format(isoDateFormat.parse(value));
        } catch (ParseException e) {
            e.printStackTrace();
            AppUtils.logDebug("could not format the date cause " + e.getMessage());
        }
        return str;
    }

    /**
     * Always prefixes currencySymbol and a space. A null or empty amount shows as "0"; otherwise
     * AppUtils formats it as a decimal or an integer amount, depending on containsDecimal.
     */
    public String formatAmount(String value) {
        String amount = "0";
        if (value != null && !value.equals("")) {
            if (AppUtils.containsDecimal(value)) {
                amount = AppUtils.formatDecimalAmount(value);
            } else {
                amount = AppUtils.formatIntegerAmount(value);
            }
        }
        return currencySymbol + " " + amount;
    }

    /**
     * When the unit text contains a space, its second word is appended as the unit, so a unit text
     * "10 Nos" with value "4" gives "4 Nos". Without a space the bare value is returned. Both
     * types produce the same text, and any type other than "pending" or "order" returns null.
     */
    public String formatQuantity(String uomValue, String value, String type) {
        String str = null;
        AppUtils.logDebug("uom value in split fun::" + uomValue + "value is ::" + value + " type is ::" + type);
        if (uomValue != null && uomValue.contains(" ")) {
            String split[] = uomValue.split(" ");
            if (type.equals("pending")) {
                str = value + " " + split[1];
            } else if (type.equals("order")) {
                str = value + " " + split[1];
            }
        } else {
            if (type.equals("pending")) {
                str = value;
            } else if (type.equals("order")) {
                str = value;
            }
        }
        AppUtils.logDebug(" split value is ::" + str);
        return str;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * The extras are read before initializeComponents and LoadEntriesTask because the query and
     * the headers use them. The settings are read after initializeComponents because they need
     * settingsReader, readDb and the company identifiers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_info_pending_orders);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        itemName = getIntent().getExtras().getString("item_name");
        customerName = getIntent().getExtras().getString("cus_name");
        docType = getIntent().getExtras().getString("type");
        dateRange = getIntent().getExtras().getString("range");
        currencySymbol = getIntent().getExtras().getString("currency_value");
        // An item name passed as the text "null" means no item filter: the query then omits
        // item_name and the item header is left blank.
        itemName = itemName.equals("null") ? null : itemName;
        initializeComponents();
        setupRecyclerView();
        defaultSignature = settingsReader.getSettingValue("SETTINGS_DEFAULT_SIGNATURE", readDb, companyGuid, companyCode);
        removeFooterSetting = settingsReader.getSettingValue("SETTINGS_REMOVE_DEFAULT_FOOTER", readDb, companyGuid, companyCode);

        customerNameView.setText(customerName);

        if (itemName != null) {
            itemNameView.setText(itemName);
        } else {
            itemNameView.setText("");
        }

        // The share and print buttons appear only for users with share rights.
        if (hasShareRights()) {
            fabMenu.setVisibility(View.VISIBLE);
        } else {
            fabMenu.setVisibility(View.GONE);
        }
        ((View) fabMenu.getParent()).setVisibility(fabMenu.getVisibility()); // its word goes with it

        shareAsPdfFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.close(true);
                exportPdf(false);
            }
        });

        shareAsTextFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.close(true);
                shareAsText();
            }
        });

        // Runs the same PDF export with printMode true, so the result goes to the print service
        // instead of PdfViewer.
        printFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fabMenu.close(true);
                exportPdf(true);
            }
        });
        customerNameView.setSelected(true);
        itemNameView.setSelected(true);
        // Loading starts last, once the views, databases and filter values are all in place.
        new LoadEntriesTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_rp_category, menu);
        menu.findItem(R.id.rp_search).setVisible(false);
        menu.findItem(R.id.rp_group_by).setVisible(false);
        menu.findItem(R.id.more_more).setVisible(false);
        // Hides the search, group-by and more items, and the second entry of the sort submenu.
        menu.findItem(R.id.more_sort_by).getSubMenu().getItem(1).setVisible(false);
        return true;
    }

    /**
     * Choosing the active sort again flips its direction, and choosing the other sort makes it
     * active and starts it ascending. Because activeSortKey starts at "d", the first date tap
     * stores true and sorts ascending, the second stores false and reverses, and the third sorts
     * ascending again. An amount tap then sets "a" and sorts ascending.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.setChecked(true);
        String key;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;

            case R.id.menu_share:
                if (hasShareRights()) {
                    showShareDialog();
                } else {
                    AppUtils.showToast(this, "You don't have permission to share details !!! ");
                }
                break;

            case R.id.rp_amt:
                if (activeSortKey.equals("a")) {
                    if (sortToggles.containsKey("amt")) {
                        sortToggles.put("amt", !sortToggles.get("amt"));
                    } else {
                        sortToggles.put("amt", true);
                    }
                } else {
                    sortToggles.put("amt", true);
                    activeSortKey = "a";
                }
                key = "amt";
                sortEntries(key, sortToggles.get(key));
                break;

            case R.id.rp_date:
                if (activeSortKey.equals("d")) {
                    if (sortToggles.containsKey("date")) {
                        sortToggles.put("date", !sortToggles.get("date"));
                    } else {
                        sortToggles.put("date", true);
                    }
                } else {
                    sortToggles.put("date", true);
                    activeSortKey = "d";
                }
                key = "date";
                sortEntries(key, sortToggles.get(key));
                break;
        }
        return true;
    }

    /**
     * Sorts entries in place and installs a new adapter over it. false reverses the current order
     * rather than sorting descending, so the result is descending only when the list was just
     * sorted ascending. A null or empty list returns without touching the view.
     */
    private void sortEntries(String by, boolean order) {
        switch (by) {
            case "date":
                if (order) {
                    if (entries != null && entries.size() > 0) {
                        Collections.sort(entries, new Comparator<RecordItem>() {
                            public int compare(RecordItem item1, RecordItem item2) {
                                // Bill dates are compared as raw strings, which for yyyy-MM-dd
                                // text matches date order.
                                return item1.getSubtitle().compareTo(item2.getSubtitle());
                            }
                        });
                        adapter = new PendingOrderAdapter(entries, this, readDb, currencySymbol);
                    } else {
                        return;
                    }
                } else {
                    if (entries != null && entries.size() > 0) {
                        Collections.reverse(entries);
                        adapter = new PendingOrderAdapter(entries, this, readDb, currencySymbol);
                    } else {
                        return;
                    }
                }
                orderList.setAdapter(adapter);
                break;

            case "amt":
                if (order) {
                    if (entries != null && entries.size() > 0) {
                        Collections.sort(entries, new Comparator<RecordItem>() {
                            @Override
                            public int compare(RecordItem item1, RecordItem item2) {
                                // Amounts are compared by absolute value, so "-50" sorts after
                                // "20".
                                Float amt1 = item1.getZipCode().startsWith("-") ? Float.parseFloat(item1.getZipCode()) * -1 : Float.valueOf(item1.getZipCode());
                                Float amt2 = item2.getZipCode().startsWith("-") ? Float.parseFloat(item2.getZipCode()) * -1 : Float.valueOf(item2.getZipCode());
                                return Float.compare(amt1, amt2);
                            }
                        });
                        adapter = new PendingOrderAdapter(entries, this, readDb, currencySymbol);
                    } else {
                        return;
                    }
                } else {
                    if (entries != null && entries.size() > 0) {
                        Collections.reverse(entries);
                        adapter = new PendingOrderAdapter(entries, this, readDb, currencySymbol);
                    } else {
                        return;
                    }
                }
                orderList.setAdapter(adapter);
                break;
        }
    }

    private void setupRecyclerView() {
        orderList.setHasFixedSize(true);
        orderList.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Runs loadEntries off the main thread and attaches the adapter afterwards. An empty result
     * leaves the list without the new adapter.
     */
    class LoadEntriesTask extends AsyncTask<String, Void, PendingOrderAdapter> {
        @Override
        protected PendingOrderAdapter doInBackground(String... params) {
            // Also assigned to the adapter field, so sortEntries and the next reload's
            // onPreExecute see it.
            adapter = new PendingOrderAdapter(loadEntries(), SubInfoPendingOrders.this, readDb, currencySymbol);
            return adapter;
        }

        @Override
        protected void onPostExecute(PendingOrderAdapter rssAdapter) {
            if (rssAdapter.getItemCount() > 0) {
                orderList.setAdapter(rssAdapter);
            }
        }

        /**
         * Clears the earlier rows and the adapter before a reload, but only when something had
         * been loaded.
         */
        @Override
        protected void onPreExecute() {
            if (entries != null && entries.size() > 0) {
                entries.clear();
                adapter.clear();
            }
        }
    }

    /**
     * Replaces entries with a fresh list filled from the query's cursor. Only the first wrapped
     * cursor is read, and every cursor is closed after use.
     */
    private ArrayList<RecordItem> loadEntries() {
        entries = new ArrayList<>();
        ArrayList<RecordItem> arrayList = queryPendingOrders(docType, itemName, customerName, dateRange);
        if (arrayList.size() > 0) {
            for (int i = 0; i < arrayList.size(); i++) {
                Cursor cursor = arrayList.get(i).getCursor();
                if (i == 0 && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    do {
                        // Columns 0 to 6 follow the SELECT order: vch_no, vch_date, due_date,
                        // o_qty, p_qty, amt, pending_qty.
                        entries.add(new RecordItem(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6)));
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        return entries;
    }
}
