package com.lormevio.accounting.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the app's points server, which can't be had. It keeps users, tasks, totals and
 * withdraw notices from points.json (beside this file), answers the app's five calls and its help
 * pages on 127.0.0.1, and a claimed reward is marked received and its points added to the totals.
 */
public class PointsServer {
    private static final String[] TOTALS = {"currentIntegral", "todayIntegral", "weekIntegral", "totalIntegral"};

    private final JsonObject data;
    private final HttpServer server;

    public PointsServer() throws IOException {
        try (Reader in = new InputStreamReader(PointsServer.class.getResourceAsStream("points.json"), StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(in).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL for the app's setting jz.server.url. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = params(exchange);
        String path = exchange.getRequestURI().getPath();
        JsonObject user = data.getAsJsonObject("users").getAsJsonObject(params.getOrDefault("userId", ""));
        JsonElement reply;
        switch (path) {
            case "/notice":
                reply = result(data.get("notices"), null);
                break;
            case "/integral/total":
                reply = user == null ? result(null, "用户不存在") : result(totals(user), null);
                break;
            case "/integral/tasks":
                reply = user == null ? result(null, "用户不存在") : tasks(user);
                break;
            case "/advert/position":
                JsonElement id = data.getAsJsonObject("positions").get(params.getOrDefault("name", ""));
                reply = result(id, id == null ? "广告位不存在" : null);
                break;
            case "/integral/receive":
                reply = receive(user, params.getOrDefault("taskId", ""));
                break;
            default:
                JsonElement page = path.startsWith("/h5/") ? data.getAsJsonObject("pages").get(path.substring(4)) : null;
                send(exchange, page == null ? 404 : 200, "text/html",
                        page == null ? "" : "<html><body>" + page.getAsString() + "</body></html>");
                return;
        }
        send(exchange, 200, "application/json", reply.toString());
    }

    private JsonObject totals(JsonObject user) {
        JsonObject totals = new JsonObject();
        for (String key : TOTALS) {
            totals.add(key, user.get(key));
        }
        int rate = data.get("exchangeRate").getAsInt();
        totals.addProperty("exchangeRate", rate);
        totals.addProperty("withdrawMoney", user.get("currentIntegral").getAsFloat() / rate);
        totals.add("rankIconHidden", user.get("rankIconHidden"));
        totals.add("weeklyBonus", data.get("weeklyBonus"));
        // The leaderboard period is this week, Monday to Sunday, counted in weeks from firstPeriod.
        LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
        DateTimeFormatter format = DateTimeFormatter.ofPattern("MM.dd");
        totals.addProperty("startDate", monday.format(format));
        totals.addProperty("endDate", monday.plusDays(6).format(format));
        totals.addProperty("periodNumber",
                ChronoUnit.WEEKS.between(LocalDate.parse(data.get("firstPeriod").getAsString()), monday) + 1);
        return totals;
    }

    private JsonObject tasks(JsonObject user) {
        JsonArray tasks = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("tasks")) {
            JsonObject task = element.getAsJsonObject().deepCopy();
            String id = task.get("taskId").getAsString();
            task.addProperty("completed", has(user, "completed", id));
            task.addProperty("rewardReceived", has(user, "received", id));
            if (task.has("taskUrl")) {
                task.addProperty("taskUrl", getUrl() + task.get("taskUrl").getAsString());
            }
            tasks.add(task);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 1);
        reply.add("tasks", tasks);
        return reply;
    }

    private JsonObject receive(JsonObject user, String taskId) {
        JsonObject task = null;
        for (JsonElement element : data.getAsJsonArray("tasks")) {
            if (element.getAsJsonObject().get("taskId").getAsString().equals(taskId)) {
                task = element.getAsJsonObject();
            }
        }
        if (user == null || task == null || !has(user, "completed", taskId)) {
            return result(null, "任务不存在或未完成");
        }
        if (has(user, "received", taskId)) {
            return result(null, "奖励已领取");
        }
        user.getAsJsonArray("received").add(taskId);
        int points = task.get("integral").getAsInt();
        for (String key : TOTALS) {
            user.addProperty(key, user.get(key).getAsInt() + points);
        }
        return result(JsonNull.INSTANCE, null);
    }

    private static boolean has(JsonObject user, String list, String taskId) {
        return user.getAsJsonArray(list).contains(new JsonPrimitive(taskId));
    }

    /** The app's NetResult: code 1 with data, or code 0 with the refusal's message. */
    private static JsonObject result(JsonElement data, String refusal) {
        JsonObject result = new JsonObject();
        result.addProperty("code", refusal == null ? 1 : 0);
        result.add("data", data);
        result.addProperty("message", refusal == null ? "" : refusal);
        return result;
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new HashMap<>();
        for (String pair : (query == null ? "" : query + "&").concat(body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int code, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
