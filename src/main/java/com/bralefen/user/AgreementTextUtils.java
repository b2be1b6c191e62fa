/*
 * Builds a TextView's agreement line: a base text followed by one or two resource strings, with
 * tappable coloured spans over the added pieces. A preference switch picks the layout. When it is
 * on, one link opens the privacy page. When it is off, an extra piece is added before that link,
 * and its span is a RegAgreementTextClick. setDefaultAgreementText reads the base text from a
 * resource and passes it to setAgreementText. Span positions come from indexOf on the joined
 * string, so each piece must appear in it.
 */
package com.bralefen.user;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.bralefen.base.BaseApplication;
import com.bralefen.h5.H5UrlConstants;
import com.bralefen.lite.R;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.utils.JumpUtils;
import com.bralefen.utils.StringUtils;

/**
 * 用户协议文本设置
 */
public class AgreementTextUtils {
    /**
     * 设置注册协议默认文案
     */
    public static void setDefaultAgreementText(Activity activity,
                                               TextView textView, @ColorInt int color) {
        String registerAgreementString = StringUtils.getString(R.string.cgu);
        setAgreementText(activity, textView, registerAgreementString, color);
    }

    /**
     * 设置注册协议文案
     *
     * @param registerAgreementString 注册协议文案
     */
    public static void setAgreementText(Activity activity, TextView textView,
                                        String registerAgreementString, @ColorInt int color) {
        // A null TextView returns at once and nothing is built.
        if (textView == null) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        if (PreferenceManagerLite.isUidRegisterInspectionSwitch()) {
            String secondarySplicingAgreementText = StringUtils.getString(R.string.v9);
            String completeAgreementText = builder.append(registerAgreementString).append(secondarySplicingAgreementText).toString();
            // Without LinkMovementMethod, taps on the TextView never reach the ClickableSpan, so
            // the link would not respond.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableStringBuilder spannable = new SpannableStringBuilder(completeAgreementText);
            // indexOf returns the first match. If the base text already contains this string, the
            // span covers that earlier copy. Example: base "ABC" and appended "XY" give "ABCXY",
            // so the span runs from 3 to 5.
            int secondarySplicingAgreementTextStart = completeAgreementText.indexOf(secondarySplicingAgreementText);
            int secondarySplicingAgreementTextEnd = secondarySplicingAgreementTextStart + secondarySplicingAgreementText.length();
            spannable.setSpan(new ClickableSpan() {
                                 @Override
                                 public void onClick(@NonNull View widget) {
                                     // Opens the in-app H5 page for privacyUrl with sharing turned
                                     // off, using the tapped view's context.
                                     JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.privacyUrl);
                                     inner.setShowShare(false);
                                     inner.start(widget.getContext());
                                 }

                                 @Override
                                 public void updateDrawState(@NonNull TextPaint ds) {
                                     // Only the colour is set; the ClickableSpan underline from
                                     // the superclass is not applied.
                                     ds.setColor(color);
                                 }
                             }, secondarySplicingAgreementTextStart, secondarySplicingAgreementTextEnd,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannable);
            // Tapping a link would normally paint a highlight behind it. A transparent highlight
            // colour hides that.
            textView.setHighlightColor(BaseApplication
                    .getContext().getResources().getColor(android.R.color.transparent));
        } else {
            String primarySplicingAgreementText = StringUtils.getString(R.string.chn);
            String secondarySplicingAgreementText = StringUtils.getString(R.string.v9);
            String completeAgreementText = builder.append(registerAgreementString).append(primarySplicingAgreementText).append(secondarySplicingAgreementText).toString();
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableStringBuilder spannable = new SpannableStringBuilder(completeAgreementText);
            int primarySplicingAgreementTextStart = completeAgreementText.indexOf(primarySplicingAgreementText);
            int primarySplicingAgreementTextEnd = primarySplicingAgreementTextStart + primarySplicingAgreementText.length();
            int secondarySplicingAgreementTextStart = completeAgreementText.indexOf(secondarySplicingAgreementText);
            int secondarySplicingAgreementTextEnd = primarySplicingAgreementTextStart + primarySplicingAgreementText.length() + secondarySplicingAgreementText.length();

            ClickableSpan secondarySplicingAgreementTextSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    JumpUtils.H5Inner inner = JumpUtils.H5Inner.create(H5UrlConstants.privacyUrl);
                    inner.setShowShare(false);
                    inner.start(widget.getContext());
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(color);
                }
            };

            // The switch is read again here. The registration span is attached only while the
            // switch reads off.
            if (!PreferenceManagerLite.isUidRegisterInspectionSwitch()) {
                spannable.setSpan(new RegAgreementTextClick(activity, color)
                        , primarySplicingAgreementTextStart, primarySplicingAgreementTextEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            spannable.setSpan(secondarySplicingAgreementTextSpan, secondarySplicingAgreementTextStart
                    , secondarySplicingAgreementTextEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannable);
            textView.setHighlightColor(BaseApplication
                    .getContext().getResources().getColor(android.R.color.transparent));
        }
    }

}
