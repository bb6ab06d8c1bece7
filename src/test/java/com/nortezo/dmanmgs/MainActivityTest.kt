/*
 * Robolectric tests of the main screen: tab switching between the home and settings fragments, the
 * links and feature tiles on the home tab, the settings rows with login, logout and update check,
 * and the account deletion and consent revocation that close the app after three seconds. Started
 * screens are checked through the application's queue of started intents, and the helpers idle the
 * main looper after each click. Launcher.forgetEarlierApps runs before and after each test so
 * every test starts and ends from the same launcher state.
 */
package com.nortezo.dmanmgs

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.core.task.KvStore
import app.privacy.config.AgreementConfig
import com.app.main.camera.HomeCameraActivity
import com.app.ui.activity.FeedbackActivity
import com.cq.camera.huajuan.R
import com.main.ui.settings.DMANMAKJKAM
import com.main.ui.settings.SettingsFragment
import com.nortezo.dmanmgs.agreement.AgreementActivity
import com.nortezo.dmanmgs.hiosjdamng.AboutFragment
import com.nortezo.dmanmgs.hiosjdamng.pasdakseg.FunctionalDisplayActivity
import com.nortezo.dmanmgs.lodajkg.LoginActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.Launcher
import testsupport.StandIn
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val server = StandIn.server
    /**
     * Each read takes the next intent off the application's queue, so assertStarts calls must
     * follow the order in which the clicks started screens.
     */
    private val started: Intent get() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Before
    fun setUp() = Launcher.forgetEarlierApps()

    @After
    fun tearDown() {
        stopKoin()
        Launcher.forgetEarlierApps()
    }

    private fun MainActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        looper.idle()
    }

    /**
     * Opens tab four first, since the settings fragment is only looked up by its tag after that
     * switch.
     */
    private fun MainActivity.settings(): View {
        click(R.id.ll_four)
        return (supportFragmentManager.findFragmentByTag("mineFragment") as SettingsFragment).requireView()
    }

    private fun assertStarts(screen: Class<*>, vararg extras: Pair<String, Any?>) {
        val intent = started
        assertEquals(screen.name, intent.component!!.className)
        // Extras are compared through Bundle.get, so each expected value must have the same type
        // as the stored one, for example Int for "type".
        extras.forEach { (key, value) -> assertEquals(value, intent.extras!!.get(key)) }
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun tabsShowTheirFragmentAddedOnceTheCameraButtonOpensTheCameraAndBackTwiceExits() {
        val main = Launcher.startMain().get()
        val tabs = { main.supportFragmentManager.fragments.filter { it is AboutFragment || it is SettingsFragment } }
        // At launch only the home fragment is added; settings is added on the first switch.
        val about = tabs().single() as AboutFragment
        assertTrue(about.isVisible)
        main.click(R.id.ll_four)
        val settings = main.supportFragmentManager.findFragmentByTag("mineFragment") as SettingsFragment
        assertTrue(settings.isVisible && about.isHidden)
        assertEquals(main.getColor(R.color.theme_color), main.findViewById<TextView>(R.id.tv_four).currentTextColor)
        assertEquals(main.getColor(R.color.tv_text_xx), main.findViewById<TextView>(R.id.tv_one).currentTextColor)
        main.click(R.id.ll_one)
        // Switching back reuses both fragments, hiding and showing them instead of adding new
        // ones.
        assertEquals(listOf(about, settings), tabs())
        assertTrue(about.isVisible && settings.isHidden)
        assertEquals(main.getColor(R.color.theme_color), main.findViewById<TextView>(R.id.tv_one).currentTextColor)

        main.click(R.id.tab_carme)
        assertStarts(HomeCameraActivity::class.java)
        // The first back press only shows a toast; the second one, with no looper time in between,
        // finishes the activity.
        main.onBackPressed()
        assertEquals("请再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun aHomePageAddedHiddenIsFilledWhenShown() {
        val main = Launcher.startMain().get()
        val about = AboutFragment()
        // The fragment is added hidden and then shown; its link must still work once it is
        // visible.
        main.supportFragmentManager.beginTransaction().add(R.id.fl_layout, about).hide(about).commitNow()
        main.supportFragmentManager.beginTransaction().show(about).commitNow()
        about.requireView().findViewById<View>(R.id.tv_ba).performClick()
        assertStarts(AgreementActivity::class.java, "type" to 1)
    }

    @Test
    fun homeTabOpensTheRecordPageTheComplaintFormAndTheThreeFeatures() {
        val main = Launcher.startMain().get()
        // The home fragment's views are found through the activity, because the fragment's view is
        // part of the activity's tree.
        main.click(R.id.tv_ba)
        assertStarts(AgreementActivity::class.java, "url" to "https://beian.miit.gov.cn/#/Integrated/recordQuery", "type" to 1)
        main.click(R.id.tv_report)
        assertStarts(FeedbackActivity::class.java, "jubao_type" to 11)
        // Each feature tile opens the same display screen with its own type: 6, 11 and 9.
        for ((tile, type) in listOf(R.id.im_znkt to 6, R.id.im_txlshf to 11, R.id.im_xqkk to 9)) {
            main.click(tile)
            assertStarts(FunctionalDisplayActivity::class.java, "type" to type)
        }
    }

    @Test
    fun settingsTabShowsVersionAndLoginStateItsRowsReachTheirScreensAndTheUpdateCheckOffersTheNewVersion() {
        val controller = Launcher.startMain()
        val main = controller.get()
        val view = main.settings()
        assertEquals("V 1.0.0", text(view, R.id.tv_version))
        assertEquals("点击头像登录", text(view, R.id.tv_phone))
        view.findViewById<View>(R.id.im_photo).performClick()
        // Login is started for a result with request code 100.
        val loginIntent = shadowOf(main).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, loginIntent.intent.component!!.className)
        assertEquals(100, loginIntent.requestCode)

        // The main activity is paused while login runs, so the resume afterwards lets the settings
        // view show the new login state.
        controller.pause()
        val login = Robolectric.buildActivity(LoginActivity::class.java, loginIntent.intent).setup().get()
        login.findViewById<EditText>(R.id.et_phone).setText("13900000009")
        login.findViewById<View>(R.id.tv_get_sms).performClick()
        StandIn.awaitMain { server.lastSmsCode("13900000009") != null }
        login.findViewById<EditText>(R.id.et_sms).setText(server.lastSmsCode("13900000009"))
        // The agreement box must be ticked before tv_btn logs in.
        login.findViewById<View>(R.id.iv_select_agree).performClick()
        login.findViewById<View>(R.id.tv_btn).performClick()
        StandIn.awaitMain { login.isFinishing }
        controller.resume()
        // The middle four digits are masked: 13900000009 becomes 139****0009.
        assertEquals("139****0009", text(view, R.id.tv_phone))
        view.findViewById<View>(R.id.tv_logout).performClick()
        assertEquals("点击头像登录", text(view, R.id.tv_phone))
        assertEquals(View.GONE, view.findViewById<View>(R.id.tv_logout).visibility)
        // Logout resets the stored is_login flag as well as the view.
        assertFalse(KvStore.getBoolean("is_login"))

        view.findViewById<View>(R.id.rl_about).performClick()
        assertStarts(DMANMAKJKAM::class.java)
        // Each row passes the KvStore key name as its "url" extra, not the link stored under that
        // key.
        for ((row, key) in listOf(R.id.rl_ys to "privacy_agreement", R.id.rl_xy to "user_agreement",
                R.id.rl_sdk to "sdk_list_agreement", R.id.rl_detailed to "detailed_list_agreement")) {
            view.findViewById<View>(row).performClick()
            assertStarts(AgreementActivity::class.java, "url" to key)
        }
        view.findViewById<View>(R.id.rl_fb).performClick()
        assertStarts(FeedbackActivity::class.java)
        view.findViewById<View>(R.id.cb_switch).performClick()
        // The switch sets person_p to true, and the deletion test below relies on that to show the
        // flag being cleared.
        assertTrue(KvStore.getBoolean("person_p"))

        view.findViewById<View>(R.id.rl_update).performClick()
        StandIn.awaitMain { ShadowDialog.getLatestDialog() is app.permission.dialog.UpdateDialog }
        // The update dialog shows the newer version returned by the server.
        assertEquals("V1.0.1", text(ShadowDialog.getLatestDialog().window!!.decorView, R.id.tv_pop_version))
    }

    @Test
    fun deletingTheAccountOrRevokingConsentClearsTheDataAndClosesTheAppAfterThreeSeconds() {
        var main = Launcher.startMain().get()
        var view = main.settings()
        // The switch is turned on first so the test can see that deletion clears person_p.
        view.findViewById<View>(R.id.cb_switch).performClick()
        view.findViewById<View>(R.id.rl_delete).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("注销提示", text(dialog.window!!.decorView, R.id.tv_title))
        dialog.findViewById<View>(R.id.tv_sure).performClick()
        // Deletion asks twice; only the second dialog's confirm deletes the account.
        val confirm = ShadowDialog.getLatestDialog()
        assertEquals("确认注销", text(confirm.window!!.decorView, R.id.tv_title))
        confirm.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        // At 2.9 s the app is still open and at 3 s it has finished, which fixes the exit delay
        // between those two times.
        looper.idleFor(Duration.ofMillis(2900))
        assertFalse(main.isFinishing)
        looper.idleFor(Duration.ofMillis(100))
        assertTrue(main.isFinishing)
        assertFalse(AgreementConfig.isAgreed())
        assertFalse(KvStore.getBoolean("person_p"))

        // A fresh main activity checks the second path, consent revocation, which asks only once.
        main = Launcher.startMain().get()
        view = main.settings()
        view.findViewById<View>(R.id.rl_delete_user).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("已撤销协议，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        looper.idleFor(Duration.ofSeconds(3))
        assertTrue(main.isFinishing)
        assertFalse(AgreementConfig.isAgreed())
    }
}
