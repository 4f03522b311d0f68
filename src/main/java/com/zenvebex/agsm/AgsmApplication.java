package com.zenvebex.agsm;

import android.app.Application;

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
    }
}
