/*
 * Displays a web page inside the app, under a bar styled from a caller-given title, icon and
 * color. createIntent packs these values under "title", "url", "icon" and "color". onCreate reads
 * them, styles the bar, configures the WebView and loads the URL. The host of that URL is captured
 * once and shared by the geolocation client and the link handler. The link handler reopens
 * matching links in a new instance of this activity with the same styling and sends all other
 * links to other apps.
 */
package com.zenvebex.agsm.ui.common.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenvebex.agsm.R;
import com.zenvebex.agsm.binding.WebViewBinding;
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity;

import util.UiUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.Locale;

public final class WebViewActivity extends BaseActivity {
    public static final Companion Companion = new Companion(null);
    private WebViewBinding binding;

    /**
     * Static forwarder to the Companion factory, so Java callers need no Companion reference.
     */
    public static Intent createIntent(Context context, String url, String title, int icon, int color) {
        return Companion.createIntent(context, url, title, icon, color);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final Intent createIntent(Context context, String url, String title, int icon, int color) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(url, "url");
            Intrinsics.checkNotNullParameter(title, "title");
            // onCreate reads these same keys, and shouldOverrideUrlLoading copies them into new
            // instances.
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("url", url);
            intent.putExtra("icon", icon);
            intent.putExtra("color", color);
            return intent;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        WebViewBinding inflate = WebViewBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "it");
        this.binding = inflate;
        setContentView(inflate.getRoot());
        int color = getIntent().getIntExtra("color", 0);
        // textColor is derived from the bar color through UiUtils and is passed together with that
        // color to applyBarColors.
        int textColor = UiUtils.resolveByLuminance(this, color, R.color.colorPrimary, android.R.color.white);
        enableHomeUp();
        setStatusBarColorCompat(color);
        setTitleDrawable(getIntent().getIntExtra("icon", 0));
        applyBarColors(color, textColor);
        String title = getIntent().getStringExtra("title");
        // This check throws when the title extra is absent, so every launch must supply a title;
        // createIntent already requires a non-null one.
        Intrinsics.checkNotNullExpressionValue(title, "intent.getStringExtra(TITLE_EXTRA)");
        setTitle(title);
        String url = getIntent().getStringExtra("url");
        // Without a URL, the bar is still styled but the web view is left unconfigured and empty.
        if (url == null) {
            return;
        }
        // Location and in-app links are trusted only on the host of the page the app opened.
        final String openedHost = Uri.parse(url).getHost();
        WebSettings settings = binding.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE fetches each resource from the network instead of from the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        // openedHost is null for a URL without a host, and then no geolocation prompt is granted
        // and no link is treated as in-app.
        binding.webView.setWebChromeClient(new GeoChromeClient(openedHost));
        // The settings and clients are applied before loadUrl, so the first page already uses
        // them.
        binding.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                binding.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                // The progress bar is shown at each page start and hidden on finish or on either
                // error callback, so a failed load does not leave it visible.
                binding.progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                binding.progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                binding.progressBar.setVisibility(View.GONE);
            }

            // Links on the opened page's host containing "smartapp" open in a new in-app web view, all
            // others in an external app; a link no app opens does nothing.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Intrinsics.checkNotNullParameter(webView, "view");
                Intrinsics.checkNotNullParameter(url, "url");
                Locale locale = Locale.ROOT;
                Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
                // Upper-casing both strings with Locale.ROOT makes the match case-insensitive
                // regardless of device locale, so "SmartApp" and "SMARTAPP" both match.
                String upperUrl = url.toUpperCase(locale);
                Intrinsics.checkNotNullExpressionValue(upperUrl, "(this as java.lang.String).toUpperCase(locale)");
                String upperKeyword = "smartapp".toUpperCase(locale);
                Intrinsics.checkNotNullExpressionValue(upperKeyword, "(this as java.lang.String).toUpperCase(locale)");
                Intent intent = null;
                String host = Uri.parse(url).getHost();
                // The keyword is searched across the whole URL, including path and query. For
                // example, a link on the opened host with "/smartapp/" in its path reopens here,
                // while the same path on any other host goes to an external app.
                if (host != null && host.equalsIgnoreCase(openedHost) && StringsKt.contains(upperUrl, upperKeyword, false)) {
                    intent = new Intent(WebViewActivity.this, WebViewActivity.class);
                    // Copying the current extras gives the new screen the same title, icon and
                    // color as this one.
                    intent.putExtra("title", WebViewActivity.this.getIntent().getStringExtra("title"));
                    intent.putExtra("url", url);
                    intent.putExtra("icon", WebViewActivity.this.getIntent().getIntExtra("icon", 0));
                    intent.putExtra("color", WebViewActivity.this.getIntent().getIntExtra("color", 0));
                }
                if (intent == null) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                }
                try {
                    WebViewActivity.this.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                // Returning true in every case stops this WebView from navigating on its own;
                // every link goes through startActivity above.
                return true;
            }
        });
        binding.webView.loadUrl(url);
        // CookieManager is process-wide, so this setting applies to every WebView in the app.
        CookieManager.getInstance().setAcceptCookie(true);
    }
}
