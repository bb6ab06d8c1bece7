package com.main.ui.settings

import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatTextView
import com.cq.camera.huajuan.R
import com.data.model.VersionInfo
import com.google.gson.Gson
import com.camera.app.base.BaseVmFragment
import com.main.ui.login.LoginActivity
import com.logic.viewmodel.SettingsViewModel
import app.core.task.ActivityStack
import app.core.task.CacheStore
import app.core.task.DeviceUtils
import app.core.task.LookupRequest
import app.core.task.PackageUtils
import app.core.task.PrefsUtil
import app.core.task.StatusBarHelper
import app.core.task.ToastUtils
import app.core.task.ViewClickBinder
import app.state.store.OptionItem
import app.permission.dialog.CancelAccountDialog
import app.permission.dialog.PopupDialog
import app.permission.dialog.TipDialog
import app.ext.util.isLoggedIn
import app.ext.util.maskPhone
import app.ext.util.open
import app.ext.util.setupLayout
import app.ui.dialog.web.AgreementDialog
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SettingsFragment : BaseVmFragment<SettingsViewModel>() {
    // assigned by the click actions
    var tipDialog: TipDialog? = null
    private var cancelAccountDialog: CancelAccountDialog? = null
    private var updateDialog: PopupDialog? = null
    // assigned by the click actions
    var deleteAccountDialog: CancelAccountDialog? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Pending callbacks are cleared first, so repeated confirms that each posted this runnable
     * cause one exit only. Every pref is written before finishAll so the next launch starts logged
     * out.
     */
    private val exitRunnable = Runnable {
        handler.removeCallbacksAndMessages(null)
        PrefsUtil.put("permission", 0L)
        OptionItem.setLogin(false)
        PrefsUtil.put("person_p", false)
        CacheStore.instance.clear()
        PrefsUtil.put("is_login", false)
        PrefsUtil.put("login_token", "")
        PrefsUtil.put("login_phone", "")
        ActivityStack.instance.finishAll()
    }

    // layout resource id
    override fun getLayoutId(): Int = 2131492931

    override fun createViewModel(): SettingsViewModel = getViewModel(SettingsViewModel::class, null, null)

    override fun initView() {
        PrefsUtil.put("isFirst", true)
        PrefsUtil.put("isFirst1", true)
        DeviceUtils.init()


        StatusBarHelper.apply {
            adjustLayout(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_pro_top))
            setDarkFont(requireActivity(), true)
        }
        //版本名称
        requireView().findViewById<TextView>(R.id.tv_version).text = "V " + PackageUtils.versionName
        setupLogoutButton()

        //关于
        requireView().findViewById<RelativeLayout>(R.id.rl_about).apply {
            ViewClickBinder.bind(this) {
                open(requireActivity(), LaunchActivityAction(this@SettingsFragment))
            }
        }
        // The stored value is applied before the listener is attached, so restoring it does not
        // fire the listener or open PersonSwitchAction.
        requireView().findViewById<CheckBox>(R.id.cb_switch).apply {
            isChecked = PrefsUtil.getBoolean("person_p")
            setOnCheckedChangeListener { buttonView, isChecked ->
                open(requireActivity(), PersonSwitchAction)
                PrefsUtil.put("person_p", isChecked)
            }
        }
        setupLayout(requireActivity(), requireView().findViewById<FrameLayout>(R.id.fl_container))
        //隐私
        requireView().findViewById<RelativeLayout>(R.id.rl_ys).apply {
            ViewClickBinder.bind(this) {
                open(requireActivity(), ShowPrivacyPolicyAction(this@SettingsFragment))
            }
        }
        //协议
        requireView().findViewById<RelativeLayout>(R.id.rl_xy).apply {
            ViewClickBinder.bind(this) {
                open(requireActivity(), UserAgreementAction(this@SettingsFragment))
            }
        }
        //反馈
        requireView().findViewById<RelativeLayout>(R.id.rl_fb).apply {
            ViewClickBinder.bind(this) {
                open(requireActivity(), FeedbackAction(this@SettingsFragment))
            }
        }
        //更新
        requireView().findViewById<RelativeLayout>(R.id.rl_update).apply {
            ViewClickBinder.bind(this) {
                open(requireActivity(), CheckUpdateAction(this@SettingsFragment))
            }
        }
        //注销
        requireView().findViewById<RelativeLayout>(R.id.rl_delete).apply {
            ViewClickBinder.bind(this) {
                open(requireActivity(), DeleteAccountAction(this@SettingsFragment))
            }
        }
        //删除
        requireView().findViewById<RelativeLayout>(R.id.rl_delete_user).apply {
            ViewClickBinder.bind(this) {
                open(requireActivity(), ShowDialogAction(this@SettingsFragment))
            }
        }
        //SDK
        requireView().findViewById<RelativeLayout>(R.id.rl_sdk).apply {
            ViewClickBinder.bind(this) {
                open(requireActivity(), SdkListAction(this@SettingsFragment))
            }
        }
        //SDK详情
        requireView().findViewById<RelativeLayout>(R.id.rl_detailed).apply {
            ViewClickBinder.bind(this) {
                open(requireActivity(), DetailedListAction(this@SettingsFragment))
            }
        }
        requireView().findViewById<TextView>(R.id.tv_beian).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        requireView().findViewById<TextView>(R.id.tv_beian).apply {
            ViewClickBinder.bind(this) {
                AgreementDialog.start(requireActivity(), "https://beian.miit.gov.cn/#/Integrated/recordQuery", "备案", 1)
            }
        }

    }

    override fun onLazyLoad() {
    }

    override fun observeData() {
        viewModel?.versionData?.observe(this) { configEntry ->
            val versionInfo = Gson().fromJson(configEntry.configValue, VersionInfo::class.java)
            // Any status other than 1 gets the same up-to-date toast. A status of 1 with
            // unparseable JSON or no versionId shows nothing.
            if (configEntry.status == 1) {
                if (versionInfo != null && versionInfo.versionId != null) {
                    // A new dialog is created on each emission. The previous one is not dismissed
                    // here.
                    if (LookupRequest.needUpdate(PackageUtils.versionName, versionInfo.versionId!!)) {
                        updateDialog = PopupDialog(
                            requireActivity(),
                            versionInfo.versionId!!,
                            versionInfo.versionBody!!,
                            versionInfo.downloadUrl!!,
                            versionInfo.mustUpdate!!
                        )
                        updateDialog!!.show()
                    } else {
                        ToastUtils.show("您已是最新版本")
                    }
                }
            } else {
                ToastUtils.show("您已是最新版本")
            }

        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // 100 must match the request code used when LoginActivity is started below. Any other
            // code or result is ignored.
            if (requestCode == 100 && resultCode == 200) {
                refreshLoginState()
            }
        } catch (e: Exception) {
        }

    }

    /**
     * Refreshing on resume also covers returning from login when onActivityResult is not reached.
     */
    override fun onResume() {
        super.onResume()
        refreshLoginState()
    }

    private fun refreshLoginState() {
        if (isLoggedIn()) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_logout).visibility = View.VISIBLE
            // With no stored phone the current text is left as is, so a masked number or the
            // prompt from an earlier state can remain.
            if (!PrefsUtil.getString("login_phone").isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_phone).text = maskPhone(
                    PrefsUtil.getString("login_phone")
                )
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_phone).text = "点击头像登录"
            requireView().findViewById<AppCompatTextView>(R.id.tv_logout).visibility = View.GONE
        }
    }

    private fun setupLogoutButton() {
        // This runs before the click is bound, so the logout button's visibility is right on first
        // display.
        refreshLoginState()
        requireView().findViewById<AppCompatTextView>(R.id.tv_logout).apply {
            ViewClickBinder.bind(this) {
                if (isLoggedIn()) {
                    // Logging out clears only the login flag, token and phone. The permission
                    // value, person_p, the cache and the open activities are kept, unlike the
                    // account exit.
                    PrefsUtil.put("is_login", false)
                    PrefsUtil.put("login_token", "")
                    PrefsUtil.put("login_phone", "")
                    refreshLoginState()
                } else {
                    requireActivity().startActivityForResult(
                        Intent(requireActivity(), LoginActivity::class.java),
                        100
                    )
                }
            }
        }
        requireView().findViewById<ImageView>(R.id.im_photo).apply {
            ViewClickBinder.bind(this) {
                // A tap on the photo only starts login when logged out. Once logged in it does
                // nothing.
                if (!isLoggedIn()) {
                    requireActivity().startActivityForResult(
                        Intent(requireActivity(), LoginActivity::class.java),
                        100
                    )
                }
            }
        }


    }

    fun showCancelAccountDialog() {
        // The dialog is built once and reused. The listener is set again on every call and
        // replaces the previous one.
        if (cancelAccountDialog == null) {
            cancelAccountDialog = CancelAccountDialog(requireActivity(), 1)
        }
        cancelAccountDialog!!.apply {
            setListener(object : CancelAccountDialog.Listener {
                override fun onConfirm() {
                    Toast.makeText(
                        requireActivity(),
                        "已注销，3s后将自动退出应用",
                        Toast.LENGTH_SHORT
                    ).show()
                    // 3 * 1000L = 3000 ms, matching the three seconds in the toast. This runs on
                    // the main looper and is not removed when the fragment goes away.
                    handler.postDelayed(exitRunnable, 3 * 1000L)
                }


            })
        }
        cancelAccountDialog!!.show()
    }
}
