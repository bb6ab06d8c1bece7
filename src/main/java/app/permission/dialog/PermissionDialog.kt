/*
 * Shows a permission prompt whose body text names the camera, storage or location permission for
 * type 1, 2 or 3. The settings button calls the optional Listener and dismisses, while cancel only
 * dismisses.
 */
package app.permission.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.permission.initView
import com.cq.camera.huajuan.R

class PermissionDialog (private val mContext: Context,val type: Int) : BaseDialog(mContext) {

    private val layoutRes = R.layout.dialog_permission

    override fun getLayoutId(): Int {
        return layoutRes
    }

    override fun initView() {

        // The constructor's context is cast here, so a non-Activity context throws
        // ClassCastException.
        val mContext: Activity = mContext as Activity
        val fy = findViewById<FrameLayout>(R.id.fy_perr)!!
        mContext.initView(
            fy,
            1
        )
        findViewById<TextView>(R.id.bt_setting).setOnClickListener(this::onSettingClick)
        findViewById<TextView>(R.id.tv_cancle).setOnClickListener(this::onCancelClick)

        // Only 1, 2 and 3 set a message; any other value leaves the layout's own content text.
        when (type) {
            1 -> {
                // The safe call skips setting the text when the layout has no
                // tv_permission_content.
                findViewById<TextView>(R.id.tv_permission_content)?.text =
                    "需要访问您的“相机权限”，才能拍摄图片和视频，请开启权限，方便您继续使用功能"
            }

            2 -> {
                findViewById<TextView>(R.id.tv_permission_content)?.text =
                    "需要访问您的“存储权限”，用于读取和写入相册内容，请开启权限"
            }

            3 -> {
                findViewById<TextView>(R.id.tv_permission_content)?.text =
                    "需要访问您的“定位权限”，基于您的位置信息提供打卡水印设置，请开启权限"
            }
        }
    }


    override fun getWidthRatio(): Float {
        return 0.8f
    }

    override fun getInAnimation(): Nothing? {
        return null
    }

    override fun getOutAnimation(): Nothing? {
        return null
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    /**
     * The listener is notified before dismiss; with no listener set, the button only closes the
     * dialog.
     */
    private fun onSettingClick(view: View) {
        listener?.onConfirm()
        dismiss()
    }

    var listener: Listener? = null

    interface Listener {
        fun onConfirm()
    }
}
