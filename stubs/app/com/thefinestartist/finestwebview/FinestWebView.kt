/*
 * Stand-in for the FinestWebView library, which no registry here serves: Builder(context).show(url)
 * opens the page in an in-app WebView screen.
 */
package com.thefinestartist.finestwebview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient

class FinestWebView {

    class Builder(private val context: Context) {

        fun show(url: String) {
            context.startActivity(Intent(context, FinestWebViewActivity::class.java).putExtra(EXTRA_URL, url))
        }
    }

    companion object {
        const val EXTRA_URL = "url"
    }
}

class FinestWebViewActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        // Links open inside this screen rather than in a browser.
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        // Only a bare WebView is shown, unlike the library's screen, which adds a toolbar with
        // title, menu and progress bar.
        setContentView(webView)
        webView.loadUrl(intent.getStringExtra(FinestWebView.EXTRA_URL)!!)
    }
}
