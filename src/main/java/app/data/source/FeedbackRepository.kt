/*
 * Forwards a feedback request to the wrapped Repository and returns its Result.
 */
package app.data.source

import app.data.source.remote.Repository
import com.dravaria.dmand.FeedbackRequest
import com.dravaria.dmand.pet.Result

class FeedbackRepository(private val feedbackTTRemoteDataSource: Repository) {
    suspend fun feedback(request: FeedbackRequest): Result<String>{
        // The Result comes back as received, whether success or failure.
        val resul = feedbackTTRemoteDataSource.feedback(request)
        if(resul is Result.Success){
            }

        return resul
    }

}
