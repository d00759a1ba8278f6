/*
 * Gathers five lists of log records, each starting empty. Callers fill them by adding items, or
 * for the action and page lists by swapping in a whole list. hasData reports whether any list
 * holds an item, and clear empties all five. The whole set crosses an Android Parcel as five typed
 * lists written and read in one fixed order.
 */
package com.videogo.stat.log;

import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.util.CollectionUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 统计详细信息
 *
 */
public class Detail implements Parcelable {
    /**
     * The getters hand back these live lists, so changes made through a returned list show up
     * here.
     */
    private List<ActionLog> actionLog = new LinkedList<ActionLog>();
    private List<PageLog> pageLog = new LinkedList<PageLog>();
    private List<NetOptLog> netOptLog = new LinkedList<NetOptLog>();
    private List<CoreOptLog> coreOptLog = new LinkedList<CoreOptLog>();
    private List<CrashLog> crashLog = new LinkedList<CrashLog>();

    public List<ActionLog> getActionLog() {
        return actionLog;
    }

    /**
     * Replaces the list reference instead of copying it, so later changes to the caller's list, or
     * a later clear, act on the same object.
     */
    public void setActionLogList(List<ActionLog> actionLogList) {
        this.actionLog = actionLogList;
    }

    public List<PageLog> getPageLog() {
        return pageLog;
    }

    public void setPageLogList(List<PageLog> pageLogList) {
        this.pageLog = pageLogList;
    }

    public void addNetOptLog(NetOptLog netOptLog) {
        this.netOptLog.add(netOptLog);
    }

    public void addNetOptLogList(List<NetOptLog> netOptLogList) {
        this.netOptLog.addAll(netOptLogList);
    }

    public void addCoreOptLog(CoreOptLog coreOptLog) {
        this.coreOptLog.add(coreOptLog);
    }

    public void addCoreOptLogList(List<CoreOptLog> coreOptLogList) {
        this.coreOptLog.addAll(coreOptLogList);
    }

    public void addCrashLog(CrashLog crashLog) {
        this.crashLog.add(crashLog);
    }

    public List<NetOptLog> getNetOptLog() {
        return netOptLog;
    }

    public List<CoreOptLog> getCoreOptLog() {
        return coreOptLog;
    }

    public List<CrashLog> getCrashLog() {
        return crashLog;
    }

    public void addCrashLogList(List<CrashLog> crashLogList) {
        this.crashLog.addAll(crashLogList);
    }

    /**
     * Empties each list in place, which also empties any list a caller got from a getter or passed
     * to a setter.
     */
    public void clear() {
        actionLog.clear();
        pageLog.clear();
        netOptLog.clear();
        coreOptLog.clear();
        crashLog.clear();
    }

    /**
     * Returns false only when all five lists are empty, so a single crash record on its own makes
     * it true.
     */
    public boolean hasData() {
        if (CollectionUtil.isEmpty(actionLog)
                && CollectionUtil.isEmpty(pageLog)
                && CollectionUtil.isEmpty(netOptLog)
                && CollectionUtil.isEmpty(coreOptLog)
                && CollectionUtil.isEmpty(crashLog)) {
            return false;
        } else {
            return true;
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is action, core, crash, net, page, which differs from the field
        // order and must match the reads in the Parcel constructor.
        dest.writeTypedList(this.actionLog);
        dest.writeTypedList(this.coreOptLog);
        dest.writeTypedList(this.crashLog);
        dest.writeTypedList(this.netOptLog);
        dest.writeTypedList(this.pageLog);
    }

    public Detail() {
    }

    private Detail(Parcel in) {
        // readTypedList fills the lists that the field initializers already created, since those
        // initializers run before this body.
        in.readTypedList(this.actionLog, ActionLog.CREATOR);
        in.readTypedList(this.coreOptLog, CoreOptLog.CREATOR);
        in.readTypedList(this.crashLog, CrashLog.CREATOR);
        in.readTypedList(this.netOptLog, NetOptLog.CREATOR);
        in.readTypedList(this.pageLog, PageLog.CREATOR);
    }

    public static final Parcelable.Creator<Detail> CREATOR
            = new Parcelable.Creator<Detail>() {
        public Detail createFromParcel(Parcel in) {
            return new Detail(in);
        }

        public Detail[] newArray(int size) {
            return new Detail[size];
        }
    };
}
