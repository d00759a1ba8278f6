/*
 * Carries the details of a device returned by a search: names, serials, cover picture path,
 * capability counts, model, status, verify code and a JSON string of extended capabilities. It
 * moves between Android components as a Parcelable. Two getters derive their value instead of
 * returning a stored field. getDefaultPicPath builds a full picture address from the server
 * address, and getSupportUnbind parses the supportExt JSON each time it is called. The parcel
 * constructor and writeToParcel share one fixed field order.
 */
package com.videogo.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.util.LocalInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索到设备的信息
 */
public class SearchDeviceInfo implements Parcelable {
    /**
     * Strings start as "" and supportWifi, availableChannelCount and relatedDeviceCount start as
     * -1. status starts as 0, and supportExt and verifyCode start as null.
     */
    private String errorCode = "";

    /** 设备名称 */
    private String displayName = "";

    /** 设备序列号 */
    private String subSerial = "";
    
    /** 设备源序列号 */
    private String fullSerial = "";

    /** 设备封面图 */
    private String defaultPicPath = "";

    /** 设备是否支持wifi */
    private int supportWifi = -1;

    /** 设备版本号 */
    private String releaseVersion = "";

    /** 设备可用通道号 */
    private int availableChannelCount = -1;

    /** 通道关联设备个数 */
    private int relatedDeviceCount = -1;
    
    /** 设备型号  */
    private String model = "";

    /**
     * Holds JSON object text. It has no getter and is parsed again by getSupportInt and
     * getSupportString on every read, so a malformed value is only noticed at read time.
     */
    private String supportExt;

    private int status;

    /*设备验证码*/
    private String verifyCode;

    public SearchDeviceInfo() {
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getSubSerial() {
        return subSerial;
    }

    public void setSubSerial(String subSerial) {
        this.subSerial = subSerial;
    }
    
    public String getFullSerial() {
        return fullSerial;
    }

    public void setFullSerial(String fullSerial) {
        this.fullSerial = fullSerial;
    }

    /**
     * Returns the server address from LocalInfo, then the stored path, then ".jpeg", so a stored
     * path P becomes serverAddr + P + ".jpeg". An unset path yields serverAddr + ".jpeg". Passing
     * this result back to setDefaultPicPath would store the prefix and suffix, and they would then
     * appear twice.
     */
    public String getDefaultPicPath() {
        return LocalInfo.getInstance().getServAddr()  + defaultPicPath + ".jpeg";
    }

    public void setDefaultPicPath(String defaultPicPath) {
        this.defaultPicPath = defaultPicPath;
    }

    public int getSupportWifi() {
        return supportWifi;
    }

    public void setSupportWifi(int supportWifi) {
        this.supportWifi = supportWifi;
    }

    public String getReleaseVersion() {
        return releaseVersion;
    }

    public void setReleaseVersion(String releaseVersion) {
        this.releaseVersion = releaseVersion;
    }

    public int getAvailableChannelCount() {
        return availableChannelCount;
    }

    public void setAvailableChannelCount(int availableChannelCount) {
        this.availableChannelCount = availableChannelCount;
    }

    public int getRelatedDeviceCount() {
        return relatedDeviceCount;
    }

    public void setRelatedDeviceCount(int relatedDeviceCount) {
        this.relatedDeviceCount = relatedDeviceCount;
    }

    public void setSupportExt(String supportExt) {
        this.supportExt = supportExt;
    }

    /**
     * Returns 0 when supportExt is null, when the key is absent or not numeric (the optInt
     * default), or when the JSON fails to parse, because the exception is caught and only printed.
     * For example, {"support_unbind":1} read with "support_unbind" gives 1.
     */
    private int getSupportInt(String key) {
        int support = 0;
        if (supportExt == null) {
            return support;
        }
        try {
            JSONObject jsonObject = new JSONObject(supportExt);
            support = jsonObject.optInt(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return support;
    }

    /**
     * Returns "" when the key is missing or holds JSON null, or when parsing throws JSONException.
     * Otherwise it returns the value as a string through optString.
     */
    private String getSupportString(String key) {
        String result = "";
        try {
            JSONObject jsonObject = new JSONObject(supportExt);
            if (jsonObject.isNull(key))
                return result;

            result = jsonObject.optString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads the "support_unbind" entry from supportExt, which is 0 when supportExt is unset, lacks
     * the key or cannot be parsed.
     */
    public int getSupportUnbind() {
        return getSupportInt("support_unbind");
    }
    
    public String getModel() {
        return model;
    }
    
    public void setModel(String model) {
        this.model = model;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    /**
     * Reads the 13 fields in exactly the order writeToParcel writes them. A new field must be
     * added at the same position in both methods.
     */
    protected SearchDeviceInfo(Parcel in) {
        errorCode = in.readString();
        displayName = in.readString();
        subSerial = in.readString();
        fullSerial = in.readString();
        defaultPicPath = in.readString();
        supportWifi = in.readInt();
        releaseVersion = in.readString();
        availableChannelCount = in.readInt();
        relatedDeviceCount = in.readInt();
        model = in.readString();
        supportExt = in.readString();
        status = in.readInt();
        verifyCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(errorCode);
        dest.writeString(displayName);
        dest.writeString(subSerial);
        dest.writeString(fullSerial);
        // Writes the raw stored path, not the getter's result, so the receiver's getDefaultPicPath
        // adds the server prefix only once.
        dest.writeString(defaultPicPath);
        dest.writeInt(supportWifi);
        dest.writeString(releaseVersion);
        dest.writeInt(availableChannelCount);
        dest.writeInt(relatedDeviceCount);
        dest.writeString(model);
        dest.writeString(supportExt);
        dest.writeInt(status);
        dest.writeString(verifyCode);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<SearchDeviceInfo> CREATOR = new Parcelable.Creator<SearchDeviceInfo>() {
        @Override
        public SearchDeviceInfo createFromParcel(Parcel in) {
            return new SearchDeviceInfo(in);
        }

        @Override
        public SearchDeviceInfo[] newArray(int size) {
            return new SearchDeviceInfo[size];
        }
    };
}
