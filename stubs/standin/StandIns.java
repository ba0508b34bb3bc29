// Stand-in servers for the app's hosts (they can't be had here): one HTTPS server on 127.0.0.1:443 and one HTTP server
// on 127.0.0.1:80 (run as root), dispatching each request by its Host header to the stand-in that serves that host.
// The hosts file given to the JVM (-Djdk.net.hosts.file, src/test/hosts) points every host the code names at 127.0.0.1;
// the build makes the certificate (target/stubs/server.p12) that the trust store (target/stubs/trust.p12) accepts.
// Started in-process by the tests and by the start command; every request is recorded for the tests to read.
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Security;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandIns {
    /** One request as a stand-in received it. */
    public static final class Request {
        public final String method, host, path;
        public final Map<String, String> params;
        public final byte[] body;

        Request(String method, String host, String path, Map<String, String> params, byte[] body) {
            this.method = method; this.host = host; this.path = path; this.params = params; this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        @Override
        public String toString() {
            return method + " " + host + path + " " + params;
        }
    }

    /** A stand-in: answers the requests for the hosts it serves. */
    public interface Host {
        boolean serves(String host);

        void handle(Request request, HttpExchange exchange) throws IOException;
    }

    private static final List<Host> HOSTS = new ArrayList<>();
    private static final List<Request> RECEIVED = Collections.synchronizedList(new ArrayList<Request>());
    private static HttpServer http;
    private static HttpsServer https;

    private StandIns() {
    }

    /** Registers a stand-in; the servers ask them in the order registered. */
    public static synchronized void register(Host host) {
        HOSTS.add(host);
    }

    private static void registerAll() {
        register(new MarketStandIn());
        register(new AccountStandIn());
        register(new UpgradeStandIn());
        register(new AdLogStandIn());
        register(new CloudStandIn());
    }

    /**
     * Starts both servers once (later calls keep them) and gives every test a fresh set of stand-ins: their data as
     * their files have it, no requests recorded.
     */
    public static synchronized void start() throws Exception {
        RECEIVED.clear();
        HOSTS.clear();
        AccountStandIn.reset();
        AdLogStandIn.reset();
        MarketStandIn.startType = -1;
        registerAll();
        if (http != null) {
            return;
        }
        HttpHandler dispatch = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        };
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
        https.createContext("/", dispatch);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        http.createContext("/", dispatch);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            https.stop(0);
            http = null;
            https = null;
        }
    }

    /** The requests received since the last start(), oldest first. */
    public static List<Request> received() {
        synchronized (RECEIVED) {
            return new ArrayList<>(RECEIVED);
        }
    }

    /** The requests received for a path ending in the given text. */
    public static List<Request> received(String pathEnd) {
        List<Request> out = new ArrayList<>();
        for (Request r : received()) {
            if (r.path.endsWith(pathEnd)) {
                out.add(r);
            }
        }
        return out;
    }

    private static SSLContext serverContext() throws Exception {
        char[] pass = "standin".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/stubs/server.p12"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        // Robolectric puts Conscrypt first; a server context from the same provider talks to its clients
        SSLContext ctx = Security.getProvider("Conscrypt") != null
                ? SSLContext.getInstance("TLS", "Conscrypt") : SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "");
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> params = new LinkedHashMap<>();
            parse(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8), params);
            }
            Request request = new Request(exchange.getRequestMethod(), host, exchange.getRequestURI().getPath(),
                    params, body);
            RECEIVED.add(request);
            Host target = null;
            synchronized (StandIns.class) {
                for (Host h : HOSTS) {
                    if (h.serves(host)) {
                        target = h;
                        break;
                    }
                }
            }
            if (target == null) {
                reply(exchange, 404, "text/plain", "no stand-in for " + host);
            } else {
                target.handle(request, exchange);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException | IOException e) {
                into.put(k, v);
            }
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    public static void reply(HttpExchange exchange, int code, String contentType, String text) throws IOException {
        reply(exchange, code, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    public static void reply(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** A data file's JSON read into the given class. */
    static <T> T json(File file, Class<T> type) throws IOException {
        try (Reader in = new InputStreamReader(Files.newInputStream(file.toPath()), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, type);
        }
    }

    /** The project's signing key (the private half of HiCloudKey's pair), read from the data directory. */
    static PrivateKey privateKey(File data) throws IOException {
        try {
            String pem = new String(Files.readAllBytes(new File(data, "hicloud-private-key.txt").toPath()),
                    StandardCharsets.UTF_8).replaceAll("\\s", "");
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
        } catch (GeneralSecurityException e) {
            throw new IOException("bad private key", e);
        }
    }

    /**
     * The JSON reply followed by its signatureServer, as the clients check it: the MD5 of the reply text (without that
     * last member), RSA-encrypted with the private key, Base64.
     */
    static String signed(String json, PrivateKey key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(json.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            String signature = Base64.getEncoder().encodeToString(cipher.doFinal(digest));
            return json.substring(0, json.lastIndexOf('}')) + ",\"signatureServer\":\"" + signature + "\"}";
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
