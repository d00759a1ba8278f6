/*
 * A background thread that sends one set of log parameters through EZlogHttpUtil.ezlogPost at the
 * lowest thread priority.
 */
package com.videogo.ezlog;

import com.videogo.ezlog.params.BaseParams;

public class EZLogThread extends Thread {
    private BaseParams mBaseParams;

    public EZLogThread(BaseParams baseParams) {
        this.mBaseParams = baseParams;
    }

    @Override
    public void run() {
        super.run();
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);
        EZlogHttpUtil.ezlogPost(mBaseParams);
    }
}
