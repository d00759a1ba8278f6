/*
 * Carries a single camera id on top of BaseInfo, set and read through plain accessors.
 */
package com.videogo.openapi.bean.req;

import com.videogo.openapi.bean.BaseInfo;

public class BaseCameraInfo extends BaseInfo {

    private String cameraId;

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }
}
