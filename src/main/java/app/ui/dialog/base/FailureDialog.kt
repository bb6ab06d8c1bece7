/*
 * Shows a two-button dialog whose container is filled by the activity's initView extension in mode
 * 1, and whose cancel button closes it; it overrides BaseDialog with its layout, a null title and
 * button text, and a 0.8 width ratio.
 */
package app.ui.dialog.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.permission.dialog.BaseDialog
import app.permission.initView
import com.cq.camera.huajuan.R

class FailureDialog(context: Context) : BaseDialog(context) {

    // 布局 id
    private val layoutId = R.layout.dialog_two_button

    override fun getLayoutId(): Int {
        return layoutId
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // mContext must be an Activity: any other type makes the cast throw, and null makes the !!
        // throw.
        val activity = mContext as Activity?
        // 权限申请对话框
        activity!!.initView(findViewById<FrameLayout>(R.id.fl_container), 1)

        findViewById<TextView>(R.id.bt_cancle).setOnClickListener { dismiss() }
    }

    override fun getTitle(): Nothing? {
        return null
    }

    override fun getButtonText(): Nothing? {
        return null
    }

    override fun getWidthRatio(): Float {
        return 0.8f
    }

}
