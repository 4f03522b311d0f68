/*
 * Checks the tutorial pager: its three pages, moving forward with the next button, and closing
 * with RESULT_OK. It also checks that a page item can travel in the starting Intent. The first
 * test reaches the tutorial through the home screen, with only the privacy preference set. It then
 * has to advance the looper clock and draw frames so each smooth scroll finishes before the
 * current page is checked. The second test builds the Intent directly from one item whose hashCode
 * is odd and starts the screen with it.
 */
package com.zenvebex.agsm.ui.tutorial

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceManager
import androidx.viewpager.widget.ViewPager
import com.zenvebex.agsm.R
import com.zenvebex.agsm.ui.main.MainActivity
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TutorialTest {

    @Test
    fun tutorialPagesThroughItsThreePagesAndCloses() {
        LocalServer.start()
        LocalServer.reset()
        val app = RuntimeEnvironment.getApplication()
        // Only the privacy flag is set, not the tutorial one, so home's first started activity is
        // the tutorial.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("com.zenvebex.agsm.preference.PRIVACY_SHOWN", true).apply()
        // The home screen opens the tutorial on the start after the privacy alert.
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Home's own started intent is used, so the pages are the ones home passes.
        val tutorial = Robolectric.buildActivity(TutorialActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val pager = tutorial.findViewById<ViewPager>(R.id.activity_tutorial_viewpager)
        // Lets the pager's smooth scroll run to its end: time passes and frames are drawn.
        fun settle() = repeat(3) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            tutorial.window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
        }
        settle()
        // The pager's children are read by index. Before any scroll, child 0 is the first page.
        fun page(i: Int, id: Int) = pager.getChildAt(i).findViewById<TextView>(id)
        assertEquals(3, pager.adapter!!.count)
        assertEquals("Benvenuto", page(0, R.id.view_item_tutorial_title_view).text.toString())
        assertEquals("AGSM Verona", page(0, R.id.view_item_tutorial_caption_view).text.toString())

        val next = tutorial.findViewById<View>(R.id.activity_tutorial_next_button)
        val close = tutorial.findViewById<View>(R.id.activity_tutorial_close_button)
        next.performClick()
        settle()
        assertEquals(1, pager.currentItem)
        assertEquals(View.VISIBLE, next.visibility)
        next.performClick()
        settle()
        assertEquals(2, pager.currentItem)
        // On the last of the three pages, the next button is gone and the close button is shown.
        assertEquals(View.GONE, next.visibility)
        assertEquals(View.VISIBLE, close.visibility)
        // The last page is drawn in the primary colour.
        val last = (0 until pager.childCount).map { page(it, R.id.view_item_tutorial_title_view) }.single { it.text == "Ricarica e mobilità" }
        assertEquals(0xFF00539F.toInt(), last.currentTextColor)
        close.performClick()
        assertTrue(tutorial.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(tutorial).resultCode)
    }

    @Test
    fun tutorialPageWithAnOddHashCodeTravelsInTheIntent() {
        // The system refuses to start an activity whose Intent reports file descriptors.
        val item = generateSequence { TutorialItem(R.drawable.tutorial_background_1, R.drawable.tutorial_icon_1, R.string.tutorial_title_1, 0, 0, 0) }
            .first { it.hashCode() % 2 != 0 }
        val intent = TutorialActivity.createIntent(RuntimeEnvironment.getApplication(), arrayListOf(item))
        // The Intent must report no file descriptors, or starting the activity would be refused.
        assertFalse(intent.hasFileDescriptors())
        val tutorial = Robolectric.buildActivity(TutorialActivity::class.java, intent).setup().get()
        assertEquals(1, tutorial.findViewById<ViewPager>(R.id.activity_tutorial_viewpager).adapter!!.count)
    }
}
