/*
 * Stand-in for the app's own server (API, ad server, stats, images, web payment pages and the
 * video-chat socket), on loopback, for the start command and for tests. JDK + Gson only.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * One program on 127.0.0.1: the HTTP server (API, ads, stats, files) and the video socket. The
 * public port takes plain HTTP and, for the calls the app sends over https, TLS with the
 * loopback certificate in stubs/server/stub-tls.p12; both reach the same handlers.
 */
public class StubServer {
    public static final int DEFAULT_HTTP_PORT = 18080;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String KEYSTORE_PASSWORD = "stubserver";

    private final Store store = new Store();
    private final Api api;
    private HttpServer http;
    private ServerSocket front;
    private SSLContext tls;
    private VideoSocket video;

    private StubServer() {
        api = new Api(store, this);
    }

    /** Starts the HTTP server on httpPort (0 = a free port) and the video socket on a free port. */
    public static StubServer start(int httpPort) throws IOException {
        StubServer s = new StubServer();
        s.video = new VideoSocket(s.store, 0);
        s.tls = tlsContext();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.http.createContext("/", s::handle);
        s.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stubserver-http");
            t.setDaemon(true);
            return t;
        }));
        s.http.start();
        try {
            s.front = new ServerSocket();
            s.front.setReuseAddress(true);
            s.front.bind(new InetSocketAddress(address(), httpPort), 50);
        } catch (IOException e) {
            s.stop();
            throw e;
        }
        Thread t = new Thread(s::acceptLoop, "stubserver-front");
        t.setDaemon(true);
        t.start();
        s.video.setHttpHost(s.getHost());
        return s;
    }

    public void stop() {
        try {
            if (front != null) front.close();
        } catch (IOException ignored) {
        }
        if (http != null) http.stop(0);
        if (video != null) video.close();
    }

    public int getHttpPort() {
        return front.getLocalPort();
    }

    public int getVideoPort() {
        return video.getPort();
    }

    /**
     * The loopback address the public port and the video socket listen on: 127.0.0.1, or
     * -Dstubserver.address=127.0.0.N so that two runs on one machine don't meet.
     */
    public static InetAddress address() throws IOException {
        return InetAddress.getByName(System.getProperty("stubserver.address", "127.0.0.1"));
    }

    /** "address:port", the form the app's host settings take. */
    public String getHost() {
        return front.getInetAddress().getHostAddress() + ":" + getHttpPort();
    }

    /** A read-only view of what the server holds and received. */
    public Store.View state() {
        return store.view();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubserver.port", DEFAULT_HTTP_PORT);
        StubServer s = start(port);
        System.out.println("stub server: http://" + s.getHost() + "/ (API: any path with ?method=NAME; ads /office/api_v2.php; stats /office/api.stats.php)");
        System.out.println("stub server: video socket " + address().getHostAddress() + ":" + s.getVideoPort());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- the public port: HTTP or TLS

    private void acceptLoop() {
        while (!front.isClosed()) {
            try {
                Socket c = front.accept();
                Thread t = new Thread(() -> route(c), "stubserver-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Reads the first byte: 0x16 starts a TLS handshake; anything else is plain HTTP. */
    private void route(Socket c) {
        try {
            InputStream in = c.getInputStream();
            int first = in.read();
            if (first < 0) {
                c.close();
                return;
            }
            Socket up = new Socket(InetAddress.getLoopbackAddress(), http.getAddress().getPort());
            if (first == 0x16) {
                if (tls == null) {
                    c.close();
                    up.close();
                    return;
                }
                SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(new Replay(c, first), c.getInetAddress().getHostAddress(), c.getPort(), true);
                ssl.setUseClientMode(false);
                pipe(ssl, ssl.getInputStream(), up, null);
                pipe(up, up.getInputStream(), ssl, null);
            } else {
                pipe(c, in, up, new byte[]{(byte) first});
                pipe(up, up.getInputStream(), c, null);
            }
        } catch (IOException e) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * The accepted socket with the byte route() read put back in front of its input, so that any
     * TLS provider (the JDK's, or Conscrypt under Robolectric) can layer a server socket on it.
     */
    private static final class Replay extends Socket {
        private final Socket s;
        private final InputStream in;

        /**
         * Only the methods below pass through to the accepted socket. Any other Socket method,
         * such as isBound or getLocalPort, answers for the unconnected Socket this class extends:
         * isBound gives false and getLocalPort gives -1, where a java.net.Socket from accept()
         * would report its bound local port.
         */
        Replay(Socket s, int first) throws IOException {
            this.s = s;
            this.in = new SequenceInputStream(new ByteArrayInputStream(new byte[]{(byte) first}), s.getInputStream());
        }

        @Override public InputStream getInputStream() { return in; }
        @Override public OutputStream getOutputStream() throws IOException { return s.getOutputStream(); }
        @Override public boolean isConnected() { return s.isConnected(); }
        @Override public boolean isClosed() { return s.isClosed(); }
        @Override public InetAddress getInetAddress() { return s.getInetAddress(); }
        @Override public int getPort() { return s.getPort(); }
        @Override public SocketAddress getRemoteSocketAddress() { return s.getRemoteSocketAddress(); }
        @Override public SocketAddress getLocalSocketAddress() { return s.getLocalSocketAddress(); }
        @Override public int getSoTimeout() throws SocketException { return s.getSoTimeout(); }
        @Override public void setSoTimeout(int timeout) throws SocketException { s.setSoTimeout(timeout); }
        @Override public void shutdownInput() throws IOException { s.shutdownInput(); }
        @Override public void shutdownOutput() throws IOException { s.shutdownOutput(); }
        @Override public void close() throws IOException { s.close(); }
    }

    private static void pipe(Socket from, InputStream in, Socket to, byte[] head) {
        Thread t = new Thread(() -> {
            try {
                OutputStream out = to.getOutputStream();
                if (head != null) out.write(head);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    out.flush();
                }
            } catch (IOException ignored) {
            } finally {
                try {
                    from.close();
                    to.close();
                } catch (IOException ignored) {
                }
            }
        }, "stubserver-pipe");
        t.setDaemon(true);
        t.start();
    }

    /** stubs/server/stub-tls.p12 (-Dstubserver.keystore=FILE), a key for 127.0.0.1 made for this stand-in. */
    private static KeyStore keyStore() {
        String prop = System.getProperty("stubserver.keystore");
        File f = prop != null ? new File(prop) : Files.find("stubs/server/stub-tls.p12");
        if (f == null || !f.isFile()) return null;
        try (InputStream in = new FileInputStream(f)) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, KEYSTORE_PASSWORD.toCharArray());
            return ks;
        } catch (Exception e) {
            return null;
        }
    }

    private static SSLContext tlsContext() {
        KeyStore ks = keyStore();
        if (ks == null) return null;
        try {
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, KEYSTORE_PASSWORD.toCharArray());
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * For the client side (tests and the start runner): an SSLContext that trusts this stand-in's
     * certificate, or null when the key store is missing.
     */
    public static SSLContext clientTls() {
        KeyStore ks = keyStore();
        if (ks == null) return null;
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(ks);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(null, tmf.getTrustManagers(), null);
            return ctx;
        } catch (Exception e) {
            return null;
        }
    }

    /** Lets HttpsURLConnection in this JVM trust the stand-in's certificate (for the https calls). */
    public static void trustForClients() {
        SSLContext ctx = clientTls();
        if (ctx != null) HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            Map<String, byte[]> files = new LinkedHashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct != null && ct.toLowerCase().startsWith("multipart/form-data")) {
                parseMultipart(body, ct, params, files);
            } else if (body.length > 0) {
                parseQuery(new String(body, StandardCharsets.UTF_8), params);
            }
            Files.Reply file = "GET".equals(ex.getRequestMethod()) ? Files.get(store, path, params, getHost()) : null;
            if (file != null) {
                send(ex, 200, file.type, file.body);
                return;
            }
            String method = params.get("method");
            if (method != null && method.length() > 0) {
                Map<String, Object> reply = api.call(method, params, files);
                send(ex, 200, "application/json; charset=utf-8", (GSON.toJson(reply) + "\n").getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 404, "text/plain", "not found\n".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", (e + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void parseQuery(String q, Map<String, String> into) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /**
     * Multipart as the three clients write it: HttpProtocol (boundary "*****", URL-encoded values,
     * a closing boundary after every part, hash[i] carried in an unterminated filename), Retrofit
     * and OkHttp (plain values). File parts go to files, by field name.
     */
    static void parseMultipart(byte[] body, String contentType, Map<String, String> params, Map<String, byte[]> files) {
        String boundary = null;
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        boolean urlEncoded = boundary.equals("*****");
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String sep = "--" + boundary;
        int pos = all.indexOf(sep);
        while (pos >= 0) {
            int start = pos + sep.length();
            int next = all.indexOf(sep, start);
            String part = all.substring(start, next < 0 ? all.length() : next);
            pos = next;
            if (part.startsWith("--")) part = part.substring(2);
            if (part.startsWith("\r\n")) part = part.substring(2);
            int headEnd = part.indexOf("\r\n\r\n");
            String head;
            String content;
            if (headEnd < 0) {
                head = part;
                content = "";
            } else {
                head = part.substring(0, headEnd);
                content = part.substring(headEnd + 4);
            }
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = headerValue(head, "name");
            if (name == null) continue;
            String filename = headerValue(head, "filename");
            if (name.startsWith("hash[")) {
                params.put(name, filename == null ? "" : filename);
            } else if (filename != null) {
                files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                String v = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                params.put(name, urlEncoded ? decode(v) : v);
            }
        }
    }

    private static String headerValue(String head, String key) {
        String low = head;
        int i = -1;
        String k = key + "=\"";
        int from = 0;
        while (true) {
            i = low.indexOf(k, from);
            if (i < 0) return null;
            char before = i == 0 ? ' ' : low.charAt(i - 1);
            if (before == ' ' || before == ';') break;
            from = i + 1;
        }
        int s = i + k.length();
        int e = low.indexOf('"', s);
        int nl = low.indexOf("\r\n", s);
        if (e < 0 || (nl >= 0 && nl < e)) e = nl < 0 ? low.length() : nl;
        return low.substring(s, e);
    }
}
