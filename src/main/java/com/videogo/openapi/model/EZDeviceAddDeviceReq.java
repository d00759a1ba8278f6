/*
 * Appends the serial from EZDeviceAddDeviceInfo under the key deviceSerial, after the public
 * pairs; the info's field is named deviceSN, but the key sent is different. Passing any other
 * BaseInfo fails the cast.
 */
package com.videogo.openapi.model;

import com.videogo.openapi.bean.BaseInfo;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Adds the device of the serial to the account.
 */
public class EZDeviceAddDeviceReq extends BaseRequset {

    public static final String DEVICESERIAL = "deviceSerial";

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        nvps.add(new BasicNameValuePair(DEVICESERIAL, ((EZDeviceAddDeviceInfo) baseInfo).getDeviceSN()));
        return nvps;
    }
}
