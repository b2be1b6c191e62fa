package com.bralefen.privacy;

import com.bralefen.lite.R;
import com.bralefen.utils.StringUtils;

/**
 * How this build handles privacy: the welcome dialog's texts and what is allowed before and
 * after the user agrees.
 */
public class PrivacyCommon {

    public boolean isPolicyDisabled() {
        return false;
    }

    public boolean isSafeModeDisabled() {
        return false;
    }

    public boolean isAppListAllowed() {
        return false;
    }

    /** The phone permission is not asked for by this build, so its "requested" state is fixed. */
    public boolean isPhonePermissionFixed() {
        return true;
    }

    public boolean isPhonePermissionSkipped() {
        return true;
    }

    public boolean finishOnPermissionDenied() {
        return false;
    }

    /** No activation report before the user agrees. */
    public boolean allowAdReport() {
        return false;
    }

    public String getWelcomeTitle() {
        return StringUtils.getString(R.string.privacy_welcome_title);
    }

    public String getWelcomeContent() {
        return StringUtils.getString(R.string.privacy_welcome_content);
    }

    public String getWelcomeExtra() {
        return StringUtils.getString(R.string.privacy_welcome_extra);
    }
}
