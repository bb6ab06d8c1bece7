/*
 * Steps the preview to the next aspect ratio. The step is found by comparing the preview view's
 * current height with the height each ratio gives for the stored preview width. It then stores the
 * new size, updates the label, and refreshes the preview and layout. Without CAMERA it only
 * updates the overlay, as CameraOpenAction does.
 */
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
            val previewWidth = HomeCameraActivity.getPreviewWidth(activity)
            // The laid-out height, not a stored ratio, picks the branch; matching is exact integer
            // equality after toInt truncation, and the first matching branch wins.
            val currentHeight = previewView.height
            // Cycles the proportion: 3:4 -> 1:1 -> 9:16 -> full -> 3:4
            when (currentHeight) {
                (HomeCameraActivity.getRatio34(activity) * previewWidth).toInt() -> {
                    // previewWidth is used as the width in every branch. 1:1 makes the height equal to
                    // that width.
                    HomeCameraActivity.setProportionSize(activity, Size(previewWidth, previewWidth))
                    activity.findViewById<TextView>(R.id.home_camera_image_proportion).text = "1:1"
                }
                previewWidth -> {
                    // Example: width 1000 and a ratio of 1.78 give height 1780, which the next
                    // press matches in the third branch.
                    HomeCameraActivity.setProportionSize(activity, Size(previewWidth, (HomeCameraActivity.getRatio916(activity) * previewWidth).toInt()))
                    activity.findViewById<TextView>(R.id.home_camera_image_proportion).text = "9:16"
                }
                (HomeCameraActivity.getRatio916(activity) * previewWidth).toInt() -> {
                    // Any height that matches no branch, the full height included, falls to the
                    // 3:4 branch below, which closes the cycle.
                    HomeCameraActivity.setProportionSize(activity, Size(previewWidth, HomeCameraActivity.getFullHeight(activity)))
                    activity.findViewById<TextView>(R.id.home_camera_image_proportion).text = "full"
                }
                else -> {
                    HomeCameraActivity.setProportionSize(activity, Size(previewWidth, (HomeCameraActivity.getRatio34(activity) * previewWidth).toInt()))
                    activity.findViewById<TextView>(R.id.home_camera_image_proportion).text = "3:4"
                }
            }
            // The size and label are already stored here; these calls apply them to the preview
            // and the layout.
            HomeCameraActivity.refreshPreview(activity)
            HomeCameraActivity.updateLayout(activity)
        } else {
            HomeCameraActivity.updateOverlay(activity, 0, true)
        }
    }
}
