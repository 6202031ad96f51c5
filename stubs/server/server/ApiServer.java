package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stands in for the app's API server: the same calls, answered from an in-memory store;
 * uploaded files are kept in a temp folder.
 */
public class ApiServer {

    public static class User { public int id; public String key, name, requestId; }
    public static class Video {
        public int id, userId;
        public String title, description, language, category, displayType;
        public File file, thumb;
    }
    public static class Report { public String email, name, message; }

    public final List<User> users = new CopyOnWriteArrayList<>();
    public final List<Video> videos = new CopyOnWriteArrayList<>();
    public final List<Report> reports = new CopyOnWriteArrayList<>();
    public final Set<String> follows = Collections.synchronizedSet(new java.util.HashSet<>());
    private final HttpServer http;
    private final File dir;

    public ApiServer(int port) {
        try {
            dir = Files.createTempDirectory("apiserver").toFile();
            http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        http.createContext("/", this::handle);
        http.start();
    }

    public String url() {
        return "http://localhost:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        for (File f : dir.listFiles())
            f.delete();
        dir.delete();
    }

    public synchronized User addUser(String name) {
        User u = new User();
        u.id = users.size() + 1;
        u.name = name;
        u.key = UUID.randomUUID().toString();
        u.requestId = UUID.randomUUID().toString().substring(0, 8);
        users.add(u);
        return u;
    }

    /** Seeds a video of userId with a small made file and thumbnail. */
    public Video addVideo(int userId, String title) {
        try {
            File f = new File(dir, "seed" + videos.size() + ".mp4"), t = new File(dir, "seed" + videos.size() + ".jpg");
            Files.write(f.toPath(), ("video " + title).getBytes());
            Files.write(t.toPath(), ("thumb " + title).getBytes());
            return add(userId, title, title, "_0", "_1", "portrait", f, t);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private synchronized Video add(int userId, String title, String desc, String lang, String cat, String display, File f, File t) {
        Video v = new Video();
        v.id = videos.size() + 1;
        v.userId = userId;
        v.title = title;
        v.description = desc;
        v.language = lang;
        v.category = cat;
        v.displayType = display;
        v.file = f;
        v.thumb = t;
        videos.add(v);
        return v;
    }

    private User user(String id) {
        for (User u : users)
            if (String.valueOf(u.id).equals(id))
                return u;
        return null;
    }

    private long followers(int id) {
        return follows.stream().filter(f -> f.endsWith(">" + id)).count();
    }

    private long followings(int id) {
        return follows.stream().filter(f -> f.startsWith(id + ">")).count();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        Map<String, File> files = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/"))
            multipart(body, type.substring(type.indexOf("boundary=") + 9), p, files);
        else
            parse(new String(body, StandardCharsets.UTF_8), p);
        String path = ex.getRequestURI().getPath().substring(1);
        if (path.startsWith("files/")) {
            File f = new File(dir, path.substring(6));
            if (!f.getParentFile().equals(dir) || !f.isFile()) {
                reply(ex, 404, "not found".getBytes());
            } else {
                ex.getResponseHeaders().set("Content-Type", f.getName().endsWith(".mp4") ? "video/mp4" : "image/jpeg");
                reply(ex, 200, Files.readAllBytes(f.toPath()));
            }
            return;
        }
        String out;
        try {
            out = answer(path, p, files);
        } catch (RuntimeException e) {
            reply(ex, 500, String.valueOf(e).getBytes());
            return;
        }
        if (out == null) {
            reply(ex, 404, "not found".getBytes());
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/json");
        reply(ex, 200, out.getBytes(StandardCharsets.UTF_8));
    }

    private String answer(String path, Map<String, String> p, Map<String, File> files) throws IOException {
        User u = user(p.get("user"));
        switch (path) {
            case "config":
                try (InputStream in = ApiServer.class.getResourceAsStream("config.json")) {
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            case "videos":
                return videos(Integer.parseInt(p.getOrDefault("type", "9")), Integer.parseInt(p.getOrDefault("page", "0")), u);
            case "upload": {
                User owner = user(p.get("id"));
                File f = files.get("uploaded_file"), t = files.get("uploaded_file_thum");
                if (owner == null || !owner.key.equals(p.get("key")) || f == null || t == null)
                    return "{\"code\":400}";
                add(owner.id, p.get("title"), p.get("description"), p.get("language"), p.get("categories"), p.get("displayType"), f, t);
                return "{\"code\":200}";
            }
            case "user_status":
                if (u == null)
                    return "{\"code\":400}";
                return "{\"values\":[{\"name\":\"follow\",\"value\":" + follows.contains(p.get("viewer") + ">" + u.id)
                        + "},{\"name\":\"followers\",\"value\":" + followers(u.id) + "},{\"name\":\"followings\",\"value\":"
                        + followings(u.id) + "},{\"name\":\"status\",\"value\":" + videos.stream().filter(v -> v.userId == u.id).count() + "}]}";
            case "follow": {
                User f = user(p.get("follower"));
                if (u == null || f == null || !f.requestId.equals(p.get("request_id")))
                    return "{\"code\":400}";
                String k = f.id + ">" + u.id;
                boolean on = !follows.remove(k);
                if (on)
                    follows.add(k);
                return "{\"code\":200,\"follow\":" + on + "}";
            }
            case "followers":
            case "following":
                if (u == null)
                    return "[]";
                boolean ers = path.equals("followers");
                return users.stream().filter(x -> follows.contains(ers ? x.id + ">" + u.id : u.id + ">" + x.id))
                        .map(x -> "{\"id\":" + x.id + ",\"name\":" + q(x.name) + "}").collect(Collectors.joining(",", "[", "]"));
            case "report": {
                Report r = new Report();
                r.email = p.get("email");
                r.name = p.get("name");
                r.message = p.get("message");
                reports.add(r);
                return "{\"code\":\"200\"}";
            }
            case "login": {
                String name = p.getOrDefault("name", "").trim();
                if (name.isEmpty())
                    return "{\"code\":400}";
                for (User x : users)
                    if (x.name.equals(name))
                        return userJson(x);
                return userJson(addUser(name));
            }
            case "update_user": {
                User x = user(p.get("id"));
                String name = p.getOrDefault("name", "").trim();
                if (x == null || !x.key.equals(p.get("key")) || name.isEmpty())
                    return "{\"code\":400}";
                x.name = name;
                return userJson(x);
            }
        }
        return null;
    }

    private String videos(int type, int page, User u) {
        Stream<Video> s = videos.stream().sorted(Comparator.comparingInt((Video v) -> v.id).reversed());
        if (type == 1)
            s = s.sorted(Comparator.comparingLong((Video v) -> followers(v.userId)).reversed());
        else if (type == 2)
            s = s.filter(v -> u != null && follows.contains(u.id + ">" + v.userId));
        else if (type == 3 || type == 4)
            s = s.filter(v -> u != null && v.userId == u.id);
        else if (type != 9)
            s = Stream.empty();
        return s.skip(page * 9L).limit(9).map(this::videoJson).collect(Collectors.joining(",", "[", "]"));
    }

    private String videoJson(Video v) {
        User o = user(String.valueOf(v.userId));
        return "{\"id\":" + v.id + ",\"title\":" + q(v.title) + ",\"description\":" + q(v.description)
                + ",\"video\":" + q(url() + "files/" + v.file.getName()) + ",\"thumb\":" + q(url() + "files/" + v.thumb.getName())
                + ",\"user_id\":" + v.userId + ",\"user_name\":" + q(o == null ? "" : o.name) + ",\"display_type\":" + q(v.displayType) + "}";
    }

    private static String userJson(User u) {
        return "{\"id\":" + u.id + ",\"name\":" + q(u.name) + ",\"key\":" + q(u.key) + ",\"request_id\":" + q(u.requestId) + "}";
    }

    private static String q(String s) {
        if (s == null)
            return "null";
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray())
            b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        return b.append('"').toString();
    }

    private static void parse(String query, Map<String, String> p) {
        if (query == null || query.isEmpty())
            return;
        for (String kv : query.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0)
                p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** Fields go to p, file parts to files (kept in the temp folder). */
    private void multipart(byte[] body, String boundary, Map<String, String> p, Map<String, File> files) throws IOException {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String sep = "--" + boundary.replace("\"", "");
        for (String part : text.split(java.util.regex.Pattern.quote(sep))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0)
                continue;
            String head = part.substring(0, h);
            String data = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = attr(head, "name");
            if (name == null)
                continue;
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            String fileName = attr(head, "filename");
            if (fileName == null) {
                p.put(name, new String(bytes, StandardCharsets.UTF_8));
            } else {
                String ext = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : "";
                File f = File.createTempFile("upload", ext, dir);
                Files.write(f.toPath(), bytes);
                files.put(name, f);
            }
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0)
            i = head.indexOf(";" + key + "=\"");
        if (i < 0)
            return null;
        int s = i + key.length() + 3;
        return head.substring(s, head.indexOf('"', s));
    }

    private static void reply(HttpExchange ex, int code, byte[] out) throws IOException {
        ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    public static void main(String[] args) {
        System.out.println("API server at " + new ApiServer(Integer.parseInt(args[0])).url());
    }
}
