/*
 * Checks that the five single-argument exception types keep the given message and have no cause,
 * while ChainedException keeps its message and the very object passed as its cause.
 */
package app.core.common.exception

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class ExceptionsTest {
    @Test
    fun eachExceptionCarriesItsMessageAndOnlyChainedExceptionItsCause() {
        val plain = listOf(PlainException("a"), MessageOnlyException("b"), SimpleException("c"), BasicException("d"), MessageException("e"))
        assertEquals(listOf("a", "b", "c", "d", "e"), plain.map { it.message })
        plain.forEach { assertNull(it.cause) }
        val parent = IllegalStateException("parent")
        val chained = ChainedException("f", parent)
        assertEquals("f", chained.message)
        assertSame(parent, chained.cause)
    }
}
