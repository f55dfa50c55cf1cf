/*
 * Stands in for the app's own server, which can't be had: a small HTTP server answering every
 * path the app calls, from the State it keeps in memory.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.State.Article;
import server.State.Site;
import server.State.User;

/**
 * HTTP plumbing: routes the app's POSTs (JSON in, JSON out) and its page GETs, checks the sppid
 * signature (MD5 of the body; for the upload and pages, MD5 of {"sysname":..}) and finds the
 * user by the token header (pages also by a token query parameter).
 * Start: java server.StubServer [--port 8686] [--newest 1] [--force] [--limit 5] [--apk FILE]
 */
public class StubServer {
    public final State state;
    /** The path of every request received, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer http;

    public StubServer() {
        this(new State());
    }

    public StubServer(State state) {
        this.state = state;
    }

    public static void main(String[] args) throws IOException {
        State state = new State();
        int port = 8686;
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--port" -> port = Integer.parseInt(args[++i]);
                case "--newest" -> state.setNewest(Integer.parseInt(args[++i]));
                case "--force" -> state.setForce(true);
                case "--limit" -> state.setLimit(Integer.parseInt(args[++i]));
                case "--apk" -> state.setApk(Path.of(args[++i]));
                default -> throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        StubServer server = new StubServer(state);
        server.start(port);
        System.out.println("stub server on port " + server.getPort() + ", uploads in " + state.uploadDir);
    }

    /** Starts listening (port 0: any free port, see getPort). */
    public void start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            String path = ex.getRequestURI().getPath();
            requests.add(path);
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            String sppid = ex.getRequestHeaders().getFirst("sppid");
            String token = ex.getRequestHeaders().getFirst("token");
            String sysname = ex.getRequestHeaders().getFirst("sysname");
            // the signature of a request without a JSON body: Gson of a BaseRequest
            String bare = md5(new Gson().toJson(Map.of("sysname", sysname == null ? "" : sysname))
                    .getBytes(StandardCharsets.UTF_8));
            Site site = new Site("http://" + ex.getRequestHeaders().getFirst("Host"), sysname == null ? "" : sysname);
            synchronized (state) {
                if (path.startsWith("/page/") || path.equals("/article/view") || path.equals("/app/download")) {
                    if (sppid != null && !sppid.equals(bare)) {
                        send(ex, 403, "text/html", "签名错误");
                        return;
                    }
                    if (token == null || !state.tokens.containsKey(token)) token = query.get("token");
                    page(ex, path, query, token, body, site);
                    return;
                }
                boolean upload = path.equals("/feedback/image");
                if (sppid == null || !sppid.equals(upload ? bare : md5(body))) {
                    send(ex, 403, "application/json", gson.toJson(State.fail("签名错误")));
                    return;
                }
                User user = token == null ? null : state.tokens.get(token);
                Map<String, Object> answer;
                if (upload) {
                    answer = filePart(ex.getRequestHeaders().getFirst("Content-Type"), body);
                } else {
                    JsonObject r = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                    answer = api(path, r, user, token, site);
                }
                if (answer == null) {
                    send(ex, 404, "application/json", gson.toJson(State.fail("没有这个接口")));
                } else {
                    send(ex, 200, "application/json", gson.toJson(answer));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private Map<String, Object> api(String path, JsonObject r, User user, String token, Site site) {
        return switch (path) {
            case "/app/upver" -> state.upver(num(r, "version"), site.base());
            case "/mobile/smscode" -> state.smsCode(str(r, "mobile"));
            case "/mobile/bind" -> state.bind(str(r, "mobile"), str(r, "smscode"), str(r, "pwd"), site.base());
            case "/login/mobile" -> state.loginMobile(str(r, "mobile"), str(r, "pwd"), site.base());
            case "/login/token" -> state.loginToken(token, site.base());
            case "/type/list" -> state.types();
            case "/article/list" -> state.list(user, str(r, "sceneType"), num(r, "typeid"), num(r, "pageNo"), num(r, "pageSize"), site);
            case "/article/search" -> state.search(str(r, "text"), site);
            case "/article/store" -> state.store(user, str(r, "artId"), num(r, "store"));
            case "/article/isStored" -> state.isStored(user, str(r, "artId"));
            case "/article/upload" -> state.upload(user, str(r, "url"));
            case "/article/limit" -> state.limit(user);
            case "/personalCenter/info" -> state.info(user, site.base());
            case "/personalCenter/pops" -> state.pops();
            case "/personalCenter/bindTeacher" -> state.bindTeacher(user, str(r, "code"));
            case "/feedback/submit" -> state.feedback(user, num(r, "classIndex"), str(r, "feedbackClass"),
                    str(r, "content"), str(r, "imagePaths"));
            case "/share/info" -> state.share(user, str(r, "type"), str(r, "id"), site);
            default -> null;
        };
    }

    private void page(HttpExchange ex, String path, Map<String, String> query, String token, byte[] body, Site site)
            throws IOException {
        User user = token == null ? null : state.tokens.get(token);
        String html;
        switch (path) {
            case "/article/view" -> {
                Article a = state.articles.get(query.get("artid"));
                if (a == null || a.status != 1) {
                    send(ex, 404, "text/html", Pages.notFound("文章不存在"));
                    return;
                }
                a.reads++;
                html = Pages.article(state, a, query.getOrDefault("rec_requestid", ""));
            }
            case "/page/invite" -> html = Pages.invite(state, user, query.get("code"), site);
            case "/page/withdraw" -> {
                if (user != null && ex.getRequestMethod().equals("POST")) {
                    // a form inside the page: withdraw, then show the page again with the message
                    String amount = form(new String(body, StandardCharsets.UTF_8)).getOrDefault("amount", "0");
                    String msg = state.withdraw(user, amount.matches("\\d{1,9}") ? Long.parseLong(amount) : 0);
                    ex.getResponseHeaders().set("Location", "/page/withdraw?token=" + token + "&msg="
                            + URLEncoder.encode(msg, StandardCharsets.UTF_8));
                    send(ex, 303, "text/plain", msg);
                    return;
                }
                html = Pages.withdraw(user, token, query.get("msg"));
            }
            case "/page/withdraw/history" -> html = Pages.history(user);
            case "/page/rewards" -> html = Pages.rewards(state, user);
            case "/page/agreement" -> html = Pages.agreement(state);
            case "/page/about" -> html = Pages.about(state);
            case "/app/download" -> {
                if (state.apk == null || !String.valueOf(state.newest).equals(query.get("version"))) {
                    send(ex, 404, "text/html", Pages.notFound("没有这个版本的安装包"));
                } else {
                    send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(state.apk));
                }
                return;
            }
            default -> {
                send(ex, 404, "text/html", Pages.notFound("页面不存在"));
                return;
            }
        }
        send(ex, 200, "text/html", html);
    }

    /** The part named "file" of a multipart body, stored as feedback picture. */
    private Map<String, Object> filePart(String contentType, byte[] body) throws IOException {
        String boundary = "--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int named = text.indexOf("name=\"file\"");
        if (named < 0) return State.fail("没有上传文件");
        int start = text.indexOf("\r\n\r\n", named) + 4, end = text.indexOf("\r\n" + boundary, start);
        Matcher m = Pattern.compile("filename=\"([^\"]*)\"").matcher(text.substring(named, start));
        String name = m.find() ? m.group(1) : "";
        byte[] data = new byte[end - start];
        System.arraycopy(body, start, data, 0, data.length);
        return state.feedbackImage(name, data);
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Decodes a query string or a url-encoded form. */
    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static String md5(byte[] bytes) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b));
        return hex.toString();
    }
}
