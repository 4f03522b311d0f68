/*
 * Runs a web sign-in inside a WebView and hands a code read from the final page back to the
 * activity that started this one. onCreate clears cache, history, form data and cookies, registers
 * JsResultBridge under the name "android", and then loads the sign-in page. Whenever a page
 * finishes loading at the expected mobile index address (query ignored), checkStatus injects
 * script that reads getUniVRCode() and sends it through the bridge to handleJsResult. A usable
 * code ends the activity with RESULT_OK and a "uniqueCode" extra. Any SSL error, or the Up button,
 * ends it without one.
 */
package com.quaratra.univerona;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.net.URLDecoder;

/**
 * @class com.quaratra.univerona::UniVeronaLoginActivity
 * <p>
 * This activity is the UniVerona login activity
 */
public class UniVeronaLoginActivity extends AppCompatActivity {
    /**
     * Null until onCreate assigns it; the button handlers and checkStatus check for null before
     * using it.
     */
    private WebView webView = null;

    /**
     * @class com.quaratra.univerona::UniVeronaLoginActivity::JsResultBridge
     * <p>
     * This class is used to bridge the JavaScript called via webView.loadUrl("javascript:" + jsFunction);
     */
    public class JsResultBridge {
        /**
         * The annotation is what exposes this method to page script, which calls it as
         * android.returnResult.
         */
        @JavascriptInterface
        public void returnResult(String result) {
            handleJsResult(result);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must contain views with the ViewIds ids looked up below. The web view and
        // both buttons are used right after lookup with no null check.
        setContentView(LayoutIds.loginLayout);

        Toolbar toolbar = findViewById(ViewIds.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("UniVerona Login");
            // The Up arrow this enables arrives in onOptionsItemSelected as android.R.id.home.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        this.webView = findViewById(ViewIds.webView);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                try {
                    // Decoding comes first, so an encoded %3F also counts as the query start. A
                    // malformed escape throws and lands in the catch below.
                    String decodedUrl = URLDecoder.decode(url, "UTF-8");

                    // the query is cut at the first '?' of the decoded url
                    if (decodedUrl.indexOf("?") > 0) {
                        decodedUrl = decodedUrl.substring(0, decodedUrl.indexOf("?"));
                    }

                    String expectedUrl = "https://wifi.city.example/mobile/index.php";

                    // The comparison is exact and case-sensitive, so an http scheme, a trailing
                    // slash or a fragment does not trigger checkStatus.
                    if (decodedUrl.equals(expectedUrl)) {
                        checkStatus();
                    }
                } catch (Exception e) {
                    // A failed decode is only logged. No code check runs for that page.
                    Log.e("UniVerona Login", "onPageFinished() -> Exception:" + e.getLocalizedMessage());
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Stays empty when the primary error is not one of the cases listed below, and the
                // empty string is logged as is.
                String message = "";

                switch (error.getPrimaryError()) {
                    case SslError.SSL_DATE_INVALID:
                        // The date of the certificate is invalid
                        message = "The date of the certificate is invalid";
                        break;
                    case SslError.SSL_EXPIRED:
                        // The certificate has expired.
                        message = "The certificate has expired.";
                        break;
                    case SslError.SSL_IDMISMATCH:
                        // The certificate Hostname mismatch.
                        message = "The certificate Hostname mismatch.";
                        break;
                    case SslError.SSL_INVALID:
                        // A generic error occurred
                        message = "A generic error occurred";
                        break;
                    case SslError.SSL_NOTYETVALID:
                        // The certificate is not yet valid.
                        message = "The certificate is not yet valid.";
                        break;
                    case SslError.SSL_UNTRUSTED:
                        // The certificate authority is not trusted.
                        message = "The certificate authority is not trusted.";
                        break;
                }

                Log.i("UniVerona Login", message);
                // Every SSL error cancels the load and has no proceed path. Passing null makes
                // finishWithResult close the activity with RESULT_CANCELED.
                handler.cancel();

                finishWithResult(null);
            }
        });

        // Needed for both the "javascript:" load in checkStatus and the bridge call back into
        // Java.
        this.webView.getSettings().setJavaScriptEnabled(true);

        // This runs together with the clears below, before the first loadUrl, so the sign-in page
        // starts with no stored cache, history, form data or cookies.
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.webView.clearHistory();
        this.webView.clearFormData();
        this.webView.clearCache(true);
        // CookieManager is a process-wide singleton, so this removes cookies for every WebView in
        // the app, not only this one.
        this.clearCookies();

        // The name "android" must match the object the script in checkStatus calls,
        // android.returnResult.
        this.webView.addJavascriptInterface(new JsResultBridge(), "android");

        Button backButton = findViewById(ViewIds.backButton);
        Button forwardButton = findViewById(ViewIds.forwardButton);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The canGoBack guard makes a tap with no history do nothing. The forward button
                // below follows the same pattern.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });

        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null && webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });

        String url = "https://sso.portal.example/sso/AuthGatewayWAYFService/mobileapp?MA=00000000";
        // Starts the flow. The result arrives later through onPageFinished, checkStatus and the
        // bridge.
        this.webView.loadUrl(url);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Finishing here without setResult leaves the default RESULT_CANCELED with no data for the
        // caller.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * A non-null result returns RESULT_OK with the code under the "uniqueCode" extra. Null returns
     * RESULT_CANCELED with an empty intent. Either way the activity then finishes.
     */
    private void finishWithResult(String result) {
        Intent returnIntent = new Intent();

        if (result != null) {
            returnIntent.putExtra("uniqueCode", result);

            setResult(RESULT_OK, returnIntent);
        } else {
            setResult(RESULT_CANCELED, returnIntent);
        }

        finish();
    }

    private void handleJsResult(String result) {
        // A null value and the literal strings "null" and "NULL" all count as no code. The
        // activity then stays open, so a later matching page load can try again.
        if (result == null || result.equals("null") || result.equals("NULL")) {
            Log.e("UniVerona Login", "checkJavascriptResult() -> result NULL !");
        } else {
            Log.d("UniVerona Login", "checkJavascriptResult() -> result: " + result);

            finishWithResult(result);
        }
    }

    /**
     * Runs script inside the page currently loaded, using the "javascript:" scheme. Its only
     * output comes back through JsResultBridge.returnResult.
     */
    private void checkStatus() {
        Log.d("UniVerona Login", "checkStatus();");

        try {
            if (this.webView != null) {
                // If the page does not define getUniVRCode, or it throws, the script stops before
                // android.returnResult and nothing comes back.
                String jsFunction = "var uniqueCode=getUniVRCode(); android.returnResult(uniqueCode);";
                this.webView.loadUrl("javascript:" + jsFunction);
            }
        } catch (Exception e) {
            Log.e("UniVerona Login", "checkStatus() -> Exception" + e.getLocalizedMessage());
        }
    }

    /**
     * On API 22 (LOLLIPOP_MR1) and above, all cookies are removed and flushed to storage. Below
     * that, the older CookieSyncManager path is used.
     */
    public void clearCookies() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            // On older releases, removals take effect in storage through the sync manager. The
            // start, remove, stop and sync order brackets the two remove calls.
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(this);
            cookieSyncMngr.startSync();

            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();

            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }
}
