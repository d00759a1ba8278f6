/*
 * STAND-IN: the SDK's cloud server. A plain HTTP server on 127.0.0.1 (the JDK's
 * com.sun.net.httpserver) that keeps accounts, sessions and SMS codes in memory and answers the
 * form POSTs of the SDK's request classes in the JSON its response classes read, computed from
 * what a tester put in. Not the real service; the SDK reaches it only through setServerUrl.
 */
package stub.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CloudServer {

    /** Codes the cloud answers with, as the SDK's ErrorCode names them. */
    public static final int PARAM_ERROR = 10001;
    public static final int SESSION_ERROR = 10002;
    public static final int USER_PASSWORD_ERROR = 10004;
    public static final int CODE_ERROR = 10011;

    /** A refusal: the cloud's code and message. */
    public static class Refusal extends Exception {
        final int code;

        public Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One path's answer: the form parameters in, the payload out (top-level keys). */
    public interface Handler {
        JSONObject handle(Map<String, String> params) throws Refusal, JSONException;
    }

    /** One web page's answer: its HTML, or "Location: url" to redirect. */
    public interface Page {
        String serve(Map<String, String> params) throws Refusal, JSONException;
    }

    private final HttpServer server;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
    private final Map<String, Page> pages = new ConcurrentHashMap<String, Page>();
    /** The methods of /api/transfer, by name; their params come as form parameters. */
    private final Map<String, Handler> transfers = new ConcurrentHashMap<String, Handler>();
    private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, String> methods = new ConcurrentHashMap<String, String>();
    private final Map<String, List<Map<String, String>>> requests = new ConcurrentHashMap<String, List<Map<String, String>>>();
    private final Random random = new Random();
    private JSONObject serverInfo = new JSONObject();
    private final CloudDevices devices;
    private final CloudSquare square;
    private JSONObject streamServer = new JSONObject();

    public CloudServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        addAccountHandlers();
        devices = new CloudDevices(this);
        square = new CloudSquare(this);
        new CloudPages(this, devices);
        server.start();
    }

    /** The address to hand to OblatixAPI.setServerUrl. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The devices, cameras and alarms the cloud keeps. */
    public CloudDevices devices() {
        return devices;
    }

    /** The video square, favourites, cities and cloud record files the cloud keeps. */
    public CloudSquare square() {
        return square;
    }

    public void addAccount(String account, String password) {
        passwords.put(account, password);
    }

    public String getPassword(String account) {
        return passwords.get(account);
    }

    /** The last SMS code "sent" to a phone or account, as the user would read it. */
    public String getSmsCode(String phoneOrAccount) {
        return smsCodes.get(phoneOrAccount);
    }

    public void setServerInfo(JSONObject serverInfo) {
        this.serverInfo = serverInfo;
    }

    public void setStreamServer(String address, int port) throws JSONException {
        streamServer = new JSONObject().put("address", address).put("port", port);
    }

    /** The form parameters of each request posted to a path, oldest first. */
    public List<Map<String, String>> getRequests(String path) {
        List<Map<String, String>> list = requests.get(path);
        return list == null ? Collections.<Map<String, String>>emptyList() : list;
    }

    /** Serves {@code bytes} (a picture) at {@code path}, to GET and POST alike. */
    public void putFile(String path, byte[] bytes) {
        files.put(path, bytes);
    }

    /** The HTTP method of the last request to a path. */
    public String getMethod(String path) {
        return methods.get(path);
    }

    public void handle(String path, Handler handler) {
        handlers.put(path, handler);
    }

    public void page(String path, Page page) {
        pages.put(path, page);
    }

    /** Answers a method of /api/transfer. */
    public void transfer(String method, Handler handler) {
        transfers.put(method, handler);
    }

    /** The account that a request's access token belongs to; refused when the token is not a live one. */
    public String account(Map<String, String> params) throws Refusal {
        String token = params.get("accessToken");
        String account = token == null ? null : sessions.get(token);
        if (account == null) {
            throw new Refusal(SESSION_ERROR, "session error");
        }
        return account;
    }

    /** A new session's access token for the account; refused when the password is not its own. */
    String login(String account, String password) throws Refusal {
        String own = passwords.get(String.valueOf(account));
        if (own == null || !own.equals(password)) {
            throw new Refusal(USER_PASSWORD_ERROR, "user name or password error");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, account);
        return token;
    }

    private String issueSmsCode(String to) throws Refusal {
        if (to == null || to.isEmpty()) {
            throw new Refusal(PARAM_ERROR, "no phone or account");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(to, code);
        return code;
    }

    private void checkSmsCode(String to, String code) throws Refusal {
        if (code == null || !code.equals(smsCodes.get(to))) {
            throw new Refusal(CODE_ERROR, "sms code error");
        }
    }

    private void addAccountHandlers() {
        handle("/api/transfer", p -> {
            JSONObject req = new JSONObject(String.valueOf(p.get("reqStr")));
            Handler method = transfers.get(req.optString("method"));
            if (method == null) {
                throw new Refusal(PARAM_ERROR, "no such method: " + req.optString("method"));
            }
            Map<String, String> params = new LinkedHashMap<String, String>();
            JSONObject json = req.optJSONObject("params");
            for (java.util.Iterator<String> keys = json == null ? null : json.keys(); keys != null && keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, json.optString(key, null));
            }
            return method.handle(params);
        });
        transfer("sdk/manage/getSecureSmsCode", p -> {
            issueSmsCode(account(p));
            return new JSONObject();
        });
        transfer("sdk/manage/secureValidate", p -> {
            checkSmsCode(account(p), p.get("smsCode"));
            return new JSONObject();
        });
        handle("/api/specialUser/login", p -> {
            return new JSONObject().put("accessToken", login(p.get("account"), p.get("password")));
        });
        handle("/api/specialUser/regist", p -> {
            String userName = p.get("userName");
            if (userName == null || userName.isEmpty() || passwords.containsKey(userName)) {
                throw new Refusal(PARAM_ERROR, "user name taken or empty");
            }
            passwords.put(userName, String.valueOf(p.get("password")));
            return new JSONObject();
        });
        handle("/api/user/getUserName", p -> new JSONObject().put("userName", account(p)));
        handle("/api/user/logout", p -> {
            account(p);
            sessions.remove(p.get("accessToken"));
            return new JSONObject();
        });
        handle("/api/server/info", p -> {
            account(p);
            return new JSONObject().put("serverInfo", serverInfo);
        });
        handle("/api/cloud/get", p -> {
            account(p);
            return new JSONObject().put("streamServer", streamServer);
        });
        handle("/api/user/token", p -> {
            account(p);
            JSONArray tokens = new JSONArray();
            for (int i = 0; i < Integer.parseInt(p.get("count")); i++) {
                tokens.put(UUID.randomUUID().toString());
            }
            return new JSONObject().put("tokenArray", tokens);
        });
        handle("/api/msg/get", p -> {
            String to = p.get("accessToken") != null && sessions.containsKey(p.get("accessToken"))
                    ? account(p) : p.get("signString");
            issueSmsCode(to);
            return new JSONObject();
        });
        handle("/api/msg/check", p -> {
            String to = p.get("phone") != null && !p.get("phone").isEmpty() ? p.get("phone") : p.get("userId");
            checkSmsCode(to, p.get("smsCode"));
            return new JSONObject();
        });
        handle("/api/msg/smsCode/reset", p -> {
            if (!passwords.containsKey(String.valueOf(p.get("account")))) {
                throw new Refusal(PARAM_ERROR, "no such account");
            }
            issueSmsCode(p.get("account"));
            return new JSONObject();
        });
        handle("/api/user/password/reset", p -> {
            checkSmsCode(p.get("account"), p.get("smsCode"));
            passwords.put(p.get("account"), p.get("newPassword"));
            smsCodes.remove(p.get("account"));
            return new JSONObject();
        });
        handle("/api/msg/smsCode/regist", p -> {
            issueSmsCode(p.get("phone"));
            return new JSONObject();
        });
        handle("/api/camera/featureCode/check", p -> {
            account(p);
            if (p.get("featureCode") == null || p.get("featureCode").isEmpty()) {
                throw new Refusal(PARAM_ERROR, "no feature code");
            }
            return new JSONObject();
        });
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = parseForm(readAll(exchange.getRequestBody()));
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            params.putAll(parseForm(query));
        }
        requests.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<Map<String, String>>())).add(params);
        methods.put(path, exchange.getRequestMethod());
        Handler handler = handlers.get(path);
        int status = 200;
        String body;
        if (files.containsKey(path)) {
            byte[] file = files.get(path);
            exchange.sendResponseHeaders(200, file.length);
            OutputStream out = exchange.getResponseBody();
            out.write(file);
            out.close();
            return;
        } else if (pages.containsKey(path)) {
            try {
                body = pages.get(path).serve(params);
            } catch (Refusal | JSONException e) {
                body = "<html><body>" + e.getMessage() + "</body></html>";
            }
            if (body.startsWith("Location: ")) {
                exchange.getResponseHeaders().set("Location", body.substring(10));
                exchange.sendResponseHeaders(302, -1);
                exchange.close();
                return;
            }
            byte[] html = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
            exchange.sendResponseHeaders(200, html.length);
            exchange.getResponseBody().write(html);
            exchange.close();
            return;
        } else if (handler == null) {
            status = 404;
            body = "no such path: " + path;
        } else {
            body = envelope(handler, params);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /** Both envelopes the SDK reads: top-level resultCode/resultDesc and result.code/msg, "data" in both. */
    private static String envelope(Handler handler, Map<String, String> params) {
        try {
            JSONObject payload;
            int code = 0;
            String msg = "ok";
            try {
                payload = handler.handle(params);
            } catch (Refusal refusal) {
                payload = new JSONObject();
                code = refusal.code;
                msg = refusal.getMessage();
            }
            JSONObject result = new JSONObject().put("code", code == 0 ? 200 : code).put("msg", msg);
            if (payload.has("data")) {
                result.put("data", payload.get("data"));
            }
            return payload.put("resultCode", code).put("resultDesc", msg).put("result", result).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
