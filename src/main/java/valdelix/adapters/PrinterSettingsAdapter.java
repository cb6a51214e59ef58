/*
 * Lists printer and sharing settings, each row identified by a short code in its RecordItem
 * subtitle. The code picks the description text shown under the title, and the activity started
 * from the adapter's context on tap. PrinterSettingsEditor opens with a type extra for the
 * printer-name and company-details rows. ShareOutstandingConfig opens for bank details and
 * SignatureEditor for the signature row. ListCompanyLogo opens with a "pdf" extra for the PDF logo
 * and signature images.
 */
package valdelix.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valdelix.PrinterSettingsEditor;
import com.valdelix.R;
import com.valdelix.ShareOutstandingConfig;
import com.valdelix.SignatureEditor;
import valdelix.AppUtils;
import valdelix.model.RecordItem;

import java.util.ArrayList;

import valdelix.InvoiceLogo.ListCompanyLogo;

public class PrinterSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<RecordItem> items;

    /**
     * The list is held as passed, so changes the caller makes to it appear once the adapter is
     * notified.
     */
    public PrinterSettingsAdapter(Context context, ArrayList<RecordItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final RecordItem item = items.get(position);
        // onCreateViewHolder makes only this holder type, so the check passes for every holder
        // this adapter creates.
        if (holder instanceof PrinterSettingsHolder) {
            PrinterSettingsHolder rHolder = (PrinterSettingsHolder) holder;

            // A switch on a String throws NullPointerException when the subtitle is null, so bound
            // items need a subtitle. An unknown code sets neither text view, leaving whatever text
            // the view already held.
            switch (item.getSubtitle()) {
                case "pn":
                    rHolder.headView.setText(item.getTitle());
                    rHolder.descView.setText("Config your Bluetooth Printer name");
                    break;
                case "cd":
                    rHolder.headView.setText(item.getTitle());
                    rHolder.descView.setText("It will appear on top of the Receipt Bill.");
                    break;
                case "saf":
                    rHolder.headView.setText(item.getTitle());
                    rHolder.descView.setText("Customize the signature while share details and manage footer.");
                    break;
                case "pdf":
                    rHolder.headView.setText(item.getTitle());
                    rHolder.descView.setText("Choose image to set into the invoice PDF Logo");
                    break;
                case "sigpdf":
                    rHolder.headView.setText(item.getTitle());
                    rHolder.descView.setText("Choose image to set into the invoice PDF Signature");
                    break;
                case "ba":
                    try {
                        rHolder.headView.setText(item.getTitle());
                        // An address of "0" shows the default bank-details explanation, and any
                        // other non-null address is shown as the description itself. A null
                        // address leaves the description unset.
                        if (item.getAddress() != null && item.getAddress().equals("0")) {
                            rHolder.descView.setText("On selection,your bank details will be shared along with the outstanding reports.");
                        } else if (item.getAddress() != null && !item.getAddress().equals("0")) {
                            rHolder.descView.setText(item.getAddress());
                        }
                    } catch (Exception e) {
                        // Any exception from these reads is logged with its message, and binding
                        // carries on.
                        AppUtils.logDebug("why error?? " + e.getMessage());
                    }
                    break;
            }

            rHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.logDebug("clicked value:: " + item.getSubtitle());
                    // Unlike the bind switch, each branch checks for null, so a null or unknown
                    // code makes the tap do nothing.
                    if (item.getSubtitle() != null && item.getSubtitle().equals("pn")) {
                        context.startActivity(new Intent(context, PrinterSettingsEditor.class).putExtra("type", "printer_name"));
                    } else if (item.getSubtitle() != null && item.getSubtitle().equals("cd")) {
                        context.startActivity(new Intent(context, PrinterSettingsEditor.class).putExtra("type", "company_details"));
                    } else if (item.getSubtitle() != null && item.getSubtitle().equals("ba")) {
                        context.startActivity(new Intent(context, ShareOutstandingConfig.class));
                    } else if (item.getSubtitle() != null && item.getSubtitle().equals("saf")) {
                        context.startActivity(new Intent(context, SignatureEditor.class));
                    } else if (item.getSubtitle() != null && item.getSubtitle().equals("pdf")) {
                        // The same activity opens for both image rows; only the "pdf" extra
                        // differs, "1" for the logo row and "2" for the signature row.
                        context.startActivity(new Intent(context, ListCompanyLogo.class).putExtra("pdf", "1"));
                    } else if (item.getSubtitle() != null && item.getSubtitle().equals("sigpdf")) {
                        context.startActivity(new Intent(context, ListCompanyLogo.class).putExtra("pdf", "2"));
                    }
                }
            });


        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // A single row layout serves every code; only the text set in onBindViewHolder differs
        // between rows.
        View view = LayoutInflater.from(context).inflate(R.layout.printer_settings, parent, false);
        return new PrinterSettingsHolder(view);
    }

    class PrinterSettingsHolder extends RecyclerView.ViewHolder {
        TextView headView, descView;
        LinearLayout container;

        public PrinterSettingsHolder(View itemView) {
            super(itemView);
            headView = itemView.findViewById(R.id.txt_printer_head);
            descView = itemView.findViewById(R.id.txt_printer_desc);
            container = itemView.findViewById(R.id.cv_printer_details_container);

        }
    }
}
