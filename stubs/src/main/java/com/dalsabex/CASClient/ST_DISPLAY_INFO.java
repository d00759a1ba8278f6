/*
 * STAND-IN: a structure of the CAS client SDK (com.dalsabex.CASClient), with the fields the
 * project sets and reads.
 */
package com.dalsabex.CASClient;

public class ST_DISPLAY_INFO {
    public String szCommand;
    public int iChannel;
    public String szRes;
}
