/*
 * Holds the fields common to every log report, each tagged with an @HttpParam name. Every name
 * matches its field name, so a report built by reflection over the tags would carry these keys.
 * The subclasses add fields specific to one kind of report, and EZLogThread hands an instance to
 * EZlogHttpUtil.ezlogPost.
 */
package com.videogo.ezlog.params;

import com.videogo.openapi.annotation.HttpParam;

public class BaseParams {
    @HttpParam(name = "AppId")
    private String AppId;
    @HttpParam(name = "MacId")
    private String MacId;
    @HttpParam(name = "Ver")
    private String Ver;
    @HttpParam(name = "PlatAddr")
    private String PlatAddr;
    @HttpParam(name = "StartTime")
    private String StartTime;
    @HttpParam(name = "ExterVer")
    private String ExterVer;
    /**
     * CltType is an int, so it reads 0 until it is set, while the String fields read null.
     */
    @HttpParam(name = "CltType")
    private int CltType;
    /**
     * This is the only tag name here that starts with a lowercase letter, so a change of case must
     * be made in both the field and the name.
     */
    @HttpParam(name = "systemName")
    private String systemName;

    public String getAppId() {
        return AppId;
    }

    public void setAppId(String appId) {
        AppId = appId;
    }

    public String getMacId() {
        return MacId;
    }

    public void setMacId(String macId) {
        MacId = macId;
    }

    public String getVer() {
        return Ver;
    }

    public void setVer(String ver) {
        Ver = ver;
    }

    public String getPlatAddr() {
        return PlatAddr;
    }

    public void setPlatAddr(String platAddr) {
        PlatAddr = platAddr;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getExterVer() {
        return ExterVer;
    }

    public void setExterVer(String exterVer) {
        ExterVer = exterVer;
    }

    public int getCltType() {
        return CltType;
    }

    public void setCltType(int cltType) {
        CltType = cltType;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }
}
