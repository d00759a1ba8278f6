/*
 * STAND-IN: a structure of the network SDK (com.hikvision.netsdk) that the project's own
 * structures hold; nothing reads its fields.
 */
package com.hikvision.netsdk;

public class NET_DVR_WIFIETHERNET {
}
