/*
 * Holds camera screen state in private LiveData fields next to the injected CameraModule.
 */
package com.galtaren.dadamg

import androidx.lifecycle.MutableLiveData
import app.data.source.CameraModule
import com.ui.base.viewmodel.LaunchViewModel

class CameraViewModel(
    private val cameraModule: CameraModule
) : LaunchViewModel() {

    private val _userFeedbacks = MutableLiveData<List<Any>>()

    private val _maxFileSize = MutableLiveData<String>()

    /**
     * Has no value until first set, so observers receive nothing at first.
     */
    private val _disableAreaSelection = MutableLiveData<Boolean>()

}
