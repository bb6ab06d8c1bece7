package app.core.task

import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.ExifInterface

/**
 * The rotation a photo's EXIF data asks for, and turning a bitmap by it.
 */
object ExifHelper {
    /** Degrees (0, 90, 180 or 270) that the EXIF orientation of the file at [path] asks for. */
    fun getOrientation(path: String): Int =
        when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90
            ExifInterface.ORIENTATION_ROTATE_180 -> 180
            ExifInterface.ORIENTATION_ROTATE_270 -> 270
            else -> 0
        }

    fun rotateBitmap(bitmap: Bitmap, degrees: Int): Bitmap = Bitmap.createBitmap(
        bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { postRotate(degrees.toFloat()) }, true
    )
}
