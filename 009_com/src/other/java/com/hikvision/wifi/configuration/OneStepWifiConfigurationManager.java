/*
 * Runs a Wi-Fi provisioning send and then finds devices on the local network over mDNS.
 * startConfig gives the SSID and key to the shared UdpClient on a new thread and returns at once.
 * stopConfig halts that client, and a new startConfig stops any running send first. Two separate
 * JmDNS instances watch the _http._tcp and _smart._tcp service types. Their listeners turn each
 * event into a DeviceInfo through parseServiceEvent and pass it to the one registered
 * DeviceDiscoveryListener. Sending and each discovery type start and stop on their own, so a
 * caller must stop each one it started.
 */
package com.hikvision.wifi.configuration;

import android.content.Context;
import android.util.Log;

import com.hikvision.wifi.UdpClient.UdpClient;

import java.io.IOException;
import java.net.Inet4Address;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

public class OneStepWifiConfigurationManager
{
    private static final String TAG = "OneStepWifiConfigurationManager";

    public static final int START_SUCESS = 2;
    public static final int PARAM_ERROR = 3;
    public static final int HAS_SENDING = 1;// 正在发送

    private static final String TYPE = "_http._tcp.local.";
    private static final String SMART_TYPE = "_smart._tcp.local.";

    private Context context = null;

    private String maskIpAddress = null;

    private UdpClient udpClient = null;

    /**
     * True when no send is running; startConfig clears it just before launching the worker and
     * stopConfig sets it again. Nothing here sets it back when the worker's config call returns,
     * so the next startConfig still calls stopConfig first.
     */
    private boolean stop = true;

    /**
     * Created lazily by startBonjour and dropped by stopBonjour, so each start after a stop opens
     * a fresh instance.
     */
    private JmDNS  jmdns;

    private JmDNS  smartJmdns;

    /**
     * Receives found and lost events from both service types; it may stay null, and every callback
     * checks it before use.
     */
    DeviceDiscoveryListener devDiscoveryListen = null;

    public OneStepWifiConfigurationManager(Context context, String maskIpAddress)
    {
        jmdns = null;
        smartJmdns = null;
        this.context = context;
        this.maskIpAddress = maskIpAddress;
    }

    public void setDeviceDiscoveryListener(DeviceDiscoveryListener listner)
    {
        devDiscoveryListen = listner;
    }

    /**
     * 发送配网数据
     * 
     * @param ssidStr 无线网SSID
     * @param keyStr 密码，为空时使用SSID
     * @param seprator 分隔参数
     * @param frequency 发送次数
     * @param packInterval 发送包间隔
     * @param time1 第一次发送间隔
     * @param time2 第二次发送间隔
     * @param time3 第三次发送间隔
     * @param time4 第四次发送间隔
     * @param time1Latency time1耗时
     * @param time2Latency time2耗时
     * @param time3Latency time3耗时
     * @param time4Latency time4耗时
     * @return START_SUCESS 或 PARAM_ERROR
     */
    public int startConfig(final String ssidStr, final String keyStr, final int seprator,
        final int frequency, final int packInterval, final int time1, final int time2,
        final int time3, final int time4, final int time1Latency, final int time2Latency,
        final int time3Latency, final int time4Latency)
    {
        // Only one send runs at a time: an active session is stopped before the SSID is even
        // checked, so a call with a bad SSID still ends the previous send.
        if (stop == false)
        {
            stopConfig();
        }

        // The key never reaches the log; a non-null key shows as asterisks and a null one as null.
        Log.d(TAG, "startSendConfigData : ssidStr:" + ssidStr + " keyStr:" + (keyStr == null ? null : "******"));
        if (ssidStr == null || ssidStr.length() <= 0)
        {
            return PARAM_ERROR;
        }

        if (udpClient == null)
        {
            udpClient = UdpClient.getInstance();
        }

        final String key;
        // A null or empty key falls back to the SSID itself, so startConfig("HomeNet", "") sends
        // HomeNet as both SSID and key.
        if (keyStr == null || keyStr.isEmpty()) {
            key = new String(ssidStr);
        } else {
            key = keyStr;
        }
        stop = false;
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // config runs on its own thread, so startConfig returns START_SUCESS once the
                // thread is started and does not wait for the send to finish.
                udpClient.config(maskIpAddress, 15000, ssidStr, key, seprator,
                    frequency, packInterval, time1, time2, time3, time4,
                    time1Latency, time2Latency, time3Latency, time4Latency);
            }
        }).start();

        return START_SUCESS;
    }

    public int startConfig(final String ssidStr, final String keyStr)
    {
        // Default profile in the full overload's order: seprator 5, frequency 200, packInterval 0,
        // time1 to time4 of 10, 20, 10, 20, and latencies of 200, 1000, 200, 1000.
        return startConfig(ssidStr, keyStr, 5, 200, 0, 10, 20, 10, 20, 200, 1000, 200, 1000);
    }

    /**
     * 停止配网数据的发送
     */
    public void stopConfig()
    {
        Log.d(TAG, "stopSendConfigData");
        // Only the UDP send stops here; discovery started by either mDNS method keeps running.
        stop = true;
        if (udpClient != null)
        {
            udpClient.stop();
        }
    }

    /**
     * 启动bonjour
     */
    public void startBonjour()
    {
        if (jmdns == null)
        {
            try
            {
                // A second start without a stop reuses this instance and calls addServiceListener
                // on it again.
                jmdns = JmDNS.create();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        jmdns.addServiceListener(TYPE, serviceListener);

        Log.i(TAG, "startBonjour");
    }

    /**
     * 停止bonjour
     */
    public void stopBonjour()
    {
        if (jmdns != null)
        {
            jmdns.removeServiceListener(TYPE, serviceListener);
            try
            {
                // The listener is removed before closing, and the field is then cleared so the
                // next startBonjour builds a new instance instead of reusing a closed one.
                jmdns.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            jmdns = null;
        }

        Log.i(TAG, "stopBonjour");
    }

    /**
     * Name and port come straight from the event, the IP only when the service info holds an IPv4
     * address, and type, serial and state from the name split on '&'.
     */
    private DeviceInfo parseServiceEvent(ServiceEvent ev)
    {
        ServiceInfo serviceInfo = ev.getInfo();
        Log.i(
            TAG,
            "bonjour find " + ev.getName() + "\n" + serviceInfo.getApplication() + "\n"
                + serviceInfo.getDomain() + "\n" + serviceInfo.getNiceTextString() + "\n"
                + serviceInfo.getPort() + "\n" + serviceInfo.getPriority() + "\n"
                + serviceInfo.getProtocol() + "\n" + serviceInfo.getQualifiedName() + "\n"
                + new String(serviceInfo.getTextBytes()) + "\n");

        DeviceInfo devInfo = new DeviceInfo();
        devInfo.setName(ev.getName());
        devInfo.setPort(serviceInfo.getPort());

        Inet4Address[] addresses = serviceInfo.getInet4Addresses();
        if (addresses != null && addresses.length > 0)
        {
            devInfo.setIp(addresses[0].getHostAddress());
            Log.i(TAG, "address:" + addresses[0].getHostAddress());
        }

        // Fields go by position and index 0 is skipped: a name a&b&c&WIFI gives type b, serial c
        // and state WIFI, while a name with no '&' sets only name, port and IP.
        String[] array = ev.getName().split("&");
        if (array.length >= 2)
        {
            devInfo.setType(array[1]);
        }

        if (array.length >= 3)
        {
            devInfo.setSerialNo(array[2]);
        }

        if (array.length >= 4)
        {
            devInfo.setState(getState(array[3]));
        }

        Log.i(TAG, "parseServiceEvent end");
        return devInfo;
    }

    /**
     * Matches ignore case; ALARMREPORT maps to REPORT, and any other text, an empty field
     * included, falls back to NORTH.
     */
    private DeviceInfo.DevceState getState(String state)
    {
        DeviceInfo.DevceState devState = DeviceInfo.DevceState.NORTH;

        if (state.equalsIgnoreCase("NORTH"))
        {
            devState = DeviceInfo.DevceState.NORTH;
        }
        else if (state.equalsIgnoreCase("WIFI"))
        {
            devState = DeviceInfo.DevceState.WIFI;
        }
        else if (state.equalsIgnoreCase("PLAT"))
        {
            devState = DeviceInfo.DevceState.PLAT;
        }
        else if (state.equalsIgnoreCase("ALARMREPORT"))
        {
            devState = DeviceInfo.DevceState.REPORT;
        }

        return devState;
    }

    /**
     * 启动smart bonjour
     */
    public void startSmartBonjour()
    {
        if (smartJmdns == null)
        {
            try
            {
                smartJmdns = JmDNS.create();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        smartJmdns.addServiceListener(SMART_TYPE, smartServiceListener);

        Log.i(TAG, "startSmartBonjour");
    }

    /**
     * 停止smart bonjour
     */
    public void stopSmartBonjour()
    {
        if (smartJmdns != null)
        {
            smartJmdns.removeServiceListener(SMART_TYPE, smartServiceListener);
            try
            {
                smartJmdns.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            smartJmdns = null;
        }

        Log.i(TAG, "stopSmartBonjour");
    }

    /**
     * serviceAdded and serviceResolved both call onDeviceFound, so one device can be reported more
     * than once.
     */
    ServiceListener serviceListener = new ServiceListener()
    {
        @Override
        public void serviceResolved(ServiceEvent ev)
        {
            Log.i(TAG, "serviceResolved");
            DeviceInfo devInfo = parseServiceEvent(ev);

            if (devDiscoveryListen != null)
            {
                devDiscoveryListen.onDeviceFound(devInfo);
            }
        }

        @Override
        public void serviceRemoved(ServiceEvent ev)
        {
            Log.i(TAG, "serviceRemoved");
            DeviceInfo devInfo = parseServiceEvent(ev);

            if (devDiscoveryListen != null)
            {
                devDiscoveryListen.onDeviceLost(devInfo);
            }
        }

        @Override
        public void serviceAdded(ServiceEvent ev)
        {
            Log.i(TAG, "serviceAdded");
            DeviceInfo devInfo = parseServiceEvent(ev);

            Log.i(TAG, "serviceAdded devDiscoveryListen:" + devDiscoveryListen);
            if (devDiscoveryListen != null)
            {
                devDiscoveryListen.onDeviceFound(devInfo);
            }
        }
    };

    ServiceListener smartServiceListener = new ServiceListener()
    {
        @Override
        public void serviceResolved(ServiceEvent ev)
        {
            Log.i(TAG, "smart serviceResolved");
            // Asks the smart instance to resolve this service again with a timeout of 1; the
            // DeviceInfo is still built from the info this event already carries.
            smartJmdns.requestServiceInfo(ev.getType(), ev.getName(), 1);
            DeviceInfo devInfo = parseServiceEvent(ev);

            if (devDiscoveryListen != null)
            {
                devDiscoveryListen.onDeviceFound(devInfo);
            }
        }

        @Override
        public void serviceRemoved(ServiceEvent ev)
        {
            Log.i(TAG, "smart serviceRemoved");
            DeviceInfo devInfo = parseServiceEvent(ev);

            if (devDiscoveryListen != null)
            {
                devDiscoveryListen.onDeviceLost(devInfo);
            }
        }

        @Override
        public void serviceAdded(ServiceEvent ev)
        {
            // The looked-up ServiceInfo is only logged; parsing uses the event, whose info may not
            // yet hold an address or port when a service is first added.
            ServiceInfo info = smartJmdns.getServiceInfo(ev.getType(), ev.getName());
            Log.i(TAG, "smart serviceAdded: " + info);
            DeviceInfo devInfo = parseServiceEvent(ev);

            if (devDiscoveryListen != null)
            {
                devDiscoveryListen.onDeviceFound(devInfo);
            }
        }
    };
}
