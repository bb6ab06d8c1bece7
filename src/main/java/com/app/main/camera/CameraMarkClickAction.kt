package com.app.main.camera

import android.view.View
import android.widget.FrameLayout
import com.cq.camera.huajuan.R
import common.util.permission.requestPermissions
import common.util.permission.cameraPermissions
import common.ui.widget.dialog.location.LocationDialog

class CameraMarkClickAction(
    private val activity: HomeCameraActivity
) : Function0<Unit> {
    override fun invoke() {
        val mark = HomeCameraActivity.getCameraMark(activity)
        if (mark != null) {
            val markView = activity.findViewById<FrameLayout>(R.id.home_camera_mark)
            // Only a set mark whose view is visible takes this path: permission request code 3 is
            // sent, with CameraMarkHideAction as its callback.
            if (markView.visibility == View.VISIBLE) {
                activity.requestPermissions(
                    cameraPermissions(),
                    3,
                    CameraMarkHideAction(activity)
                )
                return
            }
        }
        // Reached when no mark is set or the mark view is not visible.
        LocationDialog(activity).show()
    }
}
