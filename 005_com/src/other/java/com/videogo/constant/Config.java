/*
 * Build switches and the SDK version string; the static final fields are compile-time constants
 * copied into callers, while the others can be changed at runtime.
 */
package com.videogo.constant;

public class Config {

    /** 是否是调试版本*/
    public static boolean LOGGING = false;
    public static final String VERSION = "v.3.3.2.20160324";
    public static final boolean STAT_SWITCH = false;
    public static final boolean USE_GCM = false;
    /** SDK 广播支持阿里云推送*/
    public static final boolean SUPPORT_ALI = false;
    /** 修改网页中返回按钮显示*/
    public static boolean SHOW_WEBVIEW_BACK_BUTTON = true;
    /** 显示自定义logo*/
    public static boolean SHOW_CUSTOM_LOGO = true;
    /** 开启桩代码*/
    public static boolean ENABLE_STUB = false;
}
