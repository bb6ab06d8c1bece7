/*
 * Runs the agreement and web-page screens under Robolectric against the StandIn server. The
 * consent dialog's second link must open AgreementActivity on the user agreement and leave the
 * privacy address in KvStore. WebPageLauncher must pass a given address through unchanged.
 * WebViewActivity must load its url extra, copy page titles into its title bar, send a non-web
 * scheme to an ACTION_VIEW intent and finish with RESULT_OK from goMain. Koin is stopped after
 * each test so the next one can start its own context.
 */
package com.nortezo.dmanmgs.agreement

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.webkit.WebView
import android.widget.TextView
import app.core.task.KvStore
import app.ui.common.widget.dialog.agreement.PrivacyConsentDialog
import com.cq.camera.huajuan.R
import com.main.ui.settings.DMANMAKJKAM
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.StandIn

@RunWith(RobolectricTestRunner::class)
class AgreementPagesTest {
    private val server = StandIn.server
    /**
     * A getter, so each use reads the application's shadow afresh; nextStartedActivity takes
     * started intents in order, so the two calls in the first test get the agreement page and then
     * the web page.
     */
    private val launched get() = shadowOf(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() = stopKoin()

    /**
     * Starts the intent's activity, then polls the main looper until its WebView has loaded
     * something, because the address may only be known after an asynchronous fetch; returns that
     * address.
     */
    private fun loadedUrl(intent: Intent): String {
        val page = Robolectric.buildActivity(AgreementActivity::class.java, intent).setup().get()
        val webView = shadowOf(page.findViewById<WebView>(R.id.webView))
        StandIn.awaitMain { webView.lastLoadedUrl != null }
        return webView.lastLoadedUrl
    }

    @Test
    fun consentLinkOpensTheStoredAgreementAfterFetchingTheListAndOtherUrlsLoadAsGiven() {
        val host = Robolectric.buildActivity(DMANMAKJKAM::class.java).setup().get()
        PrivacyConsentDialog.show(host, null)
        val text = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_agreement).text as Spanned
        val links = text.getSpans(0, text.length, ClickableSpan::class.java)
        // Index 1 is the second clickable span in the dialog text; the page it opens loads its
        // address only after the agreement list is fetched, which is why loadedUrl waits.
        links[1].onClick(host.window.decorView)

        assertEquals(server.baseUrl() + "agreement/user.html", loadedUrl(launched.nextStartedActivity))
        // The same fetch stores the privacy address even though only the user agreement was
        // opened.
        assertEquals(server.baseUrl() + "agreement/privacy.html", KvStore.getString("privacy_agreement"))

        // The launcher is given a title and a final 1; the assertion only needs the address to
        // arrive unchanged, fragment included.
        app.ui.dialog.web.WebPageLauncher.start(host, "https://beian.miit.gov.cn/#/Integrated/recordQuery", "备案", 1)
        assertEquals("https://beian.miit.gov.cn/#/Integrated/recordQuery", loadedUrl(launched.nextStartedActivity))
    }

    @Test
    fun webPageLoadsTheUrlTakesThePageTitleAndItsBridgeReturnsOk() {
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java).putExtra("url", "https://pay.example/h5")
        val page = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val webView = page.findViewById<WebView>(R.id.webView)
        assertEquals("https://pay.example/h5", shadowOf(webView).lastLoadedUrl)
        shadowOf(webView).webChromeClient.onReceivedTitle(webView, "支付")
        assertEquals("支付", page.findViewById<TextView>(R.id.tv_title).text.toString())

        // Returning true means the WebView does not load the weixin scheme itself; the page starts
        // an ACTION_VIEW intent instead, checked next.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, "weixin://wap/pay?prepayid=1"))
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).nextStartedActivity.action)
        page.goMain()
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertTrue(page.isFinishing)
    }
}
