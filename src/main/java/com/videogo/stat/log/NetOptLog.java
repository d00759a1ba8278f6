/*
 * Keeps one log record of four ints and two strings. toJsonString turns it into a JSON object with
 * short keys, and writeToParcel with CREATOR moves it across an Android Parcel.
 */
package com.videogo.stat.log;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class NetOptLog implements Parcelable {

    /**
     * Both constructors assign every field, so these initial values never reach a built object.
     */
    private int kind = 1000;
    private int level = 3;
    private String operationType = "ot";
    private int count = 3;
    private int netType = 0;
    private String info = "";

    public NetOptLog(int kind, int level, String operationType, int count, int netType, String info) {
        this.kind = kind;
        this.level = level;
        this.operationType = operationType;
        this.count = count;
        this.netType = netType;
        this.info = info;
    }

    /**
     * Adds the key nt for netType to the same keys the other record uses. With kind 1000, level 3,
     * count 3 and netType 0, the object holds k=1000, e=3, ct=3 and nt=0 plus ot and i. A
     * JSONException yields null instead of an exception.
     */
    public String toJsonString() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("k", kind);
            jsonObject.put("e", level);
            jsonObject.put("ot", operationType);
            jsonObject.put("ct", count);
            jsonObject.put("nt", netType);
            jsonObject.put("i", info);
        } catch (JSONException e) {
            return null;
        }

        return jsonObject.toString();

    }

    public int getK() {
        return kind;
    }

    public void setK(int kind) {
        this.kind = kind;
    }

    public int getE() {
        return level;
    }

    public void setE(int level) {
        this.level = level;
    }

    public String getOt() {
        return operationType;
    }

    public void setOt(String operationType) {
        this.operationType = operationType;
    }

    public int getCt() {
        return count;
    }

    public void setCt(int count) {
        this.count = count;
    }

    public int getNt() {
        return netType;
    }

    public void setNt(int netType) {
        this.netType = netType;
    }

    public String getI() {
        return info;
    }

    public void setI(String info) {
        this.info = info;
    }

    @Override
    public String toString() {
        return "NetOptLog [k=" + kind + ", e=" + level + ", ot=" + operationType
                + ", ct=" + count + ", nt=" + netType + ", i=" + info + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The six writes must keep the same order as the reads in the private constructor, with
        // netType placed between count and info on both sides.
        dest.writeInt(this.kind);
        dest.writeInt(this.level);
        dest.writeString(this.operationType);
        dest.writeInt(this.count);
        dest.writeInt(this.netType);
        dest.writeString(this.info);
    }

    /**
     * Only CREATOR calls this, to rebuild a record from a Parcel.
     */
    private NetOptLog(Parcel in) {
        this.kind = in.readInt();
        this.level = in.readInt();
        this.operationType = in.readString();
        this.count = in.readInt();
        this.netType = in.readInt();
        this.info = in.readString();
    }

    /**
     * Detail passes this CREATOR to readTypedList for its net list.
     */
    public static final Parcelable.Creator<NetOptLog> CREATOR
            = new Parcelable.Creator<NetOptLog>() {
        public NetOptLog createFromParcel(Parcel in) {
            return new NetOptLog(in);
        }

        public NetOptLog[] newArray(int size) {
            return new NetOptLog[size];
        }
    };

}
