package testsupport

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import org.robolectric.Robolectric
import java.io.File
import java.io.FileNotFoundException

/**
 * The device's media store, which Robolectric lacks: image rows (_id, _data, mime_type) kept in
 * order of insertion, one row per file path. A row inserted with no path gets its file where the
 * device puts it (RELATIVE_PATH/DISPLAY_NAME in shared storage), and the app writes it through the row.
 * It keeps the cursors it hands out, so a test can see that the app closed them.
 */
class MediaStoreProvider : ContentProvider() {
    private val rows = mutableListOf<Array<Any?>>()
    val cursors = mutableListOf<Cursor>()

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
        MatrixCursor(arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE))
            .apply { rows.forEach { addRow(it) } }.also { cursors += it }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val path = values?.getAsString(MediaStore.MediaColumns.DATA) ?: File(Environment.getExternalStoragePublicDirectory(
            values?.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)), values?.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)!!).path
        val row = rows.find { it[1] == path }
            ?: arrayOf<Any?>(rows.size + 1L, path, values?.getAsString(MediaStore.MediaColumns.MIME_TYPE)).also { rows += it }
        return ContentUris.withAppendedId(uri, row[0] as Long)
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val file = File(rows.find { it[0] == ContentUris.parseId(uri) }?.get(1) as? String ?: throw FileNotFoundException(uri.toString()))
        file.parentFile!!.mkdirs()
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }

    override fun getType(uri: Uri): String? = null
    override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0

    companion object {
        fun install(): MediaStoreProvider = Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)

        /** A plain photo (one colour) in the shared Pictures folder; returns its path. */
        fun MediaStoreProvider.addPhoto(name: String, color: Int): String {
            val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name)
            file.parentFile!!.mkdirs()
            val bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
            insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply { put(MediaStore.MediaColumns.DATA, file.path); put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg") })
            return file.path
        }
    }
}
