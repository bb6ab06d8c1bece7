/*
 * Acts as a splash screen that only opens MainActivity once the user has accepted the privacy
 * agreement. initData first stores the agreement page URLs, either fixed values or values fetched
 * from the server on an IO coroutine, and then checks consent. Without consent a dialog is shown,
 * and cancelling it closes the activity. After consent, scheduleJump requests account keys and
 * posts a runnable that opens MainActivity after 5 seconds. onDestroy clears that shared handler's
 * pending posts.
 */
package com.cq.camera.huajuan.ui.splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import app.ui.common.widget.dialog.agreement.PrivacyConsentDialog
import app.privacy.config.AgreementConfig
import com.dravaria.dmand.ProtocolInfo
import com.nortezo.dmanmgs.MainActivity
import com.camera.app.base.BaseActivity
import com.lordetec.adanmga.MainApplication
import com.ny.key.AccountCallBack
import com.ny.key.KeyInfro
import com.network.response.ApiResponse
import app.core.task.ChannelUtils
import app.core.task.KvStore
import app.netapi.core.client.ImageApiHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SplashActivityZs : BaseActivity(){
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * delayed jump runs on that thread.
     */
    private val handler = Handler()
    /**
     * The same runnable instance is posted by scheduleJump and always passes false for
     * isFromFirstAlarm.
     */
    private val runnable = Runnable { startMainActivity(false) }
    override fun getLayoutId(): Int{
        return com.cq.camera.huajuan.R.layout.activity_zs_splash
    }
    override fun initView(){

    }
    override fun initData(savedInstanceState: Bundle?){
        initAgreement()
        // initAgreement runs first, but on the server path its fetch is asynchronous, so the
        // consent dialog can appear before the URLs are stored.
        checkAgreement()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null removes every pending post, so a splash destroyed within the 5000 ms delay
        // does not go on to start MainActivity.
        handler.removeCallbacksAndMessages(null)
    }

    // The back key is swallowed while the splash screen is shown
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun checkAgreement() {
        if (AgreementConfig.isAgreed()) {
            scheduleJump()
        } else {
            PrivacyConsentDialog.show(this, object : PrivacyConsentDialog.Listener {
                override fun onCancel() {
                    // Consent is not saved on cancel, so the dialog shows again on the next
                    // launch.
                    finish()
                }
                override fun onAgree() {
                    // Consent is saved before SDK init. On later launches isAgreed() skips this
                    // branch, so initUmeng() is not called here.
                    AgreementConfig.setAgreed(true)
                    (MainApplication.getInstance() as MainApplication).initUmeng()
                    scheduleJump()
                }
            })
        }
    }
    fun scheduleJump() {
        initAccount()
        // The jump fires after a fixed 5000 ms whether or not the account callbacks have arrived
        // yet.
        handler.postDelayed(runnable, 5000L)
    }
    fun startMainActivity(isFromFirstAlarm: Boolean) {
        val intent = Intent(this, MainActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("fromTag", 1)
        intent.putExtra("tag", "splash")
        intent.putExtra("isFromFirstAlarm", isFromFirstAlarm)
        startActivity(intent)
        // Finishing the splash keeps it out of the back stack behind MainActivity.
        finish()
    }
    fun initAccount() {
        // Each callback writes its keys to KvStore as received, nulls included, overwriting values
        // from earlier launches.
        KeyInfro.getAcccount("YOUR_APP_ID", false, "acmeco", object : AccountCallBack() {
            override fun zijieInfro(ak: String?, sk: String?) {
                KvStore.put("ak", ak)
                KvStore.put("sk", sk)
            }
            override fun jishuInfro(appkey: String?) {
                super.jishuInfro(appkey)
                KvStore.put("appkey", appkey)
            }
        })
    }

    // Baidu channel uses fixed agreement pages; other channels load them from the server
    fun initAgreement(){
        val channel = ChannelUtils.getChannel(this@SplashActivityZs)
        if (channel.contains("baidu")){
            KvStore.put("privacy_agreement", "https://h5.acmeco.example/protocol-config/demo/de1b8c20431f4364a19d01c18605d0d0.html")
            KvStore.put("user_agreement", "https://h5.acmeco.example/protocol-config/demo/665a3d111afe4a35bf4effa661c28185.html")
            KvStore.put("sdk_list_agreement", "https://h5.acmeco.example/protocol-config/demo/422d7ea39afe448898c771c2d5652ef5.html")
            KvStore.put("detailed_list_agreement", "https://h5.acmeco.example/protocol-config/demo/30e43258fc7541edb9b37721a28d9364.html")
        }else{
            // This scope is not tied to the activity, so the request can finish and write to
            // KvStore after the splash has closed.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val response: ApiResponse<List<ProtocolInfo>> =
                        ImageApiHolder(1).api.getConfig()
                    // Any other code, or null data, leaves the stored URLs unchanged.
                    if (response.code == 200 && response.data != null) {
                        // Entries with the same type overwrite each other, so for two type-1
                        // entries the later URL is the one kept. Types other than 1, 2, 7 and 8
                        // are ignored.
                        for (item: ProtocolInfo? in response.data!!) {
                            if (item?.protocolType == 1) {
                                KvStore.put("privacy_agreement", item.protocolUrl)
                            }
                            if (item?.protocolType == 2) {
                                KvStore.put("user_agreement", item.protocolUrl)
                            }
                            if (item?.protocolType == 7) {
                                KvStore.put("sdk_list_agreement", item.protocolUrl)
                            }
                            if (item?.protocolType == 8) {
                                KvStore.put("detailed_list_agreement", item.protocolUrl)
                            }
                        }
                    }
                }catch (e: Exception){
                }
            }
        }
    }
}
