/*
 * Stand-in for the SDK's backend (the MivovanRS service), which can't be had here. It serves over
 * HTTPS on localhost what the SDK calls: device registration, pings and tickets. It keeps what it
 * receives and prints each request as it arrives.
 *
 * Run: java stubs/mivovanrs/BackendStub.java <port> <PKCS12 keystore> <password>
 */
package mivovanrs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendStub {

    /** The X-KEY each registered device must send, mapped to that device's id. */
    private final Map<String, String> deviceIdsByKey = new ConcurrentHashMap<>();
    public final List<String> devices = new CopyOnWriteArrayList<>();
    public final List<String> pings = new CopyOnWriteArrayList<>();
    public final List<String> tickets = new CopyOnWriteArrayList<>();
    private static final Pattern DESCRIPTION = Pattern.compile("\"description\":\"((?:[^\"\\\\]|\\\\.)*)\"");
    private final SecureRandom random = new SecureRandom();
    private final HttpsServer server;

    public BackendStub(int port, String keystore, String password) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keystore)) {
            keyStore.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/MivovanRS/api/devices", this::registerDevice);
        server.createContext("/MivovanRS/api/pings", exchange -> acceptKeyed(exchange, "ping", pings));
        server.createContext("/MivovanRS/api/tickets", exchange -> acceptKeyed(exchange, "ticket", tickets));
    }

    public BackendStub start() {
        server.start();
        System.out.println("Backend stand-in listening on https://localhost:" + server.getAddress().getPort());
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * X-PLATFORMID is sha256(package name + "0"). The answer is a new id and uniqueKey; the device
     * must then send sha256(X-PLATFORMID + uniqueKey) as its X-KEY.
     */
    private void registerDevice(HttpExchange exchange) throws IOException {
        String body = readBody(exchange);
        String platformId = exchange.getRequestHeaders().getFirst("X-PLATFORMID");
        if (!"POST".equals(exchange.getRequestMethod()) || platformId == null || platformId.isEmpty()) {
            answer(exchange, 401, "{\"error\":\"X-PLATFORMID required\"}");
            return;
        }
        String id = UUID.randomUUID().toString();
        byte[] keyBytes = new byte[16];
        random.nextBytes(keyBytes);
        String uniqueKey = hex(keyBytes);
        deviceIdsByKey.put(sha256(platformId + uniqueKey), id);
        devices.add(body);
        System.out.println("registration: device " + id + " (" + body.length() + " bytes of device data)");
        answer(exchange, 200, "{\"id\":\"" + id + "\",\"uniqueKey\":\"" + uniqueKey + "\"}");
    }

    private void acceptKeyed(HttpExchange exchange, String kind, List<String> received) throws IOException {
        String body = readBody(exchange);
        String deviceId = deviceIdsByKey.get(String.valueOf(exchange.getRequestHeaders().getFirst("X-KEY")));
        if (!"POST".equals(exchange.getRequestMethod()) || deviceId == null) {
            System.out.println(kind + " refused: unknown X-KEY");
            answer(exchange, 401, "{\"error\":\"unknown X-KEY\"}");
            return;
        }
        received.add(body);
        System.out.println(kind + " from device " + deviceId + describe(body));
        answer(exchange, 200, "{}");
    }

    /** A ticket's own description is its last one: the issues with theirs come before it. */
    private static String describe(String body) {
        Matcher matcher = DESCRIPTION.matcher(body);
        String description = null;
        while (matcher.find()) {
            description = matcher.group(1);
        }
        return description == null ? "" : ": " + description;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String sha256(String text) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    public static void main(String[] args) throws Exception {
        new BackendStub(Integer.parseInt(args[0]), args[1], args[2]).start();
    }
}
