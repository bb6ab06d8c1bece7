package com.camera.app.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import app.core.task.ActivityStack
import app.permission.DensityUtil
import com.peldedor.dakjdad.ProgressDialogFragment
import com.gyf.immersionbar.ImmersionBar

abstract class BaseLoadingActivity : AppCompatActivity() {
    var progressDialog: ProgressDialogFragment? = null

    abstract fun layoutId(): Int
    abstract fun initParams(savedInstanceState: Bundle?)
    abstract fun initView()

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(DensityUtil.theme)
        super.onCreate(savedInstanceState)
        setContentView(layoutId())
        try {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        ActivityStack.getInstance().push(this)
        initImmersionBar()
        initData(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.getInstance().removeActivity(this)
    }

    open fun initData(savedInstanceState: Bundle?) {
        initParams(savedInstanceState)
        initView()
    }


    fun showLoading(@StringRes msgRes: Int) {
        if (progressDialog != null) {
            progressDialog?.show(supportFragmentManager, msgRes, false)
        } else {
            progressDialog = ProgressDialogFragment.newInstance()
            progressDialog?.show(supportFragmentManager, msgRes, false)
        }
    }

    fun dismissLoading() {
        if (progressDialog != null) {
            progressDialog?.dismiss()
            progressDialog = null
        }
    }

    /**
     * 初始化沉浸栏
     */
    open fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
    }
}
