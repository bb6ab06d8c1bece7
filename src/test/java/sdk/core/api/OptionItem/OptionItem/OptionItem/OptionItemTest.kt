package sdk.core.api.OptionItem.OptionItem.OptionItem

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OptionItemTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun refusesBeforeInitThenIsReadyAndGivesTheOuid() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals("SDK Need Init First!", assertThrows(RuntimeException::class.java) { OptionItem.getOuid(app) }.message)
        OptionItem.init(app)
        assertTrue(OptionItem.isReady())
        assertTrue(OptionItem.getOuid(app).isNotEmpty())
    }
}
