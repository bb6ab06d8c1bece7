/*
 * Fetches account keys over HTTP on a new background thread and passes each one to an optional
 * AccountCallBack. getAcccount builds a URL and posts appSource as JSON. It runs the reply's
 * "data" string through DataCodec.unwrap and reads the result as a JSON array. Each item's "atype"
 * picks which callback method gets its fields, while a non-200 status or any exception ends in
 * error(). All callbacks run on that background thread.
 */
package com.ny.key

import android.util.Log
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject
import app.netapi.core.client.standInServer
import util.data.codec.DataCodec

object KeyInfro {


    /**
     * Returns at once, and results arrive only through callBack, so with a null callBack the
     * outcome cannot be observed.
     */
    @JvmStatic
    fun getAcccount(appSource:String,test:Boolean,domain:String = "sample-vendor",callBack: AccountCallBack?= null) {
        object :Thread(){
            override fun run() {
                try {
                    val baseUrl = if (test) {
                        "https://t-api.$domain"
                    } else {
                        "https://api.$domain"
                    }
                    val url = (standInServer() ?: "${baseUrl}.example/") + "account/acc/as"
                    val json=JSONObject()
                    json.put("appSource",appSource)
                    val okHttpClient: OkHttpClient = OkHttpClient()
                    val mediaType: MediaType = "application/json; charset=utf-8".toMediaType()
                    val accountRequest = Request.Builder()
                    accountRequest.addHeader("Content-Type", "application/json")
                    accountRequest.url(url)
                    accountRequest.post(RequestBody.create(mediaType, json.toString()))
                    val httpResponse: Response = okHttpClient.newCall(accountRequest.build()).execute()
                    // A non-200 reply is closed and reaches the caller through error().
                    if (httpResponse.code != 200) {
                        httpResponse.close()
                        callBack?.error()
                        return
                    }

                    // string() consumes the body; a missing body, a missing "data" key or
                    // malformed JSON throws and lands in the catch below.
                    httpResponse.body!!.string().apply {
                        val data=JSONObject(this)
                        val accounts=DataCodec.unwrap(data.getString("data"))
                        val items=JSONArray(accounts)
                        for (i in 0 until items.length()){
                            val item=items.getJSONObject(i)
                            val key:String=item.getString("atype")
                            // An atype other than "1" to "4" is skipped silently; items are
                            // handled in array order, so the same callback may fire several times.
                            when(key){
                                "1"->//字节
                                {
                                    var ak=item.getString("ak")
                                    var sk=item.getString("sk")
                                    callBack?.zijieInfro(ak,sk)
                                }
                                "2"->//百度
                                {
                                    var ak=item.getString("ak")
                                    var sk=item.getString("sk")
                                    callBack?.baiduInfro(ak,sk)
                                }
                                "3"->//来电秀
                                {
                                    var callshowAppKey=item.getString("appKey")
                                    callBack?.callshowInfro(callshowAppKey)
                                }
                                "4"->
                                {
                                    var jishuAppKey=item.getString("appKey")
                                    callBack?.jishuInfro(jishuAppKey)
                                }
                            }
                        }
                    }
                }catch (exception:Exception)
                {
                    // Network, JSON and unwrap failures all land here, so error() can follow
                    // callbacks already made for earlier items.
                    Log.e("dst:","request error ${exception.message}")
                    callBack?.error()
                }
            }
        }.start()
    }
}
