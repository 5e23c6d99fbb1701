package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.FanscatData.Card;
import server.FanscatData.Group;
import server.FanscatData.Upload;

/**
 * Stands in for the app's backend, which can't be had: a small HTTP server (JDK
 * com.sun.net.httpserver) on 127.0.0.1 at a free port, with state seeded from /server/seed.json.
 * It answers every path of RequestTask.buildUrl with the envelope
 * {code, msg, data: {entities, context}} the app's ResponseParser reads, takes uploads at
 * POST /image/upload (multipart field Filedata), and serves the images, share page and APK whose
 * URLs it hands out. Point the app at it with the system property fanscat.api = baseUrl().
 *
 * <pre>
 * FanscatServer server = FanscatServer.start();
 * System.setProperty("fanscat.api", server.baseUrl());
 * ...
 * server.data().user("13800130001").myPoint;   // state
 * server.lastBody("/v200/card/add");            // data={"cardIdList":[3]}
 * server.stop();
 * </pre>
 */
public final class FanscatServer {
    private final HttpServer http;
    private final ExecutorService executor;
    private final FanscatData data;
    private final FanscatApi api;
    private final String baseUrl;
    private final Map<String, String> lastBodies = new HashMap<String, String>();
    private final Map<String, Integer> counts = new HashMap<String, Integer>();

    private FanscatServer(FanscatData data) throws IOException {
        this.data = data;
        this.api = new FanscatApi(data);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "fanscat-server");
                thread.setDaemon(true);
                return thread;
            }
        });
        http.setExecutor(executor);
        http.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.start();
    }

    /** Starts a server with fresh state from the seed file on 127.0.0.1 at a free port. */
    public static FanscatServer start() throws IOException {
        return new FanscatServer(FanscatData.load());
    }

    /** "http://127.0.0.1:PORT", no trailing slash. */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The live state; hold synchronized (data()) while changing it under a running app. */
    public FanscatData data() {
        return data;
    }

    /**
     * The last body received on path, URL-decoded ("data={...}", "cardId=5"); for a GET its decoded
     * query, for an upload the file name; null when the path was never called.
     */
    public synchronized String lastBody(String path) {
        return lastBodies.get(path);
    }

    /** How many requests path has received. */
    public synchronized int requestCount(String path) {
        Integer count = counts.get(path);
        return count == null ? 0 : count;
    }

    private synchronized void record(String path, String body) {
        lastBodies.put(path, body);
        counts.put(path, requestCount(path) + 1);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            byte[] body = readAll(exchange.getRequestBody());
            boolean get = "GET".equalsIgnoreCase(exchange.getRequestMethod());
            if (path.equals("/image/upload")) {
                upload(exchange, body);
            } else if (get && (path.startsWith("/image/") || path.startsWith("/upload/")
                    || path.startsWith("/download/") || path.equals("/share"))) {
                record(path, rawQuery == null ? "" : decode(rawQuery, false));
                serveFile(exchange, path);
            } else {
                answer(exchange, path, rawQuery, body, get);
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendJson(exchange, envelope(500, "服务器错误: " + e, null, null));
        } finally {
            exchange.close();
        }
    }

    private void answer(HttpExchange exchange, String path, String rawQuery, byte[] body, boolean get)
            throws IOException, JSONException {
        FanscatApi.Call call = new FanscatApi.Call();
        call.baseUrl = baseUrl;
        call.phoneNumber = exchange.getRequestHeaders().getFirst("X-PHONE-NUMBER");
        call.token = exchange.getRequestHeaders().getFirst("X-USER-TOKEN");
        if (rawQuery != null) {
            parseQuery(rawQuery, call.query);
        }
        String form = new String(body, StandardCharsets.UTF_8);
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                call.form.put(decode(pair.substring(0, eq), true), decode(pair.substring(eq + 1), true));
            }
        }
        record(path, get ? (rawQuery == null ? "" : decode(rawQuery, false)) : decode(form, true));
        JSONObject entities;
        try {
            entities = api.answer(path, call);
        } catch (FanscatApi.Refusal refusal) {
            sendJson(exchange, envelope(refusal.code, refusal.getMessage(), null, null));
            return;
        }
        if (entities == null) {
            sendJson(exchange, envelope(404, "没有这个接口: " + path, null, null));
            return;
        }
        sendJson(exchange, envelope(200, "ok", entities, call.nextPage));
    }

    /**
     * The app writes "?data={json}" raw: it takes all the rest of the query. Other queries are
     * key=value pairs ("?qrcodeUrl=" holds the URL-encoded QR text, which may hold '&' and '?').
     * Escapes are decoded, '+' stays '+'.
     */
    private static void parseQuery(String rawQuery, Map<String, String> query) {
        for (String key : new String[] {"data"}) {
            if (rawQuery.startsWith(key + "=")) {
                query.put(key, decode(rawQuery.substring(key.length() + 1), false));
                return;
            }
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(decode(pair.substring(0, eq), false), decode(pair.substring(eq + 1), false));
            }
        }
    }

    private static String decode(String text, boolean plusIsSpace) {
        try {
            return URLDecoder.decode(plusIsSpace ? text : text.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    static JSONObject envelope(int code, String msg, JSONObject entities, Integer nextPage) {
        try {
            return envelopeOf(code, msg, entities, nextPage);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject envelopeOf(int code, String msg, JSONObject entities, Integer nextPage)
            throws JSONException {
        JSONObject reply = new JSONObject();
        reply.put("code", code);
        reply.put("msg", msg);
        if (entities != null) {
            JSONObject context = new JSONObject();
            if (nextPage != null) {
                context.put("next_page", nextPage.intValue());
            }
            JSONObject payload = new JSONObject();
            payload.put("entities", entities);
            payload.put("context", context);
            reply.put("data", payload);
        }
        return reply;
    }

    /** POST /image/upload: multipart with the file in field Filedata; answers data.entities.url. */
    private void upload(HttpExchange exchange, byte[] body) throws IOException, JSONException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        Upload upload = null;
        if (at >= 0) {
            String boundary = type.substring(at + "boundary=".length()).trim();
            if (boundary.startsWith("\"")) {
                boundary = boundary.substring(1, boundary.length() - 1);
            }
            upload = filedata(body, boundary);
        }
        if (upload == null) {
            record("/image/upload", "");
            sendJson(exchange, envelope(FanscatApi.CODE_REFUSED, "没有收到文件 Filedata", null, null));
            return;
        }
        record("/image/upload", upload.name);
        String name;
        synchronized (data) {
            upload.uploaderPhone = exchange.getRequestHeaders().getFirst("X-PHONE-NUMBER");
            name = data.nextUploadId++ + (upload.contentType.equals("image/png") ? ".png" : ".jpg");
            data.uploads.put(name, upload);
        }
        JSONObject entities = new JSONObject();
        entities.put("url", baseUrl + "/upload/" + name);
        sendJson(exchange, envelope(200, "ok", entities, null));
    }

    private static Upload filedata(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int part = text.indexOf(delimiter);
        while (part >= 0) {
            int headersEnd = text.indexOf("\r\n\r\n", part);
            if (headersEnd < 0) {
                return null;
            }
            String headers = text.substring(part, headersEnd);
            int next = text.indexOf("\r\n" + delimiter, headersEnd + 4);
            if (next < 0) {
                return null;
            }
            if (headers.contains("name=\"Filedata\"")) {
                Upload upload = new Upload();
                int fileAt = headers.indexOf("filename=\"");
                upload.name = fileAt < 0 ? "" : new String(headers.substring(fileAt + 10, headers.indexOf('"', fileAt + 10))
                        .getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                upload.bytes = new byte[next - headersEnd - 4];
                System.arraycopy(body, headersEnd + 4, upload.bytes, 0, upload.bytes.length);
                boolean png = upload.bytes.length > 4 && upload.bytes[0] == (byte) 0x89 && upload.bytes[1] == 'P';
                upload.contentType = png ? "image/png" : "image/jpeg";
                return upload;
            }
            part = text.indexOf(delimiter, next + 2);
        }
        return null;
    }

    /** GETs of the image, upload, share page and APK URLs this server hands out. */
    private void serveFile(HttpExchange exchange, String path) throws IOException, JSONException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int id = -1;
        try {
            id = Integer.parseInt(name.replace(".png", ""));
        } catch (NumberFormatException e) {
            // not a numbered image
        }
        byte[] bytes = null;
        String type = "image/png";
        synchronized (data) {
            if (path.startsWith("/image/avatar/") && data.user(id) != null) {
                bytes = Images.avatar(id);
            } else if (path.startsWith("/image/advert/") && id >= 0 && id < data.adverts.length()) {
                bytes = Images.banner(id);
            } else if (path.startsWith("/image/qrcode/card/") && data.card(id) != null) {
                Card card = data.card(id);
                bytes = Images.qrCode(card.qrcodeUrl);
            } else if (path.startsWith("/image/qrcode/group/") && data.group(id) != null) {
                Group group = data.group(id);
                bytes = Images.qrCode(group.qrcodeUrl);
            } else if (path.startsWith("/upload/") && data.uploads.containsKey(name)) {
                Upload upload = data.uploads.get(name);
                bytes = upload.bytes;
                type = upload.contentType;
            } else if (path.equals(FanscatApi.apkUrl("", data))) {
                bytes = apk();
                type = "application/vnd.android.package-archive";
            } else if (path.equals("/share")) {
                bytes = sharePage();
                type = "text/html; charset=utf-8";
            }
        }
        if (bytes == null) {
            send(exchange, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, type, bytes);
        }
    }

    /** The latest version's package: a zip holding its version, standing in for a real build. */
    private byte[] apk() throws IOException, JSONException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("version.txt"));
        zip.write(("versionCode=" + data.version.getInt("versionCode") + "\nversionName="
                + data.version.getString("versionName") + "\n").getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        return out.toByteArray();
    }

    /** The page share and invitation links open: the share text and the download link. */
    private byte[] sharePage() throws JSONException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                + data.settings.optString("shareTitle") + "</title></head><body><h1>"
                + data.settings.optString("shareTitle") + "</h1><p>" + data.settings.optString("shareContent")
                + "</p><p><a href=\"" + FanscatApi.apkUrl(baseUrl, data) + "\">下载加粉猫</a></p></body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    private static void sendJson(HttpExchange exchange, JSONObject reply) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
