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
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import app.core.task.ActivityStack
import app.core.task.StatusBarHelper
import com.cq.camera.huajuan.R
import kotlinx.android.synthetic.main.activity_web_view.*

class WebViewActivity : AppCompatActivity() {
    var url:String? = null

    private val chromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            tv_title.text = title
        }
    }

    private val webViewClient: WebViewClient = object : WebViewClient() {
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError?) {
            // 证书校验失败时不继续加载
            handler.cancel()
        }

        override fun shouldOverrideUrlLoading(wv: WebView, url: String): Boolean {
            try {
                if (url.startsWith("weixin://wap/pay?")) { // 如果是微信的支付协议URL
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    startActivity(intent)
                } else {
                    webView.loadUrl(url)
                }
            } catch (e: Exception) {
                webView.goBack()
            }
            return true
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        intent.extras?.apply {
            initParams(this)
        }
        initView()
        ActivityStack.getInstance().addActivity(this)
    }

    override fun finish() {
        super.finish()

    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityStack.getInstance().removeActivity(this)
        try {
            webView.removeAllViews()
            webView.destroy()
        } catch (e: Exception){

        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        webView.resumeTimers()
        webView.onResume()
    }

    fun initParams(bundle: Bundle) {
        url = bundle.getString("url", "")
        bundle.getString("title", "")
    }



    fun initView() {
        StatusBarHelper.setDarkFont(this, true)
        setupWebView()
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url!!)
        }
        initListener()
    }

    @SuppressLint("JavascriptInterface")
    fun setupWebView() {
        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true  //启动javaScript
        webSettings.domStorageEnabled = true
        //为WebView设置各种友好的Client对象
        webView.webViewClient = webViewClient
        webView.webChromeClient = chromeClient
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.setAppCacheEnabled(false)
        //Cache
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.setSupportZoom(true)
        //自适应屏幕
        webSettings.useWideViewPort = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.displayZoomControls = true
        webSettings.defaultFontSize = 12
        //开启远程的web调试页面
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
            && (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(this, "android")
        }
    }

    fun initListener() {
        iv_back.setOnClickListener {
            finish()
        }
    }

}
