/*
 * Drives CropActivity under Robolectric from a source image to files in the gallery folder. A
 * single crop (type 1) is dragged onto the blue half of a two-colour image, and a nine-piece crop
 * (type 9) is also saved. Each is checked by decoding the new files, and the success dialog's
 * button must finish the screen. The saved() snapshot taken between saves separates the files each
 * save added. A second test makes an undecodable path give null and checks that saving then shows
 * the failure toast and keeps the screen open.
 */
package com.nortezo.dmanmgs.crop

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Environment
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import app.ui.dialog.location.SaveSuccessDialog
import com.cq.camera.huajuan.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBitmapFactory
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.makeImage
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CropActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = stopKoin()

    /**
     * Starts the screen visible and idles the main looper, so work posted during setup has run
     * before the test reads or touches the crop view.
     */
    private fun start(cropType: Int, image: String): CropActivity {
        val intent = Intent(app, CropActivity::class.java).putExtra("crop_type", cropType).putExtra("imageUri", image)
        val screen = Robolectric.buildActivity(CropActivity::class.java, intent).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    /**
     * Lists the gallery subfolder as a set; when the folder is absent listFiles gives null, which
     * orEmpty turns into an empty set.
     */
    private fun saved() = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "花卷相机")
        .listFiles().orEmpty().toSet()

    /**
     * Requires the SaveSuccessDialog to be the latest dialog, then confirms it and expects the
     * screen to be finishing.
     */
    private fun saveAndConfirm(screen: CropActivity) {
        screen.findViewById<View>(R.id.iv_button_save).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is SaveSuccessDialog)
        dialog.findViewById<View>(R.id.tv_successfully_saved_sure).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun cropSavesTheFramedPartOrNinePiecesToTheGalleryAndTheDialogClosesTheScreen() {
        val image = makeImage(File(app.cacheDir, "two-colours.png"), 600, 400, Color.RED, Color.BLUE)
        val screen = start(1, image)
        val view = screen.findViewById<DMANMAKJKAG>(R.id.crop_view)
        // the left edge's handle dragged to the middle: the blue half stays in the frame
        val y = (view.cropTop + view.cropBottom) / 2f
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.cropLeft.toFloat(), y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, (view.imageLeft + view.imageRight) / 2f, y, 0))
        val frame = view.cropRight - view.cropLeft to view.cropBottom - view.cropTop
        saveAndConfirm(screen)
        val first = saved()
        val piece = BitmapFactory.decodeFile(first.single().path)
        assertEquals(frame, piece.width to piece.height)
        assertEquals(Color.BLUE, piece.getPixel(piece.width / 2, piece.height / 2))
        assertEquals(view.imageLeft, view.cropLeft) // the frame is back on the whole image

        val nine = start(9, image)
        assertEquals("九宫格裁剪", nine.findViewById<TextView>(R.id.tv_title).text.toString())
        val grid = nine.findViewById<DMANMAKJKAG>(R.id.crop_view)
        saveAndConfirm(nine)
        // Subtracting the first save's files leaves only the pieces added by the nine-way crop.
        val pieces = (saved() - first).map { BitmapFactory.decodeFile(it.path) }
        assertEquals(9, pieces.size)
        // Each piece is a third of the frame on each side, with integer division, so a frame 400
        // px wide would give pieces 133 px wide.
        assertTrue(pieces.all { it.width == (grid.cropRight - grid.cropLeft) / 3 && it.height == (grid.cropBottom - grid.cropTop) / 3 })
    }

    @Test
    fun aPictureThatDoesNotDecodeShowsNothingAndSavingReportsAFailedCrop() {
        ShadowBitmapFactory.setAllowInvalidImageData(false) // a missing file decodes to null, as on a device
        // Both crop types must handle the same missing file.
        for (cropType in listOf(1, 9)) {
            val screen = start(cropType, File(app.cacheDir, "missing.png").path)
            screen.findViewById<View>(R.id.iv_button_save).performClick()
            assertEquals("裁剪失败了", ShadowToast.getTextOfLatestToast())
            assertTrue(!screen.isFinishing)
        }
    }
}
