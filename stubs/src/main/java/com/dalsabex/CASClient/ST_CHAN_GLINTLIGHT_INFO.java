/*
 * STAND-IN: a structure of the CAS client SDK (com.dalsabex.CASClient), with the fields the
 * project sets and reads.
 */
package com.dalsabex.CASClient;

public class ST_CHAN_GLINTLIGHT_INFO {
    public int iChannelIndex;
    public int iLightValue;
    public String szRes;
}
