/*
 * Runs a SPID login page in a WebView and returns the identity values that the page exposes to the
 * calling activity. onCreate needs only targetUrl, with callbackUrl defaulting to it, and loads
 * the target unchanged after clearing cache, form data and cookies. A finished page whose decoded
 * address, cut at its query, equals callbackUrl triggers a script. The script reads five page
 * functions and passes their values to the "android" bridge. The bridge ignores calls unless
 * onCallbackPage is set. A non-null code that is not the text "null" or "NULL" ends the activity
 * with RESULT_OK and all five extras.
 */
package com.quaratra.additionallogins.spid;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import additional.logins.res.AppLayoutIds;
import additional.logins.res.AppViewIds;

import java.net.URLDecoder;

public class SPIDLoginActivity extends androidx.appcompat.app.AppCompatActivity {


  /**
   * Stays null when onCreate exits for a missing targetUrl.
   */
  private WebView webView = null;

  private String targetUrl  = null;
  private String callbackUrl = null;

  /**
   * Set by onPageFinished and cleared by onPageStarted on the main thread, then read by the bridge
   * on a WebView thread, hence volatile.
   */
  private volatile boolean onCallbackPage = false;


  /**
   * Only targetUrl is required; callbackUrl may be absent because onCreate substitutes targetUrl.
   */
  private Boolean hasTargetUrl() {
    return (targetUrl != null && ! targetUrl.isEmpty());
  }


  /**
   * Only the code decides success; the other four values are passed on as they come, including
   * null. A missing code is only logged and the page stays open.
   */
  private void handleJavascriptResult(String uniqueCode, String familyName, String name, String fiscalNumber, String email) {
    if (uniqueCode != null && ! uniqueCode.equals("null") && ! uniqueCode.equals("NULL")) {
      Log.d("SPIDLogin", "checkJavascriptResult() -> result: " + uniqueCode);
      finishWithResult(uniqueCode, familyName, name, fiscalNumber, email);
    } else {
      Log.e("SPIDLogin", "checkJavascriptResult() -> result NULL !");
    }
  }


  /**
   * Runs in the loaded page and needs getSpidCode, getFamilyName, getName, getFiscalNumber and
   * getEmail. If any of them is undefined, the script stops before returnResult is called.
   */
  private void requestSpidData() {
    Log.d("SPIDLogin", "checkStatus();");
    try {
      if (webView != null) {
        Log.d("SPIDLogin", "checkStatus()");
        webView.loadUrl("javascript:" + "var uniqueCode=getSpidCode(); var familyName=getFamilyName(); var name=getName(); var fiscalNumber=getFiscalNumber(); var email=getEmail();" +
                        " android.returnResult(uniqueCode,familyName,name,fiscalNumber,email);");
      }
    } catch (Exception ex) {
      Log.e("SPIDLogin", "checkStatus() -> Exception" + ex.getLocalizedMessage());
    }
  }


  /**
   * A null code yields RESULT_CANCELED with no extras. Otherwise RESULT_OK carries "uniqueCode",
   * "familyName", "name", "fiscalNumber" and "email".
   */
  private void finishWithResult(String spidCode, String familyName, String name, String fiscalNumber, String email) {
    if (spidCode != null) {
      Intent intent = new Intent();
      intent.putExtra("uniqueCode", spidCode);
      intent.putExtra("familyName", familyName);
      intent.putExtra("name", name);
      intent.putExtra("fiscalNumber", fiscalNumber);
      intent.putExtra("email", email);
      setResult(Activity.RESULT_OK, intent);
    } else {
      setResult(Activity.RESULT_CANCELED, new Intent());
    }
    finish();
  }


  @SuppressLint("AddJavascriptInterface")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(AppLayoutIds.spidLoginLayout);

    Toolbar toolbar = findViewById(AppViewIds.toolbar);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle("SPID Login");
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    targetUrl = getIntent().getStringExtra("targetUrl");
    callbackUrl = getIntent().getStringExtra("callbackUrl");
    // Returns before the WebView is set up and reports cancellation to the caller.
    if (! hasTargetUrl()) {
      Log.d("SPIDLogin", "targetUrl or sdkUsername are null, please check the values sent to the activity");
      finishWithResult(null, null, null, null, null);
      return;
    }

    if (callbackUrl == null || callbackUrl.isEmpty()) callbackUrl = targetUrl;

    webView = findViewById(AppViewIds.webView);
    webView.setWebViewClient(new WebViewClient() {

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        try {
          // Once the callback page (without its query) is reached, ask the page for the SPID data
          String decodedUrl = URLDecoder.decode(url, "UTF-8");
          // Example: ".../back?state=x" is cut to ".../back" and compared exactly with
          // callbackUrl. A '?' at index 0 is not cut.
          String processedUrl = (decodedUrl.indexOf("?") > 0) ? decodedUrl.substring(0, decodedUrl.indexOf("?")) : decodedUrl;
          onCallbackPage = processedUrl.equals(callbackUrl);
          if (onCallbackPage) requestSpidData();
        } catch(Exception ex) {
          Log.e("SPIDLogin", "onPageFinished() -> Exception:" + ex.getLocalizedMessage());
        }
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Clearing here blocks bridge results until the next onPageFinished matches the callback
        // page.
        onCallbackPage = false;
        super.onPageStarted(view, url, favicon);
      }

    });

    // No shouldOverrideUrlLoading override is set, so the WebView's default navigation applies to
    // every link.
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    webView.clearHistory();
    webView.clearFormData();
    webView.clearCache(true);
    clearCookies();

    // "android" is the name the injected script calls.
    webView.addJavascriptInterface(new SpidResultBridge(), "android");

    Button goBackButton = findViewById(AppViewIds.backButton);
    Button goForwardButton = findViewById(AppViewIds.forwardButton);

    goBackButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (webView != null && webView.canGoBack()) webView.goBack();
      }
    });

    goForwardButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (webView != null && webView.canGoForward()) webView.goForward();
      }
    });

    // The target is loaded as given, with no added query parameters.
    webView.loadUrl(targetUrl);
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Finishing without setResult leaves the caller with the default RESULT_CANCELED.
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }


  /**
   * Clears the app-wide cookie store. API 22 and later use removeAllCookies and flush; older
   * versions wrap the removal in a CookieSyncManager sync.
   */
  @SuppressWarnings("deprecation")
  public void clearCookies() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
      CookieManager.getInstance().removeAllCookies(null);
      CookieManager.getInstance().flush();
    } else {
      CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(this);
      cookieSyncMngr.startSync();
      CookieManager cookieManager = CookieManager.getInstance();
      cookieManager.removeAllCookie();
      cookieManager.removeSessionCookie();
      cookieSyncMngr.stopSync();
      cookieSyncMngr.sync();
    }
  }

  public class SpidResultBridge {

    @android.webkit.JavascriptInterface
    public void returnResult(String uniqueCode, String familyName, String name, String fiscalNumber, String email) {
      // Applies the same callback-page gate as the page callbacks maintain.
      if (! onCallbackPage) {
        Log.e("SPIDLogin", "returnResult() -> ignored, callback page not loaded");
        return;
      }
      handleJavascriptResult(uniqueCode, familyName, name, fiscalNumber, email);
    }
  }
}
