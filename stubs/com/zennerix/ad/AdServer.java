package com.zennerix.ad;

import com.google.gson.Gson;
import com.quarirex.video.VideoAdServer;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the ad/game SDK's ad service, which can't be had: on 127.0.0.1 it accepts the app
 * keys it was started with, answers the equipment report, usermedia/login, the video ad request and
 * reportError from what they send (keeping the error logs), and serves the ad's video at
 * video/<posId>.mp4, a game page naming the position and the user at game/<posId>?user=<id> and a
 * small APK at update/app.apk.
 */
public class AdServer {
    public final List<String> errorLogs = new CopyOnWriteArrayList<>();
    private final List<String> appKeys;
    private final HttpServer server;

    private AdServer(List<String> appKeys) throws IOException {
        this.appKeys = appKeys;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static AdServer start(String... appKeys) throws IOException {
        return new AdServer(Arrays.asList(appKeys));
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/update/app.apk")) {
            send(exchange, apk());
            return;
        }
        if (path.startsWith("/video/") && path.endsWith(".mp4")) {
            exchange.getResponseHeaders().set("Content-Type", "video/mp4");
            send(exchange, VideoAdServer.VIDEO);
            return;
        }
        if (path.startsWith("/game/")) {
            String user = VideoAdServer.param(String.valueOf(exchange.getRequestURI().getQuery()), "user");
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            send(exchange, ("<html><body><h1>Game " + path.substring(6) + "</h1><p>Player " + user
                    + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<?, ?> in = new Gson().fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), Map.class);
        if (in == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        Map<String, Object> out = new HashMap<>();
        Object value = null;
        if (path.equals("/video-report/equipment") && appKeys.contains(in.get("appKey"))) {
            value = Map.of("appKey", in.get("appKey"));
        } else if (path.equals("/usermedia/login") && appKeys.contains(in.get("appkey"))) {
            value = Map.of("url", url() + "game/" + in.get("position_id") + "?user=" + in.get("user_id"),
                    "activityId", "activity-" + in.get("position_id"));
        } else if (path.equals("/video/ad") && appKeys.contains(in.get("appKey"))) {
            value = url() + "video/" + in.get("posId") + ".mp4";
        } else if (path.equals("/sdk/reportError")) {
            errorLogs.add(String.valueOf(in.get("log")));
            value = "ok";
        }
        out.put("successed", value != null);
        out.put("returnValue", value);
        out.put("errorDesc", value == null ? "rejected" : null);
        send(exchange, new Gson().toJson(out).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A small zip laid out as an APK: a manifest entry and 24 KB of code-like bytes. */
    private static byte[] apk() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write("<manifest package=\"com.example.update\"/>".getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] code = new byte[24 * 1024];
            new Random(1).nextBytes(code);
            zip.write(code);
        }
        return bytes.toByteArray();
    }
}
