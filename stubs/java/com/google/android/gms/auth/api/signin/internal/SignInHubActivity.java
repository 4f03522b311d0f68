// Stand-in for Google Sign-In's SignInHubActivity: opens nothing, and returns the sign-in result it was given at once.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class SignInHubActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        boolean signedIn = extras != null && extras.containsKey("idToken");
        setResult(signedIn ? RESULT_OK : RESULT_CANCELED, signedIn ? new Intent().putExtras(extras) : new Intent());
        finish();
    }
}
