package com.videogo.ezlog;

import com.videogo.ezlog.params.BaseParams;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.util.HttpUtils;
import com.videogo.util.LogUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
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
        for (Class<?> cls = params.getClass(); cls != null; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                HttpParam param = field.getAnnotation(HttpParam.class);
                if (param != null) {
                    field.setAccessible(true);
                    try {
                        form.add(new BasicNameValuePair(param.name(), String.valueOf(field.get(params))));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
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
