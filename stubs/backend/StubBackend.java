/*
 * Stands in for the app's backend API (https://api.backend.example/mobile_api/v1/) and for its
 * avatar upload, image and web page addresses on the same host: a small HTTPS server whose state
 * lives in memory, seeded from stubs/backend/data.json. Endpoint logic is in Api.
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubBackend {

    private static HttpsServer server;
    /** Guarded by StubBackend.class; every request runs its endpoint logic under that lock. */
    private static Api api;
    /** Answers set by a test for the next request to a method and path, each used once. */
    private static final Map<String, Reply> nextAnswers = new HashMap<>();

    private StubBackend() {
    }

    /**
     * Listens on 127.0.0.1, port "backend.port" (443 by default), with the PKCS12 key store named by
     * "backend.keystore" and "backend.keystore.password". Later calls do nothing while this copy of
     * the class serves; a copy loaded by another class loader (a Robolectric sandbox) that serves
     * the port is stopped first, so the state this copy holds is the one served.
     */
    public static synchronized void start() {
        Object live = System.getProperties().get("backend.server");
        if (server != null && live == server) return;
        if (live != null) ((HttpsServer) live).stop(0);
        if (api == null) api = new Api();
        try {
            String path = System.getProperty("backend.keystore");
            if (path == null) throw new IllegalStateException("set -Dbackend.keystore=<PKCS12 file>");
            char[] pass = System.getProperty("backend.keystore.password", "").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(path)) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            int port = Integer.getInteger("backend.port", 443);
            HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ssl));
            s.setExecutor(Executors.newFixedThreadPool(4, r -> {
                Thread t = new Thread(r, "stub-backend");
                t.setDaemon(true);
                return t;
            }));
            s.createContext("/", StubBackend::handle);
            s.start();
            server = s;
            System.getProperties().put("backend.server", s);
            System.out.println("[backend] listening on https://127.0.0.1:" + port);
        } catch (Exception e) {
            throw new IllegalStateException("stub backend did not start", e);
        }
    }

    /** Drops every change (users, sessions, uploads, seen flags...) and reloads the data file. */
    public static synchronized void reset() {
        api = new Api();
        nextAnswers.clear();
    }

    /**
     * For tests of failing or odd replies: the next request to method and path (e.g. "GET",
     * "/mobile_api/v1/status") gets this status and JSON body instead of the endpoint's answer.
     */
    public static synchronized void answerNext(String method, String path, int code, String json) {
        nextAnswers.put(method + " " + path, new Reply(code, "application/json; charset=utf-8",
                json.getBytes(StandardCharsets.UTF_8)));
    }

    /** The last password reset token handed out (the real backend would mail it), or null. */
    public static synchronized String lastResetToken() {
        return api == null ? null : api.lastResetToken;
    }

    /** The messages posted to the messages endpoint, as a JSON array. */
    public static synchronized String messages() {
        return api == null ? "[]" : api.messages.toString();
    }

    /** Changes the app versions the status endpoint compares X-Client-Version against. */
    public static synchronized void setVersions(String minimum, String latest) {
        if (api == null) api = new Api();
        JsonObject app = api.data.getAsJsonObject("app");
        app.addProperty("minimum_version", minimum);
        app.addProperty("latest_version", latest);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (StubBackend.class) {
                r = nextAnswers.remove(ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
                if (r == null) r = api.route(ex.getRequestMethod(), ex.getRequestURI(), ex.getRequestHeaders(), body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            r = Reply.error(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        ex.getResponseHeaders().set("Cache-Control", "no-store");
        ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body);
        }
    }

    /** One answer: status code, content type and body bytes. */
    static final class Reply {
        final int code;
        final String type;
        final byte[] body;

        Reply(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }

        static Reply json(int code, Object jsonElement) {
            return new Reply(code, "application/json; charset=utf-8",
                    Api.GSON.toJson(jsonElement).getBytes(StandardCharsets.UTF_8));
        }

        static Reply error(int code, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("error", message);
            return json(code, o);
        }
    }
}
