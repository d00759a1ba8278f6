/*
 * Describes the square-column request; its parameter list holds only what addPublicParams builds
 * from the given BaseInfo, nothing request-specific.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;

public class GetSquareColumnReq extends BaseRequest
{
    public static final String URL = "/api/squareDemo/squareColumn";
    
    @Override
    public List<NameValuePair> buidParams(BaseInfo info)
    {
        addPublicParams(info);

        return nvps;
    }

}
