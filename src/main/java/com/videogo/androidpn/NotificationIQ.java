package com.videogo.androidpn;

import org.jivesoftware.smack.packet.IQ;

/**
 * A push notification as the server sends it: an IQ whose "notification" child in the
 * androidpn:iq:notification namespace holds id, apiKey, message and ext.
 */
public class NotificationIQ extends IQ {

    public static final String ELEMENT = "notification";
    public static final String NAMESPACE = "androidpn:iq:notification";

    /** The notification's own id; the IQ's packet id is separate. */
    private String id;
    private String apiKey;
    private String message;
    private String ext;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    private static void append(StringBuilder xml, String name, String value) {
        if (value != null) {
            xml.append('<').append(name).append('>').append(org.jivesoftware.smack.util.StringUtils.escapeForXML(value))
                    .append("</").append(name).append('>');
        }
    }

    @Override
    public String getChildElementXML() {
        StringBuilder xml = new StringBuilder("<" + ELEMENT + " xmlns=\"" + NAMESPACE + "\">");
        append(xml, "id", id);
        append(xml, "apiKey", apiKey);
        append(xml, "message", message);
        append(xml, "ext", ext);
        return xml.append("</" + ELEMENT + ">").toString();
    }
}
