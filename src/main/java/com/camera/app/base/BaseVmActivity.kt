/*
 * Makes the view model and subscribes its observers inside initData. onCreate calls initData
 * before any view or listener hook, so mViewModel is set for all of them.
 */
package com.camera.app.base

import android.os.Bundle
import com.ui.base.viewmodel.LaunchViewModel

abstract class BaseVmActivity<VM : LaunchViewModel> : BaseLoadingActivity() {

    /**
     * 绑定 viewModel
     */
    lateinit var mViewModel: VM
    override fun initData(savedInstanceState: Bundle?) {
        mViewModel = createViewModel()
        initObserver()
        super.initData(savedInstanceState)
    }

    /**
     * 初始化viewModel
     */
    abstract fun createViewModel(): VM

    /**
     * viewModel 消息订阅
     */
    abstract fun initObserver()

}
