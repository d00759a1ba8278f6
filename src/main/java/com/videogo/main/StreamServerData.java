package com.videogo.main;

import com.videogo.openapi.annotation.Serializable;

/** The cloud stream server for the phone's ISP, as /api/cloud/get gives it. */
public class StreamServerData {

    @Serializable(name = "address")
    private String address;

    @Serializable(name = "port")
    private int port;

    public String getAddress() {
        return address;
    }

    public int getPort() {
        return port;
    }
}
