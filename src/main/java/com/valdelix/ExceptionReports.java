package com.valdelix;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import valdelix.AppUtils;
import valdelix.ValdeLixDatabaseHelper;
import valdelix.adapters.ExceptionReportAdapter;
import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.CompanyRepository;
import valdelix.data.DbHelper;
import valdelix.model.RecordItem;

/**
 * Exception report of the company books: the vouchers marked deleted, cancelled or optional
 * (vouchers.is_cancelled 1, 2 or 3), optionally within a date range picked in the date dialog.
 * A row opens ExceptionOptionsSheet (history from deleted_info, or the bill itself).
 */
public class ExceptionReports extends AppCompatActivity {

    /** Passed to loadReports when the list is reloaded for a newly confirmed date range. */
    public static final int REQUEST_RANGE = 1;
    /** Passed to loadReports when the list is reloaded for another exception type. */
    public static final int REQUEST_TYPE = 2;
    /** "delete", "cancel" or "optional"; the adapter reads it to tell the bill screen which kind of voucher it opens. */
    public static String exceptionType = "delete";

    // Date dialog state, shared with DialogShowListener and its listeners.
    String fromDate = "", toDate = "", validFrom, validTo, dateRange, selectedRange;
    boolean rangeValid = false, rangeChanged = false;
    SimpleDateFormat displayInputFormat, displayOutputFormat, isoInputFormat, isoOutputFormat;
    TextView dateRangeText;

    TextView emptyText;
    RecyclerView recyclerView;
    ExceptionReportAdapter adapter;
    ArrayList<RecordItem> reportRows = new ArrayList<>();
    SQLiteDatabase database;
    String currencySymbol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exception_reports);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Exception Reports");
        }
        displayInputFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        displayOutputFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        isoInputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        isoOutputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        dateRangeText = findViewById(R.id.txt_exception_date_range);
        emptyText = findViewById(R.id.txt_exception_empty);
        recyclerView = findViewById(R.id.rList_exception_reports);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        SQLiteDatabase settingsDb = ValdeLixDatabaseHelper.getInstance(this).getReadableDatabase();
        CompanyDatabaseHelper companyHelper = new CompanyDatabaseHelper(this);
        try {
            database = DbHelper.create(this, companyHelper.getActiveCompanyDb(settingsDb)).getReadableDatabase();
            currencySymbol = new CompanyRepository(this).getActiveCompanyCurrencySymbol(database);
        } catch (SQLiteException e) {
            AppUtils.logDebug("ExceptionReports could not open the company database: " + e.getMessage());
            emptyText.setText("Could not open the company database.");
        }
        adapter = new ExceptionReportAdapter(this, reportRows, database, currencySymbol);
        recyclerView.setAdapter(adapter);

        exceptionType = "delete";
        RadioGroup typeGroup = findViewById(R.id.rg_exception_type);
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_exception_cancel) {
                    exceptionType = "cancel";
                } else if (checkedId == R.id.rb_exception_optional) {
                    exceptionType = "optional";
                } else {
                    exceptionType = "delete";
                }
                loadReports(REQUEST_TYPE);
            }
        });
        dateRangeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateRangeDialog();
            }
        });
        loadReports(REQUEST_TYPE);
    }

    /**
     * Reloads the rows for the current exceptionType, within selectedRange ("from/to" in
     * yyyy-MM-dd) when one was confirmed. The request code only tells why the list is reloaded.
     */
    void loadReports(int request) {
        AppUtils.logDebug("loadReports request " + request + " type " + exceptionType + " range " + selectedRange);
        ArrayList<RecordItem> rows = new ArrayList<>();
        if (database != null) {
            String cancelState = exceptionType.equals("cancel") ? "2" : exceptionType.equals("optional") ? "3" : "1";
            String sql = "SELECT vch_no, vch_type, vch_date, amt, name, master_id FROM vouchers WHERE is_cancelled = ?";
            String[] args;
            if (selectedRange != null && selectedRange.contains("/")) {
                sql += " AND vch_date BETWEEN ? AND ?";
                args = new String[]{cancelState, selectedRange.split("/")[0], selectedRange.split("/")[1]};
            } else {
                args = new String[]{cancelState};
            }
            sql += " ORDER BY vch_date DESC";
            Cursor cursor = database.rawQuery(sql, args);
            if (cursor.moveToFirst()) {
                do {
                    // title vch_no, subtitle vch_type, address vch_date, city amount, state party,
                    // zipCode master id: the fields ExceptionReportAdapter shows and hands on.
                    rows.add(new RecordItem(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                            cursor.getString(3), cursor.getString(4), cursor.getString(5)));
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        reportRows = rows;
        adapter.setItems(rows);
        emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Opens the from/to date dialog; ConfirmClickListener reloads the list for a valid range. */
    void showDateRangeDialog() {
        fromDate = "";
        toDate = "";
        View dialogView = getLayoutInflater().inflate(R.layout.m_parent_datepicker, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        LinearLayout allContainer = dialogView.findViewById(R.id.llo_date_all_container);
        LinearLayout dateContainer = dialogView.findViewById(R.id.llo_date_container);
        TextView fromDateText = dialogView.findViewById(R.id.txt_assign_date);
        TextView toDateText = dialogView.findViewById(R.id.txt_assign_date1);
        Button fromTabButton = dialogView.findViewById(R.id.btn_alt_from);
        Button toTabButton = dialogView.findViewById(R.id.btn_alt_to);
        FloatingActionButton confirmButton = dialogView.findViewById(R.id.btn_all_okay);
        DatePicker fromPicker = dialogView.findViewById(R.id.date_Picker_from);
        DatePicker toPicker = dialogView.findViewById(R.id.date_picker_to);
        ConstraintLayout fromLayout = dialogView.findViewById(R.id.date_from);
        ConstraintLayout toLayout = dialogView.findViewById(R.id.date_to);
        fromLayout.setVisibility(View.VISIBLE);
        toLayout.setVisibility(View.GONE);
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(new DialogShowListener(this, fromPicker, displayInputFormat, isoInputFormat,
                allContainer, dateContainer, fromDateText, toPicker, toDateText, confirmButton, dialog,
                fromTabButton, toTabButton, fromLayout, toLayout));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
