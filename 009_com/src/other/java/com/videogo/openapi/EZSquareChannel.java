/*
 * Carries a channel's id, name and level and makes it Parcelable so it can be passed between
 * Android components. writeToParcel writes the three fields in a fixed order. The private Parcel
 * constructor, reached through CREATOR, reads them back in that same order.
 */
package com.videogo.openapi;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @ClassName: EZSquareChannel
 * @Description: 广场频道对象
 */
public class EZSquareChannel implements Parcelable{
    /**频道id*/
    private int channelId;
    /**频道名称*/
    private String channelName;
    /**频道等级*/
    private int channelLevel;

    /**
     * Leaves id and level at 0 and the name null until the setters are called.
     */
    public EZSquareChannel(){

    }

    /**
	 * 获取频道id
	 * 
	 * @return 频道id
	 */
	public int getChannelId()
	{
		return channelId;
	}
	
	/**
	 * 设置频道id
	 * 
	 * @return void
	 */
	public void setChannelId(int squareId)
	{
        this.channelId = squareId;
	}
	
	/**
	 * 获取频道名称
	 * 
	 * @return 频道名称
	 */
	public String getChannelName()
	{
		return channelName;
	}
	
	/**
	 * 设置频道名称
	 * 
	 * @return void
	 */
	public void setChannelName(String channelName)
	{
        this.channelName = channelName;
	}

    /**
     * 获取频道等级
     *
     * @return 频道等级
     */
    public int getChannelLevel()
    {
        return channelLevel;
    }

    /**
     * 设置频道等级
     *
     * @return void
     */
    public void setChannelLevel(int channelLevel)
    {
        this.channelLevel = channelLevel;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes int, string, int; the Parcel constructor must read in exactly this order, or
        // values land in the wrong fields.
        dest.writeInt(channelId);
        dest.writeString(this.channelName);
        dest.writeInt(this.channelLevel);
    }

    /**
     * Android finds this static field by the name CREATOR when rebuilding instances from a Parcel.
     */
    public static final Parcelable.Creator<EZSquareChannel> CREATOR =
            new Parcelable.Creator<EZSquareChannel>() {

                @Override
                public EZSquareChannel createFromParcel(Parcel source) {
                    return new EZSquareChannel(source);
                }

                @Override
                public EZSquareChannel[] newArray(int size) {
                    // The array holds only nulls; the caller fills it.
                    return new EZSquareChannel[size];
                }
            };

    private EZSquareChannel(Parcel source) {
        channelId = source.readInt();
        channelName = source.readString();
        channelLevel = source.readInt();
    }

}
