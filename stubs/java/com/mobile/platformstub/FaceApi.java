/*
 * Stand-in for the platform's face server (FACSServer) and the face/crossing paths of Easy7: compare libraries and
 * their faces, recognition and one-to-one comparison of uploaded photos, face deployment drafts, face alarm logs,
 * police units, caught-person records, crossings (area tree, search, the user's crossings) and person tracks.
 * Its data is stubs/platform/face.json (system property "platform.face.data") with the photos beside it; what is
 * uploaded or posted is kept in memory. Similarities are computed from the photos' pixels (16x12 grey thumbnails),
 * so every answer follows from what is sent.
 */
package com.mobile.platformstub;

import static com.mobile.platformstub.PlatformData.answer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class FaceApi {

    /** Parameter key suffix under which a multipart file part is kept (its bytes as ISO-8859-1 text) */
    public static final String FILE = "@file";
    public static final int RET_NO_FACE = -190;
    /** URL path of the photos of faces, captures and face alarms */
    private static final String PICTURES = "/FACSServer/pic/";
    private static final int THUMB_W = 16, THUMB_H = 12;
    /** The similarity from which two pictures show the same face */
    private static final double SAME_FACE = 0.9;

    private final JsonObject root;
    private final File dir;
    /** Uploaded pictures by their URL path */
    private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    /** Deployment applications (drafts) by id */
    private final Map<String, JsonObject> drafts = new LinkedHashMap<String, JsonObject>();
    private final List<JsonObject> captureInfos = new ArrayList<JsonObject>();
    private final List<JsonObject> dispatches = new ArrayList<JsonObject>();

    public FaceApi() {
        String path = System.getProperty("platform.face.data", "stubs/platform/face.json");
        File file = new File(path);
        dir = file.getAbsoluteFile().getParentFile();
        JsonObject o;
        try {
            o = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            o = new JsonObject();
        }
        root = o;
    }

    // ------------------------------------------------------------------ multipart

    /** Puts the text parts of a multipart/form-data body into params, and each file part under name@file[#n]. */
    public static void parseMultipart(byte[] body, String contentType, Map<String, String> params) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return;
        }
        String boundary = contentType.substring(b + "boundary=".length()).replace("\"", "").trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = all.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (all.startsWith("--", start)) {
                break;
            }
            start = all.indexOf("\r\n", start) + 2;
            int next = all.indexOf("\r\n" + delimiter, start);
            if (next < 0) {
                break;
            }
            int headEnd = all.indexOf("\r\n\r\n", start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = all.substring(start, headEnd);
            String content = all.substring(headEnd + 4, next);
            String name = headerValue(head, "name=\"");
            if (name != null) {
                if (headerValue(head, "filename=\"") != null) {
                    String key = name + FILE;
                    for (int n = 1; params.containsKey(key); n++) {
                        key = name + FILE + "#" + n;
                    }
                    params.put(key, content);
                } else {
                    params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1),
                            StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
    }

    private static String headerValue(String head, String key) {
        int i = head.indexOf(" " + key);
        if (i < 0) {
            i = head.indexOf(";" + key);
        }
        if (i < 0) {
            return null;
        }
        i += 1 + key.length();
        int end = head.indexOf('"', i);
        return end < 0 ? null : head.substring(i, end);
    }

    /** The file parts of the given name, in the order they were sent */
    private static List<byte[]> files(Map<String, String> p, String name) {
        List<byte[]> out = new ArrayList<byte[]>();
        String key = name + FILE;
        for (int n = 1; p.containsKey(key); n++) {
            out.add(p.get(key).getBytes(StandardCharsets.ISO_8859_1));
            key = name + FILE + "#" + n;
        }
        return out;
    }

    // ------------------------------------------------------------------ helpers

    private JsonArray arr(String name) {
        return root.has(name) ? root.getAsJsonArray(name) : new JsonArray();
    }

    private static String str(JsonObject o, String name, String def) {
        return o != null && o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : def;
    }

    private JsonObject find(String list, String id) {
        for (JsonElement e : arr(list)) {
            if (id != null && id.equals(str(e.getAsJsonObject(), "id", null))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private byte[] photo(JsonObject o) {
        try {
            return Files.readAllBytes(new File(dir, str(o, "photo", "")).toPath());
        } catch (IOException e) {
            return new byte[0];
        }
    }

    /** Grey 16x12 thumbnail of an image, or null when the bytes are no picture */
    static int[] thumb(byte[] bytes) {
        BufferedImage img;
        try {
            img = ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException | RuntimeException e) {
            return null;
        }
        if (img == null) {
            return null;
        }
        int[] t = new int[THUMB_W * THUMB_H + 3];
        int w = img.getWidth(), h = img.getHeight();
        long r = 0, g = 0, bl = 0;
        int[] count = new int[THUMB_W * THUMB_H];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = img.getRGB(x, y);
                int red = (c >> 16) & 255, green = (c >> 8) & 255, blue = c & 255;
                int cell = (y * THUMB_H / h) * THUMB_W + x * THUMB_W / w;
                t[cell] += (red * 299 + green * 587 + blue * 114) / 1000;
                count[cell]++;
                r += red;
                g += green;
                bl += blue;
            }
        }
        for (int i = 0; i < count.length; i++) {
            t[i] = count[i] == 0 ? 0 : t[i] / count[i];
        }
        long n = Math.max(1, (long) w * h);
        t[count.length] = (int) (r / n);
        t[count.length + 1] = (int) (g / n);
        t[count.length + 2] = (int) (bl / n);
        return t;
    }

    /** Similarity 0..1 of two thumbnails: one less the mean grey difference, squared to spread the scores */
    static double similarity(int[] a, int[] b) {
        if (a == null || b == null) {
            return 0;
        }
        double diff = 0;
        for (int i = 0; i < THUMB_W * THUMB_H; i++) {
            diff += Math.abs(a[i] - b[i]);
        }
        double s = 1 - diff / (THUMB_W * THUMB_H) / 255.0;
        return Math.round(s * s * 10000) / 10000.0;
    }

    /** A similarity 0..1 as the percent the app shows, two decimals */
    private static double percent(double similarity) {
        return Math.round(similarity * 10000) / 100.0;
    }

    /** The same as the text of the answers that carry it as a string */
    private static String percentText(double similarity) {
        return String.format(Locale.ROOT, "%.2f", percent(similarity));
    }

    private static double num(String s, double def) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException | NullPointerException e) {
            return def;
        }
    }

    private static String decode(String s) {
        try {
            return s == null ? "" : URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private String keep(byte[] bytes, String kind) {
        String url = "/FACSServer/upload/" + kind + "/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
        uploads.put(url, bytes);
        return url;
    }

    /** The bytes of a picture by its URL path: an upload, or the photo of a face, capture or face alarm; else null */
    public synchronized byte[] picture(String path) {
        if (path == null || uploads.containsKey(path)) {
            return path == null ? null : uploads.get(path);
        }
        if (!path.startsWith(PICTURES) || !path.endsWith(".jpg")) {
            return null;
        }
        // PICTURES + id + ".jpg", or id + "_big.jpg" for the large one
        String id = path.substring(PICTURES.length(), path.length() - ".jpg".length()).replaceFirst("_big$", "");
        for (String list : new String[]{"faces", "captures", "faceAlarms"}) {
            JsonObject o = find(list, id);
            if (o != null) {
                byte[] photo = photo(o);
                return photo.length == 0 ? null : photo;
            }
        }
        return null;
    }

    /** The bytes of an uploaded picture from its URL (with or without http://host:port) */
    private byte[] uploaded(String url) {
        int i = url.indexOf("/FACSServer/");
        return i < 0 ? null : uploads.get(url.substring(i));
    }

    // ------------------------------------------------------------------ HTTP

    /** Answer of a face or crossing path, or null when the path is not one of them */
    public synchronized String httpCall(String path, Map<String, String> p) {
        if (path.endsWith("/FACSServer/rest/faceControl/queryAllCompareLibrary")) {
            return p.containsKey("currentUserId") ? answer(arr("libraries")) : answer(-1);
        }
        if (path.endsWith("/FACSServer/rest/technicalFaces/queryPicForAPP")) {
            return p.containsKey("imaget" + FILE) ? track(p) : recognize(p);
        }
        if (path.endsWith("/FACSServer/rest/file/uploadsMultiFile")) {
            JsonArray content = new JsonArray();
            for (String name : Arrays.asList("oneToOnePicture_0", "oneToOnePicture_1")) {
                List<byte[]> f = files(p, name);
                if (f.isEmpty()) {
                    return answer(-1);
                }
                JsonObject o = new JsonObject();
                o.addProperty("picUrl", keep(f.get(0), "compare"));
                content.add(o);
            }
            return answer(content);
        }
        if (path.endsWith("/FACSServer/rest/technicalFaces/queryPicAttrInfo")) {
            return picAttrInfo(p.get("picPath"));
        }
        if (path.endsWith("/Easy7/rest/workbook/queryDataByTypeEx")) {
            return "TAB_FACE_CONTROL_TARGET_TYPE".equals(p.get("tabname")) ? answer(arr("targetTypes")) : answer(-1);
        }
        if (path.endsWith("/FACSServer/rest/faceControl/addDraft")) {
            if (p.get("currentUserId") == null || p.get("currentUserId").isEmpty()) {
                return answer(-1);
            }
            String id = "apply-" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            JsonObject draft = new JsonObject();
            draft.addProperty("id", id);
            draft.addProperty("userId", p.get("currentUserId"));
            draft.addProperty("status", 0);
            drafts.put(id, draft);
            return answer(new com.google.gson.JsonPrimitive(id));
        }
        if (path.endsWith("/FACSServer/rest/file/uploadFile")) {
            JsonObject draft = drafts.get(p.get("libraryId"));
            List<byte[]> f = files(p, "file");
            if (draft == null || f.isEmpty()) {
                return answer(-1);
            }
            if (thumb(f.get(0)) == null) {
                return answer(RET_NO_FACE);
            }
            JsonObject pic = new JsonObject();
            pic.addProperty("picUrl", keep(f.get(0), "control"));
            pic.addProperty("size", f.get(0).length);
            pic.addProperty("libraryId", p.get("libraryId"));
            draft.add("photo", pic);
            return answer(pic);
        }
        if (path.endsWith("/FACSServer/rest/faceControl/uploadFile")) {
            List<byte[]> f = files(p, "file");
            if (f.isEmpty()) {
                return answer(-1);
            }
            JsonObject content = new JsonObject();
            JsonArray urls = new JsonArray(), compressed = new JsonArray();
            for (byte[] b : f) {
                String url = keep(b, "attachment");
                urls.add(url);
                compressed.add("true".equals(p.get("isCompress")) ? url.replace(".jpg", "_small.jpg") : url);
            }
            content.add("picUrlList", urls);
            content.add("picCompressUrlList", compressed);
            return answer(content);
        }
        if (path.endsWith("/FACSServer/rest/faceControl/addControlTarget")) {
            JsonObject draft = drafts.get(p.get("controlId"));
            if (draft == null || p.get("caption") == null || p.get("caption").isEmpty()
                    || p.get("picInfo") == null || !draft.has("photo")) {
                return answer(-1);
            }
            JsonObject target = new JsonObject();
            for (Map.Entry<String, String> e : p.entrySet()) {
                target.addProperty(e.getKey(), e.getValue());
            }
            draft.add("target", target);
            // a target with a time range waits for its start, else it is up for approval at once
            draft.addProperty("status", "1".equals(p.get("timeType")) ? 2 : 1);
            JsonObject content = new JsonObject();
            content.addProperty("status", draft.get("status").getAsInt());
            return answer(content);
        }
        if (path.endsWith("/FACSServer/rest/faceControl/submitControl")) {
            JsonObject draft = drafts.get(p.get("applyId"));
            if (draft == null || !draft.has("target")) {
                return answer(-1);
            }
            JsonObject submitted = toJson(p);
            draft.addProperty("submitted", true);
            draft.addProperty("applicant", str(submitted, "applicant", ""));
            draft.addProperty("targetType", str(submitted, "targetType", ""));
            draft.addProperty("description", str(submitted, "description", "[]"));
            return answer(0);
        }
        if (path.endsWith("/FACSServer/rest/faceControl/deleteControl")) {
            return drafts.remove(p.get("applicationId")) != null ? answer(0) : answer(-1);
        }
        if (path.endsWith("/Easy7/rest/log/queryLogById")) {
            JsonObject alarm = find("faceAlarms", p.get("id"));
            JsonArray content = new JsonArray();
            if (alarm != null) {
                content.add(alarmDetail(alarm));
            }
            return answer(content);
        }
        if (path.endsWith("/Easy7/rest/log/queryInfoByparam")) {
            JsonArray content = new JsonArray();
            for (JsonElement e : arr("faceAlarms")) {
                JsonObject a = e.getAsJsonObject();
                if (str(a, "channelId", "").equals(p.get("devId")) && str(a, "date", "").equals(p.get("time"))) {
                    content.add(alarmDetail(a));
                }
            }
            return answer(content);
        }
        if (path.endsWith("/Easy7/rest/videoHostItsHost/queryOnlineHostByUserId")) {
            if (!"6".equals(p.get("typeId")) || p.get("currentUserId") == null) {
                return answer(-1);
            }
            JsonArray content = new JsonArray();
            for (JsonElement e : arr("police")) {
                if ("1".equals(str(e.getAsJsonObject(), "online", "0"))) {
                    content.add(e);
                }
            }
            return answer(content);
        }
        if (path.endsWith("/Easy7/rest/app/disposedAlarm")) {
            String ids = p.get("productIds");
            if (ids == null || ids.isEmpty() || find("faceAlarms", p.get("alarmId")) == null) {
                return answer(-1);
            }
            for (String id : ids.split(",")) {
                boolean known = false;
                for (JsonElement e : arr("police")) {
                    known |= id.equals(str(e.getAsJsonObject(), "productId", null));
                }
                if (!known) {
                    return answer(-1);
                }
            }
            dispatches.add(toJson(p));
            return answer(0);
        }
        if (path.endsWith("/Easy7/rest/app/updateIntelligentAlarmStatus")) {
            JsonObject alarm = find("faceAlarms", p.get("alarmId"));
            if (alarm == null) {
                return answer(-1);
            }
            alarm.addProperty("status", (int) num(p.get("status"), 1));
            return answer(0);
        }
        if (path.endsWith("/FACSServer/rest/file/uploadCapturePic")) {
            List<byte[]> f = files(p, "uploadPic");
            if (f.isEmpty() || thumb(f.get(0)) == null) {
                return answer(-1);
            }
            JsonObject content = new JsonObject();
            content.addProperty("picUrl", keep(f.get(0), "capture"));
            return answer(content);
        }
        if (path.endsWith("/FACSServer/rest/capture/addCaptureInfo")) {
            if (find("faceAlarms", p.get("alarmId")) == null || p.get("capturePolise") == null
                    || p.get("capturePolise").isEmpty()) {
                return answer(-1);
            }
            String pic = p.get("capturePicPath");
            if (pic != null && !pic.isEmpty() && uploaded(pic) == null) {
                return answer(-1);
            }
            captureInfos.add(toJson(p));
            return answer(0);
        }
        if (path.endsWith("/Easy7/rest/faceCross/getFaceRoadInfoByUserId")) {
            JsonArray content = new JsonArray();
            JsonArray held = crossingsOf(p.get("userId"));
            if (held == null) {
                return answer(-1);
            }
            for (JsonElement id : held) {
                JsonObject c = find("crossTree", id.getAsString());
                if (c != null) {
                    content.add(c);
                }
            }
            return answer(content);
        }
        if (path.endsWith("/Easy7/rest/obj/getAreaObj")) {
            return areaObj(p.get("parentId"), p.get("currentUserId"));
        }
        if (path.endsWith("/Easy7/rest/obj/querySearchCMSAreaTree")) {
            String key = decode(p.get("caption")).toLowerCase(Locale.ROOT);
            String type = p.get("type");
            JsonArray out = new JsonArray();
            for (JsonElement e : arr("crossTree")) {
                JsonObject c = e.getAsJsonObject();
                if ((type == null || type.equals(str(c, "typeId", ""))) && !key.isEmpty()
                        && str(c, "caption", "").toLowerCase(Locale.ROOT).contains(key) && holds(p.get("currentUserId"), c)) {
                    out.add(c);
                }
            }
            return out.toString();
        }
        return null;
    }

    private static JsonObject toJson(Map<String, String> p) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : p.entrySet()) {
            if (!e.getKey().contains(FILE)) {
                o.addProperty(e.getKey(), e.getValue());
            }
        }
        return o;
    }

    /** Faces of the chosen libraries at least as similar as asked, the most similar first */
    private String recognize(Map<String, String> p) {
        List<byte[]> f = files(p, "file");
        String libs = p.get("libraryId");
        if (f.isEmpty() || libs == null || libs.isEmpty()) {
            return answer(-1);
        }
        int[] probe = thumb(f.get(0));
        if (probe == null) {
            return answer(RET_NO_FACE);
        }
        double min = num(p.get("similar"), 0.5);
        List<String> chosen = Arrays.asList(libs.split(","));
        List<JsonObject> hits = new ArrayList<JsonObject>();
        for (JsonElement e : arr("faces")) {
            JsonObject face = e.getAsJsonObject();
            if (!chosen.contains(str(face, "libId", ""))) {
                continue;
            }
            double score = similarity(probe, thumb(photo(face)));
            if (score >= min) {
                JsonObject o = face.deepCopy();
                o.remove("photo");
                o.addProperty("path", PICTURES + str(face, "id", "") + ".jpg");
                o.addProperty("score", percentText(score));
                o.addProperty("age", String.valueOf(age(str(face, "birthday", ""))));
                JsonObject lib = find("libraries", str(face, "libId", ""));
                o.addProperty("libCaption", str(lib, "caption", ""));
                hits.add(o);
            }
        }
        hits.sort((a, b) -> Double.compare(num(str(b, "score", "0"), 0), num(str(a, "score", "0"), 0)));
        JsonArray content = new JsonArray();
        for (JsonObject o : hits) {
            content.add(o);
        }
        return answer(content);
    }

    /** whole years from a "yyyy-MM-dd" birthday to today */
    private static int age(String birthday) {
        String[] ymd = birthday.split("-");
        if (ymd.length < 3) {
            return 0;
        }
        java.util.Calendar now = java.util.Calendar.getInstance();
        int years = now.get(java.util.Calendar.YEAR) - Integer.parseInt(ymd[0]);
        int month = now.get(java.util.Calendar.MONTH) + 1;
        int birthMonth = Integer.parseInt(ymd[1]);
        boolean beforeBirthday = month < birthMonth
                || month == birthMonth && now.get(java.util.Calendar.DAY_OF_MONTH) < Integer.parseInt(ymd[2]);
        return beforeBirthday ? years - 1 : years;
    }

    /** [similarity, attributes of the first, attributes of the second] of two uploaded pictures */
    private String picAttrInfo(String picPath) {
        String paths = decode(picPath);
        if (paths.contains("%")) {
            paths = decode(paths);
        }
        String[] urls = paths.split(",");
        if (urls.length != 2 || uploaded(urls[0]) == null || uploaded(urls[1]) == null) {
            return answer(-1);
        }
        int[] a = thumb(uploaded(urls[0])), b = thumb(uploaded(urls[1]));
        if (a == null || b == null) {
            return answer(RET_NO_FACE);
        }
        JsonArray content = new JsonArray();
        content.add(similarity(a, b));
        content.add(attributes(a));
        content.add(attributes(b));
        return answer(content);
    }

    /**
     * Face attributes read from the thumbnail's face cells (cheeks, eyes, the bridge between them, mouth and chin, on
     * the thumbnail's 16x12 grid); gender and age are those of the library face the picture shows, if it shows one
     */
    private JsonObject attributes(int[] t) {
        int skin = 0;
        for (int x = 5; x < 11; x++) {
            skin += t[6 * THUMB_W + x];
        }
        skin /= 6;
        JsonObject known = null;
        double best = SAME_FACE;
        for (JsonElement e : arr("faces")) {
            double score = similarity(t, thumb(photo(e.getAsJsonObject())));
            if (score >= best) {
                best = score;
                known = e.getAsJsonObject();
            }
        }
        int n = THUMB_W * THUMB_H;
        long centre = 0, top = 0;
        for (int x = 4; x < 12; x++) {
            centre += t[6 * THUMB_W + x];
            top += t[THUMB_W + x];
        }
        JsonObject o = new JsonObject();
        o.addProperty("gender", known != null ? (int) num(str(known, "gender", "0"), 0) : t[n] > t[n + 2] + 20 ? 1 : 0);
        o.addProperty("age", known != null ? age(str(known, "birthday", "")) : 18 + (centre / 8) % 50 + ((top / 8) % 10) / 10.0);
        o.addProperty("race", skin > 215 ? 1 : skin > 150 ? 0 : 2);
        o.addProperty("beard", t[9 * THUMB_W + 8] < 90 ? 1 : 0);
        o.addProperty("mouthOpen", skin - (t[7 * THUMB_W + 7] + t[7 * THUMB_W + 8]) / 2 > 100 ? 1 : 0);
        o.addProperty("eyeOpen", skin - Math.min(t[5 * THUMB_W + 6], t[5 * THUMB_W + 9]) > 25 ? 1 : 0);
        o.addProperty("eyeglass", skin - (t[5 * THUMB_W + 7] + t[5 * THUMB_W + 8]) / 2 > 40 ? 1 : 0);
        o.addProperty("mask", Math.abs((t[8 * THUMB_W + 7] + t[8 * THUMB_W + 8]) / 2 - skin) > 40 ? 1 : 0);
        return o;
    }

    /** The alarm log entry of a face alarm, with the matched face of its library */
    private JsonObject alarmDetail(JsonObject alarm) {
        JsonObject face = find("faces", str(alarm, "faceId", ""));
        JsonObject cross = find("crossTree", str(alarm, "crossId", ""));
        JsonObject o = new JsonObject();
        o.addProperty("id", str(alarm, "id", ""));
        o.addProperty("path", PICTURES + str(alarm, "id", "") + ".jpg");
        o.addProperty("bigpath", PICTURES + str(alarm, "id", "") + "_big.jpg");
        o.addProperty("faceroadcaption", str(cross, "caption", ""));
        o.addProperty("constructiondate", str(alarm, "date", "") + ".0");
        o.addProperty("strDescription", str(alarm, "description", ""));
        o.addProperty("datatype", "1");
        o.addProperty("status", str(alarm, "status", "1"));
        if (face != null) {
            JsonObject t = new JsonObject();
            t.addProperty("targetId", str(face, "id", ""));
            t.addProperty("targetcaption", str(face, "sCaption", ""));
            t.addProperty("similar", percentText(similarity(thumb(photo(alarm)), thumb(photo(face)))));
            t.addProperty("registbelongarea", str(face, "belongArea", ""));
            t.addProperty("registpath", PICTURES + str(face, "id", "") + ".jpg");
            t.addProperty("registbirthday", str(face, "birthday", ""));
            t.addProperty("registsex", "1".equals(str(face, "gender", "0")) ? "1" : "0");
            t.addProperty("registage", String.valueOf(age(str(face, "birthday", ""))));
            t.addProperty("registcardid", str(face, "sCardId", ""));
            t.addProperty("registnation", str(face, "nativePlace", ""));
            t.addProperty("librarycaption", str(find("libraries", str(face, "libId", "")), "caption", ""));
            t.addProperty("captureType", caught(str(alarm, "id", "")) ? 1 : 0);
            JsonArray targets = new JsonArray();
            targets.add(t);
            o.add("targetData", targets);
        }
        return o;
    }

    /** The ids of the crossings that userCrossings gives the user; null for a user it gives none */
    private JsonArray crossingsOf(String userId) {
        JsonObject users = root.has("userCrossings") ? root.getAsJsonObject("userCrossings") : new JsonObject();
        return users.has(String.valueOf(userId)) ? users.getAsJsonArray(userId) : null;
    }

    /** Whether the user holds the node: a crossing when userCrossings gives it to the user, any other node always */
    private boolean holds(String userId, JsonObject node) {
        if (!"20015".equals(str(node, "typeId", ""))) {
            return true;
        }
        JsonArray held = crossingsOf(userId);
        return held != null && held.contains(new com.google.gson.JsonPrimitive(str(node, "id", "")));
    }

    /** parentId empty: the root nodes; else the node with its children (the crossings the user holds) as "items" */
    private String areaObj(String parentId, String userId) {
        if (parentId == null || parentId.isEmpty()) {
            JsonArray roots = new JsonArray();
            for (JsonElement e : arr("crossTree")) {
                if (str(e.getAsJsonObject(), "parentId", "").isEmpty()) {
                    roots.add(e);
                }
            }
            return roots.toString();
        }
        JsonObject node = find("crossTree", parentId);
        if (node == null) {
            return "{}";
        }
        JsonObject o = node.deepCopy();
        JsonArray items = new JsonArray();
        for (JsonElement e : arr("crossTree")) {
            if (parentId.equals(str(e.getAsJsonObject(), "parentId", "")) && holds(userId, e.getAsJsonObject())) {
                items.add(e);
            }
        }
        o.add("items", items);
        return o.toString();
    }

    /** Captures of the given crossings in the time range like the photo, in time order, grouped by crossing */
    private String track(Map<String, String> p) {
        String begin = p.get("beginTime"), end = p.get("endTime");
        String ids = p.get("crossIdList");
        if (begin == null || end == null || begin.compareTo(end) > 0 || ids == null || ids.isEmpty()) {
            return answer(-601);
        }
        int[] probe = thumb(files(p, "imaget").get(0));
        if (probe == null) {
            return answer(RET_NO_FACE);
        }
        double min = num(p.get("similar"), 0.5);
        List<String> crossings = Arrays.asList(ids.split(","));
        List<JsonObject> hits = new ArrayList<JsonObject>();
        for (JsonElement e : arr("captures")) {
            JsonObject c = e.getAsJsonObject();
            String time = str(c, "captime", "");
            if (!crossings.contains(str(c, "crossId", "")) || time.compareTo(begin) < 0 || time.compareTo(end) > 0) {
                continue;
            }
            double score = similarity(probe, thumb(photo(c)));
            if (score < min) {
                continue;
            }
            JsonObject cross = find("crossTree", str(c, "crossId", ""));
            JsonObject o = new JsonObject();
            o.addProperty("id", str(c, "id", ""));
            o.addProperty("roadCaption", str(cross, "caption", ""));
            o.addProperty("crossCode", str(cross, "id", ""));
            o.addProperty("score", percent(score));
            o.addProperty("captime", time);
            // full URLs: the person track loads them as they come
            o.addProperty("path", PlatformServer.url(PICTURES + str(c, "id", "") + ".jpg"));
            o.addProperty("bigPic", PlatformServer.url(PICTURES + str(c, "id", "") + "_big.jpg"));
            o.add("flatitude", cross.get("latitude"));
            o.add("flongitude", cross.get("longitude"));
            hits.add(o);
        }
        hits.sort((a, b) -> str(a, "captime", "").compareTo(str(b, "captime", "")));
        JsonArray list = new JsonArray();
        JsonObject groups = new JsonObject();
        for (int i = 0; i < hits.size(); i++) {
            JsonObject o = hits.get(i);
            list.add(o);
            String key = str(o, "crossCode", "");
            if (!groups.has(key)) {
                groups.add(key, new JsonArray());
            }
            groups.getAsJsonArray(key).add(i);
        }
        JsonObject content = new JsonObject();
        content.addProperty("ret", 0);
        content.add("list", list);
        content.add("groups", groups);
        return answer(content);
    }

    // ------------------------------------------------------------------ for the tests

    public synchronized JsonObject draft(String id) {
        return drafts.get(id);
    }

    public synchronized List<JsonObject> drafts() {
        return new ArrayList<JsonObject>(drafts.values());
    }

    /** Whether a catch was added to the face alarm */
    public synchronized boolean caught(String alarmId) {
        for (JsonObject c : captureInfos) {
            if (alarmId.equals(str(c, "alarmId", ""))) {
                return true;
            }
        }
        return false;
    }

    public synchronized List<JsonObject> captureInfos() {
        return new ArrayList<JsonObject>(captureInfos);
    }

    /** Whether the product id is that of a police unit online */
    public synchronized boolean onlinePolice(String productId) {
        for (JsonElement e : arr("police")) {
            if (productId.equals(str(e.getAsJsonObject(), "productId", null)) && "1".equals(str(e.getAsJsonObject(), "online", "0"))) {
                return true;
            }
        }
        return false;
    }

    public synchronized List<JsonObject> dispatches() {
        return new ArrayList<JsonObject>(dispatches);
    }
}
