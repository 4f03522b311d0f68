/*
 * Answers geolocation prompts from web pages by comparing the requesting origin's host with the
 * single host given at construction.
 */
package com.zenvebex.agsm.ui.common.activity;

import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

import kotlin.jvm.internal.Intrinsics;

public final class GeoChromeClient extends WebChromeClient {
    private final String trustedHost;

    /**
     * trustedHost may be null, for example when the opened URL has no host; in that case every
     * origin is refused.
     */
    GeoChromeClient(String trustedHost) {
        this.trustedHost = trustedHost;
    }

    // Grants geolocation, without retaining it, only to the host of the page the app opened.
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        Intrinsics.checkNotNullParameter(origin, "origin");
        Intrinsics.checkNotNullParameter(callback, "callback");
        // The host comparison ignores case. An origin whose parsed host is null never matches,
        // because equalsIgnoreCase(null) returns false.
        callback.invoke(origin, this.trustedHost != null && this.trustedHost.equalsIgnoreCase(Uri.parse(origin).getHost()), false);
    }
}
