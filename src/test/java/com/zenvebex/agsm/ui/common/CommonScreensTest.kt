/*
 * Drives three shared screens through Robolectric: each activity is built from an intent, set up
 * to the resumed state, and then inspected or clicked. DialogActivity is checked for the views its
 * Builder filled and for the result code each button leaves. WebViewActivity is checked for the
 * page it loads and its toolbar colours, and for how its WebViewClient and WebChromeClient route
 * links and location prompts. SlidesActivity is checked for paging through an image list and
 * finishing on the last page.
 */
package com.zenvebex.agsm.ui.common

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.WebView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.zenvebex.agsm.R
import com.zenvebex.agsm.ui.common.activity.DialogActivity
import com.zenvebex.agsm.ui.common.activity.WebViewActivity
import com.zenvebex.agsm.ui.common.slides.SlidesActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CommonScreensTest {
    /**
     * A getter, so each use asks RuntimeEnvironment for the application of the running test
     * instead of keeping one across tests.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The result of findViewById is used without a null check, so an id missing from the layout
     * fails the test with a NullPointerException.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.visibility(id: Int) = findViewById<View>(id).visibility

    @Test
    fun dialogShowsWhatItWasBuiltWithAndAnswers() {
        // The extra action carries a full ACTION_VIEW intent, so the later click can be checked by
        // comparing the started intent's data string with this one.
        val site = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.agsm.example"))
        // Type 1 with every optional part set, so each view of the dialog is expected to be
        // filled.
        val full = DialogActivity.Builder(app).withType(1).withIcon(R.drawable.ic_dialog_warn)
            .withTitle(R.string.dialog_title_warn).withMessage(R.string.main_sure_to_logout)
            .withConfirmText(R.string.action_ok).withCancelText(R.string.action_cancel)
            .withColor(R.color.alertWarn).withExtraAction(R.string.visit_website, site).build()
        // setup() runs create, start, postCreate, resume and visible, so the views are filled from
        // the intent before any assertion.
        val dialog = Robolectric.buildActivity(DialogActivity::class.java, full).setup().get()
        assertEquals("Attenzione", dialog.text(R.id.activity_dialog_title_view))
        // Colour ints are signed ARGB, so the hex literal goes through toInt() to match
        // currentTextColor; this checks that withColor tints the title.
        assertEquals(0xFFEF6C00.toInt(), dialog.findViewById<TextView>(R.id.activity_dialog_title_view).currentTextColor)
        assertEquals("Vuoi davvero uscire dal tuo account?", dialog.text(R.id.activity_dialog_message_view))
        // Labels are read in the order confirm, cancel, extra and compared as one list, so a
        // failure shows all three.
        assertEquals(listOf("OK", "Annulla", "Visita il sito"), listOf(R.id.activity_dialog_confirm_button,
            R.id.activity_dialog_cancel_button, R.id.activity_dialog_extra_button).map { dialog.text(it) })
        // The extra button starts the supplied intent but leaves the dialog open, which the
        // isFinishing check after it confirms.
        dialog.findViewById<View>(R.id.activity_dialog_extra_button).performClick()
        assertEquals(site.dataString, shadowOf(dialog).nextStartedActivity.dataString)
        assertFalse(dialog.isFinishing)
        // Confirm finishes the dialog with RESULT_OK.
        dialog.findViewById<View>(R.id.activity_dialog_confirm_button).performClick()
        assertTrue(dialog.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).resultCode)

        // Type 0 with a message only: no title, icon, cancel or extra button.
        val plain = Robolectric.buildActivity(DialogActivity::class.java,
            DialogActivity.Builder(app).withMessage(R.string.signedin_message).build()).setup().get()
        // The icon view is INVISIBLE rather than GONE, so it keeps its space in the layout while
        // the title and the two optional buttons collapse.
        assertEquals(listOf(View.GONE, View.INVISIBLE, View.GONE, View.GONE), listOf(R.id.activity_dialog_title_view,
            R.id.activity_dialog_imageview, R.id.activity_dialog_cancel_button, R.id.activity_dialog_extra_button).map { plain.visibility(it) })
        // Type 1 with no cancel text; clicking the cancel button still finishes the dialog, this
        // time with RESULT_CANCELED.
        val cancelled = Robolectric.buildActivity(DialogActivity::class.java,
            DialogActivity.Builder(app).withType(1).withMessage(R.string.signedin_message).build()).setup().get()
        cancelled.findViewById<View>(R.id.activity_dialog_cancel_button).performClick()
        assertTrue(cancelled.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).resultCode)
    }

    @Test
    fun webViewLoadsThePageAndRoutesLinks() {
        // The arguments are the url, toolbar title, toolbar icon and colour; the inApp checks
        // below read three of them back as the "url", "title" and "color" extras.
        val intent = WebViewActivity.createIntent(app, "https://muoversi.example/inizia", "MuoVERsi",
            R.drawable.ic_toolbar_muoversi, 0xFFE65100.toInt())
        val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val web = page.findViewById<WebView>(R.id.activity_web_view)
        // lastLoadedUrl is what the shadow recorded from loadUrl, which shows the intent's url was
        // loaded during setup.
        assertEquals("https://muoversi.example/inizia", shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.javaScriptEnabled)
        assertEquals("MuoVERsi", page.text(R.id.toolbar_title))
        // -1 is the ARGB int 0xFFFFFFFF, opaque white, so the title is drawn white over the
        // coloured app bar.
        assertEquals(-1, page.findViewById<TextView>(R.id.toolbar_title).currentTextColor)
        assertEquals(0xFFE65100.toInt(), (page.findViewById<View>(R.id.appbarlayout).background as ColorDrawable).color)

        // The client is taken from the shadow and called directly, because Robolectric's WebView
        // neither fetches pages nor fires these callbacks itself.
        val client = shadowOf(web).webViewClient
        client.onPageStarted(web, "https://muoversi.example/inizia", null)
        assertEquals(View.VISIBLE, page.visibility(R.id.activity_web_loader))
        client.onPageFinished(web, "https://muoversi.example/inizia")
        assertEquals(View.GONE, page.visibility(R.id.activity_web_loader))

        // A link on the same host with a SmartApp path stays in the app: it starts a new
        // WebViewActivity carrying the same title and colour, and returns true so this WebView
        // does not navigate itself.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://muoversi.example/SmartApp/classifiche"))
        val inApp = shadowOf(page).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, inApp.component!!.className)
        assertEquals("https://muoversi.example/SmartApp/classifiche", inApp.getStringExtra("url"))
        assertEquals("MuoVERsi", inApp.getStringExtra("title"))
        assertEquals(0xFFE65100.toInt(), inApp.getIntExtra("color", 0))
        // A link on another host becomes an ACTION_VIEW intent for the system to handle.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.comune.verona.example/"))
        val outside = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, outside.action)
        assertEquals("https://www.comune.verona.example/", outside.dataString)
        // A news page on another site that names the SmartApp opens outside the app.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.comune.verona.example/notizie/smartapp-nuova-versione"))
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).nextStartedActivity.action)
        // A link that no installed app opens leaves the page as it is.
        shadowOf(app).checkActivities(true)
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException, so the test only passes if the client catches it, returns
        // true and keeps the activity open.
        assertTrue(client.shouldOverrideUrlLoading(web, "whatsapp://send?text=ciao"))
        assertFalse(page.isFinishing)

        // Location goes to the opened site, not to a map embedded from another one.
        val granted = mutableMapOf<String, Boolean>()
        // The callback records each origin's answer, so both prompts below can be checked with one
        // map.
        val callback = GeolocationPermissions.Callback { origin, allow, _ -> granted[origin] = allow }
        shadowOf(web).webChromeClient.onGeolocationPermissionsShowPrompt("https://muoversi.example/", callback)
        shadowOf(web).webChromeClient.onGeolocationPermissionsShowPrompt("https://mappe.example/", callback)
        assertEquals(mapOf("https://muoversi.example/" to true, "https://mappe.example/" to false), granted)
    }

    @Test
    fun slideshowPagesThroughItsImagesThenEnds() {
        val images = arrayListOf("drawable://${R.drawable.tutorial_background_1}", "drawable://${R.drawable.tutorial_background_2}")
        val intent = Intent(app, SlidesActivity::class.java).putStringArrayListExtra("images", images)
            .putExtra("background_color", 0xFF000000.toInt())
        val slides = Robolectric.buildActivity(SlidesActivity::class.java, intent).setup().get()
        // Idling the main looper runs posted work, such as the pager getting its adapter, before
        // the pager is read.
        shadowOf(Looper.getMainLooper()).idle()
        val pager = slides.findViewById<ViewPager>(R.id.activity_slides_viewpager)
        assertEquals(2, pager.adapter!!.count)
        // background_color is applied to the window's decor view and is checked through its
        // ColorDrawable.
        assertEquals(0xFF000000.toInt(), (slides.window.decorView.background as ColorDrawable).color)
        // With two images, one click on next reaches index 1, the last page, where the next button
        // is replaced by the end button.
        slides.findViewById<View>(R.id.activity_slides_next_button).performClick()
        assertEquals(1, pager.currentItem)
        assertEquals(View.GONE, slides.visibility(R.id.activity_slides_next_button))
        assertEquals(View.VISIBLE, slides.visibility(R.id.activity_slides_end_button))
        slides.findViewById<View>(R.id.activity_slides_end_button).performClick()
        assertTrue(slides.isFinishing)
    }
}
