/*
 * Defines Intent extra keys for passing device, camera, alarm, Wi-Fi, URL and web view data
 * between screens. Each key is the package prefix, a dot and the key's own name; EXTRA_URL, for
 * example, is com.videogo.EXTRA_URL. This keeps the keys apart from extras of other packages, but
 * sender and receiver must both use the same constant.
 */
package com.videogo.constant;

/**
 * Intent二次开发常量
 *
 */
public class IntentConsts {
	/**
	 * Every key is built from this prefix, so changing it changes all keys, and extras written
	 * under the old keys would no longer be found.
	 */
	private static final String PACKAGE_NAME = "com.videogo";
	/**Intent传递webview的action*/
	public static final String EXTRA_WEBVIEW_ACTION = PACKAGE_NAME + ".EXTRA_WEBVIEW_ACTION";
	/**Intent传递设备ID*/
	public static final String EXTRA_DEVICE_ID = PACKAGE_NAME + ".EXTRA_DEVICE_ID";
	/**模拟云点传递探测器信息*/
	public static final String EXTRA_DETECTOR_INFO = PACKAGE_NAME + ".EXTRA_DETECTOR_INFO";
	/**模拟云点传递设备信息*/
	public static final String EXTRA_DEVICE_INFO = PACKAGE_NAME + ".EXTRA_DEVICE_INFO";
	/**Intent传递是否是登陆录*/
	public static final String EXTRA_LOGIN_OAUTH = PACKAGE_NAME + ".EXTRA_LOGIN_OAUTH";
	/**Intent传递url信息*/
	public static final String EXTRA_URL = PACKAGE_NAME + ".EXTRA_URL";
	/**模拟intent传递摄像头ID*/
	public static final String EXTRA_CAMERA_ID = PACKAGE_NAME + ".EXTRA_CAMERA_ID";
	/**模拟intent传递摄像头通道号*/
	public static final String EXTRA_CAMERA_NO = PACKAGE_NAME + ".EXTRA_CAMERA_NO";
	/**模擬intent傳遞摄像机、设备名称*/
	public static final String EXTRA_NAME = PACKAGE_NAME + ".EXTRA_NAME";
	/**模拟intent传递alarminfo*/
	public static final String EXTRA_ALARM_INFO = PACKAGE_NAME + ".EXTRA_ALARM_INFO";
	/**模拟intent传递旧的安全密码*/
	public static final String EXTRA_OLD_SAFE_PWD = PACKAGE_NAME + ".EXTRA_OLD_SAFE_PWD";
	/**模拟intent传递rtspurl*/
	public static final String EXTRA_RTSP_URL = PACKAGE_NAME + ".EXTRA_RTSP_URL";
	/**模拟intent传递alarmtime*/
	public static final String EXTRA_ALARM_TIME = PACKAGE_NAME + ".EXTRA_ALARM_TIME";
	/**模拟intent传递caminfo */
	public static final String EXTRA_CAMERA_INFO = PACKAGE_NAME + ".EXTRA_CAMERA_INFO";
	/**消息推送*/
	public static final String EXTRA_PUSH = PACKAGE_NAME + ".EXTRA_PUSH";
	/**查看摄像机信息列表*/
	public static final String EXTRA_CAMERA_INFO_LIST = PACKAGE_NAME + ".EXTRA_CAMERA_INFO_LIST";
	/**添加设备带入序列号*/
	public static final String EXTRA_DEVICE_CODE = PACKAGE_NAME + ".EXTRA_DEVICE_CODE";
	/**添加设备带入设备类型*/
	public static final String EXTRA_DEVICE_TYPE = PACKAGE_NAME + ".EXTRA_DEVICE_TYPE";
	/**添加设备时WiFi ssid*/
	public static final String EXTRA_WIFI_SSID = PACKAGE_NAME + ".EXTRA_WIFI_SSID";
	/**添加设备时WiFi 密码*/
	public static final String EXTRA_WIFI_PASSWORD = PACKAGE_NAME + ".EXTRA_WIFI_PASSWORD";
}
