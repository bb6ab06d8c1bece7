package app.netapi.core.client

import com.dravaria.dmand.ConfigEntry
import com.dravaria.dmand.UserProfile2
import com.dravaria.dmand.ImageLogInfo
import com.dravaria.dmand.ConfigInfo
import com.dravaria.dmand.FeedbackRequest
import com.dravaria.dmand.ProtocolInfo
import com.network.response.ApiResponse

import u30e9u30e9ub9c8ub9acub9c8u30e9.ub9c8ue21ue49u30e1ub8e8.u30e1u30e1u30e9u30e9ue21ue49_2
import u30e9u30e9ub9c8ub9acub9c8u30e9.ub9c8ue21ue49u30e1ub8e8.u30e1ub8e8ub9c8ub9c8u30e1u30e9
import u30e9u30e9ub9c8ub9acub9c8u30e9.ub9c8ue21ue49u30e1ub8e8.u30e9ue21ue49u30e1u30e9u30e1_2
import u30e9u30e9ub9c8ub9acub9c8u30e9.ub9c8ue21ue49u30e1ub8e8.ue21ue49ue21ue49u30e1ue21ue49ub9acub8e8ub9c8ub9acue21ue49ue21ue49_2
import u30e9u30e9ub9c8ub9acub9c8u30e9.ub9c8ue21ue49u30e1ub8e8.u30e9ub8e8ue21ue49ub9acu30e9ub8e8ub9c8_2
import u30e9u30e9ub9c8ub9acub9c8u30e9.ub9c8ue21ue49u30e1ub8e8.u30e9ub8e8ue21ue49ub8e8ub9acu30e9ub9c8
import u30e9u30e9ub9c8ub9acub9c8u30e9.ub9c8ue21ue49u30e1ub8e8.ue21ue49ub8e8ub9acu30e1ue21ue49u30e9ub9c8u30e9ub8e8

/**
 * Every call is a suspend function and must run in a coroutine; the image-process calls return
 * ImageLogInfo directly, while the others wrap results in ApiResponse.
 */
interface ImageApi {
    @ue21ue49ue21ue49u30e1ue21ue49ub9acub8e8ub9c8ub9acue21ue49ue21ue49_2("rest/2.0/image-process/v1/dehaze")
    @u30e9ub8e8ue21ue49ub9acu30e9ub8e8ub9c8_2
    suspend fun dehaze(@ue21ue49ub8e8ub9acu30e1ue21ue49u30e9ub9c8u30e9ub8e8 params: Map<String, @JvmSuppressWildcards Any>):ImageLogInfo

    @ue21ue49ue21ue49u30e1ue21ue49ub9acub8e8ub9c8ub9acue21ue49ue21ue49_2("rest/2.0/image-process/v1/style_trans")
    @u30e9ub8e8ue21ue49ub9acu30e9ub8e8ub9c8_2
    suspend fun styleTrans(@ue21ue49ub8e8ub9acu30e1ue21ue49u30e9ub9c8u30e9ub8e8 params: Map<String, @JvmSuppressWildcards Any>):ImageLogInfo

    @ue21ue49ue21ue49u30e1ue21ue49ub9acub8e8ub9c8ub9acue21ue49ue21ue49_2("rest/2.0/image-process/v1/selfie_anime")
    @u30e9ub8e8ue21ue49ub9acu30e9ub8e8ub9c8_2
    suspend fun selfieAnime(@ue21ue49ub8e8ub9acu30e1ue21ue49u30e9ub9c8u30e9ub8e8 fields: Map<String, @JvmSuppressWildcards Any>): ImageLogInfo

    @ue21ue49ue21ue49u30e1ue21ue49ub9acub8e8ub9c8ub9acue21ue49ue21ue49_2("rest/2.0/image-process/v1/image_quality_enhance")
    @u30e9ub8e8ue21ue49ub9acu30e9ub8e8ub9c8_2
    suspend fun imageQualityEnhance(@ue21ue49ub8e8ub9acu30e1ue21ue49u30e9ub9c8u30e9ub8e8 params: Map<String, @JvmSuppressWildcards Any>): ImageLogInfo

    @ue21ue49ue21ue49u30e1ue21ue49ub9acub8e8ub9c8ub9acue21ue49ue21ue49_2("rest/2.0/image-process/v1/colourize")
    @u30e9ub8e8ue21ue49ub9acu30e9ub8e8ub9c8_2
    suspend fun colourize(@ue21ue49ub8e8ub9acu30e1ue21ue49u30e9ub9c8u30e9ub8e8 params: Map<String, @JvmSuppressWildcards Any>): ImageLogInfo

    /**
     * phoneNumber and from are sent under those exact names, separately from the entries in q.
     */
    @ue21ue49ue21ue49u30e1ue21ue49ub9acub8e8ub9c8ub9acue21ue49ue21ue49_2("ntyyap/agmbrv/user/sendAuthSms.json")
    suspend fun sendAuthSms(
        @u30e9ue21ue49u30e1u30e9u30e1_2 q: Map<String, @JvmSuppressWildcards Any>,
        @u30e1ub8e8ub9c8ub9c8u30e1u30e9("phoneNumber") phoneNumber: String,
        @u30e1ub8e8ub9c8ub9c8u30e1u30e9("from") from: String
    ): ApiResponse<Any?>

    /**
     * The Kotlin parameter imei is sent under the name reqimei.
     */
    @ue21ue49ue21ue49u30e1ue21ue49ub9acub8e8ub9c8ub9acue21ue49ue21ue49_2("ntyyap/agmbrv/user/touristsRegisterOrGetInfo.json")
    suspend fun touristsRegisterOrGetInfo(
        @u30e9ub8e8ue21ue49ub8e8ub9acu30e9ub9c8 body: Map<String, @JvmSuppressWildcards Any>,
        @u30e1u30e1u30e9u30e9ue21ue49_2("reqimei") imei: String,
    ): ApiResponse<UserProfile2>

    /**
     * Takes a typed ConfigInfo object instead of a map, so that class's fields make up the request
     * body.
     */
    @ue21ue49ue21ue49u30e1ue21ue49ub9acub8e8ub9c8ub9acue21ue49ue21ue49_2("ntyyap/agmbrv/configInfo/list.json")
    suspend fun configInfoList(@u30e9ub8e8ue21ue49ub8e8ub9acu30e9ub9c8 body: ConfigInfo): ApiResponse<ConfigEntry>

    /**
     * phone is sent under the key phoneNumber, the same name sendAuthSms uses.
     */
    @ue21ue49ue21ue49u30e1ue21ue49ub9acub8e8ub9c8ub9acue21ue49ue21ue49_2("ntyyap/agmbrv/user/phoneLoginAccount.json")
    suspend fun phoneLoginAccount(
        @u30e1ub8e8ub9c8ub9c8u30e1u30e9("phoneNumber") phone: String,
        @u30e1ub8e8ub9c8ub9c8u30e1u30e9("code") code: String,
        @u30e9ue21ue49u30e1u30e9u30e1_2 q: Map<String, @JvmSuppressWildcards Any>,
    ): ApiResponse<UserProfile2>

    @ue21ue49ue21ue49u30e1ue21ue49ub9acub8e8ub9c8ub9acue21ue49ue21ue49_2("ntyyap/agmbrv/feedback/add.json")
    suspend fun feedbackAdd(
        @u30e9ub8e8ue21ue49ub8e8ub9acu30e9ub9c8 body: FeedbackRequest
    ): ApiResponse<String>


    /**
     * Takes no arguments and returns a list inside ApiResponse, unlike the single ConfigEntry from
     * configInfoList.
     */
    @ue21ue49ue21ue49u30e1ue21ue49ub9acub8e8ub9c8ub9acue21ue49ue21ue49_2("ntyyap/agmbrv/protocol/config/getConfig.json")
    suspend fun getConfig(): ApiResponse<List<ProtocolInfo>>

}
