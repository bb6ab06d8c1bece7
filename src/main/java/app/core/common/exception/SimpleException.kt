/*
 * Exception subclass carrying only the provided message string, with no other state.
 */
package app.core.common.exception

class SimpleException(msg: String) : Exception(msg) {
}
