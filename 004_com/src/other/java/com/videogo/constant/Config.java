/*
 * Static switches and a version string read across the SDK. The final fields are compile-time
 * constants fixed at build time, while LOGGING, SHOW_WEBVIEW_BACK_BUTTON, SHOW_CUSTOM_LOGO and
 * ENABLE_STUB are plain statics that any code can change at runtime.
 */
package com.videogo.constant;

public  class Config {

	/**
	 * 是否开启日志
	 */
	public static  boolean LOGGING = false;

    /**
     * 当前版本号
     */
    public static final String VERSION="v.3.2.0.20160115";

	/**
	 * 是否开启统计
	 */
    public static final boolean STAT_SWITCH = false;

    /**
     * 是否用GCM推送
     */
    public static final boolean USE_GCM = false;

    /**
     * ali支持
     */
    public static final boolean SUPPORT_ALI = false;

    /**
     * 显示WebView的回退按钮
     */
    public static boolean SHOW_WEBVIEW_BACK_BUTTON = true;

    /**
     * 首页显示自定义logo
     */
    public static boolean SHOW_CUSTOM_LOGO = true;

    /**
     * 插件化
     */
    public static boolean ENABLE_STUB = false;
}
