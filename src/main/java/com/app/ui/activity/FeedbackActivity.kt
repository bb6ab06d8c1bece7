/*
 * Collects feedback text and an 11-digit phone number, lets the user pick a category in a radio
 * group, and sends a FeedbackRequest through the view model. initData sets up the views, reads the
 * night flag from SpHelper and may preselect rb_ts from the jubao_type extra.
 * onFeedbackTypeChanged keeps feedbackType in step with the checked button, and onCommitClick
 * validates the input and builds the request. The observer set up in initObserver toasts each
 * String the view model posts and then closes the screen. A service dialog opened from tv_lxkf
 * copies a fixed number to the clipboard.
 */
package com.app.ui.activity

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout

import com.cq.camera.huajuan.R
import com.dravaria.dmand.FeedbackRequest
import com.gyf.immersionbar.ImmersionBar
import com.camera.app.base.BaseVmActivity
import com.galtaren.dadamg.FeedbackViewModel

import app.permission.isValidPhone
import app.core.task.DeviceUtils
import app.core.task.KvStore
import app.core.task.PackageUtils
import app.core.task.SpHelper
import app.core.task.StatusBarHelper
import app.core.task.ToastUtils
import org.koin.androidx.viewmodel.ext.android.getViewModel

class FeedbackActivity : BaseVmActivity<FeedbackViewModel>() {

    /**
     * The default of 1 is the rb_jy code. onFeedbackTypeChanged and the jubao_type branch reassign
     * it, and onCommitClick copies it into the request.
     */
    private var feedbackType: Int = 1
    /**
     * Created lazily by showFeedbackDialog and reused on later opens; it stays null until tv_lxkf
     * is first tapped.
     */
    private var dialog: Dialog? = null
    /**
     * Copied from SpHelper once in initData and read by isNightMode and onFeedbackTypeChanged when
     * choosing text colours.
     */
    private var isNight: Boolean = false

    override fun createViewModel(): FeedbackViewModel {
        // Koin's getViewModel resolves the FeedbackViewModel instance, which becomes the
        // mViewModel used by initObserver and onCommitClick.
        return getViewModel(clazz = FeedbackViewModel::class)
    }

    override fun getLayoutId() = R.layout.activity_feedback

    override fun initView() {

    }

    /**
     * Keeps one Dialog instance but calls setContentView on every show, so the close and copy
     * listeners are bound again to the new views each time.
     */
    private fun showFeedbackDialog() {
        if (dialog == null) {
            dialog = Dialog(this, R.style.ServiceDialog)
        }
        dialog!!.setContentView(R.layout.dialog_service)
        dialog!!.findViewById<View>(R.id.iv_service_close)
            .setOnClickListener { dismissDialog(it) }
        dialog!!.findViewById<View>(R.id.tv_qq_copy).setOnClickListener { copyQqNumber(it) }
        // Besides the close icon, a tap outside the dialog also dismisses it.
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.show()
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Both KvStore flags are set to true each time this screen initialises, before any view or
        // intent handling.
        KvStore.put("ismine_native",true)
        KvStore.put("isFirst",true)
        val rl_feedback_top = findViewById<ConstraintLayout>(R.id.rl_feedback_top)
        // Moves the top bar below the status bar. Together with setDarkFont and initImmersionBar,
        // this gives dark status-bar icons over it.
        StatusBarHelper.adjustLayout(this, rl_feedback_top)
        StatusBarHelper.setDarkFont(this, true)
        // The flag is read only here, so a change to it while the screen is open is not seen until
        // the activity is created again.
        isNight = SpHelper.getInstance().getBoolean("isNight", false)
        if (isNight){
             findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.feedback_type_text))
        }else{
             findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.feedback_type_text))
        }
        if (intent!=null) {
            // A missing extra defaults to 0 and takes the else branch with the general title. Only
            // the value 11 switches to the complaint title, checks rb_ts and sets the colours of
            // all four buttons.
            val jubao_type = intent.getIntExtra("jubao_type", 0)
            if (jubao_type == 11) {
                findViewById<TextView>(R.id.tv_title).text = "投诉举报"
                findViewById<RadioButton>(R.id.rb_ts).isChecked = true
                // Matches the code onFeedbackTypeChanged gives rb_ts, so a request sent without
                // touching the group still reports 2.
                feedbackType = 2
                if (isNightMode()) {
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.feedback_type_text))
                } else {
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.feedback_type_text))
                }
                if (isNightMode()) {
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.feedback_type_text))
                } else {
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.feedback_type_text))
                }
                if (isNightMode()) {
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.feedback_type_text))
                } else {
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.feedback_type_text))
                }
                if (isNightMode()) {
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.feedback_type_text))
                } else {
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.feedback_type_text))
                }
            } else {
                findViewById<TextView>(R.id.tv_title).text = "意见反馈"
            }
        }
        findViewById<ImageView>(R.id.iv_feedback_back).setOnClickListener { onBackClick(it) }
        findViewById<EditText>(R.id.et_idea).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                // Reads the EditText's current length rather than charSequence. Once the length is
                // 200 or more, every further change fires the toast again, for example typing a
                // 201st character. Nothing here truncates the text.
                if (findViewById<EditText>(R.id.et_idea).text.length>=200){
                    ToastUtils.showShort("已达到最大输入限制")
                }
            }

            override fun afterTextChanged(editable: Editable) {

            }

        })
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable) {

            }

        })
        // This listener is attached only after the jubao_type branch has checked rb_ts, so that
        // preselection does not run onFeedbackTypeChanged; that branch sets feedbackType itself.
        findViewById<RadioGroup>(R.id.rg_feedback)
            .setOnCheckedChangeListener { group, checkedId -> onFeedbackTypeChanged(group, checkedId) }
        findViewById<TextView>(R.id.tv_commit).setOnClickListener { onCommitClick(it) }
        findViewById<TextView>(R.id.tv_lxkf).setOnClickListener { onServiceClick(it) }
    }

    /**
     * Public accessor for isNight, used by the jubao_type branch in initData.
     */
    fun isNightMode(): Boolean {
        return isNight
    }
    /**
     * Maps checked ids to codes: rb_jy 1, rb_ts 2, rb_gz 3, rb_qt 99. An id outside these four
     * leaves feedbackType and the colours unchanged. Each branch sets the text colour of all four
     * buttons.
     */
    private fun onFeedbackTypeChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.rb_jy -> {
                feedbackType = 1
                if (isNight){
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.feedback_type_text))
                }else{
                    findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.feedback_type_text))
                }
                findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.feedback_type_text))
                findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.feedback_type_text))
                findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.feedback_type_text))
            }
            R.id.rb_ts -> {
                feedbackType = 2
                if (isNight){
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.feedback_type_text))
                }else{
                    findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.feedback_type_text))
                }

                findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.feedback_type_text))
                findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.feedback_type_text))
                findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.feedback_type_text))
            }
            R.id.rb_gz -> {
                feedbackType = 3
                if (isNight){
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.feedback_type_text))
                }else{
                    findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.feedback_type_text))
                }
                findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.feedback_type_text))
                findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.feedback_type_text))
                findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.feedback_type_text))
            }
            R.id.rb_qt -> {
                feedbackType = 99
                if (isNight){
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.feedback_type_text))
                }else{
                    findViewById<RadioButton>(R.id.rb_qt).setTextColor(resources.getColor(R.color.feedback_type_text))
                }
                findViewById<RadioButton>(R.id.rb_jy).setTextColor(resources.getColor(R.color.feedback_type_text))
                findViewById<RadioButton>(R.id.rb_ts).setTextColor(resources.getColor(R.color.feedback_type_text))
                findViewById<RadioButton>(R.id.rb_gz).setTextColor(resources.getColor(R.color.feedback_type_text))
            }
        }
    }

    private fun onServiceClick(view: View) {
        // Every tap on tv_lxkf goes through showFeedbackDialog, which refreshes the content view
        // before showing it.
        showFeedbackDialog()
    }

    private fun dismissDialog(it: View) {
        // Reached only from the close icon inside the dialog, so showFeedbackDialog has already
        // assigned the dialog by the time this runs.
        dialog!!.dismiss()
    }

    private fun onBackClick(it: View) {
        finish()
    }

    override fun initObserver() {
        // Bound to this activity's lifecycle, so values arrive only while the screen is active.
        // Each posted message ends the screen through onFeedbackResult.
        mViewModel.feedbackLiveData.observe(this, { onFeedbackResult(it) })
    }

    private fun onFeedbackResult(it: String) {
        // Shows whatever text the view model supplied and then finishes, so the user goes back to
        // the previous screen after any response.
        ToastUtils.showShort(it)
        finish()
    }

    /**
     * The phone length must be exactly 11, measured before trimming, and the number must also pass
     * isValidPhone; either failure shows the same toast. For example, ten digits fail the length
     * check, and eleven characters go on to isValidPhone. Only then are the trimmed idea and phone
     * checked for blankness.
     */
    private fun onCommitClick(v: View) {
        if (findViewById<EditText>(R.id.et_phone).text.toString().length==11){
            if (isValidPhone(findViewById<EditText>(R.id.et_phone).text.toString())){

            }else{
                ToastUtils.showShort("请输入正确的手机号码")
                return
            }
        }else{
            ToastUtils.showShort("请输入正确的手机号码")
            return
        }
        // The idea field is checked only here, after trimming, so text made only of spaces is
        // rejected. SpHelper.isBlank decides what counts as blank.
        if (SpHelper.isBlank(findViewById<EditText>(R.id.et_idea).text.toString().trim()) || SpHelper.isBlank(
                findViewById<EditText>(R.id.et_phone).text.toString().trim()
            ) || findViewById<EditText>(R.id.et_phone).text.toString().length!=11
        ) {
            ToastUtils.showShort("反馈内容或者联系人不能为空")
            return
        }
        // The request is built only after both validation steps pass, and its result comes back
        // through feedbackLiveData rather than a return value.
        mViewModel.getFeedback(
            FeedbackRequest().apply {
                appSource = "hjxj"
                appVersion = PackageUtils.getCurrentVersionName()
                deviceId = DeviceUtils.getUdid()
                // Content and contact are sent trimmed, while the length check above counted
                // untrimmed characters.
                content = findViewById<EditText>(R.id.et_idea).text.toString().trim()
                contactInformation = findViewById<EditText>(R.id.et_phone).text.toString().trim()
                // The qualified this is needed because, inside apply, a bare feedbackType refers
                // to the request's own property.
                feedbackType = this@FeedbackActivity.feedbackType
            }
        )
    }

    private fun copyQqNumber(view: View) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Puts the fixed text on the primary clip with the label "Label", replacing whatever the
        // clipboard held. The toast uses the application context.
        val clip = ClipData.newPlainText("Label", "100000000")
        clipboard.setPrimaryClip(clip)
        Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
    }

    override fun initImmersionBar() {
        // Sets dark status-bar font and the nav_bar colour for the navigation bar through
        // ImmersionBar.
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.nav_bar)
            .init()
    }
}
