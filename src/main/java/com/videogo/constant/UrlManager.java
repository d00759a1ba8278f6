/*
 * Maps kinds of URL to addresses for the server platform in use. Each key packs a URL type in the
 * upper 16 bits, a platform nibble in bits 0 to 3, a language nibble in bits 4 to 7 and a version
 * nibble in bits 8 to 11. init(Context) must run before getInstance(), which returns null until
 * then. The constructor fills a static table once and ORs selector bits into some URL fields.
 * getUrl() then masks a caller's key with the current platform, language and version bits to pick
 * one entry.
 */
package com.videogo.constant;

import android.content.Context;
import android.util.SparseArray;

import com.videogo.util.LocalInfo;
import com.videogo.util.Utils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlManager {

    public final static String PATH_CLOUD = "/service/cloud/mobile/index.html";
    public final static String PATH_CLOUD_BAIDU = "/service/cloud/mobile/baidu.html";
    public final static String PATH_RECOMMEND = "/mobileApp/Recommend/index.html";
    public final static String PATH_SQUARE = "/mobileApp/Square/index.html";
    public final static String PATH_QRCODE_CARD = "/h5/qrcode/card";
    public final static String PATH_QRCODE_CARD_DETAIL = "/h5/qrcode/cardDetail";
    public final static String PATH_SQUARE_SHARE = "/ys/share/mobile/play";
    public final static String PATH_DISCOVERY_AUTH = "/news/site/auth.html";
    public final static String PATH_DISCOVERY_NEWS = "/news/site-news-";
    public final static String PATH_DISCOVERY_VIDEO = "/news/video/index.html";

    public static int STREAMER_PORT = 32723;

    public static String PARAM_FROM = "&from=android";
    public static String PARAM_VERSION;
    /**
     * All four platform bits set; it keys the production entries and is the default when the
     * server address names no known test platform.
     */
    public final static int PLAT_I = 0xF;
    public final static int PLAT_TEST = 0;
    public final static int PLAT_TEST2 = 1;
    public final static int PLAT_PB = 2;
    public final static int PLAT_TEST1 = 3;

    /**
     * Chinese sets all four language bits and English sets none.
     */
    public final static int LANG_CN = 0xF << 4;
    public final static int LANG_EN = 0 << 4;

    /**
     * getVersion() always returns VERSION_CN.
     */
    public final static int VERSION_CN = 0xF << 8;
    public static final int VERSION_INT = 0;

    /**
     * Keeps the 16 type bits. The URL fields are not final because the constructor ORs selector
     * bits into several of them.
     */
    public static int URL_MASK = 0xFFFF << 16;
    public static int URL_HELP = 1 << 16;
    public static int URL_HELP_DEVICE = 2 << 16;
    public static int URL_STORE = 3 << 16;
    public static int URL_SERVICE = 4 << 16;
    public static int URL_RECOMMEND =  5 << 16;
    public static int URL_CLOUD_INTRO =  6 << 16;
    public static int URL_DISCOVERY = 7 << 16;
    public static int URL_VIDEO_COMMENT = 8 << 16;
    public static int URL_AUTH = 9 << 16;
    public static int URL_STREAMER = 10 << 16;
    public static int URL_BAIDU_CLOUD_INTRO = 11 << 16;

    /**
     * -1 means not computed yet; once computed, the value is kept for the life of the process.
     */
    private static int mCurrentPlat = -1;

    private static SparseArray<String> mUrls;

    private static UrlManager mInstance = null;

    /**
     * Each call replaces the instance, but the static table and the URL fields are only set up on
     * the first call.
     */
    public static void init(Context ctx) {
        mInstance = new UrlManager(ctx);
    }

    public static UrlManager getInstance() {
        return mInstance;
    }

    private UrlManager(Context ctx) {
        if(PARAM_VERSION == null) {
            PARAM_VERSION = "&version=";
            String version = Utils.getVersionName(ctx);
            Pattern p = Pattern.compile("^(\\d+\\.\\d+\\.\\d+)\\..*$");
            Matcher matcher = p.matcher(version);
            if(matcher.find()) {
                PARAM_VERSION += matcher.group(1);
            }
        }

        // Guards the table fill and the |= rewrites of the URL fields so both happen once per
        // process.
        if(mUrls == null) {
            mUrls = new SparseArray<String>();
            // Entries with no selector bits match for every platform, because masking leaves a
            // bare type key unchanged.
            mUrls.append(URL_HELP, "http://m.ys7.com/help/");

            mUrls.append(URL_HELP_DEVICE, "http://m.ys7.com/help/deviceConnect.html");

            String store = "/index.php/passport-app.html";

            mUrls.append(URL_STORE | PLAT_TEST, "https://pbmall.ys7.com/mobile" + store);
            mUrls.append(URL_STORE | PLAT_TEST1, "https://pbmall.ys7.com/mobile" + store);
            mUrls.append(URL_STORE | PLAT_TEST2, "https://pbmall.ys7.com/mobile" + store);
            mUrls.append(URL_STORE | PLAT_PB, "https://pbmall.ys7.com/mobile" + store);

            // The last entry of a group also ORs the selector bits into the field itself,
            // so that getUrl() on that field later picks the entry by platform/version.
//国内商城
            mUrls.append(URL_STORE |= PLAT_I, "https://www.ys7.com" + store);


            mUrls.append(URL_SERVICE | PLAT_TEST, "http://www.oblatix7.com");
            // After this, getUrl(URL_SERVICE) keeps the VERSION_CN bits because getVersion()
            // always returns them, so it resolves to this entry.
            mUrls.append(URL_SERVICE |= VERSION_CN, "http://www.ys7.com");

            mUrls.append(URL_RECOMMEND, "http://i.ys7.com");
            mUrls.append(URL_CLOUD_INTRO, "http://yun.ys7.com/mobileCloud/index.html");//云服务
            mUrls.append(URL_DISCOVERY, "http://pbapp.ys7.com");

            mUrls.append(URL_VIDEO_COMMENT | PLAT_TEST, "http://pbyun.ys7.com/test/mobile/comment.html");
            mUrls.append(URL_VIDEO_COMMENT | PLAT_TEST1, "http://pbyun.ys7.com/mobile/comment.html");
            mUrls.append(URL_VIDEO_COMMENT | PLAT_TEST2, "http://pbyun.ys7.com/test2/mobile/comment.html");
            mUrls.append(URL_VIDEO_COMMENT | PLAT_PB, "http://pbyun.ys7.com/pb/mobile/comment.html");
            mUrls.append(URL_VIDEO_COMMENT |= PLAT_I, "http://yun.ys7.com/mobile/comment.html");


            mUrls.append(URL_AUTH | PLAT_TEST, "https://testauth.ys7.com");
            mUrls.append(URL_AUTH | PLAT_TEST1, "https://test1auth.ys7.com");
            mUrls.append(URL_AUTH | PLAT_TEST2, "https://test2auth.ys7.com");
            mUrls.append(URL_AUTH | PLAT_PB, "https://pbauth.ys7.com");
            mUrls.append(URL_AUTH |= PLAT_I, "https://auth.ys7.com");

            mUrls.append(URL_STREAMER | PLAT_TEST, "test.shipin7.com");
            mUrls.append(URL_STREAMER | PLAT_TEST1, "test1.ys7.com");
            mUrls.append(URL_STREAMER | PLAT_TEST2, "test2.ys7.com");
            mUrls.append(URL_STREAMER | PLAT_PB, "pbportal.ys7.com");
            mUrls.append(URL_STREAMER |= PLAT_I, "wuhancloud.ys7.com");

            mUrls.append(URL_BAIDU_CLOUD_INTRO | PLAT_TEST, "http://test1static.ys7.com/ad/baidu_ad.html");
            mUrls.append(URL_BAIDU_CLOUD_INTRO | PLAT_TEST1, "http://test1static.ys7.com/ad/baidu_ad.html");
            mUrls.append(URL_BAIDU_CLOUD_INTRO | PLAT_TEST2, "http://test1static.ys7.com/ad/baidu_ad.html");
            mUrls.append(URL_BAIDU_CLOUD_INTRO | PLAT_PB, "http://statics.ys7.com/ad/baidu_ad.html");
            mUrls.append(URL_BAIDU_CLOUD_INTRO |= PLAT_I, "http://statics.ys7.com/ad/baidu_ad.html");
        }
    }

    /**
     * Example: URL_AUTH is 9<<16|0xF after init. On the test platform the mask keeps the type and
     * version bits, the language bits and platform 0, so the key becomes 9<<16|PLAT_TEST, which
     * maps to the test auth host. On production the key stays 9<<16|0xF. Language bits have no
     * effect, because no stored key or URL field carries them.
     */
    public final String getUrl(int type) {
        int realType = type & (URL_MASK | getVersion() | getLang() | getPlat());
        // Returns null when no entry has the masked key.
        return mUrls.get(realType, null);
    }

    private final int getPlat() {
        if(mCurrentPlat == -1) {
            int plat = 0xF;
            String servAddr = LocalInfo.getInstance().getServAddr();
            Pattern p = Pattern.compile("^https\\:\\/\\/(\\w+)\\..+$");
            Matcher m = p.matcher(servAddr);

            if(m.find()) {
                String platName = m.group(1);
                if("test".equalsIgnoreCase(platName)) {
                    plat = PLAT_TEST;
                } else if("test1".equalsIgnoreCase(platName)) {
                    plat = PLAT_TEST1 ;
                } else if("test2".equalsIgnoreCase(platName)) {
                    plat = PLAT_TEST2;
                } else if("pbportal".equalsIgnoreCase(platName)) {
                    plat = PLAT_PB;
                } else {
                    plat = 0xF;
                }
            }
            // The result is cached, so a later change of server address does not change the
            // platform.
            mCurrentPlat = plat;
            return plat;
        } else {
            return mCurrentPlat;
        }
    }

    private final int getLang() {
        String lang = Locale.getDefault().getLanguage();
        // Only the exact code "en" selects English; every other language counts as Chinese.
        if("en".equals(lang)) {
            return LANG_EN;
        }
        return LANG_CN;
    }

    private final int getVersion() {
        return VERSION_CN;

    }
}
