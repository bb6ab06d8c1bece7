package app.netapi.core.client

import app.permission.CookieJarHolder
import okhttp3.OkHttpClient

class ImageApiHolder(hostType: Int) : BaseApiClient() {

    /**
     * Built on first access, so hostType is read only then; later reads reuse that same service
     * instance.
     */
    val api: ImageApi by lazy { createService(ImageApi::class.java, hostType) }

    // Hands the shared holder's instance to the HTTP client builder
    override fun configure(builder: OkHttpClient.Builder) {
        builder.cookieJar(CookieJarHolder.cookieJar)
    }
}
