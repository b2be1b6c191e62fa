// Stand-in for the sign-in/share SDK's key settings (not served by any registry).
package com.alimon.lib.asocial.constant;

public class Config {
    public static String weiboAppKey = "";
    public static String wechatAppId = "";
    public static String wechatAppSecret = "";
    public static String qqAppId = "";
}
