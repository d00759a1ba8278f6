/*
 * STAND-IN: the PlayM4 decoder's Java wrapper (the real one is native). It decodes the streams of
 * stub.device.Devices: the header gives the picture's size and colour, each data packet is a frame
 * with the device's time; a playing port shows each frame through the display callback, answers
 * the picture size and OSD time, and captures a real JPEG of the picture.
 */
package org.MediaPlayer.PlayM4;

import android.view.SurfaceHolder;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import stub.device.Devices;

public class Player {

    public static final int PLAYM4_PARA_OVER = 1;
    public static final int PLAYM4_ORDER_ERROR = 2;
    public static final int PLAYM4_BUF_OVER = 11;
    public static final int PLAYM4_NOT_SUPPORT = 26;

    public static class MPInteger {
        public int value;
    }

    public static class MPSystemTime {
        public int year;
        public int month;
        public int day;
        public int hour;
        public int min;
        public int sec;
        public int ms;
    }

    public static class MPRect {
        public int left;
        public int top;
        public int right;
        public int bottom;
    }

    /** One decoder port: its stream, what it shows, and where. */
    public static class Port {
        int[] picture;
        boolean playing;
        boolean paused;
        long time = -1;
        int frames;
        int lastError;
        PlayerCallBack.PlayerDisplayCB displayCB;
        SurfaceHolder surface;
        byte[] key;
        /** The region that setDisplayRegion last set (null when it was turned off). */
        public volatile MPRect displayRegion;
    }

    private static Player sInstance;
    private static String sLoadLibraryAbsPath;

    private final Map<Integer, Port> mPorts = new ConcurrentHashMap<Integer, Port>();
    private int mNextPort;
    private volatile int mSoundPort = -1;

    public static synchronized Player getInstance() {
        if (sInstance == null) {
            sInstance = new Player();
        }
        return sInstance;
    }

    public static void setLoadLibraryAbsPath(String path) {
        sLoadLibraryAbsPath = path;
    }

    /** The state of a port, for a tester; null when the port is free. */
    public Port getPortState(int port) {
        return mPorts.get(port);
    }

    /** The port that plays sound, or -1. */
    public int getSoundPort() {
        return mSoundPort;
    }

    public synchronized int getPort() {
        int port = mNextPort++;
        mPorts.put(port, new Port());
        return port;
    }

    public boolean freePort(int port) {
        return mPorts.remove(port) != null;
    }

    public int getLastError(int port) {
        Port p = mPorts.get(port);
        return p == null ? PLAYM4_PARA_OVER : p.lastError;
    }

    private Port port(int port) {
        return mPorts.get(port);
    }

    private boolean fail(Port p, int error) {
        if (p != null) {
            p.lastError = error;
        }
        return false;
    }

    public boolean setStreamOpenMode(int port, int mode) {
        // The mode is ignored here; only the port is checked.
        return port(port) != null;
    }

    public boolean openStream(int port, byte[] header, int len, int bufSize) {
        Port p = port(port);
        int[] picture = Devices.parseHeader(header, len);
        if (p == null || picture == null) {
            return fail(p, PLAYM4_NOT_SUPPORT);
        }
        p.picture = picture;
        p.frames = 0;
        p.time = -1;
        return true;
    }

    public boolean closeStream(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.picture = null;
        return true;
    }

    public boolean setSecretKey(int port, int type, byte[] key, int bits) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        // The key is only stored; this stub does not decrypt, whereas PlayM4 uses the key to
        // decrypt an encrypted stream.
        p.key = key;
        return true;
    }

    public boolean setDisplayCB(int port, PlayerCallBack.PlayerDisplayCB callback) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.displayCB = callback;
        return true;
    }

    public boolean play(int port, SurfaceHolder holder) {
        Port p = port(port);
        if (p == null || p.picture == null) {
            return fail(p, PLAYM4_ORDER_ERROR);
        }
        // Nothing is drawn to the holder here; PlayM4 renders the decoded video onto it.
        p.surface = holder;
        p.playing = true;
        p.paused = false;
        return true;
    }

    public boolean stop(int port) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.playing = false;
        return true;
    }

    public boolean pause(int port, int pause) {
        Port p = port(port);
        if (p == null || !p.playing) {
            return fail(p, PLAYM4_ORDER_ERROR);
        }
        p.paused = pause == 1;
        return true;
    }

    public boolean setVideoWindow(int port, int region, SurfaceHolder holder) {
        Port p = port(port);
        if (p == null) {
            return false;
        }
        p.surface = holder;
        return true;
    }

    /** Decodes a data packet; a playing port shows it. */
    public boolean inputData(int port, byte[] data, int len) {
        Port p = port(port);
        if (p == null || p.picture == null) {
            return fail(p, PLAYM4_ORDER_ERROR);
        }
        long time = Devices.packetTime(data, len);
        if (time < 0) {
            return true;
        }
        p.time = time;
        p.frames++;
        PlayerCallBack.PlayerDisplayCB callback = p.displayCB;
        if (p.playing && !p.paused && callback != null) {
            // The raw input packet is handed to the callback, not a decoded frame as PlayM4 gives.
            callback.onDisplay(port, data, len, p.picture[0], p.picture[1], (int) (time % Integer.MAX_VALUE), 0, 0);
        }
        return true;
    }

    public boolean playSound(int port) {
        if (port(port) == null) {
            return false;
        }
        // Only the port is recorded; no audio is played.
        mSoundPort = port;
        return true;
    }

    public boolean stopSound() {
        mSoundPort = -1;
        return true;
    }

    public boolean getPictureSize(int port, MPInteger width, MPInteger height) {
        Port p = port(port);
        if (p == null || p.picture == null || p.frames == 0) {
            return fail(p, PLAYM4_ORDER_ERROR);
        }
        width.value = p.picture[0];
        height.value = p.picture[1];
        return true;
    }

    /** The time of the frame shown last, as the device stamped it. */
    public boolean getSystemTime(int port, MPSystemTime time) {
        Port p = port(port);
        if (p == null || p.time < 0) {
            return fail(p, PLAYM4_ORDER_ERROR);
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(p.time);
        time.year = c.get(Calendar.YEAR);
        time.month = c.get(Calendar.MONTH) + 1;
        time.day = c.get(Calendar.DAY_OF_MONTH);
        time.hour = c.get(Calendar.HOUR_OF_DAY);
        time.min = c.get(Calendar.MINUTE);
        time.sec = c.get(Calendar.SECOND);
        time.ms = c.get(Calendar.MILLISECOND);
        return true;
    }

    /** A JPEG of the current picture (the device's colour, its size) into {@code buf}. */
    public boolean getJPEG(int port, byte[] buf, int size, MPInteger jpegSize) {
        Port p = port(port);
        if (p == null || p.picture == null || p.frames == 0) {
            return fail(p, PLAYM4_ORDER_ERROR);
        }
        // The JPEG is a plain fill of the device colour, not a capture of a decoded frame.
        BufferedImage image = new BufferedImage(p.picture[0], p.picture[1], BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < p.picture[1]; y++) {
            for (int x = 0; x < p.picture[0]; x++) {
                image.setRGB(x, y, p.picture[2]);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            return fail(p, PLAYM4_NOT_SUPPORT);
        }
        if (out.size() > size) {
            return fail(p, PLAYM4_BUF_OVER);
        }
        System.arraycopy(out.toByteArray(), 0, buf, 0, out.size());
        jpegSize.value = out.size();
        return true;
    }

    /** Shows a region of the picture (enable 1) or the whole picture again (0). */
    public boolean setDisplayRegion(int port, int regionNum, MPRect region, SurfaceHolder holder, int enable) {
        Port p = port(port);
        if (p == null || (enable == 1 && region == null)) {
            return fail(p, PLAYM4_PARA_OVER);
        }
        // The region is only recorded; the display is not changed.
        p.displayRegion = enable == 1 ? region : null;
        return true;
    }
}
