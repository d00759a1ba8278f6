package com.videogo.deviceupgrade;

/**
 * 版本升级类
 */
public class DeviceVersionDto {

    /**设备型号*/
    private String mModel;

    /**new 标准版 MD5*/
    private String md5;

    /**new 标准版 URL*/
    private String url;

    /**new 标准版单机 版本号*/
    private String version;

    /**new 升级描述*/
    private String desc;

    /**new 版本大小*/
    private long size;

    /**过渡版 MD5*/
    private String interimMd5;

    /**过渡版 URL*/
    private String interimUrl;

    /**过渡版 版本号*/
    private String interimVersion;

    /** 设置模型 */
    public void setModel(String model) {
        // Setters store values as given with no validation. A field never set reads back as null,
        // or 0 for size.
        mModel = model;
    }

    /** 设置 */
    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /** 设置 */
    public void setUrl(String url) {
        this.url = url;
    }

    /** 设置版本 */
    public void setVersion(String version) {
        this.version = version;
    }

    /** 设置描述 */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * 设置大小
     * @param size 设置大小
     */
    public void setSize(long size) {
        this.size = size;
    }

    /**
     * 获取型号
     * @return 型号
     */
    public String getModel() {
        return mModel;
    }

    /**
     * 获取MD5
     * @return MD5
     */
    public String getMd5() {
        return md5;
    }

    /**
     * 获取URL
     * @return URL
     */
    public String getUrl() {
        return url;
    }

    /**
     * 获取版本
     * @return 版本
     */
    public String getVersion() {
        return version;
    }

    /**
     * 获取描述
     * @return 描述
     */
    public String getDesc() {
        return desc;
    }

    /**
     * 获取大小
     * @return 大小
     */
    public long getSize() {
        return size;
    }

    /**
     * 获取 Md5
     * @return md5
     */
    public String getInterimMd5() {
        // The interim fields describe a transitional package and are kept separate from the
        // standard version fields. Nothing in this class links the two sets.
        return interimMd5;
    }

    /**
     * 获取 Url
     * @return url
     */
    public String getInterimUrl() {
        return interimUrl;
    }

    /**
     * 获取 版本
     * @return 版本
     */
    public String getInterimVersion() {
        return interimVersion;
    }

    /** 设置 Md5
     * @param interimMd5 Md5
     */
    public void setInterimMd5(String interimMd5) {
        this.interimMd5 = interimMd5;
    }

    /** 设置 Url
     * @param interimUrl Url
     */
    public void setInterimUrl(String interimUrl) {
        this.interimUrl = interimUrl;
    }

    /** 设置 版本 */
    public void setInterimVersion(String interimVersion) {
        this.interimVersion = interimVersion;
    }

    /**
     * 获取 所有参数
     * @return 所有参数
     */
    @Override
    public String toString() {
        // Every field is printed, with unset ones shown as null and size as 0.
        return "DeviceVersionDto="
            + "mModel:" + mModel + ",mMd5:" + md5 + ",mUrl:" + url + ",mVersion:" + version + "\n"
            + ",mInterimMd5:" + interimMd5 + ",mInterimUrl:" + interimUrl
            + ",mInterimVersion:" + interimVersion + "\n"
            + ",mDesc:" + desc + ",mSize:" + size;
    }

}
