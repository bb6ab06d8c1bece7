package com.app.main.camera

import com.dravaria.dmand.WatermarkStyle

class ModeApplyDismissAction(
    private val activity: HomeCameraActivity,
    private val mode: WatermarkStyle
) : Function0<Unit> {
    /**
     * Stores the chosen mode as the mark and starts the analyzer before the picker closes.
     */
    override fun invoke() {
        HomeCameraActivity.setCameraMark(activity, mode)
        HomeCameraActivity.startAnalyzer(activity)
        HomeCameraActivity.getModeDialog(activity)?.dismiss()
    }
}
