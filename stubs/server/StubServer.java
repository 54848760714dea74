// Stand-in for the app's backend server (the maker's HTTP API behind ApiConstant's api, services
// and supplies-background bases), which can't be had. A small working replacement on the JDK alone.
// Start: java stubs/server/StubServer.java <port> <dataDir>   (binds 127.0.0.1; port 0 picks one)
// Options: -Dstub.tokenSeconds=N (access token life, default 7200), -Dstub.refreshSeconds=N.
//
// Data folder: seed JSON (categories.json, stencil.json, stickers.json, border.json, font.json,
// motherboard.json, motherboard-skeleton.json, operation.json, firmware.json, hot_words.json,
// roles.json), seed files in files/, background images in supplies_bg/. Seed records name their
// files by file name (cover_image_id, resources_id, file_ids, image, file); sticker packs list
// "images" that are zipped into the pack. What the app sends is kept in state/state.json and
// uploads in state/files/.
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StubServer {
    static final Charset UTF8 = StandardCharsets.UTF_8;
    static final String[] KINDS = {"stencil", "stickers", "border", "font", "motherboard", "motherboard-skeleton"};
    static final String[] SEARCH_KINDS = {"stencil", "border", "font", "stickers"};
    static final long TOKEN_SECONDS = Long.getLong("stub.tokenSeconds", 7200);
    static final long REFRESH_SECONDS = Long.getLong("stub.refreshSeconds", 30L * 86400);
    static final SecureRandom RND = new SecureRandom();
    static final Object LOCK = new Object();
    static final List<Route> ROUTES = new ArrayList<>();
    static final Map<String, Object[]> CODES = new HashMap<>(); // "purpose:phone" -> {code, expiry}
    static final Map<String, List<Map<String, Object>>> LIB = new HashMap<>();
    static Path data, stateDir;
    static Map<String, Object> st, cats, operation, roles;
    static List<Object> firmware, hotWords;
    static KeyPair rsa;

    interface H { Object run(Req r) throws Exception; }

    record Route(String method, String[] segs, boolean auth, H h) {}

    record Raw(String type, byte[] bytes) {}

    /** A refusal: answered with HTTP 200 and a non-zero code in the envelope. */
    static class Refusal extends RuntimeException {
        final int code;
        Refusal(int code, String msg) { super(msg); this.code = code; }
    }

    static class Unauthorized extends RuntimeException {}

    static class Missing extends RuntimeException {}

    static class Req {
        String method;
        String[] segs;
        Headers h;
        byte[] body;
        String base;
        Map<String, Object> user, json;
        final Map<String, String> p = new HashMap<>(), q = new HashMap<>();

        Map<String, Object> body() {
            if (json == null) {
                String s = new String(body, UTF8).trim();
                Object o;
                try {
                    o = s.startsWith("{") ? Json.parse(s) : null;
                } catch (RuntimeException e) {
                    throw new Refusal(100, "请求体不是有效的 JSON");
                }
                json = o instanceof Map ? cast(o) : new LinkedHashMap<>();
            }
            return json;
        }

        String bearer() {
            String a = h.getFirst("Authorization");
            return a != null && a.startsWith("Bearer ") ? a.substring(7).trim() : null;
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 2) {
            System.out.println("usage: java StubServer.java <port> <dataDir>");
            System.exit(2);
        }
        data = Paths.get(args[1]).toAbsolutePath();
        stateDir = data.resolve("state");
        Files.createDirectories(stateDir.resolve("files"));
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(2048);
        rsa = g.generateKeyPair();
        load();
        routes();
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), Integer.parseInt(args[0])), 0);
        s.createContext("/", StubServer::handle);
        s.setExecutor(Executors.newFixedThreadPool(8));
        s.start();
        System.out.println("stand-in server listening on http://127.0.0.1:" + s.getAddress().getPort() + "/api/ (data " + data + ")");
    }

    // ---------------------------------------------------------------- loading and saving

    static void load() throws Exception {
        Path sf = stateDir.resolve("state.json");
        st = Files.exists(sf) ? cast(Json.parse(Files.readString(sf))) : new LinkedHashMap<>();
        st.putIfAbsent("secret", Base64.getEncoder().encodeToString(RND.generateSeed(32)));
        st.putIfAbsent("next_id", 100000L);
        for (String k : List.of("users", "files", "seed_files", "user_categories", "logins", "devices", "searches"))
            st.putIfAbsent(k, new LinkedHashMap<>());
        for (String k : List.of("stencils", "labels", "history", "favorites")) st.putIfAbsent(k, new ArrayList<>());
        cats = cast(seed("categories.json", new LinkedHashMap<>()));
        operation = cast(seed("operation.json", new LinkedHashMap<>()));
        roles = cast(seed("roles.json", new LinkedHashMap<>()));
        firmware = cast(seed("firmware.json", new ArrayList<>()));
        hotWords = cast(seed("hot_words.json", new ArrayList<>()));
        for (String kind : KINDS) {
            List<Map<String, Object>> recs = cast(seed(kind + ".json", new ArrayList<>()));
            for (Map<String, Object> rec : recs) seedFiles(rec);
            LIB.put(kind, recs);
        }
        for (Object f : firmware) m(f).computeIfPresent("file", (k, v) -> seedFile((String) v));
        for (Object list : operation.values())
            for (Object b : (List<?>) list) m(b).computeIfPresent("image", (k, v) -> seedFile((String) v));
        save();
    }

    static Object seed(String name, Object dflt) throws Exception {
        Path p = data.resolve(name);
        return Files.exists(p) ? Json.parse(Files.readString(p)) : dflt;
    }

    /** Turns the file names of a seed record into file ids; a sticker pack's images become a zip. */
    static void seedFiles(Map<String, Object> rec) throws Exception {
        for (String k : List.of("cover_image_id", "resources_id"))
            if (rec.get(k) instanceof String s) rec.put(k, seedFile(s));
        List<Object> ids = new ArrayList<>();
        for (Object f : list(rec.get("file_ids"))) ids.add(f instanceof String s ? seedFile(s) : f);
        rec.put("file_ids", ids);
        if (rec.get("images") instanceof List<?> imgs) {
            String zip = "sticker-" + rec.get("id") + ".zip";
            try (ZipOutputStream z = new ZipOutputStream(Files.newOutputStream(stateDir.resolve("files").resolve(zip)))) {
                int n = 0;
                for (Object img : imgs) {
                    z.putNextEntry(new ZipEntry((++n) + "_" + img));
                    Files.copy(data.resolve("files").resolve((String) img), z);
                    z.closeEntry();
                }
            }
            rec.put("resources_id", register("seed:" + zip, zip, "state/files/" + zip, null));
        }
    }

    static long seedFile(String name) { return register("seed:" + name, name, "files/" + name, null); }

    /** Registers a file once under key (null key: always new) and returns its id. */
    static long register(String key, String name, String path, Object owner) {
        Map<String, Object> seen = map(st, "seed_files");
        if (key != null && seen.containsKey(key)) return num(seen.get(key), -1);
        long id = nextId();
        map(st, "files").put(String.valueOf(id), obj("id", id, "name", name, "path", path, "owner", owner));
        if (key != null) seen.put(key, id);
        return id;
    }

    static void save() throws Exception {
        Path tmp = stateDir.resolve("state.json.tmp");
        Files.writeString(tmp, Json.write(st));
        Files.move(tmp, stateDir.resolve("state.json"), StandardCopyOption.REPLACE_EXISTING);
    }

    static long nextId() {
        long id = num(st.get("next_id"), 100000);
        st.put("next_id", id + 1);
        return id;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    static void on(String method, String path, boolean auth, H h) {
        ROUTES.add(new Route(method, path.substring(1).split("/"), auth, h));
    }

    static void handle(HttpExchange ex) {
        String line = ex.getRequestMethod() + " " + ex.getRequestURI();
        int status = 200;
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.segs = ex.getRequestURI().getRawPath().substring(1).split("/");
            r.h = ex.getRequestHeaders();
            r.body = ex.getRequestBody().readAllBytes();
            String host = r.h.getFirst("Host");
            r.base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort());
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) for (String kv : query.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) r.q.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
            Route route = null;
            for (Route rt : ROUTES) if (rt.method.equals(r.method) && match(rt.segs, r)) { route = rt; break; }
            if (route == null) {
                status = 404;
                send(ex, 404, envelope(404, "no such endpoint", null));
                return;
            }
            Object out;
            synchronized (LOCK) {
                r.user = userFromToken(r.bearer(), "access");
                if (route.auth && r.user == null) throw new Unauthorized();
                try {
                    out = route.h.run(r);
                } finally {
                    if (!r.method.equals("GET")) save();
                }
            }
            if (out instanceof Raw raw) send(ex, 200, raw.type, raw.bytes);
            else send(ex, 200, envelope(0, "success", out));
        } catch (Refusal e) {
            line += " -> code " + e.code + " " + e.getMessage();
            send(ex, 200, envelope(e.code, e.getMessage(), null));
        } catch (Missing e) {
            status = 404;
            send(ex, 404, envelope(404, "no such file", null));
        } catch (Unauthorized e) {
            status = 401;
            send(ex, 401, envelope(401, "unauthorized", null));
        } catch (Exception e) {
            status = 500;
            e.printStackTrace();
            send(ex, 500, envelope(500, String.valueOf(e), null));
        } finally {
            System.out.println(line + " -> " + status);
        }
    }

    static boolean match(String[] pat, Req r) {
        if (pat.length != r.segs.length) return false;
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i < pat.length; i++) {
            if (pat[i].startsWith("{")) p.put(pat[i].substring(1, pat[i].length() - 1), dec(r.segs[i]));
            else if (!pat[i].equals(r.segs[i])) return false;
        }
        r.p.clear();
        r.p.putAll(p);
        return true;
    }

    static String dec(String s) { return URLDecoder.decode(s, UTF8); }

    static String envelope(int code, String msg, Object data) {
        return Json.write(obj("code", code, "msg", msg, "data", data));
    }

    static void send(HttpExchange ex, int status, String json) {
        send(ex, status, "application/json; charset=utf-8", json.getBytes(UTF8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] b) {
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
            if (b.length > 0) try (OutputStream o = ex.getResponseBody()) { o.write(b); }
        } catch (Exception e) {
            System.out.println("send failed: " + e);
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- endpoints

    static void routes() {
        // sign-in
        on("GET", "/api/auth/preLogin", false, r -> obj("public_key", Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded())));
        on("POST", "/api/auth/loginCode", false, r -> sendCode("login", required(r.body(), "mobile")));
        on("GET", "/api/auth/forgotCode", false, r -> {
            String phone = required(r.q, "mobile");
            if (!users().containsKey(phone)) throw new Refusal(101, "用户不存在");
            return sendCode("forgot", phone);
        });
        on("GET", "/api/auth/cancelCode", true, r -> sendCode("cancel", (String) r.user.get("phone")));
        on("POST", "/api/auth/v2/login", false, StubServer::login);
        on("POST", "/api/auth/refresh", false, r -> {
            String tok = r.bearer() != null ? r.bearer() : str(r.body().get("refresh_token"));
            Map<String, Object> u = userFromToken(tok, "refresh");
            if (u == null) throw new Unauthorized();
            return obj("token", token(u, "access", TOKEN_SECONDS));
        });
        on("POST", "/api/auth/v2/password/reset", false, r -> {
            String phone = phone(r.body());
            Map<String, Object> u = users().get(phone);
            if (u == null) throw new Refusal(101, "用户不存在");
            checkCode("forgot", phone, str(r.body().get("sms_code")));
            return setPassword(u, decrypt(required(r.body(), "password")));
        });
        on("POST", "/api/auth/password", true, r -> {
            Object stored = r.user.get("password");
            if (stored != null && !stored.equals(hash(str(r.user.get("salt")), decrypt(required(r.body(), "old_password")))))
                throw new Refusal(103, "原密码错误");
            String fresh = r.body().containsKey("new_password") ? required(r.body(), "new_password") : required(r.body(), "password");
            return setPassword(r.user, decrypt(fresh));
        });
        on("POST", "/api/auth/v2/passwordInit", true, r -> {
            if (r.user.get("password") != null) throw new Refusal(105, "密码已设置");
            return setPassword(r.user, decrypt(required(r.body(), "password")));
        });
        on("DELETE", "/api/auth/cancel", true, r -> {
            checkCode("cancel", (String) r.user.get("phone"), str(r.body().get("sms_code")));
            long uid = num(r.user.get("id"), -1);
            users().remove(r.user.get("phone"));
            for (String k : List.of("stencils", "labels", "history", "favorites")) list(st.get(k)).removeIf(o -> owns(o, uid));
            map(st, "logins").remove(String.valueOf(uid));
            map(st, "user_categories").keySet().removeIf(k -> k.startsWith(uid + ":"));
            return null;
        });
        // account
        on("GET", "/api/user/profile", true, r -> userData(r.user, r));
        on("POST", "/api/user/profile", true, r -> {
            for (String k : List.of("nickname", "gender", "birthday", "province", "city", "district"))
                if (r.body().get(k) != null) r.user.put(k, str(r.body().get(k)));
            Object avatar = r.body().containsKey("avatar") ? r.body().get("avatar") : r.body().get("avatarId");
            if (avatar != null) {
                if (fileJson(avatar, r) == null) throw new Refusal(107, "头像文件不存在");
                r.user.put("avatar", num(avatar, 0));
            }
            return null;
        });
        on("GET", "/api/user/login/log", true, r -> obj("list", logins(r.user)));
        on("GET", "/api/user/manifest/export", true, r -> new Raw("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", xlsx(r.user)));
        on("POST", "/api/file/upload", true, StubServer::upload);
        on("GET", "/api/file/{id}", false, r -> found(fileJson(r.p.get("id"), r)));
        on("GET", "/api/file/{id}/download", false, r -> {
            Map<String, Object> f = cast(map(st, "files").get(String.valueOf(num(r.p.get("id"), -1))));
            if (f == null) throw new Missing();
            return raw(data.resolve((String) f.get("path")));
        });
        on("GET", "/portable_labeler/supplies_bg/{name}", false, r -> {
            if (r.p.get("name").contains("..")) throw new Missing();
            return raw(data.resolve("supplies_bg").resolve(r.p.get("name")));
        });
        // material library
        on("GET", "/api/stencil/category", false, r -> obj("list", categories(r, "stencil")));
        on("GET", "/api/stickers/category", false, r -> obj("list", categories(r, "stickers")));
        on("GET", "/api/border/category", false, r -> obj("list", categories(r, "border")));
        on("GET", "/api/stencil/category/user", true, r -> obj("list", userCategories(r, size(r))));
        on("POST", "/api/stencil/category/user/{device_size}", true, r -> {
            String size = r.p.get("device_size");
            List<Object> ids = new ArrayList<>();
            for (Object id : list(r.body().get("ids"))) {
                if (category("stencil", id) == null) throw new Refusal(107, "分类不存在: " + id);
                ids.add(num(id, -1));
            }
            map(st, "user_categories").put(r.user.get("id") + ":" + size, ids);
            return obj("list", userCategories(r, size));
        });
        on("POST", "/api/stencil/list", false, r -> page(r, filter(r, "stencil"), "stencil"));
        on("POST", "/api/font/list", false, r -> page(r, filter(r, "font"), "font"));
        on("POST", "/api/border/list", false, r -> page(r, filter(r, "border"), "border"));
        on("POST", "/api/stickers/list", false, r -> page(r, filter(r, "stickers"), "stickers"));
        on("POST", "/api/stencil", true, r -> {
            Map<String, Object> rec = fromBody(r);
            rec.put("categories", list(r.body().get("categories")));
            list(st.get("stencils")).add(0, rec);
            return String.valueOf(rec.get("id"));
        });
        on("GET", "/api/stencil/{id}", false, r -> render("stencil", found(find(kind("stencil"), r.p.get("id"))), r));
        on("GET", "/api/motherboard/{id}", false, r -> render("motherboard", found(find(kind("motherboard"), r.p.get("id"))), r));
        on("GET", "/api/motherboard-skeleton/{id}", false, r -> render("motherboard-skeleton", found(find(kind("motherboard-skeleton"), r.p.get("id"))), r));
        on("GET", "/api/font/{name}", false, r -> {
            for (Map<String, Object> f : kind("font")) if (r.p.get("name").equals(f.get("name"))) return render("font", f, r);
            return render("font", found(find(kind("font"), r.p.get("name"))), r);
        });
        on("GET", "/api/border/url/{id}", false, r -> found(fileJson(found(find(kind("border"), r.p.get("id"))).get("resources_id"), r)));
        on("GET", "/api/stickers/url/{id}", false, r -> found(fileJson(found(find(kind("stickers"), r.p.get("id"))).get("resources_id"), r)));
        on("GET", "/api/search/hot", false, StubServer::hot);
        on("GET", "/api/search/hotWords/{limit}", false, StubServer::hotWords);
        on("POST", "/api/search", false, StubServer::search);
        on("GET", "/api/operation/{type}/list", false, r -> {
            List<Object> out = new ArrayList<>();
            for (Object o : list(operation.get(r.p.get("type")))) {
                Map<String, Object> b = cast(o);
                out.add(obj("id", b.get("id"), "image", fileJson(b.get("image"), r), "name", b.get("name"),
                        "jump_type", b.get("jump_type"), "jump_data", b.get("jump_data")));
            }
            return obj("list", out);
        });
        // favourites: library templates
        on("POST", "/api/favorite/stencil/{id}", true, r -> {
            long sid = num(found(find(kind("stencil"), r.p.get("id"))).get("id"), -1);
            Map<String, Object> fav = favorite(r.user, sid);
            if (fav == null) {
                fav = obj("id", nextId(), "owner", r.user.get("id"), "stencil_id", sid, "create_at", now());
                list(st.get("favorites")).add(0, fav);
            }
            return String.valueOf(fav.get("id"));
        });
        on("POST", "/api/favorite/stencil", true, r -> {
            List<Map<String, Object>> recs = new ArrayList<>();
            for (Object o : list(st.get("favorites"))) {
                Map<String, Object> fav = cast(o);
                Map<String, Object> rec = find(kind("stencil"), fav.get("stencil_id"));
                if (owns(fav, num(r.user.get("id"), -1)) && rec != null) recs.add(rec);
            }
            return page(r, recs, "stencil");
        });
        on("DELETE", "/api/favorite/stencil/{id}", true, r -> {
            long id = num(r.p.get("id"), -1), uid = num(r.user.get("id"), -1);
            if (!list(st.get("favorites")).removeIf(o -> owns(o, uid) && (num(m(o).get("stencil_id"), -2) == id || num(m(o).get("id"), -2) == id)))
                throw new Refusal(107, "收藏不存在");
            return null;
        });
        // favourites: the user's common labels, and print history
        userRecords("/api/favorite/label", "labels", "/list");
        on("POST", "/api/favorite/label/{id}", true, r -> {
            Map<String, Object> rec = found(mine(r, "labels"));
            rec.put("name", required(r.body(), "name"));
            rec.put("update_at", now());
            return null;
        });
        on("DELETE", "/api/history/batch", true, r -> {
            List<Long> ids = new ArrayList<>();
            for (Object id : list(r.body().get("ids"))) ids.add(num(id, -1));
            long uid = num(r.user.get("id"), -1);
            list(st.get("history")).removeIf(o -> owns(o, uid) && ids.contains(num(m(o).get("id"), -1)));
            return null;
        });
        userRecords("/api/history", "history", "/list");
        // devices
        on("POST", "/api/iot/devices/register", false, r -> {
            String id = required(r.body(), "device_id");
            Map<String, Object> d = cast(map(st, "devices").computeIfAbsent(id, k -> obj("device_id", k)));
            d.put("product_id", str(r.body().get("product_id")));
            d.put("device_name", str(r.body().get("device_name")));
            if (r.user != null) d.put("owner", r.user.get("id"));
            d.put("update_time", now());
            return null;
        });
        on("POST", "/api/iot/devices/{deviceId}/firmwares", false, r -> {
            String id = r.p.get("deviceId");
            Map<String, Object> d = cast(map(st, "devices").computeIfAbsent(id, k -> obj("device_id", k, "product_id", productOf(k))));
            d.put("version_name", required(r.body(), "version_name"));
            d.put("update_time", now());
            return null;
        });
        on("GET", "/api/iot/devices/{deviceId}/firmwares/available", false, StubServer::firmwares);
        // services base
        on("GET", "/services/api/stencils/chat/user-tag", true, r -> {
            List<Object> groups = groups(r.user);
            boolean access = groups.contains("OPERATOR") || groups.contains("ADMIN");
            return obj("access", access, "tag", groups.isEmpty() ? "user" : String.valueOf(groups.get(0)).toLowerCase());
        });
    }

    /** add (POST base), list (POST base+list), get/delete (base/{id}) for records a user owns. */
    static void userRecords(String base, String key, String list) {
        on("POST", base, true, r -> {
            Map<String, Object> rec = fromBody(r);
            list(st.get(key)).add(0, rec);
            return String.valueOf(rec.get("id"));
        });
        on("POST", base + list, true, r -> {
            List<Map<String, Object>> recs = new ArrayList<>();
            for (Object o : list(st.get(key))) if (owns(o, num(r.user.get("id"), -1))) recs.add(cast(o));
            return page(r, recs, "label");
        });
        on("GET", base + "/{id}", true, r -> render("label", found(mine(r, key)), r));
        on("DELETE", base + "/{id}", true, r -> {
            list(st.get(key)).remove(found(mine(r, key)));
            return null;
        });
    }

    static Object login(Req r) throws Exception {
        Map<String, Object> b = r.body();
        String phone = phone(b), code = str(b.get("sms_code")), pw = str(b.get("password"));
        Map<String, Object> u = users().get(phone);
        if (!code.isEmpty()) {
            checkCode("login", phone, code);
            if (u == null) {
                long id = nextId();
                u = obj("id", id, "phone", phone, "nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)),
                        "avatar", 0L, "gender", "", "birthday", "", "province", "", "city", "", "district", "",
                        "password", null, "salt", null, "create_at", now());
                users().put(phone, u);
                System.out.println("new user " + id + " for " + phone);
            }
        } else if (!pw.isEmpty()) {
            if (u == null) throw new Refusal(101, "用户不存在");
            if (u.get("password") == null) throw new Refusal(104, "未设置密码，请用验证码登录");
            if (!u.get("password").equals(hash(str(u.get("salt")), decrypt(pw)))) throw new Refusal(103, "密码错误");
        } else throw new Refusal(100, "缺少验证码或密码");
        String client = r.h.getFirst("client-id");
        logins(u).add(0, obj("client_id", client == null ? "" : client, "login_time", now()));
        return obj("token", token(u, "access", TOKEN_SECONDS), "refresh_token", token(u, "refresh", REFRESH_SECONDS),
                "new_user", u.get("password") == null);
    }

    static Object upload(Req r) throws Exception {
        String ct = r.h.getFirst("Content-Type");
        int bi = ct == null ? -1 : ct.indexOf("boundary=");
        if (bi < 0) throw new Refusal(100, "需要 multipart/form-data");
        byte[] delim = ("--" + ct.substring(bi + 9).split(";")[0].replace("\"", "").trim()).getBytes(UTF8);
        String type = "", name = null;
        byte[] content = null;
        int pos = indexOf(r.body, delim, 0);
        while (pos >= 0 && pos + delim.length + 2 <= r.body.length && r.body[pos + delim.length] != '-') {
            int start = pos + delim.length + 2, next = indexOf(r.body, delim, start);
            int headEnd = indexOf(r.body, "\r\n\r\n".getBytes(UTF8), start);
            if (next < 0 || headEnd < 0) break;
            String head = new String(r.body, start, headEnd - start, UTF8);
            byte[] part = Arrays.copyOfRange(r.body, headEnd + 4, next - 2);
            if ("file_type".equals(attr(head, "name"))) type = new String(part, UTF8);
            else if (attr(head, "filename") != null) { name = attr(head, "filename"); content = part; }
            pos = next;
        }
        if (content == null) throw new Refusal(100, "缺少文件");
        String safe = Paths.get(name.isEmpty() ? "file" : name).getFileName().toString().replaceAll("[^\\w.\\-]", "_");
        long id = register(null, name, null, r.user.get("id"));
        String path = "state/files/" + id + "-" + safe;
        Files.write(data.resolve(path), content);
        Map<String, Object> f = cast(map(st, "files").get(String.valueOf(id)));
        f.put("path", path);
        f.put("file_type", type);
        return fileJson(id, r);
    }

    static Object hot(Req r) {
        Map<Long, Integer> favs = new HashMap<>();
        for (Object o : list(st.get("favorites"))) favs.merge(num(m(o).get("stencil_id"), -1), 1, Integer::sum);
        List<Object> out = new ArrayList<>();
        for (String k : SEARCH_KINDS) {
            Map<Long, Integer> boost = k.equals("stencil") ? favs : Map.of();
            List<Map<String, Object>> recs = new ArrayList<>();
            for (Map<String, Object> rec : kind(k))
                if (Boolean.TRUE.equals(rec.get("hot")) || boost.containsKey(num(rec.get("id"), -1))) recs.add(rec);
            recs.sort(Comparator.comparingInt(rec -> -boost.getOrDefault(num(rec.get("id"), -1), 0)));
            List<Object> items = new ArrayList<>();
            for (Map<String, Object> rec : recs.subList(0, Math.min(10, recs.size()))) items.add(render(k, rec, r));
            out.add(obj("type", k, "list", items));
        }
        return out;
    }

    static Object hotWords(Req r) {
        Map<String, Object> counts = new LinkedHashMap<>();
        for (Object w : hotWords) counts.put(String.valueOf(w), 0L);
        for (Map.Entry<String, Object> e : map(st, "searches").entrySet()) counts.put(e.getKey(), e.getValue());
        List<String> words = new ArrayList<>(counts.keySet());
        words.sort(Comparator.comparingLong(w -> -num(counts.get(w), 0)));
        List<Object> out = new ArrayList<>();
        long limit = num(r.p.get("limit"), 20);
        for (int i = 0; i < Math.min(limit, words.size()); i++) out.add(obj("hot_words", words.get(i), "id", (long) i + 1));
        return obj("list", out);
    }

    static Object search(Req r) {
        String word = str(m(r.body().getOrDefault("query", new HashMap<>())).get("name")).trim();
        if (!word.isEmpty()) map(st, "searches").merge(word, 1L, (a, b) -> num(a, 0) + 1);
        List<Object> out = new ArrayList<>();
        for (String k : SEARCH_KINDS) out.add(obj("type", k, "list", page(r, filter(r, k), k).get("list")));
        return out;
    }

    static Object firmwares(Req r) throws Exception {
        String id = r.p.get("deviceId"), current = str(r.q.get("current_version_name"));
        Map<String, Object> dev = cast(map(st, "devices").get(id));
        String product = dev != null && dev.get("product_id") != null ? str(dev.get("product_id")) : productOf(id);
        long currentBuild = -1;
        for (Object o : firmware)
            if (product.equals(m(o).get("product_id")) && current.equals(m(o).get("version_name")))
                currentBuild = num(m(o).get("build_version"), -1);
        List<Object> out = new ArrayList<>();
        for (Object o : firmware) {
            Map<String, Object> f = cast(o);
            if (!product.equals(f.get("product_id")) || current.equals(f.get("version_name")) || num(f.get("build_version"), 0) <= currentBuild) continue;
            Map<String, Object> file = cast(map(st, "files").get(String.valueOf(num(f.get("file"), -1))));
            byte[] bytes = file == null || !Files.exists(data.resolve((String) file.get("path"))) ? new byte[0] : Files.readAllBytes(data.resolve((String) file.get("path")));
            Map<String, Object> m = new LinkedHashMap<>(f);
            m.remove("file");
            Map<String, Object> fj = fileJson(f.get("file"), r);
            m.put("url", fj == null ? "" : fj.get("file_url"));
            m.put("firmware_size", String.valueOf(bytes.length));
            StringBuilder md5 = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(bytes)) md5.append(String.format("%02X", x));
            m.put("firmware_checksum", md5.toString());
            out.add(m);
        }
        return obj("device_id", id, "current_version_name", current, "firmwares", out);
    }

    // ---------------------------------------------------------------- sign-in helpers

    static Map<String, Map<String, Object>> users() { return cast(st.get("users")); }

    static String phone(Map<String, Object> b) {
        String p = str(b.get("login_id"));
        if (p.isEmpty()) p = str(b.get("mobile"));
        if (p.isEmpty()) throw new Refusal(100, "缺少手机号");
        return p;
    }

    static Object sendCode(String purpose, String phone) {
        String code = String.format("%06d", RND.nextInt(1_000_000));
        CODES.put(purpose + ":" + phone, new Object[]{code, System.currentTimeMillis() + 300_000});
        System.out.println(purpose + " code for " + phone + ": " + code);
        return null;
    }

    static void checkCode(String purpose, String phone, String code) {
        Object[] c = CODES.get(purpose + ":" + phone);
        if (c == null || (long) c[1] < System.currentTimeMillis() || !c[0].equals(code)) throw new Refusal(102, "验证码错误或已过期");
        CODES.remove(purpose + ":" + phone);
    }

    static String decrypt(String b64) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
            return new String(c.doFinal(Base64.getDecoder().decode(b64.trim())), UTF8);
        } catch (Exception e) {
            throw new Refusal(106, "密码无法解密，请重新获取公钥");
        }
    }

    static Object setPassword(Map<String, Object> u, String pw) throws Exception {
        if (pw.isEmpty()) throw new Refusal(100, "密码为空");
        String salt = Base64.getEncoder().encodeToString(RND.generateSeed(12));
        u.put("salt", salt);
        u.put("password", hash(salt, pw));
        return null;
    }

    static String hash(String salt, String pw) throws Exception {
        return Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest((salt + pw).getBytes(UTF8)));
    }

    static List<Object> groups(Map<String, Object> u) { return list(roles.get(str(u.get("phone")))); }

    /** header.payload.signature, each part base64url as in a JWT; the payload is JSON (iss, sub, uid, groups, typ, exp). */
    static String token(Map<String, Object> u, String typ, long seconds) throws Exception {
        Map<String, Object> pl = obj("iss", "stub-server", "sub", u.get("phone"), "uid", u.get("id"), "groups", groups(u),
                "typ", typ, "exp", System.currentTimeMillis() / 1000 + seconds, "jti", Long.toHexString(RND.nextLong()));
        Base64.Encoder e = Base64.getUrlEncoder().withoutPadding();
        String s = e.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(UTF8)) + "." + e.encodeToString(Json.write(pl).getBytes(UTF8));
        return s + "." + sign(s);
    }

    static String sign(String s) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(Base64.getDecoder().decode((String) st.get("secret")), "HmacSHA256"));
        return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(s.getBytes(UTF8)));
    }

    static Map<String, Object> userFromToken(String tok, String typ) {
        try {
            String[] parts = tok == null ? new String[0] : tok.split("\\.");
            if (parts.length != 3 || !sign(parts[0] + "." + parts[1]).equals(parts[2])) return null;
            Map<String, Object> pl = cast(Json.parse(new String(Base64.getUrlDecoder().decode(parts[1]), UTF8)));
            if (!typ.equals(pl.get("typ")) || num(pl.get("exp"), 0) < System.currentTimeMillis() / 1000) return null;
            Map<String, Object> u = users().get(str(pl.get("sub")));
            return u != null && num(u.get("id"), -1) == num(pl.get("uid"), -2) ? u : null;
        } catch (Exception e) {
            return null;
        }
    }

    static Map<String, Object> userData(Map<String, Object> u, Req r) {
        long avatar = num(u.get("avatar"), 0);
        return obj("id", u.get("id"), "nickname", u.get("nickname"), "avatarId", avatar > 0 ? String.valueOf(avatar) : "",
                "avatar", fileJson(avatar, r), "gender", u.get("gender"), "birthday", u.get("birthday"),
                "province", u.get("province"), "city", u.get("city"), "district", u.get("district"),
                "password_init", u.get("password") != null);
    }

    static List<Object> logins(Map<String, Object> u) {
        return cast(map(st, "logins").computeIfAbsent(String.valueOf(u.get("id")), k -> new ArrayList<>()));
    }

    /** A minimal .xlsx (OOXML zip) with one sheet: phone, client, login time per recorded login. */
    static byte[] xlsx(Map<String, Object> u) throws Exception {
        StringBuilder rows = new StringBuilder();
        List<List<String>> table = new ArrayList<>();
        table.add(List.of("手机号", "客户端", "登录时间"));
        for (Object o : logins(u)) table.add(List.of(str(u.get("phone")), str(m(o).get("client_id")), str(m(o).get("login_time"))));
        for (int i = 0; i < table.size(); i++) {
            rows.append("<row r=\"").append(i + 1).append("\">");
            for (int c = 0; c < 3; c++)
                rows.append("<c r=\"").append((char) ('A' + c)).append(i + 1).append("\" t=\"inlineStr\"><is><t>")
                        .append(table.get(i).get(c).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</t></is></c>");
            rows.append("</row>");
        }
        String head = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n";
        String rel = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
        String ct = "application/vnd.openxmlformats-";
        Map<String, String> parts = new LinkedHashMap<>();
        parts.put("[Content_Types].xml", "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                + "<Default Extension=\"rels\" ContentType=\"" + ct + "package.relationships+xml\"/><Default Extension=\"xml\" ContentType=\"application/xml\"/>"
                + "<Override PartName=\"/xl/workbook.xml\" ContentType=\"" + ct + "officedocument.spreadsheetml.sheet.main+xml\"/>"
                + "<Override PartName=\"/xl/worksheets/sheet1.xml\" ContentType=\"" + ct + "officedocument.spreadsheetml.worksheet+xml\"/></Types>");
        parts.put("_rels/.rels", "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                + "<Relationship Id=\"rId1\" Type=\"" + rel + "/officeDocument\" Target=\"xl/workbook.xml\"/></Relationships>");
        parts.put("xl/workbook.xml", "<workbook xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" xmlns:r=\"" + rel + "\">"
                + "<sheets><sheet name=\"登录记录\" sheetId=\"1\" r:id=\"rId1\"/></sheets></workbook>");
        parts.put("xl/_rels/workbook.xml.rels", "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                + "<Relationship Id=\"rId1\" Type=\"" + rel + "/worksheet\" Target=\"worksheets/sheet1.xml\"/></Relationships>");
        parts.put("xl/worksheets/sheet1.xml", "<worksheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\"><sheetData>"
                + rows + "</sheetData></worksheet>");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, String> e : parts.entrySet()) {
                z.putNextEntry(new ZipEntry(e.getKey()));
                z.write((head + e.getValue()).getBytes(UTF8));
                z.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    // ---------------------------------------------------------------- library helpers

    /** Seed records of a kind; library templates also hold the ones users saved. */
    static List<Map<String, Object>> kind(String k) {
        List<Map<String, Object>> out = new ArrayList<>();
        if (k.equals("stencil")) for (Object o : list(st.get("stencils"))) out.add(cast(o));
        out.addAll(LIB.getOrDefault(k, List.of()));
        return out;
    }

    static String size(Req r) {
        String s = r.h.getFirst("x-device-size");
        return s == null || s.isEmpty() ? "half_inch" : s;
    }

    static boolean fits(Map<String, Object> rec, Req r) {
        String s = r.h.getFirst("x-device-size");
        return s == null || !(rec.get("sizes") instanceof List<?> l) || l.contains(s);
    }

    static Map<String, Object> category(String kind, Object id) {
        for (Object c : list(cats.get(kind))) if (num(m(c).get("id"), -1) == num(id, -2)) return cast(c);
        return null;
    }

    static Map<String, Object> tab(Map<String, Object> c) {
        return obj("category_name", c.get("category_name"), "id", c.get("id"), "prop", c.getOrDefault("prop", "general"), "cheched", false);
    }

    static List<Object> categories(Req r, String kind) {
        List<Object> out = new ArrayList<>();
        for (Object c : list(cats.get(kind))) if (fits(cast(c), r)) out.add(tab(cast(c)));
        return out;
    }

    static List<Object> userCategories(Req r, String size) {
        List<Object> ids = cast(map(st, "user_categories").get(r.user.get("id") + ":" + size));
        if (ids == null) {
            List<Object> out = new ArrayList<>();
            for (Object c : list(cats.get("stencil")))
                if (!(m(c).get("sizes") instanceof List<?> l) || l.contains(size)) out.add(tab(cast(c)));
            return out;
        }
        List<Object> out = new ArrayList<>();
        for (Object id : ids) if (category("stencil", id) != null) out.add(tab(category("stencil", id)));
        return out;
    }

    static List<Map<String, Object>> filter(Req r, String k) {
        Map<String, Object> q = cast(r.body().getOrDefault("query", new HashMap<>()));
        long cat = num(q.get("category_id"), -1);
        String name = str(q.get("name")).toLowerCase();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> rec : kind(k)) {
            boolean inCat = cat < 0 || list(rec.get("categories")).stream().anyMatch(c -> num(c, -2) == cat);
            if (inCat && str(rec.get("name")).toLowerCase().contains(name) && fits(rec, r)) out.add(rec);
        }
        return out;
    }

    /** Pages by offset/limit, or by page (from 1) and pagesize; answers {"list": [...]}. */
    static Map<String, Object> page(Req r, List<Map<String, Object>> recs, String kind) {
        Map<String, Object> b = r.body();
        long off, lim;
        if (b.containsKey("offset") || b.containsKey("limit")) {
            off = num(b.get("offset"), 0);
            lim = num(b.get("limit"), 20);
        } else {
            lim = num(b.get("pagesize"), 20);
            off = (Math.max(1, num(b.get("page"), 1)) - 1) * lim;
        }
        List<Object> out = new ArrayList<>();
        for (long i = Math.max(0, off); i < Math.min(recs.size(), off + lim); i++) out.add(render(kind, recs.get((int) i), r));
        return obj("list", out);
    }

    /** A record as the app's TemplateData (also read as StickerData, FrameData, FontData). */
    static Map<String, Object> render(String kind, Map<String, Object> rec, Req r) {
        List<Object> categories = new ArrayList<>(), files = new ArrayList<>();
        for (Object c : list(rec.get("categories"))) {
            Map<String, Object> cat = category(kind, c);
            if (cat != null) categories.add(obj("id", cat.get("id"), "category_name", cat.get("category_name")));
        }
        for (Object f : list(rec.get("file_ids"))) if (fileJson(f, r) != null) files.add(fileJson(f, r));
        Map<String, Object> fav = r.user != null && kind.equals("stencil") ? favorite(r.user, num(rec.get("id"), -1)) : null;
        return obj("id", rec.get("id"), "name", rec.get("name"), "cover_image", fileJson(rec.get("cover_image_id"), r),
                "resources", fileJson(rec.get("resources_id"), r), "categories", categories, "files", files,
                "create_at", rec.get("create_at"), "update_at", rec.getOrDefault("update_at", ""), "color", rec.get("color"),
                "favorite", fav != null, "favorite_id", fav == null ? 0L : fav.get("id"),
                "direction", rec.getOrDefault("direction", "vertical"), "paper_type", rec.getOrDefault("paper_type", "gaps"),
                "size", rec.get("size"));
    }

    /** A record from the save body the app sends (name, cover_image_id, resources_id, file_ids, ...). */
    static Map<String, Object> fromBody(Req r) {
        Map<String, Object> b = r.body(), rec = new LinkedHashMap<>();
        rec.put("id", nextId());
        rec.put("owner", r.user.get("id"));
        rec.put("name", b.get("name") == null ? "未命名" : str(b.get("name")));
        for (String k : List.of("cover_image_id", "resources_id", "file_ids", "color", "direction", "paper_type", "size"))
            if (b.containsKey(k)) rec.put(k, b.get(k));
        rec.put("create_at", now());
        rec.put("update_at", now());
        return rec;
    }

    static Map<String, Object> favorite(Map<String, Object> u, long stencilId) {
        for (Object o : list(st.get("favorites")))
            if (owns(o, num(u.get("id"), -1)) && num(m(o).get("stencil_id"), -2) == stencilId) return cast(o);
        return null;
    }

    static Map<String, Object> mine(Req r, String key) {
        for (Object o : list(st.get(key)))
            if (owns(o, num(r.user.get("id"), -1)) && num(m(o).get("id"), -2) == num(r.p.get("id"), -1)) return cast(o);
        return null;
    }

    static boolean owns(Object rec, long uid) { return num(m(rec).get("owner"), -2) == uid; }

    static Map<String, Object> find(List<Map<String, Object>> recs, Object id) {
        for (Map<String, Object> rec : recs) if (num(rec.get("id"), -1) == num(id, -2)) return rec;
        return null;
    }

    static <T> T found(T o) {
        if (o == null) throw new Refusal(107, "不存在");
        return o;
    }

    static String productOf(String deviceId) {
        int i = deviceId.indexOf('_');
        return i > 0 ? deviceId.substring(0, i) : deviceId;
    }

    /** The app's ImageFileData for a file id, with a download URL on this server; null if unknown. */
    static Map<String, Object> fileJson(Object id, Req r) {
        long v = num(id, -1);
        Map<String, Object> f = cast(map(st, "files").get(String.valueOf(v)));
        if (f == null || f.get("path") == null) return null;
        return obj("file_id", v, "origin_file_name", f.get("name"), "file_url", r.base + "/api/file/" + v + "/download");
    }

    static Raw raw(Path p) throws Exception {
        if (!Files.isRegularFile(p)) throw new Missing();
        String n = p.getFileName().toString().toLowerCase();
        String type = n.endsWith(".png") ? "image/png" : n.endsWith(".jpg") || n.endsWith(".jpeg") ? "image/jpeg"
                : n.endsWith(".json") ? "application/json" : n.endsWith(".zip") ? "application/zip"
                : n.endsWith(".ttf") ? "font/ttf" : "application/octet-stream";
        return new Raw(type, Files.readAllBytes(p));
    }

    // ---------------------------------------------------------------- small utilities

    /** Times as the app reads them: epoch milliseconds, as text. */
    static String now() { return String.valueOf(System.currentTimeMillis()); }

    static String required(Map<String, ?> m, String k) {
        String v = str(m.get(k));
        if (v.isEmpty()) throw new Refusal(100, "缺少参数 " + k);
        return v;
    }

    static String str(Object o) {
        return o == null ? "" : o instanceof Double d && d == Math.rint(d) ? String.valueOf(d.longValue()) : String.valueOf(o);
    }

    static long num(Object o, long dflt) {
        if (o instanceof Number n) return n.longValue();
        try { return o == null ? dflt : (long) Double.parseDouble(o.toString().trim()); } catch (NumberFormatException e) { return dflt; }
    }

    @SuppressWarnings("unchecked")
    static <T> T cast(Object o) { return (T) o; }

    static Map<String, Object> m(Object o) { return cast(o); }

    static List<Object> list(Object o) { return o instanceof List ? cast(o) : new ArrayList<>(); }

    static Map<String, Object> map(Map<String, Object> m, String k) { return cast(m.get(k)); }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }

    static String attr(String head, String a) {
        Matcher m = Pattern.compile("[; ]" + a + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    /** A tiny JSON reader and writer: objects become LinkedHashMap, arrays ArrayList, numbers Long or Double. */
    static class Json {
        final String s;
        int i;

        Json(String s) { this.s = s; }

        static Object parse(String s) { return new Json(s).val(); }

        void ws() { while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++; }

        Object val() {
            ws();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> m = new LinkedHashMap<>();
                i++;
                ws();
                if (s.charAt(i) == '}') { i++; return m; }
                do {
                    ws();
                    String k = str();
                    ws();
                    i++; // ':'
                    m.put(k, val());
                    ws();
                } while (s.charAt(i++) == ',');
                return m;
            }
            if (c == '[') {
                List<Object> l = new ArrayList<>();
                i++;
                ws();
                if (s.charAt(i) == ']') { i++; return l; }
                do { l.add(val()); ws(); } while (s.charAt(i++) == ',');
                return l;
            }
            if (c == '"') return str();
            for (Object lit : new Object[]{true, false, null}) {
                if (s.startsWith(String.valueOf(lit), i)) { i += String.valueOf(lit).length(); return lit; }
            }
            int st = i;
            while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(st, i);
            if (n.isEmpty()) throw new IllegalArgumentException("bad JSON at " + st);
            try { return Long.parseLong(n); } catch (NumberFormatException e) { return Double.parseDouble(n); }
        }

        String str() {
            StringBuilder b = new StringBuilder();
            i++; // opening quote
            for (char c; (c = s.charAt(i++)) != '"'; ) {
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n' -> b.append('\n');
                    case 't' -> b.append('\t');
                    case 'r' -> b.append('\r');
                    case 'b' -> b.append('\b');
                    case 'f' -> b.append('\f');
                    case 'u' -> { b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; }
                    default -> b.append(e);
                }
            }
            return b.toString();
        }

        static String write(Object o) {
            StringBuilder b = new StringBuilder();
            write(o, b);
            return b.toString();
        }

        static void write(Object o, StringBuilder b) {
            if (o == null || o instanceof Boolean || o instanceof Long || o instanceof Integer) b.append(o);
            else if (o instanceof Number n) b.append(n.doubleValue() == Math.rint(n.doubleValue()) ? String.valueOf(n.longValue()) : n.toString());
            else if (o instanceof Map<?, ?> m) {
                b.append('{');
                int k = 0;
                for (Map.Entry<?, ?> e : m.entrySet()) {
                    if (k++ > 0) b.append(',');
                    write(String.valueOf(e.getKey()), b);
                    b.append(':');
                    write(e.getValue(), b);
                }
                b.append('}');
            } else if (o instanceof Collection<?> c) {
                b.append('[');
                int k = 0;
                for (Object x : c) {
                    if (k++ > 0) b.append(',');
                    write(x, b);
                }
                b.append(']');
            } else {
                b.append('"');
                for (char c : o.toString().toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                b.append('"');
            }
        }
    }
}
