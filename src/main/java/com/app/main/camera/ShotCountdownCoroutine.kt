/*
 * Waits one second per shot of the current burst size, showing the preview and reporting 0-based
 * ticks; for example, a burst of 5 gives ticks 0 to 4.
 */
package com.app.main.camera

import android.view.View
import androidx.camera.view.PreviewView
import com.cq.camera.huajuan.R
import kotlinx.coroutines.delay

suspend fun HomeCameraActivity.runShotCountdown() {
    val total = HomeCameraActivity.getContinuousMode(this)
    for (i in 0 until total) {
        delay(1000)
        findViewById<PreviewView>(R.id.home_camera_previewView).visibility = View.VISIBLE
        HomeCameraActivity.onCountdownTick(this, i)
    }
}
