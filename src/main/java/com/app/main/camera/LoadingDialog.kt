package com.app.main.camera

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import app.permission.dialog.BaseDialog
import com.cq.camera.huajuan.R

/**
 * A short loading dialog shown on the way out of a screen: once shown it stays up for a moment,
 * then closes and tells the callback that it has completed.
 */
class LoadingDialog(context: Context) : BaseDialog(context) {
    interface Callback {
        fun onComplete()
    }

    private var callback: Callback? = null
    private val handler = Handler(Looper.getMainLooper())

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    override fun getLayoutId() = R.layout.dialog_progress

    override fun initView() {
        findViewById<TextView>(R.id.tvMessage).setText(R.string.loading)
        setCancelable(false)
    }

    override fun show() {
        super.show()
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({
            dismiss()
            callback?.onComplete()
        }, 1000)
    }
}
