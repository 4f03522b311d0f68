/*
 * Offers other ways to sign in: university, SPID, municipality and phone. Each opens another
 * activity for a result, and onActivityResult routes the reply by request code. The phone route
 * takes two steps: PhoneDialogActivity returns a country code and number, which are forwarded as
 * extras to FastLoginActivity. Every route ends in signinWithCode, which asks ApiClient.guest to
 * accept an identifier with a method tag. On success it stores both in AuthManager, starts the
 * Wi-Fi SDK and finishes with RESULT_OK.
 */
package com.zenvebex.agsm.ui.signin

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.widget.Toast
import com.quaratra.additionallogins.fast.FastLoginActivity
import com.quaratra.additionallogins.spid.SPIDLoginActivity
import com.quaratra.comunediveronalogin.LoginComuneDiVeronaActivity
import com.quaratra.univerona.UniVeronaLoginActivity
import com.zenvebex.agsm.AgsmApplication
import com.zenvebex.agsm.R
import com.zenvebex.agsm.auth.AuthManager
import com.zenvebex.agsm.binding.SignInOtherBinding
import com.zenvebex.agsm.remote.api.ApiClient
import com.zenvebex.agsm.ui.common.activity.PhoneDialogActivity
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity
import kotlinx.coroutines.launch
import java.io.Serializable

class SigninOtherActivity : BaseActivity() {
    private lateinit var binding: SignInOtherBinding

    companion object {
        /**
         * These are request codes passed to startActivityForResult; distinct values let
         * onActivityResult tell which child activity replied.
         */
        private const val RESULT_SPID = 101
        private const val RESULT_UNIVR = 102
        private const val RESULT_COMUNEDIVERONA = 103
        private const val RESULT_FAST_LOGIN_PHONE_INPUT = 104
        private const val RESULT_FAST_LOGIN_WEBVIEW = 105
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SignInOtherBinding.inflate(layoutInflater)
        setContentView(binding.root)

        loader.setViews(binding.scrollView, binding.loaderView)
        binding.univrButton.setOnClickListener { launchUnivr() }
        binding.spidButton.setOnClickListener { launchSpid() }
        binding.veronaButton.setOnClickListener { launchComuneDiVerona() }
        binding.phoneButton.setOnClickListener { launchPhoneDialog() }

        checkWiFiUnlock()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled replies and replies without data are dropped silently, leaving the user here
        // to pick another method.
        if (resultCode != Activity.RESULT_OK || data == null) return

        when (requestCode) {
            RESULT_SPID -> handleSpidResult(data)
            RESULT_UNIVR -> handleUnivrResult(data)
            RESULT_COMUNEDIVERONA -> handleVeronaResult(data)
            // The phone dialog's reply does not sign in; it only starts the second, web-based
            // step.
            RESULT_FAST_LOGIN_PHONE_INPUT -> launchFastLogin(data)
            RESULT_FAST_LOGIN_WEBVIEW -> handleFastLoginResult(data)
        }
    }

    private fun handleVeronaResult(data: Intent) {
        // If the "uniqueCode" extra is missing, no request is made and no message is shown.
        data.getStringExtra("uniqueCode")?.let { signinWithCode(it, "verona") }
    }

    private fun handleUnivrResult(data: Intent) {
        data.getStringExtra("uniqueCode")?.let { signinWithCode(it, "univr") }
    }

    private fun handleSpidResult(data: Intent) {
        data.getStringExtra("uniqueCode")?.let { signinWithCode(it, "spid") }
    }

    private fun handleFastLoginResult(data: Intent) {
        // Fast login returns its identifier under "uniqueId" rather than "uniqueCode", and it is
        // tagged with the method "phone".
        data.getStringExtra("uniqueId")?.let { signinWithCode(it, "phone") }
    }

    /**
     * For example, a university reply carrying "abc" becomes ApiClient.guest("abc", "univr"), and
     * that same pair is what gets stored on success.
     */
    private fun signinWithCode(code: String, method: String) = launch {
        val result = ApiClient.guest(code, method)

        if (result) {
            // Credentials are saved only after the server accepts them; a false result shows a
            // generic error toast and keeps this screen open.
            AuthManager.getInstance().set {
                this.method = method
                this.code = code
            }
            AgsmApplication.startWifiSdk(applicationContext)

            // RESULT_OK tells the activity that opened this one that sign-in succeeded.
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            Toast.makeText(
                this@SigninOtherActivity,
                R.string.error_signin_generic,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun launchComuneDiVerona() {
        startActivityForResult(
            Intent(
                this,
                LoginComuneDiVeronaActivity::class.java
            ),
            RESULT_COMUNEDIVERONA
        )
    }

    private fun launchUnivr() = launch {
        startActivityForResult(
            Intent(
                this@SigninOtherActivity,
                UniVeronaLoginActivity::class.java
            ),
            RESULT_UNIVR
        )
    }

    private fun launchSpid() = launch {
        startActivityForResult(
            Intent(this@SigninOtherActivity, SPIDLoginActivity::class.java)
                .putExtras(mapOf("targetUrl" to "https://wifi.municipality.example/spidwifi/mobile.php")),
            RESULT_SPID
        )
    }

    private fun launchPhoneDialog() = launch {
        startActivityForResult(
            Intent(
                this@SigninOtherActivity,
                PhoneDialogActivity::class.java
            ), RESULT_FAST_LOGIN_PHONE_INPUT
        )
    }

    private fun launchFastLogin(data: Intent) {
        // Either value may be null; such entries reach putExtras' null branch, so the key is still
        // present in FastLoginActivity's intent.
        val prefix = data.getStringExtra("country_code")
        val number = data.getStringExtra("phone_number")

        // The login page and its verification callback address go together with the phone parts
        // the dialog returned.
        val extras = mapOf(
            "targetUrl" to "https://provisioning.hotspot.example/fast-login-mobile/app/access.php",
            "callbackUrl" to "https://provisioning.hotspot.example/fast-login-mobile/app/verified.php",
            "phonePrefix" to prefix,
            "phoneNumber" to number,
        )

        startActivityForResult(
            Intent(
                this,
                FastLoginActivity::class.java
            ).putExtras(extras), RESULT_FAST_LOGIN_WEBVIEW
        )
    }

    // Copies each value of a supported type into the intent's extras; other types are skipped.
    private fun Intent.putExtras(extras: Map<String, Any?>): Intent {
        // Branch order matters because a value takes the first type it matches. String comes
        // before CharSequence and Serializable, and Bundle before Parcelable, so each uses its own
        // overload. Primitive arrays are matched before the Serializable branch catches them.
        for ((key, value) in extras) {
            when (value) {
                is Int -> putExtra(key, value)
                is Long -> putExtra(key, value)
                is Float -> putExtra(key, value)
                is Boolean -> putExtra(key, value)
                is Byte -> putExtra(key, value)
                is Short -> putExtra(key, value)
                is Double -> putExtra(key, value)
                is String -> putExtra(key, value)
                is CharSequence -> putExtra(key, value)
                is Char -> putExtra(key, value)
                is Bundle -> putExtra(key, value)
                is BooleanArray -> putExtra(key, value)
                is ByteArray -> putExtra(key, value)
                is ShortArray -> putExtra(key, value)
                is CharArray -> putExtra(key, value)
                is IntArray -> putExtra(key, value)
                is LongArray -> putExtra(key, value)
                is FloatArray -> putExtra(key, value)
                is DoubleArray -> putExtra(key, value)
                is Parcelable -> putExtra(key, value)
                is Serializable -> putExtra(key, value)
                is Array<*> -> if (value.isArrayOf<CharSequence>() || value.isArrayOf<Parcelable>() || value.isArrayOf<String>()) {
                    putExtra(key, value as Serializable)
                }
                // A null value still writes the key with a null Serializable, so the receiver sees
                // the key but reads no value.
                null -> putExtra(key, null as Serializable?)
            }
        }
        return this
    }
}
