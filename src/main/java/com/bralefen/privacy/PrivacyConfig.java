package com.bralefen.privacy;

/**
 * The privacy rules in force: common is the build's rules, current the ones the splash applies.
 */
public class PrivacyConfig {
    public static PrivacyCommon common = new PrivacyCommon();
    public static PrivacyCommon current = common;
}
