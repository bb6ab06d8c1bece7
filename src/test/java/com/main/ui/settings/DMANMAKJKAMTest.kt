/*
 * Robolectric tests of the about screen: it shows the app version and its back button finishes it,
 * and showing the loading dialog twice still leaves one added fragment with a showing dialog.
 */
package com.main.ui.settings

import android.os.Looper
import android.widget.TextView
import com.cq.camera.huajuan.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DMANMAKJKAMTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun aboutScreenShowsTheVersionAndBackClosesIt() {
        val about = Robolectric.buildActivity(DMANMAKJKAM::class.java).setup().get()
        // The version has no space after the V, unlike the settings row, which shows "V 1.0.0".
        assertEquals("V1.0.0", about.findViewById<TextView>(R.id.tv_version).text.toString())
        about.findViewById<android.view.View>(R.id.iv_back).performClick()
        assertTrue(about.isFinishing)
    }

    @Test
    fun showingTheLoadingDialogAgainKeepsItShown() {
        val host = Robolectric.buildActivity(DMANMAKJKAM::class.java).setup().get()
        host.showLoading(R.string.common_save_hint)
        shadowOf(Looper.getMainLooper()).idle()
        // The second call happens while the first dialog fragment is already added; afterwards the
        // fragment under the tag must still be added and its dialog showing.
        host.showLoading(R.string.common_save_hint)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(host.supportFragmentManager.findFragmentByTag("progressDialogFragment")!!.isAdded)
        assertTrue(host.progressDialog!!.dialog!!.isShowing)
    }
}
