/*
 * Exception subclass holding only the supplied message, passed straight to Exception.
 */
package app.core.common.exception

class MessageOnlyException(msg: String) : Exception(msg) {
    
}
