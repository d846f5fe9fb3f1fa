// A stand-in for the app's servers, written for this project. It answers on loopback (127.0.0.1
// only) for every host that the app's code names: api.lessons.example, api.app-server.example,
// initial.app-server.example, api.lessons-app.example (https), downloads.example and app.example.
// No URL in the app changes: pointJvmAtIt sets the JVM's proxy settings and trust store, so that
// HttpURLConnection (and Volley's HurlStack on it) sends every request here, as a proxy request
// ("GET http://host/...?tag=... HTTP/1.1") or, for https, a CONNECT that this server ends in TLS
// with a certificate of its own. LessonApi computes the answers from data.json; files are served
// from files/<host>/<path>, and what is missing there answers 404.
// Run it alone: mvn -q exec:java -Dexec.classpathScope=test
//   -Dexec.mainClass=com.lorraria.stubserver.LessonServer -Dexec.args=PORT
package com.lorraria.stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import javax.net.ssl.SSLSocket;

import com.google.gson.JsonParser;

public final class LessonServer {

    /** Hosts whose requests with a tag= parameter are answered by LessonApi. */
    static final List<String> API_HOSTS = Arrays.asList("api.lessons.example", "api.app-server.example",
            "initial.app-server.example", "api.lessons-app.example");
    /** The old message feed that OldSplash reads. */
    private static final String OLD_FEED_HOST = "app.example";
    private static final String OLD_FEED_PATH = "/App/webservice/interchangeMessages.php";

    private final ServerSocket serverSocket;
    private final ExecutorService workers;
    private final Thread acceptor;
    private final LessonApi api;
    private final Path filesRoot;
    private final TlsIdentity tls;

    private LessonServer(int port, LessonApi api, Path filesRoot) throws IOException {
        this.api = api;
        this.filesRoot = filesRoot.toAbsolutePath().normalize();
        this.tls = TlsIdentity.get();
        serverSocket = new ServerSocket();
        serverSocket.setReuseAddress(true);
        serverSocket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        workers = Executors.newFixedThreadPool(8, runnable -> {
            Thread thread = new Thread(runnable, "lesson-server-worker");
            thread.setDaemon(true);
            return thread;
        });
        acceptor = new Thread(this::acceptLoop, "lesson-server-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * Starts the server on 127.0.0.1 (port 0 = a free port). Its folder (data.json and files/) is
     * stubs/server under the working directory, or the system property lessonserver.dir.
     */
    public static LessonServer start(int port) throws IOException {
        Path dir = Paths.get(System.getProperty("lessonserver.dir", "stubs/server"));
        LessonData data = LessonData.load(dir.resolve("data.json"));
        return new LessonServer(port, new LessonApi(data), dir.resolve("files"));
    }

    /** For tests only: adds a row, given as JSON, to a table of the data (e.g. a purchase: userId, shopContentId). */
    public void addRow(String table, String json) {
        api.addRow(table, JsonParser.parseString(json).getAsJsonObject());
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        workers.shutdownNow();
    }

    /**
     * The JVM settings that send this JVM's HttpURLConnection requests, for every host, to the
     * server, and make it trust the server's certificate for the https host.
     */
    public static Map<String, String> jvmSettings(LessonServer server) {
        Map<String, String> settings = new LinkedHashMap<>();
        settings.put("http.proxyHost", "127.0.0.1");
        settings.put("http.proxyPort", String.valueOf(server.port()));
        settings.put("https.proxyHost", "127.0.0.1");
        settings.put("https.proxyPort", String.valueOf(server.port()));
        settings.put("http.nonProxyHosts", "");
        settings.put("javax.net.ssl.trustStore", server.tls.trustStore.toString());
        settings.put("javax.net.ssl.trustStorePassword", TlsIdentity.TRUST_STORE_PASSWORD);
        settings.put("javax.net.ssl.trustStoreType", "PKCS12");
        return settings;
    }

    /**
     * Points this JVM at the server (see jvmSettings). Call it before anything in the JVM opens an
     * https connection: the JVM reads the trust store once.
     */
    public static void pointJvmAtIt(LessonServer server) {
        for (Map.Entry<String, String> setting : jvmSettings(server).entrySet()) {
            System.setProperty(setting.getKey(), setting.getValue());
        }
    }

    public static void main(String[] args) throws Exception {
        LessonServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        StringBuilder flags = new StringBuilder();
        for (Map.Entry<String, String> setting : jvmSettings(server).entrySet()) {
            flags.append(" -D").append(setting.getKey()).append('=').append(setting.getValue());
        }
        System.out.println("Lesson server answering on 127.0.0.1:" + server.port());
        System.out.println("Point a JVM at it with:" + flags);
        server.acceptor.join();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    log("accept failed: " + e);
                }
                continue;
            }
            try {
                workers.execute(() -> handle(socket));
            } catch (RejectedExecutionException e) {
                closeQuietly(socket);
            }
        }
    }

    /**
     * Each connection is closed after one request and its reply, which carries Connection: close,
     * so the persistent connections that HTTP/1.1 uses by default are never kept open here.
     */
    private void handle(Socket socket) {
        try (Socket connection = socket) {
            connection.setSoTimeout(30000);
            InputStream in = connection.getInputStream();
            Request request = Request.read(in, null);
            if (request == null) {
                return;
            }
            if ("CONNECT".equals(request.method)) {
                tunnel(connection, request);
            } else {
                respond(connection.getOutputStream(), request, false);
            }
        } catch (IOException | RuntimeException e) {
            log("connection failed: " + e);
        }
    }

    /** Answers a CONNECT by ending the tunnel here, in TLS with the server's certificate. */
    private void tunnel(Socket connection, Request connect) throws IOException {
        String host = connect.target;
        int colon = host.lastIndexOf(':');
        if (colon > 0) {
            host = host.substring(0, colon);
        }
        host = host.toLowerCase(Locale.ROOT);
        OutputStream out = connection.getOutputStream();
        // An ordinary HTTP proxy opens a tunnel to whatever host a CONNECT names, but this server
        // connects nowhere: hosts outside TlsIdentity.HOSTS get 502, and a tunnel it accepts
        // carries only one request before the socket closes.
        if (!TlsIdentity.HOSTS.contains(host)) {
            write(out, Reply.text(502, "no tunnel to " + host), false);
            log("CONNECT " + connect.target + " -> 502");
            return;
        }
        out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        try (SSLSocket secure = (SSLSocket) tls.context.getSocketFactory().createSocket(connection, null, true)) {
            Request request = Request.read(secure.getInputStream(), host);
            if (request != null) {
                respond(secure.getOutputStream(), request, true);
            }
        }
    }

    private void respond(OutputStream out, Request request, boolean secure) throws IOException {
        Reply reply = route(request);
        write(out, reply, "HEAD".equals(request.method));
        log(request.method + " " + (secure ? "https://" : "http://") + request.host + request.path
                + (request.query.isEmpty() ? "" : "?" + request.query.replaceAll("(password|token)=[^&]*", "$1=***"))
                + " -> " + reply.status + " (" + reply.body.length + " bytes)");
    }

    private Reply route(Request request) throws IOException {
        boolean read = "GET".equals(request.method) || "HEAD".equals(request.method);
        if (read) {
            Path file = fileFor(request.host, request.path);
            if (file != null) {
                return new Reply(200, contentType(file), Files.readAllBytes(file));
            }
        }
        if (API_HOSTS.contains(request.host) && request.params.containsKey("tag")) {
            Reply reply = api.answer(request.params.get("tag"), request.params);
            return reply != null ? reply : Reply.text(404, "unknown tag");
        }
        if (OLD_FEED_HOST.equals(request.host) && OLD_FEED_PATH.equals(request.path)) {
            return api.oldMessageFeed(request.params);
        }
        return Reply.text(404, "not found");
    }

    /** files/<host>/<path>, when such a file is there. */
    private Path fileFor(String host, String path) {
        if (host.isEmpty() || path.length() <= 1) {
            return null;
        }
        String decoded = URLDecoder.decode(path.replace("+", "%2B"), StandardCharsets.UTF_8);
        Path hostRoot = filesRoot.resolve(host).normalize();
        Path file = hostRoot.resolve(decoded.substring(1)).normalize();
        if (!file.startsWith(hostRoot) || !Files.isRegularFile(file)) {
            return null;
        }
        return file;
    }

    private static String contentType(Path file) {
        String name = file.getFileName().toString().toLowerCase(Locale.ROOT);
        String extension = name.substring(name.lastIndexOf('.') + 1);
        switch (extension) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "gif": return "image/gif";
            case "mp4": return "video/mp4";
            case "mp3": return "audio/mpeg";
            case "zip": return "application/zip";
            case "html": return "text/html; charset=utf-8";
            case "json": return "application/json; charset=utf-8";
            case "xml": return "text/xml; charset=utf-8";
            case "txt": return "text/plain; charset=utf-8";
            default: return "application/octet-stream";
        }
    }

    private static void write(OutputStream out, Reply reply, boolean headOnly) throws IOException {
        String head = "HTTP/1.1 " + reply.status + " " + reply.reason() + "\r\n"
                + "Content-Type: " + reply.contentType + "\r\n"
                + "Content-Length: " + reply.body.length + "\r\n"
                + "Connection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        if (!headOnly) {
            out.write(reply.body);
        }
        out.flush();
    }

    private static void log(String line) {
        System.err.println("[lesson-server] " + line);
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    /** One HTTP/1.1 request, read by hand: request line, headers, and a body by length or chunks. */
    static final class Request {
        String method;
        String target;
        String host = "";
        String path = "/";
        String query = "";
        final Map<String, String> headers = new LinkedHashMap<>();
        final Map<String, String> params = new LinkedHashMap<>();

        /** Reads a request, or returns null when the connection closed first. tunnelHost is the
         * CONNECT host for a request that came through a tunnel. */
        static Request read(InputStream in, String tunnelHost) throws IOException {
            String line = readLine(in);
            while (line != null && line.isEmpty()) {
                line = readLine(in);
            }
            if (line == null) {
                return null;
            }
            // The target sits between the first and the last space: the app puts unencoded text
            // (with spaces) into some query strings, and the JVM sends it as it is.
            int first = line.indexOf(' ');
            int last = line.lastIndexOf(' ');
            if (first < 0 || last <= first) {
                throw new IOException("bad request line: " + line);
            }
            Request request = new Request();
            request.method = line.substring(0, first).toUpperCase(Locale.ROOT);
            request.target = line.substring(first + 1, last);
            String header;
            while ((header = readLine(in)) != null && !header.isEmpty()) {
                int colon = header.indexOf(':');
                if (colon > 0) {
                    request.headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT),
                            header.substring(colon + 1).trim());
                }
            }
            if ("CONNECT".equals(request.method)) {
                return request;
            }
            byte[] body = readBody(in, request.headers);
            request.splitTarget(tunnelHost);
            parseForm(request.query, request.params);
            String type = request.headers.getOrDefault("content-type", "");
            if (body.length > 0 && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), request.params);
            }
            return request;
        }

        private void splitTarget(String tunnelHost) {
            String rest = target;
            String authority = null;
            int scheme = rest.indexOf("://");
            if (scheme > 0 && !rest.startsWith("/")) {
                rest = rest.substring(scheme + 3);
                int end = rest.length();
                for (char stop : new char[] {'/', '?', '#'}) {
                    int at = rest.indexOf(stop);
                    if (at >= 0 && at < end) {
                        end = at;
                    }
                }
                authority = rest.substring(0, end);
                rest = rest.substring(end);
            }
            if (tunnelHost != null) {
                host = tunnelHost;
            } else {
                host = hostOf(authority != null ? authority : headers.getOrDefault("host", ""));
            }
            int hash = rest.indexOf('#');
            if (hash >= 0) {
                rest = rest.substring(0, hash);
            }
            int question = rest.indexOf('?');
            path = question >= 0 ? rest.substring(0, question) : rest;
            query = question >= 0 ? rest.substring(question + 1) : "";
            if (path.isEmpty()) {
                path = "/";
            }
        }

        private static String hostOf(String authority) {
            String host = authority.substring(authority.lastIndexOf('@') + 1);
            int colon = host.lastIndexOf(':');
            if (colon > 0 && !host.endsWith("]")) {
                host = host.substring(0, colon);
            }
            return host.toLowerCase(Locale.ROOT);
        }

        private static void parseForm(String form, Map<String, String> into) {
            for (String pair : form.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int equals = pair.indexOf('=');
                String name = equals >= 0 ? pair.substring(0, equals) : pair;
                String value = equals >= 0 ? pair.substring(equals + 1) : "";
                into.put(decode(name), decode(value));
            }
        }

        private static String decode(String text) {
            try {
                return URLDecoder.decode(text, StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return text;
            }
        }

        private static String readLine(InputStream in) throws IOException {
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1) {
                if (b == '\n') {
                    break;
                }
                if (line.size() > 65536) {
                    throw new IOException("line too long");
                }
                line.write(b);
            }
            if (b == -1 && line.size() == 0) {
                return null;
            }
            String text = line.toString(StandardCharsets.UTF_8);
            return text.endsWith("\r") ? text.substring(0, text.length() - 1) : text;
        }

        private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
            if (headers.getOrDefault("transfer-encoding", "").toLowerCase(Locale.ROOT).contains("chunked")) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                while (true) {
                    String size = readLine(in);
                    if (size == null) {
                        throw new IOException("body ended early");
                    }
                    int semicolon = size.indexOf(';');
                    int length = Integer.parseInt((semicolon >= 0 ? size.substring(0, semicolon) : size).trim(), 16);
                    if (length == 0) {
                        String trailer;
                        while ((trailer = readLine(in)) != null && !trailer.isEmpty()) {
                            // trailers are not used
                        }
                        return body.toByteArray();
                    }
                    body.write(readExactly(in, length));
                    readLine(in);
                }
            }
            String length = headers.get("content-length");
            return length == null ? new byte[0] : readExactly(in, Integer.parseInt(length.trim()));
        }

        private static byte[] readExactly(InputStream in, int length) throws IOException {
            byte[] bytes = in.readNBytes(length);
            if (bytes.length < length) {
                throw new IOException("body ended early");
            }
            return bytes;
        }
    }
}
