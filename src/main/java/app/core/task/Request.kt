package app.core.task

import android.net.Uri
import android.util.Base64
import com.lordetec.adanmga.MainApplication
import java.io.File

/**
 * Base64 of the data the app sends and receives: images go out as Base64 text and results come
 * back as Base64 text.
 */
object Request {
    /** Base64 text of [bytes], on one line; null for null. */
    fun encode(bytes: ByteArray?): String? = bytes?.let { Base64.encodeToString(it, Base64.NO_WRAP) }

    fun decode(text: String?): ByteArray? = text?.let { Base64.decode(it, Base64.DEFAULT) }

    /** A file uri for the video whose Base64 text is [text]: the video is written to the cache. */
    fun toUri(text: String?): Uri? {
        val bytes = decode(text) ?: return null
        val file = File(MainApplication.CONTEXT.cacheDir, "video_${System.currentTimeMillis()}.mp4")
        file.writeBytes(bytes)
        return Uri.fromFile(file)
    }
}
