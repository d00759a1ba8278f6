package com.videogo.ezlog;

import com.videogo.ezlog.params.BaseParams;
import com.videogo.openapi.RestfulUtils;
import com.videogo.util.HttpUtils;
import com.videogo.util.LogUtil;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends a log report: its @HttpParam fields, its superclasses' included, posted as a form to the
 * log platform its PlatAddr names. A failed send is only logged.
 */
public class EZlogHttpUtil {

    private static final String TAG = "EZlogHttpUtil";

    public static void ezlogPost(BaseParams params) {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        RestfulUtils.addHttpParams(params, form);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(params.getPlatAddr()).openConnection();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(HttpUtils.getPostParam(form));
            }
            LogUtil.debugLog(TAG, "log sent: " + conn.getResponseCode());
            conn.disconnect();
        } catch (IOException e) {
            LogUtil.errorLog(TAG, "log not sent", e);
        }
    }
}
