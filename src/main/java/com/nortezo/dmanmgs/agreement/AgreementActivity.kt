/*
 * Shows an agreement page in a WebView, choosing its address from the launch extras. onCreate sets
 * up the screen, then initData reads url and type and loadPage picks a source. A direct url is
 * loaded as given. A known key loads the address cached in KvStore, or triggers fetchAgreementList
 * when nothing is cached. fetchAgreementList stores the fetched addresses under those same keys,
 * and loadAgreementUrl then reads them back, so KvStore is the shared state between the two paths.
 * onDestroy cancels any pending fetch before the WebView is torn down.
 */
package com.nortezo.dmanmgs.agreement

import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.view.KeyEvent
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.core.task.ActivityStack
import app.core.task.KvStore
import app.core.task.StatusBarHelper
import app.netapi.core.client.ImageApiHolder
import com.cq.camera.huajuan.R
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AgreementActivity : AppCompatActivity() {
    var url: String? = null

    //    0.通过接口获取协议地址（隐私政策、用户协议）
//    1.直接通过传入url加载协议地址
    var type: Int = 0

    // The protocol list request, cancelled when the screen is destroyed.
    private var job: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(layoutId)

        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        } catch (ignored: Exception) {
        }

        // Both flags are set to true every time this screen is created, whatever the extras say.
        KvStore.put("isFirst",true)
        KvStore.put("isFirst4",true)

        // Paired with removeActivity in onDestroy, so the stack holds this screen only while it is
        // alive.
        ActivityStack.getInstance().push(this)
        setupImmersionBar()
        // Runs after setContentView because loadPage looks up views by id.
        initData()
    }

    private fun initData() {
        intent.extras?.let { bundle ->
            readExtras(bundle)
        }
        loadPage()
    }

    private fun readExtras(bundle: Bundle) {
        // The empty default only applies when extras exist; without extras url stays null.
        url = bundle.getString("url", "")
        bundle.getString("title", "")
        type = bundle.getInt("type", 0)
    }

    private fun loadPage() {
        val toolbar = findViewById<RelativeLayout>(R.id.rl_top)

        StatusBarHelper.adjustLayout(this, toolbar)
        StatusBarHelper.setDarkFont(this, true)

        setupWebView()

        // With type 0, url is not loaded directly but is used afterwards as the KvStore key in
        // loadAgreementUrl.
        if (type == 0) {
            fetchAgreementList()
        } else {
            // For example, url "privacy_agreement" with a cached address loads it with no network
            // call, while an empty cache starts a fetch.
            when (url) {
                "user_agreement", "detailed_list_agreement", "privacy_agreement", "sdk_list_agreement" -> {
                    val cachedUrl = KvStore.getString(url!!)
                    if (cachedUrl.isNullOrEmpty()) {
                        fetchAgreementList()
                    } else {
                        findViewById<WebView>(R.id.webView)?.loadUrl(cachedUrl)
                    }
                }

                else -> {
                    // A null or empty url loads the error address instead of an empty page.
                    if (url.isNullOrEmpty()) {
                        findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                    } else {
                        findViewById<WebView>(R.id.webView)?.loadUrl(url!!)
                    }
                }
            }
        }
        bindBackButton()
    }

    private fun setupWebView() = findViewById<WebView>(R.id.webView).run {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        // Both clients are property initializers, so they already exist when onCreate reaches this
        // call.
        webViewClient = webClient
        webChromeClient = chromeClient
        settings.javaScriptCanOpenWindowsAutomatically = true
        // No HTTP cache, a cleared cache and removed cookies mean each visit fetches the page
        // fresh.
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        clearCache(true)
        clearFormData()
        clearHistory()
        val cookie = CookieManager.getInstance()
        cookie.removeAllCookies(null)
        // Writes the cookie removal through to storage.
        cookie.flush()
        settings.setSupportZoom(true)
        settings.useWideViewPort = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.setDisplayZoomControls(true)
        settings.defaultFontSize = 12
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // Remote debugging is enabled only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled(
                (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
            )
        }
    }

    private fun setupImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.white)
            .init()
    }

    private fun bindBackButton() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // resumeTimers affects all WebViews in the process, not just this one.
        findViewById<WebView>(R.id.webView).resumeTimers()
        findViewById<WebView>(R.id.webView).onResume()
    }

    private val webClient: WebViewClient = AgreementWebViewClient()
    private val chromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // The toolbar title follows the loaded page's title.
            findViewById<TextView>(R.id.tv_title).text = title
        }
    }

    private val layoutId: Int
        get() = R.layout.activity_agreement

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes the screen instead of stepping back through the WebView history.
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the fetch first, so its callback cannot load a URL into a destroyed WebView.
        job?.cancel()
        ActivityStack.getInstance().removeActivity(this)
        // Any error during WebView teardown is ignored.
        try {
            findViewById<WebView>(R.id.webView). removeAllViews()
            findViewById<WebView>(R.id.webView).destroy()
        } catch (ignored: Exception) {
        }
    }

    // Loads the cached agreement url for the current key, or the error page if none is cached.
    private fun loadAgreementUrl() {
        // Unlike loadPage, this never fetches again, so a failed or empty fetch ends on the error
        // page rather than looping.
        when (url) {
            "user_agreement", "detailed_list_agreement", "privacy_agreement", "sdk_list_agreement" -> {
                val cachedUrl = KvStore.getString(url!!)
                if (cachedUrl.isNullOrEmpty()) {
                    findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
                } else {
                    findViewById<WebView>(R.id.webView)?.loadUrl(cachedUrl)
                }
            }
            else -> {
                findViewById<WebView>(R.id.webView)?.loadUrl("https://error/")
            }
        }
    }

    private fun fetchAgreementList() {
        // Runs on the main dispatcher, so the result can be loaded into the WebView without
        // switching threads.
        job = CoroutineScope(Dispatchers.Main).launch {
            try {
                val reqService = ImageApiHolder(1).api
                val response = reqService.getConfig()
                val body = response.data
                if (response.code == 200 && body != null) {
                    // Cache each agreement url under its key by protocol type
                    body.forEach { data ->
                        data?.let {
                            // For example, an entry with protocolType 1 is stored as
                            // "privacy_agreement". Other types are ignored, and a repeated type
                            // keeps the last url.
                            when (it.protocolType) {
                                2 -> KvStore.put("user_agreement", it.protocolUrl)
                                1 -> KvStore.put("privacy_agreement", it.protocolUrl)
                                7 -> KvStore.put("sdk_list_agreement", it.protocolUrl)
                                8 -> KvStore.put("detailed_list_agreement", it.protocolUrl)
                            }
                        }
                    }

                }
                // Runs after success, a non-200 reply or a failed request alike, so the page always
                // falls back to a cached url or the error address.
                loadAgreementUrl()
            } catch (cancelled: CancellationException) {
            } catch (ignored: Exception) {
                // Any failure other than cancellation still loads the cached or error address;
                // cancellation loads nothing.
                loadAgreementUrl()
            }
        }
    }
}
