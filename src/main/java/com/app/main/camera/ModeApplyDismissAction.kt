package com.app.main.camera

import com.dravaria.dmand.WatermarkStyle

class ModeApplyDismissAction(
    private val activity: HomeCameraActivity,
    private val mode: WatermarkStyle
) : Function0<Unit> {
    /**
     * Stores the chosen mode as the mark and shows it before the picker closes.
     */
    override fun invoke() {
        HomeCameraActivity.setCameraMark(activity, mode)
        HomeCameraActivity.showCameraMark(activity)
        HomeCameraActivity.getModeDialog(activity)?.dismiss()
    }
}
