/*
 * Shows one mobile entry's details, all taken from the launching Intent's extras, as a vertical
 * list under a toolbar titled with the customer name. onCreate reads the extras into fields, sets
 * up the RecyclerView, then starts LoadRowsTask. That task rebuilds the shared rows list in the
 * background and attaches a RowAdapter on the UI thread. The adapter reads the activity's rows
 * field directly and maps each row's type string to one of three layouts.
 */
package com.valdelix;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import valdelix.AppUtils;
import valdelix.model.RecordItem;

public class ListoutMobileEntries extends AppCompatActivity {
    Context context;
    Toolbar toolbar;
    RecyclerView recyclerView;
    String collection = null;
    String orderValue = null;
    String reasonType = null;
    String remarks = null;
    String userName = null;
    String customerName = null;
    String remarkLabel;
    /**
     * Shared by LoadRowsTask, which replaces it with a new list, and RowAdapter, which reads this
     * field on every call rather than keeping its own copy.
     */
    ArrayList<RecordItem> rows;
    RowAdapter adapter;

    // item types
    int headerType = 0;
    /**
     * Values returned by getItemViewType and matched in onCreateViewHolder; a row type other than
     * the three strings maps to 3.
     */
    int subheaderType = 1;
    int titleType = 2;

    private void loadRows() {
        // The AsyncTask runs onPreExecute, then doInBackground off the UI thread, then
        // onPostExecute back on the UI thread.
        new LoadRowsTask().execute();
    }

    private void readIntentExtras() {
        // Must run after setContentView because it looks up views, and before the toolbar title is
        // set because that reads customerName.
        context = this;
        // Bundle.getString returns null for a key that was not supplied, so each of these fields
        // may be null.
        collection = getIntent().getExtras().getString("collection");
        orderValue = getIntent().getExtras().getString("ordervalue");
        reasonType = getIntent().getExtras().getString("r_type");
        remarks    = getIntent().getExtras().getString("Remarks");
        userName   = getIntent().getExtras().getString("user_name");
        customerName = getIntent().getExtras().getString("customer_name");

        recyclerView = findViewById(R.id.rcv_lot_list_entries);
        TextView  userNameView = findViewById(R.id.txt_mob_ent_user_name);
        rows = new ArrayList<>();
        // buildRows adds the remark subheader row only while this label is non-empty.
        remarkLabel = "Remarks";
        AppUtils.logDebug("remark balue:: " + remarks);

    }

    /**
     * Prefixes the currency_example string resource and a space to the amount. For example, null,
     * "" or "0" give prefix + " 0", "1500" goes to the integer formatter and "12.5" to the decimal
     * one. A null formatter result becomes "0".
     */
    private String formatAmount(String amo){
        String returnString = context.getResources().getString(R.string.currency_example);
        String formattedString = null;
        if((amo != null) && (!amo.equals("0")) && (!amo.equals(""))){
            if(AppUtils.containsDecimal(amo)) {
                formattedString = AppUtils.formatDecimalAmount(amo);
            }else{
                formattedString = AppUtils.formatIntegerAmount(amo);
            }
            formattedString = (formattedString != null) ? formattedString : "0";
            returnString += " " + formattedString;
        }else{
            returnString += " 0";
        }
        return returnString;
    }

    public void setupRecyclerView() {
        // Tells the RecyclerView that adapter changes do not alter its own size, so it can skip
        // re-measuring.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listout_mobile_entries);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        readIntentExtras();
        getSupportActionBar().setTitle(customerName);
        setupRecyclerView();
        loadRows();

    }

    /**
     * Returns true for every item, so all menu events count as handled; the toolbar's up arrow
     * behaves like the back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        Context context;
        /**
         * The list argument is not stored; counts and rows come from the outer rows field when
         * they are asked for.
         */
        public RowAdapter(Context c, ArrayList<RecordItem> r){
            context = c;
        }

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public int getItemViewType(int pos){
            // Example: a row typed "subheader" yields 1, and "title" yields 2.
            return rows.get(pos).getRowType().equals("header") ? headerType : rows.get(pos).getRowType().equals("subheader") ? subheaderType : rows.get(pos).getRowType().equals("title") ? titleType : 3;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos){
            RecordItem row = rows.get(pos);
            // Each holder branch checks the row type again before binding, so it fills only a row
            // of the matching kind.
            if(holder instanceof DetailHolder){
                   if(row.getRowType().equals("header")){
                       String name = row.getTitle();
                       if(name.equals("Import Status")){

                       }
                       DetailHolder detailHolder = (DetailHolder) holder;
                       detailHolder.nameView.setText(name);
                       detailHolder.dataView.setText(row.getSubtitle());
                       // Selecting the value view lets it scroll its text if its layout uses
                       // marquee ellipsizing.
                       detailHolder.dataView.setSelected(true);
                   }
            } else if(holder instanceof SubheaderHolder){
                if(row.getRowType().equals("subheader")){
                    SubheaderHolder subHolder = (SubheaderHolder) holder;
                    // Shows fixed text here, not the row's own title or subtitle.
                    subHolder.subheaderView.setText("Remark");
                }
            } else if(holder instanceof TitleHolder){
                if(row.getRowType().equals("title")){
                    String act = row.getTitle();
                    if(act.equals("Import Status")){
                    }
                    TitleHolder tHolder = (TitleHolder) holder;
                    // For a title row the subtitle holds the remarks text.
                    tHolder.titleView.setText(row.getSubtitle());
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if(viewType == headerType){
                view = LayoutInflater.from(context).inflate(R.layout.view_mobileentries_details, parent, false);
                return new DetailHolder(view);
            } else if(viewType == subheaderType){
                view = LayoutInflater.from(context).inflate(R.layout.subheader_mobile_entries, parent, false);
                return new SubheaderHolder(view);
            } else if(viewType == titleType){
                view = LayoutInflater.from(context).inflate(R.layout.remark_view_screen, parent, false);
                return new TitleHolder(view);
            }
            return null;
        }

        public class DetailHolder extends RecyclerView.ViewHolder{
            TextView nameView;
            TextView dataView;

            public DetailHolder(View v){
                super(v);
                nameView = v.findViewById(R.id.txt_name);
                dataView = v.findViewById(R.id.txt_data_view);
            };
        }

        public class SubheaderHolder extends RecyclerView.ViewHolder{
            TextView subheaderView;

            public SubheaderHolder(View v){
                super(v);
                // The subheader and title layouts each use their own txt_name id for their single
                // text view.
                subheaderView = v.findViewById(R.id.txt_name);
            }
        }

        private class TitleHolder extends RecyclerView.ViewHolder{
            TextView titleView;

            public TitleHolder(View v){
                super(v);
                titleView = v.findViewById(R.id.txt_name);
            }
        }
    }

    public class LoadRowsTask extends AsyncTask<String, Void, RowAdapter> {

        /**
         * Builds rows in display order: Collection and Order value always come first. ReasonType
         * follows unless it is null, "0" or "". Mobile User follows unless it is empty. Then come
         * a remark subheader and the remark itself when remarks is non-empty and not "0". For
         * example, reasonType "0", userName "" and remarks "Late" give four rows.
         */
        private ArrayList<RecordItem> buildRows(){
            // Assigning the field, not a local, is what makes the adapter see the new rows.
            rows = new ArrayList<>();

            try {
                 rows.add(new RecordItem("Collection", formatAmount(collection), null, null, null, "header"));

                rows.add(new RecordItem("Order value", formatAmount(orderValue), null, null, null, "header"));

                if((reasonType != null) && (!reasonType.equals("0")) && (!reasonType.equals(""))){
                    rows.add(new RecordItem("ReasonType", reasonType, null, null, null, "header"));
                }
                if(!userName.equals("")){
                    rows.add(new RecordItem("Mobile User", userName, null, null, null, "header"));
                }
                if((!remarks.equals("0")) && (remarks!= null) && (!remarks.equals("")) && (!remarkLabel.equals(""))) {
                    rows.add(new RecordItem(" ", remarkLabel, null, null, null, "subheader"));
                }
                if((!remarks.equals("0")) && (remarks!= null) && (!remarks.equals(""))){
                    rows.add(new RecordItem("Remark", remarks, null, null, null, "title"));
                }
            }catch (Exception ex){
                AppUtils.logDebug("Show error:: " + ex.getMessage());
            }

            return rows;
        }

        @Override
        protected RowAdapter doInBackground(String... data) {
            // Runs off the UI thread; the new adapter is stored in the activity field, which
            // onPostExecute reads.
            adapter = new RowAdapter(context, buildRows());
            return adapter;
        }

        @Override
        protected void onPostExecute(RowAdapter res) {

            // Attaches the adapter only when there is at least one row.
            if((adapter != null) && (adapter.getItemCount() > 0)) {
                recyclerView.setAdapter(adapter);
            }
        }

        @Override
        protected void onPreExecute() {

            // On the first load rows is the empty list from readIntentExtras and adapter is still
            // null. The size check fails before the adapter is read, so adapter is touched only on
            // later loads. Then old rows are cleared and the view is notified before rebuilding.
            if ((rows != null) && (rows.size() > 0) && (adapter.getItemCount() > 0)) {
                rows.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }
}
