/*
 * STAND-IN: the PlayM4 decoder's callbacks, as the project's players implement them.
 */
package org.MediaPlayer.PlayM4;

public class PlayerCallBack {

    /** A decoded frame is shown. */
    public interface PlayerDisplayCB {
        void onDisplay(int port, byte[] data, int size, int width, int height, int stamp, int type, int reserved);
    }

    /** The stream played to its end. */
    public interface PlayerPlayEndCB {
        void onPlayEnd(int port);
    }
}
