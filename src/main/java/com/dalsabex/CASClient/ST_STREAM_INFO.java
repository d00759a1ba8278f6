package com.dalsabex.CASClient;

/**
 流媒体信息

 */
public class ST_STREAM_INFO {
    public String szDevSerial;                                      //设备序列号
    public String szClientSession;                                  //客户端本地生成的session，每次新的REQ_ID一起发给服务器
    public String szOperationCode;
    public String szDevIP;                                         //回连设备IP
    public int      iDevCmdPort;                                    //回连设备(车机)指令端口
    public int      iDevStreamPort;                                 //回连设备(车机)流媒体端口
    public int      iChannel;                                       //通道号，0 主通道，1子通道
    public int      iStreamType;                                    //码流类型，0 主码流，1 子码流,2 三码流
    public String szKey;                                            //当前码流秘钥
    public String szPermanetkey;                                    //当前码流永久秘钥
    /**
     * Only 0 and 1 have a meaning; other ints are not rejected here.
     */
    public int  enEncryptType;                                      //加密类型，0 不加密,1 加密
    public String szServerIP;                                       //流媒体服务器
    /**
     * Fill this alongside iDevStreamPort; it is the one used when the device stream port is
     * invalid.
     */
    public int      iServerPort;                                    //流媒体服务  iDevStreamPort 无效则使用iServerPort
}
