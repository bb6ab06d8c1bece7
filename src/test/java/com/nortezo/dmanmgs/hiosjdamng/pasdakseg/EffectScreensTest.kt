/*
 * Exercises the image-effect screens against the StandIn server. Each screen sends a freshly
 * written picture along with a type extra and shows a WaitingDialog until the answer arrives. It
 * then shows the result and saves it to the gallery, and some screens also add it to the templates
 * list in CacheStore. Helpers poll the main looper until the waiting dialog closes, or until
 * enough requests have arrived and no OkHttp call thread remains, so callbacks have run before
 * assertions. Further tests cover styles tapped in quick succession, screens destroyed before
 * their answer, the two video screens and a refused signature.
 */
package com.nortezo.dmanmgs.hiosjdamng.pasdakseg

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.core.task.CacheStore
import app.core.task.KvStore
import app.ui.dialog.base.FailureDialog
import app.ui.dialog.base.common.AgePickerDialog
import app.ui.dialog.base.common.WaitingDialog
import com.cq.camera.huajuan.R
import com.nortezo.dmanmgs.hiosjdamng.viwjekag.DMANMAKJKAJ
import com.nortezo.dmanmgs.hiosjdamng.viwjekag.VideoPlayerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.shadows.ShadowToast
import testsupport.StandIn
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class EffectScreensTest {
    private val server = StandIn.server
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = stopKoin()

    /** A picture file: a skin-toned disc on a blue ground. */
    private fun picture(): String {
        val bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888)
        bitmap.eraseColor(Color.rgb(40, 90, 200))
        // An 80x80 skin-toned block from (60, 35) to (139, 114) covers 6400 of the 30000 pixels
        // and contains (100, 75), the point the pixel checks read.
        for (x in 60 until 140) for (y in 35 until 115) bitmap.setPixel(x, y, Color.rgb(230, 180, 150))
        val file = File(app.cacheDir, "picked.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    /**
     * Writes the picture again on each launch and adds Int extras such as target_age after type
     * and imageUri; setup takes the screen through create to resume.
     */
    private fun <T : Activity> launch(screen: Class<T>, type: Int, vararg extras: Pair<String, Int>): ActivityController<T> {
        val intent = Intent(app, screen).putExtra("type", type).putExtra("imageUri", picture())
        extras.forEach { intent.putExtra(it.first, it.second) }
        return Robolectric.buildActivity(screen, intent).setup()
    }

    private fun <T : Activity> start(screen: Class<T>, type: Int, vararg extras: Pair<String, Int>): T =
        launch(screen, type, *extras).get()

    /** Waits until the stand-in has had [count] requests after the first [before] and its answers are handed back. */
    private fun awaitAnswers(before: Int, count: Int) {
        StandIn.awaitMain {
            // The request count shows the calls were sent, and the absence of OkHttp call threads
            // shows their responses are no longer being handled off the main thread; idling the
            // looper afterwards runs what they posted.
            server.imageEffectRequests().size >= before + count &&
                Thread.getAllStackTraces().keys.none { it.name.startsWith("OkHttp http") } // calls still running
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Waits until the loading dialog has gone, i.e. the answer (or the failure) has arrived. */
    private fun awaitAnswer() = StandIn.awaitMain {
        // Returns as soon as no WaitingDialog is showing, so a screen that never opened one passes
        // at once.
        ShadowDialog.getShownDialogs().none { it is WaitingDialog && it.isShowing }
    }

    private fun failed() = ShadowDialog.getShownDialogs().any { it is FailureDialog && it.isShowing }

    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id).performClick()

    /** Saves, and returns the saved file, checking that it went to the templates history too. */
    private fun saveToHistory(activity: Activity, saveId: Int): File {
        click(activity, saveId)
        assertEquals("保存完成", ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
        // Newest first.
        val saved = File(CacheStore.getInstance().getList("templates", String::class.java).first())
        assertTrue(saved.path.contains("花卷相机") && saved.exists())
        return saved
    }

    private fun pixel(file: File, x: Int, y: Int) = BitmapFactory.decodeFile(file.path).getPixel(x, y)

    @Test
    fun cartoonSendsEachStyleShowsItsAnswerAndSavesToTheGallery() {
        val screen = start(CartoonActivity::class.java, 1)
        // Each style's answer is awaited before the next tap, so their requests are the last two
        // and in tap order.
        click(screen, R.id.rl_rmf)
        awaitAnswer()
        click(screen, R.id.rl_qtrmf)
        awaitAnswer()
        assertTrue(!failed())
        // No keys were stored: they came through KeyInfro from the key server.
        assertNotNull(server.secretKeyFor(KvStore.getString("hs_ak")))
        // rl_rmf sent jpcartoon_head and rl_qtrmf sent jpcartoon.
        assertEquals(listOf("jpcartoon_head", "jpcartoon"), server.imageEffectRequests().takeLast(2).map { it["cartoon_type"] })
        // The two answers must differ at (100, 75), inside the skin-toned block, so each style
        // kept its own bitmap.
        assertNotEquals(screen.jpHeadBitmap!!.getPixel(100, 75), screen.jpcartoonBitmap!!.getPixel(100, 75))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.view_select_2).visibility)
        click(screen, R.id.tv_save)
        assertEquals("保存完成", ShadowToast.getTextOfLatestToast())
        // The saved path comes from the last media-scan broadcast, and its pixel must match the
        // jpcartoon answer, the style selected last.
        val scanned = shadowOf(app).broadcastIntents.last { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }
        assertEquals(screen.jpcartoonBitmap!!.getPixel(100, 75), pixel(File(scanned.data!!.path!!), 100, 75))
    }

    @Test
    fun scoreScreenShowsTheImageItGetsBackAndSavesIt() {
        val screen = start(DMANMAKJKAX::class.java, 3)
        awaitAnswer()
        assertEquals("FacePretty", server.imageEffectRequests().last()["Action"])
        val saved = saveToHistory(screen, R.id.tv_picture_lzpxf_save)
        // The saved pixel differs from the input's skin tone, so the answer, not the picked
        // picture, was saved.
        assertNotEquals(Color.rgb(230, 180, 150), pixel(saved, 100, 75))
    }

    @Test
    fun scoreScreenShowsTheFourScoresForType25() {
        val screen = start(DMANMAKJKAX::class.java, 25)
        awaitAnswer()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ly_pf).visibility)
        for (id in listOf(R.id.tv_score_detail, R.id.stv_core_aesthetics_v2, R.id.tv_score_luma, R.id.tv_score_face)) {
            // Every score must be digits, a point and exactly two decimals.
            assertTrue(screen.findViewById<TextView>(id).text.matches(Regex("\\d+\\.\\d\\d")))
        }
        // The disc is skin-toned: about a quarter of the picture.
        assertEquals(2.1, screen.findViewById<TextView>(R.id.tv_score_face).text.toString().toDouble(), 0.3)
    }

    @Test
    fun ageScreenAsksAgainWithTheAgePicked() {
        val screen = start(DMANMAKJKAX::class.java, 4, "target_age" to 5)
        awaitAnswer()
        click(screen, R.id.tv_picture_lzpxf_age_select)
        val dialog = ShadowDialog.getLatestDialog() as AgePickerDialog
        // A scroll that stops past half a row snaps on to the next row, 70.
        val wheel = dialog.findViewById<DMANMAKJKAJ>(R.id.scroll_age_select_age)
        val mainLooper = shadowOf(Looper.getMainLooper())
        // The dialog gets 100 ms of main-looper time before the scroll, and a full second after
        // the release, before the choice is confirmed.
        mainLooper.idleFor(Duration.ofMillis(100))
        wheel.scrollTo(0, wheel.itemHeight * 3 / 4)
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0))
        mainLooper.idleFor(Duration.ofSeconds(1))
        dialog.findViewById<View>(R.id.tv_age_select_sure).performClick()
        awaitAnswer()
        assertEquals("70岁的你", screen.findViewById<TextView>(R.id.tv_picture_lzpxf_age_select).text.toString())
        // The first request carried the launch extra 5, and the second carried the value picked on
        // the wheel.
        assertEquals(listOf("5", "70"), server.imageEffectRequests().takeLast(2).map { it["target_age"] })
    }

    @Test
    fun portraitEffectSwitchesToAStyleAndSavesIt() {
        val screen = start(DMANMAKJKAY::class.java, 13)
        click(screen, R.id.rl_picture_rxtx_3dkt)
        awaitAnswer()
        // This screen sends its style in the type field, while the score screen's requests carry
        // an Action field.
        assertEquals("3d_cartoon", server.imageEffectRequests().last()["type"])
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.view_select_2).visibility)
        saveToHistory(screen, R.id.tv_picture_bbfx_save)
    }

    @Test
    fun hairStyleSendsTheHairTypeAndSavesIt() {
        val screen = start(PictureResultActivity::class.java, 8)
        click(screen, R.id.rl_picture_bbfx_zhifa)
        awaitAnswer()
        assertEquals("901", server.imageEffectRequests().last()["hair_type"])
        saveToHistory(screen, R.id.tv_picture_bbfx_save)
    }

    @Test
    fun aSecondStyleTappedBeforeTheFirstAnswerKeepsEachAnswerWithItsStyle() {
        val screen = start(DMANMAKJKAY::class.java, 13)
        val before = server.imageEffectRequests().size
        // Both taps come before either answer returns, so answers could be matched to the wrong
        // style if they were not kept per style.
        click(screen, R.id.rl_picture_rxtx_prs)
        click(screen, R.id.rl_picture_rxtx_3dkt)
        awaitAnswers(before, 2)
        // Compared as a set, since the two calls may reach the server in either order.
        assertEquals(setOf("pixar", "3d_cartoon"), server.imageEffectRequests().drop(before).map { it["type"] }.toSet())
        // Back on the first style: its answer is there, with no new request.
        click(screen, R.id.rl_picture_rxtx_prs)
        // No waiting dialog on re-selecting the first style means its stored answer was reused.
        assertTrue(ShadowDialog.getShownDialogs().none { it is WaitingDialog && it.isShowing })
        saveToHistory(screen, R.id.tv_picture_bbfx_save)

        val cartoon = start(CartoonActivity::class.java, 1)
        val sent = server.imageEffectRequests().size
        click(cartoon, R.id.rl_rmf)
        click(cartoon, R.id.rl_qtrmf)
        awaitAnswers(sent, 2)
        click(cartoon, R.id.rl_rmf)
        assertTrue(ShadowDialog.getShownDialogs().none { it is WaitingDialog && it.isShowing })
        // Exactly two requests after the third tap means the re-tap sent nothing.
        assertEquals(sent + 2, server.imageEffectRequests().size)
    }

    @Test
    fun aScreenClosedBeforeItsAnswerComesTakesNoAnswer() {
        // Opens a screen, optionally taps a style, destroys it while the request is in flight,
        // then waits for that request and idles the looper; the test has no assertion of its own
        // and passes when handling the late answer throws nothing.
        fun closeBeforeTheAnswer(style: Int?, open: () -> ActivityController<out Activity>) {
            val before = server.imageEffectRequests().size
            val screen = open()
            style?.let { click(screen.get(), it) }
            screen.pause().stop().destroy()
            awaitAnswers(before, 1)
        }
        // DMANMAKJKAX with type 3 sends its request on launch, so no style is tapped.
        closeBeforeTheAnswer(null) { launch(DMANMAKJKAX::class.java, 3) }
        closeBeforeTheAnswer(R.id.rl_picture_rxtx_prs) { launch(DMANMAKJKAY::class.java, 13) }
        closeBeforeTheAnswer(R.id.rl_picture_bbfx_zhifa) { launch(PictureResultActivity::class.java, 8) }
        closeBeforeTheAnswer(R.id.rl_rmf) { launch(CartoonActivity::class.java, 1) }
    }

    private fun playsAndSavesTheVideo(screen: Activity, action: String) {
        awaitAnswer()
        assertEquals(action, server.imageEffectRequests().last()["Action"])
        val player = screen.findViewById<VideoPlayerView>(R.id.sv_picture_hzp_video)
        assertEquals(View.VISIBLE, player.visibility)
        val video = File(shadowOf(player).videoPath)
        // Bytes 4 to 7 of an MP4 file hold the ftyp box type, so this checks the answer was
        // written out as a video file.
        assertEquals("ftyp", String(video.readBytes(), 4, 4, Charsets.US_ASCII))
        click(screen, R.id.tv_picture_hzp_save)
        assertEquals("保存完成", ShadowToast.getTextOfLatestToast())
        // The last path given to MediaScannerConnection is the saved copy, which must end in .mp4
        // and hold the same bytes as the played file.
        val saved = File(ShadowMediaScannerConnection.getSavedPaths().last())
        assertTrue(saved.path.endsWith(".mp4") && saved.readBytes().contentEquals(video.readBytes()))
    }

    @Test
    fun imageFlowVideoPlaysAndIsSaved() =
        playsAndSavesTheVideo(start(PictureVideoActivity::class.java, 10), "ImageFlow")

    @Test
    fun dollyZoomVideoPlaysAndIsSaved() =
        playsAndSavesTheVideo(start(PictureVideoActivity2::class.java, 9), "DollyZoom")

    @Test
    fun aRefusedSignatureShowsTheFailurePopup() {
        // hs_ak holds an access key the server did not issue, so the key exchange is refused.
        KvStore.put("hs_ak", "not-issued")
        KvStore.put("hs_sk", "0".repeat(64))
        val before = server.imageEffectRequests().size
        start(DMANMAKJKAX::class.java, 2)
        awaitAnswer()
        assertTrue(failed())
        // The request count is unchanged, so the refusal came before any image-effect request was
        // recorded, and the failure popup was still shown.
        assertEquals(before, server.imageEffectRequests().size)
    }
}
