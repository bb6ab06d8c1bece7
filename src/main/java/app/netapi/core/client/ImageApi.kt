/*
 * Declares a Retrofit service in which each suspend method sends one POST request and returns the
 * decoded response to the calling coroutine. The image calls send form-encoded field maps and
 * decode an ImageLogInfo. The account, config, feedback and protocol calls use query strings,
 * bodies or headers and decode an ApiResponse wrapper.
 */
package app.netapi.core.client

import com.dravaria.dmand.ConfigEntry
import com.dravaria.dmand.UserAccount
import com.dravaria.dmand.ImageLogInfo
import com.dravaria.dmand.ConfigInfo
import com.dravaria.dmand.FeedbackRequest
import com.dravaria.dmand.ProtocolInfo
import com.network.response.ApiResponse

import retrofit2.http.Header
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.POST
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Body
import retrofit2.http.FieldMap

interface ImageApi {
    @POST("rest/2.0/image-process/v1/dehaze")
    @FormUrlEncoded
    suspend fun dehaze(@FieldMap params: Map<String, @JvmSuppressWildcards Any>):ImageLogInfo

    @POST("rest/2.0/image-process/v1/style_trans")
    @FormUrlEncoded
    suspend fun styleTrans(@FieldMap params: Map<String, @JvmSuppressWildcards Any>):ImageLogInfo

    @POST("rest/2.0/image-process/v1/selfie_anime")
    @FormUrlEncoded
    suspend fun selfieAnime(@FieldMap fields: Map<String, @JvmSuppressWildcards Any>): ImageLogInfo

    @POST("rest/2.0/image-process/v1/image_quality_enhance")
    @FormUrlEncoded
    suspend fun imageQualityEnhance(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): ImageLogInfo

    @POST("rest/2.0/image-process/v1/colourize")
    @FormUrlEncoded
    suspend fun colourize(@FieldMap params: Map<String, @JvmSuppressWildcards Any>): ImageLogInfo

    @POST("ntyyap/agmbrv/user/sendAuthSms.json")
    suspend fun sendAuthSms(
        @QueryMap q: Map<String, @JvmSuppressWildcards Any>,
        @Query("phoneNumber") phoneNumber: String,
        @Query("from") from: String
    ): ApiResponse<Any?>

    /**
     * The map is serialized by the configured converter as the request body, and imei travels in
     * the reqimei header.
     */
    @POST("ntyyap/agmbrv/user/touristsRegisterOrGetInfo.json")
    suspend fun touristsRegisterOrGetInfo(
        @Body body: Map<String, @JvmSuppressWildcards Any>,
        @Header("reqimei") imei: String,
    ): ApiResponse<UserAccount>

    @POST("ntyyap/agmbrv/configInfo/list.json")
    suspend fun configInfoList(@Body body: ConfigInfo): ApiResponse<ConfigEntry>

    @POST("ntyyap/agmbrv/user/phoneLoginAccount.json")
    suspend fun phoneLoginAccount(
        @Query("phoneNumber") phone: String,
        @Query("code") code: String,
        @QueryMap q: Map<String, @JvmSuppressWildcards Any>,
    ): ApiResponse<UserAccount>

    @POST("ntyyap/agmbrv/feedback/add.json")
    suspend fun feedbackAdd(
        @Body body: FeedbackRequest
    ): ApiResponse<String>


    /**
     * This call takes no arguments and decodes the payload as a list of ProtocolInfo.
     */
    @POST("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getConfig(): ApiResponse<List<ProtocolInfo>>

}
