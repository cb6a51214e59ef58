/*
 * Shows two expense values from CompanyDatabaseHelper as a total, two text lines and a pie chart
 * with slices labelled "Direct" and "InDirect". getZeroAmount feeds the direct values and
 * getZeroAmountAlt the indirect ones. Each value and its share of the total are formatted through
 * AppUtils helpers. Back and the up arrow clear the chart entries and return to WorkingActivity
 * with fragmentCategory "4". onDestroy clears the entries too.
 */
package valdelix;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.valdelix.R;

import java.util.ArrayList;

import valdelix.data.CompanyDatabaseHelper;

public class ReportsExpensesValues extends AppCompatActivity {

    CompanyDatabaseHelper expenses;
    /**
     * Sum of the two database amounts, set once in onCreate and used as the base of both
     * percentages.
     */
    float totalValue = 0;
    /**
     * This screen's own slices: onCreate adds two entries, and leaving clears them.
     */
    public ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
    TextView totalExpensesText,directValueText,indirectValueText;
    PieChart pieChart;
    String directPercentText,indirectPercentText,indirectValueLabel,directValueLabel;

    private void initViews(){
        pieChart = findViewById(R.id.piechart_show);
        expenses = new CompanyDatabaseHelper(this);
        totalExpensesText = findViewById(R.id.txt_total_expenses);
        directValueText = findViewById(R.id.txt_direct_value);
        indirectValueText = findViewById(R.id.txt_indirect_value);
    }

    @Override
    public void onBackPressed() {
        // Back does anything only while entries is non-empty: it clears them, opens the reports
        // and closes this screen, so a second press before it closes does nothing.
        if(entries.size() > 0){
            entries.clear();
            startActivity(new Intent(ReportsExpensesValues.this,WorkingActivity.class)
                    .putExtra("fragmentCategory","4"));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //making screen orientation to locked mode
        //prevents from turning device orientation change
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_reports_expenses_values);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Reports Details");
        initViews();

        // The total is the direct amount plus the indirect amount, so the two percentages are each
        // part's share of the same sum.
        totalValue = expenses.getZeroAmount()+expenses.getZeroAmountAlt();
        AppUtils.logDebug("totalValue of directs:  "+AppUtils.formatTwoDecimals(totalValue));
        totalExpensesText.setText(getResources().getString(R.string.currency_example)+"  "+AppUtils.formatTwoDecimals(totalValue));
        // Both arguments go through formatTwoDecimals, a float parse and formatTwoDecimals again,
        // so the percentage is worked from values at two decimals.
        directPercentText = AppUtils.getPercentageText(AppUtils.formatTwoDecimals(Float.parseFloat(String.valueOf(totalValue))),
                AppUtils.formatTwoDecimals(Float.parseFloat(String.valueOf(AppUtils.formatTwoDecimals(expenses.getZeroAmount()))))
        );
        indirectPercentText = AppUtils.getPercentageText(AppUtils.formatTwoDecimals( Float.parseFloat(String.valueOf(totalValue))),
                AppUtils.formatTwoDecimals(Float.parseFloat(String.valueOf(AppUtils.formatTwoDecimals(expenses.getZeroAmountAlt()))))
        );

        directValueLabel = getResources().getString(R.string.currency_example)+" "+
                AppUtils.formatTwoDecimals(Float.parseFloat(String.valueOf(AppUtils.formatTwoDecimals(expenses.getZeroAmount()))));
        indirectValueLabel= getResources().getString(R.string.currency_example)+" "+
                AppUtils.formatTwoDecimals( Float.parseFloat(String.valueOf(AppUtils.formatTwoDecimals(expenses.getZeroAmountAlt())) ));

        // Each line shows the currency string, the amount and then its percentage.
        directValueText.setText(directValueLabel+"  "+directPercentText);
        indirectValueText.setText(indirectValueLabel+"  "+indirectPercentText);

        //getting screen width for the chart size
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // The chart's size is based on the full screen width in pixels.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        ViewGroup.LayoutParams params = pieChart.getLayoutParams();
        //setting height equal to width
        params.height = params.width = width;
        //now change height meaning cut height by 3/4
        params.height = (params.width * 3 / 4);
        pieChart.setLayoutParams(params);

        // With percent values on, slices show each entry's share of the total, not the raw
        // amounts.
        pieChart.setUsePercentValues(true);
        pieChart.getDescription().setEnabled(false);
        pieChart.setExtraOffsets(10, 10, 10, 10);
        pieChart.setUsePercentValues(true);
        pieChart.setDragDecelerationFrictionCoef(0.99f);
        pieChart.setDragDecelerationEnabled(true);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setCenterTextColor(ContextCompat.getColor(this,R.color.material_gray_dark));
        pieChart.setHoleColor(Color.WHITE);
        pieChart.setTransparentCircleRadius(31f);
        // The chart animates along the Y axis for 1000 ms on first draw.
        pieChart.animateY(1000, Easing.EasingOption.EaseInCubic);
        pieChart.setCenterText("Expenses");
        pieChart.setCenterTextSize(10f);

        // Entry order sets slice order, so "Direct" takes the first colour of COLORFUL_COLORS and
        // "InDirect" the second.
        entries.add(new PieEntry(expenses.getZeroAmount(), "Direct"));
        entries.add(new PieEntry(expenses.getZeroAmountAlt(), "InDirect"));
        // Built over the list itself, so it shows whatever entries holds.
        PieDataSet dataSet = new PieDataSet(entries,"");
        dataSet.setSliceSpace(3);
        dataSet.setSelectionShift(5f);
        dataSet.setColors(com.github.mikephil.charting.utils.ColorTemplate.COLORFUL_COLORS);

        ChartData<IPieDataSet> data = new PieData(dataSet);
        data.setValueTextSize(10f);
        data.setValueTextColor(Color.WHITE);
        // Slice labels are turned off, so only the values show on the slices.
        pieChart.setData(data);
        pieChart.setDrawSliceText(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The toast appears only if entries were still present, for example when the screen is
        // destroyed without Back having cleared them.
        if(entries.size() > 0){
            entries.clear();
            AppUtils.showToast(this,"deleted");
        }
        entries.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home){
            // The up arrow takes the same path as Back, so it also does nothing once entries is
            // empty.
            onBackPressed();
        }
        return true;
    }


}
