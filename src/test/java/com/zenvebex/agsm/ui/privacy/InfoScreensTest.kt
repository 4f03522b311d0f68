/*
 * Drives the survey list, manifesto, privacy and privacy-alert screens under Robolectric and
 * checks what each one shows and which screen or result it produces. Each test builds its activity
 * through setup(), clicks views, and then reads back from the shadow: the next started intent, the
 * WebView's last loaded URL, or the result code. The survey rows come from a Realtime Database
 * reference. One test edits that data and restores it in a finally block, so the other survey test
 * still finds the original entry.
 */
package com.zenvebex.agsm.ui.privacy

import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.FirebaseDatabase
import com.zenvebex.agsm.R
import com.zenvebex.agsm.ui.common.activity.WebViewActivity
import com.zenvebex.agsm.ui.manifesto.ManifestoActivity
import com.zenvebex.agsm.ui.survey.SurveyActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class InfoScreensTest {

    @Test
    fun surveyListShowsEachSurveyAndOpensItsPage() {
        val activity = Robolectric.buildActivity(SurveyActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.activity_surveys_list)
        // The adapter's rows arrive through posts on the main looper. Without this idle, itemCount
        // could still be zero when it is asserted.
        shadowOf(Looper.getMainLooper()).idle()
        // RecyclerView creates view holders only during a layout pass. Without a measured size,
        // findViewHolderForAdapterPosition returns null and the !! throws.
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        assertEquals(2, list.adapter!!.itemCount)
        // Position 1 is the second of the two rows. Its title and page URL are the ones the next
        // test clears and restores.
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Servizi digitali", row.findViewById<TextView>(R.id.list_item_survey_title).text)
        assertTrue(row.findViewById<TextView>(R.id.list_item_survey_description).text.startsWith("Dicci cosa pensi"))
        // A click on a row with a page starts WebViewActivity, passing the row's URL and title as
        // the "url" and "title" extras.
        row.performClick()
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        assertEquals("https://survey.example/servizi", page.getStringExtra("url"))
        assertEquals("Servizi digitali", page.getStringExtra("title"))
    }

    @Test
    fun surveyWithoutAPageOpensNothing() {
        // surveys/1/url is the page of the same second row that the previous test opened.
        val url = FirebaseDatabase.getInstance("https://realtime-db.example").getReference("surveys/1/url")
        url.setValue(null)
        try {
            val activity = Robolectric.buildActivity(SurveyActivity::class.java).setup().get()
            val list = activity.findViewById<RecyclerView>(R.id.activity_surveys_list)
            shadowOf(Looper.getMainLooper()).idle()
            list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
            // With its url cleared, the row's click starts nothing, so nextStartedActivity is
            // null.
            list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
            assertNull(shadowOf(activity).nextStartedActivity)
        } finally {
            // The restore runs in finally even when an assertion fails, so the first survey test
            // still finds the page URL.
            url.setValue("https://survey.example/servizi")
        }
    }

    /**
     * Under the "it" locale qualifier, both web screens load their plain URL constants. Without a
     * qualifier, the next test expects the privacy screen to load PRIVACY_URL_EN instead.
     */
    @Test
    @Config(qualifiers = "it")
    fun manifestoAndPrivacyPagesLoadInTheDeviceLanguage() {
        val manifesto = Robolectric.buildActivity(ManifestoActivity::class.java).setup().get()
        assertEquals(ManifestoActivity.MANIFESTO_URL,
            shadowOf(manifesto.findViewById<WebView>(R.id.activity_manifesto_web_view)).lastLoadedUrl)
        val privacy = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        assertEquals(PrivacyActivity.PRIVACY_URL,
            shadowOf(privacy.findViewById<WebView>(R.id.activity_privacy_webview)).lastLoadedUrl)
    }

    @Test
    fun privacyPageShowsProgressUntilLoadedAndCloses() {
        val activity = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        val web = activity.findViewById<WebView>(R.id.activity_privacy_webview)
        assertEquals(PrivacyActivity.PRIVACY_URL_EN, shadowOf(web).lastLoadedUrl)
        val progress = activity.findViewById<View>(R.id.activity_privacy_progressbar)
        assertEquals(View.VISIBLE, progress.visibility)
        // Robolectric does not really load pages, so the test calls the client's onPageFinished
        // itself. The progress bar must hide in response to that callback.
        shadowOf(web).webViewClient.onPageFinished(web, PrivacyActivity.PRIVACY_URL_EN)
        assertEquals(View.GONE, progress.visibility)
        activity.findViewById<View>(R.id.activity_privacy_close_button).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun privacyAlertAcceptsOrRefuses() {
        val accept = Robolectric.buildActivity(PrivacyAlertActivity::class.java).setup().get()
        accept.findViewById<View>(R.id.confirm_button).performClick()
        assertTrue(accept.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(accept).resultCode)

        val refuse = Robolectric.buildActivity(PrivacyAlertActivity::class.java).setup().get()
        // Checked before the click, so the finishing seen afterwards comes from the cancel button
        // and not from setup.
        assertFalse(refuse.isFinishing)
        refuse.findViewById<View>(R.id.cancel_button).performClick()
        assertTrue(refuse.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refuse).resultCode)
    }
}
