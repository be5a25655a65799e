/*
 * Exposes getData to page JavaScript and forwards each call to the one listener registered through
 * setListener. Calls made before a listener is set are dropped.
 */
package app.account

import android.webkit.JavascriptInterface
import org.json.JSONException

class JsResultBridge {
    private var listener: ResultListener? = null

    fun interface ResultListener {
        @Throws(JSONException::class)
        fun onResult(ret: Int, randStr: String, ticket: String)
    }

    /**
     * Replaces any previously set listener.
     */
    fun setListener(onnResultListener: ResultListener) {
        this.listener = onnResultListener
    }

    @JavascriptInterface
    @Throws(JSONException::class)
    fun getData(ret: Int, randStr: String, ticket: String) {
        listener?.onResult(ret, randStr, ticket)
    }
}
