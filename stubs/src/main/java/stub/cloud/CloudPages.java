/*
 * STAND-IN: the cloud's web pages that the SDK's web screen opens: the login page, whose form
 * redirects with a new access token; the add-device page, whose form adds the device and
 * redirects to the notice; and the device page, which links the device commands the screen runs.
 */
package stub.cloud;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

class CloudPages {

    CloudPages(final CloudServer cloud, final CloudDevices devices) {
        cloud.page("/oauth/authorize", p -> "<html><body><form method=\"post\" action=\"/oauth/login\">"
                + "<input name=\"account\"/><input name=\"password\" type=\"password\"/>"
                + "<input type=\"hidden\" name=\"state\" value=\"" + encode(p.get("state")) + "\"/>"
                + "<input type=\"submit\" value=\"Log in\"/></form></body></html>");
        cloud.page("/oauth/login", p -> "Location: " + cloud.getUrl() + "/oauth/success?access_token="
                + cloud.login(p.get("account"), p.get("password")) + "&state=" + encode(p.get("state")));
        cloud.page("/api/web/addPage", p -> {
            cloud.account(p);
            return "<html><body><form method=\"post\" action=\"/api/web/add\">"
                    + "<input type=\"hidden\" name=\"accessToken\" value=\"" + encode(p.get("accessToken")) + "\"/>"
                    + "<input name=\"deviceId\" value=\"" + encode(p.get("deviceId")) + "\"/>"
                    + "<input name=\"code\" value=\"" + encode(p.get("code")) + "\"/>"
                    + "<input type=\"submit\" value=\"Add\"/></form></body></html>";
        });
        cloud.page("/api/web/add", p -> {
            int result = 200;
            try {
                devices.addDevice(cloud.account(p), p.get("deviceId"), p.get("code"), true);
            } catch (CloudServer.Refusal refusal) {
                result = refusal.code;
            }
            // The notice spells the device key as the SDK's web screen reads it.
            return "Location: " + cloud.getUrl() + "/api/web/notice?resultCode=" + result + "&devcieId="
                    + encode(p.get("deviceId")) + "&code=" + encode(p.get("code"));
        });
        cloud.page("/api/web/devicePage", p -> {
            String serial = devices.ownDevice(cloud.account(p), p.get("deviceId")).serial;
            String query = "?deviceId=" + encode(serial);
            return "<html><body><a href=\"/api/web/diskFormat" + query + "\">Format</a>"
                    + "<a href=\"/api/web/diskFormatProgress" + query + "\">Progress</a>"
                    + "<a href=\"/api/web/upload" + query + "\">Upgrade</a>"
                    + "<a href=\"/api/web/notice?resultCode=0\">Log out</a></body></html>";
        });
    }

    private static String encode(String value) {
        return value == null ? "" : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }
}
