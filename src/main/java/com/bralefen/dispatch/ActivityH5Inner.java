/*
 * Reads its whole setup from the launching intent: optional full screen and status-bar colour,
 * title text and colours, title-bar visibility, and the URL to load. After each page finishes
 * loading, the title bar takes the page's own title. The static isShowing flag follows onResume
 * and onPause, so other code can tell whether such a page is in front.
 */
package com.bralefen.dispatch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bralefen.lite.R;
import com.bralefen.utils.JumpUtils;

/**
 * The in-app web page: a title bar and a web view showing one link.
 */
public class ActivityH5Inner extends Activity {

    /**
     * Keys of intent extras; the other extras are read by literal names in onCreate.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_SHOW_SHARE = "show_share";
    public static final String EXTRA_SHOW_TITLE_BAR = "show_title_bar";

    /** A page of this kind is on screen. */
    public static boolean isShowing;

    /**
     * The intent that opens target in this page, or null when target is no web link.
     */
    public static Intent getJumpIntent(Context context, String target, boolean fromCover) {
        if (TextUtils.isEmpty(target) || !(target.startsWith("http://") || target.startsWith("https://"))) {
            return null;
        }
        JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(target);
        // The source is set to null when the page is not opened from a cover.
        inner.setFrom(fromCover ? "cover" : null);
        return inner.toIntent(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("full_screen", false)) {
            getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Zero means unset; any other value is read as a colour resource id, not a colour value.
        if (getIntent().getIntExtra("status_bar_color", 0) != 0) {
            getWindow().setStatusBarColor(getResources().getColor(getIntent().getIntExtra("status_bar_color", 0)));
        }
        setContentView(R.layout.activity_h5_inner);
        final TextView title = findViewById(R.id.h5_title);
        title.setText(getIntent().getStringExtra("title"));
        // The title-bar extra is used as a background resource, unlike the two colour extras.
        if (getIntent().getIntExtra("title_bar_color", 0) != 0) {
            title.setBackgroundResource(getIntent().getIntExtra("title_bar_color", 0));
        }
        if (getIntent().getIntExtra("title_text_color", 0) != 0) {
            title.setTextColor(getResources().getColor(getIntent().getIntExtra("title_text_color", 0)));
        }
        WebView webView = findViewById(R.id.h5_web);
        // The title bar stays visible unless the extra is given as false.
        title.setVisibility(getIntent().getBooleanExtra(EXTRA_SHOW_TITLE_BAR, true) ? View.VISIBLE : View.GONE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Replaces the title from the intent with the loaded page's own title.
                title.setText(view.getTitle());
            }
        });
        String url = getIntent().getStringExtra(EXTRA_URL);
        // With no URL the web view stays blank.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Static and shared by all instances, so it follows whichever such page resumed or paused
        // last.
        isShowing = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShowing = false;
    }
}
