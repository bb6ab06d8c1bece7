/*
 * Creates the style picker once, stores it on the activity and attaches a ModeSelectListener;
 * later calls reuse that stored dialog and only show it.
 */
package com.app.main.camera

import com.nortezo.dmanmgs.cadamemra.dialdalkg.WatermarkStylePickerDialog

class ModeDialogShowAction(
    private val activity: HomeCameraActivity
) : Function0<Unit> {
    override fun invoke() {
        if (HomeCameraActivity.getModeDialog(activity) == null) {
            val dialog = WatermarkStylePickerDialog(activity)
            HomeCameraActivity.setModeDialog(activity, dialog)
            HomeCameraActivity.getModeDialog(activity)?.setListener(ModeSelectListener(activity))
        }
        HomeCameraActivity.getModeDialog(activity)?.show()
    }
}
