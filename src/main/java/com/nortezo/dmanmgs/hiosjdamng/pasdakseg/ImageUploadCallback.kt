/*
 * Takes the compressed source image and encodes its bytes with Request.encode. It sends them to
 * ImageEffectRequest with the style name, then reports the outcome to CartoonActivity on the UI
 * thread. Each instance is bound to one style name and index, so a late answer is stored under the
 * style requested.
 */
package com.nortezo.dmanmgs.hiosjdamng.pasdakseg

import app.core.task.MediaFileUtils
import app.core.task.Request
import app.ui.dialog.base.ImageEffectRequest
import app.ui.dialog.base.ResultListener
import compress.image.core.CompressListener
import java.io.File

class ImageUploadCallback(
    private val styleName: String,
    private val styleIndex: Int,
    private val activity: CartoonActivity
) : CompressListener {
    override fun onError(e: Throwable) {
        // Compression failed, so no request is sent; toggleLoading(false) closes the progress
        // dialog and shows FailureDialog.
        activity.runOnUiThread { activity.toggleLoading(false) }
    }

    override fun onStart() {}
    override fun onSuccess(file: File?) {
        val compressedBase64 = Request.encode(MediaFileUtils.readBytes(file?.absolutePath))
        // Only the style name changes between requests; the other arguments are the same each
        // time.
        ImageEffectRequest().start(1, compressedBase64, "", styleName, -1, "", object : ResultListener {
            override fun error() {
                activity.runOnUiThread { activity.toggleLoading(false) }
            }

            override fun onSuccess(s: String) {
                activity.runOnUiThread {
                    // The progress dialog is closed first, then the result is stored and shown
                    // under the captured styleIndex.
                    activity.toggleLoading(true)
                    activity.setImageFromPath(s, styleIndex)
                }
            }
        })
    }
}
