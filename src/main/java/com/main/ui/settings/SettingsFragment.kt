/*
 * Builds a settings screen that binds each settings row to a click action run through
 * runIfSupported with this fragment, and shows the app version. Login state is read through
 * isLogin and redrawn by refreshLoginState: on resume, after a login result with request code 100
 * and result 200, and after logout. Update-check results from the view model are parsed with Gson
 * and either open an UpdateDialog or show an up-to-date toast. Confirming account cancellation
 * waits three seconds on a main-thread handler, then clears stored login and consent state and
 * finishes all activities.
 */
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
import com.dravaria.dmand.VersionInfo
import com.google.gson.Gson
import com.camera.app.base.BaseVmFragment
import com.nortezo.dmanmgs.lodajkg.LoginActivity
import com.galtaren.dadamg.UpdateViewModel
import app.core.task.ActivityStack
import app.core.task.CacheStore
import app.core.task.DeviceUtils
import app.core.task.VersionCheck
import app.core.task.PackageUtils
import app.core.task.KvStore
import app.core.task.StatusBarHelper
import app.core.task.ToastUtils
import app.core.task.ViewClickBinder
import app.privacy.config.AgreementConfig
import app.permission.dialog.CancelAccountDialog
import app.permission.dialog.UpdateDialog
import app.dialog.common.RevokeConsentDialog
import app.permission.initView
import app.permission.isLogin
import app.permission.maskPhoneNumber
import app.permission.runIfSupported
import com.nortezo.dmanmgs.maikagsg.DetailActivityAction
import com.nortezo.dmanmgs.maikagsg.DetailedListAgreementAction
import com.nortezo.dmanmgs.maikagsg.EmptyAction
import com.nortezo.dmanmgs.maikagsg.SdkListAgreementAction
import com.nortezo.dmanmgs.maikagsg.ShowPrivacyDialogAction
import com.nortezo.dmanmgs.maikagsg.UserAgreementAction
import com.nortezo.dmanmgs.maikagsg.VersionMessageAction
import app.ui.dialog.web.WebPageLauncher
import org.koin.androidx.viewmodel.ext.android.getViewModel

class SettingsFragment : BaseVmFragment<UpdateViewModel>() {
    // assigned by the click actions
    var tipDialog: RevokeConsentDialog? = null
    /**
     * Created lazily on the first showCancelAccountDialog call and reused afterwards, so only one
     * instance ever exists per fragment.
     */
    private var cancelAccountDialog: CancelAccountDialog? = null
    /**
     * Replaced with a new dialog each time the observer finds a newer version.
     */
    private var updateDialog: UpdateDialog? = null
    // assigned by the click actions
    var deleteAccountDialog: CancelAccountDialog? = null
    /**
     * Bound to the main looper so exitRunnable runs on the UI thread, where finishing activities
     * is allowed.
     */
    val handler = Handler(Looper.getMainLooper())
    /**
     * Removing all callbacks first drops any other exits still queued, for example from repeated
     * confirms, so the reset runs once. Stores are cleared before finishAll so the state is reset
     * before any activity closes.
     */
    val exitRunnable = Runnable {
        handler.removeCallbacksAndMessages(null)
        KvStore.put("permission", 0L)
        AgreementConfig.setAgreed(false)
        KvStore.put("person_p", false)
        CacheStore.getInstance().clear()
        KvStore.put("is_login", false)
        KvStore.put("login_token", "")
        KvStore.put("login_phone", "")
        ActivityStack.getInstance().finishAll()
    }

    // layout resource id
    override fun getLayoutId(): Int = R.layout.fragment_mine

    /**
     * The view model instance is resolved by Koin rather than built here.
     */
    override fun createViewModel(): UpdateViewModel = getViewModel(clazz = UpdateViewModel::class)

    override fun initView() {
        // Both keys are written as true every time the view is built, not only on first launch.
        KvStore.put("isFirst", true)
        KvStore.put("isFirst1", true)
        DeviceUtils.getUdid()


        StatusBarHelper.apply {
            adjustLayout(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_pro_top))
            setDarkFont(requireActivity(), true)
        }
        //版本名称
        requireView().findViewById<TextView>(R.id.tv_version).text = "V " + PackageUtils.getCurrentVersionName()
        // Runs before the rows below are bound, so the phone text and logout visibility are
        // correct on first draw.
        setupLogoutButton()

        //关于
        requireView().findViewById<RelativeLayout>(R.id.rl_about).apply {
            ViewClickBinder.bind(this) {
                runIfSupported(requireActivity(), LaunchActivityAction(this@SettingsFragment))
            }
        }
        // The checked state is restored before the listener is attached, so restoring it does not
        // fire the listener and rewrite the same value.
        requireView().findViewById<CheckBox>(R.id.cb_switch).apply {
            isChecked = KvStore.getBoolean("person_p")
            setOnCheckedChangeListener { buttonView, isChecked ->
                runIfSupported(requireActivity(), EmptyAction)
                // The new value is stored after EmptyAction has been passed to runIfSupported.
                KvStore.put("person_p", isChecked)
            }
        }
        requireActivity().initView(requireView().findViewById<FrameLayout>(R.id.fl_container))
        //隐私
        requireView().findViewById<RelativeLayout>(R.id.rl_ys).apply {
            ViewClickBinder.bind(this) {
                runIfSupported(requireActivity(), ShowPrivacyPolicyAction(this@SettingsFragment))
            }
        }
        //协议
        requireView().findViewById<RelativeLayout>(R.id.rl_xy).apply {
            ViewClickBinder.bind(this) {
                runIfSupported(requireActivity(), UserAgreementAction(this@SettingsFragment))
            }
        }
        //反馈
        requireView().findViewById<RelativeLayout>(R.id.rl_fb).apply {
            ViewClickBinder.bind(this) {
                runIfSupported(requireActivity(), DetailActivityAction(this@SettingsFragment))
            }
        }
        //更新
        requireView().findViewById<RelativeLayout>(R.id.rl_update).apply {
            ViewClickBinder.bind(this) {
                runIfSupported(requireActivity(), VersionMessageAction(this@SettingsFragment))
            }
        }
        //注销
        requireView().findViewById<RelativeLayout>(R.id.rl_delete).apply {
            ViewClickBinder.bind(this) {
                runIfSupported(requireActivity(), ShowPrivacyDialogAction(this@SettingsFragment))
            }
        }
        //删除
        requireView().findViewById<RelativeLayout>(R.id.rl_delete_user).apply {
            ViewClickBinder.bind(this) {
                runIfSupported(requireActivity(), ShowDialogAction(this@SettingsFragment))
            }
        }
        //SDK
        requireView().findViewById<RelativeLayout>(R.id.rl_sdk).apply {
            ViewClickBinder.bind(this) {
                runIfSupported(requireActivity(), SdkListAgreementAction(this@SettingsFragment))
            }
        }
        //SDK详情
        requireView().findViewById<RelativeLayout>(R.id.rl_detailed).apply {
            ViewClickBinder.bind(this) {
                runIfSupported(requireActivity(), DetailedListAgreementAction(this@SettingsFragment))
            }
        }
        // Assigning the flags replaces every existing paint flag, leaving underline as the only
        // one.
        requireView().findViewById<TextView>(R.id.tv_beian).paint.flags = Paint.UNDERLINE_TEXT_FLAG
        requireView().findViewById<TextView>(R.id.tv_beian).apply {
            ViewClickBinder.bind(this) {
                WebPageLauncher.start(requireActivity(), "https://beian.miit.gov.cn/#/Integrated/recordQuery", "备案", 1)
            }
        }

    }

    override fun initData() {
    }

    override fun initObserver() {
        // The observer is tied to the fragment's lifecycle, so results arrive only while the
        // fragment is at least started.
        mViewModel.updateResult.observe(this) { configEntry ->
            val versionInfo = Gson().fromJson(configEntry.configValue, VersionInfo::class.java)
            // Any status other than 1 shows the up-to-date toast. With status 1, a null body or
            // null versionId shows nothing at all.
            if (configEntry.status == 1) {
                if (versionInfo != null && versionInfo.versionId != null) {
                    if (VersionCheck.needUpdate(PackageUtils.getCurrentVersionName(), versionInfo.versionId!!)) {
                        // The non-null assertions mean the body, download URL and mustUpdate field
                        // must all be present once an update is judged needed.
                        updateDialog = UpdateDialog(
                            requireActivity(),
                            versionInfo.versionId!!,
                            versionInfo.versionBody!!,
                            versionInfo.downloadUrl!!,
                            versionInfo.mustUpdate!!
                        )
                        updateDialog!!.show()
                    } else {
                        ToastUtils.showShort("您已是最新版本")
                    }
                }
            } else {
                ToastUtils.showShort("您已是最新版本")
            }

        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            // Only request 100, which is the login launch below, combined with result 200 triggers
            // a refresh here. Other results are covered by the refresh in onResume.
            if (requestCode == 100 && resultCode == 200) {
                refreshLoginState()
            }
        } catch (e: Exception) {
        }

    }

    override fun onResume() {
        super.onResume()
        refreshLoginState()
    }

    /**
     * When logged in, the logout button is shown, and the phone text is replaced with the masked
     * stored number only if one exists. Otherwise, the existing text is kept. When logged out, a
     * login prompt is shown and the button is removed from layout.
     */
    private fun refreshLoginState() {
        if (isLogin()) {
            requireView().findViewById<AppCompatTextView>(R.id.tv_logout).visibility = View.VISIBLE
            if (!KvStore.getString("login_phone").isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_phone).text = maskPhoneNumber(
                    KvStore.getString("login_phone")
                )
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_phone).text = "点击头像登录"
            requireView().findViewById<AppCompatTextView>(R.id.tv_logout).visibility = View.GONE
        }
    }

    /**
     * Both the logout text and the avatar start login when logged out. Only the logout text also
     * logs out when logged in.
     */
    private fun setupLogoutButton() {
        refreshLoginState()
        requireView().findViewById<AppCompatTextView>(R.id.tv_logout).apply {
            ViewClickBinder.bind(this) {
                if (isLogin()) {
                    // Only the three login keys are cleared here. Consent, the permission value
                    // and the cache are left untouched, unlike in exitRunnable.
                    KvStore.put("is_login", false)
                    KvStore.put("login_token", "")
                    KvStore.put("login_phone", "")
                    refreshLoginState()
                } else {
                    // Launching from the activity delivers the result to the activity's
                    // onActivityResult. This fragment receives it only if the activity forwards
                    // it.
                    requireActivity().startActivityForResult(
                        Intent(requireActivity(), LoginActivity::class.java),
                        100
                    )
                }
            }
        }
        requireView().findViewById<ImageView>(R.id.im_photo).apply {
            ViewClickBinder.bind(this) {
                if (!isLogin()) {
                    requireActivity().startActivityForResult(
                        Intent(requireActivity(), LoginActivity::class.java),
                        100
                    )
                }
            }
        }


    }

    /**
     * The listener is set again on every call, replacing the previous one. The dialog itself is
     * kept across calls.
     */
    fun showCancelAccountDialog() {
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
                    // 3 * 1000L gives 3000 ms, matching the three seconds in the toast. Confirming
                    // twice posts two runnables, and the first to run removes the other.
                    handler.postDelayed(exitRunnable, 3 * 1000L)
                }


            })
        }
        cancelAccountDialog!!.show()
    }
}
