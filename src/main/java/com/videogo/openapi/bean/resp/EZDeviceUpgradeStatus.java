/*
 * Carries a device upgrade's progress and status as two ints that are set and read back unchanged.
 */
package com.videogo.openapi.bean.resp;

public class EZDeviceUpgradeStatus {
    /**
     * Both values stay 0 until set, so a fresh object cannot be told apart from a reported 0.
     */
    private int upgradeProgress;
    private int upgradeStatus;

    public int getUpgradeProgress() {
        return upgradeProgress;
    }

    public void setUpgradeProgress(int upgradeProgress) {
        this.upgradeProgress = upgradeProgress;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    public void setUpgradeStatus(int upgradeStatus) {
        this.upgradeStatus = upgradeStatus;
    }

    @Override
    public String toString() {
        return "EZDeviceUpgradeStatus{" +
                "upgradeProgress=" + upgradeProgress +
                ", upgradeStatus=" + upgradeStatus +
                '}';
    }
}
