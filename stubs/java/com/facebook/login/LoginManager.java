// Stand-in for the Facebook SDK's LoginManager: logs in the account set with setAccount, without opening Facebook.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collection;

/**
 * A login answers the registered callback on the main looper: onSuccess with a token for the
 * account set, or onCancel when none is. The access token is an unsigned JWT-shaped string
 * ("alg":"none") whose payload holds iss "facebook", sub (user id), email, scope and iat, so a
 * backend stand-in can read who logged in.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private static String accountEmail;

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Stand-in hook for tests and start commands: the Facebook account that logs in, or null for none. */
    public static synchronized void setAccount(String email) {
        accountEmail = email;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logOut() {
        // The stand-in keeps no session between logins, so there is nothing to clear.
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String email;
        synchronized (LoginManager.class) {
            email = accountEmail;
        }
        AccessToken token = email == null ? null : new AccessToken(token(email, permissions));
        new Handler(Looper.getMainLooper()).post(() -> {
            FacebookCallback<LoginResult> target = callback;
            if (target == null || activity.isDestroyed()) return;
            if (token == null) target.onCancel();
            else target.onSuccess(new LoginResult(token));
        });
    }

    private static String token(String email, Collection<String> permissions) {
        try {
            JSONObject claims = new JSONObject()
                .put("iss", "facebook")
                .put("sub", Long.toString(email.toLowerCase().hashCode() & 0xffffffffL))
                .put("email", email)
                .put("scope", new JSONArray(permissions))
                .put("iat", System.currentTimeMillis() / 1000);
            Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
            return b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
