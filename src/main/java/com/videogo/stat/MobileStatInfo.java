/*
 * Holds the app and device identity fields of a mobile statistics report together with a Detail of
 * collected log entries, and serializes everything into one JSON string. toJsonString writes the
 * identity fields, turns each of the five log lists from Detail into an array of objects with
 * short keys, and nests those arrays under a detail object. clear empties the logs through Detail
 * but keeps the identity fields, so one instance can be reused for the next report.
 */
package com.videogo.stat;

import com.videogo.stat.log.ActionLog;
import com.videogo.stat.log.CoreOptLog;
import com.videogo.stat.log.CrashLog;
import com.videogo.stat.log.Detail;
import com.videogo.stat.log.NetOptLog;
import com.videogo.stat.log.PageLog;
import com.videogo.util.CollectionUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MobileStatInfo {
    private String       appid;
    private String       uuid;
    /**
     * client starts at 1 and appVersion at a fixed string; both are written into the JSON unless a
     * setter changes them.
     */
    private int          client = 1;
    private String       os;
    private String       model;
    private String       appVersion = "1.8.2.1228";
    /**
     * detail starts as a fresh Detail, so clear and toJsonString work without a prior setDetail;
     * setting it to null makes both throw NullPointerException, which toJsonString does not catch.
     */
    private Detail       detail = new Detail();
    
    public String getAppid() {
        return appid;
    }
    
    public void setAppid(String appid) {
        this.appid = appid;
    }
    
    public String getUuid() {
        return uuid;
    }
    
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
    
    public int getClient() {
        return client;
    }
    
    public void setClient(int client) {
        this.client = client;
    }
    
    public String getOs() {
        return os;
    }
    
    public void setOs(String os) {
        this.os = os;
    }
    
    public String getModel() {
        return model;
    }
    
    public void setModel(String model) {
        this.model = model;
    }
    
    public String getAppVersion() {
        return appVersion;
    }
    
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public Detail getDetail() {
        return detail;
    }
    
    public void setDetail(Detail detail) {
        this.detail = detail;
    }
    
    /**
     * Only the log lists are reset; appid, uuid, os, model, client and appVersion stay as they
     * were.
     */
    public void clear(){
        detail.clear();
    }

    public String toJsonString(){
        // Any JSONException during building resets result to an empty string, so callers get
        // either complete JSON or an empty string and never this exception.
        String result = "";
        try {
            JSONObject infoJsonObject = new JSONObject();
            // In org.json, put with a null value removes the key, so an unset appid, uuid, os or
            // model is left out of the output instead of being written as null.
            infoJsonObject.put("appid", appid);
            infoJsonObject.put("uuid", uuid);
            infoJsonObject.put("client", client);
            infoJsonObject.put("os", os);
            infoJsonObject.put("model", model);
            infoJsonObject.put("appVersion", appVersion);
            List<ActionLog> actionLog = detail.getActionLog();
            // Each array is created whether or not its list has entries, and the loop runs only
            // when CollectionUtil.isNotEmpty passes, so detail always has all five keys; with no
            // actions, for example, it holds "actionLog":[].
            JSONArray actionLogArray = new JSONArray();
            if(CollectionUtil.isNotEmpty(actionLog)){
                for(ActionLog temp : actionLog){
                    JSONObject actionJson = new JSONObject();
                    // Each output key repeats its getter's name, k for getK and c for getC, so
                    // adding a field to a log class also needs a matching put in its loop.
                    actionJson.put("k", temp.getK());
                    actionJson.put("c", temp.getC());
                    actionLogArray.put(actionJson);
                }
            }
            List<CoreOptLog> coreOptLog = detail.getCoreOptLog();
            JSONArray coreOptLogArray = new JSONArray();
            if(CollectionUtil.isNotEmpty(coreOptLog)){
                for(CoreOptLog temp : coreOptLog){
                    // Core operation entries carry five fields, net operation entries six, page
                    // entries three, and crash entries only i and ot, so the log types cannot
                    // share one serializer.
                    JSONObject coreOptJson = new JSONObject();
                    coreOptJson.put("k", temp.getK());
                    coreOptJson.put("e", temp.getE());
                    coreOptJson.put("ct", temp.getCt());
                    coreOptJson.put("i", temp.getI());
                    coreOptJson.put("ot", temp.getOt());
                    coreOptLogArray.put(coreOptJson);
                }
            }
            List<CrashLog> crashLog = detail.getCrashLog();
            JSONArray crashLogArray = new JSONArray();
            if(CollectionUtil.isNotEmpty(crashLog)){
                for(CrashLog temp : crashLog){
                    JSONObject crashJson = new JSONObject();
                    crashJson.put("i", temp.getI());
                    crashJson.put("ot", temp.getOt());
                    crashLogArray.put(crashJson);
                }
            }
            List<NetOptLog> netOptLog = detail.getNetOptLog();
            JSONArray netOptLogArray = new JSONArray();
            if(CollectionUtil.isNotEmpty(netOptLog)){
                for(NetOptLog temp : netOptLog){
                    JSONObject netOptJson = new JSONObject();
                    netOptJson.put("k", temp.getK());
                    netOptJson.put("e", temp.getE());
                    netOptJson.put("ct", temp.getCt());
                    netOptJson.put("ot", temp.getOt());
                    netOptJson.put("nt", temp.getNt());
                    netOptJson.put("i", temp.getI());
                    netOptLogArray.put(netOptJson);
                }
            }
            List<PageLog> pageLog = detail.getPageLog();
            JSONArray pageLogArray = new JSONArray();
            if(CollectionUtil.isNotEmpty(pageLog)){
                for(PageLog temp : pageLog){
                    JSONObject pageLogJson = new JSONObject();
                    pageLogJson.put("k", temp.getK());
                    pageLogJson.put("c", temp.getC());
                    pageLogJson.put("mt", temp.getMt());
                    pageLogArray.put(pageLogJson);
                }
            }
            // The detail object is built only after all five arrays are complete and is then
            // nested under the detail key of the top-level object.
            JSONObject detailJson = new JSONObject();
            detailJson.put("actionLog", actionLogArray);
            detailJson.put("coreOptLog", coreOptLogArray);
            detailJson.put("crashLog", crashLogArray);
            detailJson.put("netOptLog", netOptLogArray);
            detailJson.put("pageLog", pageLogArray);
            infoJsonObject.put("detail", detailJson);
            // toString produces compact JSON with no added whitespace.
            result = infoJsonObject.toString();
        } catch (JSONException e) {
            result = "";
        }

        return result;
    }
}
