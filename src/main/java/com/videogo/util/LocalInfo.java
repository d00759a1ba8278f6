/*
 * A singleton over one private SharedPreferences file plus the application context. Call init
 * before getInstance, which returns null until then; later init calls are ignored. Setters write
 * with apply, and getters read the in-memory preferences, so a value set is visible at once in
 * this process. Phone facts such as the hardware code, model, version and file folder are worked
 * out on each call, not stored.
 */
package com.videogo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;

import java.io.File;

/**
 * What the SDK keeps on this phone: the session, the server address, the stream-flow counters
 * and the phone's own facts. Kept in the SharedPreferences "videogo_local_info".
 */
public class LocalInfo {

    private static LocalInfo mInstance;

    private final Context mContext;
    private final SharedPreferences mPrefs;
    private Location mMyLocation;

    private LocalInfo(Context context) {
        // Keeps the application context so the singleton outlives any Activity it was given. It
        // falls back to the given context when getApplicationContext returns null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPrefs = mContext.getSharedPreferences("videogo_local_info", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        if (mInstance == null) {
            mInstance = new LocalInfo(context);
        }
    }

    public static LocalInfo getInstance() {
        return mInstance;
    }

    public Context getContext() {
        return mContext;
    }

    private String getString(String key) {
        return mPrefs.getString(key, null);
    }

    private void put(String key, String value) {
        // apply commits to disk in the background and reports no failure to the caller.
        mPrefs.edit().putString(key, value).apply();
    }

    private void put(String key, long value) {
        mPrefs.edit().putLong(key, value).apply();
    }

    public String getAccessToken() {
        return getString("accessToken");
    }

    public void setAccessToken(String accessToken) {
        put("accessToken", accessToken);
    }

    /**
     * Only checks that a token is present; the expiry from getTokenExpire is not consulted.
     */
    public boolean getIsLogin() {
        return getAccessToken() != null && getAccessToken().length() > 0;
    }

    /**
     * Stored as a long through put(String, long) and narrowed back to int; it is 0 when never set.
     */
    public int getTokenExpire() {
        return (int) mPrefs.getLong("tokenExpire", 0);
    }

    public void setTokenExpire(int tokenExpire) {
        put("tokenExpire", tokenExpire);
    }

    public String getServAddr() {
        return getString("servAddr");
    }

    public void setServAddr(String servAddr) {
        put("servAddr", servAddr);
    }

    public String getUserCode() {
        return getString("userCode");
    }

    public void setUserCode(String userCode) {
        put("userCode", userCode);
    }

    public String getUserName() {
        return getString("userName");
    }

    public void setUserName(String userName) {
        put("userName", userName);
    }

    public String getAdUrl() {
        return getString("adUrl");
    }

    public void setAdUrl(String adUrl) {
        put("adUrl", adUrl);
    }

    public boolean getGCMRunning() {
        return mPrefs.getBoolean("gcmRunning", false);
    }

    public void setGCMRunning(boolean running) {
        mPrefs.edit().putBoolean("gcmRunning", running).apply();
    }

    public boolean isMessagePush() {
        // Defaults to true, and there is no setter here, so push counts as on unless something
        // else has written the key.
        return mPrefs.getBoolean("messagePush", true);
    }

    public Location getMyLocation() {
        return mMyLocation;
    }

    /** The day the flow counters were last written, as the players format it; at least 6 characters. */
    public String getDate() {
        return mPrefs.getString("flowDate", "00000000");
    }

    public void setDate(String date) {
        put("flowDate", date);
    }

    /**
     * Written here but not read back by any getter in this class.
     */
    public void setCurFlow(long flow) {
        put("curFlow", flow);
    }

    /**
     * The flow counters default to 0 until first written.
     */
    public long getTodayFlow() {
        return mPrefs.getLong("todayFlow", 0);
    }

    public void setTodayFlow(long flow) {
        put("todayFlow", flow);
    }

    public long getMonthFlow() {
        return mPrefs.getLong("monthFlow", 0);
    }

    public void setMonthFlow(long flow) {
        put("monthFlow", flow);
    }

    public long getTotleFlow() {
        return mPrefs.getLong("totleFlow", 0);
    }

    public void setTotleFlow(long flow) {
        put("totleFlow", flow);
    }

    /** A code that names this phone to the server: the MD5 of its ANDROID_ID. */
    public String getHardwareCode() {
        // String.valueOf turns a null ANDROID_ID into the text "null". The hash is then still
        // defined, but it is the same on every such phone.
        return MD5Util.getMD5String(String.valueOf(Utils.getAndroidID(mContext)));
    }

    public String getHardwareName() {
        return Build.MODEL;
    }

    public String getVersionName() {
        return Utils.getVersionName(mContext);
    }

    public int getVersionCode() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns 0 when the package manager can't find this app's own package.
            return 0;
        }
    }

    /** The folder for captures, records, snapshots and decrypted pictures. */
    public String getFilePath() {
        // The external app folder is null when external storage isn't available; the internal
        // files folder is used instead. In both cases the path is absolute.
        File dir = mContext.getExternalFilesDir(null);
        if (dir == null) {
            dir = mContext.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
