/*
 * Extends the common log fields with details of the local client: OS, client IP, STUN server, ISP
 * and its type, TmCt and phone type. Each has a getter, a setter and an @HttpParam tag whose name
 * equals the field name.
 */
package com.videogo.ezlog.params;

import com.videogo.openapi.annotation.HttpParam;

public class EZLogLocalInfoParams extends BaseParams {
    @HttpParam(name = "OS")
    private String OS;
    @HttpParam(name = "CltIp")
    private String CltIp;
    @HttpParam(name = "StunSer")
    private String StunSer;

    @HttpParam(name = "Isp")
    private String Isp;
    @HttpParam(name = "IspTp")
    private int IspTp = -1;

    @HttpParam(name = "TmCt")
    private String TmCt;
    @HttpParam(name = "PhoneType")
    private String PhoneType;

    public String getOS() {
        return OS;
    }

    public void setOS(String OS) {
        this.OS = OS;
    }

    public String getCltIp() {
        return CltIp;
    }

    public void setCltIp(String cltIp) {
        CltIp = cltIp;
    }

    public String getStunSer() {
        return StunSer;
    }

    public void setStunSer(String stunSer) {
        StunSer = stunSer;
    }

    public String getIsp() {
        return Isp;
    }

    public void setIsp(String isp) {
        Isp = isp;
    }

    public int getIspTp() {
        return IspTp;
    }

    public void setIspTp(int ispTp) {
        IspTp = ispTp;
    }

    public String getTmCt() {
        return TmCt;
    }

    public void setTmCt(String tmCt) {
        TmCt = tmCt;
    }

    public String getPhoneType() {
        return PhoneType;
    }

    public void setPhoneType(String phoneType) {
        PhoneType = phoneType;
    }
}
