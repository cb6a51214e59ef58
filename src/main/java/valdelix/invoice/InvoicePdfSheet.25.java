package valdelix.invoice;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.View;
import com.valdelix.PdfViewer;

import java.io.File;
import java.util.ArrayList;
import valdelix.AppUtils;
import valdelix.model.RecordItem;
import valdelix.print.FilePrintAdapter;

public class InvoicePdfSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements View.OnClickListener
{
    /**
     * These flags are static, so every sheet instance shares them. onPostExecute restores
     * false/false/true.
     */
    public static boolean isHasDiscountColumn = false;
    public static boolean isHasRateColumn = false;
    public static boolean hasSameUom = true;

    String customerId = null;
    String voucherNumber;
    String resolvedMasterId;
    String amountType;
    String bankAccountDetails = null;
    Context context;
    File pdfFile = null;
    public String viewMode = null;
    FilePrintAdapter invoiceSettings;

    int rowOffset = 0;
    int itemCount = 0;
    int columnSpan = 0;

    double totalQuantity;
    Double centralTaxSum;
    Double stateTaxSum;

    ArrayList<ArrayList<RecordItem>> pages;
    ArrayList<RecordItem> currentPage2;
    private int currentPage = 0;
    private int pageIndex = 0;

    ArrayList<RecordItem> buyerRows;
    ArrayList<RecordItem> igstRows;
    ArrayList<RecordItem> orderRefRows;
    ArrayList<RecordItem> detailRows;
    ArrayList<RecordItem> cessRows;
    ArrayList<RecordItem> discountRows;
    String voucherNo;

    class PdfBuildTask extends AsyncTask<Void, Void, Intent>
    {
        // when set, the generated PDF is sent to the printer instead of the viewer
        boolean aborted = false;

        // 2 for central/state tax, 1 for integrated tax, 0 otherwise
        public int countTaxType()
        {
            int count = 0;
            String name = loadGstHeader();

            AppUtils.logDebug("name of central_state_tax ::" + name);
            // The count stays 0 for a null header or any other name, and the matching is exact and
            // case-sensitive.
            if(name != null) {
                if (name.equals("Central Tax") || name.equals("State Tax")) {
                    count = 2;
                }
                else if (name.equals("Integrated Tax")) {
                    count = 1;
                }
            }
            AppUtils.logDebug("count value is ::" + count);
            return count;
        }

        @Override
        protected void onPostExecute(Intent intent) {
            try
            {
                // All totals, counters, page cursors and static column flags go back to their
                // defaults before dispatch. This reset runs even when the dispatch below then
                // fails.
                totalQuantity = 0;
                centralTaxSum = 0.0;
                stateTaxSum = 0.0;
                itemCount = 0;
                columnSpan = 0;
                rowOffset = 0;
                currentPage = 0;
                pageIndex = 0;

                isHasDiscountColumn = false;
                isHasRateColumn = false;
                hasSameUom = true;

                // Each list is cleared only if it exists, and a null list stays null.
                if (pages != null && pages.size() > 0) {
                    pages.clear();
                }

                if (currentPage2 != null && currentPage2.size() > 0) {
                    currentPage2.clear();
                }

                if (buyerRows != null && buyerRows.size() > 0) {
                    buyerRows.clear();
                }

                if (igstRows != null && igstRows.size() > 0) {
                    igstRows.clear();
                }

                if (orderRefRows != null && orderRefRows.size() > 0) {
                    orderRefRows.clear();
                }

                if (detailRows != null && detailRows.size() > 0) {
                    detailRows.clear();
                }

                if (cessRows != null && cessRows.size() > 0) {
                    cessRows.clear();
                }

                if (discountRows != null && discountRows.size() > 0) {
                    discountRows.clear();
                }

                // Master id "2" with a non-null amount type shares the invoice via WhatsApp
                // instead of printing or viewing it. The intent is only checked for a handler here
                // and is never started.
                if (resolvedMasterId != null && resolvedMasterId.equals("2") && amountType != null) {
                    if (intent != null && intent.resolveActivity(context.getPackageManager()) != null) {
                        AppUtils.shareViaWhatsApp(context, customerId, amountType);
                    } else {
                        AppUtils.showToast(context, "You may not have proper data to share !!!");
                    }
                } else {
                    if (intent != null && intent.resolveActivity(context.getPackageManager()) != null) {
                        if (aborted) {
                            PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
                            try {
                                // The same customerId value feeds the print adapter here and the
                                // "my_path" extra for the viewer.
                                invoiceSettings = new FilePrintAdapter(context, customerId);
                                printManager.print("Document", invoiceSettings, new PrintAttributes.Builder().build());
                            } catch (Exception e1) {
                                // A print failure is only logged and shows the user no toast.
                                AppUtils.logDebug("why error?? " + e1.getMessage());
                            }
                        } else {
                            if (viewMode != null && viewMode.equals("view_bill")) {
                                // Dots in the voucher number become hyphens in the "vch_no" extra,
                                // so "12.3" is sent as "12-3". The view_bill mode reads voucherNo,
                                // and every other mode reads voucherNumber.
                                context.startActivity(new Intent(context, PdfViewer.class).putExtra("my_path", customerId).
                                        putExtra("vch_no", voucherNo.contains(".") ? voucherNo.replace(".", "-") : voucherNo));
                            } else {
                                context.startActivity(new Intent(context, PdfViewer.class).putExtra("my_path", customerId).
                                        putExtra("vch_no", voucherNumber.contains(".") ? voucherNumber.replace(".", "-") : voucherNumber));
                            }
                        }
                    }
                    else {
                        AppUtils.showToast(context, "You may not have proper data to share !!!");
                    }
                }
            }catch (Exception e){
                AppUtils.showToast(context, "Couldn't load PDF Please try again later");
                AppUtils.logDebug("onPostExecute ERROR:: " + e.getMessage());
            }
        }
    }
}
