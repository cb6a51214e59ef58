/*
 * Extracts a zip archive's file entries into a database file under a base directory, then records
 * which database the app should use. The constructor opens the app database through
 * ValdeLixDatabaseHelper, reads the active company database name once and makes sure the base
 * directory exists. unzip picks the target by type. For "company" it replaces the companies
 * database. For "client" it either wipes both client databases and writes the primary one (fresh),
 * or writes whichever of the primary and client databases is not active. After a client extraction
 * it stores the new active database name and, when unsynced customers exist, runs the name
 * migration through CustomerDao.
 */
package valdelix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import valdelix.data.CompanyDatabaseHelper;

public class Decompressor {

    /**
     * Path of the archive that unzip reads.
     */
    private String zipPath;

    /**
     * Directory that receives the extracted database file.
     */
    private String basePath;
    SQLiteDatabase readDb, writeDb;
    ValdeLixDatabaseHelper dbHelper;
    Context context;
    /**
     * Name of the database that was active when this object was built; unzip changes the stored
     * value but not this field.
     */
    private String activeDb = null;
    CompanyDatabaseHelper activeDbStore;
    CustomerDao migrator;

    /**
     * Set true after a file entry is written and false on any exception, then replaced by the
     * result of the database updates for client archives.
     */
    boolean success = false;

    public Decompressor(String zipFile, String path, Context context) {
        // Any failure here is only logged, leaving null every field after the failing step.
        try {
            zipPath = zipFile;
            basePath = path;

            this.context = context;
            dbHelper = ValdeLixDatabaseHelper.getInstance(context);
            this.readDb = dbHelper.getReadableDatabase();
            this.writeDb = dbHelper.getWritableDatabase();
            activeDbStore = new CompanyDatabaseHelper(context);
            activeDb = activeDbStore.getActiveCompanyDb(readDb);

            // An empty dir makes the path basePath + "/", so this creates the base directory
            // itself.
            _dirChecker("");
            migrator = new CustomerDao(context);
        }catch (Exception e){
            AppUtils.logDebug("DecompressFast on constructor error:: " + e.getMessage());
        }
    }

    /**
     * Creates basePath/dir and any missing parents when it is not already a directory; the mkdirs
     * result is ignored.
     */
    private void _dirChecker(String dir) {

        AppUtils.logDebug("_dirChecker:: " + dir);
        AppUtils.logDebug("_dirChecker with location:: " + basePath + "/" + dir);

        File f = new File(basePath + "/" + dir);

        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }

    private void deleteDatabaseFiles() {
        try {
            String filesLocation = context.getFilesDir().getPath();
            // Turns the app's files directory path into its sibling databases path, e.g.
            // ".../files" becomes ".../databases"; String.replace changes every occurrence of
            // "files".
            String databaseLocation = filesLocation.replace("files", "databases");
            File dirFile = new File(databaseLocation);
            // listFiles gives null when the directory is missing; the resulting
            // NullPointerException is caught below and only logged.
            File[] files = dirFile.listFiles();
            if (files.length > 0) {
                for (File file : files) {
                    AppUtils.logDebug("deleteDB FILE NAME:: " + file.getName());

                    // ValdeLix.db and its journal are never removed. Only the companies
                    // database and its -shm and -wal files are deleted.
                    if (!file.getName().equals("ValdeLix.db") && !file.getName().equals("ValdeLix.db-journal")) {

                        if (file.getName().equals(AppConstants.companiesDbName + "-shm")) {

                            if (file.exists()) {
                                AppUtils.logDebug("is " + file.getName() + " file deleted " + file.delete());

                            } else {
                                AppUtils.logDebug("File is not in");
                            }
                        }

                        if (file.getName().equals(AppConstants.companiesDbName)) {

                            if (file.exists()) {
                                AppUtils.logDebug("is " + file.getName() + " file deleted " + file.delete());
                            } else {
                                AppUtils.logDebug("File is not in");
                            }
                        }

                        if (file.getName().equals(AppConstants.companiesDbName + "-wal")) {

                            if (file.exists()) {
                                AppUtils.logDebug("is " + file.getName() + " file deleted " + file.delete());
                            } else {
                                AppUtils.logDebug("File is not in");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.logDebug("why can't log out? " + e.getMessage());
        }
    }

    /**
     * Removes both the primary and client databases together with their -shm and -wal files,
     * leaving ValdeLix.db in place.
     */
    private void deleteClientDatabaseFiles(boolean fresh) {
        try {
            String filesLocation = context.getFilesDir().getPath();
            // Same directory derivation and null handling as deleteDatabaseFiles.
            String databaseLocation = filesLocation.replace("files", "databases");
            File dirFile = new File(databaseLocation);
            File[] files = dirFile.listFiles();
            if (files.length > 0) {
                for (File file : files) {
                    AppUtils.logDebug("deleteDB FILE NAME:: " + file.getName());

                    if (!file.getName().equals("ValdeLix.db") && !file.getName().equals("ValdeLix.db-journal")) {

                        if (file.getName().equals(AppConstants.primaryDbName)) {

                            if (file.exists()) {
                                AppUtils.logDebug("is " + file.getName() + " file deleted " + file.delete());

                            } else {
                                AppUtils.logDebug("File is not in");
                            }
                        }

                        if (file.getName().equals(AppConstants.clientDbName)) {

                            if (file.exists()) {
                                AppUtils.logDebug("is " + file.getName() + " file deleted " + file.delete());
                            } else {
                                AppUtils.logDebug("File is not in");
                            }
                        }

                        if (file.getName().equals(AppConstants.clientDbName + "-shm")) {

                            if (file.exists()) {
                                AppUtils.logDebug("is " + file.getName() + " file deleted " + file.delete());
                            } else {
                                AppUtils.logDebug("File is not in");
                            }
                        }

                        if (file.getName().equals(AppConstants.clientDbName + "-wal")) {

                            if (file.exists()) {
                                AppUtils.logDebug("is " + file.getName() + " file deleted " + file.delete());
                            } else {
                                AppUtils.logDebug("File is not in");
                            }
                        }

                        if (file.getName().equals(AppConstants.primaryDbName + "-shm")) {

                            if (file.exists()) {
                                AppUtils.logDebug("is " + file.getName() + " file deleted " + file.delete());

                            } else {
                                AppUtils.logDebug("File is not in");
                            }
                        }

                        if (file.getName().equals(AppConstants.primaryDbName + "-wal")) {

                            if (file.exists()) {
                                AppUtils.logDebug("is " + file.getName() + " file deleted " + file.delete());

                            } else {
                                AppUtils.logDebug("File is not in");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.logDebug("why can't log out? " + e.getMessage());
        }
    }

    /**
     * Like _dirChecker, but returns true when the directory was missing and mkdirs was attempted;
     * true does not confirm that creation succeeded.
     */
    private boolean directoryChecker(String dir) {

        AppUtils.logDebug("directoryChecker:: " + dir);
        AppUtils.logDebug("directoryChecker with location:: " + basePath + "/" + dir);

        File f = new File(basePath + "/" + dir);
        boolean status = false;

        if (!f.isDirectory()) {
            f.mkdirs();
            status = true;
        }

        return status;
    }

    /**
     * Returns true when at least one file entry was written and, for client archives, the
     * active-database update and any migration succeeded; any exception during extraction gives
     * false.
     */
    public boolean unzip(String type, boolean freshUnzip) {
        ZipInputStream zin = null;
        FileOutputStream fout = null;
        try {
            FileInputStream fin = new FileInputStream(zipPath);
            zin = new ZipInputStream(fin);
            ZipEntry ze = null;
            // getNextEntry returns null after the last entry, ending the loop.
            while ((ze = zin.getNextEntry()) != null) {

                // Directory entries are passed over; only file entries reach the writing code
                // below.
                if (!ze.isDirectory()) {

                    Log.v("Decompress", "Unzipping " + ze.getName());
                    Log.v("Decompress", "getActiveCompanyDB::  " + activeDb);

                    if (ze.isDirectory()) {
                        Log.v("Decompress", "ze.isDirectory()");

                       if (type != null && type.equals("company")) {

                            String companyFilesDir = AppConstants.companiesDbName;
                            _dirChecker(companyFilesDir);

                        } else if (type != null && type.equals("client") && freshUnzip) {

                            deleteClientDatabaseFiles(false);

                            boolean dbCreationStatus = directoryChecker(AppConstants.primaryDbName);
                            AppUtils.logDebug("directoryChecker STATUS:: " + dbCreationStatus);

                        } else if (type != null && type.equals("client") && !freshUnzip) {

                            if (activeDb.equals(AppConstants.clientDbName)) {

                                String clientFilesDir = AppConstants.primaryDbName;
                                _dirChecker(clientFilesDir);

                            } else if (activeDb.equals(AppConstants.primaryDbName)) {

                                String clientFilesDir = AppConstants.clientDbName;
                                _dirChecker(clientFilesDir);
                            }
                        }

                    } else {
                        Log.v("Decompress", "Unzipping test fileoutstream " + basePath + "/" + ze.getName());
                        fout = null;

                        // Entry names are not used for the target: every file entry goes to a
                        // fixed database file chosen by type and freshUnzip.
                        if (type != null && type.equals("company")) {

                            // Runs for each file entry, clearing the old companies database files
                            // before the new one is written.
                            deleteDatabaseFiles();
                            fout = new FileOutputStream(basePath + "/" + AppConstants.companiesDbName);

                        } else if (type != null && type.equals("client") && freshUnzip) {

                            deleteClientDatabaseFiles(false);
                            fout = new FileOutputStream(basePath + "/" + AppConstants.primaryDbName);

                        } else if (type != null && type.equals("client") && !freshUnzip) {

                            // Writes to the database that is not active; with activeDb equal to
                            // clientDbName the archive goes into primaryDbName, so the active file
                            // is not overwritten.
                            if (activeDb.equals(AppConstants.clientDbName)) {

                                fout = new FileOutputStream(basePath + "/" + AppConstants.primaryDbName);

                            } else if (activeDb.equals(AppConstants.primaryDbName)) {

                                fout = new FileOutputStream(basePath + "/" + AppConstants.clientDbName);

                            }
                        }

                        // If no branch chose a target (an unknown type, or activeDb matching
                        // neither name), fout is null and writing or closing throws, which the
                        // catch turns into false.
                        BufferedOutputStream bufout = new BufferedOutputStream(fout);
                        byte[] buffer = new byte[1024];
                        int read = 0;
                        // read returns -1 at the end of the current entry; each FileOutputStream
                        // truncates its target, so with several file entries the last one written
                        // is what remains.
                        while ((read = zin.read(buffer, 0, buffer.length)) >= 0) {
                            bufout.write(buffer, 0, read);
                            AppUtils.logDebug("while unzip:: " + read);
                        }
                        bufout.close();

                        zin.closeEntry();
                        fout.close();
                        // Any single written entry marks the extraction as successful.
                        success = true;
                    }
                }
            }

            zin.close();
            Log.v("Unzip", "Unzipping complete. path :  " + basePath);
        } catch (Exception e) {
            // The normal close above is skipped by the exception, so both streams are closed here.
            success = false;
            if (zin != null) try { zin.close(); } catch (Exception ignored) {}
            if (fout != null) try { fout.close(); } catch (Exception ignored) {}
            Log.v("Decompress", "unzip", e);
            Log.v("Unzip", "Unzipping failed");
        }
        Log.v("Unzip", "Unzipping _status :  " + success);

        if (success && type.equals("client") && !freshUnzip) {
            AppUtils.logDebug("UNZIP IS NOT FRESH");
            ContentValues values = new ContentValues();
            String newActiveDb;
            // Flips the active database to the one just written: client becomes primary and
            // primary becomes client; if activeDb matches neither, values stays empty.
            if (activeDb.equals(AppConstants.clientDbName)) {
                newActiveDb = AppConstants.primaryDbName;
                values.put("active_db", newActiveDb);
            } else if (activeDb.equals(AppConstants.primaryDbName)) {
                newActiveDb = AppConstants.clientDbName;
                values.put("active_db", newActiveDb);
            }
            // The result of the stored update replaces the extraction status.
            success = activeDbStore.updateActiveGuidValues(writeDb, values);
            /**
             * do migration of non-updated names
             */
            try {
                // The migration runs only when the unsynced-customer cursor has rows, and its
                // result then becomes the status.
                Cursor unsyncedCut = migrator.getUnsyncedCustomers(readDb);
                int unsyncedCount = unsyncedCut.getCount();
                unsyncedCut.close();
                if(unsyncedCount>0){
                    success = migrator.updateNonUpdatedNames(context, readDb, writeDb, activeDbStore);
                }
            }catch (Exception e){
                success = success;
            }

            Log.v("Unzip", "updateActiveCompanyDB status  :  " + success);
            Log.v("Unzip", "after update ActiveCompanyDB  :  " + activeDbStore.getActiveCompanyDb(readDb));
        } else if (success && type.equals("client") && freshUnzip) {
            AppUtils.logDebug("UNZIP IS FRESH");
            ContentValues values = new ContentValues();
            // A fresh client archive always lands in primaryDbName, so that name is recorded as
            // active.
            values.put("active_db", AppConstants.primaryDbName);
            success = activeDbStore.updateActiveGuidValues(writeDb, values);
            try {
                Cursor unsyncedCut = migrator.getUnsyncedCustomers(readDb);
                int unsyncedCount = unsyncedCut.getCount();
                unsyncedCut.close();
                if(unsyncedCount>0){
                    success = migrator.updateNonUpdatedNames(context, readDb, writeDb, activeDbStore);
                }
            }catch (Exception e){
                success = success;
            }
            Log.v("Unzip", "update primaryDB status  :  " + success);
            Log.v("Unzip", "after update primaryDB  :  " + activeDbStore.getActiveCompanyDb(readDb));
        }

        return success;
    }
}
