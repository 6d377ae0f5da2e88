/*
 * Part of the platform stand-in (see PlatformServer): the platform's side of the phone as a video
 * device. It stands in for the platform's device access server at 127.0.0.1:6004, where
 * libNetDeviceAPI (stubs/native/NetDeviceAPI.c) registers the phone and streams to it: one JSON
 * object per line, a "Frame" line followed by its bytes. It keeps every line and frame it gets and
 * sends the platform's commands ({"Username":..,"Type":t,"Param":p}). It also serves the upload of
 * captures and recordings (/Easy7/rest/imageServer/uploadResourceFile) and keeps each upload.
 */
package com.mobile.platformstub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PhoneDeviceServer {

    /** the port MainFrameActivity.registServer registers at */
    public static final int PORT = 6004;

    /** A line the device sent, with the bytes that followed it (a frame), if any. */
    public static class Received {
        public final JsonObject json;
        public final byte[] data;

        Received(JsonObject json, byte[] data) {
            this.json = json;
            this.data = data;
        }
    }

    /** An upload of a capture (fileType 0, part "pic") or a recording (fileType 1, part "video"). */
    public static class Upload {
        public final JsonObject request;
        public final byte[] file;

        Upload(JsonObject request, byte[] file) {
            this.request = request;
            this.file = file;
        }
    }

    private static ServerSocket server;
    private static Socket link;
    private static final List<Received> received = new ArrayList<Received>();
    private static final List<Upload> uploads = new ArrayList<Upload>();

    private PhoneDeviceServer() {
    }

    /** Listens on 127.0.0.1:6004; waits up to 30 s for the port while another run holds it. */
    public static synchronized void start() throws IOException, InterruptedException {
        if (server != null) {
            return;
        }
        long end = System.currentTimeMillis() + 30000;
        ServerSocket s = new ServerSocket();
        s.setReuseAddress(true);
        while (true) {
            try {
                s.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PORT));
                break;
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
        server = s;
        Thread t = new Thread(PhoneDeviceServer::acceptLoop, "phone-device-server");
        t.setDaemon(true);
        t.start();
    }

    public static synchronized void stop() {
        try {
            if (server != null) {
                server.close();
            }
            if (link != null) {
                link.close();
            }
        } catch (IOException e) {
            // closing anyway
        }
        server = null;
        link = null;
        synchronized (received) {
            received.clear();
        }
    }

    private static void acceptLoop() {
        ServerSocket s = server;
        while (s != null && !s.isClosed()) {
            try {
                final Socket socket = s.accept();
                synchronized (PhoneDeviceServer.class) {
                    link = socket;
                }
                Thread reader = new Thread(() -> readLink(socket), "phone-device-link");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private static void readLink(Socket socket) {
        try (InputStream in = new BufferedInputStream(socket.getInputStream())) {
            String line;
            while ((line = readLine(in)) != null) {
                if (!line.startsWith("{")) {
                    continue;
                }
                JsonObject json = JsonParser.parseString(line).getAsJsonObject();
                byte[] data = null;
                if (json.has("Cmd") && "Frame".equals(json.get("Cmd").getAsString())) {
                    data = new byte[json.get("Size").getAsInt()];
                    int got = 0;
                    while (got < data.length) {
                        int n = in.read(data, got, data.length - got);
                        if (n < 0) {
                            return;
                        }
                        got += n;
                    }
                }
                synchronized (received) {
                    received.add(new Received(json, data));
                }
            }
        } catch (IOException | RuntimeException e) {
            // the device went away
        } finally {
            synchronized (PhoneDeviceServer.class) {
                if (link == socket) {
                    link = null;
                }
            }
        }
    }

    /** Whether a device holds its link open */
    public static synchronized boolean linked() {
        return link != null;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            buf.write(c);
        }
        if (c < 0 && buf.size() == 0) {
            return null;
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
    }

    /** Sends a platform command to the registered phone: open video 0, close video 4, talk 1, end talk 5. */
    public static void command(String username, int type, int param) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("Username", username);
        o.addProperty("Type", type);
        o.addProperty("Param", param);
        Socket s;
        synchronized (PhoneDeviceServer.class) {
            s = link;
        }
        if (s == null) {
            throw new IOException("no device registered");
        }
        OutputStream out = s.getOutputStream();
        synchronized (s) {
            out.write((o + "\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    /** Everything the device sent with the given "Cmd" ("" for all), in order. */
    public static List<Received> received(String cmd) {
        List<Received> list = new ArrayList<Received>();
        synchronized (received) {
            for (Received r : received) {
                if (r.json.has("Cmd") && (cmd.isEmpty() || cmd.equals(r.json.get("Cmd").getAsString()))) {
                    list.add(r);
                }
            }
        }
        return list;
    }

    public static List<Upload> uploads() {
        synchronized (uploads) {
            return new ArrayList<Upload>(uploads);
        }
    }

    // ------------------------------------------------------------------ HTTP

    /**
     * /Easy7/rest/imageServer/uploadResourceFile: the "json" part says what is sent (param.fileType 0
     * a picture in part "pic", 1 a recording in part "video", param.productId the phone's device
     * id). The platform's own answer is platformRet: 0 when the device id and a non-empty file
     * came, else -1. Null for any other path.
     */
    public static String httpCall(String path, Map<String, String> p) {
        if (!path.endsWith("/rest/imageServer/uploadResourceFile")) {
            return null;
        }
        JsonObject answer = new JsonObject();
        if (p.get("json") == null) {
            answer.addProperty("ret", -1);
            return answer.toString();
        }
        JsonObject request = JsonParser.parseString(p.get("json")).getAsJsonObject();
        JsonObject param = request.has("param") ? request.getAsJsonObject("param") : new JsonObject();
        String part = param.has("fileType") && param.get("fileType").getAsInt() == 1 ? "video" : "pic";
        String productId = param.has("productId") ? param.get("productId").getAsString() : "";
        String file = p.get(part + FaceApi.FILE);
        int platformRet = -1;
        if (!productId.isEmpty() && file != null && !file.isEmpty()) {
            synchronized (uploads) {
                uploads.add(new Upload(request, file.getBytes(StandardCharsets.ISO_8859_1)));
            }
            platformRet = 0;
        }
        JsonObject ret = new JsonObject();
        ret.addProperty("ret", platformRet);
        JsonObject content = new JsonObject();
        content.add("platformRet", ret);
        answer.addProperty("ret", 0);
        answer.add("content", content);
        return answer.toString();
    }
}
