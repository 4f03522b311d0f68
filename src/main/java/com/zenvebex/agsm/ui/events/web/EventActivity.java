/*
 * Shows one event passed as a parcelled "event" extra. It sets the title, records an item view for
 * analytics, picks a header image by category, and renders the date range, description and social
 * links as HTML in a WebView. Any link tapped in that page is handed to another app rather than
 * opened in place. newIntent builds the intent that onCreate reads back under the same key. If the
 * extra is absent, only the layout and title font are set up.
 */
package com.zenvebex.agsm.ui.events.web;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.zenvebex.agsm.R;
import com.zenvebex.agsm.binding.WebEventBinding;
import com.zenvebex.agsm.event.Event;
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity;
import com.zenvebex.agsm.util.AnalyticsTracker;
import com.zenvebex.agsm.util.ImageLoader;

import java.nio.charset.StandardCharsets;
import java.util.Date;

public final class EventActivity extends BaseActivity {
    public static final Companion Companion = new Companion();

    private WebEventBinding binding;

    @Override protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // May be null when the activity is started without newIntent. Everything that depends on
        // it sits inside the null check below.
        Event event = getIntent().getParcelableExtra("event");
        binding = WebEventBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Set up the font
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Ubuntu-Bold.ttf");
        // The same typeface is set for both the collapsed and expanded states, so the title keeps
        // its face while the toolbar collapses.
        binding.collapsingToolbar.setCollapsedTitleTypeface(typeface);
        binding.collapsingToolbar.setExpandedTitleTypeface(typeface);

        if (event != null) {
            setTitle(event.getName());
            AnalyticsTracker.INSTANCE.trackItemView(this, "Event", event.getName());
            String imageEventUrl;

            // This is a case-sensitive substring test, so a category like "AGSM Meetup" matches
            // and "agsm" does not. A match puts the image large in the toolbar and hides the small
            // view. Any other category gets the placeholder in the toolbar and the image in the
            // small view. Both branches load the same URL.
            if (event.getCategory().contains("AGSM")) {
                imageEventUrl = event.getImageUrl();
                ImageLoader.displayImage(imageEventUrl, binding.toolbarImageview);
                binding.activityEventItemSmallimageview.setVisibility(View.GONE);
            } else {
                imageEventUrl = event.getImageUrl();
                ImageLoader.displayImage(imageEventUrl, binding.activityEventItemSmallimageview);
                binding.toolbarImageview.setImageResource(R.drawable.placeholder_events);
                binding.activityEventItemSmallimageview.setVisibility(View.VISIBLE);
            }

            // Opens the wrapper that the closing tag below ends. Each link is then added only when
            // its address is non-empty, in a fixed order: website button, then the four logo
            // links.
            String htmlSocials = "<div style=\"margin:30px auto; width:333px;\"><div style=\"margin-left:0px;text-align:center\"/>";
            if(!TextUtils.isEmpty(event.getWebsite()))
                htmlSocials = htmlSocials + "<div style=\"margin: 0 auto; margin-top:30px;margin-bottom:30px; width: 231px;\"><a href=\""+ TextUtils.htmlEncode(event.getWebsite()) +"\" target=\"_blank\" style=\"background:#00b0f4;font-weight: 700;font-size: 1.3em;color: #fff;border-radius: 5px;text-transform: uppercase;padding: 15px 15px; text-decoration:none;\">"+getString(R.string.visit_website)+"</a></div>";
            if (!TextUtils.isEmpty(event.getFbUrl())) {
                htmlSocials = htmlSocials + "<a href=\"" + TextUtils.htmlEncode(event.getFbUrl()) + "\" target=\"_blank\"><img src=\"https://admin-api.events-portal.example/images/fb_logo.png\" height=\"50px\" style=\"margin-right:20px;\"></a>";
            }
            if (!TextUtils.isEmpty(event.getYtUrl())) {
                htmlSocials = htmlSocials + "<a href=\"" + TextUtils.htmlEncode(event.getYtUrl()) + "\" target=\"_blank\"><img src=\"https://admin-api.events-portal.example/images/yt_logo.png\" height=\"50px\" style=\"margin-right:20px;\"></a>";
            }
            if (!TextUtils.isEmpty(event.getTwUrl())){
                htmlSocials = htmlSocials + "<a href=\"" + TextUtils.htmlEncode(event.getTwUrl()) + "\" target=\"_blank\"><img src=\"https://admin-api.events-portal.example/images/tw_logo.png\" height=\"50px\" style=\"margin-right:20px;\"></a>";
            }
            if (!TextUtils.isEmpty(event.getInstaUrl())) {
                htmlSocials = htmlSocials + "<a href=\"" + TextUtils.htmlEncode(event.getInstaUrl()) + "\" target=\"_blank\"><img src=\"https://admin-api.events-portal.example/images/insta_logo.png\" height=\"50px\" style=\"margin-right:20px;\"></a>";
            }
            htmlSocials = htmlSocials + "</div>";

            Date start = event.getStart();
            // Formats as a two-digit day and the full month name in the device language, for
            // example "05 March". A null date stays null, and the concatenation below then writes
            // the word null in its place.
            String formatDateStart = start == null ? null : DateFormat.format("dd MMMM", start).toString();
            Date end = event.getEnd();
            String formatDateEnd = end == null ? null : DateFormat.format("dd MMMM", end).toString();

            // The description is inserted as raw HTML without encoding, unlike the link addresses.
            // The social block is appended last.
            String htmlText = "<head> <link href=\"https://fonts.googleapis.com/css?family=Roboto:400,700\" rel=\"stylesheet\"></head><div style=\"position: absolute;top: 0;left: 0;display: block; content: ''; width: 90%; min-height:600px;-webkit-box-shadow: inset 0 200px 200px rgba(0,0,0,.15);box-shadow: inset 0 200px 200px rgba(0,0,0,.15); padding:20px; font-size: 18px!important font-weight: 300; font-family: Roboto!important;/\"><div style=\"font-weight: 700;font-size:1.3em;padding:20px;font-family: Roboto!important;\">" + formatDateStart + " - " + formatDateEnd + "</div>" + event.getDescription() + htmlSocials;
            binding.webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // A link that no installed app opens does nothing.
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                    }
                    return true;
                }
            });
            binding.webView.getSettings().setJavaScriptEnabled(true);
            // Base64, so the '#' of the colours and any '%' are not read as URL syntax.
            binding.webView.loadData(Base64.encodeToString(htmlText.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING), "text/html; charset=utf-8", "base64");
        }
    }

    /** Kotlin callers reach Companion.newIntent through this static (Kotlin resolves Companion to the class). */
    @NonNull
    public static Intent newIntent(@NonNull Context context, @NonNull Event event) {
        return Companion.newIntent(context, event);
    }

    public static final class Companion {
        private Companion() {}

        @NonNull
        public final Intent newIntent(@NonNull Context context, @NonNull Event event) {
            // The "event" key must match the one onCreate reads. The event travels as a
            // Parcelable, which is what getParcelableExtra expects.
            Intent intent = new Intent(context, EventActivity.class);
            intent.putExtra("event", event);
            return intent;
        }
    }
}
