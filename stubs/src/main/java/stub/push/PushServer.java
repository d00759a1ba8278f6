/*
 * STAND-IN: the push server the SDK's androidpn client talks to, on 127.0.0.1. Its HTTPS side
 * answers /inter.do (register, getAddress, report, logout) in the plain-text replies the client
 * reads; its XMPP side takes a client through the stream, STARTTLS, the non-SASL login with the
 * device token it issued (a token it did not issue is refused with 401), answers iq gets, and
 * delivers the notifications a tester hands it. The TLS key is the one the build makes; its path
 * comes in the system property push.keystore.
 */
package stub.push;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class PushServer {

    private static final String HOST = "127.0.0.1";
    private static final Pattern ID = Pattern.compile("id=[\"']([^\"']*)[\"']");
    private static final Pattern USERNAME = Pattern.compile("<username>([^<]*)</username>");

    private final SSLContext ssl;
    private final HttpsServer https;
    private final ServerSocket xmpp;
    /** The device tokens issued by register, and the user each one is for. */
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    /** The logged-in clients by device token. */
    private final Map<String, Client> clients = new ConcurrentHashMap<String, Client>();
    private final Set<Socket> sockets = Collections.newSetFromMap(new ConcurrentHashMap<Socket, Boolean>());
    private final List<String> actions = Collections.synchronizedList(new ArrayList<String>());
    private final java.util.concurrent.atomic.AtomicInteger presences = new java.util.concurrent.atomic.AtomicInteger();
    private volatile boolean stopped;

    /** The TLS side of a stand-in server, with the key from push.keystore. */
    static SSLContext serverContext() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("push.keystore"))) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        return ssl;
    }

    public PushServer() throws Exception {
        ssl = serverContext();
        https = HttpsServer.create(new InetSocketAddress(HOST, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/inter.do", exchange -> {
            byte[] body = answer(parse(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        https.start();
        xmpp = new ServerSocket(0, 50, InetAddress.getByName(HOST));
        Thread accept = new Thread(this::accept, "push-xmpp");
        accept.setDaemon(true);
        accept.start();
    }

    /** The address and port the cloud's server info hands the SDK. */
    public String getHost() {
        return HOST;
    }

    public int getHttpsPort() {
        return https.getAddress().getPort();
    }

    /** The /inter.do actions asked, oldest first, as "action user type". */
    public List<String> getActions() {
        return actions;
    }

    /** Whether a client holding a token issued for the user is logged in. */
    public boolean isLoggedIn(String user) {
        for (Map.Entry<String, Client> entry : clients.entrySet()) {
            if (user.equals(tokens.get(entry.getKey()))) {
                return true;
            }
        }
        return false;
    }

    /** Sends a notification to every logged-in client of the user; how many got it. */
    public int notify(String user, String id, String apiKey, String message, String ext) throws IOException {
        int sent = 0;
        for (Map.Entry<String, Client> entry : clients.entrySet()) {
            if (user.equals(tokens.get(entry.getKey()))) {
                entry.getValue().write("<iq type=\"set\" id=\"n" + id + "\" to=\"" + entry.getKey() + "@" + HOST
                        + "/VideoGo\"><notification xmlns=\"androidpn:iq:notification\"><id>" + id + "</id><apiKey>"
                        + apiKey + "</apiKey><message>" + message + "</message><ext>" + ext + "</ext></notification></iq>");
                sent++;
            }
        }
        return sent;
    }

    /** How many presence stanzas the clients sent (at login, and as keep-alives). */
    public int getPresences() {
        return presences.get();
    }

    /** Forgets the device tokens issued so far, so that logins with them are refused. */
    public void forgetTokens() {
        tokens.clear();
    }

    /** Drops every XMPP connection, as a server going away would. */
    public void dropAll() throws IOException {
        clients.clear();
        for (Socket socket : sockets) {
            socket.close();
        }
        sockets.clear();
    }

    public void stop() throws IOException {
        stopped = true;
        https.stop(0);
        xmpp.close();
        dropAll();
    }

    private String answer(Map<String, String> query) {
        String action = query.get("action");
        actions.add(action + " " + query.get("username") + " " + query.get("type"));
        if ("register".equals(action)) {
            if ("4".equals(query.get("type"))) {
                return "1";
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, String.valueOf(query.get("username")));
            return "0," + token;
        } else if ("getAddress".equals(action)) {
            return "0," + HOST + ":" + xmpp.getLocalPort();
        } else if ("report".equals(action) || "logout".equals(action)) {
            return "1";
        }
        return "100,unknown action";
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new ConcurrentHashMap<String, String>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                // A repeated name keeps its first value, as servlet containers read it.
                params.putIfAbsent(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private void accept() {
        while (!stopped) {
            try {
                final Socket socket = xmpp.accept();
                sockets.add(socket);
                Thread thread = new Thread(() -> new Client(socket).run(), "push-xmpp-client");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One client's XMPP stream. */
    private final class Client {
        private Socket socket;
        private InputStream in;
        private OutputStream out;
        private final StringBuilder buffer = new StringBuilder();
        private String token;

        Client(Socket socket) {
            this.socket = socket;
        }

        synchronized void write(String xml) throws IOException {
            out.write(xml.getBytes(StandardCharsets.UTF_8));
            out.flush();
        }

        void run() {
            try {
                in = socket.getInputStream();
                out = socket.getOutputStream();
                readUntil("<stream:stream");
                readUntil(">");
                write(header() + "<stream:features><starttls xmlns=\"urn:ietf:params:xml:ns:xmpp-tls\"><required/>"
                        + "</starttls></stream:features>");
                readUntil("<starttls");
                readUntil(">");
                write("<proceed xmlns=\"urn:ietf:params:xml:ns:xmpp-tls\"/>");
                SSLSocket tls = (SSLSocket) ssl.getSocketFactory().createSocket(socket, HOST, socket.getPort(), true);
                tls.setUseClientMode(false);
                tls.startHandshake();
                sockets.add(tls);
                socket = tls;
                in = tls.getInputStream();
                out = tls.getOutputStream();
                buffer.setLength(0);
                readUntil("<stream:stream");
                readUntil(">");
                write(header() + "<stream:features><auth xmlns=\"http://jabber.org/features/iq-auth\"/></stream:features>");
                for (String stanza; (stanza = nextStanza()) != null; ) {
                    answer(stanza);
                }
            } catch (IOException e) {
                // The client or the tester closed the line.
            } finally {
                if (token != null) {
                    clients.remove(token, this);
                }
            }
        }

        private String header() {
            return "<?xml version=\"1.0\"?><stream:stream xmlns=\"jabber:client\" xmlns:stream=\"http://etherx.jabber.org/streams\""
                    + " id=\"" + UUID.randomUUID().toString().substring(0, 8) + "\" from=\"" + HOST + "\" version=\"1.0\">";
        }

        private void answer(String stanza) throws IOException {
            if (stanza.startsWith("<presence")) {
                presences.incrementAndGet();
            }
            if (!stanza.startsWith("<iq")) {
                return;
            }
            Matcher id = ID.matcher(stanza);
            String iqId = id.find() ? id.group(1) : "";
            if (stanza.contains("jabber:iq:auth") && stanza.contains("type=\"get\"")) {
                write("<iq type=\"result\" id=\"" + iqId + "\"><query xmlns=\"jabber:iq:auth\"><username/><password/>"
                        + "<resource/></query></iq>");
            } else if (stanza.contains("jabber:iq:auth")) {
                Matcher user = USERNAME.matcher(stanza);
                String name = user.find() ? user.group(1) : null;
                if (name != null && tokens.containsKey(name)) {
                    token = name;
                    clients.put(name, this);
                    write("<iq type=\"result\" id=\"" + iqId + "\"/>");
                } else {
                    write("<iq type=\"error\" id=\"" + iqId + "\"><error code=\"401\" type=\"auth\">"
                            + "<not-authorized xmlns=\"urn:ietf:params:xml:ns:xmpp-stanzas\"/></error></iq>");
                }
            } else if (stanza.contains("type=\"get\"")) {
                write("<iq type=\"result\" id=\"" + iqId + "\"/>");
            }
        }

        private void readUntil(String text) throws IOException {
            while (buffer.indexOf(text) < 0) {
                fill();
            }
            buffer.delete(0, buffer.indexOf(text) + text.length());
        }

        private void fill() throws IOException {
            byte[] chunk = new byte[4096];
            int n = in.read(chunk);
            if (n < 0) {
                throw new IOException("closed");
            }
            buffer.append(new String(chunk, 0, n, StandardCharsets.UTF_8));
        }

        /** The next whole top-level element of the stream, or null at its end. */
        private String nextStanza() throws IOException {
            while (true) {
                int start = buffer.indexOf("<");
                if (start >= 0) {
                    if (buffer.indexOf("</stream:stream>") == start) {
                        return null;
                    }
                    int end = elementEnd(start);
                    if (end > 0) {
                        String stanza = buffer.substring(start, end);
                        buffer.delete(0, end);
                        return stanza;
                    }
                }
                fill();
            }
        }

        /** Where the element starting at start ends, or -1 when it is not all there yet. */
        private int elementEnd(int start) {
            int depth = 0;
            for (int i = start; i < buffer.length(); ) {
                int open = buffer.indexOf("<", i);
                int close = open < 0 ? -1 : buffer.indexOf(">", open);
                if (close < 0) {
                    return -1;
                }
                if (buffer.charAt(open + 1) == '/') {
                    depth--;
                } else if (buffer.charAt(close - 1) != '/') {
                    depth++;
                }
                i = close + 1;
                if (depth == 0) {
                    return i;
                }
            }
            return -1;
        }
    }
}
