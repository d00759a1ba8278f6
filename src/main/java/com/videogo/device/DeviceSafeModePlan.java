/*
 * Holds one safe-mode schedule entry: an enable flag, a weekday list, a time, a mode and an index.
 * It can be passed between Android components as a Parcelable and copied with clone(). The parcel
 * constructor and writeToParcel must keep the same field order, or the fields will be read into
 * the wrong slots.
 */
package com.videogo.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.openapi.annotation.Serializable;

/**
 * 设备在家模式
 *
 * */
@Serializable
public class DeviceSafeModePlan implements Parcelable, Cloneable {
    /**
     * Starts as true, and neither constructor changes it, so a plan built with the four-argument
     * constructor is enabled until setEnable(false) is called.
     */
    @Serializable(name = "enable")
    private boolean enable = true;
    @Serializable(name = "weekdays")
    private String weekdays;
    @Serializable(name = "time")
    private String time;
    @Serializable(name = "mode")
    private String mode;
    @Serializable(name = "index")
    private int index;

    public DeviceSafeModePlan() {}

    /**
     * The arguments come in the order time, weekdays, mode, index, which differs from the field
     * order, so callers must not swap the two strings.
     */
    public DeviceSafeModePlan(String time, String weekdays, String mode, int index) {
        this.weekdays = weekdays;
        this.time = time;
        this.mode = mode;
        this.index = index;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getWeekdays() {
        return weekdays;
    }

    public void setWeekdays(String weekdays) {
        this.weekdays = weekdays;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public int getIndex() { return index;}

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Counts the comma-separated entries in weekdays, so "1,3,5" gives 3 and null gives 0.
     * String.split drops trailing empty strings, so "1,2," gives 2, while an empty string still
     * gives 1.
     */
    public int getPlanCount() {
        if(weekdays == null) {
            return 0;
        }
        return weekdays.split(",").length;
    }

    @Override
    public DeviceSafeModePlan clone() {
        DeviceSafeModePlan o = null;
        try {
            o = (DeviceSafeModePlan) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    protected DeviceSafeModePlan(Parcel in) {
        // Reads back the byte written by writeToParcel, where any nonzero value means enabled.
        enable = in.readByte() != 0;
        weekdays = in.readString();
        time = in.readString();
        mode = in.readString();
        index = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (enable ? 1 : 0));
        dest.writeString(weekdays);
        dest.writeString(time);
        dest.writeString(mode);
        dest.writeInt(index);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<DeviceSafeModePlan> CREATOR = new Parcelable.Creator<DeviceSafeModePlan>() {
        @Override
        public DeviceSafeModePlan createFromParcel(Parcel in) {
            return new DeviceSafeModePlan(in);
        }

        @Override
        public DeviceSafeModePlan[] newArray(int size) {
            return new DeviceSafeModePlan[size];
        }
    };
}
