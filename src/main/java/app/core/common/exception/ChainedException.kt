/*
 * Exception subclass carrying a message plus the given parent exception as its cause.
 */
package app.core.common.exception

class ChainedException(msg: String, parent: Exception) : Exception(msg, parent) {
    
}
