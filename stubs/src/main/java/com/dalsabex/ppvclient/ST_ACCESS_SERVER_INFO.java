/*
 * STAND-IN: the PPV access server a device is reached through.
 */
package com.dalsabex.ppvclient;

public class ST_ACCESS_SERVER_INFO {
    public String szAcessServerIP;
    public int nAcessServerPort;
    public String szUserName;
    public String szUserPwd;
}
