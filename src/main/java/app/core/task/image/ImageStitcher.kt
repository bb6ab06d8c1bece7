package app.core.task.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.net.Uri

/** Puzzle images: stitches pictures into one. */
object ImageStitcher {
    /**
     * Stitches the images at [uris] top to bottom into one bitmap, each scaled to the width of the
     * first, and hands it to [callback] on the calling thread (null when no image could be read).
     */
    fun processImages(context: Context, uris: List<Uri>, callback: BitmapCallback) {
        val bitmaps = uris.mapNotNull { uri ->
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        }
        if (bitmaps.isEmpty()) return callback.onResult(null)
        val width = bitmaps[0].width
        val heights = bitmaps.map { it.height * width / it.width }
        val result = Bitmap.createBitmap(width, heights.sum(), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        var top = 0
        bitmaps.forEachIndexed { i, bitmap ->
            canvas.drawBitmap(bitmap, null, Rect(0, top, width, top + heights[i]), null)
            top += heights[i]
            bitmap.recycle()
        }
        callback.onResult(result)
    }
}
