/*
 * Exception subclass that holds just the supplied message, with no cause attached.
 */
package app.core.common.exception

class MessageException(msg: String) : Exception(msg)
