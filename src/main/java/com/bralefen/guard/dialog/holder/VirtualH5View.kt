package com.bralefen.guard.dialog.holder

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import org.json.JSONObject

/**
 * An H5 page of the guard dialog. The page asks for another tab through the bridge: it posts
 * {"botName", "actionType", "uid"} to VirtualH5.postMessage, and the route listener gets them.
 */
@SuppressLint("ViewConstructor", "SetJavaScriptEnabled")
class VirtualH5View(context: Context) : FrameLayout(context) {

    interface H5RouteListener {
        fun onActionRoute(botName: String?, actionType: String, uid: String)
    }

    private val webView = WebView(context)
    private val mainHandler = Handler(Looper.getMainLooper())
    private var h5RouteListener: H5RouteListener? = null

    init {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        webView.addJavascriptInterface(Bridge(), "VirtualH5")
        addView(webView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setH5RouteListener(listener: H5RouteListener?) {
        h5RouteListener = listener
    }

    fun loadUrl(url: String) {
        webView.loadUrl(url)
    }

    fun reload() {
        webView.reload()
    }

    /** A page chosen again in the sub-menu shows its current state. */
    fun onSelected() {
        reload()
    }

    /** Called by the page with a route; an action type is required, the rest may be empty. */
    internal fun onMessage(json: String) {
        val message = runCatching { JSONObject(json) }.getOrNull() ?: return
        val actionType = message.optString("actionType")
        if (actionType.isNotEmpty()) {
            h5RouteListener?.onActionRoute(message.optString("botName", null), actionType, message.optString("uid"))
        }
    }

    private inner class Bridge {
        @JavascriptInterface
        fun postMessage(json: String) {
            mainHandler.post { onMessage(json) }
        }
    }
}
