/*
 * Immutable once built: the constructor takes all five strings and the getters only return them,
 * so a changed column needs a new object. Null arguments are kept as null, and the class never
 * parses the numeric text.
 */
package com.videogo.openapi.bean.resp;

/**
 * A column of the video square; code and level are numbers in text.
 */
public class SquareColumnInfo {

    private final String channelCode;
    private final String channelName;
    private final String channelLevel;
    private final String parentId;
    private final String showFlag;

    /**
     * Five string parameters with no checks, so swapping parentId and showFlag, for example, still
     * compiles and goes unnoticed.
     */
    public SquareColumnInfo(String channelCode, String channelName, String channelLevel, String parentId,
            String showFlag) {
        this.channelCode = channelCode;
        this.channelName = channelName;
        this.channelLevel = channelLevel;
        this.parentId = parentId;
        this.showFlag = showFlag;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelLevel() {
        return channelLevel;
    }

    public String getParentId() {
        return parentId;
    }

    public String getShowFlag() {
        return showFlag;
    }
}
