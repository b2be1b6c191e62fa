package com.bralefen.dispatch;

import android.webkit.WebView;

/**
 * The in-app web page for pages that first need the user's token exchanged (the game center):
 * once the exchange is done the page loads again with the new sign-in.
 */
public class ActivityH5Dispatch extends ActivityH5Inner {

    public void onTokenExchanged() {
        WebView webView = findViewById(com.bralefen.lite.R.id.h5_web);
        webView.reload();
    }
}
