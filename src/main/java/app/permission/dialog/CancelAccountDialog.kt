/*
 * Shows an account-cancellation prompt whose title, body and confirm label come from one of two
 * text sets chosen by the constructor's type. The confirm button calls the optional Listener and
 * then dismisses, while cancel only dismisses.
 */
package app.permission.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.text.Html
import android.widget.FrameLayout
import android.widget.TextView
import app.permission.click
import app.permission.initView
import com.cq.camera.huajuan.R

class CancelAccountDialog : BaseDialog {

    /**
     * A value of 1 picks the confirmation texts; any other value, such as 2, picks the warning
     * texts.
     */
    private var type = 1

    /**
     * This is set only through setListener; while it is null, confirm just closes the dialog.
     */
    var onClickListen: Listener? = null
        private set

    constructor(context: Context,type:Int) : super(context) {
        this.type = type
    }

    fun setListener(onClickListen: Listener) {
        this.onClickListen = onClickListen
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_cancel_account
    }

    override fun initView() {
        // The cast throws ClassCastException unless the dialog was built with an Activity.
        val mContext: Activity = mContext as Activity
        val fy = findViewById<FrameLayout>(R.id.fy_delete)!!
        mContext.initView(
            fy,
            1
        )

        if (type == 1){
            findViewById<TextView>(R.id.tv_sure).text = "确定"
            findViewById<TextView>(R.id.tv_title).text = "确认注销"
            // fromHtml renders the font tag as a red span over the key phrase.
            findViewById<TextView>(R.id.tv_content).text =
                Html.fromHtml("我们将<font color=\"#FF3E3E\">彻底删除你的相关信息</font>，一旦删除将不可恢复，请确认是否注销");

        }else{
            findViewById<TextView>(R.id.tv_sure).text = "注销"
            findViewById<TextView>(R.id.tv_title).text = "注销提示"
            findViewById<TextView>(R.id.tv_content).text =
                Html.fromHtml("注销账号是<font color=\"#FF3E3E\">不可恢复的操作，</font>操作之前请确认与账号相关的服务均可进行妥善处理");
        }

        findViewById<TextView>(R.id.tv_sure).click {
            // This runs before dismiss, so the listener acts while the dialog is still showing.
            onClickListen?.onConfirm()

            dismiss()
        }


        findViewById<TextView>(R.id.tv_cancel).click {
            dismiss()
        }


    }

    override fun getWidthRatio(): Float {
        return 0.8f
    }

    override fun getInAnimation(): AnimatorSet? {
        return null
    }

    override fun getOutAnimation(): AnimatorSet? {
        return null
    }

    interface Listener {
        fun onConfirm()
    }

}
