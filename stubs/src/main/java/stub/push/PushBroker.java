/*
 * STAND-IN: the broker of the push SDK (com.oblatix.push.sdk), on 127.0.0.1 over TLS with
 * PushServer's key (the system property push.keystore). It speaks the line protocol of the SDK's
 * PushService: REGIST with the app's key and secret gets a client id (a known id is kept, an empty
 * key or secret is refused), SUB and UNSUB follow a ticket's private topic, and a message a tester
 * hands it goes as MSG to every line subscribed to that ticket.
 */
package stub.push;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PushBroker {

    private final ServerSocket server;
    /** The client ids issued, by app key. */
    private final Map<String, String> clients = new ConcurrentHashMap<String, String>();
    /** The lines subscribed to each ticket. */
    private final Map<String, Set<PrintWriter>> topics = new ConcurrentHashMap<String, Set<PrintWriter>>();
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();

    public PushBroker() throws Exception {
        server = PushServer.serverContext().getServerSocketFactory()
                .createServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    sockets.add(socket);
                    new Thread(() -> serve(socket), "push-broker-line").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "push-broker");
        accept.setDaemon(true);
        accept.start();
    }

    /** "host:port", as the app's manifest names the broker. */
    public String getAddress() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    /** Whether any line follows the ticket's topic. */
    public boolean isSubscribed(String ticket) {
        Set<PrintWriter> lines = topics.get(ticket);
        return lines != null && !lines.isEmpty();
    }

    /** Sends a message to the ticket's topic; how many lines got it. */
    public int send(String ticket, String info, String message) {
        Set<PrintWriter> lines = topics.get(ticket);
        if (lines == null) {
            return 0;
        }
        for (PrintWriter line : lines) {
            line.println("MSG " + info + " " + message);
        }
        return lines.size();
    }

    /** Closes every line, as a broker that restarts would. */
    public void dropLines() throws IOException {
        for (Socket line : sockets) {
            line.close();
        }
    }

    public void stop() throws IOException {
        server.close();
    }

    private void serve(Socket socket) {
        PrintWriter out = null;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            out = new PrintWriter(socket.getOutputStream(), true);
            for (String line; (line = in.readLine()) != null; ) {
                String[] parts = line.split(" ");
                if (parts[0].equals("REGIST")) {
                    if (parts.length < 3 || parts[1].isEmpty() || parts[1].equals("null") || parts[2].equals("null")) {
                        out.println("FAIL no app key");
                        return;
                    }
                    String known = parts.length > 3 && parts[3].equals(clients.get(parts[1])) ? parts[3] : null;
                    String id = known != null ? known : UUID.randomUUID().toString();
                    clients.put(parts[1], id);
                    out.println("CLIENTID " + id);
                } else if (parts[0].equals("SUB") && parts.length > 1) {
                    topics.computeIfAbsent(parts[1], t -> ConcurrentHashMap.newKeySet()).add(out);
                } else if (parts[0].equals("UNSUB") && parts.length > 1 && topics.containsKey(parts[1])) {
                    topics.get(parts[1]).remove(out);
                }
            }
        } catch (IOException e) {
            // The line closed.
        } finally {
            sockets.remove(socket);
            for (Set<PrintWriter> lines : topics.values()) {
                lines.remove(out);
            }
        }
    }
}
