package app.core.lookup.lazy

import app.core.lookup.LookupQuery
import app.core.lookup.config.LookupConfig
import app.core.lookup.density.Density
import app.core.lookup.density.defaultDensity

/**
 * lookupConfig defaults to the request's config, so it is null without a request.
 */
class DensityLookup(
    val lookupRequest: LookupQuery? = null,
    val lookupConfig: LookupConfig? = lookupRequest?.config,
    private val provider: (() -> Density?)? = null,
) {
    /**
     * Fixed at construction; the provider is invoked once and never again.
     */
    val density: Density

    init {
        // Use the default density when there is no provider or it returns null.
        this.density = provider?.invoke() ?: defaultDensity()
    }
}
