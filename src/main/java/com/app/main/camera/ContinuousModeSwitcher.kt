/*
 * Cycles the burst-shot count each time it is invoked, reading the current value from
 * HomeCameraActivity and storing the next one. All work runs inside the callback given to
 * checkPermission, so nothing changes until that callback runs. Each branch swaps the top icon and
 * tip text. The two burst branches leave hiding of the watermark and location areas to one shared
 * step at the end.
 */
package com.app.main.camera

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.permission.checkPermission
import app.permission.getCameraPermissions
import com.cq.camera.huajuan.R

/**
 * 连拍模式切换，循环：单张→5张→10张→单张。
 * 切换到非单张模式时，水印与位置区域会被 GONE。
 */
class ContinuousModeSwitcher(private val activity: HomeCameraActivity) : () -> Unit {
    /**
     * Being a () -> Unit, an instance can be passed wherever a no-argument callback is expected;
     * each call advances the mode by one step.
     */
    override fun invoke() {
        // 1 is the camera's permission dialog
        checkPermission(activity, getCameraPermissions(), 1) {
            // Set only by the 1 and 5 branches. It stays false when switching back to single shot,
            // and also for any stored value other than 1, 5 or 10, in which case nothing on screen
            // changes.
            var hideMarkAreas = false
            val continuous = HomeCameraActivity.getContinuousMode(activity)
            if (continuous == 1) {
                HomeCameraActivity.setContinuousMode(activity, 5)
                HomeCameraActivity.refreshContinuousModeView(activity)
                // continuous-5 icon
                val drawable = activity.resources.getDrawable(
                    R.mipmap.camera_continuous_five,
                    null
                )
                // setCompoundDrawables draws with the drawable's own bounds, so they must be set
                // first or the icon has no size; the icon goes in the top slot.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                activity.findViewById<TextView>(R.id.home_camera_image_continuous)
                    .setCompoundDrawables(
                        null, drawable, null, null
                    );
                activity.findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility =
                    View.VISIBLE
                activity.findViewById<TextView>(R.id.home_camera_tip_continuous_model).text =
                    "5张连拍模式"
                hideMarkAreas = true
            } else if (continuous == 5) {
                HomeCameraActivity.setContinuousMode(activity, 10)
                HomeCameraActivity.refreshContinuousModeView(activity)
                // continuous-10 icon
                val drawable = activity.resources.getDrawable(
                    R.mipmap.camera_continuous_ten,
                    null
                )
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                activity.findViewById<TextView>(R.id.home_camera_image_continuous)
                    .setCompoundDrawables(
                        null, drawable, null, null
                    );
                activity.findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility =
                    View.VISIBLE
                activity.findViewById<TextView>(R.id.home_camera_tip_continuous_model).text =
                    "10张连拍模式"
                hideMarkAreas = true
            } else if (continuous == 10) {
                // Wraps 10 back to 1: the tip row is hidden and its text emptied, and the
                // watermark, location and mark views are shown again here.
                HomeCameraActivity.setContinuousMode(activity, 1)
                // single-shot icon
                val drawable = activity.resources.getDrawable(
                    R.mipmap.camera_continuous_single,
                    null
                )
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                activity.findViewById<TextView>(R.id.home_camera_image_continuous)
                    .setCompoundDrawables(
                        null, drawable, null, null
                    );
                activity.findViewById<LinearLayout>(R.id.home_camera_tip_continuous).visibility =
                    View.GONE
                activity.findViewById<TextView>(R.id.home_camera_tip_continuous_model).text = ""
                activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.VISIBLE
                activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.VISIBLE
                activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility =
                    View.VISIBLE
            }

            // Reached after 1→5 or 5→10, so entering either burst mode leaves these three views
            // GONE whatever their earlier state.
            if (hideMarkAreas) {
                activity.findViewById<LinearLayout>(R.id.ll_shuiyin).visibility = View.GONE
                activity.findViewById<LinearLayout>(R.id.ll_weizhi).visibility = View.GONE
                activity.findViewById<FrameLayout>(R.id.home_camera_mark).visibility = View.GONE
            }
        }}
}
