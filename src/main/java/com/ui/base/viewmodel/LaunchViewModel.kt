/*
 * Base view model that runs suspend blocks in viewModelScope.
 */
package com.ui.base.viewmodel

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

open class LaunchViewModel : ViewModel(), LifecycleObserver {
    /**
     * 启动协程
     */
    fun launchUI(block: suspend CoroutineScope.() -> Unit) = viewModelScope.launch { block() }
}
