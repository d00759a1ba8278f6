/*
 * Receives HCNetSDK exception events as a lazily created singleton. Every type except 32771 and
 * 32784 goes to the registered EZHCNetSDK listener. For those two types it looks up the affected
 * client by user and handle and passes the SDK's last error to that client's stream callback as
 * message 7.
 */
package com.oblatix.hcnetsdk;

import com.oblatix.stream.LogUtil;
import com.hikvision.netsdk.ExceptionCallBack;

/**
 * @ClassName EZHCNetExceptionMsg
 * @Description 异常事件回调，NETSDK有错误全局回调
 */
public class EZHCNetExceptionMsg implements ExceptionCallBack {

    /**
     * Created on the first getInstance call, with no locking around the check.
     */
    static EZHCNetExceptionMsg mInstance = null;

    static final String TAG = "EZHCNetExceptionMsg";

    EZHCNetSDK.ExceptionCallBack mExceptionCallBack = null;

    public static EZHCNetExceptionMsg getInstance() {
        if (mInstance == null) {
            mInstance = new EZHCNetExceptionMsg();
        }
        return mInstance;
    }

    /**
     * @param iType   异常类型
     * @param iUserID 用户句柄
     * @param iHandle 句柄
     * @see ExceptionCallBack#fExceptionCallBack(int, int, int)
     */
    @Override
    public void fExceptionCallBack(int iType, int iUserID, int iHandle) {
        LogUtil.d(TAG, "recv netsdk exception. type result");

        if ((mExceptionCallBack != null) && (iType != 32771)
                && (iType != 32784)) {
            mExceptionCallBack.fExceptionCallBack(iType, iUserID, iHandle);
        }

        // Uses the same key format as EZHCNetClient: user 5 with handle 12 gives "5-12". Voice
        // talk handles are never in the map, so they get no message here.
        EZHCNetClient ezhcNetClient = EZHCNetClient.sHCNetClientMap.get(iUserID + "-" + iHandle);
        if (ezhcNetClient != null) {
            switch (iType) {
                case 32771:
                case 32784:
                    // 使用NET_DVR_GetLastError取出具体错误码，并回调给client
                    int error = EZHCNetSDK.getInstance().getResult(
                            EZHCNetSDK.getInstance().getHCNetSDK().NET_DVR_GetLastError());
                    if (ezhcNetClient.mEZStreamCallback != null) {
                        ezhcNetClient.mEZStreamCallback.onMessageCallBack(7, error);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Replaces any earlier listener; null stops forwarding.
     */
    void setExceptionCallBack(EZHCNetSDK.ExceptionCallBack exceptionCallBack) {
        mExceptionCallBack = exceptionCallBack;
    }
}
