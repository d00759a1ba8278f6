package com.videogo.constant;

/**
 * 配置信息
 * 
 */
public class Config {
	/**
	 * Not final, so logging can be switched at runtime. The final switches below are fixed at
	 * compile time.
	 */
	public static boolean LOGGING = true;

	/** 版本號 */
	public static final String VERSION = "v.2.3.20150428";

	// 统计开关,默认关闭
	public static final boolean STAT_SWITCH = false;

	// google cloud message 开关,默认关闭
	public static final boolean USE_GCM = false;
}
