/*
 * Shows a signed-in user a two-column grid of menu entries, read once from a realtime database
 * node, and opens each entry's URL in an in-app web view with the access token and device language
 * added. At start it checks the API with the stored token. It then walks a chain of steps:
 * prominent disclosure, fine location, background location, confirmation and age. Each step is
 * launched with its own request code and resumed in onActivityResult or
 * onRequestPermissionsResult, and the chain ends with MovementManager starting monitoring. A
 * declined step or a failed connectivity check finishes the activity. Two buttons offer a stop
 * dialog and a QR scan, whose raw value goes to the API before a result dialog is shown.
 */
package com.zenvebex.agsm.ui.muoversi

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.gms.vision.barcode.Barcode
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.zenvebex.agsm.R
import com.zenvebex.agsm.auth.AuthManager
import com.zenvebex.agsm.binding.ActivityMuoversiBinding
import com.zenvebex.agsm.remote.api.ApiClient
import com.zenvebex.agsm.ui.common.activity.DialogActivity
import com.zenvebex.agsm.ui.common.activity.WebViewActivity
import com.zenvebex.agsm.ui.common.activity.base.BaseActivity
import com.zenvebex.agsm.ui.privacy.PrivacyActivity
import com.metiswebdev.barcodetracker.BarcodeTrackerActivity
import kotlinx.coroutines.launch
import json.model.JsonModel
import ui.recycler.BaseRecyclerAdapter
import ui.recycler.BaseViewHolder
import org.json.JSONObject
import java.util.Locale

/**
 * Registers itself as the adapter's click listener, so taps on grid cells arrive in onItemClick
 * with the clicked position.
 */
class MuoVERsiActivity : BaseActivity(), BaseRecyclerAdapter.ItemClickListener<MuoVERsiActivity.MenuItem> {

    private lateinit var binding: ActivityMuoversiBinding

    /**
     * Created with the activity and empty until loadMenuItems delivers data; it stays empty if the
     * read is cancelled.
     */
    private val menuAdapter = MenuAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMuoversiBinding.inflate(layoutInflater)
        setContentView(binding.root)

        menuAdapter.setItemClickListener(this)
        // Two columns, so four menu entries show as two rows of two.
        binding.recyclerView.layoutManager = GridLayoutManager(this, 2)
        binding.recyclerView.adapter = menuAdapter

        binding.scanButton.setOnClickListener {
            showScanStartDialog()
        }

        binding.stopButton.setOnClickListener {
            showStopDialog()
        }

        // Without a signed-in user the screen closes before any network call or permission step.
        // With one, the menu read and the connectivity check run side by side, and the disclosure
        // dialog waits only on the profile call.
        if (AuthManager.getInstance().isSignedIn()) {
            loadMenuItems()
            verifyConnectivity { showLocationDisclosureDialog() }
        } else {
            finish()
        }
    }

    /**
     * Reads the node a single time. Each child's value is wrapped as a JSONObject in a JsonModel,
     * and a MenuItem is built from the localized "title" and the plain "icon" and "url" strings.
     */
    private fun loadMenuItems() {
        FirebaseDatabase.getInstance("https://realtime-db.example")
            .getReference("muoversi/menu")
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(snapshot: DataSnapshot) {
                    val menuItems = snapshot.children
                        .map { input -> JsonModel(JSONObject(input.value as Map<String, Any?>)) }
                        .map { model ->
                            MenuItem(
                                model.getLocalizedString("title"),
                                model.getString("icon"),
                                model.getString("url")
                            )
                        }
                    // The grid is cleared before adding, so a repeated delivery replaces the
                    // entries rather than appending duplicates.
                    menuAdapter.clear()
                    menuAdapter.addAll(menuItems)
                }

                override fun onCancelled(error: DatabaseError) {
                }
            })
    }

    /**
     * Its result arrives under REQUEST_CODE_SCAN_START, where the branch does not read resultCode
     * before opening the barcode scanner.
     */
    private fun showScanStartDialog() {
        DialogActivity.Builder(this).apply {
            withType(0)
            withIcon(R.drawable.ic_dialog_success)
            withTitle(R.string.dialog_title_confirm)
            withMessage(R.string.muoversi_scan_start)
        }.run {
            startActivityForResult(this.build(), REQUEST_CODE_SCAN_START)
        }
    }

    /**
     * Under REQUEST_CODE_MUOVERSI_STOP, an OK result stops monitoring through a MovementManager.
     */
    private fun showStopDialog() {
        DialogActivity.Builder(this).apply {
            withType(1)
            withIcon(R.drawable.ic_dialog_warn)
            withTitle(R.string.dialog_title_warn)
            withMessage(R.string.muoversi_stop_message)
        }.run {
            startActivityForResult(this.build(), REQUEST_CODE_MUOVERSI_STOP)
        }
    }

    /**
     * The dialog appears only while age is unconfirmed. When age is already confirmed, monitoring
     * starts at once.
     */
    private fun showAgeDialog() {
        val movementManager = MovementManager.factory.create(this)
        val ageConfirmed = movementManager.isAgeConfirmed()
        if (!ageConfirmed) {
            DialogActivity.Builder(this).apply {
                withType(1)
                withIcon(R.drawable.ic_dialog_warn)
                withTitle(R.string.dialog_title_warn)
                withMessage(R.string.muoversi_age_message)
                withConfirmText(R.string.muoversi_age_confirm)
                withCancelText(R.string.muoversi_age_cancel)
            }.run {
                // The answer resumes in onActivityResult under REQUEST_CODE_AGE_DIALOG.
                startActivityForResult(this.build(), REQUEST_CODE_AGE_DIALOG)
            }
        } else {
            movementManager.startMonitoring()
        }
    }

    /**
     * Final permission step before the confirmation dialog.
     */
    private fun requestBackgroundLocation() {
        val hasPermission = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        // The SDK guard means devices below Q never see this dialog and go straight to the
        // confirmation, whatever the check above returned.
        if (!hasPermission && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            DialogActivity.Builder(this).apply {
                withType(0)
                withIcon(R.drawable.ic_dialog_warn)
                withTitle(R.string.dialog_title_warn)
                withMessage(R.string.message_background_permission)
                withConfirmText(R.string.action_next)
            }.run {
                // The system request for background location is made only after this dialog
                // returns.
                startActivityForResult(this.build(), REQUEST_CODE_BACKGROUND_LOCATION_DIALOG)
            }
        } else {
            showMuoversiConfirmation()
        }
    }

    /**
     * Runs as a coroutine. A null access token is sent as an empty string. A null profile result
     * is treated as no connection: the error dialog is shown, and its return closes the screen.
     * Any non-null result runs onConnected.
     */
    private fun verifyConnectivity(onConnected: () -> Unit) = launch {
        val dto =
            ApiClient.profile(AuthManager.getInstance().accessToken ?: "")
        if (dto == null) {
            DialogActivity.Builder(this@MuoVERsiActivity).apply {
                withType(0)
                withIcon(R.drawable.ic_dialog_danger)
                withTitle(R.string.dialog_title_warn)
                withMessage(R.string.error_connectivity)
                withConfirmText(R.string.action_ok)
            }.run {
                startActivityForResult(this.build(), REQUEST_CODE_CONNECTIVITY_ERROR)
            }
        } else {
            onConnected.invoke()
        }
    }

    /**
     * Already granted fine location skips the system prompt and moves straight on to the
     * background step.
     */
    private fun requestFineLocation() {
        val hasPermission = ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
        if (!hasPermission) {
            // On exactly Q both permissions are asked in one prompt. Above Q only fine location is
            // asked here, and background location follows through its own dialog and request.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION
                    ),
                    REQUEST_CODE_PERMISSIONS_FINE_LOCATION
                )
            } else {
                ActivityCompat.requestPermissions(
                    this,
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    REQUEST_CODE_PERMISSIONS_FINE_LOCATION
                )
            }
        } else {
            requestBackgroundLocation()
        }
    }

    /**
     * Entry point of the permission chain, called once connectivity is confirmed. The disclosure
     * result is handled under REQUEST_CODE_PROMINENT_DISCLOSURE: OK moves on to fine location and
     * any other result finishes. The extra action offers the privacy screen.
     */
    private fun showLocationDisclosureDialog() {
        // True when at least one of the two permissions is still missing. When both are already
        // granted, no dialog opens and the flow goes on as after the disclosure.
        val hasPermission = listOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION
        ).any {
            ContextCompat.checkSelfPermission(
                this,
                it
            ) != PackageManager.PERMISSION_GRANTED
        }
        if (hasPermission) {
            DialogActivity.Builder(this).apply {
                withType(1)
                withIcon(R.drawable.ic_dialog_warn)
                withTitle(R.string.dialog_title_prominent_disclosure)
                withMessage(R.string.message_prominent_disclosure)
                withConfirmText(R.string.action_next)
                withCancelText(R.string.action_cancel)
                withExtraAction(
                    R.string.dialog_show_privacy,
                    Intent(this@MuoVERsiActivity, PrivacyActivity::class.java)
                )
            }.run {
                startActivityForResult(this.build(), REQUEST_CODE_PROMINENT_DISCLOSURE)
            }
        } else {
            requestFineLocation()
        }
    }

    /**
     * When a MovementManager already reports monitoring, nothing is shown and the chain ends here,
     * leaving the menu screen open.
     */
    private fun showMuoversiConfirmation() {
        val movementManager = MovementManager.factory.create(this)
        if (!movementManager.isMonitoring()) {
            DialogActivity.Builder(this).apply {
                withType(1)
                withIcon(R.drawable.ic_dialog_warn)
                withTitle(R.string.dialog_title_warn)
                withMessage(R.string.muoversi_confirmation_message)
                withConfirmText(R.string.action_muoversi_start)
                withCancelText(R.string.action_muoversi_cancel)
                withExtraAction(
                    R.string.dialog_show_privacy,
                    Intent(this@MuoVERsiActivity, PrivacyActivity::class.java)
                )
            }.run {
                startActivityForResult(this.build(), REQUEST_CODE_MUOVERSI_CONFIRMATION)
            }
        }
    }

    /**
     * The whole exchange runs inside loader.load. The barcode's rawValue is sent with the access
     * token, or an empty string when there is none, and the outcome picks the icon, title and
     * message of a single dialog.
     */
    private fun onQRScan(barcode: Barcode) = launch {
        loader.load {
            val dialog = DialogActivity.Builder(this@MuoVERsiActivity)
                .withType(0)
            val qrScanResult =
                ApiClient.qrScan(AuthManager.getInstance().accessToken ?: "", barcode.rawValue)
            when (qrScanResult) {
                ApiClient.QrScanResult.Success -> {
                    dialog.withIcon(R.drawable.ic_dialog_success)
                    dialog.withTitle(R.string.dialog_title_confirm)
                    dialog.withMessage(R.string.muoversi_scan_success)
                }
                is ApiClient.QrScanResult.Failure -> {
                    // Messages are tested in a fixed order, so a failure listing both "not_found"
                    // and "invalid_code" shows the invalid-code text. A failure listing none of
                    // the three gets the generic scan error.
                    when {
                        qrScanResult.messages.contains("invalid_code") -> {
                            dialog.withIcon(R.drawable.ic_dialog_danger)
                            dialog.withTitle(R.string.dialog_title_warn)
                            dialog.withMessage(R.string.muoversi_scan_invalid_code)
                        }
                        qrScanResult.messages.contains("code_already_taken") -> {
                            dialog.withIcon(R.drawable.ic_dialog_danger)
                            dialog.withTitle(R.string.dialog_title_warn)
                            dialog.withMessage(R.string.muoversi_scan_code_already_taken)
                        }
                        qrScanResult.messages.contains("not_found") -> {
                            dialog.withIcon(R.drawable.ic_dialog_danger)
                            dialog.withTitle(R.string.dialog_title_warn)
                            dialog.withMessage(R.string.muoversi_scan_not_found)
                        }
                        else -> {
                            dialog.withIcon(R.drawable.ic_dialog_danger)
                            dialog.withTitle(R.string.dialog_title_warn)
                            dialog.withMessage(R.string.muoversi_scan_error)
                        }
                    }
                }
                is ApiClient.QrScanResult.Error -> {
                    dialog.withIcon(R.drawable.ic_dialog_danger)
                    dialog.withTitle(R.string.dialog_title_warn)
                    dialog.withMessage(R.string.muoversi_scan_error)
                }
            }
            // Started without a request code, so closing the result dialog triggers nothing
            // further here.
            startActivity(dialog.build())
        }
    }

    /**
     * Returns silently when the adapter or the item at that position is missing. For an entry
     * whose url is the path "rules" and a device language of "it", the built string is
     * "rules?access_token=<token>&lang=it". Existing query parameters are kept and these two are
     * appended.
     */
    override fun onItemClick(adapter: BaseRecyclerAdapter<MenuItem, *>?, view: View?, position: Int) {
        val menuItem = adapter?.getItem(position) ?: return
        val url = Uri.parse(menuItem.getUrl())
            .buildUpon()
            .appendQueryParameter("access_token", AuthManager.getInstance().accessToken)
            .appendQueryParameter("lang", Locale.getDefault().language)
            .toString()
        // Title, toolbar icon and color are the same for every entry; only the URL differs.
        val title = getString(R.string.activity_muoversi_title)
        val icon = R.drawable.ic_toolbar_muoversi
        val color = ContextCompat.getColor(this, R.color.colorMuoversi)
        val intent = WebViewActivity.createIntent(this, url, title, icon, color)
        startActivity(intent)
    }

    /**
     * Routes each returning dialog or scanner by request code. Codes not listed here fall through
     * to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_PROMINENT_DISCLOSURE -> {
                if (resultCode == Activity.RESULT_OK) {
                    requestFineLocation()
                } else {
                    finish()
                }
            }
            REQUEST_CODE_BACKGROUND_LOCATION_DIALOG -> {
                // The dialog is informational only: the system request follows whatever the result
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                        REQUEST_CODE_PERMISSIONS_BACKGROUND_LOCATION
                    )
                }
            }
            // Every way of closing the connectivity error dialog ends the screen, since resultCode
            // is not read.
            REQUEST_CODE_CONNECTIVITY_ERROR -> {
                finish()
            }
            REQUEST_CODE_MUOVERSI_CONFIRMATION -> {
                if (resultCode == Activity.RESULT_OK) {
                    showAgeDialog()
                } else {
                    finish()
                }
            }
            REQUEST_CODE_AGE_DIALOG -> {
                if (resultCode == Activity.RESULT_OK) {
                    // Monitoring starts here once the confirmation and age dialogs have both
                    // returned RESULT_OK.
                    val movementManager = MovementManager.factory.create(this)
                    movementManager.startMonitoring()
                } else {
                    finish()
                }
            }
            REQUEST_CODE_MUOVERSI_STOP -> {
                // Stopping closes the screen; cancelling keeps it open
                if (resultCode == Activity.RESULT_OK) {
                    val movementManager = MovementManager.factory.create(this)
                    movementManager.stopMonitoring()
                    finish()
                }
            }
            REQUEST_CODE_SCAN_START -> {
                // The scanner's own result comes back under REQUEST_CODE_SCAN_RESULTS.
                val intent = BarcodeTrackerActivity.createIntent(this, 256)
                startActivityForResult(intent, REQUEST_CODE_SCAN_RESULTS)
            }
            REQUEST_CODE_SCAN_RESULTS -> {
                if (resultCode == Activity.RESULT_OK) {
                    // A cancelled scan, missing data or a missing "barcode" extra ends the flow
                    // without any message.
                    val barcode = data?.getParcelableExtra<Barcode>("barcode") ?: return
                    onQRScan(barcode)
                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * Handles both system prompts of the chain. When the system says a rationale should be shown,
     * the prompt is asked again. When it says no rationale should be shown, as after a permanent
     * denial, the screen closes.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults array (an interrupted request) counts as not allowed.
        val allAllowed = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        when (requestCode) {
            // On Q this code covers the combined fine-and-background prompt, so both must be
            // granted. requestBackgroundLocation then finds background already granted and goes
            // straight to the confirmation.
            REQUEST_CODE_PERMISSIONS_FINE_LOCATION -> {
                if (allAllowed) {
                    requestBackgroundLocation()
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    requestFineLocation()
                } else {
                    finish()
                }
            }
            REQUEST_CODE_PERMISSIONS_BACKGROUND_LOCATION -> {
                if (allAllowed) {
                    showMuoversiConfirmation()
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                    requestBackgroundLocation()
                } else {
                    // Shown on the application context, so the message can stay visible after
                    // finish closes this activity.
                    Toast.makeText(
                        applicationContext,
                        "Cannot proceed without localization permission. Update your permissions preferences from your device settings.",
                        Toast.LENGTH_LONG
                    ).show()
                    finish()
                }
            }
        }
    }

    /**
     * One grid cell built from a database child. All three fields may be null, and equality covers
     * all three.
     */
    data class MenuItem(
        private val title: String?,
        private val icon: String?,
        private val url: String?
    ) {
        fun getTitle() = title

        /**
         * Maps the four known icon names to drawables. An unknown name or null falls back to the
         * start icon, so every cell gets an image.
         */
        fun getIconResource() = when (icon) {
            "start" -> R.drawable.ic_muoversi_start
            "leaderboards" -> R.drawable.ic_muoversi_leaderboards
            "statistics" -> R.drawable.ic_muoversi_statistics
            "rules" -> R.drawable.ic_muoversi_rules
            else -> R.drawable.ic_muoversi_start
        }

        fun getUrl() = url
    }

    /**
     * Adds only view creation and binding to BaseRecyclerAdapter, which holds the item list used
     * by getItem, clear and addAll.
     */
    private class MenuAdapter : BaseRecyclerAdapter<MenuItem, MenuViewHolder>() {

        override fun onBindViewHolder(holder: MenuViewHolder, position: Int) {
            holder.bind(getItem(position))
        }

        override fun createViewHolder(
            layoutInflater: LayoutInflater,
            parent: ViewGroup?,
            viewType: Int
        ): MenuViewHolder {
            // Inflated with attachToRoot false so that RecyclerView itself adds the view to the
            // grid.
            val itemView =
                layoutInflater.inflate(R.layout.list_item_muoversi_menu, parent, false)
            return MenuViewHolder(itemView)
        }
    }

    /**
     * Looks up both views once per holder. They are nullable, so a layout lacking either id leaves
     * that part of the cell unset instead of failing.
     */
    private class MenuViewHolder(itemView: View) : BaseViewHolder(itemView) {
        private val iconView: ImageView? = itemView.findViewById(R.id.list_item_muoversi_menu_imageview)
        private val titleView: TextView? = itemView.findViewById(R.id.list_item_muoversi_menu_textview)

        fun bind(menuItem: MenuItem) {
            iconView?.setImageResource(menuItem.getIconResource())
            titleView?.text = menuItem.getTitle()
        }
    }

    /**
     * onActivityResult and onRequestPermissionsResult dispatch on these values, so each must stay
     * distinct. The two permission codes arrive only in onRequestPermissionsResult; the others
     * come back in onActivityResult.
     */
    companion object {
        private const val REQUEST_CODE_PROMINENT_DISCLOSURE = 200
        private const val REQUEST_CODE_PERMISSIONS_FINE_LOCATION = 105
        private const val REQUEST_CODE_BACKGROUND_LOCATION_DIALOG = 106
        private const val REQUEST_CODE_PERMISSIONS_BACKGROUND_LOCATION = 107
        private const val REQUEST_CODE_CONNECTIVITY_ERROR = 104
        private const val REQUEST_CODE_MUOVERSI_CONFIRMATION = 101
        private const val REQUEST_CODE_AGE_DIALOG = 102
        private const val REQUEST_CODE_MUOVERSI_STOP = 103
        private const val REQUEST_CODE_SCAN_START = 120
        private const val REQUEST_CODE_SCAN_RESULTS = 121
    }
}
