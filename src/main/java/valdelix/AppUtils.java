package valdelix;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Icon;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.itextpdf.text.Element;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.valdelix.IntentToEntries;
import com.valdelix.IntentToLedger;
import com.valdelix.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.invoice.CustomerInfoSheet;
import valdelix.model.RecordItem;

public class AppUtils {

    public static AlertDialog progressDialog;
    public static AlertDialog responseDialog;
    public static int compareResult;

    private static String getTodayReceiptTotal(SQLiteDatabase db, final String mMasterId) {
        String mAmt = null;
        String sql = "SELECT ifnull(sum(received_amt),0) as mAmt from receipt \n" +
                "where Date(receipt_date)=? and master_id=? ";
        String whereArgs[] = {getTodayIsoDate(), mMasterId};
        Cursor mCursor = db.rawQuery(sql, whereArgs);
        if (mCursor.getCount() > 0 && mCursor.moveToFirst()) {
            do {
                mAmt = mCursor.getString(0);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return mAmt;
    }

    private static String getLedgerClosingBalance(SQLiteDatabase db, String mMasterId, SQLiteDatabase companyDb) {
        String closingBalance = null;
        Cursor mCursor = db.query(true, "ledger", new String[]{"closing_balance"}, "master_id=?", new String[]{mMasterId}, null, null, null, null);
        if (mCursor.getCount() > 0 && mCursor.moveToFirst()) {
            do {
                closingBalance = mCursor.getString(0);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return computeClosingBalance(closingBalance, companyDb, mMasterId);
    }

    private static String computeClosingBalance(String closingBalance, SQLiteDatabase db, String masterId) {
        String receiptTotal = getTodayReceiptTotal(db, masterId);
        String old_bal;
        // remove the minus sign if any
        if (closingBalance.startsWith("-")) {
            old_bal = closingBalance.replace("-", "");
        } else {
            old_bal = closingBalance;
        }
        // get total
        BigDecimal bal = new BigDecimal("0");
        BigDecimal outstanding = new BigDecimal(old_bal);
        BigDecimal receipt = new BigDecimal(receiptTotal);
        bal = outstanding.subtract(receipt);

        String balanceAmount = String.valueOf(bal);
        if (AppUtils.containsDecimal(balanceAmount)) {
            return AppUtils.formatDecimalAmount(balanceAmount);
        } else {
            return AppUtils.formatIntegerAmount(balanceAmount);
        }
    }

    private static String getOutstandingBalance(Context context, String mMasterId, CompanyDatabaseHelper helper, SQLiteDatabase db, String mAmt) {

        String outstandingBalance;

        String companyDbName = helper.getActiveCompanyDb(db);
        DbHelper dbHelper = DbHelper.create(context, companyDbName);
        SQLiteDatabase companyDb = dbHelper.getReadableDatabase();

        outstandingBalance = getLedgerClosingBalance(companyDb, mMasterId, db);

        return outstandingBalance;
    }

    public static boolean insertRow(SQLiteDatabase db, final String tableName, ContentValues contentValues) {
        boolean rowStatus = false;
        long rowCount = db.insert(tableName, null, contentValues);
        if (rowCount > 0) {
            rowStatus = true;
        }
        return rowStatus;
    }

    public static boolean updateRows(SQLiteDatabase db, final String tableName, ContentValues contentValues, final String whereClause, String[] whereArgs) {
        boolean isUpdated = false;
        long affectedRowId = db.update(tableName, contentValues, whereClause, whereArgs);
        if (affectedRowId > 0) {
            isUpdated = true;
        }
        return isUpdated;
    }

    public static boolean hasMoreRows(SQLiteDatabase db, final String tableName, String[] columns, String group, String[] whereArgs, int rowCountLimit) {
        // check whether the table holds more rows than the given limit
        Cursor mCursor = db.query(tableName, columns, group, whereArgs, null, null, null);
        boolean hasMore = mCursor != null && mCursor.getCount() > rowCountLimit;
        if (mCursor != null) {
            mCursor.close();
        }
        return hasMore;
    }

    /********
     * Joins the values of all given columns of the distinct matching rows with " - "
     */
    public static String getSingleValue(SQLiteDatabase db, String tableName, String[] columns, String selection, String[] selectionArgs) {
        StringBuilder mValues = new StringBuilder();
        Cursor mCursor = db.query(true, tableName, columns, selection, selectionArgs, null, null, null, null);
        if (mCursor != null && mCursor.getCount() > 0 && mCursor.moveToFirst()) {
            do {
                int i = 0;
                while (i < columns.length) {
                    mValues.append(mCursor.getString(i));
                    i++;
                    if (i < columns.length) {
                        mValues.append(" - ");
                    }
                }
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return mValues.toString();
    }

    /********
     * Joins the values of all given columns of the matching rows with " - "
     */
    public static String queryJoinedRows(SQLiteDatabase db, String tableName, String[] columns, String selection, String[] selectionArgs) {
        StringBuilder mValues = new StringBuilder();
        Cursor mCursor = db.query(tableName, columns, selection, selectionArgs, null, null, null, null);
        if (mCursor != null && mCursor.getCount() > 0 && mCursor.moveToFirst()) {
            do {
                int i = 0;
                while (i < columns.length) {
                    mValues.append(mCursor.getString(i));
                    i++;
                    if (i < columns.length) {
                        mValues.append(" - ");
                    }
                }
            } while (mCursor.moveToNext());
        }
        mCursor.close();
        return mValues.toString();
    }

    public static void shareViaWhatsApp(Context context, String filePathPdf, String whatsappNumber) {
        PackageManager pm = context.getPackageManager();
        try {
            Intent waIntent = new Intent(Intent.ACTION_SEND);

            PackageInfo info = pm.getPackageInfo("com.whatsapp", PackageManager.GET_META_DATA);
            if (info != null) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    waIntent.setType("application/pdf");
                    File filelocation = new File(new File(Environment.getExternalStorageDirectory(), "tishare"), new File(filePathPdf).getName());
                    logDebug("NEW FILE::: "+filelocation);
                    Uri path = FileProvider.getUriForFile(context, "com.valdelix.fileprovider", filelocation);
                    waIntent.putExtra(Intent.EXTRA_STREAM, path);
                    waIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                } else {
                    if (filePathPdf != null) {
                        File f = new File(filePathPdf);
                        waIntent.setType("application/pdf");
                        Uri uri = Uri.fromFile(f);
                        waIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    }
                }
                waIntent.putExtra("jid", PhoneNumberUtils.stripSeparators(whatsappNumber) + "@s.whatsapp.net");
                waIntent.setPackage("com.whatsapp");

                context.startActivity(Intent.createChooser(waIntent, "Share Invoice with "));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(context, "WhatsApp not Installed", Toast.LENGTH_SHORT).show();
        }
    }

    /********
     * This routine add LEFT ALIGNED CELL in any given pdf table
     *
     * @param table
     * @param item
     */
    public static void addLeftAlignedCell(PdfPTable table, String item) {
        PdfPCell cell = new PdfPCell(new Phrase(item));
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setPaddingLeft(5);
        table.addCell(cell);
    }

    /********
     * This routine add RIGHT ALIGNED CELL in any given pdf table
     *
     * @param table
     * @param item
     */
    public static void addRightAlignedCell(PdfPTable table, String item) {
        // right aligned cell
        PdfPCell cell = new PdfPCell(new Phrase(item));
        cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
        cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        cell.setPaddingRight(5);
        table.addCell(cell);
    }

    public static boolean containsDecimal(String mAmt) {
        if (mAmt.contains(".")) {
            return true;
        }
        return false;
    }

    public static String formatDecimalAmount(String productRate) {
        String mRate = "0";
        if (productRate != null && !productRate.equals("0")) {

            // format
            // try to replace with "/"
            String mAmt = productRate.replace(".", "/");
            String splitAmt[] = mAmt.split("/");

            // format the integer part
            mRate = AppUtils.formatIntegerAmount(splitAmt[0])
                    + "."
                    + ((splitAmt[1].length() > 2) ?
                    splitAmt[1].substring(0, 2) : splitAmt[1]);
        }
        return mRate;
    }

    @SuppressLint("NewApi")
    public static void shareViaWhatsAppChat(Context context, String number, String shareMessage) {
        PackageManager pm = context.getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        try {
            String url = "https://api.whatsapp.com/send?phone=" + number + "&text=" + URLEncoder.encode(shareMessage, "UTF-8");
            sendIntent.setPackage("com.whatsapp");
            sendIntent.setData(Uri.parse(url));
            if (sendIntent.resolveActivity(pm) == null) {
                sendIntent.setPackage("com.whatsapp.w4b");
                sendIntent.setData(Uri.parse(url));
                if (sendIntent.resolveActivity(pm) == null) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    String shareBody = "Hi,\n\n" + "I have a query regarding Tally Inspec \n\n Tally Inspec support no:\n\n +91 9000000002";
                    String shareSub = "Tally inspec";
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                    if (shareIntent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(Intent.createChooser(shareIntent, "Ask via"));
                        return;
                    }
                    showToast(context, "No app found !!!");
                    return;
                }
            }
            context.startActivity(sendIntent);

        } catch (Exception e) {
            e.printStackTrace();
            logDebug("Why don't move top whatsapp?" + e.getMessage());
        }
    }

    public static void goToHome(Context context) {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(startMain);
    }

    public static String formatIntegerAmount(String mAmt) {
        return formatWithCommas(mAmt);
    }

    private static boolean isNegative(String mAmt) {
        if (mAmt.startsWith("-")) {
            return true;
        }
        return false;
    }

    /*******
     * this routine groups the digits of an amount: the last three digits,
     * then pairs of digits separated by commas
     *
     * @param amount
     * @return
     */
    public static String formatWithCommas(String amount) {
        StringBuilder amt = new StringBuilder();
        if (amount != null) {
            // check whether this amt has "-" sign?
            boolean negative = isNegative(amount);
            if (negative) {
                amount = amount.replace("-", "");
            }
            // define a counter to keep track of commas
            int mCounterForIntCoins = 0;
            int mCounterForIntNotes = 0;
            char[] ca = amount.toCharArray();
            // format here
            for (int i = ca.length - 1; i >= 0; i--) {
                if (mCounterForIntCoins < 3) {
                    amt.append(ca[i]);
                    mCounterForIntCoins += 1;
                } else {
                    if (mCounterForIntNotes == 0) {
                        amt.append(",");
                        amt.append(ca[i]);
                        mCounterForIntNotes = 1;
                    } else {
                        amt.append(ca[i]);
                        mCounterForIntNotes = 0;
                    }
                }
            }
            if (negative) {
                amount = "- " + amt.reverse().toString();
            } else {
                // go and format it here
                amount = amt.reverse().toString();
            }
        }
        return amount;
    }

    /*******
     * This routine formats a price supplied as a string to a string with two decimals
     *
     * @param srcPrice Amount to be formatted
     * @return
     */
    public static String formatAmount(String srcPrice, boolean specialMode, boolean isNegativeAmt) {
        String formattedPrice = "0.00";
        if (srcPrice != null && !srcPrice.equals("0") && !srcPrice.equals("")) {
            // make a double value of this string
            double f_price = Double.parseDouble(srcPrice);
            // format the price
            String price = String.format(Locale.getDefault(), "%.2f", f_price);
            // remove the minus sign
            if (specialMode && price.startsWith("-")) {
                price = price.replace("-", "");
            }
            // check whether this rate string has any decimal places ?
            if (AppUtils.containsDecimal(price)) {
                formattedPrice = AppUtils.formatDecimalAmount(price);
            } else {
                formattedPrice = AppUtils.formatIntegerAmount(price);
            }

            if (isNegativeAmt) {
                if (formattedPrice.startsWith("-")) {
                    formattedPrice = formattedPrice.replace("-", "");
                } else {
                    formattedPrice = "- " + formattedPrice;
                }
            }
        }
        return formattedPrice;
    }

    public static String formatAmountOrEmpty(String srcPrice, boolean specialMode, boolean isNegativeAmt) {
        String formattedPrice = "";
        if (srcPrice != null && !srcPrice.equals("0") && !srcPrice.equals("")) {
            // make a double value of this string
            double f_price = Double.parseDouble(srcPrice);
            // format the price
            String price = String.format(Locale.getDefault(), "%.2f", f_price);
            // remove the minus sign
            if (specialMode && price.startsWith("-")) {
                price = price.replace("-", "");
            }
            // check whether this rate string has any decimal places ?
            if (AppUtils.containsDecimal(price)) {
                formattedPrice = AppUtils.formatDecimalAmount(price);
            } else {
                formattedPrice = AppUtils.formatIntegerAmount(price);
            }

            if (isNegativeAmt) {
                if (formattedPrice.startsWith("-")) {
                    formattedPrice = formattedPrice.replace("-", "");
                } else {
                    formattedPrice = "- " + formattedPrice;
                }
            }
        }
        return formattedPrice;
    }

    public static String replaceCommas(String val) {
        // remove comma
        if (val != null) {
            if (val.contains(",")) {
                val = val.replace(",", " ");
            }
        } else {
            val = "";
        }
        return val;
    }

    public static Typeface loadQuicksandBoldFont(Context context) {
        return Typeface.createFromAsset(context.getAssets(), "Quicksand Bold-use.otf");
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static void showViewWithAnimation(Context context, final View view) {
        Animation fabScaleUpAnimation = AnimationUtils.loadAnimation(context, R.anim.fab_scale_up);

        fabScaleUpAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        fabScaleUpAnimation.setDuration(200);

        view.startAnimation(fabScaleUpAnimation);
    }

    public static void hideViewWithAnimation(Context context, final View view) {
        Animation fabScaleDownAnimation = AnimationUtils.loadAnimation(context, R.anim.fab_scale_down);

        fabScaleDownAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        fabScaleDownAnimation.setDuration(200);
        view.startAnimation(fabScaleDownAnimation);
    }

    public static final String formatThreeDecimals(final double price) {
        return String.format(Locale.getDefault(), "%.3f", price);
    }

    public static final String formatTwoDecimals(final float price) {
        return String.format(Locale.getDefault(), "%.2f", price);
    }

    public static String getAndroidVersion() {
        StringBuilder builder = new StringBuilder();
        builder.append("android ").append(Build.VERSION.RELEASE);
        Log.e("activity", builder.toString());
        return builder.toString();
    }

    public static final String getDeviceId(final Context mContext) {
        String mDeviceId = null;
        try {
            final TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.READ_PHONE_STATE);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
                mDeviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            else mDeviceId = telephonyManager.getDeviceId();
        } catch (Exception e) {
        }

        return mDeviceId;
    }

    public static int getScaledDensity(Context mContext, int measure) {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        ((AppCompatActivity) mContext).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        return mDisplayMetrics.densityDpi / measure;
    }

    public static ArrayList<String> accountGroups;

    public static int getDialogWidth(Context context) {
        // dialog width: three quarters of the screen width
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
        return mDisplayMetrics.widthPixels * 3 / 4;
    }

    public static void showNoInternetToast(Context context) {
        Toast mToast = Toast.makeText(context, "Please connect to internet !!!", Toast.LENGTH_LONG);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    public static void showToast(Context context, String content) {
        Toast mToast = Toast.makeText(context, content, Toast.LENGTH_LONG);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    public static final String getCurrentDateTimeStamp() {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDateTime = sdf.format(new Date());
        return currentDateTime;
    }

    public static final String getCurrentTimestamp() {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss aa");
        String currentTime = sdf.format(new Date());
        return currentTime;
    }

    public static final String getTodayIsoDate() {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(new Date());
    }

    public static String getTodayDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return simpleDateFormat.format(new Date());
    }

    public static int parseHexColor(String originalColor) {
        // remove the divider
        String color = originalColor.replace("#", "");
        int value = (int) Long.parseLong(color, 16);
        int r = (value >> 16) & 0xFF;
        int g = (value >> 8) & 0xFF;
        int b = (value) & 0xFF;
        return Color.rgb(r, g, b);
    }

    public static void initAccountGroups() {
        if (accountGroups == null) {
            accountGroups = new ArrayList<>();
        }
        if (accountGroups.size() <= 0) {
            accountGroups.add("Capital Account");
            accountGroups.add("Current Liabilities");
            accountGroups.add("Fixed Assets");
            accountGroups.add("Current Assets");
            accountGroups.add("Branch / Divisions");
            accountGroups.add("Sales Accounts");
            accountGroups.add("Purchase Accounts");
            accountGroups.add("Direct Expenses");

            accountGroups.add("Direct Incomes");
            accountGroups.add("Indirect Expenses");
            accountGroups.add("Indirect Incomes");
        }
    }

    /********
     * Empty view holder for recycler views
     */
    public static class ListViewHolder extends RecyclerView.ViewHolder {
        public ListViewHolder(final View itemView) {
            super(itemView);
        }
    }

    public static void setupRecyclerView(final Context mContext, final RecyclerView theRecyclerView) {
        theRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        theRecyclerView.setLayoutManager(linearLayoutManager);
    }

    public static void showResponseDialog(final Context context, final int imgRes, String header, String subHeader, boolean saveMode, boolean closeable, boolean removeItem, String resMode, String removeMode, String cancelMode) {
        final View promptsView = LayoutInflater.from(context).inflate(R.layout.responce_message_alertdialog_layout_screen, null);

        ImageView imgViewAction = promptsView.findViewById(R.id.img_view_action);
        TextView txtHeaderTop = promptsView.findViewById(R.id.txt_header_top);
        TextView txtSubHeader = promptsView.findViewById(R.id.txt_sub_header);
        LinearLayout llSaveProcess = promptsView.findViewById(R.id.llo_save_process);
        LinearLayout llCancelProcess = promptsView.findViewById(R.id.llo_cancel_process);
        LinearLayout llNotnowProcess = promptsView.findViewById(R.id.llo_not_now_process);

        LinearLayout linearCbContainer = promptsView.findViewById(R.id.so_cb_container);

        CheckBox cbPreventShowing = promptsView.findViewById(R.id.so_remove_app_lock);

        androidx.appcompat.widget.AppCompatTextView btn1 = promptsView.findViewById(R.id.btn1);
        androidx.appcompat.widget.AppCompatTextView btn2 = promptsView.findViewById(R.id.btn2);
        androidx.appcompat.widget.AppCompatTextView btn3 = promptsView.findViewById(R.id.btn3);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        txtHeaderTop.setText(header);
        txtSubHeader.setText(subHeader);
        imgViewAction.setImageResource(imgRes);
        // set view
        alertDialogBuilder.setView(promptsView);
        btn1.setText(resMode);
        btn2.setText(removeMode);
        btn3.setText(cancelMode);
        linearCbContainer.setVisibility(View.GONE);

        responseDialog = alertDialogBuilder.create();

        if (saveMode) {
            llSaveProcess.setVisibility(View.VISIBLE);
        } else {
            llSaveProcess.setVisibility(View.GONE);
        }
        if (closeable) {
            llNotnowProcess.setVisibility(View.VISIBLE);
        } else {
            llNotnowProcess.setVisibility(View.GONE);
        }

        if (removeItem) {
            llCancelProcess.setVisibility(View.VISIBLE);
        } else {
            llCancelProcess.setVisibility(View.GONE);
        }

        responseDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    responseDialog.setCancelable(false);
                }
                return true;
            }
        });

        llSaveProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast(context, "ok");
            }
        });
        llNotnowProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (responseDialog.isShowing()) {
                    responseDialog.cancel();
                }
            }
        });
        llCancelProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (responseDialog.isShowing()) {
                    responseDialog.cancel();
                }
            }
        });
        responseDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        responseDialog.show();
        responseDialog.setCanceledOnTouchOutside(false);
    }

    public static void showProgressDialog(final Context context, String content) {
        final View promptsView = LayoutInflater.from(context).inflate(R.layout.progreeesive_layout_screen, null);
        TextView txtAction = promptsView.findViewById(R.id.txt_take_action);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        txtAction.setText(content);

        alertDialogBuilder.setView(promptsView);

        progressDialog = alertDialogBuilder.create();
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    progressDialog.setCancelable(false);
                }
                return true;
            }
        });

        progressDialog.show();
        progressDialog.getWindow().setLayout(580, 500);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    public static void dismissProgressDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    public static final String getShortDate() {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yy");
        return sdf.format(new Date());
    }

    public static boolean isNegativeNonZero(String balance) {
        if (balance != null && !balance.equals("") && !balance.equals("0")) {
            return isNegative(balance);
        } else {
            return false;
        }
    }

    public static String getStateCode(String state) {
        String scode = "0";
        switch (state) {
            case "Jammu and Kashmir":
                scode = "01";
                break;
            case "Himachal Pradesh":
                scode = "02";
                break;
            case "Punjab":
                scode = "03";
                break;
            case "Uttarakhand":
                scode = "05";
                break;
            case "Haryana":
                scode = "06";
                break;
            case "Delhi":
                scode = "07";
                break;
            case "Rajasthan":
                scode = "08";
                break;
            case "Uttar Pradesh":
                scode = "09";
                break;
            case "Bihar":
                scode = "10";
                break;
            case "Sikkim":
                scode = "11";
                break;
            case "Arunachal Pradesh":
                scode = "12";
                break;
            case "Nagaland":
                scode = "13";
                break;
            case "Manipur":
                scode = "14";
                break;
            case "Mizoram":
                scode = "15";
                break;
            case "Tripura":
                scode = "16";
                break;
            case "Meghalaya":
                scode = "17";
                break;
            case "Assam":
                scode = "18";
                break;
            case "West Bengal":
                scode = "19";
                break;
            case "Jharkhand":
                scode = "20";
                break;
            case "Odisha":
                scode = "21";
                break;
            case "Madhya Pradesh":
                scode = "23";
                break;
            case "Gujarat":
                scode = "24";
                break;
            case "Maharashtra":
                scode = "27";
                break;
            case "Goa":
                scode = "30";
                break;
            case "Lakshadweep Islands":
                scode = "31";
                break;
            case "Kerala":
                scode = "32";
                break;
            case "Tamil Nadu":
                scode = "33";
                break;
            case "Pondicherry":
                scode = "34";
                break;
            case "Andhra Pradesh":
                scode = "37";
                break;
            case "Karnataka":
                scode = "29";
                break;
            case "Telangana":
                scode = "36";
                break;
        }
        return scode;
    }

    public static String reformatDate(String dateStr, String commonFormat, String serverDateFormat) {
        String origanalDate = getTodayDisplayDate();
        try {
            if (dateStr != null && !dateStr.equals("")) {
                SimpleDateFormat sdf = new SimpleDateFormat(commonFormat, Locale.getDefault());
                SimpleDateFormat serverDatePattern = new SimpleDateFormat(serverDateFormat, Locale.getDefault());
                Date serverParsedDate = serverDatePattern.parse(dateStr);

                origanalDate = sdf.format(serverParsedDate);
            }
        } catch (ParseException e) {
            logDebug("could not set date causing " + e.getMessage());
        }
        return origanalDate;
    }

    public static String reformatDateOrDash(String commonFormat, String serverDateFormat, String dateStr) {
        String origanalDate = " --- ";
        try {
            if (dateStr != null && !dateStr.equals("") && !dateStr.equals("null") && !dateStr.equals("1970-01-01")) {
                SimpleDateFormat sdf = new SimpleDateFormat(commonFormat, Locale.getDefault());
                SimpleDateFormat serverDatePattern = new SimpleDateFormat(serverDateFormat, Locale.getDefault());
                Date serverParsedDate = serverDatePattern.parse(dateStr);

                origanalDate = sdf.format(serverParsedDate);
            }
        } catch (ParseException e) {
            logDebug("could not set date causing " + e.getMessage());
        }
        return origanalDate;
    }

    public static String getTodayDisplayDate() {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        return simpleDateFormat.format(calendar.getTime());
    }

    public static String dotsToSlashes(String origanalString) {
        String finalString = origanalString.replace(".", "/");
        return finalString;
    }

    public static String getFirstSlashPart(String origanalString) {
        String[] amtSplit = origanalString.split("/");
        return amtSplit[0];
    }

    public static String roundOffValue(String origanalValue) {
        String emFinalValue = null;
        double mRoundOffValue;
        double mFinalValue;
        logDebug("stat value::" + origanalValue);
        // make into double
        mFinalValue = Double.parseDouble(origanalValue);
        // go round it off
        mRoundOffValue = Math.round(mFinalValue);
        // get the difference
        mFinalValue = mRoundOffValue - mFinalValue;
        emFinalValue = mFinalValue + "/" + mRoundOffValue;
        logDebug("end  value::" + origanalValue);
        logDebug("emFinalValue" + emFinalValue);
        logDebug("mRoundOffValue::" + mRoundOffValue);
        return emFinalValue;
    }

    public static String calculateProportion(String amtOrignal, String amtRef, String amtActualAmt) {
        String proportionAmt = "0";
        if (amtOrignal == null || amtOrignal.equals("0") || amtOrignal.equals("")) {
            amtOrignal = "0";
        }
        if (amtRef == null || amtRef.equals("0") || amtRef.equals("")) {
            amtRef = "0";
        }
        if (amtActualAmt == null || amtActualAmt.equals("0") || amtActualAmt.equals("")) {
            amtActualAmt = "0";
        }

        // calculate the proportion
        double placedAmt = Double.parseDouble(amtOrignal);
        double refAmt = Double.parseDouble(amtRef);
        double total_to_add = Double.parseDouble(amtActualAmt);
        double mPercentAmt = placedAmt / refAmt;
        double mPercentAddedAmt = Double.parseDouble(String.valueOf(mPercentAmt)) * total_to_add;
        proportionAmt = String.valueOf(mPercentAddedAmt);
        return proportionAmt;
    }

    public static String calculateSplitAmount(String amtOrignal, String amtRef, String amtActualAmt) {
        if (amtOrignal == null || amtOrignal.equals("0") || amtOrignal.equals("")) {
            amtOrignal = "0";
        }
        if (amtRef == null || amtRef.equals("0") || amtRef.equals("")) {
            amtRef = "0";
        }
        if (amtActualAmt == null || amtActualAmt.equals("0") || amtActualAmt.equals("")) {
            amtActualAmt = "0";
        }

        // share of the original amount in the reference, applied to the actual amount
        double mPercentAmt = Double.parseDouble(amtOrignal) / Double.parseDouble(amtRef);
        double mSplitAmt = Double.parseDouble(String.valueOf(mPercentAmt)) * Double.parseDouble(amtActualAmt);
        return String.valueOf(mSplitAmt);
    }

    public static String calculateTaxAmount(String amount, String taxPercent) {
        String mAmt = amount == null || amount.equals("0") || amount.equals("") ? "0" : amount;
        String mPercent = taxPercent == null || taxPercent.equals("0") || taxPercent.equals("") ? "0" : taxPercent;
        String taxableAmount = String.valueOf(Double.parseDouble(String.valueOf(Double.parseDouble(mAmt) * Double.parseDouble(mPercent))) / 100.0);
        logDebug("getTaxableAmount:: " + taxableAmount);
        logDebug("getTaxableAmount with amount format:: " + formatTwoDecimals(Float.parseFloat(taxableAmount)));
        return formatTwoDecimals(Float.parseFloat(taxableAmount));
    }

    public static String getActualAmount(String amount, String taxPercent) {
        String mAmt = amount == null || amount.equals("0") || amount.equals("") ? "0" : amount;
        // divisor for an amount that already includes the tax percentage
        String mDivisor = String.valueOf((Double.parseDouble(taxPercent == null || taxPercent.equals("0") || taxPercent.equals("") ? "0" : taxPercent) + 100.0) / 100.0);
        String actualAmount = String.valueOf(Double.parseDouble(mAmt) / Double.parseDouble(mDivisor));
        logDebug("getActualAmount:: " + actualAmount);
        logDebug("getActualAmount with amount format:: " + formatTwoDecimals(Float.parseFloat(actualAmount)));
        return formatTwoDecimals(Float.parseFloat(actualAmount));
    }

    public static Float findAmountAfterDiscount(float amount, float discountPercent) {
        float mFinalAmt = amount;
        if (discountPercent != 0.0f && amount != 0.0f) {
            mFinalAmt = amount - discountPercent * amount / 100.0f;
        }
        logDebug("findAmountAfterDis amount: " + mFinalAmt);
        return Float.valueOf(formatTwoDecimals(mFinalAmt));
    }

    public static String getPercentageText(String total, String amount) {
        String mPercentText = "( " + formatTwoDecimals(Float.parseFloat(amount) / Float.parseFloat(total) * 100.0f) + "% of " + total + " )";
        logDebug("Amt " + mPercentText);
        return mPercentText;
    }

    public static String escapeQuotes(String value) {
        return value != "" && value.contains("'") ? value.replace("'", "''") : value;
    }

    public static String buildVoucherFilter() {
        List<String> mList = new ArrayList<>();
        mList = getVoucherTypeNames();
        String voucherName;

        String voucherNameFilter = "";
        for (int i = 0; i < mList.size(); i++) {
            voucherName = mList.get(i);
            voucherNameFilter += "s.vouc_parent = " + "'" + voucherName + "'" + " ";
            if ((i + 1) < mList.size()) {
                voucherNameFilter += " OR ";
            }
        }
        return voucherNameFilter;
    }

    private static String buildDeactivatedMessage(String mUserName) {
        mUserName = capitalize(mUserName);
        return "Hello " + mUserName + ".\n Your Valdelix account is deactivated.\n\nPlease contact admin for further details.";
    }

    private static String capitalize(final String line) {
        return line.substring(0, 1).toUpperCase() + line.substring(1, line.length()).toLowerCase();
    }

    /********
     * Returns the range from the first of this month to today
     *
     *
     * @return
     */

    public static String getMonthToDateRange() {
        String desiredDate = null;
        // format of request to send it to server
        SimpleDateFormat serverPattern = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        // start date
        Calendar currentDate = Calendar.getInstance();
        // set date of caclender
        Date date = new Date();
        currentDate.setTime(date);
        // first day of this month
        currentDate.set(Calendar.DATE, 01);

        desiredDate = serverPattern.format(currentDate.getTime()) + " - " + new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(date);
        return desiredDate;
    }

    public static String getFinancialYearLabel() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        return Calendar.getInstance().get(Calendar.MONTH) + 1 < 4 ? (year - 1) + " - " + year : year + " - " + (year + 1);
    }

    public static List<String> getIndirectGroupNames() {
        List<String> mList = new ArrayList<>();
        mList.add("Indirect Incomes");
        mList.add("Indirect Expenses");
        return mList;
    }

    public static List<String> getStockGroupNames() {
        List<String> mList = new ArrayList<>();
        mList.add("Opening Stock");
        mList.add("Add: Purchase Accounts");
        mList.add("Direct Expenses");
        return mList;
    }

    public static List<String> getTradingGroupNames() {
        List<String> mList = new ArrayList<>();
        mList.add("Less: Closing Stock");
        mList.add("Sales Accounts");
        mList.add("Direct Incomes");
        return mList;
    }

    public static List<String> getLiabilityGroupNames() {
        List<String> mList = new ArrayList<>();
        mList.add("Capital Account");
        mList.add("Loans (Liability)");
        mList.add("Current Liabilities");
        mList.add("Profit & Loss A/c");
        mList.add("Excess of expenditure over income");
        return mList;
    }

    public static List<String> getAssetGroupNames() {
        List<String> mList = new ArrayList<>();
        mList.add("Fixed Assets");
        mList.add("Investments");
        mList.add("Current Assets");
        return mList;
    }

    public static List<String> getVoucherTypeNames() {
        List<String> mList = new ArrayList<>();
        mList.add("Sales");
        mList.add("Purchase");
        mList.add("Receipt");
        mList.add("Payment");
        mList.add("Contra");
        mList.add("Journal");
        mList.add("Debit Note");
        mList.add("Credit Note");
        return mList;
    }

    /********
     * This helps to get data range of current quarter
     * It divides year into 4 parts
     *
     *
     * @return
     */
    public static String getQuarterRange() {
        String mStartDate = null, mEndDate = null;
        // get todays date
        Date toDay = new Date();
        // format for which this data should be refomatted
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        // start date
        Calendar currentDate = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        // set date of caclender
        currentDate.setTime(toDay);
        int month = currentDate.get(Calendar.MONTH);
        logDebug("Actionable Date -> " + simpleDateFormat.format(toDay));

        // set the date values
        // check on quarter basis
        String jan1 = null, mar31 = null, april1 = null, jun30 = null, july1 = null, sep30 = null, oct1 = null, dec31 = null;
        today.set(Calendar.MONTH, Calendar.JANUARY);
        today.set(Calendar.DAY_OF_MONTH, 1);
        jan1 = simpleDateFormat.format(today.getTime());

        today.set(Calendar.MONTH, Calendar.MARCH);
        today.set(Calendar.DAY_OF_MONTH, today.getActualMaximum(Calendar.DAY_OF_MONTH));
        mar31 = simpleDateFormat.format(today.getTime());

        today.set(Calendar.MONTH, Calendar.APRIL);
        today.set(Calendar.DAY_OF_MONTH, 1);
        april1 = simpleDateFormat.format(today.getTime());

        today.set(Calendar.MONTH, Calendar.JUNE);
        today.set(Calendar.DAY_OF_MONTH, today.getActualMaximum(Calendar.DAY_OF_MONTH));
        jun30 = simpleDateFormat.format(today.getTime());

        today.set(Calendar.MONTH, Calendar.JULY);
        today.set(Calendar.DAY_OF_MONTH, 1);
        july1 = simpleDateFormat.format(today.getTime());

        today.set(Calendar.MONTH, Calendar.SEPTEMBER);
        today.set(Calendar.DAY_OF_MONTH, today.getActualMaximum(Calendar.DAY_OF_MONTH));
        sep30 = simpleDateFormat.format(today.getTime());

        today.set(Calendar.MONTH, Calendar.OCTOBER);
        today.set(Calendar.DAY_OF_MONTH, 1);
        oct1 = simpleDateFormat.format(today.getTime());

        today.set(Calendar.MONTH, Calendar.DECEMBER);
        today.set(Calendar.DAY_OF_MONTH, today.getActualMaximum(Calendar.DAY_OF_MONTH));
        dec31 = simpleDateFormat.format(today.getTime());

        try {
            Date result = simpleDateFormat.parse(april1);
            logDebug("result " + result.compareTo(simpleDateFormat.parse(simpleDateFormat.format(toDay))));
        } catch (ParseException e) {
            logDebug(e.getMessage());
        }
        if (month >= 3 && month <= 5) {
            mStartDate = april1;
            mEndDate = jun30;
        } else if (month >= 6 && month <= 8) {
            mStartDate = july1;
            mEndDate = sep30;
        } else if (month >= 9 && month <= 11) {
            mStartDate = oct1;
            mEndDate = dec31;
        } else if (month >= 0 && month <= 2) {
            mStartDate = jan1;
            mEndDate = mar31;
        }
        return mStartDate != null ? joinRange(mStartDate, mEndDate) : null;
    }

    /********
     * This returns the range of the current financial year
     *
     *
     * @return
     */
    public static String getHalfYearRange() {

        String mStartDate = null, mEndDate = null;
        // get todays date
        Date toDay = new Date();
        // format for which this data should be refomatted
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        // start date
        Calendar currentDate = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        // set date of caclender
        today.setTime(toDay);
        int month = today.get(Calendar.MONTH);

        currentDate.set(Calendar.MONTH, Calendar.APRIL);
        if (month < Calendar.APRIL) {
            currentDate.set(Calendar.DATE, currentDate.getActualMinimum(Calendar.DATE));
            currentDate.add(Calendar.YEAR, -1);
            mStartDate = simpleDateFormat.format(currentDate.getTime());

            currentDate.set(Calendar.MONTH, Calendar.MARCH);
            currentDate.add(Calendar.YEAR, 1);
        } else {
            // get the date and change the calender
            currentDate.set(Calendar.DATE, currentDate.getActualMinimum(Calendar.DATE));
            mStartDate = simpleDateFormat.format(currentDate.getTime());
            currentDate.add(Calendar.YEAR, +1);

            currentDate.set(Calendar.MONTH, Calendar.MARCH);
        }
        currentDate.set(Calendar.DATE, currentDate.getActualMaximum(Calendar.DATE));
        mEndDate = simpleDateFormat.format(currentDate.getTime());
        return joinWithDash(mStartDate, mEndDate);
    }

    public static String getFinancialYearRange() {
        String mStartDate = null, mEndDate = null;
        // get todays date
        Date toDay = new Date();
        // format for which this data should be refomatted
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        // start date
        Calendar currentDate = Calendar.getInstance();
        Calendar today = Calendar.getInstance();

        // set date of caclender
        today.setTime(toDay);
        int month = today.get(Calendar.MONTH);

        currentDate.set(Calendar.MONTH, Calendar.APRIL);
        if (month < Calendar.APRIL) {
            currentDate.set(Calendar.DATE, currentDate.getActualMinimum(Calendar.DATE));
            currentDate.add(Calendar.YEAR, -2);
            mStartDate = simpleDateFormat.format(currentDate.getTime());

            currentDate.set(Calendar.MONTH, Calendar.MARCH);
            currentDate.add(Calendar.YEAR, 1);
        } else {
            // get the date and change the calender
            currentDate.set(Calendar.DATE, currentDate.getActualMinimum(Calendar.DATE));
            currentDate.add(Calendar.YEAR, -1);
            mStartDate = simpleDateFormat.format(currentDate.getTime());

            currentDate.add(Calendar.YEAR, currentDate.getActualMinimum(Calendar.YEAR));
            currentDate.set(Calendar.MONTH, Calendar.MARCH);
        }
        currentDate.set(Calendar.DATE, currentDate.getActualMaximum(Calendar.DATE));
        mEndDate = simpleDateFormat.format(currentDate.getTime());
        return joinWithDash(mStartDate, mEndDate);
    }


    public static String getCurrentMonthName() {
        String[] months = {"January", "February", "March", "April", "May", "June", "July", "August", "September",
                "October", "November", "December"};
        Calendar prevMonth = Calendar.getInstance();
        Log.e("monthcheck ", "current month " + months[prevMonth.get(Calendar.MONTH)]);
        return (months[prevMonth.get(Calendar.MONTH)]);
    }

    /********
     * This method returns current week range
     *
     *
     * @return
     */
    public static String getWeekRange() {
        String mStartDate = null, mEndDate = null;
        String desiredDate = null;
        // format of request to send it to server
        SimpleDateFormat serverPattern = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());

        // start date
        Calendar currentDate = Calendar.getInstance();
        // set date of caclender
        Date date = new Date();
        currentDate.setTime(date);

        // check which day is this?
        if (currentDate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            currentDate.setTime(date);
            currentDate.add(Calendar.DATE, -6);
            mStartDate = serverPattern.format(currentDate.getTime());
            // the week ends today
            mEndDate = serverPattern.format(date);
        } else {
            // so get the monday of this week
            // the day limit
            int dayLimit;
            // subtract this day from the dayOfWeek to set it back to monday
            currentDate.setTime(date);
            dayLimit = currentDate.get(Calendar.DAY_OF_WEEK) - 2;
            logDebug("Day Limit 7 " + dayLimit);
            currentDate.add(Calendar.DATE, -dayLimit);
            mStartDate = serverPattern.format(currentDate.getTime());
            logDebug(mStartDate);
            // move upto sunday of this week
            currentDate.add(Calendar.DATE, 6);
            mEndDate = serverPattern.format(currentDate.getTime());
        }
        desiredDate = mStartDate + " - " + mEndDate;

        return desiredDate;
    }

    public static String joinRange(String a, String b) {
        return a + " - " + b;
    }

    public static String joinHalfYearRange(String a, String b) {
        logDebug("setDateForHalfYearly: " + a + " - " + b);
        return a + " - " + b;
    }

    public static String joinWithDash(String a, String b) {
        return a + " - " + b;
    }

    public static int compareDates(String date1, String date2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            compareResult = 0;
            date = sdf.parse(date1);
            Date date3 = sdf.parse(date2);
            if (date.after(date3)) {
                compareResult = 1;
                return 1;
            } else if (date.before(date3)) {
                compareResult = 2;
                return 2;
            } else if (date.equals(date3)) {
                compareResult = 3;
                return 3;
            }
        } catch (ParseException e) {

            e.printStackTrace();
        }
        logDebug("compareDates: " + String.valueOf(compareResult));
        return compareResult;

    }

    public static String sendSmsMessage(String deliveryGateWay, String secretKey, String userName, String message, String mobileNumber, String senderId, String route) {

        String mUrl = null;
        URLConnection myURLConnection = null;
        URL myUrl = null;
        BufferedReader reader = null;
        String SERVER_SMS_URL = deliveryGateWay;
        String line = null;
        message = URLEncoder.encode(message);

        StringBuilder mUrlBuilder = new StringBuilder(SERVER_SMS_URL);


        if (route.equals("single")) {
            // check the items to append our parameters
            // to url
            mUrlBuilder.append("User=" + userName);
            mUrlBuilder.append("&passwd=" + secretKey);
            mUrlBuilder.append("&mobilenumber=" + mobileNumber);
            mUrlBuilder.append("&message=" + message);
            mUrlBuilder.append("&sid=" + senderId);
            mUrlBuilder.append("&mtype=LNG");

        } else {
            mUrlBuilder.append("username=" + userName);
            mUrlBuilder.append("&message=" + message);
            mUrlBuilder.append("&sendername=" + senderId);
            mUrlBuilder.append("&smstype=TRANS");
            mUrlBuilder.append("&numbers=" + mobileNumber);
            mUrlBuilder.append("&apikey=" + secretKey);
        }
        // set the complete url
        mUrl = mUrlBuilder.toString();
        logDebug("usernmame:::" + userName + ":");
        logDebug("Server Sms url:: " + mUrlBuilder.toString());
        try {
            // Create a URL for the desired page
            myUrl = new URL(mUrl);
            // Open a connection by getting the inputstream from the web address
            myURLConnection = myUrl.openConnection();

            // connect to this url
            myURLConnection.connect();
            // initialize server respose
            reader = new BufferedReader(new InputStreamReader(
                    myURLConnection.getInputStream()));
            // read the contents of response
            logDebug("RESPONSE BEFORE LOOPING" + line);
            StringBuilder response = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                logDebug("RESPONSE" + line);
                response.append(line);
            }
            line = response.toString();
        } catch (
                IOException e) {
            logDebug("RESPONSE ERROR:: " + e.getMessage());
            line = null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    logDebug("RESPONSE CLOSE ERROR:: " + e.getMessage());
                }
            }
        }
        return line;
    }

    /** The form SalesEntry and SaleEntry import statically. */
    public static String getJson(String key, String mData) {
        return getJsonString(key, mData);
    }

    public static String getJsonString(String key, String mData) {
        try {
            JSONObject mObj = new JSONObject(mData);
            return mObj.has(key) ? mObj.getString(key) : "0";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getJsonStringOrNull(JSONObject object, String key) {
        if (object != null) {
            try {
                return object.has(key) ? object.getString(key) : null;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        } else {
            return null;
        }
    }

    /********
     * Checks whether the given json array string contains the value
     */
    private static boolean containsJsonValue(String jsonArray, String value) {
        boolean isAvailable = false;
        if (jsonArray != null) {
            try {
                if (!jsonArray.equals("0")) {
                    JSONArray mArray = new JSONArray(jsonArray);
                    if (mArray.length() > 0) {
                        boolean mFound = false;
                        for (int i = 0; i < mArray.length(); i++) {
                            if (mArray.get(i).equals(value)) {
                                mFound = true;
                            }
                        }
                        isAvailable = mFound;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isAvailable;
    }

    public static ArrayList<RecordItem> getDealerReportOptions() {
        // initialize the list to prevent NullPointerException
        ArrayList<RecordItem> mList = new ArrayList<>();
        mList.add(new RecordItem("Dealer Visit Report", 1));
        mList.add(new RecordItem("Dealer Info", 2));
        mList.add(new RecordItem("Cancel", 3));
        return mList;
    }

    public static ArrayList<RecordItem> getInvoiceReportOptions() {
        // initialize the list to prevent NullPointerException
        ArrayList<RecordItem> mList = new ArrayList<>();
        mList.add(new RecordItem("Including Item Details", 1));
        mList.add(new RecordItem("Shop And Amount", 2));
        mList.add(new RecordItem("Cancel", 3));
        return mList;
    }

    public static ArrayList<RecordItem> getBillReportOptions() {
        // initialize the list to prevent NullPointerException
        ArrayList<RecordItem> mList = new ArrayList<>();
        mList.add(new RecordItem("All Bills", 1));
        mList.add(new RecordItem("Delivered Bills", 2));
        mList.add(new RecordItem("Cancel", 3));
        return mList;
    }

    public static ArrayList<RecordItem> getRouteReportOptions() {
        // initialize the list to prevent NullPointerException
        ArrayList<RecordItem> mList = new ArrayList<>();
        mList.add(new RecordItem("Including Item Details", 1));
        mList.add(new RecordItem("Shop And Amount", 2));
        mList.add(new RecordItem("Route wise Item Info", 4));
        mList.add(new RecordItem("Cancel", 3));
        return mList;
    }

    public static ArrayList<RecordItem> getPaymentTypeOptions() {
        // initialize the list to prevent NullPointerException
        ArrayList<RecordItem> mList = new ArrayList<>();
        mList.add(new RecordItem("On Account", 1));
        mList.add(new RecordItem("Advance", 2));
        mList.add(new RecordItem("Cancel", 3));
        return mList;
    }

    public static ArrayList<RecordItem> getVoucherTypeOptions() {
        // initialize the list to prevent NullPointerException
        ArrayList<RecordItem> mList = new ArrayList<>();
        mList.add(new RecordItem("Sales", 0));
        mList.add(new RecordItem("Purchase", 1));
        mList.add(new RecordItem("Receipt", 2));
        mList.add(new RecordItem("Payment", 3));
        mList.add(new RecordItem("Contra", 4));
        mList.add(new RecordItem("Journal", 5));
        mList.add(new RecordItem("Debit Note", 6));
        mList.add(new RecordItem("Credit Note", 7));
        return mList;
    }

    public static ArrayList<RecordItem> getTradingReportRows() {
        ArrayList<RecordItem> mList = new ArrayList<>();
        mList.add(new RecordItem("Sales Accounts", 2));
        mList.add(new RecordItem("Direct Incomes", 2));
        mList.add(new RecordItem("Opening Stock", 1));
        mList.add(new RecordItem("Add: Purchase Accounts", 1));
        mList.add(new RecordItem("Less: Closing Stock", 2));
        mList.add(new RecordItem("Direct Expenses", 1));
        return mList;
    }

    public static ArrayList<RecordItem> getVisitTypeOptions() {
        ArrayList<RecordItem> mList = new ArrayList<>();
        mList.add(new RecordItem("General visit", "0", null, true));
        mList.add(new RecordItem("Sales orders", "1", null, true));
        mList.add(new RecordItem("Purchase order", "2", null, true));
        mList.add(new RecordItem("Receipt Collection", "3", null, true));
        mList.add(new RecordItem("Payment Collection", "4", null, true));
        mList.add(new RecordItem("Item delivery", "5", null, true));
        mList.add(new RecordItem("Stock checking", "6", null, true));
        return mList;
    }

    public static void clearList(ArrayList<RecordItem> mList) {
        if (mList != null && mList.size() > 0) {
            mList.clear();
        }
    }

    public static String getOprPeriod() {
        // init period format
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        String mPrevMonthStartDate = null;
        String firstHalfStart, firstHalfEnd, secondHalfStart, secondHalfEnd;
        // get todays date
        Date toDay = new Date();
        // init prev date
        Calendar prevCal = Calendar.getInstance();
        // set date of caclender
        prevCal.setTime(toDay);
        DateFormat df = DateFormat.getInstance();
        logDebug("Actionable Date -> " + simpleDateFormat.format(toDay));
        // set the date values
        // check on quarter basis half yearly
        int sept_month = 8;
        int month = prevCal.get(Calendar.MONTH);
        if (month >= Calendar.APRIL && month <= sept_month) {
            // set the month to April
            prevCal.set(Calendar.MONTH, Calendar.APRIL);
            prevCal.set(Calendar.DAY_OF_MONTH, 1);
            firstHalfStart = df.format(prevCal.getTime());
            prevCal.set(Calendar.MONTH, sept_month);
            prevCal.set(Calendar.DAY_OF_MONTH, prevCal.getActualMaximum(Calendar.DAY_OF_MONTH));
            firstHalfEnd = df.format(prevCal.getTime());
            prevCal.set(Calendar.MONTH, Calendar.OCTOBER);
            prevCal.set(Calendar.DAY_OF_MONTH, 1);
            secondHalfStart = df.format(prevCal.getTime());
            prevCal.set(Calendar.MONTH, Calendar.MARCH);
            prevCal.set(Calendar.DAY_OF_MONTH, prevCal.getActualMaximum(Calendar.DAY_OF_MONTH));
            prevCal.add(Calendar.YEAR, 1);
            secondHalfEnd = df.format(prevCal.getTime());


        } else if (month > sept_month) {
            // set the month to April
            prevCal.set(Calendar.MONTH, Calendar.APRIL);
            prevCal.set(Calendar.DAY_OF_MONTH, 1);
            firstHalfStart = df.format(prevCal.getTime());
            prevCal.set(Calendar.MONTH, sept_month);
            prevCal.set(Calendar.DAY_OF_MONTH, prevCal.getActualMaximum(Calendar.DAY_OF_MONTH));
            firstHalfEnd = df.format(prevCal.getTime());
            prevCal.set(Calendar.MONTH, Calendar.OCTOBER);
            prevCal.set(Calendar.DAY_OF_MONTH, 1);
            secondHalfStart = df.format(prevCal.getTime());
            prevCal.set(Calendar.MONTH, Calendar.MARCH);
            prevCal.set(Calendar.DAY_OF_MONTH, prevCal.getActualMaximum(Calendar.DAY_OF_MONTH));
            prevCal.add(Calendar.YEAR, 1);
            secondHalfEnd = df.format(prevCal.getTime());

            logDebug("OPR IN Dates (month < 3 || month > 8): " + firstHalfStart + "," + firstHalfEnd + "," + secondHalfStart + "," + secondHalfEnd);

        } else if (month < Calendar.APRIL) {
            // the period started in april of the previous year
            prevCal.add(Calendar.YEAR, -1);
            prevCal.set(Calendar.MONTH, Calendar.APRIL);
            prevCal.set(Calendar.DAY_OF_MONTH, 1);
            firstHalfStart = df.format(prevCal.getTime());
            prevCal.set(Calendar.MONTH, sept_month);
            prevCal.set(Calendar.DAY_OF_MONTH, prevCal.getActualMaximum(Calendar.DAY_OF_MONTH));
            firstHalfEnd = df.format(prevCal.getTime());
            prevCal.set(Calendar.MONTH, Calendar.OCTOBER);
            prevCal.set(Calendar.DAY_OF_MONTH, 1);
            secondHalfStart = df.format(prevCal.getTime());
            prevCal.set(Calendar.MONTH, Calendar.MARCH);
            prevCal.set(Calendar.DAY_OF_MONTH, prevCal.getActualMaximum(Calendar.DAY_OF_MONTH));
            prevCal.add(Calendar.YEAR, 1);
            secondHalfEnd = df.format(prevCal.getTime());

            logDebug("OPR IN Dates (month < 3 || month > 8): " + firstHalfStart + "," + firstHalfEnd + "," + secondHalfStart + "," + secondHalfEnd);
        } else {
            firstHalfStart = null;
            firstHalfEnd = null;
            secondHalfStart = null;
            secondHalfEnd = null;
        }
        logDebug("OPR Dates : " + firstHalfStart + "," + firstHalfEnd + "," + secondHalfStart + "," + secondHalfEnd);

        try {
            logDebug("APRIL : " + simpleDateFormat.format(df.parse(firstHalfStart)));
            logDebug("SEPTEMBER : " + simpleDateFormat.format(df.parse(firstHalfEnd)));
            logDebug("OCTOBER : " + simpleDateFormat.format(df.parse(secondHalfStart)));
            logDebug("MARCH : " + simpleDateFormat.format(df.parse(secondHalfEnd)));
            logDebug("C APR : " + df.parse(firstHalfStart).compareTo(df.parse(df.format(toDay))));
            logDebug("C sep : " + df.parse(firstHalfEnd).compareTo(df.parse(df.format(toDay))));
            logDebug("C OCT : " + df.parse(secondHalfStart).compareTo(df.parse(df.format(toDay))));
            logDebug("C MAR : " + df.parse(secondHalfEnd).compareTo(df.parse(df.format(toDay))));

            if (df.parse(firstHalfStart).compareTo(df.parse(df.format(toDay))) <= 0 && df.parse(firstHalfEnd).compareTo(df.parse(df.format(toDay))) >= 0) {
                mPrevMonthStartDate = joinHalfYearRange(simpleDateFormat.format(df.parse(firstHalfStart)), simpleDateFormat.format(df.parse(firstHalfEnd)));
            } else if (df.parse(secondHalfStart).compareTo(df.parse(df.format(toDay))) <= 0 && df.parse(secondHalfEnd).compareTo(df.parse(df.format(toDay))) >= 0) {
                mPrevMonthStartDate = joinHalfYearRange(simpleDateFormat.format(df.parse(secondHalfStart)), simpleDateFormat.format(df.parse(secondHalfEnd)));
            }
        } catch (ParseException e) {
            e.printStackTrace();
            logDebug(e.getMessage());
        }
        return mPrevMonthStartDate;
    }

    public static String updateDateFields(Context context) {
        Date date = new Date();

        AppConstants.pageSize = (date.getDate());
        AppConstants.defaultLedger = String.valueOf(AppConstants.pageSize);
        if (AppConstants.defaultLedger.length() == 1) {
            AppConstants.defaultLedger = ("0" + AppConstants.defaultLedger);
        }
        AppConstants.maxRetries = (date.getMonth());
        AppConstants.defaultBank = String.valueOf(AppConstants.maxRetries + 1);
        if (AppConstants.defaultBank.length() == 1) {
            AppConstants.defaultBank = ("0" + AppConstants.defaultBank);
        }
        AppConstants.timeoutSeconds = (date.getYear());
        AppConstants.defaultCurrency = String.valueOf(AppConstants.timeoutSeconds + 1900);
        AppConstants.defaultGodown = (AppConstants.defaultCurrency + "-" + AppConstants.defaultBank + "-" + AppConstants.defaultLedger);
        Log.e("setDateformate: ", AppConstants.defaultGodown);

        return AppConstants.defaultGodown;
    }

    public static void setupShortcuts(CompanyDatabaseHelper helper, SQLiteDatabase db, Context context) {
        // get rights menu items
        try {
            List<String> menuItems = helper.getRightsMenuValues(db);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
                ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
                List<ShortcutInfo> shortcutInfoList = new ArrayList<>();

                if (menuItems.size() > 0) {
                    for (String item : menuItems) {
                        if (item.equals("Dashboard")) {
                            // we can add dashboard shortcut
                            // create intent
                            Intent dashboardIntent = new Intent(context, WorkingActivity.class)
                                    .putExtra("fragmentCategory", "2");
                            dashboardIntent.setAction(Intent.ACTION_VIEW);
                            ShortcutInfo dashboardShortCut = new ShortcutInfo.Builder(context, "Dashboard")
                                    .setShortLabel("Dashboard")
                                    .setLongLabel("Dashboard")
                                    .setIcon(Icon.createWithResource(context, R.drawable.ic_dashboard_white_24dp))
                                    .setIntent(dashboardIntent)
                                    .build();
                            // insert into shortcut list
                            shortcutInfoList.add(dashboardShortCut);
                        } else if (item.equals("Ledger")) {
                            Intent ledgerIntent = new Intent(context, IntentToLedger.class);
                            ledgerIntent.setAction(Intent.ACTION_VIEW);
                            ShortcutInfo ledgerShortCut = new ShortcutInfo.Builder(context, "Ledger")
                                    .setShortLabel("Ledger")
                                    .setLongLabel("Ledger")
                                    .setIcon(Icon.createWithResource(context, R.drawable.ic_person_white_24dp))
                                    .setIntent(ledgerIntent)
                                    .build();
                            // insert into shortcut list
                            shortcutInfoList.add(ledgerShortCut);

                        } else if (item.equals("Reports")) {
                            // we can add reports shortcut
                            // create intent
                            Intent reportIntent = new Intent(context, WorkingActivity.class)
                                    .putExtra("fragmentCategory", "4");
                            reportIntent.setAction(Intent.ACTION_VIEW);
                            ShortcutInfo reportsShortCut = new ShortcutInfo.Builder(context, "Reports")
                                    .setShortLabel("Reports")
                                    .setLongLabel("Reports")
                                    .setIcon(Icon.createWithResource(context, R.drawable.report_top_report))
                                    .setIntent(reportIntent)
                                    .build();
                            // insert into shortcut list
                            shortcutInfoList.add(reportsShortCut);
                        } else if (item.equals("Entries")) {
                            //we can add entries shortcut
                            //create intent
                            Intent entriesIntent = new Intent(context, IntentToEntries.class);
                            entriesIntent.setAction(Intent.ACTION_VIEW);
                            ShortcutInfo entriesShortCut = new ShortcutInfo.Builder(context, "Entries")
                                    .setShortLabel("Entries")
                                    .setLongLabel("Entries")
                                    .setIcon(Icon.createWithResource(context, R.drawable.receipt_list))
                                    .setIntent(entriesIntent)
                                    .build();
                            //insert into shortcut list
                            shortcutInfoList.add(entriesShortCut);
                        }
                    }
                } else {
                    // we can add dashboard shortcut
                    // create intent
                    Intent dashboardIntent = new Intent(context, WorkingActivity.class)
                            .putExtra("fragmentCategory", "2");
                    dashboardIntent.setAction(Intent.ACTION_VIEW);
                    ShortcutInfo dashboardShortCut = new ShortcutInfo.Builder(context, "Dashboard")
                            .setShortLabel("Dashboard")
                            .setLongLabel("Dashboard")
                            .setIcon(Icon.createWithResource(context, R.drawable.ic_dashboard_white_24dp))
                            .setIntent(dashboardIntent)
                            .build();
                    // insert into shortcut list
                    shortcutInfoList.add(dashboardShortCut);

                    Intent ledgerIntent = new Intent(context, IntentToLedger.class);
                    ledgerIntent.setAction(Intent.ACTION_VIEW);
                    ShortcutInfo ledgerShortCut = new ShortcutInfo.Builder(context, "Ledger")
                            .setShortLabel("Ledger")
                            .setLongLabel("Ledger")
                            .setIcon(Icon.createWithResource(context, R.drawable.ic_person_white_24dp))
                            .setIntent(ledgerIntent)
                            .build();
                    // insert into shortcut list
                    shortcutInfoList.add(ledgerShortCut);

                    Intent reportIntent = new Intent(context, WorkingActivity.class)
                            .putExtra("fragmentCategory", "4");
                    reportIntent.setAction(Intent.ACTION_VIEW);
                    ShortcutInfo reportsShortCut = new ShortcutInfo.Builder(context, "Reports")
                            .setShortLabel("Reports")
                            .setLongLabel("Reports")
                            .setIcon(Icon.createWithResource(context, R.drawable.report_top_report))
                            .setIntent(reportIntent)
                            .build();
                    // insert into shortcut list
                    shortcutInfoList.add(reportsShortCut);

                    //add entries shortcut
                    //create intent
                    Intent entriesIntent = new Intent(context, IntentToEntries.class);
                    entriesIntent.setAction(Intent.ACTION_VIEW);
                    ShortcutInfo entriesShortCut = new ShortcutInfo.Builder(context, "Entries")
                            .setShortLabel("Entries")
                            .setLongLabel("Entries")
                            .setIcon(Icon.createWithResource(context, R.drawable.receipt_list))
                            .setIntent(entriesIntent)
                            .build();
                    //insert into shortcut list
                    shortcutInfoList.add(entriesShortCut);
                }
                // asign all to shortcuts
                shortcutManager.setDynamicShortcuts(shortcutInfoList);
            }
        } catch (Exception err) {
            logDebug("setShortLabel ERROR" + err.getMessage());
        }
    }

    public static int compareDateStrings(String date1, String date2) {
        int dateStatus = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date firstDate = sdf.parse(date1);
            Date secondDate = sdf.parse(date2);

            logDebug("The date 1 is: " + sdf.format(firstDate));
            logDebug("The date 2 is: " + sdf.format(secondDate));

            if (firstDate.compareTo(secondDate) > 0) {
                logDebug("Date 1 occurs after Date 2");
                dateStatus = 1;
            } else if (firstDate.compareTo(secondDate) < 0) {
                logDebug("Date 1 occurs before Date 2");
                dateStatus = 2;
            } else if (firstDate.compareTo(secondDate) == 0) {
                logDebug("Both dates are equal");
                dateStatus = 3;
            }
        } catch (Exception e) {
            logDebug("mCompareAndValidateDates error?" + e.getMessage());
        }
        return dateStatus;
    }

    public static void goToSplash(Context context) {
        Intent i = new Intent(context, SplashMain.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public static boolean showSecurityAlert(Context context, CompanyDatabaseHelper helper, SQLiteDatabase db) {
        boolean securityStatus = false;
        final AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
        String mUserName = helper.getUserName(db);
        String defaultMessage = AppUtils.buildDeactivatedMessage(mUserName);
        builder1.setTitle("Security Alert!").setMessage(defaultMessage)
                .setPositiveButton("Okay", null);
        AlertDialog dialog = builder1.create();
        // To handle the CLICK! in POSITIVE BUTTON
        dialog.setOnShowListener(new ShowDialogListener(dialog, context));
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        return securityStatus;
    }

    public static void showCustomerInfo(Context context, String customerMasterId) {
        if (customerMasterId != null && !customerMasterId.equals("0")) {
            Bundle mBundle = new Bundle();
            CustomerInfoSheet billOptionsBottomSheetDialog = new CustomerInfoSheet();
            mBundle.putString("mMasterId", customerMasterId);
            billOptionsBottomSheetDialog.setArguments(mBundle);
            billOptionsBottomSheetDialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "showcusinfo");
        } else {
            showToast(context, "No details found!!!");
        }
    }

    // show customer info
    public static void showDeliveryCustomerInfo(Context context, String customerMasterId) {
        Bundle mBundle = new Bundle();
        CustomerInfoSheet billOptionsBottomSheetDialog = new CustomerInfoSheet();
        mBundle.putString("mMasterId", customerMasterId);
        billOptionsBottomSheetDialog.setArguments(mBundle);
        billOptionsBottomSheetDialog.show(((androidx.fragment.app.FragmentActivity) context).getSupportFragmentManager(), "showcusinfo");
    }

    public static String buildSmsMessage(CompanyDatabaseHelper helper, Context context, String customerName, String amount,
                                             String paymentMode, String refNo, String chequeDate, String receivedAt,
                                             SQLiteDatabase db, String masterId) {
        SimpleDateFormat serverPattern = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat displayPattern = new SimpleDateFormat("dd MMM yyyy hh:mm aa", Locale.getDefault());
        SimpleDateFormat serverDatePattern = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat displayDatePattern = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        // the company's message settings are stored as a json array
        String accessibleRights = helper.getCompanyAccessibleRights(db);
        boolean withOutstanding = containsJsonValue(accessibleRights, "msg_with_outstanding");
        boolean displayUserName = containsJsonValue(accessibleRights, "display_user_name");
        boolean withShopFooter = containsJsonValue(accessibleRights, "msg_for_reenga_traders");
        StringBuilder mMessage = new StringBuilder();
        if (withOutstanding) {
            try {
                String formattedAmt;
                if (containsDecimal(amount)) {
                    formattedAmt = formatDecimalAmount(amount);
                } else {
                    formattedAmt = formatIntegerAmount(amount);
                }
                mMessage.append("Dear " + customerName + ",");
                mMessage.append(formattedAmt != null ? " A sum of Rs." + formattedAmt + " amount received."
                        : " A sum of Rs." + amount + " amount received.");
                mMessage.append("\nOutstanding Balance Rs." + getOutstandingBalance(context, masterId, helper, db, amount));
                if (displayUserName) {
                    mMessage.append("\nCollected by: " + helper.getUserName(db));
                }
                mMessage.append("\nOn " + displayPattern.format(serverPattern.parse(receivedAt)));
                if (withShopFooter) {
                    mMessage.append("\nSample Store, Sampletown.");
                }
            } catch (Exception e) {
                logDebug("why can't send message? " + e.getMessage());
            }
            logDebug("message content:: \n" + mMessage.toString());
            return mMessage.toString();
        }
        try {
            String formattedAmt;
            if (containsDecimal(amount)) {
                formattedAmt = formatDecimalAmount(amount);
            } else {
                formattedAmt = formatIntegerAmount(amount);
            }
            mMessage.append("Dear " + customerName + ",\n");
            mMessage.append(formattedAmt != null ? "A sum of  " + formattedAmt + " Received via " + paymentMode + "."
                    : "A sum of  " + amount + " Received via " + paymentMode + ".");
            if (!paymentMode.equals("Cash")) {
                String paymentDetails;
                if (paymentMode.equals("Cheque") && refNo != null && !refNo.equals("")) {
                    paymentDetails = "\nCheque No:  " + refNo + "\nCheque Date:  " + displayDatePattern.format(serverDatePattern.parse(chequeDate));
                    mMessage.append(paymentDetails);
                } else if (paymentMode.equals("e-Fund Transfer") && refNo != null && !refNo.equals("")) {
                    paymentDetails = "\nRef No: " + refNo;
                    mMessage.append(paymentDetails);
                }
            }
            mMessage.append("\nCollected by: " + helper.getUserName(db));
            mMessage.append("\nOn " + displayPattern.format(serverPattern.parse(receivedAt)));
        } catch (Exception e) {
            logDebug("why can't send message? " + e.getMessage());
        }
        return mMessage.toString();
    }

    public static String buildCollectionMessage(Context context, String customerName, String todayAmount, String totalAmount,
                                                String collectionDate, String note) {
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        new SimpleDateFormat("dd MMM yyyy hh:mm aa", Locale.getDefault());
        SimpleDateFormat serverDatePattern = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat shortDatePattern = new SimpleDateFormat("dd/MM/yy", Locale.getDefault());
        StringBuilder mMessage = new StringBuilder();
        try {
            String formattedToday;
            if (containsDecimal(todayAmount)) {
                formattedToday = formatDecimalAmount(todayAmount);
            } else {
                formattedToday = formatIntegerAmount(todayAmount);
            }
            String formattedTotal = containsDecimal(totalAmount) ? formatDecimalAmount(totalAmount) : formatIntegerAmount(totalAmount);
            mMessage.append("Dear " + customerName + ",\n");
            mMessage.append("Total Collection upto ");
            mMessage.append(shortDatePattern.format(serverDatePattern.parse(collectionDate)) + " :Rs " + formattedTotal + "\n");
            mMessage.append(formattedToday != null ? "Today's Collection: Rs " + formattedToday + "\n"
                    : "Today's Collection: " + "Rs" + " 0\n");
            mMessage.append("Helpline No:+91 9000000001\n");
            mMessage.append("Balance Subject to Clearing.\n");
            mMessage.append("Sample Chits");
        } catch (Exception e) {
            logDebug("why can't send message on messagecontentType1? " + e.getMessage());
        }
        logDebug(mMessage.toString());
        return mMessage.toString();
    }

    public static BigDecimal getOpeningBalanceTotal(SQLiteDatabase db, String masterId, String dateFrom, final String fYear, boolean isOpeningStock) {
        // declare clauses
        String opBalSql, voucherNameFilter, sunCheckSql;
        BigDecimal ledger_op_bal = new BigDecimal("0");
        BigDecimal opBal = new BigDecimal("0");

        try {
            // get year
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String startYear = fYear + "-04" + "-01";
            logDebug(startYear + " " + dateFrom);
            Date strDate = sdf.parse(startYear);
            Date endDate = sdf.parse(dateFrom);
            logDebug(startYear + " " + dateFrom);

            if (endDate.compareTo(strDate) >= 0) {
                ledger_op_bal = new BigDecimal(isOpeningStock ? "0" : String.valueOf(AppUtils.getLedgerOpeningBalance(db, masterId)));
                // get financial year date
                String mCurrentYear = fYear + "-04-01";
                // modify the date
                String newFYear = AppUtils.getFinancialYearStart(mCurrentYear);
                // get sunchceck clause
                voucherNameFilter = AppUtils.buildVoucherFilter();
                sunCheckSql = "SELECT cast(sum(sl.l_amt) as varchar ) as sumt FROM vouchers AS s INNER JOIN voucher_ledger AS sl ON s.id = sl.vch_id\n" +
                        "         AND sl.master_id  = s.master_id  AND sl.guid  = s.guid INNER JOIN ledger  AS ag ON sl.party_id  = ag.master_id  AND sl.guid = ag.guid\n" +
                        "         WHERE   (" + voucherNameFilter + ") AND  ( s.vch_date between ? and  ? ) and s.vch_date < ?  AND s.is_cancelled ='0' ";

                opBalSql = sunCheckSql + " AND ag.master_id = ?  ";
                logDebug("getCBOpeningBalance: " + opBalSql);
                logDebug("year: " + newFYear);

                logDebug("YEAR OPENING : " + ledger_op_bal);
                Cursor mCursor = db.rawQuery(opBalSql, new String[]{newFYear, dateFrom, dateFrom, masterId});
                if (mCursor.getCount() > 0 && mCursor.moveToFirst()) {
                    String currentBalance = String.valueOf(opBal.add(ledger_op_bal));
                    logDebug("getCBOpeningBalance before value//opening value: " + currentBalance);
                    logDebug("getCBOpeningBalance cursor  value: " + mCursor.getString(0));
                    BigDecimal mOpening = new BigDecimal(mCursor.getString(0) != null ? String.valueOf(Double.parseDouble(currentBalance) + Double.parseDouble(mCursor.getString(0))) : currentBalance);
                    mCursor.close();
                    return mOpening;

                }
                mCursor.close();
            } else {
                ledger_op_bal = new BigDecimal(String.valueOf(AppUtils.getLedgerOpeningBalance(db, masterId)));
                String mCurrentYear = fYear + "-04-01";
                // modify the date
                String newFYear = AppUtils.getFinancialYearStart(mCurrentYear);
                // the vouchers from the given date up to the day before the financial year start
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(strDate);
                calendar.add(Calendar.DATE, -1);
                logDebug("Current B From : " + sdf.format(calendar.getTime()));

                voucherNameFilter = AppUtils.buildVoucherFilter();
                sunCheckSql = "SELECT cast(sum(sl.l_amt) as varchar) as sumt FROM vouchers AS s INNER JOIN voucher_ledger AS sl ON s.id = sl.vch_id\n" +
                        "         AND sl.master_id  = s.master_id  AND sl.guid  = s.guid INNER JOIN ledger  AS ag ON sl.party_id  = ag.master_id  AND sl.guid = ag.guid\n" +
                        "         WHERE   ("
                        + voucherNameFilter + ") AND  ( s.vch_date between ? and  ? ) AND s.is_cancelled ='0' ";

                opBalSql = sunCheckSql + " AND ag.master_id = ?  ";
                logDebug("getCBOpeningBalance: " + opBalSql);
                logDebug("year: " + newFYear);

                Cursor mCursor = db.rawQuery(opBalSql, new String[]{dateFrom, sdf.format(calendar.getTime()), masterId});
                if (mCursor.getCount() > 0 && mCursor.moveToFirst()) {
                    String currentBalance = String.valueOf(opBal.add(ledger_op_bal));
                    logDebug("getCBOpeningBalance before value//opening value: " + currentBalance);
                    logDebug("getCBOpeningBalance cursor  value: " + mCursor.getString(0));
                    BigDecimal mOpening = new BigDecimal(mCursor.getString(0) != null ? String.valueOf(Double.parseDouble(currentBalance) - Double.parseDouble(mCursor.getString(0))) : currentBalance);
                    mCursor.close();
                    return mOpening;
                }
                mCursor.close();

            }
        } catch (ParseException e) {
            logDebug("Could not parse the date causing " + e.getMessage());
        }
        return opBal;
    }

    public static BigDecimal getLedgerOpeningBalance(SQLiteDatabase db, String masterId) {

        String mSql = "SELECT cast( sum(opening_balance) as varchar ) as sum FROM ledger WHERE  master_id = ? ";
        Cursor mCursor = db.rawQuery(mSql, new String[]{masterId});
        if (mCursor.getCount() > 0 && mCursor.moveToFirst()) {
            double cbOpeningBalance = 0.00;
            String sumP = mCursor.getString(0) != null ? mCursor.getString(0) : "0.00";
            cbOpeningBalance = Double.parseDouble(sumP);
            mCursor.close();
            return new BigDecimal(cbOpeningBalance);
        }
        mCursor.close();
        return null;
    }

    private static String getFinancialYearStart(String date) {
        // init the date format
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String newFinancialYear = "";
        String[] dateSplits = date.split("-");
        try {
            int year = Integer.parseInt(dateSplits[0]);
            Date futureDate = sdf.parse(date);
            // find month
            final SimpleDateFormat sdfMonth = new SimpleDateFormat("MM", Locale.getDefault());
            int monthName = Integer.parseInt(sdfMonth.format(futureDate));
            if (monthName < 3) {
                newFinancialYear = --year + "-04-01";
            } else {
                newFinancialYear = year + "-04-01";
            }
        } catch (ParseException e) {
            logDebug("unable to parse date causing : " + e.getMessage());
        }
        return newFinancialYear;
    }

    public static BigDecimal getClosingBalanceTotal(SQLiteDatabase db, String masterId, String dateFrom, String dateTo, final String fYear, boolean isOpeningStock) {
        // declare clauses
        String mSql, voucherNameFilter;
        BigDecimal cb_bal = new BigDecimal("0");
        // check whether this is opening stock mode or ledger mode

        BigDecimal cbOpeningBalance = new BigDecimal(isOpeningStock ? "0" : String.valueOf(getOpeningBalanceTotal(db, masterId, dateFrom, fYear, isOpeningStock)));

        voucherNameFilter = AppUtils.buildVoucherFilter();
        mSql = "SELECT cast(sum(sl.l_amt) as varchar ) as sum FROM vouchers AS s INNER JOIN voucher_ledger AS sl ON s.id = sl.vch_id\n" +
                "         AND sl.master_id  = s.master_id  AND sl.guid  = s.guid  INNER JOIN ledger  AS ag ON sl.party_id  = ag.master_id  AND sl. guid = ag.guid\n" +
                "         WHERE  (" + voucherNameFilter + ") and   s.vch_date BETWEEN ? AND ?  AND s.is_cancelled ='0'";
        mSql += " AND ag.master_id = ? ";

        logDebug("getCBClosingBalance:: "+mSql);

        Cursor mCursor = db.rawQuery(mSql, new String[]{dateFrom, dateTo, masterId});
        if (mCursor.getCount() > 0 && mCursor.moveToFirst()) {
            String currentBalance = String.valueOf(cb_bal.add(cbOpeningBalance));
            BigDecimal mValue = new BigDecimal(currentBalance);
            if (mCursor.getString(0) != null) {
                // add to current balance
                BigDecimal mSum = new BigDecimal(mCursor.getString(0));
                mCursor.close();
                return mValue.add(mSum);
            } else {
                mCursor.close();
                return mValue.add(cb_bal);
            }
        }
        mCursor.close();
        return cb_bal;

    }

    public static String getDaysBetweenDates(String startDate, String endDate) {
        DateFormat formatter;
        formatter = new SimpleDateFormat("yyyy-MM-dd");

        Date date1;
        Date date2;

        String tillDate = null;
        try {
            date1 = formatter.parse(startDate);
            date2 = formatter.parse(endDate);
            long difference = Math.abs(date1.getTime() - date2.getTime());
            long differenceDates = difference / (24 * 60 * 60 * 1000);

            //Convert long to String
            tillDate = Long.toString(differenceDates);
            Log.e("Here", "getDaysBetweenDates: " + tillDate);
        } catch (Exception exception) {
            Log.e("DIDN'T WORK", "exception " + exception.getMessage());
        }
        return tillDate;
    }

    public static String getTodayFormatted() {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        Date date = new Date();
        return simpleDateFormat.format(date);
    }

    private static SecretKeySpec getAesKey(String key) {
        SecretKeySpec secretKeySpec = null;
        MessageDigest sha = null;
        try {
            sha = MessageDigest.getInstance("SHA-256");
            byte[] keyBytes = key.getBytes("UTF-8");
            sha.update(keyBytes, 0, keyBytes.length);
            byte[] generatedKey = sha.digest();
            secretKeySpec = new SecretKeySpec(generatedKey, "AES");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return secretKeySpec;
    }

    public static String decryptAes(String encryptedMessage, String secretKey) {
        String plainText = null;
        SecretKeySpec secretKeySpec = getAesKey(secretKey);
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            byte[] cipherTextBytes = cipher.doFinal(Base64.decode(encryptedMessage, Base64.DEFAULT));

            plainText = new String(cipherTextBytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return plainText;
    }

    public static String encryptAes(String plainText, String secretKey) {
        String cipherText = null;
        SecretKeySpec secretKeySpec = getAesKey(secretKey);
        try {
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            byte[] cipherTextBytes = cipher.doFinal(plainText.getBytes());

            cipherText = Base64.encodeToString(cipherTextBytes, Base64.DEFAULT);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        }
        return cipherText;
    }

    public static List<String> getTableColumnNames(SQLiteDatabase dbHelper, String tableName) {
        List<String> names = new ArrayList<>();
        String sql = "PRAGMA table_info(" + tableName + ") ";
        Cursor c = dbHelper.rawQuery(sql, null);
        if (c.getCount() > 0 && c.moveToFirst()) {
            do {
                final String name = c.getString(c.getColumnIndex("name"));
                names.add(name);
            } while (c.moveToNext());
        }
        // close the cursor
        c.close();

        return names;
    }

    // debug logging is disabled
    public static void logDebug(String message) {
    }

    /** Logs like logDebug (the form most screens call). */
    public static void log(String message) {
        logDebug(message);
    }


    /* Dates: yyyy-MM-dd for dates, yyyy-MM-dd HH:mm:ss for date-times, as the tables store them. */
    public static String getIsoDateNow() {
        return getTodayIsoDate();
    }

    public static String getCurrentDate() {
        return getTodayIsoDate();
    }

    public static String currentDate() {
        return getTodayIsoDate();
    }

    public static String getCurrentDateTime() {
        return getCurrentDateTimeStamp();
    }

    public static String currentDateTime() {
        return getCurrentDateTimeStamp();
    }

    public static String getDisplayDate(Context context) {
        return getTodayFormatted();
    }




    /* Amounts. */
    public static String formatAmount(String srcPrice) {
        return formatAmount(srcPrice, false, false);
    }

    /** Two decimals, as the other formatAmount(float) helpers of the screens write it: 1500.5f -> "1500.50". */
    public static String formatAmount(float value) {
        return formatTwoDecimals(value);
    }






    public static String formatDecimal(float value) {
        return formatTwoDecimals(value);
    }


    /** True for amounts written in exponent form, such as "1.2E7". */
    public static boolean isScientific(String amount) {
        if (amount == null || !(amount.contains("E") || amount.contains("e"))) {
            return false;
        }
        try {
            new BigDecimal(amount.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** "1.2E7" -> "12000000". */
    public static String expandScientific(String amount) {
        return new BigDecimal(amount.trim()).toPlainString();
    }

    /** Plain digits with at most two decimals. */
    public static String formatPlain(String amount) {
        return new BigDecimal(amount.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }

    public static String formatScientificAmount(String amount) {
        return formatAmount(formatPlain(expandScientific(amount)), false, false);
    }

    /** Writes the amount in plain digits (no exponent). */
    public static String normalizeAmount(String amount) {
        return new BigDecimal(amount.trim()).toPlainString();
    }

    /** Rounds to a whole amount: "1234.56" -> "1235". */
    public static String roundAmount(String amount) {
        return new BigDecimal(amount.trim()).setScale(0, BigDecimal.ROUND_HALF_UP).toPlainString();
    }



    /* Screens and messages. */
    public static void showMessage(Context context, String content) {
        showToast(context, content);
    }

    public static void showNoNetworkMessage(Context context) {
        showNoInternetToast(context);
    }


    public static void showProgress(Context context, String content) {
        showProgressDialog(context, content);
    }

    public static void hideProgress() {
        dismissProgressDialog();
    }


    public static void expandView(Context context, View view) {
        showViewWithAnimation(context, view);
    }

    public static void collapseView(Context context, View view) {
        hideViewWithAnimation(context, view);
    }

    /** Blocks touches on the activity's window while a task runs; the task's end clears the flag. */
    public static void lockScreen(Context context) {
        if (context instanceof android.app.Activity) {
            ((android.app.Activity) context).getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    /** The company the screens work on (set when a company is chosen). */
    public static String getSelectedCompany() {
        return AppConstants.selectedCompany;
    }

    /** Starts a new entry session: the customer picked in the previous one no longer applies. */
    public static void prepareSession() {
        SessionData.customerName = null;
    }

    /** Stores value at position, growing the list with nulls up to it first. */
    public static void putAt(List<String> list, int position, String value) {
        while (list.size() <= position) {
            list.add(null);
        }
        list.set(position, value);
    }
}
