/*
 * STAND-IN: a structure of the CAS client SDK (com.dalsabex.CASClient), with the fields the
 * project sets and reads.
 */
package com.dalsabex.CASClient;

public class ST_PTZ_INFO {
    public String szCommand;
    public String szAction;
    public int iChannel;
    public int iSpeed;
    public int iPresetIndex;
}
