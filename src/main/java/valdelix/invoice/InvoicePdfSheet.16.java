package valdelix.invoice;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.itextpdf.text.pdf.PdfPTable;
import java.util.ArrayList;
import valdelix.AppUtils;
import valdelix.model.RecordItem;

/**
 * Bottom sheet that builds an invoice PDF. viewMode decides whether the record is found by
 * masterId (vouchers), by remoteAutoId with activeCid (sales_entry) or by dcNo (sales).
 */
public class InvoicePdfSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    String activeCid = null;
    public String remoteAutoId = null;
    int rowsPerPage = 18;

    String consigneeLabel;
    public String dcNo = null, viewMode = null;


    SQLiteDatabase database,
            salesDb;

    String footerText2;


    public String masterId = null;


    PdfPTable pdfTable;

    String state;

    /**
     * Background task that yields an Intent. Its query helpers read the sheet's key fields, so
     * those fields must be set before the task runs.
     */
    class PdfBuildTask extends AsyncTask<Void, Void, Intent> {

        /**
         * Returns one RecordItem per matching row, with the column value as title and an empty
         * second field. It returns an empty list when no row matches.
         */
        private ArrayList<RecordItem> loadHeaderValues(String header_column, String position) {
            AppUtils.logDebug("getHeaderDetails is master id  ::" + masterId
                    + " column name is :" + header_column
                    + " position is ::" + position);
            Cursor rawQuery;
            ArrayList headerValues = new ArrayList();

            // Only position "view_bill" reads the vouchers table by masterId. Any other position,
            // including null, picks the table by viewMode.
            if (position == null || !position.equals("view_bill")) {
                if (viewMode != null && viewMode.equals("Sales")) {
                    String selectQuery = " SELECT " + header_column +
                            " from sales_entry where remote_auto_id=? and active_cid=? ";
                    AppUtils.logDebug("getMyFieldValues:: " + selectQuery);
                    // In "Sales" mode a row is keyed by the pair remoteAutoId and activeCid, so
                    // both must be set.
                    rawQuery = salesDb.rawQuery(selectQuery, new String[]{
                            remoteAutoId, activeCid});
                } else if (viewMode == null || !viewMode.equals("SalesOrder")) {
                    rawQuery = null;
                } else {
                    String Sales_query = " SELECT " + header_column + " from sales where " +
                            "" + "dc_no=?";
                    AppUtils.logDebug("getMyFieldValues:: " + Sales_query);
                    rawQuery = salesDb.rawQuery(Sales_query, new String[]{dcNo});
                }
            } else {
                String selectQuery = " SELECT " +
                        header_column + " from vouchers where master_id=? ";
                rawQuery = database.rawQuery(selectQuery, new String[]{
                        masterId});
                AppUtils.logDebug("view bill sql query::" + selectQuery);
            }
            if (rawQuery.getCount() > 0 && rawQuery.moveToFirst()) {
                do {
                    headerValues.add(new RecordItem(rawQuery.getString(0), ""));
                } while (rawQuery.moveToNext());
            }
            rawQuery.close();
            AppUtils.logDebug("header values is ::" + headerValues.toString());

            return headerValues;

        }

        private String readFieldValue(String header_column) {
            AppUtils.logDebug("column:: " + header_column);
            AppUtils.logDebug("Section_type:: " + viewMode);

            Cursor rawQuery;
            // Unlike loadHeaderValues, a null viewMode or one other than "Sales" or "SalesOrder"
            // reads from vouchers by masterId.
            if (viewMode != null && viewMode.equals("Sales")) {
                String selectQuery = " SELECT " + header_column + " from sales_entry " +
                        "where remote_auto_id=? and active_cid=? ";
                AppUtils.logDebug("getMyFieldValues:: " + selectQuery);
                rawQuery = salesDb.rawQuery(selectQuery, new String[]{remoteAutoId, activeCid});
            } else if (viewMode != null && viewMode.equals("SalesOrder")) {
                String Sales_query = " SELECT " + header_column + " from sales where dc_no=?";
                AppUtils.logDebug("getMyFieldValues:: " + Sales_query);
                rawQuery = salesDb.rawQuery(Sales_query, new String[]{dcNo});
            } else {
                String selectQuery = " SELECT " +
                        header_column + " from vouchers where master_id=? ";
                rawQuery = database.rawQuery(selectQuery, new String[]{masterId});
            }

            String value = null;
            // Every row overwrites value, so the last row wins. It stays null when nothing
            // matches.
            if (rawQuery.getCount() > 0 && rawQuery.moveToFirst()) {
                do {
                    value=rawQuery.getString(0);
                } while (rawQuery.moveToNext());
            }
            rawQuery.close();
            return value;

        }

        /**
         * Returns the distinct batch values of column Order_type, such as order_id or track_id,
         * for this bill. Only Sales and Purchase vouchers are included.
         */
        private ArrayList<RecordItem> loadOrderTrackIds(String Order_type) {
            ArrayList<RecordItem> OrderList = new ArrayList<>();

            String query = "SELECT  DISTINCT vib." + Order_type + " from vouchers as v \n" +
                    "inner JOIN voucher_item_batch as vib\n" +
                    "on v.master_id = vib.master_id\n" +
                    "where v.master_id=? \n" +
                    "" + "and  (v.exp_view='Sales' or v.exp_view='Purchase')";
            AppUtils.logDebug("getOrderTrackId column sql: " + query);
            AppUtils.logDebug("getOrderTrackId column master_id: " + masterId);
            Cursor cursor = database.rawQuery(query, new String[]{masterId});
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    OrderList.add(new RecordItem(cursor.getString(0), ""));
                } while (cursor.moveToNext());
            }
            cursor.close();
            return OrderList;
        }

        // Looks up the order (or delivery/receipt note) vouchers linked through the batch ids of this bill.
        private ArrayList<RecordItem> loadOrderTrackIdValues(String headerColumn) {
            String Voucher_query;
            AppUtils.logDebug("type is ::" + headerColumn);
            ArrayList<RecordItem> OrderList = new ArrayList<>();
            ArrayList<RecordItem> recordItems = new ArrayList<>();
            ArrayList<String> queryArgs = new ArrayList<>();
            if (headerColumn.equals("order_id")) {
                if (recordItems.size() > 0) {
                    recordItems.clear();
                }
                ArrayList<RecordItem> orderTrackIds = loadOrderTrackIds(headerColumn);
                String Voucher_Query = "SELECT v.ref_no,v.vch_date from vouchers as v \n" +
                        "inner JOIN voucher_item_batch as vib\n" +
                        "on v.master_id = vib.master_id ";
                if (orderTrackIds != null && orderTrackIds.size() > 0) {
                    // Column names cannot be bound as ? parameters, so headerColumn goes into the
                    // SQL text while each id gets its own placeholder. For ids [A, B] this builds
                    // "( vib.order_id!='0' and ( vib.order_id=? OR vib.order_id=? ) )" with
                    // queryArgs [A, B].
                    Voucher_Query = Voucher_Query + " where " + "( vib." + headerColumn + "!='0'  and (  ";
                    int i = 0;
                    while (i < orderTrackIds.size()) {
                        Voucher_Query = Voucher_Query + "vib." + headerColumn + "=? ";
                        queryArgs.add(orderTrackIds.get(i).getTitle());
                        i++;
                        if (i < orderTrackIds.size()) {
                            Voucher_Query = Voucher_Query + " OR ";
                        }
                    }
                    Voucher_Query = Voucher_Query + " ) )";
                }
                // Grouping by v.master_id gives one row per voucher even when several of its
                // batches match.
                Voucher_query = Voucher_Query + "and (v.exp_view='Sales Order' or " +
                        "v.exp_view='Purchase Order') " +
                        "and v.master_id =?  group by v.master_id  ";

            } else if (headerColumn.equals("track_id")) {
                if (recordItems.size() > 0) {
                    recordItems.clear();
                }
                ArrayList<RecordItem> orderTrackIds = loadOrderTrackIds(headerColumn);

                String Voucher_Query = "SELECT v.vch_no,v.vch_date from vouchers as v \n" +
                        "inner JOIN voucher_item_batch as vib\n" +
                        "on v.master_id = vib.master_id ";
                if (orderTrackIds != null && orderTrackIds.size() > 0) {
                    Voucher_Query = Voucher_Query + " where " + "( vib." + headerColumn + "!='0'" +
                            "  and (  ";
                    int i = 0;
                    while (i < orderTrackIds.size()) {
                        Voucher_Query = Voucher_Query + "vib." + headerColumn + "=? ";
                        queryArgs.add(orderTrackIds.get(i).getTitle());
                        i++;
                        if (i < orderTrackIds.size()) {
                            Voucher_Query = Voucher_Query + " OR ";
                        }
                    }
                    Voucher_Query = Voucher_Query + " ) )";
                }

                Voucher_query = Voucher_Query + "and (v.exp_view='Receipt Note' or " +
                        "v.exp_view='Delivery Note') " +
                        "and v.master_id =? " +
                        " group by v.master_id  ";

            } else {
                Voucher_query = null;
            }
            AppUtils.logDebug("getOrderTrackIdValues sql:: " + Voucher_query);
            // masterId is appended after the id arguments because its placeholder comes last in
            // the SQL; queryArgs must stay in placeholder order.
            queryArgs.add(masterId);
            Cursor cursor = database.rawQuery(Voucher_query, queryArgs.toArray(new String[0]));
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    // Each result is (number, date). The order branch takes ref_no, and the track
                    // branch takes vch_no.
                    OrderList.add(new RecordItem(cursor.getString(0), cursor.getString(1)));
                } while (cursor.moveToNext());
            }
            cursor.close();
            return OrderList;
        }

        private String loadGstHeader() {
            String gst_header = null;
            String query = " SELECT gst_header from voucher_ledger where master_id=?" +
                    " and tax_type='GST' ";
            int i = 0;
            Cursor cursor = database.rawQuery(query, new String[]{masterId});
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    // Only the first GST ledger row's gst_header is kept. It is null when the bill
                    // has no GST ledger row.
                    if (i == 0) {
                        gst_header = cursor.getString(0);
                    }
                    i++;
                } while (cursor.moveToNext());
            }
            cursor.close();
            AppUtils.logDebug("getTaxtypeSizr query::" + "  SELECT gst_header " +
                    "from voucher_ledger where master_id=?" +
                    " and tax_type='GST' " + " master id:: " + masterId);
            return gst_header;
        }


        /**
         * Filters on state as well as masterId. The last distinct value returned wins, and it is
         * null when none match.
         */
        private String readDistinctValue(String header_column) {
            AppUtils.logDebug("column:: " + header_column);
            String selectQuery = " SELECT DISTINCT " + header_column + " from vouchers " +
                    "where master_id=?  and state=?";
            AppUtils.logDebug("master_id:: " + masterId);
            AppUtils.logDebug("getMyFieldValues:: " + selectQuery);
            Cursor rawQuery = database.rawQuery(selectQuery, new String[]{masterId, state});
            String value = null;
            if (rawQuery.getCount() > 0 && rawQuery.moveToFirst()) {
                do {
                    value=rawQuery.getString(0);
                } while (rawQuery.moveToNext());
            }
            rawQuery.close();
            return value;
        }
    }
}
