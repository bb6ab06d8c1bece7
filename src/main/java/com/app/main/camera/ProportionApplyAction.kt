package com.app.main.camera

import android.Manifest
import android.util.Size
import android.widget.TextView
import com.cq.camera.huajuan.R
import app.permission.hasPermissions

class ProportionApplyAction(
    private val activity: HomeCameraActivity
) : Function0<Unit> {
    override fun invoke() {
        if (hasPermissions(Manifest.permission.CAMERA)) {
            val previewView = HomeCameraActivity.getPreviewView(activity)
            val ratio = HomeCameraActivity.getOrientation(activity)
            // The current height selects the next step. It must equal exactly the truncated value
            // set last time. Any unmatched height, including full, falls back to 3:4.
            val currentHeight = previewView.height
            // Cycles the proportion: 3:4 -> 1:1 -> 9:16 -> full -> 3:4
            when (currentHeight) {
                (HomeCameraActivity.getRatio34(activity) * ratio).toInt() -> {
                    // ratio is used as the width in every branch. 1:1 makes the height equal to
                    // that width.
                    HomeCameraActivity.setProportionSize(activity, Size(ratio, ratio))
                    activity.findViewById<TextView>(R.id.home_camera_image_proportion).text = "1:1"
                }
                ratio -> {
                    HomeCameraActivity.setProportionSize(activity, Size(ratio, (HomeCameraActivity.getRatio916(activity) * ratio).toInt()))
                    activity.findViewById<TextView>(R.id.home_camera_image_proportion).text = "9:16"
                }
                (HomeCameraActivity.getRatio916(activity) * ratio).toInt() -> {
                    HomeCameraActivity.setProportionSize(activity, Size(ratio, HomeCameraActivity.getFullHeight(activity)))
                    activity.findViewById<TextView>(R.id.home_camera_image_proportion).text = "full"
                }
                else -> {
                    HomeCameraActivity.setProportionSize(activity, Size(ratio, (HomeCameraActivity.getRatio34(activity) * ratio).toInt()))
                    activity.findViewById<TextView>(R.id.home_camera_image_proportion).text = "3:4"
                }
            }
            HomeCameraActivity.refreshPreview(activity)
            HomeCameraActivity.updateLayout(activity)
        } else {
            // Without CAMERA permission, nothing changes except updateOverlay(activity, 0, true),
            // the same call CameraOpenAction makes.
            HomeCameraActivity.updateOverlay(activity, 0, true)
        }
    }
}
