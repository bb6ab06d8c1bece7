/*
 * Robolectric tests that resolve view models from the Koin context the application starts, and
 * check their results against StandIn.server: feedback storage, SMS code then login, and the
 * update check. Each test waits on the main looper until LiveData or a returned Job shows that the
 * request finished, then reads the server's records or the published values.
 */
package com.galtaren.dadamg

import com.dravaria.dmand.ConfigInfo
import com.dravaria.dmand.FeedbackRequest
import com.nortezo.dmanmgs.lodajkg.AuthViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import testsupport.StandIn

/** The view models as the app gets them from Koin, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class ViewModelsTest {
    private val server = StandIn.server

    @After
    fun tearDown() = stopKoin()

    /**
     * Reads from the global Koin context, so the application must already have started Koin;
     * tearDown stops it after each test.
     */
    private inline fun <reified T : Any> koinGet(): T = GlobalContext.get().get()

    @Test
    fun feedbackIsStoredByTheServer() {
        val viewModel = koinGet<FeedbackViewModel>()
        viewModel.getFeedback(FeedbackRequest().apply {
            appSource = "hjxj"; feedbackType = 2; content = "相机打不开"; contactInformation = "13800138000"
        })
        StandIn.awaitMain { viewModel.feedbackLiveData.value != null }
        assertEquals("反馈成功", viewModel.feedbackLiveData.value)
        val stored = server.feedback().last()
        assertEquals("相机打不开", stored["content"])
        // The numeric type 2 is stored by the server as the string "2".
        assertEquals("2", stored["feedbackType"])
    }

    @Test
    fun smsThenLoginGivesATokenAndAWrongCodeGivesTheServersError() {
        val viewModel = koinGet<AuthViewModel>()
        val query = mapOf<String, Any>("reqAppSource" to "hjxj", "deviceId" to "device-1")
        // getSMS returns a job, which lets the test wait for it directly.
        val sms = viewModel.getSMS(query, "13800138000", "login")
        StandIn.awaitMain { sms.isCompleted }
        val code = server.lastSmsCode("13800138000")!!

        // "0000" is used unless it is the real code, in which case "1111" is; either way the code
        // sent is wrong.
        viewModel.login(query, "13800138000", "0000".takeIf { it != code } ?: "1111")
        StandIn.awaitMain { viewModel.errorLiveData.value != null }
        assertEquals("验证码错误", viewModel.errorLiveData.value)
        // A failed login publishes the server's error message and no user.
        assertNull(viewModel.userLiveData.value)

        viewModel.login(query, "13800138000", code)
        StandIn.awaitMain { viewModel.userLiveData.value != null }
        // A successful login gives a user whose token is 32 characters.
        assertEquals(32, viewModel.userLiveData.value!!.token.length)
    }

    @Test
    fun updateCheckPublishesTheEntryOrSaysAlreadyLatest() {
        val viewModel = koinGet<UpdateViewModel>()
        viewModel.getMainUpdate(ConfigInfo().apply { appSource = "hjxj"; configKey = "version_message_info" })
        StandIn.awaitMain { viewModel.updateResult.value != null }
        assertTrue(viewModel.updateResult.value!!.configValue!!.contains("versionId"))

        // A second resolution whose updateResult is expected to stay null after the failing call.
        val failing = koinGet<UpdateViewModel>()
        val job = failing.getMainUpdate(ConfigInfo().apply { appSource = "hjxj"; configKey = "missing" })
        StandIn.awaitMain { job.isCompleted }
        assertNull(failing.updateResult.value)
        // A missing config key publishes nothing and shows a toast instead.
        assertEquals("您已是最新版本", ShadowToast.getTextOfLatestToast())
    }
}
