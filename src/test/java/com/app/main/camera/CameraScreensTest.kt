/*
 * Exercises the camera feature's screens end to end against StandIn.server and the Robolectric
 * media store. The flows covered are online processing in PictureHcTTBaseActivity after a real SMS
 * login, refusal of a token never issued, saving from the result and enhance screens, and the
 * gallery picker feeding PuzzleSaveActivity. Helpers start screens with typed extras, log in,
 * report which file went to the media scanner, and add or read gallery rows. Many steps finish
 * asynchronously, so tests wait with StandIn.awaitMain or advance the main looper with idleFor
 * rather than asserting straight after a click.
 */
package com.app.main.camera

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.task.CacheStore
import app.core.task.KvStore
import com.cq.camera.huajuan.R
import com.nortezo.dmanmgs.lodajkg.LoginActivity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import testsupport.MediaStoreProvider
import testsupport.MediaStoreProvider.Companion.addPhoto
import testsupport.StandIn
import testsupport.makeImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CameraScreensTest {
    private val server = StandIn.server
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Shadow of the main looper, used to run delayed UI steps by advancing a fixed amount of time.
     */
    private val main = shadowOf(Looper.getMainLooper())

    @After
    fun tearDown() = stopKoin()

    /**
     * Starts a screen and makes it visible. Each extra is put as an Int if it is one, otherwise
     * cast to String, so any other value type makes the cast throw.
     */
    private fun <T : Activity> start(screen: Class<T>, vararg extras: Pair<String, Any>): T {
        val intent = Intent(app, screen)
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v as String) }
        return Robolectric.buildActivity(screen, intent).setup().visible().get()
    }

    /**
     * Logs in through the login screen. It ticks the agreement, asks for an SMS code for the
     * phone, types the code the server recorded for that phone, submits, and waits until the login
     * screen finishes.
     */
    private fun logIn(phone: String) {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<ImageView>(R.id.iv_select_agree).performClick()
        login.findViewById<EditText>(R.id.et_phone).setText(phone)
        login.findViewById<TextView>(R.id.tv_get_sms).performClick()
        // The code exists only once the server has received the request, so the wait comes before
        // reading it.
        StandIn.awaitMain { server.lastSmsCode(phone) != null }
        login.findViewById<EditText>(R.id.et_sms).setText(server.lastSmsCode(phone))
        login.findViewById<TextView>(R.id.tv_btn).performClick()
        StandIn.awaitMain { login.isFinishing }
    }

    /** The file that the screen asked the media scanner to add to the gallery. */
    private fun galleryPath(): String? =
        shadowOf(app).broadcastIntents.single { it.action == Intent.ACTION_MEDIA_SCANNER_SCAN_FILE }.data?.path

    @Test
    fun onlineProcessingSendsTheImageShowsAndSavesTheAnswerThenOpensTheResultScreenForItsType() {
        // Logs in first, so the token sent with the processing requests is one the server issued.
        logIn("13900000008")
        val image = makeImage(File(app.cacheDir, "photo.png"), 64, 48, Color.RED, Color.BLUE)
        // Type 3 must lead to ResultCameraTTBaseActivity and type 5 to ImgEnhanceTTBaseActivity;
        // the same 64 by 48 image feeds both.
        for ((type, next) in listOf(3 to ResultCameraTTBaseActivity::class.java, 5 to ImgEnhanceTTBaseActivity::class.java)) {
            val screen = start(PictureHcTTBaseActivity::class.java, "type" to type, "imageUri" to image)
            // savePath becomes non-null once the server's answer has been written to a file.
            StandIn.awaitMain { screen.savePath != null }
            val answer = BitmapFactory.decodeFile(screen.savePath)
            // image_quality_enhance answers twice the size; dehaze keeps it
            assertEquals(if (type == 3) 128 else 64, answer.width)
            assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.ly_title_top).visibility)
            screen.findViewById<View>(R.id.ly_view_unlock_video).performClick()
            val started = shadowOf(screen).nextStartedActivity
            assertEquals(next.name, started.component?.className)
            assertEquals(screen.savePath, started.getStringExtra("savePath"))
            // Only the enhance screen gets the original as firstImage, for its before-and-after
            // view.
            assertEquals(if (type == 5) image else null, started.getStringExtra("firstImage"))
            // Moving on to the result screen also finishes the processing screen.
            assertTrue(screen.isFinishing)
        }
    }

    @Test
    fun aTokenNotIssuedAtLoginIsRefusedAndTheScreenClosesWithItsFailure() {
        // A token the server never issued, put straight into KvStore instead of logging in.
        KvStore.put("login_token", "not-issued-at-login")
        val image = makeImage(File(app.cacheDir, "photo.png"), 64, 48, Color.RED)
        val screen = start(PictureHcTTBaseActivity::class.java, "type" to 1, "imageUri" to image)
        StandIn.awaitMain { screen.isFinishing }
        // The refusal leaves savePath null, and the failure reaches the user as a toast.
        assertNull(screen.savePath)
        assertEquals("图像识别失败，请重新选择图片", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theResultScreenSavesToTheGalleryAndHistoryThenCompletesAndItsCloseAsksFirst() {
        val saved = makeImage(File(app.cacheDir, "result.png"), 40, 30, Color.GREEN)
        // The result screen gets only savePath and loads that file into iv_now_picture
        // asynchronously, hence the wait.
        val screen = start(ResultCameraTTBaseActivity::class.java, "savePath" to saved)
        StandIn.awaitMain { screen.findViewById<ImageView>(R.id.iv_now_picture).drawable != null }
        val button = screen.findViewById<TextView>(R.id.tv_complte)
        // The click must hand the file to the media scanner and put it first in the templates
        // history at once, before any looper time passes.
        button.performClick()
        assertEquals(saved, galleryPath())
        assertEquals(saved, CacheStore.getInstance().getList("templates", String::class.java)[0])
        // Two seconds of looper time let the delayed completion run: the button text changes and
        // the success toast appears.
        main.idleFor(Duration.ofSeconds(2))
        assertEquals("完成", button.text.toString())
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        // Closing asks first: the screen stays open until the dialog's quit button is pressed.
        screen.findViewById<View>(R.id.iv_close).performClick()
        assertFalse(screen.isFinishing)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_quit).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun theEnhanceScreenTogglesBeforeAndAfterSavesAndClosesThroughItsLoadingDialog() {
        val before = makeImage(File(app.cacheDir, "before.png"), 20, 20, Color.GRAY)
        val after = makeImage(File(app.cacheDir, "after.png"), 40, 20, Color.WHITE)
        val screen = start(ImgEnhanceTTBaseActivity::class.java, "savePath" to after, "firstImage" to before)
        val picture = screen.findViewById<ImageView>(R.id.iv_image_enhance_activity)
        // Width over height in integer division gives 2 for the 40 by 20 after image and 1 for the
        // 20 by 20 before image. It is null while nothing is shown.
        val shown = { picture.drawable?.let { it.intrinsicWidth / it.intrinsicHeight } }
        StandIn.awaitMain { shown() == 2 }
        // fl_now shows the before image and fl_txzq switches back to the after image; each tapped
        // option gets a GradientDrawable background.
        screen.findViewById<View>(R.id.fl_now).performClick()
        StandIn.awaitMain { shown() == 1 }
        assertTrue(screen.findViewById<View>(R.id.fl_now).background is GradientDrawable)
        screen.findViewById<View>(R.id.fl_txzq).performClick()
        StandIn.awaitMain { shown() == 2 }
        assertTrue(screen.findViewById<View>(R.id.fl_txzq).background is GradientDrawable)
        // Saving registers the after image, not the before one, in both the gallery and the
        // history.
        screen.findViewById<View>(R.id.tv_save).performClick()
        assertEquals(after, galleryPath())
        assertEquals(after, CacheStore.getInstance().getList("templates", String::class.java)[0])
        // After two seconds the save row is gone and the completed label shows in its place.
        main.idleFor(Duration.ofSeconds(2))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_complte_image_enhance_activity).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.rl_save).visibility)
        // Closing here shows a LoadingDialog first, and the screen finishes only after about a
        // second of looper time.
        screen.findViewById<View>(R.id.iv_close).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is LoadingDialog)
        assertFalse(screen.isFinishing)
        main.idleFor(Duration.ofSeconds(1))
        assertTrue(screen.isFinishing)
    }

    /** Adds a PNG to the gallery: a media store row, and the file at its path. */
    private fun addToGallery(name: String, width: Int, height: Int, color: Int): String {
        val values = ContentValues().apply { put(MediaStore.MediaColumns.DISPLAY_NAME, name) }
        // The row gets only a display name, so the store picks the path. The newest row's DATA
        // column then gives that path, and the image file is written there.
        app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        return makeImage(File(newestInGallery()), width, height, color)
    }

    /**
     * The newest row comes first by descending _ID, and only its DATA path is read.
     */
    private fun newestInGallery(): String = app.contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        arrayOf(MediaStore.MediaColumns.DATA), null, null, MediaStore.MediaColumns._ID + " DESC")!!
        .use { it.moveToFirst(); it.getString(0) }

    @Test
    fun thePuzzlePicksTwoToSixGalleryImagesAndSavesThemStitchedIntoOne() {
        // Storage permissions and a mounted external directory are set up before the picker
        // starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        ShadowEnvironment.addExternalDir("storage")
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // Three rows, in insertion order a, b, tall. tall is 3001 pixels high, for the too-large
        // case.
        val gallery = listOf(addToGallery("a.png", 40, 30, Color.RED), addToGallery("b.png", 20, 10, Color.BLUE),
            addToGallery("tall.png", 10, 3001, Color.GREEN))
        val picker = start(ChoosePictureTTBaseActivity::class.java)
        // A short stretch of looper time lets the picker's gallery load reach the adapter.
        main.idleFor(Duration.ofMillis(100))
        // newest first
        assertEquals(gallery.reversed(), picker.pictureAdapter!!.data.map { it.url })
        val grid = picker.findViewById<RecyclerView>(R.id.choose_picture_recycler_list)
        // Taps the select control of the grid cell holding a path. Cells are newest first, so a
        // path's position is its index in the reversed list; for example, gallery[0] sits at
        // position 2.
        val tap = { path: String ->
            grid.findViewHolderForAdapterPosition(gallery.reversed().indexOf(path))!!
                .itemView.findViewById<View>(R.id.select_image).performClick()
        }
        tap(gallery[2])
        // The 3001-pixel-high image is refused with a toast. The count of 2 after tapping a and b
        // later shows it was not added.
        assertEquals("该图片过大，请选择其他图片", ShadowToast.getTextOfLatestToast())
        tap(gallery[0])
        val startPuzzle = picker.findViewById<View>(R.id.choose_picture_start_puzzle)
        startPuzzle.performClick()
        // A single pick is not enough: the puzzle needs at least two.
        assertEquals("请选择至少2张图片", ShadowToast.getTextOfLatestToast())
        tap(gallery[1])
        assertEquals("2", picker.findViewById<TextView>(R.id.choose_picture_selected_quantity).text.toString())
        startPuzzle.performClick()
        // The puzzle screen is started for a result after an asynchronous step, hence the wait.
        StandIn.awaitMain { shadowOf(picker).peekNextStartedActivityForResult() != null }
        val request = shadowOf(picker).nextStartedActivityForResult
        // Picks are passed in selection order, a then b, which matches gallery.take(2).
        assertEquals(gallery.take(2), request.intent.getStringArrayListExtra("imageUriList"))

        val puzzle = Robolectric.buildActivity(PuzzleSaveActivity::class.java, request.intent).setup().visible().get()
        assertEquals(2, puzzle.findViewById<RecyclerView>(R.id.puzzle_recycler).adapter!!.itemCount)
        // the host's media store writes through file descriptors that this JVM does not open: the
        // picture's bytes come here (its row is the fourth)
        val written = ByteArrayOutputStream()
        // Rows 1 to 3 are the three images added above, so the saved puzzle takes id 4.
        shadowOf(app.contentResolver).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 4), written)
        puzzle.findViewById<View>(R.id.puzzle_save).performClick()
        StandIn.awaitMain { puzzle.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(puzzle).resultCode)
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast())
        // one image in the gallery: the second scaled to the first's width, below it
        assertTrue(newestInGallery().contains("DCIM/花卷相机/"))
        val stitched = BitmapFactory.decodeByteArray(written.toByteArray(), 0, written.size())
        // Worked size: b is 20 by 10, and scaled to a's width of 40 it becomes 40 by 20. Stacked
        // under a's 40 by 30, that gives 40 by 50.
        assertEquals(40 to 50, stitched.width to stitched.height)
        // Feeding RESULT_OK back to the picker must close it too.
        shadowOf(picker).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertTrue(picker.isFinishing)
    }

    @Test
    fun thePickerKeepsItsPicksWhenTheUserComesBackAndClosesEachGalleryQuery() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        ShadowEnvironment.addExternalDir("storage")
        // The store's cursors are checked at the end: two gallery queries, both closed.
        val store = MediaStoreProvider.install().apply { addPhoto("one.jpg", Color.RED) }
        val controller = Robolectric.buildActivity(ChoosePictureTTBaseActivity::class.java).setup().visible()
        val picker = controller.get()
        // Each tap first idles the looper so that the grid is laid out and its first cell exists.
        val tap = { main.idle(); picker.findViewById<RecyclerView>(R.id.choose_picture_recycler_list)
            .findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.select_image).performClick() }
        tap()
        // Leaving and coming back runs the lifecycle through to resumed again; the pick must
        // survive it.
        controller.pause().stop().restart().start().resume()
        main.idle()
        assertTrue(picker.pictureAdapter!!.data.single().isChecked)
        // A second tap on the same cell unselects it, clearing the paths and resetting the counter
        // to 0.
        tap()
        assertEquals(emptyList<String>(), picker.selectedPaths)
        assertEquals("0", picker.findViewById<TextView>(R.id.choose_picture_selected_quantity).text.toString())
        // Two cursors, one from the first start and one from the return, and both must be closed.
        assertEquals(listOf(true, true), store.cursors.map { it.isClosed })
    }

    @Test
    fun aPuzzleWhoseGalleryWriteFailsLeavesNoEmptyRowAndShowsTheFailure() {
        // No permissions or picker here: the puzzle screen is started directly with two cache
        // images.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        val images = arrayListOf(makeImage(File(app.cacheDir, "a.png"), 40, 30, Color.RED),
            makeImage(File(app.cacheDir, "b.png"), 20, 10, Color.BLUE))
        val intent = Intent(app, PuzzleSaveActivity::class.java).putStringArrayListExtra("imageUriList", images)
        val puzzle = Robolectric.buildActivity(PuzzleSaveActivity::class.java, intent).setup().visible().get()
        // Id 1, because this test inserts no other row before the save.
        val row = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1)
        // storage full: every write to the row fails
        shadowOf(app.contentResolver).registerOutputStream(row, object : OutputStream() {
            override fun write(b: Int) = throw IOException("No space left on device")
        })
        puzzle.findViewById<View>(R.id.puzzle_save).performClick()
        // Waits for the first toast instead of for finishing, since a failed save leaves the
        // screen open.
        StandIn.awaitMain { ShadowToast.shownToastCount() > 0 }
        assertEquals("图片过大，请重新选择图片", ShadowToast.getTextOfLatestToast())
        assertFalse(puzzle.isFinishing)
        // The row created for the write is deleted after the failure, and it is the only deletion.
        assertEquals(listOf(row), shadowOf(app.contentResolver).deletedUris)
    }
}
