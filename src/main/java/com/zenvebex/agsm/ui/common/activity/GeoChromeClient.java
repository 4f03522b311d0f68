package com.zenvebex.agsm.ui.common.activity;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

import kotlin.jvm.internal.Intrinsics;

public final class GeoChromeClient extends WebChromeClient {
    GeoChromeClient() {
    }

    // Grants geolocation to every origin without retaining the permission.
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        Intrinsics.checkNotNullParameter(origin, "origin");
        Intrinsics.checkNotNullParameter(callback, "callback");
        callback.invoke(origin, true, false);
    }
}
