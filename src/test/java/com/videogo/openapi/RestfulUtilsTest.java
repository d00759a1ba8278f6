/*
 * Tests the request layer on its own, against a fresh cloud stub in each test. setUp points
 * LocalInfo at the stub's URL and clears the token, and tearDown stops the stub. Requests are
 * built either from request classes or from an anonymous bean whose HttpParam fields become form
 * fields. The response parser turns each reply into a value or into a BaseException with the
 * server's error code.
 */
package com.videogo.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.videogo.exception.BaseException;
import com.videogo.openapi.annotation.HttpParam;
import com.videogo.openapi.bean.BaseInfo;
import com.videogo.openapi.bean.req.LoginInfo;
import com.videogo.openapi.model.ApiResponse;
import com.videogo.openapi.model.req.GetUserNameReq;
import com.videogo.openapi.model.req.LoginReq;
import com.videogo.openapi.model.resp.GetUserNameResp;
import com.videogo.openapi.model.resp.LoginResp;
import com.videogo.util.LocalInfo;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stub.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class RestfulUtilsTest {

    private CloudServer cloud;
    private RestfulUtils restful;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both singletons are set up with the Robolectric application before any request is built.
        LocalInfo.init(app);
        RestfulUtils.init(app);
        restful = RestfulUtils.getInstance();
        cloud = new CloudServer();
        cloud.addAccount("alice", "secret-md5");
        LocalInfo.getInstance().setServAddr(cloud.getUrl());
        // Each test starts logged out, and the refusal test depends on that.
        LocalInfo.getInstance().setAccessToken(null);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    private String login(String password) throws BaseException {
        LoginInfo info = new LoginInfo();
        info.setAccount("alice");
        info.setPassword(password);
        // Returns the token parsed by LoginResp, or throws BaseException when the server refuses.
        return (String) restful.postData(new LoginReq().buidParams(info), LoginReq.URL, new LoginResp());
    }

    @Test
    public void loginIssuesATokenThatLaterCallsCarryWithThePublicParams() throws Exception {
        String token = login("secret-md5");
        assertNotNull(token);
        // Later requests take the token from LocalInfo, not from an argument.
        LocalInfo.getInstance().setAccessToken(token);

        String userName = (String) restful.postData(new GetUserNameReq().buidParams(new BaseInfo()),
                GetUserNameReq.URL, new GetUserNameResp());

        assertEquals("alice", userName);
        // The stub records each request's form fields; alongside the token, the public fields
        // include the hardware code as featureCode and clientType 2.
        Map<String, String> sent = cloud.getRequests(GetUserNameReq.URL).get(0);
        assertEquals(token, sent.get("accessToken"));
        assertEquals(LocalInfo.getInstance().getHardwareCode(), sent.get("featureCode"));
        assertEquals("2", sent.get("clientType"));
        assertTrue(sent.containsKey("sdkVersion"));
    }

    @Test
    public void aRefusalBecomesABaseExceptionWithTheCloudsCode() throws Exception {
        try {
            login("wrong");
            fail("a wrong password was accepted");
        } catch (BaseException e) {
            assertEquals(CloudServer.USER_PASSWORD_ERROR, e.getErrorCode());
        }
        try {
            // With the token cleared in setUp, this call is refused with the session error.
            restful.postData(new GetUserNameReq().buidParams(new BaseInfo()), GetUserNameReq.URL, new GetUserNameResp());
            fail("a call without a session was answered");
        } catch (BaseException e) {
            assertEquals(CloudServer.SESSION_ERROR, e.getErrorCode());
        }
    }

    @Test
    public void postSendsTheHttpParamFieldsOfAnAnonymousBean() throws Exception {
        final String phone = "13800000000";
        // Fields marked HttpParam are sent under the annotation's name, not the Java field name.
        Boolean sent = (Boolean) restful.post(new BaseInfo() {
            @HttpParam(name = "phone")
            private String mPhone = phone;
            @HttpParam(name = "userName")
            private String mUserName = "bob";
            @HttpParam(name = "email")
            private String mEmail;
        }, "/api/msg/smsCode/regist", new ApiResponse() {
            @Override
            public Object paser(String response) throws BaseException, JSONException {
                // paserCode gives the result of a reply that carries only a status code; here it
                // is the Boolean checked below.
                return paserCode(response);
            }
        });

        assertTrue(sent);
        assertEquals("bob", cloud.getRequests("/api/msg/smsCode/regist").get(0).get("userName"));
        // An unset field goes as empty, not as the text "null".
        assertEquals("", cloud.getRequests("/api/msg/smsCode/regist").get(0).get("email"));
        assertNotNull(cloud.getSmsCode(phone));
    }
}
