/*
 * Shows a consent dialog whose text holds two tappable links to the privacy policy and user
 * agreement pages, and each tap also sets a KvStore flag. The companion show() builds the dialog
 * for an Activity and attaches a Listener. Tapping the agree image calls onAgree and then
 * dismisses. Tapping cancel only calls onCancel. The back key finishes the owner Activity, and
 * touches outside the dialog do nothing.
 */
package app.ui.common.widget.dialog.agreement

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.cq.camera.huajuan.R
import com.iudjada.iudigf.AgreementTextBuilder
import app.core.task.KvStore

class PrivacyConsentDialog(context: Context) : Dialog(context) {

    /**
     * The companion sets this before show(). While it is null, both button callbacks are skipped.
     */
    var listener: Listener? = null

    /**
     * 协议对话框的取消/同意回调
     */
    interface Listener {
        fun onCancel()
        fun onAgree()
    }

    companion object {
        /**
         * 显示协议对话框，activity 为空时不显示
         * @param activity Activity引用[Activity]
         * @param listener 取消或同意时的回调[PrivacyConsentDialog.Listener]
         */
        fun show(activity: Activity?, listener: Listener?) {
            // A null activity returns from show() before any dialog is built.
            PrivacyConsentDialog(activity ?: return).apply {
                this.listener = listener
                // onKeyDown needs this, because it finishes this Activity on back.
                ownerActivity = activity
                show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before setContentView, because Android rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // 协议对话框布局
        setContentView(R.layout.dialog_agreement)
        setCanceledOnTouchOutside(false)
        window!!.apply {
            // Color 0 is fully transparent, so only the layout's own background is drawn.
            setBackgroundDrawable(ColorDrawable(0))
        }
        window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        setupViews()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ownerActivity?.finish()
        }
        // Returning true consumes every key, so the default back handling that would cancel the
        // dialog never runs.
        return true
    }

    fun setupViews() {
        // 同意按钮图片
        Glide.with(context).load(R.mipmap.ic_agree).into(findViewById<ImageView>(R.id.iv_agree))
        // A transparent highlight hides the tint drawn over a link span when it is tapped.
        findViewById<TextView>(R.id.tv_agreement).highlightColor = Color.TRANSPARENT
        val mAgreementTextBuilder = AgreementTextBuilder.from(findViewById(R.id.tv_agreement))
        mAgreementTextBuilder.append("我们非常重视对个人信息的保护，在您使用我们产品前，请仔细阅读")
        mAgreementTextBuilder.append("《隐私政策》")
        mAgreementTextBuilder.setColor(Color.parseColor("#1277FF"))
        // updateDrawState sets the link color again and turns on underlining, so the span draws in
        // the same blue with an underline.
        mAgreementTextBuilder.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                AgreementLinks.showPrivacy(context)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#1277FF")
                ds.isUnderlineText = true
            }
        })
        mAgreementTextBuilder.append("和")
        mAgreementTextBuilder.append("《用户服务协议》")
        mAgreementTextBuilder.setColor(Color.parseColor("#1277FF"))
        mAgreementTextBuilder.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                AgreementLinks.showUser(context)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#1277FF")
                ds.isUnderlineText = true
            }
        })
        mAgreementTextBuilder.append("内的所有条款，我们会在协议允许的范围内合理安全地使用您的信息")
        mAgreementTextBuilder.build()
        // Cancel only notifies the listener and leaves the dialog open, so closing it is up to the
        // listener.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { listener?.onCancel() }
        findViewById<ImageView>(R.id.iv_agree).setOnClickListener {
            listener?.onAgree()
            dismiss()
        }
    }

    object AgreementLinks {
        fun showPrivacy(context: Context) {
            // Records that a link was opened before launching the web page. showUser does the
            // same.
            KvStore.put("agreementDialogIsClick", true)
            app.ui.dialog.web.WebPageLauncher.start(context, "privacy_agreement", "隐私协议", 1)
        }

        fun showUser(context: Context) {
            KvStore.put("agreementDialogIsClick", true)
            app.ui.dialog.web.WebPageLauncher.start(context, "user_agreement", "用户协议", 1)
        }
    }
}
