/*
 * Walks checkPermission through its camera flow on a DMANMAKJKAM screen. The first call shows an
 * explanation dialog. Its button triggers the system request, and a denial brings up a tip dialog
 * while the block stays unrun. Once the permission is granted, a second call runs the block
 * straight away.
 */
package app.permission

import android.Manifest
import android.content.pm.PackageManager
import android.widget.TextView
import com.cq.camera.huajuan.R
import com.main.ui.settings.DMANMAKJKAM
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
import testsupport.StandIn

@RunWith(RobolectricTestRunner::class)
class PermissionTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun checkPermissionExplainsAsksAndOnDenialShowsTheTipThenRunsOnceGranted() {
        val activity = Robolectric.buildActivity(DMANMAKJKAM::class.java).setup().get()
        var ran = 0
        // ran counts how often the block executes, so the flow can be checked as zero runs after
        // denial, then exactly one.
        checkPermission(activity, getCameraPermissions(), 1) { ran++ }
        val explain = ShadowDialog.getLatestDialog()
        assertEquals("需要访问您的“相机权限”，才能拍摄图片和视频，请开启权限，方便您继续使用功能",
            explain.findViewById<TextView>(R.id.tv_permission_content).text.toString())
        explain.findViewById<TextView>(R.id.bt_setting).performClick()
        // The wait allows for the request arriving on a later turn of the main looper after the
        // click.
        StandIn.awaitMain { shadowOf(activity).lastRequestedPermission != null }
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // Feeds the denial back through the activity as the system would, with the request's own
        // code and permissions.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        // The tip is a new dialog, so the wait ends once the latest dialog is no longer the
        // explanation.
        StandIn.awaitMain { ShadowDialog.getLatestDialog() !== explain }
        assertEquals("无法使用相机", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.permission_tip_wm_title).text.toString())
        assertEquals(0, ran)

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        checkPermission(activity, getCameraPermissions(), 1) { ran++ }
        // With the permission held, the block has run by the time checkPermission returns, with no
        // looper turn in between.
        assertEquals(1, ran)
    }
}
