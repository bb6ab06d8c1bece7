/*
 * Opens the camera when CAMERA is granted; otherwise only updates the activity's overlay with 0
 * and true.
 */
package com.app.main.camera

import android.Manifest
import app.permission.hasPermissions

class CameraOpenAction(
    private val activity: HomeCameraActivity
) : Function0<Unit> {
    override fun invoke() {
        if (hasPermissions(Manifest.permission.CAMERA)) {
            activity.openCamera()
        } else {
            HomeCameraActivity.updateOverlay(activity, 0, true)
        }
    }
}
