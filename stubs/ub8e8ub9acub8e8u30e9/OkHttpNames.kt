// The renamed OkHttp names that the app's code uses, handing on to the served OkHttp
// (outside code under other names; see README, stubs/). Thin wrappers where Java code calls them.
package ub8e8ub9acub8e8u30e9

import java.io.IOException
import okhttp3.FormBody
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

/** OkHttpClient. */
class u30e9ue21ue49ub8e8ub9acue21ue49u30e9ub9c8 {
    typealias u30e9ub8e8ue21ue49ub8e8ub9acu30e9ub9c8 = OkHttpClient.Builder

    private val client = OkHttpClient()

    /** newCall */
    fun `メม้마마리루ม้ม้ラ`(request: Request) = ue21ue49ue21ue49ue21ue49u30e1ub9acue21ue49ue21ue49ub8e8ub9c8u30e9_2(client.newCall(request))
}

/** Call. */
class ue21ue49ue21ue49ue21ue49u30e1ub9acue21ue49ue21ue49ub8e8ub9c8u30e9_2(private val call: okhttp3.Call) {
    /** enqueue */
    fun `ม้ม้メม้리루마리ม้ม้`(callback: ue21ue49ub9c8ue21ue49ub9c8ub9acub9ac_2) {
        call.enqueue(object : okhttp3.Callback {
            override fun onFailure(call: okhttp3.Call, e: IOException) = callback.`メม้마마리루ม้ม้ラ`(this@ue21ue49ue21ue49ue21ue49u30e1ub9acue21ue49ue21ue49ub8e8ub9c8u30e9_2, e)
            override fun onResponse(call: okhttp3.Call, response: okhttp3.Response) =
                response.use { callback.`ラ루ม้루리ラ마`(this@ue21ue49ue21ue49ue21ue49u30e1ub9acue21ue49ue21ue49ub8e8ub9c8u30e9_2, ub8e8u30e1u30e9u30e1ub9c8ub9c8(it)) }
        })
    }
}

/** Callback: onFailure, onResponse. */
interface ue21ue49ub9c8ue21ue49ub9c8ub9acub9ac_2 {
    fun `メม้마마리루ม้ม้ラ`(call: ue21ue49ue21ue49ue21ue49u30e1ub9acue21ue49ue21ue49ub8e8ub9c8u30e9_2, e: IOException)

    @Throws(IOException::class)
    fun `ラ루ม้루리ラ마`(call: ue21ue49ue21ue49ue21ue49u30e1ub9acue21ue49ue21ue49ub8e8ub9c8u30e9_2, response: ub8e8u30e1u30e9u30e1ub9c8ub9c8)
}

/** Response. */
class ub8e8u30e1u30e9u30e1ub9c8ub9c8(private val response: okhttp3.Response) {
    /** isSuccessful */
    fun `마ララ리마メม้ラメ마`() = response.isSuccessful

    /** body */
    fun `ラ루ม้루리ラ마`(): ResponseBody = response.body!!
}

/** RequestBody. */
class ub8e8ub9c8ub9acub9acue21ue49ub8e8u30e1ub8e8ub9acu30e9(val body: okhttp3.RequestBody) {
    companion object {
        /** create */
        @JvmStatic
        fun `ม้ม้ม้メ리ม้ม้루마ラ`(type: MediaType, content: ByteArray) = ub8e8ub9c8ub9acub9acue21ue49ub8e8u30e1ub8e8ub9acu30e9(content.toRequestBody(type))
    }
}

/** MediaType. */
object ub9c8ue21ue49u30e1ub8e8 {
    /** parse */
    @JvmStatic
    fun `ม้마ม้마리리`(text: String): MediaType = text.toMediaType()
}

/** FormBody. */
class ub8e8ub9c8u30e1u30e9ue21ue49 {
    /** FormBody.Builder */
    class u30e9ub8e8ue21ue49ub8e8ub9acu30e9ub9c8 {
        private val builder = FormBody.Builder()

        /** add */
        fun `ラ루ม้루리ラ마`(name: String, value: String) = apply { builder.add(name, value) }

        /** build */
        fun `마ララ루ม้ม้리ม้리`() = ub8e8ub9c8ub9acub9acue21ue49ub8e8u30e1ub8e8ub9acu30e9(builder.build())
    }
}

/** Request. */
class ub9c8u30e9ub9acu30e9u30e9ue21ue49ub9ac {
    /** Request.Builder */
    class u30e9ub8e8ue21ue49ub8e8ub9acu30e9ub9c8 {
        private val builder = Request.Builder()

        /** url */
        fun `ラม้メラメ`(url: String) = apply { builder.url(url) }

        /** addHeader */
        fun `ラ루ม้루리ラ마`(name: String, value: String) = apply { builder.addHeader(name, value) }

        /** post */
        fun `ม้마ม้마리리`(body: ub8e8ub9c8ub9acub9acue21ue49ub8e8u30e1ub8e8ub9acu30e9) = apply { builder.post(body.body) }

        /** build */
        fun `メม้마마리루ม้ม้ラ`(): Request = builder.build()
    }
}
