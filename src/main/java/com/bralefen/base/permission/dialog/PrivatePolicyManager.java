package com.bralefen.base.permission.dialog;

import com.bralefen.manager.PreferenceManagerLite;

/**
 * The user's answer to the privacy policy. Until the user agrees to the current version the app
 * runs in safe mode and the splash shows the policy dialog.
 */
public class PrivatePolicyManager {

    /** The version of the policy text the dialog shows. */
    public static final long POLICY_VERSION = 1;
    private static final String KEY_AGREED = "private_policy_agreed";

    public static boolean policyEnabled = true;

    private static final PrivatePolicyManager INSTANCE = new PrivatePolicyManager();

    public static PrivatePolicyManager getInstance() {
        return INSTANCE;
    }

    public boolean isAgreed() {
        return PreferenceManagerLite.getBoolean(KEY_AGREED, false)
                && PreferenceManagerLite.getPrivatePolicyAgreementVersion() >= POLICY_VERSION;
    }

    public boolean needShowDialog() {
        return policyEnabled && !isAgreed();
    }

    public boolean isSafeMode() {
        return !isAgreed();
    }

    public void agree() {
        PreferenceManagerLite.setPrivatePolicyAgreementVersion(POLICY_VERSION);
        PreferenceManagerLite.putBoolean(KEY_AGREED, true);
    }
}
