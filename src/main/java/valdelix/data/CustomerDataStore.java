/*
 * Reads customers, ledgers, groups and vouchers from the active company's SQLite database and
 * turns them into list rows, detail rows, spinner adapters, balances and SQL filter fragments for
 * the screens. The constructor looks up the active company database name through groupSettings,
 * opens it into the database field and caches the currency symbol, so most query methods depend on
 * that setup and on closeDatabase not having run since. Allocated groups from the app database
 * narrow many queries: a method loads childGroups, can expand it with collectChildGroups into
 * collectedNames, and joins the names into an OR chain of escaped literals. childGroups,
 * collectedNames and the row lists are shared fields that methods overwrite or append to, and
 * filterCustomers and filterCreditors only work on rows that groupsAdapter or
 * creditorGroupsAdapter loaded before.
 */
package valdelix.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.valdelix.R;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import valdelix.AppConstants;
import valdelix.AppUtils;
import valdelix.CustomerGroupAdapter;
import valdelix.ReminderRow;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.adapters.GroupAdapter2;
import valdelix.model.RecordItem;

public class CustomerDataStore {

	/**
	 * Application context used to build adapters and to read the ledger display preference in
	 * formatBalance.
	 */
	Context context;
	/**
	 * Set by groupsAdapter when it gets a non-null category; filterCustomers pushes its filtered
	 * rows into this adapter, so groupsAdapter must have run first.
	 */
	CustomerGroupAdapter customerAdapter;
	/**
	 * Shared instance from ValdeLixDatabaseHelper.getInstance; its readable database becomes
	 * readableDb.
	 */
	ValdeLixDatabaseHelper dbHelper;
	/**
	 * Helper for the active company's database file, whose name groupSettings reads from
	 * readableDb in the constructor; openDatabase and closeDatabase act on the connection it
	 * gives.
	 */
	DbHelper companyDb;
	/**
	 * database is the active company's database, opened from companyDb. readableDb is the app's
	 * own database from ValdeLixDatabaseHelper, and groupSettings reads allocation and rights
	 * from it. Several methods take a readableDb parameter that shadows this field and use
	 * this.readableDb where the field is meant.
	 */
	SQLiteDatabase database, readableDb;
	/**
	 * Backing list that customerDetails clears and refills, so each call returns this same list
	 * instance holding only the new rows.
	 */
	ArrayList<RecordItem> detailRows;
	/**
	 * Rows built by creditorGroupsAdapter, cleared at the start of each call; filterCreditors
	 * searches this list.
	 */
	ArrayList<ReminderRow> creditorGroupItems;
	/**
	 * Filled by loadDebtorItems from ledgerCursor and returned to the caller as is.
	 */
	ArrayList<ReminderRow> debtorItems;
	/**
	 * Filled by loadCreditorItems from creditorCursor and returned to the caller as is.
	 */
	ArrayList<ReminderRow> creditorItems;
	/**
	 * Rows built by groupsAdapter, cleared at the start of each call; filterCustomers searches
	 * this list, and addLedgersTo appends to it when groupsAdapter passes it in.
	 */
	ArrayList<ReminderRow> groupItems;
	/**
	 * isoDateFormat parses yyyy-MM-dd values from the ledger and displayDateFormat renders them as
	 * dd MMM yyyy in formatDate.
	 */
	SimpleDateFormat isoDateFormat, displayDateFormat;
	/**
	 * Read once in the constructor from the active company and prefixed, followed by a space, to
	 * every amount that formatAbsAmount and formatBalance return.
	 */
	String currencySymbol = null;
	/**
	 * Source of the active company database name and of the allocated groups, allocated group
	 * names, menu rights and type flags that narrow the queries.
	 */
	CompanyDatabaseHelper groupSettings;
	CompanyRepository currencySettings;
	/**
	 * Allocated group list most recently loaded; each method that needs it reloads it first, so
	 * its content reflects whichever call ran last.
	 */
	List<String> childGroups;
	/**
	 * Accumulator for collectChildGroups, which only appends; callers assign a new list before
	 * walking a group tree so names from an earlier walk do not leak in.
	 */
	ArrayList<String> collectedNames;
	/**
	 * Set by creditorGroupsAdapter and filtered by filterCreditors.
	 */
	GroupAdapter2 creditorAdapter;

	public CustomerDataStore(Context context) {
		// Any exception during setup is only logged; construction goes on to openDatabase, so
		// fields after the failing step stay null.
		try {
			this.context = context;
			groupSettings = new CompanyDatabaseHelper(context);
			dbHelper = ValdeLixDatabaseHelper.getInstance(context);
			readableDb = dbHelper.getReadableDatabase();
			// The active company's database name is read from the app database, which is why
			// readableDb has to be opened before companyDb is created.
			companyDb = DbHelper.create(context, groupSettings.getActiveCompanyDb(readableDb));
			currencySettings = new CompanyRepository(context);
			detailRows = new ArrayList<>();
			new ArrayList<>();
			creditorGroupItems = new ArrayList<>();
			debtorItems = new ArrayList<>();
			creditorItems = new ArrayList<>();
			groupItems = new ArrayList<>();
			isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
			displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
			childGroups = new ArrayList<>();

		} catch (Exception e) {
			AppUtils.logDebug("Error at DBCustomerDetails:: " + e.getMessage());
		}


		// The database must be open before the currency symbol is read, because
		// getActiveCompanyCurrencySymbol is given this connection.
		openDatabase();
		currencySymbol = currencySettings.getActiveCompanyCurrencySymbol(database);


	}


	/**
	 * Two-level creditor view for one parent group: sub-groups under Sundry Creditors come first
	 * as 'group' rows, followed by the ledgers that addLedgersTo appends; when the parent has no
	 * such sub-groups, its own ledgers are listed directly with their stored balances. A null
	 * category clears the rows and returns whatever creditorAdapter held before, which is null on
	 * a first call.
	 */
	public GroupAdapter2 creditorGroupsAdapter(String category, String headerTitle, boolean isAllocated) {

		// Clearing first keeps rows from an earlier category out of both the new adapter and later
		// filterCreditors searches.
		creditorGroupItems.clear();

		Cursor cursor = null;
		if (category != null) {
			cursor = database.query(true, "groups", new String[]{"name", "closing_balance"},
					"parent=? and primary_group=? ", new String[]{category, "Sundry Creditors"}, null, null,
					"parent ASC", null);

			if (cursor.getCount() > 0) {

				if (cursor.moveToFirst()) {
					do {
						String groupName = cursor.getString(0);
						String closingBalance = cursor.getString(1);

						ReminderRow itemDebtorOrCreditor = new ReminderRow(groupName, closingBalance, null, "group");
						creditorGroupItems.add(itemDebtorOrCreditor);

					} while (cursor.moveToNext());
				}
				// Passing true takes addLedgersTo down its allocation path, where the category is
				// used only if it lies in the allocated tree; ledger balances there come out
				// sign-flipped by toggleSign.
				creditorAdapter = new GroupAdapter2(context, addLedgersTo(creditorGroupItems, category, true), headerTitle, isAllocated);
			} else {

				// The empty group cursor is closed before the variable is reused; the ledger
				// cursor opened next is the one closed at the end of the method.
				cursor.close();
				cursor = database.query("ledger", null,
						"cus_group=? ", new String[]{category},
						null, null, "cus_name ASC");
				if (cursor.getCount() > 0) {

					if (cursor.moveToFirst()) {
						do {
							String customerNameS = cursor.getString(cursor.getColumnIndex("cus_name"));

							String closingBalanceS = cursor.getString(cursor.getColumnIndex("closing_balance"));

							String mobileNoS = cursor.getString(cursor.getColumnIndex("mobile_no"));

							String groupS = cursor.getString(cursor.getColumnIndex("cus_group"));

							String masterId = cursor.getString(cursor.getColumnIndex("master_id"));


							// The 'child' marker and trailing 0 match the rows addLedgersTo
							// builds, so the adapter sees direct and appended ledger rows in the
							// same shape.
							ReminderRow item = new ReminderRow(customerNameS, closingBalanceS, mobileNoS, "child", groupS, masterId, 0);
							creditorGroupItems.add(item);

						} while (cursor.moveToNext());
					}

				}
				creditorAdapter = new GroupAdapter2(context, creditorGroupItems, headerTitle, isAllocated);
			}

		}

		Log.e("TI", "Count " + (cursor != null ? cursor.getCount() : 0));
		if (cursor != null) {
			cursor.close();
		}
		return creditorAdapter;

	}


	/**
	 * Case-insensitive substring match against each row's getNumber value; an empty text keeps
	 * every row. groupItems itself is left untouched, so searching again with an empty text
	 * restores the full list.
	 */
	public void filterCustomers(String text) {
		Log.e("TI", "Total Count " + groupItems.size());
		text = text.toLowerCase();
		ArrayList<ReminderRow> newList = new ArrayList<ReminderRow>();
		for (ReminderRow row : groupItems) {
			if (row.getNumber().toLowerCase().contains(text)) {
				newList.add(row);
			}
		}
		customerAdapter.setItems(newList);
	}

	/**
	 * Same matching as filterCustomers but over creditorGroupItems and into creditorAdapter, which
	 * creditorGroupsAdapter must have created.
	 */
	public void filterCreditors(String text) {
		Log.e("TI", "Total Count " + creditorGroupItems.size());
		text = text.toLowerCase();
		ArrayList<ReminderRow> newList = new ArrayList<ReminderRow>();
		for (ReminderRow row : creditorGroupItems) {
			if (row.getNumber().toLowerCase().contains(text)) {
				newList.add(row);
			}
		}
		creditorAdapter.setItems(newList);
	}

	/**
	 * Spinner names of groups for a voucher type. Every type starts from debtor and creditor
	 * groups; only 'pendingreceipts' widens to any group with a primary group and switches to
	 * getAllocatedGroupNames. An allocation list then restricts names with an OR chain, 'All
	 * Group' leads the list when the query returns rows, and any exception is logged and yields
	 * null.
	 */
	public ArrayAdapter groupNameAdapter(String voucherType, SQLiteDatabase readableDb) {

		ArrayList<String> list = new ArrayList<String>();
		// Default restriction comes from getAllocatedGroups on the app database; the
		// pendingreceipts branch replaces it.
		childGroups = groupSettings.getAllocatedGroups(this.readableDb);

		Cursor cursor;
		try {
			if (!voucherType.equals("Sales Order")) {
				String sql;
				sql = "select distinct name from groups where  ( primary_group ='Sundry Debtors' or primary_group ='Sundry Creditors' ) ";
				if (!voucherType.equals("Ledger")) {


					if (voucherType.equals("pendingreceipts"))
					{
						// Here the method's readableDb parameter is passed first and the app
						// database second.
						childGroups = groupSettings.getAllocatedGroupNames(readableDb, this.readableDb);

						sql = "select distinct name from groups where  primary_group !=''" + " ";

					}
				}
				// Example: allocated names A and B append " AND ( name = 'A'  OR name = 'B'  )" to
				// the base query; an empty list leaves every group of the base query.
				if (childGroups.size() > 0) {
					StringBuilder sb = new StringBuilder();
					sb.append(sql);
					sb.append(" AND ( ");
					for (int i = 0; i < childGroups.size(); i++) {
						sb.append("name");
						sb.append(" = ");
						sb.append("'");
						sb.append(AppUtils.escapeQuotes(childGroups.get(i)));
						sb.append("' ");
						int listSize = childGroups.size();
						if (i+1 < listSize) {
							sb.append(" OR ");
						}
					}
					sb.append(" )");
					sql =  sb.toString();
				}

				AppUtils.logDebug("customer group sql:: " + sql);

				cursor = database.rawQuery(sql, null);
			} else {
				// Sales Order uses the debtor and creditor base query with the same allocation
				// filter.
				String sql = "select distinct name from groups where   ( primary_group ='Sundry Debtors' or primary_group ='Sundry Creditors' ) ";

				if (childGroups.size() > 0) {
					StringBuilder sb = new StringBuilder();
					sb.append(sql);
					sb.append(" AND ( ");
					for (int i = 0; i < childGroups.size(); i++) {
						sb.append("name");
						sb.append(" = ");
						sb.append("'");
						sb.append(AppUtils.escapeQuotes(childGroups.get(i)));
						sb.append("' ");

						int listSize = childGroups.size();
						if (i+1 < listSize) {
							sb.append(" OR ");
						}
					}
					sb.append(" )");
					sql = sb.toString();
				}

				AppUtils.logDebug("customer group sql:: " + sql);
				cursor = database.rawQuery(sql, null);

			}
			// 'All Group' is added only when at least one name came back, so an empty result gives
			// an empty adapter.
			if (cursor.getCount() > 0) {

				list.add("All Group");
				if (cursor.moveToFirst()) {
					do {
						String spinnerData = cursor.getString(0);
						list.add(spinnerData);
					} while (cursor.moveToNext());
				}
			}
			cursor.close();
			return new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, list);
		} catch (Exception e) {
			AppUtils.logDebug("customer group sql error :: " + e.getMessage());
		}

		return null;
	}

	/**
	 * max() over non-cancelled vouchers returns exactly one row, holding null when no voucher
	 * qualifies, so the method returns null in that case.
	 */
	public String maxVoucherDate() {
		String maxVchDate = null;
		Cursor cursor = database.rawQuery("  select max(vch_date) from vouchers  where is_cancelled='0' ", null);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					maxVchDate = cursor.getString(0);
				} while (cursor.moveToNext());

			}
		}
		cursor.close();
		AppUtils.logDebug("getMaxVchDate:: " + maxVchDate);
		return maxVchDate;

	}

	/**
	 * Reads distinct cus_group values of debtor and creditor ledgers from the passed database, not
	 * this.database, with no allocation filter and no 'All Group' entry; ledgerGroupAdapterWithAll
	 * is the variant with that entry.
	 */
	public ArrayAdapter ledgerGroupAdapter(SQLiteDatabase readableDb, Context context) {
		ArrayList<String> list = new ArrayList<String>();
		String sql = "select distinct cus_group from ledger where  ( primary_group ='Sundry Debtors' or primary_group ='Sundry Creditors' ) ";
		AppUtils.logDebug("getLedgerGroups:: " + sql);
		Cursor cursor = readableDb.rawQuery(sql, null);

		if (cursor.getCount() > 0) {

			if (cursor.moveToFirst()) {
				do {
					String spinnerData = cursor.getString(0);
					list.add(spinnerData);
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, list);
	}

	/**
	 * Used for credit limits: every '-' is removed, so '-1500' is formatted as '1500', and a value
	 * with a decimal part goes through AppUtils.dotsToSlashes and getFirstSlashPart before
	 * formatIntegerAmount. The result is currencySymbol, a space and the amount.
	 */
	private String formatAbsAmount(String format) {
		if (format.startsWith("-"))
			format = format.replace("-", "");

		if (AppUtils.containsDecimal(format))
			format = AppUtils.getFirstSlashPart(AppUtils.dotsToSlashes(format));
		return currencySymbol + " " + AppUtils.formatIntegerAmount(format);
	}

	/**
	 * Opens the company connection that most queries here use; if companyDb is null or opening
	 * throws, the error is logged and database keeps its previous value, which is null on the
	 * first call.
	 */
	public void openDatabase() {

		try {
			AppUtils.logDebug("DB Name : " + companyDb.getDatabaseName());
			if(companyDb != null) {
				database = companyDb.getReadableDatabase();
				AppUtils.logDebug("DBSTATus : " + database.isOpen());
			}
		} catch (Exception e) {
			AppUtils.logDebug("getEmail error:: " + e.getMessage());
		}
	}


	/**
	 * Phone for one ledger master id, or null when no row has either number.
	 */
	public String phoneNumberForMaster(String masterId) {
		String mMobile_no = null;
		Cursor cursor = database.query(true, "ledger",
				new String[]{"mobile_no", "phone_no"},
				"master_id=?", new String[]{masterId},
				null, null, null, null);
		if (cursor.getCount() > 0) {

			if (cursor.moveToFirst()) {
				do {
					// With several matching rows the loop keeps going, so a later row with a
					// number replaces an earlier choice, while a row with both numbers empty
					// leaves it as it was.
					String mobile = cursor.getString(0);
					String landlineNumber = cursor.getString(1);

					// Prefer the mobile number, fall back to the landline
					if ((mobile != null && !mobile.equals(""))
							&& (landlineNumber != null && !landlineNumber.equals(""))) {
						mMobile_no = mobile;
					} else if (mobile != null && !mobile.equals("")) {
						mMobile_no = mobile;
					} else if (landlineNumber != null && !landlineNumber.equals("")) {
						mMobile_no = landlineNumber;
					}


				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return mMobile_no;
	}

	/**
	 * Returns the name from the last matching row, or null when the master id is unknown.
	 */
	public String ledgerNameForMaster(String masterId) {
		String name = null;
		Cursor cursor = database.query(true, "ledger",
				new String[]{"cus_name"},
				"master_id=?", new String[]{masterId},
				null, null, null, null);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				name = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		cursor.close();
		return name;
	}

	/**
	 * Each RecordItem carries cus_name then master_id; a primary group with no ledgers gives an
	 * empty list.
	 */
	public ArrayList<RecordItem> ledgersForPrimaryGroup(String primaryGroup) {
		ArrayList<RecordItem> list = new ArrayList<>();
		Cursor cursor = database.query(true, "ledger",
				new String[]{"cus_name", "master_id"},
				"primary_group=?", new String[]{primaryGroup},
				null, null, null, null);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				list.add(new RecordItem(cursor.getString(0), cursor.getString(1), null, null));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return list;
	}

	/**
	 * COUNT(id) yields one row even with no matches, so the count comes back as text, '0' for a
	 * company without debtors.
	 */
	public String debtorCount() {
		Cursor cursor = database.query("ledger", new String[]{"COUNT(id)"}, "primary_group=?",
				new String[]{"Sundry Debtors"}, null, null, null, null);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			return cursor.getString(0);
		}
		cursor.close();
		return null;
	}

	/**
	 * Spinner names for sales: debtor, creditor, cash-in-hand and bank account groups, the last
	 * two matched case-insensitively, narrowed to allocated names when there are any. 'All Group'
	 * heads the list only when there is no allocation, and an exception is logged and gives a null
	 * adapter.
	 */
	public ArrayAdapter salesGroupAdapter() {

		ArrayList<String> list = new ArrayList<>();

		// This call passes the company connection first and the app database second.
		childGroups = groupSettings.getAllocatedGroupNames(this.database, readableDb);

		ArrayAdapter arrayAdapter = null;
		try {
			Cursor cursor;

			String sql = "select distinct name from groups where  ( primary_group ='Sundry Debtors' or primary_group ='Sundry Creditors' or lower(primary_group)='cash-in-hand' or lower(primary_group)='bank accounts'  ) ";

			if (childGroups.size() > 0) {
				StringBuilder sb = new StringBuilder();
				sb.append(sql);
				sb.append(" AND ( ");
				for (int i = 0; i < childGroups.size(); i++) {
					sb.append("name");
					sb.append(" = ");
					sb.append("'");
					sb.append(AppUtils.escapeQuotes(childGroups.get(i)));
					sb.append("' ");

					int listSize = childGroups.size();
					if (i+1 < listSize) {
						sb.append(" OR ");
					}
				}
				sb.append(" )");
				sql = sb.toString();
			} else {
				// Added before the query runs, so the entry appears even when no group matches.
				list.add("All Group");
			}

			AppUtils.logDebug("getAllCusGroupsForSales sql:: " + sql);

			cursor = database.rawQuery(sql, null);

			if (cursor.getCount() > 0) {
				if (cursor.moveToFirst()) {
					do {
						String spinnerData = cursor.getString(0);
						list.add(spinnerData);
					} while (cursor.moveToNext());
				}
			}
			cursor.close();
			arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, list);
		} catch (Exception e) {
			AppUtils.logDebug("customer group sql error :: " + e.getMessage());
		}

		return arrayAdapter;
	}


	/**
	 * Adding zero days leaves the current local date; the result uses the same yyyy-MM-dd layout
	 * as twoDaysAgoDate.
	 */
	private String todayDate() {

		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, 0);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

		return sdf.format(c.getTime());
	}


	/**
	 * Balance of a primary group as two-decimal text. Sundry Creditors, and any group when nothing
	 * is allocated, use the group row whose name equals the primary group and sum closing_balance;
	 * with allocations, every allocated group and its descendants are summed instead. Returns null
	 * when no row supplies a balance.
	 */
	private String groupBalance(String primaryGroup, String columnName) {
		childGroups = groupSettings.getAllocatedGroups(this.readableDb);

		String groupBalance = null;
		Cursor cursor = null;
		if (primaryGroup.equals("Sundry Creditors")) {

			cursor = database.query(true, "groups",
					new String[]{columnName, "SUM(closing_balance)"},
					"primary_group=? and name =? ", new String[]{primaryGroup, primaryGroup},
					null, null, null, null);

		} else {
			if (childGroups.size() > 0) {
				String sql;
				String sql_condition = null;
				StringBuilder sb = new StringBuilder();
				sql = " select sum(closing_balance)  from groups where ";


				// A fresh list is needed because collectChildGroups only appends.
				collectedNames = new ArrayList<>();


				for (int i = 0; i < childGroups.size(); i++) {
					collectChildGroups(childGroups.get(i));

				}

				StringBuilder sb2 = new StringBuilder();

				// Example: allocated North with child North-East gives "(name = 'North' OR name =
				// 'North-East' ) " after the where keyword, summing both groups.
				if (collectedNames != null && collectedNames.size() > 0) {
					sb.append("(");
					for (int i = 0; i < collectedNames.size(); i++) {
						int listSize = childGroups.size();
						if (listSize > 0) {

							sb.append("name");
							sb.append(" = ");
							sb.append("'");
						}

						sb.append(AppUtils.escapeQuotes(collectedNames.get(i)));

						if (listSize > 0) {
							sb.append("'");
						}

						int collectedNamesSize = collectedNames.size();
						if (i + 1 < collectedNamesSize) {
							sb.append(" OR ");
						} else {
							sb.append(" ) ");
						}


					}


				}

				sql_condition = sb.toString();
				if (sql_condition != null) {
					sql = " select sum(closing_balance)  from groups where " + sb2.append(sql_condition);
				}
				AppUtils.logDebug("get_pending_:: " + sql);
				cursor = database.rawQuery(sql, null);
			} else {
				cursor = database.query(true, "groups",
						new String[]{columnName, "SUM(closing_balance)"},
						"primary_group=? and name =? ", new String[]{primaryGroup, primaryGroup},
						null, null, null, null);
			}

		}
		if (cursor.getCount() > 0) {

			if (cursor.moveToFirst()) {
				do {
					String balance = null;

					if (primaryGroup.equals("Sundry Creditors")) {
						// continue in a do-while jumps to the moveToNext test, so a row whose
						// first column (the columnName value) names a group under the same primary
						// group is skipped and contributes no balance.
						if (isNamedInGroup(primaryGroup, cursor.getString(0))) {
							continue;
						}
						balance = cursor.getString(1);
					} else {
						if (childGroups.size() > 0) {
							balance = cursor.getString(0);
						} else {
							if (isNamedInGroup(primaryGroup, cursor.getString(0))) {
								continue;
							}
							balance = cursor.getString(1);
						}
					}


					// The last row that is not skipped sets the result; with the aggregate queries
					// here that is the single summed row.
					float value = Float.parseFloat(balance);
					groupBalance = AppUtils.formatTwoDecimals(value);

				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return groupBalance;
	}

	/**
	 * True when a group with exactly this name exists under the given primary group.
	 */
	private boolean isNamedInGroup(String primaryGroup, String name) {
		Cursor cursor = database.query(true, "groups", new String[]{"name"}, "name=? and primary_group=?",
				new String[]{name, primaryGroup}, null, null, null, null);
		boolean found = cursor.getCount() > 0;
		cursor.close();
		return found;
	}

	/**
	 * Only the lowercase keys 'sundry debtors' and 'sundry creditors' map to a balance; any other
	 * text returns null, and a null groupType throws NullPointerException from the string switch.
	 */
	public String sundryBalance(String groupType) {
		String balance = null;
		String primaryGroup;
		switch (groupType){
			case "sundry debtors":
				primaryGroup = "Sundry Debtors";
				balance = groupBalance(primaryGroup, "parent");
				break;
			case "sundry creditors":
				primaryGroup = "Sundry Creditors";
				balance = groupBalance(primaryGroup, "parent");
				break;
		}
		return balance;
	}

	/**
	 * Detail rows for every ledger whose name matches under the report type 'debtors', 'creditors'
	 * or 'both'. Each match adds ten labelled rows, plus lat and long rows when the ledger table
	 * has location columns.
	 */
	public ArrayList<ReminderRow> debtorDetailRows(String customerName, String reportType) {

		ArrayList<ReminderRow> row = new ArrayList<>();
		boolean hasLatLong = hasLocationColumn();

		String sql = null;

		if (reportType.equals("debtors")) {
			if (hasLatLong) {
				sql = "select cus_name,cus_group,address,gst_no,mobile_no,email,closing_balance,credit_limit,credit_days,last_trans_date,phone_no,usr_lat,usr_long from ledger where primary_group='Sundry Debtors' and cus_name= ? ";
			} else {
				sql = "select cus_name,cus_group,address,gst_no,mobile_no,email,closing_balance,credit_limit,credit_days,last_trans_date,phone_no from ledger where primary_group='Sundry Debtors' and cus_name= ? ";
			}


		} else if (reportType.equals("creditors")) {
			if (hasLatLong)
				sql = "select cus_name,cus_group,address,gst_no,mobile_no,email,closing_balance,credit_limit,credit_days,last_trans_date,phone_no,usr_lat,usr_long from ledger where primary_group='Sundry Creditors' and cus_name= ? ";
			else
				sql = "select cus_name,cus_group,address,gst_no,mobile_no,email,closing_balance,credit_limit,credit_days,last_trans_date,phone_no from ledger where primary_group='Sundry Creditors' and cus_name= ? ";

		} else if (reportType.equals("both")) {
			if (hasLatLong)
				sql = "select cus_name,cus_group,address,gst_no,mobile_no,email,closing_balance,credit_limit,credit_days,last_trans_date,phone_no,usr_lat,usr_long from ledger where ( primary_group='Sundry Creditors'  OR primary_group='Sundry Debtors' ) and cus_name= ? ";
			else
				sql = "select cus_name,cus_group,address,gst_no,mobile_no,email,closing_balance,credit_limit,credit_days,last_trans_date,phone_no from ledger where ( primary_group='Sundry Creditors'  OR primary_group='Sundry Debtors' ) and cus_name= ? ";

		}

		// Column positions used below: 0 name, 1 group, 2 address, 3 GST number, 4 mobile, 5
		// email, 6 closing balance, 7 credit limit, 8 credit days, 9 last transaction date, 10
		// phone, and 11 and 12 latitude and longitude when selected.
		Cursor cursor = database.rawQuery(sql, new String[]{customerName});
		if (cursor != null && cursor.getCount() > 0) {

			if (cursor.moveToFirst()) {
				do {
					// With both numbers empty, the Mobile row carries null.
					String mNumber = cursor.getString(4);
					String phoneNumber = cursor.getString(10);

					// Prefer the mobile number, fall back to the phone number
					if ((mNumber != null && !mNumber.equals(""))
							&& (phoneNumber != null && !phoneNumber.equals(""))) {
						mNumber = mNumber;
					} else if (mNumber != null && !mNumber.equals("")) {
						mNumber = mNumber;
					} else if (phoneNumber != null && !phoneNumber.equals("")) {
						mNumber = phoneNumber;
					} else {
						mNumber = null;
					}

					row.add(new ReminderRow("Name", R.drawable.name_icon, cursor.getString(0)));
					row.add(new ReminderRow("Group", R.drawable.group_icon, cursor.getString(1)));
					row.add(new ReminderRow("Mobile", R.drawable.mobile_icon, mNumber));
					row.add(new ReminderRow("Email", R.drawable.email_icon, cursor.getString(5)));
					row.add(new ReminderRow("Address", R.drawable.address_icon, cursor.getString(2)));
					row.add(new ReminderRow("GST No", R.drawable.tax_icon, cursor.getString(3)));
					row.add(new ReminderRow("Credit Days", R.drawable.credit_days_icon, cursor.getString(8)));
					row.add(new ReminderRow("Credit Limit", R.drawable.credit_limit_amt, cursor.getString(7)));
					row.add(new ReminderRow("Last Transaction Date", R.drawable.credit_days_icon, cursor.getString(9)));
					row.add(new ReminderRow("Closing Balance", R.drawable.credit_limit_amt, cursor.getString(6)));
					// Coordinates default to '0' when the column is null, empty or holds the text
					// 'null', so both rows are present whenever location columns exist.
					if (hasLatLong) {
						String lat = "0", longititue = "0";
						if (cursor.getString(11) != null && !cursor.getString(11).equals("null") && !cursor.getString(11).equals("")) {
							lat = cursor.getString(11);
						}
						row.add(new ReminderRow("lat", R.drawable.pin_location, lat));

						if (cursor.getString(12) != null && !cursor.getString(12).equals("null") && !cursor.getString(12).equals("")) {
							longititue = cursor.getString(12);
						}
						row.add(new ReminderRow("long", R.drawable.pin_location, longititue));
					}


				} while (cursor.moveToNext());

			}
		}

		if (cursor != null) {
			cursor.close();
		}
		return row;
	}

	/**
	 * All groups that have a primary group, narrowed to allocated names and ordered by name; each
	 * RecordItem holds the name and master_id. An exception is logged and leaves an empty or
	 * partly filled list.
	 */
	public ArrayList<RecordItem> allocatedGroupList(SQLiteDatabase readableDb) {
		ArrayList<RecordItem> list = new ArrayList<>();
		childGroups = groupSettings.getAllocatedGroupNames(readableDb, this.readableDb);
		try {
			String sql = "SELECT name,master_id from groups where primary_group !='' ";
			if (childGroups.size() > 0) {
				StringBuilder sb = new StringBuilder();
				sb.append(sql);
				sb.append(" AND ( ");
				for (int i = 0; i < childGroups.size(); i++) {
					sb.append("name ='");
					sb.append(AppUtils.escapeQuotes(childGroups.get(i)));
					sb.append("' ");
					if (i + 1 < childGroups.size()) {
						sb.append(" OR ");
					}
				}
				sb.append(" )");
				sql = sb.toString();
			}
			sql += " order by name ASC";
			AppUtils.logDebug("customer group sql:: " + sql);
			Cursor cursor = database.rawQuery(sql, null);
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					list.add(new RecordItem(cursor.getString(0), cursor.getString(1), null, true));
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			AppUtils.logDebug("customer group sql error :: " + e.getMessage());
		}
		return list;
	}

	/**
	 * Only usr_lat is looked for; callers that get true select usr_long as well, so the two
	 * columns are expected to exist together.
	 */
	public boolean hasLocationColumn() {
		boolean mHasLatLong = false;

		List<String> ledgerColumns = new ArrayList<>();
		ledgerColumns = AppUtils.getTableColumnNames(database, "ledger");

		for (int i = 0; i < ledgerColumns.size(); i++) {
			if (ledgerColumns.get(i).equals("usr_lat")) {
				mHasLatLong = true;
				break;
			}
		}
		return mHasLatLong;
	}

	/**
	 * Builds the debtor view for a parent group. Sub-groups are tried first: with allocations,
	 * non-debtor mode lists children of every allocated group and debtor mode lists children of
	 * the category when it lies in the allocated tree, otherwise of the first allocated group;
	 * without allocations, children of the category under Sundry Debtors. Found sub-groups become
	 * 'group' rows followed by ledgers from addLedgersTo; otherwise the same choices pick ledgers
	 * directly. A null category returns the previous adapter.
	 */
	public CustomerGroupAdapter groupsAdapter(String category, boolean isDebtor, String headerTitle, boolean isAllocated) {
		AppUtils.logDebug("isTouched setCustomerGroup:: " + isDebtor);
		// Cleared so rows from an earlier category do not reach the new adapter or
		// filterCustomers.
		if (groupItems != null && groupItems.size() > 0)
			groupItems.clear();

		childGroups = groupSettings.getAllocatedGroups(this.readableDb);

		if (category != null) {
			Cursor cursor = null;

			if (childGroups.size() > 0) {
				String sql_condition = null;
				StringBuilder sb = new StringBuilder();
				if (!isDebtor) {
					sb.append(" select name,closing_balance from groups where   ");
					sb.append("  ( ");
					// Example: allocated A and B select groups whose parent is 'A' or 'B', the
					// terms joined by OR inside one bracket.
					for (int i = 0; i < childGroups.size(); i++) {
						sb.append("parent = '" + AppUtils.escapeQuotes(childGroups.get(i)) + "'" + " ");

						if (i + 1 < childGroups.size()) {
							sb.append(" OR ");
						}

					}
					sb.append(" )");
				} else {
					// isInGroupTree reloads childGroups and rebuilds collectedNames; the category
					// is used only when it is an allocated group or one of their descendants, else
					// the first allocated group stands in.
					boolean isThisCategoryAvailable = isInGroupTree(category);
					AppUtils.logDebug("isThisCategoryAvailable(cat):: " + isThisCategoryAvailable);
					if (isThisCategoryAvailable) {
						sb.append(" select name,closing_balance from groups where   ");
						sb.append("parent = '");
						sb.append(AppUtils.escapeQuotes(category));
					} else {
						sb.append(" select name,closing_balance from groups where   ");
						sb.append("parent = '");
						sb.append(AppUtils.escapeQuotes(childGroups.get(0)));
					}
					sb.append("' ");
				}

				sql_condition = sb.toString();
				AppUtils.logDebug("setCustomerGroup group based :: " + sql_condition);
				cursor = database.rawQuery(sql_condition, null);

			} else {
				cursor = database.query(true, "groups",
						new String[]{"name", "closing_balance"},
						"parent=? and primary_group=? ", new String[]{category, "Sundry Debtors"},
						null, null, "parent ASC", null);
			}

			if (cursor.getCount() > 0) {

				if (cursor.moveToFirst()) {
					do {
						String groupName = cursor.getString(0);
						// Group balances are shown without a minus sign: '-2500.00' becomes
						// '2500.00', while positive values stay as stored.
						String closingBalance = cursor.getString(1).startsWith("-")
								? cursor.getString(1).replace("-", "") : cursor.getString(1);

						ReminderRow itemDebtorOrCreditor = new ReminderRow(groupName, closingBalance, null, "group");
						groupItems.add(itemDebtorOrCreditor);

					} while (cursor.moveToNext());
				}
				// isDebtor is passed as addLedgersTo's isAlllocated flag, so debtor mode applies
				// the same tree check there and non-debtor mode lists ledgers of all allocated
				// groups.
				customerAdapter = new CustomerGroupAdapter(context, addLedgersTo(groupItems, category, isDebtor), headerTitle, isAllocated);
			} else {
				AppUtils.logDebug(":: come to else :: ");
				// The sub-group cursor is closed before the ledger cursor replaces it; the ledger
				// cursor is closed after the branch.
				cursor.close();

				if (childGroups.size() > 0) {
					String sql_condition = null;
					StringBuilder sb = new StringBuilder();
					if (!isDebtor) {
						sb.append(" select * from ledger where   ");
						sb.append("  ( ");
						for (int i = 0; i < childGroups.size(); i++) {
							sb.append("cus_group = '" + AppUtils.escapeQuotes(childGroups.get(i)) + "'" + " ");

							if (i + 1 < childGroups.size()) {
								sb.append(" OR ");
							}

						}
						sb.append(" )");
					} else {
						boolean isThisCategoryAvailable = isInGroupTree(category);

						if (!isThisCategoryAvailable) {
							String group_condition = " select * from ledger where   cus_group = '" + AppUtils.escapeQuotes(childGroups.get(0)) + "'" + " ";
							sb.append(group_condition);
						} else {
							sb.append(" select * from ledger where   ");
							String group_condition = "cus_group = '" + AppUtils.escapeQuotes(category) + "'" + " ";
							sb.append(group_condition);
						}
					}

					sql_condition = sb.toString();
					AppUtils.logDebug("setCustomerGroup under group customers:: " + sql_condition);
					cursor = database.rawQuery(sql_condition, null);

				} else {

					AppUtils.logDebug("setCustomerGroup under group customers direct cursor");

					cursor = database.query("ledger", null,
							"cus_group=? ", new String[]{category},
							null, null, "cus_name ASC");
				}

				if (cursor.getCount() > 0) {

					if (cursor.moveToFirst()) {
						do {

							// Ledger balances are sign-flipped for display: '-1200' becomes
							// '1200', '1200' becomes '-1200', '0' and '0.00' keep their text, and
							// an empty balance gives a null amount.
							if (cursor.getString(cursor.getColumnIndex("closing_balance")).length() > 0) {
								if (cursor.getString(cursor.getColumnIndex("closing_balance")).startsWith("-")) {
									AppUtils.logDebug("F1");
									if (!cursor.getString(cursor.getColumnIndex("closing_balance")).equals("0")
											&& !cursor.getString(cursor.getColumnIndex("closing_balance")).equals("0.00")) {
										AppUtils.logDebug("F1 - 2");
										String customerName = cursor.getString(cursor.getColumnIndex("cus_name"));

										String closingBalance;
										if (cursor.getString(cursor.getColumnIndex("closing_balance")) == null
												&& cursor.getString(cursor.getColumnIndex("closing_balance")).equals("")) {
											closingBalance = null;
										} else {
											closingBalance = cursor.getString(cursor.getColumnIndex("closing_balance")).replace("-", "");
										}
										String mobile = cursor.getString(cursor.getColumnIndex("mobile_no"));

										String group = cursor.getString(cursor.getColumnIndex("cus_group"));

										String masterId = cursor.getString(cursor.getColumnIndex("master_id"));


										ReminderRow item = new ReminderRow(customerName, closingBalance, mobile, "child", group, masterId, 0);
										groupItems.add(item);
									} else {
										AppUtils.logDebug("F1 - 1");
										String customerName = cursor.getString(cursor.getColumnIndex("cus_name"));

										String closingBalance;
										if (cursor.getString(cursor.getColumnIndex("closing_balance")) == null
												&& cursor.getString(cursor.getColumnIndex("closing_balance")).equals("")) {
											closingBalance = null;
										} else {
											closingBalance = cursor.getString(cursor.getColumnIndex("closing_balance")).replace("-", "");
										}

										String mobile = cursor.getString(cursor.getColumnIndex("mobile_no"));

										String group = cursor.getString(cursor.getColumnIndex("cus_group"));

										String masterId = cursor.getString(cursor.getColumnIndex("master_id"));


										ReminderRow item = new ReminderRow(customerName, closingBalance, mobile, "child", group, masterId, 0);
										groupItems.add(item);
									}


								} else if (cursor.getString(cursor.getColumnIndex("closing_balance")).startsWith("")) {
									AppUtils.logDebug("F2");
									if (!cursor.getString(cursor.getColumnIndex("closing_balance")).equals("0")
											&& !cursor.getString(cursor.getColumnIndex("closing_balance")).equals("0.00")) {
										AppUtils.logDebug("F2 - 2");
										String customerName = cursor.getString(cursor.getColumnIndex("cus_name"));

										String closingBalance;
										if (cursor.getString(cursor.getColumnIndex("closing_balance")) == null
												&& cursor.getString(cursor.getColumnIndex("closing_balance")).equals("")) {
											closingBalance = null;
										} else {
											closingBalance = "-" + cursor.getString(cursor.getColumnIndex("closing_balance"));
										}
										String mobile = cursor.getString(cursor.getColumnIndex("mobile_no"));

										String group = cursor.getString(cursor.getColumnIndex("cus_group"));

										String masterId = cursor.getString(cursor.getColumnIndex("master_id"));


										ReminderRow item = new ReminderRow(customerName, closingBalance, mobile, "child", group, masterId, 0);
										groupItems.add(item);
									} else {

										AppUtils.logDebug("F2 - 1");
										String customerName = cursor.getString(cursor.getColumnIndex("cus_name"));

										String closingBalance;
										if (cursor.getString(cursor.getColumnIndex("closing_balance")) == null
												&& cursor.getString(cursor.getColumnIndex("closing_balance")).equals("")) {
											closingBalance = null;
										} else {
											closingBalance = cursor.getString(cursor.getColumnIndex("closing_balance"));
										}

										String mobile = cursor.getString(cursor.getColumnIndex("mobile_no"));

										String group = cursor.getString(cursor.getColumnIndex("cus_group"));

										String masterId = cursor.getString(cursor.getColumnIndex("master_id"));


										ReminderRow item = new ReminderRow(customerName, closingBalance, mobile, "child", group, masterId, 0);
										groupItems.add(item);
									}
								}


							} else {
								AppUtils.logDebug("F3");
								String customerName = cursor.getString(cursor.getColumnIndex("cus_name"));

								String closingBalance = null;
								String mobile = cursor.getString(cursor.getColumnIndex("mobile_no"));

								String group = cursor.getString(cursor.getColumnIndex("cus_group"));

								String masterId = cursor.getString(cursor.getColumnIndex("master_id"));


								ReminderRow item = new ReminderRow(customerName, closingBalance, mobile, "child", group, masterId, 0);
								groupItems.add(item);
							}


						} while (cursor.moveToNext());
					}

				}
				// Here groupItems holds only ledger rows, since no sub-group was found.
				customerAdapter = new CustomerGroupAdapter(context, groupItems, headerTitle, isAllocated);
			}
			cursor.close();

		}

		return customerAdapter;
	}

	/**
	 * Reads debtor and creditor group names from the passed database in name order and numbers
	 * them from 1. 'All' with id '0' goes first and 'Others' with the next number last, both even
	 * when no group exists; example: groups A and B give All 0, A 1, B 2, Others 3.
	 */
	public ArrayList<RecordItem> debtorGroupList(SQLiteDatabase readableDb) {
		ArrayList<RecordItem> debtorsGroups = new ArrayList<>();


		String getCusGroup = "select distinct name from groups where  ( primary_group ='Sundry Debtors' or primary_group ='Sundry Creditors' ) ORDER BY name ASC ";


		Cursor cursor = readableDb.rawQuery(getCusGroup, null);
		int index = 1;
		if (cursor.getCount() > 0) {

			if (cursor.moveToFirst()) {
				do {

					String groupName = cursor.getString(0);
					RecordItem group = new RecordItem(groupName, String.valueOf(index), null, true);
					debtorsGroups.add(group);
					index += 1;

				} while (cursor.moveToNext());
			}

		}


		cursor.close();

		debtorsGroups.add(0, new RecordItem("All", "0", null, true));
		debtorsGroups.add(new RecordItem("Others", String.valueOf(index), null, true));

		return debtorsGroups;
	}


	/**
	 * Appends the ledgers of a group to the given list and returns that same list. With
	 * allocations, a true flag uses the category if isInGroupTree accepts it, else the first
	 * allocated group; a false flag takes ledgers of every allocated group but not their
	 * descendants. Without allocations the category is used directly. A null category leaves the
	 * list unchanged.
	 */
	private ArrayList<ReminderRow> addLedgersTo(ArrayList<ReminderRow> groupItems, String category, boolean isAlllocated) {
		childGroups = groupSettings.getAllocatedGroups(this.readableDb);

		Cursor cursor = null;
		if (category != null) {

			String sql_condition = null;
			if (childGroups.size() > 0) {

				StringBuilder sb = new StringBuilder();
				if (isAlllocated) {
					boolean isThisCategoryAvailable = isInGroupTree(category);
					if (!isThisCategoryAvailable) {

						String group_condition = " select * from ledger where   cus_group = '" + AppUtils.escapeQuotes(childGroups.get(0)) + "'" + " ";

						sb.append(group_condition);
					} else {

						sb.append(" select * from ledger where   ");
						String group_condition = "cus_group = '" + AppUtils.escapeQuotes(category) + "'" + " ";
						sb.append(group_condition);
					}
				} else {
					sb.append(" select * from ledger where   ");
					sb.append("  ( ");
					for (int i = 0; i < childGroups.size(); i++) {
						sb.append("cus_group = '" + AppUtils.escapeQuotes(childGroups.get(i)) + "'" + " ");

						if (i + 1 < childGroups.size()) {
							sb.append(" OR ");
						}

					}
					sb.append(" )");
				}
				sql_condition = sb.toString();
				AppUtils.logDebug("setCustomerGroup under group customers:: " + sql_condition);
				cursor = database.rawQuery(sql_condition, null);

			} else {

				cursor = database.query("ledger", null,
						"cus_group=? ", new String[]{category},
						null, null, null);
			}


			if (cursor.getCount() > 0) {

				if (cursor.moveToFirst()) {
					do {
						String customerNameS = cursor.getString(cursor.getColumnIndex("cus_name"));

						// toggleSign flips the stored sign, '-800' to '800' and '800' to '-800',
						// and passes decimal values through the AppUtils slash helpers.
						String closingBalanceS = toggleSign(cursor.getString(cursor.getColumnIndex("closing_balance")));

						String mobileNoS = cursor.getString(cursor.getColumnIndex("mobile_no"));

						String groupS = cursor.getString(cursor.getColumnIndex("cus_group"));

						String masterId = cursor.getString(cursor.getColumnIndex("master_id"));


						ReminderRow itemDebtorOrCreditor = new ReminderRow(customerNameS, closingBalanceS, mobileNoS, "child", groupS, masterId, 0);
						groupItems.add(itemDebtorOrCreditor);

					} while (cursor.moveToNext());
				}


			}

		}
		if (cursor != null) {
			cursor.close();
		}
		Log.e("TI", "Total Count " + groupItems.size());
		return groupItems;
	}


	/**
	 * Name list for pickers, drawn from ledger as distinct cus_name and alias_name pairs ordered
	 * by cus_name. The filter is chosen in order: a specific category with its sub-groups; menu
	 * rights enabling all ledger groups or all debtor groups; the allocated groups with their
	 * sub-groups; and failing all of these a default debtor and creditor filter, widened to cash
	 * and bank for Sales and Purchase.
	 */
	public ArrayList<ReminderRow> customerList(String voucherType, String category, SQLiteDatabase readableDb) {

		ArrayList<ReminderRow> groupItems = new ArrayList<>();
		childGroups = groupSettings.getAllocatedGroupNames(readableDb, this.readableDb);

		// Rights are compared as exact counts: all three equal to 1 sets allLedgerGroupsEnabled,
		// and 1 for group with 2 for both c_group and o_group sets allDebtorGroupEnabled; any
		// other mix sets neither.
		int sdGroupRights = groupSettings.countMenuRights(this.readableDb, "group");
		int scGroupRights = groupSettings.countMenuRights(this.readableDb, "c_group");
		int aoGroupRights = groupSettings.countMenuRights(this.readableDb, "o_group");

		boolean allDebtorGroupEnabled = sdGroupRights == 1
				&& scGroupRights == 2 && aoGroupRights == 2;

		boolean allLedgerGroupsEnabled = sdGroupRights == 1
				&& scGroupRights == 1 && aoGroupRights == 1;

		groupSettings.isTypeAvailable(this.readableDb, "o_group");
		// These flags pick the primary groups in the allDebtorGroupEnabled branch: both give
		// debtors and creditors, c_group alone gives creditors, and no c_group gives debtors.
		boolean creditorLedgersEnabled = groupSettings.isTypeAvailable(this.readableDb, "c_group");
		boolean debtorLedgersEnabled = groupSettings.isTypeAvailable(this.readableDb, "group");
		StringBuilder sb = null;

		AppUtils.logDebug("type: " + voucherType);
		AppUtils.logDebug("allDebtorGroupEnabled: " + allDebtorGroupEnabled);
		AppUtils.logDebug("allLedgerGroupsEnabled: " + allLedgerGroupsEnabled);
		AppUtils.logDebug("creditorLedgersEnabled: " + creditorLedgersEnabled);
		AppUtils.logDebug("debtorLedgersEnabled: " + debtorLedgersEnabled);
		if (category != null && !category.equals("all")) {

			sb = new StringBuilder();
			collectedNames = new ArrayList<>();


			// collectChildGroups adds the category itself first, so the chain below has at least
			// one term. Example: North with child North-East gives "(cus_group = 'North' OR
			// cus_group = 'North-East')".
			collectChildGroups(category);


			if (collectedNames.size() > 0) {
				sb.append("(");
				for (int i = 0; i < collectedNames.size(); i++) {
					sb.append("cus_group");
					sb.append(" = ");
					sb.append("'");
					sb.append(AppUtils.escapeQuotes(collectedNames.get(i)));
					sb.append("'");

					int collectedNamesSize = collectedNames.size();
					if (i + 1 < collectedNamesSize) {
						sb.append(" OR ");
					}

				}
				sb.append(")");
			}
		} else {
			sb = new StringBuilder();
			if (allLedgerGroupsEnabled) {
				String sql_condition;
				// Sales and Purchase also admit cash-in-hand and bank account ledgers, matched
				// case-insensitively.
				if (voucherType.equals("Sales") || voucherType.equals("Purchase"))
					sql_condition = " (primary_group='Sundry Creditors' or primary_group='Sundry Debtors' " +
							"or lower(primary_group)='cash-in-hand' or lower(primary_group)='bank accounts' ) ";
				else
					sql_condition = " (primary_group='Sundry Creditors' or primary_group='Sundry Debtors')";

				sb.append(sql_condition);
			} else if (allDebtorGroupEnabled) {
				if (creditorLedgersEnabled) {
					if (debtorLedgersEnabled)
						sb.append("   (primary_group = 'Sundry Debtors' OR primary_group = 'Sundry Creditors') ");
					else
						sb.append("  primary_group = 'Sundry Creditors' ");
				} else {
					sb.append("  primary_group = 'Sundry Debtors' ");
				}

			} else if (childGroups != null && childGroups.size() > 0) {
				sb = new StringBuilder();
				collectedNames = new ArrayList<>();


				for (int i = 0; i < childGroups.size(); i++) {
					collectChildGroups(childGroups.get(i));
				}

				if (collectedNames.size() > 0) {
					sb.append("(");
					for (int i = 0; i < collectedNames.size(); i++) {
						sb.append("cus_group");
						sb.append(" = ");
						sb.append("'");
						sb.append(AppUtils.escapeQuotes(collectedNames.get(i)));
						sb.append("'");

						int collectedNamesSize = collectedNames.size();
						if (i + 1 < collectedNamesSize) {
							sb.append(" OR ");
						}


					}
					sb.append(")");


				}

			} else {
				// A null builder sends the query to the voucher-type defaults below.
				sb = null;
			}

		}

		String sql;

		if (sb != null && !sb.toString().equals("")) {
			// A dangling 'OR )' or 'AND )' in the filter is collapsed to ')' before it is appended
			// after the where keyword.
			sql = new StringBuilder().append("select distinct cus_name,alias_name from ledger where ").append(sb.toString().contains("OR )") ?
					sb.toString().replace("OR )", ")") : sb.toString().contains("AND )") ? sb.toString().replace("AND )", ")") : sb.toString()).toString();
		} else if (voucherType.equals("Sales") || voucherType.equals("Purchase")) {
			sql = "select distinct cus_name,alias_name from ledger where " +
					"(primary_group='Sundry Creditors' or primary_group='Sundry Debtors' " +
					"or lower(primary_group)='cash-in-hand' or lower(primary_group)='bank accounts' ) ";
		} else {
			sql = "select distinct cus_name,alias_name from ledger where " +
					"(primary_group='Sundry Creditors' or primary_group='Sundry Debtors')";
		}

		sql = sql + "  order by cus_name asc";


		Cursor cursor = database.rawQuery(sql, null);

		AppUtils.logDebug("customers list:: " + sql);

		if (cursor.moveToFirst()) {
			do {

				// The row is built with alias_name as its first argument and cus_name as its last;
				// the group and mobile arguments are null.
				String customerNameS = cursor.getString(1);
				String mobileNoS = null;
				String groupS = null;

				String masterId = cursor.getString(0);


				ReminderRow itemDebtorOrCreditor = new ReminderRow(customerNameS, groupS, mobileNoS, masterId);

				groupItems.add(itemDebtorOrCreditor);

			} while (cursor.moveToNext());
		}
		cursor.close();

		return groupItems;
	}

	/**
	 * cus_name of the first ledger with this master id, or null.
	 */
	public String nameOfMasterId(String masterId) {
		Cursor cursor = database.query(true, "ledger",
				new String[]{"cus_name"},
				"master_id=?", new String[]{masterId},
				null, null, null, null);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			return cursor.getString(0);
		}
		cursor.close();

		return null;
	}

	/**
	 * Sundry Debtors ledgers of company guid sGuid that have no non-cancelled voucher in the same
	 * guid, optionally limited to the last 'days' months and to the pLedger group tree. Each row
	 * carries the debit turnover, last sales date, group, a phone number and the address.
	 */
	public ArrayList<ReminderRow> outstandingCustomers(String pLedger, String days, String sGuid, String mParentName) {
		ArrayList<ReminderRow> row = new ArrayList<>();
		List<String> args = new ArrayList<>();
		StringBuilder sb = new StringBuilder();
		childGroups = groupSettings.getAllocatedGroups(this.readableDb);
		String sql = "select cus_name,debit_turnover as bal,cus_group,mobile_no,phone_no,address,master_id from ledger where  "
				+ " primary_group='Sundry Debtors' and  ";
		// Ends in 'and', so the group clause or the sub-query can be appended directly.
		String sql_condition = sql;


		if (pLedger != null && !pLedger.equals("all")) {
			collectedNames = new ArrayList<>();

			collectChildGroups(pLedger);
			if (collectedNames.size() > 0) {

				// Each name becomes a cus_group term joined by OR, and the last one closes the
				// bracket and adds ' and '; example: North and North-East give " (cus_group =
				// 'North' OR cus_group = 'North-East' ) and ".
				sb.append(" (");
				for (int i = 0; i < collectedNames.size(); i++) {
					sb.append("cus_group");
					sb.append(" = ");
					sb.append("'");
					sb.append(AppUtils.escapeQuotes(collectedNames.get(i)));
					sb.append("'");
					int listSize = collectedNames.size();
					if (i + 1 < listSize) {
						sb.append(" OR ");
					} else {
						sb.append(" ) and ");
					}


				}

				if (!sb.toString().equals("")) {

					sql_condition = new StringBuilder().append(sql).append(sb.toString().contains("OR )") ? sb.toString().replace("OR )", ")") : sb.toString().contains("AND )") ? sb.toString().replace("AND )", ")") : sb.toString()).toString();
				}
			}


		}

		String sub_query = "  cus_name NOT in (select distinct name from vouchers where  is_cancelled ='0' and ";

		sql_condition = sql_condition + sub_query;
		// Example: days '3' makes the bound date('now', '-3 month'), so only vouchers on or after
		// that date put a customer in the excluded set.
		if (days != null && !days.equals("all")) {
			// Only vouchers within the last given number of months
			sql_condition += "  date('now', '-' || ? || ' month')  <= vch_date  and   ";
			args.add(days);
		}

		// Arguments are bound in placeholder order: days when present, then sGuid for the
		// sub-query and sGuid for the ledger; String.valueOf turns a null sGuid into the text
		// 'null'.
		sql_condition += " guid= ? ";
		sql_condition += "  ) and guid= ? ";
		args.add(String.valueOf(sGuid));
		args.add(String.valueOf(sGuid));
		AppUtils.logDebug("MY SQL QUERY to get customerdetails: " + sql_condition);
		Cursor cursor = database.rawQuery(sql_condition, args.toArray(new String[0]));

		if (cursor.getCount() > 0) {

			if (cursor.moveToFirst()) {
				do {
					// Two more queries run per customer: lastSalesDate by name and
					// phoneNumberForMaster by master_id.
					String mLastSalesDate = lastSalesDate(cursor.getString(0));
					String phone_no = phoneNumberForMaster(cursor.getString(6));
					// getInt reads the turnover as a whole number, dropping any fraction.
					row.add(new ReminderRow(cursor.getString(0),
							String.valueOf(cursor.getInt(1)), mLastSalesDate,
							row, cursor.getString(2), phone_no, cursor.getString(5),
							new BigDecimal("0")));


				} while (cursor.moveToNext());
			}
		}
		cursor.close();

		return row;
	}

	/**
	 * master_id of the first ledger with this exact name, or null.
	 */
	public String masterIdForName(String mName) {
		Cursor cursor = database.query(true, "ledger",
				new String[]{"master_id"},
				"cus_name=?", new String[]{mName},
				null, null, null, null);
		String masterId = null;
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			masterId = cursor.getString(0);
		}
		cursor.close();

		return masterId;

	}

	/**
	 * Detail rows for a ledger name, placed in the shared detailRows list: ten rows, plus lat and
	 * long when location columns exist. Missing values get placeholders: '' for the name, '---'
	 * for credit days, '--' for the date and '-' for other text, while credit limit and balance
	 * fall back to formatting '0'.
	 */
	public ArrayList<RecordItem> customerDetails(String custmerName) {
		detailRows.clear();
		boolean hasLatLong = hasLocationColumn();
		String sql;

		if (hasLatLong) {
			// closing_balance is cast to text so it reaches formatBalance as a string.
			sql = "SELECT cus_name as Name, cus_group as Group_Name, mobile_no as Contact_No, address as Address, email as Email, gst_no as GST_No,credit_days as Credit_Days, credit_limit as Credit_Limit, cast(closing_balance as varchar ) as Closing_Balance , last_trans_date as Last_Transaction_Date,phone_no,usr_lat,usr_long FROM ledger where cus_name=? ";
		} else {
			sql = "SELECT cus_name as Name, cus_group as Group_Name, mobile_no as Contact_No, address as Address, email as Email, gst_no as GST_No,credit_days as Credit_Days, credit_limit as Credit_Limit, cast(closing_balance as varchar ) as Closing_Balance , last_trans_date as Last_Transaction_Date,phone_no FROM ledger where cus_name=? ";
		}

		Cursor cursor = database.rawQuery(sql, new String[]{custmerName});

		if (cursor != null && cursor.getCount() > 0) {

			if (cursor.moveToFirst()) {
				do {
					String mNumber = cursor.getString(2);
					String phoneNumber = cursor.getString(10);
					// Same contact choice as debtorDetailRows: phone_no is used only when
					// mobile_no is null or empty.
					if ((mNumber != null && !mNumber.equals(""))
							&& (phoneNumber != null && !phoneNumber.equals(""))) {
						mNumber = mNumber;
					} else if (mNumber != null && !mNumber.equals("")) {
						mNumber = mNumber;
					} else if (phoneNumber != null && !phoneNumber.equals("")) {
						mNumber = phoneNumber;
					} else {
						mNumber = null;
					}
					detailRows.add(new RecordItem("Name", cursor.getString(0) != null && !cursor.getString(0).equals("null") && !cursor.getString(0).equals("") ? cursor.getString(0) : "", null, null));
					detailRows.add(new RecordItem("Group Name", cursor.getString(1) != null && !cursor.getString(1).equals("null") && !cursor.getString(1).equals("") ? cursor.getString(1) : "-", null, null));
					detailRows.add(new RecordItem("Contact No", mNumber == null || mNumber.equals("null") || mNumber.equals("") ? "-" : mNumber, null, null));
					// Only the Address row gets '0' as its fourth argument; the others pass null.
					detailRows.add(new RecordItem("Address", cursor.getString(3) != null && !cursor.getString(3).equals("null") && !cursor.getString(3).equals("") ? cursor.getString(3) : "-", null, "0"));
					detailRows.add(new RecordItem("Email", cursor.getString(4) != null && !cursor.getString(4).equals("null") && !cursor.getString(4).equals("") ? cursor.getString(4) : "-", null, null));
					detailRows.add(new RecordItem("GST No", cursor.getString(5) != null && !cursor.getString(5).equals("null") && !cursor.getString(5).equals("") ? cursor.getString(5) : "-", null, null));
					detailRows.add(new RecordItem("Credit Days", cursor.getString(6) != null && !cursor.getString(6).equals("null") && !cursor.getString(6).equals("") ? cursor.getString(6) : "---", null, null));
					detailRows.add(new RecordItem("Credit Limit", cursor.getString(7) != null && !cursor.getString(7).equals("null") && !cursor.getString(7).equals("") ? formatAbsAmount(cursor.getString(7)) : formatAbsAmount("0"), null, null));
					detailRows.add(new RecordItem("Closing Balance", cursor.getString(8) != null && !cursor.getString(8).equals("null") && !cursor.getString(8).equals("") ? formatBalance(cursor.getString(8)) : formatBalance("0"), null, null));
					detailRows.add(new RecordItem("Last Transaction Date", cursor.getString(9) != null && !cursor.getString(9).equals("null") && !cursor.getString(9).equals("") ? formatDate(cursor.getString(9)) : "--", null, null));
					if (hasLatLong) {
						String lat = "0", longititue = "0";
						if (cursor.getString(11) != null && !cursor.getString(11).equals("null") && !cursor.getString(11).equals("")) {
							lat = cursor.getString(11);

						}

						detailRows.add(new RecordItem("lat", lat, null, null));

						if (cursor.getString(12) != null && !cursor.getString(12).equals("null") && !cursor.getString(12).equals("")) {
							longititue = cursor.getString(12);

						}
						detailRows.add(new RecordItem("long", longititue, null, null));
					}


				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return detailRows;
	}

	/**
	 * Turns a yyyy-MM-dd value into dd MMM yyyy; text that does not parse is logged and gives
	 * null.
	 */
	private String formatDate(String dbDate) {

		String userFriendlyDate = null;
		try {

			Date date = isoDateFormat.parse(dbDate);
			userFriendlyDate = displayDateFormat.format(date);

		} catch (ParseException e) {
			e.printStackTrace();
			AppUtils.logDebug("Could not parse the date cause " + e.getMessage());
		}

		return userFriendlyDate;
	}

	// Shows the balance with its sign flipped, either signed or with a Cr/Dr suffix
	private String formatBalance(String closingBalance) {
		// The display mode is stored in a preferences file whose name and key are both the
		// ledger_share string, defaulting to '0'. Mode '1' adds Cr or Dr, any other value keeps
		// the sign. Example: stored '2500' flips to '-2500' and shows as the symbol, the formatted
		// 2500 and ' Cr'; stored '-2500' flips to '2500' and shows with ' Dr'.
		SharedPreferences sharedpreferences = context.getSharedPreferences(context.getResources().getString(R.string.ledger_share),
				Context.MODE_PRIVATE);
		String showType = sharedpreferences.getString(context.getResources().getString(R.string.ledger_share), "0");
		String flippedBalance = "0";
		if (closingBalance != null && !closingBalance.equals("")) {
			flippedBalance = closingBalance.startsWith("-") ? closingBalance.replace("-", "") : "-" + closingBalance;

			if (AppUtils.containsDecimal(flippedBalance))
				flippedBalance = AppUtils.getFirstSlashPart(AppUtils.dotsToSlashes(flippedBalance));


			if (showType != null && showType.equals("0"))
				return currencySymbol + " " + AppUtils.formatIntegerAmount(flippedBalance);
			else if (showType != null && showType.equals("1"))
				return currencySymbol + " " + (flippedBalance.startsWith("-") ? AppUtils.formatIntegerAmount(flippedBalance.replace("-", "")) + " Cr" : AppUtils.formatIntegerAmount(flippedBalance) + " Dr");
			else
				return currencySymbol + " " + AppUtils.formatIntegerAmount(flippedBalance);
		}


		// A null or empty balance formats '0' whatever the mode.
		return currencySymbol + " " + AppUtils.formatIntegerAmount(flippedBalance);
	}

	/**
	 * Reverses the sign of a stored amount: '-75' gives '75' and '75' gives '-75'. Values with a
	 * decimal part then pass through AppUtils.dotsToSlashes and getFirstSlashPart.
	 */
	private String toggleSign(String formatAmount) {

		String changedBalance = formatAmount.startsWith("-") ? formatAmount.replace("-", "") : "-" + formatAmount;

		if (AppUtils.containsDecimal(changedBalance))
			changedBalance = AppUtils.getFirstSlashPart(AppUtils.dotsToSlashes(changedBalance));
		return changedBalance;
	}

	/**
	 * All Sundry Creditors ledgers by name; the caller owns the returned cursor and must close it,
	 * as loadCreditorItems does.
	 */
	public Cursor creditorCursor() {
		String sql = "ledger";

		Cursor cursor = database.query(sql, null, "primary_group=?", new String[]{"Sundry Creditors"},
				null, null, "cus_name asc", null);

		return cursor;
	}

	/**
	 * Appends one row per creditor to creditorItems with name, balance, group and master_id; an
	 * empty balance is stored as null, otherwise the stored text is kept with its sign.
	 */
	public ArrayList<ReminderRow> loadCreditorItems() {
		Cursor cursor = creditorCursor();

		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				if (cursor.getString(cursor.getColumnIndex("closing_balance")).length() > 0) {
					ReminderRow itemCreditor = new ReminderRow(cursor.getString(cursor.getColumnIndex("cus_name")),
							cursor.getString(cursor.getColumnIndex("closing_balance")),
							cursor.getString(cursor.getColumnIndex("cus_group")),
							cursor.getString(cursor.getColumnIndex("master_id")));
					creditorItems.add(itemCreditor);
				} else {
					ReminderRow itemCreditor = new ReminderRow(cursor.getString(cursor.getColumnIndex("cus_name")), null,
							cursor.getString(cursor.getColumnIndex("cus_group")),
							cursor.getString(cursor.getColumnIndex("master_id")));
					creditorItems.add(itemCreditor);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		return creditorItems;
	}

	/**
	 * Ledger cursor for the debtor list: with allocations, every ledger whose group is an
	 * allocated group or a descendant, with no primary-group test; otherwise all Sundry Debtors.
	 * Rows are sorted by name and the caller must close the cursor. Example: North with child
	 * North-East gives "(cus_group = 'North' OR cus_group = 'North-East' )" after WHERE.
	 */
	public Cursor ledgerCursor() {

		new ArrayList<>();
		StringBuilder sb = null;


		List<String> allocatedGroups = groupSettings.getAllocatedGroups(this.readableDb);
		String sql = "SELECT * FROM ledger WHERE  ";
		if (allocatedGroups.size() > 0) {
			sb = new StringBuilder();
			collectedNames = new ArrayList<>();


			for (int i = 0; i < allocatedGroups.size(); i++) {
				collectChildGroups(allocatedGroups.get(i));

			}

			if (collectedNames != null && collectedNames.size() > 0) {
				sb.append("  (");
				for (int i = 0; i < collectedNames.size(); i++) {
					int listSize = allocatedGroups.size();
					if (listSize > 0) {

						sb.append("cus_group");
						sb.append(" = ");
						sb.append("'");
					}

					sb.append(AppUtils.escapeQuotes(collectedNames.get(i)));

					if (listSize > 0) {
						sb.append("'");
					}

					int collectedNamesSize = collectedNames.size();
					if (i + 1 < collectedNamesSize) {
						sb.append(" OR ");
					} else {
						sb.append(" ) ");
					}


				}


			}

			sql += sb;
		} else {
			sql += "primary_group = 'Sundry Debtors' ";
		}

		sql += " ORDER BY cus_name ASC";
		AppUtils.logDebug("Get cus name: " + sql);

		return database.rawQuery(sql, null);
	}

	/**
	 * Appends one row per ledger from ledgerCursor to debtorItems, using the sign rule of
	 * groupsAdapter: negative balances lose the minus, non-zero positive ones gain it, '0' and
	 * '0.00' stay, and an empty balance becomes null.
	 */
	public ArrayList<ReminderRow> loadDebtorItems() {


		Cursor cursor = ledgerCursor();

		if (cursor.getCount() > 0) {

			if (cursor.moveToFirst()) {
				do {

					ReminderRow itemDebtor = null;


					if (cursor.getString(cursor.getColumnIndex("closing_balance")).length() > 0) {
						if (cursor.getString(cursor.getColumnIndex("closing_balance")).startsWith("-")) {
							if (!cursor.getString(cursor.getColumnIndex("closing_balance")).equals("0")
									&& !cursor.getString(cursor.getColumnIndex("closing_balance")).equals("0.00")) {

								String customerNameS = cursor.getString(cursor.getColumnIndex("cus_name"));

								String closingBalanceS;
								if (cursor.getString(cursor.getColumnIndex("closing_balance")) == null
										&& cursor.getString(cursor.getColumnIndex("closing_balance")).equals("")) {
									closingBalanceS = null;
								} else {
									closingBalanceS = cursor.getString(cursor.getColumnIndex("closing_balance")).replace("-", "");
								}


								String groupS = cursor.getString(cursor.getColumnIndex("cus_group"));

								String masterId = cursor.getString(cursor.getColumnIndex("master_id"));

								itemDebtor = new ReminderRow(customerNameS, closingBalanceS, groupS, masterId);
							} else {
								String customerNameS = cursor.getString(cursor.getColumnIndex("cus_name"));

								String closingBalanceS;
								if (cursor.getString(cursor.getColumnIndex("closing_balance")) == null
										&& cursor.getString(cursor.getColumnIndex("closing_balance")).equals("")) {
									closingBalanceS = null;
								} else {
									closingBalanceS = cursor.getString(cursor.getColumnIndex("closing_balance")).replace("-", "");
								}


								String groupS = cursor.getString(cursor.getColumnIndex("cus_group"));

								String masterId = cursor.getString(cursor.getColumnIndex("master_id"));

								itemDebtor = new ReminderRow(customerNameS, closingBalanceS, groupS, masterId);
							}


						} else if (cursor.getString(cursor.getColumnIndex("closing_balance")).startsWith("")) {

							if (!cursor.getString(cursor.getColumnIndex("closing_balance")).equals("0")
									&& !cursor.getString(cursor.getColumnIndex("closing_balance")).equals("0.00")) {
								String customerNameS = cursor.getString(cursor.getColumnIndex("cus_name"));
								String closingBalanceS;
								if (cursor.getString(cursor.getColumnIndex("closing_balance")) == null
										&& cursor.getString(cursor.getColumnIndex("closing_balance")).equals("")) {
									closingBalanceS = null;
								} else {
									closingBalanceS = "-" + cursor.getString(cursor.getColumnIndex("closing_balance"));
								}
								String groupS = cursor.getString(cursor.getColumnIndex("cus_group"));
								String masterId = cursor.getString(cursor.getColumnIndex("master_id"));
								itemDebtor = new ReminderRow(customerNameS, closingBalanceS, groupS, masterId);
							} else {

								String customerNameS = cursor.getString(cursor.getColumnIndex("cus_name"));

								String closingBalanceS;
								if (cursor.getString(cursor.getColumnIndex("closing_balance")) == null
										&& cursor.getString(cursor.getColumnIndex("closing_balance")).equals("")) {
									closingBalanceS = null;
								} else {
									closingBalanceS = cursor.getString(cursor.getColumnIndex("closing_balance"));
								}


								String groupS = cursor.getString(cursor.getColumnIndex("cus_group"));

								String masterId = cursor.getString(cursor.getColumnIndex("master_id"));

								itemDebtor = new ReminderRow(customerNameS, closingBalanceS, groupS, masterId);
							}


						}

						debtorItems.add(itemDebtor);

					} else {
						String customerNameS = cursor.getString(cursor.getColumnIndex("cus_name"));

						String groupS = cursor.getString(cursor.getColumnIndex("cus_group"));

						String masterId = cursor.getString(cursor.getColumnIndex("master_id"));

						itemDebtor = new ReminderRow(customerNameS, null, groupS, masterId);

						debtorItems.add(itemDebtor);
					}


				} while (cursor.moveToNext());
			}
		}

		cursor.close();

		return debtorItems;
	}

	/**
	 * Spinner names for a group picker. Without checkRights the debtor and creditor groups are
	 * used with getAllocatedGroups; with it the base query follows the type flags (o_group admits
	 * any group with a primary group, c_group alone creditors, no c_group debtors, c_group with
	 * group the default) and is narrowed by getAllocatedGroupNames. 'All Group' leads only when
	 * names exist.
	 */
	public ArrayAdapter groupAdapterFor(SQLiteDatabase readableDb, boolean checkRights) {
		ArrayList<String> list = new ArrayList<>();


		boolean isOthersAllowed = groupSettings.isTypeAvailable(this.readableDb, "o_group");
		boolean onlyCreditors = groupSettings.isTypeAvailable(this.readableDb, "c_group");
		boolean onlyDebtors = groupSettings.isTypeAvailable(this.readableDb, "group");

		if (checkRights) {
			childGroups = groupSettings.getAllocatedGroupNames(readableDb, this.readableDb);
		} else {
			childGroups = groupSettings.getAllocatedGroups(this.readableDb);
		}


		String sql = "select distinct name from groups where  ( primary_group ='Sundry Debtors' or primary_group ='Sundry Creditors' ) ";

		if (checkRights) {

			if (isOthersAllowed) {
				sql = "select distinct name from groups  where  primary_group !='' ";

			} else {
				if (onlyCreditors) {
					if (!onlyDebtors) {
						sql = "select distinct name from groups where  primary_group ='Sundry Creditors'  ";
					}
				} else {
					sql = "select distinct name from groups where  primary_group ='Sundry Debtors' ";
				}

			}

		}
		// Example: allocated A and B append " AND ( name = 'A'  OR name = 'B'  )" before the name
		// ordering.
		if (childGroups.size() > 0) {
			StringBuilder sb = new StringBuilder();
			sb.append(sql);
			sb.append(" AND ( ");
			for (int i = 0; i < childGroups.size(); i++) {
				sb.append("name");
				sb.append(" = ");
				sb.append("'");
				sb.append(AppUtils.escapeQuotes(childGroups.get(i)));
				sb.append("' ");

				int listSize = childGroups.size();
				if (i + 1 < listSize) {
					sb.append(" OR ");
				}
			}
			sb.append(" )");
			sql = sb.toString();
		}

		sql += " ORDER BY name asc ";
		AppUtils.logDebug("customer group sql:: " + sql);
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			list.add("All Group");
			if (cursor.moveToFirst()) {
				do {
					String spinnerData = cursor.getString(0);
					list.add(spinnerData);
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, list);
	}

	/**
	 * Same query choice as groupAdapterFor, returned as RecordItems numbered from 1 in name order,
	 * with 'All' as id '0' first only when names exist; unlike debtorGroupList there is no
	 * 'Others' entry.
	 */
	public ArrayList<RecordItem> groupListFor(SQLiteDatabase readableDb, boolean checkRights) {
		ArrayList<RecordItem> list = new ArrayList<>();


		boolean isOthersAllowed = groupSettings.isTypeAvailable(this.readableDb, "o_group");
		boolean onlyCreditors = groupSettings.isTypeAvailable(this.readableDb, "c_group");
		boolean onlyDebtors = groupSettings.isTypeAvailable(this.readableDb, "group");

		if (checkRights) {
			childGroups = groupSettings.getAllocatedGroupNames(readableDb, this.readableDb);
		} else {
			childGroups = groupSettings.getAllocatedGroups(this.readableDb);
		}


		String sql = "select distinct name from groups where  ( primary_group ='Sundry Debtors' or primary_group ='Sundry Creditors' ) ";

		if (checkRights) {

			if (isOthersAllowed) {
				sql = "select distinct name from groups  where  primary_group !='' ";

			} else {
				if (onlyCreditors) {
					if (!onlyDebtors) {
						sql = "select distinct name from groups where  primary_group ='Sundry Creditors'  ";
					}
				} else {
					sql = "select distinct name from groups where  primary_group ='Sundry Debtors' ";
				}

			}

		}
		if (childGroups.size() > 0) {
			StringBuilder sb = new StringBuilder();
			sb.append(sql);
			sb.append(" AND ( ");
			for (int i = 0; i < childGroups.size(); i++) {
				sb.append("name");
				sb.append(" = ");
				sb.append("'");
				sb.append(AppUtils.escapeQuotes(childGroups.get(i)));
				sb.append("' ");

				int listSize = childGroups.size();
				if (i + 1 < listSize) {
					sb.append(" OR ");
				}
			}
			sb.append(" )");
			sql = sb.toString();
		}

		sql += " ORDER BY name asc ";
		AppUtils.logDebug("customer group sql:: " + sql);
		Cursor cursor = database.rawQuery(sql, null);
		if (cursor.getCount() > 0) {
			list.add(0, new RecordItem("All", "0", null, true));
			if (cursor.moveToFirst()) {
				int index = 1;
				do {
					String spinnerData = cursor.getString(0);

					RecordItem group = new RecordItem(spinnerData, String.valueOf(index), null, true);
					list.add(group);
					index += 1;
				} while (cursor.moveToNext());
			}
		}
		cursor.close();


		return list;
	}

	/**
	 * Same as ledgerGroupAdapter but with 'All Group' first whenever the query returns rows.
	 */
	public ArrayAdapter ledgerGroupAdapterWithAll(SQLiteDatabase readableDb, Context context) {
		ArrayList<String> list = new ArrayList<String>();
		String sql = "select distinct cus_group from ledger where  ( primary_group ='Sundry Debtors' or primary_group ='Sundry Creditors' ) ";
		AppUtils.logDebug("getLedgerGroups:: " + sql);
		Cursor cursor = readableDb.rawQuery(sql, null);

		if (cursor.getCount() > 0) {
			list.add("All Group");
			if (cursor.moveToFirst()) {
				do {
					String spinnerData = cursor.getString(0);
					list.add(spinnerData);
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		return new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, list);
	}

	/**
	 * Most recent non-cancelled Sales voucher date for a party name, reading at most one row
	 * through the limit argument; with no voucher or an empty date, the default set below is
	 * returned.
	 */
	public String lastSalesDate(String customerName) {

		Cursor cursor = database.query("vouchers", new String[]{"vch_date"},
				"name=? and vouc_parent = 'Sales'  AND is_cancelled =? ",
				new String[]{customerName, "0"}, null, null,
				"vch_date DESC", "1");
		String mLastSalesDate = "1970-01-01";

		if (cursor.getCount() > 0) {

			if (cursor.moveToFirst()) {
				do {
					if (cursor.getString(0) != null && !cursor.getString(0).equals("")) {
						mLastSalesDate = cursor.getString(0);
					}

					// Returns on the first row, which the vch_date DESC order makes the latest.
					cursor.close();
					return mLastSalesDate;
				} while (cursor.moveToNext());

			}
		}
		cursor.close();

		return mLastSalesDate;
	}


	/**
	 * Latest voucher date for a party id through voucher_ledger, leaving out Sales Order and
	 * Purchase Order vouchers; null when nothing matches.
	 */
	public String maxVoucherDateForParty(String mLedger) {

		String mVoucherDate = null;

		String sql = "select  max(vouchers.vch_date) from vouchers \n" +
				"inner join voucher_ledger on voucher_ledger.master_id = vouchers.master_id \n" +
				"WHERE voucher_ledger.party_id = ? and vouchers.vouc_parent  !='Sales Order' and vouchers.vouc_parent  !='Purchase Order' ";
		Cursor cursor = database.rawQuery(sql, new String[]{mLedger});

		if (cursor.getCount() > 0) {

			if (cursor.moveToFirst()) {
				do {
					mVoucherDate = cursor.getString(0);
				} while (cursor.moveToNext());

			}
		}
		cursor.close();
		AppUtils.logDebug("getMaxVchDate:: " + mVoucherDate);
		return mVoucherDate;
	}


	/**
	 * Local date two days back in yyyy-MM-dd, the cutoff for balanceUpToDate.
	 */
	private String twoDaysAgoDate() {

		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -2);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

		return sdf.format(c.getTime());
	}

	/**
	 * Sum of l_amt for a ledger name and voucher parent over vouchers dated up to two days ago.
	 * ifnull turns no match into 0, and the aggregate yields one row, so the result is the amount,
	 * the cutoff date and today joined by '/', for example '4500' followed by the two dates.
	 */
	public String balanceUpToDate(String vouc_parent, String mLedger) {

		String twoDaysAgo = twoDaysAgoDate();
		String todayDateS = todayDate();

		String balanceText = null;

		String sql = "SELECT cast( ifnull(sum(vl.l_amt),0) as varchar )  as mamt from vouchers as v \n" +
				"inner join voucher_ledger as vl on \n" +
				"v.master_id = vl.master_id\n" +
				"where vl.l_name=? and v.vouc_parent=? \n" +
				"and v.vch_date <= ?  ";
		Cursor cursor = database.rawQuery(sql, new String[]{mLedger, vouc_parent, twoDaysAgo});
		if (cursor != null) {
			if (cursor.getCount() > 0) {

				if (cursor.moveToFirst()) {
					do {
						// yyyy-MM-dd dates contain no '/', so a caller splitting on '/' gets
						// exactly three parts.
						balanceText = cursor.getString(0) + "/" + twoDaysAgo + "/" + todayDateS;
					} while (cursor.moveToNext());
				}
			}
			cursor.close();
		}

		return balanceText;
	}

	/**
	 * Reads from the passed database; true when the ledger with this master id is under Sundry
	 * Debtors or Sundry Creditors in exact case. With several rows the last decides, and no row
	 * gives false.
	 */
	public boolean isSundryLedger(SQLiteDatabase readableDb, String masterId) {
		boolean isSundryLedger = false;
		Cursor cursor = readableDb.query("ledger", new String[]{"primary_group"},
				"master_id=?", new String[]{masterId}, null, null, null);

		if (cursor.getCount() > 0) {

			if (cursor.moveToFirst()) {
				do {
					String group = cursor.getString(0);
					isSundryLedger = group.equals("Sundry Debtors")
							|| group.equals("Sundry Creditors");


				} while (cursor.moveToNext());
			}
		}
		cursor.close();

		return isSundryLedger;
	}

	/**
	 * True when any ledger in the group has primary group 'sundry creditors' in any letter case; a
	 * group without ledgers gives false.
	 */
	public boolean isCreditorGroup(SQLiteDatabase readableDb, String groupName) {
		boolean isCreditorGroup = false;
		Cursor cursor = readableDb.query("ledger", new String[]{"primary_group"},
				"cus_group=?", new String[]{groupName}, null, null, null);

		if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
			isCreditorGroup = false;
			do {
				if (cursor.getString(0).toLowerCase().equals("sundry creditors")) {
					isCreditorGroup = true;
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		return isCreditorGroup;
	}

	/**
	 * Bank fields for a ledger master id: each matching row adds five values to the list, and the
	 * same values are also left in the five AppConstants fields set here.
	 */
	public List<String> bankDetails(String masterId) {
		List<String> list = new ArrayList<>();
		// Reset first so an unknown master id leaves these fields null and returns an empty list
		// instead of keeping a previous ledger's values.
		AppConstants.baseUrl = null;
		AppConstants.companyGuid = null;
		AppConstants.selectedCompany = null;
		AppConstants.currentDate = null;
		AppConstants.dateFormatPattern = null;
		AppConstants.defaultVoucherType = null;
		Cursor cursor = database.query("ledger", new String[]{"cus_name", "bank_holder_name", "bank_acc_no", "bank_ifs_code", "bank_branch"},
				"master_id=?", new String[]{masterId}, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {

			if (cursor.moveToFirst()) {
				do {

					// Empty values are stored as a single space
					AppConstants.baseUrl = cursor.getString(0) != null && !cursor.getString(0).equals("") ? cursor.getString(0) : " ";
					AppConstants.companyGuid = cursor.getString(1) != null && !cursor.getString(1).equals("") ? cursor.getString(1) : " ";
					AppConstants.selectedCompany = cursor.getString(2) != null && !cursor.getString(2).equals("") ? cursor.getString(2) : " ";
					AppConstants.currentDate = cursor.getString(3) != null && !cursor.getString(3).equals("") ? cursor.getString(3) : " ";
					AppConstants.dateFormatPattern = cursor.getString(4) != null && !cursor.getString(4).equals("") ? cursor.getString(4) : " ";

					// Missing values are kept as blanks, so each value stays at the position of
					// its heading (bank name, holder, account number, IFS code, branch).
					list.add(AppConstants.baseUrl);
					list.add(AppConstants.companyGuid);
					list.add(AppConstants.selectedCompany);
					list.add(AppConstants.currentDate);
					list.add(AppConstants.dateFormatPattern);


				} while (cursor.moveToNext());

			}
		}
		if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * Distinct voucher types numbered from 1, with 'All' as id '0' put first in every case. Given
	 * both dates, only vouchers with vch_date between them inclusive count and names are sorted;
	 * if either date is null, all vouchers count and no order is requested.
	 */
	public ArrayList<RecordItem> voucherTypes(String startDate, String endDate) {
		String getVchType;
		String[] args = null;
		ArrayList<RecordItem> list = new ArrayList<>();
		if (startDate != null && endDate != null) {
			getVchType = "select distinct vch_type from vouchers  where vch_date BETWEEN "
					+ "? and ? order by vch_type asc ";
			args = new String[]{startDate, endDate};
		} else
			getVchType = "select distinct vch_type from vouchers ";

		Cursor cursor = database.rawQuery(getVchType, args);

		if (cursor.getCount() > 0) {
			int index = 1;
			if (cursor.moveToFirst()) {
				do {
					String spinnerData = cursor.getString(0);

					list.add(new RecordItem(spinnerData, String.valueOf(index), null, true));
					index += 1;
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		list.add(0, new RecordItem("All", "0", null, true));
		return list;
	}


	/**
	 * True only when this thread does not hold the database lock, the connection is open and
	 * sqlite_sequence has a row. SQLite creates sqlite_sequence only for AUTOINCREMENT tables, so
	 * on a database without one the query throws; that, like a null database, is logged and ends
	 * in false.
	 */
	public boolean isDatabaseReady() {
		Cursor cursor = null;
		try {
			if (!database.isDbLockedByCurrentThread()) {
				if (database.isOpen()) {
					cursor = database.query("sqlite_sequence", new String[]{"name"},
							null, null, null, null,
							null);
				}
			}
		} catch (Exception e) {
			AppUtils.logDebug("why stopped in isHasValue:: " + e.getMessage());
		}
		boolean ready = cursor != null && cursor.getCount() > 0;
		if (cursor != null) {
			cursor.close();
		}
		return ready;
	}

	/**
	 * True when the category equals, case-sensitively, an allocated group or any group below one;
	 * with no allocations it is false. Rewrites childGroups and collectedNames, so callers holding
	 * a collectedNames list must not rely on it afterwards.
	 */
	public boolean isInGroupTree(String category) {

		childGroups = groupSettings.getAllocatedGroups(this.readableDb);
		collectedNames = new ArrayList<>();

		for (int i = 0; i < childGroups.size(); i++) {
			collectChildGroups(childGroups.get(i));
		}

		if (collectedNames.contains(category)) {
			return true;
		}

		return false;
	}

	// Adds the group and, recursively, every group below it to collectedNames
	private void collectChildGroups(String groupName) {
		// Depth-first: the parent is added before its children, and each level keeps its cursor
		// open until its children are done. A group that is its own ancestor would recurse without
		// end, so parent links must form a tree.
		collectedNames.add(groupName);

		AppUtils.logDebug("Added Name : " + groupName);
		String sql = "groups";

		Cursor cursor = database.query(sql, new String[]{"name"}, "parent = ?", new String[]{groupName}, null, null, null);
		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					String name = cursor.getString(0);
					collectChildGroups(name);
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
	}

	// Builds an " AND ( cus_group = ... )" filter for the group and its sub-groups
	public String childGroupClause(String groupName) {
		// 'all' and 'others' are matched case-insensitively; 'others' gives " AND ( cus_group  =
		// '0' ) " and null or 'all' give an empty string. Example: North with child North-East
		// gives " AND ( cus_group = 'North' OR cus_group = 'North-East')".
		StringBuilder sb = null;
		if (groupName != null && !groupName.toLowerCase().equals("all") && !groupName.toLowerCase().equals("others")) {
			sb = new StringBuilder();
			collectedNames = new ArrayList<>();
			collectChildGroups(groupName);
			if (collectedNames.size() > 0) {

				sb.append(" AND ( ");
				for (int i = 0; i < collectedNames.size(); i++) {

					int listSize = childGroups.size();
					if (listSize > 0) {

						sb.append("cus_group");
						sb.append(" = ");
						sb.append("'");

						sb.append(AppUtils.escapeQuotes(collectedNames.get(i)));
						sb.append("'");
						if (i + 1 < collectedNames.size()) {
							sb.append(" OR ");
						}
					} else {
						sb.append("cus_group");
						sb.append(" = ");
						sb.append("'");
						sb.append(AppUtils.escapeQuotes(collectedNames.get(i)));
						sb.append("'");

						if (i + 1 < collectedNames.size()) {
							sb.append(" OR ");
						}
					}


				}
				sb.append(")");
			}

		} else if (groupName != null && groupName.toLowerCase().equals("others")) {
			sb = new StringBuilder();
			sb.append(" AND ( cus_group  = '0' ) ");
		}

		String clause = sb == null ? "" : sb.toString();
		AppUtils.logDebug("mChild Groups: " + clause);

		return clause;
	}

	/**
	 * Afterwards the database field still refers to the closed connection, so openDatabase has to
	 * run again before any query method is used.
	 */
	public void closeDatabase() {
		try {
			// Only the company database is closed. readableDb comes from the shared
			// ValdeLixDatabaseHelper instance and stays open.
			if (companyDb != null) {
				if (database != null && database.isOpen())
					database.close();
				AppUtils.logDebug("DB CLosed");
			}
		} catch (Exception e) {
			AppUtils.logDebug("Failed to close db causing " + e.getMessage());
		}

	}

	/** Group (ledger.cus_group) of the named ledger, or null when there is no such ledger. */
	public String resolveAccountGroup(String ledgerName) {
		// When several ledgers share the name, the first row returned decides; the cursor is
		// closed on both paths.
		String group = null;
		Cursor cursor = database.query("ledger", new String[]{"cus_group"}, "cus_name=?", new String[]{ledgerName}, null, null, null);
		if (cursor.moveToFirst()) {
			group = cursor.getString(0);
		}
		cursor.close();
		return group;
	}
}
