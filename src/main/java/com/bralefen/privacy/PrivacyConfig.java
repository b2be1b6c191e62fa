package com.bralefen.privacy;

/**
 * The privacy rules in force: common is the build's rules, current the ones the splash applies.
 */
public class PrivacyConfig {
    public static PrivacyCommon common = new PrivacyCommon();
    public static PrivacyCommon current = common;
    public static final Companion Companion = new Companion();

    public static class Companion {
        /** The privacy policy is in force (the build does not switch it off). */
        public boolean isPrivacyMode() {
            return !current.isPolicyDisabled();
        }
    }
}
