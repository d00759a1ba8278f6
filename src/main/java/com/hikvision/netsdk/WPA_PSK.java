/*
 * Holds a WPA pre-shared key: its encryption type, 63 key bytes and how many are valid.
 */
package com.hikvision.netsdk;

public class WPA_PSK{
	public int dwKeyLength; /* sKeyInfo有效位数 */
	public byte byEncryptType; /* 密匙加密方式 */
	public byte[] sKeyInfo = new byte[63]; /* 密匙内容*/ 
}
