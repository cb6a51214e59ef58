/*
 * Shows a bottom sheet of support contact actions and turns each tapped row into an outgoing
 * intent: dialing either phone text, composing an email, searching the address in a maps app,
 * opening a website, or sharing a contact card. onCreateView inflates the layout, binds the views
 * and registers the fragment as click listener for all six rows, and onClick dispatches on the
 * tapped view. Sharing runs through ShareContactTask, which builds vCard text, writes it to a .vcf
 * file on external storage on a background thread, and wraps it in a send intent offered through a
 * chooser. Each action also dismisses the sheet.
 */
package valdelix.invoice;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.snackbar.Snackbar;
import com.valdelix.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import valdelix.AppUtils;

/**
 * The view fields stay null until onCreateView has called bindViews; rootContentView is the
 * activity's content view, used only as the snackbar anchor.
 */
public class SupportBottomSheet extends BottomSheetDialogFragment implements  View.OnClickListener{
    View contentView;
    LinearLayout shareInfoLayout,callMobileLayout,callTeleLayout,navMailLayout,navAddressLayout,navOrgLayout;
    TextView mobileText,teleText,addressText,appNameText;
    View rootContentView;
    Typeface fontTypeface;

    /**
     * Needs contentView inflated first. The cast throws ClassCastException unless requireActivity() yields an
     * AppCompatActivity. The android.R.id.content view found here anchors the progress snackbar.
     */
    private void bindViews(){
        // The font is read from the app's assets; createFromAsset throws if that file is missing.
        fontTypeface = Typeface.createFromAsset(requireActivity().getAssets(),"fontastique.ttf");
        shareInfoLayout = contentView.findViewById(R.id.llt_info_share);
        callMobileLayout = contentView.findViewById(R.id.llo_call_mobile);
        callTeleLayout = contentView.findViewById(R.id.llo_call_tele);
        navMailLayout = contentView.findViewById(R.id.llo_nav_mail);
        navAddressLayout = contentView.findViewById(R.id.llo_nav_address);
        navOrgLayout = contentView.findViewById(R.id.llo_nav_org);
        addressText = contentView.findViewById(R.id.txt_support_address);
        mobileText = contentView.findViewById(R.id.txt_support_mobile);
        teleText  = contentView.findViewById(R.id.txt_suopport_tele);
        appNameText = contentView.findViewById(R.id.xt_support_ti_app_name);
        AppCompatActivity mainActivity = (AppCompatActivity) requireActivity();
        rootContentView = mainActivity.findViewById(android.R.id.content);
    }

    /**
     * Builds vCard 3.0 text with CRLF line ends and writes it to a file in a Git/vcf folder on
     * external storage, returning the file's path, or null if an IOException is thrown. Optional
     * fields are written only when non-null and non-empty, but fullName is used unconditionally
     * and must be non-null.
     */
    private String  createVcardFile(String fullName,String email,String address,String website,String mobile,String mobile2,String orgName){
        int total = 0;
        File[] files = {};
        final StringBuilder sbFile = new StringBuilder();
        StringBuilder sbName = new StringBuilder();
        // create name field of contact card
        String n_field_name = null;
        String[] splited_names = {};
        if(fullName.contains(" ")){
            splited_names = fullName.split(" ");
        }else{
            splited_names  = new String[]{fullName};
        }

        AppUtils.logDebug("Count of splited name is "+splited_names.length);
        // Appends the name parts from last to first, each followed by a space; for "Alpha Beta",
        // sbName becomes "Beta Alpha ".
        for(int i  =splited_names.length - 1;i > -1 ;i --){
            AppUtils.logDebug(i+" is "+splited_names[i]);
            sbName.append(splited_names[i]).append(" ");
        }

        AppUtils.logDebug("N Name "+sbName.toString());
        // Each space becomes a field separator and two more are added, so "Beta Alpha " turns into
        // "Beta;Alpha;;;". Consecutive spaces in fullName split into empty parts and so give extra
        // empty fields.
        n_field_name = sbName.toString().replace(" ",";") + ";;";

        // start create file writing
        sbFile.append("BEGIN:VCARD").append("\r").append("\n");
        sbFile.append("VERSION:3.0").append("\r").append("\n");
        sbFile.append("N:").append(n_field_name).append("\r").append("\n");
        sbFile.append("FN:").append(fullName).append("\r").append("\n");
        // When both phone numbers are present, each is written as its own cell TEL line.
        if(mobile != null && !mobile.equals("")){
            sbFile.append("TEL;TYPE=CELL:").append(mobile).append("\r").append("\n");
        }
        if(mobile2 != null && !mobile2.equals("")){
            sbFile.append("TEL;TYPE=CELL:").append(mobile2).append("\r").append("\n");
        }
        if(email != null && !email.equals("")) {
            sbFile.append("EMAIL;TYPE=WORK:").append(email).append("\r").append("\n");
        }

        if(address != null && !address.equals("")) {
            // The address fills the street component, with empty post-office-box and extended
            // parts before it and two empty parts after it.
            sbFile.append("ADR;TYPE=WORK:;;").append(address).append(";;").append("\r").append("\n");
        }
        if(orgName != null && !orgName.equals("")) {
            sbFile.append("ORG:").append(orgName).append("\r").append("\n");
        }

        if(website != null && !website.equals("")) {
            sbFile.append("URL:").append(website).append("\r").append("\n");
        }
        sbFile.append("END:VCARD");
        AppUtils.logDebug("Created VCF File is \n"+sbFile.toString());
        String path = null;
        try {
            // If the folder can't be created, the FileWriter below throws IOException and the
            // method returns null.
            File f = new File(Environment.getExternalStorageDirectory()+"/Git/vcf/");
            // create a not exit folder
            if(!f.exists()){
                f.mkdirs();
            }
            // to avoid file name duplication
            File export_file = new File(f,fullName.replace(" ","_") + ".vcf");
            // files stays empty unless the plain name is already taken, so the numbered name is
            // used only on a clash.
            if(export_file.exists()){
                files = f.listFiles();
            }

            AppUtils.logDebug("List of files inside of "+f+" is "+files.length);
            if(files.length > 0){
              // create just new name that will unique always
                for(int i = 0 ; i < files.length; i++){
                    AppUtils.logDebug("File name is "+files[i].getName());
                    // Counts every file in the folder whose name contains the underscored name,
                    // the unnumbered one included. With Alpha_Beta.vcf and Alpha_Beta(1).vcf
                    // present, total is 2 and the new file is Alpha_Beta(2).vcf.
                    if(files[i].getName().contains(fullName.replace(" ","_"))){
                       total++;
                    }
                }

                // create numbered file name
                 export_file = new File(f,fullName.replace(" ","_") + "("+total+")" +".vcf");

            }
            AppUtils.logDebug("Exported File name is "+export_file.getName());
            AppUtils.logDebug("Path "+export_file.getPath());
            // FileWriter truncates any existing file at that path; the finally block closes the
            // writer even if write throws, and that exception is then caught below.
            FileWriter fw = new FileWriter(export_file);
            try {
                fw.write(sbFile.toString());
            } finally {
                fw.close();
            }
            // path is set only after the write and the close succeed, so any IOException leaves it
            // null.
            path = export_file.getPath();
            AppUtils.logDebug("File Created");
        } catch (IOException e) {
            e.printStackTrace();
              AppUtils.logDebug("Cannot create VCF File cause "+e.getMessage());
        }
        return path;
    }

    /**
     * Moves the vCard write off the main thread. onPreExecute shows a progress snackbar,
     * doInBackground builds the share intent, and onPostExecute hides the snackbar, dismisses the
     * sheet and starts a chooser or shows a toast. As an inner class, it calls the fragment's
     * requireActivity, dismiss and startActivity.
     */
    class ShareContactTask extends AsyncTask<String,Void,Intent> {
        String sharedFilePath;
        Snackbar snackbar;
        @Override
        protected Intent doInBackground(String[] datas) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // Arguments are read by position: index 0 is the full name, 2 the email, 3 the
            // address, 4 the website, 5 and 6 the two phone numbers, and 7 the organisation. The
            // returned path is also kept in sharedFilePath.
            String createdPath = sharedFilePath = createVcardFile(datas[0], datas[2], datas[3], datas[4], datas[5], datas[6], datas[7]);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                shareIntent.setType("text/x-vcard");
                // Without a written file there is nothing to share.
                if(createdPath == null){
                    return null;
                }
                // create file path
                File githomeDir = new File(Environment.getExternalStorageDirectory(),"Git");
                // The relative part is found by stripping the Git directory's own path.
                File exported_vcf_file = new File(githomeDir,sharedFilePath.replace(githomeDir.getPath() + "/",""));
                // The authority must match a FileProvider declared in the manifest, and the file
                // must lie under one of its configured paths; otherwise getUriForFile throws
                // IllegalArgumentException.
                Uri data = FileProvider.getUriForFile(requireActivity(), "com.valdelix.fileprovider",exported_vcf_file);
                shareIntent.putExtra(Intent.EXTRA_STREAM,data);
                // The read grant lets the app picked in the chooser open the content URI without
                // holding a storage permission of its own.
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                AppUtils.logDebug("Data "+data);
                shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }else{
                // Below API 24, the intent is returned even when no file was written, only without
                // a type or stream, so the failure toast in onPostExecute appears only on API 24
                // and up.
                if(createdPath != null) {
                    File vcardFile = new File(sharedFilePath);
                    shareIntent.setType("text/x-vcard");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(vcardFile));
                }
            }
            return shareIntent;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // LENGTH_INDEFINITE keeps the message showing until onPostExecute dismisses it;
            // rootContentView must already have been set by bindViews.
            snackbar = Snackbar.make(rootContentView,"preparing contact...",Snackbar.LENGTH_INDEFINITE);
            snackbar.show();
        }


        @Override
        protected void onPostExecute(Intent intent) {
            // The snackbar and the sheet are dismissed whether or not the share can go ahead.
            snackbar.dismiss();
            dismiss();
            if(intent != null) {
                // The chooser starts only if some activity handles the intent; otherwise nothing
                // is shown.
                if (intent.resolveActivity(requireActivity().getPackageManager()) != null) {
                    startActivity(Intent.createChooser(intent, "Share this contact by "));
                }
            }else{
                AppUtils.showToast(requireActivity(),"Could not share information");
            }
        }
    }


    private void shareContact(){
        // These values reach doInBackground as datas in this order; only the address comes from a
        // string resource.
        new ShareContactTask().execute("Sample Books","+91 5550100001","support@samplebooks.example",requireActivity().getResources().getString(R.string.our_address_formatted),"www.samplebooks.example","+91 5550100002","+91 5550100003","Sample Org");
    }
    public void sendEmail() {
        final String user_mailid = "support@samplebooks.example";
        // ACTION_SENDTO with a bare mailto: URI limits the matching apps to email clients, while
        // the recipient, subject and body travel as extras.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL,new String[]{user_mailid});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT,"Regarding Enquiry");
        emailIntent.putExtra(Intent.EXTRA_TEXT,"Dear Sample Books team ,");
        // If no app matches, the method does nothing.
        if (emailIntent.resolveActivity(requireActivity().getPackageManager()) != null) {
            startActivity(Intent.createChooser(emailIntent,"Contact through"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to container, since the dialog adds the
        // returned view itself; bindViews must come after this assignment because it searches
        // contentView.
        contentView =  LayoutInflater.from(requireActivity()).inflate(R.layout.layout_suppot,container,false);
        bindViews();
        appNameText.setTypeface(fontTypeface);
        shareInfoLayout.setOnClickListener(this);
        callMobileLayout.setOnClickListener(this);
        callTeleLayout.setOnClickListener(this);
        navMailLayout.setOnClickListener(this);
        navOrgLayout.setOnClickListener(this);
        navAddressLayout.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Rows are matched against the bound fields. Branches that return handle their own
        // outcome, while the dial and website branches leave an intent for the startActivity call
        // at the end.
        if(v.equals(shareInfoLayout)){
            shareContact();
            return;
        }else if(v.equals(callMobileLayout)){
            dismiss();
            // ACTION_DIAL opens the dialer with the number filled in but doesn't place the call,
            // so no call permission is needed.
            intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:"+mobileText.getText().toString()));
            if(intent.resolveActivity(requireActivity().getPackageManager()) == null){
                AppUtils.showToast(requireActivity(),"Sorry, Cannot make call");
                return;
            }
        }else if(v.equals(callTeleLayout)){
            dismiss();
            intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:"+teleText.getText().toString()));
            if(intent.resolveActivity(requireActivity().getPackageManager()) == null){
                AppUtils.showToast(requireActivity(),"Sorry, Cannot make call");
                return;
            }
        }else if(v.equals(navMailLayout)){
            dismiss();
            sendEmail();
            return;
        }else if(v.equals(navAddressLayout)){
            dismiss();
            // geo:0,0 with a q parameter asks the maps app to search for the address text;
            // Uri.encode escapes the spaces and commas in it.
            Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(addressText.getText().toString()));
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Restricting the intent to the Google Maps package means the toast appears whenever
            // that app isn't installed, even if another maps app is.
            mapIntent.setPackage("com.google.android.apps.maps");
            if(mapIntent.resolveActivity(requireActivity().getPackageManager()) != null){
                startActivity(mapIntent);
            }else{
                AppUtils.showToast(requireActivity(),"Cannot locate at this moment");
            }
            return;
        }else if(v.equals(navOrgLayout)){
            dismiss();
            // The site opens in whichever app handles http URLs.
            intent  = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.samplebooks.example"));
        }else{
            return;
        }
        // start intent for all
        startActivity(intent);
    }
};
