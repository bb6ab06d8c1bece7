/*
 * Asks the user to confirm revoking consent to the privacy policy and user agreement. The confirm
 * button calls the registered OnClickListener and then dismisses, while cancel only dismisses.
 * initView fills tv_content through AgreementTextBuilder, inserting the app name from string
 * resources three times between fixed text parts. A listener must be set with setOnClickListen
 * before the user confirms, or confirming just closes the dialog.
 */
package app.dialog.common

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView

import com.cq.camera.huajuan.R
import com.iudjada.iudigf.AgreementTextBuilder
import app.permission.click
import app.permission.dialog.BaseDialog
import app.permission.initView

class RevokeConsentDialog : BaseDialog {

    constructor(context: Context) : super(context)

    /**
     * The setter is private, so setOnClickListen is the only way to assign the listener.
     */
    var onClickListener:OnClickListener?=null
        private set

    fun setOnClickListen(onClickListen: OnClickListener) {
        onClickListener = onClickListen
    }

    override fun getLayoutId(): Int {
        return  R.layout.dialog_revoke_consent
    }


    override fun initView() {
        // mContext must be an Activity, or this cast throws ClassCastException.
        (mContext as Activity).initView(findViewById<FrameLayout>(R.id.fy_delete_user), 1)

        findViewById<TextView>(R.id.tv_sure).click {
            // The listener is called before dismiss, while the dialog is still showing.
            onClickListener?.onClick()
            dismiss()
        }

        findViewById<TextView>(R.id.tv_cancel).click {
            dismiss()
        }
        // Builds the consent revocation notice shown in tv_content
        val textBuilder = AgreementTextBuilder.from(findViewById<TextView>(R.id.tv_content))
        textBuilder.append("撤销同意隐私政策及用户协议后，将清空当前所有信息并退出应用。如果您撤回对")
        textBuilder.append(context.getString(R.string.app_name))
        textBuilder.append("隐私政策的同意，我们将会停止收集您的个人信息，并按照法律规定删除应用所收集的个人信息，但其他法律法规对于个人信息保存期限有明确规定的除外。因为")
        textBuilder.append(context.getString(R.string.app_name))
        textBuilder.append("服务的提供依赖于必要的个人信息收集，如您撤销同意，则视为您不同意我们继续向您提供")
        textBuilder.append(context.getString(R.string.app_name))
        textBuilder.append("的服务。确定撤销?")
        textBuilder.build()
    }

    override fun getDimAmount(): Float {
        return 0.8f
    }

    /**
     * Both animators are null, so no custom enter or exit animation is used.
     */
    override fun getEnterAnimator(): AnimatorSet?=null
    override fun getExitAnimator(): AnimatorSet?=null

    interface OnClickListener{
        fun onClick()
    }


}
