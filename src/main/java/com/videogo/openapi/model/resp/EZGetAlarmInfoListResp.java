/*
 * Turns a JSON response into a list of EZAlarmInfo objects. paser first checks the text with the
 * inherited paserCode, then takes the alarmList array and passes it to optAlarmInfoList. That
 * method builds one EZAlarmInfo per array element by reading fixed keys with default values. The
 * static list builder needs no instance, and the key names come from the constants declared at the
 * top.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.EZAlarmInfo;
import com.videogo.openapi.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EZGetAlarmInfoListResp extends BaseResponse {
    public static final String COUNT = "count";
    public static final String ALARMLIST = "alarmList";
    public static final String ALARMID = "alarmId";
    public static final String ALARMNAME = "alarmName";
    public static final String ALARMTYPE = "alarmType";
    public static final String ALARMSTART = "alarmStart";
    public static final String ALARMPICURL = "alarmPicUrl";
    public static final String ALARM_CHANNEL_NO = "channelNo";
    public static final String ALARM_IS_ENCRYPT = "isEncrypt";

    private static final String ISCHECKED = "isChecked";
    private static final String PRETIME = "preTime";
    private static final String DELAYTIME = "delayTime";
    private static final String DEVICENAME = "deviceName";
    private static final String DEVICESERIAL = "deviceSerial";

    @Override
    public Object paser(String reponse) throws BaseException, JSONException {
        // When paserCode returns false, paser returns null, which a caller must tell apart from
        // the empty list produced when alarmList is absent.
        if (paserCode(reponse)){
            // paserCode receives only the raw string, so the text is parsed into a JSONObject
            // again here.
            JSONObject all = new JSONObject(reponse);
            // optJSONArray gives null when the key is missing or holds a non-array value, and
            // optAlarmInfoList turns that null into an empty list.
            JSONArray array = all.optJSONArray(ALARMLIST);
            List<EZAlarmInfo> optAlarmInfoList = optAlarmInfoList(array);
            return optAlarmInfoList;
        }
        return null;
    }

    /**
     * A null array gives an empty list. An element that is not an object makes getJSONObject throw
     * JSONException. Missing keys become an empty string or 0.
     */
    public static  List<EZAlarmInfo> optAlarmInfoList(JSONArray array) throws JSONException{
        // The list keeps the array's order, so index i in the list matches element i of alarmList.
        List<EZAlarmInfo> list = new ArrayList<EZAlarmInfo>();
        if(array != null){
            JSONObject object;
            for(int i=0;i<array.length();i++){
                EZAlarmInfo alarmInfo = new EZAlarmInfo();
                object = array.getJSONObject(i);
                alarmInfo.setAlarmId(object
                        .optString(EZGetAlarmInfoListResp.ALARMID));
                alarmInfo.setAlarmName(object
                        .optString(EZGetAlarmInfoListResp.ALARMNAME));
                // optInt also converts numeric strings, so "3" becomes 3, while unparseable text
                // falls back to 0.
                alarmInfo.setAlarmType(object
                        .optInt(EZGetAlarmInfoListResp.ALARMTYPE, 0));
                alarmInfo.setAlarmPicUrl(object
                        .optString(EZGetAlarmInfoListResp.ALARMPICURL));
                // The start time is copied as text with no date parsing.
                alarmInfo.setAlarmStartTime(object
                        .optString(EZGetAlarmInfoListResp.ALARMSTART));
                alarmInfo.setChannelNo(object
                        .optInt(EZGetAlarmInfoListResp.ALARM_CHANNEL_NO));
                // Only the value 1 means encrypted. Zero, a missing key, or any other number gives
                // false.
                int isEncrypt = object
                        .optInt(EZGetAlarmInfoListResp.ALARM_IS_ENCRYPT);
                alarmInfo.setAlarmIsEncyption(isEncrypt == 1);

                // isChecked is passed on as the raw int, with no conversion to boolean.
                alarmInfo.setIsRead(object.optInt(EZGetAlarmInfoListResp.ISCHECKED));
                // preTime and delayTime default to 0 when absent.
                alarmInfo.setPreTime(object.optInt(EZGetAlarmInfoListResp.PRETIME));
                alarmInfo.setDelayTime(object.optInt(EZGetAlarmInfoListResp.DELAYTIME));
                alarmInfo.setDeviceSerial(object.optString(EZGetAlarmInfoListResp.DEVICESERIAL));
                alarmInfo.setDeviceName(object.optString(EZGetAlarmInfoListResp.DEVICENAME));
                // These keys are literals here rather than constants.
                alarmInfo.setCustomerType(object.optString("customerType"));
                alarmInfo.setCustomerInfo(object.optString("customerInfo"));

                // Every element is added even when it holds none of the keys, so {} yields an
                // alarm with empty strings and zeros.
                list.add(alarmInfo);
            }
        }
        // The result is never null, only possibly empty.
        return list;
    }

}
