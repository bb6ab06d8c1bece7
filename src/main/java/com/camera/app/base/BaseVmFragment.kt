/*
 * Makes the view model and subscribes its observers on each lazy load, before initView and
 * initData run. mViewModel is therefore set whenever a view first loads.
 */
package com.camera.app.base

import com.ui.base.viewmodel.LaunchViewModel

abstract class BaseVmFragment<VM: LaunchViewModel> : BaseFragment() {
    lateinit var mViewModel: VM
    override fun lazyLoad() {
        mViewModel = createViewModel()
        initObserver()
        super.lazyLoad()
    }

    /**
     * 初始化viewModel
     */
    abstract fun createViewModel(): VM

    /**
     * viewModel 消息订阅
     */
    abstract fun initObserver()

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
