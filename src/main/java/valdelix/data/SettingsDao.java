/*
 * Stores and reads per-account configuration in the settings_config table and looks up ledger and
 * godown records used to fill pick lists. Each setting row is tagged by its key as SHARE_SETTINGS,
 * LAST_POSITIONS or ACCOUNT_SETTINGS, and is scoped by the guid, active_cid and company name the
 * caller passes in. Lookups return a single id or name, or a list of RecordItem that most list
 * methods start with a None/0 placeholder whenever rows exist. No state is kept: every call works
 * on the SQLiteDatabase handed to it. Insert and update are separate calls, so callers choose
 * which one applies.
 */
package valdelix.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.model.RecordItem;

/**
 * Dao class responsible for accessing the database.
 */

public class SettingsDao {

    /**
     * Keeps nothing from the context; all work uses the database passed to each method.
     */
    public SettingsDao(Context context) {
    }

    /**
     * Adds a new settings_config row without looking for an existing one; use updateSetting to
     * change a stored value. Returns true only when the insert reports a positive row id, and
     * false on failure or on any exception, which is logged.
     */
    public boolean insertSetting(String key, String value, SQLiteDatabase db, String guid, String activeCid, String mCompanyName) {
        boolean insert = false;
        try {
            String settingsType = null;
            // The seven keys listed here are tagged SHARE_SETTINGS; a null key throws at the first
            // equals, and the call then returns false.
            if (key.equals("SETTINGS_BANK_ACCOUNT_DETAILS") || key.equals("SETTINGS_REMOVE_DEFAULT_FOOTER") || key.equals("SETTINGS_DEFAULT_SIGNATURE") ||
                    key.equals("SETTINGS_INVOICE_LOGO") || key.equals("SETTINGS_INVOICE_LOGO_TIMING") || key.equals("SETTINGS_SIGNATURE_LOGO") ||
                    key.equals("SETTINGS_INVOICE_SIGNATURE_TIMING")) {
                settingsType = "SHARE_SETTINGS";
            } else {
                // These keys are tagged LAST_POSITIONS; for example SETTINGS_SALES_LAST_GROUP
                // lands here, while a key found in neither list falls through to ACCOUNT_SETTINGS.
                if (key.equals("SETTINGS_SALE_ORDER_LAST_POSITION") || key.equals("SETTINGS_RECEIPT_LAST_POSITION") ||
                        key.equals("SETTINGS_SALE_ORDER_LAST_GROUP") || key.equals("SETTINGS_PURCHASE_ORDER_LAST_GROUP") ||
                        key.equals("SETTINGS_SALES_LAST_GROUP") || key.equals("SETTINGS_PURCHASE_LAST_GROUP") || key.equals("SETTINGS_PAYMENT_LAST_POSITION") ||
                        key.equals("SETTINGS_PURCHASE_ORDER_LAST_POSITION") || key.equals("SETTINGS_SALES_LAST_POSITION") ||
                        key.equals("SETTINGS_PURCHASE_LAST_POSITION") || (key.equals("SETTINGS_CRM_LAST_POSITION") ||
                        key.equals("SETTINGS_CRM_LAST_ACCESS_MENU") || key.equals("SETTINGS_DEFAULT_DATE")) ||
                        key.equals("SETTINGS_LEDGER_LAST_ACCESS_MENU") || key.equals("SETTINGS_INVENTORY_LAST_ACCESS_MENU") ||
                        key.equals("SETTINGS_LAST_ACCESS_CITY") || key.equals("SETTINGS_LAST_ACCESS_CITY_ID") || key.equals("SETTINGS_LAST_ACCESS_ROUTE") ||
                        key.equals("SETTINGS_LAST_ACCESS_ROUTE_ID")) {
                    settingsType = "LAST_POSITIONS";
                } else {
                    settingsType = "ACCOUNT_SETTINGS";
                }
            }
            ContentValues cv = new ContentValues();
            cv.put("config_key", key);
            cv.put("config_value", value);
            cv.put("type", settingsType);
            cv.put("guid", guid);
            cv.put("active_cid", activeCid);
            cv.put("company_name", mCompanyName);
            // SQLiteDatabase.insert returns the new row id, or -1 on failure, so only a positive
            // id counts as success.
            if (db.insert("settings_config", null, cv) > 0) {
                insert = true;
            }
        } catch (Exception e) {
            AppUtils.logDebug("could not insert settings config causing " + e.getMessage());
        }
        return insert;
    }

    /**
     * Uses the same key classification and return rule as insertSetting, and also writes the
     * caller-supplied settings_type column, which getSettingsList filters on. Rows written by
     * insertSetting leave that column unset, so an equality filter on it never matches them.
     */
    public boolean insertSettingWithType(String key, String value, SQLiteDatabase db, String guid, String activeCid, String mCompanyName, String setting_type) {
        boolean insert = false;
        try {
            String settingsType = null;
            if (key.equals("SETTINGS_BANK_ACCOUNT_DETAILS") || key.equals("SETTINGS_REMOVE_DEFAULT_FOOTER") || key.equals("SETTINGS_DEFAULT_SIGNATURE") ||
                    key.equals("SETTINGS_INVOICE_LOGO") || key.equals("SETTINGS_INVOICE_LOGO_TIMING") || key.equals("SETTINGS_SIGNATURE_LOGO") ||
                    key.equals("SETTINGS_INVOICE_SIGNATURE_TIMING")) {
                settingsType = "SHARE_SETTINGS";
            } else {
                if (key.equals("SETTINGS_SALE_ORDER_LAST_POSITION") || key.equals("SETTINGS_RECEIPT_LAST_POSITION") ||
                        key.equals("SETTINGS_SALE_ORDER_LAST_GROUP") || key.equals("SETTINGS_PURCHASE_ORDER_LAST_GROUP") ||
                        key.equals("SETTINGS_SALES_LAST_GROUP") || key.equals("SETTINGS_PURCHASE_LAST_GROUP") || key.equals("SETTINGS_PAYMENT_LAST_POSITION") ||
                        key.equals("SETTINGS_PURCHASE_ORDER_LAST_POSITION") || key.equals("SETTINGS_SALES_LAST_POSITION") ||
                        key.equals("SETTINGS_PURCHASE_LAST_POSITION") || (key.equals("SETTINGS_CRM_LAST_POSITION") ||
                        key.equals("SETTINGS_CRM_LAST_ACCESS_MENU") || key.equals("SETTINGS_DEFAULT_DATE")) ||
                        key.equals("SETTINGS_LEDGER_LAST_ACCESS_MENU") || key.equals("SETTINGS_INVENTORY_LAST_ACCESS_MENU") ||
                        key.equals("SETTINGS_LAST_ACCESS_CITY") || key.equals("SETTINGS_LAST_ACCESS_CITY_ID") || key.equals("SETTINGS_LAST_ACCESS_ROUTE") ||
                        key.equals("SETTINGS_LAST_ACCESS_ROUTE_ID")) {
                    settingsType = "LAST_POSITIONS";
                } else {
                    settingsType = "ACCOUNT_SETTINGS";
                }
            }
            ContentValues cv = new ContentValues();
            cv.put("config_key", key);
            cv.put("config_value", value);
            cv.put("type", settingsType);
            cv.put("guid", guid);
            cv.put("active_cid", activeCid);
            cv.put("company_name", mCompanyName);
            cv.put("settings_type", setting_type);
            if (db.insert("settings_config", null, cv) > 0) {
                insert = true;
            }
        } catch (Exception e) {
            AppUtils.logDebug("could not insert settings config causing " + e.getMessage());
        }
        return insert;
    }

    /**
     * Lists cash-in-hand ledgers for a picker. The LIKE pattern matches the text anywhere in
     * primary_group, and SQLite's LIKE ignores ASCII case, so 'Cash-in-Hand' also matches;
     * distinct drops repeated name/id pairs.
     */
    public ArrayList<RecordItem> getCashInHandLedgers(SQLiteDatabase db) {
        ArrayList<RecordItem> reminderListItems = new ArrayList<>();
        Cursor cursor = db.query(true, "ledger", new String[]{"cus_name", "master_id"}, "primary_group like '%cash-in-hand%' ", null, null, null, null, null);
        // The None/0 entry is added only when at least one ledger exists, so an empty table yields
        // an empty list rather than a lone None.
        if (cursor.getCount() > 0) {
            reminderListItems.add(0, new RecordItem("None", "0", null, null));
            if (cursor.moveToFirst()) {
                do {
                    // Each item carries the ledger name first and its master_id second, with the
                    // last two fields left null.
                    reminderListItems.add(new RecordItem(cursor.getString(0), cursor.getString(1), null, null));
                    AppUtils.logDebug("bank cursor v1 :: " + cursor.getString(0) + " cursor v 2 ::" + cursor.getString(1));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return reminderListItems;
    }

    /**
     * Returns the master_id of the godown with exactly this gn_name. When several rows match, the
     * last one read wins; with none it returns null. Query errors are not caught here and reach
     * the caller.
     */
    public String getGodownIdByName(SQLiteDatabase db, String godownName) {
        Cursor cursor = db.query(true, "temp_godown", new String[]{"master_id"}, "gn_name=?", new String[]{godownName}, null, null, null, null);
        String gid = null;
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    gid = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return gid;
    }

    /**
     * Exact-name lookup in ledger, following the same last-row and null rules as
     * getGodownIdByName.
     */
    public String getLedgerIdByName(SQLiteDatabase db, String ledgerName) {
        Cursor cursor = db.query(true, "ledger", new String[]{"master_id"}, "cus_name=?", new String[]{ledgerName}, null, null, null, null);
        String lid = null;
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    lid = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return lid;
    }

    /**
     * Reverse of getLedgerIdByName: matches master_id and returns cus_name, or null when nothing
     * matches.
     */
    public String getLedgerNameById(SQLiteDatabase db, String ledgerId) {
        Cursor cursor = db.query(true, "ledger", new String[]{"cus_name"}, "master_id=?", new String[]{ledgerId}, null, null, null, null);
        String lname = null;
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    lname = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return lname;
    }

    /**
     * Unlike the ledger queries this one is not distinct, so repeated godown rows are listed each
     * time. A None/0 entry leads the list when any rows exist.
     */
    public ArrayList<RecordItem> getGodownList(SQLiteDatabase db) {
        ArrayList<RecordItem> reminderListItems = new ArrayList<>();
        Cursor cursor = db.query("temp_godown", new String[]{"gn_name", "master_id"}, null, null, null, null, null, null);
        if (cursor.getCount() > 0) {
            reminderListItems.add(0, new RecordItem("None", "0", null, null));
            if (cursor.moveToFirst()) {
                do {
                    reminderListItems.add(new RecordItem(cursor.getString(0), cursor.getString(1), null, null));
                    AppUtils.logDebug("godown cursor v1 :: " + cursor.getString(0) + " cursor v 2 ::" + cursor.getString(1));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return reminderListItems;
    }

    /**
     * Reads a setting by key for the given guid and active_cid, without filtering on company_name
     * or type.
     */
    public String getSettingValue(String key, SQLiteDatabase db, String guid, String activeCid) {
        String value = null;
        Cursor cursor = db.query("settings_config", new String[]{"config_value"}, "config_key=? and guid=? and  active_cid=? ",
                new String[]{key, guid, activeCid}, null, null, null);
        int count = cursor.getCount();
        if (count > 0) {
            if (cursor.moveToFirst()) {
                // A null value never overwrites one already found. For rows 'A' then null the
                // result is 'A', and for 'A' then 'B' it is 'B'; no rows, or only null values,
                // give null.
                do {
                    if (cursor.getString(0) != null)
                        value = cursor.getString(0);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return value;
    }

    /**
     * Lists ledgers whose primary_group is exactly Bank Accounts or Bank OD A/c. screen must be
     * non-null because equals is called on it.
     */
    public ArrayList<RecordItem> getBankAccounts(String screen, SQLiteDatabase db) {
        ArrayList<RecordItem> reminderListItems = new ArrayList<>();
        Cursor cursor = db.query(true, "ledger", new String[]{"cus_name", "master_id"}, "primary_group=? or primary_group=?", new String[]{"Bank Accounts","Bank OD A/c"},
                null, null, null, null);
        if (cursor.getCount() > 0) {
            // The receiptentry screen gets no None/0 placeholder, so its first entry is a real
            // bank ledger; every other screen gets the placeholder at index 0.
            if (!screen.equals("receiptentry")) {
                reminderListItems.add(0, new RecordItem("None", "0", null, null));
            }
            if (cursor.moveToFirst()) {
                do {
                    AppUtils.logDebug("bank name cursor v1 :: " + cursor.getString(0) + " cursor v 2 ::" + cursor.getString(1));
                    reminderListItems.add(new RecordItem(cursor.getString(0), cursor.getString(1), null, null));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return reminderListItems;
    }

    /**
     * Only "svt" selects Sales Accounts. Any other value, for example "pvt", selects Purchase
     * Accounts, and a null accType throws before the query runs.
     */
    public ArrayList<RecordItem> getAccountsByType(String accType, SQLiteDatabase db) {
        String primaryGroup = null;
        if (accType.equals("svt")) {
            primaryGroup = "Sales Accounts";
        } else {
            primaryGroup = "Purchase Accounts";
        }
        ArrayList<RecordItem> reminderListItems = new ArrayList<>();
        Cursor cursor = db.query(true, "ledger", new String[]{"cus_name", "master_id"}, "primary_group=?", new String[]{primaryGroup}, null, null, null, null);
        if (cursor.getCount() > 0) {
            reminderListItems.add(0, new RecordItem("None", "0", null, null));
            if (cursor.moveToFirst()) {
                do {
                    reminderListItems.add(new RecordItem(cursor.getString(0), cursor.getString(1), null, null));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        return reminderListItems;
    }

    /**
     * Returns the key/value pairs of ACCOUNT_SETTINGS rows for one guid, active_cid and
     * settings_type, in the order the query yields them. SHARE_SETTINGS and LAST_POSITIONS rows
     * are excluded by the fixed type argument.
     */
    public ArrayList<RecordItem> getSettingsList(SQLiteDatabase db, String guid, String activeCid, String mSettingsType) {
        AppUtils.logDebug("get_settings_config mSettingsType:: " + mSettingsType);
        ArrayList<RecordItem> reminderListItems = new ArrayList<>();
        // Passing null for the columns selects every column, which is why the loop looks columns
        // up by name with getColumnIndex.
        Cursor cursor = db.query("settings_config", null, "type=? and guid = ? AND active_cid = ? AND settings_type=? ",
                new String[]{"ACCOUNT_SETTINGS", guid, activeCid, mSettingsType}, null, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    do {
                        AppUtils.logDebug("get_settings_config config_key:: " + cursor.getString(cursor.getColumnIndex("config_key")));
                        AppUtils.logDebug("get_settings_config config_value:: " + cursor.getString(cursor.getColumnIndex("config_value")));
                        reminderListItems.add(new RecordItem(cursor.getString(cursor.getColumnIndex("config_key")),
                                cursor.getString(cursor.getColumnIndex("config_value"))));
                    } while (cursor.moveToNext());
                }
            }
        }
        if (cursor != null)
            cursor.close();
        return reminderListItems;

    }

    /**
     * Changes config_value on rows matching key, guid, company_name and active_cid; unlike
     * getSettingValue, company_name must also match. Nothing is inserted when no row matches: the
     * result is then false, as it is when an exception is logged. Writing config_key again leaves
     * it unchanged, because the where clause already pins it to key.
     */
    public boolean updateSetting(String key, String value, SQLiteDatabase db, String guid, String activeCid, String mCompanyName) {
        boolean update = false;
        try {
            ContentValues cv = new ContentValues();
            cv.put("config_key", key);
            cv.put("config_value", value);
            int row = db.update("settings_config", cv, "config_key=? and guid=? and company_name=? and  active_cid=? ",
                    new String[]{key, guid, mCompanyName, activeCid});
            // update returns the number of rows changed, so true means at least one row was
            // updated.
            if (row > 0) {
                update = true;
            }
        } catch (Exception e) {
            AppUtils.logDebug("could not update settings config causing" + e.getMessage());
        }
        return update;
    }
}
