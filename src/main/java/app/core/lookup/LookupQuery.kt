package app.core.lookup

import app.core.lookup.config.LookupConfig

/** A lookup request; lookup/lazy/DensityLookup takes its config by default. */
class LookupQuery(val config: LookupConfig? = null)
