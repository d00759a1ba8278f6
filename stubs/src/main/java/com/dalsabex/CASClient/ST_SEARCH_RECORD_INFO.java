/*
 * STAND-IN: a structure of the CAS client SDK (com.dalsabex.CASClient), with the fields the
 * project sets and reads.
 */
package com.dalsabex.CASClient;

public class ST_SEARCH_RECORD_INFO {
    public int iChannelNo;
    public String szDevSerial;
    public int iRecordType;
    public String szRes;
    public int iSearchType;
    public String szStartTime;
    public String szStopTime;
}
