/*
 * Holds a device's wireless settings: mode, network, a 32-byte ESSID, security mode, and one
 * holder each for WEP, WPA-PSK and WPA/WPA2.
 */
package com.hikvision.netsdk;

public class NET_DVR_WIFI_CFG extends NET_DVR_CONFIG {
	public int dwMode; /* 无线模式 */
	NET_DVR_WIFIETHERNET struEtherNet = new NET_DVR_WIFIETHERNET(); /* 无线网络 */
	public byte[] sEssid = new byte[32]; /* ESSID */
	public int dwSecurity; /* 安全模式 */
	public WEP wep = new WEP(); /* WEP类型 */
	public WPA_PSK wpa_psk = new WPA_PSK(); /* 预共享WPA */
	public WPA_WPA2 wpa_wpa2 = new WPA_WPA2(); /* WPA/WPA2 */
}
