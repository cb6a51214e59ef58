package valdelix;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.itextpdf.text.Font;
import com.itextpdf.text.pdf.PdfPTable;
import valdelix.adapters.DebtorsInfoAdapter2;
import valdelix.data.CustomerDataStore;
import valdelix.data.DbHelper;
import valdelix.data.SettingsDao;
import valdelix.model.RecordItem;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

// This file holds one section of the ViewBill activity: the background tasks that load
// voucher rows, write a contact card, and assemble shareable voucher text. Several of the
// members it relies on are defined in the other sections of the same class.
// Members used here but declared elsewhere:
//   private String formatCurrency(String value)
//   private String formatAmount(String value)
//   private String formatAmountText(String value)
//   public ArrayList<RecordItem> fetchInvoiceData(String a, String b, String c, String d)
//   public ArrayList<RecordItem> fetchCjVoucherData(String a, String b, String c, String d)
//   class BillPdfEvents extends PdfPageEventHelper
public class ViewBill extends AppCompatActivity implements View.OnClickListener {

    String customerCity, voucherNo, voucherDate, customerAddress;
    String companyName, supplierRef, billType;
    int copies;
    Intent intent;
    public String parentVoucher = null;
    public String primaryParent = null;
    private int permissionRequestCode = 105;
    ArrayList<RecordItem> billItems2;
    DebtorsInfoAdapter2 billAdapter;
    String companyName2 = null;
    String companyAddress = null;
    String companyName3 = null;
    String consigneeInfo = null;
    String placeOfSupply = null;
    int defaultHour=11;
    ArrayList<RecordItem> detailRows;
    SimpleDateFormat dateFormat;
    SimpleDateFormat timeFormat;
    SimpleDateFormat timeFormat2;
    SettingsDao settingsDao;
    Calendar calendar;
    DbHelper dbHelper;
    BillPdfEvents pdfEvents;
    PdfPTable headerTable;
    PdfPTable bodyTable;
    BigDecimal totalAmount;
    BigDecimal taxAmount;
    Font titleFont;
    Font boldFont;
    Font normalFont;
    ProgressBar conProgress;
    RelativeLayout container;
    RecyclerView customerList;
    BottomSheetBehavior bottomSheet;
    ImageView arrowIcon;

    /**
     * Params are name, phone, email and address, in that order. The task writes a vCard file to
     * external storage and returns a send intent pointing at it.
     */
    class ShareContactTask extends AsyncTask<String, Void, Intent> {

        /**
         * Returns the path of the written .vcf file. TEL, EMAIL and ADR lines are added only for
         * non-empty values.
         */
        private String writeVcard(String contactName, String countryCode, String contactEmail, String contactAddress) {

            File[] vcfContacts = new File[0];
            String listToString;
            String filePath = null;
            File contactFile1 = null;
            StringBuilder convertedName = new StringBuilder();
            StringBuilder resultBuffer = new StringBuilder();
            String names[];
            // The name must be non-null. Splitting on single spaces turns a double space into an
            // empty word, which adds an extra ';' to the N field.
            if (contactName.contains(" "))
                names = contactName.split(" ");
            else
                names = new String[]{contactName};
            // The words are reversed, so the N field starts with the last word. "First Last"
            // becomes "Last First " and then "Last;First;;;". A single word "Name" becomes
            // "Name;;;".
            for (int i = names.length - 1; i > -1; i--) {
                convertedName.append(names[i]).append(" ");
            }
            listToString = convertedName.toString().replace(" ", ";") + ";" + ";";
            // The phone argument must be non-null, because sanitizeName dereferences it. Example:
            // "+91 98765 43210" becomes "+919876543210", which is cut to "+919876543".
            countryCode = sanitizeName(countryCode);
            String version = "3.0";

            resultBuffer.append("BEGIN:VCARD\r\n").append("VERSION:").append(version)
                    .append("\r\n").append("N:").append(listToString).append("\r\n")
                    .append("FN:").append(contactName).append("\r\n");
            if (countryCode != null && !countryCode.equals("")) {
                resultBuffer.append("TEL;TYPE=CELL").append(":").append(countryCode).append("\r\n");
            }
            if (contactEmail != null && !contactEmail.equals("")) {
                resultBuffer.append("EMAIL;TYPE=WORK:").append(contactEmail).append("\r\n");
            }
            // The two leading separators put the whole address into the third ADR component, the
            // street, and leave the other parts empty.
            if (contactAddress != null && !contactAddress.equals(""))
                resultBuffer.append("ADR;TYPE=WORK:").append(";;").
                        append(contactAddress).append(";;").append("\r\n");
            resultBuffer.append("END:VCARD");
            try {
                File dirPath = new File(Environment.getExternalStorageDirectory() + "/Git/vcf/");
                if (!dirPath.exists()) {
                    dirPath.mkdirs();
                }
                // If "Name.vcf" already exists, every file whose name contains the underscored
                // name is counted, and the count becomes the suffix. With "Name.vcf" and
                // "Name(1).vcf" present, the new file is "Name(2).vcf". A longer name that merely
                // contains this one is also counted.
                contactFile1 = new File(dirPath, contactName.replace(" ", "_") + ".vcf");
                if (contactFile1.exists()) {
                    vcfContacts = dirPath.listFiles();
                }
                if (vcfContacts.length > 0) {
                    int fileCount = 0;
                    for (int iterator = 0; iterator < vcfContacts.length; iterator++) {
                        String exactLookup = vcfContacts[iterator].getName();
                        if (exactLookup.contains(contactName.replace(" ", "_"))) {
                            fileCount = fileCount + 1;
                        }
                    }
                    contactFile1 = new File(dirPath, contactName.replace(" ", "_")
                            + "(" + fileCount + ").vcf");
                }

                // The path is recorded before the write, so it is returned even if the FileWriter
                // throws.
                filePath = contactFile1.getPath();
                FileWriter fileWriter = new FileWriter(contactFile1);
                fileWriter.write(resultBuffer.toString());
                fileWriter.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
            return filePath;
        }

        /**
         * @purpose remove letters and separators from the number, keeping at most ten characters
         */
        private String sanitizeName(String sourceName) {
            StringBuilder cleanedName = new StringBuilder();
            // characters dropped from the number
            String SUPPORTED_CHARS = "abcdefghijklmnopqrstuvwxyz -,.;";

            char[] chars = sourceName.toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // Both sides are lower-cased, so upper-case letters are dropped as well. Digits,
                // '+' and brackets are not in the list and are kept.
                if (SUPPORTED_CHARS.toLowerCase().contains(
                        String.valueOf(chars[i]).toLowerCase())) {
                } else {
                    cleanedName.append(String.valueOf(chars[i]));
                }
            }
            // Only the first ten remaining characters are kept. Anything longer is cut from the
            // end, never from the start.
            if (cleanedName.toString().length() > 10) {
                return cleanedName.toString().substring(0, 10);
            }
            return cleanedName.toString();
        }

        @Override
        protected Intent doInBackground(String... params) {

            Intent intent = new Intent(Intent.ACTION_SEND);

            String filePath = shareFilePath = writeVcard(params[0], params[1], params[2], params[3]);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setType("text/x-vcard");
                File file2 = new File(Environment.getExternalStorageDirectory(), "Git");
                File contactFile2 = new File(file2, shareFilePath
                        .replace("/storage/emulated/0/Git/", ""));
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(
                        ViewBill.this, "com.valdelix.fileprovider", contactFile2));
                // The grant flags let the receiving app open the content URI; without them it is
                // refused access.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                // Before N the file URI is shared directly. If there is no path, the intent has
                // neither a type nor a stream.
                if (filePath != null) {
                    File contactFile = new File(shareFilePath);

                    intent.setType("text/x-vcard");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(contactFile));
                }
            }

            return intent;
        }

        String shareFilePath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Intent intent) {
            // The chooser is shown only when some app can handle the intent; otherwise nothing
            // happens.
            if (intent != null && intent.resolveActivity(getPackageManager()) != null)
                startActivity(Intent.createChooser(intent, "Share this contact by "));
        }
    }

    /**
     * Builds the voucher as plain text for a send intent: greeting, voucher sections, sign-off,
     * timestamp and footer.
     */
    public class ShareVoucherTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent> {

        Intent intent;

        @Override
        protected Intent doInBackground(ArrayList<RecordItem>[] params) {

            try {
                StringBuilder contactBuilder = null;
                ArrayList<RecordItem> voucherRecords = params[0];
                ArrayList<RecordItem> voucherData;
                contactBuilder = new StringBuilder();
                StringBuilder footerBuilder = new StringBuilder();

                intent = new Intent(android.content.Intent.ACTION_SEND);

                //greeting statement
                Calendar c = calendar;
                int hour = c.get(Calendar.HOUR_OF_DAY);
                // The leading zero makes 05 an octal literal; it equals 5, but a digit 8 or 9
                // written this way would not compile. The hour ranges cover 0–23 exactly once: 0–4
                // and 19–23 give the neutral greeting, 5–11 morning, 12–15 afternoon, 16–18
                // evening.
                if (hour >= 0 && 05 > hour || hour >= 19) {
                    contactBuilder.append("Hello Sir/Madam,").append("\n\n\n");
                } else if (hour >= 05 && 12 > hour) {
                    contactBuilder.append("Good Morning,").append("\n\n\n");
                } else if (hour >= 12 && 16 > hour) {
                    contactBuilder.append("Good Afternoon,").append("\n\n\n");
                } else if (hour >= 16 && 19 > hour) {
                    contactBuilder.append("Good Evening,").append("\n\n\n");
                }

                //basic information of the invoice.
                contactBuilder.append("This is a basic information of voucher under ").append(customerCity)
                        .append(". ").append("If You have any queries regarding this ")
                        .append(customerCity).append(" voucher, please contact our office by our contact information.")
                        .append("\n\n\n");

                voucherData = new ArrayList<>();

                // primaryParent must be non-null. Contra, Journal, Receipt and Payment use the
                // five-cursor layout: header, references, an unused cursor, narration, payment
                // mode. All other types use the invoice layout.
                if (primaryParent.equals("Contra") || primaryParent.equals("Journal")
                        || primaryParent.equals("Receipt") || primaryParent.equals("Payment")) {

                    voucherData = fetchCjVoucherData(voucherNo, customerAddress,
                            voucherDate, companyName);

                    for (int fetchIndex = 0; fetchIndex < voucherData.size(); fetchIndex++) {

                        Cursor cursor = voucherData.get(fetchIndex).getCursor();

                        // Every row of the header cursor repeats the Type, Ref No and Date block.
                        // A header with two rows therefore prints it twice.
                        if (fetchIndex == 0) {

                            if (cursor.getCount() > 0) {
                                if (cursor.moveToFirst()) {
                                    do {

                                        customerCity = cursor.getString(3);
                                        contactBuilder.append("Type : ").append(primaryParent)
                                                .append("\n");
                                        contactBuilder.append("Ref No : ").
                                                append(cursor.getString(2)).append("\n");
                                        // Column 4 is parsed with timeFormat and printed with
                                        // dateFormat. A parse failure jumps to the outer catch, so
                                        // the intent comes back without a type or text.
                                        contactBuilder.append("Date : ").append(dateFormat.format(
                                                timeFormat.parse(cursor.getString(4)))).append("\n\n");

                                    } while (cursor.moveToNext());
                                }

                            }

                        } else if (fetchIndex == 1) {

                            if (cursor.getCount() > 0) {
                                contactBuilder.append("Reference : ").append("\n");
                                if (cursor.moveToFirst()) {
                                    do {

                                        contactBuilder.append(cursor.getString(5) + "   " + formatCurrency(cursor.getString(6))).append("\n");
                                        // The reference line appears only when column 2 is
                                        // non-null. A null or empty number in column 1 is shown as
                                        // "---".
                                        if (cursor.getString(2) != null)
                                            contactBuilder.append(cursor.getString(2) + "  Ref.no: " + ((cursor.getString(1) == null) || (cursor.getString(1).equals("")) ? "---" : cursor.getString(1)) + "   " + formatCurrency(cursor.getString(3)));
                                        contactBuilder.append("\n\n");
                                    } while (cursor.moveToNext());
                                }
                            }

                        } else if (fetchIndex == 2) {

                        } else if (fetchIndex == 3) {

                            detailRows = new ArrayList<>();

                            if (cursor.getCount() > 0) {
                                if (cursor.moveToFirst()) {
                                    do {
                                        if (cursor.getString(0) != null) {
                                            contactBuilder.append("Narration : ").append(cursor.getString(0)).append("\n");
                                        }

                                    } while (cursor.moveToNext());
                                }
                            }
                        } else if (fetchIndex == 4) {

                            detailRows = new ArrayList<>();

                            if (cursor.getCount() > 0) {
                                if (cursor.moveToFirst()) {
                                    do {
                                        if (cursor.getString(0) != null && !(cursor.getString(0).equals(""))) {
                                            contactBuilder.append("Payment Through : ").append(cursor.getString(0)).append("\n");
                                        }
                                    } while (cursor.moveToNext());
                                }
                            }
                        }

                    }

                } else {

                    voucherData = fetchInvoiceData(voucherNo, customerAddress,
                            voucherDate, companyName);

                    for (int fetchIndex = 0; fetchIndex < voucherData.size(); fetchIndex++) {

                        Cursor cursor = voucherData.get(fetchIndex).getCursor();

                        if (fetchIndex == 0) {

                            if (cursor.getCount() > 0) {
                                if (cursor.moveToFirst()) {
                                    do {

                                        // customerCity is overwritten here with column 3 of the
                                        // header row. The heading checks and the " Price : " label
                                        // further down read this new value, not the one used in
                                        // the opening sentence.
                                        customerCity = cursor.getString(3);
                                        contactBuilder.append("Name : ").
                                                append(cursor.getString(1)).append("\n");
                                        contactBuilder.append("Ref No : ").
                                                append(cursor.getString(2)).append("\n");
                                        contactBuilder.append("Date : ").append(dateFormat.format(
                                                timeFormat.parse(cursor.getString(4)))).append("\n\n");

                                    } while (cursor.moveToNext());
                                }

                            }

                        } else if (fetchIndex == 1) {

                            if (cursor.getCount() > 0) {
                                contactBuilder.append("Products : ").append("\n");
                                if (cursor.moveToFirst()) {
                                    do {
                                        contactBuilder.append("Item Name : ").
                                                append(cursor.getString(0)).append("\n");
                                        contactBuilder.append("Qty : ").append(cursor.getString(1)).append("\n");
                                        contactBuilder.append("Rate : ").append(cursor.getString(2)).append("\n");
                                        contactBuilder.append("Disc : ").append(cursor.getString(3)).append("\n");
                                        contactBuilder.append("Item HSN : ").append(cursor.getString(4)).append("\n");
                                        contactBuilder.append("Item GST (%) : ").append(cursor.getString(5)).append("\n");
                                        contactBuilder.append(customerCity).append(" Price : ").append(formatAmount(cursor.getString(6)))
                                                .append("\n\n");
                                    } while (cursor.moveToNext());
                                }
                            }

                        } else if (fetchIndex == 2) {

                            // The cursor count picks the section layout. With seven or more
                            // cursors, index 2 is the net total, 3 tax charges, 4 references, 5
                            // narration and 6 payment mode. With six or fewer, everything moves
                            // down one index: 2 tax charges, 3 references, 4 narration and 5
                            // payment mode.
                            if (voucherData.size() > 6) {
                                if (cursor.getCount() > 0) {
                                    if (cursor.moveToFirst()) {
                                        do {
                                            contactBuilder.append("Net Total : ".toUpperCase()).append(formatCurrency(cursor.getString(0)))
                                                    .append("\n\n");

                                        } while (cursor.moveToNext());
                                    }
                                }
                            } else {

                                detailRows = new ArrayList<>();

                                if (cursor.getCount() > 0) {

                                    if (customerCity.equals("Purchase") || customerCity.equals("Sales")) {
                                        contactBuilder.append("Tax Charges : ").append("\n");
                                    } else if (customerCity.equals("Receipt") || customerCity.equals("Payment")) {
                                        contactBuilder.append("Description  ".toUpperCase()).append("\n");
                                    }

                                    if (cursor.moveToFirst()) {
                                        do {
                                            // Column 0 must be non-null here, otherwise the outer
                                            // catch ends the message. A row named "Round.Off" is
                                            // shown as "ROUND OFF" and formatted with
                                            // formatAmountText.
                                            if (cursor.getString(0).equals("Round.Off")) {
                                                contactBuilder.append(cursor.getString(0).replace(".", " ").toUpperCase())
                                                        .append(" : ");
                                                contactBuilder.append(formatAmountText(cursor.getString(1)));
                                                contactBuilder.append("\n");
                                            } else {

                                                // isFirst() refers to the cursor position, not to
                                                // the first non-round-off row. If the first row is
                                                // "Round.Off", no gross total line is written at
                                                // all.
                                                if (cursor.isFirst()) {
                                                    contactBuilder.append("gross total".toUpperCase())
                                                            .append(" : ");
                                                    contactBuilder.append(formatCurrency(cursor.getString(1)));
                                                    contactBuilder.append("\n\n");
                                                } else {
                                                    contactBuilder.append(cursor.getString(0).toUpperCase())
                                                            .append(" : ");
                                                    contactBuilder.append(formatAmount(cursor.getString(1)));
                                                    contactBuilder.append("\n");
                                                }
                                            }

                                        } while (cursor.moveToNext());
                                    }
                                }
                            }

                        } else if (fetchIndex == 3) {

                            detailRows = new ArrayList<>();

                            if (voucherData.size() > 6) {
                                if (cursor.getCount() > 0) {

                                    if (customerCity.equals("Purchase") || customerCity.equals("Sales Order")
                                            || customerCity.equals("Purchase Order") || customerCity.equals("Sales")) {
                                        contactBuilder.append("Tax Charges : ").append("\n");
                                    } else if (customerCity.equals("Receipt") || customerCity.equals("Payment")
                                            || customerCity.equals("Journal")) {
                                        contactBuilder.append("Description ".toUpperCase()).append("\n");
                                    }

                                    if (cursor.moveToFirst()) {
                                        do {
                                            if (cursor.getString(0).equals("Round.Off")) {
                                                contactBuilder.append(cursor.getString(0).replace(".", " ").toUpperCase())
                                                        .append(" : ");
                                                contactBuilder.append(formatAmountText(cursor.getString(1)));
                                                contactBuilder.append("\n");
                                            } else {

                                                // the gross total is held back and written after the other charges
                                                if (cursor.isFirst()) {
                                                    footerBuilder.append("gross total".toUpperCase())
                                                            .append(" : ");
                                                    footerBuilder.append(formatCurrency(cursor.getString(1)));
                                                    footerBuilder.append("\n\n");
                                                } else {
                                                    contactBuilder.append(cursor.getString(0).toUpperCase())
                                                            .append(" : ");
                                                    contactBuilder.append(formatAmount(cursor.getString(1)));
                                                    contactBuilder.append("\n");
                                                }
                                                // The held-back gross total is flushed only when the
                                                // last row takes this non-round-off branch. If the
                                                // last row is "Round.Off", the footer text is never
                                                // appended.
                                                if (cursor.isLast()) {
                                                    contactBuilder.append(footerBuilder);
                                                }
                                            }
                                        } while (cursor.moveToNext());
                                    }

                                }
                            } else {
                                if (cursor.getCount() > 0) {
                                    // parentVoucher must be non-null. Reference lines are written
                                    // only for Receipt, Payment and Journal parents; any other
                                    // parent produces nothing for this cursor.
                                    if (parentVoucher.equals("Receipt") || parentVoucher.equals("Payment") || parentVoucher.equals("Journal")) {
                                        contactBuilder.append("Reference : ").append("\n");
                                        if (cursor.moveToFirst()) {
                                            do {
                                                contactBuilder.append((cursor.getString(2) + " No:" + ((cursor.getString(1) == null) || (cursor.getString(1).equals("")) ? "---" : cursor.getString(1)) + " " + formatCurrency(cursor.getString(3))));

                                                contactBuilder.append("\n");
                                            } while (cursor.moveToNext());
                                        }
                                    }
                                }
                            }

                        } else if (fetchIndex == 4) {

                            detailRows = new ArrayList<>();

                            if (voucherData.size() > 6) {
                                if (cursor.getCount() > 0) {
                                    if (parentVoucher.equals("Receipt") || parentVoucher.equals("Payment") || parentVoucher.equals("Journal")) {
                                        contactBuilder.append("Reference : ").append("\n");
                                        if (cursor.moveToFirst()) {
                                            do {
                                                contactBuilder.append(cursor.getString(2) + "  No:" + ((cursor.getString(1) == null) || (cursor.getString(1).equals("")) ? "---" : cursor.getString(1)) + "  " + formatCurrency(cursor.getString(3)));

                                                contactBuilder.append("\n\n");
                                            } while (cursor.moveToNext());
                                        }
                                    }
                                }
                            } else {
                                if (cursor.getCount() > 0) {
                                    if (cursor.moveToFirst()) {
                                        do {
                                            if (cursor.getString(0) != null && !(cursor.getString(0).equals(""))) {
                                                contactBuilder.append("Narration : ").append(cursor.getString(0)).append("\n\n");
                                            }
                                        } while (cursor.moveToNext());
                                    }
                                }
                            }
                        } else if (fetchIndex == 5) {

                            detailRows = new ArrayList<>();

                            if (voucherData.size() > 6) {
                                if (cursor.getCount() > 0) {
                                    if (cursor.moveToFirst()) {
                                        do {
                                            if (cursor.getString(0) != null && !(cursor.getString(0).equals(""))) {
                                                contactBuilder.append("Narration : ").append(cursor.getString(0)).append("\n\n");
                                            }

                                        } while (cursor.moveToNext());
                                    }
                                }
                            } else {
                                if (cursor.getCount() > 0) {
                                    if (cursor.moveToFirst()) {
                                        do {
                                            if (cursor.getString(0) != null && !(cursor.getString(0).equals(""))) {
                                                contactBuilder.append("Payment Through : ").append(cursor.getString(0)).append("\n");
                                            }
                                        } while (cursor.moveToNext());
                                    }
                                }
                            }

                        } else if (fetchIndex == 6) {

                            detailRows = new ArrayList<>();

                            if (cursor.getCount() > 0) {
                                if (cursor.moveToFirst()) {
                                    do {

                                        if (cursor.getString(0) != null && !(cursor.getString(0).equals(""))) {
                                            if (cursor.getString(0) != null && !(cursor.getString(0).equals(""))) {
                                                contactBuilder.append("Payment Through : ").append(cursor.getString(0)).append("\n");
                                            }
                                        }
                                    } while (cursor.moveToNext());
                                }
                            }
                        }
                    }
                }

                // A companyName2 of "0" counts as absent and falls back to the "Regards," block
                // with companyName3. When both are missing, no sign-off is written.
                if (companyName2 != null && !companyName2.equals("0")) {
                    contactBuilder.append(companyName2).append("\n\n\n");
                } else {
                    if (companyName3 != null) {
                        contactBuilder.append("\n").append("Regards,").append("\n")
                                .append(companyName3).append("\n\n");
                    }
                }

                contactBuilder.append("Date : ").append(dateFormat.format(c.getTime()))
                        .append(" - ").append(timeFormat2.format(c.getTime())).append("\n\n");

                try {
                    // A companyAddress of "1" suppresses the footer. A null value still gets it.
                    if (companyAddress != null) {
                        if (!companyAddress.equals("1"))
                            contactBuilder.append(" For any queries please contact office.")
                                    .append("\n\n").append("Sent through Tally inspec App\n+91 0000 000 000");
                    } else {
                        contactBuilder.append(" For any queries please contact office.").append("\n\n")
                                .append("Sent through Tally inspec App\n+91 0000 000 000");
                    }
                } catch (Exception ec) {
                    AppUtils.logDebug("why cant set footer value.bcz ?" + ec.getMessage());
                }

                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, contactBuilder.toString());

            } catch (Exception ede) {

            }

            // The result is null only if something fails before the intent is created. Any later
            // failure returns an intent with no type or text.
            return intent;
        }

        @Override
        protected void onPostExecute(Intent intent2) {
            super.onPostExecute(intent2);

            // Any null or unhandled intent, including one left empty by a failure, ends in the
            // toast.
            if (intent2 != null && intent2.resolveActivity(getPackageManager()) != null)
                startActivity(Intent.createChooser(intent2, "Share the voucher through"));
            else
                AppUtils.showToast(ViewBill.this, "Something went wrong please try again !!!");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }

    /**
     * Loads customer details for debType[0] and shows them in the bottom-sheet list.
     */
    public class BillLoadTask2 extends AsyncTask<String, Void, DebtorsInfoAdapter2> {

        @Override
        protected void onPreExecute() {
            conProgress.setVisibility(View.VISIBLE);
            // The old rows are cleared and the adapter is notified before loading, so stale
            // entries are not shown while the task runs.
            if (billItems2 != null && billItems2.size() > 0 && billAdapter != null) {
                billItems2.clear();
                billAdapter.notifyDataSetChanged();
            }
        }


        @Override
        protected DebtorsInfoAdapter2 doInBackground(String... debType) {
            try {

                billItems2 = new ArrayList<>();

                CustomerDataStore dataStore = new CustomerDataStore(ViewBill.this);

                // If this throws, the adapter built by an earlier run, or null, is returned
                // instead of a new one.
                billItems2 = dataStore.customerDetails(debType[0]);
                billAdapter = new DebtorsInfoAdapter2(billItems2, ViewBill.this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return billAdapter;
        }

        @Override
        protected void onPostExecute(DebtorsInfoAdapter2 result) {
            conProgress.setVisibility(View.GONE);
            // An empty or missing result hides the bottom sheet. Otherwise the arrow is turned to
            // 225 degrees at once, and the container grows to full size with an overshoot over 500
            // ms.
            if (result != null && result.getItemCount() > 0) {
                customerList.setAdapter(result);
                arrowIcon.animate().rotation(225).setDuration(0).start();
                container.animate().scaleX(1.0f).scaleY(1.0f).alpha(1).setInterpolator(new OvershootInterpolator()).
                        setDuration(500).start();
            } else {
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        }
    }
}
