/*
 * Unchecked exception that carries a numeric code alongside its message.
 */
package app.netapi.core.client

class ApiException(@JvmField var code: Int, override var message: String) : RuntimeException()
