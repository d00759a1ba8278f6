/*
 * Holds the program's int error codes as public static final constants, with no methods and no
 * other state, so callers compare a returned code against these names. Codes sit in decimal ranges
 * by family: 10000–50000 for the web API, hex values from 0x30D40 for device upgrade, then 310000
 * playback, 320000 MP, 330000 DVR, 340000 RTSP, 350000 PPV, 360000 TTS, 370000 data analysis,
 * 380000–389999 CAS, 400000 inner and 410000 extra. Each initializer is a constant expression, so
 * javac inlines the number into calling classes, and a renumbered code reaches them only when they
 * are recompiled.
 */
package com.videogo.exception;

/**
 * 用于错误信息的提示
 */

public class ErrorCode {

    /**
     * WEB端的错误码
     */

    /**
     * 系统异常
     */
    public static final int ERROR_WEB_NETWORK_EXCEPTION = 10000;

    /**
     * 参数错误
     */
    public static final int ERROR_WEB_PARAM_ERROR = 10001;

    /**
     * session不合法
     */
    public static final int ERROR_WEB_SESSION_ERROR = 10002;

    /**
     * session过期
     */
    public static final int ERROR_WEB_SESSION_EXPIRE = 10003;

    /**
     * 用户名密码不合法
     */
    public static final int ERROR_WEB_USER_PASSWORD_ERROR = 10004;

    /**
     * appkey为空或无效
     */
    public static final int ERROR_WEB_APPKEY_ERROR = 10005;

    /**
     * 超过访问IP限制
     */
    public static final int ERROR_WEB_IP_LIMIT = 10006;

    /**
     * 操作频繁，被锁定
     */
    public static final int ERROR_WEB_INVOKE_LIMIT = 10007;

    /**
     * 签名错误
     */
    public static final int ERROR_WEB_SIGN_ERROR = 10008;

    /**
     * 请求签名参数出错
     */
    public static final int ERROR_WEB_SIGN_PARAM_ERROR = 10009;

    /**
     * 请求已过期
     */
    public static final int ERROR_WEB_SIGN_EXPIRE = 10010;

    /**
     * 验证码错误
     */
    public static final int ERROR_WEB_CODE_ERROR = 10011;

    /**
     * 获取验证码次数超出限制
     */
    public static final int ERROR_WEB_GET_CODE_LIMIT = 10041;

    /**
     * 不存在此Camera
     */
    public static final int ERROR_WEB_CAMERA_NOTEXIT = 20001;

    /**
     * 不存在此设备
     */
    public static final int ERROR_WEB_DEVICE_NOTEXIT = 20002;

    /**
     * 硬件签名为空
     */
    public static final int ERROR_WEB_HARDWARE_SIGNATURE_IS_NULL = 20003;

    /**
     * 硬件签名生成错误
     */
    public static final int ERROR_WEB_HARDWARE_SIGNATURE_ERROR = 20004;

    /**
     * 硬件签名操作失败
     */
    public static final int ERROR_WEB_HARDWARE_SIGNATURE_OP_ERROR = 20005;

    /**
     * 通过到终端网络异常
     */
    public static final int ERROR_WEB_NET_EXCEPTION = 20006;

    /**
     * 设备不在线
     */
    public static final int ERROR_WEB_DIVICE_NOT_ONLINE = 20007;

    /**
     * 设备通信超时
     */
    public static final int ERROR_WEB_DIVICE_SO_TIMEOUT = 20008;

    /**
     * 不存在指定用户的此设备
     */
    public static final int ERROR_WEB_DIVICE_NOT_HAVE = 20018;

    /**
     * 设备不支持云
     */
    public static final int ERROR_WEB_DEVICE_UNSUPPORT_CLOUD = 20019;

    /**
     * 设备未添加
     */
    public static final int ERROR_WEB_DIVICE_NOT_ADD = 20020;

    /**
     * 数据业务异常
     */
    public static final int ERROR_WEB_DATA_ERROR = 49999;

    /**
     * 服务器异常
     */
    public static final int ERROR_WEB_SERVER_EXCEPTION = 50000;

    /**
     * 设备升级错误码
     */

    /**
     * 设备升级基础error code
     */
    public static final int ERROR_DEVICE_UPGRADE_BASE_CODE = 0x100000;

    /**
     * error code - 0表示无错误
     */
    public static final int ERROR_DEVICE_UPGRADE_NO_ERROR = 0x30D40;

    /**
     * 升级请求被拒绝
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_REQUEST_REFUSED = 0x31291;

    /**
     * 未找到匹配版本
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_REQUEST_VERSION_NOT_FOUND = 0x31292;

    /**
     * 当前版本低于最低要求版本或者为最新版本，无需升级
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_REQUEST_UNNEEDED = 0x31293;

    /**
     * 无在线服务器
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_REQUEST_NO_SERVER_ONLINE = 0x31294;

    /**
     * 升级服务器忙
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_REQUEST_ALL_SERVER_BUSY = 0x31295;

    /**
     * 设备升级中
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_UPGRADING = 0x312A1;

    /**
     * 设备升级失败
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_UPGRAD_FAILED = 0x312A2;

    /**
     * 设备升级写flash失败
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_UPGRAD_WRITEFLASH_FAILED = 0x312A3;

    /**
     * 设备语言不匹配
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_UPGRAD_LANGUAGE_DISMATCH = 0x312A4;

    /**
     * 硬件平台类型不匹配
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_UPGRAD_PLATFORM_DISMATCH = 0x312A5;

    /**
     * 存储媒体类型不匹配,扩容设备才报改错误
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_UPGRAD_SPACE_DISMATCH = 0x312A6;

    /**
     * 所需设备内存大小不匹配
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_UPGRAD_MEM_DISMATCH = 0x312A7;

    /**
     * 主设备类型不匹配
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_UPGRAD_MAJORTYPE_DISMATCH = 0x312A8;

    /**
     * 子设备类型不匹配
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_UPGRAD_MINORTYPE_DISMATCH = 0x312A9;

    /**
     * 升级文件数量无效
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_UPGRAD_FILE_NUMS_INVALID = 0x312AA;

    /**
     * 升级包长度无效
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_UPGRAD_PACK_LEN_INVALID = 0x312AB;

    /**
     * 升级包校验错误
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_UPGRAD_CHECKSUM_ERR = 0x312AC;

    /**
     * 前端设备升级失败 --依赖前端升级的设备使用，DS-9032HF-S
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_UPGRADE_FRONT_FAIL = 0x312AD;

    /**
     * 资源错误
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_NO_RESOURCE = 0x312AE;

    /**
     * 操作无权限
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_OPER_NOPERMIT = 0x312AF;

    /**
     * 设备重启中
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_REBOOTING = 0x312B0;

    /**
     * 内存不足
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_NO_MEMORY = 0x312B1;

    /**
     * 参数错误
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_PARAM_ERR = 0x312B2;

    /**
     * 升级包头错误, 头数据和头结构不一致
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_HEAD_DATA_ERR = 0x312B3;

    /**
     * 设备下载失败
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_DOWNLOAD_FAILED = 0x31340;

    /**
     * 升级路径有误（地址或文件名）
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_DOWNLOAD_PATH_ERR = 0x31341;

    /**
     * 设备参数无效
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_DOWNLOAD_PARAM_ERR = 0x31342;

    /**
     * 设置FTP远程目标端卡口状态失效
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_DOWNLOAD_FTP_ESTCMD_ERR = 0x31343;

    /**
     * 发送FTP命令失败
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_DOWNLOAD_FTP_CMD_FAILED = 0x31344;

    /**
     * 初始化FTP连接状态失效
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_DOWNLOAD_FTP_CONNINIT_FAILED = 0x31345;

    /**
     * 传输过程中FTP中止
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_DOWNLOAD_FTP_TRANS_ABORT = 0x31346;

    /**
     * FTP选择目标文件状态状态失效
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_DOWNLOAD_FTP_SELECT_ERR = 0x31347;

    /**
     * 管理数据通道失败
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_DOWNLOAD_FTP_GET_DATA_SOCK_ERR = 0x31348;

    /**
     * 接收FTP数据异常
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_DOWNLOAD_FTP_RECV_ERR = 0x31349;

    /**
     * 缓冲区已满，数据被丢弃
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_DOWNLOAD_FTP_BUFF_ERR = 0x3134A;

    /**
     * 文件校验错误
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_DOWNLOAD_FILE_CHECK_ERR = 0x3134B;

    /**
     * 与FTP连接异常
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_DOWNLOAD_FTP_CONN_ERR = 0x3134C;

    /**
     * FTP登录用户名密码失败
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_DOWNLOAD_FTP_LOGIN_FAILED = 0x3134D;

    /**
     * FTP获取远程目标端卡口状态失效
     */
    public static final int ERROR_DEVICE_UPGRADE_PU_DOWNLOAD_FTP_GET_FILEINFO_FAILED = 0x3134E;

    /**
     * 录像回放错误码
     */

    /**
     * 服务器上没有相关录象文件
     */
    public static final int ERROR_PB_NO_RECORD_FILE = 310001;

    /**
     * 设置播放点非法
     */
    public static final int ERROR_PB_PPVS_ERROR = 310002;

    /**
     * 播放句柄为空
     */
    public static final int ERROR_PB_PLAYER_HANDLE_NULL = 310003;

    /**
     * 已经播放完毕
     */
    public static final int ERROR_PB_FINISHED_PLAY = 310004;

    /**
     * 文件路径为空
     */
    public static final int ERROR_PB_FILE_PATH_NULL = 310005;

    /**
     * 打开文件失败
     */
    public static final int ERROR_PB_OPEN_FILE_FAILE = 310006;

    /**
     * 分配缓冲失败
     */
    public static final int ERROR_PB_MALLOC_BUFFER_FAILE = 310007;

    /**
     * 写文件失败
     */
    public static final int ERROR_PB_WRITE_FILE_FAILE = 310008;

    /**
     * 当前不处于播放状态
     */
    public static final int ERROR_PB_NOT_PLAYING = 310009;

    /**
     * 录像文件句柄为空
     */
    public static final int ERROR_PB_FILE_HANDLE_NULL = 310010;

    /**
     * 写录像文件错误
     */
    public static final int ERROR_PB_WRITE_FILE_ERROR = 310011;

    /**
     * 视频转换错误
     */
    public static final int ERROR_PB_SYSTRANSFORM_ERROR = 310012;

    /**
     * MP错误代码
     */

    /**
     * 没有错误
     */
    public static final int ERROR_MP_NO_ERROR = 320000;

    /**
     * 参数错误
     */
    public static final int ERROR_MP_PARA_OVER = 320001;

    /**
     * 调用顺序不对
     */
    public static final int ERROR_MP_ORDER_ERROR = 320002;

    /**
     * 多媒体时钟设置失败
     */
    public static final int ERROR_MP_TIMER_ERROR = 320003;

    /**
     * 视频解码失败
     */
    public static final int ERROR_MP_DEC_VIDEO_ERROR = 320004;

    /**
     * 音频解码失败
     */
    public static final int ERROR_MP_DEC_AUDIO_ERROR = 320005;

    /**
     * 分配内存出错
     */
    public static final int ERROR_MP_ALLOC_MEMORY_ERROR = 320006;

    /**
     * 文件操作出错
     */
    public static final int ERROR_MP_OPEN_FILE_ERROR = 320007;

    /**
     * 创建对象出错
     */
    public static final int ERROR_MP_CREATE_OBJ_ERROR = 320008;

    /**
     * 缓冲区满
     */
    public static final int ERROR_MP_BUF_OVER = 320011;

    /**
     * 创建音频设备出错
     */
    public static final int ERROR_MP_CREATE_SOUND_ERROR = 320012;

    /**
     * 设置音量出错
     */
    public static final int ERROR_MP_SET_VOLUME_ERROR = 320013;

    /**
     * 只支持文件回放
     */
    public static final int ERROR_MP_SUPPORT_FILE_ONLY = 320014;

    /**
     * 只支持流播放
     */
    public static final int ERROR_MP_SUPPORT_STREAM_ONLY = 320015;

    /**
     * 系统不支持硬解码
     */
    public static final int ERROR_MP_SYS_NOT_SUPPORT = 320016;

    /**
     * 文件头未知
     */
    public static final int ERROR_MP_FILEHEADER_UNKNOWN = 320017;

    /**
     * 版本不正确
     */
    public static final int ERROR_MP_VERSION_INCORRECT = 320018;

    /**
     * 初始化多媒体解码库失败
     */
    public static final int ERROR_MP_INIT_DECODER_ERROR = 320019;

    /**
     * 检测文件时失败
     */
    public static final int ERROR_MP_CHECK_FILE_ERROR = 320020;

    /**
     * 创建多媒体时钟失败
     */
    public static final int ERROR_MP_INIT_TIMER_ERROR = 320021;

    /**
     * ERROR_MP_BLT_ERROR follows ERROR_MP_INIT_TIMER_ERROR (320021) at offset 22 above
     * ERROR_MP_NO_ERROR (320000). Wherever an MP name reappears among the PLAYM4 codes, the PLAYM4
     * value is the MP value plus 10500. Here 320022 + 10500 = 330522, which is
     * ERROR_DVR_PLAYM4_BLT_ERROR. The two remain different ints, so code that accepts results from
     * both sources must test for both values.
     */
    public static final int ERROR_MP_BLT_ERROR = 320022;

    /**
     * The MP run skips 320023, which no constant in this class holds, and resumes here at 320024.
     * The PLAYM4 list fills its matching slot 330523 with ERROR_DVR_PLAYM4_UPDATE_ERROR, so that
     * code has no MP twin. This code's twin is 320024 + 10500 = 330524. It is separate from
     * ERROR_MP_OPEN_FILE_ERROR (320007), so a check against the plain open-file code does not
     * catch this one.
     */
    public static final int ERROR_MP_OPEN_FILE_ERROR_MULTI = 320024;

    /**
     * This is the third MP open-file code, after 320007 and 320024, and a handler that groups MP
     * open-file failures needs all three values. Its PLAYM4 twin is 320025 + 10500 = 330525. Other
     * families keep their own open-file codes as well: ERROR_PB_OPEN_FILE_FAILE is 310006,
     * ERROR_DVR_FILEOPENFAIL is 330035 and ERROR_ANALYZE_DATA_OPEN_FILE is 370005. None of these
     * equals another.
     */
    public static final int ERROR_MP_OPEN_FILE_ERROR_VIDEO = 320025;

    /**
     * This is offset 26 in the MP family, and its PLAYM4 twin is 320026 + 10500 = 330526. A Java
     * switch that lists these constants as case labels fails to compile if two of them share a
     * value. So a new MP code placed at an occupied number, such as 320026, surfaces as a compile
     * error wherever such a switch exists. A bare comparison chain would not report it that way.
     */
    public static final int ERROR_MP_JPEG_COMPRESS_ERROR = 320026;

    /**
     * This opens a consecutive pair, 320027 and 320028, whose PLAYM4 twins are 330527 and 330528.
     * It is a different value from ERROR_MP_SYS_NOT_SUPPORT (320016) and
     * ERROR_MP_SUPPORT_FILE_ONLY (320014), even though their names also speak of support. A check
     * written for those codes does not match this one.
     */
    public static final int ERROR_MP_EXTRACT_NOT_SUPPORT = 320027;

    /**
     * This is the last MP code with a PLAYM4 twin: 320028 + 10500 = 330528, which is
     * ERROR_DVR_PLAYM4_EXTRACT_DATA_ERROR, the highest PLAYM4 value declared. With
     * ERROR_MP_EXTRACT_NOT_SUPPORT it forms the range 320027 to 320028, so a test of 320027 <=
     * code <= 320028 covers exactly these two constants.
     */
    public static final int ERROR_MP_EXTRACT_DATA_ERROR = 320028;

    /**
     * This is the first MP code without a PLAYM4 twin. Adding 10500 gives 330529, and no constant
     * in this class holds that value, because the PLAYM4 codes stop at 330528 and the next DVR
     * value is 331001. Code that converts between the two families by adding 10500 therefore has
     * no target for 320029 or any MP code above it.
     */
    public static final int ERROR_MP_SECRET_KEY_ERROR = 320029;

    /**
     * This value, 320030, is distinct from ERROR_MP_DEC_VIDEO_ERROR (320004) and
     * ERROR_MP_DEC_AUDIO_ERROR (320005), the other MP codes whose names speak of decoding. A
     * handler that treats decode failures alike must list all three values. Like the other MP
     * codes from 320029 up, it has no PLAYM4 counterpart to map to.
     */
    public static final int ERROR_MP_DECODE_KEYFRAME_ERROR = 320030;

    /**
     * Nothing in this class separates this code from the failure codes around it. It is an int in
     * the same 3200xx range with the same type and visibility. A caller that wants to treat 320031
     * differently from other MP results has to compare against it explicitly, because checking the
     * range or testing for ERROR_MP_NO_ERROR (320000) alone puts it with the failures.
     */
    public static final int ERROR_MP_NEED_MORE_DATA = 320031;

    /**
     * This closes the consecutive MP run from 320024 to 320032. The next MP value is
     * ERROR_MP_FAIL_UNKNOWN at 320099, and 320033 through 320098 are not assigned. It is not the
     * same code as ERROR_MP_GET_PORT_FAIL (320101), despite the shared word in their names, so
     * each needs its own comparison.
     */
    public static final int ERROR_MP_INVALID_PORT = 320032;

    /**
     * 未知错误
     */
    public static final int ERROR_MP_FAIL_UNKNOWN = 320099;

    /**
     * 未初始化
     */
    public static final int ERROR_MP_NOINIT = 320100;

    /**
     * 获取回放句柄失败
     */
    public static final int ERROR_MP_GET_PORT_FAIL = 320101;

    /**
     * 设置文件结束回调函数失败
     */
    public static final int ERROR_MP_SET_FILEENDCB_FAIL = 320102;

    /**
     * DVR错误码
     */

    /**
     * 没有错误
     */
    public static final int ERROR_DVR_NO_ERROR = 330000;

    /**
     * 用户名密码错误
     */
    public static final int ERROR_DVR_PASSWORD_ERROR = 330001;

    /**
     * 没有权限
     */
    public static final int ERROR_DVR_NOENOUGHPRI = 330002;

    /**
     * 未初始化
     */
    public static final int ERROR_DVR_NOINIT = 330003;

    /**
     * 通道号错误
     */
    public static final int ERROR_DVR_CHANNEL_ERROR = 330004;

    /**
     * 连接到DVR的客户端个数超过最大
     */
    public static final int ERROR_DVR_OVER_MAXLINK = 330005;

    /**
     * 版本不匹配
     */
    public static final int ERROR_DVR_VERSIONNOMATCH = 330006;

    /**
     * 连接服务器失败
     */
    public static final int ERROR_DVR_NETWORK_FAIL_CONNECT = 330007;

    /**
     * 向服务器发送失败
     */
    public static final int ERROR_DVR_NETWORK_SEND_ERROR = 330008;

    /**
     * 从服务器接收数据失败
     */
    public static final int ERROR_DVR_NETWORK_RECV_ERROR = 330009;

    /**
     * 从服务器接收数据超时
     */
    public static final int ERROR_DVR_NETWORK_RECV_TIMEOUT = 330010;

    /**
     * 传送的数据有误
     */
    public static final int ERROR_DVR_NETWORK_ERRORDATA = 330011;

    /**
     * 调用次序错误
     */
    public static final int ERROR_DVR_ORDER_ERROR = 330012;

    /**
     * 无此权限
     */
    public static final int ERROR_DVR_OPERNOPERMIT = 330013;

    /**
     * DVR命令执行超时
     */
    public static final int ERROR_DVR_COMMANDTIMEOUT = 330014;

    /**
     * 串口号错误
     */
    public static final int ERROR_DVR_ERRORSERIALPORT = 330015;

    /**
     * 报警端口错误
     */
    public static final int ERROR_DVR_ERRORALARMPORT = 330016;

    /**
     * 参数错误
     */
    public static final int ERROR_DVR_PARAMETER_ERROR = 330017;

    /**
     * 服务器通道处于错误状态
     */
    public static final int ERROR_DVR_CHAN_EXCEPTION = 330018;

    /**
     * 没有硬盘
     */
    public static final int ERROR_DVR_NODISK = 330019;

    /**
     * 硬盘号错误
     */
    public static final int ERROR_DVR_ERRORDISKNUM = 330020;

    /**
     * 服务器硬盘满
     */
    public static final int ERROR_DVR_DISK_FULL = 330021;

    /**
     * 服务器硬盘出错
     */
    public static final int ERROR_DVR_DISK_ERROR = 330022;

    /**
     * 服务器不支持
     */
    public static final int ERROR_DVR_NOSUPPORT = 330023;

    /**
     * 服务器忙
     */
    public static final int ERROR_DVR_BUSY = 330024;

    /**
     * 服务器修改不成功
     */
    public static final int ERROR_DVR_MODIFY_FAIL = 330025;

    /**
     * 密码输入格式不正确
     */
    public static final int ERROR_DVR_PASSWORD_FORMAT_ERROR = 330026;

    /**
     * 硬盘正在格式化，不能启动操作
     */
    public static final int ERROR_DVR_DISK_FORMATING = 330027;

    /**
     * DVR资源不足
     */
    public static final int ERROR_DVR_DVRNORESOURCE = 330028;

    /**
     * DVR操作失败
     */
    public static final int ERROR_DVR_DVROPRATEFAILED = 330029;

    /**
     * 打开PC声音出错
     */
    public static final int ERROR_DVR_OPENHOSTSOUND_FAIL = 330030;

    /**
     * 服务器语音对讲被占用
     */
    public static final int ERROR_DVR_DVRVOICEOPENED = 330031;

    /**
     * 时间输入不对
     */
    public static final int ERROR_DVR_TIMEINPUTERROR = 330032;

    /**
     * 回放时服务器没有指定的文件
     */
    public static final int ERROR_DVR_NOSPECFILE = 330033;

    /**
     * 创建文件出错
     */
    public static final int ERROR_DVR_CREATEFILE_ERROR = 330034;

    /**
     * 打开文件出错
     */
    public static final int ERROR_DVR_FILEOPENFAIL = 330035;

    /**
     * 上次的操作还没有完成
     */
    public static final int ERROR_DVR_OPERNOTFINISH = 330036;

    /**
     * 获取当前播放的时间出错
     */
    public static final int ERROR_DVR_GETPLAYTIMEFAIL = 330037;

    /**
     * 播放出错
     */
    public static final int ERROR_DVR_PLAYFAIL = 330038;

    /**
     * 文件格式不对
     */
    public static final int ERROR_DVR_FILEFORMAT_ERROR = 330039;

    /**
     * 路径错误
     */
    public static final int ERROR_DVR_DIR_ERROR = 330040;

    /**
     * 资源分配错误
     */
    public static final int ERROR_DVR_ALLOC_RESOURCE_ERROR = 330041;

    /**
     * 声卡模式错误
     */
    public static final int ERROR_DVR_AUDIO_MODE_ERROR = 330042;

    /**
     * This follows ERROR_DVR_AUDIO_MODE_ERROR (330042) in the DVR run, which steps by one from
     * 330000 to 330099. Buffer-related codes in other families have separate values:
     * ERROR_MP_BUF_OVER is 320011, ERROR_DVR_PLAYM4_BUF_OVER is 330511, ERROR_ANALYZE_DATA_OVERBUF
     * is 370001 and ERROR_CAS_BUF_OVER is 380227. A single buffer check across families must name
     * each value.
     */
    public static final int ERROR_DVR_NOENOUGH_BUF = 330043;

    /**
     * This is the DVR family's socket-creation code. The CAS family declares its own,
     * ERROR_CAS_CREATE_SOCKET, at 380208, so the same kind of failure reported by the two layers
     * arrives as two different ints. Together with the next constant it forms the pair 330044 and
     * 330045, which sits directly before ERROR_DVR_MAX_NUM (330046).
     */
    public static final int ERROR_DVR_CREATESOCKET_ERROR = 330044;

    /**
     * The DVR codes whose names mention sockets are 330044, 330045, 330072, 330073 and 330075, and
     * they are not contiguous. A range test from 330044 to 330045 catches only the first two.
     * Covering all five needs either separate comparisons or a set, because a range from 330044 to
     * 330075 would also take in about thirty unrelated DVR codes.
     */
    public static final int ERROR_DVR_SETSOCKET_ERROR = 330045;

    /**
     * 个数达到最大(已经安装的最多)
     */
    public static final int ERROR_DVR_MAX_NUM = 330046;

    /**
     * 用户不存在
     */
    public static final int ERROR_DVR_USERNOTEXIST = 330047;

    /**
     * 写FLASH出错
     */
    public static final int ERROR_DVR_WRITEFLASHERROR = 330048;

    /**
     * DVR升级失败
     */
    public static final int ERROR_DVR_UPGRADEFAIL = 330049;

    /**
     * 解码卡已经初始化过
     */
    public static final int ERROR_DVR_CARDHAVEINIT = 330050;

    /**
     * This lies between ERROR_DVR_CARDHAVEINIT (330050) and ERROR_DVR_MAX_USERNUM (330052). It is
     * not ERROR_DVR_PLAYFAIL (330038), despite the similar name, so code that checks one of them
     * does not match the other. Playback codes elsewhere are in their own ranges as well, such as
     * the ERROR_PB_ run from 310001 to 310012.
     */
    public static final int ERROR_DVR_PLAYERFAILED = 330051;

    /**
     * DVR端注册最多用户个数超并发注册个数
     */
    public static final int ERROR_DVR_MAX_USERNUM = 330052;

    /**
     * This is offset 53 from ERROR_DVR_NO_ERROR (330000). It begins a short stretch of DVR codes
     * whose names speak of local addresses and matching: 330053, then ERROR_DVR_NOENCODEING at
     * 330054, then the pair 330055 and 330056 just below. Because ERROR_DVR_NOENCODEING breaks the
     * stretch, a range test over 330053 to 330056 also takes in that code.
     */
    public static final int ERROR_DVR_GETLOCALIPANDMACFAIL = 330053;

    /**
     * DVR不支持该功能
     */
    public static final int ERROR_DVR_NOENCODEING = 330054;

    /**
     * This pairs with ERROR_DVR_MACMISMATCH on the next number, so the range 330055 to 330056
     * holds exactly these two mismatch codes. They directly follow ERROR_DVR_NOENCODEING (330054).
     * The web family's device codes, such as ERROR_WEB_DIVICE_NOT_ONLINE at 20007, are far outside
     * this range, so the two families never overlap.
     */
    public static final int ERROR_DVR_IPMISMATCH = 330055;

    /**
     * This is the second of the mismatch pair 330055 and 330056. A test of 330055 <= code <=
     * 330056 selects exactly these two constants, and a third mismatch code could not extend that
     * range without moving ERROR_DVR_UPGRADELANGMISMATCH, which already holds 330057. Keeping
     * related codes adjacent matters only to callers that test ranges rather than single values.
     */
    public static final int ERROR_DVR_MACMISMATCH = 330056;

    /**
     * Several codes in this class carry a language mismatch in their names and are all distinct
     * ints: this one at 330057, ERROR_DVR_LANGUAGE_ERROR at 330081,
     * ERROR_CAS_UPGRADE_PU_UPGRAD_LANGUAGE_DISMATCH at 380104 and the hex upgrade code 0x312A4.
     * Each is tested on its own. Changing one does not affect the others.
     */
    public static final int ERROR_DVR_UPGRADELANGMISMATCH = 330057;

    /**
     * The DVR family has several codes for reaching a maximum, all with separate values:
     * ERROR_DVR_MAX_NUM at 330046, ERROR_DVR_MAX_USERNUM at 330052, this one at 330058,
     * ERROR_DVR_IPC_COUNT_OVERFLOW at 330086 and ERROR_DVR_MAX_ADD_NUM at 330087. A handler meant
     * for any limit being reached must list each value it wants.
     */
    public static final int ERROR_DVR_MAX_PLAYERPORT = 330058;

    /**
     * This opens the pair 330059 and 330060, whose names both end in BACKUP.
     * ERROR_DVR_BACKUP_COPYING is declared at 330090, thirty values away. So a range test over
     * 330059 to 330060 catches only this pair, not that third backup code.
     */
    public static final int ERROR_DVR_NOSPACEBACKUP = 330059;

    /**
     * This is the second of the backup pair. The next value, 330061, begins the three picture
     * codes, so inserting another backup code next to this one would mean renumbering. Because
     * callers inline these numbers, renumbering takes effect only after every user of the constant
     * has been recompiled.
     */
    public static final int ERROR_DVR_NODEVICEBACKUP = 330060;

    /**
     * This begins three consecutive picture codes, 330061 to 330063. The test 330061 <= code <=
     * 330063 selects exactly this trio, because no other constant in this class falls in that
     * interval. The trio sits between ERROR_DVR_NODEVICEBACKUP (330060) and the SDK loading codes
     * that start at 330064.
     */
    public static final int ERROR_DVR_PICTURE_BITS_ERROR = 330061;

    /**
     * This is the middle of the picture trio, at offset 62 from ERROR_DVR_NO_ERROR. Its neighbours
     * on either side are also picture codes, so it needs no special handling in a range test over
     * the trio. It only matters when a caller wants to tell the three picture conditions apart.
     */
    public static final int ERROR_DVR_PICTURE_DIMENSION_ERROR = 330062;

    /**
     * This closes the picture trio at 330063; the name's spelling is part of the public identifier
     * as written. Renaming a constant breaks callers at compile time. Changing its value does not,
     * because already compiled callers keep the old inlined number until they are rebuilt.
     */
    public static final int ERROR_DVR_PICTURE_SIZ_ERROR = 330063;

    /**
     * This starts five consecutive SDK-related DVR codes, 330064 to 330068. They come as two
     * pairs, one per SDK name, with a loading-failure code first and a PROC code on the next
     * number: 330064 and 330065, then 330066 and 330067. ERROR_DVR_DSSDK_ERROR at 330068 closes
     * the run.
     */
    public static final int ERROR_DVR_LOADPLAYERSDKFAILED = 330064;

    /**
     * This is the PROC code paired with ERROR_DVR_LOADPLAYERSDKFAILED, one above it at 330065.
     * Callers that handle both loading outcomes for the player SDK can test the range 330064 to
     * 330065. The same layout repeats for the DSSDK pair just after.
     */
    public static final int ERROR_DVR_LOADPLAYERSDKPROC_ERROR = 330065;

    /**
     * This opens the DSSDK pair at 330066, mirroring the player SDK pair two values below: failed
     * at 330066, PROC at 330067. Other SDK-named DVR codes are further on,
     * ERROR_DVR_RTSP_SDK_ERROR at 330084 and ERROR_DVR_CONVERT_SDK_ERROR at 330085, and are not in
     * this range.
     */
    public static final int ERROR_DVR_LOADDSSDKFAILED = 330066;

    /**
     * This is the PROC half of the DSSDK pair, 330066 + 1. It sits right before
     * ERROR_DVR_DSSDK_ERROR at 330068, so the test 330066 <= code <= 330068 selects every constant
     * here whose name contains DSSDK.
     */
    public static final int ERROR_DVR_LOADDSSDKPROC_ERROR = 330067;

    /**
     * This closes the SDK run at 330068. The next value, ERROR_DVR_VOICEMONOPOLIZE at 330069, is
     * unrelated. So a range test over 330064 to 330068 covers exactly the five SDK loading codes,
     * with nothing else in it.
     */
    public static final int ERROR_DVR_DSSDK_ERROR = 330068;

    /**
     * 声音设备与一个独占式语音对讲互斥使用
     */
    public static final int ERROR_DVR_VOICEMONOPOLIZE = 330069;

    /**
     * 加入组播失败错误
     */
    public static final int ERROR_DVR_JOINMULTICASTFAILED = 330070;

    /**
     * This directory code is separate from ERROR_DVR_DIR_ERROR (330040) and
     * ERROR_DVR_CREATEFILE_ERROR (330034), though all three concern the file system. It directly
     * precedes the socket pair 330072 and 330073, so its neighbours do not share its subject.
     */
    public static final int ERROR_DVR_CREATEDIR_ERROR = 330071;

    /**
     * This and ERROR_DVR_SOCKETCLOSE_ERROR form the pair 330072 and 330073.
     * ERROR_DVR_USERID_ISUSING at 330074 separates them from ERROR_DVR_SOCKETLISTEN_ERROR at
     * 330075. So a range test over 330072 to 330075 also takes in the user ID code.
     */
    public static final int ERROR_DVR_BINDSOCKET_ERROR = 330072;

    /**
     * This is the last of the socket pair at 330073. It is separate from the earlier DVR socket
     * codes at 330044 and 330045. It is also separate from the CAS family's socket codes, for
     * example ERROR_CAS_INIT_SOCKET at 380207 and ERROR_CAS_STREAM_SOCKET_ERROR at 381101.
     */
    public static final int ERROR_DVR_SOCKETCLOSE_ERROR = 330073;

    /**
     * 该用户ID正在使用
     */
    public static final int ERROR_DVR_USERID_ISUSING = 330074;

    /**
     * SOCKET监听错误
     */
    public static final int ERROR_DVR_SOCKETLISTEN_ERROR = 330075;

    /**
     * This lies between ERROR_DVR_SOCKETLISTEN_ERROR (330075) and ERROR_DVR_WRITEFILE_FAILED
     * (330077), at offset 76 from ERROR_DVR_NO_ERROR. The class gives it no grouping beyond its
     * number. Other families declare their own catch-all codes, such as ERROR_MP_FAIL_UNKNOWN at
     * 320099 and ERROR_CAS_UNKNOW at 389999.
     */
    public static final int ERROR_DVR_PROGRAM_EXCEPTION = 330076;

    /**
     * 回放文件写入失败
     */
    public static final int ERROR_DVR_WRITEFILE_FAILED = 330077;

    /**
     * 硬盘为只读，不能格式化
     */
    public static final int ERROR_DVR_FORMAT_READONLY = 330078;

    /**
     * 用户名重复
     */
    public static final int ERROR_DVR_WITHSAMEUSERNAME = 330079;

    /**
     * 设备型号不匹配（升级），一般是接收错误数据导致
     */
    public static final int ERROR_DVR_DEVICETYPE_ERROR = 330080;

    /**
     * 语言不匹配（升级）
     */
    public static final int ERROR_DVR_LANGUAGE_ERROR = 330081;

    /**
     * 参数版本不匹配造成数据解析错误
     */
    public static final int ERROR_DVR_PARAVERSION_ERROR = 330082;

    /**
     * IP通道不在线
     */
    public static final int ERROR_DVR_IPCHAN_NOTALIVE = 330083;

    /**
     * RTSP SDK 与解码库错误
     */
    public static final int ERROR_DVR_RTSP_SDK_ERROR = 330084;

    /**
     * SDK 加载转码库错误
     */
    public static final int ERROR_DVR_CONVERT_SDK_ERROR = 330085;

    /**
     * 添加IPC数量已最大
     */
    public static final int ERROR_DVR_IPC_COUNT_OVERFLOW = 330086;

    /**
     * 添加IPC数量已最大
     */
    public static final int ERROR_DVR_MAX_ADD_NUM = 330087;

    /**
     * 无效的参数模式
     */
    public static final int ERROR_DVR_PARAMMODE_ERROR = 330088;

    /**
     * 码分离卡不在线
     */
    public static final int ERROR_DVR_CODESPITTER_OFFLINE = 330089;

    /**
     * 高清码流数据正在备份状态中
     */
    public static final int ERROR_DVR_BACKUP_COPYING = 330090;

    /**
     * 通道不支持命令
     */
    public static final int ERROR_DVR_CHAN_NOTSUPPORT = 330091;

    /**
     * 无效的标定线
     */
    public static final int ERROR_DVR_CALLINEINVALID = 330092;

    /**
     * 标定线冲突
     */
    public static final int ERROR_DVR_CALCANCELCONFLICT = 330093;

    /**
     * 无效的标定区域
     */
    public static final int ERROR_DVR_CALPOINTOUTRANGE = 330094;

    /**
     * 无效的过滤区域
     */
    public static final int ERROR_DVR_FILTERRECTINVALID = 330095;

    /**
     * DDNS设备离线
     */
    public static final int ERROR_DVR_DDNS_DEVOFFLINE = 330096;

    /**
     * DDNS内部错误
     */
    public static final int ERROR_DVR_DDNS_INTER_ERROR = 330097;

    /**
     * 不支持该操作系统
     */
    public static final int ERROR_DVR_FUNCTION_NOT_SUPPORT_OS = 330098;

    /**
     * 解码通道重复绑定
     */
    public static final int ERROR_DVR_DEC_CHAN_REBIND = 330099;

    /**
     * 别名重复使用
     */
    public static final int ERROR_DVR_ALIAS_DUPLICATE = 330150;

    /**
     * 向服务器发送失败(控制型接口错误)
     */
    public static final int ERROR_DVR_SEND_ERROR = 330102;

    /**
     * 没有权限
     */
    public static final int ERROR_DVR_RTSP_ERROR_NOENOUGHPRI = 330401;

    /**
     * 资源分配错误
     */
    public static final int ERROR_DVR_RTSP_ERROR_ALLOC_RESOURCE = 330402;

    /**
     * 参数错误
     */
    public static final int ERROR_DVR_RTSP_ERROR_PARAMETER = 330403;

    /**
     * 缺少URL命令
     */
    public static final int ERROR_DVR_RTSP_ERROR_NO_URL = 330404;

    /**
     * 线程强制退出
     */
    public static final int ERROR_DVR_RTSP_ERROR_FORCE_STOP = 330406;

    /**
     * 分配RTP端口失败
     */
    public static final int ERROR_DVR_RTSP_GETPORTFAILED = 330407;

    /**
     * 设备处于隐私状态(保密状态)
     */
    public static final int ERROR_DVR_RTSP_PRIVACY_STATUS = 330409;

    /**
     * 发DESCRIBE信令错误
     */
    public static final int ERROR_DVR_RTSP_DESCRIBERROR = 330410;

    /**
     * 发DESCRIBE信令超时
     */
    public static final int ERROR_DVR_RTSP_DESCRIBESENDTIMEOUT = 330411;

    /**
     * 发DESCRIBE信令出错
     */
    public static final int ERROR_DVR_RTSP_DESCRIBESENDERROR = 330412;

    /**
     * 接收DESCRIBE超时
     */
    public static final int ERROR_DVR_RTSP_DESCRIBERECVTIMEOUT = 330413;

    /**
     * 接收DESCRIBE数据丢失
     */
    public static final int ERROR_DVR_RTSP_DESCRIBERECVDATALOST = 330414;

    /**
     * 接收DESCRIBE出错
     */
    public static final int ERROR_DVR_RTSP_DESCRIBERECVERROR = 330415;

    /**
     * RTSP服务器返回错误
     */
    public static final int ERROR_DVR_RTSP_DESCRIBESERVERERR = 330416;

    /**
     * 发SETUP信令错误
     */
    public static final int ERROR_DVR_RTSP_SETUPERROR = 330420;

    /**
     * 发SETUP信令超时
     */
    public static final int ERROR_DVR_RTSP_SETUPSENDTIMEOUT = 330421;

    /**
     * 发SETUP信令出错
     */
    public static final int ERROR_DVR_RTSP_SETUPSENDERROR = 330422;

    /**
     * 接收SETUP响应超时
     */
    public static final int ERROR_DVR_RTSP_SETUPRECVTIMEOUT = 330423;

    /**
     * 接收SETUP响应数据丢失
     */
    public static final int ERROR_DVR_RTSP_SETUPRECVDATALOST = 330424;

    /**
     * 接收SETUP响应数据出错
     */
    public static final int ERROR_DVR_RTSP_SETUPRECVERROR = 330425;

    /**
     * 超出最大通道号
     */
    public static final int ERROR_DVR_RTSP_OVER_MAX_CHAN = 330426;

    /**
     * 发PLAY信令错误
     */
    public static final int ERROR_DVR_RTSP_PLAYERROR = 330430;

    /**
     * 发PLAY信令超时
     */
    public static final int ERROR_DVR_RTSP_PLAYSENDTIMEOUT = 330431;

    /**
     * 发PLAY信令出错
     */
    public static final int ERROR_DVR_RTSP_PLAYSENDERROR = 330432;

    /**
     * 接收PLAY响应超时
     */
    public static final int ERROR_DVR_RTSP_PLAYRECVTIMEOUT = 330433;

    /**
     * 接收PLAY响应数据丢失
     */
    public static final int ERROR_DVR_RTSP_PLAYRECVDATALOST = 330434;

    /**
     * 接收PLAY响应数据出错
     */
    public static final int ERROR_DVR_RTSP_PLAYRECVERROR = 330435;

    /**
     * RTSP服务器返回错误
     */
    public static final int ERROR_DVR_RTSP_PLAYSERVERERR = 330436;

    /**
     * 发TEARDOWN信令错误
     */
    public static final int ERROR_DVR_RTSP_TEARDOWNERROR = 330440;

    /**
     * 发TEARDOWN信令超时
     */
    public static final int ERROR_DVR_RTSP_TEARDOWNSENDTIMEOUT = 330441;

    /**
     * 发TEARDOWN信令出错
     */
    public static final int ERROR_DVR_RTSP_TEARDOWNSENDERROR = 330442;

    /**
     * 接收TEARDOWN响应超时
     */
    public static final int ERROR_DVR_RTSP_TEARDOWNRECVTIMEOUT = 330443;

    /**
     * 接收TEARDOWN响应数据丢失
     */
    public static final int ERROR_DVR_RTSP_TEARDOWNRECVDATALOST = 330444;

    /**
     * 接收TEARDOWN响应数据出错
     */
    public static final int ERROR_DVR_RTSP_TEARDOWNRECVERROR = 330445;

    /**
     * RTSP服务器返回错误
     */
    public static final int ERROR_DVR_RTSP_TEARDOWNSERVERERR = 330446;

    /**
     * 没有错误
     */
    public static final int ERROR_DVR_PLAYM4_NOERROR = 330500;

    /**
     * 一个Player能访问的通道号参数溢出
     */
    public static final int ERROR_DVR_PLAYM4_PARA_OVER = 330501;

    /**
     * 函数调用顺序有误
     */
    public static final int ERROR_DVR_PLAYM4_ORDER_ERROR = 330502;

    /**
     * 多媒体时钟设置失败
     */
    public static final int ERROR_DVR_PLAYM4_TIMER_ERROR = 330503;

    /**
     * 视频解码失败
     */
    public static final int ERROR_DVR_PLAYM4_DEC_VIDEO_ERROR = 330504;

    /**
     * This PLAYM4 code is the MP code plus 10500: ERROR_MP_DEC_AUDIO_ERROR is 320005, and 320005 +
     * 10500 = 330505. It follows ERROR_DVR_PLAYM4_DEC_VIDEO_ERROR (330504), just as the MP audio
     * code follows the MP video code at 320004. The PLAYM4 offset from 330500 matches the MP
     * offset from 320000.
     */
    public static final int ERROR_DVR_PLAYM4_DEC_AUDIO_ERROR = 330505;

    /**
     * This PLAYM4 code mirrors ERROR_MP_ALLOC_MEMORY_ERROR (320006 + 10500 = 330506). Memory
     * allocation failures from other layers have their own values: ERROR_PB_MALLOC_BUFFER_FAILE is
     * 310007, ERROR_RTSP_MALLOC_FAIL is 340003 and ERROR_ANALYZE_DATA_ALLOC_MEMORY is 370004. A
     * catch-all memory check has to list each value.
     */
    public static final int ERROR_DVR_PLAYM4_ALLOC_MEMORY_ERROR = 330506;

    /**
     * 打开文件出错
     */
    public static final int ERROR_DVR_PLAYM4_OPEN_FILE_ERROR = 330507;

    /**
     * 创建对象失败
     */
    public static final int ERROR_DVR_PLAYM4_CREATE_OBJ_ERROR = 330508;

    /**
     * This is offset 9 above ERROR_DVR_PLAYM4_NOERROR (330500); the DDRAW in the name is kept as
     * written. It has no MP counterpart: 330509 - 10500 = 320009, and no constant in this class
     * holds 320009 or 320010. So the offsets of MP and PLAYM4 line up again only from 330511 and
     * 320011.
     */
    public static final int ERROR_DVR_PLAYM4_CREATE_DDRAW_ERROR = 330509;

    /**
     * 创建图形显示对象出错
     */
    public static final int ERROR_DVR_PLAYM4_CREATE_OFFSCREEN_ERROR = 330510;

    /**
     * 缓冲区满
     */
    public static final int ERROR_DVR_PLAYM4_BUF_OVER = 330511;

    /**
     * 声卡模式有误或者weave sound不能创建
     */
    public static final int ERROR_DVR_PLAYM4_CREATE_SOUND_ERROR = 330512;

    /**
     * 操作声卡出错
     */
    public static final int ERROR_DVR_PLAYM4_SET_VOLUME_ERROR = 330513;

    /**
     * 只支持文件回放
     */
    public static final int ERROR_DVR_PLAYM4_SUPPORT_FILE_ONLY = 330514;

    /**
     * 只支持流播放
     */
    public static final int ERROR_DVR_PLAYM4_SUPPORT_STREAM_ONLY = 330515;

    /**
     * 系统不支持硬解码
     */
    public static final int ERROR_DVR_PLAYM4_SYS_NOT_SUPPORT = 330516;

    /**
     * 没有帧头
     */
    public static final int ERROR_DVR_PLAYM4_FILEHEADER_UNKNOWN = 330517;

    /**
     * 版本不匹配
     */
    public static final int ERROR_DVR_PLAYM4_VERSION_INCORRECT = 330518;

    /**
     * 初始化音视频解码库失败
     */
    public static final int ERROR_DVR_PLAYM4_INIT_DECODER_ERROR = 330519;

    /**
     * 检测音视频文件时错误
     */
    public static final int ERROR_DVR_PLAYM4_CHECK_FILE_ERROR = 330520;

    /**
     * 多媒体时钟设置失败
     */
    public static final int ERROR_DVR_PLAYM4_INIT_TIMER_ERROR = 330521;

    /**
     * This PLAYM4 code mirrors ERROR_MP_BLT_ERROR: 330522 - 10500 = 320022. Both sit at offset 22
     * from their family's no-error value, 330500 and 320000. That is what lets code convert by a
     * fixed shift of 10500 for names both families share.
     */
    public static final int ERROR_DVR_PLAYM4_BLT_ERROR = 330522;

    /**
     * This PLAYM4 code has no MP counterpart, since 330523 - 10500 = 320023 and no constant in
     * this class holds that value. A conversion that adds or subtracts 10500 between the two
     * families therefore produces a number with no named constant for this code.
     */
    public static final int ERROR_DVR_PLAYM4_UPDATE_ERROR = 330523;

    /**
     * This PLAYM4 code mirrors ERROR_MP_OPEN_FILE_ERROR_MULTI: 330524 - 10500 = 320024. It is also
     * distinct from ERROR_DVR_PLAYM4_OPEN_FILE_ERROR (330507) and the documented video variant at
     * 330525. Together they make three PLAYM4 open-file codes that a grouped check must name one
     * by one.
     */
    public static final int ERROR_DVR_PLAYM4_OPEN_FILE_ERROR_MULTI = 330524;

    /**
     * 打开视频流接口出错
     */
    public static final int ERROR_DVR_PLAYM4_OPEN_FILE_ERROR_VIDEO = 330525;

    /**
     * JPEG压缩错误
     */
    public static final int ERROR_DVR_PLAYM4_JPEG_COMPRESS_ERROR = 330526;

    /**
     * 不支持这种颜色格式
     */
    public static final int ERROR_DVR_PLAYM4_EXTRACT_NOT_SUPPORT = 330527;

    /**
     * This is the highest PLAYM4 value, 330528, mirroring ERROR_MP_EXTRACT_DATA_ERROR (320028).
     * The next declared value is ERROR_DVR_INPUTPARAM_ERROR at 331001, so a test of 330500 <= code
     * <= 330528 selects exactly the PLAYM4 codes. Any new PLAYM4 code placed above 330528 would
     * fall outside that range.
     */
    public static final int ERROR_DVR_PLAYM4_EXTRACT_DATA_ERROR = 330528;

    /**
     * 输入参数错误
     */
    public static final int ERROR_DVR_INPUTPARAM_ERROR = 331001;

    /**
     * 没有错误
     */
    public static final int ERROR_NET_SDK_CONNECT_STATUS_NO_ERROR = 332000;

    /**
     * 用户名或密码错误。
     */
    public static final int ERROR_NET_SDK_CONNECT_STATUS_USER_OR_PASSWORD_ERROR = 332001;

    /**
     * 设备已连接，连接的路由器断开
     */
    public static final int ERROR_NET_SDK_CONNECT_STATUS_NO_ROUTER = 332002;

    /**
     * 未知错误
     */
    public static final int ERROR_NET_SDK_CONNECT_STATUS_UNKNOW_ERROR = 332003;

    /**
     * 连接超时
     */
    public static final int ERROR_NET_SDK_CONNECT_STATUS_TIME_OUT = 332004;

    /**
     * RTSP错误代码
     */

    /**
     * 没有错误
     */
    public static final int ERROR_RTSP_NO_ERROR = 340000;

    /**
     * HPR库初始化失败
     */
    public static final int ERROR_RTSP_HPRINIT_FAIL = 340001;

    /**
     * 未初始化
     */
    public static final int ERROR_RTSP_NOINIT = 340002;

    /**
     * 申请内存失败
     */
    public static final int ERROR_RTSP_MALLOC_FAIL = 340003;

    /**
     * 句柄或对象无效
     */
    public static final int ERROR_RTSP_OBJECTINVLID_ERROR = 340004;

    /**
     * 超过最大连接数
     */
    public static final int ERROR_RTSP_OVER_MAXLINK = 340005;

    /**
     * 参数错误
     */
    public static final int ERROR_RTSP_PARAMETER_ERROR = 340006;

    /**
     * 协议不支持
     */
    public static final int ERROR_RTSP_PROTOCOL_NOTSUPPORT = 340010;

    /**
     * 对应的应用未初始化
     */
    public static final int ERROR_RTSP_ENGINEER_NOINIT = 340011;

    /**
     * 对应的应用未开始播放
     */
    public static final int ERROR_RTSP_ENGINEER_NOPLAYING = 340012;

    /**
     * URL字符串格式错误
     */
    public static final int ERROR_RTSP_RTSPURL_ERROR = 340013;

    /**
     * 分析RTSP URL错误
     */
    public static final int ERROR_RTSP_PARSEURL_FAIL = 340014;

    /**
     * 联接RTSP SERVER失败
     */
    public static final int ERROR_RTSP_CONNECTSERV_FAIL = 340015;

    /**
     * RTSP发DESCRIBE信令失败
     */
    public static final int ERROR_RTSP_DESCRIBE_FAIL = 340016;

    /**
     * RTSP发SETUP信令失败
     */
    public static final int ERROR_RTSP_SETUP_FAIL = 340017;

    /**
     * RTSP发PLAY信令失败
     */
    public static final int ERROR_RTSP_PLAY_FAIL = 340018;

    /**
     * 设置对应的播放参数失败
     */
    public static final int ERROR_RTSP_SET_PLAYPARAM_FAIL = 340019;

    /**
     * 设置对应的SETUP参数失败
     */
    public static final int ERROR_RTSP_SET_SETUPPARAM_FAIL = 340020;

    /**
     * 设置对应的DESCRIBE参数失败
     */
    public static final int ERROR_RTSP_SET_DESCRIBEPARAM_FAIL = 340021;

    /**
     * 设置播放回放参数失败
     */
    public static final int ERROR_RTSP_SET_PLAYBACKPARAM_FAIL = 340022;

    /**
     * 发PLAYBACK信令失败
     */
    public static final int ERROR_RTSP_PLAYBACK_FAIL = 340023;

    /**
     * 已开始播放，不可再SETUP
     */
    public static final int ERROR_RTSP_PLAYING_ERROR = 340024;

    /**
     * 回调函数参数错误
     */
    public static final int ERROR_RTSP_CALLBACK_PARAM_ERROR = 340025;

    /**
     * This is separate from ERROR_RTSP_RTSPURL_ERROR (340013) and ERROR_RTSP_PARSEURL_FAIL
     * (340014), though all three names concern the RTSP URL. They are not adjacent: 340026 sits
     * after ERROR_RTSP_CALLBACK_PARAM_ERROR (340025). So a caller grouping URL problems must list
     * 340013, 340014 and 340026 separately.
     */
    public static final int ERROR_RTSP_PARSERTSPURL_ERROR = 340026;

    /**
     * REDIRECT失败
     */
    public static final int ERROR_RTSP_REDIRECT_FAIL = 340027;

    /**
     * This follows ERROR_RTSP_REDIRECT_FAIL (340027) at 340028. The spelling of the name is part
     * of the identifier and must be used exactly as written in callers. It stays in the low run of
     * the RTSP family, which runs from 340000 to 340029 and skips 340007 through 340009.
     */
    public static final int ERROR_RTSP_STARRTRTPDATATRANS_FAIL = 340028;

    /**
     * This closes the low RTSP run at 340029; the next RTSP value is 340258. From 340401 onward,
     * the RTSP family takes the form 340000 plus a three-digit number. For example,
     * ERROR_RTSP_NOT_FOUND is 340000 + 404 and ERROR_RTSP_INTERNAL_SERVER_ERROR is 340000 + 500.
     * So a server status maps to a code by adding 340000.
     */
    public static final int ERROR_RTSP_CHANAGERATE_FAIL = 340029;

    /**
     * 云视通错误码
     */

    /**
     * 服务器连接异常
     */
    public static final int ERROR_RTSP_CONNECTION_EXCEPTION = 340258;

    /**
     * 服务器异常
     */
    public static final int ERROR_RTSP_SERVER_EXCEPTION = 340401;

    /**
     * 服务器上不存在对应的录像
     */
    public static final int ERROR_RTSP_NO_RECORD = 340402;

    /**
     * 错误码
     */
    public static final int ERROR_RTSP_CODE = 340403;

    /**
     * URL不存在
     */
    public static final int ERROR_RTSP_NOT_FOUND = 340404;

    /**
     * 不支持此请求
     */
    public static final int ERROR_RTSP_METHOD_NOT_ALLOWED = 340405;

    /**
     * Token过期
     */
    public static final int ERROR_RTSP_TOKEN_INVALIDATION = 340406;

    /**
     * 需要代理，现在一般是需要添加信任设备(设备被转让)
     */
    public static final int ERROR_RTSP_PROXY_AUTHENTICATION_REQUIRED = 340407;

    /**
     * 访问服务器超时
     */
    public static final int ERROR_RTSP_REQUEST_TIMEOUT = 340408;

    /**
     * 设备已设置隐私状态
     */
    public static final int ERROR_RTSP_PRIVACY_STATUS = 340409;

    /**
     * 同一设备连接数过多
     */
    public static final int ERROR_RTSP_DEVICE_CONNECTION_LIMIT = 340410;

    /**
     * Token无权限校验
     */
    public static final int ERROR_RTSP_TOKEN_NO_PERMISSION = 340411;

    /**
     * Session不存在
     */
    public static final int ERROR_RTSP_SESSION_NOT_EXIST = 340412;

    /**
     * Token校验失败(Authorization头域组成方式错误)
     */
    public static final int ERROR_RTSP_TOKEN_VERIFY_ERROR = 340413;

    /**
     * RequestURI地址过长(Token过长(有效载荷过大))
     */
    public static final int ERROR_RTSP_REQUEST_URI_TOO_LARGE = 340414;

    /**
     * 设备通道错误
     */
    public static final int ERROR_RTSP_DEVICE_CHANNAL_ERROR = 340415;

    /**
     * 码流不支持
     */
    public static final int ERROR_RTSP_BIT_STREAM_NOT_SUPPORT = 340451;

    /**
     * 服务器连接数过多
     */
    public static final int ERROR_RTSP_SERVER_CONNECTION_LIMIT = 340452;

    /**
     * 设备获取CAS地址错误
     */
    public static final int ERROR_RTSP_DEVICE_CAS_ADDR_ERROR = 340453;

    /**
     * CAS服务器不存在该Session的共享信息
     */
    public static final int ERROR_RTSP_SHARE_TIME_OVER = 340454;

    /**
     * RTSP服务器接收不到完整的RTSP头域
     */
    public static final int ERROR_RTSP_RECEIVE_HEADER_TIME_OVER = 340455;

    /**
     * RTSP头域和资源不符合
     */
    public static final int ERROR_RTSP_HEADER_FIELD_NOT_VALID_FOR_RESOURCE = 340456;

    /**
     * 无效的Range
     */
    public static final int ERROR_RTSP_INVALID_RANGE = 340457;

    /**
     * 参数只读
     */
    public static final int ERROR_RTSP_PARAMETER_IS_READ_ONLY = 340458;

    /**
     * 不允许聚合操作
     */
    public static final int ERROR_RTSP_AGGREGATE_OPERATION_NOT_ALLOWED = 340459;

    /**
     * 只允许聚合操作
     */
    public static final int ERROR_RTSP_ONLY_AGGREGATE_OPERATION_ALLOWED = 340460;

    /**
     * 不支持的传输模式
     */
    public static final int ERROR_RTSP_UNSUPPORTED_TRANSPORT = 340461;

    /**
     * 请求传输中不可达
     */
    public static final int ERROR_RTSP_DESTINATION_UNREACHABLE = 340462;

    /**
     * 服务器返回的RTSP 500 错误
     */
    public static final int ERROR_RTSP_INTERNAL_SERVER_ERROR = 340500;

    /**
     * 服务器不支持此功能
     */
    public static final int ERROR_RTSP_NOT_IMPLEMENTED = 340501;

    /**
     * 服务器接收到无效的响应
     */
    public static final int ERROR_RTSP_BAD_GATEWAY = 340502;

    /**
     * 服务器内部资源不可用(资源不足)
     */
    public static final int ERROR_RTSP_SERVICE_UNAVAILABLE = 340503;

    /**
     * 服务器接收超时
     */
    public static final int ERROR_RTSP_GATEWAY_TIMEOUT = 340504;

    /**
     * 服务器接不支持此RTSP版本
     */
    public static final int ERROR_RTSP_RTSP_VERSION_NOT_SUPPORTED = 340505;

    /**
     * 警告 服务器接不支持此选项
     */
    public static final int ERROR_RTSP_OPTION_NOT_SUPPORTED = 340551;

    /**
     * PPV错误码
     */

    /**
     * 没有错误
     */
    public static final int ERROR_PPV_NO_ERROR = 350000;

    /**
     * 初始化失败
     */
    public static final int ERROR_PPV_INIT_FAIL = 350001;

    /**
     * 未初始化
     */
    public static final int ERROR_PPV_NOINIT = 350002;

    /**
     * 连接设备失败
     */
    public static final int ERROR_PPV_CONNECT_DEVICE_BYACS_FAIL = 350003;

    /**
     * 设备无存储性文件
     */
    public static final int ERROR_PPV_NO_FILE_ERROR = 350004;

    /**
     * 搜索文件失败
     */
    public static final int ERROR_PPV_SEARCH_FILE_FAIL = 350005;

    /**
     * 开启实时预览失败
     */
    public static final int ERROR_PPV_REALPLAY_START_FAIL = 350006;

    /**
     * 获取存储磁盘状态失败
     */
    public static final int ERROR_PPV_GET_DISK_STATUS_FAIL = 350007;

    /**
     * 获取密码等级失败
     */
    public static final int ERROR_PPV_VALIDATE_PWD = 350008;

    /**
     * TTS错误码
     */

    /**
     * 执行消息直接成功
     */
    public static final int ERROR_TTS_MSG_NO_ERROR = 360000;

    /**
     * 等待对端消息超时
     */
    public static final int ERROR_TTS_MSG_REQ_TIMEOUT = 360001;

    /**
     * 处理消息超时
     */
    public static final int ERROR_TTS_MSG_SVR_HANDLE_TIMEOUT = 360002;

    /**
     * 设备连接错误
     */
    public static final int ERROR_TTS_MSG_DEV_CONN_ERROR = 360003;

    /**
     * CAS服务器内部错误
     */
    public static final int ERROR_TTS_MSG_SVR_INTER_ERROR = 360004;

    /**
     * 客户端发送命令时错误
     */
    public static final int ERROR_TTS_MSG_CLN_MSG_ERROR = 360005;

    /**
     * 客户端响应消息时错误
     */
    public static final int ERROR_TTS_MSG_CLN_RECV_ERROR = 360006;

    /**
     * 服务器端主动关闭连接
     */
    public static final int ERROR_TTS_MSG_SVR_CLOSE_CONN = 360007;

    /**
     * 设备已设置隐私状态
     */
    public static final int ERROR_TTS_MSG_DEV_PRIVACY_ON = 360013;

    /**
     * 对讲请求时 创建线程失败
     */
    public static final int ERROR_TTS_CREATE_ERROR = 360101;

    /**
     * 等待对端消息超时
     */
    public static final int ERROR_TTS_WAIT_TIMEOUT = 361001;

    /**
     * 处理消息超时
     */
    public static final int ERROR_TTS_HNADLE_TIMEOUT = 361002;

    /**
     * 设备无法对象连接，或设备不在线
     */
    public static final int ERROR_TTS_DEV_CONN_ERR = 361003;

    /**
     * CAS服务器内部错误
     */
    public static final int ERROR_TTS_TTS_INTERNAL_ERR = 361004;

    /**
     * 错误的消息格式
     */
    public static final int ERROR_TTS_MSG_TYPE_ERR = 361005;

    /**
     * 重定向CAS错误
     */
    public static final int ERROR_TTS_NEED_REDIRECT = 361006;

    /**
     * CAS服务器URL地址错误
     */
    public static final int ERROR_TTS_REQ_URL_WRONG = 361007;

    /**
     * Token过期，或token解析错误
     */
    public static final int ERROR_TTS_CHAECK_TOKEN_FAIL = 361008;

    /**
     * 对讲权限错误
     */
    public static final int ERROR_TTS_OPR_OR_CRT_NO_MATCH = 361009;

    /**
     * 设备正在对讲
     */
    public static final int ERROR_TTS_DEVICE_TAKLING_NOW = 361010;

    /**
     * 向设备发送命令时超时
     */
    public static final int ERROR_TTS_DEV_MSG_TIMEOUT = 361011;

    /**
     * 设备不在线，请检查设备状态
     */
    public static final int ERROR_TTS_DEV_NO_ONLINE = 361012;

    /**
     * 设备已设置隐私状态
     */
    public static final int ERROR_TTS_DEV_PRIVACY_ON = 361013;

    /**
     * 建立TCP失败或创建线程失败,通常不是应用问题，可能是操作系统或手机内存问题
     */
    public static final int ERROR_TTS_CLN_CREATE_THD_FAIL = 361014;

    /**
     * URL地址错误
     */
    public static final int ERROR_TTS_CLN_URL_WRONG = 361015;

    /**
     * 重定向URL地址错误
     */
    public static final int ERROR_TTS_REDIRECT_URL_WRONG = 361016;

    /**
     * 解析视频数据错误码
     */

    /**
     * 没有错误
     */
    public static final int ERROR_ANALYZE_DATA_NO_ERROR = 370000;

    /**
     * 没有对象,自定义错误
     */
    public static final int ERROR_ANALYZE_DATA_NOOBJECT = 369999;

    /**
     * fwrite写视频数据时超过了设定的最大缓冲长度
     */
    public static final int ERROR_ANALYZE_DATA_OVERBUF = 370001;

    /**
     * 参数错误
     */
    public static final int ERROR_ANALYZE_DATA_PARAMETER = 370002;

    /**
     * 函数调用顺序错误
     */
    public static final int ERROR_ANALYZE_DATA_CALL_ORDER = 370003;

    /**
     * 申请内存失败
     */
    public static final int ERROR_ANALYZE_DATA_ALLOC_MEMORY = 370004;

    /**
     * 打开文件失败
     */
    public static final int ERROR_ANALYZE_DATA_OPEN_FILE = 370005;

    /**
     * 解析命令时，一般要使用的内存不够
     */
    public static final int ERROR_ANALYZE_DATA_MEMORY = 370011;

    /**
     * 不支持该操作
     */
    public static final int ERROR_ANALYZE_DATA_SUPPORT = 370012;

    /**
     * 其它错误
     */
    public static final int ERROR_ANALYZE_DATA_UNKNOWN = 370099;

    /**
     * 与前端设备交互的状态码
     */

    /**
     * 操作成功
     */
    public static final int ERROR_CAS_MSG_NO_ERROR = 380000;

    /**
     * 未知错误
     */
    public static final int ERROR_CAS_MSG_UNKNOW_ERROR = 380001;

    /**
     * 参数错误
     */
    public static final int ERROR_CAS_MSG_PARAMS_ERROR = 380002;

    /**
     * 解析失败
     */
    public static final int ERROR_CAS_MSG_PARSE_FAILED = 380003;

    /**
     * 命令未知
     */
    public static final int ERROR_CAS_MSG_COMMAND_UNKNOW = 380006;

    /**
     * 命令已弃用
     */
    public static final int ERROR_CAS_MSG_COMMAND_NO_LONGER_SUPPORTED = 380007;

    /**
     * 命令不适合
     */
    public static final int ERROR_CAS_MSG_COMMAND_NOT_SUITABLE = 380008;

    /**
     * 校验和出错
     */
    public static final int ERROR_CAS_MSG_CHECKSUM_ERROR = 380011;

    /**
     * 版本未知
     */
    public static final int ERROR_CAS_MSG_VERSION_UNKNOW = 380016;

    /**
     * 版本已过时
     */
    public static final int ERROR_CAS_MSG_VERSION_NO_LONGER_SUPPORTED = 380017;

    /**
     * 版本非法
     */
    public static final int ERROR_CAS_MSG_VERSION_FORBIDDEN = 380018;

    /**
     * 序列号不支持民接入
     */
    public static final int ERROR_CAS_MSG_SERIAL_NOT_FOR_CIVIL = 380021;

    /**
     * 序列号禁用
     */
    public static final int ERROR_CAS_MSG_SERIAL_FORBIDDEN = 380022;

    /**
     * 序列号重复
     */
    public static final int ERROR_CAS_MSG_SERIAL_DUPLICATE = 380023;

    /**
     * 序列号在同一秒内冲刷
     */
    public static final int ERROR_CAS_MSG_SERIAL_FLUSHED_IN_A_SECOND = 380024;

    /**
     * 序列号已弃用
     */
    public static final int ERROR_CAS_MSG_SERIAL_NO_LONGER_SUPPORTED = 380025;

    /**
     * 本地服务器繁忙
     */
    public static final int ERROR_CAS_MSG_LOCAL_SERVER_BUSY = 380031;

    /**
     * 本地服务器拒绝连接
     */
    public static final int ERROR_CAS_MSG_LOCAL_SERVER_REFUSED = 380032;

    /**
     * 本地服务器拒绝连接
     */
    public static final int ERROR_CAS_REG_CANNOT_AFFORD_PU = 380033;

    /**
     * 不支持的加密算法
     */
    public static final int ERROR_CAS_REG_CRYPTO_UNMATCHED = 380034;

    /**
     * 无法识别的设备类型
     */
    public static final int ERROR_CAS_MSG_DEV_TYPE_INVAILED = 380036;

    /**
     * 设备类型已弃用
     */
    public static final int ERROR_CAS_MSG_DEV_TYPE_NO_LONGGER_SUPPORTED = 380037;

    /**
     * 前端设备忙
     */
    public static final int ERROR_CAS_MSG_PU_BUSY = 380041;

    /**
     * 前端设备操作失败
     */
    public static final int ERROR_CAS_MSG_OPERATION_FAILED = 380042;

    /**
     * 前端设备无相关加密解密信息
     */
    public static final int ERROR_CAS_PU_NO_CRYPTO_FOUND = 380043;

    /**
     * 前端设备拒绝提供
     */
    public static final int ERROR_CAS_MSG_PU_REFUSED = 380044;

    /**
     * 前端设备资源不足
     */
    public static final int ERROR_CAS_MSG_PU_NO_RESOURCE = 380045;

    /**
     * 设备通道号不存在或无效
     */
    public static final int ERROR_CAS_MSG_PU_CHANNEL_ERROR = 380046;

    /**
     * 设备不支持
     */
    public static final int ERROR_CAS_SYSTEM_COMMAND_PU_COMMAND_UNSUPPORTED = 380047;

    /**
     * 无权限操作
     */
    public static final int ERROR_CAS_SYSTEM_COMMAND_PU_NO_RIGHTS_TO_DO_COMMAND = 380048;

    /**
     * 无Session会话
     */
    public static final int ERROR_CAS_MSG_NO_SESSION_FOUND = 380049;

    /**
     * 预览请求时通道忙
     */
    public static final int ERROR_CAS_PREVIEW_CHANNEL_BUSY = 380051;

    /**
     * 预览请求时客户端忙
     */
    public static final int ERROR_CAS_PREVIEW_CLIENT_BUSY = 380052;

    /**
     * 预览流类型不支持
     */
    public static final int ERROR_CAS_PREVIEW_STREAM_UNSUPPORTED = 380053;

    /**
     * 预览传输方式不支持
     */
    public static final int ERROR_CAS_PREVIEW_TRANSPORT_UNSUPPORTED = 380054;

    /**
     * 预览连接服务器（CAS）失败
     */
    public static final int ERROR_CAS_PREVIEW_CONNECT_SERVER_FAIL = 380055;

    /**
     * 预览请求时查询无线信息失败
     */
    public static final int ERROR_CAS_PREVIEW_QUERY_WLAN_INFO_FAIL = 380056;

    /**
     * 录像查询设备时查询开始时间错误
     */
    public static final int ERROR_CAS_RECORD_SEARCH_START_TIME_ERROR = 380061;

    /**
     * 录像查询设备时查询停止时间错误
     */
    public static final int ERROR_CAS_RECORD_SEARCH_STOP_TIME_ERROR = 380062;

    /**
     * 录像查询设备时查询失败
     */
    public static final int ERROR_CAS_RECORD_SEARCH_FAIL = 380063;

    /**
     * 回放时回放类型不支持
     */
    public static final int ERROR_CAS_PLAYBACK_TYPE_UNSUPPORTED = 380066;

    /**
     * 回放时没有找到相关录像文件
     */
    public static final int ERROR_CAS_PLAYBACK_NO_FILE_MATCHED = 380067;

    /**
     * 回放时开始时间错误
     */
    public static final int ERROR_CAS_PLAYBACK_START_TIME_ERROR = 380068;

    /**
     * 回放时停止时间错误
     */
    public static final int ERROR_CAS_PLAYBACK_STOP_TIME_ERROR = 380069;

    /**
     * 历史回看时回放文件为空
     */
    public static final int ERROR_CAS_PLAYBACK_NO_FILE_FOUND = 380070;

    /**
     * 历史回看时连接服务器（CAS）失败
     */
    public static final int ERROR_CAS_PLAYBACK_CONNECT_SERVER_FAIL = 380071;

    /**
     * 对讲时编码格式不支持
     */
    public static final int ERROR_CAS_TALK_ENCODE_TYPE_UNSUPPORTED = 380076;

    /**
     * 对讲时通道忙
     */
    public static final int ERROR_CAS_TALK_CHANNEL_BUSY = 380077;

    /**
     * 对讲时客户端忙
     */
    public static final int ERROR_CAS_TALK_CLIENT_BUSY = 380078;

    /**
     * 对讲不支持
     */
    public static final int ERROR_CAS_TALK_UNSUPPORTED = 380079;

    /**
     * 通道号无效
     */
    public static final int ERROR_CAS_TALK_CHANNO_ERROR = 380080;

    /**
     * 对讲连接服务器（CAS）失败
     */
    public static final int ERROR_CAS_TALK_CONNECT_SERVER_FAILED = 380081;

    /**
     * 对讲连接服务器（CAS）被拒绝
     */
    public static final int ERROR_CAS_TALK_CONNECT_REFUSED = 380082;

    /**
     * 对讲连接服务器（CAS）到达上限
     */
    public static final int ERROR_CAS_TALK_CONNECT_CAPACITY_LIMITED = 380083;

    /**
     * 格式化没有存储卡
     */
    public static final int ERROR_CAS_FORMAT_NO_LOCAL_STORAGE = 380086;

    /**
     * 正在格式化
     */
    public static final int ERROR_CAS_FORMAT_FORMATING = 380087;

    /**
     * 格式化失败
     */
    public static final int ERROR_CAS_FORMAT_FAILED = 380088;

    /**
     * 升级请求被拒绝
     */
    public static final int ERROR_CAS_UPGRADE_PU_REQUEST_REFUSED = 380091;

    /**
     * 未找到匹配版本
     */
    public static final int ERROR_CAS_UPGRADE_PU_REQUEST_VERSION_NOT_FOUND = 380092;

    /**
     * 当前版本低于最低要求版本或者为最新版本，无需升级
     */
    public static final int ERROR_CAS_UPGRADE_PU_REQUEST_UNNEEDED = 380093;

    /**
     * 无在线服务器
     */
    public static final int ERROR_CAS_UPGRADE_PU_REQUEST_NO_SERVER_ONLINE = 380094;

    /**
     * 升级服务器忙
     */
    public static final int ERROR_CAS_UPGRADE_PU_REQUEST_ALL_SERVER_BUSY = 380095;

    /**
     * 设备升级中
     */
    public static final int ERROR_CAS_UPGRADE_PU_UPGRADING = 380101;

    /**
     * 设备升级失败
     */
    public static final int ERROR_CAS_UPGRADE_PU_UPGRAD_FAILED = 380102;

    /**
     * 设备升级写flash失败
     */
    public static final int ERROR_CAS_UPGRADE_PU_UPGRAD_WRITE_FLASH_FAILED = 380103;

    /**
     * 设备语言不匹配
     */
    public static final int ERROR_CAS_UPGRADE_PU_UPGRAD_LANGUAGE_DISMATCH = 380104;

    /**
     * 无用户匹配
     */
    public static final int ERROR_CAS_PU_PASSWORD_UPDATE_NO_USER_MATHCED = 380106;

    /**
     * 原始密码错误
     */
    public static final int ERROR_CAS_PU_PASSWORD_UPDATE_ORIGINAL_PASSWORD_ERROR = 380107;

    /**
     * 新密码解密失败
     */
    public static final int ERROR_CAS_PU_PASSWORD_UPDATE_NEW_PASSWORD_DECRYPTE_FAILED = 380108;

    /**
     * 新密码校验没有通过
     */
    public static final int ERROR_CAS_PU_PASSWORD_UPDATE_NEW_PASSWORD_CHECK_FAILED = 380109;

    /**
     * 写flash失败
     */
    public static final int ERROR_CAS_PU_PASSWORD_UPDATE_WRITE_FLASH_FAILED = 380110;

    /**
     * 其他失败
     */
    public static final int ERROR_CAS_PU_PASSWORD_UPDATE_OTHER_FALIURE = 380111;

    /**
     * 用户密码验证错误
     */
    public static final int ERROR_CAS_PU_PASSWORD_VERIFY_PASSWORD_FAILED = 380116;

    /**
     * EHOME 未找到相关PU错误
     */
    public static final int ERROR_CAS_PLATFORM_CLIENT_REQUEST_NO_PU_FOUNDED = 380121;

    /**
     * PU 拒绝EHOME保护
     */
    public static final int ERROR_CAS_PLATFORM_CLIENT_REQUEST_REFUSED_TO_PROTECT_PU = 380122;

    /**
     * PU 到达EHOME最大保护限制
     */
    public static final int ERROR_CAS_PLATFORM_CLIENT_REQUEST_PU_LIMIT_REACHED = 380123;

    /**
     * EHOME TearDown PU连接
     */
    public static final int ERROR_CAS_PLATFORM_CLIENT_TEARDOWN_PU_CONNECTION = 380124;

    /**
     * PU 拒绝EHOME连接
     */
    public static final int ERROR_CAS_PU_REFUSE_CLIENT_CONNECTION = 380125;

    /**
     * TOKEN验证错误
     */
    public static final int ERROR_CAS_PLATFORM_CLIENT_VERIFY_AUTH_ERROR = 380126;

    /**
     * 请求PU公网打开隐私
     */
    public static final int ERROR_CAS_PLATFORM_CLIENT_REQUEST_PU_OPEN_PRIVACY = 380127;

    /**
     * EHOME签名验证错误
     */
    public static final int ERROR_CAS_PLATFORM_CLIENT_NO_SIGN_RELEATED = 380128;

    /**
     * 布撤防类型错误
     */
    public static final int ERROR_CAS_DEFENCE_TYPE_UNSUPPORTED = 380131;

    /**
     * 布撤防失败
     */
    public static final int ERROR_CAS_DEFENCE_TYPE_FAILED = 380132;

    /**
     * 命令不支持强制布撤防
     */
    public static final int ERROR_CAS_DEFENCE_TYPE_FORCE_FAILED = 380133;

    /**
     * 需要强制布撤防
     */
    public static final int ERROR_CAS_DEFENCE_TYPE_NEED_FORCE = 380134;

    /**
     * 未找到云
     */
    public static final int ERROR_CAS_CLOUD_NOT_FOUND = 380141;

    /**
     * 云上没有用户
     */
    public static final int ERROR_CAS_CLOUD_NO_USER = 380142;

    /**
     * 没有更多文件
     */
    public static final int ERROR_CAS_CLOUD_FILE_TAIL_REACHED = 380145;

    /**
     * 无效的Session
     */
    public static final int ERROR_CAS_CLOUD_INVALID_SESSION = 380146;

    /**
     * 无效的句柄
     */
    public static final int ERROR_CAS_CLOUD_INVALID_HANDLE = 380147;

    /**
     * 未知云
     */
    public static final int ERROR_CAS_CLOUD_UNKNOWN_CLOUD = 380148;

    /**
     * 文件类型不支持
     */
    public static final int ERROR_CAS_CLOUD_UNSUPPORT_FILETYPE = 380149;

    /**
     * 无效的文件
     */
    public static final int ERROR_CAS_CLOUD_INVALID_FILE = 380150;

    /**
     * 云容量满
     */
    public static final int ERROR_CAS_CLOUD_QUOTA_IS_FULL = 380151;

    /**
     * 云文件数量满
     */
    public static final int ERROR_CAS_CLOUD_FILE_IS_FULL = 380152;

    /**
     * 硬件平台类型不匹配
     */
    public static final int ERROR_CAS_UPGRADE_PU_UPGRAD_PLATFORM_DISMATCH = 380155;

    /**
     * 存储媒体类型不匹配,扩容设备才报改错误
     */
    public static final int ERROR_CAS_UPGRADE_PU_UPGRAD_SPACE_DISMATCH = 380156;

    /**
     * 所需设备内存大小不匹配
     */
    public static final int ERROR_CAS_UPGRADE_PU_UPGRAD_MEM_DISMATCH = 380157;

    /**
     * 主设备类型不匹配
     */
    public static final int ERROR_CAS_UPGRADE_PU_UPGRAD_MAJORTYPE_DISMATCH = 380158;

    /**
     * 子设备类型不匹配
     */
    public static final int ERROR_CAS_UPGRADE_PU_UPGRAD_MINORTYPE_DISMATCH = 380159;

    /**
     * 升级文件数量无效
     */
    public static final int ERROR_CAS_UPGRADE_PU_UPGRAD_FILE_NUMS_INVALID = 380160;

    /**
     * 升级包长度无效
     */
    public static final int ERROR_CAS_UPGRADE_PU_UPGRAD_PACK_LEN_INVALID = 380161;

    /**
     * 升级包校验错误
     */
    public static final int ERROR_CAS_UPGRADE_PU_UPGRAD_CHECKSUM_ERR = 380162;

    /**
     * 前端设备升级失败 --依赖前端升级的设备使用，DS-9032HF-S
     */
    public static final int ERROR_CAS_UPGRADE_PU_UPGRADE_FRONT_FAIL = 380163;

    /**
     * 资源错误
     */
    public static final int ERROR_CAS_UPGRADE_PU_NO_RESOURCE = 380164;

    /**
     * 操作无权限
     */
    public static final int ERROR_CAS_UPGRADE_PU_OPER_NOPERMIT = 380165;

    /**
     * 设备重启中
     */
    public static final int ERROR_CAS_UPGRADE_PU_REBOOTING = 380166;

    /**
     * 内存不足 ,设备升级过程中，造成死机的原因一般是内存不足造成的，请重新开机后再进行尝试。
     */
    public static final int ERROR_CAS_UPGRADE_PU_NO_MEMORY = 380167;

    /**
     * 参数错误
     */
    public static final int ERROR_CAS_UPGRADE_PU_PARAM_ERR = 380168;

    /**
     * 升级包头错误, 头数据和头结构不一致
     */
    public static final int ERROR_CAS_UPGRADE_PU_HEAD_DATA_ERR = 380169;

    /**
     * 设备下载失败
     */
    public static final int ERROR_CAS_UPGRADE_PU_DOWNLOAD_FAILED = 380170;

    /**
     * 升级路径有误（地址或文件名）
     */
    public static final int ERROR_CAS_UPGRADE_PU_DOWNLOAD_PATH_ERR = 380171;

    /**
     * 设备参数无效
     */
    public static final int ERROR_CAS_UPGRADE_PU_DOWNLOAD_PARAM_ERR = 380172;

    /**
     * 设置FTP远程目标端卡口状态失效
     */
    public static final int ERROR_CAS_UPGRADE_PU_DOWNLOAD_FTP_ESTCMD_ERR = 380173;

    /**
     * 发送FTP命令失败
     */
    public static final int ERROR_CAS_UPGRADE_PU_DOWNLOAD_FTP_CMD_FAILED = 380174;

    /**
     * 初始化FTP连接状态失效
     */
    public static final int ERROR_CAS_UPGRADE_PU_DOWNLOAD_FTP_CONNINIT_FAILED = 380175;

    /**
     * 传输过程中FTP中止
     */
    public static final int ERROR_CAS_UPGRADE_PU_DOWNLOAD_FTP_TRANS_ABORT = 380176;

    /**
     * FTP选择目标文件状态状态失效
     */
    public static final int ERROR_CAS_UPGRADE_PU_DOWNLOAD_FTP_SELECT_ERR = 380177;

    /**
     * 管理数据通道失败
     */
    public static final int ERROR_CAS_UPGRADE_PU_DOWNLOAD_FTP_GET_DATA_SOCK_ERR = 380178;

    /**
     * 接收FTP数据异常
     */
    public static final int ERROR_CAS_UPGRADE_PU_DOWNLOAD_FTP_RECV_ERR = 380179;

    /**
     * 缓冲区已满，数据被丢弃
     */
    public static final int ERROR_CAS_UPGRADE_PU_DOWNLOAD_FTP_BUFF_ERR = 380180;

    /**
     * 文件校验错误
     */
    public static final int ERROR_CAS_UPGRADE_PU_DOWNLOAD_FILE_CHECK_ERR = 380181;

    /**
     * 与FTP连接异常
     */
    public static final int ERROR_CAS_UPGRADE_PU_DOWNLOAD_FTP_CONN_ERR = 380182;

    /**
     * FTP登录用户名密码失败
     */
    public static final int ERROR_CAS_UPGRADE_PU_DOWNLOAD_FTP_LOGIN_FAILED = 380183;

    /**
     * FTP获取远程目标端卡口状态失效
     */
    public static final int ERROR_CAS_UPGRADE_PU_DOWNLOAD_FTP_GET_FILEINFO_FAILED = 380184;

    /**
     * PMS返回前端captrue失败，请重拨设备
     */
    public static final int ERROR_CAS_CAPTURE_PIC_GET_URL_FAILED = 380194;

    /**
     * PMS返回前端captrue失败，请重拨设备
     */
    public static final int ERROR_CAS_CAPTURE_PIC_LOCAL_FAILED = 380186;

    /**
     * 应用缓存失败
     */
    public static final int ERROR_CAS_CAPTURE_PIC_APPLY_CACHE_FAILED = 380187;

    /**
     * PMS域名解释错误
     */
    public static final int ERROR_CAS_CAPTURE_PIC_PARSE_PMS_DOMAIN_FAILED = 380188;

    /**
     * 连接PMS错误
     */
    public static final int ERROR_CAS_CAPTURE_PIC_CONNECT_PMS_FAILED = 380189;

    /**
     * 创建PMS包错误
     */
    public static final int ERROR_CAS_CAPTURE_PIC_CREATE_PMS_PACKET_FAILED = 380190;

    /**
     * 发送PMS错误
     */
    public static final int ERROR_CAS_CAPTURE_PIC_SEND_PMS_FAILED = 380191;

    /**
     * 接受PMS错误
     */
    public static final int ERROR_CAS_CAPTURE_PIC_RECV_PMS_FAILED = 380192;

    /**
     * PMS返回信息解析失败
     */
    public static final int ERROR_CAS_CAPTURE_PIC_PARSE_PMS_RESPONSE_FAILED = 380193;

    /**
     * CAS平台代码
     */
    public static final int ERROR_CAS_BASE = 380200;

    /**
     * 参数错误
     */
    public static final int ERROR_CAS_PARAMETER = 380201;

    /**
     * 资源申请
     */
    public static final int ERROR_CAS_ALLOC_RESOURCE = 380202;

    /**
     * 发送失败
     */
    public static final int ERROR_CAS_SEND_FAILED = 380203;

    /**
     * 接收失败
     */
    public static final int ERROR_CAS_RECV_FAILED = 380204;

    /**
     * 解析XML失败
     */
    public static final int ERROR_CAS_PARSE_XML = 380205;

    /**
     * 生成XML失败
     */
    public static final int ERROR_CAS_CREATE_XML = 380206;

    /**
     * 初始化SOCKET
     */
    public static final int ERROR_CAS_INIT_SOCKET = 380207;

    /**
     * 创建SOCKET
     */
    public static final int ERROR_CAS_CREATE_SOCKET = 380208;

    /**
     * 创建连接失败
     */
    public static final int ERROR_CAS_CONNECT_FAILED = 380209;

    /**
     * 未初始化
     */
    public static final int ERROR_CAS_NO_INIT = 380210;

    /**
     * 超过最大会话数
     */
    public static final int ERROR_CAS_OVER_MAX_SESSION = 380211;

    /**
     * 发送超时
     */
    public static final int ERROR_CAS_SENDTIMEOUT = 380212;

    /**
     * 接收超时
     */
    public static final int ERROR_CAS_RECV_TIMEOUT = 380213;

    /**
     * 创建数据包错误
     */
    public static final int ERROR_CAS_CREATE_PACKET = 380214;

    /**
     * 解析数据包错误
     */
    public static final int ERROR_CAS_PARSE_PACKET = 380215;

    /**
     * 强制退出
     */
    public static final int ERROR_CAS_FORCE_STOP = 380216;

    /**
     * 获取端口失败
     */
    public static final int ERROR_CAS_GETPORT_FAILED = 380217;

    /**
     * base64编码错误
     */
    public static final int ERROR_CAS_BASE64_ENCODE = 380218;

    /**
     * base64解码错误
     */
    public static final int ERROR_CAS_BASE64_DECODE = 380219;

    /**
     * 接收数据异常
     */
    public static final int ERROR_CAS_RECV_DATAERROR = 380220;

    /**
     * AES加密错误
     */
    public static final int ERROR_CAS_AES_ENCRYPT_FAILED = 380221;

    /**
     * AES解密错误
     */
    public static final int ERROR_CAS_AES_DECRYPT_FAILED = 380222;

    /**
     * 不支持当前操作
     */
    public static final int ERROR_CAS_OPERATION_UNSUPPORTED = 380223;

    /**
     * P2P操作错误
     */
    public static final int ERROR_CAS_P2P_FAILED = 380224;

    /**
     * 发送心跳包失败
     */
    public static final int ERROR_CAS_SEND_KEEPLIVE_FAILED = 380225;

    /**
     * 用户强制断开
     */
    public static final int ERROR_CAS_USER_FORCED_ABORT = 380226;

    /**
     * Buf溢出
     */
    public static final int ERROR_CAS_BUF_OVER = 380227;

    /**
     * SSL初始化失败
     */
    public static final int ERROR_CAS_INIT_SSL = 380234;

    /**
     * SSL连接失败
     */
    public static final int ERROR_CAS_CONNECT_SSL = 380235;

    /**
     * CAS服务器验证其他错误
     */
    public static final int ERROR_CAS_VERIFY_OTHER_ERROR = 380249;

    /**
     * CAS服务器验证读取服务器错误
     */
    public static final int ERROR_CAS_VERIFY_DB_ERROR = 380250;

    /**
     * CAS服务器验证参数错误
     */
    public static final int ERROR_CAS_VERIFY_PARAMS_ERROR = 380251;

    /**
     * CAS服务器验证执行错误
     */
    public static final int ERROR_CAS_VERIFY_EXEC_ERROR = 380252;

    /**
     * CAS服务器验证Session错误
     */
    public static final int ERROR_CAS_VERIFY_SESSION_ERROR = 380253;

    /**
     * CAS服务器验证缓存错误
     */
    public static final int ERROR_CAS_VERIFY_CACHE_ERROR = 380254;

    /**
     * CAS服务器验证没错误码
     */
    public static final int ERROR_CAS_VERIFY_AUTH_NONE = 380255;

    /**
     * 未知错误
     */
    public static final int ERROR_CAS_UNKNOW = 389999;

    /**
     * CAS客户端未初始化
     */
    public static final int ERROR_CAS_CLIENT_NOINT = 389998;

    /**
     * CAS客户端无数据
     */
    public static final int ERROR_CAS_NO_DATA = 389997;

    /**
     * 云服务信息不存在
     */
    public static final int ERROR_CAS_CLOUD_SERVER_IS_NULL = 389996;

    /**
     * 码流通道错误（SocketError）
     */
    public static final int ERROR_CAS_STREAM_SOCKET_ERROR = 381101;

    /**
     * 码流通道错误（Recv）
     */
    public static final int ERROR_CAS_STREAM_RECV_ERROR = 381102;

    /**
     * 码流通道错误（Send）
     */
    public static final int ERROR_CAS_STREAM_SEND_ERROR = 381103;

    /**
     * AUDIO通道错误（SocketError）
     */
    public static final int ERROR_CAS_AUDIO_SOCKET_ERROR = 382101;

    /**
     * AUDIO通道错误（Recv）
     */
    public static final int ERROR_CAS_AUDIO_RECV_ERROR = 382102;

    /**
     * AUDIO通道错误（Send）
     */
    public static final int ERROR_CAS_AUDIO_SEND_ERROR = 382103;

    /**
     * cas退出错误(回放)
     */
    public static final int ERROR_CAS_PLAYBACK_OVER = 383100;

    /**
     * This is one hundred above ERROR_CAS_PLAYBACK_OVER (383100). Both lie outside the stream
     * codes (381101 to 381103) and the audio codes (382101 to 382103). It is the last CAS constant
     * declared, though not the highest CAS value: ERROR_CAS_UNKNOW at 389999 is higher. A range
     * test for CAS therefore has to run from 380000 to 389999.
     */
    public static final int ERROR_CAS_PLAYBACK_REALOVER = 383200;

    /**
     * 内部错误
     */

    /**
     * No error.
     */
    public static final int ERROR_INNER_NO_ERROR = 400000;
    /**
     * Parameter is null.
     */
    public static final int ERROR_INNER_PARAM_NULL = 400001;
    /**
     * Parameter is error
     */
    public static final int ERROR_INNER_PARAM_ERROR = 400002;
    /**
     * Device in current account doesn't exist
     */
    public static final int ERROR_INNER_DEVICE_NOT_EXIST = 400003;
    /**
     * Algorithm of upgrade file check failure
     */
    public static final int ERROR_INNER_UPGRADE_FIIE_CHECK_FAIL = 400004;
    /**
     * IO operation error
     */
    public static final int ERROR_INNER_FTP_IO_ERROR = 400005;
    /**
     * FTP server error.
     */
    public static final int ERROR_INNER_FTP_SERVER_ERROR = 400006;
    /**
     * Create file failure.
     */
    public static final int ERROR_INNER_CREATE_FILE_ERROR = 400007;
    /**
     * FTP operate time out.
     */
    public static final int ERROR_INNER_FTP_TIMEOUT_ERROR = 400008;
    /**
     * FTP break off.
     */
    public static final int ERROR_INNER_FTP_BREAK_ERROR = 400009;
    /**
     * Device is not in subnet.
     */
    public static final int ERROR_INNER_DEVICE_NOT_IN_SUBNET = 400010;
    /**
     * Encrypted password of device is null.
     */
    public static final int ERROR_INNER_DEVICE_ENCRYPT_PASSWORD_IS_NULL = 400011;
    /**
     * No network
     */
    public static final int ERROR_INNER_NO_NETWORK = 400012;

    /**
     * Connect server failure
     */
    public static final int ERROR_INNER_FTP_CONNECT_FAIL = 400013;

    /**
     * It's not wifi network
     */
    public static final int ERROR_INNER_NOT_WIFI_NETWORK = 400014;

    /**
     * Talk playback error
     */
    public static final int ERROR_INNER_TALK_PLAY_ERROR = 400016;

    /**
     * Talk open file failed
     */
    public static final int ERROR_INNER_OPEN_FILE_ERROR = 400017;

    /**
     * File read error
     */
    public static final int ERROR_INNER_FILE_READ_ERROR = 400018;

    /**
     * Camera is null
     */
    public static final int ERROR_INNER_CAMERA_IS_NULL = 400019;

    /**
     * Device not online error
     */
    public static final int ERROR_INNER_DEVICE_NOT_ONLINE = 400020;

    /**
     * Device password error
     */
    public static final int ERROR_INNER_DEVICE_LOGIN_PWD_ERROR = 400021;

    /**
     * Network connect error
     */
    public static final int ERROR_INNER_NETWORK_CONNECT_FAIL = 400022;

    /**
     * Get upgrade info error.
     */
    public static final int ERROR_INNER_GET_UPGRADE_INFO_FAIL = 400023;

    /**
     * SDCard unmounted error.
     */
    public static final int ERROR_INNER_SDCARD_UNMOUNTED = 400024;

    /**
     * Talk status error.
     */
    public static final int ERROR_INNER_TALK_STATUS_ERROR = 400025;

    /**
     * Start talk record failed.
     */
    public static final int ERROR_INNER_TALK_RECORD_ERROR = 400026;

    /**
     * Start talk open failed.
     */
    public static final int ERROR_INNER_TALK_OPEN_ERROR = 400027;

    /**
     * 额外错误
     */
    /** No error. */
    public static final int ERROR_EXTRA_NO_ERROR = 410000;
    /** User name is null. */
    public static final int ERROR_EXTRA_USER_NAME_IS_NULL = 410001;
    /** User name is too short. */
    public static final int ERROR_EXTRA_USER_NAME_TOO_SHORT = 410002;
    /** User name is all under line. */
    public static final int ERROR_EXTRA_USER_NAME_ALL_UNDER_LINE = 410003;
    /** User name is too long. */
    public static final int ERROR_EXTRA_USER_NAME_TOO_LOOG = 410004;
    /** User name is illegal. */
    public static final int ERROR_EXTRA_USER_NAME_IS_ILLEGAL = 410005;
    /** User name is all digit. */
    public static final int ERROR_EXTRA_USER_NAME_ALL_DIGIT = 410006;
    /** Password is null */
    public static final int ERROR_EXTRA_PASSWORD_IS_NULL = 410007;
    /** Password is too short. */
    public static final int ERROR_EXTRA_PASSWORD_TOO_SHORT = 410008;
    /** Password is too long. */
    public static final int ERROR_EXTRA_PASSWORD_TOO_LONG = 410009;
    /** Same character in password. */
    public static final int ERROR_EXTRA_PASSWORD_SAME_CHARACTER = 410010;
    /** Password is illegal. */
    public static final int ERROR_EXTRA_PASSWORD_IS_ILLEGAL = 410011;
    /** New password is null */
    public static final int ERROR_EXTRA_NEW_PASSWORD_IS_NULL = 410012;
    /** New password is too short. */
    public static final int ERROR_EXTRA_NEW_PASSWORD_TOO_SHORT = 410013;
    /** New password is too long. */
    public static final int ERROR_EXTRA_NEW_PASSWORD_TOO_LONG = 410014;
    /** Same character in new password. */
    public static final int ERROR_EXTRA_NEW_PASSWORD_SAME_CHARACTER = 410015;
    /** New password is illegal. */
    public static final int ERROR_EXTRA_NEW_PASSWORD_IS_ILLEGAL = 410016;
    /** Comfirmed password is null */
    public static final int ERROR_EXTRA_COMFIRM_PASSWORD_IS_NULL = 410017;
    /** Password is not equals to comfirmed password. */
    public static final int ERROR_EXTRA_PASSWORDS_NOT_EQUALS = 410018;
    /** Fixed phone number is null */
    public static final int ERROR_EXTRA_PHONE_NUMBER_IS_NULL = 410019;
    /** Fixed phone number is illegal. */
    public static final int ERROR_EXTRA_PHONE_NUMBER_IS_ILLEGAL = 410020;
    /** Mobile phone number is null */
    public static final int ERROR_EXTRA_MOBILE_PHONE_NUMBER_IS_NULL = 410021;
    /** Mobile phone number is illegal. */
    public static final int ERROR_EXTRA_MOBILE_PHONE_NUMBER_IS_ILLEGAL = 410022;
    /** Verify code is null */
    public static final int ERROR_EXTRA_VERIFY_CODE_IS_NULL = 410023;
    /** Camera name is null */
    public static final int ERROR_EXTRA_CAMERA_NAME_IS_NULL = 410024;
    /** Camera name is illegal */
    public static final int ERROR_EXTRA_CAMERA_NAME_IS_ILLEGAL = 410025;
    /** Device serial number is null */
    public static final int ERROR_EXTRA_SERIALNO_IS_NULL = 410026;
    /** Camera is null */
    public static final int ERROR_EXTRA_CAMERA_IS_NULL = 410027;
    /** Device serial number is null */
    public static final int ERROR_EXTRA_DEVICE_SN_IS_NULL = 410028;
    /** Camera password is null */
    public static final int ERROR_EXTRA_CAMERA_PASSWORD_IS_NULL = 410029;
    /** Serial number is illegal */
    public static final int ERROR_EXTRA_SERIALNO_IS_ILLEGAL = 410030;
    /** Address of company is null */
    public static final int ERROR_EXTRA_COMPANY_ADDR_IS_NULL = 410031;
    /** Contact of company is null */
    public static final int ERROR_EXTRA_COMPANY_CONTACT_IS_NULL = 410032;
    /** Contact of company is validate*/
    public static final int ERROR_EXTRA_COMPANY_CONTACT_IS_VALIDATE = 410033;
    /** Contact of company is too short*/
    public static final int ERROR_EXTRA_COMPANY_CONTACT_TOO_SHORT = 410034;
    /** Mobile or email is illegal*/
    public static final int ERROR_EXTRA_MOBILE_EMAIL_IS_ILLEGAL = 410035;
    /** Mobile or email is null*/
    public static final int ERROR_EXTRA_MOBILE_EMAIL_IS_NULL = 410036;

    /** Device is null**/
    public static final int ERROR_EXTRA_DEVICE_IS_NULL = 410037;

}
