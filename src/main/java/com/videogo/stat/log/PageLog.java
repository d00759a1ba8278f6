/*
 * Holds three ints as a Parcelable record that Detail keeps in its page list. Its getters and
 * setters are named after the short keys that toString shows.
 */
package com.videogo.stat.log;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 页面统计日志
 *
 */
public class PageLog implements Parcelable {
    /**
     * Both constructors assign all three fields, so these initial values are never observed.
     */
    private int kind = 1000;
    private int count = 3;
    private int maxTime = 1200;

    public PageLog(int kind, int count, int maxTime) {
        this.kind = kind;
        this.count = count;
        this.maxTime = maxTime;
    }

    public int getK() {
        return kind;
    }

    public void setK(int kind) {
        this.kind = kind;
    }

    public int getC() {
        return count;
    }

    public void setC(int count) {
        this.count = count;
    }

    public int getMt() {
        return maxTime;
    }

    public void setMt(int maxTime) {
        this.maxTime = maxTime;
    }

    @Override
    public String toString() {
        return "PageLog [k=" + kind + ", c=" + count + ", mt=" + maxTime + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes kind, count and then maxTime, the order the private Parcel constructor reads them
        // back; changing only one side misassigns the values.
        dest.writeInt(this.kind);
        dest.writeInt(this.count);
        dest.writeInt(this.maxTime);
    }

    private PageLog(Parcel in) {
        this.kind = in.readInt();
        this.count = in.readInt();
        this.maxTime = in.readInt();
    }

    /**
     * Detail passes this CREATOR to readTypedList.
     */
    public static final Parcelable.Creator<PageLog> CREATOR
            = new Parcelable.Creator<PageLog>() {
        public PageLog createFromParcel(Parcel in) {
            return new PageLog(in);
        }

        public PageLog[] newArray(int size) {
            return new PageLog[size];
        }
    };
}
