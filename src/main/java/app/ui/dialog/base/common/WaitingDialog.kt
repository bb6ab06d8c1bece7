/*
 * Shows a centred, wrap-content dialog with the BaseDialog style that neither back press nor an
 * outside touch can close, so the code that shows it must dismiss it.
 */
package app.ui.dialog.base.common

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.Window
import android.view.WindowManager

import com.cq.camera.huajuan.R

/**
 * The !! throws NullPointerException when a null context is passed.
 */
class WaitingDialog(context: Context?) : Dialog(context!!, R.style.BaseDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_dialog_agreement)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        val window: Window = window!!
        val params: WindowManager.LayoutParams = window.attributes
        params.gravity = Gravity.CENTER
        params.width = WindowManager.LayoutParams.WRAP_CONTENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        setupWindow()
    }

    fun setupWindow() {}
}
