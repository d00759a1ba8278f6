/*
 * Holds how many tokens to ask for; BatchGetTokensReq sends it as the count parameter.
 */
package com.videogo.openapi.bean.req;

import com.videogo.openapi.bean.BaseInfo;

public class BatchGetTokens extends BaseInfo {

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
