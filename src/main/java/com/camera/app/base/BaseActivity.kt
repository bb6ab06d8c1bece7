package com.camera.app.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.core.task.ActivityStack
import com.cq.camera.huajuan.R
import com.gyf.immersionbar.ImmersionBar

abstract class BaseActivity: AppCompatActivity() {

    abstract fun layoutId(): Int
    abstract fun initParams(savedInstanceState: Bundle?)
    abstract fun initView()


    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(themeRes())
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

    fun themeRes(): Int{
        return R.style.AppTheme
    }

    /**
     * 初始化沉浸栏
     */
    open fun initImmersionBar(){
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.c_fff)
            .init()
    }

    open fun initData(savedInstanceState: Bundle?) {
        initParams(savedInstanceState)
        initView()
    }

}
