/*
 * Exception subclass whose only content is the message string passed in.
 */
package app.core.common.exception

class BasicException(s: String) : Exception(s) {
}
