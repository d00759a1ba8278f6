/*
 * Describes the server-info request, which sends no parameters of its own beyond those
 * addPublicParams builds from the given BaseInfo.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;

public class GetServersInfoReq extends BaseRequest
{
    public static final String URL = "/api/server/info";

    @Override
    public List<NameValuePair> buidParams(BaseInfo info)
    {
        addPublicParams(info);
        return nvps;
    }

}
