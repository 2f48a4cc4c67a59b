/*
 * Stands for the hospital-queue backend as the app reaches it: one loopback HTTP server (okhttp3
 * MockWebServer with a routing Dispatcher) answering the REST calls of service/CallService.kt under
 * <base>/Hospital20_V2/, the websocket of helper/CallWebSocketService.kt at
 * /QueqBroadcast_V3/Websocket/Subscribe_V2?user_token=..., the language master file and the
 * per-language files (any path ending /hp/<file>, also as an absolute-form target when a run points
 * the JVM's http.proxyHost/http.proxyPort at this server), and logo images under /logo/. The speed
 * test's host gets a server of its own: startSpeedTest serves its files over HTTPS.
 * Start in-process with StubServer.start(port) (0 = any free port) or from the command line:
 *   java stubs.server.StubServer <port> [dataDir]
 */
package stubs.server;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class StubServer {

    private static final Logger QUIET = Logger.getLogger(MockWebServer.class.getName());

    private final MockWebServer server = new MockWebServer();
    private final File dataDir;
    private final Map<WebSocket, Store.Session> sockets = new ConcurrentHashMap<>();
    private volatile Store store;
    private volatile Api api;

    private StubServer(File dataDir) {
        this.dataDir = dataDir;
    }

    public static StubServer start(int port) throws IOException {
        return start(port, findDataDir());
    }

    public static StubServer start(int port, File dataDir) throws IOException {
        QUIET.setLevel(Level.WARNING);
        StubServer s = new StubServer(dataDir);
        s.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return s.route(request);
            }
        });
        s.server.start(InetAddress.getByName("127.0.0.1"), port);
        s.reset();
        return s;
    }

    /**
     * The speed test's host: its files /1M.iso and /5M.iso (1 and 5 MiB) over HTTPS on [port] of this
     * machine, with the key and certificate of the PKCS12 [keyStore].
     */
    public static MockWebServer startSpeedTest(int port, File keyStore, String password) throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        MockWebServer speedTest = new MockWebServer();
        speedTest.useHttps(tls.getSocketFactory(), false);
        speedTest.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // the speed test sends the whole URL as the request target, which getPath() drops
                String target = request.getRequestLine().split(" ")[1];
                int mib = target.endsWith("/1M.iso") ? 1 : target.endsWith("/5M.iso") ? 5 : 0;
                if (mib == 0) return new MockResponse().setResponseCode(404);
                return new MockResponse().setHeader("Content-Type", "application/octet-stream")
                        .setBody(new Buffer().write(new byte[mib << 20]));
            }
        });
        speedTest.start(InetAddress.getByName("127.0.0.1"), port);
        return speedTest;
    }

    /** Drops every session, socket and change: the state is the seed's again. */
    public synchronized void reset() throws IOException {
        for (WebSocket ws : new ArrayList<>(sockets.keySet())) ws.close(1001, "server reset");
        sockets.clear();
        Store store = new Store(new File(dataDir, "seed.json"), baseUrl());
        store.setSink(this::broadcast);
        api = new Api(store, baseUrl(), port());
        this.store = store;
    }

    /** http://127.0.0.1:port, no trailing slash. */
    public String baseUrl() { return "http://127.0.0.1:" + server.getPort(); }

    public int port() { return server.getPort(); }

    /** The REST base the app uses after login (zone_links_api). */
    public String apiBase() { return baseUrl() + "/Hospital20_V2/"; }

    /** The live state: submitted queues (visits()), appointments, payments, stations... */
    public Store store() { return store; }

    public List<Store.Visit> submittedQueues() { return store.visits(); }

    public void shutdown() throws IOException {
        for (WebSocket ws : new ArrayList<>(sockets.keySet())) ws.close(1001, "server shutdown");
        sockets.clear();
        server.shutdown();
    }

    // ---------------------------------------------------------------- routing

    private MockResponse route(RecordedRequest request) {
        // the request line keeps an absolute-form target ("GET http://host/path HTTP/1.1"), getPath() does not
        String[] line = request.getRequestLine() == null ? new String[0] : request.getRequestLine().split(" ");
        String target = line.length > 1 ? line[1] : "/";
        int scheme = target.indexOf("://");
        if (scheme > 0 && scheme < 8) {
            int slash = target.indexOf('/', scheme + 3);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        String path = target, query = "";
        int q = target.indexOf('?');
        if (q >= 0) {
            path = target.substring(0, q);
            query = target.substring(q + 1);
        }
        try {
            if (path.endsWith("/QueqBroadcast_V3/Websocket/Subscribe_V2")) return subscribe(param(query, "user_token"));
            if (path.endsWith("/hp/nurse_counter.txt")) return text(api.masterFile(), "text/plain; charset=utf-8");
            if (path.contains("/hp/")) return file(new File(dataDir, "lang/" + path.substring(path.lastIndexOf('/') + 1)), "text/plain; charset=utf-8");
            if (path.startsWith("/logo/")) return file(new File(dataDir, "logo.png"), "image/png");
            String body = request.getBody() == null ? "" : request.getBody().readUtf8();
            JsonObject json = Store.parse(body);
            if (path.endsWith("/Authen/Login_V2")) return json(api.login(json));
            int at = path.indexOf("/NurseCounter/");
            if (at >= 0) {
                String name = path.substring(at + "/NurseCounter/".length());
                String token = name.equals("GetLanguageMasterList")
                        ? request.getHeader("X-QueqHospital-Staff") : request.getHeader("X-QueqHospital-UserToken");
                Store.Session session = store.session(token);
                if (session == null) return json(Api.err("9001", "Invalid user token, please log in again"));
                JsonObject reply = api.call(name, session, json);
                return reply == null ? new MockResponse().setResponseCode(404) : json(reply);
            }
            return new MockResponse().setResponseCode(404);
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            return json(Api.err("9999", "Internal Error: " + e));
        }
    }

    private static String param(String query, String name) {
        for (String part : query.split("&"))
            if (part.startsWith(name + "=")) return part.substring(name.length() + 1);
        return null;
    }

    private static MockResponse json(JsonObject o) {
        return text(o.toString(), "application/json; charset=utf-8");
    }

    private static MockResponse text(String s, String type) {
        return new MockResponse().setHeader("Content-Type", type).setBody(s);
    }

    private static MockResponse file(File f, String type) throws IOException {
        if (!f.isFile()) return new MockResponse().setResponseCode(404);
        return new MockResponse().setHeader("Content-Type", type).setBody(new Buffer().write(Files.readAllBytes(f.toPath())));
    }

    // ---------------------------------------------------------------- websocket

    private MockResponse subscribe(String token) {
        Store.Session session = store.session(token);
        if (session == null) return new MockResponse().setResponseCode(401);
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                synchronized (store) {
                    sockets.put(ws, session);
                    ws.send("INIT " + store.init(session));
                }
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                if (text.trim().equals("PING")) ws.send("PONG {\"time\":\"" + Store.today() + " " + Store.now() + "\"}");
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                sockets.remove(ws);
                ws.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                sockets.remove(ws);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                sockets.remove(ws);
            }
        });
    }

    /** Sends a frame to every socket whose session has the station online. */
    private void broadcast(int stationId, String frame) {
        for (Map.Entry<WebSocket, Store.Session> e : sockets.entrySet())
            if (e.getValue().stations.contains(stationId)) e.getKey().send(frame);
    }

    // ---------------------------------------------------------------- start-up

    /** stubs/server/data: -Dstubserver.data, else looked up from the working directory or this class's location upwards. */
    static File findDataDir() {
        String prop = System.getProperty("stubserver.data");
        if (prop != null) return new File(prop);
        List<File> roots = new ArrayList<>();
        roots.add(new File(System.getProperty("user.dir")).getAbsoluteFile());
        try {
            roots.add(new File(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()));
        } catch (URISyntaxException | RuntimeException ignored) {
            // the working directory is enough
        }
        for (File root : roots)
            for (File d = root; d != null; d = d.getParentFile()) {
                File data = new File(d, "stubs/server/data");
                if (new File(data, "seed.json").isFile()) return data;
            }
        throw new IllegalStateException("stubs/server/data/seed.json not found; set -Dstubserver.data");
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StubServer s = args.length > 1 ? start(port, new File(args[1])) : start(port);
        System.out.println("StubServer listening on " + s.baseUrl() + " (REST " + s.apiBase()
                + ", websocket ws://127.0.0.1:" + s.port() + "/QueqBroadcast_V3/Websocket/Subscribe_V2?user_token=...)");
        CountDownLatch stop = new CountDownLatch(1);
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                s.shutdown();
            } catch (IOException ignored) {
                // exiting anyway
            }
            stop.countDown();
        }));
        stop.await();
    }
}
