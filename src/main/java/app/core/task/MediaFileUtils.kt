package app.core.task

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import com.cq.camera.huajuan.R
import java.io.File

/**
 * Files of the app's pictures and videos: paths, bytes, bitmaps and the app's folder in the shared
 * Pictures directory, where the gallery finds them.
 */
object MediaFileUtils {

    /** The shared Pictures directory; the app keeps its files in a folder named after it there. */
    fun getAppDir(): File = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)

    /** The file path behind a file:// or a MediaStore content:// uri ("" when there is none). */
    fun getRealPath(context: Context, uri: Uri?): String {
        if (uri == null) return ""
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
                if (it.moveToFirst()) return it.getString(0) ?: ""
            }
        }
        return uri.path ?: ""
    }

    fun getFileByPath(path: String?): File = File(path.orEmpty())

    /** The bytes of the file at [path]; null for no path. */
    fun readBytes(path: String?): ByteArray? = path?.let { File(it).readBytes() }

    fun decodeBitmap(bytes: ByteArray?): Bitmap? =
        bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }

    fun uriToFile(uri: Uri?): File? = uri?.path?.let { File(it) }

    /** Writes [bitmap] as a PNG into the app's folder and returns the file's path. */
    fun saveBitmapToAppDir(bitmap: Bitmap?, context: Context): String {
        requireNotNull(bitmap) { "no bitmap to save" }
        val file = File.createTempFile("${System.currentTimeMillis()}_", ".png", appFolder(context)) // unique within a millisecond
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.absolutePath
    }

    /** Copies the video at [path] into the app's folder and has the media scanner add it. */
    fun saveVideoToGallery(context: Context, path: String): Boolean = try {
        val file = File(appFolder(context), "${System.currentTimeMillis()}.mp4")
        File(path).copyTo(file)
        MediaUtils.scanFile(context, file.absolutePath)
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }

    private fun appFolder(context: Context): File =
        File(getAppDir(), context.getString(R.string.app_name)).apply { mkdirs() }
}
