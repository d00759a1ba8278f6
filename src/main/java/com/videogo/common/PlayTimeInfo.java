/*
 * Records how long each stage of starting playback takes, in milliseconds, in fields that carry
 * short serialized names. setPlayStartTime() sets the first mark. Each no-argument stage setter
 * then measures from the rolling mark startTime, and most of them reset that mark so the next
 * stage is timed from there. Stage setters ignore further calls once their value is nonzero, so
 * the first measurement is the one kept. setTotalTime() is meant to come last, since it compares
 * elapsed wall time with the sum of the stages.
 */
package com.videogo.common;

import com.videogo.openapi.annotation.Serializable;

public class PlayTimeInfo {

    /**
     * Zero means playback timing has not started; setTotalTime() measures from this value.
     */
    private long startPlayTime = 0;

    /**
     * Rolling mark used by the no-argument setters; typeTime, requestTime, headerTime (without a
     * request mark), bodyTime and playTime reset it to now.
     */
    private long startTime;

    /**
     * When nonzero, setHeaderTime() measures from this instead of startTime and leaves startTime
     * unchanged.
     */
    private long startRequestTime;

    /**
     * The annotation names are the short keys used when the object is serialized, not the Java
     * field names.
     */
    @Serializable(name = "a")
    private long typeTime;

    @Serializable(name = "b")
    private long requestTime;

    @Serializable(name = "c_d")
    private long describeTime;

    @Serializable(name = "d_s")
    private long setupTime;

    @Serializable(name = "s_p")
    private long playTime;

    @Serializable(name = "c")
    private long headerTime;

    @Serializable(name = "c_b")
    private long bodyTime;

    @Serializable(name = "d")
    private long decodeTime;

    @Serializable(name = "t")
    private long totalTime;


    /**
     * Only the first call counts; both marks are set from two separate clock reads, so they can
     * differ by a millisecond.
     */
    public void setPlayStartTime() {
        if (this.startPlayTime != 0) {
            return;
        }
        this.startPlayTime = System.currentTimeMillis();
        this.startTime = System.currentTimeMillis();
    }

    public long getStartRequestTime() {
        return startRequestTime;
    }

    public void setStartRequestTime(long startRequestTime) {
        this.startRequestTime = startRequestTime;
    }

    public void setStartRequestTime() {
        setStartRequestTime(System.currentTimeMillis());
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setStartTime() {
        setStartTime(System.currentTimeMillis());
    }

    public long getTypeTime() {
        return typeTime;
    }

    public void setTypeTime(long typeTime) {
        this.typeTime = typeTime;
    }

    /**
     * Example: startTime 1000 and now 1250 give typeTime 250, and the mark moves to 1250; a
     * measured 0 leaves the guard open for a later call.
     */
    public void setTypeTime() {
        if (typeTime != 0) {
            return;
        }
        setTypeTime(System.currentTimeMillis() - startTime);
        setStartTime();
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    /**
     * Gaps of 100 ms or less are not stored, so requestTime stays zero and a later call measures
     * again from the freshly reset mark.
     */
    public void setRequestTime() {
        if (requestTime != 0) {
            return;
        }
        long time = System.currentTimeMillis() - startTime;
        if (time > 100) {
            setRequestTime(time);
        }
        setStartTime();
    }

    public long getDescribeTime() {
        return describeTime;
    }

    /**
     * Keeps the first nonzero value and does not move the mark.
     */
    public void setDescribeTime(long describeTime) {
        if (this.describeTime != 0) {
            return;
        }
        this.describeTime = describeTime;
    }

    public long getSetupTime() {
        return setupTime;
    }

    public void setSetupTime(long setupTime) {
        if (this.setupTime != 0) {
            return;
        }
        this.setupTime = setupTime;
    }

    public long getPlayTime() {
        return playTime;
    }

    /**
     * Also resets the mark, so header and body times are measured from the end of this stage.
     */
    public void setPlayTime(long playTime) {
        if (this.playTime != 0) {
            return;
        }
        this.playTime = playTime;
        setStartTime();
    }

    public long getHeaderTime() {
        return headerTime;
    }

    public void setHeaderTime(long headerTime) {
        this.headerTime = headerTime;
    }

    /**
     * With a request mark set, the time is taken from the request start and the rolling mark is
     * not touched.
     */
    public void setHeaderTime() {
        if (headerTime != 0) {
            return;
        }
        if (startRequestTime != 0) {
            setHeaderTime(System.currentTimeMillis() - startRequestTime);
        } else {
            setHeaderTime(System.currentTimeMillis() - startTime);
            setStartTime();
        }
    }

    public long getBodyTime() {
        return bodyTime;
    }

    public void setBodyTime(long bodyTime) {
        this.bodyTime = bodyTime;
    }

    public void setBodyTime() {
        if (bodyTime != 0) {
            return;
        }
        setBodyTime(System.currentTimeMillis() - startTime);
        setStartTime();
    }

    public long getDecodeTime() {
        return decodeTime;
    }

    public void setDecodeTime(long decodeTime) {
        this.decodeTime = decodeTime;
    }

    /**
     * Unlike the other stage setters, this leaves the mark where it is.
     */
    public void setDecodeTime() {
        if (decodeTime != 0) {
            return;
        }
        setDecodeTime(System.currentTimeMillis() - startTime);
    }

    public long getTotalTime() {
        return totalTime;
    }

    /**
     * Example: an argument of 900 with stages summing to 1000 stores 1000, so the total is never
     * below the sum of its parts.
     */
    public void setTotalTime(long totalTime) {
        this.totalTime = Math.max(totalTime,
                this.typeTime +
                this.requestTime +
                this.describeTime +
                this.setupTime +
                this.playTime +
                this.headerTime +
                this.bodyTime +
                this.decodeTime);
    }

    public void setTotalTime() {
        if (totalTime != 0) {
            return;
        }
        setTotalTime(System.currentTimeMillis() - startPlayTime);
    }
}
