package app.core.lookup.config

/** The settings a lookup request carries. */
class LookupConfig
