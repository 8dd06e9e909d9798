// Stands in for the developer's app-list server (MyApplication.baseUrl): a local HTTP server on a
// free loopback port. It serves the files of stubs/data/apps under MyApplication.baseUrl +
// AdUnitIds.moreAppsPath: the app list (AdUnitIds.moreAppsFile, {"moreapp":[{"id","appname",
// "appimage","applink"}]}) and the icons it names. In a .json file "@BASE@" is replaced with the
// address of that folder on this server, so the icon URLs point here.
package com.privivik.setcallertune.stubs;

import com.privivik.setcallertune.SpleshData.Utils.AdUnitIds;
import com.privivik.setcallertune.SpleshData.Utils.MyApplication;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AppListServer {
    /** The served folder, relative to the project directory the start and tests run in. */
    static final File DATA = new File("stubs/data/apps");

    private static HttpServer server;
    private static String base;

    /** Starts the server once, points MyApplication.baseUrl at it and returns that address. */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", AppListServer::handle);
            server.start();
            base = "http://" + server.getAddress().getAddress().getHostAddress() + ":"
                    + server.getAddress().getPort() + "/";
        }
        MyApplication.baseUrl = base;
        return base;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String prefix = "/" + AdUnitIds.moreAppsPath;
        File file = path.startsWith(prefix) && !path.contains("..")
                ? new File(DATA, path.substring(prefix.length())) : null;
        if (file == null || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        String type = "image/png";
        if (file.getName().endsWith(".json")) {
            body = new String(body, StandardCharsets.UTF_8).replace("@BASE@", base + AdUnitIds.moreAppsPath)
                    .getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
