/*
 * One cloud-recording search hit, stored as public fields with no validation or behavior of its
 * own.
 */
package com.dalsabex.CASClient;

/**
 云录像搜索结果

 */
public class ST_FINDFILE_V17 {
    public int          iFileType;                                         //HikCAS_FILE_TYPE.H 文件类型
    /**
     * Size is in KB, so 2048 means 2 MB, and as an int it can express at most about 2 TB.
     */
    public int          iFileSize;                                         //标识文件大小 单位KB
    /**
     * Start and stop times are Strings, so sorting or comparing results needs parsing by the
     * caller.
     */
    public String       szStartTime;                                       //标识文件开始时间
    public String       szStopTime;                                        //标识文件结束时间
    public int          nChannelType;                                      //HikCAS_CHANNEL_TYPE.H 通道类型
    public int          nChannelIndex;                                     //标识通道索引
    public String       szDevSerial;                                       //设备序列号
    public String       szFileName;                                        //文件名
}
