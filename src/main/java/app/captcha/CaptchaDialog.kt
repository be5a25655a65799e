/*
 * Shows a full-window dialog whose WebView runs a bundled captcha page and hands its result back
 * to the app. The constructor builds the layout, sizes the window and wires the WebView with
 * JavaScript and a bridge. loadCaptcha then shows the WebView and loads the page. A bridge
 * callback forwards code, randStr and ticket to the listener from setResultListener, hides the
 * WebView and dismisses the dialog.
 */
package app.captcha

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.account.AppUtils
import app.account.JsResultBridge
import app.ui.binding.CaptchaLayoutBinding
import com.swarm.android.R
import org.json.JSONException

class CaptchaDialog(context: Context) : Dialog(context, R.style.Theme_Dialog) {
    /**
     * Stays null until setResultListener is called; a result that arrives before then is not
     * forwarded, though the dialog still closes.
     */
    private var resultListener: CaptchaResultListener? = null

    private val binding = CaptchaLayoutBinding.inflate(layoutInflater)
    private val bridge = JsResultBridge()

    init {
        setContentView(binding.root)
        fillWindow()
        setupWebView()
    }

    private fun fillWindow() {
        val layoutParams = window?.attributes
        layoutParams?.width = WindowManager.LayoutParams.FILL_PARENT
        layoutParams?.height = WindowManager.LayoutParams.FILL_PARENT
        window?.attributes = layoutParams
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        // Setup transparent background
        binding.codeWebView.setBackgroundColor(Color.TRANSPARENT)

        // Set settings
        binding.codeWebView.settings.useWideViewPort = true
        binding.codeWebView.settings.loadWithOverviewMode = true
        binding.codeWebView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        binding.codeWebView.settings.javaScriptEnabled = true

        binding.codeWebView.setBackgroundColor(0)

        // Set js bridge
        binding.codeWebView.addJavascriptInterface(bridge, "jsBridge")

        // Set client
        binding.codeWebView.webViewClient = CaptchaWebViewClient()

        bridge.setListener(object : JsResultBridge.ResultListener {
            @Throws(JSONException::class)
            override fun onResult(code: Int, randStr: String, ticket: String) {
                // Only code 3 shows a toast; every code, including 3, still reaches the listener
                // and closes the dialog.
                if (code == 3) {
                    AppUtils.showToast(context, "验证码加载失败，请稍后再试！", 0)
                }

                resultListener?.onResult(code, randStr, ticket)

                // Posted to the main looper because the bridge callback can run off the UI thread,
                // where views must not be touched.
                Handler(Looper.getMainLooper()).post {
                    binding.codeWebView.visibility = View.GONE
                }

                dismiss()
            }

        })
    }

    fun loadCaptcha() {
        binding.codeWebView.visibility = View.VISIBLE
        binding.codeWebView.loadUrl("file:///android_asset/html/tcaptcha.html")
    }

    fun setResultListener(onnResultListener: CaptchaResultListener) {
        resultListener = onnResultListener
    }

    interface CaptchaResultListener {
        @Throws(JSONException::class)
        fun onResult(code: Int, randStr: String, ticket: String)
    }

    private class CaptchaWebViewClient : WebViewClient() {
        /**
         * Loading the URL here and returning true keeps every navigation inside this WebView.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }
    }
}
