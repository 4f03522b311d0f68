/*
 * Shows a sign-in screen that offers email and password, Facebook and Google, and every successful
 * path ends in finishWithAuth, which saves the user and token, starts the Wi-Fi SDK and returns
 * RESULT_OK to the caller. onCreate wires the buttons, sets the loader views and registers the
 * Facebook callback. Sign-in results come back through onActivityResult, which passes every result
 * to the Facebook callback manager and then matches request codes. Code 100 carries the Google
 * account. Codes 200 and 300 come from the sign-up and other sign-in screens, and an OK from
 * either closes this screen with OK too.
 */
package com.zenvebex.agsm.ui.signin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.Toast
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.zenvebex.agsm.AgsmApplication
import com.zenvebex.agsm.R
import com.zenvebex.agsm.auth.AuthManager
import com.zenvebex.agsm.binding.SignInBinding
import com.zenvebex.agsm.profile.UserProfile
import com.zenvebex.agsm.remote.api.ApiClient
import com.zenvebex.agsm.remote.api.ApiClient.SignInResult
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity
import com.zenvebex.agsm.util.MiscUtils.runOrNull
import kotlinx.coroutines.launch

/**
 * Sign in screen
 */
class SigninActivity : BaseActivity() {

    /**
     * Collects Facebook login results: onActivityResult forwards every activity result here, and
     * onCreate registers facebookCallback on it.
     */
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()
    /**
     * Only a successful, non-null login result goes on to the server exchange. Cancel and error
     * just show a toast.
     */
    private val facebookCallback: FacebookCallback<LoginResult> = object : FacebookCallback<LoginResult> {
        override fun onCancel() {
            Toast.makeText(
                this@SigninActivity,
                "Facebook Sign In Cancelled",
                Toast.LENGTH_SHORT
            ).show()
        }

        override fun onError(error: FacebookException?) {
            Toast.makeText(this@SigninActivity, error?.localizedMessage, Toast.LENGTH_SHORT).show()
        }

        override fun onSuccess(loginResult: LoginResult?) {
            if (loginResult != null) {
                handleFacebookAuth(loginResult)
            }
        }
    }

    private lateinit var binding: SignInBinding

    companion object {

        /**
         * The caller gets RESULT_OK under requestCode once any sign-in path succeeds. showOther is
         * read in onCreate to decide whether the other-sign-in button is visible.
         */
        fun start(activity: Activity, requestCode: Int, showOther: Boolean = false) {
            val intent = Intent(activity, SigninActivity::class.java)
            intent.putExtra("SHOW_OTHER", showOther)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    private fun loginWithFacebook() {
        // Clears the current Facebook login before requesting a new one with the email permission.
        LoginManager.getInstance().logOut()
        LoginManager.getInstance().logInWithReadPermissions(this, listOf("email"))
    }

    private fun startGoogleSignIn() {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()

        val googleSignInClient = GoogleSignIn.getClient(this, gso)
        val signInIntent = googleSignInClient.signInIntent

        // Request code 100 is matched in onActivityResult to read the chosen Google account.
        startActivityForResult(signInIntent, 100)
    }

    //region Listeners

    private fun onSigninClicked(view: View) = signin()

    private fun onRecoverClicked(view: View) = openRecover()

    private fun onSignupClicked(view: View) = openSignup()

    private fun onFacebookClicked(v: View) {
        loginWithFacebook()
    }

    private fun onGoogleClicked(v: View) = startGoogleSignIn()

    private fun onOtherClicked(v: View) = openOtherSignin()

    private fun handleFacebookAuth(result: LoginResult) = launch {
        // When result.accessToken is null, no request is made and nothing is shown.
        result.accessToken?.let { token ->
            loader.load {
                val fbToken = token.token
                // Every result other than Success, unauthorized included, shows the same generic
                // error.
                when (val loginResult = ApiClient.sso("facebook", fbToken)) {
                    is SignInResult.Success -> finishWithAuth(
                        loginResult.user,
                        loginResult.accessToken
                    )
                    else ->
                        Toast.makeText(
                            this@SigninActivity,
                            R.string.error_signin_generic,
                            Toast.LENGTH_SHORT
                        ).show()
                }
            }
        }
    }

    private fun handleGoogleAuth(account: GoogleSignInAccount) = launch {
        loader.load {
            // A missing ID token is sent as an empty string rather than skipping the request.
            val automaticallyGeneratedIdToken = account.idToken ?: ""
            // Only SignInFailure shows a toast here. Any other non-success result ends silently,
            // unlike the Facebook path.
            when (val result = ApiClient.sso("google", automaticallyGeneratedIdToken)) {
                is SignInResult.Success -> finishWithAuth(
                    result.user,
                    result.accessToken
                )
                is SignInResult.SignInFailure -> Toast.makeText(
                    this@SigninActivity,
                    R.string.error_signin_generic,
                    Toast.LENGTH_SHORT
                ).show()
                else -> {}
            }
        }
    }

    private fun finishWithAuth(user: UserProfile, token: String) {
        // User and token are written in one edit block before the Wi-Fi SDK is started.
        AuthManager.getInstance().edit {
            setUser(user)
            setAccessToken(token)
        }
        AgsmApplication.startWifiSdk(applicationContext)
        // RESULT_OK is what the activity that called start checks for success.
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun openOtherSignin() {
        val intent = Intent(this, SigninOtherActivity::class.java)
        // Request code 300 is matched in onActivityResult, so an OK from that screen closes this
        // one.
        startActivityForResult(intent, 300)
    }

    private fun openSignup() {
        val intent = Intent(this, SignupActivity::class.java)
        // Request code 200 is matched in onActivityResult, so a finished sign-up closes this
        // screen with OK.
        startActivityForResult(intent, 200)
    }

    private fun openRecover() {
        val intent = Intent(this, RecoverActivity::class.java)
        // Started without a result, so recovering a password never closes this screen.
        startActivity(intent)
    }

    private fun signin() = launch {
        val email = binding.emailEditText.text.toString().trim()
        val password = binding.passwordEditText.text.toString().trim()

        // Clears the errors from the previous attempt so that only the field failing now is
        // marked.
        binding.emailLayout.error = null
        binding.passwordLayout.error = null

        // Check email validity
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            binding.emailLayout.error = getString(R.string.error_signin_email)
            // Validation stops at the first failing field. An invalid email with an empty password
            // shows only the email error.
            return@launch
        }

        // Check password not empty
        if (password.isEmpty()) {
            binding.passwordLayout.error = getString(R.string.error_signin_password)
            return@launch
        }

        loader.load {
            // Each of the three result kinds gets its own outcome: finish, generic error, or
            // invalid-username error.
            when (val result = ApiClient.signin(email, password)) {
                is SignInResult.Success -> finishWithAuth(result.user, result.accessToken)
                is SignInResult.SignInFailure -> Toast.makeText(
                    this@SigninActivity,
                    R.string.error_signin_generic,
                    Toast.LENGTH_SHORT
                ).show()
                is SignInResult.SignInUnauthorized -> Toast.makeText(
                    this@SigninActivity,
                    R.string.error_signin_invalid_username,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }
    // endregion

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded for every request code, because the Facebook SDK uses its own codes that the
        // when below does not match.
        callbackManager.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            100 -> {
                val task = GoogleSignIn.getSignedInAccountFromIntent(data)
                // Google auth runs only when this yields a non-null account. Otherwise nothing is
                // shown.
                runOrNull { task.getResult(ApiException::class.java) }?.let { account ->
                    handleGoogleAuth(account)
                }
            }
            200, 300 -> {
                // A cancelled sign-up or other sign-in leaves this screen open.
                if (resultCode == Activity.RESULT_OK) {
                    // setResult to parent
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SignInBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Must be set before any listener calls loader.load.
        loader.setViews(binding.scrollView, binding.loaderView)

        binding.signinButton.setOnClickListener(this::onSigninClicked)
        binding.recoverButton.setOnClickListener(this::onRecoverClicked)
        binding.signupButton.setOnClickListener(this::onSignupClicked)
        binding.facebookButton.setOnClickListener(this::onFacebookClicked)
        binding.googleButton.setOnClickListener(this::onGoogleClicked)

        binding.otherButton.setOnClickListener(this::onOtherClicked)
        // A missing extra defaults to false, which hides the button.
        binding.otherButton.visibility = if (!intent.getBooleanExtra("SHOW_OTHER", false)) {
            View.GONE
        } else {
            View.VISIBLE
        }

        checkWiFiUnlock()

        // Registered in onCreate so the callback is in place before any Facebook login result is
        // forwarded.
        LoginManager.getInstance().registerCallback(callbackManager, facebookCallback)
    }
}
