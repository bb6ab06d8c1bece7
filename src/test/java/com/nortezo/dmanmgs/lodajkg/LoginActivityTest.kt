/*
 * Exercises LoginActivity against StandIn.server. The shared logIn helper requests an SMS code,
 * reads back the code the server recorded for that phone, ticks the agreement and submits, then
 * waits for the screen to finish. The tests check what a successful login leaves in KvStore and on
 * the EventBus. They also check that each input mistake gives its own toast without a code being
 * requested. The last test shows that checkLogin runs its action only after a login.
 */
package com.nortezo.dmanmgs.lodajkg

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import app.core.task.KvStore
import app.permission.checkLogin
import com.cq.camera.huajuan.R
import com.dravaria.dmand.TaggedData
import com.main.ui.settings.DMANMAKJKAM
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.StandIn

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    /**
     * Queried for the code it recorded for each phone, so the test never has to know the code in
     * advance.
     */
    private val server = StandIn.server

    @After
    fun tearDown() = stopKoin()

    /** Asks for a code on the login screen, ticks the box and logs in with the code the stand-in logged. */
    private fun logIn(phone: String, intent: Intent = Intent()): LoginActivity {
        // The optional intent lets a caller pass the Intent another screen started, as the
        // checkLogin test does.
        val login = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
        login.findViewById<EditText>(R.id.et_phone).setText(phone)
        login.findViewById<TextView>(R.id.tv_get_sms).performClick()
        assertEquals("短信发送成功", ShadowToast.getTextOfLatestToast())
        // The code is recorded asynchronously. After it appears, the main looper is drained so the
        // countdown label is current before it is read.
        StandIn.awaitMain { server.lastSmsCode(phone) != null }
        shadowOf(Looper.getMainLooper()).idle()
        // Right after a send, the label is expected to show 59 remaining seconds.
        assertEquals("重新获取（59s）", login.findViewById<TextView>(R.id.tv_get_sms).text.toString())
        login.findViewById<EditText>(R.id.et_sms).setText(server.lastSmsCode(phone))
        // The agreement must be ticked before submitting. Without it the click only shows the
        // agreement toast, as the mistakes test checks.
        login.findViewById<android.view.View>(R.id.iv_select_agree).performClick()
        login.findViewById<TextView>(R.id.tv_btn).performClick()
        // Finishing marks success. Callers read the result code and stored values only after this.
        StandIn.awaitMain { login.isFinishing }
        return login
    }

    @Test
    fun loggingInWithTheLoggedCodeStoresTheTokenAndPostsTheEvent() {
        val events = mutableListOf<String>()
        // Records each TaggedData tag. It is registered only around the login, so only events
        // posted during it are counted.
        val subscriber = object {
            @Subscribe
            fun onEvent(data: TaggedData) { events += data.tag }
        }
        EventBus.getDefault().register(subscriber)
        val login = logIn("13900000001")
        EventBus.getDefault().unregister(subscriber)

        // 200 is the result code the login screen is expected to set on success.
        assertEquals(200, shadowOf(login).resultCode)
        assertTrue(KvStore.getBoolean("is_login"))
        assertEquals("13900000001", KvStore.getString("login_phone"))
        // Only the token's length of 32 is fixed; its content comes from the server.
        assertEquals(32, KvStore.getString("login_token").length)
        assertEquals(listOf("isLogin"), events)
    }

    @Test
    fun checkedMistakesGiveTheirMessagesAndSendNothing() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val button = login.findViewById<TextView>(R.id.tv_btn)
        val connectivity = login.getSystemService(ConnectivityManager::class.java)
        // The current network info is kept so it can be restored after the no-connection case.
        val network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        login.findViewById<TextView>(R.id.tv_get_sms).performClick()
        assertEquals("网络请求错误，请检查网络状态", ShadowToast.getTextOfLatestToast())
        shadowOf(connectivity).setActiveNetworkInfo(network)
        // 12800138000 has 11 digits yet is rejected, so the phone check looks at more than length.
        // The assertNull below shows no code was recorded for it.
        login.findViewById<EditText>(R.id.et_phone).setText("12800138000")
        login.findViewById<TextView>(R.id.tv_get_sms).performClick()
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        assertNull(server.lastSmsCode("12800138000"))

        // Submit checks run in a fixed order: agreement, then phone, then code. Each step fixes
        // one mistake so the next message can appear.
        button.performClick()
        assertEquals("登录需要同意用户协议", ShadowToast.getTextOfLatestToast())
        login.findViewById<android.view.View>(R.id.iv_select_agree).performClick()
        button.performClick()
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        login.findViewById<EditText>(R.id.et_phone).setText("13900000003")
        // A three-digit code fails the code check.
        login.findViewById<EditText>(R.id.et_sms).setText("123")
        button.performClick()
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast())
        assertFalse(login.isFinishing)
        assertFalse(KvStore.getBoolean("is_login"))
    }

    @Test
    fun checkLoginOpensTheLoginScreenUntilLoggedInThenRunsTheAction() {
        val host = Robolectric.buildActivity(DMANMAKJKAM::class.java).setup().get()
        var ran = 0
        // Not logged in yet, so checkLogin returns false, starts LoginActivity and does not run
        // the action.
        assertFalse(checkLogin(host) { ran++ })
        val started = shadowOf(host).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, started.component!!.className)
        assertEquals(0, ran)

        // The login screen is built from the exact Intent checkLogin started.
        logIn("13900000002", started)
        assertTrue(checkLogin(host) { ran++ })
        assertEquals(1, ran)
        // Once logged in, the action runs at once and no new screen is started.
        assertNull(shadowOf(host).nextStartedActivity)
    }
}
