// Stand-in for Google Sign-In: signs in the account set with setAccount, giving it an ID token for the client's server client ID.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The sign-in intent opens {@code SignInHubActivity}, which answers at once with the account set
 * here (or cancels, status 12501, when none is set). The ID token is an unsigned JWT
 * ("alg":"none") whose payload holds iss, aud (the server client ID), sub, email, iat and exp, so
 * a backend stand-in can read who signed in.
 */
public final class GoogleSignIn {
    static final String EXTRA_ID_TOKEN = "idToken";
    private static final int SIGN_IN_CANCELLED = 12501;
    private static final int INTERNAL_ERROR = 8;
    private static String accountEmail;

    private GoogleSignIn() {
    }

    /** Stand-in hook for tests and start commands: the Google account on the device, or null for none. */
    public static synchronized void setAccount(String email) {
        accountEmail = email;
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null) return Tasks.forException(new ApiException(new Status(INTERNAL_ERROR, null)));
        if (!data.hasExtra(EXTRA_ID_TOKEN)) {
            return Tasks.forException(new ApiException(new Status(SIGN_IN_CANCELLED, "Sign in action cancelled")));
        }
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_ID_TOKEN)));
    }

    /** The result extras for a sign-in with these options, or null when no account is set. */
    static synchronized Intent signIn(GoogleSignInOptions options) {
        if (accountEmail == null) return null;
        String idToken = null;
        if (options.serverClientId != null) {
            long now = System.currentTimeMillis() / 1000;
            try {
                JSONObject claims = new JSONObject()
                    .put("iss", "https://accounts.google.com")
                    .put("aud", options.serverClientId)
                    .put("sub", Long.toString(accountEmail.toLowerCase().hashCode() & 0xffffffffL))
                    .put("email", accountEmail)
                    .put("email_verified", true)
                    .put("iat", now)
                    .put("exp", now + 3600);
                idToken = base64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64(claims.toString()) + ".";
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return new Intent().putExtra(EXTRA_ID_TOKEN, idToken);
    }

    private static String base64(String text) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }
}
