/*
 * Resolves page and server addresses from an integer key: the high 16 bits pick the kind of
 * address, and the low bits pick client version (0x0F00), language (0x00F0) and platform (0x000F).
 * init builds the instance. On the first run only, its constructor fills a static SparseArray with
 * every key/address pair, builds the version query parameter and rewrites several public URL_XXX
 * fields, so callers should read those fields after init. getUrl masks its argument with the
 * current version, language and platform bits and looks the result up. The platform is derived
 * once from the stored server address and then cached.
 */
package com.videogo.constant;

import android.content.Context;
import android.util.SparseArray;

import com.videogo.openapi.OblatixAPI;
import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 页面管理类 只管理通用页面url
 * 
 */
public class UrlManager {
	private static UrlManager instance = null;

	public static void init(Context context) {
		// Each call replaces the instance, but the map, PARAM_VERSION and the rewritten URL_XXX
		// fields are built only once, so a later init does not pick up a new access token or key.
		instance = new UrlManager(context);
	}

	public static UrlManager getInstance() {
		// Returns null until init has run.
		return instance;
	}

	public static final String PATH_CLOUD = "/service/cloud/mobile/index.html";
	public static final String PATH_CLOUD_BAIDU = "/service/cloud/mobile/baidu.html";
	public static final String PATH_RECOMMEND = "/mobileApp/Recommend/index.html";
	public static final String PATH_SQUARE = "/mobileApp/Square/index.html";
	public static final String PATH_QRCODE_CARD = "/h5/qrcode/card";
	public static final String PATH_QRCODE_CARD_DETAIL = "/h5/qrcode/cardDetail";
	public static final String PATH_SQUARE_SHARE = "/ys/share/mobile/play";
	public static final String PATH_DISCOVERY_AUTH = "/news/site/auth.html";
	public static final String PATH_DISCOVERY_NEWS = "/news/site-news-";
	public static final String PATH_DISCOVERY_VIDEO = "/news/video/index.html";

	private OblatixAPI oblatixAPI = null;
	private LocalInfo localInfo = null;

	private UrlManager(Context context) {
		// PARAM_VERSION is static, so the version name is parsed only once per process.
		if (PARAM_VERSION == null) { // 设置版本号
			PARAM_VERSION = "&version=";

			String versionStr = Utils.getVersionName(context);
			// Keeps the first three numeric parts: a version name 2.3.20.1234 gives
			// &version=2.3.20, while a name with only three parts does not match and leaves the
			// bare &version=.
			Pattern pattern = Pattern.compile("^(\\d+\\.\\d+\\.\\d+)\\..*$");
			Matcher matcher = pattern.matcher(versionStr);
			if (matcher.find()) {
				PARAM_VERSION += matcher.group(1);
			}
		}

		oblatixAPI = OblatixAPI.getInstance();
		localInfo = LocalInfo.getInstance();

		// This guard means the map is filled, and the |= rewrites below applied, only once.
		if (urlMap == null) {
			urlMap = new SparseArray<String>();
			urlMap.append(URL_HELP, "http://m.camcloud.example/help/");
			urlMap.append(URL_HELP_DEVICE, "http://m.camcloud.example/help/deviceConnect.html");
			
			// 各组最后一项同时把对应的 URL_XXX 改写为带默认环境/客户端位的值
			urlMap.append(URL_STORE, "https://pbmall.camcloud.example/mobile/index.php/passport-app.html");
			// Platform variants are keyed by base | PLAT_xxx. Because PLAT_TEST is 0, the bare
			// base key serves the test platform; URL_STORE | PLAT_PB, for example, is 0x00030002.
			urlMap.append(URL_STORE | PLAT_TEST1, "https://pbmall.camcloud.example/mobile/index.php/passport-app.html");
			urlMap.append(URL_STORE | PLAT_TEST2, "https://pbmall.camcloud.example/mobile/index.php/passport-app.html");
			urlMap.append(URL_STORE | PLAT_PB, "https://pbmall.camcloud.example/mobile/index.php/passport-app.html");
			// The |= both forms the PLAT_I key 0x0003000F and permanently sets URL_STORE to it, so
			// it must come after the variants that still need the bare base. getUrl then keeps
			// only the current platform bits: with PLAT_TEST2 (1), 0x0003000F masked gives
			// 0x00030001.
			urlMap.append(URL_STORE |= PLAT_I, "https://www.camcloud.example/index.php/passport-app.html");

			urlMap.append(URL_SERVICE, "http://www.camservice.example");
			// URL_SERVICE becomes 0x00040F00. Since getVersion always returns VERSION_CN,
			// getUrl(URL_SERVICE) lands on this entry; the bare 0x00040000 entry is reached only
			// with a key lacking the version bits.
			urlMap.append(URL_SERVICE |= VERSION_CN, "http://www.camcloud.example");

			// Entries without variants are keyed by the bare type and are found on every platform,
			// because such an argument has no low bits for the mask to keep.
			urlMap.append(URL_RECOMMEND, "http://i.camcloud.example");
			urlMap.append(URL_CLOUD_INTRO, "http://yun.camcloud.example/mobileCloud/index.html");
			urlMap.append(URL_DISCOVERY, "http://pbapp.camcloud.example");
			String videoSquareUrl = "";
			// The square address is assembled only here, so its secret, key and access token are
			// those current at the first init.
			videoSquareUrl += oblatixAPI.getServerUrl()
					+ "/square_demo/square.html";

			videoSquareUrl += "?";
			// substring(1) drops the leading &, so the query reads ?from=android&version=... .
			videoSquareUrl += PARAM_FROM.substring(1);
			videoSquareUrl += PARAM_VERSION;
			videoSquareUrl += "&secret=";
			videoSquareUrl += oblatixAPI.getSecretKey();
			videoSquareUrl += "&key=";
			videoSquareUrl += oblatixAPI.getAppKey();
			videoSquareUrl += "&token=";
			videoSquareUrl += localInfo.getAccessToken();

			urlMap.append(URL_VIDEO_SQUARE, videoSquareUrl);
			urlMap.append(URL_VIDEO_COMMENT,
					"http://pbyun.camcloud.example/test/mobile/comment.html");
			urlMap.append(URL_VIDEO_COMMENT | PLAT_TEST1,
					"http://pbyun.camcloud.example/mobile/comment.html");
			urlMap.append(URL_VIDEO_COMMENT | PLAT_TEST2,
					"http://pbyun.camcloud.example/test2/mobile/comment.html");
			urlMap.append(URL_VIDEO_COMMENT | PLAT_PB,
					"http://pbyun.camcloud.example/pb/mobile/comment.html");
			urlMap.append(URL_VIDEO_COMMENT |= PLAT_I,
					"http://yun.camcloud.example/mobile/comment.html");

			urlMap.append(URL_AUTH, "https://testauth.camcloud.example");
			urlMap.append(URL_AUTH | PLAT_TEST1, "https://test1auth.camcloud.example");
			urlMap.append(URL_AUTH | PLAT_TEST2, "https://test2auth.camcloud.example");
			urlMap.append(URL_AUTH | PLAT_PB, "https://pbauth.camcloud.example");
			urlMap.append(URL_AUTH |= PLAT_I, "https://auth.camcloud.example");

			// Streamer entries are bare host names with no scheme; the port is kept separately in
			// STREAMER_PORT.
			urlMap.append(URL_STREAMER, "test.camstream.example");
			urlMap.append(URL_STREAMER | PLAT_TEST1, "test1.camcloud.example");
			urlMap.append(URL_STREAMER | PLAT_TEST2, "test2.camcloud.example");
			urlMap.append(URL_STREAMER | PLAT_PB, "pbportal.camcloud.example");
			urlMap.append(URL_STREAMER |= PLAT_I, "wuhancloud.camcloud.example");
			
			urlMap.append(URL_BAIDU_CLOUD_INTRO,
					"http://test1static.camcloud.example/ad/baidu_ad.html");
			urlMap.append(URL_BAIDU_CLOUD_INTRO | PLAT_TEST1,
					"http://test1static.camcloud.example/ad/baidu_ad.html");
			urlMap.append(URL_BAIDU_CLOUD_INTRO | PLAT_TEST2,
					"http://test1static.camcloud.example/ad/baidu_ad.html");
			urlMap.append(URL_BAIDU_CLOUD_INTRO | PLAT_PB,
					"http://statics.camcloud.example/ad/baidu_ad.html");
			urlMap.append(URL_BAIDU_CLOUD_INTRO |= PLAT_I,
					"http://statics.camcloud.example/ad/baidu_ad.html");
		}
	}

	/** 环境 */
	public static final int PLAT_I = 0x000F;
	public static final int PLAT_TEST = 0x0000;
	public static final int PLAT_TEST2 = 0x0001;
	public static final int PLAT_PB = 0x0002;
	public static final int PLAT_TEST1 = 0x0003;
	/** 语言环境 */
	public static final int LANG_CN = 0x00F0;
	public static final int LANG_EN = 0x0000;
	/** 客户端 */
	public static final int VERSION_CN = 0x0F00;
	public static final int VERSION_INT = 0x0000;

	/* 高16位表示路径类型 */
	public static int URL_MASK = 0xFFFF0000; // 获取路径类型 url and URL_MASK ==
												// URL_XXX
	public static int URL_HELP = 0x00010000; // 帮助
	public static int URL_HELP_DEVICE = 0x00020000; // 设备信息
	public static int URL_STORE = 0x00030000; // 商店
	public static int URL_SERVICE = 0x00040000; // 服务
	public static int URL_RECOMMEND = 0x00050000; // 频道推荐
	public static int URL_CLOUD_INTRO = 0x00060000; // 云服务介绍
	public static int URL_DISCOVERY = 0x00070000; // 发现
	public static int URL_VIDEO_SQUARE = 0x00080000; // 视频广场
	public static int URL_VIDEO_COMMENT = 0x00090000; // 视频评论
	public static int URL_AUTH = 0x000A0000; // 认证服务器地址
	public static int URL_STREAMER = 0x000B0000; // 流媒体服务器地址
	public static int URL_BAIDU_CLOUD_INTRO = 0x000C0000; //百度云介绍

	public final String getUrl(int arg) { // 根据类型获取URL
		// Masking can only clear bits, never add them. A bare type therefore keeps its base key,
		// while a rewritten type such as URL_AUTH (0x000A000F) drops to the current platform's
		// key. Language bits survive only if the argument carries them, and no stored key does.
		arg = arg & (URL_MASK | getVersion() | getLanguageCode() | getPlatform());
		// Returns null when no entry has the masked key.
		return urlMap.get(arg, null);
	}

	/**
	 * -1 means not yet computed; once set, the platform stays fixed for the process even if the
	 * server address changes.
	 */
	private static int platform = -1;

	private final int getPlatform() {
		if (platform != -1) {
			return platform;
		}
		// An address that does not match the pattern keeps PLAT_I.
		int result = PLAT_I;

		LocalInfo localInfo = LocalInfo.getInstance();
		String servAddr = localInfo.getServAddr();

		Pattern pattern = Pattern.compile("^https\\:\\/\\/(\\w+)\\..+$");
		Matcher matcher = pattern.matcher(servAddr);
		if (matcher.find()) {
			String plat = matcher.group(1);
			if ("test".equalsIgnoreCase(plat)) {
				result = PLAT_TEST;
			} else if ("test1".equalsIgnoreCase(plat)) {
				result = PLAT_TEST1;
			} else if ("test2".equalsIgnoreCase(plat)) {
				result = PLAT_TEST2;
			} else if ("pbportal".equalsIgnoreCase(plat)) {
				result = PLAT_PB;
			} else {
				result = PLAT_I;
			}
		}
		platform = result;
		return result;
	}

	private final int getLanguageCode() {
		// Recomputed on every call from the default locale; any language other than en counts as
		// Chinese.
		int result = LANG_EN;

		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		if ("en".equals(language)) { // 英文
			result = LANG_EN;
		} else {
			result = LANG_CN;
		}
		return result;
	}

	private final int getVersion() {
		// Always VERSION_CN, so getUrl always keeps the 0x0F00 bits.
		return VERSION_CN;
	}

	/**
	 * Static, so it is shared across instances and survives a repeated init.
	 */
	private static SparseArray<String> urlMap = null;// 用来保存路径的数组
	/** 流媒体端口 */
	public static int STREAMER_PORT = 32723;
	/** URL公共参数 */
	public static String PARAM_FROM = "&from=android";
	/**
	 * Null until the first UrlManager is constructed, which sets it.
	 */
	public static String PARAM_VERSION;
}
