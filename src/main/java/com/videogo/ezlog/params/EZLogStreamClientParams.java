/*
 * Extends the common log fields with one record of stream playback: camera id, serial, channel,
 * Enc, PlTp, FcSType, Sync, VdLv, error code, PrepCt, Time and Cost. Each field has a plain getter
 * and setter and an @HttpParam tag whose name equals the field name. Nothing here checks ranges or
 * consistency between fields, so the sender gets exactly what the callers set.
 */
package com.videogo.ezlog.params;

import com.videogo.openapi.annotation.HttpParam;

public class EZLogStreamClientParams extends BaseParams {

    @HttpParam(name = "CamId")
    private String CamId;
    @HttpParam(name = "Serial")
    private String Serial;
    @HttpParam(name = "Channel")
    private int Channel;
    @HttpParam(name = "Enc")
    private int Enc;
    @HttpParam(name = "PlTp")
    private int PlTp;
    /**
     * FcSType, Sync and ErrCd are set to 0 explicitly, which is also the value every other int
     * field here holds until it is set.
     */
    @HttpParam(name = "FcSType")
    private int FcSType = 0;
    @HttpParam(name = "Sync")
    private int Sync = 0;
    @HttpParam(name = "VdLv")
    private int VdLv;
    @HttpParam(name = "ErrCd")
    private int ErrCd = 0;
    @HttpParam(name = "PrepCt")
    private int PrepCt;
    /**
     * Time is the only String among these fields, so its format is whatever the caller passes in,
     * while Cost and the counts are ints.
     */
    @HttpParam(name = "Time")
    private String Time;
    @HttpParam(name = "Cost") // 流媒体启动时间
    private int Cost;

    public String getCamId() {
        return CamId;
    }

    public void setCamId(String camId) {
        CamId = camId;
    }

    public String getSerial() {
        return Serial;
    }

    public void setSerial(String serial) {
        Serial = serial;
    }

    public int getChannel() {
        return Channel;
    }

    public void setChannel(int channel) {
        Channel = channel;
    }

    public int getEnc() {
        return Enc;
    }

    public void setEnc(int enc) {
        Enc = enc;
    }

    public int getPlTp() {
        return PlTp;
    }

    public void setPlTp(int plTp) {
        PlTp = plTp;
    }

    public int getFcSType() {
        return FcSType;
    }

    public void setFcSType(int fcSType) {
        FcSType = fcSType;
    }

    public int getSync() {
        return Sync;
    }

    public void setSync(int sync) {
        Sync = sync;
    }

    public int getVdLv() {
        return VdLv;
    }

    public void setVdLv(int vdLv) {
        VdLv = vdLv;
    }

    public int getErrCd() {
        return ErrCd;
    }

    public void setErrCd(int errCd) {
        ErrCd = errCd;
    }

    public int getPrepCt() {
        return PrepCt;
    }

    public void setPrepCt(int prepCt) {
        PrepCt = prepCt;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public int getCost() {
        return Cost;
    }

    public void setCost(int cost) {
        Cost = cost;
    }
}
