/*
 * Reads and writes the signed-in user's data in user_details, along with the last_sync and
 * app_config tables, through one shared database helper. Most readers first check that the read
 * handle is open (reopening it if not) and not locked by the current thread. They then query the
 * whole table with no filter and keep the value from the last row the cursor visits. Several
 * string getters pass their result through the static Variables.value, so they overwrite whatever
 * another caller left there. Writers give no where clause and so change every row, reporting
 * success as a row count or id above zero.
 */
package valdelix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class UserDetailsStore {

    ValdeLixDatabaseHelper dbHelper;
    /**
     * Read and write handles from the helper; methods call isOpen on them directly, so the
     * constructor must have set them.
     */
    SQLiteDatabase readDb, writeDb;
    /**
     * Rebuilt by each getUserNameAndEmail call.
     */
    ArrayList userList;
    /**
     * Result of the latest insertLastSync, updateCoverProfile or updateUserName call.
     */
    private boolean lastUpdateOk;
    /**
     * Replaced on each updateCoverProfile and updateUserName call.
     */
    ContentValues contentValues;

    /**
     * Both catches only log, so a failure leaves the handles unset.
     */
    public UserDetailsStore(Context context) {
        try {
            dbHelper = ValdeLixDatabaseHelper.getInstance(context);
            try{
                readDb = dbHelper.getReadableDatabase();
                writeDb = dbHelper.getWritableDatabase();
            }
            catch (SQLiteException se){
                AppUtils.logDebug("SQLiteException ?:: "+se.getMessage());
            }
        } catch (Exception e) {
            AppUtils.logDebug("DBUserDetails:: "+e.getMessage());
        }
    }

    // Returns the year part of the synced "books from" value, or "2017" when nothing was synced yet.
    public String getBookFrom() {
        String from = null;
        // Cleared first, so if the query is skipped because this thread holds the lock the result
        // is null rather than a stale value.
        Variables.value = null;

        if(!readDb.isOpen()){
            readDb = dbHelper.getReadableDatabase();
        }
        if(!readDb.isDbLockedByCurrentThread() && readDb.isOpen()){
            Cursor cursor = readDb.query("last_sync", new String[]{"books_from"},null, null, null, null, null);
            if(cursor.getCount()>0) {
                if (cursor.moveToFirst()) {
                    do {
                        AppUtils.logDebug("getBookFrom:: cursor value:: "+ cursor.getString(0));
                        String booksFrom = cursor.getString(0);
                        // Keeps the part before the first dash, so "A-B" gives "A"; a null or
                        // dash-free value passes through unchanged. With several rows the last one
                        // wins.
                        Variables.value = booksFrom != null && booksFrom.contains("-")?booksFrom.split("-")[0]:booksFrom;
                    } while (cursor.moveToNext());
                }
            }else{
                // The default applies only when the query ran and found the table empty.
                Variables.value = "2017";
            }
            cursor.close();
        }
        AppUtils.logDebug("final Variables.value1:: "+Variables.value);
        from=Variables.value;
        return from;
    }

    /**
     * PNG is lossless, so the quality argument 50 does not change the output.
     */
    public byte[] compressBitmapToPng(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
        byte[] imageInByte = stream.toByteArray();
        return imageInByte;
    }

    /**
     * Variables.value is not cleared here, so with no row, a skipped query or an exception this
     * returns whatever the last user of Variables.value left there.
     */
    public String getLoginPassword(){
        try{
            if(!readDb.isOpen()){
                readDb = dbHelper.getReadableDatabase();
            }
            if(!readDb.isDbLockedByCurrentThread() && readDb.isOpen()){
                Cursor cursor = readDb.query("user_details", new String[]{"password"},  null, null, null, null, null);
                if(cursor.getCount()>0){
                    if(cursor.moveToFirst()){
                        do{
                            Variables.value = cursor.getString(0);
                        }while(cursor.moveToNext());
                    }
                }
                cursor.close();
            }
        }catch (Exception e){
            AppUtils.logDebug("getLoginPassword error:: "+e.getMessage());
        }
        return Variables.value;
    }

    /**
     * Same flow as getLoginPassword, including returning the leftover Variables.value when nothing
     * is read.
     */
    public String getLoginUserName(){
        try{
            if(!readDb.isOpen()){
                readDb = dbHelper.getReadableDatabase();
            }
            if(!readDb.isDbLockedByCurrentThread() && readDb.isOpen()){
                Cursor cursor = readDb.query("user_details", new String[]{"user_name"},  null, null, null, null, null);
                if(cursor.getCount()>0){
                    if(cursor.moveToFirst()){
                        do{
                            Variables.value = cursor.getString(0);
                        }while(cursor.moveToNext());
                    }
                }
                cursor.close();
            }
        }catch (Exception e){
            AppUtils.logDebug("getLoginUserName error:: "+e.getMessage());
        }
        return Variables.value;
    }

    /**
     * Goes through queryUserDetails without the open and lock checks the other readers make. The
     * blob from the last row is decoded, and a null blob or bytes that do not decode give a null
     * bitmap.
     */
    public Bitmap getCoverProfile() {
        byte[] imageInBytes = null;
        Cursor cursor = queryUserDetails();

        if(cursor.getCount()>0) {
            if (cursor.moveToFirst()) {
                do {
                    imageInBytes = cursor.getBlob(cursor.getColumnIndex("user_cover_profile"));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();

        Bitmap image = null;
        if (imageInBytes != null) {
            image = BitmapFactory.decodeStream(new ByteArrayInputStream(imageInBytes));
        }
        return image;
    }

    /**
     * Returns an open cursor over every row and column; the caller must close it.
     */
    public Cursor queryUserDetails() {
        return readDb.query("user_details", null, null, null, null, null, null);
    }

    /**
     * Returns null when there is no row, the query is skipped or the read throws.
     */
    public String getUserImageUrl(){
        String imgLocation = null;
        try{
            if(!readDb.isOpen()){
                readDb = dbHelper.getReadableDatabase();
            }
            if(!readDb.isDbLockedByCurrentThread() && readDb.isOpen()){
                Cursor cursor = readDb.query("user_details", new String[]{"img_location"}, null, null, null, null, null);
                if(cursor.getCount()>0){
                    if(cursor.moveToFirst()){
                        do{
                            AppUtils.logDebug("getUserImageurl on main: "+cursor.getString(0));
                            imgLocation = cursor.getString(0);
                        }while(cursor.moveToNext());
                    }
                }
                cursor.close();
            }
        }catch (Exception e){
            AppUtils.logDebug("getUserImageurl on main error: "+e.getMessage());
        }
        return imgLocation;
    }

    /**
     * Cleared first, so any path that reads no row returns null.
     */
    public String getUserIsVerified(){
        Variables.value = null;
        try{
            if(!readDb.isOpen()){
                readDb = dbHelper.getReadableDatabase();
            }
            if(!readDb.isDbLockedByCurrentThread() && readDb.isOpen()){
                Cursor cursor = readDb.query("user_details", new String[]{"isVerified"}, null, null, null,null,null);
                if(cursor.getCount()>0){
                    if(cursor.moveToFirst()){
                        do{
                            Variables.value = cursor.getString(0);
                        }while(cursor.moveToNext());
                    }
                }
                cursor.close();
            }

        }catch (Exception e){
            AppUtils.logDebug("getUserIsVerified error:: "+e.getMessage());
        }
        return Variables.value;
    }

    /**
     * Adds two entries per row, the user name and then the email, so with one row index 0 is the
     * name and index 1 the email; an empty table gives an empty list.
     */
    public ArrayList getUserNameAndEmail() {
        userList = new ArrayList();
        Cursor cursor = queryUserDetails();
        if(cursor.getCount()>0) {
            if (cursor.moveToFirst()) {
                do {
                    userList.add(cursor.getString(cursor.getColumnIndex("user_name")));
                    userList.add(cursor.getString(cursor.getColumnIndex("user_email")));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return userList;
    }

    /**
     * Same flow as getCoverProfile, but for the user_profile column.
     */
    public Bitmap getUserProfile() {
        byte[] imageInBytes = null;
        Cursor cursor = queryUserDetails();

        Log.e("GIT", "Main_Acti" + cursor.getCount());

        if(cursor.getCount()>0) {
            if (cursor.moveToFirst()) {
                do {
                    imageInBytes = cursor.getBlob(cursor.getColumnIndex("user_profile"));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        Bitmap image = null;
        if (imageInBytes != null) {
            image = BitmapFactory.decodeStream(new ByteArrayInputStream(imageInBytes));
        }
        return image;
    }

    /**
     * Cleared first like getUserIsVerified; a stored null role also comes back as null.
     */
    public String getUserRole(){
        Variables.value = null;
        try{
            if(!readDb.isOpen()){
                readDb = dbHelper.getReadableDatabase();
            }
            if(!readDb.isDbLockedByCurrentThread() && readDb.isOpen()){
                Cursor cursor = readDb.query("user_details", new String[]{"user_role"},null, null,null,null,null);
                if(cursor.getCount()>0){
                    if(cursor.moveToFirst()){
                        do{
                            Variables.value=cursor.getString(0);
                            AppUtils.logDebug("value of user_role:-> "+ Variables.value);
                        }while(cursor.moveToNext());
                    }
                }
                cursor.close();
            }

        }catch (Exception e){
            AppUtils.logDebug("getUserRole error:: "+e.getMessage());
        }
        return Variables.value;
    }

    /**
     * Cleared first, so a skipped or failed read returns null.
     */
    public String getUserCvReport(){
        Variables.value = null;

        try{

            if(!readDb.isOpen()){
                readDb = dbHelper.getReadableDatabase();
            }
            if(!readDb.isDbLockedByCurrentThread() && readDb.isOpen()){

                Cursor cursor = readDb.query("user_details",new String[]{"cv_report"},null, null, null, null,null);
                if(cursor.getCount()>0){
                    if(cursor.moveToFirst()){
                        do{
                            Variables.value = cursor.getString(0);
                        }while(cursor.moveToNext());
                    }
                }
                cursor.close();
            }
        }catch (Exception e){
            AppUtils.logDebug("getUsercvReport error:: "+e.getMessage());
        }
        AppUtils.logDebug("value of getUsercvReport:-> "+ Variables.value);
        return Variables.value;
    }

    /**
     * Decodes the stored password with AppUtils.decryptAes and keeps the last row's result.
     * Returns null when there is no row, when the read is skipped, or when anything throws,
     * including the decryption itself.
     */
    public String getDecodedPassword(){
        String decPass  = null;
        try{
            if(!readDb.isOpen()){
                readDb = dbHelper.getReadableDatabase();
            }
            if(!readDb.isDbLockedByCurrentThread() && readDb.isOpen()){
                Cursor cursor = readDb.query("user_details", new String[]{"password"},  null, null, null, null, null);
                if(cursor.getCount()>0){
                    if(cursor.moveToFirst()){
                        do{
                            decPass = AppUtils.decryptAes(cursor.getString(0),"ValdeLix");
                        }while(cursor.moveToNext());
                    }
                }
                cursor.close();
            }
        }catch (Exception e){
            AppUtils.logDebug("get_pwd error:: "+e.getMessage());
        }
        return decPass;
    }

    /**
     * The cursor stays null when the read is skipped or throws, and hasRowsAndClose turns that
     * into false.
     */
    public boolean hasAppConfigData(){
        Cursor cursor = null;
        try{
            if(!readDb.isOpen()){
                readDb = dbHelper.getReadableDatabase();
            }
            if(!readDb.isDbLockedByCurrentThread() && readDb.isOpen()){
                cursor = readDb.query("app_config",null,null,null,null,null,null);
            }
        }catch (Exception e){
            AppUtils.logDebug("isLastSyncHasData error:: "+e.getMessage());
        }
        return hasRowsAndClose(cursor);
    }

    /**
     * Same check against last_sync.
     */
    public boolean hasLastSyncData(){
        Cursor cursor = null;
        try{
            if(!readDb.isOpen()){
                readDb = dbHelper.getReadableDatabase();
            }
            if(!readDb.isDbLockedByCurrentThread() && readDb.isOpen()){
                cursor = readDb.query("last_sync",null,null,null,null,null,null);
            }
        }catch (Exception e){
            AppUtils.logDebug("isLastSyncHasData error:: "+e.getMessage());
        }
        return hasRowsAndClose(cursor);
    }

    /**
     * A null cursor counts as no rows; any other cursor is closed after counting.
     */
    private boolean hasRowsAndClose(Cursor cursor){
        if(cursor == null){
            return false;
        }
        boolean hasRows = cursor.getCount() > 0;
        cursor.close();
        return hasRows;
    }

    /**
     * Same check against user_details.
     */
    public boolean hasUserData(){
        Cursor cursor = null;
        try{
            if(!readDb.isOpen()){
                readDb = dbHelper.getReadableDatabase();
            }
            if(!readDb.isDbLockedByCurrentThread() && readDb.isOpen()){
                cursor = readDb.query("user_details",null,null,null,null,null,null);
            }
        }catch (Exception e){
            AppUtils.logDebug("isUserHasData error:: "+e.getMessage());
        }
        return hasRowsAndClose(cursor);
    }

    /**
     * SQLiteDatabase.insert returns the new row id, or -1 on failure, so any id above zero counts
     * as success; writeDb is used without an open or lock check.
     */
    public boolean insertLastSync(ContentValues values) {
        lastUpdateOk = writeDb.insert("last_sync", null, values) > 0;
        return lastUpdateOk;
    }

    /**
     * Same success rule as insertLastSync, but lastUpdateOk is not set.
     */
    public boolean insertUserDetails(ContentValues vals) {
        return writeDb.insert("user_details", null, vals) > 0;
    }

    /**
     * Sets the cover image on every user_details row; update never inserts, so an empty table
     * gives false.
     */
    public boolean updateCoverProfile(Bitmap bitmap) {
        contentValues = new ContentValues();
        contentValues.put("user_cover_profile", compressBitmapToPng(bitmap));
        lastUpdateOk = writeDb.update("user_details", contentValues, null, null) > 0;
        Log.e("GIT", String.valueOf(lastUpdateOk));
        return lastUpdateOk;
    }

    /**
     * added_time is added only when it is non-null and the handle is open and not held by this
     * thread, but books_from and books_to are always written, nulls included. The update touches
     * every last_sync row, so an empty table yields false, and any exception is logged and also
     * gives false.
     */
    public boolean updateLastSync(String added_time,String b_from,String b_to) {
        ContentValues vals = new ContentValues();
        AppUtils.logDebug("updateLastSync value:: "+added_time);
        AppUtils.logDebug("updateLastSync b_from:: "+b_from);
        AppUtils.logDebug("updateLastSync b_to:: "+b_to);
        boolean status = false;

        try {

            if(!writeDb.isOpen()){
                writeDb = dbHelper.getWritableDatabase();
            }
            if(!writeDb.isDbLockedByCurrentThread() && writeDb.isOpen() && added_time != null){
                vals.put("added_time", added_time);
            }
            vals.put("books_from",b_from);
            vals.put("books_to",b_to);
            status = writeDb.update("last_sync", vals, null, null) > 0;
        }catch (Exception e){
            AppUtils.logDebug("updateLastSync error:: "+e.getMessage());
        }
        AppUtils.logDebug("updateLastSync STATUS:: :: "+status);
        return status;
    }

    /**
     * The writes go through the db argument, while hasAppConfigData reads through readDb.
     */
    public boolean updateVerificationStatus(String is_verified, String exp_date, String cv_report,
                                            String has_db,String nonacc,SQLiteDatabase db,
                                              String exe_version,String location_tracking,
                                            String user_role,String company_rights,String user_designation) {
        boolean updateOk = false;
        ContentValues userDetailsvalues = new ContentValues();
        ContentValues appConfigValues = new ContentValues();

        try{
            // If db is closed or locked by this thread, nothing is written and false is returned.
            if(!db.isDbLockedByCurrentThread() && db.isOpen()){
                userDetailsvalues.put("isVerified", is_verified);
                userDetailsvalues.put("cv_report", cv_report);
                userDetailsvalues.put("expiry_date", exp_date);
                userDetailsvalues.put("user_role", user_role);
                userDetailsvalues.put("company_accessible_rights", company_rights);
                userDetailsvalues.put("user_designation", user_designation);
                appConfigValues.put("has_db",has_db);
                appConfigValues.put("non_accounting",nonacc);
                appConfigValues.put("exe_version",exe_version);
                appConfigValues.put("location_tracking",location_tracking);

                // The two writes are not wrapped in a transaction, so user_details can be updated
                // while the app_config write fails; the method then returns false.
                boolean userCreated = db.update("user_details", userDetailsvalues, null, null) > 0;
                boolean appCreated = false;
                // app_config is only touched once the user row was updated
                if(userCreated){
                    // With an existing app_config row every row is updated; with none, a single
                    // row is inserted from the same values.
                    if(hasAppConfigData()){
                        appCreated = db.update("app_config", appConfigValues, null, null) > 0;
                    }
                    else{
                        appCreated = db.insert("app_config", null, appConfigValues) > 0;
                    }
                }

                if(userCreated && appCreated)
                    updateOk = true;
            }

        }
        catch (Exception e){
            AppUtils.logDebug("updateIsVerified error:: "+e.getMessage());
        }
        return updateOk;
    }

    /**
     * Renames every user_details row.
     */
    public boolean updateUserName(String name){
        contentValues = new ContentValues();
        contentValues.put("user_name", name);
        lastUpdateOk = writeDb.update("user_details", contentValues, null, null) > 0;
        return lastUpdateOk;
    }

    /**
     * Each row adds six entries in a fixed order: name, mobile, email, expiry date, birth date and
     * delarcode. Null columns stay as null entries, so each position holds its meaning.
     */
    public List<String> listUserDetails(){
        List<String> userInfo = new ArrayList<>();
        try{
            if(!readDb.isOpen()){
                readDb = dbHelper.getReadableDatabase();
            }
            if(!readDb.isDbLockedByCurrentThread() && readDb.isOpen()){
                Cursor cursor = readDb.query("user_details", null, null, null, null, null, null);
                if(cursor.getCount()>0){
                    if(cursor.moveToFirst()){
                        do{
                            userInfo.add(cursor.getString(cursor.getColumnIndex("user_name")));
                            userInfo.add(cursor.getString(cursor.getColumnIndex("user_mobile")));
                            userInfo.add(cursor.getString(cursor.getColumnIndex("user_email")));
                            userInfo.add(cursor.getString(cursor.getColumnIndex("expiry_date"))!=null? cursor.getString(cursor.getColumnIndex("expiry_date")):null);
                            userInfo.add(cursor.getString(cursor.getColumnIndex("my_birth_date"))!=null? cursor.getString(cursor.getColumnIndex("my_birth_date")):null);
                            userInfo.add(cursor.getString(cursor.getColumnIndex("delarcode"))!=null?cursor.getString(cursor.getColumnIndex("delarcode")):null);
                        }while(cursor.moveToNext());
                    }
                }
                cursor.close();
            }

        }catch (Exception e){
            AppUtils.logDebug("viewUserDetails error:: "+e.getMessage());
        }
        return userInfo;
    }

    /** Where the profile image was saved (user_details.img_location). */
    public String getProfileImagePath() {
        return getUserImageUrl();
    }
}
