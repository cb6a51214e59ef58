package valdelix.invoice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import androidx.core.content.FileProvider;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import valdelix.AppUtils;

public class InvoicePdfSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements View.OnClickListener {
    int lineCount;
    String voucherNumber;
    String customerName;
    String billCustomerName;
    String voucherNo;
    PdfPTable pdfTable;
    int destinationLength;
    Context context;
    String customerId = null;
    String closingText = null;
    String senderName = null;
    public String documentType = null;
    public String viewMode = null;
    PdfWriter pdfWriter;
    String companyName2 = null;
    public String companyName4 = null;
    int rowsPerPage = 18;
    String consigneeLabel;

    class PdfBuildTask extends AsyncTask<Void, Void, Intent> {
        @Override
        protected Intent doInBackground(Void... voids) {
            try {
                Intent share = null;
                StringBuilder s = new StringBuilder();
                File outputDirectory = new File(Environment.getExternalStorageDirectory(), "tishare");
                if (!outputDirectory.exists()) {
                    outputDirectory.mkdir();
                }

                String timeStamp = new SimpleDateFormat("ddMMHHmmssyyyy", Locale.getDefault()).format(new Date());
                String invoice_filename = null;
                if (viewMode != null && viewMode.equals("view_bill")) {
                    invoice_filename = billCustomerName + "- INVOICE" + voucherNo;

                } else {
                    // When viewMode is not "view_bill", documentType must be non-null, or equals
                    // throws and the task returns null.
                    if (documentType.equals("Quotation")) {
                        invoice_filename = customerName + "- QUOTATION" + voucherNumber;
                    } else if (documentType.equals("Sales Return")) {
                        invoice_filename = customerName + "- SALES RETURN" + voucherNumber;
                    } else if (documentType.equals("Closing Stock Entry")) {
                        invoice_filename = customerName + "- CLOSING STOCK" + voucherNumber;
                    } else if (documentType.equals("Sales Order")) {
                        invoice_filename = customerName + "- Sales Order" + voucherNumber;
                    } else {
                        invoice_filename = customerName + "- INVOICE" + voucherNumber;
                    }
                }

                AppUtils.logDebug("Cus_name:: " + customerName + " Invoice_no:: " + voucherNumber);
                AppUtils.logDebug("Cus_name:: " + billCustomerName + " Invoice_no:: " + voucherNo);


                // Create the .pdf file and set the file name
                if (invoice_filename.contains("/")) {
                    // A slash would be read as a subdirectory, so "A/B. Ltd- INVOICE12/3" becomes
                    // "A-B- Ltd- INVOICE12-3" after both replacements.
                    invoice_filename = invoice_filename.replace("/", "-");

                }
                // to remove the dots in the pdf name before creating the invoice
                if (invoice_filename.contains(".")) {
                    invoice_filename = invoice_filename.replace(".", "-");
                }

                File pdf_file = new File(outputDirectory, invoice_filename + ".pdf");
                // passing the pdf_filepath to the build pdf method
                customerId = pdf_file.getPath();

                AppUtils.logDebug("Total Number of items is :: " + lineCount);
                // A failed PDF build is only logged here; the share intent is still built for the
                // same path.
                try {
                    //// MULTI PAGE PDF CREATION
                    if (lineCount >= 6) {
                        createPdf(customerId);
                        AppUtils.logDebug(" the count of the central tax of the rows is greater than 6 :: " + lineCount);

                    } else {
                        ///SINGLE PAGE PDF CREATION
                        createPdf2(customerId);
                        AppUtils.logDebug(" the count of the central tax of the rows is less than 6 :: " + lineCount);

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (DocumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Get file stream from path
                share = new Intent(Intent.ACTION_SEND);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    share.setType("application/pdf");
                    File outputPath = new File(Environment.getExternalStorageDirectory(), "tishare");
                    // Removing the storage prefix leaves "/name.pdf", which is joined under
                    // tishare again, so the File passed to FileProvider points at the same PDF.
                    File media = new File(outputPath, customerId.replace("/storage/emulated/0/tishare", ""));
                    // getUriForFile throws IllegalArgumentException when the file is outside the
                    // provider's configured paths; the outer catch then makes this task return
                    // null.
                    Uri pdfUri = FileProvider.getUriForFile(context, "com.valdelix.fileprovider", media);
                    share.putExtra(Intent.EXTRA_STREAM, pdfUri);
                    // Grant permission to the receiving app
                    share.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {

                    if (customerId != null) {
                        File pdfFile = new File(customerId);
                        share.setType("application/pdf");
                        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
                    }

                }

                if (closingText != null && !closingText.equals("0")) {
                    s.append(closingText);
                    s.append("\n\n\n");
                } else {
                    if (senderName == null) {
                        return share;
                    }
                    s.append("\n");
                    s.append("Regards,");
                    s.append("\n");
                    s.append(senderName);
                    s.append("\n\n");
                }
                return share;
            } catch (Exception e) {
                AppUtils.logDebug("doInBackground ERROR:: " + e.getMessage());
                // A null result means the share intent could not be built.
                return null;
            }
        }

    }
    }
