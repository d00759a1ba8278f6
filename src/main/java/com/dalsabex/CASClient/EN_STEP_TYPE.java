/*
 * Integer codes 0 through 7 that name the steps of a CAS client session: proxy lookup, setup,
 * play, keepalive, and the UDP and TCP stream and playback paths.
 */
package com.dalsabex.CASClient;

/**
 * The class holds only constants, so callers compare the codes as plain ints, and nothing here
 * rejects a value outside 0 to 7.
 */
public class EN_STEP_TYPE
{
/**
 获取代理信息接口
 */
public final static int QUERY_MAP_SOCKET_V17 = 0;

/**
 创建CAS客户端连接接口

 */
public final static int SETUP_V17 = 1;

/**
 开始取流接口
 */
public final static int PLAY_V17 = 2;

/**
 心跳保活接口

 */
public final static int KEEPALIVE_V17 = 3;

/**
 UDP实时码流接口

 */
public final static int STREAM_DATA_UDP_V17 = 4;

/**
 TCP实时码流接口

 */
public final static int REALTIME_TCP_V17 = 5;

/**
 TCP回放接口

 */
public final static int PLAYBACK_TCP_V17 = 6;

/**
 TCP实时取流接口

 */
public final static int STREAM_DATA_TCP_V17 = 7;
}
