package com.zenvebex.agsm;

import android.app.Application;
import android.content.Context;

import com.quaratra.wifisdk.QuaratraWiFiSDK;
import com.zenvebex.agsm.auth.AuthManager;
import com.zenvebex.agsm.data.session.SessionStore;
import com.zenvebex.agsm.util.ImageLoader;

/** Sets up the app-wide stores and the image loader before any screen starts. */
public final class AgsmApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AuthManager.Companion.init(this);
        SessionStore.Companion.init(this);
        ImageLoader.initImageLoader(this);
        startWifiSdk(this);
    }

    /**
     * Starts the Wi-Fi SDK for an authorized session, with the guest's code or the signed-in user's
     * id. Its provisioning credentials are settings (quaratra.sdk.username, quaratra.sdk.password).
     */
    public static void startWifiSdk(Context context) {
        AuthManager auth = AuthManager.Companion.getInstance();
        if (auth.isAuthorized()) {
            QuaratraWiFiSDK.INSTANCE.setCredentials(context, System.getProperty("quaratra.sdk.username", ""),
                    System.getProperty("quaratra.sdk.password", ""));
            String code = auth.getGuestCode() != null ? auth.getGuestCode() : String.valueOf(auth.currentUser().getUserId());
            QuaratraWiFiSDK.INSTANCE.start(context, code, null);
        }
    }
}
