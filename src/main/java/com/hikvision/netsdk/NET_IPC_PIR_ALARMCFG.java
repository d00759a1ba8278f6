/*
 * Holds a PIR alarm's configuration: a 32-byte name, the handling method, arm state and 64 flags
 * for channels that record on alarm.
 */
package com.hikvision.netsdk;

public class NET_IPC_PIR_ALARMCFG {
	public byte[] byAlarmName = new byte[32];		//报警名称
	public NET_DVR_HANDLEEXCEPTION_V30 struAlarmHandleType;		    //处理方式
	public byte byAlarmHandle;											                    //布防/撤防
	public byte[] byRelRecordChan = new byte[64];      //报警触发录像通道
	/**
	 * Building the handling structure here means a new configuration never has a null
	 * struAlarmHandleType.
	 */
	public NET_IPC_PIR_ALARMCFG(){
		struAlarmHandleType = new NET_DVR_HANDLEEXCEPTION_V30();
	}
	
}
