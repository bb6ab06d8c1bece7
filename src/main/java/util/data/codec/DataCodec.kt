package util.data.codec

import android.util.Base64

/**
 * The key server's data wrapping: its "data" text is the Base64 of the UTF-8 JSON it carries.
 */
object DataCodec {
    fun unwrap(data: String): String = String(Base64.decode(data, Base64.NO_WRAP), Charsets.UTF_8)
}
