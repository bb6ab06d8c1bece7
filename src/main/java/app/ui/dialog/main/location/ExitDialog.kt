/*
 * Asks the user to confirm quitting. The quit button calls listener.onConfirm and then dismisses,
 * while the cancel button only dismisses.
 */
package app.ui.dialog.main.location

import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

import com.cq.camera.huajuan.R

import app.permission.initView
import app.permission.dialog.BaseDialog

class ExitDialog(context: Context) : BaseDialog(context) {
    var listener: Listener?=null

    override fun getLayoutId(): Int {
        return R.layout.dialog_quit_check
    }

    override fun initView() {
        val fyLocation: FrameLayout = findViewById(R.id.fy_quit)
        (mContext as Activity).initView(fyLocation, 1)
        // Despite its name, this view is the quit button.
        val cancle: TextView = findViewById(R.id.bt_quit)
        cancle.setOnClickListener {
            // With no listener set, quitting only closes the dialog.
            listener?.onConfirm()
            dismiss()
        }
        val bt_cancle: TextView = findViewById(R.id.bt_cancle)
        bt_cancle.setOnClickListener {
            dismiss()
        }
    }

    override fun getFooterView(): Nothing? {
        return null
    }

    /**
     * Dims the content behind the dialog to 80%.
     */
    override fun getDimAmount(): Float {
        return 0.8f
    }

    override fun getHeaderView(): Nothing? {
        return null
    }

    interface Listener {
        fun onConfirm()
    }
}
