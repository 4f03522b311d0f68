/*
 * Settings screen with a notification switch, a logout button and a privacy link. The switch state
 * is kept in this activity's private preferences and mirrored as a OneSignal tag. The user and
 * guest sections are shown from AuthManager's current state. Logout goes through a confirm dialog.
 * A coroutine then clears the auth state, waits on the Quaratra Wi-Fi SDK logout, stops the SDK
 * and closes the screen.
 */
package com.zenvebex.agsm.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import com.quaratra.wifisdk.QuaratraWiFiSDK
import com.zenvebex.agsm.R
import com.zenvebex.agsm.auth.AuthManager
import com.zenvebex.agsm.binding.SettingsBinding
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity
import com.zenvebex.agsm.ui.privacy.PrivacyActivity
import com.zenvebex.agsm.util.QuaratraCoroutines.awaitLogout
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import com.onesignal.OneSignal
import util.DialogUtils
import kotlinx.coroutines.launch

class SettingsActivity : BaseActivity() {

    private lateinit var binding: SettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        enableHomeUp()

        // The stored value is applied before the listener is attached, so restoring the switch
        // does not send or delete the tag again.
        binding.veronaMobilitaFlag.isChecked = getPreferences(Context.MODE_PRIVATE)
                .getBoolean("veronamobile_subscription", false)
        binding.veronaMobilitaFlag.setOnCheckedChangeListener { button, isChecked ->
                    onNotificationToggled(button, isChecked)
                }
        binding.logoutButton.setOnClickListener {
            onLogoutClicked(it)
        }

        binding.privacyButton.setOnClickListener {
            onPrivacyClicked(it)
        }

        // Both groups start hidden and each is shown on its own condition, so a signed-in profile
        // and a guest type can both appear, or neither.
        binding.guestGroup.visibility = View.GONE
        binding.userGroup.visibility = View.GONE

        val profile = AuthManager.getInstance().currentUser()
        if (profile != null) {
            binding.userGroup.visibility = View.VISIBLE
            binding.usernameTextView.text = profile.email
        }
        val guestType = AuthManager.getInstance().guestType
        if (guestType != null) {
            binding.guestGroup.visibility = View.VISIBLE
            binding.guestTypeTextView.text = guestType
        }
    }


    /**
     * Each toggle updates both the remote tag and the saved flag, so the switch matches the
     * subscription on the next launch.
     */
    private fun onNotificationToggled(button: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            OneSignal.sendTag("channel", "veronamobile")
        }
        else {
            OneSignal.deleteTag("channel")
        }
        // getPreferences uses a preferences file private to this activity, so other activities do
        // not see this flag through their own getPreferences call.
        getPreferences(Context.MODE_PRIVATE)
            .edit()
            .putBoolean("veronamobile_subscription", isChecked)
            .apply()
    }

    private fun onLogoutClicked(view: View) {
        DialogUtils.showConfirmDialog(this,
            "Attenzione",
            resources.getString(R.string.main_sure_to_logout),
            "Conferma",
            "Annulla"
        ) {
            // The dialog reports the user's choice as a Boolean, and only true leads to logout.
            onLogoutConfirmed(it)
        }
    }

    private fun onLogoutConfirmed(confirmed: Boolean) {
        if (confirmed) {
            doLogout()
        }
    }

    private fun onPrivacyClicked(view: View) {
        val intent = Intent(this, PrivacyActivity::class.java)
        startActivity(intent)
    }


    /**
     * The steps run one after another in one coroutine: auth state is reset first, then the SDK
     * logout is awaited, then the SDK is stopped and the activity finishes.
     */
    private fun doLogout() = launch {

        AuthManager.getInstance().set { }

        // The coroutine's continuation is handed to awaitLogout. If that call returns a value
        // instead of the suspension marker, the coroutine goes on at once. Otherwise it waits
        // until the continuation is resumed.
        suspendCoroutineUninterceptedOrReturn<Boolean> {
            awaitLogout(QuaratraWiFiSDK, applicationContext, it)
        }
        // The SDK is stopped only after the logout wait, and finish then closes the screen.
        QuaratraWiFiSDK.stop(applicationContext)

        finish()
    }

    companion object
}
