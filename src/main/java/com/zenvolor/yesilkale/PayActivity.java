/*
 * Shows the online payment page for one order in its own WebView and reports the outcome to the
 * caller. onCreate configures the WebView, reads the company code, order id and payment type from
 * the launch intent, and loads the payment URL built from them. When a finished page's URL
 * contains the success or failure path, the result is set to RESULT_OK or RESULT_FIRST_USER and
 * the activity closes.
 */
package com.zenvolor.yesilkale;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvolor.yesilkale.utils.WebAppInterface;

public class PayActivity extends AppCompatActivity {
    public WebView payWebView;
    private WebAppInterface myInterface;
    private String COMPANY_CODE = "";
    private String SIPARIS_UID = "";
    private String ODEME_TIPI_KODU = "";
    private String TOKEN = "";

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void init() {
        // Register JavaScript interface
        myInterface = new WebAppInterface(this, getApplicationContext());
        // Page script sees this bridge as window.NativePay, a different name from the main
        // screen's "Native".
        payWebView.addJavascriptInterface(myInterface, "NativePay");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A static setting: it enables remote debugging for every WebView in the process.
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // DOM storage, file and content access
        payWebView.getSettings().setDomStorageEnabled(true);
        payWebView.getSettings().setAllowFileAccessFromFileURLs(true);
        payWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        payWebView.getSettings().setAllowContentAccess(true);

        payWebView.getSettings().setJavaScriptEnabled(true);
        payWebView.getSettings().setDatabaseEnabled(true);
        payWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);

        payWebView = findViewById(R.id.payWebView);

        init();

        // All three extras must be present, because a missing one makes getStringExtra return null
        // and replace throw. Apostrophes are removed, so 12'3 becomes 123.
        SIPARIS_UID = getIntent().getStringExtra("SIPARIS_UID").replace("'", "");
        ODEME_TIPI_KODU = getIntent().getStringExtra("ODEME_TIPI_KODU").replace("'", "");
        COMPANY_CODE = getIntent().getStringExtra("COMPANY_CODE").replace("'", "");

        payWebView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                // Leaving through the back key keeps the default RESULT_CANCELED, which
                // MainActivity reports as status '0'.
                if(url.contains("/payment/online_odeme_basarili")) {
                    setResult(RESULT_OK);
                    finish();
                } else if(url.contains("/payment/online_odeme_basarisiz")) {
                    setResult(RESULT_FIRST_USER);
                    finish();
                }
                Log.e("paydev",url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        payWebView.loadUrl(MainActivity.getURL()+"/payment/online_odeme/"+COMPANY_CODE+"/"+SIPARIS_UID+"/"+ODEME_TIPI_KODU, null);
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (payWebView != null) {
            // Process-wide, so this also pauses MainActivity's WebView timers until resumeTimers
            // runs again.
            payWebView.pauseTimers();
        }
    }

    @Override
    protected void onResume(){
        super.onResume();

        if (payWebView != null) {
            payWebView.resumeTimers();
        }
    }
}
