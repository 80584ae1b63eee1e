package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.startobj.util.string.SOStringUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the SDK's servers, api.sdkserver.example (device activation, role reports, sign-in)
 * and api.sdkplatform.example (app config, and the notices' images kept beside its data file),
 * as one small HTTPS server on this machine's port 443.
 * The JVM reaches it by the hosts file and trust store that the build makes (see pom.xml).
 * Sign-in is a plain stand-in: an account's first login sets its password.
 */
public class SdkServerStub {

    /** What the server got, "path key=value&..." in order. */
    public static final List<String> received = Collections.synchronizedList(new ArrayList<>());

    private static final Map<String, String> passwords = new HashMap<>();
    private static HttpsServer server;
    private static JsonObject data;

    /** Starts the server once; call it after Robolectric is up, so that TLS takes its provider. */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("sdkserver.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        data = JsonParser.parseString(Files.readString(Paths.get(System.getProperty("sdkserver.data")))).getAsJsonObject();

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", SdkServerStub::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        received.add(path + " " + body);
        System.out.println("[server] " + exchange.getRequestHeaders().getFirst("Host") + path + " <- " + body);
        Path image = Paths.get(System.getProperty("sdkserver.data")).resolveSibling(path.substring(path.lastIndexOf('/') + 1));
        if (path.endsWith(".png") && Files.isRegularFile(image)) {
            send(exchange, "image/png", Files.readAllBytes(image));
            return;
        }
        Map<String, String> params = parse(body);
        JsonObject answer;
        switch (path) {
            case "/v1/device/activate":
            case "/v1/user/create_role":
            case "/v1/user/role_login":
            case "/v1/user/role_upgrade":
                answer = answer(0, "ok", new JsonObject());
                break;
            case "/v1/user/login":
                answer = login(params.get("username"), params.get("password"));
                break;
            case "/v1/app/config":
                answer = answer(0, "ok", data.getAsJsonObject("config"));
                break;
            default:
                answer = answer(404, "not found: " + path, new JsonObject());
        }
        send(exchange, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] out) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private static JsonObject login(String username, String password) {
        if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
            return answer(1, "账号或密码为空", new JsonObject());
        }
        synchronized (passwords) {
            String known = passwords.putIfAbsent(username, password);
            if (known != null && !known.equals(password)) {
                return answer(2, "账号或密码错误", new JsonObject());
            }
        }
        String openid = SOStringUtil.Md5("openid:" + username).substring(0, 16);
        String accesstoken = UUID.randomUUID().toString().replace("-", "");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        JsonObject user = new JsonObject();
        user.addProperty("openid", openid);
        user.addProperty("accesstoken", accesstoken);
        user.addProperty("timestamp", timestamp);
        user.addProperty("sign", SOStringUtil.Md5(openid + timestamp + accesstoken));
        user.add("menus", data.get("menus"));
        return answer(0, "ok", user);
    }

    private static JsonObject answer(int code, String msg, JsonObject body) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        answer.add("data", body);
        return answer;
    }

    private static Map<String, String> parse(String body) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
