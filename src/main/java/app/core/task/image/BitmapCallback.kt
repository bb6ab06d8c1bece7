package app.core.task.image

import android.graphics.Bitmap

/** Receives the bitmap that an image job made (null when it made none). */
open class BitmapCallback {
    open fun onResult(bitmap: Bitmap?) {}
}
