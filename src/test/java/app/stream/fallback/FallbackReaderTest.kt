package app.stream.fallback

import org.junit.Assert.assertEquals
import org.junit.Test

class FallbackReaderTest {
    @Test
    fun aFallbackReaderHasNoSourceAndReadsNothing() {
        // Its constructor is protected: only the class itself (here, reflection) makes one.
        val reader = FallbackReader::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        assertEquals(-1, reader.read())
        reader.close()
    }
}
