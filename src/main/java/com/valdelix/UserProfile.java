/*
 * Shows the user's stored profile and lets them edit it or request email actions from the server.
 * onCreate calls initViews, registers a connectivity receiver that keeps isConnected current,
 * fills the texts and edit boxes from the userDetails list, then loads the profile photo, whose
 * Palette dominant color tints the status bar, photo ring and icons. The update and ok controls
 * validate the edit boxes and run ProfileUpdateTask, which posts to the profile URL and, on
 * success, writes the edited values into the local user_details table and opens WorkingActivity.
 * The password row opens a confirm dialog that runs EmailActionTask for "verify" or "reset".
 */
package com.valdelix;

import android.app.ActivityOptions;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.palette.graphics.Palette;

import com.mikhaellopez.circularimageview.CircularImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import valdelix.ApiClient;
import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.UserDetailsStore;
import valdelix.WorkingActivity;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.config.ApiConfig;

/**
 * A profile page of user. it show basic information about the user
 * and his/her dealer code and mobile
 */
public class UserProfile extends AppCompatActivity {
    /**
     * Source of the profile image path and of the userDetails list.
     */
    UserDetailsStore userPrefs;
    ImageView dobIcon, mobileIcon, nameIcon;
    /**
     * Icons recolored by the palette listener; onCreate adds all three before loadProfileImage
     * starts palette generation, so the listener finds them in the list.
     */
    ArrayList<ImageView> imageViews;
    /**
     * Positions as read in onCreate: 0 name, 1 mobile, 2 email, 3 validity date, 4 date of birth,
     * 5 dealer code. Entries 3 and 4 are parsed with apiDateFormat, so they must be yyyy-MM-dd or
     * null.
     */
    List<String> userDetails;
    TextView nameText, mobileText, emailText, validityText, dobText, dealerCodeText, mainNameText, mainEmailText;
    CoordinatorLayout profileBackground;
    CircularImageView profileImage;
    LinearLayout mailVerifyStatus;
    ValdeLixDatabaseHelper dbHelper;
    /**
     * Both handles come from the same helper instance; readableDb is also passed to tokenStore
     * lookups inside the tasks.
     */
    SQLiteDatabase writableDb, readableDb;
    Bitmap profileBitmap;
    /**
     * Set only inside the palette listener, so it keeps its initial 0 until generation finishes.
     */
    int statusBarColor;
    /**
     * displayDateFormat is what the user sees and edits, apiDateFormat is the stored and posted
     * form; for example "1990-03-07" becomes "07 Mar 1990" in an English locale. Both use the
     * default locale, so month names follow the device language.
     */
    SimpleDateFormat displayDateFormat, apiDateFormat; // old and new format
    ConstraintLayout passwordLayout;
    ProgressBar progressBar;
    IntentFilter connectivityFilter;
    /**
     * Supplies the access token, email and user name placed in the request payloads of both tasks.
     */
    CompanyDatabaseHelper tokenStore; // getting token from local DB
    ApiConfig apiConfig;
    /**
     * Starts false and is changed only by connectivityReceiver; the update, ok and password
     * handlers refuse to act while it is false.
     */
    private boolean isConnected = false;
    /**
     * Reassigned on every showConfirmDialog call; its button listeners read this field, so they
     * act on the most recently built dialog.
     */
    public AlertDialog confirmDialog;
    /**
     * Taken from the "back_frag" extra and handed back as "fragmentCategory" when leaving through
     * onBackPressed.
     */
    String fragmentCategory;
    // edit layout
    LinearLayout bottomSheet;
    /**
     * Hidden in onCreate; no code here makes it visible again.
     */
    CoordinatorLayout backShadowLayout;
    EditText nameEdit, mobileEdit, dobEdit, dealerCodeEdit;
    Button updateButton, updateExitButton;
    ImageView cancelImage, okImage;
    /**
     * A second store on the same context, used here for the email-verified flag.
     */
    UserDetailsStore sessionPrefs;
    /**
     * True only while the bottom sheet is open from the edit menu item; onBackPressed checks it to
     * close the sheet instead of navigating away.
     */
    private boolean isEditing = false;


    // getting user image path
    private String getProfileImagePath() {
        // Returns the stored image path when it names an existing file, otherwise "0", the value
        // loadProfileImage treats as no photo. A null stored path, a stored "0", or a path whose
        // file was deleted all yield "0".
        File userImageFile = null;
        String path = userPrefs.getUserImageUrl();
        if (path != null && !path.equals("0")) {
            userImageFile = new File(path);
            AppUtils.logDebug("User Profiler path : " + userImageFile.getPath());
        }
        return (userImageFile != null && userImageFile.exists()) ? userImageFile.getPath() : "0";
    }

    // method to initialize all view objects
    private void initViews() {
        // Created here so onCreate can add the icons after initViews returns.
        imageViews = new ArrayList<>();
        userPrefs = new UserDetailsStore(UserProfile.this);
        // One shared helper instance; writableDb is used for the local profile update and
        // readableDb for token lookups.
        dbHelper = ValdeLixDatabaseHelper.getInstance(this);
        writableDb = dbHelper.getWritableDatabase();
        readableDb = dbHelper.getReadableDatabase();
        // Both formats are built before onCreate parses the stored dates, so initViews must run
        // first.
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        apiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        // profile image
        profileImage = findViewById(R.id.up_user_image);
        profileBackground = findViewById(R.id.llt_profile_bg);

        // users icon
        dobIcon = findViewById(R.id.profile_img_us_dob);
        mobileIcon = findViewById(R.id.profile_img_us_mobile);
        nameIcon = findViewById(R.id.profile_img_us_name);

        // content text view
        nameText = findViewById(R.id.txt_up_name);
        mobileText = findViewById(R.id.txt_up_mobile);
        emailText = findViewById(R.id.txt_up_email);
        validityText = (TextView) findViewById(R.id.txt_up_validity_date);
        dobText = findViewById(R.id.txt_up_dob);
        dealerCodeText = findViewById(R.id.txt_up_dealer_code);
        mainNameText = findViewById(R.id.txt_user_main_name);
        mainEmailText = findViewById(R.id.txt_user_main_email);
        passwordLayout = findViewById(R.id.clt_profile_us_pwd);
        userDetails = new ArrayList<>();
        // The empty list built on the line above is replaced by the store's list.
        userDetails = userPrefs.listUserDetails();
        // edit layout ui
        bottomSheet = findViewById(R.id.llo_bottom_sheet);
        backShadowLayout = findViewById(R.id.col_back_shadow);
        nameEdit = findViewById(R.id.edt_uudf_name);
        mobileEdit = findViewById(R.id.edt_uudf_mobile);
        dobEdit = findViewById(R.id.edt_uudf_dob);
        dealerCodeEdit = findViewById(R.id.edt_uudf_dealer_code);
        updateButton = findViewById(R.id.btn_uudf_update);
        updateExitButton = findViewById(R.id.btn_uudf_update_exit);
        // Constructed here, before any task runs, because both tasks read it from their background
        // threads.
        tokenStore = new CompanyDatabaseHelper(this);
        sessionPrefs = new UserDetailsStore(this);
        progressBar = findViewById(R.id.con_progress);
        mailVerifyStatus = findViewById(R.id.lLayout_mail_verify_status);

        // bottom sheet context
        cancelImage = findViewById(R.id.img_action_cancel);
        okImage = findViewById(R.id.img_action_ok);

    }

    // create a circular shape
    private Drawable createCircleDrawable(int color) {
        // Oval outline only: a 7-pixel stroke in the given color and no fill, used as the ring
        // behind the profile photo.
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setStroke(7, color);
        return shape;
    }

    // let's load the profile image and set this to generate color profile
    private Bitmap loadProfileImage() {
        // Begins with the bundled placeholder so there is always a bitmap; it is replaced only
        // when getProfileImagePath returns a real path and that file decodes.
        String defaultProfileImage = "0"; String pro_image_path;
        profileBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.no_person_image);
        pro_image_path = getProfileImagePath();
        if (!pro_image_path.equals(defaultProfileImage)) {
            // Limits the longest side to 1000 pixels, for example a 4000x3000 photo becomes
            // 1000x750.
            Bitmap scaled = decodeScaledBitmap(pro_image_path, 1000);
            if (scaled != null) profileBitmap = scaled;
        }

        // Palette work finishes later, so the tints appear after this method has returned the
        // bitmap.
        applyPaletteColor(profileBitmap);
        return profileBitmap;

    }

    // color generating based on image and set the color to background
    private int applyPaletteColor(Bitmap pro_bitmap) {

        // The listener form of generate works off the main thread and calls onGenerated back on
        // it, which is why the window, background and icons can be changed there. The dominant
        // color falls back to material_gray_dark when the palette has none.
        Palette.from(pro_bitmap)
                .generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(Palette palette) {
                        // change background profile color
                        statusBarColor = palette.getDominantColor(ContextCompat.getColor(UserProfile.this, R.color.material_gray_dark));
                        // The same color drives the status bar, the photo ring and every icon in
                        // imageViews.
                        getWindow().setStatusBarColor(statusBarColor);
                        Drawable d = createCircleDrawable(statusBarColor);
                        profileBackground.setBackground(d);
                        // set image views colors same as profile
                        for (int i = 0; i < imageViews.size(); i++) {
                            (imageViews.get(i)).setColorFilter(statusBarColor, PorterDuff.Mode.SRC_IN);
                        }
                    }
                });
        // Returns the field as it stands when generation is merely started, so this is the
        // previous value (0 on first use); loadProfileImage does not use the return value.
        return statusBarColor;
    }

    /**
     * Today's date in display form, used when no date of birth is stored or the picked date cannot
     * be parsed.
     */
    private String getTodayDate() {
        Calendar today = Calendar.getInstance();
        return displayDateFormat.format(today.getTime());
    }


    /**
     * Opens a custom dialog holding a DatePicker and writes the chosen date into dobEdit in
     * display format. Limits are set in onShow: future days are blocked and the earliest day is 1
     * January of the year a century back, for example 1 January of year Y-100 when opened in year
     * Y.
     */
    private void showDatePicker() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);

        // Inflate the custom layout for the DatePicker
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogView = inflater.inflate(R.layout.ad_layout_calander_view, null);

        // Set the custom layout to the dialog
        builder.setView(dialogView);

        // Initialize the DatePicker within the custom layout
        DatePicker datePicker = dialogView.findViewById(R.id.ad_cView);
        TextView selectDate = dialogView.findViewById(R.id.ad_txt_select);
        TextView cancelDate = dialogView.findViewById(R.id.ad_txt_cancel);
        // Set select button label
        selectDate.setText("Set DOB");
        // Create and show the dialog
        final android.app.AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                // Calculate the minimum date
                Calendar calendar = Calendar.getInstance();
                // Day is set to 1 and month to January before going back 100 years, so the minimum
                // lands on 1 January of that year whatever today's date is.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.MONTH, Calendar.JANUARY);
                calendar.add(Calendar.YEAR, -100);

                AppUtils.logDebug("Min Date " + apiDateFormat.format(calendar.getTime()));
                // Get time in milliseconds
                long minDateInMillis = calendar.getTimeInMillis();

                // Set the maximum and minimum dates
                datePicker.setMaxDate(System.currentTimeMillis() - 1000); // Disable future dates
                datePicker.setMinDate(minDateInMillis); // Disable dates more than 100 years back

                cancelDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing()) {
                            dialog.cancel();
                        }
                    }
                });

                selectDate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // DatePicker months start at 0, hence the +1; month and day are padded
                            // to two digits to match apiDateFormat. For year 1990, month index 2
                            // and day 7 this builds "1990-03-07", which becomes "07 Mar 1990".
                            String date = datePicker.getYear() + "-"
                                    + ((datePicker.getMonth() + 1 < 10) ? "0" + (datePicker.getMonth() + 1) : (datePicker.getMonth() + 1))
                                    + "-"
                                    + ((datePicker.getDayOfMonth() < 10) ? "0" + (datePicker.getDayOfMonth()) : datePicker.getDayOfMonth());

                            // The round trip through apiDateFormat produces the display form that
                            // ProfileUpdateTask.convertDateFormat later parses back.
                            date = displayDateFormat.format(apiDateFormat.parse(date));
                            dobEdit.setText(date); // set selected date to dob edit box
                            dialog.cancel();
                        } catch (ParseException parseException) {
                            AppUtils.logDebug("cannot set date cause " + parseException.getMessage());
                            // On a parse failure today's date is shown instead and the dialog
                            // stays open.
                            dobEdit.setText(getTodayDate());
                        }
                    }
                });


            }
        });

        dialog.show();
        // Outside touches cancel this picker, unlike the confirm dialog.
        dialog.setCanceledOnTouchOutside(true);
    }

    // confirm dialog working on profile update
    public void showConfirmDialog(final Context context,
                        final String message,
                        final String title,final String action) {
        // Create the confirm dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);

        // do something when verifying email
        if (action.equals("verify")) {
            builder.setPositiveButton("verify now", null);
        }

        if (action.equals("reset")) {
            builder.setPositiveButton("yes", null);
        }

        builder.setNegativeButton("Not now", null);

        confirmDialog = builder.create();
        // Buttons exist only once the dialog is shown, so colors and click listeners are attached
        // in onShow, replacing the null listeners given to the builder.
        confirmDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Button b = confirmDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button c = confirmDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                b.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
                c.setTextColor(ContextCompat.getColor(context, R.color.red));
                c.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmDialog.isShowing()) {
                            confirmDialog.cancel();
                        }
                    }
                });
                // The dialog is cancelled first, then the matching task starts; each click builds
                // a new task because an AsyncTask can execute only once.
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmDialog.isShowing()) {
                            confirmDialog.cancel();
                        }

                        if (action.equals("reset")) {
                            (new EmailActionTask()).execute("reset");
                        }

                        if (action.equals("verify")) {
                            (new EmailActionTask()).execute("verify");
                        }

                    }
                });

            }
        });
        confirmDialog.show();
        // Outside touches do not dismiss this dialog, so it closes only through its buttons.
        confirmDialog.setCanceledOnTouchOutside(false);
    }

    // method to scale the Bitmap Image
    public Bitmap decodeScaledBitmap(String imageFilePath, int reqLength) {

        // Decode image to Bitmap
        Bitmap bitmap = BitmapFactory.decodeFile(imageFilePath);
        if (bitmap == null) return null;

        // Get image dimensions
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // Calculate the ratio to maintain aspect ratio
        float ratio = (float) width / (float) height;

        int finalWidth = reqLength;
        int finalHeight = reqLength;

        if (ratio > 1) {
            // If width is greater than height, scale based on width
            finalHeight = (int) (finalWidth / ratio);
        } else {
            // If height is greater than width, scale based on height
            finalWidth = (int) (finalHeight * ratio);
        }

        // Scale the bitmap to the desired size
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, true);
        return scaledBitmap;
    }


    @Override
    public void onBackPressed() {
        // With the sheet open, back only closes it and leaves the activity in place.
        if (isEditing) {
            bottomSheet.setVisibility(View.GONE);
            isEditing = false;
        } else {
            // Otherwise WorkingActivity is started with the category received as "back_frag",
            // using a slide animation; this activity is not finished here.
            Intent intent = new Intent(UserProfile.this, WorkingActivity.class).putExtra("fragmentCategory", fragmentCategory);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }

    }


    /**
     * Order matters: initViews must run before views, stores or formats are touched, the icons
     * must be in imageViews before loadProfileImage, and the receiver registered here is removed
     * in onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);
        // 1. getting toolbar ready
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enable the Up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The hide calls below depend on the views that initViews fetches.
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // getting api url config
        apiConfig = new ApiConfig(this);
        fragmentCategory = getIntent().getStringExtra("back_frag");

        // 2. let's intialize all views
        initViews();
        progressBar.setVisibility(View.GONE);
        backShadowLayout.setVisibility(View.GONE);


        // 2. setup broadcast intent register
        connectivityFilter = new IntentFilter();
        connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registration starts connectivity broadcasts, the only source that updates isConnected.
        registerReceiver(connectivityReceiver, connectivityFilter);

        // check email verified status
        if (sessionPrefs.getUserIsVerified() != null) {
            if (sessionPrefs.getUserIsVerified().equals("0")) {
                mailVerifyStatus.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.red), PorterDuff.Mode.SRC_IN);
            }
            else if (sessionPrefs.getUserIsVerified().equals("1")) {
                mailVerifyStatus.getBackground().setColorFilter(ContextCompat.getColor(this, R.color.green), PorterDuff.Mode.SRC_IN);
            }
        }

        // 3. let's set user details from local store
        try {
            nameText.setText(userDetails.get(0)); // name
            mainNameText.setText(userDetails.get(0)); // name
            nameEdit.setText(userDetails.get(0));
            mobileText.setText(userDetails.get(1)); // mobile
            mobileEdit.setText(userDetails.get(1));
            mainEmailText.setText(userDetails.get(2)); // mail id
            // Falls back to today in display format when no birth date is stored.
            dobEdit.setText((userDetails.get(4) != null) ? displayDateFormat.format(apiDateFormat.parse(userDetails.get(4))) : getTodayDate());
            emailText.setText(userDetails.get(2)); // mail id
            // Shows the validity date in display form followed by the day count from
            // AppUtils.getDaysBetweenDates between today's ISO date and the stored value, or "--"
            // when no validity date is stored.
            validityText.setText((userDetails.get(3) != null) ? displayDateFormat.format(apiDateFormat.parse(userDetails.get(3))) + " ( validity up to " + AppUtils.getDaysBetweenDates(AppUtils.getTodayIsoDate(), userDetails.get(3)) + " day(s) )" : "--"); // validity
            dobText.setText((userDetails.get(4) != null) ? displayDateFormat.format(apiDateFormat.parse(userDetails.get(4))) : "--"); // dob
            dealerCodeText.setText((userDetails.get(5) != null) ? userDetails.get(5) : "--"); // d-code
            // A stored dealer code is locked in the edit box; only a user without one can type a
            // code.
            if (userDetails.get(5) != null) {
                dealerCodeEdit.setText(userDetails.get(5));
                dealerCodeEdit.setFocusable(false);
                dealerCodeEdit.setEnabled(false);
                dealerCodeEdit.setClickable(false);
            } else {
                dealerCodeEdit.setEnabled(true);
            }

        } catch (ParseException pe) {
            pe.printStackTrace();
        }

        // update the profile
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = null;
                if (isConnected) {
                    if (nameEdit.getText().toString().isEmpty()) {
                        message = "User Name Can't Empty!!!";
                        AppUtils.showToast(UserProfile.this, message);
                        return;
                    }

                    if (mobileEdit.getText().toString().isEmpty()) {
                        message = "User Mobile Number Can't Empty!!!";
                        AppUtils.showToast(UserProfile.this, message);
                        return;
                    }

                    if (mobileEdit.getText().toString().length() >= 10) {
                        new ProfileUpdateTask(UserProfile.this).execute(
                                nameEdit.getText().toString(),
                                dobEdit.getText().toString(),
                                mobileEdit.getText().toString(),
                                dealerCodeEdit.getText().toString(),
                                null
                        );
                    }
                    else {
                        AppUtils.showToast(UserProfile.this, "Enter 10 digit mobile number");
                    }

                } else {
                    AppUtils.showNoInternetToast(UserProfile.this);
                }

            }
        });

        // Closes the sheet without sending anything; typed values stay in the edit boxes.
        updateExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheet.setVisibility(View.GONE);
                isEditing = false;
            }
        });

        // password recovery trigger
        passwordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message;
                if (isConnected) {
                    if ("0".equals(sessionPrefs.getUserIsVerified())) {
                        message = "Still you didn't verify your email. so please verify it.";
                        showConfirmDialog(UserProfile.this, message, "Verify Email", "verify");
                    }
                    else {
                        message = "Are you sure to Change your Password ?";
                        showConfirmDialog(UserProfile.this, message, "Change Password", "reset");
                    }

                } else {
                    message = "Please Connect to internet !!!";
                    AppUtils.showToast(UserProfile.this, message);
                }

            }
        });


        // dob
        dobEdit.setFocusable(false);
        dobEdit.setEnabled(true);
        dobEdit.setClickable(true);

        dobEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });


        // Added before loadProfileImage so the palette listener tints all three icons.
        imageViews.add(dobIcon);
        imageViews.add(mobileIcon);
        imageViews.add(nameIcon);

        // 4. load profile image and its colors
        profileBitmap = loadProfileImage();

        // 5. user profile image, with circular shape
        ViewGroup.LayoutParams profileLayout = (ViewGroup.LayoutParams) profileImage.getLayoutParams();
        // setting layout params
        profileLayout.width = AppUtils.getScaledDensity(this, 1);
        profileLayout.height = AppUtils.getScaledDensity(this, 1);
        profileImage.setLayoutParams(profileLayout);

        profileImage.setShadowGravity(CircularImageView.ShadowGravity.CENTER);
        profileImage.setImageBitmap(profileBitmap);

        // we can view the image larger in view activity, so to do that..
        findViewById(R.id.up_user_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent profile = new Intent(UserProfile.this, ViewProfileImage.class);
                profile.putExtra("mobile", mobileEdit.getText().toString());
                ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(UserProfile.this, profileImage, "view_profile");
                UserProfile.this.startActivity(profile, options.toBundle());
            }
        });


        // bottom sheet button cancel & ok event
        cancelImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                bottomSheet.setVisibility(View.GONE);
                isEditing = false;
            }
        });


        // user update click
        okImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = null;
                if (isConnected) {
                    if (nameEdit.getText().toString().isEmpty()) {
                        message = "User Name Can't Empty!!!";
                        AppUtils.showToast(UserProfile.this, message);
                        return;
                    }

                    if (mobileEdit.getText().toString().isEmpty()) {
                        message = "User Mobile Number Can't Empty!!!";
                        AppUtils.showToast(UserProfile.this, message);
                        return;
                    }

                    if (mobileEdit.getText().toString().length() >= 10) {
                        new ProfileUpdateTask(UserProfile.this).execute(
                                nameEdit.getText().toString(),
                                dobEdit.getText().toString(),
                                mobileEdit.getText().toString(),
                                dealerCodeEdit.getText().toString(),
                                null
                        );
                    }
                    else {
                        AppUtils.showToast(UserProfile.this, "Enter 10 digit mobile number");
                    }

                } else {
                    AppUtils.showNoInternetToast(UserProfile.this);
                }


            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit, menu);
        // Tints the edit icon gray to match the toolbar.
        menu.findItem(R.id.edit_profile).getIcon().setColorFilter(ContextCompat.getColor(this, R.color.material_gray_dark), PorterDuff.Mode.SRC_IN);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreate.
        unregisterReceiver(connectivityReceiver); // destroy
    }


    /**
     * Up goes through onBackPressed, so an open sheet is closed first; the edit item opens the
     * sheet. Every item reports as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle Up
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.edit_profile) {
            // enable edit mode
            isEditing = true;
            bottomSheet.setVisibility(View.VISIBLE);
        }
        return true;
    }


    // network change receiver
    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                isConnected = AppUtils.isNetworkAvailable(UserProfile.this);
            }

        }
    };

    // user email actions
    class EmailActionTask extends AsyncTask<String, Void, Boolean> {
        String action = null;
        JSONObject jsonObj = new JSONObject();

        /**
         * Always sends token, api_key and access_token; "verify" also adds email and user_name
         * from tokenStore. Any value other than "verify" posts to the reset-password URL. A
         * JSONException is only logged, so whatever was added before it is still posted.
         */
        private JSONObject getPostedJsonObject(String action) {
            ApiClient api = new ApiClient();
            JSONObject json = new JSONObject();
            try {
                json.put("token", api.generateToken());
                json.put("api_key", apiConfig.apiKey);
                json.put("access_token", tokenStore.getAccessToken(readableDb));
                if (action.equals("verify")) {
                    json.put("email", tokenStore.getUserEmailValue(readableDb));
                    json.put("user_name", tokenStore.getUserName(readableDb));
                }

            } catch (JSONException e) {
                AppUtils.logDebug("pushValues error " + e.getMessage());
            }
            String apiUrl = (action != null && action.equals("verify")) ? apiConfig.verifyEmailUrl : apiConfig.resetPasswordUrl;
            return api.post(json.toString(), apiUrl);
        }

        // background data push
        protected Boolean doInBackground(String... value) {
            boolean status = false;
            try {
                // Kept in a field so onPostExecute can pick the matching toast.
                action = value[0];
                jsonObj = getPostedJsonObject(value[0]);
                // Any exception, such as a response without "status", leaves status false.
                if (jsonObj.getString("status").equals("1")) {
                    status = true;
                }
            } catch (Exception e) {
                e.getMessage();
            }
            return status;
        }

        // this function execute when doInBackground finishes
        protected void onPostExecute(Boolean result) {
            String message = null;
            progressBar.setVisibility(View.GONE);
            if (result) {
                if (action.equals("verify")) {
                    message = "We have emailed you a verify link again";
                    AppUtils.showToast(UserProfile.this, message);
                }

                if (action.equals("reset")) {
                    message = "We have emailed you a password reset link";
                    AppUtils.showToast(UserProfile.this, message);
                }


            } else {
                message = "Something went wrong !!! Please contact admin";
                AppUtils.showToast(UserProfile.this, message);
            }

        }

        // before process begins, show progress bar
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
        }
    }


    // asynchronous task to update the user profile
    public class ProfileUpdateTask extends AsyncTask<String, Void, Boolean> {
        JSONObject jsonObj;
        /**
         * Filled in onPreExecute and sent as "imei" only when non-null.
         */
        String imei = null;
        /**
         * Set from the response's "e_date" in doInBackground and stored locally in onPostExecute;
         * null when the response has none.
         */
        String expiryDate = null;
        Context context;
        /**
         * The task builds its own format instances instead of using the activity's, since it calls
         * them from the background thread.
         */
        SimpleDateFormat displayFormat, apiFormat; // old and new format
        /**
         * Becomes true only when the local update changed at least one row.
         */
        boolean status = false;

        public ProfileUpdateTask(Context context) {
            this.context = context;
            this.jsonObj = new JSONObject();
            this.displayFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
            this.apiFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        }
        /**
         * Turns display form back into API form, for example "07 Mar 1990" becomes "1990-03-07";
         * text not in display form throws ParseException.
         */
        private String convertDateFormat(String inputDate) throws  ParseException {
            return apiFormat.format(displayFormat.parse(inputDate));
        }

        /**
         * Fields are added in order: token, api_key, imei, name, dob, mobile, d_code, img,
         * access_token. An unparsable dob throws before mobile and the later fields are added, and
         * that shorter payload is still posted. An empty dealer code is a non-null empty string,
         * so "d_code" is sent empty.
         */
        private JSONObject getPostedJsonObject(String apiUrl,String user_name, String user_dob, String user_mobile, String user_dealer_code, String user_image) {

            ApiClient api = new ApiClient();
            JSONObject json = new JSONObject();
            try {

                json.put("token", api.generateToken());
                json.put("api_key", apiConfig.apiKey);
                if (this.imei != null) {
                    json.put("imei", imei);
                }
                if (user_name != null) {
                    json.put("name", user_name);
                }

                if (user_dob != null) {
                    json.put("dob", convertDateFormat(user_dob));
                }

                if (user_mobile != null) {
                    json.put("mobile", user_mobile);
                }

                if (user_dealer_code != null) {
                    json.put("d_code", user_dealer_code);
                }

                if (user_image != null) {
                    json.put("img", user_image);
                }
                json.put("access_token", tokenStore.getAccessToken(readableDb));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            catch (ParseException pe) {
                pe.printStackTrace();
            }

            return api.post(json.toString(), apiUrl);
        }

        // this function execute when doInBackground finishes
        @Override
        protected void onPostExecute(Boolean result) {
            String message = null;
            AppUtils.dismissProgressDialog();
            if (result) {
                // data store in local db
                int updatedRows = 0;
                try {
                    ContentValues values = new ContentValues();
                    values.put("user_name", nameEdit.getText().toString());
                    values.put("my_birth_date", convertDateFormat(dobEdit.getText().toString()));
                    values.put("delarcode", dealerCodeEdit.getText().toString());
                    values.put("user_mobile", mobileEdit.getText().toString());
                    values.put("expiry_date", expiryDate);
                    // A null where-clause updates every row in user_details.
                    updatedRows = writableDb.update("user_details", values, null, null);
                    // Update method is successful if the value is >0
                    status = (updatedRows > 0);
                    if (status) {
                        AppUtils.showToast(context, "updated");
                    }
                    startActivity(new Intent(UserProfile.this, WorkingActivity.class).putExtra("fragmentCategory", "2").putExtra("caniStartTransfer", 1));
                } catch (ParseException pe) {
                    pe.printStackTrace();
                }

            } else {
                message = "failed to update user details";
                AppUtils.showToast(context, message);
            }

        }

        // before process begins, show progress dialog
        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so imei is set before the payload is
            // built.
            this.imei = AppUtils.getDeviceId(context);
            AppUtils.showProgressDialog(context, "Updating...");

        }

        // background data push
        @Override
        protected Boolean doInBackground(String... value) {
            try {
                jsonObj = getPostedJsonObject(apiConfig.profileUpdateUrl, value[0], value[1], value[2], value[3], value[4]);
                if (jsonObj.getString("status").equals("1")) {
                    expiryDate = (jsonObj.has("e_date")) ? jsonObj.getString("e_date") : null;
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return false;
        }
    }


}
