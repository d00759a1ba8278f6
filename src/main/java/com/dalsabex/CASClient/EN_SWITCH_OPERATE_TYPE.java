package com.dalsabex.CASClient;

/**
 开关量操作类型

 */
public class EN_SWITCH_OPERATE_TYPE
{
/**
 语音提示

 */
public final static int VOICE_PROMPTS = 1;

/**
 自适应码率

 */
public final static int AUTO_ADJUST_RATE = 2;

/**
 灯光控制

 */
public final static int CAMERA_LIGHT = 3;

/**
 智能分析

 */
public final static int INTELLIGENT_ANALYSIS = 4;

/**
 日志上传

 */
public final static int LOG_UPLOAD = 5;

/**
 保留

 */
public final static int A_ALARM_PLAN = 6;

/**
 隐私保护

 */
public final static int CTRL_PRIVATE_PROTECT = 7;

/**
 位置声源控制

 */
public final static int CTRL_POSITION_SOUNDSOURCE = 8;

/**
 巡航

 */
public final static int CTRL_CRUISE = 9;

/**
 静物检测

 */
public final static int AUTO_DEFENCE = 10;

/**
 微信IOT物联

 */
public final static int WECHAT = 100;

/**
 阿里APlus物联

 */
public final static int ALIBABA = 101;

/**
 腾讯IOT物联

 */
public final static int TENCENT2 = 102;

/**
 博联物联

 */
public final static int BROADLINK = 103;

/**
 百度/小度

 */
public final static int BAIDU = 104;
}
