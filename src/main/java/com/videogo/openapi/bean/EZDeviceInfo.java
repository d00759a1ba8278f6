/*
 * Holds a device's serial and six capability flags as plain fields that the setters store without
 * checks. A boolean field starts false, so any flag that was never set reads as unsupported, and
 * the serial reads null until set.
 */
package com.videogo.openapi.bean;

/**
 * A device and what it supports, as OblatixAPI gives it to the app.
 */
public class EZDeviceInfo {

    private String deviceSerial;
    private boolean supportDefence;
    private boolean supportDefencePlan;
    private boolean supportPTZ;
    private boolean supportTalk;
    private boolean supportUpgrade;
    private boolean supportZoom;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public boolean isSupportDefence() {
        return supportDefence;
    }

    public void setSupportDefence(boolean supportDefence) {
        this.supportDefence = supportDefence;
    }

    public boolean isSupportDefencePlan() {
        return supportDefencePlan;
    }

    public void setSupportDefencePlan(boolean supportDefencePlan) {
        this.supportDefencePlan = supportDefencePlan;
    }

    public boolean isSupportPTZ() {
        return supportPTZ;
    }

    public void setSupportPTZ(boolean supportPTZ) {
        this.supportPTZ = supportPTZ;
    }

    public boolean isSupportTalk() {
        return supportTalk;
    }

    public void setSupportTalk(boolean supportTalk) {
        this.supportTalk = supportTalk;
    }

    public boolean isSupportUpgrade() {
        return supportUpgrade;
    }

    public void setSupportUpgrade(boolean supportUpgrade) {
        this.supportUpgrade = supportUpgrade;
    }

    public boolean isSupportZoom() {
        return supportZoom;
    }

    public void setSupportZoom(boolean supportZoom) {
        this.supportZoom = supportZoom;
    }
}
