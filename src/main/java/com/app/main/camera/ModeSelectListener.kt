/*
 * Handles picker results: a chosen style goes to runIfReady wrapped in ModeApplyDismissAction, and
 * clearing drops the mark.
 */
package com.app.main.camera

import android.widget.FrameLayout
import com.cq.camera.huajuan.R
import com.dravaria.dmand.WatermarkStyle
import com.nortezo.dmanmgs.cadamemra.dialdalkg.WatermarkStylePickerDialog
import app.permission.runIfReady

class ModeSelectListener(
    private val activity: HomeCameraActivity
) : WatermarkStylePickerDialog.StyleListener {
    override fun onSelected(mode: WatermarkStyle) {
        // The mode is applied only when runIfReady invokes ModeApplyDismissAction.
        runIfReady(activity, ModeApplyDismissAction(activity, mode))
    }

    /**
     * Clears the stored mark and the views inside the mark container together, so no stale mark
     * stays on screen.
     */
    override fun onClear() {
        HomeCameraActivity.setCameraMark(activity, null)
        activity.findViewById<FrameLayout>(R.id.home_camera_mark).removeAllViews()
    }
}
