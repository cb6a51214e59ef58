/*
 * Shows a receipt statistics menu of four cards and fills the this-month card's text with the
 * current month name from AppUtils. onCreate finds the cards and registers the activity as their
 * single click listener. onClick then tells them apart by identity. Only the today card opens a
 * screen, TodayReceiptStatistics; the other three show a toast. Back and the toolbar's up arrow
 * both return to WorkingActivity with fragmentCategory "4".
 */
package valdelix;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.valdelix.R;

/**
 * One OnClickListener serves all four cards, so a new card needs its own branch in onClick or
 * clicks on it do nothing.
 */
public class ReceiptStatistics extends AppCompatActivity implements View.OnClickListener {

    /*Receipt statistics: today, this month, month wise and year wise*/

    LinearLayout todayCard,thisMonthCard,monthCard,yearCard;
    TextView thisMonthText;

    @Override
    public void onBackPressed() {
        // Back does not call super; it starts WorkingActivity with fragmentCategory "4" and fades
        // between the screens.
        startActivity(new Intent(ReceiptStatistics.this,WorkingActivity.class).putExtra("fragmentCategory","4"));
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onClick(View view) {
        // Views are compared by reference against the fields set in onCreate, so these branches
        // only match after onCreate has run.
        if(view == todayCard){
            startActivity(new Intent(this,TodayReceiptStatistics.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            // The slide animation must follow startActivity to apply to that transition.
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }else if(view == thisMonthCard || view == monthCard || view == yearCard){
            AppUtils.showToast(this,"Program Under Developing");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //setting screen to portrait always
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        //changing top status bar color
        getWindow().setStatusBarColor(ContextCompat.getColor(this,R.color.colorPrimaryDark_2));
        // getSupportActionBar() is used without a null check, so the theme must supply an action
        // bar.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this,R.color.colorPrimaryDark_2)));

        // The later findViewById calls only work after this layout is set.
        setContentView(R.layout.activity_receipt_statistics);
        //enabling activating back key button in the top
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //initilizing items
        todayCard = findViewById(R.id.cv_rs_today);
        thisMonthCard = findViewById(R.id.cv_rs_thismonth);
        monthCard = findViewById(R.id.cv_rs_month);
        yearCard = findViewById(R.id.cv_rs_yearvice);

        //getting texts
        thisMonthText = findViewById(R.id.txt_rs_thismonth);
        //setting the current month name
        thisMonthText.setText(AppUtils.getCurrentMonthName());
        //initializing listeners
        todayCard.setOnClickListener(this);
        thisMonthCard.setOnClickListener(this);
        monthCard.setOnClickListener(this);
        yearCard.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow routes through onBackPressed, so both exits go to the same place.
        if(id == android.R.id.home){
            onBackPressed();
        }
        // True is returned for every item, including ones not handled here.
        return true;
    }

}
