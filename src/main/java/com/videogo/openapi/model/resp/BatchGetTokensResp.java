/*
 * paserCode runs first and throws on a nonzero resultCode, so a list is returned only for a
 * successful reply. The reply is then parsed a second time to read tokenArray.
 */
package com.videogo.openapi.model.resp;

import com.videogo.exception.BaseException;
import com.videogo.openapi.model.BaseResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The stream tokens the cloud issued, the reply's "tokenArray". */
public class BatchGetTokensResp extends BaseResponse {

    @Override
    public Object paser(String response) throws BaseException, JSONException {
        // The boolean result is ignored because it can only be true; a failure arrives as a
        // BaseException, or as a JSONException when resultCode is missing.
        paserCode(response);
        List<String> tokens = new ArrayList<String>();
        JSONArray array = new JSONObject(response).optJSONArray("tokenArray");
        // A missing tokenArray gives an empty list rather than null, because the null check stops
        // the loop before its first pass.
        for (int i = 0; array != null && i < array.length(); i++) {
            tokens.add(array.getString(i));
        }
        return tokens;
    }
}
