/*
 * Robolectric tests that drive the home camera screen through its views: the camera-permission
 * overlay, the watermark template picker, dragging the chosen mark over the preview, the
 * proportion and burst cycles, and the shutter saving images to the media store. Each test builds
 * the activity through start, which grants permissions before setup so the activity sees them from
 * its first lifecycle call. Helpers idle the main looper after acting, so assertions read views
 * after posted work has run. tearDown clears the location property and stops Koin, so the next
 * test's application can start Koin again without Koin reporting that it is already running.
 */
package com.app.main.camera

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.camera.view.PreviewView
import androidx.recyclerview.widget.RecyclerView
import app.core.task.KvStore
import app.dialog.common.PermissionTipDialog
import app.ui.dialog.main.location.LocationDialog
import com.cq.camera.huajuan.R
import com.nortezo.dmanmgs.cadamemra.dialdalkg.WatermarkStylePickerDialog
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
import org.robolectric.shadows.ShadowDialog
import testsupport.MediaStoreProvider
import testsupport.StandIn
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeCameraActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        // The property is set only by the location test, and clearing it here keeps its fix from
        // reaching later tests.
        System.clearProperty("standin.location")
        stopKoin()
    }

    /**
     * Grants are kept on the application for the rest of the test, so a later start with no
     * arguments still sees permissions granted by an earlier call.
     */
    private fun start(vararg granted: String): HomeCameraActivity {
        shadowOf(app).grantPermissions(*granted)
        // The idle after setup runs work the activity posted while starting, such as layout and
        // preview setup, before any assertion reads the views.
        return Robolectric.buildActivity(HomeCameraActivity::class.java).setup().visible().get().also { idle() }
    }

    /**
     * Runs every task already due on the main looper without moving the clock forward; delayed
     * tasks need idleFor instead.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun HomeCameraActivity.click(id: Int) = findViewById<View>(id).performClick().also { idle() }

    /**
     * The nullable cast yields null when the container has no child, which is the no-mark state; a
     * child of any other type would throw ClassCastException.
     */
    private fun HomeCameraActivity.mark() = findViewById<FrameLayout>(R.id.home_camera_mark).getChildAt(0) as RecyclerView?

    private fun HomeCameraActivity.chooseTemplate(position: Int) {
        // The watermark button opens the picker, which must be the latest dialog for the cast
        // below to hold.
        click(R.id.ll_shuiyin)
        val dialog = ShadowDialog.getLatestDialog() as WatermarkStylePickerDialog
        val grid = dialog.findViewById<RecyclerView>(R.id.recycler_view)!!
        // Guards the positions used by the tests, 0 and 10, by fixing the template count at 15.
        assertEquals(15, grid.adapter!!.itemCount)
        // RecyclerView binds holders only for positions on screen, so without this scroll and idle
        // findViewHolderForAdapterPosition could return null for position 10 and the !! would
        // throw.
        grid.scrollToPosition(position)
        idle()
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    @Test
    fun withTheCameraAllowedThePreviewOpensAndWithoutItTheOverlayAsks() {
        val open = start(Manifest.permission.CAMERA)
        // The only sign of an opened preview checked here is that its background is a
        // ColorDrawable.
        assertTrue(open.findViewById<PreviewView>(R.id.home_camera_previewView).background is ColorDrawable)
        assertEquals(View.GONE, open.findViewById<View>(R.id.home_camera_overlay).visibility)

        // CAMERA stays granted from the first start, so it must be denied before the second start,
        // or the second activity would open the preview as well.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val refused = start()
        assertEquals(View.VISIBLE, refused.findViewById<View>(R.id.home_camera_overlay).visibility)
        // INVISIBLE, not GONE, so the preview keeps its place in the layout behind the overlay.
        assertEquals(View.INVISIBLE, refused.findViewById<View>(R.id.home_camera_previewView).visibility)
    }

    @Test
    fun refusingTheCameraAgainShowsTheTipAndKeepsTheOverlay() {
        val activity = start()
        // With no permission granted, the open button shows a dialog whose bt_setting leads to the
        // permission request.
        activity.click(R.id.home_camera_open)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.bt_setting).performClick()
        // The request may be made after posted work, so the test waits until Robolectric has
        // recorded one.
        StandIn.awaitMain { shadowOf(activity).lastRequestedPermission != null }
        val request = shadowOf(activity).lastRequestedPermission
        // Robolectric records permission requests but never answers them, so the denial is
        // delivered by hand using the recorded request code.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        StandIn.awaitMain { ShadowDialog.getLatestDialog() is PermissionTipDialog }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.home_camera_overlay).visibility)
    }

    @Test
    fun theChosenTemplateIsTheMarkItCanBeDraggedWithinThePreviewDrawnOnThePhotoAndClearedFromThePicker() {
        val media = MediaStoreProvider.install()
        val activity = start(Manifest.permission.CAMERA)
        // Position 10 is the template whose title and latitude fields are checked below.
        activity.chooseTemplate(10)
        val mark = activity.mark()!!
        // A second idle lets the mark's own list bind its first item before getChildAt(0) reads
        // it.
        idle()
        val markView = mark.getChildAt(0)
        assertEquals("经纬度水印", markView.findViewById<TextView>(R.id.tv_title).text)
        // The latitude shows "--" while no location fix is stored.
        assertEquals("--", markView.findViewById<TextView>(R.id.tv_lat).text)

        fun touch(action: Int, x: Float, y: Float) = mark.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        // A down at (10,10) and a move to (60,40) shift the mark by (50,30), so a mark starting at
        // the top-left corner ends with left 50 and top 30.
        touch(MotionEvent.ACTION_DOWN, 10f, 10f)
        touch(MotionEvent.ACTION_MOVE, 60f, 40f)
        assertEquals(50, HomeCameraActivity.getCameraMark(activity)!!.left)
        assertEquals(30, HomeCameraActivity.getCameraMark(activity)!!.top)
        // A move far beyond the preview is clamped: top stops at preview height minus the mark's
        // measured height, so the mark's bottom meets the preview's bottom edge.
        touch(MotionEvent.ACTION_MOVE, 5000f, 5000f)
        val preview = activity.findViewById<View>(R.id.home_camera_previewView)
        assertEquals(preview.height - mark.measuredHeight, HomeCameraActivity.getCameraMark(activity)!!.top)

        activity.click(R.id.home_camera_shutter)
        // Advancing the clock one second lets the delayed capture and save finish; exactly one
        // image row is expected afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        media.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null).use { assertEquals(1, it.count) }

        // iv_off in the mode dialog clears the mark; both the activity's stored mark and the
        // container's child must become null.
        HomeCameraActivity.getModeDialog(activity)!!.show()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.iv_off)!!.performClick()
        assertEquals(null, HomeCameraActivity.getCameraMark(activity))
        assertEquals(null, activity.mark())
    }

    @Test
    fun withNoMarkTheMarkAreaExplainsLocationAndOnceAllowedTheFixFillsTheCity() {
        val activity = start(Manifest.permission.CAMERA)
        // With no mark chosen, tapping the mark area shows the location explanation dialog rather
        // than any mark action.
        activity.click(R.id.home_camera_mark)
        assertTrue(ShadowDialog.getLatestDialog() is LocationDialog)

        activity.chooseTemplate(0)
        // Fields are comma-separated; the first, second and sixth come back below as the stored
        // latitude, longitude and aoi name.
        System.setProperty("standin.location", "30.6586,104.0648,四川省,成都市,锦江区,天府广场,510104")
        // Location permissions are granted only after the property is set, so the fix read on the
        // ll_weizhi tap uses these values.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
        activity.click(R.id.ll_weizhi)
        idle()
        assertEquals("天府广场", KvStore.getString("location_city_aoiname"))
        assertEquals("30.6586", KvStore.getString("location_city_latitude"))
        assertEquals("104.0648", KvStore.getString("location_city_longitude"))
        // The mark from template 0 shows the stored aoi name in its tv_location field.
        assertEquals("天府广场", activity.mark()!!.getChildAt(0).findViewById<TextView>(R.id.tv_location).text)
    }

    @Test
    fun burstCyclesSingleFiveTenAndHidesTheMarkAreasInBurst() {
        val activity = start(Manifest.permission.CAMERA)
        val tip = activity.findViewById<TextView>(R.id.home_camera_tip_continuous_model)
        // compoundDrawables is ordered left, top, right, bottom, so index 1 is the top icon; the
        // lambda reads it again on each call because every mode swaps the drawable.
        val icon = { shadowOf(activity.findViewById<TextView>(R.id.home_camera_image_continuous).compoundDrawables[1]).createdFromResId }
        activity.click(R.id.home_camera_image_continuous)
        assertEquals("5张连拍模式" to R.mipmap.camera_continuous_five, tip.text to icon())
        // In burst mode the watermark button is hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_shuiyin).visibility)
        activity.click(R.id.home_camera_image_continuous)
        assertEquals("10张连拍模式" to R.mipmap.camera_continuous_ten, tip.text to icon())
        activity.click(R.id.home_camera_image_continuous)
        // A third tap wraps around from 10 back to single, which getContinuousMode reports as 1.
        assertEquals(1, HomeCameraActivity.getContinuousMode(activity))
        assertEquals(R.mipmap.camera_continuous_single, icon())
        // Leaving burst shows ll_weizhi again and hides the burst tip.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_weizhi).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.home_camera_tip_continuous).visibility)
    }

    @Test
    fun proportionCyclesThreeFourSquareNineSixteenFullAndResizesThePreview() {
        val activity = start(Manifest.permission.CAMERA)
        val preview = activity.findViewById<View>(R.id.home_camera_previewView)
        val label = activity.findViewById<TextView>(R.id.home_camera_image_proportion)
        val width = preview.width
        // The default is 3:4 with integer division, so a width of 480 gives a height of 640.
        assertEquals(width * 4 / 3, preview.height)
        // Four taps, each recording the label and the preview height after the tap.
        val seen = (1..4).map { activity.click(R.id.home_camera_image_proportion); label.text.toString() to preview.height }
        // Ratios are computed in float and truncated, so a width of 480 gives 9:16 as 853; "full"
        // uses the display height in pixels.
        assertEquals(listOf("1:1" to width, "9:16" to (16f / 9f * width).toInt(),
            "full" to app.resources.displayMetrics.heightPixels, "3:4" to (4f / 3f * width).toInt()), seen)
    }

    @Test
    fun theShutterTakesOnePhotoASecondForEachShotOfTheBurstIntoTheGallery() {
        val media = MediaStoreProvider.install()
        val activity = start(Manifest.permission.CAMERA)
        // One tap switches from single to 5-shot burst.
        activity.click(R.id.home_camera_image_continuous)
        activity.click(R.id.home_camera_shutter)
        // Each one-second advance lets one shot of the burst run, five in all.
        repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        // The final idle runs tasks posted by the last shot, such as the countdown update.
        idle()
        assertEquals("5/5", activity.findViewById<TextView>(R.id.home_camera_countdown).text)
        media.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null).use {
            assertEquals(5, it.count)
            // The test reads column 1 as a file path and requires every saved file to be
            // non-empty.
            while (it.moveToNext()) assertTrue(java.io.File(it.getString(1)).length() > 0)
        }
    }
}
