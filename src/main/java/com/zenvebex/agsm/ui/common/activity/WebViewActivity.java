package com.zenvebex.agsm.ui.common.activity;

import android.content.ActivityNotFoundException;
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

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.Locale;

public final class WebViewActivity extends BaseActivity {
    public static final Companion Companion = new Companion(null);
    private WebViewBinding binding;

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
        WebViewBinding webViewBinding = null;
        setContentView(inflate.getRoot());
        int intExtra = getIntent().getIntExtra("color", 0);
        int resolveByLuminance = UiUtils.resolveByLuminance(this, intExtra, R.color.colorPrimary, android.R.color.white);
        enableHomeUp();
        setStatusBarColorCompat(intExtra);
        setTitleDrawable(getIntent().getIntExtra("icon", 0));
        applyBarColors(intExtra, resolveByLuminance);
        String stringExtra = getIntent().getStringExtra("title");
        Intrinsics.checkNotNullExpressionValue(stringExtra, "intent.getStringExtra(TITLE_EXTRA)");
        setTitle(stringExtra);
        String stringExtra2 = getIntent().getStringExtra("url");
        if (stringExtra2 == null) {
            return;
        }
        WebViewBinding webViewBinding2 = this.binding;
        if (webViewBinding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            webViewBinding2 = null;
        }
        // Location and in-app links are trusted only on the host of the page the app opened.
        final String openedHost = Uri.parse(stringExtra2).getHost();
        WebSettings settings = webViewBinding2.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(2);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        WebViewBinding webViewBinding3 = this.binding;
        if (webViewBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            webViewBinding3 = null;
        }
        webViewBinding3.webView.setWebChromeClient(new GeoChromeClient(openedHost));
        WebViewBinding webViewBinding4 = this.binding;
        if (webViewBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            webViewBinding4 = null;
        }
        webViewBinding4.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                WebViewBinding pageBinding = WebViewActivity.this.binding;
                if (pageBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    pageBinding = null;
                }
                pageBinding.progressBar.setVisibility(8);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                WebViewBinding pageBinding = WebViewActivity.this.binding;
                if (pageBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    pageBinding = null;
                }
                pageBinding.progressBar.setVisibility(0);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                WebViewBinding pageBinding = WebViewActivity.this.binding;
                if (pageBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    pageBinding = null;
                }
                pageBinding.progressBar.setVisibility(8);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                WebViewBinding pageBinding = WebViewActivity.this.binding;
                if (pageBinding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    pageBinding = null;
                }
                pageBinding.progressBar.setVisibility(8);
            }

            // Links on the opened page's host containing "smartapp" open in a new in-app web view, all
            // others in an external app; a link no app opens does nothing.
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Intrinsics.checkNotNullParameter(webView, "view");
                Intrinsics.checkNotNullParameter(url, "url");
                Locale locale = Locale.ROOT;
                Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
                String upperCase = url.toUpperCase(locale);
                Intrinsics.checkNotNullExpressionValue(upperCase, "(this as java.lang.String).toUpperCase(locale)");
                Intrinsics.checkNotNullExpressionValue(locale, "ROOT");
                String upperCase2 = "smartapp".toUpperCase(locale);
                Intrinsics.checkNotNullExpressionValue(upperCase2, "(this as java.lang.String).toUpperCase(locale)");
                Intent intent = null;
                String host = Uri.parse(url).getHost();
                if (host != null && host.equalsIgnoreCase(openedHost) && StringsKt.contains(upperCase, upperCase2, false)) {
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
                try {
                    webViewActivity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
                return true;
            }
        });
        WebViewBinding webViewBinding5 = this.binding;
        if (webViewBinding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            webViewBinding = webViewBinding5;
        }
        webViewBinding.webView.loadUrl(stringExtra2);
        CookieManager.getInstance().setAcceptCookie(true);
    }
}
