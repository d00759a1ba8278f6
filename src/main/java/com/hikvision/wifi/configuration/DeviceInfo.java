package com.hikvision.wifi.configuration;

/**
 * A camera found on the LAN: its mDNS name ("name&type&serialNo&state"), the fields parsed from
 * it, and the address it announced.
 */
public class DeviceInfo {

    /** Where the camera is in its setup: not yet on Wi-Fi, on Wi-Fi, or on the platform. */
    public enum DevceState {
        NORTH, WIFI, PLAT
    }

    private String name;
    private String type;
    private String serialNo;
    private DevceState state;
    private String ip;
    private int port;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public DevceState getState() {
        return state;
    }

    public void setState(DevceState state) {
        this.state = state;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public String toString() {
        return "name: " + name + "\ntype: " + type + "\nserialNo: " + serialNo + "\nstate: " + state
                + "\nip: " + ip + "\nport: " + port;
    }
}
