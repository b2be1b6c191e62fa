package com.bralefen.views;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bralefen.bean.AuchorBean;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A user's round avatar.
 */
public class GoldBorderRoundedView extends SimpleDraweeView {
    public GoldBorderRoundedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHierarchy().setRoundingParams(RoundingParams.asCircle());
    }

    /** Shows the user's avatar; borderUrl, when given, is the picture of the border it wears. */
    public void bindUser(AuchorBean user, String borderUrl, int borderWidth, int borderColor) {
        setImageURI(user == null || TextUtils.isEmpty(user.avatar) ? null : Uri.parse(user.avatar));
        setBorder(borderWidth, borderColor);
    }

    /** A plain circle, with the border when borderWidth is above 0. */
    private void setBorder(int borderWidth, int borderColor) {
        RoundingParams params = RoundingParams.asCircle();
        if (borderWidth > 0) {
            params.setBorder(borderColor, borderWidth);
        }
        getHierarchy().setRoundingParams(params);
    }

    /** Shows the avatar at avatarUrl, or the user's when there is none. */
    public void showAvatar(AuchorBean user, String avatarUrl, int borderWidth, int borderColor) {
        if (TextUtils.isEmpty(avatarUrl)) {
            bindUser(user, null, borderWidth, borderColor);
        } else {
            setImageURI(Uri.parse(avatarUrl));
            setBorder(borderWidth, borderColor);
        }
    }

    public void setAuthor(AuchorBean user) {
        bindUser(user, null, 0, 0);
    }

    /** A noble's gold ring. */
    public void showNobleBorder() {
        RoundingParams params = RoundingParams.asCircle();
        params.setBorder(0xFFFFC93C, 3);
        getHierarchy().setRoundingParams(params);
    }

    public void hideNobleBorder() {
        getHierarchy().setRoundingParams(RoundingParams.asCircle());
    }

    /** 0: no border. */
    public void setBorderStyle(int style) {
        if (style == 0) {
            hideNobleBorder();
        } else {
            showNobleBorder();
        }
    }
}
