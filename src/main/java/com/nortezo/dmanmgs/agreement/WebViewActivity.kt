package com.nortezo.dmanmgs.agreement

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cq.camera.huajuan.R
import com.camera.app.base.BaseActivity
import app.core.task.KvStore
import app.core.task.StatusBarHelper

class WebViewActivity : BaseActivity() {
    private var url: String? = null
    private var pageTitle: String? = null
    private var pendingUrl: String? = null  // 等待加载的URL
    // The page's own title fills the bar when the title extra gives none.
    private val chromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // pageTitle comes from the title extra, so a given title is never overwritten by the
            // page, while an empty one leaves the bar to the page.
            if (TextUtils.isEmpty(pageTitle)) findViewById<TextView>(R.id.tv_title).text = title
        }
    }
    private val webViewClient: WebViewClient = object :
        WebViewClient() {
        // On any certificate error the handler is cancelled, so the load of that page stops rather
        // than proceeding.
        override fun onReceivedSslError(view: WebView?, sslErrorHandler: SslErrorHandler, e: SslError?) {
            sslErrorHandler.cancel()
        }
        override fun shouldOverrideUrlLoading(wv: WebView, url: String): Boolean {
            var returnValue = false
            try {
                if (url.startsWith("weixin://") || url.startsWith("alipays://")) {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                    returnValue = true
                }
            } catch (e: Exception) {
                // No app takes the payment scheme; the WebView must not load it as a page.
                returnValue = true
            }
            return returnValue
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_webview
    }

    override fun initView() {
        intent.extras?.let {
            readExtras(it) // 读取额外参数
        }
        setupPage() // 设置页面
    }

    // 读取传递的额外参数
    private fun readExtras(extras: Bundle) {
        // Missing extras become empty strings rather than null, which the TextUtils.isEmpty checks
        // in setupPage treat the same as absent.
        url = extras.getString("url", "")
        pageTitle = extras.getString("title", "")
    }

    // 设置页面布局、WebView、标题等
    private fun setupPage() {
        // 设置顶部状态栏布局
        val topView = findViewById<RelativeLayout>(R.id.rl_top)
        StatusBarHelper.adjustLayout(this, topView)

        // 使用状态栏工具类设置状态栏样式（深色图标）
        StatusBarHelper.setDarkFont(this, true)

        // 初始化WebView
        setupWebView()

        // 加载URL（如果非空）
        if (!TextUtils.isEmpty(url)) {
            // TextUtils.isEmpty is true for null, so url is non-null once this branch is reached.
            findViewById<WebView>(R.id.webView).loadUrl(url!!)
        }

        // 设置标题（如果非空）
        if (!TextUtils.isEmpty(pageTitle)) {
            // This is set after loadUrl, but the chrome client's emptiness check keeps a later
            // page title from replacing it.
            findViewById<TextView>(R.id.tv_title).text = pageTitle
        }

        // 设置返回按钮点击事件
        setupBackButton()
    }

    override fun initData(bundle: Bundle?) {
        KvStore.put("isFirst",true)


    }

    // 设置返回按钮点击事件
    private fun setupBackButton() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
    }

    // 初始化WebView配置
    @SuppressLint("JavascriptInterface")
    private fun setupWebView() {
        // One settings object serves both configuration blocks below, and setupPage calls this
        // method before loadUrl, so every setting is in place before the first page loads.
        val settings = findViewById<WebView>(R.id.webView).getSettings()

        settings.apply {
            javaScriptEnabled=true
            domStorageEnabled=true
        }

        findViewById<WebView>(R.id.webView).setWebViewClient(webViewClient)
        findViewById<WebView>(R.id.webView).setWebChromeClient(chromeClient)


        // 配置WebView基本设置
        settings.setJavaScriptCanOpenWindowsAutomatically(true) // 允许JavaScript自动打开窗口
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE) // 不使用缓存
        settings.setSupportZoom(true) // 支持缩放
        settings.setUseWideViewPort(true) // 支持宽视图
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN) // 单列布局
        settings.setDisplayZoomControls(true) // 显示缩放控件
        settings.setDefaultFontSize(12) // 设置默认字体

        // 初始化调试设置（Android 4.4+），只在可调试的构建中
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
            && (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true) // 允许WebView调试
        }

        // 添加JavaScript接口
        findViewById<WebView>(R.id.webView).addJavascriptInterface(this, "android")
    }

    /**
     * The annotation is what makes this method callable from page script, as android.goMain(),
     * through the bridge added in setupWebView on API 17 and above.
     */
    @JavascriptInterface
    fun goMain() {
        // 返回成功结果并关闭页面
        setResult(RESULT_OK, Intent())
        // Closing here returns RESULT_OK to the caller, while the back button and back key close
        // without setting a result, so callers can tell the two apart.
        finish()
    }

    override fun finish() {
        super.finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Exceptions during teardown are caught and ignored, so a failure here does not escape
        // onDestroy.
        try {
            findViewById<WebView>(R.id.webView).removeAllViews()
            findViewById<WebView>(R.id.webView).destroy()
        } catch (e: Exception) {
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key closes the screen directly rather than stepping back through the page
        // history.
        if (keyCode == KeyEvent.KEYCODE_BACK) finish()
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // Resumes the WebView JavaScript timers and the view itself when the activity comes to the
        // front.
        findViewById<WebView>(R.id.webView).resumeTimers()
        findViewById<WebView>(R.id.webView).onResume()
        if (!TextUtils.isEmpty(pendingUrl)) {
            findViewById<WebView>(R.id.webView).loadUrl(pendingUrl!!)
        }
    }
}
