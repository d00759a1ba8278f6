/*
 * STAND-IN: the keep-alive callback of the modified Smack that the push client was written
 * against; the served Smack 3.2.1 has none. XmppManager implements it.
 */
package org.jivesoftware.smack;

public interface KeepAliveListener {

    void onSuccess();

    void onClose();

    void onError();
}
