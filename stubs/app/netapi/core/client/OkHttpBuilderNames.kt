// The renamed OkHttpClient.Builder member that ImageApiHolder calls, handing on to the served
// OkHttp (outside code under another name; see README, stubs/).
package app.netapi.core.client

import okhttp3.CookieJar
import okhttp3.OkHttpClient

/** OkHttpClient.Builder.cookieJar under its renamed name. */
fun OkHttpClient.Builder.`ラ루ม้리ラ루마`(cookieJar: CookieJar): OkHttpClient.Builder = cookieJar(cookieJar)
