/*
 * STAND-IN: what a live view of the network SDK asks for.
 */
package com.hikvision.netsdk;

public class NET_DVR_CLIENTINFO {
    public int lChannel;
    public int lLinkMode;
    public String sMultiCastIP;
}
