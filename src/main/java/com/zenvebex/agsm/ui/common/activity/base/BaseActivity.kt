/*
 * Gives activities a shared base: a coroutine scope tied to the activity's lifetime, toolbar setup
 * after each setContentView, title routing to an optional custom title view, and helpers for
 * system bar and toolbar colors. onCreate creates the Job that coroutineContext and onDestroy rely
 * on, so launching before super.onCreate reaches an uninitialised lateinit. setContentView runs
 * setupToolbar, which looks up titleView; setTitle, applyBarColors and setTitleDrawable only reach
 * the custom view after that. Loader switches between a progress view and a content view around
 * suspend work.
 */
package com.zenvebex.agsm.ui.common.activity.base

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import com.quaratra.wifisdk.QuaratraWiFiSDK
import com.google.android.material.appbar.AppBarLayout
import com.zenvebex.agsm.R
import com.zenvebex.agsm.util.QuaratraCoroutines.awaitHttpsUnlock
import com.zenvebex.agsm.util.QuaratraCoroutines.awaitNetworkSupported
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class BaseActivity : AppCompatActivity(), CoroutineScope {

    /**
     * Set only by enableHomeUp; an up arrow shown by configureActionBar leaves this false, so that
     * click falls through to the superclass.
     */
    private var homeUpEnabled = false
    /**
     * Null until setupToolbar finds R.id.toolbar_title; while null, every title call goes to the
     * platform title.
     */
    private var titleView: TextView? = null
    private lateinit var job: Job

    protected val loader = Loader()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        job = Job()
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    /**
     * Every coroutine launched from this scope runs on the main thread and is cancelled with the
     * job in onDestroy.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (homeUpEnabled && item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Shows progress, asks whether the network is supported on the Wi-Fi SDK object, and only when
     * that answer is true awaits the HTTPS unlock, whose Boolean is discarded; content is shown
     * again once the block returns.
     */
    protected fun checkWiFiUnlock() = launch {
        loader.load {
            if (suspendCoroutineUninterceptedOrReturn<Boolean> { awaitNetworkSupported(QuaratraWiFiSDK, applicationContext, it) }) {
                suspendCoroutineUninterceptedOrReturn<Boolean> { awaitHttpsUnlock(QuaratraWiFiSDK, applicationContext, it) }
            }
        }
    }

    protected fun enableHomeUp() {
        // The flag is set only when an action bar exists.
        supportActionBar?.run {
            homeUpEnabled = true
            setDisplayHomeAsUpEnabled(true)
        }
    }

    private fun setupToolbar() {
        findViewById<Toolbar>(R.id.toolbar)?.also { setSupportActionBar(it) }
        // a custom title view replaces the built-in toolbar title
        titleView = findViewById(R.id.toolbar_title)
        if (titleView != null ) {
            titleView?.text = title
            // Calls super so the empty string clears the built-in title without overwriting the
            // text just put into titleView.
            super.setTitle("")
        }
        configureActionBar()
    }

    private fun configureActionBar() {
        supportActionBar?.run {
            setDisplayShowTitleEnabled(true)
            // The up arrow appears when a parent activity intent resolves, even if enableHomeUp is
            // never called.
            if (supportParentActivityIntent != null) {
                setDisplayHomeAsUpEnabled(true)
            }
            elevation = 0f
        }
    }

    override fun setContentView(layoutResId: Int) {
        super.setContentView(layoutResId)
        setupToolbar()
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        setupToolbar()
    }

    override fun setTitle(titleId: Int) {
        // A title set before setupToolbar goes to the platform and is copied into titleView when
        // setupToolbar runs.
        if (titleView != null ) {
            super.setTitle("")
            titleView?.setText(titleId)
        } else {
            super.setTitle(titleId)
        }
    }

    override fun setTitle(title: CharSequence) {
        if (titleView != null ) {
            super.setTitle("")
            titleView?.text = title
        } else {
            super.setTitle(title)
        }
    }

    protected fun setDecorFitsWindows(decorFitsWindows: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(decorFitsWindows)
        } else {
            window.decorView.apply {
                // Assigning replaces all earlier visibility flags, including a light status bar
                // flag set by setStatusBarColorCompat.
                systemUiVisibility = if (decorFitsWindows) {
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                } else {
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                }
            }
        }
    }

    protected fun setStatusBarColorCompat(color: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = color
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.decorView.apply {
                systemUiVisibility = systemUiVisibility.let { flags: Int ->
                    if (ColorUtils.calculateLuminance(color) > 0.5) {
                        flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    } else {
                        flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
                    }
                }
            }
        }
    }

    protected fun applyBarColors(backgroundColor: Int, tintColor: Int) {
        // Zero means no color here, so fully transparent black cannot be applied and the whole
        // call is skipped.
        if (backgroundColor == 0) return

        findViewById<AppBarLayout>(R.id.appbarlayout)?.let {
            it.setBackgroundColor(backgroundColor)
        }

        if (tintColor != 0) {
            findViewById<Toolbar>(R.id.toolbar)?.apply {
                setTitleTextColor(tintColor)
                setSubtitleTextColor(tintColor)
                navigationIcon?.setColorFilter(tintColor, PorterDuff.Mode.SRC_ATOP)
            }
            titleView?.let {
                it.setTextColor(tintColor)
                // Make compound drawables same tint color
                val drawables = it.compoundDrawables
                // The array holds left, top, right and bottom drawables; null slots stay null and
                // are written back as they are.
                for (i in drawables.indices) {
                    val drawable: Drawable? = drawables[i]
                    if (drawable != null) {
                        // Mutating the wrapped copy keeps the tint from changing other users of
                        // the same drawable resource.
                        val wrapedDrawable = DrawableCompat.wrap(drawable)
                        wrapedDrawable.mutate()
                        DrawableCompat.setTint(wrapedDrawable, tintColor)
                        drawables[i] = wrapedDrawable
                    }
                }
                it.setCompoundDrawablesWithIntrinsicBounds(
                    drawables[0], drawables[1], drawables[2], drawables[3]
                )
            }
        }
    }

    protected fun setTitleDrawable(resId: Int) {
        if (titleView != null && resId != 0) {
            // Puts the drawable on the left and clears the other three; an earlier tint from
            // applyBarColors is not reapplied.
            titleView?.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0)
        }
    }

    /**
     * Both views stay null until setViews is called, and a null view is simply skipped when
     * switching.
     */
    class Loader {

        private var content: View? = null
        private var progress: View? = null

        /**
         * showContent runs only if block returns normally; an exception or cancellation leaves the
         * progress view showing.
         */
        suspend fun load(block: suspend () -> Unit) {
            showProgress()
            block()
            showContent()
        }

        fun setViews(content: View?, progress: View?) {
            this.content = content
            this.progress = progress
        }

        fun showProgress() {
            progress?.visibility = View.VISIBLE
            content?.visibility = View.GONE
        }

        fun showContent() {
            progress?.visibility = View.GONE
            content?.visibility = View.VISIBLE
        }
    }

}
