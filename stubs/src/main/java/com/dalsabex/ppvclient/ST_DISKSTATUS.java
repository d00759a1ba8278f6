/*
 * STAND-IN: a device's disks as the PPV client reports them: their count, their status
 * characters comma separated, and the format progress.
 */
package com.dalsabex.ppvclient;

public class ST_DISKSTATUS {
    public int iDiskNum;
    public String sDiskStatus;
    public int iFormatRate;
}
