/*
 * Checks OuidSdk's call order: getOuid throws a RuntimeException with a fixed message until init
 * runs. After init, isReady is true and a non-empty id comes back.
 */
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
class OuidSdkTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun refusesBeforeInitThenIsReadyAndGivesTheOuid() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals("SDK Need Init First!", assertThrows(RuntimeException::class.java) { OuidSdk.getOuid(app) }.message)
        OuidSdk.init(app)
        assertTrue(OuidSdk.isReady())
        assertTrue(OuidSdk.getOuid(app).isNotEmpty())
    }
}
