package com.quarirex.video;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the video-ad server, an ad service that can't be had. On 127.0.0.1 it answers the
 * ad request with one ad built from it (the appKey names its kind: "apk" a download ad, "web" a
 * landing-page ad, "h5" an ad with an H5 end page; any other key gets "no ad"), answers every
 * report URL and keeps which were hit, and serves a small video, cover image and APK made in code.
 * It keeps every path it served. start() points the SDK's two base URLs (system properties) at it.
 */
public final class VideoAdServer {

  private static final String[] EVENTS = {"show", "click", "start", "close", "skip", "end",
      "landingShow", "landingClick", "landingClose", "downBegin", "downComplete", "installBegin",
      "installComplete", "loadSuccess", "loadError", "pause", "resume"};
  public static final byte[] VIDEO = video();
  public static final byte[] APK = apk();
  private static final byte[] COVER = cover();

  /** Report paths hit, in order: an event name ("show") or "checkpoint" + its time ("checkpoint0.25"). */
  public final List<String> hits = new CopyOnWriteArrayList<>();
  /** Every path served, in order ("video/ad", "report/show", "cover.png", ...). */
  public final List<String> served = new CopyOnWriteArrayList<>();
  private final HttpServer server;

  private VideoAdServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  public static VideoAdServer start() throws IOException {
    VideoAdServer s = new VideoAdServer();
    System.setProperty("quarirex.video.baseUrl", s.url(""));
    System.setProperty("quarirex.video.downloadUrl", s.url(""));
    return s;
  }

  public String url(String path) {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + path;
  }

  public void stop() {
    server.stop(0);
  }

  private void handle(HttpExchange ex) throws IOException {
    String path = ex.getRequestURI().getPath().substring(1);
    String type = "application/octet-stream";
    byte[] body;
    if (path.startsWith("report/")) {
      hits.add(path.substring(7));
      body = new byte[0];
    } else if (path.equals("video/ad")) {
      String query = String.valueOf(ex.getRequestURI().getQuery());
      body = ad(param(query, "appId"), param(query, "appKey")).getBytes(StandardCharsets.UTF_8);
      type = "application/json";
    } else if (path.equals("video.mp4")) {
      body = VIDEO;
      type = "video/mp4";
    } else if (path.equals("cover.png")) {
      body = COVER;
      type = "image/png";
    } else if (path.equals("app.apk")) {
      body = APK;
      type = "application/vnd.android.package-archive";
    } else if (path.equals("landing")) {
      body = "<html><body><h1>Landing page</h1></body></html>".getBytes(StandardCharsets.UTF_8);
      type = "text/html";
    } else {
      ex.sendResponseHeaders(404, -1);
      ex.close();
      return;
    }
    served.add(path);
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
    try (OutputStream out = ex.getResponseBody()) {
      out.write(body);
    }
  }

  public static String param(String query, String name) {
    for (String pair : query.split("&")) {
      if (pair.startsWith(name + "=")) {
        return pair.substring(name.length() + 1);
      }
    }
    return "";
  }

  private String ad(String appId, String kind) {
    JsonObject ad = new JsonObject();
    JsonArray items = new JsonArray();
    if (kind.equals("apk") || kind.equals("web") || kind.equals("h5")) {
      JsonObject item = new JsonObject();
      item.addProperty("videoId", 1);
      item.addProperty("title", appId + " " + kind + " ad");
      item.addProperty("materialId", url("video.mp4"));
      item.addProperty("videoUrl", url("video.mp4"));
      item.addProperty("coverUrl", url("cover.png"));
      item.addProperty("packageName", "com.example." + kind);
      if (kind.equals("apk")) {
        item.addProperty("downloadUrl", url("app.apk"));
        item.addProperty("fileSize", APK.length);
      } else {
        item.addProperty("landingPageUrl", url("landing"));
      }
      if (kind.equals("h5")) {
        item.addProperty("appName", "<html><body><a href=\"" + url("landing") + "?x="
            + "__OFFSET_X__\">Open</a></body></html>");
      }
      for (String event : EVENTS) {
        item.add(event + "Urls", urls(url("report/" + event)));
      }
      JsonArray checkPoints = new JsonArray();
      for (String time : new String[] {"0.75", "0.25", "0.5"}) {
        JsonObject point = new JsonObject();
        point.addProperty("time", Float.parseFloat(time));
        point.add("urls", urls(url("report/checkpoint" + time)));
        checkPoints.add(point);
      }
      item.add("checkPoints", checkPoints);
      items.add(item);
    }
    ad.addProperty("code", items.size() > 0 ? "1" : "0");
    ad.addProperty("name", appId);
    ad.add("items", items);
    return ad.toString();
  }

  private static JsonArray urls(String url) {
    JsonArray array = new JsonArray();
    array.add(url);
    return array;
  }

  /** An MP4 file's ftyp box followed by an empty mdat box. */
  private static byte[] video() {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(new byte[] {0, 0, 0, 24}, 0, 4);
    out.write("ftypmp42\0\0\0\0mp42isom".getBytes(StandardCharsets.US_ASCII), 0, 20);
    out.write(new byte[] {0, 0, 0, 8, 'm', 'd', 'a', 't'}, 0, 8);
    return out.toByteArray();
  }

  /** A 16x9 cover image of one solid colour, as a PNG. */
  private static byte[] cover() {
    BufferedImage image = new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = image.createGraphics();
    g.setColor(new Color(0x3366CC));
    g.fillRect(0, 0, 16, 9);
    g.dispose();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      ImageIO.write(image, "png", out);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return out.toByteArray();
  }

  /** A zip (as an APK is) with a manifest entry and 300 KB of incompressible filler. */
  private static byte[] apk() {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
      zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
      zip.write("<manifest package=\"com.example.apk\"/>".getBytes(StandardCharsets.UTF_8));
      zip.putNextEntry(new ZipEntry("classes.dex"));
      byte[] filler = new byte[300_000];
      new Random(1).nextBytes(filler);
      zip.write(filler);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return bytes.toByteArray();
  }
}
