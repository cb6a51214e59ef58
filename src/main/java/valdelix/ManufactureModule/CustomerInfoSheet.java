/*
 * Shows one customer's details in a bottom sheet and lets the user dial, map, email or share that
 * customer as a vCard. Fragment arguments fill the string fields, with "0" meaning absent.
 * onCreateView turns them into the ordered row list shown by the adapter. The click handlers pick
 * rows from that list by fixed position, so the order in which rows are added must stay in step
 * with those indexes. Sharing writes a .vcf file on a background AsyncTask and then opens a
 * chooser.
 */
package valdelix.ManufactureModule;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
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

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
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

public class CustomerInfoSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    /**
     * Opened only to read the active company id; that id then picks the company database opened
     * through customerDbHelper.
     */
    ValdeLixDatabaseHelper dbHelper;
    DbHelper customerDbHelper;
    CompanyDatabaseHelper customerDao;
    SQLiteDatabase infoDb,readableDb;
    Context context;
    RecyclerView recyclerView;
    View rootView;
    FloatingActionButton callButton, mailButton, shareButton, locateButton;
    RelativeLayout detailsLayout;
    DebtorsInfoAdapter adapter;
    /**
     * Rows in display order: Name at 0, Mobile at 1, Email at 2 only when present, then Address at
     * 2 or 3, then lat and long only when both coordinates are set.
     */
    ArrayList<ReminderRow> infoItems;
    /**
     * The buttons the menu scales in and out together, in the order locate, mail, share, call.
     */
    ArrayList<FloatingActionButton> actionButtons;
    /**
     * True while the action buttons are shown; toggleMenu reads it before onClick flips it, and
     * toggleDetails clears it when the sheet closes.
     */
    private boolean expanded = false;
    /**
     * Each argument field defaults to "0" when its key is missing; the checks further down treat
     * "0" as no value.
     */
    String name,mobile,lat,lng,email,addressLine1,addressLine2,addressLine3,masterId=null,accountId=null;

    ImageView closeButton,lockIndicator;


    /**
     * Reads the customer fields from the arguments, so the fragment must be created with a
     * non-null arguments Bundle or getArguments() throws here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        name = getArguments().getString("name", "0");
        lat = getArguments().getString("lat", "0");
        lng = getArguments().getString("long", "0");
        email = getArguments().getString("email", "0");
        addressLine1 = getArguments().getString("add1", "0");
        addressLine2 = getArguments().getString("add2", "0");
        addressLine3 = getArguments().getString("add3", "0");
        mobile = getArguments().getString("mobile", "0");
        getArguments().getString("mMasterId", "0");

    }
    /**
     * setupViews must run first because it creates infoItems and finds the views used below.
     * Optional rows are added only when their value is not the "0" default. For example, with no
     * email the Address row lands at index 2 instead of 3.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = LayoutInflater.from(requireActivity()).inflate(R.layout.bottom_customer_information, container, false);
        setupViews();
        infoItems.add(new ReminderRow("Name", R.drawable.recipt_icon, name));
        infoItems.add(new ReminderRow("Mobile", R.drawable.place_call_btn, mobile));
        if(email!=null&&!email.equals("0")){
            infoItems.add(new ReminderRow("Email", R.drawable.verified_account, email));
        }
        // Any missing address line shows up as "0" inside the joined text, e.g. "12 Main St,0,0".
        infoItems.add(new ReminderRow("Address", R.drawable.ic_location_city_black_24dp, addressLine1+","+addressLine2+","+addressLine3));
        if (lat != null && lng != null && !lat.equals("0") && !lng.equals("0")) {
            infoItems.add(new ReminderRow("lat", R.drawable.pin_location, lat));
            infoItems.add(new ReminderRow("long", R.drawable.pin_location, lng));
        }

        adapter = new DebtorsInfoAdapter(context,infoItems,"debtor",accountId);
        recyclerView.setAdapter(adapter);
        callButton.setOnClickListener(this);
        locateButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        mailButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        detailsLayout.setOnClickListener(this);
        // The details panel was made INVISIBLE in setupViews, so this scales it in from zero size
        // when the sheet opens.
        toggleDetails(true);
        return rootView;
    }

    /**
     * Besides binding views, this opens the main database and then the database of the active
     * company; accountId comes from that second database and is handed to the adapter.
     */
    private void setupViews() {
        context = requireActivity();
        recyclerView = rootView.findViewById(R.id.rcv_customer_info);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        infoItems = new ArrayList<>();
        actionButtons = new ArrayList<>();
        dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        readableDb = dbHelper.getReadableDatabase();
        customerDao = new CompanyDatabaseHelper(context);
        masterId = customerDao.getActiveCompanyDb(readableDb);
        customerDbHelper = DbHelper.create(context, masterId);
        infoDb = customerDbHelper.getReadableDatabase();
        accountId = customerDao.getCurrencySymbol(context, infoDb);
        lockIndicator = rootView.findViewById(R.id.img_lock_indicator_ci);
        closeButton = rootView.findViewById(R.id.img_close_cus_info);
        TextView ciName = rootView.findViewById(R.id.txt_bci_name);
        callButton = rootView.findViewById(R.id.info_call_ci);
        locateButton = rootView.findViewById(R.id.info_locate_ci);
        mailButton = rootView.findViewById(R.id.info_mail_ci);
        shareButton = rootView.findViewById(R.id.info_share_ci);
        detailsLayout = rootView.findViewById(R.id.info_more_ci);
        actionButtons.add(locateButton);
        actionButtons.add(mailButton);
        actionButtons.add(shareButton);
        actionButtons.add(callButton);
        detailsLayout.setVisibility(View.INVISIBLE);
    }


    /**
     * Each branch passes the row index that holds the value it needs. The mail index 100 is a
     * marker meaning there is no email row.
     */
    @Override
    public void onClick(View v) {
        if (v.equals(callButton)) {
            // Index 1 is always the Mobile row, since Name and Mobile are added unconditionally.
            callCustomer((FloatingActionButton) v, 1);
        } else if (v.equals(locateButton)) {
            // The address row sits one position further down when an email row was added
            int buttonIndex = email != null && !email.equals("0") ? 3 : 2;
            locateCustomer((FloatingActionButton) v, buttonIndex);
        } else if (v.equals(shareButton)) {
            // Sharing is allowed only when this query returns at least one row. The cursor is
            // closed before acting on the result.
            Cursor shareRightCursor = customerDao.getShareCustomerRightCursor(readableDb);
            boolean canShare = shareRightCursor.getCount() > 0;
            shareRightCursor.close();
            if (canShare)
                shareCustomer((FloatingActionButton) v);
            else {
                AppUtils.showToast(context, "You don't have permission to share Details");
            }

        } else if (v.equals(mailButton)) {
            int buttonIndex = email != null && !email.equals("0") ? 2 : 100;
            emailCustomer((FloatingActionButton) v, buttonIndex);

        } else if (v.equals(closeButton)) {
            dismiss();
            toggleDetails(false);
        } else if (v.equals(detailsLayout)) {
            // toggleMenu gets the state before the flip, so false opens the menu and true closes
            // it.
            if (!expanded) {
                toggleMenu(expanded);
                expanded = true;
            } else if (expanded) {
                toggleMenu(expanded);
                expanded = false;
            }
        }
    }


    /**
     * Scales the details panel in or out around a pivot 50 px from its top-left corner. The panel
     * is made visible before a scale-in and hidden only after a scale-out ends, so it stays on
     * screen for the whole animation.
     */
    private void toggleDetails(final boolean expand) {
        Animation containerAnimation;
        AppUtils.logDebug("State " + detailsLayout.getVisibility());

        if (expand) {
            containerAnimation = new ScaleAnimation(0, 1, 0, 1, 50f, 50f);
        } else {
            containerAnimation = new ScaleAnimation(1, 0, 1, 0, 50f, 50f);
        }

        containerAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Closing the sheet while the menu is open also collapses every action button and
                // turns the lock icon back from 225 to 0 degrees, so the menu state is reset.
                if (!expand) {
                    if (expanded) {
                        for (int i = 0; i < actionButtons.size(); i++) {
                            animateFab(false, actionButtons.get(i), i);
                        }
                        if (expanded) {
                            ObjectAnimator animator = ObjectAnimator.ofFloat(lockIndicator, "rotation", 225f, 0f);
                            animator.setDuration(500);
                            animator.start();
                        }
                        expanded = false;
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!expand) {
                    detailsLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        containerAnimation.setDuration(500);
        if (expand) {
            detailsLayout.setVisibility(View.VISIBLE);
        }

        detailsLayout.startAnimation(containerAnimation);

    }

    /**
     * Strips letters (any case), spaces and the characters '-', ',', '.' and ';' from the row
     * text, keeping digits and anything else such as '+'. For example "98765-43210" becomes
     * "9876543210" and is dialled. "+91 9876543210" becomes "+919876543210", which is 13
     * characters and rejected.
     */
    private void callCustomer(FloatingActionButton v, int buttonIndex) {

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fab_animation);

        ReminderRow item = infoItems.get(buttonIndex);

        StringBuilder phoneNo = new StringBuilder();
        // An empty value only plays the button's shake animation; the sheet stays open.
        if (item.getTitle() == null || item.getTitle().equals("")) {
            v.startAnimation(animation);
        } else {
            char[] cha = item.getTitle().toCharArray();
            for (int i = 0; i < cha.length; i++) {

                String forword = "abcdefghijklmnopqrstuvwxyz -,.;";

                // Drop letters, spaces and separators from the number
                if (!forword.toLowerCase().contains(String.valueOf(cha[i]).toLowerCase())) {
                    phoneNo.append(String.valueOf(cha[i]));
                }
            }

            // Only results of at most ten characters go to the dialer. ACTION_DIAL opens the
            // dialer with the number filled in and needs no call permission.
            if (phoneNo.toString().length() <= 10) {

                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phoneNo.toString()));
                ComponentName name = intent.resolveActivity(context.getPackageManager());
                dismiss();
                if (name != null) {
                    startActivity(intent);
                } else {
                    AppUtils.showToast(context, "Sorry, Cannot make call");
                }
            } else {
                dismiss();
                AppUtils.showToast(context, "Mobile number is not correct");
            }

        }
    }

    /**
     * Coordinates take priority over the address. The loop finds the lat, long and Name rows by
     * record id, and the row at buttonIndex (the address) is only used when a coordinate is
     * missing, "0" or empty.
     */
    private void locateCustomer(FloatingActionButton v, int buttonIndex) {

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fab_animation);

        ReminderRow item = infoItems.get(buttonIndex);
        String lat = null, lng = null, cName = null;
        for (int i = 0; i < infoItems.size(); i++) {
            ReminderRow reminderRow = infoItems.get(i);
            if (reminderRow.getRecordId().equals("lat")) {
                lat = reminderRow.getTitle();
            }
            if (reminderRow.getRecordId().equals("long")) {
                lng = reminderRow.getTitle();
            }
            if (reminderRow.getRecordId().equals("Name")) {
                cName = reminderRow.getTitle();
            }
        }

        if (lat == null || lat.equals("") || lat.equals("0") || lng == null || lng.equals("") || lng.equals("0")) {

            if (item.getTitle() == null || item.getTitle().equals("")) {
                v.startAnimation(animation);
            } else {
                AppUtils.logDebug("Moving place " + item.getTitle());
                // The address is URL-encoded into a geo search query centred on 0,0, which lets
                // the maps app resolve the text itself.
                Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(item.getTitle()));
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                // Limiting the intent to the Google Maps package makes resolveActivity return null
                // when that app is absent, and the toast path handles that case.
                mapIntent.setPackage("com.google.android.apps.maps");
                if (mapIntent.resolveActivity(context.getPackageManager()) != null) {
                    dismiss();
                    startActivity(mapIntent);

                } else {
                    dismiss();
                    AppUtils.showToast(context, "Cannot locate at this moment");
                }

            }
        } else {
            // Builds a labelled pin, e.g. lat 12.9, lng 77.6 and name "John Smith" give
            // "geo:0,0?q=12.9,77.6(John%20Smith)".
            Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + lat + "," + lng + "(" + Uri.encode(cName) + ")");
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            if (mapIntent.resolveActivity(context.getPackageManager()) != null) {
                dismiss();
                startActivity(mapIntent);
            } else {
                AppUtils.showToast(context, "Cannot locate at this moment");
            }
        }
    }

    /**
     * buttonIndex 2 is the Email row, which exists only when an email was passed; 100 skips the
     * lookup and just plays the shake animation.
     */
    private void emailCustomer(FloatingActionButton v, int buttonIndex) {

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fab_animation);

        if (buttonIndex != 100) {
            ReminderRow item = infoItems.get(buttonIndex);

            if (item.getTitle() == null || item.getTitle().equals("")) {
                v.startAnimation(animation);
            } else {
                // SENDTO with a mailto URI targets only email apps, not every app that can share
                // text.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:" + item.getTitle()));
                ComponentName jmail = intent.resolveActivity(context.getPackageManager());
                dismiss();
                if (jmail != null) {
                    startActivity(intent);
                } else {
                    AppUtils.showToast(context, "You may not have proper mail sender");
                }

            }
        } else {
            v.startAnimation(animation);
        }
    }

    /**
     * Needs a name and a real mobile number; the email is passed as "" when absent so the vCard
     * leaves out that line.
     */
    private void shareCustomer(FloatingActionButton v) {

        Animation animation = AnimationUtils.loadAnimation(context, R.anim.fab_animation);

        if (name == null || mobile == null || mobile.equals("0")) {
            v.startAnimation(animation);
        } else {
            dismiss();
            startVcardTask(name, mobile != null && !mobile.equals("0") ? mobile : ""
                    , email != null && !email.equals("0") ? email : ""
                    , addressLine1 + "," + addressLine2 + "," + addressLine3);
        }
    }

    /**
     * Receives the current expanded state. false rotates the lock icon from 0 to 225 degrees and
     * scales the buttons in; true reverses both. The button animations start from the rotation's
     * start callback, so both run together over their own durations.
     */
    private void toggleMenu(boolean naEditorEdit) {

        ObjectAnimator animator = null;

        if (!naEditorEdit) {
            animator = ObjectAnimator.ofFloat(lockIndicator, "rotation", 0f, 225f);
        } else if (naEditorEdit) {
            animator = ObjectAnimator.ofFloat(lockIndicator, "rotation", 225f, 0f);
        }

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                for (int i = 0; i < actionButtons.size(); i++) {
                    if (!naEditorEdit) {
                        animateFab(true, actionButtons.get(i), i);
                    } else {
                        animateFab(false, actionButtons.get(i), i);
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
        animator.setDuration(500);
        animator.start();
    }

    /**
     * show() runs before a scale-in so the button is visible while it grows. hide() waits until a
     * scale-out ends so the shrink stays visible. The 300 ms duration is shorter than the 500 ms
     * lock rotation.
     */
    private void animateFab(final boolean expand, final FloatingActionButton v, final int buttonIndex) {

        ScaleAnimation scaleAnimation;
        if (expand) {
            scaleAnimation = new ScaleAnimation(0, 1, 0, 1, 50f, 50f);
        } else {
            scaleAnimation = new ScaleAnimation(1, 0, 1, 0, 50f, 50f);
        }

        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!expand) {
                    v.hide();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        scaleAnimation.setDuration(300);
        if (expand) {
            v.show();
        }
        v.startAnimation(scaleAnimation);
    }

    /**
     * Arguments go in the order name, number, email, address, which doInBackground reads back as
     * s[0] to s[3].
     */
    private void startVcardTask(String name, String number, String email, String address) {
        new ShareContactTask().execute(name, number, email, address);
    }

    class ShareContactTask extends AsyncTask<String, Void, Intent> {

        String vcfPath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Builds a vCard 3.0 text with CRLF line endings and writes it under Git/vcf on external
         * storage. It returns the file path, or null when writing fails. Name parts are split on
         * spaces and written in reverse, e.g. "John Smith" gives "N:Smith;John;;;" and "FN:John
         * Smith".
         */
        private String buildVcard(String name, String mobileNo, String emailId, String add) {

            File[] files = {};
            String path = null;

            StringBuilder vcard = new StringBuilder();
            String name_line = "N:";
            String[] ctName;
            StringBuilder namew = new StringBuilder();
            if (name.contains(" ")) {
                ctName = name.split(" ");
            } else {
                ctName = new String[]{name};
            }
            AppUtils.logDebug("Count of splited name is " + ctName.length);
            // The N field lists the name parts in reverse order
            for (int i = ctName.length - 1; i > -1; i--) {
                AppUtils.logDebug(i + " is " + ctName[i]);
                namew.append(ctName[i]);
                namew.append(" ");
            }
            AppUtils.logDebug("N Name " + namew.toString());
            name_line = name_line + namew.toString().replace(" ", ";") + ";;";
            String mobile = formatPhone(mobileNo);
            vcard.append("BEGIN:VCARD\r\n").append("VERSION:3.0\r\n").append(name_line).append("\r\n").append("FN:").append(name).append("\r\n");
            if (mobile != null && !mobile.equals("")) {
                vcard.append("TEL;TYPE=CELL:").append(mobile).append("\r\n");
            }
            if (emailId != null && !emailId.equals("")) {
                vcard.append("EMAIL;TYPE=WORK:").append(emailId).append("\r\n");
            }
            if (add != null && !add.equals("")) {
                // The two leading semicolons leave the PO box and extended fields empty, so the
                // whole address text lands in the street field.
                vcard.append("ADR;TYPE=WORK:").append(";;").append(add).append(";;").append("\r\n");
            }


            vcard.append("END:VCARD");

            AppUtils.logDebug("Created VCF File is \n" + vcard.toString());
            try {
                File vcfRootFile = new File(Environment.getExternalStorageDirectory() + "/Git/vcf/");
                if (!vcfRootFile.exists()) {
                    vcfRootFile.mkdirs();
                }

                // The file is named after the customer with spaces turned into underscores, e.g.
                // John_Smith.vcf.
                File file = new File(vcfRootFile, name.replace(" ", "_") + ".vcf");
                if (file.exists()) {
                    // The folder is listed only when the plain name is taken. Otherwise files
                    // stays empty and the plain name is used.
                    files = vcfRootFile.listFiles();
                }
                AppUtils.logDebug("List of files inside of " + vcfRootFile + " is " + files.length);
                // Number the file when one with the same name already exists
                if (files.length > 0) {
                    int k = 0;
                    for (int i = 0; i < files.length; i++) {
                        AppUtils.logDebug("File name is " + files[i].getName());
                        // Counts every file whose name contains the base name, so with
                        // John_Smith.vcf and John_Smith(1).vcf present k is 2 and the new file is
                        // John_Smith(2).vcf.
                        if (files[i].getName().contains(name.replace(" ", "_"))) {
                            k = k + 1;
                        }
                    }
                    file = new File(vcfRootFile, name.replace(" ", "_") + "(" + k + ").vcf");
                }
                AppUtils.logDebug("Exported File name is " + file.getName());
                AppUtils.logDebug("Path " + file.getPath());
                // try-with-resources closes the writer even when write throws, and the IOException
                // then goes to the outer catch, leaving path null.
                try (FileWriter fileWriter = new FileWriter(file)) {
                    fileWriter.write(vcard.toString());
                }
                path = file.getPath();
                AppUtils.logDebug("File Created");
            } catch (IOException e) {
                e.printStackTrace();
                AppUtils.logDebug("Cannot create VCF File cause " + e.getMessage());
            }
            return path;
        }

        /**
         * Same stripping as in callCustomer. A lone "-" or null gives "", and buildVcard then
         * skips the TEL line.
         */
        private String formatPhone(String mobileNo) {
            StringBuilder phoneNo = new StringBuilder();
            if (mobileNo == null || mobileNo.equals("-")) {
                phoneNo.append("");
            } else {
                char[] cha = mobileNo.toCharArray();
                for (int i = 0; i < cha.length; i++) {

                    String forword = "abcdefghijklmnopqrstuvwxyz -,.;";

                    if (!forword.toLowerCase().contains(String.valueOf(cha[i]).toLowerCase())) {
                        phoneNo.append(String.valueOf(cha[i]));
                    }
                }
                AppUtils.logDebug("Mobile No " + phoneNo.toString());

            }
            return phoneNo.toString();
        }

        @Override
        protected Intent doInBackground(String... s) {

            Intent vCardIntent = new Intent(Intent.ACTION_SEND);
            vcfPath = buildVcard(s[0], s[1], s[2], s[3]);


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (vcfPath == null) {
                    return null;
                }
                vCardIntent.setType("text/x-vcard");
                File root = new File(Environment.getExternalStorageDirectory(), "Git");
                // The path is made relative to the Git folder so FileProvider can map it, e.g.
                // ".../Git/vcf/John_Smith.vcf" becomes "vcf/John_Smith.vcf". The
                // provider authority must match the one declared for the app, or getUriForFile
                // throws.
                File dataFile = new File(root, vcfPath.replace(root.getPath() + "/", ""));
                Uri dataUri = FileProvider.getUriForFile(context, "com.valdelix.fileprovider", dataFile);
                vCardIntent.putExtra(Intent.EXTRA_STREAM, dataUri);
                AppUtils.logDebug("Data " + dataUri);
                // The read and write grant flags let the receiving app open the content URI
                // without storage permission.
                vCardIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                if (vcfPath != null) {
                    File vCardFile = new File(vcfPath);
                    vCardIntent.setType("text/x-vcard");
                    vCardIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(vCardFile));
                }
            }
            return vCardIntent;
        }

        /**
         * Runs on the main thread. The chooser starts only if some app accepts the intent; a null
         * intent is just logged.
         */
        @Override
        protected void onPostExecute(Intent vCardIntent) {

            if (vCardIntent != null) {
                if (vCardIntent.resolveActivity(context.getPackageManager()) != null) {
                    // Uses the saved context because the sheet was already dismissed before the
                    // task started.
                    context.startActivity(Intent.createChooser(vCardIntent, "Share this contact by "));
                }
            } else {
                AppUtils.logDebug("Cannot share data at this moment");
            }
        }
    }

}
