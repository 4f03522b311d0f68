/*
 * Start-up screen that runs a fixed chain before opening the main screen: version check, then
 * anonymous Firebase sign-in, then the runtime permission request. Each step is started from the
 * previous step's callback. The permission step runs whatever the sign-in outcome. When the server
 * reports a newer version, a warning dialog is shown, and closing it sends the user to the Play
 * Store instead of going on.
 */
package com.zenvebex.agsm.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.firebase.auth.FirebaseAuth
import com.zenvebex.agsm.R
import com.zenvebex.agsm.binding.ActivityLaunchBinding
import com.zenvebex.agsm.remote.api.ApiClient
import com.zenvebex.agsm.ui.common.activity.DialogActivity
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity
import com.zenvebex.agsm.ui.main.MainActivity
import com.zenvebex.agsm.util.VersionParser.parseVersion
import com.zenvebex.agsm.util.MiscUtils.runOrNull
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class LaunchActivity : BaseActivity() {
    private lateinit var binding: ActivityLaunchBinding

    /**
     * Starts one anonymous sign-in rather than listening for changes. The callback gets true only
     * when that sign-in task succeeded.
     */
    private fun addAuthStateListener(callback: (Boolean) -> Unit) {
        FirebaseAuth.getInstance().signInAnonymously().addOnCompleteListener { callback.invoke(it.isSuccessful) }
    }

    private fun openStore() {
        // Removes every ".dev" from the package name so a development build opens the release
        // listing, e.g. "com.zenvebex.agsm.dev" becomes "com.zenvebex.agsm".
        val appPackage = packageName.replace(".dev", "")
        try {
            val storeIntent =
                Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackage"))
            storeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(storeIntent)
        } catch (anfE: Exception) {
            val browserIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=$appPackage")
            )
            browserIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(browserIntent)
        }
        // Runs after either intent so the launch screen is not left behind.
        finish()
    }

    /** Requests the missing permissions, or runs [onGranted] when none are missing. */
    private fun requestPermissions(onGranted: () -> Unit) {
        val permissionsToAccept = mutableListOf<String>()
        with (permissionsToAccept) {
            if (ContextCompat.checkSelfPermission(this@LaunchActivity, Manifest.permission.GET_ACCOUNTS)
                != PackageManager.PERMISSION_GRANTED
            ) add(Manifest.permission.GET_ACCOUNTS)
            if (ContextCompat.checkSelfPermission(this@LaunchActivity, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED
            ) add(Manifest.permission.READ_PHONE_STATE)
        }
        // Uses request code 100. The answer arrives in onRequestPermissionsResult, which checks
        // neither the code nor the grants.
        if (permissionsToAccept.isEmpty()) onGranted.invoke() else ActivityCompat.requestPermissions(
            this,
            permissionsToAccept.toTypedArray(),
            100
        )
    }

    private fun startMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }

    private fun checkVersion(onDone: () -> Unit): Job = launch {
        // Falls back to an empty string when the package lookup fails or has no version name.
        val versionName = runOrNull {
            packageManager.getPackageInfo(packageName, 0).versionName
        } ?: ""
        // Cuts everything from the first hyphen, e.g. "1.4.2-beta" becomes "1.4.2".
        versionName.replace("-.*$".toRegex(), "").let { currVername ->
            val response = ApiClient.versionCheck(currVername)
            // Only status 410 can lead to the update dialog. Any other code continues the chain.
            if (response.code != 410) return@let onDone()
            val currVersn = parseVersion(currVername)
            val lastVersn = parseVersion(response.version)
            // With 410 but a server version that is not newer, the chain continues as normal.
            if (lastVersn > currVersn) {
                val dialog = DialogActivity.Builder(this@LaunchActivity)
                dialog.withTitle(R.string.dialog_title_warn)
                dialog.withMessage(R.string.message_new_version_available)
                startActivityForResult(dialog.build(), 101)
            }
            else onDone()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result from the version dialog, including a cancel, opens the store and finishes.
        if (requestCode == 101) openStore()
        else super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        super.setDecorFitsWindows(true)
        binding = ActivityLaunchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        checkVersion {
            addAuthStateListener {
                requestPermissions {
                    startMainActivity()
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Opens the main screen whether or not the permissions were granted.
        startMainActivity()
    }

    companion object
}
