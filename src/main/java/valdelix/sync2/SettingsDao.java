/*
 * Deletes and updates rows in the settings_config table, limited to the guid, company name and
 * active company id given to the constructor. Each method returns true only when at least one row
 * matched. Any exception is logged and reported as false.
 */
package valdelix.sync2;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;

class SettingsDao {

    ValdeLixDatabaseHelper dbHelper;
    SQLiteDatabase database;

    /* variable list */
    String guid = null;
    String activeCid = null;
    String companyName = null;

    public SettingsDao(Context context, String guid, String active_cid,String company) {

        this.dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        this.database = this.dbHelper.getWritableDatabase();
        this.guid = guid;
        this.activeCid = active_cid;
        this.companyName = company;
    }

    /**
     *  manage  settings for self  for app
     **/

    public boolean deleteSetting(String cKey){

        AppUtils.logDebug("deleteSettings cKey?? "+  cKey);
        boolean status = false;

        try {
            // All four conditions must match, so a key stored under another company or user is
            // left untouched.
            int result = database.delete("settings_config","config_key=? and guid=? and company_name=? and  active_cid=? ",new String[]{cKey,this.guid,this.companyName,activeCid});
            if(result>0)
            {
                status = true;
            }
        }
        catch (Exception e){
            AppUtils.logDebug("deleteSettings error?? "+e.getMessage());
        }
        AppUtils.logDebug("deleteSettings :: status:: "+  status);
        return status;
    }


    public boolean updateSetting(String cKey, String cValue){

        AppUtils.logDebug("updateSettings cKey?? "+  cKey);
        AppUtils.logDebug("updateSettings cValue?? "+  cValue);
        boolean status = false;

        try {
            ContentValues dataModified = new ContentValues();
            dataModified.put("config_key", cKey);
            dataModified.put("config_value",cValue);
            // Only existing rows are changed. If nothing matches, no row is inserted and the
            // method returns false. config_key is rewritten with the same value it was matched on.
            int result = database.update("settings_config", dataModified, "config_key=? and guid=? and company_name=? and  active_cid=? ", new String[]{cKey,this.guid,this.companyName,activeCid });
            if(result>0)
            {
                status = true;
            }
        }
        catch (Exception e){
            AppUtils.logDebug("updateSettings error?? "+e.getMessage());
        }
        AppUtils.logDebug("updateSettings :: status:: "+  status);
        return status;
    }

}
