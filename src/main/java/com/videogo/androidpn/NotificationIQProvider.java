/*
 * Builds one NotificationIQ from the parser positioned inside the notification element, reading
 * the text of its id, apiKey, message and ext children, and returns once the closing tag of
 * NotificationIQ.ELEMENT is reached.
 */
package com.videogo.androidpn;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the server's notification IQ into a NotificationIQ.
 */
public class NotificationIQProvider implements IQProvider {

    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        NotificationIQ notification = new NotificationIQ();
        // nextText consumes each child's text and end tag, so only the outer element's end tag
        // stops the loop; unknown children are stepped over, and a missing child leaves its field
        // unset.
        for (boolean done = false; !done; ) {
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("id".equals(name)) {
                    notification.setId(parser.nextText());
                } else if ("apiKey".equals(name)) {
                    notification.setApiKey(parser.nextText());
                } else if ("message".equals(name)) {
                    notification.setMessage(parser.nextText());
                } else if ("ext".equals(name)) {
                    notification.setExt(parser.nextText());
                }
            } else if (eventType == XmlPullParser.END_TAG && NotificationIQ.ELEMENT.equals(parser.getName())) {
                done = true;
            }
        }
        return notification;
    }
}
