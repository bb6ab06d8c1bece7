package com.app.main.camera

import android.Manifest
import common.permission.checker.CropItem

class CameraOpenAction(
    private val activity: HomeCameraActivity
) : Function0<Unit> {
    override fun invoke() {
        val item = CropItem(activity)
        // The camera opens only with CAMERA granted; otherwise the overlay is updated with 0 and
        // true.
        if (item.isGranted(Manifest.permission.CAMERA)) {
            activity.openCamera()
        } else {
            HomeCameraActivity.updateOverlay(activity, 0, true)
        }
    }
}
