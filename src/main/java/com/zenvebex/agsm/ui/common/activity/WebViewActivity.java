package com.zenvebex.agsm.ui.common.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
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

import g.v.c.g_2;
import g.v.c.l_2;

import java.util.Locale;

public final class WebViewActivity extends BaseActivity {
    public static final Companion Companion = new Companion(null);
    private WebViewBinding binding;

    public static final class Companion {
        private Companion() {
        }

        public Companion(g_2 marker) {
            this();
        }

        public final Intent createIntent(Context context, String url, String title, int icon, int color) {
            l_2.e(context, "context");
            l_2.e(url, "url");
            l_2.e(title, "title");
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
        l_2.d(inflate, "it");
        this.binding = inflate;
        WebViewBinding webViewBinding = null;
        setContentView(inflate.getRoot());
        int intExtra = getIntent().getIntExtra("color", 0);
        int resolveByLuminance = UiUtils.resolveByLuminance(this, intExtra, R.color.colorPrimary, android.R.color.white);
        enableHomeUp();
        setStatusBarColorCompat(intExtra);
        setTitleDrawable(getIntent().getIntExtra("icon", 0));
        applyBarColors(intExtra, resolveByLuminance);
        String stringExtra = getIntent().getStringExtra("title");
        l_2.d(stringExtra, "intent.getStringExtra(TITLE_EXTRA)");
        setTitle(stringExtra);
        String stringExtra2 = getIntent().getStringExtra("url");
        if (stringExtra2 == null) {
            return;
        }
        WebViewBinding webViewBinding2 = this.binding;
        if (webViewBinding2 == null) {
            l_2.v("binding");
            webViewBinding2 = null;
        }
        WebSettings settings = webViewBinding2.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(2);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        WebViewBinding webViewBinding3 = this.binding;
        if (webViewBinding3 == null) {
            l_2.v("binding");
            webViewBinding3 = null;
        }
        webViewBinding3.webView.setWebChromeClient(new GeoChromeClient());
        WebViewBinding webViewBinding4 = this.binding;
        if (webViewBinding4 == null) {
            l_2.v("binding");
            webViewBinding4 = null;
        }
        webViewBinding4.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                WebViewBinding pageBinding = WebViewActivity.this.binding;
                if (pageBinding == null) {
                    l_2.v("binding");
                    pageBinding = null;
                }
                pageBinding.progressBar.setVisibility(8);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                WebViewBinding pageBinding = WebViewActivity.this.binding;
                if (pageBinding == null) {
                    l_2.v("binding");
                    pageBinding = null;
                }
                pageBinding.progressBar.setVisibility(0);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                WebViewBinding pageBinding = WebViewActivity.this.binding;
                if (pageBinding == null) {
                    l_2.v("binding");
                    pageBinding = null;
                }
                pageBinding.progressBar.setVisibility(8);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                WebViewBinding pageBinding = WebViewActivity.this.binding;
                if (pageBinding == null) {
                    l_2.v("binding");
                    pageBinding = null;
                }
                pageBinding.progressBar.setVisibility(8);
            }

            // Links containing "smartapp" open in a new in-app web view, all others in an external app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                l_2.e(webView, "view");
                l_2.e(url, "url");
                Locale locale = Locale.ROOT;
                l_2.d(locale, "ROOT");
                String upperCase = url.toUpperCase(locale);
                l_2.d(upperCase, "(this as java.lang.String).toUpperCase(locale)");
                l_2.d(locale, "ROOT");
                String upperCase2 = "smartapp".toUpperCase(locale);
                l_2.d(upperCase2, "(this as java.lang.String).toUpperCase(locale)");
                Intent intent = null;
                if (g.a0.f_2.u(upperCase, upperCase2, false, 2, null)) {
                    intent = new Intent(WebViewActivity.this, WebViewActivity.class);
                    intent.putExtra("title", WebViewActivity.this.getIntent().getStringExtra("title"));
                    intent.putExtra("url", url);
                    intent.putExtra("icon", WebViewActivity.this.getIntent().getIntExtra("icon", 0));
                    intent.putExtra("color", WebViewActivity.this.getIntent().getIntExtra("color", 0));
                }
                WebViewActivity webViewActivity = WebViewActivity.this;
                if (intent == null) {
                    intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                }
                webViewActivity.startActivity(intent);
                return true;
            }
        });
        WebViewBinding webViewBinding5 = this.binding;
        if (webViewBinding5 == null) {
            l_2.v("binding");
        } else {
            webViewBinding = webViewBinding5;
        }
        webViewBinding.webView.loadUrl(stringExtra2);
        CookieManager.getInstance().setAcceptCookie(true);
    }
}
