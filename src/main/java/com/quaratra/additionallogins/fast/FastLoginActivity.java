/*
 * Runs a phone-number login page in a WebView and returns the page's unique id to the calling
 * activity. onCreate reads targetUrl, callbackUrl, phonePrefix and phoneNumber from the launching
 * intent, and cancels at once if targetUrl, the prefix or the number is missing. It then wipes the
 * cache, form data and cookies, and loads the target with the phone values as query parameters.
 * When a finished page, decoded and cut at its query, equals callbackUrl, an injected script calls
 * getUniqueId() and passes the value back through the bridge registered as "android". The bridge
 * accepts it only while onCallbackPage is true.
 */
package com.quaratra.additionallogins.fast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import additional.logins.res.AppLayoutIds;
import additional.logins.res.AppViewIds;

import java.net.URLDecoder;

public class FastLoginActivity extends androidx.appcompat.app.AppCompatActivity {


  /**
   * Kept as a field so the injected script and the back and forward buttons can reach it; it stays
   * null when onCreate exits early.
   */
  private WebView webView = null;

  /**
   * Exact address, without query, that counts as the result page; onCreate falls back to targetUrl
   * when the intent leaves it null or empty.
   */
  private String callbackUrl = null;
  private String targetUrl  = null;
  private String phoneNumber = null;
  private String phonePrefix = null;

  /**
   * Written by the page callbacks and read by the bridge, whose calls arrive on a WebView thread
   * rather than the main thread, hence volatile.
   */
  private volatile boolean onCallbackPage = false;


  /**
   * callbackUrl is not checked here because onCreate fills it in afterwards; the boxed Boolean is
   * unboxed by the negation in onCreate.
   */
  private Boolean hasRequiredParams() {
    return (targetUrl != null && ! targetUrl.isEmpty() && phonePrefix != null && ! phonePrefix.isEmpty() && phoneNumber != null && ! phoneNumber.isEmpty() );
  }


  /**
   * Java null and the texts "null" or "NULL" all count as no result; then it only logs, so the
   * activity stays open and a later load of the callback page can try again.
   */
  private void handleJavascriptResult(String result) {
    if (result != null && ! result.equals("null") && ! result.equals("NULL")) {
      Log.d("Fast Login", "checkJavascriptResult() -> result: " + result);
      finishWithResult(result);
    } else {
      Log.e("Fast Login", "checkJavascriptResult() -> result NULL !");
    }
  }


  /**
   * The page must define getUniqueId; if it does not, the script fails inside the page and
   * returnResult is never reached.
   */
  private void requestUniqueId() {
    Log.d("Fast Login", "checkStatus();");
    try {
      if (webView != null) {
        Log.d("Fast Login", "checkStatus()");
        webView.loadUrl("javascript:" + "var uniqueId=getUniqueId(); android.returnResult(uniqueId);");
      }
    } catch (Exception ex) {
      Log.e("Fast Login", "checkStatus() -> Exception" + ex.getLocalizedMessage());
    }
  }


  /**
   * Example: targetUrl "T", prefix "+39", number "333 1" gives "T?pref=%2B39&n_tel=333%201",
   * because Uri.encode escapes both the plus and the space.
   */
  private String buildTargetUrl() {
    return targetUrl + "?pref=" + Uri.encode(phonePrefix) + "&n_tel=" + Uri.encode(phoneNumber);
  }


  /**
   * A null id reports RESULT_CANCELED; any other value, even an empty one, reports RESULT_OK with
   * a "uniqueId" extra. Both paths finish the activity.
   */
  private void finishWithResult(String uniqueId) {
    if (uniqueId != null) {
      Intent intent = new Intent();
      intent.putExtra("uniqueId", uniqueId);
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
    setContentView(AppLayoutIds.fastLoginLayout);

    Toolbar toolbar = findViewById(AppViewIds.toolbar);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle("Fast Login");
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    targetUrl = getIntent().getStringExtra("targetUrl");
    callbackUrl = getIntent().getStringExtra("callbackUrl");
    phonePrefix = getIntent().getStringExtra("phonePrefix");
    phoneNumber = getIntent().getStringExtra("phoneNumber");
    // Returns before webView is assigned, so nothing is loaded and the caller gets
    // RESULT_CANCELED.
    if (! hasRequiredParams()) {
      Log.d("Fast Login", "targetUrl, phonePrefix, phoneNumber are null, please check the values sent to the activity");
      finishWithResult(null);
      return;
    }

    if (callbackUrl == null || callbackUrl.isEmpty()) callbackUrl = targetUrl;

    webView = findViewById(AppViewIds.webView);
    webView.setWebViewClient(new WebViewClient() {

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        try {
          // Once the callback page (without its query) is reached, ask the page for the result
          String decodedUrl = URLDecoder.decode(url, "UTF-8");
          // Decoding comes before cutting, so an encoded %3F also marks the cut. Example:
          // ".../done%3Fa=1" decodes to ".../done?a=1", is cut to ".../done" and must equal
          // callbackUrl exactly. If decoding throws on a malformed escape, the flag is left
          // unchanged.
          String processedUrl = (decodedUrl.indexOf("?") > 0) ? decodedUrl.substring(0, decodedUrl.indexOf("?")) : decodedUrl;
          onCallbackPage = processedUrl.equals(callbackUrl);
          if (onCallbackPage) requestUniqueId();
        } catch(Exception ex) {
          Log.e("Fast Login", "onPageFinished() -> Exception:" + ex.getLocalizedMessage());
        }
      }

      @Override
      public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Reset on every navigation start, so results sent while a new page loads are rejected
        // until onPageFinished confirms the callback page again.
        onCallbackPage = false;
        super.onPageStarted(view, url, favicon);
      }

      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result = false;
        // Schemes other than http and https go to another app through ACTION_VIEW, and returning
        // true keeps the WebView from loading them. If no app can handle the link, it is only
        // logged.
        if (! url.startsWith("http:") && ! url.startsWith("https:")) {
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          try {
            FastLoginActivity.this.startActivity(intent);
          } catch (ActivityNotFoundException ex) {
            Log.e("Fast Login", "shouldOverrideUrlLoading() -> Exception:" + ex.getLocalizedMessage());
          }
          result = true;
        }
        return result;
      }
    });

    webView.setWebChromeClient(new WebChromeClient());

    // JavaScript must be on for the injected call and the bridge; the clears below make each
    // launch start without an earlier session's pages, forms or cookies.
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    webView.clearHistory();
    webView.clearFormData();
    webView.clearCache(true);
    clearCookies();

    // The name "android" must match the object that the injected script calls.
    webView.addJavascriptInterface(new FastResultBridge(), "android");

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

    // Loading starts only after the client, settings and bridge are in place, so the first page is
    // already watched.
    String url = buildTargetUrl();
    webView.loadUrl(url);
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Closing through the up button sets no result, so the caller receives the activity default of
    // RESULT_CANCELED.
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }


  /**
   * From API 22 on, the removal runs asynchronously and flush writes it to storage. Older versions
   * remove all cookies and session cookies inside a CookieSyncManager sync session. CookieManager
   * is app-wide, so other WebViews in the app lose their cookies too.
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

  public class FastResultBridge {

    @android.webkit.JavascriptInterface
    public void returnResult(String code) {
      // Rejects calls made from any page other than the callback page, or while a navigation is in
      // progress.
      if (! onCallbackPage) {
        Log.e("Fast Login", "returnResult() -> ignored, callback page not loaded");
        return;
      }
      handleJavascriptResult(code);
    }
  }
}
