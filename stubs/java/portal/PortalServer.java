/*
 * Replacement for the campus portal server and its CAS server, which cannot be had:
 * a small working server on the JDK's HttpServer that answers every request the app makes from its
 * data file (portal/portal-data.json) and what the request carries. Paths under "app/" are the
 * portal (HttpHelper/ApiService, ApiHelper), paths under "cas/" the CAS server the CAS SDK
 * stand-in calls. Answers use the app's envelope {status, msg, result}; 1000 = success.
 * Tests and the start example run it on 127.0.0.1: start(0), url(), stop().
 */
package portal;

import com.google.gson.Gson;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class PortalServer {

    private final JsonObject data;
    private final Gson gson = new Gson();
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final AtomicInteger tickets = new AtomicInteger();
    private HttpServer server;
    private ExecutorService executor;

    public PortalServer() {
        InputStream in = PortalServer.class.getResourceAsStream("/portal/portal-data.json");
        data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The data the answers come from; tests may change it (e.g. an account's autoPassword). */
    public JsonObject data() {
        return data;
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. */
    public PortalServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return this;
    }

    /** Base address ending with "/", for DebugUtil "COMB_URL". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        PortalServer portal = new PortalServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("portal at " + portal.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JsonObject body = null;
        if ("POST".equals(exchange.getRequestMethod())) {
            JsonElement element = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            body = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }
        if (path.startsWith("files/")) {
            JsonElement file = data.getAsJsonObject("files").get(path.substring(6));
            if (file == null) {
                send(exchange, 404, new byte[0]);
            } else {
                send(exchange, 200, Base64.getDecoder().decode(file.getAsString()));
            }
            return;
        }
        JsonObject answer;
        try {
            answer = answer(path, query, body);
        } catch (RuntimeException e) {
            answer = result(1001, "参数错误：" + e.getMessage(), null);
        }
        if (answer == null) {
            send(exchange, 404, new byte[0]);
        } else {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(exchange, 200, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject answer(String path, Map<String, String> query, JsonObject body) {
        switch (path) {
            case "app/casConfig": {
                JsonObject school = data.getAsJsonObject("school");
                JsonObject cas = new JsonObject();
                cas.addProperty("casStatus", school.get("casStatus").getAsInt());
                cas.addProperty("guestMode", school.get("guestMode").getAsInt());
                JsonObject map = new JsonObject();
                map.addProperty("casLonginAddr", url() + "cas/");
                map.addProperty("casCompany", school.get("casCompany").getAsInt());
                cas.add("casConfigMap", map);
                return ok(cas);
            }
            case "app/checkAccountTel": {
                String tel = str(body, "tel");
                if (!tel.matches("1\\d{10}")) return result(1001, "手机号格式不正确", null);
                if (find("tel", tel) == null) return result(1002, "该手机号未绑定账号，请联系管理员", null);
                return ok(new JsonPrimitive(true));
            }
            case "app/checkUpdate": {
                int current = Integer.parseInt(query.getOrDefault("versionCode", "0"));
                JsonObject newest = null;
                boolean force = false;
                for (JsonElement e : data.getAsJsonArray("versions")) {
                    JsonObject version = e.getAsJsonObject();
                    if (version.get("versionCode").getAsInt() <= current) continue;
                    force |= version.get("forceUpdate").getAsInt() == 1;
                    if (newest == null || version.get("versionCode").getAsInt() > newest.get("versionCode").getAsInt()) newest = version;
                }
                if (newest == null) return ok(null);
                JsonObject update = newest.deepCopy();
                update.addProperty("forceUpdate", force ? 1 : 0);
                update.addProperty("downloadUrl", url() + newest.get("downloadUrl").getAsString());
                return ok(update);
            }
            case "app/startPicture": {
                JsonObject splash = data.getAsJsonObject("splash");
                JsonObject pic = new JsonObject();
                pic.addProperty("imgName", splash.get("imgName").getAsString());
                pic.addProperty("timeStame", splash.get("timeStamp").getAsString());
                boolean same = splash.get("imgName").getAsString().equals(str(body, "imgName"))
                        && splash.get("timeStamp").getAsString().equals(str(body, "timeStame"));
                if (!same) pic.addProperty("imgUrl", url() + "files/" + splash.get("imgName").getAsString());
                return ok(pic);
            }
            case "app/imConfig":
                return ok(data.get("im"));
            case "app/serviceConfig":
                return ok(data.get("service"));
            case "app/appError":
                return ok(data.get("appErrors"));
            case "app/privacy":
                return ok(data.get("privacy"));
            case "app/tips":
                return ok(data.get("tips"));
            case "app/checkAccount": {
                String account = query.getOrDefault("account", "");
                if (account.isEmpty()) return result(1001, "请输入账号", null);
                JsonObject user = find("account", account);
                if (user == null) return result(1001, "账号不存在", null);
                JsonObject check = new JsonObject();
                check.add("loginType", user.get("loginType"));
                check.add("keyId", user.get("keyId"));
                check.add("tel", user.get("tel"));
                return ok(check);
            }
            case "app/casAuthLogin": {
                JsonObject user = find("keyId", query.get("keyId"));
                if (user == null) return result(1001, "账号不存在", null);
                if (!tokens.contains(query.getOrDefault("token", ""))) return result(1003, "认证已失效，请重新认证", null);
                return ok(login(user));
            }
            case "app/autoLogin": {
                JsonObject user = find("keyId", str(body, "account"));
                if (user == null) return result(1001, "账号不存在", null);
                if (!user.get("userId").getAsString().equals(str(body, "userId"))) return result(1001, "用户信息不一致，请重新登录", null);
                // The current auto-login password is returned; the app compares it with its own.
                return ok(login(user));
            }
            case "cas/sdk/init": {
                boolean known = false;
                for (JsonElement id : data.getAsJsonArray("casAppIds")) known |= id.getAsString().equals(query.get("appId"));
                if (!known) return result(1001, "应用未注册", null);
                String token = "tk-" + UUID.randomUUID();
                tokens.add(token);
                JsonObject init = new JsonObject();
                init.addProperty("token", token);
                return ok(init);
            }
            default:
                return path.startsWith("cas/") ? cas(path, query) : null;
        }
    }

    private JsonObject cas(String path, Map<String, String> query) {
        if (!tokens.contains(query.getOrDefault("token", ""))) return result(1200, "sdkAccessToken无效", null);
        if (path.equals("cas/st")) {
            String service = query.getOrDefault("service", "");
            if (service.isEmpty()) return result(1001, "service为空", null);
            String st = "ST-" + tickets.incrementAndGet() + "-" + UUID.randomUUID().toString().substring(0, 8);
            JsonObject info = new JsonObject();
            info.addProperty("st", st);
            info.addProperty("href", service + (service.contains("?") ? "&" : "?") + "ticket=" + st);
            return ok(info);
        }
        JsonObject user = find("keyId", query.get("keyId"));
        if (user == null) return result(1001, "账号不存在", null);
        JsonObject answer = new JsonObject();
        answer.add("account", user.get("account"));
        if (path.equals("cas/userInfo")) {
            answer.add("tel", user.get("tel"));
            answer.add("faceStatus", user.get("face"));
            JsonObject type = new JsonObject();
            type.add("MOBLE_MSG", user.get("sms"));
            answer.add("mobileLoginType", type);
            return ok(answer);
        }
        if (path.equals("cas/authLogin")) {
            answer.add("keyId", user.get("keyId"));
            answer.add("name", user.get("name"));
            answer.addProperty("tgt", "TGT-" + tickets.incrementAndGet());
            return ok(answer);
        }
        return null;
    }

    private JsonObject login(JsonObject user) {
        JsonObject u = new JsonObject();
        u.add("AUTO_LOGIN_INFO", user.get("autoPassword"));
        for (String key : new String[]{"keyId", "userId", "name", "imAccount", "icon"}) u.add(key, user.get(key));
        JsonObject bean = new JsonObject();
        bean.add("user", u);
        return bean;
    }

    private JsonObject find(String key, String value) {
        if (value == null || value.isEmpty()) return null;
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) return e.getAsJsonObject();
        }
        return null;
    }

    private static String str(JsonObject body, String key) {
        JsonElement value = body == null ? null : body.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject ok(JsonElement result) {
        return result(1000, "成功", result);
    }

    private static JsonObject result(int status, String msg, JsonElement result) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.addProperty("msg", msg);
        answer.add("result", result == null ? JsonNull.INSTANCE : result);
        return answer;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static void send(HttpExchange exchange, int code, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
