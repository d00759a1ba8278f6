/*
 * Builds the form for the cloud-server path: first the public pairs, then the ISP type from
 * GetStreamServer as decimal text.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.GetStreamServer;
import com.videogo.openapi.model.BaseRequset;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Asks for the cloud stream server of the phone's ISP.
 */
public class GetCloudInfoReq extends BaseRequset {

    public static final String URL = "/api/cloud/get";

    public static final String ISPTYPE = "ispType";

    @Override
    public List<NameValuePair> buidParams(BaseInfo baseInfo) {
        addPublicParams(baseInfo);
        // The field is ISPType, but the key sent is ispType; an unset type goes out as "0", and
        // any other BaseInfo fails the cast.
        nvps.add(new BasicNameValuePair(ISPTYPE, String.valueOf(((GetStreamServer) baseInfo).getISPType())));
        return nvps;
    }
}
