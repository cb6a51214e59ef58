/*
 * Shows one category's details. The title comes from the "category" extra, and a validity range is
 * built from the "from" and "to" extras, rewritten from yyyy-MM-dd into dd MMM yyyy. initViews
 * binds views and creates the formatters and DisplayMetrics, and onCreate uses them after
 * setContentView. A bottom sheet starts invisible. Six floating buttons collapse it, and the
 * more-info container toggles it. The sheetExpanded flag tracks the sheet's state and is updated
 * both by those clicks and by the sheet callback. The list gets a vertical linear layout and a
 * spacing decoration.
 */
package com.valdelix;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.transition.Slide;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import valdelix.AppUtils;
import valdelix.data.CompanyDatabaseHelper;

public class CommonOrderValues extends AppCompatActivity {

    ImageView closeSearchButton;

    FloatingActionButton ledgerFab;
    FloatingActionButton ledgerGroupFab;
    FloatingActionButton stockFab;
    FloatingActionButton stockGroupFab;
    FloatingActionButton ledgerVouchTypeFab;
    FloatingActionButton monthFab;

    Toolbar toolbar;

    // Search layout fields
    LinearLayout searchLayout;

    LinearLayout bottomSheet;

    ProgressBar progressBar;

    RecyclerView recyclerView;

    ConstraintLayout moreInfoContainer;
    BottomSheetBehavior bottomSheetBehavior;
    /**
     * Cleared when the close-search button is tapped.
     */
    private boolean searchVisible;
    /**
     * Mirrors whether the sheet is expanded. The toggle click reads it to choose the next state.
     */
    private boolean sheetExpanded = false;

    ConstraintLayout noDataLayout;
    LinearLayout tryAgainLayout;

    TextView validityText;

    /**
     * Filled from intent extras in onCreate. Each stays null when its extra is absent.
     */
    public String category;
    public String dateType;
    public String date;
    public String fromDate;
    public String toDate;
    public String amount;

    Intent intent;

    /**
     * parseDateFormat reads incoming yyyy-MM-dd strings, and displayDateFormat writes them out as
     * dd MMM yyyy for the validity text.
     */
    SimpleDateFormat parseDateFormat;
    SimpleDateFormat displayDateFormat;

    /**
     * Created in initViews and filled with the display size in onCreate. It must exist before
     * getMetrics is called.
     */
    DisplayMetrics displayMetrics;

    /**
     * Looks up views by id, so it must run after setContentView. It also creates the formatters
     * and the DisplayMetrics that onCreate uses next.
     */
    private void initViews() {
        LinearLayout layoutChartData = findViewById(R.id.chart_data_container_layout);

        toolbar = findViewById(R.id.toolbar);

        TextView textAmountValue = findViewById(R.id.txt_amount_value);

        TextView textPromptInfo = findViewById(R.id.txt_info_caption);

        validityText = findViewById(R.id.txt_validity_data);

        recyclerView = findViewById(R.id.rList_list_main_data);

        CollapsingToolbarLayout toolbarLayout = findViewById(R.id.dash_collapse_bar);

        searchLayout = findViewById(R.id.layout_pcl_cus_grp_search);

        tryAgainLayout = findViewById(R.id.lLayout_try_again);

        bottomSheet = findViewById(R.id.layout_bottom_sheet_container);

        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout_dash);

        SearchView simpleSearchView = findViewById(R.id.search_view_common_pcl);

        moreInfoContainer = findViewById(R.id.layout_more_info_container);

        noDataLayout = findViewById(R.id.layout_no_data_denote);

        ImageView indicatorUp = findViewById(R.id.img_bottom_indicator);

        ledgerFab = findViewById(R.id.fab_option_ledger);
        ledgerGroupFab = findViewById(R.id.fab_option_ledger_group);
        stockFab = findViewById(R.id.fab_option_stock);
        stockGroupFab = findViewById(R.id.fab_option_stock_group);
        ledgerVouchTypeFab = findViewById(R.id.fab_option_ledger_vouch_type);
        monthFab = findViewById(R.id.fab_option_month);

        progressBar = findViewById(R.id.con_progress);
        closeSearchButton = findViewById(R.id.close_search_btn_pcl);

        int expandedTitleColor, collapsedTitleColor;
        // The getColor overload that takes a theme exists only from API 23 (M), so older devices
        // use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            expandedTitleColor = getResources().getColor(R.color.skyblue, getTheme());
            collapsedTitleColor = getResources().getColor(R.color.colorPrimaryDark, getTheme());
        } else {
            expandedTitleColor = getResources().getColor(R.color.colorPrimaryDark);
            collapsedTitleColor = getResources().getColor(R.color.skyblue);
        }

        View rootView = findViewById(android.R.id.content);

        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        displayMetrics = new DisplayMetrics();
        Slide slide = new Slide();

        int statusbarColor = getResources().getColor(R.color.colorPrimary);

        String currencyString = getResources().getString(R.string.currency_example);

        Date currentDate = new Date();

        Calendar calendar = Calendar.getInstance();

        ArrayList<String> displayStringList = new ArrayList<>();


        DateFormat dateFormat = DateFormat.getInstance();

        // Both formatters use the default locale, so the month abbreviation in the display text
        // follows the device language.
        displayDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        parseDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        CompanyDatabaseHelper dbHelper = new CompanyDatabaseHelper(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_order_values);

        initViews();

        setSupportActionBar(toolbar);

        // Fills the DisplayMetrics that initViews created, giving the screen width used just
        // below.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        intent = getIntent();

        // Half the screen width in pixels. For example, a 1080-pixel-wide screen gives 540.
        int recyclerViewHeightByQuarter = displayMetrics.widthPixels / 2;

        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        // With fitToContents off, the expanded state fills the parent's height instead of wrapping
        // the sheet's content. setHideable(false) keeps the sheet from being swiped away.
        bottomSheetBehavior.setFitToContents(false);
        bottomSheetBehavior.setHideable(false);
        bottomSheet.setVisibility(View.INVISIBLE);
        searchLayout.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        noDataLayout.setVisibility(View.GONE);

        // Any NullPointerException or ParseException raised while reading the extras or building
        // the range text is logged, and the rest of onCreate still runs.
        try {

            if (intent != null) {
                category = intent.getStringExtra("category");
                amount = intent.getStringExtra("amount");

                dateType = intent.getStringExtra("date_type");
                date = intent.getStringExtra("date");
                fromDate = intent.getStringExtra("from");
                toDate = intent.getStringExtra("to");
            }

            AppUtils.logDebug("CATEGORY " + category);
            AppUtils.logDebug("AMOUNT " + amount);
            AppUtils.logDebug("DATE TYPE " + dateType);
            AppUtils.logDebug("DATE " + date);
            AppUtils.logDebug("FROM " + fromDate);
            AppUtils.logDebug("TO " + toDate);
            // Both dates must parse as yyyy-MM-dd. The text then reads "dd MMM yyyy - dd MMM
            // yyyy", in the display format.
            validityText.setText(displayDateFormat.format(parseDateFormat.parse(fromDate)) + " - " + displayDateFormat.format(parseDateFormat.parse(toDate)));
        } catch (NullPointerException e) {
            e.printStackTrace();
            AppUtils.logDebug("above values does not set correctly cause " + e.getMessage());
        } catch (ParseException e) {
            AppUtils.logDebug("could not set the date into text-view cause " + e.getMessage());
        }

        // Upper-cases the first character and lower-cases the rest, so "SALES" and "sALES" both
        // become "Sales". This runs outside the try block and needs a category with at least one
        // character.
        String formattedCat = category.substring(0, 1).toUpperCase() + category.substring(1).toLowerCase();
        getSupportActionBar().setTitle(formattedCat);

        AppUtils.logDebug("Parsed cat : " + category);

        recyclerView.setHasFixedSize(true);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Adds 15 px left, right and below every item, and 15 px above only the item at adapter
        // position 0. Neighbouring items are therefore 15 px apart rather than 30.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int index = parent.getChildAdapterPosition(view);
                if (index == 0) {
                    outRect.top = 15;
                }
                outRect.right = 15;
                outRect.left = 15;
                outRect.bottom = 15;
            }
        });

        // Each option button collapses the sheet, and the state callback then clears
        // sheetExpanded.
        ledgerFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        ledgerGroupFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchVisible = false;
            }
        });

        stockFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        stockGroupFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        ledgerVouchTypeFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

            }
        });
        monthFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });

        // Keeps sheetExpanded in step when the user drags the sheet. Intermediate states such as
        // dragging or settling leave the flag unchanged.
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View view, float v) {

            }

            @Override
            public void onStateChanged(View view, int i) {
                if (i == BottomSheetBehavior.STATE_EXPANDED) {
                    sheetExpanded = true;
                } else if (i == BottomSheetBehavior.STATE_COLLAPSED) {
                    sheetExpanded = false;
                }
            }
        });

        // Toggles the bottom sheet between expanded and collapsed
        moreInfoContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set here as well as in the callback, so a second tap before the
                // sheet settles already goes the other way.
                if (sheetExpanded) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    sheetExpanded = false;
                } else {
                    if (!sheetExpanded) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        sheetExpanded = true;
                    }
                }
            }
        });

        tryAgainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
