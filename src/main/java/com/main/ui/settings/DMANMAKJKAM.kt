/*
 * Activity screen that shows a title and the app's version name and closes from a back button.
 * initView fills the header and version text, and initData writes two flags to KvStore and wires
 * up the back button.
 */
package com.main.ui.settings

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cq.camera.huajuan.R
import com.camera.app.base.BaseLoadingActivity
import app.core.task.PackageUtils
import app.core.task.StatusBarHelper
import app.core.task.KvStore

class DMANMAKJKAM : BaseLoadingActivity() {

    /**
     * Finishing the activity returns to the screen below it on the back stack.
     */
    private fun onBackClick(it: View) {
        finish()
    }

    override fun initView() {
        val rlTop = findViewById<RelativeLayout>(R.id.rl_top)
        StatusBarHelper.adjustLayout(this, rlTop)
        StatusBarHelper.setDarkFont(this, true)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        tvTitle.text = "关于我们"
        val tvVersion = findViewById<TextView>(R.id.tv_version)
        // Prefixes the version name with V, so a version name of 1.2.0 displays as V1.2.0.
        tvVersion.text = "V${PackageUtils.getCurrentVersionName()}"
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Both flags are set to true every time this screen's data is initialized, whatever their
        // earlier values were.
        KvStore.put("isFirst", true)
        KvStore.put("isFirstAlarm", true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackClick(it)
        }
    }


    override fun getLayoutId(): Int {
        // layout resource id
        return R.layout.activity_about
    }
}
