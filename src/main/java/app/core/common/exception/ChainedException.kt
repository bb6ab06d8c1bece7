package app.core.common.exception

/**
 * Passes parent on as the cause, so its stack trace stays chained.
 */
class DensityUtil(msg: String, parent: Exception) : Exception(msg, parent) {
    
}
