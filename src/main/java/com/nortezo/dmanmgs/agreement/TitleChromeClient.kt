/*
 * Passes received page titles straight to the base WebChromeClient and adds no handling of its
 * own.
 */
package com.nortezo.dmanmgs.agreement

import android.webkit.WebChromeClient
import android.webkit.WebView

class TitleChromeClient : WebChromeClient() {
    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
    }
}
