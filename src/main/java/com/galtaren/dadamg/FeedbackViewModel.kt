/*
 * Fetches feedback for a request off the main thread and publishes the text to feedbackLiveData on
 * success.
 */
package com.galtaren.dadamg

import androidx.lifecycle.MutableLiveData
import app.data.source.FeedbackRepository
import com.dravaria.dmand.FeedbackRequest
import com.dravaria.dmand.pet.Result
import com.ui.base.viewmodel.LaunchViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeedbackViewModel(
    private val feedbackRepository: FeedbackRepository,
) : LaunchViewModel() {
    val feedbackLiveData = MutableLiveData<String>()
    fun getFeedback(request: FeedbackRequest) = launchUI {
        // The repository call runs on the IO dispatcher, and the value is set only after
        // withContext returns to the launching context.
        val result = withContext(Dispatchers.IO) {
            feedbackRepository.feedback(request)
        }
        // Results that are not a success are ignored, so observers keep the previous value.
        if (result is Result.Success) {
            feedbackLiveData.value = result.data
        }
    }




}
