/*
 * Callback that hides the activity's camera mark when invoked.
 */
package com.app.main.camera

class CameraMarkHideAction(
    private val activity: HomeCameraActivity
) : Function0<Unit> {
    override fun invoke() {
        HomeCameraActivity.hideCameraMark(activity)
    }
}
