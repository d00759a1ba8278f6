/*
 * Describes the user-name lookup request, which is built from the public parameters alone.
 */
package com.videogo.openapi.model.req;

import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.model.BaseRequest;

import java.util.List;

import org.apache.http.NameValuePair;

public class GetUserNameReq extends BaseRequest
{
    public final static String URL = "/api/user/getUserName";

    @Override
    public List<NameValuePair> buidParams(BaseInfo info)
    {
        addPublicParams(info);
        // Hands back the inherited nvps list itself rather than a copy.
        return nvps;
    }
}
