package valdelix;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.valdelix.R;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import valdelix.data.SettingsDao;
import valdelix.model.RecordItem;

/**
 * Shows one voucher, builds its PDF tables and offers map, mail and share actions from a floating
 * menu. Data comes from onlineDb, keyed by masterId.
 */
public class ViewBill extends AppCompatActivity implements View.OnClickListener {
    String voucherNo;

    // Declare the variables for UI components
    FloatingActionButton shareButton;
    FloatingActionButton fabEmail;
    String voucherDate;
    FloatingActionButton fabLocation;
    int accountGroup;
    ArrayList<RecordItem> items;
    SettingsDao settingsDao;
    ValdeLixDatabaseHelper dbHelper;
    SQLiteDatabase offlineDb;
    SQLiteDatabase onlineDb;
    BillPageEventHelper pageEvent;
    PdfPTable headerTable;
    PdfPCell pdfCell;
    PdfPTable itemsTable;
    Font headingFont;
    Font titleFont;
    Font bodyFont;
    BigDecimal grossAmount;
    Font boldFont;
    Font smallFont;
    Font amountFont;
    Font footerFont;
    ArrayList<RecordItem> billItems2;

    //Declare the variables for the popup menu items
    ArrayList<FloatingActionButton> fabList;
    PdfPTable footerTable;
    ImageView arrowIcon;
    CoordinatorLayout coordinatorLayout;
    ConstraintLayout constraintLayout;
    String narration = null;
    /**
     * Overwritten by every voucher fetch with the parent of the last matched row.
     */
    public String voucherParent = null;
    public String masterId = null;
    public String currencySymbol = null;
    String companyName = null;
    String bankAccountDetails = null;
    String vchId = null;
    String partyName = null;
    /**
     * addCell compares this with "6" to switch all table text to italic.
     */
    String vouchertype = "1";
    String billTitle = null;
    String smtId;
    String bankText;

    private void navigateToLocation(int position) {
        // Retrieve the item for the clicked action
        RecordItem billItem = billItems2.get(position);

        Intent intent;
        // The coordinate lookup runs only when more than nine bill items exist. Shorter lists only
        // search by the clicked item's text.
        if (billItems2.size() > 9) {
            String latitude = null;
            String longitude = null;
            String name = null;

            // Extract latitude, longitude, and bill name from bill items
            for (int i = 0; i < billItems2.size(); i++) {
                RecordItem item = billItems2.get(i);

                // Titles must equal "lat", "long" and "Name" exactly. If a title repeats, the last
                // occurrence wins.
                if (item.getTitle().equals("lat")) {
                    latitude = item.getSubtitle();
                }
                if (item.getTitle().equals("long")) {
                    longitude = item.getSubtitle();
                }
                if (item.getTitle().equals("Name")) {
                    name = item.getSubtitle();
                }
            }

            // Check if latitude and longitude are available
            if (latitude != null && !latitude.equals("") && !latitude.equals("0") &&
                    longitude != null && !longitude.equals("") && !longitude.equals("0")) {

                // Create a geo URI with latitude, longitude, and name
                Uri gmmIntentUri = Uri.parse("geo:" + "0,0?q=" + latitude + "," + longitude + "(" + name + ")");
                // Coordinates take priority over the clicked item's text. With lat 12.9, long 77.6
                // and name Shop the URI is "geo:0,0?q=12.9,77.6(Shop)". The 0,0 is ignored when q
                // is present, and the parenthesised name labels the pin.
                intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Pinning the package avoids a chooser. Without that app, resolveActivity returns
                // null and the toast is shown instead.
                intent.setPackage("com.google.android.apps.maps");

                // Check if an activity can handle the intent and start it
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    AppUtils.showToast(this, "Cannot locate at this moment");
                }

                return;
            } else if (billItem.getSubtitle() != null && !billItem.getSubtitle().equals("-")
                    && !billItem.getSubtitle().equals("")) {

                // Log the place that is being moved to
                AppUtils.logDebug("Moving place " + billItem.getSubtitle());

                // Create a geo URI with the subtitle as the place
                Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(billItem.getSubtitle()));
                intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                intent.setPackage("com.google.android.apps.maps");

                // Check if an activity can handle the intent and start it
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    AppUtils.showToast(this, "Cannot locate at this moment");
                }
            } else {
                // Animate the location button if no place is available
                animateButton(fabLocation);
            }
        } else {
            // "-" is the placeholder for an empty field and is treated the same as null or "".
            if (billItem.getSubtitle() != null && !billItem.getSubtitle().equals("-")
                    && !billItem.getSubtitle().equals("")) {

                // Log the place that is being moved to
                AppUtils.logDebug("Moving place " + billItem.getSubtitle());

                // Create a geo URI with the subtitle as the place
                Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(billItem.getSubtitle()));
                intent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                intent.setPackage("com.google.android.apps.maps");

                // Check if an activity can handle the intent and start it
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    AppUtils.showToast(this, "Cannot locate at this moment");
                }
            } else {
                // Animate the location button if no place is available
                animateButton(fabLocation);
            }
        }
    }

    private void sendEmail(int position) {
        // Retrieve the item for the clicked action
        RecordItem recordItem = billItems2.get(position);
        // The subtitle only decides whether mail is possible; the recipient address is taken from
        // the item's title.
        if (recordItem.getSubtitle() != null && !recordItem.getSubtitle().equals("-")) {

            // Create an intent to send an email with the title as the recipient
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + recordItem.getTitle())); // only email apps should handle this

            // Check if an activity can handle the intent and start it
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                AppUtils.showToast(this, "You may not have proper mail sender");
            }
        } else {
            // Animate the email button if no recipient is available
            animateButton(fabEmail);
        }
    }

    private void toggleFabMenu() {
        // Check the current rotation state of the arrow icon
        if (arrowIcon.getRotation() == 0f) {
            // Rotate the arrow icon by 225 degrees with an animation duration of 500ms
            arrowIcon.animate().rotation(225f).setDuration(500).start();
            // Loop through the list of FAB icons and animate them

            for (int index = 0; index < fabList.size(); index++) {
                fabList.get(index).animate().alpha(1f) // Set the alpha to fully visible
                        .scaleX(1f) // Set the scale on the X-axis to full size
                        .scaleY(1f) // Set the scale on the Y-axis to full size
                        .setInterpolator(new OvershootInterpolator()) // Apply an interpolator for bounce effect
                        .setDuration(500 + (index * 100)) // Set a staggered animation duration based on the item's index
                        .start();
            }
        } else if (arrowIcon.getRotation() == 225f) {
            // Rotate the arrow icon back to the initial position with an animation duration of 500ms
            arrowIcon.animate().rotation(0f).setDuration(500).start();
            // Loop through the list of FAB icons in reverse order and animate them

            for (int index = fabList.size() - 1; index > -1; index--) {
                fabList.get(index).animate().alpha(0f) // Set the alpha to fully transparent
                        .scaleX(0f) // Set the scale on the X-axis to zero
                        .scaleY(0f) // Set the scale on the Y-axis to zero
                        .setDuration(500 + ((fabList.size() - (index + 1)) * 100)) // Set a staggered animation duration based on the item's reverse index
                        .start();

            }
        }
    }

    private void animateButton(FloatingActionButton fab) {
        // Load the scale animation
        Animation scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.fab_animation);
        // Set the duration for the animation
        scaleAnimation.setDuration(100);
        // Start the animation on the provided FAB
        fab.startAnimation(scaleAnimation);
    }

    /**
     * The address gets no trailing newline. Unless add ends with one, "GSTIN/UIN" continues on the
     * same line, e.g. "Main StGSTIN/UIN   :X".
     */
    private String buildAddress(String add, String state, String code, String gstNumber) {
        StringBuilder ledAddress = new StringBuilder();

        // Append the address if it is not null or empty
        if (add != null && !add.equals("")) {
            ledAddress.append(add);
        }

        // Append the GSTIN/UIN if it is not null or empty and not a blank space
        if (gstNumber != null && !gstNumber.equals("") && !gstNumber.equals(" ")) {
            ledAddress.append("GSTIN/UIN   :" + gstNumber);
            ledAddress.append("\n");
        }

        // Append the State Name and Code if the state is not null or empty
        if (state != null && !state.equals("")) {
            if (code != null && !code.equals("")) {
                ledAddress.append("State Name   :" + state + "," + "Code :" + code);
            } else {
                ledAddress.append("State Name   :" + state);
            }
            ledAddress.append("\n");
        }

        // Return the final address string
        return ledAddress.toString();
    }

    private void loadVoucherDetails(ArrayList<RecordItem> voucherItems) {
        ShareVoucherTask shareVoucherTask = new ShareVoucherTask();
        shareVoucherTask.execute(voucherItems);
    }

    private void exportPdf(boolean isSharePdf) {
        BillPdfTask billPdfTask = new BillPdfTask(isSharePdf);
        // The task takes no input; an empty argument array is passed.
        Void[] params = new Void[]{};
        billPdfTask.execute(params);
    }

    /**
     * The item at index 0 and items 2 to 4 must all exist. The list needs at least five entries
     * whenever it is non-null, because get(4) and get(3) are reached in the call even when get(2)
     * alone passes.
     */
    private void addAddressRow() {
        // Check if the items for invoice are not null and the respective fields are not empty or "-"
        if (billItems2 != null &&
                (billItems2.get(2).getSubtitle() != null &&
                        !billItems2.get(2).getSubtitle().equals("-") ||
                        billItems2.get(3).getSubtitle() != null &&
                                !billItems2.get(3).getSubtitle().equals("-") ||
                        billItems2.get(4).getSubtitle() != null &&
                                !billItems2.get(4).getSubtitle().equals("-"))) {

            // Start the export with the required parameters
            startExportTask(
                    billItems2.get(0).getSubtitle(),
                    billItems2.get(2).getSubtitle(),
                    billItems2.get(4).getSubtitle(),
                    billItems2.get(3).getSubtitle()
            );
        } else {
            // Animate the share button if the fields are empty
            animateButton(shareButton);
        }
    }

    private void showVouchers() {
        // Check if the items for invoice are not null and have items
        if (items != null && items.size() > 0) {
            loadVoucherDetails(items);
        } else {
            // Show a toast if no voucher is found for the invoice number
            AppUtils.showToast(this, "No voucher found for this invoice no");
        }
    }

    /**
     * Null, "" and "0" become a zero formatted to two decimals. Any other string, such as "12.5",
     * is shown unchanged after the symbol.
     */
    private String formatAmount(String amount) {
        if (amount == null || amount.equals("0") || amount.equals("")) {
            amount = AppUtils.formatTwoDecimals(0.0f);  // Format as two decimals
        }
        String formattedAmount = currencySymbol + " " + amount;

        return formattedAmount;
    }

    /**
     * Same rules as formatAmount: null, "" and "0" become a two-decimal zero and other values pass
     * through unchanged.
     */
    private String formatAmountText(String amount) {
        if (amount == null || amount.equals("0") || amount.equals("")) {
            // Use a zero amount formatted to two decimal places
            amount = AppUtils.formatTwoDecimals(0.0f);
        }
        String formattedAmountText = currencySymbol + " " + amount;

        return formattedAmountText;
    }

    /**
     * Voucher type "6" forces italic 9pt text on every cell and overrides the bold flag. Other
     * types use bold or normal 10pt.
     */
    private void addCell(String content, PdfPTable table, int alignJustify, boolean isLeftAlignOrSum, Font underline) {
        Font boldFont = new Font(Font.FontFamily.HELVETICA, 10f, Font.BOLD);
        Font notBoldFont = new Font(Font.FontFamily.HELVETICA, 10f, Font.NORMAL);
        Font italicFont = new Font(Font.FontFamily.HELVETICA, 9f, Font.ITALIC);
        PdfPCell cell = null;

        // Apply the appropriate font style based on vouchertype and isLeftAlignOrSum
        if (!vouchertype.equals("") && vouchertype.equals("6")) {
            cell = new PdfPCell(new Phrase(content, italicFont));
        } else if (isLeftAlignOrSum) {
            Phrase phrase = new Phrase(content, boldFont);
            cell = new PdfPCell(phrase);
        } else {
            cell = new PdfPCell(new Phrase(content, notBoldFont));
        }

        // Set horizontal and vertical alignment of the cell based on alignJustify value
        if (alignJustify == 0) {
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_LEFT);
        } else if (alignJustify == 1) {
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell.setVerticalAlignment(Element.ALIGN_RIGHT);
        } else if (alignJustify == 2) {
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_CENTER);
        }

        // iText border bits are TOP=1, BOTTOM=2, LEFT=4 and RIGHT=8, so 12 is 4+8. Stacked rows
        // then form continuous column lines with no horizontal rules between them.
        cell.setBorder(12); // Left and right borders only
        cell.setPaddingLeft(5f); // Set the padding for the cell
        table.addCell(cell); // Add the cell to the table

    }

    /**
     * underline 0 draws left and right borders only; any other value draws all four.
     */
    private void addAlignedCell(String content, PdfPTable table, int alignJustify, boolean isLeft, int underline, Font headerFont) {
        // Initialize the PdfPCell variable to null
        PdfPCell cell = null;

        // Both branches use the given font
        if (isLeft) {
            cell = new PdfPCell(new Phrase(content, headerFont));
        } else {
            cell = new PdfPCell(new Phrase(content, headerFont));
        }

        // Set the horizontal and vertical alignment based on the justify parameter
        if (alignJustify == 0) {
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_LEFT);
        } else if (alignJustify == 1) {
            cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cell.setVerticalAlignment(Element.ALIGN_RIGHT);
        } else if (alignJustify == 2) {
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_CENTER);
        }

        // Set the border of the cell based on the underline parameter
        if (underline == 0) {
            cell.setBorder(12);
        } else {
            // 15 is 1+2+4+8, a fully boxed cell. Any nonzero underline value selects it, not just
            // 1.
            cell.setBorder(15);
        }

        // Set the padding from the left for the cell
        cell.setPaddingLeft(5);

        // Add the built cell to the table
        table.addCell(cell);
    }

    /**
     * bankAccountDetails is matched against ledger.master_id. Each row yields
     * "name\naccount\nbranch & IFSC" with no separator before the next row. A NULL column appends
     * the text "null", and no match returns "".
     */
    public String getBankDetails() {
        StringBuilder stringBuilder = new StringBuilder();
        String selectQuery = "select " + "cus_name" + "," + "bank_acc_no" + "," + "bank_branch" + ","
                + "bank_ifs_code" + " " + "from " + "ledger" + " " + "where master_id = ? ";
        Cursor query2Cursor = onlineDb.rawQuery(selectQuery, new String[]{bankAccountDetails});

        // Check if the cursor contains data
        if (query2Cursor.getCount() > 0 && query2Cursor.moveToFirst()) {
            do {
                // Append the details to the StringBuilder
                stringBuilder.append(query2Cursor.getString(0)); // cus_name
                stringBuilder.append("\n");
                stringBuilder.append(query2Cursor.getString(1)); // bank_acc_no
                stringBuilder.append("\n");
                stringBuilder.append(query2Cursor.getString(2)); // bank_branch
                stringBuilder.append(" & ");
                stringBuilder.append(query2Cursor.getString(3)); // bank_ifs_code
            } while (query2Cursor.moveToNext());
        }

        // Close the cursor to free up resources
        query2Cursor.close();

        // Return the constructed string
        return stringBuilder.toString();
    }

    /**
     * Returns RecordItems tagged "0" to "6", each wrapping a cursor that is still open. Tag "2" is
     * added only when the voucher has items, so readers must match on the tag rather than the list
     * position.
     */
    public ArrayList<RecordItem> fetchInvoiceData(String voucherNumber, String partyName, String date, String voucherType) {
        // Initialize an array to store the fetched invoice items
        ArrayList<RecordItem> invoiceItems = new ArrayList<>();

        ArrayList<String> queryArgs = new ArrayList<>();
        List<String> tableColumns = getTableColumns("voucher_items", "dis_qamt");
        String query = null;
        // For a sundry party the voucher name is also matched. This adds a leading placeholder, so
        // the bind array below has seven values instead of six, in the same order as the ?s.
        if (isSundryParty(partyName)) {
            query =
                    "SELECT " + " id, " + " name, vch_no, vouc_parent as parent, vch_date, amt" + " "
                            + "FROM " + "vouchers" + " " + "WHERE name = ? AND ( vch_no = ?  OR ref_no = ?) AND vch_date = ? AND vch_type = ? "
                            + " AND  is_cancelled = ? AND master_id=? ";
        } else {
            query =
                    "SELECT " + " id, " + " name, vch_no, vouc_parent as parent, vch_date, amt" + " "
                            + "FROM " + "vouchers" + " " + "WHERE ( vch_no = ?  OR ref_no = ?) AND vch_date = ? AND vch_type = ? "
                            + " AND  is_cancelled = ? AND master_id=? ";
        }
        String query1 = null;
        // Construct the SQL query to fetch invoice items
        if (tableColumns.contains("dis_qamt")) {
            query1 =
                    "SELECT " + "item_name, " + DbConstants.ITEM_QTY + ", item_rate, dis_rate, item_hsn, "
                            + "item_gst, " + " item_invoice_price,dis_qamt,stock_id,master_id,id  " + " "
                            + "FROM " + "voucher_items" + " " + "WHERE vch_id = ?";
        } else {
            query1 =
                    "SELECT " + "item_name, " + DbConstants.ITEM_QTY + ", item_rate, dis_rate, item_hsn, "
                            + "item_gst, " + " item_invoice_price " + " "
                            + "FROM " + "voucher_items" + " " + "WHERE vch_id = ?";
        }
        String query2 =
                "SELECT " + "sum(item_invoice_price) as net_price" + " "
                        + "FROM " + "voucher_items" + " " + "WHERE  vch_id = ?";

        // The inner join to ledger drops voucher_ledger lines whose party_id has no ledger row.
        // Under SQL's NOT IN rules, a single NULL stock_account among this voucher's items makes
        // the filter exclude every line.
        String query3 =
                "select " + "voucher_ledger" + "." + "l_name" + ", "
                        + "voucher_ledger" + "." + "l_amt" + "," + "voucher_ledger" + "." + "party_id" + " from " + "vouchers" + " \n"
                        + "    inner join " + "voucher_ledger" + " on \n" + "    " + "vouchers" + ".master_id  = "
                        + "voucher_ledger" + ".master_id" + "\n" + "    inner join " + "ledger" + " on \n"
                        + "    " + "ledger" + ".master_id  = " + "voucher_ledger" + ".party_id" + "\n" + "    where "
                        + "voucher_ledger" + ".vch_id = ?  AND (" + "voucher_ledger" + ".l_name "
                        + "NOT IN (SELECT " + "voucher_items" + "." + "stock_account" + " FROM " + "voucher_items" + " WHERE "
                        + "voucher_items" + "." + "vch_id"
                        + " = ? ))\n" + "    order by " + "voucher_ledger" + "." + "id"
                        + " asc";

        String query4 =
                "select " + "vb" + "." + "bill_date" + ", "
                        + "vb" + "." + "bill_no" + ", "
                        + "vb" + "." + "bill_type" + ", "
                        + "vb" + "." + "amt" + " FROM "
                        + "voucher_bills" + " as vb" + " where vch_id = ? ";

        String query5 =
                "SELECT "
                        + "narration" + " " + "FROM " + "vouchers" + " "
                        + "WHERE id = ? ";
        // The bank row is joined to the ledger amount of the same voucher and party. The second
        // argument must be a ledger party id, and no row comes back when it is null.
        String query6 =
                "SELECT "
                        + "t1.bank_name,t1.cheque_no,t1.cheque_date,t1.transaction_type,t2.l_amt"
                        + " from voucher_bank as t1 inner join voucher_ledger as t2 on "
                        + "t2.vch_id = t1.vch_id and t2.party_id = t1.ledger_id  "
                        + "where t1.vch_id" + "= ? and t1.ledger_id" + "= ? ";
        AppUtils.logDebug("View bill q  " + query);
        AppUtils.logDebug("View bill q1 " + query1);
        AppUtils.logDebug("View bill q2 " + query2);
        AppUtils.logDebug("View bill q3 " + query3);
        AppUtils.logDebug("View bill q4 " + query4);
        AppUtils.logDebug("View bill q5 " + query5);
        AppUtils.logDebug("View bill q6 " + query6);
        // Execute the query to fetch voucher data
        Cursor resultCursor = null;
        if (isSundryParty(partyName)) {
            resultCursor =
                    onlineDb.rawQuery(query, new String[]{partyName, voucherNumber, voucherNumber, date,
                            voucherType, String.valueOf(accountGroup), masterId});
        } else {
            resultCursor =
                    onlineDb.rawQuery(query, new String[]{voucherNumber, voucherNumber, date, voucherType,
                            String.valueOf(accountGroup), masterId});
        }

        int count = resultCursor.getCount();

        String voucherId = null;
        String name = null;
        // When several vouchers match, the last row's id and parent win. When none match,
        // voucherId stays null and is still bound into every later query.
        if (count > 0 && resultCursor.moveToFirst()) {
            do {
                voucherId = resultCursor.getString(0);
                voucherParent = resultCursor.getString(3);
                AppUtils.logDebug("MY SALE ID " + voucherId);
            } while (resultCursor.moveToNext());
        }

        // Store the voucher data in the invoiceItems array list
        invoiceItems.add(new RecordItem(
                "0", //VOUCHER DATA
                resultCursor));

        // Execute the query to fetch item data
        Cursor itemCursor = onlineDb.rawQuery(query1, new String[]{voucherId});
        invoiceItems.add(
                new RecordItem("1", //ITEM DATA
                        itemCursor));

        // Check if there are items in the voucher
        if (itemCursor != null && itemCursor.getCount() > 0) {
            // Execute the query to fetch the net amount of items
            Cursor netAmountCursor = onlineDb.rawQuery(query2, new String[]{voucherId});
            invoiceItems.add(
                    new RecordItem("2", //ITEM NET AMT DATA
                            netAmountCursor));
        }

        // Execute the query to fetch ledger data
        // Get the party id for the invoice no
        Cursor ledgerCursor = onlineDb.rawQuery(query3, new String[]{voucherId, voucherId});

        // Check if the cursor contains data
        if (ledgerCursor.getCount() > 0 && ledgerCursor.moveToLast()) {
            do {
                // Extract the party id from the result
                name = ledgerCursor.getString(2); // party_id
                AppUtils.logDebug("MY LEDGER ID " + name);
            } while (resultCursor.moveToNext());
        }
        invoiceItems.add(
                new RecordItem("3", //VOUCHER LEDGER DATA
                        ledgerCursor));

        // Execute the query to fetch bill data
        Cursor billCursor = onlineDb.rawQuery(query4, new String[]{voucherId});
        invoiceItems.add(
                new RecordItem("4", //VOUCHER BILL DATA
                        billCursor));
        // Execute the query to fetch narration
        Cursor narrationCursor = onlineDb.rawQuery(query5, new String[]{voucherId});
        invoiceItems.add(
                new RecordItem("5", //VOUCHER NARRATION DATA
                        narrationCursor));
        // Execute the query to fetch BankDetails
        Cursor bankDetailsCursor = onlineDb.rawQuery(query6, new String[]{voucherId, name});
        invoiceItems.add(
                new RecordItem("6", //VOUCHER BANK DATA
                        bankDetailsCursor));

        // Return the array list containing all fetched data
        return invoiceItems;
    }

    /**
     * The header is looked up by masterId alone. saleId and voucherParent come from the last
     * matching vouchers row.
     */
    public ArrayList<RecordItem> fetchCjVoucherData(String billNumber, String billDate, String amount, String voucherType) {
        ArrayList<RecordItem> invoiceItems = new ArrayList<>();

        String query =
                "SELECT "
                        + " id, "
                        + " name, vch_no, vouc_parent as parent, vch_date, amt"
                        + " "
                        + "FROM "
                        + "vouchers"
                        + " "
                        + "WHERE master_id = ?";
        // The WHERE clause reads voucher_bills.vch_id after a left join. Ledger lines with no bill
        // are kept only through the voucher_ledger.vch_id alternative.
        String query1 =
                "SELECT"
                        + " "
                        + "voucher_bills.bill_date, "
                        + "voucher_bills.bill_no, "
                        + "voucher_bills.bill_type, "
                        + "voucher_bills.amt, \n"
                        + "voucher_ledger.id, "
                        + "voucher_ledger.l_name, "
                        + "voucher_ledger.l_amt," + "voucher_ledger.party_id, "
                        + "voucher_ledger.master_id \n"
                        + "FROM "
                        + " voucher_ledger "
                        + "left join voucher_bills\n"
                        + " on voucher_bills.bill_ledger_id = voucher_ledger.id and "
                        + "(voucher_bills.party_id = voucher_ledger.party_id)"
                        + " and("
                        + "voucher_bills.master_id = voucher_ledger.master_id)\n"
                        + "where (voucher_bills.vch_id = ? or voucher_ledger.vch_id= ?  )  ";

        // Grouping and then taking "desc limit 1" keeps only one row: the ledger line with the
        // highest id.
        String query2 =
                "SELECT "
                        + "voucher_ledger.l_name, "
                        + "voucher_ledger.l_amt "
                        + "\nFROM "
                        + " voucher_ledger "
                        + "left join voucher_bills\n"
                        + " on voucher_bills.bill_ledger_id"
                        + " = voucher_ledger.id and  (voucher_bills.party_id = voucher_ledger.party_id)"
                        + " and(voucher_bills.master_id = voucher_ledger.master_id)\nwhere (voucher_bills.vch_id"
                        + " = ? or voucher_ledger.vch_id= ?  ) GROUP BY voucher_ledger.id,voucher_bills.bill_type"
                        + " order by voucher_ledger.id "
                        + " desc limit 1";
        String query3 =
                "SELECT "
                        + "narration"
                        + " "
                        + "FROM "
                        + "vouchers"
                        + " "
                        + "WHERE id = ? ";

        String query4 =
                "SELECT "
                        + "t1.bank_name,t1.cheque_no,t1.cheque_date,t1.transaction_type,t2.l_amt"
                        + " from voucher_bank as t1 inner join voucher_ledger as t2 on "
                        + "t2.vch_id = t1.vch_id and t2.party_id = t1.ledger_id "
                        + " where t1.vch_id"
                        + "= ? and t1.ledger_id"
                        + "= ? ";
        AppUtils.logDebug("View bill cj q  " + query);
        AppUtils.logDebug("View bill cj q1 " + query1);
        AppUtils.logDebug("View bill cj q2 " + query2);
        AppUtils.logDebug("View bill cj q3 " + query3);
        AppUtils.logDebug("View bill cj q4 " + query4);

        AppUtils.logDebug("MASTER ID::: " + masterId);
        //HEADER
        Cursor headercursor =
                onlineDb.rawQuery(query, new String[]{masterId});

        int count = headercursor.getCount();
        String saleId = null;
        if (count > 0 && headercursor.moveToFirst()) {
            do {
                saleId = headercursor.getString(0);
                voucherParent = headercursor.getString(3);
                AppUtils.logDebug("MY SALE ID " + saleId);
            } while (headercursor.moveToNext());
        }

        invoiceItems.add(
                new RecordItem("header",
                        headercursor));

        //BODY
        Cursor bodyCursor = onlineDb.rawQuery(query1, new String[]{saleId, saleId});
        String lid = null;
        // lid is the party_id (column 7) of the last body row. It becomes ledger_id in the bank
        // query, so it is null when no ledger or bill rows exist.
        if (bodyCursor.getCount() > 0 && bodyCursor.moveToLast()) {
            do {
                lid = bodyCursor.getString(7);
                AppUtils.logDebug("MY LEDGER ID " + lid);
            } while (headercursor.moveToNext());
        }

        invoiceItems.add(
                new RecordItem("body", //VOUCHER LEDGER DATA
                        bodyCursor));


        //NARRATION
        Cursor narrationcursor =
                onlineDb.rawQuery(query2, new String[]{saleId, saleId});

        // This "narration" entry holds query2's single ledger name and amount, not narration text.
        invoiceItems.add(
                new RecordItem("narration",
                        narrationcursor));


        //BANK DETAILS
        Cursor bankdetailscursor =
                onlineDb.rawQuery(query3, new String[]{saleId});

        // This "bank details" entry holds the narration from query3.
        invoiceItems.add(
                new RecordItem("bank details",
                        bankdetailscursor));


        //TOTAL
        Cursor totalcursor =
                onlineDb.rawQuery(query4, new String[]{saleId, lid});

        // This "Gross Amount" entry holds the bank and cheque rows from query4 for the party in
        // lid.
        invoiceItems.add(
                new RecordItem("Gross Amount",
                        totalcursor));


        return invoiceItems;
    }

    /**
     * Each company row appends eight lines, and a NULL column appears as "null". An unknown
     * companyName returns "".
     */
    public String getCompanyAddress() {
        StringBuilder stringBuilder = new StringBuilder();

        Cursor companyAddCursor =
                onlineDb.rawQuery(
                        "select add_1,add_2,add_3,add_4,comp_state,gst_no,email,state_code from company where company_name = ? ",
                        new String[]{companyName});

        AppUtils.logDebug("View Company name :: " + companyName);
        if (companyAddCursor.getCount() > 0 && companyAddCursor.moveToFirst()) {
            do {
                stringBuilder.append(companyAddCursor.getString(0));
                stringBuilder.append("\n");
                stringBuilder.append(companyAddCursor.getString(1));
                stringBuilder.append("\n");
                stringBuilder.append(companyAddCursor.getString(2));
                stringBuilder.append("\n");
                stringBuilder.append(companyAddCursor.getString(3));
                stringBuilder.append("\n");
                stringBuilder.append("State Name   :");
                stringBuilder.append(companyAddCursor.getString(4));
                stringBuilder.append(",Code: "+companyAddCursor.getString(7));
                stringBuilder.append("\n");
                stringBuilder.append("GSTIN/UIN" +    "    :");
                stringBuilder.append(companyAddCursor.getString(5));
                stringBuilder.append("\n");
                stringBuilder.append("E-Mail: ");
                stringBuilder.append(companyAddCursor.getString(6));
                stringBuilder.append("\n");



            } while (companyAddCursor.moveToNext());
        }

        companyAddCursor.close();
        return stringBuilder.toString();
    }

    /**
     * When several vouchers share masterId, the last row's values are kept. The fields are left
     * untouched when nothing matches.
     */
    public void loadBillData() {

        Cursor billCursor =
                onlineDb.rawQuery(" select vch_no,vch_date,ref_no,narration from vouchers where master_id=? ", new String[]{masterId});

        AppUtils.logDebug("getHeaderInfo:: "+" select vch_no,vch_date,ref_no,narration from vouchers where master_id=? ");
        if (billCursor.getCount() > 0 && billCursor.moveToFirst()) {
            do {


                voucherNo = billCursor.getString(0);
                voucherDate = billCursor.getString(1);
                // ref_no is stored in bankText.
                bankText = billCursor.getString(2);
                narration = billCursor.getString(3);
                AppUtils.logDebug("Narration content:: "+narration);


            } while (billCursor.moveToNext());
        }
        billCursor.close();
    }
}
