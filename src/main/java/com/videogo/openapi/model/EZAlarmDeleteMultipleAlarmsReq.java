/*
 * Sends the comma-separated id string from EZAlarmDeleteMultipleAlarmsInfo as a single alarmId
 * pair after the public pairs. The cast throws ClassCastException if any other BaseInfo is passed
 * in.
 */
package com.videogo.openapi.model;

import com.videogo.openapi.bean.BaseInfo;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Deletes the alarms whose ids the info lists.
 */
public class EZAlarmDeleteMultipleAlarmsReq extends BaseRequset {

    public static final String ALARMID = "alarmId";

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        nvps.add(new BasicNameValuePair(ALARMID, ((EZAlarmDeleteMultipleAlarmsInfo) baseInfo).getDeleteString()));
        return nvps;
    }
}
