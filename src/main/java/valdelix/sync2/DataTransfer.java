/*
 * Pulls a company's data from the server and stores it on the device in two stages. Construction
 * opens the shared main database and starts DataSyncTask, which posts a transfer request, saves
 * any invoice logo and signature images, refreshes menu rights and, when isMenuRightAllowed
 * reports "manufacture_module", refreshes routes and paged customers. When the response's "data"
 * value is kept as a link, onPostExecute hands it with the collected company fields to
 * ZipDownloadTask, which fetches app.zip into the app's databases directory, unpacks it and then
 * records the active company and last-sync details; without a link, DataSyncTask records those
 * details itself. Both tasks share the outer database handles, transferDao and lastSyncStore, and
 * spin WorkingActivity.syncImage while they run. A status of "4" instead resets settings, switches
 * the active company to a fixed one and posts a notification that opens MyCompanies.
 */
package valdelix.sync2;

import android.animation.ObjectAnimator;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;

import androidx.core.app.NotificationCompat;

import com.valdelix.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import valdelix.ApiClient;
import valdelix.AppConstants;
import valdelix.AppUtils;
import valdelix.Decompressor;
import valdelix.MyCompanies;
import valdelix.SyncManager;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.UserDetailsStore;
import valdelix.WorkingActivity;
import valdelix.config.ApiConfig;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.SettingsDao;
import valdelix.fragments.DashboardFragment;

/**
 * The Class DataTransfer.
 *
 * this class starts the sync task; when the server returns a zip link, the download task
 * writes the downloaded content to app.zip and then calls Decompressor to uncompress it
 * into the databases path
 */
class DataTransfer {

    /**
     * Singleton helper from ValdeLixDatabaseHelper.getInstance; both database handles below come
     * from it, so every task here reads and writes the same main database.
     */
    ValdeLixDatabaseHelper m_mainDatabaseHandler;
    /**
     * Company-data DAO shared by both inner tasks for access tokens, settings values, the active
     * company, route ids and customer upserts; each call is given the handles opened from
     * m_mainDatabaseHandler.
     */
    CompanyDatabaseHelper transferDao;
    /**
     * Fully qualified because the data package's SettingsDao is imported under the same simple
     * name; this sync2 variant is built with guid, masterId and companyName and is used for
     * deleteSetting and updateSetting by key alone, in the menu refresh and the status "4" reset.
     */
    valdelix.sync2.SettingsDao localSettings;
    /**
     * Opened once in initDatabases and used by every query and write in both inner tasks, from the
     * worker thread in doInBackground and from the main thread in onPreExecute and onPostExecute.
     */
    public SQLiteDatabase mMainReadableDbAdapter, mMainWritableDbAdapter;
    /**
     * Set by startZipDownload to the databases directory derived from getFilesDir; it stays null
     * until a download link arrives.
     */
    public File databaseDir;
    String companyName = null;
    /**
     * Shared status flag overwritten by each logo save, active-company write and last-sync write;
     * it only feeds log lines and holds whichever result was written last.
     */
    boolean lastRowId = false;
    /**
     * Holds the last-sync row (added time and book period) written after a transfer completes,
     * either by ZipDownloadTask after unzipping or by DataSyncTask when there is no link.
     */
    UserDetailsStore lastSyncStore;
    Context context;

    /**
     * Identify the company being synced; they must be set before initDatabases runs, because it
     * passes them to the settings DAO and to DataSyncTask.
     */
    String guid = null, masterId = null;


    /**
     * Stores the company identity and starts the sync at once; the fields are assigned before
     * initDatabases because it reads guid, masterId and companyName. Any Exception during setup,
     * such as a failure opening the database, is caught here and a SyncManager is started with "0"
     * and true instead, so the exception does not escape the constructor.
     */
    public DataTransfer(Context context, String companyName, String guid, String masterId) {
        try {
            this.context = context;
            this.companyName = companyName;
            this.guid = guid;
            this.masterId = masterId;
            lastSyncStore = new UserDetailsStore(context);
            initDatabases(context);

        } catch (Exception e) {
            new SyncManager(context, companyName, "0", guid, masterId, true);
            AppUtils.logDebug("RefreshMyData ERROR: " + e.getMessage());
        }


    }


    /**
     * Opens the main database handles, creates the two DAOs the tasks rely on and then starts
     * DataSyncTask in mode "1", which makes requestTransferData send the stored last sync time,
     * logo timings and cid. The DAOs must exist before execute() because DataSyncTask.onPreExecute
     * queries transferDao immediately. AsyncTask expects execute() to be called on the main
     * thread, so the constructor that reaches here has to run there.
     */
    public void initDatabases(Context context) {
        m_mainDatabaseHandler = ValdeLixDatabaseHelper.getInstance(context);
        mMainReadableDbAdapter = m_mainDatabaseHandler.getReadableDatabase();
        mMainWritableDbAdapter = m_mainDatabaseHandler.getWritableDatabase();
        mMainWritableDbAdapter = m_mainDatabaseHandler.getWritableDatabase();
        ApiClient apiClient = new ApiClient();
        transferDao = new CompanyDatabaseHelper(context);
        localSettings = new valdelix.sync2.SettingsDao(context, guid, masterId, companyName);
        String accessToken = transferDao.getAccessToken(mMainReadableDbAdapter);

        new DataSyncTask(context, "1", guid, masterId, companyName).execute();
    }


    /**
     * The Class ZipDownloadTask.
     *
     * this task download the zip file and write the response to file app.zip
     * then call decompressor to uncompress the zip file to path
     *
     */
    class ZipDownloadTask extends AsyncTask<URL, Void, Boolean> {
        /**
         * Directory that receives app.zip; startZipDownload passes the same databases path that
         * onPostExecute later rebuilds from path to find the archive.
         */
        File dbDir;
        Context context;
        ObjectAnimator rotateAnimator;
        /**
         * Copied from the JSON string built by DataSyncTask.onPostExecute; these guid, companyName
         * and companyId fields shadow the outer ones and stay null if that JSON fails to parse.
         */
        String signature = null, serverCompanyName = null, lastAccessTime = null, booksFrom = null, booksTo = null, guid = null, companyId = null, companyName = null, path = null;


        /**
         * Maps the keys written in DataSyncTask.onPostExecute back to fields: mCompanySignature
         * carries the footer title, _mServerCompanyName the server's current company, lact the
         * last sync time, b_from and b_to the book period, and mACompanyID the master id. A field
         * that was null when the JSON was built was dropped by put and so is absent here.
         */
        private void readFields(JSONObject jobj) {

            signature = AppUtils.getJsonStringOrNull(jobj, "mCompanySignature");
            serverCompanyName = AppUtils.getJsonStringOrNull(jobj, "_mServerCompanyName");
            lastAccessTime = AppUtils.getJsonStringOrNull(jobj, "lact");
            booksFrom = AppUtils.getJsonStringOrNull(jobj, "b_from");
            booksTo = AppUtils.getJsonStringOrNull(jobj, "b_to");
            guid = AppUtils.getJsonStringOrNull(jobj, "mGUID");
            companyId = AppUtils.getJsonStringOrNull(jobj, "mACompanyID");
            companyName = AppUtils.getJsonStringOrNull(jobj, "mACompanyName");
        }

        NotificationManager systemNotificationManager = (NotificationManager) DataTransfer.this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        URL url;

        /**
         * Parses the handed-over JSON immediately so the fields are ready for onPostExecute; a
         * parse failure is only logged, and the download still runs with those fields null.
         */
        public ZipDownloadTask(String path, URL url, File dbDir, Context context, String jsonObject) {
            this.path = path;
            this.url = url;
            this.dbDir = dbDir;
            this.context = context;
            try {
                JSONObject jobj = new JSONObject(jsonObject);
                readFields(jobj);
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.logDebug("json object error: " + e.getMessage());
            }

        }

        /**
         * Download zip.
         *
         * @param mUrl      the m url
         * @param mFilePath the m file path
         * @return true, if successful
         */
        private boolean downloadZip(URL mUrl, File mFilePath) {

                // Fetches mUrl with a GET and streams the body into mFilePath/app.zip, returning
                // true only after the whole body has been copied. A missing directory is created
                // with mkdir, which creates only the last path segment; if the directory still
                // does not exist the result is false. Any IOException, including the one
                // getInputStream throws for an HTTP error status, yields false, and the connection
                // is disconnected in finally on every path.
                HttpURLConnection mUrlConnection = null;
                try {
                    mUrlConnection = (HttpURLConnection) mUrl.openConnection();
                    mUrlConnection.setRequestMethod("GET");
                    mUrlConnection.connect();

                    if (mUrlConnection != null) {

                        if (!mFilePath.exists()) {
                            boolean isCreatedDB = mFilePath.mkdir();
                            AppUtils.logDebug("isCreatedDB " + isCreatedDB);
                        }

                        if (mFilePath.exists()) {

                            // Always the fixed name app.zip, which onPostExecute appends to the
                            // same databases path when it unzips.
                            File infile = new File(mFilePath, "app.zip");
                            AppUtils.logDebug("PATH FOR DB FILE  " + infile.getPath());

                            // createNewFile returns false when an earlier app.zip exists; the
                            // result is not checked because FileOutputStream truncates the file
                            // anyway, so a previous archive is overwritten.
                            boolean isCreateFile = infile.createNewFile();

                            try (FileOutputStream outfile = new FileOutputStream(infile);
                                 InputStream in = mUrlConnection.getInputStream()) {
                                byte[] buffer = new byte[1024];
                                int size = 0;
                                // read returns -1 at end of stream; each chunk of up to 1024 bytes
                                // is written with its actual size, so a last partial chunk of,
                                // say, 300 bytes writes only those 300 bytes.
                                while ((size = in.read(buffer, 0, buffer.length)) >= 0) {
                                    outfile.write(buffer, 0, size);
                                    AppUtils.logDebug("Transfer unzip:: " + size);
                                }
                            }
                            return true;

                        }
                        return false;
                    }
                } catch (ProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (mUrlConnection != null) {
                        mUrlConnection.disconnect();
                    }
                }
                return false;
        }

        @Override
        protected Boolean doInBackground(URL... params) {
            // The varargs from execute() are ignored; the URL and target directory come from the
            // constructor.
            return downloadZip(url, dbDir);

        }

        /**
         * Runs on the main thread after the download. It rebuilds the archive path from path the
         * same way startZipDownload built dbDir, unzips only when the download returned true, and
         * clears WorkingActivity.syncInProgress whatever the outcome. On a successful unzip it
         * stores the footer signature, writes or updates the active company row and the last-sync
         * row, then calls the dashboard refreshes.
         */
        @Override
        protected void onPostExecute(Boolean isCreateFile) {

            AppUtils.logDebug("isCreateFile  " + isCreateFile);

            // With a files path such as /data/user/0/<package>/files this yields
            // /data/user/0/<package>/databases/app.zip, the file downloadZip wrote into dbDir;
            // String.replace swaps every occurrence of "files" in the path, exactly as
            // startZipDownload did.
            String pathTemp = path.replace("files", "databases") + "/app.zip";
            String pathDest = path.replace("files", "databases");
            // unzip file from path app.zip  to path
            boolean response = isCreateFile && new Decompressor(pathTemp, pathDest, context).unzip("client", false);

            // Cleared before the result is checked, so a failed download or unzip does not leave
            // the flag set.
            WorkingActivity.syncInProgress = false;
            if (response) {
                // Values that are empty, "0" or the text "null" count as no signature; otherwise
                // the footer text is saved as SETTINGS_DEFAULT_SIGNATURE and
                // SETTINGS_REMOVE_DEFAULT_FOOTER is set to "1", both under SHARE_SETTINGS for this
                // guid and company id.
                if (signature != null && !signature.equals("") && !signature.equals("0") && !signature.equals("null")) {
                    transferDao.saveSettingsValue(mMainReadableDbAdapter, mMainWritableDbAdapter, "SETTINGS_DEFAULT_SIGNATURE", signature, guid, companyId, "SHARE_SETTINGS", companyName);
                    transferDao.saveSettingsValue(mMainReadableDbAdapter, mMainWritableDbAdapter, "SETTINGS_REMOVE_DEFAULT_FOOTER", "1", guid, companyId, "SHARE_SETTINGS", companyName);

                }

                // The active company row is inserted when none exists and updated otherwise; the
                // server-reported name wins, falling back to the outer companyName when the server
                // sent none.
                if (!transferDao.hasActiveCompany(mMainReadableDbAdapter)) {

                    ContentValues initialValues = new ContentValues();
                    initialValues.put("name", (serverCompanyName == null) ? DataTransfer.this.companyName : serverCompanyName);
                    lastRowId = transferDao.insertActiveCompany(mMainWritableDbAdapter, initialValues);
                    AppUtils.logDebug("insert active company " + lastRowId);
                } else {
                    String cName = (serverCompanyName == null) ? DataTransfer.this.companyName : serverCompanyName;
                    lastRowId = transferDao.updateActiveCompanyName(mMainWritableDbAdapter, cName);
                    AppUtils.logDebug("update active company " + lastRowId);
                }

                // User details related storage
                if (!lastSyncStore.hasLastSyncData()) {
                    // When no last-sync row exists it is inserted with the server's lact time and
                    // book period; later syncs update the same three values in place.
                    ContentValues initialValues = new ContentValues();
                    initialValues.put("added_time", lastAccessTime);
                    initialValues.put("books_from", booksFrom);
                    initialValues.put("books_to", booksTo);
                    lastRowId = lastSyncStore.insertLastSync(initialValues);
                    AppUtils.logDebug("insert last sync : " + lastRowId);
                } else {
                    lastRowId = lastSyncStore.updateLastSync(lastAccessTime, booksFrom, booksTo);
                    AppUtils.logDebug("update last sync : " + lastRowId);

                }

                // The dashboard calls run only after a successful unzip and the record writes
                // above, never on a failed download.
                DashboardFragment.updateSyncStatus(context);
                DashboardFragment.refreshReport();
                AppUtils.logDebug("unzip true on bg runner");
                AppUtils.logDebug( "successfully updated all data");


            } else {
                AppUtils.logDebug("unzip false on bg runner");
            }


            // rotateAnimator is null if onPreExecute failed to build it; the resulting exception
            // is caught and logged so it does not propagate on the main thread.
            try {
                rotateAnimator.cancel();

            } catch (Exception e) {
                AppUtils.logDebug("   _mAnimRotate.cancel() errror? " + e.getMessage());
            }

        }


        /**
         * Runs on the main thread before the download: marks a sync in progress and spins
         * WorkingActivity.syncImage from 180 to 0 degrees every 500 ms, repeating until
         * onPostExecute cancels it. Any exception while building the animation is only logged, and
         * syncInProgress has already been set by then.
         */
        @Override
        protected void onPreExecute() {

            try {

                WorkingActivity.syncInProgress = true;
                rotateAnimator = ObjectAnimator.ofFloat(WorkingActivity.syncImage,
                        "rotation", 180f, 0f);

                rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                rotateAnimator.setDuration(500);
                rotateAnimator.setInterpolator(new DecelerateInterpolator());
                rotateAnimator.start();

            } catch (Exception e) {
                AppUtils.logDebug("why cannot rotate? " + e.getMessage());
            }

        }
    }

    /**
     * The Class DataSyncTask.
     * <p/>
     * this class asynchronously sync the data
     */
    class DataSyncTask extends AsyncTask<String, Integer, Boolean> {

        /**
         * Dealer entries from the routes response's "dealer" key, or null when that key is absent;
         * insertCustomers reads this field, not an argument, to upsert dealers alongside
         * customers.
         */
        JSONArray dealers;
        NotificationManager notificationManager;
        /**
         * Assigned only on the pre-O path of the status "4" notification.
         */
        public NotificationManager systemNotificationManager;
        public NotificationCompat.Builder notificationBuilder;
        /**
         * resultOk is also reset and returned by insertMenuRights, so it holds the status of the
         * last step run; hasMenuUpdate records that the response carried menu rights and makes
         * onPostExecute start a SyncManager with "1".
         */
        boolean resultOk = false, hasMenuUpdate = false;
        /**
         * Response values collected in doInBackground and read in onPostExecute; zipUrl stays null
         * unless the response's "data" value is kept as a download link. menuIndex starts as the
         * stored customer index and is reset to "0" when menu rights are refreshed, so customers
         * are then requested from the start.
         */
        String mode = null, lastSyncTime = null, zipUrl = null, booksFrom = null, booksTo = null, currentCompany = null, serverStatus = null, logoPath = null, logoTime = null, footerTitle = null, signPath = null, signTime = null,guid = null, companyName = null, masterId = null, menuIndex = null;
        /**
         * Set in onPreExecute from the "manufacture_module" menu right; the route and customer
         * steps in doInBackground run only when it is true.
         */
        boolean manufactureEnabled = false;
        ObjectAnimator rotateAnimator;
        Context context;
        /**
         * Supplies the API key and the transfer, routes and customers URLs used in each request.
         */
        ApiConfig apiConfig;
        /**
         * Data-package settings store, distinct from localSettings, used only to write the logo
         * and signature path and timing settings with guid, masterId and companyName.
         */
        SettingsDao settingsWriter;

        /**
         * Values for the notification posted on status "4"; notificationId is used only below
         * Android O, while from O the fixed id 101 is used.
         */
        public int notificationId = 1;
        CharSequence channelName = "Tall Inspec";
        String channelDescription = " Selected  company has been removed ";
        int importance = 4;
        String title = "Choose Company";

        /**
         * Captures the sync parameters and builds the notification manager, ApiConfig and the
         * data-package SettingsDao used for logo settings. mode selects which extra keys
         * requestTransferData sends.
         */
        public DataSyncTask(Context con, String mode, String guid, String masterId, String companyName) {
            this.context = con;
            this.mode = mode;
            this.guid = guid;
            this.companyName = companyName;
            this.masterId = masterId;
            dealers = new JSONArray();
            notificationManager = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
            apiConfig = new ApiConfig(con);
            settingsWriter = new SettingsDao(con);
        }

        /**
         * saving Logo in local storage path
         *
         * @param mFilepath the logo timing value
         * @param url       the url
         * @return true, if successful
         */


        private boolean saveInvoiceLogo(String mFilepath, String url) {
            // mFilepath holds the logo time from the response and url the image link. The image is
            // downloaded as <masterId>.jpeg in the logo folder; if that fails nothing is stored
            // and false is returned. Existing path and timing settings are updated, otherwise both
            // are inserted, and the timing is written only after the path write succeeds. The
            // result is the path write's status, not the timing's.
            AppUtils.logDebug("Start logo  timing in transfer ::" + mFilepath);
            boolean lastRowId = false;
            boolean logourl = false;
            boolean timingvalue = false;
            // A null or empty time skips the whole save and returns false.
            if (mFilepath != null && !mFilepath.equals("")) {
                String msg = "1";
                String mFilePathName = saveLogoFile(url, masterId, msg);
                if (mFilePathName == null) {
                    return false;
                }
                AppUtils.logDebug("local path of the storage transfer is :: " + mFilePathName);
                AppUtils.logDebug("logo timing value  in transfer :::" + mFilepath);
                String tim = transferDao.getSettingsValue(mMainReadableDbAdapter, mMainWritableDbAdapter, "SETTINGS_INVOICE_LOGO");
                String time = transferDao.getSettingsValue(mMainReadableDbAdapter, mMainWritableDbAdapter, "SETTINGS_INVOICE_LOGO_TIMING");
                AppUtils.logDebug("logo path in local ::" + tim + " logo timing value is ::" + time);
                // Updates only when both a stored path (not empty or "0") and a stored timing
                // exist; a device with a path but no timing takes the insert branch.
                if (tim != null && !tim.equals("") && !tim.equals("0") && time != null && !time.equals("")) {
                    logourl = settingsWriter.updateSetting("SETTINGS_INVOICE_LOGO", mFilePathName, mMainWritableDbAdapter, guid, masterId, companyName);
                    if (logourl)

                        timingvalue = settingsWriter.updateSetting("SETTINGS_INVOICE_LOGO_TIMING", mFilepath, mMainWritableDbAdapter, guid, masterId, companyName);
                    lastRowId = timingvalue;
                    AppUtils.logDebug("status of logo timing is update in transfer::" + lastRowId);

                } else {
                    logourl = settingsWriter.insertSetting("SETTINGS_INVOICE_LOGO", mFilePathName, mMainReadableDbAdapter, guid, masterId, companyName);
                    if (logourl)
                        timingvalue = settingsWriter.insertSetting("SETTINGS_INVOICE_LOGO_TIMING", mFilepath, mMainReadableDbAdapter, guid, masterId, companyName);
                    lastRowId = timingvalue;
                    AppUtils.logDebug("status of logo timing is insert transfer::" + lastRowId);
                }
                AppUtils.logDebug("logo process in 1 transfer::" + logourl);

            }

            return logourl;

        }


    /**
     * Same flow as saveInvoiceLogo for the signature image: mFilepath holds the sign time and url
     * the image link, the file goes to the sign folder as <masterId>.jpeg, and the settings are
     * SETTINGS_SIGNATURE_LOGO and SETTINGS_INVOICE_SIGNATURE_TIMING. The result is whether the
     * path setting was written.
     */
    private boolean saveSignatureLogo(String mFilepath,String url) {
        AppUtils.logDebug("Start logo  timing in transfer ::" + logoTime);
        boolean lastRowId=false;
        boolean logourl = false;
        boolean timingvalue = false;
        if(mFilepath !=null && !mFilepath.equals("")) {
            String msg ="2";
            String mFilePathName = saveLogoFile(url,masterId,msg);
            if (mFilePathName == null) {
                return false;
            }
            AppUtils.logDebug("local path of the storage transfer is :: " + mFilePathName);
            AppUtils.logDebug("logo timing value  in transfer :::"+mFilepath);
            String tim = transferDao.getSettingsValue(mMainReadableDbAdapter, mMainWritableDbAdapter, "SETTINGS_SIGNATURE_LOGO");
            String time = transferDao.getSettingsValue(mMainReadableDbAdapter, mMainWritableDbAdapter, "SETTINGS_INVOICE_SIGNATURE_TIMING");
            AppUtils.logDebug("logo path in local ::" + tim + " logo timing value is ::" + time);
            // Update applies only when both a stored signature path (not empty or "0") and its
            // timing exist; otherwise both settings are inserted.
            if(tim!=null && !tim.equals("") && !tim.equals("0") && time !=null && !time.equals("")){
                logourl = settingsWriter.updateSetting("SETTINGS_SIGNATURE_LOGO", mFilePathName, mMainWritableDbAdapter, guid, masterId, companyName);
                if (logourl)

                    timingvalue = settingsWriter.updateSetting("SETTINGS_INVOICE_SIGNATURE_TIMING", mFilepath, mMainWritableDbAdapter, guid, masterId, companyName);
                lastRowId=timingvalue;
                AppUtils.logDebug("status of logo timing is update in transfer::" + lastRowId);

            }  else {

                logourl = settingsWriter.insertSetting("SETTINGS_SIGNATURE_LOGO", mFilePathName, mMainReadableDbAdapter, guid, masterId, companyName);
                if(logourl)
                    timingvalue = settingsWriter.insertSetting("SETTINGS_INVOICE_SIGNATURE_TIMING",mFilepath,mMainReadableDbAdapter, guid,masterId,companyName);
                lastRowId=timingvalue;
                AppUtils.logDebug("status of logo timing is insert transfer::"+lastRowId);
            }
            AppUtils.logDebug("logo process in 1 transfer::"+logourl);

        }

        return logourl;

    }




    /**
     * Sm save logo file.
     *
     * @param url the url
     * @return the string
     */

    public String saveLogoFile(String url,String fileName,String msg) {
        // Picks the destination under a fixed folder in external storage: msg "1" uses its logo
        // subfolder and "2" its sign subfolder, each file named fileName plus ".jpeg", with
        // folders created by mkdir as needed. Any other msg leaves file null, and downloadImage
        // then fails on the null destination and returns null, so no image is stored.
        AppUtils.logDebug("msg is ::"+msg);
        File root = new File(android.os.Environment.getExternalStorageDirectory(), "Tally inspec");

        File root1;
        AppUtils.logDebug("check path ::"+root);
        File file= null;

        if(msg != null && msg.equals("1")) {
            if (!root.exists()) {
                boolean isCreated = root.mkdir();
                AppUtils.logDebug("Folder Existing Deleted : " + isCreated);
            }

            root1 = new File(root, "logo");
            root1.mkdir();
            file  = new File(root1, fileName + ".jpeg");
        } else if(msg != null && msg.equals("2")){
            if (!root.exists()) {
                boolean isCreated = root.mkdir();
                AppUtils.logDebug("Folder Existing Deleted : " + isCreated);
            }
            root1 = new File(root, "sign");
            root1.mkdir();
            file = new File(root1, fileName + ".jpeg");
        }

        return downloadImage(url, file);

    }

    /**
     * Download image.
     *
     * @param url         the url
     * @param destination the destination
     * @return the string
     */
    public String downloadImage(String url, File destination) {
        // Decodes the response into a Bitmap and re-encodes it as JPEG at quality 100, so whatever
        // image format the server sends is stored as JPEG. Returns the destination path on success
        // and null on any failure, including a malformed URL, a failed connection, a body
        // decodeStream cannot decode (it returns null) or a null destination.
        try {

            URL u = new URL(url);

            try (InputStream is = u.openConnection().getInputStream()) {
                Bitmap bm = BitmapFactory.decodeStream(new BufferedInputStream(is));
                try (FileOutputStream fos = new FileOutputStream(destination)) {
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                }
            }

        } catch (IOException e) {

            AppUtils.logDebug("Error while importing image cause : " + e.getMessage());
            return null;
        } catch (Exception e) {
            AppUtils.logDebug("Error in image ::" + e.getMessage());
            return null;
        }

        return destination.getPath();
    }


        /**
         * Derives the databases directory from getFilesDir by replacing "files", stores it in the
         * outer databaseDir and starts ZipDownloadTask with the raw files path, which
         * onPostExecute converts the same way to locate app.zip. A malformed zipUrl is only
         * printed, so no download or unzip happens and the records ZipDownloadTask writes after
         * unzipping are not written either.
         */
        public void startZipDownload(String zipUrl, Context mCon,String String_jsonObject) {

            String premissionpath = mCon.getFilesDir().getPath();

            databaseDir = new File(premissionpath.replace("files", "databases"));

            try {
                URL retriveKitsUrl = new URL(zipUrl);

                new ZipDownloadTask(premissionpath, retriveKitsUrl, databaseDir, mCon,String_jsonObject).execute();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }


        /**
         * For each of eight string resources, opens the preferences file of that name and removes
         * the key of the same name, committing each change synchronously; other keys in those
         * files are left as they are. Called only from the status "4" reset in onPostExecute.
         */
        private void clearPreferences() {

            SharedPreferences.Editor editor = DataTransfer.this.context.getSharedPreferences(DataTransfer.this.context.getResources().getString(R.string.ledger_share), Context.MODE_PRIVATE).edit();
            editor.remove(DataTransfer.this.context.getResources().getString(R.string.ledger_share));
            editor.commit();

            editor = DataTransfer.this.context.getSharedPreferences(DataTransfer.this.context.getResources().getString(R.string.location_tracking), Context.MODE_PRIVATE).edit();
            editor.remove(DataTransfer.this.context.getResources().getString(R.string.location_tracking));
            editor.commit();

            editor = DataTransfer.this.context.getSharedPreferences(DataTransfer.this.context.getResources().getString(R.string.out_view_by), Context.MODE_PRIVATE).edit();
            editor.remove(DataTransfer.this.context.getResources().getString(R.string.out_view_by));
            editor.commit();

            editor = DataTransfer.this.context.getSharedPreferences(DataTransfer.this.context.getResources().getString(R.string.sale_vch_type), Context.MODE_PRIVATE).edit();
            editor.remove(DataTransfer.this.context.getResources().getString(R.string.sale_vch_type));
            editor.commit();

            editor = DataTransfer.this.context.getSharedPreferences(DataTransfer.this.context.getResources().getString(R.string.bank_name), Context.MODE_PRIVATE).edit();
            editor.remove(DataTransfer.this.context.getResources().getString(R.string.bank_name));
            editor.commit();

            editor = DataTransfer.this.context.getSharedPreferences(DataTransfer.this.context.getResources().getString(R.string.purchase_vch_type), Context.MODE_PRIVATE).edit();
            editor.remove(DataTransfer.this.context.getResources().getString(R.string.purchase_vch_type));
            editor.commit();

            editor = DataTransfer.this.context.getSharedPreferences(DataTransfer.this.context.getResources().getString(R.string.p_company_details), Context.MODE_PRIVATE).edit();
            editor.remove(DataTransfer.this.context.getResources().getString(R.string.p_company_details));
            editor.commit();

            editor = DataTransfer.this.context.getSharedPreferences(DataTransfer.this.context.getResources().getString(R.string.print_receipt), Context.MODE_PRIVATE).edit();
            editor.remove(DataTransfer.this.context.getResources().getString(R.string.print_receipt));
            editor.commit();


        }
        //region Dealer Sync

        /**
         * Requests the customers of the given routes.
         *
         * @return the server response
         */

        private JSONObject requestCustomers(String apiLink, JSONArray routeId, String index) {

            // Builds the customer request from the stored access token, a generated token, the API
            // key, guid, master id, the route id array and index, with type "customer", and posts
            // it to apiLink. A JSONException while building is only printed and the partial body
            // is still posted. doInBackground passes menuIndex as index, and insertCustomers
            // passes the index it reads after its upserts.
            ApiClient apiClient = new ApiClient();

            JSONObject jsonObject = new JSONObject();

            JSONArray mDealersNames = new JSONArray();


            try {

                String accessToken = transferDao.getAccessToken(mMainReadableDbAdapter);
                jsonObject.put("access_token", accessToken);
                jsonObject.put("token", apiClient.generateToken());
                jsonObject.put("api_key", apiConfig.apiKey);
                jsonObject.put("guid", this.guid);
                jsonObject.put("master_id", masterId);
                jsonObject.put("route_id", routeId);
                jsonObject.put("type", "customer");
                jsonObject.put("index", index);


            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject mJsonObjectResult = apiClient.post(jsonObject.toString(), apiLink);

            return mJsonObjectResult;
        }

        //endregion

        //region Dealer Sync
        private JSONObject requestParentData(String apiLink, JSONArray mParentsNames) {

            // Posts the allocated routes as "parent" with the same credential fields as
            // requestCustomers; the response's "data" array feeds insertRoutes and its optional
            // "dealer" array becomes dealers.
            ApiClient apiClient = new ApiClient();

            JSONObject jsonObject = new JSONObject();

            JSONArray mDealersNames = new JSONArray();


            try {

                String accessToken = transferDao.getAccessToken(mMainReadableDbAdapter);
                jsonObject.put("access_token", accessToken);
                jsonObject.put("token", apiClient.generateToken());
                jsonObject.put("api_key", apiConfig.apiKey);
                jsonObject.put("guid", this.guid);
                jsonObject.put("master_id", masterId);
                jsonObject.put("parent", mParentsNames);


            } catch (JSONException e) {
                e.printStackTrace();
            }

            JSONObject mJsonObjectResult = apiClient.post(jsonObject.toString(), apiLink);

            return mJsonObjectResult;
        }
        //endregion

        private JSONObject requestTransferData(String link, String requestCompanyName) {

            // Builds and posts the main transfer request. Every mode sends access_token, token,
            // api_key, id (the guid) and name; mode "1" adds lst_time when a last sync time is
            // stored, plus logo_time and sign_time when their stored timings are not empty or "0",
            // and cid; mode "0" adds only cid. Example: mode "1" with no stored sync time sends
            // neither lst_time nor the timings, only cid on top of the common keys.
            ApiClient apiclient = new ApiClient();
            String accessToken = "";
            JSONObject jsonObject = new JSONObject();

            try {
                // key "id" means guid value and "name" means current company and "cid" means master id
                accessToken = transferDao.getAccessToken(mMainReadableDbAdapter);
                jsonObject.put("access_token", accessToken);
                jsonObject.put("token", apiclient.generateToken());
                jsonObject.put("api_key", apiConfig.apiKey);
                jsonObject.put("id", this.guid);
                jsonObject.put("name", requestCompanyName);
                String cid = masterId;
                // mode.equals throws on a null mode; initDatabases passes "1".
                if (mode.equals("1")) {
                    String lastSyncTime = getLastTransferTime(this.guid, requestCompanyName, cid);
                    if (lastSyncTime != null) {
                        jsonObject.put("lst_time", getLastTransferTime(this.guid, requestCompanyName, cid));
                        // Timings are read from settings_config rows matching the key, cid and
                        // guid.
                        String lLogoTiming = AppUtils.queryJoinedRows(mMainReadableDbAdapter, "settings_config", new String[]{"config_value"}, "config_key=? AND active_cid=? AND guid=? ", new String[]{"SETTINGS_INVOICE_LOGO_TIMING", cid, guid});
                        String lSignTiming = AppUtils.queryJoinedRows(mMainReadableDbAdapter, "settings_config", new String[]{"config_value"}, "config_key=? AND active_cid=? AND guid=? ", new String[]{"SETTINGS_INVOICE_SIGNATURE_TIMING", cid, guid});
                        AppUtils.logDebug("M LOCAL LOGO TIME:: " + lLogoTiming);
                        //IF LOGO TIME VALUE IS AVAILABLE WE SEND PARAMETER
                        if( lLogoTiming!=null && !lLogoTiming.equals("") && !lLogoTiming.equals("0")){
                            jsonObject.put("logo_time", lLogoTiming);
                        }
                        if( lSignTiming!=null && !lSignTiming.equals("") && !lSignTiming.equals("0")){
                            jsonObject.put("sign_time", lSignTiming);
                        }

                    }
                    if (cid != null) {
                        jsonObject.put("cid", cid);
                    }
                } else if (mode.equals("0")) {
                    if (cid != null) {
                        jsonObject.put("cid", cid);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("TI", "Error " + e.getMessage());
            }
            // tokens and keys are left out of the log
            AppUtils.logDebug("Transfer Request : id=" + jsonObject.optString("id") + " name=" + jsonObject.optString("name") + " cid=" + jsonObject.optString("cid"));

            JSONObject jsonObjectResult = apiclient.post(jsonObject.toString(), link);
            return jsonObjectResult;
        }

        /**
         * The three arguments are not used; the value is whatever transferDao.getLastSyncTime
         * returns from the main database, and may be null.
         */
        private String getLastTransferTime(String id, String requestCompanyName, String cid) {
            String lastSyncTime = transferDao.getLastSyncTime(mMainReadableDbAdapter);
            AppUtils.logDebug("TRANSFER getlstTIME:: " + lastSyncTime);

            return lastSyncTime;
        }

        /**
         * Writes one page of customers and then pages onward. For a non-empty page it optionally
         * clears the customer table, upserts dealers when dealers is true, then upserts each
         * customer with its remote id. It then requests the next page for the stored route ids,
         * using the index from getMaxRemoteCustomerId, and recurses with both flags false so later
         * pages neither clear the table nor repeat dealers. Recursion ends on an empty page, which
         * returns true, or on a status other than "1".
         */
        private boolean insertCustomers(JSONArray mCustomerData, boolean deleteAndInsert, boolean dealers) {
            JSONArray mDealersNames;
            JSONObject customerObj;
            ContentValues initialValues;
            boolean lastRowId = true;
            boolean upsertStatus = false;

            AppUtils.logDebug("TRANSFER - insertLedgervalue -  shallIDeleteAndInsert:: " + deleteAndInsert);

            // Dealers come from the field set by doInBackground, not from the arguments; the
            // dealers flag only decides whether they are used.
            mDealersNames = this.dealers;
            AppUtils.logDebug("INSIDE LOOP mDealersNames:: " + (mDealersNames == null ? 0 : mDealersNames.length()));


            initialValues = new ContentValues();

            try {

                // With an empty or null page the customer table is never cleared; only the dealer
                // branch below can still write and page.
                if (mCustomerData != null && mCustomerData.length() > 0) {

                    if (deleteAndInsert) {
                        // Deletes every customer row, for every guid and company, before this page
                        // is written; only the top-level calls in doInBackground pass true.
                        mMainWritableDbAdapter.delete("customer", null, null);

                    }
                    if (mDealersNames != null && mDealersNames.length() > 0 && dealers) {
                        for (int j = 0; j < mDealersNames.length(); j++) {

                            JSONObject mJsonDealerObj = mDealersNames.getJSONObject(j);

                            // initialValues is not cleared between dealers, but every dealer
                            // writes the same keys, so each put overwrites the previous dealer's
                            // value. Dealers here also carry "product" as message and lat/long
                            // coordinates.
                            initialValues.put("cus_name", AppUtils.getJsonStringOrNull(mJsonDealerObj, "name"));
                            initialValues.put("customer_group", AppUtils.getJsonStringOrNull(mJsonDealerObj, "group"));
                            initialValues.put("mobile_no", AppUtils.getJsonStringOrNull(mJsonDealerObj, "mobile"));
                            initialValues.put("add_1", AppUtils.getJsonStringOrNull(mJsonDealerObj, "address_1"));
                            initialValues.put("add_2", AppUtils.getJsonStringOrNull(mJsonDealerObj, "address_2"));
                            initialValues.put("add_3", AppUtils.getJsonStringOrNull(mJsonDealerObj, "address_3"));
                            initialValues.put("country", AppUtils.getJsonStringOrNull(mJsonDealerObj, "country"));
                            initialValues.put("state", AppUtils.getJsonStringOrNull(mJsonDealerObj, "state"));
                            initialValues.put("gst_no", AppUtils.getJsonStringOrNull(mJsonDealerObj, "gst_no"));
                            initialValues.put("pincode", AppUtils.getJsonStringOrNull(mJsonDealerObj, "pin"));
                            initialValues.put("email", AppUtils.getJsonStringOrNull(mJsonDealerObj, "email"));
                            initialValues.put("type", AppUtils.getJsonStringOrNull(mJsonDealerObj, "type"));
                            initialValues.put("remote_customer_id", AppUtils.getJsonStringOrNull(mJsonDealerObj, "id"));
                            initialValues.put("route_id", AppUtils.getJsonStringOrNull(mJsonDealerObj, "route_id"));
                            initialValues.put("category", AppUtils.getJsonStringOrNull(mJsonDealerObj, "category"));
                            initialValues.put("create_time", AppUtils.getJsonStringOrNull(mJsonDealerObj, "ctime"));
                            initialValues.put("last_trans_date", AppUtils.getJsonStringOrNull(mJsonDealerObj, "last_trans_date"));
                            initialValues.put("message", AppUtils.getJsonStringOrNull(mJsonDealerObj, "product"));
                            initialValues.put("latitude", AppUtils.getJsonStringOrNull(mJsonDealerObj, "lat"));
                            initialValues.put("longitude", AppUtils.getJsonStringOrNull(mJsonDealerObj, "long"));

                            initialValues.put("status", "1");
                            initialValues.put("active_cid", masterId);
                            initialValues.put("guid", guid);
                            upsertStatus = transferDao.upsertCustomer(mMainReadableDbAdapter, mMainWritableDbAdapter, AppUtils.getJsonStringOrNull(mJsonDealerObj, "id"), initialValues);

                            AppUtils.logDebug("insertLedgervalue mDealersNames status:: " + upsertStatus);

                        }
                    }
                    for (int i = 0; i < mCustomerData.length(); i++) {

                        customerObj = mCustomerData.getJSONObject(i);
                        // Cleared for each customer so the dealer-only message key does not carry
                        // over into customer rows.
                        initialValues.clear();

                        initialValues.put("cus_name", AppUtils.getJsonStringOrNull(customerObj, "name"));
                        initialValues.put("customer_group", AppUtils.getJsonStringOrNull(customerObj, "group"));
                        initialValues.put("mobile_no", AppUtils.getJsonStringOrNull(customerObj, "mobile"));
                        initialValues.put("add_1", AppUtils.getJsonStringOrNull(customerObj, "address_1"));
                        initialValues.put("add_2", AppUtils.getJsonStringOrNull(customerObj, "address_2"));
                        initialValues.put("add_3", AppUtils.getJsonStringOrNull(customerObj, "address_3"));
                        initialValues.put("country", AppUtils.getJsonStringOrNull(customerObj, "country"));
                        initialValues.put("state", AppUtils.getJsonStringOrNull(customerObj, "state"));
                        initialValues.put("gst_no", AppUtils.getJsonStringOrNull(customerObj, "gst_no"));
                        initialValues.put("pincode", AppUtils.getJsonStringOrNull(customerObj, "pin"));
                        initialValues.put("email", AppUtils.getJsonStringOrNull(customerObj, "email"));
                        initialValues.put("type", AppUtils.getJsonStringOrNull(customerObj, "type"));
                        initialValues.put("remote_customer_id", AppUtils.getJsonStringOrNull(customerObj, "id"));
                        initialValues.put("route_id", AppUtils.getJsonStringOrNull(customerObj, "route_id"));
                        initialValues.put("category", AppUtils.getJsonStringOrNull(customerObj, "category"));
                        initialValues.put("create_time", AppUtils.getJsonStringOrNull(customerObj, "ctime"));
                        initialValues.put("last_trans_date", AppUtils.getJsonStringOrNull(customerObj, "last_trans_date"));
                        initialValues.put("latitude", AppUtils.getJsonStringOrNull(customerObj, "lat"));
                        initialValues.put("longitude", AppUtils.getJsonStringOrNull(customerObj, "long"));

                        initialValues.put("status", "1");
                        initialValues.put("active_cid", masterId);
                        initialValues.put("guid", guid);
                        // The remote "id" is passed as the key to upsertCustomer and is also
                        // stored as remote_customer_id.
                        upsertStatus = transferDao.upsertCustomer(mMainReadableDbAdapter, mMainWritableDbAdapter, AppUtils.getJsonStringOrNull(customerObj, "id"), initialValues);

                        AppUtils.logDebug("insertLedgervalue status:: " + upsertStatus);

                    }
                    // Read after this page's upserts, so the rows just written are visible to
                    // getMaxRemoteCustomerId when the next index is chosen.
                    String mIndex = transferDao.getMaxRemoteCustomerId(mMainReadableDbAdapter, guid, masterId);
                    JSONArray allocatedRoutes = new JSONArray();
                    allocatedRoutes = transferDao.getRouteIds(mMainReadableDbAdapter, masterId, guid);
                    if (allocatedRoutes != null && allocatedRoutes.length() > 0) {
                        JSONObject mJsonObjectResult = requestCustomers(apiConfig.customersUrl, allocatedRoutes, mIndex);
                        // getString and getJSONArray throw when status or data is missing; the
                        // catch below turns that into false.
                        if (mJsonObjectResult.getString("status").equals("1")) {
                            JSONArray mCustomerData2 = mJsonObjectResult.getJSONArray("data");
                            lastRowId = insertCustomers(mCustomerData2, false, false);
                        }

                    } else {
                        // With no stored route ids paging stops and the result is the last
                        // upsert's status; an empty page in the recursive call instead leaves the
                        // initial true.
                        lastRowId = upsertStatus;
                    }
                }else if(mDealersNames != null && mDealersNames.length() > 0 && dealers){
                    for (int j = 0; j < mDealersNames.length(); j++) {

                        AppUtils.logDebug("INSIDE LOOP mDealersNames:: " + mDealersNames.length());
                        JSONObject mJsonDealerObj = mDealersNames.getJSONObject(j);

                        initialValues.put("cus_name", AppUtils.getJsonStringOrNull(mJsonDealerObj, "name"));
                        initialValues.put("customer_group", AppUtils.getJsonStringOrNull(mJsonDealerObj, "group"));
                        initialValues.put("mobile_no", AppUtils.getJsonStringOrNull(mJsonDealerObj, "mobile"));
                        initialValues.put("add_1", AppUtils.getJsonStringOrNull(mJsonDealerObj, "address_1"));
                        initialValues.put("add_2", AppUtils.getJsonStringOrNull(mJsonDealerObj, "address_2"));
                        initialValues.put("add_3", AppUtils.getJsonStringOrNull(mJsonDealerObj, "address_3"));
                        initialValues.put("country", AppUtils.getJsonStringOrNull(mJsonDealerObj, "country"));
                        initialValues.put("state", AppUtils.getJsonStringOrNull(mJsonDealerObj, "state"));
                        initialValues.put("gst_no", AppUtils.getJsonStringOrNull(mJsonDealerObj, "gst_no"));
                        initialValues.put("pincode", AppUtils.getJsonStringOrNull(mJsonDealerObj, "pin"));
                        initialValues.put("email", AppUtils.getJsonStringOrNull(mJsonDealerObj, "email"));
                        initialValues.put("type", AppUtils.getJsonStringOrNull(mJsonDealerObj, "type"));
                        initialValues.put("remote_customer_id", AppUtils.getJsonStringOrNull(mJsonDealerObj, "id"));
                        initialValues.put("route_id", AppUtils.getJsonStringOrNull(mJsonDealerObj, "route_id"));
                        initialValues.put("category", AppUtils.getJsonStringOrNull(mJsonDealerObj, "category"));
                        initialValues.put("create_time", AppUtils.getJsonStringOrNull(mJsonDealerObj, "ctime"));
                        initialValues.put("last_trans_date", AppUtils.getJsonStringOrNull(mJsonDealerObj, "last_trans_date"));
                        initialValues.put("message", AppUtils.getJsonStringOrNull(mJsonDealerObj, "product"));

                        initialValues.put("status", "1");
                        initialValues.put("active_cid", masterId);
                        initialValues.put("guid", guid);
                        upsertStatus = transferDao.upsertCustomer(mMainReadableDbAdapter, mMainWritableDbAdapter, AppUtils.getJsonStringOrNull(mJsonDealerObj, "id"), initialValues);

                        AppUtils.logDebug("insertLedgervalue mDealersNames status:: " + upsertStatus);

                    }
                    String mIndex = transferDao.getMaxRemoteCustomerId(mMainReadableDbAdapter, guid, masterId);
                    JSONArray allocatedRoutes = new JSONArray();
                    allocatedRoutes = transferDao.getRouteIds(mMainReadableDbAdapter, masterId, guid);
                    if (allocatedRoutes != null && allocatedRoutes.length() > 0) {
                        JSONObject mJsonObjectResult = requestCustomers(apiConfig.customersUrl, allocatedRoutes, mIndex);
                        if (mJsonObjectResult.getString("status").equals("1")) {
                            JSONArray mCustomerData2 = mJsonObjectResult.getJSONArray("data");
                            lastRowId = insertCustomers(mCustomerData2, false, false);
                        }

                    } else {
                        lastRowId = upsertStatus;
                    }
                }
            } catch (Exception e) {
                // Any JSON, database or network exception ends this call with false; rows already
                // upserted stay written.
                AppUtils.logDebug("insertLedgervalue issue? " + e.getMessage());
                lastRowId = false;
            }

            return lastRowId;
        }


        /**
         * Replaces route rows from the routes response. For a non-empty array it optionally clears
         * route_info, drops the stored last-accessed dealer name and id config rows, then inserts
         * each route stamped with the current time, masterId and guid. The result is the last
         * insert's status; a null or empty array returns true without touching anything, and a
         * missing parent_id, parent, route_id or route key aborts with false after the earlier
         * rows were inserted.
         */
        private boolean insertRoutes(JSONArray mCityData, boolean deleteAndInsert) {

            JSONObject j;
            ContentValues initialValues = new ContentValues();
            boolean lastRowId = true;


            try {
                if (mCityData != null && mCityData.length() > 0) {

                    if (deleteAndInsert) {
                        mMainWritableDbAdapter.delete("route_info", null, null);
                    }

                    // Both config values must be present before either is deleted, and the id row
                    // is removed only if deleting the name row removed something, so the id row is
                    // never removed on its own.
                    String lastAccess = AppUtils.queryJoinedRows(mMainReadableDbAdapter, "config", new String[]{"config_value"}, "guid=? AND active_cid=? AND config_key=?", new String[]{guid, masterId, "CONFIG_LAST_ACCESS_DEALER"});
                    String lastAccessId = AppUtils.queryJoinedRows(mMainReadableDbAdapter, "config", new String[]{"config_value"}, "guid=? AND active_cid=? AND config_key=?", new String[]{guid, masterId, "CONFIG_LAST_ACCESS_DEALER_ID"});
                    if (lastAccess != null && lastAccess.length() > 0 && lastAccessId != null && lastAccessId.length() > 0) {
                        boolean deleteName;
                        deleteName = mMainWritableDbAdapter.delete("config", "guid=? AND active_cid=? AND config_key=?", new String[]{guid, masterId, "CONFIG_LAST_ACCESS_DEALER"}) > 0;
                        AppUtils.logDebug("deleteName status :: " + deleteName);
                        boolean deleteID;
                        if (deleteName) {
                            deleteID = mMainWritableDbAdapter.delete("config", "guid=? AND active_cid=? AND config_key=?", new String[]{guid, masterId, "CONFIG_LAST_ACCESS_DEALER_ID"}) > 0;
                            AppUtils.logDebug("deleteID status :: " + deleteID);
                        }
                    }
                    // Reset to false so the flag reflects the inserts below; after the loop it
                    // holds the last insert's result.
                    lastRowId = false;
                    for (int i = 0; i < mCityData.length(); i++) {

                        j = mCityData.getJSONObject(i);
                        initialValues.put("parent_id", j.getString("parent_id"));
                        initialValues.put("parent_name", j.getString("parent"));
                        initialValues.put("route_id", j.getString("route_id"));
                        initialValues.put("route_name", j.getString("route"));
                        initialValues.put("last_trans_date", AppUtils.getJsonStringOrNull(j, "last_trans_date"));
                        initialValues.put("active_cid", masterId);
                        initialValues.put("guid", guid);
                        initialValues.put("create_time", AppUtils.getCurrentDateTimeStamp());


                        lastRowId = AppUtils.insertRow(mMainWritableDbAdapter, "route_info", initialValues);
                        AppUtils.logDebug("insertRouteAndCityValue status:: " + lastRowId);

                    }
                }
            } catch (Exception e) {
                lastRowId = false;
                AppUtils.logDebug("insertRouteAndCityValue error? " + e.getMessage());
            }

            return lastRowId;
        }

        /**
         * Replaces the menu_rights table with the given entries and deletes remembered positions,
         * groups, last-accessed menus, cities and routes, and the default date. It works through
         * the shared resultOk field, which ends as the status of the last insert: an empty array
         * returns false without deleting anything, and a null array or a missing menu or type key
         * is caught and returns the value reached so far.
         */
        private boolean insertMenuRights(JSONArray mJsonArrayMenu) {

            JSONObject j;
            resultOk = false;
            JSONArray mMenuRightsArray = new JSONArray();

            ContentValues initialValues = new ContentValues();

            try {

                if (mJsonArrayMenu.length() > 0) {

                    // Deleting before inserting means a failure part way leaves only the rights
                    // inserted so far.
                    mMainWritableDbAdapter.delete("menu_rights", null, null);

                    localSettings.deleteSetting("SETTINGS_SALE_ORDER_LAST_POSITION");
                    localSettings.deleteSetting("SETTINGS_SALES_LAST_POSITION");
                    localSettings.deleteSetting("SETTINGS_RECEIPT_LAST_POSITION");
                    localSettings.deleteSetting("SETTINGS_PAYMENT_LAST_POSITION");
                    localSettings.deleteSetting("SETTINGS_SALE_ORDER_LAST_GROUP");
                    localSettings.deleteSetting("SETTINGS_SALES_LAST_GROUP");
                    localSettings.deleteSetting("SETTINGS_PURCHASE_ORDER_LAST_GROUP");
                    localSettings.deleteSetting("SETTINGS_PURCHASE_LAST_GROUP");
                    localSettings.deleteSetting("SETTINGS_PURCHASE_ORDER_LAST_POSITION");
                    localSettings.deleteSetting("SETTINGS_PURCHASE_LAST_POSITION");
                    localSettings.deleteSetting("SETTINGS_CRM_LAST_POSITION");
                    localSettings.deleteSetting("SETTINGS_CRM_LAST_ACCESS_MENU");
                    localSettings.deleteSetting("SETTINGS_LAST_ACCESS_CITY");
                    localSettings.deleteSetting("SETTINGS_LAST_ACCESS_CITY_ID");
                    localSettings.deleteSetting("SETTINGS_LAST_ACCESS_ROUTE");
                    localSettings.deleteSetting("SETTINGS_LAST_ACCESS_ROUTE_ID");
                    localSettings.deleteSetting("SETTINGS_LEDGER_LAST_ACCESS_MENU");
                    localSettings.deleteSetting("SETTINGS_INVENTORY_LAST_ACCESS_MENU");
                    localSettings.deleteSetting("SETTINGS_DEFAULT_DATE");


                    for (int i = 0; i < mJsonArrayMenu.length(); i++) {

                        j = mJsonArrayMenu.getJSONObject(i);
                        initialValues.put("menu_rights_menu", j.getString("menu"));
                        initialValues.put("menu_rights_type", j.getString("type"));
                        initialValues.put("create_time", AppUtils.getCurrentDateTimeStamp());
                        // insert returns -1 on failure, so id > 0 marks success; one failed insert
                        // followed by a successful one still ends true.
                        long id = mMainWritableDbAdapter.insert("menu_rights", null, initialValues);
                        if (id > 0) {
                            resultOk = true;
                        } else {
                            resultOk = false;
                            AppUtils.logDebug("menu user rights insert failed");

                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return resultOk;
        }


        /**
         * Runs the transfer on the worker thread. After the request it saves logo and signature
         * images when both time and path are present, then splits on status: for "1" with data
         * other than "0" it reads company and period fields, refreshes menu rights and, when
         * manufactureEnabled, routes then customers, and keeps data as zipUrl. Any other response
         * reads the same fields and may refresh menus, routes and customers but never sets zipUrl.
         * It returns false only on a JSONException, for example a missing status key.
         */
        @Override
        protected Boolean doInBackground(String... params) {

            JSONObject response = new JSONObject();
            JSONObject mJsonObjectResult = new JSONObject();
            JSONArray allocatedRoutes = new JSONArray();

            try {

                response = requestTransferData(apiConfig.transferUrl, DataTransfer.this.companyName);

                // getString throws when status is absent, which ends the task with false through
                // the catch at the end.
                serverStatus = response.getString("status");
                footerTitle = AppUtils.getJsonStringOrNull(response, "footer_title");

                //CHECK LOGO TIME AND IMAGE THERE OR NOT THEN PROCESS FOR SAVE LOGO
                if (response.has("logo_time") && response.has("logo_path")) {
                    // Both keys must be present and non-empty; saveInvoiceLogo then receives the
                    // time first and the path second.
                    logoTime = response.getString("logo_time");

                    logoPath = response.getString("logo_path");
                    AppUtils.logDebug("get log timing and logo img transfer::" + logoTime + " " + logoPath);

                    if (logoPath != null && logoTime != null && !logoPath.equals("") && !logoTime.equals("")) {
                        lastRowId = saveInvoiceLogo(logoTime, logoPath);
                    }
                    AppUtils.logDebug("logo status is transfer transfer::" + lastRowId);

                }
                if (response.has("sign_time") && response.has("sign_path")) {
                    // The signature image follows the same rule with sign_time and sign_path.
                    signTime = response.getString("sign_time");

                    signPath = response.getString("sign_path");
                    AppUtils.logDebug("get log timing and logo img transfer::" + signTime + " " + signPath);

                    if (signPath != null && signTime != null && !signPath.equals("") && !signTime.equals("")) {
                        lastRowId = saveSignatureLogo(signTime, signPath);
                    }
                    AppUtils.logDebug(" sign logo status is transfer transfer::" + lastRowId);

                }
                // With data "0" zipUrl is never set; that case falls to the else branch together
                // with every status other than "1", including "4", which onPostExecute handles
                // separately.
                if (serverStatus.equals("1") && !response.getString("data").equals("0")) {

                        if (response.has("current_cpy")) {
                            currentCompany = response.getString("current_cpy");
                        }

                        if (response.has("lst_time")) {
                            lastSyncTime = response.getString("lst_time");
                        }

                        if (response.has("b_from")) {
                            booksFrom = response.getString("b_from");
                        }

                        if (response.has("b_to")) {
                            booksTo = response.getString("b_to");
                        }

                        if (response.has("menu")) {
                            // Resetting menuIndex to "0" makes the customer request start from the
                            // beginning after a menu refresh instead of from the stored index.
                            menuIndex = "0";
                            hasMenuUpdate = true;
                            resultOk = insertMenuRights(response.getJSONArray("menu"));
                            // Shortcuts are rebuilt right after the new rights are stored, whether
                            // or not the inserts succeeded.
                            AppUtils.setupShortcuts(transferDao, mMainReadableDbAdapter, DataTransfer.this.context);

                            // When the menu refresh fails, neither the route chain nor the link is
                            // taken, so onPostExecute records the sync details directly without
                            // unzipping.
                            if (resultOk) {
                                if (manufactureEnabled) {
                                    allocatedRoutes = new JSONArray();
                                    // Route chain: allocated routes feed requestParentData, whose
                                    // data replaces route_info and whose dealer array is kept; the
                                    // stored route ids then feed requestCustomers, and that page
                                    // starts insertCustomers with table clearing and dealers
                                    // enabled. Each step runs only if the previous one reported
                                    // status "1" or success.
                                    allocatedRoutes = transferDao.getAllocatedRoutes(mMainReadableDbAdapter);
                                    if (allocatedRoutes != null && allocatedRoutes.length() > 0) {
                                        mJsonObjectResult = requestParentData(apiConfig.routesUrl, allocatedRoutes);
                                        if (mJsonObjectResult.getString("status").equals("1")) {

                                            JSONArray mDealerData = mJsonObjectResult.getJSONArray("data");
                                            resultOk = insertRoutes(mDealerData, true);
                                            // dealers becomes null when the routes response has no
                                            // dealer key, which turns off the dealer upserts in
                                            // insertCustomers.
                                            dealers = mJsonObjectResult.has("dealer") ? mJsonObjectResult.getJSONArray("dealer") : null;
                                            if (resultOk) {
                                                allocatedRoutes = new JSONArray();
                                                allocatedRoutes = transferDao.getRouteIds(mMainReadableDbAdapter, masterId, guid);
                                                if (allocatedRoutes != null && allocatedRoutes.length() > 0) {
                                                    mJsonObjectResult = requestCustomers(apiConfig.customersUrl, allocatedRoutes, menuIndex);
                                                    if (mJsonObjectResult.getString("status").equals("1")) {
                                                        JSONArray mCustomerData = mJsonObjectResult.getJSONArray("data");
                                                        resultOk = insertCustomers(mCustomerData, true, true);
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }
                                // Only reached when the menu refresh succeeded; the data value is
                                // then kept as the archive link.
                                if (response.has("data")) {
                                    zipUrl = response.getString("data");
                                }

                            }

                        } else {
                            // Without menu rights in the response menuIndex keeps the value from
                            // onPreExecute, so customers are requested from the stored index,
                            // while routes are still replaced in full.
                            if (manufactureEnabled) {
                                allocatedRoutes = new JSONArray();
                                allocatedRoutes = transferDao.getAllocatedRoutes(mMainReadableDbAdapter);
                                if (allocatedRoutes != null && allocatedRoutes.length() > 0) {
                                    mJsonObjectResult = requestParentData(apiConfig.routesUrl, allocatedRoutes);
                                    if (mJsonObjectResult.getString("status").equals("1")) {

                                        JSONArray mDealerData = mJsonObjectResult.getJSONArray("data");
                                        resultOk = insertRoutes(mDealerData, true);
                                        dealers = mJsonObjectResult.has("dealer") ? mJsonObjectResult.getJSONArray("dealer") : null;
                                        if (resultOk) {
                                            allocatedRoutes = new JSONArray();
                                            allocatedRoutes = transferDao.getRouteIds(mMainReadableDbAdapter, masterId, guid);
                                            if (allocatedRoutes != null && allocatedRoutes.length() > 0) {
                                                mJsonObjectResult = requestCustomers(apiConfig.customersUrl, allocatedRoutes, menuIndex);
                                                if (mJsonObjectResult.getString("status").equals("1")) {
                                                    JSONArray mCustomerData = mJsonObjectResult.getJSONArray("data");
                                                    resultOk = insertCustomers(mCustomerData, true, true);
                                                }

                                            }
                                        }
                                    }
                                }
                            }
                            // The link is taken here regardless of how the route and customer
                            // steps went.
                            if (response.has("data")) {
                                zipUrl = response.getString("data");
                            }
                        }
                    }else {
                            // menuUpdated is false on entry, so the else-if below runs whenever
                            // the response has no menu key.
                            boolean menuUpdated = false;

                            if (response.has("current_cpy")) {
                                currentCompany = response.getString("current_cpy");
                            }

                            if (response.has("lst_time")) {
                                lastSyncTime = response.getString("lst_time");
                            }

                            if (response.has("b_from")) {
                                booksFrom = response.getString("b_from");
                            }

                            if (response.has("b_to")) {
                                booksTo = response.getString("b_to");
                            }

                            if (response.has("menu")) {
                                hasMenuUpdate = true;
                                resultOk = insertMenuRights(response.getJSONArray("menu"));
                                AppUtils.setupShortcuts(transferDao, mMainReadableDbAdapter, DataTransfer.this.context);
                                // Here menuIndex is reset after the rights are inserted, with the
                                // same effect as in the status "1" branch; the route chain below
                                // runs whether or not insertMenuRights succeeded.
                                menuIndex = "0";
                                if (manufactureEnabled) {
                                    allocatedRoutes = new JSONArray();
                                    allocatedRoutes = transferDao.getAllocatedRoutes(mMainReadableDbAdapter);
                                    if (allocatedRoutes != null && allocatedRoutes.length() > 0) {
                                        mJsonObjectResult = requestParentData(apiConfig.routesUrl, allocatedRoutes);
                                        if(mJsonObjectResult.getString("status").equals("1")) {
                                            JSONArray mDealerData = mJsonObjectResult.getJSONArray("data");
                                            resultOk = insertRoutes(mDealerData, true);
                                            dealers = mJsonObjectResult.has("dealer") ? mJsonObjectResult.getJSONArray("dealer") : null;
                                            if (resultOk) {
                                                allocatedRoutes = new JSONArray();
                                                allocatedRoutes = transferDao.getRouteIds(mMainReadableDbAdapter, masterId, guid);
                                                if (allocatedRoutes != null && allocatedRoutes.length() > 0) {
                                                    mJsonObjectResult = requestCustomers(apiConfig.customersUrl, allocatedRoutes, menuIndex);
                                                    if (mJsonObjectResult.getString("status").equals("1")) {
                                                        JSONArray mCustomerData = mJsonObjectResult.getJSONArray("data");
                                                        resultOk = insertCustomers(mCustomerData, true, true);
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }
                                menuUpdated = true;
                            }else if(!menuUpdated){
                                // Same route and customer chain as above, paging from the
                                // menuIndex read in onPreExecute.
                                if (manufactureEnabled) {
                                    allocatedRoutes = new JSONArray();
                                    allocatedRoutes = transferDao.getAllocatedRoutes(mMainReadableDbAdapter);
                                    if (allocatedRoutes != null && allocatedRoutes.length() > 0) {
                                        mJsonObjectResult = requestParentData(apiConfig.routesUrl, allocatedRoutes);
                                        if(mJsonObjectResult.getString("status").equals("1")) {
                                            JSONArray mDealerData = mJsonObjectResult.getJSONArray("data");
                                            resultOk = insertRoutes(mDealerData, true);
                                            dealers = mJsonObjectResult.has("dealer") ? mJsonObjectResult.getJSONArray("dealer") : null;
                                            if (resultOk) {
                                                allocatedRoutes = new JSONArray();
                                                allocatedRoutes = transferDao.getRouteIds(mMainReadableDbAdapter, masterId, guid);
                                                if (allocatedRoutes != null && allocatedRoutes.length() > 0) {
                                                    mJsonObjectResult = requestCustomers(apiConfig.customersUrl, allocatedRoutes, menuIndex);
                                                    if (mJsonObjectResult.getString("status").equals("1")) {
                                                        JSONArray mCustomerData = mJsonObjectResult.getJSONArray("data");
                                                        resultOk = insertCustomers(mCustomerData, true, true);
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }


            } catch (JSONException e) {
                    // Only JSONException is caught; the result false makes onPostExecute skip
                    // every write and only log.
                    e.printStackTrace();
                    return false;
                }

                // true is returned even when the status was not "1" or a step failed;
                // onPostExecute then decides by serverStatus and zipUrl.
                return true;
            }


            /**
             * Runs on the main thread once the transfer finished. Status "4" resets the device to
             * a fixed default company and posts a notification; otherwise the collected fields
             * either go to ZipDownloadTask with zipUrl, or are written here directly when there is
             * no link, and a menu refresh starts a further SyncManager.
             */
            @Override
            protected void onPostExecute(Boolean aVoid) {

                // Stops the spin started in onPreExecute; a null animator from a failed
                // onPreExecute is caught here.
                try {
                    rotateAnimator.cancel();

                } catch (Exception e) {
                    AppUtils.logDebug("_mAnimRotate error: " + e.getMessage());
                }
                if (aVoid) {
                    AppUtils.logDebug("mServerStatus:: " + serverStatus);
                    // aVoid is true only after status was read in doInBackground, so serverStatus
                    // is set whenever this check runs.
                    if (serverStatus != null && serverStatus.equals("4")) {

                        // Status "4": feature and default settings are forced to "0", and
                        // remembered positions, groups, logos, signature, batch, consignee and
                        // footer settings are deleted, so none of these values carries over to the
                        // company switched to below.
                        localSettings.updateSetting("SETTINGS_DR_CR", "0");
                        localSettings.updateSetting("SETTINGS_BLUETOOTH_PRINTING", "0");
                        localSettings.updateSetting("SETTINGS_LOCATION_TRACKING", "0");
                        localSettings.updateSetting("SETTINGS_OUTSTANDING_VIEW_BY", "0");
                        localSettings.updateSetting("SETTINGS_SALES_LEDGER", "0");
                        localSettings.updateSetting("SETTINGS_PURCHASE_LEDGER", "0");
                        localSettings.updateSetting("SETTINGS_BANK_ACCOUNT_DETAILS", "0");
                        localSettings.updateSetting("SETTINGS_DEFAULT_BANK", "0");
                        localSettings.updateSetting("SETTINGS_ENABLE_ALIAS", "0");
                        localSettings.updateSetting("SETTINGS_ENABLE_ACTUAL_QTY", "0");
                        localSettings.updateSetting("SETTINGS_ENABLE_GODOWN_IN_ORDER_ENTRIES", "0");
                        localSettings.updateSetting("SETTINGS_CHANGE_DATE_IN_RECEIPT_PAYMENT", "0");
                        localSettings.updateSetting("SETTINGS_DEFAULT_GODOWN", "0");
                        localSettings.updateSetting("SETTINGS_MAINTAIN_BILL_WISE_IN_RECEIPT", "0");
                        localSettings.updateSetting("SETTINGS_DEFAULT_CASH_LEDGER", "0");

                        localSettings.deleteSetting("SETTINGS_SALE_ORDER_LAST_POSITION");
                        localSettings.deleteSetting("SETTINGS_SALES_LAST_POSITION");
                        localSettings.deleteSetting("SETTINGS_RECEIPT_LAST_POSITION");
                        localSettings.deleteSetting("SETTINGS_PAYMENT_LAST_POSITION");
                        localSettings.deleteSetting("SETTINGS_SALE_ORDER_LAST_GROUP");
                        localSettings.deleteSetting("SETTINGS_SALES_LAST_GROUP");
                        localSettings.deleteSetting("SETTINGS_PURCHASE_ORDER_LAST_GROUP");
                        localSettings.deleteSetting("SETTINGS_PURCHASE_LAST_GROUP");
                        localSettings.deleteSetting("SETTINGS_PURCHASE_ORDER_LAST_POSITION");
                        localSettings.deleteSetting("SETTINGS_PURCHASE_LAST_POSITION");
                        localSettings.deleteSetting("SETTINGS_INVOICE_LOGO");
                        localSettings.deleteSetting("SETTINGS_SIGNATURE_LOGO");
                        localSettings.deleteSetting("SETTINGS_BATCH_DETAILS");
                        localSettings.deleteSetting("SETTINGS_INVOICE_LOGO_TIMING");
                        localSettings.deleteSetting("SETTINGS_INVOICE_SIGNATURE_TIMING");
                        localSettings.deleteSetting("SETTING_CONSIGNEE_INFO");
                        localSettings.deleteSetting("SETTINGS_CRM_LAST_POSITION");
                        localSettings.deleteSetting("SETTINGS_CRM_LAST_ACCESS_MENU");
                        localSettings.deleteSetting("SETTINGS_LAST_ACCESS_CITY");
                        localSettings.deleteSetting("SETTINGS_LAST_ACCESS_CITY_ID");
                        localSettings.deleteSetting("SETTINGS_LAST_ACCESS_ROUTE");
                        localSettings.deleteSetting("SETTINGS_LAST_ACCESS_ROUTE_ID");
                        localSettings.deleteSetting("SETTINGS_LEDGER_LAST_ACCESS_MENU");
                        localSettings.deleteSetting("SETTINGS_INVENTORY_LAST_ACCESS_MENU");

                        localSettings.deleteSetting("SETTINGS_DEFAULT_DATE");
                        localSettings.deleteSetting("SETTINGS_REMOVE_DEFAULT_FOOTER");
                        localSettings.deleteSetting("SETTINGS_DEFAULT_SIGNATURE");

                        // Clears the matching preference keys, then points the active company at a
                        // fixed name and guid together with AppConstants.appCode.
                        clearPreferences();
                        transferDao.updateActiveCompanyName(mMainWritableDbAdapter, "Demo Company");
                        transferDao.updateActiveGuid(mMainWritableDbAdapter, "294765a1-0de5-414b-b3f3-8badaaf17e66", AppConstants.appCode);

                        // Re-reads the active name, guid and cid from the database so SyncManager
                        // starts with the values just stored rather than this task's fields.
                        String c_name = transferDao.getActiveCompanyName(mMainReadableDbAdapter);
                        String c_guid = transferDao.getGuidValue(mMainReadableDbAdapter);
                        String c_masterId = transferDao.getActiveCid(mMainReadableDbAdapter);

                        new SyncManager(DataTransfer.this.context, c_name, String.valueOf(0), c_guid, c_masterId, true);

                        // Tapping the notification opens MyCompanies; FLAG_UPDATE_CURRENT reuses
                        // the pending intent for request code 1 and replaces its extras.
                        Intent myIntent = new Intent(context, MyCompanies.class);


                        myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                        NotificationCompat.Action action = new NotificationCompat.Action(0,
                                "Choose company", pendingIntent);
                        // From Android O a channel must exist before posting; calling
                        // createNotificationChannel again with the same id does not create a
                        // second channel.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            NotificationChannel channel = new NotificationChannel("my_channel_01", this.channelName, this.importance);
                            channel.setDescription(this.channelDescription);
                            channel.setLightColor(Color.BLUE);
                            channel.canShowBadge();
                            channel.setShowBadge(true);
                            notificationManager.createNotificationChannel(channel);

                        }
                        // From O the notification uses id 101 and has no action button; older
                        // versions post with notificationId (1) and add a Choose company action.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "my_channel_01");
                            builder.setSmallIcon(R.drawable.notification_image);
                            builder.setContentTitle("Selected company has been removed");

                            builder.setAutoCancel(true);
                            builder.setContentText(title);
                            builder.setContentIntent(pendingIntent);
                            builder.setDefaults(Color.WHITE);
                            builder.setWhen(System.currentTimeMillis());
                            builder.setPriority(Notification.PRIORITY_HIGH);
                            notificationManager.notify(101, builder.build());

                        } else {

                            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                            builder.setSmallIcon(R.drawable.notification_image);
                            builder.setContentTitle("Tally inspec");
                            builder.setAutoCancel(true);
                            builder.setContentIntent(pendingIntent);
                            builder.setCategory("service");
                            builder.addAction(action);
                            builder.setContentText(" Selected  company has been removed ");
                            systemNotificationManager = (NotificationManager) context
                                    .getSystemService(Context.NOTIFICATION_SERVICE);
                            systemNotificationManager.notify(notificationId, builder.build());
                        }

                    } else {

                        // With a link, the fields travel as a JSON string to ZipDownloadTask,
                        // which writes the signature, active company and last-sync rows only after
                        // a successful unzip.
                        if (zipUrl != null) {

                            // Key names must match those read by ZipDownloadTask.readFields; a
                            // null field is dropped by put and comes back as null there.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("mCompanySignature", footerTitle);
                                jsonObject.put("_mServerCompanyName", currentCompany);
                                jsonObject.put("lact", lastSyncTime);
                                jsonObject.put("b_from", booksFrom);
                                jsonObject.put("b_to", booksTo);
                                jsonObject.put("mGUID", guid);
                                jsonObject.put("mACompanyID", masterId);
                                jsonObject.put("mACompanyName", companyName);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                AppUtils.logDebug("jsonObject parsing issue? " + e.getMessage());
                            }

                            startZipDownload(zipUrl, context, jsonObject.toString());
                        } else {

                            // Without a link the same three writes happen here at once, using
                            // footerTitle, currentCompany and lastSyncTime in place of the fields
                            // ZipDownloadTask would read.
                            AppUtils.logDebug("zipData is null !!!!");

                            // Same empty, "0" and "null" test as in ZipDownloadTask, keyed with
                            // this task's masterId as the company id.
                            if (footerTitle != null && !footerTitle.equals("") && !footerTitle.equals("0") && !footerTitle.equals("null")) {
                                transferDao.saveSettingsValue(mMainReadableDbAdapter, mMainWritableDbAdapter, "SETTINGS_DEFAULT_SIGNATURE", footerTitle, guid, masterId, "SHARE_SETTINGS", companyName);
                                transferDao.saveSettingsValue(mMainReadableDbAdapter, mMainWritableDbAdapter, "SETTINGS_REMOVE_DEFAULT_FOOTER", "1", guid, masterId, "SHARE_SETTINGS", companyName);

                            }
                            if (!transferDao.hasActiveCompany(mMainReadableDbAdapter)) {

                                ContentValues initialValues = new ContentValues();
                                initialValues.put("name", (currentCompany == null) ? DataTransfer.this.companyName : currentCompany);
                                lastRowId = transferDao.insertActiveCompany(mMainWritableDbAdapter, initialValues);
                                AppUtils.logDebug("insert active company " + lastRowId);
                            } else {
                                String cName = (currentCompany == null) ? DataTransfer.this.companyName : currentCompany;
                                lastRowId = transferDao.updateActiveCompanyName(mMainWritableDbAdapter, cName);
                                AppUtils.logDebug("update active company " + lastRowId);
                            }

                            // User details related storage
                            if (!lastSyncStore.hasLastSyncData()) {
                                ContentValues initialValues = new ContentValues();
                                initialValues.put("added_time", lastSyncTime);
                                initialValues.put("books_from", booksFrom);
                                initialValues.put("books_to", booksTo);
                                lastRowId = lastSyncStore.insertLastSync(initialValues);
                                AppUtils.logDebug("insert last sync : " + lastRowId);
                            } else {
                                lastRowId = lastSyncStore.updateLastSync(lastSyncTime, booksFrom, booksTo);
                                AppUtils.logDebug("update last sync : " + lastRowId);

                            }
                        }


                        // Runs after either path, so with a link this SyncManager starts while the
                        // download may still be in progress.
                        if (hasMenuUpdate) {
                            new SyncManager(DataTransfer.this.context, companyName, "1", guid, masterId, false);
                        }
                    }

                } else {
                    // Reached only when doInBackground hit a JSONException.
                    AppUtils.logDebug("error while switch data");
                }
            }

            /**
             * Runs on the main thread before doInBackground: starts a 1200 ms spin of
             * WorkingActivity.syncImage and reads manufactureEnabled and the starting menuIndex,
             * which doInBackground needs before it sends any route or customer request. Unlike
             * ZipDownloadTask it leaves WorkingActivity.syncInProgress unchanged.
             */
            @Override
            protected void onPreExecute() {

                try {

                    rotateAnimator = ObjectAnimator.ofFloat(WorkingActivity.syncImage,
                            "rotation", 180f, 0f);

                    rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                    rotateAnimator.setDuration(1200);
                    rotateAnimator.setInterpolator(new DecelerateInterpolator());
                    rotateAnimator.start();
                } catch (Exception e) {
                    AppUtils.logDebug("why cannot rotate image? " + e.getMessage());
                }


                // Read on the main thread from the shared readable handle; doInBackground sees
                // these values because AsyncTask runs it only after onPreExecute returns.
                manufactureEnabled = transferDao.isMenuRightAllowed(mMainReadableDbAdapter, "manufacture_module");
                menuIndex = transferDao.getMaxRemoteCustomerId(mMainReadableDbAdapter, guid, masterId);
                AppUtils.logDebug("isManufactureModuleAvailable VALUE IS:: " + manufactureEnabled);
                AppUtils.logDebug("mIndex VALUE IS:: " + menuIndex);

            }

        }
    }
