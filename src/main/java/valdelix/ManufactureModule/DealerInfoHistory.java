/*
 * Shows one dealer's details and visit history from a JSON string passed in the launching intent,
 * and lets the user call, open a map, or share the details. onCreate parses the JSON, which holds
 * the dealer fields either inside a nested "info" string or at top level, fills the text views and
 * builds RecordItem rows from the "history" array. The menu's share item opens a dialog whose
 * option rows, handled by ShareOptionsAdapter, start one of two background tasks: VcfShareTask
 * writes a vCard file and offers it through a share chooser, and PdfExportTask renders the history
 * rows into an A4 PDF and opens it in PdfViewer or prints it. Both tasks read activity fields (the
 * text views, historyModels, dealerInfo and the date range), so they rely on onCreate having
 * filled them first.
 */
package valdelix.ManufactureModule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.itextpdf.text.Chunk;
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
import com.itextpdf.text.pdf.draw.VerticalPositionMark;
import com.valdelix.PdfViewer;
import com.valdelix.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.AppUtils;
import valdelix.model.RecordItem;
import valdelix.print.FilePrintAdapter;

public class DealerInfoHistory extends AppCompatActivity {

    /**
     * Set to this activity in bindViews; the inner tasks and adapters use it for intents, toasts
     * and the package manager.
     */
    Context context;
    /**
     * Raw JSON text from the "dealer_info" extra; PdfExportTask parses this string again on its
     * own instead of using dealerJson.
     */
    String dealerInfo = null;
    /**
     * Parsed form of dealerInfo, kept so the address click handler can read the location fields
     * again later.
     */
    JSONObject dealerJson;
    /**
     * Visit rows built from the "history" array in onCreate; PdfExportTask reads this list
     * directly, whatever is passed to its execute call.
     */
    ArrayList<RecordItem> historyModels;
    TextView nameText, mobileText, gstText, routeText, addressText, productText;
    LinearLayout gstLayout, routeLayout, addressLayout;
    RecyclerView historyList;
    DealerHistoryAdapter historyAdapter;
    /**
     * Holds the most recently built share dialog; showShareOptions replaces it on every call.
     */
    AlertDialog shareDialog = null;

    /**
     * ISO dates that decide the PDF title: equal dates give the single "On" form, different ones
     * the From/To form.
     */
    public String fromDate = null;
    public String toDate = null;

    /**
     * Makes v visible and slides it in from the left over 200 ms, overriding the duration in the
     * animation resource; the listener reacts to no event.
     */
    private void slideInView(View v){
        Animation slideIn = AnimationUtils.loadAnimation(context, R.anim.slide_left_in);
        slideIn.setDuration(200);
        slideIn.setAnimationListener(new Animation.AnimationListener(){

            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        v.setVisibility(View.VISIBLE);
        v.startAnimation(slideIn);
    }

    /**
     * Hands the three shown values to a VcfShareTask so the file write runs off the main thread;
     * the order name, mobile, address matches the indexes doInBackground reads.
     */
    private void shareContactCard(String cusName,
                                  String mobileNo,
                                  String fullAddress){

        new VcfShareTask().execute(cusName, mobileNo, fullAddress);
    }

    /**
     * Writes a vCard 3.0 file for the dealer on a background thread, then returns a send intent
     * that onPostExecute opens in a chooser. filePath carries the written path from createVcfFile
     * to the intent step.
     */
    class VcfShareTask extends AsyncTask<String, Void, Intent>{

        String filePath;

        /**
         * Returns an empty string for null or a lone "-", otherwise the filtered characters. The "
         * --- " placeholder onCreate puts in the mobile field also ends up empty, since spaces and
         * hyphens are dropped, so createVcfFile then leaves out the TEL line.
         */
        private String normalizePhone(String mobile){

            StringBuilder sb = new StringBuilder();

            if(mobile != null && !mobile.equals("-")) {
                char[] chMob = mobile.toCharArray();

                for(int i = 0; i < chMob.length; i++){
                    // Drops letters of either case, spaces, hyphens, commas, dots and semicolons;
                    // digits and all other characters, such as '+' or parentheses, are kept.
                    // Example: "+91 98765-43210" becomes "+919876543210".
                    if(!"abcdefghijklmnopqrstuvwxyz -,.;".toLowerCase().contains(String.valueOf(chMob[i]).toLowerCase())){
                        sb.append(String.valueOf(chMob[i]));
                    }
                }

                AppUtils.logDebug("Mobile No " + sb.toString());
            }else{
                sb.append("");
            }

            return sb.toString();
        }

        /**
         * Builds the card text, writes it under the external "Git/vcf" folder and returns the
         * path, or null when an IOException is thrown before the path is recorded. The name is
         * used twice: reversed into the structured N field, and with spaces turned to underscores
         * as the file name.
         */
        private String createVcfFile(String cusName,
                                   String mobileNo,
                                   String fullAddress){

            String filePath = null;
            File file;
            File[] fileList = new File[0];

            StringBuilder vcfContents = new StringBuilder();
            StringBuilder sbNameAs = new StringBuilder();

            String[] splitName;

            if(cusName.contains(" ")){
                splitName = cusName.split(" ");
            }else{
                splitName = new String[]{cusName};
            }

            AppUtils.logDebug("Count of splited name is " + splitName.length);

            // Walks the name parts from last to first, so "Ravi Kumar" becomes "Kumar Ravi " with
            // a trailing space.
            for(int i = splitName.length - 1; i > -1; i--){
                AppUtils.logDebug(i + " is " + splitName[i]);
                sbNameAs.append(splitName[i]).append(" ");
            }

            AppUtils.logDebug("N Name " + sbNameAs.toString());

            // Each space becomes a field separator and two more are padded on, filling the five N
            // fields: "Kumar Ravi " gives "Kumar;Ravi;" plus ";;", that is "Kumar;Ravi;;;", and a
            // single word "Ravi" gives "Ravi;;;".
            String structuredName = sbNameAs.toString().replace(" ", ";");
            structuredName = structuredName + ";;";

            mobileNo = normalizePhone(mobileNo);

            // vCard lines end in CRLF as the format expects; the final END line is written without
            // one.
            vcfContents.append("BEGIN:VCARD\r\n");
            vcfContents.append("VERSION:3.0\r\n");
            vcfContents.append("N:").append(structuredName).append("\r\n");
            vcfContents.append("FN:").append(cusName).append("\r\n");

            // TEL and ADR are written only when their values are non-empty, so a card can hold
            // just the two name lines.
            if(mobileNo != null && !mobileNo.equals("")) {
                vcfContents.append("TEL;TYPE=CELL:").append(mobileNo).append("\r\n");
            }

            // The whole address goes in the street slot: two empty leading fields for post box and
            // extended address, the address, then two empty fields.
            if(fullAddress != null && !fullAddress.equals("")){
                vcfContents.append("ADR;TYPE=WORK:;;").append(fullAddress).append(";;").append("\r\n");
            }

            vcfContents.append("END:VCARD");

            AppUtils.logDebug("Created VCF File is \n" + vcfContents.toString());

            try {
                // Creates the folder with any missing parents; the result of mkdirs is not
                // checked, so a failure surfaces as an IOException from FileWriter below.
                File dirPath = new File (Environment.getExternalStorageDirectory() + "/Git/vcf/");

                if (!dirPath.exists ()) {
                    dirPath.mkdirs ();
                }

                file = new File(dirPath, cusName.replace(" ", "_") + ".vcf");

                // The folder is listed only when the plain name is already taken; otherwise
                // fileList stays empty and the plain name is used.
                if(file.exists()){
                    fileList = dirPath.listFiles();
                }

                AppUtils.logDebug("List of files inside of " + dirPath + " is " + fileList.length);

                // Counts every file whose name contains the base name and appends that count: with
                // "Ravi_Kumar.vcf" present the new file is "Ravi_Kumar(1).vcf", and with that and
                // "Ravi_Kumar(1).vcf" present it is "Ravi_Kumar(2).vcf". Any other file whose name
                // contains the base name also raises the count.
                if(fileList.length > 0){
                    int count = 0;

                    for(int i = 0; i < fileList.length; i++){
                        AppUtils.logDebug("File name is " + fileList[i].getName());
                        if(fileList[i].getName().contains(cusName.replace(" ", "_"))){
                            count++;
                        }
                    }

                    file = new File(dirPath, cusName.replace(" ", "_") + "(" + count +").vcf");
                }

                AppUtils.logDebug("Exported File name is " + file.getName());

                filePath = file.getPath();

                AppUtils.logDebug("Path " + file.getPath());

                // FileWriter creates or truncates the file and encodes with the platform default
                // charset.
                FileWriter writter = new FileWriter (file);
                writter.write(vcfContents.toString ());
                writter.close ();

                AppUtils.logDebug("File Created");
            }
            catch (IOException e) {
                e.printStackTrace ();
                AppUtils.logDebug("Cannot create VCF File cause " + e.getMessage());
            }

            return filePath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Intent doInBackground(String... strings) {
            // Runs on a background thread; the file is written first and the intent then points at
            // it.
            Intent intent = new Intent(Intent.ACTION_SEND);
            Uri fileUri;

            filePath = createVcfFile(strings[0], strings[1], strings[2]);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setType("text/x-vcard");

                File root = new File(Environment.getExternalStorageDirectory(), "Git");

                // This branch rebuilds the file under external "Git" by stripping that folder's
                // own path prefix. getUriForFile only accepts the authority of a provider
                // declared by the app and a file inside one of its configured paths.
                File file = new File(root, filePath.replace(root.getPath() + "/", ""));

                fileUri = FileProvider.getUriForFile(context, "com.valdelix.fileprovider", file);

                intent.putExtra(Intent.EXTRA_STREAM, fileUri);

                AppUtils.logDebug("Data " + fileUri);

                // These grant flags let the app picked in the chooser open the content Uri;
                // setFlags replaces any flags set earlier on the intent.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                // Below 7.0 a plain file Uri is attached; if the write failed, the intent goes out
                // with no type or stream.
                if(filePath != null){
                    File file = new File(filePath);
                    intent.setType("text/x-vcard");
                    intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                }
            }

            return intent;

        }

        @Override
        protected void onPostExecute(Intent intent) {

            // The chooser appears only when some app can handle the send intent; otherwise nothing
            // is shown to the user.
            if(intent != null) {
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(Intent.createChooser(intent, "Share this contact by "));
                }
            }else{
                AppUtils.logDebug("Cannot share data at this moment");
            }

        }
    }

    /**
     * Must run before any text view is set, since it looks all of them up; it also creates the
     * empty historyModels list and prepares the RecyclerView through AppUtils.
     */
    private void bindViews(){
        context = this;
        historyModels = new ArrayList<>();

        nameText = findViewById(R.id.txt_dih_name);
        mobileText = findViewById(R.id.txt_dih_mobile);
        gstText = findViewById(R.id.txt_dih_gst);
        routeText = findViewById(R.id.txt_dih_route);
        addressText = findViewById(R.id.txt_dih_address);
        productText = findViewById(R.id.txt_dih_product);
        gstLayout = findViewById(R.id.llo_dih_gst);
        routeLayout = findViewById(R.id.llo_dih_route);
        addressLayout = findViewById(R.id.llo_dih_address);
        historyList = findViewById(R.id.rcv_dih_visit_history);

        AppUtils.setupRecyclerView(context, historyList);
    }

    /**
     * Opens a map app with a geo: query, preferring coordinates and falling back to the displayed
     * address. Any JSON or intent error is only logged, so the tap then does nothing visible.
     */
    private void openMapLocation(JSONObject locationInfo){
        try {

            String lat = null;
            String lng = null;
            String title = null;
            Uri intentUri;

            if(locationInfo.has("lat")){
                lat = locationInfo.getString("lat");
            }

            if(locationInfo.has("long")){
                lng = locationInfo.getString("long");
            }

            if(locationInfo.has("name")){
                title = locationInfo.getString("name");
            }

            // Coordinates count only when both are present, non-empty and not the string "0".
            // Example: lat "12.97", long "77.59", name "Shop A" gives
            // "geo:0,0?q=12.97,77.59(Shop%20A)", a pin with that label.
            if(lat != null && !lat.equals("") &&
                    !lat.equals("0") && lng != null &&
                    !lng.equals("") && !lng.equals("0")){

                intentUri = Uri.parse("geo:0,0?q=" + lat + "," + lng + "(" + Uri.encode(title) + ")");

                Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);

                // The intent is pinned to one package, so when that app is absent resolveActivity
                // returns null and the toast is shown instead of offering another map app.
                intent.setPackage("com.google.android.apps.maps");

                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    AppUtils.showToast(context, "Cannot locate at this moment");
                }
            }else{
                // Without coordinates the address text is searched; Uri.encode escapes spaces and
                // commas, so "12 Main St,Town" is sent as "12%20Main%20St%2CTown".
                intentUri = Uri.parse("geo:0,0?q=" + Uri.encode(addressText.getText().toString()));

                Intent intent = new Intent(Intent.ACTION_VIEW, intentUri);

                intent.setPackage("com.google.android.apps.maps");

                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    startActivity(intent);
                } else {
                    AppUtils.showToast(context, "Cannot locate at this moment");
                }
            }

        }catch (Exception e){
            AppUtils.logDebug("LOCATION ERROR: " + e.getMessage());
        }
    }

    /**
     * Joins address_1 to address_3 with commas, skipping empty parts: "12 Main St", "" and "Town"
     * give "12 Main St,Town". getString throws on a missing key and the catch returns what was
     * joined so far, so a missing address_2 drops address_3 too; an empty address_1 with a
     * non-empty address_2 leaves a leading comma.
     */
    private String buildAddressText(JSONObject dealerInfo){
        StringBuilder sb = new StringBuilder();
        try {

            if(!dealerInfo.getString("address_1").equals("")){
                sb.append(dealerInfo.getString("address_1"));
            }

            if(!dealerInfo.getString("address_2").equals("")){
                sb.append(",").append(dealerInfo.getString("address_2"));
            }

            if(!dealerInfo.getString("address_3").equals("")){
                sb.append(",").append(dealerInfo.getString("address_3"));
            }

        }catch (Exception e){
            AppUtils.logDebug("ADDRESS ISSUE: " + e.getMessage());
        }

        return String.valueOf(sb);
    }

    /**
     * Builds a new dialog on each call from the options AppUtils supplies. The header container
     * starts INVISIBLE and slides in once the dialog shows; the transparent window background
     * leaves only the inflated layout visible, and outside taps do not close it, so closing goes
     * through the option rows.
     */
    public void showShareOptions(){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.show_options_layout, null);
        RecyclerView rcvListOptions;
        ShareOptionsAdapter adapter;
        ArrayList<RecordItem> mModels = new ArrayList<>();
        ConstraintLayout cnstLayout;
        TextView txtHead;

        rcvListOptions = view.findViewById(R.id.rcv_list_options);
        rcvListOptions.setHasFixedSize(true);
        rcvListOptions.setLayoutManager(new LinearLayoutManager(context));

        mModels = AppUtils.getDealerReportOptions();

        cnstLayout= view.findViewById(R.id.cnst_options_container_head);
        cnstLayout.setVisibility(View.INVISIBLE);
        txtHead = view.findViewById(R.id.txt_head_title);

        builder.setView(view);
        shareDialog = builder.create();

        txtHead.setTextSize(15f);
        txtHead.setText("Share Details As");

        // The adapter gets the dialog and the container so a tapped row can slide the container
        // out and then cancel the dialog.
        adapter = new ShareOptionsAdapter(context, mModels, shareDialog, cnstLayout);

        rcvListOptions.setAdapter(adapter);

        shareDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                slideInView(cnstLayout);
            }
        });

        shareDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shareDialog.setCanceledOnTouchOutside(false);
        shareDialog.show();
    }

    /************************************* INNER CLASS ********************************************/

    public class ShareOptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Shows one row per share option; what a tap does is chosen by the row's RecordItem count,
         * not its title.
         */
        ArrayList<RecordItem> models;
        Context context;
        AlertDialog dialog;
        ConstraintLayout container;

        public ShareOptionsAdapter(Context context,
                                   ArrayList<RecordItem> models,
                                   AlertDialog dialog,
                                   ConstraintLayout cnstContainer){
            this.context = context;
            this.models = models;
            this.dialog = dialog;
            this.container = cnstContainer;
        }

        /**
         * Slides view out to the right over 200 ms, then hides it and cancels the dialog if it is
         * still showing. The parameters shadow the adapter fields of the same names.
         */
        private void hideWithAnimation(View view, final Context context, final AlertDialog dialog){

            Animation slideOut = AnimationUtils.loadAnimation(context, R.anim.slide_right_out);
            slideOut.setDuration(200);

            slideOut.setAnimationListener(new Animation.AnimationListener(){

                @Override
                public void onAnimationStart(Animation animation) {}

                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                    if(dialog.isShowing()){dialog.cancel();}
                }

                @Override
                public void onAnimationRepeat(Animation animation) {}
            });

            // The view stays shown while it slides out and is hidden when the 200 ms animation
            // ends: a gone view is not drawn, so its animation would never run to its end.
            view.startAnimation(slideOut);
        }

        @Override
        public int getItemCount() {
            return models.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.show_options_layout_adapter, parent, false);
            return new ShareOptionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RecordItem model = models.get(position);

            if(holder instanceof ShareOptionViewHolder){
                ShareOptionViewHolder vHol = (ShareOptionViewHolder) holder;
                vHol.captionView.setText(model.getTitle());

                vHol.optionContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Codes map as follows: 1 exports the PDF for viewing, 2 shares the vCard,
                        // 4 only closes, 3 closes through this call and then returns from the else
                        // branch, and any other value leaves the dialog open.
                        if(model.getCount() == 3){
                            hideWithAnimation(container, context, dialog);
                        }

                        if (model.getCount() == 4) {
                            // only closes the dialog
                        } else if (model.getCount() == 2) {
                            shareContactCard(nameText.getText().toString(),
                                    mobileText.getText().toString(),
                                    addressText.getText().toString());
                        } else if (model.getCount() == 1) {
                            // PdfExportTask(false) opens the result in the viewer rather than
                            // printing; the empty array given to execute is ignored because the
                            // task reads historyModels.
                            new PdfExportTask(false).execute(new ArrayList[]{});
                        }else{
                            return;
                        }

                        // Reached for codes 1, 2 and 4; the started task keeps running in the
                        // background while the dialog slides away.
                        hideWithAnimation(container, context, dialog);
                    }
                });
            }
        }

        /************************************ INNER CLASS *************************************/

        private class ShareOptionViewHolder extends RecyclerView.ViewHolder{

            TextView captionView;
            LinearLayout optionContainer;

            /**
             * Caches the caption and the clickable container so binding does not search the row
             * layout again.
             */
            public ShareOptionViewHolder(View itemView) {
                super(itemView);

                captionView = itemView.findViewById(R.id.txt_options_caption);
                optionContainer = itemView.findViewById(R.id.llo_crm_options_container);
            }
        }

    }

    /*********************************** INNER CLASS ***********************************/
    private class PdfExportTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent> {

        /**
         * Renders historyModels into a PDF under the external "tishare" folder, then starts
         * PdfViewer or prints it. filePath and reportTitle are set on the background thread and
         * read in onPostExecute, which AsyncTask runs on the main thread after doInBackground
         * returns.
         */
        String filePath = null;
        String reportTitle = null;
        FilePrintAdapter printAdapter;
        /**
         * false opens the file in PdfViewer; true sends it to the system print service.
         */
        boolean printMode = false;

        public PdfExportTask(boolean printMode) {
            this.printMode = printMode;
        }

        /**
         * Returns the written file's path, or null when any step throws, closing the stream in
         * that case. Uses fromDate and toDate for the title and dealerInfo for the header lines.
         */
        private String createPdf(ArrayList<RecordItem> mModels) {
            AppUtils.logDebug("chk _mModels size is ::" + mModels.size());
            String filename;
            File file = null;
            FileOutputStream fos = null;
            String title = "";

            Date date;
            SimpleDateFormat dft;
            SimpleDateFormat dfTime;
            JSONObject dealerObject;

            String customerName;
            String customerAddress;
            String customerGst;
            String customerProduct;
            String customerRoute;
            try {
                // mkdir creates only the last folder level, unlike the mkdirs call used for the
                // vCard folder.
                File myOutPutDir = new File(Environment.getExternalStorageDirectory(), "tishare");
                if (!myOutPutDir.exists()) {
                    myOutPutDir.mkdir();
                    AppUtils.logDebug("Pdf Directory created");
                }


                AppUtils.logDebug("from date is ::" + fromDate + "  to date is ::"+toDate);
                // Equal start and end dates give "Dealer Visit Report On <date>", otherwise the
                // From/To form; every date goes through AppUtils.reformatDateOrDash with the "dd
                // MMM yy" and "yyyy-MM-dd" patterns.
                if(fromDate.equals(toDate)){
                    String fromDateStr = AppUtils.reformatDateOrDash("dd MMM yy", "yyyy-MM-dd", fromDate);
                    title = "Dealer Visit Report On " + fromDateStr + "";
                }
                else
                    title = "Dealer Visit Report " + "From " + AppUtils.reformatDateOrDash("dd MMM yy", "yyyy-MM-dd", fromDate) + " To " + AppUtils.reformatDateOrDash("dd MMM yy", "yyyy-MM-dd", toDate) + "";


                // the file name must not contain path separators or dots
                String fileTitle = title;
                if (fileTitle.contains("/")) {
                    fileTitle = fileTitle.replace("/", "-");
                }
                if (fileTitle.contains(".")) {
                    fileTitle = fileTitle.replace(".", "-");
                }
                // The full path is built and then cut back to the part after its last '/', so the
                // file is fileTitle plus ".pdf" inside the output folder; a later report with the
                // same title overwrites it, since FileOutputStream truncates.
                filename = myOutPutDir + "/" + fileTitle + ".pdf";
                file = new File(myOutPutDir, filename.substring(filename.lastIndexOf('/') + 1));

                reportTitle = title;

                fos = new FileOutputStream(file);

                // iText writes everything added between open and close into fos, on an A4 page.
                com.itextpdf.text.Document doc = new com.itextpdf.text.Document(PageSize.A4);
                PdfWriter writer = PdfWriter.getInstance(doc, fos);
                doc.open();
                date = new Date();

                dft = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                dfTime = new SimpleDateFormat("hh:mm aa", Locale.getDefault());

                Paragraph p = new Paragraph(title + "\n");
                p.setAlignment(com.itextpdf.text.Element.ALIGN_CENTER);
                com.itextpdf.text.Font paraFont = new com.itextpdf.text.Font();
                paraFont.setSize(10);
                p.setFont(paraFont);
                doc.add(p);
                // Draws a black border rectangle with 36-point margins: A4 is 595 by 842 points,
                // so the corners sit at 36 and 595 - 36 = 559 across, and 36 and 842 - 36 = 806
                // up.
                PdfContentByte cImageString = writer.getDirectContent();
                cImageString.setColorStroke(new CMYKColor(0, 0, 0, 255));
                cImageString.moveTo(36, 806);
                cImageString.lineTo(36, 36);
                cImageString.lineTo(559, 36);
                cImageString.lineTo(559, 806);

                cImageString.closePathStroke();

                // The two JSON layouts are told apart the same way as in onCreate: a nested "info"
                // object or flat fields with "cus_name".
                dealerObject = new JSONObject(dealerInfo);

                AppUtils.logDebug("object value is :" + dealerObject.toString());

                if(dealerObject.has("info")){
                    JSONObject infoObject = new JSONObject(AppUtils.getJsonStringOrNull(dealerObject, "info"));
                    customerName = AppUtils.getJsonStringOrNull(infoObject, "name");
                    customerAddress = buildAddressText(infoObject);
                    customerGst = AppUtils.getJsonStringOrNull(infoObject, "gst_no");
                    customerProduct = AppUtils.getJsonStringOrNull(infoObject, "product");
                    customerRoute = AppUtils.getJsonStringOrNull(infoObject, "route_name");
                }else{
                    customerName = AppUtils.getJsonStringOrNull(dealerObject, "cus_name");
                    customerAddress = buildAddressText(dealerObject);
                    customerGst = AppUtils.getJsonStringOrNull(dealerObject, "gst_no");
                    customerProduct = AppUtils.getJsonStringOrNull(dealerObject, "product");
                    customerRoute = AppUtils.getJsonStringOrNull(dealerObject, "route_name");
                }

                // A VerticalPositionMark chunk acts as a separator that pushes the text after it
                // to the right edge of the line, so "Phno" and "Route Name" print right-aligned on
                // the name and address lines. The one chunk is added to both paragraphs.
                Chunk dottedLeader = new Chunk(new VerticalPositionMark());

                Paragraph pName = new Paragraph("Name: " + customerName);
                pName.add(dottedLeader);
                // The mobile number is read from the top level of the dealer JSON in both layouts.
                String mobileNo = AppUtils.getJsonStringOrNull(dealerObject, "mobile");
                if(mobileNo != null && !mobileNo.equals("")){
                    pName.add("Phno: " + mobileNo + "\n");
                }else{
                    pName.add("\n");
                }


                Paragraph pAddress = new Paragraph("Address: " + customerAddress);
                pAddress.add(dottedLeader);

                if(customerRoute != null && !customerRoute.equals("")){
                    pAddress.add("Route Name: " + customerRoute + "\n");
                }else{
                    pAddress.add("");
                }

                // Empty GST or product values become empty paragraphs, so the doc.add calls below
                // need no checks.
                Paragraph pGst;

                if(customerGst != null && !customerGst.equals("")){
                    pGst = new Paragraph("GST: " + customerGst + "\n");
                }else{
                    pGst = new Paragraph("");
                }

                pGst.setAlignment(Element.ALIGN_LEFT);

                Paragraph pProduct;

                if(customerProduct != null && !customerProduct.equals("")){
                    pProduct = new Paragraph("Product: " + customerProduct + "\n");
                }else{
                    pProduct = new Paragraph("");
                }

                pProduct.setAlignment(Element.ALIGN_LEFT);

                Paragraph pRouteName;

                if(customerRoute != null && !customerRoute.equals("")){
                    pRouteName = new Paragraph("Route Name: " + customerRoute + "\n");
                }else{
                    pRouteName = new Paragraph("");
                }

                pRouteName.setAlignment(Element.ALIGN_LEFT);

                Font nameFont = new Font();
                nameFont.setSize(10);
                pName.setFont(nameFont);

                // The same blank paragraph is added several times, each add giving one empty line.
                Paragraph blank = new Paragraph("\n");
                blank.setAlignment(Element.ALIGN_LEFT);

                doc.add(blank);
                doc.add(pName);
                doc.add(pAddress);
                doc.add(pGst);
                doc.add(pProduct);
                doc.add(blank);

                // Four columns with relative widths 10:25:80:35, total 150, so about 7%, 17%, 53%
                // and 23% of the table width; the widths array must have one entry per column.
                PdfPTable tbl = new PdfPTable(4);
                tbl.setWidthPercentage(100);                         //Width 100%
                // Header cells added as strings take this default cell, so they are centred; data
                // cells except the serial number go through addLeftAlignedCell instead.
                PdfPCell cellAlignCenter = tbl.getDefaultCell();
                cellAlignCenter.setHorizontalAlignment(Element.ALIGN_CENTER);
                cellAlignCenter.setVerticalAlignment(Element.ALIGN_MIDDLE);


                float[] columnWidths = new float[]{10, 25, 80, 35};
                tbl.setWidths(columnWidths);
                tbl.setPaddingTop(10f);

                tbl.addCell("S.No");
                tbl.addCell("Ref.Date");
                tbl.addCell("Remarks");
                tbl.addCell("User");


                // Rows are numbered from 1; a date that is null, empty or the literal "null"
                // prints as " --- ".
                for (int m = 0; m < mModels.size(); m++) {

                    RecordItem model = mModels.get(m);
                    tbl.addCell(String.valueOf((m + 1)));

                    String refDate = model.getTitle();

                    if (refDate == null || refDate.equals("") || refDate.equals("null")) {
                        refDate = " --- ";
                    } else {
                        refDate = AppUtils.reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd", model.getTitle());
                    }

                    addLeftAlignedCell(tbl, refDate);
                    // The Remarks column takes getAddress and the User column takes getSubtitle of
                    // each RecordItem.
                    addLeftAlignedCell(tbl, model.getAddress());
                    addLeftAlignedCell(tbl, model.getSubtitle());
                }


                doc.add(tbl);

                doc.add(blank);
                doc.add(blank);
                doc.add(blank);

                // Footer with the creation time in the device locale: day, month name and
                // four-digit year, then 12-hour time with an AM/PM marker.
                Paragraph dateLine = new Paragraph("Date: " + dft.format(date) + " - " + dfTime.format(date) + "\n\n");
                dateLine.setAlignment(com.itextpdf.text.Element.ALIGN_LEFT);
                doc.add(dateLine);

                // Closing the document writes the end of the PDF and, with iText's default
                // setting, closes fos as well.
                doc.close();
                AppUtils.logDebug("file created");


            } catch (Exception e) {
                AppUtils.logDebug("WHY CAN'T CREATE PDF? BCZ: " + e.getMessage());
                try {
                    if (fos != null) fos.close();
                } catch (IOException ignored) {
                }
                return null;
            }
            return file.getPath();
        }

        /**
         * Adds a left-aligned, vertically centred cell with 5 points of left padding.
         */
        private void addLeftAlignedCell(PdfPTable table, String text) {
            PdfPCell cell = new PdfPCell(new Phrase(text));
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cell.setPaddingLeft(5f);
            table.addCell(cell);
        }

        /**
         * Runs on the main thread before the work starts; onPostExecute dismisses this dialog
         * whether or not a file was made.
         */
        @Override
        protected void onPreExecute() {
            BigDecimal totalAmt = new BigDecimal("0");
            AppUtils.showProgressDialog(context, "Generating ...");
        }

        @Override
        protected Intent doInBackground(ArrayList<RecordItem>... arrayLists) {
            String _mPath;

            File file;

            // The varargs argument is ignored and the activity's historyModels is rendered; a null
            // path from createPdf returns null, which onPostExecute reports with a toast.
            _mPath = createPdf(historyModels);
            if (_mPath == null) {
                return null;
            }

            Intent intent = new Intent(Intent.ACTION_SEND);
            Uri fileUri;

            // With no history rows the PDF is still written, but the intent carries no type or
            // stream.
            if (historyModels != null && historyModels.size() > 0) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setType("application/pdf");

                    File root = new File(Environment.getExternalStorageDirectory(), "tishare");

                    // This rebuilds the path from the file name under "tishare" so that
                    // FileProvider can map it.
                    File newFile = new File(root, new File(_mPath).getName());

                    fileUri = FileProvider.getUriForFile(context, "com.valdelix.fileprovider", newFile);

                    intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    if (_mPath != null) {
                        file = new File(_mPath);
                        intent.setType("application/pdf");
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                    }
                }
            }

            // Kept for onPostExecute, which opens or prints this path.
            filePath = _mPath;

            return intent;
        }

        @Override
        protected void onPostExecute(Intent intent) {
            super.onPostExecute(intent);
            AppUtils.dismissProgressDialog();
            if(intent!=null){
                if (intent.resolveActivity(getPackageManager()) != null) {

                    // This branch runs only after resolveActivity finds a handler for the send
                    // intent; then printMode picks printing or viewing.
                    if(printMode){
                        // The print job is named "Document"; FilePrintAdapter reads the file at
                        // filePath, and an error while starting the job is only logged.
                        PrintManager pm = (PrintManager) getSystemService(Context.PRINT_SERVICE);

                        String jobName = "Document";
                        try{
                            printAdapter = new FilePrintAdapter(context,filePath);
                            pm.print(jobName, printAdapter, new PrintAttributes.Builder().build());
                        }catch(Exception e){
                            AppUtils.logDebug("why error?? " + e.getMessage());
                        }
                    }else{
                        // PdfViewer gets the path under "my_path" and the report title with its
                        // dots removed under "vch_no".
                        startActivity(new Intent(context, PdfViewer.class).putExtra
                                ("my_path", filePath).putExtra
                                ("vch_no", reportTitle.contains(".") ? reportTitle.replace(".", "") : reportTitle));
                    }
                }else{
                    AppUtils.showToast(context, "You may not have proper data to share !!!");
                }

            }else{
                AppUtils.showToast(context, "You may not have proper data to share !!!");

            }
        }
    }

    /**
     * Reads the "dealer_info" extra (getExtras must not be null), sets both dates to today, then
     * fills the header views from one of two JSON layouts. With an "info" field, that field is a
     * JSON string parsed again; otherwise the fields sit at top level and the name comes from
     * "cus_name" or, failing that, "name". GST and route rows are hidden when their value is
     * missing or empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_info_history);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();

        dealerInfo = extras.getString("dealer_info");

        // Both dates start as today, which gives the single-date PDF title.
        fromDate = AppUtils.getTodayIsoDate();

        toDate = AppUtils.getTodayIsoDate();

        AppUtils.logDebug("mIntentValues: " + dealerInfo);

        ArrayList<RecordItem> visitRemarks = new ArrayList<>();

        try {
            // A JSONException from any getString in this block stops the header setup at that
            // point and is only printed.
            dealerJson = new JSONObject(dealerInfo);

            bindViews();

            if(dealerJson.has("info")){
                JSONObject info = new JSONObject(dealerJson.getString("info"));

                AppUtils.logDebug("mUserInfo: " + info);

                String name = "";
                // " --- " is shown when no mobile key exists; the call button then dials that text
                // and the vCard leaves out the phone line.
                String mobile = " --- ";

                if(info.has("name")){
                    name = info.getString("name");
                }

                if(info.has("mobile")){
                    mobile = info.getString("mobile");
                }

                nameText.setText(name);
                mobileText.setText(mobile);

                if(info.has("gst_no") && !info.getString("gst_no").equals("")){
                    gstLayout.setVisibility(View.VISIBLE);
                    gstText.setText(info.getString("gst_no"));
                }else{
                    gstLayout.setVisibility(View.GONE);
                    gstText.setText("");
                }

                if(info.has("route_name") && !info.getString("route_name").equals("")){
                    routeLayout.setVisibility(View.VISIBLE);
                    routeText.setText(info.getString("route_name"));
                }else{
                    routeLayout.setVisibility(View.GONE);
                    routeText.setText("");
                }

                // "product" is read with optString, so a missing key gives empty text and the
                // address line below still runs.
                productText.setText(info.optString("product"));
                // setSelected(true) puts the view in the selected state, which a TextView needs
                // before a marquee ellipsis scrolls.
                productText.setSelected(true);
                addressText.setText(buildAddressText(info));
                addressText.setSelected(true);
            }else{

                String cusName = " --- ";
                String mobile = " --- ";

                if(dealerJson.has("cus_name")){
                    cusName = dealerJson.getString("cus_name");
                }else if(dealerJson.has("name")){
                    cusName = dealerJson.getString("name");
                }

                if(dealerJson.has("mobile")){
                    mobile = dealerJson.getString("mobile");
                }

                nameText.setText(cusName);
                mobileText.setText(mobile);

                if(dealerJson.has("gst_no") && !dealerJson.getString("gst_no").equals("")){
                    gstLayout.setVisibility(View.VISIBLE);
                    gstText.setText(dealerJson.getString("gst_no"));
                }else{
                    gstLayout.setVisibility(View.GONE);
                    gstText.setText("");
                }

                if(dealerJson.has("route_name") && !dealerJson.getString("route_name").equals("")){
                    routeLayout.setVisibility(View.VISIBLE);
                    routeText.setText(dealerJson.getString("route_name"));
                }else{
                    routeLayout.setVisibility(View.GONE);
                    routeText.setText("");
                }

                productText.setText(dealerJson.optString("product"));
                productText.setSelected(true);
                addressText.setText(buildAddressText(dealerJson));
                addressText.setSelected(true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Tapping the address opens the map using the same layout choice as above; any error is
        // swallowed.
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try{
                    JSONObject info;
                    if(dealerJson.has("info")){
                        info = new JSONObject(dealerJson.getString("info"));
                        openMapLocation(info);
                    }else{
                        info = dealerJson;
                        openMapLocation(info);
                    }

                }catch (Exception e){
                }

            }
        });

        FloatingActionButton callFab = findViewById(R.id.fab_dih_call);

        callFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call, so no call permission is needed.
                    Intent intentDial = new Intent(Intent.ACTION_DIAL);
                    intentDial.setData(Uri.parse("tel:" + mobileText.getText().toString()));

                    if (intentDial.resolveActivity(context.getPackageManager()) == null) {
                        AppUtils.showToast(context, "Sorry, Cannot make call");
                    } else {
                        startActivity(intentDial);
                    }
                }catch(Exception e){
                    AppUtils.showToast(context, "Sorry, Cannot make call");
                }
            }
        });

        try{

            // Each history row must hold visited_date, user_name and remarks; getString throws on
            // a missing key, the catch logs it and the adapter is never set, so rows added before
            // it stay in the list but nothing shows on screen. The full row JSON is kept as the
            // fourth RecordItem value.
            if(dealerJson.has("history")){
                JSONArray history = dealerJson.getJSONArray("history");

                if(history.length() > 0){
                    // Empties the list before adding rows from the array.
                    AppUtils.clearList(historyModels);

                    for(int i = 0; i < history.length(); i++){
                        JSONObject row = history.getJSONObject(i);

                        historyModels.add(new RecordItem(
                                row.getString("visited_date"),
                                row.getString("user_name"),
                                row.getString("remarks"),
                                row.toString()));
                    }

                    historyAdapter = new DealerHistoryAdapter(context, historyModels);

                    if(historyModels != null && historyModels.size() > 0){
                        historyList.setAdapter(historyAdapter);
                    }else{
                        AppUtils.showToast(context, "Sorry, No History found!!!");
                    }
                }else{
                    AppUtils.showToast(context, "Sorry, No History found!!!");
                }
            }
        }catch (Exception e){
            AppUtils.logDebug("HISTORY ISSUE: " + e.getMessage());
        }
    }

    /**
     * Only calls super; the Up button in onOptionsItemSelected is routed here too.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Inflates the share_details menu, whose menu_share item leads to showShareOptions.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.share_details, menu);
        return true;
    }

    /**
     * Handles the Up arrow and the share item; true is returned for every item, including
     * unhandled ones, so no selection reaches the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){

            case android.R.id.home:
            {
                onBackPressed();
                break;
            }

            case R.id.menu_share:{
                showShareOptions();
                break;
            }
        }

        return true;
    }
}
