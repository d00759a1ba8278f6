/*
 * Holds one user-action statistic as a kind and a count, and carries it between components through
 * an Android Parcel.
 */
package com.videogo.stat.log;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 操作统计日志: how often a user action of a kind happened. JSON keys k and c.
 */
public class ActionLog implements Parcelable {

    private int kind;
    private int count;

    public ActionLog(int kind, int count) {
        this.kind = kind;
        this.count = count;
    }

    public int getK() {
        return kind;
    }

    public int getC() {
        return count;
    }

    @Override
    public int describeContents() {
        // Zero because the parcel carries only two ints and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Kind is written before count, and the Parcel constructor reads them in that same order,
        // so changing one side alone swaps the values.
        dest.writeInt(this.kind);
        dest.writeInt(this.count);
    }

    private ActionLog(Parcel in) {
        this.kind = in.readInt();
        this.count = in.readInt();
    }

    /**
     * Android rebuilds instances through this creator, which hands the parcel to the private
     * constructor.
     */
    public static final Parcelable.Creator<ActionLog> CREATOR = new Parcelable.Creator<ActionLog>() {
        public ActionLog createFromParcel(Parcel in) {
            return new ActionLog(in);
        }

        public ActionLog[] newArray(int size) {
            return new ActionLog[size];
        }
    };
}
