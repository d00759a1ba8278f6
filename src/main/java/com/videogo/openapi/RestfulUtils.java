/*
 * Sends a request bean as a URL-encoded form POST and returns what the given BaseResponse parses
 * from the reply. post builds the form, adding the public parameters first and then the bean's
 * @HttpParam fields, and postData does the HTTP exchange. The single instance exists only after
 * init, so getInstance returns null until init has run. Every network, status or parse failure
 * reaches the caller as a BaseException with ERROR_WEB_NETWORK_EXCEPTION.
 */
package com.videogo.openapi;

import android.content.Context;

import com.videogo.exception.BaseException;
import com.videogo.exception.ErrorCode;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.model.BaseRequest;
import com.videogo.openapi.model.BaseResponse;
import com.videogo.util.HttpUtils;
import com.videogo.util.LocalInfo;
import com.videogo.util.LogUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Posts a request's form parameters to the cloud at LocalInfo's server address and hands the
 * reply to the response class.
 */
public class RestfulUtils {

    private static final String TAG = "RestfulUtils";
    /**
     * Milliseconds, set separately as the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 20000;

    private static RestfulUtils mInstance;

    private RestfulUtils() {
    }

    public static void init(Context context) {
        // A later call keeps the first instance.
        if (mInstance == null) {
            mInstance = new RestfulUtils();
        }
    }

    public static RestfulUtils getInstance() {
        return mInstance;
    }

    /** Posts the public parameters and the bean's @HttpParam fields, its superclasses' included. */
    public Object post(final BaseInfo baseInfo, String path, BaseResponse response) throws BaseException {
        List<NameValuePair> params = new BaseRequest() {
            @Override
            public List<NameValuePair> buidParams(BaseInfo info) {
                addPublicParams(info);
                addHttpParams(info, nvps);
                return nvps;
            }
        }.buidParams(baseInfo);
        return postData(params, path, response);
    }

    /** Adds the bean's @HttpParam fields, its superclasses' included, to the form. */
    public static void addHttpParams(Object bean, List<NameValuePair> form) {
        // Subclass fields come first, and each marked field adds one pair even if its name
        // repeats. Values go through String.valueOf, so an int 3 is sent as "3", while null stays
        // null.
        for (Class<?> cls = bean.getClass(); cls != null; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                HttpParam param = field.getAnnotation(HttpParam.class);
                if (param == null || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    Object value = field.get(bean);
                    form.add(new BasicNameValuePair(param.name(), value == null ? null : String.valueOf(value)));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public Object postData(List<NameValuePair> nvps, String path, BaseResponse response) throws BaseException {
        // The path is appended as is, with no separator added.
        String url = LocalInfo.getInstance().getServAddr() + path;
        String body;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try {
                OutputStream out = conn.getOutputStream();
                out.write(HttpUtils.getPostParam(nvps));
                // The body is written and closed before getResponseCode, which completes the
                // request and waits for the status.
                out.close();
                int status = conn.getResponseCode();
                // Any status other than 200 is reported as a network error without the body being
                // read.
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new BaseException("HTTP " + status + " from " + path, ErrorCode.ERROR_WEB_NETWORK_EXCEPTION);
                }
                body = HttpUtils.readAll(conn.getInputStream());
            } finally {
                // Runs on success and on every failure, so the connection is released before the
                // body is parsed or an error propagates.
                conn.disconnect();
            }
        } catch (IOException e) {
            throw new BaseException("IO Error: " + e.getMessage(), ErrorCode.ERROR_WEB_NETWORK_EXCEPTION);
        }
        LogUtil.debugLog(TAG, path + " -> " + body);
        try {
            // A JSONException from paser is wrapped with the same error code as network failures.
            return response.paser(body);
        } catch (JSONException e) {
            throw new BaseException("JSON Error: " + e.getMessage(), ErrorCode.ERROR_WEB_NETWORK_EXCEPTION);
        }
    }
}
