/*
 * Keeps one log record of three ints and two strings. toJsonString turns it into a JSON object
 * with one- or two-letter keys, and writeToParcel with CREATOR moves it across an Android Parcel.
 */
package com.videogo.stat.log;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class CoreOptLog implements Parcelable{

	/**
	 * Both the public and the Parcel constructor assign every field, so these initial values are
	 * never seen on a built object.
	 */
	private int kind = 1000;
	private int level = 3;
	private String operationType = "ot";
	private int count = 3;
	private String info = "i";
	
	public CoreOptLog(int kind, int level, String operationType, int count, String info) {
		this.kind = kind;
		this.level = level;
		this.operationType = operationType;
		this.count = count;
		this.info = info;
	}
	
	/**
	 * Builds a fresh JSONObject on each call. For example, kind 1000, level 3, type "ot", count 3
	 * and info "i" give k=1000, e=3, ot="ot", ct=3 and i="i". A JSONException makes it return null
	 * instead of throwing.
	 */
	public String toJsonString() {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("k", kind);
			jsonObject.put("e", level);
			jsonObject.put("ot", operationType);
			jsonObject.put("ct", count);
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

	public String getI() {
		return info;
	}

	public void setI(String info) {
		this.info = info;
	}

	@Override
	public String toString() {
		return "CoreOptLog [k=" + kind + ", e=" + level + ", ot=" + operationType
				+ ", ct=" + count + ", i=" + info + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match the read order in the Parcel constructor, because a Parcel keeps
		// no field names and one swap would misassign every later value.
		dest.writeInt(this.kind);
		dest.writeInt(this.level);
		dest.writeString(this.operationType);
		dest.writeInt(this.count);
		dest.writeString(this.info);
	}
	
	private CoreOptLog(Parcel in) {
		this.kind = in.readInt();
		this.level = in.readInt();
		this.operationType = in.readString();
		this.count = in.readInt();
		this.info = in.readString();
	}
	
	/**
	 * Parcelable needs this static CREATOR, and Detail passes it to readTypedList to rebuild its
	 * list.
	 */
	public static final Parcelable.Creator<CoreOptLog> CREATOR
	= new Parcelable.Creator<CoreOptLog>() {
	public CoreOptLog createFromParcel(Parcel in) {
		return new CoreOptLog(in);
	}

	public CoreOptLog[] newArray(int size) {
		return new CoreOptLog[size];
	}
};
}
