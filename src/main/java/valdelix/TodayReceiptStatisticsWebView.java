/*
 * Displays a bundled HTML page in a WebView with JavaScript enabled and hands it the bank and cash
 * amounts received as intent extras. Page script reads them through the JsBridge object registered
 * under the name "Android": getNum1 returns bank and getNum2 returns cash. Back first walks the
 * WebView's own page history and leaves the activity only when there is none.
 */
package valdelix;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.valdelix.R;

public class TodayReceiptStatisticsWebView extends AppCompatActivity {

    private String pageUrl="file:///android_asset/WebViewDocs/TodayReceiptStatistics.html";
    public WebView webView;
    public Integer bankAmount, cashAmount;
    Intent intent;

    @Override
    public void onBackPressed() {
        if(webView.canGoBack()){
            webView.goBack();
        }
        else{
            super.onBackPressed();
        }
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_today_receipt_statistics_web_view);

        webView=findViewById(R.id.webview_tdrs);
        webView.addJavascriptInterface(new JsBridge(),"Android");
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(pageUrl);

        intent = getIntent();
        // A missing extra falls back to 0, so the page then receives 0 for that amount.
        bankAmount = intent.getIntExtra("BANK", 0);
        cashAmount = intent.getIntExtra("CASH", 0);
    }

    public class JsBridge {
        @JavascriptInterface
        public int getNum1() {

            Log.e("WebView", "getNum1: "+bankAmount);
            return bankAmount;
        }

        @JavascriptInterface
        public int getNum2() {

            Log.e("WebView", "getNum1: "+cashAmount);
            return cashAmount;
        }
    }
}
