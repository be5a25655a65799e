/*
 * Shows the page named by the intent's "url" extra in a WebView with JavaScript on, under a
 * toolbar titled by the string resource in the "titleId" extra. When the URL is missing, onCreate
 * returns before the toolbar and web view are set up.
 */
package com.github.shadowsocks

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.account.AppUtils
import com.swarm.android.R

class WebViewAcivity : AppCompatActivity() {
    private lateinit var titleView: TextView
    private lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_webview)
        val titleId = intent.extras?.getInt("titleId")?:0
        // Without a URL the activity keeps an empty layout and webView stays uninitialized, which
        // onDestroy checks for.
        val url = intent.extras?.getString("url")?:return

        // 设置标题
        val appToolbar = findViewById<Toolbar>(R.id.toolbar)
        // 为状态栏留出空间
        val statusBarHeight = AppUtils.getStatusBarHeight(this)
        appToolbar.setPadding(0, statusBarHeight, 0, 0)
        titleView = findViewById<TextView>(R.id.toolbar_title)
        setSupportActionBar(appToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.menu_back_arrow)
        // 去除left for back text
        supportActionBar?.title = ""
        // The title goes into the custom toolbar_title view, while the action bar's own title
        // stays empty.
        titleView.text = getString(titleId)
        appToolbar.setNavigationOnClickListener {
            finish()
        }

        webView = findViewById<WebView>(R.id.web_view)
        webView.webChromeClient = WebChromeClient()
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app.
        webView.webViewClient = WebViewClient()
        webView.settings.javaScriptEnabled = true
        webView.loadUrl(url)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without a "url" extra onCreate stopped before the web view was set up.
        if (::webView.isInitialized) AppUtils.destroyWebView(webView)
    }
}
