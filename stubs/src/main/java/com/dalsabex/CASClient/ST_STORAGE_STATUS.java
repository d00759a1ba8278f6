/*
 * STAND-IN: a structure of the CAS client SDK (com.dalsabex.CASClient), with the fields the
 * project sets and reads.
 */
package com.dalsabex.CASClient;

public class ST_STORAGE_STATUS {
    public String szStorageIndex;
    public String szStatus;
    public String szStorageType;
    public int nCapacity;
    public int nFormatingRate;
}
