/*
 * Builds the form for the token path: first the public pairs, then the count from BatchGetTokens
 * as decimal text.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.BatchGetTokens;
import com.videogo.openapi.model.BaseRequset;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Asks for a batch of stream tokens.
 */
public class BatchGetTokensReq extends BaseRequset {

    public static final String URL = "/api/user/token";

    public static final String COUNT = "count";

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        // The count is sent exactly as given, so 5 becomes "5" and a 0 or negative count goes out
        // unchanged; any other BaseInfo fails the cast.
        nvps.add(new BasicNameValuePair(COUNT, String.valueOf(((BatchGetTokens) baseInfo).getCount())));
        return nvps;
    }
}
