/*
 * Drives OblatixWebViewActivity through the SDK's login, add-device and device-settings pages.
 * Each test asks OblatixAPI to open a page, takes the activity start the SDK requested and builds
 * that activity, then plays the browser's part. open fetches pages and form posts from the
 * CloudServer without following redirects, and the resulting URL is handed to the web view
 * client's shouldOverrideUrlLoading as the web view would hand it. The effects are then read from
 * LocalInfo, the cloud's records, the device and the broadcasts the application sent.
 */
package com.videogo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.videogo.openapi.CloudTestBase;
import com.videogo.openapi.bean.req.LoginInfo;
import com.videogo.util.DevPwdUtil;
import com.videogo.util.LocalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.device.Devices;

@RunWith(RobolectricTestRunner.class)
public class OblatixWebViewActivityTest extends CloudTestBase {

    /**
     * The screen the SDK last asked Android to start, started as Android would. The SDK is a
     * singleton that keeps the application of the first test, whose own instrumentation records it.
     */
    private Activity startedScreen() {
        Object thread = ReflectionHelpers.getField(((Application) LocalInfo.getInstance().getContext()).getBaseContext(), "mMainThread");
        Instrumentation instrumentation = ReflectionHelpers.callInstanceMethod(thread, "getInstrumentation");
        // getNextStartedActivity takes the next recorded start off the list, so each call sees a
        // new one. With none left it gives null, and the next line throws.
        Intent intent = ReflectionHelpers.callInstanceMethod(Shadow.extract(instrumentation), "getNextStartedActivity");
        assertEquals(OblatixWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(OblatixWebViewActivity.class, intent).setup().get();
    }

    private static WebView web(Activity screen) {
        return (WebView) screen.findViewById(3);
    }

    /** What the page's link or form leads to: the page's HTML, or where it redirects. */
    private String open(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so a 302's Location, the URL the page would send the web
        // view to, is returned as is.
        connection.setInstanceFollowRedirects(false);
        if (form != null) {
            // setDoOutput makes HttpURLConnection send a POST with the form as its body.
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        if (connection.getResponseCode() == 302) {
            return connection.getHeaderField("Location");
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads byte by byte until read returns -1, then decodes the whole body as UTF-8.
        for (int b; (b = in.read()) >= 0; ) {
            out.write(b);
        }
        return out.toString("UTF-8");
    }

    private List<Intent> broadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
    }

    private String login() throws Exception {
        cloud.addAccount("alice", "pw");
        LoginInfo info = new LoginInfo();
        info.setAccount("alice");
        info.setPassword("pw");
        api.login(info);
        return LocalInfo.getInstance().getAccessToken();
    }

    @Test
    public void loginPageTakesTheTokenItIsRedirectedWith() throws Exception {
        cloud.addAccount("alice", "pw");
        api.gotoLoginPage(false);
        Activity screen = startedScreen();
        String page = shadowOf(web(screen)).getLastLoadedUrl();
        // The page argument makes a failing assert print the URL that was actually loaded.
        assertTrue(page, page.startsWith(cloud.getUrl() + "/oauth/authorize?response_type=token"));
        assertTrue(open(page, null).contains("/oauth/login"));
        String redirect = open(cloud.getUrl() + "/oauth/login", "account=alice&password=pw&state=xxx");
        // A true result means the activity handled the redirect itself, taking the access token
        // the redirect carries into LocalInfo.
        assertTrue(shadowOf(web(screen)).getWebViewClient().shouldOverrideUrlLoading(web(screen), redirect));
        String token = LocalInfo.getInstance().getAccessToken();
        assertTrue(redirect.contains("access_token=" + token + "&"));
        assertTrue(screen.isFinishing());
        assertEquals("com.videogo.action.OAUTH_SUCCESS_ACTION", broadcasts().get(0).getAction());

        // With a token already stored, the login screen finishes at once and another broadcast is
        // sent, making two in all.
        api.gotoLoginPage(false);
        assertTrue(startedScreen().isFinishing());
        assertEquals(2, broadcasts().size());

        // Passing true empties the stored token first, so the screen stays open for a fresh login.
        api.gotoLoginPage(true);
        assertEquals("", LocalInfo.getInstance().getAccessToken());
        assertFalse(startedScreen().isFinishing());
    }

    @Test
    public void addPageNoticeSavesTheVerifyCodeAndAnnouncesTheDevice() throws Exception {
        String token = login();
        // D3 is registered with no owner and code CCCCCC, so the add flow has a device for alice
        // to claim.
        cloud.devices().addDevice(null, "D3", "CCCCCC", 1);
        api.gotoAddDevicePage("D3", "CCCCCC");
        Activity screen = startedScreen();
        String form = open(cloud.getUrl() + "/api/web/addPage", "accessToken=" + token + "&deviceId=D3&code=CCCCCC");
        assertTrue(form.contains("/api/web/add\""));
        String notice = open(cloud.getUrl() + "/api/web/add", "accessToken=" + token + "&deviceId=D3&code=CCCCCC");
        assertTrue(shadowOf(web(screen)).getWebViewClient().shouldOverrideUrlLoading(web(screen), notice));
        assertEquals("alice", cloud.devices().getDevice("D3").owner);
        // The verify code is stored per device and user, read back here by D3 and the logged-in
        // user name.
        assertEquals("CCCCCC", DevPwdUtil.getVerifyCodePwd(screen, "D3", LocalInfo.getInstance().getUserName()));
        Intent added = broadcasts().get(broadcasts().size() - 1);
        assertEquals("com.videogo.action.ADD_DEVICE_SUCCESS_ACTION", added.getAction());
        assertEquals("D3", added.getStringExtra("com.videogo.EXTRA_DEVICE_ID"));
        assertTrue(screen.isFinishing());
    }

    /** Runs the page's link as the web view would and waits for the screen's JavaScript answer. */
    private String command(WebView web, String link) throws Exception {
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, cloud.getUrl() + link));
        // Up to 200 rounds of 20 ms, idling the main looper each time so the screen's answer can
        // be loaded into the web view.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String last = shadowOf(web).getLastLoadedUrl();
            if (last.startsWith("javascript:")) {
                // Reloading the device page replaces the javascript: URL as the last loaded one,
                // so the next command can't mistake this answer for its own.
                web.loadUrl(cloud.getUrl() + "/api/web/devicePage");
                return last;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer to " + link);
    }

    @Test
    public void devicePageCommandsRunOnTheDeviceAndAnswerThePage() throws Exception {
        String token = login();
        cloud.devices().addDevice("alice", "D1", "AAAAAA", 1);
        Devices.Device device = Devices.add("D1");
        api.gotoSetDevicePage("D1");
        Activity screen = startedScreen();
        WebView web = web(screen);
        String page = open(cloud.getUrl() + "/api/web/devicePage", "accessToken=" + token + "&deviceId=D1");
        web.loadUrl(cloud.getUrl() + "/api/web/devicePage");
        // The page's first three href values are taken in order as the format, progress and
        // upgrade links.
        Matcher links = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
        assertTrue(links.find());
        String format = links.group(1);
        assertTrue(links.find());
        String progress = links.group(1);
        assertTrue(links.find());
        String upgrade = links.group(1);

        assertEquals("javascript:diskFormatSucceed()", command(web, format));
        // Successive progress queries report 50 and then 100 in the second argument.
        assertEquals("javascript:diskFormatProgress(0,50,3)", command(web, progress));
        assertEquals("javascript:diskFormatProgress(0,100,3)", command(web, progress));
        // The device's operation codes go stale; the format fetches a new one and goes through.
        device.operationCodeVersion++;
        assertEquals("javascript:diskFormatSucceed()", command(web, format));
        assertEquals("javascript:upgradeSucceed()", command(web, upgrade));
        assertEquals(3, device.commands.size());
        device.refuseWith = 7;
        // refuseWith 7 makes the device turn the upgrade down, and the page is told through
        // updateFailed.
        assertEquals("javascript:updateFailed()", command(web, upgrade));
        // A refused query reports the code with the storage the last good one found.
        assertEquals("javascript:diskFormatProgress(380007, 100,3)", command(web, progress));
    }
}
