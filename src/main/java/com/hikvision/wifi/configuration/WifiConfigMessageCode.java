/*
 * Declares three integer message codes, 0x11 through 0x13, for send status.
 */
package com.hikvision.wifi.configuration;

public interface WifiConfigMessageCode {
	public static final int SEND_STOP = 0x11;
	public static final int SEND_INTERNAL_ERROR = 0x12;
	public static final int OVER_MAX_TIMES = 0x13;
}
