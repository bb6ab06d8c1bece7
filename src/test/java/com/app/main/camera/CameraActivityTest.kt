/*
 * Drives CameraActivity under Robolectric with MediaStoreProvider installed as the gallery. The
 * shutter test toggles flash and lens, then expects a RESULT_OK finish, a non-empty photo path and
 * a JPEG row. The EXIF test turns the fresh capture's orientation to 90 degrees before the screen
 * handles it, then expects an upright PNG. The last test checks that the gallery cursors opened at
 * start-up are closed.
 */
package com.app.main.camera

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import androidx.camera.view.PreviewView
import androidx.exifinterface.media.ExifInterface
import com.cq.camera.huajuan.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testsupport.MediaStoreProvider
import testsupport.MediaStoreProvider.Companion.addPhoto
import testsupport.StandIn
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CameraActivityTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun previewFlashSwitchAndShutterReturnThePhotoPath() {
        val media = MediaStoreProvider.install()
        val intent = Intent(RuntimeEnvironment.getApplication(), CameraActivity::class.java).putExtra("isTake", true)
        val activity = Robolectric.buildActivity(CameraActivity::class.java, intent).setup().visible().get()
        // Runs the posted start-up work so that the preview and its background exist before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle()
        val preview = activity.findViewById<PreviewView>(R.id.previewView)
        // Background colour before the lens switch, compared afterwards to show that the preview
        // changed.
        val frontFrame = (preview.background as ColorDrawable).color

        activity.findViewById<View>(R.id.iv_light).performClick()
        assertEquals(R.mipmap.jp017r, shadowOf(activity.findViewById<ImageView>(R.id.iv_light).drawable).createdFromResId)

        activity.findViewById<View>(R.id.tv_switch_camera).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotEquals(frontFrame, (preview.background as ColorDrawable).color)

        activity.findViewById<View>(R.id.iv_take_picture).performClick()
        // The result arrives asynchronously, so the test waits for the screen to finish before
        // reading it.
        StandIn.awaitMain { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val path = shadowOf(activity).resultIntent.getStringExtra("imageUri")!!
        assertTrue(File(path).length() > 0)
        media.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null).use {
            // Columns 1 and 2 of the provider's rows hold the path and the MIME type; the first
            // row must be this photo as JPEG.
            assertTrue(it.moveToFirst() && it.getString(1) == path && it.getString(2) == "image/jpeg")
        }
    }

    @Test
    fun aFrontShotIsTurnedUprightByItsExifAndRegisteredAsPng() {
        val media = MediaStoreProvider.install()
        val intent = Intent(RuntimeEnvironment.getApplication(), CameraActivity::class.java).putExtra("isTake", true)
        val activity = Robolectric.buildActivity(CameraActivity::class.java, intent).setup().visible().get()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idle()
        activity.findViewById<View>(R.id.iv_take_picture).performClick()
        // The capture is written; before the screen handles it, the photo gets a camera's EXIF turn.
        val end = System.currentTimeMillis() + 10_000
        // While the main looper stays idle, the screen has not yet queued its handling of the
        // capture. Polling every 10 ms until work appears gives the test its window to edit the
        // file, and it fails after 10 seconds.
        while (looper.isIdle) {
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
        // The capture is the most recently modified file in the folder named after the app under
        // Pictures.
        val shot = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), activity.getString(R.string.app_name))
            .listFiles()!!.maxBy { it.lastModified() }
        // ORIENTATION_ROTATE_90 marks the pixels as needing a quarter turn; saveAttributes writes
        // the tag back into the same file.
        ExifInterface(shot).apply { setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString()) }.saveAttributes()
        StandIn.awaitMain { activity.isFinishing }

        // Only the bounds are decoded. The expected 480 by 360 is the size after the quarter turn,
        // which swaps width and height.
        val saved = BitmapFactory.Options().apply { inJustDecodeBounds = true; BitmapFactory.decodeFile(shot.path, this) }
        assertEquals(listOf(480, 360), listOf(saved.outWidth, saved.outHeight))
        media.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null).use {
            // Same path registered, but as image/png, unlike the JPEG row of the plain shutter
            // test.
            assertTrue(it.moveToFirst() && it.getString(1) == shot.path && it.getString(2) == "image/png")
        }
    }

    @Test
    fun openingTheScreenClosesTheGalleryCursor() {
        val store = MediaStoreProvider.install().apply { addPhoto("a.jpg", Color.RED) }
        Robolectric.buildActivity(CameraActivity::class.java).setup()
        // isNotEmpty guards the all-check, which would pass trivially on an empty list.
        assertTrue(store.cursors.isNotEmpty() && store.cursors.all { it.isClosed })
    }
}
