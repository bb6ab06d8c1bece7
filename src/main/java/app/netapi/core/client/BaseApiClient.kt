/*
 * Builds Retrofit services on an OkHttp client that carries shared request parameters, logging and
 * a timing interceptor. createService asks buildHttpClient for a new client, adds a Gson converter
 * and takes its base URL from hostUrl. buildHttpClient adds the interceptors and five-second
 * timeouts, then passes the builder to the subclass's configure hook.
 */
package app.netapi.core.client

import android.annotation.SuppressLint
import app.core.task.DeviceUtils
import app.core.task.KvStore
import app.core.task.PackageUtils
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.Locale
import java.util.concurrent.TimeUnit

abstract class BaseApiClient {

    @SuppressLint("BinaryOperationInTimber")
    @JvmField
    val timingInterceptor: Interceptor = TimingInterceptor()

    /**
     * Values are computed once per buildHttpClient call, so reqtime is the client's build time. A
     * version name like 1.2.3 becomes 123, and any non-digit part makes toInt throw.
     */
    open fun commonParams(): Map<String, Any> {
        val m = hashMapOf<String, Any>()
        val brand = DeviceUtils.getManufacturer().lowercase(Locale.getDefault())
        val time = System.currentTimeMillis()
        val version = PackageUtils.getCurrentVersionName().replace(".", "").toInt()
        val deviceId = ""
        m["brand"] = brand
        m["reqtime"] = time
        m["reqAppSource"] = "hjxj"
        m["appver"] = version
        m["reqimei"] = deviceId
        val channel = KvStore.getString("cpt_chl") ?: ""
        m["channel"] = channel
        return m
    }

    fun buildHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
        val logInterceptor =
            HttpLoggingInterceptor()
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)
        builder.addInterceptor(HeaderInterceptor(commonParams()))
        builder.addInterceptor(logInterceptor)
        builder.addInterceptor(timingInterceptor)
        builder.connectTimeout(5, TimeUnit.SECONDS)
        builder.readTimeout(5, TimeUnit.SECONDS)
        // Runs after the defaults, so a subclass can change the timeouts or add more interceptors.
        configure(builder)
        return builder.build()
    }

    abstract fun configure(builder: OkHttpClient.Builder)

    /**
     * Each call builds a new client, and a host outside 1 to 4 makes hostUrl throw.
     */
    fun <S : Any?> createService(serviceClass: Class<S>, host: Int): S {
        val retrofit = Retrofit.Builder()
        retrofit.client(buildHttpClient())
        retrofit.addConverterFactory(GsonConverterFactory.create())
        retrofit.baseUrl(hostUrl(host))
        val build = retrofit.build()
        return build.create(serviceClass)
    }
}
