/*
 * Stand-in for the app's server (not the app): a small working replacement of the community server that
 * ConfigUrl names, JDK only. It answers every path the app calls with the JSON the screens parse, keeps its
 * state in memory, seeds operator content from seed.json beside it, keeps uploaded files and serves them back.
 * Start: java -cp <classes> communityserver.CommunityServer [port]   (see README)
 */
package communityserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class CommunityServer {

    public interface Handler {
        Object handle(Request r) throws Exception;
    }

    private final HttpServer http;
    private final Store store;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Paths whose next request is answered 500, as a failing server or network would (tests of failed requests). */
    public final Set<String> failNext = ConcurrentHashMap.newKeySet();

    @SuppressWarnings("unchecked")
    private CommunityServer(int port, Path seed) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String text = new String(Files.readAllBytes(seed), StandardCharsets.UTF_8).replace("{base}", baseUrl());
        store = new Store((Map<String, Object>) Json.parse(text));
        http.createContext("/", this::exchange);
        http.setExecutor(Executors.newFixedThreadPool(4));
        route("servlet/communityFile", this::upload);
        route("bannerCollect/save", this::collectBanner);
        UserApi.register(this);
        HomeApi.register(this);
        PostApi.register(this);
        LectureApi.register(this);
        CheckApi.register(this);
        SelfTestApi.register(this);
        DoctorApi.register(this);
    }

    /** Starts a server on 127.0.0.1 at that port (0: a free one), seeded from stubs/server/seed.json. */
    public static CommunityServer start(int port) throws IOException {
        CommunityServer s = new CommunityServer(port, Paths.get(System.getProperty("community.seed", "stubs/server/seed.json")));
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        CommunityServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
        System.out.println("community server stand-in at " + s.baseUrl() + " (run the app with -Dcommunity.server=" + s.baseUrl() + ")");
    }

    public Handler route(String path, Handler h) {
        return routes.put(path, h);
    }

    /** The handler that answers that path (tests wrap it and put it back). */
    public Handler route(String path) {
        return routes.get(path);
    }

    public Store store() {
        return store;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private Object upload(Request r) {
        byte[] data = r.file("file");
        if (data == null) return Reply.fail("没有文件");
        String name = r.param("folder", "upload").replaceAll("[^A-Za-z0-9]", "_") + "_" + System.nanoTime() + "_"
                + r.fileName("file").replaceAll("[^A-Za-z0-9._]", "_");
        files.put(name, data);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("url", baseUrl() + "files/" + name);
        return Reply.ok(d);
    }

    /** A page collected in the app's WebActivity, once per user; bannerCollect/queryCollectBannerList lists them. */
    private Object collectBanner(Request r) {
        if (r.user() == null) return Reply.fail("请先登录");
        int bannerId = r.intParam("bannerId", -1);
        synchronized (store.table("bannerCollect")) {
            for (Map<String, Object> c : store.table("bannerCollect")) {
                if (r.pid().equals(c.get("pid")) && Integer.valueOf(bannerId).equals(c.get("bannerId"))) return Reply.ok(null, "已收藏");
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("pid", r.pid());
            row.put("bannerId", bannerId);
            row.put("createTime", store.now());
            store.insert("bannerCollect", row);
        }
        return Reply.ok(null, "收藏成功");
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/", "");
            if (path.startsWith("files/")) {
                String name = path.substring("files/".length());
                boolean page = name.endsWith(".html");
                byte[] data = !name.startsWith("seed/") ? files.get(name) : page
                        ? ("<html><body><h3>" + name + "</h3></body></html>").getBytes(StandardCharsets.UTF_8) : placeholder(name);
                send(ex, data == null ? 404 : 200, page ? "text/html; charset=utf-8" : name.endsWith(".png") ? "image/png"
                        : "application/octet-stream", data == null ? new byte[0] : data);
                return;
            }
            Handler h = routes.get(path.replaceFirst("\\.shtml$", ""));
            if (h == null) {
                send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (failNext.remove(path.replaceFirst("\\.shtml$", ""))) {
                send(ex, 500, "text/plain", new byte[0]);
                return;
            }
            Request r = new Request(this, path);
            parseQuery(ex.getRequestURI().getRawQuery(), r);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.replaceFirst(".*boundary=", "").replace("\"", ""), r);
            } else {
                parseQuery(new String(body, StandardCharsets.ISO_8859_1), r);
            }
            Object reply;
            try {
                reply = h.handle(r);
            } catch (Exception e) {
                e.printStackTrace();
                reply = Reply.fail("服务器错误: " + e);
            }
            send(ex, 200, "application/json; charset=utf-8", Json.write(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().add("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static void parseQuery(String q, Request r) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            r.params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Request r) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) continue;
            String headers = part.substring(0, head);
            String content = part.substring(head + 4).replaceFirst("\r\n$", "");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (file.find()) {
                r.files.put(name.group(1), bytes);
                r.fileNames.put(name.group(1), file.group(1));
            } else {
                r.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    /** A plain solid placeholder image for seeded content, its colour taken from its name (seeded pages show their name). */
    private static byte[] placeholder(String name) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, c.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
