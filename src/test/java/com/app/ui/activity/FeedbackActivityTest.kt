/*
 * Robolectric tests for the feedback form in its two modes: the default feedback mode and the
 * complaint mode chosen by the jubao_type extra. fill types the content and phone, then taps
 * commit; the tests then check the toast, whether the screen finished, and the entry the server
 * stored. Entries are compared by index or phone number because StandIn.server keeps feedback from
 * every test in the run.
 */
package com.app.ui.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.cq.camera.huajuan.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.StandIn

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    private val server = StandIn.server

    @After
    fun tearDown() = stopKoin()

    /**
     * An empty intent opens feedback mode; jubao_type 11 switches the title and the type that is
     * sent.
     */
    private fun open(intent: Intent = Intent()) = Robolectric.buildActivity(FeedbackActivity::class.java, intent).setup().get()

    private fun FeedbackActivity.fill(content: String, phone: String) {
        findViewById<EditText>(R.id.et_idea).setText(content)
        findViewById<EditText>(R.id.et_phone).setText(phone)
        findViewById<TextView>(R.id.tv_commit).performClick()
    }

    @Test
    fun feedbackOfTheChosenTypeIsStoredByTheServerAndTheServiceDialogCopiesTheQq() {
        val screen = open()
        assertEquals("意见反馈", screen.findViewById<TextView>(R.id.tv_title).text.toString())
        screen.findViewById<TextView>(R.id.tv_lxkf).performClick()
        ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_qq_copy).performClick()
        val clipboard = screen.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The contact dialog copies a fixed number into the clipboard's first item.
        assertEquals("100000000", clipboard.primaryClip!!.getItemAt(0).text.toString())

        // The entry is located by the list size taken beforehand, since earlier tests may already
        // have added entries.
        val before = server.feedback().size
        // The rb_gz choice is sent as feedback type "3".
        screen.findViewById<TextView>(R.id.rb_gz).performClick()
        // The surrounding spaces are removed before sending, as the stored content shows.
        screen.fill("  拍照后闪退  ", "13700137000")
        StandIn.awaitMain { screen.isFinishing }
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast())
        val stored = server.feedback()[before]
        // The server keeps every field as a string, including the numeric feedback type.
        assertEquals(listOf("拍照后闪退", "13700137000", "3", "hjxj"),
            listOf(stored["content"], stored["contactInformation"], stored["feedbackType"], stored["appSource"]))
    }

    @Test
    fun complaintModeSendsAComplaint() {
        val screen = open(Intent().putExtra("jubao_type", 11))
        assertEquals("投诉举报", screen.findViewById<TextView>(R.id.tv_title).text.toString())
        screen.fill("图片违规", "13700137001")
        StandIn.awaitMain { screen.isFinishing }
        // Found by the unique phone number, because other tests add entries; complaint mode sends
        // type "2".
        assertEquals("2", server.feedback().last { it["contactInformation"] == "13700137001" }["feedbackType"])
    }

    @Test
    fun invalidPhoneOrEmptyContentGiveTheirMessagesAndSendNothing() {
        val screen = open()
        val before = server.feedback().size
        // Ten digits are rejected as a phone number before anything is sent.
        screen.fill("相机打不开", "1370013700")
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast())
        // Content made only of spaces counts as empty, so trimming happens before the emptiness
        // check.
        screen.fill("   ", "13700137000")
        assertEquals("反馈内容或者联系人不能为空", ShadowToast.getTextOfLatestToast())
        assertFalse(screen.isFinishing)
        // Neither rejected attempt reaches the server, and the screen stays open.
        assertEquals(before, server.feedback().size)
    }
}
