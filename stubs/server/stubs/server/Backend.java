// Stands in for the app's backend (Constant.BASE_URL, every path under /Api/), which can't be had: an
// HTTP server on 127.0.0.1 at a free port, in the JVM that runs the app. It reads the app's requests
// (form fields or multipart, the timeStamp/requestCheck signature) and answers JSON; Shop does the work.
package stubs.server;

import cn.dordanor.ZLStore.Constant;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Backend {
    private static final Pattern NAME = Pattern.compile("(?<!file)name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");

    private final HttpServer http;
    public final Shop shop;
    /** The key requestCheck is checked with; null means the app's own Constant.REQUESTKEY. */
    public volatile String requestKey;

    private Backend() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        shop = new Shop(url());
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts a server on a free loopback port; its threads are daemons and never hold the JVM open. */
    public static Backend start() throws Exception {
        Backend b = new Backend();
        Thread starter = new Thread(b.http::start); // the server's dispatcher thread takes its daemon flag from here
        starter.setDaemon(true);
        starter.start();
        starter.join();
        return b;
    }

    /** The value for Constant.BASE_URL. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/Api/";
    }

    /** Back to the seed state and the app's signing key. */
    public void reset() {
        requestKey = null;
        shop.reset();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            path = path.startsWith("/Api/") ? path.substring(5) : "";
            String page = shop.page(path, ex.getRequestURI().getRawQuery());
            byte[] image = shop.image(path);
            if (page != null) {
                reply(ex, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else if (image != null) {
                String type = URLConnection.guessContentTypeFromName(path);
                reply(ex, type == null ? "application/octet-stream" : type, image);
            } else if (shop.serves(path)) {
                Shop.Req r = read(ex);
                JsonObject answer = signed(ex, r) ? shop.call(path, r) : Shop.fail("403", "请求校验失败");
                reply(ex, "application/json; charset=utf-8", shop.gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else {
                ex.sendResponseHeaders(404, -1);
            }
        } finally {
            ex.close();
        }
    }

    /** requestCheck = md5(each field's key and value, keys in order, then timeStamp, then the key), as the app signs. */
    private boolean signed(HttpExchange ex, Shop.Req r) {
        String ts = ex.getRequestHeaders().getFirst("timeStamp"), check = ex.getRequestHeaders().getFirst("requestCheck");
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(r.f).entrySet()) s.append(e.getKey()).append(e.getValue());
        String key = requestKey != null ? requestKey : Constant.REQUESTKEY;
        if (ts != null && Shop.md5(s + ts + key).equalsIgnoreCase(check)) return true;
        System.out.println("[backend] requestCheck mismatch: " + ex.getRequestURI());
        return false;
    }

    private static Shop.Req read(HttpExchange ex) throws IOException {
        Shop.Req r = new Shop.Req();
        byte[] body = Shop.readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote("--" + boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split), content = part.substring(split + 4);
                byte[] data = content.substring(0, Math.max(0, content.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
                Matcher name = NAME.matcher(head), file = FILE.matcher(head);
                if (!name.find()) continue;
                if (file.find()) {
                    r.files.put(name.group(1), data);
                    r.fileNames.put(name.group(1), file.group(1));
                } else {
                    r.f.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                }
            }
        } else if (body.length > 0) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    r.f.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return r;
    }

    private static void reply(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
