package valdelix.invoice;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import com.itextpdf.text.Font;
import com.itextpdf.text.pdf.PdfPTable;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import valdelix.AppUtils;
import valdelix.model.RecordItem;

public class InvoicePdfSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment
        implements View.OnClickListener {

    ArrayList<RecordItem> items;
    int despatchDocLength;
    int destinationLength;
    Calendar calendar;
    SimpleDateFormat displayDateFormat;
    SimpleDateFormat inputDateFormat;
    SimpleDateFormat timeFormat;
    Context context;
    PdfPTable pdfTable;
    String footerEnabled = null;
    BigDecimal itemTaxable;
    String senderName = null;
    File pdfFile = null;
    public String sellerName = null;
    public String dcNo = null;
    String companyName2 = null;
    public String billingLabel = null;
    Double taxRate;
    int rowOffset = 0;
    String voucherNumber2;
    File outputFile = null;
    String closingText = null;
    String ackNumber;

    /**
     * Builds a plain-text summary of the voucher in the background and offers it through the
     * system share chooser.
     */
    public class ShareMessageTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent> {

        Intent shareIntent;
        StringBuilder messageBuilder;

        /**
         * Builds the whole message from the cursors returned by loadBillDetails. The result is a
         * send intent that carries the text, or a bare intent if the build failed.
         */
        @Override
        protected Intent doInBackground(ArrayList<RecordItem>... arrayLists) {


            try {
                AppUtils.logDebug("Enter the do in back ground");

                messageBuilder = new StringBuilder();
                shareIntent = new Intent(Intent.ACTION_SEND);

                AppUtils.logDebug("builers count in string:: " + messageBuilder.toString());

                // check the time.
                final int hours = calendar.get(Calendar.HOUR_OF_DAY);

                // Hours 0 to 23 are all covered, so exactly one greeting is appended. For example,
                // hour 4 or 19 gives "Hello Sir/Madam", 5 gives morning, 12 gives afternoon and 18
                // gives evening.
                if (hours >= 0 && 5 > hours
                        || 19 <= hours) {
                    messageBuilder.append("Hello Sir/Madam,")
                            .append("\n\n\n");
                } else if (5 <= hours && 12 > hours) {

                    messageBuilder.append("Good Morning,")
                            .append("\n\n\n");
                } else if (12 <= hours && 16 > hours) {
                    messageBuilder.append("Good Afternoon,")
                            .append("\n\n\n");
                } else if (16 <= hours && 19 > hours) {
                    messageBuilder.append("Good Evening,")
                            .append("\n\n\n");
                }

                // This empty list is replaced at once by the result of loadBillDetails.
                ArrayList<RecordItem> lists = new ArrayList<>();

                lists = loadBillDetails();

                AppUtils.logDebug("voucher type:: 1" + voucherNumber2);

                // Cursors are handled by list index, not by the order of the branches below. The
                // message therefore follows the list: index 0 header, 1 products, 2, 3, 4 skipped,
                // then 5.
                for (int i = 0; i < lists.size(); i++) {

                    Cursor cursor = lists.get(i).getCursor();

                if (i == 0) { // first time

                    if (cursor.getCount() > 0) {
                        if(cursor.moveToFirst())
                        {
                            do {

                                // Every later branch compares voucherNumber2 against voucher
                                // names, so this header row has to be read first. If the header
                                // has several rows, the value from the last row wins.
                                voucherNumber2 = cursor.getString(3);

                                // The voucher name appears twice in this sentence, and the date is
                                // reparsed from inputDateFormat into displayDateFormat.
                                messageBuilder.append("This is a basic information of voucher under ")
                                        .append(voucherNumber2)
                                        .append(". ")
                                        .append("If You have any queries regarding this ").append(voucherNumber2)
                                        .append(" voucher, please contact our office by our contact information.")
                                        .append("\n\n\n")
                                        .append("Name : ").append(cursor.getString(1))
                                        .append("\n")
                                        .append("Ref No : ").append(cursor.getString(2))
                                        .append("\n")
                                        .append("Date : ").append(displayDateFormat.format(inputDateFormat.parse(cursor.getString(4))))
                                        .append("\n\n");

                            } while (cursor.moveToNext());
                        }
                    }
                } else if (i == 1) // second time
                {
                    if (cursor.getCount() > 0) {

                        messageBuilder.append("Products : ")
                                .append("\n");

                        if(cursor.moveToFirst())
                        {
                            do {

                                // The description line is added only when column 7 holds non-empty
                                // text. Otherwise the same fields are printed without it.
                                if (cursor.getString(7) != null && !(cursor.getString(7).equals(""))) {
                                    messageBuilder.append("Item Name : ").append(cursor.getString(0))
                                            .append("\n")
                                            .append("Item Description : ").append(cursor.getString(7))
                                            .append("\n")
                                            .append("Qty : ").append(cursor.getString(1))
                                            .append("\n")
                                            .append("Rate : ").append(cursor.getString(2))
                                            .append("\n")
                                            .append("Disc : ").append(cursor.getString(3))
                                            .append("\n")
                                            .append("Item HSN : ").append(cursor.getString(4))
                                            .append("\n")
                                            .append("Item GST (%) : ").append(cursor.getString(5))
                                            .append("\n")
                                            .append(voucherNumber2).append(" Price : ").append(formatAmount(cursor.getString(6)))
                                            .append("\n\n");
                                } else {
                                    messageBuilder.append("Item Name : ").append(cursor.getString(0))
                                            .append("\n")
                                            .append("Qty : ").append(cursor.getString(1))
                                            .append("\n")
                                            .append("Rate : ").append(cursor.getString(2))
                                            .append("\n")
                                            .append("Disc : ").append(cursor.getString(3))
                                            .append("\n")
                                            .append("Item HSN : ").append(cursor.getString(4))
                                            .append("\n")
                                            .append("Item GST (%) : ").append(cursor.getString(5))
                                            .append("\n")
                                            .append(voucherNumber2).append(" Price : ").append(formatAmount(cursor.getString(6)))
                                            .append("\n\n");
                                }
                            } while (cursor.moveToNext());
                        }
                    }
                } else if (i == 3) // fourth time
                {

                    items = new ArrayList<>();

                    // More than five cursors selects the long layout. Here index 3 carries tax
                    // charges and gross amount, index 2 the net total, and index 5 the narration.
                    // With five or fewer, index 3 lists references, index 2 lists tax or
                    // description lines, and index 5 gives the payment mode.
                    if (lists.size() > 5) {

                        if (cursor.getCount() > 0) {

                            // The tax header is written once per cursor, before its rows. "Sales
                            // Order" and "sales" get "Tax Charges", while Receipt, Payment and
                            // Journal get an upper-cased "DESCRIPTION".
                            if (voucherNumber2.equals("Sales Order") || voucherNumber2.equals("sales")) {
                                messageBuilder.append("Tax Charges : ").append("\n");
                            } else if (voucherNumber2.equals("Receipt") || voucherNumber2.equals("Payment") || voucherNumber2.equals("Journal")) {
                                messageBuilder.append("Description ".toUpperCase()).append("\n");
                            }

                            if(cursor.moveToFirst())
                            {
                                do {

                                    // An ackNumber of "1" switches the tax lines to the JSON list
                                    // in column 7. Any other value, or null, reads the fixed CGST,
                                    // SGST and IGST columns.
                                    if (ackNumber != null && ackNumber.equals("1")) {

                                        String jsonArry = cursor.getString(7);

                                        JSONArray jsonArray = null;
                                        String name = null;
                                        String amount = null;

                                        try {

                                            if (jsonArry != null && jsonArry.length()>0) {
                                                jsonArray = new JSONArray(jsonArry);

                                                for (int is = 0; is < jsonArray.length(); is++) {

                                                    JSONObject jsonObject = (JSONObject) jsonArray.get(is);

                                                    if (jsonObject.has("name"))
                                                        name = jsonObject.getString("name");
                                                    else
                                                        name = null;

                                                    if (jsonObject.has("amt"))
                                                        amount = jsonObject.getString("amt");
                                                    else
                                                        amount = null;

                                                    // Only the literal strings "0", "0.00" and "00.00"
                                                    // count as zero. A value such as "0.0" is still
                                                    // printed.
                                                    if (amount != null && (!(amount.equals("0") || amount.equals("0.00") || amount.equals("00.00")))) {
                                                        messageBuilder.append(name).append(formatAmount(amount)).append("\n");

                                                    }
                                                    AppUtils.logDebug("Name is ::" + name + "  amt is ::" + amount);
                                                }
                                            }

                                            AppUtils.logDebug("size new igst count is ::" + (jsonArray != null ? jsonArray.length() : 0));

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            AppUtils.logDebug("Error is occur ::" + e.getMessage());
                                        }

                                    } else {

                                        // A non-zero CGST also prints SGST from column 4 without
                                        // checking it. IGST is printed only when CGST is null or
                                        // "0".
                                        if (cursor.getString(3) != null && !(cursor.getString(3).equals("0"))) {
                                            messageBuilder.append("CGST :").append(formatAmount(cursor.getString(3))).append("\n")
                                                    .append("SGST :").append(formatAmount(cursor.getString(4))).append("\n");
                                        } else if (cursor.getString(5) != null && !(cursor.getString(5).equals("0"))) {

                                            messageBuilder.append("IGST :").append(formatAmount(cursor.getString(5))).append("\n");
                                        }

                                        if (cursor.getString(6) != null && !(cursor.getString(6).equals("0"))) {

                                            messageBuilder.append("ROUND OFF :").append(formatAmount(cursor.getString(6))).append("\n");
                                        }
                                    }

                                    // Gross amount is appended per row after that row's tax lines,
                                    // and is skipped when it is null or "0".
                                    if (cursor.getString(1) != null && !(cursor.getString(1).equals("0"))) {
                                        AppUtils.logDebug("Gross amount:: " + cursor.getString(1));
                                        messageBuilder.append("GROSS AMOUNT :").append(formatAmount(cursor.getString(1))).append("\n");
                                    }
                                } while (cursor.moveToNext());
                            }
                        }

                    } else { // references of Receipt, Payment and Journal vouchers

                        if (cursor.getCount() > 0) {

                            // This check uses sellerName, not voucherNumber2. References are
                            // listed only when it names Receipt, Payment or Journal.
                            if (sellerName.equals("Receipt") || sellerName.equals("Payment") || sellerName.equals("Journal")) {
                                messageBuilder.append("Reference : ").append("\n");

                                if(cursor.moveToFirst())
                                {
                                    do {
                                        // An empty or null reference number is shown as "---" so
                                        // the line keeps its shape.
                                        String refIs = (cursor.getString(1) != null && !cursor.getString(1).equals("") ? cursor.getString(1) : "---");
                                        messageBuilder.append(cursor.getString(2) + " No:" + refIs + " " + formatCurrency(cursor.getString(3))).append("\n");
                                    } while (cursor.moveToNext());
                                }
                            }
                        }
                    }
                } else if (i == 2) // third time
                {

                    if (lists.size() > 5) {

                        if (cursor.getCount() > 0) {

                            if(cursor.moveToFirst())
                            {
                                do {
                                    // One net total line is appended for each row of this cursor.
                                    messageBuilder.append("Net Total : ".toUpperCase()).append(formatCurrency(cursor.getString(0))).append("\n\n");

                                } while (cursor.moveToNext());
                            }
                        }

                    } else { // Receipt, Payment and Journal vouchers

                        items = new ArrayList<>();

                        if (cursor.getCount() > 0) {

                            // In the short layout only "sales" gets the tax header, and Journal
                            // gets no header.
                            if (voucherNumber2.equals("sales")) {
                                messageBuilder.append("Tax Charges : ").append("\n");
                            } else if (voucherNumber2.equals("Receipt") || voucherNumber2.equals("Payment")) {
                                messageBuilder.append("Description  ".toUpperCase()).append("\n");
                            }

                            if(cursor.moveToFirst()) {

                                do {

                                    if (ackNumber != null && ackNumber.equals("1")) {

                                        String jsonArry = cursor.getString(7);

                                        JSONArray jsonArray = null;
                                        String name = null;
                                        String amount = null;

                                        try {

                                            if (jsonArry != null && jsonArry.length()>0) {
                                                jsonArray = new JSONArray(jsonArry);

                                                for (int is = 0; is < jsonArray.length(); is++) {

                                                    JSONObject jsonObject = (JSONObject) jsonArray.get(is);

                                                    if (jsonObject.has("name"))
                                                        name = jsonObject.getString("name");
                                                    else
                                                        name = null;

                                                    if (jsonObject.has("amt"))
                                                        amount = jsonObject.getString("amt");
                                                    else
                                                        amount = null;

                                                    if (amount != null && (!(amount.equals("0") || amount.equals("0.00") || amount.equals("00.00")))) {

                                                        messageBuilder.append(name).append(formatAmount(amount)).append("\n");

                                                    }
                                                    AppUtils.logDebug("Name is ::" + name + "  amt is ::" + amount);
                                                }
                                            }

                                            AppUtils.logDebug("size new igst count is ::" + (jsonArray != null ? jsonArray.length() : 0));

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            AppUtils.logDebug("Error is occur ::" + e.getMessage());
                                        }

                                    } else {

                                        if (cursor.getString(3) != null && !(cursor.getString(3).equals("0"))) {
                                            messageBuilder.append("CGST :").append(formatAmount(cursor.getString(3))).append("\n")
                                                    .append("SGST :").append(formatAmount(cursor.getString(4))).append("\n");
                                        } else if (cursor.getString(5) != null && !(cursor.getString(5).equals("0"))) {

                                            messageBuilder.append("IGST :").append(formatAmount(cursor.getString(5))).append("\n");
                                        } else if (cursor.getString(1) != null && !(cursor.getString(1).equals("0"))) {
                                            messageBuilder.append(cursor.getString(0).toUpperCase()).append(" : ").append(formatAmount(cursor.getString(1))).append("\n");
                                        }
                                    }

                                    if (cursor.getString(1) != null && !(cursor.getString(1).equals("0"))) {
                                        messageBuilder.append(cursor.getString(0).toUpperCase()).append(" : ").append(formatAmount(cursor.getString(1))).append("\n");
                                    }
                                } while (cursor.moveToNext());
                            }
                        }
                    }
                } else if (i == 4) {

                    //not in use

                } else if (i == 5) { // narration, or the payment mode for short vouchers

                    items = new ArrayList<>();

                    if (lists.size() > 5) {

                        if (cursor.getCount() > 0) {
                            if(cursor.moveToFirst()) {
                                do {
                                    // Empty or null narration rows are skipped so that no bare
                                    // label is printed.
                                    if (cursor.getString(0) != null && !(cursor.getString(0).equals(""))) {

                                        messageBuilder.append("Narration : ").append(cursor.getString(0)).append("\n\n");

                                    }
                                } while (cursor.moveToNext());
                            }
                        }

                    } else {

                        if (cursor.getCount() > 0) {
                            if(cursor.moveToFirst()) {
                                do {
                                    if (cursor.getString(0) != null && !(cursor.getString(0).equals(""))) {

                                        // Empty or null payment modes are skipped in the same way.
                                        messageBuilder.append("Payment Through : ").append(cursor.getString(0)).append("\n");
                                    }
                                } while (cursor.moveToNext());
                            }
                        }
                    }
                }
                }

                // A closing text other than "0" replaces the "Regards" sign-off; "0" acts as
                // switched off. With no closing text and a null senderName, no sign-off is added.
                if (closingText !=null && !(closingText.equals("0"))) {

                    messageBuilder
                            .append(closingText)
                            .append("\n\n\n");

                } else {
                    if (senderName != null) {
                        messageBuilder.append("\n");
                        messageBuilder
                                .append("Regards,").append("\n")
                                .append(senderName)
                                .append("\n\n");
                    }
                }

                // The time stamp uses the same calendar as the greeting, so the two always agree.
                messageBuilder.append("Date : ").append(displayDateFormat.format(calendar.getTime())).append(" - ").append(timeFormat.format(calendar.getTime())).append("\n\n");

            }catch (Exception e)
            {
                // Any exception in the block above, such as a bad date in column 4 or a null
                // voucher name, ends the task here. The intent is returned before its type and
                // text are set.
                return shareIntent;
            }

            try {
                // Only the value "1" suppresses the footer. Null or any other value adds it.
                if (footerEnabled != null) {
                    if (!(footerEnabled.equals("1"))) {

                        messageBuilder.append(" For any queries please contact office.")
                                .append("\n\n")
                                .append("Sent through Tally inspec App\n+91 90000 00000");
                    }
                } else {
                    messageBuilder.append(" For any queries please contact office.")
                            .append("\n\n")
                            .append("Sent through Tally inspec App\n+91 90000 00000");
                }
            }catch (Exception e)
            {
                // A footer failure is only logged. The message built so far is still shared.
                try {
                    AppUtils.logDebug("why cant set footer value.bcz ?" + e.getMessage());
                }catch (Exception e1)
                {
                    return shareIntent;
                }
            }


            // Type and text are set last, so a message cut short by the footer step is still
            // attached.
            try {
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, messageBuilder.toString());
            } catch (Exception ex) {

            }

            return shareIntent;
        }

        @Override
        protected void onPostExecute(Intent intent) {
            super.onPostExecute(intent);

            AppUtils.logDebug("Pass the intent ::value  " + intent);
            AppUtils.logDebug("builers count in string:: in post exceuted " + messageBuilder.toString());

            // The null check covers a task that failed before the intent was created.
            // resolveActivity returns null when no installed app accepts plain text, and that case
            // gets the toast instead of a chooser.
            if (intent != null && intent.resolveActivity(context.getPackageManager()) != null) {

                context.startActivity(Intent.createChooser(intent, "Share the voucher through"));
            } else {
                AppUtils.showToast(context, "Something went wrong please try again !!!");
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Background task that builds the PDF. The aborted flag is fixed when the task is constructed.
     */
    class PdfBuildTask extends AsyncTask<Void, Void, Intent> {

        boolean aborted = false;
        /**
         * Times Roman at 9 points with underline, created once per task.
         */
        Font timesFont = new Font(Font.FontFamily.TIMES_ROMAN, 9f, Font.UNDERLINE);

        public PdfBuildTask(boolean aborted) {
            this.aborted = aborted;
        }

    }

}
