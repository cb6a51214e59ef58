/*
 * Builds dashboard totals and outstanding-balance listings from an accounting company database and
 * maps the result rows into RecordItem and ReminderRow objects. The constructor opens the app
 * database and reads from settings which company database is active. It keeps a handle to that
 * database as cacheDb and loads the outstanding detail mode. Later queries read cacheDb, a
 * database the caller passes in, or a handle opened per call. Most methods first reload
 * selectedGroups from settings, expand group names into the shared groupChain list through the
 * recursive collect methods, and splice the names into SQL text as quoted OR or IN lists. Range
 * words ('all', 'overall', 'comeall', 'from/to' or one date) pick date conditions on due_date when
 * the stored view-by preference is '0' and on bill_date when it is '1', and a minus sign in an
 * amount's text marks the receivable (Dr) side.
 */
package valdelix.data;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.valdelix.R;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import valdelix.AppUtils;
import valdelix.ReminderRow;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.model.RecordItem;

/**
 * Instances keep mutable state (selectedGroups, groupChain, results) that each call overwrites, so
 * concurrent calls on one instance would interleave their group lists and query text.
 */
public class OutstandingDataSource {

	// Database fields
	SQLiteDatabase writableDb, readableDb;
	/**
	 * App-level helper from getInstance; its readable and writable handles serve the settings
	 * lookups, while ledger and voucher data are read from cacheDb.
	 */
	ValdeLixDatabaseHelper appDb;
	/**
	 * Settings helper that supplies the active company database name, allocated groups, menu
	 * rights and book dates; each call receives readableDb or cacheDb as its handle.
	 */
	CompanyDatabaseHelper settings;
	/**
	 * Company database opened in the constructor; it stays null if opening threw SQLException, and
	 * getGroupName reopens it when it has been closed.
	 */
	SQLiteDatabase cacheDb;
	DbHelper cacheHelper;
	/**
	 * Used for the view-by SharedPreferences and string resources read by the outstanding queries.
	 */
	Context context;
	/**
	 * '0' makes getSummaryForType sum bill balances from voucher_bal and '1' sum ledger closing
	 * balances; the constructor falls back to '1' when nothing is stored.
	 */
	String detailMode = null;

	/**
	 * The list returned by getRowsByType and getCreditRowsByType; the constructor starts it empty
	 * and only the receivable and payable dispatches replace it.
	 */
	ArrayList<RecordItem> results;
	/**
	 * Allocated groups reloaded from settings at the start of most methods; an empty list means no
	 * restriction by allocation.
	 */
	List<String> selectedGroups;
	/**
	 * Scratch list that collectGroups and collectItemGroups append to; callers replace it with a
	 * new list before collecting, otherwise names from an earlier expansion would remain in the
	 * next filter.
	 */
	ArrayList<String> groupChain;

	/**
	 * Order matters here: the app database must be open before settings can name the active
	 * company database, and the company helper is created from that name. Any exception in this
	 * block is caught, so a failed step leaves the fields after it null and the failure only
	 * surfaces on first use.
	 */
	public OutstandingDataSource(Context context) {
		try {
			this.context = context;
			settings = new CompanyDatabaseHelper(context);
			appDb = ValdeLixDatabaseHelper.getInstance(context);
			readableDb = appDb.getReadableDatabase();
			writableDb = appDb.getWritableDatabase();
			// The company database is chosen by the name that settings reads from the app
			// database.
			cacheHelper = DbHelper.create(context,
					settings.getActiveCompanyDb(readableDb));

			// A failure to open is ignored so that the lists and the detail mode below still get
			// initialised.
			try {
				cacheDb = cacheHelper.getReadableDatabase();
			} catch (SQLException ignored) {
			}

			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",
					Locale.getDefault());
			results = new ArrayList<>();
			selectedGroups = new ArrayList<>();
			groupChain = new ArrayList<>();
			// The setting may be absent, in which case '1' (ledger closing balances) is used.
			detailMode = settings.getSettingsValue(readableDb, writableDb, "SETTINGS_OUTSTANDING_DETAILED_BY");
			if (detailMode == null) {
				detailMode = "1";
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Prefixes the column only for the alias 'vb': ('vb', 'name') gives 'vb.name' and ('',
	 * 'cus_name') gives 'cus_name'. A null qualifier returns null, which later string
	 * concatenation writes into the SQL as the text null.
	 */
	private String qualifyColumn(String qualifier, String column) {
		String qualifiedColumn = null;
		if (qualifier != null) {
			if (qualifier.equals("vb")) {
				qualifiedColumn = qualifier + "." + column;
			} else {
				qualifiedColumn = column;
			}
		}
		return qualifiedColumn;
	}

	/**
	 * Depth-first walk of the groups table by parent name: the group is added first, then each
	 * child followed by its own descendants, so groupChain always gains at least the given name.
	 * For North with children East and West the list grows by North, East, West, in cursor order.
	 * There is no visited set, so the walk relies on the parent links having no cycle; names are
	 * bound as query arguments.
	 */
	private void collectGroups(String groupName) {
		groupChain.add(groupName);
		Cursor childCursor = cacheDb.query("groups",
				new String[] { "name" },
				"parent = ?", new String[] { groupName },
				null, null, null);
		// The count check guards the do-while so a group without children skips the loop; the
		// cursor is closed on both paths before returning.
		if (childCursor.getCount() > 0 && childCursor.moveToFirst()) {
			do {
				String childName = childCursor.getString(0);
				collectGroups(childName);
			} while (childCursor.moveToNext());
		}
		childCursor.close();
	}

	/**
	 * Same depth-first expansion as collectGroups but over the item_group table, used for stock
	 * item filters; it appends to the same groupChain list.
	 */
	private void collectItemGroups(String groupName) {
		groupChain.add(groupName);
		Cursor childCursor = cacheDb.query("item_group",
				new String[] { "name" },
				"parent = ?", new String[] { groupName },
				null, null, null);
		if (childCursor.getCount() > 0 && childCursor.moveToFirst()) {
			do {
				String childName = childCursor.getString(0);
				collectItemGroups(childName);
			} while (childCursor.moveToNext());
		}
		childCursor.close();
	}

	/**
	 * Returns " AND (parent = ... OR ...) " for the allocated groups and their subgroups. Callers
	 * check that selectedGroups is not empty.
	 */
	private String buildAllocatedParentFilter() {
		// Example: allocated groups North (child East) and South give " AND (parent = 'North' OR
		// parent = 'East' OR parent = 'South') ". Because collectGroups always adds its argument,
		// the list is never empty when selectedGroups is not, so the parentheses always hold at
		// least one term.
		groupChain = new ArrayList<>();
		for (int i = 0; i < selectedGroups.size(); i++) {
			collectGroups(selectedGroups.get(i));
		}
		StringBuilder str = new StringBuilder(" AND (");
		for (int i = 0; i < groupChain.size(); i++) {
			str.append("parent").append(" = ");
			str.append("'").append(AppUtils.escapeQuotes(groupChain.get(i))).append("'");
			if (i + 1 < groupChain.size()) {
				str.append(" OR ");
			}
		}
		str.append(") ");
		return str.toString();
	}

	/**
	 * Builds a ledger-level outstanding query over Sundry Debtors and Sundry Creditors ledgers
	 * whose closing_balance is not a zero spelling. 'receivable' keeps balances containing a minus
	 * sign and 'payable' those without. A groupFilter other than 'all' limits cus_group to that
	 * group's subtree, and 'all' limits it to the allocated subtrees when any groups are
	 * allocated.
	 */
	private String buildLedgerQuery(String type, String groupFilter) {
		// Reloaded here because the 'all' branch below depends on the current allocation.
		selectedGroups = settings.getAllocatedGroups(readableDb);
		String query = "SELECT  cus_name,closing_balance,master_id from ledger where closing_balance ";

		if (type.equals("receivable")) {
			query = query + " like '%-%' ";
		} else if (type.equals("payable")) {
			query = query + " not like '%-%' ";
		}

		// closing_balance is compared as text, so zero is excluded by listing its spellings; only
		// the exact forms written here count as zero.
		query = query
				+ " and (primary_group  like '%Sundry Creditors%' or primary_group like '%Sundry Debtors%')"
				+ " and closing_balance!='0' and closing_balance!='0.00' and closing_balance!='0.0'"
				+ " and closing_balance!='-0' and closing_balance!='-0.00' and closing_balance!='-0.0'"
				+ " and closing_balance!='' ";

		StringBuilder groupCondition = null;
		// A specific group: its whole subtree is matched on cus_group. For example, North with
		// child East gives " and (cus_group = 'North' OR cus_group = 'East')".
		if (!groupFilter.equals("all")) {
			groupCondition = new StringBuilder();
			groupChain = new ArrayList<>();
			collectGroups(groupFilter);
			if (groupChain.size() > 0) {
				groupCondition.append(" and (");
				for (int i = 0; i < groupChain.size(); i++) {
					groupCondition.append("cus_group").append(" = ");
					groupCondition.append("'").append(AppUtils.escapeQuotes(groupChain.get(i)))
							.append("'");
					if (i + 1 < groupChain.size()) {
						groupCondition.append(" OR ");
					} else {
						groupCondition.append(")");
					}
				}
			}
		} else {
			// For 'all', the allocated groups' subtrees are matched; with nothing allocated
			// groupCondition becomes null and no group restriction is added.
			groupCondition = new StringBuilder();
			if (selectedGroups.size() > 0) {
				groupChain = new ArrayList<>();
				for (int i = 0; i < selectedGroups.size(); i++) {
					collectGroups(selectedGroups.get(i));
				}
			}
			if (selectedGroups.size() > 0) {
				if (groupChain.size() > 0) {
					groupCondition.append(" AND (");
					for (int i = 0; i < groupChain.size(); i++) {
						groupCondition.append("cus_group").append(" = ");
						groupCondition.append("'")
								.append(AppUtils.escapeQuotes(groupChain.get(i)))
								.append("'");
						if (i + 1 < groupChain.size()) {
							groupCondition.append(" OR ");
						} else {
							groupCondition.append(") ");
						}
					}
				}
				query = query + groupCondition;
			} else {
				groupCondition = null;
			}
		}

		// Strips a connector left just before a closing parenthesis, turning "OR )" or "AND )"
		// into ")", before the condition is appended.
		if (groupCondition != null
				&& !groupCondition.toString().equals("")) {
			query = query
					+ (groupCondition.toString().contains("OR )")
							? groupCondition.toString().replace("OR )", ")")
							: groupCondition.toString().contains("AND )")
									? groupCondition.toString().replace("AND )", ")")
									: groupCondition.toString());
		}

		return query;
	}

	/**
	 * Returns the tail of a bill or ledger query: an optional party-group subquery, a date
	 * condition and an ordering. tableAlias 'vb' qualifies the name column and '' leaves it bare.
	 * The type argument receives the caller's value mode: 'all' orders by due_date or bill_date
	 * according to viewBy, and 'name' appends GROUP BY on the name column, which turns the
	 * caller's SUM into a per-party total.
	 */
	private String buildBillFilter(String type, String groupFilter,
			String rangeFilter, String viewBy, String nameColumn,
			String tableAlias, int status) {
		AppUtils.logDebug("mCusName::: " + nameColumn);
		AppUtils.logDebug("prefix::: " + tableAlias);
		AppUtils.logDebug("finalExecution range::: " + rangeFilter);
		String result = "";
		String col;

		// Keeps only parties whose ledger cus_group lies in the group's subtree. For North with
		// child East and alias 'vb' this yields " AND (vb.name in (SELECT cus_name FROM ledger
		// where  (cus_group = 'North' OR cus_group = 'East')  )) ".
		if (groupFilter != null && !groupFilter.equals("all")) {
			col = qualifyColumn(tableAlias, nameColumn);
			result = result
					+ " AND ("
					+ col
					+ " in (SELECT cus_name FROM ledger where ";

			StringBuilder groupCondition = new StringBuilder();
			groupChain = new ArrayList<>();
			collectGroups(groupFilter);
			if (groupChain.size() > 0) {
				groupCondition.append(" (");
				for (int i = 0; i < groupChain.size(); i++) {
					groupCondition.append("cus_group").append(" = ");
					groupCondition.append("'").append(AppUtils.escapeQuotes(groupChain.get(i)))
							.append("'");
					if (i + 1 < groupChain.size()) {
						groupCondition.append(" OR ");
					}
				}
				groupCondition.append(")");
			} else {
				groupCondition = null;
			}

			if (groupCondition != null
					&& !groupCondition.toString().equals("")) {
				result = result
						+ (groupCondition.toString().contains("OR )")
								? groupCondition.toString().replace("OR )", ")")
								: groupCondition.toString().contains("AND )")
										? groupCondition.toString().replace("AND )", ")")
										: groupCondition.toString());
			}

			result = result + "  )) ";
		}

		// viewBy '0' tests due_date and '1' tests bill_date. 'overall' keeps dates up to today and
		// 'comeall' keeps dates after today. 'from/to' keeps dates between the two parts when
		// status is 0 and up to 'to' otherwise. Any other text is used as an upper bound. A viewBy
		// other than '0' or '1' adds no date condition.
		if (rangeFilter != null && !rangeFilter.equals("all")) {
			if (viewBy != null && viewBy.equals("0")) {
				if (rangeFilter.equals("overall")) {
					result = result + " AND  vb.due_date <= date() ";
				} else if (!rangeFilter.equals("comeall")) {
					if (rangeFilter.contains("/")) {
						// split('/') drops trailing empty parts, so text such as 'from/' yields
						// one element and dates[1] throws ArrayIndexOutOfBoundsException.
						String[] dates = rangeFilter.split("/");
						if (status == 0) {
							result = result + " AND  due_date BETWEEN '"
									+ dates[0] + "' AND '" + dates[1] + "' ";
						} else {
							result = result + " AND  vb.due_date<= '"
									+ dates[1] + "' ";
						}
					} else {
						result = result + " AND  vb.due_date <= '"
								+ rangeFilter + "' ";
					}
				} else {
					result = result + " AND  vb.due_date > date() ";
				}
			} else if (viewBy != null && viewBy.equals("1")) {
				if (rangeFilter.equals("overall")) {
					result = result + " AND  vb.bill_date <= date() ";
				} else if (!rangeFilter.equals("comeall")) {
					if (rangeFilter.contains("/")) {
						String[] dates = rangeFilter.split("/");
						if (status == 0) {
							result = result + " AND  vb.bill_date BETWEEN '"
									+ dates[0] + "' AND '" + dates[1] + "' ";
						} else {
							result = result + " AND  vb.bill_date<= '"
									+ dates[1] + "' ";
						}
					} else {
						result = result + " AND  vb.bill_date <= '"
								+ rangeFilter + "' ";
					}
				} else {
					result = result + " AND  vb.bill_date > date() ";
				}
			}
		}

		// Types other than 'all' and 'name' add neither ORDER BY nor GROUP BY.
		if (type.equals("all")) {
			if (viewBy != null && viewBy.equals("0")) {
				result = result + " ORDER BY due_date ASC ";
			} else if (viewBy != null && viewBy.equals("1")) {
				result = result + " ORDER BY bill_date ASC ";
			}
		} else if (type.equals("name")) {
			col = qualifyColumn(tableAlias, nameColumn);
			result = result + " GROUP BY " + col + " ORDER BY " + col
					+ " ASC ";
		}

		return result;

	}

	/**
	 * Same structure as buildBillFilter but without table aliases. The group subquery tests the
	 * column passed as dateColumn (callers pass 'name') against ledger names, and a 'from/to'
	 * range keeps only dates up to 'to', whatever the caller's status. With type 'name' it appends
	 * GROUP BY and ORDER BY on that column, which makes the SUM and AVG in
	 * getCreditOutstandingRows per party.
	 */
	private String buildDateFilter(String type, String groupFilter,
			String rangeFilter, String viewBy, String dateColumn) {
		AppUtils.logDebug("type::: " + type);
		AppUtils.logDebug("group:: " + groupFilter);
		AppUtils.logDebug("range:: " + rangeFilter);
		AppUtils.logDebug("s::: " + viewBy);
		String result = "";

		if (groupFilter != null && !groupFilter.equals("all")) {
			result = result
					+ " AND ("
					+ dateColumn
					+ " in (SELECT cus_name FROM ledger where ";

			StringBuilder groupCondition = new StringBuilder();
			groupChain = new ArrayList<>();
			collectGroups(groupFilter);
			if (groupChain.size() > 0) {
				groupCondition.append(" (");
				for (int i = 0; i < groupChain.size(); i++) {
					groupCondition.append("cus_group").append(" = ");
					groupCondition.append("'").append(AppUtils.escapeQuotes(groupChain.get(i)))
							.append("'");
					if (i + 1 < groupChain.size()) {
						groupCondition.append(" OR ");
					}
				}
				groupCondition.append(")");
			} else {
				groupCondition = null;
			}

			if (groupCondition != null
					&& !groupCondition.toString().equals("")) {
				result = result
						+ (groupCondition.toString().contains("OR )")
								? groupCondition.toString().replace("OR )", ")")
								: groupCondition.toString().contains("AND )")
										? groupCondition.toString().replace("AND )", ")")
										: groupCondition.toString());
			}

			result = result + "  )) ";
		}

		// The unqualified due_date and bill_date refer to voucher_bal, the only table in the
		// queries this text is appended to.
		if (rangeFilter != null && !rangeFilter.equals("all")) {
			if (viewBy != null && viewBy.equals("0")) {
				if (rangeFilter.equals("overall")) {
					result = result + " AND  due_date <= date() ";
				} else if (!rangeFilter.equals("comeall")) {
					if (rangeFilter.contains("/")) {
						String[] dates = rangeFilter.split("/");
						result = result + " AND  due_date<= '" + dates[1]
								+ "' ";
					} else {
						result = result + " AND  due_date <= '" + rangeFilter
								+ "' ";
					}
				} else {
					result = result + " AND  due_date > date() ";
				}
			} else if (viewBy != null && viewBy.equals("1")) {
				if (rangeFilter.equals("overall")) {
					result = result + " AND  bill_date <= date() ";
				} else if (!rangeFilter.equals("comeall")) {
					if (rangeFilter.contains("/")) {
						String[] dates = rangeFilter.split("/");
						result = result + " AND  bill_date <= '" + dates[1]
								+ "' ";
					} else {
						result = result + " AND  bill_date <= '" + rangeFilter
								+ "' ";
					}
				} else {
					result = result + " AND  bill_date > date() ";
				}
			}
		}

		if (type.equals("all")) {
			if (viewBy != null && viewBy.equals("0")) {
				result = result + " ORDER BY due_date ASC ";
			} else if (viewBy != null && viewBy.equals("1")) {
				result = result + " ORDER BY bill_date ASC ";
			}
		} else if (type.equals("name")) {
			result = result + " GROUP BY " + dateColumn + " ORDER BY "
					+ dateColumn + " ASC ";
		}

		return result;

	}

	/**
	 * True when any voucher_bal row for the party has a minus sign in pending_balance, the same
	 * mark used for receivable bills elsewhere in this class. The name is bound as an argument,
	 * and a null cursor counts as no match.
	 */
	public boolean hasDebitBalance(String name) {
		Cursor cursor = cacheDb.rawQuery(
				"SELECT pending_balance from voucher_bal where name =? and pending_balance like '%-%' ",
				new String[] { name });
		boolean found = cursor != null && cursor.getCount() > 0;
		if (cursor != null) {
			cursor.close();
		}
		return found;
	}

	/**
	 * Sums amt of uncancelled Credit Note vouchers dated within the inclusive range. When groups
	 * are allocated, it limits the sum to vouchers whose parent equals one of them by name,
	 * without expanding subgroups. An aggregate without GROUP BY returns one row and ifnull turns
	 * an empty sum into 0, so '0' comes back when nothing matches. The dates are compared as text
	 * and so must share vch_date's format.
	 */
	public String sumCreditNotes(String fromDate, String toDate) {

		selectedGroups = settings.getAllocatedGroups(readableDb);
		String sql = "SELECT cast(ifnull(SUM(amt) , 0) as varchar) as amt "
				+ "  FROM vouchers WHERE  vch_date"
				+ " BETWEEN '" + fromDate + "' AND '" + toDate
				+ "' AND vouc_parent = 'Credit Note'  AND is_cancelled ='0'  ";

		// Allocated North and South give " AND ( parent = 'North'  OR parent = 'South'  )".
		if (selectedGroups.size() > 0) {
			sql += " AND ( ";
			for (int i = 0; i < selectedGroups.size(); i++) {
				sql += "parent = '" + AppUtils.escapeQuotes(selectedGroups.get(i))
						+ "' ";
				if (i + 1 < selectedGroups.size()) {
					sql += " OR ";
				}

			}
			sql += " )";

		}

		Cursor cursor = cacheDb.rawQuery(sql, null);

		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			String value = cursor.getString(0);
			cursor.close();
			return value;
		}
		cursor.close();

		return null;
	}

	/**
	 * Returns one ReminderRow per dashboard type, following the user's menu rights or the default
	 * type list.
	 */
	public ArrayList<ReminderRow> getSummaries(String fromDate, String toDate) {
		return buildSummaries(fromDate, toDate);
	}

	/**
	 * Same as sumCreditNotes for Debit Note vouchers; the summed text keeps any minus sign.
	 */
	public String sumDebitNotes(String fromDate, String toDate) {
		selectedGroups = settings.getAllocatedGroups(readableDb);
		String sql = "SELECT cast (ifnull(SUM(amt) , 0) as varchar ) as amt "
				+ " FROM vouchers WHERE  vch_date"
				+ " BETWEEN '" + fromDate + "' AND '" + toDate
				+ "' AND vouc_parent = 'Debit Note'  AND is_cancelled ='0'  ";

		if (selectedGroups.size() > 0) {
			sql += " AND ( ";
			for (int i = 0; i < selectedGroups.size(); i++) {
				sql += "parent = '"
						+ AppUtils.escapeQuotes(selectedGroups.get(i)) + "' ";
				if (i + 1 < selectedGroups.size()) {
					sql = sql + " OR ";
				}
			}
			sql = sql + " )";
		}

		Cursor cursor = cacheDb.rawQuery(sql, null);

		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			String value = cursor.getString(0);
			cursor.close();
			return value;
		}
		cursor.close();

		return null;
	}

	/**
	 * Generalises the two sums above to any vouc_parent value and then returns the magnitude, so
	 * '-1500.00' becomes '1500.00'.
	 */
	public String sumVouchersByParent(String fromDate, String toDate,
			String voucType) {
		selectedGroups = settings.getAllocatedGroups(readableDb);
		String sql = "SELECT cast(ifnull(SUM(amt) , 0) as varchar) as amt "
				+ "  FROM vouchers WHERE  vch_date"
				+ " BETWEEN '" + fromDate + "' AND '" + toDate
				+ "' AND vouc_parent = '" + voucType + "'  AND is_cancelled ='0'  ";

		if (selectedGroups.size() > 0) {
			sql = sql + " AND ( ";
			for (int i = 0; i < selectedGroups.size(); i++) {
				sql = sql + "parent = '"
						+ AppUtils.escapeQuotes(selectedGroups.get(i)) + "' ";
				if (i + 1 < selectedGroups.size()) {
					sql = sql + " OR ";
				}
			}
			sql = sql + " )";
		}

		Cursor cursor = cacheDb.rawQuery(sql, null);

		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			String retData = String.valueOf(cursor.getString(0));
			cursor.close();
			// replace removes every '-' in the text; a well-formed number has at most the leading
			// one.
			return retData.startsWith("-") ? retData.replace("-", "") : retData;
		}
		cursor.close();

		return null;
	}

	/**
	 * Totals the closing balances of cash-in-hand, bank account and bank OD ledgers as of toDate.
	 * The query unions three per-ledger parts (opening balance, transactions before fromDate,
	 * transactions inside the period) and sums them per ledger as Closing. For example, opening
	 * 1000, earlier transactions -200 and period transactions 50 give Closing 850. HAVING drops
	 * ledgers whose Closing text is a zero spelling.
	 */
	private BigDecimal sumCashBankBalance(SQLiteDatabase db,
			String fromDate, String toDate) {

		BigDecimal cash_amount = new BigDecimal("0");
		ArrayList<RecordItem> mModel = new ArrayList<RecordItem>();

		BigDecimal ddn = new BigDecimal("0");

		// UNION drops identical rows; rows from different parts can only coincide when all three
		// amounts are zero, so the per-ledger sums are unaffected. lower() makes the primary group
		// match case-insensitive.
		String sql = "with res as (\n"
				+ "    \n"
				+ "    ---Get Ledger Opening Balance\n"
				+ "     SELECT ag.master_id,ag.cus_name,ifnull(ag.opening_balance,0) as OpBal, 0 as DiffTrans , 0 as TransValue,\n"
				+ "      ag.gst_no as gst,ag.cus_group as grp,ag.mobile_no as mob_no,ag.phone_no as ph_no,ag.alias_name as a_name\n"
				+ "      FROM Ledger AS ag\n"
				+ "      WHERE 1=1 "
				+ "  AND  lower(ag.primary_group) IN ('bank accounts','bank od a/c','cash-in-hand' ) "
				+ " GROUP BY ag.master_id,ag.cus_name\n" + "     \n"
				+ "     UNION\n" + "     \n"
				+ "    --Get Total Transaction Value Before the Selected from Date\n"
				+ "     SELECT ag.master_id,ag.cus_name,0 as OpBal,ifnull(sum(sl.l_amt),0) as DiffTrans , 0 as TransValue,\n"
				+ "      ag.gst_no as gst,ag.cus_group as grp,ag.mobile_no as mob_no,ag.phone_no as ph_no,ag.alias_name as a_name\n"
				+ "     FROM vouchers AS s\n"
				+ "    INNER JOIN voucher_ledger AS sl ON s.id = sl.vch_id AND sl.master_id  = s.master_id  \n"
				+ "    INNER JOIN ledger  AS ag ON sl.party_id  = ag.master_id\n"
				+ "     WHERE S.vouc_parent In ('Sales','Purchase','Receipt','Payment','Contra','Journal','Debit Note','Credit Note')   \n"
				+ "     AND s.vch_date < '" + fromDate + "'   "
				+ "AND lower(ag.primary_group) IN ('bank accounts','bank od a/c','cash-in-hand' )  AND s.is_cancelled ='0'  \n"
				+ "     GROUP BY ag.master_id,ag.cus_name\n" + "     \n"
				+ "     UNION\n" + "     \n"
				+ "      --Get Total Transaction Value Between the Selected Period\n"
				+ "     SELECT ag.master_id,ag.cus_name,0 as OpBal,0 as DiffTrans,ifnull(sum(sl.l_amt),0)  as TransValue,\n"
				+ "      ag.gst_no as gst,ag.cus_group as grp,ag.mobile_no as mob_no,ag.phone_no as ph_no,ag.alias_name as a_name\n"
				+ "    FROM vouchers AS s\n"
				+ "    INNER JOIN voucher_ledger AS sl ON s.id = sl.vch_id AND sl.master_id  = s.master_id  \n"
				+ "    INNER JOIN ledger  AS ag ON sl.party_id  = ag.master_id\n"
				+ "     WHERE S.vouc_parent In ('Sales','Purchase','Receipt','Payment','Contra','Journal','Debit Note','Credit Note')\n"
				+ "     AND  (s.vch_date between '" + fromDate + "' and  '"
				+ toDate + "')   "
				+ "AND lower(ag.primary_group) IN ('bank accounts','bank od a/c','cash-in-hand' )    AND s.is_cancelled ='0'  \n"
				+ "     GROUP BY ag.master_id,ag.cus_name\n" + "    \n"
				+ "     )\n" + "    \n"
				+ "    --Sum All the 3 Queries to Get Closing Balance\n"
				+ "     Select  master_id,cus_name,ifnull(SUM(OPBal),0) as OpBal,ifnull(SUM(DiffTrans),0) as DiffTrans,ifnull(Sum(TransValue),0) as TransValue,\n"
				+ "      cast(ifnull(Sum(TransValue),0)+ (ifnull(SUM(OPBal),0) + ifnull(SUM(DiffTrans),0)) as varchar) as  Closing,gst,grp,mob_no, ph_no, a_name\n"
				+ "     FROM res group BY master_id,cus_name "
				+ " HAVING closing!='0' AND  closing!='0.0' AND closing!='0.00' AND closing!='0.000' AND closing!=''  ORDER by Cus_name ASC ";

		// Closing = OpBal + DiffTrans + TransValue

		Cursor cursor = db.rawQuery(sql, null);
		AppUtils.logDebug("CASH/BANK QUERY SQL: " + sql);
		AppUtils.logDebug("CASH/BANK QUERY COUNT: " + cursor.getCount());
		// The RecordItem arguments follow the order name, gst, group, Closing, master_id, phone,
		// alias, mobile, the same order used by getCustomerRows and getLedgerBalanceRows.
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				RecordItem RecordItem = new RecordItem(
						cursor.getString(1), cursor.getString(6), cursor.getString(7),
						cursor.getString(5), cursor.getString(0),cursor.getString(9), cursor.getString(10), cursor.getString(8));
				mModel.add(RecordItem);
			} while (cursor.moveToNext());
		}
		cursor.close();
		AppUtils.logDebug("CASH/BANK QUERY mModel.size(): " + mModel.size());
		if (mModel.size() > 0) {
			for (RecordItem dm : mModel) {

				AppUtils.logDebug("CASH/BANK QUERY dm.get_mValue3(): " + dm.getCity());
				// ddn stays zero, so each step adds only the item's getCity() value; new
				// BigDecimal throws NumberFormatException when that text is not numeric, and the
				// exception reaches the caller.
				cash_amount = cash_amount.add(ddn).add(new BigDecimal(dm.getCity()));

			}

		}

		return cash_amount;

	}

	/**
	 * A non-empty rights list is used in its own order; otherwise the eleven default types below
	 * are used. Each entry goes to getSummaryForType, which returns null for a name it has no case
	 * for, so the list can hold null entries.
	 */
	private ArrayList<ReminderRow> buildSummaries(String fromDate, String toDate) {
		ArrayList<ReminderRow> data = new ArrayList<ReminderRow>();

		List<String> UserRights = settings
				.getDashboardMenuRights(readableDb);

		// These names must match the switch labels in getSummaryForType exactly, including
		// 'cash_bank' and the spaced order and note names.
		String[] MenuIdStr = { "Sales", "Purchase",
				"Receipt", "Payment",
				"Receivable", "Payable", "cash_bank",
				"Sales Order", "Purchase Order",
				"Delivery Note", "Receipt Note" };

		int k = UserRights.size();
		if (k > 0) {
			for (int i = 0; i < UserRights.size(); i++) {
				data.add(getSummaryForType(UserRights.get(i), fromDate, toDate));
			}
		} else {
			for (int i = 0; i < MenuIdStr.length; i++) {
				data.add(getSummaryForType(MenuIdStr[i], fromDate, toDate));
			}
		}

		return data;
	}

	/**
	 * Picks either the ledger-level query from buildLedgerQuery or a bill-wise query over
	 * voucher_bal joined to ledger, then maps the rows. For receivable, the ledger path is used
	 * only when range is 'all' and neither stkGrp nor isBillWise is set. For payable, the
	 * bill-wise path is taken when range is not 'all' or stkGrp is set, and isBillWise plays no
	 * part in the choice.
	 */
	private ArrayList<RecordItem> getOutstandingRows(String key, String value,
			String groupFilter, String mode, String range, String type,
			String mVchtype, boolean stkGrp, boolean isBillWise,
			int status) {

		ArrayList<RecordItem> results = new ArrayList<RecordItem>();
		selectedGroups = settings.getAllocatedGroups(readableDb);

		AppUtils.logDebug("get_value_by_receivable range:: " + range);
		// The preference file name and key are the same string resource; '0' (the default) filters
		// and orders by due_date and '1' by bill_date.
		String viewBy = context.getSharedPreferences(
				context.getResources().getString(R.string.out_view_by),
				Context.MODE_PRIVATE).getString(
				context.getResources().getString(R.string.out_view_by), "0");

		String sql = null;
		if (type.equals("receivable")) {
			if (range.equals("all") && !stkGrp && !isBillWise) {
				sql = buildLedgerQuery(type, groupFilter)
						+ buildBillFilter(value, groupFilter, range, viewBy,
								"cus_name", "", status);
			} else {
				if (value.equals("name")) {
					// Sums bill balances per party; the sum is per name only because
					// buildBillFilter with value 'name' appends GROUP BY vb.name. The join keeps
					// bills whose ledger closing balance is non-empty, not '0' and contains a
					// minus sign.
					sql = "SELECT vb.name, cast( sum(vb.pending_balance) as varchar ) as bal,party_id"
							+ " FROM voucher_bal "
							+ " as vb  INNER JOIN ledger as l on l.cus_name=vb.name where  vb.pending_balance!='0' and l.closing_balance!=''  and l.closing_balance!='0' and  l.closing_balance like '%-%' ";

					StringBuilder str = null;
					if (!groupFilter.equals("all")) {
						str = new StringBuilder();
						groupChain = new ArrayList<>();
						collectGroups(groupFilter);
						if (groupChain.size() > 0) {
							str.append(" and (");
							for (int i = 0; i < groupChain.size(); i++) {
								str.append("vb.parent").append(" = ");
								str.append("'")
										.append(AppUtils.escapeQuotes(groupChain
												.get(i)))
										.append("'");

								if (i + 1 < groupChain.size()) {
									str.append(" OR ");
								} else {
									str.append(")");
								}
							}
						}

					} else {
						str = new StringBuilder();
						if (selectedGroups.size() > 0) {
							groupChain = new ArrayList<>();
							for (int i = 0; i < selectedGroups.size(); i++) {
								collectGroups(selectedGroups.get(i));
							}
						}
						if (selectedGroups.size() > 0) {
							if (groupChain.size() > 0) {
								str.append(" AND (");
								for (int i = 0; i < groupChain.size(); i++) {
									str.append("vb.parent").append(" = ");
									str.append("'")
											.append(AppUtils.escapeQuotes(groupChain
													.get(i)))
											.append("'");

									if (i + 1 < groupChain.size()) {
										str.append(" OR ");
									} else {
										str.append(") ");
									}
								}
							}

							sql = sql + str;

						} else {
							str = null;
						}
					}

					if (str != null && !str.toString().equals("")) {
						sql = sql
								+ (str.toString().contains("OR )")
										? str.toString().replace("OR )", ")")
										: str.toString().contains("AND )")
												? str.toString().replace("AND )", ")")
												: str.toString());
					}

					// A specific voucher type narrows the bills to that vch_type, while 'all'
					// leaves them unfiltered; mVchtype must not be null.
					if (!mVchtype.equals("all")) {
						sql += " and vb.vch_type ='" + AppUtils.escapeQuotes(mVchtype) + "'  ";
					}

					// Alias 'vb' makes buildBillFilter write vb.name and vb-qualified dates,
					// matching the alias in this FROM clause.
					sql += buildBillFilter(value, groupFilter, range, viewBy,
							"name", "vb", status);

				}
			}

		} else if (type.equals("payable")) {
			if (!range.equals("all") || stkGrp) {
				if (value.equals("name")) {

					// Mirror of the receivable bill-wise query; here the ledger join keeps closing
					// balances without a minus sign.
					sql = "SELECT vb.name, cast( sum(vb.pending_balance) as varchar ) as bal,party_id"
							+ " FROM voucher_bal "
							+ " as vb  INNER JOIN ledger as l on l.cus_name=vb.name where  vb.pending_balance!='0' and l.closing_balance!=''  and l.closing_balance!='0' and  l.closing_balance not like '%-%' ";

					StringBuilder str = null;
					if (!groupFilter.equals("all")) {
						str = new StringBuilder();
						groupChain = new ArrayList<>();
						collectGroups(groupFilter);
						if (groupChain.size() > 0) {
							str.append(" and (");
							for (int i = 0; i < groupChain.size(); i++) {
								str.append("vb.parent").append(" = ");
								str.append("'")
										.append(AppUtils.escapeQuotes(groupChain
												.get(i)))
										.append("'");

								if (i + 1 < groupChain.size()) {
									str.append(" OR ");
								} else {
									str.append(")");
								}
							}
						}

					} else {
						str = new StringBuilder();
						if (selectedGroups.size() > 0) {
							groupChain = new ArrayList<>();
							for (int i = 0; i < selectedGroups.size(); i++) {
								collectGroups(selectedGroups.get(i));
							}
						}
						if (selectedGroups.size() > 0) {
							if (groupChain.size() > 0) {
								str.append(" AND (");
								for (int i = 0; i < groupChain.size(); i++) {
									str.append("vb.parent").append(" = ");
									str.append("'")
											.append(AppUtils.escapeQuotes(groupChain
													.get(i)))
											.append("'");

									if (i + 1 < groupChain.size()) {
										str.append(" OR ");
									} else {
										str.append(") ");
									}
								}
							}

							sql = sql + str;

						} else {
							str = null;
						}
					}

					if (str != null && !str.toString().equals("")) {
						sql = sql
								+ (str.toString().contains("OR )")
										? str.toString().replace("OR )", ")")
										: str.toString().contains("AND )")
												? str.toString().replace("AND )", ")")
												: str.toString());
					}

					if (!mVchtype.equals("all")) {
						sql += " and vb.vch_type ='" + AppUtils.escapeQuotes(mVchtype) + "'  ";
					}

					sql += buildBillFilter(value, groupFilter, range, viewBy,
							"name", "vb", status);

				}
			} else {
				sql = buildLedgerQuery(type, groupFilter)
						+ buildBillFilter(value, groupFilter, range, viewBy,
								"cus_name", "", status);
			}
		}

		// Logged before running so the generated text can be inspected when a filter combination
		// misbehaves.
		AppUtils.logDebug("Rec/Pay able query:: " + sql);
		Cursor cursor = cacheDb.rawQuery(sql, null);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				// For value 'name', each row becomes name, summed balance, credit-terms text and
				// column 2 (party_id on the bill path, master_id on the ledger path).
				// getCreditTerms runs one extra ledger query per row.
				if (value.equals("name")) {
					RecordItem RecordItem = new RecordItem(
							cursor.getString(0), cursor.getString(1),
							getCreditTerms(cursor.getString(0)), cursor.getString(2),
							null, null, "");
					results.add(RecordItem);
				} else {
					if (value.equals("all")) {
						RecordItem RecordItem = new RecordItem(
								cursor.getString(4), cursor.getString(2),
								cursor.getString(1), cursor.getString(0),
								cursor.getString(5), cursor.getString(3),
								cursor.getString(6));
						results.add(RecordItem);
					}

				}
			} while (cursor.moveToNext());

		}
		cursor.close();

		return results;

	}

	/**
	 * Bill-wise receivable or payable listing read only from voucher_bal and selected by the sign
	 * of pending_balance. Value 'name' gives one row per party with the summed balance and average
	 * credit days, and value 'all' gives one row per bill. Group filters use the bills' parent
	 * column. Date ranges go through buildDateFilter or the inline blocks, and both keep only the
	 * upper bound of a 'from/to' range.
	 */
	private ArrayList<RecordItem> getCreditOutstandingRows(String key, String value,
			String groupFilter, String cusName, String rangeFilter,
			String type, String mVchtype, boolean stkGrp) {

		ArrayList<RecordItem> results = new ArrayList<RecordItem>();
		selectedGroups = settings
				.getAllocatedGroups(readableDb);
		String viewBy = context.getSharedPreferences(
				context.getResources().getString(R.string.out_view_by),
				Context.MODE_PRIVATE).getString(
				context.getResources().getString(R.string.out_view_by), "0");

		String sql = null;
		if (type.equals("receivable")) {
			if (value.equals("name")) {
				// credit_days is the average of whole-day gaps between due_date and bill_date;
				// bills due 30 and 60 days after billing give 45.0. The aggregates become per
				// party only once buildDateFilter appends GROUP BY name.
				sql = "SELECT name, cast( sum(pending_balance) as varchar ) as bal,"
						+ "avg(Cast ((JulianDay(due_date) - JulianDay( bill_date)) As Integer)) AS credit_days,"
						+ "party_id FROM voucher_bal where  pending_balance  LIKE '%-%' ";

				StringBuilder str = null;
				// A chosen group narrows bills to its subtree by parent; 'all' narrows them to the
				// allocated subtrees, or leaves them unrestricted when nothing is allocated.
				if (!groupFilter.equals("all")) {
					str = new StringBuilder();
					groupChain = new ArrayList<>();
					collectGroups(groupFilter);
					if (groupChain.size() > 0) {
						str.append(" and (");
						for (int i = 0; i < groupChain.size(); i++) {

							str.append("parent").append(" = ");
							str.append("'")
									.append(AppUtils.escapeQuotes(groupChain.get(i)))
									.append("'");

							if (i + 1 < groupChain.size()) {
								str.append(" OR ");
							} else {
								str.append(")");
							}
						}
					}
				} else {
					str = new StringBuilder();
					if (selectedGroups.size() > 0) {
						groupChain = new ArrayList<>();
						for (int i = 0; i < selectedGroups.size(); i++) {
							collectGroups(selectedGroups.get(i));
						}
					}
					if (selectedGroups.size() > 0) {
						if (groupChain.size() > 0) {
							str.append(" AND (");
							for (int i = 0; i < groupChain.size(); i++) {
								str.append("parent").append(" = ");
								str.append("'")
										.append(AppUtils.escapeQuotes(groupChain
												.get(i)))
										.append("'");

								if (i + 1 < groupChain.size()) {
									str.append(" OR ");
								} else {
									str.append(") ");
								}
							}
						}

						sql = sql + str;

					} else {
						str = null;
					}
				}
				if (str != null && !str.toString().equals("")) {

					sql = sql
							+ (str.toString().contains("OR )")
									? str.toString().replace("OR )", ")")
									: str.toString().contains("AND )")
											? str.toString().replace("AND )", ")")
											: str.toString());

				}

				if (!mVchtype.equals("all")) {
					sql += " and vch_type ='"
							+ AppUtils.escapeQuotes(mVchtype) + "'  ";
				}

				sql += buildDateFilter(value, groupFilter, rangeFilter, viewBy,
						"name");

			} else {
				if (value.equals("all")) {
					// Per-bill columns are 0 bill_no, 1 bill_date, 2 pending_balance as text, 3
					// due_date, 4 name, 5 credit_days, 6 vch_type and 7 parent. The JulianDay
					// difference is not cast, so it comes back as a real such as 30.0.
					sql = "SELECT bill_no, bill_date, cast(pending_balance as varchar ), due_date, name,"
							+ " (JulianDay(due_date) - JulianDay(bill_date)) as credit_days, vch_type,parent"
							+ " FROM voucher_bal where  pending_balance  LIKE '%-%' ";

					StringBuilder str = null;
					if (!groupFilter.equals("all")) {
						str = new StringBuilder();
						groupChain = new ArrayList<>();
						collectGroups(groupFilter);
						if (groupChain.size() > 0) {
							str.append(" and (");
							for (int i = 0; i < groupChain.size(); i++) {
								str.append("parent").append(" = ");
								str.append("'")
										.append(AppUtils.escapeQuotes(groupChain
												.get(i)))
										.append("'");

								if (i + 1 < groupChain.size()) {
									str.append(" OR ");
								} else {
									str.append(")");
								}
							}
						}
					} else {
						str = new StringBuilder();
						if (selectedGroups.size() > 0) {
							groupChain = new ArrayList<>();
							for (int i = 0; i < selectedGroups.size(); i++) {
								collectGroups(selectedGroups.get(i));
							}
						}
						if (selectedGroups.size() > 0) {
							if (groupChain.size() > 0) {
								str.append(" AND (");
								for (int i = 0; i < groupChain.size(); i++) {
									str.append("parent").append(" = ");
									str.append("'")
											.append(AppUtils.escapeQuotes(groupChain
													.get(i)))
											.append("'");

									if (i + 1 < groupChain.size()) {
										str.append(" OR ");
									} else {
										str.append(") ");
									}
								}
							}

							sql = sql + str;

						} else {
							str = null;
						}
					}
					if (str != null && !str.toString().equals("")) {
						sql = sql
								+ (str.toString().contains("OR )")
										? str.toString().replace("OR )", ")")
										: str.toString().contains("AND )")
												? str.toString()
														.replace("AND )", ")")
												: str.toString());
					}

					if (!mVchtype.equals("all")) {
						sql += " and vch_type ='"
								+ AppUtils.escapeQuotes(mVchtype) + "' ";
					}

					// The range values mean the same as in buildBillFilter,
					// but a "from/to" range keeps only the upper bound.
					String range = rangeFilter;
					if (range != null && !range.equals("all")) {
						if (viewBy != null && viewBy.equals("0")) {
							if (range.equals("overall")) {
								sql = sql + " AND  due_date <= date() ";

							} else if (!range.equals("comeall")) {
								if (range.contains("/")) {
									String[] dates = range.split("/");
									sql = sql + " AND  due_date<= '" + dates[1] + "' ";
								} else {
									sql = sql + " AND  due_date <= '" + range + "' ";
								}
							} else {
								sql = sql + " AND  due_date > date() ";
							}

						} else if (viewBy != null && viewBy.equals("1")) {
							if (range.equals("overall")) {
								sql = sql + " AND  bill_date <= date() ";
							} else if (!range.equals("comeall")) {
								if (range.contains("/")) {
									String[] dates = range.split("/");
									sql = sql + " AND  bill_date <= '" + dates[1] + "' ";
								} else {
									sql = sql + " AND  bill_date <= '" + range + "' ";
								}
							} else {
								sql = sql + " AND  bill_date > date() ";
							}

						}
					}

					// Bills are listed in order of the viewed date; a viewBy other than '0' or '1'
					// leaves the order to SQLite.
					if (viewBy != null && viewBy.equals("0")) {
						sql = sql + " ORDER BY due_date ASC ";
					} else if (viewBy != null && viewBy.equals("1")) {
						sql = sql + " ORDER BY bill_date ASC ";
					}

				}
			}
		} else if (type.equals("payable")) {
			if (value.equals("name")) {

				// Payable counterpart of the per-party query: bills whose pending_balance has no
				// minus sign.
				sql = "SELECT name, cast( sum(pending_balance) as varchar ) as bal,"
						+ "avg(Cast ((JulianDay(due_date) - JulianDay( bill_date)) As Integer)) AS credit_days,"
						+ "party_id FROM voucher_bal where   pending_balance NOT LIKE '%-%' ";

				StringBuilder str = null;
				if (!groupFilter.equals("all")) {
					str = new StringBuilder();

					groupChain = new ArrayList<>();
					collectGroups(groupFilter);
					if (groupChain.size() > 0) {
						str.append(" and (");
						for (int i = 0; i < groupChain.size(); i++) {
							if (selectedGroups.size() > 0) {

								str.append("parent").append(" = ");
								str.append("'")
										.append(AppUtils.escapeQuotes(groupChain
												.get(i)))
										.append("'");

								if (i + 1 < groupChain.size()) {
									str.append(" OR ");
								}

							} else {
								str.append("parent").append(" = ");
								str.append("'")
										.append(AppUtils.escapeQuotes(groupChain
												.get(i)))
										.append("'");

								if (i + 1 < groupChain.size()) {
									str.append(" OR ");
								}
							}

						}
						str.append(")");

					}
				} else {
					str = new StringBuilder();

					if (selectedGroups.size() > 0) {
						groupChain = new ArrayList<>();
						for (int i = 0; i < selectedGroups.size(); i++) {
							collectGroups(selectedGroups.get(i));
						}
					}

					if (selectedGroups.size() > 0) {
						if (groupChain.size() > 0) {
							str.append(" AND (");
							for (int i = 0; i < groupChain.size(); i++) {
								str.append("parent").append(" = ");
								str.append("'")
										.append(AppUtils.escapeQuotes(groupChain
												.get(i)))
										.append("'");

								if (i + 1 < groupChain.size()) {
									str.append(" OR ");
								} else {
									str.append(") ");
								}
							}
						}

						sql = sql + str;

					} else {
						str = null;
					}
				}

				if (str != null && !str.toString().equals("")) {

					sql = sql
							+ (str.toString().contains("OR )")
									? str.toString().replace("OR )", ")")
									: str.toString().contains("AND )")
											? str.toString().replace("AND )", ")")
											: str.toString());

				}

				if (!mVchtype.equals("all")) {
					sql += " and vch_type ='"
							+ AppUtils.escapeQuotes(mVchtype) + "'  ";
				}

				sql += buildDateFilter(value, groupFilter, rangeFilter, viewBy,
						"name");

			} else {
				if (value.equals("all")) {
					sql = "SELECT bill_no, bill_date, cast( pending_balance as varchar ), due_date, name,"
							+ " (JulianDay(due_date) - JulianDay(bill_date)) as credit_days, vch_type,parent"
							+ " FROM voucher_bal where  pending_balance NOT LIKE '%-%' ";

					StringBuilder str = null;
					if (!groupFilter.equals("all")) {
						str = new StringBuilder();

						groupChain = new ArrayList<>();
						collectGroups(groupFilter);
						if (groupChain.size() > 0) {
							str.append(" and (");
							for (int i = 0; i < groupChain.size(); i++) {
								if (selectedGroups.size() > 0) {
									str.append("parent").append(" = ");

									str.append("'")
											.append(AppUtils.escapeQuotes(groupChain
													.get(i)))
											.append("'");

									if (i + 1 < groupChain.size()) {
										str.append(" OR ");
									}
								} else {
									str.append("parent").append(" = ");

									str.append("'")
											.append(AppUtils.escapeQuotes(groupChain
													.get(i)))
											.append("'");

									if (i + 1 < groupChain.size()) {
										str.append(" OR ");
									}
								}

							}
							str.append(")");

						}
					} else {
						str = new StringBuilder();

						if (selectedGroups.size() > 0) {
							groupChain = new ArrayList<>();
							for (int i = 0; i < selectedGroups.size(); i++) {
								collectGroups(selectedGroups.get(i));
							}
						}

						if (selectedGroups.size() > 0) {
							if (groupChain.size() > 0) {
								str.append(" AND (");
								for (int i = 0; i < groupChain.size(); i++) {
									str.append("parent").append(" = ");
									str.append("'")
											.append(AppUtils.escapeQuotes(groupChain
													.get(i)))
											.append("'");

									if (i + 1 < groupChain.size()) {
										str.append(" OR ");
									} else {
										str.append(") ");
									}
								}
							}

							sql = sql + str;

						} else {
							str = null;
						}
					}
					if (str != null && !str.toString().equals("")) {
						sql = sql
								+ (str.toString().contains("OR )")
										? str.toString().replace("OR )", ")")
										: str.toString().contains("AND )")
												? str.toString()
														.replace("AND )", ")")
												: str.toString());
					}

					if (!mVchtype.equals("all")) {
						sql += " and vch_type ='"
								+ AppUtils.escapeQuotes(mVchtype) + "'  ";
					}

					// Same upper-bound-only range handling as the receivable bill list above.
					String range = rangeFilter;
					if (range != null && !range.equals("all")) {
						if (viewBy != null && viewBy.equals("0")) {
							if (range.equals("overall")) {
								sql = sql + " AND  due_date <= date() ";

							} else if (!range.equals("comeall")) {
								if (range.contains("/")) {
									String[] dates = range.split("/");
									sql = sql + " AND  due_date<= '" + dates[1] + "' ";
								} else {
									sql = sql + " AND  due_date <= '" + range + "' ";
								}
							} else {
								sql = sql + " AND  due_date > date() ";
							}
						} else if (viewBy != null && viewBy.equals("1")) {
							if (range.equals("overall")) {
								sql = sql + " AND  bill_date <= date() ";
							} else if (!range.equals("comeall")) {
								if (range.contains("/")) {
									String[] dates = range.split("/");
									sql = sql + " AND  bill_date <= '" + dates[1] + "' ";
								} else {
									sql = sql + " AND  bill_date <= '" + range + "' ";
								}
							} else {
								sql = sql + " AND  bill_date > date() ";
							}
						}
					}

					if (viewBy != null && viewBy.equals("0")) {
						sql = sql + " ORDER BY due_date ASC ";
					} else if (viewBy != null && viewBy.equals("1")) {
						sql = sql + " ORDER BY bill_date ASC ";
					}

				}
			}
		}
		// Logged before running, like the other outstanding listings.
		AppUtils.logDebug("Rec/Pay able query:: " + sql);
		Cursor cursor = cacheDb.rawQuery(sql, null);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				// Here party_id is column 3 because column 2 holds credit_days. For value 'all',
				// the item gets name, balance, bill_date, bill_no, credit_days, due_date and
				// vch_type from columns 4, 2, 1, 0, 5, 3 and 6, and parent (column 7) is not
				// passed.
				if (value.equals("name")) {
					RecordItem RecordItem = new RecordItem(
							cursor.getString(0), cursor.getString(1),
							getCreditTerms(cursor.getString(0)), cursor.getString(3),
							null, null, "");
					results.add(RecordItem);
				} else {
					if (value.equals("all")) {
						RecordItem RecordItem = new RecordItem(
								cursor.getString(4), cursor.getString(2),
								cursor.getString(1), cursor.getString(0),
								cursor.getString(5), cursor.getString(3),
								cursor.getString(6));
						results.add(RecordItem);
					}

				}
			} while (cursor.moveToNext());

		}
		cursor.close();

		return results;

	}

	/**
	 * Maps type names to codes, but only 5 and 6 (receivable and payable) run a query and replace
	 * the results field; every call returns that field.
	 */
	public ArrayList<RecordItem> getRowsByType(String type, String key, String value,
			String groupFilter, String mode, String range, String mVchtype,
			boolean stkGrp, boolean isBillWise, int status) {

		// Sales, Purchase, Cash & Bank, Receipt & Payment
		int param = -1;
		// A switch on a String throws NullPointerException when type is null.
		switch (type) {
		case "sales":
			param = 0;
			break;
		case "purchase":
			param = 1;
			break;
		case "cash":
			param = 2;
			break;
		case "receipt":
			param = 3;
			break;
		case "payment":
			param = 4;
			break;
		case "receivable":
			param = 5;
			break;
		case "payable":
			param = 6;
			break;
		}
		switch (param) {

		case 5:
		case 6:
			results = getOutstandingRows(key, value, groupFilter, mode,
					range, type, mVchtype, stkGrp, isBillWise, status);
			break;
		}
		return results;
	}

	/**
	 * Dispatches only 'receivable' and 'payable' to getCreditOutstandingRows and returns the
	 * results field, which other types leave as it was.
	 */
	public ArrayList<RecordItem> getCreditRowsByType(String type, String key,
			String value, String groupFilter, String cusName, String rangeFilter,
			String mVchtype, boolean stkGrp) {

		int param = -1;
		switch (type) {
		case "receivable":
			param = 0;
			break;
		case "payable":
			param = 1;
			break;
		}
		switch (param) {

		case 0:
		case 1:
			results = getCreditOutstandingRows(key, value, groupFilter, cusName,
					rangeFilter, type, mVchtype, stkGrp);
			break;
		}
		return results;
	}

	/**
	 * Returns 'credit_days/credit_limit' from the ledger row with this name and puts the literal
	 * 'ti' in place of either part that is null or empty: 30 days and no limit give '30/ti'.
	 * Returns null when no ledger has the name, and with several matches the last row wins.
	 */
	public String getCreditTerms(String name) {
		String returnvalue = null;
		Cursor cursor = cacheDb.query("ledger", new String[] {
				"credit_days", "credit_limit" },
				"cus_name=?", new String[] { name },
				null, null, null);

		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				returnvalue = (cursor.getString(0) != null && !cursor
						.getString(0).equals("")) ? cursor.getString(0) : "ti";
				returnvalue += "/"
						+ ((cursor.getString(1) != null && !cursor
								.getString(1).equals("")) ? cursor
								.getString(1) : "ti");
			} while (cursor.moveToNext());
		}

		cursor.close();

		return returnvalue;
	}

	/**
	 * Lists ledgers from db ordered by name. The WHERE clause depends on three cases: a specific
	 * group (matched by cus_group over its subtree), 'all' with no allocated groups (matched by
	 * primary_group and menu rights), or 'all' with allocated groups (matched by the rights counts
	 * or the allocated subtrees). Stk_Group_by 'non_zero' or 'zero' then filters on the text
	 * spellings of closing_balance. A null group matches none of the cases, so every ledger is
	 * returned.
	 */
	public ArrayList<RecordItem> getCustomerRows(SQLiteDatabase db,
			String group, String Stk_Group_by, boolean show_inactive_ledgers) {

		ArrayList<RecordItem> data = new ArrayList<RecordItem>();
		// Counts for three rights keys; the two flags below hold only for the exact combinations
		// 1/2/2 and 1/1/1.
		int originalGroupVal = settings.countMenuRights(readableDb, "group");
		int originalCrgroupVal = settings.countMenuRights(readableDb, "c_group");
		int originalOpgroupVal = settings.countMenuRights(readableDb, "o_group");
		boolean isSelctedRight = originalGroupVal == 1
				&& originalCrgroupVal == 2
				&& originalOpgroupVal == 2;
		boolean isNOneRights = originalGroupVal == 1
				&& originalCrgroupVal == 1
				&& originalOpgroupVal == 1;
		boolean hasOGroupRight = settings.isTypeAvailable(readableDb, "o_group");
		boolean hasCGroupRight = settings.isTypeAvailable(readableDb, "c_group");
		boolean hasGroupRight = settings.isTypeAvailable(readableDb, "group");

		// With inactive ledgers shown, the allocation comes from getAllocatedGroupNames, which
		// also reads the passed db.
		if (show_inactive_ledgers) {
			selectedGroups = settings.getAllocatedGroupNames(db, readableDb);
		} else {
			selectedGroups = settings.getAllocatedGroups(readableDb);
		}

		String baseSql = "select cus_name,gst_no,cus_group,closing_balance,master_id,mobile_no,phone_no,alias_name from ledger   ";
		String sql = baseSql;

		// group is compared with 'all' case-insensitively. For North with child East the clause is
		// " where (cus_group = 'North' OR cus_group = 'East')"; the balance filter below joins it
		// with AND, and the WHERE is always present because the subtree holds at least the group
		// itself.
		if (group != null && !group.toLowerCase().equals("all")) {
			StringBuilder str = new StringBuilder();

			groupChain = new ArrayList<>();
			collectGroups(group);

			if (groupChain != null && groupChain.size() > 0) {
				str.append(" where (");
				for (int i = 0; i < groupChain.size(); i++) {
					str.append("cus_group").append(" = ");

					str.append("'")
							.append(AppUtils.escapeQuotes(groupChain.get(i)))
							.append("'");

					if (i + 1 < groupChain.size()) {
						str.append(" OR ");
					} else {
						str.append(")");
					}
				}
			} else {
				str = null;
			}
			if (str != null && !str.toString().equals("")) {
				sql = baseSql
						+ (str.toString().contains("OR )")
								? str.toString().replace("OR )", ")")
								: str.toString().contains("AND )")
										? str.toString().replace("AND )", ")")
										: str.toString());
			}

			// Only 'non_zero' and 'zero' add a balance test; zero is recognised only by the
			// spellings '0', '0.0', '0.00' and ''.
			if (Stk_Group_by != null && !Stk_Group_by.equals("all")) {
				if (Stk_Group_by.equals("non_zero")) {
					sql = sql
							+ " AND closing_balance!='0' AND closing_balance!='0.0' AND closing_balance!='0.00'  AND closing_balance!=''  ";
				} else if (Stk_Group_by.equals("zero")) {
					sql = sql
							+ " AND ( closing_balance='0' OR closing_balance='0.0' OR closing_balance='0.00' OR closing_balance=''  )";
				}
			}

		} else if (selectedGroups.size() <= 0 && group != null
				&& group.toLowerCase().equals("all")) {
			if (Stk_Group_by != null && !Stk_Group_by.equals("all")) {
				if (Stk_Group_by.equals("non_zero")) {
					sql = baseSql
							+ " WHERE closing_balance!='0' AND closing_balance!='0.0'  AND closing_balance!='0.00'  AND closing_balance!=''   ";
				} else if (Stk_Group_by.equals("zero")) {
					sql = baseSql
							+ " WHERE ( closing_balance='0' OR closing_balance='0.0' OR closing_balance='0.00' OR closing_balance=''  )   ";
				}

				// When inactive ledgers are shown, an o_group right allows any non-empty primary
				// group. Otherwise, without a c_group right the list is debtors only; with it, a
				// group right gives debtors and creditors and anything else gives creditors only.
				if (show_inactive_ledgers) {
					if (hasOGroupRight) {
						sql = sql + " AND  (primary_group !='' ) ";
					} else if (!hasCGroupRight) {
						sql = sql + " AND  ( primary_group='Sundry Debtors' ) ";
					} else if (hasGroupRight) {
						sql = sql
								+ " AND  (primary_group ='Sundry Debtors' or primary_group='Sundry Creditors' ) ";
					} else {
						sql = sql + " AND  ( primary_group='Sundry Creditors' ) ";
					}
				} else {
					sql = sql
							+ " AND  (primary_group ='Sundry Debtors' or primary_group='Sundry Creditors' ) ";
				}
			} else {
				if (show_inactive_ledgers) {
					if (hasOGroupRight) {
						sql = baseSql + " where  (primary_group !='' ) ";
					} else if (!hasCGroupRight) {
						sql = baseSql + " where ( primary_group='Sundry Debtors' ) ";
					} else if (hasGroupRight) {
						sql = baseSql
								+ " where  (primary_group ='Sundry Debtors' or primary_group='Sundry Creditors' ) ";
					} else {
						sql = baseSql + " where ( primary_group='Sundry Creditors' ) ";
					}
				} else {
					sql = baseSql
							+ " where ( primary_group='Sundry Debtors' or primary_group='Sundry Creditors') ";
				}
			}
		} else if (selectedGroups.size() > 0 && group != null
				&& group.toLowerCase().equals("all")) {
			// isSelctedRight limits the list to Sundry Debtors, isNOneRights allows any non-empty
			// primary group, and any other rights combination uses the allocated subtrees.
			if (!isSelctedRight) {
				if (!isNOneRights) {
					StringBuilder str = new StringBuilder();
					groupChain = new ArrayList<>();
					for (int i = 0; i < selectedGroups.size(); i++) {
						collectGroups(selectedGroups.get(i));
					}
					if (groupChain != null && groupChain.size() > 0) {
						str.append(" where (");
						for (int i = 0; i < groupChain.size(); i++) {
							str.append("cus_group").append(" = ");
							str.append("'")
									.append(AppUtils.escapeQuotes(groupChain.get(i)))
									.append("'");
							if (i + 1 < groupChain.size()) {
								str.append(" OR ");
							} else {
								str.append(")");
							}
						}
					} else {
						str = null;
					}
					if (str != null && !str.toString().equals("")) {
						sql = baseSql
								+ (str.toString().contains("OR )")
										? str.toString().replace("OR )", ")")
										: str.toString().contains("AND )")
												? str.toString().replace("AND )", ")")
												: str.toString());
					}
				} else {
					sql = baseSql + " where ( primary_group!='' ) ";
				}
			} else {
				sql = baseSql + " where ( primary_group='Sundry Debtors' ) ";
			}

			if (Stk_Group_by != null && !Stk_Group_by.equals("all")) {
				if (Stk_Group_by.equals("non_zero")) {
					sql = sql
							+ " AND closing_balance!='0' AND closing_balance!='0.0' AND closing_balance!='0.00' AND closing_balance!=''   ";
				} else if (Stk_Group_by.equals("zero")) {
					sql = sql
							+ " AND ( closing_balance='0' OR closing_balance='0.0' OR closing_balance='0.00' OR closing_balance='' )   ";
				}
			}
		}

		// Every case ends with the same ascending order by ledger name.
		sql = sql + "  order by cus_name asc";
		AppUtils.logDebug("CUSTOMER NAME SQL:: " + sql);
		Cursor cursor = db.rawQuery(sql, null);
		// moveToFirst returns false on an empty result, so the loop is skipped; columns 6, 7 and 5
		// are passed in that order, putting mobile_no last.
		if (cursor.moveToFirst()) {
			do {

				RecordItem RecordItem = new RecordItem(cursor.getString(0),
						cursor.getString(1), cursor.getString(2),
						cursor.getString(3), cursor.getString(4),
						cursor.getString(6), cursor.getString(7),
						cursor.getString(5));

				data.add(RecordItem);

			} while (cursor.moveToNext());
		}
		cursor.close();

		return data;

	}

	/**
	 * Sums pending bills dated after today, by due or bill date per the view-by setting, that
	 * carry the account type's sign. SUM over no rows is NULL, so null is returned when nothing is
	 * upcoming. A dropdown of "all" limits the sum to allocated groups and their subgroups.
	 */
	public String getUpcomingAmount(String accType, String dropdown,
			String linkOption, String vchType) {

		String sql = null;

		selectedGroups = settings.getAllocatedGroups(readableDb);
		String viewBy = context.getSharedPreferences(
				context.getResources().getString(R.string.out_view_by),
				Context.MODE_PRIVATE).getString(
				context.getResources().getString(R.string.out_view_by), "0");

		// accType is matched exactly, so only the capitalised 'Payable' and 'Receivable' build a
		// query.
		if (accType.equals("Payable")) {
			// Payables
			sql = "SELECT cast(SUM(pending_balance) as varchar ) as overdue FROM voucher_bal WHERE  ";
			// With viewBy '0' or '1', the date test comes first and ends in 'and', so the sign
			// test completes the WHERE either way.
			if (viewBy != null && viewBy.equals("0")) {
				sql += " due_date > DATE() and ";
			} else if (viewBy != null && viewBy.equals("1")) {
				sql += " bill_date > DATE() and ";
			}
			sql += " pending_balance NOT LIKE '%-%'";
			// The allocated filter applies only when no specific group was chosen; a specific
			// group gets its own subtree clause below, so the two never combine.
			if ((dropdown == null || dropdown.equals("all")) && selectedGroups.size() > 0) {
				sql += buildAllocatedParentFilter();
			}

			StringBuilder str = null;
			if (dropdown != null && !dropdown.equals("all")) {
				str = new StringBuilder();
				groupChain = new ArrayList<>();
				collectGroups(dropdown);
				if (groupChain.size() > 0) {
					str.append(" and (");
					for (int i = 0; i < groupChain.size(); i++) {
						str.append("parent").append(" = ");
						str.append("'")
								.append(AppUtils.escapeQuotes(groupChain.get(i)))
								.append("'");
						if (i + 1 < groupChain.size()) {
							str.append(" OR ");
						}
					}
					str.append(")");
				}
			}
			if (str != null && !str.toString().equals("")) {
				sql = sql
						+ (str.toString().contains("OR )")
								? str.toString().replace("OR )", ")")
								: str.toString().contains("AND )")
										? str.toString().replace("AND )", ")")
										: str.toString());
			}

			// linkOption narrows further with the same range words as buildBillFilter, and here a
			// 'from/to' range is inclusive at both ends.
			if (linkOption != null && !linkOption.equals("all")) {
				if (viewBy != null && viewBy.equals("0")) {
					if (linkOption.equals("overall")) {
						sql = sql + " AND  due_date <= date() ";
					} else if (!linkOption.equals("comeall")) {
						if (linkOption.contains("/")) {
							String[] dates = linkOption.split("/");
							sql = sql + " AND  due_date BETWEEN '" + dates[0]
									+ "' AND '" + dates[1] + "' ";
						} else {
							sql = sql + " AND  due_date <= '" + linkOption + "' ";
						}
					} else {
						sql = sql + " AND  due_date > date() ";
					}
				} else if (viewBy != null && viewBy.equals("1")) {
					if (linkOption.equals("overall")) {
						sql = sql + " AND  bill_date <= date() ";
					} else if (!linkOption.equals("comeall")) {
						if (linkOption.contains("/")) {
							String[] dates = linkOption.split("/");
							sql = sql + " AND  bill_date BETWEEN '" + dates[0]
									+ "' AND '" + dates[1] + "' ";
						} else {
							sql = sql + " AND  bill_date <= '" + linkOption + "' ";
						}
					} else {
						sql = sql + " AND  bill_date > date() ";
					}
				}
			}

			// vchType must not be null; 'all' adds no voucher type condition.
			if (!vchType.equals("all")) {
				sql += " and vch_type ='" + AppUtils.escapeQuotes(vchType)
						+ "'  ";
			}
		} else if (accType.equals("Receivable")) {
			// Receivables
			sql = "SELECT cast(SUM(pending_balance) as varchar) as overdue FROM voucher_bal WHERE  ";
			if (viewBy != null && viewBy.equals("0")) {
				sql += " due_date > DATE() and ";
			} else if (viewBy != null && viewBy.equals("1")) {
				sql += " bill_date > DATE() and ";
			}
			sql += " pending_balance  LIKE '%-%'";
			if ((dropdown == null || dropdown.equals("all")) && selectedGroups.size() > 0) {
				sql += buildAllocatedParentFilter();
			}

			StringBuilder str = null;
			if (dropdown != null && !dropdown.equals("all")) {
				str = new StringBuilder();
				groupChain = new ArrayList<>();
				collectGroups(dropdown);
				if (groupChain.size() > 0) {
					str.append(" and (");
					for (int i = 0; i < groupChain.size(); i++) {
						str.append("parent").append(" = ");
						str.append("'")
								.append(AppUtils.escapeQuotes(groupChain.get(i)))
								.append("'");
						if (i + 1 < groupChain.size()) {
							str.append(" OR ");
						}
					}
					str.append(")");
				}
			}
			if (str != null && !str.toString().equals("")) {
				sql = sql
						+ (str.toString().contains("OR )")
								? str.toString().replace("OR )", ")")
								: str.toString().contains("AND )")
										? str.toString().replace("AND )", ")")
										: str.toString());
			}

			if (linkOption != null && !linkOption.equals("all")) {
				if (viewBy != null && viewBy.equals("0")) {
					if (linkOption.equals("overall")) {
						sql = sql + " AND  due_date <= date() ";
					} else if (!linkOption.equals("comeall")) {
						if (linkOption.contains("/")) {
							String[] dates = linkOption.split("/");
							sql = sql + " AND  due_date BETWEEN '" + dates[0]
									+ "' AND '" + dates[1] + "' ";
						} else {
							sql = sql + " AND  due_date <= '" + linkOption + "' ";
						}
					} else {
						sql = sql + " AND  due_date > date() ";
					}
				} else if (viewBy != null && viewBy.equals("1")) {
					if (linkOption.equals("overall")) {
						sql = sql + " AND  bill_date <= date() ";
					} else if (!linkOption.equals("comeall")) {
						if (linkOption.contains("/")) {
							String[] dates = linkOption.split("/");
							sql = sql + " AND  bill_date BETWEEN '" + dates[0]
									+ "' AND '" + dates[1] + "' ";
						} else {
							sql = sql + " AND  bill_date <= '" + linkOption + "' ";
						}
					} else {
						sql = sql + " AND  bill_date > date() ";
					}
				}
			}

			if (!vchType.equals("all")) {
				sql += " and vch_type ='" + AppUtils.escapeQuotes(vchType)
						+ "'  ";
			}
		}

		Cursor cursor = cacheDb.rawQuery(sql, null);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			String value = cursor.getString(0);
			cursor.close();
			return value;
		}
		cursor.close();

		return null;
	}

	/**
	 * Looks up a group's name by master_id and reopens cacheDb first if it has been closed.
	 */
	public String getGroupName(String masterId) {
		if (!cacheDb.isOpen()) {
			cacheDb = cacheHelper.getReadableDatabase();
		}
		String groupName = null;
		// The lookup is skipped when the current thread holds the database lock, and null is
		// returned; with duplicate master_ids the last non-null name wins.
		if (!cacheDb.isDbLockedByCurrentThread() && cacheDb.isOpen()) {
			Cursor cursor = cacheDb.query("groups", new String[] { "name" },
					"master_id=?", new String[] { masterId }, null, null, null);
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					String name = cursor.getString(0);
					if (name != null) {
						groupName = name;
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return groupName;
	}

	/**
	 * Lists stock items ordered by name, each with an extra order value from orderSource. A
	 * specific group filters item_group over its subtree taken from the item_group table and puts
	 * the stock filter after that WHERE; with group 'all' the stock filter forms the WHERE itself.
	 */
	public ArrayList<RecordItem> getStockItemsWithOrders(String group,
			String stockFilter, VoucherDataSource orderSource) {
		ArrayList<RecordItem> data = new ArrayList<RecordItem>();
		StringBuilder str = new StringBuilder();
		String sql = "select item_name,closing,uom,closing_value,alias_name,master_id,item_ssp  from item ";
		// Expanding the group first fills groupChain, which the block below turns into the
		// item_group clause.
		if (group != null && !group.equals("all")) {
			groupChain = new ArrayList<>();
			collectItemGroups(group);
		} else if (stockFilter != null && !stockFilter.equals("all")) {
			if (stockFilter.equals("non_zero")) {
				sql = sql + " WHERE closing!='0' AND closing!='0.0'  AND closing!=''  ";
			} else if (stockFilter.equals("zero")) {
				sql = sql + " WHERE ( closing='0' OR closing='0.0'  OR closing='' )  ";
			}
		}

		if (group != null && !group.equals("all")) {
			if (groupChain.size() > 0) {
				str.append(" where  (");
				for (int i = 0; i < groupChain.size(); i++) {
					str.append("item_group").append(" = ");
					str.append("'")
							.append(AppUtils.escapeQuotes(groupChain.get(i)))
							.append("'");
					// Puts OR between names and a closing parenthesis after the last: North and
					// East give " where  (item_group = 'North' OR item_group = 'East') ".
					str.append(i + 1 < groupChain.size() ? " OR " : ") ");
				}
			}
			if (stockFilter != null && !stockFilter.equals("all")) {
				if (stockFilter.equals("non_zero")) {
					str.append(" AND closing!='0' AND closing!='0.0'  AND closing!=''  ");
				} else if (stockFilter.equals("zero")) {
					str.append(" AND ( closing='0' OR closing='0.0'  OR closing='' )  ");
				}
			}
		} else {
			str = null;
		}

		if (str != null && !str.toString().equals("")) {
			sql = sql
					+ (str.toString().contains("OR )")
							? str.toString().replace("OR )", ")")
							: str.toString().contains("AND )")
									? str.toString().replace("AND )", ")")
									: str.toString());
		}

		sql = sql + " ORDER BY item_name ASC  ";
		AppUtils.logDebug("ITEM query:: " + sql);
		Cursor cursor = cacheDb.rawQuery(sql, null);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				// An exception while building one row, including one from orderSource, drops only
				// that row, and the loop continues with the next.
				try {
					// Quantity is closing and uom joined by a space, e.g. '12 Nos'; a null uom
					// gives '12 null'.
					data.add(new RecordItem(cursor.getString(0),
							cursor.getString(6), cursor.getString(3),
							cursor.getString(1) + " " + cursor.getString(2),
							orderSource.getItemVoucherValue(cursor.getString(0), "Sales Order", true),
							cursor.getString(5), cursor.getString(4), null));
				} catch (Exception ignored) {
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return data;
	}

	/**
	 * Same query and filters as getStockItemsWithOrders, with null in place of the order value.
	 */
	public ArrayList<RecordItem> getStockItems(String group,
			String stockFilter, VoucherDataSource orderSource) {
		ArrayList<RecordItem> data = new ArrayList<RecordItem>();
		StringBuilder str = new StringBuilder();
		String sql = "select item_name,closing,uom,closing_value,alias_name,master_id,item_ssp  from item ";
		if (group != null && !group.equals("all")) {
			groupChain = new ArrayList<>();
			collectItemGroups(group);
		} else if (stockFilter != null && !stockFilter.equals("all")) {
			if (stockFilter.equals("non_zero")) {
				sql = sql + " WHERE closing!='0' AND closing!='0.0'  AND closing!=''  ";
			} else if (stockFilter.equals("zero")) {
				sql = sql + " WHERE ( closing='0' OR closing='0.0'  OR closing='' )  ";
			}
		}

		if (group != null && !group.equals("all")) {
			if (groupChain.size() > 0) {
				str.append(" where  (");
				for (int i = 0; i < groupChain.size(); i++) {
					str.append("item_group").append(" = ");
					str.append("'")
							.append(AppUtils.escapeQuotes(groupChain.get(i)))
							.append("'");
					str.append(i + 1 < groupChain.size() ? " OR " : ") ");
				}
			}
			if (stockFilter != null && !stockFilter.equals("all")) {
				if (stockFilter.equals("non_zero")) {
					str.append(" AND closing!='0' AND closing!='0.0'  AND closing!=''  ");
				} else if (stockFilter.equals("zero")) {
					str.append(" AND ( closing='0' OR closing='0.0'  OR closing='' )  ");
				}
			}
		} else {
			str = null;
		}

		if (str != null && !str.toString().equals("")) {
			sql = sql
					+ (str.toString().contains("OR )")
							? str.toString().replace("OR )", ")")
							: str.toString().contains("AND )")
									? str.toString().replace("AND )", ")")
									: str.toString());
		}

		sql = sql + " ORDER BY item_name ASC  ";
		AppUtils.logDebug("ITEM query:: " + sql);
		Cursor cursor = cacheDb.rawQuery(sql, null);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				try {
					data.add(new RecordItem(cursor.getString(0),
							cursor.getString(6), cursor.getString(3),
							cursor.getString(1) + " " + cursor.getString(2),
							null, cursor.getString(5), cursor.getString(4), null));
				} catch (Exception ignored) {
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return data;
	}

	/**
	 * Per-ledger closing balances for the period, computed like sumCashBankBalance but over
	 * parties. The same groupFilter text goes into all three union parts, so the opening, earlier
	 * and period amounts cover the same ledgers. havingFilter keeps only zero or only non-zero
	 * closings, and rows come back ordered by name in the shared RecordItem column order.
	 */
	public ArrayList<RecordItem> getLedgerBalanceRows(SQLiteDatabase db,
			String group, String Stk_Group_by, boolean show_inactive_ledgers,
			String fromDate, String toDate, String filter) {

		ArrayList<RecordItem> data = new ArrayList<RecordItem>();
		int originalGroupVal = settings.countMenuRights(readableDb, "group");
		int originalCrgroupVal = settings.countMenuRights(readableDb, "c_group");
		int originalOpgroupVal = settings.countMenuRights(readableDb, "o_group");
		boolean isSelctedRight = originalGroupVal == 1
				&& originalCrgroupVal == 2
				&& originalOpgroupVal == 2;
		boolean isNOneRights = originalGroupVal == 1
				&& originalCrgroupVal == 1
				&& originalOpgroupVal == 1;
		boolean hasOGroupRight = settings.isTypeAvailable(readableDb, "o_group");
		boolean hasCGroupRight = settings.isTypeAvailable(readableDb, "c_group");
		boolean hasGroupRight = settings.isTypeAvailable(readableDb, "group");

		if (show_inactive_ledgers) {
			selectedGroups = settings.getAllocatedGroupNames(db, readableDb);
		} else {
			selectedGroups = settings.getAllocatedGroups(readableDb);
		}

		String groupFilter = "";
		String havingFilter = "";
		// HAVING compares the Closing text: 'zero' accepts '0' through '0.000' and '', and
		// 'non_zero' rejects them.
		if (Stk_Group_by != null && !Stk_Group_by.equals("all")) {
			if (Stk_Group_by.equals("non_zero")) {
				havingFilter = " HAVING closing!='0' AND  closing!='0.0' AND closing!='0.00' AND closing!='0.000' AND closing!='' ";
			} else if (Stk_Group_by.equals("zero")) {
				havingFilter = " HAVING closing ='0' OR  closing='0.0' OR closing='0.00' OR closing='0.000' OR closing='' ";
			}
		}

		// For North with child East the filter is " AND cus_group IN  ( 'North','East' ) ".
		if (group != null && !group.toLowerCase().equals("all")) {
			StringBuilder str = new StringBuilder();
			groupChain = new ArrayList<>();
			collectGroups(group);
			if (groupChain != null && groupChain.size() > 0) {
				str.append(" AND cus_group IN  ( ");
				for (int i = 0; i < groupChain.size(); i++) {
					str.append("'")
							.append(AppUtils.escapeQuotes(groupChain.get(i)))
							.append("'");
					if (i + 1 < groupChain.size()) {
						str.append(",");
					} else {
						str.append(" ) ");
					}
				}
			} else {
				str = null;
			}
			if (str != null && !str.toString().equals("")) {
				groupFilter = "" + str;
			}
		} else if (selectedGroups.size() <= 0 && group != null
				&& group.toLowerCase().equals("all")) {
			// the primary group filter is the same whatever the balance filter
			if (!show_inactive_ledgers) {
				groupFilter = "  AND (ag.primary_group = 'Sundry Debtors' OR ag.primary_group = 'Sundry Creditors') ";
			} else if (!hasOGroupRight) {
				if (!hasCGroupRight) {
					groupFilter = "  AND ag.primary_group = 'Sundry Debtors' ";
				} else if (hasGroupRight) {
					groupFilter = "  AND (ag.primary_group = 'Sundry Debtors' OR ag.primary_group = 'Sundry Creditors') ";
				} else {
					groupFilter = "  AND  ag.primary_group = 'Sundry Creditors' ";
				}
			}
		} else if (selectedGroups.size() > 0 && group != null
				&& group.toLowerCase().equals("all")) {
			// isNOneRights leaves groupFilter empty, so no group restriction applies, while
			// isSelctedRight limits the list to Sundry Debtors.
			if (!isSelctedRight) {
				if (!isNOneRights) {
					StringBuilder str = new StringBuilder();
					groupChain = new ArrayList<>();
					for (int i = 0; i < selectedGroups.size(); i++) {
						collectGroups(selectedGroups.get(i));
					}
					if (groupChain != null && groupChain.size() > 0) {
						str.append("  AND cus_group IN (");
						for (int i = 0; i < groupChain.size(); i++) {
							str.append("'")
									.append(AppUtils.escapeQuotes(groupChain.get(i)))
									.append("'");
							if (i + 1 < groupChain.size()) {
								str.append(",");
							} else {
								str.append(")");
							}
						}
					} else {
						str = null;
					}
					if (str != null && !str.toString().equals("")) {
						groupFilter = "" + str;
					}
				}
			} else {
				groupFilter = "  AND ag.primary_group = 'Sundry Debtors' ";
			}
		}

		// Dates are embedded as text and compared with vch_date as text, so they must share its
		// format; fromDate is exclusive for the earlier part and inclusive for the period part.
		String sql = " with res as (\n\n"
				+ "---Get Ledger Opening Balance\n"
				+ " SELECT ag.master_id,ag.cus_name,ifnull(ag.opening_balance,0) as OpBal, 0 as DiffTrans , 0 as TransValue,\n"
				+ "  ag.gst_no as gst,ag.cus_group as grp,ag.mobile_no as mob_no,ag.phone_no as ph_no,ag.alias_name as a_name\n"
				+ "  FROM Ledger AS ag\n"
				+ "  WHERE 1=1 " + groupFilter
				+ " GROUP BY ag.master_id,ag.cus_name\n \n UNION\n \n"
				+ "--Get Total Transaction Value Before the Selected from Date\n"
				+ " SELECT ag.master_id,ag.cus_name,0 as OpBal,ifnull(sum(sl.l_amt),0) as DiffTrans , 0 as TransValue,\n"
				+ "  ag.gst_no as gst,ag.cus_group as grp,ag.mobile_no as mob_no,ag.phone_no as ph_no,ag.alias_name as a_name\n"
				+ " FROM vouchers AS s\n"
				+ "INNER JOIN voucher_ledger AS sl ON s.id = sl.vch_id AND sl.master_id  = s.master_id  \n"
				+ "INNER JOIN ledger  AS ag ON sl.party_id  = ag.master_id\n"
				+ " WHERE S.vouc_parent In ('Sales','Purchase','Receipt','Payment','Contra','Journal','Debit Note','Credit Note')   \n"
				+ " AND s.vch_date < '" + fromDate + "' " + groupFilter
				+ "  AND s.is_cancelled ='0'  \n"
				+ " GROUP BY ag.master_id,ag.cus_name\n \n UNION\n \n"
				+ "  --Get Total Transaction Value Between the Selected Period\n"
				+ " SELECT ag.master_id,ag.cus_name,0 as OpBal,0 as DiffTrans,ifnull(sum(sl.l_amt),0)  as TransValue,\n"
				+ "  ag.gst_no as gst,ag.cus_group as grp,ag.mobile_no as mob_no,ag.phone_no as ph_no,ag.alias_name as a_name\n"
				+ "FROM vouchers AS s\n"
				+ "INNER JOIN voucher_ledger AS sl ON s.id = sl.vch_id AND sl.master_id  = s.master_id  \n"
				+ "INNER JOIN ledger  AS ag ON sl.party_id  = ag.master_id\n"
				+ " WHERE S.vouc_parent In ('Sales','Purchase','Receipt','Payment','Contra','Journal','Debit Note','Credit Note')\n"
				+ " AND  (s.vch_date between '" + fromDate + "' and  '" + toDate + "') " + groupFilter
				+ " AND s.is_cancelled ='0'  \n"
				+ " GROUP BY ag.master_id,ag.cus_name\n\n )\n\n"
				+ "--Sum All the 3 Queries to Get Closing Balance\n"
				+ " Select  master_id,cus_name,ifnull(SUM(OPBal),0) as OpBal,ifnull(SUM(DiffTrans),0) as DiffTrans,ifnull(Sum(TransValue),0) as TransValue,\n"
				+ "  cast(ifnull(Sum(TransValue),0)+(ifnull(SUM(OPBal),0) + ifnull(SUM(DiffTrans),0)) as varchar) as  Closing,gst,grp,mob_no, ph_no, a_name\n"
				+ " FROM res group BY master_id,cus_name "
				+ havingFilter + " ORDER by Cus_name ASC ";
		AppUtils.logDebug("CUSTOMER NAME SQL:: " + sql);
		Cursor cursor = db.rawQuery(sql, null);
		// An empty result makes moveToFirst return false, leaving the list empty.
		if (cursor.moveToFirst()) {
			do {
				data.add(new RecordItem(cursor.getString(1),
						cursor.getString(6), cursor.getString(7),
						cursor.getString(5), cursor.getString(0),
						cursor.getString(9), cursor.getString(10),
						cursor.getString(8)));
			} while (cursor.moveToNext());
		}
		cursor.close();

		return data;
	}

	/**
	 * 'min' or 'max' in any letter case picks the earliest or latest uncancelled voucher date;
	 * with no such voucher, MIN and MAX yield NULL and null is returned.
	 */
	public String getVoucherDateBoundary(String boundaryName) {

		String sql = null;
		if (boundaryName.toLowerCase().equals("min")) {
			sql = "  select MIN(vch_date) from vouchers WHERE is_cancelled='0' ";
		} else if (boundaryName.toLowerCase().equals("max")) {
			sql = "  select MAX(vch_date) from vouchers WHERE is_cancelled='0' ";
		}
		String max_date = null;

		Cursor cursor = cacheDb.rawQuery(sql, null);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				max_date = cursor.getString(0);
			} while (cursor.moveToNext());

		}
		cursor.close();
		return max_date;
	}

	/**
	 * Like getUpcomingAmount but for bills dated today or earlier by the view-by date: 'Payable'
	 * sums pending balances without a minus sign and 'Receivable' those with one. A specific
	 * dropdown group narrows bills to its subtree by parent; otherwise the allocated subtrees
	 * apply. The SUM has no ifnull, so null is returned when nothing is overdue.
	 */
	public String getOverdueAmount(String accType, String dropdown,
			String linkOption, String vchType) {

		String sql = null;

		selectedGroups = settings.getAllocatedGroups(readableDb);
		String viewBy = context.getSharedPreferences(
				context.getResources().getString(R.string.out_view_by),
				Context.MODE_PRIVATE).getString(
				context.getResources().getString(R.string.out_view_by), "0");

		if (accType.equals("Payable")) {
			// Payables
			sql = "SELECT cast( SUM(pending_balance) as varchar) as overdue FROM voucher_bal WHERE  ";
			// The date test leads the WHERE and ends with 'and' so the sign test that follows
			// completes it.
			if (viewBy != null && viewBy.equals("0")) {
				sql += " due_date <= DATE() and ";
			} else if (viewBy != null && viewBy.equals("1")) {
				sql += " bill_date <= DATE() and ";
			}
			sql += " pending_balance NOT LIKE '%-%'";

			// dropdown null or 'all' takes the allocated-groups branch; a named group takes the
			// subtree branch.
			StringBuilder str = null;
			if (dropdown != null && !dropdown.equals("all")) {
				str = new StringBuilder();
				groupChain = new ArrayList<>();
				collectGroups(dropdown);
				if (groupChain.size() > 0) {
					str.append(" and (");
					for (int i = 0; i < groupChain.size(); i++) {
						if (selectedGroups.size() > 0) {

							str.append("parent").append(" = ");

							str.append("'")
									.append(AppUtils.escapeQuotes(groupChain.get(i)))
									.append("'");
							if (i + 1 < groupChain.size()) {
								str.append(" OR ");
							}

						} else {
							str.append("parent").append(" = ");

							str.append("'")
									.append(AppUtils.escapeQuotes(groupChain.get(i)))
									.append("'");
							if (i + 1 < groupChain.size()) {
								str.append(" OR ");
							}
						}

					}
					str.append(")");

				}
			} else {
				str = new StringBuilder();
				if (selectedGroups.size() > 0) {
					groupChain = new ArrayList<>();
					for (int i = 0; i < selectedGroups.size(); i++) {
						collectGroups(selectedGroups.get(i));
					}
				}

				if (selectedGroups.size() > 0) {
					if (groupChain.size() > 0) {
						str.append(" AND (");
						for (int i = 0; i < groupChain.size(); i++) {
							str.append("parent").append(" = ");

							str.append("'")
									.append(AppUtils.escapeQuotes(groupChain.get(i)))
									.append("'");

							if (i + 1 < groupChain.size()) {
								str.append(" OR ");
							} else {
								str.append(") ");
							}
						}
					}

					sql = sql + str;

				} else {
					str = null;
				}
			}
			if (str != null && !str.toString().equals("")) {
				sql = sql
						+ (str.toString().contains("OR )")
								? str.toString().replace("OR )", ")")
								: str.toString().contains("AND )")
										? str.toString().replace("AND )", ")")
										: str.toString());

			}

			// linkOption is read without a null check, so it must not be null when viewBy is '0'
			// or '1'; a 'from/to' range is inclusive at both ends.
			if (viewBy != null && viewBy.equals("0")) {
				if (linkOption.equals("overall")) {
					sql = sql + " AND  due_date <= date() ";

				} else if (!linkOption.equals("comeall")) {
					if (linkOption.contains("/")) {
						String[] dates = linkOption.split("/");
						sql = sql + " AND  due_date BETWEEN '" + dates[0]
								+ "' AND '" + dates[1] + "' ";
					} else {
						sql = sql + " AND  due_date <= '" + linkOption + "' ";
					}
				} else {
					sql = sql + " AND  due_date > date() ";
				}

			} else if (viewBy != null && viewBy.equals("1")) {
				if (linkOption.equals("overall")) {
					sql = sql + " AND  bill_date <= date() ";
				} else if (!linkOption.equals("comeall")) {
					if (linkOption.contains("/")) {
						String[] dates = linkOption.split("/");
						sql = sql + " AND  bill_date BETWEEN '" + dates[0]
								+ "' AND '" + dates[1] + "' ";
					} else {
						sql = sql + " AND  bill_date <= '" + linkOption + "' ";
					}
				} else {
					sql = sql + " AND  bill_date > date() ";
				}

			}

			// vchType must not be null; a specific type narrows the sum to that vch_type.
			if (!vchType.equals("all")) {
				sql += " and vch_type ='" + AppUtils.escapeQuotes(vchType)
						+ "'  ";
			}
		} else if (accType.equals("Receivable")) {
			// Receivables
			sql = "SELECT cast(SUM(pending_balance) as varchar) as overdue FROM voucher_bal WHERE ";
			if (viewBy != null && viewBy.equals("0")) {
				sql += " due_date <= DATE() and ";
			} else if (viewBy != null && viewBy.equals("1")) {
				sql += " bill_date <= DATE() and ";
			}

			sql += " pending_balance  LIKE '%-%'";

			StringBuilder str = null;
			if (dropdown != null && !dropdown.equals("all")) {
				str = new StringBuilder();
				groupChain = new ArrayList<>();
				collectGroups(dropdown);
				if (groupChain.size() > 0) {
					str.append(" and (");
					for (int i = 0; i < groupChain.size(); i++) {
						if (selectedGroups.size() > 0) {
							str.append("parent").append(" = ");
							str.append("'")
									.append(AppUtils.escapeQuotes(groupChain.get(i)))
									.append("'");
							if (i + 1 < groupChain.size()) {
								str.append(" OR ");
							}

						} else {
							str.append("parent").append(" = ");
							str.append("'")
									.append(AppUtils.escapeQuotes(groupChain.get(i)))
									.append("'");
							if (i + 1 < groupChain.size()) {
								str.append(" OR ");
							}
						}

					}
					str.append(")");

				}
			} else {
				str = new StringBuilder();

				if (selectedGroups.size() > 0) {

					groupChain = new ArrayList<>();

					for (int i = 0; i < selectedGroups.size(); i++) {
						collectGroups(selectedGroups.get(i));
					}
				}

				if (selectedGroups.size() > 0) {
					if (groupChain.size() > 0) {
						str.append(" AND (");
						for (int i = 0; i < groupChain.size(); i++) {
							str.append("parent").append(" = ");
							str.append("'")
									.append(AppUtils.escapeQuotes(groupChain.get(i)))
									.append("'");

							if (i + 1 < groupChain.size()) {
								str.append(" OR ");
							} else {
								str.append(") ");
							}
						}
					}

					sql = sql + str;

				} else {
					str = null;
				}
			}
			if (str != null && !str.toString().equals("")) {
				sql = sql
						+ (str.toString().contains("OR )")
								? str.toString().replace("OR )", ")")
								: str.toString().contains("AND )")
										? str.toString().replace("AND )", ")")
										: str.toString());
			}

			if (viewBy != null && viewBy.equals("0")) {
				if (linkOption.equals("overall")) {
					sql = sql + " AND  due_date <= date() ";

				} else if (!linkOption.equals("comeall")) {
					if (linkOption.contains("/")) {
						String[] dates = linkOption.split("/");
						sql = sql + " AND  due_date BETWEEN '" + dates[0]
								+ "' AND '" + dates[1] + "' ";
					} else {
						sql = sql + " AND  due_date <= '" + linkOption + "' ";
					}
				} else {
					sql = sql + " AND  due_date > date() ";
				}

			} else if (viewBy != null && viewBy.equals("1")) {
				if (linkOption.equals("overall")) {
					sql = sql + " AND  bill_date <= date() ";
				} else if (!linkOption.equals("comeall")) {
					if (linkOption.contains("/")) {
						String[] dates = linkOption.split("/");
						sql = sql + " AND  bill_date BETWEEN '" + dates[0]
								+ "' AND '" + dates[1] + "' ";
					} else {
						sql = sql + " AND  bill_date <= '" + linkOption + "' ";
					}
				} else {
					sql = sql + " AND  bill_date > date() ";
				}

			}

			if (!vchType.equals("all")) {
				sql += " and vch_type ='" + AppUtils.escapeQuotes(vchType)
						+ "'  ";
			}
		}

		Cursor cursor = cacheDb.rawQuery(sql, null);
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			String value = cursor.getString(0);
			cursor.close();
			return value;
		}
		cursor.close();

		return null;

	}

	/**
	 * Builds the dashboard summary value for one menu type.
	 */
	public ReminderRow getSummaryForType(String type, String fromDate, String toDate) {
		ReminderRow summary = null;
		String sql;

		// Opens a handle on the active company database for this call instead of using cacheDb,
		// and every case queries it.
		SQLiteDatabase companyDb = DbHelper.create(
				context, settings.getActiveCompanyDb(readableDb)).getReadableDatabase();
		selectedGroups = settings.getAllocatedGroups(readableDb);
		// Cleared first so that when nothing is allocated the receivable and payable cases see an
		// empty list and add no group clause.
		groupChain = new ArrayList<>();
		AppUtils.logDebug("getSumOfValueOnFrontView SQLITE FILE PATH:: " + companyDb.getPath());

		switch (type) {
		case "Sales": {
			// Upper-cases the first letter and lower-cases the rest, so 'Sales' stays 'Sales'; the
			// result is both the vouc_parent value and the ReminderRow label.
			type = type.substring(0, 1).toUpperCase()
					+ type.substring(1).toLowerCase();
			// The sales total also includes Credit Note vouchers in the same sum, and allocated
			// groups match vouchers by direct parent name only.
			sql = "SELECT  cast ( ifnull(SUM(amt) , 0) as varchar)   FROM vouchers WHERE  vch_date"
					+ " BETWEEN '" + fromDate + "' AND '" + toDate
					+ "' AND ( vouc_parent = '" + type + "'"
					+ " OR vouc_parent='Credit Note' ) AND is_cancelled ='0'  ";

			if (selectedGroups.size() > 0) {
				sql = sql + " AND ( ";
				for (int i = 0; i < selectedGroups.size(); i++) {
					if (selectedGroups.get(i) != null) {
						sql = sql + "parent = '"
								+ AppUtils.escapeQuotes(selectedGroups.get(i)) + "' ";
						if (i + 1 < selectedGroups.size()) {
							sql = sql + " OR ";
						}
					}

				}
				sql = sql + " )";

			}

			AppUtils.logDebug("SQL QUERY DBFBCAT sales: " + sql);

			Cursor cursor = companyDb.rawQuery(sql, null);

			summary = null;
			// The aggregate returns one row, and ifnull makes its text '0' when nothing matches; a
			// null text would also map to '0'.
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					summary = (cursor.getString(0) != null)
							? new ReminderRow(cursor.getString(0), type, 0)
							: new ReminderRow("0", type, 0);

				} while (cursor.moveToNext());

			}
			cursor.close();
			break;

		}
		case "Purchase": {
			type = type.substring(0, 1).toUpperCase()
					+ type.substring(1).toLowerCase();
			sql = "SELECT cast( ifnull(SUM(amt) , 0) as varchar)   FROM vouchers WHERE  vch_date"
					+ " BETWEEN '" + fromDate + "' AND '" + toDate
					+ "' AND ( vouc_parent = '" + type + "'"
					+ " OR vouc_parent='Debit Note' )  AND is_cancelled ='0'  ";

			if (selectedGroups.size() > 0) {
				sql = sql + " AND ( ";
				for (int i = 0; i < selectedGroups.size(); i++) {
					if (selectedGroups.get(i) != null) {
						sql = sql + "parent = '"
								+ AppUtils.escapeQuotes(selectedGroups.get(i)) + "' ";
						if (i + 1 < selectedGroups.size()) {
							sql = sql + " OR ";
						}
					}

				}
				sql = sql + " )";

			}
			AppUtils.logDebug("SQL QUERY DBFBCAT purchase : " + sql);

			Cursor valueCursor = companyDb.rawQuery(sql, null);

			summary = null;
			if (valueCursor.getCount() > 0 && valueCursor.moveToFirst()) {
				do {
					summary = (valueCursor.getString(0) != null)
							? new ReminderRow(
									String.valueOf(valueCursor.getString(0)),
									type, 0)
							: new ReminderRow("0", type, 0);
				} while (valueCursor.moveToNext());

			}
			valueCursor.close();
			break;

		}
		case "Receipt": {
			// The CASE takes each l_amt as a magnitude: '-250' becomes 250. SQL AND binds tighter
			// than OR, so the leading cancellation, date and non-cash-name conditions join only
			// the Receipt branch. The Sales branch (posted to a cash or bank ledger) and the
			// Payment branch (negative amount to a cash or bank ledger) carry their own
			// cancellation and date tests.
			sql = "SELECT CAST( SUM(CASE  SUBSTR(voucher_ledger.l_amt, 1, 1)  WHEN '-' THEN (voucher_ledger.l_amt * -1)"
					+ " ELSE voucher_ledger.l_amt END) AS VARCHAR) FROM voucher_ledger"
					+ " INNER JOIN vouchers ON voucher_ledger.master_id = vouchers.master_id"
					+ " INNER JOIN ledger ON ledger.master_id = voucher_ledger.party_id"
					+ " WHERE  vouchers.is_cancelled ='0' AND vouchers.vch_date BETWEEN '" + fromDate + "' AND '" + toDate + "'"
					+ "   AND vouchers.name NOT IN (SELECT cus_name FROM ledger WHERE (LOWER(primary_group) = 'cash-in-hand' OR  LOWER(primary_group) = 'bank accounts' OR  LOWER(primary_group) = 'bank od a/c'))"
					+ " AND  (vouchers.vouc_parent = 'Receipt' (?) AND vouchers.is_cancelled ='0'   AND vouchers.vch_date BETWEEN '" + fromDate + "' AND '" + toDate + "'"
					+ "  AND voucher_ledger.l_amt NOT LIKE '%-%')"
					+ " OR  (vouchers.vouc_parent = 'Sales' (?) AND vouchers.is_cancelled ='0' AND vouchers.vch_date BETWEEN '" + fromDate + "' AND '" + toDate + "'"
					+ "  AND voucher_ledger.l_name IN (SELECT cus_name FROM ledger  WHERE (LOWER(primary_group) = 'cash-in-hand' OR  LOWER(primary_group) = 'bank accounts' OR  LOWER(primary_group) = 'bank od a/c')))"
					+ " OR  (vouchers.vouc_parent = 'Payment' (?) AND vouchers.is_cancelled ='0'  AND vouchers.vch_date BETWEEN '" + fromDate + "' AND '" + toDate + "'"
					+ "  AND voucher_ledger.l_amt LIKE '%-%'  AND voucher_ledger.l_name IN (SELECT cus_name FROM ledger  WHERE (LOWER(primary_group) = 'cash-in-hand' OR  LOWER(primary_group) = 'bank accounts' OR  LOWER(primary_group) = 'bank od a/c' )))";

			type = type.substring(0, 1).toUpperCase()
					+ type.substring(1).toLowerCase();

			if (selectedGroups.size() > 0) {
				StringBuilder str = new StringBuilder();
				str.append(" AND (");

				for (int i = 0; i < selectedGroups.size(); i++) {
					if (selectedGroups.get(i) != null) {

						str.append("ledger").append(".").append("cus_group").append(" = ");

						str.append("'")
								.append(AppUtils.escapeQuotes(selectedGroups.get(i)))
								.append("'");

						if (i + 1 < selectedGroups.size()) {
							str.append(" OR ");
						}
					}
				}
				str.append(")");
				// Here (?) is literal text, not a bind argument: replace swaps every occurrence,
				// so all three branches get the same ledger.cus_group clause. Allocated North
				// gives "vouc_parent = 'Receipt'  AND (ledger.cus_group = 'North') AND ..."; with
				// nothing allocated the marker is removed.
				sql = sql.replace("(?)", str);
			} else {
				sql = sql.replace("(?)", "");
			}

			Cursor cursor = companyDb.rawQuery(sql, null);

			summary = null;
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					summary = (cursor.getString(0) != null)
							? new ReminderRow(cursor.getString(0), type, 0)
							: new ReminderRow("0", type, 0);
				} while (cursor.moveToNext());

			}
			cursor.close();
			break;

		}
		case "Payment": {
			// Mirror of Receipt, summed as magnitudes: Payment lines with a negative amount,
			// Purchase vouchers posted to cash or bank ledgers, and Receipt lines with a negative
			// amount to a non-cash ledger.
			sql = "SELECT CAST(SUM(CASE SUBSTR(voucher_ledger.l_amt, 1, 1) WHEN '-' THEN (voucher_ledger.l_amt * -1)ELSE"
					+ " voucher_ledger.l_amt END) AS VARCHAR) FROM voucher_ledger"
					+ " INNER JOIN vouchers ON voucher_ledger.master_id = vouchers.master_id"
					+ " INNER JOIN ledger ON ledger.master_id = voucher_ledger.party_id"
					+ " WHERE vouchers.is_cancelled ='0' AND  vouchers.vch_date BETWEEN '" + fromDate + "' AND '" + toDate + "'"
					+ "  AND vouchers.name NOT IN (SELECT cus_name FROM ledger WHERE (LOWER(primary_group) = 'cash-in-hand' OR  LOWER(primary_group) = 'bank accounts' OR  LOWER(primary_group) = 'bank od a/c'))"
					+ " AND  (vouchers.vouc_parent = 'Payment' (?)  AND vouchers.is_cancelled ='0'   AND vouchers.vch_date BETWEEN '" + fromDate + "' AND '" + toDate + "'"
					+ "  AND voucher_ledger.l_amt LIKE '%-%')"
					+ " OR  (vouchers.vouc_parent = 'Purchase' (?)  AND  vouchers.is_cancelled ='0'    AND vouchers.vch_date BETWEEN '" + fromDate + "' AND '" + toDate + "'"
					+ "  AND voucher_ledger.l_name IN (SELECT cus_name FROM ledger  WHERE (LOWER(primary_group) = 'cash-in-hand' OR  LOWER(primary_group) = 'bank accounts' OR  LOWER(primary_group) = 'bank od a/c')))"
					+ " OR  (vouchers.vouc_parent = 'Receipt' (?) AND  vouchers.is_cancelled ='0'  AND vouchers.vch_date BETWEEN '" + fromDate + "' AND '" + toDate + "'"
					+ "  AND voucher_ledger.l_amt LIKE '%-%'  AND voucher_ledger.l_name NOT IN (SELECT cus_name FROM ledger  WHERE (LOWER(primary_group) = 'cash-in-hand' OR  LOWER(primary_group) = 'bank accounts' OR  LOWER(primary_group) = 'bank od a/c' )))";

			type = type.substring(0, 1).toUpperCase()
					+ type.substring(1).toLowerCase();

			if (selectedGroups.size() > 0) {
				StringBuilder str = new StringBuilder();
				str.append(" AND (");

				for (int i = 0; i < selectedGroups.size(); i++) {
					if (selectedGroups.get(i) != null) {

						str.append("ledger").append(".").append("cus_group").append(" = ");

						str.append("'")
								.append(AppUtils.escapeQuotes(selectedGroups.get(i)))
								.append("'");

						if (i + 1 < selectedGroups.size()) {
							str.append(" OR ");
						}
					}
				}
				str.append(")");
				// The same literal-marker substitution as in Receipt: each (?) becomes the
				// allocated cus_group clause, or nothing.
				sql = sql.replace("(?)", str);
			} else {
				sql = sql.replace("(?)", "");
			}

			Cursor cursor = companyDb.rawQuery(sql, null);

			summary = null;
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					summary = (cursor.getString(0) != null)
							? new ReminderRow(cursor.getString(0), type, 0)
							: new ReminderRow("0", type, 0);
				} while (cursor.moveToNext());

			}
			cursor.close();
			break;

		}
		case "Receivable": {
			type = type.substring(0, 1).toUpperCase()
					+ type.substring(1).toLowerCase();
			// Mode '0' sums bill balances from voucher_bal over the allocated subtrees by parent.
			// Mode '1' or a null mode sums ledger closing balances in the sundry groups over the
			// allocated subtrees by cus_group. SQLite LIKE ignores ASCII case by default, so the
			// lower-case patterns match 'Sundry Debtors'.
			String mOutstandingDetailedBy = detailMode;
			if (mOutstandingDetailedBy != null) {
				if (mOutstandingDetailedBy.equals("0")) {
					// Bill Wise
					sql = "SELECT  cast(ifnull( SUM(pending_balance),0) as varchar) as bal FROM voucher_bal"
							+ " WHERE  pending_balance  like '%-%'";

					if (selectedGroups.size() > 0) {
						groupChain = new ArrayList<>();
						for (int i = 0; i < selectedGroups.size(); i++) {
							if (selectedGroups.get(i) != null) {
								collectGroups(selectedGroups.get(i));
							}
						}
					}

					StringBuilder str = null;
					if (groupChain != null && groupChain.size() > 0) {
						str = new StringBuilder();
						str.append(" AND (");
						for (int i = 0; i < groupChain.size(); i++) {
							str.append("parent").append(" = ");

							str.append("'")
									.append(AppUtils.escapeQuotes(groupChain.get(i)))
									.append("'");

							if (i + 1 < groupChain.size()) {
								str.append(" OR ");
							} else {
								str.append(") ");
							}
						}
					}

					if (str != null) {
						sql = sql + str;
					}
				} else if (!mOutstandingDetailedBy.equals("1")) {
					sql = null;
				} else {
					// Ledger Details
					sql = "SELECT cast(ifnull( SUM(closing_balance),0) as varchar)  as sumamt from ledger"
							+ " where closing_balance  like '%-%'\n"
							+ " and (primary_group like '%sundry creditors%'\n"
							+ "or primary_group like '%sundry debtors%')";

					// The subtree list is rebuilt only when groups are allocated; otherwise it
					// keeps the empty list set at the start and no clause is added.
					if (selectedGroups.size() > 0) {
						groupChain = new ArrayList<>();
						for (int i = 0; i < selectedGroups.size(); i++) {
							collectGroups(selectedGroups.get(i));
						}
					}

					StringBuilder str = null;
					if (groupChain != null && groupChain.size() > 0) {
						str = new StringBuilder();
						str.append(" AND (");
						for (int i = 0; i < groupChain.size(); i++) {
							str.append("cus_group").append(" = ");

							str.append("'")
									.append(AppUtils.escapeQuotes(groupChain.get(i)))
									.append("'");

							if (i + 1 < groupChain.size()) {
								str.append(" OR ");
							} else {
								str.append(") ");
							}
						}
					}

					if (str != null) {
						sql = sql + str;
					}
				}
			} else {
				// Ledger Details
				sql = "SELECT cast(ifnull( SUM(closing_balance),0) as varchar)  as sumamt from ledger"
						+ " where closing_balance  like '%-%'\n"
						+ " and (primary_group like '%sundry creditors%'\n"
						+ "or primary_group like '%sundry debtors%')";

				if (selectedGroups.size() > 0) {
					groupChain = new ArrayList<>();
					for (int i = 0; i < selectedGroups.size(); i++) {
						if (selectedGroups.get(i) != null) {
							collectGroups(selectedGroups.get(i));
						}
					}
				}

				StringBuilder str = null;
				if (groupChain != null && groupChain.size() > 0) {
					str = new StringBuilder();
					str.append(" AND (");
					for (int i = 0; i < groupChain.size(); i++) {
						str.append("cus_group").append(" = ");

						str.append("'").append(AppUtils.escapeQuotes(groupChain.get(i)))
								.append("'");

						if (i + 1 < groupChain.size()) {
							str.append(" OR ");
						} else {
							str.append(") ");
						}
					}
				}

				if (str != null) {
					sql = sql + str;
				}
			}
			AppUtils.logDebug("SQL RECEIVABLE: " + sql);
			Cursor cursor = companyDb.rawQuery(sql, null);

			summary = null;
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					// A null text is replaced by the Integer 0, which String.valueOf renders as
					// '0'.
					summary = new ReminderRow(
							String.valueOf(cursor.getString(0) != null
									? cursor.getString(0) : 0), type, 0);
				} while (cursor.moveToNext());

			}
			cursor.close();

			break;

		}
		case "Payable": {
			type = type.substring(0, 1).toUpperCase()
					+ type.substring(1).toLowerCase();
			String mOutstandingDetailedBy = detailMode;
			if (mOutstandingDetailedBy != null) {
				if (mOutstandingDetailedBy.equals("0")) {
					// Bill Wise
					sql = "SELECT  cast(ifnull( SUM(pending_balance),0) as varchar) as bal FROM voucher_bal"
							+ " WHERE  pending_balance not like '%-%'";

					if (selectedGroups.size() > 0) {
						groupChain = new ArrayList<>();
						for (int i = 0; i < selectedGroups.size(); i++) {
							if (selectedGroups.get(i) != null) {
								collectGroups(selectedGroups.get(i));
							}
						}
					}

					StringBuilder str = null;
					if (groupChain != null && groupChain.size() > 0) {
						str = new StringBuilder();
						str.append(" AND (");
						for (int i = 0; i < groupChain.size(); i++) {
							str.append("parent").append(" = ");

							str.append("'")
									.append(AppUtils.escapeQuotes(groupChain.get(i)))
									.append("'");

							if (i + 1 < groupChain.size()) {
								str.append(" OR ");
							} else {
								str.append(") ");
							}
						}
					}

					if (str != null) {
						sql = sql + str;
					}
				} else if (!mOutstandingDetailedBy.equals("1")) {
					sql = null;
				} else {
					// Ledger Details
					sql = "SELECT cast(ifnull( SUM(closing_balance),0) as varchar) as sumamt from ledger"
							+ " where closing_balance not like '%-%'\n"
							+ " and (primary_group like '%sundry creditors%'\n"
							+ "or primary_group like '%sundry debtors%')";

					if (selectedGroups.size() > 0) {
						groupChain = new ArrayList<>();
						for (int i = 0; i < selectedGroups.size(); i++) {
							if (selectedGroups.get(i) != null) {
								collectGroups(selectedGroups.get(i));
							}
						}
					}

					StringBuilder str = null;
					if (groupChain != null && groupChain.size() > 0) {
						str = new StringBuilder();
						str.append(" AND (");
						for (int i = 0; i < groupChain.size(); i++) {
							str.append("cus_group").append(" = ");

							str.append("'")
									.append(AppUtils.escapeQuotes(groupChain.get(i)))
									.append("'");

							if (i + 1 < groupChain.size()) {
								str.append(" OR ");
							} else {
								str.append(") ");
							}
						}
					}

					if (str != null) {
						sql = sql + str;
					}
				}
			} else {
				// Ledger Details
				sql = "SELECT cast(ifnull( SUM(closing_balance),0) as varchar) as sumamt from ledger"
						+ " where closing_balance not like '%-%'\n"
						+ " and (primary_group like '%sundry creditors%'\n"
						+ "or primary_group like '%sundry debtors%')";

				if (selectedGroups.size() > 0) {
					groupChain = new ArrayList<>();
					for (int i = 0; i < selectedGroups.size(); i++) {
						if (selectedGroups.get(i) != null) {
							collectGroups(selectedGroups.get(i));
						}
					}
				}

				StringBuilder str = null;
				if (groupChain != null && groupChain.size() > 0) {
					str = new StringBuilder();
					str.append(" AND (");
					for (int i = 0; i < groupChain.size(); i++) {
						str.append("cus_group").append(" = ");

						str.append("'").append(AppUtils.escapeQuotes(groupChain.get(i)))
								.append("'");

						if (i + 1 < groupChain.size()) {
							str.append(" OR ");
						} else {
							str.append(") ");
						}
					}
				}

				if (str != null) {
					sql = sql + str;
				}
			}
			AppUtils.logDebug("SQL PAYABLE : " + sql);
			Cursor cursor = companyDb.rawQuery(sql, null);

			summary = null;
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					summary = new ReminderRow(
							String.valueOf(cursor.getString(0) != null
									? cursor.getString(0) : 0), type, 0);
				} while (cursor.moveToNext());

			}
			cursor.close();
			break;

		}
		// Delegates to sumCashBankBalance; the BigDecimal prints through toString, for example
		// 850, and 0 when no cash or bank ledger has a non-zero closing.
		case "cash_bank": {
			BigDecimal closingvalue = sumCashBankBalance(companyDb,
					fromDate, toDate);
			summary = new ReminderRow(String.valueOf(closingvalue), type, 0);
			break;

		}
		case "Sales Order":
		case "Purchase Order": {
			// LIKE '%type%' matches any vouc_parent containing the type text, not only exact
			// names; the type keeps its original case in these cases.
			sql = "SELECT cast(ifnull(SUM(amt) , 0) as varchar)  FROM vouchers WHERE  vch_date BETWEEN '"
					+ fromDate + "' AND '" + toDate + "' AND vouc_parent like '%"
					+ type + "%'   AND is_cancelled ='0'";

			if (selectedGroups.size() > 0) {
				sql = sql + " AND ( ";
				for (int i = 0; i < selectedGroups.size(); i++) {
					if (selectedGroups.get(i) != null) {
						sql = sql + "parent = '"
								+ AppUtils.escapeQuotes(selectedGroups.get(i)) + "' ";
						if (i + 1 < selectedGroups.size()) {
							sql = sql + " OR ";
						}
					}

				}
				sql = sql + " )";

			}
			AppUtils.logDebug("SQL QUERY DBFBCAT: " + sql);

			Cursor cursor = companyDb.rawQuery(sql, null);

			summary = null;
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					summary = (cursor.getString(0) != null)
							? new ReminderRow(
									String.valueOf(cursor.getString(0)), type, 0)
							: new ReminderRow("0", type, 0);
				} while (cursor.moveToNext());

			}
			cursor.close();
			break;

		}
		case "Delivery Note":
		// Same pattern as the order cases, for vouc_parent values containing 'Delivery Note' or
		// 'Receipt Note'.
		case "Receipt Note": {
			sql = "SELECT cast(ifnull(SUM(amt) , 0) as varchar)  FROM vouchers WHERE  vch_date BETWEEN '"
					+ fromDate + "' AND '" + toDate + "' AND vouc_parent like '%"
					+ type + "%'   AND is_cancelled ='0'";

			if (selectedGroups.size() > 0) {
				sql = sql + " AND ( ";
				for (int i = 0; i < selectedGroups.size(); i++) {
					if (selectedGroups.get(i) != null) {
						sql = sql + "parent = '"
								+ AppUtils.escapeQuotes(selectedGroups.get(i)) + "' ";
						if (i + 1 < selectedGroups.size()) {
							sql = sql + " OR ";
						}
					}

				}
				sql = sql + " )";

			}

			Cursor cursor = companyDb.rawQuery(sql, null);

			summary = null;
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				do {
					summary = (cursor.getString(0) != null)
							? new ReminderRow(
									String.valueOf(cursor.getString(0)), type, 0)
							: new ReminderRow("0", type, 0);
				} while (cursor.moveToNext());

			}
			cursor.close();
			break;

		}

		}
		return summary;
	}

	/**
	 * Counts the ledgers visible for the allocated groups.
	 *
	 * @return the count as text
	 */
	public String countCustomers() {
		String count = null;

		selectedGroups = settings.getAllocatedGroups(readableDb);
		groupChain = new ArrayList<>();
		String sql = "SELECT count(cus_name) from ledger ";
		// With allocated groups, the count covers ledgers in their subtrees; otherwise it counts
		// Sundry Debtors and Sundry Creditors ledgers. The count comes back as text such as '42'.
		if (selectedGroups != null && selectedGroups.size() > 0) {
			StringBuilder str = new StringBuilder();
			groupChain = new ArrayList<>();
			for (int i = 0; i < selectedGroups.size(); i++) {
				collectGroups(selectedGroups.get(i));
			}

			if (groupChain != null && groupChain.size() > 0) {
				str.append(" where (");
				for (int i = 0; i < groupChain.size(); i++) {
					str.append("cus_group").append(" = ");

					str.append("'").append(AppUtils.escapeQuotes(groupChain.get(i)))
							.append("'");

					if (i + 1 < groupChain.size()) {
						str.append(" OR ");
					} else {
						str.append(")");
					}
				}
				sql = sql
						+ (str.toString().contains("OR )")
								? str.toString().replace("OR )", ")")
								: (str.toString().contains("AND )")
										? str.toString().replace("AND )", ")")
										: str.toString()));

			}
		} else {
			// The WHERE holds only these two ORed tests, so no parentheses are needed.
			sql = sql + " where primary_group='Sundry Debtors' or primary_group='Sundry Creditors' ";
		}
		Cursor cursor = cacheDb.rawQuery(sql, null);
		AppUtils.logDebug("customers count sql:: " + sql);

		if (cursor.moveToFirst()) {
			do {
				count = cursor.getString(0);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return count;
	}

	/**
	 * Lists the open bills of one bill-wise ledger: voucher_bills rows for the party are grouped
	 * by bill number and kept when their summed amt is non-zero. Bills whose under is 'Ledger' are
	 * always kept. Other bills must fall in the window chosen by dueDate and view-by, or in the
	 * company book period when dueDate is null or 'all'. Values go in as bind arguments, added to
	 * args in the order their ? markers appear.
	 */
	public ArrayList<RecordItem> getBillRowsForLedger(
			String getSelectedMaster, String dueDate) {
		String comp_books_from = settings.getCompaniesBookFrom(
				cacheDb, "books_from");
		String comp_books_to = settings.getCompaniesBookFrom(
				cacheDb, "books_to");
		ArrayList<RecordItem> data = new ArrayList<RecordItem>();
		String viewBy = context.getSharedPreferences(
				context.getResources().getString(R.string.out_view_by),
				Context.MODE_PRIVATE).getString(
				context.getResources().getString(R.string.out_view_by), "0");

		String sql = "";
		List<String> args = new ArrayList<>();
		if (dueDate != null && !dueDate.equals("all")) {
			// 'Opening Balance' bill numbers become '' so they later show as On Account. The LEFT
			// JOIN keeps bills whose voucher is cancelled or is an order or note type, with the v
			// columns null.
			sql = "Select v.vch_no, v.vch_date,bill.due_date, Led.cus_name AS l_name, ( CASE bill_no WHEN 'Opening Balance' THEN '' ELSE bill_no end) "
					+ "\nas billno,Bill.party_id,"
					+ "\nSUM(bill.amt) as balance,v.master_id\nFROM voucher_bills as bill\nINNER JOIn Ledger As Led ON Led.master_id=bill.party_id"
					+ "\nLEFT JOIN vouchers AS v ON bill.master_id = v.master_id AND v.is_cancelled ='0' \nAND v.exp_view NOT IN (" +
					"'Sales Order', 'Purchase Order', 'Delivery Note', 'Receipt Note')"
					+ "\nWHERE 1 = 1 " + " AND ((bill.under = 'Ledger' )";

			// Each branch closes the parenthesis opened by "((bill.under = 'Ledger' )", so the
			// clause reads ((under = 'Ledger') OR (date test)).
			if (viewBy != null && viewBy.equals("0")) {
				if (dueDate.equals("overall")) {
					sql = sql + " OR  (bill.due_date <= date())) ";
				} else if (!dueDate.equals("comeall")) {
					if (dueDate.contains("/")) {
						String[] dates = dueDate.split("/");
						// A 'from/to' range binds from and to before the master id, giving args
						// [from, to, master].
						sql = sql + " OR  (bill.due_date BETWEEN ? AND ?)) ";
						args.add(dates[0]);
						args.add(dates[1]);
					} else {
						sql = sql + " OR ( bill.due_date <= ?)) ";
						args.add(dueDate);
					}
				} else {
					sql = sql + " OR  (bill.due_date > date())) ";
				}

			} else if (viewBy != null && viewBy.equals("1")) {
				if (dueDate.equals("overall")) {
					sql = sql + " OR  (v.vch_date <= date() ))";
				} else if (!dueDate.equals("comeall")) {
					if (dueDate.contains("/")) {
						String[] dates = dueDate.split("/");
						sql = sql + " OR  (v.vch_date BETWEEN ? AND ?)) ";
						args.add(dates[0]);
						args.add(dates[1]);
					} else {
						sql = sql + " OR  (v.vch_date <= ?)) ";
						args.add(dueDate);
					}
				} else {
					sql = sql + " OR (v.vch_date > date() ))";
				}
			}
		} else {
			sql = "Select v.vch_no, v.vch_date,bill.due_date, Led.cus_name AS l_name, ( CASE bill_no WHEN 'Opening Balance' THEN '' ELSE bill_no end) "
					+ "\nas billno,Bill.party_id,"
					+ "\nSUM(bill.amt) as balance,v.master_id\nFROM voucher_bills as bill\nINNER JOIn Ledger As Led ON Led.master_id=bill.party_id"
					+ "\nLEFT JOIN vouchers AS v ON bill.master_id = v.master_id AND v.is_cancelled ='0' \nAND v.exp_view NOT IN (" +
					"'Sales Order', 'Purchase Order', 'Delivery Note', 'Receipt Note')"
					+ "\nWHERE 1 = 1 "
					+ " AND ((bill.under = 'Ledger' ) "
					+ " OR (v.vch_date between ? and  ?))";
			// String.valueOf passes a null book date as the text 'null'.
			args.add(String.valueOf(comp_books_from));
			args.add(String.valueOf(comp_books_to));
		}

		// HAVING compares the numeric sum, so bills whose amounts cancel out, such as 500 and
		// -500, are left out.
		sql = sql + " AND led.master_id=? "
				+ "\nAND Led.is_billwise_on=1  " + "\nGroup BY "
				+ "led.master_id, billno\nHAVING balance!=0 ";
		args.add(String.valueOf(getSelectedMaster));

		AppUtils.logDebug("getVoucherBillsForLedger query:: " + sql);

		Cursor cursor = cacheDb.rawQuery(sql, args.toArray(new String[0]));

		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				String vchno = cursor.getString(0);
				String vchdate = cursor.getString(1);
				String duedate = cursor.getString(2);
				String billNo = cursor.getString(4);
				// Today's ISO date is read for each row and used as the display date of On Account
				// bills.
				String selecteddate = AppUtils.getTodayIsoDate();
				// A null, empty or literal 'null' bill number is shown as 'On Account', which
				// covers the '' produced for Opening Balance.
				if (billNo == null || billNo.equals("")
						|| billNo.equals("null")) {
					billNo = "On Account";
				}
				// A missing voucher date falls back to the bill's due date, and a missing due date
				// then falls back to the voucher date; the due date stays null only when both are
				// missing.
				if (vchdate == null || vchdate.equals("")
						|| vchdate.equals("null")) {
					vchdate = cursor.getString(2);
				}
				if (duedate == null || duedate.equals("")
						|| duedate.equals("null")) {
					if (vchdate != null && !vchdate.equals("")
							&& !vchdate.equals("null")) {
						duedate = vchdate;
					} else {
						duedate = null;
					}
				}
				AppUtils.logDebug("vch_no" + cursor.getString(0));
				AppUtils.logDebug("vch_date" + cursor.getString(1));
				AppUtils.logDebug("due_date" + cursor.getString(2));
				AppUtils.logDebug("l_name" + cursor.getString(3));
				AppUtils.logDebug("bill_no" + cursor.getString(4));
				AppUtils.logDebug("party_id" + cursor.getString(5));
				AppUtils.logDebug("balance" + cursor.getString(6));

				// bills on account are dated today
				RecordItem RecordItem = new RecordItem(billNo,
						(billNo.equals("On Account") ? selecteddate
								: duedate), cursor.getString(2), cursor
								.getString(3), cursor.getString(4),
						cursor.getString(5), cursor.getString(6),
						cursor.getString(7), null, null);

				// The item carries the display bill number and display date, then the raw
				// due_date, ledger name, raw billno, party_id, balance and voucher master_id from
				// columns 2 to 7.
				data.add(RecordItem);

			} while (cursor.moveToNext());

		}
		cursor.close();

		return data;
	}

	/**
	 * Totals the same open bills as getBillRowsForLedger for one ledger and formats the sum with a
	 * Dr or Cr suffix. A total of -1200 is read as negative, formatted by AppUtils.formatAmount
	 * and gets ' Dr', while a positive total gets ' Cr'. Returns null when the ledger has no open
	 * bills.
	 */
	public String getBillBalanceText(String getSelectedCust,
			String dueDate) {

		String comp_books_from = settings.getCompaniesBookFrom(cacheDb,
				"books_from");
		String comp_books_to = settings.getCompaniesBookFrom(cacheDb,
				"books_to");

		String viewBy =  context.getSharedPreferences(
				context.getResources().getString(R.string.out_view_by),
				Context.MODE_PRIVATE).getString(
				context.getResources().getString(R.string.out_view_by), "0");

		String sql = "";
		List<String> args = new ArrayList<>();
		if (dueDate != null && !dueDate.equals("all")) {
			sql = "With res as(Select v.vch_no, v.vch_date, Led.cus_name AS l_name,"
					+ " "
					+ " v.name, ( CASE bill_no WHEN 'Opening Balance' THEN '' ELSE bill_no end) "
					+ "\nas billno,Bill.party_id, bill.under,\nSUM(bill.amt) as balance\n"
					+ "FROM voucher_bills as bill\nINNER JOIn Ledger As Led ON Led.master_id=bill.party_id"
					+ "\nLEFT JOIN vouchers AS v ON bill.master_id = v.master_id AND v.is_cancelled ='0' \n"
					+ "AND v.exp_view NOT IN ('Sales Order', 'Purchase Order', 'Delivery Note', 'Receipt Note')"
					+ "\nWHERE 1 = 1 " + "AND ((bill.under = 'Ledger' ) ";

			if (viewBy != null && viewBy.equals("0")) {
				if (dueDate.equals("overall")) {
					sql = sql + " OR  (bill.due_date <= date())) ";
				} else if (!dueDate.equals("comeall")) {
					if (dueDate.contains("/")) {
						String[] dates = dueDate.split("/");
						sql = sql + " OR  (bill.due_date BETWEEN ? AND ?)) ";
						args.add(dates[0]);
						args.add(dates[1]);
					} else {
						sql = sql + " OR ( bill.due_date <= ?)) ";
						args.add(dueDate);
					}
				} else {
					sql = sql + " OR  (bill.due_date > date())) ";
				}

			} else if (viewBy != null && viewBy.equals("1")) {
				if (dueDate.equals("overall")) {
					sql = sql + " OR  (v.vch_date <= date() ))";
				} else if (!dueDate.equals("comeall")) {
					if (dueDate.contains("/")) {
						String[] dates = dueDate.split("/");
						sql = sql + " OR  (v.vch_date BETWEEN ? AND ?)) ";
						args.add(dates[0]);
						args.add(dates[1]);
					} else {
						sql = sql + " OR  (v.vch_date <= ?)) ";
						args.add(dueDate);
					}
				} else {
					sql = sql + " OR (v.vch_date > date() ))";
				}
			}

		} else {
			sql = "With res as(Select v.vch_no, v.vch_date, Led.cus_name AS l_name,  "
					+ "v.name, ( CASE bill_no WHEN 'Opening Balance' THEN '' ELSE bill_no end) \nas billno,"
					+ "Bill.party_id, bill.under,\nSUM(bill.amt) as balance"
					+ "\nFROM voucher_bills as bill\nINNER JOIn Ledger As Led ON Led.master_id=bill.party_id"
					+ "\nLEFT JOIN vouchers AS v ON bill.master_id = v.master_id AND v.is_cancelled ='0' "
					+ "\nAND v.exp_view NOT IN ('Sales Order', 'Purchase Order', 'Delivery Note', 'Receipt Note')"
					+ "\nWHERE 1 = 1 "
					+ " AND ((bill.under = 'Ledger' ) "
					+ " OR (v.vch_date between ? and  ?))";
			args.add(String.valueOf(comp_books_from));
			args.add(String.valueOf(comp_books_to));

		}

		// The inner query keeps per-bill totals, and the outer select adds them per party_id; with
		// one master_id bound, at most one row comes back.
		sql = sql + " AND led.master_id=?"
				+ "\nAND Led.is_billwise_on=1  " + "\nGroup BY "
				+ "led.master_id, billno\nHAVING balance!=0\n"
				+ ") Select l_name, cast(Sum(Balance) as varchar)as Balance, "
				+ "party_id from res GROUP BY party_id\n"
				+ "ORDER BY l_name ASC ";
		args.add(String.valueOf(getSelectedCust));
		AppUtils.logDebug("getVoucherBillsTotalBalanceForLedger query:: " + sql);

		String balanceValue = null;
		Cursor cursor = cacheDb.rawQuery(sql, args.toArray(new String[0]));

		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				balanceValue = cursor.getString(1);
				// The sign is read from the raw text before formatting, and a party row exists
				// only when at least one bill passed HAVING, so the sum is not null here.
				boolean isNeg = cursor.getString(1).startsWith("-");
				balanceValue = AppUtils.formatAmount(balanceValue, true, false);
				balanceValue += isNeg ? " Dr" : " Cr";

			} while (cursor.moveToNext());

		}
		cursor.close();

		return balanceValue;

	}

	/**
	 * With allocated groups, returns the groups whose name equals an allocated name, without
	 * expanding subgroups and without an 'All' entry. Otherwise returns an 'All' entry with id '0'
	 * followed by the groups whose primary group is Sundry Debtors or Sundry Creditors. Rows with
	 * a null name are skipped.
	 */
	public ArrayList<RecordItem> getGroupOptions(){
		ArrayList<RecordItem> data = new ArrayList<RecordItem>();
		selectedGroups = settings.getAllocatedGroups(readableDb);
		Cursor cursor;
		if (selectedGroups.size() > 0) {
			String sql = "select distinct name, master_id from groups where "
					+ "  ( ";
			for (int i = 0; i < selectedGroups.size(); i++) {
				sql = sql + "name = '" + AppUtils.escapeQuotes(selectedGroups.get(i)) + "'"
						+ " ";
				if (i + 1 < selectedGroups.size()) {
					sql = sql + " OR ";
				}
			}
			sql = sql + " )";
			cursor = cacheDb.rawQuery(sql, null);
		} else {

			RecordItem RecordItem = new RecordItem("All", "0",null, true);
			data.add(RecordItem);
			String[] selectionArgs = new String[] { "Sundry Debtors",
					"Sundry Creditors" };
			String[] retColmns = { "name", "master_id" };
			String selection = "primary_group=? or primary_group=?";
			// The first argument asks for distinct rows, so duplicate name and master_id pairs
			// collapse; both primary group names are bound as arguments.
			cursor = cacheDb.query(true, "groups",
					retColmns, selection, selectionArgs, null, null, null,
					null);
		}
		if (cursor.getCount() > 0 && cursor.moveToFirst()) {
			do {
				if (cursor.getString(0) != null) {
					RecordItem RecordItem = new RecordItem( cursor.getString(0),cursor.getString(1),
							null, false);
					data.add(RecordItem);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

		return data;
	}

	/**
	 * Lists voucher types that have at least one bill present in voucher_bal, matched on bill
	 * number and bill date. 'receivable' keeps types with negative pending balances and 'payable'
	 * those without a minus sign; any other acctype adds no WHERE and lists every such type.
	 */
	public ArrayList<RecordItem> getVoucherTypeOptions(String acctype) {

		ArrayList<RecordItem> data = new ArrayList<RecordItem>();
		selectedGroups = settings
				.getAllocatedGroups(readableDb);
		boolean receivable = acctype.equals("receivable");
		String sql = "select  distinct vouchers.vch_type,voucher_type.master_id from vouchers\n"
				+ "inner join voucher_bills on voucher_bills.master_id = vouchers.master_id\n"
				+ "inner join voucher_bal on (voucher_bal.bill_no = voucher_bills.bill_no and \n"
				+ "voucher_bal.bill_date = voucher_bills.bill_date)\n"
				+ "inner join voucher_type on voucher_type.name = vouchers.vch_type ";
		if (receivable) {
			sql = sql + "where voucher_bal.pending_balance  like '%-%' ";
		} else if (acctype.equals("payable")) {
			sql = sql + "where voucher_bal.pending_balance not like '%-%' ";

		}

		Cursor cursor = cacheDb.rawQuery(sql, null);

		// 'All' is added only when the query returns rows, so an empty result gives an empty list.
		if (cursor.getCount() > 0) {
			RecordItem RecordItem = new RecordItem("All", "0",null, true);
			data.add(RecordItem);
			if (cursor.moveToFirst()) {
				do {
					// Null or empty type names are skipped, and each kept entry carries the
					// voucher_type master_id.
					if (cursor.getString(0) != null
							&& !cursor.getString(0).equals("")) {
						RecordItem = new RecordItem(cursor.getString(0), cursor.getString(1),null, false);
						data.add(RecordItem);
					}

				} while (cursor.moveToNext());
			}
		}
		cursor.close();

		return data;

	}

}
