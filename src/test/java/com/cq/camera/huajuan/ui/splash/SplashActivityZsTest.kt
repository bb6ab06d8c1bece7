/*
 * Robolectric tests of the splash screen's consent flow: agreeing stores consent, starts
 * analytics, saves the agreement links and keys fetched from StandIn.server, and opens the main
 * screen after a five-second delay; rejecting closes the splash with no jump.
 * Launcher.forgetEarlierApps runs before and after each test so every test starts and ends from
 * the same launcher state. Timing is checked by moving the paused main looper's clock in steps.
 */
package com.cq.camera.huajuan.ui.splash

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import app.core.task.KvStore
import app.ui.common.widget.dialog.agreement.PrivacyConsentDialog
import app.privacy.config.AgreementConfig
import com.cq.camera.huajuan.R
import com.nortezo.dmanmgs.MainActivity
import com.umeng.commonsdk.UMConfigure
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.Launcher
import testsupport.StandIn
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityZsTest {
    private val server = StandIn.server
    /**
     * A getter, so each use fetches the shadow of the current main looper.
     */
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Before
    fun setUp() = Launcher.forgetEarlierApps()

    @After
    fun tearDown() {
        stopKoin()
        Launcher.forgetEarlierApps()
    }

    @Test
    fun agreeingStoresConsentStartsAnalyticsStoresLinksAndKeysAndOpensTheMainScreenAfterFiveSeconds() {
        val splash = Launcher.start()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // Analytics is not started until the user agrees.
        assertFalse(UMConfigure.initialized)
        dialog.findViewById<View>(R.id.iv_agree).performClick()
        assertTrue(AgreementConfig.isAgreed())
        assertTrue(UMConfigure.initialized)
        // Links and keys arrive asynchronously; the test waits for appkey and for the last link
        // before reading any of them.
        StandIn.awaitMain { KvStore.getString("appkey") != null && KvStore.getString("detailed_list_agreement") != null }
        assertEquals(server.baseUrl() + "agreement/privacy.html", KvStore.getString("privacy_agreement"))
        assertEquals(server.baseUrl() + "agreement/user.html", KvStore.getString("user_agreement"))
        assertEquals(server.baseUrl() + "agreement/sdk.html", KvStore.getString("sdk_list_agreement"))
        assertEquals(server.baseUrl() + "agreement/detailed.html", KvStore.getString("detailed_list_agreement"))
        // The stored sk must be what the server derives from the stored ak.
        assertEquals(server.secretKeyFor(KvStore.getString("ak")), KvStore.getString("sk"))
        assertEquals(24, KvStore.getString("appkey").length)

        // A back press during the countdown is ignored: the splash neither finishes nor skips the
        // wait.
        splash.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        splash.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        // No jump at 4.9 s and a jump by 5 s pins the delay between those two points of looper
        // time.
        looper.idleFor(Duration.ofMillis(4900))
        assertFalse(splash.isFinishing)
        assertNull(shadowOf(splash).nextStartedActivity)
        looper.idleFor(Duration.ofMillis(100))
        val main = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // The main screen is told it came from the splash and not from the first alarm.
        assertEquals(1, main.getIntExtra("fromTag", 0))
        assertEquals("splash", main.getStringExtra("tag"))
        assertFalse(main.getBooleanExtra("isFromFirstAlarm", true))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun rejectingClosesTheSplashWithoutConsentOrJump() {
        val splash = Launcher.start()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick()
        assertTrue(splash.isFinishing)
        assertFalse(AgreementConfig.isAgreed())
        // Six seconds is past the five-second delay, so any leftover jump would have been recorded
        // by now.
        looper.idleFor(Duration.ofSeconds(6))
        assertNull(shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun theDialogShownWithNoListenerStillCancelsAndAgrees() {
        val splash = Launcher.start()
        // A null listener must not break either button; after agree the dialog is dismissed.
        PrivacyConsentDialog.show(splash, null)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.tv_cancel).performClick()
        dialog.findViewById<View>(R.id.iv_agree).performClick()
        assertFalse(dialog.isShowing)
    }

    @Test
    fun theSecondStartSkipsTheDialogAndJumps() {
        Launcher.startMain()
        // The number of dialogs shown so far is the baseline, so a second start that shows nothing
        // leaves it unchanged.
        val shown = ShadowDialog.getShownDialogs().size
        val splash = Launcher.start()
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
        looper.idleFor(Duration.ofSeconds(5))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
