/*
 * STAND-IN: a structure of the CAS client SDK (com.dalsabex.CASClient), with the fields the
 * project sets and reads.
 */
package com.dalsabex.CASClient;

public class ST_AUTODEFENCEBIND_INTO {
    public int iStatus;
    public String szMac;
    public String szChannel;
    public String szSubSerial;
}
