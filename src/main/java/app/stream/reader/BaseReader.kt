package app.stream.reader

import java.io.Reader

/** A reader over [source]; with no source it is at its end. [closeSource]: close() closes the source too. */
open class BaseReader(private val source: Reader?, private val closeSource: Boolean) : Reader() {
    override fun read(buffer: CharArray, offset: Int, length: Int): Int = source?.read(buffer, offset, length) ?: -1

    override fun close() {
        if (closeSource) source?.close()
    }
}
