package standin;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.net.ssl.*;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's https servers (SDK API, events server, tracker URLs): a loopback server
 * that the JVM uses as its http/https proxy. It answers CONNECT, terminates TLS with a certificate
 * made for the asked host and signed by one local CA per JVM (trusted through javax.net.ssl.trustStore*),
 * and answers by method and path only. Host names stay in memory for the certificate and the tracker
 * URLs it hands back; they are never printed, logged or recorded.
 *
 * API (one server per JVM; its state lives in System properties so every class loader, Robolectric's
 * included, sees the same server, record and switches):
 *   StandInServer.start()            starts once per JVM (later calls return the running one), sets the
 *                                    https/http proxy and trust-store system properties, silences
 *                                    java.util.logging "okhttp3.OkHttpClient". Call it before any client is built.
 *   List<Hit> hits()                 snapshot of received requests, oldest first (thread-safe);
 *                                    Hit(method, path (no query), query (or null), body, authorization
 *                                    header present, status answered (0 = connection dropped)).
 *   clear()                          empties the record.          int port()   the proxy's loopback port.
 *   fail(pathPrefix, status)         requests whose path starts with pathPrefix answer status (e.g. 500), or
 *                                    have their connection dropped with status DROP; fail(prefix, 0) removes it.
 *                                    (OkHttp retries a dropped call, so it may be recorded more than once.)
 *                                    Versions file error: fail(VERSIONS_PATH, 500), or setVersionsJson("not json").
 *   setVersionsJson(json)            serve this text as GET /api/versions2.json (null: the shipped file).
 *   reset()                          clear() + no switches + shipped versions file.
 * Served by path:
 *   GET  /api/versions2.json         stubs/server/standin/versions.json (or setVersionsJson).
 *   POST /api/v1/ad                  (string get_ad_endpoint) reads "unitID" from the request JSON and answers
 *                                    the unit of stubs/server/standin/units.json with a fresh requestID and
 *                                    drumRequestID, tracker.view/click = https://<same host>/track/view|click?rid=..,
 *                                    "markupPath" turned into adm = https://<same host><markupPath>;
 *                                    unknown unit: {"requestID":..,"err":{"id":404,"message":..}}.
 *   POST /event, /ssp_mediation/...  200 "{}".      any /track/...  200 "".
 *   GET  a path of units.json "pages" that page's HTML.       anything else  404.
 */
public final class StandInServer {
    public static final int DROP = -1;
    public static final String AD_PATH = "/api/v1/ad", VERSIONS_PATH = "/api/versions2.json";
    private static final Path DATA = Paths.get(System.getProperty("basedir", "."), "stubs/server/standin");
    private static final Logger OKHTTP_LOG = Logger.getLogger("okhttp3.OkHttpClient");
    private static StandInServer instance;

    public record Hit(String method, String path, String query, String body, boolean authorization, int status) {}

    /** Shared by every class loader: "hits" List<Object[]>, "fail" Map<String,Integer>, "versions" String. */
    private final Map<String, Object> state;
    private final int port;

    private StandInServer(Map<String, Object> state) { this.state = state; this.port = (Integer) state.get("port"); }

    public static synchronized StandInServer start() {
        OKHTTP_LOG.setLevel(Level.OFF);
        Properties sys = System.getProperties();
        synchronized (sys) {
            try {
                if (instance == null) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> state = (Map<String, Object>) sys.get("standin.state");
                    if (state == null) {
                        state = new ConcurrentHashMap<>();
                        state.put("hits", new CopyOnWriteArrayList<Object[]>());
                        state.put("fail", new ConcurrentHashMap<String, Integer>());
                        state.put("port", launch(state));
                        sys.put("standin.state", state);
                    }
                    instance = new StandInServer(state);
                }
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server failed to start", e);
            }
            for (String scheme : new String[]{"https", "http"}) {
                System.setProperty(scheme + ".proxyHost", "127.0.0.1");
                System.setProperty(scheme + ".proxyPort", String.valueOf(instance.port));
            }
            System.setProperty("javax.net.ssl.trustStore", (String) instance.state.get("trustStore"));
            System.setProperty("javax.net.ssl.trustStorePassword", "standin");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        return instance;
    }

    public int port() { return port; }

    public List<Hit> hits() {
        List<Hit> out = new ArrayList<>();
        for (Object[] h : hitsOf(state)) out.add(new Hit((String) h[0], (String) h[1], (String) h[2], (String) h[3], (Boolean) h[4], (Integer) h[5]));
        return out;
    }

    public void clear() { hitsOf(state).clear(); }

    public void fail(String pathPrefix, int status) {
        if (status == 0) failMap(state).remove(pathPrefix); else failMap(state).put(pathPrefix, status);
    }

    public void setVersionsJson(String json) {
        if (json == null) state.remove("versions"); else state.put("versions", json);
    }

    public void reset() { clear(); failMap(state).clear(); setVersionsJson(null); }

    @SuppressWarnings("unchecked")
    private static List<Object[]> hitsOf(Map<String, Object> state) { return (List<Object[]>) state.get("hits"); }

    @SuppressWarnings("unchecked")
    private static Map<String, Integer> failMap(Map<String, Object> state) { return (Map<String, Integer>) state.get("fail"); }

    // ---- the server itself (runs in the class loader that started it) ----

    private static int launch(Map<String, Object> state) throws Exception {
        HeldCertificate ca = new HeldCertificate.Builder().certificateAuthority(0).build();
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        trust.setCertificateEntry("standin-ca", ca.certificate());
        File file = File.createTempFile("standin-ca", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) { trust.store(out, "standin".toCharArray()); }
        state.put("trustStore", file.getAbsolutePath());
        Map<String, SSLSocketFactory> factories = new ConcurrentHashMap<>();
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            try {
                while (true) { Socket raw = server.accept(); daemon(() -> connection(raw, ca, factories, state)); }
            } catch (IOException ignored) { }
        });
        return server.getLocalPort();
    }

    private static void daemon(Runnable r) { Thread t = new Thread(r, "standin"); t.setDaemon(true); t.start(); }

    private static void connection(Socket raw, HeldCertificate ca, Map<String, SSLSocketFactory> factories, Map<String, Object> state) {
        Socket socket = raw;
        try {
            InputStream in = raw.getInputStream();
            String head = readHead(in); // unbuffered: the TLS bytes that follow must stay in the socket
            String[] line = head.split("\r\n", 2)[0].split(" ");
            if (line[0].equals("CONNECT")) {
                String host = line[1].substring(0, line[1].lastIndexOf(':'));
                // Every CONNECT gets a 200 and no connection to the named host is ever opened:
                // unlike a forwarding proxy, this server ends the TLS itself and answers in place
                // of that host.
                raw.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                raw.getOutputStream().flush();
                // A host's factory is built once and reused for later connections to that host;
                // its leaf certificate names only that host and is accepted only by clients that
                // trust the local CA.
                SSLSocket ssl = (SSLSocket) factories.computeIfAbsent(host, h -> factory(h, ca)).createSocket(raw, host, raw.getPort(), true);
                ssl.setUseClientMode(false);
                SSLParameters params = ssl.getSSLParameters();
                // Only http/1.1 is offered through ALPN, so a client never negotiates HTTP/2 on
                // these connections.
                params.setApplicationProtocols(new String[]{"http/1.1"});
                ssl.setSSLParameters(params);
                ssl.startHandshake();
                socket = ssl;
                serve(new BufferedInputStream(ssl.getInputStream()), null, ssl.getOutputStream(), "https://" + host, state);
            } else {
                serve(in, head, raw.getOutputStream(), null, state); // plain http proxy request
            }
        } catch (Exception ignored) { // closed or dropped; messages may name the host, so nothing is printed
        } finally {
            close(raw, socket);
        }
    }

    private static SSLSocketFactory factory(String host, HeldCertificate ca) {
        try {
            HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName(host).signedBy(ca).build();
            HandshakeCertificates certs = new HandshakeCertificates.Builder().heldCertificate(cert, ca.certificate()).build();
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(new KeyManager[]{certs.keyManager()}, null, null);
            return context.getSocketFactory();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void close(Socket raw, Socket socket) {
        try { raw.shutdownInput(); } catch (Exception ignored) { }
        try { raw.shutdownOutput(); } catch (Exception ignored) { }
        try { socket.close(); } catch (Exception ignored) { }
        try { raw.close(); } catch (Exception ignored) { }
    }

    /** Serves HTTP/1.1 requests until the client closes; returns to drop the connection. */
    private static void serve(InputStream in, String head, OutputStream out, String origin, Map<String, Object> state) throws Exception {
        while (true) {
            if (head == null) head = readHead(in);
            if (head.isEmpty()) return;
            String[] lines = head.split("\r\n");
            String[] request = lines[0].split(" ");
            Map<String, String> headers = new HashMap<>();
            for (int i = 1; i < lines.length; i++) {
                int colon = lines[i].indexOf(':');
                if (colon > 0) headers.put(lines[i].substring(0, colon).trim().toLowerCase(Locale.ROOT), lines[i].substring(colon + 1).trim());
            }
            head = null;
            String target = request[1];
            if (target.startsWith("http://")) { // absolute form through the proxy
                int slash = target.indexOf('/', 7);
                origin = target.substring(0, slash < 0 ? target.length() : slash);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q), query = q < 0 ? null : target.substring(q + 1);
            String body = new String(readBody(in, headers), StandardCharsets.UTF_8);
            int status = 200;
            String type = "application/json", text;
            Integer failure = null;
            for (Map.Entry<String, Integer> f : failMap(state).entrySet()) if (path.startsWith(f.getKey())) failure = f.getValue();
            if (failure != null) {
                // With DROP, the hit is recorded with status 0 and the connection is closed
                // without any status line, where a server would always send one.
                status = failure == DROP ? 0 : failure;
                text = "{}";
            } else if (path.equals(VERSIONS_PATH) && request[0].equals("GET")) {
                Object versions = state.get("versions");
                text = versions != null ? (String) versions : Files.readString(DATA.resolve("versions.json"));
            } else if (path.equals(AD_PATH) && request[0].equals("POST")) {
                text = ad(body, origin);
            } else if (path.equals("/event") || path.startsWith("/ssp_mediation/")) {
                text = "{}";
            } else if (path.startsWith("/track/")) {
                text = "";
            } else {
                // A path that no branch above matches is looked up in the pages table for any
                // method, not only GET, and units.json is read again on every such request.
                JSONObject pages = new JSONObject(Files.readString(DATA.resolve("units.json"))).getJSONObject("pages");
                type = "text/html";
                text = pages.optString(path, null);
                if (text == null) { status = 404; text = ""; }
            }
            hitsOf(state).add(new Object[]{request[0], path, query, body, headers.containsKey("authorization"), status});
            if (status == 0) return;
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            // Every status other than 200 carries the reason phrase "Error" (404 goes out as
            // "HTTP/1.1 404 Error"), and the only headers sent are Content-Type and
            // Content-Length.
            String reply = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Error") + "\r\nContent-Type: " + type
                    + "; charset=utf-8\r\nContent-Length: " + bytes.length + "\r\n\r\n";
            out.write(reply.getBytes(StandardCharsets.ISO_8859_1));
            out.write(bytes);
            out.flush();
            if ("close".equalsIgnoreCase(headers.get("connection"))) return;
        }
    }

    /** The ad server's work: the unit's row of the unit table, a fresh request id, trackers back to this host. */
    private static String ad(String body, String origin) throws Exception {
        String rid = UUID.randomUUID().toString().replace("-", "");
        JSONObject answer = new JSONObject().put("requestID", rid);
        String unitId = new JSONObject(body.isEmpty() ? "{}" : body).optString("unitID", "");
        JSONObject unit = new JSONObject(Files.readString(DATA.resolve("units.json"))).getJSONObject("units").optJSONObject(unitId);
        if (unit == null) return answer.put("err", new JSONObject().put("id", 404).put("message", "Unknown unit")).toString();
        for (Iterator<String> keys = unit.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (key.equals("markupPath")) answer.put("adm", origin + unit.getString(key));
            else answer.put(key, unit.get(key));
        }
        answer.put("drumRequestID", UUID.randomUUID().toString());
        answer.put("tracker", new JSONObject().put("view", origin + "/track/view?rid=" + rid).put("click", origin + "/track/click?rid=" + rid));
        return answer.toString();
    }

    /** Reads up to and including the blank line, one byte at a time; "" at end of stream. */
    private static String readHead(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            sb.append((char) c);
            if (c == '\n' && sb.length() >= 4 && sb.substring(sb.length() - 4).equals("\r\n\r\n")) return sb.substring(0, sb.length() - 4);
        }
        return "";
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        String length = headers.get("content-length"); // the SDK sends fixed-length bodies only
        // A body sent with Transfer-Encoding: chunked, which HTTP/1.1 permits, is not decoded
        // here; only a Content-Length body is read.
        return length == null ? new byte[0] : in.readNBytes(Integer.parseInt(length));
    }
}
