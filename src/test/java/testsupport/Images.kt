package testsupport

import android.graphics.Bitmap
import java.io.File

/** Writes a PNG of [width] x [height]: the left half [left], the right half [right]; returns its path. */
fun makeImage(file: File, width: Int, height: Int, left: Int, right: Int = left): String {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    for (x in 0 until width) for (y in 0 until height) bitmap.setPixel(x, y, if (x < width / 2) left else right)
    file.parentFile?.mkdirs()
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file.absolutePath
}
