package com.videogo.openapi.model;

import com.videogo.openapi.bean.BaseInfo;

/**
 * The alarms to delete: their ids, comma separated.
 */
public class EZAlarmDeleteMultipleAlarmsInfo extends BaseInfo {

    private String deleteString;

    public String getDeleteString() {
        return deleteString;
    }

    public void setDeleteString(String deleteString) {
        this.deleteString = deleteString;
    }
}
