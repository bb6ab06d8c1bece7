/*
 * A contract for building OkHttp interceptors, where creation may throw IOException, plus a
 * separate reset hook.
 */
package app.stream.fallback

import okhttp3.Interceptor
import java.io.IOException

interface InterceptorFactory {
    @Throws(IOException::class)
    fun createInterceptor(): Interceptor
    fun reset()
}
