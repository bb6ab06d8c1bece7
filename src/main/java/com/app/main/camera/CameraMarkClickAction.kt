package com.app.main.camera

import android.view.View
import android.widget.FrameLayout
import com.cq.camera.huajuan.R
import app.permission.checkPermission
import app.permission.getCameraPermissions
import app.ui.dialog.main.location.LocationDialog

class CameraMarkClickAction(
    private val activity: HomeCameraActivity
) : Function0<Unit> {
    override fun invoke() {
        val mark = HomeCameraActivity.getCameraMark(activity)
        if (mark != null) {
            val markView = activity.findViewById<FrameLayout>(R.id.home_camera_mark)
            // Only a set mark whose view is visible takes this path: the camera permission is
            // checked (its dialog, type 1), with CameraMarkHideAction as its callback.
            if (markView.visibility == View.VISIBLE) {
                checkPermission(
                    activity,
                    getCameraPermissions(),
                    1,
                    CameraMarkHideAction(activity)
                )
                return
            }
        }
        // Reached when no mark is set or the mark view is not visible.
        LocationDialog(activity).show()
    }
}
