package com.bralefen;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

/**
 * Robolectric's web view, which reports no load to the WebViewClient, made to report each page load as a device's
 * does (a load there, even a failed one, ends with onPageFinished): after the recorded load, Robolectric's own
 * successful-load callbacks (onPageStarted, onPageFinished) are posted to the main looper. A javascript: url loads no
 * page. Registered for every test and the start in robolectric.properties.
 */
@Implements(WebView.class)
public class ShadowDeviceWebView extends ShadowWebView {
    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (url != null && url.startsWith("javascript:")) {
            performNoPageLoadClientCallbacks();
        } else {
            performSuccessfulPageLoadClientCallbacks();
        }
        super.loadUrl(url, additionalHttpHeaders);
    }
}
