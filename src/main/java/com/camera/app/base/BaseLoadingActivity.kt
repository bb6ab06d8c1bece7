/*
 * Adds a progress dialog that screens show and hide around their work. It takes its theme from
 * ThemePrefs and sets a dark status bar font with no fixed bar colour.
 */
package com.camera.app.base

import androidx.annotation.StringRes
import app.permission.ThemePrefs
import com.peldedor.dakjdad.ProgressDialogFragment
import com.gyf.immersionbar.ImmersionBar

abstract class BaseLoadingActivity : BaseActivity() {
    var progressDialog: ProgressDialogFragment? = null

    override fun themeRes() = ThemePrefs.theme


    fun showLoading(@StringRes msgRes: Int) {
        // A dialog already held is shown again; otherwise a new one is made first. The message is
        // a string resource.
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
            // Clearing the reference makes the next showLoading make a new dialog.
            progressDialog = null
        }
    }

    /**
     * 初始化沉浸栏
     */
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
    }
}
