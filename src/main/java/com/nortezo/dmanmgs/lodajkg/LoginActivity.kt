/*
 * Runs a phone-number and SMS-code login screen on top of AuthViewModel: the SMS link requests a
 * code and starts a 60-second countdown on a main-looper Handler, while the login button checks
 * agreement, phone, code and network before logging in. If no "login_token" is stored, getToken
 * first fetches one through ImageApiHolder and then calls doLogin. Results come back through the
 * view model's LiveData: a user result stores the token and login flags in KvStore, posts a
 * TaggedData event and closes the screen. An error containing "token过期" re-runs getToken; any
 * other non-empty error is shown as a toast.
 */
package com.nortezo.dmanmgs.lodajkg

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cq.camera.huajuan.R
import com.dravaria.dmand.TaggedData
import com.iudjada.iudigf.AgreementTextBuilder
import com.camera.app.base.BaseVmActivity
import app.core.task.DeviceUtils
import app.core.task.KvStore
import app.core.task.NetworkUtils
import app.core.task.StatusBarHelper
import app.core.task.ToastUtils
import app.core.task.ViewClickBinder
import app.netapi.core.client.ImageApiHolder
import app.permission.isValidPhone
import app.ui.dialog.web.WebPageLauncher
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.textColor
import org.koin.androidx.viewmodel.ext.android.getViewModel

class LoginActivity : BaseVmActivity<AuthViewModel>() {
    /**
     * Message code used for every countdown tick, both when the SMS request starts the countdown
     * and when each tick re-posts itself.
     */
    val countdownWhat = 1
    /**
     * Seconds left in the SMS cooldown; the SMS click handler resets it to 60 before each run.
     */
    var countdown = 60
    /**
     * Gate read by the SMS click handler; cleared on the first countdown tick and set again once
     * the countdown reaches zero.
     */
    var canSendSms = true
    /**
     * Bound to the main looper, so its ticks can update the SMS TextView directly.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == countdownWhat) {
                // The first tick decrements before displaying, so with countdown reset to 60 the
                // label first reads 59s and the reset branch runs on the 60th tick.
                countdown--
                if (countdown > 0) {
                    canSendSms = false
                    // Each tick re-posts itself one second later, giving one decrement per second
                    // until countdown reaches 0.
                    sendEmptyMessageDelayed(countdownWhat, 1000)
                    findViewById<TextView>(R.id.tv_get_sms).text = "重新获取（${countdown}s）"
                    findViewById<TextView>(R.id.tv_get_sms).textColor = Color.parseColor("#999999")
                } else {
                    canSendSms = true
                    // Clears any queued ticks so the countdown stops at zero and nothing else
                    // updates the label.
                    removeCallbacksAndMessages(null)
                    findViewById<TextView>(R.id.tv_get_sms).text = "重新获取"
                    findViewById<TextView>(R.id.tv_get_sms).textColor = Color.parseColor("#6353FB")
                }
            }
        }
    }

    override fun createViewModel(): AuthViewModel = getViewModel(clazz = AuthViewModel::class)

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun initView(savedInstanceState: Bundle?) {
        // Both flags are written as true every time this screen is set up, before any login
        // attempt.
        KvStore.put("ismine_native", true)
        KvStore.put("isFirst", true)
        val tvtop = findViewById<RelativeLayout>(R.id.rl_top)
        StatusBarHelper.adjustLayout(this, tvtop)
        StatusBarHelper.setDarkFont(this, true)
        EventBus.getDefault().register(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        // The agreement box starts unchecked, so isAgreed blocks login until the user taps it.
        findViewById<ImageView>(R.id.iv_select_agree).isSelected = false
        // Builds the agreement text from plain and bracketed segments; setColor and setClickSpan
        // are called right after each bracketed segment so each opens its own web page.
        val agreementTextBuilder = AgreementTextBuilder.from(findViewById<TextView>(R.id.tv_agreement))
        agreementTextBuilder.append("登录即表示同意")
        agreementTextBuilder.append("《用户协议》")
        agreementTextBuilder.setColor(Color.parseColor("#6353FB"))
        agreementTextBuilder.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebPageLauncher.start(this@LoginActivity, "user_agreement", "用户协议", 0)
            }
            // Overrides the paint so the links use R.color.text_link and carry no underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.text_link)
                ds.isUnderlineText = false
            }
        })
        agreementTextBuilder.append("和")
        agreementTextBuilder.append("《隐私政策》")
        agreementTextBuilder.setColor(Color.parseColor("#6353FB"))
        agreementTextBuilder.setClickSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebPageLauncher.start(this@LoginActivity, "privacy_agreement", "隐私协议", 0)
            }
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = resources.getColor(R.color.text_link)
                ds.isUnderlineText = false
            }
        })
        agreementTextBuilder.build()

        // Tapping the icon flips its selected state, which is the only agreement flag isAgreed
        // reads.
        findViewById<ImageView>(R.id.iv_select_agree).setOnClickListener { findViewById<ImageView>(R.id.iv_select_agree).isSelected = !findViewById<ImageView>(R.id.iv_select_agree).isSelected }
        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_get_sms), object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                // The network check comes before phone validation, so offline users see the
                // network toast even with an invalid number.
                if (!NetworkUtils.isNetworkConnected()) {
                    ToastUtils.showShort("网络请求错误，请检查网络状态")
                    return
                }
                if (findViewById<EditText>(R.id.et_phone).text.toString().length == 11 && isValidPhone(findViewById<EditText>(R.id.et_phone).text.toString())) {
                    // Ignores taps while a countdown is running; a valid number is required before
                    // this gate is even checked.
                    if (!canSendSms) return
                    val map = LinkedHashMap<String, Any>()
                    map["reqAppSource"] = "hjxj"
                    map["deviceId"] = DeviceUtils.getUdid()
                    mViewModel.getSMS(map,findViewById<EditText>(R.id.et_phone).text.toString(), "login")
                    countdown = 60
                    ToastUtils.showShort("短信发送成功")
                    // Starts the countdown at once; the first tick immediately disables resending
                    // and shows the remaining seconds.
                    handler.sendEmptyMessage(countdownWhat)
                    findViewById<EditText>(R.id.et_sms).requestFocus()
                } else {
                    ToastUtils.showShort("请输入正确的手机号码")
                }
            }
        })
        ViewClickBinder.bind(findViewById<TextView>(R.id.tv_btn), object : ViewClickBinder.OnClickListener {
            override fun onClick() {
                // isAgreed shows its own toast, so this path only returns when the box is
                // unchecked.
                if (!isAgreed()) return
                if (findViewById<EditText>(R.id.et_phone).text.toString().length != 11 || !isValidPhone(findViewById<EditText>(R.id.et_phone).text.toString())) {
                    ToastUtils.showShort("请输入正确的手机号码")
                    return
                }
                if (findViewById<EditText>(R.id.et_sms).text.toString().length != 4) {
                    ToastUtils.showShort("请输入正确的验证码")
                    return
                }
                if (!NetworkUtils.isNetworkConnected()) {
                    ToastUtils.showShort("网络请求错误，请检查网络状态")
                    return
                }
                // With no stored token, getToken obtains one and calls doLogin itself on success;
                // otherwise the stored token is sent straight away.
                if (KvStore.getString("login_token").isNullOrEmpty()) {
                    getToken()
                } else {
                    doLogin()
                }
            }
        })
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                refreshLoginButton()
            }

            override fun afterTextChanged(editable: Editable?) {}

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
        })
        findViewById<EditText>(R.id.et_sms).addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                refreshLoginButton()
            }

            override fun afterTextChanged(editable: Editable?) {}

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
        })
    }

    /**
     * deviceId and reqimei both hold the same UDID. The token is added only when a non-empty one
     * is stored.
     */
    private fun doLogin() {
        val map = mutableMapOf<String, Any>()
        map["deviceId"] = DeviceUtils.getUdid()
        map["reqAppSource"] = "hjxj"
        map["reqimei"] = DeviceUtils.getUdid()
        // Skips both null and empty strings, so the request never carries a blank token.
        KvStore.getString("login_token")?.takeIf { it.isNotEmpty() }?.let {
            map["token"] = it
        }
        mViewModel.login(map,findViewById<EditText>(R.id.et_phone).text.toString(),findViewById<EditText>(R.id.et_sms).text.toString())
    }

    /**
     * Fetches or refreshes the login token, then continues to doLogin. It is called from the login
     * button when no token is stored and from the error observer when a token-expiry message
     * arrives.
     */
    private fun getToken() {
        val map = mutableMapOf<String, Any>()
        map["appSource"] = "hjxj"
        map["reqimei"] = DeviceUtils.getUdid()
        KvStore.getString("login_token")?.takeIf { it.isNotEmpty() }?.let {
            map["token"] = it
        }
        // Runs in the view model's scope on the main thread. A non-200 code or null data stores no
        // token and sends no login request; an exception's message goes to the error observer.
        mViewModel.launchUI {
            try {
                // Creates a new ImageApiHolder with argument 1 on every call rather than keeping
                // one.
                val api = ImageApiHolder(1).api
                val response = api.touristsRegisterOrGetInfo(map, DeviceUtils.getUdid())

                if (response.code == 200 && response.data != null) {
                    KvStore.put("login_token", response.data?.token)
                    doLogin()
                }
            } catch (e: Exception) {
                mViewModel.errorLiveData.value = e.message
            }
        }
    }

    /**
     * Shows a toast as a side effect when the box is unchecked, then returns the box's selected
     * state.
     */
    fun isAgreed(): Boolean {
        if (!findViewById<ImageView>(R.id.iv_select_agree).isSelected) {
            ToastUtils.showShort("登录需要同意用户协议")
        }
        return findViewById<ImageView>(R.id.iv_select_agree).isSelected
    }

    /**
     * Runs on every text change in either field; for example, an 11-digit number that passes
     * isValidPhone plus a 4-character code enables the button, while a 3-character code disables
     * it.
     */
    private fun refreshLoginButton() {
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        val sms = findViewById<EditText>(R.id.et_sms).text.toString().trim()
        findViewById<TextView>(R.id.tv_btn).isEnabled = phone.length == 11 && isValidPhone(phone) && sms.length == 4
    }

    override fun initData() {
    }

    override fun initObserver() {
        // A non-null result means login succeeded; a null result is ignored and leaves the screen
        // open.
        mViewModel.userLiveData.observe(this) { result ->
            if (result != null) {
                KvStore.put("login_token", result.token)
                KvStore.put("is_login", true)
                // Stores the trimmed phone number alongside the token and the is_login flag.
                KvStore.put("login_phone", findViewById<EditText>(R.id.et_phone).text.toString().trim())

                // Posts TaggedData("isLogin") on EventBus and returns result code 200 before
                // finishing.
                org.greenrobot.eventbus.EventBus.getDefault().post(TaggedData("isLogin"))
                setResult(200)
                finish()
            }
        }
        mViewModel.errorLiveData.observe(this) { message ->
            if (!message.isNullOrEmpty() && message.contains("token过期")) {
                getToken()
                return@observe
            }
            if (!message.isNullOrEmpty()) {
                ToastUtils.showShort(message)
            }
        }
    }

    // EventBus.register() needs at least one @Subscribe method on this class
    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    fun onEvent(data: TaggedData) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending countdown ticks so no message touches this Activity's views after it is
        // destroyed.
        handler.removeCallbacksAndMessages(null)
        // Balances the register call in initView.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
    }
}
