/*
 * Process-wide flags and a version string; the non-final flags can be switched at run time, while
 * the final ones are fixed at compile time.
 */
package com.videogo.constant;

public class Config {
    public static boolean LOGGING = false;
    public final static String VERSION = "v4.4.0.20170303";

    public final static boolean STAT_SWITCH = false;

    public final static boolean USE_GCM = false;

    // 是否支持阿里推送
    public final static boolean SUPPORT_ALI = false;


    public static boolean SHOW_WEBVIEW_BACK_BUTTON = true;

    public static boolean SHOW_CUSTOM_LOGO = false;

    public static boolean ENABLE_STUB = false;

    /*P2P开关*/
    public static boolean ENABLE_P2P = false;

    public static boolean bFakeHardwareCode = false;

}
