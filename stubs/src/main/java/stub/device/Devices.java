/*
 * STAND-IN: the cameras that the device and stream SDK stand-ins (CASClient, RtspClient,
 * PPVClient, HCNetSDK, TTSClient, the PlayM4 Player) talk to. A tester adds a device with its
 * picture size and colour and its record files; its stream is a header packet that names the
 * picture, then numbered data packets. The stand-ins record what the device was told.
 */
package stub.device;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Devices {

    /** Magic of a stream header: "STUB", then width and height (shorts) and an RGB colour. */
    public static final int HEADER_MAGIC = 0x53545542;
    public static final int HEADER_SIZE = 11;
    /** Magic of a data packet: "FRAM", then the packet number, the device time (ms) and the payload. */
    public static final int DATA_MAGIC = 0x4652414d;

    public static final class Device {
        public final String serial;
        public volatile int width = 640;
        public volatile int height = 360;
        public volatile int rgb = 0x3366cc;
        /** Record files on the device's storage: {start, stop} as "yyyyMMdd'T'HHmmss'Z'". */
        public final List<String[]> records = Collections.synchronizedList(new ArrayList<String[]>());
        /** What the device was told: "ptz UP START 3", "display CENTER", ... */
        public final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
        /** The device's login password (its verify code); null takes any. */
        public volatile String password;
        /** An error code the device answers every call with; 0 answers normally. */
        public volatile int refuseWith;
        /** Storage: status ("0" normal, "3" formatting), format progress, capacity in MB. */
        public volatile String diskStatus = "0";
        public volatile int formatRate;
        public volatile int capacity = 30000;
        /** The light value per channel, the bound MAC and the alarm sound type. */
        public final Map<Integer, Integer> lights = new ConcurrentHashMap<Integer, Integer>();
        public volatile String boundMac;
        public volatile int alarmSound = -1;
        /** Talk: the audio encode type the device answers with, and the audio it received. */
        public volatile int talkEncodeType = 1;
        public final java.io.ByteArrayOutputStream talkReceived = new java.io.ByteArrayOutputStream();
        /** Raised to make the operation codes handed out so far stale. */
        public volatile int operationCodeVersion = 1;
        /** Files in the cloud by file id (leave messages). */
        public final Map<String, byte[]> cloudFiles = new ConcurrentHashMap<String, byte[]>();

        Device(String serial) {
            this.serial = serial;
        }

        public String operationCode() {
            return "op-" + serial + "-" + operationCodeVersion;
        }

        public byte[] header() {
            return ByteBuffer.allocate(HEADER_SIZE).putInt(HEADER_MAGIC).putShort((short) width)
                    .putShort((short) height).put((byte) (rgb >> 16)).put((byte) (rgb >> 8)).put((byte) rgb).array();
        }

        public byte[] packet(int number, long time) {
            ByteBuffer buf = ByteBuffer.allocate(40).putInt(DATA_MAGIC).putInt(number).putLong(time);
            while (buf.hasRemaining()) {
                buf.put((byte) (number + buf.position()));
            }
            return buf.array();
        }
    }

    private static final Map<String, Device> DEVICES = new ConcurrentHashMap<String, Device>();

    private Devices() {
    }

    public static Device add(String serial) {
        Device device = new Device(serial);
        DEVICES.put(serial, device);
        return device;
    }

    /** The device with that serial, or null. */
    public static Device get(String serial) {
        return serial == null ? null : DEVICES.get(serial);
    }

    /** The device whose serial a URL names, or, when just one device is there, that one. */
    public static Device find(String url) {
        if (url == null) {
            return null;
        }
        for (Device device : DEVICES.values()) {
            if (url.contains(device.serial)) {
                return device;
            }
        }
        return DEVICES.size() == 1 ? DEVICES.values().iterator().next() : null;
    }

    /** The device time a data packet carries, or -1 when it is none. */
    public static long packetTime(byte[] data, int len) {
        if (data == null || len < 16) {
            return -1;
        }
        ByteBuffer buf = ByteBuffer.wrap(data, 0, len);
        return buf.getInt() == DATA_MAGIC ? buf.getLong(8) : -1;
    }

    public static void clear() {
        DEVICES.clear();
    }

    /** Whether a header is one of a device stream; its width, height and colour. */
    public static int[] parseHeader(byte[] header, int len) {
        if (header == null || len < HEADER_SIZE) {
            return null;
        }
        ByteBuffer buf = ByteBuffer.wrap(header, 0, len);
        if (buf.getInt() != HEADER_MAGIC) {
            return null;
        }
        int width = buf.getShort() & 0xffff;
        int height = buf.getShort() & 0xffff;
        int rgb = ((buf.get() & 0xff) << 16) | ((buf.get() & 0xff) << 8) | (buf.get() & 0xff);
        return new int[] {width, height, rgb};
    }
}
