/*
 * Drives one-step Wi-Fi provisioning and LAN device discovery. startConfig hands the SSID and key
 * to the native UdpClient on a new thread, sending to the gateway address given at construction on
 * port 15000. stopConfig clears the shared stop flag's running state and halts the native sender.
 * startBonjour registers this object with JmDNS for the HTTP service type. Each added, resolved or
 * removed event is parsed into a DeviceInfo and forwarded to the discovery listener, which may be
 * null.
 */
package com.hikvision.wifi.configuration;

import android.content.Context;
import android.util.Log;

import com.hikvision.wifi.UdpClient.UdpClient;

import java.io.IOException;
import java.net.InetAddress;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceListener;

public class OneStepWifiConfigurationManager implements ServiceListener{

    private final static String TAG = "OneStepWifiConfigurationManager";
    /**
     * The same type is used to add and to remove the listener, so stopBonjour undoes exactly the
     * registration startBonjour made.
     */
    private final static String TYPE = "_http._tcp.local.";
    /**
     * Return codes of startConfig; this class returns START_SUCESS on launch and PARAM_ERROR for a
     * null or empty SSID.
     */
    public final static int HAS_SENDING = 1;
    public final static int START_SUCESS = 2;
    public final static int PARAM_ERROR = 3;
    private Context contex = null;
    private String maskIpAddress = null;
    private UdpClient udpClient = null;
    /**
     * True while no send is running; it starts true, so the first startConfig does not call the
     * native stop.
     */
    private boolean stop = true;
    private JmDNS jmdns = null;
    /**
     * May stay null; every callback checks it before use.
     */
    DeviceDiscoveryListener devDiscoveryListen = null;

    public OneStepWifiConfigurationManager(Context context, String maskIpAddress) {
        super();
        this.contex = context;
        this.maskIpAddress = maskIpAddress;
    }

    public void setDeviceDiscoveryListener(DeviceDiscoveryListener l) {
        devDiscoveryListen = l;
    }

    /**
     * For example, startConfig("Home", "", 5, 100) sends key "Home" through config(mask, 15000,
     * "Home", "Home", 5, 100) and returns 2. Here seprator is the native frontCount and frequency
     * is waitTime.
     */
    public int startConfig(final String ssidStr, final String keyStr, final int seprator,final int frequency) {
        // Runs before validation, so even a call rejected for an empty SSID still stops a send in
        // progress.
        if (false == stop) {
            stopConfig();
        }
        Log.d(TAG, "startSendConfigData : " + "ssidStr:" + ssidStr);
        if (null == ssidStr || ssidStr.length() <= 0) {
            return PARAM_ERROR;
        } else {
            // The first fetch also loads the native library.
            if (null == udpClient) {
                udpClient = UdpClient.getInstance();
            }

            // an empty key falls back to the SSID
            final String key = (keyStr == null || keyStr.isEmpty()) ? new String(ssidStr) : keyStr;
            stop = false;

            // The native return value is discarded, so START_SUCESS means only that the thread was
            // started.
            new Thread(new Runnable() {

                public void run() {
                    udpClient.config(maskIpAddress, 15000, ssidStr, key, seprator,frequency);
                }
            }).start();

            return START_SUCESS;
        }
    }

    /**
     * Callable before any start; with no UdpClient yet, only the flag changes.
     */
    public void stopConfig() {
        Log.d(TAG, "stopSendConfigData");
        stop = true;
        if (null != udpClient) {
            udpClient.stop();
        }
    }

    /**
     * JmDNS is created once and reused. If creation throws, jmdns stays null, no listener is
     * added, and a later call tries again.
     */
    public void startBonjour() {
        if (null == jmdns) {
            try {
                jmdns = JmDNS.create();
            } catch (IOException e) {
                e.printStackTrace();
            }            
        }
        if (null != jmdns) {
            jmdns.addServiceListener(TYPE, this);
        }
    }

    /**
     * Setting jmdns to null after closing lets the next startBonjour create a fresh instance.
     */
    public void stopBonjour() {
        if (null != jmdns) {
            jmdns.removeServiceListener(TYPE, this);
            try {
                jmdns.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            jmdns = null;
        }
    }

    /**
     * Reads name, port and first IP, then splits the name on '&'. For example, "cam&X1&SN9&wifi"
     * gives type X1, serial SN9 and state WIFI. A name with fewer parts leaves the later fields
     * unset.
     */
    private DeviceInfo parseServiceEvent(ServiceEvent ev) {
        Log.i("bonjour find", ev.getName() + "\n" +
                ev.getInfo().getApplication() + "\n"+
                ev.getInfo().getDomain() + "\n"+
                ev.getInfo().getNiceTextString() + "\n"+
                ev.getInfo().getInetAddresses() + "\n"+
                ev.getInfo().getPort() + "\n"+
                ev.getInfo().getPriority() + "\n"+
                ev.getInfo().getProtocol()+ "\n"+
                ev.getInfo().getQualifiedName() + "\n"+
                new String(ev.getInfo().getTextBytes())+ "\n"+
                ev.getInfo().getURLs());

        DeviceInfo devInfo = new DeviceInfo();
        devInfo.setName(ev.getName());
        devInfo.setPort(ev.getInfo().getPort());
        // A null or empty address list leaves the IP unset.
        InetAddress[] addresses = ev.getInfo().getInetAddresses();
        if (addresses != null && addresses.length > 0) {
            devInfo.setIp(addresses[0].getHostAddress());
            Log.i("address:", addresses[0].getHostAddress());
        }

        // service name fields are separated by '&': name&type&serialNo&state
        String[] array = ev.getName().split("&");

        if (array.length >= 2) {
            devInfo.setType(array[1]);
        }
        if (array.length >= 3) {
            devInfo.setSerialNo(array[2]);
        }
        if (array.length >= 4) {
            devInfo.setState(getState(array[3]));
        }
        return devInfo;
    }

    /**
     * Case-insensitive match; "plat" gives PLAT, and any unmatched name falls back to NORTH.
     */
    private DeviceInfo.DevceState getState(String stateName) {
        DeviceInfo.DevceState state = DeviceInfo.DevceState.NORTH;

        if (stateName.equalsIgnoreCase("NORTH")) {
            state = DeviceInfo.DevceState.NORTH;
        } else if (stateName.equalsIgnoreCase("WIFI")){
            state = DeviceInfo.DevceState.WIFI;
        } else if (stateName.equalsIgnoreCase("PLAT")) {
            state = DeviceInfo.DevceState.PLAT;
        }
        return state;
    }

    /**
     * Invoked when a service has been fully resolved.
     *
     * @param ev The ServiceEvent to dispatch.
     */
    @Override
    public void serviceResolved(ServiceEvent ev) {
        // Both resolved and added events report onDeviceFound, so a listener can see the same
        // device more than once.
        DeviceInfo devInfo = parseServiceEvent(ev);
        if (null != devDiscoveryListen) {
            devDiscoveryListen.onDeviceFound(devInfo);
        }        
    }

    /**
     * Invoked when a service has been removed.
     *
     * @param ev The ServiceEvent to dispatch.
     */
    @Override
    public void serviceRemoved(ServiceEvent ev) {
        DeviceInfo devInfo = parseServiceEvent(ev);
        if (null != devDiscoveryListen) {
            devDiscoveryListen.onDeviceLost(devInfo);
        }         
    }
    
    /**
     * Invoked when a service has been added.
     *
     * @param ev The ServiceEvent to dispatch.
     */
    @Override
    public void serviceAdded(ServiceEvent ev) {
        DeviceInfo devInfo = parseServiceEvent(ev);
        if (null != devDiscoveryListen) {
            devDiscoveryListen.onDeviceFound(devInfo);
        } 
    }
}
