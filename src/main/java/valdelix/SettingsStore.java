/*
 * Deletes and updates rows in the settings_config table. Every statement is scoped to the config
 * key together with the guid, company name and active cid fixed at construction. Both methods log
 * and swallow exceptions, and they report success only when at least one row changed.
 */
package valdelix;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

class SettingsStore {
    SQLiteDatabase wdb;
    ValdeLixDatabaseHelper helper;
    String guid = null;
    String activeCid = null;
    String companyName = null;

    public SettingsStore(Context context, String guid, String activeCid, String companyName){
        this.helper = ValdeLixDatabaseHelper.getInstance(context);
        // The writable database is opened once here and reused by both methods.
        this.wdb = helper.getWritableDatabase();
        this.guid = guid;
        this.activeCid = activeCid;
        this.companyName = companyName;
    }

    public boolean deleteSetting(String cKey){
        AppUtils.logDebug("deleteSettings cKey?? " + cKey);
        boolean status = false;

        try{
            final int deleteSettingsResult = wdb.delete("settings_config", "config_key=? and guid=? and company_name=? and  active_cid=? ", new String[]{
                    cKey,guid,companyName,activeCid
            });
            if(deleteSettingsResult > 0 ){
                status = true;
            }
        } catch(Exception e){
            AppUtils.logDebug("deleteSettings error?? " + e.getMessage());
        }

        AppUtils.logDebug("deleteSettings :: status:: " + status);
        return status;
    }

    /**
     * Only rewrites an existing row; when no row matches the key and scope, nothing is inserted
     * and false is returned. The key is written back unchanged along with the new value.
     */
    public boolean updateSetting(String cKey, String cValue) {
        AppUtils.logDebug("updateSettings cKey?? " + cKey);
        AppUtils.logDebug("updateSettings cValue?? " + cValue);

        boolean status = false;
        try {
            ContentValues cv = new ContentValues();
            cv.put("config_key", cKey);
            cv.put("config_value", cValue);

            final int configResult = wdb.update("settings_config", cv,"config_key=? and guid=? and company_name=? and  active_cid=? ", new String[]{
                   cKey,guid,companyName,activeCid
            });

            if (configResult > 0) {
                status = true;
            }
        }
        catch(Exception e){
            AppUtils.logDebug("updateSettings error?? " + e.getMessage());
        }
        AppUtils.logDebug("updateSettings :: status:: " + status);
        return status;
    }
}
