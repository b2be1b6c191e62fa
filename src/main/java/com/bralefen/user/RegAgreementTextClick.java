/*
 * A clickable text span that opens the registration agreement page in an in-app web view without
 * sharing, and colours its own text; both happen only while the given activity is still reachable.
 */
package com.bralefen.user;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.ColorInt;

import com.bralefen.h5.H5UrlConstants;
import com.bralefen.utils.JumpUtils;

import java.lang.ref.WeakReference;

public class RegAgreementTextClick extends ClickableSpan {
    /**
     * Weak, so the span never keeps the activity from being collected.
     */
    private WeakReference<Activity> activityRef;

    @ColorInt
    private int color;

    public RegAgreementTextClick(Activity activity, @ColorInt int color) {
        this.activityRef = new WeakReference<>(activity);
        this.color = color;
    }

    @Override
    public void onClick(View tv) {
        if (this.activityRef != null && this.activityRef.get() != null) {
            JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.registerAgreementUrl);
            inner.setShowShare(false);
            // Opens from the clicked view's context, not the held activity.
            inner.start(tv.getContext());
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Overrides the default link styling without calling it, so the text is not underlined.
        if (this.activityRef != null && this.activityRef.get() != null) {
            ds.setColor(this.color);
        }
    }
}
