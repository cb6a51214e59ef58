/*
 * Shows a searchable customer list that grows in pages of 20, plus a bottom sheet with the details
 * of one debtor and four floating buttons that call, locate, mail or share that debtor. onCreate
 * binds the views and loads every debtor item from CustomerDataStore into mItemsList. It copies
 * the first page into newText, which is the very list the CustomerListAdapter displays, and the
 * load-more callback appends to that same list. Typing in the circular-revealed search panel
 * filters the full list and hands the matches to the adapter. revealDebtorPanel fades in the
 * detail container and then calls showDebtors, which loads getDebtorsData and expands the sheet.
 * The button handlers read fixed rows of getDebtorsData: 0 is the name, 2 the phone, 3 the email
 * and 4 the address, and sharing writes a vCard file on a background task.
 */
package valdelix;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valdelix.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import valdelix.adapters.CustomerListAdapter;
import valdelix.adapters.DebtorsInfoAdapter;
import valdelix.callback.ActionCallback;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CustomerDataStore;

/**
 * Acts as the click listener for the four detail buttons; onClick tells them apart by identity.
 */
public class CustomerViewShowing extends AppCompatActivity implements View.OnClickListener {

    LinearLayout searchGroupLayout;
    SearchView searchView;
    SearchManager searchManager;
    ImageView closeSearchButton, lockIcon;
    AppBarLayout appBarLayout;
    EditText et;
    CustomerDataStore dataStore;
    RecyclerView mRecyclerView;
    /**
     * newText is the page the adapter displays and may hold one null placeholder row while
     * loading; mItemsList is the full list loaded once in onCreate.
     */
    ArrayList<ReminderRow> newText, mItemsList;
    public CustomerListAdapter mAdapter;
    ValdeLixDatabaseHelper database;
    SQLiteDatabase db;
    BottomSheetBehavior sheetBehavior;
    RelativeLayout reL, info_more_menu;
    RecyclerView recyclerView;
    CoordinatorLayout data_info_container;
    FloatingActionButton fabCall, fabMail, fabLocate, fabShare;
    CompanyDatabaseHelper helper;
    ArrayList<FloatingActionButton> fabArrayList;
    /**
     * Detail rows of the selected customer; null until showDebtors has run, and indexed by fixed
     * position in the button handlers.
     */
    ArrayList<ReminderRow> getDebtorsData;
    /**
     * True while the search panel is revealed; onBackPressed closes search before doing anything
     * else.
     */
    boolean searchActive = false;
    /**
     * Whether the row of detail buttons is expanded; toggled by the more-menu click and reset to
     * false when animateMoreMenu hides the menu.
     */
    private boolean isMoreMenuOpen = false;
    Toolbar toolbar;

    String currency_value = null;
    String mView_ledger = null;
    /**
     * Becomes true only when the view_ledger_permission extra equals "1"; it is passed to the list
     * adapter.
     */
    boolean mView_ledger_status = false;

    /**
     * Written by the sheet callback in onStateChanged and read in onSlide to choose between
     * shrinking and growing the more-menu.
     */
    final boolean[] isSheetExpanded = new boolean[1];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_customer_view_showing);
        // Must run first, because it binds every view and creates dataStore, newText and
        // mItemsList, all of which the following lines use.
        initViews();
        setSupportActionBar(toolbar);
        getSupportActionBar();

        // Reads straight from getExtras(), so the launching intent must carry an extras bundle; a
        // missing currency_value stays null and is passed to both adapters.
        currency_value = getIntent().getExtras().getString("currency_value");
        mView_ledger = getIntent().getExtras().getString("view_ledger_permission");

        if (mView_ledger != null && mView_ledger.equals("1"))
            mView_ledger_status = true;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        /**
         * Set Title
         * */
        getSupportActionBar().setTitle("Customers");

        // The detail container, more-menu and all four buttons start hidden and only appear after
        // a customer is chosen.
        data_info_container.setVisibility(View.GONE);
        info_more_menu.setVisibility(View.INVISIBLE);
        fabCall.hide();
        fabShare.hide();
        fabLocate.hide();
        fabMail.hide();
        // Fills the list in the order Locate, Mail, Share, Call; revealDebtorPanel rebuilds it in
        // the order Call, Locate, Mail, Share.
        fabArrayList = new ArrayList<FloatingActionButton>();
        fabArrayList.add(fabLocate);
        fabArrayList.add(fabMail);
        fabArrayList.add(fabShare);
        fabArrayList.add(fabCall);
        // The sheet starts hidden and is hideable, so dragging it away or pressing back sends it
        // to STATE_HIDDEN, which the callback installed by showDebtors reacts to.
        sheetBehavior = BottomSheetBehavior.from(reL);
        sheetBehavior.setHideable(true);
        sheetBehavior.setFitToContents(true);
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Loads the full list once; setVisibleItems then copies only the first page into newText.
        mItemsList = dataStore.loadDebtorItems();

        setVisibleItems(mItemsList);
        /*****Search View*/
        searchGroupLayout.setVisibility(View.INVISIBLE);
        // Binds the SearchView to this activity's searchable configuration from the system search
        // service.
        searchManager = (SearchManager) this.getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(this.getComponentName()));
        // Removes the magnifier icon by detaching it from its parent inside the SearchView's own
        // layout.
        ImageView searchViewIcon = searchView.findViewById(R.id.search_mag_icon);
        ViewGroup linearLayoutSearchView = (ViewGroup) searchViewIcon.getParent();
        linearLayoutSearchView.removeView(searchViewIcon);
        // Custom clear text button
        ImageView clearButtonImage = searchView.findViewById(R.id.search_close_btn);
        clearButtonImage.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        // Keeps the SearchView's inner text field; onOptionsItemSelected sets its hint and
        // animateSearchReveal gives it focus.
        et = searchView.findViewById(R.id.search_src_text);
        et.setHintTextColor(ContextCompat.getColor(this, R.color.gray));
        et.setTextColor(getResources().getColor(R.color.black));
        View searchPlate = searchView.findViewById(R.id.search_plate);
        searchPlate.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        /*****Search View*/

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Request code 100 matches the check in onRequestPermissionsResult, which only logs
            // each result.
            requestPermissions(new String[]{
                    Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
        // Refilters on every text change; submit returns false and so leaves the default handling
        // in place.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filterCustomers(newText);
                return true;
            }
        });


        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Sizes are in pixels: only the item at adapter position 0 gets a 15 px top margin, and
        // every item gets 15 px left, right and bottom, so neighbouring items end up 15 px apart.
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            // add some space around and between items in the recycler view
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = 15;
                }
                outRect.left = 15;
                outRect.right = 15;
                outRect.bottom = 15;
            }
        });

        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchActive = false;
                animateSearchReveal(false);
            }
        });

        // The adapter receives newText, the same list instance that setVisibleItems filled, so
        // later edits to newText appear once the adapter is notified.
        mAdapter = new CustomerListAdapter(this, newText, mRecyclerView, currency_value, mView_ledger_status);
        mRecyclerView.setAdapter(mAdapter);

        // Must come after the adapter is created, because it registers the load-more listener on
        // mAdapter.
        setupLoadMore(mItemsList);

        fabCall.setOnClickListener(this);
        fabLocate.setOnClickListener(this);
        fabShare.setOnClickListener(this);
        fabMail.setOnClickListener(this);
        // rotateFab receives the state from before the toggle, so false expands the buttons and
        // true collapses them.
        info_more_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isMoreMenuOpen) {
                    rotateFab(isMoreMenuOpen);
                    isMoreMenuOpen = true;
                } else if (isMoreMenuOpen) {
                    rotateFab(isMoreMenuOpen);
                    isMoreMenuOpen = false;
                }
            }
        });
    }

    /**
     * Builds a vCard from four strings (name, phone, email, address) off the UI thread and returns
     * a share intent; onPostExecute then opens a chooser on the UI thread.
     */
    @SuppressLint("StaticFieldLeak")
    class ShareContactTask extends AsyncTask<String, Void, Intent> {

        /**
         * Path of the written card file, or null when writing failed.
         */
        String vcfPath;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Intent doInBackground(String[] contactFields) {
            Intent intent = new Intent(Intent.ACTION_SEND);

            // contactFields needs at least four entries; startShare passes exactly four, in the
            // order name, phone, email, address.
            vcfPath = buildVcard(contactFields[0], contactFields[1], contactFields[2], contactFields[3]);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // the card could not be written, nothing to share
                if (vcfPath == null) {
                    return null;
                }
                intent.setType("text/x-vcard");
                File path = new File(Environment.getExternalStorageDirectory(), "Git");
                // Uses the path the card file was written to.
                File attachedFile = new File(vcfPath);
                Uri photoURI = FileProvider.getUriForFile(CustomerViewShowing.this, "com.valdelix.fileprovider", attachedFile);
                intent.putExtra(Intent.EXTRA_STREAM, photoURI);
                // These flags let the receiving app open the content URI.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else if (vcfPath != null) {
                File f = new File(vcfPath);
                intent.setType("text/x-vcard");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
            }
            return intent;
        }

        @Override
        protected void onPostExecute(Intent intent) {
            // A null intent, returned on N and later when the file could not be written, is only
            // logged; the chooser opens only if some activity can handle the intent.
            if (intent != null) {
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(Intent.createChooser(intent, "Share this contact by "));
                }
            } else AppUtils.logDebug("Cannot share data at this moment");
        }

        /**
         * Builds vCard 3.0 text and writes it to Git/vcf under external storage, returning the
         * file path, or null on IOException. The name is split on single spaces and its parts
         * reversed for the N field; for example, "Alpha Beta" becomes "Beta Alpha ;;", and
         * replacing spaces then gives "Beta;Alpha;;;". Consecutive spaces produce empty parts and
         * so add extra semicolons.
         */
        private String buildVcard(String names, String phn_no, String email, String address) {
            int dup_file_count = 0;
            File[] found_duplicate_arr = new File[0];
            StringBuilder fileName = new StringBuilder();
            StringBuilder buffer = new StringBuilder();

            StringBuilder reverseName = new StringBuilder();
            //initializing separated Name
            String[] names_section;
            if (names.contains(" ")) {
                names_section = names.split(" ");
            } else {
                names_section = new String[1];
                names_section[0] = names;
            }

            for (int i = names_section.length - 1; i > -1; i--) {
                reverseName.append(names_section[i]);
                reverseName.append(" ");
            }

            reverseName.append(";;").toString();

            String reverseOrderName = reverseName.toString().replace(" ", ";");

            // A null phone stays null, and both null and empty results leave the TEL line out.
            String mobile_no = cleanPhone(phn_no);

            // Each line ends in CRLF as vCard expects, except the final END:VCARD line.
            buffer.append("BEGIN:VCARD\r\n");
            buffer.append("VERSION:3.0\r\n");
            buffer.append("N:").append(reverseOrderName).append("\r\n");
            buffer.append("FN:").append(names).append("\r\n");

            if (mobile_no != null && !mobile_no.equals("")) {
                buffer.append("TEL;TYPE=CELL:").append(mobile_no).append("\r\n");
            }

            if (email != null && !email.equals("")) {
                buffer.append("EMAIL;TYPE=WORK:").append(email).append("\r\n");
            }

            if (address != null && !address.equals("")) {
                // The whole address goes into the street component, with the empty fields before
                // and after it kept as semicolons.
                buffer.append("ADR;TYPE=WORK:;;").append(address).append(";;").append("\r\n");
            }

            buffer.append("END:VCARD");

            AppUtils.logDebug("Created VCF File is \n" + buffer.toString());

            String path = null;
            try {
                // If the folder cannot be created, the FileWriter below throws IOException and the
                // method returns null.
                File outDir = new File(Environment.getExternalStorageDirectory() + "/Git/vcf/");
                if (!outDir.exists()) {
                    outDir.mkdirs();
                }

                // The base file name is the full name with spaces turned into underscores.
                File fName = new File(outDir, names.replace(" ", "_") + ".vcf");
                // The folder is listed only when the base file already exists. Every file whose
                // name contains the base name is counted, and the count is appended in brackets:
                // with Alpha_Beta.vcf and Alpha_Beta(1).vcf present, the count is 2 and the new
                // file is Alpha_Beta(2).vcf.
                boolean isExists = fName.exists();
                if (isExists) {
                    found_duplicate_arr = outDir.listFiles();
                }

                AppUtils.logDebug("List of files inside of " + outDir + " is " + found_duplicate_arr.length);

                if (found_duplicate_arr.length > 0) {
                    for (int index = 0; index < found_duplicate_arr.length; index++) {
                        AppUtils.logDebug("File name is " + found_duplicate_arr[index].getName());
                        if (found_duplicate_arr[index].getName().contains(names.replace(" ", "_"))) {
                            ++dup_file_count;
                        }
                    }
                    fileName.append(names.replace(" ", "_")).append("(").append(dup_file_count).append(")");
                    fName = new File(outDir, fileName.append(".vcf").toString());
                }
                AppUtils.logDebug("Exported File name is " + fName.getName());
                path = fName.getPath();
                AppUtils.logDebug("Path " + fName.getPath());
                // The finally block closes the writer even when the write fails; an IOException
                // from either step reaches the catch, which sets the path to null.
                FileWriter out = new FileWriter(fName);
                try {
                    out.write(buffer.toString());
                } finally {
                    out.close();
                }
                AppUtils.logDebug("File Created");
            } catch (IOException exp) {
                path = null;
                exp.printStackTrace();
                AppUtils.logDebug("Cannot create VCF File cause " + exp.getMessage());
            }

            return path;
        }

        /**
         * Removes letters, spaces, hyphens, commas, dots and semicolons; digits and all other
         * symbols stay, so "+91 98765-43210" becomes "+919876543210".
         */
        private String cleanPhone(String data) {
            if (data == null) {
                return null;
            }
            StringBuilder temp = new StringBuilder();
            char[] arr = data.toCharArray();
            // Both the character and the filter string are lowercased, so uppercase ASCII letters
            // are removed too, while letters outside a to z are kept.
            for (int i = 0; i < arr.length; i++)
                if (!"abcdefghijklmnopqrstuvwxyz -,.;".toLowerCase().contains(String.valueOf(arr[i]).toLowerCase()))
                    temp.append(String.valueOf(arr[i]));

            AppUtils.logDebug("Mobile No " + temp.toString());
            return temp.toString();
        }
    }

    /**
     * Binds every view, opens a readable database through the singleton helper for the
     * share-rights query in onClick, and creates the data store, both row lists and the company
     * helper.
     */
    private void initViews() {
        reL = findViewById(R.id.rLayout_bottom_info);
        ConstraintLayout viewGrp = findViewById(R.id.show_cus_fragment);
        database = ValdeLixDatabaseHelper.getInstance(this);
        db = database.getReadableDatabase();
        toolbar = findViewById(R.id.toolbar);
        /**Search View*/
        searchGroupLayout = findViewById(R.id.layout_cus_grp_search);
        closeSearchButton = findViewById(R.id.close_search_btn);
        searchView = findViewById(R.id.search_view_common);
        appBarLayout = findViewById(R.id.app_bar_layout_group);
        /*Search View*/
        mRecyclerView = findViewById(R.id.recycle_show_cus_list);
        LinearLayout fab_container = findViewById(R.id.fab_container);
        recyclerView = findViewById(R.id.debtors_customer_info);
        data_info_container = findViewById(R.id.Layout_data_info_container);
        info_more_menu = findViewById(R.id.info_more_menu);
        fabCall = findViewById(R.id.info_call);
        fabShare = findViewById(R.id.info_share);
        fabLocate = findViewById(R.id.info_locate);
        fabMail = findViewById(R.id.info_mail);
        lockIcon = findViewById(R.id.img_lock_indicator);
        dataStore = new CustomerDataStore(this);
        Handler handler = new Handler();
        newText = new ArrayList<ReminderRow>();
        mItemsList = new ArrayList<ReminderRow>();
        helper = new CompanyDatabaseHelper(this);
    }

    /**
     * Routes each button to its handler with the getDebtorsData row it needs; share first checks
     * the rights cursor and closes it before acting.
     */
    @SuppressLint("CheckResult")
    @Override
    public void onClick(View v) {
        if (v.equals(fabCall)) {
            dialCustomer((FloatingActionButton) v, 2);
        } else if (v.equals(fabLocate)) {
            openLocation((FloatingActionButton) v, 4);
        } else if (v.equals(fabShare)) {
            // Any row in the rights cursor counts as permission to share; zero rows shows the
            // refusal toast.
            Cursor shareCursor = helper.getShareCustomerRightCursor(db);
            boolean canShare = shareCursor.getCount() > 0;
            shareCursor.close();
            if (canShare) {
                shareCustomer((FloatingActionButton) v);
            } else
                AppUtils.showToast(this, "You don't have permission to share Details");
        } else if (v.equals(fabMail)) {
            composeEmail((FloatingActionButton) v, 3);
        }
    }

    /**
     * Uses row 2 as the phone number and strips it with the same filter as cleanPhone. ACTION_DIAL
     * only opens the dialer, so CALL_PHONE is not needed for this path. An empty row makes the
     * button play its animation instead.
     */
    private void dialCustomer(FloatingActionButton fab, int pos) {

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fab_animation);
        ReminderRow item = getDebtorsData.get(pos);
        StringBuilder phone = new StringBuilder();
        if (item.getTitle() != null && !item.getTitle().equals("")) {
            char[] arr = item.getTitle().toCharArray();
            for (int i = 0; i < arr.length; i++)
                if (!"abcdefghijklmnopqrstuvwxyz -,.;".toLowerCase().contains(String.valueOf(arr[i]).toLowerCase()))
                    phone.append(String.valueOf(arr[i]));

            // Accepts at most 10 remaining characters; for example "+91 98765-43210" strips to 13
            // characters and gets the error toast.
            if (phone.toString().length() <= 10) {

                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone.toString()));
                if (intent.resolveActivity(getPackageManager()) != null)
                    startActivity(intent);
                else
                    AppUtils.showToast(this, "Sorry, Cannot make call");
            } else {
                AppUtils.showToast(this, "Mobile number is not correct");
            }
        } else {
            fab.startAnimation(animation);
        }

    }

    /**
     * Uses row 4 as an address and asks Google Maps to search for it through a geo:0,0?q= URI; the
     * text is encoded so spaces and commas survive.
     */
    private void openLocation(FloatingActionButton fab, int pos) {

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fab_animation);
        ReminderRow item = getDebtorsData.get(pos);

        if (item.getTitle() != null && !item.getTitle().equals("")) {
            AppUtils.logDebug("Moving place " + item.getTitle());
            Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(item.getTitle()));
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // Limiting the intent to the Maps package means the error toast shows when that app is
            // absent, even if another maps app is installed.
            mapIntent.setPackage("com.google.android.apps.maps");

            if (mapIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(mapIntent);
            } else {
                AppUtils.showToast(this, "Cannot locate at this moment");
            }
        } else {
            fab.startAnimation(animation);
        }
    }

    /**
     * Shares rows 0, 2, 3 and 4 through a background task; otherwise the button plays its
     * animation.
     */
    private void shareCustomer(FloatingActionButton fab) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fab_animation);
        // By operator precedence there are two branches joined by ||: the null test with the
        // phone-or-email test (rows 2, 3), and the address test (row 4) alone.
        if (getDebtorsData != null && (getDebtorsData.get(2).getTitle() != null && !getDebtorsData.get(2).getTitle().equals("") || getDebtorsData.get(3).getTitle() != null && !getDebtorsData.get(3).getTitle().equals("")) || getDebtorsData.get(4).getTitle() != null && !getDebtorsData.get(4).getTitle().equals("")) {
            startShare(getDebtorsData.get(0).getTitle(), getDebtorsData.get(2).getTitle(), getDebtorsData.get(3).getTitle(), getDebtorsData.get(4).getTitle());
        } else {
            fab.startAnimation(animation);
        }
    }

    /**
     * Uses row 3 as the address; ACTION_SENDTO with a mailto: URI offers only email apps.
     */
    private void composeEmail(FloatingActionButton fab, int pos) {

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fab_animation);
        ReminderRow item = getDebtorsData.get(pos);

        if (item.getTitle() != null && !item.getTitle().equals("")) {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + item.getTitle()));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                AppUtils.showToast(this, "You may not have proper mail sender");
            }
        } else {
            fab.startAnimation(animation);
        }
    }

    /**
     * The varargs array becomes the task's String[] parameter as is.
     */
    private void startShare(String... data) {
        new ShareContactTask().execute(data);
    }

    /**
     * Matches a case-insensitive substring of getNumber against the full list, not just the loaded
     * page; an empty query matches every item. Only the adapter gets the result, and newText is
     * not touched here.
     */
    public void filterCustomers(String newText) {
        String text = newText.toLowerCase();
        ArrayList<ReminderRow> filteredList = new ArrayList<ReminderRow>();
        for (ReminderRow item : mItemsList) {
            if (item.getNumber().toLowerCase().contains(text)) {
                filteredList.add(item);
            }
        }
        mAdapter.updateItems(filteredList);
    }

    /**
     * When the adapter asks for more and fewer rows are shown than exist, a null loader row is
     * added at once, and 500 ms later it is swapped for up to 20 more rows. The rows appended
     * start at index newText.size(), so newText must hold the first rows of the list in order.
     */
    public void setupLoadMore(ArrayList<ReminderRow> mItemsList) {

        final ArrayList<ReminderRow> a = mItemsList;

        mAdapter.setLoadMoreListener(new ActionCallback() {
            @Override
            public void perform() {
                if (newText.size() < a.size()) {
                    newText.add(null);
                    AppUtils.logDebug("value of newText.size(): " + a.size());
                    //Adding loader
                    mAdapter.notifyItemInserted(newText.size() - 1);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The placeholder is removed before start is read, so start counts
                            // only real rows.
                            newText.remove(newText.size() - 1);
                            mAdapter.notifyItemRemoved(newText.size());

                            int start = newText.size();
                            int end = start + 20;
                            AppUtils.logDebug("value of end: " + end);

                            if (end <= a.size()) {
                                for (int i = start; i < end; i++) {
                                    ReminderRow s = a.get(i);
                                    newText.add(s);
                                }
                            } else {
                                // end - (end - a.size()) equals a.size(); with 45 rows and 40
                                // shown, start is 40, end is 60, and the loop adds rows 40 to 44.
                                for (int i = start; i < end - (end - a.size()); i++) {
                                    ReminderRow s = a.get(i);
                                    newText.add(s);
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                            // Tells the adapter the load has finished so it can ask again.
                            mAdapter.finishLoading();
                        }
                    }, 500);
                }
            }
        });
    }

    /**
     * Animate the fab with a round of expend or collapse
     */
    private void rotateFab(final boolean isPressed) {
        ObjectAnimator objectAnimator = null;
        if (!isPressed) {
            objectAnimator = ObjectAnimator.ofFloat(lockIcon, "rotation", new float[]{0F, 225F});
        } else if (isPressed) {
            objectAnimator = ObjectAnimator.ofFloat(lockIcon, "rotation", new float[]{225F, 0F});
        }
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                for (int index = 0; index < fabArrayList.size(); index++) {
                    if (!isPressed) {
                        animateFab(true, fabArrayList.get(index), index);
                    } else {
                        animateFab(false, fabArrayList.get(index), index);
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
        objectAnimator.setDuration(500);
        objectAnimator.start();
    }

    /**
     * Each press undoes one layer, in order: expanded sheet, then open search, then a scrolled
     * list. For example, with the list scrolled down and nothing open, the first press scrolls to
     * the top and the second leaves the activity.
     */
    @Override
    public void onBackPressed() {
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else if (searchActive) {
            searchActive = false;
            animateSearchReveal(false);
        } else {
            if (((LinearLayoutManager) mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition() > 0)
                mRecyclerView.smoothScrollToPosition(0);
            else
                super.onBackPressed();
        }
    }

    /**
     * Scales a button from or to zero about a fixed 50 px by 50 px pivot over 300 ms. show() runs
     * before a grow and hide() only after a shrink ends, so both animations are visible.
     */
    private void animateFab(boolean show, final FloatingActionButton fab, final int infoNumber) {
        ScaleAnimation scaleAnimation;
        if (show) {
            scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.ABSOLUTE, 50, Animation.ABSOLUTE, 50);
        } else {
            scaleAnimation = new ScaleAnimation(1.0f, 0f, 1.0f, 0f, Animation.ABSOLUTE, 50, Animation.ABSOLUTE, 50);
        }
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!show)
                    fab.hide();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        scaleAnimation.setDuration(300);
        if (show)
            fab.show();

        fab.startAnimation(scaleAnimation);
    }

    /**
     * Scales the more-menu in or out over 500 ms. Hiding it while the buttons are open also
     * collapses them and spins the icon back, and the flag is reset so the next tap expands again;
     * at the end the menu becomes INVISIBLE, which the sheet callback checks.
     */
    private void animateMoreMenu(final boolean show) {
        AppUtils.logDebug("State " + info_more_menu.getVisibility());
        ScaleAnimation scaleAnimation;
        if (show) {
            scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.ABSOLUTE, 50, Animation.ABSOLUTE, 50);
        } else {
            scaleAnimation = new ScaleAnimation(1.0f, 0f, 1.0f, 0f, Animation.ABSOLUTE, 50, Animation.ABSOLUTE, 50);
        }
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (!show && isMoreMenuOpen) {
                    for (int i = 0; i < fabArrayList.size(); i++) {
                        animateFab(false, fabArrayList.get(i), i);
                    }
                    if (isMoreMenuOpen) {
                        ObjectAnimator animator = ObjectAnimator.ofFloat(lockIcon, "rotation", new float[]{225F, 0F});
                        animator.setDuration(500);
                        animator.start();
                    }
                    isMoreMenuOpen = false;
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!show)
                    info_more_menu.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        scaleAnimation.setDuration(500);
        if (show)
            info_more_menu.setVisibility(View.VISIBLE);

        info_more_menu.startAnimation(scaleAnimation);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home behaves like back. The search item opens the SearchView expanded, drops the app bar
     * elevation (which is restored to 5 when the panel hides) and reveals the panel.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_search) {
            searchView.setIconified(false);
            searchView.setIconifiedByDefault(false);
            et.setHint("Search Customers");
            appBarLayout.setElevation(0);
            searchActive = true;
            animateSearchReveal(true);
        }
        return true;
    }

    /**
     * Pairs each requested permission with its result for code 100 and only logs GRANTED or
     * DENIED; no feature is turned off here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult) {
        HashMap<String, Integer> perm = new HashMap<>();
        if (requestCode == 100) {
            for (int index = 0; index < permission.length; index++) {
                perm.put(permission[index], grantResult[index]);
            }
            if (perm.size() > 0) {
                for (int index = 0; index < perm.size(); index++) {
                    if (perm.get(permission[index]) == PackageManager.PERMISSION_GRANTED) {
                        AppUtils.logDebug(permission[index] + " GRANTED");
                    } else {
                        AppUtils.logDebug(permission[index] + " DENIED");
                    }
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permission, grantResult);
        }
    }

    /**
     * Clears newText in place, keeping the instance the adapter holds, and copies the first
     * min(20, size) rows: 7 rows gives 7 and 50 gives 20. An exception is only logged and leaves
     * whatever was copied so far.
     */
    private void setVisibleItems(ArrayList<ReminderRow> newItems) {
        newText.clear();
        int loop_transit;
        try {
            if (newItems.size() > 20) {
                loop_transit = 20;
            } else {
                loop_transit = newItems.size();
            }
            for (int index = 0; index < loop_transit; index++) {
                ReminderRow item = newItems.get(index);
                newText.add(item);
            }
        } catch (Exception exp) {
            AppUtils.logDebug("getRandomData error on CustomerViewShowing page: " + exp.getMessage());
        }
    }

    /**
     * Resets the buttons to hidden and the menu to invisible, then rebuilds the button order used
     * by rotateFab and animateMoreMenu. The detail rows load and the sheet expands only after the
     * 100 ms fade-in ends.
     */
    public void revealDebtorPanel(final String customer) {
        fabShare.hide();
        fabCall.hide();
        fabMail.hide();
        fabLocate.hide();
        info_more_menu.setVisibility(View.INVISIBLE);
        fabArrayList.clear();
        fabArrayList.add(fabCall);
        fabArrayList.add(fabLocate);
        fabArrayList.add(fabMail);
        fabArrayList.add(fabShare);
        AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getWindow().setStatusBarColor(ContextCompat.getColor(CustomerViewShowing.this, R.color.black));
                showDebtors(customer);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fadeIn.setDuration(100);

        data_info_container.setVisibility(View.VISIBLE);
        data_info_container.startAnimation(fadeIn);
    }

    /**
     * Fades the container out over 300 ms and sets it GONE at the end, so it takes no layout space
     * once hidden.
     */
    private void hideInfoPanel() {
        AlphaAnimation fadeOut = new AlphaAnimation(1f, 0f);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                data_info_container.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        fadeOut.setDuration(300);
        data_info_container.startAnimation(fadeOut);
    }

    /**
     * Plays a circular reveal or hide of the search panel, centred half an action button in from
     * its right edge and vertically in the middle. If the panel is 1080 by 168 px and the
     * dimension is 144 px, then clx = 1080 - 72 = 1008, cy = 84 and the radius is about 1011.5.
     * The panel must already be laid out, or its width and height read as zero.
     */
    private void animateSearchReveal(final boolean show) {
        final int cx = searchGroupLayout.getWidth();
        final int cy = searchGroupLayout.getHeight() / 2;
        // reveal centre sits under the search action button
        int clx = cx - (getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) -
                (getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) / 2));
        float finalRadius = (float) Math.hypot(clx, cy);
        Animator anim;
        if (show) {
            anim = ViewAnimationUtils.createCircularReveal(searchGroupLayout, clx, cy, 0f, finalRadius);
        } else {
            anim = ViewAnimationUtils.createCircularReveal(searchGroupLayout, clx, cy, finalRadius, 0f);
        }
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (show) {
                    et.requestFocus();
                    getWindow().setStatusBarColor(ContextCompat.getColor(CustomerViewShowing.this, R.color.black));
                } else
                    getWindow().setStatusBarColor(ContextCompat.getColor(CustomerViewShowing.this, R.color.colorPrimaryDark));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!show) {
                    appBarLayout.setElevation(5f);
                    searchGroupLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The panel is made visible before a reveal; a hide leaves it visible until its animation
        // ends.
        if (show)
            searchGroupLayout.setVisibility(View.VISIBLE);

        anim.start();
    }

    /**
     * Loads the customer's detail rows, installs a new adapter and expands the sheet. It then sets
     * the sheet callback, replacing any callback set by an earlier call.
     */
    private void showDebtors(final String s) {
        getDebtorsData = dataStore.debtorDetailRows(s, "debtors");
        DebtorsInfoAdapter adapter = new DebtorsInfoAdapter(CustomerViewShowing.this, getDebtorsData, "debtor", currency_value);
        recyclerView.setAdapter(adapter);
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Expanded shows the menu if it is hidden and marks the sheet open. Hidden
                // collapses the menu and buttons, restores the status bar colour and fades the
                // container out.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    if (info_more_menu.getVisibility() == View.INVISIBLE) {
                        animateMoreMenu(true);
                    }
                    onSheetExpanded();
                    isSheetExpanded[0] = true;
                } else if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    animateMoreMenu(false);
                    isSheetExpanded[0] = false;
                    getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                    hideInfoPanel();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Scales the menu with the drag: while open, a negative offset of -0.25 gives
                // scale 0.75; while closed, a positive offset of 0.6 gives scale 0.6.
                if (isSheetExpanded[0]) {
                    if (slideOffset < 0) {
                        info_more_menu.animate().scaleX(1 - (slideOffset * -1)).scaleY(1 - (slideOffset * -1))
                                .setDuration(0)
                                .start();
                    }
                } else {
                    if (slideOffset > 0) {
                        info_more_menu.animate().scaleX(slideOffset).scaleY(slideOffset).setDuration(0)
                                .start();
                    }
                }
            }
        });
    }

    private void onSheetExpanded() {
    }
}
