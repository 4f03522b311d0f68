/*
 * Hosts the home screen: a navigation drawer whose menu choices open feature screens, a welcome
 * line and a Wi-Fi status line. Wi-Fi, Settings, Charging and MuoVERsi first check sign-in through
 * AuthManager. When the user is not signed in, each shows a lock dialog for a feature-specific
 * request code, then the sign-in screen with a second code, and onActivityResult reopens the
 * feature only if sign-in returns RESULT_OK. The Wi-Fi status is recomputed on every onStart and
 * on every SDK status broadcast while the activity is started. First-run privacy, tutorial and
 * charging-guide screens are tracked with flags in the default SharedPreferences.
 */
package com.zenvebex.agsm.ui.main

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.quaratra.wifisdk.QuaratraConnectivityStatus
import com.quaratra.wifisdk.QuaratraWiFiSDK
import com.zenvebex.agsm.R
import com.zenvebex.agsm.auth.AuthManager
import com.zenvebex.agsm.binding.ActivityMainBinding
import com.zenvebex.agsm.ui.charging.ChargingGuideActivity
import com.zenvebex.agsm.ui.charging.ChargingMenuActivity
import com.zenvebex.agsm.ui.common.activity.DialogActivity
import com.zenvebex.agsm.ui.common.activity.WebViewActivity
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity
import com.zenvebex.agsm.ui.events.EventsActivity
import com.zenvebex.agsm.ui.journeys.JourneysActivity
import com.zenvebex.agsm.ui.manifesto.ManifestoActivity
import com.zenvebex.agsm.ui.mobility.MobilityActivity
import com.zenvebex.agsm.ui.muoversi.MuoVERsiActivity
import com.zenvebex.agsm.ui.privacy.PrivacyAlertActivity
import com.zenvebex.agsm.ui.settings.SettingsActivity
import com.zenvebex.agsm.ui.signin.SigninActivity
import com.zenvebex.agsm.ui.survey.SurveyActivity
import com.zenvebex.agsm.ui.tutorial.TutorialActivity
import com.zenvebex.agsm.ui.tutorial.TutorialItem
import com.zenvebex.agsm.ui.wifi.WifiActivity
import com.zenvebex.agsm.util.QuaratraCoroutines
import com.zenvebex.agsm.util.MiscUtils
import com.zenvebex.agsm.util.SdkResultAwaiter
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MainActivity :
  BaseActivity(),
  MenuFragment.MenuFragmentListener,
  MainFragment.MainFragmentListener {
  /**
   * Inflated in onCreate; every later method reads views through it, so none may run before
   * onCreate.
   */
  private lateinit var binding: ActivityMainBinding

  /**
   * Looked up from the layout in onCreate and asked to rebuild its items on each onStart and after
   * logout, so the menu matches the current sign-in state.
   */
  private var menuFragment: MenuFragment? = null

  /**
   * Any broadcast it receives, whatever its content, triggers a full Wi-Fi status recomputation;
   * it is registered only between onStart and onStop.
   */
  private val statusReceiver =
    MiscUtils.broadcastReceiverOf { _, _ ->
      refreshWifiState()
    }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setDecorFitsWindows(true)
    // Empties the activity title.
    this.title = ""

    binding = ActivityMainBinding.inflate(this.layoutInflater)

    setContentView(binding.root)

    menuFragment =
      supportFragmentManager
        .findFragmentById(R.id.activity_main_menu_fragment) as MenuFragment

    val drawerToggle =
      ActionBarDrawerToggle(
        this,
        binding.drawerLayout,
        binding.toolbar,
        R.string.navigation_drawer_open,
        R.string.navigation_drawer_close,
      )

    binding.drawerLayout.addDrawerListener(drawerToggle)
    // Syncing after the listener is attached puts the toolbar toggle icon in step with the
    // drawer's current open or closed state.
    drawerToggle.syncState()
  }

  override fun onStart() {
    super.onStart()

    menuFragment?.updateMenuItems()

    val prefs = PreferenceManager.getDefaultSharedPreferences(this)

    // At most one first-run screen appears per onStart: the privacy alert wins, and the tutorial
    // waits for a later onStart on which the privacy flag is already true. Each flag is written
    // before its screen is launched, so leaving that screen early does not bring it back.
    if (!prefs.getBoolean(PRIVACY_SHOWN, false)) {
      prefs.edit().putBoolean(PRIVACY_SHOWN, true).apply()

      startActivity(Intent(this@MainActivity, PrivacyAlertActivity::class.java))
    } else if (!prefs.getBoolean(TUTORIAL_SHOWN, false)) {
      prefs.edit().putBoolean(TUTORIAL_SHOWN, true).apply()
      showTutorial()
    }

    // The action name is the SDK's notification prefix with this app's package name appended.
    // Registering here and unregistering in onStop keeps the two calls balanced across every start
    // and stop cycle.
    registerReceiver(
      statusReceiver,
      IntentFilter(QuaratraWiFiSDK.sdkStatusNotification + applicationContext.packageName),
    )

    // Both run on every onStart, so returning from sign-in, logout or the Wi-Fi screen shows
    // up-to-date values.
    this.updateWelcomeText()
    this.refreshWifiState()
  }

  override fun onStop() {
    super.onStop()

    unregisterReceiver(statusReceiver)
  }

  /**
   * Routes a drawer choice to its screen or flow, then always closes the drawer without animation,
   * even when a URL entry has no url and nothing opens.
   */
  override fun onItemSelected(menuItem: MenuEntry) {
    when (menuItem.type) {
      MenuType.TUTORIAL -> showTutorial()
      MenuType.WIFI -> openWifiOrPrompt()
      MenuType.EVENTS -> startActivity(Intent(this, EventsActivity::class.java))
      MenuType.MOBILITY -> startActivity(Intent(this, MobilityActivity::class.java))
      MenuType.SURVEY -> startActivity(Intent(this, SurveyActivity::class.java))
      MenuType.CHARGING -> openChargingFlow()
      MenuType.MANIFESTO -> startActivity(Intent(this, ManifestoActivity::class.java))
      MenuType.JOURNEYS -> startActivity(Intent(this, JourneysActivity::class.java))
      MenuType.MUOVERSI -> openMuoversiOrPrompt()
      MenuType.SETTINGS -> openSettingsOrPrompt()
      MenuType.LOGIN -> SigninActivity.start(this, SIGNIN_FOR_HOME, true)
      MenuType.LOGOUT -> performLogout()
      MenuType.URL -> {
        val url = menuItem.url

        if (url != null) {
          // External entries go to whatever app handles ACTION_VIEW for the URI; others open in
          // the in-app WebViewActivity with the entry's title, icon and color.
          val intent =
            if (menuItem.isExternal) {
              Intent(Intent.ACTION_VIEW, Uri.parse(url))
            } else {
              WebViewActivity.createIntent(
                this@MainActivity,
                url,
                menuItem.title,
                menuItem.iconRes,
                menuItem.color,
              )
            }

          startActivity(intent)
        }
      }
    }

    binding.drawerLayout.closeDrawer(Gravity.START, false)
  }

  override fun onActivityResult(
    requestCode: Int,
    resultCode: Int,
    data: Intent?,
  ) {
    // Each lock dialog leads to the sign-in screen whatever the dialog returns, while sign-in
    // codes continue only on RESULT_OK. For example, Settings while unauthorized shows the dialog
    // with code 104, then sign-in with 105, and RESULT_OK for 105 calls openSettingsAfterAuth,
    // which checks authorization again. A finished charging guide (101) re-enters the charging
    // check, which may itself show the 102 dialog.
    when (requestCode) {
      SIGNIN_FOR_HOME -> if (resultCode == Activity.RESULT_OK) showSignedInMessage()

      SIGNIN_FOR_WIFI -> if (resultCode == Activity.RESULT_OK) openWifiAfterAuth()
      ALERT_FOR_WIFI -> SigninActivity.start(this, SIGNIN_FOR_WIFI, true)

      SIGNIN_FOR_SETTINGS -> if (resultCode == Activity.RESULT_OK) openSettingsAfterAuth()
      ALERT_FOR_SETTINGS -> SigninActivity.start(this, SIGNIN_FOR_SETTINGS)

      SIGNIN_FOR_CHARGING -> if (resultCode == Activity.RESULT_OK) openChargingMenuIfSignedIn()
      ALERT_FOR_CHARGING -> SigninActivity.start(this, SIGNIN_FOR_CHARGING)

      SIGNIN_FOR_MUOVERSI -> if (resultCode == Activity.RESULT_OK) openMuoversiAfterAuth()
      ALERT_FOR_MUOVERSI -> SigninActivity.start(this, SIGNIN_FOR_MUOVERSI)

      CHARGING_GUIDE -> if (resultCode == Activity.RESULT_OK) openChargingMenuOrPrompt()

      else -> super.onActivityResult(requestCode, resultCode, data)
    }
  }

  /**
   * With the drawer open, Back only closes it; otherwise the default Back handling runs.
   */
  override fun onBackPressed() {
    if (binding.drawerLayout.isDrawerOpen(Gravity.START)) {
      binding.drawerLayout.closeDrawer(Gravity.START)
    } else {
      super.onBackPressed()
    }
  }

  /**
   * Uses the signed-in user's first name when AuthManager has a current user; otherwise shows the
   * generic welcome.
   */
  private fun updateWelcomeText() {
    val user = AuthManager.getInstance().currentUser()

    if (user != null) {
      binding.welcomeLabel.text =
        getString(
          R.string.main_title_welcome_name,
          user.firstName,
        )
    } else {
      binding.welcomeLabel.text = getString(R.string.main_title_welcome)
    }
  }

  /**
   * Recomputes the status line inside a coroutine that suspends until the SDK reports whether the
   * network is supported. Unsupported networks show the inactive text. Supported but unauthorized
   * shows the unauthorized text. When authorized, the SDK status chooses: ONLINE shows active,
   * UNAUTHORIZED shows unauthorized, CHECKING hides and clears the text and shows the progress
   * bar, and any other status shows inactive. Every branch sets both views' visibility, so no
   * earlier state carries over.
   */
  private fun refreshWifiState(): Job =
    launch {
      val isSupported = suspendCoroutineUninterceptedOrReturn<Boolean> { QuaratraCoroutines.awaitNetworkSupported(QuaratraWiFiSDK, applicationContext, it) }
      val statusText = R.string.main_wifi_status_inactive

      if (isSupported) {
        if (AuthManager.getInstance().isAuthorized()) {
          when (QuaratraWiFiSDK.getCurrentConnectivityStatus()) {
            QuaratraConnectivityStatus.ONLINE -> {
              binding.wifiStatusView.visibility = View.VISIBLE
              binding.progressBar.visibility = View.GONE
              binding.wifiStatusView.setText(R.string.main_wifi_status_active)
            }

            QuaratraConnectivityStatus.CHECKING -> {
              binding.wifiStatusView.visibility = View.GONE
              binding.progressBar.visibility = View.VISIBLE
              binding.wifiStatusView.setText(null)
            }

            QuaratraConnectivityStatus.UNAUTHORIZED -> {
              binding.wifiStatusView.visibility = View.VISIBLE
              binding.progressBar.visibility = View.GONE
              binding.wifiStatusView.setText(R.string.main_wifi_status_unauthorized)
            }

            else -> {
              binding.wifiStatusView.visibility = View.VISIBLE
              binding.progressBar.visibility = View.GONE
              binding.wifiStatusView.setText(statusText)
            }
          }
        } else {
          binding.wifiStatusView.visibility = View.VISIBLE
          binding.progressBar.visibility = View.GONE
          binding.wifiStatusView.setText(R.string.main_wifi_status_unauthorized)
        }
      } else {
        binding.wifiStatusView.visibility = View.VISIBLE
        binding.progressBar.visibility = View.GONE
        binding.wifiStatusView.setText(statusText)
      }
    }

  /**
   * The result comes back under CHARGING_GUIDE, and RESULT_OK continues to the sign-in check for
   * the charging menu.
   */
  private fun openChargingGuide() {
    startActivityForResult(Intent(this@MainActivity, ChargingGuideActivity::class.java), CHARGING_GUIDE)
  }

  /**
   * Only the first charging request shows the guide, and the flag is set before it opens. Every
   * later request goes straight to the sign-in check.
   */
  private fun openChargingFlow() {
    val prefs = PreferenceManager.getDefaultSharedPreferences(this)

    if (prefs.getBoolean(GUIDE_SHOWN, false)) {
      openChargingMenuOrPrompt()
    } else {
      prefs.edit().putBoolean(GUIDE_SHOWN, true).apply()
      openChargingGuide()
    }
  }

  /**
   * Needs isSignedIn, unlike Wi-Fi and Settings, which use isAuthorized. A signed-out user gets
   * the lock dialog under ALERT_FOR_CHARGING.
   */
  private fun openChargingMenuOrPrompt() {
    if (AuthManager.getInstance().isSignedIn()) {
      startActivity(Intent(this@MainActivity, ChargingMenuActivity::class.java))
    } else {
      val intent =
        DialogActivity
          .Builder(this@MainActivity).apply {
            withIcon(R.drawable.ic_dialog_lock)
            withTitle(R.string.dialog_error_title)
            withMessage(R.string.feature_signin_required)
            withConfirmText(R.string.action_ok)
            withColor(R.color.colorPrimary)
          }.build()

      startActivityForResult(intent, ALERT_FOR_CHARGING)
    }
  }

  /**
   * Runs after sign-in returns RESULT_OK and checks again, so no second dialog appears if the user
   * is still not signed in.
   */
  private fun openChargingMenuIfSignedIn() {
    if (AuthManager.getInstance().isSignedIn()) {
      startActivity(Intent(this@MainActivity, ChargingMenuActivity::class.java))
    }
  }

  private fun showSignedInMessage() {
    val intent =
      DialogActivity
        .Builder(this@MainActivity).apply {
          withIcon(R.drawable.ic_dialog_success)
          withMessage(R.string.signedin_message)
          withColor(R.color.colorPrimary)
        }.build()

    startActivity(intent)
  }

  /**
   * Runs in a coroutine. It suspends on a confirm dialog and stops when the answer is false.
   * Otherwise it updates AuthManager, waits for the SDK logout, stops the SDK, refreshes the menu
   * and shows a success dialog.
   */
  private fun performLogout(): Job =
    launch {
      val confirmed =
        suspendCoroutineUninterceptedOrReturn<Boolean> { SdkResultAwaiter.awaitResult(
          this@MainActivity,
          "Attenzione",
          getString(R.string.main_sure_to_logout),
          "Conferma",
          "Annulla",
          it,
        ) }

      if (!confirmed) {
        return@launch
      }

      AuthManager.getInstance().set {}
      // The returned Boolean is not used; the next steps run once the SDK logout resumes.
      suspendCoroutineUninterceptedOrReturn<Boolean> { QuaratraCoroutines.awaitLogout(QuaratraWiFiSDK, applicationContext, it) }
      QuaratraWiFiSDK.stop(applicationContext)
      // The menu is rebuilt here because no onStart follows a logout while the activity stays
      // visible.
      menuFragment?.updateMenuItems()

      val intent =
        DialogActivity
          .Builder(this@MainActivity).apply {
            withTitle(R.string.dialog_title_confirm)
            withMessage(R.string.signout_message_success)
            withConfirmText(R.string.action_ok)
            withColor(R.color.alertSuccess)
          }.build()

      startActivity(intent)
    }

  /**
   * Builds three pages in fixed order and passes them to the tutorial screen. Only page one passes
   * a caption resource; pages two and three pass 0 there. Only page three gets a resolved color in
   * the last argument; the others pass -1.
   */
  private fun showTutorial() {
    val defaultPages = ArrayList<TutorialItem>()

    defaultPages.add(
      TutorialItem(
        R.drawable.tutorial_background_1,
        R.drawable.tutorial_icon_1,
        R.string.tutorial_title_1,
        R.string.tutorial_caption_1,
        R.string.tutorial_subtitle_1,
        -1,
      ),
    )
    defaultPages.add(
      TutorialItem(
        R.drawable.tutorial_background_2,
        R.drawable.tutorial_icon_2,
        R.string.tutorial_title_2,
        0,
        R.string.tutorial_subtitle_2,
        -1,
      ),
    )
    defaultPages.add(
      TutorialItem(
        R.drawable.tutorial_background_3,
        R.drawable.tutorial_icon_3,
        R.string.tutorial_title_3,
        0,
        R.string.tutorial_subtitle_3,
        ContextCompat.getColor(this, R.color.colorPrimary),
      ),
    )

    startActivity(TutorialActivity.createIntent(this@MainActivity, defaultPages))
  }

  /**
   * Needs isAuthorized. A user without it gets the lock dialog, whose result under ALERT_FOR_WIFI
   * starts sign-in for SIGNIN_FOR_WIFI.
   */
  private fun openWifiOrPrompt() {
    if (AuthManager.getInstance().isAuthorized()) {
      startActivity(Intent(this@MainActivity, WifiActivity::class.java))
    } else {
      val intent =
        DialogActivity
          .Builder(this@MainActivity).apply {
            withIcon(R.drawable.ic_dialog_lock)
            withTitle(R.string.dialog_error_title)
            withMessage(R.string.feature_signin_required)
            withConfirmText(R.string.action_ok)
            withColor(R.color.colorPrimary)
          }.build()

      startActivityForResult(intent, ALERT_FOR_WIFI)
    }
  }

  /**
   * Runs after sign-in returns RESULT_OK and checks authorization again before opening the Wi-Fi
   * screen.
   */
  private fun openWifiAfterAuth() {
    if (AuthManager.getInstance().isAuthorized()) {
      startActivity(Intent(this@MainActivity, WifiActivity::class.java))
    }
  }

  /**
   * Same gate as Wi-Fi: isAuthorized opens Settings, and otherwise the lock dialog returns under
   * ALERT_FOR_SETTINGS.
   */
  private fun openSettingsOrPrompt() {
    if (AuthManager.getInstance().isAuthorized()) {
      startActivity(Intent(this@MainActivity, SettingsActivity::class.java))
    } else {
      val intent =
        DialogActivity
          .Builder(this@MainActivity).apply {
            withIcon(R.drawable.ic_dialog_lock)
            withTitle(R.string.dialog_error_title)
            withMessage(R.string.feature_signin_required)
            withConfirmText(R.string.action_ok)
            withColor(R.color.colorPrimary)
          }.build()

      startActivityForResult(intent, ALERT_FOR_SETTINGS)
    }
  }

  /**
   * Reopens Settings only if authorization is now in place after sign-in.
   */
  private fun openSettingsAfterAuth() {
    if (AuthManager.getInstance().isAuthorized()) {
      startActivity(Intent(this@MainActivity, SettingsActivity::class.java))
    }
  }

  /**
   * Gated on isSignedIn and shows its own authentication message, not the generic sign-in-required
   * text.
   */
  private fun openMuoversiOrPrompt() {
    if (AuthManager.getInstance().isSignedIn()) {
      startActivity(Intent(this@MainActivity, MuoVERsiActivity::class.java))
    } else {
      val intent =
        DialogActivity
          .Builder(this@MainActivity).apply {
            withIcon(R.drawable.ic_dialog_lock)
            withTitle(R.string.dialog_error_title)
            withMessage(R.string.message_muoversi_authentication_required)
            withConfirmText(R.string.action_ok)
            withColor(R.color.colorPrimary)
          }.build()

      startActivityForResult(intent, ALERT_FOR_MUOVERSI)
    }
  }

  /**
   * Reopens MuoVERsi only if the user is now signed in after the sign-in screen returns.
   */
  private fun openMuoversiAfterAuth() {
    if (AuthManager.getInstance().isSignedIn()) {
      startActivity(Intent(this@MainActivity, MuoVERsiActivity::class.java))
    }
  }

  companion object {
    /**
     * Keys in the default SharedPreferences; each is written once to true and never reset here.
     */
    private const val PRIVACY_SHOWN = "com.zenvebex.agsm.preference.PRIVACY_SHOWN"
    private const val TUTORIAL_SHOWN = "com.zenvebex.agsm.preference.TUTORIAL_SHOWN"
    private const val GUIDE_SHOWN = "com.zenvebex.agsm.preference.GUIDE_SHOWN"

    // Request codes: each sign-in alert is followed by the sign-in screen for the same feature.
    private const val CHARGING_GUIDE = 101

    private const val ALERT_FOR_CHARGING = 102
    private const val SIGNIN_FOR_CHARGING = 103

    private const val ALERT_FOR_SETTINGS = 104
    private const val SIGNIN_FOR_SETTINGS = 105

    private const val ALERT_FOR_MUOVERSI = 106
    private const val SIGNIN_FOR_MUOVERSI = 107

    private const val ALERT_FOR_WIFI = 108
    private const val SIGNIN_FOR_WIFI = 109

    /**
     * Used only by the drawer's Login item; RESULT_OK shows the signed-in message and opens no
     * feature.
     */
    private const val SIGNIN_FOR_HOME = 110
  }
}
