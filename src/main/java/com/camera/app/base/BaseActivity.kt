/*
 * Sets up every screen in a fixed order: theme, layout, portrait lock, registration in
 * ActivityStack, status bar, then the set-up hooks. Subclasses override only the hooks they need,
 * and each screen leaves the stack again in onDestroy.
 */
package com.camera.app.base

import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.core.task.ActivityStack
import com.cq.camera.huajuan.R
import com.gyf.immersionbar.ImmersionBar

abstract class BaseActivity: AppCompatActivity() {

    abstract fun getLayoutId(): Int
    open fun initParams(savedInstanceState: Bundle?) {}
    open fun initView() {}

    // The screens name their set-up hooks in several ways: onCreate runs each one once.
    open fun initView(savedInstanceState: Bundle?) {}
    open fun initViews() {}
    open fun onInit(savedInstanceState: Bundle?) {}
    open fun initData() {}
    open fun initListener() {}
    open fun bindListeners() {}


    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is set before super.onCreate, so it is in place when the window and layout are
        // built.
        setTheme(themeRes())
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        try {
            // Any exception from locking the orientation is swallowed, so set-up still goes on.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
        ActivityStack.getInstance().push(this)
        initImmersionBar()
        // This runs first among the hooks, so a subclass that overrides it, as BaseVmActivity
        // does, has its state ready before the view and listener hooks run.
        initData(savedInstanceState)
        initView()
        initView(savedInstanceState)
        initViews()
        onInit(savedInstanceState)
        initData()
        initListener()
        bindListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.getInstance().removeActivity(this)
    }

    open fun themeRes(): Int{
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
    }

}
