/*
 * STAND-IN: a structure of the CAS client SDK (com.dalsabex.CASClient), with the fields the
 * project sets and reads.
 */
package com.dalsabex.CASClient;

public class ST_DEV_INFO {
    public String szDevSerial;
    public String szOperationCode;
    public String szKey;
    public int enEncryptType;
}
