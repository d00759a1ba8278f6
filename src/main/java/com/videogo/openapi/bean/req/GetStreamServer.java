/*
 * Holds an ISP type number; GetCloudInfoReq sends it, as decimal text, under the ispType
 * parameter.
 */
package com.videogo.openapi.bean.req;

import com.videogo.openapi.bean.BaseInfo;

public class GetStreamServer extends BaseInfo {

    private int ISPType;

    public int getISPType() {
        return ISPType;
    }

    public void setISPType(int ISPType) {
        this.ISPType = ISPType;
    }
}
