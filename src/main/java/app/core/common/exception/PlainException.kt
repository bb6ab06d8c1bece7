/*
 * Exception subclass that forwards the given message to Exception and adds nothing.
 */
package app.core.common.exception

class PlainException(msg: String) : Exception(msg) {
        
}
