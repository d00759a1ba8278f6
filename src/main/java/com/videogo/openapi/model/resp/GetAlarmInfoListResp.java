/*
 * Turns an alarm-list API response into a list of AlarmInfo beans. paser first lets the inherited
 * paserCode check the response, and only when that returns true does it parse the body and hand
 * its alarmList array to optAlarmInfoList; otherwise it returns null. optAlarmInfoList is public
 * and static, so other code can reuse it on any array of alarm objects.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.resp.AlarmInfo;
import com.videogo.openapi.model.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:获取报警消息列表
 */
public class GetAlarmInfoListResp extends BaseResponse
{

    public static final String COUNT = "count";
    public static final String ALARMLIST = "alarmList";

    public static final String ALARMID = "alarmId";
    public static final String ALARMNAME = "alarmName";
    public static final String ALARMTYPE = "alarmType";
    public static final String ALARMSTART = "alarmStart";
    public static final String ALARMPICURL = "alarmPicUrl";
    private static final String CHANNELNO = "channelNo";
    private static final String ISENCRYPT = "isEncrypt";
    private static final String ISCHECKED = "isChecked";

    @Override
    public Object paser(String reponse) throws BaseException, JSONException {
        if(paserCode(reponse)){
            JSONObject responseJson = new JSONObject(reponse);
            // optJSONArray yields null when alarmList is absent or not an array, and
            // optAlarmInfoList then returns an empty list instead of failing.
            JSONArray array = responseJson.optJSONArray(ALARMLIST);
            List<AlarmInfo> list = optAlarmInfoList(array);
            return list;
        }
        return null;
    }


    public static List<AlarmInfo> optAlarmInfoList(JSONArray array) throws JSONException{
        List<AlarmInfo> list = new ArrayList<AlarmInfo>();
        if(array != null){
            for(int i= 0;i < array.length();i++){
                AlarmInfo alarmInfo = new AlarmInfo();
                // getJSONObject throws JSONException for an element that is not an object, which
                // aborts the whole list rather than skipping that entry.
                JSONObject obj = array.getJSONObject(i);
                alarmInfo.setAlarmId(obj.optString(ALARMID));
                alarmInfo.setAlarmName(obj.optString(ALARMNAME));
                // A missing or non-numeric alarmType becomes 0, while the optString reads above
                // and below give an empty string for absent keys.
                alarmInfo.setAlarmType(obj.optInt(ALARMTYPE, 0));
                alarmInfo.setAlarmPicUrl(obj.optString(ALARMPICURL));
                alarmInfo.setAlarmStart(obj.optString(ALARMSTART));
                // Both flags arrive as integers, and any nonzero value counts as true, so
                // isEncrypt 1 gives true and a missing key reads as 0, which gives false.
                alarmInfo.setAlarmIsEncyption(obj.optInt(ISENCRYPT) != 0);
                alarmInfo.setIsRead(obj.optInt(ISCHECKED) != 0);
                alarmInfo.setChannelNo(obj.optInt(CHANNELNO));
                list.add(alarmInfo);
            }
        }
        return list;
    }
}
