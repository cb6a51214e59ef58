/*
 * Shows four statistics cards, with the activity itself as their shared click listener, and routes
 * back navigation to AdminActivity with a slide animation. Only the receipt card opens a screen,
 * ReceiptStatistics; the other three cards show a toast and stay put.
 */
package valdelix;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.valdelix.R;

public class StatisticsPage extends AppCompatActivity implements View.OnClickListener {

    LinearLayout customerCard,salesCard,receiptCard,salesmanCard ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The status bar and action bar colors are applied before the layout is inflated; the
        // action bar comes from the theme, not from this layout.
        getWindow().setStatusBarColor(ContextCompat.getColor(StatisticsPage.this,R.color.backprimary));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(StatisticsPage.this,R.color.backprimarydark)));
        setContentView(R.layout.activity_statistics_page);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        customerCard = findViewById(R.id.cv_sp_customer);
        salesCard = findViewById(R.id.cv_sp_sales);
        receiptCard = findViewById(R.id.cv_sp_receipt);
        salesmanCard = findViewById(R.id.cv_sp_salesman);

        customerCard.setOnClickListener(this);
        salesCard.setOnClickListener(this);
        receiptCard.setOnClickListener(this);
        salesmanCard.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        // Back does not call super. CLEAR_TOP finishes the activities above AdminActivity when it
        // already sits in this task, including this page, and brings AdminActivity forward.
        Intent intent = new Intent(this,AdminActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {

        // The home arrow takes the same path as the back key. The method returns true for every
        // item, so all menu selections are consumed.
        if(item.getItemId()==android.R.id.home){


            onBackPressed();
        }
        return true;
    }

    @Override
    public void onClick(View view)
    {
        // The cards are matched by identity against the stored views, so any other view passed in
        // does nothing.
        if (view == customerCard)
        {


            AppUtils.showToast(this,"Program Under Developing");
        }
        else if(view==salesCard)
        {
            AppUtils.showToast(this,"Program Under Developing");
        }
        else if(view==receiptCard)
        {
            // Opens ReceiptStatistics with CLEAR_TOP and the same slide animation used by back
            // navigation.
            Intent intent = new Intent(this,ReceiptStatistics.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_left_in,R.anim.slide_right_out);

        }
        else if(view == salesmanCard)
        {
            AppUtils.showToast(this,"Program Under Developing");
        }
    }


}
