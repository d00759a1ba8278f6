/*
 * Holds two strings as a Parcelable record that is written to an Android Parcel and rebuilt from
 * it through CREATOR.
 */
package com.videogo.stat.log;

import android.os.Parcel;
import android.os.Parcelable;

public class CrashLog implements Parcelable{
	/**
	 * Both constructors assign these fields, so the initial strings never survive construction.
	 */
	private String operationType = "ot";
	private String info = "i";
	
	
	public CrashLog(String operationType, String info) {
		this.operationType = operationType;
		this.info = info;
	}

	public String getOt() {
		return operationType;
	}

	public void setOt(String operationType) {
		this.operationType = operationType;
	}

	public String getI() {
		return info;
	}

	public void setI(String info) {
		this.info = info;
	}

	@Override
	public String toString() {
		return "CrashLog [ot=" + operationType + ", i=" + info + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes operationType and then info, the same order the private Parcel constructor reads
		// them back.
		dest.writeString(this.operationType);
		dest.writeString(this.info);
	}
	
	private CrashLog(Parcel in) {
		this.operationType = in.readString();
		this.info = in.readString();
	}
	
	/**
	 * Detail uses this CREATOR to read its crash list back.
	 */
	public static final Parcelable.Creator<CrashLog> CREATOR
	= new Parcelable.Creator<CrashLog>() {
	public CrashLog createFromParcel(Parcel in) {
		return new CrashLog(in);
	}

	public CrashLog[] newArray(int size) {
		return new CrashLog[size];
	}
};

}
