/*
 * Shows a voucher report for one category and date range as a monthly chart row, a grouped or
 * drilled-down list and a total, and exports that list to PDF for viewing or printing. onCreate
 * reads the category and ISO dates from the launching intent, builds voucherFilter and calls
 * loadData, which starts DataLoadTask. DataLoadTask resolves the range, runs buildQueryRows
 * against readDb and maps the three cursors into rows before the UI thread shows them. Range
 * choices write 'start - end' text into validityView, which the loader parses back when no range
 * string is passed. Sorting, searching and PdfExportTask all work on the shared rows list.
 */
package valdelix;

import static valdelix.AppUtils.containsDecimal;
import static valdelix.AppUtils.dotsToSlashes;
import static valdelix.AppUtils.escapeQuotes;
import static valdelix.AppUtils.formatAmount;
import static valdelix.AppUtils.formatIntegerAmount;
import static valdelix.AppUtils.getFirstSlashPart;
import static valdelix.AppUtils.logDebug;
import static valdelix.AppUtils.reformatDateOrDash;
import static valdelix.AppUtils.showToast;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.transition.Slide;
import android.transition.TransitionManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.CMYKColor;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.valdelix.PdfViewer;
import com.valdelix.PendingOrders;
import com.valdelix.R;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

import valdelix.adapters.DashboardAdapter2;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.DbHelper;
import valdelix.data.OutstandingDataSource;
import valdelix.data.SettingsDao;
import valdelix.model.RecordItem;
import valdelix.print.FilePrintAdapter;

/**
 * Implements the search listener so that typing in the search view filters the shown rows through
 * onQueryTextChange without reloading from the database.
 */
public class CommonChartViewer extends AppCompatActivity
        implements SearchView.OnQueryTextListener {
    LinearLayout bottomSheetContainer;
    ConstraintLayout noDataLayout;
    LinearLayout searchLayout;
    /**
     * Peek height of the bottom sheet, copied from moreInfoLayout's measured height so that only
     * that strip shows while the sheet is collapsed.
     */
    int bottomSheetHeight;
    LinearLayout tryAgainLayout;
    int whiteTextColor;
    /**
     * Holds the gross amount and the credit or debit note amount; updateSummaryViews makes it
     * visible only for Sales and Purchase.
     */
    LinearLayout detailContainer;
    FloatingActionButton ledgerFab;
    /**
     * Tapping this narrows the list to vouchers of the summary type alone, without its notes.
     */
    LinearLayout totalAmountLayout;
    FloatingActionButton ledgerGroupFab;
    /**
     * Tapping this narrows the list to the notes of the summary type, Credit Note or Debit Note.
     */
    LinearLayout vchTypeLayout;
    FloatingActionButton stockFab;
    Intent intent;
    FloatingActionButton stockGroupFab;
    FloatingActionButton ledgerVouchTypeFab;
    FloatingActionButton monthFab;
    /**
     * The yyyy-MM-dd form used by the intent dates and by every date bound placed into the SQL.
     */
    SimpleDateFormat isoDateFormat;
    /**
     * Key of the chosen date range: date, week, month, quarter, half, year, Lyear or custom. The
     * value date makes the loader treat validityView as a single day instead of a 'start - end'
     * pair.
     */
    public String dateType;
    ProgressBar progressBar;
    /**
     * Start text written by applyYear and applyLastYear in dd MMM yyyy form before the full range
     * is shown.
     */
    public String rangeStart;
    private Menu optionsMenu;
    /**
     * Copy of groupFlag taken when the list cursor is read, so it tells whether the last list was
     * drilled into one value ("1") or grouped ("0").
     */
    public String previousSubType;
    DbHelper dbHelper;
    /**
     * Connection to the active company's database, opened in initViews; every report query in
     * buildQueryRows runs on it.
     */
    public SQLiteDatabase readDb;
    public String fromDate;
    /**
     * Range string from the last loadData call, either 'from/to' in yyyy-MM-dd or null. The
     * grouping buttons pass it on unchanged, so switching grouping keeps the same period.
     */
    public String dateFilter;
    public String toDate;
    public String currencySymbol;
    CompanyDatabaseHelper companyDbHelper;
    /**
     * Report total as text. loadData empties it, loadRows fills it from the sum cursor and
     * onPostExecute replaces an empty or 'null' value with '0'.
     */
    public String totalValue;
    SettingsDao settingsDao;
    /**
     * Supplies the gross total per type and the credit and debit note totals for the
     * Sales/Purchase summary.
     */
    OutstandingDataSource outstandingSource;
    public int primaryColor;
    public int primaryDarkColor;
    /**
     * Direction toggles for the sort menu keyed by amt and name; true means run the sort, false
     * means reverse the list as it currently stands.
     */
    HashMap<String, Boolean> sortFlags;
    public TextView amountView, validityView, captionView, grossAmountView,
            notesAmountView, vchTypeView, returnCategoryView, headerView;
    /**
     * Values drilled into by loadData. Any entry means the list is filtered to one group, and a
     * back press clears it to return to the grouped list.
     */
    public ArrayList<String> subTypeStack;
    CompanyRepository companyRepo;
    /**
     * Reset to empty text each time the custom range picker opens.
     */
    String pickedFrom, pickedTo;
    Calendar calendar;
    DateFormat defaultDateFormat;
    /**
     * Moment taken in initViews; quarter and half-year ranges are chosen around it and a
     * single-day range ends on it.
     */
    private Date actionableDate;
    /**
     * Format of every date shown in validityView. A date such as '05 Apr 2024' is 11 characters,
     * the length parseFromDate and parseToDate cut each half of the range to.
     */
    SimpleDateFormat displayDateFormat;
    SimpleDateFormat apiDateFormat;
    DisplayMetrics displayMetrics;
    RecyclerView listView;
    SearchView searchView;
    /**
     * bottomIndicator is the sheet arrow rotated by rotateIndicator; closeSearchButton closes the
     * search bar.
     */
    ImageView bottomIndicator, closeSearchButton;
    private EditText searchEditText;
    ValdeLixDatabaseHelper databaseHelper;
    private SearchManager searchManager;
    SQLiteDatabase readableDb;
    FloatingActionMenu fabMenu;
    com.github.clans.fab.FloatingActionButton sharePdfFab,
            shareTextFab,
            printFab;
    AppBarLayout appBarLayout;
    /**
     * Rows shown in the list. When hasHeaderRow is true, entry 0 is the chart row and the sort and
     * export code keep it out of ordering and numbering.
     */
    public ArrayList<RecordItem> rows;
    DashboardAdapter2 adapter;
    /**
     * Share-rights cursor; any row in it makes the share and print menu visible.
     */
    Cursor summaryCursor;
    /**
     * listAllItem restores the combined type-plus-notes list after a narrowing tap; myPendingsItem
     * opens pending orders.
     */
    MenuItem listAllItem, myPendingsItem;
    BottomSheetBehavior bottomSheet;
    Toolbar toolbar;
    ConstraintLayout moreInfoLayout;
    /**
     * Label for the notes line under Sales; debitNoteLabel plays the same part under Purchase.
     */
    public String creditNoteLabel = "Return / Credit Note";
    public String debitNoteLabel = "Return / Debit Note";
    public String category = null;
    /**
     * Grouping in use: all (party), l_group, i_group, item, voucher or month. subType is the value
     * drilled into, or null for the grouped view.
     */
    public String filterType = "all", subType = "all";
    /**
     * Last yyyy-MM-dd range resolved by DataLoadTask, published for other code to read.
     */
    public String fromDateParam = null, toDateParam = null;
    private boolean searchOpen = false;
    private boolean bottomSheetExpanded = false;
    /**
     * True when the chart query returned more than one month and a chart row was placed at rows
     * index 0.
     */
    boolean hasHeaderRow = false;
    /**
     * Set by buildQueryRows: '1' when the list shows members of one sub_type, '0' when it shows
     * groups.
     */
    public String groupFlag = null;
    /**
     * 'voucher' only when single vouchers of one type are listed; onPostExecute uses it to show or
     * hide the voucher date sort items.
     */
    public String resultType = null;
    /**
     * Groups this user may see. When not empty, every query gains an OR list of parent conditions,
     * so rows outside these groups never appear.
     */
    List<String> selectedParents = new ArrayList<>();
    /**
     * SQL condition on vouchers.vouc_parent appended to every query. It keeps the 'vouchers.'
     * prefix so aliasVouchers and aliasVouchersSt can retarget it inside joins.
     */
    public String voucherFilter = null;
    public String mainCategory = null;
    public String pendingCategory = null;
    /**
     * Column of the last sort: 'n' for name, 'a' for amount. Choosing the same column again flips
     * its flag; choosing the other column resets that column's flag to true.
     */
    String sortOrder = "n";
    int resumeCount = 0;
    /**
     * companyguid and cid identify the active company for the settings lookups in onCreate and for
     * the address lookup in initViews.
     */
    String reservedText = null, reservedNote = null, reservedTitle = null;
    String reportHeader = null;
    String companyguid = null;
    String cid = null;
    /**
     * Signature setting for the PDF; null or '0' prints 'Regards,' and the company name instead.
     */
    String defaultSignature = null;
    /**
     * Footer setting for the PDF; only the value '1' leaves the contact footer out.
     */
    String hideFooterFlag = null;
    /**
     * Active company name, used in the PDF sign-off when no signature is stored.
     */
    String regards_name = null;
    SimpleDateFormat yearMonthDayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    SimpleDateFormat dayMonthYearFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    boolean createDay = false;
    /**
     * Saved range, grouping, parent and range string that onBackPressed restores when
     * pendingRangeRestore is set.
     */
    public String savedFromDate = null;
    public String savedToDate = null;
    public String savedSubType = null;
    public String savedParent = null;
    public String savedFilter = null;
    /**
     * When true, the last back press restores savedFromDate and savedToDate into validityView and
     * reloads with the saved values instead of closing the screen.
     */
    public boolean pendingRangeRestore = false;

    /**
     * Builds the chart, list and total SQL for one grouping, range and optional sub_type, runs
     * them on readDb in that order and returns RecordItems tagged chart, list value and sum. A
     * query whose cursor is empty is left out, so the result holds zero to three entries. The
     * cursors stay open inside the items for loadRows to read. BETWEEN is inclusive and compares
     * text, so the range must be yyyy-MM-dd, e.g. '2024-04-01' to '2024-06-30'. It also sets
     * groupFlag and resultType.
     */
    public ArrayList<RecordItem> buildQueryRows(String filter, String date_range_start, String date_range_end,
                                                String sub_type) {

        // The category condition goes into every query; joins pass it through aliasVouchers or
        // aliasVouchersSt so its table prefix matches the alias used there.
        String range_filter = voucherFilter;
        logDebug("sub_type:: on INIT:: " + sub_type);
        range_filter.replace("vouchers", "s");
        ArrayList<RecordItem> rows = new ArrayList<>();

        // Chart query: one row per two-digit month ('04', '05', ...) with the summed amount,
        // ordered by voucher date. Months with the same number from different years fall into the
        // same group, so a range longer than twelve months folds them together.
        String
                amount_values = "SELECT cast(SUM(amt) as varchar ) as value ," +
                " strftime('%m', vouchers.vch_date) as month FROM vouchers WHERE vch_date" +
                " BETWEEN '" + date_range_start + "' AND '" + date_range_end + "'   ",
                amount_list_values,
                total_amount;

        amount_values += " AND " + range_filter + " ";
        // Cancelled vouchers are excluded here and in every list and total query below.
        amount_values += " AND is_cancelled ='0' ";

        // Turns selectedParents into one bracketed OR list, e.g. ['Debtors', 'Cash'] gives AND
        // (parent = 'Debtors' OR parent = 'Cash'); OR goes only between items, and an empty list
        // adds nothing. The same pattern repeats in every query below.
        if (selectedParents.size() > 0) {
            amount_values += " AND (";

            for (int i = 0; i < selectedParents.size(); i++) {
                amount_values += "parent = '" + escapeQuotes(selectedParents.get(i)) + "' ";
                if (i + 1 < selectedParents.size())
                    amount_values += " OR ";
            }

            amount_values += " )";
        }

        // Grouping by the month alias yields one chart point per month number present in the
        // range.
        amount_values += " GROUP BY month ORDER BY vouchers.vch_date ";

        // Picks the list query. Each grouping has a grouped form when sub_type is null and a
        // drilled form listing members of that one value; the column order chosen here is what
        // loadRows reads by index.
        switch (filter) {
            // Party view: summed amount per voucher name, columns value then name, sorted by name.
            case "all":
                amount_list_values = "SELECT cast (SUM(amt) as varchar ) as value, name FROM vouchers" +
                        " WHERE  vch_date BETWEEN '" + date_range_start + "' AND '" + date_range_end + "' ";
                amount_list_values += " AND " + range_filter + " ";
                amount_list_values += " AND is_cancelled ='0' ";
                if (selectedParents.size() > 0) {
                    amount_list_values += " AND ( ";

                    for (int i = 0; i < selectedParents.size(); i++) {
                        amount_list_values += "parent = '" + escapeQuotes(selectedParents.get(i)) + "' ";
                        if (i + 1 < selectedParents.size())
                            amount_list_values += " OR ";
                    }

                    amount_list_values += " )";
                }

                amount_list_values += " GROUP BY name ORDER BY name ASC ";
                groupFlag = "1";
                resultType = "items";
                break;

            // Ledger groups: with sub_type, the parties under that parent (columns name, value);
            // without it, one row per parent (columns value, name).
            case "l_group":

                if (sub_type != null) {
                    logDebug("l_group sub_type:: " + sub_type);
                    amount_list_values = "SELECT  name,cast" +
                            " ( sum(amt) as varchar ) as value FROM vouchers WHERE  vch_date " +
                            "BETWEEN '" + date_range_start + "' AND '" + date_range_end + "' AND " + "parent" + " = '" + escapeQuotes(sub_type) + "'  ";
                    amount_list_values += " AND " + range_filter + " ";
                    amount_list_values += "AND is_cancelled ='0' ";
                    if (selectedParents.size() > 0) {
                        amount_list_values += " AND ( ";

                        for (int i = 0; i < selectedParents.size(); i++) {
                            amount_list_values += "parent = '" + escapeQuotes(selectedParents.get(i)) + "' ";
                            if (i + 1 < selectedParents.size())
                                amount_list_values += " OR ";
                        }

                        amount_list_values += " )";
                    }

                    amount_list_values += "  GROUP BY name ORDER BY name ASC ";
                    groupFlag = "1";
                    resultType = "items";
                } else {
                    logDebug("l_group sub_type==null:: " + sub_type);
                    // Grouped form labels the parent column as name so the list and search read a
                    // title like every other grouping.
                    amount_list_values = "SELECT cast(SUM(amt) as varchar ) as value, parent as name" +
                            " FROM vouchers WHERE  vch_date BETWEEN '" + date_range_start + "' AND '" + date_range_end + "'  ";
                    amount_list_values += " AND " + range_filter + " ";
                    amount_list_values += "AND is_cancelled ='0' ";
                    if (selectedParents.size() > 0) {
                        amount_list_values += " AND ( ";

                        for (int i = 0; i < selectedParents.size(); i++) {
                            amount_list_values += "parent = '" + escapeQuotes(selectedParents.get(i)) + "' ";
                            if (i + 1 < selectedParents.size())
                                amount_list_values += " OR ";
                        }

                        amount_list_values += " )";
                    }

                    amount_list_values += "  GROUP BY parent ORDER BY parent ASC ";
                    groupFlag = "0";
                    resultType = "items";
                }

                break;

            // Item groups join vouchers to voucher_items by id = vch_id and to item by item name
            // and guid, summing item_invoice_price and the quantity column. Both forms return
            // name, value, qty, uom in that order.
            case "i_group":

                if (sub_type != null) {
                    // Drilled form: parties whose vouchers contain items of the group named by
                    // sub_type.
                    amount_list_values = "SELECT s.name, cast (SUM(si.item_invoice_price) as varchar ) as value, sum(si." +
                            AppConstants.itemQtyColumn + ") as qty, i." +
                            "uom" + " as uom FROM " +
                            "vouchers" + " as s INNER JOIN " + "voucher_items" + " as si on s." +
                            "id" + " = si." +
                            "vch_id" + " \n                INNER JOIN " +
                            "item" + " as i on i." +
                            "item_name" + " = si." +
                            "item_name" + " and si." +
                            "guid" + " = i." +
                            "guid" + "\n                WHERE i." +
                            "item_group" + " = '" +
                            escapeQuotes(sub_type) + "' AND s." +
                            "vch_date" + " BETWEEN '" +
                            date_range_start + "' AND '" +
                            date_range_end + "'  ";
                    // Here vouchers is aliased s, so the filter's prefix is rewritten to s.
                    amount_list_values += " AND " + aliasVouchers(range_filter) + " ";
                    amount_list_values += " AND s.is_cancelled ='0' ";
                    if (selectedParents.size() > 0) {
                        amount_list_values += " AND ( ";

                        for (int i = 0; i < selectedParents.size(); i++) {
                            amount_list_values += " s.parent = '" + escapeQuotes(selectedParents.get(i)) + "' ";
                            if (i + 1 < selectedParents.size())
                                amount_list_values += " OR ";
                        }

                        amount_list_values += " )";
                    }

                    amount_list_values += " GROUP BY s.name ORDER BY s.name ASC ";
                    groupFlag = "1";
                    resultType = "items";
                } else {
                    // Grouped form: one row per item group, starting from voucher_items as s and
                    // joining vouchers as st, which is why the filter goes through
                    // aliasVouchersSt.
                    amount_list_values = "SELECT i.item_group as name, cast(SUM(s.item_invoice_price) as varchar ) as" +
                            " value, SUM(s." + AppConstants.itemQtyColumn + ") as qty, i." + "uom" + " as uom FROM " +
                            "voucher_items" + " as s INNER JOIN " +
                            "item" + " as i on i." + "item_name" + " = s." + "item_name" + "\n              INNER JOIN " +
                            "vouchers" + " as st on st." + "id" + " = s." + "vch_id" + " and st." + "guid" + " = i." +
                            "guid" + "\n              WHERE  st." +
                            "vch_date" + " BETWEEN '" + date_range_start + "' AND '" + date_range_end + "' ";

                    amount_list_values += " AND " + aliasVouchersSt(range_filter) + " ";
                    amount_list_values += " AND st.is_cancelled ='0' ";
                    if (selectedParents.size() > 0) {
                        amount_list_values += " AND ( ";

                        for (int i = 0; i < selectedParents.size(); i++) {
                            amount_list_values += " st.parent = '" + escapeQuotes(selectedParents.get(i)) + "' ";
                            if (i + 1 < selectedParents.size())
                                amount_list_values += " OR ";
                        }

                        amount_list_values += " )";
                    }

                    amount_list_values += " GROUP BY i.item_group ORDER BY i.item_group ASC ";
                    groupFlag = "0";
                    resultType = "items";
                }

                break;

            // Single items: with sub_type, the parties that took that item; without it, one row
            // per item name. Columns are name, value, qty, uom.
            case "item":

                if (sub_type != null) {
                    amount_list_values = "SELECT s.name, cast( SUM(si.item_invoice_price) " +
                            "as varchar ) as value, sum(si." + AppConstants.itemQtyColumn + ") as qty, i.uom as" +
                            " uom FROM vouchers as s INNER JOIN voucher_items as si on s.id = si.vch_id" +
                            " INNER JOIN item as i\n                on i.item_name = si.item_name AND i.guid = s.guid\n                WHERE si.item_name = '" +
                            escapeQuotes(sub_type) + "' AND s.vch_date BETWEEN '" + date_range_start + "' AND '" + date_range_end + "' ";
                    amount_list_values += " AND " + aliasVouchers(range_filter) + " ";
                    amount_list_values += " AND s.is_cancelled ='0' ";
                    if (selectedParents.size() > 0) {
                        amount_list_values += " AND ( ";

                        for (int i = 0; i < selectedParents.size(); i++) {
                            amount_list_values += " s.parent = '" + escapeQuotes(selectedParents.get(i)) + "' ";
                            if (i + 1 < selectedParents.size())
                                amount_list_values += " OR ";
                        }

                        amount_list_values += " )";
                    }

                    amount_list_values += "  GROUP BY s.name ORDER BY s.name ASC ";
                    groupFlag = "1";
                    resultType = "items";
                } else {
                    amount_list_values = "SELECT s.item_name as name, cast (SUM(s.item_invoice_price) as varchar" +
                            " ) as value, SUM(s." + AppConstants.itemQtyColumn + ") as qty, i.uom as uom FROM voucher_items as s" +
                            " INNER JOIN item as i on i.item_name = s.item_name\n              INNER JOIN" +
                            " vouchers as st on st.id = s.vch_id and st.guid = i.guid\n              WHERE" +
                            " st.vch_date BETWEEN '" + date_range_start + "' AND '" + date_range_end + "' ";

                    // voucher_items is s here and vouchers is st, hence aliasVouchersSt for the
                    // category condition.
                    amount_list_values += " AND " + aliasVouchersSt(range_filter) + " ";
                    amount_list_values += " AND st.is_cancelled ='0' ";
                    if (selectedParents.size() > 0) {
                        amount_list_values += " AND ( ";

                        for (int i = 0; i < selectedParents.size(); i++) {
                            amount_list_values += " st.parent = '" + escapeQuotes(selectedParents.get(i)) + "' ";
                            if (i + 1 < selectedParents.size())
                                amount_list_values += " OR ";
                        }

                        amount_list_values += " )";
                    }

                    amount_list_values += " GROUP BY s.item_name ORDER BY s.item_name ASC ";
                    groupFlag = "0";
                    resultType = "items";
                }

                break;

            // Voucher types: with sub_type, each voucher of that type without summing; without it,
            // the total per vch_type.
            case "voucher":

                if (sub_type != null) {
                    // Columns name, value, vch_no, vch_date, vch_type feed the five-field voucher
                    // rows built in loadRows.
                    amount_list_values = " SELECT  name, cast( amt as varchar ) as value," +
                            "vch_no, vch_date, vch_type FROM vouchers WHERE vch_type" +
                            " = '" + escapeQuotes(sub_type) + "'  AND vch_date BETWEEN '" + date_range_start + "' AND '" + date_range_end + "'  ";
                    amount_list_values += " AND " + range_filter + " ";
                    amount_list_values += "AND is_cancelled ='0' ";
                    if (selectedParents.size() > 0) {
                        amount_list_values += " AND ( ";

                        for (int i = 0; i < selectedParents.size(); i++) {
                            amount_list_values += "parent = '" + escapeQuotes(selectedParents.get(i)) + "' ";
                            if (i + 1 < selectedParents.size())
                                amount_list_values += " OR ";
                        }

                        amount_list_values += " )";
                    }

                    // Newest date first; casting id to INTEGER orders same-day vouchers
                    // numerically, so id '10' comes before '9' rather than after it as text would.
                    amount_list_values += " ORDER BY vch_date DESC , cast( id as INTEGER ) DESC ";
                    groupFlag = "1";
                    resultType = "items";
                } else {
                    amount_list_values = " SELECT cast( SUM(amt) as varchar ) as value," +
                            " vch_type as name FROM vouchers where vch_date BETWEEN '" +
                            date_range_start + "' AND '" + date_range_end + "' ";
                    amount_list_values += " AND " + range_filter + " ";
                    amount_list_values += "AND is_cancelled ='0' ";
                    if (selectedParents.size() > 0) {
                        amount_list_values += " AND ( ";

                        for (int i = 0; i < selectedParents.size(); i++) {
                            amount_list_values += "parent = '" + escapeQuotes(selectedParents.get(i)) + "' ";
                            if (i + 1 < selectedParents.size())
                                amount_list_values += " OR ";
                        }

                        amount_list_values += " )";
                    }

                    amount_list_values += " GROUP BY vch_type ORDER BY vch_type ASC ";
                    groupFlag = "0";
                    resultType = "items";
                }

                break;

            // Months: the CASE turns strftime '01'..'12' into English month names. The grouped
            // form labels rows with those names and the drilled form matches sub_type against the
            // same CASE, so a drill value must be a full name such as 'April'.
            case "month":

                if (sub_type != null) {
                    // Drilled form: parties with vouchers in the named month, summed per name.
                    amount_list_values = " SELECT name, cast( SUM(amt) as varchar ) as value FROM vouchers " +
                            "WHERE  case strftime('%m', vch_date) when '01' then 'January' when '02' then 'February' " +
                            "when '03' then 'March' when '04' then 'April' when '05' then 'May' when '06' then 'June' " +
                            "when '07' then 'July' when '08' then 'August' when '09' then 'September' " +
                            "when '10' then 'October' when '11' then 'November' when '12' then 'December' " +
                            "else '' end " +
                            "='" + escapeQuotes(sub_type) + "'  AND vch_date BETWEEN '" + date_range_start + "' AND '" + date_range_end + "'  ";
                    amount_list_values += " AND " + range_filter + " ";
                    amount_list_values += "AND is_cancelled ='0' ";
                    if (selectedParents.size() > 0) {
                        amount_list_values += " AND ( ";

                        for (int i = 0; i < selectedParents.size(); i++) {
                            amount_list_values += "parent = '" + escapeQuotes(selectedParents.get(i)) + "' ";
                            if (i + 1 < selectedParents.size())
                                amount_list_values += " OR ";
                        }

                        amount_list_values += " )";
                    }

                    amount_list_values += "  GROUP BY name ORDER BY name ASC ";
                    groupFlag = "1";
                    resultType = "items";
                } else {
                    // Grouped form: one row per month with the month name as the name column.
                    amount_list_values = " SELECT cast (SUM(amt)  as varchar ) as value," +
                            " case strftime('%m', vch_date) when '01' then 'January' when '02' " +
                            "then 'February' when '03' then 'March' when '04' then 'April' when '05' then 'May' " +
                            "when '06' then 'June' when '07' then 'July' when '08' then 'August' when '09' then " +
                            "'September' when '10' then 'October' when '11' then 'November' when '12' then 'December'" +
                            " else '' end as name FROM vouchers WHERE  vch_date BETWEEN '" + date_range_start +
                            "' AND '" + date_range_end + "' ";
                    amount_list_values += " AND " + range_filter + " ";
                    amount_list_values += "AND is_cancelled ='0' ";
                    if (selectedParents.size() > 0) {
                        amount_list_values += " AND ( ";

                        for (int i = 0; i < selectedParents.size(); i++) {
                            amount_list_values += "parent = '" + escapeQuotes(selectedParents.get(i)) + "' ";
                            if (i + 1 < selectedParents.size())
                                amount_list_values += " OR ";
                        }

                        amount_list_values += " )";
                    }

                    // Groups by month number but orders by vch_date, so months appear in the
                    // calendar order of the range rather than alphabetically.
                    amount_list_values += " GROUP BY strftime('%m', vch_date) ORDER BY  vch_date ASC ";
                    groupFlag = "0";
                    resultType = "items";
                }

                break;

            // An unknown filter leaves the list query null.
            default:
                amount_list_values = null;
                break;
        }

        // Total query for the same grouping: the same tables, joins and conditions as the list
        // query, without GROUP BY, giving one row with column amt.
        switch (filter) {
            case "all":
                total_amount = "SELECT  cast(SUM(amt) as varchar ) as amt" +
                        " FROM vouchers WHERE vch_date BETWEEN '" + date_range_start + "' AND '" + date_range_end + "'  ";
                total_amount += " AND " + range_filter + " ";
                total_amount += "AND is_cancelled ='0' ";
                if (selectedParents.size() > 0) {
                    total_amount += " AND ( ";

                    for (int i = 0; i < selectedParents.size(); i++) {
                        total_amount += "parent = '" + escapeQuotes(selectedParents.get(i)) + "' ";
                        if (i + 1 < selectedParents.size())
                            total_amount += " OR ";
                    }

                    total_amount += " )";
                }

                break;

            case "l_group":

                // With sub_type the total is limited to that parent; without it, it covers the
                // whole category.
                if (sub_type != null) {
                    total_amount = "SELECT cast(sum(amt) as varchar) as amt" +
                            " FROM vouchers WHERE  vch_date BETWEEN '" + date_range_start + "' AND " +
                            "'" + date_range_end + "' AND " + "parent" + " = '" + escapeQuotes(sub_type) + "'  ";
                    total_amount += " AND " + range_filter + " ";
                    total_amount += "AND is_cancelled ='0' ";
                    if (selectedParents.size() > 0) {
                        total_amount += " AND ( ";

                        for (int i = 0; i < selectedParents.size(); i++) {
                            total_amount += "parent = '" + escapeQuotes(selectedParents.get(i)) + "' ";
                            if (i + 1 < selectedParents.size())
                                total_amount += " OR ";
                        }

                        total_amount += " )";
                    }

                } else {
                    // Grouped ledger total covers every parent allowed by selectedParents.
                    total_amount = "SELECT  cast(SUM(amt) as varchar) as amt FROM " +
                            "vouchers WHERE vch_date BETWEEN '" + date_range_start + "' AND '" + date_range_end + "'  ";
                    total_amount += " AND " + range_filter + " ";
                    total_amount += "AND is_cancelled ='0' ";
                    if (selectedParents.size() > 0) {
                        total_amount += " AND ( ";

                        for (int i = 0; i < selectedParents.size(); i++) {
                            total_amount += "parent = '" + escapeQuotes(selectedParents.get(i)) + "' ";
                            if (i + 1 < selectedParents.size())
                                total_amount += " OR ";
                        }

                        total_amount += " )";
                    }

                }

                break;

            case "i_group":

                if (sub_type != null) {
                    // Total for one item group, using the same joins as its list query.
                    total_amount = "SELECT cast (SUM(si.item_invoice_price) as varchar ) as amt FROM" +
                            " vouchers as s INNER JOIN voucher_items as si on s.id = si.vch_id  INNER JOIN" +
                            " item as i on i.item_name = si.item_name and s.guid = i.guid\n" +
                            "                  WHERE  i.item_group = '" + escapeQuotes(sub_type) + "'  AND" +
                            " s." + "vch_date" + " BETWEEN '" + date_range_start + "' AND '" + date_range_end + "'  ";
                    total_amount += " AND " + aliasVouchers(range_filter) + " ";
                    total_amount += " AND s.is_cancelled ='0' ";
                    if (selectedParents.size() > 0) {
                        total_amount += " AND ( ";

                        for (int i = 0; i < selectedParents.size(); i++) {
                            total_amount += " s.parent = '" + escapeQuotes(selectedParents.get(i)) + "' ";
                            if (i + 1 < selectedParents.size())
                                total_amount += " OR ";
                        }

                        total_amount += " )";
                    }

                } else {
                    total_amount = "SELECT  cast(SUM(s.item_invoice_price) as varchar ) as amt FROM" +
                            " voucher_items as s INNER JOIN item as i on i.item_name = s.item_name\n              " +
                            "INNER JOIN vouchers as st on st.id = s.vch_id and st.guid = i.guid\n              " +
                            "WHERE  st.vch_date BETWEEN '" + date_range_start + "' AND '" + date_range_end + "' ";
                    total_amount += " AND " + aliasVouchersSt(range_filter) + " ";
                    total_amount += " AND st.is_cancelled ='0' ";
                    if (selectedParents.size() > 0) {
                        total_amount += " AND ( ";

                        for (int i = 0; i < selectedParents.size(); i++) {
                            total_amount += " st.parent = '" + escapeQuotes(selectedParents.get(i)) + "' ";
                            if (i + 1 < selectedParents.size())
                                total_amount += " OR ";
                        }

                        total_amount += " )";
                    }

                }

                break;

            case "item":

                if (sub_type != null) {
                    total_amount = "SELECT cast (SUM(si.item_invoice_price ) as varchar ) as amt FROM" +
                            " vouchers as s INNER JOIN voucher_items as si on s.id = si.vch_id INNER JOIN" +
                            " item as i on i.item_name = si.item_name and i.guid = s.guid\n   WHERE" +
                            " si.item_name = '" + escapeQuotes(sub_type) + "' AND s." + "vch_date" + " BETWEEN '" +
                            date_range_start + "' AND '" + date_range_end + "' ";
                    total_amount += " AND " + aliasVouchers(range_filter) + " ";
                    total_amount += " AND s.is_cancelled ='0' ";
                    if (selectedParents.size() > 0) {
                        total_amount += " AND ( ";

                        for (int i = 0; i < selectedParents.size(); i++) {
                            total_amount += " s.parent = '" + escapeQuotes(selectedParents.get(i)) + "' ";
                            if (i + 1 < selectedParents.size())
                                total_amount += " OR ";
                        }

                        total_amount += " )";
                    }

                } else {
                    total_amount = "SELECT cast (SUM(s.item_invoice_price) as varchar ) as amt FROM" +
                            " voucher_items as s INNER JOIN item as i on i.item_name = s.item_name" +
                            "\n            INNER JOIN vouchers as st on st.id = s.vch_id and st.guid = i.guid" +
                            "\n            WHERE  st.vch_date BETWEEN '" + date_range_start + "' AND '" + date_range_end + "'  ";
                    total_amount += " AND " + aliasVouchersSt(range_filter) + " ";
                    total_amount += " AND st.is_cancelled ='0' ";
                    if (selectedParents.size() > 0) {
                        total_amount += " AND ( ";

                        for (int i = 0; i < selectedParents.size(); i++) {
                            total_amount += " st.parent = '" + escapeQuotes(selectedParents.get(i)) + "' ";
                            if (i + 1 < selectedParents.size())
                                total_amount += " OR ";
                        }

                        total_amount += " )";
                    }

                }

                break;

            case "voucher":

                if (sub_type != null) {
                    // Total for one voucher type, matching the drilled voucher list.
                    total_amount = "SELECT cast(SUM(amt) as varchar ) as amt FROM " +
                            "vouchers WHERE vch_type" +
                            " = '" + escapeQuotes(sub_type) + "'  AND vch_date BETWEEN '" + date_range_start + "' AND '" + date_range_end + "'  ";
                    total_amount += " AND " + range_filter + " ";
                    total_amount += "AND is_cancelled ='0' ";
                    if (selectedParents.size() > 0) {
                        total_amount += " AND ( ";

                        for (int i = 0; i < selectedParents.size(); i++) {
                            total_amount += "parent = '" + escapeQuotes(selectedParents.get(i)) + "' ";
                            if (i + 1 < selectedParents.size())
                                total_amount += " OR ";
                        }

                        total_amount += " )";
                    }

                } else {
                    total_amount = "SELECT cast(SUM(amt) as varchar) as amt FROM " +
                            "vouchers WHERE  vch_date BETWEEN '" + date_range_start + "' AND '" + date_range_end + "' ";
                    total_amount += " AND " + range_filter + " ";
                    total_amount += "AND is_cancelled ='0' ";
                    if (selectedParents.size() > 0) {
                        total_amount += " AND ( ";

                        for (int i = 0; i < selectedParents.size(); i++) {
                            total_amount += "parent = '" + escapeQuotes(selectedParents.get(i)) + "' ";
                            if (i + 1 < selectedParents.size())
                                total_amount += " OR ";
                        }

                        total_amount += " )";
                    }

                }

                break;

            case "month":

                if (sub_type != null) {
                    // Total for one named month, matched through the same CASE as the list.
                    total_amount = "SELECT cast(SUM(amt) as varchar ) as amt FROM vouchers " +
                            "WHERE case strftime('%m', vch_date) when '01' then 'January' when '02' then " +
                            "'February' when '03' then 'March' when '04' then 'April' when '05' then 'May' " +
                            "when '06' then 'June' when '07' then 'July' when '08' then 'August' when '09' then " +
                            "'September' when '10' then 'October' when '11' then 'November' when '12' then 'December'" +
                            " else '' end ='" + escapeQuotes(sub_type) + "'  AND vch_date BETWEEN '" + date_range_start +
                            "' AND '" + date_range_end + "' ";
                    total_amount += " AND " + range_filter + " ";
                    total_amount += "AND is_cancelled ='0' ";
                    if (selectedParents.size() > 0) {
                        total_amount += " AND ( ";

                        for (int i = 0; i < selectedParents.size(); i++) {
                            total_amount += "parent = '" + escapeQuotes(selectedParents.get(i)) + "' ";
                            if (i + 1 < selectedParents.size())
                                total_amount += " OR ";
                        }

                        total_amount += " )";
                    }

                } else {
                    total_amount = "SELECT cast( SUM(amt) as varchar ) as amt FROM" +
                            " vouchers WHERE vch_date BETWEEN '" + date_range_start + "' AND '" + date_range_end + "' ";
                    total_amount += " AND " + range_filter + " ";
                    total_amount += "AND is_cancelled ='0' ";
                    if (selectedParents.size() > 0) {
                        total_amount += " AND ( ";

                        for (int i = 0; i < selectedParents.size(); i++) {
                            total_amount += "parent = '" + escapeQuotes(selectedParents.get(i)) + "' ";
                            if (i + 1 < selectedParents.size())
                                total_amount += " OR ";
                        }

                        total_amount += " )";
                    }

                }

                break;

            default:
                total_amount = null;
                break;
        }

        logDebug("SQL QUERY " + amount_values);
        logDebug("SQL QUERY1 " + amount_list_values);
        logDebug("SQL QUERY2 " + total_amount);

        // Runs the three queries in fixed order; each non-empty cursor is wrapped in a RecordItem
        // and returned open.
        Cursor dbCursor = readDb.rawQuery(amount_values, null);
        if (dbCursor.getCount() > 0) {
            rows.add(new RecordItem("chart", dbCursor));
        }

        dbCursor = readDb.rawQuery(amount_list_values, null);
        if (dbCursor.getCount() > 0) {
            rows.add(new RecordItem("list value", dbCursor));
        }

        dbCursor = readDb.rawQuery(total_amount, null);
        if (dbCursor.getCount() > 0) {
            rows.add(new RecordItem("sum", dbCursor));
        }

        return rows;
    }

    /**
     * Stores the grouping, drill value and range that later handlers reuse, then starts a
     * DataLoadTask. A filter carrying '/' has it stripped, e.g. 'voucher/' becomes 'voucher'. The
     * task receives a placeholder, the filter, sub_type and the range string in that order.
     */
    public void loadData(String filter, String sub_type, String daterange_filter) {
        logDebug("msub_type::: " + sub_type);
        String raw_filter = null;
        if (filter != null) {
            if (filter.contains("/")) {
                raw_filter = filter.replace("/", "");
            }
        }

        // Cleared so a failed or empty load does not show the previous total.
        totalValue = "";
        filterType = raw_filter != null ? raw_filter : filter;
        subType = sub_type;
        dateFilter = daterange_filter;

        // Only real drill values are pushed; onBackPressed uses a non-empty stack to decide to
        // return to the grouped view.
        if (sub_type != null) {
            subTypeStack.add(sub_type);
        }

        // A new task per load, since an AsyncTask instance can be executed only once.
        DataLoadTask dataLoadTask = new DataLoadTask();
        dataLoadTask.execute("useless now", filterType, sub_type, daterange_filter);
    }

    /**
     * Opens the range chooser as a bottom sheet with the current range coloured. Each preset calls
     * applyDateType, which rewrites validityView and reloads; custom opens showCustomDatePicker.
     * Every choice then cancels the sheet.
     */
    private void showDateSortDialog(String condition) {
        final BottomSheetDialog dialog = new BottomSheetDialog(this);

        final TextView today_text_view, week_text_view,
                month_text_view, quarter_text_view, half_text_view, year_text_view,
                custom_text_view, lastYear_text_view;

        final LinearLayout day_container_lLayout, week_container_lLayout,
                month_container_lLayout, quarter_container_lLayout,
                half_container_lLayout, year_container_lLayout, custom_container_lLayout,
                lastYear_container_lLayout;

        View layout = LayoutInflater.from(this).inflate(R.layout.alert_date_sort,
                null);

        dialog.setContentView(layout);

        today_text_view = layout.findViewById(R.id.dash_alert_txt_today);
        day_container_lLayout = layout.findViewById(R.id.dash_alert_lLayout_today);
        week_text_view = layout.findViewById(R.id.dash_alert_txt_week);
        week_container_lLayout = layout.findViewById(R.id.dash_alert_lLayout_week);
        month_text_view = layout.findViewById(R.id.dash_alert_txt_month);
        month_container_lLayout = layout.findViewById(R.id.dash_alert_lLayout_month);
        quarter_text_view = layout.findViewById(R.id.dash_alert_txt_quarter);
        quarter_container_lLayout = layout.findViewById(R.id.dash_alert_lLayout_quarter);
        half_text_view = layout.findViewById(R.id.dash_alert_txt_half);
        half_container_lLayout = layout.findViewById(R.id.dash_alert_lLayout_half);
        year_text_view = layout.findViewById(R.id.dash_alert_txt_year);
        year_container_lLayout = layout.findViewById(R.id.dash_alert_lLayout_year);
        custom_text_view = layout.findViewById(R.id.dash_alert_txt_custom);
        custom_container_lLayout = layout.findViewById(R.id.dash_alert_lLayout_custom);
        lastYear_text_view = layout.findViewById(R.id.dash_alert_txt_lst_year);
        lastYear_container_lLayout = layout.findViewById(R.id.dash_alert_lLayout_lst_year);

        // Highlighting and click handlers are attached once the sheet is shown, acting on the
        // views inflated above.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                // highlight the currently selected range
                switch (condition) {
                    case "date":
                        today_text_view.setTextColor(primaryColor);
                        break;
                    case "week":
                        week_text_view.setTextColor(primaryColor);
                        break;
                    case "month":
                        month_text_view.setTextColor(primaryColor);
                        break;
                    case "quarter":
                        quarter_text_view.setTextColor(primaryColor);
                        break;
                    case "half":
                        half_text_view.setTextColor(primaryColor);
                        break;
                    case "year":
                        year_text_view.setTextColor(primaryColor);
                        break;
                    case "Lyear":
                        lastYear_text_view.setTextColor(primaryColor);
                        break;
                    case "custom":
                        custom_text_view.setTextColor(primaryColor);
                        break;
                }

                day_container_lLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each preset writes the range text and starts the reload before the sheet
                        // closes.
                        applyDateType("date");
                        dialog.cancel();
                    }
                });

                week_container_lLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyDateType("week");
                        dialog.cancel();
                    }
                });

                month_container_lLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyDateType("month");
                        dialog.cancel();
                    }
                });

                quarter_container_lLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyDateType("quarter");
                        dialog.cancel();
                    }
                });

                half_container_lLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyDateType("half");
                        dialog.cancel();
                    }
                });

                year_container_lLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyDateType("year");
                        dialog.cancel();
                    }
                });

                lastYear_container_lLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        applyDateType("Lyear");
                        dialog.cancel();
                    }
                });

                custom_container_lLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCustomDatePicker();
                        dialog.cancel();
                    }
                });
            }
        });

        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    private void setSearchMode(boolean start) {
    }

    /**
     * Plays a circular reveal or hide of searchLayout centred horizontally near the top. The
     * radius is the distance from that centre to the origin, e.g. a 1080-pixel-wide bar with a
     * 20-pixel offset gives cx 540 and a radius of about 540.4 pixels. Opening turns the status
     * bar black and focuses the search text; closing restores primaryDarkColor and hides the
     * layout when the animation ends.
     */
    private void revealSearchBar(boolean show_bar) {
        boolean item_search_open = show_bar;
        // previously invisible view
        final LinearLayout myView = searchLayout;

        // get the center for the clipping circle
        int cx = (myView.getWidth() / 2);
        // The vertical centre comes from a dimension resource, placing it close to the top edge of
        // the bar.
        int cy = getResources().getDimensionPixelSize(R.dimen.abc_action_bar_overflow_padding_end_material) +
                0;

        // get the final radius for the clipping circle
        float finalRadius = (float) Math.hypot(cx, cy);

        Animator anim;
        if (item_search_open) {
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, 0, finalRadius);
        } else {
            anim = ViewAnimationUtils.createCircularReveal(myView, cx, cy, finalRadius, 0);
        }

        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                if (item_search_open) {
                    searchEditText.requestFocus();
                    getWindow().setStatusBarColor(ContextCompat.getColor(CommonChartViewer.this,
                            R.color.black));

                } else {
                    getWindow().setStatusBarColor(primaryDarkColor);
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!item_search_open) {
                    // Hiding only after the shrink finishes keeps the bar drawn while it animates
                    // out.
                    appBarLayout.setElevation(0);
                    searchLayout.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // make the view visible and start the animation
        if (item_search_open) {
            // The bar must be visible before an opening reveal starts or nothing would be drawn; a
            // closing one hides it in onAnimationEnd instead.
            myView.setVisibility(View.VISIBLE);
        }

        anim.start();
    }


    /**
     * Turns the sheet arrow from 0 to 180 degrees when expanding and back from 180 to 0 when
     * collapsing.
     */
    private void rotateIndicator(boolean bottom_sheet_expanded) {
        boolean bottomSheetExpanded = bottom_sheet_expanded;
        ObjectAnimator rotate_animation = bottomSheetExpanded ? ObjectAnimator.ofFloat(bottomIndicator,
                "rotation", 0, 180) : ObjectAnimator.ofFloat(bottomIndicator, "rotation",
                180, 0);
        rotate_animation.start();
    }

    /**
     * Shows the previous April-to-March financial year. Months count from 0, so 3 is April. In
     * August 2024 (month 7) the start is 01 Apr 2023, then March one year on gives 31 Mar 2024. In
     * February 2024 (month 1) the start goes back two years to 01 Apr 2022 and the end is 31 Mar
     * 2023.
     */
    private void applyLastYear() {
        new Date();
        Calendar fiscalCalendar = Calendar.getInstance();
        int currentMonth = this.calendar.get(Calendar.MONTH);
        fiscalCalendar.set(Calendar.MONTH, 3);
        if (currentMonth < 3) {
            fiscalCalendar.set(Calendar.DATE, fiscalCalendar.getActualMinimum(Calendar.DATE));
            fiscalCalendar.add(Calendar.YEAR, -2);
            rangeStart = displayDateFormat.format(fiscalCalendar.getTime());
            fiscalCalendar.set(Calendar.MONTH, 2);
            fiscalCalendar.add(Calendar.YEAR, 1);
        } else {
            fiscalCalendar.set(Calendar.DATE, fiscalCalendar.getActualMinimum(Calendar.DATE));
            fiscalCalendar.add(Calendar.YEAR, -1);
            rangeStart = displayDateFormat.format(fiscalCalendar.getTime());
            fiscalCalendar.set(Calendar.MONTH, 2);
            // getActualMinimum(YEAR) is 1 for the Gregorian calendar, so this moves the end one
            // year forward, to March of the current year.
            fiscalCalendar.add(Calendar.YEAR, fiscalCalendar.getActualMinimum(Calendar.YEAR));
        }
        // The end day is the last day of March, 31.
        fiscalCalendar.set(Calendar.DATE, fiscalCalendar.getActualMaximum(Calendar.DATE));
        String rangeEnd = displayDateFormat.format(fiscalCalendar.getTime());
        setYearRange(rangeStart, rangeEnd);
    }

    /**
     * Shows the first of the current month through today, e.g. 01 Jun 2024 - 18 Jun 2024.
     */
    private void applyMonth() {
        Calendar calendar = Calendar.getInstance();
        Date today = new Date();
        calendar.setTime(today);
        calendar.set(Calendar.DATE, 1);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        String startDate = displayDateFormat.format(calendar.getTime());
        String endDate = dateFormat.format(today);
        validityView.setText(startDate + " - " + endDate);
    }

    /**
     * Shows the calendar quarter containing actionableDate. All four quarters of that year are
     * formatted, then the month picks one: 3-5 gives April-June, 6-8 July-September, 9-11
     * October-December and 0-2 January-March. For 10 May 2024, month 4 yields 01 Apr 2024 - 30 Jun
     * 2024.
     */
    private void applyQuarter() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(actionableDate);
        int currentMonth = calendar.get(Calendar.MONTH);
        logDebug("Actionable Date -> " + dateFormat.format(actionableDate));
        String firstStart, firstEnd, secondStart, secondEnd, thirdStart, thirdEnd, fourthStart, fourthEnd;
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        calendar.set(Calendar.DATE, 1);
        firstStart = dateFormat.format(calendar.getTime());
        calendar.set(Calendar.MONTH, Calendar.MARCH);
        // Setting the day after the month, starting from day 1, makes getActualMaximum return that
        // month's length, e.g. 31 for March.
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
        firstEnd = dateFormat.format(calendar.getTime());
        calendar.set(Calendar.MONTH, Calendar.APRIL);
        calendar.set(Calendar.DATE, 1);
        secondStart = dateFormat.format(calendar.getTime());
        calendar.set(Calendar.MONTH, Calendar.JUNE);
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
        secondEnd = dateFormat.format(calendar.getTime());
        calendar.set(Calendar.MONTH, Calendar.JULY);
        calendar.set(Calendar.DATE, 1);
        thirdStart = dateFormat.format(calendar.getTime());
        calendar.set(Calendar.MONTH, Calendar.SEPTEMBER);
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
        thirdEnd = dateFormat.format(calendar.getTime());
        calendar.set(Calendar.MONTH, Calendar.OCTOBER);
        calendar.set(Calendar.DATE, 1);
        fourthStart = dateFormat.format(calendar.getTime());
        calendar.set(Calendar.MONTH, Calendar.DECEMBER);
        calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
        fourthEnd = dateFormat.format(calendar.getTime());
        logDebug("result " + new Date(secondStart).compareTo(new Date(dateFormat.format(actionableDate))));
        if (currentMonth >= 3 && currentMonth <= 5) {
            setQuarterRange(secondStart, secondEnd);
        } else if (currentMonth >= 6 && currentMonth <= 8) {
            setQuarterRange(thirdStart, thirdEnd);
        } else if (currentMonth >= 9 && currentMonth <= 11) {
            setQuarterRange(fourthStart, fourthEnd);
        } else if (currentMonth >= 0 && currentMonth <= 3) {
            setQuarterRange(firstStart, firstEnd);
        }
    }

    /**
     * Shows the financial half year, April-September or October-March, that contains
     * actionableDate. Both halves of the financial year holding today are formatted with
     * defaultDateFormat, parsed back and compared with actionableDate, and the match is shown in
     * display form. On 10 Nov 2024 the halves are 01 Apr 2024-30 Sep 2024 and 01 Oct 2024-31 Mar
     * 2025, so the second is shown. If neither matches, validityView keeps its old text.
     */
    private void applyHalfYear() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        logDebug("Actionable Date -> " + dateFormat.format(actionableDate));
        String firstHalfStart = null, firstHalfEnd = null, secondHalfStart = null, secondHalfEnd = null;
        int currentMonth = calendar.get(Calendar.MONTH);
        if (currentMonth >= 3 && currentMonth <= 8) {
            calendar.set(Calendar.MONTH, Calendar.APRIL);
            calendar.set(Calendar.DATE, 1);
            firstHalfStart = defaultDateFormat.format(calendar.getTime());
            calendar.set(Calendar.MONTH, Calendar.SEPTEMBER);
            calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
            firstHalfEnd = defaultDateFormat.format(calendar.getTime());
            calendar.set(Calendar.MONTH, Calendar.OCTOBER);
            calendar.set(Calendar.DATE, 1);
            secondHalfStart = defaultDateFormat.format(calendar.getTime());
            calendar.set(Calendar.MONTH, Calendar.MARCH);
            calendar.add(Calendar.YEAR, 1);
            calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
            secondHalfEnd = defaultDateFormat.format(calendar.getTime());
        } else if (currentMonth > 8) {
            calendar.set(Calendar.MONTH, Calendar.APRIL);
            calendar.set(Calendar.DATE, 1);
            firstHalfStart = defaultDateFormat.format(calendar.getTime());
            calendar.set(Calendar.MONTH, Calendar.SEPTEMBER);
            calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
            firstHalfEnd = defaultDateFormat.format(calendar.getTime());
            calendar.set(Calendar.MONTH, Calendar.OCTOBER);
            calendar.set(Calendar.DATE, 1);
            secondHalfStart = defaultDateFormat.format(calendar.getTime());
            calendar.set(Calendar.MONTH, Calendar.MARCH);
            calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
            calendar.add(Calendar.YEAR, 1);
            secondHalfEnd = defaultDateFormat.format(calendar.getTime());
            logDebug("OPR IN Dates (month < 3 || month > 8): " + firstHalfStart + "," + firstHalfEnd + "," + secondHalfStart + "," + secondHalfEnd);
        } else if (currentMonth < 3) {
            // January to March belong to the financial year that began the previous April, so the
            // year steps back first; in February 2025 the halves span 01 Apr 2024 to 31 Mar 2025.
            calendar.add(Calendar.YEAR, -1);
            calendar.set(Calendar.MONTH, Calendar.APRIL);
            calendar.set(Calendar.DATE, 1);
            firstHalfStart = defaultDateFormat.format(calendar.getTime());
            calendar.set(Calendar.MONTH, Calendar.SEPTEMBER);
            calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
            firstHalfEnd = defaultDateFormat.format(calendar.getTime());
            calendar.set(Calendar.MONTH, Calendar.OCTOBER);
            calendar.set(Calendar.DATE, 1);
            secondHalfStart = defaultDateFormat.format(calendar.getTime());
            calendar.set(Calendar.MONTH, Calendar.MARCH);
            calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
            calendar.add(Calendar.YEAR, 1);
            secondHalfEnd = defaultDateFormat.format(calendar.getTime());
            logDebug("OPR IN Dates (month < 3 || month > 8): " + firstHalfStart + "," + firstHalfEnd + "," + secondHalfStart + "," + secondHalfEnd);
        }
        // Parse errors are only logged and leave the range text as it was.
        try {
            if (defaultDateFormat.parse(firstHalfStart).compareTo(defaultDateFormat.parse(defaultDateFormat.format(actionableDate))) <= 0
                    && defaultDateFormat.parse(firstHalfEnd).compareTo(defaultDateFormat.parse(defaultDateFormat.format(actionableDate))) >= 0) {
                setHalfYearRange(displayDateFormat.format(defaultDateFormat.parse(firstHalfStart)), displayDateFormat.format(defaultDateFormat.parse(firstHalfEnd)));
            } else if (defaultDateFormat.parse(secondHalfStart).compareTo(defaultDateFormat.parse(defaultDateFormat.format(actionableDate))) <= 0
                    && defaultDateFormat.parse(secondHalfEnd).compareTo(defaultDateFormat.parse(defaultDateFormat.format(actionableDate))) >= 0) {
                setHalfYearRange(displayDateFormat.format(defaultDateFormat.parse(secondHalfStart)), displayDateFormat.format(defaultDateFormat.parse(secondHalfEnd)));
            }
        } catch (ParseException e) {
            e.printStackTrace();
            logDebug(e.getMessage());
        }
    }


    /**
     * Shows the current April-to-March financial year: in August 2024 it is 01 Apr 2024 - 31 Mar
     * 2025, in February 2024 it is 01 Apr 2023 - 31 Mar 2024, because months before April (index
     * 3) belong to the year that started the previous April.
     */
    private void applyYear() {
        new Date();
        Calendar fiscalCalendar = Calendar.getInstance();
        int currentMonth = this.calendar.get(Calendar.MONTH);
        fiscalCalendar.set(Calendar.MONTH, 3);
        if (currentMonth < 3) {
            fiscalCalendar.set(Calendar.DATE, fiscalCalendar.getActualMinimum(Calendar.DATE));
            fiscalCalendar.add(Calendar.YEAR, -1);
            rangeStart = displayDateFormat.format(fiscalCalendar.getTime());
            fiscalCalendar.set(Calendar.MONTH, 2);
            fiscalCalendar.add(Calendar.YEAR, 1);
        } else {
            fiscalCalendar.set(Calendar.DATE, fiscalCalendar.getActualMinimum(Calendar.DATE));
            rangeStart = displayDateFormat.format(fiscalCalendar.getTime());
            fiscalCalendar.add(Calendar.YEAR, 1);
            fiscalCalendar.set(Calendar.MONTH, 2);
        }
        fiscalCalendar.set(Calendar.DATE, fiscalCalendar.getActualMaximum(Calendar.DATE));
        String rangeEnd = displayDateFormat.format(fiscalCalendar.getTime());
        setYearRange(rangeStart, rangeEnd);
    }

    /**
     * Shows a Monday-to-Sunday week. DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. On a
     * Sunday the range is the six days before plus today. Otherwise the calendar steps back
     * dayOfWeek - 2 days to Monday and forward six to Sunday, e.g. on Wednesday (4) it goes back 2
     * days, so the end can lie after today.
     */
    private void applyWeek() {
        Date today = new Date();
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        String startDate, endDate;
        if (dayOfWeek == 1) {
            calendar.setTime(today);
            calendar.add(Calendar.DATE, -6);
            startDate = displayDateFormat.format(calendar.getTime());
            endDate = displayDateFormat.format(today);
            validityView.setText(startDate + " - " + endDate);

        } else {
            int daysToSubtract = dayOfWeek - 2;
            logDebug("Day Limit 7 " + daysToSubtract);
            calendar.add(Calendar.DATE, -daysToSubtract);
            startDate = displayDateFormat.format(calendar.getTime());
            logDebug(startDate);
            calendar.add(Calendar.DATE, 6);
            endDate = displayDateFormat.format(calendar.getTime());
            validityView.setText(startDate + " - " + endDate);
        }

    }

    /**
     * Stores the range key, lets the matching apply method write the range text, then reloads the
     * current grouping with no drill value and a null range so DataLoadTask reads the dates back
     * from validityView. custom is not handled here; the chooser sends it to showCustomDatePicker.
     */
    private void applyDateType(String condition) {
        dateType = condition;
        switch (condition) {
            case "date":
                applyDay();
                break;
            case "week":
                applyWeek();
                break;
            case "month":
                applyMonth();
                break;
            case "quarter":
                applyQuarter();
                break;
            case "half":
                applyHalfYear();
                break;
            case "year":
                applyYear();
                break;
            case "Lyear":
                applyLastYear();
                break;
        }

        loadData(filterType, null, null);
    }

    /**
     * The ' - ' separator written by this and the other range setters is what parseFromDate and
     * parseToDate split on.
     */
    private void setYearRange(String rangeStart, String rangeEnd) {
        String year_range = rangeStart + " - " + rangeEnd;
        validityView.setText(year_range);
    }

    private void setHalfYearRange(String fromHalf, String toHalf) {

        String year_range = fromHalf + " - " + toHalf;
        validityView.setText(year_range);
    }

    private void setQuarterRange(String fromQuarter, String toQuarter) {

        String quarter_range = fromQuarter + " - " + toQuarter;
        validityView.setText(quarter_range);
    }

    /**
     * Binds the views, creates the helpers and opens the active company's database. Order matters:
     * companyDbHelper reads the company guid, name, cid and database name from the main database
     * before DbHelper opens that company database, and currencySymbol and reportHeader are then
     * read through readDb. If opening fails, the exception is logged and readDb stays null.
     */
    private void initViews() {
        // Created before the first loadData call, which pushes drill values onto it.
        subTypeStack = new ArrayList<>();
        new ArrayList<>();

        sortFlags = new HashMap<>();

        settingsDao = new SettingsDao(this);

        whiteTextColor = getResources().getColor(R.color.whiteText);

        LinearLayout chartDataContainerLayout = findViewById(R.id.chart_data_container_layout);
        toolbar = findViewById(R.id.toolbar);
        amountView = findViewById(R.id.txt_amount_value);
        captionView = findViewById(R.id.txt_info_caption);
        validityView = findViewById(R.id.txt_validity_data);
        grossAmountView = findViewById(R.id.txt_gross_amt);
        notesAmountView = findViewById(R.id.txt_vchtype_notes_amt);
        vchTypeView = findViewById(R.id.txt_vchtype_cat);
        returnCategoryView = (findViewById(R.id.txt_vchtype_ret_cat));
        listView = (findViewById(R.id.rList_list_main_data));

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.dash_collapse_bar);


        searchLayout =
                findViewById(R.id.layout_pcl_cus_grp_search);
        tryAgainLayout =
                findViewById(R.id.lLayout_try_again);

        detailContainer = findViewById(R.id.llo_detail_container);
        totalAmountLayout = findViewById(R.id.llo_ccv_tot_amt);
        vchTypeLayout = findViewById(R.id.cv_ccv_vch_type_value);

        bottomSheetContainer = (findViewById(R.id.layout_bottom_sheet_container));

        appBarLayout = (findViewById(R.id.app_bar_layout_dash));

        searchView = findViewById(R.id.search_view_common_pcl);

        moreInfoLayout = (findViewById(R.id.layout_more_info_container));
        noDataLayout = (findViewById(R.id.layout_no_data_denote));

        bottomIndicator = findViewById(R.id.img_bottom_indicator);
        ledgerFab = (findViewById(R.id.fab_option_ledger));
        ledgerGroupFab = (findViewById(R.id.fab_option_ledger_group));
        stockFab = (findViewById(R.id.fab_option_stock));
        stockGroupFab = (findViewById(R.id.fab_option_stock_group));
        ledgerVouchTypeFab =
                findViewById(R.id.fab_option_ledger_vouch_type);
        monthFab = findViewById(R.id.fab_option_month);

        progressBar = (findViewById(R.id.con_progress));
        closeSearchButton = findViewById(R.id.close_search_btn_pcl);

        fabMenu = findViewById(R.id.floating_head_eo);
        sharePdfFab = findViewById(R.id.floating_share_as_pdf_eo);
        shareTextFab = findViewById(R.id.floating_share_as_text_eo);
        printFab = findViewById(R.id.floating_print_doc_eo);

        // Only the PDF share and print buttons are offered; the text share button is hidden.
        shareTextFab.setVisibility(View.GONE);

        // The themed getColor overload exists from API 23; older versions use the plain lookup.
        if (Build.VERSION.SDK_INT >= 23) {
            getResources().getColor(R.color.skyblue, this.getTheme());
            primaryDarkColor = getResources().getColor(R.color.colorPrimaryDark, this.getTheme());
        } else {
            primaryDarkColor = getResources().getColor(R.color.colorPrimaryDark);
            getResources().getColor(R.color.skyblue);
        }

        findViewById(android.R.id.content);
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        displayMetrics = new DisplayMetrics();
        new Slide();
        primaryColor = getResources().getColor(R.color.colorPrimary);
        // Captured once, so quarter and half-year choices stay anchored to when the screen was
        // created.
        actionableDate = new Date();
        // applyYear and applyLastYear read the month from this instance, which is also fixed at
        // creation.
        calendar = Calendar.getInstance();
        rows = new ArrayList<>();
        // Default-locale short date-and-time format; only applyHalfYear uses it, to format and
        // compare the half-year bounds.
        defaultDateFormat = DateFormat.getInstance();
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        companyDbHelper = new CompanyDatabaseHelper(this);
        databaseHelper = ValdeLixDatabaseHelper.getInstance(this);
        readableDb = databaseHelper.getReadableDatabase();
        companyRepo = new CompanyRepository(this);

        // These values identify the active company for settings lookups, the PDF sign-off and the
        // company database opened below.
        companyguid = companyDbHelper.getGuidValue(readableDb);
        regards_name = companyDbHelper.getActiveCompanyName(readableDb);
        cid = companyDbHelper.getActiveCid(readableDb);
        dbHelper = DbHelper.create(this, companyDbHelper.getActiveCompanyDb(readableDb));

        try {
            readDb = dbHelper.getReadableDatabase();
        } catch (SQLiteException e) {
            logDebug("SQLiteException ?:: " + e.getMessage());
        }

        // Currency symbol placed before every amount the screen shows.
        currencySymbol = companyRepo.getActiveCompanyCurrencySymbol(readDb);
        outstandingSource = new OutstandingDataSource(this);

        headerView = (findViewById(R.id.txt_main_header));

        // Company address printed under the PDF title.
        reportHeader = companyRepo.getCompanyAddress(companyguid, cid, readDb);
    }

    /**
     * Sets the sheet's peek height to the measured height of the info strip, then reveals the
     * sheet with a delayed transition. It runs from onWindowFocusChanged because views report zero
     * height before they are laid out.
     */
    private void updateBottomSheetPeek(ConstraintLayout moreInfoLayout) {
        bottomSheetHeight = moreInfoLayout.getHeight();
        bottomSheet.setPeekHeight(bottomSheetHeight);
        TransitionManager.beginDelayedTransition(bottomSheetContainer);
        bottomSheetContainer.setVisibility(View.VISIBLE);
    }


    /**
     * For Sales or Purchase, shows the gross amount of that type and the total of its credit or
     * debit notes for the range; any other type hides the detail block. Values with decimals go
     * through dotsToSlashes and getFirstSlashPart before formatIntegerAmount. Only the gross
     * amount has a leading minus removed, e.g. '-2500' is shown from '2500', while the notes
     * amount is passed on with whatever sign it has.
     */
    private void updateSummaryViews(String type, String fromDate, String toDate) {
        if (type.equals("Sales") || type.equals("Purchase")) {
            detailContainer.setVisibility(View.VISIBLE);
            vchTypeView.setText(type);
            String total_amount = outstandingSource.sumVouchersByParent(fromDate, toDate,
                    type);
            if (total_amount.startsWith("-")) {
                total_amount = total_amount.replace("-", "");
            }
            String formatted_amount = "";
            if (containsDecimal(total_amount)) {
                String str_first = dotsToSlashes(total_amount);
                formatted_amount = getFirstSlashPart(str_first);
            } else {
                formatted_amount = total_amount;
            }
            grossAmountView.setText(currencySymbol + " " + formatIntegerAmount(formatted_amount));
            String notes_total_amount;
            if (type.equals("Sales")) {
                notes_total_amount = outstandingSource.sumCreditNotes(fromDate, toDate);
                if (containsDecimal(notes_total_amount)) {
                    String str_first = dotsToSlashes(notes_total_amount);
                    formatted_amount = getFirstSlashPart(str_first);
                } else {
                    formatted_amount = notes_total_amount;
                }
                notesAmountView.setText(currencySymbol + " " + formatIntegerAmount(formatted_amount));
                returnCategoryView.setText(creditNoteLabel);
            } else if (type.equals("Purchase")) {
                notes_total_amount = outstandingSource.sumDebitNotes(fromDate, toDate);
                if (containsDecimal(notes_total_amount)) {
                    String str_first = dotsToSlashes(notes_total_amount);
                    formatted_amount = getFirstSlashPart(str_first);
                } else {
                    formatted_amount = notes_total_amount;
                }
                notesAmountView.setText(currencySymbol + " " + formatIntegerAmount(formatted_amount));
                returnCategoryView.setText(debitNoteLabel);
            }

        } else {
            detailContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the main category when given, otherwise vchType. Sales and Purchase become 'Sales -
     * Credit Note' and 'Purchase - Debit Note' because their lists include the notes;
     * reportTitleOf in the PDF export matches these exact texts.
     */
    private void setHeaderText(String alt_main_category, String vchType) {
        String header_text_sale_type = vchType == null ? null : vchType;
        String header_text_main_cat = alt_main_category;
        String header_text;
        if (header_text_main_cat != null) {
            if (header_text_main_cat.equals("Sales") || header_text_main_cat.equals("Purchase")) {
                header_text_main_cat = header_text_main_cat.equals("Sales") ? "Sales - Credit Note" : "Purchase - Debit Note";
            }
        }
        header_text = header_text_main_cat != null ? header_text_main_cat : header_text_sale_type;
        headerView.setText(header_text);
    }

    /**
     * Shows today's date alone; with dateType 'date' the loader parses the whole text as the start
     * and uses actionableDate as the end.
     */
    private void applyDay() {
        Date today = new Date();
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        String todayDateText = displayDateFormat.format(today);
        validityView.setText(todayDateText);
    }

    /**
     * Reorders rows for the sort menu and installs a new adapter, stored in adapter so search
     * keeps filtering the new order. order true sorts: amounts largest first, names in String
     * order; false just reverses the current order. With hasHeaderRow the chart row is lifted out
     * of index 0 and put back afterwards. An empty list or unknown column returns without touching
     * the adapter.
     */
    private void sortRows(String col, boolean order) {
        RecordItem pendingRow;
        DashboardAdapter2 itemAdapter;
        switch (col) {
            case "amt":
                if (order) {
                    if (rows != null && rows.size() > 0) {
                        pendingRow = rows.get(0);
                        if (hasHeaderRow)
                            rows.remove(0); // chart data removed..
                        Collections.sort(rows, new Comparator<RecordItem>() {
                            @Override
                            public int compare(RecordItem o1, RecordItem o2) {
                                // Negating both values makes the comparison descending: amounts
                                // 500, 1200 and 80 end up as 1200, 500, 80. Every subtitle must
                                // parse as a float.
                                return Float.compare(Float.parseFloat(o1.getSubtitle()) * -1,
                                        Float.parseFloat(o2.getSubtitle()) * -1);
                            }
                        });
                        if (hasHeaderRow)
                            rows.add(0, pendingRow);
                        itemAdapter = new DashboardAdapter2(this, rows,
                                getResources().getColor(R.color.colorPrimary), currencySymbol);
                    } else {
                        return;
                    }
                } else {
                    pendingRow = rows.get(0);
                    if (hasHeaderRow)
                        rows.remove(0); // chart data removed..

                    if (rows != null && rows.size() > 0) {
                        // Reversing only flips whatever order is current, so after a descending
                        // sort it gives smallest amounts first.
                        Collections.reverse(rows);
                        if (hasHeaderRow)
                            rows.add(0, pendingRow);
                        itemAdapter = new DashboardAdapter2(this, rows,
                                getResources().getColor(R.color.colorPrimary), currencySymbol);
                    } else {
                        return;
                    }
                }
                break;
            case "name":
                pendingRow = rows.get(0);
                if (order) {
                    if (hasHeaderRow)
                        rows.remove(0);
                    if (rows != null && rows.size() > 0) {
                        Collections.sort(rows, new Comparator<RecordItem>() {
                            @Override
                            public int compare(RecordItem o1, RecordItem o2) {
                                // String.compareTo is case-sensitive, so 'Zenith' sorts before
                                // 'alpha'.
                                return o1.getTitle().compareTo(o2.getTitle());
                            }
                        });
                        if (hasHeaderRow)
                            rows.add(0, pendingRow);
                        itemAdapter = new DashboardAdapter2(this, rows,
                                getResources().getColor(R.color.colorPrimary), currencySymbol);

                    } else {
                        return;
                    }

                } else {
                    if (hasHeaderRow)
                        rows.remove(0);

                    if (rows != null && rows.size() > 0) {
                        Collections.reverse(rows);
                        if (hasHeaderRow)
                            rows.add(0, pendingRow);
                        itemAdapter = new DashboardAdapter2(this, rows,
                                getResources().getColor(R.color.colorPrimary), currencySymbol);
                    } else {
                        return;
                    }
                }
                break;
            case "date":
                if (order) {
                    if (rows != null && rows.size() > 0) {
                        Collections.sort(rows, new Comparator<RecordItem>() {
                            @Override
                            public int compare(RecordItem o1, RecordItem o2) {
                                // Date rows are compared through getDate, with no chart-row
                                // handling.
                                return o1.getDate().compareTo(o2.getDate());
                            }
                        });
                        itemAdapter = new DashboardAdapter2(this, rows,
                                getResources().getColor(R.color.colorPrimary), currencySymbol);
                    } else {
                        return;
                    }

                } else {
                    if (rows != null && rows.size() > 0) {
                        Collections.reverse(rows);
                        itemAdapter = new DashboardAdapter2(this, rows,
                                getResources().getColor(R.color.colorPrimary), currencySymbol);
                    } else {
                        return;
                    }
                }
                break;
            default:
                return;
        }
        adapter = itemAdapter;
        listView.setAdapter(itemAdapter);
    }

    /**
     * Back steps out one layer at a time: close or clear search, leave a drill-down, collapse the
     * sheet, scroll the list to the top, restore a saved range, and only then leave the screen.
     */
    @Override
    public void onBackPressed() {
        logDebug("address size:: " + subTypeStack.size());
        logDebug("sub_type:: " + subType);

        // Reset so the voucher-only sort items hide unless the next load lists single vouchers
        // again.
        resultType = "items";

        if (searchOpen) {
            // A back press with text clears the search; one with empty text closes the bar.
            if (searchEditText.getText().toString().isEmpty()) {
                searchOpen = false;
                revealSearchBar(searchOpen);
                setSearchMode(searchOpen);
            } else {
                searchEditText.setText("");
            }
        } else {
            // A drill-down is left by clearing the stack and reloading the grouped view for the
            // same range; a non-empty stack with subType already null does nothing here.
            if (subTypeStack.size() > 0) {
                if (subType != null) {
                    subTypeStack.clear();
                    subType = null;
                    loadData(filterType, subType, dateFilter);
                }
            } else {
                if (bottomSheetExpanded) {
                    bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    // scroll the list back to the top before leaving
                    if (adapter != null) {
                        if (listView.getAdapter() != null) {
                            if (listView.getAdapter().getItemCount() > 0) {
                                // The cast holds because onCreate installs a LinearLayoutManager.
                                // If the top row is not showing, this back press only scrolls.
                                if (((LinearLayoutManager) listView.getLayoutManager()).findFirstVisibleItemPosition() != 0) {
                                    listView.smoothScrollToPosition(0);
                                } else {

                                    // Restores the saved range text in display form and reloads
                                    // with the saved grouping, parent and range instead of
                                    // closing.
                                    if (pendingRangeRestore) {
                                        pendingRangeRestore = false;

                                        String f = reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd", savedFromDate);
                                        String t = reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd", savedToDate);
                                        validityView.setText(f + " - " + t);

                                        loadData(savedSubType, savedParent, savedFilter);
                                    } else super.onBackPressed();
                                }
                            } else {

                                // Same restore-or-leave step for an adapter with no items.
                                if (pendingRangeRestore) {
                                    pendingRangeRestore = false;

                                    String f = reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd", savedFromDate);
                                    String t = reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd", savedToDate);
                                    validityView.setText(f + " - " + t);

                                    loadData(savedSubType, savedParent, savedFilter);
                                } else super.onBackPressed();
                            }
                        } else {
                            // Same restore-or-leave step when the list has no adapter attached.
                            if (pendingRangeRestore) {
                                pendingRangeRestore = false;

                                String f = reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd", savedFromDate);
                                String t = reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd", savedToDate);
                                validityView.setText(f + " - " + t);

                                loadData(savedSubType, savedParent, savedFilter);
                            } else super.onBackPressed();
                        }
                    } else {
                        // Same restore-or-leave step before any load has produced an adapter.
                        if (pendingRangeRestore) {
                            pendingRangeRestore = false;

                            String f = reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd", savedFromDate);
                            String t = reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd", savedToDate);
                            validityView.setText(f + " - " + t);

                            loadData(savedSubType, savedParent, savedFilter);
                        } else super.onBackPressed();
                    }
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_common_chart_viewer);
        // initViews must run first: the calls below use companyDbHelper, readableDb and the views
        // it binds.
        initViews();
        // Loaded before the first query so the group restriction applies from the start.
        selectedParents = companyDbHelper.getAllocatedGroups(readableDb);

        defaultSignature = settingsDao.getSettingValue("SETTINGS_DEFAULT_SIGNATURE", readableDb, companyguid, cid);
        hideFooterFlag = settingsDao.getSettingValue("SETTINGS_REMOVE_DEFAULT_FOOTER", readableDb, companyguid, cid);
        setSupportActionBar(toolbar);
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        intent = getIntent();
        int half_width = displayMetrics.widthPixels / 2;
        // Share and print are offered only when the share-rights cursor has rows; the parent
        // container takes the same visibility.
        summaryCursor = companyDbHelper.getShareRightCursor(readableDb);
        if (summaryCursor.getCount() > 0) {
            fabMenu.setVisibility(View.VISIBLE);
        } else {
            fabMenu.setVisibility(View.GONE);
        }
        ((View) fabMenu.getParent()).setVisibility(fabMenu.getVisibility()); // its word goes with it
        // The sheet can collapse but not hide; it stays invisible until updateBottomSheetPeek
        // sizes and reveals it.
        bottomSheet = BottomSheetBehavior.from(bottomSheetContainer);
        bottomSheet.setSkipCollapsed(false);
        bottomSheet.setHideable(false);
        bottomSheetContainer.setVisibility(View.INVISIBLE);
        searchLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        noDataLayout.setVisibility(View.GONE);
        // Name sorting starts marked ascending, so the first Sort by Name press flips it and
        // reverses the list.
        if (!sortFlags.containsKey("name")) { // Initial sort --- Sort by name..
            sortOrder = "n";
            sortFlags.put("name", true);
        }
        try {
            if (intent != null) {
                // Extras read here: category, date_type, from and to, with the dates in
                // yyyy-MM-dd.
                category = intent.getStringExtra("category");
                intent.getStringExtra("amount");
                dateType = intent.getStringExtra("date_type");
                intent.getStringExtra("date");
                fromDate = intent.getStringExtra("from");
                toDate = intent.getStringExtra("to");
                mainCategory = intent.getStringExtra("category");

                if (category != null) {
                    // Sales and Purchase also take in their returns: 'Sales' gives (
                    // vouchers.vouc_parent = 'Sales' or vouchers.vouc_parent = 'Credit Note' ).
                    // Other categories match vouc_parent alone.
                    if (category.equals("Sales") || category.equals("Purchase")) {
                        // main category value like Sales,Purchase.
                        String sub_value = category.equals("Sales") ? "Credit Note" : "Debit Note"; // sub category value.
                        // for Sales vouchers , Credit Note, same for Purchase.
                        voucherFilter = "( vouchers.vouc_parent = '" + escapeQuotes(category) + "' or  vouchers.vouc_parent = '" + sub_value + "' )";
                    } else {
                        voucherFilter = "vouchers.vouc_parent = '" + escapeQuotes(category) + "' ";
                    }
                }
            }

            // Converts the ISO dates to display form, e.g. 2024-04-01 becomes 01 Apr 2024. A
            // missing date or parse error is logged and the range text is left as laid out.
            String f = displayDateFormat.format(isoDateFormat.parse(fromDate));
            String t = displayDateFormat.format(isoDateFormat.parse(toDate));
            String validity = f + " - " + t;
            validityView.setText(validity);
        } catch (NullPointerException e) {
            e.printStackTrace();
            logDebug("above values does not set correctly cause " + e.getMessage());
        } catch (ParseException e) {
            logDebug("could not set the date into text-view cause " + e.getMessage());
        }

        headerView.setTextColor(whiteTextColor);
        headerView.setSelected(true);
        setHeaderText(mainCategory, null);

        // The first load uses filterType's initial value 'all' and passes the intent dates as
        // 'from/to'.
        loadData(filterType, null, fromDate + "/" + toDate);
        setupSearchView();

        listView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        // Every row gets 15-pixel side insets; the chart row at position 0 also gets 15 pixels
        // above and below.
        listView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == 0 && hasHeaderRow) {
                    outRect.top = 15;
                    outRect.bottom = 15;
                }

                outRect.right = 15;
                outRect.left = 15;
            }
        });

        // Share and print both export the current rows; the flag decides whether the finished file
        // is viewed or printed.
        sharePdfFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PdfExportTask(false).execute(rows);
            }
        });

        printFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new PdfExportTask(true).execute(rows);
            }
        });


        // Tapping the type summary narrows the list to that type's notes only, Credit Note under
        // Sales or Debit Note under Purchase, and shows the menu item that restores the combined
        // list.
        vchTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listAllItem.setVisible(true);
                if (vchTypeView.getText().toString().equals("Sales")) {
                    category = "Credit Note";
                    setHeaderText(null, "Credit Note");
                    voucherFilter = "vouchers.vouc_parent = '" + category + "' ";
                    loadData(filterType, null, dateFilter);
                }

                if (vchTypeView.getText().toString().equals("Purchase")) {
                    category = "Debit Note";
                    setHeaderText(null, "Debit Note");
                    voucherFilter = "vouchers.vouc_parent = '" + category + "' ";
                    loadData(filterType, null, dateFilter);
                }
            }
        });

        // Tapping the gross amount narrows the list to vouchers of the type itself, without its
        // notes.
        totalAmountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listAllItem.setVisible(true);
                category = vchTypeView.getText().toString();
                setHeaderText(null, vchTypeView.getText().toString());
                voucherFilter = "vouchers.vouc_parent = '" +
                        escapeQuotes(category) + "' ";
                loadData(filterType, null, dateFilter);
            }
        });

        // Each grouping button drops any drill-down, collapses the sheet and reloads with its
        // grouping over the same range; the five buttons below do the same with l_group, item,
        // i_group, voucher and month.
        ledgerFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subTypeStack != null)
                    subTypeStack.clear();

                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                loadData("all", null, dateFilter);
            }
        });

        ledgerGroupFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subTypeStack != null)
                    subTypeStack.clear();

                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                loadData("l_group", null, dateFilter);
            }
        });

        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchOpen = false;
                revealSearchBar(searchOpen);
                setSearchMode(searchOpen);
            }
        });

        stockFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subTypeStack != null)
                    subTypeStack.clear();

                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                loadData("item", null, dateFilter);
            }
        });

        stockGroupFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subTypeStack != null)
                    subTypeStack.clear();

                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                loadData("i_group", null, dateFilter);
            }
        });

        ledgerVouchTypeFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subTypeStack != null)
                    subTypeStack.clear();

                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                loadData("voucher", null, dateFilter);
            }
        });

        monthFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (subTypeStack != null)
                    subTypeStack.clear();

                bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                loadData("month", null, dateFilter);
            }
        });

        // Keeps bottomSheetExpanded, the arrow rotation and the caption in step with the sheet's
        // settled state; intermediate states change nothing.
        bottomSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View sheetView, float slideOffset) {
            }

            @Override
            public void onStateChanged(View sheetView, int newState) {
                String caption;

                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetExpanded = true;
                    rotateIndicator(bottomSheetExpanded);
                    caption = "SELECT CATEGORY";
                    swapCaptionText(caption);
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    bottomSheetExpanded = false;
                    rotateIndicator(bottomSheetExpanded);
                    caption = "MORE INFO";
                    swapCaptionText(caption);
                }
            }
        });

        // Toggles the sheet and sets the flag at once, before the state callback confirms it.
        moreInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomSheetExpanded) {
                    bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    bottomSheetExpanded = false;
                } else {
                    if (bottomSheetExpanded)
                        return;

                    bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                    bottomSheetExpanded = true;
                }
            }
        });

        // The retry view opens the range chooser with the current range highlighted.
        tryAgainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateSortDialog(dateType);
            }
        });
    }

    /**
     * Fades the caption out, swaps its text when the fade-out ends and fades it back in; playing
     * them in sequence means the text changes while it is invisible.
     */
    private void swapCaptionText(String caption) {
        ObjectAnimator fadeOut, fadeIn;

        fadeOut = ObjectAnimator.ofFloat(captionView, "alpha", 1, 0);
        fadeOut.setInterpolator(new DecelerateInterpolator());
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                captionView.setText(caption);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        fadeIn = ObjectAnimator.ofFloat(captionView, "alpha", 0, 1);
        fadeIn.setInterpolator(new DecelerateInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(fadeOut, fadeIn);
        animatorSet.start();
    }


    // swaps the "vouchers" table prefix for the query alias "s"
    public String aliasVouchers(String selectedData) {
        // Replaces every occurrence of the word, e.g. vouchers.vouc_parent = 'Sales' becomes
        // s.vouc_parent = 'Sales'; the condition must use the 'vouchers' prefix for this to take
        // effect.
        return selectedData.replace("vouchers", "s");
    }

    // swaps the "vouchers" table prefix for the query alias "st"
    public String aliasVouchersSt(String selectedData) {
        // Used where voucher_items is aliased s, so vouchers must become st, e.g. st.vouc_parent =
        // 'Sales'.
        return selectedData.replace("vouchers", "st");
    }

    /**
     * Configures the search view: removes the magnifier icon, recolours the close button and text,
     * clears the underline plate and routes text changes to onQueryTextChange. It also stores
     * searchEditText, which revealSearchBar, onBackPressed and the search menu item rely on.
     */
    private void setupSearchView() {
        searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        ImageView v = searchView.findViewById(R.id.search_mag_icon);
        ((ViewGroup) v.getParent()).removeView(v);

        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setColorFilter(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        searchEditText = searchView.findViewById(R.id.search_src_text);
        searchEditText.setHintTextColor(ContextCompat.getColor(this,
                R.color.gray));
        searchEditText.setTextColor(getResources().getColor(R.color.black));

        View plate = searchView.findViewById(R.id.search_plate);
        plate.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        searchView.setOnQueryTextListener(this);
    }

    /**
     * Builds a dialog with separate from and to pickers, showing the from part first and the to
     * part hidden. Picking, switching between them and confirming are handled by
     * DateRangeShowListener2, which receives every view, both formats and the dialog. Touches
     * outside do not close it.
     */
    public void showCustomDatePicker() {
        pickedFrom = "";
        pickedTo = "";

        LayoutInflater layoutInflater = getLayoutInflater();
        View customDateLayout = layoutInflater.inflate(R.layout.m_parent_datepicker, null);
        final AlertDialog.Builder alert_dialog_builder = new AlertDialog.Builder(this);
        alert_dialog_builder.setView(customDateLayout);

        final SimpleDateFormat date_format_api = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // This local dd MMM yyyy format shadows the field of the same name and is what the
        // listener receives.
        final SimpleDateFormat defaultDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());


        final LinearLayout date_container_all = customDateLayout.findViewById(R.id.llo_date_all_container);
        LinearLayout dateContainer = customDateLayout.findViewById(R.id.llo_date_container);

        final TextView assign_from_text_view = customDateLayout.findViewById(R.id.txt_assign_date);
        final TextView assign_to_text_view = customDateLayout.findViewById(R.id.txt_assign_date1);

        final Button from_alternative = customDateLayout.findViewById(R.id.btn_alt_from);
        final Button to_alternative = customDateLayout.findViewById(R.id.btn_alt_to);

        final FloatingActionButton ok_fab = customDateLayout.findViewById(R.id.btn_all_okay);

        final DatePicker date_picker_from = customDateLayout.findViewById(R.id.date_Picker_from);
        final DatePicker date_picker_to = customDateLayout.findViewById(R.id.date_picker_to);

        final ConstraintLayout alt_from_constraint = customDateLayout.findViewById(R.id.date_from);
        final ConstraintLayout alt_to_constraint = customDateLayout.findViewById(R.id.date_to);

        alt_from_constraint.setVisibility(View.VISIBLE);
        alt_to_constraint.setVisibility(View.GONE);

        final AlertDialog alertDialog = alert_dialog_builder.create();

        alertDialog.setOnShowListener(new DateRangeShowListener2(this,
                date_picker_from, defaultDateFormat, date_format_api,
                date_container_all, dateContainer, assign_from_text_view,
                date_picker_to, assign_to_text_view, ok_fab,
                alertDialog, from_alternative, to_alternative,
                alt_from_constraint, alt_to_constraint
        ));

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Loads a report off the main thread. onPreExecute empties the list and shows progress,
     * doInBackground resolves the range, runs loadRows and builds an adapter, and onPostExecute
     * shows the total, summary, list or no-data view and the matching sort items. Parameters are a
     * placeholder, the filter, sub_type and a 'from/to' range or null.
     */
    class DataLoadTask extends AsyncTask<String, Void, DashboardAdapter2> {

        /**
         * State of one load; from_date and to_date are also read by onPostExecute for the summary.
         */
        String filters[], sub_type, from_date, to_date, filter_type;

        public DataLoadTask() {
            sub_type = null;
            from_date = null;
            to_date = null;
            filter_type = null;
        }

        @Override
        protected DashboardAdapter2 doInBackground(String... strings) {
            try {
                String value_only = strings[0];
                filter_type = strings[1];

                // An explicit range is split on '/', e.g. '2024-04-01/2024-06-30'; without one the
                // dates are parsed back from validityView.
                if (strings[3] != null) {
                    filters = strings[3].split("/"); // "from/to" date range
                    from_date = filters[0];
                    to_date = filters[1];
                } else {
                    from_date = parseFromDate();
                    to_date = parseToDate();
                }

                fromDateParam = from_date;
                toDateParam = to_date;

                logDebug("Subtype of sales : " + sub_type);
                if (strings[2] != null) {
                    sub_type = strings[2];
                }
                // Any exception is logged and the method returns whatever adapter the field
                // already holds.
                adapter = new DashboardAdapter2(CommonChartViewer.this, loadRows(),
                        getResources().getColor(R.color.colorPrimary), currencySymbol);
            } catch (Exception e) {
                e.printStackTrace();
                logDebug("Could not do cause " + ": " + e.getMessage());
            }

            return adapter;
        }

        /**
         * Returns the range start as yyyy-MM-dd. For multi-day ranges it takes the text before ' -
         * ' and its first 11 characters, e.g. '01 Apr 2024 - 30 Jun 2024' gives 2024-04-01; for
         * dateType 'date' it parses the whole text. A parse error returns null.
         */
        private String parseFromDate() {
            String fromDate = null;
            apiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            try {
                Date date_from;

                if (!dateType.equals("date")) {
                    String rangeText = validityView.getText().toString();
                    String rangeParts[] = rangeText.split(" - ");
                    date_from = displayDateFormat.parse(rangeParts[0].substring(0, 11));
                } else {
                    date_from = displayDateFormat.parse(validityView.getText().toString());
                }

                fromDate = apiDateFormat.format(date_from);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            return fromDate;
        }

        /**
         * Returns the range end as yyyy-MM-dd: actionableDate for a single day, otherwise the
         * first 11 characters after ' - '; null on a parse error.
         */
        private String parseToDate() {
            String toDate;
            apiDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

            String temp2;
            try {
                if (dateType.equals("date")) {
                    temp2 = apiDateFormat.format(actionableDate);
                    return temp2;
                } else {
                    temp2 = validityView.getText().toString();
                    String rangeParts[] = temp2.split(" - ");
                    Date dateTo = displayDateFormat.parse(rangeParts[1].substring(0, 11));
                    toDate = apiDateFormat.format(dateTo);
                }

            } catch (ParseException e) {
                toDate = null;
                e.printStackTrace();
            }

            return toDate;
        }

        /**
         * Runs buildQueryRows and turns its cursors into rows. Entries are told apart by position:
         * index 1 is read as the list, the last as the total and index 0 as the chart. An
         * exception stops the walk and keeps the rows added so far.
         */
        private ArrayList<RecordItem> loadRows() {
            JSONArray activityMonthArray = new JSONArray(),
                    activityGroupArray = new JSONArray(),
                    activityStockArray = new JSONArray();
            ArrayList<String> address_temp = new ArrayList<>();
            Cursor cursor;
            ArrayList<RecordItem> activityPages = buildQueryRows(filter_type, from_date, to_date, sub_type);
            // rows is cleared and refilled in place rather than replaced.
            rows.clear();
            try {
                for (int index = 0; index < activityPages.size(); index++) {
                    cursor = activityPages.get(index).getCursor();

                    if (index + 1 == 2) {
                        // list rows
                        previousSubType = groupFlag;
                        if (cursor.getCount() > 0) {
                            if (cursor.moveToFirst()) {
                                do {

                                    // Maps query columns to RecordItem fields per grouping. The
                                    // title is always the name column and the subtitle the amount,
                                    // so 'all' reads column 1 then 0 while drilled ledger groups
                                    // read 0 then 1. Item rows add qty and uom as third and fourth
                                    // values, which the PDF export reads back through getAddress
                                    // and getCity.
                                    switch (filter_type) {
                                        case "all":
                                            rows.add(new RecordItem(
                                                    cursor.getString(1)
                                                    , cursor.getString(0), null,
                                                    null, "list", null, cursor));
                                            resultType = "items";
                                            break;
                                        case "l_group":

                                            if (sub_type != null) {
                                                rows.add(new RecordItem(cursor.getString(0),
                                                        cursor.getString(1), null, null,
                                                        "list", null, cursor));
                                                resultType = "items";
                                            } else {
                                                rows.add(new RecordItem(cursor.getString(1),
                                                        cursor.getString(0), null, null,
                                                        "list", null, cursor));
                                                resultType = "items";
                                            }
                                            break;

                                        case "i_group":

                                            if (sub_type != null) {
                                                rows.add(new RecordItem(cursor.getString(0),
                                                        cursor.getString(1), cursor.getString(2),
                                                        cursor.getString(3), "item",
                                                        null, cursor));
                                                resultType = "items";
                                            } else {
                                                rows.add(new RecordItem(cursor.getString(0),
                                                        cursor.getString(1), cursor.getString(2),
                                                        cursor.getString(3), "item",
                                                        null, cursor));
                                                resultType = "items";
                                            }

                                            break;

                                        case "item":

                                            if (sub_type != null) {
                                                rows.add(new RecordItem(cursor.getString(0),
                                                        cursor.getString(1), cursor.getString(2),
                                                        cursor.getString(3), "item",
                                                        null, cursor));
                                                resultType = "items";
                                            } else {
                                                rows.add(new RecordItem(cursor.getString(0),
                                                        cursor.getString(1), cursor.getString(2),
                                                        cursor.getString(3), "item",
                                                        null, cursor));
                                                resultType = "items";
                                            }

                                            break;

                                        case "voucher": // Cursor for vouchersTable.

                                            if (sub_type != null) {
                                                rows.add(new RecordItem(cursor.getString(0),
                                                        cursor.getString(1), cursor.getString(2),
                                                        cursor.getString(3), "vch",
                                                        cursor.getString(4)));
                                                // Drilled voucher rows carry vch_no, vch_date and
                                                // vch_type; resultType 'voucher' then enables the
                                                // date sort items.
                                                resultType = "voucher";
                                            } else {
                                                rows.add(new RecordItem(cursor.getString(1),
                                                        cursor.getString(0), null, null,
                                                        "list", null, cursor));
                                                resultType = "items";
                                            }

                                            break;

                                        case "month": // cursor for ----month list

                                            if (sub_type != null) {
                                                rows.add(new RecordItem(cursor.getString(0),
                                                        cursor.getString(1), null, null,
                                                        "list", null, cursor));
                                                resultType = "items";
                                            } else {
                                                rows.add(new RecordItem(cursor.getString(1),
                                                        cursor.getString(0), null, null,
                                                        "list", null, cursor));
                                                resultType = "items";
                                            }

                                            break;
                                    }

                                } while (cursor.moveToNext());
                            }
                        }

                    } else if (index + 1 == activityPages.size()) {

                        // total amount cursor
                        if (cursor.getCount() > 0) {
                            if (cursor.moveToFirst()) {
                                do {
                                    // A minus anywhere is removed, e.g. '-12345.67' becomes
                                    // '12345.67', then decimal values go through dotsToSlashes and
                                    // getFirstSlashPart.
                                    totalValue = cursor.getString(0);
                                    if (totalValue.contains("-")) {
                                        totalValue = totalValue.replace("-", "");
                                    }
                                    if (containsDecimal(totalValue)) {
                                        String str_first = dotsToSlashes(totalValue);
                                        totalValue = getFirstSlashPart(str_first);
                                    }

                                    totalValue = (totalValue != null) ? totalValue : "0";
                                } while (cursor.moveToNext());
                            }
                        }

                    } else {

                        if (index == 0) {

                            // A chart row is added only for two or more months; a single month
                            // sets hasHeaderRow false and the list starts with data.
                            if (cursor.getCount() > 0 && cursor.getCount() != 1) {
                                hasHeaderRow = true;
                                rows.add(new RecordItem("chart", cursor.toString(),
                                        null, null, "chart", null, cursor));
                            } else {
                                hasHeaderRow = false;
                            }
                        }

                    }
                }

            } catch (Exception e) {

                e.printStackTrace();
                logDebug("Stopped due to " + e.getMessage());
            }

            return rows;
        }

        /**
         * Runs on the main thread: shows the total with the currency symbol, refreshes the
         * Sales/Purchase summary, then the list or the no-data view. Empty, null or 'null' totals
         * show as 0.
         */
        @Override
        protected void onPostExecute(DashboardAdapter2 adapter) {

            progressBar.setVisibility(ProgressBar.INVISIBLE);

            totalValue = (totalValue != null && !totalValue.equals("") && !totalValue.equals("null")) ?
                    totalValue : "0";

            amountView.setText(currencySymbol + " " + formatIntegerAmount(totalValue));

            // The summary always uses mainCategory from the intent, not the narrowed category.
            updateSummaryViews(mainCategory, from_date, to_date);

            // With no rows the list adapter is not replaced and the no-data view is shown instead.
            if (adapter != null && adapter.getItemCount() > 0) {
                listView.setAdapter(adapter);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }

            logDebug("visible status " + noDataLayout.getVisibility());

            // Wrapped because optionsMenu is null until onCreateOptionsMenu has run, which may
            // come after the first load finishes.
            try {
                // Voucher lists show both voucher sort items; grouped lists hide them.
                if (resultType != null && resultType.equals("voucher")) { // sort by ---- Voucher No and Date,,,
                    MenuItem sort_date_desc_vch_no = optionsMenu.findItem(R.id.dash_sort_vch_no)
                            , sort_date_asc = optionsMenu.findItem(R.id.dash_sort_date_asc);
                    sort_date_desc_vch_no.setVisible(true);
                    sort_date_asc.setVisible(true);
                } else if (resultType != null && resultType.equals("items")) {
                    MenuItem sort_date_desc_vch_no = optionsMenu.findItem(R.id.dash_sort_vch_no)
                            , sort_date_asc = optionsMenu.findItem(R.id.dash_sort_date_asc);
                    sort_date_desc_vch_no.setVisible(false);
                    sort_date_asc.setVisible(false);
                }
            } catch (Exception e) {
                logDebug("why stopped? " + e.getMessage());
            }

        }

        /**
         * Runs on the main thread before loading: empties rows and the adapter so old results
         * vanish, hides the no-data view and shows progress.
         */
        @Override
        protected void onPreExecute() {
            if (rows != null && rows.size() > 0) {
                rows.clear();
                adapter.clearItems();
            }
            // hide no data layout...
            noDataLayout.setVisibility(View.GONE);
            progressBar.setVisibility(ProgressBar.VISIBLE);
        }
    }

    /**
     * Merges three menu resources. listAllItem stays hidden until a narrowed view is chosen, the
     * pendings item until onPrepareOptionsMenu decides, and the voucher-number sort until a
     * voucher list loads. dash_sort_date is retitled and used as the name sort.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_pendings, menu);
        getMenuInflater().inflate(R.menu.show_all_values, menu);
        getMenuInflater().inflate(R.menu.menu_dash_board_main, menu);
        optionsMenu = menu;

        logDebug("MAIN HEADER VALUE:: " + mainCategory);
        listAllItem = menu.findItem(R.id.list_all_values);
        listAllItem.setVisible(false);
        myPendingsItem = menu.findItem(R.id.view_my_pendings);

        menu.findItem(R.id.view_my_pendings).setVisible(false);
        menu.removeItem(R.id.dash_menu_info);
        menu.findItem(R.id.dash_sort_date).setTitle("Sort by Name");
        menu.findItem(R.id.dash_sort_vch_no).setVisible(false);

        return true;
    }

    /**
     * Handles sorting, search, the range chooser, back, the voucher date sorts, restoring the
     * combined list and opening pending orders. Every item is reported handled by returning true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        String keyItem, overrideItem;
        DashboardAdapter2 adapter;
        boolean ascend;

        switch (id) {

            // Amount sort toggles: if amount was the last column its flag flips; otherwise
            // sortOrder becomes 'a' and the flag resets to true. Three presses give largest first,
            // then reversed (smallest first), then largest first again.
            case R.id.dash_sort_amount:
                item.setChecked(true);
                keyItem = "amt";
                ascend = sortOrder.equals("a");
                if (ascend) {
                    if (sortFlags.containsKey(keyItem)) {
                        ascend = !sortFlags.get(keyItem);
                        sortFlags.put(keyItem, ascend);
                    } else {
                        sortFlags.put(keyItem, true);
                    }
                } else {
                    overrideItem = "a";
                    sortOrder = overrideItem;
                    sortFlags.put(keyItem, true);
                }

                sortRows(keyItem, sortFlags.get(keyItem));
                break;
            case R.id.dash_sort_date:
                item.setChecked(true);
                // Name sort follows the same toggle. Since onCreate stores name as true with
                // sortOrder 'n', the first press flips it to false and reverses the list.
                keyItem = "name";
                ascend = sortOrder.equals("n");

                if (ascend) {
                    if (sortFlags.containsKey(keyItem)) {
                        ascend = !sortFlags.get(keyItem);
                        sortFlags.put(keyItem, ascend);
                    } else {
                        sortFlags.put(keyItem, true);
                    }
                } else {
                    overrideItem = "n";
                    sortOrder = overrideItem;
                    sortFlags.put(keyItem, true);
                }

                sortRows(keyItem, sortFlags.get(keyItem));
                break;
            // Opens the search bar over the toolbar with the field expanded; revealSearchBar then
            // focuses it.
            case R.id.dash_menu_search:
                appBarLayout.setElevation(0);
                searchView.setIconifiedByDefault(false);
                searchView.setIconified(false);
                searchEditText.setHint("Search Customers");
                searchOpen = true;
                setSearchMode(true);
                revealSearchBar(searchOpen);
                break;
            case R.id.dash_menu_date:
                showDateSortDialog(dateType);
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            // Only for voucher lists: sorts by getCity, which holds vch_date text; yyyy-MM-dd text
            // sorts in date order, so this gives oldest first. Other groupings show a toast.
            case R.id.dash_sort_date_asc: // voucher date sort.

                if (filterType.equals("voucher")) {

                    item.setChecked(true);
                    if (rows != null && rows.size() > 0) {

                        RecordItem headerRow = rows.get(0);
                        if (hasHeaderRow)
                            rows.remove(0);

                        // keep the chart row on top while sorting the rest
                        Collections.sort(rows, new Comparator<RecordItem>() {
                            @Override
                            public int compare(RecordItem o1, RecordItem o2) {
                                return o1.getCity().compareTo(o2.getCity());
                            }
                        });

                        if (hasHeaderRow)
                            rows.add(0, headerRow);

                        adapter = new DashboardAdapter2(this, rows,
                                getResources().getColor(R.color.colorPrimary),
                                currencySymbol);
                        this.adapter = adapter;
                        listView.setAdapter(adapter);
                    }
                } else {
                    showToast(this, "Couldn't ASC data");
                }
                break;
            // Same date sort followed by a reverse, giving newest first.
            case R.id.dash_sort_vch_no:

                if (filterType.equals("voucher")) {

                    item.setChecked(true);
                    if (rows != null && rows.size() > 0) {

                        RecordItem headerRow = rows.get(0);
                        if (hasHeaderRow)
                            rows.remove(0);

                        // keep the chart row on top while sorting the rest
                        Collections.sort(rows, new Comparator<RecordItem>() {
                            @Override
                            public int compare(RecordItem o1, RecordItem o2) {
                                return o1.getCity().compareTo(o2.getCity());
                            }
                        });

                        Collections.reverse(rows);

                        if (hasHeaderRow)
                            rows.add(0, headerRow);

                        adapter = new DashboardAdapter2(this, rows,
                                getResources().getColor(R.color.colorPrimary),
                                currencySymbol);
                        this.adapter = adapter;
                        listView.setAdapter(adapter);
                    }
                } else {
                    showToast(this, "Couldn't DESC data");
                }
                break;
            // Restores the combined type-plus-notes filter that onCreate built, clearing any
            // narrowing from the summary taps, and reloads the same grouping and range. 'Sales'
            // pairs with 'Credit Note' and 'Purchase' with 'Debit Note'.
            case R.id.list_all_values:
                //show all values
                listAllItem.setVisible(false);
                setHeaderText(mainCategory, null);
                String sub_value = mainCategory.equals("Sales") ? "Credit Note" : "Debit Note";
                voucherFilter = "( vouchers.vouc_parent = '" + escapeQuotes(mainCategory) + "' or  vouchers.vouc_parent = '" + sub_value + "' )";
                loadData(filterType, null, dateFilter);
                break;

            // Maps an order or note main category to the same pending category and opens
            // PendingOrders with it under intent_cat; an unlisted category leaves pendingCategory
            // as it was.
            case R.id.view_my_pendings:
                String mainCat = mainCategory;
                int cat_code;
                switch (mainCat) {
                    case "Sales Order":
                        cat_code = 0;
                        break;
                    case "Purchase Order":
                        cat_code = 1;
                        break;
                    case "Delivery Note":
                        cat_code = 2;
                        break;
                    case "Receipt Note":
                        cat_code = 3;
                        break;
                    default:
                        cat_code = -1;
                        break;
                }

                switch (cat_code) {
                    case 0:
                        pendingCategory = "Sales Order";
                        break;
                    case 1:
                        pendingCategory = "Purchase Order";
                        break;
                    case 2:
                        pendingCategory = "Delivery Note";
                        break;
                    case 3:
                        pendingCategory = "Receipt Note";
                        break;
                    default:
                        break;
                }

                Intent ordersIntent = new Intent(this, PendingOrders.class);
                ordersIntent.putExtra("intent_cat", pendingCategory);
                startActivity(ordersIntent);
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The pendings item becomes visible for every main category except Sales and Purchase.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        logDebug("MAIN HEADER VALUEon prepare:: " + mainCategory);
        if (!mainCategory.equals("Sales") && !mainCategory.equals("Purchase")) {
            myPendingsItem.setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeCount != 1) {
            resumeCount = 1;
        }
    }

    /**
     * Focus arrives after layout, so moreInfoLayout has its real height when the peek is set.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        updateBottomSheetPeek(moreInfoLayout);
    }

    /**
     * Filters the full rows list by case-insensitive substring of the title and hands the matches
     * to the adapter, leaving rows itself untouched, so clearing the text brings everything back.
     * The chart row's title is 'chart', so typing 'ar' keeps it too. Errors are only logged.
     */
    @Override
    public boolean onQueryTextChange(String s) {
        try {
            String searchValue = s;
            ArrayList<RecordItem> newRow = new ArrayList<>();
            if (searchValue != null) {
                for (RecordItem row : rows) {
                    if (row.getTitle().toLowerCase().contains(searchValue.toLowerCase())) {
                        newRow.add(row);
                    }
                }
                adapter.setItems(newRow);
            }
        } catch (Exception e) {
            logDebug("" + e.getMessage());
        }

        return true;
    }

    /**
     * Returning false leaves submit handling to the SearchView.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Exports the shown report. onPreExecute copies the totals and range text from the views and
     * shows a blocking progress dialog; doInBackground writes the PDF and wraps it in a send
     * intent; onPostExecute prints the file or opens it in PdfViewer.
     */
    class PdfExportTask extends AsyncTask<ArrayList<RecordItem>, Void, Intent> {

        FilePrintAdapter pda;
        AlertDialog alertDialog;
        /**
         * true sends the finished file to the print service, false opens it in PdfViewer.
         */
        boolean printMode = false;
        /**
         * Path of the written file, kept for onPostExecute.
         */
        String path = null;
        String reportName = null;
        /**
         * Texts copied from the views in onPreExecute so the background step never reads views.
         */
        String amt = null;
        String notesAmountValue = null;
        String grossAmountValue = null;
        String date_ex = null;

        public PdfExportTask(boolean printMode) {
            this.printMode = printMode;
        }

        /**
         * Writes rows to an A4 PDF in a fixed external-storage folder, named after the report
         * title so a new export of the same report replaces the old file. The page carries title,
         * company address, amount, grouping, period, a numbered table, sign-off, timestamp and
         * footer. Returns the file path, or null if anything fails.
         */
        private String buildPdf(ArrayList<RecordItem>[] params) {
            ArrayList<RecordItem> items = params[0];
            File file = null;
            FileOutputStream fos = null;

            try {
                // Creates the export folder on first use.
                File myDir = new File(Environment.getExternalStorageDirectory(), "tishare");
                if (!myDir.exists()) {
                    myDir.mkdir();
                    logDebug("Pdf Directory created");
                }

                Date date_create = new Date();
                SimpleDateFormat format_create = new SimpleDateFormat("ddMMHHmmssyyyy", Locale.getDefault());

                String dd = format_create.format(date_create);

                // The title comes from the header text, e.g. 'Sales - Credit Note' becomes 'SALES
                // AND CREDIT NOTE Report'.
                String categoryReport = reportTitleOf(headerView.getText().toString());
                String title = categoryReport + " Report";

                // Slashes and dots would break the file name, so both become dashes, e.g. 'A/B'
                // gives 'A-B Report'.
                if (title.contains("/")) {
                    title = title.replace("/", "-");
                }

                if (title.contains(".")) {
                    title = title.replace(".", "-");
                }
                reportName = title;

                file = new File(myDir, reportName + ".pdf");
                fos = new FileOutputStream(file);
                // PdfWriter binds the document to the file stream; content can be added only after
                // open.
                Document document = new Document(PageSize.A4);
                PdfWriter pdfWriter = PdfWriter.getInstance(document, fos);
                document.open();

                Date currentTime = new Date();
                SimpleDateFormat formatDate = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
                SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa", Locale.getDefault());

                // Report Title
                Paragraph titleParagraph = new Paragraph(title + "\n\n");
                titleParagraph.setAlignment(Element.ALIGN_CENTER);
                document.add(titleParagraph);

                // company_address
                Paragraph companyAddress = new Paragraph(reportHeader + "\n\n");
                companyAddress.setAlignment(Element.ALIGN_CENTER);
                Font font = new Font();
                font.setSize(10);
                companyAddress.setFont(font);
                document.add(companyAddress);

                // Single-type titles print the overall amount; the combined titles print the gross
                // and returned amounts copied from the summary views.
                Paragraph amountPara = null;
                // Amount
                switch (categoryReport.toLowerCase()) {
                    case "sales":
                    case "sales order":
                    case "delivery note":
                    case "purchase":
                    case "purchase order":
                    case "receipt note":
                        amountPara = new Paragraph("Amount: " + amt + "\n");
                        break;
                    case "sales and credit note":
                    case "purchase and debit note":
                        amountPara = new Paragraph("Amount: " + grossAmountValue + " And " +
                                "Returned Amount: " + notesAmountValue + "\n");
                        break;
                }

                amountPara.setAlignment(Element.ALIGN_LEFT);
                document.add(amountPara);

                Paragraph para_detail;

                // States the grouping, adding 'Under:' with the drill value when there is one.
                switch (filterType) {
                    case "all":
                        if (subType != null) {
                            para_detail = new Paragraph("Type: Party wise | Under: " + subType + "\n");
                        } else {
                            para_detail = new Paragraph("Type: Party wise \n");
                        }
                        para_detail.setAlignment(Element.ALIGN_LEFT);
                        document.add(para_detail);
                        break;
                    case "l_group":
                        if (subType != null) {
                            para_detail = new Paragraph("Type: Ledger Group | Under: " + subType + "\n");
                        } else {
                            para_detail = new Paragraph("Type: Ledger Group \n");
                        }
                        para_detail.setAlignment(Element.ALIGN_LEFT);
                        document.add(para_detail);
                        break;
                    case "i_group":
                        if (subType != null) {
                            para_detail = new Paragraph("Type: Item Group | Under: " + subType + "\n");
                        } else {
                            para_detail = new Paragraph("Type: Item Group \n");
                        }
                        para_detail.setAlignment(Element.ALIGN_LEFT);
                        document.add(para_detail);
                        break;
                    case "item":
                        if (subType != null) {
                            para_detail = new Paragraph("Type: Item(s) | Under: " + subType + "\n");
                        } else {
                            para_detail = new Paragraph("Type: Item(s)  \n");
                        }
                        para_detail.setAlignment(Element.ALIGN_LEFT);
                        document.add(para_detail);
                        break;
                    case "voucher":
                        if (subType != null) {
                            para_detail = new Paragraph("Type: Voucher(s)  | Under: " + subType + "\n");
                        } else {
                            para_detail = new Paragraph("Type: Voucher(s)  \n");
                        }
                        para_detail.setAlignment(Element.ALIGN_LEFT);
                        document.add(para_detail);
                        break;
                    case "month":
                        if (subType != null) {
                            para_detail = new Paragraph("Type: Month  | Under: " + subType + "\n");
                        } else {
                            para_detail = new Paragraph("Type: Month  \n");
                        }
                        para_detail.setAlignment(Element.ALIGN_LEFT);
                        document.add(para_detail);
                        break;
                }

                // The period is the range text copied from validityView.
                Paragraph headerPara = new Paragraph("Period: " + date_ex + "\n\n");
                headerPara.setAlignment(Element.ALIGN_LEFT);
                document.add(headerPara);

                // Draws a border 36 points in from each edge of the A4 page (595 by 842 points): x
                // from 36 to 559 and y from 36 to 806. The CMYK colour with only key set to 1
                // strokes black.
                PdfContentByte canvas = pdfWriter.getDirectContent();
                CMYKColor orange = new CMYKColor(0.f, 0.f, 0.f, 1.f);
                canvas.setColorStroke(orange);

                canvas.moveTo(36, 806);
                canvas.lineTo(36, 36);
                canvas.lineTo(559, 36);
                canvas.lineTo(559, 806);
                canvas.closePathStroke();

                // Builds the header row. Item groupings use four columns with relative widths
                // 200:600:500:500; drilled vouchers use five; the rest use three at 200:800:600,
                // giving 12.5%, 50% and 37.5% of the width.
                PdfPTable pdfPTable = null;

                switch (filterType) {
                    case "i_group":
                    case "item":
                        if (subType != null) {
                            pdfPTable = new PdfPTable(4);
                            pdfPTable.setWidthPercentage(100);
                            PdfPCell cell = pdfPTable.getDefaultCell();
                            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            int[] columnWidth = new int[]{200, 600, 500, 500};
                            pdfPTable.setWidths(columnWidth);
                            pdfPTable.setPaddingTop(10);
                            pdfPTable.addCell("S.No");
                            pdfPTable.addCell("Particulars");
                            pdfPTable.addCell("Qty");

                        } else {
                            pdfPTable = new PdfPTable(4);
                            pdfPTable.setWidthPercentage(100);
                            PdfPCell cell = pdfPTable.getDefaultCell();
                            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            int[] columnWidth = new int[]{200, 600, 500, 500};
                            pdfPTable.setWidths(columnWidth);
                            pdfPTable.setPaddingTop(10);
                            pdfPTable.addCell("S.No");
                            pdfPTable.addCell("Particulars");
                            pdfPTable.addCell("Qty");
                        }
                        // Both item forms add the same first three headers; Amount closes the row.
                        pdfPTable.addCell("Amount");
                        break;

                    case "all":
                    case "l_group":
                        if (subType != null) {
                            pdfPTable = new PdfPTable(3);
                            pdfPTable.setWidthPercentage(100);
                            PdfPCell cell = pdfPTable.getDefaultCell();
                            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            int[] columnWidth = new int[]{
                                    200, 800, 600};
                            pdfPTable.setWidths(columnWidth);
                            pdfPTable.setPaddingTop(10);
                            pdfPTable.addCell("S.No");
                            pdfPTable.addCell("Particulars");

                        } else {
                            pdfPTable = new PdfPTable(3);
                            pdfPTable.setWidthPercentage(100);
                            PdfPCell cell = pdfPTable.getDefaultCell();
                            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            int[] columnWidth = new int[]{
                                    200, 800, 600};
                            pdfPTable.setWidths(columnWidth);
                            pdfPTable.setPaddingTop(10);
                            pdfPTable.addCell("S.No");
                            pdfPTable.addCell("Particulars");
                        }
                        pdfPTable.addCell("Amount");
                        break;
                    case "month":
                        if (subType != null) {
                            pdfPTable = new PdfPTable(3);
                            pdfPTable.setWidthPercentage(100);
                            PdfPCell cell = pdfPTable.getDefaultCell();
                            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            int[] columnWidth = new int[]{
                                    200, 800, 600};
                            pdfPTable.setWidths(columnWidth);
                            pdfPTable.setPaddingTop(10);
                            pdfPTable.addCell("S.No");
                            pdfPTable.addCell("Particulars");
                        } else {
                            pdfPTable = new PdfPTable(3);
                            pdfPTable.setWidthPercentage(100);
                            PdfPCell cell = pdfPTable.getDefaultCell();
                            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            int[] columnWidth = new int[]{
                                    200, 800, 600};
                            pdfPTable.setWidths(columnWidth);
                            pdfPTable.setPaddingTop(10);
                            pdfPTable.addCell("S.No");
                            pdfPTable.addCell("Particulars");
                        }

                        pdfPTable.addCell("Amount");
                        break;

                    case "voucher":

                        if (subType != null) {
                            pdfPTable = new PdfPTable(5);
                            pdfPTable.setWidthPercentage(100);
                            PdfPCell cell = pdfPTable.getDefaultCell();
                            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            int[] columnWidth = new int[]{
                                    200, 400, 400, 600, 500};
                            pdfPTable.setWidths(columnWidth);
                            pdfPTable.setPaddingTop(10);
                            pdfPTable.addCell("S.No");
                            pdfPTable.addCell("Date");
                            pdfPTable.addCell("B.No");
                            pdfPTable.addCell("Particulars");
                            pdfPTable.addCell("Amount");
                        } else {
                            pdfPTable = new PdfPTable(3);
                            pdfPTable.setWidthPercentage(100);
                            PdfPCell cell = pdfPTable.getDefaultCell();
                            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                            int[] columnWidth = new int[]{
                                    200, 800, 600};
                            pdfPTable.setWidths(columnWidth);
                            pdfPTable.setPaddingTop(10);
                            pdfPTable.addCell("S.No");
                            pdfPTable.addCell("Particulars");
                            pdfPTable.addCell("Amount");
                        }

                        break;
                }
                // counter numbers table rows from 1 and skips the chart row, so serials stay
                // continuous.
                int counter = 0;

                for (int i = 0; i < items.size(); i++) {
                    RecordItem item_last = items.get(i);
                    if (item_last.getTitle().equals("chart")) { // the chart row is not part of the table
                        continue;
                    } else {
                        counter++;
                    }

                    // Fills cells in header order per grouping: i_group puts qty in the third
                    // column from getAddress, item joins getAddress and getCity as 'qty uom', and
                    // drilled vouchers show the converted date, bill number and party.
                    switch (filterType) {
                        case "all":
                        case "l_group":
                            if (subType != null) {

                                pdfPTable.addCell(String.valueOf(counter));
                                addLeftCell(pdfPTable, item_last.getTitle());
                                addRightCell(pdfPTable, formatAmount(item_last.getSubtitle(), true, false));

                            } else {

                                pdfPTable.addCell(String.valueOf(counter));
                                addLeftCell(pdfPTable, item_last.getTitle());
                                addRightCell(pdfPTable, formatAmount(item_last.getSubtitle(), true, false));
                            }

                            break;
                        case "i_group":
                            pdfPTable.addCell(String.valueOf(counter));
                            addLeftCell(pdfPTable, item_last.getTitle());
                            addLeftCell(pdfPTable, item_last.getAddress());
                            addRightCell(pdfPTable, formatAmount(item_last.getSubtitle(), true, false));

                            break;
                        case "voucher":

                            if (subType != null) {

                                pdfPTable.addCell(String.valueOf(counter));
                                addLeftCell(pdfPTable, reformatDateOrDash("dd MMM yyyy", "yyyy-MM-dd", item_last.getCity()));
                                addLeftCell(pdfPTable, item_last.getAddress());
                                addLeftCell(pdfPTable, item_last.getTitle());
                                addRightCell(pdfPTable, formatAmount(item_last.getSubtitle(), true, false));
                            } else {

                                pdfPTable.addCell(String.valueOf(counter));
                                addLeftCell(pdfPTable, item_last.getTitle());
                                addRightCell(pdfPTable, formatAmount(item_last.getSubtitle(), true, false));
                            }

                            break;
                        case "item":
                            pdfPTable.addCell(String.valueOf(counter));
                            addLeftCell(pdfPTable, item_last.getTitle());
                            addLeftCell(pdfPTable, item_last.getAddress() + " " + item_last.getCity());
                            addRightCell(pdfPTable, formatAmount(item_last.getSubtitle(), true, false));

                            break;

                        case "month":

                            if (subType != null) {

                                pdfPTable.addCell(String.valueOf(counter));
                                addLeftCell(pdfPTable, item_last.getTitle());
                                addRightCell(pdfPTable, formatAmount(item_last.getSubtitle(), true, false));
                            } else {

                                pdfPTable.addCell(String.valueOf(counter));
                                addLeftCell(pdfPTable, item_last.getTitle());
                                addRightCell(pdfPTable, formatAmount(item_last.getSubtitle(), true, false));
                            }

                            break;

                        default:
                            break;
                    }
                }

                Paragraph para = new Paragraph("\n");
                para.setAlignment(Element.ALIGN_LEFT);

                document.add(pdfPTable);
                document.add(para);

                // A stored signature replaces the sign-off; otherwise 'Regards,' and the company
                // name are printed when the name is known.
                if (defaultSignature != null && !defaultSignature.equals("0")) {

                    Paragraph footer = new Paragraph("\n\n" + defaultSignature + "\n");
                    footer.setAlignment(Element.ALIGN_LEFT);
                    document.add(footer);

                } else {
                    if (regards_name != null) {
                        Paragraph footer = new Paragraph("\n\n" + "Regards" + "," + "\n" + regards_name + "\n");
                        footer.setAlignment(Element.ALIGN_LEFT);
                        document.add(footer);
                    }
                }

                // Generation time, e.g. 'Date: 18 Jun 2024 - 03:45 PM'.
                Paragraph timeTable = new Paragraph("Date: " + formatDate.format(currentTime) + " - " + timeFormat.format(currentTime) + "\n\n");
                timeTable.setAlignment(Element.ALIGN_LEFT);
                document.add(timeTable);

                Paragraph footer;

                // The contact footer appears unless the setting is exactly '1'; an unset setting
                // counts as shown.
                try {

                    if (hideFooterFlag != null) {

                        if (!hideFooterFlag.equals("1")) {

                            footer = new Paragraph("\n" + "For any queries please contact office.\n\nSent through Tally inspec App\n +00 0000 000 000");
                            footer.setAlignment(Element.ALIGN_LEFT);
                            document.add(footer);
                        }

                    } else {
                        footer = new Paragraph("\n" + "For any queries please contact office.\n\nSent through Tally inspec App\n +00 0000 000 000");
                        footer.setAlignment(Element.ALIGN_LEFT);
                        document.add(footer);
                    }

                } catch (Exception e) {
                    logDebug("why cant set footer value.bcz ?" + e.getMessage());
                }

                // Closing the document flushes the pages and closes the output stream through
                // PdfWriter.
                document.close();

                logDebug("file created");
            } catch (Exception e) {
                // On any failure the stream is closed and null returned, so doInBackground returns
                // no intent and the user sees a toast.
                logDebug("WHY CAN'T CREATE PDF? BCZ: " + e.getMessage());
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception ignored) {
                    }
                }
                return null;
            }

            return file.getPath();
        }

        /**
         * Adds a left-aligned text cell with 5 points of padding; addRightCell does the same for
         * right-aligned amounts.
         */
        private void addLeftCell(PdfPTable table, String value) {
            PdfPCell pdfPCell_item = new PdfPCell(new Phrase(value));
            pdfPCell_item.setHorizontalAlignment(Element.ALIGN_LEFT);
            pdfPCell_item.setVerticalAlignment(Element.ALIGN_MIDDLE);
            pdfPCell_item.setPaddingLeft(5);
            table.addCell(pdfPCell_item);
        }

        private void addRightCell(PdfPTable table, String value) {
            PdfPCell pdfPCell_amt = new PdfPCell(new Phrase(value));
            pdfPCell_amt.setHorizontalAlignment(Element.ALIGN_RIGHT);
            pdfPCell_amt.setVerticalAlignment(Element.ALIGN_MIDDLE);
            pdfPCell_amt.setPaddingRight(5);
            table.addCell(pdfPCell_amt);
        }

        /**
         * Maps the header texts set by setHeaderText to report titles; anything else is
         * upper-cased, e.g. 'Credit Note' becomes 'CREDIT NOTE'. The amount paragraph in buildPdf
         * switches on these titles in lower case.
         */
        private String reportTitleOf(String s) {
            String header = "";
            switch (s) {
                case "Sales": // Sales Value
                    header = "SALES";
                    break;
                case "Purchase": // Purchase Value
                    header = "PURCHASE";
                    break;
                case "Sales - Credit Note": // Sales Note Value
                    header = "SALES AND CREDIT NOTE";
                    break;
                case "Purchase - Debit Note": // Purchase Note Value
                    header = "PURCHASE AND DEBIT NOTE";
                    break;
                default:
                    header = s.toUpperCase();
                    break;
            }
            return header;
        }


        /**
         * Reads view texts here on the main thread, since doInBackground must not touch views.
         */
        @Override
        protected void onPreExecute() {
            amt = amountView.getText().toString();
            notesAmountValue = notesAmountView.getText().toString();
            grossAmountValue = grossAmountView.getText().toString();
            date_ex = validityView.getText().toString();

            View view = LayoutInflater.from(CommonChartViewer.this)
                    .inflate(R.layout.updating_progress, null);

            TextView progress_header_text_view = view.findViewById(R.id.txt_progress_head);

            AlertDialog.Builder builder = new AlertDialog.Builder(CommonChartViewer.this);
            progress_header_text_view.setText("Please Wait...");
            builder.setView(view);
            alertDialog = builder.create();
            // The key listener consumes every key, so back cannot dismiss the dialog while the
            // file is written.
            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                alertDialog.setCancelable(false);
                                break;
                        }
                    }
                    return true;
                }
            });

            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(false);
        }

        /**
         * Builds the PDF, then an ACTION_SEND intent that gets type application/pdf and the file
         * attached only when the list passed in is not empty. On Android N and later the file goes
         * through a FileProvider content URI with read and write grants; older versions attach a
         * file URI. Returns null if writing failed.
         */
        @Override
        protected Intent doInBackground(ArrayList<RecordItem>... arrayLists) {

            String filePath = buildPdf(arrayLists);
            if (filePath == null) {
                return null;
            }

            Intent intent = new Intent(Intent.ACTION_SEND);

            if (arrayLists[0] != null && arrayLists[0].size() > 0) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    intent.setType("application/pdf");
                    File myDir = new File(Environment.getExternalStorageDirectory(), "tishare");
                    File file = new File(myDir, new File(filePath).getName());
                    intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(CommonChartViewer.this,
                            "com.valdelix.fileprovider", file));

                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                } else {

                    if (filePath != null) {

                        Uri uri;
                        File file_print = new File(filePath);
                        intent.setType("application/pdf");
                        uri = Uri.fromFile(file_print);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                    }
                }

            }

            // The path is kept for onPostExecute, which prints or views the file.
            path = filePath;
            return intent;
        }

        /**
         * Dismisses the progress dialog. With a resolvable intent, print mode sends the file to
         * the print service as a job named Document through FilePrintAdapter; otherwise PdfViewer
         * opens it with the path under my_path and the report name under vch_no. Without one a
         * toast is shown.
         */
        @Override
        protected void onPostExecute(Intent intent) {

            alertDialog.cancel();

            if (intent != null && intent.resolveActivity(getPackageManager()) != null) {

                if (printMode) {

                    PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);

                    try {

                        pda = new FilePrintAdapter(CommonChartViewer.this, path);
                        printManager.print("Document", pda, new PrintAttributes.Builder().build());

                    } catch (Exception e) {
                        logDebug("why error?? " + e.getMessage());
                    }

                } else {
                    // open the in-app PDF viewer
                    startActivity(new Intent(CommonChartViewer.this, PdfViewer.class)
                            .putExtra("my_path", path).putExtra("vch_no", reportName));
                }

            } else {
                showToast(CommonChartViewer.this, "You may not have proper details !!!");
            }

        }
    }
}
