/*
 * Fetches update configuration for a ConfigInfo request off the main thread and publishes a
 * successful result through updateResult; any other result only shows a short toast.
 */
package com.galtaren.dadamg

import androidx.lifecycle.MutableLiveData
import com.dravaria.dmand.ConfigEntry
import com.dravaria.dmand.ConfigInfo
import com.dravaria.dmand.pet.Result
import com.ui.base.viewmodel.LaunchViewModel
import app.data.source.UpdateRepository
import app.core.task.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class UpdateViewModel(private val updateRepository: UpdateRepository): LaunchViewModel() {

    val updateResult = MutableLiveData<ConfigEntry>()

    fun getMainUpdate(body: ConfigInfo): Job  {
        return launchUI {
            // The repository call runs on Dispatchers.IO, and its result comes back to the
            // launchUI context before the LiveData is set.
            val data = withContext(Dispatchers.IO){
                updateRepository.getUpdate(body)
            }
            if (data is Result.Success){
                updateResult.value = data.data
            }else{
                // Every non-Success result, errors included, shows this same message and leaves
                // updateResult unchanged.
                ToastUtils.showShort("您已是最新版本")
            }
        }
    }
}
