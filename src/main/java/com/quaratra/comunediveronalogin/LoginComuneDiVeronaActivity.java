/*
 * Shows a native username and password form and checks the credentials against a remote service on
 * a background task. The click handler starts LoginTask. Its doInBackground builds a GET address
 * with both values encoded in the query, reads the whole response with fetchText and parses it as
 * JSON into LoginResponse with Gson. onPostExecute returns uniqueCode and expireDate to the caller
 * only for a "FOUND" status; any other outcome shows a toast and keeps the form open.
 */
package com.quaratra.comunediveronalogin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

import java.net.HttpURLConnection;

public class LoginComuneDiVeronaActivity extends androidx.appcompat.app.AppCompatActivity {

  private EditText usernameField = null;
  private EditText passwordField = null;

  /**
   * Holds the activity so the task and listeners can show toasts and the progress dialog.
   */
  private Context context = null;


  /**
   * Returns the body with line breaks removed, or null on any exception. For HTTP 400 and above,
   * getInputStream throws, so error statuses also give null. Redirects are not followed.
   * Connecting and reading each wait up to 40 seconds.
   */
  private String fetchText(String stringURL) {
    String result = null;
    try {
      URL url = new URL(stringURL);

      // getPort is -1 when the address names no explicit port.
      Log.d("ComuneDiVeronaLogin", "ComuneDiVeronaLoginTask -> Port:" + url.getPort());

      HttpURLConnection conn = (HttpURLConnection) url.openConnection();
      conn.setRequestMethod("GET");
      conn.setReadTimeout(40000);
      conn.setConnectTimeout(40000);
      conn.setInstanceFollowRedirects(false);
      conn.setRequestProperty("Connection", "Close");
      conn.connect();

      BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
      StringBuilder sb = new StringBuilder();
      String line;
      while ((line = in.readLine()) != null) sb.append(line);
      in.close();
      conn.disconnect();

      result = sb.toString();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return result;
  }


  /**
   * A non-null code gives RESULT_OK with both extras; a null one gives RESULT_CANCELED.
   */
  private void finishWithResult(String uniqueCode, String expireDate) {
    if (uniqueCode != null) {
      Intent intent = new Intent();
      intent.putExtra("uniqueCode", uniqueCode);
      intent.putExtra("expireDate", expireDate);
      setResult(Activity.RESULT_OK, intent);
    } else {
      setResult(Activity.RESULT_CANCELED, new Intent());
    }
    finish();
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(LoginLayoutIds.layout);

    Toolbar toolbar = findViewById(LoginViewIds.toolbar);
    setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setTitle("Comune Di Verona Login");
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    context = this;
    usernameField = findViewById(LoginViewIds.usernameField);
    passwordField = findViewById(LoginViewIds.passwordField);
    Button loginButton = findViewById(LoginViewIds.loginButton);
    loginButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Both fields must hold at least one character; otherwise no request is sent.
        if (usernameField != null && passwordField != null
                && usernameField.getText() != null && passwordField.getText() != null
                && usernameField.getText().toString().length() > 0 && passwordField.getText().toString().length() > 0) {
          String username = usernameField.getText().toString();
          String password = passwordField.getText().toString();
          new LoginTask().execute(username, password);
        } else {
          Toast.makeText(context, "Login Error", Toast.LENGTH_LONG).show();
        }
      }
    });
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }


  /**
   * The AsyncTask takes username and password in that order, and yields null on any failure.
   */
  private class LoginTask extends AsyncTask<String, Integer, LoginResponse> {
    private ProgressDialog progressDialog = null;

    @Override
    protected LoginResponse doInBackground(String... params) {
      LoginResponse result = null;
      try {
        // Any count other than two skips the request and returns null.
        if (params.length == 2) {
          Log.d("ComuneDiVeronaLogin", "ComuneDiVeronaLoginTask -> Starting Login Procedure ...");

          String username = params[0];
          String password = params[1];

          // URLEncoder turns spaces into '+' and escapes '&' and '='. Example: user "a b" becomes
          // "?user=a+b&pwd=...".
          String postData = "?user=" + URLEncoder.encode(username, "UTF-8") + "&pwd=" + URLEncoder.encode(password, "UTF-8");
          // The base address comes from the "comune.login.url" system property, or from the
          // built-in default when the property is unset.
          String url = System.getProperty("comune.login.url", "https://auth.example:7476") + "/checkservice/zbvr.php" + postData;
          String response = fetchText(url);

          // A malformed body makes Gson throw; the catch below then leaves result null.
          if (response != null) {
            com.google.gson.Gson gson = new com.google.gson.Gson();
            result = gson.fromJson(response, LoginResponse.class);
          }
        } else {
          Log.e("ComuneDiVeronaLogin", "ComuneDiVeronaLoginTask -> Parameters Error: " + params.length + "/2");
        }
      } catch (Exception ex) {
        ex.printStackTrace();
        Log.e("ComuneDiVeronaLogin", "ComuneDiVeronaLoginTask -> doInBackground Exception:" + ex.getLocalizedMessage());
      }
      return result;
    }


    @Override
    protected void onPreExecute() {
      // An indeterminate dialog opens on the main thread before the request starts, and
      // onPostExecute dismisses it.
      progressDialog = ProgressDialog.show(context, "Login", "wait ...", true);
    }


    @Override
    protected void onPostExecute(LoginResponse result) {
      progressDialog.dismiss();
      // The status must be exactly "FOUND", and both the code and the expiry date must be present;
      // otherwise the user can retry.
      if (result != null && result.getStatus() != null && result.getStatus().equals("FOUND") && result.getUniqueCode() != null && result.getExpireDate() != null) {
        finishWithResult(result.getUniqueCode(), result.getExpireDate());
      } else {
        Toast.makeText(context, "Login Error", Toast.LENGTH_LONG).show();
      }
    }
  }
}
