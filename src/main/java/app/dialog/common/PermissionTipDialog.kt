/*
 * Shows a tip that a permission is missing. One button opens this app's system settings page and
 * the other calls an optional cancel callback, and both then close the dialog. The constructor's
 * age argument picks which title and instructions initView writes into the layout. The other
 * overrides give BaseDialog the layout id, the dim level and the animators. The context must be an
 * Activity, because initView and the settings button both cast it.
 */
package app.dialog.common

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.widget.FrameLayout
import android.widget.TextView

import com.cq.camera.huajuan.R
import app.permission.dialog.BaseDialog
import app.permission.initView

class PermissionTipDialog(
    context: Context,
    age: Int
) : BaseDialog(context) {

    interface CancelListener {
        fun cancel()
    }

    // Layout resource id of the dialog
    private val layoutRes: Int = R.layout.dialog_permission_tip

    /**
     * The context is kept here and cast to Activity in initView and in the settings click handler,
     * so passing a non-Activity context throws ClassCastException there.
     */
    private var dialogContext: Context? = context
    // Which permission the tip is about: 1 camera, 2 storage, 3 location
    private var targetAge: Int = age
    var cancelListener: CancelListener? = null

    override fun getLayoutId(): Int {
        return layoutRes
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        (dialogContext as Activity).initView(findViewById<FrameLayout>(R.id.fl_container), 1)

        // A value other than 1, 2 or 3 matches no branch, so the title and content views keep
        // whatever text the layout gives them.
        when (targetAge) {
            1 -> {
                findViewById<TextView>(R.id.permission_tip_wm_title).setText("无法使用相机")
                // The app name is read from string resources and placed inside the settings path
                // shown to the user.
                findViewById<TextView>(R.id.permission_tip_wm_content).setText("在【设置】>【应用程序】>【" + dialogContext?.resources?.getString(R.string.app_name) + "】>【权限】>【相机】中启用照相机")
            }
            2 -> {
                findViewById<TextView>(R.id.permission_tip_wm_title).setText("无法使用存储权限")
                findViewById<TextView>(R.id.permission_tip_wm_content).setText("在【设置】>【应用程序】>【" + dialogContext?.resources?.getString(R.string.app_name) + "】>【权限】>【存储】中启用照片存储权限")
            }
            3 -> {
                findViewById<TextView>(R.id.permission_tip_wm_title).setText("无法使用定位权限")
                findViewById<TextView>(R.id.permission_tip_wm_content).setText("在【设置】>【应用程序】>【" + dialogContext?.resources?.getString(R.string.app_name) + "】>【权限】>【定位】中启用定位权限")
            }
        }

        findViewById<TextView>(R.id.bt_cancle)
            .setOnClickListener {
                // Builds an intent for the system app-details screen, with a package URI made from
                // this Activity's package name, so the user can grant the permission there.
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.data = Uri.fromParts("package", (dialogContext as Activity).packageName, null)
                (dialogContext as Activity).startActivity(intent)
                dismiss()
            }

        findViewById<TextView>(R.id.bt_quit)
            .setOnClickListener {
                // The listener is optional; when it is null, quitting only dismisses the dialog.
                cancelListener?.cancel()
                dismiss()
            }
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    /**
     * Returning null here and in getExitAnimator gives this dialog no custom enter or exit
     * animation.
     */
    override fun getEnterAnimator(): Nothing? {
        return null
    }

    override fun getExitAnimator(): Nothing? {
        return null
    }
}
