/*
 * STAND-IN: the devices, cameras and alarms that the cloud stand-in keeps per account. A tester
 * makes devices (a serial, its verify code, its cameras) and alarms; accounts add and delete
 * devices through the SDK, and every answer is computed from what is stored.
 */
package stub.cloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CloudDevices {

    public static final int DEVICE_NOT_EXIST = 20018;
    public static final int DEVICE_ADDED = 20017;
    public static final int VERIFY_CODE_ERROR = 20010;

    /** A device the cloud knows. */
    public static class Device {
        public final String serial;
        public final String verifyCode;
        public final int cameraCount;
        /** The capability flags the device detail carries, e.g. {"support_v17":1,"support_talk":1}. */
        public volatile String supportExt = "{\"support_v17\":1,\"support_ptz\":1,\"support_talk\":1}";
        public volatile int online = 1;
        public volatile String owner;
        final Map<Integer, Integer> videoLevels = new ConcurrentHashMap<Integer, Integer>();

        Device(String serial, String verifyCode, int cameraCount) {
            this.serial = serial;
            this.verifyCode = verifyCode;
            this.cameraCount = cameraCount;
        }

        public String cameraId(int channelNo) {
            return serial + "-" + channelNo;
        }
    }

    /** An alarm of a camera. */
    public static class Alarm {
        public final String alarmId;
        public final String cameraId;
        public final String name;
        public final int type;
        /** "yyyy-MM-dd HH:mm:ss". */
        public final String start;
        volatile boolean read;

        Alarm(String alarmId, String cameraId, String name, int type, String start) {
            this.alarmId = alarmId;
            this.cameraId = cameraId;
            this.name = name;
            this.type = type;
            this.start = start;
        }

        public boolean isRead() {
            return read;
        }
    }

    private final CloudServer cloud;
    private final Map<String, Device> devices = new ConcurrentHashMap<String, Device>();
    private final List<Alarm> alarms = Collections.synchronizedList(new ArrayList<Alarm>());

    CloudDevices(CloudServer cloud) {
        this.cloud = cloud;
        addHandlers();
    }

    /** A device the cloud knows, not yet on any account. */
    public Device makeDevice(String serial, String verifyCode, int cameraCount) {
        Device device = new Device(serial, verifyCode, cameraCount);
        devices.put(serial, device);
        return device;
    }

    /** A device made and put on the account at once. */
    public Device addDevice(String account, String serial, String verifyCode, int cameraCount) {
        Device device = makeDevice(serial, verifyCode, cameraCount);
        device.owner = account;
        return device;
    }

    public Device getDevice(String serial) {
        return devices.get(serial);
    }

    public Alarm addAlarm(String cameraId, String name, int type, String start) {
        Alarm alarm = new Alarm("alarm-" + (alarms.size() + 1), cameraId, name, type, start);
        alarms.add(alarm);
        return alarm;
    }

    public Alarm getAlarm(String alarmId) {
        synchronized (alarms) {
            for (Alarm alarm : alarms) {
                if (alarm.alarmId.equals(alarmId)) {
                    return alarm;
                }
            }
        }
        return null;
    }

    private List<Device> devicesOf(String account) {
        List<Device> list = new ArrayList<Device>();
        for (Device device : devices.values()) {
            if (account.equals(device.owner)) {
                list.add(device);
            }
        }
        list.sort((a, b) -> a.serial.compareTo(b.serial));
        return list;
    }

    /** The account's device of the serial; refused when it is not the account's. */
    Device ownDevice(String account, String serial) throws CloudServer.Refusal {
        Device device = serial == null ? null : devices.get(serial);
        if (device == null || !account.equals(device.owner)) {
            throw new CloudServer.Refusal(DEVICE_NOT_EXIST, "device not exist: " + serial);
        }
        return device;
    }

    /** The account's device and channel of a camera id ("serial-channel"). */
    private Object[] ownCamera(String account, String cameraId) throws CloudServer.Refusal {
        int dash = cameraId == null ? -1 : cameraId.lastIndexOf('-');
        if (cameraId != null && dash < 0) {
            // A device's own id names its first camera.
            return new Object[] {ownDevice(account, cameraId), 1};
        }
        if (dash > 0) {
            Device device = ownDevice(account, cameraId.substring(0, dash));
            int channel = Integer.parseInt(cameraId.substring(dash + 1));
            if (channel >= 1 && channel <= device.cameraCount) {
                return new Object[] {device, channel};
            }
        }
        throw new CloudServer.Refusal(DEVICE_NOT_EXIST, "camera not exist: " + cameraId);
    }

    private JSONObject camera(Device device, int channel) throws JSONException {
        return new JSONObject().put("deviceId", device.serial).put("deviceSerial", device.serial)
                .put("cameraId", device.cameraId(channel)).put("cameraNo", channel)
                .put("cameraName", device.serial + " camera " + channel).put("status", device.online)
                .put("isShared", 0).put("isEncrypt", 0).put("picUrl", cloud.getUrl() + "/picture/" + device.cameraId(channel))
                .put("videoLevel", device.videoLevels.containsKey(channel) ? device.videoLevels.get(channel) : 1)
                .put("permission", 0).put("type", 1).put("capability", "").put("forceStreamType", 0);
    }

    private JSONObject deviceDetail(Device device) throws JSONException {
        return new JSONObject().put("deviceSerial", device.serial).put("deviceIP", "127.0.0.1")
                .put("localIp", "127.0.0.1").put("localCmdPort", 9010).put("localStreamPort", 9020)
                .put("casIp", "127.0.0.1").put("casPort", 6500).put("vtmIp", "127.0.0.1").put("vtmPort", 8554)
                .put("ttsIp", "127.0.0.1").put("ttsPort", 8664).put("deviceStatus", device.online)
                .put("isEncrypt", 0).put("supportExt", device.supportExt);
    }

    void addDevice(String account, String serial, String verifyCode, boolean checkCode) throws CloudServer.Refusal {
        Device device = serial == null ? null : devices.get(serial);
        if (device == null) {
            throw new CloudServer.Refusal(DEVICE_NOT_EXIST, "device not exist: " + serial);
        }
        if (device.owner != null) {
            throw new CloudServer.Refusal(DEVICE_ADDED, "device added already: " + serial);
        }
        if (checkCode && !device.verifyCode.equals(verifyCode)) {
            throw new CloudServer.Refusal(VERIFY_CODE_ERROR, "verify code error");
        }
        device.owner = account;
    }

    private void addHandlers() {
        cloud.handle("/api/device/list", p -> {
            List<Device> own = devicesOf(cloud.account(p));
            JSONArray list = new JSONArray();
            for (Device device : own) {
                for (int channel = 1; channel <= device.cameraCount; channel++) {
                    list.put(camera(device, channel));
                }
            }
            int start = Integer.parseInt(p.get("pageStart"));
            int size = Integer.parseInt(p.get("pageSize"));
            JSONArray page = new JSONArray();
            for (int i = start * size; i < list.length() && i < (start + 1) * size; i++) {
                page.put(list.get(i));
            }
            return new JSONObject().put("count", list.length()).put("cameraList", page);
        });
        cloud.handle("/api/device/status", p -> {
            Object[] camera = ownCamera(cloud.account(p), p.get("cameraId"));
            return new JSONObject().put("status", ((Device) camera[0]).online);
        });
        cloud.handle("/api/device/camera", p -> {
            Device device = ownDevice(cloud.account(p), p.get("deviceSerial"));
            int channel = Integer.parseInt(p.get("cameraNo"));
            if (channel < 1 || channel > device.cameraCount) {
                throw new CloudServer.Refusal(DEVICE_NOT_EXIST, "camera not exist");
            }
            return new JSONObject().put("cameraInfo", camera(device, channel));
        });
        cloud.handle("/api/device/getDeviceInfo", p -> {
            Device device = ownDevice(cloud.account(p), p.get("deviceSerial"));
            // The model is the fixed text stub-camera and the name is the serial for every device,
            // whereas the real cloud reports the device's own model and name.
            return new JSONObject().put("cameraInfo", camera(device, 1))
                    .put("deviceInfo", new JSONObject().put("deviceSerial", device.serial)
                            .put("deviceName", device.serial).put("model", "stub-camera").put("status", device.online));
        });
        cloud.handle("/api/device/detail", p -> {
            Object[] camera = ownCamera(cloud.account(p), p.get("cameraId"));
            Device device = (Device) camera[0];
            return new JSONObject().put("adUrl", "").put("camera", camera(device, (Integer) camera[1]).put("cameraId", p.get("cameraId")))
                    .put("device", deviceDetail(device));
        });
        cloud.handle("/api/device/delete", p -> {
            ownDevice(cloud.account(p), p.get("deviceId")).owner = null;
            return new JSONObject();
        });
        cloud.handle("/api/device/sdk/addDevice", p -> {
            addDevice(cloud.account(p), p.get("deviceSerial"), null, false);
            return new JSONObject();
        });
        cloud.handle("/api/device/addDevice", p -> {
            addDevice(cloud.account(p), p.get("deviceSerial"), p.get("validateCode"), true);
            return new JSONObject();
        });
        cloud.handle("/api/device/setVideoLevel", p -> {
            Object[] camera = ownCamera(cloud.account(p), p.get("cameraId"));
            ((Device) camera[0]).videoLevels.put((Integer) camera[1], Integer.parseInt(p.get("videoLevel")));
            return new JSONObject();
        });
        cloud.transfer("sdk/manage/addDevice", p -> {
            addDevice(cloud.account(p), p.get("deviceSerial"), p.get("validateCode"), true);
            return new JSONObject();
        });
        cloud.transfer("sdk/manage/deleteDevice", p -> {
            ownDevice(cloud.account(p), p.get("deviceSerial")).owner = null;
            return new JSONObject();
        });
        cloud.transfer("sdk/manage/getSingleDeviceInfo", p -> {
            Device device = ownDevice(cloud.account(p), p.get("deviceSerial"));
            return new JSONObject().put("data", camera(device, 1));
        });
        cloud.handle("/api/alarm/list", p -> {
            String account = cloud.account(p);
            String cameraId = p.get("cameraId");
            if (cameraId != null && !cameraId.isEmpty() && !"null".equals(cameraId)) {
                ownCamera(account, cameraId);
            }
            int type = Integer.parseInt(p.get("alarmType"));
            int status = Integer.parseInt(p.get("status"));
            List<JSONObject> found = new ArrayList<JSONObject>();
            synchronized (alarms) {
                for (Alarm alarm : alarms) {
                    Device device = deviceOf(alarm);
                    boolean mine = device != null && account.equals(device.owner)
                            && (cameraId == null || cameraId.isEmpty() || "null".equals(cameraId) || cameraId.equals(alarm.cameraId));
                    boolean inWindow = alarm.start.compareTo(p.get("startTime")) >= 0 && alarm.start.compareTo(p.get("endTime")) <= 0;
                    boolean typeMatches = type == -1 || type == alarm.type;
                    boolean statusMatches = status == 2 || (status == 1) == alarm.read;
                    if (mine && inWindow && typeMatches && statusMatches) {
                        found.add(new JSONObject().put("alarmId", alarm.alarmId).put("alarmName", alarm.name)
                                .put("alarmType", alarm.type).put("alarmStart", alarm.start)
                                .put("alarmPicUrl", cloud.getUrl() + "/picture/" + alarm.alarmId)
                                .put("channelNo", Integer.parseInt(alarm.cameraId.substring(alarm.cameraId.lastIndexOf('-') + 1)))
                                .put("isEncrypt", 0).put("isChecked", alarm.read ? 1 : 0).put("preTime", 5).put("delayTime", 40)
                                .put("deviceSerial", device.serial).put("deviceName", device.serial));
                    }
                }
            }
            int start = Integer.parseInt(p.get("pageStart"));
            int size = Integer.parseInt(p.get("pageSize"));
            JSONArray page = new JSONArray();
            for (int i = start * size; i < found.size() && i < (start + 1) * size; i++) {
                page.put(found.get(i));
            }
            return new JSONObject().put("count", found.size()).put("alarmList", page);
        });
        cloud.handle("/api/alarm/sdk/setRead", p -> {
            for (Alarm alarm : alarmsOf(cloud.account(p), p.get("alarmId"))) {
                alarm.read = true;
            }
            return new JSONObject();
        });
        cloud.handle("/api/message/unreadCount", p -> {
            String account = cloud.account(p);
            int type = Integer.parseInt(p.get("type"));
            int unread = 0;
            synchronized (alarms) {
                for (Alarm alarm : alarms) {
                    Device device = deviceOf(alarm);
                    if (device != null && account.equals(device.owner) && !alarm.read && (type == -1 || type == alarm.type)) {
                        unread++;
                    }
                }
            }
            return new JSONObject().put("data", new JSONObject().put("unreadCount", unread));
        });
        cloud.handle("/api/alarm/sdk/deleteAlarm", p -> {
            alarms.removeAll(alarmsOf(cloud.account(p), p.get("alarmId")));
            return new JSONObject();
        });
        cloud.handle("/api/device/video/getTime", p -> {
            Alarm alarm = alarmsOf(cloud.account(p), p.get("uuid")).get(0);
            return new JSONObject().put("videoInfo", new JSONObject().put("startTime", alarm.start).put("endTime", alarm.start));
        });
        cloud.handle("/api/device/getPicture", p -> {
            Alarm alarm = alarmsOf(cloud.account(p), p.get("uuid")).get(0);
            return new JSONObject().put("picUrl", cloud.getUrl() + "/picture/" + alarm.alarmId + "?x=" + p.get("x") + "&accessToken=");
        });
    }

    /** The device whose camera raised the alarm, or null when the cloud no longer knows it. */
    private Device deviceOf(Alarm alarm) {
        return devices.get(alarm.cameraId.substring(0, alarm.cameraId.lastIndexOf('-')));
    }

    /** The account's alarms of a comma-separated id list; refused when one is not the account's. */
    private List<Alarm> alarmsOf(String account, String ids) throws CloudServer.Refusal {
        List<Alarm> list = new ArrayList<Alarm>();
        for (String id : String.valueOf(ids).split(",")) {
            Alarm alarm = getAlarm(id.trim());
            if (alarm == null) {
                throw new CloudServer.Refusal(CloudServer.PARAM_ERROR, "alarm not exist: " + id);
            }
            ownCamera(account, alarm.cameraId);
            list.add(alarm);
        }
        return list;
    }
}
