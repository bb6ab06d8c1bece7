/*
 * Plain WebView client, so links open inside the agreement WebView.
 */
package com.nortezo.dmanmgs.agreement

import android.webkit.WebViewClient

class AgreementWebViewClient : WebViewClient() {}
