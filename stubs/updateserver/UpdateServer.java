package updateserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.sigpipe.jbsdiff.Diff;

/**
 * Stand-in for the update service, which can't be had: a small HTTP server on 127.0.0.1 that answers
 * update checks from a folder of packages named {@code <versionCode>.apk} or
 * {@code <versionCode>_<versionName>.apk}, with an optional update log in {@code <versionCode>.txt} and
 * optional answer fields (notice_type, notice_num, can_ignore, update_level, ...) in {@code <versionCode>.json},
 * merged over that version's answer.
 * <ul>
 * <li>GET /update/check?appkey=&channel=&packname=&version_code= answers {"code":200,"msg":"ok","data":{...}}
 * with the fields of UnityUpdateResponse: when the newest package's code is above version_code, updatetype
 * "update", update_level 1, version, user_version, need_update, updatelog, downurl, filesize, md5
 * (lowercase hex), packname and new_channel (echoing the request), plus diff_downurl, diff_filesize,
 * diff_file_md5 (of the patch) and diff_check_merge_md5 (of the patched result) when the folder holds
 * version_code too; else updatetype "none", update_level 0.</li>
 * <li>GET /apk/NAME : a package; GET /patch/OLD-NEW.patch : the bsdiff patch from one code to another.</li>
 * </ul>
 * Start: {@code main(folder [port])} (port 18765 by default, the app's UpdateRequest address), or
 * start(port)/stop() from a test.
 */
public class UpdateServer {
    private static final Pattern APK = Pattern.compile("(\\d+)(?:_(.+))?\\.apk");
    private static final Pattern PATCH = Pattern.compile("/patch/(\\d+)-(\\d+)\\.patch");
    private final File dir;
    private final Map<String, byte[]> patches = new ConcurrentHashMap<>();
    private HttpServer server;

    public UpdateServer(File dir) {
        this.dir = dir;
    }

    public static void main(String[] args) throws IOException {
        UpdateServer server = new UpdateServer(new File(args.length > 0 ? args[0] : "."));
        int port = server.start(args.length > 1 ? Integer.parseInt(args[1]) : 18765);
        System.out.println("update service at http://127.0.0.1:" + port);
    }

    /** Binds 127.0.0.1:port (0 picks a free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/update/check", this::check);
        server.createContext("/apk/", ex -> {
            File file = new File(dir, new File(ex.getRequestURI().getPath()).getName());
            send(ex, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0], "application/vnd.android.package-archive");
        });
        server.createContext("/patch/", ex -> {
            Matcher m = PATCH.matcher(ex.getRequestURI().getPath());
            byte[] patch = m.matches() ? patch(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))) : null;
            send(ex, patch != null ? 200 : 404, patch != null ? patch : new byte[0], "application/octet-stream");
        });
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    private void check(HttpExchange ex) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        int client;
        try {
            client = Integer.parseInt(query.getOrDefault("version_code", "0"));
        } catch (NumberFormatException e) {
            client = 0;
        }
        File newest = find(-1);
        JSONObject data = new JSONObject();
        int code = newest == null ? -1 : code(newest);
        if (code <= client) {
            data.put("updatetype", "none");
            data.put("update_level", 0);
        } else {
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            Matcher m = APK.matcher(newest.getName());
            m.matches();
            File log = new File(dir, code + ".txt");
            data.put("updatetype", "update");
            data.put("version", String.valueOf(code));
            data.put("user_version", m.group(2) != null ? m.group(2) : String.valueOf(code));
            data.put("need_update", "");
            data.put("update_level", 1);
            data.put("updatelog", log.isFile() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "");
            data.put("downurl", base + "/apk/" + newest.getName());
            data.put("filesize", String.valueOf(newest.length()));
            String md5 = md5(Files.readAllBytes(newest.toPath()));
            data.put("md5", md5);
            data.put("packname", query.get("packname"));
            data.put("new_channel", query.get("channel"));
            byte[] patch = patch(client, code);
            if (patch != null) {
                data.put("diff_downurl", base + "/patch/" + client + "-" + code + ".patch");
                data.put("diff_filesize", patch.length);
                data.put("diff_file_md5", md5(patch));
                data.put("diff_check_merge_md5", md5);
            }
            File fields = new File(dir, code + ".json");
            if (fields.isFile()) {
                data.putAll(JSON.parseObject(new String(Files.readAllBytes(fields.toPath()), StandardCharsets.UTF_8)));
            }
        }
        JSONObject answer = new JSONObject();
        answer.put("code", 200);
        answer.put("msg", "ok");
        answer.put("data", data);
        send(ex, 200, answer.toJSONString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    /** The package with that code, or the newest one when code is -1. */
    private File find(int code) {
        File found = null;
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            if (APK.matcher(f.getName()).matches() && (code == -1 ? found == null || code(f) > code(found) : code(f) == code)) {
                found = f;
            }
        }
        return found;
    }

    private static int code(File apk) {
        Matcher m = APK.matcher(apk.getName());
        m.matches();
        return Integer.parseInt(m.group(1));
    }

    private byte[] patch(int from, int to) throws IOException {
        File old = find(from);
        File target = find(to);
        if (old == null || target == null || from == to) {
            return null;
        }
        String key = from + "-" + to;
        byte[] patch = patches.get(key);
        if (patch == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                Diff.diff(Files.readAllBytes(old.toPath()), Files.readAllBytes(target.toPath()), out);
            } catch (Exception e) {
                throw new IOException(e);
            }
            patch = out.toByteArray();
            patches.put(key, patch);
        }
        return patch;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
