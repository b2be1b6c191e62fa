/*
 * A single, stateless OnApplyWindowInsetsListener that hands every inset dispatch on its views to
 * PKViewsGroup.applyWindowInsets.
 */
package com.bralefen.detail.refactor.livefeature.link.pk;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class PKViewsInsetsListener implements OnApplyWindowInsetsListener {

    /**
     * The private constructor makes this the only instance. Because it has no state, it can be set
     * on any number of views.
     */
    public static final PKViewsInsetsListener instance = new PKViewsInsetsListener();

    private PKViewsInsetsListener() {

    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // Lets PKViewsGroup react to the insets, then passes them on unchanged.
        PKViewsGroup.applyWindowInsets(v, insets);
        return insets;
    }
}
