/*
 * The stand-in for the app's own backend server, for tests and local runs.
 *
 * It answers GET|POST /mobile.php?m=<m>&a=<a>&... with {"errno": "000", "errmsg": "...", "result": ...}
 * computed from the data file (stubs/server/data.json) and the request, and serves the files under
 * stubs/server/files/ at /files/... (images, book zips, apk, html pages; uploaded avatars from a
 * folder made at start, at /files/upload/...). Image and file URLs are
 * stored relative in the data ("files/img/banner.png") and made absolute with this server's base URL
 * when answering. It also answers the live status calls (the app's LIVE_URL defaults to this
 * server): GET /v1/channels/<channel> with {"result": {"stream": ...}} and
 * GET /live_status/query?stream=<stream> with live or end. Run on its own (from the repo root):
 *   java -cp <classes>:<android-all jar> com.norvavel.archcollege.stubs.server.BackendServer [port] [data.json]
 */
package com.norvavel.archcollege.stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/** 后端替身：本机 HTTP 服务，数据来自 data.json，文件来自 files/。 */
public final class BackendServer {
    public static final int DEFAULT_PORT = 18080;
    public static final String DEFAULT_DATA = "stubs/server/data.json";
    /** Strings in answers that start with this are paths under files/, made absolute. */
    static final String FILES_PREFIX = "files/";

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Map<String, String> TYPES = new HashMap<String, String>();

    static {
        TYPES.put("png", "image/png");
        TYPES.put("jpg", "image/jpeg");
        TYPES.put("jpeg", "image/jpeg");
        TYPES.put("gif", "image/gif");
        TYPES.put("webp", "image/webp");
        TYPES.put("html", "text/html; charset=utf-8");
        TYPES.put("htm", "text/html; charset=utf-8");
        TYPES.put("css", "text/css; charset=utf-8");
        TYPES.put("js", "application/javascript; charset=utf-8");
        TYPES.put("json", "application/json; charset=utf-8");
        TYPES.put("txt", "text/plain; charset=utf-8");
        TYPES.put("zip", "application/zip");
        TYPES.put("apk", "application/vnd.android.package-archive");
        TYPES.put("mp4", "video/mp4");
    }

    private final int requestedPort;
    private final File dataFile;
    private final File filesDir;
    private File uploadDir;
    private HttpServer server;
    private ExecutorService executor;
    private Api api;
    private volatile boolean logging;

    /** port 0 picks a free port; the files are served from files/ beside dataFile. */
    public BackendServer(int port, File dataFile) {
        this.requestedPort = port;
        this.dataFile = dataFile.getAbsoluteFile();
        this.filesDir = new File(this.dataFile.getParentFile(), "files");
    }

    /** Uses stubs/server/data.json relative to the working directory (the repo root). */
    public BackendServer(int port) {
        this(port, new File(DEFAULT_DATA));
    }

    /** Loads the data file and starts listening on 127.0.0.1. */
    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        uploadDir = Files.createTempDirectory("archcollege-upload").toFile();
        try {
            api = new Api(new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), UTF8)), uploadDir);
        } catch (JSONException e) {
            throw new IOException("bad data file " + dataFile + ": " + e.getMessage(), e);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        server.createContext("/mobile.php", this::serveApi);
        server.createContext("/files/", this::serveFile);
        server.createContext("/v1/channels/", this::serveLive);
        server.createContext("/live_status/query", this::serveLive);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stub");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:<port>/, the value for the app's SERVER_URL. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The handlers and the live data (tests may read or change the data). */
    public Api api() {
        return api;
    }

    /** Prints one line per request when on. */
    public void setLogging(boolean on) {
        logging = on;
    }

    // ---- /mobile.php ----

    private void serveApi(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            if (!"/mobile.php".equals(ex.getRequestURI().getPath())) {
                sendText(ex, 404, "not found");
                return;
            }
            if (!"GET".equals(method) && !"POST".equals(method)) {
                sendText(ex, 405, "method not allowed");
                return;
            }
            Params p = new Params(ex.getRequestURI().getRawQuery(), readAll(ex.getRequestBody()),
                    ex.getRequestHeaders().getFirst("Content-Type"));
            Reply reply = api.call(p.get("m"), p.get("a"), p);
            if (logging) {
                System.out.println(method + " " + p + " -> " + reply.errno);
            }
            if (Reply.HTML.equals(reply.errno)) {
                sendText(ex, 200, (String) reply.result, "text/html; charset=utf-8");
                return;
            }
            byte[] out = absolute(reply.toJson()).toString().getBytes(UTF8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    /** A copy of v where every string starting with "files/" is prefixed with the base URL. */
    Object absolute(Object v) {
        try {
            if (v instanceof JSONObject) {
                JSONObject in = (JSONObject) v;
                JSONObject out = new JSONObject();
                for (Iterator<String> it = in.keys(); it.hasNext();) {
                    String k = it.next();
                    out.put(k, absolute(in.get(k)));
                }
                return out;
            }
            if (v instanceof JSONArray) {
                JSONArray in = (JSONArray) v;
                JSONArray out = new JSONArray();
                for (int i = 0; i < in.length(); i++) {
                    out.put(absolute(in.get(i)));
                }
                return out;
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (v instanceof String && ((String) v).startsWith(FILES_PREFIX)) {
            return baseUrl() + v;
        }
        return v;
    }

    // ---- /v1/channels/<channel>, /live_status/query?stream= ----

    private void serveLive(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/v1/channels/")) {
                Params p = new Params("channel=" + path.substring("/v1/channels/".length()), new byte[0], null);
                byte[] out = api.call("live", "channel", p).toJson().toString().getBytes(UTF8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
            } else {
                Params p = new Params(ex.getRequestURI().getRawQuery(), new byte[0], null);
                sendText(ex, 200, String.valueOf(api.call("live", "status", p).result));
            }
        } finally {
            ex.close();
        }
    }

    // ---- /files/... ----

    private void serveFile(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            if (!"GET".equals(method) && !"HEAD".equals(method)) {
                sendText(ex, 405, "method not allowed");
                return;
            }
            String rel = ex.getRequestURI().getPath().substring("/files/".length());
            File dir = rel.startsWith(Api.UPLOAD) ? uploadDir : filesDir;
            File f = new File(dir, rel.startsWith(Api.UPLOAD) ? rel.substring(Api.UPLOAD.length()) : rel)
                    .getCanonicalFile();
            if (!f.getPath().startsWith(dir.getCanonicalPath() + File.separator) || !f.isFile()) {
                sendText(ex, 404, "not found");
                return;
            }
            if (logging) {
                System.out.println(method + " /files/" + rel);
            }
            String name = f.getName();
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
            String type = TYPES.get(ext);
            ex.getResponseHeaders().set("Content-Type", type != null ? type : "application/octet-stream");
            if ("HEAD".equals(method)) {
                ex.getResponseHeaders().set("Content-Length", String.valueOf(f.length()));
                ex.sendResponseHeaders(200, -1);
                return;
            }
            ex.sendResponseHeaders(200, f.length());
            Files.copy(f.toPath(), ex.getResponseBody());
        } finally {
            ex.close();
        }
    }

    private static void sendText(HttpExchange ex, int status, String text) throws IOException {
        sendText(ex, status, text, "text/plain; charset=utf-8");
    }

    private static void sendText(HttpExchange ex, int status, String text, String type) throws IOException {
        byte[] out = text.getBytes(UTF8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0;) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    /** Starts the server on args[0] (default 18080) with the data file args[1] (default stubs/server/data.json). */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File data = new File(args.length > 1 ? args[1] : DEFAULT_DATA);
        final BackendServer s = new BackendServer(port, data);
        s.setLogging(true);
        s.start();
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println("Backend stand-in at " + s.baseUrl() + " (data " + data + ")");
    }
}
