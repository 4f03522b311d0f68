/*
 * Tests email sign-in, social sign-in, sign-up, password recovery, guest sign-in by provider and
 * by phone, and a locked home entry that leads through sign-in. The screens call the local server
 * off the main thread and post back, so the helpers type into fields, click, and then poll the
 * main looper until the screen finishes or shows an error or toast. Screens started for a result
 * are mostly not run: the test reads the started intent from the shadow and delivers a result with
 * receiveResult. The phone dialog, the Google hub and the sign-in screen in the last test are the
 * exceptions. setUp resets the server, the auth state and the toasts, so each test starts signed
 * out with an empty request log.
 */
package com.zenvebex.agsm.ui.signin

import android.app.Activity
import android.content.Intent
import android.content.pm.Signature
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.google.android.material.textfield.TextInputLayout
import com.quaratra.additionallogins.fast.FastLoginActivity
import com.quaratra.additionallogins.spid.SPIDLoginActivity
import com.quaratra.comunediveronalogin.LoginComuneDiVeronaActivity
import com.quaratra.univerona.UniVeronaLoginActivity
import com.zenvebex.agsm.R
import com.zenvebex.agsm.auth.AuthManager
import com.quaratra.wifisdk.QuaratraWiFiSDK
import com.zenvebex.agsm.ui.common.activity.PhoneDialogActivity
import com.zenvebex.agsm.ui.main.MainActivity
import com.zenvebex.agsm.ui.settings.SettingsActivity
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SigninTest {

    @Before
    fun setUp() {
        LocalServer.start()
        LocalServer.reset()
        // An empty set block is what this file uses as the signed-out starting state. It is used
        // again between providers in later tests.
        AuthManager.getInstance().set { }
        ShadowToast.reset()
    }

    private fun <A : Activity> start(type: Class<A>, intent: Intent = Intent()): A =
        Robolectric.buildActivity(type, intent).setup().get()

    /** Idles the main looper until [done] (coroutines hop between IO and Main). */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        idle()
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.error(id: Int): CharSequence? = findViewById<TextInputLayout>(id).error
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()
    private fun string(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    /**
     * Toasts are reset first, so a toast from an earlier attempt cannot end the wait at once. The
     * wait stops at the first of four outcomes: the screen finishes, a toast appears, or either
     * field shows an error.
     */
    private fun signIn(activity: Activity, email: String, password: String) {
        ShadowToast.reset()
        activity.type(R.id.activity_signin_email_textinputedittext, email)
        activity.type(R.id.activity_signin_password_textinputedittext, password)
        activity.click(R.id.activity_signin_signin_button)
        waitFor { activity.isFinishing || toast() != null || activity.error(R.id.activity_signin_email_textinputlayout) != null ||
            activity.error(R.id.activity_signin_password_textinputlayout) != null }
    }

    @Test
    fun emailSignInChecksFieldsAndPassword() {
        val activity = start(SigninActivity::class.java)
        // An empty email fails on the device with the email error, before any request is sent.
        signIn(activity, "", "password123")
        assertEquals(string(R.string.error_signin_email), activity.error(R.id.activity_signin_email_textinputlayout))
        signIn(activity, "mario.rossi@example.com", "")
        // The earlier email error is cleared on the next submit, so only the password error
        // remains for an empty password.
        assertNull(activity.error(R.id.activity_signin_email_textinputlayout))
        assertEquals(string(R.string.error_signin_password), activity.error(R.id.activity_signin_password_textinputlayout))
        // A wrong password reaches the server. The rejection shows as a toast, and the screen
        // stays open with nobody signed in.
        signIn(activity, "mario.rossi@example.com", "sbagliata")
        assertEquals(string(R.string.error_signin_invalid_username), toast())
        assertFalse(activity.isFinishing || AuthManager.getInstance().isSignedIn())

        // The email is sent with surrounding spaces, and the stored user's email has none, so the
        // screen trims it before signing in.
        signIn(activity, " mario.rossi@example.com ", "password123")
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("mario.rossi@example.com", AuthManager.getInstance().currentUser()!!.email)
        assertTrue(AuthManager.getInstance().isSignedIn())
    }

    @Test
    fun facebookAndGoogleSignInGoThroughSso() {
        // The account set on LoginManager is what the Facebook button signs in with. The resulting
        // user's email is expected to start with "facebook.".
        LoginManager.setAccount("anna@facebook.example")
        val facebook = start(SigninActivity::class.java)
        facebook.click(R.id.activity_signin_facebook_button)
        waitFor { facebook.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(facebook).resultCode)
        assertTrue(AuthManager.getInstance().currentUser()!!.email.startsWith("facebook."))
        // The request log proves that the Facebook sign-in went through POST /api/v1/auth/login
        // with "network":"facebook" in its body.
        assertTrue(LocalServer.requests().any { it.startsWith("POST /api/v1/auth/login") && it.contains("\"network\":\"facebook\"") })

        // The state is cleared between the two providers, so the Google assertions cannot pass on
        // the Facebook user.
        AuthManager.getInstance().set { }
        GoogleSignIn.setAccount("anna@gmail.example")
        val google = start(SigninActivity::class.java)
        google.click(R.id.activity_signin_google_button)
        // The Google button starts SignInHubActivity for a result. The test builds that screen
        // from the same intent with create() only, then forwards its result code and intent back
        // to the sign-in screen.
        val hubIntent = shadowOf(google).nextStartedActivityForResult
        assertEquals(SignInHubActivity::class.java.name, hubIntent.intent.component!!.className)
        // The stand-in's hub screen answers at once; its result goes back to the sign-in screen.
        val hub = Robolectric.buildActivity(SignInHubActivity::class.java, hubIntent.intent).create().get()
        shadowOf(google).receiveResult(hubIntent.intent, shadowOf(hub).resultCode, shadowOf(hub).resultIntent)
        waitFor { google.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(google).resultCode)
        assertTrue(AuthManager.getInstance().currentUser()!!.email.startsWith("google."))
    }

    /** Fills and sends the form; waits until the screen closes or [shown] (the error expected) appears, and returns that. */
    private fun signUp(activity: Activity, first: String, last: String, email: String, pw: String, confirm: String, privacy: Boolean,
                       shown: () -> CharSequence? = { null }): CharSequence? {
        activity.type(R.id.activity_signup_firstname_textinputedittext, first)
        activity.type(R.id.activity_signup_lastname_textinputedittext, last)
        activity.type(R.id.activity_signup_email_textinputedittext, email)
        activity.type(R.id.activity_signup_password_textinputedittext, pw)
        activity.type(R.id.activity_signup_confirm_textinputedittext, confirm)
        activity.findViewById<CheckBox>(R.id.activity_signup_privacy_checkbox).isChecked = privacy
        activity.click(R.id.activity_signup_signup_button)
        // By default shown returns null, so for a valid form the wait ends only when the screen
        // finishes or after the 20 s limit.
        waitFor { activity.isFinishing || shown() != null }
        return shown()
    }

    @Test
    fun signUpValidatesEachFieldAndRefusesADuplicateEmail() {
        val a = start(SignupActivity::class.java)
        // layout(id) builds a lambda that reads that layout's error. It is passed as shown, so
        // each call waits for, and returns, the error expected for it.
        fun layout(id: Int) = { a.error(id) }
        assertEquals(string(R.string.error_signup_firstname), signUp(a, "", "Bianchi", "luca@example.com", "segreta123", "segreta123", true,
            layout(R.id.activity_signup_firstname_textinputlayout)))
        assertEquals(string(R.string.error_signup_lastname), signUp(a, "Luca", "", "luca@example.com", "segreta123", "segreta123", true,
            layout(R.id.activity_signup_lastname_textinputlayout)))
        assertEquals(string(R.string.error_signup_email), signUp(a, "Luca", "Bianchi", "luca@", "segreta123", "segreta123", true,
            layout(R.id.activity_signup_email_textinputlayout)))
        assertEquals(string(R.string.error_signup_password), signUp(a, "Luca", "Bianchi", "luca@example.com", "", "", true,
            layout(R.id.activity_signup_password_textinputlayout)))
        // The password is " abc1234 ": nine characters as typed and seven without its spaces. The
        // length error is expected for it, and it is set on the edit text itself rather than on
        // its layout.
        assertEquals(string(R.string.error_signup_password_length), signUp(a, "Luca", "Bianchi", "luca@example.com", " abc1234 ", " abc1234 ", true)
            { a.findViewById<TextView>(R.id.activity_signup_password_textinputedittext).error })
        assertEquals(string(R.string.error_signup_confirm), signUp(a, "Luca", "Bianchi", "luca@example.com", "segreta123", "segreta124", true,
            layout(R.id.activity_signup_confirm_textinputlayout)))
        // With the privacy box unchecked, the error is set on the CheckBox itself.
        assertEquals(string(R.string.error_signup_privacy), signUp(a, "Luca", "Bianchi", "luca@example.com", "segreta123", "segreta123", false)
            { a.findViewById<CheckBox>(R.id.activity_signup_privacy_checkbox).error })
        // None of the seven invalid forms reached the server: every check above ran on the device.
        assertFalse(LocalServer.requests().any { it.contains("/auth/signup") })

        // A valid form with an email the server already holds fails at the server. Its answer is
        // shown as the email layout's error, and the screen stays open.
        assertEquals(string(R.string.error_signup_duplicated_email), signUp(a, "Mario", "Rossi", "mario.rossi@example.com", "segreta123",
            "segreta123", true, layout(R.id.activity_signup_email_textinputlayout)))
        assertFalse(a.isFinishing)

        // Each call overwrites every field, so this last valid form succeeds regardless of the
        // earlier errors. It closes with RESULT_OK and signs in the new user.
        signUp(a, "Luca", "Bianchi", "luca@example.com", "segreta123", "segreta123", true)
        assertTrue(a.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertEquals("luca@example.com", AuthManager.getInstance().currentUser()!!.email)
    }

    @Test
    fun signUpOrAnotherSignInEndingOkClosesTheSignInScreen() {
        // The screen is started with SHOW_OTHER set, and the test later clicks the other-sign-in
        // button on it.
        val activity = start(SigninActivity::class.java, Intent().putExtra("SHOW_OTHER", true))
        activity.click(R.id.activity_signin_signup_button)
        val signup = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SignupActivity::class.java.name, signup.intent.component!!.className)
        // A cancelled sign-up leaves the sign-in screen open. An OK from the other-sign-in screen
        // then closes it with RESULT_OK too.
        shadowOf(activity).receiveResult(signup.intent, Activity.RESULT_CANCELED, null)
        assertFalse(activity.isFinishing)
        activity.click(R.id.activity_signin_other_button)
        val other = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SigninOtherActivity::class.java.name, other.intent.component!!.className)
        shadowOf(activity).receiveResult(other.intent, Activity.RESULT_OK, null)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun passwordRecoveryIsRequestedForAValidEmail() {
        val activity = start(RecoverActivity::class.java)
        // "mario.rossi@" has no domain. It fails locally with the same email error string the
        // sign-in screen uses, so a single idle is enough.
        activity.type(R.id.activity_recover_email_textinputedittext, "mario.rossi@")
        activity.click(R.id.activity_recover_send_button)
        idle()
        assertEquals(string(R.string.error_signin_email), activity.error(R.id.activity_recover_email_textinputlayout))
        // The trailing space is trimmed before sending. The request log must contain exactly the
        // trimmed JSON body.
        activity.type(R.id.activity_recover_email_textinputedittext, "mario.rossi@example.com ")
        activity.click(R.id.activity_recover_send_button)
        waitFor { activity.isFinishing }
        assertTrue(activity.isFinishing)
        assertEquals(string(R.string.activity_recover_request_sent), toast())
        assertTrue(LocalServer.requests().contains("POST /api/v1/users/password/create {\"email\":\"mario.rossi@example.com\"}"))
    }

    /** Clicks [button], checks the screen it opens, and feeds it [result]; returns the next started screen's intent. */
    private fun answer(activity: SigninOtherActivity, screen: Class<*>, result: Intent?, button: Int? = null): Intent {
        button?.let { activity.click(it) }
        idle()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(screen.name, started.intent.component!!.className)
        shadowOf(activity).receiveResult(started.intent, if (result == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, result)
        return started.intent
    }

    @Test
    fun guestSignInSendsEachProvidersCode() {
        // The test covers three providers. Each round clears the auth state and builds a new
        // screen, so one provider's sign-in cannot satisfy the next round.
        for ((button, screen, method) in listOf(
            Triple(R.id.activity_signin_other_univr_button, UniVeronaLoginActivity::class.java, "univr"),
            Triple(R.id.activity_signin_other_spid_button, SPIDLoginActivity::class.java, "spid"),
            Triple(R.id.activity_signin_other_verona_button, LoginComuneDiVeronaActivity::class.java, "verona"))) {
            AuthManager.getInstance().set { }
            val activity = start(SigninOtherActivity::class.java)
            // A cancelled provider screen leaves the guest screen open.
            answer(activity, screen, null, button)
            assertFalse(activity.isFinishing)
            // The "uniqueCode" extra is what the server receives as "code", together with
            // "network" set to the method. The method also becomes guestType.
            answer(activity, screen, Intent().putExtra("uniqueCode", "CODE-$method"), button)
            waitFor { activity.isFinishing }
            assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
            assertTrue(AuthManager.getInstance().isAuthorized())
            assertEquals(method, AuthManager.getInstance().guestType)
            assertTrue(LocalServer.requests().any { it.startsWith("POST /api/v1/auth/guest") && it.contains("\"code\":\"CODE-$method\"") && it.contains("\"network\":\"$method\"") })
        }
    }

    @Test
    fun phoneGuestSignInAsksTheNumberThenRunsFastLogin() {
        val app = RuntimeEnvironment.getApplication()
        // Armadillo keys the SDK's store with the APK signature, which a Robolectric install lacks.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0a0b0c"))
        val activity = start(SigninOtherActivity::class.java)
        activity.click(R.id.activity_signin_other_phone_button)
        idle()
        // peek leaves the intent in the queue, so the later answer() call still finds the dialog
        // as the next started screen.
        val dialogIntent = shadowOf(activity).peekNextStartedActivityForResult().intent
        assertEquals(PhoneDialogActivity::class.java.name, dialogIntent.component!!.className)
        val dialog = start(PhoneDialogActivity::class.java, dialogIntent)
        // Confirming with no number shows the invalid-number error on the edit text and keeps the
        // dialog open.
        dialog.click(R.id.activity_dialog_phone_confirm_button)
        assertEquals(string(R.string.field_error_invalid_phone_number),
            dialog.findViewById<EditText>(R.id.activity_dialog_phone_number_edittext).error)
        assertFalse(dialog.isFinishing)
        dialog.type(R.id.activity_dialog_phone_number_edittext, "3331234567")
        dialog.click(R.id.activity_dialog_phone_confirm_button)
        assertTrue(dialog.isFinishing)

        // The dialog's own result intent, carrying the number, is fed back. The guest screen then
        // starts FastLoginActivity by itself, so the next answer() needs no button.
        answer(activity, PhoneDialogActivity::class.java, shadowOf(dialog).resultIntent)
        val fast = answer(activity, FastLoginActivity::class.java, Intent().putExtra("uniqueId", "FAST-1"))
        // The fast-login intent carries the prefix "39" separately, the number unchanged, and a
        // callback URL ending in /verified.php.
        assertEquals("39", fast.getStringExtra("phonePrefix"))
        assertEquals("3331234567", fast.getStringExtra("phoneNumber"))
        assertTrue(fast.getStringExtra("callbackUrl")!!.endsWith("/verified.php"))
        waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("phone", AuthManager.getInstance().guestType)
        assertTrue(LocalServer.requests().any { it.contains("/auth/guest") && it.contains("\"code\":\"FAST-1\"") })
        // The guest's code starts the Wi-Fi SDK, which logs the device in with it.
        waitFor { LocalServer.isWifiOnline() }
        // Stops the SDK that the phone guest's sign-in started.
        QuaratraWiFiSDK.stop(app)
    }

    @Test
    fun lockedHomeEntryLeadsThroughSignInToItsScreen() {
        val app = RuntimeEnvironment.getApplication()
        // Armadillo (the Wi-Fi SDK's store) keys itself with the APK signature, which Robolectric lacks.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0a0b0c"))
        // Both preferences are true, so the home screen does not start the privacy alert or the
        // tutorial. The tutorial test shows that home starts the tutorial when only the privacy
        // flag is set.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("com.zenvebex.agsm.preference.PRIVACY_SHOWN", true)
            .putBoolean("com.zenvebex.agsm.preference.TUTORIAL_SHOWN", true).apply()
        val home = start(MainActivity::class.java)
        idle()
        home.window.decorView.apply {
            // A fixed 1080 by 4000 exact size lays out the drawer list, and RecyclerView has
            // children only for rows that were laid out.
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 4000)
        }
        val drawer = home.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.fragment_menu_recyclerview)
        (0 until drawer.childCount).map { drawer.getChildAt(it) as TextView }.single { it.text == "Impostazioni" }.performClick()
        // The locked entry first starts a screen for a result. Only after it answers RESULT_OK
        // does home start the sign-in screen.
        val alert = shadowOf(home).nextStartedActivityForResult
        shadowOf(home).receiveResult(alert.intent, Activity.RESULT_OK, null)
        val signinIntent = shadowOf(home).nextStartedActivityForResult.intent
        val signin = start(SigninActivity::class.java, signinIntent)
        signIn(signin, "mario.rossi@example.com", "password123")
        // The sign-in screen's real result is forwarded to home, which then opens
        // SettingsActivity.
        shadowOf(home).receiveResult(signinIntent, shadowOf(signin).resultCode, shadowOf(signin).resultIntent)
        assertEquals(SettingsActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        QuaratraWiFiSDK.stop(app)
    }
}
