/*
 * Checks how DensityLookup picks its density and config. A non-null answer from the provider wins
 * and is asked for only once. A missing or null provider falls back to the display density. The
 * config is the one carried by the query passed in, or null without one.
 */
package app.core.lookup.lazy

import android.content.res.Resources
import app.core.lookup.LookupQuery
import app.core.lookup.config.LookupConfig
import app.core.lookup.density.Density
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi")
class DensityLookupTest {
    @After
    fun tearDown() = stopKoin()

    @Test
    fun densityComesFromTheProviderOrTheDisplayAndTheConfigFromTheRequest() {
        // The xhdpi qualifier gives a system density of 2, which the fallback cases below must
        // match.
        assertEquals(2f, Resources.getSystem().displayMetrics.density)
        assertEquals(Density(2f), DensityLookup().density)
        assertEquals(Density(2f), DensityLookup(provider = { null }).density)
        var calls = 0
        val fixed = DensityLookup(provider = { calls++; Density(3f) })
        assertEquals(Density(3f), fixed.density)
        assertEquals(Density(3f), fixed.density)
        // Two reads but a single call: the provider's result is kept after the first read.
        assertEquals(1, calls)
        val config = LookupConfig()
        assertSame(config, DensityLookup(LookupQuery(config)).lookupConfig)
        assertNull(DensityLookup().lookupConfig)
    }
}
