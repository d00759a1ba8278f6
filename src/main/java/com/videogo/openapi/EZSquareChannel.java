/*
 * Parcelable value holder for a channel id, name and level. writeToParcel and the private Parcel
 * constructor must keep the same field order (int, String, int), or values read back will shift.
 */
package com.videogo.openapi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * 直播广场频道类
 */
public class EZSquareChannel implements Parcelable {
	private int channelId;
	private String channelName;
	private int channelLevel;

	public EZSquareChannel() {
	}

	public int getChannelId() {
		return channelId;
	}

	public void setChannelId(int squareId) {
		this.channelId = squareId;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public int getChannelLevel() {
		return channelLevel;
	}

	public void setChannelLevel(int channelLevel) {
		this.channelLevel = channelLevel;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order here must match the private constructor below exactly.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(channelId);
		dest.writeString(channelName);
		dest.writeInt(channelLevel);
	}

	/**
	 * Reads the fields back in the order writeToParcel wrote them.
	 */
	private EZSquareChannel(Parcel source) {
		channelId = source.readInt();
		channelName = source.readString();
		channelLevel = source.readInt();
	}

	/**
	 * Used by Android to rebuild channels from a Parcel and to size typed arrays.
	 */
	public static final Parcelable.Creator<EZSquareChannel> CREATOR = new Parcelable.Creator<EZSquareChannel>() {

		@Override
		public EZSquareChannel createFromParcel(Parcel source) {
			return new EZSquareChannel(source);
		}

        @Override
        public EZSquareChannel[] newArray(int size) {
            return new EZSquareChannel[size];
        }
    };
}
