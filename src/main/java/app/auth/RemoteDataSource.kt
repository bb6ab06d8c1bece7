/*
 * Wraps four network requests (login, SMS sending, feedback and config lookup), each exposed as a
 * suspend method that passes a request function to apiCall. Each request builds a new
 * ImageApiHolder(1), calls one endpoint and maps the response. A code of 200 yields Result.Success
 * with the response data. Any other code yields Result.Error holding an IOException built from the
 * response message. No state is kept between calls.
 */
package app.auth

import app.core.task.apiCall
import app.netapi.core.client.ImageApiHolder
import com.dravaria.dmand.ConfigEntry
import com.dravaria.dmand.ConfigInfo
import com.dravaria.dmand.FeedbackRequest
import com.dravaria.dmand.UserAccount
import com.dravaria.dmand.pet.Result
import java.io.IOException

class RemoteDataSource {

    suspend fun getUpdateStatu(body: ConfigInfo): Result<ConfigEntry> = apiCall { updateStatu(body) }

    suspend fun feedback(feedbackBody: FeedbackRequest): Result<String> = apiCall {
        requestFeedback(feedbackBody)
    }

    suspend fun login(map: Map<String, Any>, phone: String, code: String): Result<UserAccount> =
        apiCall { requestLogin(map, phone, code) }

    /** Suspendable request: log in and return a user profile. */
    private suspend fun requestLogin(headers: Map<String, Any>, phone: String, from: String): Result<UserAccount> {
        // The login code arrives here as from, and headers go last in this call, whereas
        // sendAuthSms takes them first.
        val res = ImageApiHolder(1).api.phoneLoginAccount(phone, from, headers)

        return if (res.code == 200) {
            Result.Success(res.data)
        } else {
            Result.Error(IOException(res.message.toString()))
        }
    }

    suspend fun getSMS(headers: Map<String, Any>, phone: String, from: String): Result<*> =
        apiCall { requestSMS(headers, phone, from) }


    /** Suspendable request: send an SMS to the given phone. */
    suspend fun requestSMS(headers: Map<String, Any>, phone: String, from: String): Result<*> {

        val res = ImageApiHolder(1).api.sendAuthSms(headers, phone, from)

        if (res.code == 200) {
            return Result.Success(res.data)
        }
        return Result.Error(IOException(res.message.toString()))
    }

    /** Suspendable request: submit feedback. */
    private suspend fun requestFeedback(feedbackRequest: FeedbackRequest): Result<String> {

        val res = ImageApiHolder(1).api.feedbackAdd(feedbackRequest)

        if (res.code == 200) {
            return Result.Success(res.data)
        } else {
            // The message is appended with no separator, so a message "timeout" gives "Failed to
            // get feedbacktimeout".
            return Result.Error(IOException("Failed to get feedback" + res.message))
        }
    }

    private suspend fun updateStatu(info: ConfigInfo): Result<ConfigEntry> {
        val res = ImageApiHolder(1).api.configInfoList(info)

        if (res.code == 200) {
            return Result.Success(res.data)
        } else {
            return Result.Error(IOException("Failed to ad" + res.message))
        }
    }


}
