/*
 * Runs a voucher search screen over two SQLite databases, the app database and the active
 * company's database. Typed text is kept in query by the SearchView listener, and the submit
 * action or the search button starts a fresh SearchTask. On the main thread the task snapshots the
 * chosen voucher types, enabled columns, date bounds and match condition, runs
 * CompanyDatabaseHelper.searchVouchers in the background, then shows the results. Two hideable
 * bottom sheets hold extra filters: a filter sheet opens the date-range and condition dialogs, and
 * a values sheet lists voucher types whose checkboxes are kept in selectionMap. Those dialogs and
 * listeners write straight back into this activity's package-visible fields, so startDate,
 * endDate, condition and selectionMap are shared state read by the next search.
 */
package valdelix;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.valdelix.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import valdelix.data.CompanyDatabaseHelper;
import valdelix.data.DbHelper;
import valdelix.model.RecordItem;

@SuppressWarnings("deprecation")
public class SearchActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Set to the activity itself at the start of initViews; the database helpers, toasts and
     * adapters created there depend on it.
     */
    Context context;
    LinearLayout vchNoFilter, batchFilter, itemFilter, ledgerFilter, filterSheetLayout,
            moreFilter, dateContainer, vchTypeContainer, valuesContainer, conditionContainer;
    ImageView vchNoIcon, batchIcon, itemIcon, ledgerIcon, filterCloseIcon, valuesCloseIcon,
        searchBtn;
    TextView vchNoLabel, batchLabel, itemLabel, ledgerLabel, dateLabel, infoCaption,
        rangeLabel, valuesHeader;
    /**
     * readDb is the app database, used to find the active company; companyDb is that company's
     * database. SearchTask passes both to searchVouchers.
     */
    SQLiteDatabase readDb, companyDb;
    DbHelper dbManager;
    ValdeLixDatabaseHelper dbHelper;
    SearchView searchView;
    ImageView closeIcon, searchIcon;
    /**
     * SearchTask.onPreExecute and SelectionAdapter.onBindViewHolder read this map by list position
     * 0..size-1. The first expansion of the values sheet fills it keyed by each option's
     * getCount(). Checkbox clicks update it by adapter position.
     */
    public HashMap<Integer, Boolean> selectionMap;
    SelectionAdapter selectionAdapter;
    ProgressBar progressBar;
    SearchNamesAdapter resultAdapter;
    EditText searchText;
    RecyclerView resultsList, valuesList;
    CompanyDatabaseHelper dataSearcher;
    ArrayList<RecordItem> searchResults, voucherItems;
    ArrayList<String> selectedNames, categoryFilters;
    /**
     * A null query means there is no text to search. condition is one of "containing" or "equal
     * to", set by SettingsCheckedListener.
     */
    String query = null, condition = "containing";
    BottomSheetBehavior filterSheet, valuesSheet; // bottom sheet
    /**
     * The four category flags start true, matching the four activateCategory calls in onCreate;
     * each tap on a category chip flips one.
     */
    boolean vchNoEnabled = true, batchEnabled = true, itemEnabled = true,
            ledgerEnabled = true, filterSheetOpen = false, dateValid = false,
            valuesSheetOpen = false;
    /**
     * dateFormat is the yyyy-MM-dd form used for startDate and endDate; displayDateFormat is the
     * form DateConfirmListener uses to parse the dialog's picks.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()),
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    /**
     * pickedFrom and pickedTo are the dialog's raw picks. selectedFrom and selectedTo hold them
     * once DateConfirmListener accepts them. startDate and endDate are the yyyy-MM-dd bounds sent
     * to the search.
     */
    String pickedFrom, pickedTo, conditionText = null, startDate = null,
            endDate = null, currency = null, selectedFrom = null,
            selectedTo = null, finalDate = null;
    /**
     * Filled in initViews from the company table's books_from and books_to columns, then split
     * into the default startDate and endDate.
     */
    String dateRange = null;
    CoordinatorLayout shadowLayout, voucherShadowLayout;

    /**
     * A new task is created on every call because an AsyncTask instance can be executed only once.
     */
    private void startSearch(){
        new SearchTask().execute();
    }

    // search task to search for items
    class SearchTask extends AsyncTask<String, Void, SearchNamesAdapter> {

        Snackbar snackbar;
        /**
         * Resolved when the task is constructed, which happens on the main thread inside
         * startSearch.
         */
        View rootView = findViewById(android.R.id.content);
        // Copies of the activity state taken on the main thread in onPreExecute.
        ArrayList<String> names, fields;
        ArrayList<RecordItem> results;
        String text, from, to, cond;

        /**
         * Runs off the main thread. It queries both databases using the voucher type names,
         * column list and search text copied in onPreExecute.
         */
        @Override
        protected SearchNamesAdapter doInBackground(String... query) {

            // Uses only the snapshot fields, so later edits to the activity's fields on the main
            // thread cannot change a search already running.
            results = dataSearcher.searchVouchers(readDb, companyDb, from, to, text, names, fields, cond);
            return new SearchNamesAdapter(context, results, currency);
        }

        /**
         * Runs on the main thread after doInBackground; the progress bar is hidden whatever the
         * outcome.
         */
        @Override
        protected void onPostExecute(SearchNamesAdapter adapter) {
            progressBar.setVisibility(View.GONE);
            // If the search text was cleared while the task ran, onQueryTextChange already set
            // query to null and hid the list, so the late result is dropped.
            if(SearchActivity.this.query == null){
                return;
            }
            // The activity's list and adapter are replaced with this task's output, so the next
            // onPreExecute clears these results.
            searchResults = results;
            resultAdapter = adapter;
            // A null or empty result falls through to the else branch, which hides the list and
            // shows the search placeholder icon.
            if(searchResults != null && searchResults.size() > 0){
                // hide keyboard and show the result
                hideKeyboard();
                TransitionManager.beginDelayedTransition(resultsList);
                searchIcon.setVisibility(View.GONE);
                resultsList.setAdapter(adapter);
                // The count in the message is the number of records returned, for example "12
                // results found".
                snackbar = Snackbar.make(rootView, searchResults.size() + " results found", Snackbar.LENGTH_LONG);
                snackbar.show();

            }else{
                // not found
                resultsList.setVisibility(View.GONE);
                searchIcon.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            // The list is made visible at the start so that clearing the old rows below shows up
            // at once.
            resultsList.setVisibility(View.VISIBLE);
            // Empties the previous result list and tells its adapter, so stale rows do not stay on
            // screen while the new search runs.
            if(searchResults != null && searchResults.size() > 0 && resultAdapter != null && resultAdapter.getItemCount() > 0){
                searchResults.clear();
                resultAdapter.notifyDataSetChanged();
            }
            // collect the names of the selected voucher types
            selectedNames.clear();
            // If the values sheet was never opened, the map is empty and no voucher type names are
            // sent.
            if(selectionMap.size() > 0){
                for (int j=0; j<selectionMap.size(); j++ ){
                    // Keys are read as positions in voucherItems; only types marked true add their
                    // titles to the list.
                    if (selectionMap.get(j)) {
                        RecordItem x = voucherItems.get(j);
                        selectedNames.add(x.getTitle());
                    }
                }
            }

            // Rebuilt on every search so that category taps made since the last search are
            // included.
            categoryFilters = buildSearchFields();
            // Copies are made here on the main thread because selectedNames and categoryFilters
            // are cleared and refilled by later searches.
            names = new ArrayList<>(selectedNames);
            fields = new ArrayList<>(categoryFilters);
            text = SearchActivity.this.query;
            from = startDate;
            to = endDate;
            cond = condition;
            super.onPreExecute();
        }
    }

    /**
     * Fades a shadow overlay from full to zero opacity over 300 ms. Only when the animation ends
     * does it reset the status bar colour and set the overlay to GONE, so the overlay stays laid
     * out during the fade.
     */
    private void hideWithFade(final CoordinatorLayout shadowLay){
        AlphaAnimation fade = new AlphaAnimation(1f, 0.0f);
        fade.setDuration(300);
        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // closed
                getWindow().setStatusBarColor(ContextCompat.getColor(context, R.color.search_any_back));
                shadowLay.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        shadowLay.startAnimation(fade);
    }

    /**
     * Returns the database columns to match, each with a trailing space, in the fixed order
     * vch_no, item_name, batch_name, l_name, skipping disabled ones. For example, with only
     * voucher number and ledger enabled it returns ["vouchers.vch_no ", "voucher_ledger.l_name "].
     * With all four disabled it returns an empty list.
     */
    private ArrayList<String> buildSearchFields(){
        // Do the field selection
        ArrayList<String> categories = new ArrayList<>();

        if(vchNoEnabled)
            categories.add("vouchers.vch_no ");
        if(itemEnabled)
            categories.add("voucher_items.item_name ");
        if(batchEnabled)
            categories.add("voucher_item_batch.batch_name ");
        if(ledgerEnabled)
            categories.add("voucher_ledger.l_name ");

        return categories;
    }

    /**
     * Order matters here. context is set first because the helpers need it. readDb must be open
     * before DbHelper.create, which takes the active company database name read from it. companyDb
     * must be open before dateRange and currency are queried. dateLabel must be found and
     * startDate set before the final updateDateLabel call.
     */
    private void initViews() {
        context = SearchActivity.this;
        selectionMap = new HashMap<>();
        resultsList = findViewById(R.id.rcv_values_list);
        valuesList = findViewById(R.id.rev_slvt_values);

        // init managers
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        resultsList.setLayoutManager(layoutManager);
        resultsList.setHasFixedSize(true);
        progressBar = findViewById(R.id.con_progress);
        progressBar.setVisibility(View.GONE);

        RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(this);
        valuesList.setLayoutManager(layoutManager1);
        valuesList.setHasFixedSize(true);

        // manager items
        SearchManager sManager = (SearchManager)getSystemService(SEARCH_SERVICE);

        // init view
        searchView = findViewById(R.id.sv_sl_search);
        closeIcon = findViewById(R.id.img_sl_close);
        searchIcon = findViewById(R.id.imv_do_search);
        searchBtn = findViewById(R.id.img_sl_search);

        // init db-help
        dataSearcher = new CompanyDatabaseHelper(context);
        // The app database helper comes from a getInstance factory rather than being constructed
        // here.
        dbHelper = ValdeLixDatabaseHelper.getInstance(context);
        readDb = dbHelper.getReadableDatabase();
        // The company database to open is chosen by what getActiveCompanyDb returns from the app
        // database.
        dbManager = DbHelper.create(context, dataSearcher.getActiveCompanyDb(readDb));
        companyDb = dbManager.getReadableDatabase();
        searchResults = new ArrayList<>();
        voucherItems = new ArrayList<>();
        selectedNames = new ArrayList<>();
        categoryFilters = new ArrayList<>();
        // The split below expects the two book-period values separated by " - ", and it uses the
        // first and second parts as the default search bounds.
        dateRange = AppUtils.queryJoinedRows(companyDb, "company", new String[]{"books_from",
                "books_to"}, null, null);
        // set time border
        currency = AppUtils.queryJoinedRows(companyDb, "company", new String[]{"cur_symbol"}, null, null);
        String[] dates = dateRange.split(" - ");
        startDate = dates[0];
        endDate = dates[1];
        // view properties
        setupSearchView();
        resultsList.setVisibility(View.GONE);
        filterSheetLayout = findViewById(R.id.llo_smfl_bottom_sheet);
        valuesContainer = findViewById(R.id.llo_slvt_container);
        conditionContainer = findViewById(R.id.llo_smfl_condition_container);
        shadowLayout = findViewById(R.id.col_s_back_shadow);
        shadowLayout.setVisibility(View.GONE);
        voucherShadowLayout = findViewById(R.id.col_s_back_shadow_vch);
        voucherShadowLayout.setVisibility(View.GONE);

        // init
        vchNoFilter =findViewById(R.id.llo_sf_based_vch_no);
        batchFilter =findViewById(R.id.llo_sf_based_batch);
        itemFilter =findViewById(R.id.llo_sf_based_item);
        ledgerFilter =findViewById(R.id.llo_sf_based_ledger);
        moreFilter =findViewById(R.id.llo_sf_more_filter);
        dateContainer = findViewById(R.id.llo_smfl_date_container);
        vchTypeContainer = findViewById(R.id.llo_smfl_vch_type_container);
        vchNoIcon =findViewById(R.id.iv_sf_based_vch_no);
        batchIcon =findViewById(R.id.iv_sf_based_batch);
        itemIcon =findViewById(R.id.iv_sf_based_item);
        ledgerIcon =findViewById(R.id.iv_sf_based_ledger);
        filterCloseIcon =findViewById(R.id.iv_smfl_close);
        valuesCloseIcon = findViewById(R.id.iv_slvt_close);
        vchNoLabel =findViewById(R.id.txt_sf_based_vch_no);
        batchLabel =findViewById(R.id.txt_sf_based_batch);
        itemLabel =findViewById(R.id.txt_sf_based_item);
        ledgerLabel =findViewById(R.id.txt_sf_based_ledger);
        dateLabel =findViewById(R.id.txt_smfl_date_denoter);
        infoCaption =findViewById(R.id.txt_smfl_info_caption);
        valuesHeader = findViewById(R.id.txt_slvt_header_denoter);
        rangeLabel =findViewById(R.id.txt_smfl_range_of_info);

        infoCaption.setTypeface(AppUtils.loadQuicksandBoldFont(context));
        valuesHeader.setTypeface(AppUtils.loadQuicksandBoldFont(context));
        rangeLabel.setTypeface(AppUtils.loadQuicksandBoldFont(context));
        // Shows the current match condition; SettingsCheckedListener replaces this text when the
        // user picks another option.
        rangeLabel.setText(condition);

        // set click listeners
        vchNoFilter.setOnClickListener(this);
        batchFilter.setOnClickListener(this);
        itemFilter.setOnClickListener(this);
        ledgerFilter.setOnClickListener(this);
        moreFilter.setOnClickListener(this);
        dateContainer.setOnClickListener(this);
        vchTypeContainer.setOnClickListener(this);
        filterCloseIcon.setOnClickListener(this);
        valuesCloseIcon.setOnClickListener(this);
        // The method reference sends these clicks to the same onClick dispatcher as the plain this
        // listeners above.
        searchBtn.setOnClickListener(this::onClick);
        conditionContainer.setOnClickListener(this::onClick);

        CoordinatorLayout revalLay = findViewById(R.id.col_reval_animat_search);

        // set up properties in view
        updateDateLabel();
    }

    /**
     * Builds the caption "Date ( a - b )" from the current startDate and endDate. Each is passed
     * to AppUtils.reformatDate with the patterns "dd MMM yy" and "yyyy-MM-dd". It is called from
     * initViews and by DateConfirmListener after a valid pick.
     */
    final void updateDateLabel(){
        String dateval1 = AppUtils.reformatDate(startDate, "dd MMM yy",
                "yyyy-MM-dd");
        String dateval2 = AppUtils.reformatDate(endDate, "dd MMM yy",
                "yyyy-MM-dd");
        dateLabel.setText("Date ( "+dateval1+" - "+dateval2+" )");
    }

    /**
     * Shows a category chip as selected: bounce animation, selected background, tick icon and
     * white icon and label. Clearing searchText makes SearchView report empty text to
     * onQueryTextChange, which sets query to null and hides the results.
     */
    private void activateCategory(LinearLayout layout, ImageView icon, TextView label){
        searchText.setText("");
        layout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bounce_layout));
        layout.setBackground(getDrawable(R.drawable.common_search_bg_1));
        icon.setImageResource(R.drawable.search_tick);
        icon.setColorFilter(getResources().getColor(R.color.whiteText));
        label.setTextColor(getResources().getColor(R.color.whiteText));
        TransitionManager.beginDelayedTransition(layout);
    }

    /**
     * Shows a category chip as unselected and clears the search text the same way activateCategory
     * does. The one-letter code chooses the category's own icon in place of the tick; an unknown
     * code leaves the icon image as it was and only greys it.
     */
    private void deactivateCategory(LinearLayout layout, ImageView icon, TextView label, String category){
        searchText.setText("");
        layout.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bounce_layout));
        layout.setBackground(getDrawable(R.drawable.common_search_bg));

        switch (category){
            case "v" :
                icon.setImageResource(R.drawable.search_receipt);
                break;
            case "b" :
                icon.setImageResource(R.drawable.search_batch);
                break;
            case "i" :
                icon.setImageResource(R.drawable.search_item);
                break;
            case "l" :
                icon.setImageResource(R.drawable.search_ledger);
                break;
            default:
                break;
        }

        icon.setColorFilter(getResources().getColor(R.color.material_gray_dark));
        label.setTextColor(getResources().getColor(R.color.material_gray_dark));
    }

    // sets up search view
    private void setupSearchView() {
        // Ties the SearchView to this activity's searchable configuration from the system
        // SearchManager.
        SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // Removes the built-in magnifier icon from its parent so the view shows no leading icon.
        ImageView icon = searchView.findViewById(R.id.search_mag_icon);
        ViewGroup parent = (ViewGroup) icon.getParent();
        parent.removeView(icon);
        // The view's inner text field is kept in searchText; the category toggles and the filter
        // actions clear it through this field.
        searchText = searchView.findViewById(R.id.search_src_text);
        searchText.setHint("Search here..");
        searchText.setHintTextColor(ContextCompat.getColor(context, R.color.search_any_back));
        searchText.setTextColor(getResources().getColor(R.color.search_any_back));
        View plate = searchView.findViewById(R.id.search_plate);
        plate.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        // set watcher
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // call the search task
                if(SearchActivity.this.query != null){
                    // The submitted string is ignored; the search uses the query stored by
                    // onQueryTextChange, which stays null while no category is enabled.
                    startSearch();
                }else{
                    AppUtils.showToast(context, "Please give input !!!");
                }
                hideKeyboard();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // remember the query as it is typed
                if(newText != null && newText.length() > 0) {
                    if(vchNoEnabled || itemEnabled || batchEnabled || ledgerEnabled){
                        // query is updated only while at least one category is enabled. Disabling
                        // a category already cleared the text and set query to null, so typing
                        // with all four off keeps query null and submitting shows a toast.
                        query = newText;
                    }else{
                        AppUtils.showToast(context, "Choose any one category !!!");
                    }
                }else{
                    // Empty text resets the screen: no query, the cached results are emptied and
                    // the placeholder icon comes back.
                    query = null;
                    searchResults.clear();
                    resultsList.setVisibility(View.GONE);
                    searchIcon.setVisibility(View.VISIBLE);
                }

                return true;
            }
        });
    }

    public void showDatePicker(){
        // Both picks are reset to "" so the dialog's listeners treat this as a fresh range. Until
        // DateConfirmListener accepts a new range, the previous startDate and endDate stay in
        // force.
        pickedFrom = "";
        pickedTo = "";
        View view = getLayoutInflater().inflate(R.layout.m_parent_datepicker, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(view);
        final SimpleDateFormat mainFormat = new SimpleDateFormat("yyyy-MM-dd",
                Locale.getDefault());
        // This local dateFormat has the display pattern and hides the activity's yyyy-MM-dd field
        // of the same name within this method.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy",
                Locale.getDefault());
        final LinearLayout parentDO = view.findViewById(R.id.llo_date_all_container);
        final LinearLayout dateDO = view.findViewById(R.id.llo_date_container);
        final TextView fromTV = view.findViewById(R.id.txt_assign_date);
        final TextView toTV = view.findViewById(R.id.txt_assign_date1);
        final Button alterFrom = view.findViewById(R.id.btn_alt_from);
        final Button alterTo = view.findViewById(R.id.btn_alt_to);
        final FloatingActionButton okFAB = view.findViewById(R.id.btn_all_okay);
        final DatePicker datePickerFrom = view.findViewById(R.id.date_Picker_from);
        final DatePicker datePickerTo = view.findViewById(R.id.date_picker_to);
        final ConstraintLayout fromLayout = view.findViewById(R.id.date_from);
        final ConstraintLayout toLayout = view.findViewById(R.id.date_to);
        fromLayout.setVisibility(View.VISIBLE);
        toLayout.setVisibility(View.GONE);
        AlertDialog dialog = builder.create();
        // dialog show
        dialog.setOnShowListener(new DateRangeDialogListener3(this, datePickerFrom, dateFormat, mainFormat, parentDO, dateDO, fromTV, datePickerTo, toTV, okFAB, dialog, alterFrom, alterTo, fromLayout, toLayout));
        // Touching outside does not dismiss the dialog; DateConfirmListener cancels it once the
        // range is valid.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void showConditionDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.settings_on_off, null);

        builder.setView(view);
        final RadioGroup radioGroup = view.findViewById(R.id.setting_on_off_container);
        final RadioButton option1 = view.findViewById(R.id.setting_on);
        final RadioButton option2 = view.findViewById(R.id.setting_off);
        option1.setText("containing");
        option2.setText("equal to");

        // The radio button is pre-checked before the show listener attaches
        // SettingsCheckedListener, so this initial check does not apply a change or close the
        // dialog.
        if(condition.equals("containing"))
            option1.setChecked(true);
        else if(condition.equals("equal to"))
            option2.setChecked(true);

        final AlertDialog dialog = builder.create();
        // SettingsDialogListener adds the radio group's change listener only when the dialog is
        // shown.
        dialog.setOnShowListener(new SettingsDialogListener(this, radioGroup, view, option1, option2, dialog));
        dialog.show();
        dialog.setCanceledOnTouchOutside(true);
    }

    // hide keyboard
    public void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);

        // getSystemService can return null, so the hide request is skipped in that case.
        if(imm != null){
            imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open filter sheet first, then an open values sheet, and leaves the screen
        // only when neither is open.
        if(filterSheetOpen){
            filterSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            filterSheetOpen = false;
        }else if(valuesSheetOpen){
            valuesSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            valuesSheetOpen = false;
        }else{
            super.onBackPressed();
        }
    }

    /**
     * Dispatches by view. View does not override equals, so each test is an identity check against
     * the fields found in initViews.
     */
    @Override
    public void onClick(View v) {

        // deactivate or activate category
        if(v.equals(vchNoFilter)){
            // vch no filter
            if(vchNoEnabled){
                vchNoEnabled = false;
                deactivateCategory(vchNoFilter, vchNoIcon, vchNoLabel, "v");
            }else{
                vchNoEnabled = true;
                activateCategory(vchNoFilter, vchNoIcon, vchNoLabel);
            }
        }else if(v.equals(batchFilter)){
            // batch filter
            if(batchEnabled){
                batchEnabled = false;
                deactivateCategory(batchFilter, batchIcon, batchLabel, "b");
            }else{
                batchEnabled = true;
                activateCategory(batchFilter, batchIcon, batchLabel);
            }
        }else if(v.equals(itemFilter)){
            // item filter
            if(itemEnabled){
                itemEnabled = false;
                deactivateCategory(itemFilter, itemIcon, itemLabel, "i");
            }else{
                itemEnabled = true;
                activateCategory(itemFilter, itemIcon, itemLabel);
            }
        }else if(v.equals(ledgerFilter)){
            // ledger filter
            if(ledgerEnabled){
                ledgerEnabled = false;
                deactivateCategory(ledgerFilter, ledgerIcon, ledgerLabel, "l");
            }else{
                ledgerEnabled = true;
                activateCategory(ledgerFilter, ledgerIcon, ledgerLabel);
            }
        }else if(v.equals(moreFilter)){
            // open date and vch-type filter
            filterSheetOpen = true;
            // The sheet callback in onCreate also sets filterSheetOpen and shows the shadow when
            // the state reaches EXPANDED.
            filterSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        }else if(v.equals(dateContainer)){
            //show date picker
            searchText.setText("");
            // Opening the date picker clears the search text and query, so a new search needs new
            // text once the range is set.
            query = null;
            showDatePicker();
        }else if(v.equals(vchTypeContainer)){
            // open vch-type
            searchText.setText("");
            query = null;
            // Expanding the values sheet makes its callback reload the voucher type options into
            // valuesList.
            valuesSheetOpen = true;
            valuesSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
        }else if(v.equals(filterCloseIcon)){
            // close the bottom sheet
            filterSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            filterSheetOpen = false;
        }else if(v.equals(valuesCloseIcon)){
            valuesSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            valuesSheetOpen = false;
        }else if(v.equals(searchBtn)){
            // query is non-null only when non-empty text was typed with at least one category
            // enabled.
            if(query != null){
                startSearch();
            }else{
                AppUtils.showToast(context, "Please type something !!!");
            }
        }else if(v.equals(conditionContainer)){
            // Changing the condition also clears the text, so the next search uses the new
            // condition with freshly typed text.
            searchText.setText("");
            query = null;
            showConditionDialog();
        }

    }

    // on create
    @Override
    protected void onCreate(Bundle savedVal) {
        super.onCreate(savedVal);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // initViews needs this layout in place before it looks up any view.
        setContentView(R.layout.activity_search);

        // init views
        initViews();

        // init sort filter
        activateCategory(vchNoFilter, vchNoIcon, vchNoLabel);
        activateCategory(batchFilter, batchIcon, batchLabel);
        activateCategory(itemFilter, itemIcon, itemLabel);
        activateCategory(ledgerFilter, ledgerIcon, ledgerLabel);

        // bottom tab
        filterSheet = BottomSheetBehavior.from(filterSheetLayout);
        // The sheet is hideable and skips the collapsed state, so it moves only between hidden and
        // expanded and the callback sees only those two states.
        filterSheet.setHideable(true);
        filterSheet.setSkipCollapsed(true);
        filterSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        filterSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // new state callback
                switch (newState) {
                    // The callback keeps filterSheetOpen in step with the sheet, including drags
                    // the click handlers never see, so onBackPressed reads the right state.
                    case BottomSheetBehavior.STATE_EXPANDED :
                        filterSheetOpen = true;
                        shadowLayout.setVisibility(View.VISIBLE);
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        filterSheetOpen = false;
                        hideWithFade(shadowLayout);
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // do nothing..
            }
        });

        // now the values slider
        valuesSheet = BottomSheetBehavior.from(valuesContainer);
        valuesSheet.setHideable(true);
        valuesSheet.setSkipCollapsed(true);
        valuesSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        valuesSheet.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // new state callback
                switch (newState) {
                    case BottomSheetBehavior.STATE_EXPANDED :
                        valuesSheetOpen = true;
                        voucherShadowLayout.setVisibility(View.VISIBLE);
                        // The options are reloaded from AppUtils on every expansion, and a new
                        // adapter is bound each time.
                        if(selectionMap != null && selectionMap.size() > 0){
                            voucherItems = AppUtils.getVoucherTypeOptions();
                           selectionAdapter = new SelectionAdapter(voucherItems, context);
                        }else {
                            voucherItems = AppUtils.getVoucherTypeOptions();
                            // select every option on first open
                            for (int i=0; i < voucherItems.size(); i++){
                                RecordItem x = voucherItems.get(i);
                                selectionMap.put(x.getCount(), true);
                            }
                            selectionAdapter = new SelectionAdapter(voucherItems, context);
                        }
                        valuesList.setAdapter(selectionAdapter);
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        valuesSheetOpen = false;
                        hideWithFade(voucherShadowLayout);
                        break;
                }
            }
            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // do nothing..
            }
        });


        // close icon goes back
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    // handle menu items
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button behaves like Back, so an open sheet is closed first.
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Returns true for every item, so no menu item is handed on to the superclass.
        return true;
    }


    //Selection adapter - recyclerView
    class SelectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * This list is the voucherItems list given at construction, so positions here match the
         * indices SearchTask reads from voucherItems.
         */
        ArrayList<RecordItem> items;
        Context context;

        public SelectionAdapter(ArrayList<RecordItem> itemList, Context context) {
            this.items = itemList;
            this.context = context;
            new ArrayList<>();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

            final RecordItem item = items.get(position);
            // Unboxes the stored flag for this position to set the checkbox.
            final boolean isSelected = selectionMap.get(position);
            if (holder instanceof ItemHolder) {
                final ItemHolder itemHolder = (ItemHolder) holder;
                itemHolder.checkBox.setChecked(isSelected);
                itemHolder.nameText.setText(item.getTitle());
                itemHolder.nameText.setTypeface(AppUtils.loadQuicksandBoldFont(context));

                itemHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(v.equals(itemHolder.layout)){
                            // put map changed
                            selectionMap.put(position, !itemHolder.checkBox.isChecked());
                            itemHolder.checkBox.setChecked(!itemHolder.checkBox.isChecked());
                        }
                    }
                });

                itemHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A CheckBox toggles itself before its click listener runs, so isChecked()
                        // here is already the new state, which is stored for this position.
                        selectionMap.put(position, itemHolder.checkBox.isChecked());

                        itemHolder.checkBox.setChecked(itemHolder.checkBox.isChecked());
                    }
                });
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Each row is inflated from the user_rights_header layout, which supplies the
            // container, name text and checkbox that ItemHolder looks up.
            View view = inflater.inflate(R.layout.user_rights_header, parent, false);
            return (new ItemHolder(view));
        }

        class ItemHolder extends RecyclerView.ViewHolder{

            LinearLayout layout;
            TextView nameText;
            CheckBox checkBox;

            public ItemHolder(View view) {
                super(view);
                layout = view.findViewById(R.id.llo_ur_head_container);
                nameText = view.findViewById(R.id.txt_head_name);
                checkBox = view.findViewById(R.id.chk_value);
            }
        }
    }

}
