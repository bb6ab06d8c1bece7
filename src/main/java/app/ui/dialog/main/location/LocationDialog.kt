/*
 * Shows a dimmed location notice whose only control is a button that dismisses it. It has no
 * listener, so closing it reports nothing back.
 */
package app.ui.dialog.main.location

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

import com.cq.camera.huajuan.R

import app.permission.initView
import app.permission.dialog.BaseDialog

class LocationDialog(context: Context) : BaseDialog(context) {
    // The context passed in; the dialog's own context may be a theme wrapper rather than the Activity
    var hostContext: Context? = context

    override fun getLayoutId(): Int {
        return R.layout.dialog_location_check
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        val fyLocation: FrameLayout = findViewById(R.id.fy_location)
        (hostContext as Activity).initView(fyLocation, 1)
        val cancle: TextView = findViewById(R.id.bt_cancle)
        cancle.setOnClickListener {
            dismiss()
        }
    }

    override fun getFooterView(): Nothing? {
        return null
    }

    /**
     * Same 0.8 dim as the other dialogs built on BaseDialog here.
     */
    override fun getDimAmount(): Float {
        return 0.8f
    }

    override fun getHeaderView(): Nothing? {
        return null
    }

}
