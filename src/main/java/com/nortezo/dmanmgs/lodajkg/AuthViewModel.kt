/*
 * Sends login and SMS-code requests through LoginRepository on the IO dispatcher and publishes the
 * outcomes to LiveData for observers. A successful login fills userLiveData, a failed one posts
 * its exception message to errorLiveData, and SMS results reach only smsLiveData.
 */
package com.nortezo.dmanmgs.lodajkg

import androidx.lifecycle.MutableLiveData
import app.login.remote.LoginRepository
import com.dravaria.dmand.UserAccount
import com.dravaria.dmand.pet.Result
import com.ui.base.viewmodel.LaunchViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

class AuthViewModel(private val loginRepository: LoginRepository) : LaunchViewModel() {

  val smsLiveData: MutableLiveData<Any> = MutableLiveData()
  val userLiveData: MutableLiveData<UserAccount> = MutableLiveData()
  val errorLiveData: MutableLiveData<String> = MutableLiveData()

  fun login(map: Map<String, @JvmSuppressWildcards Any>,
            phone: String, code: String):
      Job {
    return launchUI {
      // The repository call runs on Dispatchers.IO, and the LiveData value is set after resuming
      // in the launchUI coroutine.
      when (val result = withContext(Dispatchers.IO) {
        loginRepository.login(map, phone, code)
      }) {
        is Result.Success -> userLiveData.value = result.data
        is Result.Error -> errorLiveData.value = result.exception.message
      }
    }
  }

  fun getSMS(headers: Map<String, @JvmSuppressWildcards Any>, phone: String, from: String): Job {
    return launchUI {
      // Any non-Success result is dropped, so a failed SMS request never updates errorLiveData.
      when (val result = withContext(Dispatchers.IO) {
        loginRepository.getSMS(headers, phone, from)
      }) {
        is Result.Success -> smsLiveData.value = result.data
        else -> Unit
      }
    }
  }

}
