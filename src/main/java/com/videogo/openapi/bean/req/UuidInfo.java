/*
 * Pairs a uuid string with an int field x; both are stored and returned as given, and x reads 0
 * until set.
 */
package com.videogo.openapi.bean.req;

import com.videogo.openapi.bean.BaseInfo;

public class UuidInfo extends BaseInfo {

    private String uuid;
    private int x;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }
}
