package backend;

import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URLConnection;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the app's backend (the servers behind every ".../Bookadmin/Admin/Wxapi/<action>" URL
 * and the image files the records name). It runs in-process on two free ports as the JVM's http and
 * https proxy, so the app reaches it with no code change: start() sets http(s).proxyHost/Port and a
 * trust store holding its own certificate. Actions answer from an in-memory Store loaded from seed files.
 */
public final class BackendServer {
    /** Every host the app names; all go into the certificate (the https ones are what matter). */
    static final String[] HOSTS = {
            "api.example", "api.library.example", "api.shelf.example", "api.shelfhub.example", "app-host.example",
            "books.library-host.example", "library-host.example", "update-host.example", "www.app-host.example",
            "www.bookcase.example", "www.bookshelf-service.example", "www.library-api.example",
            "www.library-demo.example", "www.library-host.example", "www.library-kiosk.example",
            "www.library-service.example", "www.library-share.example", "www.media-host.example",
            "www.reading-shelf.example", "www.shelf-host.example", "www.shelf-service.example",
            "www.shelf-site.example", "www.shelf.example", "www.shelfapp.example", "www.shelfhost.example",
            "www.shelfhub.example", "localhost"};
    static final String TRUST_PASSWORD = "backend";
    /** MockWebServer logs every request at INFO; kept quiet unless -Dbackend.log=true (held here so the level sticks). */
    static final Logger MOCK_LOG = Logger.getLogger(MockWebServer.class.getName());

    /** The action areas, one line each. */
    static List<Area> areas(Store store) {
        List<Area> areas = new ArrayList<>();
        areas.add(new HomeActions(store));
        areas.add(new MoneyActions(store));
        areas.add(new DetailActions(store));
        areas.add(new BookListActions(store));
        areas.add(new ListenActions(store));
        areas.add(new BrowseActions(store));
        areas.add(new AccountActions(store));
        areas.add(new OrderActions(store));
        return areas;
    }

    private final Store store = Store.load();
    private final Map<String, Action> actions = new HashMap<>();
    private final MockWebServer http = new MockWebServer();
    private final MockWebServer https = new MockWebServer();
    private File trustStore;
    /** Actions whose requests a test has made fail as a network failure would (the connection drops). */
    public final java.util.Set<String> dropped = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private BackendServer() {
        for (Area area : areas(store)) area.register(actions);
    }

    public static BackendServer start() {
        BackendServer s = new BackendServer();
        try {
            s.listen();
        } catch (Exception e) {
            s.shutdown();
            throw new IllegalStateException("backend stand-in did not start", e);
        }
        return s;
    }

    private void listen() throws Exception {
        if (!Boolean.getBoolean("backend.log")) MOCK_LOG.setLevel(Level.WARNING);
        HeldCertificate.Builder cert = new HeldCertificate.Builder().commonName("backend stand-in");
        for (String host : HOSTS) cert.addSubjectAlternativeName(host);
        cert.addSubjectAlternativeName("127.0.0.1");
        HeldCertificate held = cert.build();
        HandshakeCertificates serverCerts = new HandshakeCertificates.Builder().heldCertificate(held).build();

        List<Protocol> http11 = Collections.singletonList(Protocol.HTTP_1_1);
        http.setProtocols(http11);
        http.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest r) {
                return answer(r);
            }
        });
        https.setProtocols(http11);
        https.useHttps(serverCerts.sslSocketFactory(), true);
        https.setDispatcher(new Dispatcher() {
            @Override public MockResponse dispatch(RecordedRequest r) {
                return answer(r);
            }

            // After each CONNECT the https server switches the tunnel to TLS, so the app's proxied
            // https request inside it is read and dispatched.
            @Override public MockResponse peek() {
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        InetAddress local = InetAddress.getByName("127.0.0.1");
        http.start(local, 0);
        https.start(local, 0);

        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(null, null);
        ks.setCertificateEntry("backend", held.certificate());
        trustStore = File.createTempFile("backend-trust", ".p12");
        trustStore.deleteOnExit();
        try (OutputStream out = new FileOutputStream(trustStore)) {
            ks.store(out, TRUST_PASSWORD.toCharArray());
        }

        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(http.getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(https.getPort()));
        System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", TRUST_PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");

        // The JVM builds its default SSLContext (used by HttpsURLConnection) once, on first use; if that
        // happened before this start, the properties above would be ignored. So set a default that trusts this trust store.
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(ctx);
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
    }

    public Store store() {
        return store;
    }

    public int httpPort() {
        return http.getPort();
    }

    public int httpsPort() {
        return https.getPort();
    }

    /** Requests that reached the plain-http proxy (the app sends none: every request it makes is https). */
    public int cleartextRequests() {
        return http.getRequestCount();
    }

    public void shutdown() {
        for (MockWebServer s : new MockWebServer[]{http, https}) {
            try {
                s.shutdown();
            } catch (IOException ignored) {
                // already closed
            }
        }
        if (trustStore != null) trustStore.delete();
    }

    MockResponse answer(RecordedRequest r) {
        // A proxy CONNECT gets an empty 200 reply, which opens the tunnel.
        if ("CONNECT".equals(r.getMethod())) return new MockResponse();
        String target = r.getRequestLine().split(" ")[1];
        // A proxied plain-http request names a full URL, while one inside the TLS tunnel names
        // only a path, so the Host header supplies the host.
        HttpUrl url = HttpUrl.get(target.startsWith("/") ? "https://" + r.getHeader("Host") + target : target);
        String path = "/" + String.join("/", url.pathSegments());
        int at = path.indexOf("/Wxapi/");
        if (at < 0) {
            byte[] uploaded;
            synchronized (store) {
                uploaded = store.file(path);
            }
            if (uploaded == null) return file(path);
            String type = URLConnection.guessContentTypeFromName(path);
            return new MockResponse().setHeader("Content-Type", type == null ? "application/octet-stream" : type)
                    .setBody(new Buffer().write(uploaded));
        }

        String name = path.substring(at + "/Wxapi/".length());
        if (dropped.contains(name)) return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST);
        Reply reply;
        try {
            Request request = Request.from(name, url, r);
            Action action = actions.get(name);
            if (action == null) {
                reply = Reply.error(404, "unknown action '" + name + "': the backend stand-in has no handler for it");
            } else {
                // Each server dispatches on its own threads, so actions and uploaded-file reads
                // both lock the store.
                synchronized (store) {
                    reply = action.handle(request);
                }
            }
            if (Boolean.getBoolean("backend.log")) System.err.println("backend " + name + " " + request.params + " -> " + reply.code);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.error(500, "stand-in failed in '" + name + "': " + e);
        }
        return new MockResponse().setHeader("Content-Type", reply.contentType()).setBody(reply.body());
    }

    private static MockResponse file(String path) {
        try (InputStream in = BackendServer.class.getClassLoader().getResourceAsStream("server/files" + path)) {
            if (in == null || path.endsWith("/")) return new MockResponse().setResponseCode(404).setBody("not found: " + path);
            String type = URLConnection.guessContentTypeFromName(path);
            return new MockResponse().setHeader("Content-Type", type == null ? "application/octet-stream" : type)
                    .setBody(new Buffer().readFrom(in));
        } catch (IOException e) {
            return new MockResponse().setResponseCode(500).setBody(e.toString());
        }
    }
}
