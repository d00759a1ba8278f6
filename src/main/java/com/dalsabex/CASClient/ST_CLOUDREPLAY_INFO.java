/*
 * Carries the parameters of one recording playback request as public fields with no logic. Every
 * value, including null strings, passes unchecked to the code that reads it.
 */
package com.dalsabex.CASClient;

/**
 设备录像回放信息

 */
public class ST_CLOUDREPLAY_INFO {
    public String                    szCamera;
    public String                    szTicketToken;                                      //设备编号
    public int                                     iPlayType;                     //回放类型,见EN_PLAYBACK_PLAY_TYPE_V17;
    public int                                     iStreamType;                   //码流类型
    /**
     * The offset is a String even though it counts milliseconds, so the reader must parse it; a
     * value of "5000" means five seconds after szBeginTime.
     */
    public String                      szOffsetTime;                  //国标录像跳转时间点，相对于szBeginTime的时间偏移量，单位毫秒
    /**
     * Begin and end times are Strings whose format is not fixed here, so building them and
     * checking their order falls to the caller.
     */
    public String                                     szBeginTime;                   //开始时间
    public String                                     szEndTime;                     //结束时间
    public String                                     szFileID;                      //国标回放文件ID 相关参数设置忽略
    public String                      szClientSession;               //客户端标识，由客户端生成，连接的唯一标识
    public String                    szAuthorization;                               //客户端本地生成的Authorization，每次新的REQ_ID一起发给服务器
    /**
     * File and front types are plain ints, and their valid ranges come from the type codes noted
     * beside them, not from this class.
     */
    public int                                     iFileType;                             //HikCAS_FILE_TYPE.H 文件类型
    public int                                     iFrontType;                            //HikCAS_FRONT_TYPE.H 码流类型
}
