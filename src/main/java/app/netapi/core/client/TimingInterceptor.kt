package app.netapi.core.client

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class TimingInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        chain.request()
        System.nanoTime()
        val response = chain.proceed(chain.request())
        System.nanoTime()
        // The body is read into memory and wrapped in a fresh body on the rebuilt response
        val builder = response.newBuilder()
        val body = response.body
        val mediaType = body?.contentType()
        // string() reads the whole body and closes it, so the response must carry a new body built
        // from that text.
        val string = response.body?.string()
        builder.body(if (string == null) null else string.toResponseBody(mediaType))
        return builder.build()
    }
}
