/*
 * STAND-IN: cameras in Wi-Fi setup mode on this machine. They listen for the one-step setup
 * datagrams on 127.0.0.1 (the port the SDK sends to), read the SSID and key from the data
 * datagram (SSID length byte, SSID, key length byte, key), and then each joins and announces
 * itself over mDNS (JmDNS, "_http._tcp.local.") under the name "name&type&serialNo&state" that
 * the SDK parses. lose() takes one off the network again. Not a real camera.
 */
package stub.camera;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

public class SetupCameras {

    public static final String TYPE = "_http._tcp.local.";

    private final DatagramSocket socket;
    private final String[] names;
    private final Map<String, ServiceInfo> announced = new LinkedHashMap<String, ServiceInfo>();
    private JmDNS jmdns;
    private volatile String ssid;
    private volatile String key;
    private volatile int leadCount;

    /** Cameras named "name&type&serialNo&state", listening on 127.0.0.1:port. */
    public SetupCameras(int port, String... names) throws SocketException {
        this.names = names;
        socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
        new Thread(this::listen, "setup-cameras").start();
    }

    private void listen() {
        byte[] buf = new byte[600];
        try {
            while (true) {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                socket.receive(packet);
                int len = packet.getLength();
                if (len == 1 && buf[0] == 0) {
                    leadCount++;
                    continue;
                }
                int sl = buf[0] & 0xff;
                int kl = len > sl + 1 ? buf[sl + 1] & 0xff : -1;
                if (kl < 0 || len != sl + kl + 2) {
                    continue;
                }
                key = new String(buf, sl + 2, kl, StandardCharsets.UTF_8);
                ssid = new String(buf, 1, sl, StandardCharsets.UTF_8);
                if (jmdns == null) {
                    join();
                }
            }
        } catch (IOException e) {
            // closed
        }
    }

    /** Every camera joins the network and announces itself. */
    private synchronized void join() throws IOException {
        jmdns = JmDNS.create();
        int port = 8000;
        for (String name : names) {
            ServiceInfo info = ServiceInfo.create(TYPE, name, port++, "camera");
            jmdns.registerService(info);
            announced.put(name, info);
        }
    }

    /** The SSID the cameras read from the last setup datagrams; null until one arrived. */
    public String getSsid() {
        return ssid;
    }

    public String getKey() {
        return key;
    }

    public int getLeadCount() {
        return leadCount;
    }

    /** The named camera leaves the network. */
    public synchronized void lose(String name) {
        ServiceInfo info = announced.remove(name);
        if (info != null) {
            jmdns.unregisterService(info);
        }
    }

    public synchronized void close() throws IOException {
        socket.close();
        if (jmdns != null) {
            jmdns.unregisterAllServices();
            jmdns.close();
        }
    }
}
