/*
 * Holds app-wide constants: limits, pool sizes, time spans, preference names, broadcast actions
 * and callback URL prefixes. The size units mix decimal and binary factors: MB is 1000 * 1024 =
 * 1,024,000, and GB is 1000 * 1024 * 1024 = 1,048,576,000, which still fits in int before widening
 * to long. POOL_SIZE, THUMBNAILS_SIZE and CPU_NUMS are not final, and CPU_NUMS is read once when
 * the class loads.
 */
package com.videogo.constant;

public class Constant {
    /**Android客户端类型*/
    public static final int ANDROID_TYPE = 2;
	/** 密码最大长度*/
	public static final int PSW_MAX_LENGTH = 16;
	/** 直播画面的长宽比*/
	public static final float LIVE_VIEW_RATIO = 0.5625f;
	/**线程池*/
	public static int POOL_SIZE = 3;
	/** 缩略图线程池 */
	public static int THUMBNAILS_SIZE = 4;
	/**CPU的个数 */
	public static int CPU_NUMS = Runtime.getRuntime().availableProcessors();
	/**IO缓存大小*/
	public static final int IO_BUFFER_SIZE = 4 * 1024;
	/**每天的毫秒量*/
	public static final long MILLISSECOND_ONE_DAY = 24 * 60 * 60 * 1000L;
	/**一个G的大小*/
	public static final long GB = 1000 * 1024 * 1024;
	/**一个M的大小*/
	public static final long MB = 1000 * 1024;
	/**一个KB的大小*/
	public static final long KB = 1000;
	/**频道的刷新时间间隔3分钟*/
	public static final int REFRESH_TIME_INTERVAL = 3 * 60 * 1000;
	/**抓取的地址和端口*/
	public static final String SNAP_URL_AND_PORT = "http://snap.camcloud.example:99";
	/**
	 * The host of SNAP_URL_AND_PORT alone, without the scheme or port 99.
	 */
	public static final String SNAP_ADDR = "snap.camcloud.example";
	/**告警列表改变的 action*/
	public static final String NOTIFIER_ALARM_LIST_CHANGE_ACTION = "com.vedeogo.action.NOTIFIER_ALARM_LIST_CHANGE_ACTION";
	
	/**首选项名称 */
	public static final String VIDEOGO_PREFERENCE_NAME = "videoGo";
	/**首选项名称 */
	public static final String DEV_INFO_PREFERENCE_NAME = "devinfo";
	/**首选项名称 */
	public static final String DEV_INFO_SAFEMODE_NAME = "devinfosafemode";
	
	/**OAuth验证成功的action*/
	public static final String OAUTH_SUCCESS_ACTION = "com.videogo.action.OAUTH_SUCCESS_ACTION";
	/**添加设备成功的action*/
	public static final String ADD_DEVICE_SUCCESS_ACTION = "com.videogo.action.ADD_DEVICE_SUCCESS_ACTION";
	/** url返回路径 */
	public static final String RESP_URL_PREFIX = "shipin7://";
    /** 签名哈希值 */
    public static final int SIGNATURE_HASH_CODE = 350072125;

    public static final String RESP_URL_WXPAY = RESP_URL_PREFIX + "wxpay?p=";
    
    /** 短信验证码 登入 */
    public static final int SMS_VERIFY_LOGIN = 1;
    
    /** 短信验证码 设备 */
    public static final int SMS_VERIFY_HARDWARE = 2;
}
