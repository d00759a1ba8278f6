package com.dalsabex.stunclient;

public class StunClient {
    static {
        // gnustl_shared is loaded before StunClientSDK. A load failure here is not caught, so
        // class initialization fails and StunClient cannot be used at all.
        System.loadLibrary("gnustl_shared");
        System.loadLibrary("StunClientSDK");
    }

    private static String mLoadLibraryAbsPath = null;

    private StunClient() {
    }

    /**
     * Kept for the SDK's start; the libraries load from java.library.path with the class, before
     * any path can be set.
     */
    public static void setLoadLibraryAbsPath(String absPath) {
        mLoadLibraryAbsPath = absPath;
    }

    /**
     * This method is not synchronized, so two threads calling it first can each create their own
     * instance.
     */
    public static StunClient getInstance() {
        if (null == mStunClient) {
            mStunClient = new StunClient();
        }
        return mStunClient;
    }

    /**
     * stunInit is static and can be called without getInstance.
     */
    public static native boolean stunInit();

    public static native boolean stunFinit();

    public native int stunGetNATType(String StunServ, String StunPort, short portSTUN,
                                            String pInnerIP, short nInnerPort);

    public native String stunGetNATIP();

    // NAT类型定义
    public static final int GET_MAT_TYPE_FAIL = -1;//获取NAT类型失败
    public static final int FULL_CONE_NAT = 1;//全锥形
    public static final int RESTRICTED_CONE_NAT = 2;//限制锥形
    public static final int RESTRICTED_PORT_NAT = 3;//端口限制型
    public static final int SYMMETRIC_NAT = 4;//对称型
    public static final int OPEN_INTERNET = 5;//开放型Internet,根据测试情况，可能是防火墙
    public static final int SYMMETRIC_FIREWALL = 6;//对称防火墙
    public static final int UDP_BLOCKED = 7;//UDP被阻止，再测试一次，间隔时间可设置长一些
    public static final int UNKNOWN_NAT = 8;//未识别的NAT

    private static StunClient mStunClient = null;
}
