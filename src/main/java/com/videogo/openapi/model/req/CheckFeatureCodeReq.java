/*
 * Request for the feature-code check endpoint, whose parameters are only the common ones built
 * from the given info.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;

public class CheckFeatureCodeReq extends BaseRequest {
    
    /**
     * 请求地址
     */
    public final static String URL = "/api/camera/featureCode/check";
    
    @Override
    public List<NameValuePair> buidParams(BaseInfo info) {
        // No parameters specific to this request are added after this call.
        addPublicParams(info);
        
        return nvps;
    }
    
}
