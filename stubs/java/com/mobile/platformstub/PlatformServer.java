/*
 * Stand-in for the video-surveillance platform server that the app logs in to (the "platform" at
 * PTUser.ptIp:ptPort). One small HTTP server (the JDK's com.sun.net.httpserver) bound to 127.0.0.1,
 * with its users, CMS, system info, device tree, alarms and records in one JSON data file
 * (system property "platform.data", else stubs/platform/data.json). It serves the HTTP paths the app
 * calls through NoHttp and the platform calls of the SDK stand-in (POST /sdk/<call> with JSON), and
 * keeps what is posted (logs, sign-ins, read alarms) in memory.
 */
package com.mobile.platformstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class PlatformServer {

    private static HttpServer server;
    private static PlatformData data;

    private PlatformServer() {
    }

    /**
     * Starts the server on 127.0.0.1.
     * @param port 0 for any free port
     * @return the bound port
     */
    public static synchronized int start(int port) throws IOException {
        if (server != null) {
            return server.getAddress().getPort();
        }
        String path = System.getProperty("platform.data", "stubs/platform/data.json");
        data = new PlatformData(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.createContext("/", new Handler());
        s.setExecutor(Executors.newCachedThreadPool());
        s.start();
        server = s;
        return s.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            data = null;
        }
    }

    /** The bound port of the running server, or -1 */
    public static synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** The full URL of a path of the running server, as the app loads it */
    public static String url(String path) {
        return "http://127.0.0.1:" + port() + path;
    }

    /** The data of the running server (for tests), or null */
    public static synchronized PlatformData getData() {
        return data;
    }

    /** Runs alone: the platform on the given port (any free one by default), with its device access server on 6004 */
    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int bound = start(port);
        PhoneDeviceServer.start();
        System.out.println(bound);
        System.out.flush();
    }

    private static class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String answer;
            int code = 200;
            try {
                String path = exchange.getRequestURI().getPath();
                byte[] body = readAll(exchange.getRequestBody());
                PlatformData d = getData();
                byte[] picture = d == null ? null : d.alarm.picture(path);
                if (picture == null && d != null) {
                    picture = d.face.picture(path);
                }
                if (picture != null) {
                    exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
                    exchange.sendResponseHeaders(200, picture.length);
                    exchange.getResponseBody().write(picture);
                    exchange.close();
                    return;
                }
                if (d == null) {
                    answer = "{\"ret\":-1}";
                    code = 503;
                } else if (path.startsWith("/sdk/")) {
                    JsonObject in = body.length == 0 ? new JsonObject()
                            : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                    answer = d.sdkCall(path.substring("/sdk/".length()), in);
                } else {
                    Map<String, String> params = parseQuery(exchange.getRequestURI().getRawQuery());
                    String type = exchange.getRequestHeaders().getFirst("Content-Type");
                    if (body.length > 0 && (type == null || type.startsWith("application/x-www-form-urlencoded"))) {
                        params.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
                    } else if (body.length > 0 && type.startsWith("multipart/form-data")) {
                        FaceApi.parseMultipart(body, type, params);
                    }
                    answer = d.httpCall(path, params);
                    if (answer == null) {
                        code = 404;
                        answer = "{\"ret\":-1,\"msg\":\"not found\"}";
                    }
                }
            } catch (RuntimeException e) {
                code = 400;
                answer = "{\"ret\":-1,\"msg\":" + new Gson().toJson(String.valueOf(e.getMessage())) + "}";
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(code, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    static Map<String, String> parseQuery(String query) {
        Map<String, String> map = new HashMap<String, String>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("&")) {
            int i = pair.indexOf('=');
            try {
                String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
                String value = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
                map.put(key, value);
            } catch (java.io.UnsupportedEncodingException e) {
                // UTF-8 is always there
            }
        }
        return map;
    }

    static JsonElement parse(String json) {
        return JsonParser.parseString(json);
    }

    static JsonArray array() {
        return new JsonArray();
    }
}
