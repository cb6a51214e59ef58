/*
 * Shows today's receipts split into cash and bank amounts read from ReceiptStore, plus an overall
 * total, on a portrait-locked screen. The two amounts stay in fields after onCreate, so the
 * floating button can forward them as the "CASH" and "BANK" int extras to
 * TodayReceiptStatisticsWebView. Both the system back key and the toolbar Up arrow lead to
 * ReceiptStatistics.
 */
package valdelix;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.valdelix.R;

public class TodayReceiptStatistics extends AppCompatActivity {

    FloatingActionButton webViewFab;
    Intent webViewIntent;
    TextView totalReceivedText;
    Integer cashAmount, bankAmount;

    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing ReceiptStatistics in the task and finishes
        // the activities above it, this one included. super.onBackPressed is not called, so back
        // is exactly this explicit navigation.
        Intent intent = new Intent(TodayReceiptStatistics.this, ReceiptStatistics.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_today_receipt_statistics);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        totalReceivedText = findViewById(R.id.txt_todayreceipt_totalreceivedamount);
        TextView cashText = findViewById(R.id.txt_todayreceipt_cash);
        TextView bankText = findViewById(R.id.txt_todayreceipt_bank);
        webViewFab = findViewById(R.id.fab_see_webview);

        ReceiptStore receiptStore = new ReceiptStore(this);
        // The flag picks the channel: true yields the cash total and false the bank total,
        // matching the labels they are written to.
        cashAmount = receiptStore.getTodayReceived(true);
        bankAmount = receiptStore.getTodayReceived(false);
        cashText.setText(String.valueOf(cashAmount));
        bankText.setText(String.valueOf(bankAmount));

        webViewFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is rebuilt on each click from the fields, so the extras carry the
                // values loaded in onCreate.
                webViewIntent = new Intent(TodayReceiptStatistics.this, TodayReceiptStatisticsWebView.class);
                webViewIntent.putExtra("BANK", bankAmount);
                webViewIntent.putExtra("CASH", cashAmount);
                startActivity(webViewIntent);
            }
        });

        totalReceivedText.setText(receiptStore.getTotalReceived());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int toolbarId=item.getItemId();
        // Up goes through onBackPressed, so it gets the same ReceiptStatistics navigation and
        // slide animation. True is returned for every item, marking it as handled.
        if (toolbarId ==android.R.id.home)
        {
            onBackPressed();
        }
        return true;
    }
}
