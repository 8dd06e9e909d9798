/*
 * Stands in for the photoset web API that ImageListActivity.photosetUrl asks (its API key is a
 * placeholder) and for the image host its url_o addresses point at: a small HTTP server on a free
 * loopback port. It answers the photoset query with the page (per_page, page) of
 * {"photoset":{"photo":[{"title","url_o"}]}} made from the images in stubs/data/photos/, and serves
 * those images under /photos/.
 */
package com.privivik.setcallertune.stubs;

import com.privivik.setcallertune.AppData.Wallpepar.ImageListActivity;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class PhotoServer {

    private static final File PHOTOS = new File("stubs/data/photos");
    private static String url;

    /** Starts the server once and points ImageListActivity.photosetUrl at it; returns that URL. */
    public static synchronized String start() {
        if (url == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                String base = "http://127.0.0.1:" + server.getAddress().getPort();
                server.createContext("/services/rest/", exchange -> answerQuery(exchange, base));
                server.createContext("/photos/", PhotoServer::sendPhoto);
                server.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "PhotoServer");
                    t.setDaemon(true);
                    return t;
                }));
                server.start();
                // Same query, same trailing "page=" the activity appends to; only the host changes.
                url = ImageListActivity.photosetUrl.replaceFirst("^https?://[^/]+", base);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        ImageListActivity.photosetUrl = url;
        return url;
    }

    private static File[] photos() {
        File[] files = PHOTOS.listFiles((dir, name) -> name.endsWith(".png") || name.endsWith(".jpg"));
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    private static void answerQuery(HttpExchange exchange, String base) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        // Only per_page and page are read. Any method, key or photoset id gets the same answer,
        // and unlike the real web API the reply carries no page or total counts and no status
        // field, only title and url_o for each photo.
        int perPage = Integer.parseInt(query.getOrDefault("per_page", "100"));
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        File[] files = photos();
        JSONArray photo = new JSONArray();
        try {
            for (int i = (page - 1) * perPage; i >= 0 && i < files.length && i < page * perPage; i++) {
                String name = files[i].getName();
                JSONObject item = new JSONObject();
                item.put("title", name.substring(0, name.lastIndexOf('.')));
                item.put("url_o", base + "/photos/" + name);
                photo.put(item);
            }
            JSONObject photoset = new JSONObject();
            photoset.put("photo", photo);
            send(exchange, 200, "application/json", new JSONObject().put("photoset", photoset).toString()
                    .getBytes(StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    private static void sendPhoto(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Only the last path segment picks the file, so any path under /photos/ ending in a served
        // file name returns it.
        File file = new File(PHOTOS, path.substring(path.lastIndexOf('/') + 1));
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, file.getName().endsWith(".png") ? "image/png" : "image/jpeg",
                Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
