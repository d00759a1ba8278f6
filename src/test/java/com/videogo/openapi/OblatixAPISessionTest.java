/*
 * Walks one user session against the cloud stub: login, token and server lookups, batch VTDU
 * tokens, logout, and then a second account claiming the same device. The second test registers an
 * account and drives the SMS code flows for registration, password reset, signing and secure
 * validation. The stub's getSmsCode returns the code it issued, so each challenge can be answered.
 * Refusals are checked as BaseException carrying the stub's error codes.
 */
package com.videogo.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.videogo.exception.BaseException;
import com.videogo.main.ServerInfo;
import com.videogo.main.StreamServerData;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.req.LoginInfo;
import com.videogo.openapi.bean.req.RegistInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class OblatixAPISessionTest extends CloudTestBase {

    /**
     * Fails the test unless login returns true; the session then lives in the shared api client.
     */
    private void login(String account, String password) throws BaseException {
        LoginInfo info = new LoginInfo();
        info.setAccount(account);
        info.setPassword(password);
        assertTrue(api.login(info));
    }

    @Test
    public void sessionFromLoginToLogout() throws Exception {
        cloud.addAccount("alice", "pw-md5");
        cloud.setServerInfo(new JSONObject().put("pushAddr", "127.0.0.1").put("pushHttpsPort", 8443));
        cloud.setStreamServer("127.0.0.1", 6000);

        login("alice", "pw-md5");
        String token = api.getAccessToken();
        assertNotNull(token);
        assertEquals("alice", api.getUserName());
        // The expiry is set on the client and read back through the EZAccessToken bean.
        api.setTokenExpire(7200);
        EZAccessToken ezToken = api.getEZAccessToken();
        assertEquals(token, ezToken.getAccessToken());
        assertEquals(7200, ezToken.getExpire());

        ServerInfo serverInfo = api.getServerInfo();
        assertEquals("127.0.0.1", serverInfo.getPushAddr());
        assertEquals(8443, serverInfo.getPushHttpsPort());
        // An argument of -1 is expected to go to the server as ispType 0, which the request log
        // confirms.
        StreamServerData streamServer = api.getStreamServer(-1);
        assertEquals(6000, streamServer.getPort());
        assertEquals("0", cloud.getRequests("/api/cloud/get").get(0).get("ispType"));

        cloud.devices().addDevice("alice", "D1", "AAAAAA", 1);
        api.getEZDeviceInfo("D1-1");
        assertTrue(api.setValidateCode("AAAAAA", "D1"));

        // After the batch fetch, each getVtduToken call returns a different token, and after
        // logout it returns null.
        api.getBatchTokens();
        String first = api.getVtduToken();
        assertNotNull(first);
        assertFalse(first.equals(api.getVtduToken()));

        api.logout();
        // Logout clears the token to an empty string; the old token, set again, is refused with
        // the session error.
        assertEquals("", api.getAccessToken());
        assertNull(api.getVtduToken());
        api.setAccessToken(token);
        try {
            api.getUserName();
            fail("a logged-out token still works");
        } catch (BaseException e) {
            assertEquals(CloudServer.SESSION_ERROR, e.getErrorCode());
        }

        // The device goes to another account, which does not get alice's verify code.
        cloud.addAccount("bob", "pw-md5");
        // Clearing the owner frees D1 so that bob's addDevice succeeds.
        cloud.devices().getDevice("D1").owner = null;
        login("bob", "pw-md5");
        assertTrue(api.addDevice("D1"));
        api.getEZDeviceInfo("D1-1");
        assertNull(api.getValidateCode("D1"));
    }

    @Test
    public void accountRegisteredThenPasswordResetBySms() throws Exception {
        RegistInfo regist = new RegistInfo();
        regist.setUserName("bob");
        regist.setPassword("old-md5");
        regist.setPhoneNumber("13900000000");
        // Registering the same name a second time is refused with the parameter error code.
        assertTrue(api.regist(regist));
        try {
            api.regist(regist);
            fail("a taken user name was registered again");
        } catch (BaseException e) {
            assertEquals(CloudServer.PARAM_ERROR, e.getErrorCode());
        }

        assertTrue(api.getRegistSmsCode("13900000000", "bob"));
        // Answers the registration challenge with the code the stub sent to that phone.
        assertTrue(api.verifySmsCode(1, "bob", "13900000000", cloud.getSmsCode("13900000000")));

        assertTrue(api.getSmsCodeReset("bob"));
        assertTrue(api.resetAccountPassword("bob", cloud.getSmsCode("bob"), "new-md5"));
        login("bob", "new-md5");
        assertTrue(api.checkFeatureCode());

        assertTrue(api.getSmsCode(1, "sign"));
        // Here the same type checks the code sent to the logged-in user, with an empty phone
        // number.
        assertTrue(api.verifySmsCode(1, "bob", "", cloud.getSmsCode("bob")));
        assertTrue(api.getSmsCode(EZConstants.EZSMSType.EZSMSTypeSECURE));
        // The secure code must match what the stub issued; any other value is refused with its
        // code error.
        assertTrue(api.secureSmsValidate(cloud.getSmsCode("bob")));
        try {
            api.secureSmsValidate("000000x");
            fail("a wrong SMS code was taken");
        } catch (BaseException e) {
            assertEquals(CloudServer.CODE_ERROR, e.getErrorCode());
        }
        assertTrue(api.logoutAccount());
    }
}
