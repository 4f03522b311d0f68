/*
 * Runs the sign-up screen: it collects the user's name, email, password and privacy consent,
 * checks them locally, and sends them to ApiClient.signup. Validation and the network call happen
 * inside a coroutine that signup launches, and the request runs inside loader.load so the loading
 * view shows while it is in flight. On success the returned user and access token are stored in
 * AuthManager, the Wi-Fi SDK is started, and the activity finishes with RESULT_OK. The loader must
 * be given its views in onCreate before any sign-up attempt uses it.
 */
package com.zenvebex.agsm.ui.signin

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.Toast
import com.zenvebex.agsm.AgsmApplication
import com.zenvebex.agsm.R
import com.zenvebex.agsm.auth.AuthManager
import com.zenvebex.agsm.binding.ActivitySignupBinding
import com.zenvebex.agsm.remote.api.ApiClient
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Locale

class SignupActivity : BaseActivity() {
    private lateinit var binding: ActivitySignupBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySignupBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // handles loading view
        loader.setViews(binding.scrollView, binding.loaderView)

        // handles click listeners
        binding.signupButton.setOnClickListener { onSignupClick(it) }
        binding.privacyButton.setOnClickListener { onPrivacyClick(it) }

        checkWiFiUnlock()
    }

    private fun onPrivacyClick(view: View) {
        // open the privacy policy
        val intent = if (Locale.getDefault().language == "it")
            Intent(Intent.ACTION_VIEW, Uri.parse("https://city-guide.example/privacy-android.html"))
        else
            Intent(Intent.ACTION_VIEW, Uri.parse("https://city-guide.example/en/privacy-android.html"))
        startActivity(intent)
    }

    private fun onSignupClick(view: View) {
        signup()
    }

    /**
     * Every field, including both passwords, is trimmed before it is checked or sent, so "
     * secret12 " is sent as "secret12".
     */
    private fun signup(): Job = launch {
        val firstName       = binding.firstNameEditText.text.toString().trim()
        val lastName        = binding.lastNameEditText.text.toString().trim()
        val email           = binding.emailEditText.text.toString().trim()
        val password        = binding.passwordEditText.text.toString().trim()
        val confirmPassword = binding.confirmEditText.text.toString().trim()

        // reset errors to null (each check will create a new error)
        binding.firstNameLayout.error = null
        binding.lastNameLayout.error = null
        binding.emailLayout.error = null
        binding.passwordLayout.error = null
        binding.confirmLayout.error = null

        // basic checks
        if (firstName.isEmpty())
            binding.firstNameLayout.error = getString(R.string.error_signup_firstname)
        else if (lastName.isEmpty())
            binding.lastNameLayout.error = getString(R.string.error_signup_lastname)
        else if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches())
            binding.emailLayout.error = getString(R.string.error_signup_email)
        else if (password.isEmpty())
            binding.passwordLayout.error = getString(R.string.error_signup_password)
        else if (password.length < 8)
            binding.passwordEditText.error = getString(R.string.error_signup_password_length)
        else if (password != confirmPassword)
            binding.confirmLayout.error = getString(R.string.error_signup_confirm)
        else if (!binding.privacyCheckBox.isChecked)
            binding.privacyCheckBox.error = getString(R.string.error_signup_privacy)
        else {
            // if we reach this point then we can try to actually signup
            val params = mapOf(
                "first_name"            to firstName,
                "last_name"             to lastName,
                "email"                 to email,
                "password"              to password,
                "password_confirmation" to confirmPassword,
                "os_type"               to "android",
                "os_version"            to "${Build.VERSION.SDK_INT}"
            )

            // the following block runs and shows the loading view meanwhile
            loader.load {
                // Each result type is handled separately: only Success changes state or closes the
                // screen, while Failure and Error leave the form open for another attempt.
                when (val result = ApiClient.signup(params)) {
                    is ApiClient.SignUpResult.Success -> {
                        // update the singleton with user data
                        AuthManager.getInstance().set {
                            setUser(result.user)
                            setAccessToken(result.accessToken)
                        }
                        // The Wi-Fi SDK is started only after the user and token have been stored.
                        AgsmApplication.startWifiSdk(applicationContext)

                        // tell the calling activity that the signup succeeded
                        setResult(RESULT_OK)
                        finish()
                    }

                    is ApiClient.SignUpResult.Failure -> {
                        // check if the email is duplicated or any other error
                        if (result.messages.contains("email_not_unique"))
                            binding.emailLayout.error = getString(R.string.error_signup_duplicated_email)
                        else
                            Toast.makeText(this@SignupActivity, R.string.error_signup_generic, Toast.LENGTH_SHORT).show()
                    }

                    is ApiClient.SignUpResult.Error -> {
                        Toast.makeText(this@SignupActivity, R.string.error_signup_generic, Toast.LENGTH_SHORT).show()
                    }

                    else -> {
                        // do nothing
                    }
                }
            }
        }
    }
}
