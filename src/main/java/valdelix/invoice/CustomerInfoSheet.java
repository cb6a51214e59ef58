/*
 * Shows one customer's ledger details in a bottom sheet and offers four actions on them: dial the
 * phone number, open a map, write an email and share a vCard file. onCreate reads the customer id
 * from the arguments. onCreateView then has initViews open the app database, find the active
 * company's database through it and bind the views, and only after that loads the rows into the
 * list adapter. The action handlers read fixed row positions of formFields, so they rely on the
 * row order that getLedgerDetails returns. The expanded flag, the lock icon's rotation and the
 * buttons' visibility are kept in step by toggleRotation, animateButton and toggleDetails.
 */
package valdelix.invoice;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valdelix.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.ReminderRow;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.adapters.DebtorsInfoAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;

public class CustomerInfoSheet extends com.google.android.material.bottomsheet.BottomSheetDialogFragment implements View.OnClickListener {

    Context context;
    /**
     * Rows returned by getLedgerDetails. The handlers read index 0 as the name, 2 as the phone, 3
     * as the email and 4 as the address, and locateCustomer also searches the rows by record id.
     */
    ArrayList<ReminderRow> formFields;
    DebtorsInfoAdapter adapter;
    RecyclerView recyclerView;
    View rootView;
    RelativeLayout infoMoreLayout;
    FloatingActionButton mailButton,locateButton,shareButton,callButton;
    /**
     * True while the action buttons are shown. In that state the lock icon sits at 225 degrees;
     * when the buttons are hidden it sits at 0.
     */
    private boolean expanded = true;
    ImageView lockIcon,closeButton;

    /**
     * Holds the locate, mail, share and call buttons, in that order. The toggle animations walk
     * this list so all four scale together.
     */
    ArrayList<FloatingActionButton> actionButtons;
    /**
     * Id returned by getActiveCompanyDb, used to open that company's database through
     * DbHelper.create.
     */
    String selectedId = null;
    /**
     * Customer id from the fragment arguments, passed to getLedgerDetails.
     */
    String masterId = null;
    /**
     * Holds the value from getCurrencySymbol and is only handed on to the adapter.
     */
    String customerName = null;
    ValdeLixDatabaseHelper dbHelper;
    /**
     * App-level database, read for the active company id and for the share-rights check in
     * onClick.
     */
    SQLiteDatabase localDb;
    CompanyDatabaseHelper queries;
    /**
     * Company database that the ledger rows are read from.
     */
    SQLiteDatabase customerDb;
    DbHelper customerDbHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an arguments bundle to have been set on the fragment; a missing key falls back to
        // "0".
        masterId =  getArguments().getString("mMasterId","0");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = LayoutInflater.from(requireActivity()).inflate(R.layout.bottom_customer_information, container, false);
        //Initiate views from layout
        initViews();

        //Load Data from local table
        formFields = queries.getLedgerDetails(customerDb,masterId,"both");
        // The adapter gets the rows loaded just above, so initViews must already have opened
        // customerDb and created queries.
        adapter = new DebtorsInfoAdapter(context,formFields,"debtor",customerName);
        recyclerView.setAdapter(adapter);

        // One listener serves all six clickable views, and onClick tells them apart by identity.
        callButton.setOnClickListener(this);
        locateButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        mailButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        infoMoreLayout.setOnClickListener(this);

        //Show the info layout with its opening animation
        toggleDetails(true,true);

        return rootView;
    }

    private void initViews(){
        // The activity is kept as the context for intents, toasts and database helpers used after
        // the view is built.
        context = requireActivity();

        recyclerView = rootView.findViewById(R.id.rcv_customer_info);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        formFields = new ArrayList<>();
        actionButtons = new ArrayList<>();

        // The opening order matters: the app database gives the active company id, and that id
        // picks the company database that getLedgerDetails later reads.
        dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        localDb = dbHelper.getReadableDatabase();
        queries = new CompanyDatabaseHelper(context);
        selectedId =  queries.getActiveCompanyDb(localDb);
        customerDbHelper = DbHelper.create(context,selectedId);
        customerDb = customerDbHelper.getReadableDatabase();
        customerName = queries.getCurrencySymbol(context,customerDb);

        lockIcon = rootView.findViewById(R.id.img_lock_indicator_ci);
        closeButton = rootView.findViewById(R.id.img_close_cus_info);

        TextView name = rootView.findViewById(R.id.txt_bci_name);

        callButton = rootView.findViewById(R.id.info_call_ci);
        locateButton = rootView.findViewById(R.id.info_locate_ci);
        mailButton = rootView.findViewById(R.id.info_mail_ci);
        shareButton = rootView.findViewById(R.id.info_share_ci);
        infoMoreLayout = rootView.findViewById(R.id.info_more_ci);

        actionButtons.add(locateButton);
        actionButtons.add(mailButton);
        actionButtons.add(shareButton);
        actionButtons.add(callButton);

        //Initially hidden so that we can show it with animation
        infoMoreLayout.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onClick(View view) {
        // Each button reads a fixed formFields index: call uses 2, locate uses 4 and mail uses 3.
        // A row with empty text makes the button play fab_animation instead of acting.
        if(view.equals(callButton)){
            callCustomer((FloatingActionButton) view,2);
        } else if(view.equals(locateButton)){
            locateCustomer((FloatingActionButton) view,4);
        } else if(view.equals(shareButton)){
            // Sharing is allowed only when the share-rights cursor from the app database has at
            // least one row. The cursor is closed before branching.
            Cursor cursor = queries.getShareCustomerRightCursor(localDb);
            int rightsCount = cursor.getCount();
            cursor.close();
            if(rightsCount > 0) {
                shareCustomer((FloatingActionButton) view);
            } else {
                AppUtils.showToast(context,"You don't have permission to share Details");
            }
        } else if(view.equals(mailButton)){
            emailCustomer((FloatingActionButton) view,3);
        } else if(view.equals(closeButton)){
            // After dismiss, the details layout still runs its collapse animation. If the buttons
            // were shown, that animation also hides them and turns the lock back.
            dismiss();
            toggleDetails(false,false);
        }else if(view.equals(infoMoreLayout)){
            // A click on the details layout flips the buttons. With expanded true,
            // toggleRotation(true) hides them and the flag becomes false; the next click does the
            // reverse.
            if(!expanded) {
                toggleRotation(expanded);
                expanded = true;
            } else if(expanded) {
                toggleRotation(expanded);
                expanded = false;
            }
        }
    }

    private void callCustomer(FloatingActionButton button,int key){

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fab_animation);

        ReminderRow row = formFields.get(key);
        /*Call and email will work only if there is valid phone number and email id*/
        StringBuilder builder = new StringBuilder();
        if(row.getTitle() != null && !row.getTitle().equals("")){
            char[] chars = row.getTitle().toCharArray();

            //Drop letters, spaces and separators
            for (int i = 0; i < chars.length; i++){
                // Keeps every character that is not a lowercase letter, space, '-', ',', '.' or
                // ';'. The check compares in lower case, so capitals are dropped too, while
                // digits, '+' and other symbols stay.
                if (!"abcdefghijklmnopqrstuvwxyz -,.;".toLowerCase().contains(String.valueOf(chars[i]).toLowerCase())){
                    builder.append(String.valueOf(chars[i]));
                }
            }
            // Only results of ten characters or fewer are dialled. "98765 43210" becomes
            // "9876543210" (10 characters) and opens the dialer, while "+91 98765 43210" becomes
            // "+919876543210" (13) and shows the error toast.
            if(builder.toString().length() <= 10 ){
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + builder.toString()));
                ComponentName componentName = callIntent.resolveActivity(context.getPackageManager());
                // The sheet is dismissed before the dialer check, so the failure toast appears
                // after the sheet has closed.
                dismiss();
                if (componentName != null ) {
                    startActivity(callIntent);
                }else{
                    AppUtils.showToast(context,"Sorry, Cannot make call");
                }
            } else{
                dismiss();
                AppUtils.showToast(context,"Mobile number is not correct");
            }
        }else{
            button.startAnimation(animation);
        }

    }

    private void locateCustomer(FloatingActionButton button, int key){
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fab_animation);
        // Index 4 is read as the address row, used whenever coordinates are not available.
        ReminderRow row = formFields.get(key);

        /*Google Map will work with the link of lat and long else with normal address*/
        if(formFields.size() > 9) {
            String lat = null;
            String lon = null;
            String sName = null;
            for (int i = 0; i < formFields.size(); i++) {
                ReminderRow formField = formFields.get(i);
                if (formField.getRecordId().equals("lat")) {
                    lat = formField.getTitle();
                }
                if (formField.getRecordId().equals("long")) {
                    lon = formField.getTitle();
                }
                if (formField.getRecordId().equals("Name")) {
                    sName = formField.getTitle();
                }
            }

            // Coordinates are used only when both are non-empty and not "0". For example, lat
            // "12.97", lon "77.59" and name "Ann Lee" give "geo:0,0?q=12.97,77.59(Ann%20Lee)",
            // with the label in parentheses encoded.
            if(lat != null && !lat.equals("") && !lat.equals("0") && lon != null && !lon.equals("") && !lon.equals("0")) {
                String param = "geo:0,0?q="+lat+","+lon+"("+Uri.encode(sName)+")";
                Uri gmmIntentUri = Uri.parse(param);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // setPackage limits the intent to that one package, so resolveActivity returns
                // null when it is not installed. In this branch the sheet then stays open and only
                // the toast is shown.
                mapIntent.setPackage("com.google.android.apps.maps");
                if (mapIntent.resolveActivity(context.getPackageManager()) != null) {
                    dismiss();
                    startActivity(mapIntent);
                }else{
                    AppUtils.showToast(context,"Cannot locate at this moment");
                }
            }else {
                if (row.getTitle() != null && !row.getTitle().equals("")) {
                    AppUtils.logDebug("Moving place " + row.getTitle());
                    // Falls back to a text query: the address is URL-encoded after "geo:0,0?q=" so
                    // the maps app searches for it.
                    String param = "geo:0,0?q=" + Uri.encode(row.getTitle());

                    Uri gmmIntentUri = Uri.parse(param);
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    if (mapIntent.resolveActivity(context.getPackageManager()) != null) {
                        dismiss();
                        startActivity(mapIntent);
                    } else {
                        dismiss();
                        AppUtils.showToast(context, "Cannot locate at this moment");
                    }
                } else {
                    button.startAnimation(animation);
                }
            }


        }else{
            // With nine rows or fewer, the address row is the only source, handled the same way as
            // the fallback above.
            if (row.getTitle() != null && !row.getTitle().equals("")) {
                AppUtils.logDebug("Moving place " + row.getTitle());
                String param = "geo:0,0?q=" + Uri.encode(row.getTitle());

                Uri gmmIntentUri = Uri.parse(param);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                if (mapIntent.resolveActivity(context.getPackageManager()) != null) {
                    dismiss();
                    startActivity(mapIntent);
                } else {
                    dismiss();
                    AppUtils.showToast(context, "Cannot locate at this moment");
                }
            } else {
                button.startAnimation(animation);
            }
        }

    }

    private void emailCustomer(FloatingActionButton button,int key){

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fab_animation);
        // Index 3 is read as the email row, and its text goes straight into a mailto: URI.
        ReminderRow row = formFields.get(key);

        if(row.getTitle() != null && !row.getTitle().equals("")){
            // ACTION_SENDTO with a mailto: URI resolves only to apps that handle email addresses.
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:" + row.getTitle()));
            ComponentName componentName = emailIntent.resolveActivity(context.getPackageManager());
            dismiss();
            if(componentName != null){
                startActivity(emailIntent);
            }else{
                AppUtils.showToast(context,"You may not have proper mail sender");
            }
        }else{
            button.startAnimation(animation);
        }
    }


    private void startShare(String name, String mobile, String mail, String address) {
        // An AsyncTask instance can run only once, so a new one is made for each share. The
        // argument order must match strings[0..3] in doInBackground.
        VcardShareTask fs = new VcardShareTask();
        fs.execute(name,mobile,mail,address);
    }


    /**
     * Writes a vCard file off the main thread, then back on the main thread offers the file to
     * other apps through a chooser.
     */
    class VcardShareTask extends AsyncTask<String, Void, Intent> {

        String vcardPath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Intent doInBackground(String... strings) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            // A null path means the file could not be written. The null result makes onPostExecute
            // log a message instead of sharing.
            vcardPath = buildVcard(strings[0],strings[1],strings[2],strings[3]);
            if (vcardPath == null) {
                return null;
            }

            if (Build.VERSION.SDK_INT >= 24) {
                sendIntent.setType("text/x-vcard");
                File newPath = new File(Environment.getExternalStorageDirectory(), "Git");

                // Strips the "Git" folder's own path to get a path relative to it:
                // ".../Git/vcf/Ann_Lee.vcf" becomes "vcf/Ann_Lee.vcf".
                File newFile = new File(newPath, vcardPath.replace(newPath.getPath() + "/", ""));
                Uri contentUri = FileProvider.getUriForFile(context,"com.valdelix.fileprovider", newFile);

                sendIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                AppUtils.logDebug("Data "+contentUri);
                sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            }else if (vcardPath != null) {
                File fileToSend = new File(vcardPath);
                sendIntent.setType("text/x-vcard");
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileToSend));
            }
            return sendIntent;
        }

        @Override
        protected void onPostExecute(Intent sendIntent) {
            // Runs on the main thread after doInBackground. Nothing is shown when no app can take
            // a text/x-vcard stream.
            if (sendIntent != null) {

                //Check that some app is there to send the file
                PackageManager packageManager = context.getPackageManager();
                if(sendIntent.resolveActivity(packageManager) != null) {
                    // The chooser starts from the activity context saved in initViews, because the
                    // sheet was already dismissed in shareCustomer.
                    context.startActivity(Intent.createChooser(sendIntent, "Share this contact by "));
                }
            }else{
                AppUtils.logDebug("Cannot share data at this moment");
            }
        }

        private String buildVcard(String name, String mobile, String mail, String address) {

            String path = null;
            File[] folderEntries = new File[0];
            StringBuilder builder = new StringBuilder();
            StringBuilder nBuilder = new StringBuilder();

            //check space in name for split
            String[] nName = null;
            // The name is split on single spaces and the parts are reversed for the N property.
            // "Ann Lee" gives "Lee Ann ", then spaces become ';' and ";;" is appended, giving
            // "Lee;Ann;;;". A one-word name "Ann" gives "Ann;;;".
            if(name.contains(" ")){
                nName = name.split(" ");
            }else{
                nName = new String[]{name};
            }

            AppUtils.logDebug("Count of splited name is "+nName.length);

            //Reverse the name parts for the N property
            for(int i=nName.length-1;i>-1;i--){
                AppUtils.logDebug(i+" is "+nName[i]);
                nBuilder.append(nName[i]);
                nBuilder.append(" ");
            }
            AppUtils.logDebug("N Name "+nBuilder.toString());
            String nValue = nBuilder.toString().replace(" ",";")+";;";
            // cleanPhone turns null or "-" into "", and the TEL check below then skips it.
            String mobiles = cleanPhone(mobile);

            // Every line ends with CRLF as vCard 3.0 requires. TEL, EMAIL and ADR are written only
            // for non-empty values.
            builder.append("BEGIN:VCARD\r\nVERSION:3.0\r\n");
            builder.append("N:").append(nValue).append("\r\n");
            builder.append("FN:").append(name).append("\r\n");
            //check for other details of customer
            if (mobiles != null && !mobiles.equals("")) {
                builder.append("TEL;TYPE=CELL:").append(mobiles).append("\r\n");
            }
            if (mail != null && !mail.equals("")) {
                builder.append("EMAIL;TYPE=WORK:").append(mail).append("\r\n");
            }
            if (address != null && !address.equals("")) {
                // The whole address goes into the third ADR component, the street field.
                builder.append("ADR;TYPE=WORK:").append(";;").append(address).append(";;").append("\r\n");
            }
            builder.append("END:VCARD");
            AppUtils.logDebug("Created VCF File is \n" + builder.toString());
            try {
                // Files are written under Git/vcf in external storage, and the directory is
                // created on first use.
                File exportFilePath = new File(Environment.getExternalStorageDirectory() + "/Git/vcf/");
                if (!exportFilePath.exists()) {
                    exportFilePath.mkdirs();
                }
                // The file name is the person's name with spaces turned into underscores.
                // folderEntries stays empty unless that file already exists, which skips the
                // renaming below.
                File file = new File(exportFilePath, name.replace(" ","_") + ".vcf");
                if(file.exists()){
                    folderEntries = exportFilePath.listFiles();
                }
                AppUtils.logDebug("List of files inside of "+exportFilePath+" is "+folderEntries.length);
                // Counts every file whose name contains the base name and puts the count in the
                // new name. With "Ann_Lee.vcf" present the new file is "Ann_Lee(1).vcf"; with
                // "Ann_Lee(1).vcf" also present it is "Ann_Lee(2).vcf".
                if(folderEntries.length > 0){
                    int indexFile = 0;
                    for (int i =0;i<folderEntries.length;i++){
                        AppUtils.logDebug("File name is "+folderEntries[i].getName());
                        if(folderEntries[i].getName().contains(name.replace(" ","_"))){
                            indexFile++;
                        }
                    }
                    //Rename the file with index number
                    file = new File(exportFilePath, name.replace(" ","_") + "("+indexFile+").vcf");
                }

                AppUtils.logDebug("Exported File name is "+file.getName());
                AppUtils.logDebug("Path "+file.getPath());
                // The writer is closed in finally, so a failed write still releases it before the
                // IOException reaches the catch below.
                FileWriter fw = new FileWriter(file);
                try {
                    fw.write(builder.toString());
                } finally {
                    fw.close();
                }
                path = file.getPath();
                AppUtils.logDebug("File Created");


            } catch (IOException e) {
                // On any I/O error path stays null, and doInBackground then returns null.
                e.printStackTrace();
                AppUtils.logDebug("Cannot create VCF File cause " + e.getMessage());
            }

            return path;
        }

        /**
         * Null or "-" gives "". Otherwise the same characters are dropped as in callCustomer and
         * the whole number is kept: "+91 98765 43210" becomes "+919876543210".
         */
        private String cleanPhone(String mobile){
            StringBuilder builder = new StringBuilder();
            if (mobile != null && !mobile.equals("-")){

                char[] chars = mobile.toCharArray();

                //Drop letters, spaces and separators
                for (int i = 0; i < chars.length; i++){
                    if (!"abcdefghijklmnopqrstuvwxyz -,.;".toLowerCase().contains(String.valueOf(chars[i]).toLowerCase())){
                        builder.append(String.valueOf(chars[i]));
                    }
                }
                AppUtils.logDebug("Mobile No "+builder.toString());
                return builder.toString();

            }else {
                builder.append("");

            }
            return builder.toString();
        }
    }



    private void shareCustomer(FloatingActionButton button) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fab_animation);
        // Sharing starts when the phone (2), email (3) or address (4) row has text. In that case
        // the name at index 0 is sent as the vCard name.
        if(formFields != null && (formFields.get(2).getTitle() != null && !formFields.get(2).getTitle().equals("") || formFields.get(3).getTitle() != null && !formFields.get(3).getTitle().equals("")) || formFields.get(4).getTitle() != null && !formFields.get(4).getTitle().equals("")){
            // The sheet is dismissed before the task starts, and the task keeps using the saved
            // context.
            dismiss();

            startShare(formFields.get(0).getTitle(), formFields.get(2).getTitle(), formFields.get(3).getTitle(), formFields.get(4).getTitle());
        } else {
            button.startAnimation(animation);
        }
    }

    /**
     * Called with the current expanded value. False turns the lock from 0 to 225 degrees and
     * scales the buttons in; true turns it back from 225 to 0 and scales them out.
     */
    private void toggleRotation(boolean expand){
        ObjectAnimator animator = null;

        if(!expand) {

            animator = ObjectAnimator.ofFloat(lockIcon, "rotation", 0f,225f);
        } else if(expand) {

            animator = ObjectAnimator.ofFloat(lockIcon, "rotation", 225f,0f);
        }

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The buttons start their 300 ms scale when the 500 ms rotation starts, so the two
                // run together.
                for(int j=0;j<actionButtons.size();j++) {
                    if(expand){
                        animateButton(false,actionButtons.get(j),j);
                    }else{
                        animateButton(true,actionButtons.get(j),j);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.setDuration(500L);
        animator.start();
    }
    private void animateButton(final boolean expanded, final FloatingActionButton actionButton, int key) {
        ScaleAnimation animation = null;
        if(expanded) {
            // The six-argument ScaleAnimation takes its pivot in pixels, so each view scales about
            // a point 50 px right of and below its top-left corner.
            animation = new ScaleAnimation(0f, 1f, 0f, 1f , 50f, 50f);
        }else{
            animation = new ScaleAnimation(1f, 0f, 1f, 0f , 50f, 50f);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // On expand show() runs before the scale starts. On collapse hide() runs only after it
                // ends.
                if(!expanded){
                    actionButton.hide();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        animation.setDuration(300L);
        if(expanded){
            actionButton.show();
        }

        actionButton.startAnimation(animation);
    }
    /**
     * Scales the whole details layout in (expande true) or out. With rotation true it also turns
     * the lock from 0 to 225 degrees as the scale starts, which onCreateView uses when the sheet
     * opens.
     */
    private void toggleDetails(final boolean expande,final boolean rotation){
        AppUtils.logDebug("State " +infoMoreLayout.getVisibility());
        ScaleAnimation animation = null;
        if(expande) {
            animation = new ScaleAnimation(0f, 1f, 0f, 1f, 50f, 50f);
        }else{
            animation = new ScaleAnimation(1f, 0f, 1f, 0f , 50f, 50f);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // On a collapse while the buttons are shown, the buttons are scaled out and the
                // lock turned back to 0. expanded is then cleared, so a later toggle starts from
                // the hidden state.
                if(!expande && expanded) {
                    for (int i = 0; i < actionButtons.size(); i++) {
                        animateButton(false, actionButtons.get(i), i);
                    }
                    if(expanded) {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(lockIcon, "rotation", 225f, 0f);
                        animator.setDuration(500L);
                        animator.start();
                    }
                    expanded = false;
                }
                if(rotation){
                    ObjectAnimator animator = ObjectAnimator.ofFloat(lockIcon, "rotation", 0f,225f);
                    animator.setDuration(500L);
                    animator.start();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The layout is hidden only after the scale-out ends, so it stays visible while
                // the animation runs.
                if(!expande){
                    infoMoreLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation.setDuration(500L);
        if(expande){
            // initViews left the layout INVISIBLE, so it must be made visible before the scale-in
            // starts.
            infoMoreLayout.setVisibility(View.VISIBLE);
        }
        infoMoreLayout.startAnimation(animation);

    }
}
