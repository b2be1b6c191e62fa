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
    private WeakReference<Activity> activityRef;

    @ColorInt
    private int color;

    public RegAgreementTextClick(Activity activity, @ColorInt int i) {
        this.activityRef = new WeakReference<>(activity);
        this.color = i;
    }

    @Override // android.text.style.ClickableSpan
    public void onClick(View tv) {
        WeakReference<Activity> weakReference = this.activityRef;
        if (weakReference != null && weakReference.get() != null) {
            JumpUtils.H5Inner f = JumpUtils.H5Inner.create(H5UrlConstants.registerAgreementUrl);
            f.setShowShare(false);
            f.start(tv.getContext());
        }
    }

    @Override // android.text.style.ClickableSpan
    public void updateDrawState(TextPaint ds) {
        WeakReference<Activity> weakReference = this.activityRef;
        if (weakReference != null && weakReference.get() != null) {
            ds.setColor(this.color);
        }
    }
}
