/*
 * Robolectric tests for the photo picker across several values of its type extra: the camera
 * tile's photo coming back selected, confirm routing to the screen for that type, the age dialog
 * for type 4, and the toast for an empty selection. start builds the picker from an intent
 * carrying type and isCameraToGallery false, then idles. shootWithTheCameraTile runs
 * CameraActivity by hand from the intent the picker recorded, then feeds its result back through
 * receiveResult, because Robolectric records started activities without launching them. tap and
 * paths read the grid through the picker's adapter, where position 0 is the camera tile.
 */
package com.app.main.ui.picker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.app.main.camera.CameraActivity
import com.cq.camera.huajuan.R
import com.dravaria.dmand.PictureItem
import com.nortezo.dmanmgs.hiosjdamng.pasdakseg.CartoonActivity
import com.nortezo.dmanmgs.hiosjdamng.pasdakseg.DMANMAKJKAX
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.MediaStoreProvider
import testsupport.MediaStoreProvider.Companion.addPhoto
import testsupport.StandIn
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PhotoPickerActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = stopKoin()

    /**
     * Every test passes a type; the tests cover types 1, 2, 4 and 7.
     */
    private fun start(type: Int): PhotoPickerActivity {
        val intent = Intent(app, PhotoPickerActivity::class.java).putExtra("type", type).putExtra("isCameraToGallery", false)
        return Robolectric.buildActivity(PhotoPickerActivity::class.java, intent).setup().visible().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /**
     * The holder must be bound, which holds here because each grid has only a few items and no
     * scrolling is done.
     */
    private fun PhotoPickerActivity.tap(position: Int, id: Int) {
        findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Every item, the camera tile included, is cast to PictureItem; the tile's url is the empty
     * string.
     */
    private fun PhotoPickerActivity.paths() = imageGridAdapter!!.data.map { (it as PictureItem).url }

    /** Taps the camera tile, takes a photo and brings it back to the picker; returns its path. */
    private fun PhotoPickerActivity.shootWithTheCameraTile(): String {
        tap(0, R.id.iv_home)
        // Reading nextStartedActivityForResult takes the intent off Robolectric's queue, together
        // with the request code the picker used.
        val cameraIntent = shadowOf(this).nextStartedActivityForResult
        assertEquals(CameraActivity::class.java.name, cameraIntent.intent.component!!.className)
        val camera = Robolectric.buildActivity(CameraActivity::class.java, cameraIntent.intent).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idle()
        camera.findViewById<View>(R.id.iv_take_picture).performClick()
        // The camera finishes itself after saving, and its result intent is only complete after
        // that.
        StandIn.awaitMain { camera.isFinishing }
        // receiveResult matches the intent against the recorded request and calls the picker's
        // onActivityResult with RESULT_OK.
        shadowOf(this).receiveResult(cameraIntent.intent, Activity.RESULT_OK, shadowOf(camera).resultIntent)
        // The one-second advance lets the picker reload its grid and mark the new photo.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The photo path is taken from the camera's "imageUri" extra, which is the value the
        // picker lists.
        return shadowOf(camera).resultIntent.getStringExtra("imageUri")!!
    }

    @Test
    fun theCameraTilesPhotoComesBackSelectedAndConfirmOpensTheScreenForTheType() {
        val media = MediaStoreProvider.install()
        val older = media.addPhoto("older.jpg", 0xFF2196F3.toInt())
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val picker = start(1)
        // The empty string is the camera tile at position 0, followed by the photos already
        // present.
        assertEquals(listOf("", older), picker.paths())

        val photo = picker.shootWithTheCameraTile()
        // The new photo is placed directly after the tile, ahead of older photos.
        assertEquals(listOf("", photo, older), picker.paths())
        assertEquals(listOf(photo), picker.pickedPaths)

        picker.findViewById<View>(R.id.tv_sure).performClick()
        val next = shadowOf(picker).nextStartedActivity
        assertEquals(CartoonActivity::class.java.name, next.component!!.className)
        assertEquals(photo, next.getStringExtra("imageUri"))
        // The type given to the picker is passed on to the next screen unchanged.
        assertEquals(1, next.getIntExtra("type", 0))
    }

    @Test
    fun theCameraTilesPhotoCountsAsChosenInTheTwoPhotoType() {
        MediaStoreProvider.install()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val picker = start(7)
        val photo = picker.shootWithTheCameraTile()
        assertEquals(listOf(photo), picker.pickedPaths)
        picker.findViewById<View>(R.id.tv_sure).performClick()
        // No toast after confirm means the single camera photo was accepted for type 7.
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun typeFourAsksTheAgeThenOpensTheScoreScreenWithIt() {
        val photo = MediaStoreProvider.install().addPhoto("face.jpg", 0xFFFF9800.toInt())
        val picker = start(4)
        // Position 1 is the first real photo, since position 0 is the camera tile.
        picker.tap(1, R.id.iv_image)
        picker.findViewById<View>(R.id.tv_sure).performClick()
        // No age is picked, so the 5 expected below is the dialog's starting value.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_age_select_sure).performClick()
        val next = shadowOf(picker).nextStartedActivity
        assertEquals(DMANMAKJKAX::class.java.name, next.component!!.className)
        assertEquals(photo, next.getStringExtra("imageUri"))
        assertEquals(5, next.getIntExtra("target_age", 0))
    }

    @Test
    fun confirmingWithNoPhotoSaysSo() {
        MediaStoreProvider.install().addPhoto("one.jpg", 0xFF9C27B0.toInt())
        val picker = start(2)
        picker.findViewById<View>(R.id.tv_sure).performClick()
        assertEquals("未选择照片", ShadowToast.getTextOfLatestToast())
        // An empty selection opens no screen.
        assertEquals(null, shadowOf(picker).nextStartedActivity)
    }
}
