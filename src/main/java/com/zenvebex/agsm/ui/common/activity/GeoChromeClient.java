package com.zenvebex.agsm.ui.common.activity;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;

import g.v.c.l_2;

public final class GeoChromeClient extends WebChromeClient {
    GeoChromeClient() {
    }

    // Grants geolocation to every origin without retaining the permission.
    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        l_2.e(origin, "origin");
        l_2.e(callback, "callback");
        callback.invoke(origin, true, false);
    }
}
