package app.core.common.exception

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

class ExceptionsTest {
    @Test
    fun eachExceptionCarriesItsMessageAndOnlyDensityUtilItsCause() {
        val plain = listOf(AgeSelectDialog("a"), AgreementDialog("b"), CropItem("c"), OptionItem("d"), PopupDialog("e"))
        assertEquals(listOf("a", "b", "c", "d", "e"), plain.map { it.message })
        plain.forEach { assertNull(it.cause) }
        val parent = IllegalStateException("parent")
        val chained = DensityUtil("f", parent)
        assertEquals("f", chained.message)
        assertSame(parent, chained.cause)
    }
}
